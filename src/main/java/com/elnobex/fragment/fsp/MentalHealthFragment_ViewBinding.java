/*
 * Connects a MentalHealthFragment to the views of its layout through ButterKnife. The constructor
 * looks up each view by resource id under the given root and writes it straight into a matching
 * fragment field, and unbind later sets those same fields back to null. Between the two calls the
 * binding holds the fragment in its target field. unbind therefore has to follow construction and
 * can succeed only once. Both methods walk the same eighty fields in the same order, so a field
 * added to or removed from one list needs the same change in the other.
 */
package com.elnobex.fragment.fsp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Implements ButterKnife's Unbinder, whose single unbind method undoes the assignments the
 * constructor makes; the only state kept here is the target reference.
 */
public class MentalHealthFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; a null value here is what unbind
   * treats as already cleared.
   */
  private MentalHealthFragment target;

  /**
   * Each lookup searches the source hierarchy for the id. If the id is missing, or a typed lookup
   * finds a view of another class, ButterKnife throws IllegalStateException with the quoted field
   * description in its message, so binding stops at the first bad view and later fields are left
   * unassigned. Because the fragment's fields are written directly from this class, they cannot be
   * private.
   */
  public MentalHealthFragment_ViewBinding(MentalHealthFragment target, View source) {
    this.target = target;

    // The lookups do not depend on one another, so their order changes nothing in the result; it
    // only decides which missing view is reported first when several are absent.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // The element with this id must be an instance of the ConstraintLayout helper class
    // Constraints, not a plain ConstraintLayout, or the typed lookup fails.
    target.centerConstraint = Utils.findRequiredViewAsType(source, R.id.center_constraint, "field 'centerConstraint'", Constraints.class);
    // First part of the therapy group: a yes and a no option, each a LinearLayout with its own
    // TextView label, followed by an error TextView and an AppCompatEditText; the group's list,
    // spinner, selector, bottom view and barrier are bound further down, after scroll.
    target.tvYesTherapy = Utils.findRequiredViewAsType(source, R.id.tv_yes_therapy, "field 'tvYesTherapy'", TextView.class);
    target.chooseTherapyBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_therapy_btn_yes, "field 'chooseTherapyBtnYes'", LinearLayout.class);
    target.tvNoTherapy = Utils.findRequiredViewAsType(source, R.id.tv_no_therapy, "field 'tvNoTherapy'", TextView.class);
    target.chooseTherapyBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_therapy_btn_no, "field 'chooseTherapyBtnNo'", LinearLayout.class);
    target.chooseTherapyErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_therapy_error_tv, "field 'chooseTherapyErrorTv'", TextView.class);
    target.therapyEt = Utils.findRequiredViewAsType(source, R.id.therapy_et, "field 'therapyEt'", AppCompatEditText.class);
    // header2 opens the panic group, which has the full shape reused by the suicide, concentration
    // and relaxation groups: yes and no options with labels, an error text, a RecyclerView list, a
    // LinearLayout spinner, a TextView selector, a bottom view, an edit text and a Barrier.
    target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
    target.tvYesPanic = Utils.findRequiredViewAsType(source, R.id.tv_yes_panic, "field 'tvYesPanic'", TextView.class);
    target.choosePanicBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_panic_btn_yes, "field 'choosePanicBtnYes'", LinearLayout.class);
    target.tvNoPanic = Utils.findRequiredViewAsType(source, R.id.tv_no_panic, "field 'tvNoPanic'", TextView.class);
    target.choosePanicBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_panic_btn_no, "field 'choosePanicBtnNo'", LinearLayout.class);
    target.choosePanicErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_panic_error_tv, "field 'choosePanicErrorTv'", TextView.class);
    target.panicList = Utils.findRequiredViewAsType(source, R.id.panic_list, "field 'panicList'", RecyclerView.class);
    target.panicSpinner = Utils.findRequiredViewAsType(source, R.id.panic_spinner, "field 'panicSpinner'", LinearLayout.class);
    target.panicSelector = Utils.findRequiredViewAsType(source, R.id.panic_selector, "field 'panicSelector'", TextView.class);
    // findRequiredView checks only that the id exists, not the view's class, so any View may carry
    // this id; the other selector bottom views and space are bound the same way.
    target.panicSelectorBottomView = Utils.findRequiredView(source, R.id.panic_selector_bottom_view, "field 'panicSelectorBottomView'");
    // The barriers are numbered by position rather than by topic: labelBarrier goes with the panic
    // group, labelBarrier2 with suicide, labelBarrier3 with concentration, labelBarrier4 with
    // relaxation, and labelBarrierTherapy with therapy.
    target.labelBarrier = Utils.findRequiredViewAsType(source, R.id.labelBarrier, "field 'labelBarrier'", Barrier.class);
    target.panicEt = Utils.findRequiredViewAsType(source, R.id.panic_et, "field 'panicEt'", AppCompatEditText.class);
    target.header3 = Utils.findRequiredViewAsType(source, R.id.header3, "field 'header3'", TextView.class);
    // header3 opens the suicide group, laid out in the same shape as the panic group above.
    target.tvYesSuicide = Utils.findRequiredViewAsType(source, R.id.tv_yes_suicide, "field 'tvYesSuicide'", TextView.class);
    target.chooseSuicideBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_suicide_btn_yes, "field 'chooseSuicideBtnYes'", LinearLayout.class);
    target.tvNoSuicide = Utils.findRequiredViewAsType(source, R.id.tv_no_suicide, "field 'tvNoSuicide'", TextView.class);
    target.chooseSuicideBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_suicide_btn_no, "field 'chooseSuicideBtnNo'", LinearLayout.class);
    target.chooseSuicideErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_suicide_error_tv, "field 'chooseSuicideErrorTv'", TextView.class);
    target.suicideList = Utils.findRequiredViewAsType(source, R.id.suicide_list, "field 'suicideList'", RecyclerView.class);
    target.suicideSpinner = Utils.findRequiredViewAsType(source, R.id.suicide_spinner, "field 'suicideSpinner'", LinearLayout.class);
    target.suicideSelector = Utils.findRequiredViewAsType(source, R.id.suicide_selector, "field 'suicideSelector'", TextView.class);
    target.suicideSelectorBottomView = Utils.findRequiredView(source, R.id.suicide_selector_bottom_view, "field 'suicideSelectorBottomView'");
    target.suicideEt = Utils.findRequiredViewAsType(source, R.id.suicide_et, "field 'suicideEt'", AppCompatEditText.class);
    target.labelBarrier2 = Utils.findRequiredViewAsType(source, R.id.labelBarrier2, "field 'labelBarrier2'", Barrier.class);
    // Bound without a type check, like the bottom views, so only the id has to exist in the
    // layout.
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    // The next Button and its AppCompatImageView are separate views and are looked up
    // independently.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", AppCompatImageView.class);
    // These outer containers come from the same source root as the form fields, so the layout
    // passed in must include the bottom navigation, the main ConstraintLayout and the
    // NestedScrollView, or binding fails here.
    target.mainActivityBottomNavigation = Utils.findRequiredViewAsType(source, R.id.main_activity_bottom_navigation, "field 'mainActivityBottomNavigation'", LinearLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", ConstraintLayout.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    // Remainder of the therapy group, bound here, after the containers, instead of next to the
    // therapy options at the top.
    target.therapyList = Utils.findRequiredViewAsType(source, R.id.therapy_list, "field 'therapyList'", RecyclerView.class);
    target.therapySpinner = Utils.findRequiredViewAsType(source, R.id.therapy_spinner, "field 'therapySpinner'", LinearLayout.class);
    target.therapySelector = Utils.findRequiredViewAsType(source, R.id.therapy_selector, "field 'therapySelector'", TextView.class);
    target.therapySelectorBottomView = Utils.findRequiredView(source, R.id.therapy_selector_bottom_view, "field 'therapySelectorBottomView'");
    target.labelBarrierTherapy = Utils.findRequiredViewAsType(source, R.id.labelBarrierTherapy, "field 'labelBarrierTherapy'", Barrier.class);
    // header4 opens the concentration group, with the same views as the panic group.
    target.header4 = Utils.findRequiredViewAsType(source, R.id.header4, "field 'header4'", TextView.class);
    target.tvYesConcentration = Utils.findRequiredViewAsType(source, R.id.tv_yes_concentration, "field 'tvYesConcentration'", TextView.class);
    target.chooseConcentrationBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_concentration_btn_yes, "field 'chooseConcentrationBtnYes'", LinearLayout.class);
    target.tvNoConcentration = Utils.findRequiredViewAsType(source, R.id.tv_no_concentration, "field 'tvNoConcentration'", TextView.class);
    target.chooseConcentrationBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_concentration_btn_no, "field 'chooseConcentrationBtnNo'", LinearLayout.class);
    target.chooseConcentrationErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_concentration_error_tv, "field 'chooseConcentrationErrorTv'", TextView.class);
    target.concentrationList = Utils.findRequiredViewAsType(source, R.id.concentration_list, "field 'concentrationList'", RecyclerView.class);
    target.concentrationSpinner = Utils.findRequiredViewAsType(source, R.id.concentration_spinner, "field 'concentrationSpinner'", LinearLayout.class);
    target.concentrationSelector = Utils.findRequiredViewAsType(source, R.id.concentration_selector, "field 'concentrationSelector'", TextView.class);
    target.concentrationSelectorBottomView = Utils.findRequiredView(source, R.id.concentration_selector_bottom_view, "field 'concentrationSelectorBottomView'");
    target.concentrationEt = Utils.findRequiredViewAsType(source, R.id.concentration_et, "field 'concentrationEt'", AppCompatEditText.class);
    target.labelBarrier3 = Utils.findRequiredViewAsType(source, R.id.labelBarrier3, "field 'labelBarrier3'", Barrier.class);
    // header5 opens the relaxation group, again with the same shape.
    target.header5 = Utils.findRequiredViewAsType(source, R.id.header5, "field 'header5'", TextView.class);
    target.tvYesRelaxation = Utils.findRequiredViewAsType(source, R.id.tv_yes_relaxation, "field 'tvYesRelaxation'", TextView.class);
    target.chooseRelaxationBtnYes = Utils.findRequiredViewAsType(source, R.id.choose_relaxation_btn_yes, "field 'chooseRelaxationBtnYes'", LinearLayout.class);
    target.tvNoRelaxation = Utils.findRequiredViewAsType(source, R.id.tv_no_relaxation, "field 'tvNoRelaxation'", TextView.class);
    target.chooseRelaxationBtnNo = Utils.findRequiredViewAsType(source, R.id.choose_relaxation_btn_no, "field 'chooseRelaxationBtnNo'", LinearLayout.class);
    target.chooseRelaxationErrorTv = Utils.findRequiredViewAsType(source, R.id.choose_relaxation_error_tv, "field 'chooseRelaxationErrorTv'", TextView.class);
    target.relaxationList = Utils.findRequiredViewAsType(source, R.id.relaxation_list, "field 'relaxationList'", RecyclerView.class);
    target.relaxationSpinner = Utils.findRequiredViewAsType(source, R.id.relaxation_spinner, "field 'relaxationSpinner'", LinearLayout.class);
    target.relaxationSelector = Utils.findRequiredViewAsType(source, R.id.relaxation_selector, "field 'relaxationSelector'", TextView.class);
    target.relaxationSelectorBottomView = Utils.findRequiredView(source, R.id.relaxation_selector_bottom_view, "field 'relaxationSelectorBottomView'");
    target.relaxationEt = Utils.findRequiredViewAsType(source, R.id.relaxation_et, "field 'relaxationEt'", AppCompatEditText.class);
    target.labelBarrier4 = Utils.findRequiredViewAsType(source, R.id.labelBarrier4, "field 'labelBarrier4'", Barrier.class);
    // The emergency contact fields do not follow the id naming of the rest: etEmergencyContactName
    // reads id etName, etEmergencyContactPhone reads etPhone, etEmergencyContactCountryCode reads
    // etCountryCode and tvEmergencyPhoneError reads tvPhoneError, so match them to the layout by
    // id rather than by field name.
    target.etEmergencyContactName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etEmergencyContactName'", EditText.class);
    target.etEmergencyContactPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etEmergencyContactPhone'", EditText.class);
    // These three inputs are typed as plain EditText, while the questionnaire groups use
    // AppCompatEditText.
    target.etEmergencyContactCountryCode = Utils.findRequiredViewAsType(source, R.id.etCountryCode, "field 'etEmergencyContactCountryCode'", EditText.class);
    target.tvRelationError = Utils.findRequiredViewAsType(source, R.id.tvRelationError, "field 'tvRelationError'", TextView.class);
    // The field name carries a tv prefix, but the id is relationship_selector.
    target.tvRelationshipSelector = Utils.findRequiredViewAsType(source, R.id.relationship_selector, "field 'tvRelationshipSelector'", TextView.class);
    target.relationshipEt = Utils.findRequiredViewAsType(source, R.id.relationship_et, "field 'relationshipEt'", AppCompatEditText.class);
    target.relationshipSpinner = Utils.findRequiredViewAsType(source, R.id.relationship_spinner, "field 'relationshipSpinner'", LinearLayout.class);
    // relationList and rvNationality are two separate RecyclerViews, each needing its own id in
    // the layout.
    target.relationList = Utils.findRequiredViewAsType(source, R.id.relation_list, "field 'relationList'", RecyclerView.class);
    target.rvNationality = Utils.findRequiredViewAsType(source, R.id.rv_nationality, "field 'rvNationality'", RecyclerView.class);
    target.tvNameError = Utils.findRequiredViewAsType(source, R.id.tvNameError, "field 'tvNameError'", TextView.class);
    target.tvEmergency = Utils.findRequiredViewAsType(source, R.id.tvEmergency, "field 'tvEmergency'", TextView.class);
    // clEmergency is the ConstraintLayout that holds the emergency contact block, bound like the
    // other containers with a class check.
    target.clEmergency = Utils.findRequiredViewAsType(source, R.id.clEmergency, "field 'clEmergency'", ConstraintLayout.class);
    target.tvEmergencyPhoneError = Utils.findRequiredViewAsType(source, R.id.tvPhoneError, "field 'tvEmergencyPhoneError'", TextView.class);
  }

  /**
   * Releases the views by nulling the fragment fields the constructor filled.
   */
  @Override
  public void unbind() {
    // The field is copied to a local so the binding's own reference can be cleared before the view
    // fields are reset through the local.
    MentalHealthFragment target = this.target;
    // A second call finds null here and throws, so each binding can be unbound once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer keeps the fragment reachable, even
    // while the loop of clears below runs.
    this.target = null;

    // Sets each constructor-assigned field to null in the same order. After this, code in the
    // fragment that reads these fields gets null instead of a view.
    target.textView = null;
    target.centerConstraint = null;
    target.tvYesTherapy = null;
    target.chooseTherapyBtnYes = null;
    target.tvNoTherapy = null;
    target.chooseTherapyBtnNo = null;
    target.chooseTherapyErrorTv = null;
    target.therapyEt = null;
    target.header2 = null;
    target.tvYesPanic = null;
    target.choosePanicBtnYes = null;
    target.tvNoPanic = null;
    target.choosePanicBtnNo = null;
    target.choosePanicErrorTv = null;
    target.panicList = null;
    target.panicSpinner = null;
    target.panicSelector = null;
    target.panicSelectorBottomView = null;
    target.labelBarrier = null;
    target.panicEt = null;
    target.header3 = null;
    target.tvYesSuicide = null;
    target.chooseSuicideBtnYes = null;
    target.tvNoSuicide = null;
    target.chooseSuicideBtnNo = null;
    target.chooseSuicideErrorTv = null;
    target.suicideList = null;
    target.suicideSpinner = null;
    target.suicideSelector = null;
    target.suicideSelectorBottomView = null;
    target.suicideEt = null;
    target.labelBarrier2 = null;
    // space is cleared like the typed fields even though it was bound without a class check.
    target.space = null;
    target.btnNext = null;
    target.imgNext = null;
    target.mainActivityBottomNavigation = null;
    target.mainContainer = null;
    target.scroll = null;
    target.therapyList = null;
    target.therapySpinner = null;
    target.therapySelector = null;
    target.therapySelectorBottomView = null;
    target.labelBarrierTherapy = null;
    target.header4 = null;
    target.tvYesConcentration = null;
    target.chooseConcentrationBtnYes = null;
    target.tvNoConcentration = null;
    target.chooseConcentrationBtnNo = null;
    target.chooseConcentrationErrorTv = null;
    target.concentrationList = null;
    target.concentrationSpinner = null;
    target.concentrationSelector = null;
    target.concentrationSelectorBottomView = null;
    target.concentrationEt = null;
    target.labelBarrier3 = null;
    target.header5 = null;
    target.tvYesRelaxation = null;
    target.chooseRelaxationBtnYes = null;
    target.tvNoRelaxation = null;
    target.chooseRelaxationBtnNo = null;
    target.chooseRelaxationErrorTv = null;
    target.relaxationList = null;
    target.relaxationSpinner = null;
    target.relaxationSelector = null;
    target.relaxationSelectorBottomView = null;
    target.relaxationEt = null;
    target.labelBarrier4 = null;
    // The emergency contact fields are cleared under their field names, not their ids, matching
    // their assignments in the constructor.
    target.etEmergencyContactName = null;
    target.etEmergencyContactPhone = null;
    target.etEmergencyContactCountryCode = null;
    target.tvRelationError = null;
    target.tvRelationshipSelector = null;
    target.relationshipEt = null;
    target.relationshipSpinner = null;
    target.relationList = null;
    target.rvNationality = null;
    target.tvNameError = null;
    target.tvEmergency = null;
    target.clEmergency = null;
    // This is the last field bound in the constructor, so every assigned field has been cleared
    // once this line runs.
    target.tvEmergencyPhoneError = null;
  }
}
