/*
 * Carries a customer organization record with account type, price list, loyalty type, assigned
 * user and owner branch values, plus the security context, as a Gson body. The owner branch is a
 * nullable Integer so callers can work with int while the payload holds no value for zero.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadCustomerB2B {

    @Expose
    private SecurityContext securityContext;

    @Expose
    private VU_CRM_Customer organization;

    @Expose
    private String AccountypeCode = "CUS";

    @Expose
    @SerializedName("priceid")
    private int priceListID = 0;

    @Expose
    @SerializedName("ltypeid")
    private int loyaltyTypeID = 0;

    /**
     * Starts as an empty string rather than null, so the asstouserid key is still written under
     * Gson's default settings.
     */
    @Expose
    @SerializedName("asstouserid")
    private String AssignedToUserID = "";

    @Expose
    private Integer ownerOrgBranchID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_CRM_Customer getOrganization() {
        return organization;
    }

    public void setOrganization(VU_CRM_Customer organization) {
        this.organization = organization;
    }

    public int getLoyaltyTypeID() {
        return loyaltyTypeID;
    }

    public void setLoyaltyTypeID(int loyaltyTypeID) {
        this.loyaltyTypeID = loyaltyTypeID;
    }

    public int getOwnerOrgBranchID() {
        // Maps a null field back to 0, so setting 0 then getting gives 0, and setting 7 then
        // getting gives 7. Without the check, unboxing a null Integer would throw a
        // NullPointerException.
        return ownerOrgBranchID == null ? 0 : ownerOrgBranchID;
    }

    // 0 means no owner branch and is sent as null
    public void setOwnerOrgBranchID(int ownerOrgBranchID) {
        this.ownerOrgBranchID = ownerOrgBranchID == 0 ? null : ownerOrgBranchID;
    }
}
