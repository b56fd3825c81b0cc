/*
 * Shows the amount and card number of a finished card transaction, both read from the starting
 * intent's extras, in a vertical layout built in code without a layout resource; tapping anywhere
 * on it closes the screen.
 */
package com.telrero;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrero.utils.HexUtil;

/**
 * Result of a card transaction completed at the terminal: amount and masked card number; a tap closes it.
 */
public class TradeResultActivity extends AppCompatActivity {
    public static final String EXTRA_PAN = "pan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView amount = new TextView(this);
        amount.setText(getIntent().getStringExtra("amount"));
        TextView card = new TextView(this);
        String pan = getIntent().getStringExtra(EXTRA_PAN);
        // A missing PAN shows as empty text instead of failing; a present one goes to maskString
        // with 6 and length - 4 as its bounds and '*' as the mask character.
        card.setText(pan == null ? "" : HexUtil.maskString(pan, 6, pan.length() - 4, '*'));
        root.addView(amount);
        root.addView(card);
        root.setOnClickListener(v -> finish());
        setContentView(root);
    }
}
