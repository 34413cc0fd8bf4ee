/*
 * Wires every view field of a transaction row holder to its view in the inflated row, looking each
 * one up by id and checking its type, and clears all of them again on unbind. The constructor runs
 * when the holder's constructor calls ButterKnife.bind, so the fields are set before any bind code
 * in the adapter reads them. Each instance can be unbound at most once.
 */
package com.elnobex.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class TransactionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionListAdapter.ViewHolder target;

  @UiThread
  public TransactionListAdapter$ViewHolder_ViewBinding(TransactionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view there has another type, and
    // the quoted field name appears in that error. A layout that lacks one of these views
    // therefore fails when the holder is created, not later as a null field.
    target.transactionType = Utils.findRequiredViewAsType(source, R.id.transaction_type, "field 'transactionType'", TextView.class);
    target.uploadBadge = Utils.findRequiredViewAsType(source, R.id.upload_badge, "field 'uploadBadge'", TextView.class);
    target.drop = Utils.findRequiredViewAsType(source, R.id.drop, "field 'drop'", ImageView.class);
    target.transactionVal = Utils.findRequiredViewAsType(source, R.id.transaction_val, "field 'transactionVal'", TextView.class);
    target.transactionDate = Utils.findRequiredViewAsType(source, R.id.transaction_date, "field 'transactionDate'", TextView.class);
    target.transactionVia = Utils.findRequiredViewAsType(source, R.id.transaction_via, "field 'transactionVia'", TextView.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", ImageView.class);
    target.transactionViaVal = Utils.findRequiredViewAsType(source, R.id.transaction_via_val, "field 'transactionViaVal'", TextView.class);
    target.invoiceNumber = Utils.findRequiredViewAsType(source, R.id.invoice_number, "field 'invoiceNumber'", TextView.class);
    target.invoiceNumberVal = Utils.findRequiredViewAsType(source, R.id.invoice_number_val, "field 'invoiceNumberVal'", TextView.class);
    target.merchatTitle = Utils.findRequiredViewAsType(source, R.id.merchat_title, "field 'merchatTitle'", TextView.class);
    target.merchatVal = Utils.findRequiredViewAsType(source, R.id.merchat_val, "field 'merchatVal'", TextView.class);
    target.receiptTitle = Utils.findRequiredViewAsType(source, R.id.receipt_title, "field 'receiptTitle'", TextView.class);
    target.receiptError = Utils.findRequiredViewAsType(source, R.id.receipt_error, "field 'receiptError'", TextView.class);
    target.receiptUploaded = Utils.findRequiredViewAsType(source, R.id.receipt_uploaded, "field 'receiptUploaded'", TextView.class);
    // The field uploadReceipt is looked up by the id upload_recipt, so the two names differ here
    // by design of the layout.
    target.uploadReceipt = Utils.findRequiredViewAsType(source, R.id.upload_recipt, "field 'uploadReceipt'", TextView.class);
    target.takePicture = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'takePicture'", TextView.class);
    target.receiptButtonHolder = Utils.findRequiredViewAsType(source, R.id.receipt_button_holder, "field 'receiptButtonHolder'", LinearLayout.class);
    target.expandViewHolder = Utils.findRequiredViewAsType(source, R.id.expand_view_holder, "field 'expandViewHolder'", LinearLayout.class);
    // card is the row's clickable container; the adapter sets the expand and collapse listener on
    // it.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy and nulling this.target first makes a repeated unbind fail with the
    // exception below instead of clearing the holder twice.
    TransactionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views, so any code that reads
    // them after unbind gets null.
    target.transactionType = null;
    target.uploadBadge = null;
    target.drop = null;
    target.transactionVal = null;
    target.transactionDate = null;
    target.transactionVia = null;
    target.cardType = null;
    target.transactionViaVal = null;
    target.invoiceNumber = null;
    target.invoiceNumberVal = null;
    target.merchatTitle = null;
    target.merchatVal = null;
    target.receiptTitle = null;
    target.receiptError = null;
    target.receiptUploaded = null;
    target.uploadReceipt = null;
    target.takePicture = null;
    target.receiptButtonHolder = null;
    target.expandViewHolder = null;
    target.card = null;
  }
}
