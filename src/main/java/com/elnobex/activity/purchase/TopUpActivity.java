/*
 * Hosts the wallet top-up flow: the amount passed as a "PRICE" extra seeds
 * SelectTopupPaymentFragment and stays readable through getAmount. Screens started within the flow
 * report back through onActivityResult, which swaps or pops fragments and may broadcast
 * CARD_ADDED.
 */
package com.elnobex.activity.purchase;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.fragment.purchase.SelectTopupPaymentFragment;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.viettelpay.LinkedTopupFragment;

public class TopUpActivity extends AppCompatActivity {

    /**
     * Stays 0 when the intent has no "PRICE" extra.
     */
    double amount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_home);
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("PRICE")){
            amount = intent.getDoubleExtra("PRICE",0.0);
        }
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            SelectTopupPaymentFragment fm =  SelectTopupPaymentFragment.newInstance(true, amount);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mp_container, fm).commit();
        }
    }

    /**
     * Lets fragments in this flow read the top-up amount without having it passed to them again.
     */
    public double getAmount(){
        return amount;
    }

    /**
     * Handles results from screens started within this flow. VIETTEL_SUCCESS swaps in the linked
     * top-up screen, VIETTEL_FAILURE and VIETTEL_U_FAILURE pop back, and VIETTEL_U_SUCCESS announces
     * a new card and then pops back. Any result other than OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WalletHomeActivity.VIETTEL_SUCCESS:
                if (resultCode == RESULT_OK) {
                    // replace the current fragment with the linked top-up screen
                    FragmentUtils.popBackStackFragment(this);
                    FragmentUtils.callNextFragment(this, LinkedTopupFragment.newInstance(null));
                }
                break;
            case WalletHomeActivity.VIETTEL_FAILURE:
            case WalletHomeActivity.VIETTEL_U_FAILURE:
                if (resultCode == RESULT_OK) {
                    FragmentUtils.popBackStackFragment(this);
                }
                break;
            case WalletHomeActivity.VIETTEL_U_SUCCESS: {
                if (resultCode == RESULT_OK) {
                    // Broadcast locally so screens listening for CARD_ADDED can refresh before the
                    // back stack is popped.
                    Intent intent1 = new Intent("CARD_ADDED");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                    FragmentUtils.popBackStackFragment(this);
                }
                break;
            }
            default:
                break;
        }
    }
}
