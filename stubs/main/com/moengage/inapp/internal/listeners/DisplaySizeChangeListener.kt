// Stand-in for MoEngage's listener of a resizeable nudge's size changes.
package com.moengage.inapp.internal.listeners

import com.moengage.inapp.internal.model.enums.DisplaySize

interface DisplaySizeChangeListener {
    fun onDisplaySizeChangeStart(currentDisplaySize: DisplaySize)
    fun onDisplaySizeChangeEnd(currentDisplaySize: DisplaySize)
}
