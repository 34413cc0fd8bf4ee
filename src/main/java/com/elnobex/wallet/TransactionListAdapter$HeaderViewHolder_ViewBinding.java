/*
 * Connects a header holder's header field to the TextView with id header inside the row view, and
 * clears that field on unbind; ButterKnife.bind in the holder's constructor creates this object.
 */
package com.elnobex.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class TransactionListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TransactionListAdapter.HeaderViewHolder target;

  @UiThread
  public TransactionListAdapter$HeaderViewHolder_ViewBinding(TransactionListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionListAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws here, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
