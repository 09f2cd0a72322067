/*
 * Builds the screen for creating a plan. The user gives a title, description, place, date, tags
 * and an optional group size, and picks an image from the gallery or the camera. Saving checks the
 * required fields, then writes the plan to the Firebase realtime database, its coordinates to a
 * GeoFire location node and a copy to greenDAO, and returns to the home fragment. onCreateView
 * sets up the MainActivity toolbar and prefills place and date. Activity and permission results
 * fill the shared fields userImageB64, latitud, longitud and fecha, which crearNuevoEvento reads
 * when the menu's save item is pressed.
 */
package edu.garvenex.android.socialplan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.activities.planes.PlacesSearchActivity;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.constants.TiposPlanes;
import edu.garvenex.android.socialplan.models.DaoSession;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.utils.ImageUtils;
import edu.garvenex.android.socialplan.utils.ValidacionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mabbas007.tagsedittext.TagsEditText;

public class NuevoPlanFragment extends Fragment {

    private static final String TAG = "NuevoPlanFragment";

    private DaoSession greendaoDb;
    private FirebaseUser user;
    private DatabaseReference realtimeDB;
    private GeoFire geoFire;

    @BindView(R.id.plan_image)
    ImageView planImage;

    @BindView(R.id.plan_title)
    EditText planTitle;

    @BindView(R.id.plan_description)
    EditText planDescription;

    @BindView(R.id.plan_place)
    TextView planPlace;

    @BindView(R.id.plan_date)
    TextView planDate;

    @BindView(R.id.plan_switch)
    Switch planSwitch;

    @BindView(R.id.plan_users_count)
    EditText planUsersCount;

