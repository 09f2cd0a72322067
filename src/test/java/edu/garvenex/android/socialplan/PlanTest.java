/*
 * Robolectric tests of a plan's life in MainActivity: creating an event or a group in
 * NuevoPlanFragment, viewing it in DetallePlanFragment, the owner's edits, joining and leaving a
 * group, and its comments. Each test seeds users and plans, starts MainActivity into main, then
 * drives the fragment in the content frame through the view, type, click and menu helpers; click
 * and menu run the looper so remote writes land before read() checks them. Dialogs and started
 * activities are answered by hand: pickDate fills the date dialog, searchPlace and photo feed
 * results back through result(), and confirm accepts the latest alert dialog. ShadowGeocoder is
 * reset before each test and given the places that test needs.
 */
package edu.garvenex.android.socialplan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;


import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.activities.planes.PlacesSearchActivity;
import edu.garvenex.android.socialplan.constants.AdapterEnum;
import edu.garvenex.android.socialplan.fragments.DetallePlanFragment;
import edu.garvenex.android.socialplan.fragments.HomeFragment;
import edu.garvenex.android.socialplan.fragments.NuevoPlanFragment;
import edu.garvenex.android.socialplan.fragments.RedFragment;
import edu.garvenex.android.socialplan.host.ShadowGeocoder;
import edu.garvenex.android.socialplan.models.Comentario;
import edu.garvenex.android.socialplan.models.Notificacion;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;
import edu.garvenex.android.socialplan.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new plan, its detail, the owner's edits, joining and comments. */
public class PlanTest extends AppTestCase {

    /**
     * Activity started by the current test; all the view helpers go through its content frame.
     */
    private MainActivity main;

    @Before
    public void noPlaces() {
        // Reset first so places added by earlier tests cannot answer this test's lookups.
        ShadowGeocoder.reset();
        // Found only by a latitude and longitude taken one for the other near Bilbao.
        lugar(null, "Mombasa", -4.04, 39.67);
    }

