// Stand-in for MoEngage's data centre choice (the app passes DATA_CENTER_2 to MoEngage.Builder).
package com.moengage.core

enum class DataCenter {
    DATA_CENTER_2
}
