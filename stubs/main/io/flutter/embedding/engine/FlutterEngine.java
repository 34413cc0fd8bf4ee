// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine.FlutterEngine): holds
// the Dart executor (the messenger), the plug-ins, the activity they attach to, and the platform
// views. No Dart VM runs; the Dart side is reached through getDartExecutor().getDartSide().
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final FlutterEngineConnectionRegistry plugins;
    private boolean destroyed;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.plugins = new FlutterEngineConnectionRegistry(this, new FlutterPlugin.FlutterPluginBinding(
                this.context, this, dartExecutor, platformViewsController));
    }

    public DartExecutor getDartExecutor() { return dartExecutor; }

    public FlutterEngineConnectionRegistry getPlugins() { return plugins; }

    public FlutterEngineConnectionRegistry getActivityControlSurface() { return plugins; }

    public PlatformViewsController getPlatformViewsController() { return platformViewsController; }

    public Context getContext() { return context; }

    public boolean isDestroyed() { return destroyed; }

    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        plugins.destroy();
        platformViewsController.onDetachedFromJNI();
    }
}
