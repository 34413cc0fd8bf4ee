/*
 * Declares one no-argument callback, purchase, for implementers to provide.
 */
package com.elnobex.wallet;

public interface WalletInterface{
    void purchase();
}
