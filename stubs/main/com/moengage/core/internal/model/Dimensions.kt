// Stand-in for MoEngage's width and height pair (pixels).
package com.moengage.core.internal.model

data class Dimensions(var width: Int, var height: Int)
