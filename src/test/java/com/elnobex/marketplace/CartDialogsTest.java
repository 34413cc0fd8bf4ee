/*
 * Tests the cart's quantity and delete dialogs against the test backend, which holds catalogue
 * item 42. Each dialog gets a CartPurchaseHelper that counts refreshes, so a test can wait until
 * the count matches the number of successful answers. One test runs add, update, delete and a
 * refused update in sequence. The others hold the backend's monitor while the host activity is
 * stopped or recreated, to check that answers arriving afterwards are still handled.
 */
package com.elnobex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The cart: add a quantity, change it, delete the item; the quantity list's limits. */
@RunWith(RobolectricTestRunner.class)
public class CartDialogsTest {

    private Backend backend;
    private ActivityController<AppCompatActivity> screen;
    private AppCompatActivity host;
    /**
     * Counts calls to the helper: each successful cart change so far raised it by one, and a
     * refused change leaves it unchanged.
     */
    private int refreshed;
    /**
     * A lambda fits because CartPurchaseHelper is used here as a single-method interface; each
     * call increments refreshed.
     */
    private final CartPurchaseHelper helper = () -> refreshed++;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        TestBackend.signIn("cart@example.com", "secret123");
        backend.addCatalogueItem("42", JsonParser.parseString("{\"name\":\"Vitamin C\",\"price\":12.5}").getAsJsonObject());
        // The controller is kept so tests can pause, stop or recreate the host.
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = screen.get();
    }

    private <T extends DialogFragment> T show(T dialog) {
        dialog.show(host.getSupportFragmentManager(), "cart");
        // show only posts the transaction; idling runs it, so getView is not null on return.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Taps the words of quantity q (row q-1) in the dialog's quantity list. */
    private void pick(DialogFragment dialog, int q) {
        RecyclerView list = dialog.getView().findViewById(R.id.quantity_list);
        // RecyclerView binds only rows near the visible ones, so the row is scrolled into view and
        // the looper idled before its holder is looked up. Otherwise
        // findViewHolderForAdapterPosition can return null for a far row such as quantity 10.
        list.scrollToPosition(q - 1);
        ShadowLooper.idleMainLooper();
        Finger.tap(list.findViewHolderForAdapterPosition(q - 1).itemView.findViewById(R.id.tvQty));
    }

    @Test
    public void addThenUpdateThenDeleteKeepsTheBackendsCart() {
        // The five-argument form with true sends addToCart; the four-argument form used later
        // sends updateCartItem.
        UpdateCartItemDialogFragment add = show(UpdateCartItemDialogFragment.newInstance("42", "PRODUCT", 1, true, helper));
        RecyclerView list = add.getView().findViewById(R.id.quantity_list);
        // Quantity limits: the list offers 1 to 10, no more.
        assertEquals(10, list.getAdapter().getItemCount());
        pick(add, 3);
        TestBackend.waitForCall("addToCart", 1, () -> refreshed == 1);
        JsonObject sent = backend.received("addToCart").get(0).body.getAsJsonObject();
        // The quantity is sent as a string, and picking row 2 sends 3.
        assertEquals("3", sent.get("quantity").getAsString());
        assertEquals("42", sent.get("itemId").getAsString());
        assertFalse(add.isAdded());

        UpdateCartItemDialogFragment update = show(UpdateCartItemDialogFragment.newInstance("42", "PRODUCT", 3, helper));
        // 10 is the last offered quantity, at row 9.
        pick(update, 10);
        TestBackend.waitForCall("updateCartItem", 1, () -> refreshed == 2);
        assertEquals("10", backend.received("updateCartItem").get(0).body.getAsJsonObject().get("quantity").getAsString());
        assertEquals(200, backend.received("updateCartItem").get(0).status);

        CategoryItem item = new CategoryItem();
        item.name = "Vitamin C";
        DeleteCartItemDialogFragment delete = show(DeleteCartItemDialogFragment.newInstance("42", "PRODUCT", item, helper));
        Finger.tap(delete.getView().findViewById(R.id.btnYes));
        // Delete goes through updateCartItem with quantity 0, which makes it the second such call.
        TestBackend.waitForCall("updateCartItem", 2, () -> refreshed == 3);
        Backend.Call removal = backend.received("updateCartItem").get(1);
        assertEquals("0", removal.body.getAsJsonObject().get("quantity").getAsString());
        assertEquals(200, removal.status);
        assertFalse(delete.isAdded());

        // The item is gone: changing it again is refused, and the dialog stays open.
        UpdateCartItemDialogFragment stale = show(UpdateCartItemDialogFragment.newInstance("42", "PRODUCT", 1, helper));
        pick(stale, 2);
        // A refusal does not refresh, so the wait is on the call count instead of on refreshed.
        TestBackend.waitFor("the refusal", () -> backend.received("updateCartItem").size() == 3);
        ShadowLooper.idleMainLooper();
        assertEquals(404, backend.received("updateCartItem").get(2).status);
        assertTrue(stale.isAdded());
        // refreshed stays at 3, from the add, the update and the delete.
        assertEquals(3, refreshed);
    }

    @Test
    public void aQuantityAnsweredAfterTheAppIsLeftStillClosesAndRefreshes() {
        UpdateCartItemDialogFragment add = show(UpdateCartItemDialogFragment.newInstance("42", "PRODUCT", 1, true, helper));
        // The pick and the pause and stop run while this thread holds the backend object's
        // monitor, so any code that synchronizes on that object waits until the host is stopped.
        synchronized (backend) {
            pick(add, 2);
            screen.pause().stop();
        }
        TestBackend.waitFor("the add's answer", () -> !add.isAdded());
        assertEquals(1, refreshed);
    }

    @Test
    public void aDeleteAnsweredAfterTheScreenTurnsIsTakenWithoutACrash() {
        UpdateCartItemDialogFragment add = show(UpdateCartItemDialogFragment.newInstance("42", "PRODUCT", 1, true, helper));
        pick(add, 1);
        TestBackend.waitForCall("addToCart", 1, () -> refreshed == 1);
        CategoryItem item = new CategoryItem();
        item.name = "Vitamin C";
        DeleteCartItemDialogFragment delete = show(DeleteCartItemDialogFragment.newInstance("42", "PRODUCT", item, helper));
        synchronized (backend) {
            Finger.tap(delete.getView().findViewById(R.id.btnYes));
            screen.recreate();
        }
        // Only the call's arrival is waited for. The 500 ms wall-clock wait that follows leaves
        // time for the answer to reach the recreated host, and the test passes if handling it
        // throws nothing.
        TestBackend.waitForCall("updateCartItem", 1, () -> true);
        long handled = System.currentTimeMillis() + 500;
        TestBackend.waitFor("the delete's answer", () -> System.currentTimeMillis() > handled);
        assertEquals(200, backend.received("updateCartItem").get(0).status);
    }
}
