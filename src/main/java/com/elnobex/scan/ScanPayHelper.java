/*
 * Callbacks a host implements so dialogs can request card entry or payment.
 */
package com.elnobex.scan;

public interface ScanPayHelper {
    public void enterCardDetails(double amount);

    public void makePayment();
}
