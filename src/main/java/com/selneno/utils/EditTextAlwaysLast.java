/*
 * EditText whose caret is pushed to the end of the text whenever the selection collapses to a
 * single point, while ranged selections stay where the user put them.
 */
package com.selneno.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextAlwaysLast extends EditText {

    public EditTextAlwaysLast(Context context) {
        super(context);
    }

    public EditTextAlwaysLast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextAlwaysLast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // keep the cursor at the end of the text
        if (selStart == selEnd) {
            setSelection(getText().length());
        }

        // The superclass receives the original positions.
        super.onSelectionChanged(selStart, selEnd);
    }
}
