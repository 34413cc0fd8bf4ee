/*
 * Carries out the actions attached to a clicked card. performActions first reports the click, then
 * hands each action to performAction, which only forwards NAVIGATE actions to navigate. navigate
 * checks the action and lets the app's click listener claim it. Otherwise it builds an Intent for
 * a screen, deep link or rich landing page and starts it from the caller activity.
 */
package com.moengage.cards.ui.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.moe.pushlibrary.activities.MoEActivity
import com.moengage.cards.core.CardHelper
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.action.Action
import com.moengage.cards.core.model.action.NavigationAction
import com.moengage.cards.core.model.enums.ActionType
import com.moengage.cards.core.model.enums.NavigationType
import com.moengage.cards.ui.model.ClickData
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ContextUtils

/**
 * One handler works for one SdkInstance: its logger, account meta and click listener all come from
 * that instance.
 */
internal class CardActionHandler(private val sdkInstance: SdkInstance) {
    private val tag = "CardsUI_2.2.0_ActionHandler"


    /**
     * This method is responsible for navigation when user clicks on Navigate Action.
     *
     * @param context - caller activity instance
     * @param action  - action instance
     */
    @Throws(ClassNotFoundException::class)
    private fun navigate(
        context: Activity,
        action: Action,
        card: Card
    ) {
        // Actions of type NAVIGATE that are not NavigationAction objects are logged and skipped.
        if (action !is NavigationAction) {
            sdkInstance.logger.log { "$tag navigationAction() : Action is not of type navigation. Aborting." }
            return
        }
        sdkInstance.logger.log { "$tag navigationAction() : Navigation $action" }
        // An empty value stops before the click listener is asked, so the app is never told about
        // such actions.
        if (action.value.isEmpty()) {
            sdkInstance.logger.log(1) { "$tag navigationAction() : url cannot be empty. Aborting" }
            return
        }
        val clickData = ClickData(ContextUtils.getAccountMeta(sdkInstance), card, action)
        val clickListener = CardRepositoryProvider.getCardCache(sdkInstance).getClickListener()
        // Only an explicit true from the listener counts as handled; a missing listener or a false
        // result falls through to the SDK's own navigation.
        if (clickListener?.invoke(clickData) == true) {
            sdkInstance.logger.log { "$tag navigationAction() : Navigation handled by the app." }
            return
        }
        // Navigation types not listed below give a null intent, so nothing is started.
        val intent = when (action.navigationType) {
            NavigationType.SCREENNAME -> {
                // The value must be a fully qualified class name; if it cannot be loaded,
                // ClassNotFoundException propagates up to performActions, where it is logged.
                val screenNameIntent =
                    Intent(context, Class.forName(action.value))
                val bundle = Bundle()
                // Every extra is stored as a String via toString(), whatever its original type.
                for ((key, value) in action.extras) {
                    bundle.putString(key, value.toString())
                }
                // Extras are attached only when there is at least one.
                if (!bundle.isEmpty) {
                    screenNameIntent.putExtras(bundle)
                }
                screenNameIntent
            }

            NavigationType.DEEPLINK -> Intent(Intent.ACTION_VIEW, ContextUtils.buildDeepLinkUri(action.value, action.extras))
            NavigationType.RICHLANDING -> {
                val applicationContext = context.applicationContext
                // Rich landing pages open in MoEActivity, with the URL under "gcm_webUrl", only
                // when WebView is enabled; otherwise nothing is launched.
                if (ContextUtils.isWebViewEnabled(applicationContext)) {
                    val webViewIntent = Intent(context, MoEActivity::class.java)
                    webViewIntent.putExtra("gcm_webUrl", buildUri(action).toString())
                    webViewIntent
                } else {
                    sdkInstance.logger.log { "$tag navigationAction() : WebView disabled." }
                    null
                }
            }

            else -> null
        }
        intent?.let { context.startActivity(it) }

    }

    /**
     * Appends each extra as a query parameter. For example, a value with no query and extras a to
     * 1 gains "?a=1".
     */
    private fun buildUri(action: NavigationAction): Uri {
        val uri = Uri.parse(action.value)
        if (action.extras.isNullOrEmpty()) return uri
        val uriBuilder = uri.buildUpon()
        for ((key, value) in action.extras) {
            uriBuilder.appendQueryParameter(key, value.toString())
        }
        return uriBuilder.build()
    }

    /**
     * performs the requested action. This is responsible for navigational events based on the
     * type of action
     *
     * @param context - calling activity
     * @param action  - action instance
     */
    @Throws(ClassNotFoundException::class)
    fun performAction(
        context: Activity,
        action: Action,
        card: Card
    ) {
        // Only NAVIGATE does anything; every other action type is ignored.
        when (action.type) {
            ActionType.NAVIGATE -> navigate(
                context,
                action,
                card
            )

            else -> {

            }
        }
    }

    /**
     * For a clicked card
     * @param context
     * @param actionList
     * @param card
     */
    fun performActions(
        context: Activity,
        actionList: MutableList<Action>,
        card: Card,
        position: Int = -1
    ){
        // The card is marked clicked first, then the actions run in list order. Any exception stops
        // the remaining actions and is only logged.
        try {
            CardHelper.onCardClicked(context, card)
            for (action in actionList) {
                performAction(context, action, card)
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag onActionPerformed() : " }
        }
    }
}
