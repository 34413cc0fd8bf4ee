/*
 * Runs the consult-document screens under Robolectric against a TestBackend started and signed
 * into before each test. One test seeds a consult and follows it from the history list and from
 * the post-consult pop-up into the detail screen, then on to the buy-medication tap. Another posts
 * a wallet purchase through NetworkClient and opens it from the purchase list, and a third checks
 * the delivery address lines. The static helpers laidOut, row and text size list rows, lay them
 * out again for touches and read their text, and the other test classes import them.
 */
package com.elnobex.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.purchase.PurchaseActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.dialogs.PrescriptionDialogFragment;
import com.elnobex.fragment.document.DocumentFragment;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.purchase.Purchase;
import com.elnobex.fragment.document.DocumentPurchaseFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** A consult's documents, from the history tab or the pop-up, then what they hold and buying its medication. */
@RunWith(RobolectricTestRunner.class)
public class ConsultDocumentsTest {

    /**
     * One completed consult with a single prescription line of 12.50 still to buy and one medical
     * document, D1. The delivery test edits it by string replacement, so the replaced status text
     * must stay exactly as written here.
     */
    static final String DOCUMENT = "{\"consultStatus\":\"COMPLETED\",\"displayReceipt\":false,\"patientProvidedMedicalDoc\":false,"
            + "\"doctor\":{\"name\":\"Dr Tan\",\"type\":\"GP\",\"consultTime\":\"01 Dec 2026\"},\"diagnosis\":\"Acute pharyngitis\","
            + "\"prescription\":{\"amount\":\"12.50\",\"currency\":\"SGD\",\"isBuyMedication\":true,\"prescriptionStatus\":\"PENDING_PURCHASE\","
            + "\"prescriptionDetails\":[{\"name\":\"Paracetamol 500mg\",\"amount\":12.5,\"quantity\":10,\"dosage\":\"1 tablet\"}]},"
            + "\"medicalDocs\":[{\"documentId\":\"D1\",\"documentName\":\"Medical Certificate\",\"documentUrl\":\"/docs/D1.pdf\"}]}";

