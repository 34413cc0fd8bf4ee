package com.moengage.cards.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.moengage.cards.core.CardHelper
import com.moengage.cards.core.model.Card

/**
 * Connects RecyclerView to a [CardAdapter]. This class owns the card list, and view creation,
 * binding and view types are handed to the adapter along with the card at each position.
 */
class CardRecyclerAdapter(
    private val context: Context,
    private val cardAdapter: CardAdapter
) : RecyclerView.Adapter<CardViewHolder>() {
    private var cards = mutableListOf<Card>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder {
        return cardAdapter.onCreateViewHolder(viewGroup, viewType)
    }

    /**
     * Update cards list in adapter
     * @param cardList  - cards to show
     */
    fun updateCards(cardList: MutableList<Card>){
        // The given list is kept by reference, so later removals through removeCard also change
        // the caller's list.
        this.cards = cardList
        // Notify Adapter to update its list view
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: CardViewHolder, position: Int) {
        bindCardViewHolder(viewHolder, position)
    }

    /**
     * This will bind the [CardViewHolder]
     *
     * @param holder   - @see [CardViewHolder]
     * @param position - position
     */
    private fun bindCardViewHolder(holder: CardViewHolder, position: Int) {
        // The position must be in 0 until cards.size, otherwise this throws
        // IndexOutOfBoundsException.
        val card = cards[position]
        cardAdapter.onBindViewHolder(holder, position, card, this)
        CardHelper.showCard(context, card, position)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun getItemViewType(position: Int): Int {
        val card = cards[position]
        return cardAdapter.getItemViewType(position, card)
    }

    /**
     * Remove the card from the current list
     *
     * @param position - card position
     */
    fun removeCard(position: Int, card: Card) {
        // The local list is updated and notified before the card is removed from storage.
        cards.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the items that shifted up, so each holder is given its new position.
        notifyItemRangeChanged(position, cards.size)
        CardHelper.removeCard(context, card)
    }

}
