/*
 * Robolectric tests of the main activity: drawer navigation into the content frame, the back
 * stack, the Home tabs that list events and groups near the signed-in user, the user's position
 * taken from a location fix, and the search distance chosen in SearchActivity. Each test signs a
 * user in, seeds plans, starts MainActivity into main, then acts and runs the main looper with
 * idle() before reading views. The private helpers read the fragment in the content frame, its
 * TabHost and the titles a list's adapter binds, while drawerOpen and refresh drive parts of the
 * UI that a plain click cannot reach.
 */
package edu.garvenex.android.socialplan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import edu.garvenex.android.socialplan.activities.general.MainActivity;
import edu.garvenex.android.socialplan.activities.planes.SearchActivity;
import edu.garvenex.android.socialplan.adapters.PlanesRecyclerViewAdapter;
import edu.garvenex.android.socialplan.constants.AdapterEnum;
import edu.garvenex.android.socialplan.fragments.HomeFragment;
import edu.garvenex.android.socialplan.fragments.NotificacionesFragment;
import edu.garvenex.android.socialplan.fragments.NuevoPlanFragment;
import edu.garvenex.android.socialplan.fragments.RedFragment;
import edu.garvenex.android.socialplan.holders.PlanHolder;
import edu.garvenex.android.socialplan.models.Usuario;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, Home's lists, the position and the distance from Home. */
public class HomeTest extends AppTestCase {

    /**
     * Position given to the signed-in user in most tests; plans seeded at these coordinates are
     * zero km away, so they fall inside any search distance.
     */
    private static final double LAT = 40.42, LON = -3.70;

    /**
     * Activity started by the current test; every helper reads views through it, so a test must
     * set it before calling them.
     */
    private MainActivity main;

    @Test
    public void drawerShowsEachSectionInContentFrame() {
        signedIn("ana@example.com", "Ana", LAT, LON);
        main = startMain();
        assertTrue(current() instanceof HomeFragment);
        assertEquals(main.getString(R.string.home), main.getSupportActionBar().getTitle());

        NavigationView nav = main.findViewById(R.id.nav_view);
        // The two arrays are paired by index: selecting items[i] must put an instance of shown[i]
        // in the content frame. Home comes last, so the loop also checks navigating back to the
        // starting screen.
        int[] items = {R.id.nav_red, R.id.nav_nuevo_plan, R.id.nav_notificaciones, R.id.nav_home};
        Class<?>[] shown = {RedFragment.class, NuevoPlanFragment.class, NotificacionesFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation so the item action runs on an open drawer; drawerOpen()
            // then checks that selecting an item closed it.
            main.drawer.openDrawer(GravityCompat.START, false);
            nav.getMenu().performIdentifierAction(items[i], 0);
            idle();
            assertEquals(shown[i], current().getClass());
            assertFalse(drawerOpen());
            // Only the new-plan screen reached from the drawer is checked for the navigation flag
            // in its arguments.
            if (items[i] == R.id.nav_nuevo_plan) {
                assertTrue(current().getArguments().getBoolean("navigation"));
            }
        }
    }

    @Test
    public void onlySwitchFragmentToUpReturnsOnBack() {
        signedIn("ana@example.com", "Ana", LAT, LON);
        main = startMain();
        // The floating button opens the new-plan screen; back from it must return to Home instead
        // of finishing.
        main.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(current() instanceof NuevoPlanFragment);
        main.onBackPressed();
        idle();
        assertTrue(current() instanceof HomeFragment);
        assertFalse(main.isFinishing());

        // Leaving a screen opened "up" through switchFragment leaves nothing to go back to.
        main.findViewById(R.id.fab).performClick();
        idle();
        // The up item (android.R.id.home) leaves the screen the floating button opened, and after
        // that back finishes the activity.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
        // One child in the content frame means earlier fragments were replaced, not stacked on top
        // of each other.
        assertEquals(1, shownFragments());

        // A fresh activity for the drawer case: with the drawer open the first back only closes
        // it, and the second finishes from the network screen.
        main = startMain();
        main.findViewById(R.id.fab).performClick();
        idle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_red, 0);
        idle();
        main.drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        idle();
        assertFalse(drawerOpen());
        assertTrue(current() instanceof RedFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
        assertEquals(1, shownFragments());
    }

