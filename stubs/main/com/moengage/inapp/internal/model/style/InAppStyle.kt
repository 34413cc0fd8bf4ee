// Stand-in for MoEngage's in-app styles: a size in percent of the screen (height -2: as tall as its
// content) and, for a container, its margins and how it is displayed.
package com.moengage.inapp.internal.model.style

import com.moengage.inapp.internal.model.Margin
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.DisplayType

open class InAppStyle(val widthPercent: Double, val heightPercent: Double)

class ContainerStyle(
    widthPercent: Double,
    heightPercent: Double,
    val margin: Margin,
    val displayType: DisplayType,
    val displaySize: DisplaySize?
) : InAppStyle(widthPercent, heightPercent)

typealias PrimaryContainerStyle = ContainerStyle
