/*
 * Opens the wallet top-up screen as its own activity, reading an optional "PRICE" double extra
 * that defaults to 0.0. It adds AddWalletTopUpFragment only on first creation, so a recreated
 * activity keeps its restored fragment instead of stacking a second one.
 */
package com.elnobex.activity.purchase;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;
import com.elnobex.wallet.AddWalletTopUpFragment;

public class AddWalletTopUpActivity extends AppCompatActivity {
    double price = 0.0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_home);
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra("PRICE"))
                price = intent.getDoubleExtra("PRICE",0);
        }
        if (savedInstanceState == null) {
            AddWalletTopUpFragment addWalletTopUpFragment = AddWalletTopUpFragment.newInstance("false",price);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mp_container,addWalletTopUpFragment).commit();
        }
    }
}