    @Test
    public void newGroupFromDrawerIsSavedRemotelyWithLocationAndLocally() {
        // A place at the user's own position, expected to fill the new plan's place field without
        // a search.
        lugar(null, "Bilbao", 43.26, -2.93);
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        main = startMain();
        // Called on the activity directly rather than through the drawer menu.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_nuevo_plan));
        idle();
        assertTrue(current() instanceof NuevoPlanFragment);
        assertEquals("Bilbao", text(R.id.plan_place));

        // The member limit is hidden for an event and appears once the switch turns the plan into
        // a group.
        assertEquals(View.GONE, view(R.id.plan_users_count).getVisibility());
        ((Switch) view(R.id.plan_switch)).setChecked(true);
        assertEquals(View.VISIBLE, view(R.id.plan_users_count).getVisibility());
        type(R.id.plan_users_count, "5");
        type(R.id.plan_title, "Surf");
        type(R.id.plan_description, "Olas en Sopela");
        // Comma-separated tags, expected to come back split and trimmed into a list.
        type(R.id.hashtag_edittext, "playa, verano");
        // Months are zero-based in Calendar and DatePicker, so 5 is June.
        Date fecha = pickDate(2030, 5, 15);
        photo();
        menu(R.id.action_save);

        // Exactly one child under grupos; its key is the new plan's id.
        String id = onlyKey("grupos");
        Plan p = read("grupos/" + id, Plan.class);
        assertEquals("Surf", p.getTitle());
        assertEquals("Olas en Sopela", p.getDescription());
        assertEquals(ana.getId(), p.getUserId());
        // The creator counts as the first member, and plan type 1 marks a group.
        assertEquals(1, p.getUsersCount());
        assertEquals(5, p.getUsersMax());
        assertEquals(1, p.getPlanType());
        assertEquals(Arrays.asList("playa", "verano"), p.getHash());
        assertEquals(fecha, p.getDate());
        assertNotNull(p.getImage());
        assertEquals(Arrays.asList(43.26, -2.93), read("grupos_location/" + id + "/l", List.class));
        // Nothing is written under eventos for a group.
        assertNull(read("eventos", Object.class));
        assertEquals("Surf", app.getDaoSession().getPlanDao().load(id).getTitle());
        // Saving replaces the new-plan screen with Home.
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void newPlanWithMissingFieldsIsRefusedUntilCompleteThenSavedAsEvent() {
        // No position, so the place field starts empty and has to be filled by a search.
        signedIn("ana@example.com", "Ana", null, null);
        main = startMain();
        // Opened from the network screen, whose floating button leads to the new-plan form.
        main.switchFragment(new RedFragment());
        idle();
        click(R.id.fab);
        assertTrue(current() instanceof NuevoPlanFragment);
        assertEquals("", text(R.id.plan_place));

        type(R.id.plan_description, "Cena en el puerto");
        menu(R.id.action_save);
        // Title and place are marked as missing while the filled description is not, and nothing
        // is written remotely or locally.
        assertNotNull(((TextView) view(R.id.plan_title)).getCompoundDrawables()[2]);
        assertNotNull(((TextView) view(R.id.plan_place)).getCompoundDrawables()[2]);
        assertNull(((TextView) view(R.id.plan_description)).getCompoundDrawables()[2]);
        assertEquals(app.getString(R.string.validacion_error), snackbar());
        assertNull(read("eventos", Object.class));
        assertNull(read("grupos", Object.class));
        assertEquals(0, app.getDaoSession().getPlanDao().count());

        type(R.id.plan_title, "Cena");
        // Typing a title clears its mark.
        assertNull(((TextView) view(R.id.plan_title)).getCompoundDrawables()[2]);
        searchPlace("Getxo", 43.35, -3.01);
        assertEquals("Getxo", text(R.id.plan_place));
        menu(R.id.action_save);

        String id = onlyKey("eventos");
        Plan p = read("eventos/" + id, Plan.class);
        assertEquals("Cena", p.getTitle());
        // An event: type 0 and no member limit.
        assertEquals(0, p.getPlanType());
        assertEquals(0, p.getUsersMax());
        // With no date picked the plan is dated one day (86 400 000 ms) from now, within a minute
        // either way.
        assertEquals(86400000L, p.getDate().getTime() - System.currentTimeMillis(), 60000L);
        assertEquals(Arrays.asList(43.35, -3.01), read("eventos_location/" + id + "/l", List.class));
        assertNull(read("grupos", Object.class));
        assertEquals(1, app.getDaoSession().getPlanDao().count());
    }

    @Test
    public void detailOpenedFromHomeListShowsThePlanAndGoesBackToIt() {
        // Premises is set here, and the detail shows it as the place instead of the locality;
        // tests with null premises see the locality.
        lugar("Sala BBK", "Bilbao", 43.26, -2.93);
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        Plan p = plan("eventos", ana.getId(), "Concierto", 2, 43.26, -2.93);
        // Stored as the string ImageUtils.convert returns; the detail must decode it back to a
        // bitmap 7 pixels wide.
        db().child("eventos/" + p.getId() + "/image").setValue(ImageUtils.convert(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888)));
        // A second user signs in after the owner, so the detail is seen by a non-owner: the fields
        // are read-only and the join button is hidden for an event.
        signedIn("luis@example.com", "Luis", 43.26, -2.93);
        // A location fix at the plan's position so that Home lists the event.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.26);
        fix.setLongitude(-2.93);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        main = startMain();

        // Opens the detail by clicking the first event row, as a user would.
        row(R.id.eventos_recycler_view, 0).performClick();
        idle();
        assertTrue(current() instanceof DetallePlanFragment);
        assertEquals("Concierto", text(R.id.plan_title));
        assertEquals(new SimpleDateFormat(app.getString(R.string.date_mask), new Locale("es")).format(p.getDate()), text(R.id.plan_date));
        assertEquals("Sala BBK", text(R.id.plan_place));
        // An event shows a like count rather than members, 1 here.
        assertEquals(app.getString(R.string.likes, "1"), text(R.id.plan_count));
        assertEquals(7, ((BitmapDrawable) ((ImageView) view(R.id.plan_image)).getDrawable()).getBitmap().getWidth());
        assertFalse(view(R.id.plan_title).isFocusable());
        assertEquals(View.GONE, view(R.id.unirse_button).getVisibility());

        // Up returns to Home on the events tab the row came from.
        menu(android.R.id.home);
        assertTrue(current() instanceof HomeFragment);
        assertEquals(0, ((TabHost) view(R.id.tab_host)).getCurrentTab());
    }

