/*
 * Serializes in-app campaign metadata and test-in-app session data into org.json objects.
 * campaignMetaToJson nests the display, delivery, frequency-capping and show-rule converters into
 * one object. The test-in-app functions nest events, each carrying its current screen state, into
 * a batch. Most converters go through JsonBuilder, while campaignMetaToJson builds a JSONObject
 * directly so it can overwrite keys and add some only when present.
 */
package com.moengage.inapp.internal

import com.moengage.core.internal.utils.JsonBuilder
import com.moengage.core.internal.utils.formatTimestamp
import com.moengage.core.internal.utils.toJsonArray
import com.moengage.inapp.internal.model.meta.CampaignMeta
import com.moengage.inapp.internal.model.meta.DeliveryControl
import com.moengage.inapp.internal.model.meta.DisplayControl
import com.moengage.inapp.internal.model.meta.FrequencyCapping
import com.moengage.inapp.internal.model.meta.ShowRules
import com.moengage.inapp.internal.model.testinapp.TestInAppBatch
import com.moengage.inapp.internal.model.testinapp.TestInAppEvent
import com.moengage.inapp.internal.model.testinapp.TestInAppMeta
import com.moengage.inapp.internal.model.testinapp.TestInAppState
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

internal fun campaignMetaToJson(meta: CampaignMeta): JSONObject {
    // org.json's put with a null value removes the key, so a null trigger or campaign context
    // leaves that key absent rather than null.
    val builder = JSONObject()
        .put("campaign_id", meta.campaignId)
        .put("campaign_name", meta.campaignName)
        .put("expiry_time", formatTimestamp(meta.expiryTime))
        .put("updated_time", formatTimestamp(meta.lastUpdatedTime))
        .put("display", displayControlToJson(meta.displayControl))
        .put("template_type", meta.templateType)
        .put("delivery", deliveryControlToJson(meta.deliveryControl))
        .put("trigger", meta.trigger)
        .put("campaign_context", meta.campaignContext)
        .put("campaign_sub_type", meta.campaignSubType.toString().toLowerCase(Locale.getDefault()))

    meta.campaignContext?.let {
        // A non-null context overwrites the earlier entry with its payload, so the stored value is
        // the payload and not the context object.
        builder.put("campaign_context", it.payload)
    }

    meta.inAppType?.let {
        // inapp_type keeps the enum's toString unchanged, while position below is lowercased; both
        // are skipped when null.
        builder.put("inapp_type", it.toString())
    }

    // Orientations are always written, unlike the optional keys around them.
    builder.put("orientations", toJsonArray(meta.supportedOrientations))

    meta.position?.let {
        builder.put("position", it.toString().toLowerCase(Locale.getDefault()))
    }

    builder.put("is_test_campaign", meta.isTestCampaign)

    return builder
}

internal fun displayControlToJson(displayControl: DisplayControl): JSONObject {
    return JsonBuilder()
        .putJsonObject("rules", showRulesToJson(displayControl.rules))
        .putLong("delay", displayControl.delay)
        .build()
}

internal fun deliveryControlToJson(deliveryControl: DeliveryControl): JSONObject {
    return JsonBuilder()
        .putLong("priority", deliveryControl.priority)
        .putJsonObject(
            "fc_meta",
            frequencyCappingToJson(deliveryControl.frequencyCapping)
        )
        .build()
}

internal fun frequencyCappingToJson(frequencyCapping: FrequencyCapping): JSONObject {
    return JsonBuilder()
        .putBoolean(
            "ignore_global_delay",
            frequencyCapping.ignoreGlobalDelay
        )
        .putLong("count", frequencyCapping.count)
        .putLong("delay", frequencyCapping.delay)
        .build()
}

internal fun showRulesToJson(rules: ShowRules): JSONObject {
    val builder = JsonBuilder()

    // A null or blank screen name is skipped, so the key is absent rather than empty.
    if (!rules.screenName.isNullOrBlank()) {
        builder.putString("screen_name", rules.screenName)
    }

    val contexts = rules.contexts
    // Contexts are copied one element at a time and written only when non-empty, so a null or
    // empty collection leaves no contexts key.
    if (contexts != null && contexts.isNotEmpty()) {
        val jsonArray = JSONArray()
        for (element in contexts) {
            jsonArray.put(element)
        }
        builder.putJsonArray("contexts", jsonArray)
    }

    return builder.build()
}

/**
 * Writes the id under campaignId, whereas testInAppMetaToJson writes the same id under test_cid,
 * so the two shapes are not interchangeable.
 */
internal fun testCampaignToJson(meta: TestInAppMeta): JSONObject {
    return JsonBuilder()
        .putString("campaignId", meta.campaignId)
        .putJsonObject("moe_cid_attr", meta.campaignAttributes)
        .putString("test_inapp_version", meta.testInAppVersion)
        .putLong("session_start_time", meta.sessionStartTime)
        .build()
}

internal fun eventsToJsonArray(events: List<TestInAppEvent>): JSONArray {
    val jsonArray = JSONArray()

    for (event in events) {
        jsonArray.put(testInAppEventToJson(event))
    }

    return jsonArray
}

internal fun testInAppEventToJson(testInAppEvent: TestInAppEvent): JSONObject {
    return JsonBuilder()
        .putString("name", testInAppEvent.name)
        .putJsonObject("currentState", currentStateToJson(testInAppEvent.currentState))
        .putString("timestamp", testInAppEvent.timestamp)
        .putJsonObject("attributes", testInAppEvent.attributes)
        .build()
}

internal fun testInAppMetaToJson(testInAppMeta: TestInAppMeta): JSONObject {
    return JsonBuilder()
        .putString("test_cid", testInAppMeta.campaignId)
        .putString("test_inapp_version", testInAppMeta.testInAppVersion)
        .build()
}

internal fun currentStateToJson(currentState: TestInAppState): JSONObject {
    return JsonBuilder()
        .putString("screenName", currentState.screenName)
        .putJsonArray("context", toJsonArray(currentState.contexts))
        .build()
}

internal fun batchToJson(testInAppBatch: TestInAppBatch): JSONObject {
    return JsonBuilder()
        .putString("campaignId", testInAppBatch.campaignId)
        .putJsonObject("moe_cid_attr", testInAppBatch.campaignAttributes)
        .putJsonArray("events", eventsToJsonArray(testInAppBatch.events))
        .build()
}
