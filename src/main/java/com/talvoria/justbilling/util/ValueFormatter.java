/*
 * Collects static helpers that turn dates, numbers and currency amounts into text and back, plus
 * builders of drawer-menu maps keyed by task-code name. Date helpers build a fresh
 * SimpleDateFormat on each call from the pattern constants, often choosing the pattern by input
 * length. On a parse failure they log it and return a fallback such as the current time, null or
 * an empty string. Currency helpers read the currency and locale codes from the app-wide context
 * given by JustBillingApplication.getJbContext(); several map a code of -1 to INR before asking
 * BL_APP_Management for the symbol, and the currency-string helpers delegate to
 * getFormatEnglishInd. The static _Precision is written by getFormatEnglishInd and by
 * currencySymbol and read by currencySymbol's KHR and Rp branches, so their output depends on
 * which ran last.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.NumberToWords;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Currency;
import com.talvoria.justbilling.orm.DrawerMenuItem;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Value formatter class
 */
public class ValueFormatter {

    // region Fields
    public static final String DateFormat = "yyyy-MM-dd";
    /**
     * DtFormat and DateFormat both fill exactly 10 characters, which is why several parsers below
     * treat input longer than 10 as carrying a time part; the T variants put a literal T between
     * date and time.
     */
    public static final String DtFormat = "dd-MM-yyyy";
    public static final String DateTimeFormatD = "dd-MM-yyyy HH:mm:ss";
    public static final String DateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String DateTimeFormatT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DateTimeMillisecondFormat = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DateTimeMillisecondFormatT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String TemplateDateFormat = "dd-MMM-yyyy hh:mm a";
    /**
     * The MMM patterns take month abbreviations from the locale given to the SimpleDateFormat;
     * with a three-letter abbreviation PrintDateFormat fills 11 characters, the threshold
     * formatPrintableDateObject tests against.
     */
    private static final String PrintDateFormat = "dd-MMM-yyyy";
    private static final String InvoiceDateFormat = "dd MMM yyyy";
    private static final String VocherDateFormat = "dd-MMM-yy";
    private static final String PrintSmallDateFormat = "dd-MM-yy";
    private static final String PrintTimeFormat = "HH:mm:ss";
    /**
     * TimeFormat and PrintTime12HrFormat are both the 12-hour pattern whose AM/PM marker text
     * depends on the locale, while PrintTimeFormat is 24-hour.
     */
    private static final String TimeFormat = "hh:mm a";
    private static final String PrintTime12HrFormat = "hh:mm a";
    private static final String PrintDateTimeFormat = "dd-MMM-yyyy HH:mm:ss";
    private static final String MonthYearFormat = "MM-yyyy";
    /**
     * Word forms indexed by value for 0 to 19; index 0 is empty so that a zero remainder adds no
     * word in convertNumbertoWord.
     */
    private static final String[] units = {
            "",
            "One",
            "Two",
            "Three",
            "Four",
            "Five",
            "Six",
            "Seven",
            "Eight",
            "Nine",
            "Ten",
            "Eleven",
            "Twelve",
            "Thirteen",
            "Fourteen",
            "Fifteen",
            "Sixteen",
            "Seventeen",
            "Eighteen",
            "Nineteen"
    };
    /**
     * Tens words indexed by the tens digit; slots 0 and 1 are empty because values below 20 are
     * taken from units instead.
     */
    private static final String[] tens = {
            "",
            "",
            "Twenty",
            "Thirty",
            "Forty",
            "Fifty",
            "Sixty",
            "Seventy",
            "Eighty",
            "Ninety"
    };
    /**
     * Fraction-digit count shared between calls. It starts at -1 and is overwritten from
     * getCurrencyPrecision by getFormatEnglishInd and by the fallback branch of currencySymbol;
     * the KHR and Rp branches of currencySymbol read whatever value was stored last.
     */
    private static int _Precision = -1;
    /**
     * Locale code used when the app context reports an empty one; split on the underscore it
     * yields language en and country US.
     */
    private static String setDefaultLocaleCode = "en_US";
    // endregion

    // region Constructors
    ValueFormatter() {
    }

    /**
     * Reads the device default locale on each call, so formatters built after a locale change
     * follow the new setting.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
    // endregion

    // region Time Methods

    public static Date getZeroTimeDate(Date res) {
        // Clears hour, minute, second and millisecond in the default time zone, so the result is
        // local midnight at the start of the same calendar day as the input.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(res);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Returns a Date whose wall-clock reading in the local zone equals the current UTC time: the
     * UTC text of now is parsed back as local time. On a device at UTC+05:30 showing 10:00:00, the
     * UTC text reads 04:30:00 and the returned Date shows 04:30:00 locally, an instant five and a
     * half hours before now. Milliseconds are lost through the seconds-only pattern, and null is
     * returned if the parse fails.
     */
    public static Date getCurrentUTCDateTime() {

        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());

        //Time zone will be UTC when you got the date and also it's converted the date to String
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formattedDateStr = dateFormatGmt.format(new Date());

        //This is your given date converted to UTC
        Date inputUTCDate = null;
        try {
            // dateFormatLocal keeps the default zone, so this parse reinterprets the UTC digits as
            // local time.
            inputUTCDate = dateFormatLocal.parse(formattedDateStr);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return inputUTCDate;
    }

    // endregion

