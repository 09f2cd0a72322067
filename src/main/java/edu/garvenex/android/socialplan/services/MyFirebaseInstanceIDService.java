package edu.garvenex.android.socialplan.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Clase en la que se puede definir el comportamiento si el token de Firebase
 * ha cambiado (Notificaciones).
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Runs when Firebase issues a new token; the value read below is not kept.
     */
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
