/*
 * A tab layout that spreads its tabs evenly across the screen width. It sets a minimum width on
 * each tab, then runs the normal measure pass.
 */
package com.moengage.cards.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.Keep
import com.google.android.material.tabs.TabLayout
import com.moengage.core.internal.logger.Logger

@Keep
internal class MoETabLayout : TabLayout {
    private val tag = "CardsUI_2.2.0_MoETabLayout"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            // Treats the first child as the strip that holds the tab views. A failed cast or a
            // missing child is logged, and measuring still goes on.
            val slidingTabStrip = this.getChildAt(0) as ViewGroup
            val childCount = slidingTabStrip.childCount
            if (childCount != 0) {
                // Uses the full display width, not the measure spec. For example, 1080 px and 3
                // tabs gives each tab a 360 px minimum.
                val measureWidth = context.resources.displayMetrics.widthPixels / childCount
                for (i in 0 until childCount) {
                    slidingTabStrip.getChildAt(i).minimumWidth = measureWidth
                }
            }
        } catch (e: Exception) {
            Logger.print(1, e) { "$tag onMeasure() : " }
        }
        // Runs after the minimums are set, so the base measure pass uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
