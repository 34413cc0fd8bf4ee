// Stand-in for MoEngage's SDK state given at initialisation.
package com.moengage.core.model

enum class SdkState {
    ENABLED
}
