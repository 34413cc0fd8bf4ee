/*
 * Hosts the marketplace category fragment, adding a fresh default instance only on first creation
 * because a restored state brings back the existing fragment.
 */
package com.elnobex.marketplace;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;

public class MarketplaceDocBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_marketplace);
        if (savedInstanceState == null) {
            MarketPlaceDocFragment marketPlaceDocFragment = new MarketPlaceDocFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mp_container, marketPlaceDocFragment).commit();
        }
    }
}