    @Test
    public void backFromDetailPicksTheListOfItsParentFragment() {
        lugar(null, "Getxo", 43.35, -3.01);
        Usuario ana = signedIn("ana@example.com", "Ana", 43.35, -3.01);
        Plan p = plan("grupos", ana.getId(), "Surf", 2, 43.35, -3.01);
        main = startMain();
        // The three arrays are paired by index: a detail opened with padres[i] as parent must
        // return on up to listas[i] showing tab pestanas[i].
        AdapterEnum[] padres = {AdapterEnum.HOME_EVENTOS, AdapterEnum.HOME_GRUPOS, AdapterEnum.RED_GRUPOS, AdapterEnum.RED_EVENTOS, AdapterEnum.RED_FAVS};
        Class<?>[] listas = {HomeFragment.class, HomeFragment.class, RedFragment.class, RedFragment.class, RedFragment.class};
        int[] pestanas = {0, 1, 0, 1, 2};
        for (int i = 0; i < padres.length; i++) {
            detail(p, "grupos", padres[i]);
            assertEquals("Getxo", text(R.id.plan_place));
            // A group shows its member count and limit through the asistiran string, here 1 and 3.
            assertEquals(app.getString(R.string.asistiran, "1", "3"), text(R.id.plan_count));
            menu(android.R.id.home);
            assertEquals(padres[i].name(), listas[i], current().getClass());
            assertEquals(padres[i].name(), pestanas[i], ((TabHost) view(R.id.tab_host)).getCurrentTab());
        }
    }

    @Test
    public void ownerEditsPlanOnlyAfterConfirmationAndWithRequiredFields() {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        Plan p = plan("eventos", ana.getId(), "Cena", 3, 43.26, -2.93);
        main = startMain();
        // The owner opening the detail gets editable fields.
        detail(p, "eventos", AdapterEnum.RED_EVENTOS);
        assertTrue(view(R.id.plan_title).isFocusable());

        // An empty title, saved and confirmed, fails validation and leaves the remote title
        // unchanged.
        type(R.id.plan_title, "");
        menu(R.id.action_save);
        confirm();
        assertNotNull(((TextView) view(R.id.plan_title)).getCompoundDrawables()[2]);
        assertEquals(app.getString(R.string.validacion_error), snackbar());
        assertEquals("Cena", read("eventos/" + p.getId() + "/title", String.class));

        type(R.id.plan_title, "Cena de verano");
        type(R.id.plan_description, "En la playa");
        Date fecha = pickDate(2031, 0, 20);
        // A new place is written to the location node at once, before the plan is saved.
        searchPlace("Sopela", 43.39, -2.98);
        assertEquals(Arrays.asList(43.39, -2.98), read("eventos_location/" + p.getId() + "/l", List.class));
        photo();
        // The photo is stored as soon as it is taken, also before saving.
        assertNotNull(read("eventos/" + p.getId() + "/image", String.class));

        // Saving asks for confirmation first; the title changes only after confirm().
        menu(R.id.action_save);
        assertEquals("Cena", read("eventos/" + p.getId() + "/title", String.class));
        confirm();
        Plan s = read("eventos/" + p.getId(), Plan.class);
        assertEquals("Cena de verano", s.getTitle());
        assertEquals("En la playa", s.getDescription());
        assertEquals(fecha, s.getDate());
        assertEquals(ana.getId(), s.getUserId());
        assertNotNull(s.getImage());
        // After the edit the screen goes back to the parent list, here the network screen.
        assertTrue(current() instanceof RedFragment);
    }

    @Test
    public void joiningAGroupNotifiesTheOwnerAndLeavingUndoesIt() {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        Plan p = plan("grupos", ana.getId(), "Surf", 2, 43.26, -2.93);
        Usuario luis = signedIn("luis@example.com", "Luis", 43.26, -2.93);
        // A plan with no stored location, and a member who joined after the plan was loaded.
        db().child("grupos_location/" + p.getId()).removeValue();
        // The remote count is raised to 2 while p keeps the count it was seeded with, so joining
        // must build on the remote value to reach 3.
        db().child("grupos/" + p.getId() + "/usersCount").setValue(2);
        main = startMain();
        detail(p, "grupos", AdapterEnum.HOME_GRUPOS);
        assertEquals(View.VISIBLE, view(R.id.unirse_button).getVisibility());
        assertEquals(app.getString(R.string.unirse), text(R.id.unirse_button));

        // Joining adds the user under usuarios, raises usersCount and writes one message of type 3
        // to the owner, also cached locally.
        click(R.id.unirse_button);
        String grupo = "grupos/" + p.getId();
        assertEquals(Boolean.TRUE, read(grupo + "/usuarios/" + luis.getId(), Boolean.class));
        assertEquals(Long.valueOf(3), read(grupo + "/usersCount", Long.class));
        Notificacion n = read("messages/" + onlyKey("messages"), Notificacion.class);
        assertEquals(ana.getId(), n.getName());
        assertEquals(3, n.getType());
        assertEquals(app.getString(R.string.evento_unir, "Luis", "Surf"), n.getText());
        assertEquals(1, app.getDaoSession().getNotificacionDao().count());
        assertEquals(app.getString(R.string.salir_grupo), text(R.id.unirse_button));

        // Leaving removes the member and lowers the count, but the message written on joining
        // stays.
        click(R.id.unirse_button);
        assertNull(read(grupo + "/usuarios", Object.class));
        assertEquals(Long.valueOf(2), read(grupo + "/usersCount", Long.class));
        assertEquals(1, read("messages", Map.class).size());
        assertEquals(app.getString(R.string.unirse), text(R.id.unirse_button));
    }

