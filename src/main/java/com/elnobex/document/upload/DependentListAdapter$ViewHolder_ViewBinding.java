/*
 * Binds the four views of a dependent row to DependentListAdapter.ViewHolder by id when the holder
 * is built, and clears them again on unbind.
 */
package com.elnobex.document.upload;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class DependentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DependentListAdapter.ViewHolder target;

  public DependentListAdapter$ViewHolder_ViewBinding(DependentListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a row layout lacking one of these ids fails while the holder is
    // constructed, naming the field in the message.
    target.radio = Utils.findRequiredViewAsType(source, R.id.selection, "field 'radio'", AppCompatRadioButton.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.parentItem = Utils.findRequiredViewAsType(source, R.id.parent_item, "field 'parentItem'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    DependentListAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio = null;
    target.name = null;
    target.separator = null;
    target.parentItem = null;
  }
}
