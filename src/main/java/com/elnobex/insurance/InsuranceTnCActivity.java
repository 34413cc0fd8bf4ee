/*
 * Shows a terms-and-conditions HTML string in a WebView, where the string comes in the launching
 * intent's extras under "TNC". onCreate sets the layout, binds the annotated fields with
 * ButterKnife, reads the text and then calls initViews, which uses the bound fields and so must
 * run after the binding. The back and close icons both act as the back button.
 */
package com.elnobex.insurance;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;

import java.io.UnsupportedEncodingException;

/**
 * Activity to view the Terms and Conditions text in WebView
 */

public class InsuranceTnCActivity extends AppCompatActivity {

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.webView)
    WebView webView;

    private String tncText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_tnc);
        ButterKnife.bind(this);
        // If the "TNC" key is missing, the default empty string is used and an empty page loads.
        tncText = getIntent().getExtras().getString("TNC", "");
        initViews();
    }


    private void initViews() {
        tvTitle.setText(getString(R.string.terms_condition).toUpperCase());

        try {
            // The UTF-8 bytes are Base64-encoded and loaded with the "base64" encoding so that
            // non-ASCII text and characters such as '#' or '%' reach the WebView unchanged.
            String data = Base64.encodeToString(tncText.getBytes("UTF-8"), Base64.DEFAULT);
            webView.loadData(data, "text/html; charset=utf-8", "base64");

        } catch (UnsupportedEncodingException e) {
            // Appending "" turns a null message into the string "null" for the log call.
            Log.e("ERR", e.getMessage() + "");
            // The fallback passes the raw text without Base64.
            webView.loadData(tncText, "text/html", "utf-8");
        }

        // Back and close behave the same way, and each one ends the screen through onBackPressed.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
