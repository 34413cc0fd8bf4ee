/*
 * Builds a video nudge: it resolves the campaign video to a local URI through MediaManager, reads
 * the video's size and audio flag, and sizes an InAppVideoView inside a FrameLayout to fit the
 * current display size. A controller overlay with play/pause and, for videos with audio,
 * mute/unmute buttons is stacked over the video. createView runs the whole flow: it calls
 * getVideoMeta before sizing and getVideoController before wiring the listeners. The MediaPlayer
 * is stored only when the video is prepared, so setVolume and the mute buttons depend on that
 * callback having already run.
 */
package com.moengage.inapp.internal.engine.nudges

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.R
import com.moengage.inapp.internal.InAppInstanceProvider
import com.moengage.inapp.internal.InAppUtils
import com.moengage.inapp.internal.engine.DimensionUtils
import com.moengage.inapp.internal.exceptions.InAppException
import com.moengage.inapp.internal.exceptions.VideoUrlException
import com.moengage.inapp.internal.listeners.VideoPlaybackListener
import com.moengage.inapp.internal.model.CampaignPayload
import com.moengage.inapp.internal.model.InAppWidget
import com.moengage.inapp.internal.model.VideoMeta
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.Orientation
import com.moengage.inapp.internal.repository.MediaManager
import com.moengage.inapp.internal.widgets.InAppVideoView

/**
 * The widget's component url names the video, and the campaign id passed with it lets MediaManager
 * look up the matching local file.
 */
