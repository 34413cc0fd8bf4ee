/*
 * Runs the subscription history flow end to end against an in-process test backend. A plan is
 * bought through the purchase API and the subscriptions list is read to get it. The details screen
 * is then opened with that plan, and the test cancels it through the screen's dialog. It finishes
 * by checking that the backend received the plan's id and that a fresh list reports it cancelled.
 * The helpers share one Gson and one backend, and they turn each Retrofit callback into an
 * AtomicReference value that the waits poll until it is set.
 */
package com.elnobex.fragment.ge_subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.subscription.SubscribedPlan;
import com.elnobex.data.network.model.subscription.SubscriptionListResponse;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** My subscriptions: a bought plan's details, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionHistoryTest {

    /**
     * Turns raw JsonObjects into the request and response model classes. It holds no per-test
     * state, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();
    private Backend backend;

    @Before
    public void setUp() {
        // Each test starts its own backend, and the setReference call below configures this
        // instance.
        backend = TestBackend.start();
        TestBackend.signIn("buyer@example.com", "secret123");
        // The app-wide country and currency match what the helpers send: "SGD" in the purchase
        // request and "SG" in the list query.
        DAWApp.getInstance().setCountry("SG");
        DAWApp.getInstance().setCurrency("SGD");
        // Seeds policy 51, which the purchase request names. Its title is the name the details
        // screen is expected to show.
        backend.setReference("getSubscriptionPolicies", JsonParser.parseString("[{\"policyId\":51,\"title\":\"Care Plus yearly\",\"price\":120.0}]"));
    }

    @Test
    public void aBoughtPlanIsShownAndCancelled() {
        // Marked paid before buyAndList so that the purchase goes through. The purchase test shows
        // that an unpaid purchase is refused, and then no plan would be listed at index 0.
        backend.setPaymentsPaid(true);
        // Bought earlier; the subscriptions list hands the plan to the details screen.
        SubscribedPlan bought = buyAndList();
        // The plan object from the list is handed over as the "subscribedPlan" extra, the same way
        // the subscriptions list opens the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionHistoryDetailActivity.class).putExtra("subscribedPlan", bought);
        SubscriptionHistoryDetailActivity screen = Robolectric.buildActivity(SubscriptionHistoryDetailActivity.class, intent).setup().get();
        assertEquals("Care Plus yearly", ((TextView) screen.findViewById(R.id.subscription_name)).getText().toString());
        assertEquals("S1234567D", ((TextView) screen.findViewById(R.id.nric)).getText().toString());
        // The cancelled banner must be hidden while the plan is still active.
        assertEquals(View.GONE, screen.findViewById(R.id.flCancelledPlan).getVisibility());

        Finger.tap(screen.findViewById(R.id.cancel));
        // Idling runs the pending fragment transaction, so the dialog can be found by its
        // "cancelSubscription" tag.
        shadowOf(Looper.getMainLooper()).idle();
        SubscriptionCancellationDialog dialog = (SubscriptionCancellationDialog) screen.getSupportFragmentManager().findFragmentByTag("cancelSubscription");
        Finger.tap(dialog.getView().findViewById(R.id.generic_dialog_button_primary));
        // Returns once the backend holds one cancelSubscription call and the screen is finishing
        // after the cancellation.
        TestBackend.waitForCall("cancelSubscription", 1, screen::isFinishing);
        assertEquals(bought.getSubscriptionId(), backend.received("cancelSubscription").get(0).body.getAsJsonObject().get("subscriptionId").getAsString());
        assertTrue(DAWApp.getInstance().hasSubscriptionCancelled());
        // A new list call reads the status back from the backend rather than from the screen.
        assertEquals("CANCELLED", listedStatus());
    }

    /**
     * Buys through NetworkClient directly rather than through the UI. done receives either the
     * success body or a RetrofitError, so the wait ends on failure too. A failed purchase is not
     * checked here, so it only shows up later when get(0) finds no plan.
     */
    private SubscribedPlan buyAndList() {
        JsonObject request = JsonParser.parseString("{\"planId\":\"5\",\"policyId\":\"51\",\"currency\":\"SGD\",\"totalPrice\":120.0,"
                + "\"selfPurchase\":true,\"subscriber\":{\"fullName\":\"Ann Lee\",\"idNumber\":\"S1234567D\",\"idType\":\"NRIC\"}}").getAsJsonObject();
        AtomicReference<Object> done = new AtomicReference<>();
        NetworkClient.PurchaseAPI.purchaseSubscription(TestBackend.cachedToken(),
                GSON.fromJson(request, com.elnobex.data.network.model.purchase.subscription.PurchaseSubscriptionRequest.class), callback(done));
        TestBackend.waitFor("the purchase", () -> done.get() != null);
        return list().getSubscribedPlans().get(0);
    }

    private String listedStatus() {
        return list().getSubscribedPlans().get(0).getStatus();
    }

    /**
     * A failed call stores a RetrofitError in answer, and the JsonObject cast then throws
     * ClassCastException instead of returning a list.
     */
    private SubscriptionListResponse list() {
        AtomicReference<Object> answer = new AtomicReference<>();
        NetworkClient.geSubscriptionApi.getSubscriptions(TestBackend.cachedToken(), "SG", callback(answer));
        TestBackend.waitFor("the subscriptions", () -> answer.get() != null);
        return GSON.fromJson((JsonObject) answer.get(), SubscriptionListResponse.class);
    }

    /**
     * Generic, so one helper serves callbacks of any body type. Success and failure fill the same
     * reference so that polling ends either way, and callers tell the two apart by the stored
     * type.
     */
    private static <T> Callback<T> callback(AtomicReference<Object> into) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                into.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                into.set(error);
            }
        };
    }
}
