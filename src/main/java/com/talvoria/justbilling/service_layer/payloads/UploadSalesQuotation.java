/*
 * Gson-mapped upload of one sales quotation: a security context, the quotation record under key
 * quot, a second record of the same type whose key is derived from the field name salesHeader, and
 * the line items under lines. Getters and setters cover those four fields; the two flags have
 * none.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationLine;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadSalesQuotation {
    @Expose
    private SecurityContext securityContext;
    @Expose
    @SerializedName("quot")
    private VU_SAL_SalesQuotation salesQuotation;
    @Expose
    private VU_SAL_SalesQuotation salesHeader;
    @Expose
    @SerializedName("lines")
    private ArrayList<VU_SAL_SalesQuotationLine> salesQuotationLines;
    /**
     * These defaults are the reverse of the sales order payload's: isPOS starts false and
     * isAndroid true, and because they have no accessors here, they can change only through the
     * serialized fields.
     */
    @Expose
    private boolean isPOS = false;
    @Expose
    private boolean isAndroid = true;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_SAL_SalesQuotation getSalesQuotation() {
        return salesQuotation;
    }

    public void setSalesQuotation(VU_SAL_SalesQuotation salesQuotation) {
        this.salesQuotation = salesQuotation;
    }

    public VU_SAL_SalesQuotation getSalesHeader() {
        return salesHeader;
    }

    public void setSalesHeader(VU_SAL_SalesQuotation salesHeader) {
        this.salesHeader = salesHeader;
    }

    public ArrayList<VU_SAL_SalesQuotationLine> getSalesQuotationLines() {
        return salesQuotationLines;
    }

    public void setSalesQuotationLines(ArrayList<VU_SAL_SalesQuotationLine> salesQuotationLines) {
        this.salesQuotationLines = salesQuotationLines;
    }
}
