/*
 * Holds one supplier row of a frequent supplier list: ID, name, phone, email, business type and an
 * active flag. All six are Strings, stored exactly as set and null until then.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_SUP_Frequent_Supplier implements Serializable {

    /**
     * The ID is kept as text, so sorting IDs orders them by character. For example, "10" comes
     * before "9".
     */
    private String SupplierID;
    private String SupplierName;
    private String Phone;
    private String Email;
    private String Businesstype;
    /**
     * Active is text, not a boolean, and the code gives no set of allowed values.
     */
    private String Active;

    public VU_SUP_Frequent_Supplier() {
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getBusinesstype() {
        return Businesstype;
    }

    public void setBusinesstype(String businesstype) {
        Businesstype = businesstype;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }
}
