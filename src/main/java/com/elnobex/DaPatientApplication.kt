/*
 * Sets up the MoEngage SDK once when the application process starts. It builds the SDK
 * configuration with the app id, DATA_CENTER_2, launcher icons for notifications, log settings and
 * FCM settings. It then initialises the default instance as enabled, registers the push listener
 * and turns on in-app activity registration.
 */
package com.elnobex

import android.content.Context
import com.elnobex.app_host.R
import com.moengage.core.DataCenter
import com.moengage.core.MoEngage
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.model.AccountMeta
import com.moengage.core.model.SdkState
import com.moengage.flutter.MoEInitializer
import com.moengage.inapp.MoEInAppHelper
import com.moengage.pushbase.MoEPushHelper
import io.flutter.app.FlutterApplication

open class DaPatientApplication : FlutterApplication() {

    override fun onCreate() {
        super.onCreate()

        val moEngage =
            MoEngage.Builder(
                this, "YOUR_MOENGAGE_APP_ID", DataCenter.DATA_CENTER_2
            )
                .configureNotificationMetaData(
                    NotificationConfig(
                        R.mipmap.ic_launcher,
                        R.mipmap.ic_launcher,
                        -1,
                        false,
                        false,
                        true
                    )
                )
                .configureLogs(
                    LogConfig(
                        5, false
                    )
                )
                .configureFcm(
                    FcmConfig(
                        false
                    )
                )
        val context: Context = applicationContext
        // Initialisation runs before the push and in-app helpers are used, so those helpers act on
        // an SDK that is already configured.
        MoEInitializer.initialiseDefaultInstance(context, moEngage, SdkState.ENABLED, true)

        // Registers a push listener in the application.
        val pushHelper = MoEPushHelper.getInstance()

        // The listener gets the same app id string that was passed to MoEngage.Builder above.
        pushHelper.registerMessageListener(
            MoEngagePushListener(AccountMeta("YOUR_MOENGAGE_APP_ID"))
        )

        MoEInAppHelper.getInstance().enableActivityRegistrationOnResume()
    }
}
