/*
 * Checks the profile's language screen, given a LanguageResponse in the lang_body extra. It lists
 * the languages and keeps Confirm disabled while the current language is not among those offered.
 * On confirming a new language, it sends setlanguageDetails for the signed-in user, saves the
 * locale and starts LinkMainActivity from the application.
 */
package com.elnobex.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.activity.loginsignup.LinkMainActivity;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.LocaleManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the app's language from the profile restarts the app at the splash. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectorTest {

    @Test
    public void choosingVietnameseTellsTheBackendAndRestartsAtTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = TestBackend.start();
        String uid = TestBackend.signIn("lang@example.com", "secret12");
        LanguageResponse body = new Gson().fromJson("{\"location\":\"VN\",\"currentLanguage\":\"en\",\"availableLanguages\":"
                + "[{\"langCode\":\"en\",\"langName\":\"English\"},{\"langCode\":\"vi\",\"langName\":\"Tiếng Việt\"}]}", LanguageResponse.class);
        LanguageSelectorActivity a = Robolectric.buildActivity(LanguageSelectorActivity.class,
                new Intent().putExtra("lang_body", body)).setup().get();
        RecyclerView list = a.findViewById(R.id.insurer_list);
        // This second screen's current language th is not among its only offer, vi, so nothing is
        // selected and Confirm starts disabled.
        LanguageSelectorActivity none = Robolectric.buildActivity(LanguageSelectorActivity.class, new Intent().putExtra("lang_body", new Gson().fromJson(
                "{\"currentLanguage\":\"th\",\"availableLanguages\":[{\"langCode\":\"vi\",\"langName\":\"Tiếng Việt\"}]}", LanguageResponse.class))).setup().get();
        assertEquals(false, none.findViewById(R.id.btnConfirm).isEnabled()); // nothing chosen yet
        // Idling lays out the first screen's list so its rows exist as children.
        shadowOf(Looper.getMainLooper()).idle();

        // Row 1 is the second offered language, vi.
        Finger.tap(list.getChildAt(1).findViewById(R.id.radio));
        Finger.tap(a.findViewById(R.id.btnConfirm));
        // The restart is started from the application, so the queued intent is read from the
        // application's shadow, not the activity's.
        TestBackend.waitForCall("setlanguageDetails", 1, () -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(LinkMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("vi", backend.received("setlanguageDetails").get(0).body.getAsJsonObject().get("languageCode").getAsString());
        // The request carries the uid that signIn returned.
        assertEquals(uid, backend.received("setlanguageDetails").get(0).uid);
        assertEquals("vi", LocaleManager.getSavedLocale(app).getLanguage());
    }
}
