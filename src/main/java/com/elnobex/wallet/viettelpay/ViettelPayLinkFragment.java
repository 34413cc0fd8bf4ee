/*
 * Runs the ViettelPay link or unlink flow inside a WebView. newInstance stores the phone number
 * and unlink flag, onCreate reads them back, and onCreateView calls initViews, which starts
 * getParams and configures the WebView. getParams fetches gateway parameters with requestType NEW
 * or DELETE. On success, loadWebView form-posts them with the phone number to the returned URL and
 * records the error page. The WebViewClient then checks each navigation and opens
 * PaymentReceiptStatusActivity for result with a success or failure status, while the navigation
 * itself always proceeds.
 */
package com.elnobex.wallet.viettelpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.wallet.Parameters;
import com.elnobex.data.network.model.wallet.ViettelParams;
import com.elnobex.scan.PaymentReceiptStatusActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViettelPayLinkFragment extends Fragment {

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    private View rootView;
    private String phoneNumber;
    private WebView webView;
    /**
     * True when the flow removes a link: it selects DELETE over NEW, drops the type and limit
     * fields from the form, and picks the unlink result codes.
     */
    private boolean unlink;
    /**
     * Error page URL prefix from the server parameters; null until loadWebView runs, and while
     * null no navigation counts as failure.
     */
    private String pageError;

    public ViettelPayLinkFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments survive fragment re-creation; onCreate reads them back under the same keys.
     */
    public static ViettelPayLinkFragment newInstance(String phoneNumber, boolean isDelete) {
        ViettelPayLinkFragment fragment = new ViettelPayLinkFragment();
        Bundle args = new Bundle();
        args.putString("PHONE", phoneNumber);
        args.putBoolean("UNLINK", isDelete);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("PHONE");
            unlink = getArguments().getBoolean("UNLINK");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_viettel_pay_link, container, false);
        ButterKnife.bind(this, rootView);
        // Runs before onViewCreated; the parameter request it starts answers later, after webView
        // is assigned.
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
                if (getActivity() != null) {
                    FragmentUtils.popBackStackFragment(getActivity());
                }
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // Same exit as the phone screen: WalletHomeActivity with this activity's
                    // extras, then finish.
                    Intent intent = new Intent(getActivity(), WalletHomeActivity.class);
                    if (getActivity().getIntent().getExtras() != null) {
                        intent.putExtras(getActivity().getIntent().getExtras());
                    }
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        tvTitle.setText(getString(R.string.viettelpay).toUpperCase());
    }

    private void initViews() {
        // Only starts the request; loadWebView needs webView, which is assigned below before the
        // callback can run on the main thread.
        getParams();
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are enabled for the WebView before any page loads.
        cookieManager.setAcceptCookie(true);
        webView = rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads, the string form and the request form, go through the same check,
                // so behaviour does not depend on API level.
                return shouldOverrideUrlLoading(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(request.getUrl().toString());
            }

            // Any navigated URL containing "link-success" counts as success and a navigation to the
            // server's error page as failure. Request codes: 1005 link success, 1006 link failure, 1007
            // unlink success, 1008 unlink failure. Returning false lets the WebView load the URL
            // itself.
            private boolean shouldOverrideUrlLoading(String url) {
                if (url.contains("link-success")) {

                    // Unlink success pops this fragment before showing the receipt; link success
                    // leaves it on the back stack.
                    if (unlink) {
                        if (getActivity() != null) {
                            FragmentUtils.popBackStackFragment(getActivity());
                            Intent intent = new Intent(getActivity(), PaymentReceiptStatusActivity.class);
                            intent.putExtra("isTopup", false);
                            intent.putExtra("status", "unlink_success");
                            getActivity().startActivityForResult(intent, WalletHomeActivity.VIETTEL_U_SUCCESS);
                        }
                    } else {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), PaymentReceiptStatusActivity.class);
                            intent.putExtra("isTopup", false);
                            intent.putExtra("status", "link_success");
                            getActivity().startActivityForResult(intent, WalletHomeActivity.VIETTEL_SUCCESS);
                        }
                    }
                } else if (pageError != null && url.startsWith(pageError)) {
                    if (unlink) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), PaymentReceiptStatusActivity.class);
                            intent.putExtra("status", "unlink_failure");
                            intent.putExtra("isTopup", false);
                            getActivity().startActivityForResult(intent, WalletHomeActivity.VIETTEL_U_FAILURE);
                        }
                    } else {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), PaymentReceiptStatusActivity.class);
                            intent.putExtra("status", "link_failure");
                            intent.putExtra("isTopup", false);
                            getActivity().startActivityForResult(intent, WalletHomeActivity.VIETTEL_FAILURE);
                        }
                    }
                }
                return false;
            }
        });
    }

    private void getParams() {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> query = new HashMap<>();
        if (unlink) {
            query.put("requestType", "DELETE");
        } else {
            query.put("requestType", "NEW");
        }
        NetworkClient.vietteleApi.getParams(token, query, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if (jsonObject != null) {
                    // The JsonObject is turned back into text and parsed into ViettelParams; a
                    // null body does nothing and the WebView stays empty.
                    ViettelParams viettelParams = new Gson().fromJson("" + jsonObject, ViettelParams.class);
                    loadWebView(viettelParams);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    // The message matches the flow, unlink or link failure.
                    DialogUtils.showErrorMessage(getActivity(), getString(unlink ? R.string.viettel_unlink_failure : R.string.viettel_link_failure));
                }
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void loadWebView(ViettelParams viettelParams) {
        if (viettelParams != null) {
            String url = viettelParams.webviewUrl;
            Parameters parameters = viettelParams.parameters;
            String data = null;
            if (parameters != null) {
                // The entered number replaces both msisdn values that came from the server.
                parameters.merchantMsisdn = phoneNumber;
                parameters.senderMsisdn = phoneNumber;
                pageError = parameters.pageError;
                try {
                    // Builds a form body of name=value pairs joined by '&', each value URL-encoded
                    // as UTF-8, so a space in a value is sent as '+'.
                    data = "merchant_msisdn=" + URLEncoder.encode(parameters.merchantMsisdn, "UTF-8");
                    data = data + "&sender_msisdn=" + URLEncoder.encode(parameters.senderMsisdn, "UTF-8");
                    data = data + "&merchant_code=" + URLEncoder.encode(parameters.merchantCode, "UTF-8");
                    data = data + "&order_id=" + URLEncoder.encode(parameters.orderId, "UTF-8");
                    data = data + "&version=" + URLEncoder.encode(parameters.version, "UTF-8");
                    if (!unlink) {
                        data = data + "&type=" + URLEncoder.encode(parameters.type, "UTF-8");
                        // Limits are cast to int, dropping any fraction: 1500.9 is sent as "1500".
                        data = data + "&daily_amount_limit=" + URLEncoder.encode((int) parameters.dailyAmountLimit + "", "UTF-8");
                        data = data + "&trans_amount_limit=" + URLEncoder.encode((int) parameters.transAmountLimit + "", "UTF-8");
                    }
                    data = data + "&pageSuccess=" + URLEncoder.encode(parameters.pageSuccess, "UTF-8");
                    data = data + "&pageError=" + URLEncoder.encode(parameters.pageError, "UTF-8");
                    data = data + "&pageResult=" + URLEncoder.encode(parameters.pageResult, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                }
            }
            // Nothing is posted when the server returned no parameters.
            if (data != null) {
                // URL-encoded text is plain ASCII, so getBytes with the default charset yields the
                // same bytes.
                webView.postUrl(url, data.getBytes());
            }
        }
    }
}
