/*
 * Carries one customer product's discount data as plain fields: a sales quantity plus two parallel
 * sets of rule ID, percentage and name, one plain and one prefixed Scheme. Getters and setters
 * read and write each field directly with no checks, so any value, including null for the object
 * fields, is accepted.
 */
package com.talvoria.justbilling.orm;

import java.math.BigDecimal;

public class CustomerProductDiscount {
    /**
     * Defaults to 0; as an int it cannot be null, so a missing quantity reads as zero.
     */
    private int SalesQuantity;
    private String DiscountRuleID;
    private String SchemeDiscountRuleID;
    /**
     * BigDecimal keeps decimal percentages exact; it stays null until set, so callers doing
     * arithmetic must check for null first.
     */
    private BigDecimal DiscountRulePercentage;
    private BigDecimal SchemeDiscountRulePercentage;
    private String DiscountName;
    private String SchemeDiscountName;

    public int getSalesQuantity() {
        return SalesQuantity;
    }

    public void setSalesQuantity(int salesQuantity) {
        SalesQuantity = salesQuantity;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public String getSchemeDiscountRuleID() {
        return SchemeDiscountRuleID;
    }

    public void setSchemeDiscountRuleID(String schemeDiscountRuleID) {
        SchemeDiscountRuleID = schemeDiscountRuleID;
    }

    public BigDecimal getDiscountRulePercentage() {
        return DiscountRulePercentage;
    }

    public void setDiscountRulePercentage(BigDecimal discountRulePercentage) {
        DiscountRulePercentage = discountRulePercentage;
    }

    public BigDecimal getSchemeDiscountRulePercentage() {
        return SchemeDiscountRulePercentage;
    }

    public void setSchemeDiscountRulePercentage(BigDecimal schemeDiscountRulePercentage) {
        SchemeDiscountRulePercentage = schemeDiscountRulePercentage;
    }

    public String getDiscountName() {
        return DiscountName;
    }

    public void setDiscountName(String discountName) {
        DiscountName = discountName;
    }

    public String getSchemeDiscountName() {
        return SchemeDiscountName;
    }

    public void setSchemeDiscountName(String schemeDiscountName) {
        SchemeDiscountName = schemeDiscountName;
    }
}
