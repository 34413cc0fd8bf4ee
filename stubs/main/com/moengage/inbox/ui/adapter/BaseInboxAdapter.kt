// Stand-in for MoEngage inbox UI's row adapter base: it makes and fills the rows the list shows.
package com.moengage.inbox.ui.adapter

import android.view.ViewGroup
import com.moengage.inbox.core.model.InboxMessage

abstract class BaseInboxAdapter {
    abstract fun getItemViewType(position: Int, inboxMessage: InboxMessage): Int
    abstract fun getItemId(position: Int): Long
    abstract fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder
    abstract fun onBindViewHolder(
        viewHolder: BaseViewHolder,
        position: Int,
        inboxMessage: InboxMessage,
        inboxListAdapter: InboxListAdapter
    )
}
