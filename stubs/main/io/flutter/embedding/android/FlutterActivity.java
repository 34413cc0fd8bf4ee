// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android.FlutterActivity):
// an Activity hosting a Flutter engine. With the intent extra "cached_engine_id" (which its
// CachedEngineIntentBuilder puts) it uses that engine from the FlutterEngineCache; else it creates its own engine and, as Flutter does,
// registers the app's plug-ins by calling io.flutter.plugins.GeneratedPluginRegistrant
// .registerWith(engine) reflectively. It attaches the engine's plug-ins to itself, runs the Dart
// entrypoint (there is no Dart VM: the Dart side is engine.getDartExecutor().getDartSide()), and passes new
// intents, activity results and permission answers to the plug-ins' listeners.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.app.FlutterApplication;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    public static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";

    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout is the content here, where Flutter's FlutterActivity shows a
        // FlutterView that renders the Flutter UI.
        setContentView(new FrameLayout(this));
        String cachedEngineId = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
            ownsEngine = getIntent().getBooleanExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, false);
        } else {
            flutterEngine = new FlutterEngine(this);
            ownsEngine = true;
            configureFlutterEngine(flutterEngine);
        }
        flutterEngine.getActivityControlSurface().attachToActivity(this);
        if (!flutterEngine.getDartExecutor().isExecutingDart()) flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
    }

    /** Registers the app's generated plug-ins on an engine this activity made. */
    public void configureFlutterEngine(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (ClassNotFoundException e) {
            io.flutter.Log.w("FlutterActivity", "No GeneratedPluginRegistrant: no plug-ins registered");
        } catch (ReflectiveOperationException e) {
            io.flutter.Log.e("FlutterActivity", "Tried to register plugins with FlutterEngine (" + engine + ") but could not find or invoke the GeneratedPluginRegistrant.", e);
        }
    }

    public FlutterEngine getFlutterEngine() { return flutterEngine; }

    /**
     * Unlike Flutter's FlutterActivity, no lifecycle state is sent to the engine from here, and
     * back presses, user-leave hints and trim-memory calls are not passed on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getApplication() instanceof FlutterApplication) ((FlutterApplication) getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        if (getApplication() instanceof FlutterApplication && ((FlutterApplication) getApplication()).getCurrentActivity() == this) {
            ((FlutterApplication) getApplication()).setCurrentActivity(null);
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (flutterEngine != null) flutterEngine.getActivityControlSurface().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (flutterEngine != null) flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            if (isChangingConfigurations()) flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
            else flutterEngine.getActivityControlSurface().detachFromActivity();
            if (ownsEngine && !isChangingConfigurations()) {
                String cachedEngineId = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
                if (cachedEngineId != null) FlutterEngineCache.getInstance().remove(cachedEngineId);
                flutterEngine.destroy();
            }
        }
        super.onDestroy();
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;
        private boolean destroyEngineWithActivity;

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId)
                    .putExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, destroyEngineWithActivity);
        }
    }
}