    @Test
    public void homeListsUpcomingPlansWithinDistanceInTheirTab() {
        Usuario ana = signedIn("ana@example.com", "Ana", LAT, LON);
        // Seeded: an event about 68 km away (0.56° of latitude ≈ 62 km, 0.32° of longitude ≈ 27 km
        // at this latitude), one at the user's own spot given -1, and one about 300 km to the
        // east; only the first is expected, so the -1 plan must be left out for a reason other
        // than distance.
        plan("eventos", ana.getId(), "Toledo", 3, 39.86, -4.02);
        plan("eventos", ana.getId(), "Ayer", -1, LAT, LON);
        plan("eventos", ana.getId(), "Valencia", 3, 39.47, -0.38);
        plan("grupos", ana.getId(), "Grupo Toledo", 2, 39.86, -4.02);
        plan("grupos", ana.getId(), "Grupo Valencia", 2, 39.47, -0.38);
        main = startMain();
        // Home opens on the events tab, index 0.
        assertEquals(0, tabs().getCurrentTab());
        assertEquals(Arrays.asList("Toledo"), titles(R.id.eventos_recycler_view));

        tabs().setCurrentTab(1);
        idle();
        assertEquals(Arrays.asList("Grupo Toledo"), titles(R.id.grupos_recycler_view));

        // Added after the lists loaded; it shows only once the swipe listener reloads the groups
        // tab.
        plan("grupos", ana.getId(), "Grupo Madrid", 5, LAT, LON);
        refresh(R.id.swipe_grupos_container);
        assertEquals(Arrays.asList("Grupo Madrid", "Grupo Toledo"), titles(R.id.grupos_recycler_view));
    }

    @Test
    public void loadsThatOverlapListEachPlanOnceInItsTab() {
        Usuario ana = signedIn("ana@example.com", "Ana", LAT, LON);
        plan("eventos", ana.getId(), "Evento", 3, LAT, LON);
        plan("grupos", ana.getId(), "Grupo", 3, LAT, LON);
        main = startMain();
        // Each tab change starts a load before the earlier ones have answered.
        tabs().setCurrentTab(1);
        tabs().setCurrentTab(0);
        tabs().setCurrentTab(0);
        // The answers arrive only when the looper runs; each list must then hold its own plan
        // exactly once and nothing from the other tab.
        idle();
        assertEquals(Arrays.asList("Evento"), titles(R.id.eventos_recycler_view));
        assertEquals(Arrays.asList("Grupo"), titles(R.id.grupos_recycler_view));
    }

    @Test
    public void parentFragmentArgumentPicksTheTab() {
        Usuario ana = signedIn("ana@example.com", "Ana", LAT, LON);
        plan("eventos", ana.getId(), "Evento", 3, LAT, LON);
        plan("grupos", ana.getId(), "Grupo", 3, LAT, LON);
        main = startMain();
        // The parentFragment argument, not the tab last shown, picks the tab: RED_FAVS opens
        // groups and HOME_EVENTOS opens events.
        main.switchFragment(home(AdapterEnum.RED_FAVS));
        idle();
        assertEquals(1, tabs().getCurrentTab());
        assertEquals(Arrays.asList("Grupo"), titles(R.id.grupos_recycler_view));

        main.switchFragment(home(AdapterEnum.HOME_EVENTOS));
        idle();
        assertEquals(0, tabs().getCurrentTab());
        assertEquals(Arrays.asList("Evento"), titles(R.id.eventos_recycler_view));
    }

    @Test
    public void userWithoutPositionGetsEmptyLists() {
        // Null latitude and longitude and no location fix supplied: both lists must stay empty
        // although the plans sit at LAT, LON, and the local user must still have no position.
        Usuario ana = signedIn("ana@example.com", "Ana", null, null);
        plan("eventos", ana.getId(), "Evento", 3, LAT, LON);
        plan("grupos", ana.getId(), "Grupo", 3, LAT, LON);
        main = startMain();
        assertEquals(Collections.emptyList(), titles(R.id.eventos_recycler_view));
        tabs().setCurrentTab(1);
        idle();
        assertEquals(Collections.emptyList(), titles(R.id.grupos_recycler_view));
        assertNull(app.getDaoSession().getUsuarioDao().load(ana.getId()).getLatitude());
    }

