/*
 * Hosts the subscription plan screen. On first creation it adds a FragmentSubscriptionPlan to the
 * container, and it wires the back arrow and the close icon, which offers to cancel the flow. Back
 * hides the keyboard and pops the fragment back stack before it lets the activity close.
 */
package com.elnobex.fragment.ge_subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.dialogs.CancelSubsFlowDialogFragment;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;

public class GeSubscriptionMainActivity extends AppCompatActivity {

    @BindView(R.id.iv_close_icon)
    ImageView ivCLose;

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.home)
    TextView home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_main);
        ButterKnife.bind(this);
        FragmentSubscriptionPlan fragmentHome = FragmentSubscriptionPlan.newInstance();
        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again would stack a duplicate. In that case the new instance is created but never used.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragmentHome).commit();
        ivBackArrow.setOnClickListener(view -> onBackPressed());
        ivCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelSubsFlowDialogFragment.newInstance().show(getSupportFragmentManager(),"AA");
            }
        });
    }

    /**
     * A new intent delivered to this running activity triggers the same
     * FragmentUtils.popBackStackFragment call that back uses.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentUtils.popBackStackFragment(this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first. With an empty back stack the default back behaviour closes
        // the activity, and otherwise one pop is delegated to FragmentUtils.
        KeyboardUtils.hideSoftInput(this);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() == null || fm.getBackStackEntryCount() == 0)
            super.onBackPressed();
        else
            FragmentUtils.popBackStackFragment(this);
    }

}
