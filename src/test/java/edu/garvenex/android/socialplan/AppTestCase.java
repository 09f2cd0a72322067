package edu.garvenex.android.socialplan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.constants.TipoLoginUserEnum;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the in-process stand-ins of the server start empty, and helpers
 * reach a signed-in user and the main screen the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected App app;

    @Before
    public void emptyServer() throws Exception {
        // The stand-ins keep their state in statics, which live as long as the test class loader.
        Class<?> tree = Class.forName("com.google.firebase.database.Tree");
        setStatic(tree, "root", null);
        ((List<?>) getStatic(tree, "registrations")).clear();
        setStatic(FirebaseAuth.class, "instance", null);
        app = (App) RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** How many lasting listeners are on the location at path. */
    @SuppressWarnings("unchecked")
    protected static int listeners(String path) throws Exception {
        Field query = Class.forName("com.google.firebase.database.Tree$Registration").getDeclaredField("query");
        Field parts = Query.class.getDeclaredField("path");
        query.setAccessible(true);
        parts.setAccessible(true);
        int n = 0;
        for (Object r : (List<?>) getStatic(Class.forName("com.google.firebase.database.Tree"), "registrations")) {
            n += path.equals(String.join("/", (List<String>) parts.get(query.get(r)))) ? 1 : 0;
        }
        return n;
    }

    /** Runs what is queued on the main looper: the server's and the sign-in service's answers. */
    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected DatabaseReference db() {
        return app.getRealtimeDB();
    }

    /** The value stored at the path, read once as the app reads it. */
    protected <T> T read(String path, final Class<T> type) {
        final List<T> out = new ArrayList<>();
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out.add(s.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return out.get(0);
    }

    /** Takes the device off line. */
    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * An account signed in with its profile on the server and in the local table, and its id in the
     * preferences, as registration leaves them. Its position is (lat, lon), null for none.
     */
    protected Usuario signedIn(String email, String name, Double lat, Double lon) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secreto1");
        idle();
        Usuario usuario = new Usuario();
        usuario.setId(FirebaseAuth.getInstance().getCurrentUser().getUid());
        usuario.setName(name);
        usuario.setLoginType(TipoLoginUserEnum.LOGIN.getId());
        usuario.setLatitude(lat);
        usuario.setLongitude(lon);
        db().child("usuarios").child(usuario.getId()).setValue(usuario);
        app.getDaoSession().getUsuarioDao().insertOrReplace(usuario);
        app.getPrefs().edit().putString("userId", usuario.getId()).commit();
        return usuario;
    }

    /** A plan stored as NuevoPlanFragment stores it, at (lat, lon), dated days from now. */
    protected Plan plan(String type, String ownerId, String title, int days, double lat, double lon) {
        Plan plan = new Plan();
        plan.setId(db().child(type).push().getKey());
        plan.setTitle(title);
        plan.setDescription("Descripción de " + title);
        plan.setUserId(ownerId);
        plan.setDate(new Date(System.currentTimeMillis() + days * 86400000L));
        plan.setUsersCount(1);
        plan.setUsersMax(3);
        plan.setPlanType("grupos".equals(type) ? 1 : 0);
        plan.setHash(new ArrayList<String>());
        db().child(type).child(plan.getId()).setValue(plan);
        new GeoFire(db().child(type + "_location")).setLocation(plan.getId(), new GeoLocation(lat, lon));
        idle();
        return plan;
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }
}
