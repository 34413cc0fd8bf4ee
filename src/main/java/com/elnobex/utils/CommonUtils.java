/*
 * Static helpers that treat null as empty or invalid, plus an InputFilter that can be attached to
 * EditText fields.
 */
package com.elnobex.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Input checks shared by the forms.
 */
public class CommonUtils {

    /** True when the field holds nothing but blanks. */
    public static boolean isEmpty(EditText editText) {
        // Text of only blanks, such as "  ", trims to "" and counts as empty.
        return editText == null || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || TextUtils.isEmpty(text.toString().trim());
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Drops emoji and other symbol characters typed or pasted into a field.
     */
    public static class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null while every character is accepted; returning null tells the framework to
            // keep the input unchanged.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // An emoji outside the basic plane arrives as two surrogate chars, and both are
                // dropped.
                boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
                if (emoji && kept == null) {
                    // On the first rejected char, the text before it is copied; later accepted
                    // chars are appended and rejected ones skipped. For "ab☺c", "ab" is copied at
                    // index 2, then "c" is added, giving "abc".
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(source.charAt(i));
                }
            }
            return kept;
        }
    }
}
