/*
 * Binds the views of the catalogue screen's layout to the matching fields of
 * RewardsCatalogueFragment, and later clears them again. The constructor looks up each view by id
 * inside the fragment's root view. unbind drops the fragment reference and nulls every one of
 * those fields. The fragment keeps this object as its Unbinder and calls unbind from
 * onDestroyView, so the fields are usable only while the view exists.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class RewardsCatalogueFragment_ViewBinding implements Unbinder {
  private RewardsCatalogueFragment target;

  public RewardsCatalogueFragment_ViewBinding(RewardsCatalogueFragment target, View source) {
    this.target = target;

    // Each required lookup fails at once when the id is missing from the layout or the view has
    // the wrong class, and the quoted field name appears in the error.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.rewardPoints = Utils.findRequiredViewAsType(source, R.id.reward_points, "field 'rewardPoints'", TextView.class);
    target.pointHistory = Utils.findRequiredViewAsType(source, R.id.point_history, "field 'pointHistory'", TextView.class);
    target.myRewards = Utils.findRequiredViewAsType(source, R.id.my_rewards, "field 'myRewards'", TextView.class);
    // The view field is declared as a plain View, so it is looked up without any class check.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RewardsCatalogueFragment target = this.target;
    // A binding can be cleared only once; a second call throws, which is why the fragment checks
    // and nulls its unbinder reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields after the view is destroyed lets the old view tree be released while the
    // fragment itself lives on.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.rewardPoints = null;
    target.pointHistory = null;
    target.myRewards = null;
    target.view = null;
    target.list = null;
  }
}
