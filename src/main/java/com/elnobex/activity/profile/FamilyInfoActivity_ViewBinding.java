/*
 * Finds the dependants RecyclerView and the add-child CardView in the given view tree and stores
 * them in FamilyInfoActivity's fields. unbind clears those fields again. The one-argument
 * constructor searches from the window's decor view, and a missing or mistyped view throws at bind
 * time.
 */
package com.elnobex.activity.profile;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class FamilyInfoActivity_ViewBinding implements Unbinder {
  private FamilyInfoActivity target;

  public FamilyInfoActivity_ViewBinding(FamilyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FamilyInfoActivity_ViewBinding(FamilyInfoActivity target, View source) {
    this.target = target;

    target.rvDependants = Utils.findRequiredViewAsType(source, R.id.rvDependants, "field 'rvDependants'", RecyclerView.class);
    target.cvAddMyChild = Utils.findRequiredViewAsType(source, R.id.cvAddMyChild, "field 'cvAddMyChild'", CardView.class);
  }

  @Override
  public void unbind() {
    FamilyInfoActivity target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDependants = null;
    target.cvAddMyChild = null;
  }
}
