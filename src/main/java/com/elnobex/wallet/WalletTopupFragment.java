/*
 * Builds the screen for picking a top-up method (wallet, ViettelPay or credit card) and fills in
 * the linked card and ViettelPay details. When the view is created, it sets row visibility from
 * app-wide flags and attaches click listeners. It then starts two async Retrofit requests: saved
 * card details, plus the ViettelPay token when that method is enabled. The token callback stores
 * tokenDetails and isLinkedWithViettel before it attaches the ViettelPay row listener, which reads
 * that state to pick the delink or link screen. ButterKnife binds the view fields in onCreateView
 * and nulls them in onDestroyView, so callbacks that arrive later check them for null first.
 */
package com.elnobex.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.ManagePayment;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.data.network.model.wallet.TokenDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.viettelpay.ViettelDelinkFragment;
import com.elnobex.wallet.viettelpay.ViettelLinkPhoneFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WalletTopupFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.viettel_pay)
    TextView viettelPay;
    @BindView(R.id.credit_card)
    TextView creditCard;
    @BindView(R.id.wallet)
    TextView wallet;
    @BindView(R.id.llwallet)
    LinearLayout llwallet;
    @BindView(R.id.llviettel_pay)
    LinearLayout llViettelPay;
    @BindView(R.id.llcredit_card)
    LinearLayout llCreditCard;
    @BindView(R.id.card_type)
    ImageView cardType;
    @BindView(R.id.tvCreditCardNum)
    TextView tvCreditCardNum;
    @BindView(R.id.tvViettelPayNum)
    TextView tvViettelPayNum;
    private String mParam1;
    private String mParam2;
    Unbinder unbinder;
    AtomicBoolean isTokenDetailFetched;

    /**
     * Set only by the token callback: true when the token status is ACTIVE, false on a null body,
     * a null parse or any other status. The ViettelPay row listener reads it to choose between
     * delinking and linking.
     */
    private boolean isLinkedWithViettel ;

    /**
     * Last parsed token response, handed to the delink screen when the account is linked.
     */
    private TokenDetails tokenDetails;

    public WalletTopupFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static WalletTopupFragment newInstance(String param1, String param2) {
        WalletTopupFragment fragment = new WalletTopupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wallet_topup, container, false);
        // The Unbinder is kept for onDestroyView; unbinding sets the bound fields to null, which
        // is why showCard, hideCard and the ViettelPay helpers return early on null views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception thrown while reading the wallet balance is swallowed, so the wallet label
        // keeps its layout visibility and the rest of the screen still builds.
        try {
            if (DAWApp.getInstance().getWallet().balance != null) {
                wallet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        // The ViettelPay label and row are only made visible here; when the flag is off they keep
        // whatever visibility the layout gives them.
        if(DAWApp.getInstance().isShowViettelPay()){
            viettelPay.setVisibility(View.VISIBLE);
            llViettelPay.setVisibility(View.VISIBLE);
        }
        if (!DAWApp.getInstance().isShowWallet())
            llwallet.setVisibility(View.GONE);
        else
            llwallet.setVisibility(View.VISIBLE);


        llwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the wallet home screen onto the back stack and disables the wallet label.
                FragmentUtils.callFragmentAndAddToStack(getActivity(), new WalletHomeFragment(), null);
                wallet.setEnabled(false);

            }
        });

        llCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the payment management activity; any exception from starting it is
                    // caught, so the tap does nothing rather than crashing.
                    getActivity().startActivity(new Intent(getActivity(), ManagePayment.class));
                } catch (Exception e) {

                }

            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                getActivity().finish();

            }
        });
        // The close icon is always hidden; only the back arrow leaves this screen.
        ivCloseIcon.setVisibility(View.GONE);

        // The card lookup always runs, but the token lookup runs only with ViettelPay enabled, so
        // otherwise the ViettelPay row never gets a listener from this code.
        getCardDetails();
        if(DAWApp.getInstance().isShowViettelPay()) {
             getTokenDetails();
        }

    }

    private void getCardDetails() {
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        Map<String, String> request = new HashMap<String, String>();
        NetworkClient.CardAPI.getCardDetails(authToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // A card is shown only when the body exists and isCardSaved is true; maskedDetails
                // is then parsed with Gson into MaskedDetails.
                if (null != jsonObject && jsonObject.get("isCardSaved").getAsBoolean()) {
                    Gson gson = new Gson();
                    MaskedDetails details = gson.fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
                    showCard(details);
                } else {
                    hideCard();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideCard();
                // On HTTP 401 the app is asked to refresh its token; the card request itself is
                // not retried here.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void showCard(MaskedDetails maskedDetails) {

        // Stops when the response has no details, the fragment is detached (getString needs a
        // context), or the views were already unbound.
        if (maskedDetails == null || getActivity() == null || tvCreditCardNum == null || cardType == null )
            return;

        tvCreditCardNum.setVisibility(View.VISIBLE);
        // The ending_with_num format string is filled with the card's last four digits.
        tvCreditCardNum.setText(String.format(getString(R.string.ending_with_num), maskedDetails.cardLastFour));

        // Brand names are matched ignoring case; any other brand leaves the card image unchanged.
        if ("Master Card".equalsIgnoreCase(maskedDetails.cardType)) {
            cardType.setImageResource(R.drawable.mastercard);
        } else if ("Visa".equalsIgnoreCase(maskedDetails.cardType)) {
            cardType.setImageResource(R.drawable.visa_small);
        }
    }

    private void hideCard() {
        if(tvCreditCardNum == null){
            return;
        }
        tvCreditCardNum.setVisibility(View.GONE);

    }


    /**
     * Shows the linked phone number with all but its last four characters replaced by bullets.
     */
    private void showViettelPay(String phNum){
        if(phNum == null){
            return ;
        }
        if(tvViettelPayNum == null){
            return ;
        }
        tvViettelPayNum.setVisibility(View.VISIBLE);
        // Example: "123456789" has 9 characters, so 5 bullets are added and then "6789", giving
        // "•••••6789". Numbers shorter than 4 characters are shown unmasked.
        if(phNum.length() >= 4){
            String maskedNum = "";
            int maskedCount = phNum.length() - 4;
            for(int i = 0 ; i < maskedCount ; i++){
                maskedNum += "•";
            }
            maskedNum += phNum.substring(phNum.length() - 4);
            phNum = maskedNum;
        }
        tvViettelPayNum.setText(phNum);
    }

    private void hideViettelPay(){
        if(tvViettelPayNum == null){
            return ;
        }
        tvViettelPayNum.setVisibility(View.GONE);

    }

    private void getTokenDetails() {
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        Map<String, String> request = new HashMap<>();
        NetworkClient.vietteleApi.getTokenDetails(authToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if(jsonObject != null) {
                    // The whole body is parsed into TokenDetails; only a status equal to ACTIVE,
                    // ignoring case, counts as linked.
                    tokenDetails = new Gson().fromJson(jsonObject, TokenDetails.class);
                    if(tokenDetails == null || !"ACTIVE".equalsIgnoreCase(tokenDetails.status)){
                        isLinkedWithViettel = false;
                        hideViettelPay();
                    }else{
                        isLinkedWithViettel = true;
                        showViettelPay(tokenDetails.phoneNumber);
                    }
                }else{
                    hideViettelPay();
                    isLinkedWithViettel = false;
                }
                // The row listener is attached only after the link state is known, so this code
                // sets no listener on the row before the response arrives.
                enableViettelPay();
            }

            @Override
            public void failure(RetrofitError error) {

                // On failure the row still becomes clickable, and isLinkedWithViettel keeps its
                // current value (false unless an earlier success set it), so a tap then opens the
                // link flow.
                enableViettelPay();
                hideViettelPay();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401)
                    DAWApp.getInstance().refreshToken();
            }
        });
    }

    private void enableViettelPay() {
        if (llViettelPay == null) {
            return;
        }

        llViettelPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLinkedWithViettel){
                    // Linked accounts go to the delink screen, which receives the stored token
                    // details; otherwise the phone-linking screen opens.
                    FragmentUtils.callNextFragment(getActivity(), ViettelDelinkFragment.newInstance(tokenDetails));
                }else {
                    FragmentUtils.callNextFragment(getActivity(), new ViettelLinkPhoneFragment());
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The credit card label is disabled while paused and re-enabled in onResume.
        creditCard.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        creditCard.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; the network callbacks may still run afterwards and then find
        // the views null.
        unbinder.unbind();
    }
}
