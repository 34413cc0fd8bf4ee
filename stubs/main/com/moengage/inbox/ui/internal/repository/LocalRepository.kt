// Stand-in for MoEngage inbox UI's message source.
package com.moengage.inbox.ui.internal.repository

import com.moengage.inbox.core.model.InboxData

interface LocalRepository {
    fun getMessages(): InboxData
    fun getMessageByTag(msgTag: String): InboxData
}
