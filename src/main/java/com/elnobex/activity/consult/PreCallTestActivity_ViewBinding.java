/*
 * Binds six views of PreCallTestActivity's layout into its fields by resource id and sets them
 * back to null on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any root it is given. unbind clears the held activity before the
 * fields, so a second call finds null and throws IllegalStateException.
 */
package com.elnobex.activity.consult;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PreCallTestActivity_ViewBinding implements Unbinder {
  private PreCallTestActivity target;

  public PreCallTestActivity_ViewBinding(PreCallTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreCallTestActivity_ViewBinding(PreCallTestActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another class, with the quoted text
    // naming the field, so the layout must hold all six views.
    target.ivStatus = Utils.findRequiredViewAsType(source, com.elnobex.R.id.iv_status, "field 'ivStatus'", AppCompatImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tv_status, "field 'tvStatus'", AppCompatTextView.class);
    target.tv_suggestion = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tv_suggestion, "field 'tv_suggestion'", AppCompatTextView.class);
    target.tvStats = Utils.findRequiredViewAsType(source, com.elnobex.R.id.tv_stats, "field 'tvStats'", AppCompatTextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, com.elnobex.R.id.btn_action, "field 'btnAction'", AppCompatButton.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, com.elnobex.R.id.btn_retry, "field 'btnRetry'", AppCompatButton.class);

  }

  @Override
  public void unbind() {
    PreCallTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.tvStatus = null;
    target.tv_suggestion = null;
    target.tvStats = null;
    target.btnAction = null;
    target.btnRetry = null;
  }
}
