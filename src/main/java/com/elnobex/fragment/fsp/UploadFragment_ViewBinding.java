/*
 * Connects an UploadFragment to the views of its layout by finding each one by id under a root
 * view and storing it in one of the fragment's fields, then releases them all later. The
 * constructor does every lookup at once, so the fragment's fields are usable as soon as it
 * returns. unbind clears those same fields and the stored fragment reference. The only shared
 * state is the target reference: the constructor sets it and unbind nulls it, so unbind can
 * succeed just once per instance. The fields assigned in the constructor and the fields cleared in
 * unbind must stay in step whenever the layout or the fragment changes.
 */
package com.elnobex.fragment.fsp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class UploadFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs, and unbind treats null as the sign that the
   * bindings were already released.
   */
  private UploadFragment target;

  /**
   * source must be the root of a hierarchy containing every id below. Lookups run in order, and
   * the first missing or mistyped view ends construction with an exception, leaving earlier fields
   * of target already assigned.
   */
  public UploadFragment_ViewBinding(UploadFragment target, View source) {
    this.target = target;

    // Each lookup searches under source for the id and fails with an IllegalStateException naming
    // the quoted field if the view is absent. It then casts the view to the given class and also
    // fails if the view has another type.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", AppCompatImageView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    target.btnYes = Utils.findRequiredViewAsType(source, R.id.btn_yes, "field 'btnYes'", LinearLayout.class);
    target.btnNo = Utils.findRequiredViewAsType(source, R.id.btn_no, "field 'btnNo'", LinearLayout.class);
    target.tvYes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tvYes'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.docsRcv = Utils.findRequiredViewAsType(source, R.id.docs_rcv, "field 'docsRcv'", RecyclerView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.tvViewMore = Utils.findRequiredViewAsType(source, R.id.tvViewMore, "field 'tvViewMore'", TextView.class);
    target.healthRecordList = Utils.findRequiredViewAsType(source, R.id.health_record_list, "field 'healthRecordList'", RecyclerView.class);
    target.healthRecordSpinner = Utils.findRequiredViewAsType(source, R.id.health_record_spinner, "field 'healthRecordSpinner'", LinearLayout.class);
    target.healthRecordSelector = Utils.findRequiredViewAsType(source, R.id.health_record_selector, "field 'healthRecordSelector'", TextView.class);
    target.healthRecordSelector1 = Utils.findRequiredViewAsType(source, R.id.health_record_selector1, "field 'healthRecordSelector1'", TextView.class);
    // Only this field uses the untyped lookup, so it is stored as a plain View and accepts any
    // view class found under that id.
    target.healthRecordSelectorBottomView = Utils.findRequiredView(source, R.id.health_record_selector_bottom_view, "field 'healthRecordSelectorBottomView'");
    target.photoUploadButton = Utils.findRequiredViewAsType(source, R.id.photo_upload_button, "field 'photoUploadButton'", Button.class);
    target.photoCameraButton = Utils.findRequiredViewAsType(source, R.id.photo_camera_button, "field 'photoCameraButton'", Button.class);
    target.uploadRcv = Utils.findRequiredViewAsType(source, R.id.upload_rcv, "field 'uploadRcv'", RecyclerView.class);
    target.tvFileNameError = Utils.findRequiredViewAsType(source, R.id.tvFileNameError, "field 'tvFileNameError'", TextView.class);
    target.etFilename = Utils.findRequiredViewAsType(source, R.id.et_filename, "field 'etFilename'", EditText.class);
    target.tvDocumentDateError = Utils.findRequiredViewAsType(source, R.id.tvDocumentDateError, "field 'tvDocumentDateError'", TextView.class);
    target.etFiledate = Utils.findRequiredViewAsType(source, R.id.et_filedate, "field 'etFiledate'", EditText.class);
    target.tvCategoryError = Utils.findRequiredViewAsType(source, R.id.tvCategoryError, "field 'tvCategoryError'", TextView.class);
    target.tvNoPhotoError = Utils.findRequiredViewAsType(source, R.id.tvNoPhotoError, "field 'tvNoPhotoError'", TextView.class);
    target.tvChooseDocs = Utils.findRequiredViewAsType(source, R.id.tvChooseDocs, "field 'tvChooseDocs'", TextView.class);
    // The referral buttons and list need their own ids, distinct from the photo upload buttons and
    // upload list above, since each id binds to one field.
    target.refPhotoUploadButton = Utils.findRequiredViewAsType(source, R.id.ref_photo_upload_button, "field 'refPhotoUploadButton'", Button.class);
    target.refPhotoCameraButton = Utils.findRequiredViewAsType(source, R.id.ref_photo_camera_button, "field 'refPhotoCameraButton'", Button.class);
    target.lytReferral = Utils.findRequiredViewAsType(source, R.id.lyt_referral, "field 'lytReferral'", LinearLayout.class);
    target.referralRcv = Utils.findRequiredViewAsType(source, R.id.referral_rcv, "field 'referralRcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the instance field be cleared first while the fragment's fields can
    // still be reached.
    UploadFragment target = this.target;
    // A second call to unbind hits this check and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views, so they can be collected
    // once the view hierarchy is gone even if the fragment object lives on. Fragment code that
    // reads these fields afterward sees null.
    target.tvHeader = null;
    target.scrollView = null;
    target.btnNext = null;
    target.imgNext = null;
    target.rlParent = null;
    target.btnYes = null;
    target.btnNo = null;
    target.tvYes = null;
    target.tvNo = null;
    target.docsRcv = null;
    target.llContainer = null;
    target.tvViewMore = null;
    target.healthRecordList = null;
    target.healthRecordSpinner = null;
    target.healthRecordSelector = null;
    target.healthRecordSelector1 = null;
    target.healthRecordSelectorBottomView = null;
    target.photoUploadButton = null;
    target.photoCameraButton = null;
    target.uploadRcv = null;
    target.tvFileNameError = null;
    target.etFilename = null;
    target.tvDocumentDateError = null;
    target.etFiledate = null;
    target.tvCategoryError = null;
    target.tvNoPhotoError = null;
    target.tvChooseDocs = null;
    target.refPhotoUploadButton = null;
    target.refPhotoCameraButton = null;
    target.lytReferral = null;
    target.referralRcv = null;
  }
}
