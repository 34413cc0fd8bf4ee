/*
 * Opens the URL from the "url" extra in a Custom Tab and waits for the browser to return with a
 * new intent. When that intent's data URI contains "/", the "redirectResult" query parameter is
 * sent back as RESULT_OK and the activity finishes. LibUrlLauncherPlugin starts this activity for
 * result and reads the same "redirectResult" key.
 */
package com.da.mobile.lib_url_launcher

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

class UrlLauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launch_url_activity)


        // Stays empty when the launching intent has no extras, so an empty string is then parsed
        // as the URI.
        var urlToLaunch: String = "";

        val data = intent?.extras
        if (data != null) {
            urlToLaunch = data?.getString("url").toString()
        }


        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()

        // and launch the desired Url with CustomTabsIntent.launchUrl()
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        customTabsIntent.launchUrl(this@UrlLauncherActivity, Uri.parse(urlToLaunch))

    }

    /**
     * Receives the redirect when this existing instance gets a new intent; without a data URI
     * nothing happens and the activity stays open.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        var data: Uri? = intent?.data

            if (intent != null && data != null ) {
                val redirectUrl: String = data.toString();


                if (redirectUrl.contains("/")) {

                    Log.d("Path return url ", redirectUrl)

                    val paramValue = data.getQueryParameter("redirectResult");

                    val resultIntent = Intent().apply {
                        // Set the result data
                       putExtra("redirectResult", paramValue) // key-value pairs
                    }

                    // Set the result before finishing
                    setResult(Activity.RESULT_OK, resultIntent)

                    // Finish the activity to return to the caller
                    finish()

                }
            }
    }


    override fun onRestart() {
        super.onRestart()

    }
}
