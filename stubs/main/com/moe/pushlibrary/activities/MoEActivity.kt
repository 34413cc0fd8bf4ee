// Stand-in for MoEngage's rich landing screen: a web view showing the page given as "gcm_webUrl".
package com.moe.pushlibrary.activities

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

class MoEActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        setContentView(web)
        intent.getStringExtra("gcm_webUrl")?.let { web.loadUrl(it) } ?: finish()
    }
}
