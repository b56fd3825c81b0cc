package com.talvoria.justbilling.effia_custom_controls;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a number field to the given count of digits after the decimal point; with 0 no decimal
 * point is accepted. An edit that would break the limit is rejected.
 */
public class DecimalInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dotIndex = result.indexOf('.');
        if (dotIndex < 0) {
            return null;
        }
        if (decimalDigits == 0 || result.indexOf('.', dotIndex + 1) >= 0
                || result.length() - dotIndex - 1 > decimalDigits) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
