/*
 * Binds ForgotPasswordActivity's six view fields (back arrow, title, close icon, email error text,
 * submit button and email input) to their layout IDs, checking each type, and nulls them on
 * unbind.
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

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Looks the views up from the activity window's decor view when no root is passed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, naming the field in
    // the message.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.errorEmail = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'errorEmail'", TextView.class);
    target.retrievePwd = Utils.findRequiredViewAsType(source, R.id.forgot_pwd_email_btn, "field 'retrievePwd'", Button.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.forgot_pwd_email_et, "field 'emailEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Guards against double unbinding, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.errorEmail = null;
    target.retrievePwd = null;
    target.emailEt = null;
  }
}
