/*
 * Rebuilds the field's text on every edit from its digits alone, dropping any other character and
 * putting a space before the fifth, ninth, thirteenth and later every fourth digit; the formatting
 * flag guards the rewrite.
 */
package com.elnobex.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups a card number in blocks of four digits ("4111 1111 1111 1111") while the user types.
 * Subclasses call super.afterTextChanged(s) first, then read the grouped text.
 */
public class FourDigitCardFormatWatcher implements TextWatcher {

    private static final char SPACE = ' ';
    private boolean formatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace below fires this watcher again, and the flag makes that nested call return at
        // once.
        if (formatting) {
            return;
        }
        formatting = true;
        StringBuilder grouped = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isDigit(c)) {
                continue;
            }
            if (digits > 0 && digits % 4 == 0) {
                grouped.append(SPACE);
            }
            grouped.append(c);
            digits++;
        }
        // The text is rewritten only when it differs; typing "41111" gives "4111 1", while "4111
        // 1" already matches and is left alone.
        if (!grouped.toString().equals(s.toString())) {
            s.replace(0, s.length(), grouped);
        }
        formatting = false;
    }
}
