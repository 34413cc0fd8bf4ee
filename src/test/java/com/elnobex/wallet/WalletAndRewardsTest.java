/*
 * Robolectric tests for the wallet home's balance, its paged history and receipt upload, and for
 * the rewards catalogue, redeeming, my rewards and the point history. Each test runs against a
 * TestBackend that is started and signed into before it. topUpElevenTimes fills the history
 * straight through NetworkClient with eleven top-ups of 10. That is one more than a history page,
 * so the paging tests can reach a second page. rewards() returns the rewards screen as an
 * ActivityController, so tests can recreate it while a call is outstanding. ReceiptList is a bare
 * fragment that takes ReceiptReuploadFragment's callback and records what it was given.
 */
package com.elnobex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.dialogs.ReceiptReuploadFragment;
import com.elnobex.scan.PaymentReceiptStatusActivity;
import com.elnobex.scan.ReceiptPreviewActivity;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.wallet.rewards.DealDetailFragment;
import com.elnobex.wallet.rewards.PointListFragment;
import com.elnobex.wallet.rewards.RewardsListFragment;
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

/** Wallet balance, history and receipt upload; rewards catalogue and redeeming. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndRewardsTest {

    /**
     * The current test's backend, used for canned answers, failures and the log of received calls.
     */
    private Backend backend;
    /**
     * The signed-in user's id, used to set that user's wallet balance.
     */
    private String uid;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("wallet@example.com", "secret-1");
    }

    private static Fragment shown(WalletHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theWalletShowsItsBalanceAndHistoryAndTakesAReceipt() {
        // Worked: the balance starts at 42.5 and the eleven top-ups of 10 add 110, so the screen's
        // balance should end in "152.50".
        backend.setWalletBalance(uid, 42.5);
        // Set before topUpElevenTimes, so the backend treats those top-ups as paid.
        backend.setPaymentsPaid(true);
        topUpElevenTimes();

        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        TestBackend.waitForCall("getWalletDetail", 1,
                () -> ((TextView) home.findViewById(R.id.wallet_bal)).getText().toString().endsWith("152.50"));
        // Rewards and scan-to-pay are not offered where they are off.
        assertEquals(View.GONE, home.findViewById(R.id.rewards).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.scan).getVisibility());
        // btnDone opens TransactionListFragment, which makes the first getWalletHistory call.
        Finger.tap(home.findViewById(R.id.btnDone));
        TestBackend.waitForCall("getWalletHistory", 1, () -> shown(home) instanceof TransactionListFragment);
        // The history comes a page (10) at a time: the end of the first asks for the second, which holds the 11th.
        RecyclerView history = shown(home).getView().findViewById(R.id.transaction_list);
        // A pull on the history reaches its refresh.
        assertEquals(shown(home).getView().findViewById(R.id.swiperefresh), history.getParent());
        // The first page is 10 top-ups plus a date line, 11 items.
        TestBackend.waitFor("the first page", () -> history.getAdapter().getItemCount() >= 11);
        // measure(0, 0) passes an UNSPECIFIED spec, and layout gives the list 1000 by 500, so it
        // has a viewport to lay rows into and to scroll.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 500);
        // Scrolling far past the content brings the last row into view; the second
        // getWalletHistory call then adds the 11th top-up, for 12 items.
        history.scrollBy(0, 100_000);
        TestBackend.waitForCall("getWalletHistory", 2, () -> history.getAdapter().getItemCount() == 12);
        // A further second of main-looper time should bring no other page, so the count stays 12.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(12, history.getAdapter().getItemCount()); // a date line and the 11 top-ups

        PostPaymentResponse payment = new com.google.gson.Gson().fromJson(
                "{\"transactionId\":\"T-1\",\"merchantDetails\":{\"merchantCode\":\"M-42\",\"name\":\"Corner Pharmacy\"}}",
                PostPaymentResponse.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptPreviewActivity.class);
        // Gson builds the payment from JSON, and it reaches the preview as the "qrResponse" extra.
        intent.putExtra("qrResponse", payment);
        // Submit waits for the receipt's image to be encoded.
        assertFalse(Robolectric.buildActivity(ReceiptPreviewActivity.class, intent).setup().get().findViewById(R.id.btnSubmit).isEnabled());
        // Three bytes are set on the app instance before the second preview is built, and that
        // order is what lets this preview enable Submit.
        DAWApp.getInstance().setReceiptByte(new byte[]{1, 2, 3});
        ReceiptPreviewActivity preview = Robolectric.buildActivity(ReceiptPreviewActivity.class, intent).setup().get();
        TestBackend.waitFor("the encoded receipt", () -> preview.findViewById(R.id.btnSubmit).isEnabled());
        Finger.tap(preview.findViewById(R.id.btnSubmit));
        // The upload should lead to a started activity, which is read below with
        // getNextStartedActivity.
        TestBackend.waitForCall("uploadReceipt", 1, () -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent status = shadowOf(preview).getNextStartedActivity();
        assertEquals(PaymentReceiptStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("upload_success", status.getStringExtra("status"));
        // The body of the upload request should carry a receiptImg field.
        assertTrue(backend.received("uploadReceipt").get(0).body.getAsJsonObject().has("receiptImg"));
    }

    @Test
    public void aHistoryPageThatFailedIsAskedForAgainOnTheNextScroll() {
        backend.setPaymentsPaid(true);
        topUpElevenTimes();
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        // The history fragment is pushed directly rather than reached through btnDone.
        com.elnobex.utils.FragmentUtils.callNextFragment(home, new TransactionListFragment());
        TestBackend.waitForCall("getWalletHistory", 1, () -> shown(home) instanceof TransactionListFragment
                && ((RecyclerView) shown(home).getView().findViewById(R.id.transaction_list)).getAdapter().getItemCount() == 11);
        RecyclerView history = shown(home).getView().findViewById(R.id.transaction_list);
        history.measure(0, 0);
        history.layout(0, 0, 1000, 500);
        // Armed after the first page has loaded, so the failure hits the scroll's second-page
        // request.
        backend.failNext("getWalletHistory", 500);
        history.scrollBy(0, 100_000);
        // The failed page adds nothing, so the count stays at 11.
        TestBackend.waitForCall("getWalletHistory", 2, () -> history.getAdapter().getItemCount() == 11);
        // Back up a little and down to the end again: the second page is asked for once more.
        history.scrollBy(0, -200);
        history.scrollBy(0, 100_000);
        // The third request succeeds and adds the 11th top-up: 12 items.
        TestBackend.waitForCall("getWalletHistory", 3, () -> history.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aRewardFromTheCatalogueIsRedeemed() {
        // 500 points on the app instance, against the coffee deal's 100.
        DAWApp.getInstance().setRewardPoints(500f);
        // Canned catalogue: totalPoints 500 and a single deal, R1, for 100 points.
        backend.setReference("getRewardCatalogue", JsonParser.parseString("{\"totalPoints\":500,\"totalMyDealCount\":0,"
                + "\"totalAllDealCount\":1,\"allCategoryList\":[{\"rewardId\":\"R1\",\"name\":\"Coffee\",\"points\":100}]}"));
        backend.setReference("getRewardCatalogueDetail", JsonParser.parseString("{\"rewardCatalogId\":\"R1\",\"name\":\"Coffee\","
                + "\"points\":100,\"imageUrl\":\"http://127.0.0.1/coffee.png\",\"description\":\"<p>One coffee</p>\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletHomeActivity.class);
        intent.putExtra("REWARDS", true);
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, intent).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        // One deal yields two list items, and the deal is the one at position 1.
        TestBackend.waitForCall("getRewardCatalogue", 1, () -> list.getAdapter().getItemCount() == 2);
        // Idles the main looper so the rows are bound before findViewHolderForAdapterPosition
        // looks them up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Finger.tap(list.findViewHolderForAdapterPosition(1).itemView);
        TestBackend.waitForCall("getRewardCatalogueDetail", 1, () -> shown(home) instanceof DealDetailFragment
                && ((TextView) shown(home).getView().findViewById(R.id.points)).getText().toString().startsWith("100"));
        Finger.tap(shown(home).getView().findViewById(R.id.btnDone));
        // After redeemRewards the screen should return to RewardsListFragment.
        TestBackend.waitForCall("redeemRewards", 1, () -> shown(home) instanceof RewardsListFragment);
        // The redeem request names R1, the id that both canned answers share.
        assertEquals("R1", backend.received("redeemRewards").get(0).body.getAsJsonObject().get("rewardCatalogId").getAsString());
        // My rewards lists the one redeemed.
        RecyclerView mine = shown(home).getView().findViewById(R.id.list);
        TestBackend.waitForCall("getMyRewards", 1, () -> mine.getAdapter().getItemCount() == 1);
        // A row is bound by hand with createViewHolder and bindViewHolder, so its date can be read
        // without laying the list out.
        RecyclerView.ViewHolder redeemed = mine.getAdapter().createViewHolder(mine, mine.getAdapter().getItemViewType(0));
        mine.getAdapter().bindViewHolder(redeemed, 0);
        assertTrue(((TextView) redeemed.itemView.findViewById(R.id.reward_date)).length() > 0);
        // The point history lists it: its name, the points it took (a debit) and when.
        WalletHomeActivity again = Robolectric.buildActivity(WalletHomeActivity.class, intent).setup().get();
        TestBackend.waitForCall("getRewardCatalogue", 2, () -> ((TextView) again.findViewById(R.id.reward_points)).length() > 0);
        Finger.tap(again.findViewById(R.id.point_history));
        TestBackend.waitForCall("getRewardPointHistory", 1, () -> shown(again) instanceof PointListFragment
                && ((RecyclerView) shown(again).getView().findViewById(R.id.transaction_list)).getAdapter().getItemCount() == 1);
        RecyclerView points = shown(again).getView().findViewById(R.id.transaction_list);
        RecyclerView.ViewHolder entry = points.getAdapter().createViewHolder(points, points.getAdapter().getItemViewType(0));
        points.getAdapter().bindViewHolder(entry, 0);
        assertEquals("Coffee", ((TextView) entry.itemView.findViewById(R.id.reward_name)).getText().toString());
        // The 100 points spent should show as "-100".
        assertEquals("-100", ((TextView) entry.itemView.findViewById(R.id.reward_points)).getText().toString());
        assertTrue(((TextView) entry.itemView.findViewById(R.id.reward_date)).length() > 0);
    }

    /**
     * Canned deal detail used by rewards() and by the redeem test, which swaps R1 for R2 in it.
     */
    private static final String COFFEE = "{\"rewardCatalogId\":\"R1\",\"name\":\"Coffee\","
            + "\"points\":100,\"imageUrl\":\"http://127.0.0.1/coffee.png\",\"description\":\"<p>One coffee</p>\"}";

    /** The rewards on a screen that can turn, the coffee deal among them, once they have loaded. */
    private ActivityController<WalletHomeActivity> rewards() {
        // Screens made here get COFFEE as their deal detail until a test sets another answer.
        backend.setReference("getRewardCatalogueDetail", JsonParser.parseString(COFFEE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletHomeActivity.class);
        intent.putExtra("REWARDS", true);
        // Kept as a controller rather than only the activity, so tests can call recreate().
        ActivityController<WalletHomeActivity> turned = Robolectric.buildActivity(WalletHomeActivity.class, intent).setup();
        // Returned only once the catalogue has been asked for and reward_points shows text.
        TestBackend.waitForCall("getRewardCatalogue", 1, () -> ((TextView) turned.get().findViewById(R.id.reward_points)).length() > 0);
        return turned;
    }

    @Test
    public void aRedeemThatFailsAfterTheScreenTurnsIsNoCrash() {
        DAWApp.getInstance().setRewardPoints(500f);
        ActivityController<WalletHomeActivity> turned = rewards();
        com.elnobex.utils.FragmentUtils.callNextFragment(turned.get(), DealDetailFragment.newInstance("R1"));
        TestBackend.waitForCall("getRewardCatalogueDetail", 1, () -> shown(turned.get()) instanceof DealDetailFragment
                && ((TextView) shown(turned.get()).getView().findViewById(R.id.points)).length() > 0);
        Dialog progress;
        // Holding the backend object's monitor, the test taps redeem, captures the dialog, swaps
        // the answer and recreates, all before any backend code synchronized on the same object
        // can run.
        synchronized (backend) {
            Finger.tap(shown(turned.get()).getView().findViewById(R.id.btnDone));
            // Captured before recreate, so the wait below watches this dialog and not one the new
            // screen may show.
            progress = ShadowDialog.getLatestDialog();
            // The catalogue lists the coffee anew meanwhile, so the old one's redeem fails.
            backend.setReference("getRewardCatalogueDetail", JsonParser.parseString(COFFEE.replace("R1", "R2")));
            turned.recreate();
        }
        // Waits for the redeemRewards call and for the captured dialog to stop showing.
        TestBackend.waitForCall("redeemRewards", 1, () -> !progress.isShowing());
    }

    @Test
    public void aDealWhoseDetailsComeAfterTheScreenTurnsIsNoCrash() {
        DAWApp.getInstance().setRewardPoints(500f);
        ActivityController<WalletHomeActivity> turned = rewards();
        Dialog progress;
        synchronized (backend) {
            com.elnobex.utils.FragmentUtils.callNextFragment(turned.get(), DealDetailFragment.newInstance("R1"));
            // Idles the main looper so the deal page starts and shows its progress dialog before
            // it is captured.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            progress = ShadowDialog.getLatestDialog();
            turned.recreate();
        }
        // Waits for the detail call and for the captured dialog to stop showing after the screen
        // has turned.
        TestBackend.waitForCall("getRewardCatalogueDetail", 1, () -> !progress.isShowing());
    }

    @Test
    public void aDealOpensToBeRedeemedWhileThePointBalanceIsUnknown() {
        // No setRewardPoints here, unlike the other redeem tests.
        WalletHomeActivity home = rewards().get();
        com.elnobex.utils.FragmentUtils.callNextFragment(home, DealDetailFragment.newInstance("R1"));
        // The deal page should enable its redeem button and show the points.
        TestBackend.waitForCall("getRewardCatalogueDetail", 1, () -> shown(home) instanceof DealDetailFragment
                && shown(home).getView().findViewById(R.id.btnDone).isEnabled()
                && ((TextView) shown(home).getView().findViewById(R.id.points)).length() > 0);
    }

    @Test
    public void aNewUsersRewardsAndPointHistoryAreEmpty() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletHomeActivity.class);
        intent.putExtra("REWARDS", true);
        // No catalogue or history answers are set, so this user has nothing to list.
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, intent).setup().get();
        TestBackend.waitForCall("getRewardCatalogue", 1, () -> ((TextView) home.findViewById(R.id.reward_points)).length() > 0);
        Finger.tap(home.findViewById(R.id.point_history));
        TestBackend.waitForCall("getRewardPointHistory", 1, () -> shown(home) instanceof PointListFragment
                && shown(home).getView().findViewById(R.id.empty_data_holder).getVisibility() == View.VISIBLE);
    }

    /** A screen that asks whether to reupload a receipt, as the wallet's history does. */
    public static class ReceiptList extends Fragment implements ReceiptReuploadFragment.ReceiptReuploadInterface {
        /**
         * The reUpload arguments, joined as the tag, a space and the transaction id.
         */
        String asked;

        @Override
        public void reUpload(int tag, PostPaymentResponse response) {
            asked = tag + " " + response.getTransactionId();
        }
    }

    @Test
    public void aReuploadConfirmedAfterTheScreenTurnsReachesTheScreenWithItsReceipt() {
        PostPaymentResponse payment = new PostPaymentResponse();
        payment.setTransactionId("T-1");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ReceiptList list = new ReceiptList();
        // commitNow adds the fragment at once under tag "list", the tag used to find its new
        // instance after recreate.
        host.get().getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        // The dialog goes into the list's child fragment manager under the empty tag, with the
        // list, the payment and tag 0.
        ReceiptReuploadFragment.newInstance(list, payment, 0).show(list.getChildFragmentManager(), "");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // ReceiptList is a public static nested class with a no-argument constructor, so the
        // fragment manager can make it again when the activity is recreated.
        host.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ReceiptList again = (ReceiptList) host.get().getSupportFragmentManager().findFragmentByTag("list");
        // Taps yes on the dialog as it was restored in the new list's child fragment manager.
        Finger.tap(((DialogFragment) again.getChildFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.tv_dialog_yes));
        // Worked: tag 0 and transaction id "T-1" give "0 T-1", recorded on the new ReceiptList
        // rather than the one made before recreate.
        assertEquals("0 T-1", again.asked);
    }

    /** Eleven paid top-ups of 10, one more than a page of history. */
    private static void topUpElevenTimes() {
        // One request body reused for every top-up: amount 10 in currency "SGD".
        JsonObject topup = new JsonObject();
        topup.addProperty("amount", 10);
        topup.addProperty("currency", "SGD");
        for (int i = 0; i < 11; i++) {
            // The calls go straight through NetworkClient.PurchaseAPI with the cached token, not
            // through a screen, and both callbacks ignore the answer.
            NetworkClient.PurchaseAPI.topupWallet(TestBackend.cachedToken(), topup, new retrofit.Callback<JsonObject>() {
                @Override public void success(JsonObject o, retrofit.client.Response r) { }
                @Override public void failure(retrofit.RetrofitError e) { }
            });
        }
        // The condition always returns true, so the topupWallet count of 11 is what this waits on.
        TestBackend.waitForCall("topupWallet", 11, () -> true);
    }
}
