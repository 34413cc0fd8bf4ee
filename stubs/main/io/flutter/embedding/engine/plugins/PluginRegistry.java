// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry: the plug-ins added to
// one engine (GeneratedPluginRegistrant adds them).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
