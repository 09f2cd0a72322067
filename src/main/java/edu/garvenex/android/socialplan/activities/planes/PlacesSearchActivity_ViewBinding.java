package edu.garvenex.android.socialplan.activities.planes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.garvenex.android.socialplan.R;

/**
 * Binds PlacesSearchActivity's toolbar, search field and result list; unbind() clears them.
 */
public class PlacesSearchActivity_ViewBinding implements Unbinder {
  private PlacesSearchActivity target;

  @UiThread
  public PlacesSearchActivity_ViewBinding(PlacesSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacesSearchActivity_ViewBinding(PlacesSearchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
    target.listView = null;
  }
}
