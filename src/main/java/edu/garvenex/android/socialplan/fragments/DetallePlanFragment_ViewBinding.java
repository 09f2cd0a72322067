/*
 * Binds the views of DetallePlanFragment for ButterKnife. The constructor finds each required view
 * in the source hierarchy, casts it and stores it in the fragment's fields. It also wires five
 * clickable views to fragment methods through debouncing listeners. The binder keeps its own
 * references to those clickable views so that unbind can detach their listeners after nulling the
 * fragment's fields. unbind works once; a second call throws IllegalStateException.
 */
package edu.garvenex.android.socialplan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.garvenex.android.socialplan.R;

public class DetallePlanFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether the bindings are still live.
   */
  private DetallePlanFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the other view fields below play
   * the same role for their own views.
   */
  private View view2131230938;

  private View view2131230940;

  private View view2131230936;

  private View view2131231043;

  private View view2131230828;

  @UiThread
  public DetallePlanFragment_ViewBinding(final DetallePlanFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method so that error says what was missing.
    view = Utils.findRequiredView(source, R.id.plan_image, "field 'planImage' and method 'planImageButton'");
    // castView checks that the found view is an ImageView and returns that same view, so one
    // instance is both stored on the fragment and given the listener.
    target.planImage = Utils.castView(view, R.id.plan_image, "field 'planImage'", ImageView.class);
    view2131230938 = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled and re-enabled, so a rapid double tap calls planImageButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.planImageButton(p0);
      }
    });
    // Views that need no listener are found and cast in a single call.
    target.planTitle = Utils.findRequiredViewAsType(source, R.id.plan_title, "field 'planTitle'", EditText.class);
    target.planPlace = Utils.findRequiredViewAsType(source, R.id.plan_place, "field 'planPlace'", TextView.class);
    target.planDate = Utils.findRequiredViewAsType(source, R.id.plan_date, "field 'planDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plan_place_layout, "field 'planPlaceLayout' and method 'planPlaceLayout'");
    target.planPlaceLayout = Utils.castView(view, R.id.plan_place_layout, "field 'planPlaceLayout'", RelativeLayout.class);
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.planPlaceLayout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_date_layout, "field 'planDateLayout' and method 'planDateLayout'");
    target.planDateLayout = Utils.castView(view, R.id.plan_date_layout, "field 'planDateLayout'", RelativeLayout.class);
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.planDateLayout(p0);
      }
    });
    target.planDescription = Utils.findRequiredViewAsType(source, R.id.plan_description, "field 'planDescription'", EditText.class);
    target.planCount = Utils.findRequiredViewAsType(source, R.id.plan_count, "field 'planCount'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tab_host, "field 'tabs'", TabHost.class);
    view = Utils.findRequiredView(source, R.id.unirse_button, "field 'unirseButton' and method 'unirseAction'");
    target.unirseButton = Utils.castView(view, R.id.unirse_button, "field 'unirseButton'", Button.class);
    view2131231043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unirseAction(p0);
      }
    });
    target.comentariosRV = Utils.findRequiredViewAsType(source, R.id.comentarios_recycler_view, "field 'comentariosRV'", RecyclerView.class);
    target.nuevoComentario = Utils.findRequiredViewAsType(source, R.id.nuevo_comentario, "field 'nuevoComentario'", EditText.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
    target.arrowDate = Utils.findRequiredViewAsType(source, R.id.arrow_date, "field 'arrowDate'", ImageView.class);
    target.arrowPlace = Utils.findRequiredViewAsType(source, R.id.arrow_place, "field 'arrowPlace'", ImageView.class);
    // This view is bound only for its click, so no fragment field receives it and unbind just
    // clears its listener.
    view = Utils.findRequiredView(source, R.id.enviar_comentario, "method 'enviarAction'");
    view2131230828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enviarAction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetallePlanFragment target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so any later call fails the guard above.
    this.target = null;

    target.planImage = null;
    target.planTitle = null;
    target.planPlace = null;
    target.planDate = null;
    target.planPlaceLayout = null;
    target.planDateLayout = null;
    target.planDescription = null;
    target.planCount = null;
    target.tabs = null;
    target.unirseButton = null;
    target.comentariosRV = null;
    target.nuevoComentario = null;
    target.userImage = null;
    target.arrowDate = null;
    target.arrowPlace = null;

    // Removing each listener drops its captured reference to the fragment, so views that outlive
    // the fragment no longer keep it reachable.
    view2131230938.setOnClickListener(null);
    view2131230938 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131231043.setOnClickListener(null);
    view2131231043 = null;
    view2131230828.setOnClickListener(null);
    view2131230828 = null;
  }
}
