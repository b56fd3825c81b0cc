/*
 * Holds earned and redeemed amounts for one account ID with plain getters and setters. It has no
 * @Expose fields and is not Serializable. Both BigDecimal amounts stay null until set, so a caller
 * doing arithmetic on them must handle null.
 */
package com.talvoria.justbilling.orm;

import java.math.BigDecimal;

public class CRM_LoyaltyPointsDownload {

    private int AccountID;
    private BigDecimal AmountRedeemed;
    private BigDecimal AmountEarned;

    public int getAccountID() {
        return AccountID;
    }

    public void setAccountID(int accountID) {
        AccountID = accountID;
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
}
