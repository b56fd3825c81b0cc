/*
 * Bundles a production entry for upload. It holds the security context, the production header, its
 * lines, optional batch and serial number lists, and two source flags. Apart from the security
 * context, each field has only a setter, so the object is built in Java and read out through Gson.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_ProductionHeaders;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadProduction {

    @Expose
    private SecurityContext securityContext;

    @Expose
    private VU_INV_ProductionHeaders ProductionHeader;

    /**
     * The field is declared as List, but its setter takes an ArrayList, so callers must pass an
     * ArrayList.
     */
    @Expose
    private List<VU_INV_ProductionLines> ProductionLines;

    /**
     * Batches travel under "batch" and serials under "serial". Either list stays null if it is
     * never set.
     */
    @Expose
    @SerializedName("batch")
    private ArrayList<UploadProductBatchNo> ProductBatchNos;

    @Expose
    @SerializedName("serial")
    private ArrayList<UploadProductSerialNo> ProductSerialNos;

    /**
     * isAndroid starts false and isPOS starts true. With no setters, these defaults are what gets
     * sent, unless incoming JSON supplies "is_andr" or "is_pos".
     */
    @Expose
    @SerializedName("is_andr")
    private boolean isAndroid = false;

    @Expose
    @SerializedName("is_pos")
    private boolean isPOS = true;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setProductionHeader(VU_INV_ProductionHeaders productionHeader) {
        ProductionHeader = productionHeader;
    }

    public void setProductionLines(ArrayList<VU_INV_ProductionLines> productionLines) {
        ProductionLines = productionLines;
    }

    public void setProductBatchNos(ArrayList<UploadProductBatchNo> productBatchNos) {
        ProductBatchNos = productBatchNos;
    }

    public void setProductSerialNos(ArrayList<UploadProductSerialNo> productSerialNos) {
        ProductSerialNos = productSerialNos;
    }

}
