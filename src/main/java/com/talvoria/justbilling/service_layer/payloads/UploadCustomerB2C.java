/*
 * Same shape as the B2B customer payload, but the customer record goes under the key contact. The
 * owner branch is a plain int here, so 0 is sent as 0 rather than being turned into null.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadCustomerB2C {

    @Expose
    private SecurityContext securityContext;

    @Expose
    private VU_CRM_Customer contact;

    /**
     * Fixed at CUS with no setter. priceListID and AssignedToUserID below have no setters either,
     * so instances built in code carry 0 and an empty string for them.
     */
    @Expose
    private String AccountypeCode = "CUS";

    @Expose
    @SerializedName("priceid")
    private int priceListID = 0;

    @Expose
    @SerializedName("ltypeid")
    private int loyaltyTypeID = 0;

    @Expose
    @SerializedName("asstouserid")
    private String AssignedToUserID = "";

    @Expose
    private int ownerOrgBranchID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_CRM_Customer getContact() {
        return contact;
    }

    public void setContact(VU_CRM_Customer contact) {
        this.contact = contact;
    }

    public int getLoyaltyTypeID() {
        return loyaltyTypeID;
    }

    public void setLoyaltyTypeID(int loyaltyTypeID) {
        this.loyaltyTypeID = loyaltyTypeID;
    }

    public int getOwnerOrgBranchID() {
        return ownerOrgBranchID;
    }

    public void setOwnerOrgBranchID(int ownerOrgBranchID) {
        this.ownerOrgBranchID = ownerOrgBranchID;
    }
}
