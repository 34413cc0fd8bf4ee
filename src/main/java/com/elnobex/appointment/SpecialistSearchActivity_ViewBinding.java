/*
 * Connects SpecialistSearchActivity's annotated fields to views in its layout and attaches
 * debounced click handlers for back and cross. unbind clears those fields and handlers.
 * Construction must come after the layout is set, and unbind may run only once.
 */
package com.elnobex.appointment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.elnobex.views.tagView.TagView;

public class SpecialistSearchActivity_ViewBinding implements Unbinder {
  private SpecialistSearchActivity target;

  private View llBackView;

  private View llCrossView;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have been
   * called.
   */
  public SpecialistSearchActivity_ViewBinding(SpecialistSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpecialistSearchActivity_ViewBinding(final SpecialistSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'closeScreen'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    // Kept only so unbind can later remove the click listener.
    llBackView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before calling
    // closeScreen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeScreen(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cross, "field 'llCross' and method 'closeProcess'");
    target.llCross = Utils.castView(view, R.id.ll_cross, "field 'llCross'", LinearLayout.class);
    llCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeProcess();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tagviewGender = Utils.findRequiredViewAsType(source, R.id.tagviewGender, "field 'tagviewGender'", TagView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tagviewPrice = Utils.findRequiredViewAsType(source, R.id.tagviewPrice, "field 'tagviewPrice'", TagView.class);
    target.tagviewAvailability = Utils.findRequiredViewAsType(source, R.id.tagviewAvailability, "field 'tagviewAvailability'", TagView.class);
    target.tagviewDay = Utils.findRequiredViewAsType(source, R.id.tagviewDay, "field 'tagviewDay'", TagView.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
  }

  @Override
  public void unbind() {
    SpecialistSearchActivity target = this.target;
    // A second unbind throws here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.llCross = null;
    target.tvTitle = null;
    target.tagviewGender = null;
    target.tvPrice = null;
    target.tagviewPrice = null;
    target.tagviewAvailability = null;
    target.tagviewDay = null;
    target.btnApply = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
    llCrossView.setOnClickListener(null);
    llCrossView = null;
  }
}
