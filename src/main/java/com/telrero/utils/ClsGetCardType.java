package com.telrero.utils;

import android.content.Context;

import com.velneza.functions.Card;

/**
 * Card type of a BIN, from the saved or bundled BIN table (see {@link Card#setCardType(Context, String)}).
 */
public class ClsGetCardType {

    /** The type's name (VISACR, RUPAY, MASTERCARD...), or null when no range holds the BIN. */
    public static String setCardType(Context context, String bin) {
        Card card = new Card();
        card.setCardType(context, bin);
        return card.getCardType() == null ? null : card.getCardType().name();
    }
}
