package edu.garvenex.android.socialplan.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's geocoding service, which the host (Robolectric) doesn't have: it
 * answers every Geocoder the app makes from a list of places that a test or run adds.
 */
@Implements(Geocoder.class)
public class ShadowGeocoder {

    private static final List<Address> LUGARES = new ArrayList<>();

    /** The thread of the latest search by name. */
    public static Thread hiloBusqueda;

    public static void addLugar(Address lugar) {
        LUGARES.add(lugar);
    }

    @Resetter
    public static void reset() {
        LUGARES.clear();
        hiloBusqueda = null;
    }

    /** The places whose feature name or locality holds the query, ignoring case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        hiloBusqueda = Thread.currentThread();
        String query = locationName.toLowerCase(Locale.ROOT);
        List<Address> lista = new ArrayList<>();
        for (Address a : LUGARES) {
            if (lista.size() < maxResults && (contiene(a.getFeatureName(), query) || contiene(a.getLocality(), query))) {
                lista.add(a);
            }
        }
        return lista;
    }

    /** The known places nearest to the point first. */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        List<Address> lista = new ArrayList<>(LUGARES);
        Collections.sort(lista, new Comparator<Address>() {
            @Override
            public int compare(Address a, Address b) {
                return Double.compare(distancia(a, latitude, longitude), distancia(b, latitude, longitude));
            }
        });
        return new ArrayList<>(lista.subList(0, Math.min(maxResults, lista.size())));
    }

    private static boolean contiene(String texto, String query) {
        return texto != null && texto.toLowerCase(Locale.ROOT).contains(query);
    }

    private static double distancia(Address a, double latitude, double longitude) {
        double dLat = a.getLatitude() - latitude;
        double dLon = a.getLongitude() - longitude;
        return dLat * dLat + dLon * dLon;
    }
}
