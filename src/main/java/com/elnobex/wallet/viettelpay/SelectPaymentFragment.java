/*
 * Lets the user pick one of three top-up sources and then opens the matching next screen. Each
 * time the screen resumes it clears the selection and refreshes two summaries from the network.
 * getCardDetails fills or hides the saved card line, and getTokenDetails runs only when DAWApp
 * says it should; it fills or hides the masked phone line and sets isLinkedWithViettel. Tapping a
 * row goes through onClick, which checks one radio button and records its id in checkedViewId. The
 * Next handler switches on that id, so the selection and the link flag must both be settled before
 * Next does anything useful.
 */
package com.elnobex.wallet.viettelpay;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.AddWalletTopUpFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectPaymentFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    private TextView tvCreditCardNum, tvViettelPayNum;
    private ImageView cardType;

    private LinearLayout llCreditCard, llViettel, llGateway, lyt_viettel;
    private RadioGroup radioGroup;
    private RadioButton rbCreditCard, rbViettel, rbGateway;
    /**
     * Set by setRadioButtonStateAsChecked, and back to 0 on every resume. 0 matches no case in the
     * Next handler, so Next does nothing until a row is tapped.
     */
    private int checkedViewId;
    private Button btnNext;
    /**
     * Holds the last parsed token response and is handed to LinkedTopupFragment when the link is
     * active. A failed request leaves the earlier value in place.
     */
    private TokenDetails tokenDetails;
    /**
     * True only after a successful token response whose status equals ACTIVE, ignoring case. It
     * chooses between the two next screens for rbViettel.
     */
    private boolean isLinkedWithViettel;
    /**
     * Created once in initViews, so it already exists when onResume first calls getTokenDetails.
     */
    private Dialog progressDialog;

    private static final String TAG = "SelectPaymentFragment";
    private static final String ARG_PARAM1 = "param1";


    private String mParam1;

    /**
     * Stores param1 in the arguments bundle so it survives fragment recreation; onCreate reads it
     * back into mParam1.
     */
    public static SelectPaymentFragment newInstance(String param1) {
        SelectPaymentFragment fragment = new SelectPaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public SelectPaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_select_payment, container, false);
        // ButterKnife fills ivBackArrow and ivCloseIcon, and the other views are looked up by hand
        // in initViews. initViews must run after inflation because it reads from rootView.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentUtils.handleBackButtonPress(view, getActivity());
        // The back arrow and the close icon both pop this fragment off the back stack. The null
        // check ignores taps that arrive after the fragment has detached.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null){
                    FragmentUtils.popBackStackFragment(getActivity());
                }
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null){
                    FragmentUtils.popBackStackFragment(getActivity());
                }
            }
        });
    }

    private void initViews() {
        // Records a screen-view analytics event each time the view is created.
        DAHelper.trackMixpanel("screenView", "WalletRechargePaymentMethods");
        radioGroup = rootView.findViewById(R.id.rg_preferred);
        btnNext = rootView.findViewById(R.id.btnNext);
        tvCreditCardNum = rootView.findViewById(R.id.tvCreditCardNum);
        tvViettelPayNum = rootView.findViewById(R.id.tvViettelPayNum);
        lyt_viettel = rootView.findViewById(R.id.lyt_viettel);
        rbCreditCard = rootView.findViewById(R.id.rbCreditCard);
        rbViettel = rootView.findViewById(R.id.rbViettel);
        rbGateway = rootView.findViewById(R.id.rbGateway);

        cardType = rootView.findViewById(R.id.card_type);
        llCreditCard = rootView.findViewById(R.id.llCreditCard);
        llCreditCard.setOnClickListener(this);
        llViettel = rootView.findViewById(R.id.llViettel);
        llViettel.setOnClickListener(this);
        llGateway = rootView.findViewById(R.id.llGateway);
        llGateway.setOnClickListener(this);

        radioGroup.clearCheck();
        rbCreditCard.setChecked(false);
        rbViettel.setChecked(false);
        rbGateway.setChecked(false);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // Next reads checkedViewId rather than the radio group's own state. Example: after a tap
        // on llViettel, checkedViewId is R.id.rbViettel; with isLinkedWithViettel true,
        // LinkedTopupFragment gets tokenDetails, and with it false, ViettelLinkPhoneFragment
        // opens.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (checkedViewId){
                    case R.id.rbCreditCard:
                        FragmentUtils.callNextFragment(getActivity(), AddWalletTopUpFragment.newInstance("false", 0.0));
                        break;
                    case R.id.rbViettel:
                        if (isLinkedWithViettel){
                            FragmentUtils.callNextFragment(getActivity(), LinkedTopupFragment.newInstance(tokenDetails));
                        }else{
                            FragmentUtils.callNextFragment(getActivity(), new ViettelLinkPhoneFragment());
                        }
                        break;
                    case R.id.rbGateway:
                        FragmentUtils.callNextFragment(getActivity(), new GatewayTopupFragment());
                        break;
                }
            }
        });

    }



    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so the details are fresh after the user returns from
        // a later screen. Their callbacks may arrive in either order.
        getCardDetails();
        if (DAWApp.getInstance().isShowViettelPay()) {
            getTokenDetails();
        }
        // Clears the selection each time the screen comes back.
        radioGroup.clearCheck();
        rbGateway.setChecked(false);
        rbCreditCard.setChecked(false);
        rbViettel.setChecked(false);
        checkedViewId = 0;
    }


    /**
     * Does nothing if the card data is missing, the fragment is detached, or the views have not
     * been found yet. The last four digits go into the ending_with_num format string. Only Master
     * Card and Visa, compared ignoring case, change the icon; any other type keeps the icon
     * already shown.
     */
    private void showCard(MaskedDetails maskedDetails) {
        if (maskedDetails == null || getActivity() == null || tvCreditCardNum == null || cardType == null)
            return;
        tvCreditCardNum.setVisibility(View.VISIBLE);
        tvCreditCardNum.setText(String.format(getString(R.string.ending_with_num), maskedDetails.cardLastFour));
        if ("Master Card".equalsIgnoreCase(maskedDetails.cardType)) {
            cardType.setImageResource(R.drawable.mastercard);
        } else if ("Visa".equalsIgnoreCase(maskedDetails.cardType)) {
            cardType.setImageResource(R.drawable.visa_small);
        }
    }

    private void hideCard() {
        if (tvCreditCardNum == null){
            return;
        }
        tvCreditCardNum.setVisibility(View.GONE);
    }


    private void showViettelPay(String data) {
        if (data == null || tvViettelPayNum == null || lyt_viettel == null)
            return;
        tvViettelPayNum.setVisibility(View.VISIBLE);
        // Mask all but the last four digits of the phone number
        if (data.length() >= 4){
            String phoneMasked = "";
            for (int i=0; i<data.length()-4; i++){
                phoneMasked += "•";
            }
            phoneMasked = phoneMasked + data.substring(data.length()-4);
            data = phoneMasked;
        }
        tvViettelPayNum.setText(data);
    }

    private void hideViettelPay() {
        if (tvViettelPayNum == null || lyt_viettel == null)
            return;
        tvViettelPayNum.setVisibility(View.GONE);
    }


    /**
     * Sends the app token with an empty parameter map. The response counts as a saved card only
     * when isCardSaved is true, and then Gson maps maskedDetails into MaskedDetails; any other
     * response hides the card line.
     */
    private void getCardDetails() {
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> data = new HashMap<>();
        NetworkClient.CardAPI.getCardDetails(firebaseToken, data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if (jsonObject != null && jsonObject.get("isCardSaved")
                        .getAsBoolean()) {
                    MaskedDetails maskedDetails = new Gson()
                            .fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
                    showCard(maskedDetails);
                } else {
                    hideCard();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A 401 asks DAWApp to refresh its token, but this request is not retried, so the
                // card line fills in on a later resume.
                hideCard();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401){
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void getTokenDetails() {
        // The progress dialog goes up before the request, and both callbacks take it down. It
        // therefore stays visible until the server answers or the call fails.
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> data = new HashMap<>();
        NetworkClient.vietteleApi.getTokenDetails(firebaseToken, data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // The whole response body is mapped to TokenDetails. Any status other than
                    // ACTIVE, or a null body, hides the phone line and clears isLinkedWithViettel.
                    tokenDetails = new Gson()
                            .fromJson(jsonObject, TokenDetails.class);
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
                // A failure hides the phone line but leaves isLinkedWithViettel and tokenDetails
                // as the last successful response set them.
                DialogUtils.stopCircularProgress(progressDialog);
                hideViettelPay();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401){
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        btnNext.setAlpha(1.0f);
        btnNext.setClickable(true);
        btnNext.setEnabled(true);
        switch (v.getId()) {
            case R.id.llCreditCard:
                setRadioButtonStateAsChecked(rbCreditCard);
                rbViettel.setChecked(false);
                rbGateway.setChecked(false);
                break;
            case R.id.llViettel:
                rbCreditCard.setChecked(false);
                setRadioButtonStateAsChecked(rbViettel);
                rbGateway.setChecked(false);
                break;
            case R.id.llGateway:
                rbCreditCard.setChecked(false);
                rbViettel.setChecked(false);
                setRadioButtonStateAsChecked(rbGateway);
                break;
        }
    }

    /**
     * Keeps the visible check and checkedViewId in step. Setting only one of them would make Next
     * act on a choice the user cannot see, or ignore one they can.
     */
    private void setRadioButtonStateAsChecked(RadioButton radioButton){
        radioButton.setChecked(true);
        checkedViewId = radioButton.getId();
    }
}
