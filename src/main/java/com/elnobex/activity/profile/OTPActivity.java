/*
 * Runs the phone-number check step: it waits for a six-digit code, sends it with the profile
 * fields passed in the launching intent, then reloads the user record and either returns a result
 * to the caller or opens MyInfoActivity. A 40-second countdown keeps the resend link disabled
 * until it ends. requestOTP restarts the countdown after a successful resend. The SMS Retriever
 * API can fill the code in on its own once its broadcast receiver is registered. onDestroy undoes
 * that registration and stops the countdown so no callbacks reach a destroyed screen.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.RestError;
import com.elnobex.receiver.DASMSListener;
import com.elnobex.receiver.SMSListener;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.elnobex.views.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OTPActivity extends AppCompatActivity {

    private Button btnSave;
    private PinView otpView;
    private String phone;
    private Dialog progressDialog;
    private String nric, dob, gender;
    private String nationality;
    private TextView tvResend;
    /**
     * The listener is injected only after the SMS Retriever client starts successfully, and the
     * receiver is registered only then.
     */
    private DASMSListener smsBroadcastReceiver = new DASMSListener();
    /**
     * Set only when registerReceiver actually ran, so onDestroy never unregisters a receiver that
     * was never registered (Android throws in that case).
     */
    private boolean receiverRegistered;
    private TextView tvCounter;
    /**
     * Null or stopped when no countdown is active; startTimer and stopTimer both check it through
     * isRunning.
     */
    private TimerTask mTimerTask;
    private ProgressBar completionBar;
    AppCompatImageView backArrow, cancelButton;
    /**
     * Together with the referral flag, chooses whether a successful lookup returns RESULT_OK to
     * the caller or opens MyInfoActivity.
     */
    private boolean fromMaxicare;
    /**
     * Chooses the custom step bar instead of the action bar, and also forces the result-return
     * path when the user lookup fails.
     */
    private boolean fromSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        DAHelper.trackMixpanel("screenView", "PhoneEntry");
        // Each optional extra is read only when present, so missing keys leave the fields null and
        // verifyOTP then omits them from the request.
        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("PHONE", null);
            fromSubscription = getIntent().getExtras().getBoolean("FROM_SUBSCRIPTION");
        }
        if (getIntent().getExtras() != null) {
            fromMaxicare = getIntent().getExtras().getBoolean("FROM_MAXICARE");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("NATIONALITY")) {
            nationality = getIntent().getExtras().getString("NATIONALITY");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DOB")) {
            dob = getIntent().getExtras().getString("DOB");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("GENDER")) {
            gender = getIntent().getExtras().getString("GENDER");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("NRIC")) {
            nric = getIntent().getExtras().getString("NRIC");
        }
        RelativeLayout fsp_main_app_bar = findViewById(R.id.fsp_main_app_bar);
        ActionBar actionBar = getSupportActionBar();
        // Outside the subscription flow the normal action bar is used and the custom bar is
        // hidden; otherwise the action bar is hidden and the custom bar shows step 1 of 4, where
        // back and cancel both just close the screen.
        if (actionBar != null && !fromSubscription) {
            fsp_main_app_bar.setVisibility(View.GONE);
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_background)));
        } else {
            if (actionBar != null) {
                actionBar.hide();
            }
            fsp_main_app_bar.setVisibility(View.VISIBLE);
            completionBar = findViewById(R.id.first_journey_stp_progress_bar);
            backArrow = findViewById(R.id.back_arrow);
            cancelButton = findViewById(R.id.cancel_button);
            completionBar.setMax(4);
            completionBar.setProgress(1);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        ScreenUtils.hideStatusBar(OTPActivity.this);
        initViews();

        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(view);
            }
        });
    }

    private void initViews() {
        progressDialog = DialogUtils.getProgressBar(OTPActivity.this);
        otpView = findViewById(R.id.pinview);
        otpView.requestPinEntryFocus();
        otpView.setPinViewEventListener(new PinView.PinViewEventListener() {
            @Override
            public void onDataEntered(PinView pinview, boolean fromUser) {
                // Submission is allowed only at exactly six characters; any other length dims the
                // button to 0.7 alpha and disables it.
                if (pinview.getValue().length() == 6) {
                    btnSave.setAlpha(1);
                    btnSave.setClickable(true);
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setAlpha((float) 0.7);
                    btnSave.setClickable(false);
                    btnSave.setEnabled(false);
                }
            }
        });

        tvCounter = findViewById(R.id.tv_counter);
        tvResend = findViewById(R.id.tv_resend_otp);
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the entered code before asking for a new one, which also disables the
                // save button through the length check above.
                otpView.clearValue();
                requestOTP(phone);
            }
        });

        btnSave = findViewById(R.id.btnSave);
        btnSave.setAlpha((float) 0.7);
        btnSave.setClickable(false);
        btnSave.setEnabled(false);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeat taps for two seconds so a double tap does not send two
                // verification requests; the handler restores clickability afterwards.
                btnSave.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnSave.setClickable(true);
                    }
                }, 2000);
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    verifyOTP();
                } else {
                    DialogUtils.showErrorMessage(OTPActivity.this, getString(R.string.connection_error));
                }
            }
        });
        // The first countdown starts here, on the assumption that a code was already sent before
        // this screen opened.
        startTimer();

        Task<Void> task = SmsRetriever.getClient(OTPActivity.this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("OTP","onSuccess");
                DASMSListener.Listener listener = new DASMSListener.Listener() {
                    @Override
                    public void onSMSReceived(String otp) {
                        Log.e("SMS","OTP received");
                        otpView.setValue(otp);
                    }

                    @Override
                    public void onTimeOut() {
                        Log.e("SMS","timeout");
                    }
                };
                smsBroadcastReceiver.injectListener(listener);
                // The task can succeed after the user has left, so the receiver is not registered
                // on a finishing activity.
                if(!isFinishing()){
                    OTPActivity.this.registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
                    receiverRegistered = true;
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
            }
        });
    }

    /**
     * Disables resend while the request is in flight; on success the countdown restarts and resend
     * stays disabled until it ends, while on failure the counter text is cleared and resend is
     * enabled again at once.
     */
    public void requestOTP(String phone) {
        tvResend.setAlpha((float) 0.7);
        tvResend.setClickable(false);
        tvResend.setEnabled(false);
        String firebaseToken = AppUtils.getFirebaseAppToken(OTPActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", phone);
        DialogUtils.startCircularProgress(progressDialog);


        Trace myTrace = FirebasePerformance.getInstance().newTrace("sendOTP");
        myTrace.start();

        NetworkClient.API.requestOTP(firebaseToken, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                startTimer();
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                tvCounter.setText("");
                tvResend.setAlpha(1);
                tvResend.setClickable(true);
                tvResend.setEnabled(true);
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 only triggers a token refresh with no message; other error bodies are
                // parsed as RestError, and if errorDetails contains the localized "valid" string
                // the user is told the number is invalid, otherwise a generic send-failure message
                // is shown.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else if (error.getResponse() != null) {
                        try {
                            RestError restError = (RestError) error.getBodyAs(RestError.class);
                            if (restError.errorDetails.contains(getString(R.string.valid))) {
                                DialogUtils.showErrorMessage(OTPActivity.this, getString(R.string.please_provide_valid_mobile_number));
                            } else {
                                DialogUtils.showErrorMessage(OTPActivity.this, getString(R.string.error_ending_otp));
                            }
                        } catch (Exception e) {
                            DialogUtils.showErrorMessage(OTPActivity.this, getString(R.string.something_went_wrong));
                        }
                    }
                }
            }
        });
    }

    private void verifyOTP() {
        String code = otpView.getValue();
        // An empty value makes the tap do nothing, with no message shown.
        if (CommonUtils.isEmpty(code)) {
            return;
        }
        String firebaseAppToken = AppUtils.getFirebaseAppToken(OTPActivity.this);
        DAUser daUser = new DAUser();
        daUser.otp = code;
        daUser.phoneNumber = phone;
        // Optional fields are copied only when non-empty; an NRIC also fixes idType to "NRIC" so
        // the server knows how to read idNumber.
        if (!TextUtils.isEmpty(gender)) {
            daUser.gender = gender;
        }
        if (!TextUtils.isEmpty(nationality)) {
            daUser.nationality = nationality;
        }
        if (!TextUtils.isEmpty(nric)) {
            daUser.idNumber = nric;
            daUser.idType = "NRIC";
        }
        if (!TextUtils.isEmpty(dob)) {
            daUser.dob = dob;
        }

        DAHelper.trackMixpanel("screenView", "OTPEntry");
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.API_UPDATE_USER.updateUserDetails(firebaseAppToken, daUser, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject stringResponse, Response response) {
                DAHelper.trackMixpanel("updateUserDetails", null);
                getUserDetails();
                stopTimer();
            }

            // A failed update leaves the countdown running, so the user can still resend after it
            // ends.
            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(OTPActivity.this, getString(R.string.otp_verification_failed));
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Sends an empty parameter map, so the user is chosen by the token alone. The raw JSON is
     * stored for other screens, such as ShowBenefitsActivity, to read.
     */
    private void getUserDetails() {
        String firebaseToken = AppUtils.getFirebaseAppToken(OTPActivity.this);
        HashMap<String, String> map = new HashMap<>();
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");
        myTrace.start();
        NetworkClient.API.getDetails(firebaseToken, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject stringResponse, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                myTrace.stop();
                if(stringResponse!=null){
                    AppUtils.saveUserData(OTPActivity.this,stringResponse.toString());
                    Gson gson = new Gson();
                    DAUser daUser = gson.fromJson(stringResponse, DAUser.class);
                    if (daUser != null) {
                        // Maps the two flags to a three-level status: profileUpdated gives "YES",
                        // else profileUpdatedForMarketplace gives "PARTIAL", else "NO"; a null
                        // body leaves the status unchanged.
                        if (daUser.profileUpdated ) {
                            DAWApp.getInstance().setProfileUpdated("YES");
                        }else if(daUser.profileUpdatedForMarketplace){
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        }else{
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }
                }

                KeyboardUtils.hideSoftInput(OTPActivity.this);
                // Callers that started this screen for a result get RESULT_OK back on their
                // original intent; every other flow goes on to MyInfoActivity.
                if (fromSubscription || fromMaxicare || DAWApp.getInstance().isShowReferral()) {
                    Intent intent = getIntent();
                    intent.putExtra("result", "result");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent profileIntent = new Intent(OTPActivity.this, MyInfoActivity.class);
                    startActivity(profileIntent);
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                myTrace.stop();
                KeyboardUtils.hideSoftInput(OTPActivity.this);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                // On failure only the subscription flow returns a result; the Maxicare and
                // referral flows still open MyInfoActivity.
                if (fromSubscription) {
                    Intent intent = getIntent();
                    intent.putExtra("result", "result");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent profileIntent = new Intent(OTPActivity.this, MyInfoActivity.class);
                    startActivity(profileIntent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }

    private void startTimer() {
        // A running countdown is never restarted, so a second call cannot reset it to 40 or stack
        // two tasks on the handler.
        if (!isRunning()) {
            mTimerTask = new TimerTask(tvCounter);
            mTimerTask.start(millisUntilNextSecond());
        }
    }

    /**
     * Gives the millisecond part of the current epoch time, for example 1234567 ms gives 567, and
     * this is used as the delay before the first tick.
     */
    public static long millisUntilNextSecond() {
        return Calendar.getInstance().getTime().getTime() % 1000;
    }

    private void stopTimer() {
        if (isRunning()) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private boolean isRunning() {
        return mTimerTask != null && mTimerTask.isRunning();
    }

    /**
     * Counts down on the main-thread Handler, one tick per second, writing the remaining seconds
     * into the given TextView and enabling the resend link when it reaches zero.
     */
    private class TimerTask implements Runnable {
        private static final long REPEAT_MILLIS = 1000;
        private final android.os.Handler mHandler = new android.os.Handler();
        private TextView mTVTime;
        private int counter;
        private boolean mIsRunning;

        public TimerTask(TextView timeView) {
            this.mTVTime = timeView;
            // Decremented before the first display, so the first text shown is "0:39" and the last
            // is "0:00" after 40 ticks.
            counter = 40;
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        public void start(long delay) {
            // Guards against posting this Runnable twice, which would make it tick twice per
            // second.
            if (!mIsRunning) {
                mIsRunning = true;
                mHandler.postDelayed(this, delay);
            }
        }

        public void cancel() {
            if (mIsRunning) {
                mIsRunning = false;
                // Removes any pending tick so no further text updates run after cancellation.
                mHandler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            counter--;
            // At zero the task cancels itself first, so the repost check below fails and the chain
            // stops after writing "0:00".
            if (counter <= 0) {
                cancel();
                tvResend.setAlpha(1);
                tvResend.setClickable(true);
                tvResend.setEnabled(true);
            }
            String timeText;
            // Pads single digits, so 9 shows as "0:09" and 15 as "0:15"; a negative count shows
            // nothing.
            if (counter < 10 && counter >= 0) {
                timeText = "0:0" + counter;
            } else if (counter >= 10) {
                timeText = "0:" + counter;
            } else {
                timeText = "";
            }

            mTVTime.setText(timeText);
            if (isRunning()) {
                mHandler.postDelayed(this, REPEAT_MILLIS);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding listener
        SMSListener.unbindListener();
        if (receiverRegistered) {
            // The flag is cleared so a second destroy path cannot unregister twice.
            unregisterReceiver(smsBroadcastReceiver);
            receiverRegistered = false;
        }
        stopTimer();
        super.onDestroy();
    }
}
