/*
 * One selected type lives in purchaseType: onCreate seeds it from the intent and select updates it
 * on every tap, so the highlighted row and the returned "PURCHASE_TYPE" always agree. Any incoming
 * "PURCHASE_TYPE" other than "CASH", or none at all, leaves the wallet selected. Confirm is the
 * only path that sets a result.
 */
package com.elnobex.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;

/**
 * Lets the user pay a scanned merchant from the wallet or in cash. It starts with the
 * "PURCHASE_TYPE" extra ("WALLET" or "CASH") selected and shows the "WALLET_BALANCE" extra on the
 * wallet row. Confirm returns RESULT_OK with the chosen "PURCHASE_TYPE"; back returns
 * RESULT_CANCELED.
 */
public class ChoosePaymentMethodActivity extends AppCompatActivity {

    /**
     * Default choice, kept when the extra is missing or holds anything but "CASH".
     */
    private String purchaseType = "WALLET";
    private RelativeLayout rlytWallet;
    private RelativeLayout rlytCash;
    private ImageView ivWalletRadio;
    private ImageView ivCashRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_payment_method);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        rlytWallet = findViewById(R.id.rlyt_wallet);
        rlytCash = findViewById(R.id.rlyt_cash);
        ivWalletRadio = findViewById(R.id.ivWalletRadio);
        ivCashRadio = findViewById(R.id.ivCashRadio);
        TextView tvWalletBalance = findViewById(R.id.tv_wallet_balance);
        Button btnConfirm = findViewById(R.id.btnConfirm);
        ImageView ivBackArrow = findViewById(R.id.iv_back_arrow);

        // Without the extra, the balance view keeps whatever text the layout gives it.
        String balance = getIntent().getStringExtra("WALLET_BALANCE");
        if (balance != null) {
            tvWalletBalance.setText(balance);
        }
        if ("CASH".equals(getIntent().getStringExtra("PURCHASE_TYPE"))) {
            purchaseType = "CASH";
        }
        // Applied once here so the highlight matches the seeded type before the user taps
        // anything.
        select(purchaseType);

        rlytWallet.setOnClickListener(v -> select("WALLET"));
        rlytCash.setOnClickListener(v -> select("CASH"));
        // Returns whatever select stored last, so tapping the same row again changes nothing.
        btnConfirm.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("PURCHASE_TYPE", purchaseType);
            setResult(RESULT_OK, data);
            finish();
        });
        // Back finishes without calling setResult, so the caller gets RESULT_CANCELED.
        ivBackArrow.setOnClickListener(v -> onBackPressed());
    }

    private void select(String type) {
        purchaseType = type;
        // Any type other than "WALLET" marks the cash row, so exactly one row is ever selected.
        boolean wallet = "WALLET".equals(type);
        rlytWallet.setSelected(wallet);
        ivWalletRadio.setSelected(wallet);
        rlytCash.setSelected(!wallet);
        ivCashRadio.setSelected(!wallet);
    }
}
