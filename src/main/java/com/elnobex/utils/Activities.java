/*
 * Keeps a process-wide registry of activities in creation order as weak references, so tracking an
 * activity does not keep it alive once the system drops it. Callers report each activity through
 * onCreate and onDestroy on the single shared instance. Each onCreate appends and then prunes
 * entries whose activity is gone or finishing. The last entry is read as the foreground activity
 * and the first as the background one.
 */
package com.elnobex.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class Activities {

    private ArrayList<WeakReference<Activity>> mActivities;
    private final static Activities INSTANCE = new Activities();

    public static Activities get() {
        return INSTANCE;
    }

    private Activities() {
        mActivities = new ArrayList<>();
    }

    public void onCreate(Activity activity) {
        mActivities.add(new WeakReference<Activity>(activity));
        rebuildStack();
    }

    /**
     * Only the first matching entry is removed, so an activity registered twice leaves a second
     * entry until pruning drops it.
     */
    public void onDestroy(Activity activity) {
        for (WeakReference<Activity> ref : mActivities) {
            if (ref.get() != null && ref.get() == activity) {
                // The break right after the removal stops the for-each from advancing an iterator
                // over a modified list, which would throw ConcurrentModificationException.
                mActivities.remove(ref);
                break;
            }
        }
    }

    public boolean hasActivities() {
        return mActivities.size() > 0;
    }

    private void rebuildStack() {
        // Removal goes through the iterator for the same reason.
        for (Iterator<WeakReference<Activity>> iterator = mActivities.iterator(); iterator.hasNext(); ) {
            WeakReference<Activity> ref = iterator.next();
            if (ref.get() == null) {
                iterator.remove();
            } else if (ref.get() != null && ref.get().isFinishing()) {
                iterator.remove();
            }
        }
    }

    public void clearStack() {
        for (WeakReference<Activity> ref : mActivities) {
            if (ref.get() != null) {
                ref.get().finish();
            }
        }

        // finish() makes isFinishing() return true, so this pass drops every activity just
        // finished.
        rebuildStack();
    }

    public Activity getForegroundActivity() {
        if (mActivities.size() > 0) {
            // Can still return null when the newest activity was collected after the last prune.
            return mActivities.get(mActivities.size() - 1).get();
        } else {
            return null;
        }
    }

    public Activity getBackgroundActivity() {
        if (mActivities.size() > 0) {
            return mActivities.get(0).get();
        } else {
            return null;
        }
    }
}
