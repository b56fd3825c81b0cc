/*
 * Wraps a single rule type code string behind a getter and setter, and the code starts null and is
 * stored unchecked.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class SAL_DiscountRuleType implements Serializable {

    private String RuleTypeCode;

    public SAL_DiscountRuleType() {
    }

    public String getRuleTypeCode() {
        return RuleTypeCode;
    }

    public void setRuleTypeCode(String ruleTypeCode) {
        RuleTypeCode = ruleTypeCode;
    }
}
