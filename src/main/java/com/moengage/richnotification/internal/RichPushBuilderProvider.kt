/*
 * Binds an SDK instance to notification building: each buildNotification call creates a new
 * TemplateBuilder and passes it the context, the push metadata and the held instance.
 */
package com.moengage.richnotification.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.pushbase.internal.model.PushMetaData
import com.moengage.pushbase.internal.model.PushNotification
import com.moengage.richnotification.internal.builder.TemplateBuilder

internal class RichPushBuilderProvider(private val sdkInstance: SdkInstance) {

    fun buildNotification(context: Context, metaData: PushMetaData): PushNotification {
        return TemplateBuilder().buildTemplate(context, metaData, sdkInstance)
    }
}
