/*
 * Carries the fields sent when requesting a subscription code: token, tax number, state, amount,
 * price list, product, payment reference and customer contact details. Every field is marked with
 * Gson's @Expose, and all but one carry a @SerializedName short key, so the JSON uses keys such as
 * "plid" or "prodname" rather than the Java names. Callers fill it through setters and hand it to
 * Gson. Several fields have a setter but no getter, so their values leave the object only through
 * serialization.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class GenerateSubscriptionCode {

    @Expose
    @SerializedName("token")
    private String Token;

    @Expose
    @SerializedName("gstno")
    private String GSTNo;

    /**
     * Primitive int, so a JSON object without "stid" leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("stid")
    private int StateID;

    @Expose
    private BigDecimal amount;

    @Expose
    @SerializedName("plid")
    private int PriceListID;

    @Expose
    @SerializedName("plname")
    private String PriceListName;

    @Expose
    @SerializedName("payfor")
    private String PaymentFor;

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    @Expose
    @SerializedName("prodname")
    private String ProductName;

    @Expose
    @SerializedName("payid")
    private String PaymentID;

    @Expose
    @SerializedName("custname")
    private String CustomerName;

    @Expose
    @SerializedName("email")
    private String CustomerEmail;

    @Expose
    @SerializedName("phone")
    private String PhoneNumber;

    public void setPaymentFor(String paymentFor) {
        PaymentFor = paymentFor;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amt) {
        amount = amt;
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public void setPriceListName(String priceListName) {
        PriceListName = priceListName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    /**
     * The parameter shares the field's name, so this. is required; a bare GSTNo = GSTNo would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setGSTNo(String GSTNo) {
        this.GSTNo = GSTNo;
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        StateID = stateID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
