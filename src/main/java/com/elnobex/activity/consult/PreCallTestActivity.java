/*
 * Runs a network test ahead of a video call. It checks camera, microphone and internet
 * permissions, then gets video-session credentials from the server unless the static fields
 * already hold them. It connects a session, publishes the local camera and subscribes to that same
 * published stream, so the subscriber's video stats measure the route through the service. Every 5
 * seconds of stats time it takes a sample of bandwidth and packet loss. About 30 seconds after the
 * first stats callback, it grades the median of the last five bandwidth samples, saves that grade
 * and shows it. The `status` LiveData drives the button states, and `onDestroy` clears the static
 * credentials.
 */
package com.elnobex.activity.consult;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.JoinCallResponse;
import com.elnobex.data.network.model.callQuality.CallQuality;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CustomAudioDevice;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.elnobex.activity.consult.PreCallTestActivity.STATUS.DONE;
import static com.elnobex.activity.consult.PreCallTestActivity.STATUS.FAILED;
import static com.elnobex.activity.consult.PreCallTestActivity.STATUS.PERMISSION_MISSING;
import static com.elnobex.activity.consult.PreCallTestActivity.STATUS.RUNNING;

public class PreCallTestActivity extends BaseActivity implements Session.SessionListener,
        PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = PreCallTestActivity.class.getName();
    /**
     * Largest number of samples kept in listOfBW. With SAMPLING at 5 seconds, a full window covers
     * about the last 25 seconds of stats time.
     */
    private static final int TIME_WINDOW = 5;
    /**
     * Seconds after the first stats callback at which each further callback calls
     * checkVideoQuality to grade the test.
     */
    private static final int TIME_VIDEO_TEST = 30;
    /**
     * Least gap, in seconds of the stats timestamp, between two samples taken by checkVideoStats.
     */
    private static final int SAMPLING = 5;
    /**
     * Formats each sample's stats timestamp, converted back to milliseconds, at the start of its
     * log line.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM HH:mm:sss", Locale.US);
    /**
     * Starts as RUNNING. The observer in onCreate maps each value to the action button text, retry
     * visibility and blinking icon. Values are set with postValue, so the observer sees them on a
     * later main-thread pass.
     */
    MutableLiveData<STATUS> status = new MutableLiveData<>(RUNNING);
    @BindView(R.id.btn_retry)
    AppCompatButton btnRetry;
    @BindView(R.id.btn_action)
    AppCompatButton btnAction;
    @BindView(R.id.iv_status)
    AppCompatImageView ivStatus;
    @BindView(R.id.tv_status)
    AppCompatTextView   tvStatus;
    @BindView(R.id.tv_suggestion)
    AppCompatTextView   tv_suggestion;
    @BindView(R.id.tv_stats)
    AppCompatTextView   tvStats;
    // For permissions
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    /**
     * Rolling window of bandwidth samples in bits per second. checkVideoStats fills it, and
     * checkVideoQuality sorts it to take the median.
     */
    private final List<Long> listOfBW = new ArrayList<>();
    /**
     * All three permissions must be held before the session is started.
     */
    String perms[] = {Manifest.permission.INTERNET, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    private Session mSession;
    private Publisher mPublisher;
    private Subscriber mSubscriber;
    /**
     * Last computed packet loss ratio and bandwidth. The mPrev fields below hold counters from the
     * previous sample, so each new sample measures only the change since then. resetStats zeroes
     * all of them before each connect.
     */
    private double mVideoPLRatio = 0;
    private long mVideoBw = 0;
    private long mPrevVideoPacketsLost = 0;
    private long mPrevVideoPacketsRcvd = 0;
    /**
     * Zero means no stats have been seen yet. checkVideoStats then takes the current values as the
     * baseline.
     */
    private double mPrevVideoTimestamp = 0.0;
    private long mPrevVideoBytes = 0;
    /**
     * Seconds since the epoch at the first stats callback. Zero means the 30-second clock has not
     * started.
     */
    private long mStartTestTime = 0;
    private Dialog       progressDialog;
    // Token
    public static String sessionId = "";
    /**
     * With sessionId and apiKey these are static, so they are shared by every instance. If any of
     * them is empty, requestPermissions fetches all three through getToken.
     */
    public static String token = "";
    public static String apiKey = "";

    /**
     * RUNNING while testing, DONE once graded, FAILED on an error, an ungraded result or leaving
     * the screen, and PERMISSION_MISSING after a denial.
     */
    public enum STATUS {
        RUNNING, DONE, FAILED, PERMISSION_MISSING
    }

    /**
     * LOW, MEDIUM and HIGH follow the bandwidth thresholds of 100000 and 200000 bps. UNKNOWN is
     * used when no measurement could be graded.
     */
    public enum Quality {
        UNKNOWN, LOW, MEDIUM, HIGH
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout, because getToken shows it and sessionConnect hides it.
        progressDialog = DialogUtils.getProgressBar(this);
        setContentView(R.layout.activity_pre_call_test);
        ButterKnife.bind(this);
        tvStats.setMovementMethod(new ScrollingMovementMethod());
        // A long press shares device info, the session id and the whole on-screen log. Returning
        // false leaves the long click unconsumed.
        tvStats.setOnLongClickListener(view -> {
            String dInfo = "VC - " + AppUtils.getDeviceInfo() + "\n";
            AppUtils.shareText(this, dInfo + "\nsession id: " + sessionId + "\n" + tvStats.getText().toString());
            return false;
        });

        Animation animationBlink = AnimationUtils.loadAnimation(this,
                R.anim.blink);

        // DONE and FAILED offer Done and Retry. RUNNING offers only Cancel and blinks the icon.
        // PERMISSION_MISSING offers Cancel and Retry without the blink.
        status.observe(this, sStatus -> {
            if (sStatus == DONE || sStatus == FAILED) {
                btnAction.setText(R.string.done);
                btnRetry.setVisibility(View.VISIBLE);
                ivStatus.setAnimation(null);
            } else if (sStatus == RUNNING) {
                btnAction.setText(R.string.cancel);
                btnRetry.setVisibility(View.INVISIBLE);
                btnAction.setVisibility(View.VISIBLE);
                ivStatus.setAnimation(animationBlink);
                tv_suggestion.setVisibility(View.VISIBLE);
            } else if (sStatus == PERMISSION_MISSING) {
                btnAction.setText(R.string.cancel);
                btnRetry.setVisibility(View.VISIBLE);
                ivStatus.setAnimation(null);
                tv_suggestion.setVisibility(View.VISIBLE);
            }
        });

        // Legend for the short labels that each sample line in the log uses.
        addToLog("Note:\n" +
                "bps: bits per second\n" +
                "plc: packet lost count\n" +
                "plr: packet loss ratio\n" +
                "bits: data consumed\n" +
                "Share using long press\n" +
                "-------------");
        // The test begins as soon as the screen is created, with no user action.
        startTest();
    }

    private void startTest() {
        // Every start goes through the permission check first. Retry, the return from the settings
        // screen and a successful token fetch all come back in here.
        requestPermissions();
    }

    public void btnActionClicked(View v) {
        // Both Cancel and Done leave the screen by this route, which also disconnects the session.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The session is disconnected after the screen is left, whether the test was running or
        // already finished.
        if(mSession != null) {
            mSession.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to onPermissionsGranted or onPermissionsDenied. For
        // RC_VIDEO_APP_PERM with everything granted, it also calls requestPermissions again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs. Going on with the test is left to the @AfterPermissionGranted method.
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial needs the settings screen. Any denial shows the missing
        // permission state so a retry is offered.
        status.postValue(PERMISSION_MISSING);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The result comes back through onActivityResult with RC_SETTINGS_SCREEN_PERM.
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setThemeResId(R.style.MyDialogTheme)
                    .setRationale(getString(R.string.rationale_ask_again))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel))
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }
    }

    @AfterPermissionGranted(RC_VIDEO_APP_PERM)
    private void requestPermissions() {
        // With all permissions held, it connects at once if all three credentials are set, and
        // otherwise fetches them first. getToken's success calls startTest, which comes back here
        // with the credentials filled in.
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (!sessionId.isEmpty() && !token.isEmpty() && !apiKey.isEmpty()) {
                sessionConnect();
            } else {
                getToken();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_mic_required),
                    RC_VIDEO_APP_PERM, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera and microphone are rechecked after the settings screen. The screen names
        // whichever is still missing, and the test restarts only when both are allowed.
        if (requestCode == RC_SETTINGS_SCREEN_PERM) {
            boolean cameraAllowed = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
            boolean micAllowed = EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO);

            if (!cameraAllowed && !micAllowed) {
                ivStatus.setImageResource(R.drawable.ic_camera_mic_access);
                tvStatus.setText(R.string.camera_mic_required_status);
                tv_suggestion.setText(R.string.camera_mic_required_tip);
            } else if (!cameraAllowed) {
                ivStatus.setImageResource(R.drawable.ic_camera_access);
                tvStatus.setText(R.string.camera_required_status);
                tv_suggestion.setText(R.string.camera_required_tip);
            } else if (!micAllowed) {
                ivStatus.setImageResource(R.drawable.ic_mic_access);
                tvStatus.setText(R.string.mic_required_status);
                tv_suggestion.setText(R.string.mic_required_tip);
            } else {
                startTest();
            }
        }
    }

    /**
     * Run before each connect so a retry starts from fresh counters. A zero mStartTestTime
     * restarts the 30-second clock at the next stats callback.
     */
    void resetStats() {
        mVideoPLRatio = 0;
        mVideoBw = 0;
        listOfBW.clear();
        mPrevVideoPacketsLost = 0;
        mPrevVideoPacketsRcvd = 0;
        mPrevVideoTimestamp = 0.0;
        mPrevVideoBytes = 0;
        mStartTestTime = 0;
    }

    public void sessionConnect() {
        // Without a network it fails straight away and never builds a session.
        if (!NetworkUtils.isNetworkConnected(this)) {
            addToLog(getString(R.string.connection_error));
            DialogUtils.showErrorMessage(this, getString(R.string.connection_error));
            updateStatusAsFailed();
            return;
        }
        updateStatusAsRunning();
        Log.i(TAG, "Connecting session");
        addToLog("Connecting session");
        // A new session is built and connected only when none exists. Otherwise the call just
        // marks the test running and logs.
        if (null == mSession) {
            // Playback is muted on the audio device, whether it is newly installed here or already
            // a CustomAudioDevice. Any other installed device type is left unchanged.
            BaseAudioDevice ad = AudioDeviceManager.getAudioDevice();
            if (null == ad) {
                CustomAudioDevice customAudioDevice = new CustomAudioDevice(this);
                customAudioDevice.setRendererMute(true);
                AudioDeviceManager.setAudioDevice(customAudioDevice);
            } else if (ad instanceof CustomAudioDevice) {
                ((CustomAudioDevice) AudioDeviceManager.getAudioDevice()).setRendererMute(true);
            }

            if (mSession == null) {
                mSession = new Session.Builder(this, apiKey, sessionId).build();
                mSession.setSessionListener(this);
            }

            resetStats();
            // Connecting is asynchronous. onConnected, or onError for the session, follows.
            mSession.connect(token);
            progressDialog.hide();
        }
    }

    @Override
    public void onConnected(Session session) {
        Log.i(TAG, "Session is connected");
        addToLog("Session connected");
        // Audio fallback is turned off for the published stream, so the subscriber keeps receiving
        // video stats.
        mPublisher = new Publisher.Builder(this).build();
        mPublisher.setPublisherListener(this);
        mPublisher.setAudioFallbackEnabled(false);
        mSession.publish(mPublisher);
    }

    @Override
    public void onDisconnected(Session session) {
        Log.i(TAG, "Session is disconnected");
        addToLog("Session disconnected");
        mPublisher = null;
        mSubscriber = null;
        mSession = null;
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.i(TAG, "Session error: " + opentokError.getMessage());
        String error = "Opentok error: " + opentokError.getMessage() + " (" + opentokError.getErrorCode() + ")";
        Log.i(TAG, error);
        addToLog(error);
        // A session error ends the session and shows the test as failed.
        session.disconnect();
        updateStatusAsFailed();
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.i(TAG, "Session stream Dropped");
        addToLog("Session stream Dropped");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen mid-test aborts the test, and returning does not resume it. The
        // action button is hidden, so Retry is the only button left on screen.
        if(status.getValue() == RUNNING) {
            addToLog("Moved away from screen during test");
            resetTest();
            updateStatusAsFailed();
            btnAction.setVisibility(View.INVISIBLE);
            tv_suggestion.setVisibility(View.INVISIBLE);
            tvStatus.setText(R.string.stay_on_screen);
            ivStatus.setImageResource(R.drawable.ic_network_error);
        }
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Log.i(TAG, "Session onStreamReceived");
        Log.i(TAG, "Session stream Received");
        addToLog("Session stream Received");
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.i(TAG, "Publisher onStreamCreated");
        // The publisher's own stream is subscribed to, and only once per subscriber, which gives
        // the test its stats source.
        if (mSubscriber == null) {
            subscribeToStream(stream);
        }
        addToLog("Publisher connected");
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.i(TAG, "Publisher onStreamDestroyed");
        if (mSubscriber != null) {
            // Drops the subscriber when the published stream ends, so a new publish can subscribe
            // again.
            unsubscribeFromStream(stream);
        }
        addToLog("Publisher disconnected");
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        String error = "Publisher error: " + opentokError.getMessage() + " (" + opentokError.getErrorCode() + ")";
        Log.i(TAG, error);
        addToLog(error);
        // A publisher error ends the session, and onDisconnected then clears the references.
        mSession.disconnect();
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.i(TAG, "Subscriber onConnected");
        addToLog("Subscriber connected");
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.i(TAG, "Subscriber onDisconnected");
        addToLog("Subscriber disconnected");
    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        Log.i(TAG, "Subscriber error: " + opentokError.getMessage());
        addToLog("Subscriber error: " + opentokError.getMessage() + " (" + opentokError.getErrorCode() + ")");
    }

    // Subscriber

    private void subscribeToStream(Stream stream) {
        // The subscriber is subscribed before the stats listener is attached. Stats callbacks then
        // drive both sampling and the final grading.
        mSubscriber = new Subscriber.Builder(this, stream).build();
        mSubscriber.setSubscriberListener(this);
        mSession.subscribe(mSubscriber);
        mSubscriber.setVideoStatsListener((subscriberKit, subscriberVideoStats) -> {
            // The first stats callback starts the 30-second clock, not the connect.
            if (mStartTestTime == 0) {
                mStartTestTime = System.currentTimeMillis() / 1000;
            }
            checkVideoStats(subscriberVideoStats);
            long now = System.currentTimeMillis() / 1000;
            // After 30 seconds, every callback calls checkVideoQuality. That method acts only
            // while mSession is non-null.
            if (now - mStartTestTime >= TIME_VIDEO_TEST) {
                checkVideoQuality();
            }
        });
    }

    private void unsubscribeFromStream(Stream stream) {
        // The subscriber is cleared only if it belongs to the stream that ended. The SDK forgets
        // an ended stream before telling of it, so its subscriber's getStream() is then null.
        if (mSubscriber.getStream() == null || mSubscriber.getStream().equals(stream)) {
            mSubscriber = null;
        }
    }

    private void checkVideoStats(SubscriberKit.SubscriberVideoStats videoStats) {
        // The stats timestamp is in milliseconds and is converted to seconds here.
        double currentTimestamp = videoStats.timeStamp / 1000.0;

        // The first callback becomes the baseline, so the first sample is taken at least 5 seconds
        // later.
        if (mPrevVideoTimestamp == 0) {
            mPrevVideoTimestamp = currentTimestamp;
            mPrevVideoBytes = videoStats.videoBytesReceived;
        }
        if (currentTimestamp - mPrevVideoTimestamp >= SAMPLING) {
            // Calculate video PL Ratio
            if (mPrevVideoPacketsRcvd != 0) {
                long deltaLost = videoStats.videoPacketsLost - mPrevVideoPacketsLost;
                long delta = videoStats.videoPacketsReceived - mPrevVideoPacketsRcvd + deltaLost;
                if (delta > 0) {
                    mVideoPLRatio = deltaLost / (double) delta;
                }
            }
            mPrevVideoPacketsLost = videoStats.videoPacketsLost;
            mPrevVideoPacketsRcvd = videoStats.videoPacketsReceived;

            // Bits per second over the elapsed stats time. For example, 500000→750000 bytes over 5
            // seconds gives 8*250000/5 = 400000 bps.
            mVideoBw = (long) (8 * (videoStats.videoBytesReceived - mPrevVideoBytes) / (currentTimestamp - mPrevVideoTimestamp));
            mPrevVideoTimestamp = currentTimestamp;
            mPrevVideoBytes = videoStats.videoBytesReceived;

            String msg = (
                    "Video bandwidth (bps): " + mVideoBw +
                            " Video Bytes received: " + videoStats.videoBytesReceived +
                            " Video packet lost: " + videoStats.videoPacketsLost +
                            " Video packet loss ratio: " + mVideoPLRatio
            );
            Log.i(TAG, msg);
            // Each sample line is labelled with the same thresholds that are used for the final
            // grade.
            addToLog(timeFormat.format(currentTimestamp * 1000) + ": " +
                    getQualityLogText(mVideoBw).name() +
                    " bits: " + videoStats.videoBytesReceived +
                    " bps:" + mVideoBw +
                    " plc:" + videoStats.videoPacketsLost +
                    " plr:" + String.format("%.02f", mVideoPLRatio));

            // Holds at most TIME_WINDOW values. When full, the oldest entry at the start of the
            // list is removed before the new one is appended.
            if (this.listOfBW.size() == TIME_WINDOW) {
                this.listOfBW.remove(0);
            }

            this.listOfBW.add(mVideoBw);
        }
    }

    private void addToLog(String text) {
        // Writes to Logcat under the tag "userLog" and to the on-screen log. Non-empty text starts
        // on a new line, and empty text adds nothing visible.
        Log.i("userLog", text);
        if(!text.isEmpty()) {
            tvStats.append("\n");
        }
        tvStats.append(text);
    }

    private Quality getQualityLogText(long bw) {
        // Above 200000 is HIGH, 100000 to 200000 inclusive is MEDIUM, and below that is LOW. For
        // example, exactly 200000 bps is MEDIUM.
        if (bw > 200000) {
            return Quality.HIGH;
        } else if (bw >= 100000) {
            return Quality.MEDIUM;
        } else {
            return Quality.LOW;
        }
    }

    private void checkVideoQuality() {
        // The session is disconnected first, so once onDisconnected clears mSession, later stats
        // callbacks no longer grade.
        if (mSession != null) {
            Log.i(TAG, "Check video quality stats data");
            mSession.disconnect();
            showAlert("All good", "You're all set!");
            long median;
            // Sorting puts the window in order for the median. At most TIME_WINDOW values are
            // present.
            Collections.sort(this.listOfBW);

            // With an even count the two middle values are averaged using integer division. For
            // example, sorted [80000,120000,150000,210000] gives (150000+120000)/2 = 135000, which
            // is MEDIUM. With five values the median is the element at index 2.
            if (this.listOfBW.size() % 2 == 0) {
                median = (this.listOfBW.get(this.listOfBW.size() / 2) + this.listOfBW.get(this.listOfBW.size() / 2 - 1)) / 2;
            } else {
                median = this.listOfBW.get(this.listOfBW.size() / 2);
            }

            Quality quality;
            // Same thresholds as getQualityLogText, applied to the median.
            if (median > 200000) {
                quality = Quality.HIGH;
            } else if (median >= 100000) {
                quality = Quality.MEDIUM;
            } else {
                quality = Quality.LOW;
            }
            // Updates the screen and status, reports the grade and saves it.
            setNetworkQuality(quality);
            addToLog("Median bps: " + median + ", Quality: " + quality.name());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the credentials makes the next opening of this screen fetch new ones.
        super.onDestroy();
        token = "";
        sessionId = "";
        apiKey = "";
    }

    private void getToken() {
        // This local token is the app's own auth token, sent to the server. It is not the session
        // token that the response carries.
        String token = AppUtils.getFirebaseAppToken(this);
        // No request is made once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        DialogUtils.startCircularProgress(progressDialog);
        addToLog("Connecting DA Server");
        NetworkClient.ConsultAPI.initPreCallTest(token, new HashMap<>(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject json, Response response) {
                // The response is mapped to JoinCallResponse, whose three values fill the static
                // credentials.
                JoinCallResponse joinCallResponse = new Gson().fromJson(json, JoinCallResponse.class);
                DialogUtils.stopCircularProgress(progressDialog);
                PreCallTestActivity.sessionId = joinCallResponse.sessionId;
                PreCallTestActivity.token = joinCallResponse.token;
                PreCallTestActivity.apiKey = joinCallResponse.apiKey;
                // If any credential comes back empty, the test is graded UNKNOWN, which shows as
                // FAILED. It is not retried automatically.
                if (sessionId.isEmpty() || PreCallTestActivity.token.isEmpty() || apiKey.isEmpty()) {
                    setNetworkQuality(Quality.UNKNOWN);
                    addToLog("API error");
                } else {
                    // startTest goes back through requestPermissions, which now finds the
                    // credentials and connects.
                    startTest();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null) {
                    if (error.getResponse() != null) {
                        // On 401 the test is marked UNKNOWN and the app is asked to refresh its
                        // auth token, leaving the user to retry. Other statuses show a toast and
                        // leave the screen.
                        if (error.getResponse().getStatus() == 401) {
                            addToLog("API error: Token expired");
                            setNetworkQuality(PreCallTestActivity.Quality.UNKNOWN);
                            DAWApp.getInstance().refreshToken();
                        } else {
                            addToLog("API error:" + error.getMessage());
                            Toast.makeText(PreCallTestActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }

                    }
                    // showAlert only writes to Logcat.
                    showAlert("Failed", error.getMessage());
                } else {
                    // With no error object the result is still recorded as UNKNOWN.
                    setNetworkQuality(PreCallTestActivity.Quality.UNKNOWN);
                }

            }
        });
    }

    void setNetworkQuality(Quality quality) {
        // Builds a record tagged "preCallTest" with the current time in milliseconds. It then
        // updates the screen, tracks a readable label and saves the record.
        CallQuality callQuality = new CallQuality();
        callQuality.setSource("preCallTest");
        callQuality.setUpdatedAt(System.currentTimeMillis());
        switch (quality) {
            case LOW:
                callQuality.setQuality(Quality.LOW);
                updateStatusLow();
                DAHelper.trackPCT("Poor");
                break;
            case MEDIUM:
                callQuality.setQuality(Quality.MEDIUM);
                updateStatusMedium();
                DAHelper.trackPCT("Moderate");
                break;
            case HIGH:
                callQuality.setQuality(Quality.HIGH);
                updateStatusAsGood();
                DAHelper.trackPCT("Good");
                break;
            // UNKNOWN, and any value not matched above, shows the failed status.
            default:
                callQuality.setQuality(Quality.UNKNOWN);
                updateStatusAsFailed();
                DAHelper.trackPCT("Unknown");
                break;
        }
        AppUtils.saveCallQuality(this, callQuality);
    }

    private void updateStatusAsRunning() {
        tvStatus.setText(R.string.network_test_in_process_status);
        tv_suggestion.setText(R.string.network_test_default_tip);
        ivStatus.setImageResource(R.drawable.ic_wifi);
        // Sets the texts directly and posts RUNNING, which the observer turns into the Cancel
        // button and blinking icon.
        status.postValue(RUNNING);
    }

    private void updateStatusAsFailed() {
        // The failed state reuses the poor-network icon and tip.
        ivStatus.setImageResource(R.drawable.ic_wifi_poor);
        tvStatus.setText(R.string.network_test_unknown_status);
        tv_suggestion.setText(R.string.network_test_low_tip);
        status.postValue(FAILED);
    }

    private void updateStatusLow() {
        ivStatus.setImageResource(R.drawable.ic_wifi_poor);
        tvStatus.setText(R.string.network_test_bad_status);
        tv_suggestion.setText(R.string.network_test_low_tip);
        status.postValue(DONE);
    }


    private void updateStatusMedium() {
        ivStatus.setImageResource(R.drawable.ic_wifi_moderate);
        tvStatus.setText(R.string.network_test_moderate_status);
        tv_suggestion.setText(R.string.network_test_moderate_tip);
        status.postValue(DONE);
    }

    /**
     * The good result shows the same tip as the moderate one.
     */
    private void updateStatusAsGood() {
        ivStatus.setImageResource(R.drawable.ic_wifi);
        tvStatus.setText(R.string.network_test_good_status);
        tv_suggestion.setText(R.string.network_test_moderate_tip);
        status.postValue(DONE);
    }

    public void btnRetryClicked(View v) {
        // Any session is dropped before the test restarts, so sessionConnect builds a new one
        // instead of skipping the connect.
        tv_suggestion.setVisibility(View.INVISIBLE);
        resetTest();
        startTest();
    }

    private void resetTest() {
        // mSession is cleared right away, without waiting for onDisconnected, so an immediate
        // restart sees no session and connects again.
        if(mSession != null) {
            mSession.disconnect();
            mSession = null;
        }
    }

    private void showAlert(String title, String messageText) {
        // Writes only to Logcat, with the title used as the tag.
        Log.i(title, messageText);
    }

}
