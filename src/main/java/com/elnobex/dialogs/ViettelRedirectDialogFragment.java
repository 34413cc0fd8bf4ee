/*
 * newInstance stores the ViettelInterface and the isLink flag in fields. onCreateView picks one of
 * two messages from the flag and wires the two controls. Continue dismisses before it calls
 * showGateway, so the gateway opens with this dialog already gone.
 */
package com.elnobex.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.wallet.viettelpay.ViettelInterface;

/**
 * Tells the user they are about to leave for ViettelPay, to link a phone number (isLink true) or
 * to top up through the gateway. Continue hands over to the caller's showGateway; cancel only
 * closes.
 */
public class ViettelRedirectDialogFragment extends DialogFragment {

    /**
     * Receiver of showGateway; when it is null, Continue only closes the dialog.
     */
    private ViettelInterface viettelInterface;
    private boolean isLink;

    public static ViettelRedirectDialogFragment newInstance(ViettelInterface viettelInterface, boolean isLink) {
        ViettelRedirectDialogFragment fragment = new ViettelRedirectDialogFragment();
        fragment.viettelInterface = viettelInterface;
        fragment.isLink = isLink;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_viettel_redirect, container, false);
        TextView tvMessage = view.findViewById(R.id.tv_viettel_redirect_message);
        Button btnContinue = view.findViewById(R.id.btn_viettel_redirect_continue);
        ImageView ivCancel = view.findViewById(R.id.iv_viettel_redirect_cancel);

        // true shows the linking message and false the top-up message; the Continue action is the
        // same in both cases.
        tvMessage.setText(isLink ? R.string.viettel_redirect_link : R.string.viettel_redirect_topup);
        btnContinue.setOnClickListener(v -> {
            dismiss();
            if (viettelInterface != null) {
                viettelInterface.showGateway();
            }
        });
        // Cancelling reports nothing back, so the caller stays where it was.
        ivCancel.setOnClickListener(v -> dismiss());
        return view;
    }
}