    /**
     * Rebuilt by setUp for each test: the backend, the signed-in user's id that documents are
     * stored under, and a bare activity that hosts fragments and records the activities they
     * start.
     */
    private Backend backend;
    private String uid;
    private FragmentActivity host;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("records@example.com", "secret12");
        DAWApp.getInstance().setUserGroup(new UserGroup());
        DAWApp.getInstance().setShowDependent(false);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * measure(0, 0) passes an unspecified spec of size 0, then layout gives a 1000 by 4000 box.
     * That is tall enough for the rows these tests read to be bound, so
     * findViewHolderForAdapterPosition returns them. It returns the same list so calls can chain.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** A list's row where its screen lays it out (laidOut's own measure undone), to touch as a finger does. */
    public static View row(RecyclerView list, int position) {
        // Idling the main looper runs the layout pass requested here, so the holder returned has
        // the bounds the screen gives it rather than laidOut's.
        list.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes what it returns, so each call yields a later start, and null
     * once none is left.
     */
    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aConsultsDocumentsAreListedShownAndItsMedicationBought() {
        backend.addConsultDocument(uid, "C77", null, JsonParser.parseString(DOCUMENT).getAsJsonObject());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DocumentFragment()).commitNow();
        View content = host.findViewById(android.R.id.content);
        // An exact 1000 by 2000 size and a layout give the tabs and list real bounds before the
        // looper runs the pending work.
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1000, 2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first fragment keeps its tabs as child fragments; the first child's view holds the
        // consult list.
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        RecyclerView consults = tab.getView().findViewById(R.id.recycler_view);
        TestBackend.waitForCall("getDocuments", 1, () -> consults.getAdapter().getItemCount() == 1);
        View row = laidOut(consults).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dr Tan (GP)", text(row, R.id.tvTitle));
        assertEquals("Medical Certificate", text(row, R.id.tvDocuments));
        // This intent, from the list, is the one the detail screen is built from below; the
        // pop-up's later intent is only checked for the same consult id.
        Finger.tap(row(consults, 0).findViewById(R.id.card_view));
        Intent detail = next();
        assertEquals(DocumentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C77", detail.getStringExtra("consultantId"));

        // The pop-up after the consult counts the same documents and leads to the same screen.
        PrescriptionDialogFragment.newInstance("C77").show(host.getSupportFragmentManager(), "docs");
        // The dialog's view exists only after show commits on the looper, so the lambda checks
        // that the view is there before reading the count, then waits for the summary text to be
        // filled.
        TestBackend.waitForCall("getConsultDocSummary", 1, () -> host.getSupportFragmentManager().findFragmentByTag("docs").getView() != null
                && text(host.getSupportFragmentManager().findFragmentByTag("docs").getView(), R.id.tv_doc_count_name).length() > 0);
        View popup = host.getSupportFragmentManager().findFragmentByTag("docs").getView();
        assertEquals("X 1 Medical Certificate", text(popup, R.id.tv_doc_count_name).trim());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_dialog_pres_purchase).getVisibility());
        Finger.tap(popup.findViewById(R.id.tv_dialog_pres_doc));
        assertEquals("C77", next().getStringExtra("consultantId"));

        DocumentDetailActivity screen = Robolectric.buildActivity(DocumentDetailActivity.class, detail).setup().get();
        RecyclerView sections = screen.findViewById(R.id.recycler_list);
        TestBackend.waitForCall("getDocumentDetail", 1, () -> sections.getAdapter() != null);
        // The detail request names the consult in its JSON body under consultId.
        assertEquals("C77", backend.received("getDocumentDetail").get(0).body.getAsJsonObject().get("consultId").getAsString());
        laidOut(sections);
        // doctor, prescription, diagnosis, medical certificate
        assertEquals(4, sections.getAdapter().getItemCount());
        assertEquals("Dr Tan (GP)", text(sections.findViewHolderForAdapterPosition(0).itemView, R.id.txt_dr_name));
        View prescription = sections.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Paracetamol 500mg", text(prescription, R.id.tv_item_amt));
        assertEquals("Acute pharyngitis", text(sections.findViewHolderForAdapterPosition(2).itemView, R.id.txt_description));
        assertEquals("Medical certificate", text(sections.findViewHolderForAdapterPosition(3).itemView, R.id.txt_header));
        // row lays the list out again first, so the tap lands on the buy link of the prescription
        // section at position 1. The purchase screen's intent is then read from the detail
        // activity's shadow, because that activity started it.
        Finger.tap(row(sections, 1).findViewById(R.id.txt_buy_medication));
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("C77", buy.getStringExtra("consultantId"));
    }

    @Test
    public void aPurchaseIsListedAndItsDetailsShown() {
        // Bought earlier, after a consult.
        backend.setPaymentsPaid(true);
        backend.setWalletBalance(uid, 20);
        Purchase purchase = new Purchase();
        purchase.setConsultId("C77");
        purchase.setTotalPrice("12.50");
        purchase.setPaymentProviderType("DAWALLET");
        // AtomicBoolean lets the waiting test thread see a set made from the Retrofit callback;
        // failure does nothing and leaves it false.
        AtomicBoolean bought = new AtomicBoolean();
        NetworkClient.PurchaseAPI.purchasePostConsult(TestBackend.cachedToken(), purchase, new Callback<com.google.gson.JsonObject>() {
            public void success(com.google.gson.JsonObject o, Response r) { bought.set(true); }
            public void failure(RetrofitError e) { }
        });
        TestBackend.waitFor("the purchase", bought::get);

        DocumentPurchaseFragment purchases = DocumentPurchaseFragment.newInstance("", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, purchases).commitNow();
        RecyclerView list = purchases.getView().findViewById(R.id.recycler_view_purchase);
        TestBackend.waitForCall("getPurchaseHistory", 1, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("x1 Medication", text(row, R.id.tvTitle));
        Finger.tap(row.findViewById(R.id.tvTitle));
        // peekNextStartedActivity leaves the intent queued, so next() below still returns it.
        TestBackend.waitForCall("getPurchaseDetails", 1, () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(PurchaseDetailsActivity.class.getName(), intent.getComponent().getClassName());

        PurchaseDetailsActivity screen = Robolectric.buildActivity(PurchaseDetailsActivity.class, intent).setup().get();
        assertEquals("Purchase history", text(screen.getWindow().getDecorView(), R.id.tvTitle));
        RecyclerView sections = screen.findViewById(R.id.recycler_list);
        // the order (paid from the wallet) and its receipt
        assertEquals(2, sections.getAdapter().getItemCount());
        // Position 0 is the order, whose number must equal the PURCHASEID extra handed over by the
        // list.
        View order = sections.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(intent.getStringExtra("PURCHASEID"), text(order, R.id.tv_order_number));
        // The order's details start open; a tap on its header's price closes them, a second opens them again.
        assertTrue(order.findViewById(R.id.tv_order_number).isShown());
        // isShown is true only if the view and every ancestor are visible, so collapsing a parent
        // of tv_order_number turns it false even while the text view itself stays VISIBLE.
        Finger.tap(order.findViewById(R.id.tvHeaderPrice));
        assertFalse(order.findViewById(R.id.tv_order_number).isShown());
        Finger.tap(order.findViewById(R.id.tvHeaderPrice));
        assertTrue(order.findViewById(R.id.tv_order_number).isShown());
    }

    @Test
    public void aDeliveryAddressWithoutACityShowsNoNull() {
        // Sets the status to DELIVERED and adds deliveryDetails with an empty street2 and no city
        // field. replace only matches if DOCUMENT keeps that status text and its trailing comma.
        backend.addConsultDocument(uid, "C78", null, JsonParser.parseString(DOCUMENT.replace("\"prescriptionStatus\":\"PENDING_PURCHASE\",",
                "\"prescriptionStatus\":\"DELIVERED\",\"deliveryDetails\":{\"street1\":\"5 Orchard Road\",\"street2\":\"\","
                        + "\"street3\":\"#05-12\",\"country\":\"Singapore\",\"postalCode\":\"238801\"},")).getAsJsonObject());
        DocumentDetailActivity screen = Robolectric.buildActivity(DocumentDetailActivity.class,
                new Intent(host, DocumentDetailActivity.class).putExtra("consultantId", "C78")).setup().get();
        RecyclerView sections = screen.findViewById(R.id.recycler_list);
        TestBackend.waitForCall("getDocumentDetail", 1, () -> sections.getAdapter() != null);
        View prescription = laidOut(sections).findViewHolderForAdapterPosition(1).itemView;
        // With street2 empty and no city, the second address line holds only street3 after
        // trimming, with no null text joined in.
        assertEquals("#05-12", text(prescription, R.id.txt_delivery_address2).trim());
    }
}
