/*
 * Binds ChasDialogFragment's seven view fields from the dialog layout and later clears them. The
 * constructor resolves every view at once, and unbind sets each field back to null. A second
 * unbind throws IllegalStateException.
 */
package com.elnobex.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ChasDialogFragment_ViewBinding implements Unbinder {
  private ChasDialogFragment target;

  @UiThread
  public ChasDialogFragment_ViewBinding(ChasDialogFragment target, View source) {
    this.target = target;

    // Each call finds the id under source and casts the view to the field's type. A missing id or
    // a wrong view type throws with the quoted field name, so the layout must contain all seven
    // ids.
    target.cancelImage = Utils.findRequiredViewAsType(source, R.id.cancel_image, "field 'cancelImage'", AppCompatImageView.class);
    target.mohImage = Utils.findRequiredViewAsType(source, R.id.moh_image, "field 'mohImage'", AppCompatImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tvDisclaimer, "field 'tvDisclaimer'", TextView.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttonNext'", Button.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChasDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means the check above catches a repeated call. The resets
    // that follow drop the fragment's references to its views.
    this.target = null;

    target.cancelImage = null;
    target.mohImage = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvDisclaimer = null;
    target.buttonNext = null;
    target.checkbox = null;
  }
}
