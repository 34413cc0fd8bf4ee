/*
 * Reads rich-push template types out of a push payload and decides whether this device can show
 * them. The types come from the moeFeatures JSON string, under richPush.collapsed.type and
 * richPush.expanded.type. isRichPushSupported passes both types and the running API level to
 * isTemplateSupported, which checks them against SupportedTemplates and then against timer
 * support. The remaining helpers answer narrower questions about timers, default text and image
 * widgets.
 */
package com.moengage.richnotification.internal

import android.os.Build
import android.os.Bundle
import com.moengage.core.internal.logger.Logger
import com.moengage.pushbase.model.PushPayload
import com.moengage.richnotification.internal.models.Card
import com.moengage.richnotification.internal.models.DefaultText
import org.json.JSONObject

class RichPushEvaluator constructor(
    val logger: Logger
) {
    private val tag = "RichPush_5.1.0_Evaluator"

    /**
     * Returns null when moeFeatures or the collapsed block is absent. Malformed JSON, a missing
     * richPush object or a missing type throws inside the try, is logged, and also gives null.
     */
    fun getCollapsedType(payload: Bundle): String?{
        try {
            val richPushString = payload.getString("moeFeatures")
                ?: return null
            val moeFeatureJsonObject = JSONObject(richPushString)
            val richPush = moeFeatureJsonObject.getJSONObject("richPush")
            return if (richPush.has("collapsed")) {
                val collapsedType = richPush.getJSONObject("collapsed")
                collapsedType.getString("type")
            }else{
                null
            }
        }catch (e: Throwable){
            logger.log(1, e) {
                "$tag getCollapsedType() : "
            }
        }
        return null
    }

    /**
     * Same lookup as getCollapsedType but for the expanded block, with the same null results on
     * absent or malformed data.
     */
    fun getExpandedType(payload: Bundle): String?{
        try {
            val richPushString = payload.getString("moeFeatures")
                ?: return null
            val moeFeatureJsonObject = JSONObject(richPushString)
            val richPush = moeFeatureJsonObject.getJSONObject("richPush")
            return if (richPush.has("expanded")) {
                val expandedType = richPush.getJSONObject("expanded")
                expandedType.getString("type")
            }else{
                null
            }
        }catch (e: Throwable){
            logger.log(1, e) {
                "$tag getExpandedType() : "
            }
        }
        return null
    }

    fun hasValidDefaultText(defaultText: DefaultText): Boolean {
        // Both title and message must be non-blank; whitespace-only text counts as blank.
        return !(defaultText.message.isBlank() || defaultText.title.isBlank())
    }

    fun isRichPushSupported(payload: PushPayload): Boolean{
        val collapsed = getCollapsedType(payload.payload)
        val expanded = getExpandedType(payload.payload)


        return isTemplateSupported(collapsed, expanded, Build.VERSION.SDK_INT)
    }

    /**
     * The checks run in order and the first failure wins. For example, collapsed null with
     * expanded blank fails the first check, and collapsed blank with an expanded type missing from
     * the expanded list fails the third. A timer type that passes the list checks can still fail
     * on the API level.
     */
    fun isTemplateSupported(collapsedType: String?, expandedType: String?, sdkVersion: Int): Boolean {
        //Neither collapsed nor expanded has a template to display
        if((collapsedType == null || collapsedType.isBlank()) && (expandedType == null || expandedType.isBlank())){
            return false
        }

        //Invalid Collapsed Template
        if ((expandedType == null || expandedType.isBlank()) && !SupportedTemplates.getCollapsedTemplates().contains(collapsedType)){
            return false
        }

        //Invalid Expanded Template
        if ((collapsedType == null || collapsedType.isBlank()) && !SupportedTemplates.getExpandedTemplates().contains(expandedType)){
            return false
        }

        //Invalid both Templates
        if ((!SupportedTemplates.getCollapsedTemplates().contains(collapsedType) && !SupportedTemplates.getExpandedTemplates().contains(expandedType))){
            return false
        }

        if (!isTimerSupported(collapsedType, expandedType, sdkVersion)) {
            return false
        }

        return true
    }

    fun isTimerSupported(collapsedType: String?, expandedType: String?, sdkVersion: Int): Boolean {
        //Check for timer support if used with lower sdk version
        val hasTimerOrPB = ("timer" == collapsedType) ||
                ("timer" == expandedType) ||
                ("timerWithProgressbar" == collapsedType) ||
                ("timerWithProgressbar" == expandedType)

        // Timer templates need API 24 (Nougat) or later. For example, expanded "timer" on API 23
        // gives false, while any pair without a timer type gives true on every version.
        return !hasTimerOrPB || sdkVersion >= Build.VERSION_CODES.N
    }

    // Function to check if collapsed or expanded type contains timer
    fun hasTimer(collapsedType: String?, expandedType: String?): Boolean {
        // Unlike isTimerSupported, this needs both types to be non-null, so collapsed null with
        // expanded "timer" returns false here.
        return collapsedType != null && expandedType != null &&
                (collapsedType == "timer" || expandedType == "timer" ||
                        collapsedType == "timerWithProgressbar" || expandedType == "timerWithProgressbar")
    }

    // Function to check if collapsed or expanded type contains progress bar timer
    fun hasProgressBarTimer(collapsedType: String?, expandedType: String?): Boolean {
        return collapsedType != null && expandedType != null &&
                (collapsedType == "timerWithProgressbar" ||
                        expandedType == "timerWithProgressbar")
    }

    fun hasImageWidget(card: Card): Boolean {
        for (key in card.widgets) {
            // Only a widget with id 0 whose type is exactly "image" counts; image widgets with any
            // other id are ignored.
            if (key.id == 0 && "image" == key.type) {
                return true
            }
        }
        return false
    }
}
