package com.elnobex.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Connects the name, description, dependent name and card views of HealthRecordsAdapter.ViewHolder
 * to views found by id in the row, and releases them in unbind.
 */
public class HealthRecordsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HealthRecordsAdapter.ViewHolder target;

  @UiThread
  public HealthRecordsAdapter$ViewHolder_ViewBinding(HealthRecordsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Required lookups: a missing id, or a view of another class, ends in an error naming the
    // quoted field.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvDependentName = Utils.findRequiredViewAsType(source, R.id.tvDependentName, "field 'tvDependentName'", TextView.class);
    target.card_view = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthRecordsAdapter.ViewHolder target = this.target;
    // After the first unbind target is null, so calling unbind again throws IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDesc = null;
    target.tvDependentName = null;
    target.card_view = null;
  }
}
