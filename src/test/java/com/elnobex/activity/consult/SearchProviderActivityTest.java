/*
 * Tests the screen that waits for a doctor while the backend searches, against an in-process
 * backend that the screen polls with checkSearchStatus. setUp signs in and starts a real search so
 * that each test holds a consultId. open builds the screen as the payment screen does, and
 * openToLeave builds it as a matched call's exit does, with its leave dialog up. Each test then
 * changes the consult's status on the backend, advances the main looper, sends a broadcast or
 * recreates the screen to drive one branch: match and join, cancel, five-minute expiry, a failed
 * poll, a call status, or a leave or expiry that survives recreation. poll(n) is the usual sync
 * point.
 */
package com.elnobex.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CheckSearchStatusResult;
import com.elnobex.data.network.model.ProviderInfo;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.presenters.activity.consult.SearchProviderPresenter;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Waiting for a doctor after paying: the search's status branches, cancel, expiry and join. */
@RunWith(RobolectricTestRunner.class)
public class SearchProviderActivityTest {

    private Application app;
    private Backend backend;
    /**
     * The signed-in user's id, needed to change this user's consult status on the backend.
     */
    private String uid;
    /**
     * Holds only the consultId. It is passed to the screen as the status extra and, in one test,
     * straight to a presenter.
     */
    private SearchProviderResult search;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        uid = TestBackend.signIn("waiting@example.com", "secret-pw1");
        AtomicReference<String> consultId = new AtomicReference<>();
        NetworkClient.ConsultAPI.searchForProvider(TestBackend.cachedToken(), new SearchProvider(), new Callback<JsonObject>() {
            public void success(JsonObject json, Response response) {
                consultId.set(json.get("consultId").getAsString());
            }

            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        // Every test depends on this consult existing on the backend, so setUp blocks until the id
        // has arrived.
        TestBackend.waitFor("a consult search", () -> consultId.get() != null);
        search = new SearchProviderResult();
        search.consultId = consultId.get();
    }

    /** As the payment screen opens it once the search is on. */
    private ActivityController<SearchProviderActivity> open() {
        // JOIN_CALL false starts the screen in its searching state, with the search result in the
        // status extra.
        Intent intent = new Intent(app, SearchProviderActivity.class).putExtra("JOIN_CALL", false).putExtra("status", search);
        return Robolectric.buildActivity(SearchProviderActivity.class, intent).setup();
    }

    /** As the call screen opens it to leave a matched call, with the leave dialog up. */
    private ActivityController<SearchProviderActivity> openToLeave() {
        CheckSearchStatusResult matched = new CheckSearchStatusResult();
        // The matched result is built locally with an empty ProviderInfo. The leave tests only
        // need the screen to treat the call as matched.
        matched.crossBorderConsultation = false;
        matched.providerInfo = new ProviderInfo();
        // EXIT true together with JOIN_CALL true makes the screen open on the leave path for this
        // consult id.
        Intent intent = new Intent(app, SearchProviderActivity.class).putExtra("JOIN_CALL", true).putExtra("EXIT", true)
                .putExtra("consult_id", search.consultId).putExtra("check_search_status_result", matched);
        ActivityController<SearchProviderActivity> screen = Robolectric.buildActivity(SearchProviderActivity.class, intent).setup();
        // Waits for the first status poll before tapping, so the leave dialog opens on a screen
        // that has finished starting.
        poll(1);
        // The exit button adds the leave dialog as a fragment tagged SS, which both leave tests
        // look up.
        Finger.tap(screen.get().findViewById(R.id.exit_call_dialog_btn));
        return screen;
    }

    private void poll(int n) {
        // Waits until n checkSearchStatus calls have reached the backend, with no condition on the
        // screen. It then idles the main looper so the callbacks posted by the answer run before
        // the screen is checked.
        TestBackend.waitForCall("checkSearchStatus", n, () -> true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchingPollsAgainAndMatchedShowsTheDoctorToJoin() {
        SearchProviderActivity screen = open().get();
        poll(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchProviderContainer).getVisibility());
        // While searching, the join button exists but is not shown.
        assertFalse(screen.findViewById(R.id.join_call_dialog_btn).isShown());

        JsonObject match = JsonParser.parseString("{\"crossBorderConsultation\":false,\"providerInfo\":{\"providerName\":\"Dr Tan\","
                + "\"providerClinic\":\"Orchard Clinic\"}}").getAsJsonObject();
        // From now on the backend answers polls for this consult as matched, with the given
        // provider details.
        backend.setConsultStatus(uid, search.consultId, "matched", match);
        // Moves the looper clock six seconds so the screen's next poll is scheduled. The wait
        // below requires that second checkSearchStatus call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestBackend.waitForCall("checkSearchStatus", 2,
                () -> screen.findViewById(R.id.searchProviderContainer).getVisibility() == View.GONE);

        assertEquals(View.GONE, screen.findViewById(R.id.searchProviderContainer).getVisibility());
        // The search's words go with it.
        assertFalse(screen.findViewById(R.id.txtDesc).isShown());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.joinCallContainer).getVisibility());
        assertTrue(screen.findViewById(R.id.join_call_dialog_btn).isShown());
        assertEquals("Dr Tan", ((TextView) screen.findViewById(R.id.join_call_dialog_dr_name)).getText().toString());
        // The second poll's body carries the consult id, so polling keeps asking about the same
        // search.
        assertEquals(search.consultId, backend.received("checkSearchStatus").get(1).body.getAsJsonObject().get("consultId").getAsString());

