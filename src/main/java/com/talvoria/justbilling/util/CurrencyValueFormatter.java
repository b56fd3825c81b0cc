/*
 * Formats chart values as currency text for the charting library. Each float becomes a String,
 * then a BigDecimal, then a currency string built with the context given at construction.
 */
package com.talvoria.justbilling.util;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;

class CurrencyValueFormatter implements com.github.mikephil.charting.formatter.ValueFormatter{

    private final Context _context;

    CurrencyValueFormatter(Context context){
        _context=context;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Going through String.valueOf keeps the float's short decimal form, e.g. 12.5f becomes
        // "12.5" before the BigDecimal conversion.
        String stringValue = String.valueOf(value);
        BigDecimal convertToBigDecimal = ValueFormatter.convertToBigDecimal(stringValue);
        return ValueFormatter.convertToCurrencyString(_context,convertToBigDecimal);
    }
}
