/*
 * Callback through which the delete dialog asks its host to reload the cart.
 */
package com.elnobex.marketplace;

public interface CartPurchaseHelper {
    void refreshCart();
}
