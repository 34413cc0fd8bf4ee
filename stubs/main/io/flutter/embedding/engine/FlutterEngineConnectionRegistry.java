// Stand-in for the Flutter engine's plug-in registry and activity control surface: attaches each
// added plug-in to the engine, and the ActivityAware ones to the engine's activity, and passes the
// activity's new intents, results and permission answers to the listeners plug-ins add.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public final class FlutterEngineConnectionRegistry implements PluginRegistry {
    private final FlutterEngine engine;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private Binding activityBinding;

    FlutterEngineConnectionRegistry(FlutterEngine engine, FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.engine = engine;
        this.pluginBinding = pluginBinding;
    }

    /**
     * Keeps only result, new-intent and permission listeners; in Flutter the binding also passes
     * user-leave hints and saved instance state to plug-ins, which never happens here.
     */
    private static final class Binding implements ActivityPluginBinding {
        final Activity activity;
        final List<ActivityResultListener> results = new ArrayList<>();
        final List<NewIntentListener> intents = new ArrayList<>();
        final List<RequestPermissionsResultListener> permissions = new ArrayList<>();

        Binding(Activity activity) { this.activity = activity; }

        @Override public Activity getActivity() { return activity; }
        @Override public void addActivityResultListener(ActivityResultListener l) { results.add(l); }
        @Override public void removeActivityResultListener(ActivityResultListener l) { results.remove(l); }
        @Override public void addOnNewIntentListener(NewIntentListener l) { intents.add(l); }
        @Override public void removeOnNewIntentListener(NewIntentListener l) { intents.remove(l); }
        @Override public void addRequestPermissionsResultListener(RequestPermissionsResultListener l) { permissions.add(l); }
        @Override public void removeRequestPermissionsResultListener(RequestPermissionsResultListener l) { permissions.remove(l); }
    }

    /**
     * Only the engine and the activity are attached; plug-ins that are service, broadcast receiver
     * or content provider aware get no such attach call in this stub, unlike Flutter's registry.
     */
    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) return;
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) { return plugins.containsKey(pluginClass); }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) { return plugins.get(pluginClass); }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) return;
        if (activityBinding != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        plugin.onDetachedFromEngine(pluginBinding);
    }

    @Override
    public void removeAll() {
        for (Class<? extends FlutterPlugin> c : new ArrayList<>(plugins.keySet())) remove(c);
    }

    public List<FlutterPlugin> all() { return new ArrayList<>(plugins.values()); }

    public Activity getActivity() { return activityBinding == null ? null : activityBinding.activity; }

    /**
     * Always calls onAttachedToActivity, even after detachFromActivityForConfigChanges, whereas
     * Flutter's registry calls onReattachedToActivityForConfigChanges in that case; here plug-ins
     * get the reattach call only through reattachToActivityForConfigChanges.
     */
    public void attachToActivity(Activity activity) {
        if (activityBinding != null) detachFromActivity();
        activityBinding = new Binding(activity);
        engine.getPlatformViewsController().attach(activity);
        for (FlutterPlugin p : all()) if (p instanceof ActivityAware) ((ActivityAware) p).onAttachedToActivity(activityBinding);
    }

    public void detachFromActivityForConfigChanges() {
        if (activityBinding == null) return;
        for (FlutterPlugin p : all()) if (p instanceof ActivityAware) ((ActivityAware) p).onDetachedFromActivityForConfigChanges();
        activityBinding = null;
        engine.getPlatformViewsController().detach();
    }

    public void reattachToActivityForConfigChanges(Activity activity) {
        activityBinding = new Binding(activity);
        engine.getPlatformViewsController().attach(activity);
        for (FlutterPlugin p : all()) if (p instanceof ActivityAware) ((ActivityAware) p).onReattachedToActivityForConfigChanges(activityBinding);
    }

    public void detachFromActivity() {
        if (activityBinding == null) return;
        for (FlutterPlugin p : all()) if (p instanceof ActivityAware) ((ActivityAware) p).onDetachedFromActivity();
        activityBinding = null;
        engine.getPlatformViewsController().detach();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityBinding == null) return false;
        boolean handled = false;
        for (ActivityResultListener l : new ArrayList<>(activityBinding.results)) handled |= l.onActivityResult(requestCode, resultCode, data);
        return handled;
    }

    public void onNewIntent(Intent intent) {
        if (activityBinding == null) return;
        for (NewIntentListener l : new ArrayList<>(activityBinding.intents)) l.onNewIntent(intent);
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityBinding == null) return false;
        boolean handled = false;
        for (RequestPermissionsResultListener l : new ArrayList<>(activityBinding.permissions)) handled |= l.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return handled;
    }

    void destroy() {
        detachFromActivity();
        removeAll();
    }
}
