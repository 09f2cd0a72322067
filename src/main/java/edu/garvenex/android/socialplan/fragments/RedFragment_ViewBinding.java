/*
 * Connects RedFragment's view fields to the views in its inflated layout, and disconnects them
 * again. The constructor, reached through ButterKnife.bind in RedFragment.onCreateView, looks up
 * each id in the given root view and stores the view in the matching field. unbind sets those
 * fields back to null.
 */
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

public class RedFragment_ViewBinding implements Unbinder {
  private RedFragment target;

  @UiThread
  public RedFragment_ViewBinding(RedFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from the layout or the view has a different type. A layout change therefore fails
    // here, at bind time.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tab_host, "field 'tabs'", TabHost.class);
    target.gruposRV = Utils.findRequiredViewAsType(source, R.id.grupos_recycler_view, "field 'gruposRV'", RecyclerView.class);
    target.eventosRV = Utils.findRequiredViewAsType(source, R.id.eventos_recycler_view, "field 'eventosRV'", RecyclerView.class);
    target.favsRV = Utils.findRequiredViewAsType(source, R.id.favs_recycler_view, "field 'favsRV'", RecyclerView.class);
    target.swipeGruposContainer = Utils.findRequiredViewAsType(source, R.id.swipe_grupos_container, "field 'swipeGruposContainer'", SwipeRefreshLayout.class);
    target.swipeEventosContainer = Utils.findRequiredViewAsType(source, R.id.swipe_eventos_container, "field 'swipeEventosContainer'", SwipeRefreshLayout.class);
    target.swipeFavsContainer = Utils.findRequiredViewAsType(source, R.id.swipe_favs_container, "field 'swipeFavsContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedFragment target = this.target;
    // A second unbind call throws here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree. RedFragment must
    // not touch these views after unbind.
    target.fab = null;
    target.tabs = null;
    target.gruposRV = null;
    target.eventosRV = null;
    target.favsRV = null;
    target.swipeGruposContainer = null;
    target.swipeEventosContainer = null;
    target.swipeFavsContainer = null;
  }
}
