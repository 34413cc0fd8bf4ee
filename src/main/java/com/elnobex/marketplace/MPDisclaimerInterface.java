package com.elnobex.marketplace;

/**
 * Declares a single callback, showMarket, for an implementer to run.
 */
public interface MPDisclaimerInterface {

    void showMarket();
}
