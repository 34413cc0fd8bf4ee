/*
 * Binds the three views of a specialist call dialog onto its fragment's fields, and later clears
 * them. The constructor looks each view up by id under the given root and casts it to the field's
 * type, failing with an exception if a view is missing. unbind may be called only once.
 */
package com.elnobex.fragment.specialist;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class CallSpecialistDialogFragment_ViewBinding implements Unbinder {
  private CallSpecialistDialogFragment target;

  public CallSpecialistDialogFragment_ViewBinding(CallSpecialistDialogFragment target, View source) {
    this.target = target;

    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tvCall, "field 'tvCall'", TextView.class);
    target.callCv = Utils.findRequiredViewAsType(source, R.id.call_cv, "field 'callCv'", CardView.class);
    target.cancelCv = Utils.findRequiredViewAsType(source, R.id.cancel_cv, "field 'cancelCv'", CardView.class);
  }

  @Override
  public void unbind() {
    CallSpecialistDialogFragment target = this.target;
    // A second unbind call throws here. The target is detached before the fields are nulled, so
    // the binding stops referencing the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCall = null;
    target.callCv = null;
    target.cancelCv = null;
  }
}
