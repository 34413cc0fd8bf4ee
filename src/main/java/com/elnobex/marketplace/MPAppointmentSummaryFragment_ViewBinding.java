/*
 * Binds each annotated view field of MPAppointmentSummaryFragment by looking its id up in the
 * given root view, and clears them again on unbind. findRequiredViewAsType fails with an exception
 * naming the field when an id is missing or has another type, so the layout must contain all eight
 * views.
 */
package com.elnobex.marketplace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MPAppointmentSummaryFragment_ViewBinding implements Unbinder {
  private MPAppointmentSummaryFragment target;

  public MPAppointmentSummaryFragment_ViewBinding(MPAppointmentSummaryFragment target,
      View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.tvPostalCode = Utils.findRequiredViewAsType(source, R.id.tvPostalCode, "field 'tvPostalCode'", TextView.class);
    target.tvDueDate = Utils.findRequiredViewAsType(source, R.id.tvDueDate, "field 'tvDueDate'", TextView.class);
    target.tvPreferredDate = Utils.findRequiredViewAsType(source, R.id.tvPreferredDate, "field 'tvPreferredDate'", TextView.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", AppCompatButton.class);
    target.btnCheckout = Utils.findRequiredViewAsType(source, R.id.btnCheckout, "field 'btnCheckout'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    MPAppointmentSummaryFragment target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so this binding cannot be reused.
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.tvPostalCode = null;
    target.tvDueDate = null;
    target.tvPreferredDate = null;
    target.btnEdit = null;
    target.btnCheckout = null;
  }
}