        Finger.tap(screen.findViewById(R.id.join_call_dialog_btn));
        // The join tap sends joinACall first and starts the call screen only after its answer.
        TestBackend.waitForCall("joinACall", 1, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(search.consultId, call.getStringExtra("consult_id"));
        // The join answer is passed on as a serializable extra for the call screen to read.
        assertNotNull(call.getSerializableExtra("join_call_object"));
    }

    @Test
    public void cancellingAsksFirstThenCancelsTheSearchAndGoesHome() {
        SearchProviderActivity screen = open().get();
        poll(1);

        Finger.tap(screen.findViewById(R.id.search_provider_activity_btn_cancel));
        // Cancel first asks in a dialog. Only this confirm button in that dialog sends
        // cancelCallSearch.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fsp_dialog_btn_cancel));
        TestBackend.waitForCall("cancelCallSearch", 1, () -> shadowOf(app).peekNextStartedActivity() != null);

        // The consult id goes in the JSON body here, unlike the rating calls, which use a query
        // parameter.
        assertEquals(search.consultId, backend.received("cancelCallSearch").get(0).body.getAsJsonObject().get("consultId").getAsString());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fiveMinutesWithoutADoctorExpiresTheSearch() {
        SearchProviderActivity screen = open().get();
        poll(1);

        // Five minutes plus one second takes the looper clock just past the search's five-minute
        // limit that the test name states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        TestBackend.waitForCall("expireCallSearch", 1, () -> shadowOf(app).peekNextStartedActivity() != null);

        // Expiry is reported to the backend with this consult's id before the no-provider screen
        // opens.
        assertEquals(search.consultId, backend.received("expireCallSearch").get(0).body.getAsJsonObject().get("consultId").getAsString());
        assertEquals(NoProviderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPollThatFailsOnceIsTriedAgainAndTheMatchStillShows() {
        // The backend fails the next checkSearchStatus with 503, so the screen's first poll gets
        // an error.
        backend.failNext("checkSearchStatus", 503);
        SearchProviderActivity screen = open().get();
        poll(1);

        backend.setConsultStatus(uid, search.consultId, "matched",
                JsonParser.parseString("{\"crossBorderConsultation\":false,\"providerInfo\":{\"providerName\":\"Dr Tan\"}}").getAsJsonObject());
        // waitFor calls this check repeatedly. Each call advances the clock one second, so the
        // screen can poll again after the failure until the join button appears.
        TestBackend.waitFor("the doctor to join", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return screen.findViewById(R.id.join_call_dialog_btn).isShown();
        });
        assertEquals("Dr Tan", ((TextView) screen.findViewById(R.id.join_call_dialog_dr_name)).getText().toString());
    }

    @Test
    public void aCallStatusGoesHomeAndTheSearchNeitherCountsOnNorExpires() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Reset here rather than after each test, so that only this screen's receivers hear the
        // broadcast below.
        instance.set(null, null); // a new process: no receivers of earlier tests' screens
        SearchProviderActivity screen = open().get();
        poll(1);

        // The broadcast carries a call status and, as its second field, the consult id.
        // CONSULT_MISSED_PAGE sends the screen home.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("VIDEO_CALL_STATUS")
                .putExtra("VIDEO_STATUS", "CONSULT_MISSED_PAGE").putExtra("SECOND_PARA", search.consultId));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds after the screen finished, the stored countdown value is still 0, so the
        // finished screen does not count on.
        assertEquals(0, AppUtils.getCountDownValue(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The sleep gives any request already sent from a background thread time to reach the
        // backend before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.received("expireCallSearch").isEmpty());
        // Nothing else was started, such as the no-provider screen an expiry would open.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheCallAfterTheScreenTurnsExitsThisConsult() {
        ActivityController<SearchProviderActivity> screen = openToLeave();
        // Idles so the leave dialog from openToLeave is fully shown before the screen is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // The screen turns with the leave dialog open; leaving from the dialog that comes back.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager restores the dialog under the same SS tag on the new screen.
        DialogFragment leave = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("SS");
        Finger.tap(leave.getView().findViewById(R.id.tv_dialog_error_first));
        TestBackend.waitForCall("exitCall", 1, () -> shadowOf(app).peekNextStartedActivity() != null);

        Backend.Call exit = backend.received("exitCall").get(0);
        // A 200 status shows the recreated screen still sent a valid request for the matched
        // consult.
        assertEquals(200, exit.status);
        assertEquals(search.consultId, exit.body.getAsJsonObject().get("consultId").getAsString());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScreenTurningWhileLeavingTheCallIsAnsweredWithoutACrash() {
        ActivityController<SearchProviderActivity> screen = openToLeave();
        DialogFragment leave = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("SS");
        Dialog spinner;
        // The backend's answer waits while the test holds it, as on a slow network; the screen turns meanwhile.
        synchronized (backend) {
            Finger.tap(leave.getView().findViewById(R.id.tv_dialog_error_first));
            spinner = ShadowDialog.getLatestDialog();
            screen.recreate();
        }
        // Once the block ends the answer arrives. The spinner has to close without the screen, now
        // recreated, crashing.
        TestBackend.waitForCall("exitCall", 1, () -> !spinner.isShowing());
        // The recreated screen still holds the leave dialog under SS.
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("SS"));
    }

    @Test
    public void aSearchScreenTheSystemRecreatedExpiresTheSearchOnce() throws InterruptedException {
        ActivityController<SearchProviderActivity> turned = open();
        poll(1);
        // Recreation builds a second screen for the same search, and that screen starts polling
        // again.
        turned.recreate(); // the phone turned
        poll(2);

        // Past the five-minute limit, both the old screen and the recreated one could fire an
        // expiry. The test requires exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        TestBackend.waitForCall("expireCallSearch", 1, () -> turned.get().isFinishing());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one expireCallSearch request for both screens together.
        assertEquals(1, backend.received("expireCallSearch").size());
    }

    @Test
    public void theSearchPresenterOfAScreenThatWentAwayLeavesTheSearchAlone() throws InterruptedException {
        ActivityController<SearchProviderActivity> turned = open();
        poll(1);
        // A second presenter is bound to the first screen instance and started polling for the
        // same search.
        SearchProviderPresenter presenter = new SearchProviderPresenter(turned.get());
        presenter.checkSearchStatus(search);
        poll(2);
        // The screen the presenter points to is replaced here, so that presenter now belongs to a
        // screen that went away.
        turned.recreate(); // the phone turned

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1));
        TestBackend.waitForCall("expireCallSearch", 1, () -> turned.get().isFinishing());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // That presenter's leftover polling must not cancel the search when its screen is gone.
        assertTrue(backend.received("cancelCallSearch").isEmpty());
    }
}
