/*
 * Connects ConnectedDeviceStartActivity's @BindView fields to their views by id and clears them
 * again in unbind. The two-argument constructor does the lookups, and the one-argument form passes
 * the window's decor view as the whole hierarchy to search. Each lookup is required, so a missing
 * or wrongly typed view throws and names the field in the message.
 */
package com.elnobex.document.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ConnectedDeviceStartActivity_ViewBinding implements Unbinder {
  private ConnectedDeviceStartActivity target;

  public ConnectedDeviceStartActivity_ViewBinding(ConnectedDeviceStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectedDeviceStartActivity_ViewBinding(ConnectedDeviceStartActivity target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectedDeviceStartActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released, and afterwards onTitleUpdate's null check
    // skips setting the title.
    target.ivBackArrow = null;
    target.ivCloseIcon = null;
    target.tvTitle = null;
  }
}
