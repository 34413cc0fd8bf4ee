/*
 * Exposes Facebook deep links and app links to Flutter over the "lib.com.da/facebook_applinks"
 * channel. Flutter can pull the launch intent's raw data URI, its app link target URL, or a
 * deferred app link fetched from the Facebook SDK. Intents that arrive later are pushed to Flutter
 * as "handleAppLink" calls. The engine attachment supplies the channel, context and main-thread
 * handler, while the activity attachment supplies the binding used to read the launch intent and
 * to receive new intents.
 */
package com.da.mobile.flutter_facebook_app_links

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import bolts.AppLinks
import com.facebook.applinks.AppLinkData
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.PluginRegistry

class FacebookAppLinksPlugin : FlutterPlugin, MethodCallHandler, ActivityAware,
    PluginRegistry.NewIntentListener {

    private lateinit var channel: MethodChannel

    /**
     * Assigned only in onAttachedToActivity, so the getInitial calls require an attached activity
     * first.
     */
    lateinit var activityPluginBinding: ActivityPluginBinding

    private var context: Context? = null

    /**
     * Bound to the main looper so results from background callbacks are delivered on the main
     * thread.
     */
    private var handler: Handler? = null

    // App link scheme declared in the manifest meta-data
    private val appLinkScheme: String?

        get() {

            // Read fresh on each access; yields null if the package lookup fails, the context is
            // gone or the meta-data key is absent.
            return try {

                context?.packageManager?.getApplicationInfo(
                    context?.packageName ?: "",
                    PackageManager.GET_META_DATA
                )?.metaData?.getString("facebook_applinks")

            } catch (ignored: PackageManager.NameNotFoundException) {

                null

            }
        }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
      
        activityPluginBinding = binding

        // Without this registration onNewIntent is never called for intents delivered after
        // launch.
        activityPluginBinding.addOnNewIntentListener(this)

    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        channel = MethodChannel(binding.binaryMessenger, "lib.com.da/facebook_applinks")

        channel.setMethodCallHandler(this)

        context = binding.applicationContext

        handler = Handler(Looper.getMainLooper())

    }

    override fun onDetachedFromActivity() {

        // Stops intent callbacks for the activity that is going away.
        activityPluginBinding.removeOnNewIntentListener(this)

    }

    override fun onDetachedFromActivityForConfigChanges() {

        onDetachedFromActivity()

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        channel.setMethodCallHandler(null)

        context = null

        // Drops any fetch results still queued, since the channel is no longer handled.
        handler?.removeCallbacksAndMessages(null)

        handler = null

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {

            "getInitialDeepLink" -> {

                val intent: Intent = activityPluginBinding.activity.intent

                // The raw data URI as a string, or null when the launch intent carries none.
                val deepLink = intent.data?.toString()

                result.success(deepLink)

            }

            "getInitialAppLink" -> {

                var appLink: Uri? = null

                val intent: Intent = activityPluginBinding.activity.intent

                val deepLink = intent.data

                // TextUtils.equals treats two nulls as equal, so a URI without a scheme also
                // matches when no scheme is configured.
                if (deepLink != null && TextUtils.equals(deepLink.scheme, appLinkScheme)) {

                    appLink = AppLinks.getTargetUrlFromInboundIntent(context, intent)

                }

                result.success(appLink?.toString())

            }

            "fetchDeferredAppLink" -> {

                // The SDK callback may run off the main thread, so each reply is posted through
                // the handler; no deferred link yields an empty string, not null.
                AppLinkData.fetchDeferredAppLinkData(context) { appLink ->

                    if (appLink != null) {

                        val sender = this.handler

                        // If the engine has detached and the handler is null, the result is never
                        // answered.
                        sender?.post { result.success(appLink.targetUri?.toString() ?: "") }

                    } else {

                        val sender = this.handler

                        sender?.post { result.success("") }

                    }
                }
            }

            else -> {

                result.notImplemented()

            }
        }
    }

    override fun onNewIntent(intent: Intent): Boolean {

        val appLink = AppLinks.getTargetUrlFromInboundIntent(context, intent)

        val deepLink = intent.data

        // Prefers the target URL when the data URI's scheme matches the app link scheme, else
        // forwards the raw data URI. If neither exists, nothing is sent.
        if (appLink != null && deepLink != null && TextUtils.equals(deepLink.scheme, appLinkScheme)) {

            channel.invokeMethod("handleAppLink", appLink.toString())

        } else if (deepLink != null) {

            channel.invokeMethod("handleAppLink", deepLink.toString())

        }

        // Always reports the intent as handled, even when nothing was forwarded.
        return true

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

        // Reattaching repeats the initial attach, so a new binding is stored and the listener is
        // registered again.
        onAttachedToActivity(binding)

    }

}
