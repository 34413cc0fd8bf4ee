// Stand-in for MoEngage's in-app campaign payload as the nudge builders read it: the campaign, where
// the nudge sits on screen and its primary container (whose style gives its size and margins).
package com.moengage.inapp.internal.model

import com.moengage.inapp.internal.model.style.InAppStyle
import com.moengage.inapp.model.enums.InAppPosition

open class InAppPayload(
    val campaignId: String,
    val position: InAppPosition,
    val primaryContainer: InAppContainer?
) {
    /** The container is placed where the nudge is. */
    val containerPosition: InAppPosition get() = position
}

class InAppContainer(val style: InAppStyle)

typealias Payload = InAppPayload

/** The screen a nudge is built for: its size and the system bars' insets (pixels). */
class ViewCreationMeta(val deviceDimension: com.moengage.core.internal.model.Dimensions, val topInset: Int, val bottomInset: Int) {
    val dimensions get() = deviceDimension
    override fun toString() = "ViewCreationMeta(deviceDimension=$deviceDimension, topInset=$topInset, bottomInset=$bottomInset)"
}

/** Margins in percent of the screen's width (left, right) and height (top, bottom). */
class Margin(val left: Double, val right: Double, val top: Double, val bottom: Double)

/** Margins in pixels. */
class Spacing(val left: Int, val right: Int, val top: Int, val bottom: Int)
