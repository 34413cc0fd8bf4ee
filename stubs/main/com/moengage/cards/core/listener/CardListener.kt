// Stand-in for MoEngage's cards listeners: a sync's result is handed to a CardListener (null when
// there is no instance to sync); CardSyncListener passes it to a function.
package com.moengage.cards.core.listener

import com.moengage.cards.core.model.SyncResult

fun interface CardListener {
    fun onResult(result: SyncResult?)
}

class CardSyncListener(private val onSync: (SyncResult?) -> Unit) : CardListener {
    override fun onResult(result: SyncResult?) = onSync(result)
}
