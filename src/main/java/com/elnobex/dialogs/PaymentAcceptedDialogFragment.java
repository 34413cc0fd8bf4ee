package com.elnobex.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.AppUtils;

/**
 * Confirms an accepted payment: a medication order (isTopup false) or a wallet top-up by card
 * (isTopup true, with the amount and the card's last four digits). When it closes, a host that
 * implements OnDialogDimiss is told when the user closes it.
 */
public class PaymentAcceptedDialogFragment extends DialogFragment {

    private static final String ARG_TOPUP = "isTopup";
    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_CARD = "cardLastFour";

    public static PaymentAcceptedDialogFragment newInstance(boolean isTopup, double amount, String cardLastFour) {
        PaymentAcceptedDialogFragment fragment = new PaymentAcceptedDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_TOPUP, isTopup);
        args.putDouble(ARG_AMOUNT, amount);
        args.putString(ARG_CARD, cardLastFour);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment_accepted, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_payment_accepted_title);
        TextView tvMessage = view.findViewById(R.id.tv_payment_accepted_message);
        Button btnOk = view.findViewById(R.id.btn_payment_accepted_ok);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.getBoolean(ARG_TOPUP)) {
            tvTitle.setText(R.string.topup_successful);
            String amount = AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), args.getDouble(ARG_AMOUNT));
            String card = args.getString(ARG_CARD);
            tvMessage.setText(card == null ? getString(R.string.wallet_topped_up_by, amount)
                    : getString(R.string.wallet_topped_up_by_card, amount, card));
        } else {
            tvTitle.setText(R.string.payment_accepted);
            tvMessage.setText(R.string.order_placed);
        }
        btnOk.setOnClickListener(v -> {
            dismiss();
            notifyHost();
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        notifyHost();
    }

    /** Only a close by the user is reported; a dismiss by the host itself is not. */
    private void notifyHost() {
        if (getActivity() instanceof OnDialogDimiss) {
            ((OnDialogDimiss) getActivity()).onDismiss();
        }
    }
}
