/*
 * Pairs a subscription code with a day count through direct getters and setters; the count is a
 * plain int, so no range is enforced, negative values are accepted, and an unset count reads 0.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class APP_Subscription implements Serializable {

    private String SubscriptionCode;
    private int SubscriptionDays;

    public APP_Subscription() {
    }

    public String getSubscriptionCode() {
        return SubscriptionCode;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        SubscriptionCode = subscriptionCode;
    }

    public int getSubscriptionDays() {
        return SubscriptionDays;
    }

    public void setSubscriptionDays(int subscriptionDays) {
        SubscriptionDays = subscriptionDays;
    }
}
