/*
 * Turns a card template JSON object into a CardTemplate by walking its containers, then each
 * container's widgets, then the actions on containers and widgets. Type strings for templates,
 * widgets, actions and navigation are upper-cased with Locale.ROOT and matched by enum name, so an
 * unknown value throws. Every step below parse throws rather than returning null, and parse's
 * single catch turns any such failure into null. parseAction is the one step with its own catch.
 */
package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.model.CardContainer
import com.moengage.cards.core.model.CardTemplate
import com.moengage.cards.core.model.Widget
import com.moengage.cards.core.model.action.CardAction
import com.moengage.cards.core.model.action.NavigateAction
import com.moengage.cards.core.model.enums.ActionType
import com.moengage.cards.core.model.enums.NavigationType
import com.moengage.cards.core.model.enums.TemplateType
import com.moengage.cards.core.model.enums.WidgetType
import com.moengage.cards.core.model.styles.ButtonStyle
import com.moengage.cards.core.model.styles.CardStyle
import com.moengage.cards.core.model.styles.ImageStyle
import com.moengage.cards.core.model.styles.TextStyle
import com.moengage.cards.core.model.styles.WidgetStyle
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * parse returns null if any required field, or any container or widget, fails to parse. Only
 * individual actions fail softly and are dropped.
 */
internal class CardTemplateParser(private val templateJson: JSONObject, private val logger: Logger) {

    private val tag = "CardsCore_2.1.0_TemplateParser"

    fun parse(): CardTemplate? {
        return try {
            // valueOf throws IllegalArgumentException for a name with no matching constant, and
            // getString throws JSONException when the key is missing; both reach the catch below.
            val type = TemplateType.valueOf(templateJson.getString("type").uppercase(Locale.ROOT))
            val containersArray = templateJson.getJSONArray("containers")
            val containers = parseContainers(containersArray)
            // kvPairs is optional; toMap copies the converted map into a new read-only map for the
            // template.
            val extras = JsonUtils.jsonToMap(templateJson.optJSONObject("kvPairs")).toMap()

            CardTemplate(
                type = type,
                containers = containers,
                meta = extras
            )
        } catch (e: Exception) {
            logger.log(1, e) { "$tag parse() : " }
            null
        }
    }

    /**
     * Keeps the array's order. The first container that fails to parse throws out of this loop and
     * fails the whole template.
     */
    private fun parseContainers(jsonArray: JSONArray): List<CardContainer> {
        val containers = mutableListOf<CardContainer>()

        for (i in 0 until jsonArray.length()) {
            val containerJson = jsonArray.getJSONObject(i)
            val container = parseContainer(containerJson)
            containers.add(container)
        }

        return containers
    }

    private fun parseContainer(containerJson: JSONObject): CardContainer {
        // id, type and widgets are required and throw when missing, while style and actions are
        // optional. type is kept as a raw string, not matched to an enum.
        val id = containerJson.getLong("id")
        val containerType = containerJson.getString("type")
        val containerStyle = parseStyle(containerJson.optJSONObject("style"))
        val widgetsArray = containerJson.getJSONArray("widgets")
        val widgets = parseWidgets(widgetsArray)
        val actionsArray = containerJson.optJSONArray("actions")
        val actions = parseActions(actionsArray)

        return CardContainer(
            id = id,
            type = containerType,
            style = containerStyle,
            widgets = widgets,
            actions = actions
        )
    }

    /**
     * Only bgColor is read, defaulting to an empty string. An absent style object gives null
     * rather than an empty style.
     */
    private fun parseStyle(styleJson: JSONObject?): CardStyle? {
        if (styleJson == null) {
            return null
        }

        val bgColor = styleJson.optString("bgColor", "")

        return CardStyle(
            bgColor = bgColor
        )
    }

    private fun parseWidgets(jsonArray: JSONArray): List<Widget> {
        val widgets = mutableListOf<Widget>()

        for (i in 0 until jsonArray.length()) {
            val widgetJson = jsonArray.getJSONObject(i)
            val widget = parseWidget(widgetJson)
            widgets.add(widget)
        }

        return widgets
    }

    private fun parseWidget(widgetJson: JSONObject): Widget {
        val type = WidgetType.valueOf(widgetJson.getString("type").uppercase(Locale.ROOT))
        // getInt throws if id is missing or cannot be read as an int, which fails the whole
        // template.
        val id = widgetJson.getInt("id")
        val content = widgetJson.getString("content")
        val style = parseWidgetStyle(widgetJson.optJSONObject("style"), type)
        val actionsArray = widgetJson.optJSONArray("actions")
        val actions = parseActions(actionsArray)

        return Widget(
            type = type,
            id = id,
            content = content,
            style = style,
            actions = actions
        )
    }

    /**
     * The when is an expression over WidgetType, so adding a widget type stops compilation until a
     * style branch is added. fontSize falls back to -1 and bgColor to an empty string when absent.
     */
    private fun parseWidgetStyle(styleJson: JSONObject?, widgetType: WidgetType): WidgetStyle? {
        if (styleJson == null) {
            return null
        }

        return when (widgetType) {
            WidgetType.TEXT -> {
                val bgColor = styleJson.optString("bgColor", "")
                val fontSize = styleJson.optInt("fontSize", -1)

                TextStyle(
                    fontSize = fontSize,
                    bgColor = bgColor
                )
            }

            WidgetType.IMAGE -> {
                val bgColor = styleJson.optString("bgColor", "")
                ImageStyle(
                    bgColor = bgColor
                )
            }

            WidgetType.BUTTON -> {
                val bgColor = styleJson.optString("bgColor", "")
                val fontSize = styleJson.optInt("fontSize", -1)

                ButtonStyle(
                    fontSize = fontSize,
                    bgColor = bgColor
                )
            }
        }
    }

    /**
     * A missing array gives an empty list. Actions that fail in parseAction are left out, so the
     * list can be shorter than the array and holds no nulls despite its element type.
     */
    private fun parseActions(jsonArray: JSONArray?): List<CardAction?> {
        if (jsonArray == null) {
            return emptyList()
        }
        val actions = mutableListOf<CardAction?>()

        for (i in 0 until jsonArray.length()) {
            // getJSONObject is outside parseAction's catch, so a non-object entry throws here and
            // fails the whole template.
            val actionJson = jsonArray.getJSONObject(i)
            val action = parseAction(actionJson)
            if (action != null) {
                actions.add(action)
            }
        }

        return actions
    }

    private fun parseAction(actionJson: JSONObject): CardAction? {
        return try {
            // The action type comes from the name key, while the navigation type below comes from
            // the type key.
            val actionType = ActionType.valueOf(actionJson.getString("name").uppercase(Locale.ROOT))
            // As with widget styles, this when is an expression and must cover every ActionType.
            when (actionType) {
                ActionType.NAVIGATE -> {
                    val value = actionJson.getString("value")
                    val navigationType = NavigationType.valueOf(
                        actionJson.getString("type").uppercase(
                            Locale.ROOT
                        )
                    )
                    val actionExtras = JsonUtils.jsonToMap(actionJson.optJSONObject("kvPairs")).toMap()

                    NavigateAction(
                        type = actionType,
                        value = value,
                        navigationType = navigationType,
                        kvPairs = actionExtras
                    )
                }
            }
        } catch (e: Exception) {
            logger.log(1, e) { "$tag actionFromJson() : " }
            null
        }
    }
}
