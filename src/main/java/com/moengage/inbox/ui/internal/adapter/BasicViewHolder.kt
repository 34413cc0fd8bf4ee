/*
 * Fills one inbox list row from an InboxMessage: the title, the message text and the formatted
 * received time go into three TextViews looked up when the holder is built, and the row background
 * shows whether the message was already clicked. Each bind installs a click handler that forwards
 * the position and message to the list adapter and then switches the background to the clicked
 * colour at once, so the row changes without a rebind. Any exception thrown while binding is
 * logged and swallowed, which can leave the row partly filled.
 */
package com.moengage.inbox.ui.internal.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.R
import com.moengage.inbox.ui.adapter.BaseViewHolder
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.internal.InboxUiUtils

internal class BasicViewHolder(view: View) : BaseViewHolder(view) {

    private val logTag = "InboxUi_3.1.0_BasicViewHolder"

    private val titleView: TextView = view.findViewById(R.id.title)
    private val messageView: TextView = view.findViewById(R.id.message)
    private val timeView: TextView = view.findViewById(R.id.time)
    private val itemView: View = view

    fun bind(position: Int, inboxMessage: InboxMessage, inboxListAdapter: InboxListAdapter) {
        try {
            Logger.print { "$logTag onBind() : " }
            if (inboxMessage.isClicked)
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.clicked_message_background
                    )
                )
            else
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.unclicked_message_background
                    )
                )
            titleView.text = inboxMessage.payload.title
            messageView.text = inboxMessage.payload.message
            timeView.text = InboxUiUtils.formatTime(inboxMessage.receivedTime)
            // The listener captures the position and message from this bind call, and the next
            // bind of a recycled row replaces it, so the row reports only its latest message.
            itemView.setOnClickListener {
                inboxListAdapter.onMessageClicked(position, inboxMessage)
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.clicked_message_background
                    )
                )
            }
        } catch (e: Exception) {
            Logger.print(1, e) { "$logTag onBind() : " }
        }
    }
}
