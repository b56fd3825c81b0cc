/*
 * Holds one row of an hourly sales report: an interval label as text, the sales amount and a
 * count, each stored and read directly.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_SAL_HourlySales implements Serializable {

    private String Interval;
    private BigDecimal Amount;
    /**
     * Count reads 0 until set, while Amount reads null.
     */
    private int Count;

    public VU_RPT_SAL_HourlySales() {
    }

    public String getInterval() {
        return Interval;
    }

    public void setInterval(String interval) {
        Interval = interval;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
