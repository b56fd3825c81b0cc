/*
 * Extends PUR_TransferOut with a branch name String and an int order number, both marked @Expose,
 * so expose-only Gson includes them with the superclass's marked fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_PUR_TransferOut extends PUR_TransferOut {

    @Expose
    private String RequestToBranchName;
    /**
     * A primitive int, so it reads as 0 when not set.
     */
    @Expose
    private int WebRequisitionOrderNo;

    public VU_PUR_TransferOut() {
    }

    public String getRequestToBranchName() {
        return RequestToBranchName;
    }

    public void setRequestToBranchName(String requestToBranchName) {
        RequestToBranchName = requestToBranchName;
    }

    public int getWebRequisitionOrderNo() {
        return WebRequisitionOrderNo;
    }

    public void setWebRequisitionOrderNo(int webRequisitionOrderNo) {
        WebRequisitionOrderNo = webRequisitionOrderNo;
    }
}
