/*
 * Provides shared behaviour for in-app nudges that switch between a minimised and a fullscreen
 * size with an animated resize. addScreenControllers places an enlarge button and a shrink button
 * over the media. A tap calls switchToFullscreen or switchToMinimised, which build an AnimatorSet
 * through getResizeValueAnimator; its two 0-to-1 animators call updateContainerAnimatedDimension
 * and updateViewAnimatedDimension on every frame to resize the container and the media view.
 * Around each resize, the one stored DisplaySizeChangeListener is told the size being left at
 * start and the size reached at end; handleBackgroundImage registers such a listener so a
 * background image shows only in fullscreen. showMediaController fades a controller in and can
 * hide it again after a delay, and subclasses build the view itself through createView.
 */
package com.moengage.inapp.internal.engine.nudges

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.R
import com.moengage.inapp.internal.ViewUtils
import com.moengage.inapp.internal.engine.EngineHelper
import com.moengage.inapp.internal.exceptions.InAppException
import com.moengage.inapp.internal.listeners.DisplaySizeChangeListener
import com.moengage.inapp.internal.model.Payload
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.Orientation
import com.moengage.inapp.internal.model.style.ContainerStyle

/**
 * sdkInstance, payload, viewCreationMeta and density used below come from NudgeBuilder; the
 * protected context is used to load animations and create controller views.
 */
