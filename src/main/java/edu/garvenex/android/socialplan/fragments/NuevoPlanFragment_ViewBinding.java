/*
 * Connects NuevoPlanFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's field, and attaches click listeners that forward to
 * planImageButton, planPlaceLayout and planDateLayout. The three clickable views are kept so
 * unbind can detach their listeners. unbind clears the fragment fields, and calling it a second
 * time throws.
 */
package edu.garvenex.android.socialplan.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.garvenex.android.socialplan.R;

import mabbas007.tagsedittext.TagsEditText;

public class NuevoPlanFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private NuevoPlanFragment target;

  /**
   * Each of these holds a clickable view so its listener can be removed in unbind.
   */
  private View view2131230938;

  private View view2131230940;

  private View view2131230936;

  @UiThread
  public NuevoPlanFragment_ViewBinding(final NuevoPlanFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout, putting this description in the message.
    view = Utils.findRequiredView(source, R.id.plan_image, "field 'planImage' and method 'planImageButton'");
    target.planImage = Utils.castView(view, R.id.plan_image, "field 'planImage'", ImageView.class);
    view2131230938 = view;
    // The debouncing listener drops a repeat click that arrives before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.planImageButton(p0);
      }
    });
    // Each view is looked up and cast to its field type, failing when it is missing or of the
    // wrong class.
    target.planTitle = Utils.findRequiredViewAsType(source, R.id.plan_title, "field 'planTitle'", EditText.class);
    target.planDescription = Utils.findRequiredViewAsType(source, R.id.plan_description, "field 'planDescription'", EditText.class);
    target.planPlace = Utils.findRequiredViewAsType(source, R.id.plan_place, "field 'planPlace'", TextView.class);
    target.planDate = Utils.findRequiredViewAsType(source, R.id.plan_date, "field 'planDate'", TextView.class);
    target.planSwitch = Utils.findRequiredViewAsType(source, R.id.plan_switch, "field 'planSwitch'", Switch.class);
    target.planUsersCount = Utils.findRequiredViewAsType(source, R.id.plan_users_count, "field 'planUsersCount'", EditText.class);
    target.planTags = Utils.findRequiredViewAsType(source, R.id.hashtag_edittext, "field 'planTags'", TagsEditText.class);
    view = Utils.findRequiredView(source, R.id.plan_place_layout, "method 'planPlaceLayout'");
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.planPlaceLayout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_date_layout, "method 'planDateLayout'");
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.planDateLayout(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NuevoPlanFragment target = this.target;
    // A second call throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planImage = null;
    target.planTitle = null;
    target.planDescription = null;
    target.planPlace = null;
    target.planDate = null;
    target.planSwitch = null;
    target.planUsersCount = null;
    target.planTags = null;

    // Removing the listeners stops the views from holding the fragment after unbinding.
    view2131230938.setOnClickListener(null);
    view2131230938 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
  }
}
