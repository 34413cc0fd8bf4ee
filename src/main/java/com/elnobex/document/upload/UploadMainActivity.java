/*
 * Hosts the upload flow for one category. It reads the category id and name, a record count and a
 * patient name from the launching Intent, places the first screen in R.id.fragment_container and
 * wires the toolbar icons. A count of zero opens UploadHistoryFragment, and any other count opens
 * FoldersFragment. Back navigation pops fragments while more than one back-stack entry exists and
 * otherwise finishes. Every back-stack change re-runs onResume on the visible fragment and hides
 * the keyboard.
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

public class UploadMainActivity extends AppCompatActivity {

    private String categoryId;
    private String categoryName;
    /**
     * Stays 0 when the RECORD_COUNT extra is missing, which routes the user to
     * UploadHistoryFragment.
     */
    private int recordCount = 0;
    private String mDependentName;

    private ImageView ivBackArrow;
    private ImageView ivCloseIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_main);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("CATEGORY_ID")) {
                categoryId = intent.getStringExtra("CATEGORY_ID");
            }

            if (intent.hasExtra("CATEGORY_NAME")) {
                categoryName = intent.getStringExtra("CATEGORY_NAME");
            }

            if (intent.hasExtra("RECORD_COUNT")) {
                recordCount = intent.getIntExtra("RECORD_COUNT", 0);
            }

            if (intent.hasExtra("PATIENT_NAME")){
                mDependentName = intent.getStringExtra("PATIENT_NAME");
            }
        }

        Fragment fragment;
        // Fragments are added only on a fresh start. When savedInstanceState is non-null, the
        // FragmentManager restores the earlier fragments itself, so adding here would stack a
        // duplicate. The first fragment also goes on the back stack, which is why onBackPressed
        // tests for more than one entry.
        if (savedInstanceState == null && recordCount == 0) {
            fragment = UploadHistoryFragment.newInstance(categoryId, mDependentName, categoryName, null);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else if (savedInstanceState == null) {
            fragment = FoldersFragment.newInstance(categoryId, categoryName, mDependentName);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        ivBackArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        ivCloseIcon = (ImageView) findViewById(R.id.iv_close_icon);

        // The close icon ends the activity outright, whatever fragments are stacked. The back
        // arrow goes through onBackPressed, so it pops first.
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    // instanceof is false for a null result, so this also skips the case where the
                    // container is empty after a change.
                    if (manager.findFragmentById(R.id.fragment_container) instanceof Fragment){
                        Fragment currFrag = manager.findFragmentById(R.id.fragment_container);
                        // Calls onResume directly on the fragment now shown. A fragment uncovered
                        // by a pop therefore runs its resume logic again, even though its
                        // lifecycle state did not change.
                        currFrag.onResume();
                        KeyboardUtils.hideSoftInput(UploadMainActivity.this);
                    }
                }
            }
        };

        return result;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm=getSupportFragmentManager();
        // Example: with only the initial fragment, the count is 1, so back finishes the activity
        // instead of popping to an empty container. With two entries, one is popped through
        // FragmentUtils.
        if (fm.getFragments()!=null && fm.getBackStackEntryCount()>1) {
            FragmentUtils.popBackStackFragment(this);
        }
        else{
            finish();
        }
    }

}