    // region Date Time Methods
    public static String convertHomeDeliveryDate(String DateTime) {
        // Reformats a numeric dd-MM-yyyy date as dd-MMM-yyyy with an abbreviated month name; both
        // formatters use the default locale because none is passed. A ParseException is logged and
        // an empty string returned.
        SimpleDateFormat oldDate = new SimpleDateFormat(ValueFormatter.DtFormat);
        try {
            Date d1 = oldDate.parse(DateTime);
            SimpleDateFormat dstring = new SimpleDateFormat(ValueFormatter.PrintDateFormat);
            return dstring.format(d1);
        } catch (ParseException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Both getCurrentDate and getCurrentDateTime return a new Date for the current instant, time
     * of day included.
     */
    public static Date getCurrentDate() {
        return new Date();
    }

    // endregion

    // region Convert Methods

    public static Date getCurrentDateOnly() {
        // Formatting now as dd-MMM-yyyy and parsing it back drops the time of day, giving local
        // midnight of today; null is returned if either step throws.
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(ValueFormatter.PrintDateFormat, getLocale());
            return dateFormatter.parse(dateFormatter.format(getCurrentDate()));
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return null;
    }

    /**
     * Year of the current instant in the default time zone and calendar.
     */
    public static int getCurrentYear() {
        final Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }

    /**
     * Today's date as yyyy-MM-dd through the private formatDate(long).
     */
    public static String getCurrentDateString() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * Current date and time as yyyy-MM-dd HH:mm:ss in the default zone.
     */
    public static String getCurrentDateTimeString() {
        return formatDateTime(System.currentTimeMillis());
    }

    public static Date formatPrintDateObject(String milliseconds) {
        // The text is parsed with the dd-MMM-yyyy pattern whatever the parameter name says. The
        // result starts as the current time, so a ParseException leaves now as the answer.
        Date selectedDate = new Date();

        try {
            // For null or empty input the string is replaced by the millisecond count of the
            // Calendar set on the next lines, and that text is what gets parsed below.
            if (ValidationHelper.isNullOrEmpty(milliseconds) == true) {
                Calendar calMax = Calendar.getInstance();
                calMax.set(1900, 0, 1); //January: Month starts from 0
                milliseconds = Long.toString(calMax.getTimeInMillis());
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateFormat, getLocale());

            selectedDate = simpleDateFormat.parse(milliseconds);
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    /**
     * Reads the string as yyyy-MM-dd HH:mm:ss in UTC, then formats and reparses it in the default
     * zone; the round trip keeps the same instant, so the returned Date is the UTC moment, which
     * displays as local time. With the device at UTC+05:30, an input time of 04:30:00 gives a Date
     * that shows 10:00:00 locally. Any failure is logged and null returned.
     */
    public static Date convertToLocalTimeFromUTC(String UTCdate) {
        SimpleDateFormat formatterLocal = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
        formatterLocal.setTimeZone(TimeZone.getDefault());
        String localDate;
        SimpleDateFormat formatterUTC = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
        formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date value = null;
        try {
            final Date date = formatterUTC.parse(UTCdate);
            localDate = formatterLocal.format(date);
            value = formatterLocal.parse(localDate);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return value;
    }

    /**
     * True when now and the given date are at least day whole days apart, in either direction. The
     * gap is truncated by integer division by 86,400,000 ms, so 47 hours counts as 1 day and a
     * call with day 2 returns false. A null date throws NullPointerException to the caller.
     */
    public static boolean isDayDifference(Date date, int day) {
        Date currentDate = getCurrentDate();
        long diffInMillisec = Math.abs(currentDate.getTime() - date.getTime());
        long diffTime = diffInMillisec / (24 * 60 * 60 * 1000);
        return diffTime >= day;
    }

    public static Date threemonthsBeforeDate() {
        // Returns the instant 90 days before now. The calendar runs in GMT, so subtracting 90 days
        // moves back exactly 90 times 24 hours with no daylight-saving shift. Formatting with one
        // default-zone formatter and parsing with another keeps that instant but drops the
        // milliseconds; if parsing fails, the current time set on this line is returned.
        Date Search_FirstDate = new Date();
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.DATE, -90);
        final Date datefiren = calendar.getTime();

        String formattedDateStr = dateFormatLocal.format(datefiren);
        try {
            Search_FirstDate = dateFormatGmt.parse(formattedDateStr);
        } catch (ParseException ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
        return Search_FirstDate;
    }

    /**
     * Same steps as threemonthsBeforeDate with 30 days: the instant 30 times 24 hours before now
     * without milliseconds, or now if the reparse fails.
     */
    public static Date oneMonthBeforeDate() {
        Date Search_FirstDate = new Date();
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.DATE, -30);
        final Date datefiren = calendar.getTime();

        String formattedDateStr = dateFormatLocal.format(datefiren);
        try {
            Search_FirstDate = dateFormatGmt.parse(formattedDateStr);
        } catch (ParseException ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
        return Search_FirstDate;
    }

    /**
     * Compares two HH:mm:ss strings by time of day only: both parse onto the same base day, so the
     * result is true only when sDay is strictly later than sTdy, as 10:00:01 is after 10:00:00.
     * Equal times and any unparsable input give false.
     */
    public static boolean validTodayTime(String sTdy, String sDay) {
        SimpleDateFormat stringDateFormat = new SimpleDateFormat(ValueFormatter.PrintTimeFormat, Locale.getDefault());
        boolean isNPROPOFLEDROP;
        try {
            Date dateTdy = stringDateFormat.parse(sTdy);
            Calendar calendarTdy = Calendar.getInstance();
            calendarTdy.setTime(dateTdy);
            Date dateDat = stringDateFormat.parse(sDay);
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(dateDat);
            isNPROPOFLEDROP = dateDat.after(dateTdy);
        } catch (ParseException pe) {
            Log.e("exp", ">>>" + pe.getLocalizedMessage());
            isNPROPOFLEDROP = false;
        }
        return isNPROPOFLEDROP;
    }

    /**
     * Chooses the pattern by length: text longer than 10 characters is read as yyyy-MM-dd
     * HH:mm:ss, shorter text as MM-yyyy, which parses to the first day of that month at midnight.
     * Empty input or a parse failure leaves null.
     */
    public static Date formatMonthandYear(String milliseconds) {
        Date selectedDate = null;

        SimpleDateFormat simpleDateFormat;

        if (milliseconds.length() > 10)
            simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());
        else
            simpleDateFormat = new SimpleDateFormat(MonthYearFormat, getLocale());

        try {
            if (milliseconds != null && !milliseconds.isEmpty()) {
                selectedDate = simpleDateFormat.parse(milliseconds);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    /**
     * Builds a 17-digit timestamp yyyyMMddHHmmssSSS of now in the default zone; no locale is
     * passed, so the default one supplies the digits.
     */
    public static String getDateValue() {

        Date currentDate = ValueFormatter.getCurrentDateTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateValue = formatter.format(currentDate);

        return dateValue;
    }

    /**
     * Today as yyyy-MM-dd in the default zone and locale.
     */
    public static String getDateFromatValue() {

        Date currentDate = ValueFormatter.getCurrentDateTime();
        SimpleDateFormat formatter = new SimpleDateFormat(ValueFormatter.DateFormat);
        String dateValue = formatter.format(currentDate);

        return dateValue;

    }

    /**
     * Matches year and day-of-year of the argument against now in the default zone, so two
     * instants on the same local calendar day match even hours apart, while the same clock time on
     * another day does not.
     */
    public static boolean isSameDay(Date date) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        Date date1 = new Date();
        cal1.setTime(date1);
        cal2.setTime(date);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Trims the text and picks a pattern by length: more than 11 characters means dd-MMM-yyyy
     * HH:mm:ss, otherwise dd-MMM-yyyy, which takes 11 characters when the month abbreviation has
     * three letters. Empty input, or a failure of any kind, returns the current time set on this
     * line.
     */
    public static Date formatPrintableDateObject(String milliseconds) {
        Date selectedDate = new Date();

        try {
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                SimpleDateFormat simpleDateFormat;

                if (milliseconds.trim().length() > 11)
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateTimeFormat, getLocale());
                else
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateFormat, getLocale());

                selectedDate = simpleDateFormat.parse(milliseconds.trim());
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    /*
     * Returns the given date converted to UTC
     *
     * */
    public static Date getUTCDate(Date date) {

        // Same conversion as getCurrentUTCDateTime applied to the given date: its UTC wall-clock
        // text is parsed back as local time, so the result is shifted by the zone offset and loses
        // milliseconds. Any exception, including one from a null date, leaves null.
        Date UTCdate = null;

        try {
            SimpleDateFormat dateFormatGmt = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());
            SimpleDateFormat dateFormatLocal = new SimpleDateFormat(ValueFormatter.DateTimeFormat, Locale.getDefault());

            //Time zone will be UTC when you got the date and also it's converted the date to String
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            //This is your given date converted to UTC
            UTCdate = dateFormatLocal.parse(dateFormatGmt.format(date));
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return UTCdate;
    }

    public static Date getDateTimeFromDate(String milliseconds) {
        // Appends the current HH:mm:ss to the given date text and hands the combined string to
        // formatDateObject, which picks its dd-MMM-yyyy pattern because the result is longer than
        // 10 characters.
        SimpleDateFormat df = new SimpleDateFormat(ValueFormatter.PrintTimeFormat, getLocale());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        return formatDateObject(milliseconds + " " + df.format(calendar.getTime()));
    }

    public static Date getDateTimeFromDateDDMMYYYY(String milliseconds) {
        // Same as getDateTimeFromDate but goes to formatDateObj: a dd-MM-yyyy date plus the
        // appended time makes 19 characters, so the dd-MM-yyyy HH:mm:ss pattern applies and the
        // current clock time becomes part of the result.
        SimpleDateFormat df = new SimpleDateFormat(ValueFormatter.PrintTimeFormat, getLocale());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        return formatDateObj(milliseconds + " " + df.format(calendar.getTime()));
    }

    public static Date getDate(String DateTime) {
        // Parses a compact yyyyMMddHHmmss string; on a ParseException the current time set on this
        // line is returned.
        Date date = new Date();
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        try {
            date = dateFormater.parse(DateTime);
        } catch (ParseException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

        return date;
    }

    // endregion

    // region Format Methods

    public static String formatDateTime(long milliseconds) {
        // Formats an epoch-millisecond value as yyyy-MM-dd HH:mm:ss in the default zone, going
        // through a Calendar set to that instant.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatDateTime(java.util.Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatDateTimeInMillisecond(long milliseconds) {
        // Same as formatDateTime(long) but with the three-digit millisecond field appended after a
        // dot.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeMillisecondFormat, getLocale());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatDateTimeInMillisecond(java.util.Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeMillisecondFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatDate(String milliseconds) {
        // Parses the text with yyyy-MM-dd HH:mm:ss when longer than 10 characters or yyyy-MM-dd
        // otherwise, then returns Date.toString() of the result, the fixed English form with
        // weekday, month name, time, zone and year, not the input pattern. Null is returned when
        // parsing fails.
        String selectedDate = null;

        SimpleDateFormat simpleDateFormat;

        if (milliseconds.length() > 10)
            simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());
        else
            simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateFormat, getLocale());

        try {
            selectedDate = simpleDateFormat.parse(milliseconds).toString();
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date formatDateObject(String milliseconds) {
        // Reads dd-MMM-yyyy when the text exceeds 10 characters and dd-MM-yyyy otherwise; the
        // numeric form fills exactly 10 characters and the month-name form 11 with a three-letter
        // abbreviation. Empty input or a failure gives the current time.
        Date selectedDate = new Date();

        try {
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                SimpleDateFormat simpleDateFormat;

                if (milliseconds.length() > 10)
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateFormat, getLocale());
                else
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DtFormat, getLocale());

                selectedDate = simpleDateFormat.parse(milliseconds);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date formatDateObj(String milliseconds) {
        // Reads dd-MM-yyyy HH:mm:ss above 10 characters and dd-MM-yyyy at or below; empty input or
        // a failure gives the current time.
        Date selectedDate = new Date();

        try {
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                SimpleDateFormat simpleDateFormat;

                if (milliseconds.length() > 10)
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormatD, getLocale());
                else
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DtFormat, getLocale());

                selectedDate = simpleDateFormat.parse(milliseconds);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    /*
     * Format Date Object for filter
     *
     */
    public static Date formatDateFiltersObject(String milliseconds) {
        // Filter variant in year-first order: yyyy-MM-dd HH:mm:ss above 10 characters, yyyy-MM-dd
        // otherwise, defaulting to now on empty input or failure.
        Date selectedDate = new Date();

        try {
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                SimpleDateFormat simpleDateFormat;

                if (milliseconds.length() > 10)
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());
                else
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateFormat, getLocale());

                selectedDate = simpleDateFormat.parse(milliseconds);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date formatddmmyyObject(String milliseconds) {
        // Same length rule and patterns as formatDateObj, with the current time as the fallback.
        Date selectedDate = new Date();

        try {
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                SimpleDateFormat dateFormatter;

                if (milliseconds.length() > 10)
                    dateFormatter = new SimpleDateFormat(ValueFormatter.DateTimeFormatD, getLocale());
                else
                    dateFormatter = new SimpleDateFormat(ValueFormatter.DtFormat, getLocale());

                selectedDate = dateFormatter.parse(milliseconds);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static String formatddmmyyObjectFromDate(Date date) {
        // Formats a Date as dd-MM-yyyy HH:mm:ss, the pattern formatddmmyyObject reads back for
        // long input; an exception leaves an empty string.
        String selectedDate = "";
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(ValueFormatter.DateTimeFormatD, getLocale());
            selectedDate = dateFormatter.format(date);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date formatDateObject(int selectedDay, int selectedMonth, int selectedYear) {
        // Hands the yyyy-MM-dd text built by formatDate(int, int, int) to
        // formatDateObject(String), which chooses its pattern from that text's length.
        return formatDateObject(formatDate(selectedDay, selectedMonth, selectedYear));
    }

    public static String formatDate(int selectedDay, int selectedMonth, int selectedYear) {
        // Builds yyyy-MM-dd text with day and month padded to two digits; the month goes in as
        // given with no offset, so month 5, day 3 and year Y yield Y-05-03. Values of 10 or more,
        // or negative values, are appended unpadded.
        StringBuilder date = new StringBuilder();
        date.append(selectedYear)
                .append("-")
                .append(selectedMonth < 10 ? "0" + selectedMonth : String.valueOf(selectedMonth)).append("-")
                .append(selectedDay < 10 ? "0" + selectedDay : String.valueOf(selectedDay));
        return date.toString();
    }

    public static Date formatDateTime(String milliseconds) {
        // Reads yyyy-MM-dd HH:mm:ss above 10 characters and dd-MM-yyyy otherwise; empty input or a
        // ParseException gives the current time.
        Date selectedDate = new Date();

        try {
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                SimpleDateFormat simpleDateFormat;
                if (milliseconds.length() > 10) {
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());
                } else {
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DtFormat, getLocale());
                }

                selectedDate = simpleDateFormat.parse(milliseconds);
            }
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date formatDateTimeForSync(String milliseconds) {
        // Same patterns as formatDateTime(String) but starts from null, so callers get null rather
        // than the current time for empty or unparsable input.
        Date selectedDate = null;

        try {
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                SimpleDateFormat simpleDateFormat;
                if (milliseconds.length() > 10) {
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());
                } else {
                    simpleDateFormat = new SimpleDateFormat(ValueFormatter.DtFormat, getLocale());
                }

                selectedDate = simpleDateFormat.parse(milliseconds);
            }
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date convertToDateTimeMillisecond(String milliseconds) {
        // Null for empty input and for text that does not parse as yyyy-MM-dd HH:mm:ss.SSS.
        if (ValidationHelper.isNullOrEmpty(milliseconds)) {
            return null;
        }

        Date selectedDate = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeMillisecondFormat, getLocale());
            selectedDate = simpleDateFormat.parse(milliseconds);
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date convertToDateTimeMillisecondT(String milliseconds) {
        // As convertToDateTimeMillisecond, with a literal T between date and time.
        if (ValidationHelper.isNullOrEmpty(milliseconds)) {
            return null;
        }

        Date selectedDate = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeMillisecondFormatT, getLocale());
            selectedDate = simpleDateFormat.parse(milliseconds);
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static Date convertToDateTimeT(String milliseconds) {
        // Seconds-precision T form; null for empty or unparsable input.
        if (ValidationHelper.isNullOrEmpty(milliseconds)) {
            return null;
        }

        Date selectedDate = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormatT, getLocale());
            selectedDate = simpleDateFormat.parse(milliseconds);
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    public static java.util.Date convertTimetoDateTime(String milliseconds) {
        // The Calendar starts at the current instant, so empty input or a parse failure returns
        // now.
        Calendar calendar = Calendar.getInstance();
        Date currentTime = new Date();
        try {
            java.util.Date selectedDate;
            SimpleDateFormat simpleDateFormat;
            simpleDateFormat = new SimpleDateFormat(ValueFormatter.TimeFormat, getLocale());
            if (ValidationHelper.isNullOrEmpty(milliseconds) == false) {
                // The hh:mm a text, whose AM/PM marker must match the default locale, parses onto
                // a base day; only its hour and minute are used below.
                selectedDate = simpleDateFormat.parse(milliseconds);
                // Date.getYear() counts from 1900, Calendar expects the full year
                int cDTYear = currentTime.getYear() + 1900;
                int cDTmonth = currentTime.getMonth();
                int cDTDate = currentTime.getDate();

                // Puts the parsed hour and minute on today's date. Seconds and milliseconds are
                // not set here and keep the values Calendar.getInstance took from the current
                // time, so 02:30 PM becomes today at 14:30 plus the current seconds.
                calendar.set(cDTYear, cDTmonth, cDTDate, selectedDate.getHours(), selectedDate.getMinutes());
            }
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }
        return calendar.getTime();

    }

    public static Date formatDateTimeObject(String milliseconds) {
        // Reads dd-MMM-yyyy above 10 characters and dd-MM-yyyy otherwise, falling back to now on a
        // ParseException.
        Date selectedDate = new Date();

        try {
            // Empty input is replaced by formatPrintDate of the fixed early Calendar value set
            // next; that text is in dd-MMM-yyyy form and longer than 10 characters, so the
            // dd-MMM-yyyy branch below parses it.
            if (ValidationHelper.isNullOrEmpty(milliseconds) == true) {
                Calendar calMax = Calendar.getInstance();
                calMax.set(1900, 0, 1); //January: Month starts from 0
                milliseconds = ValueFormatter.formatPrintDate(calMax.getTime());
            }

            SimpleDateFormat simpleDateFormat;
            if (milliseconds.length() > 10) {
                simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateFormat, getLocale());
            } else
                simpleDateFormat = new SimpleDateFormat(ValueFormatter.DtFormat, getLocale());

            selectedDate = simpleDateFormat.parse(milliseconds);
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return selectedDate;
    }

    private static String formatDate(long milliseconds) {
        // Private yyyy-MM-dd formatter for epoch milliseconds, used by getCurrentDateString.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateFormat, getLocale());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatPrintDate(java.util.Date date) {
        // dd-MMM-yyyy in the default locale; formatPrintDateForEnglish is the fixed-US
        // counterpart.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatTemplateDatePrint(java.util.Date date) {
        // Null gives an empty string; otherwise dd-MMM-yyyy hh:mm a with a locale-dependent AM/PM
        // marker.
        if (date == null)
            return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.TemplateDateFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatInvoiceDate(Date date) {
        // Null gives an empty string; otherwise day, abbreviated month and four-digit year
        // separated by spaces.
        if (date == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.InvoiceDateFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatVocherDateDate(Date date) {
        // Null gives an empty string; otherwise dd-MMM-yy with a two-digit year.
        if (date == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.VocherDateFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatInvoiceTime(Date date) {
        // Null gives an empty string; otherwise the 12-hour time with its AM/PM marker.
        if (date == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.TimeFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatPrintDateForEnglish(java.util.Date date) {
        // Locale.US keeps the month abbreviations in English whatever the device language is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateFormat, Locale.US);
        return simpleDateFormat.format(date);
    }

    static String formatSmallPrintDate(java.util.Date date) {
        // Short dd-MM-yy form with a two-digit year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintSmallDateFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatPrintTime(java.util.Date date) {
        // 24-hour HH:mm:ss in the default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintTimeFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatPrintDateTime(java.util.Date date) {
        // dd-MMM-yyyy HH:mm:ss, the long form formatPrintableDateObject parses back.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintDateTimeFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatPrintDateTime12Hr(java.util.Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateTimeFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatPrintTime12HrFormat(java.util.Date date) {
        // 12-hour hh:mm a in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.PrintTime12HrFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String formatDate(java.util.Date date) {
        // A null date is replaced by now, so null input returns today's yyyy-MM-dd.
        if (date == null) {
            date = new java.util.Date();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DateFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    public static String getDateWithoutTime(String DateTime) {
        // Converts yyyy-MM-dd HH:mm:ss text to its yyyy-MM-dd date part by parsing and
        // reformatting, so text that fails to parse yields an empty string instead of a cut-down
        // copy.
        SimpleDateFormat oldDate = new SimpleDateFormat(ValueFormatter.DateTimeFormat);
        SimpleDateFormat newDate = new SimpleDateFormat(ValueFormatter.DateFormat);
        Date d1 = null;
        try {
            d1 = oldDate.parse(DateTime);
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }
        return d1 != null ? newDate.format(d1) : "";
    }

    public static String formatDt(java.util.Date date) {
        // Null means now; the output is dd-MM-yyyy.
        if (date == null) {
            date = new java.util.Date();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ValueFormatter.DtFormat, getLocale());
        return simpleDateFormat.format(date);
    }

    // endregion

    // region Misc Methods

    public static Map<String, String> convertObjectToMap(Object object) {

        // Flattens an object into field-name to text pairs using the fields
        // CacheHelper.getDeclaredFields reports for its class. Null input returns null, not an
        // empty map.
        if (object == null) return null;

        Map<String, String> map = new HashMap<String, String>();
        String sValue = null;

        Field[] fields = CacheHelper.getDeclaredFields(object.getClass());
        if (fields != null) {
            for (Field f : fields) {
                try {
                    // Fields named $change, serialVersionUID and ReferenceNo never reach the map.
                    if (!f.getName().equals("$change") && !f.getName().equals("serialVersionUID") && !f.getName().equals("ReferenceNo")) {
                        f.setAccessible(true);

                        Object value = f.get(object);

                        if (value != null) {
                            // Only a primitive boolean field becomes Y or N; a Boolean wrapper
                            // field falls to the toString branch and gives true or false.
                            if (f.getType() == boolean.class) {
                                sValue = ValueFormatter.convertToBoolean(value.toString()) == true ? "Y" : "N";
                            } else if (Date.class.equals(f.getType())) {
                                if (!ValidationHelper.isNullOrEmpty(value.toString())) {
                                    sValue = ValueFormatter.formatDateTime((Date) value);
                                } else {
                                    sValue = null;
                                }
                            } else {
                                sValue = value.toString();
                            }
                        } else {
                            // A null field value is still put in the map with a null value, so
                            // every kept field has a key.
                            sValue = null;
                        }

                        String key = f.getName();
                        // A field named Default is stored under the key [Default]; other names are
                        // used as they are.
                        if (key.equals("Default"))
                            key = "[Default]";
                        map.put(key, sValue);
                    }
                } catch (IllegalAccessException ex) {
                    // An IllegalAccessException skips just this field; the loop goes on with the
                    // rest.
                    LogHelper.writeLog(ex, null);
                }
            }
        }

        return map;
    }

    public static Object castObjectSourceToTarget(Object sourceObject, Object resultObject) {
        // Copies values into resultObject for each of its fields whose name matches a field of the
        // source's own class or of its direct superclass; fields with no match keep their current
        // value. Returns null when the source is null, and resultObject must not be null.
        if (sourceObject == null) return null;

        Field[] resultobFields = CacheHelper.getDeclaredFields(resultObject.getClass());
        Field[] sourceobFields = CacheHelper.getDeclaredFields(sourceObject.getClass());
        Field[] superclassobFields = null;

        Class<?> superClass = sourceObject.getClass().getSuperclass(); // Superclass
        // Superclass fields are looked up only when the direct superclass is not Object; fields
        // declared two or more levels up are never read.
        if (!superClass.equals(Object.class)) {
            superclassobFields = CacheHelper.getDeclaredFields(sourceObject.getClass().getSuperclass());
        }

        for (Field resultField : resultobFields) {
            try {
                resultField.setAccessible(true);

                for (Field field : sourceobFields) {
                    field.setAccessible(true);
                    if (field.getName().equals(resultField.getName())) {
                        resultField.set(resultObject, field.get(sourceObject));
                        break;
                    }
                }

                // This loop runs after the first even when that one found a match, so a name
                // declared in both the source class and its superclass ends with the superclass
                // field's value.
                if (superclassobFields != null) {
                    for (Field field : superclassobFields) {
                        field.setAccessible(true);
                        if (field.getName().equals(resultField.getName())) {
                            resultField.set(resultObject, field.get(sourceObject));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A type mismatch or access failure is logged and only this target field is
                // skipped.
                LogHelper.writeLog(e, null);
            }
        }

        return resultObject;
    }

    public static Object castObjectSourceToTargetforSuperClass(Object SourceObject, Object resultObject) {
        // Same copy as castObjectSourceToTarget, except the superclass fields are fetched even
        // when the superclass is Object, and a null field array for the target skips the copy and
        // returns resultObject unchanged.
        if (SourceObject == null) return null;

        Field[] resultobFields = CacheHelper.getDeclaredFields(resultObject.getClass());
        Field[] sourceobFields = CacheHelper.getDeclaredFields(SourceObject.getClass());
        Field[] superclassobFields = CacheHelper.getDeclaredFields(SourceObject.getClass().getSuperclass());

        if (resultobFields != null) {
            for (Field resultField : resultobFields) {
                try {
                    resultField.setAccessible(true);

                    for (Field field : sourceobFields) {
                        field.setAccessible(true);
                        if (field.getName().equals(resultField.getName())) {
                            resultField.set(resultObject, field.get(SourceObject));
                            break;
                        }
                    }

                    if (superclassobFields != null) {
                        for (Field field : superclassobFields) {
                            field.setAccessible(true);
                            if (field.getName().equals(resultField.getName())) {
                                resultField.set(resultObject, field.get(SourceObject));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }
        }

        return resultObject;
    }

    public static boolean convertToBoolean(String value) {
        // Boolean.parseBoolean gives true only for the word true in any letter case; empty, null
        // and every other text give false.
        boolean result = false;

        try {
            if (ValidationHelper.isNullOrEmpty(value) == false) {
                result = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    public static int convertToInt(String value) {
        // Returns 0 for empty input and for anything Integer.parseInt rejects, such as 12.5,
        // space-padded text or values beyond the int range.
        int result = 0;

        try {
            if (ValidationHelper.isNullOrEmpty(value) == false) {
                result = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    public static long convertToLong(String value) {
        // Returns 0 for empty input and for text Long.parseLong rejects, which it logs.
        long result = 0;

        try {
            if (ValidationHelper.isNullOrEmpty(value) == false) {
                result = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    public static double convertToDoubleWithLocale(String value) {
        double result;

        // The locale code is read before the try block; it only selects the parser and does not
        // affect the fallback.
        String localeCode = JustBillingApplication.getJbContext().getLocaleCode().trim();

        try {
            // English parsing is the default; only fr_FR switches to the French NumberFormat,
            // where the comma is the decimal mark, so 12,5 parses as 12.5. Unlisted codes keep
            // English, under which 1,234.5 parses as 1234.5.
            NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

            if (!ValidationHelper.isNullOrEmpty(localeCode)) {
                switch (localeCode) {
                    case "te_IN":
                    case "hi_IN":
                    case "en_IN":
                    case "en_US":
                    case "id_ID":
                        nf = NumberFormat.getInstance(Locale.ENGLISH);
                        break;
                    case "fr_FR":
                        nf = NumberFormat.getInstance(Locale.FRENCH);
                        break;
                }
            }
            if (!ValidationHelper.isNullOrEmpty(value)) {
                return nf.parse(value).doubleValue();
            } else {
                // Empty input returns 0.0 without parsing.
                return 0.0;
            }
        } catch (Exception ex) {
            // Text the chosen NumberFormat cannot parse at all is retried with the device default
            // locale.
            result = convertToDoubleFallback(value);
        }

        return result;
    }

    public static double convertToDouble(String value) {
        // Tries Double.parseDouble first, which accepts only a dot as decimal mark; text like 12,5
        // makes it throw, and the fallback then parses with the device default locale, giving 12.5
        // where the comma is the decimal mark.
        double result = 0;

        try {
            if (ValidationHelper.isNullOrEmpty(value) == false) {
                result = Double.parseDouble(value);
            }
        } catch (Exception e) {
            result = convertToDoubleFallback(value);
        }

        return result;
    }

    private static double convertToDoubleFallback(String value) {
        // Returns 0 for empty input or when the default-locale parse throws; NumberFormat.parse
        // reads from the start and stops at the first character it cannot use.
        double result = 0;

        try {
            if (ValidationHelper.isNullOrEmpty(value) == false) {
                NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                result = (nf.parse(value).doubleValue());
            }
        } catch (Exception e) {
            //ignore
        }

        return result;
    }

    public static BigDecimal convertToBigDecimal(String value) {
        // Parses plain decimal text such as 12.34567 and rounds it half up to three places, giving
        // 12.346; empty input yields 0.000. Text the BigDecimal constructor rejects goes to the
        // locale-aware fallback.
        BigDecimal result = BigDecimal.ZERO;

        try {
            if (ValidationHelper.isNullOrEmpty(value) == false) {
                result = new BigDecimal(value);
            }
        } catch (Exception e) {
            result = convertToBigDecimalFallback(value);
        }

        return setBigDecimalScale(result);
    }

    private static BigDecimal convertToBigDecimalFallback(String value) {
        BigDecimal result = BigDecimal.ZERO;

        try {
            // Parses with the default locale's number format as BigDecimal; parse with a
            // ParsePosition returns null instead of throwing when nothing can be read, and
            // setBigDecimalScale turns that null into zero.
            DecimalFormat value1 = (DecimalFormat) NumberFormat.getInstance(getLocale());
            value1.setParseBigDecimal(true);
            result = (BigDecimal) value1.parse(value, new ParsePosition(0));
        } catch (Exception e) {
            //ignore
        }

        return setBigDecimalScale(result);
    }

    private static BigDecimal setBigDecimalScale(BigDecimal value) {
        // Rounds to three decimals half up, so 2.0005 becomes 2.001; a null input returns
        // BigDecimal.ZERO, which has scale 0.
        if (value != null) {
            return value.setScale(3, RoundingMode.HALF_UP);
        } else {
            return BigDecimal.ZERO;
        }
    }

    public static String convertToCurrencyString(Context context, BigDecimal value) {
        // Formats with the app currency symbol through getFormatEnglishInd; null counts as zero.
        if (value != null) {
            return ValueFormatter.getFormatEnglishInd(value, true);
        } else {
            return ValueFormatter.getFormatEnglishInd(BigDecimal.ZERO, true);
        }
    }

    public static String convertToCurrencyString(Context context, BigDecimal value, String symbol1) {
        // Same result as the two-argument overload: getFormatEnglishInd with the app symbol, null
        // treated as zero.
        if (value != null) {
            return ValueFormatter.getFormatEnglishInd(value, true);
        } else {
            return ValueFormatter.getFormatEnglishInd(BigDecimal.ZERO, true);
        }
    }

    /**
     * Returns the currency symbol for the given code or symbol text, or an empty string if
     * anything throws, including a null symbol1.
     */
    public static String currencySymbol(Context context, String symbol1) {
        String result = "";

        try {
            // KHR and Rp are answered from the currency formats of the km_KH and in_ID locales;
            // only the symbol from their DecimalFormatSymbols is returned.
            if (symbol1.equalsIgnoreCase("KHR")) {
                Locale enUS = new Locale("KM", "KH");
                DecimalFormat formatter = (DecimalFormat) DecimalFormat.getCurrencyInstance(enUS);
                formatter.setMaximumFractionDigits(_Precision);
                formatter.setMinimumFractionDigits(_Precision);
                DecimalFormatSymbols decimalFormatSymbols = formatter.getDecimalFormatSymbols();
                return decimalFormatSymbols.getCurrencySymbol();
            } else if (symbol1.equalsIgnoreCase("Rp")) {
                Locale enUS = new Locale("in", "ID");
                DecimalFormat formatter = (DecimalFormat) DecimalFormat.getCurrencyInstance(enUS);
                formatter.setMaximumFractionDigits(_Precision);
                formatter.setMinimumFractionDigits(_Precision);
                DecimalFormatSymbols decimalFormatSymbols = formatter.getDecimalFormatSymbols();
                return decimalFormatSymbols.getCurrencySymbol();
            } else {
                // Any other value falls back to the app currency: the code is read only when a
                // context is passed, -1 maps to INR, and with no code the default locale's
                // currency is used. The symbol comes from a currency format in the default locale,
                // so the same code can show differently on different devices.
                String currencyCode = null;
                if (context != null) {
                    currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
                }

                // This refreshes the shared _Precision that the KHR and Rp branches above read.
                _Precision = ValueFormatter.getCurrencyPrecision();
                Currency currency;
                if (ValidationHelper.isNullOrEmpty(currencyCode) == false) {
                    currencyCode = currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
                    currency = Currency.getInstance(currencyCode);
                } else {
                    currency = Currency.getInstance(getLocale());
                }

                DecimalFormat formatter = (DecimalFormat) DecimalFormat.getCurrencyInstance();
                formatter.setCurrency(currency);
                DecimalFormatSymbols decimalFormatSymbols = formatter.getDecimalFormatSymbols();
                return decimalFormatSymbols.getCurrencySymbol();

            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

        return result;
    }

    public static String convertToCurrencywithoutSymbol(Context context, BigDecimal value) {
        // Like convertToCurrencyString but with the symbol set empty; getFormatEnglishInd's trim
        // then removes leftover spacing.
        if (value != null) {
            return ValueFormatter.getFormatEnglishInd(value, false);
        } else {
            return ValueFormatter.getFormatEnglishInd(BigDecimal.ZERO, false);
        }
    }

    static String convertRoundingToCurrencyString(Context context, BigDecimal value) {
        // Formats with the symbol through getFormatEnglishInd, null as zero.
        if (value != null) {
            return ValueFormatter.getFormatEnglishInd(value, true);
        } else {
            return ValueFormatter.getFormatEnglishInd(BigDecimal.ZERO, true);
        }
    }

    public static BigDecimal convertToValueFromCurrencyString(Context context, String value) {
        // The default is zero at scale 3, returned when value is null or parsing throws a
        // ParseException.
        BigDecimal result = setBigDecimalScale(BigDecimal.ZERO);

        try {
            // Currency format in the default locale, set below to the app currency; its symbol is
            // what the first branch looks for.
            NumberFormat format = NumberFormat.getCurrencyInstance(getLocale());
            String currencyCode = null;
            if (context != null) {
                currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
            }
            Currency currency;
            if (ValidationHelper.isNullOrEmpty(currencyCode) == false) {
                currencyCode = currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
                currency = Currency.getInstance(currencyCode);
            } else {
                currency = Currency.getInstance(getLocale());
            }
            format.setCurrency(currency);

            if (value != null) {
                if (currencyCode != null) {
                    // For any currency with country part "eid", dots are grouping and the comma is
                    // the decimal point, so "1.234,50" becomes "1234.50".
                    if (ValueFormatter.getLanguageCode().equalsIgnoreCase("eid")) {
                        value = value.replace(".", "").replace(",", ".");
                    }
                }

                // The app's own symbol for the currency, used by the last branch when neither the
                // formatter's symbol nor the rup_sym resource text is present.
                String currencySymbol = BL_APP_Management.getCurrencySymbol(context, currencyCode, null);

                // When the text contains the formatter's symbol it is parsed by that currency
                // format and the Number copied into a BigDecimal; this branch does not round to
                // three places as the others do through convertToBigDecimal.
                if (value.contains(format.getCurrency().getSymbol())) {
                    Number number = format.parse(value);
                    String inString = number.toString();
                    result = new BigDecimal(inString);
                } else if (value.contains(context.getString(R.string.rup_sym))) {
                    value = value.replace(context.getString(R.string.rup_sym), "");
                    result = convertToBigDecimal(value.trim());
                } else {
                    if (value.contains(currencySymbol)) {
                        // For Fr the symbol is taken to be the last two characters, so 12.50Fr
                        // becomes 12.50; for any other symbol the first two characters are
                        // dropped, so a one-character symbol and a space before 12.50 leave 12.50,
                        // which convertToBigDecimal turns into 12.500.
                        if (currencySymbol.equals("Fr")) {
                            result = convertToBigDecimal(value.substring(0, value.length() - 2));
                        } else {
                            result = convertToBigDecimal(value.substring(2));

                        }
                    } else {
                        result = convertToBigDecimal(value);
                    }
                }
            }
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    public static BigDecimal getRoundValue(BigDecimal value, int places) {
        // The result stays zero if rounding throws, as it does for a null value.
        BigDecimal result = BigDecimal.ZERO;
        try {
            // A non-negative places rounds to that many decimals: 2.345 with 2 gives 2.35.
            if (places >= 0) {
                result = value.setScale(places, 4); //ROUND_HALF_UP = 4
            } else {
                // A negative places rounds to a power of ten: 1234.5 with -2 is divided by 100 to
                // 12.345, Math.round gives 12, multiplying back gives 1200.0, and
                // BigDecimal.valueOf makes 1200.0.
                double value2 = Math.round(value.divide(BigDecimal.valueOf(Math.pow(10d, -places)), 10, RoundingMode.HALF_EVEN).doubleValue());
                value2 = value2 * Math.pow(10d, -places);
                result = BigDecimal.valueOf(value2);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    public static BigDecimal getRoundValue(BigDecimal value, int places, int roundType) {
        // Same as getRoundValue(value, places) but with a caller-chosen rounding mode constant for
        // non-negative places; negative places still go through Math.round, which rounds halves
        // up.
        BigDecimal result = BigDecimal.ZERO;
        try {
            if (places >= 0)
                result = value.setScale(places, roundType);
            else {
                double value2 = Math.round(value.divide(BigDecimal.valueOf(Math.pow(10d, -places)), 10, RoundingMode.HALF_EVEN).doubleValue());
                value2 = value2 * Math.pow(10d, -places);
                result = BigDecimal.valueOf(value2);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    public static BigDecimal truncateAmountToCurrencyDecimal(Context context, BigDecimal value) {
        // Cuts extra decimals without rounding, and only when a context is passed. With precision
        // 2, 12.3456 has four digits after the point, so the text is cut at the point index plus
        // 3, giving 12.34. Values already within the precision, values without a point, and any
        // exception return the input unchanged.
        if (context != null) {
            try {
                int precision = ValueFormatter.getCurrencyPrecision();
                String valueStr = value.toPlainString();

                if (valueStr.contains(".")) {
                    if (valueStr.substring(valueStr.indexOf(".")).length() - 1 > precision) {
                        return new BigDecimal(valueStr.substring(0, valueStr.indexOf(".") + precision + 1));
                    }
                }
            } catch (Exception ex) {
                // ignore
            }
        }
        return value;
    }

    public static BigDecimal roundingAmountToCurrencyDecimal(Context context, BigDecimal value) {
        // Rounds half up to the app currency precision, or to 2 places without a context: 12.345
        // becomes 12.35 at precision 2.
        int nPrecision = (context != null) ? ValueFormatter.getCurrencyPrecision() : 2;

        return value.setScale(nPrecision, RoundingMode.HALF_UP);
    }

    public static String convertTo2DecimalString(Context context, BigDecimal value) {
        // Indonesian language gets a pattern with no decimals, others two. The amount is first
        // truncated to the currency precision, then DecimalFormat rounds with its default
        // half-even mode, so 12.345 at precision 2 is cut to 12.34 and printed as 12.34.
        Enumerators.Language currentLanguage = BL_APP_Management.getCurrentLanguage(context, null);
        value = value == null ? BigDecimal.ZERO : value;
        DecimalFormat formatter = (currentLanguage == Enumerators.Language.Indonesian) ? new DecimalFormat("#0") : new DecimalFormat("#0.00");

        return formatter.format(truncateAmountToCurrencyDecimal(context, value));

    }

    static String convertRoundingTo2DecimalString(Context context, BigDecimal value) {
        // Same steps as convertTo2DecimalString(Context, BigDecimal): truncate to the currency
        // precision, then format with no decimals for Indonesian or two otherwise.
        Enumerators.Language currentLanguage = BL_APP_Management.getCurrentLanguage(context, null);
        value = value == null ? BigDecimal.ZERO : value;
        DecimalFormat formatter = (currentLanguage == Enumerators.Language.Indonesian) ? new DecimalFormat("#0") : new DecimalFormat("#0.00");
        return formatter.format(truncateAmountToCurrencyDecimal(context, value));
    }

    public static String convertTo2DecimalString(Context context, double value) {
        // The double overload skips truncation, so the formatter's half-even rounding decides the
        // last digit; Indonesian again gets no decimals.
        Enumerators.Language currentLanguage = BL_APP_Management.getCurrentLanguage(context, null);
        DecimalFormat formatter = (currentLanguage == Enumerators.Language.Indonesian) ? new DecimalFormat("#0") : new DecimalFormat("#0.00");
        return (formatter.format(value));
    }

    public static String convertToNumberString(Context context, BigDecimal value) {
        // The #0 pattern prints no decimals and rounds half-even, so 12.5 gives 12 and 13.5 gives
        // 14.
        java.text.DecimalFormat formatter = new DecimalFormat("#0");

        String currencyCode = null;
        if (context != null) {
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        }
        currencyCode = (ValidationHelper.isNullOrEmpty(currencyCode) == false) && currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
        String currencySymbol = BL_APP_Management.getCurrencySymbol(context, currencyCode, null);

        // A non-empty symbol is placed before the number with one space; otherwise the plain
        // number is returned.
        if (!ValidationHelper.isNullOrEmpty(currencySymbol)) {
            return currencySymbol + " " + formatter.format(value);
        } else {
            return formatter.format(value);
        }
    }

    public static String convertToNumberStringWithOutSymbol(Context context, BigDecimal value) {
        // Prints the value with #0, no decimals and half-even rounding, without any symbol.
        java.text.DecimalFormat formatter = new DecimalFormat("#0");

        String currencyCode = null;

        if (context != null) {
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        }
        currencyCode = (ValidationHelper.isNullOrEmpty(currencyCode) == false) && currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
        BL_APP_Management.getCurrencySymbol(context, currencyCode, null);
        return formatter.format(value);
    }

    public static int getCurrencyPrecision() {
        // Falls back to 2 decimals when BL_APP_Management.getCurrency finds no record for the app
        // currency code.
        int nPrecision = 2;
        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        COM_Currency currency = BL_APP_Management.getCurrency(currencyCode, null);

        if (currency != null) {
            nPrecision = currency.getPrecision();
        }

        return nPrecision;
    }

    /**
     * "&" must be replaced first. Otherwise the "&" inside "&lt;" and "&gt;" would be escaped a
     * second time into "&amp;lt;". Only these three characters are escaped, and null or empty
     * input is returned as is.
     */
    public static String serializeSpecialCharacters(String fieldName) {
        String result = fieldName;

        if (ValidationHelper.isNullOrEmpty(result) == false) {
            result = result.replace("&", "&amp;");
            result = result.replace("<", "&lt;");
            result = result.replace(">", "&gt;");
        }

        return result;
    }

    public static String convertNumbertoWord(final int number) {
        // Negative numbers get a lower-case minus prefix and are converted by absolute value.
        if (number < 0) {
            return "minus " + convertNumbertoWord(-number);
        }

        // Below 20 the units table holds the word directly, and 0 yields an empty string.
        if (number < 20) {
            return units[number];
        }

        if (number < 100) {
            // For 20 to 99 the tens word is followed by a space and the unit word only when the
            // last digit is non-zero, so 40 gives Forty and 45 gives Forty Five.
            return tens[number / 10] + ((number % 10 != 0) ? " " : "") + units[number % 10];
        }

        if (number < 1000) {
            // Hundreds recurse on the remainder after an and; 300 gives Three Hundred with nothing
            // after it.
            return units[number / 100] + " Hundred" + ((number % 100 != 0) ? " and " : "") + convertNumbertoWord(number % 100);
        }

        if (number < 1000000) {
            // Thousands, millions and billions recurse on both quotient and remainder: 1234
            // becomes One Thousand followed by Two Hundred and Thirty Four from the recursive call
            // on 234.
            return convertNumbertoWord(number / 1000) + " Thousand" + ((number % 1000 != 0) ? " " : "") + convertNumbertoWord(number % 1000);
        }

        if (number < 1000000000) {
            return convertNumbertoWord(number / 1000000) + " Million" + ((number % 1000000 != 0) ? " " : "") + convertNumbertoWord(number % 1000000);
        }

        return convertNumbertoWord(number / 1000000000) + " Billion" + ((number % 1000000000 != 0) ? " " : "") + convertNumbertoWord(number % 1000000000);
    }

    static String appendCurrencySymbol(Context context, String fieldName) {
        // Appends the app currency symbol in parentheses with no space, so Total with symbol S
        // becomes Total(S).
        String currencyCode = null;
        if (context != null) {
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        }
        currencyCode = (ValidationHelper.isNullOrEmpty(currencyCode) == false) && currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
        String currencySymbol = BL_APP_Management.getCurrencySymbol(context, currencyCode, null);
        return fieldName + "(" + currencySymbol + ")";
    }

    public static double roundDoubleValue(Context context, double value) {
        // Truncates, rather than rounds, the decimal text of the double to the currency precision:
        // 3.14159 at precision 2 is cut to 3.14. A negative precision throws
        // IllegalArgumentException; values already within the precision come back unchanged.
        int precision = ValueFormatter.getCurrencyPrecision();
        if (precision < 0) {
            throw new IllegalArgumentException();
        }

        String valueStr = String.valueOf(value);
        if (valueStr.contains(".")) {
            if (valueStr.substring(valueStr.indexOf(".")).length() - 1 > precision) {
                return Double.valueOf(valueStr.substring(0, valueStr.indexOf(".") + precision + 1));
            }
        }
        return value;
    }

    public static double roundCartItemDouble(double value) {
        // Rounds to at most three decimals with DecimalFormat's half-even mode and parses the text
        // back, so 2.34567 becomes 2.346 and 1.5 stays 1.5.
        DecimalFormat formatpresession = new DecimalFormat("#.###");
        return Double.parseDouble(formatpresession.format(value));
    }

    public static String convertToDecimalValue(Double val) {
        // Builds a pattern with one optional digit per precision place, #.## for precision 2, so
        // 3.456 prints as 3.46 and 3.0 as 3; the precision is also printed to standard output.
        int precision = ValueFormatter.getCurrencyPrecision();
        System.out.println("precision :: " + precision);
        StringBuilder precissionVal = new StringBuilder();
        for (int i = 0; i < precision; i++) {
            precissionVal.append("#");
        }
        DecimalFormat formatpresession = new DecimalFormat("#." + "" + precissionVal);
        if (val != null) {
            return formatpresession.format(val);
        } else return "" + val;
    }

    public static String numberToText(String value) {
        // Returns an empty string for the build selected by CustomizationHelper; otherwise
        // NumberToWords spells the amount using the branch country code and app currency code.
        if (CustomizationHelper.isNovaStoreBuild())
            return "";

        return NumberToWords.amountToText(value, JustBillingApplication.getJbContext().getBranchCountryCode(), JustBillingApplication.getJbContext().getCurrencyCode());
    }

    public static String numbersToWords(int num, boolean isWithPaise) {
        // Converts an integer to words in lakh and crore grouping and appends a currency ending
        // chosen by country code.
        String str = "";
        StringBuilder finalStr = new StringBuilder();

        try {
            // only returned when the conversion below fails
            if (num == 0)
                str = "Zero";
            if (num == Integer.MIN_VALUE)
                str = "Minus Two Hundred and Fourteen Crore Seventy Four Lakh Eighty Three Thousand Six Hundred and Forty Eight";

            int[] numArray = new int[4];
            int first = 0;
            int u, h, t, index;

            if (num < 0) {
                finalStr.append("Minus ");
                num = -num;
            }

            String[] words0 = {"", "One ", "Two ", "Three ", "Four ",
                    "Five ", "Six ", "Seven ", "Eight ", "Nine "};
            String[] words1 = {"Ten ", "Eleven ", "Twelve ", "Thirteen ", "Fourteen ",
                    "Fifteen ", "Sixteen ", "Seventeen ", "Eighteen ", "Nineteen "};
            String[] words2 = {"Twenty ", "Thirty ", "Forty ", "Fifty ", "Sixty ",
                    "Seventy ", "Eighty ", "Ninety "};
            String[] words3 = {"Thousand ", "Lakh ", "Crore "};

            // Splits the number into groups of three, two, two and the rest: for 1234567, numArray
            // holds 567 units, 34 thousands, 12 lakhs and 0 crores, since 1234 thousands minus 100
            // times 12 lakhs leaves 34.
            numArray[0] = num % 1000;
            numArray[1] = num / 1000;
            numArray[2] = num / 100000;
            numArray[1] = numArray[1] - 100 * numArray[2];
            numArray[3] = num / 10000000;
            numArray[2] = numArray[2] - 100 * numArray[3];

            // Finds the highest non-zero group; when every group above the units is zero, first
            // stays 0.
            for (index = 3; index > 0; index--) {
                if (numArray[index] != 0) {
                    first = index;
                    break;
                }
            }

            // Walks groups from highest to lowest, skipping zero groups, and appends each group's
            // words followed by its scale word.
            for (index = first; index >= 0; index--) {
                if (numArray[index] == 0) continue;

                u = numArray[index] % 10; // ones digit
                t = numArray[index] / 10;
                h = numArray[index] / 100; // hundreds digit
                t = t - 10 * h; // tens digit

                if (h > 0) finalStr.append(words0[h]).append("Hundred ");

                if (u > 0 || t > 0) {
                    // And is written after a hundreds word, and before the units group even with
                    // no hundreds, so 1005 reads One Thousand and Five.
                    if (h > 0 || index == 0) finalStr.append("and ");

                    // A tens digit of 0 uses the single-digit words, 1 the teens table indexed by
                    // the units digit, and 2 to 9 the tens table shifted by 2 followed by the
                    // units word.
                    if (t == 0) {
                        finalStr.append(words0[u]);
                    } else if (t == 1) {
                        finalStr.append(words1[u]);
                    } else {
                        finalStr.append(words2[t - 2]).append(words0[u]);
                    }
                }

                if (index != 0) finalStr.append(words3[index - 1]);
            }
            // The branch country code is preferred, with the general country code used when it is
            // empty; IND appends Paisa Only or Rupees Only after the trailing space the words
            // already carry, others append a space and Only. For 1234567 under IND without paise
            // the result is Twelve Lakh Thirty Four Thousand Five Hundred and Sixty Seven Rupees
            // Only.
            String countryCode = (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBranchCountryCode()) ? JustBillingApplication.getJbContext().getCountryCode() : JustBillingApplication.getJbContext().getBranchCountryCode());
            if(countryCode.equalsIgnoreCase("IND")) {
                if (isWithPaise)
                    return finalStr + "Paisa Only";
                else
                    return finalStr + "Rupees Only";
            }else {
                return finalStr + " Only";
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, "number to word conversion ");
        }

        return str;
    }

    public static boolean isDeviceCurrencyFormatIsBahasaLang(Context context) {

        // True only when BL_APP_Management returns Rp as the symbol for the app currency; the code
        // is read only when a context is passed.
        boolean isIDRCurrency = false;
        String currencyCode = null;

        if (context != null) {
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        }

        String currencySymbol = BL_APP_Management.getCurrencySymbol(context, currencyCode, null);
        if (currencySymbol.equals("Rp") == true) {
            isIDRCurrency = true;
        }
        return isIDRCurrency;
    }

    public static String convertToEnglishCurrencyValue(Context context, String currencyStr1) {
        // Java operator precedence makes this either the CustomizationHelper build check together
        // with an Rp symbol or a US country part, or an eid country part on its own; otherwise the
        // text comes back unchanged.
        if (CustomizationHelper.isNovaStoreBuild() && (isDeviceCurrencyFormatIsBahasaLang(context) || getLanguageCode().equalsIgnoreCase("US"))
                || getLanguageCode().equalsIgnoreCase("eid")) {
            String localeCode = JustBillingApplication.getJbContext().getLocaleCode();
            localeCode = localeCode.isEmpty() ? setDefaultLocaleCode : localeCode;
            String[] langCode = localeCode.split("_");

            String currencyCode = null;
            if (JustBillingApplication.getJbContext().getContext() != null) {
                currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
            }
            currencyCode = currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;

            String currencySymbol = BL_APP_Management.getCurrencySymbol(JustBillingApplication.getJbContext().getContext(), currencyCode, null);
            // Removes every occurrence of the app currency symbol before the separators are
            // normalised.
            if (currencyStr1.contains(currencySymbol)) {
                currencyStr1 = currencyStr1.replace(currencySymbol, "");
            }

            // For country parts eid, ID and FR with a comma present, dots are grouping and the
            // comma is the decimal mark, so 1.234,50 becomes 1234.50; in every other case commas
            // are dropped as grouping, so 1,234.50 also becomes 1234.50.
            if (langCode.length == 2 && (langCode[1].equals("eid") || langCode[1].equals("ID") || langCode[1].equals("FR")) && currencyStr1.contains(",")) {
                currencyStr1 = currencyStr1.replace(".", "").replace(",", ".");
            } else {
                currencyStr1 = currencyStr1.replace(",", "");
            }
        }
        return currencyStr1;
    }

    public static String getFormatEnglishInd(BigDecimal currencyValue1, boolean isWithSymbol) {

        DecimalFormat formatter;
        // The locale comes from the app locale code, defaulting to en_US when that code is empty.
        String localeCode = JustBillingApplication.getJbContext().getLocaleCode();
        localeCode = localeCode.isEmpty() ? setDefaultLocaleCode : localeCode;
        String[] langCode = localeCode.split("_");

        _Precision = ValueFormatter.getCurrencyPrecision();

        String currencyCode = null;
        if (JustBillingApplication.getJbContext().getContext() != null) {
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        }
        currencyCode = currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
        String currencySymbol = BL_APP_Management.getCurrencySymbol(JustBillingApplication.getJbContext().getContext(), currencyCode, null);

        // Country part eid, or a code that does not split into exactly two parts, uses the in_ID
        // currency format; any other two-part code is used as language and country.
        if (langCode.length == 2 && langCode[1].equals("eid")) {
            Locale enID = new Locale("in", "ID");
            formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(enID);

        } else if (langCode.length == 2) {
            Locale enID = new Locale(langCode[0], langCode[1]);
            formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(enID);
        } else {
            Locale enID = new Locale("in", "ID");
            formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(enID);
        }

        DecimalFormatSymbols decimalFormatSymbols = formatter.getDecimalFormatSymbols();

        // The locale's own symbol is replaced by the app symbol, or by an empty string when no
        // symbol is wanted.
        if (isWithSymbol) {
            decimalFormatSymbols.setCurrencySymbol(currencySymbol);
        } else {
            decimalFormatSymbols.setCurrencySymbol("");
        }

        formatter.setDecimalFormatSymbols(decimalFormatSymbols);
        // Minimum and maximum fraction digits both equal the currency precision, so with precision
        // 2 under en_US and symbol $, 1234.5 prints as $1,234.50 and 3 prints as $3.00.
        formatter.setMaximumFractionDigits(_Precision);
        formatter.setMinimumFractionDigits(_Precision);

        // Trimming removes the space some locale patterns leave between an empty symbol and the
        // digits.
        return formatter.format(currencyValue1).trim();

    }

    public static String getLanguageCode() {
        // Returns the second underscore-separated part of the app locale code, IN for en_IN, or an
        // empty string when the code is empty.
        String localeCode = JustBillingApplication.getJbContext().getLocaleCode();
        if (localeCode.isEmpty()) return "";

        return localeCode.split("_")[1];
    }

    public static void updateProductCode() {
        try {
            String[] codes = JustBillingApplication.getJbContext().getSubscriptionProductCode().split("-");

            if (codes.length > 0 && (codes[0].contains("W") || codes[0].contains("I"))) {
                codes[0] = codes[0].replace("W", "");
                codes[0] = codes[0].replace("I", "");

                String nProductCode = codes[0] + "-" + codes[1];

                JustBillingApplication.getJbContext().setSubscriptionProductCode(nProductCode);
            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    public static HashMap<String, DrawerMenuItem> getSysUserAppTasks() {
        // Maps each task-code enum name to its drawer entry: menu item id, title string and icon.
        // Being a HashMap, its iteration order says nothing about menu order, and putting the same
        // key again replaces the earlier entry.
        HashMap<String, DrawerMenuItem> lstAppTask = new HashMap<>();

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Invoices.name(), new DrawerMenuItem(R.id.drawer_invoices, R.string.nav_menu_invoices, R.drawable.ic_icons_invoice_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Orders.name(), new DrawerMenuItem(R.id.drawer_orders, R.string.nav_menu_orders, R.drawable.ic_icons_orders_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_OrderConfirmation.name(), new DrawerMenuItem(R.id.drawer_order_Confirmation, R.string.order_confirmation, R.drawable.drawer_order_confirmation));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name(), new DrawerMenuItem(R.id.drawer_pending_orders, R.string.nav_menu_delivery_orders, R.drawable.ic_icons_dispatch_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(), new DrawerMenuItem(R.id.drawer_local_pur, R.string.nav_menu_local_pur, R.drawable.ic_icons_purch_orders_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Estimations.name(), new DrawerMenuItem(R.id.drawer_all_quotation, R.string.nav_menu_all_quotation, R.drawable.ic_icons_orders_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Return.name(), new DrawerMenuItem(R.id.drawer_returns, R.string.nav_menu_sales_returns, R.drawable.ic_icons_return_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DineIn.name(), new DrawerMenuItem(R.id.drawer_dinein, R.string.title_activity_dinein_display, R.drawable.ic_dine_in));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Adjustments.name(), new DrawerMenuItem(R.id.drawer_inventory, R.string.nav_menu_inventory, R.drawable.ic_inventory_adjustment));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Expenses.name(), new DrawerMenuItem(R.id.drawer_expenses, R.string.txt_expenses, R.drawable.ic_expenses));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_RequisitionOrders.name(), new DrawerMenuItem(R.id.drawer_req_order, R.string.nav_menu_req_order, R.drawable.nav_requisition_order));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_StockTransferOuts.name(), new DrawerMenuItem(R.id.drawer_stock_transfer, R.string.nav_menu_stock_transfer, R.drawable.nav_requisition_order));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_GoodReceivedNotes.name(), new DrawerMenuItem(R.id.drawer_grn, R.string.title_grn, R.drawable.ic_icons_goods));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Productions.name(), new DrawerMenuItem(R.id.drawer_production, R.string.production, R.drawable.ic_production));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_KitchenOrderTickets.name(), new DrawerMenuItem(R.id.drawer_kot, R.string.nav_menu_kitchen_orders, R.drawable.ic_kitchen_orders));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_CustomerFeedbacks.name(), new DrawerMenuItem(R.id.drawer_customer_feedback, R.string.nav_menu_customer_feedback, R.drawable.ic_customer_feedback_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_CustomerOrderQueues.name(), new DrawerMenuItem(R.id.drawer_order_queue, R.string.nav_menu_order_queue, R.drawable.ic_order_queue));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_CustomerPromotions.name(), new DrawerMenuItem(R.id.drawer_promotion, R.string.customer_promotion, R.drawable.ic_customer_promotions));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Allocations.name(), new DrawerMenuItem(R.id.drawer_stock_allolocations, R.string.nav_menu_stockallocation, R.drawable.ic_icons_goods));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Products.name(), new DrawerMenuItem(R.id.drawer_products, R.string.product_txt, R.drawable.ic_products));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Categories.name(), new DrawerMenuItem(R.id.drawer_product_categories, R.string.nav_menu_product_categories, R.drawable.ic_product_category));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Brands.name(), new DrawerMenuItem(R.id.drawer_product_brands, R.string.nav_menu_product_brands, R.drawable.ic_icons_star));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), new DrawerMenuItem(R.id.Menu_CustomerCorporate, R.string.nav_menu_customers_b2b, R.drawable.ic_customers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), new DrawerMenuItem(R.id.Menu_CustomerConsumer, R.string.nav_menu_customer_b2c, R.drawable.ic_customers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Customers.name(), new DrawerMenuItem(R.id.Menu_Customers, R.string.nav_menu_customers, R.drawable.ic_customers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DiscountRules.name(), new DrawerMenuItem(R.id.drawer_discount, R.string.discount, R.drawable.nav_discounts));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TaxGroups.name(), new DrawerMenuItem(R.id.drawer_tax_group, R.string.nav_menu_tax_group, R.drawable.nav_tax_rates));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TaxRates.name(), new DrawerMenuItem(R.id.drawer_tax, R.string.nav_menu_tax, R.drawable.nav_tax_rates));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Departments.name(), new DrawerMenuItem(R.id.drawer_department_master, R.string.txt_dpt_toolbar, R.drawable.nav_departments));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_MeasurementUnits.name(), new DrawerMenuItem(R.id.drawer_unit, R.string.nav_menu_unit, R.drawable.nav_units));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Suppliers.name(), new DrawerMenuItem(R.id.drawer_suppliers, R.string.nav_menu_suppliers, R.drawable.nav_suppliers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Agents.name(), new DrawerMenuItem(R.id.drawer_agents, R.string.nav_menu_agents, R.drawable.nav_agents));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_CustomerSegments.name(), new DrawerMenuItem(R.id.drawer_customer_segements, R.string.nav_menu_customer_segments, R.drawable.nav_customer_segments));

        lstAppTask.put(Enumerators.AppUserTaskCodes.App_Zones.name(), new DrawerMenuItem(R.id.drawer_zone_master, R.string.title_zone_master, R.drawable.nav_zones));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_AgentSchedules.name(), new DrawerMenuItem(R.id.drawer_agent_schedule, R.string.txt_agent_schedule, R.drawable.nav_agent_schedule));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TableTypes.name(), new DrawerMenuItem(R.id.drawer_table_types, R.string.title_activity_table_types, R.drawable.nav_tables));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Tables.name(), new DrawerMenuItem(R.id.drawer_table_master, R.string.nav_menu_tables, R.drawable.nav_tables));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_BinLocations.name(), new DrawerMenuItem(R.id.drawer_bin_locations, R.string.nav_menu_binlocations, R.drawable.nav_bin_locations));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Bookings.name(), new DrawerMenuItem(R.id.drawer_booking_master, R.string.title_activity_booking, R.drawable.ic_booking));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_ProductPriceLists.name(), new DrawerMenuItem(R.id.drawer_product_price_lists, R.string.price_list, R.drawable.nav_product_prices));

        //Reports

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DetailedInvoice.name(), new DrawerMenuItem(R.id.drawer_detailed_sales_invoice_report, R.string.rpt_detailed_sales, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Stockinhand.name(), new DrawerMenuItem(R.id.drawer_rpt_product_stock, R.string.rpt_product_stock, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DailysalesbyPaymentMode.name(), new DrawerMenuItem(R.id.drawer_rpt_payment_summary, R.string.rpt_payment_summary, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_HourlySales.name(), new DrawerMenuItem(R.id.drawer_rpt_hourly_sales, R.string.rpt_hourly_sales, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Endofday.name(), new DrawerMenuItem(R.id.drawer_rpt_end_of_day, R.string.rpt_end_of_day, R.drawable.nav_end_of_day));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_GSTDashboard.name(), new DrawerMenuItem(R.id.drawer_rpt_gst_dashboard, R.string.gst_dashboard_title, R.drawable.nav_end_of_day));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TaxSummeryReport.name(), new DrawerMenuItem(R.id.drawer_rpt_tax_summary, R.string.rpt_tax_summary, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Cancelledorderanalysis.name(), new DrawerMenuItem(R.id.drawer_cancel_order_analysis_report, R.string.rpt_cancel_order_analysis, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Salessummerybysalesperson.name(), new DrawerMenuItem(R.id.drawer_rpt_sales_summary_by_sales_person, R.string.rpt_sales_summary_by_sales_person, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_ProductSummaryByAgent.name(), new DrawerMenuItem(R.id.drawer_rpt_product_summary_by_agent, R.string.rpt_product_summary_by_agent, R.drawable.nav_end_of_day));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Detailedsalesorder.name(), new DrawerMenuItem(R.id.drawer_detailed_sales_order_report, R.string.rpt_detailed_sales_order, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Availableloyaltypoints.name(), new DrawerMenuItem(R.id.drawer_rpt_available_wallet_amount_by_customer, R.string.rpt_product_amt_by_cus, R.drawable.nav_end_of_day));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TopSeller.name(), new DrawerMenuItem(R.id.drawer_rpt_products_sold_by_sales_person, R.string.rpt_products_sold_by_sales_person, R.drawable.nav_end_of_day));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Detailedreturnreport.name(), new DrawerMenuItem(R.id.drawer_detailed_return_order_report, R.string.rpt_detailed_return_order, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Salesofcomplimentary.name(), new DrawerMenuItem(R.id.drawer_complementory_sales_report, R.string.rpt_complementory_sales, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_CustomerLedger.name(), new DrawerMenuItem(R.id.drawer_rpt_customer_ledger, R.string.rpt_customer_ledger, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DetailedPurchaseInvoice.name(), new DrawerMenuItem(R.id.drawer_detailed_purchase_invoice_report, R.string.rpt_detailed_purchase_invoice, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_BatchExpiryReport.name(), new DrawerMenuItem(R.id.drawer_batch_expiry_report, R.string.rpt_batch_expiry, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_SerialExpiryReport.name(), new DrawerMenuItem(R.id.drawer_serial_expiry_report, R.string.rpt_serial_expiry, R.drawable.nav_report));

        // Settings, business details, diagnostics and user management use the dark icon set here,
        // while getAppUserConfigMenuHashMap uses nav_ icons for some of the same keys.
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_ApplicationSettings.name(), new DrawerMenuItem(R.id.drawer_app_settings, R.string.title_app_settings, R.drawable.ic_icons_settings_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_BusinessDetails.name(), new DrawerMenuItem(R.id.drawer_business_details, R.string.nav_menu_business_details, R.drawable.ic_business_details_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Diagnostics.name(), new DrawerMenuItem(R.id.drawer_diagnostics, R.string.title_activity_diagnostics, R.drawable.ic_icons_info_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Users.name(), new DrawerMenuItem(R.id.drawer_user_management, R.string.nav_menu_user_management, R.drawable.ic_icons_user_mgmt));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_MySubscription.name(), new DrawerMenuItem(R.id.drawer_my_subscription, R.string.nav_menu_my_subscription, R.drawable.ic_my_subscription));

        // The help entry is added only for the standard white-label build type; other builds have
        // no APP_Helps key in this map.
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
            lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Helps.name(), new DrawerMenuItem(R.id.drawer_faqs, R.string.nav_menu_help, R.drawable.nav_help));
        }

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_ReferFreinds.name(), new DrawerMenuItem(R.id.drawer_invite_friend, R.string.nav_menu_invite_friends, R.drawable.ic_refer_friends_and_collegue));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Feedback.name(), new DrawerMenuItem(R.id.drawer_service_request, R.string.txt_service_requests, R.drawable.nav_service_requests));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_About.name(), new DrawerMenuItem(R.id.drawer_about, R.string.nav_menu_about, R.drawable.ic_icons_info_dark));

        // Only the gas station's drawer handles gift redeem; the task is granted to its roles.
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_GiftRedeem.name(), new DrawerMenuItem(R.id.drawer_gift_redeem, R.string.nav_menu_gift_redeem, R.drawable.ic_customer_promotions));

        return lstAppTask;

    }

    /**
     * Returns the DrawerMenuItem hashmap for transactions
     */
    public static HashMap<String, DrawerMenuItem> getAppUserDefaultTransactionMenu() {
        // Transaction subset of the task map; invoices, orders, delivery orders and purchase
        // invoices use nav_ icons here instead of the icons in getSysUserAppTasks.
        HashMap<String, DrawerMenuItem> lstAppTask = new HashMap<>();
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Invoices.name(), new DrawerMenuItem(R.id.drawer_invoices, R.string.nav_menu_invoices, R.drawable.nav_billing_history));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Orders.name(), new DrawerMenuItem(R.id.drawer_orders, R.string.nav_menu_orders, R.drawable.nav_order_history));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name(), new DrawerMenuItem(R.id.drawer_pending_orders, R.string.nav_menu_delivery_orders, R.drawable.nav_estimation_history));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(), new DrawerMenuItem(R.id.drawer_local_pur, R.string.nav_menu_local_pur, R.drawable.nav_purchase_invoice));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Adjustments.name(), new DrawerMenuItem(R.id.drawer_inventory, R.string.nav_menu_inventory, R.drawable.ic_inventory_adjustment));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Expenses.name(), new DrawerMenuItem(R.id.drawer_expenses, R.string.txt_expenses, R.drawable.ic_expenses));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Productions.name(), new DrawerMenuItem(R.id.drawer_production, R.string.production, R.drawable.ic_production));

        return lstAppTask;

    }

    /**
     * Returns the DrawerMenuItem hashmap for masters
     */
    public static HashMap<String, DrawerMenuItem> getAppUserDefaultMastesMenu() {
        // Master-data subset; categories and brands use nav_ icons, while the other entries match
        // getSysUserAppTasks.
        HashMap<String, DrawerMenuItem> lstAppTask = new HashMap<>();

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Products.name(), new DrawerMenuItem(R.id.drawer_products, R.string.product_txt, R.drawable.ic_products));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Categories.name(), new DrawerMenuItem(R.id.drawer_product_categories, R.string.nav_menu_product_categories, R.drawable.nav_product_categories));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Brands.name(), new DrawerMenuItem(R.id.drawer_product_brands, R.string.nav_menu_product_brands, R.drawable.nav_product_brands));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), new DrawerMenuItem(R.id.Menu_CustomerCorporate, R.string.nav_menu_customers_b2b, R.drawable.ic_customers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), new DrawerMenuItem(R.id.Menu_CustomerConsumer, R.string.nav_menu_customer_b2c, R.drawable.ic_customers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Customers.name(), new DrawerMenuItem(R.id.Menu_Customers, R.string.nav_menu_customers, R.drawable.ic_customers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DiscountRules.name(), new DrawerMenuItem(R.id.drawer_discount, R.string.discount, R.drawable.nav_discounts));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TaxGroups.name(), new DrawerMenuItem(R.id.drawer_tax_group, R.string.nav_menu_tax_group, R.drawable.nav_tax_rates));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TaxRates.name(), new DrawerMenuItem(R.id.drawer_tax, R.string.nav_menu_tax, R.drawable.nav_tax_rates));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Departments.name(), new DrawerMenuItem(R.id.drawer_department_master, R.string.txt_dpt_toolbar, R.drawable.nav_departments));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_MeasurementUnits.name(), new DrawerMenuItem(R.id.drawer_unit, R.string.nav_menu_unit, R.drawable.nav_units));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Suppliers.name(), new DrawerMenuItem(R.id.drawer_suppliers, R.string.nav_menu_suppliers, R.drawable.nav_suppliers));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Agents.name(), new DrawerMenuItem(R.id.drawer_agents, R.string.nav_menu_agents, R.drawable.nav_agents));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Bookings.name(), new DrawerMenuItem(R.id.drawer_booking_master, R.string.title_activity_booking, R.drawable.ic_booking));

        return lstAppTask;

    }

    /**
     * Returns the DrawerMenuItem hashmap for reports
     */
    public static HashMap<String, DrawerMenuItem> getAppUserDefaultReports() {
        // Report subset with the same ids, titles and icons as the report entries of
        // getSysUserAppTasks, minus the payment-summary entry.
        HashMap<String, DrawerMenuItem> lstAppTask = new HashMap<>();

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DetailedInvoice.name(), new DrawerMenuItem(R.id.drawer_detailed_sales_invoice_report, R.string.rpt_detailed_sales, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Stockinhand.name(), new DrawerMenuItem(R.id.drawer_rpt_product_stock, R.string.rpt_product_stock, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_HourlySales.name(), new DrawerMenuItem(R.id.drawer_rpt_hourly_sales, R.string.rpt_hourly_sales, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Endofday.name(), new DrawerMenuItem(R.id.drawer_rpt_end_of_day, R.string.rpt_end_of_day, R.drawable.nav_end_of_day));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_GSTDashboard.name(), new DrawerMenuItem(R.id.drawer_rpt_gst_dashboard, R.string.gst_dashboard_title, R.drawable.nav_end_of_day));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TaxSummeryReport.name(), new DrawerMenuItem(R.id.drawer_rpt_tax_summary, R.string.rpt_tax_summary, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Salessummerybysalesperson.name(), new DrawerMenuItem(R.id.drawer_rpt_sales_summary_by_sales_person, R.string.rpt_sales_summary_by_sales_person, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_ProductSummaryByAgent.name(), new DrawerMenuItem(R.id.drawer_rpt_product_summary_by_agent, R.string.rpt_product_summary_by_agent, R.drawable.nav_end_of_day));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Detailedsalesorder.name(), new DrawerMenuItem(R.id.drawer_detailed_sales_order_report, R.string.rpt_detailed_sales_order, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Availableloyaltypoints.name(), new DrawerMenuItem(R.id.drawer_rpt_available_wallet_amount_by_customer, R.string.rpt_product_amt_by_cus, R.drawable.nav_end_of_day));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_TopSeller.name(), new DrawerMenuItem(R.id.drawer_rpt_products_sold_by_sales_person, R.string.rpt_products_sold_by_sales_person, R.drawable.nav_end_of_day));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Detailedreturnreport.name(), new DrawerMenuItem(R.id.drawer_detailed_return_order_report, R.string.rpt_detailed_return_order, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_CustomerLedger.name(), new DrawerMenuItem(R.id.drawer_rpt_customer_ledger, R.string.rpt_customer_ledger, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_DetailedPurchaseInvoice.name(), new DrawerMenuItem(R.id.drawer_detailed_purchase_invoice_report, R.string.rpt_detailed_purchase_invoice, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_BatchExpiryReport.name(), new DrawerMenuItem(R.id.drawer_batch_expiry_report, R.string.rpt_batch_expiry, R.drawable.nav_report));
        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_SerialExpiryReport.name(), new DrawerMenuItem(R.id.drawer_serial_expiry_report, R.string.rpt_serial_expiry, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Salesofcomplimentary.name(), new DrawerMenuItem(R.id.drawer_complementory_sales_report, R.string.rpt_complementory_sales, R.drawable.nav_report));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Cancelledorderanalysis.name(), new DrawerMenuItem(R.id.drawer_cancel_order_analysis_report, R.string.rpt_cancel_order_analysis, R.drawable.nav_report));


        return lstAppTask;

    }

    /**
     * Returns the DrawerMenuItem hashmap for configuration
     */
    public static HashMap<String, DrawerMenuItem> getAppUserConfigMenuHashMap() {
        // Configuration subset: settings, business details, diagnostics and users.
        HashMap<String, DrawerMenuItem> lstAppTask = new HashMap<>();

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_ApplicationSettings.name(), new DrawerMenuItem(R.id.drawer_app_settings, R.string.title_app_settings, R.drawable.nav_app_settings));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_BusinessDetails.name(), new DrawerMenuItem(R.id.drawer_business_details, R.string.nav_menu_business_details, R.drawable.ic_business_details_dark));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Diagnostics.name(), new DrawerMenuItem(R.id.drawer_diagnostics, R.string.title_activity_diagnostics, R.drawable.nav_diagnostics));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Users.name(), new DrawerMenuItem(R.id.drawer_user_management, R.string.nav_menu_user_management, R.drawable.nav_user_management));

        return lstAppTask;

    }

    /**
     * Returns the DrawerMenuItem hashmap for support
     */
    public static HashMap<String, DrawerMenuItem> getAppUserDefaultSupport() {
        // Support subset; unlike getSysUserAppTasks it includes the help entry whatever the build
        // type.
        HashMap<String, DrawerMenuItem> lstAppTask = new HashMap<>();

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_MySubscription.name(), new DrawerMenuItem(R.id.drawer_my_subscription, R.string.nav_menu_my_subscription, R.drawable.ic_my_subscription));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Helps.name(), new DrawerMenuItem(R.id.drawer_faqs, R.string.nav_menu_help, R.drawable.nav_help));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_ReferFreinds.name(), new DrawerMenuItem(R.id.drawer_invite_friend, R.string.nav_menu_invite_friends, R.drawable.ic_refer_friends_and_collegue));

        lstAppTask.put(Enumerators.AppUserTaskCodes.APP_Feedback.name(), new DrawerMenuItem(R.id.drawer_service_request, R.string.txt_service_requests, R.drawable.nav_service_requests));

        return lstAppTask;

    }

    public static CharSequence convertCurrencyFonts(String currencyStr1) {
        // Logs the incoming text at error level on every call, before any check.
        Log.e("convertCurrencyFonts: ", String.valueOf(currencyStr1));
        if (TextUtils.isEmpty(currencyStr1))
            return "";

        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();

        // Currency.getInstance is called only as a check: an unknown code makes it throw
        // IllegalArgumentException out of this method, and the returned object is not kept.
        if (ValidationHelper.isNullOrEmpty(currencyCode) == false) {
            currencyCode = currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
            Currency.getInstance(currencyCode);
        } else {
            Currency.getInstance(getLocale());
        }

        String localeCode = JustBillingApplication.getJbContext().getLocaleCode();
        localeCode = localeCode.isEmpty() ? setDefaultLocaleCode : localeCode;
        String[] langCode = localeCode.split("_");

        String currencySymbol = BL_APP_Management.getCurrencySymbol(JustBillingApplication.getJbContext().getContext(), currencyCode, null);
        // Every occurrence of the app symbol is removed; the symbol is put back in front below at
        // reduced size.
        if (currencyStr1.contains(currencySymbol)) {
            currencyStr1 = currencyStr1.replace(currencySymbol, "");
        }

        String[] textspilt;
        // Locales with country part eid, ID or FR split on the comma decimal mark, others on the
        // dot; with no separator the array has one element and the fraction stays empty through
        // the caught exception.
        if (langCode.length == 2 && (langCode[1].equals("eid") || langCode[1].equals("ID") || langCode[1].equals("FR"))) {
            textspilt = currencyStr1.split(",");
        } else {
            textspilt = currencyStr1.split("\\.");
        }

        String beforeDecimal = textspilt[0];
        String afterDecimal = "";
        try {
            afterDecimal = textspilt[1] != null ? textspilt[1] : "";
        } catch (Exception ex) {

        }
        // The Html round trip returns plain text through toString(), and trim drops surrounding
        // whitespace, such as the space left where the symbol was removed.
        Spanned fromHtml = Html.fromHtml("<b>" + beforeDecimal + "</b> ");
        beforeDecimal = fromHtml.toString().trim();

        SpannableString yourSpannable = new SpannableString(currencySymbol);
        // Symbol and fraction are drawn at 60 percent size, the integer part at full size.
        yourSpannable.setSpan(new RelativeSizeSpan(0.6f), 0, currencySymbol.length(), 0); // set size

        SpannableString beforeDecimalSpannable = new SpannableString(beforeDecimal);
        beforeDecimalSpannable.setSpan(new RelativeSizeSpan(1f), 0, beforeDecimal.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // set size

        SpannableString afterDecimalSpannable = new SpannableString(afterDecimal);
        afterDecimalSpannable.setSpan(new RelativeSizeSpan(0.6f), 0, afterDecimal.length(), 0); // set size


        // Reassembles symbol, space, integer part, the same separator and fraction; the separator
        // is appended even when the fraction is empty. With symbol $ under a dot locale, $1,234.50
        // becomes $ 1,234.50 with $ and 50 shown smaller.
        if (langCode.length == 2 && (langCode[1].equals("eid") || langCode[1].equals("ID") || langCode[1].equals("FR")))
            return TextUtils.concat(yourSpannable, " ", beforeDecimalSpannable, ",", afterDecimalSpannable);
        else
            return TextUtils.concat(yourSpannable, " ", beforeDecimalSpannable, ".", afterDecimalSpannable);


    }

    public static CharSequence convertCurrencyFontsWithoutSymbol(String currencyStr1) {
        // Same steps as convertCurrencyFonts without the symbol in the output; here a null locale
        // code also falls back to en_US.
        if (TextUtils.isEmpty(currencyStr1))
            return "";

        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();

        if (ValidationHelper.isNullOrEmpty(currencyCode) == false) {
            currencyCode = currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
            Currency.getInstance(currencyCode);
        } else {
            Currency.getInstance(getLocale());
        }

        String localeCode = JustBillingApplication.getJbContext().getLocaleCode();
        localeCode = localeCode == null || localeCode.isEmpty() ? setDefaultLocaleCode : localeCode;
        String[] langCode = localeCode.split("_");

        String currencySymbol = BL_APP_Management.getCurrencySymbol(JustBillingApplication.getJbContext().getContext(), currencyCode, null);
        if (currencyStr1.contains(currencySymbol)) {
            currencyStr1 = currencyStr1.replace(currencySymbol, "");
        }

        String[] textspilt;
        if (langCode.length == 2 && (langCode[1].equals("eid") || langCode[1].equals("ID") || langCode[1].equals("FR"))) {
            textspilt = currencyStr1.split(",");
        } else {
            textspilt = currencyStr1.split("\\.");
        }

        String beforeDecimal = textspilt[0];
        String afterDecimal = "";
        try {
            afterDecimal = textspilt[1] != null ? textspilt[1] : "";
        } catch (Exception ex) {

        }
        Spanned fromHtml = Html.fromHtml("<b>" + beforeDecimal + "</b> ");
        beforeDecimal = fromHtml.toString().trim();

        SpannableString beforeDecimalSpannable = new SpannableString(beforeDecimal);
        beforeDecimalSpannable.setSpan(new RelativeSizeSpan(1f), 0, beforeDecimal.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // set size

        SpannableString afterDecimalSpannable = new SpannableString(afterDecimal);
        afterDecimalSpannable.setSpan(new RelativeSizeSpan(0.6f), 0, afterDecimal.length(), 0); // set size


        // Returns integer part, separator and the smaller fraction; the symbol removed above is
        // not added back.
        if (langCode.length == 2 && (langCode[1].equals("eid") || langCode[1].equals("ID") || langCode[1].equals("FR")))
            return TextUtils.concat(beforeDecimalSpannable, ",", afterDecimalSpannable);
        else
            return TextUtils.concat(beforeDecimalSpannable, ".", afterDecimalSpannable);

    }

    public static BigDecimal convertToBigDecimalScale2(String value) {
        // Same parsing as convertToBigDecimal but rounds half up to two places: 12.345 becomes
        // 12.35 and empty input 0.00.
        BigDecimal result = BigDecimal.ZERO;

        try {
            if (ValidationHelper.isNullOrEmpty(value) == false) {
                result = new BigDecimal(value);
            }
        } catch (Exception e) {
            result = convertToBigDecimalFallback(value);
        }

        return setBigDecimalScale2(result);
    }

    private static BigDecimal setBigDecimalScale2(BigDecimal value) {
        // Null gives BigDecimal.ZERO with scale 0 rather than 0.00.
        if (value != null) {
            return value.setScale(2, RoundingMode.HALF_UP);
        } else {
            return BigDecimal.ZERO;
        }
    }

    public static String getCurrencySymbol() {
        // App currency symbol from BL_APP_Management; the code is read only when the app context
        // holds a Context, and -1 maps to INR.
        String currencyCode = null;
        if (JustBillingApplication.getJbContext().getContext() != null) {
            currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        }
        currencyCode = currencyCode != null && currencyCode.equals("-1")? "INR" : currencyCode;
        String currencySymbol = BL_APP_Management.getCurrencySymbol(JustBillingApplication.getJbContext().getContext(), currencyCode, null);
        return currencySymbol;
    }

    public static boolean isNumeric(String strNum) {
        // Accepts an optional leading minus, digits, and an optional dot followed by at least one
        // digit: -12.5 and 7 match, while +1, .5, 12. and 1,000 do not.
        Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
        if (strNum == null) {
            return false;
        }
        return pattern.matcher(strNum).matches();
    }

    public static boolean isIntegerValue(BigDecimal bd) {
        // True when the value has no fractional part: scale 0 or below, any zero, or a scale that
        // drops to 0 once trailing zeros go, so 12.000 and 1E+3 pass and 12.50 fails.
        return bd.scale() <= 0 ||
                bd.signum() == 0 ||
                bd.stripTrailingZeros().scale() <= 0;
    }

    public static Date parseUTCDate(final String dtStart) {

        // Formats are tried in order with a shared ParsePosition; a pattern counts only if it
        // consumes the whole string, and the index is reset before the next try. A value with a
        // .SSS fraction matches the first pattern only partly, so it falls through to the third.
        // Patterns are parsed in the default time zone; no match gives null.
        final String[] dateFormats = {"yyyy-MM-dd'T'HH:mm:ss", "HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS"};

        final ParsePosition pp = new ParsePosition(0);
        Date result = null;

        for (String dateFormat : dateFormats) {

            result = new SimpleDateFormat(dateFormat).parse(dtStart, pp);

            /**
             * Determine if a string matches a date format.
             * Do not allow partial matches.
             */
            if (result != null) {
                if (pp.getIndex() == dtStart.length()) {
                    return result;
                }
            }
            pp.setIndex(0);
        }

        return null;
    }

    public static long getDifferenceBetweenDate(Date date1, Date date2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        long mSecond = 0;

        try {

            Date date1_diff = date1;
            Date date2_diff = date2;

            // Milliseconds from date2 to date1, positive when date1 is later. A null argument
            // throws inside the try, is logged and yields 0.
            long difference = date1_diff.getTime() - date2_diff.getTime();
            mSecond = difference;

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mSecond;
    }
}
