// Stand-in for MoEngage in-app's layout helpers: margins from percent to pixels, and the gravity of
// a position.
package com.moengage.inapp.internal.engine

import android.view.Gravity
import android.widget.FrameLayout
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.Margin
import com.moengage.inapp.internal.model.Spacing
import com.moengage.inapp.model.enums.InAppPosition

object LayoutUtils {
    @JvmStatic
    fun convertMargin(sdkInstance: SdkInstance, dimensions: Dimensions, margin: Margin) = Spacing(
        (margin.left * dimensions.width / 100).toInt(),
        (margin.right * dimensions.width / 100).toInt(),
        (margin.top * dimensions.height / 100).toInt(),
        (margin.bottom * dimensions.height / 100).toInt()
    )

    @JvmStatic
    fun applyPosition(sdkInstance: SdkInstance, layoutParams: FrameLayout.LayoutParams, position: InAppPosition) {
        layoutParams.gravity = gravityOf(position)
    }

    internal fun gravityOf(position: InAppPosition) = when (position) {
        InAppPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
        InAppPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        InAppPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
        InAppPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
    }
}
