// Stand-in for com.azimolabs.keyboardwatcher.KeyboardWatcher (keyboardwatcher library, not served
// by a registry), written for this project with the members the app calls.
package com.azimolabs.keyboardwatcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's content view and tells the listener when the soft keyboard opens (the
 * visible part of the window shrinks by more than 100 dp) or closes again.
 */
public class KeyboardWatcher {

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardClosed();
    }

    private final View rootView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::check;
    private OnKeyboardToggleListener listener;
    private boolean keyboardShown;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setListener(OnKeyboardToggleListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        listener = null;
    }

    private void check() {
        View top = rootView.getRootView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int hidden = top.getHeight() - visible.bottom;
        boolean shown = hidden > 100 * rootView.getResources().getDisplayMetrics().density;
        if (shown == keyboardShown || listener == null) {
            keyboardShown = shown;
            return;
        }
        keyboardShown = shown;
        if (shown) {
            listener.onKeyboardShown(hidden);
        } else {
            listener.onKeyboardClosed();
        }
    }
}
