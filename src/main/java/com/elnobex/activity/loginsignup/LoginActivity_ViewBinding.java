/*
 * Binds LoginActivity's five login buttons (email, Facebook, Google, Apple, Maxicare) to their
 * layout IDs, checking each is a Button, and clears them on unbind.
 */
package com.elnobex.activity.loginsignup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // When no root is given, the window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Throws if a view is missing or is not a Button, naming the field in the message.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_email, "field 'btnLogin'", Button.class);
    target.btnFBLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_fb, "field 'btnFBLogin'", Button.class);
    target.btnGoogle = Utils.findRequiredViewAsType(source, R.id.btn_login_google, "field 'btnGoogle'", Button.class);
    target.btnApple = Utils.findRequiredViewAsType(source, R.id.btn_login_apple, "field 'btnApple'", Button.class);
    target.btnMaxicare = Utils.findRequiredViewAsType(source, R.id.btn_login_maxicare, "field 'btnMaxicare'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice throws, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin = null;
    target.btnFBLogin = null;
    target.btnGoogle = null;
    target.btnApple = null;
    target.btnMaxicare = null;
  }
}
