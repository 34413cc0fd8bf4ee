// Stand-in for MoEngage inbox UI's list adapter: it shows the messages through a BaseInboxAdapter;
// a click marks the message clicked and opens it as its push would be opened.
package com.moengage.inbox.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.moengage.inbox.core.InboxCore
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.pushbase.internal.PushClickActivity

class InboxListAdapter(
    private val context: Context,
    private val appId: String,
    private val rowAdapter: BaseInboxAdapter
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var messages: List<InboxMessage> = emptyList()

    fun setInboxList(list: List<InboxMessage>) {
        messages = list
        notifyDataSetChanged()
    }

    fun onMessageClicked(position: Int, inboxMessage: InboxMessage) {
        InboxCore.getInboxInstance().trackMessageClicked(context, inboxMessage, appId)
        context.startActivity(
            Intent(context, PushClickActivity::class.java).putExtras(inboxMessage.payload.extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun getItemCount() = messages.size

    override fun getItemViewType(position: Int) = rowAdapter.getItemViewType(position, messages[position])

    override fun getItemId(position: Int) = rowAdapter.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        rowAdapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) =
        rowAdapter.onBindViewHolder(holder, position, messages[position], this)
}
