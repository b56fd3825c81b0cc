/*
 * Describes one currency: its code, short and long names, a symbol, a name for the decimal
 * sub-unit and an int precision. Values pass through the accessors unchanged, and unset strings
 * read null while precision reads 0.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class COM_Currency implements Serializable {

    private String CurrencyCode;
    private String Currency;
    private String CurrencyName;
    /**
     * Unlike the other fields, this one is declared with a getter only; no method in this class
     * assigns it.
     */
    private String CurrencySymbol;
    private String DecimalCurrencyName;
    /**
     * Primitive int with no bounds check: it reads 0 until set, and negative values are accepted
     * as given.
     */
    private int Precision;

    public COM_Currency() {
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return CurrencySymbol;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    public String getDecimalCurrencyName() {
        return DecimalCurrencyName;
    }

    public void setDecimalCurrencyName(String decimalCurrencyName) {
        DecimalCurrencyName = decimalCurrencyName;
    }

    public int getPrecision() {
        return Precision;
    }

    public void setPrecision(int precision) {
        Precision = precision;
    }
}
