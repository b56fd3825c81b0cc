/*
 * Sends a product's modifier list. It holds the security context, the product code under
 * "prodcode" and a list of INV_ProductModifiers under "modifiers". The constructor sets all three
 * at once, and the setters can replace any of them later.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadProductModifiersJSON {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("prodcode")
    private String prodcode;

    /**
     * The Java field name differs from the JSON key "modifiers", so code reading raw JSON must
     * look up "modifiers".
     */
    @Expose
    @SerializedName("modifiers")
    private List<INV_ProductModifiers> invProductModifiers;

    /**
     * The constructor stores the list reference as given, not a copy. Later changes to the
     * caller's list therefore show up in this payload, and a null list stays null.
     */
    public UploadProductModifiersJSON(SecurityContext securityContext
        , String prodcode, List<INV_ProductModifiers>  invProductModifiers)
        {
            this.securityContext = securityContext;
            this.prodcode = prodcode;
            this.invProductModifiers = invProductModifiers;
         }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getProdcode() {
        return prodcode;
    }

    public void setProdcode(String prodcode) {
        this.prodcode = prodcode;
    }

    public List<INV_ProductModifiers> getInvProductModifiers() {
        return invProductModifiers;
    }

    public void setInvProductModifiers(List<INV_ProductModifiers> invProductModifiers) {
        this.invProductModifiers = invProductModifiers;
    }

}
