/*
 * First step of rating a consult. Three faces stand for ratings 1, 3 and 5, and tapping one starts
 * RatingDetailsActivity with that rating and finishes this screen. If no detail response came in
 * the intent, onCreate fetches one from the consult API into postCallDetailResponse, which is
 * passed on to the next screen when present. The progress dialog is shared with the network
 * callback and nulled in onDestroy. Skipping returns to the home screen.
 */
package com.elnobex.activity.consult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.PostCallDetailResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RatingHomeActivity extends BaseRatingActivity {

  @BindView(R.id.iv_poor)
  AppCompatImageView ivPoor;
  @BindView(R.id.iv_great)
  AppCompatImageView ivGreat;
  @BindView(R.id.iv_okey)
  AppCompatImageView ivOkay;

  /**
   * onCreate overwrites this with the intent extra, which is null if the extra is absent.
   */
  private String consultID = "";
  private Dialog progressDialog;
  private PostCallDetailResponse postCallDetailResponse;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    hideActionBar();
    hideStatusBar();

    setContentView(R.layout.activity_rating_selection);
    ButterKnife.bind(this);

    progressDialog = DialogUtils.getProgressBar(this);

    consultID = this.getIntent().getStringExtra("consultID");

    postCallDetailResponse = getIntent().getParcelableExtra("postCallDetailResponse");
    // Fetches only when the previous screen did not pass the response.
    if (postCallDetailResponse == null) {
      getData();
    }
    DAHelper.trackMixpanel("screenView", "PostCall");
  }

  /**
   * Runs asynchronously. If a face is tapped before the reply arrives, no response is passed on,
   * and the details screen then uses its bundled tag lists.
   */
  private void getData() {
    String token = AppUtils.getFirebaseAppToken(this);
    progressDialog.show();

    NetworkClient.ConsultAPI.postCallDetails(token, consultID, new Callback<JsonObject>() {
      @Override
      public void success(final JsonObject jsonObject, Response response) {
        if (progressDialog != null) {
          progressDialog.hide();
        }
        // A null body leaves the field null; otherwise Gson maps the JSON into
        // PostCallDetailResponse.
        if (jsonObject != null) {
          Gson gson = new Gson();
          Log.i("postCallDetails", jsonObject.toString());
          postCallDetailResponse = gson.fromJson(jsonObject, PostCallDetailResponse.class);
        }
      }

      @Override
      public void failure(RetrofitError error) {
        if (progressDialog != null) {
          progressDialog.hide();
        }
        error.printStackTrace();
        if (error.getMessage() != null) {
          Toast.makeText(RatingHomeActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
        }
      }
    });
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
   * Highlights the tapped face, then hands rating 1 to the details screen; okayClicked and
   * greatClicked pass 3 and 5.
   */
  public void poorClicked(View view) {
    setImage(ivPoor, R.drawable.ic_emoji_poor_active);
    setImage(ivOkay, R.drawable.ic_emoji_okay_grey);
    setImage(ivGreat, R.drawable.ic_emoji_great_grey);
    createIntentWithRating(1);
  }

  public void okayClicked(View view) {
    setImage(ivPoor, R.drawable.ic_emoji_poor_grey);
    setImage(ivOkay, R.drawable.ic_emoji_okey_active);
    setImage(ivGreat, R.drawable.ic_emoji_great_grey);
    createIntentWithRating(3);
  }

  public void greatClicked(View view) {
    setImage(ivPoor, R.drawable.ic_emoji_poor_grey);
    setImage(ivOkay, R.drawable.ic_emoji_okay_grey);
    setImage(ivGreat, R.drawable.ic_emoji_great_active);
    createIntentWithRating(5);
  }

  /**
   * Uses the extra keys rating, consultID and postCallDetailResponse, which RatingDetailsActivity
   * reads. finish takes this screen off the back stack.
   */
  private void createIntentWithRating(int rating) {
    Intent intent = new Intent(this, RatingDetailsActivity.class);
    intent.putExtra("rating", rating);
    intent.putExtra("consultID", consultID);
    if(postCallDetailResponse != null) {
      intent.putExtra("postCallDetailResponse", postCallDetailResponse);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  public void skip(View view) {
    Intent intent = new Intent(this, HomeScreenActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  private void setImage(AppCompatImageView imageView, int id) {
    imageView.setImageResource(id);
  }

  /**
   * Dismisses and nulls the dialog; the callbacks test for null before hiding it.
   */
  @Override
  protected void onDestroy() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = null;
    super.onDestroy();
  }
}
