/*
 * Hosts the upload flow for one patient. It reads the patient id, dependent flag, name and add
 * flag from the launching intent, then places PatientCategoriesFragment as the first entry of a
 * back stack in the shared container. Later screens, such as FoldersFragment, add themselves to
 * the same container and stack. The back arrow and system back share one rule that either pops a
 * screen or closes the activity, while the close icon always finishes. A back stack listener
 * re-runs onResume on whichever fragment each change uncovers.
 */
package com.elnobex.document.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnobex.R;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;

public class CategoriesMainActivity extends AppCompatActivity {

    private String patientId;
    private boolean isDependent;
    private String mDependentName;
    private ImageView ivBackArrow;
    private boolean toAdd = false;
    private ImageView ivCloseIcon;
    private int recordCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_main);

        // Each extra is read only when present, so a missing one leaves its field null or false;
        // TO_ADD falls back to false through its default.
        Intent bundle = getIntent();
        if(bundle != null) {
            if (bundle.hasExtra("PATIENT_ID")) {
                patientId = bundle.getStringExtra("PATIENT_ID");
            }
            if (bundle.hasExtra("IS_DEPENDENT")) {
                isDependent = bundle.getBooleanExtra("IS_DEPENDENT", false);
            }
            if (bundle.hasExtra("PATIENT_NAME")) {
                mDependentName = bundle.getStringExtra("PATIENT_NAME");
            }
            toAdd = bundle.getBooleanExtra("TO_ADD", false);
        }
        // On recreation the fragment manager restores the existing stack itself, so adding here
        // again would put a second categories screen on top.
        if (savedInstanceState == null) {
            Fragment fragment = PatientCategoriesFragment.newInstance(patientId, isDependent, mDependentName, toAdd);
            // Adding the first screen to the back stack makes the count 1 while it alone is shown,
            // which onBackPressed relies on.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    /* allows the ability to navigate back */
                    .addToBackStack(null)
                    .commit();
        }

        ivBackArrow=(ImageView)findViewById(R.id.iv_back_arrow);
        ivCloseIcon=(ImageView)findViewById(R.id.iv_close_icon);

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
    }

    /**
     * Screens are stacked with add, so the one underneath gets no lifecycle call when the top is
     * popped. Calling onResume by hand lets it reload; for example, FoldersFragment fetches its
     * folders again. The instanceof test also rejects an empty container, since instanceof is
     * false for null.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {

                FragmentManager manager = getSupportFragmentManager();

                if (manager != null && manager.findFragmentById(R.id.fragment_container) instanceof Fragment) {
                    Fragment currentFragment = manager.findFragmentById(R.id.fragment_container);
                    currentFragment.onResume();
                    KeyboardUtils.hideSoftInput(CategoriesMainActivity.this);

                }

            }
        };

        return result;
    }


        /**
         * A back stack count of 2, say categories plus folders, pops the top through
         * FragmentUtils. A count of 1 means only the first screen is left, so the activity
         * finishes instead of emptying its container.
         */
        @Override
        public void onBackPressed () {
            FragmentManager manager;
            manager = getSupportFragmentManager();


            if (manager.getFragments() != null && manager.getBackStackEntryCount() > 1) {
                FragmentUtils.popBackStackFragment(this);
            } else {
                finish();
            }

        }
}
