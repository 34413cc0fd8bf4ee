// Stand-in for MoEngage inbox UI's row holder base.
package com.moengage.inbox.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
