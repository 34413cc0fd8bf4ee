/*
 * Looks up each view the transaction list screen needs in an inflated layout and stores it in the
 * matching field of a TransactionListFragment, then clears those seven fields again on unbind. The
 * constructor must run against a layout that holds all seven ids, and unbind may run only once.
 */
package com.elnobex.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class TransactionListFragment_ViewBinding implements Unbinder {
  private TransactionListFragment target;

  public TransactionListFragment_ViewBinding(TransactionListFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is absent or the view has another class; the
    // quoted text names the field in that error.
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.transactionList = Utils.findRequiredViewAsType(source, R.id.transaction_list, "field 'transactionList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransactionListFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swiperefresh = null;
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.transactionList = null;
  }
}
