/*
 * Looks up the three reward-row text views in an inflated item view and stores them in a
 * PointListAdapter.ViewHolder, then clears them again on unbind.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PointListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PointListAdapter.ViewHolder target;

  public PointListAdapter$ViewHolder_ViewBinding(PointListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rewardName = Utils.findRequiredViewAsType(source, R.id.reward_name, "field 'rewardName'", TextView.class);
    target.rewardDate = Utils.findRequiredViewAsType(source, R.id.reward_date, "field 'rewardDate'", TextView.class);
    target.rewardPoints = Utils.findRequiredViewAsType(source, R.id.reward_points, "field 'rewardPoints'", TextView.class);
  }

  @Override
  public void unbind() {
    PointListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardName = null;
    target.rewardDate = null;
    target.rewardPoints = null;
  }
}
