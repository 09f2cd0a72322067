/*
 * Shows one plan in a dialog-style fragment with an information tab and a comments tab, and lets
 * the plan's owner edit it. onCreateView reads the plan, its database node name (type), its
 * location node name (typeLocation) and a parent id from the arguments. It fills the fields,
 * starts a GeoFire lookup for the place, and makes the fields editable only when the stored userId
 * matches the plan owner. For group plans owned by someone else, one read of the membership node
 * sets the join/leave button and the shared unirse flag. Image, place, date, text and comment
 * changes are written to the realtime database, and the options menu returns to a Home or Red
 * fragment chosen by parentFragment.
 */
package edu.garvenex.android.socialplan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.LocationCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.squareup.picasso.Picasso;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.activities.planes.PlacesSearchActivity;
import edu.garvenex.android.socialplan.adapters.ComentariosRecyclerViewAdapter;
import edu.garvenex.android.socialplan.application.App;
import edu.garvenex.android.socialplan.constants.AdapterEnum;
import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.constants.TipoLoginUserEnum;
import edu.garvenex.android.socialplan.constants.TipoNotificacionesEnum;
import edu.garvenex.android.socialplan.models.Comentario;
import edu.garvenex.android.socialplan.models.DaoSession;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.utils.ImageUtils;
import edu.garvenex.android.socialplan.utils.NotificationUtils;
import edu.garvenex.android.socialplan.utils.ValidacionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A DialogFragment that also listens to its own TabHost. Most fields are filled in onCreateView
 * and then read by the click handlers, activity results and menu callbacks further down.
 */
public class DetallePlanFragment extends DialogFragment implements TabHost.OnTabChangeListener {
    private static String TAG = "DetallePlanFragment";

    /**
     * Request code for the runtime camera permission. It comes back in onRequestPermissionsResult,
     * a separate channel from the GALLERY, CAMERA and SEARCH activity request codes.
     */
    private final int MY_CAMERA_REQUEST_CODE = 100;
    @BindView(R.id.tab_host)
    TabHost tabs;

    @BindView(R.id.plan_title)
    EditText planTitle;

    @BindView(R.id.plan_description)
    EditText planDescription;

    @BindView(R.id.plan_image)
    ImageView planImage;

    @BindView(R.id.plan_date)
    TextView planDate;

    @BindView(R.id.plan_place)
    TextView planPlace;

    @BindView(R.id.plan_count)
    TextView planCount;

    @BindView(R.id.nuevo_comentario)
    EditText nuevoComentario;

    @BindView(R.id.unirse_button)
    Button unirseButton;

    @BindView(R.id.comentarios_recycler_view)
    RecyclerView comentariosRV;

    @BindView(R.id.user_image)
    ImageView userImage;

    @BindView(R.id.plan_date_layout)
    RelativeLayout planDateLayout;

    @BindView(R.id.plan_place_layout)
    RelativeLayout planPlaceLayout;

    @BindView(R.id.arrow_date)
    ImageView arrowDate;

    @BindView(R.id.arrow_place)
    ImageView arrowPlace;

    /**
     * Database child under which the plan lives (root/type/planId). It is compared with
     * FirebaseDBEnum.GRUPOS to pick group-only behaviour such as the join button and the
     * attendance count.
     */
    private String type;
    /**
     * Database child holding the GeoFire locations keyed by plan id, used both to read the place
     * and to write a newly chosen one.
     */
    private String typeLocation;
    /**
     * Date picked in the date dialog. It stays null until a date is accepted, and modifyPlan only
     * overwrites the plan's date when it is non-null.
     */
    private Date fecha;
    /**
     * Coordinates returned by the place search. A value of 0 in either one keeps the GeoFire
     * location from being written.
     */
    private double latitud;
    private double longitud;
    /**
     * An AdapterEnum id passed on in the arguments. It decides whether leaving this screen goes to
     * HomeFragment or RedFragment, and it is handed on to that fragment.
     */
    private int parentFragment;
    /**
     * Join/leave state for the button: true means the next tap joins the group, false means it
     * leaves.
     */
    private boolean unirse;

