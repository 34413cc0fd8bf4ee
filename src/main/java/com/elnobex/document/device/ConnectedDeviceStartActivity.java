/*
 * Hosts the device flow in one fragment container and keeps a title bar above it. On first
 * creation it adds OmronDevicesFragment, built with the only_selected flag from the intent, as the
 * first back stack entry. Fragments report their titles through onTitleUpdate. Back handling pops
 * fragments until only that first entry is left, then closes the activity.
 */
package com.elnobex.document.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.utils.FragmentUtils;

public class ConnectedDeviceStartActivity extends AppCompatActivity implements IOnTitleUpdateDeviceFlow
{
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    boolean onlySelected;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_devices);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The launching intent must carry extras, or getExtras() returns null and this call fails.
        // A missing key reads as false.
        onlySelected = bundle.getBoolean("only_selected");
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
        OmronDevicesFragment deviceFragment = OmronDevicesFragment.newInstance(onlySelected,false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.fragment_container, deviceFragment);
        // Putting the first fragment on the back stack makes the count 1, which onBackPressed
        // treats as the floor.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        }

        // Close ends the activity at once, whatever the depth of the back stack.
        ivCloseIcon.setOnClickListener((View v)->
        {
            finish();
        });
        // Routed through onBackPressed so the arrow follows the same pop-or-finish rule as the
        // system back key.
        ivBackArrow.setOnClickListener((View v) -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed()
    {
        // Example: the device list plus one pushed fragment gives a count of 2, so back pops to 1.
        // The next back then finishes instead of leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            FragmentUtils.popBackStackFragment(ConnectedDeviceStartActivity.this);
        }
    }

    @Override
    public void onTitleUpdate(String title) {
        // Titles that arrive while the activity is finishing are ignored, and so are those from
        // fragments restored before the view is bound; the title view keeps its own text then.
        if(!isFinishing() && tvTitle != null)
            tvTitle.setText(title);
    }
}
