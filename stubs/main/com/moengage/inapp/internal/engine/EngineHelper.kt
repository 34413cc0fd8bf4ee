// Stand-in for MoEngage in-app's engine helpers: a container's placement, a style's size on a
// screen, and a drawable drawn as a button bitmap.
package com.moengage.inapp.internal.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.style.InAppStyle
import com.moengage.inapp.model.enums.InAppPosition

object EngineHelper {
    @JvmStatic
    fun applyContainerLayout(sdkInstance: SdkInstance, layoutParams: FrameLayout.LayoutParams, containerAlignment: InAppPosition) {
        layoutParams.gravity = LayoutUtils.gravityOf(containerAlignment)
    }

    @JvmStatic
    fun calculateDimension(deviceDimension: Dimensions, style: InAppStyle) = Dimensions(
        (deviceDimension.width * style.widthPercent / 100).toInt(),
        if (style.heightPercent < 0) ViewGroup.LayoutParams.WRAP_CONTENT
        else (deviceDimension.height * style.heightPercent / 100).toInt()
    )

    @JvmStatic
    fun createControllerBitmap(sdkInstance: SdkInstance, context: Context, drawableRes: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
