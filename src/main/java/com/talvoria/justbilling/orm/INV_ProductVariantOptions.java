/*
 * Pairs a product code with one variant option: the option's numeric ID and name, together with a
 * chosen value's numeric ID and text, plus audit fields, all stored and returned unchanged by
 * getters and setters. Without Gson annotations, every field keeps its own name when serialised by
 * a default Gson instance.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductVariantOptions implements Serializable {
    private String ProductCode;
    /**
     * OptionValueID and OptionID are primitive ints, so an unset ID reads as 0 and cannot be told
     * apart from a real zero.
     */
    private int OptionValueID;
    /**
     * The name and value are kept as text beside their IDs; nothing here checks that a name
     * matches its ID or a value matches its ID.
     */
    private String OptionName;
    private int OptionID;
    private String OptionValue;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;

    public INV_ProductVariantOptions() {
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public int getOptionValueID() {
        return OptionValueID;
    }

    public void setOptionValueID(int optionValueID) {
        OptionValueID = optionValueID;
    }

    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }

    public int getOptionID() {
        return OptionID;
    }

    public void setOptionID(int optionID) {
        OptionID = optionID;
    }

    public String getOptionValue() {
        return OptionValue;
    }

    public void setOptionValue(String optionValue) {
        OptionValue = optionValue;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }
}
