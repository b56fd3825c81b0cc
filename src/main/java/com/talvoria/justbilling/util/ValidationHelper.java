package com.talvoria.justbilling.util;

import android.util.Patterns;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Plain input checks shared by the screens, the business logic and the service layer.
 */
public class ValidationHelper {

    /**
     * Relative paths of the services that are called with the static token. These are the calls
     * made before a dynamic token exists (registration, subscription, user checks); every other
     * service sends the dynamic token.
     */
    private static final String[] STATIC_TOKEN_SERVICES = {
            "api/Subscription/",
            "api/UMX/CheckUserCredential/",
            "api/UMX/CreateUser/",
            "api/UMX/IsUserExist/",
            "api/UMX/CheckInternet",
            "api/UMX/CheckUserExistForDomain/",
            "api/UMX/CheckExistingSubscriptionUser",
            "api/APP/DownloadAvailable/",
            "api/APP/ClearDataBase/"
    };

    private static final Pattern GSTIN_PATTERN =
            Pattern.compile("^[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z][1-9A-Z]Z[0-9A-Z]$");

    private static final Pattern AADHAR_PATTERN = Pattern.compile("^[2-9][0-9]{11}$");

    // Verhoeff tables used by the Aadhaar check digit
    private static final int[][] VERHOEFF_D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6}, {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4}, {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] VERHOEFF_P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2}, {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 8, 5}};

    /**
     * True for null or an empty string.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True for null, empty, or a value that reads as the number zero ("0", "0.00").
     */
    public static boolean isNullOrEmptyOrZero(String value) {
        if (isNullOrEmpty(value)) {
            return true;
        }
        try {
            return new BigDecimal(value.trim()).signum() == 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A GSTIN has 15 characters: state code, PAN, entity number, "Z" and a check character.
     */
    public static boolean isValidGSTIN(String gstin) {
        return !isNullOrEmpty(gstin) && GSTIN_PATTERN.matcher(gstin.trim().toUpperCase(Locale.ROOT)).matches();
    }

    /**
     * An Aadhaar number has 12 digits, does not start with 0 or 1 and ends with a Verhoeff check
     * digit. Blanks between the digit groups are ignored.
     */
    public static boolean validateAadharNumber(String aadharNumber) {
        if (isNullOrEmpty(aadharNumber)) {
            return false;
        }
        String digits = aadharNumber.replace(" ", "").replace("-", "");
        if (!AADHAR_PATTERN.matcher(digits).matches()) {
            return false;
        }
        int check = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            check = VERHOEFF_D[check][VERHOEFF_P[i % 8][digit]];
        }
        return check == 0;
    }

    /**
     * Tells whether the service at this URL (complete or relative) is called with the static token
     * instead of the dynamic one.
     */
    public static boolean isStaticTokenService(String url) {
        if (isNullOrEmpty(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        for (String service : STATIC_TOKEN_SERVICES) {
            if (lowerUrl.contains(service.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
