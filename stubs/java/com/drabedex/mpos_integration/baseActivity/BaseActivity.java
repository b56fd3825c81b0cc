/*
 * Stand-in for the external mPOS integration library's entry screen (BP50 Bluetooth pinpad card
 * sale; library not served). The app starts it for result (request code 103) with serviceType,
 * merchantId, terminalId, className, bt_address, bt_name, amount (double) and sessionkey. There is
 * no pinpad: a run or a test presents the card the pinpad would read with presentCard(pan, holder,
 * cardType, pinEntered). The screen answers at once:
 *  - RESULT_OK with Masked_Pan, Card_Holder_Name, Card_Type, Auth_Code, RRN, Stan, Batch_Number,
 *    Result "APPROVED", IS_SUCCESS "true", IS_PIN_ENTERED, when the request is a "sale" with an
 *    amount above zero, a merchant id, a terminal id, a Bluetooth address (XX:XX:XX:XX:XX:XX), a
 *    session key, and a card was presented (the card is used once);
 *  - otherwise RESULT_CANCELED with Result naming what was missing and IS_SUCCESS "false".
 */
package com.drabedex.mpos_integration.baseActivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

public class BaseActivity extends Activity {
    private static String cardPan, cardHolder, cardType;
    private static boolean cardPinEntered;
    private static int stan = 0;

    public static synchronized void presentCard(String pan, String holder, String type, boolean pinEntered) {
        cardPan = pan;
        cardHolder = holder;
        cardType = type;
        cardPinEntered = pinEntered;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        double amount = in.getDoubleExtra("amount", 0);
        String refusal = null;
        if (!"sale".equalsIgnoreCase(in.getStringExtra("serviceType"))) refusal = "Service not supported";
        else if (!(amount > 0)) refusal = "Invalid amount";
        else if (empty(in.getStringExtra("merchantId"))) refusal = "Merchant ID not set";
        else if (empty(in.getStringExtra("terminalId"))) refusal = "Terminal ID not set";
        else if (empty(in.getStringExtra("bt_address")) || !BluetoothAdapter.checkBluetoothAddress(in.getStringExtra("bt_address").toUpperCase(Locale.ROOT)))
            refusal = "Pinpad not configured";
        else if (empty(in.getStringExtra("sessionkey"))) refusal = "Session key missing";

        Intent out = new Intent();
        synchronized (BaseActivity.class) {
            if (refusal == null && cardPan == null) refusal = "No card read";
            if (refusal != null) {
                out.putExtra("Result", refusal);
                out.putExtra("IS_SUCCESS", "false");
                setResult(RESULT_CANCELED, out);
            } else {
                stan++;
                String pan = cardPan;
                String masked = pan.length() > 10 ? pan.substring(0, 6) + "XXXXXX".substring(0, Math.max(0, pan.length() - 10)) + pan.substring(pan.length() - 4) : pan;
                long rrn = (System.currentTimeMillis() / 1000L) % 1000000000000L;
                out.putExtra("Masked_Pan", masked);
                out.putExtra("Card_Holder_Name", cardHolder);
                out.putExtra("Card_Type", cardType);
                out.putExtra("Auth_Code", String.format(Locale.ROOT, "%06d", Math.abs((pan + amount + stan).hashCode()) % 1000000));
                out.putExtra("RRN", String.format(Locale.ROOT, "%012d", rrn));
                out.putExtra("Stan", String.format(Locale.ROOT, "%06d", stan));
                out.putExtra("Batch_Number", "000001");
                out.putExtra("Result", "APPROVED");
                out.putExtra("IS_SUCCESS", "true");
                out.putExtra("IS_PIN_ENTERED", cardPinEntered);
                setResult(RESULT_OK, out);
                cardPan = null;
            }
        }
        finish();
    }
}
