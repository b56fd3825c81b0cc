/*
 * Turns an integer result code into the text shown to the user, with a fixed message for each of
 * the eight listed codes.
 */
package com.telrero.utils;

/**
 * Message for a card reading / kernel return code.
 */
public class PromptMsg {

    public static String getErrorMsg(int code) {
        switch (code) {
            case 0:
                return "Success";
            case -1:
                return "Card kernel not available";
            case -3:
                return "Card blocked";
            case -5:
                return "Application blocked";
            case -11:
                return "Card read error, try again";
            case -23:
                return "Amount above contactless limit, insert or swipe the card";
            case -26:
                return "Card not read in time";
            case -300:
                return "Card scheme not supported";
            default:
                // Any other code is shown with its number, e.g. -99 gives "Transaction failed
                // (-99)".
                return "Transaction failed (" + code + ")";
        }
    }
}
