/*
 * Robolectric tests that drive the home lists, the Red screen's tabs and the notifications screen
 * through clicks, swipes and refreshes, then check both the rows on screen and what the database
 * holds. Each test writes its data through the base class helpers before it starts the main
 * activity or switches to a fragment. The private helpers lay a RecyclerView out at a fixed 480 by
 * 1600 size so its rows get holders, read the first text of each row, find a plan row by title,
 * fake a leftward drag and call the refresh listener directly.
 */
package edu.garvenex.android.socialplan;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;


import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.fragments.NotificacionesFragment;
import edu.garvenex.android.socialplan.fragments.RedFragment;
import edu.garvenex.android.socialplan.holders.PlanHolder;
import edu.garvenex.android.socialplan.models.Notificacion;
import edu.garvenex.android.socialplan.models.Plan;
import edu.garvenex.android.socialplan.models.Usuario;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Likes in the lists, the Red screen and the notifications. */
public class RedTest extends AppTestCase {

    @Test
    public void likeAndUnlikeAnEventInHome() {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        Plan evento = plan("eventos", "creador", "Concierto", 3, 43.27, -2.94);
        // Ana's own event, whose row must hide the likes section that another creator's event
        // shows.
        plan("eventos", ana.getId(), "Propio", 3, 43.27, -2.94);
        MainActivity main = startMain();
        RecyclerView rv = list(main, R.id.eventos_recycler_view);
        assertEquals(View.GONE, row(rv, "Propio").getLikesLayout().getVisibility());
        PlanHolder row = row(rv, "Concierto");
        assertEquals(View.VISIBLE, row.getLikesLayout().getVisibility());
        String base = "eventos/" + evento.getId();
        // Somebody else liked it after the list was loaded.
        db().child(base + "/usersCount").setValue(2);

        // The row then reads 2 while the stored counter goes from the externally written 2 to 3,
        // so the increment is applied to the stored value and not to the count the row loaded.
        row.getLikeButton().performClick();
        idle();
        assertEquals("2", row.getLikesCountEvento().getText().toString());
        assertEquals(true, read(base + "/usuarios/" + ana.getId(), Object.class));
        assertEquals(3, ((Number) read(base + "/usersCount", Object.class)).intValue());
        // The like also leaves exactly one message, addressed by name to the event's creator, with
        // type 2 and the like text built from Ana's name and the title.
        Map<?, ?> mensaje = (Map<?, ?>) only(read("messages", Object.class));
        assertEquals("creador", mensaje.get("name"));
        assertEquals(2, ((Number) mensaje.get("type")).intValue());
        assertEquals(app.getString(R.string.evento_like, "Ana", "Concierto"), mensaje.get("text"));

        // Unliking reverses the count both ways (row 1, stored 2) and removes Ana's entry, while
        // the one earlier message stays and no new one is added.
        row.getLikeButton().performClick();
        idle();
        assertEquals("1", row.getLikesCountEvento().getText().toString());
        assertNull(read(base + "/usuarios", Object.class));
        assertEquals(2, ((Number) read(base + "/usersCount", Object.class)).intValue());
        assertEquals(1, ((Map<?, ?>) read("messages", Object.class)).size());
    }

    @Test
    public void aRowBoundToAnotherEventLikesOnlyThatEvent() {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        Plan primero = plan("eventos", "creador", "Primero", 3, 43.27, -2.94);
        Plan segundo = plan("eventos", "creador", "Segundo", 3, 43.27, -2.94);
        RecyclerView rv = list(startMain(), R.id.eventos_recycler_view);
        PlanHolder row = row(rv, "Primero");
        // Rebinding the Primero holder to Segundo's position imitates a recycled row, so its
        // clicks must act on the event it was last bound to.
        rv.getAdapter().bindViewHolder(row, row(rv, "Segundo").getAdapterPosition());

        // Tapped before the server has said whether Segundo is liked.
        row.getLikeButton().performClick();
        idle();
        assertNull(read("eventos/" + primero.getId() + "/usuarios", Object.class));
        // After two taps Segundo holds Ana's like and Primero was never written to.
        row.getLikeButton().performClick();
        idle();
        assertEquals(true, read("eventos/" + segundo.getId() + "/usuarios/" + ana.getId(), Object.class));
        assertNull(read("eventos/" + primero.getId() + "/usuarios", Object.class));
    }

