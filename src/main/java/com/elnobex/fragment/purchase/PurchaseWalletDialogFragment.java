/*
 * Shown when the wallet cannot cover a purchase price. It picks the title and card row from the
 * app's cached WalletWithRewardFactor and the wallet_selected flag, and on confirm opens a top-up
 * screen for the shortfall, raised to at least AppUtils.minTopup(). The flag and price travel
 * through the arguments and are read back in onCreateView. topupWallet posts a top-up for the same
 * shortfall straight to the purchase API. It sets the topup flag from the outcome and dismisses on
 * success.
 */
package com.elnobex.fragment.purchase;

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
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.wallet.WalletWithRewardFactor;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.wallet.WalletInterface;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PurchaseWalletDialogFragment extends DialogFragment implements View.OnClickListener {

    Button btnConfirm;
    AppCompatImageView ivCancel;
    TextView tvTitle;

    private boolean wallet_selected;
    private double final_price;
    Dialog progressDialog;
    /**
     * isCardAdded, topup and addCardAndTopup record which insufficient-balance case onCreateView
     * matched. topup is also reset by the outcome of topupWallet.
     */
    private boolean isCardAdded;
    private boolean topup;
    private boolean addCardAndTopup;
    private View rootView;

    RelativeLayout rlyt_card;

    ImageView ivCard;
    TextView tvCardDetails;

    private WalletInterface helper;

    /**
     * The flag and price are also kept in the arguments bundle so they survive recreation; the
     * helper is held only on the instance built here.
     */
    public static PurchaseWalletDialogFragment newInstance(WalletInterface helper, boolean wallet_selected, double final_price) {
        PurchaseWalletDialogFragment purchaseWalletDialogFragment = new PurchaseWalletDialogFragment();
        purchaseWalletDialogFragment.helper = helper;
        purchaseWalletDialogFragment.wallet_selected = wallet_selected;
        purchaseWalletDialogFragment.final_price = final_price;
        Bundle args = new Bundle();
        args.putBoolean("wallet_selected", wallet_selected);
        args.putDouble("final_price", final_price);
        purchaseWalletDialogFragment.setArguments(args);
        return purchaseWalletDialogFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            wallet_selected = getArguments().getBoolean("wallet_selected");
            final_price = getArguments().getDouble("final_price");
        }
        rootView = inflater.inflate(R.layout.dialog_fragment_insufficient_wallet, null);
        btnConfirm = (Button) rootView.findViewById(R.id.positive_dialog_button);
        ivCancel = (AppCompatImageView) rootView.findViewById(R.id.call_dialog_cancel_image);
        tvTitle = (TextView) rootView.findViewById(R.id.call_dialog_tv_title);

        progressDialog = DialogUtils.getProgressBar(getActivity());

        rlyt_card=(RelativeLayout)rootView.findViewById(R.id.rlyt_card);
        ivCard = (ImageView) rootView.findViewById(R.id.iv_card);
        tvCardDetails = (TextView) rootView.findViewById(R.id.tv_card_details);

        // With no cached wallet, the generic no-card title is shown and the card row keeps its
        // layout state.
        if(DAWApp.getInstance().getWalletWithRewardFactor() == null){
            tvTitle.setText(R.string.insufficient_wallet_no_card);
        }else {
            WalletWithRewardFactor walletWithRewardFactor = DAWApp.getInstance().getWalletWithRewardFactor();
            // There are three handled cases. Wallet selected with a saved card and price above
            // balance shows the card row. Wallet selected with no card and price above balance
            // hides it. Wallet not selected with no card hides it and uses the generic title.
            // Every other combination keeps the layout's default texts.
            if (wallet_selected) {
                if (walletWithRewardFactor.maskedCardNum != null && walletWithRewardFactor.maskedCardNum.length() > 0 && final_price > walletWithRewardFactor.wallet.balance) {
                    isCardAdded = true;
                    topup = true;
                    int comp = Double.compare(final_price - walletWithRewardFactor.wallet.balance, AppUtils.minTopup());
                    tvTitle.setText(getString(R.string.insufficient_wallet_purchase));

                    DAWApp.getInstance().isShowViettelPay();
                    tvCardDetails.setText((String.format("%s %s", getString(R.string.credit_card_ending_with), walletWithRewardFactor.maskedCardNum)));

                    // Brand icons are set only for "Visa" and "Master Card", matched ignoring
                    // case; other types keep the layout's image.
                    if ("Visa".equalsIgnoreCase(walletWithRewardFactor.paymentType)) {
                        ivCard.setImageResource(R.drawable.visa);
                    } else if ("Master Card".equalsIgnoreCase(walletWithRewardFactor.paymentType)) {
                        ivCard.setImageResource(R.drawable.mastercard);
                    }
                } else if((walletWithRewardFactor.maskedCardNum == null || walletWithRewardFactor.maskedCardNum.length() == 0) && final_price > walletWithRewardFactor.wallet.balance){
                    addCardAndTopup = true;
                    int comp = Double.compare(final_price - walletWithRewardFactor.wallet.balance, AppUtils.minTopup());
                    tvTitle.setText(getString(R.string.insufficient_wallet_no_card_purchase));
                    rlyt_card.setVisibility(View.GONE);

                }
            } else {
                if (walletWithRewardFactor.maskedCardNum == null || walletWithRewardFactor.maskedCardNum.length() == 0) {
                    addCardAndTopup = true;
                    tvTitle.setText(R.string.insufficient_wallet_no_card);
                    rlyt_card.setVisibility(View.GONE);
                }
            }

        }

        btnConfirm.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void topupWallet(){
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        JsonObject params = new JsonObject();
        WalletWithRewardFactor walletWithRewardFactor = DAWApp.getInstance().getWalletWithRewardFactor();
        // The price and balance are each rounded to cents before subtracting, and then the
        // difference is rounded again. For example, 12.50 minus 10.00 gives 2.50. If minTopup()
        // returned 5, then 5 would be sent instead.
        double amount = (Math.round(final_price*100.00)/100.00) - (Math.round(walletWithRewardFactor.wallet.balance*100.00)/100.00);
        amount = (Math.round(amount*100.00)/100.00);
        double minTopup = AppUtils.minTopup();
        if(amount < minTopup)
            amount = minTopup;
        params.addProperty("amount", amount);
        params.addProperty("currency", DAWApp.getInstance().getCurrency());
        NetworkClient.PurchaseAPI.topupWallet(token,  params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // On success the dialog closes only if a response body came back. With a null body
                // it stays open, with topup cleared.
                topup = false;
                if(jsonObject != null){
                    dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                topup = true;
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        // A 401 refreshes the token and leaves the dialog open with no message.
                        // Other statuses dismiss it and show the top-up error, and a failure with
                        // no response does neither.
                        if(error.getResponse().getStatus() == 401) {
                            //refreshing token
                            DAWApp.getInstance().refreshToken();
                        }else {
                            dismiss();
                            DialogUtils.showErrorMessage(getActivity(), getString(R.string.topup_error));
                        }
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
                WalletWithRewardFactor walletWithRewardFactor = DAWApp.getInstance().getWalletWithRewardFactor();
                // A missing cached wallet counts the balance as 0, so the full rounded price is
                // requested, still subject to the minimum.
                double  amount = AppUtils.round(final_price) - (walletWithRewardFactor != null ? AppUtils.round(walletWithRewardFactor.wallet.balance) : 0);
                amount = AppUtils.round(amount);
                double minTopup = AppUtils.minTopup();
                if(amount < minTopup)
                    amount = minTopup;
                // isShowViettelPay chooses TopUpActivity or AddWalletTopUpActivity. Both receive
                // the amount as the double extra "PRICE", and the dialog is dismissed right after
                // the launch.
                if(DAWApp.getInstance().isShowViettelPay()) {
                    Intent intent = new Intent(getActivity(), TopUpActivity.class);
                    intent.putExtra("PRICE", amount);

                    startActivity(intent);
                    dismiss();
                }else{
                    Intent intent = new Intent(getActivity(), AddWalletTopUpActivity.class);
                    intent.putExtra("PRICE", amount);
                    startActivity(intent);
                    dismiss();
                }
                break;
        }
    }
}
