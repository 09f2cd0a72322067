package edu.garvenex.android.socialplan.activities.general;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import edu.garvenex.android.socialplan.R;
import edu.garvenex.android.socialplan.application.BaseActivity;
import edu.garvenex.android.socialplan.fragments.HomeFragment;
import edu.garvenex.android.socialplan.fragments.NotificacionesFragment;
import edu.garvenex.android.socialplan.fragments.NuevoPlanFragment;
import edu.garvenex.android.socialplan.fragments.RedFragment;

/**
 * Pantalla principal: barra, menú lateral y el fragment activo en content_frame. Los fragments
 * usan directamente toolbar, drawer y toggle, y cada uno prepara la barra a su manera.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    public Toolbar toolbar;
    public DrawerLayout drawer;
    /**
     * Replaced by the fragments that rebuild the drawer toggle; those that show a close icon turn
     * its drawer indicator off.
     */
    public ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // A first toggle, so a fragment restored before HomeFragment still finds one.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation the fragment manager restores the current fragment itself.
        if (savedInstanceState == null) {
            switchFragment(new HomeFragment());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            switchFragment(new HomeFragment());
        } else if (id == R.id.nav_red) {
            switchFragment(new RedFragment());
        } else if (id == R.id.nav_nuevo_plan) {
            // "navigation" makes NuevoPlanFragment keep the drawer toggle instead of a close icon.
            Bundle bundle = new Bundle();
            bundle.putBoolean("navigation", true);
            Fragment fragment = new NuevoPlanFragment();
            fragment.setArguments(bundle);
            switchFragment(fragment);
        } else if (id == R.id.nav_notificaciones) {
            switchFragment(new NotificacionesFragment());
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The toggle takes the home button only while it shows the drawer indicator; otherwise
     * android.R.id.home reaches the fragment (e.g. the close icon of NuevoPlanFragment and
     * DetallePlanFragment).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle != null && toggle.isDrawerIndicatorEnabled() && toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the current fragment and empties the back stack, so back does not return to a
     * screen that was left through this.
     */
    public void switchFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Replaces the current fragment and keeps the previous one on the back stack, so back returns
     * to it.
     */
    public void switchFragmentToUp(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }
}
