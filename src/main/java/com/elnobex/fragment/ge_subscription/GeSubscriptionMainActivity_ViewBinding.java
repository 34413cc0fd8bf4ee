/*
 * Looks up the close icon, back arrow and home label of GeSubscriptionMainActivity by id with
 * ButterKnife, and nulls those fields on unbind.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class GeSubscriptionMainActivity_ViewBinding implements Unbinder {
  private GeSubscriptionMainActivity target;

  /**
   * The one-argument form searches from the activity window's decor view.
   */
  public GeSubscriptionMainActivity_ViewBinding(GeSubscriptionMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GeSubscriptionMainActivity_ViewBinding(GeSubscriptionMainActivity target, View source) {
    this.target = target;

    // The lookups are required, so a missing id or a type mismatch fails at bind time.
    target.ivCLose = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCLose'", ImageView.class);
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.home = Utils.findRequiredViewAsType(source, R.id.home, "field 'home'", TextView.class);
  }

  @Override
  public void unbind() {
    GeSubscriptionMainActivity target = this.target;
    // Unbinding twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCLose = null;
    target.ivBackArrow = null;
    target.home = null;
  }
}
