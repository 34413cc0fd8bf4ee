/*
 * Keeps one RichPushBuilderProvider per SDK instance in a process-wide map keyed by instance id,
 * with all map access guarded by the provider class lock.
 */
package com.moengage.richnotification.internal

import com.moengage.core.internal.model.SdkInstance

internal object BuilderRegistry {

    private val builders: MutableMap<String, RichPushBuilderProvider> = mutableMapOf()

    fun getOrCreateBuilder(sdkInstance: SdkInstance): RichPushBuilderProvider {
        var builder = synchronized(RichPushBuilderProvider::class.java) { builders[sdkInstance.instanceMeta.instanceId] }
        if (builder == null) {
            // The lookup is repeated inside the lock, so two threads that both miss still end up
            // sharing one provider for an id.
            synchronized(RichPushBuilderProvider::class.java) {
                builder = builders[sdkInstance.instanceMeta.instanceId]
                if (builder == null) builder = RichPushBuilderProvider(sdkInstance)

                builders[sdkInstance.instanceMeta.instanceId] = builder!!
            }
        }
        return builder!!
    }
}
