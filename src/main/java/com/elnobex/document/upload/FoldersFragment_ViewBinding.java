/*
 * Binds FoldersFragment's header texts, list and refresh layout by id when the fragment's view is
 * inflated. On unbind it sets them back to null, which is why FoldersFragment's network callbacks
 * check them before use.
 */
package com.elnobex.document.upload;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class FoldersFragment_ViewBinding implements Unbinder {
  private FoldersFragment target;

  public FoldersFragment_ViewBinding(FoldersFragment target, View source) {
    this.target = target;

    // Required lookups fail at bind time if the fragment_folders layout lacks one of these ids.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.tvSubHeader = Utils.findRequiredViewAsType(source, R.id.tvSubHeader, "field 'tvSubHeader'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FoldersFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvSubHeader = null;
    target.recyclerView = null;
    target.swiperefresh = null;
  }
}
