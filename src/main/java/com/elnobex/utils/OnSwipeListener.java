package com.elnobex.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener that turns a fling into one of four directions by its angle and hands it to
 * onSwipe. Subclasses return true when they handled the swipe.
 */
public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public enum Direction {
        up, down, left, right;

        /** Angle in degrees, 0 pointing right and counting anticlockwise (screen y grows down). */
        public static Direction fromAngle(double angle) {
            if (inRange(angle, 45, 135)) {
                return up;
            } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
                return right;
            } else if (inRange(angle, 225, 315)) {
                return down;
            }
            return left;
        }

        private static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        return onSwipe(getDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY()));
    }

    /** Override to act on a swipe; the default handles nothing. */
    public boolean onSwipe(Direction direction) {
        return false;
    }

    private Direction getDirection(float x1, float y1, float x2, float y2) {
        double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
        double angle = (rad * 180 / Math.PI + 180) % 360;
        return Direction.fromAngle(angle);
    }
}
