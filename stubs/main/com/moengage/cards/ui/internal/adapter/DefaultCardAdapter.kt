// Stand-in for the MoEngage cards UI's default row adapter: every card is a basic card row.
package com.moengage.cards.ui.internal.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.moengage.cards.core.model.Card
import com.moengage.cards.ui.R
import com.moengage.cards.ui.adapter.CardAdapter
import com.moengage.cards.ui.adapter.CardRecyclerAdapter
import com.moengage.cards.ui.adapter.CardViewHolder
import com.moengage.cards.ui.internal.CardImageLoader
import com.moengage.core.internal.model.SdkInstance

internal class DefaultCardAdapter(private val activity: Activity, private val sdkInstance: SdkInstance) : CardAdapter() {
    private val imageLoader = CardImageLoader(sdkInstance)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder =
        BasicViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.moe_card_basic, viewGroup, false), sdkInstance)

    override fun onBindViewHolder(holder: CardViewHolder, position: Int, card: Card, adapter: CardRecyclerAdapter?) {
        (holder as BasicViewHolder).onBind(activity, card, imageLoader, position, adapter ?: return)
    }

    /**
     * MoEngage's own adapter chooses the row by the card's template type, while this stub returns
     * a fixed 0.
     */
    override fun getItemViewType(position: Int, card: Card) = 0
}
