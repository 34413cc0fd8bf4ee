package com.elnobex.activity.consult

import io.flutter.embedding.android.FlutterActivity

/**
 * Declares nothing of its own; everything comes from FlutterActivity.
 */
class HomeScreenActivity: FlutterActivity()
