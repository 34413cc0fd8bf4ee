// Stand-in for MoEngage's register of initialised instances, by app id; the first one initialised
// is the default instance.
package com.moengage.core.internal

import com.moengage.core.internal.model.SdkInstance

object SdkInstanceProvider {
    private val instances = LinkedHashMap<String, SdkInstance>()

    @JvmStatic
    @Synchronized
    fun add(instance: SdkInstance) {
        instances[instance.instanceMeta.instanceId] = instance
    }

    @JvmStatic
    @Synchronized
    fun getDefaultInstance(): SdkInstance? = instances.values.firstOrNull()

    @JvmStatic
    @Synchronized
    fun getInstance(appId: String): SdkInstance? = instances[appId]
}
