/*
 * Shows one onboarding page: an image, a title and a description given as resource ids, plus an
 * optional language label. newInstance packs the values into a Bundle, onCreate unpacks them, and
 * onCreateView applies them to the layout. onViewCreated sets the label's visibility and opens
 * OnBoardingLanguageSelectionActivity on tap, forwarding the language data and referrer. onResume
 * sets the label text from the current locale each time the page resumes.
 */
package com.elnobex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnobex.R;
import com.elnobex.language.LanguageResponse;
import com.elnobex.language.OnBoardingLanguageSelectionActivity;
import com.elnobex.utils.LocaleManager;

public class BaseOnBoardingFragment extends Fragment {

    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String DESC = "desc";
    private static final String LANG = "lang";

    private TextView txtTitle, txtDesc, lang;
    private int resImage, resTitle, resDesc;
    private boolean langStatus;
    private LanguageResponse languageResponse;
    private String referrer;

    /**
     * Returns an OnboardingFragment, not this class, with the six values stored under the keys
     * onCreate reads back. The language payload and referrer use literal keys rather than the
     * constants above.
     */
    public static Fragment newInstance(int resImage, int resTitle, int resDesc, boolean lang, LanguageResponse languageResponse, String referrer) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE, resImage);
        args.putInt(TITLE, resTitle);
        args.putInt(DESC, resDesc);
        args.putBoolean(LANG, lang);
        args.putParcelable("lang_body", languageResponse);
        args.putString("referrer", referrer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields keep their defaults of 0, false and null.
        if (getArguments() != null) {
            resImage = getArguments().getInt(IMAGE);
            resTitle = getArguments().getInt(TITLE);
            resDesc = getArguments().getInt(DESC);
            langStatus = getArguments().getBoolean(LANG);
            languageResponse = getArguments().getParcelable("lang_body");
            referrer = getArguments().getString("referrer");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding, container, false);

        ImageView image = rootView.findViewById(R.id.image);
        lang = rootView.findViewById(R.id.language);

        image.setImageResource(resImage);

        txtTitle = rootView.findViewById(R.id.txtTitle);
        txtDesc = rootView.findViewById(R.id.txtDesc);

        // These calls take string resource ids, so resTitle and resDesc must name existing string
        // resources.
        txtTitle.setText(resTitle);
        txtDesc.setText(resDesc);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (langStatus) {
            lang.setVisibility(View.VISIBLE);
        } else {
            lang.setVisibility(View.GONE);
        }

        // The listener is attached even when the label is GONE, but it can only fire while
        // langStatus has made the label visible.
        lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same language payload and referrer on, so the next screen receives
                // what this page was given.
                Intent intent = new Intent(getActivity(), OnBoardingLanguageSelectionActivity.class);
                intent.putExtra("lang_body", languageResponse);
                intent.putExtra("referrer", referrer);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips relabelling when the fragment has no context.
        if (getContext() != null) {
            // The first matching substring wins. A locale string containing "vi" shows VI, one
            // containing "th" shows TH, and anything else, such as "en", shows EN.
            if (LocaleManager.getLocale(getActivity())
                    .contains("vi")) {
                lang.setText("VI");
            } else if (LocaleManager.getLocale(getActivity())
                    .contains("th")) {
                lang.setText("TH");
            } else {
                lang.setText("EN");
            }
        }
    }
}
