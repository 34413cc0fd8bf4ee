/*
 * Final thank-you screen of the rating flow. It shows its layout with the action and status bars
 * hidden, and its done handler returns to HomeScreenActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes itself.
 */
package com.elnobex.activity.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.elnobex.R;
import com.elnobex.utils.ScreenUtils;

public class RatingDoneActivity extends BaseRatingActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    hideActionBar();

    setContentView(R.layout.activity_rating_done);

    hideStatusBar();

  }

  protected void hideStatusBar() {
    ScreenUtils.hideStatusBar(this);

  }

  @Override
  protected void hideActionBar() {
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.hide();
    }
  }

  /**
   * Called from the layout. It clears activities above an existing home screen and closes this
   * one.
   */
  public void done(View view) {
    Intent intent = new Intent(this, HomeScreenActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }
}
