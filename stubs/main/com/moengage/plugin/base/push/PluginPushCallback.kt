// Stand-in for the MoEngage plug-in base's push listener. onNotificationClick(activity, payload) is
// called when a MoEngage push of the listener's app id is clicked; it returns true when it handled
// the click itself. This base handles none, so the push module's default click action follows.
package com.moengage.plugin.base.push

import android.app.Activity
import android.os.Bundle
import com.moengage.core.model.AccountMeta

open class PluginPushCallback(val accountMeta: AccountMeta) {
    open fun onNotificationClick(activity: Activity, payload: Bundle): Boolean = false
}
