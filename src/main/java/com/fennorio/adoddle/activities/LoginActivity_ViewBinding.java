/*
 * Binds LoginActivity's seven view fields from a root view and wires two click handlers, then
 * undoes both on unbind. Clicks go through DebouncingOnClickListener, which passes the clicked
 * view to onSSOClick or onForgotPassword. The two clickable views are also kept in their own
 * fields, so unbind can still remove their listeners after the activity's fields are nulled.
 */
package com.fennorio.adoddle.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennorio.adoddle.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Keeps the SSO view so unbind can remove its click listener.
   */
  private View view7f0900f0;

  /**
   * Keeps the forgot-password view so unbind can remove its click listener.
   */
  private View view7f0900ed;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginlayout, "field 'loginLayout'", LinearLayout.class);
    View view;
    // btnLoginSSO is stored as a plain View, so no type cast is needed.
    view = Utils.findRequiredView(source, R.id.btnLoginSSO, "field 'btnLoginSSO' and method 'onSSOClick'");
    target.btnLoginSSO = view;
    view7f0900f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSSOClick(clickedView);
      }
    });
    target.txtInputLayoutPwd = Utils.findRequiredViewAsType(source, R.id.txtInputLayoutPwd, "field 'txtInputLayoutPwd'", TextInputLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", EditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnForgotPwd, "field 'btnForgotPwd' and method 'onForgotPassword'");
    // The same view is cast to TextView for the field, and the uncast reference is kept for
    // removing the listener.
    target.btnForgotPwd = Utils.castView(view, R.id.btnForgotPwd, "field 'btnForgotPwd'", TextView.class);
    view7f0900ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onForgotPassword(clickedView);
      }
    });
  }

  /**
   * Works once: a second call throws IllegalStateException. Setting the listeners to null stops
   * the two views from calling back into the activity after unbind.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginLayout = null;
    target.btnLoginSSO = null;
    target.txtInputLayoutPwd = null;
    target.rootLayout = null;
    target.txtEmail = null;
    target.txtPassword = null;
    target.btnForgotPwd = null;

    view7f0900f0.setOnClickListener(null);
    view7f0900f0 = null;
    view7f0900ed.setOnClickListener(null);
    view7f0900ed = null;
  }
}
