// Stand-in for MoEngage's in-app display enums: how a container is displayed, the two sizes of a
// resizeable nudge, and the orientation of a parent layout.
package com.moengage.inapp.internal.model.enums

enum class DisplayType { FULLSCREEN, MINIMISED }

enum class DisplaySize { MINIMISED, FULLSCREEN }

enum class Orientation { VERTICAL, HORIZONTAL }
