// Stand-in for the instance look-up the cards screens call (the same register as
// SdkInstanceProvider).
package com.moengage.core.internal

import com.moengage.core.internal.model.SdkInstance

object ChatEvent {
    @JvmStatic
    fun getDefaultInstance(): SdkInstance? = SdkInstanceProvider.getDefaultInstance()

    @JvmStatic
    fun getInstanceForAppId(appId: String): SdkInstance? = SdkInstanceProvider.getInstance(appId)
}
