package com.elnobex.activity.consult

import io.flutter.embedding.android.k

/**
 * Declares nothing of its own; everything comes from k.
 */
class HomeScreenActivity: k()
