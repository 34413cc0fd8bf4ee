/*
 * Sets up the Zendesk SDK with an anonymous identity and opens the help center screen, both only
 * while the plugin still holds a live activity. After a successful setup it marks the plugin
 * initialized and notifies the Flutter side through the channel.
 */
package com.da.mobile.feature_zendesk_support

import com.da.mobile.feature_zendesk_support.method.SupportEvent
import io.flutter.plugin.common.MethodChannel
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk
import zendesk.support.Support
import zendesk.support.guide.HelpCenterActivity

class SupportActions(

    val plugin: ZendeskSupportPlugin,

    val channel: MethodChannel

    ) {

    fun initialize(urlString: String, appId: String, clientId: String, name: String, email: String) {

        // With no attached activity the whole block is skipped, so no setup happens and no
        // InitializeSuccess event is sent.
        plugin.activityRef?.get()?.let { activity ->

            val identity: Identity = AnonymousIdentity.Builder()
                .withNameIdentifier(name)
                .withEmailIdentifier(email)
                .build()

            Zendesk.INSTANCE.apply {

                init(activity, urlString, appId, clientId)
                setIdentity(identity)

            }

            // Support is given the Zendesk instance configured just above, so this must follow the
            // init and setIdentity calls.
            Support.INSTANCE.init(Zendesk.INSTANCE)

            // Set only on this path, so the flag stays false when the activity was missing.
            plugin.initialized = true

            channel.invokeMethod(SupportEvent.InitializeSuccess.methodName, null)

        }

    }

    fun showHelpCenter() {

        plugin.activityRef?.get()?.let { activity ->

            HelpCenterActivity.builder().show(activity)

        }

    }

}
