// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid is not served by
// any package registry here).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service whose subclasses hear of a new instance id token in onTokenRefresh. */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; subclasses override it. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
