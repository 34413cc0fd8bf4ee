/*
 * Connects a DealDetailFragment to its inflated layout by looking up eleven views and storing each
 * in the matching field, and releases them in unbind. The fragment keeps this object as its
 * Unbinder after ButterKnife.bind in onCreateView.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class DealDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as released.
   */
  private DealDetailFragment target;

  @UiThread
  public DealDetailFragment_ViewBinding(DealDetailFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class. A layout change that drops or retypes one of these views therefore fails here
    // rather than later.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", WebView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", TextView.class);
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
    target.insufficientErrorTv = Utils.findRequiredViewAsType(source, R.id.insufficient_error_tv, "field 'insufficientErrorTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated unbind throws instead of nulling them
    // twice.
    this.target = null;

    // After this every bound field is null, so the fragment must not touch its views until it is
    // bound again.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.view = null;
    target.name = null;
    target.points = null;
    target.desc = null;
    target.btnDone = null;
    target.holder = null;
    target.insufficientErrorTv = null;
  }
}
