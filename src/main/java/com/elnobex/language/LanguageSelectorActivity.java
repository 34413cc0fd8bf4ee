/*
 * Shows a list of languages, lets the user pick one and confirm it, then switches the app locale,
 * tells the server and restarts at LinkMainActivity. onCreate binds the views and pulls the
 * LanguageResponse from the intent. initViews wires that response to LanguageSelectorAdapter,
 * which calls back into onLangaugeSelected. Confirming runs setLocale, which sets the local
 * locale, starts the network call and logs a Mixpanel event. Only a successful call moves on to
 * the next screen.
 */
package com.elnobex.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.loginsignup.LinkMainActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.LocaleManager;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LanguageSelectorActivity extends AppCompatActivity implements LanguageSelectorAdapter.LanguageSelectedListener {

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.insurer_list)
    RecyclerView insurerList;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    LanguageSelectorAdapter adapter;
    private LanguageResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_selector);
        ButterKnife.bind(this);
        ivCloseIcon.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without this extra, response stays null, and initViews then leaves the list with no
            // adapter and the back arrow with no click listener.
            response = bundle.getParcelable("lang_body");
        }
        initViews();
        DAHelper.trackMixpanel("screenView", "LanguageSelection");
    }

    private void initViews() {
        if (response != null) {
            adapter = new LanguageSelectorAdapter(this, response.getAvailableLanguages(), this);
            // Marks the server's current language before the adapter is attached to the list.
            adapter.setSelectedLanguage(response.getCurrentLanguage());
            insurerList.setLayoutManager(new LinearLayoutManager(this));
            insurerList.setAdapter(adapter);
            ivBackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onLangaugeSelected(final String languageCode) {
        // The confirm button turns fully opaque and enabled on the first selection. Each later
        // selection replaces the listener, so the most recently chosen code is the one applied.
        btnConfirm.setAlpha(1.0f);
        btnConfirm.setEnabled(true);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale(languageCode);
            }
        });
    }

    public void setLocale(final String languageCode) {
        String language;
        // Maps the full code to one of three locale languages by substring: "vi-VN" gives "vi",
        // "th-TH" gives "th", and anything containing neither falls back to "en". The unmodified
        // code is still what goes to the server and to Mixpanel.
        if (languageCode.contains("vi"))
            language = "vi";
        else if (languageCode.contains("th"))
            language = "th";
        else
            language = "en";

        // The locale is changed before the server answers, so it stays changed even if the call
        // fails.
        LocaleManager.setNewLocale(this, new Locale(language));
        callLanguageAPI(languageCode);
        trackMixpanel(languageCode);
    }

    private void trackMixpanel(String languageCode) {

        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        // Tracking is skipped when the app has no Mixpanel instance.
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                // A 12-hour time with an AM/PM marker, then weekday, month, day and year,
                // formatted in the device's default locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                String formattedTime = dateFormat.format(new Date());
                props.put("date", formattedTime);
                props.put("language", languageCode);
                props.put("screenName", "ChangeLanguageScreen");

            } catch (Exception e) {
            }
            // Runs even if building the properties threw, with whatever properties were added
            // before that point; flush asks Mixpanel to send its queued events now.
            mixpanelAPI.track("languageChange", props);
            mixpanelAPI.flush();
        }
    }

    private void callLanguageAPI(String languageCode) {

        HashMap<String, String> param = new HashMap<>();
        param.put("languageCode", languageCode);
        // Times the request and is stopped in both callbacks.
        final Trace trace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
        trace.start();
        NetworkClient.API.setlanguageDetails(AppUtils.getFirebaseAppToken(this), param, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                Intent intent = new Intent(LanguageSelectorActivity.this, LinkMainActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and the ones below it in the task, so
                // LinkMainActivity starts with a fresh back stack under the new locale.
                finishAffinity();
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                if (error != null && error.getResponse() != null) {
                    // On a 401 the app token is refreshed; the call is not repeated here, and the
                    // user stays on this screen.
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });

    }
}
