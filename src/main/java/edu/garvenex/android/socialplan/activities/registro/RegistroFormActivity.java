package edu.garvenex.android.socialplan.activities.registro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.application.BaseActivity;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.constants.TipoLoginUserEnum;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.utils.GeneralUtils;
import edu.garvenex.android.socialplan.utils.ImageUtils;
import edu.garvenex.android.socialplan.utils.NetworkUtils;
import edu.garvenex.android.socialplan.utils.ValidacionUtils;
import edu.garvenex.android.socialplan.views.CustomProgressBarDialog;

import java.io.IOException;

/**
 * Registro con correo y contraseña. Crea la cuenta en Firebase, guarda el perfil en usuarios/uid y
 * en la tabla local, recuerda el userId y abre MainActivity.
 */
public class RegistroFormActivity extends BaseActivity {

    @BindView(R.id.user_mail)
    EditText userMail;
    @BindView(R.id.user_password)
    EditText userPassword;
    @BindView(R.id.user_password_repeat)
    EditText userPasswordRepeat;
    @BindView(R.id.user_image)
    ImageView userImage;
    @BindView(R.id.user_name)
    EditText userName;

    private static final int GALLERY = 1, CAMERA = 2, MY_CAMERA_REQUEST_CODE = 100;
    private CustomProgressBarDialog progressBarDialog;
    /**
     * Base64 of the picked photo; null while none is picked, and then the profile has no photo.
     */
    private String userImageB64;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBarDialog = GeneralUtils.getCustomProgressBarDialog(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registro_form;
    }

    @OnClick(R.id.crear_usuario)
    public void crearUsuarioAction(final View view) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            Snackbar.make(view, getResources().getString(R.string.offline), Snackbar.LENGTH_LONG).show();
            return;
        }
        progressBarDialog.show();

        final String name = userName.getText().toString();
        String email = userMail.getText().toString();
        String password = userPassword.getText().toString();
        String repeat = userPasswordRepeat.getText().toString();

        // Every field is checked (& does not short-circuit), so all bad fields are marked at once.
        boolean iguales = ValidacionUtils.isEqual(password, repeat);
        boolean valido = marcar(userMail, ValidacionUtils.isValidEmail(email))
                & marcar(userName, ValidacionUtils.isRequired(name))
                & marcar(userPassword, ValidacionUtils.isRequired(password) && iguales)
                & marcar(userPasswordRepeat, ValidacionUtils.isRequired(repeat) && iguales);

        if (!valido) {
            Snackbar.make(view, getResources().getString(R.string.validacion_error), Snackbar.LENGTH_LONG).show();
            progressBarDialog.hide();
            return;
        }

        getmAuth().createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            guardarUsuario(getmAuth().getCurrentUser().getUid(), name);
                        } else {
                            Snackbar.make(view, getResources().getString(R.string.registro_error), Snackbar.LENGTH_LONG).show();
                            progressBarDialog.hide();
                        }
                    }
                });
    }

    /**
     * Marks the field with ic_error when it is not valid and clears an earlier mark when it is.
     */
    private boolean marcar(EditText campo, boolean valido) {
        if (valido) {
            campo.setCompoundDrawables(null, null, null, null);
        } else {
            ValidacionUtils.hayErrorEditText(getResources(), campo);
        }
        return valido;
    }

    /**
     * Writes the new profile remotely and locally, remembers its id and opens the main screen.
     */
    private void guardarUsuario(String uid, String name) {
        Usuario usuario = new Usuario();
        usuario.setId(uid);
        usuario.setName(name);
        usuario.setLoginType(TipoLoginUserEnum.LOGIN.getId());
        usuario.setPhoto(userImageB64);

        getRealtimeDB().child(FirebaseDBEnum.USUARIOS.getType()).child(uid).setValue(usuario);
        getGreendaoDb().getUsuarioDao().insertOrReplace(usuario);

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("userId", uid);
        editor.apply();

        progressBarDialog.dismiss();
        startActivity(new Intent(RegistroFormActivity.this, MainActivity.class));
        finish();
    }

    @OnClick(R.id.user_image)
    public void userImageButton(View view) {
        String[] pictureDialogItems = {
                getResources().getString(R.string.seleccionar_foto),
                getResources().getString(R.string.camara)};
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.seleccionar_opcion))
                .setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 is the gallery and 1 the camera.
                        if (which == 0) {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            photoPickerIntent.setType("image/*");
                            startActivityForResult(photoPickerIntent, GALLERY);
                        } else {
                            takePhotoFromCamera();
                        }
                    }
                })
                .show();
    }

    /**
     * Without the camera permission it asks first; onRequestPermissionsResult comes back here once
     * it is granted.
     */
    private void takePhotoFromCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST_CODE
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhotoFromCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        Bitmap bitmap = null;
        if (requestCode == GALLERY) {
            try {
                Bitmap original = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Scaled to 200x200 like the plan images, so the stored Base64 stays small.
                if (original != null) {
                    bitmap = Bitmap.createScaledBitmap(original, 200, 200, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA) {
            // Without EXTRA_OUTPUT the camera returns only a thumbnail in "data".
            bitmap = data.getParcelableExtra("data");
        }

        if (bitmap != null) {
            userImage.setImageBitmap(bitmap);
            userImageB64 = ImageUtils.convert(bitmap);
        }
    }

    @OnClick(R.id.volver_button)
    public void volverAction(View v) {
        startActivity(new Intent(RegistroFormActivity.this, RegistroActivity.class));
        finish();
    }

    /**
     * The launcher finished itself when it opened this screen, so back reopens it.
     */
    @Override
    public void onBackPressed() {
        volverAction(null);
    }
}
