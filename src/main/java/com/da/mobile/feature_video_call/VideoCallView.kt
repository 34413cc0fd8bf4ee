/*
 * A Flutter platform view that holds one draggable publisher video view and a grid of subscriber
 * views, both inflated from a view binding. Each subscriber view gets an id from a resource array
 * by its position in the list. layoutSubscribers picks a layout from the count: empty, a single
 * view, a stacked pair, rows of two, or one top view followed by pairs. It records the constraints
 * in a ConstraintLayoutHelper and then applies them to the subscriber container. The touch
 * listener stores a finger offset on ACTION_DOWN and uses it for each later ACTION_MOVE.
 */
package com.da.mobile.feature_video_call

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.da.mobile.feature_video_call.databinding.VideoCallBinding
import com.da.mobile.feature_video_call.session.ParticipantRole
import com.da.mobile.feature_video_call.util.ConstraintLayoutHelper
import io.flutter.plugin.platform.PlatformView

class VideoCallView(context: Context, attrs: AttributeSet? = null) : FrameLayout(
    context, attrs
), PlatformView, View.OnTouchListener {
    /**
     * Inflated and attached to this view on first access, which the init block triggers during
     * construction.
     */
    private val binding by lazy { VideoCallBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Difference between the view's position and the raw touch point, captured on ACTION_DOWN so
     * the view does not jump to the finger when moved.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Holds the last handled action, either ACTION_DOWN or ACTION_MOVE.
     */
    private var dragState = 0

    /**
     * Maps a subscriber position to the view id stored at that index of ResourceIds.resourceId, or 0
     * if the entry has no resource id. The array must be recycled after each read.
     */
    fun getViewId(index: Int): Int {
        val typedArray = resources.obtainTypedArray(ResourceIds.resourceId)
        val id = typedArray.getResourceId(index, 0)
        typedArray.recycle()
        return id
    }

    fun clearSubscribers() {
        binding.subscriberContainer.removeAllViews()
    }

    fun layoutSubscribers(total: Int) {
        // A new helper on each call, so no constraints from the previous layout carry over into
        // this one.
        val layoutHelper = ConstraintLayoutHelper(ViewIds.subscribersId)

        when {
            // With no subscribers the container is emptied, but the constraints are still applied
            // below.
            total == 0 -> clearSubscribers()
            total == 1 ->
                layoutHelper.fillParentWithMargin(getViewId(0))

            total == 2 -> applyPairLayout(layoutHelper)
            // For example, 4 views take this branch and 5 views fall to the odd layout.
            total % 2 == 0 -> applyEvenLayout(total, layoutHelper)
            else -> applyOddLayout(total, layoutHelper)
        }

        // Every branch above only records constraints, and nothing moves until they are applied to
        // the container here.
        layoutHelper.applyConstraints(binding.subscriberContainer, true)
    }

    fun clearPublisher() {
        binding.publisherContainer.removeAllViews()
    }

    fun removeSubscriberView(removableSubscriberView: View, subscriberViews: List<View>) {
        binding.subscriberContainer.removeView(
            removableSubscriberView
        )
        // Ids are reassigned by list position, so positions 0 to n-1 match the ids the layout
        // functions look up through getViewId.
        subscriberViews.forEachIndexed { index, view ->
            view.id = getViewId(index)
        }
        layoutSubscribers(subscriberViews.size)
    }

    fun addParticipantView(childView: View, participant: ParticipantRole, subscribers: List<View>) {
        when (participant) {
            ParticipantRole.PUBLISHER -> {
                // The publisher video fills its whole container.
                childView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                if (binding.publisherContainer.indexOfChild(childView) == -1) {
                    binding.publisherContainer.addView(childView)
                }
            }

            ParticipantRole.SUBSCRIBER -> {
                // The list must already hold the new view as its last element, because its index
                // becomes the view's position and its id.
                val index = subscribers.size - 1
                childView.id = getViewId(index)
                // If the view is already attached, it still gets the new id, but no relayout
                // happens.
                if (binding.subscriberContainer.indexOfChild(childView) == -1) {
                    binding.subscriberContainer.addView(childView)
                    layoutSubscribers(subscribers.size)
                }
            }
        }
    }

    init {
        binding.publisherContainer.clipToOutline = true
        binding.subscriberContainer.clipToOutline = true
        // Only the publisher container can be dragged, and this view handles its touches.
        binding.publisherContainer.setOnTouchListener(this)
    }

    // The first view takes the top row on its own, the remaining views follow in pairs.
    fun applyOddLayout(
        size: Int, layoutHelper: ConstraintLayoutHelper
    ) {
        // One row for the lone top view plus one row per pair: with 5 views there are 5/2+1 = 3
        // rows, so the bias is 1/3.
        val bias = 1f / (size / 2 + 1)

        layoutHelper.alignTop(getViewId(0), ViewIds.subscribersId)
        layoutHelper.alignHorizontally(getViewId(0), ViewIds.subscribersId)
        layoutHelper.setVerticalBias(getViewId(0), bias)

        // With 5 views, i=1 hangs views 1 and 2 under view 0, and i=3 hangs view 3 under view 1
        // and view 4 under view 2.
        for (i in 1 until size step 2) {
            if (i == 1) {
                layoutHelper.connectTopBottom(getViewId(0), getViewId(i))
                layoutHelper.connectTopBottom(getViewId(0), getViewId(i + 1))
            } else {
                layoutHelper.connectTopBottom(getViewId(i - 2), getViewId(i))
                layoutHelper.connectTopBottom(getViewId(i - 1), getViewId(i + 1))
            }
            layoutHelper.connectHorizontalPairWithMargin(getViewId(i), getViewId(i + 1))
            layoutHelper.setVerticalBias(getViewId(i), bias)
            layoutHelper.setVerticalBias(getViewId(i + 1), bias)
        }

        // Because the count is odd, the last two views form the bottom pair and are pinned to the
        // container bottom.
        layoutHelper.alignBottom(getViewId(size - 2), ViewIds.subscribersId)
        layoutHelper.alignBottom(getViewId(size - 1), ViewIds.subscribersId)
    }

    // All views are laid out in rows of two.
    fun applyEvenLayout(size: Int, layoutHelper: ConstraintLayoutHelper) {
        // Integer division gives the row count: 4 views make 2 rows with bias 0.5, and 6 views
        // make 3 rows with bias 1/3.
        val bias = 1f / (size / 2)

        layoutHelper.alignTop(getViewId(0), ViewIds.subscribersId)
        layoutHelper.setVerticalBias(getViewId(0), bias)
        layoutHelper.alignTop(getViewId(1), ViewIds.subscribersId)
        layoutHelper.setVerticalBias(getViewId(1), bias)
        layoutHelper.connectHorizontalPairWithMargin(getViewId(0), getViewId(1))

        for (i in 0 until size step 2) {
            if (i == 0) {
                layoutHelper.alignTop(getViewId(i), ViewIds.subscribersId)
                layoutHelper.alignTop(getViewId(i + 1), ViewIds.subscribersId)
            } else {
                // Each view sits below the view two positions earlier, which keeps the left and
                // right columns.
                layoutHelper.connectTopBottom(getViewId(i - 2), getViewId(i))
                layoutHelper.connectTopBottom(getViewId(i - 1), getViewId(i + 1))
            }

            layoutHelper.connectHorizontalPairWithMargin(getViewId(i), getViewId(i + 1))
            layoutHelper.setVerticalBias(getViewId(i), bias)
            layoutHelper.setVerticalBias(getViewId(i + 1), bias)
        }

        layoutHelper.alignBottom(getViewId(size - 2), ViewIds.subscribersId)
        layoutHelper.alignBottom(getViewId(size - 1), ViewIds.subscribersId)
    }

    /**
     * The two views are stacked and chained top to bottom, and each is centered horizontally in
     * the container.
     */
    fun applyPairLayout(layoutHelper: ConstraintLayoutHelper) {
        layoutHelper.connectTopBottom(getViewId(0), getViewId(1))
        layoutHelper.alignTop(getViewId(0), ViewIds.subscribersId)
        layoutHelper.alignBottom(getViewId(1), ViewIds.subscribersId)
        layoutHelper.alignHorizontally(getViewId(0), ViewIds.subscribersId)
        layoutHelper.alignHorizontally(getViewId(1), ViewIds.subscribersId)
        layoutHelper.setVerticalBias(getViewId(0), 0.5f)
        layoutHelper.setVerticalBias(getViewId(1), 0.5f)
    }

    /**
     * Nothing is released, so the instance kept by VideoCallViewFactory stays usable for the next
     * create call.
     */
    override fun dispose() {}
    override fun getView(): View = this

    // Drags the publisher preview while keeping it within the parent's bounds.
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Assumes the publisher container's parent is a FrameLayout; any other parent makes this
        // cast throw.
        val parent = binding.publisherContainer.parent as FrameLayout
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Example: a view at x=100 touched at rawX=300 gives an offset of -200, so a later
                // move to rawX=350 puts the view at x=150.
                offsetX = view.x - event.rawX
                offsetY = view.y - event.rawY
                dragState = MotionEvent.ACTION_DOWN
            }

            MotionEvent.ACTION_MOVE -> {
                when {
                    // Example with parent.x=0, parent width 1000 and view width 300: rawX 200
                    // parks the view at x=40, rawX 800 parks it at 1000-300-20 = 680, and rawX 500
                    // follows the finger.
                    event.rawX < parent.x + view.width -> view.x = parent.x + 40

                    (event.rawX + view.width) > parent.width -> view.x = (parent.width - view.width - 20).toFloat()

                    else -> view.x = event.rawX + offsetX
                }

                when {
                    // Same clamping on the vertical axis, using parent.y, the parent height and
                    // the view height.
                    event.rawY < parent.y + view.height -> view.y = parent.y + 40

                    (event.rawY + view.height) > parent.height -> view.y = (parent.height - view.height - 20).toFloat()

                    else -> view.y = event.rawY + offsetY
                }

                dragState = MotionEvent.ACTION_MOVE
            }

            // The release is consumed but leaves the view wherever the last move put it.
            MotionEvent.ACTION_UP -> {}

            else -> return false
        }
        // Returning true for ACTION_DOWN is what makes the following move events reach this
        // listener; any other unhandled action returns false above.
        return true
    }
}