    @BindView(R.id.hashtag_edittext)
    TagsEditText planTags;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so the three
     * values must stay distinct.
     */
    private int GALLERY = 1, CAMERA = 2, SEARCH = 3;
    /**
     * Mirrors the switch. When true, saving reads the max-users field and writes under the group
     * nodes instead of the event nodes.
     */
    private boolean esGrupo = false;
    /**
     * True when the fragment was opened from navigation; then the home button is left to the
     * activity instead of closing this screen.
     */
    private Boolean esNavigation = false;
    /**
     * Date stored with the plan. It starts as tomorrow and is replaced only by a positive click in
     * the date dialog.
     */
    private Date fecha;
    /**
     * Base64 text of the chosen image from ImageUtils.convert; it stays null when no image was
     * picked, and the plan is saved with that value.
     */
    private String userImageB64;
    /**
     * Plan coordinates. They start at 0 and are set from the user's stored location or from the
     * place search result.
     */
    private double longitud, latitud;
    /**
     * Identifies the camera permission request in onRequestPermissionsResult; it differs from
     * CAMERA, which tags the capture result.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nuevo_plan, container, false);

        // binding Butterknife
        ButterKnife.bind(this, rootView);

        // A true "navigation" argument selects drawer mode. Missing arguments, a missing key or
        // false select close-button mode.
        if (getArguments() != null && getArguments().containsKey("navigation") && getArguments().getBoolean("navigation")) {
            Log.d(TAG, "Navigation control");

            esNavigation = true;
            // Rebuilds the options menu so it reflects this screen.
            getActivity().invalidateOptionsMenu();

            // The old toggle listener is removed before a new toggle bound to this toolbar is
            // added, so the drawer is not driven by two toggles; syncState then draws the drawer
            // icon.
            AppCompatActivity activity = ((AppCompatActivity) getActivity());
            activity.setSupportActionBar(((MainActivity) getActivity()).toolbar);

            ((MainActivity) getActivity()).drawer.removeDrawerListener(((MainActivity) getActivity()).toggle);
            ((MainActivity) getActivity()).toggle = new ActionBarDrawerToggle(
                    ((MainActivity) getActivity()), ((MainActivity) getActivity()).drawer, ((MainActivity) getActivity()).toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            ((MainActivity) getActivity()).drawer.addDrawerListener(((MainActivity) getActivity()).toggle);
            ((MainActivity) getActivity()).toggle.syncState();

        } else {
            // In close mode the drawer indicator is replaced by the platform close icon, tinted
            // white; wrap lets the tint apply on older API levels.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_close_clear_cancel, null);
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, Color.WHITE);

            ((MainActivity) getActivity()).toggle.setDrawerIndicatorEnabled(false);
            ((MainActivity) getActivity()).toggle.setHomeAsUpIndicator(drawable);
            ((MainActivity) getActivity()).toggle.syncState();

            AppCompatActivity activity = ((AppCompatActivity) getActivity());
            activity.setSupportActionBar(((MainActivity) getActivity()).toolbar);
            // Up must be enabled so the icon is clickable and reaches onOptionsItemSelected as
            // android.R.id.home.
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.nuevo_plan));

        user = FirebaseAuth.getInstance().getCurrentUser();

        // GeoFire, the realtime database reference and the DAO session all come from the App
        // application object.
        geoFire = ((App) getActivity().getApplication()).getGeoFire();
        realtimeDB = ((App) getActivity().getApplication()).getRealtimeDB();

        greendaoDb = ((App) getActivity().getApplication()).getDaoSession();

        // The locally stored user for the signed-in uid supplies a default place. A latitude that
        // is null or 0 counts as no location.
        Usuario usuario = greendaoDb.getUsuarioDao().load(user.getUid());
        if (usuario.getLatitude() != null && usuario.getLatitude() != 0) {


            Geocoder geo = new Geocoder(getContext());
            try {
                // Reverse geocoding asks for one address. Its locality becomes the place text, and
                // the coordinates are copied only when an address came back, so the text and the
                // coordinates change together. On IOException the place stays empty, and
                // validation will flag it on save.
                List<Address> lista = geo.getFromLocation(usuario.getLatitude(), usuario.getLongitude(), 1);
                if (lista != null && !lista.isEmpty()) {
                    planPlace.setText(lista.get(0).getLocality());

                    longitud = usuario.getLongitude();
                    latitud = usuario.getLatitude();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Gestionamos lo switch para activar los campos extra de un grupo
        planSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                esGrupo = isChecked;
                // GONE rather than INVISIBLE, so the hidden count field takes no space in the
                // layout.
                if (esGrupo) {
                    planUsersCount.setVisibility(View.VISIBLE);
                } else {
                    planUsersCount.setVisibility(View.GONE);
                }
            }
        });

        // The default date is one day after now: opening the screen at 10:00 on the 5th gives
        // 10:00 on the 6th. The label and fecha are set from the same instant.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        fecha = calendar.getTime();
        planDate.setText(dateToString(calendar.getTime()));

        planDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit strips every compound drawable from the description field, so an icon
                // shown beside it goes away while the user types.
                planDescription.setCompoundDrawables(null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        planTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same drawable clearing for the title field.
                planTitle.setCompoundDrawables(null, null, null, null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return rootView;
    }

    /**
     * Uses the date_mask string resource with a Spanish locale, so month and day names are Spanish
     * whatever the device language.
     */
    private String dateToString(Date date) {

        String myFormat = getResources().getString(R.string.date_mask);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("es"));
        return sdf.format(date);
    }

    /**
     * Keeps the label and fecha together. The saved date is always fecha, never a parse of the
     * label text.
     */
    private void updateLabel(Date date) {
        planDate.setText(dateToString(date));
        fecha = date;
    }

    @OnClick(R.id.plan_image)
    public void planImageButton(View view) {

        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle(getResources().getString(R.string.seleccionar_opcion));

        // The order of the items matters: index 0 is the gallery and index 1 is the camera,
        // matching the switch in onClick.
        String[] pictureDialogItems = {
                getResources().getString(R.string.seleccionar_foto),
                getResources().getString(R.string.camara)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                choosePhotoFromGallery();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, GALLERY);
    }

    private void takePhotoFromCamera() {

        // Without camera permission it asks first, and the capture is started later from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {
                // Checks the permission again instead of reading grantResults. On denial only a
                // log line is written and no camera opens.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CAMERA);
                }
                else{
                    Log.d(TAG, "Deny permission");
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the current image and place unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // The gallery image is decoded from the content URI, scaled to 200x200 whatever its
        // proportions, shown, and stored as Base64. A 4000x3000 photo becomes 200x200, narrowed
        // more across than down.
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {

                    InputStream imageStream = getContext().getContentResolver().openInputStream(contentURI);
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    // The stream is closed once decoding has read it.
                    imageStream.close();

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);

                    planImage.setImageBitmap(scaledBitmap);
                    userImageB64 = ImageUtils.convert(scaledBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == CAMERA) {
            // The capture intent returns only a small thumbnail in the "data" extra, and that
            // bitmap is used without scaling.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

            planImage.setImageBitmap(thumbnail);
            userImageB64 = ImageUtils.convert(thumbnail);

        } else if (requestCode == SEARCH) {
            // The place search returns the extras "lugar", "latitud" and "longitud"; the place
            // text and both coordinates are replaced together.
            String lugar = (String) data.getExtras().get("lugar");
            planPlace.setText(lugar);

            latitud = (double) data.getExtras().get("latitud");
            longitud = (double) data.getExtras().get("longitud");

            Log.d(TAG, lugar);
        }

    }

    /**
     * Checks all four required fields before deciding, so every empty one is marked at once. The
     * plan is built and saved only when none failed.
     */
    public void crearNuevoEvento() {

        boolean error = false;
        if (!ValidacionUtils.isRequired(planTitle.getText().toString())) {
            ValidacionUtils.hayErrorEditText(getResources(), planTitle);
            error = true;
        }
        if (!ValidacionUtils.isRequired(planDescription.getText().toString())) {
            ValidacionUtils.hayErrorEditText(getResources(), planDescription);
            error = true;
        }
        if (!ValidacionUtils.isRequired(planPlace.getText().toString())) {
            ValidacionUtils.hayErrorTextView(getResources(), planPlace);
            error = true;
        }
        if (!ValidacionUtils.isRequired(planDate.getText().toString())) {
            ValidacionUtils.hayErrorTextView(getResources(), planDate);
            error = true;
        }

        if (!error) {
            Plan plan = new Plan();
            plan.setImage(userImageB64);
            plan.setDescription(planDescription.getText().toString());
            plan.setTitle(planTitle.getText().toString());
            plan.setUserId(user.getUid());
            plan.setDate(fecha);
            // The count starts at 1 for the creating user.
            plan.setUsersCount(1);
            plan.setHash(planTags.getTags());

            // Node names default to the event paths and are switched to the group paths below when
            // esGrupo is set.
            String tipoPlan = FirebaseDBEnum.EVENTOS.getType();
            String tipoPlanLocation = FirebaseDBEnum.EVENTOS_LOCATION.getType();

            if (esGrupo) {
                plan.setPlanType(TiposPlanes.GRUPOS.getId());
                // The max is set only when the field has text; otherwise it is left unset on the
                // plan.
                if (planUsersCount != null && planUsersCount.getText() != null && !"".equals(planUsersCount.getText().toString()))
                    plan.setUsersMax(Integer.valueOf(planUsersCount.getText().toString()));

                // Cargamos el tipo de evento
                tipoPlan = FirebaseDBEnum.GRUPOS.getType();
                tipoPlanLocation = FirebaseDBEnum.GRUPOS_LOCATION.getType();

            } else {
                plan.setPlanType(TiposPlanes.EVENTOS.getId());
            }

            // Guardamos
            String planId = realtimeDB.child(tipoPlan).push().getKey();
            // push() only generates a unique key under the type node. That key becomes the plan
            // id, the record path and the GeoFire key, which links the record to its location.
            plan.setId(planId);
            realtimeDB.child(tipoPlan).child(planId).setValue(plan);

            // Guardamos la posición
            geoFire = new GeoFire(realtimeDB.child(tipoPlanLocation));
            // GeoFire is rebuilt on the location node matching the plan type, replacing the
            // instance taken from App.
            geoFire.setLocation(planId, new GeoLocation(latitud, longitud));

            // Stores the same plan locally; an existing row with the same key is replaced.
            greendaoDb.getPlanDao().insertOrReplace(plan);

            // Saving leaves the form for the home screen.
            switchContent(new HomeFragment());

        } else {
            // If the validation fails
            Snackbar.make(this.getView(), getResources().getString(R.string.validacion_error), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments before menu_dialog
        // is inflated.
        menu.clear();

        // Get our menu from the xml file
        getActivity().getMenuInflater().inflate(R.menu.menu_dialog, menu);

        MenuItem saveItem  = menu.findItem(R.id.action_save);

        final Drawable newIcon = saveItem.getIcon();
        // Mutate the icon so this does not affect other menu items that are using it
        newIcon.mutate();
        newIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Update the icon in the menu
        saveItem.setIcon(newIcon);

        // Tints again with the white color resource, on the same mutated drawable already set on
        // the item.
        newIcon.mutate();
        newIcon.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts true because the save and close cases are consumed here; other items take the
        // result of super.
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.action_save) {
            crearNuevoEvento();

        } else if (!esNavigation && id == android.R.id.home) {
            // Home acts as close only in close mode; in navigation mode it falls through to super.
            switchContent(new HomeFragment());

        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Funcion utilizada para cambiar de fragment dentro del Mainactivity
     *
     * @param fragment
     */
    private void switchContent(Fragment fragment) {

        // The host context must be a MainActivity, which performs the fragment swap.
        MainActivity mainActivity = (MainActivity) this.getContext();
        mainActivity.switchFragment(fragment);
    }

    @OnClick(R.id.plan_place_layout)
    public void planPlaceLayout(View view) {
        // The chosen place comes back in onActivityResult under SEARCH.
        Intent intent = new Intent(getActivity(), PlacesSearchActivity.class);
        startActivityForResult(intent, SEARCH);
    }

    @OnClick(R.id.plan_date_layout)
    public void planDateLayout(View view) {
        // The dialog is created with an empty title and localized accept and cancel labels.
        final SwitchDateTimeDialogFragment dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance(
                "",
                getResources().getString(R.string.aceptar),
                getResources().getString(R.string.cancelar)
        );

        // Assign values
        dateTimeDialogFragment.startAtCalendarView();

        dateTimeDialogFragment.set24HoursMode(true);
        // Opens on today at 00:00 in 24-hour mode, not on the date currently in fecha.
        dateTimeDialogFragment.setDefaultDateTime(new Date());
        dateTimeDialogFragment.setDefaultHourOfDay(0);
        dateTimeDialogFragment.setDefaultMinute(0);

        // Set listener for date
        dateTimeDialogFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                // Update textView
                updateLabel(date);
            }

            @Override
            public void onNegativeButtonClick(Date date) {
                // Cancel only closes the dialog; fecha and the label keep their values.
                dateTimeDialogFragment.dismiss();
            }
        });

        // Show
        dateTimeDialogFragment.show(getFragmentManager(), "dialog_time");
    }
}
