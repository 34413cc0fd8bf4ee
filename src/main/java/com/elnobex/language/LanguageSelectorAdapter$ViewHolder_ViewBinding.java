/*
 * Binds the flag, name and radio fields of a LanguageSelectorAdapter.ViewHolder to the views of
 * one row. The constructor looks up each view by id and casts it to the declared type, and unbind
 * clears those fields again.
 */
package com.elnobex.language;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LanguageSelectorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LanguageSelectorAdapter.ViewHolder target;

  @UiThread
  public LanguageSelectorAdapter$ViewHolder_ViewBinding(LanguageSelectorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSelectorAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here, so bindings can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flag = null;
    target.name = null;
    target.radio = null;
  }
}
