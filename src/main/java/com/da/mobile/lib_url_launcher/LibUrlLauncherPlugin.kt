package com.da.mobile.lib_url_launcher

import android.app.Activity
import android.content.Intent
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

/** LibUrlLauncherPlugin */
class LibUrlLauncherPlugin: FlutterPlugin, ActivityAware, MethodCallHandler, PluginRegistry.ActivityResultListener {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private var activity: Activity? = null
  private var activityBinding: ActivityPluginBinding? = null
  private lateinit var pendingResult: Result
  /**
   * Ties startActivityForResult to onActivityResult below; results for any other request code go
   * to other listeners.
   */
  private val requestCode = 90




  /**
   * Completes the stored Flutter call for request 90: RESULT_OK passes the redirect result and any
   * other result code passes null; results of other requests return false.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    if (requestCode == this.requestCode) {
      if (resultCode == Activity.RESULT_OK) { // Use RESULT_OK to check success
        val responseData: String? = data?.getStringExtra("redirectResult")
        Log.d("Path token url ", "result " + responseData)
        pendingResult.success(responseData)
        return true
      }
      pendingResult.success(null)
      return true
    }
    return false
  }

  /**
   * Registering on every attach lets results reach this plugin after a configuration change too.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    activityBinding = binding

    // Register the ActivityResultListener using ActivityPluginBinding
    binding.addActivityResultListener(this)

  }
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side has to use the same channel name.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "lib_url_launcher")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
   channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {

    if (call.method == "launchUrl") {

      // Only the latest call is kept, so a second launchUrl before the first returns replaces it.
      pendingResult = result

      // Extract the URL from the call arguments
      val url = call.argument<String>("url") ?: ""
      Log.d("Path link url ", url)

      val intent = Intent(activity, UrlLauncherActivity::class.java)
      intent.putExtra("url", url)
      // With no attached activity nothing starts and the call stays pending.
      activity?.startActivityForResult(intent, requestCode)
    } else {
      result.notImplemented()
    }
  }

  override fun onReattachedToActivityForConfigChanges(
    binding: ActivityPluginBinding) {
    activity = binding.activity
    activityBinding = binding

    // Register the ActivityResultListener using ActivityPluginBinding
    binding.addActivityResultListener(this)

  }

  override fun onDetachedFromActivity() {
    activityBinding?.removeActivityResultListener(this)
    activityBinding = null
    activity = null
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activityBinding?.removeActivityResultListener(this)
    activityBinding = null
    activity = null


  }
}
