package com.elnobex.utils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Builds the constraints of the video call's subscriber grid inside one container, then applies
 * them in one go (applyToLayout).
 */
public class ConstraintSetHelper {

    private final ConstraintSet set = new ConstraintSet();
    private final int containerViewId;

    public ConstraintSetHelper(int containerViewId) {
        this.containerViewId = containerViewId;
    }

    /** The view fills the whole container. */
    public void layoutViewFullScreen(int viewId) {
        layoutViewAllContainerWide(viewId, containerViewId);
        layoutViewWithTopBound(viewId, containerViewId);
        layoutViewWithBottomBound(viewId, containerViewId);
    }

    /** aboveId sits right on top of belowId. */
    public void layoutViewAboveView(int aboveId, int belowId) {
        set.connect(aboveId, ConstraintSet.BOTTOM, belowId, ConstraintSet.TOP);
        set.connect(belowId, ConstraintSet.TOP, aboveId, ConstraintSet.BOTTOM);
    }

    public void layoutViewWithTopBound(int viewId, int topId) {
        set.connect(viewId, ConstraintSet.TOP, topId, ConstraintSet.TOP);
    }

    public void layoutViewWithBottomBound(int viewId, int bottomId) {
        set.connect(viewId, ConstraintSet.BOTTOM, bottomId, ConstraintSet.BOTTOM);
    }

    /** The view spans the container from its start to its end. */
    public void layoutViewAllContainerWide(int viewId, int containerId) {
        set.constrainWidth(viewId, ConstraintSet.MATCH_CONSTRAINT);
        set.connect(viewId, ConstraintSet.START, containerId, ConstraintSet.START);
        set.connect(viewId, ConstraintSet.END, containerId, ConstraintSet.END);
    }

    /** The view's height is a fraction (0..1) of the container's. */
    public void layoutViewHeightPercent(int viewId, float percent) {
        set.constrainHeight(viewId, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainPercentHeight(viewId, percent);
    }

    /** Two views share one row, half the container's width each. */
    public void layoutTwoViewsOccupyingAllRow(int leftId, int rightId) {
        set.constrainWidth(leftId, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainWidth(rightId, ConstraintSet.MATCH_CONSTRAINT);
        set.constrainPercentWidth(leftId, 0.5f);
        set.constrainPercentWidth(rightId, 0.5f);
        set.connect(leftId, ConstraintSet.START, containerViewId, ConstraintSet.START);
        set.connect(leftId, ConstraintSet.END, rightId, ConstraintSet.START);
        set.connect(rightId, ConstraintSet.START, leftId, ConstraintSet.END);
        set.connect(rightId, ConstraintSet.END, containerViewId, ConstraintSet.END);
        set.connect(rightId, ConstraintSet.TOP, leftId, ConstraintSet.TOP);
    }

    /** Applies the constraints; with animate, the change is animated by a layout transition. */
    public void applyToLayout(ConstraintLayout layout, boolean animate) {
        if (animate) {
            androidx.transition.TransitionManager.beginDelayedTransition(layout);
        }
        set.applyTo(layout);
    }
}
