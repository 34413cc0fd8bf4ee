/*
 * Builds a rich push notification from a push payload. It checks that rich display is allowed,
 * parses the template JSON stored under "moeFeatures" and writes the template meta back into the
 * payload extras. It then hands the template to the collapsed and expanded builders, and falls
 * back to a big-text expanded view when only the collapsed view was built. For timer templates,
 * alarm ids go into the extras and alarms are scheduled before the views are built; the timer
 * itself starts only after at least one view exists. The returned PushNotification records which
 * views were built, and any throwable is logged and turned into a default result.
 */
package com.moengage.richnotification.internal.builder

import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils
import com.moengage.pushbase.internal.TemplateMetaSerializer
import com.moengage.pushbase.internal.model.PushMetaData
import com.moengage.pushbase.internal.model.PushNotification
import com.moengage.pushbase.internal.model.TemplateMeta
import com.moengage.richnotification.R
import com.moengage.richnotification.internal.RichNotificationHelper
import com.moengage.richnotification.internal.RichNotificationUtils
import com.moengage.richnotification.internal.RichPushEvaluator
import com.moengage.richnotification.internal.RichPushTemplateHelper
import com.moengage.richnotification.internal.models.TimerTemplate
import com.moengage.richnotification.internal.models.Template
import com.moengage.richnotification.internal.models.TimerMeta
import com.moengage.richnotification.internal.repository.RichPushRepository

internal class TemplateBuilder {

    /**
     * Prefix put on every log line from this class.
     */
    private val tag = "RichPush_5.1.0_TemplateBuilder"

    /**
     * Creates and displays a rich push template based on the push payload received.
     *
     * @param context Application context.
     * @param metaData Push payload received.
     * @param sdkInstance SDK instance for this call.
     * @return result describing which parts of the template were built.
     */
    fun buildTemplate(
        context: Context,
        metaData: PushMetaData,
        sdkInstance: SdkInstance
    ): PushNotification {
        try {
            sdkInstance.logger.log { "$tag buildTemplate() : Will attempt to build template." }
            // Returns before any parsing or payload change, so a payload that cannot show rich
            // content is left untouched.
            if (!RichNotificationUtils.canShowRichNotification(metaData.payload, sdkInstance)) {
                return PushNotification()
            }

            // parse the template json
            val template =
                metaData.payload.extras.getString("moeFeatures")
                    ?.let { RichPushRepository().parseTemplate(it) }
                    ?: return PushNotification() // template missing or could not be parsed
            sdkInstance.logger.log { "$tag buildTemplate() : Template: $template" }

            // Runs before the template meta is stored and before any view is built, so every later
            // step sees the template as this call leaves it.
            RichPushTemplateHelper.updateTemplate(template, metaData, sdkInstance)

            // store the template meta in the payload for later use
            metaData.payload.extras.putString(
                "moe_template_meta", TemplateMetaSerializer.serialize(
                    TemplateMeta(template.templateId, -1, -1)
                )
            )
            sdkInstance.logger.log { "$tag buildTemplate() : Updated payload: " }

            // Runs after the template meta entry was added, so that entry is part of the extras
            // passed here.
            ContextUtils.updateBundle(sdkInstance.logger, tag, metaData.payload.extras)

            // True only when the evaluator accepts the category and expanded types on this
            // device's SDK level and the template is also a TimerTemplate; the evaluator runs
            // first and is called for every template.
            val isTimerAvailable = RichPushEvaluator(sdkInstance.logger)
                .isTemplateSupported(
                    template.category?.type,
                    template.expandedTemplate?.type,
                    Build.VERSION.SDK_INT
                )
                    && template is TimerTemplate

            // Fetched for every template, not only timer ones, because the expiry check and both
            // builders all take it.
            val timerMeta = RichNotificationHelper.getTimerMeta(template)
            // if timer template and the timer has expired do not display any template
            if (!shouldBuildTemplate(template, sdkInstance, timerMeta)) {
                // An expired timer template explicitly asks for no notification, unlike the other
                // early exits, which return a default result.
                return PushNotification(shouldShowNotification = false)
            }

            // create alarms if timer templates
            setupTimerAlarms(isTimerAvailable, template, metaData, sdkInstance, timerMeta)

            // build template
            var isCollapsedTemplateDisplayed: Boolean =
                CollapsedTemplateBuilder(context, template, metaData, sdkInstance, timerMeta).build()
            // Both builders always run, collapsed first, and share the same timerMeta; each flag
            // says whether that view was built.
            var isExpandedTemplateDisplayed: Boolean =
                ExpandedTemplateBuilder(context, template, metaData, sdkInstance, timerMeta).build()

            // With neither view built, no intent is set and no timer is started.
            if (!isCollapsedTemplateDisplayed && !isExpandedTemplateDisplayed) {
                return PushNotification()
            }

            if (shouldAddBigText(
                    template,
                    isCollapsedTemplateDisplayed,
                    isExpandedTemplateDisplayed
                )
            ) {
                sdkInstance.logger.log { "$tag buildTemplate() : Will add big text to notification" }
                // The big-text result replaces the expanded flag; if it fails, the notification
                // still goes ahead on the collapsed view alone.
                isExpandedTemplateDisplayed =
                    buildBigTextStyleNotification(context, template, metaData, sdkInstance)
            }

            if (isExpandedTemplateDisplayed || isCollapsedTemplateDisplayed) {
                if (isTimerAvailable) {
                    // Progress properties are derived from the timer's duration and expiry only
                    // here, after the views were built, and stored on timerMeta before startTimer
                    // reads it.
                    timerMeta.progressProperties =
                        RichNotificationHelper.getProgressProperties(
                            timerMeta.timerProperties.duration,
                            timerMeta.timerProperties.expiry
                        )
                    RichNotificationHelper
                        .startTimer(context, template, metaData, sdkInstance, timerMeta)
                }

                // The intent is set last, after all views and any timer are in place.
                showNotification(context, template, metaData)
            }
            return PushNotification(
                isCollapsedTemplateDisplayed, isExpandedTemplateDisplayed
            )
        } catch (throwable: Throwable) {
            // Logged at level 1 with the throwable, then control falls through to the default
            // result.
            sdkInstance.logger.log(1, throwable) { "$tag buildTemplate() : " }
        }
        return PushNotification()
    }

