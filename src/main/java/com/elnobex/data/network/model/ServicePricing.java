/*
 * Turns a service's price and discount into a display label. The instance methods choose between a
 * fixed string resource (free, covered, sponsored or not covered) and a formatted amount, based on
 * the service code and on the showDiscountedPrice flag of DAWApp's current user group. Most of
 * these methods hand payable cases to getPriceDisplayString, which applies the discount again by
 * itself. The static helpers pick a _vi or _sg format resource depending on whether the app
 * currency is ₫, and fill it with the value from AppUtils.getAmountForLocale. Each label method
 * overwrites priceDisplayString, so that field holds only the latest label.
 */
package com.elnobex.data.network.model;

import android.content.Context;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.AppUtils;

import java.util.Locale;

public class ServicePricing {
    private double price;
    private double discount;
    private String service;
    /**
     * Private and only written just before it is returned by each label method, so it mirrors the
     * most recent result rather than any one service code.
     */
    private String priceDisplayString;

    /**
     * Price and discount are set only here, since the class has no setters; labels for different
     * figures need a new instance.
     */
    public ServicePricing(String service,
                          double price,
                          double discount){
        this.service = service;
        this.price = price;
        this.discount = discount;
    }

    public double getDiscount() {
        return discount;
    }

    public double getPrice() {
        return price;
    }

    public String getService() {
        return service;
    }