    private Plan plan;
    /**
     * Current user's id, read from preferences under "userId" with "" as the default. It is
     * compared with the plan's owner id to decide editing rights, menu items and notifications.
     */
    private String userId;
    private Usuario usuario;

    private SharedPreferences prefs;
    private DaoSession daoSession;

    /**
     * Activity request codes passed to startActivityForResult and matched in onActivityResult to
     * tell a gallery pick, a camera shot and a place search apart.
     */
    private int GALLERY = 1, CAMERA = 2, SEARCH = 3;
    /**
     * String form of the last chosen image, produced by ImageUtils.convert. It is copied into the
     * plan only when non-null.
     */
    private String userImageB64;

    private DatabaseReference realtimeDB;

    private ComentariosRecyclerViewAdapter comentariosAdapter;

    /**
     * Last comment list received from the comments listener, newest first. Its size becomes the
     * numeric suffix of the next comment id in enviarAction, so it stays null until the comments
     * tab has been opened.
     */
    private List<Comentario> lista;

    /** The comments tab's listeners, replaced on each visit to the tab. */
    private Query comentariosQuery;
    private ValueEventListener comentariosListener;
    private TextWatcher comentarioWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not run for this fragment and the owner's
        // save item would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detalle_plan, container, false);

        // Binds the annotated view fields and click handlers. It must run before any of those
        // fields is touched below.
        ButterKnife.bind(this, rootView);

        // Builds a white copy of the platform close icon for the toolbar's up button. The drawable
        // is wrapped first so the tint works on older API levels.
        Drawable toggle = ResourcesCompat.getDrawable(getResources(),
                android.R.drawable.ic_menu_close_clear_cancel, null);
        toggle = DrawableCompat.wrap(toggle);
        DrawableCompat.setTint(toggle, Color.WHITE);

