package edu.garvenex.android.socialplan.utils;

import android.content.Context;

import edu.garvenex.android.socialplan.views.CustomProgressBarDialog;

/**
 * Métodos de uso general: el diálogo de carga y la comprobación de coordenadas.
 */
public class GeneralUtils {

    /**
     * Crea el diálogo de progreso de la pantalla; quien lo llama decide cuándo mostrarlo y
     * ocultarlo.
     */
    public static CustomProgressBarDialog getCustomProgressBarDialog(Context context) {
        return new CustomProgressBarDialog(context);
    }

    /**
     * True when the longitude lies within ±180 and the latitude within ±90, both inclusive.
     */
    public static boolean coordinatesValid(double longitude, double latitude) {
        return longitude >= -180 && longitude <= 180 && latitude >= -90 && latitude <= 90;
    }
}
