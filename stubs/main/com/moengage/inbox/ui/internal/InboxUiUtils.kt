// Stand-in for MoEngage inbox UI's helpers: the time a message shows.
package com.moengage.inbox.ui.internal

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object InboxUiUtils {
    @JvmStatic
    fun formatTime(time: Date): String = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()).format(time)
}
