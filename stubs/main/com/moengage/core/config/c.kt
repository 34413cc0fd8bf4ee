// Stand-in for a MoEngage set-up option the app switches with one flag (kept as given).
package com.moengage.core.config

class c(val flag: Boolean)
