/*
 * Binds the fragment's five view fields from the inflated layout and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which fails if a view is absent or of
 * the wrong type. unbind works once per binding.
 */
package com.elnobex.fragment.dependant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionMemberListFragment_ViewBinding implements Unbinder {
  private SubscriptionMemberListFragment target;

  public SubscriptionMemberListFragment_ViewBinding(SubscriptionMemberListFragment target,
      View source) {
    this.target = target;

    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.disc = Utils.findRequiredViewAsType(source, R.id.disc, "field 'disc'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionMemberListFragment target = this.target;
    // A second unbind throws here, which is why the fragment nulls its Unbinder after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backArrow = null;
    target.header = null;
    target.header2 = null;
    target.list = null;
    target.disc = null;
  }
}
