/*
 * Butter Knife binder for TermsAndConditions. It finds the four annotated views by id in the root,
 * the decor view by default, and assigns them to the activity's fields. unbind nulls those fields
 * and throws if it is called a second time.
 */
package com.elnobex.activity.loginsignup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class TermsAndConditions_ViewBinding implements Unbinder {
  private TermsAndConditions target;

  public TermsAndConditions_ViewBinding(TermsAndConditions target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsAndConditions_ViewBinding(TermsAndConditions target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws, naming the field in the message.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.termsAndConditions = Utils.findRequiredViewAsType(source, R.id.activity_tnc_tv, "field 'termsAndConditions'", TextView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.termsAndConditions = null;
  }
}
