/*
 * Shows a three-page onboarding tutorial in a ViewPager with a circle indicator, or skips it when
 * a saved preference says onboarding was already finished. onCreate reads the referrer and
 * language-response extras, swaps the third description for the PH country, binds the views and
 * checks the completion flag, redirecting to WelcomeActivity if it is set. onResume builds the
 * pager adapter, whose pages take their image, title and description from three parallel arrays
 * plus the response and referrer. The Next button moves forward one page; on the last page
 * finishOnBoarding saves the flag and opens WelcomeActivity with the referrer.
 */
package com.elnobex.activity.loginsignup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.fragment.OnboardingFragment;
import com.elnobex.fragment.OnboardingFragment2;
import com.elnobex.fragment.OnboardingFragment3;
import com.elnobex.language.LanguageResponse;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.ScreenUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import me.relex.circleindicator.CircleIndicator;

/**
 * OnboardingActivity
 * This Activity conains the logic for OnboardingActivity.
 */
public class OnboardingActivity extends BaseAppCompatActivity {
    /**
     * The three arrays are parallel: index n holds page n's image, title and description, so each
     * needs exactly as many entries as getCount returns.
     */
    private int[] resImage = {R.drawable.onboarding1, R.drawable.onboarding2, R.drawable.onboarding3};
    private int[] resTitle = {R.string.onboard_title1, R.string.onboard_title2, R.string.onboard_title3};
    /**
     * Kept per instance because onCreate may replace the third entry before the adapter reads it
     * in onResume.
     */
    private int[] resDesc = {R.string.onboard_desc1, R.string.onboard_desc2, R.string.onboard_desc3};


    private TextView btnNext;
    private ViewPager viewpager;
    private CircleIndicator indicator;
    /**
     * Null when the intent carries no extras; it is passed to every page fragment and on to
     * WelcomeActivity.
     */
    private String referrer;
    /**
     * Read from the "lang_body" extra and handed to every page fragment; it stays null when there
     * are no extras.
     */
    private LanguageResponse response;

    /**
     * This  mehod is the onclic listener for Next btn
     *
     * @param view
     */
    public void next(View view) {
        // Index 2 is the last of the three pages, so Next there ends onboarding instead of paging;
        // this literal must change if getCount changes.
        if (viewpager.getCurrentItem() == 2) {
            finishOnBoarding();
        } else {
            // Otherwise move one page forward, e.g. from page 0 to page 1.
            viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
        }
    }


    /**
     * This method is the callback for onCreate event of activity lifecycle
     * @param savedInstanceState Bundle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        ActionBar actionBar = getSupportActionBar();


        Bundle extras =
                getIntent().getExtras();
        if (extras != null) {
            referrer =
                    extras.getString("referrer");
            response = extras.getParcelable("lang_body");
            }
        DAHelper.trackMixpanel("screenView", "Tutorial");
        // The comparison ignores case, so "ph" also matches; it runs before onResume builds the
        // adapter, so page three shows the PH description.
        if("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
            resDesc[2] = R.string.onboard_desc3_ph;
        }

        // The bar is hidden, but its title, elevation and background are still set in case it is
        // shown later.
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setElevation(0);
            actionBar.hide();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_blue_v3)));
        }

        ScreenUtils.hideStatusBar(this);


        btnNext = findViewById(R.id.btnNext);
        viewpager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);

        // A finished onboarding skips the tutorial and forwards the referrer; there is no return
        // after finish(), so the listener setup below still runs.
        if (isOnBoardingComplete()) {
            Intent i = new Intent(this, WelcomeActivity.class);
            // CLEAR_TOP removes any activities above an existing WelcomeActivity in the task
            // rather than stacking a new one over them.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("referrer",referrer);
            startActivity(i);
            finish();
        }
        ScreenUtils.hideStatusBar(this);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next(view);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button text is reset to the start label on every resume, whatever page is showing.
        btnNext.setText(R.string.start_btn);

        // A new adapter is created and attached on each resume, so the pages are rebuilt from the
        // current arrays, response and referrer.
        FragmentStatePagerAdapter fragmentStatePagerAdapter = new
                FragmentStatePagerAdapter(
                        getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        Fragment fragment = null;
                        // Positions 0 to 2 map to three fragment classes, each given the matching
                        // array entries and the same response and referrer.
                        switch (position) {
                            case 0:
                                fragment = OnboardingFragment.newInstance(resImage[0], resTitle[0], resDesc[0], true,response,referrer);
                                break;
                            case 1:
                                fragment = OnboardingFragment2.newInstance(resImage[1], resTitle[1], resDesc[1], true,response,referrer);
                                break;
                            case 2:
                                fragment = OnboardingFragment3.newInstance(resImage[2], resTitle[2], resDesc[2], true,response,referrer);
                                break;
                            // Never reached through normal paging, because getCount limits
                            // positions to 0..2.
                            default:
                                return null;
                        }
                        return fragment;
                    }

                    @Override
                    public int getCount() {
                        // Must agree with the array lengths and with the last-page index checked
                        // in next.
                        return 3;
                    }
                };

        viewpager.setAdapter(fragmentStatePagerAdapter);
        // Setting view pager to circle indicator
        indicator.setViewPager(viewpager);
    }

    /**
     * This method is to check if the onboarding is comlete or not
     *
     * @return
     */

    private boolean isOnBoardingComplete() {
        // method to check onboarding complete or not
        SharedPreferences preferences = this.getSharedPreferences("DA_Preferences", Context.MODE_PRIVATE);
        // True only when the key is present and stored as true; a missing key gives false.
        if (preferences.contains("onboarding_complete") && preferences.getBoolean("onboarding_complete", false)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Ends the tutorial: records the first launch, saves the completion flag and moves on to
     * WelcomeActivity.
     */
    private void finishOnBoarding() {
        MixpanelAPI mixpanelAPI =
                DAWApp.getInstance().getMixpanelAPI();
        // The tracking event is skipped when no Mixpanel instance is available.
        if(mixpanelAPI!=null)
        mixpanelAPI.track("firstLaunch");

        SharedPreferences preferences = getSharedPreferences("DA_Preferences", Context.MODE_PRIVATE);
        // apply() writes in the background; the saved flag makes isOnBoardingComplete skip the
        // tutorial on later launches.
        preferences.edit().putBoolean("onboarding_complete", true).apply();
        // Unlike the skip path in onCreate, this intent sets no CLEAR_TOP flag.
        Intent i = new Intent(OnboardingActivity.this, WelcomeActivity.class);
        i.putExtra("referrer",referrer);
        startActivity(i);
        finish();
    }
}
