/*
 * Binds the views of an InsuranceListFragment layout to the fragment's fields by looking up each
 * id in a given root view, and clears those fields again on unbind. The fragment can only use its
 * bound fields after the constructor has run, and after unbind they are null again.
 */
package com.elnobex.insurance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class InsuranceListFragment_ViewBinding implements Unbinder {
  private InsuranceListFragment target;

  public InsuranceListFragment_ViewBinding(InsuranceListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // and the quoted field name goes into that error message.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.walletDa = Utils.findRequiredViewAsType(source, R.id.wallet_da, "field 'walletDa'", TextView.class);
    target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
    // The field name differs from its id here, so the list field holds the insurer_list
    // RecyclerView.
    target.list = Utils.findRequiredViewAsType(source, R.id.insurer_list, "field 'list'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    InsuranceListFragment target = this.target;
    // A second unbind fails at this point because the first call nulled target, so the fields are
    // never cleared twice unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binder no longer keeps the
    // fragment reachable.
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.walletDa = null;
    target.textView11 = null;
    target.list = null;
    target.swiperefresh = null;
  }
}
