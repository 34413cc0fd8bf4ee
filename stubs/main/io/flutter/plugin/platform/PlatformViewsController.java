// Stand-in for the Flutter engine's platform views controller: keeps the registered factories and,
// when the Dart side asks for a view (createView), makes it and shows it in the Flutter activity's
// content, as the engine would when the Dart UI lays out an AndroidView.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    public void attach(Activity activity) { this.activity = activity; }

    public void detach() { this.activity = null; }

    /** Makes view viewId of viewType (args already decoded) and adds it to the activity's content. */
    public PlatformView createView(Context context, String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        PlatformView view = factory.create(activity != null ? activity : context, viewId, args);
        views.put(viewId, view);
        View v = view.getView();
        if (activity != null && v != null && v.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) content.addView(v);
        }
        return view;
    }

    public PlatformView getView(int viewId) { return views.get(viewId); }

    public void disposeView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view == null) return;
        View v = view.getView();
        if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        view.dispose();
    }

    public void onDetachedFromJNI() {
        for (Integer id : new java.util.ArrayList<>(views.keySet())) disposeView(id);
    }
}
