/*
 * Runs the patient side of a multi-party OpenTok video consultation: it connects a Session with
 * the credentials in the JoinCallResponse extra, publishes the local camera and microphone,
 * subscribes to every remote stream and arranges the subscriber tiles in a ConstraintLayout grid.
 * Publisher statistics feed windowed bandwidth and packet-loss figures into an on-screen log,
 * while the settings spinner and publisher timeouts change the quality by tearing down and
 * rebuilding the Publisher. Chat and consult-status events arrive as session signals or local
 * broadcasts; chat lands in messageList behind ChatMessagesAdapter, and status events route to the
 * home screen. A CountDownTimer until patientCanExitAfter offers an exit dialog if no provider
 * stream has arrived. A document path resolves or copies a picked file, uploads its bytes and then
 * registers the returned document id against the consult.
 */
package com.elnobex.activity.consult;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azimolabs.keyboardwatcher.KeyboardWatcher;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.loginsignup.LinkMainActivity;
import com.elnobex.adapters.ChatMessagesAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CheckSearchStatusResult;
import com.elnobex.data.network.model.ConsultData;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.JoinCallResponse;
import com.elnobex.data.network.model.callQuality.CallQuality;
import com.elnobex.data.network.model.upload.Document;
import com.elnobex.data.network.model.upload.DocumentAttachment;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import com.elnobex.dialogs.ExitCallDialog;
import com.elnobex.dialogs.ReportAccessDialogFragment;
import com.elnobex.dialogs.VideoCallDialog;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.ConstraintSetHelper;
import com.elnobex.utils.CustomAudioDevice;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.FileUtils29;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.opentok.android.VideoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The activity is its own listener for session, connection, reconnection, publisher, signal,
 * click, keyboard and touch events, so all call state lives in the fields below and is read and
 * written by those callbacks.
 */
