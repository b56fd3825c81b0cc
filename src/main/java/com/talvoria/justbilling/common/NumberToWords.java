/*
 * Turns an amount string into English words followed by a currency name, using lakh/crore grouping
 * for a set of South Asian country codes and thousand/million/billion grouping otherwise. The
 * three-argument amountToText picks the path. The lakh path splits the string at the dot and
 * renders each part through numbersToWords. The international path reads the whole part
 * recursively through convertWholeNumber and getConvertedWholeNumber, and spells the fraction
 * digit by digit. Both paths look up the currency names by code on every call, and the class keeps
 * no mutable state.
 */
package com.talvoria.justbilling.common;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.orm.COM_Currency;
import com.talvoria.justbilling.util.LogHelper;

public class NumberToWords {

    /**
     * First argument of every currency lookup in this class, passed together with the caller's
     * currency code.
     */
    private static final String CURRENCY_CODE_KEY = "CurrencyCode";
    private static final String ONLY_SUFFIX = " Only";

    /**
     * Matches ctryCode by substring, so any string containing one of the listed codes selects the
     * lakh form. An unparsable str throws NumberFormatException out of this method because its
     * first parse is not inside a try.
     */
    public static String amountToText(String str,String ctryCode,String currencyCode) {
        String wordsText = "";
        if(Double.parseDouble(str) > 0) {
            if (ctryCode.contains("IND") ||
                    ctryCode.contains("PAK") ||
                    ctryCode.contains("BGD") ||
                    ctryCode.contains("BTN") ||
                    ctryCode.contains("LKA") ||
                    ctryCode.contains("AFG") ||
                    ctryCode.contains("MMR") ||
                    ctryCode.contains("NPL")) {
                wordsText = amountToText(str, currencyCode);
            } else {
                wordsText = amountToTextInternational(str, currencyCode);
            }
        } else {
            // Negative amounts also land here, so "-3" reads as Zero. The result is "" when the
            // lookup yields no currency name.
            String currencyName = "";
            COM_Currency curCurrency = BL_APP_Management.getCurrencyNameFromCurrencyCode(CURRENCY_CODE_KEY,currencyCode,null);
            if(curCurrency != null && curCurrency.getCurrencyName() != null && !curCurrency.getCurrencyName().isEmpty()){
                currencyName = curCurrency.getCurrencyName();
            }
            if(currencyName != null && !currencyName.isEmpty()) {
                wordsText = "Zero " + currencyName + ONLY_SUFFIX;
            }
        }
        return wordsText;
    }

    /**
     * Lakh/crore form. str needs digits before any '.', and after it when present. The fraction is read as the
     * integer its digits spell, so "12.5" gives 5 and "12.50" gives 50. Returns "" on unparsable
     * digits, and null when neither part yields words, e.g. "-5.0".
     */
    public static String amountToText(String str,String currencyCode) {
        String wholeWords;
        String fractionWords;
        String amountText;
        try {
            String currencyName = "";
            String decimalCurrencyName = "";
            // The decimal currency name is taken only when the main name is non-empty; otherwise
            // both names stay "".
            COM_Currency curCurrency = BL_APP_Management.getCurrencyNameFromCurrencyCode(CURRENCY_CODE_KEY,currencyCode,null);
            if(curCurrency != null && curCurrency.getCurrencyName() != null && !curCurrency.getCurrencyName().isEmpty()){
                currencyName = curCurrency.getCurrencyName();
                decimalCurrencyName = curCurrency.getDecimalCurrencyName();
            }

            // Every dot becomes '#' so split can use a plain separator; split takes a regex, and a
            // bare "." would match every character. With several dots only the first two pieces
            // are read.
            if (str.contains(".")) {
                str = str.replace(".", "#");
            }
            String[] strArrayTemp = str.split("#");
            // An empty or non-digit piece throws here and is caught below; for example ".5" splits
            // into "" and "5".
            long value1 = Long.parseLong(strArrayTemp[0]);
            long value2 = strArrayTemp.length > 1 ? Long.parseLong(strArrayTemp[1]) : 0;

            if (value1 > 0) {
                wholeWords = numbersToWords(value1, false, currencyName, decimalCurrencyName);
                if (value2 > 0) {
                    // numbersToWords puts "and" after Hundred, so for 150.25 "One Hundred and
                    // Fifty" becomes "One Hundred Fifty". The only "and" left is then the one that
                    // opens the fraction words.
                    wholeWords = wholeWords.replace(" and", "");
                }

                // For values under 100 the units block gets a leading "and " from numbersToWords,
                // e.g. 45 gives "and Forty Five", which is stripped here.
                if (value1 < 100 ) {
                    wholeWords = wholeWords.replace("and ", "");
                }
            } else {
                wholeWords = "";
            }

            if (value2 > 0) {
                // A fraction under 100 also starts with "and ", e.g. 25 gives "and Twenty Five"
                // plus the decimal name. That "and" joins it to a whole part when there is one and
                // is removed when there is none.
                fractionWords = numbersToWords(value2, true, currencyName, decimalCurrencyName);
                if (value1 <= 0 ) {
                    fractionWords = fractionWords.replace("and ", "");
                }
            } else {
                fractionWords = "";
            }

            // Reached by "0.00": the result is "Zero " plus the decimal currency name and " Only".
            // A negative part is not zero and skips this step.
            if (value1 == 0 && value2 == 0) {
                fractionWords = numbersToWords(value1, true, currencyName, decimalCurrencyName);
            }

            if (wholeWords.length() > 0 && fractionWords.length() > 0  ) {
                // Drops the whole part's "Only" so the suffix appears once. The space left behind
                // plus the added one gives two spaces before the fraction's "and".
                amountText = wholeWords.replace("Only", "") + " " + fractionWords;
            } else if (wholeWords.length() > 0) {
                amountText = wholeWords;
            } else {
                if(fractionWords.length() > 0) {
                    amountText = fractionWords;
                } else {
                    amountText = null;
                }
            }
        } catch(NumberFormatException e) {
            amountText = "";
            LogHelper.writeLog(e,null);
        }
        return amountText;
    }

