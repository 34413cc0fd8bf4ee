// Stand-in for one initialised MoEngage SDK instance: its app id, the set-up it was given, its
// logger and its background worker.
package com.moengage.core.internal.model

import com.moengage.core.MoEngage
import com.moengage.core.internal.global.TaskHandler
import com.moengage.core.internal.logger.Logger
import com.moengage.core.model.SdkState

class SdkInstance(val config: MoEngage.Builder, val state: SdkState) {
    val instanceMeta = InstanceMeta(config.appId, config.appId)
    val appConfig = AppConfig(config.appId)
    val logger = Logger(config.logConfig?.level ?: Logger.DEFAULT_LEVEL)
    val taskHandler = TaskHandler()
    val initConfig = InitConfig()
    val remoteConfig = RemoteConfig()

    class InstanceMeta(val instanceId: String, val appId: String)
    class AppConfig(val appId: String)

    /** App-given settings: the cards' image placeholder (-1: the bundled one). */
    class InitConfig {
        val cards = CardsConfig()
        class CardsConfig(val placeholderImage: Int = -1)
    }

    /** Settings MoEngage's dashboard would send: the cards' date format. */
    class RemoteConfig {
        val cardsConfig = CardsConfig()
        class CardsConfig(val dateFormat: String = "MMM dd, hh:mm a")
    }
}
