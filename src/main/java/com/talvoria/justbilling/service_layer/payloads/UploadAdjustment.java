/*
 * Bundles inventory adjustment records with their product serial numbers and batch numbers, the
 * security context and two platform flags into one Gson payload. The constructor starts both
 * number lists empty, so they serialize as [] when never set. The adjustments list stays null
 * until setAdjustments is called.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_Adjustment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadAdjustment {

    @Expose
    private ArrayList<VU_INV_Adjustment> adjustments;

    @Expose
    @SerializedName("serials")
    private ArrayList<UploadProductSerialNo> productSerialNos;

    @Expose
    @SerializedName("batches")
    private ArrayList<UploadProductBatchNo> productBatchNos;


    @Expose
    private SecurityContext securityContext;

    /**
     * Neither flag has a setter, so an instance built through the constructor and setters always
     * carries isPOS true and isAndroid false, with the field names as the JSON keys.
     */
    @Expose
    private boolean isPOS = true;

    @Expose
    private boolean isAndroid = false;



    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public UploadAdjustment() {
        this.productSerialNos = new ArrayList<>();
        this.productBatchNos = new ArrayList<>();
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setAdjustments(ArrayList<VU_INV_Adjustment> adjustments) {
        this.adjustments = adjustments;
    }

    public void setProductSerialNos(ArrayList<UploadProductSerialNo> productSerialNos) {
        this.productSerialNos = productSerialNos;
    }

    public void setProductBatchNos(ArrayList<UploadProductBatchNo> productBatchNos) {
        this.productBatchNos = productBatchNos;
    }
}
