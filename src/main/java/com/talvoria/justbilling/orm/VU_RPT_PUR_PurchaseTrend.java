/*
 * Holds one row of a purchase trend report: two int fields, Days and MonthInterval, and the
 * TotalAmount for that row.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_PUR_PurchaseTrend implements Serializable {

    private int Days;
    private int MonthInterval;
    /**
     * BigDecimal keeps the amount exact. It is null until set, while the int fields read 0.
     */
    private BigDecimal TotalAmount;

    public VU_RPT_PUR_PurchaseTrend() {
    }

    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }

    public int getMonthInterval() {
        return MonthInterval;
    }

    public void setMonthInterval(int monthInterval) {
        MonthInterval = monthInterval;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }
}
