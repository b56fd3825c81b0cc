/*
 * Bundles a tax group with its list of tax rules and the security context for upload. Neither
 * field has @SerializedName, so their keys are derived from the field names taxGroup and taxRules.
 * Both are filled by setters only, with no getters declared, and stay null until set.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.VU_COM_TaxRule;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class UploadTaxGroup {
    @Expose
    private SecurityContext securityContext;
    @Expose
    private COM_TaxGroup taxGroup;
    @Expose
    private ArrayList<VU_COM_TaxRule> taxRules;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setTaxGroup(COM_TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    public void setTaxRules(ArrayList<VU_COM_TaxRule> taxRules) {
        this.taxRules = taxRules;
    }
}
