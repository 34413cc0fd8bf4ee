/*
 * Bridges the Flutter channel "feature_zendesk_support" to SupportActions. Incoming calls are
 * matched by name through findMethod and dispatched; argument values go to initialize, and other
 * calls open the help center. The plugin keeps the shared state that SupportActions reads and
 * writes: a weak activity reference tracked across activity attach and detach callbacks, and an
 * initialized flag.
 */
package com.da.mobile.feature_zendesk_support

import android.app.Activity
import com.da.mobile.feature_zendesk_support.method.SupportMethod
import com.da.mobile.feature_zendesk_support.method.findMethod
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.lang.ref.WeakReference

class ZendeskSupportPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    lateinit var channel: MethodChannel

    /**
     * Weak so the plugin does not keep a destroyed activity alive; null between detach and the
     * next attach.
     */
    var activityRef: WeakReference<Activity>? = null

    var initialized = false

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {

        this.activityRef = WeakReference(binding.activity)

    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {

        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "feature_zendesk_support")
        channel.setMethodCallHandler(this)

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        channel.setMethodCallHandler(null)

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        val args = call.arguments

        // Created fresh on each call, so any lasting state must live on the plugin, not in
        // SupportActions.
        val actions = SupportActions(this, channel)

        when (call.method.findMethod()) {

            SupportMethod.Initialize -> {

                // Missing arguments become empty strings rather than failing the call.
                val appId = call.argument<String>("appId") ?: ""
                val clientId = call.argument<String>("clientId") ?: ""
                val urlString = call.argument<String>("urlString") ?: ""

                val name = call.argument<String>("name") ?: ""
                val email = call.argument<String>("email") ?: ""

                actions.initialize(urlString, appId, clientId, name, email)

                // Replies with the incoming arguments even when initialize did nothing for lack of
                // an activity; the real completion signal is the separate InitializeSuccess event.
                result.success(args)

            }

            SupportMethod.ShowHelpCenter -> {

                actions.showHelpCenter()

                result.success(args)

            }

            // Any name that findMethod does not recognise falls through to here.
            SupportMethod.UnknownMethod -> result.notImplemented()

        }

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

        this.activityRef = WeakReference(binding.activity)

    }

    override fun onDetachedFromActivity() {

        // Cleared so later calls skip their activity work instead of using a stale activity.
        this.activityRef = null

    }

    override fun onDetachedFromActivityForConfigChanges() {

        this.activityRef = null

    }

}
