package com.moengage.cards.ui.adapter

import android.view.ViewGroup
import androidx.annotation.Keep
import com.moengage.cards.core.model.Card

/**
 * Base adapter for building card list.
 *
 * Extend this class to build your own list. Override
 * [onCreateViewHolder], [onBindViewHolder] and [getItemViewType]
 *
 * @see [CardRecyclerAdapter]
 */
@Keep
abstract class CardAdapter {
    /**
     * Usually this will inflate the view, return the ViewHolder for the [Card]
     *
     * @param viewGroup - viewgroup recyclerview
     * @param viewType  - view type
     * @return viewholder
     */
    abstract fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): CardViewHolder
    /**
     * Bind the given viewHolder with the card object
     *
     * @param holder    - viewholder
     * @param position  - index of item
     * @param card      - contains card data
     * @param adapter   - adapter related to this view
     */
    abstract fun onBindViewHolder(holder: CardViewHolder, position: Int,
                                  card: Card, adapter: CardRecyclerAdapter?)
    /**
     * Override this method to change the view on different items of adapter from RecyclerView
     *
     * @param position  - index of item
     * @param card      - contains card data
     * @return integer value
     */
    abstract fun getItemViewType(position: Int, card: Card): Int
}
