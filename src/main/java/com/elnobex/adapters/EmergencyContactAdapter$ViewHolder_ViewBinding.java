package com.elnobex.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Connects the text field of EmergencyContactAdapter.ViewHolder to the row view with id text when
 * it is built, and clears it again in unbind.
 */
public class EmergencyContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmergencyContactAdapter.ViewHolder target;

  @UiThread
  public EmergencyContactAdapter$ViewHolder_ViewBinding(EmergencyContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyContactAdapter.ViewHolder target = this.target;
    // target is nulled below, so a second unbind finds null here and throws; each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
