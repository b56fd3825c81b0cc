/*
 * Holds a customer's loyalty balance within an organisation: amounts earned, redeemed and
 * available, together with the two per-point rates. All values are stored as set, and nothing here
 * converts between points and amounts.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_CRM_LoyaltyPointsBalance implements Serializable {

    private String CustomerName;
    private String CustomerID;
    private BigDecimal AmountEarned;
    private BigDecimal AmountRedeemed;
    /**
     * Not derived from the other two amounts: with 500 earned and 120 redeemed this stays null
     * until a caller sets it, rather than becoming 380.
     */
    private BigDecimal AvailableAmount;
    /**
     * OrgID is an int and defaults to 0 when not set.
     */
    private int OrgID;
    /**
     * Both per-point rates are stored without any scale, sign or zero check, and default to null
     * until set.
     */
    private BigDecimal OrderAmountPerPoint;
    private BigDecimal RedeemAmountPerPoint;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public BigDecimal getAmountEarned() {
        return AmountEarned;
    }

    public void setAmountEarned(BigDecimal amountEarned) {
        AmountEarned = amountEarned;
    }

    public BigDecimal getAmountRedeemed() {
        return AmountRedeemed;
    }

    public void setAmountRedeemed(BigDecimal amountRedeemed) {
        AmountRedeemed = amountRedeemed;
    }

    public BigDecimal getAvailableAmount() {
        return AvailableAmount;
    }

    public void setAvailableAmount(BigDecimal availableAmount) {
        AvailableAmount = availableAmount;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public BigDecimal getOrderAmountPerPoint() {
        return OrderAmountPerPoint;
    }

    public void setOrderAmountPerPoint(BigDecimal orderAmountPerPoint) {
        OrderAmountPerPoint = orderAmountPerPoint;
    }

    public BigDecimal getRedeemAmountPerPoint() {
        return RedeemAmountPerPoint;
    }

    public void setRedeemAmountPerPoint(BigDecimal redeemAmountPerPoint) {
        RedeemAmountPerPoint = redeemAmountPerPoint;
    }
}