public class VideoCallActivity extends AppCompatActivity implements Session.SessionListener, Session.ConnectionListener, Session.ReconnectionListener,
        PublisherKit.PublisherListener, Session.SignalListener, View.OnClickListener, KeyboardWatcher.OnKeyboardToggleListener, View.OnTouchListener {
    /**
     * Intent extra key for the serialized JoinCallResponse; only when it is present does onCreate
     * start the call and set everyThingIsFine, without which every click sends the user home.
     */
    public static final String JOIN_CALL_RESPONSE = "join_call_object";
    /**
     * Subfolder under the app-specific external files directory where writeFileContent copies
     * non-content URIs before upload.
     */
    public static final String FILE_BROWSER_CACHE_DIR = "CertCache";
    /**
     * Request codes checked in onActivityResult; PICK_PHOTO and PICK_DOCUMENT share one branch,
     * TAKE_PHOTO reads imageFilePath instead of the returned intent.
     */
    private static final int REQUEST_PICK_PHOTO = 1990;
    private static final int REQUEST_PICK_DOCUMENT = 1995;
    private static final int REQUEST_TAKE_PHOTO = 1999;
    /**
     * Capacity of the listOfBW rolling window: once five samples are held the oldest is dropped
     * before adding, and checkVideoQuality does nothing with fewer than five.
     */
    private static final int SAMPLING = 5;
    private static final String TAG = "quality";
    /**
     * Seconds since the first video stats callback (mStartTestTime) after which every further
     * callback also runs checkVideoQuality.
     */
    private static final int TIME_VIDEO_TEST = 30;
    /**
     * Minimum spacing in seconds between stats samples; callbacks closer than this to the stored
     * baseline timestamp are ignored, so with one-second callbacks roughly every fifth is
     * measured.
     */
    private static final int TIME_WINDOW = 5;
    /**
     * Storage permission request code; its value 1 is what the literal case 1 in
     * onRequestPermissionsResult matches.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * When true, setNetworkQuality applies even non-manual changes and a PublisherTimeout drops
     * straight to LOW; every spinner selection sets it false.
     */
    boolean isQualitySetToAuto = false;

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    private ConstraintLayout container;
    private AppCompatSpinner qualityDropDown;
    private FrameLayout mPublisherViewContainer;
    private ImageView ivSendChat;
    private ImageView ivBack;
    private JoinCallResponse joinCallResponse;
    private EditText chatFragmentEditText;
    private Session session;
    private RecyclerView rvMessage;
    /**
     * Starts empty, then takes the Firebase display name and, if non-blank, the stored first and
     * last name; it is sent as the publisher name and as the chat sender name.
     */
    private String displayName = "";
    private RelativeLayout rlVideo, rlChat;
    private TextView doctorNameTv;
    private Toast toast;
    /**
     * Decides whether incoming messages raise the unread badge and whether the publisher
     * GLSurfaceView is put on top of the window.
     */
    private boolean isChatOpen;
    /**
     * The same list instance is handed to ChatMessagesAdapter, so onSignalReceived appends to it
     * in place; replacing the field after onCreate would detach the adapter.
     */
    private List<ChatMessageStruct> messageList = new ArrayList<>();
    private ChatMessagesAdapter chatMessagesAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Join timing: timeSessionConnectedInMillis is stamped when connect is called, and
     * timeConnectedInMillis is the gap measured in onConnected.
     */
    private long timeConnectedInMillis;
    private long timeSessionConnectedInMillis;
    /**
     * Null whenever nothing is published; setNetworkQuality, onDisconnected and disconnectSession
     * clear it after unpublishing, so readers null-check it first.
     */
    private volatile Publisher publisher;
    private String sessionID;
    AppCompatTextView tvStats;
    private Handler sHandler;
    /**
     * Optional extra; startPublisherPreview reads its cross-border fields inside a try that
     * catches Exception, so when absent the publisher name JSON carries only the display name.
     */
    private CheckSearchStatusResult checkSearchStatusResult;
    /**
     * Set only when the join-call extra exists; onClick uses it as a gate and otherwise returns to
     * the home screen.
     */
    private boolean everyThingIsFine = false;
    /**
     * Empty until the consult_id extra sets it; used in the rejoin check, in exit and document
     * requests, and stored with the document upload count.
     */
    private String consultId = "";
    private TextView loadingtext;
    private ProgressBar loadingProgress;
    private TextView tvBrowse, tvSelectPhoto, tvTakePhoto;
    private AppCompatImageView tvCancel;
    private AppCompatImageView ivTooltipClose, ivSettings;
    private AppCompatTextView tvTooltip;
    private FrameLayout cvTooltip;
    private RelativeLayout rlSettings, staticView;
    private AppCompatImageView ivCloseSetting;
    private TextView tvUploadLimit;
    private AppCompatImageButton btnAddDocument, muteAudio, muteVideo, openChat, cancelCall;
    private AppCompatImageView switchCamera;
    private View viewTooltipDot;
    private boolean isKeyboardClose;
    /**
     * One progress dialog shared by CopyFileToAppDirTask and uploadFile, both starting and
     * stopping it.
     */
    private Dialog progressDialog;

    /**
     * Formats stats timestamps for the on-screen log; the triple s pads seconds to three digits,
     * so 7 seconds prints as 007.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM HH:mm:sss", Locale.US);

    /**
     * Current capture and subscribe level; onCreate sets MEDIUM to match spinner index 1, and
     * startPublisherPreview and setQualityToSubscriber map it to frame rates and sizes.
     */
    private PreCallTestActivity.Quality quality;

    /**
     * Copies a picked non-content URI into the CertCache folder off the main thread, then
     * describes the copy as a DocumentAttachment and hands it to uploadFile on the main thread.
     */
    private class CopyFileToAppDirTask extends AsyncTask<Uri, Void, String> {
        private ProgressDialog mProgressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner starts before the copy and is stopped in onPostExecute whatever the
            // outcome.
            DialogUtils.startCircularProgress(progressDialog);
        }

        @Override
        protected String doInBackground(Uri... params) {
            // Copy uri contents to cache file
            try {
                // Only the first URI passed to execute is copied.
                return writeFileContent(params[0]);
            } catch (IOException e) {
                Log.d("TAG", "Failed to copy file {}" +
                        e.getMessage());
            }
            // A null result tells onPostExecute the copy failed, so no upload is attempted.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            DialogUtils.stopCircularProgress(progressDialog);

            // s is the absolute path of the cached copy returned by writeFileContent; on null only
            // a log line is written.
            if (s != null) {
                Log.d("TAG", "Cached file path {}" + s);
                try {

                    File file = new File(s);

                    DocumentAttachment attachment = new DocumentAttachment();
                    attachment.name = file.getName();
                    attachment.filePath = file.getAbsolutePath();
                    attachment.fileExtension = FileUtils.getExtension(file.getAbsolutePath());
                    attachment.fileSize = file.length();
                    // uploadFile reports read failures itself; the IOException caught here can
                    // only come from closing its input stream.
                    uploadFile(file, attachment);
                } catch (IOException e) {
                    Log.e("ERR", "" + e.getMessage());
                }
            } else {
                Log.d("TAG", "Writing failed {}");
            }
        }
    }


    /**
     * Both camera and audio request codes route back to checkBeforeStartingVideoCall; the camera
     * code is also used by the take-photo path, so a camera grant there continues the call setup
     * rather than opening the camera.
     */
    private final int PERMISSIONS_REQUEST_RECORD_AUDIO = 5002;

    private final int PERMISSIONS_REQUEST_CAMERA = 5001;

    /**
     * Created lazily by addBadge on the first unread message and hidden by closeChatFragment.
     */
    private Badge unreadBadge;
    /**
     * Set by createImageFile before launching the camera and read when REQUEST_TAKE_PHOTO returns.
     */
    String imageFilePath;

    private KeyboardWatcher keyboardWatcher;

    public VideoCallActivity() {
    }

    /**
     * Binds views and listeners, registers the broadcast receiver, builds the chat list, then
     * reads the extras; a join response starts the permission check and connect, consult_id
     * restores or resets the upload count, and the cached consult data decides whether this is a
     * rejoin before the waiting text is set.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hiding the action and status bars before setContentView keeps the first layout full
        // screen.
        hideActionbar();
        setContentView(R.layout.activity_video_call);

        DAHelper.trackMixpanel("screenView", "WaitingRoom");
        progressDialog = DialogUtils.getProgressBar(VideoCallActivity.this);
        // MEDIUM matches the spinner's initial index 1, so the first selection callback hits the
        // same-quality early return in setNetworkQuality.
        quality = PreCallTestActivity.Quality.MEDIUM;
        btnAddDocument = findViewById(R.id.btnAddDocument);
        staticView = findViewById(R.id.staticView);
        tvUploadLimit = (TextView) findViewById(R.id.tvUploadLimit);

        tvBrowse = (TextView) findViewById(R.id.tvBrowse);
        tvSelectPhoto = (TextView) findViewById(R.id.tvSelectPhoto);
        tvTakePhoto = (TextView) findViewById(R.id.tvTakePhoto);
        tvCancel = (AppCompatImageView) findViewById(R.id.tvCancel);
        ivTooltipClose = (AppCompatImageView) findViewById(R.id.ivTooltipClose);

        ivSettings = (AppCompatImageView) findViewById(R.id.iv_settings);
        ivCloseSetting = (AppCompatImageView) findViewById(R.id.iv_close_setting);

        tvTooltip = (AppCompatTextView) findViewById(R.id.tvTooltip);
        cvTooltip = (FrameLayout) findViewById(R.id.cvTooltip);

        btnAddDocument.setOnClickListener(this);
        tvBrowse.setOnClickListener(this);
        tvSelectPhoto.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        ivSettings.setOnClickListener(this);
        ivCloseSetting.setOnClickListener(this);
        sHandler = new Handler();
        tvStats = findViewById(R.id.tv_stats);
        tvStats.setMovementMethod(new ScrollingMovementMethod());
        // Long-pressing the stats log shares device info, the session id and the log text;
        // returning false leaves the event unconsumed.
        tvStats.setOnLongClickListener(v -> {
            String stats = "VC - " + AppUtils.getDeviceInfo() + "\n";
            stats += "\nsession id: " + sessionID + "\n" + tvStats.getText().toString();
            AppUtils.shareText(VideoCallActivity.this, stats);
            return false;
        });

        // Long-pressing the settings icon toggles the hidden stats overlay and consumes the press.
        ivSettings.setOnLongClickListener(v -> {
            if (tvStats.getVisibility() != View.VISIBLE) {
                tvStats.setVisibility(View.VISIBLE);
            } else {
                tvStats.setVisibility(View.GONE);
            }
            return true;
        });
        // Legend for the abbreviations written by checkVideoStats and checkAudioStats.
        addToLog("Note:\n" +
                "bps: bits per second\n" +
                "plc: packet lost count\n" +
                "plr: packet loss ratio\n" +
                "bits: data consumed\n" +
                "Share using long press\n-------------");
        // The document upload button stays hidden unless the app reports feature is enabled.
        if (DAWApp.getInstance().isShowReports()) {
            btnAddDocument.setVisibility(View.VISIBLE);
        }

        loadingtext = (TextView) findViewById(R.id.video_call_loading_tv);
        rlSettings = (RelativeLayout) findViewById(R.id.rl_settings);
        loadingProgress = (ProgressBar) findViewById(R.id.video_call_loading_pg);
        switchCamera = (AppCompatImageView) findViewById(R.id.video_call_switch_camera_btn);
        muteAudio = (AppCompatImageButton) findViewById(R.id.video_call_audio_mute_btn);
        muteVideo = (AppCompatImageButton) findViewById(R.id.video_call_hide_video_btn);
        openChat = (AppCompatImageButton) findViewById(R.id.video_call_chat_btn);
        cancelCall = (AppCompatImageButton) findViewById(R.id.video_call_cancel_btn);

        container = (ConstraintLayout) findViewById(R.id.main_container);
        mPublisherViewContainer = (FrameLayout) findViewById(R.id.video_call_patient_video_view);

        // Outline clipping only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPublisherViewContainer.setClipToOutline(true);
        }

        rlVideo = (RelativeLayout) findViewById(R.id.video_call_container);
        rlChat = (RelativeLayout) findViewById(R.id.rl_chat);
        ivBack = (ImageView) findViewById(R.id.chat_fragment_back_button);
        viewTooltipDot = findViewById(R.id.view_tooltip_dot);
        ivSendChat = (ImageView) findViewById(R.id.image_view_send_chat);
        qualityDropDown = findViewById(R.id.dropdown_settings);
        chatFragmentEditText = (EditText) findViewById(R.id.chat_fragment_et);
        doctorNameTv = (TextView) findViewById(R.id.chat_fragment_doctor_name_tv);
        rvMessage = (RecyclerView) findViewById(R.id.chat_fragment_rv);

        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);

        //quality spinner
        qualityDropDown.setSelection(1);
        // Spinner position maps to quality as position + 1: 0 is HIGH, 1 MEDIUM, 2 LOW; every
        // choice switches to manual mode and applies at once.
        qualityDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Passing manual = true makes setNetworkQuality rebuild the publisher even though
                // isQualitySetToAuto was just set false.
                switch (position + 1) {
                    case 1:
                        isQualitySetToAuto = false;
                        setNetworkQuality(PreCallTestActivity.Quality.HIGH, true);
                        trackMixPanel("Good", "videoCallButtons", "videoCallButtonName");
                        break;
                    case 2:
                        isQualitySetToAuto = false;
                        setNetworkQuality(PreCallTestActivity.Quality.MEDIUM, true);
                        trackMixPanel("Moderate", "videoCallButtons", "videoCallButtonName");
                        break;
                    case 3:
                        isQualitySetToAuto = false;
                        setNetworkQuality(PreCallTestActivity.Quality.LOW, true);
                        trackMixPanel("Poor", "videoCallButtons", "videoCallButtonName");

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // One receiver for two actions; it only looks at the VIDEO_STATUS extra, and onDestroy
        // unregisters it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(videoCallReceiver, new IntentFilter("DISMISS_PIP"));
        localBroadcastManager.registerReceiver(videoCallReceiver, new IntentFilter("VIDEO_CALL_STATUS"));

        // Fills displayName before any publisher is built, since the publisher name is taken from
        // it.
        populateData();

        // getChatMessages returns this same field, so the adapter and the field share one list.
        messageList = getChatMessages();
        chatMessagesAdapter = new ChatMessagesAdapter(this, messageList);
        mLayoutManager = new LinearLayoutManager(this);
        rvMessage.setLayoutManager(mLayoutManager);
        rvMessage.setAdapter(chatMessagesAdapter);

        // Marks the call as live in the app singleton; onDestroy, goToHomeScreen and the end
        // dialogs clear it.
        DAWApp.getInstance().setVideoCallOn(true);
        switchCamera.setOnClickListener(this);
        muteAudio.setOnClickListener(this);
        muteVideo.setOnClickListener(this);
        openChat.setOnClickListener(this);
        ivTooltipClose.setOnClickListener(this);
        cancelCall.setOnClickListener(this);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(JOIN_CALL_RESPONSE)) {
                joinCallResponse = (JoinCallResponse) getIntent().getExtras().getSerializable(JOIN_CALL_RESPONSE);
                // May only request a permission and return; the connect then happens from
                // onRequestPermissionsResult once both camera and audio are granted.
                checkBeforeStartingVideoCall();
                everyThingIsFine = true;
            }
            // Upload count persists per consult: reopening the same consult with 3 uploads
            // restores 3, so the limit of 10 spans relaunches, while a new consult id resets the
            // stored count to 0.
            if (getIntent().getExtras().containsKey("consult_id")) {
                consultId = (String) getIntent().getExtras().getSerializable("consult_id");
                if (consultId != null && consultId.equalsIgnoreCase(AppUtils.getStringValue(this, "CURRENT_CONSULTATION"))) {
                    documentUploadCount = AppUtils.getIntValue(this, "DOCUMENT_UPLOAD_COUNT");
                } else {
                    AppUtils.setStringValue(this, "CURRENT_CONSULTATION", consultId);
                    AppUtils.setIntValue(this, "DOCUMENT_UPLOAD_COUNT", 0);
                }
            }
            // Carries provider info for getDoctorName, the cross-border flag and the exit time
            // used by startTimer.
            if (getIntent().getExtras().containsKey("check_search_status_result")) {
                checkSearchStatusResult = (CheckSearchStatusResult) getIntent().getExtras().getSerializable("check_search_status_result");
            }
        } else {
            Log.e("quality", "whoops, something went wrong");
        }

        // In a cross-border call only a MAIN_PROVIDER stream counts as the provider arriving;
        // otherwise any incoming stream does.
        if (checkSearchStatusResult != null && checkSearchStatusResult.crossBorderConsultation) {
            isCrossBorderCall = true;
        }
        // Flag stored for other screens; onError and onSignalReceived clear it.
        AppUtils.setVideoCallInProgress(this, true);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(VideoCallActivity.this);

                closeChatFragment();
            }
        });
        // Hides the keyboard on any touch in the chat area; returning false lets the touch reach
        // child views.
        rlChat.setOnTouchListener((view, motionEvent) -> {
            KeyboardUtils.hideSoftInput(view);


            return false;
        });
        // Only non-blank text is sent; the message is not added to messageList here, since
        // onSignalReceived adds entries, including those whose alias matches the current user.
        ivSendChat.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(chatFragmentEditText.getText().toString().trim())) {
                // Scrolls to the position one past the current last item before the new entry
                // arrives.
                mLayoutManager.scrollToPosition(messageList.size());
                String time = getCurrentTimeInString();
                sendMessage(new ChatMessageStruct(chatFragmentEditText.getText().toString().trim(), time, true, displayName));
                chatFragmentEditText.setText(null);
                showActionBar();
            }
        });
        setKeyboardListener();
        rvMessage.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                KeyboardUtils.hideSoftInput(VideoCallActivity.this);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // The comparison must run before the cached id is overwritten on the next line; matching
        // ids mean this consult was already open.
        isRejoining = consultId.equals(cachedConsultationDetail.getLatestConsultID());
        cachedConsultationDetail.setLatestConsultID(consultId);
        // On a rejoin where the provider had already joined, the cancel button is disabled
        // straight away.
        if (isRejoining && joinCallResponse != null) {
            if ("YES".equalsIgnoreCase(joinCallResponse.providerJoinedCallStatus)) {
                setCallButtonDisabled();
            }
        }
        // Stream state is only reset for a new consult, so a rejoin keeps the knowledge that the
        // provider stream arrived, which startTimer and the cancel button check.
        if (!isRejoining) {
            cachedConsultationDetail.setStreamReceived(false);
        }
        // An empty string rather than null keeps the equalsIgnoreCase call in onClick from failing
        // when there is no join response.
        if (joinCallResponse != null) {
            cachedConsultationDetail.setProviderJoinedCallStatus(joinCallResponse.providerJoinedCallStatus);
        } else {
            cachedConsultationDetail.setProviderJoinedCallStatus("");
        }
        updateJoiningText();

    }

    /**
     * Rejoins show the refreshing text, first joins the waiting text; onConnected calls it again.
     */
    private void updateJoiningText() {
        if (isRejoining) {
            loadingtext.setText(R.string.refreshing_the_call);
        } else {
            loadingtext.setText(R.string.video_call_waiting);
        }
    }

    /**
     * Wraps the base context so resources resolve in the locale chosen by LocaleManager.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * Epoch seconds of the first video stats callback; 0 means the 30-second test clock has not
     * started.
     */
    private long mStartTestTime = 0;

    /**
     * Video stats state: mVideoBw and mVideoPLRatio are the last window's results, and the mPrev
     * fields mark the window start, with a zero timestamp meaning no baseline yet.
     */
    private long mVideoBw = 0;
    private double mVideoPLRatio = 0;
    private long mPrevVideoPacketsLost = 0;
    private long mPrevVideoPacketsSent = 0;
    private double mPrevVideoTimestamp = 0;
    private long mPrevVideoBytes = 0;

    /**
     * Measures the publisher's video in windows of at least TIME_WINDOW seconds. Example: baseline
     * at 100.0 s with 50,000 bytes; at 105.0 s with 237,500 bytes the duration is 5, so bandwidth
     * is 187,500 × 8 / 5 = 300,000 bps. If lost went 10 to 40 and sent 1,000 to 1,570, the ratio
     * is 30 / (30 + 570) = 0.05, not above the lag threshold.
     */
    private void checkVideoStats(PublisherKit.PublisherVideoStats[] videoStats) {
        if (videoStats.length > 0) {
            PublisherKit.PublisherVideoStats pvStats = videoStats[0];

            // Calculate video stats
            double timestamp_s = pvStats.timeStamp / 1000.0;
            // The first callback only records a baseline; its duration works out to 0, so nothing
            // else runs.
            if (mPrevVideoTimestamp == 0) {
                mPrevVideoTimestamp = timestamp_s;
                mPrevVideoBytes = pvStats.videoBytesSent;
            }
            // Seconds since the window start; callbacks under TIME_WINDOW leave all state
            // untouched.
            double duration = (timestamp_s - mPrevVideoTimestamp);
            if (duration >= TIME_WINDOW) {
                if (pvStats.videoPacketsLost > 0) {
                    Log.e("quality pl", "" + pvStats.videoPacketsLost);
                }

                // No previous sent count means this is the first full window, so the loss ratio
                // keeps its old value (0 after resetStats).
                if (mPrevVideoPacketsSent != 0) {
                    long videoPacketsLostDuration = pvStats.videoPacketsLost - mPrevVideoPacketsLost;
                    long videoPacketsSentDuration = pvStats.videoPacketsSent - mPrevVideoPacketsSent;

                    long packets = videoPacketsLostDuration + videoPacketsSentDuration;
                    // Guards against dividing by zero when no packets moved in the window.
                    if (packets > 0) {
                        mVideoPLRatio = (double) videoPacketsLostDuration / packets;
                    }
                }
                mPrevVideoPacketsLost = pvStats.videoPacketsLost;
                mPrevVideoPacketsSent = pvStats.videoPacketsSent;

                // The byte delta times 8 is a long before division by the double duration, giving
                // bits per second truncated on the next line.
                double videoBw = ((pvStats.videoBytesSent - mPrevVideoBytes) * 8) / (timestamp_s - mPrevVideoTimestamp);
                mVideoBw = (long) videoBw;

                mPrevVideoTimestamp = timestamp_s;
                mPrevVideoBytes = pvStats.videoBytesSent;
                Log.i(TAG, "Video bandwidth (bps): " + mVideoBw + " Video Bytes sent: " + pvStats.videoBytesSent + " Video packet lost: " + pvStats.videoPacketsLost + " Video packet loss ratio: " + mVideoPLRatio);
                addToLog(timeFormat.format(timestamp_s * 1000) + ": " + getQualityLogText() + " bits: " + pvStats.videoBytesSent + " bps:" + mVideoBw + " plc:" + pvStats.videoPacketsLost + " plr:" + String.format("%.02f", mVideoPLRatio));
                // Rolling window: with five samples held, index 0 is removed before the new sample
                // is added.
                if (listOfBW.size() == SAMPLING) {

                    listOfBW.remove(0);
                }
                listOfBW.add(mVideoBw);

                // Loss above 5% is logged and tracked as lag; the tooltip appears only in auto
                // mode already at LOW, where no lower level exists.
                if (mVideoPLRatio > 0.05) {
                    addToLog("Video lag observed: " + String.format("%.02f", mVideoPLRatio));
                    trackMixPanel("videolag", "videoCallQuality", "result");

                    if (isQualitySetToAuto && quality == PreCallTestActivity.Quality.LOW) {
                        showTooltipMessage(getString(R.string.internet_unstable_msg_auto_low));
                    }
                }
            }
        }
    }

    /**
     * Log label for the last measured bandwidth relative to the current target level.
     */
    private String getQualityLogText() {
        return getRelativeQuality(mVideoBw).name();
    }

    /**
     * Labels bandwidth against the current target: at MEDIUM 400,000 bps reads HIGH, 200,000
     * MEDIUM and 100,000 LOW; at HIGH 200,000 reads MEDIUM; at LOW exactly 150,000 stays LOW
     * because the test is strict. UNKNOWN is logged as skipped and returned unchanged.
     */
    private PreCallTestActivity.Quality getRelativeQuality(long videoBw) {
        PreCallTestActivity.Quality atRel = quality;
        if (quality == PreCallTestActivity.Quality.HIGH) {
            if (videoBw < 150000)
                atRel = PreCallTestActivity.Quality.LOW;
            else if (videoBw < 250000) {
                atRel = PreCallTestActivity.Quality.MEDIUM;
            }

        } else if (quality == PreCallTestActivity.Quality.MEDIUM) {
            if (videoBw > 350000) {
                atRel = PreCallTestActivity.Quality.HIGH;
            } else if (videoBw < 150000) {
                atRel = PreCallTestActivity.Quality.LOW;
            }
        } else if (quality == PreCallTestActivity.Quality.LOW) {
            if (videoBw > 150000) {
                atRel = PreCallTestActivity.Quality.MEDIUM;
            }
        } else {
            Log.i("quality check", "skipped");
        }

        return atRel;

    }

    /**
     * Takes the middle entry of listOfBW in its stored arrival order, averaging the two middle
     * entries for an even count; a full five-entry window yields the third sample.
     */
    private void checkVideoQuality() {
        long at;
        if (listOfBW.size() < SAMPLING) return;
        // Even sizes average indices size/2 and size/2 - 1; for 4 entries that is indices 2 and 1.
        if (listOfBW.size() % 2 == 0) {
            // Get the average of the two middle numbers
            at = listOfBW.get(listOfBW.size() / 2);
            long at1 = listOfBW.get((listOfBW.size() / 2 - 1));
            at = (at + at1) / 2;
        } else {
            // Get the middle number
            at = listOfBW.get((listOfBW.size() / 2));
        }
    }

    /**
     * Rolling video bandwidth samples, filled by checkVideoStats, cleared by resetStats and read
     * by checkVideoQuality.
     */
    private final List<Long> listOfBW = new ArrayList<>();
    /**
     * Audio counterparts of the video state; mPrevAudioPacketsRcvd holds the audioPacketsSent
     * count from the last window.
     */
    private double mAudioPLRatio = 0;
    private long mAudioBw = 0;
    private long mPrevAudioPacketsLost = 0;
    private long mPrevAudioPacketsRcvd = 0;
    private double mPrevAudioTimestamp = 0;
    private long mPrevAudioBytes = 0;

    /**
     * Same windowed arithmetic as checkVideoStats for audio: 2,500 bytes sent over 5 s gives 2,500
     * × 8 / 5 = 4,000 bps.
     */
    private void checkAudioStats(PublisherKit.PublisherAudioStats[] audioStats) {

        if (audioStats.length == 0) {
            return;
        }
        PublisherKit.PublisherAudioStats paStats = audioStats[0];

        double timestamp_s = paStats.timeStamp / 1000.0;
        // First callback records the baseline and does nothing else.
        if (mPrevAudioTimestamp == 0) {
            mPrevAudioTimestamp = timestamp_s;
            mPrevAudioBytes = paStats.audioBytesSent;
        }

        double duration = (timestamp_s - mPrevAudioTimestamp);

        // Nothing is measured until at least TIME_WINDOW seconds have passed since the baseline.
        if (duration >= TIME_WINDOW) {
            if (mPrevAudioPacketsRcvd != 0) {
                long audioPacketsLostDuration = paStats.audioPacketsLost - mPrevAudioPacketsLost;
                long audioPacketsRcvdDuration = paStats.audioPacketsSent - mPrevAudioPacketsRcvd;

                long packets = audioPacketsLostDuration + audioPacketsRcvdDuration;
                if (packets > 0) {
                    mAudioPLRatio = (double) audioPacketsLostDuration / packets;
                }
            }
            mPrevAudioPacketsLost = paStats.audioPacketsLost;
            mPrevAudioPacketsRcvd = paStats.audioPacketsSent;

            // Bits per second over the window, truncated to a long.
            double aBw = ((paStats.audioBytesSent - mPrevAudioBytes) * 8) / (timestamp_s - mPrevAudioTimestamp);
            mAudioBw = (long) aBw;

            mPrevAudioTimestamp = timestamp_s;
            mPrevAudioBytes = paStats.audioBytesSent;
            Log.i(TAG, "Audio bandwidth (bps): " + mAudioBw + " Audio Bytes received: " + paStats.audioBytesSent + " Audio packet lost: " + paStats.audioPacketsLost + " Audio packet loss ratio: " + mAudioPLRatio);
            addToLog(timeFormat.format(timestamp_s * 1000) + ": Audio  bits: " + paStats.audioBytesSent + " bps:" + mAudioBw + " plc:" + paStats.audioPacketsLost + " plr:" + String.format("%.02f", mAudioPLRatio));
            // Audio loss above 5% is logged and tracked but, unlike video, never raises a tooltip.
            if (mAudioPLRatio > 0.05) {
                addToLog("Audio lag observed: " + String.format("%.02f", mAudioPLRatio));
                trackMixPanel("audiolag", "videoCallQuality", "result");
            }
        }
    }

    /**
     * Only writes to the log; no dialog is shown.
     */
    private void showAlert(String title, String msg) {
        Log.i(title, msg);
    }

    /**
     * Last status routed by goToHome and when, used to drop repeats.
     */
    private String lastStatus;
    private long lastTime = 0;

    /**
     * Status signals and local broadcasts can both report the same event, so the same status
     * within 2 seconds is ignored: CONSULT_VOID_PAGE at t and again at t + 1.5 s opens home once,
     * while a different status passes at once.
     */
    private void goToHome(String status, String consultId) {
        if (System.currentTimeMillis() - lastTime < 2000 && status.equalsIgnoreCase(lastStatus)) return;
        lastStatus = status;
        lastTime = System.currentTimeMillis();
        Intent homePage = new Intent(this, HomeScreenActivity.class);
        // Clearing the task makes the home screen the only activity, and finish ends this one
        // explicitly.
        homePage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        homePage.putExtra("CALL_STATUS", status);
        homePage.putExtra("CALL_INPUT", consultId);
        startActivity(homePage);
        finish();
    }

    /**
     * Hides both the support action bar, if one exists, and the status bar.
     */
    private void hideActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ScreenUtils.hideStatusBar(VideoCallActivity.this);

    }

    /**
     * Only touches the action bar, leaving the status bar as is; called after each sent chat
     * message.
     */
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Requests one permission at a time, camera before audio; each result re-enters here, so a
     * full grant runs camera request, audio request, then initializeVideoCall.
     */
    private void checkBeforeStartingVideoCall() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            DAHelper.trackMixpanel("videoCallCameraPermission", "VideoCallScreen");
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestAudioPermission();
            DAHelper.trackMixpanel("videoCallAudioPermission", "VideoCallScreen");
        } else if (joinCallResponse != null) {
            initializeVideoCall();
        } else {
            DAHelper.trackMixpanel("videoCallResponseEmpty", "VideoCallScreen");
        }
    }

    /**
     * Installs a CustomAudioDevice when none is set, or unmutes the existing one, before the
     * Session is built, then connects with the token and stamps the connect time for onConnected.
     */
    private void initializeVideoCall() {
        DAHelper.trackMixpanel("videoCallScreenLaunched", "VideoCallScreen");
        CustomAudioDevice customAudioDevice;
        // The audio device is process-wide, so a later call reuses the device set earlier and only
        // clears its renderer mute.
        BaseAudioDevice baseAudioDevice = AudioDeviceManager.getAudioDevice();
        if (baseAudioDevice == null) {
            customAudioDevice = new CustomAudioDevice(this);
            customAudioDevice.setRendererMute(false);
            AudioDeviceManager.setAudioDevice(customAudioDevice);
        } else if (baseAudioDevice instanceof CustomAudioDevice) {
            ((CustomAudioDevice) AudioDeviceManager.getAudioDevice()).setRendererMute(false);
        }
        // The session listeners are set before connect so onConnected and signals reach this
        // activity.
        session = new Session.Builder(VideoCallActivity.this, joinCallResponse.apiKey, joinCallResponse.sessionId).build();
        sessionID = joinCallResponse.sessionId;
        session.setSessionListener(VideoCallActivity.this);
        session.setSignalListener(VideoCallActivity.this);
        session.connect(joinCallResponse.token);
        timeSessionConnectedInMillis = Calendar.getInstance().getTime().getTime();
        DAHelper.trackMixpanel("videoCallInitialized", "VideoCallScreen");
    }

    /**
     * One chat row: sentByUser is true when the sender alias matched the current Firebase uid, and
     * time is an HH:mm string.
     */
    public static class ChatMessageStruct {
        public String getTime() {
            return time;
        }

        String time;
        String message;

        public void setTime(String time) {
            this.time = time;
        }

        public String getMessage() {
            return message;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderName() {
            return senderName;
        }

        public boolean isSentByUser() {
            return sentByUser;
        }

        boolean sentByUser;
        String senderName;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSentByUser(boolean sentByUser) {
            this.sentByUser = sentByUser;
        }

        /**
         * Fills every field at once; setters exist for later edits.
         */
        public ChatMessageStruct(String message, String time, boolean sentByUser, String senderName) {
            this.message = message;
            this.time = time;
            this.sentByUser = sentByUser;
            this.senderName = senderName;
        }
    }

    /**
     * Maps quality to capture settings (HIGH 30 fps high, MEDIUM 15 fps medium, LOW or UNKNOWN 7
     * fps low), names the publisher with a JSON string such as
     * {"name":"Ana","role":"…","userId":"…"}, restores the saved mute, video and camera state,
     * then publishes and adds its view.
     */
    private void startPublisherPreview() {
        Publisher.CameraCaptureFrameRate frameRate = Publisher.CameraCaptureFrameRate.FPS_30;
        Publisher.CameraCaptureResolution captureResolution = Publisher.CameraCaptureResolution.HIGH;
        // The defaults above already equal the HIGH settings, so any other unhandled level
        // publishes at HIGH.
        if (quality == PreCallTestActivity.Quality.HIGH) {
            frameRate = Publisher.CameraCaptureFrameRate.FPS_30;
            captureResolution = Publisher.CameraCaptureResolution.HIGH;
        } else if (quality == PreCallTestActivity.Quality.MEDIUM) {
            frameRate = Publisher.CameraCaptureFrameRate.FPS_15;
            captureResolution = Publisher.CameraCaptureResolution.MEDIUM;
        } else if (quality == PreCallTestActivity.Quality.LOW || quality == PreCallTestActivity.Quality.UNKNOWN) {
            frameRate = Publisher.CameraCaptureFrameRate.FPS_7;
            captureResolution = Publisher.CameraCaptureResolution.LOW;
        }

        // Remote clients parse this name the way onStreamReceived does here, reading name, role
        // and optionally userId.
        JSONObject publisherName = new JSONObject();
        try {
            publisherName.put("name", displayName);
            // A missing status result or cross-border data raises inside this try, is printed and
            // leaves only the name in the JSON.
            if (checkSearchStatusResult.crossBorderConsultation) {
                isCrossBorderCall = true;
                publisherName.put("role", checkSearchStatusResult.crossBorderData.getRole());
                // A user id of 0 is treated as absent and omitted.
                if (checkSearchStatusResult.crossBorderData.getPatientInfo().getUserId() != 0) {
                    publisherName.put("userId", String.valueOf(checkSearchStatusResult.crossBorderData.getPatientInfo().getUserId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        publisher = new Publisher.Builder(VideoCallActivity.this).resolution(captureResolution).name(publisherName.toString()).
                frameRate(frameRate).build();
        publisher.setPublisherListener(this);
        // isNotMute and isVideoOn start true and are refreshed from the old publisher by
        // setNetworkQuality, so a rebuild keeps the user's choices.
        publisher.setPublishAudio(isNotMute);
        publisher.setAudioLevelListener((publisherKit, audioLevelForStream) -> {
            if (audioLevelForStream > 0.5) {
                addToLog("Publisher audio level: " + (int) (audioLevelForStream * 100));
            }
        });

        publisher.setPublishVideo(isVideoOn);
        // -100 means no camera id was captured yet, so the device default camera is kept.
        if (cameraID != -100) {
            publisher.setCameraId(cameraID);
        }
        // Scale to fill the container, cropping rather than letterboxing.
        publisher.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        // Resetting before the stats listeners attach makes the new publisher's first callback a
        // fresh baseline.
        resetStats();
        publisher.setVideoStatsListener(vsListener);
        publisher.setAudioStatsListener(asListener);
        // The session must already be connected; this method is only reached from onConnected and
        // setNetworkQuality.
        session.publish(publisher);
        mPublisherViewContainer.addView(publisher.getView());
        // The GL surface is placed on top so the small self-view draws above subscriber surfaces,
        // except while chat is open.
        if (!isChatOpen) {
            if (publisher.getView() instanceof GLSurfaceView) {
                ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
            }
        }
    }

    private void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSIONS_REQUEST_RECORD_AUDIO);
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
    }

    /**
     * Logs granted or denied by array length only, then dispatches by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A non-empty result array is logged as granted even when the entry is a denial.
        if (grantResults.length > 0)
            Log.i(TAG, "PERMISSION GRANTED");
        else Log.i(TAG, "Permission Denied");
        switch (requestCode) {
            // Storage request: only an empty result array, meaning the dialog was cancelled,
            // brings up the settings snackbar.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0) {
                    askforFilePermission();
                }
                break;
            // Camera and audio results re-run the call setup check, which asks for the next
            // missing permission or connects.
            case PERMISSIONS_REQUEST_CAMERA:
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                checkBeforeStartingVideoCall();
                break;

        }
    }


    /**
     * Starts from the Firebase display name; stored user JSON, if any, is parsed into a DAUser
     * whose full name wins, and without stored data the details are fetched and this method runs
     * again from the callback.
     */
    private void populateData() {
        String user = AppUtils.getUserData(this);
        // Start from the Firebase display name
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            displayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        }
        // Use the locally stored user data, or fetch it from the server if there is none
        if (user != null) {
            try {
                JsonObject instanceResponseObject = new JsonParser().parse(user).getAsJsonObject();
                DAUser daUser = new Gson().fromJson(instanceResponseObject, DAUser.class);
                updateNameForUser(daUser);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getUserDetails();
        }
    }


    /**
     * Joins first and last name and trims: "Ana" with a null last name gives "Ana"; if both are
     * null the trimmed result is empty and displayName is left as it was.
     */
    private void updateNameForUser(DAUser daUser) {
        if (daUser != null) {
            String value = daUser.firstName != null ? daUser.firstName : "";
            value += " " + (daUser.lastName != null ? daUser.lastName : "");
            value = value.trim();
            if (!value.isEmpty()) {
                displayName = value;
            }
        }
    }

    /**
     * Fetches user details with the Firebase token; success stores the JSON, re-runs populateData
     * and records the profile state, and a 401 triggers a token refresh without retrying.
     */
    private void getUserDetails() {
        String fbToken = AppUtils.getFirebaseAppToken(VideoCallActivity.this);
        HashMap<String, String> parameters = new HashMap<>();
        NetworkClient.API.getDetails(fbToken, parameters, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                if (object != null) {
                    AppUtils.saveUserData(VideoCallActivity.this, object.toString());
                    populateData();
                    DAUser daUser = new Gson().fromJson(object, DAUser.class);
                    if (daUser != null) {

                        updateNameForUser(daUser);
                        // Profile state precedence: fully updated gives YES, else marketplace-only
                        // gives PARTIAL, else NO.
                        if (daUser.profileUpdated) {
                            DAWApp.getInstance().setProfileUpdated("YES");
                        } else if (daUser.profileUpdatedForMarketplace) {
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        } else {
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a 401 is acted on; other failures leave displayName as it was.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {

                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }


    public void showToast(String s) {
        DialogUtils.showErrorMessage(VideoCallActivity.this, s);
    }

    /**
     * Clears the live-call flag and opens home with the consult id under CONSULT_RATING_PAGE, then
     * finishes this activity.
     */
    private void goToHomeScreen() {
        DAWApp.getInstance().setVideoCallOn(false);
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CONSULT_RATING_PAGE", consultId);
        startActivity(intent);
        finish();
    }


    /**
     * Called once the session connects: publishes, refreshes the waiting text and reports the join
     * duration.
     */
    @Override
    public void onConnected(Session session) {
        DAHelper.trackMixpanel("videoCallSessionConnected", "VideoCallScreen");
        startPublisherPreview();
        updateJoiningText();
        Date date = Calendar.getInstance().getTime();
        // Example: connect called at 10,000 ms and connected at 12,350 ms gives 2,350 ms, sent as
        // a string.
        timeConnectedInMillis = date.getTime() - timeSessionConnectedInMillis;
        trackMixPanelForConnection(String.valueOf(timeConnectedInMillis), "videoJoinCallConnection", "callConnectionDuration");

    }

    /**
     * Forwards each publisher audio stats batch to checkAudioStats.
     */
    private PublisherKit.AudioStatsListener asListener = (publisherKit, pvStats) -> {
        checkAudioStats(pvStats);
    };

    /**
     * Starts the test clock on the first video callback, measures every callback, and after
     * TIME_VIDEO_TEST seconds also runs checkVideoQuality.
     */
    PublisherKit.VideoStatsListener vsListener = (publisherKit, pvStats) -> {
        // System time in whole seconds; 0 means not started, and resetStats sets it back to 0.
        if (mStartTestTime == 0) {
            mStartTestTime = System.currentTimeMillis() / 1000;
        }
        Log.i("quality vstats", "" + System.currentTimeMillis());
        checkVideoStats(pvStats);

        // Seconds since the first callback, e.g. 31 once 31 seconds have passed, which passes the
        // strict > 30 test.
        long testDuration = System.currentTimeMillis() / 1000 - mStartTestTime;
        if (testDuration > TIME_VIDEO_TEST) {
            checkVideoQuality();
        }
    };


    /**
     * Zeroes every windowed value so the next callback of a new publisher starts a fresh baseline
     * and the 30-second clock restarts.
     */
    void resetStats() {
        mStartTestTime = 0;
        listOfBW.clear();

        mAudioPLRatio = 0;
        mAudioBw = 0;
        mPrevAudioPacketsLost = 0;
        mPrevAudioPacketsRcvd = 0;
        mPrevAudioTimestamp = 0;
        mPrevAudioBytes = 0;

        mVideoPLRatio = 0;
        mVideoBw = 0;
        mPrevVideoPacketsLost = 0;
        mPrevVideoPacketsSent = 0;
        mPrevVideoTimestamp = 0;
        mPrevVideoBytes = 0;
    }

    /**
     * Ignores a request for the current level; in auto mode or when manual it saves the new level,
     * rebuilds the publisher and reapplies subscriber preferences, otherwise it only records the
     * level and warns when the new ordinal is lower.
     */
    private void setNetworkQuality(PreCallTestActivity.Quality qu, boolean manual) {
        Log.i("quality check", qu.name());
        // Comparing ordinals means UNKNOWN is only skipped when the current level is also UNKNOWN.
        if (qu.ordinal() == quality.ordinal()) {
            Log.i("setNetworkQuality", "skipped as same");
            return;
        }
        // A rebuild is needed because capture resolution and frame rate are fixed when the
        // Publisher is built.
        if (isQualitySetToAuto || manual) {
            addToLog("applying quality change: " + quality.name() + "->" + qu.name());
            changeQuality(qu);
            if (publisher != null) {
                // Captures audio, video and camera state before unpublishing so
                // startPublisherPreview can restore them.
                isNotMute = publisher.getPublishAudio();
                isVideoOn = publisher.getPublishVideo();
                cameraID = publisher.getCameraId();

                session.unpublish(publisher);
                mPublisherViewContainer.removeView(publisher.getView());
                publisher = null;
            }
            addToLog("pub isNotMute:" + isNotMute + ", isVideoOn:" + isVideoOn);
            startPublisherPreview();
            // Existing subscribers are updated in place; only the publisher is rebuilt.
            for (Subscriber subscriber : subscribers) {
                setQualityToSubscriber(subscriber);
            }
        } else {
            // Without auto mode a non-manual change only records the new level and may show a
            // tooltip; the publisher keeps its capture settings.
            addToLog("manual quality available: " + quality.name() + "->" + qu.name());
            if (quality.ordinal() > qu.ordinal()) {
                showTooltipMessage(getString(R.string.internet_unstable_msg_video_call));
            }
            changeQuality(qu);
        }

    }

    /**
     * Writes to logcat and the on-screen stats view; a non-empty message is preceded by a newline.
     */
    private void addToLog(String msg) {
        Log.i("userLog", msg);
        // An empty message appends nothing, not even a newline.
        if (!msg.isEmpty()) {
            tvStats.append("\n");
        }
        tvStats.append(msg);
    }

    /**
     * Sets the level and persists it with a timestamp and whether auto mode was on.
     */
    private void changeQuality(PreCallTestActivity.Quality qu) {
        quality = qu;
        CallQuality callQuality = new CallQuality();
        callQuality.setQuality(qu);
        callQuality.setUpdatedAt(System.currentTimeMillis());
        // The source reflects the flag at save time; manual spinner changes set it false first, so
        // they save as manual.
        callQuality.setSource(isQualitySetToAuto ? "auto" : "manual");
        AppUtils.saveCallQuality(this, callQuality);
    }

    /**
     * The tooltip dot doubles as a guard: while visible, new messages are dropped, and only
     * closing the tooltip or opening settings hides it.
     */
    private void showTooltipMessage(String msg) {
        // The card hides itself after 10 seconds but the dot stays, so later messages stay
        // suppressed until the user dismisses it.
        if (viewTooltipDot.getVisibility() != View.VISIBLE) {

            cvTooltip.setVisibility(View.VISIBLE);
            viewTooltipDot.setVisibility(View.VISIBLE);
            tvTooltip.setText(msg);
            Handler handler = new Handler();
            // 10,000 ms auto-hide of the card only.
            handler.postDelayed(() -> cvTooltip.setVisibility(View.GONE), 10000);
        }
    }

    /**
     * Asks the subscriber for a size and frame rate matching quality: HIGH 480 by 640 at 30 fps,
     * MEDIUM 240 by 426 at 15, LOW or UNKNOWN 120 by 213 at 7.
     */
    private void setQualityToSubscriber(Subscriber subscriber) {
        if (quality == PreCallTestActivity.Quality.HIGH) {
            subscriber.setPreferredResolution(new VideoUtils.Size(480, 640));
            subscriber.setPreferredFrameRate(30);
        } else if (quality == PreCallTestActivity.Quality.MEDIUM) {
            subscriber.setPreferredResolution(new VideoUtils.Size(240, 426));
            subscriber.setPreferredFrameRate(15);
        } else if (quality == PreCallTestActivity.Quality.LOW || quality == PreCallTestActivity.Quality.UNKNOWN) {
            subscriber.setPreferredResolution(new VideoUtils.Size(120, 213));
            subscriber.setPreferredFrameRate(7);
        }
    }

    /**
     * Unpublishes and removes the self-view; also called directly by the end dialogs with the
     * session field.
     */
    @Override
    public void onDisconnected(Session session) {

        if (publisher != null) {
            session.unpublish(publisher);
            mPublisherViewContainer.removeView(publisher.getView());
            publisher = null;
        }
    }

    /**
     * Unsubscribes every subscriber, unpublishes, then disconnects; a null session, as when the
     * call never started, returns at once.
     */
    private void disconnectSession() {
        if (session == null) {
            return;
        }

        // The subscriber lists are not cleared here; the session ends right after.
        if (subscribers.size() > 0) {
            for (Subscriber subscriber : subscribers) {
                if (subscriber != null) {
                    session.unsubscribe(subscriber);
                }
            }
        }

        if (publisher != null) {
            session.unpublish(publisher);
            mPublisherViewContainer.removeView(publisher.getView());
            publisher = null;
        }
        // Disconnect comes last so unsubscribe and unpublish run on a live session.
        session.disconnect();
    }

    /**
     * Cancels any toast, marks the app paused for TimerTask, stops the countdown and pauses the
     * session.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (toast != null) {
            toast.cancel();
        }
        // TimerTask.run checks this flag and skips exiting while the app is in the background.
        appPaused = true;
        stopTimer();
        // Pause errors are printed and ignored so onStop always completes.
        if (session != null) {
            try {
                session.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set when the provider's stream arrives; stops the exit countdown and makes its onFinish do
     * nothing.
     */
    private boolean streamReceived;

    /**
     * Subscribes to a new remote stream, tracks it in the list and stream map, inflates a tile
     * whose id is taken from the resource array by position and whose tag is the stream, labels it
     * from the stream name, then relayouts the grid.
     */
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        // Outside cross-border calls any remote stream counts as the provider: the countdown stops
        // and cancel is disabled.
        if (!isCrossBorderCall) {
            streamReceived = true;
            cachedConsultationDetail.setStreamReceived(true);
            stopTimer();
            setCallButtonDisabled();

        }

        streamDropped = false;
        DAHelper.trackMixpanel("videoCallStreamReceived", "VideoCallScreen");
        // Each stream gets its own subscriber with fill scaling and the current quality
        // preferences.
        Subscriber mSubscriber = new Subscriber.Builder(this, stream).build();
        mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        setQualityToSubscriber(mSubscriber);
        mSubscriber.setAudioLevelListener((subscriberKit, audioLevelForStream) -> {
            if (audioLevelForStream > 0.5) {
                addToLog("Subscriber audio level: " + (int) (audioLevelForStream * 100));
            }
        });
        // Subscription starts before the tile is built; the view is added to the tile just below.
        session.subscribe(mSubscriber);
        subscribers.add(mSubscriber);
        subscriberStreams.put(stream, mSubscriber);
        // Ids come from the subscriber_view_ids array by index, so the nth subscriber uses the nth
        // id; calculateLayout and onStreamDropped rely on this mapping.
        int subscribedResId = getResIdForSubscriberIndex(subscribers.size() - 1);
        ConstraintLayout subsView = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.subscriber_view, container, false);
        subsView.setId(subscribedResId);
        // The stream tag lets onStreamDropped find this tile later.
        subsView.setTag(mSubscriber.getStream());
        AppCompatTextView subName = subsView.findViewById(R.id.sub_name_tv);

        FrameLayout subVew = subsView.findViewById(R.id.sub_view);
        AppCompatTextView subMsg = subsView.findViewById(R.id.sub_message);
        subVew.addView(mSubscriber.getView());
        // A name is shown verbatim unless it looks like a JSON object; JSON names are parsed
        // below.
        String streamName = mSubscriber.getStream().getName().trim();
        if (streamName.isEmpty()) {
            subName.setText("");
        } else {
            // Example: {"name":"Sam","role":"translator"} shows "Sam (Translator)"; a role
            // matching no enum entry shows just "Sam"; JSON without name shows nothing.
            if (streamName.startsWith("{") && streamName.endsWith("}")) {
                try {
                    JSONObject jsonObject = new JSONObject(streamName);
                    if (jsonObject.has("name") && jsonObject.has("role")) {
                        String strRole = jsonObject.getString("role");
                        String role;

                        // Roles are matched case-insensitively against the Role enum names.
                        if (Role.ADVISOR.name().equalsIgnoreCase(strRole)) {
                            role = "Advisor";
                        } else if (Role.PATIENT.name().equalsIgnoreCase(strRole)) {
                            role = "Patient";
                        } else if (Role.MAIN_PROVIDER.name().equalsIgnoreCase(strRole)) {
                            // In every call, a MAIN_PROVIDER stream marks the provider as arrived,
                            // which is how cross-border calls stop the countdown.
                            streamReceived = true;
                            cachedConsultationDetail.setStreamReceived(true);
                            stopTimer();
                            setCallButtonDisabled();
                            role = "Primary Doctor";
                        } else if (Role.TRANSLATOR.name().equalsIgnoreCase(strRole)) {
                            role = "Translator";
                        } else {
                            role = "";
                        }


                        if (role.isEmpty()) {
                            subName.setText(jsonObject.getString("name"));
                        } else {
                            subName.setText(String.format("%s (%s)", jsonObject.getString("name"), role));
                        }
                    } else if (jsonObject.has("name")) {
                        subName.setText(jsonObject.getString("name"));
                    } else {
                        subName.setText("");
                    }

                } catch (JSONException e) {
                    Log.e("ERR", "" + e.getMessage());
                }
            } else {
                subName.setText(streamName);
            }

        }

        // Clip both the tile and the video frame to their outlines on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subsView.setClipToOutline(true);
            subVew.setClipToOutline(true);
        }
        addToLog("sub added " + "audio:" + mSubscriber.getStream().hasAudio() + ", video:" + mSubscriber.getStream().hasVideo());

        // The grey message over a tile tracks the subscriber's video: shown with a reason when
        // video is disabled or warned, hidden when frames arrive or video returns.
        mSubscriber.setSubscriberListener(new SubscriberKit.SubscriberListener() {
            @Override
            public void onConnected(SubscriberKit subscriberKit) {
                subscriberKit.setVideoListener(new SubscriberKit.VideoListener() {
                    @Override
                    public void onVideoDataReceived(SubscriberKit subscriberKit) {
                        subMsg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onVideoDisabled(SubscriberKit subscriberKit, String s) {
                        subMsg.setText(R.string.video_disabled);
                        subMsg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onVideoEnabled(SubscriberKit subscriberKit, String s) {
                        subMsg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onVideoDisableWarning(SubscriberKit subscriberKit) {
                        subMsg.setText(R.string.subscriber_video_disable_warning);
                        subMsg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
                        subMsg.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onDisconnected(SubscriberKit subscriberKit) {

            }

            @Override
            public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {

            }
        });
        // The tile must be in the container before calculateLayout applies constraints by id.
        container.addView(subsView);

        // Reflows all tiles for the new subscriber count.
        calculateLayout();
        // The self-view becomes draggable once at least one remote tile is shown.
        mPublisherViewContainer.setOnTouchListener(this);
        // Repeats the cross-border rule: non-cross-border calls disable cancel on any stream.
        if (!isCrossBorderCall) {
            setCallButtonDisabled();
        }
        AppUtils.setVideoCallInProgress(this, true);
    }

    /**
     * Drags the self-view: DOWN stores the finger offset, MOVE clamps the view near the container
     * edges, and DOWN, MOVE and UP are consumed.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Offset between view origin and finger so the view does not jump under the finger.
            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                lastAction = MotionEvent.ACTION_DOWN;
                break;

            // Horizontal clamp example with container width 1080 and view width 300: raw x 200 is
            // under 0 + 300, so x becomes 40; raw x 900 gives 900 + 300 > 1080, so x becomes 1080
            // - 300 - 20 = 760; raw x 500 moves freely to 500 + dX.
            case MotionEvent.ACTION_MOVE:

                // Left and top edges snap to 40 px in from the container origin.
                if (event.getRawX() < (container.getX() + view.getWidth())) {
                    view.setX(container.getX() + 40);
                } else if (event.getRawX() + view.getWidth() > container.getWidth()) {
                    view.setX(container.getWidth() - view.getWidth() - 20);
                } else view.setX(event.getRawX() + dX);
                // Vertical clamp: near the top snaps to 40 px down, and past the container height
                // snaps to height minus view height minus 20.
                if (event.getRawY() < (container.getY() + view.getHeight())) {
                    view.setY(container.getY() + 40);
                } else if (event.getRawY() > container.getHeight()) {
                    view.setY(container.getHeight() - view.getHeight() - 20);
                } else view.setY(event.getRawY() + dY);

                Log.i("rowy" + event.getRawY(), "viewy" + view.getY());
                lastAction = MotionEvent.ACTION_MOVE;
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        // Returning true keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Finger-to-view offsets stored on ACTION_DOWN.
     */
    private float dX, dY;
    /**
     * Last handled action; written on DOWN and MOVE.
     */
    private int lastAction;

    /**
     * Looks up the subscriber tile id for a position; an index past the array's end yields 0.
     */
    private int getResIdForSubscriberIndex(int index) {
        TypedArray array = getResources().obtainTypedArray(R.array.subscriber_view_ids);
        int resId = array.getResourceId(index, 0);
        // The typed array is recycled on each lookup.
        array.recycle();
        return resId;
    }

    /**
     * Subscribers in arrival order; the index in this list matches the tile id index.
     */
    private final ArrayList<Subscriber> subscribers = new ArrayList<>();
    /**
     * Stream to subscriber lookup so onStreamDropped can find what to remove.
     */
    private final HashMap<Stream, Subscriber> subscriberStreams = new HashMap<>();

    /**
     * Lays tiles out by count: 1 full screen, 2 stacked halves, an even count in pairs with height
     * 1/(n/2), an odd count with a full-width first row then pairs at height 1/(n/2 + 1); then
     * applies the constraints and puts the self-view back on top.
     */
    private void calculateLayout() {
        final AtomicReference<ConstraintSetHelper> ConstraintSetHelperAtomicReference = new AtomicReference<>(
                new ConstraintSetHelper(R.id.main_container)
        );
        // The same count drives the waiting spinner: none means waiting, and after the provider
        // stream was seen the waiting text is restored.
        int size = subscribers.size();
        if (subscribers.isEmpty()) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingtext.setVisibility(View.VISIBLE);
            if (streamReceived) {
                loadingtext.setText(R.string.video_call_waiting);
            }
        } else {
            loadingProgress.setVisibility(View.INVISIBLE);
            loadingtext.setVisibility(View.INVISIBLE);

        }
        // With no subscribers every child of the container is removed.
        if (size == 0) {
            //  Remove all views from container
            container.removeAllViews();
        } else if (size == 1) {
            // Display fullscreen
            ConstraintSetHelperAtomicReference.get().layoutViewFullScreen(getResIdForSubscriberIndex(0));
        } else if (size == 2) {
            // Stack vertically
            ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                    getResIdForSubscriberIndex(0),
                    getResIdForSubscriberIndex(1)
            );
            // Two tiles: tile 0 pinned to the top, tile 1 to the bottom, both full width and half
            // height.
            ConstraintSetHelperAtomicReference.get().layoutViewWithTopBound(getResIdForSubscriberIndex(0), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewWithBottomBound(getResIdForSubscriberIndex(1), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewAllContainerWide(getResIdForSubscriberIndex(0), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewAllContainerWide(getResIdForSubscriberIndex(1), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(0), 0.5f);
            ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(1), 0.5f);

        } else if (size % 2 == 0) {
            // Float division on an int divisor: 4 tiles give 1/2 per row and 6 give 1/3.
            float viewHeight = 1f / (size / 2);
            // tweaks for initial position of view
            ConstraintSetHelperAtomicReference.get().layoutViewWithTopBound(getResIdForSubscriberIndex(0), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(0), viewHeight);
            ConstraintSetHelperAtomicReference.get().layoutViewWithTopBound(getResIdForSubscriberIndex(1), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(1), viewHeight);
            ConstraintSetHelperAtomicReference.get().layoutTwoViewsOccupyingAllRow(
                    getResIdForSubscriberIndex(0),
                    getResIdForSubscriberIndex(0)
            );
            //layout for remaining views
            for (int idx = 0; idx < size; idx += 2) {
                // The first pair is chained below tiles 0 and 1 themselves; each later pair is
                // chained below the pair two positions earlier.
                if (idx == 0) {
                    ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                            getResIdForSubscriberIndex(0),
                            getResIdForSubscriberIndex(idx)
                    );
                    ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                            getResIdForSubscriberIndex(1),
                            getResIdForSubscriberIndex(idx + 1)
                    );
                } else {
                    ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                            getResIdForSubscriberIndex(idx - 2),
                            getResIdForSubscriberIndex(idx)
                    );
                    ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                            getResIdForSubscriberIndex(idx - 1),
                            getResIdForSubscriberIndex(idx + 1)
                    );
                }

                // Each pair shares its row side by side at the computed height.
                ConstraintSetHelperAtomicReference.get().layoutTwoViewsOccupyingAllRow(
                        getResIdForSubscriberIndex(idx),
                        getResIdForSubscriberIndex(idx + 1)
                );
                ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(idx), viewHeight);
                ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(idx + 1), viewHeight);
            }

            // The last pair is pinned to the bottom so the rows fill the container.
            ConstraintSetHelperAtomicReference.get().layoutViewWithBottomBound(getResIdForSubscriberIndex(size - 2), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewWithBottomBound(getResIdForSubscriberIndex(size - 1), R.id.main_container);


        } else {
            // Odd counts reserve a row for tile 0: 3 tiles give height 1/2 and 5 give 1/3.
            float viewHeight = 1f / (size / 2 + 1);
            ConstraintSetHelperAtomicReference.get().layoutViewAllContainerWide(getResIdForSubscriberIndex(0), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewWithTopBound(getResIdForSubscriberIndex(0), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(0), viewHeight);
            // idx runs over odd positions, so idx + 1 stays within the list for an odd count: with
            // 5, pairs are (1,2) and (3,4).
            for (int idx = 1; idx < size; idx += 2) {
                if (idx == 1) {
                    ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                            getResIdForSubscriberIndex(0), getResIdForSubscriberIndex(idx)
                    );
                    ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(0), viewHeight);
                } else {
                    ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                            getResIdForSubscriberIndex(idx - 2),
                            getResIdForSubscriberIndex(idx)
                    );
                    ConstraintSetHelperAtomicReference.get().layoutViewAboveView(
                            getResIdForSubscriberIndex(idx - 1),
                            getResIdForSubscriberIndex(idx + 1)
                    );
                }

                ConstraintSetHelperAtomicReference.get().layoutTwoViewsOccupyingAllRow(
                        getResIdForSubscriberIndex(idx),
                        getResIdForSubscriberIndex(idx + 1)
                );
                ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(idx), viewHeight);
                ConstraintSetHelperAtomicReference.get().layoutViewHeightPercent(getResIdForSubscriberIndex(idx + 1), viewHeight);
            }
            ConstraintSetHelperAtomicReference.get().layoutViewWithBottomBound(getResIdForSubscriberIndex(size - 2), R.id.main_container);
            ConstraintSetHelperAtomicReference.get().layoutViewWithBottomBound(getResIdForSubscriberIndex(size - 1), R.id.main_container);


        }
        // Applies all constraints in one pass.
        ConstraintSetHelperAtomicReference.get().applyToLayout(container, true);
        // The GL self-view is pushed back on top after the relayout unless chat is open.
        if (publisher != null) {
            if (publisher.getView() != null) {
                if (publisher.getView() instanceof GLSurfaceView) {
                    if (!isChatOpen) {
                        ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
                    }
                }
            }
        }
    }

    /**
     * Set when any stream drops; goToWaitingRoomScreen then restarts the app instead of offering
     * the exit dialog.
     */
    private boolean streamDropped = false;

    /**
     * Removes the dropped stream's subscriber and tile, renumbers remaining children so ids follow
     * their positions, relayouts, and marks that a stream dropped.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.e(TAG, "Stream Dropped");
        // Streams this activity never subscribed to are ignored.
        Subscriber mSubscriber = subscriberStreams.get(stream);
        if (mSubscriber == null) {
            return;
        }
        // The list and the map are both updated so they keep the same subscribers.
        subscribers.remove(mSubscriber);
        subscriberStreams.remove(stream);
        // Tiles are matched by the stream stored as their tag in onStreamReceived.
        for (int idx = 0; idx < container.getChildCount(); idx++) {
            View thisView = container.getChildAt(idx);
            // Every child of container must carry a non-null tag, because Stream.equals dereferences
            // it.
            if (stream.equals(thisView.getTag())) {

                container.removeView(thisView);
            }
        }

        // Reassign IDs
        for (int idx = 0; idx < container.getChildCount(); idx++) {
            // Renumbering by child order keeps ids 0..n-1 contiguous, which calculateLayout
            // assumes.
            container.getChildAt(idx).setId(getResIdForSubscriberIndex(idx));
        }
        // streamDropped is set after the relayout.
        calculateLayout();
        streamDropped = true;

    }

    /**
     * On a lost session it restarts the activity when the network is up, otherwise asks the user
     * to reconnect; every error clears the in-progress flag and is logged.
     */
    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(TAG, opentokError.getMessage());
        // The error code is compared by its string form.
        if (opentokError.getErrorCode().toString().equals("SessionDisconnected")) {
            trackMixPanel(null, "videoStreamDestroyed", null);
            if (NetworkUtils.isNetworkConnected(this)) {
                restart(null);
            } else {
                showTooltipMessage("Please connect internet and click on Restart call button");
                DialogUtils.showErrorMessage(VideoCallActivity.this, getString(R.string.connection_error));
            }
        }
        // Runs for every session error, including those that did not end the call.
        AppUtils.setVideoCallInProgress(this, false);
        String msg = "Session error: " + opentokError.getMessage() + " (" + opentokError.getErrorCode() + ")";
        Log.i("quality", msg);
        VideoCallActivity.this.addToLog(msg);
    }

    /**
     * Only logs the published stream and its size.
     */
    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.e(TAG, "Publisher stream created");
        Log.i("width" + stream.getVideoWidth(), "height" + stream.getVideoHeight());
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.i(TAG, "Publisher stream destroyed");
    }

    /**
     * A publish timeout drops to LOW in auto mode, otherwise shows the unstable-network tooltip;
     * every publisher error is tracked and logged.
     */
    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        String msg = "Publisher error: " + opentokError.getMessage() + " (" + opentokError.getErrorCode() + ")";
        trackMixPanel(null, "videoStreamDestroyed", null);
        // manual = true forces the rebuild in setNetworkQuality.
        if ("PublisherTimeout".equals(opentokError.getErrorCode().toString())) {
            if (isQualitySetToAuto) {
                setNetworkQuality(PreCallTestActivity.Quality.LOW, true);
            } else {
                showTooltipMessage(getString(R.string.internet_unstable_msg_video_call));
            }
        }
        Log.i("quality", msg);
        VideoCallActivity.this.addToLog(msg);
        Log.e("quality", "Publisher kit error" + opentokError.getMessage());
    }

    /**
     * Stops keyboard watching and the receiver before super, then clears the live-call flag, stops
     * the countdown, disconnects and passes true to enableHistory.
     */
    @Override
    protected void onDestroy() {
        keyboardWatcher.destroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(videoCallReceiver);
        }
        super.onDestroy();
        DAWApp.getInstance().setVideoCallOn(false);
        stopTimer();
        // Disconnect runs after super.onDestroy; disconnectSession returns early when no session
        // was built.
        disconnectSession();
        enableHistory(true);
    }

    /**
     * On API 26 and above, passes the flag to setExcludeFromRecents of the app's first task, so
     * true hides that task from recents; errors are only logged.
     */
    private void enableHistory(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
                if (am != null) {
                    // Only the first task returned is changed.
                    List tasks = am.getAppTasks();
                    if (tasks != null && tasks.size() > 0) {
                        ((ActivityManager.AppTask) tasks.get(0)).setExcludeFromRecents(enable);
                    }
                }

            } catch (Exception e) {
                Log.e("ERR", "" + e.getMessage());
            }


        }
    }

    /**
     * Handles every control button, but only once the call was started from a join response;
     * otherwise any click goes to the home screen.
     */
    @Override
    public void onClick(View v) {
        if (everyThingIsFine) {
            switch (v.getId()) {
                case R.id.btnAddDocument:
                    // Upload limit: with 10 saved documents an error toast is shown and the picker
                    // is not opened.
                    if (documentUploadCount >= 10) {
                        showNegativeText(R.string.uploaded_limit_error);
                        break;
                    }
                    // Opens the upload sheet only once read storage permission is held.
                    checkOrRequestFilePermission();
                    break;
                case R.id.ivTooltipClose:
                    viewTooltipDot.setVisibility(View.GONE);
                    cvTooltip.setVisibility(View.GONE);
                    break;
                case R.id.iv_settings:

                    cvTooltip.setVisibility(View.GONE);
                    viewTooltipDot.setVisibility(View.GONE);
                    slideUp(rlSettings);
                    trackMixPanel("Settings", "videoCallButtons", "videoCallButtonName");
                    break;
                case R.id.iv_close_setting:
                    slideDown(rlSettings);
                    break;
                case R.id.tvBrowse:
                    // The system picker is limited to images and PDFs through EXTRA_MIME_TYPES.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
                    startActivityForResult(intent, REQUEST_PICK_DOCUMENT);
                    break;
                case R.id.tvSelectPhoto:
                    // Gallery pick; the result may be a content URI and is resolved in
                    // onActivityResult.
                    Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(selectPhotoIntent, REQUEST_PICK_PHOTO);
                    break;
                case R.id.tvTakePhoto:
                    // Above API 21 the camera permission is checked first; a missing grant is
                    // requested with the call-setup code.
                    if (Build.VERSION.SDK_INT
                            > Build.VERSION_CODES.LOLLIPOP) {
                        checkOrRequestCameraPermission();
                    } else {
                        dispatchTakePictureIntent();
                    }
                    break;
                case R.id.tvCancel:
                    slideDown(staticView);
                    break;
                case R.id.video_call_audio_mute_btn:
                    if (publisher != null) {
                        if (publisher.getPublishAudio()) {
                            muteAudio.setBackgroundResource(R.drawable.ic_round_dark);
                            muteAudio.setImageResource(R.drawable.ic_mic_off);
                            publisher.setPublishAudio(false);
                        } else {
                            muteAudio.setBackgroundResource(R.drawable.ic_rouund_transluscent_torcoise);
                            muteAudio.setImageResource(R.drawable.ic_mic_on);
                            publisher.setPublishAudio(true);
                        }
                    }
                    break;
                case R.id.video_call_chat_btn:
                    rlChat.setVisibility(View.VISIBLE);
                    showChatFragment();
                    break;
                case R.id.video_call_cancel_btn:
                    // Cancel only works while the provider stream has not been cached as received
                    // or the provider has not joined.
                    if (!cachedConsultationDetail.isStreamReceived() || !cachedConsultationDetail.getProviderJoinedCallStatus().equalsIgnoreCase("YES")) {
                        goToWaitingRoomScreen();
                    }
                    break;

                case R.id.video_call_switch_camera_btn:
                    if (publisher != null) {

                        // The switch icon's selected state flips with each camera cycle.
                        switchCamera.setSelected(!switchCamera.isSelected());
                        publisher.cycleCamera();
                    }
                    break;
                case R.id.video_call_hide_video_btn:
                    if (publisher != null) {
                        if (publisher.getPublishVideo()) {
                            muteVideo.setBackgroundResource(R.drawable.ic_round_dark);
                            muteVideo.setImageResource(R.drawable.ic_video_off);
                            publisher.setPublishVideo(false);
                        } else {
                            muteVideo.setBackgroundResource(R.drawable.ic_rouund_transluscent_torcoise);
                            muteVideo.setImageResource(R.drawable.ic_video_on);
                            publisher.setPublishVideo(true);
                        }
                    }
                    break;

            }
        } else {
            // Without a join response the screen acts only as a way back home.
            goToHomeScreen();
        }
    }

    /**
     * Starts the link entry activity and finishes every activity in this task's affinity.
     */
    private void restartApp() {
        Intent intent = new Intent(this, LinkMainActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Offers the exit dialog unless finishing or the provider has joined, in which case cancel is
     * disabled instead.
     */
    private void showExitCall() {
        if (isFinishing()) {
            return;
        }
        // Joined provider status comes from the response this activity was started with.
        if (joinCallResponse != null && "YES".equalsIgnoreCase(joinCallResponse.providerJoinedCallStatus)) {
            setCallButtonDisabled();

            return;
        }
        // show can fail with IllegalStateException after state is saved; the dialog is then
        // skipped.
        try {
            ExitCallDialog.newInstance(() -> exitCall()).show(VideoCallActivity.this.getSupportFragmentManager(), "VCA");
        } catch (IllegalStateException e) {

        }
    }
    /**
     * Greys out and disables the cancel button; nothing here enables it again.
     */
    private void setCallButtonDisabled() {
        cancelCall.setImageResource(R.drawable.ic_grey_cancel_call);
        cancelCall.setEnabled(false);

    }
    /**
     * After the provider has joined or a stream has dropped, cancel restarts the app; otherwise
     * the exit confirmation is shown.
     */
    private void goToWaitingRoomScreen() {
        if (isFinishing()) {
            return;
        }
        // streamDropped makes any earlier drop restart the app instead of exiting the consult.
        if ((joinCallResponse != null && "YES".equalsIgnoreCase(joinCallResponse.providerJoinedCallStatus)) || streamDropped) {
            restartApp();
            return;
        }

        try {
            ExitCallDialog.newInstance(() -> exitCall()).show(VideoCallActivity.this.getSupportFragmentManager(), "VCA");
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Tells the server the patient left this consult, then opens home on success; a 401 triggers a
     * token refresh.
     */
    private void exitCall() {

        String fbToken = AppUtils.getFirebaseAppToken(VideoCallActivity.this);
        final Dialog mProgressDialog = DialogUtils.getProgressBar(VideoCallActivity.this);
        DialogUtils.startCircularProgress(mProgressDialog);
        HashMap<String, String> parameters = new HashMap<>();
        // Only the consult id is sent, with the Firebase token.
        parameters.put("consultId", consultId);

        NetworkClient.ConsultAPI.exitCall(fbToken, parameters, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                DialogUtils.stopCircularProgress(mProgressDialog);
                // CLEAR_TOP returns to an existing home screen if one is in the back stack.
                Intent intent = new Intent(VideoCallActivity.this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(mProgressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Hides the self-view surface, whose on-top z-order would draw over the chat, and marks chat
     * open; the caller makes the chat layout visible.
     */
    private void showChatFragment() {
        DAHelper.trackMixpanel("screenView", "Chat");
        if (publisher != null) {
            // getView is assumed non-null whenever the publisher exists.
            publisher.getView().setVisibility(View.INVISIBLE);

        }
        isChatOpen = true;
        ScreenUtils.hideStatusBar(this);

    }

    /**
     * Resets the unread count and badge only if chat was open, then always hides chat, shows video
     * and puts the self-view back on top.
     */
    public void closeChatFragment() {
        if (isChatOpen) {
            if (unreadBadge != null) {
                unreadBadge.hide(false);
            }
            // Unread messages are cleared on close, since the user has seen them.
            unreadCount = 0;
            isChatOpen = false;
            KeyboardUtils.hideSoftInput(this);
        }
        rlChat.setVisibility(View.GONE);
        rlVideo.setVisibility(View.VISIBLE);
        if (publisher != null) {
            publisher.getView().setVisibility(View.VISIBLE);
            if ((publisher.getView() instanceof GLSurfaceView)) {
                ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
            }
        }

        ScreenUtils.hideStatusBar(this);
    }

    /**
     * Refreshes the list when chat is open and sends the text as a signal on a background task.
     */
    public void sendMessage(ChatMessageStruct message) {
        if (isChatOpen) {
            notifiyDataSetListener();
        }
        // Only the text is passed; the task adds time and sender itself.
        new SendChatMessageAsync().execute(message.getMessage());

    }

    /**
     * Builds {"text":…, "sender":{"alias":uid, "displayName":…}, "time":"HH:mm"}, the shape the
     * text branch of onSignalReceived parses, and sends it as a message signal.
     */
    private class SendChatMessageAsync extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // A failure while building the JSON is logged and whatever was filled is still sent.
            JSONObject stringObj = new JSONObject();
            try {
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String time = sdf.format(date);
                stringObj.put("text", params[0]);
                final JSONObject sender = new JSONObject();
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    sender.put("alias", FirebaseAuth.getInstance().getCurrentUser().getUid());
                }
                sender.put("displayName", displayName);
                stringObj.put("sender", sender);
                stringObj.put("time", time);
                Log.e("time = ", sdf.format(date));
            } catch (Exception e) {
                Log.e("ERR", "" + e.getMessage());
            }
            if (session != null) {
                Log.e(TAG, "" + stringObj.toString());
                // No signal is sent before the session exists.
                session.sendSignal("message", stringObj.toString());
            }
            return null;
        }
    }

    /**
     * Falls back to "Doctor" when the status result, provider info or provider name is missing or
     * empty.
     */
    public String getDoctorName() {
        if (checkSearchStatusResult == null || checkSearchStatusResult.providerInfo == null || TextUtils.isEmpty(checkSearchStatusResult.providerInfo.providerName)) {
            return "Doctor";

        }
        return checkSearchStatusResult.providerInfo.providerName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ChatMessageStruct> getChatMessages() {
        return messageList;
    }

    /**
     * Static, so it persists across instances of this activity; once set, showDialog uses the
     * missed-call text.
     */
    private static boolean isVideoCallMissed;

    /**
     * Every signal, chat included, resets the stored countdown and stop time and clears the
     * in-progress flag; the signal type then picks chat handling, a home route or a document
     * access dialog.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Log.e("CHAT", "" + type + "," + data);
        // These resets run before the type is examined.
        AppUtils.setCountDownValue(this, 0);
        AppUtils.setStopTimerTime(this, 0);
        AppUtils.setVideoCallInProgress(this, false);
        switch (type) {

            // Two payload shapes are read: {"data","senderName"} and
            // {"text","time","sender":{"alias","displayName"}}; the second wins when both exist.
            case "message":
                String msgSent = "";
                String time = "";
                String senderName = "";
                String alias = "";
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // The data shape has no alias, so it only counts as the user's own message
                    // when the current uid is also empty.
                    if (dataObject.has("data")) {
                        msgSent = dataObject.getString("data");
                        senderName = dataObject.getString("senderName");
                    }
                    // A missing time or sender throws, leaving fields read so far and blank values
                    // for the rest.
                    if (dataObject.has("text")) {
                        msgSent = dataObject.getString("text");
                        time = dataObject.getString("time");
                        JSONObject sender = dataObject.getJSONObject("sender");
                        alias = sender.getString("alias");
                        senderName = sender.getString("displayName");
                    }
                } catch (JSONException e) {
                    Log.e("ERR", "" + e.getMessage());
                }
                String myUID = "";
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    myUID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }
                // A message whose alias matches the current uid is shown as sent by the user with
                // its original time.
                boolean isMyMessage = alias.equals(myUID);
                // Messages from others raise the badge only while chat is closed and are stamped
                // with local receipt time.
                if (!isMyMessage) {
                    if (!isChatOpen) {
                        unreadCount++;
                        addBadge(unreadCount);
                    }
                    // Receipt time replaces the sender's time for others' messages.
                    time = getCurrentTimeInString();
                }
                ChatMessageStruct message = new ChatMessageStruct(msgSent, time, isMyMessage, senderName);
                // Added to the shared list even with chat closed; reopening chat shows it.
                messageList.add(message);
                if (isChatOpen) {
                    chatMessagesAdapter.notifyItemInserted(messageList.size() - 1);


                    mLayoutManager.scrollToPosition(messageList.size() - 1);
                }
                break;
            // Both types open the home screen after a 100 ms delay via goToHomeScreen.
            case "REMOVE_PATIENT_PARTICIPANT":
            case "CONSULT_RATING_PAGE":
                new Handler().postDelayed(() -> goToHomeScreen(), 100);

                break;

            // Routed through goToHome, which ignores a repeat of the same status within 2 seconds.
            case "CONSULT_NOT_SUITABLE_PAGE":
                DAHelper.trackMixpanel("notificationReceivedNotSuitable", null);
                goToHome(type, consultId);
                break;
            // The payload carries the document id and name for the access dialog.
            case "PATIENT_DOCUMENT_ACCESS":
                showShareDocument(data);
                break;
            // Void and missed consults both go home with their status.
            case "CONSULT_VOID_PAGE":
            case "CONSULT_MISSED_PAGE":
                goToHome(type, consultId);
                break;
            // Asks the user to allow access to report history.
            case "LAB_REPORT_HISTORY_ACCESS":
                showReportPermission();
                break;
        }
    }

    /**
     * True between onStop and onStart; TimerTask does not exit while true.
     */
    private boolean appPaused;

    /**
     * Starts the exit countdown only when the provider has not joined; if the exit time is within
     * 10 seconds or already past, it is started after a 10 second delay.
     */
    @Override
    protected void onStart() {
        super.onStart();
        appPaused = false;
        // Skipped when there is no join response or the provider already joined.
        if (joinCallResponse != null && !"YES".equalsIgnoreCase(joinCallResponse.providerJoinedCallStatus)) {


            // Example: exit in 4 s gives 4,000 ms, so the timer starts 10 s later with a negative
            // remaining time, which finishes the countdown at once.
            if (joinCallResponse.patientCanExitAfter - System.currentTimeMillis() <= 10_000) {
                new Handler().postDelayed(() -> startTimer(), 10_000);
            } else {
                startTimer();
            }
        }
        appPaused = false;
        hideActionbar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Pauses the session; when finishing, disconnects now rather than waiting for onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (session == null) {
            return;
        }
        session.onPause();

        // isFinishing tells a real exit from going to the background.
        if (isFinishing()) {

            disconnectSession();
        }
    }

    /**
     * Resumes the session, reapplies the saved publisher video, camera and audio state, shows the
     * self-view on top, and turns video and audio back on for every subscriber.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (session == null) {
            return;
        }
        session.onResume();
        Log.e("VC", "is video On:" + isVideoOn);
        if (publisher != null) {
            // These flags are the ones saved by setNetworkQuality, not the latest button toggles.
            publisher.setPublishVideo(isVideoOn);
            if (cameraID != -100) {
                publisher.setCameraId(cameraID);
            }
            publisher.setPublishAudio(isNotMute);
            if (publisher != null && publisher.getView() != null) {
                ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
                mPublisherViewContainer.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e("VC", "publisher is null");

        }
        // Every subscriber is asked for video and audio again.
        for (Subscriber subscriber : subscribers) {

            subscriber.setSubscribeToVideo(true);
            subscriber.setSubscribeToAudio(true);

        }


    }

    /**
     * Back only closes chat; it never leaves the call.
     */
    @Override
    public void onBackPressed() {
        closeChatFragment();

    }

    /**
     * Opens the access dialog with consult and session ids and no specific document.
     */
    private void showReportPermission() {
        ReportAccessDialogFragment reportAccessDialogFragment = ReportAccessDialogFragment.newInstance(consultId, sessionID, null, null);
        reportAccessDialogFragment.show(getSupportFragmentManager(), "BB");
    }

    /**
     * Reads documentId and documentName from the signal payload; a parse failure leaves both null,
     * which opens the general access dialog.
     */
    private void showShareDocument(String data) {
        String docId = null, docName = null;
        try {
            JsonObject objdata = new JsonParser().parse(data).getAsJsonObject();
            docId = objdata.get("documentId").getAsString();
            docName = objdata.get("documentName").getAsString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown under a different tag from the general access dialog.
        ReportAccessDialogFragment reportAccessDialogFragment = ReportAccessDialogFragment.newInstance(consultId, sessionID, docId, docName);
        reportAccessDialogFragment.show(getSupportFragmentManager(), "CC");
    }

    /**
     * Marks the call missed and shows the end dialog with msg.
     */
    private void stopVideoCall(String msg) {
        isVideoCallMissed = true;
        showDialog(msg);
    }

    /**
     * Parses msg as JSON for a consultId and shows the missed dialog for it; if that fails, falls
     * back to the generic dialog with the raw text.
     */
    private void missedVideoCall(String msg) {
        isVideoCallMissed = true;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            showMissedDialog(jsonObject.getString("consultId"));
        } catch (JSONException e) {
            e.printStackTrace();
            showDialog(msg);
        }

    }

    /**
     * Counts live connections: a count of 1 shows the please-wait text, any other count clears it.
     */
    @Override
    public void onConnectionCreated(Session session, Connection connection) {
        connectionCount++;
        // The decision uses the count after incrementing.
        if (connectionCount == 1) {
            loadingtext.setText(getString(R.string.please_wait_moment));
        } else {
            loadingtext.setText("");
        }
    }

    @Override
    public void onConnectionDestroyed(Session session, Connection connection) {
        connectionCount--;
    }

    /**
     * Shows a disconnected message during reconnection and clears it once reconnected.
     */
    @Override
    public void onReconnecting(Session session) {
        loadingtext.setText(getString(R.string.connection_disconnected));
    }

    @Override
    public void onReconnected(Session session) {
        loadingtext.setText("");
    }

    /**
     * Closes settings, resets the spinner to the MEDIUM index and recreates the activity, which
     * disconnects in onDestroy and connects again from the same intent in onCreate.
     */
    public void restart(View view) {
        slideDown(rlSettings);
        qualityDropDown.setSelection(1, false);
        // Also called from onError with a null view.
        recreate();
    }

    /**
     * Creates the badge on first use and binds it to the chat button with the unread count.
     */
    private void addBadge(int unReadCount) {
        if (unreadBadge == null) {
            unreadBadge = new QBadgeView(this);
        }
         unreadBadge
                .setBadgeNumber(unReadCount)
                .setGravityOffset(18, 2, true)
                .setBadgeBackgroundColor(Color.parseColor("#EE2D2D"))
                .bindTarget(openChat);
    }


    /**
     * Messages received while chat was closed; reset by closeChatFragment.
     */
    private int unreadCount = 0;
    /**
     * Incremented and decremented by the connection callbacks.
     */
    private int connectionCount = 0;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Routes the four consult status broadcasts to goToHome with the id in SECOND_PARA; other
     * statuses and a missing status are ignored.
     */
    private final BroadcastReceiver videoCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("VIDEO_STATUS");
            // Broadcasts without a VIDEO_STATUS extra are ignored.
            if (status == null) {
                return;
            }
            switch (status) {
                case "CONSULT_NOT_SUITABLE_PAGE":
                case "CONSULT_VOID_PAGE":
                case "CONSULT_RATING_PAGE":
                case "CONSULT_MISSED_PAGE":
                    // The broadcast's own id is used rather than consultId.
                    String s = intent.getStringExtra("SECOND_PARA");
                    goToHome(status, s);
                    break;
            }
        }
    };

    /**
     * Drops the publisher, clears the live flag and shows the missed-call dialog with the consult
     * id, without a home flag.
     */
    private void showMissedDialog(String consultID) {
        // Calls the listener method directly with the field, which unpublishes on that session.
        onDisconnected(session);
        VideoCallDialog callDialog = new VideoCallDialog();
        Bundle bundle = new Bundle();
        DAWApp.getInstance().setVideoCallOn(false);
        bundle.putString("description", getString(R.string.missed_video_call_des));
        bundle.putString("button_text", getString(R.string.ok));
        bundle.putBoolean("home", false);
        bundle.putString("consultId", consultID);
        callDialog.setArguments(bundle);
        callDialog.show(getSupportFragmentManager(), "AA");
    }

    /**
     * Drops the publisher and shows the end dialog: the missed text when a missed call was
     * flagged, otherwise the given title, or a default one, with the not-suitable description.
     */
    private void showDialog(String msg) {
        onDisconnected(session);
        VideoCallDialog callDialog = new VideoCallDialog();
        Bundle bundle = new Bundle();
        DAWApp.getInstance().setVideoCallOn(false);
        // The static missed flag overrides any message.
        if (isVideoCallMissed) {
            bundle.putString("description", getString(R.string.missed_video_call_des));
        } else {
            if (msg != null)
                bundle.putString("title", msg);
            else
                bundle.putString("title", getString(R.string.not_suitable_video_call_title));
            bundle.putString("description", getString(R.string.doctor_did_not_deem));
        }

        bundle.putString("button_text", getString(R.string.ok));
        bundle.putBoolean("home", false);
        callDialog.setArguments(bundle);
        callDialog.show(getSupportFragmentManager(), "AA");
    }

    /**
     * Current time as HH:mm, used for chat rows.
     */
    private String getCurrentTimeInString() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * Refreshes the whole chat list.
     */
    public void notifiyDataSetListener() {
        chatMessagesAdapter.notifyDataSetChanged();
    }

    /**
     * 60,000 ms: TimerTask rechecks the exit time once a minute.
     */
    private final long REPEAT_MILLIS = 1 * 60 * 1000;
    /**
     * The exit countdown; null until startTimer builds one.
     */
    private CountDownTimer cTimer = null;

    /**
     * Counts down to the patient exit time, ticking each second, and when it ends offers the exit
     * dialog unless the provider joined or their stream arrived.
     */
    private void startTimer() {

        // Needs at least one source for the exit time.
        if (checkSearchStatusResult == null && joinCallResponse == null) {
            Log.e("DAW", "searchStatus and joincallResponse null");
            return;
        }
        // A cached provider stream means the patient should not be offered an exit.
        if (cachedConsultationDetail.isStreamReceived()) {
            return;
        }
        // Long.MIN_VALUE marks that no exit time was found.
        long millisRemaining = Long.MIN_VALUE;
        // The search status exit time wins over the join response when both exist; 90,000 ms left
        // gives a 90 second countdown.
        if (checkSearchStatusResult != null) {
            millisRemaining = checkSearchStatusResult.patientCanExitAfter - System.currentTimeMillis();

        } else {
            if (joinCallResponse == null) {
                millisRemaining = Long.MIN_VALUE;
            } else millisRemaining = joinCallResponse.patientCanExitAfter - System.currentTimeMillis();

        }
        // Without a known exit time no countdown is built.
        if (millisRemaining != Long.MIN_VALUE) {

            // A non-positive duration finishes at once.
            cTimer = new CountDownTimer(millisRemaining, 1000) {

                public void onTick(long millisUntilFinished) {
                    Log.e("DAW", "seconds remaining:" + millisUntilFinished / 1000);

                }

                // At expiry the exit dialog is shown only if the provider has not joined and no
                // provider stream arrived.
                public void onFinish() {
                    if (joinCallResponse != null && "YES".equalsIgnoreCase(joinCallResponse.providerJoinedCallStatus)) {
                    } else {
                        if (!streamReceived) {
                            showExitCall();
                        }
                    }

                }
            };

        }

        // Starts the newly built countdown, or restarts one built by an earlier call.
        if (cTimer != null)
            cTimer.start();
    }

    /**
     * Returns current epoch milliseconds modulo 1000: at 12:00:00.250 it yields 250.
     */
    public static long millisUntilNextSecond() {
        return Calendar.getInstance().getTime().getTime() % 1000;
    }

    /*
     * Repeating check that leaves the call once the patient exit time has passed
     **/
    private class TimerTask implements Runnable {

        /**
         * The handler binds to the thread creating the task, and run is posted back to it.
         */
        private final Handler mHandler = new Handler();
        private boolean mIsRunning;
        /**
         * Taken once at construction, so joinCallResponse must be non-null when a TimerTask is
         * created.
         */
        private final long exitTime = joinCallResponse.patientCanExitAfter;

        public TimerTask() {
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * Posts the first run after startDelay; a second start while running does nothing.
         */
        public void start(long startDelay) {
            if (!mIsRunning) {
                mIsRunning = true;
                mHandler.postDelayed(this, startDelay);
            }
        }

        /**
         * Stops further runs; cancelling an idle task does nothing.
         */
        public void cancel() {
            if (mIsRunning) {
                mIsRunning = false;
                mHandler.removeCallbacks(this);
            }
        }

        /**
         * Stops the task, clears the call flags and opens the provider search screen with
         * JOIN_CALL, EXIT and the consult id, then finishes.
         */
        private void endTimerAndExit() {
            cancel();
            AppUtils.setVideoCallInProgress(VideoCallActivity.this, false);
            DAWApp.getInstance().setVideoCallOn(false);
            Intent intent = new Intent(VideoCallActivity.this, SearchProviderActivity.class);
            intent.putExtra("JOIN_CALL", true);
            intent.putExtra("EXIT", true);
            intent.putExtra("consult_id", consultId);
            startActivity(intent);
            finish();
        }

        /**
         * Each run stops once the provider stream arrived, skips while paused, exits when the exit
         * time has passed, and otherwise runs again in REPEAT_MILLIS.
         */
        @Override
        public void run() {
            Log.e("LOG", "streamReceived:" + streamReceived + ",time:" + (exitTime - System.currentTimeMillis()));
            // The provider arriving ends the polling for good.
            if (streamReceived) {
                cancel();
                return;
            }
            // While paused this run returns without posting the next check.
            if (appPaused) {
                return;
            }
            // At or past the exit time the screen is left.
            if ((exitTime - System.currentTimeMillis()) <= 0) {
                endTimerAndExit();
            }
            // endTimerAndExit clears mIsRunning, so no further run is posted after exiting.
            if (isRunning()) {
                mHandler.postDelayed(this, REPEAT_MILLIS);
            }

        }
    }

    /**
     * Null until a TimerTask is created.
     */
    private TimerTask mTimerTask;

    /**
     * Cancels only the CountDownTimer.
     */
    private void stopTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }

    /**
     * True only while a TimerTask exists and is running.
     */
    private boolean isRunning() {
        return mTimerTask != null && mTimerTask.isRunning();
    }

    /**
     * Watches global layouts of the root view and treats a hidden area of at least 150 dp as the
     * keyboard, recording only changes of state.
     */
    public final void setKeyboardListener() {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Rect r = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        final int defaultKeyboardHeightDP = 150;
                        // 150 dp in pixels; at a density of 2.75 it is 412 px.
                        final int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultKeyboardHeightDP, activityRootView.getResources().getDisplayMetrics());

                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // Example: root 2,340 px high with a visible frame of 1,400 px gives 940
                        // px, at least 412, so the keyboard counts as shown.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - (r.bottom - r.top);
                        final boolean isShown = heightDiff >= estimatedKeyboardHeight;

                        // Layout passes that do not change keyboard state are ignored.
                        if (isShown == wasOpened) {
                            Log.d("Keyboard state", "Ignoring global layout change...");
                            return;
                        }

                        wasOpened = isShown;
                        isKeyboardClose = !isShown;

                    }
                });
    }

    /**
     * Last keyboard state seen by setKeyboardListener.
     */
    private boolean wasOpened;
    /**
     * Saved publisher audio and video state; set by setNetworkQuality and reapplied by
     * startPublisherPreview and onResume.
     */
    private boolean isNotMute = true;
    private boolean isVideoOn = true;
    /**
     * -100 means no camera was captured from a publisher, so the default camera stays.
     */
    private int cameraID = -100;
    /**
     * Saved documents in this consult, restored from or reset in storage in onCreate and
     * incremented by showPositiveText; 10 is the limit.
     */
    private int documentUploadCount;
    private boolean isCrossBorderCall = false;
    private boolean isRejoining = false;
    /**
     * Shared consult data from the app singleton, read when the activity is constructed; it
     * carries the latest consult id, stream-received flag and provider status across activity
     * instances.
     */
    private final ConsultData cachedConsultationDetail = DAWApp.getInstance().getLatestConsultData();

    /**
     * Reads the whole file into memory, uploads it as octet-stream with the extension and
     * dependent info, and on a response with a documentId registers it through saveDocuments; read
     * failures show the upload error toast.
     */
    private void uploadFile(File file, final DocumentAttachment documentAttachment) throws IOException {
        DAHelper.trackMixpanel("screenView", "ConsultAttachment");
        DialogUtils.startCircularProgress(progressDialog);
        byte[] fileBytes = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // read the whole file into a byte array
            fileBytes = new byte[fis.available()];
            int b = 0;
            // The byte array is sized by available() before reading.
            while ((b = fis.read(fileBytes)) != -1) {
            }
        } catch (IOException e) {
            Log.e("ERR", "" + e.getMessage());
            DialogUtils.stopCircularProgress(progressDialog);
            showNegativeText(R.string.upload_failure);
            return;
        } finally {

            if (fis != null) {
                fis.close();
            }
        }

        // The server gets raw bytes; the type comes from the extension argument.
        TypedByteArray fileBytesTyeByteArray = new TypedByteArray("application/octet-stream", fileBytes);
        String fbToken = AppUtils.getFirebaseAppToken(this);

        // The dependent flag is sent as the string form of a boolean.
        NetworkClient.labreportFileAPI.uploadReport(fbToken, documentAttachment.fileExtension, "" + DAWApp.getInstance().isDependent(), DAWApp.getInstance().getDependentID(),
                fileBytesTyeByteArray, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonElement, Response response) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        // A response without documentId ends silently: no save and no toast.
                        if (jsonElement != null && jsonElement.has("documentId")) {
                            String documentId = jsonElement.get("documentId").getAsString();
                            documentAttachment.documentId = documentId;
                            saveDocuments(documentAttachment);
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        showNegativeText(R.string.upload_failure);
                        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }

                    }
                });
    }

    /**
     * Registers one uploaded document against the consult and session, dated today as dd/MM/yyyy
     * and marked shareable; success increments the count through showPositiveText.
     */
    public void saveDocuments(DocumentAttachment documentAttachment) {

        String fbToken = AppUtils.getFirebaseAppToken(this);
        SaveDocumentsRequest documentsRequestObject = new SaveDocumentsRequest();
        // With a null attachment an empty request is still sent.
        if (documentAttachment != null) {
            ArrayList<Document> list = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date date = Calendar.getInstance().getTime();
            Document document = new Document();
            document.fileSize = documentAttachment.fileSize;
            document.fileExtension = documentAttachment.fileExtension;
            document.documentId = documentAttachment.documentId;
            document.name = documentAttachment.name;

            list.add(document);
            documentsRequestObject.documents = list;
            documentsRequestObject.consultId = consultId;
            documentsRequestObject.sessionId = sessionID;
            // Date is formatted with the US locale so digits are ASCII.
            documentsRequestObject.documentDate = sdf.format(date);
            documentsRequestObject.isAllowedToShared = true;
        }


        // A 401 triggers a token refresh; the save is not retried.
        NetworkClient.labreportAPI.saveDocuments(fbToken, "" + DAWApp.getInstance().isDependent(), DAWApp.getInstance().getDependentID(), documentsRequestObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElement, Response response) {
                showPositiveText();
            }

            @Override
            public void failure(RetrofitError error) {
                showNegativeText(R.string.upload_failure2);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Picker results are uploaded from a resolved path for content URIs or from a cached copy
     * otherwise, and camera results from imageFilePath; every branch then closes the upload sheet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_PICK_PHOTO:
            case REQUEST_PICK_DOCUMENT:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // Content URIs go through FileUtils29 to a file path; a null path skips the
                    // upload.
                    if (data.getData().toString().startsWith("content")) {
                        try {
                            // The upload runs on the main thread, while other URIs are copied on a
                            // background task first.
                            String p = new FileUtils29().getPath(this, data.getData());
                            if (p != null) {
                                File file = new File(p);
                                DocumentAttachment documentAttachment = new DocumentAttachment();
                                documentAttachment.name = file.getName();
                                documentAttachment.filePath = file.getAbsolutePath();
                                documentAttachment.fileExtension = FileUtils.getExtension(file.getAbsolutePath());
                                documentAttachment.fileSize = file.length();
                                uploadFile(file, documentAttachment);
                            }
                        } catch (IOException e) {
                            Log.e("ERR", "" + e.getMessage());
                        }
                    } else {
                        // Other URIs are copied into CertCache first.
                        new CopyFileToAppDirTask().execute(data.getData());

                    }
                }

                // The sheet closes whether or not a file was chosen.
                slideDown(staticView);

                break;
            case REQUEST_TAKE_PHOTO:
                // The photo is uploaded only on success with a stored target path.
                if (resultCode == RESULT_OK && imageFilePath != null) {
                    File file = new File(imageFilePath);
                    DocumentAttachment documentAttachment = new DocumentAttachment();

                    documentAttachment.name = file.getName();
                    documentAttachment.filePath = file.getAbsolutePath();
                    documentAttachment.fileExtension = FileUtils.getExtension(file.getAbsolutePath());
                    documentAttachment.fileSize = file.length();
                    try {
                        uploadFile(file, documentAttachment);
                    } catch (IOException e) {
                        Log.e("ERR", "" + e.getMessage());
                    }
                }
                slideDown(staticView);

                break;
        }

    }

    /**
     * Hides the self-view surface, which would otherwise draw over the sheet, then shows the view
     * and animates it up from its own height.
     */
    private void slideUp(View view) {
        // The GL surface leaves the top layer and its container is hidden only if it was visible.
        if (publisher != null) {
            if (publisher.getView() != null) {
                if (mPublisherViewContainer.getVisibility() == View.VISIBLE) {
                    ((GLSurfaceView) publisher.getView()).setZOrderOnTop(false);
                    mPublisherViewContainer.setVisibility(View.GONE);
                }
            }
        }
        view.setVisibility(View.VISIBLE);
        // Moves from the view's height below to its place.
        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setClickable(true);
        view.clearAnimation();
    }

    /**
     * Animates the view down, then after the 500 ms animation hides it and puts the self-view back
     * on top.
     */
    private void slideDown(View view) {

        final TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // The delay matches the animation length so the view is hidden after it finishes.
        new Handler().postDelayed(() -> {

            view.setVisibility(View.GONE);
            view.setClickable(false);
            view.clearAnimation();
            if (publisher != null) {
                if (publisher.getView() != null) {
                    ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
                    mPublisherViewContainer.setVisibility(View.VISIBLE);
                }
            }

        }, 500);

    }

    /**
     * Without the permission and no rationale to show, the settings snackbar is shown; with a
     * rationale available it is requested; with it granted the upload sheet opens.
     */
    private void checkOrRequestFilePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(VideoCallActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            askforFilePermission();
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Result arrives with request code 1.
            ActivityCompat.requestPermissions(VideoCallActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE);
        } else {
            // Permission already held: the upload options slide up.
            slideUp(staticView);
        }
    }

    /**
     * Opens the camera if permitted, else requests it with the camera code used for call setup.
     */
    private void checkOrRequestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            dispatchTakePictureIntent();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /**
     * Launches the camera only if an app can handle the intent, writing to a file shared through
     * the app's FileProvider.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            photoFile = createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority must match the provider declared by the app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.elnobex.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }


    /**
     * Creates an empty IMG_<timestamp>_…jpeg in the app pictures folder and remembers its path; on
     * failure shows the storage snackbar and returns null.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // App-specific folder; no storage permission is needed to write here.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            // createTempFile adds a random part between prefix and suffix, so names do not
            // collide.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpeg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Log.e("ERR", "" + e.getMessage());
            askforFilePermission();
            return null;
        }

        // Remember the path for the upload after the photo is taken
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Sends an event with props {buttonName: value, "eventName": eventName}; a null buttonName
     * leaves only eventName; nothing is sent without a Mixpanel instance.
     */
    public void trackMixPanel(String value, String eventName, String buttonName) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                // With buttonName set and value null, the key is dropped, since JSONObject.put
                // removes keys given null.
                if (buttonName != null) {
                    props.put(buttonName, value);
                }

                props.put("eventName", eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mixpanelAPI.track(eventName, props);
        }
    }

    /**
     * Sends a connection event whose callConnectionEstablished field carries the buttonName
     * argument and callConnectionDuration the duration string.
     */
    public void trackMixPanelForConnection(String duration, String eventName, String buttonName) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {

            JSONObject props = new JSONObject();

            try {

                // Keys are fixed, unlike trackMixPanel where buttonName is the key.
                props.put("callConnectionEstablished", buttonName);
                props.put("callConnectionDuration", duration);
                props.put("eventName", eventName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mixpanelAPI.track(eventName, props);
        }
    }

    /**
     * Shows a 3-second snackbar with a Settings action that opens this app's system settings page.
     */
    public void askforFilePermission() {
        String message = this.getString(R.string.enable_storage);
        // Anchored to the content root so it shows above the call UI.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, 3000);
        snackbar.setAction(R.string.settings, new SettingsListener());

        snackbar.show();
    }

    /**
     * Increments and persists the upload count before showing it, so the toast reads the new
     * number.
     */
    public void showPositiveText() {
        // Persisted under the same key onCreate reads for the same consult.
        documentUploadCount++;
        AppUtils.setIntValue(this, "DOCUMENT_UPLOAD_COUNT", documentUploadCount);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.videocall_positive_toast,
                (ViewGroup) findViewById(R.id.toast_parent));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(String.format(getString(R.string.upload_success), "" + documentUploadCount));

        toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                getResources().getDimensionPixelSize(R.dimen.toast_depth));
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shows the error toast layout with the given string resource at the top of the screen.
     */
    public void showNegativeText(int res) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.videocall_negative_toast,
                (ViewGroup) findViewById(R.id.toast_parent));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(res);
        toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                getResources().getDimensionPixelSize(R.dimen.toast_depth));
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens this app's detail page in system settings in a new task.
     */
    private class SettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,

                    Uri.parse("package:" + getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Copies the URI's bytes into CertCache under the source's display name and returns the
     * absolute path, or null when no stream, folder or safe name is available or on read errors.
     */
    private String writeFileContent(final Uri uri) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = getContentResolver().openInputStream(uri);
            if (input != null) {
                String outputPath = null;
                // getExternalFilesDir(null) is the app's private external folder.
                File cacheDir = new File(getExternalFilesDir(null), FILE_BROWSER_CACHE_DIR);
                boolean success = true;
                if (!cacheDir.exists()) {
                    success = cacheDir.mkdirs();
                }

                if (success) {
                    // Only the last segment of the display name is kept, so "../x.pdf" becomes
                    // "x.pdf"; a null name becomes the file name "null".
                    String fileName = new File(String.valueOf(getFileDisplayName(uri))).getName();
                    File outputFile = new File(cacheDir, fileName);
                    // Checks that the canonical output path stays inside the cache folder before
                    // writing.
                    if (!outputFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                        return null;
                    }
                    outputPath = outputFile.getAbsolutePath();
                    output = new FileOutputStream(outputPath);
                } else {
                    return null;
                }

                // Copies in 1 KB chunks until read returns no bytes.
                byte[] buffer = new byte[1024];
                int size;
                while ((size = input.read(buffer)) > 0) {
                    output.write(buffer, 0, size);
                }
                output.flush();

                // Returning inside try still runs finally, which closes both streams.
                return outputPath;
            } else {
                return null;
            }
        } catch (final IOException e) {
            Log.e("ERR", "" + e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("ERR", "" + e.getMessage());
                }
            }
            if (output != null) {
                output.close();
            }
        }

        return null;
    }

    /**
     * Asks the content resolver for the URI's DISPLAY_NAME; returns null when the query gives no
     * cursor or no rows.
     */
    private String getFileDisplayName(Uri uri) {
        Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
        String name = null;
        // if it's a non-local file
        if (returnCursor != null) {
            try {
                if (returnCursor.moveToFirst()) {
                    // A missing column index is passed straight to getString.
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    name = returnCursor.getString(nameIndex);
                    Log.i("TAG", "Display Name {}" + name);
                }
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }
        // The cursor was already closed in finally.
        if (returnCursor != null) {
            returnCursor.close();
        }

        return name;
    }

    /**
     * Role names are compared case-insensitively with a remote stream's role field; any value
     * matching none, including unknown, gets no role label.
     */
    enum Role {
        MAIN_PROVIDER, ADVISOR, TRANSLATOR, PATIENT, unknown
    }

    /**
     * KeyboardWatcher events are received but ignored; setKeyboardListener tracks keyboard state
     * instead.
     */
    @Override
    public void onKeyboardShown(int height) {

    }

    @Override
    public void onKeyboardClosed() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
