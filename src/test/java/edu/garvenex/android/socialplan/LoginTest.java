/*
 * Robolectric tests of the screens outside the main flow: signing in from LoginActivity, the
 * password reset on the same form, the distance bar of SearchActivity, the place search of
 * PlacesSearchActivity answered by ShadowGeocoder, and the token refresh service. The login helper
 * builds a fresh LoginActivity, fills both fields, presses the given button and runs the looper,
 * so each call is one full attempt; field, marked and snackbar then read what the form shows.
 */
package edu.garvenex.android.socialplan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.activities.planes.PlacesSearchActivity;
import edu.garvenex.android.socialplan.activities.planes.SearchActivity;
import edu.garvenex.android.socialplan.activities.registro.LoginActivity;
import edu.garvenex.android.socialplan.host.ShadowGeocoder;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.services.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, password reset, distance, place search and token refresh. */
public class LoginTest extends AppTestCase {

    /**
     * The button id picks the action: R.id.login signs in, and R.id.forget_button asks for a
     * password reset using the same fields.
     */
    private LoginActivity login(String email, String password, int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(login, R.id.user_mail).setText(email);
        field(login, R.id.user_password).setText(password);
        login.findViewById(button).performClick();
        idle();
        return login;
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static boolean marked(Activity a, int id) {
        // Index 2 of getCompoundDrawables is the end drawable, which these tests take as the
        // field's error mark; null means no mark.
        return field(a, id).getCompoundDrawables()[2] != null;
    }

    /** The snackbar's text (null if none), after checking that no progress dialog is left up. */
    private static String snackbar(Activity a) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A progress dialog still showing would mean the attempt had not finished.
        assertTrue(dialog == null || !dialog.isShowing());
        TextView text = (TextView) a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void signInCachesProfileAndOwnPlansAndOpensMain() {
        Usuario ana = signedIn("ana@example.com", "Ana", 40.4, -3.7);
        // The local user and preferences are wiped so that the cached profile and userId can only
        // come from this sign-in.
        app.getDaoSession().getUsuarioDao().deleteAll();
        app.getPrefs().edit().clear().commit();
        Plan evento = plan("eventos", ana.getId(), "Cena", 3, 40.4, -3.7);
        Plan grupo = plan("grupos", ana.getId(), "Ruta", 5, 40.5, -3.6);
        // Another user's plan, which must not be cached.
        plan("eventos", "otroUsuario", "Ajeno", 2, 40.4, -3.7);

        LoginActivity login = login("ana@example.com", "secreto1", R.id.login);

        assertEquals(ana.getId(), app.getPrefs().getString("userId", null));
        assertEquals("Ana", app.getDaoSession().getUsuarioDao().load(ana.getId()).getName());
        List<String> titles = new ArrayList<>();
        for (Plan p : app.getDaoSession().getPlanDao().loadAll()) {
            titles.add(p.getTitle());
        }
        Collections.sort(titles);
        // Only the user's own event and group are cached, one from each node.
        assertEquals("[Cena, Ruta]", titles.toString());
        assertEquals(ana.getId(), app.getDaoSession().getPlanDao().load(evento.getId()).getUserId());
        assertNotNull(app.getDaoSession().getPlanDao().load(grupo.getId()));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInFailuresShowTheirSnackbar() {
        signedIn("ana@example.com", "Ana", null, null);
        app.getPrefs().edit().clear().commit();

        // An invalid address and an empty password: both fields are marked, the validation message
        // shows and no activity starts.
        LoginActivity bad = login("no-es-correo", "", R.id.login);
        assertTrue(marked(bad, R.id.user_mail));
        assertTrue(marked(bad, R.id.user_password));
        assertEquals(string(R.string.validacion_error), snackbar(bad));
        // The mark goes as soon as the text becomes a valid address, without pressing the button
        // again.
        field(bad, R.id.user_mail).setText("ana@example.com");
        assertFalse(marked(bad, R.id.user_mail));
        assertNull(shadowOf(bad).getNextStartedActivity());

        // A wrong password gives the credentials message; the mail field stays unmarked because
        // its format is valid.
        LoginActivity wrong = login("ana@example.com", "otraClave", R.id.login);
        assertEquals(string(R.string.credenciales), snackbar(wrong));
        assertFalse(marked(wrong, R.id.user_mail));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // Offline, even correct credentials fail with the offline message and no userId is stored.
        offline();
        LoginActivity off = login("ana@example.com", "secreto1", R.id.login);
        assertEquals(string(R.string.offline), snackbar(off));
        assertNull(shadowOf(off).getNextStartedActivity());
        assertNull(app.getPrefs().getString("userId", null));
    }

    @Test
    public void passwordResetAnswersByCase() {
        // Only an auth account is created here, with no profile or plans.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secreto1");
        idle();

        // The address differs from the account's only in case and still gets the confirmation
        // message; an unknown address shows no snackbar, and a malformed one shows the validation
        // message with the field marked.
        assertEquals(string(R.string.compruebe_correo), snackbar(login("Ana@Example.com", "", R.id.forget_button)));
        assertNull(snackbar(login("nadie@example.com", "", R.id.forget_button)));
        LoginActivity bad = login("ana@", "", R.id.forget_button);
        assertEquals(string(R.string.validacion_error), snackbar(bad));
        assertTrue(marked(bad, R.id.user_mail));
        offline();
        assertEquals(string(R.string.offline), snackbar(login("ana@example.com", "", R.id.forget_button)));
    }

    private static SearchActivity search(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static String km(SearchActivity s) {
        return ((TextView) s.findViewById(R.id.seekBar_tv)).getText().toString();
    }

    @Test
    public void distanceMapsTheBarTo1To1000KmAndReturnsIt() {
        // An incoming distance of 250 puts the bar at progress 249, since the shown km is progress
        // + 1.
        SearchActivity s = search(new Intent().putExtra("distance", 250));
        SeekBar bar = (SeekBar) s.findViewById(R.id.seekBar);
        assertEquals("250 km", km(s));
        assertEquals(250, bar.getProgress() + 1);
        // The up item returns RESULT_OK with the chosen distance and finishes.
        assertTrue(s.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(250, shadowOf(s).getResultIntent().getIntExtra("distance", -1));
        assertTrue(s.isFinishing());

        // With no extra the bar starts at 100 km; progress 0 reads 1 km, and 5000 is clamped to
        // the bar's maximum, which reads 1000 km.
        s = search(new Intent());
        bar = (SeekBar) s.findViewById(R.id.seekBar);
        assertEquals("100 km", km(s));
        bar.setProgress(0);
        assertEquals("1 km", km(s));
        bar.setProgress(5000);
        assertEquals("1000 km", km(s));
        s.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(1000, shadowOf(s).getResultIntent().getIntExtra("distance", -1));
    }

    private static Address lugar(String name, double lat, double lon) {
        Address a = new Address(Locale.getDefault());
        a.setFeatureName(name);
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    @Test
    public void placeSearchListsValidPlacesAndReturnsThePickedOne() throws Exception {
        ShadowGeocoder.addLugar(lugar("Plaza Mayor", 40.415, -3.707));
        // Latitude 95 and longitude 190 lie outside ±90 and ±180, so those two results must be
        // dropped, leaving two rows in geocoder order.
        ShadowGeocoder.addLugar(lugar("Plaza Perdida", 95.0, -3.7));
        ShadowGeocoder.addLugar(lugar("Plaza Nueva", 37.389, -5.996));
        ShadowGeocoder.addLugar(lugar("Plaza Lejana", 10.0, 190.0));

        PlacesSearchActivity places = Robolectric.buildActivity(PlacesSearchActivity.class).setup().get();
        ((SearchView) places.findViewById(R.id.search_view)).setQuery("plaza", true);
        ListView list = (ListView) places.findViewById(R.id.list_view);
        // Polls up to 500 times, 10 ms apart (about 5 s), running the main looper each round,
        // until the results adapter is set.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // The thread held in ShadowGeocoder.hiloBusqueda must differ from the main looper's
        // thread, so the lookup did not run on the UI thread.
        assertNotEquals(getMainLooper().getThread(), ShadowGeocoder.hiloBusqueda);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Plaza Mayor", list.getAdapter().getItem(0));
        assertEquals("Plaza Nueva", list.getAdapter().getItem(1));
        // Clicking the second row returns its name, latitude and longitude as extras and finishes
        // the activity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent result = shadowOf(places).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        assertEquals("Plaza Nueva", result.getStringExtra("lugar"));
        assertEquals(37.389, result.getDoubleExtra("latitud", 0), 1e-9);
        assertEquals(-5.996, result.getDoubleExtra("longitud", 0), 1e-9);
        assertTrue(places.isFinishing());
    }

    @Test
    public void tokenRefreshRuns() {
        // Passes as long as onTokenRefresh completes on a created service without throwing.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    }
}
