/*
 * Implements the PushKit repository on top of core SDK storage by forwarding each call to
 * CoreInternalHelper with the held context and SdkInstance, so reads and writes apply to that one
 * SDK instance. Enablement depends on both storage and API being enabled, and registration state
 * is read from user details.
 */
package com.moengage.hms.pushkit.internal.repository

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance

/**
 * @suppress
 */
internal class PushKitLocalRepository(
    val context: Context,
    val sdkInstance: SdkInstance,
) : PushKitRepository {

    override fun isPushKitEnabled(): Boolean {
        return CoreInternalHelper.isStorageAndApiEnabled(context, sdkInstance)
    }

    override fun isRegistrationComplete(): Boolean {
        return CoreInternalHelper.getUserDetails(context, sdkInstance).isRegistered
    }

    override fun getPushToken(): String {
        return CoreInternalHelper.getSdkState(context, sdkInstance).pushToken
    }

    override fun setPushToken(token: String) {
        CoreInternalHelper.savePushToken(context, sdkInstance, "mi_push_token", token)
    }

    override fun setPushServiceName(serviceName: String) {
        CoreInternalHelper.setPushService(context, sdkInstance, serviceName)
    }
}
