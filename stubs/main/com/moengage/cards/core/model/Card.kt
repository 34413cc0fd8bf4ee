// Stand-in for MoEngage's card model as the cards UI reads it: a card of a category, its content
// (containers of widgets and actions) and its state (pinned, clicked, time, times shown).
package com.moengage.cards.core.model

import com.moengage.cards.core.model.action.Action
import com.moengage.cards.core.model.enums.WidgetType

class Card(
    val cardId: String,
    val category: String,
    val payload: Template,
    val meta: MetaData
) {
    override fun toString() = "Card(cardId=$cardId, category=$category, meta=$meta)"
}

class Template(val containers: List<Container>)

class Container(
    val id: Long,
    val widgets: List<Widget>,
    val actions: MutableList<Action>,
    val style: ContainerStyle? = null
)

class ContainerStyle(val backgroundColor: String?)

class Widget(
    val position: Int,
    val type: WidgetType,
    val text: String,
    val actions: MutableList<Action> = mutableListOf()
) {
    override fun toString() = "Widget(position=$position, type=$type, text=$text)"
}

/** timestamp is in seconds; properties.isClickable turns true once the card was clicked. */
class MetaData(
    val isPinned: Boolean,
    val timestamp: Long,
    val properties: Properties = Properties(),
    var showCount: Int = 0
) {
    override fun toString() = "MetaData(isPinned=$isPinned, timestamp=$timestamp, clicked=${properties.isClickable})"
}

class Properties(var isClickable: Boolean = false)

/** The cards of one category. */
class CardCategory(val category: String, val cards: List<Card>)

/** The outcome of a cards sync: whether it worked, what started it and whether the cards changed. */
class SyncResult(
    val isSuccess: Boolean,
    val eventType: com.moengage.cards.core.model.enums.CardEventType,
    val instanceMeta: com.moengage.core.internal.model.SdkInstance.InstanceMeta,
    val hasUpdates: Boolean
)
