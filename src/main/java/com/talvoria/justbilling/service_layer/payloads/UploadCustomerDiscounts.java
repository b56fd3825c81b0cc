/*
 * Request body wrapping one SAL_CustomerDiscounts object with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one customer discount, sent under "custdiscount".
 */
public class UploadCustomerDiscounts {

    @Expose
    private SecurityContext securityContext;

    /**
     * The type name is plural but the field holds a single object, written under custdiscount; a
     * null value drops the key under a default Gson.
     */
    @Expose
    @SerializedName("custdiscount")
    private SAL_CustomerDiscounts SalCustomerDiscounts;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public SAL_CustomerDiscounts getSalCustomerDiscounts() {
        return SalCustomerDiscounts;
    }

    public void setSalCustomerDiscounts(SAL_CustomerDiscounts salCustomerDiscounts) {
        this.SalCustomerDiscounts = salCustomerDiscounts;
    }
}
