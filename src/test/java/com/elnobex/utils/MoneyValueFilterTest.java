/*
 * Checks that a MoneyValueFilter, set as an EditText's key listener, holds back digits and
 * separators appended past its limits.
 */
package com.elnobex.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyValueFilterTest {
    @Test
    public void amountFieldKeepsTwoDecimalsAndOneSeparator() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setKeyListener(new MoneyValueFilter());
        amount.setText("12.3");
        // Starting from "12.3", this "4" is kept, giving "12.34"; the "5" would be a third decimal
        // and the "." a second separator, so the assertion expects both to be dropped.
        amount.getText().append("4");
        amount.getText().append("5");
        amount.getText().append(".");
        assertEquals("12.34", amount.getText().toString());
    }
}
