/*
 * Pairs the security context with one tax rate master record for upload; the record's key is
 * derived from the field name tax, and the record has both a getter and a setter.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.google.gson.annotations.Expose;

public class UploadTaxMaster {
    @Expose
    private SecurityContext securityContext;
    @Expose
    private COM_TaxRateMaster tax;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public COM_TaxRateMaster getTax() {
        return tax;
    }

    public void setTax(COM_TaxRateMaster tax) {
        this.tax = tax;
    }
}
