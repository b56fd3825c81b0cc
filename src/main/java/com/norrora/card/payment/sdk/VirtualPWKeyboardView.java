package com.norrora.card.payment.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PIN keypad picture of the PIN dialog. The pinpad hands the key layout (one ASCII digit per key,
 * in key order) and this view draws it, three keys a row; the keys themselves are read by the
 * pinpad, not by this view.
 */
public class VirtualPWKeyboardView extends LinearLayout {

    public VirtualPWKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualPWKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setKeyShow(byte[] keyData) {
        removeAllViews();
        if (keyData == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < keyData.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView key = new TextView(getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(24);
            key.setText(String.valueOf((char) keyData[i]));
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
