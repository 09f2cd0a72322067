package edu.garvenex.android.socialplan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.garvenex.android.socialplan.R;

/**
 * Fills HomeFragment's bound view fields from the inflated layout and clears them on unbind.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.swipeEventosContainer = Utils.findRequiredViewAsType(source, R.id.swipe_eventos_container, "field 'swipeEventosContainer'", SwipeRefreshLayout.class);
    target.swipeGruposContainer = Utils.findRequiredViewAsType(source, R.id.swipe_grupos_container, "field 'swipeGruposContainer'", SwipeRefreshLayout.class);
    target.eventosRV = Utils.findRequiredViewAsType(source, R.id.eventos_recycler_view, "field 'eventosRV'", RecyclerView.class);
    target.gruposRV = Utils.findRequiredViewAsType(source, R.id.grupos_recycler_view, "field 'gruposRV'", RecyclerView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tab_host, "field 'tabs'", TabHost.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeEventosContainer = null;
    target.swipeGruposContainer = null;
    target.eventosRV = null;
    target.gruposRV = null;
    target.tabs = null;
    target.fab = null;
  }
}
