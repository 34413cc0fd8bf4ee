// Stand-in for MoEngage in-app's view helper: a view's measured size.
package com.moengage.inapp.internal

import android.view.View
import com.moengage.core.internal.model.Dimensions

object ViewUtils {
    @JvmStatic
    fun getViewDimensions(view: View): Dimensions {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return Dimensions(view.measuredWidth, view.measuredHeight)
    }
}
