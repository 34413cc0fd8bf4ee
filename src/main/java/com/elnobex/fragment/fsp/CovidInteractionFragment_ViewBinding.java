/*
 * Connects a CovidInteractionFragment to the views of its inflated layout, and later disconnects
 * them. The constructor finds each view by resource id inside the given source view, checks it
 * against the expected widget class, and stores it in the matching field of the fragment. unbind
 * then sets every one of those fields back to null and forgets the fragment. Both methods share
 * one piece of state, the target reference. It is set in the constructor and nulled by unbind, so
 * the required order is to construct once, then call unbind at most once.
 */
package com.elnobex.fragment.fsp;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Implements Unbinder so that a caller holding only the interface can release the fragment's view
 * references without knowing this class.
 */
public class CovidInteractionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; its null value is what marks the bindings
   * as already cleared.
   */
  private CovidInteractionFragment target;

  /**
   * source must contain a view for every listed id. Each lookup is required, so a missing id or a
   * view of another class makes construction fail with an exception whose message includes the
   * quoted field description. Fields assigned before the failing lookup stay assigned.
   */
  public CovidInteractionFragment_ViewBinding(CovidInteractionFragment target, View source) {
    this.target = target;

    // The string argument only names the field in a failure message, and the class argument fixes
    // the expected type. Changing a field's declared type in the fragment therefore needs the same
    // change in its lookup here.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // The view with this id must be a Constraints instance, not merely a ConstraintLayout, or the
    // typed lookup fails.
    target.centerConstraint = Utils.findRequiredViewAsType(source, R.id.center_constraint, "field 'centerConstraint'", Constraints.class);
    target.chooseCountryBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_country_btn_yes, "field 'chooseCountryBtnYes'", LinearLayout.class);
    target.chooseCountryBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_country_btn_no, "field 'chooseCountryBtnNo'", LinearLayout.class);
    target.chooseTravelErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_travel_error_tv, "field 'chooseTravelErrorTv'", TextView.class);
    target.travelEt = Utils.findRequiredViewAsType(source, R.id.travel_et, "field 'travelEt'", AppCompatEditText.class);
    target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    target.chooseContactBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_contact_btn_yes, "field 'chooseContactBtnYes'", LinearLayout.class);
    target.chooseContactBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_contact_btn_no, "field 'chooseContactBtnNo'", LinearLayout.class);
    target.chooseContactErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_contact_error_tv, "field 'chooseContactErrorTv'", TextView.class);
    target.contactList = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'contactList'", RecyclerView.class);
    target.contactSpinner = Utils.findRequiredViewAsType(source, R.id.contact_spinner, "field 'contactSpinner'", LinearLayout.class);
    target.contactSelector = Utils.findRequiredViewAsType(source, R.id.contact_selector, "field 'contactSelector'", TextView.class);
    // Looked up without a class, so any widget type with this id satisfies the lookup and the
    // field receives a plain View.
    target.contactSelectorBottomView = Utils.findRequiredView(source, R.id.contact_selector_bottom_view, "field 'contactSelectorBottomView'");
    target.contactEt = Utils.findRequiredViewAsType(source, R.id.contact_et, "field 'contactEt'", AppCompatEditText.class);
    target.header3 = Utils.findRequiredViewAsType(source, R.id.header3, "field 'header3'", TextView.class);
    target.chooseOccupationBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_occupation_btn_yes, "field 'chooseOccupationBtnYes'", LinearLayout.class);
    target.chooseOccupationBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_occupation_btn_no, "field 'chooseOccupationBtnNo'", LinearLayout.class);
    target.chooseOccupationErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_occupation_error_tv, "field 'chooseOccupationErrorTv'", TextView.class);
    target.occupationList = Utils.findRequiredViewAsType(source, R.id.occupation_list, "field 'occupationList'", RecyclerView.class);
    target.occupationSpinner = Utils.findRequiredViewAsType(source, R.id.occupation_spinner, "field 'occupationSpinner'", LinearLayout.class);
    target.occupationSelector = Utils.findRequiredViewAsType(source, R.id.occupation_selector, "field 'occupationSelector'", TextView.class);
    target.occupationSelectorBottomView = Utils.findRequiredView(source, R.id.occupation_selector_bottom_view, "field 'occupationSelectorBottomView'");
    target.occupationEt = Utils.findRequiredViewAsType(source, R.id.occupation_et, "field 'occupationEt'", AppCompatEditText.class);
    target.declaration = Utils.findRequiredViewAsType(source, R.id.declaration, "field 'declaration'", TextView.class);
    target.acknowledgement = Utils.findRequiredViewAsType(source, R.id.acknowledgement, "field 'acknowledgement'", RadioButton.class);
    // Also bound as a plain View, with no type check, like the selector bottom views above.
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", ConstraintLayout.class);
    target.tvYesTravel = Utils.findRequiredViewAsType(source, R.id.tv_yes_travel, "field 'tvYesTravel'", TextView.class);
    target.tvNoTravel = Utils.findRequiredViewAsType(source, R.id.tv_no_travel, "field 'tvNoTravel'", TextView.class);
    target.tvYesContact = Utils.findRequiredViewAsType(source, R.id.tv_yes_contact, "field 'tvYesContact'", TextView.class);
    target.tvNoContact = Utils.findRequiredViewAsType(source, R.id.tv_no_contact, "field 'tvNoContact'", TextView.class);
    target.tvYesOccupation = Utils.findRequiredViewAsType(source, R.id.tv_yes_occupation, "field 'tvYesOccupation'", TextView.class);
    target.tvNoOccupation = Utils.findRequiredViewAsType(source, R.id.tv_no_occupation, "field 'tvNoOccupation'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", AppCompatImageView.class);
    target.mainActivityBottomNavigation = Utils.findRequiredViewAsType(source, R.id.main_activity_bottom_navigation, "field 'mainActivityBottomNavigation'", LinearLayout.class);
    // Barrier is a ConstraintLayout helper rather than a visible widget, yet it is still found by
    // id like any other view.
    target.labelBarrier = Utils.findRequiredViewAsType(source, R.id.labelBarrier, "field 'labelBarrier'", Barrier.class);
    target.labelBarrier2 = Utils.findRequiredViewAsType(source, R.id.labelBarrier2, "field 'labelBarrier2'", Barrier.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    // The final lookup. A new view field in the fragment must be added both here and in unbind;
    // otherwise it either stays null or keeps its view after unbinding.
    target.chooseDeclarationErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_declaration_error_tv, "field 'chooseDeclarationErrorTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so the field can be nulled first while the fragment is still reachable
    // for the clearing below.
    CovidInteractionFragment target = this.target;
    // A second call to unbind throws IllegalStateException instead of doing nothing, because the
    // first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops this binding's own reference to the fragment before its fields are cleared.
    this.target = null;

    // Each field is cleared in the same order it was assigned, so afterwards the fragment holds
    // none of these views. Fragment code that reads them after unbind will see null.
    target.textView = null;
    target.centerConstraint = null;
    target.chooseCountryBtnYes = null;
    target.chooseCountryBtnNo = null;
    target.chooseTravelErrorTv = null;
    target.travelEt = null;
    target.header2 = null;
    target.chooseContactBtnYes = null;
    target.chooseContactBtnNo = null;
    target.chooseContactErrorTv = null;
    target.contactList = null;
    target.contactSpinner = null;
    target.contactSelector = null;
    target.contactSelectorBottomView = null;
    target.contactEt = null;
    target.header3 = null;
    target.chooseOccupationBtnYes = null;
    target.chooseOccupationBtnNo = null;
    target.chooseOccupationErrorTv = null;
    target.occupationList = null;
    target.occupationSpinner = null;
    target.occupationSelector = null;
    target.occupationSelectorBottomView = null;
    target.occupationEt = null;
    target.declaration = null;
    target.acknowledgement = null;
    target.space = null;
    target.mainContainer = null;
    target.tvYesTravel = null;
    target.tvNoTravel = null;
    target.tvYesContact = null;
    target.tvNoContact = null;
    target.tvYesOccupation = null;
    target.tvNoOccupation = null;
    target.btnNext = null;
    target.imgNext = null;
    target.mainActivityBottomNavigation = null;
    target.labelBarrier = null;
    target.labelBarrier2 = null;
    target.scroll = null;
    // The last field cleared, matching the last lookup in the constructor.
    target.chooseDeclarationErrorTv = null;
  }
}
