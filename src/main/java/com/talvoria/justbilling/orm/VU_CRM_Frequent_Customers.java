/*
 * Holds one row of eight String values about a customer: ID, name, mobile, email, an active value,
 * business and loyalty types and a repeat-customer value. No field carries @Expose, and each
 * accessor passes its String through unchanged.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_CRM_Frequent_Customers implements Serializable {

    private String CustomerID;
    private String CustomerName;
    private String Mobile;
    private String Email;
    /**
     * Active is kept as a String, not a boolean, so its meaning rests on whatever text is stored,
     * and it is null until set.
     */
    private String Active;
    private String Businesstype;
    private String LoyaltyType;
    /**
     * RepeatCustomers is text too, so using it as a number means parsing it first.
     */
    private String RepeatCustomers;

    public VU_CRM_Frequent_Customers() {
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getBusinesstype() {
        return Businesstype;
    }

    public void setBusinesstype(String businesstype) {
        Businesstype = businesstype;
    }

    public String getLoyaltyType() {
        return LoyaltyType;
    }

    public void setLoyaltyType(String loyaltyType) {
        LoyaltyType = loyaltyType;
    }

    public String getRepeatCustomers() {
        return RepeatCustomers;
    }

    public void setRepeatCustomers(String repeatCustomers) {
        RepeatCustomers = repeatCustomers;
    }
}
