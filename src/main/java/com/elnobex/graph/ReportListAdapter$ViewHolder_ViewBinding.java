/*
 * Binds a report list row's title, amount and range texts, plus its separator, onto a
 * ReportListAdapter.ViewHolder, and later clears them. Each lookup is required and fails with an
 * exception naming the field if the id is missing. unbind may be called only once.
 */
package com.elnobex.graph;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ReportListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReportListAdapter.ViewHolder target;

  public ReportListAdapter$ViewHolder_ViewBinding(ReportListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.amountRange = Utils.findRequiredViewAsType(source, R.id.amount_range, "field 'amountRange'", TextView.class);
    // The separator comes from id view2 and is bound as a plain View without a cast.
    target.separator = Utils.findRequiredView(source, R.id.view2, "field 'separator'");
  }

  @Override
  public void unbind() {
    ReportListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw instead of touching the holder again.
    this.target = null;

    target.title = null;
    target.amount = null;
    target.amountRange = null;
    target.separator = null;
  }
}
