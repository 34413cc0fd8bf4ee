/*
 * Fills every @BindView field of UploadReceiptActivity by looking up its layout id under a root
 * view, and later clears those fields again. ButterKnife.bind(this) in the activity's onCreate
 * creates this binding, and unbind releases it.
 */
package com.elnobex.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class UploadReceiptActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; it is also the marker that tells whether bindings have already been
   * cleared.
   */
  private UploadReceiptActivity target;

  /**
   * With only an activity, lookups start from the window's decor view, which covers the whole
   * content layout.
   */
  public UploadReceiptActivity_ViewBinding(UploadReceiptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws if an id is absent from the layout or its view is not the
   * declared type, and the quoted field name appears in that error.
   */
  public UploadReceiptActivity_ViewBinding(UploadReceiptActivity target, View source) {
    this.target = target;

    target.ivReceipt = Utils.findRequiredViewAsType(source, R.id.ivReceipt, "field 'ivReceipt'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.tvPlsUploadLabel = Utils.findRequiredViewAsType(source, R.id.tvPlsUploadLabel, "field 'tvPlsUploadLabel'", TextView.class);
    target.tvInvoiceNoLabel = Utils.findRequiredViewAsType(source, R.id.tvInvoiceNoLabel, "field 'tvInvoiceNoLabel'", TextView.class);
    target.tvInvoiceNo = Utils.findRequiredViewAsType(source, R.id.tvInvoiceNo, "field 'tvInvoiceNo'", TextView.class);
    target.tvMerchantLabel = Utils.findRequiredViewAsType(source, R.id.tvMerchantLabel, "field 'tvMerchantLabel'", TextView.class);
    target.tvPaidByText = Utils.findRequiredViewAsType(source, R.id.tvPaidByText, "field 'tvPaidByText'", TextView.class);
    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tvMerchantName, "field 'tvMerchantName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvInfoLabel = Utils.findRequiredViewAsType(source, R.id.tvInfoLabel, "field 'tvInfoLabel'", TextView.class);
    target.llUploadPhoto = Utils.findRequiredViewAsType(source, R.id.llUploadPhoto, "field 'llUploadPhoto'", LinearLayout.class);
    target.llTakePicture = Utils.findRequiredViewAsType(source, R.id.llTakePicture, "field 'llTakePicture'", LinearLayout.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    target.uploadSizeError = Utils.findRequiredViewAsType(source, R.id.upload_size_error, "field 'uploadSizeError'", TextView.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.ivCancel, "field 'ivCancel'", ImageView.class);
  }

  /**
   * Clears target first, so a second call throws, then nulls each view field so the activity stops
   * referencing its views.
   */
  @Override
  public void unbind() {
    UploadReceiptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReceipt = null;
    target.ivClose = null;
    target.tvPlsUploadLabel = null;
    target.tvInvoiceNoLabel = null;
    target.tvInvoiceNo = null;
    target.tvMerchantLabel = null;
    target.tvPaidByText = null;
    target.tvMerchantName = null;
    target.tvAddress = null;
    target.tvInfoLabel = null;
    target.llUploadPhoto = null;
    target.llTakePicture = null;
    target.tvSkip = null;
    target.uploadSizeError = null;
    target.ivCancel = null;
  }
}
