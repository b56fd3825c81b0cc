/*
 * Watches an EditText and, once a point is typed, counts the characters added after it, then caps
 * the field's length at its current size when two decimals are present. The cap goes back to 100
 * characters when the point disappears or a delete key event arrives; setFilters replaces any
 * other filters on the field.
 */
package com.selneno.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

// Limits input to two digits after the decimal point.
public class DecimalFilter implements TextWatcher {

    EditText et;
    /**
     * -1 means no decimal point is tracked; 0 or more counts edits since the point was typed.
     */
    int count = -1;
    Activity activity;

    public DecimalFilter(EditText e, Activity activity) {
        et = e;
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        if (count >= 0 && s.toString().indexOf('.') < 0) {
            count = -1;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(100);
            et.setFilters(FilterArray);
        }
        if (s.length() > 0) {
            String str = et.getText().toString();

            et.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        count--;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(100);
                        et.setFilters(FilterArray);
                    }
                    return false;
                }
            });
            // Trace: typing 12. sets count to 0 then 1, 12.3 makes it 2, 12.34 locks the length at
            // 5 and makes it 3, so a sixth character is rejected.
            if (str.charAt(s.length() - 1) == '.') {
                count = 0;
            }
            if (count >= 0) {
                if (count == 2) {
                    InputFilter[] FilterArray2 = new InputFilter[1];
                    FilterArray2[0] = new InputFilter.LengthFilter(s.length());
                    et.setFilters(FilterArray2);
                }
                count++;
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
