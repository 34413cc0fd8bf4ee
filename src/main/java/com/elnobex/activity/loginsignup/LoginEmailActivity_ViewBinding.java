/*
 * Binds LoginEmailActivity's views. It looks up each of the activity's nine view fields by
 * resource ID and writes it straight into the field, and unbind later clears all nine. ButterKnife
 * finds the class by name. The target reference is the only state: it is set in the constructor
 * and nulled on the first unbind.
 */
package com.elnobex.activity.loginsignup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Binds LoginEmailActivity's @BindView fields (ButterKnife finds this class by name when the
 * screen calls ButterKnife.bind(this)).
 */
public class LoginEmailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private LoginEmailActivity target;

  @UiThread
  public LoginEmailActivity_ViewBinding(LoginEmailActivity target) {
    // Searches the window's decor view, so it must run after setContentView or the lookups below
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginEmailActivity_ViewBinding(LoginEmailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type; the quoted
    // text names the field in that error.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.errorEmail = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'errorEmail'", TextView.class);
    target.errorPassword = Utils.findRequiredViewAsType(source, R.id.password_error, "field 'errorPassword'", TextView.class);
    target.forgotPasswordTv = Utils.findRequiredViewAsType(source, R.id.login_forgot_pwd_tv, "field 'forgotPasswordTv'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.login_email_field, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.login_password_field, "field 'etPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginEmailActivity target = this.target;
    // A second unbind fails here instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views once unbound.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.errorEmail = null;
    target.errorPassword = null;
    target.forgotPasswordTv = null;
    target.etEmail = null;
    target.etPassword = null;
    target.btnLogin = null;
  }
}
