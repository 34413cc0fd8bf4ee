/*
 * Holds shared constants and currency helpers. It defines twenty-one numeric-string constants from
 * "0" to "20", further named string values, a base URL, and a page size given as a string. When
 * the class loads, a static block maps each currency to a locale that uses it, and getCurrency
 * relies on that map to turn a currency code into a symbol.
 */
package com.elnobex.document;

import com.elnobex.DAWApp;

import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class DocUtils {

    public static final String BaseUrl = "https://user.health-portal.example";

    public static final String Page_size = "10";


    public static final String doctor = "0";
    public static final String clinic = "1";
    public static final String consultFee = "2";
    public static final String prescription = "3";
    public static final String diagnosis = "4";
    public static final String receiptDocs = "5";
    public static final String medicalDocs = "6";
    public static final String timeChit = "7";
    public static final String excuseChit = "8";
    public static final String specialistReferral = "9";
    public static final String labReferral = "10";
    public static final String imagingReferral = "11";
    public static final String pending_docs = "12";
    public static final String consult_receipt = "13";
    public static final String notes = "14";
    public static final String memo = "15";
    public static final String prescriptionReferral = "16";
    public static final String patientProvidedDocument = "17";
    public static final String secondaryDiagnosis = "18";
    public static final String followUp = "19";
    public static final String medicalOpinion = "20";


    public static final String date = "date";
    public static final String time = "time";
    public static final String slot = "slot";
    public static final String consultForDependent = "consultForDependent";
    public static final String dependentId = "dependentId";
    public static final String consultantId = "consultantId";
    public static final String providerType = "providerType";
    public static final String doctorID = "doctorID";
    public static final String clinicID = "CLINIC_ID";
    public static final String consultSessionDuration = "consultSessionDuration";



    /**
     * Sorted map of currencies per currency code.
     */
    protected static SortedMap<Currency, Locale> currencyLocaleMap;

    static {
        // The comparator orders currencies by their ISO code, because Currency has no natural
        // ordering and a TreeMap needs one. When two locales share a currency, the later locale
        // returned by getAvailableLocales replaces the earlier one.
        currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
            public int compare(Currency c1, Currency c2) {
                return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
            }
        });
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                // getInstance throws for locales it cannot map to a currency, such as those
                // without a country; those locales are skipped.
                Currency currency = Currency.getInstance(locale);
                currencyLocaleMap.put(currency, locale);
            } catch (Exception ignored) {
                // currency not supported
            }
        }
    }

    /**
     * The result depends only on the app's stored currency and falls back to "" when none is set.
     */
    public static String getCurrencySymbol(String amount) {

        String countryCode = DAWApp.getInstance().getCurrency();
        return countryCode == null ? "" : countryCode;

    }

    /**
     * amount must be an ISO currency code; for example, "USD" finds the locale mapped to USD and
     * returns that locale's symbol for it. If the code is null or unknown, or if no locale is
     * mapped to it, the call throws, the exception is caught, and the input is returned as it was.
     */
    public static String getCurrency(String amount) {


        String currencyCode = amount;
        try {
            Currency currency = Currency.getInstance(amount);
            Locale locale = currencyLocaleMap.get(currency);
            currencyCode = currency.getSymbol(locale);
        } catch (Exception e) {
            // ignored
        }
        return currencyCode;

    }


    /**
     * Returns the shared map itself, so any change a caller makes also affects getCurrency.
     */
    public static SortedMap<Currency, Locale> getCurrencyLocaleMap() {
        return currencyLocaleMap;
    }
}
