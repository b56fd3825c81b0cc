package com.norrora.card.payment.sdk;

/**
 * Card scheme of a PAN, told from its leading digits (IIN ranges).
 */
enum CardPaymentType {
    VISA, MASTERCARD, AMEX, RUPAY, UNKNOWN;

    static CardPaymentType detect(String pan) {
        if (pan == null || pan.length() < 6 || !pan.substring(0, 6).matches("[0-9]{6}")) {
            return UNKNOWN;
        }
        int two = Integer.parseInt(pan.substring(0, 2));
        int four = Integer.parseInt(pan.substring(0, 4));
        int six = Integer.parseInt(pan.substring(0, 6));
        if (pan.startsWith("4")) {
            return VISA;
        }
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return MASTERCARD;
        }
        if (two == 34 || two == 37) {
            return AMEX;
        }
        if (two == 60 || two == 65 || two == 81 || two == 82 || (six >= 508500 && six <= 508999)) {
            return RUPAY;
        }
        return UNKNOWN;
    }
}
