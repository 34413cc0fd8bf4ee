/*
 * Picks the first insurance screen from the launch extras and shows it through
 * FragmentUtils.doNotAddToBackStackNextFragment.
 */
package com.elnobex.insurance;

import android.os.Bundle;

import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.utils.FragmentUtils;

public class InsuranceActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_main);
        // A "navigation" extra of "insuranceList", matched ignoring case, opens
        // AddedInsuranceList. Any other value, including none, opens AddInsuranceFragment. Both
        // receive the "showConsent" flag, which Bundle reports as false when it is absent.
        if (getIntent().getExtras() != null) {
            boolean showConsent = getIntent().getExtras().getBoolean("showConsent");
            String navigation = getIntent().getExtras().getString("navigation");
            if("insuranceList".equalsIgnoreCase(navigation)){
                FragmentUtils.doNotAddToBackStackNextFragment(this, AddedInsuranceList.newInstance(showConsent));

            }else{
                FragmentUtils.doNotAddToBackStackNextFragment(this, AddInsuranceFragment.newInstance(showConsent));

            }
        }else{
            FragmentUtils.doNotAddToBackStackNextFragment(this, new AddInsuranceFragment());

        }
    }
}
