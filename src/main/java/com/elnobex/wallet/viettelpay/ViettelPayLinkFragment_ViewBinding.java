/*
 * Binds a ViettelPayLinkFragment's back arrow, title and close icon fields to views found under a
 * source view, and nulls them again on unbind.
 */
package com.elnobex.wallet.viettelpay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ViettelPayLinkFragment_ViewBinding implements Unbinder {
  private ViettelPayLinkFragment target;

  public ViettelPayLinkFragment_ViewBinding(ViettelPayLinkFragment target, View source) {
    this.target = target;

    // Each lookup needs a view of the given type under that id; the quoted field name labels the
    // error if it is absent.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViettelPayLinkFragment target = this.target;
    // Unbind may run only once, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
  }
}
