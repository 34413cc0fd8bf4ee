/*
 * Builds an InboxViewModel around the repository given to the factory when a ViewModelProvider
 * asks for that class, and logs any failure that happens while building it.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.ui.internal.InboxUiRepository

internal class InboxViewModelFactory(private val repository: InboxUiRepository) :
    ViewModelProvider.Factory {
    private val logTag = "InboxUi_3.1.0_InboxViewModelFactory"

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return try {
            // isAssignableFrom also accepts requests for a supertype, such as ViewModel itself.
            if (modelClass.isAssignableFrom(InboxViewModel::class.java)) {
                InboxViewModel(repository) as T
            } else create(modelClass)
        } catch (e: Exception) {
            Logger.print(1, e) { "$logTag create() : " }
            create(modelClass)
        }
    }
}
