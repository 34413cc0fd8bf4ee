/*
 * Activity that only sets the activity_mphome_service layout and adds no behaviour of its own.
 */
package com.elnobex.marketplace;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;

public class MPHomeServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mphome_service);

    }
}
