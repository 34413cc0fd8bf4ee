/*
 * Backs card UI queries with CardHelper calls scoped to this SDK instance's id. Each
 * getCardsLiveData call starts a refresh and returns the same LiveData, which later receives
 * whether that refresh found updates.
 */
package com.moengage.cards.ui.internal.repository.local

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.moengage.cards.core.CardHelper
import com.moengage.cards.core.model.CardCategory
import com.moengage.core.internal.model.SdkInstance

internal class LocalCardDataSourceImpl(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : LocalCardDataSource {

    /**
     * One instance is shared across calls, so every observer sees the latest refresh outcome.
     */
    private val statusLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override fun getCardsLiveData(): LiveData<Boolean> {
        CardHelper.refreshCards(context, sdkInstance.instanceMeta.instanceId) { cardStatus ->
            if (cardStatus == null) {
                // A null status is published as false, the same as a refresh with no updates.
                statusLiveData.value = false
            } else {
                statusLiveData.value = cardStatus.hasUpdates
            }
        }
        // Returned before the callback fires, so observers get the value only once the refresh
        // reports back.
        return statusLiveData
    }

    override fun getCardCategory(category: String): CardCategory? {
        return CardHelper.getCategory(context, category, sdkInstance.instanceMeta.instanceId)
    }
}
