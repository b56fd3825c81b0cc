/*
 * Extends ACC_OperatingExpense with a current due amount, a ledger name, three tax IDs, a branch
 * ID, a group code, and an attached file name with image text. Every accessor reads or writes its
 * field directly with no checks.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_ACC_OperatingExpense extends ACC_OperatingExpense implements Serializable {
    /**
     * Not exposed, so CurrentDue and Ledger are left out of expose-only Gson output. CurrentDue is
     * null until set.
     */
    private BigDecimal CurrentDue;
    private String Ledger;
    /**
     * Exposed int IDs default to 0, so an unset tax slot serializes as 0 rather than being left
     * out.
     */
    @Expose
    private int Tax1WebID, Tax2WebID, Tax3WebID, UserOrgBranchID;
    @Expose
    private String SLGroupCode;
    /**
     * Not exposed. The image is held as a String, not as bytes.
     */
    private String FileName, ImageString;

    public BigDecimal getCurrentDue() {
        return CurrentDue;
    }

    public void setCurrentDue(BigDecimal currentDue) {
        CurrentDue = currentDue;
    }

    public String getLedger() {
        return Ledger;
    }

    public void setLedger(String ledger) {
        Ledger = ledger;
    }

    public int getTax1WebID() {
        return Tax1WebID;
    }

    public void setTax1WebID(int tax1WebID) {
        Tax1WebID = tax1WebID;
    }

    public int getTax2WebID() {
        return Tax2WebID;
    }

    public void setTax2WebID(int tax2WebID) {
        Tax2WebID = tax2WebID;
    }

    public int getTax3WebID() {
        return Tax3WebID;
    }

    public void setTax3WebID(int tax3WebID) {
        Tax3WebID = tax3WebID;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getSLGroupCode() {
        return SLGroupCode;
    }

    public void setSLGroupCode(String SLGroupCode) {
        this.SLGroupCode = SLGroupCode;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getImageString() {
        return ImageString;
    }

    public void setImageString(String imageString) {
        ImageString = imageString;
    }
}
