package com.elnobex.document.device;

/**
 * Implemented by the screen that hosts the connected-device fragments: each fragment sets the
 * host's title through it when it is attached.
 */
public interface IOnTitleUpdateDeviceFlow {
    void onTitleUpdate(String title);
}
