/*
 * Lets the user choose how to pay for a top-up (saved card, linked wallet or payment gateway) and
 * then opens the matching next screen. The amount and a flag arrive as newInstance arguments and
 * are read in onCreate. onCreateView binds the views, and initViews wires the clicks and starts
 * two separate network requests. Their callbacks fill in the card's last digits and the wallet's
 * masked phone number. Tapping a row checks one radio button and stores its ID in checkedViewId,
 * which the Next handler switches on to pick the destination. onResume clears that choice each
 * time the screen returns.
 */
package com.elnobex.fragment.purchase;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.data.network.model.wallet.TokenDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.AddWalletTopUpFragment;
import com.elnobex.wallet.viettelpay.GatewayTopupFragment;
import com.elnobex.wallet.viettelpay.LinkedTopupFragment;
import com.elnobex.wallet.viettelpay.ViettelLinkPhoneFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class SelectTopupPaymentFragment extends Fragment implements View.OnClickListener{


    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * pair of keys or the values arrive as defaults.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Built anew on each tap of the close icon; the dialog's buttons are handled in onClick, which
     * calls methods on it, so those cases can only run after showConfirmationDialog.
     */
    Dialog confirmationDialog;

    @BindView(R.id.back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.cancel_button)
    ImageView ivCloseIcon;
    @BindView(R.id.card_type)
    ImageView cardType;
    @BindView(R.id.first_journey_stp_progress_bar)
    ProgressBar completionBar;
    @BindView(R.id.llNext)
    LinearLayout llNext;
    @BindView(R.id.llCreditCard)
    LinearLayout llCreditCard;
    @BindView(R.id.llViettel)
    LinearLayout llViettel;
    @BindView(R.id.llGateway)
    LinearLayout llGateway;
    @BindView(R.id.rbCreditCard)
    RadioButton rbCreditCard;
    @BindView(R.id.rbViettel)
    RadioButton rbViettel;
    @BindView(R.id.rbGateway)
    RadioButton rbGateway;
    @BindView(R.id.tvViettelPayNum)
    TextView tvViettelPayNum;
    @BindView(R.id.tvCreditCardNum)
    TextView tvCreditCardNum;

    private View rootView;

    private boolean fromTopup;
    /**
     * Top-up amount from the arguments, 0.0 if the fragment was created without them; it is
     * rounded up for the card path and passed through AppUtils.round for the gateway path.
     */
    private double amount;
    private String mParam1;
    /**
     * ID of the checked radio button, or -1 after onResume; the Next switch has no case for -1, so
     * tapping Next does nothing until a row has been chosen.
     */
    private int checkedViewId;
    /**
     * Set only by the token request's success callback and false until it answers, so choosing the
     * wallet and tapping Next before then takes the phone-linking path.
     */
    private boolean isLinkedWithViettel;
    /**
     * Parsed token response, passed on to LinkedTopupFragment when the wallet is linked.
     */
    private TokenDetails tokenDetails;
    private Dialog progressDialog;

    public SelectTopupPaymentFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SelectTopupPaymentFragment.
     */
    public static SelectTopupPaymentFragment newInstance(boolean param1, double amount) {
        SelectTopupPaymentFragment fragment = new SelectTopupPaymentFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        args.putDouble(ARG_PARAM2, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromTopup = getArguments().getBoolean(ARG_PARAM1);
            amount = getArguments().getDouble(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_select_topup_payment, container, false);
        // Binding has to come before initViews, which uses the bound fields straight away.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back finishes the hosting activity at once, while the close icon asks for confirmation
        // first.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getActivity().finish();
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();
            }
        });
    }

    private void initViews() {
        llCreditCard.setOnClickListener(this);
        llViettel.setOnClickListener(this);
        llGateway.setOnClickListener(this);

        // Next starts dimmed to look inactive; onClick brings it back to full opacity once any row
        // is tapped.
        completionBar.setProgress(90);
        llNext.setAlpha(0.5f);
        llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (checkedViewId) {
                    case R.id.rbCreditCard:
                        // The card path gets the amount rounded up to a whole number, for example
                        // 12.3 becomes 13.0.
                        FragmentUtils.callNextFragment(getActivity(), AddWalletTopUpFragment.newInstance("false",
                                Math.ceil(amount)));
                        break;
                    case R.id.rbViettel:
                        // Which branch runs depends on whether the token response has arrived and
                        // reported the wallet as active; a linked wallet goes straight to the
                        // top-up screen with its token details.
                        if (isLinkedWithViettel) {
                            FragmentUtils.callNextFragment(getActivity(), LinkedTopupFragment.newInstance(tokenDetails));
                        } else {
                            FragmentUtils.callNextFragment(getActivity(), new ViettelLinkPhoneFragment());
                        }
                        break;
                    case R.id.rbGateway:
                        FragmentUtils.callNextFragment(getActivity(), GatewayTopupFragment.newInstance(true, AppUtils.round(amount)));
                        break;
                }
            }


        });

        // Created before getTokenDetails so that request's callbacks can stop it; the card request
        // shows no progress at all.
        progressDialog = DialogUtils.getProgressBar(getActivity());

        // The two requests run independently and may finish in either order; each callback updates
        // only its own row.
        getCardDetails();
        getTokenDetails();

    }

    private void showCard(MaskedDetails card) {
        // Skips the update if the response arrives after the fragment has left its activity,
        // because getString needs an attached fragment.
        if (card == null || getActivity() == null) {
            return;
        }
        tvCreditCardNum.setVisibility(View.VISIBLE);
        tvCreditCardNum.setText(String.format(getString(R.string.ending_with_num), card.cardLastFour));
        // Only two card-type strings, compared without regard to case, change the icon; any other
        // type keeps the image from the layout.
        if("Master Card".equalsIgnoreCase(card.cardType)) {
            cardType.setImageResource(R.drawable.mastercard);
        }else if("Visa".equalsIgnoreCase(card.cardType)){
            cardType.setImageResource(R.drawable.visa_small);
        }
    }

    private void hideCard() {
        tvCreditCardNum.setVisibility(View.GONE);
    }

    private void showViettelPay(String num) {
        if (num == null) return;
        tvViettelPayNum.setVisibility(View.VISIBLE);
        // Keeps the last four characters and puts a bullet in place of each earlier one, so a
        // nine-character number shows five bullets and then its last four; numbers shorter than
        // four characters are shown as they are.
        if (num.length() >= 4) {
            String stars = "";
            for (int i=0;i<num.length()-4;i++) {
                stars += "\u2022";
            }
            num = stars + num.substring(num.length() - 4);
        }
        tvViettelPayNum.setText(num);
    }

    private void hideViettelPay() {
        tvViettelPayNum.setVisibility(View.GONE);
    }



    private void getCardDetails() {
        // The auth token comes from AppUtils and the request carries an empty payload map.
        String bearer = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> payload = new HashMap<>();
        NetworkClient.CardAPI.getCardDetails(bearer, payload, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                // The card row is shown only when the response's isCardSaved flag is true; the
                // maskedDetails member is then parsed into MaskedDetails.
                if (response != null && response.get("isCardSaved").getAsBoolean()) {
                    MaskedDetails maskedDetails = new Gson().fromJson(response.get("maskedDetails"), MaskedDetails.class);
                    showCard(maskedDetails);
                } else {
                    hideCard();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                hideCard();
                // A 401 status asks the app object to refresh its token; this request is not
                // repeated here.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    private void getTokenDetails() {
        // The progress dialog stays up until one of the two callbacks stops it.
        DialogUtils.startCircularProgress(progressDialog);
        String bearer = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> payload = new HashMap<>();
        NetworkClient.vietteleApi.getTokenDetails(bearer, payload, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (response != null) {
                    // The whole response body is parsed as TokenDetails; the wallet counts as
                    // linked only when status equals ACTIVE, ignoring case.
                    tokenDetails = new Gson().fromJson(response, TokenDetails.class);
                    if (tokenDetails != null && "ACTIVE".equalsIgnoreCase(tokenDetails.status)) {
                        isLinkedWithViettel = true;
                        showViettelPay(tokenDetails.phoneNumber);
                    } else {
                        hideViettelPay();
                        isLinkedWithViettel = false;
                    }
                } else {
                    hideViettelPay();
                    isLinkedWithViettel = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the linked flag keeps whatever value it had before.
                DialogUtils.stopCircularProgress(progressDialog);
                hideViettelPay();
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click reaching this listener enables Next, including clicks on the confirmation
        // dialog's buttons, which share it.
        llNext.setAlpha(1f);
        llNext.setClickable(true);
        llNext.setEnabled(true);
        switch (view.getId()) {

            // The three radio buttons are kept mutually exclusive by hand here; only the chosen
            // one records its ID through setRadioButtonStateAsChecked.
            case R.id.llCreditCard:
                setRadioButtonStateAsChecked(rbCreditCard);
                rbViettel.setChecked(false);
                rbGateway.setChecked(false);
                break;
            case R.id.llGateway:
                rbCreditCard.setChecked(false);
                rbViettel.setChecked(false);
                setRadioButtonStateAsChecked(rbGateway);
                break;
            case R.id.llViettel:
                rbCreditCard.setChecked(false);
                setRadioButtonStateAsChecked(rbViettel);
                rbGateway.setChecked(false);
                break;
            // Cancel closes the dialog and finishes the activity, leaving the flow; Continue and
            // the dialog's close icon only dismiss it and stay on this screen.
            case R.id.fsp_dialog_btn_cancel:
                confirmationDialog.cancel();
                getActivity().finish();
                break;
            case R.id.fsp_dialog_btn_continue:
            case R.id.fsp_dialog_cancel_iv:
                confirmationDialog.dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        // Clearing the choice here means that after coming back from a next screen the user has to
        // pick a row again.
        super.onResume();
        rbGateway.setChecked(false);
        rbCreditCard.setChecked(false);
        rbViettel.setChecked(false);
        checkedViewId = -1;
    }

    /**
     * Stores the radio button's own ID, which the Next switch compares with the IDs of the three
     * radio buttons.
     */
    private void setRadioButtonStateAsChecked(RadioButton button) {
        button.setChecked(true);
        checkedViewId = button.getId();
    }

    private void showConfirmationDialog() {
        // Full-screen light theme over a tinted background colour from resources, centred
        // vertically; setCancelable(true) lets the back key close it as well.
        confirmationDialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button btnContinue = confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button btnCancel = confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView ivCancel = confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        btnCancel.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        confirmationDialog.show();
    }

}
