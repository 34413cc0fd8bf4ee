// Stand-in for MoEngage's data centre choice (the app passes DATA_CENTER_2 to MoEngage.a).
package com.moengage.core

enum class a {
    DATA_CENTER_2
}
