/*
 * Holds one country row: two code fields, the display name, a currency code and a telephone code,
 * each a String stored and returned unchanged with no format check.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class COM_CountryMaster implements Serializable {

    private String CountryCode;
    /**
     * A second, independent code field; nothing in the class ties its value to CountryCode.
     */
    private String CountryCode2;
    private String Country;
    /**
     * A String like CurrencyCode in COM_Currency, so the two can be matched directly with equals.
     */
    private String CurrencyCode;
    /**
     * Kept as a String, so a leading plus sign or leading zeros survive; null until set.
     */
    private String TelephoneCode;

    public COM_CountryMaster() {
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCountryCode2() {
        return CountryCode2;
    }

    public void setCountryCode2(String countryCode2) {
        CountryCode2 = countryCode2;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getTelephoneCode() {
        return TelephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        TelephoneCode = telephoneCode;
    }
}
