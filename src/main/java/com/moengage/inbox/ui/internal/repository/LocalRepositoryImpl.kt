/*
 * Reads inbox messages for the configured app id through the inbox core instance, either all of
 * them or only those that match a tag. When the core returns null, both methods fall back to an
 * InboxData for the current account with an empty message list, so callers never get null.
 */
package com.moengage.inbox.ui.internal.repository

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils
import com.moengage.inbox.core.InboxCore
import com.moengage.inbox.core.model.InboxData

internal class LocalRepositoryImpl(
    val context: Context,
    private val sdkInstance: SdkInstance,
) : LocalRepository {
    private val logTag = "InboxUi_3.1.0_LocalRepositoryImpl"

    override fun getMessages(): InboxData {
        return InboxCore.getInboxInstance()
            .fetchInboxData(context, sdkInstance.appConfig.appId)
            ?: InboxData(ContextUtils.getAccountId(sdkInstance), emptyList())
    }

    override fun getMessageByTag(msgTag: String): InboxData {
        return InboxCore.getInboxInstance()
            .fetchMessageByTag(context, msgTag, sdkInstance.appConfig.appId)
            ?: InboxData(ContextUtils.getAccountId(sdkInstance), emptyList())
    }
}
