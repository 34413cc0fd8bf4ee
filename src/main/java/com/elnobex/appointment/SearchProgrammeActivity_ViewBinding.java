/*
 * Attaches SearchProgrammeActivity's view fields and click handlers to a view hierarchy. The
 * constructor finds each id under source, casts it and stores it in the target, and it wraps the
 * back and cross views in debouncing listeners that call closeScreen and closeProcess. Those two
 * views are also kept here so unbind can clear their listeners; unbind nulls every bound field and
 * works once only.
 */
package com.elnobex.appointment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.elnobex.views.tagView.TagView;

public class SearchProgrammeActivity_ViewBinding implements Unbinder {
  private SearchProgrammeActivity target;

  private View llBackView;

  private View llCrossView;

  public SearchProgrammeActivity_ViewBinding(SearchProgrammeActivity target) {
    // Using the window's decor view as the root makes every lookup search the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SearchProgrammeActivity_ViewBinding(final SearchProgrammeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing, and the description string names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'closeScreen'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // Rapid repeated taps are dropped by the debouncing listener, so only one closeScreen call
    // runs.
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
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.tagview = Utils.findRequiredViewAsType(source, R.id.tagview, "field 'tagview'", TagView.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
  }

  @Override
  public void unbind() {
    SearchProgrammeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail with the exception above.
    this.target = null;

    target.llBack = null;
    target.llCross = null;
    target.tvTitle = null;
    target.progressBar1 = null;
    target.tagview = null;
    target.btnApply = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listener classes.
    llBackView.setOnClickListener(null);
    llBackView = null;
    llCrossView.setOnClickListener(null);
    llCrossView = null;
  }
}
