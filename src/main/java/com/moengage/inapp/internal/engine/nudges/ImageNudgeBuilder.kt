/*
 * Builds the image or GIF body of a resizeable nudge. createView wraps the supplied ImageView in a
 * FrameLayout, stacks a controller overlay above it and gives the frame weighted LinearLayout
 * params. getImageController produces that controller by having the inherited addScreenControllers
 * fill it. It relies on currentDisplaySize, which createView must set first.
 */
package com.moengage.inapp.internal.engine.nudges

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.InAppPayload
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.Orientation

/**
 * The caller supplies the ImageView and it is used as the content directly. It must already carry
 * layout params, because createView reads their width and height.
 */
internal class ImageNudgeBuilder(
    context: Context,
    sdkInstance: SdkInstance,
    viewCreationMeta: ViewCreationMeta,
    payload: InAppPayload,
    density: Float,
    private val imageView: ImageView,
) : ResizeableNudge(sdkInstance, context, viewCreationMeta, payload, density) {

    private val tag = "InApp_8.4.0_ImageNudgeBuilder"

    override fun createView(
        parentOrientation: Orientation,
        primaryContainerLayout: RelativeLayout,
        toExclude: Dimensions,
    ): FrameLayout {
        sdkInstance.logger.log { "$tag createView() : will create image view" }
        val imageParent = FrameLayout(context)
        imageParent.addView(imageView)
        // currentDisplaySize is refreshed before getImageController so that the controller is
        // built for the size in effect now; the value is also kept in the inherited field.
        currentDisplaySize = getDisplaySize()
        val imageController = getImageController(
            primaryContainerLayout,
            imageParent,
            Dimensions(imageView.layoutParams.width, imageView.layoutParams.height),
            currentDisplaySize,
            imageView
        )
        // The controller is added after the image, so it sits above the image in the FrameLayout's
        // drawing order.
        imageParent.addView(imageController)
        imageParent.setOnClickListener {
            // Every tap on the frame passes the controller to showMediaController again with true.
            showMediaController(imageController, true)
        }

        // showMediaController is called once right away as well, so the controller is handled
        // before any tap.
        showMediaController(imageController, true)

        imageParent.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            // With MATCH_PARENT in both directions and a weight of 0.9, the frame takes its
            // weighted share when its parent is a LinearLayout.
            weight = 0.9f
        }
        sdkInstance.logger.log { "$tag createView() : completed" }
        return imageParent
    }

    private fun getImageController(
        primaryContainerLayout: RelativeLayout,
        imageParent: FrameLayout,
        imageDimensions: Dimensions,
        displayType: DisplaySize,
        imageView: ImageView,
    ): FrameLayout {
        sdkInstance.logger.log { "$tag getImageController(): Will create the image/gif controller" }
        val imageController = FrameLayout(context)
        // The inherited addScreenControllers receives the image's current layout-param dimensions
        // and display size and fills imageController.
        addScreenControllers(
            primaryContainerLayout, imageParent,
            imageDimensions, displayType, imageController, imageView
        )

        // setting the layout params for the image controller layout, anchored to the bottom
        imageController.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.BOTTOM
        }
        // The controller starts out GONE; showMediaController decides when it becomes visible.
        imageController.visibility = View.GONE
        sdkInstance.logger.log { "$tag getImageController(): Will create the image/gif controller" }
        return imageController
    }
}
