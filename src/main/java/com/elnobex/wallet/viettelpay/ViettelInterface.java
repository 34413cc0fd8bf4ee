/*
 * Declares one callback, showGateway, for a host to implement.
 */
package com.elnobex.wallet.viettelpay;

public interface ViettelInterface {
    void showGateway();
}
