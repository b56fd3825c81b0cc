/*
 * Builds the current local date, or date and time, as a string from Calendar fields, with month
 * and day not zero-padded.
 */
package com.selneno.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UtilDate {

    public static String getCurrentSysDate() {

        String strDate;
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is why m + 1 is used below.
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);



        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss");

        // The zero-padded time digits follow the day with no separator, so day 5 at 09:07:03 ends
        // in "-5090703", and the total length varies with the digit counts of day and month.
        strDate = String.valueOf(y) + "-" + String.valueOf(m + 1) + "-"
                + String.valueOf(d) + String.format(Locale.US, "%02d%02d%02d", h, min, sec);

        return strDate;
    }
    public static String getCurrentSysDateDDMMYYY() {

        String strDate;
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);




        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");

        // Day 5 of month 3 gives "5-3-" followed by the year.
        strDate = String.valueOf(d) + "-" + String.valueOf(m + 1) + "-"
                + String.valueOf(y);

        return strDate;
    }
}
