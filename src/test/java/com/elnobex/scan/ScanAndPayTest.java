/*
 * Drives the scan-and-pay flow end to end under Robolectric. scan() feeds a generated QR code into
 * BarcodeActivity's camera preview and returns the intent for PostScanPaymentActivity. payScreen()
 * opens that screen, waits for the wallet to load, types an amount and taps confirm. The main test
 * then follows the receipt status screen, the upload step and the wallet home; the others cover
 * leaving the receipt early, choosing cash, a balance too low, an unpaid answer and a recreated
 * screen. Every test starts from setUp's state: a signed-in user, one merchant under M-42 and a
 * location on the app.
 */
package com.elnobex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.backend.Backend;
import com.elnobex.testing.FileProviders;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Scan a merchant's QR code and pay from the wallet; the insufficient and unpaid cases. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndPayTest {

    private Backend backend;
    private String uid;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The upload step later hands out a photo file from this test's own files folder, so
        // FileProvider's cached roots from an earlier test are cleared first.
        FileProviders.forget();
        backend = TestBackend.start();
        uid = TestBackend.signIn("scanpay@example.com", "secret-1");
        JsonObject merchant = new JsonObject();
        merchant.addProperty("merchantCode", "M-42");
        merchant.addProperty("name", "Corner Pharmacy");
        merchant.addProperty("address", "1 Main Street");
        // The merchant is keyed by the same code the tests encode in the QR image, M-42, and its
        // name is what the payment and upload screens are expected to show.
        backend.addMerchant("M-42", merchant);
        DAWApp.getInstance().setLocation(new Location("test"));
    }

    /** Shows BarcodeActivity a camera frame holding the QR code and returns the screen it opens. */
    private Intent scan(String code) throws Exception {
        // Granted before the scanner is built, so the activity can open the camera during setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        // The window creates the preview's surface, and the camera opens on it.
        android.view.SurfaceView preview = scanner.findViewById(R.id.surface_view);
        // Robolectric's holder keeps the registered callbacks without calling them, so each one is
        // invoked by hand.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The scanner's private camera field is read to learn its preview size and to feed frames
        // to that same camera.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encoding at the preview's own size makes each matrix cell exactly one pixel of the
        // frame.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        // The buffer has NV21's layout: a full-size luma plane plus half as many bytes again of
        // chroma. For example, 640x480 gives 307200 + 153600 = 460800 bytes. Only the luma plane
        // is written, and the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Luma for pixel (x, y) sits at y * width + x; dark modules become 0 and light
                // ones 255.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded frame is expected to make one scanQrCode call; the condition passed is that
        // some activity has been started.
        TestBackend.waitForCall("scanQrCode", 1, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PostScanPaymentActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns the payment screen after confirm is tapped; what confirm leads to is left for each
     * test to check.
     */
    private PostScanPaymentActivity payScreen(Intent intent, String amount) {
        PostScanPaymentActivity pay = Robolectric.buildActivity(PostScanPaymentActivity.class, intent).setup().get();
        // The amount is typed only once mWallet is set, so the confirm tap is handled with the
        // balance from getWalletBalanceWithRewardFactor in place.
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1,
                () -> ReflectionHelpers.getField(pay, "mWallet") != null);
        ((EditText) pay.findViewById(R.id.etAmount)).setText(amount);
        Finger.tap(pay.findViewById(R.id.btnConfirm));
        return pay;
    }

    @Test
    public void scanningAMerchantAndConfirmingPaysFromTheWallet() throws Exception {
        // A balance of 100 covers the 12.50 paid, and setPaymentsPaid(true) lets the purchase
        // succeed.
        backend.setWalletBalance(uid, 100);
        backend.setPaymentsPaid(true);
        Intent intent = scan("M-42");
        PostScanPaymentActivity pay = payScreen(intent, "12.50");
        assertEquals("Corner Pharmacy", ((android.widget.TextView) pay.findViewById(R.id.merchant_name)).getText().toString());

        // The body the backend recorded shows what the screen sent: the typed amount as a string,
        // the scanned merchant code and WALLET as the purchase type.
        TestBackend.waitForCall("purchaseWithScanpay", 1, () -> shadowOf(pay).peekNextStartedActivity() != null);
        JsonObject body = backend.received("purchaseWithScanpay").get(0).body.getAsJsonObject();
        assertEquals("12.50", body.get("amount").getAsString());
        assertEquals("M-42", body.get("merchantCode").getAsString());
        assertEquals("WALLET", body.get("purchaseType").getAsString());
        Intent receipt = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentReceiptStatusActivity.class.getName(), receipt.getComponent().getClassName());
        // The receipt screen learns the outcome only through the status extra.
        assertEquals("payment_success", receipt.getStringExtra("status"));

        // The receipt step opens from the payment's answer and names the merchant paid.
        PaymentReceiptStatusActivity paid = Robolectric.buildActivity(PaymentReceiptStatusActivity.class, receipt).setup().get();
        assertEquals(android.view.View.GONE, paid.findViewById(R.id.btn_confirm).getVisibility()); // a top-up's only
        // The receipt screen moves on by itself after a delay; idling two seconds of main-looper
        // time lets that start happen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent upload = shadowOf(paid).getNextStartedActivity();
        UploadReceiptActivity step = Robolectric.buildActivity(UploadReceiptActivity.class, upload).setup().get();
        assertEquals("Corner Pharmacy", ((android.widget.TextView) step.findViewById(R.id.tvMerchantName)).getText().toString());
        // Paid-by names the wallet, matching the WALLET purchase type sent above.
        assertEquals(step.getString(R.string.da_wallet), ((android.widget.TextView) step.findViewById(R.id.tvPaidByText)).getText().toString());

        // Taking the receipt's photo hands the camera a file shared through the app's FileProvider.
        Finger.tap(step.findViewById(R.id.llTakePicture));
        // The camera intent's EXTRA_OUTPUT is a content Uri, and its authority shows it came from
        // the app's FileProvider, which is why setUp clears that provider's cache.
        android.net.Uri photo = shadowOf(step).getNextStartedActivity().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnobex.provider", photo.getAuthority());
        // Uploading one opens the picker of images.
        Finger.tap(step.findViewById(R.id.llUploadPhoto));
        assertEquals(Intent.ACTION_PICK, shadowOf(step).getNextStartedActivity().getAction());

        // Skipping the receipt shows the wallet, 12.50 less.
        Finger.tap(step.findViewById(R.id.tvSkip));
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        // 100 - 12.50 = 87.50; endsWith keeps any prefix on the balance text out of the check.
        TestBackend.waitForCall("getWalletDetail", 1, () -> ((android.widget.TextView) home.findViewById(R.id.wallet_bal)).getText().toString().endsWith("87.50"));
    }

    @Test
    public void leavingThePaymentsReceiptBeforeItMovesOnOpensNoUploadStep() {
        // Built directly with a success status, so no scan or backend call is needed.
        Intent receipt = new Intent(app, PaymentReceiptStatusActivity.class).putExtra("status", "payment_success");
        org.robolectric.android.controller.ActivityController<PaymentReceiptStatusActivity> shown =
                Robolectric.buildActivity(PaymentReceiptStatusActivity.class, receipt).setup();
        // Back is pressed and the screen destroyed before the two seconds pass, so its delayed
        // move must not fire and no activity is started afterwards.
        shown.get().onBackPressed();
        shown.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cashIsChosenByTappingItsRow() {
        Intent intent = new Intent(app, ChoosePaymentMethodActivity.class);
        // The balance is passed as display text rather than a number.
        intent.putExtra("WALLET_BALANCE", "$ 100.0");
        ChoosePaymentMethodActivity choose = Robolectric.buildActivity(ChoosePaymentMethodActivity.class, intent).setup().get();
        // Tapping the row alone selects cash; confirm then finishes with PURCHASE_TYPE CASH in the
        // result intent.
        Finger.tap(choose.findViewById(R.id.rlyt_cash));
        Finger.tap(choose.findViewById(R.id.btnConfirm));
        assertEquals("CASH", shadowOf(choose).getResultIntent().getStringExtra("PURCHASE_TYPE"));
    }

    @Test
    public void anAmountAboveTheBalanceAsksForATopUpInsteadOfPaying() throws Exception {
        // A balance of 5 is below the 12.50 typed, so confirm should open the top-up dialog under
        // tag AA and send no purchase.
        backend.setWalletBalance(uid, 5);
        PostScanPaymentActivity pay = payScreen(scan("M-42"), "12.50");
        TestBackend.waitFor("the top-up dialog",
                () -> pay.getSupportFragmentManager().findFragmentByTag("AA") instanceof ScanPayInsufficientWalletDialogFragment);
        // No purchaseWithScanpay request was recorded at all.
        assertTrue(backend.received("purchaseWithScanpay").isEmpty());
    }

    @Test
    public void anUnpaidAnswerShowsThePaymentAsUnsuccessful() throws Exception {
        // Unlike the main test, setPaymentsPaid(true) is not called here, and the recorded answer
        // to the purchase is expected to carry status 402.
        backend.setWalletBalance(uid, 100);
        PostScanPaymentActivity pay = payScreen(scan("M-42"), "12.50");
        TestBackend.waitForCall("purchaseWithScanpay", 1, () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(402, backend.received("purchaseWithScanpay").get(0).status);
        // That answer makes the screen open the receipt with payment_failure.
        assertEquals("payment_failure", shadowOf(pay).getNextStartedActivity().getStringExtra("status"));
    }

    @Test
    public void withoutACardTheTopUpDialogAfterTheScreenTurnsStillOpensCardEntry() throws Exception {
        backend.setWalletBalance(uid, 5);
        // The controller is kept, not just the activity, so the screen can be recreated later.
        ActivityController<PostScanPaymentActivity> pay = Robolectric.buildActivity(PostScanPaymentActivity.class, scan("M-42")).setup();
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1, () -> ReflectionHelpers.getField(pay.get(), "mWallet") != null);
        ((EditText) pay.get().findViewById(R.id.etAmount)).setText("12.50");
        Finger.tap(pay.get().findViewById(R.id.btnConfirm));
        TestBackend.waitFor("the top-up dialog", () -> pay.get().getSupportFragmentManager().findFragmentByTag("AA") != null);

        // recreate() tears the activity down and builds a new one as a configuration change does.
        // The fragment manager restores the dialog under the same tag, and pay.get() now returns
        // the new activity.
        pay.recreate();
        // Runs posted work so the restored dialog has its view before it is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment topUp = (DialogFragment) pay.get().getSupportFragmentManager().findFragmentByTag("AA");
        Finger.tap(topUp.getView().findViewById(R.id.positive_dialog_button));
        Intent card = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(ScanPayAddCardActivity.class.getName(), card.getComponent().getClassName());
        // Card entry gets 12.5, the typed 12.50 without its trailing zero, so the restored dialog
        // still carries the amount.
        assertEquals("12.5", card.getStringExtra("AMOUNT"));
    }
}
