/*
 * Robolectric tests of the entry screens: the launcher activity and its two buttons, and the
 * registration form on valid and invalid input. Each test builds its activity through
 * Robolectric's setup, clicks, lets the looper run, then checks the intent queued on the
 * activity's shadow, Firebase Auth's current user, the shared preferences, the local database and
 * the remote one.
 */
package edu.garvenex.android.socialplan;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.activities.registro.LoginActivity;
import edu.garvenex.android.socialplan.activities.registro.RegistroActivity;
import edu.garvenex.android.socialplan.activities.registro.RegistroFormActivity;
import edu.garvenex.android.socialplan.models.Usuario;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start and registration. */
public class RegistroTest extends AppTestCase {

    @Test
    public void launcherLeadsToSignInAndRegistration() {
        // The application object must offer its local database session and GeoFire instance before
        // any activity runs.
        assertNotNull(app.getDaoSession());
        assertNotNull(app.getGeoFire());
        // The launch intent the package manager builds from the manifest must point at
        // RegistroActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(RegistroActivity.class.getName(), launch.getComponent().getClassName());

        RegistroActivity launcher = Robolectric.buildActivity(RegistroActivity.class).setup().get();
        launcher.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity for the second button keeps its check apart from the intent the first
        // click queued.
        launcher = Robolectric.buildActivity(RegistroActivity.class).setup().get();
        launcher.findViewById(R.id.registro_button).performClick();
        assertEquals(RegistroFormActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationStoresProfileAndOpensMain() {
        RegistroFormActivity form = Robolectric.buildActivity(RegistroFormActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.user_name)).setText("Ana");
        ((EditText) form.findViewById(R.id.user_mail)).setText("ana@example.com");
        ((EditText) form.findViewById(R.id.user_password)).setText("secreto1");
        ((EditText) form.findViewById(R.id.user_password_repeat)).setText("secreto1");
        form.findViewById(R.id.crear_usuario).performClick();
        idle();

        // A valid form signs the user in; that uid must be saved under "userId", the name stored
        // both in the local user table and under usuarios/uid, and the main activity started.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, app.getPrefs().getString("userId", null));
        assertEquals("Ana", app.getDaoSession().getUsuarioDao().load(uid).getName());
        assertEquals("Ana", read("usuarios/" + uid, Usuario.class).getName());
        ShadowActivity shadow = shadowOf(form);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badFieldsAreMarkedAndNothingIsCreated() {
        RegistroFormActivity form = Robolectric.buildActivity(RegistroFormActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.user_name)).setText("Ana");
        ((EditText) form.findViewById(R.id.user_mail)).setText("no-es-un-correo");
        ((EditText) form.findViewById(R.id.user_password)).setText("secreto1");
        ((EditText) form.findViewById(R.id.user_password_repeat)).setText("otro");
        form.findViewById(R.id.crear_usuario).performClick();
        idle();

        // Index 2 of getCompoundDrawables is the right-hand drawable, which marks the bad address
        // and the mismatching repeat but not the valid name; no user is signed in and no activity
        // is started.
        assertNotNull(((EditText) form.findViewById(R.id.user_mail)).getCompoundDrawables()[2]);
        assertNotNull(((EditText) form.findViewById(R.id.user_password_repeat)).getCompoundDrawables()[2]);
        assertNull(((EditText) form.findViewById(R.id.user_name)).getCompoundDrawables()[2]);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
