/*
 * Declares an empty marketplace type with no fields or methods.
 */
package com.elnobex.marketplace;

public class MPPurchaseHolder  {
}
