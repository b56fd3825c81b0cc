/*
 * Adds one string discount-rule identifier to the department record. Gson reads and writes it
 * under the JSON key "discntruleid" instead of the field name.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VU_COM_Departments extends COM_Department {
    @SerializedName("discntruleid")
    @Expose
    private String WebDiscountRuleID;

    public VU_COM_Departments() {
    }

    public String getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(String webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }
}
