/*
 * Walks a consult's rating flow across four screens against the in-process backend. It creates a
 * real consult through searchForProvider, opens the thanks screen with that consult's id, then
 * builds the rating home, details and done screens in turn, each from the intent the previous one
 * started. The postCallDetails reference data supplies the header, the note and a reason list for
 * a score of 1, and the final rate request is checked field by field. An @After step resets the
 * local broadcast singleton so receivers registered by these screens do not reach later tests.
 */
package com.elnobex.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.views.tagView.TagView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Rating a consult after the call: thanks, a score, its reasons and the connection, then done. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /** A new process starts with no local receivers: drop those this test's screens left registered. */
    @After
    public void dropLocalReceivers() throws ReflectiveOperationException {
        // Reflection reaches the private static instance of LocalBroadcastManager. Setting it to
        // null makes the next getInstance build a fresh manager with no receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aPoorScoreWithAReasonAndFeedbackIsSentForTheConsult() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = TestBackend.start();
        TestBackend.signIn("rating@example.com", "secret-pw1");
        // Reference data returned for postCallDetails: a header, a visible note, and for score 1 a
        // single suggestion that later appears as the only reason tag.
        backend.setReference("postCallDetails", JsonParser.parseString("{\"header\":\"Thanks for seeing Dr Tan\",\"noteVisible\":true,"
                + "\"note\":\"Your prescription is on its way\",\"rating\":[{\"value\":1,\"suggestion\":[\"Doctor was late\"]}]}"));
        AtomicReference<String> consult = new AtomicReference<>();
        // The callback arrives asynchronously. failure throws so that a failed search cannot be
        // mistaken for a slow one.
        NetworkClient.ConsultAPI.searchForProvider(TestBackend.cachedToken(), new SearchProvider(), new Callback<JsonObject>() {
            public void success(JsonObject json, Response response) {
                consult.set(json.get("consultId").getAsString());
            }

            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        // Polls until the callback has stored the consult id. Every later request is checked
        // against this id.
        TestBackend.waitFor("a consult", () -> consult.get() != null);

        RatingThanksActivity thanks = Robolectric.buildActivity(RatingThanksActivity.class,
                new Intent(app, RatingThanksActivity.class).putExtra("consultID", consult.get())).setup().get();
        TextView header = thanks.findViewById(R.id.tv_header);
        // Waits for the first postCallDetails call and for the header it returned to be shown on
        // the thanks screen.
        TestBackend.waitForCall("postCallDetails", 1, () -> "Thanks for seeing Dr Tan".equals(header.getText().toString()));
        // The consult id travels as a query parameter, not in a body.
        assertEquals(consult.get(), backend.received("postCallDetails").get(0).query.get("consultId"));
        assertEquals("Your prescription is on its way", ((TextView) thanks.findViewById(R.id.tv_note)).getText().toString());
        Finger.tap(thanks.findViewById(R.id.btn_rating_got_it));

        // The rating home is built from the intent the Got it tap started, so it receives whatever
        // extras the thanks screen passed on.
        RatingHomeActivity home = Robolectric.buildActivity(RatingHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The rating home makes the second postCallDetails call. The wait also requires the latest
        // dialog to be closed before the screen is tapped.
        TestBackend.waitForCall("postCallDetails", 2, () -> !ShadowDialog.getLatestDialog().isShowing());
        Finger.tap(home.findViewById(R.id.iv_poor));
        Intent details = shadowOf(app).getNextStartedActivity();
        // 0 is only the default, so this fails if the poor tap did not put its score of 1 into the
        // intent.
        assertEquals(1, details.getIntExtra("rating", 0));

        RatingDetailsActivity rate = Robolectric.buildActivity(RatingDetailsActivity.class, details).setup().get();
        TagView reasons = rate.findViewById(R.id.tag_selection);
        assertEquals("Doctor was late", reasons.getTags().get(0).getText());
        // Selects the first reason tag by tapping its view, which is the tag read above.
        Finger.tap(reasons.getChildAt(0));
        // Rates the connection poor. The request body below shows it sent as callRating 0, while
        // the consult score stays 1.
        Finger.tap(rate.findViewById(R.id.iv_call_poor));
        ((EditText) rate.findViewById(R.id.et_feedback)).setText("Audio kept dropping");
        Finger.tap(rate.findViewById(R.id.btn_rating_submit));
        // Waits for one rate request and for the next screen to be started, since the screen only
        // moves on after the request's answer.
        TestBackend.waitForCall("rate", 1, () -> shadowOf(app).peekNextStartedActivity() != null);

        Backend.Call sent = backend.received("rate").get(0);
        assertEquals(consult.get(), sent.query.get("consultId"));
        JsonObject body = sent.body.getAsJsonObject();
        assertEquals(1, body.get("consultRating").getAsInt());
        assertEquals(0, body.get("callRating").getAsInt());
        assertEquals("Audio kept dropping", body.get("description").getAsString());
        // Suggestions go out as a JSON array holding the selected reason's text.
        assertEquals("[\"Doctor was late\"]", body.get("suggestions").toString());
        assertEquals(RatingDoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Submitting both starts the done screen and finishes the details screen.
        assertTrue(rate.isFinishing());
    }
}
