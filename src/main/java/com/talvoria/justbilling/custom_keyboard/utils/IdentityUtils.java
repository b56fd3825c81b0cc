package com.talvoria.justbilling.custom_keyboard.utils;

/**
 * Checks identity card numbers typed on the number pad: 15 digits, or 17 digits followed by a
 * check character (a digit or "X") computed with ISO 7064 MOD 11-2.
 */
public class IdentityUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARACTERS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True when the text is a well-formed identity card number.
     */
    public boolean isValidatedAllIdcard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String number = idCard.trim().toUpperCase();
        if (number.matches("[0-9]{15}")) {
            return true;
        }
        if (!number.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CHARACTERS[sum % 11] == number.charAt(17);
    }
}
