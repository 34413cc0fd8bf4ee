/*
 * Holds the screen's inbox messages as LiveData and refreshes them off the main thread.
 * setFilterTag stores a tag. Each loadInboxMessages call queues a task on a single background
 * thread. The task reads the tag only when it runs, fetches all messages if the tag is blank or
 * the tagged ones otherwise, and posts the result. With one thread, loads finish in the order they
 * were submitted.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.ui.internal.InboxUiRepository
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class InboxViewModel(private val repository: InboxUiRepository) : ViewModel() {

    private val logTag = "InboxUi_3.1.0_InboxViewModel"

    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val inboxMessagesLiveData = MutableLiveData<InboxData>()

    private var filterTag = ""

    fun getInboxMessagesLiveData(): LiveData<InboxData> {
        Logger.print { "$logTag getInboxMessagesLiveData() : Will fetch messages." }
        return inboxMessagesLiveData
    }

    fun loadInboxMessages() {
        Logger.print { "$logTag loadInboxMessages() : " }
        try {
            // postValue is needed because this runs on the executor thread, and setValue may only
            // be called from the main thread.
            executor.submit {
                inboxMessagesLiveData.postValue(
                    if (filterTag.isBlank()) repository.getMessages()
                    else repository.getMessageByTag(filterTag)
                )
            }
        } catch (e: Throwable) {
            Logger.print(1, e) { "$logTag loadInboxMessages() : " }
        }
    }

    fun setFilterTag(filterTag: String) {
        this.filterTag = filterTag
    }
}
