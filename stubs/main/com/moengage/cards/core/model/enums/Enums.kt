// Stand-in for MoEngage's card enums.
package com.moengage.cards.core.model.enums

enum class ActionType { NAVIGATE }

enum class NavigationType { SCREENNAME, DEEPLINK, RICHLANDING }

enum class WidgetType { IMAGE, TEXT, BUTTON }

enum class CardEventType { INBOX_OPEN, PULL_TO_REFRESH }
