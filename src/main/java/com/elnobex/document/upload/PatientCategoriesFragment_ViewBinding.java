/*
 * Connects PatientCategoriesFragment's ten bound fields to views found by id in the inflated
 * layout, and sets them back to null on unbind, which the fragment calls from onDestroyView. After
 * unbind the fragment's view fields are null, so the fragment must not touch them once its view is
 * destroyed.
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

public class PatientCategoriesFragment_ViewBinding implements Unbinder {
  private PatientCategoriesFragment target;

  /**
   * Every lookup is required. The layout must contain all ten ids with matching view types, or
   * binding throws with the field named in the message.
   */
  public PatientCategoriesFragment_ViewBinding(PatientCategoriesFragment target, View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.tvSubHeader = Utils.findRequiredViewAsType(source, R.id.tvSubHeader, "field 'tvSubHeader'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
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
    PatientCategoriesFragment target = this.target;
    // Checking and then clearing target makes unbind a one-time call; the fragment sets its
    // unbinder reference to null so it never calls unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvSubHeader = null;
    target.tvInfo = null;
    target.tvEmpty = null;
    target.tvAddDocument = null;
    target.recyclerView = null;
    target.swiperefresh = null;
    target.btnAddDocument = null;
    target.progressBar = null;
    target.rlytReports = null;
  }
}
