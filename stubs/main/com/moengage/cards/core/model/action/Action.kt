// Stand-in for MoEngage's card actions: a navigation to a screen (class name), a deep link or a
// rich landing page, with extras.
package com.moengage.cards.core.model.action

import com.moengage.cards.core.model.enums.ActionType
import com.moengage.cards.core.model.enums.NavigationType

abstract class Action(val type: ActionType)

class NavigationAction(
    val navigationType: NavigationType,
    val value: String,
    val extras: Map<String, Any> = emptyMap()
) : Action(ActionType.NAVIGATE) {
    override fun toString() = "NavigationAction(navigationType=$navigationType, value=$value, extras=$extras)"
}