    @Test
    public void redTabsListOwnAndFavouritePlansAndSwipeDeletesFromTheShownTab() {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        String uid = ana.getId();
        // A group Ana owns, with one other member whose name the delete message must carry.
        Plan grupo = plan("grupos", uid, "Grupo propio", 3, 43.27, -2.94);
        db().child("grupos/" + grupo.getId() + "/usuarios/miembro").setValue(true);
        plan("grupos", "otro", "Grupo ajeno", 3, 43.27, -2.94);
        Plan evento = plan("eventos", uid, "Evento propio", 3, 43.27, -2.94);
        // The own event is also kept in the local database, so deleting it must remove it there as
        // well.
        app.getDaoSession().getPlanDao().insertOrReplace(evento);
        Plan fav = plan("eventos", "otro", "Favorito", 3, 43.27, -2.94);
        // Ana's like on someone else's event is what puts it in the favourites tab.
        db().child("eventos/" + fav.getId() + "/usuarios/" + uid).setValue(true);
        plan("eventos", "otro", "Ajeno", 3, 43.27, -2.94);
        MainActivity main = startMain();
        main.switchFragment(new RedFragment());
        idle();
        TabHost tabs = main.findViewById(R.id.tab_host);
        RecyclerView grupos = list(main, R.id.grupos_recycler_view);
        RecyclerView eventos = list(main, R.id.eventos_recycler_view);

        // Opening loaded the events tab, then the groups tab.
        assertEquals("[Evento propio]", titles(eventos));
        assertEquals("[Grupo propio]", titles(grupos));
        // Tab 2 lists favourites, and their like buttons must already show as liked.
        tabs.setCurrentTab(2);
        idle();
        RecyclerView favs = list(main, R.id.favs_recycler_view);
        assertEquals("[Favorito]", titles(favs));
        assertTrue(row(favs, "Favorito").getLikeButton().isLiked());
        tabs.setCurrentTab(1);
        idle();
        assertEquals("[Evento propio]", titles(eventos));

        // Deleting the own event clears its plan, its location entry and its local copy, leaves
        // the other plans alone and sends no message.
        swipeLeft(eventos);
        assertNull(read("eventos/" + evento.getId(), Object.class));
        assertNull(read("eventos_location/" + evento.getId(), Object.class));
        assertNull(app.getDaoSession().getPlanDao().load(evento.getId()));
        assertEquals("Favorito", read("eventos/" + fav.getId() + "/title", Object.class));
        assertEquals("Grupo propio", read("grupos/" + grupo.getId() + "/title", Object.class));
        assertEquals("[]", titles(eventos));
        assertNull(read("messages", Object.class));

        // The swipe acts on the tab shown, here groups; deleting a group with a member sends that
        // member a type 4 message with the delete text.
        tabs.setCurrentTab(0);
        idle();
        swipeLeft(grupos);
        assertNull(read("grupos/" + grupo.getId(), Object.class));
        assertNull(read("grupos_location/" + grupo.getId(), Object.class));
        assertEquals("[]", titles(grupos));
        Map<?, ?> mensaje = (Map<?, ?>) only(read("messages", Object.class));
        assertEquals("miembro", mensaje.get("name"));
        assertEquals(4, ((Number) mensaje.get("type")).intValue());
        assertEquals(app.getString(R.string.evento_delete, "Ana", "Grupo propio"), mensaje.get("text"));
    }

