/*
 * Gives the inbox list a single kind of row. Every message reports the same view type. Each row is
 * inflated from the basic message layout and wrapped in a BasicViewHolder. Binding casts the
 * holder back to BasicViewHolder and passes it the position, the message and the list adapter.
 */
package com.moengage.inbox.ui.internal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.R
import com.moengage.inbox.ui.adapter.BaseInboxAdapter
import com.moengage.inbox.ui.adapter.BaseViewHolder
import com.moengage.inbox.ui.adapter.InboxListAdapter

class DefaultInboxAdapter(val sdkInstance: SdkInstance) : BaseInboxAdapter() {

    private val logTag = "InboxUi_3.1.0_DefaultInboxAdapter"

    override fun getItemViewType(position: Int, inboxMessage: InboxMessage): Int {
        // every message uses the same default view type
        return 1001
    }

    /**
     * The id is just the position, so an item's id changes when messages are inserted or removed
     * ahead of it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        sdkInstance.logger.print { "$logTag onCreateViewHolder() : " }
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_basic_message, viewGroup, false)
        return BasicViewHolder(view)
    }

    override fun onBindViewHolder(
        viewHolder: BaseViewHolder,
        position: Int,
        inboxMessage: InboxMessage,
        inboxListAdapter: InboxListAdapter
    ) {
        sdkInstance.logger.print { "$logTag onBindViewHolder() : " }
        (viewHolder as BasicViewHolder).bind(position, inboxMessage, inboxListAdapter)
    }
}
