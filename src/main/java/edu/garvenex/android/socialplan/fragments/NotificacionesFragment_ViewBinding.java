/*
 * Connects NotificacionesFragment's two view fields to views in the given root and releases them
 * again. The constructor looks up each field by id and requires that view to exist with the
 * expected type. unbind nulls both fields and forgets the target, so a second unbind throws.
 */
package edu.garvenex.android.socialplan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import edu.garvenex.android.socialplan.R;

public class NotificacionesFragment_ViewBinding implements Unbinder {
  private NotificacionesFragment target;

  @UiThread
  public NotificacionesFragment_ViewBinding(NotificacionesFragment target, View source) {
    this.target = target;

    target.notificacionesRV = Utils.findRequiredViewAsType(source, R.id.notificaciones_recycler_view, "field 'notificacionesRV'", RecyclerView.class);
    target.swipeNotificacionesContainer = Utils.findRequiredViewAsType(source, R.id.swipe_notificaciones_container, "field 'swipeNotificacionesContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificacionesFragment target = this.target;
    // target is set to null on the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificacionesRV = null;
    target.swipeNotificacionesContainer = null;
  }
}
