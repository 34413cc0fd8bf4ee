/*
 * Collects a six-digit one-time code, filled in automatically from an SMS when the SMS Retriever
 * starts and typed by hand otherwise, and runs a 40-second countdown that re-enables the resend
 * link when it reaches zero. Pressing Next saves the code through the listener, sends the user
 * profile with callAPIToUpdateProfile, and on success stops the countdown and calls
 * getUserDetails. getUserDetails stores the returned user and sets the static under-age flag
 * through calculateAge. It then shows a disclaimer, hands off to the marketplace host, or asks the
 * listener for the next screen. The resend link calls requestOTP, which restarts the countdown
 * when it succeeds. The SMS receiver is registered at most once per view and is released in
 * onDestroyView, and the timer is stopped in onDestroy.
 */
package com.elnobex.fragment.fsp;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.ApiError;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.RestError;
import com.elnobex.dialogs.DisclaimerDialog;
import com.elnobex.marketplace.MPFSPActivity;
import com.elnobex.receiver.DASMSListener;
import com.elnobex.receiver.SMSListener;
import com.elnobex.utils.AppConstants;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.views.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OTPFragment extends BaseFSPFragment implements View.OnClickListener {
    private FSPFragmentListener listener;
    private FSPFragmentHelper fragmentHelper;
    PinView otpView;
    TextView tvCounter, tvResend;
    Button buttonNext;
    AppCompatImageView imageNext;
    /**
     * Null until startTimer runs, and set back to null only by stopTimer; a task whose countdown
     * reached zero stays referenced but reports not running.
     */
    private TimerTask mTimerTask;

    /**
     * A single receiver instance for the fragment. It is registered on the host activity when the
     * retriever starts and unregistered when the view is destroyed.
     */
    private DASMSListener smsBroadcastReceiver = new DASMSListener();
    /**
     * Guards both registration and unregistration, because Android throws IllegalArgumentException
     * when a receiver that is not registered is unregistered.
     */
    private boolean receiverRegistered;

    /**
     * helper and listener are set as plain fields, not through the arguments Bundle, so they are
     * only present on instances built here. A recreated instance takes them again from its host
     * in onAttach.
     */
    public static OTPFragment getInstance(FSPFragmentHelper fragmentHelper, FSPFragmentListener listener) {
        OTPFragment fragment = new OTPFragment();
        fragment.fragmentHelper = fragmentHelper;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills only fields that are still null, so the objects given to getInstance win. If the
        // host implements neither interface, the fields stay null.
        if (fragmentHelper == null && getActivity() instanceof FSPFragmentHelper) {
            fragmentHelper = (FSPFragmentHelper) getActivity();
        }
        if (listener == null && getActivity() instanceof FSPFragmentListener) {
            listener = (FSPFragmentListener) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);

        otpView = view.findViewById(R.id.pinview);
        otpView.requestPinEntryFocus();
        DAHelper.trackMixpanel("screenView", "PhoneEntry");
        tvCounter = view.findViewById(R.id.tv_counter);
        tvResend = view.findViewById(R.id.tv_resend_otp);
        tvResend.setOnClickListener(this);
        // Tapping anywhere on the container outside the pin view hides the soft keyboard.
        view.findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        // progressDialog is inherited from BaseFSPFragment and is shared by requestOTP and
        // callAPIToUpdateProfile.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        startTimer();
        // Success only means the retriever is listening. The message itself arrives later as an
        // SMS_RETRIEVED_ACTION broadcast to the receiver registered below.
        Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Log.e("OTP","onSuccess");
                // Whatever code DASMSListener extracts is written straight into the pin view, so
                // the user only has to press Next.
                DASMSListener.Listener o = new DASMSListener.Listener() {
                    @Override
                    public void onSMSReceived(String otp) {
                        Log.e("SMS",""+otp);
                        otpView.setValue(otp);

                    }

                    @Override
                    public void onTimeOut() {
                        Log.e("SMS","timeout");
                    }

                };
                smsBroadcastReceiver.injectListener(o);
                // The success callback can arrive after the host is gone or finishing, so
                // registration is skipped then. The flag stops a second registration on the same
                // view.
                if (getActivity()!=null && !getActivity().isFinishing() && !receiverRegistered) {
                    getActivity().registerReceiver(smsBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
                    receiverRegistered = true;
                }

            }
        });
        // When the retriever cannot start, no receiver is registered and the code must be typed by
        // hand.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever; nothing to do
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
            case R.id.img_next:
                // Only a value of exactly six characters is accepted; anything shorter, longer or
                // null shows a toast and makes no network call.
                if(otpView.getValue() != null && otpView.getValue().length() == 6){
                    // The code is handed to the listener before the update call, which sends the
                    // user object taken from the same listener.
                    listener.saveOTP(otpView.getValue());
                    callAPIToUpdateProfile();
                    DAHelper.trackMixpanel("screenView", "OTPEntry");

                }else {
                    Toast.makeText(getContext(), getString(R.string.enter_otp), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tv_resend_otp:
                // The old entry is cleared so that a code typed before the resend is not submitted
                // with the new one.
                otpView.clearValue();
                requestOTP(listener.getUser_2().phoneNumber);
                break;
        }

    }

    public void requestOTP(String number) {
        // The resend link is dimmed and disabled for the whole request. The failure path
        // re-enables it; after a success it stays off until the restarted countdown reaches zero.
        tvResend.setAlpha(0.7f);
        tvResend.setClickable(false);
        tvResend.setEnabled(false);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", number);
        DialogUtils.startCircularProgress(progressDialog);
        Trace myTrace = FirebasePerformance.getInstance().newTrace("sendOTP");
        myTrace.start();
        NetworkClient.API.requestOTP(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                // startTimer builds a fresh 40-second task only when none is running, so a
                // countdown still in progress carries on.
                startTimer();
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                // Clearing the counter text leaves no stale time next to the re-enabled link.
                tvCounter.setText("");
                tvResend.setAlpha(1.0f);
                tvResend.setClickable(true);
                tvResend.setEnabled(true);
                DialogUtils.stopCircularProgress(progressDialog);
                // When the error or its response is null, as on a network failure, no message is
                // shown and only the link is re-enabled.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        // On 401 only the token is refreshed and no message is shown; the user
                        // taps resend again to retry.
                        DAWApp.getInstance().refreshToken();
                    } else {
                        if (error.getResponse() != null) {
                            try {
                                RestError apiError = (RestError) error.getBodyAs(RestError.class);
                                if (getActivity() != null) {
                                    // The check passes when the server's error details contain the
                                    // text of R.string.valid. If the body does not parse, or
                                    // errorDetails is null, the catch shows the generic message
                                    // instead.
                                    if (apiError.errorDetails.contains(getString(R.string.valid))) {
                                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.please_provide_valid_mobile_number));
                                    } else {
                                        DialogUtils.showErrorMessage(getActivity(), getString(R.string.error_ending_otp));
                                    }
                                }
                            } catch (Exception ex) {
                                DialogUtils.showErrorMessage(getActivity(), getString(R.string.something_went_wrong));
                            }

                        }
                    }

                }
            }
        });
    }

    /**
     * Expects "dd-MMM-yyyy", such as "05-Mar-2010", with the month name parsed as English.
     * On a parse failure only a log is written and the under-age flag keeps its
     * previous value.
     */
    private void calculateAge(String date) {
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            Date convertedDate = dateformat.parse(date);
            Calendar dob = Calendar.getInstance();
            dob.setTime(convertedDate);
            int year = dob.get(Calendar.YEAR);
            int month = dob.get(Calendar.MONTH);
            int day = dob.get(Calendar.DAY_OF_MONTH);
            // The calendar is rebuilt from year, month and day alone, so the time of day from
            // parsing cannot affect the comparison below.
            dob = new GregorianCalendar(year, month, day);
            Calendar today = Calendar.getInstance();
            // The plain year difference overcounts by one until this year's birthday has passed.
            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            // dob is moved to the birthday in the current year. If today is still before it, one
            // year is taken off. Someone born on 5 March and checked on 1 March of the year the
            // difference first reaches 16 gets age 15.
            dob.add(Calendar.YEAR, age);
            if (today.before(dob)) {
                age--;
            }

            // The result is kept in a static flag in AppConstants, which getUserDetails reads
            // right after this call; the threshold is strictly under 16.
            if (age < 16) {
                AppConstants.setIsUnderAge(true);
            } else {
                AppConstants.setIsUnderAge(false);
            }

        } catch (Exception err) {
            Log.e("ERR", "" + err.getMessage());
        }
    }

    private void getUserDetails() {

        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        // The details request sends an empty parameter map, so the token alone identifies the
        // user.
        HashMap<String, String> params = new HashMap<>();
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");
        myTrace.start();
        NetworkClient.API.getDetails(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                if (jsonObject != null) {
                    // The raw JSON is saved before it is parsed, so the stored copy keeps every
                    // field, including ones DAUser does not map.
                    AppUtils.saveUserData(getActivity(), jsonObject.toString());
                    DAUser user = new Gson().fromJson(jsonObject, DAUser.class);
                    if (user != null) {
                        // The order decides the status: a full update gives YES even when the
                        // marketplace flag is also set, the marketplace flag alone gives PARTIAL,
                        // and neither gives NO.
                        if (user.profileUpdated)
                            DAWApp.getInstance().setProfileUpdated("YES");
                        else if (user.profileUpdatedForMarketplace)
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        else
                            DAWApp.getInstance().setProfileUpdated("NO");
                    }

                    if (user != null) {
                        // A null or malformed dob makes parsing throw inside calculateAge. The
                        // exception is caught there, so the under-age flag keeps whatever value it
                        // already had.
                        calculateAge(user.dob);
                    }
                }
                // This routing runs even when the body was null, using the flag's previous value.
                // In both branches that keep the user on this screen, the pin is cleared and Next
                // is re-enabled; only loadNextFragment leaves with Next still disabled.
                if (AppConstants.isIsUnderAge() && ((DAWApp.getInstance().skipNRIC() == false))) {
                    showPopUp();
                    otpView.clearValue();
                    enableNext();
                } else {
                    if (getActivity() instanceof MPFSPActivity) {
                        ((MPFSPActivity) getActivity()).agreedToTermsNCondition();
                        otpView.clearValue();
                        enableNext();
                    } else {
                        listener.loadNextFragment();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, calculateAge never runs, so the routing below depends on an
                // under-age flag set earlier.
                otpView.clearValue();
                enableNext();
                myTrace.stop();
                // A 401 refreshes the token but still falls through to the same routing as a
                // success.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                if (AppConstants.isIsUnderAge() && ((DAWApp.getInstance().skipNRIC() == false))) {
                    showPopUp();
                } else {
                    if (getActivity() instanceof MPFSPActivity)
                        ((MPFSPActivity) getActivity()).agreedToTermsNCondition();
                    else
                        listener.loadNextFragment();
                }
            }
        });
    }

    @Override
    protected void getDAUserDetails() {
        // daUser is the base-class field, filled here from the helper rather than from the
        // listener used elsewhere in this fragment.
        daUser = fragmentHelper.getDAUserDetails();

    }

    @Override
    public int getMyViewResource() {
        return R.layout.otp_fragment;
    }

    /**
     * The button and the image both reach the same click path, so both must change state together.
     */
    private void enableNext() {
        buttonNext.setClickable(true);
        buttonNext.setEnabled(true);
        imageNext.setClickable(true);
        imageNext.setEnabled(true);
    }

    /**
     * Called before the update request so that a second press cannot submit twice while the first
     * request is in flight.
     */
    private void disableNext() {
        buttonNext.setClickable(false);
        buttonNext.setEnabled(false);
        imageNext.setClickable(false);
        imageNext.setEnabled(false);
    }

    private void callAPIToUpdateProfile() {
        // Next stays disabled until the request fails or getUserDetails decides to keep the user
        // on this screen.
        disableNext();
        final DAUser daUser = listener.getUser_2();
        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.API_UPDATE_USER.updateUserDetails(authToken, daUser, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DAHelper.trackMixpanel("updateUserDetails", null);
                DialogUtils.stopCircularProgress(progressDialog);
                // The countdown stops once the code is accepted, before user details are fetched.
                stopTimer();
                getUserDetails();
            }

            @Override
            public void failure(RetrofitError error) {
                enableNext();
                DialogUtils.stopCircularProgress(progressDialog);
                // Once the fragment is detached, getString and the dialogs cannot be used, so the
                // callback returns early; the check repeats after parsing.
                if (getActivity() == null) {
                    return;
                }
                if (error != null && error.getResponse() != null) {
                    // After a 401 the token is refreshed and the code below still tries to show
                    // the server's message.
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                    try {
                        ApiError apiError = (ApiError) error.getBodyAs(ApiError.class);
                        String messageToShow = apiError.getMessage();
                        if (getActivity() == null) {
                            return;
                        }
                        if (messageToShow == null) {
                            DialogUtils.showErrorMessage(getActivity(), getString(R.string.profile_update_fail));
                        } else if (messageToShow.toLowerCase().contains(getString(R.string.otp))) {
                            if (messageToShow.equals(getString(R.string.otp_expried_message))) {
                                DialogUtils.showErrorMessage(getActivity(), getString(R.string.resend_otp_message));
                            } else {
                                DialogUtils.showErrorMessage(getActivity(), getString(R.string.invalid_otp_message));
                            }
                        } else {
                            DialogUtils.showErrorMessage(getActivity(), getString(R.string.fail_to_save_your_details));
                        }
                    } catch (Exception e) {
                        if (getActivity() != null) {
                            DialogUtils.showErrorMessage(getActivity(), getString(R.string.profile_update_fail));
                        }
                    }

                }
            }
        });
    }

    /**
     * Each run decrements the counter, writes it to the text view, and reposts itself one second
     * later on a Handler bound to the Looper of the thread that built the task.
     */
    public class TimerTask implements Runnable {
        private final static long REPEAT_MILLIS = 1000;

        private final Handler mHandler = new Handler();
        private TextView mTVTime;
        private int counter;

        private boolean mIsRunning;


        public TimerTask(TextView tvCount) {
            mTVTime = tvCount;
            // With 40, the first run shows 0:39 and the run that reaches 0 shows 0:00, enables the
            // resend link and stops posting: 40 ticks in all.
            counter = 40;
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * Does nothing while already running, so there is never more than one pending callback.
         */
        public void start(long delay) {
            if (!mIsRunning) {
                mIsRunning = true;
                mHandler.postDelayed(this, delay);
            }
        }

        public void cancel() {
            if (mIsRunning) {
                mIsRunning = false;
                // Removing the pending callbacks means no further run touches the views once
                // cancelled.
                mHandler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            if (--counter <= 0) {
                cancel();
                tvResend.setAlpha(1.0f);
                tvResend.setClickable(true);
                tvResend.setEnabled(true);
            }
            String time = "";
            // Single digits are zero-padded, so 7 becomes "0:07" and 12 becomes "0:12"; a negative
            // counter would leave the text empty.
            if (counter < 10 && counter >= 0)
                time = "0:0" + counter;
            else if (counter >= 10)
                time = "0:" + counter;

            mTVTime.setText(time);
            // After the zero branch has cancelled the task, this is false and the chain of posts
            // ends.
            if (isRunning()) {
                mHandler.postDelayed(this, REPEAT_MILLIS);
            }
        }
    }


    private void startTimer() {
        // Each new task starts again from 40.
        if (!isRunning()) {
            mTimerTask = new TimerTask(tvCounter);
            mTimerTask.start(millisUntilNextSecond());
        }
    }

    public static long millisUntilNextSecond() {
        Calendar c = Calendar.getInstance();
        // Returns the milliseconds already elapsed in the current second, from 0 to 999. At a
        // clock value ending in 250 ms it returns 250, which startTimer uses as the first delay.
        return c.getTime().getTime() % 1000;
    }

    private void stopTimer() {
        // A finished task is not running, so it is left referenced rather than cleared.
        if (isRunning()) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private boolean isRunning() {
        return mTimerTask != null && mTimerTask.isRunning();
    }


    private void showPopUp() {
        // Only the two known host activities get the disclaimer; on any other host nothing is
        // shown. The marketplace host also starts its start-up info call before showing the
        // dialog.
        if (getActivity() instanceof FSPActivity) {
            DisclaimerDialog.newInstance((FSPActivity) getActivity())
                    .show(getActivity().getSupportFragmentManager(), "DD");
        } else if (getActivity() instanceof MPFSPActivity) {
            ((MPFSPActivity) getActivity()).callStartUpInfoApi();
            DisclaimerDialog.newInstance((MPFSPActivity) getActivity())
                    .show(getActivity().getSupportFragmentManager(), "DD");
        }

    }

    @Override
    public void onDestroyView() {
        // Unregistration is tied to the view's lifetime, matching registration in the retriever
        // callback started from onViewCreated.
        if (receiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(smsBroadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled here so that no posted run reaches the views after the
        // fragment is destroyed.
        SMSListener.unbindListener();
        stopTimer();
        super.onDestroy();
    }
}
