/*
 * Robolectric tests of the payment-confirmed and rating screens against the test backend, with no
 * real order behind them. confirmedThenRating builds the confirmation screen, advances its clock
 * and returns the intent it starts for the rating screen; each test then builds the rating screen
 * from that intent. Each test signs in first, so the backend's clearCart and ratePurchase calls
 * can be counted and their bodies and statuses checked.
 */
package com.elnobex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonObject;
import com.willy.ratingbar.ScaleRatingBar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The confirmation and rating screens on their own (CheckoutTest rates a real order): a rating
 * of a purchase the backend does not know is refused, and the screen still goes home; the star rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRatingTest {

    /**
     * Advancing the main looper 2100 ms runs the confirmation screen's timed hand-off. The intent
     * it starts must target the rating screen and carry the same purchase id.
     */
    private Intent confirmedThenRating(String purchaseId) {
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), MPPaymentConfirmedActivity.class)
                .putExtra("PURCHASEID", purchaseId).putExtra("DELIVERYTYPE", "DELIVERY").putExtra("ESTIMATE", "3 days");
        MPPaymentConfirmedActivity confirmed = Robolectric.buildActivity(MPPaymentConfirmedActivity.class, paid).setup().get();
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(confirmed).getNextStartedActivity();
        assertEquals(MPRatingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(purchaseId, next.getStringExtra("PURCHASEID"));
        return next;
    }

    @Test
    public void aRatingTheBackendRefusesStillGoesHome() {
        Backend backend = TestBackend.start();
        TestBackend.signIn("buyer@example.com", "secret123");
        Intent rate = confirmedThenRating("P-77");
        // Building the confirmation screen leads to exactly one clearCart call.
        TestBackend.waitFor("the cart cleared", () -> backend.received("clearCart").size() == 1);

        MPRatingActivity screen = Robolectric.buildActivity(MPRatingActivity.class, rate).setup().get();
        ((ScaleRatingBar) screen.findViewById(R.id.simpleRatingBar)).setRating(4);
        ((EditText) screen.findViewById(R.id.etComments)).setText("Quick delivery");
        Finger.tap(screen.findViewById(R.id.btnSubmit));
        // Waits for the rating call and for the screen to be finishing.
        TestBackend.waitForCall("ratePurchase", 1, screen::isFinishing);
        JsonObject sent = backend.received("ratePurchase").get(0).body.getAsJsonObject();
        assertEquals("P-77", sent.get("purchaseListId").getAsString());
        // The rating is read back with getAsString, so "4" matches whether it was sent as a number
        // or a string.
        assertEquals("4", sent.get("starRating").getAsString());
        assertEquals("Quick delivery", sent.get("comments").getAsString());
        // P-77 is unknown to the backend, which answers 404, yet the screen still finished and
        // goes home.
        assertEquals(404, backend.received("ratePurchase").get(0).status);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("MP_MEDICATION_DELIVERY", false));
    }

    @Test
    public void aCommentNeedsStarsAndNoRatingSkipsTheCall() {
        Backend backend = TestBackend.start();
        TestBackend.signIn("buyer2@example.com", "secret123");
        MPRatingActivity screen = Robolectric.buildActivity(MPRatingActivity.class, confirmedThenRating("P-78")).setup().get();
        // The error line starts INVISIBLE, keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvRatingError).getVisibility());
        ((EditText) screen.findViewById(R.id.etComments)).setText("No stars");
        Finger.tap(screen.findViewById(R.id.btnSubmit));
        // A comment with no stars shows the error and starts nothing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvRatingError).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.etComments)).setText("");
        // With the comment cleared and no stars, submit goes home straight away.
        Finger.tap(screen.findViewById(R.id.btnSubmit));
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Idling first lets any queued call go out before the zero count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, backend.received("ratePurchase").size());
    }
}
