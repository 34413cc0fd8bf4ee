/*
 * Binds the views of a SpecialistAppointmentActivity into its fields and wires two click handlers,
 * then undoes both in unbind. The constructor looks up each view by id under a root view; a
 * missing view or a view of the wrong type fails with an exception that names the field. The back
 * and cross rows also get debounced listeners that call closeScreen and closeProcess on the
 * activity. Those two views are kept in this object so that unbind can detach their listeners, and
 * unbind may run only once.
 */
package com.elnobex.appointment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SpecialistAppointmentActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private SpecialistAppointmentActivity target;

  private View view7f0a0409;

  private View view7f0a0416;

  public SpecialistAppointmentActivity_ViewBinding(SpecialistAppointmentActivity target) {
    // Uses the window's decor view as the root, so each looked-up id must exist somewhere in the
    // activity's whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public SpecialistAppointmentActivity_ViewBinding(final SpecialistAppointmentActivity target,
      View source) {
    this.target = target;

    View view;
    target.preferredProviderPlaceholder = Utils.findRequiredViewAsType(source, R.id.preferred_provider_placeholder, "field 'preferredProviderPlaceholder'", TextView.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.imgClear, "field 'imgClear'", ImageView.class);
    target.imgFilter = Utils.findRequiredViewAsType(source, R.id.imgFilter, "field 'imgFilter'", ImageView.class);
    target.searchlayout = Utils.findRequiredViewAsType(source, R.id.searchlayout, "field 'searchlayout'", RelativeLayout.class);
    target.recyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
    target.tvSearchResult = Utils.findRequiredViewAsType(source, R.id.tvSearchResult, "field 'tvSearchResult'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.imgSeparator = Utils.findRequiredView(source, R.id.imgSeparator, "field 'imgSeparator'");
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'back' and method 'closeScreen'");
    target.back = Utils.castView(view, R.id.ll_back, "field 'back'", LinearLayout.class);
    // Kept so that unbind can remove the listener from this same view after the activity field has
    // been cleared.
    view7f0a0409 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not call closeScreen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeScreen(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cross, "field 'cancel' and method 'closeProcess'");
    target.cancel = Utils.castView(view, R.id.ll_cross, "field 'cancel'", LinearLayout.class);
    view7f0a0416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeProcess();
      }
    });
  }

  @Override
  public void unbind() {
    SpecialistAppointmentActivity target = this.target;
    // A second call finds target null and throws instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preferredProviderPlaceholder = null;
    target.imgSearch = null;
    target.edtSearch = null;
    target.imgClear = null;
    target.imgFilter = null;
    target.searchlayout = null;
    target.recyclerList = null;
    target.tvSearchResult = null;
    target.divider = null;
    target.imgSeparator = null;
    target.swipeRefresh = null;
    target.back = null;
    target.cancel = null;

    // The anonymous listeners capture the activity, so they are detached here. Clearing only the
    // fields would leave the activity reachable from these views.
    view7f0a0409.setOnClickListener(null);
    view7f0a0409 = null;
    view7f0a0416.setOnClickListener(null);
    view7f0a0416 = null;
  }
}
