/*
 * Binds the back arrow, title and close icon of ViettelGatewayFragment from its inflated layout
 * and clears those fields on unbind.
 */
package com.elnobex.wallet.viettelpay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ViettelGatewayFragment_ViewBinding implements Unbinder {
  private ViettelGatewayFragment target;

  public ViettelGatewayFragment_ViewBinding(ViettelGatewayFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id, so onViewCreated can use these fields
    // without null checks.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViettelGatewayFragment target = this.target;
    // Clearing target first makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
  }
}
