/*
 * Runs a QR scan loop with the legacy Camera API. The camera starts only when the preview surface
 * exists and camera permission is held, whichever of surfaceCreated, onResume or the permission
 * result comes last, and it stops in onPause. onPreviewFrame decodes frames until one reads, then
 * sets codeFound and calls lookUpMerchant, which posts the code to the scanQrCode endpoint. A
 * response with merchant details starts PostScanPaymentActivity and closes this screen; anything
 * else, network failure included, calls unknownCode, which clears codeFound so frames are decoded
 * again.
 */
package com.elnobex.scan;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.scan.QrCodeResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Scans a merchant's QR code with the back camera. Each preview frame is decoded as a QR code;
 * the first code read is sent to the backend, and its answer (merchant details and the user's
 * wallet) opens PostScanPaymentActivity as the "qrResponse" extra. Scanning resumes if the code is
 * not a known merchant.
 */
public class BarcodeActivity extends AppCompatActivity implements Camera.PreviewCallback {

    /**
     * Request code that onRequestPermissionsResult checks to recognise the answer to the camera
     * prompt.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 3001;

    private SurfaceView surfaceView;
    private TextView tvScanHint;
    /**
     * Non-null only between a successful startCamera and stopCamera; startCamera returns early
     * while it is set, so repeated calls open the camera once.
     */
    private Camera camera;
    private Dialog progressDialog;
    /** Set while a code is being looked up, so later frames are ignored. */
    private boolean codeFound;
    /** Set while the preview's surface exists, between surfaceCreated and surfaceDestroyed. */
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                surfaceReady = true;
                // Permission may already be held when the surface appears after onResume, so the
                // camera also starts here.
                if (ContextCompat.checkSelfPermission(BarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
        tvScanHint = findViewById(R.id.tv_scan_hint);
        ImageView ivBackArrow = findViewById(R.id.iv_back_arrow);
        ivBackArrow.setOnClickListener(v -> finish());
        progressDialog = DialogUtils.getProgressBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run before the surface exists; startCamera then returns early, and
        // surfaceCreated starts the camera later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // A denial leaves the camera off, and onRequestPermissionsResult shows the permission
            // hint.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera in onPause frees it for other apps, and onResume opens it again.
        stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // An empty result array, as when the prompt is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                tvScanHint.setText(R.string.camera_permission_needed);
            }
        }
    }

    private void startCamera() {
        if (camera != null) {
            return;
        }
        if (!surfaceReady) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when the device has none.
            camera = Camera.open();
            if (camera == null) {
                tvScanHint.setText(R.string.camera_unavailable);
                return;
            }
            // Rotates only the on-screen preview for a portrait screen; the bytes given to
            // onPreviewFrame stay unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
            tvScanHint.setText(R.string.scan_merchant_qr);
        } catch (Exception e) {
            Log.e("BarcodeActivity", "" + e.getMessage());
            // Releases a camera that opened but failed in a later step, so the next startCamera
            // can try again.
            stopCamera();
            tvScanHint.setText(R.string.camera_unavailable);
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive during a lookup are dropped.
        if (codeFound || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The luminance plane alone needs width*height bytes; 640x480 needs at least 307200, so
        // shorter buffers are skipped.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        String code = decode(data, size.width, size.height);
        if (code != null) {
            codeFound = true;
            lookUpMerchant(code);
        }
    }

    /** Reads a QR code from the luminance (Y) plane of an NV21 frame, or returns null. */
    static String decode(byte[] data, int width, int height) {
        try {
            // Crops nothing (offset 0,0 and the full size) and does not mirror; only the first
            // width*height bytes, the Y plane, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void lookUpMerchant(String code) {
        // The progress dialog stays up until one of the two callbacks stops it.
        DialogUtils.startCircularProgress(progressDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("qrCode", code);
        String token = AppUtils.getFirebaseAppToken(this);
        NetworkClient.mobileApi.scanQrCode(token, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A null body, or a body without merchant details, counts as an unknown code.
                QrCodeResponse qrCodeResponse = jsonObject == null ? null : new Gson().fromJson(jsonObject, QrCodeResponse.class);
                if (qrCodeResponse == null || qrCodeResponse.getMerchantDetails() == null) {
                    unknownCode();
                    return;
                }
                Intent intent = new Intent(BarcodeActivity.this, PostScanPaymentActivity.class);
                intent.putExtra("qrResponse", qrCodeResponse);
                startActivity(intent);
                // This screen is finished so that going back from the payment screen does not
                // return to scanning.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // On HTTP 401 the app token is refreshed, but this lookup is not retried; the user
                // has to scan again.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                unknownCode();
            }
        });
    }

    private void unknownCode() {
        tvScanHint.setText(R.string.invalid_merchant_qr);
        // The preview keeps running during the lookup, so clearing the flag is enough for the next
        // frame to be decoded.
        codeFound = false;
    }
}
