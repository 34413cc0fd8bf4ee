/*
 * Post-consultation rating screen with a star bar, a comment box, and a prompt to turn on
 * notifications that is hidden when they are already enabled. On submit it logs analytics to
 * Mixpanel, Firebase and Facebook, then blocks a comment that has no star rating. Otherwise it
 * posts the consult id, star count and comments to the rate-call endpoint, timed by a Firebase
 * performance trace. The consult id is put in the arguments by newInstance and read back in
 * onCreate, so it is set before submitRating builds the request. After either callback, a
 * HomeScreenActivity host is told to remove the ratings, and a 401 failure also refreshes the
 * token.
 */
package com.elnobex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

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
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RatingsFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; stays null if the fragment was created without
     * arguments.
     */
    private String consultId;
    private TextView tvHeader, tvRatingQuestion, tvRatingError;
    private ScaleRatingBar scaleRatingBar;
    private AppCompatButton btnSubmit, btnNotification;
    private EditText etComments;
    private LinearLayout notification_lyt;

    /**
     * Built once in onCreateView, shown while the rating request is in flight and stopped in both
     * callbacks.
     */
    private Dialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;

    /**
     * The "consult_id" key must match the one onCreate reads; putting the id in the arguments
     * Bundle lets it be restored when the system recreates the fragment.
     */
    public static RatingsFragment newInstance(String consultId) {
        RatingsFragment fragment = new RatingsFragment();
        Bundle args = new Bundle();
        args.putString("consult_id", consultId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            consultId = getArguments().getString("consult_id");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, which is why the lint warning is suppressed; layout params from
        // the container are not applied to the root.
        View view = inflater.inflate(R.layout.dialog_ratings_page_post_call, null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());
        progressDialog = DialogUtils.getProgressBar(getActivity());

        tvHeader = view.findViewById(R.id.tvHeader);
        tvRatingQuestion = view.findViewById(R.id.tvRatingQuestion);
        tvRatingError = view.findViewById(R.id.tvRatingError);
        scaleRatingBar = view.findViewById(R.id.simpleRatingBar);
        scaleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar simpleRatingBar, float rating) {
                // The float is truncated, so a rating of 0.5 casts to 0 and the error stays
                // visible; only a full star or more hides it.
                if ((int) rating >= 1) {
                    tvRatingError.setVisibility(View.INVISIBLE);
                }
            }
        });
        etComments = view.findViewById(R.id.etComments);
        notification_lyt = view.findViewById(R.id.notification_lyt);

        // Any other service value leaves the header text as the layout defines it.
        if("mentalWellness".equals(DAWApp.getInstance().getSelectedService())){
            tvHeader.setText(R.string.wellness_rating_post_call_header_str);
        }else if("nutrition".equals(DAWApp.getInstance().getSelectedService())){
            tvHeader.setText(R.string.nutrition_rating_post_call_header_str);
        }else if("aesthetics".equals(DAWApp.getInstance().getSelectedService())){
            tvHeader.setText(R.string.aesthetics_rating_post_call_header_str);
        }else if("specialist".equals(DAWApp.getInstance().getSelectedService())){
            tvHeader.setText(R.string.specialist_rating_post_call_header_str);
        }
        decorateText();
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnNotification = view.findViewById(R.id.btnNotification);

        // The settings prompt is hidden only when notifications are already enabled, so users who
        // have them on never see the button.
        if(NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            notification_lyt.setVisibility(View.GONE);
        }
        btnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Above API 25 the public EXTRA_APP_PACKAGE extra is used; API 21 to 25 passes the
                // package and uid under plain string keys; older versions fall back to the app
                // details settings page.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());

                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);

                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                }
                getActivity().startActivity(intent);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        return view;
    }

    private void decorateText() {
        // Finds this title inside the rating question so it can be coloured and bolded; for
        // example, if it starts at index 20 and is 15 characters long, both spans cover 20 to 35.
        String txt = getString(R.string.doctor_anywhere_notification_title);
        String fullTxt = getString(R.string.how_would_you_rate_our_service);
        int start = fullTxt.indexOf(txt);

        if (start >= 0) {
            SpannableStringBuilder str = new SpannableStringBuilder(fullTxt);
            int colorCode = getResources().getColor(R.color.colorPrimary);
            str.setSpan(new ForegroundColorSpan(colorCode), start, start + txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), start, start + txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            tvRatingQuestion.setText(str, TextView.BufferType.SPANNABLE);
        } else {
            // If the title is not found in the question, the text is shown without styling.
            tvRatingQuestion.setText(fullTxt);
        }
    }

    /**
     * Does nothing when the app holds no Mixpanel instance; any exception while filling properties
     * is swallowed, so the event is still tracked with whatever properties were already put.
     */
    public void trackMixpanel(String eventName, String starRating){
        MixpanelAPI mAnalytics = DAWApp.getInstance().getMixpanelAPI();
        if(mAnalytics != null){
            JSONObject properties = new JSONObject();
            try {
                // A 12-hour time with an AM/PM marker and day, month and year, formatted in the
                // device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                String currentTimeAndDate = sdf.format(new Date());
                properties.put("date", currentTimeAndDate);
                properties.put("starRating", starRating);
                properties.put("screenName", "FeedbackScreen");
            } catch (Exception e) {
            }
            mAnalytics.track(eventName, properties );
        }
    }

    private void submitRating() {
        KeyboardUtils.hideSoftInput(getActivity());
        // Truncated the same way as in the change listener, so half stars count down to the whole
        // number below.
        int ratingValue = (int) scaleRatingBar.getRating();

        // Analytics fire before validation, so a submit that is then blocked for a missing rating
        // is still logged.
        trackMixpanel("submitFeedback",""+ratingValue);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Click_submit_rating");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFbLogger.logEvent("Click_submit_rating");

        // Trimmed so that a comment of only whitespace counts as empty and does not force a
        // rating.
        String commentsStr = etComments.getText().toString().trim();

        /*Only force the user to give a rating if they have written a comment*/
        if (ratingValue == 0 && !TextUtils.isEmpty(commentsStr)) {
            // Shows the error and stops here, without a request or a progress dialog.
            tvRatingError.setVisibility(View.VISIBLE);
            return;
        }
        else if(ratingValue == 0 && getActivity() instanceof HomeScreenActivity){
            ((HomeScreenActivity) getActivity()).removeRatings();
        }
        // A zero rating with no comment also reaches this point after removeRatings, so the
        // request is still sent with starRating "0".
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        // The progress dialog is shown only while the activity is not finishing.
        if (!getActivity().isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        // Disabled to stop repeat submissions while the request is pending; both callbacks enable
        // it again.
        btnSubmit.setEnabled(false);

        // All values are sent as strings; the star count is turned into text by concatenating it
        // with an empty string.
        HashMap<String, String> consult = new HashMap<>();
        consult.put("consultId", consultId);
        consult.put("starRating", "" + ratingValue);
        consult.put("comments", commentsStr);

        // Started just before the call and stopped first in each callback, so every start is
        // paired with exactly one stop.
        final Trace trace = FirebasePerformance.getInstance().newTrace("rateCall");
        trace.start();
        NetworkClient.ConsultAPI.rateCall(firebaseToken, consult, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                trace.stop();
                btnSubmit.setEnabled(true);
                DialogUtils.stopCircularProgress(progressDialog);

                if(getActivity() instanceof HomeScreenActivity){
                    ((HomeScreenActivity)getActivity()).removeRatings();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                btnSubmit.setEnabled(true);
                DialogUtils.stopCircularProgress(progressDialog);

                // Only a 401 status triggers the token refresh, and this rating is not resent
                // afterwards.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                // On failure the host still removes the ratings, just as on success, so the screen
                // closes whether or not the server stored the rating.
                if(getActivity() instanceof HomeScreenActivity){
                    ((HomeScreenActivity) getActivity()).removeRatings();
                }
            }
        });
    }
}
