// Stand-in for Flutter's FlutterEngineCache (io.flutter.embedding.engine.b in the shrunk engine):
// engines kept by id for activities started with a cached engine id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class b {
    private static final b INSTANCE = new b();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    /** getInstance. */
    public static b c() { return INSTANCE; }

    /** contains. */
    public boolean a(String engineId) { return engines.containsKey(engineId); }

    /** get. */
    public FlutterEngine b(String engineId) { return engines.get(engineId); }

    /** put (null removes). */
    public void d(String engineId, FlutterEngine engine) {
        if (engine != null) engines.put(engineId, engine);
        else engines.remove(engineId);
    }

    /** remove. */
    public void e(String engineId) { d(engineId, null); }

    public void clear() { engines.clear(); }
}
