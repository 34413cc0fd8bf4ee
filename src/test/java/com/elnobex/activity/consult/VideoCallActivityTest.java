/*
 * Tests the video consult screen against the in-process backend and a local session. setUp creates
 * a real consult and a JoinCallResponse whose session id is derived from the consult id. open
 * builds the screen from these as the search screen does, and a second Session built on the same
 * id plays the doctor. The doctor's signals, published stream, chat and disconnect drive the
 * screen. The report-history share, the exit timing from patientCanExitAfter and cancel are
 * checked through the fragments the screen adds under the tags BB and VCA and through the calls
 * the backend records.
 */
package com.elnobex.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CheckSearchStatusResult;
import com.elnobex.data.network.model.JoinCallResponse;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.dialogs.ExitCallDialog;
import com.elnobex.dialogs.ReportAccessDialogFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The video consult: the doctor's requests reach the patient over the session. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    private Application app;
    private Backend backend;
    private String uid;
    private String consultId;
    /**
     * Built in setUp, and replaced in one test by the backend's real join answer before open is
     * called.
     */
    private JoinCallResponse join;
    /**
     * Null unless a test sets it. open only adds it to the intent when it is set.
     */
    private CheckSearchStatusResult matched;
    /**
     * Kept so that tests can pause, stop or recreate the screen after open returns.
     */
    private ActivityController<VideoCallActivity> call;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        uid = TestBackend.signIn("in-call@example.com", "secret-pw1");
        AtomicReference<String> id = new AtomicReference<>();
        NetworkClient.ConsultAPI.searchForProvider(TestBackend.cachedToken(), new SearchProvider(), new Callback<JsonObject>() {
            public void success(JsonObject json, Response response) {
                id.set(json.get("consultId").getAsString());
            }

            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        TestBackend.waitFor("a consult", () -> id.get() != null);
        consultId = id.get();
        join = new JoinCallResponse();
        // The apiKey and session id must match what the doctor's Session.Builder uses, or the two
        // never meet. For example, consult c1 gives session-c1.
        join.apiKey = "local";
        join.sessionId = "session-" + consultId;
        join.token = "patient-token";
    }

    /** As the search screen opens it once the patient joins. */
    private VideoCallActivity open() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, VideoCallActivity.class)
                .putExtra("join_call_object", join).putExtra("consult_id", consultId);
        // Only the exit-timing test sets matched, so the other tests run without a status result
        // in the intent.
        if (matched != null) {
            intent.putExtra("check_search_status_result", matched);
        }
        call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        // Connecting and publishing post their callbacks to the main looper, so the screen has
        // joined the session only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return call.get();
    }

    /** The doctor joins the call and asks for the patient's report history; the question shows. */
    private ReportAccessDialogFragment askForReports(VideoCallActivity screen) {
        Session doctor = new Session.Builder(app, "local", join.sessionId).build();
        doctor.connect("doctor-token");
        shadowOf(Looper.getMainLooper()).idle();

        // This signal type with empty data is the doctor's request for report history. The screen
        // answers it by adding a ReportAccessDialogFragment tagged BB.
        doctor.sendSignal("LAB_REPORT_HISTORY_ACCESS", "");
        shadowOf(Looper.getMainLooper()).idle();
        ReportAccessDialogFragment dialog = (ReportAccessDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BB");
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void aShareAnsweredAfterTheAppIsLeftStillCloses() {
        ReportAccessDialogFragment dialog = askForReports(open());
        // Holding the backend's lock delays the share's answer until after the screen has been
        // paused and stopped.
        synchronized (backend) {
            Finger.tap(dialog.getView().findViewById(R.id.tv_dialog_yes));
            call.pause().stop();
        }
        // The dialog must still be removed when the answer arrives for a stopped screen.
        TestBackend.waitFor("the share's answer", () -> !dialog.isAdded());
    }

    @Test
    public void aShareAskedBeforeTheScreenTurnsIsAnsweredForTheSameConsult() {
        askForReports(open());
        // The screen is recreated with the question open. The restored dialog must still answer
        // for the original consult.
        call.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ReportAccessDialogFragment again = (ReportAccessDialogFragment) call.get().getSupportFragmentManager().findFragmentByTag("BB");
        Finger.tap(again.getView().findViewById(R.id.tv_dialog_yes));
        TestBackend.waitForCall("updateReportHistoryShared", 1, () -> !again.isAdded());
        assertEquals(consultId, backend.received("updateReportHistoryShared").get(0).body.getAsJsonObject().get("consultId").getAsString());
    }

    @Test
    public void doctorAsksForTheReportHistoryAndThePatientShares() {
        VideoCallActivity screen = open();
        // Reports are not offered here, so the call has no button to add a document.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.btnAddDocument).getVisibility());
        // The call's stats log stays hidden until a long press on settings.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.tv_stats).getVisibility());
        // A long press on settings is the only way shown to reveal the stats log.
        screen.findViewById(R.id.iv_settings).performLongClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.tv_stats).getVisibility());
        // The settings, upload and chat panels stay closed until their buttons open them.
        assertFalse(screen.findViewById(R.id.btn_video_call_restart).isShown());
        assertFalse(screen.findViewById(R.id.tvBrowse).isShown());
        assertFalse(screen.findViewById(R.id.chat_fragment_et).isShown());
        // No connection warning until the connection is unstable.
        assertFalse(screen.findViewById(R.id.cvTooltip).isShown());
        ReportAccessDialogFragment dialog = askForReports(screen);
        // The share dialog hides its document row, matching the hidden add-document button.
        assertEquals(android.view.View.GONE, dialog.getView().findViewById(R.id.tvDocument).getVisibility());
        Finger.tap(dialog.getView().findViewById(R.id.tv_dialog_yes));
        TestBackend.waitForCall("updateReportHistoryShared", 1, () -> !dialog.isAdded());

        JsonObject sent = backend.received("updateReportHistoryShared").get(0).body.getAsJsonObject();
        assertEquals(consultId, sent.get("consultId").getAsString());
        // The share names both the consult and the session the question came through.
        assertEquals(join.sessionId, sent.get("sessionId").getAsString());
        assertTrue(sent.get("isReportHistoryShared").getAsBoolean());
    }

    @Test
    public void theDoctorsStreamShowsTheirVideoAndNameAndTheirChatReachesThePatientAndGoesWhenTheyLeave() {
        VideoCallActivity screen = open();
        Session doctor = new Session.Builder(app, "local", join.sessionId).build();
        doctor.connect("doctor-token");
        shadowOf(Looper.getMainLooper()).idle();
        // The publisher name is JSON with a name and a role. The screen labels a MAIN_PROVIDER as
        // Primary Doctor after the name.
        doctor.publish(new Publisher.Builder(app).name("{\"name\":\"Dr Lee\",\"role\":\"MAIN_PROVIDER\"}").build());
        shadowOf(Looper.getMainLooper()).idle();

        // The doctor's stream adds exactly one view to the subscriber container.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.sub_view)).getChildCount());
        assertEquals("Dr Lee (Primary Doctor)", ((TextView) screen.findViewById(R.id.sub_name_tv)).getText().toString());

        Finger.tap(screen.findViewById(R.id.video_call_chat_btn));
        assertTrue(screen.findViewById(R.id.chat_fragment_et).isShown());
        List<String> toDoctor = new ArrayList<>();
        // Records each signal the doctor receives as its type followed by its data, so the
        // patient's answer can be found by its text.
        doctor.setSignalListener((session, type, data, from) -> toDoctor.add(type + " " + data));
        // A chat message signal carries JSON with the text, the time and the sender's alias and
        // display name.
        doctor.sendSignal("message", "{\"text\":\"How are you feeling?\",\"time\":\"10:00\","
                + "\"sender\":{\"alias\":\"doctor-uid\",\"displayName\":\"Dr Lee\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chat = screen.findViewById(R.id.chat_fragment_rv);
        assertEquals("How are you feeling?",
                ((TextView) chat.getChildAt(0).findViewById(R.id.chat_list_item_message_tv)).getText().toString());

        // The patient answers with the send icon below the chat.
        EditText answer = screen.findViewById(R.id.chat_fragment_et);
        answer.setText("Better, thank you");
        Finger.tap(screen.findViewById(R.id.image_view_send_chat));
        // Sending clears the input field straight away, before the doctor is known to have
        // received the message.
        assertEquals("", answer.getText().toString());
        TestBackend.waitFor("the answer at the doctor", () -> toDoctor.stream().anyMatch(signal -> signal.contains("Better, thank you")));

        doctor.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // When the doctor leaves, the subscriber container is taken out of the layout altogether
        // rather than just emptied.
        assertNull(screen.findViewById(R.id.sub_view));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.main_container)).getChildCount());
    }

    @Test
    public void theDoctorDoesNotComeAndOnceTheExitTimeHasPassedTheScreenOffersToLeave() {
        // Taken before the match, so the exit time checked below can be measured from here.
        long before = System.currentTimeMillis();
        backend.setConsultStatus(uid, consultId, "matched",
                JsonParser.parseString("{\"crossBorderConsultation\":false,\"providerInfo\":{\"providerName\":\"Dr Tan\"}}").getAsJsonObject());
        // What the search screen gets from the backend on the match and the join, and hands to the call screen.
        AtomicReference<JsonObject> status = new AtomicReference<>();
        // Fetches the status as the search screen would on a match, so the screen gets the
        // server's real patientCanExitAfter.
        NetworkClient.ConsultAPI.checkSearchStatus(TestBackend.cachedToken(), Collections.singletonMap("consultId", consultId), answer(status));
        TestBackend.waitFor("the match", () -> status.get() != null);
        matched = new Gson().fromJson(status.get(), CheckSearchStatusResult.class);
        SearchProviderResult search = new SearchProviderResult();
        search.consultId = consultId;
        AtomicReference<JsonObject> joined = new AtomicReference<>();
        NetworkClient.ConsultAPI.joinACall(TestBackend.cachedToken(), search, answer(joined));
        TestBackend.waitFor("the join", () -> joined.get() != null);
        join = new Gson().fromJson(joined.get(), JoinCallResponse.class);
        // The patient may leave a call the doctor has not joined some minutes after the match, by the server's rule.
        assertTrue(matched.patientCanExitAfter > before + 60_000);
        // The status and the join carry the same exit time, so the screen gets one value from
        // either.
        assertEquals(matched.patientCanExitAfter.longValue(), join.patientCanExitAfter);

        VideoCallActivity screen = open();
        // After 11 seconds the exit time has not come yet, so no leave dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(screen.isFinishing());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("VCA"));

        // Advances the looper by the whole gap from before to the exit time, on top of the 11
        // seconds already run. For example, a gap of 120 000 ms moves it 120 s more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(matched.patientCanExitAfter - before));
        ExitCallDialog leave = (ExitCallDialog) screen.getSupportFragmentManager().findFragmentByTag("VCA");
        assertNotNull(leave);
        // The leave dialog, tagged VCA, offers its exit button once the time has passed.
        assertTrue(leave.getView().findViewById(R.id.exit_call_btn_exit).isShown());
    }

    @Test
    public void cancelBeforeTheDoctorArrivesOffersToLeave() {
        VideoCallActivity screen = open();
        // Cancel with no doctor yet opens the leave dialog instead of closing the screen.
        Finger.tap(screen.findViewById(R.id.video_call_cancel_btn));

        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("VCA"));
        assertFalse(screen.isFinishing());
    }

    /**
     * Stores the backend's JSON answer for a waitFor check to see, and fails the test on any
     * request error.
     */
    private static Callback<JsonObject> answer(AtomicReference<JsonObject> into) {
        return new Callback<JsonObject>() {
            public void success(JsonObject json, Response response) {
                into.set(json);
            }

            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        };
    }
}
