// Stand-in for MoEngage's notification settings: the icons and colour its push notifications use.
// A colour of -1 means none is set. The three flags are kept as the app gives them.
package com.moengage.core.config

class NotificationConfig(
    val smallIcon: Int,
    val largeIcon: Int,
    val notificationColor: Int,
    val isMultipleNotificationInDrawerEnabled: Boolean,
    val isBuildingBackStackEnabled: Boolean,
    val isLargeIconDisplayEnabled: Boolean
)
