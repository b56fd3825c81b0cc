/*
 * Holds one row of a ledger name, an expense amount and a count, with plain accessors and no
 * @Expose marks.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_ACC_TopExpenses implements Serializable {

    private String Ledger;
    /**
     * BigDecimal keeps the amount exact; the Count beside it is an int that reads 0 until set.
     */
    private BigDecimal ExpenseAmount;
    private int Count;

    public VU_RPT_ACC_TopExpenses() {
    }

    public String getLedger() {
        return Ledger;
    }

    public void setLedger(String ledger) {
        Ledger = ledger;
    }

    public BigDecimal getExpenseAmount() {
        return ExpenseAmount;
    }

    public void setExpenseAmount(BigDecimal expenseAmount) {
        ExpenseAmount = expenseAmount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