internal abstract class ResizeableNudge(
    sdkInstance: SdkInstance,
    protected val context: Context,
    viewCreationMeta: ViewCreationMeta,
    payload: Payload,
    density: Float
) : NudgeBuilder(sdkInstance, viewCreationMeta, payload, density) {
    /**
     * Prefix for every log message written by this class.
     */
    private val tag = "InApp_8.4.0_ResizeableNudgeBuilder"

    /**
     * Holds at most one listener. Each call to setDisplaySizeChangeListener, including the one
     * inside handleBackgroundImage, replaces the previous one, and null stops notifications
     * because every call site uses a safe call.
     */
    private var listener: DisplaySizeChangeListener? = null

    /**
     * Assigned by switchToFullscreen and switchToMinimised right after the animator starts, so
     * during the 300 ms resize it already holds the target size; reading it before any assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var currentDisplaySize: DisplaySize

    abstract fun createView(parentOrientation: Orientation, primaryContainerLayout: RelativeLayout, toExclude: Dimensions): View

    /**
     * Afterwards exactly one of the two buttons is visible: the unmute button while muted,
     * otherwise the mute button.
     */
    protected fun updateMuteButtons(
        isMuted: Boolean,
        muteButton: View,
        unmuteButton: View
    ) {
        if (isMuted) {
            muteButton.visibility = View.GONE
            unmuteButton.visibility = View.VISIBLE
        } else {
            muteButton.visibility = View.VISIBLE
            unmuteButton.visibility = View.GONE
        }
    }

    /**
     * Keeps the image visible only while fullscreen is shown or being entered. It is hidden up
     * front when the style starts minimised, shown when a change away from MINIMISED starts, and
     * hidden when a change away from FULLSCREEN starts. This replaces any listener set earlier.
     */
    fun handleBackgroundImage(containerStyle: ContainerStyle, imageView: ImageView) {
        sdkInstance.logger.print {
            "${tag} handleBackgroundImageForResizeableNudge() : "
        }

        if (containerStyle.displaySize == DisplaySize.MINIMISED) {
            // hide the image from media in the minimised mode
            imageView.visibility = View.GONE
        }

        setDisplaySizeChangeListener(object : DisplaySizeChangeListener {
            override fun onDisplaySizeChangeStart(currentDisplaySize: DisplaySize) {
                sdkInstance.logger.print {
                    "${tag} handleBackgroundImageForResizeableNudge() : " +
                            "onDisplaySizeChangeStart(): currentDisplaySize: $currentDisplaySize"
                }

                // The argument is the size being left: switchToFullscreen reports MINIMISED at
                // start and switchToMinimised reports FULLSCREEN. So the image appears as the
                // expansion begins and disappears as the shrink begins.
                imageView.visibility = if (currentDisplaySize == DisplaySize.MINIMISED) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun onDisplaySizeChangeEnd(currentDisplaySize: DisplaySize) {
                sdkInstance.logger.print {
                    "${tag} handleBackgroundImageForResizeableNudge() : " +
                            "onDisplaySizeChangeEnd(): currentDisplaySize: $currentDisplaySize"
                }
                // At the end only the minimised case acts; after a move to fullscreen the image
                // keeps the visibility set at start.
                if (currentDisplaySize == DisplaySize.MINIMISED) {
                    imageView.visibility = View.GONE
                }
            }
        })
        sdkInstance.logger.print {
            "${tag} handleBackgroundImageForResizeableNudge() : completed"
        }
    }

    fun setDisplaySizeChangeListener(listener: DisplaySizeChangeListener?) {
        this.listener = listener
    }

    protected fun showMediaController(
        controllerView: View,
        autoHide: Boolean
    ) {
        sdkInstance.logger.print {
            "${tag} showMediaController(): "
        }

        // A controller that is already visible returns here, so repeated calls neither restart the
        // fade nor queue more delayed hides.
        if (controllerView.visibility == View.VISIBLE) {
            return
        }

        val fadeInAnimation =
            AnimationUtils.loadAnimation(context, R.anim.inapp_display_size_fadein_animation)
        fadeInAnimation.duration = 300
        // fillAfter keeps the fade-in's final frame applied after the animation finishes.
        fadeInAnimation.fillAfter = true
        controllerView.animation = fadeInAnimation
        controllerView.visibility = View.VISIBLE

        if (autoHide) {
            // postDelayed runs hideMediaController on the view's message queue 1500 ms later;
            // hideMediaController does nothing if the controller is already GONE by then. A
            // throwable from scheduling is logged with the exception, and the controller then
            // stays visible.
            try {
                // hide the media controller after some interval
                controllerView.postDelayed({
                    hideMediaController(
                        mediaController = controllerView
                    )
                }, 1500)
            } catch (t: Throwable) {
                sdkInstance.logger.print(1, t) {
                    "${tag} showMediaController(): "
                }
            }
        }
        sdkInstance.logger.print {
            "${tag} showMediaController(): completed"
        }
    }

    /**
     * Called on every frame of the resize animator with the eased fraction. Width and height are
     * interpolated linearly and truncated toward zero by toInt. Example: initial 300x200, target
     * 600x400 and fraction 0.5 give 300 + 300 * 0.5 = 450 by 200 + 200 * 0.5 = 300.
     */
    fun updateContainerAnimatedDimension(
        primaryContainerLayout: RelativeLayout,
        contentLayout: FrameLayout,
        initialDimension: Dimensions,
        targetDimension: Dimensions,
        animatedFraction: Float,
        animatingToDisplaySize: DisplaySize
    ) {
        sdkInstance.logger.print {
            "$tag updateContainerAnimatedDimension(): will update the dimension for " +
                    "fraction=$animatedFraction and animating to displaySize: $animatingToDisplaySize"
        }
        val currentWidth =
            (initialDimension.width + (targetDimension.width - initialDimension.width) * animatedFraction).toInt()
        val currentHeight =
            (initialDimension.height + (targetDimension.height - initialDimension.height) * animatedFraction).toInt()

        sdkInstance.logger.print {
            "$tag updateContainerAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight"
        }

        // Only the content layout gets both interpolated sizes on every frame. Its parent, which
        // must be a non-null View or the cast below throws, and the primary container get the
        // width, and they get the height only when growing to FULLSCREEN.
        val contentLayoutParams = contentLayout.layoutParams
        contentLayoutParams.width = currentWidth
        contentLayoutParams.height = currentHeight

        (contentLayout.parent as View).apply {
            val containerLayoutParams = layoutParams
            containerLayoutParams.width = currentWidth
            if (animatingToDisplaySize == DisplaySize.FULLSCREEN) {
                // always take the full height of the container when in fullscreen mode
                containerLayoutParams.height = currentHeight
            } else {
                // take only immediate child's wrapped content height when minimised
                containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        // primary container update height and width
        primaryContainerLayout.layoutParams.apply {
            width = currentWidth
            if (animatingToDisplaySize == DisplaySize.FULLSCREEN) {
                // always take the full height of the container when in fullscreen mode
                height = currentHeight
            } else {
                // take only immediate child's wrapped content height when minimised
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        sdkInstance.logger.print {
            "$tag updateContainerAnimatedDimension(): updated dimensions for " +
                    "fraction=$animatedFraction and animating to displaySize: $animatingToDisplaySize"
        }
    }

    /**
     * Uses the same linear interpolation as the container method, applied to one view, and writes
     * the params back through view.layoutParams. The view's params must be
     * FrameLayout.LayoutParams (a FrameLayout parent) or the cast throws ClassCastException.
     * Gravity is forced to CENTER on each frame so the media stays centred while it changes size.
     */
    fun updateViewAnimatedDimension(
        view: View,
        viewInitialDimension: Dimensions,
        viewTargetDimension: Dimensions,
        animatedFraction: Float
    ) {
        val currentWidth =
            (viewInitialDimension.width + (viewTargetDimension.width - viewInitialDimension.width) * animatedFraction).toInt()
        val currentHeight =
            (viewInitialDimension.height + (viewTargetDimension.height - viewInitialDimension.height) * animatedFraction).toInt()

        sdkInstance.logger.print {
            "$tag updateViewAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight"
        }

        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = currentWidth
        layoutParams.height = currentHeight
        view.layoutParams = layoutParams
    }

    /**
     * Creates both buttons with the same BOTTOM|END gravity, so they sit in the same corner of
     * controllerContainer and only one is visible at a time. Each click handler receives both
     * buttons so the animation's end can swap them. If getControllerButton throws
     * IllegalStateException for a missing bitmap, this method stops before any button is added.
     */
    fun addScreenControllers(
        primaryContainer: RelativeLayout,
        mediaContainer: FrameLayout,
        mediaDimension: Dimensions,
        displaySize: DisplaySize,
        controllerContainer: FrameLayout,
        mediaView: View
    ) {
        sdkInstance.logger.print {
            "$tag addScreenControllers(): Will try to add displaySize controllers to media controller"
        }

        val enlargeController =
            getControllerButton(
                controllerGravity = Gravity.BOTTOM.or(Gravity.END),
                controllerImage = R.drawable.inapp_fullscreen
            )
        val shrinkController =
            getControllerButton(
                controllerGravity = Gravity.BOTTOM.or(Gravity.END),
                controllerImage = R.drawable.inapp_minimize
            )

        enlargeController.setOnClickListener {
            switchToFullscreen(
                primaryContainerLayout = primaryContainer,
                containerContentLayout = mediaContainer,
                mediaDimension = mediaDimension,
                mediaView = mediaView,
                fullscreenController = enlargeController,
                shrinkController = shrinkController
            )
        }
        controllerContainer.addView(enlargeController)

        shrinkController.setOnClickListener {
            // Do resize animation here
            switchToMinimised(
                primaryContainerLayout = primaryContainer,
                containerContentLayout = mediaContainer,
                mediaDimension = mediaDimension,
                mediaView = mediaView,
                minimiseController = shrinkController,
                fullscreenController = enlargeController
            )
        }
        controllerContainer.addView(shrinkController)

        // The starting visibility comes from the displaySize argument; this method does not set
        // currentDisplaySize.
        when (displaySize) {
            DisplaySize.MINIMISED -> {
                // show only the expand controller
                enlargeController.visibility = View.VISIBLE
                shrinkController.visibility = View.GONE
            }

            DisplaySize.FULLSCREEN -> {
                // show only the collapse controller
                shrinkController.visibility = View.VISIBLE
                enlargeController.visibility = View.GONE
            }
        }

        sdkInstance.logger.print {
            "$tag addScreenControllers(): displaySize controllers added successfully. " +
                    "Default displaySize: $displaySize"
        }
    }

    /**
     * Counterpart of showMediaController: it fades out over 300 ms and sets GONE. fillAfter is
     * false, so the faded frame is not kept and GONE alone hides the view. The early return makes
     * a delayed hide that arrives after the controller was already hidden do nothing.
     */
    private fun hideMediaController(
        mediaController: View
    ) {
        if (mediaController.visibility == View.GONE) {
            return
        }
        val animation = AnimationUtils.loadAnimation(
            context,
            R.anim.inapp_display_size_fadeout_animation
        )
        animation.duration = 300
        animation.fillAfter = false
        mediaController.animation = animation
        mediaController.visibility = View.GONE
    }

    /**
     * Starts a resize toward FULLSCREEN from the current layout params of the primary container,
     * so a tap during a shrink starts from the partly shrunk size.
     */
    private fun switchToFullscreen(
        primaryContainerLayout: RelativeLayout,
        containerContentLayout: FrameLayout,
        mediaDimension: Dimensions,
        mediaView: View,
        fullscreenController: ImageView,
        shrinkController: ImageView
    ) {
        // change UI for the fullscreen mode
        val newDisplaySize = DisplaySize.FULLSCREEN
        val resizeAnimator = getResizeValueAnimator(
            primaryContainerLayout = primaryContainerLayout,
            mediaContainer = containerContentLayout,
            mediaDimension = mediaDimension,
            displaySize = newDisplaySize,
            mediaView = mediaView,
        )

        // The listener receives MINIMISED at start, which is the size being left, and FULLSCREEN
        // at end.
        resizeAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                listener?.onDisplaySizeChangeStart(DisplaySize.MINIMISED)
            }

            override fun onAnimationEnd(p0: Animator) {
                // The primary container's params must be FrameLayout.LayoutParams or this cast
                // throws. After the per-frame pixel sizes, the container and the content layout's
                // parent switch to MATCH_PARENT height so they fill the screen rather than keep
                // the last interpolated height; getResizeValueAnimator later replaces a
                // MATCH_PARENT height with a measured one.
                val containerParams =
                    primaryContainerLayout.layoutParams as FrameLayout.LayoutParams

                // set the height to match height to fill the complete screen in fullscreen
                containerParams.gravity = containerParams.gravity.or(Gravity.TOP)
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                primaryContainerLayout.layoutParams = containerParams

                // set the layout height to match the parent
                (containerContentLayout.parent as View).apply {
                    val containerLayoutParams = layoutParams
                    containerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams = containerLayoutParams
                }

                fullscreenController.visibility = View.GONE
                shrinkController.visibility = View.VISIBLE
                // Each switch builds a new AnimatorSet, so removing this listener only detaches it
                // from an animator that is never started again.
                resizeAnimator.removeListener(this)
                // set current displaySize of container to fullscreen
                listener?.onDisplaySizeChangeEnd(DisplaySize.FULLSCREEN)
                mediaView.layoutParams =
                    (mediaView.layoutParams as FrameLayout.LayoutParams).apply {
                        // change the gravity of the media
                        gravity = Gravity.CENTER
                    }
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
        resizeAnimator.start()
        currentDisplaySize = newDisplaySize
    }

    /**
     * Mirrors switchToFullscreen. At start, the container's FrameLayout params are passed with
     * payload.containerPosition to EngineHelper.applyContainerLayout, so that runs before the
     * first shrink frame; the listener then receives FULLSCREEN, the size being left.
     */
    private fun switchToMinimised(
        primaryContainerLayout: RelativeLayout,
        containerContentLayout: FrameLayout,
        mediaDimension: Dimensions,
        mediaView: View,
        minimiseController: ImageView,
        fullscreenController: ImageView
    ) {
        // change UI for the Minimised mode
        val newDisplaySize = DisplaySize.MINIMISED
        val resizeAnimator = getResizeValueAnimator(
            primaryContainerLayout = primaryContainerLayout,
            mediaContainer = containerContentLayout,
            mediaDimension = mediaDimension,
            displaySize = newDisplaySize,
            mediaView = mediaView,
        )

        resizeAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                primaryContainerLayout.let {
                    val containerParams =
                        primaryContainerLayout.layoutParams as FrameLayout.LayoutParams
                    EngineHelper.applyContainerLayout(
                        sdkInstance = sdkInstance,
                        layoutParams = containerParams,
                        containerAlignment = payload.containerPosition
                    )
                }
                listener?.onDisplaySizeChangeStart(DisplaySize.FULLSCREEN)
            }

            // No MATCH_PARENT reset is made here, because every frame toward MINIMISED already set
            // the container and the content layout's parent to WRAP_CONTENT height.
            override fun onAnimationEnd(p0: Animator) {
                minimiseController.visibility = View.GONE
                fullscreenController.visibility = View.VISIBLE
                resizeAnimator.removeListener(this)
                // set current displaySize of container to minimised
                listener?.onDisplaySizeChangeEnd(DisplaySize.MINIMISED)
                mediaView.layoutParams =
                    (mediaView.layoutParams as FrameLayout.LayoutParams).apply {
                        // change the gravity of the media
                        gravity = Gravity.CENTER
                    }
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }
        })
        resizeAnimator.start()
        currentDisplaySize = newDisplaySize
    }

    /**
     * Builds a square button of 48 dp with 8 dp padding on every side; both values are scaled by
     * density and truncated by toInt, so density 2.625 gives 126 px and 21 px. A null bitmap from
     * EngineHelper.createControllerBitmap becomes an IllegalStateException.
     */
    fun getControllerButton(controllerGravity: Int, controllerImage: Int): ImageView {
        sdkInstance.logger.print {
            "${tag} getControllerButton() : "
        }

        val controllerImageBitmap =
            EngineHelper.createControllerBitmap(sdkInstance, context, controllerImage)
                ?: throw IllegalStateException("getControllerButton() : Couldn't create controller button, imageBitmap is null.")
        val controllerView = ImageView(context)
        val controllerSize = (48 * density).toInt()
        val controllerDimensions =
            Dimensions(width = controllerSize, height = controllerSize)
        controllerView.setImageBitmap(controllerImageBitmap)
        val layoutParams = FrameLayout.LayoutParams(
            controllerDimensions.width,
            controllerDimensions.height,
        )
        layoutParams.gravity = controllerGravity
        controllerView.layoutParams = layoutParams
        val controllerPadding = (8 * density).toInt()
        controllerView.setPadding(
            controllerPadding,
            controllerPadding,
            controllerPadding,
            controllerPadding
        )
        controllerView.isClickable = true
        sdkInstance.logger.print {
            "${tag} getControllerButton() : completed"
        }
        return controllerView
    }

    /**
     * Throws InAppException when the primary container is missing or its style has no displaySize.
     */
    @Throws(InAppException::class)
    protected fun getDisplaySize(): DisplaySize =
        getContainerStyle().displaySize
            ?: throw InAppException("'displaySize' is not defined for primary container.")

    /**
     * The style is cast with as, so a primary container with a different style type raises
     * ClassCastException rather than InAppException.
     */
    @Throws(InAppException::class)
    protected fun getContainerStyle(): ContainerStyle {
        val primaryContainer = payload.primaryContainer
            ?: throw InAppException("Primary container is not defined.")
        return primaryContainer.style as ContainerStyle
    }

    /**
     * Builds the AnimatorSet but does not start it. The set plays two 0-to-1 animators together
     * over 300 ms with accelerate-decelerate easing; its interpolator and duration apply to both
     * children, so each update sees the eased fraction. The container animates from its current
     * params to the style's size for the target, while the media always animates between the fixed
     * minimised and fullscreen sizes.
     */
    fun getResizeValueAnimator(
        primaryContainerLayout: RelativeLayout,
        mediaContainer: FrameLayout,
        mediaDimension: Dimensions,
        displaySize: DisplaySize,
        mediaView: View
    ): AnimatorSet {
        sdkInstance.logger.print {
            "$tag getResizeValueAnimator(): will try build animator according to displaySize=$displaySize"
        }
        // A missing primary container throws InAppException here, before any animator exists.
        val primaryContainer = payload.primaryContainer
            ?: throw InAppException("primary container not defined")

        val initialViewDimension = Dimensions(
            primaryContainerLayout.layoutParams.width,
            primaryContainerLayout.layoutParams.height
        )

        // In minimised mode the height is WRAP_CONTENT (-2), and after fullscreen it is MATCH_PARENT
        // (-1). Interpolating from either would be meaningless, so the measured height is used.
        // Only the height is checked.
        if (initialViewDimension.height == ViewGroup.LayoutParams.WRAP_CONTENT ||
            initialViewDimension.height == ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            initialViewDimension.height =
                ViewUtils.getViewDimensions(primaryContainerLayout).height
        }

        sdkInstance.logger.print {
            "$tag getResizeValueAnimator(): initial view dimension=$initialViewDimension"
        }

        // fullscreen dimensions
        val fullscreenViewDimension = getDimensionsFromStyle(primaryContainer.style)
        // keep the media's aspect ratio for the fullscreen width
        fullscreenViewDimension.height =
            mediaDimension.height * fullscreenViewDimension.width / mediaDimension.width
        // The integer arithmetic multiplies before dividing. For example, media of 1280x720 with a
        // fullscreen width of 1080 gives 720 * 1080 / 1280 = 607 after truncation, and a media
        // width of 0 throws ArithmeticException.
        sdkInstance.logger.print {
            "$tag getResizeValueAnimator(): fullscreen video dimension=$fullscreenViewDimension"
        }

        // minimised dimensions
        val minimisedViewDimension = EngineHelper.calculateDimension(
            viewCreationMeta.deviceDimension,
            primaryContainer.style
        )
        sdkInstance.logger.print {
            "$tag getResizeValueAnimator(): minimised video dimension=$minimisedViewDimension"
        }
        // keep the media's aspect ratio for the minimised width
        minimisedViewDimension.height =
            mediaDimension.height * minimisedViewDimension.width / mediaDimension.width

        // what should be the target view dimension based on displaySize target supplied
        val targetViewDimensions = when (displaySize) {
            // The container targets are read from the style again rather than reusing the two
            // media sizes above. So the container height is the style's height, while the media
            // height follows the media aspect ratio.
            DisplaySize.FULLSCREEN -> {
                getDimensionsFromStyle(primaryContainer.style)
            }

            DisplaySize.MINIMISED -> {
                EngineHelper.calculateDimension(
                    viewCreationMeta.deviceDimension,
                    primaryContainer.style
                )
            }
        }
        sdkInstance.logger.print {
            "$tag getResizeValueAnimator(): target view dimension=$targetViewDimensions"
        }

        // Both animators capture the initial and target sizes when they are built; a resize
        // started in the middle of another builds a new set from the params as they are at that
        // moment.
        val resizeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                onResizeAnimationUpdate(
                    primaryContainerLayout = primaryContainerLayout,
                    contentLayout = mediaContainer,
                    initialContainerDimension = initialViewDimension,
                    targetContainerDimension = targetViewDimensions,
                    displaySize = displaySize,
                    animation = it
                )
            }
        }

        val imageViewResizeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                onMediaAnimationUpdate(
                    displaySize = displaySize,
                    mediaView = mediaView,
                    minimisedMediaDimension = minimisedViewDimension,
                    fullScreenMediaDimension = fullscreenViewDimension,
                    animation = it
                )
            }
        }

        sdkInstance.logger.print {
            "$tag getResizeValueAnimator(): completed"
        }

        return AnimatorSet().apply {
            playTogether(resizeAnimator, imageViewResizeAnimator)
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
        }
    }

    /**
     * The direction decides which of the two fixed media sizes is the start. Toward FULLSCREEN it
     * runs from minimised to fullscreen, and toward MINIMISED it runs the other way. Example:
     * minimised 540x303, fullscreen 1080x607 and fraction 0.5 toward FULLSCREEN give 810x455.
     */
    private fun onMediaAnimationUpdate(
        displaySize: DisplaySize,
        mediaView: View,
        minimisedMediaDimension: Dimensions,
        fullScreenMediaDimension: Dimensions,
        animation: ValueAnimator
    ) {
        when (displaySize) {
            DisplaySize.FULLSCREEN -> {
                updateViewAnimatedDimension(
                    view = mediaView,
                    viewInitialDimension = minimisedMediaDimension,
                    viewTargetDimension = fullScreenMediaDimension,
                    animatedFraction = animation.animatedFraction
                )
            }

            DisplaySize.MINIMISED -> {
                updateViewAnimatedDimension(
                    view = mediaView,
                    viewInitialDimension = fullScreenMediaDimension,
                    viewTargetDimension = minimisedMediaDimension,
                    animatedFraction = animation.animatedFraction
                )
            }
        }
    }

    /**
     * Passes each frame's animatedFraction to updateContainerAnimatedDimension. displaySize
     * decides whether the heights follow the interpolation or become WRAP_CONTENT.
     */
    private fun onResizeAnimationUpdate(
        primaryContainerLayout: RelativeLayout,
        contentLayout: FrameLayout,
        initialContainerDimension: Dimensions,
        targetContainerDimension: Dimensions,
        displaySize: DisplaySize,
        animation: ValueAnimator
    ) {
        updateContainerAnimatedDimension(
            primaryContainerLayout = primaryContainerLayout,
            contentLayout = contentLayout,
            initialDimension = initialContainerDimension,
            targetDimension = targetContainerDimension,
            animatedFraction = animation.animatedFraction,
            animatingToDisplaySize = displaySize
        )
    }
}
