/*
 * Registers the two channel APIs with Flutter and keeps them in step with the plugin's lifecycle.
 * onAttachedToEngine stores the application context and messenger that later registrations read,
 * so it has to run before onAttachedToActivity. The activity callbacks then install the PGWApi and
 * PGWHelperApi handlers, and the detach callbacks remove them.
 */
package com.garrovo.pgw.sdk.flutter.core

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class PGWSDKPlugin : FlutterPlugin, ActivityAware {
    private lateinit var context: Context
    private lateinit var binaryMessenger: BinaryMessenger
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // PGWApi gets the application context and PGWHelperApi gets the activity. Both are rebuilt
        // on every attach, which replaces the earlier handlers.
        PGWApi.setUp(binaryMessenger, PGWSDKFlutter(context))
        PGWHelperApi.setUp(binaryMessenger, PGWSDKHelperFlutter(binding.activity))
    }

    /**
     * The handlers stay registered during a configuration change and are replaced on reattach.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // Only the activity-bound helper channels are cleared; PGWApi keeps its handlers until the
        // engine detaches.
        PGWHelperApi.setUp(binaryMessenger, null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        binaryMessenger = flutterPluginBinding.binaryMessenger
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PGWApi.setUp(binding.binaryMessenger, null)
        PGWHelperApi.setUp(binding.binaryMessenger, null)
    }
}
