/*
 * Abstract base holder that card adapters create and bind.
 */
package com.moengage.cards.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class CardViewHolder(view: View) : RecyclerView.ViewHolder(view)
