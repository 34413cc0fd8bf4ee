package com.elnobex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnobex.R;

/**
 * Tells the user that the delivery time chosen for a medication order has already passed. From
 * the delivery step (a fragment is given) OK only closes the dialog so another time can be picked
 * there; from the payment step (the purchase activity is given, fromWallet) OK also steps the
 * purchase back to the delivery step.
 */
public class ExpiredDialogFragment extends DialogFragment {

    private Activity activity;
    private boolean timeInvalid;
    private boolean fromWallet;

    public static ExpiredDialogFragment newInstance(Activity activity, Fragment fragment, boolean timeInvalid, boolean fromWallet) {
        ExpiredDialogFragment dialog = new ExpiredDialogFragment();
        dialog.activity = activity;
        dialog.timeInvalid = timeInvalid;
        dialog.fromWallet = fromWallet;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_expired, container, false);
        TextView tvMessage = view.findViewById(R.id.tv_expired_message);
        Button btnOk = view.findViewById(R.id.btn_expired_ok);
        tvMessage.setText(timeInvalid ? R.string.expired_time_delivery : R.string.expired_time_payment);
        btnOk.setOnClickListener(v -> {
            dismiss();
            if (fromWallet && activity != null && !activity.isFinishing()) {
                activity.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
