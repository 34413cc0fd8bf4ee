/*
 * Runs the screen that waits for a clinician to be matched to a consult, then shows who was
 * matched and lets the patient join the video call. A search reaches checkSearchStatus in one of
 * three ways: a "consult_id" extra, a serialized "status" extra, or the reply to
 * searchForProvider. The first call starts a five-minute countdown, or resumes the time saved by
 * an earlier screen. It then polls the status endpoint, waiting five seconds between polls through
 * checkSearchStatusTimer, until the reply is "matched". Each second the countdown saves its
 * remaining time through AppUtils and starts or stops SearchProviderService, depending on whether
 * the app is in the background. Matching, joining, cancelling, expiring and the video-status
 * broadcast each cancel and null both timers before the screen moves on.
 */
package com.elnobex.activity.consult;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.enums.SearchProviderEnum;
import com.elnobex.data.network.model.CheckSearchStatusResult;
import com.elnobex.data.network.model.JoinCallResponse;
import com.elnobex.data.network.model.ProviderInfo;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.data.network.model.appointment.Provider;
import com.elnobex.dialogs.CancelCallDialogFragment;
import com.elnobex.presenters.activity.consult.SearchProviderPresenter;
import com.elnobex.services.notification.SearchProviderService;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchProviderActivity extends BaseAppCompatActivity implements SearchProviderPresenter.SearchProviderView, View.OnClickListener {

    private static final String TAG = SearchProviderActivity.class.getName();
    /**
     * The request body that searchForProvider loads from AppUtils.getSearchProvider and then fills
     * from DAWApp state before sending it.
     */
    private SearchProvider searchProvider;
    private Dialog progressDialog;
    /**
     * Holds the consultId that the poll, join, cancel and expire requests all send. It is replaced
     * on every checkSearchStatus call and by a successful search reply, so it must be set before
     * any of those requests runs.
     */
    private SearchProviderResult searchProviderResult;
    private Button cancel, joinCallBtn,exitCallBtn;
    private TextView countDownTimer;
    /**
     * The search deadline. callCounter builds it lazily inside the first checkSearchStatus call.
     * Every end-of-search path cancels it and sets it to null, so the null checks elsewhere tell
     * whether a deadline is still running.
     */
    CountDownTimer cancelCountDownTimer;
    /**
     * Becomes true on the first checkSearchStatus call, so that later polls do not start the
     * countdown again.
     */
    private boolean searching = false;
    /**
     * Either the matched result from the latest poll or the one passed in the
     * "check_search_status_result" extra. It feeds the join view and the exit view, and joinACall
     * forwards it to VideoCallActivity.
     */
    private CheckSearchStatusResult checkSearchStatusResult;
    /**
     * Set only from the "consult_id" extra; exitCall hands it to CancelCallDialogFragment, so it
     * is null when the screen was opened by the other paths.
     */
    private String consultId;
    private Dialog confirmationDialog;
    private TextView txtDesc;
    private LinearLayout llCancel, searchProviderContainer;
    private RelativeLayout joinCallContainer;
    private SimpleDraweeView drProfilePicIv, advisorIv;
    private TextView drNameTv, advisorNameTv, clinicNameTv, clinicAdvisorTv, tvPrimary, tvAdvisor, header;
    private ImageView phoneIcon;
    /**
     * Set by cancelSearch. While no provider has been found, the next countdown tick then stops
     * the service and cancels the countdown instead of posting the timer.
     */
    private boolean isCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the action bar and the status bar before the layout is inflated.
        setUp();
        setContentView(R.layout.activity_search_provider);
        cancel = findViewById(R.id.search_provider_activity_btn_cancel);
        countDownTimer = findViewById(R.id.count_down_timer_tv);
        llCancel = findViewById(R.id.ll_cancel);
        txtDesc = findViewById(R.id.txtDesc);
        searchProviderContainer = findViewById(R.id.searchProviderContainer);
        joinCallContainer = findViewById(R.id.joinCallContainer);
        joinCallBtn = findViewById(R.id.join_call_dialog_btn);
        drProfilePicIv = findViewById(R.id.join_call_dr_image_iv);
        advisorIv = findViewById(R.id.join_call_dr_image_advisor_iv);
        drNameTv = findViewById(R.id.join_call_dialog_dr_name);
        advisorNameTv = findViewById(R.id.join_call_dialog_advisor_name);
        clinicAdvisorTv = findViewById(R.id.join_call_dialog_advisor_clinic_name);
        tvPrimary = findViewById(R.id.tv2);
        tvAdvisor = findViewById(R.id.tv1);
        clinicNameTv = findViewById(R.id.join_call_dialog_clinic_name);
        phoneIcon = findViewById(R.id.phone_icon_iv);
        header = findViewById(R.id.header_join_call_tv);
        exitCallBtn = findViewById(R.id.exit_call_dialog_btn);

        // Clears the app-wide video-call flag each time this screen is created.
        DAWApp.getInstance().setVideoCallOn(false);


        // For the "nutrition" service only, the loading text is replaced with the nutritionist
        // wording.
        if ("nutrition".equals(DAWApp.getInstance().getSelectedService())) {
            txtDesc.setText(R.string.search_provider_loading_text_nutritionist);
        }

        // The screen must be started with extras: every branch below calls getExtras() without a
        // null check, so a start with no extras throws a NullPointerException.
        if (getIntent().getExtras().containsKey("check_search_status_result")) {
            checkSearchStatusResult = (CheckSearchStatusResult) getIntent().getExtras().getSerializable("check_search_status_result");
        }
        // A "JOIN_CALL" start only hides the countdown text. The countdown itself still runs once
        // polling begins.
        if (getIntent().getExtras().getBoolean("JOIN_CALL")) {
            countDownTimer.setVisibility(View.INVISIBLE);
        }

        // The "consult_id" path builds a result that carries nothing but the consult id, which is
        // all the poll sends. When offline, only an error is shown, so neither polling nor the
        // countdown starts.
        if (getIntent().getExtras().containsKey("consult_id")) {
            consultId = getIntent().getExtras().getString("consult_id");
            SearchProviderResult s = new SearchProviderResult();
            s.consultId = consultId;
            if(NetworkUtils.isNetworkConnected(this)){
                checkSearchStatus(s);
            }else {
                DialogUtils.showErrorMessage(SearchProviderActivity.this, getString(R.string.connection_error));
            }

        } else if (getIntent().getExtras().containsKey("status")) {
            // The "status" path passes the serialized result straight to checkSearchStatus without
            // checking connectivity first.
            SearchProviderResult s = (SearchProviderResult) getIntent().getSerializableExtra("status");
            checkSearchStatus(s);
        }
        DAHelper.trackMixpanel("screenView", "SearchingProviders");

        //Assign cancel listener
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();
            }
        });

        // This runs after polling may already have started. showExitDialog changes the screen only
        // when a "check_search_status_result" extra was supplied.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            showExitDialog();
        }

    }

    private void setUp() {
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        ScreenUtils.hideStatusBar(this);
    }

    /**
     * Replaces the searching view with the join view and fills it in from the result. A
     * cross-border consult fills in both the doctor and the advisor from crossBorderData; any
     * other consult fills in a single clinician from providerInfo. The screen-view event is
     * recorded before the null check, so a null result is tracked but changes nothing on screen.
     */
    private void showProviderFoundDialog(CheckSearchStatusResult checkSearchStatusResult) {
        DAHelper.trackMixpanel("screenView", "JoinCall");
        if (checkSearchStatusResult == null) {
            return;
        }
        // The match ends the background search, so the service that shows the waiting timer is
        // stopped.
        this.stopService(new Intent(SearchProviderActivity.this, SearchProviderService.class));
        if (checkSearchStatusResult.crossBorderConsultation) {
            tvPrimary.setVisibility(View.VISIBLE);
            tvAdvisor.setVisibility(View.VISIBLE);
            // Each name or clinic is written only when it is non-null and non-empty. Otherwise the
            // layout keeps its default text.
            if (checkSearchStatusResult.crossBorderData.getDoctorInfo() != null) {
                if (checkSearchStatusResult.crossBorderData.getDoctorInfo().getFirstName() != null && !checkSearchStatusResult.crossBorderData.getDoctorInfo().getFirstName().isEmpty()) {
                    drNameTv.setText(checkSearchStatusResult.crossBorderData.getDoctorInfo().getFirstName());
                }
            }
            if (checkSearchStatusResult.crossBorderData.getAdvisorInfo() != null) {
                if (checkSearchStatusResult.crossBorderData.getAdvisorInfo().getFirstName() != null && !checkSearchStatusResult.crossBorderData.getAdvisorInfo().getFirstName().isEmpty()) {
                    advisorNameTv.setText(checkSearchStatusResult.crossBorderData.getAdvisorInfo().getFirstName());
                    advisorNameTv.setVisibility(View.VISIBLE);
                }
            }

            if (checkSearchStatusResult.crossBorderData.getDoctorInfo() != null) {
                if (checkSearchStatusResult.crossBorderData.getDoctorInfo().getClinicName() != null && !checkSearchStatusResult.crossBorderData.getDoctorInfo().getClinicName().isEmpty()) {
                    // The clinic label joins the clinic name and the country in parentheses. For
                    // example, a name "Harbour Clinic" with country "NZ" gives "Harbour Clinic
                    // (NZ)", and a null country is printed as "null".
                    clinicNameTv.setText(checkSearchStatusResult.crossBorderData.getDoctorInfo().getClinicName() + " (" + checkSearchStatusResult.crossBorderData.getDoctorInfo().getCountry() + ")");
                }
            }

            if (checkSearchStatusResult.crossBorderData.getAdvisorInfo() != null) {
                if (checkSearchStatusResult.crossBorderData.getAdvisorInfo().getClinicName() != null && !checkSearchStatusResult.crossBorderData.getAdvisorInfo().getClinicName().isEmpty()) {
                    clinicAdvisorTv.setText(checkSearchStatusResult.crossBorderData.getAdvisorInfo().getClinicName() + " (" + checkSearchStatusResult.crossBorderData.getAdvisorInfo().getCountry() + ")");
                    clinicAdvisorTv.setVisibility(View.VISIBLE);
                }
            }

            // Joining needs the network. When offline, the tap only shows the connection error and
            // joinACall is not called.
            joinCallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        joinACall();
                    } else {
                        DialogUtils.showErrorMessage(SearchProviderActivity.this, getString(R.string.connection_error));
                    }
                }
            });

            searchProviderContainer.setVisibility(View.GONE);
            joinCallContainer.setVisibility(View.VISIBLE);


            // getProfilePicUrl() is expected to be non-null here, because isEmpty() is called on
            // it directly; the advisor avatar is shown only when the path is non-empty.
            if (checkSearchStatusResult.crossBorderData.getAdvisorInfo() != null) {
                if (!checkSearchStatusResult.crossBorderData.getAdvisorInfo().getProfilePicUrl().isEmpty()) {
                    Uri pictureUrl = Uri.parse(AppUtils.getImageUrl(checkSearchStatusResult.crossBorderData.getAdvisorInfo().getProfilePicUrl()));
                    // This request may read memory or disk but not the network, which is why it is
                    // only used after the disk-cache lookup below finds the key.
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(pictureUrl)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE).build();
                    final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

                    // On a disk-cache hit, the picture is loaded through a controller built from
                    // the cache-limited request, and the old controller is reused. On a miss, the
                    // picture path is appended to a fixed host prefix and loaded from the network.
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(advisorIv.getController())
                                .build();
                        advisorIv.setController(controller2);
                    } else {
                        advisorIv.setImageURI("https://user.example" + checkSearchStatusResult.crossBorderData.getAdvisorInfo().getProfilePicUrl());
                    }
                    advisorIv.setVisibility(View.VISIBLE);
                }

            }

            // Loads the doctor picture with the same cache check. The doctor image keeps its
            // layout visibility, unlike the advisor image.
            if (checkSearchStatusResult.crossBorderData.getDoctorInfo() != null) {
                if (!checkSearchStatusResult.crossBorderData.getDoctorInfo().getProfilePicUrl().isEmpty()) {
                    Uri pictureUrl = Uri.parse(AppUtils.getImageUrl(checkSearchStatusResult.crossBorderData.getDoctorInfo().getProfilePicUrl()));
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(pictureUrl)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE).build();
                    final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(drProfilePicIv.getController())
                                .build();
                        drProfilePicIv.setController(controller2);
                    } else {
                        drProfilePicIv.setImageURI("https://user.example" + checkSearchStatusResult.crossBorderData.getDoctorInfo().getProfilePicUrl());
                    }

                }
            }


        } else {
            // Non-cross-border consults show one clinician, so the advisor picture is removed;
            // providerInfo must be non-null in this branch.
            advisorIv.setVisibility(View.GONE);
            ProviderInfo providerInfo = checkSearchStatusResult.providerInfo;

            if (providerInfo.providerName != null && !providerInfo.providerName.isEmpty()) {
                drNameTv.setText(providerInfo.providerName);
            }
            if (providerInfo.providerClinic != null && !providerInfo.providerClinic.isEmpty()) {
                clinicNameTv.setText(providerInfo.providerClinic);
            }
            // Same cache-first loading as the cross-border pictures, but this branch also checks
            // the image path for null.
            if (providerInfo.providerImgUrl != null && !providerInfo.providerImgUrl.isEmpty()) {
                Uri pictureUrl = Uri.parse(AppUtils.getImageUrl(providerInfo.providerImgUrl));
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(pictureUrl)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE).build();
                final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                    AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(drProfilePicIv.getController())
                            .build();
                    drProfilePicIv.setController(controller2);
                } else {
                    drProfilePicIv.setImageURI("https://user.example" + providerInfo.providerImgUrl);
                }
            }

            joinCallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        joinACall();
                    } else {
                        DialogUtils.showErrorMessage(SearchProviderActivity.this, getString(R.string.connection_error));
                    }
                }
            });

            searchProviderContainer.setVisibility(View.GONE);
            joinCallContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The name aside, this shows the message through DialogUtils.showErrorMessage.
     */
    private void showToast(String message) {
        DialogUtils.showErrorMessage(SearchProviderActivity.this, message);
    }

    @Override
    public void updateCancelTimerDisplay(String message) {
        countDownTimer.setText(message);
    }

    /**
     * The poll calls this on a match, and the presenter can call it too. It clears the video-call
     * flag and then builds the join view.
     */
    @Override
    public void showJoinCallDialog(CheckSearchStatusResult checkSearchStatusResult) {
        DAWApp.getInstance().setVideoCallOn(false);
        SearchProviderActivity.this.showProviderFoundDialog(checkSearchStatusResult);
    }

    @Override
    public void goToActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Sets the saved countdown to 0 so that no later screen resumes it. It then reuses the join
     * view as an exit view: the header and phone icon are hidden, and the join button is hidden
     * and has its listener removed, so joinACall cannot be reached from it.
     */
    private void showExitDialog() {
        AppUtils.setCountDownValue(this, 0);
        if (checkSearchStatusResult != null) {
            showProviderFoundDialog(checkSearchStatusResult);
            phoneIcon.setVisibility(View.INVISIBLE);
            header.setVisibility(View.INVISIBLE);
            exitCallBtn.setVisibility(View.VISIBLE);
            joinCallBtn.setVisibility(View.GONE);
            joinCallBtn.setOnClickListener(null);
            // The exit button opens the cancel-call dialog instead of joining.
            exitCallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitCall();
                }
            });


            searchProviderContainer.setVisibility(View.GONE);
            joinCallContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment receives consultId, which is set only when the screen was opened with a
     * "consult_id" extra.
     */
    private void exitCall() {
        CancelCallDialogFragment cancelCallDialogFragment = CancelCallDialogFragment.newInstance(consultId);
        cancelCallDialogFragment.show(getSupportFragmentManager(), "SS");
    }

    /**
     * Each call builds a new full-screen dialog and keeps it in confirmationDialog, so that
     * onClick can close it. All three controls route to this activity's onClick.
     */
    private void showConfirmationDialog() {
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button buttonContinue = confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button buttonCancel = confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView cancelFspDialog = confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        TextView tvMessage = confirmationDialog.findViewById(R.id.tvMessage);
        tvMessage.setText(R.string.are_you_sure_you_want_to_cancel_not_charged);

        buttonCancel.setOnClickListener(this);
        buttonContinue.setOnClickListener(this);
        cancelFspDialog.setOnClickListener(this);
        confirmationDialog.show();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * Resumes the deadline from the saved remaining time and the time of the last saved tick. For
     * example, if 120000 ms were left and the last tick was 30000 ms ago, the timer gets 90000 ms.
     * If the elapsed time exceeds the saved value, or either saved value is 0, a fresh 300000 ms
     * (five minutes) is used. This only builds the timer; checkSearchStatus starts it.
     */
    private void callCounter() {
        long countDownTime = AppUtils.getCountDownValue(this);
        long stopTime = AppUtils.getStopTimerTime(this);
        long currentTime = System.currentTimeMillis();
        long differenceTime = currentTime - stopTime;
        if (countDownTime > differenceTime && countDownTime > 0 && stopTime > 0) {
            startTimer(countDownTime - differenceTime);
        } else {
            startTimer(300000L);
        }
    }

    private void startTimer(long timeLeft) {
        // Builds, but does not start, a countdown that ticks once a second for timeLeft
        // milliseconds.
        cancelCountDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                startTime = millisUntilFinished;
                // Splits the remaining time into minutes and seconds, each padded to two digits.
                // For example, 125000 ms is 125 s, which gives minute 2 and second 5 and shows as
                // "02:05".
                long second = (millisUntilFinished / 1000) % 60;
                long minute = (millisUntilFinished / 1000) / 60;
                NumberFormat decimalFormat = new DecimalFormat("00");

                StringBuilder countDown = new StringBuilder();
                countDown.append(decimalFormat.format(minute)).append(":").append(decimalFormat.format(second));
                updateCancelTimerDisplay(countDown.toString());
                // Saving the remaining time and the current wall-clock time on every tick is what
                // lets callCounter resume the countdown on a recreated screen.
                AppUtils.setCountDownValue(SearchProviderActivity.this, millisUntilFinished);
                AppUtils.setStopTimerTime(SearchProviderActivity.this, System.currentTimeMillis());
                Intent serviceIntent = new Intent(SearchProviderActivity.this, SearchProviderService.class);
                // The service is managed only while no provider has been found. In the background,
                // each tick sends the current "mm:ss" to SearchProviderService. After a cancel,
                // the service is stopped and this countdown cancels itself. In the foreground, the
                // service is stopped.
                if (!AppUtils.getProviderFoundValue(SearchProviderActivity.this)) {
                    if (DAWApp.getInstance().isBackground() && !isCanceled) {
                        serviceIntent.putExtra("timer", countDown.toString());
                        startService(serviceIntent);
                    } else if (isCanceled) {
                        stopService(serviceIntent);
                        cancel();
                    } else {
                        stopService(serviceIntent);
                    }
                }

            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(SearchProviderActivity.this, SearchProviderService.class);
                stopService(intent);
                updateCancelTimerDisplay("00:00");
                AppUtils.setCountDownValue(SearchProviderActivity.this, 0);
                if (NetworkUtils.isNetworkConnected(SearchProviderActivity.this)) {
                    expireSearch();
                } else {
                    DialogUtils.showErrorMessage(SearchProviderActivity.this, getResources().getString(R.string.connection_error));
                }
            }
        };
    }

    private long startTime = 0;

    /**
     * This is a one-shot 5 s delay between status polls, and its ticks do nothing. It is restarted
     * after each "searching" reply and set to null once the search ends or the screen is
     * destroyed, so the null checks stop polling.
     */
    CountDownTimer checkSearchStatusTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Only an online check polls again. When offline, nothing restarts this timer, so
            // polling stops.
            if(NetworkUtils.isNetworkConnected(SearchProviderActivity.this)){
                checkSearchStatus(searchProviderResult);

            }
        }
    };

    /**
     * Handles call-status broadcasts only between onStart and onStop, where it is registered and
     * unregistered. A switch on a null "VIDEO_STATUS" throws a NullPointerException, and statuses
     * not listed are ignored.
     */
    private BroadcastReceiver videoCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("VIDEO_STATUS");
            String consultIdOrRating;
            switch (status) {
                // This status carries no second value, so the home screen receives null as its
                // input.
                case "CONSULT_VOID_PAGE":
                    goToHome(status, null);
                    break;
                case "CONSULT_RATING_PAGE":
                // These three statuses pass "SECOND_PARA" on to the home screen, as either a
                // consult id or a rating.
                case "CONSULT_NOT_SUITABLE_PAGE":
                case "CONSULT_MISSED_PAGE":
                    consultIdOrRating = intent.getStringExtra("SECOND_PARA");
                    goToHome(status, consultIdOrRating);
                    break;
            }

        }
    };

    /**
     * Polls the server once for the consult's status and decides from the reply whether to keep
     * waiting. The argument must be non-null, because its consultId is read straight away.
     */
    public void checkSearchStatus(SearchProviderResult searchProviderResult) {
        if (!searching) {
            searching = true;
            // The deadline is built only on the first call. Once searching is true, a timer that
            // was nulled later is not rebuilt here.
            if (cancelCountDownTimer == null) {
                callCounter();
            }
            cancelCountDownTimer.start();
        }
        this.searchProviderResult = searchProviderResult;
        String authToken = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("consultId", this.searchProviderResult.consultId);

        // When the activity is finishing, no request is sent, so the delay timer is not restarted
        // and polling ends.
        if (!isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
            NetworkClient.ConsultAPI.checkSearchStatus(authToken, map, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject s, Response response) {
                    CheckSearchStatusResult checkSearchStatusResult = new Gson().fromJson(s, CheckSearchStatusResult.class);
                    if (checkSearchStatusResult != null) {
                        // Only "matched" and "searching" are handled. Any other non-empty status
                        // neither joins nor restarts the delay, so polling ends.
                        if (checkSearchStatusResult.status != null && !TextUtils.isEmpty(checkSearchStatusResult.status)) {
                            DialogUtils.stopCircularProgress(progressDialog);
                            switch (checkSearchStatusResult.status) {
                                case "matched":
                                    // The saved countdown is cleared so nothing resumes it, and
                                    // the provider-found flag stops the countdown ticks from
                                    // managing the service.
                                    AppUtils.setCountDownValue(SearchProviderActivity.this, 0);
                                    AppUtils.setProviderFoundValue(SearchProviderActivity.this, true);
                                    if (cancelCountDownTimer != null) {
                                        cancelCountDownTimer.cancel();
                                    }
                                    if (checkSearchStatusTimer != null) {
                                        checkSearchStatusTimer.cancel();
                                    }

                                    // Both timers are nulled as well as cancelled, so a late reply
                                    // or onDestroy finds nothing to restart or cancel.
                                    cancelCountDownTimer = null;
                                    checkSearchStatusTimer = null;
                                    SearchProviderActivity.this.checkSearchStatusResult = checkSearchStatusResult;
                                    // The service type from the reply is applied first; a
                                    // specialist provider then overrides it with "specialist", so
                                    // the order of these two steps decides the final value.
                                    if (!TextUtils.isEmpty(checkSearchStatusResult.serviceType)) {
                                        DAWApp.getInstance().setSelectedService(checkSearchStatusResult.serviceType);
                                    }
                                    if (checkSearchStatusResult.providerInfo != null && checkSearchStatusResult.providerInfo.isSpecialist) {
                                        DAWApp.getInstance().setSelectedService("specialist");
                                    }
                                    showJoinCallDialog(SearchProviderActivity.this.checkSearchStatusResult);
                                    Intent intent = new Intent(SearchProviderActivity.this, SearchProviderService.class);
                                    stopService(intent);
                                    break;
                                case "searching":
                                    AppUtils.setProviderFoundValue(SearchProviderActivity.this, false);
                                    // Starts the next 5 s delay. A timer that was nulled because
                                    // the screen was destroyed or the search ended is skipped,
                                    // which stops polling.
                                    if (checkSearchStatusTimer != null) {
                                        checkSearchStatusTimer.start();
                                    }
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (error != null) {
                        if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                        logErrors(error.getMessage());
                    }
                    if (checkSearchStatusTimer != null) {
                        checkSearchStatusTimer.start();
                    }
                    Intent intent = new Intent(SearchProviderActivity.this, SearchProviderService.class);
                    stopService(intent);
                }
            });
        }
    }

    /**
     * Asks the server to join the matched consult and opens the video call. Both timers are
     * cancelled and nulled first, so the search can no longer expire or poll while joining.
     */
    public void joinACall() {

        if (cancelCountDownTimer != null) {
            cancelCountDownTimer.cancel();
        }
        if (checkSearchStatusTimer != null) {
            checkSearchStatusTimer.cancel();
        }
        checkSearchStatusTimer = null;
        cancelCountDownTimer = null;
        Intent intent = new Intent(SearchProviderActivity.this, SearchProviderService.class);
        stopService(intent);
        String authToken = AppUtils.getFirebaseAppToken(this);
        if (!isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
            DAHelper.trackMixpanel("joinGPCall", "JoinGPCallScreen");
            // The request body is searchProviderResult, the same object the polls sent.
            NetworkClient.ConsultAPI.joinACall(authToken, this.searchProviderResult, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject s, Response response) {
                    // On success, VideoCallActivity receives the join response, the consult id and
                    // the matched result. This screen is not finished here.
                    JoinCallResponse joinCallResponse = new Gson().fromJson(s, JoinCallResponse.class);
                    DialogUtils.stopCircularProgress(progressDialog);
                    Intent intent = new Intent(SearchProviderActivity.this, VideoCallActivity.class);
                    intent.putExtra("join_call_object", joinCallResponse);
                    intent.putExtra("consult_id", searchProviderResult.consultId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("check_search_status_result", checkSearchStatusResult);
                    goToActivity(intent);
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (error != null) {
                        // A 401 only refreshes the token, and the user stays on the join view. Any
                        // other HTTP status sends the user home. An error with no response leaves
                        // the screen as it is.
                        if (error.getResponse() != null) {
                            if (error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                            } else {

                                final Intent intent = new Intent(SearchProviderActivity.this, HomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                goToActivity(intent);
                            }
                        }
                        logErrors(error.getMessage());
                    }
                    Intent intent = new Intent(SearchProviderActivity.this, SearchProviderService.class);
                    stopService(intent);
                }
            });
        }
    }

    /**
     * Builds the request from the stored SearchProvider and app-wide state. When the stored
     * request names a doctor, it books an appointment with that doctor and returns home with the
     * booked provider. Otherwise it starts an on-demand search and then begins polling. Both paths
     * copy the same state: dependant, group, promo code, category, location, marketplace item,
     * route and payment type.
     */
    public void searchForProvider() {

        searchProvider = AppUtils.getSearchProvider(this);
        if (searchProvider.doctorId != null) {
            // Gender preference is always NONE here, whatever the stored request held.
            searchProvider.patientDetails.isDAUser = true;
            searchProvider.serviceType = DAWApp.getInstance().getSelectedService();
            searchProvider.genderPref = SearchProviderEnum.GENDER_PREFERENCE.NONE.getGender();

            if (DAWApp.getInstance().isPromoCodeApplied()) {
                searchProvider.promoCode = DAWApp.getInstance().getPromoCode();
            }

            if (DAWApp.getInstance().isDependent()) {
                searchProvider.isConsultForDependent = true;
                searchProvider.dependentId = DAWApp.getInstance().getDependentID();
            }
            if (DAWApp.getInstance().isGroupCodeApplied()) {
                searchProvider.userGroupId = DAWApp.getInstance().getUserGroup().groupId;
            }

            searchProvider.itemCategory = DAWApp.getInstance().getCategoryItemType();

            if (DAWApp.getInstance().getLocation() != null) {
                Location location = DAWApp.getInstance().getLocation();
                searchProvider.patientDetails.latitude = location.getLatitude();
                searchProvider.patientDetails.longitude = location.getLongitude();
            }

            // The item id is sent only for marketplace items with a non-zero id. It is sent as
            // text, so 42 becomes "42".
            if(DAWApp.getInstance().getItemId()!=0 && DAWApp.getInstance().isFromMarket()) {
                searchProvider.itemId=""+DAWApp.getInstance().getItemId();
            }

            searchProvider.serviceRoute = DAWApp.getInstance().getServiceRoute();
            searchProvider.paymentProviderType = DAWApp.getInstance().getPaymentType();

            String authToken = AppUtils.getFirebaseAppToken(this);
            // With an empty token, no request is sent and nothing is shown.
            if (!TextUtils.isEmpty(authToken)) {
                // A finishing activity skips only the progress dialog; the booking request is
                // still sent.
                if (!isFinishing()) {
                    DialogUtils.startCircularProgress(progressDialog);
                }
                NetworkClient.ConsultAPI.bookAppointment(authToken, searchProvider, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject json, Response response) {
                        Provider provider = new Gson().fromJson(json.toString(), Provider.class);
                        DialogUtils.stopCircularProgress(progressDialog);
                        // The home screen opens with "BOOK_APPOINTMENT" and the parsed provider.
                        // The group and promo flags are cleared afterwards, so the next request
                        // built here does not copy them.
                        Intent intent = new Intent(SearchProviderActivity.this, HomeScreenActivity.class);
                        intent.putExtra("BOOK_APPOINTMENT", true);
                        intent.putExtra("PROVIDER", provider);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        goToActivity(intent);
                        DAWApp.getInstance().setGroupCodeApplied(false);
                        DAWApp.getInstance().setPromoCodeApplied(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (error != null) {
                            if (error.getResponse() != null) {
                                if (error.getResponse().getStatus() == 401) {
                                    DAWApp.getInstance().refreshToken();
                                }
                            }
                            logErrors(error.getMessage());
                            // Any booking failure asks the user to pick a new time slot, and the
                            // screen stays open.
                            DialogUtils.showErrorMessage(SearchProviderActivity.this, SearchProviderActivity.this.getString(R.string.select_new_timeslot));
                        }
                    }

                });
            }
        } else {
            // The on-demand search path, used when the stored request names no doctor.
            searchProvider.patientDetails.isDAUser = true;
            if (DAWApp.getInstance().isGroupCodeApplied()) {
                searchProvider.userGroupId = DAWApp.getInstance().getUserGroup().groupId;
            }
            String selectedService = DAWApp.getInstance().getSelectedService();
            if (DAWApp.getInstance().isDependent()) {
                searchProvider.isConsultForDependent = true;
                searchProvider.dependentId = DAWApp.getInstance().getDependentID();
            }
            // The two COVID-19 services are sent as base service types with a module tag. For
            // example, "covid19_gp" becomes serviceType "generalPractitioner" with moduleType
            // "COVID-19". Any other selection is sent unchanged.
            if ("covid19_gp".equals(selectedService)) {
                searchProvider.serviceType = "generalPractitioner";
                searchProvider.moduleType = "COVID-19";
            } else if ("covid19_travelgp".equals(selectedService)) {
                searchProvider.serviceType = "travelGP";
                searchProvider.moduleType = "COVID-19";
            } else {
                searchProvider.serviceType = selectedService;
            }
            searchProvider.genderPref = SearchProviderEnum.GENDER_PREFERENCE.NONE.getGender();

            if (DAWApp.getInstance().isPromoCodeApplied()) {
                searchProvider.promoCode = DAWApp.getInstance().getPromoCode();
            }

            searchProvider.itemCategory = DAWApp.getInstance().getCategoryItemType();
            if (DAWApp.getInstance().getLocation() != null) {
                Location location = DAWApp.getInstance().getLocation();
                searchProvider.patientDetails.latitude = location.getLatitude();
                searchProvider.patientDetails.longitude = location.getLongitude();
            }
            if(DAWApp.getInstance().getItemId()!=0 && DAWApp.getInstance().isFromMarket()) {
                searchProvider.itemId=""+DAWApp.getInstance().getItemId();
            }

            // A "vcClinic" route is rewritten to "videoConsult" in DAWApp itself before it is
            // copied, so the change lasts beyond this request.
            if ("vcClinic".equalsIgnoreCase(DAWApp.getInstance().getServiceRoute())){
                DAWApp.getInstance().setServiceRoute("videoConsult");
            }
            searchProvider.serviceRoute = DAWApp.getInstance().getServiceRoute();


            searchProvider.paymentProviderType = DAWApp.getInstance().getPaymentType();

            String authToken = AppUtils.getFirebaseAppToken(this);
            if (!TextUtils.isEmpty(authToken)) {
                if (!isFinishing()) {
                    // Clearing the saved countdown makes callCounter start a fresh five minutes
                    // for this new search.
                    AppUtils.setCountDownValue(getActivity(), 0);
                    DialogUtils.startCircularProgress(progressDialog);
                    NetworkClient.ConsultAPI.searchForProvider(authToken, searchProvider, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject s, Response response) {
                            // The reply carries the consult id. It is stored, and then polling
                            // starts, which also starts the countdown.
                            SearchProviderResult searchProviderResult = new Gson().fromJson(s, SearchProviderResult.class);
                            SearchProviderActivity.this.searchProviderResult = searchProviderResult;
                            DialogUtils.stopCircularProgress(progressDialog);
                            checkSearchStatus(searchProviderResult);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            DialogUtils.stopCircularProgress(progressDialog);
                            if (error != null) {
                                if (error.getResponse() != null) {
                                    if (error.getResponse().getStatus() == 401) {
                                        DAWApp.getInstance().refreshToken();
                                    }
                                }
                                logErrors(error.getMessage());
                            }
                            // Any failure shows the existing-consultation message and closes the
                            // screen.
                            DialogUtils.showErrorMessage(SearchProviderActivity.this, SearchProviderActivity.this.getString(R.string.existing_consultation));
                            SearchProviderActivity.this.finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shared teardown for expiry and cancellation. It stops the service, clears the saved
     * countdown, and cancels and nulls both timers. An expiry shows NoProviderActivity when the
     * app is in the foreground and only finishes when it is in the background; a cancellation
     * always returns home.
     */
    private void cancelOrExpire(boolean isComingFromCancel) {
        Intent intent = new Intent(this, SearchProviderService.class);
        stopService(intent);
        AppUtils.setCountDownValue(this, 0);
        if (cancelCountDownTimer != null) {
            cancelCountDownTimer.cancel();
            cancelCountDownTimer = null;
        }
        if (checkSearchStatusTimer != null) {
            checkSearchStatusTimer.cancel();
            checkSearchStatusTimer = null;
        }
        if (!isComingFromCancel) {
            if (!DAWApp.getInstance().isBackground()) {
                Intent mIntent = new Intent(this, NoProviderActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goToActivity(mIntent);
                SearchProviderActivity.this.finish();
            } else {
                SearchProviderActivity.this.finish();
            }
        } else {
            Intent mIntent = new Intent(this, HomeScreenActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goToActivity(mIntent);
            SearchProviderActivity.this.finish();
        }
    }

    /**
     * Tells the server that the search timed out. The teardown runs on success and on failure
     * alike, so the screen does not stay in the searching state after the deadline.
     */
    public void expireSearch() {
        String authToken = AppUtils.getFirebaseAppToken(this);
        if (!isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        AppUtils.setCountDownValue(this, 0);
        // Unlike the search and booking requests, this call does not check the token for emptiness
        // first.
        NetworkClient.ConsultAPI.expireCallSearch(authToken, this.searchProviderResult, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                cancelOrExpire(false);
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                    logErrors(error.getMessage());
                }
                cancelOrExpire(false);
            }
        });
    }

    /**
     * isCanceled is set before the request, so a countdown tick that is still running stops the
     * service and cancels itself. The argument only selects the teardown branch in cancelOrExpire,
     * which runs on both success and failure.
     */
    public void cancelSearch(final boolean isComingFromCancel) {
        isCanceled = true;
        DAHelper.trackMixpanel("cancelGPCall", "SearchGPWaitingScreen");
        String authToken = AppUtils.getFirebaseAppToken(this);
        if (!isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        AppUtils.setCountDownValue(this, 0);

        NetworkClient.ConsultAPI.cancelCallSearch(authToken, this.searchProviderResult, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                cancelOrExpire(isComingFromCancel);
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                    logErrors(error.getMessage());
                }
                cancelOrExpire(isComingFromCancel);
            }
        });
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver listens for the "VIDEO_CALL_STATUS" action on the local broadcast manager,
        // and onStop unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(videoCallReceiver, new IntentFilter("VIDEO_CALL_STATUS"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the cancel button again and posts a task that hides it after 5000 ms;
        // the task is not removed if the screen pauses first.
        if (cancel.getVisibility() != View.VISIBLE) {
            cancel.setVisibility(View.VISIBLE);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver registered in onStart, so broadcasts sent while stopped are not
        // handled.
        LocalBroadcastManager.getInstance(SearchProviderActivity.this).unregisterReceiver(videoCallReceiver);
    }

    /**
     * A screen the system destroys (turned, or reclaimed) stops its timers, so it neither polls
     * nor expires the search any more. The next screen resumes the countdown saved on the last
     * tick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelCountDownTimer != null) {
            cancelCountDownTimer.cancel();
        }
        if (checkSearchStatusTimer != null) {
            checkSearchStatusTimer.cancel();
        }
        checkSearchStatusTimer = null;
        cancelCountDownTimer = null;
    }

    @Override
    public void onClick(View view) {
        // Handles only the confirmation dialog's controls. The cancel button stops the timers, the
        // service and the saved countdown before the connectivity check, so they stay stopped
        // whichever branch follows; the server is asked to cancel only when online.
        switch (view.getId()) {
            case R.id.fsp_dialog_btn_cancel:
                resetSearchScreen();
                confirmationDialog.cancel();
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    cancelSearch(true);
                } else {
                    DialogUtils.showErrorMessage(SearchProviderActivity.this, getString(R.string.connection_error));
                }
                break;
            case R.id.fsp_dialog_cancel_iv:
            // Continuing or closing the dialog only dismisses it, and the search keeps running.
            case R.id.fsp_dialog_btn_continue:
                confirmationDialog.dismiss();
                break;
        }
    }

    /**
     * Reports whether this app is not in the foreground; a null ActivityManager counts as
     * background. On SDK versions above 20, it looks for this package in any foreground-importance
     * process. On older versions, it compares the top activity of the first running task.
     */
    private boolean appInBackground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            boolean isInBackground = true;
            if (Build.VERSION.SDK_INT > 20) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(getApplicationContext().getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
                    isInBackground = false;
                }
            }
            return isInBackground;

        }
        return true;
    }

    /**
     * Ends the search and sends the video-call status to a home screen in a fresh, cleared task,
     * then finishes this screen.
     */
    private void goToHome(String status, String consultIdOrRating) {
        resetSearchScreen();
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every other activity in the task, so the home
        // screen becomes the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CALL_STATUS", status);
        intent.putExtra("CALL_INPUT", consultIdOrRating);
        startActivity(intent);
        finish();
    }

    /**
     * Cancels and nulls both timers, sets the saved countdown to 0 and stops the service, without
     * calling the server.
     */
    private void resetSearchScreen() {
        if (cancelCountDownTimer != null) {
            cancelCountDownTimer.cancel();
        }
        if (checkSearchStatusTimer != null) {
            checkSearchStatusTimer.cancel();
        }
        checkSearchStatusTimer = null;
        cancelCountDownTimer = null;
        AppUtils.setCountDownValue(this, 0);
        Intent intent = new Intent(this, SearchProviderService.class);
        stopService(intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void logErrors(String message) {
    }
}
