/*
 * Names one product-supplier purchasing link to delete by product code and supplier id, with the
 * security context, as a Gson body under the keys prodcode and supplierid.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadDeleteProductPurchasing {

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    /**
     * A primitive int, so an unset supplier id is sent as 0. An unset product code stays null and
     * is left out under Gson's default settings.
     */
    @Expose
    @SerializedName("supplierid")
    private int SupplierID;

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(int supplierID) {
        SupplierID = supplierID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }
}
