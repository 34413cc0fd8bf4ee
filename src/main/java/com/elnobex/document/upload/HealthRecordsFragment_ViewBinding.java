/*
 * Wires HealthRecordsFragment's seven view fields to views looked up by id in the inflated layout,
 * and sets them back to null on unbind. The constructor binds and unbind releases; unbind can
 * succeed only once.
 */
package com.elnobex.document.upload;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class HealthRecordsFragment_ViewBinding implements Unbinder {
  private HealthRecordsFragment target;

  /**
   * Each lookup is required. A missing id or a view of the wrong type throws, and the message
   * names the field.
   */
  public HealthRecordsFragment_ViewBinding(HealthRecordsFragment target, View source) {
    this.target = target;

    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_purchase, "field 'tvEmpty'", TextView.class);
    target.tvAddDocument = Utils.findRequiredViewAsType(source, R.id.tv_add_document, "field 'tvAddDocument'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_purchase, "field 'recyclerView'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh_purchase, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.btnAddDocument = Utils.findRequiredViewAsType(source, R.id.btnAddDocument, "field 'btnAddDocument'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rlytReports = Utils.findRequiredViewAsType(source, R.id.rlyt_purchase, "field 'rlytReports'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HealthRecordsFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmpty = null;
    target.tvAddDocument = null;
    target.recyclerView = null;
    target.swiperefresh = null;
    target.btnAddDocument = null;
    target.progressBar = null;
    target.rlytReports = null;
  }
}
