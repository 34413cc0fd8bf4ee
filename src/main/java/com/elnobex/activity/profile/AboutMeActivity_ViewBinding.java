/*
 * Links an AboutMeActivity's name, relationship, ID and birth-date texts, its relationship row and
 * a radio button to their layout ids, and lets the activity drop them again through unbind. The
 * lookups run in the two-argument constructor against a given root view. The one-argument form
 * roots the search at the window's decor view.
 */
package com.elnobex.activity.profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class AboutMeActivity_ViewBinding implements Unbinder {
  private AboutMeActivity target;

  public AboutMeActivity_ViewBinding(AboutMeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutMeActivity_ViewBinding(AboutMeActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source and the view to match the given class; the
    // quoted field text names the field in the failure message.
    target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tvRelationship, "field 'tvRelationship'", TextView.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName, "field 'tvFirstName'", TextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tvLastName, "field 'tvLastName'", TextView.class);
    target.llRelationship = Utils.findRequiredViewAsType(source, R.id.ll_relationship, "field 'llRelationship'", LinearLayout.class);
    target.rbIC = Utils.findRequiredViewAsType(source, R.id.rbIC, "field 'rbIC'", RadioButton.class);
    target.tvIDNumber = Utils.findRequiredViewAsType(source, R.id.tvIDNumber, "field 'tvIDNumber'", TextView.class);
    target.tvDob = Utils.findRequiredViewAsType(source, R.id.tvDob, "field 'tvDob'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutMeActivity target = this.target;
    // A binding that was already unbound has no target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRelationship = null;
    target.tvFirstName = null;
    target.tvLastName = null;
    target.llRelationship = null;
    target.rbIC = null;
    target.tvIDNumber = null;
    target.tvDob = null;
  }
}
