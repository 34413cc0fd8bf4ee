// Stand-in for MoEngage's FCM settings: whether MoEngage registers for an FCM token itself (kept as given).
package com.moengage.core.config

class FcmConfig(val isRegistrationEnabled: Boolean)
