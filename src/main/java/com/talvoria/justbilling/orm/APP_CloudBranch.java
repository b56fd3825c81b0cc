/*
 * Carries one branch entry (numeric ID, code, name and address) through plain getters and setters
 * with no checks, so unset strings read null and the ID reads 0. It is Serializable but has no
 * Gson @Expose marks, so a Gson instance that excludes unannotated fields would write none of its
 * fields.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class APP_CloudBranch implements Serializable {

    private int UserOrgBranchID;
    private String BranchCode;
    private String BranchName;
    private String Address;

    public APP_CloudBranch() {
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
