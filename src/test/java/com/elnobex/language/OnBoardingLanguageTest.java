/*
 * Covers onboarding in two tests. In the first, the language screen builds one radio button per
 * offered language into a RadioGroup and hides Next while nothing is chosen; on Next, it saves the
 * chosen locale and finishes. In the second, the tutorial's pager moves one page per Next, and the
 * third Next starts WelcomeActivity with the referrer extra and finishes. A later launch without
 * extras finishes at once and goes straight to the welcome screen.
 */
package com.elnobex.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnobex.R;
import com.elnobex.testing.Finger;
import com.elnobex.utils.LocaleManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Onboarding: the tutorial's pages, then the first language choice: the offered languages, and the chosen one kept. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingLanguageTest {

    @Test
    public void choosingThaiKeepsItAsTheAppsLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageResponse body = new Gson().fromJson("{\"location\":\"TH\",\"currentLanguage\":\"en\",\"availableLanguages\":"
                + "[{\"langCode\":\"en\",\"langName\":\"English\"},{\"langCode\":\"th\",\"langName\":\"ไทย\"}]}", LanguageResponse.class);
        OnBoardingLanguageSelectionActivity a = Robolectric.buildActivity(OnBoardingLanguageSelectionActivity.class,
                new Intent().putExtra("lang_body", body).putExtra("referrer", "friend")).setup().get();
        RadioGroup choices = a.findViewById(R.id.insurer_list);
        // No currentLanguage is given here, so no choice is preselected and btnNext stays GONE.
        OnBoardingLanguageSelectionActivity none = Robolectric.buildActivity(OnBoardingLanguageSelectionActivity.class, new Intent().putExtra("lang_body",
                new Gson().fromJson("{\"availableLanguages\":[{\"langCode\":\"vi\",\"langName\":\"Tiếng Việt\"}]}", LanguageResponse.class))).setup().get();
        assertEquals(android.view.View.GONE, none.findViewById(R.id.btnNext).getVisibility()); // nothing chosen yet
        // Two offered languages give exactly two radio buttons, in the order of the list.
        assertEquals(2, choices.getChildCount());
        assertEquals("ไทย", ((RadioButton) choices.getChildAt(1)).getText().toString());

        // Child 1 is th, and Next then stores it as the saved locale.
        Finger.tap(choices.getChildAt(1));
        Finger.tap(a.findViewById(R.id.next));

        assertEquals("th", LocaleManager.getSavedLocale(app).getLanguage());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theTutorialsThreePagesLeadToTheWelcomeScreenOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        com.elnobex.activity.loginsignup.OnboardingActivity a = Robolectric.buildActivity(
                com.elnobex.activity.loginsignup.OnboardingActivity.class, new Intent().putExtra("referrer", "friend")).setup().get();
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.pager);
        Finger.tap(a.findViewById(R.id.btnNext));
        Finger.tap(a.findViewById(R.id.btnNext));
        // Two taps move the pager from page 0 to page 2, the last of the three.
        assertEquals(2, pager.getCurrentItem());
        Finger.tap(a.findViewById(R.id.btnNext));

        Intent welcome = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(com.elnobex.activity.loginsignup.WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The referrer given to the tutorial is passed on to the welcome screen.
        assertEquals("friend", welcome.getStringExtra("referrer"));
        assertTrue(a.isFinishing());

        com.elnobex.activity.loginsignup.OnboardingActivity again = Robolectric.buildActivity(
                com.elnobex.activity.loginsignup.OnboardingActivity.class, new Intent()).setup().get();
        // The second launch carries no referrer and finishes during setup, so the tutorial's
        // completion is remembered beyond the first activity.
        assertTrue(again.isFinishing());
        assertEquals(com.elnobex.activity.loginsignup.WelcomeActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
