/*
 * A post-purchase rating screen: it reads the purchase and delivery details from the launching
 * intent, shows a star bar and a comment box, and on submit logs analytics events and posts the
 * rating to the marketplace API. Every exit goes through goToHome, which passes the same delivery
 * details back to the home screen, so the values read in onCreate must survive until then. With no
 * stars and no comment, the screen leaves without calling the network. The submit button is turned
 * off while a request is in flight and turned back on in both callbacks.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPRatingActivity extends AppCompatActivity {
    private ScaleRatingBar scaleRatingBar;
    private EditText etComments;
    private TextView tvRatingError;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Filled from intent extras in onCreate; each stays null when its key is missing, and goToHome
     * forwards it unchanged.
     */
    private String purchaseListId,postPurchaseTitle,whatNeedsToDo,whatHappensNext, plan,consultId;
    private Dialog progressDialog;
    private AppCompatButton btnSubmit;
    String deliveryCollectionType,estimateText,deliveryStartDate,deliveryTime;
    private AppEventsLogger mFbLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mprating);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        // Each key is read only if present, so a partial intent leaves the other fields null
        // instead of replacing them with defaults.
        if (getIntent().getExtras().containsKey("PURCHASEID")) {
            purchaseListId = getIntent().getExtras().getString("PURCHASEID");
        }
        if (getIntent().getExtras().containsKey("PLAN")) {
            plan = getIntent().getExtras().getString("PLAN");
        }
        if (getIntent().getExtras().containsKey("postPurchaseTitle")) {
            postPurchaseTitle = getIntent().getExtras().getString("postPurchaseTitle");
        }
        if (getIntent().getExtras().containsKey("whatNeedsToDo")) {
            whatNeedsToDo = getIntent().getExtras().getString("whatNeedsToDo");
        }
        if (getIntent().getExtras().containsKey("whatHappensNext")) {
            whatHappensNext = getIntent().getExtras().getString("whatHappensNext");
        }
        if (getIntent().getExtras().containsKey("DELIVERYTYPE")) {
            deliveryCollectionType = getIntent().getExtras().getString("DELIVERYTYPE");
        }
        if (getIntent().getExtras().containsKey("ESTIMATE")) {
            estimateText = getIntent().getExtras().getString("ESTIMATE");
        }
        if (getIntent().getExtras().containsKey("DAY")) {
            deliveryStartDate = getIntent().getExtras().getString("DAY");
        }
        if (getIntent().getExtras().containsKey("TIME")) {
            deliveryTime = getIntent().getExtras().getString("TIME");
        }
        // Runs after the extras are read, though initViews itself uses none of them.
        initViews();
    }
    /**
     * Creates the analytics loggers and the progress dialog that submitRating relies on, then
     * wires the rating bar, the submit button and the tap-to-hide-keyboard container.
     */
    private void initViews() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFbLogger = AppEventsLogger.newLogger(this);
        progressDialog = DialogUtils.getProgressBar(this);
        scaleRatingBar = findViewById(R.id.simpleRatingBar);
        tvRatingError = findViewById(R.id.tvRatingError);
        scaleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {

                // The cast truncates, so a value such as 0.5 becomes 0 and leaves the rating error
                // showing until at least one whole star is chosen.
                int ratingData = (int) rating;
                if (ratingData >= 1) {
                    tvRatingError.setVisibility(View.INVISIBLE);
                }
            }
        });
        etComments = findViewById(R.id.etComments);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });
        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(MPRatingActivity.this);

            }
        });

    }
    /**
     * Both analytics events are logged on every tap, before validation, so they also count taps
     * that end in the error or in a skip.
     */
    private void submitRating() {
        KeyboardUtils.hideSoftInput(this);
        // Truncated the same way as in the change listener, e.g. 3.5 is sent as "3".
        int starRating = (int) scaleRatingBar.getRating();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Click_submit_rating");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        mFbLogger.logEvent("Click_submit_rating");
        String comments = etComments.getText().toString().trim();
        // Comments require a star rating; without either, the rating is skipped
        if (starRating == 0 && !TextUtils.isEmpty(comments)) {
            tvRatingError.setVisibility(View.VISIBLE);
            return;
        }
        // An empty comment with no stars counts as skipping: the user goes home and no request is
        // sent.
        if (starRating == 0) {
            goToHome();
            return;
        }
        String token = AppUtils.getFirebaseAppToken(MPRatingActivity.this);
        DialogUtils.startCircularProgress(progressDialog);
        // Disabling the button keeps a second tap from sending a duplicate rating while the first
        // call is pending.
        btnSubmit.setEnabled(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("purchaseListId", purchaseListId);
        map.put("starRating", starRating + "");
        map.put("comments", comments);
        // The performance trace measures only the network call and is stopped in both callbacks.
        final Trace trace = FirebasePerformance.getInstance().newTrace("rateCall");
        trace.start();
        NetworkClient.MarketPlaceAPI.ratePurchase(token, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject list, Response response) {
                trace.stop();
                btnSubmit.setEnabled(true);
                DialogUtils.stopCircularProgress(progressDialog);
                goToHome();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                btnSubmit.setEnabled(true);
                goToHome();
                // A 401 status triggers a token refresh after navigation has started; the rating
                // itself is not resent.
                if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }

        });
    }

    /**
     * Picks one flag for the home screen. A non-empty plan wins over delivery type. Otherwise
     * "SELF_COLLECT" or "APPOINTMENT" (any case) choose their flags, and any other or null type
     * falls back to delivery.
     */
    private void goToHome() {
        Intent intent = new Intent(MPRatingActivity.this, HomeScreenActivity.class);
        if (!TextUtils.isEmpty(plan)){
            intent.putExtra("subscription", true);
        }else if("SELF_COLLECT".equalsIgnoreCase(deliveryCollectionType)) {
            intent.putExtra("MP_MEDICATION_COLLECT", true);
        }else if("APPOINTMENT".equalsIgnoreCase(deliveryCollectionType)){
            intent.putExtra("MP_MEDICATION_APPOINTMENT", true);
        } else {
            intent.putExtra("MP_MEDICATION_DELIVERY", true);
        }
        intent.putExtra("DELIVERYTYPE", deliveryCollectionType);
        intent.putExtra("DAY", deliveryStartDate);
        intent.putExtra("TIME", deliveryTime);
        intent.putExtra("ESTIMATE", estimateText);
        intent.putExtra("PLAN", plan);
        intent.putExtra("postPurchaseTitle",postPurchaseTitle);
        intent.putExtra("whatNeedsToDo",whatNeedsToDo);
        intent.putExtra("whatHappensNext",whatHappensNext);
        // CLEAR_TOP together with finish() brings up an existing home screen rather than leaving
        // this screen on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
