/*
 * Lets the user attach a receipt image to a payment that has already been made, either picked from
 * the gallery or taken with the camera. onCreate reads the payment from the "qrResponse" extra,
 * fills the invoice, merchant and payment-method fields, and wires the buttons. Gallery results go
 * through openImage and camera results through showCameraImage; both decode, resize and re-orient
 * the image, then compress it to JPEG. If the result fits the size limit, the bytes are stored on
 * the DAWApp instance and ReceiptPreviewActivity is started with the same response. The camera
 * path relies on createImageFile having set imageFilePath before the capture result arrives.
 */
package com.elnobex.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseActivity;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UploadReceiptActivity extends BaseActivity {

    @BindView(R.id.ivReceipt)
    ImageView ivReceipt;

    @BindView(R.id.ivClose)
    ImageView ivClose;

    @BindView(R.id.tvPlsUploadLabel)
    TextView tvPlsUploadLabel;

    @BindView(R.id.tvInvoiceNoLabel)
    TextView tvInvoiceNoLabel;

    @BindView(R.id.tvInvoiceNo)
    TextView tvInvoiceNo;

    @BindView(R.id.tvMerchantLabel)
    TextView tvMerchantLabel;

    @BindView(R.id.tvPaidByText)
    TextView tvPaidByText;

    @BindView(R.id.tvMerchantName)
    TextView tvMerchantName;

    @BindView(R.id.tvAddress)
    TextView tvAddress;

    @BindView(R.id.tvInfoLabel)
    TextView tvInfoLabel;

    @BindView(R.id.llUploadPhoto)
    LinearLayout llUploadPhoto;

    @BindView(R.id.llTakePicture)
    LinearLayout llTakePicture;

    @BindView(R.id.tvSkip)
    TextView tvSkip;

    @BindView(R.id.upload_size_error)
    TextView uploadSizeError;

    @BindView(R.id.ivCancel)
    ImageView ivCancel;
    /**
     * Payment passed in under "qrResponse"; it may be null, in which case setViews leaves the
     * detail fields untouched, but it is still forwarded to the preview screen.
     */
    private PostPaymentResponse response;

    /**
     * Request code that onActivityResult uses to send a gallery pick to openImage.
     */
    private static final int SELECT_PHOTO = 1001;
    /**
     * Request code that onActivityResult uses to send a camera capture to showCameraImage.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1002;
    private static final int PERMISSIONS_CHECK_CAMERA = 2003;
    private static final int PERMISSIONS_REQUEST_CAMERA = 2001;
    /**
     * Absolute path of the temp file the camera writes into, set by createImageFile and read back
     * when the capture result arrives.
     */
    private String imageFilePath;
    Uri cacheImageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_receipt);
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        // Plays the GIF resource in ivReceipt with a cross-fade; DiskCacheStrategy.DATA keeps the
        // undecoded source data in Glide's disk cache.
        Glide.with(this).asGif().load(R.drawable.upload_receipt)
             .transition(DrawableTransitionOptions.withCrossFade())
             .diskCacheStrategy(DiskCacheStrategy.DATA)
             .into(ivReceipt);

        response = getIntent().getParcelableExtra("qrResponse");
        setViews();
        DAHelper.trackMixpanel("screenView","UploadReceipt");
    }

    private void setAttributedText() {
        String text2 = getString(R.string.upload_receipt_txt2);
        // colour the last 9 characters of the label
        int bold = text2.length() - 9;
        // For a 20-character string the span runs from index 11 to 20; the string needs at least
        // nine characters or the start goes negative.
        int mid = text2.length();
        Spannable span2 = new SpannableStringBuilder(text2);
        // With INCLUSIVE_INCLUSIVE, text inserted at either end of the span also takes the primary
        // colour.
        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), bold, mid,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvPlsUploadLabel.setText(span2, TextView.BufferType.SPANNABLE);

    }

    private void setViews() {
        if (response != null) {
            tvInvoiceNo.setText(response.getTransactionId());
            tvMerchantName.setText(response.getMerchantDetails().getName());
            tvAddress.setText(response.getMerchantDetails().getAddress());
            String purchaseType = response.getPurchaseType();
            // Only "wallet" and "cash" (any case) are replaced by localised labels; any other
            // value is shown exactly as received.
            if(purchaseType .equalsIgnoreCase("wallet")) {
                purchaseType = getString(R.string.da_wallet);
            }
            else if(purchaseType .equalsIgnoreCase("cash")){
                purchaseType = getString(R.string.cash);
            }
            tvPaidByText.setText(purchaseType);
        }
        setAttributedText();

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping goes to the wallet screen flagged as not a payment and as coming from
                // this screen, then closes this one.
                Intent i=new Intent(UploadReceiptActivity.this, WalletHomeActivity.class);
                i.putExtra("PAYMENT", false);
                i.putExtra("FROM_RECEIPT", true);
                startActivity(i);
                finish();
            }
        });

        llUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });

        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Above SDK 21 the camera permission is checked, and requested if missing, before
                // launching; at 21 and below the camera opens directly.
                if (Build.VERSION.SDK_INT > 21) {
                    checkOrRequestCameraPermission();
                } else {
                    showCamera();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeWithClearStack(UploadReceiptActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens BarcodeActivity and finishes this
        // one.
        startActivity(new Intent(this, BarcodeActivity.class));
        finish();
    }

    private void checkOrRequestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult under PERMISSIONS_REQUEST_CAMERA.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
        }
    }

    private void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Creating the file also records imageFilePath; on failure a snackbar has already been
        // shown, so the camera is not launched.
        File photoFile = createImageFile();
        if (photoFile == null) {
            return;
        }
        // The authority string must match the FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(this,
                "com.elnobex.provider",
                photoFile);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With EXTRA_OUTPUT the camera writes the full image into photoFile, so the result handler
        // reads that file rather than the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Shows an 8-second snackbar whose Settings action opens this app's system settings page;
     * createImageFile calls it when the temp file cannot be created.
     */
    public void askforFilePermission() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), "Please enable camera and storage  permission through App settings", 8000);
        snackbar.setAction("Settings", new SettingsListener());

        snackbar.show();
    }

    private class SettingsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())
            );
            // NEW_TASK lets the settings screen start in its own task rather than on top of this
            // activity's stack.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                // grantResults can be empty if the permission dialog was interrupted; only an
                // explicit grant opens the camera, and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                }
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Uri selectedImage;

        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick or a missing Intent is ignored, and nothing is shown.
                if (resultCode == RESULT_OK && imageReturnedIntent != null) {
                     selectedImage = imageReturnedIntent.getData();
                    if (selectedImage != null && selectedImage.getPath() != null)  {
                        openImage(selectedImage);
                    }
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                // The returned Intent is not read here; the image is loaded from the path stored
                // before the camera was launched.
                if (resultCode == RESULT_OK) {
                    if (imageFilePath != null) {
                        Uri p = Uri.fromFile(new File(imageFilePath));
                        showCameraImage(p);
                    }
                }
        }
    }

    /**
     * File.createTempFile adds a unique number between the "IMG_<timestamp>_" prefix and ".jpg",
     * so two captures in the same second still get different files.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // The app-specific external pictures directory is where the FileProvider URI in showCamera
        // points.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            Log.e("ERR", "" + e.getMessage());
            askforFilePermission();
            return null;
        }
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Every failure, including a null Uri and any exception from decoding, resizing, orientation
     * or compression, ends in the same "fail to upload" dialog.
     */
    private void showCameraImage(Uri imageUri) {
        try {
            if (imageUri != null) {
                Bitmap selectedImage;
                // try-with-resources closes the stream even if decoding throws.
                try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                    selectedImage = BitmapFactory.decodeStream(imageStream);
                }
                Bitmap b = FileUtils.resizeImageForImageView(selectedImage);
                String imagePath = imageUri.getPath();
                Bitmap fixedBitmap = null;
                // The orientation fix receives the file path so it can read the image's stored
                // rotation and turn the resized bitmap to match.
                fixedBitmap = FileUtils.modifyOrientation(b, imagePath);

                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                // Quality 100 means the byte count depends on the resized bitmap's content and not
                // on a lossy setting.
                fixedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);

                byte[] BYTE = bytearrayoutputstream.toByteArray();

                // images over 3 MB are rejected
                if (BYTE.length > 3145728) {
                    Toast.makeText(UploadReceiptActivity.this,
                            getString(R.string.image_size_exceeded), Toast.LENGTH_SHORT).show();
                } else {
                    // The image bytes go through the DAWApp instance rather than the Intent, and
                    // only the payment response is sent as an extra.
                    DAWApp.getInstance().setReceiptByte( BYTE);
                    Intent i=new Intent(UploadReceiptActivity.this, ReceiptPreviewActivity.class);
                    i.putExtra("qrResponse", response);

                    // This activity is not finished, so backing out of the preview returns here.
                    startActivity(i);
                }
            } else {
                DialogUtils.showErrorMessage(this, getString(R.string.fail_to_upload));
            }
        } catch (Exception e) {
            Log.e("TAG", e.getMessage() + "");
            DialogUtils.showErrorMessage(this, getString(R.string.fail_to_upload));
        }
    }

    /**
     * Gallery counterpart of showCameraImage: it resolves the picked Uri to a file path, decodes
     * and resizes it, fixes orientation, and applies the same 3 MB check before the preview.
     */
    private void openImage(Uri imageUri) {
        String image_path = FileUtils.getPathFromGooglePhotosUri(imageUri, this);
        Bitmap bitmap = BitmapFactory.decodeFile(image_path,
                new BitmapFactory.Options());
        bitmap = FileUtils.resizeImageForImageView(bitmap);

        // A null bitmap here covers both a path that could not be resolved or decoded and a failed
        // resize.
        if (bitmap == null) {
            DialogUtils.showErrorMessage(this, getString(R.string.fail_to_upload));
            return;
        }
        Bitmap fixedBitmap = null;
        try {
            // The IOException is caught here, not in a wrapping block, so the error dialog is
            // shown and nothing is compressed.
            fixedBitmap = FileUtils.modifyOrientation(bitmap, image_path);
        } catch (IOException e) {
            Log.e("ERR", "" + e.getMessage());
            DialogUtils.showErrorMessage(this, getString(R.string.fail_to_upload));
            return;
        }

        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        fixedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream);

        byte[] BYTE = bytearrayoutputstream.toByteArray();

        // images over 3 MB are rejected
        if (BYTE.length > 3145728) {
            Toast.makeText(UploadReceiptActivity.this,
                    getString(R.string.image_size_exceeded), Toast.LENGTH_SHORT).show();
              } else {
            DAWApp.getInstance().setReceiptByte( BYTE);
            Intent i=new Intent(UploadReceiptActivity.this, ReceiptPreviewActivity.class);
            i.putExtra("qrResponse", response);

            startActivity(i);
        }
    }
}
