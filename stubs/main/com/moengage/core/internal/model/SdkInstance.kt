// Stand-in for one initialised MoEngage SDK instance: its app id, the set-up it was given, its
// logger and its background worker.
package com.moengage.core.internal.model

import com.moengage.core.MoEngage
import com.moengage.core.internal.global.TaskHandler
import com.moengage.core.internal.logger.Logger
import com.moengage.core.model.i

class SdkInstance(val config: MoEngage.a, val state: i) {
    val instanceMeta = InstanceMeta(config.appId, config.appId)
    val appConfig = AppConfig(config.appId)
    val logger = Logger(config.logConfig?.level ?: Logger.DEFAULT_LEVEL)
    val taskHandler = TaskHandler()

    class InstanceMeta(val instanceId: String, val appId: String)
    class AppConfig(val appId: String)
}