        ((MainActivity) getActivity()).toggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).toggle.setHomeAsUpIndicator(toggle);
        ((MainActivity) getActivity()).toggle.syncState();

        // Installs the activity's toolbar as the action bar with the home button shown. A tap on
        // that button reaches onOptionsItemSelected as android.R.id.home.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(((MainActivity) getActivity()).toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.detalle));

        // The tabs are set up before the data is read. The comments tab loads its data lazily in
        // onTabChanged, not here.
        prepareTabs();

        // Argument keys expected: "plan" (a Serializable Plan), "type", "typeLocation" and
        // "parentFragment".
        Bundle bundle = getArguments();

        plan = (Plan) bundle.getSerializable("plan");
        type = bundle.getString("type");
        typeLocation = bundle.getString("typeLocation");
        parentFragment = bundle.getInt("parentFragment");

        prefs =  ((App) getActivity().getApplication()).getPrefs();
        realtimeDB = ((App) getActivity().getApplication()).getRealtimeDB();
        daoSession = ((App) getActivity().getApplication()).getDaoSession();

        usuario = daoSession.getUsuarioDao().load(userId);

        planTitle.setText(plan!=null?plan.getTitle():"");

        // The image field is decoded only when the plan has one, so the layout's default image
        // stays otherwise.
        if (plan.getImage() != null) {
            Bitmap bitmap = ImageUtils.convert(plan!=null?plan.getImage():"");
            planImage.setImageBitmap(bitmap);
        }

        planDate.setText(getDate(plan!=null?plan.getDate():new Date()));

        planDescription.setText(plan!=null?plan.getDescription():"");

        // Group plans show attendees against the maximum, for example 3 of 10. Any other type
        // shows the same usersCount as a like count.
        if (FirebaseDBEnum.GRUPOS.getType().equals(type)) {
            planCount.setText(getResources().getString(R.string.asistiran, String.valueOf(plan.getUsersCount()), String.valueOf(plan.getUsersMax())));
        } else {
            planCount.setText(getResources().getString(R.string.likes, String.valueOf(plan.getUsersCount())));
        }

        // Asynchronous: the place text is filled later by the GeoFire callback.
        getPlace();

        // The adapter starts empty and receives data only once the comments tab is selected.
        comentariosAdapter = new ComentariosRecyclerViewAdapter(getContext(), new ArrayList<>());
        comentariosRV.setAdapter(comentariosAdapter);

        userId = prefs.getString("userId", "");

        // For the owner, each watcher clears the error icon that ValidacionUtils.hayErrorEditText
        // puts on a field, as soon as its text changes. Anyone else gets every input made inert
        // and the arrows hidden.
        if (userId.equals(plan.getUserId())) {
            planDescription.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Reset errors.
                    planDescription.setCompoundDrawables(null, null, null, null);
                }
            });

            planTitle.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Reset errors.
                    planTitle.setCompoundDrawables(null, null, null, null);
                }
            });
        } else {
            planTitle.setFocusable(false);
            planTitle.setClickable(false);
            planDescription.setFocusable(false);
            planDescription.setClickable(false);
            // Removing the key listener stops typing even if the field still gets focus some other
            // way.
            planDescription.setKeyListener(null);
            planDate.setFocusable(false);
            planDate.setClickable(false);
            planPlace.setFocusable(false);
            planPlace.setClickable(false);
            planImage.setFocusable(false);
            planImage.setClickable(false);
            planDateLayout.setClickable(false);
            planPlaceLayout.setClickable(false);
            arrowDate.setVisibility(View.GONE);
            arrowPlace.setVisibility(View.GONE);
        }

        // The join button exists only for group plans that belong to someone else. In every other
        // case it is hidden below.
        if (FirebaseDBEnum.GRUPOS.getType().equals(type) && !userId.equals(plan.getUserId())) {

            // A full group hides the button at first. The membership read below shows it again for
            // a current member, so a member can still leave a full group.
            if (plan.getUsersMax() == plan.getUsersCount()) {
                unirseButton.setVisibility(View.GONE);
            } else {
                unirseButton.setVisibility(View.VISIBLE);
            }

            // Membership is stored as type/planId/USUARIOS/userId, and the existence of that child
            // is what the read checks.
            DatabaseReference users = realtimeDB.child(type).child(plan.getId()).child(FirebaseDBEnum.USUARIOS.getType());

            Query query = users.child(userId);
            // A one-time read: the label and flag are not refreshed if membership changes
            // elsewhere while the screen is open.
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The user is already a member, so the button turns into a leave action.
                    if (dataSnapshot.exists()) {
                        unirseButton.setText(getResources().getString(R.string.salir_grupo));
                        unirse = false;

                        if (plan.getUsersMax() == plan.getUsersCount()) {
                            unirseButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        unirseButton.setText(getResources().getString(R.string.unirse));
                        unirse = true;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.out.println("onCancelled");
                    unirseButton.setVisibility(View.VISIBLE);
                    // The button keeps its join label, so a tap joins.
                    unirse = true;
                }
            });
        } else {
            unirseButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Creates two tabs tagged "informacion" and "comentarios", each backed by a layout child.
     * onTabChanged compares against those exact tags, and setCurrentTab(0) opens on the
     * information tab.
     */
    private void prepareTabs() {

        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec("informacion");
        spec.setContent(R.id.tab_informacion);
        spec.setIndicator(getResources().getString(R.string.informacion));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("comentarios");
        spec.setContent(R.id.tab_comentarios);
        spec.setIndicator(getResources().getString(R.string.comentarios));
        tabs.addTab(spec);

        tabs.setOnTabChangedListener(this);
        tabs.setCurrentTab(0);
    }

    @Override
    public void onTabChanged(String tabId) {
        // The information tab needs no loading. Any other tag is treated as the comments tab.
        if (tabId.equals("informacion")) {
            Log.d(TAG, tabId);
        } else {
            Log.d(TAG, tabId);

            // Shows the current user's photo beside the comment box. For a FACEBOOK login the
            // photo value goes to Picasso to load, and for any other login it is decoded with
            // ImageUtils.
            Usuario usuario = daoSession.getUsuarioDao().load(userId);

            if (usuario.getPhoto() != null) {
                if (usuario.getLoginType() != null && usuario.getLoginType().longValue() == TipoLoginUserEnum.FACEBOOK.getId()) {
                    Picasso.with(getContext()).load(usuario.getPhoto()).into(userImage);
                } else {
                    Bitmap bitmap = ImageUtils.convert(usuario.getPhoto());
                    userImage.setImageBitmap(bitmap);
                }
            }

            // Children are ordered by date/time ascending and then reversed, so the newest comment
            // comes first. For example, times 10, 20, 30 are shown as 30, 20, 10. An empty result
            // leaves the adapter as it was. The previous visit's listener and watcher are removed.
            if (comentariosListener != null) {
                comentariosQuery.removeEventListener(comentariosListener);
            }
            nuevoComentario.removeTextChangedListener(comentarioWatcher);
            // Comments live under COMENTARIOS/planId and are sorted on the nested "date/time"
            // child.
            comentariosQuery = realtimeDB.child(FirebaseDBEnum.COMENTARIOS.getType()).child(plan.getId()).orderByChild("date/time");
            comentariosListener = comentariosQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each change delivers the whole child set, so the list is rebuilt from
                    // scratch each time rather than patched.
                    lista = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Comentario comentario = postSnapshot.getValue(Comentario.class);
                        lista.add(comentario);
                    }

                    if (!lista.isEmpty()) {
                        Collections.reverse(lista);
                        comentariosAdapter.addItem(lista);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.out.println("onCancelled");
                }
            });

            nuevoComentario.addTextChangedListener(comentarioWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Reset errors.
                    nuevoComentario.setCompoundDrawables(null, null, null, null);
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The comments listener lives as long as this view; the tab registers it again.
        if (comentariosListener != null) {
            comentariosQuery.removeEventListener(comentariosListener);
        }
    }

    /**
     * Formats a date with the pattern from the date_mask resource, using a Spanish locale.
     * updateLabel uses the same pattern, so a picked date looks like the loaded one.
     */
    private String getDate(Date date) {
        String myFormat = getResources().getString(R.string.date_mask);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("es"));

        return sdf.format(date);
    }

    /**
     * Looks up the plan's GeoFire location under typeLocation and reverse-geocodes it to at most
     * one address. The premises name is shown when it is non-empty, otherwise the locality. The
     * coordinates are stored on the in-memory plan only.
     */
    private void getPlace() {
        GeoFire geoFire = new GeoFire(realtimeDB.child(typeLocation));
        geoFire.getLocation(plan.getId(), new LocationCallback() {
            @Override
            public void onLocationResult(String key, GeoLocation location) {
                // A plan with no stored location keeps its place text.
                if (location == null) {
                    return;
                }
                Geocoder geo = new Geocoder(getContext());
                try {
                    // getFromLocation can throw IOException. The catch below then skips the
                    // coordinate copy, because that copy follows inside the try.
                    List<Address> lista = geo.getFromLocation(location.latitude, location.longitude, 1);
                    if (lista != null && !lista.isEmpty()) {
                        if (lista.get(0).getPremises() != null && !"".equals(lista.get(0).getPremises())) {
                            planPlace.setText(lista.get(0).getPremises());
                        } else {
                            planPlace.setText(lista.get(0).getLocality());
                        }

                    }

                    // The coordinates are kept even when the geocoder found no address and the
                    // place text did not change.
                    plan.setLatitud(location.latitude);
                    plan.setLongitud(location.longitude);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @OnClick(R.id.unirse_button)
    public void unirseAction(View view) {

        // Reloaded here so the notification can carry the user's current name.
        usuario = daoSession.getUsuarioDao().load(userId);

        // Joining sets users/<userId> to true, then has the server add one to usersCount, and
        // notifies the plan owner. The local plan's count is raised by one too.
        if (unirse) {
            DatabaseReference users = realtimeDB.child(type).child(plan.getId()).child(FirebaseDBEnum.USUARIOS.getType());

            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put(userId, true);

            users.updateChildren(childUpdates);

            childUpdates = new HashMap<>();
            // The local count and the server count are changed separately. The server uses an
            // atomic increment, so simultaneous joins are all counted, while the local copy only
            // updates the button logic. For example, a local count of 3 becomes 4.
            int usersCount = plan.getUsersCount();

            usersCount++;

            childUpdates.put("usersCount", ServerValue.increment(1));

            realtimeDB.child(type).child(plan.getId()).updateChildren(childUpdates);

            plan.setUsersCount(usersCount);

            unirseButton.setText(getResources().getString(R.string.salir_grupo));

            unirse = false;

            String message = getResources().getString(R.string.evento_unir, usuario.getName(), plan.getTitle());
            NotificationUtils.sendNotificationToUser(plan.getUserId(), message, TipoNotificacionesEnum.JOIN.getId(), realtimeDB, daoSession);

        } else {
            // Leaving removes the membership key and has the server take one from the count. No
            // notification is sent.
            DatabaseReference users = realtimeDB.child(type).child(plan.getId()).child(FirebaseDBEnum.USUARIOS.getType()).child(userId);
            users.removeValue();

            Map<String, Object> childUpdates = new HashMap<>();
            int usersCount = plan.getUsersCount();

            // Mirror of the join case: for example, a local count of 4 becomes 3 while the server
            // applies -1.
            usersCount--;

            childUpdates.put("usersCount", ServerValue.increment(-1));

            realtimeDB.child(type).child(plan.getId()).updateChildren(childUpdates);

            plan.setUsersCount(usersCount);

            unirseButton.setText(getResources().getString(R.string.unirse));
            unirse = true;
        }

    }

    /**
     * Sends a comment when ValidacionUtils.isRequired accepts the text. The id is the user's id, a
     * dash and the current comment count, for example "u1-5" when five comments are shown, or
     * "u1-0" if the comments tab was never opened.
     */
    @OnClick(R.id.enviar_comentario)
    public void enviarAction(View view) {

        usuario = daoSession.getUsuarioDao().load(userId);

        if (ValidacionUtils.isRequired(nuevoComentario.getText().toString())) {

            Comentario comentario = new Comentario();
            comentario.setComentario(nuevoComentario.getText().toString());

            if (usuario != null && usuario.getPhoto() != null) {
                comentario.setUserImage(usuario.getPhoto());
            }

            // The name and login type are stored with the comment so the list can show the
            // author's photo the same way onTabChanged does, with Picasso or a decoded image.
            comentario.setUserName(usuario.getName());

            comentario.setLoginType(usuario.getLoginType());

            String comentId = "0";
            if (lista!= null) {
                comentId = String.valueOf(lista.size());
            }

            comentario.setId(usuario.getId() + "-" + comentId);
            comentario.setDate(new Date());
            comentario.setPlanId(plan.getId());

            // Written to COMENTARIOS/planId/commentId, which fires the comments listener if the
            // tab is open, and saved to the local DAO under the same id. insertOrReplace
            // overwrites a row with an equal id.
            realtimeDB.child(FirebaseDBEnum.COMENTARIOS.getType()).child(plan.getId()).child(comentario.getId()).setValue(comentario);

            daoSession.getComentarioDao().insertOrReplace(comentario);

            nuevoComentario.setText("");

            // The owner is not notified of comments they write on their own plan.
            if (!userId.equals(plan.getUserId())) {

                String message = getResources().getString(R.string.evento_coment, usuario.getName(), plan.getTitle());
                NotificationUtils.sendNotificationToUser(plan.getUserId(), message, TipoNotificacionesEnum.COMENT.getId(), realtimeDB, daoSession);
            }

            // Hides the keyboard using the window token of the tapped view.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            Snackbar.make(view, getResources().getString(R.string.comentario_enviado), Snackbar.LENGTH_LONG).show();

        } else {
            // Marks the empty field with an error icon. The watcher from onTabChanged clears it on
            // the next edit.
            ValidacionUtils.hayErrorEditText(getResources(), nuevoComentario);
            Snackbar.make(view, getResources().getString(R.string.validacion_error), Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Offers two choices: index 0 opens the gallery and index 1 the camera, matching the array
     * order.
     */
    @OnClick(R.id.plan_image)
    public void planImageButton (View view) {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle(getResources().getString(R.string.seleccionar_opcion));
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

        // When the permission is missing, it is requested first, and onRequestPermissionsResult
        // starts the camera if it is granted. Otherwise the camera starts at once.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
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
                // The permission state is checked again instead of reading grantResults, so the
                // camera starts only if the permission is now held.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CAMERA);
                } else {
                    Log.d(TAG, "Deny permission");
                }
                return;
            }
        }
    }

    /**
     * A cancelled result is ignored. A gallery pick is decoded, scaled to 200x200 without keeping
     * the aspect ratio, shown, converted and written with the rest of the plan. A camera result
     * uses the thumbnail in the "data" extra. A search result sets the place text from "lugar" and
     * writes the GeoFire location.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == GALLERY) {
                if (data != null) {
                    Uri contentURI = data.getData();
                    try {
                        InputStream imageStream = getContext().getContentResolver().openInputStream(contentURI);
                        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        planImage.setImageBitmap(bitmap);
                        userImageB64 = ImageUtils.convert(bitmap);

                        if (userImageB64 != null) {
                            plan.setImage(userImageB64);
                        }

                        // The whole map from plan.toMap() is written to type/planId, so any other
                        // in-memory changes to the plan are sent as well.
                        realtimeDB.child(type).child(plan.getId()).updateChildren(plan.toMap());

                        Snackbar.make(getView(), getResources().getString(R.string.foto_plan_act), Snackbar.LENGTH_LONG).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CAMERA) {
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                planImage.setImageBitmap(thumbnail);
                userImageB64 = ImageUtils.convert(thumbnail);

                if (userImageB64 != null) {
                    plan.setImage(userImageB64);
                }

                realtimeDB.child(type).child(plan.getId()).updateChildren(plan.toMap());
                Snackbar.make(getView(), getResources().getString(R.string.foto_plan_act), Snackbar.LENGTH_LONG).show();
            } else if (requestCode == SEARCH) {
                String lugar = (String) data.getExtras().get("lugar");
                planPlace.setText(lugar);

                latitud = (double) data.getExtras().get("latitud");
                longitud = (double) data.getExtras().get("longitud");

                // The location is written only when both coordinates are non-zero. For example,
                // latitude 0 with longitude 5 is not stored, although the place text was already
                // updated.
                if (latitud != 0 && longitud != 0) {

                    GeoFire geoFire = new GeoFire(realtimeDB.child(typeLocation));
                    geoFire.setLocation(plan.getId(), new GeoLocation(latitud, longitud));

                    Snackbar.make(getView(), getResources().getString(R.string.lugar_plan_act), Snackbar.LENGTH_LONG).show();
                }
                Log.d(TAG, lugar);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog window has no title bar when this fragment is shown as a dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first leaves only this screen's items. The save item is added only for
        // the plan's owner, and its icon is tinted white.
        menu.clear();

        if (userId.equals(plan.getUserId())) {
            getActivity().getMenuInflater().inflate(R.menu.menu_dialog, menu);

            MenuItem saveItem = menu.findItem(R.id.action_save);
            Drawable newIcon = saveItem.getIcon();

            newIcon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            saveItem.setIcon(newIcon);

            newIcon.mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The destination is built before checking the item: HomeFragment for HOME_EVENTOS or
     * HOME_GRUPOS parents, RedFragment otherwise, and it receives parentFragment. Save confirms
     * and writes before going there, the home button goes there directly, and any other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();


        Fragment fragment;

        Bundle bundle = new Bundle();
        bundle.putInt("parentFragment", parentFragment);

        if (parentFragment == AdapterEnum.HOME_EVENTOS.getId() || parentFragment == AdapterEnum.HOME_GRUPOS.getId()) {
            fragment = new HomeFragment();
        } else {
            fragment = new RedFragment();
        }

        fragment.setArguments(bundle);

        if (id == R.id.action_save) {
            modifyPlan(fragment);
        } else if (id == android.R.id.home) {
            switchContent(fragment);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Asks for confirmation. On yes, the title and description are both checked so that each empty
     * one gets its error mark. If either fails, a snackbar is shown and the screen stays.
     * Otherwise the plan is updated, written to type/planId, and the app returns to the
     * destination fragment.
     */
    private void modifyPlan(Fragment fragment) {
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }

        builder.setTitle(getResources().getString(R.string.informacion))
                .setMessage(getResources().getString(R.string.modificar_plan_info))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        boolean error = false;

                        if (!ValidacionUtils.isRequired(planTitle.getText().toString())) {
                            ValidacionUtils.hayErrorEditText(getResources(), planTitle);
                            error = true;
                        }

                        if (!ValidacionUtils.isRequired(planDescription.getText().toString())) {
                            ValidacionUtils.hayErrorEditText(getResources(), planDescription);
                            error = true;
                        }

                        if (error) {
                            Snackbar.make(getView(), getResources().getString(R.string.validacion_error), Snackbar.LENGTH_LONG).show();
                        } else {
                            plan.setTitle(planTitle.getText().toString());
                            plan.setDescription(planDescription.getText().toString());

                            // The date changes only when one was picked in this session. Otherwise
                            // the loaded date is written back unchanged.
                            if (fecha != null) {
                                plan.setDate(fecha);
                            }

                            realtimeDB.child(type).child(plan.getId()).updateChildren(plan.toMap());

                            Snackbar.make(getView(), getResources().getString(R.string.actualizado), Snackbar.LENGTH_LONG).show();

                            switchContent(fragment);
                        }
                    }})
                .setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * Shows the picked date and remembers it in fecha. Nothing is written to the database until
     * the owner saves.
     */
    private void updateLabel(Date date) {
        String myFormat = getResources().getString(R.string.date_mask);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("es"));

        planDate.setText(sdf.format(date));
        fecha = date;
    }

    /**
     * Assumes the fragment is attached to MainActivity, which performs the fragment switch.
     */
    private void switchContent(Fragment fragment) {
        // Pasar a la siguiente pagina
        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.switchFragment(fragment);
    }


    /**
     * Opens the place search. Its result returns with the SEARCH code and the "lugar", "latitud"
     * and "longitud" extras.
     */
    @OnClick(R.id.plan_place_layout)
    public void planPlaceLayout (View view) {
        Intent intent = new Intent(getActivity(), PlacesSearchActivity.class);
        startActivityForResult(intent, SEARCH);
    }

    /**
     * Opens a date-time picker in 24-hour mode, starting on the calendar view. Accepting passes
     * the chosen date to updateLabel, and cancelling only dismisses the dialog.
     */
    @OnClick(R.id.plan_date_layout)
    public void planDateLayout (View view) {
        SwitchDateTimeDialogFragment dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance(
                "",
                getResources().getString(R.string.aceptar),
                getResources().getString(R.string.cancelar)
        );
        dateTimeDialogFragment.startAtCalendarView();
        dateTimeDialogFragment.set24HoursMode(true);

        dateTimeDialogFragment.setOnButtonClickListener(
                new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(Date date) {
                        updateLabel(date);
                    }

                    @Override
                    public void onNegativeButtonClick(Date date) {
                        dateTimeDialogFragment.dismiss();
                    }
                });

        dateTimeDialogFragment.setDefaultDateTime(new Date());
        dateTimeDialogFragment.setDefaultHourOfDay(0);
        dateTimeDialogFragment.setDefaultMinute(0);
        dateTimeDialogFragment.show(getFragmentManager(), "dialog_time");
    }
}
