/*
 * Holds one row of a sales trend report: year, month, a day number, a month interval, the invoice
 * count and the total amount. Each int field reads 0 until set. A row filled with only some of
 * them therefore cannot be told from one holding real zeros.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_SAL_SalesTrend implements Serializable {

    private int Year;
    private int Month;
    private int Days;
    private int MonthInterval;
    private int NoOfInvoice;
    /**
     * TotalAmount is the only object field and reads null until set.
     */
    private BigDecimal TotalAmount;

    public VU_RPT_SAL_SalesTrend() {
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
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

    public int getNoOfInvoice() {
        return NoOfInvoice;
    }

    public void setNoOfInvoice(int noOfInvoice) {
        NoOfInvoice = noOfInvoice;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }
}