    @Test
    public void aFullGroupHidesJoinButLetsAMemberLeave() {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        Plan p = plan("grupos", ana.getId(), "Surf", 2, 43.26, -2.93);
        // Both the plan handed to the detail and the remote count are set to 3, which makes the
        // group full.
        p.setUsersCount(3);
        db().child("grupos/" + p.getId() + "/usersCount").setValue(3);
        Usuario luis = signedIn("luis@example.com", "Luis", 43.26, -2.93);
        main = startMain();
        detail(p, "grupos", AdapterEnum.HOME_GRUPOS);
        assertEquals(View.GONE, view(R.id.unirse_button).getVisibility());

        // Once the viewer is a member, the button comes back as leave although the group is still
        // full.
        db().child("grupos/" + p.getId() + "/usuarios/" + luis.getId()).setValue(true);
        detail(p, "grupos", AdapterEnum.HOME_GRUPOS);
        assertEquals(View.VISIBLE, view(R.id.unirse_button).getVisibility());
        assertEquals(app.getString(R.string.salir_grupo), text(R.id.unirse_button));
    }

    @Test
    public void commentsAreListedNewestFirstSendingNotifiesOwnerAndEmptyIsRefused() throws Exception {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        Plan p = plan("eventos", ana.getId(), "Concierto", 2, 43.26, -2.93);
        // Comment a is one hour old (3 600 000 ms) and b two hours, so newest first lists Segundo
        // before Primero.
        comment(p, "a", "Segundo", 3600000L);
        // Only comment a gets a user picture.
        db().child("comentarios/" + p.getId() + "/a/userImage").setValue(ImageUtils.convert(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888)));
        comment(p, "b", "Primero", 7200000L);
        Usuario luis = signedIn("luis@example.com", "Luis", 43.26, -2.93);
        main = startMain();
        detail(p, "eventos", AdapterEnum.HOME_EVENTOS);
        ((TabHost) view(R.id.tab_host)).setCurrentTab(1);
        idle();
        assertEquals(Arrays.asList("Segundo", "Primero"), comments());
        // The row that shows Segundo's picture, bound to Primero, who has none.
        RecyclerView lista = (RecyclerView) view(R.id.comentarios_recycler_view);
        RecyclerView.ViewHolder fila = lista.getChildViewHolder(row(R.id.comentarios_recycler_view, 0));
        ImageView foto = fila.itemView.findViewById(R.id.user_coment_image);
        assertTrue(foto.getDrawable() instanceof BitmapDrawable);
        // Rebinding the same holder to position 1 must swap the picture for the placeholder
        // instead of keeping the recycled one.
        lista.getAdapter().bindViewHolder(fila, 1);
        assertEquals(R.drawable.ic_user_placeholder, shadowOf(foto.getDrawable()).getCreatedFromResId());
        // Coming back to the tab keeps one listener on the comments.
        ((TabHost) view(R.id.tab_host)).setCurrentTab(0);
        ((TabHost) view(R.id.tab_host)).setCurrentTab(1);
        idle();
        assertEquals(1, listeners("comentarios/" + p.getId()));

        // An empty comment marks the field and writes nothing: the two seeded comments remain and
        // no message is sent.
        click(R.id.enviar_comentario);
        assertNotNull(((TextView) view(R.id.nuevo_comentario)).getCompoundDrawables()[2]);
        assertEquals(2, read("comentarios/" + p.getId(), Map.class).size());
        assertNull(read("messages", Object.class));

