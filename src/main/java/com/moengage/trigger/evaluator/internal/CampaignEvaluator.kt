/*
 * Decides whether a trigger-based campaign has completed. evaluateCampaign first rejects expired
 * campaigns, then campaigns whose secondary path timed out, and only then asks
 * ChatMessageCodec.matches to check the trigger point against the campaign's path tree.
 * evaluateEnrichedEvent is a separate check of one event against a name and an optional attribute
 * filter. hasSecondaryPathExpired is also the second step of evaluateCampaign. The class holds no
 * state beyond the SDK instance used for logging.
 */
package com.moengage.trigger.evaluator.internal

import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.core.internal.utils.isEmpty
import com.moengage.evaluator.AttributeEvaluator
import com.moengage.trigger.evaluator.internal.models.CampaignPathInfo
import com.moengage.trigger.evaluator.internal.models.EnrichedEvent
import com.moengage.trigger.evaluator.internal.models.EvaluationResult
import com.moengage.trigger.evaluator.internal.models.TriggerPoint
import org.json.JSONObject

internal class CampaignEvaluator(
    private val sdkInstance: SdkInstance
) {

    private val tag = "TriggerEvaluator_1.2.0_Evaluator"

    /**
     * The checks run in a fixed order, so a campaign that is both expired and past its secondary
     * window reports CAMPAIGN_EXPIRED.
     */
    fun evaluateCampaign(triggerPoint: TriggerPoint, campaignPathInfo: CampaignPathInfo): EvaluationResult {
        sdkInstance.logger.log { "$tag evaluateCampaign() : triggerPoint = $triggerPoint, pathInfo = $campaignPathInfo" }

        // An expiry equal to the current millis already counts as expired.
        if (campaignPathInfo.expiry <= currentMillis()) {
            sdkInstance.logger.log { "$tag evaluateCampaign(): campaign expired" }
            return EvaluationResult.CAMPAIGN_EXPIRED
        }

        if (hasSecondaryPathExpired(campaignPathInfo)) {
            sdkInstance.logger.log { "$tag evaluateCampaign(): secondary path expired" }
            return EvaluationResult.SECONDARY_PATH_EXPIRED
        }

        val messageStatus = ChatMessageCodec(sdkInstance).matches(triggerPoint, campaignPathInfo.paths)

        return if (messageStatus) {
            sdkInstance.logger.log { "$tag evaluateCampaign(): campaign evaluated with success" }
            EvaluationResult.SUCCESS
        } else {
            sdkInstance.logger.log { "$tag evaluateCampaign(): campaign path not completed" }
            EvaluationResult.PATH_NOT_COMPLETED
        }
    }

    /**
     * Evaluates whether [event] matches [eventNameToBeMatch] and [eventAttributeToBeMatch]
     *
     * @return <code>true</code> if matches
     */
    fun evaluateEnrichedEvent(
        event: EnrichedEvent,
        eventNameToBeMatch: String,
        eventAttributeToBeMatch: JSONObject?
    ): Boolean {
        return try {
            sdkInstance.logger.log {
                "$tag evaluateEnrichedEvent() : event = $event, eventNameToBeMatch = $eventNameToBeMatch, " +
                    "eventAttributeToBeMatch = $eventAttributeToBeMatch"
            }

            // The name must match exactly. When isEmpty reports the attribute filter empty, the
            // name alone decides; otherwise AttributeEvaluator compares the filter with the event
            // attributes.
            val eventMatches = event.name == eventNameToBeMatch &&
                (isEmpty(eventAttributeToBeMatch) || AttributeEvaluator(eventAttributeToBeMatch, event.attributes).evaluate())

            sdkInstance.logger.log { "$tag evaluateEnrichedEvent() : $eventMatches" }

            eventMatches
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "$tag evaluateEnrichedEvent() : "
            }
            false
        }
    }

    /**
     * Check whether secondary path has expired
     */
    fun hasSecondaryPathExpired(campaignPathInfo: CampaignPathInfo): Boolean {
        sdkInstance.logger.log { "$tag hasCampaignSecondaryPathExpired() :" }
        // both times must be set; 60000 ms are added on top before comparing with the current time
        val hasExpired = campaignPathInfo.primaryEventTime != -1L && campaignPathInfo.secondaryEventTime != -1L &&
            (campaignPathInfo.primaryEventTime + campaignPathInfo.secondaryEventTime + 60000 < currentMillis())
        sdkInstance.logger.log { "$tag hasCampaignSecondaryPathExpired() : $hasExpired" }
        return hasExpired
    }
}
