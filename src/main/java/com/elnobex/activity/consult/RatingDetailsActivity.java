/*
 * Second step of rating a consult. It shows the chosen face (poor, okay and great stand for
 * ratings 1, 3 and 5), a set of tags that toggle on click, a feedback box and a call-connection
 * choice, then posts them all. The rating arrives as an intent extra. Each face setter redraws the
 * faces and rebuilds the tags through populateTagData, which takes the server detail response when
 * present and bundled string arrays otherwise. tagDataMapping is the tag state shared by the click
 * listener, generateSelection and submit. On success the screen moves to RatingDoneActivity and
 * finishes; on failure it stays and shows the error.
 */
package com.elnobex.activity.consult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.PostCallDetailResponse;
import com.elnobex.data.network.model.PostCallRatingSubmitRequest;
import com.elnobex.data.network.model.Rating;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.ScreenUtils;
import com.elnobex.views.tagView.Tag;
import com.elnobex.views.tagView.TagView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RatingDetailsActivity extends BaseRatingActivity {

  @BindView(R.id.iv_poor)
  AppCompatImageView ivPoor;
  @BindView(R.id.iv_great)
  AppCompatImageView ivGreat;
  @BindView(R.id.iv_okey)
  AppCompatImageView ivOkay;
  @BindView(R.id.tv_rating_selected)
  AppCompatTextView  tvRatingSelected;
  @BindView(R.id.tv_rating_reason_title)
  AppCompatTextView  tvRatingReasonTitle;
  @BindView(R.id.iv_call_good)
  AppCompatImageView ivCallGood;
  @BindView(R.id.iv_call_poor)
  AppCompatImageView ivCallPoor;
  @BindView(R.id.et_feedback)
  AppCompatEditText  etFeedback;
  @BindView(R.id.tag_selection)
  TagView            tagSelection;
  @BindView(R.id.tv_call_good)
  AppCompatTextView  tvCallGood;
  @BindView(R.id.tv_call_poor)
  AppCompatTextView  tvCallPoor;

  /**
   * Holds 1, 3 or 5 once a face is set; any other extra value is kept as given, and no face or tag
   * is shown for it.
   */
  private int    ratingInt;
  private String consultID;
  /**
   * Nulled in onDestroy; both network callbacks test for null, so a reply that comes after
   * destruction does nothing.
   */
  private Dialog progressDialog;
  /**
   * Stays null until a connection button is pressed, then holds 1 for good or 0 for poor; a null
   * value goes into the request unchanged.
   */
  private Integer connectionRating = null;

  /**
   * Maps each tag text to a flag. Every flag starts true and a click flips it; submit sends only
   * the texts whose flag is false. Being a HashMap, it shows the tags in hash order rather than
   * list order.
   */
  private final Map<String, Boolean> tagDataMapping = new HashMap<>();
  private PostCallDetailResponse postCallDetailResponse;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    hideActionBar();
    hideStatusBar();

    setContentView(R.layout.activity_rating_detail);
    ButterKnife.bind(this);

    progressDialog = DialogUtils.getProgressBar(this);
    consultID = this.getIntent().getStringExtra("consultID");
    ratingInt = this.getIntent().getIntExtra("rating", 0);
    postCallDetailResponse = getIntent().getParcelableExtra("postCallDetailResponse");

    // Only 1, 3 and 5 preselect a face and load tags. For example, rating 3 calls setOkay, which
    // also fills the okay tags.
    switch(ratingInt) {
      case 1: setPoor(); break;
      case 3: setOkay(); break;
      case 5: setGreat(); break;
      default: break;
    }
    // Flips the clicked tag's flag and redraws every tag so the view matches the map.
    tagSelection.setOnTagClickListener((tag, position) -> {
      String text = tag.getText();
      tagDataMapping.put(text, !tagDataMapping.get(text));
      generateSelection();
    });
  }

  /**
   * Rebuilds the tag state for the current ratingInt. Clearing first drops any earlier toggles
   * when the user switches face.
   */
  private void populateTagData() {
    List<String> tagDataList = new ArrayList<>();
    tagDataMapping.clear();
    // With server data, tags come from the Rating entry whose value equals ratingInt; if none
    // matches, the map stays empty and no tags show.
    if (postCallDetailResponse != null && postCallDetailResponse.getRating() != null) {
      for (Rating rating : postCallDetailResponse.getRating()) {
        if(ratingInt == rating.getValue()) {
          tagDataList = new ArrayList<>(rating.getSuggestion());
          for (String str : tagDataList) {
            tagDataMapping.put(str, true);
          }
          break;
        }
      }
    } else {
      // No server-provided suggestions: fall back to the bundled option lists
      switch (ratingInt) {
        case 1: tagDataList = Arrays.asList(getResources().getStringArray(R.array.poor_options_array)); break;
        case 3: tagDataList = Arrays.asList(getResources().getStringArray(R.array.okay_options_array)); break;
        case 5: tagDataList = Arrays.asList(getResources().getStringArray(R.array.great_options_array)); break;
        default: break;
      }
      for (String str : tagDataList) {
        tagDataMapping.put(str, true);
      }
    }
    generateSelection();
  }

  /**
   * Replaces all tags in the view with one per map entry, each carrying its current flag.
   */
  void generateSelection() {
    tagSelection.removeAll();
    for (Map.Entry<String, Boolean> next : tagDataMapping.entrySet()) {
      tagSelection.addTag(new Tag(next.getKey(), next.getValue()));
    }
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

  protected void nextActivity(Intent intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
  }

  public void poorClicked(View view) {
    setPoor();
  }

  /**
   * Highlights only the poor face, sets both titles, records rating 1 and rebuilds the tags;
   * setOkay and setGreat do the same for 3 and 5.
   */
  private void setPoor() {
    setImage(ivPoor, R.drawable.ic_emoji_poor_active);
    setImage(ivOkay, R.drawable.ic_emoji_okay_grey);
    setImage(ivGreat, R.drawable.ic_emoji_great_grey);
    tvRatingSelected.setText(R.string.poor);
    tvRatingReasonTitle.setText(R.string.what_can_we_improve);
    ratingInt = 1;
    populateTagData();
  }

  public void okayClicked(View view) {
    setOkay();
  }

  private void setOkay() {
    setImage(ivPoor, R.drawable.ic_emoji_poor_grey);
    setImage(ivOkay, R.drawable.ic_emoji_okey_active);
    setImage(ivGreat, R.drawable.ic_emoji_great_grey);
    tvRatingSelected.setText(R.string.okey);
    tvRatingReasonTitle.setText(R.string.what_can_we_improve);
    ratingInt = 3;
    populateTagData();
  }

  public void greatClicked(View view) {
    setGreat();
  }

  private void setGreat() {
    setImage(ivPoor, R.drawable.ic_emoji_poor_grey);
    setImage(ivOkay, R.drawable.ic_emoji_okay_grey);
    setImage(ivGreat, R.drawable.ic_emoji_great_active);
    tvRatingSelected.setText(R.string.great);
    tvRatingReasonTitle.setText(R.string.what_was_great);
    ratingInt = 5;
    populateTagData();
  }

  private void setImage(AppCompatImageView imageView, int id) {
    imageView.setImageResource(id);
  }

  /**
   * Builds the request from the current screen state: face rating, connection rating (null if
   * untouched), feedback text and the tags whose flag was flipped.
   */
  public void submit(View view) {
    PostCallRatingSubmitRequest postCallRatingSubmitRequest = new PostCallRatingSubmitRequest();
    postCallRatingSubmitRequest.setConsultRating(ratingInt);
    postCallRatingSubmitRequest.setCallRating(connectionRating);
    Editable description = etFeedback.getText();
    if(description != null) {
      postCallRatingSubmitRequest.setDescription(description.toString());
    }
    List<String> suggestions = new ArrayList<>();
    for(Map.Entry<String, Boolean> next : tagDataMapping.entrySet()) {
      if(!next.getValue()) {
        suggestions.add(next.getKey());
      }
    }
    // An empty list is sent as null, not as an empty array.
    if(suggestions.isEmpty()) {
      postCallRatingSubmitRequest.setSuggestions(null);
    } else {
      postCallRatingSubmitRequest.setSuggestions(suggestions);
    }
    callApi(postCallRatingSubmitRequest);
    KeyboardUtils.hideSoftInput(view);
  }

  private void callApi(PostCallRatingSubmitRequest postCallRatingSubmitRequest) {
    String token = AppUtils.getFirebaseAppToken(this);
    progressDialog.show();
    NetworkClient.ConsultAPI.rate(token, consultID, postCallRatingSubmitRequest, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        // The dialog is null only after onDestroy, so a late reply neither hides it nor opens the
        // next screen.
        if (progressDialog == null) {
          return;
        }
        progressDialog.hide();
        goToThanksScreen();
      }

      @Override
      public void failure(RetrofitError error) {
        if (progressDialog == null) {
          return;
        }
        progressDialog.hide();
        error.printStackTrace();
        if (error.getMessage() != null) {
          Toast.makeText(RatingDetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Passes on the consult id and, when held, the detail response. Finishing keeps Back from
   * returning to this form.
   */
  private void goToThanksScreen() {
    Intent intent = new Intent(this, RatingDoneActivity.class);
    intent.putExtra("consultID", consultID);
    if(postCallDetailResponse != null) {
      intent.putExtra("postCallDetailResponse", postCallDetailResponse);
    }
    nextActivity(intent);
    finish();
  }

  /**
   * Records 1, makes the good icon active and its label fully opaque, and dims the poor label to
   * half; poorConnection mirrors this with 0.
   */
  public void goodConnection(View view) {
    connectionRating = 1;
    setImage(ivCallGood, R.drawable.ic_icon_good_active);
    setImage(ivCallPoor, R.drawable.ic_icon_poor_grey);
    tvCallGood.setAlpha(1);
    tvCallPoor.setAlpha(0.5f);
  }

  public void poorConnection(View view) {
    connectionRating = 0;
    setImage(ivCallGood, R.drawable.ic_icon_good_grey);
    setImage(ivCallPoor, R.drawable.ic_icon_poor_active);
    tvCallGood.setAlpha(0.5f);
    tvCallPoor.setAlpha(1);
  }

  /**
   * Leaves without rating. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
   * HomeScreenActivity in the task.
   */
  public void crossClicked(View view) {
    Intent intent = new Intent(this, HomeScreenActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Dismisses the dialog before the window goes away and nulls it so pending callbacks return
   * early.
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
