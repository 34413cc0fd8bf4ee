// Stand-in for the MoEngage cards UI's card source.
package com.moengage.cards.ui.internal.repository.local

import androidx.lifecycle.LiveData
import com.moengage.cards.core.model.CardCategory

interface LocalCardDataSource {
    fun getCardsLiveData(): LiveData<Boolean>
    fun getCardCategory(category: String): CardCategory?
}
