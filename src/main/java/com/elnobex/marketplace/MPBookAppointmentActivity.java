/*
 * Hosts the appointment booking flow as a stack of fragments, starting with
 * MPCheckAvailabilityFragment, and holds the CartItemDetail from the ITEM extra so its fragments
 * can read it through getItemDetails. Back presses pop fragments until one back-stack entry
 * remains, then finish the activity.
 */
package com.elnobex.marketplace;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.utils.FragmentUtils;

public class MPBookAppointmentActivity extends AppCompatActivity {

    private CartItemDetail itemDetailsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointment);

        hideActionBar();

        // Without the ITEM key the item stays null, which fragments such as the summary screen
        // check before using it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ITEM")) {
            itemDetailsModel = getIntent().getParcelableExtra("ITEM");
        }

    }

    /**
     * Besides hiding the action bar, this adds the first MPCheckAvailabilityFragment when no
     * fragments have been restored, so recreation keeps the restored stack.
     */
    protected void hideActionBar(){

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        if (getSupportFragmentManager().getFragments().isEmpty()) {
            FragmentUtils.addNextFragment(this, new MPCheckAvailabilityFragment());
        }

    }

    @Override
    public void onBackPressed() {
        // With one entry or fewer, finish is called instead of popping the first screen.
        if (getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getBackStackEntryCount() > 1) {
            FragmentUtils.popBackStackFragment(this);
        } else {
            finish();
        }
    }

    public CartItemDetail getItemDetails(){
        return itemDetailsModel;
    }
}
