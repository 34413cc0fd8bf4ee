// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewRegistry: where plug-ins register
// their platform view factories by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
