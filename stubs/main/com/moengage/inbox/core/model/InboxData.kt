// Stand-in for MoEngage's inbox contents for one account: its messages, newest first.
package com.moengage.inbox.core.model

class InboxData(val accountId: String, val inboxMessages: List<InboxMessage>)
