/*
 * Shows either the terms and conditions or the privacy policy, chosen by the boolean "policy"
 * extra, as HTML in a text view. onCreate binds the views, hides the status and action bars and
 * sets the title from that flag. It fetches the text only when a network connection is present and
 * otherwise just shows a connection error. setTnCTextView wraps one request in a progress dialog
 * and a performance trace, and each callback stops both before updating the view or showing a
 * retry message.
 */
package com.elnobex.activity.loginsignup;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermsAndConditions extends AppCompatActivity {

    @BindView(R.id.activity_tnc_tv)
    TextView termsAndConditions;

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    private Dialog progressDialog;
    /**
     * Set once in onCreate. True selects the policy endpoint, the "policy" JSON key and the
     * privacy title; false selects the terms counterparts.
     */
    boolean isPolicy;

    public TermsAndConditions() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_and_conditions_activity);
        ButterKnife.bind(this);
        ScreenUtils.hideStatusBar(this);
        hideActionBar();
        Bundle bundle = getIntent().getExtras();
        isPolicy = bundle.getBoolean("policy");
        initViews();
        // Created before setTnCTextView, which starts it.
        progressDialog = DialogUtils.getProgressBar(this);

        if (NetworkUtils.isNetworkConnected(this)) {
            setTnCTextView();
        } else {
            DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
        }

        DAHelper.trackMixpanel("screenView", "TermsAndConditions");
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void initViews() {
        if (!isPolicy) {
            tvTitle.setText(R.string.terms_condition);
        } else {
            tvTitle.setText(R.string.privacy_policy);
        }

        ivCloseIcon.setVisibility(View.INVISIBLE);

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTnCTextView() {
        // Lets links inside the loaded HTML be tapped.
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        // No request parameters are sent; the map stays empty.
        HashMap<String, String> data = new HashMap<>();

        DialogUtils.startCircularProgress(progressDialog);

        // Measures the whole request; success stops it on the UI thread, and failure stops it
        // before switching threads.
        final Trace getTnCTrace = FirebasePerformance.getInstance().newTrace("getTermsAndConditions");
        getTnCTrace.start();


        if(isPolicy){
            NetworkClient.PublicAPI.getPrivacyPolicy(data, new Callback<JsonObject>() {
                @Override
                public void success(final JsonObject jsonObject, Response response) {
                    // Views may only be touched on the main thread, so all success handling,
                    // including stopping the trace, runs there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTnCTrace.stop();
                            DialogUtils.stopCircularProgress(progressDialog);
                            String termsTag = "policy";
                            // The reply must hold a string under "policy", and it is trimmed
                            // before the emptiness check; empty text shows the retry message
                            // instead.
                            String terms = jsonObject.get(termsTag).getAsString().trim();
                            if (!CommonUtils.isEmpty(terms)) {
                                // From Android N the two-argument fromHtml with compact mode is
                                // used; older versions only offer the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    termsAndConditions.setText(Html.fromHtml(terms,
                                            Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    termsAndConditions.setText(Html.fromHtml(terms));
                                }
                            } else {
                                showErrorAndClose();
                            }
                        }
                    });
                }

                @Override
                public void failure(RetrofitError e) {
                    getTnCTrace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // A 401 asks the app to refresh its token, but this request is not repeated
                    // and the user still sees the retry message.
                    if(e != null && e.getResponse()!=null && e.getResponse().getStatus() == 401){
                        DAWApp.getInstance().refreshToken();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorAndClose();
                        }
                    });
                }
            });

        }else{
            NetworkClient.PublicAPI.getTermsAndConditions(data, new Callback<JsonObject>() {
                @Override
                public void success(final JsonObject jsonObject, Response response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTnCTrace.stop();
                            DialogUtils.stopCircularProgress(progressDialog);
                            // Same handling as the policy branch, reading the "terms" key instead.
                            String termsTag = "terms";
                            String terms = jsonObject.get(termsTag).getAsString().trim();
                            if (!CommonUtils.isEmpty(terms)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    termsAndConditions.setText(Html.fromHtml(terms,
                                            Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    termsAndConditions.setText(Html.fromHtml(terms));
                                }
                            } else {
                                showErrorAndClose();
                            }
                        }
                    });
                }

                @Override
                public void failure(RetrofitError e) {
                    getTnCTrace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // As in the policy branch: a 401 refreshes the token and the error is still
                    // shown.
                    if(e != null && e.getResponse()!=null && e.getResponse().getStatus() == 401){
                        DAWApp.getInstance().refreshToken();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorAndClose();
                        }
                    });
                }
            });
        }

    }

    /**
     * Show error message.
     */
    private void showErrorAndClose() {
        // Only shows the retry message; this method itself does not finish the activity.
        DialogUtils.showErrorMessage(TermsAndConditions.this,
                getString(R.string.try_again));
    }
}
