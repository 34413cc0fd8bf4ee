/*
 * Loads a payment page in a WebView and reacts to the redirects it makes. initViews first asks the
 * server, through getUrl, for a page URL for topupAmount, then sets up the WebView. The WebView's
 * client checks each URL it navigates to for a success, failure or cancel marker. Success and the
 * Done button both go through goBack, which either signals TopUpActivity by local broadcast and
 * finishes it, or pops this fragment.
 */
package com.elnobex.wallet.viettelpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.activity.purchase.TopUpActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.FragmentUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViettelGatewayFragment extends Fragment{

    private View rootView;
    private WebView webView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    private LinearLayout lytProcessing;
    private TextView tvStatus;
    private Button btnDone;

    /**
     * Read from the arguments in onCreate; it stays 0.0 if no arguments were set.
     */
    private double topupAmount;


    public static ViettelGatewayFragment newInstance(double topupAmount) {
        ViettelGatewayFragment fragment = new ViettelGatewayFragment();
        Bundle args = new Bundle();
        args.putDouble("TOPUP_AMOUNT", topupAmount);
        fragment.setArguments(args);
        return fragment;
    }

    public ViettelGatewayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            topupAmount = getArguments().getDouble("TOPUP_AMOUNT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_viettel_gateway, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentUtils.handleBackButtonPress(view, getActivity());
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null){
                    FragmentUtils.popBackStackFragment(getActivity());
                }
            }
        });
        // Close leaves the flow entirely. It starts WalletHomeActivity, copies over the current
        // activity's intent extras when there are any, and finishes the current activity.
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null){
                    Intent intent = new Intent(getActivity(), WalletHomeActivity.class);
                    if (getActivity().getIntent().getExtras() != null){
                        intent.putExtras(getActivity().getIntent().getExtras());
                    }
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        tvTitle.setText(getString(R.string.viettelgateway).toUpperCase());
    }

    private void initViews() {
        // The request is sent before webView is looked up below; only its success callback uses
        // webView.
        getUrl();
        DAHelper.trackMixpanel("screenView", "ViettelPayWebLogin");
        webView = rootView.findViewById(R.id.webView);
        lytProcessing = rootView.findViewById(R.id.lyt_processing);
        tvStatus = rootView.findViewById(R.id.tv_status);
        btnDone = rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // JavaScript is turned on for the loaded page, and overview mode fits the page to the
        // screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            // Both overloads feed one helper. The String form serves older platform versions and
            // the WebResourceRequest form serves newer ones, so the checks run once per navigation
            // either way.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return shouldOverrideUrlLoading(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                return shouldOverrideUrlLoading(request.getUrl().toString());
            }

            // Reacts to the gateway's result redirects; the page load itself always proceeds
            private boolean shouldOverrideUrlLoading(String url){
                // The checks run in order, so a URL containing link-success counts as success even
                // if it also contains link-fail. cancel must end the URL: .../cancel matches but
                // .../cancel?x=1 does not.
                if (url.contains("link-success")){
                    goBack();
                }else if (url.contains("link-fail")){
                    // On failure the WebView is swapped for the status layout. Done is relabelled
                    // OK and still runs goBack.
                    webView.setVisibility(View.GONE);
                    lytProcessing.setVisibility(View.VISIBLE);
                    tvStatus.setText(getString(R.string.viettel_topup_failed));
                    btnDone.setText(getString(R.string.ok));
                }else if (url.endsWith("cancel")){
                    FragmentUtils.popBackStackFragment(getActivity());
                }
                return false;
            }
        });
    }

    /**
     * Inside TopUpActivity this sends a local CARD_ADDED broadcast and finishes the activity; in
     * any other host it only pops this fragment. The OK button on the failure screen also ends up
     * here.
     */
    private void goBack(){
        if (getActivity() instanceof TopUpActivity){
            Intent intent = new Intent("CARD_ADDED");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            getActivity().finish();
        }else {
            FragmentUtils.popBackStackFragment(getActivity());
        }
    }

    private void getUrl(){
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> data = new HashMap<>();
        data.put("description", "");
        data.put("txnCurrency", "VND");
        // The cast applies before the concatenation, so the amount is truncated to a whole number:
        // 50000.75 becomes the string 50000.
        data.put("txnAmount", (int) topupAmount+"");
        NetworkClient.vietteleApi.getUrl(firebaseToken, data, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The page loads only if the response has a url field; otherwise, or on failure,
                // the WebView stays blank. A 401 asks DAWApp to refresh its token but does not
                // retry.
                if (jsonObject != null && jsonObject.has("url")){
                    webView.loadUrl(jsonObject.get("url").getAsString());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401){
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }
}
