/*
 * Looks up each annotated view of ReceiptPreviewActivity by id and assigns it to the matching
 * activity field, then clears those fields in unbind. findRequiredViewAsType throws when a view is
 * missing or has another class, so the layout ids and view types must match the field
 * declarations.
 */
package com.elnobex.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ReceiptPreviewActivity_ViewBinding implements Unbinder {
  private ReceiptPreviewActivity target;

  public ReceiptPreviewActivity_ViewBinding(ReceiptPreviewActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public ReceiptPreviewActivity_ViewBinding(ReceiptPreviewActivity target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // view3 is declared as a plain View, so no cast type is passed.
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.merchantName = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchantName'", TextView.class);
    target.merchantAddress = Utils.findRequiredViewAsType(source, R.id.merchant_address, "field 'merchantAddress'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    ReceiptPreviewActivity target = this.target;
    // unbind may be called only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.image = null;
    target.view3 = null;
    target.merchantName = null;
    target.merchantAddress = null;
    target.btnSubmit = null;
  }
}
