/*
 * Dialog shown when the wallet balance is below a payment amount. It reads the wallet and amount
 * from its arguments and sets its title according to whether the wallet has a masked card number.
 * On confirm, it either opens a top-up screen for the shortfall, raised to the minimum top-up, or
 * asks the ScanPayHelper host to collect card details. The helper comes from newInstance, or after
 * recreation from the activity when the activity implements the interface.
 */
package com.elnobex.scan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.purchase.AddWalletTopUpActivity;
import com.elnobex.activity.purchase.TopUpActivity;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;

public class ScanPayInsufficientWalletDialogFragment extends DialogFragment implements View.OnClickListener{


    AppCompatImageView ivCancel;
    Button btnConfirm;
    TextView tvTitle;
    RelativeLayout rlyt_card;
    ImageView ivCard;
    TextView tvCardDetails;
    Dialog progressDialog;

    WalletWithRewardFactor mWallet;

    /**
     * Set in onCreateView from the masked card number; it decides which path the confirm button
     * takes.
     */
    boolean isCardAdded;

    double amount;

    private View rootView;

    /**
     * Not stored in the arguments, so after recreation it is null until onCreateView takes it from
     * the activity.
     */
    ScanPayHelper helper ;

    /**
     * The wallet and amount are also kept in the arguments bundle so they survive recreation; after
     * recreation the helper is taken from the activity. mWallet and mWallet.wallet must be non-null
     * because onCreateView reads the balance.
     */
    public static ScanPayInsufficientWalletDialogFragment newInstance(WalletWithRewardFactor wallet, double amount, ScanPayHelper helper) {
        ScanPayInsufficientWalletDialogFragment insufficientWalletDialogFragment = new ScanPayInsufficientWalletDialogFragment();
        insufficientWalletDialogFragment.mWallet = wallet;
        insufficientWalletDialogFragment.amount = amount;
        insufficientWalletDialogFragment.helper = helper;
        Bundle args = new Bundle();
        args.putSerializable("wallet", wallet);
        args.putDouble("amount", amount);
        insufficientWalletDialogFragment.setArguments(args);
        return insufficientWalletDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments take priority over the fields set in newInstance, so the values survive when
        // the system recreates the fragment.
        if (getArguments() != null) {
            mWallet = (WalletWithRewardFactor) getArguments().getSerializable("wallet");
            amount = getArguments().getDouble("amount");
        }
        if (helper == null && getActivity() instanceof ScanPayHelper) {
            helper = (ScanPayHelper) getActivity();
        }

        // Inflated without a parent, so the root's layout params are not applied; onStart sets the
        // dialog width instead.
        View v = inflater.inflate(R.layout.dialog_fragment_insufficient_wallet, null);
        btnConfirm = v.findViewById(R.id.positive_dialog_button);
        ivCancel = (AppCompatImageView) v.findViewById(R.id.call_dialog_cancel_image);
        tvTitle = v.findViewById(R.id.call_dialog_tv_title);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        rlyt_card = v.findViewById(R.id.rlyt_card);
        ivCard = v.findViewById(R.id.iv_card);
        tvCardDetails = v.findViewById(R.id.tv_card_details);

        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        double topUpAmount = amount - mWallet.wallet.balance;

        double minTopUpAmount = AppUtils.minTopup();

        int result = Double.compare(topUpAmount, minTopUpAmount);

        // A card counts as added only when the masked number is both non-null and non-empty.
        if (mWallet.maskedCardNum != null && mWallet.maskedCardNum.length() > 0) {

            isCardAdded = true;

            tvTitle.setText(getString(R.string.scanpay_insufficient_wallet));
            // The payment type is matched case-insensitively; any other type keeps whatever image
            // the layout provides.
            if ("Visa".equalsIgnoreCase(mWallet.paymentType)) {
                ivCard.setImageResource(R.drawable.visa);
            } else if ("Master Card".equalsIgnoreCase(mWallet.paymentType)) {
                ivCard.setImageResource(R.drawable.mastercard);
            }
            tvCardDetails.setText("");

        } else {
            isCardAdded = false;

            tvTitle.setText(getString(R.string.scanpay_insufficient_wallet_no_card));

            tvCardDetails.setText("");
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout's own background and shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // change the width of the dialog
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The dialog spans the screen width minus 100 pixels, so a display 1080 px wide gives a
        // 980 px dialog.
        int width = size.x - 100;
        this.getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void topupWallet() {
        // Disabling the button blocks a second tap from starting another top-up screen.
        btnConfirm.setEnabled(false);
        btnConfirm.setClickable(false);

        // Example: amount 50 and balance 45 give a shortfall of 5; if minTopup returns 10, the
        // request is raised to 10.
        double topUpAmount = AppUtils.round(amount - mWallet.wallet.balance);
        double minTopUpAmount = AppUtils.minTopup();

        if (topUpAmount < minTopUpAmount) {
            topUpAmount = minTopUpAmount;
        }

        // The app-wide flag chooses the top-up screen; both screens receive the amount as a double
        // "PRICE" extra.
        if (DAWApp.getInstance().isShowViettelPay()) {
            Intent intent = new Intent(getActivity(), TopUpActivity.class);
            intent.putExtra("PRICE", topUpAmount);
            startActivity(intent);
            dismiss();
        } else {
            Intent intent = new Intent(getActivity(), AddWalletTopUpActivity.class);
            intent.putExtra("PRICE", topUpAmount);
            startActivity(intent);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_dialog_button:
                if (isCardAdded) {
                    topupWallet();
                } else {
                    // Without a helper, no card entry starts, and the click only closes the
                    // dialog.
                    if (helper != null){
                        helper.enterCardDetails(amount );
                        dismiss();
                    }
                }
                // Closes the dialog on every confirm click, even if topupWallet or the helper
                // branch already dismissed it.
                dismiss();
                break;
            case R.id.call_dialog_cancel_image:
                dismiss();
                break;
            default:
                return;
        }
    }
}