    /**
     * Creates the notification intent for this template and payload and passes it to
     * setNotificationIntent.
     */
    fun showNotification(context: Context, template: Template, pushPayload: PushMetaData) {
        RichNotificationUtils.setNotificationIntent(
            context, pushPayload, RichNotificationUtils
                .createNotificationIntent(context, pushPayload, template)
        )
    }

    /**
     * Only a TimerTemplate whose timerEndTime equals -1 counts as expired; every other template
     * returns true.
     */
    fun shouldBuildTemplate(
        template: Template, sdkInstance: SdkInstance, timerMeta: TimerMeta
    ): Boolean {
        if (template is TimerTemplate && timerMeta.timerEndTime == -1L) {
            sdkInstance.logger.log { " shouldBuildTemplate() : template has expired $timerMeta." }
            return false
        }
        return true
    }

    /**
     * Mutates and returns the same timerMeta; when isTimerAvailable is false, nothing is written
     * and no alarm is scheduled.
     */
    fun setupTimerAlarms(
        isTimerAvailable: Boolean, template: Template,
        pushPayload: PushMetaData,
        sdkInstance: SdkInstance, timerMeta: TimerMeta
    ): TimerMeta {

        if (isTimerAvailable) {
            timerMeta.timerAlarmId = RichNotificationHelper.getTimerAlarmId(pushPayload)
            // Only the "timerWithProgressbar" category gets a progress alarm id; for other
            // categories, the putInt below stores whatever progressAlarmId timerMeta already held.
            if ("timerWithProgressbar" == template.category?.type) {
                timerMeta.progressAlarmId = RichNotificationHelper.getProgressAlarmId(pushPayload)
                sdkInstance.logger.log { "$tag buildTemplate() : progressAlarmId: ${timerMeta.progressAlarmId}" }
            }

            pushPayload.payload.extras.putInt(
                "timerAlarmId", timerMeta
                    .timerAlarmId
            )
            pushPayload.payload.extras.putInt(
                "progressAlarmId", timerMeta
                    .progressAlarmId
            )
            // Scheduling happens after both ids are in the extras.
            RichNotificationHelper.scheduleTimerAlarms(timerMeta, template, pushPayload, sdkInstance)
        }

        return timerMeta
    }

