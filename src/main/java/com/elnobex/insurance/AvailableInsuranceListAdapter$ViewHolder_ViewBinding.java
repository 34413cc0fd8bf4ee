/*
 * Binds the RadioButton with id radio in a list row to the radio field of
 * AvailableInsuranceListAdapter.ViewHolder, and nulls it on unbind. The row layout must contain
 * that id as a RadioButton or the constructor fails. Like the other bindings, this one throws if
 * unbind is called a second time.
 */
package com.elnobex.insurance;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class AvailableInsuranceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AvailableInsuranceListAdapter.ViewHolder target;

  @UiThread
  public AvailableInsuranceListAdapter$ViewHolder_ViewBinding(
      AvailableInsuranceListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.radio = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radio'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvailableInsuranceListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio = null;
  }
}
