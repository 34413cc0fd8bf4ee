/*
 * Configures BaseGenericDialog as a prescription-ready notice with the prescription icon and
 * message, a single review-purchase button and no secondary button. Clicks go to the listener
 * given to getInstance.
 */
package com.elnobex.fragment;

import android.view.View;

import com.elnobex.R;

public class PrescriptionDialog extends BaseGenericDialog {

    private View.OnClickListener onClickListener;

    /**
     * Only this factory sets the listener. A dialog made with the plain constructor returns null
     * from getViewClickListener.
     */
    public static PrescriptionDialog getInstance(View.OnClickListener onClickListener) {
        PrescriptionDialog prescriptionDialog = new PrescriptionDialog();
        prescriptionDialog.onClickListener = onClickListener;
        return prescriptionDialog;
    }

    @Override
    String getSecondaryButtonText() {
        return null;
    }

    @Override
    String getPrimaryButtonText() {
        return getString(R.string.review_purchase);
    }

    @Override
    boolean showSecondaryButton() {
        return false;
    }

    @Override
    String getDialogMessage() {
        return getString(R.string.prescription_is_ready);
    }

    @Override
    View.OnClickListener getViewClickListener() {
        return onClickListener;
    }

    @Override
    int getIconDrawable() {
        return R.drawable.ic_prescription_icon;
    }
}
