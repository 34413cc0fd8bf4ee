/*
 * Fills the view fields of MPConfirmAppointmentFragment from a given view and later clears them.
 * The constructor looks up each id in the source view and casts it to the field's type;
 * findRequiredViewAsType throws if an id is missing or has another type, naming the field in the
 * message. unbind nulls every field and may be called only once.
 */
package com.elnobex.marketplace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MPConfirmAppointmentFragment_ViewBinding implements Unbinder {
  private MPConfirmAppointmentFragment target;

  public MPConfirmAppointmentFragment_ViewBinding(MPConfirmAppointmentFragment target,
      View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvLink'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", AppCompatButton.class);
    target.container_empty = Utils.findRequiredViewAsType(source, R.id.container_empty, "field 'container_empty'", ConstraintLayout.class);
    target.container_slots = Utils.findRequiredViewAsType(source, R.id.container_slots, "field 'container_slots'", ConstraintLayout.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    MPConfirmAppointmentFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind call fails fast.
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.tvLink = null;
    target.ivCloseIcon = null;
    target.btnBack = null;
    target.container_empty = null;
    target.container_slots = null;
    target.rcv = null;
    target.btnConfirm = null;
  }
}
