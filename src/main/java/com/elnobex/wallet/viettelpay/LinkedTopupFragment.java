/*
 * Lets the user top up the wallet from a linked ViettelPay account. On view creation it uses the
 * token passed in the arguments, or fetches token details from the server and continues only when
 * the status is ACTIVE, offering a retry link otherwise. initViews then shows the masked phone
 * number, pre-fills the amount when hosted by TopUpActivity, and checks the 50000–2000000 range
 * before topup posts the request. A successful top-up credits the local wallet and then either
 * broadcasts and finishes the host, or replaces this screen with WalletUpdatedFragment.
 */
package com.elnobex.wallet.viettelpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.activity.purchase.TopUpActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.wallet.TokenDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.MoneyValueFilter;
import com.elnobex.wallet.WalletUpdatedFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * showGateway is the ViettelInterface method; it opens ViettelGatewayFragment with the rounded
 * amount, and nothing in this class calls it.
 */
public class LinkedTopupFragment extends Fragment implements ViettelInterface {

    /**
     * The four annotated views are filled when ButterKnife.bind runs in onCreateView; the private
     * views are looked up later in initViews.
     */
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.retry)
    TextView retry;
    /**
     * Kept because initViews can run later from a network callback and finds its views through
     * this root.
     */
    private View rootView;
    
    private EditText amountEdit;
    private Button btnConfirm;
    private Dialog progressDialog;
    private TextView error;
    private ConstraintLayout cl;
    private TextView tvViettelPayNum, tvConfirm;
    /**
     * Comes from the arguments or from getTokenDetails and stays null until one of them provides
     * it; the local String named token in topup and getTokenDetails hides this field.
     */
    private TokenDetails token;

    /**
     * The token is stored under "TOKEN", the key onCreate reads back; passing null makes
     * onViewCreated fetch the details from the server.
     */
    public static LinkedTopupFragment newInstance(TokenDetails token) {
        LinkedTopupFragment fragment = new LinkedTopupFragment();
        Bundle args = new Bundle();
        args.putParcelable("TOKEN", token);
        fragment.setArguments(args);
        return fragment;
    }

    public LinkedTopupFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.token = getArguments().getParcelable("TOKEN");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gateway_topup, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentUtils.handleBackButtonPress(view, getActivity());

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    Intent intent = new Intent(getActivity(), WalletHomeActivity.class);
                    // The host's extras are copied so WalletHomeActivity gets the same launch
                    // data, and the host is finished so Back does not return to this screen.
                    if (getActivity().getIntent().getExtras() != null) {
                        intent.putExtras(getActivity().getIntent().getExtras());
                    }
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner replaces the retry link before the new request; the callback hides
                // the spinner again.
                retry.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getTokenDetails();
            }
        });
        // Without a token the form stays unset until getTokenDetails succeeds; with one it is set
        // up at once.
        if (this.token == null) {
            getTokenDetails();
        } else {
            initViews();
        }
    }

    private void initViews() {
        // progressDialog is created only here, so topup must run after initViews; the confirm
        // listener is also attached here, which ensures that order.
        progressDialog = DialogUtils.getProgressBar(getActivity());

        cl = rootView.findViewById(R.id.cl);
        tvConfirm = rootView.findViewById(R.id.tvConfirm);
        tvViettelPayNum = rootView.findViewById(R.id.tvViettelPayNum);
        DAHelper.trackMixpanel("screenView", "ViettelPayTopUp");
        if (token != null) {
            tvViettelPayNum.setVisibility(View.VISIBLE);
            cl.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            showViettelPay(token.phoneNumber);
        }

        error = (TextView) rootView.findViewById(R.id.tvErrorTopup);
        amountEdit = (EditText) rootView.findViewById(R.id.amount_edit);
        // The hint formats s_0_00 with an empty argument under Locale.US.
        amountEdit.setHint(String.format(Locale.US, getString(R.string.s_0_00), ""));
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        amountEdit.setFilters(new InputFilter[]{new MoneyValueFilter()});

        // The amount is rounded and turned into text by Double.toString, so 75000 shows as
        // "75000.0". The button is enabled here by hand because the text watcher is not attached
        // yet and does not see this setText.
        if (getActivity() instanceof TopUpActivity) {
            double amount = ((TopUpActivity) getActivity()).getAmount();
            amount = AppUtils.round(amount);
            amountEdit.setText(amount + "");
            btnConfirm.setEnabled(true);
            btnConfirm.setClickable(true);
            btnConfirm.setAlpha(1.0f);
        }
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                error.setVisibility(View.GONE);
                amountEdit.setBackgroundResource(R.drawable.turq_border_bg);
                // A lone "." becomes "0." with the cursor at the end. This setText runs the
                // watcher again; on that pass the text is "0.", so only the button state changes.
                if (amountEdit.getText().toString().equalsIgnoreCase(".")) {
                    amountEdit.setText("0.");
                    amountEdit.setSelection(amountEdit.getText().length());
                }

                // Empty text disables the button and dims it to half opacity; any other text
                // enables it again.
                if (s.length() == 0) {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setClickable(false);
                    btnConfirm.setAlpha(0.5f);
                } else {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setClickable(true);
                    btnConfirm.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored. Both bounds are inclusive: 50000 and 2000000 pass,
                // 49999.5 shows the minimum error, and "0." parses to 0.0 and also fails the
                // minimum.
                if (!TextUtils.isEmpty(amountEdit.getText().toString())) {
                    if (Double.parseDouble(amountEdit.getText().toString()) < 50000) {
                        error.setText(getString(R.string.min_top_up_amt));
                        amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                        error.setVisibility(View.VISIBLE);
                    } else if (Double.parseDouble(amountEdit.getText().toString()) > 2000000) {
                        error.setText(getString(R.string.max_error_dong));
                        amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                        error.setVisibility(View.VISIBLE);
                    } else {
                        amountEdit.setBackgroundResource(R.drawable.turq_border_bg);
                        LinkedTopupFragment.this.topup();
                        trackMixpanel("confirmTopUp", "WalletTopUpScreen");
                    }
                }
            }
        });
    }

    /**
     * Sends event key with a screenName property. It does nothing when no MixpanelAPI exists; a
     * failure in put is swallowed and the event is still sent.
     */
    private void trackMixpanel(String key, String value) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("screenName", value);
            } catch (Exception e) {
            }
            mixpanelAPI.track(key, obj);
        }
    }

    /**
     * A null number leaves the view as it was. Text shorter than four characters is shown
     * unmasked; "123456789" becomes five bullets followed by "6789".
     */
    private void showViettelPay(String number) {
        if (number == null) {
            return;
        }
        tvViettelPayNum.setVisibility(View.VISIBLE);
        // Mask all but the last four digits
        if (number.length() >= 4) {
            String masked = "";
            for (int i = 0; i < number.length() - 4; i++) {
                masked = masked + "\u2022";
            }
            number = masked + number.substring(number.length() - 4);
        }
        tvViettelPayNum.setText(number);
    }

    /**
     * Hides the keyboard and shows the progress dialog, then posts amount, currency and method
     * VIETTELPAY, authenticated with the Firebase app token.
     */
    private void topup() {
        if (getActivity() != null) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        final double amount = Double.parseDouble(amountEdit.getText().toString());

        JsonObject param = new JsonObject();
        // The int cast drops the fraction, so 50000.75 is sent as 50000.
        param.addProperty("amount", (int) amount);
        param.addProperty("currency", DAWApp.getInstance().getCurrency());
        param.addProperty("paymentMethod", "VIETTELPAY");
        NetworkClient.PurchaseAPI.topupWallet(token, param, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject obj, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A null body only stops the progress dialog; the screen stays as it is.
                if (obj != null) {
                    DAWApp.getInstance().topupWallet(amount);
                    // Under TopUpActivity a local "CARD_ADDED" broadcast is sent and the activity
                    // is finished; otherwise WalletUpdatedFragment is shown without adding this
                    // screen to the back stack.
                    if (getActivity() instanceof TopUpActivity) {
                        Intent intent = new Intent("CARD_ADDED");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().finish();
                    } else {
                        FragmentUtils.doNotAddToBackStackNextFragment(getActivity(), WalletUpdatedFragment.newInstance(amount, null, "VIETTELPAY"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), getString(R.string.topup_error));
                }
                // A 401 also triggers a token refresh after the error message; the top-up itself
                // is not retried here.
                if ((error != null && error.getResponse() != null) && (error.getResponse().getStatus() == 401)) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public void showGateway() {
        // Parses the current field text, so it needs initViews to have run and the text to be
        // numeric.
        double amount = Double.parseDouble(amountEdit.getText().toString());
        amount = AppUtils.round(amount);
        FragmentUtils.callNextFragment(getActivity(), ViettelGatewayFragment.newInstance(amount));
    }

    /**
     * Requests token details with an empty parameter map. On success it parses the body into
     * TokenDetails, stores it in the field, and builds the form only for status ACTIVE, matched
     * case-insensitively.
     */
    private void getTokenDetails() {
        String token = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> params = new HashMap<>();

        NetworkClient.vietteleApi.getTokenDetails(token, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // A null body hides the spinner but shows neither the retry link nor a toast.
                progressBar.setVisibility(View.GONE);
                if (jsonObject != null) {
                    // The field is overwritten even when the status is not ACTIVE; the next retry
                    // replaces it again.
                    LinkedTopupFragment.this.token = new Gson().fromJson(jsonObject, TokenDetails.class);
                    if (LinkedTopupFragment.this.token != null && "ACTIVE".equalsIgnoreCase(LinkedTopupFragment.this.token.status)) {
                        // initViews is skipped when the fragment is no longer attached to an
                        // activity.
                        if (getActivity() != null) initViews();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        retry.setVisibility(View.VISIBLE);
                        makeToast();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                makeToast();
                if ((error != null && error.getResponse() != null)
                        && (error.getResponse().getStatus() == 401)) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void makeToast() {
        // Returns early when detached, because getString throws IllegalStateException on a
        // fragment with no host.
        if (getActivity() == null) return;
        Toast.makeText(getContext(), getString(R.string.viettel_pay_link_error), Toast.LENGTH_SHORT).show();
    }

}
