/*
 * Shows a wallet-shortfall dialog for a purchase and sends the user on to a top-up screen.
 * newInstance stores the wallet flag and the price. onCreateView reads them back from the
 * arguments and uses the wallet cached on DAWApp to choose the title and whether to show the
 * saved-card row. onClick works out the top-up amount and opens one of two top-up activities.
 * topupWallet is a separate path that charges the wallet over the network and broadcasts a
 * home-page refresh on success.
 */
package com.elnobex.dialogs;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.R;
import com.elnobex.activity.purchase.AddWalletTopUpActivity;
import com.elnobex.activity.purchase.TopUpActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InsufficientWalletDialogFragment extends DialogFragment implements View.OnClickListener {

    private FSPFragmentHelper helper;
    Button btnConfirm;
    AppCompatImageView ivCancel;
    TextView tvTitle;

    RelativeLayout rlyt_card;
    ImageView ivCard;
    TextView tvCardDetails;

    Dialog progressDialog;
    /**
     * topup and addCardAndTopup record which shortfall case onCreateView found; topupWallet's
     * callbacks clear topup on success and set it again on failure.
     */
    private boolean wallet_selected, topup, addCardAndTopup;
    /**
     * Purchase total that the shortfall is measured against; each amount below is this value minus
     * the cached wallet balance.
     */
    private double final_price;
    private View rootView;

    /**
     * The flag and price are also kept in the arguments bundle so they survive recreation; the
     * helper is held only on the instance built here.
     */
    public static InsufficientWalletDialogFragment newInstance(FSPFragmentHelper helper, boolean wallet_selected, double final_price) {
        InsufficientWalletDialogFragment fragment = new InsufficientWalletDialogFragment();
        fragment.helper = helper;
        fragment.wallet_selected = wallet_selected;
        fragment.final_price = final_price;
        Bundle args = new Bundle();
        args.putBoolean("wallet_selected", wallet_selected);
        args.putDouble("final_price", final_price);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment rebuilt by the system skips newInstance, so the flag and price are read back
        // from the arguments here.
        if (getArguments() != null) {
            wallet_selected = getArguments().getBoolean("wallet_selected");
            final_price = getArguments().getDouble("final_price");
        }
        // The layout is inflated without a parent, so its root layout parameters are dropped and
        // onStart sets the window size instead.
        View view = inflater.inflate(R.layout.dialog_fragment_insufficient_wallet, null);
        btnConfirm = (Button) view.findViewById(R.id.positive_dialog_button);
        ivCancel = (AppCompatImageView) view.findViewById(R.id.call_dialog_cancel_image);
        tvTitle = (TextView) view.findViewById(R.id.call_dialog_tv_title);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        rlyt_card = (RelativeLayout) view.findViewById(R.id.rlyt_card);
        ivCard = (ImageView) view.findViewById(R.id.iv_card);
        tvCardDetails = (TextView) view.findViewById(R.id.tv_card_details);
        // With no cached wallet there is no balance or card to show, so only the no-card title is
        // set and the card row keeps its layout default.
        if (DAWApp.getInstance().getWalletWithRewardFactor() == null) {
            tvTitle.setText(R.string.insufficient_wallet_no_card);
        } else {
            WalletWithRewardFactor wl = DAWApp.getInstance().getWalletWithRewardFactor();
            if (wallet_selected) {
                // A saved card and a price above the balance: the row shows the masked card number
                // and a brand icon. The brand is matched ignoring case, and any other paymentType
                // leaves the layout's image.
                if (wl.maskedCardNum != null && wl.maskedCardNum.length() > 0 && final_price > wl.wallet.balance) {
                    topup = true;
                    double amountDue = final_price - wl.wallet.balance;
                    double minTopup = AppUtils.minTopup();
                    int returnVal = amountDue < minTopup ? -1 : amountDue == minTopup ? 0 : 1;
                    tvTitle.setText(getString(R.string.insufficient_wallet));
                    rlyt_card.setVisibility(View.VISIBLE);
                    tvCardDetails.setText(String.format("%s %s", getString(R.string.credit_card_ending_with), wl.maskedCardNum));
                    if ("Visa".equalsIgnoreCase(wl.paymentType)) {
                        ivCard.setImageResource(R.drawable.visa);
                    } else if ("Master Card".equalsIgnoreCase(wl.paymentType)) {
                        ivCard.setImageResource(R.drawable.mastercard);
                    }
                } else if ((wl.maskedCardNum == null || wl.maskedCardNum.length() == 0) && final_price > wl.wallet.balance) {
                    addCardAndTopup = true;
                    double amountDue = final_price - wl.wallet.balance;
                    double minTopup = AppUtils.minTopup();
                    int returnVal = amountDue < minTopup ? -1 : amountDue == minTopup ? 0 : 1;
                    tvTitle.setText(getString(R.string.insufficient_wallet_no_card));
                    rlyt_card.setVisibility(View.GONE);
                }
            } else if (wl.maskedCardNum == null || wl.maskedCardNum.length() == 0) {
                tvTitle.setText(R.string.insufficient_wallet_no_card);
                rlyt_card.setVisibility(View.GONE);
            }
        }
        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The dialog is 100 px narrower than the screen, e.g. 980 px wide on a 1080 px display,
        // and its height follows the content.
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Charges the shortfall to the wallet through the purchase API with the Firebase app token and
     * shows progress until a callback runs. It expects DAWApp to hold a wallet, because the
     * balance is read directly.
     */
    private void topupWallet() {
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        JsonObject purchase = new JsonObject();
        WalletWithRewardFactor wl = DAWApp.getInstance().getWalletWithRewardFactor();
        // Balance in whole cents, e.g. 10.50 becomes 1050.
        double currentWalletAmount = Math.round(wl.wallet.balance.doubleValue() * 100.0);
        // The price is rounded to cents, the balance is subtracted, and the result is rounded to
        // cents again: 12.34 and 1050 give 12.34 - 10.50 = 1.84.
        double newAmount = Math.round((Math.round(final_price * 100.0) / 100.0 - currentWalletAmount / 100.0) * 100.0) / 100.0;
        double minTopup = AppUtils.minTopup();
        // A shortfall below the minimum top-up is raised to that minimum.
        newAmount = newAmount < minTopup ? minTopup : newAmount;
        purchase.addProperty("amount", newAmount);
        purchase.addProperty("currency", DAWApp.getInstance().getCurrency());
        NetworkClient.PurchaseAPI.topupWallet(token, purchase, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                topup = false;
                // A null body leaves the dialog open. Otherwise the dialog is dismissed and
                // HOME_PAGE is broadcast inside the app through LocalBroadcastManager.
                if (result != null) {
                    dismiss();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("HOME_PAGE"));
                }

            }

            @Override
            public void failure(RetrofitError error) {
                topup = true;
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 triggers a token refresh and leaves the dialog open. Any other HTTP status
                // dismisses it and shows the top-up error. An error with no response, such as a
                // lost connection, only stops the progress.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else {
                        dismiss();
                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.topup_error));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_dialog_cancel_image:
                dismiss();
                break;

            case R.id.positive_dialog_button:
                WalletWithRewardFactor wl = DAWApp.getInstance().getWalletWithRewardFactor();
                // With no cached wallet the balance counts as 0, so the full price is due.
                double balance = wl != null ? wl.wallet.balance : 0;
                double amtDue = AppUtils.round(AppUtils.round(final_price) - AppUtils.round(balance));
                double minTopup = AppUtils.minTopup();
                // Each side is rounded before subtracting and the result is rounded again.
                // Example: price 12.50 and balance 10.00 leave 2.50; if the minimum top-up is
                // 5.00, PRICE carries 5.00.
                double newAmount = amtDue < minTopup ? minTopup : amtDue;
                // isShowViettelPay decides the target: TopUpActivity when it is true, otherwise
                // AddWalletTopUpActivity. Both get the same PRICE extra, and the dialog closes
                // after the activity starts.
                if(DAWApp.getInstance().isShowViettelPay()){
                    Intent intent = new Intent(getActivity(), TopUpActivity.class);
                    intent.putExtra("PRICE",newAmount);
                    startActivity(intent);
                    dismiss();
                }else{
                    Intent intent=new Intent(getActivity(), AddWalletTopUpActivity.class);
                    intent.putExtra("PRICE",newAmount);
                    startActivity(intent);
                    dismiss();
                }
        }
    }
}
