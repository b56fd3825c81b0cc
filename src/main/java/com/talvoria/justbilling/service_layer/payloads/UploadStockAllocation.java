/*
 * Gson-mapped upload of stock allocation rows under the key allocation, sent with the security
 * context and an owning branch ID that starts null; the allocation list can be set but not read
 * back, since no getter is declared for it.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_StockAllocation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadStockAllocation {
    @Expose
    private SecurityContext securityContext;
    @Expose
    private String ownerOrgBranchID = null;
    @Expose
    @SerializedName("allocation")
    private ArrayList<VU_INV_StockAllocation> stockAllocations;
    /**
     * Serial and batch numbers travel as single strings under serials and batches rather than as
     * lists, and they start empty instead of null; neither has an accessor.
     */
    @Expose
    @SerializedName("serials")
    private String productSerialNo = "";
    @Expose
    @SerializedName("batches")
    private String productBatchNo = "";
    /**
     * Both flags default to true, unlike the sales order payload, where isAndroid starts false.
     */
    @Expose
    private boolean isPOS = true;

    @Expose
    private boolean isAndroid = true;
    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setStockAllocations(ArrayList<VU_INV_StockAllocation> stockAllocations) {
        this.stockAllocations = stockAllocations;
    }

    public String getOwnerOrgBranchID() {
        return ownerOrgBranchID;
    }

    public void setOwnerOrgBranchID(String ownerOrgBranchID) {
        this.ownerOrgBranchID = ownerOrgBranchID;
    }
}
