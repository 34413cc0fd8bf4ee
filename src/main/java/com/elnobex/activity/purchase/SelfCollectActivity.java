/*
 * Hosts the self-collect pickup map: tags passed in the launching intent go to a newly created
 * PickupMapFragment. The fragment is added only on first creation, because after recreation the
 * fragment manager restores it itself.
 */
package com.elnobex.activity.purchase;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;
import com.elnobex.fragment.selfcollect.PickupMapFragment;
import com.elnobex.utils.DAHelper;

import java.util.ArrayList;

public class SelfCollectActivity extends AppCompatActivity {

    /**
     * Stays an empty list when the intent carries no extras; with extras but no "TAGS" entry it
     * becomes null.
     */
    ArrayList<String> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_collect);

        if (getIntent().getExtras() != null) {
            tags = getIntent().getStringArrayListExtra("TAGS");
        }
        DAHelper.trackMixpanel("screenView", "SelfCollect");

        if (savedInstanceState == null) {
            PickupMapFragment mPickupMapFragment = PickupMapFragment.newInstance(tags);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mPickupMapFragment).commit();
        }
    }
}
