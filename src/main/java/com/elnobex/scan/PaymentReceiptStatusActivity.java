/*
 * Shows a result screen for a payment, receipt upload, link, unlink or top-up outcome chosen by
 * the "status" string extra, then moves on. onCreate binds the views and picks one branch. That
 * branch sets the icon and texts, and in most branches posts a 2000 ms task on a Handler that
 * opens the next screen or returns a result and finishes. The Handler is the state shared with
 * onDestroy, which drops any pending task.
 */
package com.elnobex.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.LocaleManager;

public class PaymentReceiptStatusActivity extends AppCompatActivity {

    @BindView(R.id.ivPaymentStatusIcon)
    ImageView ivPaymentStatusIcon;

    @BindView(R.id.tvMsg)
    TextView tvMsg;

    @BindView(R.id.tvStatusMsg)
    TextView tvStatusMsg;

    @BindView(R.id.btn_confirm)
    AppCompatButton btnConfirm;

    /**
     * Read from the "isTopup" extra in onCreate and consulted only in the payment_success branch,
     * where true replaces the timed hand-off with a confirm button.
     */
    private boolean isTopup = false;



    /**
     * Parcel from the "qrResponse" extra, read only for payment_success and forwarded to
     * UploadReceiptActivity; it stays null in every other branch.
     */
    private PostPaymentResponse postPaymentResponse;

    /**
     * Created in onCreate on the calling thread's looper and kept as a field so onDestroy can
     * cancel the delayed tasks it holds.
     */
    private Handler handler;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleManager returns before any resources are
        // loaded, so the strings set in onCreate come from that context.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt_status);
        getSupportActionBar().hide();
        // Must run after setContentView, because the binding looks views up in the window's decor
        // view and throws if a required id is absent.
        ButterKnife.bind(this);

        if (getIntent() != null) {
            isTopup = getIntent().getBooleanExtra("isTopup", false);
        }
        DAHelper.trackMixpanel("screenView", "PaymentStatus");
        // The literal is the receiver in each equalsIgnoreCase below, so a null or unknown status
        // matches no branch and the screen stays as the layout defines it, with no timed exit.
        String status = getIntent().getStringExtra("status");
        handler = new Handler();

        if ("payment_success".equalsIgnoreCase(status)) {

            DAHelper.trackMixpanel("screenView", "DAPayReceiptConfirmation");
            ivPaymentStatusIcon.setImageResource(R.drawable.ic_payment_accepted);
            postPaymentResponse = getIntent().getParcelableExtra("qrResponse");

            // Top-up payments wait for the user to tap confirm instead of leaving on a timer; both
            // paths carry postPaymentResponse to UploadReceiptActivity and finish this screen.
            if (isTopup) {
                tvStatusMsg.setText(R.string.topup_successful);
                tvMsg.setText(R.string.topup_info);
                tvMsg.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setOnClickListener(view -> {
                    Intent intent = new Intent(PaymentReceiptStatusActivity.this, UploadReceiptActivity.class);
                    intent.putExtra("qrResponse", postPaymentResponse);
                    startActivity(intent);
                    finish();
                });
            } else {
                tvMsg.setVisibility(View.GONE);
                tvStatusMsg.setText(R.string.payment_accepted);
                // After 2000 ms the receipt upload screen opens and this one finishes, so back
                // does not return here.
                handler.postDelayed(() -> {

                    Intent intent = new Intent(PaymentReceiptStatusActivity.this, UploadReceiptActivity.class);
                    intent.putExtra("qrResponse", postPaymentResponse);
                    startActivity(intent);
                    finish();
                }, 2000);
            }

        } else if ("payment_failure".equalsIgnoreCase(status)) {

            ivPaymentStatusIcon.setImageResource(R.drawable.ic_unsuccessful);
            tvStatusMsg.setText(R.string.payment_unsuccesful);
            tvMsg.setVisibility(View.GONE);
            // Failure only closes the screen after 2000 ms, returning to whatever started it.
            handler.postDelayed(this::finish, 2000);

        } else if ("upload_success".equalsIgnoreCase(status)) {

            ivPaymentStatusIcon.setImageResource(R.drawable.ic_payment_accepted);
            tvStatusMsg.setText(R.string.succesful);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.receipt_succesful_msg);
            // Both upload outcomes, success and failure, go to the wallet home with PAYMENT false
            // and FROM_RECEIPT true after 2000 ms.
            handler.postDelayed(() -> {

                Intent intent = new Intent(PaymentReceiptStatusActivity.this, WalletHomeActivity.class);
                intent.putExtra("PAYMENT", false);
                intent.putExtra("FROM_RECEIPT", true);
                startActivity(intent);
                finish();
            }, 2000);

        } else if ("upload_failure".equalsIgnoreCase(status)) {

            ivPaymentStatusIcon.setImageResource(R.drawable.ic_unsuccessful);
            tvStatusMsg.setText(R.string.unsuccesful);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.receipt_unsuccesful_msg);
            handler.postDelayed(() -> {

                Intent intent = new Intent(PaymentReceiptStatusActivity.this, WalletHomeActivity.class);
                intent.putExtra("PAYMENT", false);
                intent.putExtra("FROM_RECEIPT", true);
                startActivity(intent);
                finish();
            }, 2000);

        } else if ("link_success".equalsIgnoreCase(status)) {
            ivPaymentStatusIcon.setImageResource(R.drawable.ic_payment_accepted);
            tvStatusMsg.setText(R.string.succesful);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.viettel_link_success);
            // The link, unlink and top-up branches finish after 2000 ms with RESULT_OK and a
            // "result" extra, failures included, so a caller sees the same result code either way
            // and only the text shown here differs.
            handler.postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, 2000);
        } else if ("link_failure".equalsIgnoreCase(status)) {
            ivPaymentStatusIcon.setImageResource(R.drawable.ic_unsuccessful);
            tvStatusMsg.setText(R.string.unsuccesful);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.viettel_link_failure);
            handler.postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, 2000);
        } else if ("unlink_success".equalsIgnoreCase(status)) {
            ivPaymentStatusIcon.setImageResource(R.drawable.ic_payment_accepted);
            tvStatusMsg.setText(R.string.succesful);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.viettel_unlink_success);
            handler.postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, 2000);
        } else if ("unlink_failure".equalsIgnoreCase(status)) {
            ivPaymentStatusIcon.setImageResource(R.drawable.ic_unsuccessful);
            tvStatusMsg.setText(R.string.unsuccesful);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(R.string.viettel_unlink_failure);
            handler.postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, 2000);
        } else if ("topup_success".equalsIgnoreCase(status)) {
            DAHelper.trackMixpanel("screenView", "WalletPaymentAccepted");
            ivPaymentStatusIcon.setImageResource(R.drawable.ic_payment_accepted);
            tvStatusMsg.setText(R.string.topup_successful);
            handler.postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, 2000);
        } else if ("topup_failure".equalsIgnoreCase(status)) {
            ivPaymentStatusIcon.setImageResource(R.drawable.ic_unsuccessful);
            tvStatusMsg.setText(R.string.topup_unsuccessful);
            handler.postDelayed(() -> {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }, 2000);
        }

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, so a delayed navigation or
            // finish never runs after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
