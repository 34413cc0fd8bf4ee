// Stand-in for MoEngage's in-app engine and for the campaigns MoEngage's server sends: an event the
// app tracks (as MoEngage's event tracking hands it on) shows, once a session, each image nudge
// campaign whose trigger matches it (the event's name, and the trigger's attributes among the
// event's), in the activity in front. Nothing in the app publishes campaigns (the server is not
// reachable here), so none shows unless a test publishes some.
package com.moengage.inapp.internal

import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.moengage.core.internal.SdkInstanceProvider
import com.moengage.core.internal.global.TaskExecutor
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils
import com.moengage.inapp.MoEInAppHelper
import com.moengage.inapp.internal.engine.EngineHelper
import com.moengage.inapp.internal.engine.LayoutUtils
import com.moengage.inapp.internal.engine.nudges.ImageNudgeBuilder
import com.moengage.inapp.internal.model.InAppPayload
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.enums.Orientation
import com.moengage.inapp.internal.model.style.ContainerStyle

object InAppEngine {
    class Campaign(
        val payload: InAppPayload,
        val triggerEvent: String,
        val triggerAttributes: Map<String, Any>,
        val imageUrl: String
    )

    private val campaigns = HashMap<String, List<Campaign>>()
    private val shown = HashSet<String>()

    @Synchronized
    fun publish(appId: String, list: List<Campaign>) {
        campaigns[appId] = ArrayList(list)
        shown.clear()
    }

    /** The campaigns the event triggers (each shows once a session). */
    @Synchronized
    fun trackEvent(eventName: String, attributes: Map<String, Any>): List<Campaign> {
        val sdkInstance = SdkInstanceProvider.getDefaultInstance() ?: return emptyList()
        val activity = MoEInAppHelper.getInstance().currentActivity ?: return emptyList()
        val matched = (campaigns[sdkInstance.instanceMeta.appId] ?: emptyList()).filter { campaign ->
            campaign.triggerEvent == eventName && campaign.payload.campaignId !in shown &&
                campaign.triggerAttributes.all { (key, value) -> attributes[key]?.toString() == value.toString() }
        }
        for (campaign in matched) {
            shown.add(campaign.payload.campaignId)
            TaskExecutor.getExecutor().execute {
                val bitmap = ContextUtils.downloadImageBitmap(campaign.imageUrl)
                if (bitmap == null) {
                    sdkInstance.logger.log(1) { "InAppEngine: image of ${campaign.payload.campaignId} not loaded" }
                } else {
                    TaskExecutor.getMainHandler().post { show(activity, sdkInstance, campaign, bitmap) }
                }
            }
        }
        return matched
    }

    private fun show(activity: Activity, sdkInstance: SdkInstance, campaign: Campaign, bitmap: Bitmap) {
        if (activity.isFinishing) return
        try {
            val metrics = activity.resources.displayMetrics
            val screen = Dimensions(metrics.widthPixels, metrics.heightPixels)
            val payload = campaign.payload
            val style = payload.primaryContainer!!.style as ContainerStyle
            val size = EngineHelper.calculateDimension(screen, style)
            val imageView = ImageView(activity).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageBitmap(bitmap)
                layoutParams = FrameLayout.LayoutParams(size.width, size.width * bitmap.height / bitmap.width)
            }
            val container = RelativeLayout(activity).apply { tag = payload.campaignId }
            val builder = ImageNudgeBuilder(activity, sdkInstance, ViewCreationMeta(screen, 0, 0), payload, metrics.density, imageView)
            container.addView(builder.createView(Orientation.VERTICAL, container, Dimensions(0, 0)))
            val params = FrameLayout.LayoutParams(size.width, ViewGroup.LayoutParams.WRAP_CONTENT)
            LayoutUtils.applyPosition(sdkInstance, params, payload.position)
            val margins = builder.transformMarginForPosition(style.margin, payload.position)
            params.setMargins(margins.left, margins.top, margins.right, margins.bottom)
            activity.findViewById<ViewGroup>(android.R.id.content).addView(container, params)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "InAppEngine show() : " }
        }
    }
}
