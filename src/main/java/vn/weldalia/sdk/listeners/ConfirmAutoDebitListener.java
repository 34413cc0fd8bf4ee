package vn.weldalia.sdk.listeners;

import vn.weldalia.sdk.ZaloPayError;

/** The outcome of an auto-debit binding confirmation. */
public interface ConfirmAutoDebitListener {
    void onConfirmSucceeded(String bindingId);

    void onConfirmError(ZaloPayError zaloPayError, String bindingId);
}
