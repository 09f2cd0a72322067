/*
 * Connects the registration form's views to fields on RegistroFormActivity and sends clicks on
 * three views to the activity's handler methods. The constructor finds every view as a required
 * view under a source view and keeps the three clickable ones. unbind later uses them to remove
 * the listeners and null the activity's fields. A second unbind throws, because the target has
 * already been set to null.
 */
package edu.garvenex.android.socialplan.activities.registro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.garvenex.android.socialplan.R;

public class RegistroFormActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private RegistroFormActivity target;

  /**
   * Kept only so unbind can clear their listeners; the activity holds no field for the create and
   * back buttons.
   */
  private View userImageView;
  private View crearUsuarioView;
  private View volverButtonView;

  @UiThread
  public RegistroFormActivity_ViewBinding(RegistroFormActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistroFormActivity_ViewBinding(final RegistroFormActivity target, View source) {
    this.target = target;

    View view;
    target.userMail = Utils.findRequiredViewAsType(source, R.id.user_mail, "field 'userMail'", EditText.class);
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'userPassword'", EditText.class);
    target.userPasswordRepeat = Utils.findRequiredViewAsType(source, R.id.user_password_repeat, "field 'userPasswordRepeat'", EditText.class);
    // One lookup serves both the userImage field and its click handler, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.user_image, "field 'userImage' and method 'userImageButton'");
    target.userImage = Utils.castView(view, R.id.user_image, "field 'userImage'", ImageView.class);
    userImageView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap calls userImageButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userImageButton(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.crear_usuario, "method 'crearUsuarioAction'");
    crearUsuarioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.crearUsuarioAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.volver_button, "method 'volverAction'");
    volverButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.volverAction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistroFormActivity target = this.target;
    // Fails fast on a second call instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userMail = null;
    target.userPassword = null;
    target.userPasswordRepeat = null;
    target.userImage = null;
    target.userName = null;

    userImageView.setOnClickListener(null);
    userImageView = null;
    crearUsuarioView.setOnClickListener(null);
    crearUsuarioView = null;
    volverButtonView.setOnClickListener(null);
    volverButtonView = null;
  }
}
