package com.elnobex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Allows input of money values with a period '.' as the decimal separator.
 * The number of digits after the separator is controlled by setDigits.
 */
public class MoneyValueFilter extends DigitsKeyListener {

    /**
     * Allowed count of digits after the '.', default 2; setDigits replaces it with no range check.
     */
    private int digits = 2;

    public MoneyValueFilter() {
        // No sign, decimal point allowed, so only digits and '.' get past super.filter.
        super(false, true);
    }

    /**
     * Sets the number of digits which can be entered after the decimal point.
     *
     * @param d number of digits which can be entered.
     */
    public void setDigits(int d) {
        digits = d;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if modified, make a copy and modify it
        if (out != null) {
            // When super.filter changed the input, the remaining checks run on its output instead.
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;
        // nothing inserted
        if (len == 0) {
            // An empty insertion, such as a deletion, is always accepted.
            return source;
        }

        int dlen = dest.length();

        //find the position of a separator
        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);
            // Example: dest "12.3", digits 2, inserting "4" gives 4-3+1=2, accepted; inserting
            // "45" gives 3, rejected.
            if (c == '.') {
                //found one; reject if more digits than allowed
                return (dlen - (i + 1) + len <= digits) ? new SpannableStringBuilder(source, start, end) : "";
            }
        }

        // find a separator in the inserted text
        // if there is one, check to see if the length is OK
        for (int i = start; i < end; i++) {
            // look for a separator
            char c = source.charAt(i);
            if (c == '.') {
                // Example: dest "12", inserting ".5" at the end gives 0+1=1 digit after the point,
                // accepted.
                i++; // skip it
                // reject if more digits
                return (dlen - dend + (end - i) <= digits) ? new SpannableStringBuilder(source, start, end) : "";
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
