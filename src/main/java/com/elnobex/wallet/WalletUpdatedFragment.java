/*
 * Shows the confirmation after a wallet top-up. onCreate reads the amount, payment method and
 * card's last four digits from the arguments. onViewCreated looks up its views and writes the
 * deducted-amount message: a ViettelPay text without card digits, or a text that includes the last
 * four digits for any other method. It then shows the wallet balance held by the app. The confirm
 * button opens WalletHomeActivity and finishes the host activity.
 */
package com.elnobex.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.data.network.model.wallet.Wallet;
import com.elnobex.utils.AppUtils;

public class WalletUpdatedFragment extends Fragment {


    private static final String ARG_PARAM1 = "TOPUP";
    /**
     * newInstance stores the payment method under this key, and onCreate reads it back from the
     * same key.
     */
    private static final String ARG_PARAM2 = "WALLET_TOTAL";
    private static final String ARG_PARAM3 = "LAST4_DIGITS";
    double topupAmount;
    String paymentMethod;
    String last4digits;
    AppCompatButton btnConfirm;
    AppCompatTextView tvPaymentDeducted;
    AppCompatTextView tvTotal;

    public WalletUpdatedFragment() {}


    /**
     * Arguments are amount, last four digits and then payment method; the last four digits are
     * only used when the method is not VIETTELPAY.
     */
    public static WalletUpdatedFragment newInstance(double topupAmount, String last4digits, String paymentMethod) {
        WalletUpdatedFragment fragment = new WalletUpdatedFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM1, topupAmount);
        args.putString(ARG_PARAM2, paymentMethod);
        args.putString(ARG_PARAM3, last4digits);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getDouble returns 0.0 when the key is missing, so the amount defaults to zero.
            topupAmount = getArguments().getDouble(ARG_PARAM1);
            paymentMethod = getArguments().getString(ARG_PARAM2);
            last4digits = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wallet_updated, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Wallet wallet = DAWApp.getInstance().getWallet();
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvPaymentDeducted = view.findViewById(R.id.tv_payment_deducted);
        // Compared ignoring case; a null payment method falls through to the card-style message
        // with last4digits.
        if("VIETTELPAY".equalsIgnoreCase(paymentMethod)){
            tvPaymentDeducted.setText(String.format(getString(R.string.viettel_topup_info),AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), topupAmount)));
        }else {
            tvPaymentDeducted.setText(String.format(getString(R.string.topup_info),AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), topupAmount),last4digits));
        }
        tvTotal = view.findViewById(R.id.tv_total);
        // With no wallet, the total keeps the layout's text.
        if (null != wallet) {
            tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), wallet.balance));
        }


        btnConfirm.setVisibility(View.VISIBLE);
        tvPaymentDeducted.setVisibility(View.VISIBLE);

        // The null check skips navigation when the fragment is no longer attached to an activity.
        btnConfirm.setOnClickListener(v->{
            Activity activity = getActivity();
            if (null != activity) {
                startActivity(new Intent(activity, WalletHomeActivity.class));
                // Finishing the current activity keeps back navigation from returning to this
                // confirmation.
                activity.finish();
            }
        });
    }
}
