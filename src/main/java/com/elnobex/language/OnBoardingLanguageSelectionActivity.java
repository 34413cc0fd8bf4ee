/*
 * Builds a screen where the user picks one of the languages carried in the launching intent, then
 * applies it as the app locale and closes. onCreate reads the LanguageResponse and referrer from
 * the extras, and initViews only runs when a response is present. initViews adds one RadioButton
 * per available language to the RadioGroup, tagging each with its language code and pre-checking
 * the one matching the stored locale. The next controls and the back arrow all go through
 * changeLang. That method reads the checked button's tag, maps it to a locale in setLocale, and
 * finishes the activity.
 */
package com.elnobex.language;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.ScreenUtils;

import java.util.Locale;

public class OnBoardingLanguageSelectionActivity extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.img_next)
    AppCompatImageView imgNext;
    @BindView(R.id.btnNext)
    LinearLayout btnNext;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.insurer_list)
    RadioGroup insurerList;
    @BindView(R.id.next)
    Button next;
    private LanguageResponse response;
    String referrer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_language_selection);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a "lang_body" parcelable no buttons or click listeners are set up, so the
            // screen stays empty and inert.
            response = bundle.getParcelable("lang_body");
            referrer = bundle.getString("referrer");
            if (response != null) {
                initViews(response);
            }
        }
        // The screen-view event is tracked whether or not the extras were present.
        DAHelper.trackMixpanel("screenView", "LanguageSelection");

    }


    private void initViews(LanguageResponse response){
        ivBackArrow.setOnClickListener(this);

        String locale = LocaleManager.getLocale(this);
        for(AvailableLanguage language: response.getAvailableLanguages()){
            final RadioButton button = new RadioButton(this);
            button.setButtonDrawable(R.drawable.payment_cb);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each side gets an 8 dp margin, converted to pixels for the current screen density.
            layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics()));
            button.setLayoutParams(layoutParams);
            button.setPadding(ScreenUtils.getPixels(this,10),0,0,0);
            button.setText(language.getLangName());
            button.setTypeface(ResourcesCompat.getFont(this, R.font.muli_reg));
            button.setTextColor(Color.parseColor("#121212"));
            // The tag carries the language code that changeLang reads back from the checked
            // button.
            button.setTag(language.getLangCode());
            // A generated unique id lets the RadioGroup report which button is checked and lets
            // findViewById find it again.
            button.setId(View.generateViewId());
            // Compared ignoring case against the stored locale, so the current language starts out
            // selected and the next button is already shown.
            if (locale.equalsIgnoreCase(language.getLangCode())){
                button.setChecked(true);
                btnNext.setVisibility(View.VISIBLE);
            }
            insurerList.addView(button);
        }
        // Any change of selection reveals the next button.
        insurerList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                btnNext.setVisibility(View.VISIBLE);
            }
        });
        btnNext.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    private void changeLang(){
        // The RadioGroup reports -1 when nothing is checked, and then the screen simply closes
        // without changing the locale.
        if ((insurerList.getCheckedRadioButtonId() != -1)){
            try {
                RadioButton radioButton = ((RadioButton) findViewById(insurerList.getCheckedRadioButtonId()));
                String lang = radioButton.getTag().toString();
                setLocale(lang);
            }catch(Exception exception){
                // Any failure while reading the checked button or applying the locale also just
                // closes the screen.
                finish();
            }

        }else {
            finish();
        }
    }

    /**
     * Records the raw code on the response, then reduces it to a base locale by substring, trying
     * "vi" before "th". For example, "vi-VN" becomes "vi", "th" stays "th", and anything else
     * becomes "en".
     */
    public void setLocale(String lang) {
        response.setCurrentLanguage(lang);
        String locale;
        if (lang.contains("vi")) {
            locale = "vi";
        }
        else if (lang.contains("th")) {
            locale = "th";
        }
        else {
            locale = "en";
        }

        LocaleManager.setNewLocale(this, new Locale(locale));
            finish();
    }

    @Override
    public void onClick(View view) {
        // All four controls, the back arrow included, apply the checked language rather than
        // discarding it.
        switch (view.getId()){
            case R.id.img_next:
            case R.id.btnNext:
            case R.id.iv_back_arrow:
            case R.id.next:
                changeLang();
                break;


        }
    }
}
