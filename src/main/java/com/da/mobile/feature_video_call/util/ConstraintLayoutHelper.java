package com.da.mobile.feature_video_call.util;

import android.transition.TransitionManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * One public ConstraintSet is shared by every call, so constraints from earlier calls stay in it
 * until replaced.
 */
public final class ConstraintLayoutHelper {
    public final ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Passed where the other methods take a target id: for both sides in
     * connectHorizontalPairWithMargin and for all four sides in fillParentWithMargin.
     */
    public final int margin;

    public ConstraintLayoutHelper(int margin) {
        this.margin = margin;
    }

    /**
     * id1 and id2 are linked in both directions, so the shared side is set on both views.
     */
    public final void connectHorizontalPair(int id1, int id2, int margin1, int margin2) {
        constraintSet.constrainWidth(id1, 0);
        constraintSet.constrainWidth(id2, 0);
        // Left of control 1 to the left of the first target
        constraintSet.connect(id1, 1, margin1, 1);
        // Right of control 1 to the left of control 2
        constraintSet.connect(id1, 2, id2, 1);
        // Right of control 2 to the right of the second target
        constraintSet.connect(id2, 2, margin2, 2);
        // Left of control 2 to the right of control 1
        constraintSet.connect(id2, 1, id1, 2);
    }

    public final void connectHorizontalPairWithMargin(int id1, int id2) {
        connectHorizontalPair(id1, id2, margin, margin);
    }

    public final void alignHorizontallyWithMargins(int id, int margin1, int margin2) {
        constraintSet.constrainWidth(id, 0);

        // Pin the left and right sides of the control to the given targets
        constraintSet.connect(id, 1, margin1, 1);
        constraintSet.connect(id, 2, margin2, 2);
    }

    public final void alignHorizontally(int id, int margin) {
        alignHorizontallyWithMargins(id, margin, margin);
    }

    public final void connectTopBottom(int id1, int id2) {
        constraintSet.constrainHeight(id1, 0);
        constraintSet.constrainHeight(id2, 0);
        constraintSet.connect(id1, 4, id2, 3);
        constraintSet.connect(id2, 3, id1, 4);
    }

    public final void alignTop(int id, int margin) {
        constraintSet.connect(id, 3, margin, 3);
    }

    public final void alignBottom(int id, int margin) {
        constraintSet.connect(id, 4, margin, 4);
    }

    public final void fillParentWithMargin(int id) {
        alignHorizontally(id, margin);
        alignTop(id, margin);
        alignBottom(id, margin);
    }

    public final void setVerticalBias(int id, float bias) {
        constraintSet.setVerticalBias(id, bias);
    }

    /**
     * beginDelayedTransition must come before the set is applied, so the current layout is
     * captured as the animation's start state.
     */
    public final void applyConstraints(ConstraintLayout layout, boolean animated) {
        if (animated) {
            TransitionManager.beginDelayedTransition(layout);
        }
        constraintSet.applyTo(layout);
    }
}
