/*
 * Connects the four annotated view fields of LinkedTopupFragment to views in its inflated layout,
 * and clears them again on unbind.
 */
package com.elnobex.wallet.viettelpay;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class LinkedTopupFragment_ViewBinding implements Unbinder {
  private LinkedTopupFragment target;

  /**
   * Each id is looked up with findRequiredViewAsType, which throws when the view is missing or of
   * another type.
   */
  public LinkedTopupFragment_ViewBinding(LinkedTopupFragment target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkedTopupFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.ivCloseIcon = null;
    target.progressBar = null;
    target.retry = null;
  }
}
