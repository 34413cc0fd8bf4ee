package com.moengage.inapp.internal.engine.nudges

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.moengage.core.internal.model.Dimensions
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.engine.LayoutUtils
import com.moengage.inapp.internal.model.InAppPayload
import com.moengage.inapp.internal.model.Margin
import com.moengage.inapp.internal.model.Spacing
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.enums.DisplayType
import com.moengage.inapp.internal.model.style.ContainerStyle
import com.moengage.inapp.internal.model.style.PrimaryContainerStyle
import com.moengage.inapp.internal.exceptions.InAppException
import com.moengage.inapp.model.enums.InAppPosition

internal open class NudgeBuilder(
    protected val sdkInstance: SdkInstance,
    protected val viewCreationMeta: ViewCreationMeta,
    protected val payload: InAppPayload,
    protected val density: Float
) {
    private val tag = "InApp_8.4.0_NudgeBuilder"

    /**
     * Space left after margins and the top inset. For example, 1080x1920 with 40 left, 40 right,
     * 60 top, 60 bottom and topInset 100 gives 1000x1700. The bottom inset is not subtracted.
     */
    protected fun calculateContainerDimensions(
        primaryContainerStyle: PrimaryContainerStyle
    ): Dimensions {
        val margin = LayoutUtils.convertMargin(
            sdkInstance, viewCreationMeta.dimensions, primaryContainerStyle.margin
        )
        return Dimensions(
            viewCreationMeta.dimensions.width - margin.left - margin.right,
            viewCreationMeta.dimensions.height - margin.top - margin.bottom - viewCreationMeta.topInset
        )
    }

    /**
     * This method is responsible for setting the dimensions of the Primary Container Layout based on the
     * container style.
     *
     * @param containerStyle containerStyle is an object based on which the dimensions of the containerLayout are set.
     * @param campaignDimensions Campaign dimensions, updated for a full-screen display.
     */
    protected fun setPrimaryContainerDimensions(
        containerLayout: RelativeLayout,
        containerStyle: ContainerStyle,
        campaignDimensions: Dimensions,
    ) {
        sdkInstance.logger.log { "$tag setPrimaryContainerDimensions() : will set primary container dimensions for nudges." }
        // Apply dimensions based on the display Type.
        // If the display is full-screen, use the available container width and height.
        val layoutParams: FrameLayout.LayoutParams = when (containerStyle.displayType) {
            DisplayType.FULLSCREEN -> {
                val fullScreenDimensions = calculateContainerDimensions(containerStyle as PrimaryContainerStyle)
                sdkInstance.logger.log {
                    "$tag setPrimaryContainerDimensions() : fullScreen dimension: $fullScreenDimensions"
                }
                // campaignDimensions is changed in place, so the caller sees the full-screen size
                // after this call.
                campaignDimensions.width = fullScreenDimensions.width
                campaignDimensions.height = fullScreenDimensions.height
                FrameLayout.LayoutParams(campaignDimensions.width, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            else -> {
                // Set the payload width.
                FrameLayout.LayoutParams(campaignDimensions.width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        // Set the margin for layoutParams and set the position of the card.
        val margins = transformMarginForPosition(containerStyle.margin, payload.position)
        // The position sets the gravity first, and the full-screen branch below adds to it.
        LayoutUtils.applyPosition(sdkInstance, layoutParams, payload.position)

        when (containerStyle.displayType) {
            DisplayType.FULLSCREEN -> {
                // OR keeps the horizontal gravity from applyPosition while pinning the container
                // to the top.
                layoutParams.gravity = layoutParams.gravity or Gravity.TOP
                layoutParams.setMargins(
                    margins.left,
                    margins.top + if (payload.position == InAppPosition.TOP) 0 else viewCreationMeta.topInset,
                    margins.right,
                    margins.bottom
                )
            }

            // Minimised nudges also shift down by the top inset, unless the position already added it.
            // Other display types use the margins as transformed.
            DisplayType.MINIMISED -> layoutParams.setMargins(
                margins.left,
                margins.top + if (payload.position == InAppPosition.TOP) 0 else viewCreationMeta.topInset,
                margins.right,
                margins.bottom
            )

            else -> layoutParams.setMargins(margins.left, margins.top, margins.right, margins.bottom)
        }
        containerLayout.layoutParams = layoutParams
        sdkInstance.logger.log { "$tag setPrimaryContainerDimensions() : " }
    }

    /**
     * Converts the margin, then adds the system inset only on the edge the nudge is anchored to:
     * the top inset for TOP, the bottom inset for the BOTTOM positions. Any other position throws
     * InAppException.
     */
    fun transformMarginForPosition(
        containerMargin: Margin, position: InAppPosition
    ): Spacing {
        val margin = LayoutUtils.convertMargin(sdkInstance, viewCreationMeta.dimensions, containerMargin)
        sdkInstance.logger.log { "$tag transformMarginForInAppPosition() : Position: $position" }
        sdkInstance.logger.log { "$tag transformMarginForInAppPosition() : viewCreationMeta: $viewCreationMeta" }
        return when (position) {
            InAppPosition.TOP -> Spacing(
                margin.left, margin.right,
                margin.top + viewCreationMeta.topInset, margin.bottom
            )

            InAppPosition.BOTTOM, InAppPosition.BOTTOM_LEFT, InAppPosition.BOTTOM_RIGHT -> Spacing(
                margin.left, margin.right, margin.top, margin.bottom + viewCreationMeta.bottomInset
            )

            else -> throw InAppException("Unsupported InApp position: $position")
        }
    }
}
