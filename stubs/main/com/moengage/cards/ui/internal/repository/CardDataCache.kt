// Stand-in for the MoEngage cards UI's per-app cache: the app's card click listener, if one is set.
package com.moengage.cards.ui.internal.repository

import com.moengage.cards.ui.model.ClickData

class CardDataCache {
    private var clickListener: ((ClickData) -> Boolean)? = null

    internal fun setClickListener(listener: ((ClickData) -> Boolean)?) {
        clickListener = listener
    }

    internal fun getClickListener() = clickListener
}
