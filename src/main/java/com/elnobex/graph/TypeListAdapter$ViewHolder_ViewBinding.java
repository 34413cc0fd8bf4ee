/*
 * Looks up four views of one inflated row by resource id and stores them in the given view
 * holder's fields, and unbind later sets those fields back to null. The holder is kept in target
 * only from construction until the single allowed unbind call.
 */
package com.elnobex.graph;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class TypeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TypeListAdapter.ViewHolder target;

  @UiThread
  public TypeListAdapter$ViewHolder_ViewBinding(TypeListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: the quoted field name labels the error raised when the id is
    // missing or the view has another type.
    target.radio = Utils.findRequiredViewAsType(source, R.id.selection, "field 'radio'", AppCompatRadioButton.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.parentItem = Utils.findRequiredViewAsType(source, R.id.parent_item, "field 'parentItem'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and fails instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio = null;
    target.name = null;
    target.separator = null;
    target.parentItem = null;
  }
}
