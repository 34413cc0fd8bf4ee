package com.elnobex.marketplace;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;
import com.elnobex.utils.DAHelper;

/**
 * Marketplace help page, opened from the help icon of the marketplace toolbars; its close
 * icon returns to the screen that opened it.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        DAHelper.trackMixpanel("screenView", "MarketplaceHelp");
        findViewById(R.id.iv_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
