/*
 * Hosts the wallet screens as fragments chosen from intent extras, and runs a receipt-image flow
 * for them. A fragment calls takePicture or uploadPicture with a payment response. The activity
 * then gets a camera shot or a gallery pick, decodes, resizes and reorients it, and compresses it
 * to JPEG. If the result is at most 3 MB, it stores the bytes on the application object and opens
 * the receipt preview with the saved response. The response and imageFilePath fields carry state
 * from the request to its result callback. Results for the VIETTEL_ request codes broadcast
 * "CARD_ADDED" and pop the fragment back stack.
 */
package com.elnobex.activity.profile;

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
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.scan.ReceiptPreviewActivity;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.AddWalletTopUpFragment;
import com.elnobex.wallet.WalletHomeFragment;
import com.elnobex.wallet.WalletTopupFragment;
import com.elnobex.wallet.rewards.RewardsCatalogueFragment;
import com.elnobex.wallet.viettelpay.LinkedTopupFragment;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WalletHomeActivity extends BaseAppCompatActivity {

    /**
     * Request codes that keep permission and activity results apart; onActivityResult switches on
     * SELECT_PHOTO, REQUEST_IMAGE_CAPTURE and the VIETTEL_ codes, so these values must stay
     * distinct.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 2001;
    private static final int SELECT_PHOTO = 1001;
    private static final int REQUEST_IMAGE_CAPTURE = 1002;
    private static final int PERMISSIONS_CHECK_CAMERA = 2003;
    /**
     * Set by createImageFile just before the camera launches, and read when REQUEST_IMAGE_CAPTURE
     * returns, because the camera writes into this file.
     */
    private String imageFilePath;
    /**
     * Captured by takePicture or uploadPicture and forwarded as the "qrResponse" extra to the
     * receipt preview.
     */
    private PostPaymentResponse response;
    /**
     * Public request codes handled in onActivityResult; a result only acts when it comes back as
     * RESULT_OK.
     */
    public static final int VIETTEL_SUCCESS = 1005;
    public static final int VIETTEL_FAILURE = 1006;
    public static final int VIETTEL_U_SUCCESS = 1007;
    public static final int VIETTEL_U_FAILURE = 1008;
    /**
     * When true, back leaves for the home screen instead of popping fragments; it is set from the
     * FROM_RECEIPT extra or by setFromReceipt.
     */
    private boolean fromReceipt;

    public void setFromReceipt(boolean value) {
        fromReceipt = value;
    }

    @Override
    public void onBackPressed() {
        if (!fromReceipt) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Pops one fragment while the back stack has entries; with an empty stack the activity
            // finishes.
            if (fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() != 0) {
                FragmentUtils.popBackStackFragment(this);
            } else {
                finish();
            }
        } else {
            Intent intent = new Intent(WalletHomeActivity.this, HomeScreenActivity.class);
            // CLEAR_TOP clears the activities above an existing HomeScreenActivity in the task, so
            // the home screen is not stacked twice.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_membership_main);

        // Only the presence of the key counts, so even FROM_RECEIPT=false turns on receipt mode.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_RECEIPT"))
            fromReceipt = true;
        else fromReceipt = false;

        // TOPUP or PAYMENT is honoured only when exactly one of them is present, and its boolean
        // picks the fragment. For example, TOPUP=true shows AddWalletTopUpFragment, while
        // TOPUP=false shows the wallet home. With both keys present, control falls through to the
        // REWARDS check and then to the home fragment.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("TOPUP") &&
                !getIntent().getExtras().containsKey("PAYMENT")) {
            if (getIntent().getBooleanExtra("TOPUP", false))
                FragmentUtils.doNotAddToBackStackNextFragment(WalletHomeActivity.this, new AddWalletTopUpFragment());
            else
                FragmentUtils.doNotAddToBackStackNextFragment(WalletHomeActivity.this, new WalletHomeFragment());
        } else if (getIntent().getExtras() != null && !getIntent().getExtras().containsKey("TOPUP") &&
                getIntent().getExtras().containsKey("PAYMENT")) {
            if (getIntent().getBooleanExtra("PAYMENT", false))
                FragmentUtils.doNotAddToBackStackNextFragment(WalletHomeActivity.this, new WalletTopupFragment());
            else
                FragmentUtils.doNotAddToBackStackNextFragment(WalletHomeActivity.this, new WalletHomeFragment());
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("REWARDS")) {
            // Rewards goes through cacheAddNextFragment, while every other branch uses
            // doNotAddToBackStackNextFragment.
            FragmentUtils.cacheAddNextFragment(WalletHomeActivity.this, RewardsCatalogueFragment.newInstance("fromHomeScreen"));
        } else {
            FragmentUtils.doNotAddToBackStackNextFragment(WalletHomeActivity.this, new WalletHomeFragment());
        }
        DAHelper.trackMixpanel("screenView", "DAPayHome");
    }

    /**
     * Stores the response first so the later result callback can forward it; the runtime camera
     * permission is checked only when SDK_INT is above 21.
     */
    public void takePicture(PostPaymentResponse response) {
        this.response = response;
        if (Build.VERSION.SDK_INT > 21)
            checkOrRequestCameraPermission();
        else
            showCamera();
    }

    public void uploadPicture(PostPaymentResponse response) {
        this.response = response;
        // The picked image comes back through onActivityResult under SELECT_PHOTO.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, SELECT_PHOTO);
    }

    private void checkOrRequestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
            showCamera();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
    }

    private void showCamera() {
        // createImageFile returns null after it has already shown the settings snackbar, so the
        // camera is not launched then.
        File newFile = createImageFile();
        if (newFile == null)
            return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority string has to match a configured FileProvider, or getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(this, "com.elnobex.provider", newFile);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                // Only one permission is requested, so the first grant result decides; a denial
                // leaves the screen without feedback.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showCamera();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // A cancelled pick, or one with no data or path, is ignored silently.
                    if (intent != null) {
                        Uri selectedImage = intent.getData();
                        if (selectedImage != null) {
                            if (selectedImage.getPath() != null) {
                                openImage(selectedImage);
                            }
                        }
                    }
                }
                break;
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The image is read back from the file path saved before launch, not from the
                    // returned intent.
                    if (imageFilePath != null)
                        showCameraImage(Uri.fromFile(new File(imageFilePath)));
                }
                break;
            case VIETTEL_SUCCESS:
                if (resultCode == RESULT_OK) {
                    // The local broadcast tells receivers in this process that a card was added;
                    // the current fragment is then replaced by LinkedTopupFragment.
                    Intent intent1 = new Intent("CARD_ADDED");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                    FragmentUtils.popBackStackFragment(WalletHomeActivity.this);
                    FragmentUtils.callNextFragment(WalletHomeActivity.this, LinkedTopupFragment.newInstance(null));
                }
                break;
            case VIETTEL_FAILURE:
                if (resultCode == RESULT_OK)
                    FragmentUtils.popBackStackFragment(WalletHomeActivity.this);
                break;
            // Same broadcast as VIETTEL_SUCCESS, but no new fragment is pushed after the pop.
            case VIETTEL_U_SUCCESS:
                if (resultCode == RESULT_OK) {
                    Intent intent1 = new Intent("CARD_ADDED");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                    FragmentUtils.popBackStackFragment(WalletHomeActivity.this);
                }
                break;
            case VIETTEL_U_FAILURE:
                if (resultCode == RESULT_OK)
                    FragmentUtils.popBackStackFragment(WalletHomeActivity.this);
                break;
        }
    }

    private File createImageFile() {
        // Locale.US keeps the timestamp digits ASCII, and createTempFile adds a unique suffix,
        // giving names like IMG_yyyyMMdd_HHmmss_<suffix>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);

        } catch (IOException e) {
            Log.e("ERR", "" + e.getMessage());
            // When the temp file cannot be created, the user is pointed to the app settings.
            askforFilePermission();
            return null;
        }
        imageFilePath = imageFile.getAbsolutePath();

        return imageFile;
    }

    public void askforFilePermission() {
        // The snackbar stays for 8000 ms, and its action opens this app's system settings page.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please enable camera and storage  permission through App settings", 8000);
        snackbar.setAction("Settings", new WalletHomeActivity.SettingsListener());
        snackbar.show();
    }

    private class SettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is added because the settings screen belongs to the system.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
        }
    }

    private void showCameraImage(Uri path) {
        try {
            if (path != null) {

                Bitmap yourSelectedImage;
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream in = getContentResolver().openInputStream(path)) {
                    yourSelectedImage = BitmapFactory.decodeStream(in);
                }
                // The bitmap is resized before it is rotated and compressed, which keeps the byte
                // check below meaningful for the displayed size.
                yourSelectedImage = FileUtils.resizeImageForImageView(yourSelectedImage);
                yourSelectedImage = FileUtils.modifyOrientation(yourSelectedImage,
                        path.getPath());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // The limit is 3 × 1024 × 1024 = 3,145,728 bytes, measured after JPEG compression
                // at quality 100.
                if (byteArray.length > 3 * 1024 * 1024) {
                    Toast.makeText(this, getString(R.string.image_size_exceeded), Toast.LENGTH_SHORT).show();
                } else {
                    // The bytes are kept on the application object, and only the response travels
                    // in the intent.
                    DAWApp.getInstance().setReceiptByte(byteArray);
                    Intent intent = new Intent(WalletHomeActivity.this, ReceiptPreviewActivity.class);
                    intent.putExtra("qrResponse", response);
                    startActivity(intent);
                }
            } else {
                DialogUtils.showErrorMessage(WalletHomeActivity.this, getString(R.string.fail_to_upload));
            }
        } catch (Exception e) {
            Log.e("TAG", e.getMessage() + "");
            DialogUtils.showErrorMessage(WalletHomeActivity.this, getString(R.string.fail_to_upload));
        }
    }


    private void openImage(Uri mSelectedImage) {
        // The gallery URI is turned into a file path, so decoding and orientation both work from
        // that path.
        String filePath = FileUtils.getPathFromGooglePhotosUri(mSelectedImage, this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath, options);
        yourSelectedImage = FileUtils.resizeImageForImageView(yourSelectedImage);
        // A decode or resize failure shows up as null and is reported as an upload failure.
        if (yourSelectedImage == null) {
            DialogUtils.showErrorMessage(WalletHomeActivity.this, getString(R.string.fail_to_upload));
        } else {
            try {
                yourSelectedImage = FileUtils.modifyOrientation(yourSelectedImage, filePath);
            } catch (IOException e) {
                Log.e("ERR", "" + e.getMessage());
                DialogUtils.showErrorMessage(WalletHomeActivity.this, getString(R.string.fail_to_upload));
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // This uses the same 3,145,728-byte ceiling as the camera path.
            if (byteArray.length > 3 * 1024 * 1024) {
                Toast.makeText(this, getString(R.string.image_size_exceeded), Toast.LENGTH_SHORT).show();
            } else {
                DAWApp.getInstance().setReceiptByte(byteArray);
                Intent intent = new Intent(WalletHomeActivity.this, ReceiptPreviewActivity.class);
                intent.putExtra("qrResponse", response);
                startActivity(intent);
            }
        }
    }

}
