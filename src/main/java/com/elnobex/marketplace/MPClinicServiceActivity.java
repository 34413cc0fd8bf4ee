/*
 * Activity that only sets the activity_mpclinic_service layout in onCreate, with no further setup.
 */
package com.elnobex.marketplace;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;

public class MPClinicServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpclinic_service);

    }
}
