package com.elnobex.marketplace;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;
import com.elnobex.utils.DAHelper;

/**
 * "How the marketplace works" page, opened from the title of the marketplace toolbars; its
 * close icon returns to the screen that opened it.
 */
public class MarketPlaceWorkInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketplace_work_info);
        DAHelper.trackMixpanel("screenView", "MarketplaceHowItWorks");
        findViewById(R.id.iv_work_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
