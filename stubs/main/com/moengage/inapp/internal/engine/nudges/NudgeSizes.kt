// Stand-in for MoEngage in-app's full-screen size of a nudge: the whole screen.
package com.moengage.inapp.internal.engine.nudges

import android.content.res.Resources
import com.moengage.core.internal.model.Dimensions
import com.moengage.inapp.internal.model.style.InAppStyle

internal fun getDimensionsFromStyle(style: InAppStyle): Dimensions =
    Resources.getSystem().displayMetrics.let { Dimensions(it.widthPixels, it.heightPixels) }
