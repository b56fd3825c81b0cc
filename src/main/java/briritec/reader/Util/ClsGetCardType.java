/*
 * Finds the first configured number range that contains a card number and returns its card type
 * name. setCardType prefers a server list saved in preferences and parsed by parseBIN, and
 * otherwise uses the bundled list. It tests each entry with liesIn and stores the type, a pin
 * value and a cash flag in static fields shared by every call.
 */
package briritec.reader.Util;

import android.content.Context;
import android.util.Log;

import com.drabedex.mpos_integration.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velneza.functions.SaveUtils;

public class ClsGetCardType {

    /**
     * Static results of the latest setCardType call, overwritten each time it runs.
     */
    private static CardType cardType;
    private static int pin;
    private static boolean allowCash;

    public static String setCardType(Context context, String cardNumber) {
        String[] cardBins = null;
        cardType = null;
        pin = 0;
        allowCash = false;
        // A saved server list replaces the bundled CardBins array; null, empty or unreadable falls
        // back to the array.
        String _BIN = SaveUtils.getSavedCardData("PREFERENCE", context, "CARD_TYPE_RESPONSE", null);
        Log.d("MYCARDDATA", "===" + _BIN);
        if (_BIN != null && !_BIN.isEmpty()) {
            cardBins = parseBIN(_BIN);
        }
        if (cardBins == null) {
            cardBins = context.getResources().getStringArray(R.array.CardBins);
        }
        // The loop stops at the first entry whose range holds the number, so an earlier entry wins
        // over a later overlapping one.
        for (int i = 0; i < cardBins.length; i++) {
            // each entry: "from-to|type|pin|allowCash"
            String[] cardInfo = cardBins[i].split("\\|");
            boolean lies = liesIn(cardInfo[0], cardNumber.trim());
            if (lies) {


                // The branches use contains and are tried in order, so the first match decides the
                // type. For "400000-499999|VISACR|1|true" and "412345", the range matches and the
                // type is VISACR, the pin 1 and the cash flag true, so "VISACR" is returned.
                if (cardInfo[1].contains("VISACR")) {
                    cardType = CardType.VISACR;
                } else if (cardInfo[1].contains("VISADB")) {
                    cardType = CardType.VISADB;
                } else if (cardInfo[1].contains("RUPAYCR")) {
                    cardType = CardType.RUPAYCR;
                } else if (cardInfo[1].contains("RUPAYDB")) {
                    cardType = CardType.RUPAYDB;
                } else if (cardInfo[1].contains("RUPAY1") || cardInfo[1].contains("RUPAY2") || cardInfo[1].contains("RUPAY3")
                        || cardInfo[1].contains("RUPAY4") || cardInfo[1].contains("RUPAY5") || cardInfo[1].contains("RUPAY6")
                        || cardInfo[1].contains("RUPAY7") || cardInfo[1].contains("RUPAY8") || cardInfo[1].contains("RUPAY9")
                        || cardInfo[1].contains("RUPAY10") || cardInfo[1].contains("RUPAY11") || cardInfo[1].contains("RUPAY12")
                        || cardInfo[1].contains("RUPAY13") || cardInfo[1].contains("RUPAY14") || cardInfo[1].contains("RUPAY15")
                        || cardInfo[1].contains("RUPAY16")) {
                    cardType = CardType.RUPAY;
                } else if (cardInfo[1].contains("MASTERCARD") || cardInfo[1].contains("MASTERCARDCR")
                        || cardInfo[1].contains("MASTERCARDDB")) {
                    cardType = CardType.MASTERCARD;
                } else if (cardInfo[1].contains("AMEX1") || cardInfo[1].contains("AMEX2") || cardInfo[1].contains("AMEX3")) {
                    cardType = CardType.AMEX;
                } else if (cardInfo[1].contains("JCB")) {
                    cardType = CardType.JCB;
                } else if (cardInfo[1].contains("MAESTRO") || cardInfo[1].contains("MESTRO")) {
                    cardType = CardType.MAESTRO;
                }
                // The fields are reset on each call, so a call that matches nothing returns null.
                pin = Integer.parseInt(cardInfo[2]);
                allowCash = Boolean.parseBoolean(cardInfo[3]);
                break;
            }
        }
        return cardType == null ? null : cardType.name();
    }

    /**
     * Both bounds are inclusive ints, so the range needs a dash and the number must be digits that
     * fit in an int, or NumberFormatException is thrown. For "5000-5999" and "5123", 5000 <= 5123
     * <= 5999 gives true.
     */
    static boolean liesIn(String fromto, String number) {
        int start = Integer.parseInt(fromto.substring(0, fromto.indexOf("-")));
        int end = Integer.parseInt(fromto.substring(fromto.indexOf("-") + 1));
        int numb = Integer.parseInt(number);
        return numb >= start && numb <= end;
    }

    /**
     * Expects an object whose "string-array" object holds an "Item" array of strings. On any parse
     * error it prints the trace and returns null.
     */
    static String[] parseBIN(String JSONArr) {
        JSONArray cardBins = null;
        String[] cards;
        try {
            cardBins = new JSONObject(JSONArr).getJSONObject("string-array").getJSONArray("Item");
            cards = new String[cardBins.length()];
            for (int i = 0; i < cardBins.length(); i++) {
                cards[i] = cardBins.getString(i);
            }
            return cards;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
