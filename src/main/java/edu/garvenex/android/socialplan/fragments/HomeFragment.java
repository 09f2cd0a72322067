/*
 * Shows upcoming plans of two kinds, events and groups, in two tabs, and lists only those within a
 * set distance of the session user's stored coordinates. Choosing a tab, pulling to refresh,
 * returning from search with a new distance, or receiving a device location all lead to getPlans.
 * getPlans runs a one-time date query and then a GeoFire query around the user, adding only keys
 * that are in the date result. Connecting the Google API client leads to a permission check and a
 * last-location read. enableLocation writes that location to the remote user record and the local
 * DAO, then reloads the current tab. The estaBuscando flag and the per-type geoQueries map are
 * shared by all loads.
 */
package edu.garvenex.android.socialplan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.activities.planes.SearchActivity;
import edu.garvenex.android.socialplan.adapters.PlanesRecyclerViewAdapter;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.constants.AdapterEnum;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.constants.TiposPlanes;
import edu.garvenex.android.socialplan.models.DaoSession;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own Google API client callback, location listener and tab listener;
 * onConnected, onLocationChanged and onTabChanged do the work, while the suspension and failure
 * callbacks are empty.
 */
public class HomeFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationSource.OnLocationChangedListener,
        TabHost.OnTabChangeListener {

    private static final String TAG = "HomeFragment";
    /**
     * Request code passed to requestPermissions in onConnected and matched again in
     * onRequestPermissionsResult.
     */
    private final static int LOCATION_REQUEST_CODE = 1;
    /**
     * Request code for SearchActivity; onActivityResult matches it to read back the chosen
     * distance.
     */
    private static final int SEARCH = 2;

    /**
     * Each swipe container reloads only its own plan type.
     */
    @BindView(R.id.swipe_eventos_container)
    SwipeRefreshLayout swipeEventosContainer;
    @BindView(R.id.swipe_grupos_container)
    SwipeRefreshLayout swipeGruposContainer;
    @BindView(R.id.eventos_recycler_view)
    RecyclerView eventosRV;
    @BindView(R.id.grupos_recycler_view)
    RecyclerView gruposRV;
    @BindView(R.id.tab_host)
    TabHost tabs;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    private GoogleApiClient mGoogleApiClient;
    private PlanesRecyclerViewAdapter eventosAdapter;
    private PlanesRecyclerViewAdapter gruposAdapter;
    private SkeletonScreen skeletonScreen;
    private SharedPreferences prefs;
    private DaoSession daoSession;
    private DatabaseReference realtimeDB;
    /**
     * Plans from the latest date query, keyed by database key. Each getPlans result replaces it;
     * its geo query looks keys up in that result, so a plan shows only if it is both upcoming and
     * in range.
     */
    private Map<String, Plan> map = new HashMap<>();
    /** The running geo query of each plan type, stopped when a newer result of its type comes. */
    private Map<String, GeoQuery> geoQueries = new HashMap<>();
    /**
     * True from the start of getPlans until one of its end paths; enableLocation starts no reload
     * while it is true. It is shared by both types, so a running events load also holds back a
     * location-triggered groups reload.
     */
    boolean estaBuscando = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(((MainActivity) getActivity()).toolbar);

        ((MainActivity) getActivity()).drawer.removeDrawerListener(((MainActivity) getActivity()).toggle);
        ((MainActivity) getActivity()).toggle = new ActionBarDrawerToggle(((MainActivity) getActivity()), ((MainActivity) getActivity()).drawer, ((MainActivity) getActivity()).toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        ((MainActivity) getActivity()).drawer.addDrawerListener(((MainActivity) getActivity()).toggle);
        ((MainActivity) getActivity()).toggle.syncState();

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.home));

        setHasOptionsMenu(true);

        // The client is built once per fragment instance and kept when the view is recreated, but
        // it is connected on every onCreateView.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // A successful connection calls onConnected, which either asks for the location permission
        // or reads the last known location.
        mGoogleApiClient.connect();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchContent(new NuevoPlanFragment());
            }
        });

        // Each adapter is given its plan node, its GeoFire location node and its adapter id; it
        // starts empty and getPlans fills it.
        eventosAdapter = new PlanesRecyclerViewAdapter(getContext(), new ArrayList<>(), FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType(), AdapterEnum.HOME_EVENTOS.getId());
        eventosRV.setAdapter(eventosAdapter);

        gruposAdapter = new PlanesRecyclerViewAdapter(getContext(), new ArrayList<>(), FirebaseDBEnum.GRUPOS.getType(), FirebaseDBEnum.GRUPOS_LOCATION.getType(), AdapterEnum.HOME_GRUPOS.getId());
        gruposRV.setAdapter(gruposAdapter);

        // prefs supply userId and distance, and the DAO supplies the local Usuario whose
        // coordinates centre every geo query; both must be set before prepareTabs triggers the
        // first load.
        prefs = ((App) getActivity().getApplication()).getPrefs();
        daoSession = ((App) getActivity().getApplication()).getDaoSession();
        realtimeDB = ((App) getActivity().getApplication()).getRealtimeDB();

        swipeEventosContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType());
                // The spinner is stopped at once because getPlans returns before any data arrives;
                // the skeleton shows the wait instead.
                swipeEventosContainer.setRefreshing(false);
            }
        });
        swipeGruposContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPlans(FirebaseDBEnum.GRUPOS.getType(), FirebaseDBEnum.GRUPOS_LOCATION.getType());
                swipeGruposContainer.setRefreshing(false);
            }
        });

        // Runs last because adding the first tab already calls getPlans, which needs the adapters,
        // prefs, daoSession and realtimeDB assigned above.
        prepareTabs();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items the activity or earlier fragments added, so only
        // R.menu.main's items show.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        Drawable newIcon = searchItem.getIcon();
        // mutate gives this item its own drawable state, so the white tint does not spread to
        // other users of the same icon resource.
        newIcon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        searchItem.setIcon(newIcon);
        newIcon.mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        if (item.getItemId() == R.id.action_search) {
            flag = true;
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // SearchActivity gets the current radius, which defaults to 100 when none is stored;
            // its answer comes back through onActivityResult under SEARCH.
            intent.putExtra("distance", prefs.getInt("distance", 100));
            startActivityForResult(intent, SEARCH);
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    private void prepareTabs() {
        // setup must come before addTab for a TabHost that is found by view id.
        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec(TiposPlanes.EVENTOS.getType());
        spec.setContent(R.id.tab_eventos);
        spec.setIndicator(getResources().getString(R.string.eventos));

        // Registered before the first tab is added: adding it makes it current, which loads it,
        // and setCurrentTab below tells of a change only.
        tabs.setOnTabChangedListener(this);
        tabs.addTab(spec);

        spec = tabs.newTabSpec(TiposPlanes.GRUPOS.getType());
        spec.setContent(R.id.tab_grupos);
        spec.setIndicator(getResources().getString(R.string.grupos));
        tabs.addTab(spec);

        Bundle bundle = getArguments();
        // An argument equal to HOME_EVENTOS's id selects the events tab, any other value selects
        // groups, and no argument selects events.
        if (bundle != null && bundle.containsKey("parentFragment")) {
            int type = bundle.getInt("parentFragment");
            if (type == AdapterEnum.HOME_EVENTOS.getId()) {
                tabs.setCurrentTab(TiposPlanes.EVENTOS.getId());
            } else {
                tabs.setCurrentTab(TiposPlanes.GRUPOS.getId());
            }
        } else {
            tabs.setCurrentTab(TiposPlanes.EVENTOS.getId());
        }
    }

    /**
     * Loads plans of one type in two stages: first by date, then by distance. type names the plan
     * node and is also the geoQueries key and the adapter selector; locationType names the GeoFire
     * node. Every end path hides the skeleton and clears estaBuscando: cancellation, an empty
     * result, a user without latitude, and a geo query that becomes ready or fails.
     */
    private void getPlans(String type, String locationType) {
        estaBuscando = true;
        if (FirebaseDBEnum.EVENTOS.getType().equals(type)) {
            // Each end path hides the placeholder that this load showed.
            skeletonScreen = Skeleton.bind(eventosRV)
                    .adapter(eventosAdapter)
                    .load(R.layout.item_plan)
                    .show();
        } else {
            skeletonScreen = Skeleton.bind(gruposRV)
                    .adapter(gruposAdapter)
                    .load(R.layout.item_plan)
                    .show();
        }
        // Later calls replace the skeletonScreen field, so each callback closes over this copy and
        // hides the placeholder of its own load.
        final SkeletonScreen skeleton = skeletonScreen;

        // Keeps only children whose date/time is at or after the current time in milliseconds; for
        // example, at a current time of 1000, a plan at 999 is left out and a plan at 1000 is
        // kept.
        Query queryPlans = realtimeDB.child(type).orderByChild("date/time").startAt(new Date().getTime());

        queryPlans.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The previous query of this type stops, and its items make way for this
                        // result's.
                        if (geoQueries.containsKey(type)) {
                            geoQueries.remove(type).removeAllListeners();
                        }
                        // The old list is cleared only when the new result arrives, so until then
                        // it stays under the skeleton.
                        if (FirebaseDBEnum.GRUPOS.getType().equals(type)) {
                            gruposAdapter.clearItems();
                        } else {
                            eventosAdapter.clearItems();
                        }
                        GenericTypeIndicator<HashMap<String, Plan>> generic =
                                new GenericTypeIndicator<HashMap<String, Plan>>() {
                                };
                        // Replaces the shared map with this result; it is null when no child
                        // matched the date query.
                        map = dataSnapshot.getValue(generic);

                        if (map != null && !map.isEmpty()) {
                            // A final local reference, so this geo query keeps checking against
                            // its own date result even after a later load replaces map.
                            final Map<String, Plan> planes = map;
                            GeoFire geoFire = new GeoFire(realtimeDB.child(locationType));

                            String userId = prefs.getString("userId", "");
                            Usuario usuario = daoSession.getUsuarioDao().load(userId);
                            // GeoFire takes this radius in kilometres; a stored distance of 25
                            // queries a 25 km circle around the user.
                            int distance = prefs.getInt("distance", 100);
                            // Without a stored latitude no geo query runs and the list stays
                            // empty; a later enableLocation stores coordinates and reloads.
                            if (usuario.getLatitude() != null) {
                                GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(usuario.getLatitude(), usuario.getLongitude()), distance);
                                // Stored under its type so that the next result of the same type
                                // can stop it.
                                geoQueries.put(type, geoQuery);
                                geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                                    @Override
                                    public void onKeyEntered(String key, GeoLocation location) {
                                        // GeoFire reports every location key inside the radius,
                                        // including plans that are past or otherwise missing from
                                        // the date result; only keys found in planes become items.
                                        // Keys that enter after the ready event are also added
                                        // while the query is still listening.
                                        if (planes.containsKey(key)) {
                                            if (FirebaseDBEnum.GRUPOS.getType().equals(type)) {
                                                gruposAdapter.addItem(planes.get(key), type);
                                            } else {
                                                eventosAdapter.addItem(planes.get(key), type);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onKeyExited(String key) {
                                        // Leaving the radius only logs; the item stays in the list
                                        // until the next load clears it.
                                        Log.d(TAG, "onKeyExited");
                                    }

                                    @Override
                                    public void onKeyMoved(String key, GeoLocation location) {
                                        Log.d(TAG, "onKeyMoved");
                                    }

                                    @Override
                                    public void onGeoQueryReady() {
                                        // Fires after the keys already inside the radius have been
                                        // reported, which is when the list is first complete; the
                                        // listener stays attached afterwards.
                                        Log.d(TAG, "onGeoQueryReady");
                                        skeleton.hide();
                                        estaBuscando = false;
                                    }

                                    @Override
                                    public void onGeoQueryError(DatabaseError error) {
                                        Log.d(TAG, "onGeoQueryError");
                                        skeleton.hide();
                                        estaBuscando = false;
                                    }
                                });
                            } else {
                                skeleton.hide();
                                estaBuscando = false;
                            }
                        } else {
                            skeleton.hide();
                            estaBuscando = false;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled date query leaves the list cleared of nothing and ends the
                        // load the same way as the other paths.
                        System.out.println("onCancelled");
                        skeleton.hide();
                        estaBuscando = false;
                    }
                });
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab ids are TiposPlanes types; the events id loads events and any other id loads groups,
        // so each tab switch reloads from the database.
        if (tabId.equals(TiposPlanes.EVENTOS.getType())) {
            getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType());
        } else {
            getPlans(FirebaseDBEnum.GRUPOS.getType(), FirebaseDBEnum.GRUPOS_LOCATION.getType());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Runs after the user answers the prompt raised in onConnected; it checks the
            // permission again rather than trusting grantResults and, if granted, reads the last
            // location the same way. A null location, meaning none is known, is ignored.
            case LOCATION_REQUEST_CODE: {
                if (ContextCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        enableLocation(location);
                                    }
                                }
                            });
                } else {
                    Log.d(TAG, "Deny permission");
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled is accepted; only SEARCH with data is handled.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case (SEARCH): {
                    if (data != null) {
                        // commit writes synchronously, so the getPlans just below already reads
                        // the new distance; for example, choosing 25 stores 25 and the geo query
                        // then uses a 25 km radius.
                        int distance = data.getExtras().getInt("distance");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("distance", distance);
                        editor.commit();
                        // Only the visible tab reloads; the other tab picks up the new radius when
                        // it is next selected, since selecting a tab reloads it.
                        if (tabs.getCurrentTab() == TiposPlanes.EVENTOS.getId()) {
                            getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType());
                        } else {
                            getPlans(FirebaseDBEnum.GRUPOS.getType(), FirebaseDBEnum.GRUPOS_LOCATION.getType());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disconnects when the fragment leaves its activity; the next onCreateView connects again.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without fine location permission the fragment asks for it and the flow continues in
        // onRequestPermissionsResult; otherwise it reads the last known location directly.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST_CODE);
        } else {
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                enableLocation(location);
                            }
                        }
                    });
        }
    }

    /**
     * Makes the given location the user's position in both stores and refreshes the current tab
     * around it. Invalid coordinates are replaced before anything is written, so the remote
     * record, the local row and the next geo query all get the same pair.
     */
    private void enableLocation(Location location) {
        if (location != null) {
            String userId = prefs.getString("userId", "");

            Map<String, Object> updates = new HashMap<>();
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // Fall back to fixed default coordinates when the reported ones are invalid
            if (!GeneralUtils.coordinatesValid(longitude, latitude)) {
                longitude = -2.9007562;
                latitude = 43.2612776;
            }
            updates.put("longitude", longitude);
            updates.put("latitude", latitude);
            // updateChildren changes only these two fields and leaves the rest of the remote user
            // record as it is.
            realtimeDB.child(FirebaseDBEnum.USUARIOS.getType()).child(userId).updateChildren(updates);

            // The local row must also be updated, because getPlans reads the centre of its geo
            // query from the DAO and not from the remote record.
            Usuario usuarioSesion = daoSession.getUsuarioDao().load(userId);
            usuarioSesion.setLatitude(latitude);
            usuarioSesion.setLongitude(longitude);
            daoSession.getUsuarioDao().update(usuarioSesion);

            // While a load is running no second one is started; the stored coordinates take effect
            // on the next load.
            if (!estaBuscando) {
                if (tabs.getCurrentTab() == TiposPlanes.EVENTOS.getId()) {
                    getPlans(FirebaseDBEnum.EVENTOS.getType(), FirebaseDBEnum.EVENTOS_LOCATION.getType());
                } else {
                    getPlans(FirebaseDBEnum.GRUPOS.getType(), FirebaseDBEnum.GRUPOS_LOCATION.getType());
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Follows the same path as a last-location read: store the location, then reload.
        enableLocation(location);
    }

    /**
     * The FAB uses this to open NuevoPlanFragment through the hosting MainActivity, so it requires
     * that activity type.
     */
    private void switchContent(Fragment fragment) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.switchFragmentToUp(fragment);
    }
}
