/*
 * Holds one customer discount assignment linking a customer, a product and a discount rule, with
 * audit fields, through plain getters and setters. Its JSON uses short keys set by
 * @SerializedName, so Id travels as custid and ProductCode as prodcode; with Id 7 and ProductCode
 * P1, the output begins {"custid":7,"prodcode":"P1"}. CustomerID and SchemeDiscountRuleID carry no
 * @Expose, so exposure-only JSON skips them.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SAL_CustomerDiscounts implements Serializable {
    /**
     * The Java name is Id, but the JSON key is custid.
     */
    @Expose
    @SerializedName("custid")
    private int Id;
    /**
     * Not exposed, so it is set only through setCustomerid, not from exposure-only JSON.
     */
    private String CustomerID;
    @Expose
    @SerializedName("prodcode")
    private String ProductCode;
    @Expose
    @SerializedName("discntruleid")
    private String DiscountRuleID;
    private String SchemeDiscountRuleID;
    /**
     * The JSON key SchemeDiscountRuleID belongs to this int field, not to the String field of the
     * same Java name above, so the incoming value must be numeric.
     */
    @Expose
    @SerializedName("SchemeDiscountRuleID")
    private int WebSchemeDiscountRuleID;
    @Expose
    private String ModifiedFrom;
    @Expose
    @SerializedName("crtd")
    private String CreatedBy;
    @Expose
    @SerializedName("mdfd")
    private String ModifiedBy;
    @Expose
    @SerializedName("crtddt")
    private Date CreatedDate;
    @Expose
    @SerializedName("mdfddt")
    private Date ModifiedDate;
    /**
     * A String here, where other records keep OrgID as an int; a numeric JSON value under orgid is
     * read into this String.
     */
    @Expose
    @SerializedName("orgid")
    private String OrgID;

    /**
     * The lower-case id in the accessor names means bean tools see a property named customerid,
     * not customerID.
     */
    public String getCustomerid() {
        return CustomerID;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setCustomerid(String customerid) {
        CustomerID= customerid;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public String getSchemeDiscountRuleID() {
        return SchemeDiscountRuleID;
    }

    public void setSchemeDiscountRuleID(String schemeDiscountRuleID) {
        SchemeDiscountRuleID = schemeDiscountRuleID;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    /**
     * Returns 0 when the JSON had no SchemeDiscountRuleID key, because the field is a primitive
     * int.
     */
    public int getWebSchemeDiscountRuleID() {
        return WebSchemeDiscountRuleID;
    }

    public void setWebSchemeDiscountRuleID(int webSchemeDiscountRuleID) {
        WebSchemeDiscountRuleID = webSchemeDiscountRuleID;
    }
}
