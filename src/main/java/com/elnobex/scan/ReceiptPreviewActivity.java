/*
 * Shows a receipt image held by the application object, encodes it to Base64 in the background and
 * uploads it with payment details taken from the "qrResponse" intent extra. onCreate decodes and
 * displays the bytes, then starts convert. convert fills the base64 field and enables the submit
 * button on the UI thread. startUpload reads that field and the response, then opens the status
 * screen with "upload_success" or "upload_failure" and finishes this screen in both cases.
 */
package com.elnobex.scan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReceiptPreviewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.view3)
    View view3;
    @BindView(R.id.merchant_name)
    TextView merchantName;
    @BindView(R.id.merchant_address)
    TextView merchantAddress;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;

    private Uri cacheImageUri;
    private Bitmap imageIdBitmap;
    private Dialog progressDialog;
    /**
     * Written by the background task in convert and read by startUpload; null until encoding
     * completes.
     */
    private String base64;
    /**
     * May be null when the extra is absent; onCreate fills the merchant text only when it and its
     * merchant details are both present.
     */
    private PostPaymentResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_preview);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        progressDialog = DialogUtils.getProgressBar(this);
        response = getIntent().getParcelableExtra("qrResponse");
        // The receipt bytes come from the application singleton, not the intent; when they are
        // null no image is shown and convert never runs.
        byte[] byteArray = DAWApp.getInstance().getReceiptByte();
        if (byteArray!=null){
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            image.setImageBitmap(bmp);
            // Encoding starts right after the bitmap is displayed, and the submit button is
            // enabled only once it finishes.
            convert(bmp);
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpload();
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the home screen with the back stack cleared, unlike the back arrow,
                // which goes to the previous screen.
                launchHomeWithClearStack(ReceiptPreviewActivity.this);
            }
        });
        if (response!=null && response.getMerchantDetails()!=null){
            merchantName.setText(response.getMerchantDetails().getName());
            merchantAddress.setText(response.getMerchantDetails().getAddress());
        }
    }

    private void startUpload() {
        JsonObject jsonObject = new JsonObject();
        // The request body carries the transaction id, the Base64 receipt and the amount, currency
        // and purchase type, all copied from the scanned response.
        jsonObject.addProperty("transactionId", response.getTransactionId());
        jsonObject.addProperty("receiptImg", base64);
        jsonObject.addProperty("amount", response.getAmount());
        jsonObject.addProperty("currency", response.getCurrency());
        jsonObject.addProperty("purchaseType", response.getPurchaseType());


        // The progress dialog is stopped in both callbacks, so it cannot stay on screen after the
        // call ends.
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(this);
        NetworkClient.mobileApi.uploadReceipt(token, jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                Intent intent = new Intent(ReceiptPreviewActivity.this, PaymentReceiptStatusActivity.class);
                intent.putExtra("status", "upload_success");
                startActivity(intent);
                // Finishing here keeps Back from returning to this preview after the status screen
                // opens; the failure path does the same.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                Intent intent = new Intent(ReceiptPreviewActivity.this, PaymentReceiptStatusActivity.class);
                intent.putExtra("status", "upload_failure");
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Runs on AsyncTask's shared thread pool so PNG compression of a large bitmap does not block
     * the UI thread; PNG is lossless, so the quality value of 100 has no effect.
     */
    public void convert(Bitmap bitmap) {

        AsyncTask.execute(() -> {
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            int quality = 100;
            bitmap.compress(compressFormat, quality, outstr);
            byte[] bytearr = outstr.toByteArray();
             // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text; the
             // field is assigned from the worker thread.
             base64 = Base64.encodeToString(bytearr, 0);

            // View changes must run on the UI thread, so enabling the button is posted back to it.
            runOnUiThread(()->{
                btnSubmit.setEnabled(true);
                btnSubmit.setAlpha(1f);
            });
        });


    }
}
