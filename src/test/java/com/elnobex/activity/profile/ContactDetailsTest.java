/*
 * Runs the contact-details screen and the OTP screen it opens under Robolectric. The
 * PlayServices.Sms shadow and the instrumented phone package let a broadcast play the SMS
 * retriever's part. A test types a phone, and askForCode taps Save and waits for requestOTP to
 * start the OTP screen, which the test then builds from that intent. sms() broadcasts the code the
 * backend issued, and tapping Save on the OTP screen submits it. The OTP screen's result is handed
 * back to the contact screen by hand with receiveResult. setUp gives each test a fresh account and
 * stored profile, and tearDown turns off the app-wide referral switch.
 */
package com.elnobex.activity.profile;

import static com.elnobex.activity.profile.ProfileTest.message;
import static com.elnobex.activity.profile.ProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.testing.Finger;
import com.elnobex.testing.PlayServices;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.elnobex.views.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Contact details (P1): a new phone confirmed by the texted code (SMS retriever), a new email, a referral code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.Sms.class, instrumentedPackages = "com.google.android.gms.auth.api.phone")
public class ContactDetailsTest {

    private Application app;
    private Backend backend;
    private String uid;
    private String email;
    private static int n;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        email = "cd" + (++n) + "@example.com";
        uid = TestBackend.signIn(email, "secret12");
        DAWApp.getInstance().setUserGroup(new UserGroup());
        // The stored profile holds phone +65-80000000, whose +65- prefix is the form the new phone
        // is expected in, and a referralCode marked show.
        AppUtils.saveUserData(app, "{\"email\":\"" + email + "\",\"phoneNumber\":\"+65-80000000\","
                + "\"referralCode\":{\"show\":true}}");
    }

    @After
    public void tearDown() {
        // The referral switch sits on the app instance, so it is reset here or it would carry into
        // the next test.
        DAWApp.getInstance().setShowReferral(false);
    }

    /**
     * Opens the contact screen and types only the phone number, leaving email and referral to the
     * caller.
     */
    private ContactDetailsActivity open(String phone) {
        ContactDetailsActivity a = Robolectric.buildActivity(ContactDetailsActivity.class).setup().get();
        type(a, R.id.etPhone, phone);
        return a;
    }

    /** Asks for the code for the typed phone; answers the OTP screen it opens (for a result or not). */
    private Intent askForCode(ContactDetailsActivity a) {
        Finger.tap(a.findViewById(R.id.btnSave));
        // peekNextStartedActivity leaves the intent queued, so the caller can still take it with
        // getNextStartedActivityForResult.
        TestBackend.waitForCall("requestOTP", 1, () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    private void sms(String text) {
        // Broadcasts a successful retriever result whose message wraps the code in a sentence, so
        // the screen must pull the code out of the text. Idling the main looper lets the receiver
        // run before this returns.
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + text + ". FA+9qCX9VSu"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewPhoneIsConfirmedByTheTextedCodeWithTheNewEmailAndReferralCode() {
        DAWApp.getInstance().setShowReferral(true);
        ContactDetailsActivity a = open("91234567");
        assertEquals(View.VISIBLE, a.findViewById(R.id.etReferral).getVisibility());
        type(a, R.id.etEmail, "new." + email);
        type(a, R.id.etReferral, "FRIENDSOFTHECLINIC1-");

        Intent otpIntent = askForCode(a);
        ShadowActivity.IntentForResult forCode = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("+65-91234567", otpIntent.getStringExtra("PHONE"));
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        // lastOtp is the code the backend issued for this user, and the pin view must hold exactly
        // that after the broadcast.
        sms(backend.lastOtp(uid));
        assertEquals(backend.lastOtp(uid), ((PinView) otp.findViewById(R.id.pinview)).getValue());
        Finger.tap(otp.findViewById(R.id.btnSave));
        TestBackend.waitFor("the confirmed code", otp::isFinishing);

        // Only once the OTP result reaches the contact screen are phone, email and referral saved.
        // The referral is saved last, so its dialog marks the end.
        shadowOf(a).receiveResult(forCode.intent, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        TestBackend.waitForCall("saveReferralCode", 1, () -> a.getString(R.string.referral_saved).equals(message(a)));
        JsonObject p = backend.profile(uid);
        assertEquals("+65-91234567", p.get("phoneNumber").getAsString());
        assertEquals("new." + email, p.get("email").getAsString());
        assertEquals("FRIENDSOFTHECLINIC1-", p.getAsJsonObject("referralCode").get("referralCode").getAsString());
    }

    @Test
    public void aClosedCodeScreenNoLongerListensForTheText() {
        org.robolectric.android.controller.ActivityController<OTPActivity> otp =
                Robolectric.buildActivity(OTPActivity.class, new Intent().putExtra("PHONE", "+65-91234567")).setup();
        shadowOf(Looper.getMainLooper()).idle(); // the retriever has started: the screen listens
        // A receiver for SMS_RETRIEVED_ACTION is registered while the screen lives, and destroy
        // must leave none behind.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)).isEmpty());
        otp.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)).isEmpty());
    }

    @Test
    public void aPhoneTheSmsCantReachOrAnEmptyOneIsRefused() {
        ContactDetailsActivity a = open("");
        assertEquals(View.GONE, a.findViewById(R.id.etReferral).getVisibility()); // the referral switch is off
        Finger.tap(a.findViewById(R.id.btnSave));
        // An empty phone fails locally with the inline error, before any request is made.
        assertEquals(a.getString(R.string.pls_enter_phone_num), ((TextView) a.findViewById(R.id.error_phone)).getText().toString());

        type(a, R.id.etPhone, "12");
        Finger.tap(a.findViewById(R.id.btnSave));
        // 12 passes the local check but requestOTP fails, so the failure dialog shows and no OTP
        // screen is started.
        TestBackend.waitForCall("requestOTP", 1, () -> message(a) != null);
        assertEquals(a.getString(R.string.fail_phone_update), message(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aWrongOrReplacedCodeIsRefusedAndThePhoneStays() {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, askForCode(open("91234567"))).setup().get();
        String first = backend.lastOtp(uid);
        // The main-looper clock is moved on before Resend. The awaited second requestOTP shows the
        // tap went through and replaced the first code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        Finger.tap(otp.findViewById(R.id.tv_resend_otp));
        TestBackend.waitForCall("requestOTP", 2, () -> true);
        // The replaced first code is delivered and submitted. The backend refuses it, so the OTP
        // screen stays open and the profile gets no phone.
        sms(first);
        Finger.tap(otp.findViewById(R.id.btnSave));
        TestBackend.waitForCall("updateUserDetails", 1, () -> message(otp) != null);

        assertEquals(otp.getString(R.string.otp_verification_failed), message(otp));
        assertFalse(otp.isFinishing());
        assertFalse(backend.profile(uid).has("phoneNumber"));
    }
}