internal class VideoNudgeBuilder(
    context: Context,
    sdkInstance: SdkInstance,
    viewCreationMeta: ViewCreationMeta,
    payload: CampaignPayload,
    private val mediaManager: MediaManager,
    density: Float,
    private val inAppWidget: InAppWidget
) : ResizeableNudge(sdkInstance, context, viewCreationMeta, payload, density) {

    private val tag = "InApp_8.4.0_VideoNudgeBuilder"
    /**
     * One view is shared by createView's listeners and every controller button, so they all act on
     * the same playback.
     */
    private val videoView = InAppVideoView(sdkInstance, context)
    /**
     * Assigned only in the prepared listener; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaPlayer: MediaPlayer

    override fun createView(
        parentOrientation: Orientation,
        primaryContainerLayout: RelativeLayout,
        toExclude: Dimensions
    ): View {
        sdkInstance.logger.log { "$tag createView() : Will create video widget: $inAppWidget" }
        val containerStyle = widgetStyle
        // Resets to the initial size so that both the sizing branch below and the prepared
        // listener start from the same display size.
        currentDisplaySize = initialDisplaySize

        val videoContainer = FrameLayout(context)
        // A null url is passed as an empty string; a null URI aborts creation with
        // VideoUrlException before any listener is attached.
        val videoUri = mediaManager.getVideoUri(inAppWidget.component.url ?: "", payload.campaignId)
            ?: throw VideoUrlException("Error while fetching video from url: ${inAppWidget.component.url}")

        // Returning true marks the error as handled, so VideoView takes no default error action.
        // The dismissal runs on the SDK task handler, and any failure there is logged instead of
        // thrown.
        videoView.setOnErrorListener { _, what, extra ->
            sdkInstance.logger.log(1) { "$tag createView(): onErrorListener(): error type:$what, extra: $extra" }
            sdkInstance.taskHandler.post {
                try {
                    sdkInstance.logger.log(1) { "$tag createView(): onErrorListener(): handling error" }
                    val inAppManager = InAppInstanceProvider.getSessionManager(sdkInstance).inAppManager
                    val configMeta = InAppUtils.getConfigMeta(sdkInstance, payload)
                    sdkInstance.logger.log { "$tag createView(): onErrorListener(): dismiss ${payload.campaignId}" }
                    inAppManager.dismissInApp(
                        context,
                        configMeta,
                        primaryContainerLayout
                    )
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "$tag createView(): onErrorListener(): " }
                }
            }
            return@setOnErrorListener true
        }
        sdkInstance.logger.log { "$tag createView(): videoUri: $videoUri" }
        videoView.setVideoURI(videoUri)
        // Throws InAppException if the size cannot be read, so creation stops before any layout
        // math.
        val videoMetaData = getVideoMeta(videoUri)
        val campaignDimension = DimensionUtils.getCampaignDimension(
            viewCreationMeta.screenDimension,
            containerStyle
        )

        sdkInstance.logger.log { "$tag createView(): Campaign Dimension: $campaignDimension" }
        sdkInstance.logger.log { "$tag createView(): Video Dimension: ${videoMetaData.dimensions}" }

        // FULLSCREEN takes the container width and scales the height by the video ratio, e.g.
        // width 1080 with a 1920x1080 video gives 1080*1080/1920 = 607 in integer math. MINIMISED
        // keeps the campaign width and scales only the height. Other sizes keep the campaign
        // dimension unchanged.
        when (currentDisplaySize) {
            DisplaySize.FULLSCREEN -> {
                val fullScreenDimensions = calculateContainerDimensions(containerStyle)
                sdkInstance.logger.log { "$tag createView(): fullScreen dimension: $fullScreenDimensions" }
                campaignDimension.width = fullScreenDimensions.width
                campaignDimension.height =
                    videoMetaData.dimensions.height * campaignDimension.width / videoMetaData.dimensions.width
            }
            DisplaySize.MINIMISED -> {
                sdkInstance.logger.log { "$tag createView(): setting displaySize: minimised" }
                campaignDimension.height =
                    videoMetaData.dimensions.height * campaignDimension.width / videoMetaData.dimensions.width
            }
            else -> {
            }
        }
        sdkInstance.logger.log { "$tag createView(): final computed dimension: $campaignDimension" }
        // The excluded width is left free for the other views of the container
        campaignDimension.width -= toExclude.width
        // Only the width is reduced. The height stays the value computed from the full width, e.g.
        // 1000x562 with 100 excluded becomes 900x562.
        val videoLayoutParams = FrameLayout.LayoutParams(campaignDimension.width, campaignDimension.height)
        videoLayoutParams.gravity = Gravity.CENTER
        videoView.layoutParams = videoLayoutParams
        videoContainer.addView(videoView)

        // Built after the video view is added, so addScreenControllers receives a container that
        // already holds the video.
        val controller =
            getVideoController(
                primaryContainerLayout,
                videoContainer,
                videoMetaData,
                currentDisplaySize
            )
        // Once prepared, the player's real video size replaces the metadata size. The player is
        // muted only when the metadata reports no audio, which matches the unmuted button state
        // set for videos with audio. MINIMISED adds the excluded width back, so the view spans the
        // full campaign width.
        videoView.setOnPreparedListener {
            sdkInstance.logger.log {
                "$tag createView(): onPrepareListener(): currentPosition= ${it.currentPosition} videoHeight= ${it.videoHeight} videoWidth= ${it.videoWidth} aspectRatio= ${it.videoWidth.toFloat() / it.videoHeight}"
            }
            mediaPlayer = it
            // Fills the view while keeping the aspect ratio, cropping any overflow.
            it.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)

            setVolume(!videoMetaData.hasAudio)
            showMediaController(controller, true)
            when (currentDisplaySize) {
                DisplaySize.FULLSCREEN -> {
                    val fullScreenDimensions = calculateContainerDimensions(containerStyle)
                    videoView.layoutParams.apply {
                        width = fullScreenDimensions.width
                        height = it.videoHeight * fullScreenDimensions.width / it.videoWidth
                    }
                    sdkInstance.logger.log { "$tag createView(): onPrepareListener(): fullscreen dimensions: $fullScreenDimensions" }
                }
                DisplaySize.MINIMISED -> {
                    videoView.layoutParams.apply {
                        width =
                            campaignDimension.width + toExclude.width
                        height = campaignDimension.height
                    }
                    sdkInstance.logger.log { "$tag createView(): onPrepareListener(): minimised dimensions: $campaignDimension" }
                }
                else -> {
                }
            }
            // Applies the changed layout params to the video view.
            videoView.updateLayout()
        }

        // A tap anywhere on the video shows the controller again.
        videoContainer.setOnClickListener {
            showMediaController(controller, true)
        }

        // Pauses explicitly and notifies the view of completion before the controller is updated
        // with false, in contrast to the true passed on prepare and tap.
        videoView.setOnCompletionListener {
            sdkInstance.logger.log { "$tag createView(): setOnCompletion(): " }
            videoView.pause()
            videoView.onVideoCompleted()
            showMediaController(controller, false)
        }

        videoContainer.addView(controller)
        // Intended for a LinearLayout parent: it fills the width, wraps the height, and takes a
        // 0.9 weight share.
        videoContainer.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 0.9f
                gravity = Gravity.CENTER
            }
        sdkInstance.logger.log { "$tag createView() : created widget: $inAppWidget" }
        return videoContainer
    }

    /**
     * Creates a controller for video player
     * Controller contains play and pause buttons and, for videos with audio, mute and unmute buttons
     *
     * @param videoContainer Original container that has the video in it
     * @param metaData Meta data about the video
     */
    private fun getVideoController(
        primaryContainerLayout: RelativeLayout,
        videoContainer: FrameLayout,
        metaData: VideoMeta,
        displaySize: DisplaySize
    ): FrameLayout {
        sdkInstance.logger.log { "$tag getVideoController() : Will create video controller" }
        // The controller is a full-size overlay frame whose buttons are positioned by gravity
        // inside it.
        val controller = FrameLayout(context)

        // Play and pause both start hidden; the playback listener below toggles them.
        val play = getControllerButton(Gravity.CENTER, R.drawable.moe_ic_play)
        play.setOnClickListener {
            videoView.start()
        }
        play.visibility = View.GONE
        controller.addView(play)

        val pause = getControllerButton(Gravity.CENTER, R.drawable.moe_ic_pause)
        pause.setOnClickListener {
            videoView.pause()
        }
        pause.visibility = View.GONE
        controller.addView(pause)

        videoView.setVideoPlaybackListener(object : VideoPlaybackListener {
            override fun onStart() {
                // Callbacks that disagree with the actual isPlaying state are ignored, so the
                // buttons only follow real playback changes.
                if (!videoView.isPlaying) {
                    return
                }

                play.visibility = View.GONE
                pause.visibility = View.VISIBLE
            }

            override fun onPause() {
                if (videoView.isPlaying) {
                    return
                }
                pause.visibility = View.GONE
                play.visibility = View.VISIBLE
            }
        })

        // Mute controls are added only when the metadata reports an audio track.
        if (metaData.hasAudio) {
            val mute = getControllerButton(Gravity.BOTTOM or Gravity.START, R.drawable.moe_ic_mute)
            val unmute = getControllerButton(Gravity.BOTTOM or Gravity.START, R.drawable.moe_ic_unmute)
            mute.setOnClickListener {
                setVolume(true)
                updateMuteButtons(true, mute, unmute)
            }
            unmute.setOnClickListener {
                setVolume(false)
                updateMuteButtons(false, mute, unmute)
            }
            controller.addView(mute)
            controller.addView(unmute)
            // Starts in the unmuted state, consistent with setVolume(!hasAudio) being called with
            // false for videos with audio.
            updateMuteButtons(false, mute, unmute)
        }
        // Base-class hook that receives the metadata dimensions and display size together with the
        // container, controller and video view.
        addScreenControllers(
            primaryContainerLayout,
            videoContainer,
            metaData.dimensions,
            displaySize,
            controller,
            videoView
        )

        controller.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        // The controller stays hidden until showMediaController is called.
        controller.visibility = View.GONE
        sdkInstance.logger.log { "$tag getVideoController() : completed" }
        return controller
    }

    /**
     * Parses the Video Uri and returns the {@link VideoMeta}
     *
     * @param videoUri uri pointing to video
     * @return ({@link VideoMeta})
     */
    private fun getVideoMeta(videoUri: Uri): VideoMeta {
        sdkInstance.logger.log { "$tag getVideoMeta() : uri: $videoUri" }
        // Released in the finally block on both the success and the failure path.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, videoUri)
            val width =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?: throw InAppException("unable to parse video width")
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?: throw InAppException("unable to parse video height")
            // A missing key or any value other than "yes" (case-insensitive) counts as no audio.
            val hasAudio =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
                    ?.equals("yes", true) ?: false
            val metaData = VideoMeta(
                Dimensions(width.toInt(), height.toInt()),
                hasAudio
            )
            sdkInstance.logger.log { "$tag getVideoMeta() : metadata: $metaData" }
            return metaData
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag unable to fetch video dimensions" }
            throw InAppException("unable to fetch video dimensions")
        } finally {
            retriever.release()
        }
    }

    /**
     * Sets both channels to 0 to mute or to 1 for full volume; it needs mediaPlayer to have been
     * set by the prepared listener.
     */
    private fun setVolume(isMute: Boolean) {
        sdkInstance.logger.log { "$tag setVolume(): will try to update the media state to isMute=$isMute" }
        if (isMute) {
            mediaPlayer.setVolume(0f, 0f)
        } else {
            mediaPlayer.setVolume(1f, 1f)
        }
        sdkInstance.logger.log { "$tag setVolume(): updated media state to isMute=$isMute" }
    }
}
