/*
 * Stand-in for the BaseWin POS SDK shared transaction state (device SDK, not served): terminal ids,
 * the current transaction and the interface of the card read (258 magstripe, 259 contact chip, 260
 * contactless), which the stand-in kernel (com.basewin.services.PbocBinder) sets.
 */
package com.basewin.utils;

import com.basewin.define.CurrTranParam;

public class GlobalTransData {
    private static final GlobalTransData INSTANCE = new GlobalTransData();

    public final Term mTerm = new Term();
    public CurrTranParam mCurrTran = new CurrTranParam(null);
    public int CardType;
    private boolean aidInit, capkInit;
    private String ksn;

    public static GlobalTransData getInstance() {
        return INSTANCE;
    }

    public boolean getAidInit() {
        return aidInit;
    }

    public void setAidInit(boolean aidInit) {
        this.aidInit = aidInit;
    }

    public boolean getCapkInit() {
        return capkInit;
    }

    public void setCapkInit(boolean capkInit) {
        this.capkInit = capkInit;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public static class Term {
        private String termId = "", merchantId = "";

        public String getTermId() {
            return termId;
        }

        public void setTermId(String termId) {
            this.termId = termId;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }
    }
}
