/*
 * Builds the app's shared data handles once per process. On creation it starts Crashlytics through
 * Fabric, opens the local greenDAO database and a session over it, loads a private preferences
 * file, and wraps the Firebase Realtime Database root in a GeoFire instance. Activities reach
 * these by casting getApplication() to App and calling the getters, which return null if called
 * before onCreate has run.
 */
package edu.garvenex.android.socialplan.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.firebase.geofire.GeoFire;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import edu.garvenex.android.socialplan.models.DaoMaster;
import edu.garvenex.android.socialplan.models.DaoSession;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.greendao.database.Database;

public class App extends Application {

    //Greendao
    private DaoSession daoSession;
    private Database db;

    private SharedPreferences prefs;
    private GeoFire geoFire;
    private DatabaseReference realtimeDB;

    @Override
    public void onCreate() {
        super.onCreate();

        //Crashlytics.
        Fabric.with(this, new Crashlytics());

        //Greendao
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "socialPlan-db");
        db = helper.getWritableDb();
        // The true argument asks greenDAO to create only the tables that don't yet exist, so data
        // already stored survives each start.
        DaoMaster.createAllTables(db, true);
        daoSession = new DaoMaster(db).newSession();

        prefs = getSharedPreferences("socialPlanPreferences",Context.MODE_PRIVATE);

        // Get the database reference for location-related keys
        realtimeDB = FirebaseDatabase.getInstance().getReference();
        // GeoFire is handed the root reference itself, so its location entries are written
        // relative to the database root rather than a child node.
        geoFire = new GeoFire(realtimeDB);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Database getDb() {
        return db;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public GeoFire getGeoFire() {
        return geoFire;
    }

    public DatabaseReference getRealtimeDB() {
        return realtimeDB;
    }
}
