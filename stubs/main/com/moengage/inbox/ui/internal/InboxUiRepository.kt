// Stand-in for MoEngage inbox UI's repository: it reads the messages from its local source.
package com.moengage.inbox.ui.internal

import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.ui.internal.repository.LocalRepository

class InboxUiRepository(private val localRepository: LocalRepository) : LocalRepository {
    override fun getMessages(): InboxData = localRepository.getMessages()
    override fun getMessageByTag(msgTag: String): InboxData = localRepository.getMessageByTag(msgTag)
}
