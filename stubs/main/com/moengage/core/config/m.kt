// Stand-in for MoEngage's notification settings: the icons and colour its push notifications use.
// A colour of -1 means none is set. The three flags are kept as the app gives them.
package com.moengage.core.config

class m(
    val smallIcon: Int,
    val largeIcon: Int,
    val color: Int,
    val flag1: Boolean,
    val flag2: Boolean,
    val flag3: Boolean
)
