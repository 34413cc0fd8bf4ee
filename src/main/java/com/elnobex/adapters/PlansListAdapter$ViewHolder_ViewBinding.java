/*
 * Connects each view field of a plans-list row holder to the matching view in the row layout, and
 * later releases those references. The constructor looks up every view by id in the given source
 * view and casts it to the field's type, so a missing or wrongly typed view fails when the holder
 * is built. unbind may run only once per instance; afterwards every view field of the holder is
 * null.
 */
package com.elnobex.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PlansListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Remembers the holder it filled so unbind can clear the same fields; a null value marks that
   * the bindings are already cleared.
   */
  private PlansListAdapter.ViewHolder target;

  /**
   * Each lookup searches source's view tree for the id; findRequiredViewAsType fails with the
   * quoted field description in its message when the view is absent or of another type.
   */
  public PlansListAdapter$ViewHolder_ViewBinding(PlansListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvFindMoreHtml = Utils.findRequiredViewAsType(source, R.id.tvFindMoreHtml, "field 'tvFindMoreHtml'", TextView.class);
    target.llBenefits = Utils.findRequiredViewAsType(source, R.id.llBenefits, "field 'llBenefits'", LinearLayout.class);
    target.tvFootNote = Utils.findRequiredViewAsType(source, R.id.tvFootNote, "field 'tvFootNote'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
    target.tvExtraInfo = Utils.findRequiredViewAsType(source, R.id.tvExtraInfo, "field 'tvExtraInfo'", TextView.class);
    target.tvTnc = Utils.findRequiredViewAsType(source, R.id.tvTnc, "field 'tvTnc'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvShortDesc = Utils.findRequiredViewAsType(source, R.id.tvShortDesc, "field 'tvShortDesc'", TextView.class);
    target.tvPriceNote = Utils.findRequiredViewAsType(source, R.id.tvPriceNote, "field 'tvPriceNote'", TextView.class);
    target.tvSpecialLabel = Utils.findRequiredViewAsType(source, R.id.tvSpecialLabel, "field 'tvSpecialLabel'", TextView.class);
    target.tvFromValue = Utils.findRequiredViewAsType(source, R.id.tvFromValue, "field 'tvFromValue'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", TextView.class);
    target.tvFreq = Utils.findRequiredViewAsType(source, R.id.tvFreq, "field 'tvFreq'", TextView.class);
    target.tvInclude = Utils.findRequiredViewAsType(source, R.id.tvInclude, "field 'tvInclude'", TextView.class);
    target.clCard = Utils.findRequiredViewAsType(source, R.id.clCard, "field 'clCard'", ConstraintLayout.class);
    // viewSeparator is fetched as a plain View because the holder's field is typed View, so no
    // cast is needed.
    target.viewSeparator = Utils.findRequiredView(source, R.id.viewSeparator, "field 'viewSeparator'");
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivBanner, "field 'ivBanner'", ImageView.class);
    target.llSubtitle = Utils.findRequiredViewAsType(source, R.id.llSubtitle, "field 'llSubtitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the fields are cleared, so a
    // second unbind hits the null check and throws instead of running again.
    PlansListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these assignments finish, the holder refers to none of the row's views.
    target.tvFindMoreHtml = null;
    target.llBenefits = null;
    target.tvFootNote = null;
    target.tvSummary = null;
    target.tvExtraInfo = null;
    target.tvTnc = null;
    target.tvTitle = null;
    target.tvShortDesc = null;
    target.tvPriceNote = null;
    target.tvSpecialLabel = null;
    target.tvFromValue = null;
    target.tvFrom = null;
    target.tvFreq = null;
    target.tvInclude = null;
    target.clCard = null;
    target.viewSeparator = null;
    target.btnSave = null;
    target.ivBanner = null;
    target.llSubtitle = null;
  }
}
