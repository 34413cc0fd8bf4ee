/*
 * Supplies Flutter with the video call platform view. It hands out one shared VideoCallView kept
 * in the companion and ignores both the view id and the creation arguments.
 */
package com.da.mobile.feature_video_call

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class VideoCallViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, id: Int, args: Any?): PlatformView {
        return ViewFactoryCompanion.getOrCreateView(context)
    }

    companion object ViewFactoryCompanion {
        private lateinit var view: VideoCallView

        fun getOrCreateView(context: Context?): VideoCallView {
            // Only the first call builds the view, and its context must be non-null because of the
            // !!; later contexts are ignored.
            if (!::view.isInitialized) {
                view = VideoCallView(context!!)
            }
            return view
        }
    }
}
