/*
 * Connects LoginActivity's bound fields and click handlers to the views of its layout and undoes
 * that in unbind. The one-argument constructor uses the window's decor view as the search root.
 * The two-argument one looks up user_mail and user_password as EditText fields and wraps login,
 * volver_button and forget_button in DebouncingOnClickListener instances that call loginAction,
 * volverAction and forgetAction. The button views are kept in fields so unbind can detach their
 * listeners.
 */
package edu.garvenex.android.socialplan.activities.registro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.garvenex.android.socialplan.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131230891;

  private View view2131231064;

  private View view2131230850;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.userMail = Utils.findRequiredViewAsType(source, R.id.user_mail, "field 'userMail'", EditText.class);
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'userPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login, "method 'loginAction'");
    view2131230891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.volver_button, "method 'volverAction'");
    view2131231064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.volverAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_button, "method 'forgetAction'");
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetAction(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of repeating the teardown.
    this.target = null;

    target.userMail = null;
    target.userPassword = null;

    view2131230891.setOnClickListener(null);
    view2131230891 = null;
    view2131231064.setOnClickListener(null);
    view2131231064 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;
  }
}
