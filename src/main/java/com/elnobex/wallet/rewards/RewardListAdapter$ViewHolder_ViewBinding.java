/*
 * Binds the four views of one reward row to the fields of a RewardListAdapter.ViewHolder, and
 * later clears them again. The constructor looks up each view by id inside the row's root view.
 * unbind drops the holder reference and nulls those same fields.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RewardListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RewardListAdapter.ViewHolder target;

  public RewardListAdapter$ViewHolder_ViewBinding(RewardListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails at once when the id is missing from the row layout or the view is
    // not of the given class, and the quoted field name appears in the error.
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", SimpleDraweeView.class);
    target.rewardName = Utils.findRequiredViewAsType(source, R.id.reward_name, "field 'rewardName'", TextView.class);
    target.rewardDate = Utils.findRequiredViewAsType(source, R.id.reward_date, "field 'rewardDate'", TextView.class);
    target.rewardPoints = Utils.findRequiredViewAsType(source, R.id.reward_points, "field 'rewardPoints'", TextView.class);
  }

  @Override
  public void unbind() {
    RewardListAdapter.ViewHolder target = this.target;
    // A binding can be cleared only once; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView2 = null;
    target.rewardName = null;
    target.rewardDate = null;
    target.rewardPoints = null;
  }
}
