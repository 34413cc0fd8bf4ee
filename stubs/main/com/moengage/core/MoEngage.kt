// Stand-in for MoEngage's entry class. MoEngage.Builder is its set-up builder: the app id, data centre,
// notification, log and other settings; initialise makes an SDK instance of it.
package com.moengage.core

import android.app.Application
import android.content.Context
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.internal.SdkInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.model.SdkState

class MoEngage private constructor() {

    class Builder(context: Context, val appId: String, val dataCenter: DataCenter) {
        val application: Application = context.applicationContext as Application
        var notificationConfig: NotificationConfig? = null
            private set
        var logConfig: LogConfig? = null
            private set
        var fcmConfig: FcmConfig? = null
            private set

        fun configureNotificationMetaData(config: NotificationConfig): Builder = apply { notificationConfig = config }
        fun configureLogs(config: LogConfig): Builder = apply { logConfig = config }
        fun configureFcm(config: FcmConfig): Builder = apply { fcmConfig = config }
    }

    companion object {
        /** Initialises MoEngage for the set-up's app id; the first one is the default instance. */
        @JvmStatic
        fun initialise(config: Builder, state: SdkState): SdkInstance {
            require(config.appId.isNotBlank()) { "App id is blank" }
            return SdkInstance(config, state).also { SdkInstanceProvider.add(it) }
        }

        /** The instance of the app id, or the default one when none is given. */
        @JvmStatic
        fun instance(appId: String?): SdkInstance? =
            if (appId.isNullOrEmpty()) SdkInstanceProvider.getDefaultInstance()
            else SdkInstanceProvider.getInstance(appId)
    }
}
