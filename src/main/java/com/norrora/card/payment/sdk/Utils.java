package com.norrora.card.payment.sdk;

import com.pos.sdk.utils.PosTlv;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * This utils class provides common util methods for accessing which are used by other component
 */
class Utils {

    /**
     * This function converts the supplied byte array to hex string
     * @param bytes byte array to convert to hex string
     * @param delimit separate each byte with white space
     * @return hex string data
     */
    public static String getHexString(byte[] bytes, boolean delimit) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        // With delimit set, a space also follows the last byte. For example, {0x0A, 0xFF} gives
        // "0A FF ", or "0AFF" without it.
        String format = delimit ? "%02x " : "%02x";
        for (byte b : bytes) {
            buf.append(String.format(format, b).toUpperCase());
        }
        return buf.toString();
    }

    /**
     * This function converts the suplied hex string to its raw value in byte array
     * @param s hex string
     * @return byte array
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        // The string must have an even length; with an odd length the last charAt(i + 1) throws.
        byte[] data = new byte[len / 2];
        for (int i = 0 ; i < len
                ; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * This function converts the supplied data in string format to hex string
     * @param str string Data to be converted into hex filed
     * @return hex equivalent string data
     */
    public static String stringToHex(String str){
        char[] chars = str.toCharArray();
        StringBuffer hex = new StringBuffer();
        for(int i = 0; i < chars.length; i++) {
            // Integer.toHexString adds no leading zero, so each char gives as many digits as it
            // needs. For example, "AB" gives "4142", a char below 0x10 gives one digit, and one
            // above 0xFF gives more than two.
            hex.append(Integer.toHexString((int) chars[i]));
        }
        return hex.toString();
    }

    /**
     * This function constructs TLV object data in hex string format
     * @param tag hex tag value of TLV data to construct
     * @param value actual hex string of value for TLV data
     * @return calculated TLV data respective to supplied tag and value
     */
    public static String constructTlv(String tag, String value) {
        byte[] raw = PosTlv.constructTlvObject(Integer.parseInt(tag, 16), Utils.hexStringToByteArray(value));
        // The hex output has no delimiter. Below, its first two characters (one byte) are dropped
        // and the caller's tag string goes in front, so the result reads tag, then length and
        // value as PosTlv encoded them.
        String tlv = Utils.getHexString(raw, false);
        // extract length information
        return (tag + tlv.substring(2, tlv.length()));
    }

    /**
     * This function calculates and returns the data along with padding of zero
     * @param data input data
     * @return data with 8 byte padding
     */
    public static byte[] getDataPadding(byte[] data) {
        // Rounds the length up to the next multiple of 8. For example, 13 bytes need 3 more to
        // reach 16, while 16 bytes and an empty array stay as they are. The added bytes are zero
        // because Java zero-fills new arrays.
        int paddingCount = data.length % 8;
        if (paddingCount > 0)
            paddingCount = 8 - paddingCount;
        byte[] newData = new byte[data.length + paddingCount];
        System.arraycopy(data, 0, newData, 0, data.length);
        return newData;
    }

    /**
     * This function replaces PAN digits with 'X', and only displays first 6 digits, and last 4 digits
     * @param pan full pan of the card
     * @return masked pan
     */
    public static String getMaskedPan(String pan) {
        int start = 6, len = pan.length(), end = 4;

        // A 16-digit PAN keeps 6 digits, gets 6 X characters and keeps the last 4. The PAN needs
        // at least 10 characters; with exactly 10 no X is added, and a shorter one makes substring
        // throw.
        int netAsterisk = len - (start + end);

        StringBuffer mask = new StringBuffer(pan.substring(0, start));
        for (int x = 0; x < netAsterisk; x++) {
            mask.append('X');
        }
        // start + netAsterisk equals len - 4, so this appends the last four digits.
        mask.append(pan.substring(start + netAsterisk, len));
        return mask.toString();
    }

    /**
     * This function generate KCV of the key
     * @param key key whose KCV needs to be calculated
     * @return KCV of key
     */
    public static String getKcv(String key) {
        // The KCV is the first 6 hex characters (3 bytes) of 16 zero bytes encrypted under the
        // key.
        byte[] result = TripleDES.encrypt(new byte[8 * 2], Utils.hexStringToByteArray(key));
        return Utils.getHexString(result, false).substring(0, 6).toUpperCase();
    }

    public static boolean checkKcv(String key, String expectedKcv) {
        // The match is case-sensitive, and getKcv returns upper case. expectedKcv must therefore
        // be 6 upper-case hex characters to match.
        return expectedKcv.equals(getKcv(key));
    }

    /**
     * This function performs bitwise XOR for two supplied byte arrays
     * @param dataA first inout data to for XOR
     * @param dataB second input data to for XOR
     * @return Bitwise XOR result in byte array
     */
    public static byte[] xor(byte[] dataA, byte[] dataB) {
        // The result takes the length of dataA, so dataB must be at least as long.
        byte[] result = new byte[dataA.length];
        for (int i = dataA.length - 1; i >= 0; i--)
            result[i] = (byte) (dataA[i] ^ dataB[i]);
        return result;
    }

    /**
     * This function checks if the user has provided valid location data
     * @param lat GPS latitude
     * @param lon GPS longitude
     * @return Returns true if valid location data is available, else returns false
     */
    public static boolean isValidGpsData(String lat, String lon) {
        // Both values must match, and an empty string fails the {1,20} length.
        return (regexMatch("^[0-9\\\\.]{1,20}$", lat)
                && regexMatch("^[0-9\\\\.]{1,20}$", lon));
    }

    /**
     * This function formats the amount from paisa to 2 decimal format
     * @param amount amount to format
     * @return formatted amount
     */
    public static String formatAmount(int amount) {
        // 12345 gives "123.45". With "#.00" an amount of 50 gives ".50" with no leading zero, and
        // the decimal separator follows the default locale.
        Double f = ((double)amount / 100);
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(f);
    }

    /**
     * This function matches the supplied input against the supplied pattern & returns true if it matches
     * @param pattern regular expression pattern
     * @param input key to match the pattern
     * @return true if supplied input matches the pattern else return false
     */
    public static boolean regexMatch(String pattern, String input) {
        final Pattern regExpattern = Pattern.compile(pattern);
        // find() matches anywhere in the input, so a pattern without ^ or $ is not anchored. The
        // pattern is compiled again on every call.
        return regExpattern.matcher(input).find();
    }

    /**
     * This function converts the transaction date/time in App specific expected format
     * @param dateTime date and time for transaction (MMDDhhmmss format)
     * @return converted date/time in App specific expected format
     */
    public static String getTransactionDateTime(String dateTime) {
        String formattedDateTime = null;
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // The input carries no year, so the current year is put in front before parsing. The +5:30
        // shift can roll the result into the next day, month or year; for example, 22:00:00
        // becomes 03:30:00 on the following day.
        dateTime = year + dateTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(dateTime);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            // shift the time by +05:30
            calendar.add(Calendar.HOUR_OF_DAY, 5);
            calendar.add(Calendar.MINUTE, 30);
            formattedDateTime = fmt.format(calendar.getTime());
        } catch (ParseException e) {
            // On a parse failure only the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return formattedDateTime;
    }

    /**
     * This function returns card scheme according to AID list (9F06) received in ADF name TLV
     * @param str AID list hex string
     * @return return card scheme
     */
    public static String getCardType(String str) {
        // Each check is a prefix match on the start of the AID, so longer AIDs under the same
        // prefix map to the same scheme. Anything unmatched returns "--".
        if (regexMatch("^A000000003", str)) {
            return "VISA";
        } else if (regexMatch("^A000000004", str)) {
            return "MASTERCARD";
        } else if (regexMatch("^A000000524", str)) {
            return "RUPAY";
        } else if (regexMatch("^A000000152", str)) {
            return "DINERS";
        } else if (regexMatch("^A000000065", str)) {
            return "JCB";
        } else if (regexMatch("^A000000333", str)) {
            return "UPI";
        }
        return "--";
    }

    /**
     * Checks whether the given bit of the given byte in a hex string is set
     * @param hexStr hex string data
     * @param byteNo 1-based byte position
     * @param bitNo 1-based bit position, counted from the least significant bit
     * @return true if the bit is set
     */
    public static boolean isBitSet(String hexStr, int byteNo, int bitNo) {
        byte[] hexByte = hexStringToByteArray(hexStr);
        // The & 1 keeps only the shifted bit, so sign extension of a negative byte does not
        // matter. For example, "0040" with byteNo 2 and bitNo 7 gives 0x40 >> 6 & 1 = 1, so the
        // result is true.
        int bitNumber = (hexByte[byteNo - 1] >> (bitNo - 1)) & 1;
        return bitNumber >= 1;
    }
}
