/*
 * Signs a user in with email and password through Firebase Authentication, then copies their data
 * into the local greenDAO store before opening MainActivity. loginAction checks connectivity and
 * signIn validates the fields and calls Firebase. getUserFromFirebase then reads the user's node
 * under USUARIOS once. addUserGreenDao saves the id in preferences, stores the user and starts
 * one-shot reads of their EVENTOS and GRUPOS entries. The shared progress dialog is shown when an
 * action starts and hidden again once it ends in success, failure or a validation error. The other
 * buttons open RegistroActivity or send a password-reset email.
 */
package edu.garvenex.android.socialplan.activities.registro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.application.BaseActivity;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.utils.GeneralUtils;
import edu.garvenex.android.socialplan.utils.NetworkUtils;
import edu.garvenex.android.socialplan.utils.ValidacionUtils;
import edu.garvenex.android.socialplan.views.CustomProgressBarDialog;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    private static String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.user_mail)
    EditText userMail;
    @BindView(R.id.user_password)
    EditText userPassword;
    private FirebaseAuth mAuth;
    private CustomProgressBarDialog progressBarDialog;
    private DatabaseReference realtimeDB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();

        // Database reference kept by the App class; each query below reads a child path of it.
        realtimeDB = ((App) getApplication()).getRealtimeDB();

        progressBarDialog = GeneralUtils.getCustomProgressBarDialog(this);

        userMail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the field's compound drawables, so a marker left on the field
                // disappears as soon as the user changes the text.
                userMail.setCompoundDrawables(null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userPassword.setCompoundDrawables(null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.login)
    public void loginAction(View v) {
        // When offline, signIn is never called, so the progress dialog is not shown and needs no
        // hiding.
        if (NetworkUtils.isNetworkConnected(this)) {
            signIn(userMail.getText().toString(), userPassword.getText().toString(), v);
        } else {
            Snackbar.make(v, getResources().getString(R.string.offline), Snackbar.LENGTH_LONG).show();
        }
    }


    private void signIn(String email, String password, final View view) {
        // The dialog is shown before validation, so the validation-error branch below must hide it
        // again.
        progressBarDialog.show();
        // A flag rather than an early return lets both fields be checked and marked in a single
        // pass.
        boolean error = false;

        if (!ValidacionUtils.isValidEmail(email)) {
            ValidacionUtils.hayErrorEditText(getResources(), userMail);
            error = true;
        }

        if (!ValidacionUtils.isRequired(password)) {
            ValidacionUtils.hayErrorEditText(getResources(), userPassword);
            error = true;
        }

        if (!error) {
            // Passing the activity scopes the listeners to it, so the Tasks API removes them when
            // the activity stops.
            mAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // On success the dialog stays visible; it is hidden later by
                            // addUserGreenDao or by the USUARIOS read being cancelled.
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d(TAG, "signInWithEmail:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                getUserFromFirebase(user);

                            } else {
                                // If sign in fails, display a message to the user.
                                Log.w(TAG, "signInWithEmail:failure", task.getException());
                                Snackbar.make(view, getResources().getString(R.string.credenciales), Snackbar.LENGTH_LONG).show();
                                progressBarDialog.hide();

                            }
                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull final Exception e) {
                    Snackbar.make(view, getResources().getString(R.string.credenciales), Snackbar.LENGTH_LONG).show();
                    progressBarDialog.hide();

                }
            });
        } else {
            Snackbar.make(view, getResources().getString(R.string.validacion_error), Snackbar.LENGTH_LONG).show();
            progressBarDialog.hide();
        }
    }


    /**
     * Stores the user id in preferences and upserts the user. It then reads the user's
     * entries in EVENTOS and GRUPOS once and opens MainActivity without waiting for those reads.
     */
    private void addUserGreenDao(Usuario usuario) {

        // apply writes the preference asynchronously, and the "userId" key is stored before any
        // local database work.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("userId", usuario.getId());
        editor.apply();

        // insertOrReplace lets a repeated sign-in of the same user update the row instead of
        // failing on a duplicate.
        getGreendaoDb().getUsuarioDao().insertOrReplace(usuario);

        // Selects the EVENTOS children whose "userId" child equals this user's id.
        final Query query = realtimeDB.child(FirebaseDBEnum.EVENTOS.getType()).orderByChild("userId").equalTo(usuario.getId());


        // Read once: this screen finishes right after, so nothing would remove a lasting listener.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // The anonymous subclass keeps the HashMap<String, Plan> type that erasure would
                // otherwise lose, so getValue can map each child to a Plan.
                GenericTypeIndicator<HashMap<String, Plan>> generic = new GenericTypeIndicator<HashMap<String, Plan>>() {
                };
                HashMap<String, Plan> map = dataSnapshot.getValue(generic);


                // getValue returns null when no child matched, so the loop is skipped.
                if (map != null && !map.isEmpty()) {

                    for (Plan plan : map.values()) {
                        // insertOrReplace lets a later sign-in overwrite rows rather than
                        // duplicate them.
                        getGreendaoDb().getPlanDao().insertOrReplace(plan);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("onCancelled");
            }
        });

        // GRUPOS entries are also read as Plan objects and stored through the same PlanDao.
        final Query queryGrupos = realtimeDB.child(FirebaseDBEnum.GRUPOS.getType()).orderByChild("userId").equalTo(usuario.getId());


        queryGrupos.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                GenericTypeIndicator<HashMap<String, Plan>> generic = new GenericTypeIndicator<HashMap<String, Plan>>() {
                };
                HashMap<String, Plan> map = dataSnapshot.getValue(generic);


                if (map != null && !map.isEmpty()) {

                    for (Plan plan : map.values()) {
                        getGreendaoDb().getPlanDao().insertOrReplace(plan);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("onCancelled");
            }
        });

        // Hiding the dialog here ends the sign-in path that signIn began.
        progressBarDialog.hide();
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Reads the node USUARIOS/<uid> once and hands the resulting Usuario to addUserGreenDao, which
     * finishes the login.
     */
    private void getUserFromFirebase(final FirebaseUser user) {

        Query query = realtimeDB.child(FirebaseDBEnum.USUARIOS.getType()).child(user.getUid());
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Usuario usuario = dataSnapshot.getValue(Usuario.class);
                addUserGreenDao(usuario);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("onCancelled");
                // Without this, a cancelled read would leave the dialog showing, since
                // addUserGreenDao is never reached.
                progressBarDialog.hide();
            }
        });

    }

    @OnClick(R.id.volver_button)
    public void volverAction(View v) {
        // finish removes the login screen, so going back from RegistroActivity does not return
        // here.
        Intent intent = new Intent(LoginActivity.this, RegistroActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.forget_button)
    public void forgetAction(final View view) {
        // The dialog is shown before the connectivity check, which is why the offline branch hides
        // it too.
        progressBarDialog.show();
        if (NetworkUtils.isNetworkConnected(this)) {
            boolean error = false;
            // Only the email is validated; a password-reset request needs no password.
            if (!ValidacionUtils.isValidEmail(userMail.getText().toString())) {
                ValidacionUtils.hayErrorEditText(getResources(), userMail);
                error = true;
            }

            if (!error) {
                final FirebaseAuth auth = FirebaseAuth.getInstance();
                auth.sendPasswordResetEmail(userMail.getText().toString())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // A failed send shows no message; the dialog is simply hidden.
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "Email sent.");
                                    Snackbar.make(view, getResources().getString(R.string.compruebe_correo), Snackbar.LENGTH_LONG).show();
                                }
                                progressBarDialog.hide();
                            }
                        });
            } else {
                Snackbar.make(view, getResources().getString(R.string.validacion_error), Snackbar.LENGTH_LONG).show();
                progressBarDialog.hide();

            }
        } else {
            progressBarDialog.hide();
            Snackbar.make(view, getResources().getString(R.string.offline), Snackbar.LENGTH_LONG).show();
        }

    }

}