    /**
     * Reads each block of up to three digits as a hundreds digit plus a two-digit tail, then adds
     * the block's place name. "and" goes before the tail when the block has hundreds or is the
     * units block, so 1005 gives "One Thousand and Five". Zero gives "Zero " before the name.
     */
    public static String numbersToWords(long number, boolean addDecimals,String currencyName, String decimalCurrencyName) {

        StringBuilder builderReturnString = new StringBuilder();

        String outputWordString = "";
        try {

            long digitBlocks[] = null; // units, thousands, lakhs and crores, e.g. 12345678 as 678|45|23|1
            // Words for units, teens, tens and the Indian place names
            String[] ones = null;
            String[] teens = null;
            String[] tens = null;
            String[] thousands = null;

            if (number == 0) {
                builderReturnString.append("Zero ");
            }
            if (number == Integer.MIN_VALUE) {
                outputWordString = "Minus Two Hundred and Fourteen Crore Seventy Four Lakh Eighty Three Thousand Six Hundred and Forty Eight";
            }
            digitBlocks = new long[4];

            if (number < 0) {
                builderReturnString.append("Minus ");
                number = -number;
            }
            ones = new String[] { "", "One ", "Two ", "Three ", "Four ",
                    "Five ", "Six ", "Seven ", "Eight ", "Nine " };
            teens = new String[] { "Ten ", "Eleven ", "Twelve ", "Thirteen ",
                    "Fourteen ", "Fifteen ", "Sixteen ", "Seventeen ",
                    "Eighteen ", "Nineteen " };
            tens = new String[] { "Twenty ", "Thirty ", "Forty ", "Fifty ",
                    "Sixty ", "Seventy ", "Eighty ", "Ninety " };
            thousands = new String[] { "Thousand ", "Lakh ", "Crore " };
            digitBlocks[0] = number % 1000; // units
            digitBlocks[1] = number / 1000; // thousands
            digitBlocks[2] = number / 100000; // lakhs
            // One lakh is a hundred thousands, so the lakh count is removed in hundreds: 100000
            // leaves [1]=0 and [2]=1, which reads "One Lakh".
            digitBlocks[1] = digitBlocks[1] - 100 * digitBlocks[2]; // removing lakhs from the thousands block
            digitBlocks[3] = number / 10000000; // crores
            digitBlocks[2] = digitBlocks[2] - 100 * digitBlocks[3]; // removing crores from the lakhs block
            int blockThousands = 0;
            // Finds the highest non-zero block among crore, lakh and thousand. It stays 0 when
            // only units are present.
            for (int i = 3; i > 0; i--) {
                if (digitBlocks[i] != 0) {
                    blockThousands = i;
                    break;
                }
            }
            for (int i = blockThousands; i >= 0; i--) {
                // A zero block is skipped together with its place name, so 10000000 reads just
                // "One Crore".
                if (digitBlocks[i] == 0) {
                    continue;
                }
                long unit = digitBlocks[i] % 10; // unit digit
                // Tens digit of the block, e.g. 678 gives 67 - 60 = 7.
                long blockTens = (digitBlocks[i] / 10) - 10 * (digitBlocks[i] / 100); // tenth
                // digit
                long blockHundreds = digitBlocks[i] / 100;
                if (blockHundreds > 0) {
                    builderReturnString.append(ones[(int) blockHundreds]
                            + "Hundred ");
                }
                if (unit > 0 || blockTens > 0) {
                    if (blockHundreds > 0 || i == 0) {
                        builderReturnString.append("and ");
                    }
                    if (blockTens == 0) {
                        builderReturnString.append(ones[(int) unit]);
                    } else if (blockTens == 1) {
                        builderReturnString.append(teens[(int) unit]);
                    } else {
                        // The tens array starts at Twenty, hence the offset of two: 45 picks
                        // tens[2], "Forty ".
                        builderReturnString.append(tens[(int) (blockTens - 2)]
                                + ones[(int) unit]);
                    }
                }
                if (i != 0) {
                    // Block i takes place name thousands[i-1]: Thousand, Lakh or Crore.
                    builderReturnString.append(thousands[i - 1]);
                }

            }
            // addDecimals selects the decimal currency name, used when the number is a fraction
            // part.
            if (addDecimals) {
                outputWordString = builderReturnString + decimalCurrencyName + ONLY_SUFFIX;
            } else {
                outputWordString = builderReturnString + currencyName + ONLY_SUFFIX;
            }
        } catch (Exception e) {
            // falls back to the text set before the failure
        }
        return outputWordString;
    }

