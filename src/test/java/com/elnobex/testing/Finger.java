package com.elnobex.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.time.Duration;

/**
 * Taps as a finger does: a touch at the centre of a view, dispatched from its window's root as
 * DOWN and UP, so it reaches whatever listens there (not necessarily the view itself). A view
 * below the fold is first scrolled to, as a finger would, which only a scroll container can do.
 * The screen settles before the finger lands: no frame is drawn here, so a scroll still running
 * (a smooth scroll, a page slide) would never end and would take the touch as a catch.
 */
public final class Finger {

    private Finger() {
    }

    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        settle(view);
        check(view.isShown(), "not shown: ", view);
        check(view.getWidth() > 0 && view.getHeight() > 0, "no size to touch: ", view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(view);
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        check(x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight(), "off the screen: ", view);
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        event = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        // time goes on after the finger lifts: a list takes its item's click once the item has shown itself pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** Plays the frames a device draws (16 ms each) until no scroll container around the view moves. */
    private static void settle(View view) {
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            boolean moving = false;
            for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
                View scroller = (View) p;
                int x = scroller.getScrollX();
                int y = scroller.getScrollY();
                scroller.computeScroll();
                moving |= x != scroller.getScrollX() || y != scroller.getScrollY();
            }
            if (!moving && frame > 0) {
                return;
            }
        }
    }

    /** Names the view only when the check fails: an id made at run time (generateViewId) has no resource name. */
    private static void check(boolean holds, String what, View view) {
        if (!holds) {
            fail(what + (view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId())));
        }
    }
}
