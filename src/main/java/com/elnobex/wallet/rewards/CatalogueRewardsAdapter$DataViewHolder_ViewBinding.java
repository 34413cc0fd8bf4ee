/*
 * Looks up the reward image, name and points views in an inflated row and stores them in a
 * DataViewHolder's fields. unbind later nulls those fields and drops the holder, and it may run
 * only once per binding.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CatalogueRewardsAdapter$DataViewHolder_ViewBinding implements Unbinder {
  private CatalogueRewardsAdapter.DataViewHolder target;

  @UiThread
  public CatalogueRewardsAdapter$DataViewHolder_ViewBinding(
      CatalogueRewardsAdapter.DataViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view has another type; the quoted
    // field name goes into that error message.
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", SimpleDraweeView.class);
    target.rewardName = Utils.findRequiredViewAsType(source, R.id.reward_name, "field 'rewardName'", TextView.class);
    target.rewardPoints = Utils.findRequiredViewAsType(source, R.id.reward_points, "field 'rewardPoints'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogueRewardsAdapter.DataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView2 = null;
    target.rewardName = null;
    target.rewardPoints = null;
  }
}
