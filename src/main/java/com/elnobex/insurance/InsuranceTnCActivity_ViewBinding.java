/*
 * Binds InsuranceTnCActivity's four view fields from a root view and sets them back to null on
 * unbind, which may be called only once.
 */
package com.elnobex.insurance;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class InsuranceTnCActivity_ViewBinding implements Unbinder {
  private InsuranceTnCActivity target;

  public InsuranceTnCActivity_ViewBinding(InsuranceTnCActivity target) {
    // The decor view is used as the root, so this constructor finds the views only after the
    // activity has called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public InsuranceTnCActivity_ViewBinding(InsuranceTnCActivity target, View source) {
    this.target = target;

    // A missing or mistyped view makes this lookup throw, and the message names the field.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    InsuranceTnCActivity target = this.target;
    // A repeated unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.webView = null;
  }
}
