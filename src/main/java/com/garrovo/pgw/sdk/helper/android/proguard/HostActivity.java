package com.garrovo.pgw.sdk.helper.android.proguard;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

/**
 * Subclasses cannot restore back navigation, because onBackPressed is final here.
 */
public class HostActivity extends ComponentActivity {
  // Back navigation is ignored while this activity is shown.
  @Override
  public final void onBackPressed() {}
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
