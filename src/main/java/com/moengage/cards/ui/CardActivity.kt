/*
 * Hosts the cards screen by resolving an SdkInstance, setting up the toolbar, and placing a
 * CardFragment into fragment_container. The instance comes from the "moe_app_id" intent extra, or
 * the default instance when that extra is missing or empty. Everything else depends on onCreate
 * assigning sdkInstance first, since the remaining lifecycle callbacks only log through its
 * logger.
 */
package com.moengage.cards.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.moengage.core.internal.ChatEvent
import com.moengage.core.internal.model.SdkInstance

internal class CardActivity : AppCompatActivity() {

    private val tag = "CardsUI_2.2.0_CardActivity"

    /**
     * Assigned only in onCreate; any callback reading it before that assignment would throw.
     */
    private lateinit var sdkInstance: SdkInstance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards)
        // A missing extras bundle and a missing key both collapse to "", which selects the default
        // instance below.
        val appId = intent.extras?.getString("moe_app_id", "") ?: ""
        // If no matching instance is initialised, onCreate throws IllegalStateException and the
        // screen never shows.
        sdkInstance = if (appId.isEmpty()) {
            ChatEvent.getDefaultInstance()
                ?: throw IllegalStateException("Either pass instance Id or initialise default Instance")
        } else {
            ChatEvent.getInstanceForAppId(appId)
                ?: throw IllegalStateException("SDK not initialised with given App-id")
        }

        sdkInstance.logger.log(message = { "$tag onCreate() : " })
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The fragment receives instanceId under the same "moe_app_id" key, so it resolves this
        // same instance. Using replace swaps out any fragment already in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, CardFragment.newInstance(sdkInstance.instanceMeta.instanceId))
            .commit()
    }

    /**
     * The toolbar's up arrow is handled as a back press, and returning true marks the navigation
     * as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onStart() {
        super.onStart()
        sdkInstance.logger.log(message = { "$tag onStart() : " })
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        sdkInstance.logger.log(message = { "$tag onRestoreInstanceState() : " })
    }

    override fun onResume() {
        super.onResume()
        sdkInstance.logger.log(message = { "$tag onResume() : " })
    }

    override fun onPause() {
        super.onPause()
        sdkInstance.logger.log(message = { "$tag onPause() : " })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        sdkInstance.logger.log(message = { "$tag onSaveInstanceState() : " })
    }

    override fun onStop() {
        super.onStop()
        sdkInstance.logger.log(message = { "$tag onStop() : " })
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkInstance.logger.log(message = { "$tag onDestroy() : " })
    }
}