    /**
     * Service codes fall into three groups: covid19_gp or covid19_travelgp, generalPractitioner,
     * and everything else; each group gets its own resource or formatter. When showDiscountedPrice
     * is on and discount is above zero, the discount is subtracted first. For example, price 25
     * with discount 25 leaves 0: covid codes then show the sponsored string, generalPractitioner
     * shows an empty string, and any other code shows the free-not-covered string.
     */
    public  String getCignaCovidPriceDisplayString(String serviceCode,Context context){

        DAWApp.getInstance().getCurrency();
        if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
            if(discount > 0){
                if(price-discount<=0){
                    if("covid19_gp".equalsIgnoreCase(serviceCode) || "covid19_travelgp".equalsIgnoreCase(serviceCode)){
                        priceDisplayString = context.getString(R.string.sponsored_by_cigna);
                    }else if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                        priceDisplayString = "";
                    }else{
                        priceDisplayString = context.getString(R.string.free_not_covered_by_cigna);
                    }
                }else {
                    if(("covid19_gp".equalsIgnoreCase(serviceCode)) || ("covid19_travelgp".equalsIgnoreCase(serviceCode))){
                        priceDisplayString = getFormattedAmountCignaCovid(context,price-discount);
                    }
                    // For a partial discount, the remainder is formatted. For example, 40 - 15 =
                    // 25 goes to the generic getFormattedAmount for generalPractitioner, to the
                    // covid formatter for covid codes, and to the not-covered formatter otherwise.
                    if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                        priceDisplayString = getFormattedAmount(context,price-discount,serviceCode);
                    }else if("covid19_gp".equalsIgnoreCase(serviceCode) || "covid19_travelgp".equalsIgnoreCase(serviceCode)) {
                        priceDisplayString = getFormattedAmountCignaCovid(context,price-discount);
                    }else {
                        priceDisplayString = getFormattedAmountCignaNotCovered(context,price-discount);
                    }
                }
            }else {
                // A non-positive discount uses the same three-way split on the full price. There
                // is no free check here, so a price of 0 is still formatted as an amount.
                if("covid19_gp".equalsIgnoreCase(serviceCode) || "covid19_travelgp".equalsIgnoreCase(serviceCode)){
                    priceDisplayString = getFormattedAmountCignaCovid(context,price);
                }else if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                    priceDisplayString = getFormattedAmount(context,price,serviceCode);
                }else {
                    priceDisplayString = getFormattedAmountCignaNotCovered(context,price);
                }
            }
        }else {
            // With showDiscountedPrice off, the discount is ignored. generalPractitioner gets the
            // generic formatted price at any value, while covid codes show the sponsored string
            // below 0.01 and the covid formatter above it.
            if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                priceDisplayString = getFormattedAmount(context,price,serviceCode);
            }else if(price<0.01 && ("covid19_gp".equalsIgnoreCase(serviceCode) || "covid19_travelgp".equalsIgnoreCase(serviceCode))){
                priceDisplayString = context.getString(R.string.sponsored_by_cigna);
            }else if(price>0.01 && ("covid19_gp".equalsIgnoreCase(serviceCode) || "covid19_travelgp".equalsIgnoreCase(serviceCode))) {
                priceDisplayString = getFormattedAmountCignaCovid(context,price);
            }else {
                priceDisplayString = getFormattedAmountCignaNotCovered(context,price);
            }
        }

        return priceDisplayString;
    }

    /**
     * The covered string appears only for mentalWellness, specialist and psychologist, and only
     * when nothing is left to pay. Every other case goes to getPriceDisplayString, which reads
     * showDiscountedPrice again and does its own discount arithmetic.
     */
    public String getSCGPriceDisplayString(String serviceCode,Context context){
        boolean isSpeciality = false;
        if("mentalWellness".equalsIgnoreCase(serviceCode)
                || "specialist".equalsIgnoreCase(serviceCode)
                || "psychologist".equalsIgnoreCase(serviceCode)){
            isSpeciality = true;
        }

        // "Nothing left to pay" means price - discount <= 0 when a positive discount is shown (for
        // example 60 - 60), and a price below 0.01 in every other branch.
        if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
            if(discount > 0){
                if(price-discount<=0){
                    if(isSpeciality) {
                        priceDisplayString = context.getString(R.string.covered_by_scg);
                    }else {
                        priceDisplayString = getPriceDisplayString(context,serviceCode);
                    }
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }else {
                if(price <0.01 && isSpeciality){
                    priceDisplayString = context.getString(R.string.covered_by_scg);
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }
        }else {
            // Here the discount is ignored: price 60 with discount 60 for specialist still
            // delegates, and getPriceDisplayString, also ignoring the discount, formats 60.
            if(price <0.01 && isSpeciality){
                priceDisplayString = context.getString(R.string.covered_by_scg);
            }else {
                priceDisplayString = getPriceDisplayString(context,serviceCode);
            }
        }

        return priceDisplayString;
    }

    /**
     * Uses the same decision tree as the previous method, but the codes that can show the covered
     * string are generalPractitioner, ent, pediatrics and nutrition.
     */
    public String getBaoMinhPriceDisplayString(String serviceCode,Context context){
        boolean isSpeciality = false;
        if("generalPractitioner".equalsIgnoreCase(serviceCode)
                || "ent".equalsIgnoreCase(serviceCode)
                || "pediatrics".equalsIgnoreCase(serviceCode)
                || "nutrition".equalsIgnoreCase(serviceCode)){
            isSpeciality = true;
        }

        if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
            if(discount > 0){
                if(price-discount<=0){
                    if(isSpeciality) {
                        priceDisplayString = context.getString(R.string.covered_by_baominh);
                    }else {
                        priceDisplayString = getPriceDisplayString(context,serviceCode);
                    }
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }else {
                // With a non-positive discount, price 0 for ent gives the covered string. The same
                // price for psychologist delegates, and getPriceDisplayString formats an amount of
                // 0 instead of the free string.
                if(price <0.01 && isSpeciality){
                    priceDisplayString = context.getString(R.string.covered_by_baominh);
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }
        }else {
            if(price <0.01 && isSpeciality){
                priceDisplayString = context.getString(R.string.covered_by_baominh);
            }else {
                priceDisplayString = getPriceDisplayString(context,serviceCode);
            }
        }

        return priceDisplayString;
    }

    /**
     * Same branching as the other covered-string methods, with mentalWellness, specialist and
     * psychologist as the codes that can show this method's covered string.
     */
    public String getFWDPriceDisplayString(String serviceCode,Context context){
        boolean isSpeciality = false;
        if("mentalWellness".equalsIgnoreCase(serviceCode)
                || "specialist".equalsIgnoreCase(serviceCode)
                || "psychologist".equalsIgnoreCase(serviceCode)){
            isSpeciality = true;
        }

        if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
            if(discount > 0){
                if(price-discount<=0){
                    if(isSpeciality) {
                        priceDisplayString = context.getString(R.string.covered_by_fwd);
                    }else {
                        priceDisplayString = getPriceDisplayString(context,serviceCode);
                    }
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }else {
                if(price <0.01 && isSpeciality){
                    priceDisplayString = context.getString(R.string.covered_by_fwd);
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }
        }else {
            if(price <0.01 && isSpeciality){
                priceDisplayString = context.getString(R.string.covered_by_fwd);
            }else {
                priceDisplayString = getPriceDisplayString(context,serviceCode);
            }
        }

        return priceDisplayString;
    }

    /**
     * Only generalPractitioner can show the covered string, either through a full shown discount
     * or through a price under 0.01. Every other code and every payable amount is delegated to
     * getPriceDisplayString.
     */
    public String getAxaPriceDisplayString(String serviceCode, Context context){
        if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
            if(discount > 0){
                if(price-discount<=0){
                    if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                        priceDisplayString = context.getString(R.string.covered_by_axa);
                    }else{
                        priceDisplayString = getPriceDisplayString(context,serviceCode);
                    }
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }else {
                if(price<0.01 && "generalPractitioner".equalsIgnoreCase(serviceCode)){
                    priceDisplayString = context.getString(R.string.covered_by_axa);
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }
        }else {
            if(price<0.01 && "generalPractitioner".equalsIgnoreCase(serviceCode)){
                priceDisplayString = context.getString(R.string.covered_by_axa);
            }else {
                priceDisplayString = getPriceDisplayString(context,serviceCode);
            }
        }

        return priceDisplayString;
    }

    /**
     * The covered set here is generalPractitioner plus mentalWellness, specialist and
     * psychologist. Apart from that set, the branching matches the other methods that delegate to
     * getPriceDisplayString.
     */
    public  String getDhipayaPriceDisplayString(String serviceCode,Context context){
        boolean isSpeciality = false;
        if("generalPractitioner".equalsIgnoreCase(serviceCode)
                || "mentalWellness".equalsIgnoreCase(serviceCode)
                || "specialist".equalsIgnoreCase(serviceCode)
                || "psychologist".equalsIgnoreCase(serviceCode)){
            isSpeciality = true;
        }

            if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
                if(discount > 0){
                    if(price-discount<=0){
                        if(isSpeciality) {
                            priceDisplayString = context.getString(R.string.covered_by_dhipaya);
                        }else {
                            priceDisplayString = getPriceDisplayString(context,serviceCode);
                        }
                    }else {
                        priceDisplayString = getPriceDisplayString(context,serviceCode);
                    }
                }else {
                    if(price <0.01 && isSpeciality){
                        priceDisplayString = context.getString(R.string.covered_by_dhipaya);
                    }else {
                        priceDisplayString = getPriceDisplayString(context,serviceCode);
                    }
                }
            }else {
                if(price <0.01 && isSpeciality){
                    priceDisplayString = context.getString(R.string.covered_by_dhipaya);
                }else {
                    priceDisplayString = getPriceDisplayString(context,serviceCode);
                }
            }

        return priceDisplayString;
    }

    /**
     * Compared with getCignaCovidPriceDisplayString, a fully discounted generalPractitioner shows
     * the covered string instead of an empty one. Its payable amounts also go to the
     * covered-with-price formatter rather than the generic getFormattedAmount, while covid codes
     * and other codes are handled the same way.
     */
    public  String getCignaPriceDisplayString(String serviceCode,Context context){
            DAWApp.getInstance().getCurrency();
            if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
                if(discount > 0){
                    if(price-discount<=0){
                        if(("covid19_gp".equalsIgnoreCase(serviceCode)) || ("covid19_travelgp".equalsIgnoreCase(serviceCode))){
                            priceDisplayString = context.getString(R.string.sponsored_by_cigna);
                        }else if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                            priceDisplayString = context.getString(R.string.covered_by_cigna);
                        }else {
                            priceDisplayString = context.getString(R.string.free_not_covered_by_cigna);
                        }
                    }else {
                        if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                            priceDisplayString = getFormattedAmountCigna(context,price-discount);
                        }else if(("covid19_gp".equalsIgnoreCase(serviceCode)) || ("covid19_travelgp".equalsIgnoreCase(serviceCode))) {
                            priceDisplayString = getFormattedAmountCignaCovid(context,price-discount);
                        }else {
                            priceDisplayString = getFormattedAmountCignaNotCovered(context,price-discount);
                        }
                    }
                }else {
                    if(("covid19_gp".equalsIgnoreCase(serviceCode)) || ("covid19_travelgp".equalsIgnoreCase(serviceCode))){
                        priceDisplayString = getFormattedAmountCignaCovid(context,price);
                    }else if("generalPractitioner".equalsIgnoreCase(serviceCode)){
                        priceDisplayString = getFormattedAmountCigna(context,price);
                    }else {
                        priceDisplayString = getFormattedAmountCignaNotCovered(context,price);
                    }
                }

            }else {
                // With showDiscountedPrice off, the discount is ignored and the price is tested
                // against 0.01 for generalPractitioner and the covid codes. Any other code gets
                // the not-covered formatter at any price, including 0.
                if(price<0.01 && "generalPractitioner".equalsIgnoreCase(serviceCode)){
                    priceDisplayString = context.getString(R.string.covered_by_cigna);
                }else if(price>0.01 && "generalPractitioner".equalsIgnoreCase(serviceCode)) {
                    priceDisplayString = getFormattedAmountCigna(context,price);
                }else if(price<0.01 && ("covid19_gp".equalsIgnoreCase(serviceCode) || "covid19_travelgp".equalsIgnoreCase(serviceCode))){
                    priceDisplayString = context.getString(R.string.sponsored_by_cigna);
                }else if(price>0.01 && ("covid19_gp".equalsIgnoreCase(serviceCode) || "covid19_travelgp".equalsIgnoreCase(serviceCode))) {
                    priceDisplayString = getFormattedAmountCignaCovid(context,price);
                }else {
                    priceDisplayString = getFormattedAmountCignaNotCovered(context,price);
                }
            }
        return priceDisplayString;

    }

    /**
     * Generic label used by every delegating method; note that the parameter order is (context,
     * serviceCode), the reverse of theirs. With showDiscountedPrice on, price 50 and discount 20
     * format 30, a discount of 50 or more gives free_per_consultation, and a non-positive discount
     * formats the full price even when it is 0. With the flag off, the discount is ignored and any
     * price up to 0.01 counts as free.
     */
    public String getPriceDisplayString(Context context,String serviceCode){
        if(DAWApp.getInstance().getUserGroup().showDiscountedPrice){
                if(discount > 0){
                    if(price-discount<=0){
                        priceDisplayString = context.getString(R.string.free_per_consultation);
                    }else {
                        priceDisplayString = getFormattedAmount(context,price-discount,serviceCode);
                    }
                }else {
                    priceDisplayString = getFormattedAmount(context,price,serviceCode);
                }
        }else {
            if(price<=0.01){
                priceDisplayString = context.getString(R.string.free_per_consultation);
            }else {
                priceDisplayString = getFormattedAmount(context,price,serviceCode);
            }
        }

        return priceDisplayString;
    }
    /**
     * specialist codes go to the specialist format resources, and every other code picks the _vi
     * format when the app currency equals ₫ and the _sg format otherwise. The amount goes through
     * AppUtils.getAmountForLocale with that currency, and String.format uses Locale.US rather than
     * the device locale.
     */
    public static String getFormattedAmount(Context context,double amount,String serviceCode){
        String payableAmount;
        if ("specialist".equalsIgnoreCase(serviceCode)) {
            payableAmount = getSpecialistFormattedAmount(context,amount);
        } else {
        String userCurrency = DAWApp.getInstance().getCurrency();
            if ("₫".equalsIgnoreCase(userCurrency)) {
                payableAmount = String.format(Locale.US, context.getString(R.string.pre_consultation_price_vi), AppUtils.getAmountForLocale(userCurrency,amount));
            } else {
                payableAmount = String.format(Locale.US, context.getString(R.string.pre_consultation_price_sg), AppUtils.getAmountForLocale(userCurrency,amount));
            }
        }
        return payableAmount;
    }

    /**
     * Uses the same currency split as getFormattedAmount, but with the specialist-specific pair of
     * format resources.
     */
    public static String getSpecialistFormattedAmount(Context context, double amount) {
        String payableAmount;
        String userCurrency = DAWApp.getInstance().getCurrency();
        if ("₫".equalsIgnoreCase(userCurrency)) {
            payableAmount = String.format(Locale.US, context.getString(R.string.pre_consultation_price_spl_vi), AppUtils.getAmountForLocale(userCurrency,amount));
        } else {
            payableAmount = String.format(Locale.US, context.getString(R.string.pre_consultation_price_spl_sg), AppUtils.getAmountForLocale(userCurrency,amount));
        }
        return payableAmount;
    }

    /**
     * Uses the same ₫ test to choose between the covered-with-price pair of format resources.
     */
    public static String getFormattedAmountCigna(Context context, double amount){
        String payableAmount;

        String userCurrency = DAWApp.getInstance().getCurrency();
        if("₫".equalsIgnoreCase(userCurrency)) {
            payableAmount = String.format(Locale.US, context.getString(R.string.covered_by_cigna_w_price_vi), AppUtils.getAmountForLocale(userCurrency,amount));
        }else {
            payableAmount = String.format(Locale.US, context.getString(R.string.covered_by_cigna_w_price_sg), AppUtils.getAmountForLocale(userCurrency,amount));
        }
        return payableAmount;
    }

    /**
     * Uses the same ₫ test to choose between the sponsored-consultation pair of format resources.
     */
    public static String getFormattedAmountCignaCovid(Context context, double amount){
        String payableAmount;

        String userCurrency = DAWApp.getInstance().getCurrency();
        if("₫".equalsIgnoreCase(userCurrency)) {
            payableAmount = String.format(Locale.US, context.getString(R.string.consultation_sponsored_by_cigna_vi), AppUtils.getAmountForLocale(userCurrency,amount));
        }else {
            payableAmount = String.format(Locale.US, context.getString(R.string.consultation_sponsored_by_cigna_sg), AppUtils.getAmountForLocale(userCurrency,amount));
        }
        return payableAmount;
    }

    /**
     * Uses the same ₫ test to choose between the not-covered pair of format resources; several
     * label methods use this as their fallback for codes outside their named groups.
     */
    public static String getFormattedAmountCignaNotCovered(Context context, double amount){
        String payableAmount;

        String userCurrency = DAWApp.getInstance().getCurrency();
        if("₫".equalsIgnoreCase(userCurrency)) {
            payableAmount = String.format(Locale.US, context.getString(R.string.not_covered_by_cigna_vi), AppUtils.getAmountForLocale(userCurrency,amount));
        }else {
            payableAmount = String.format(Locale.US, context.getString(R.string.not_covered_by_cigna_sg), AppUtils.getAmountForLocale(userCurrency,amount));
        }
        return payableAmount;
    }
}
