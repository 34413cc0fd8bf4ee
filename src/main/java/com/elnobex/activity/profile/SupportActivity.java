/*
 * Shows the support form in a WebView, putting the stored user's first name, last name and email,
 * URL-encoded, into its query. The page closes the screen by navigating to redirectUrl. File
 * inputs on the page open a system chooser through the WebChromeClient. The picked file comes back
 * in onActivityResult and goes to the pending callback in uploadMessage or mUploadMessage, which
 * is answered once and then cleared.
 */
package com.elnobex.activity.profile;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.R;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SupportActivity extends AppCompatActivity {
	/**
	 * Navigating to this URL, compared ignoring case, closes the screen instead of loading the
	 * page.
	 */
	private final String redirectUrl = "https://support.telehealth.example/askusRedirect";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar!=null) {
			actionBar.setTitle("");
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
			actionBar.setElevation(0);
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
		}
		ScreenUtils.hideStatusBar(this);

		initViews();
		populateData();

	}

	private void initViews() {
		webView = findViewById(R.id.webView);
	}

	private void populateData() {
		// Used unchanged when there is no stored user data or parsing fails.
		String strUrl = "https://support.telehealth.example/ask-us.html";
		String userGroupDAWJson = AppUtils.getUserData(SupportActivity.this);
		if (userGroupDAWJson != null) {
			// Any parse or encoding failure is caught and logged, and the URL then stays without
			// query parameters.
			try {
				JsonParser jsonParser = new JsonParser();
				JsonElement jsonElement = jsonParser.parse(userGroupDAWJson);
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				DAUser daUser = new Gson().fromJson(jsonObject, DAUser.class);
				if (daUser != null) {
					// Missing fields become empty strings so every parameter is still sent. Values
					// are UTF-8 form-encoded, so a first name "A B" is sent as fname=A+B.
					String fname = "", lname = "", email = "";
					if (daUser.firstName != null) {
						fname = daUser.firstName;
					}
					if (daUser.lastName != null) {
						lname = daUser.lastName;
					}
					if (daUser.email != null) {
						email = daUser.email;
					}
					strUrl = String.format("%s?fname=%s&lname=%s&email=%s",
							"https://support.telehealth.example/ask-us.html",
									URLEncoder.encode(fname, StandardCharsets.UTF_8.name()),
									URLEncoder.encode(lname, StandardCharsets.UTF_8.name()),
									URLEncoder.encode(email, StandardCharsets.UTF_8.name()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSaveFormData(true);
		webView.setInitialScale(1);
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl(strUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading this URL; every other URL loads
				// inside it.
				if (url.equalsIgnoreCase(redirectUrl)){
					finish();
					return true;
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// For Android >= 5.0
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				// Only one chooser request stays pending. An earlier unanswered callback gets
				// null, which the WebView treats as a cancel.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;
				// Built by the WebView from the file input's accept types and options.
				Intent intent = fileChooserParams.createIntent();

				try {
					startActivityForResult(intent, REQUEST_SELECT_FILE);
					return true;
				} catch (ActivityNotFoundException e) {
					// Cleared on failure so onActivityResult won't answer it later; returning
					// false tells the WebView no chooser opened.
					uploadMessage = null;
					Toast.makeText(SupportActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
			}

			// These overloads are not in the public SDK, so they only run if the WebView calls them
			// by name (the three-argument one overrides a hidden public method). They accept images only.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

		});
	}

	private static final int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser, answered and cleared in onActivityResult.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	public static final int REQUEST_SELECT_FILE = 100;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// On Lollipop and later only REQUEST_SELECT_FILE results are handled; parseResult gives
		// null for a cancelled or failed pick.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == REQUEST_SELECT_FILE) {
				if (uploadMessage == null)
					return;
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				uploadMessage = null;
			}
		} else if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// On the older path a cancel or missing data sends null.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else {
			// Reached only below Lollipop, for any request code other than FILECHOOSER_RESULTCODE.
			Toast.makeText(SupportActivity.this, "Failed to Upload Image", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Closes the screen; it takes a View so it can serve as a click handler.
	 */
	public void goBack(View view) {
		this.finish();
	}
}
