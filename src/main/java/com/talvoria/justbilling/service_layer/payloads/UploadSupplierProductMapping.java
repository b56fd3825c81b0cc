/*
 * Carries a list of product purchasing records under the JSON key prodpurchasing, together with
 * the security context. The list starts null and is filled only through setSupplierProduct, as no
 * getter is declared.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadSupplierProductMapping {
    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("prodpurchasing")
    private ArrayList<VU_INV_ProductPurchasing> supplierProduct = null;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setSupplierProduct(ArrayList<VU_INV_ProductPurchasing> supplierProduct) {
        this.supplierProduct = supplierProduct;
    }
}
