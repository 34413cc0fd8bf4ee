/*
 * Fills the symptomPlaceholder TextView of a ChooseSymptomsFragment from the view with id
 * symptom_placeholder when built, on the UI thread, and sets that field back to null in unbind.
 */
package com.elnobex.fragment.fsp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ChooseSymptomsFragment_ViewBinding implements Unbinder {
  private ChooseSymptomsFragment target;

  @UiThread
  public ChooseSymptomsFragment_ViewBinding(ChooseSymptomsFragment target, View source) {
    this.target = target;

    target.symptomPlaceholder = Utils.findRequiredViewAsType(source, R.id.symptom_placeholder, "field 'symptomPlaceholder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSymptomsFragment target = this.target;
    // unbind drops target, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.symptomPlaceholder = null;
  }
}
