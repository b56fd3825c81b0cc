/*
 * Carries an agent contact record, an account type code, an optional assigned-user id and an owner
 * branch id, with the security context, as one Gson request body.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadAgent {

    @Expose
    private SecurityContext securityContext;

    @Expose
    private CRM_Agent contact;

    /**
     * Defaults to PRT and has no setter, so instances built in code always send PRT.
     */
    @Expose
    private String AccountypeCode = "PRT";

    /**
     * Starts null and has no setter. Gson's default settings omit null fields, so the asstouserid
     * key is absent unless serializeNulls is enabled.
     */
    @Expose
    @SerializedName("asstouserid")
    private String AssignedToUserID = null;

    @Expose
    private int ownerOrgBranchID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public CRM_Agent getContact() {
        return contact;
    }

    public void setContact(CRM_Agent contact) {
        this.contact = contact;
    }

    public int getOwnerOrgBranchID() {
        return ownerOrgBranchID;
    }

    public void setOwnerOrgBranchID(int ownerOrgBranchID) {
        this.ownerOrgBranchID = ownerOrgBranchID;
    }
}
