/*
 * Carries a customer's loyalty name, ID, amounts and type as public fields with no accessors, read
 * and written directly by callers.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_CRM_LoyaltyPointsCustomer implements Serializable {

    public String CustomerName;
    public String CustomerID;
    public BigDecimal AmountEarned;
    public BigDecimal AmountRedeemed;
    public BigDecimal AvailableAmount;
    public String LoyaltyType;
}
