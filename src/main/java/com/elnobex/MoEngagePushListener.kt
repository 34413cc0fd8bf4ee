/*
 * Logs each notification click at level 3 under its tag, then returns PluginPushCallback's result
 * unchanged, so default click handling still applies.
 */
package com.elnobex

import android.app.Activity
import android.os.Bundle
import com.moengage.core.internal.logger.Logger
import com.moengage.core.model.AccountMeta
import com.moengage.plugin.base.push.PluginPushCallback

class MoEngagePushListener(accountMeta: AccountMeta) :
    PluginPushCallback(accountMeta) {

    private val tag = "DaMoEngagePushListener"

    override fun onNotificationClick(activity: Activity, payload: Bundle): Boolean {


        Logger.print(logLevel = 3) { tag + " onNotificationClick() : " }

        return super.onNotificationClick(activity, payload)
    }
}
