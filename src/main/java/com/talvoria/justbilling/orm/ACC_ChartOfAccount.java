package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class ACC_ChartOfAccount implements Serializable {

    private String GLCode;
    private String Ledger;
    private String LedgerTypeCode;

    public ACC_ChartOfAccount() {
    }

    public String getGLCode() {
        return GLCode;
    }

    public void setGLCode(String gLCode) {
        GLCode = gLCode;
    }

    public String getLedger() {
        return Ledger;
    }

    public void setLedger(String ledger) {
        Ledger = ledger;
    }

    public String getLedgerTypeCode() {
        return LedgerTypeCode;
    }

    public void setLedgerTypeCode(String ledgerTypeCode) {
        LedgerTypeCode = ledgerTypeCode;
    }
}
