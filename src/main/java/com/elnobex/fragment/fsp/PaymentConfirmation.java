/*
 * Displays a stored payment card: a masked number, the holder name, the expiry and a brand logo,
 * with a background chosen by card type. onCreate takes the masked details cached by the helper
 * and calls getCardDetails only when none are available. getCardDetails asks the card API whether
 * a card is saved, and only then parses the details and draws them with initCardView. The helper
 * and the listener are plain fields set by getInstance, so an instance the system recreates finds
 * its helper again through the host activity.
 */
package com.elnobex.fragment.fsp;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.PatientDetailsListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentConfirmation extends BaseFSPFragment {
    private PatientDetailsListener listener;
    private FSPFragmentHelper helper;
    private Button paymentConfBtn;
    private RelativeLayout cardContainer;
    private TextView name, cardNumber, expDate;
    private ImageView imgBrand;
    private MaskedDetails maskedDetails;

    public static PaymentConfirmation getInstance(FSPFragmentHelper fragmentHelper, PatientDetailsListener listener) {
        PaymentConfirmation fragment = new PaymentConfirmation();
        fragment.helper = fragmentHelper;
        fragment.listener = listener;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has no helper. An FSPActivity host is then adopted as the helper
        // and its cached details are used; any other host always triggers a fetch.
        if (helper == null) {
            if (getActivity() instanceof FSPActivity) {
                helper = (FSPActivity) getActivity();
                maskedDetails = helper.getMaskedDetails();
                if (maskedDetails == null) {
                    getCardDetails();
                }
            } else {
                getCardDetails();
            }
        } else {
            maskedDetails = helper.getMaskedDetails();
            if (maskedDetails == null) {
                getCardDetails();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void getDAUserDetails() {

    }

    @Override
    public int getMyViewResource() {
        return R.layout.fragment_payment_confirmation;
    }


    private EnterCardDetailsFragment.CardErrorListener cardErrorListener = new EnterCardDetailsFragment.CardErrorListener() {
        @Override
        public void onSuccess() {
            showToast(getContext(), "TODO");
        }

        @Override
        public void onFailure(String msg) {
            showToast(getContext(), "failure" + msg);
        }
    };

    private void initCardView() {
        // Card types are matched as exact strings, so any type other than "Visa" or "Master Card"
        // keeps the layout's default background. Drawables are only applied on Lollipop and above,
        // where Context.getDrawable(int) exists.
        if ("Visa".equals(maskedDetails.cardType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardContainer.setBackground(getActivity().getDrawable(R.drawable.payment_bg_blue_card));
            }
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardContainer.setBackground(getActivity().getDrawable(R.drawable.payment_bg_dark_card));
            }
        }
        cardNumber.setText(maskedDetails.getMaskedNumber());
        name.setText(maskedDetails.getFullName());
        String expDateStr = "";
        // A slash is inserted four characters before the end, so a six-character value "123456"
        // becomes "12/3456". A null expiry leaves the text empty.
        if (maskedDetails.expieryDate != null) {
            StringBuilder builder = new StringBuilder(maskedDetails.expieryDate);
            builder.insert(maskedDetails.expieryDate.length() - 4, "/");
            expDateStr = builder.toString();
        }
        expDate.setText(expDateStr);
        // The logo uses the same exact type strings as the background; other types leave the image
        // unchanged.
        if ("Visa".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.visa_transparent);
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.mastercard_transparent);
        }

    }

    private void getCardDetails() {
        DialogUtils.startCircularProgress(progressDialog);
        final String authToken = AppUtils.getFirebaseAppToken(getActivity());
        // The card request sends an empty parameter map, so the token alone selects the account.
        HashMap<String, String> params = new HashMap<>();
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getCardDetails");
        myTrace.start();
        NetworkClient.CardAPI.getCardDetails(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                // When isCardSaved is false, nothing is parsed or drawn and only the progress
                // indicator is stopped.
                boolean isCardsaved = jsonObject.get("isCardSaved").getAsBoolean();
                if (isCardsaved) {
                    maskedDetails = new Gson().fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
                    initCardView();
                }
                DialogUtils.stopCircularProgress(progressDialog);

            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                Log.e("######## CARD DETAILS"," FETCH ERROR#######");
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null) {
                    // On 401 the token is refreshed; no card is loaded and no message is shown for
                    // any failure.
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

}