    /**
     * Example: collapsed true and expanded false gives true; true and true gives false; false and
     * false gives false. An "imageBanner" category always gives false.
     */
    fun shouldAddBigText(
        template: Template,
        isCollapsedTemplateBuilt: Boolean, isExpandedTemplateBuilt: Boolean
    ): Boolean {
        if ("imageBanner" == template.category?.type) return false
        return isCollapsedTemplateBuilt && !isExpandedTemplateBuilt
    }


    /**
     * Builds a fallback expanded view on the base layout and hands it to the payload's
     * notification. Returns true only if every step ran without throwing; any throwable is logged
     * and yields false.
     */
    fun buildBigTextStyleNotification(
        context: Context,
        template: Template,
        pushPayload: PushMetaData,
        sdkInstance: SdkInstance
    ): Boolean {
        try {
            sdkInstance.logger.log { "$tag buildBigTextStyleNotification() : Building big text notification. $template" }
            createRemoteViews(context, sdkInstance).let {
                val codec = ChatMessageCodec(sdkInstance)
                codec.setLayoutStyle(template.category?.layoutStyle, it, R.id.expandedRootView)
                // The line limit comes from getMaxLines, using the platform level and the
                // payload's collapsed config.
                it.setInt(
                    R.id.message,
                    "setMaxLines", getMaxLines(
                        RichNotificationUtils.isNougatOrAbove(),
                        pushPayload.payload.config.isCollapsed()
                    )
                )

                // On Nougat and above, the dismiss CTA is added only when the config is collapsed;
                // older platforms take the pre-Nougat setup, which also needs the context.
                if (RichNotificationUtils.isNougatOrAbove()) {
                    codec.setUpNougatView(it, R.id.expandedRootView, template, pushPayload)
                    if (pushPayload.payload.config.isCollapsed())
                        codec.addDismissCta(
                            it,
                            template.dismissCta
                        )
                } else {
                    codec.setUpPreNougatView(
                        context, it, template,
                        pushPayload
                    )
                }

                codec.setHeaderAssets(
                    it, template.assetColor,
                    RichNotificationUtils.getSmallIcon(context),
                    template.headerStyle
                )
                codec.setTitleAndMessage(it, template, pushPayload.payload)
                // The dismiss action is bound under the same collapsed condition as the dismiss
                // CTA above.
                if (pushPayload.payload.config.isCollapsed())
                    codec.setDismissCtaAction(it, context, pushPayload)

                // The click action is bound to the expanded root view, so a tap anywhere on the
                // view uses the template's click handling.
                codec.setClickAction(context, it, R.id.expandedRootView, template, pushPayload)

                pushPayload.notification.o(it)
            }

            return true
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$tag buildBigTextStyleNotification() :" }
        }
        return false
    }

    /**
     * Nougat and above always use the v24 layout; below that, getLayoutForTheme chooses between
     * the light and night base layouts.
     */
    fun createRemoteViews(context: Context, sdkInstance: SdkInstance): RemoteViews {
        return if (RichNotificationUtils.isNougatOrAbove()) {
            RemoteViews(context.packageName, R.layout.moe_rich_push_base_v24)
        } else {
            RemoteViews(
                context.packageName, RichNotificationUtils.getLayoutForTheme(
                    R.layout.moe_rich_push_base,
                    R.layout.moe_rich_push_base_night, sdkInstance
                )
            )
        }
    }

    /**
     * Example: before Nougat the limit is 13 whatever isCollapsed is; on Nougat or above it is 11
     * when not collapsed and 9 when collapsed.
     */
    fun getMaxLines(isNougatOrAbove: Boolean, isCollapsed: Boolean) =
        if (!isNougatOrAbove) 13 else if (!isCollapsed) 11 else 9

}
