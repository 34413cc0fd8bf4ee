// Stand-in for MoEngage's context helpers the copies call.
package com.moengage.core.internal.utils

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.model.AccountMeta

object ContextUtils {
    @JvmStatic
    fun getAppContext(context: Context): Context = context.applicationContext ?: context

    @JvmStatic
    fun getAccountId(sdkInstance: SdkInstance): String = sdkInstance.instanceMeta.appId

    @JvmStatic
    fun getAccountMeta(sdkInstance: SdkInstance): AccountMeta = AccountMeta(sdkInstance.instanceMeta.appId)
}

fun getAppContext(context: Context): Context = ContextUtils.getAppContext(context)