        type(R.id.nuevo_comentario, "Genial");
        click(R.id.enviar_comentario);
        // Sending stores the comment remotely and locally, clears the field, notifies the owner
        // with type 1 and lists the new comment first.
        Comentario c = read("comentarios/" + p.getId() + "/" + luis.getId() + "-2", Comentario.class);
        assertEquals("Genial", c.getComentario());
        assertEquals("Luis", c.getUserName());
        assertEquals("Genial", app.getDaoSession().getComentarioDao().load(c.getId()).getComentario());
        assertEquals("", text(R.id.nuevo_comentario));
        Notificacion n = read("messages/" + onlyKey("messages"), Notificacion.class);
        assertEquals(ana.getId(), n.getName());
        assertEquals(1, n.getType());
        assertEquals(app.getString(R.string.evento_coment, "Luis", "Concierto"), n.getText());
        assertEquals(Arrays.asList("Genial", "Segundo", "Primero"), comments());
        menu(android.R.id.home);
        // Leaving the detail removes its listener on the comments.
        assertEquals(0, listeners("comentarios/" + p.getId()));
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View view(int id) {
        return current().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    private String snackbar() {
        TextView t = main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Returns the single key under path, failing unless there is exactly one; this is how tests
     * learn ids generated on write.
     */
    private String onlyKey(String path) {
        Map<?, ?> map = read(path, Map.class);
        assertEquals(1, map.size());
        return (String) map.keySet().iterator().next();
    }

    /**
     * Adds a geocoder result with the given premises and locality; premises may be null.
     */
    private static void lugar(String premises, String locality, double lat, double lon) {
        Address a = new Address(Locale.getDefault());
        a.setPremises(premises);
        a.setLocality(locality);
        a.setLatitude(lat);
        a.setLongitude(lon);
        ShadowGeocoder.addLugar(a);
    }

    /** Shows the detail with the bundle PlanesRecyclerViewAdapter builds for a row. */
    private void detail(Plan p, String type, AdapterEnum parent) {
        Bundle b = new Bundle();
        b.putSerializable("plan", p);
        b.putString("type", type);
        b.putString("typeLocation", type + "_location");
        b.putInt("parentFragment", parent.getId());
        Fragment f = new DetallePlanFragment();
        f.setArguments(b);
        // Shown with switchFragmentToUp, so the up item leads back to the parent list.
        main.switchFragmentToUp(f);
        idle();
    }

    /** The plan's picker: sets the date on its DatePicker (time 00:00) and accepts. */
    private Date pickDate(int year, int month, int day) {
        click(R.id.plan_date_layout);
        // The picker is a DialogFragment tagged dialog_time; its AlertDialog holds the DatePicker,
        // found by walking its view tree.
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_time");
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) f.getDialog();
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // clear() zeroes every field first, so seconds and milliseconds are 0 and the Date equals
        // one stored at midnight.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 0, 0);
        return c.getTime();
    }

    /**
     * Depth-first search of the view tree for the first view of the given type, or null when there
     * is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * The place row starts PlacesSearchActivity, whose result is answered with the same extras
     * that activity returns.
     */
    private void searchPlace(String nombre, double lat, double lon) {
        click(R.id.plan_place_layout);
        result(PlacesSearchActivity.class, new Intent().putExtra("lugar", nombre).putExtra("latitud", lat).putExtra("longitud", lon));
    }

    /** The camera choice of the image dialog, answered with a thumbnail. */
    private void photo() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.plan_image);
        // Item 1 of the image dialog is the camera; the started activity is not checked, and its
        // result carries the bitmap under data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        result(null, new Intent().putExtra("data", Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888)));
    }

    private void result(Class<?> expected, Intent data) {
        // Takes the next activity main started and answers it with RESULT_OK; a null expected
        // class skips the target check.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (expected != null) {
            assertEquals(expected.getName(), started.getComponent().getClassName());
        }
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
        idle();
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private View row(int recyclerId, int position) {
        RecyclerView rv = (RecyclerView) view(recyclerId);
        // A RecyclerView creates holders only through layout, so it is measured and laid out at
        // 1080 × 1920 before asking for the holder at position; a row that does not fit gives null
        // and then fails with an exception.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads each comment's text in adapter order, laying the rows out through row().
     */
    private List<String> comments() {
        List<String> textos = new ArrayList<>();
        int n = ((RecyclerView) view(R.id.comentarios_recycler_view)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            textos.add(((TextView) row(R.id.comentarios_recycler_view, i).findViewById(R.id.coment)).getText().toString());
        }
        return textos;
    }

    /**
     * Writes a comment under p's comments, dated age milliseconds in the past.
     */
    private void comment(Plan p, String key, String texto, long age) {
        Comentario c = new Comentario(key);
        c.setComentario(texto);
        c.setUserName("Otro");
        c.setDate(new Date(System.currentTimeMillis() - age));
        c.setPlanId(p.getId());
        db().child("comentarios/" + p.getId() + "/" + key).setValue(c);
    }
}
