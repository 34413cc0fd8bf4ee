// Stand-in for the Flutter activity that the shrunk engine names io.flutter.embedding.android.e,
// with its cached-engine intent builder e.a (FlutterActivity.CachedEngineIntentBuilder): it shows
// an engine already in the FlutterEngineCache. Everything else is the FlutterActivity stand-in.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;

public class e extends FlutterActivity {

    public static class a {
        private final Class<? extends e> activityClass;
        private final String cachedEngineId;
        private boolean destroyEngineWithActivity;

        public a(Class<? extends e> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public a destroyEngineWithActivity(boolean destroyEngineWithActivity) {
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
