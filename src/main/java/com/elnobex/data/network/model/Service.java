/*
 * Builds a per-consultation price label from price and discount. It shows no decimals when the app
 * currency is ₫ and two decimals otherwise, and it caches the text in priceDisplayString.
 */
package com.elnobex.data.network.model;

import com.elnobex.DAWApp;

import java.util.Locale;

public class Service {

    double price;

    double discount;

    String name;

    String priceDisplayString;

    String title;

    String icon;

    public String getPriceDisplayString() {
        String userCurrency = DAWApp.getInstance().getCurrency();
        // For example, price 100 and discount 30 give "70.00/consultation", or "70/consultation"
        // for ₫, while a discount of 100 or more gives "FREE/consultation". A non-positive
        // discount skips the free check, so price 0 shows "0.00/consultation". Locale.US keeps "."
        // as the decimal separator.
        if(discount > 0){
            if(price-discount<=0){
                priceDisplayString = "FREE/consultation";
            }else {
                if("₫".equalsIgnoreCase(userCurrency)) {
                    priceDisplayString = String.format(Locale.US, "%.0f/consultation", (price - discount));
                }else {
                    priceDisplayString = String.format(Locale.US, "%.2f/consultation", (price - discount));
                }
            }
        }else {
            if("₫".equalsIgnoreCase(userCurrency)) {
                priceDisplayString = String.format(Locale.US, "%.0f/consultation", (price));
            }else {
                priceDisplayString = String.format(Locale.US, "%.2f/consultation", (price));
            }
        }
        return priceDisplayString;
    }
}
