/*
 * Wraps the support FragmentManager so every screen switch builds its transaction through one
 * helper, optionally with fades, and commits it against R.id.fragment_container. Back stack
 * entries are named by the fragment's class name or by a caller's tag. Back handling and keyboard
 * detection work by attaching listeners to views: a key listener pops the stack or finishes the
 * activity, and a layout listener compares the visible window frame with the root view's height.
 */
package com.elnobex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnobex.R;

/**
 * Moves between the fragments a screen shows in its R.id.fragment_container.
 */
public class FragmentUtils {

    /** Told when the soft keyboard opens or closes. */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Shared start of every transition; with animate set, the fade pair covers both entering and
     * exiting fragments and, through the second pair, the reverse when the entry is popped.
     */
    private static FragmentTransaction begin(FragmentActivity activity, boolean animate) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return transaction;
    }

    /** Replaces the shown fragment; back returns to it. */
    public static void callNextFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null) return;
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // with the cost that the change can be lost if the activity is recreated.
        begin(activity, true).replace(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /** Replaces the shown fragment under a tag; back returns to it. */
    public static void callFragmentAndAddToStack(FragmentActivity activity, Fragment fragment, String tag) {
        if (activity == null) return;
        begin(activity, true).replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Shows the fragment over the current one; back removes it. */
    public static void addNextFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null) return;
        begin(activity, true).add(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /** Shows the fragment over the current one, which stays (with its state) underneath. */
    public static void cacheAddNextFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = begin(activity, true);
        // The current fragment is hidden rather than removed, so its view and state stay alive;
        // popping this entry reverses both steps, showing it again and removing the new one.
        Fragment current = fm.findFragmentById(R.id.fragment_container);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /** Replaces the shown fragment without a way back to it. */
    public static void doNotAddToBackStackNextFragment(FragmentActivity activity, Fragment fragment) {
        if (activity == null) return;
        begin(activity, true).replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Same replace with no back stack entry, but with no fade, so the new fragment appears at
     * once.
     */
    public static void doNotAddToBackStackNextFragmentWithoutAnimation(FragmentActivity activity, Fragment fragment) {
        if (activity == null) return;
        begin(activity, false).replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /** Goes back one fragment. */
    public static void popBackStackFragment(FragmentActivity activity) {
        if (activity == null) return;
        activity.getSupportFragmentManager().popBackStack();
    }

    /** Goes back to the fragment the screen started with. */
    public static void popBackStackFragmentId(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Popping the first entry's id inclusively undoes it and every entry above it, leaving the
        // fragment shown before any stacked step; with an empty stack nothing happens.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Drops every fragment step. */
    public static void clearStack(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name together with POP_BACK_STACK_INCLUSIVE pops all entries.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Back pressed on the fragment's view goes back one fragment, or closes the screen. */
    public static void handleBackButtonPress(View view, FragmentActivity activity) {
        if (activity == null) return;
        handleBackButtonPress(view, activity, activity.getSupportFragmentManager());
    }

    public static void handleBackButtonPress(View view, final Activity activity, final FragmentManager fragmentManager) {
        if (view == null || activity == null || fragmentManager == null) return;
        // The view must be focusable in touch mode and hold focus to receive key events; if
        // another view takes focus later, this listener no longer sees the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one press count once; the down event returns
                // false and passes on to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                    } else {
                        activity.finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /** Calls the listener each time the keyboard opens or closes over the activity. */
    public static void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        if (listener == null || activity == null) return;
        // android.R.id.content is the activity's content frame. The layout listener added below is
        // never removed, so it stays attached for as long as this view tree lives.
        final View root = activity.findViewById(android.R.id.content);
        if (root == null) return;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Remembers the last reported state, so the listener is called only on a change and
            // not on every layout pass.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // The keyboard counts as open when the strip below the visible frame is taller
                // than 15% of the root height. With a 2000 px root and visible.bottom at 1200, 800
                // > 300, so it is open. A 100 px navigation bar gives 100 < 300, so it is closed.
                boolean open = height > 0 && height - visible.bottom > height * 0.15;
                if (open != shown) {
                    shown = open;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }
}