    @Test
    public void locationFixStoresPositionAndReloads() {
        Usuario ana = signedIn("ana@example.com", "Ana", null, null);
        plan("eventos", ana.getId(), "Toledo", 3, 39.86, -4.02);
        // The fine-location permission plus a last known GPS fix let the activity learn the
        // position when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        main = startMain();

        // Clearing the session drops cached entities, so the load below reads the stored row
        // rather than an object already in memory.
        app.getDaoSession().clear();
        Usuario local = app.getDaoSession().getUsuarioDao().load(ana.getId());
        assertEquals(LAT, local.getLatitude(), 1e-9);
        assertEquals(LON, local.getLongitude(), 1e-9);
        // A one-element array lets the anonymous listener hand the remote user back; it is filled
        // only when idle() delivers the single value event.
        final Usuario[] remoto = new Usuario[1];
        db().child("usuarios").child(ana.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                remoto[0] = s.getValue(Usuario.class);
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        assertEquals(LAT, remoto[0].getLatitude(), 1e-9);
        assertEquals(LON, remoto[0].getLongitude(), 1e-9);
        // The name must survive, so storing the position must not overwrite the rest of the remote
        // user.
        assertEquals("Ana", remoto[0].getName());
        assertEquals(Arrays.asList("Toledo"), titles(R.id.eventos_recycler_view));
    }

    @Test
    public void searchActionChangesTheDistance() {
        Usuario ana = signedIn("ana@example.com", "Ana", LAT, LON);
        // Same latitude, 1.77° of longitude east: about 150 km (1.77 × 111 km × cos 40.42° ≈ 150),
        // outside the default 100 km and inside 200.
        plan("eventos", ana.getId(), "Lejos", 3, LAT, -1.93);
        main = startMain();
        assertEquals(Collections.emptyList(), titles(R.id.eventos_recycler_view));

        // A cancelled search result must leave the distance preference unset, and the next search
        // still starts from 100.
        shadowOf(main).receiveResult(searchIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(app.getPrefs().contains("distance"));
        Intent search = searchIntent();
        assertEquals(100, search.getIntExtra("distance", 0));

        SearchActivity filter = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((SeekBar) filter.findViewById(R.id.seekBar)).setProgress(199);
        shadowOf(filter).clickMenuItem(android.R.id.home);
        ShadowActivity result = shadowOf(filter);
        // The filter's own result code and intent are fed back to MainActivity as if the search
        // had returned.
        shadowOf(main).receiveResult(search, result.getResultCode(), result.getResultIntent());
        idle();
        assertEquals(200, app.getPrefs().getInt("distance", 0));
        assertEquals(Arrays.asList("Lejos"), titles(R.id.eventos_recycler_view));
        assertEquals(200, searchIntent().getIntExtra("distance", 0));
    }

    /**
     * Clicks the search action and returns the intent MainActivity started for a result, after
     * checking it targets SearchActivity; it carries the current distance as an extra.
     */
    private Intent searchIntent() {
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds a HomeFragment whose only argument is parentFragment, taken from the enum's id.
     */
    private static HomeFragment home(AdapterEnum parent) {
        Bundle args = new Bundle();
        args.putInt("parentFragment", parent.getId());
        HomeFragment home = new HomeFragment();
        home.setArguments(args);
        return home;
    }

    /** Lets the drawer's closing slide run to its end. */
    private boolean drawerOpen() {
        // Advancing the looper clock and then calling computeScroll moves the drawer's scroller to
        // its end; reading isDrawerOpen earlier could still see the drawer open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.drawer.computeScroll();
        idle();
        return main.drawer.isDrawerOpen(GravityCompat.START);
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private int shownFragments() {
        return ((ViewGroup) main.findViewById(R.id.content_frame)).getChildCount();
    }

    /**
     * The TabHost of whatever fragment is in the content frame, so callers must have Home shown.
     */
    private TabHost tabs() {
        return current().getView().findViewById(R.id.tab_host);
    }

    private void refresh(int swipeId) {
        try {
            // Reads the private mListener field and calls onRefresh directly, standing in for a
            // finished swipe; if the field cannot be read the test fails with an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(current().getView().findViewById(swipeId))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Titles the list shows, once loaded (the placeholder adapter is gone). */
    private List<String> titles(int recyclerId) {
        RecyclerView rv = current().getView().findViewById(recyclerId);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Fails if the plans adapter is not yet set on the list.
        assertTrue(adapter instanceof PlanesRecyclerViewAdapter);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a fresh holder per position instead of laying the list out, so every item is
            // read whatever would fit on screen.
            PlanHolder holder = (PlanHolder) adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(holder.getEventoTitle().getText().toString());
        }
        // Sorted so the assertions do not depend on the order plans arrive in.
        Collections.sort(titles);
        return titles;
    }
}
