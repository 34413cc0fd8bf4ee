package com.da.mobile.feature_video_call

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.FrameLayout
import com.da.mobile.feature_video_call.databinding.VideoCallBinding

/** The subscribers' grid: the overlay ConstraintLayout of the layout. */
val VideoCallBinding.subscriberContainer: ConstraintLayout get() = constraintLayout

/** This device's picture: the container FrameLayout (inside the root FrameLayout). */
val VideoCallBinding.publisherContainer: FrameLayout get() = frameLayout
