/*
 * Connects AddInsuranceFragment's five view fields to the views in its inflated layout, and clears
 * them again. The constructor looks up each id in source and casts it to the field's type.
 * findRequiredViewAsType throws, naming the field, if a view is missing or has another type.
 * unbind nulls every field and the target, and must run on the UI thread.
 */
package com.elnobex.insurance;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class AddInsuranceFragment_ViewBinding implements Unbinder {
  private AddInsuranceFragment target;

  @UiThread
  public AddInsuranceFragment_ViewBinding(AddInsuranceFragment target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.btnPurchase = Utils.findRequiredViewAsType(source, R.id.btnPurchase, "field 'btnPurchase'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInsuranceFragment target = this.target;
    // A second unbind finds the target already cleared and fails rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.icon = null;
    target.btnPurchase = null;
  }
}
