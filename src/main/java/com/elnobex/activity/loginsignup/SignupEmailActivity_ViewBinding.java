/*
 * Butter Knife binder for SignupEmailActivity. The constructor looks up each of the twelve
 * annotated views by id in the given root and writes it into the activity's fields, and unbind
 * clears them again. The one-argument constructor uses the window's decor view as root, so it must
 * run after setContentView.
 */
package com.elnobex.activity.loginsignup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SignupEmailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind is detected.
   */
  private SignupEmailActivity target;

  public SignupEmailActivity_ViewBinding(SignupEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignupEmailActivity_ViewBinding(SignupEmailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.errorFirstName = Utils.findRequiredViewAsType(source, R.id.first_name_error, "field 'errorFirstName'", TextView.class);
    target.errorLastName = Utils.findRequiredViewAsType(source, R.id.last_name_error, "field 'errorLastName'", TextView.class);
    target.errorEmail = Utils.findRequiredViewAsType(source, R.id.email_error, "field 'errorEmail'", TextView.class);
    target.errorPassword = Utils.findRequiredViewAsType(source, R.id.password_error, "field 'errorPassword'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.etLastName, "field 'etLastName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    SignupEmailActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be released even while this binder is still held.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.errorFirstName = null;
    target.errorLastName = null;
    target.errorEmail = null;
    target.errorPassword = null;
    target.etName = null;
    target.etLastName = null;
    target.etEmail = null;
    target.etPassword = null;
    target.btnNext = null;
  }
}
