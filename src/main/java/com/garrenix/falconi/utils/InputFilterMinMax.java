/*
 * Input filter for numeric text fields that rejects any edit whose resulting text is not an
 * integer within the configured bounds. filter rebuilds the text as it would look after the edit,
 * then returns null to accept the edit or an empty string to drop the inserted characters. The
 * bounds may be given in either order.
 */
package com.garrenix.falconi.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Non-numeric strings make Integer.parseInt throw from the constructor.
     */
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Build the text as it would look after the edit is applied
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = Integer.parseInt(result);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // An unparsable or out-of-range result is rejected: with bounds 1 and 100 and a field
        // holding "10", typing "5" gives 105, so the "5" is dropped.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Accepts the bounds in either order: with a=10 and b=1, b>a is false, so c is checked
        // against 1..10.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
