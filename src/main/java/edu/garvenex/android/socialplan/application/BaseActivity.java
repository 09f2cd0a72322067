/*
 * Base screen that inflates the subclass's layout and binds its views with ButterKnife. It then
 * caches the Firebase auth instance plus the greenDAO session, preferences and realtime root held
 * by App. Subclasses supply getLayoutId and can use the getters once super.onCreate has returned.
 */
package edu.garvenex.android.socialplan.application;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import edu.garvenex.android.socialplan.models.DaoSession;

public abstract class BaseActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private DaoSession greendaoDb;
    private SharedPreferences prefs;
    private DatabaseReference realtimeDB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // that was just set.
        ButterKnife.bind(this);

        mAuth = FirebaseAuth.getInstance();
        // The cast throws ClassCastException unless the running Application is App.
        greendaoDb = ((App)getApplication()).getDaoSession();
        prefs = ((App)getApplication()).getPrefs();
        realtimeDB = (( App ) getApplication()).getRealtimeDB();
    }

    abstract public int getLayoutId();

    public FirebaseAuth getmAuth() {
        return mAuth;
    }

    public DaoSession getGreendaoDb() {
        return greendaoDb;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public DatabaseReference getRealtimeDB() {
        return realtimeDB;
    }
}
