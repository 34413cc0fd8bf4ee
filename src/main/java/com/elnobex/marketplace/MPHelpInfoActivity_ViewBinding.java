/*
 * Fills and clears the single close-icon field of MPHelpInfoActivity. The one-argument constructor
 * searches the activity window's decor view, so the layout must already be set. unbind nulls the
 * field and throws if it is called a second time.
 */
package com.elnobex.marketplace;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MPHelpInfoActivity_ViewBinding implements Unbinder {
  private MPHelpInfoActivity target;

  public MPHelpInfoActivity_ViewBinding(MPHelpInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MPHelpInfoActivity_ViewBinding(MPHelpInfoActivity target, View source) {
    this.target = target;

    target.ivInfoClose = Utils.findRequiredViewAsType(source, R.id.iv_info_close, "field 'ivInfoClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    MPHelpInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInfoClose = null;
  }
}
