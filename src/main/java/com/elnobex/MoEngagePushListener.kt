package com.elnobex

import android.app.Activity
import android.os.Bundle
import com.moengage.core.internal.logger.g
import com.moengage.core.model.AccountMeta
import com.moengage.plugin.base.push.c

class MoEngagePushListener(accountMeta: AccountMeta) :
    c(accountMeta) {

    private val tag = "DaMoEngagePushListener"

    /**
     * Logs the click, then returns the base class's result so its default handling is kept.
     */
    override fun i(activity: Activity, payload: Bundle): Boolean {


        g.f { tag + " onNotificationClick() : " }

        return super.i(activity, payload)
    }
}
