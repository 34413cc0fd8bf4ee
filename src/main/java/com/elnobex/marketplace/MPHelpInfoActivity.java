/*
 * Shows a help screen, records a "screenView" event through DAHelper when it opens, and closes
 * itself when its close icon is tapped.
 */
package com.elnobex.marketplace;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.utils.DAHelper;

public class MPHelpInfoActivity extends AppCompatActivity {
    @BindView(R.id.iv_info_close)
    ImageView ivInfoClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mphelp_info);
        // Must run after setContentView, because binding looks up views in the layout that was
        // just set.
        ButterKnife.bind(this);
        DAHelper.trackMixpanel("screenView","MarketplaceHelp");

        ivInfoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
