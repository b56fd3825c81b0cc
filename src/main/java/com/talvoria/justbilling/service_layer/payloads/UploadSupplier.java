/*
 * Gson-mapped upload of one supplier record, named organization, together with the security
 * context and the settings sent alongside it: account type code, price list, loyalty type and
 * card, owning branch, assigned user, attachments and notes. Only the context, the record, the
 * price list ID, the loyalty type ID and the branch ID have accessors.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_PUR_Supplier;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadSupplier {
    @Expose
    private SecurityContext securityContext;
    @Expose
    private VU_PUR_Supplier organization;
    @Expose
    private String AccountypeCode = "SUP";
    /**
     * Zero, both here and in loyaltyTypeID, is the value sent when no setter is called, since an
     * int field cannot be null.
     */
    @Expose
    private int priceListID = 0;
    @Expose
    private int loyaltyTypeID =0;
    @Expose
    private String loyaltyCardNo = null;
    @Expose
    private String ownerOrgBranchID = null;
    /**
     * The short keys asstouserid, attach and notes name these three strings on the wire, and all
     * three start null.
     */
    @Expose
    @SerializedName("asstouserid")
    private String assignedToUserID = null;
    @Expose
    @SerializedName("attach")
    private String dtAttachments = null;
    @Expose
    @SerializedName("notes")
    private String dtNotes = null;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_PUR_Supplier getOrganization() {
        return organization;
    }

    public void setOrganization(VU_PUR_Supplier organization) {
        this.organization = organization;
    }

    public int getPriceListID() {
        return priceListID;
    }

    public void setPriceListID(int priceListID) {
        this.priceListID = priceListID;
    }

    public int getLoyaltyTypeID() {
        return loyaltyTypeID;
    }

    public void setLoyaltyTypeID(int loyaltyTypeID) {
        this.loyaltyTypeID = loyaltyTypeID;
    }

    public String getOwnerOrgBranchID() {
        return ownerOrgBranchID;
    }

    public void setOwnerOrgBranchID(String ownerOrgBranchID) {
        this.ownerOrgBranchID = ownerOrgBranchID;
    }
}
