package com.norrora.card.payment.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Amount keypad of the payment screen: digits 1-9, then left aux, 0, right aux (shown as "<",
 * the backspace key of the payment screen). Keys are reported to the NumberKeyboardListener.
 */
public class NumberKeyboard extends LinearLayout {
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "<"}};
    private NumberKeyboardListener listener;

    public NumberKeyboard(Context context) {
        this(context, null);
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int r = 0; r < KEYS.length; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (int c = 0; c < KEYS[r].length; c++) {
                final String key = KEYS[r][c];
                final int position = r * 3 + c;
                Button button = new Button(context);
                button.setText(key);
                button.setTag(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(position, key);
                    }
                });
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKey(int position, String key) {
        if (listener == null) {
            return;
        }
        if (position == 9) {
            listener.onLeftAuxButtonClicked();
        } else if (position == 11) {
            listener.onRightAuxButtonClicked();
        } else {
            listener.onNumberClicked(Integer.parseInt(key));
        }
    }

    public void setListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }
}