    @Test
    public void notificationsAreTheUsersOwnOldestFirstColouredByTypeAndRefreshed() throws Exception {
        Usuario ana = signedIn("ana@example.com", "Ana", 43.26, -2.93);
        // Four notes for Ana at minutes 40, 10, 30 and 20 with types 1 to 4, and one for another
        // user that must not appear.
        notificacion(ana.getId(), "comentario", 1, 40);
        notificacion(ana.getId(), "like", 2, 10);
        notificacion(ana.getId(), "union", 3, 30);
        notificacion(ana.getId(), "borrado", 4, 20);
        notificacion("otro", "ajena", 2, 5);
        MainActivity main = startMain();
        main.switchFragment(new NotificacionesFragment());
        idle();
        RecyclerView rv = list(main, R.id.notificaciones_recycler_view);
        // Oldest first: minute 10 (like), 20 (borrado), 30 (union), 40 (comentario).
        assertEquals("[like, borrado, union, comentario]", titles(rv));
        // Expected backgrounds by row, hence by type: type 2 colorComent3Light, type 4
        // colorPrimaryLight, type 3 colorComent1Light, type 1 colorComent2Light.
        int[] colores = {R.color.colorComent3Light, R.color.colorPrimaryLight, R.color.colorComent1Light, R.color.colorComent2Light};
        for (int i = 0; i < colores.length; i++) {
            View fila = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(ContextCompat.getColor(app, colores[i]), ((ColorDrawable) fila.getBackground()).getColor());
        }

        // A note written after the screen loaded, at minute 1, stays hidden until a refresh, then
        // heads the list as the oldest.
        notificacion(ana.getId(), "nueva", 2, 1);
        assertEquals(4, rv.getAdapter().getItemCount());
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.swipe_notificaciones_container));
        assertEquals("[nueva, like, borrado, union, comentario]", titles(rv));
    }

    /**
     * The date is 1500000000000 ms plus minutes times 60000, so minutes sets the order; for
     * example 40 adds 2400000 ms. The id is a fresh push key under messages, and the note is
     * stored at that key.
     */
    private void notificacion(String userId, String text, int type, int minutes) {
        Notificacion n = new Notificacion(db().child("messages").push().getKey(), userId, text, type,
                new Date(1500000000000L + minutes * 60000L));
        db().child("messages").child(n.getId()).setValue(n);
    }

    /**
     * Fails the test unless the map has exactly one entry, then returns that entry's value.
     */
    private static Object only(Object map) {
        assertEquals(1, ((Map<?, ?>) map).size());
        return ((Map<?, ?>) map).values().iterator().next();
    }

    /** The list with its rows laid out and bound, and the server's answers to the binding in. */
    private static RecyclerView list(MainActivity main, int id) {
        return layout((RecyclerView) main.findViewById(id));
    }

    /**
     * Exact measure and layout make the list create and bind holders for its visible rows; a row
     * beyond the 1600-pixel height gets no holder, so these tests keep their lists short enough to
     * fit.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        idle();
        return rv;
    }

    /** The first text of each row: titles of plans, texts of notifications. */
    private static String titles(RecyclerView rv) {
        layout(rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Plan rows are read from the title view, any other holder from the comment view.
            titles.add(((TextView) h.itemView.findViewById(h instanceof PlanHolder ? R.id.evento_title : R.id.coment)).getText().toString());
        }
        // List.toString gives the form "[a, b]", and "[]" for an empty list.
        return titles.toString();
    }

    /**
     * Returns the first matching row, so duplicate titles give the upper one; every holder is cast
     * to PlanHolder, so it only suits plan lists.
     */
    private static PlanHolder row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            PlanHolder h = (PlanHolder) rv.findViewHolderForAdapterPosition(i);
            if (title.equals(h.getEventoTitle().getText().toString())) {
                return h;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A finger drags the first row across the list to the left, as ItemTouchHelper hears it. */
    private static void swipeLeft(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 40, 0));
        // From x=400 at y=40, ten moves of 80 pixels each, 10 ms apart, end at x=-400, well past
        // the row's width of 480.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - i * 80, 40, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, -400, 40, 0));
        // Two seconds of main-looper time let the swipe-away animation finish and its callback
        // run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * What the layout calls when a pull ends (its spinner animation, which would call it, never
     * ends under Robolectric).
     */
    private static void pullToRefresh(SwipeRefreshLayout container) throws Exception {
        // Relies on the support library keeping the listener in a private field named mListener;
        // if that name differs, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(container)).onRefresh();
        idle();
    }
}
