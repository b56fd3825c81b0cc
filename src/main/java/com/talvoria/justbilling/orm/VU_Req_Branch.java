/*
 * Pairs a requisition order number with a branch name as one row, each field read and written
 * directly through its accessors.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_Req_Branch implements Serializable {

    private String RequisitionOrderNo;
    private String BranchName;

    public VU_Req_Branch() {
    }

    public String getRequisitionOrderNo() {
        return RequisitionOrderNo;
    }

    public void setRequisitionOrderNo(String requisitionOrderNo) {
        RequisitionOrderNo = requisitionOrderNo;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }
}
