/*
 * Shows a thank-you screen after a consult is rated. On creation it reads the consult ID from the
 * launching intent and requests the post-call details for it. When the response arrives, it fills
 * the header and note from that response, falling back to string resources. A progress dialog
 * covers the request and is dismissed when the activity is destroyed. gotIt forwards the same
 * consult ID to RatingHomeActivity and closes this screen.
 */
package com.elnobex.activity.consult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.PostCallDetailResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RatingThanksActivity extends BaseRatingActivity {

    @BindView(R.id.tv_note)
    AppCompatTextView tvNote;

    @BindView(R.id.tv_header)
    AppCompatTextView tvHeader;

    /**
     * Set in onCreate from the "consultID" extra, then used both for the request and for the
     * intent built in gotIt.
     */
    private String consultID = "";
    /**
     * Stays null until a successful response is parsed; updateUI treats null as "use the
     * defaults".
     */
    private PostCallDetailResponse postCallDetailResponse;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_rating_thanks);
        hideStatusBar();
        progressDialog = DialogUtils.getProgressBar(this);
        // Views are bound here, before getData starts the request, so tvHeader and tvNote are
        // ready when the callback runs updateUI.
        ButterKnife.bind(this);
        consultID = getIntent().getStringExtra("consultID");
        getData();
    }

    /**
     * Each of the three settings falls back on its own. A missing or empty header uses
     * ratings_thanks_header, and a missing or empty note uses ratings_thanks_tip. The note is
     * hidden only when the flag is present and false, so a null flag leaves it visible. For
     * example, a response with a note but isNoteVisible=false gives invisible text that still
     * holds the server note.
     */
    private void updateUI() {
        if (postCallDetailResponse != null && postCallDetailResponse.getHeader() != null &&
                !postCallDetailResponse.getHeader().isEmpty()) {
            tvHeader.setText(postCallDetailResponse.getHeader());
        } else {
            tvHeader.setText(getString(R.string.ratings_thanks_header));
        }

        if (postCallDetailResponse != null && postCallDetailResponse.getIsNoteVisible() != null &&
                !postCallDetailResponse.getIsNoteVisible()) {
            tvNote.setVisibility(View.INVISIBLE);
        } else {
            tvNote.setVisibility(View.VISIBLE);
        }

        if (postCallDetailResponse != null && postCallDetailResponse.getNote() != null &&
                !postCallDetailResponse.getNote().isEmpty()) {
            tvNote.setText(postCallDetailResponse.getNote());
        } else {
            tvNote.setText(getString(R.string.ratings_thanks_tip));
        }
    }


    /**
     * Sends the Firebase app token with the consult ID. A non-null body is parsed with Gson and
     * shown. A null body only shows a try-again toast, and a failure toasts its message only when
     * that message is non-null. In both of those cases the views keep the text from the layout.
     */
    private void getData() {
        String appToken = AppUtils.getFirebaseAppToken(this);
        progressDialog.show();
        NetworkClient.ConsultAPI.postCallDetails(appToken, consultID, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                progressDialog.hide();
                if (response != null) {
                    Gson gson = new Gson();
                    Log.i("postCallDetails", response.toString());
                    postCallDetailResponse = gson.fromJson(response, PostCallDetailResponse.class);
                    updateUI();
                } else {
                    Toast.makeText(RatingThanksActivity.this, R.string.try_again, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.hide();
                if (error.getMessage() != null) {
                    Toast.makeText(RatingThanksActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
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
     * Uses the View-argument signature that XML onClick attributes need, and finishes so that back
     * does not return to this screen.
     */
    public void gotIt(View view) {
        Intent intent = new Intent(this, RatingHomeActivity.class);
        intent.putExtra("consultID", consultID);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog window tied to this activity before the activity goes away.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
