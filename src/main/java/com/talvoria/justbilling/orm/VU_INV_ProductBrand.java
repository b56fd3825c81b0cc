/*
 * Adds a discount name, an entity count and a web discount rule ID to the inherited product brand
 * fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_INV_ProductBrand extends INV_ProductBrand implements Serializable {

    private  String DiscountName;
    private  int NoOfEntities;

    @Expose
    private int WebDiscountRuleID;



    public String getDiscountName() {
        return DiscountName;
    }

    public void setDiscountName(String discountName) {
        DiscountName = discountName;
    }

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public int getNoOfEntities() {
        return NoOfEntities;
    }

    public void setNoOfEntities(int noOfEntities) {
        NoOfEntities = noOfEntities;
    }
}
