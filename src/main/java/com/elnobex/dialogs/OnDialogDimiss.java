package com.elnobex.dialogs;

/**
 * Callback invoked when a dialog is dismissed.
 */

public interface OnDialogDimiss {
    /**
     * Takes no arguments, so an implementer cannot tell which dialog closed.
     */
    void onDismiss();
}