    /**
     * A positive fraction adds " and", its digits spelled one by one, the decimal name and "Only":
     * "12.25" gives "Twelve", the currency name, "and Two Five", the decimal name and "Only".
     * Without a positive fraction the result is the bare words with no currency name or "Only", so
     * "12.00" gives "Twelve". Any exception, such as the empty fraction in "12.", is logged and
     * yields "".
     */
    private static String amountToTextInternational(String inputAmount,String currencyCode) {
        String returnString = "";
        try {
            int thiThousand = -1;

            String cRupees = "", cPaise = "", cPaiseWord = "", dRupees = "",dPaise = "" ;

            String currencyName = "";
            String decimalCurrencyName = "";
            COM_Currency curCurrency = BL_APP_Management.getCurrencyNameFromCurrencyCode(CURRENCY_CODE_KEY,currencyCode,null);
            if(curCurrency != null && curCurrency.getCurrencyName() != null && !curCurrency.getCurrencyName().isEmpty()){
                currencyName = curCurrency.getCurrencyName();
                decimalCurrencyName = curCurrency.getDecimalCurrencyName();
            }

            // The dot must sit past index 0; a string that starts with a dot goes whole to
            // convertWholeNumber.
            if ((thiThousand = inputAmount.indexOf(".")) > 0) {
                dRupees = inputAmount.substring(0, thiThousand);
                dPaise = inputAmount.substring(thiThousand + 1);

                // The fraction is parsed as an int, so a fraction too long for an int throws and
                // the result is "".
                if (Integer.parseInt(dPaise) > 0) {
                    cPaiseWord = " and";
                    cPaise = numbersToWordsInternational(dPaise) + " "  + decimalCurrencyName + " ";
                }
            } else{
                dRupees = inputAmount;
            }

            cRupees = dRupees;

            if (cPaiseWord.length() > 0) {
                returnString = convertWholeNumber(cRupees).trim() + " "
                        + currencyName + cPaiseWord + cPaise + "Only";
            } else {
                returnString = convertWholeNumber(cRupees).trim();
            }

        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return returnString;
    }

    /**
     * Each character becomes its own word with a leading space, so "05" gives " Zero Five". A
     * non-digit character makes ones throw NumberFormatException.
     */
    private static String numbersToWordsInternational(String strAmount) {

        int iTemp;

        String cTemp;

        String cRet = "";

        for (iTemp = 0; iTemp < strAmount.length(); iTemp++) {

            cTemp = "" + strAmount.charAt(iTemp);

            if (cTemp.equals("0")) {
                cTemp = "Zero";
            } else {
                cTemp = ones(cTemp);
            }

            cRet = cRet + " " + cTemp;
        }
        return cRet;
    }

    /**
     * Word for one digit. "0" gives "", so zero digits inside convertWholeNumber output vanish.
     */
    private static String ones(String strNos) {
        String cRet = "";
        switch (Integer.parseInt(strNos)) {
            case 0:
                break;

            case 1:
                cRet = "One";
                break;

            case 2:
                cRet = "Two";
                break;

            case 3:
                cRet = "Three";
                break;

            case 4:
                cRet = "Four";
                break;

            case 5:
                cRet = "Five";
                break;

            case 6:
                cRet = "Six";
                break;

            case 7:
                cRet = "Seven";
                break;

            case 8:
                cRet = "Eight";
                break;

            case 9:
                cRet = "Nine";
                break;
        }

        return cRet;
    }

    /**
     * Exact cases cover 0, 10 to 20 and round tens. Any other positive value is read as its first
     * digit plus zero, followed by its second digit: "45" gives "Forty Five", and "05" gives "
     * Five" because "00" maps to "". Negative values give null, which convertWholeNumber returns
     * as "".
     */
    private static String tens(String strNos) {
        int iNos;

        String cRet = "";

        iNos = Integer.parseInt(strNos);

        switch (iNos) {
            case 0:
                break;

            case 10:
                cRet = "Ten";
                break;

            case 11:
                cRet = "Eleven";
                break;

            case 12:
                cRet = "Twelve";
                break;

            case 13:
                cRet = "Thirteen";
                break;

            case 14:
                cRet = "Fourteen";
                break;

            case 15:
                cRet = "Fifteen";
                break;

            case 16:
                cRet = "Sixteen";
                break;

            case 17:
                cRet = "Seventeen";
                break;

            case 18:
                cRet = "Eighteen";
                break;

            case 19:
                cRet = "Nineteen";
                break;

            case 20:
                cRet = "Twenty";
                break;

            case 30:
                cRet = "Thirty";
                break;

            case 40:
                cRet = "Forty";
                break;

            case 50:
                cRet = "Fifty";
                break;

            case 60:
                cRet = "Sixty";
                break;

            case 70:
                cRet = "Seventy";
                break;

            case 80:
                cRet = "Eighty";
                break;

            case 90:
                cRet = "Ninety";
                break;

            default:
                if (iNos > 0) {
                    cRet = tens(strNos.substring(0, 1) + "0") + " "
                            + ones(strNos.substring(1));
                } else {
                    cRet = null;
                }
        }

        return cRet;
    }

    /**
     * The string's length picks the highest scale and iPosition, the count of leading digits in
     * that group, from 1 to 3. The prefix and the remainder are then read by recursion. For
     * "1005", the prefix "1" gives One Thousand; the remainder "005" has a zero prefix, so only
     * "05" is read, giving "One Thousand Five". Zero or negative strings give "".
     */
    private static String convertWholeNumber(String Rupees) {
        String cRupees = "";
        boolean bReturn = false;
        int iPosition = 1;
        String strPosition = "";
        try {
            if (Double.parseDouble(Rupees) > 0) {
                int iLength = Rupees.length();
                switch (iLength) {
                    case 1:
                        cRupees = ones(Rupees);
                        bReturn = true;
                        break;

                    case 2:
                        cRupees = tens(Rupees);
                        bReturn = true;
                        break;

                    case 3:
                        iPosition = (iLength % 3) + 1;
                        strPosition = " Hundred ";
                        break;

                    case 4:
                    case 5:
                    case 6:
                        // Lengths 4, 5 and 6 give prefixes of 1, 2 and 3 digits; the million and
                        // billion cases follow the same pattern.
                        iPosition = (iLength % 4) + 1;
                        strPosition = " Thousand ";
                        break;

                    case 7:
                    case 8:
                    case 9:
                        iPosition = (iLength % 7) + 1;
                        strPosition = " Million ";
                        break;

                    case 10:
                    case 11:
                    case 12:
                        iPosition = (iLength % 10) + 1;
                        strPosition = " Billion ";
                        break;

                    default:
                        // numbers longer than twelve digits are not converted
                        bReturn = true;
                        break;
                }

                if (!bReturn) {
                    // A leading group of only zeros drops the scale
                    // word: "0500" reads as Five Hundred.
                    if (Integer.parseInt(Rupees.substring(0, iPosition)) != 0) {
                        cRupees = getConvertedWholeNumber(Rupees, iPosition,strPosition);
                    } else {
                        cRupees = convertWholeNumber(Rupees.substring(0,iPosition))+ convertWholeNumber(Rupees.substring(iPosition));
                    }

                }
            }
            // Clears a result that is nothing but the scale word. When strPosition is empty this
            // just keeps a blank result blank.
            if ((cRupees != null) && cRupees.trim().equals(strPosition.trim())) {
                cRupees = "";
            }
        } catch (Exception e) {
            // Reached when ones or tens cannot parse a character, for example a non-digit in the
            // string.
            cRupees = "";
            LogHelper.writeLog(e,null);
        }
        if (cRupees != null) {
            return cRupees.trim();
        } else {
            return "";
        }
    }

    /**
     * Joins the prefix words, the space-padded scale word and the remainder's words. The recursion
     * ends because every call gets a strictly shorter string. An exception is logged and leaves
     * "".
     */
    private static String getConvertedWholeNumber(String Rupees, int iPosition,String strPosition) {
        String cRupees = "";
        try {
            cRupees = convertWholeNumber(Rupees.substring(0,iPosition))+ strPosition+ convertWholeNumber(Rupees.substring(iPosition));
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return cRupees;

    }

}
