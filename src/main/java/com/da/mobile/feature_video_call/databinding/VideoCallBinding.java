/*
 * Binds an inflated video-call view tree to typed final fields. inflate builds the tree from
 * LayoutIds.layoutId, optionally adds it to the parent and passes it to bind. bind looks up each
 * ViewIds child id in turn and stops at the first one it cannot find. It builds the binding only
 * when every lookup succeeds; otherwise it throws a NullPointerException naming that id's
 * resource, so a returned binding never holds a null view.
 */
package com.da.mobile.feature_video_call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.da.mobile.feature_video_call.LayoutIds;
import com.da.mobile.feature_video_call.ViewIds;

public final class VideoCallBinding {
    /**
     * The view given to bind, cast to FrameLayout.
     */
    public final FrameLayout rootView;

    public final LinearLayout headerLayout;

    public final TextView titleView;

    public final TextView subtitleView;

    public final FrameLayout container;

    public final FrameLayout frameLayout;

    public final ConstraintLayout constraintLayout;

    public VideoCallBinding(FrameLayout rootView, LinearLayout headerLayout, TextView titleView, TextView subtitleView, FrameLayout container, FrameLayout frameLayout, ConstraintLayout constraintLayout) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.container = container;
        this.frameLayout = frameLayout;
        this.constraintLayout = constraintLayout;
    }

    public static VideoCallBinding bind(View rootView) {
        LinearLayout headerLayout;
        TextView titleView;
        TextView subtitleView;
        FrameLayout container;
        ConstraintLayout constraintLayout;

        // Holds the id currently looked up, reported if the view is missing.
        int missingId = ViewIds.headerId;
        // A null result skips every later lookup and falls through to the throw with missingId
        // still holding this id.
        headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
        if (headerLayout != null) {
            missingId = ViewIds.titleId;
            titleView = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (titleView != null) {
                missingId = ViewIds.subtitleId;
                subtitleView = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                if (subtitleView != null) {
                    // The root itself is cast, so a root that is not a FrameLayout fails with
                    // ClassCastException.
                    final FrameLayout frameLayout = ((FrameLayout) rootView);

                    missingId = ViewIds.publisherId;
                    container = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
                    if (container != null) {
                        missingId = ViewIds.subscribersId;
                        constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, missingId);
                        if (constraintLayout != null) {
                            return new VideoCallBinding((FrameLayout) rootView, headerLayout, titleView, subtitleView, frameLayout, container,
                                    constraintLayout);
                        }
                    }
                }
            }
        }

        // Example: if only the title lookup fails, missingId is ViewIds.titleId here and its
        // resource name ends the message.
        String missingIdString = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdString));
    }

    public static VideoCallBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToRoot) {
        final int layoutId = LayoutIds.layoutId;
        // Inflating unattached lets the parent supply layout parameters; parent must be non-null
        // when attachToRoot is true, since addView is then called on it.
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }
}
