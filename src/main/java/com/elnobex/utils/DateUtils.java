/*
 * Converts timestamp strings between the server's UTC form (yyyy-MM-dd'T'HH:mm:ss'Z') and display
 * or entry forms in the device's default time zone. The 'Z' is matched as a literal, so every
 * parser of that form sets its zone to UTC explicitly. Each method builds its own SimpleDateFormat
 * pair, parses, sometimes shifts the zone or adds a year, then formats, and no state is kept
 * between calls. A failure is logged and the method returns a fallback that differs by method:
 * null, an empty string, 0 or the AM string. Several display methods read the app language or
 * country through DAWApp, so the application instance must exist first.
 */
package com.elnobex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.elnobex.DAWApp;
import com.elnobex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Parses dd-MMM-yyyy hh:mm with US month abbreviations in the device zone and reformats it as
     * dd MMMM yyyy in the device locale, dropping the time. For example, 05-Mar-2021 10:30 becomes
     * 05 March 2021 on an English device. Returns null when parsing fails.
     */
    public static String dateConversion(String string) {
        String date = null;
        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm", Locale.US);
        Date dateInput;
        try {
            dateInput = inFormat.parse(string);
            SimpleDateFormat outSDF = new SimpleDateFormat("dd MMMM yyyy");
            outSDF.setTimeZone(TimeZone.getDefault());
            date = outSDF.format(dateInput);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    /**
     * The value goes to Date.setTime, which takes milliseconds since the epoch, so callers must
     * pass milliseconds. The Calendar call only supplies a Date to overwrite.
     */
    public static String epochToLocalDate(long epochS, String format) {
        Date d = Calendar.getInstance().getTime();
        d.setTime(epochS);
        SimpleDateFormat outSDF = new SimpleDateFormat(format);
        outSDF.setTimeZone(TimeZone.getDefault());
        return outSDF.format(d);
    }

    /**
     * The local day can differ from the UTC day: 2021-03-05T23:30:00Z on a UTC+7 device is 06:30
     * local and becomes 06-Mar-2021. Returns an empty string on failure, not null.
     */
    public static String dateConversionUTC(String string) {
        String date = "";
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateInput;
        try {
            dateInput = inFormat.parse(string);
            SimpleDateFormat outSDF = new SimpleDateFormat("dd-MMM-yyyy");
            outSDF.setTimeZone(TimeZone.getDefault());
            date = outSDF.format(dateInput);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    /**
     * Method to create UTC date from client timezone
     */
    public static String deliveryDateToUTC(String dateToBeConverted, String timeZone) {
        //in dd-MM-yyyy HH:mm
        String date = null;
        // The input is wall-clock time in the named zone, and TimeZone.getTimeZone treats an
        // unknown ID as GMT. Example: 05-03-2021 10:00 in Asia/Bangkok (UTC+7) becomes
        // 2021-03-05T03:00:00Z. Returns null on failure.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        inputDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date d;
        try {
            d = inputDateFormat.parse(dateToBeConverted);
            SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            outSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = outSDF.format(d);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }

        return date;
    }

    /**
     * Convert an UTC date to String with formatted date format
     */
    public static String formatDate(String dateToBeFormatted, String stringInputFormat, String stringOutputFormat) {
        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(dateToBeFormatted)) {
            return null;
        }
        String date = null;
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(stringInputFormat, Locale.US);
        // Both sides use UTC, so only the layout changes and the instant is never shifted. With
        // output dd MMM yyyy, 2021-03-05T23:30:00Z gives 05 Mar 2021 on any device.
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d;
        try {
            d = inputDateFormat.parse(dateToBeFormatted);
            SimpleDateFormat outSDF = new SimpleDateFormat(stringOutputFormat, Locale.US);
            outSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = outSDF.format(d);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    /**
     * Local time to UTC
     */
    public static String localToUTC(String dateToBeConverted) {
        //in dd-MMM-yyyy hh:mm a
        String date = null;
        // Reads 12-hour time with an English AM/PM marker in the device zone. For example,
        // 05-Mar-2021 02:15 PM on a UTC+7 device becomes 2021-03-05T07:15:00Z. Returns null on
        // failure.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
        inputDateFormat.setTimeZone(TimeZone.getDefault());
        Date d;
        try {
            d = inputDateFormat.parse(dateToBeConverted);
            SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            outSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = outSDF.format(d);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }

        return date;
    }

    /**
     * Local time to UTC
     */
    public static String localToUTC(String dateToBeConverted, String sourceDateFormat) {
        String date = null;
        // Same conversion as the one-argument overload, but the caller supplies the input pattern,
        // read with US month and marker names.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(sourceDateFormat, Locale.US);
        inputDateFormat.setTimeZone(TimeZone.getDefault());
        Date d;
        try {
            d = inputDateFormat.parse(dateToBeConverted);
            SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            outSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = outSDF.format(d);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }

        return date;
    }

    public static String utcToLocal(String dateToBeConverted) {
        String date = "";
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date d;
        try {
            // Output uses US names unless the app language is vi or th, in which case the device
            // locale is used. Comparing from the literal means a null language keeps US.
            Locale locale = Locale.US;
            String lang = LocaleManager.getLocale(DAWApp.getInstance().getApplicationContext());
            if("vi".equalsIgnoreCase(lang)
                    || "th".equalsIgnoreCase(lang)){
                locale = Locale.getDefault();
            }
            d = inputDateFormat.parse(dateToBeConverted);
            SimpleDateFormat outSDF = new SimpleDateFormat("hh:mm a, dd-MMMM",locale);
            // Thai gets 24-hour time and everyone else gets 12-hour time with a marker. For
            // example, 2021-03-05T07:15:00Z on a UTC+7 US device gives 02:15 PM, 05-March. Returns
            // an empty string on failure.
            if ("th".equalsIgnoreCase(lang)) {
                outSDF = new SimpleDateFormat("HH:mm, dd-MMMM", locale);
            }
            outSDF.setTimeZone(TimeZone.getDefault());
            date = outSDF.format(d);

        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    public static String utcToLocal(String dateToBeConverted, String destinationDateFormat) {
        String date;
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d;
        date = "";
        try {
            Locale locale = Locale.US;
            String lang = LocaleManager.getLocale(DAWApp.getInstance().getApplicationContext());
            if("vi".equalsIgnoreCase(lang)
                    || "th".equalsIgnoreCase(lang)){
                locale = Locale.getDefault();
            }
            d = inputDateFormat.parse(dateToBeConverted);
            SimpleDateFormat outSDF = new SimpleDateFormat(destinationDateFormat,locale);
            outSDF.setTimeZone(TimeZone.getDefault());
            date = outSDF.format(d);

        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    public static String nextYearUtcToLocal(String dateToBeConverted, String destinationDateFormat) {
        String date;
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d;
        date = "";
        try {
            Locale locale = Locale.US;
            String lang = LocaleManager.getLocale(DAWApp.getInstance().getApplicationContext());
            if("vi".equalsIgnoreCase(lang)
                    || "th".equalsIgnoreCase(lang)){
                locale = Locale.getDefault();
            }
            d = inputDateFormat.parse(dateToBeConverted);

            // The year is added in the device zone, and Calendar.add clamps an invalid day, so
            // 2024-02-29T10:00:00Z becomes 28 February 2025 rather than spilling into March.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            // Add a year
            calendar.add(Calendar.YEAR, 1);
            SimpleDateFormat outSDF = new SimpleDateFormat(destinationDateFormat,locale);
            outSDF.setTimeZone(TimeZone.getDefault());
            date = outSDF.format(calendar.getTime());

        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    public static String timeConverter(String time) {
        String timeToShow = null;
        String format = "dd-MMM-yyyy hh:mm";
        String timeFormat = "hh:mm";

        // Country TH uses 24-hour HH for both parsing and display, and other countries use 12-hour
        // hh for both, with no AM/PM marker.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            format = "dd-MMM-yyyy HH:mm";
            timeFormat = "HH:mm";
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat(format, Locale.US);

        Date date = null;
        try {
            date = sdf2.parse(time);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }

        // Only the time part is returned, so 05-Mar-2021 14:30 under TH yields 14:30. If parsing
        // failed, date is still null and the method returns null.
        if (date != null) {
            timeToShow = (String) DateFormat.format(timeFormat, date.getTime());
        }
        return timeToShow;
    }

    public static String timeConverterUTC(String dateTobeconverted) {
        String timeToShow = null;
        Date date = null;
        String timeFormat = "hh:mm";
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))
            timeFormat = "HH:mm";
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = inFormat.parse(dateTobeconverted);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        // DateFormat.format renders the instant in the device zone, so 2021-03-05T07:15:00Z on a
        // UTC+7 device gives 02:15, or 14:15 under TH.
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.setTimeZone(TimeZone.getDefault());
            timeToShow = (String) DateFormat.format(timeFormat, cal.getTime());
        }
        return timeToShow;
    }

    public static String convertStringToAMPM(String dateToBeConverted, Context context) {
        int timeInHours = 0;
        String am;
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = inFormat.parse(dateToBeConverted);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.setTimeZone(TimeZone.getDefault());
            timeInHours = cal.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        // Hours 12 to 23 give PM and hours 0 to 11 give AM, so 12:05 local is PM and 00:30 is AM.
        // A parse failure leaves the hour at 0, which returns AM.
        if (timeInHours > 12) {
            am = context.getString(R.string.pm);
        } else if (timeInHours == 12) {
            am = context.getString(R.string.pm);
        } else {
            am = context.getString(R.string.am);
        }
        return am;
    }

    public static long convertStringDateToMillisecond(String stringDate) {
        Date date;
        long epoch = 0;
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = inFormat.parse(stringDate);
            // Returns epoch milliseconds, so 1970-01-01T00:00:01Z gives 1000. Any exception leaves
            // 0, which can't be told apart from the epoch itself.
            epoch = date.getTime();
        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return epoch;
    }

    public static String transactionDateUTC(String utcDate) {
        String date = "";
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date d;
        try {
            Locale locale = Locale.US;
            String lang = LocaleManager.getLocale(DAWApp.getInstance().getApplicationContext());
            if ("vi".equalsIgnoreCase(lang)
                    || "th".equalsIgnoreCase(lang)) {
                locale = Locale.getDefault();
            }

            d = inFormat.parse(utcDate);
            // Shows 12-hour time with the year for every language, Thai included. For example,
            // 2021-03-05T07:15:00Z on a UTC+7 US device gives 02:15 PM, 05 Mar 2021.
            SimpleDateFormat outSDF = new SimpleDateFormat("hh:mm a, dd MMM yyyy", locale);
            outSDF.setTimeZone(TimeZone.getDefault());
            date = outSDF.format(d);

        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    public static String transactionHeaderDateUTC(String utcDate) {
        String date = "";
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d;
        try {
            Locale locale = Locale.US;
            String lang = LocaleManager.getLocale(DAWApp.getInstance().getApplicationContext());
            if ("vi".equalsIgnoreCase(lang)
                    || "th".equalsIgnoreCase(lang)) {
                locale = Locale.getDefault();
            }

            d = inFormat.parse(utcDate);
            // Date-only form of transactionDateUTC, so near midnight the local day can differ from
            // the UTC day.
            SimpleDateFormat outSDF = new SimpleDateFormat("dd MMM yyyy", locale);
            outSDF.setTimeZone(TimeZone.getDefault());
            date = outSDF.format(d);

        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return date;
    }

    public static long findDifference(String utcDate, long serverTime){
        Date date;
        long difference = 0;
        // The 'Z' is matched only as a literal, so the zone is set to UTC explicitly.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = inFormat.parse(utcDate);
            Date currDate = new Date(serverTime);
            // serverTime is in epoch milliseconds, and the absolute value makes the order of the
            // two times irrelevant. Integer division then truncates, so times 90 minutes apart
            // give 1 and 59 minutes apart give 0. Parse failure also returns 0.
            difference = Math.abs(currDate.getTime() - date.getTime());
            // milliseconds to hours
            difference = difference / (60 * 60 * 1000);
        } catch (ParseException e) {
            Log.e("ERR", "" + e.getMessage());
        }
        return difference;
    }
}
