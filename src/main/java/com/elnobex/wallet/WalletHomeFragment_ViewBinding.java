/*
 * Connects a WalletHomeFragment to its inflated layout. The constructor looks up nineteen views by
 * id and writes each one into the fragment's matching field. unbind sets the same nineteen fields
 * back to null so the fragment stops holding the view tree. unbind is meant to run once, after
 * which the binding is spent.
 */
package com.elnobex.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class WalletHomeFragment_ViewBinding implements Unbinder {
  private WalletHomeFragment target;

  /**
   * Every lookup is required: a missing id, or a view of another class, throws with the field
   * named in the message. The layout must therefore contain all nineteen ids before the fragment
   * can show.
   */
  public WalletHomeFragment_ViewBinding(WalletHomeFragment target, View source) {
    this.target = target;

    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", AppCompatButton.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", ConstraintLayout.class);
    // assist, line and line2 are declared as plain View, so they use findRequiredView with no type
    // check or cast.
    target.assist = Utils.findRequiredView(source, R.id.assist, "field 'assist'");
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", TextView.class);
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView9 = Utils.findRequiredViewAsType(source, R.id.textView9, "field 'textView9'", TextView.class);
    target.walletBal = Utils.findRequiredViewAsType(source, R.id.wallet_bal, "field 'walletBal'", TextView.class);
    target.rewardPoints = Utils.findRequiredViewAsType(source, R.id.reward_points, "field 'rewardPoints'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.topUp = Utils.findRequiredViewAsType(source, R.id.top_up, "field 'topUp'", TextView.class);
    target.rewards = Utils.findRequiredViewAsType(source, R.id.rewards, "field 'rewards'", TextView.class);
    target.iconContainers = Utils.findRequiredViewAsType(source, R.id.icon_containers, "field 'iconContainers'", LinearLayout.class);
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.transactionList = Utils.findRequiredViewAsType(source, R.id.transaction_list, "field 'transactionList'", RecyclerView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    WalletHomeFragment target = this.target;
    // The field is read into a local and then nulled first, so a repeated unbind throws instead of
    // clearing the fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields in the same order the constructor set them; a field added to one list must
    // also be added to the other.
    target.btnDone = null;
    target.listContainer = null;
    target.assist = null;
    target.refresh = null;
    target.scan = null;
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView9 = null;
    target.walletBal = null;
    target.rewardPoints = null;
    target.line = null;
    target.topUp = null;
    target.rewards = null;
    target.iconContainers = null;
    target.line2 = null;
    target.transactionList = null;
    target.error = null;
    target.cardView = null;
  }
}
