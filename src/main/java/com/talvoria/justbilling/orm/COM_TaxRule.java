/*
 * Holds one tax-rule record as a mutable bean with direct field accessors and no checks. It pairs
 * a tax group id and an int state id with three within-state and three outside-state tax id slots.
 * Only TaxRuleID, WebTaxRuleID and StateID carry @Expose. An expose-only Gson therefore drops the
 * group link and all six tax id slots, which come back null after a read, while Java serialization
 * keeps them.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class COM_TaxRule implements Serializable{

    /**
     * Unexposed int id, kept separate from the String TaxRuleID and the int WebTaxRuleID. Nothing
     * here keeps the three in step.
     */
    private int ID;
    @Expose
    private String TaxRuleID;
    @Expose
    private int WebTaxRuleID;
    private String TaxGroupID;
    /**
     * An unset StateID reads 0, the same as any int field that was never assigned.
     */
    @Expose
    private int StateID;
    /**
     * The six tax id slots are independent Strings, and nothing here requires any of them to be
     * set, so any may be null. Their numbering exists only in the field names; no code here reads
     * them in order.
     */
    private String WithinStateTaxID1;
    private String WithinStateTaxID2;
    private String WithinStateTaxID3;
    private String OutsideStateTaxID1;
    private String OutsideStateTaxID2;
    private String OutsideStateTaxID3;
    private String ModifiedFrom;
    private String CreatedBy;
    /**
     * The Date getters return the stored objects themselves, so changing a returned Date alters
     * this rule.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTaxRuleID() {
        return TaxRuleID;
    }

    public void setTaxRuleID(String taxRuleID) {
        this.TaxRuleID = taxRuleID;
    }

    public int getWebTaxRuleID() {
        return WebTaxRuleID;
    }

    public void setWebTaxRuleID(int webTaxRuleID) {
        this.WebTaxRuleID = webTaxRuleID;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        this.TaxGroupID = taxGroupID;
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        this.StateID = stateID;
    }

    public String getWithinStateTaxID1() {
        return WithinStateTaxID1;
    }

    public void setWithinStateTaxID1(String withinStateTaxID1) {
        this.WithinStateTaxID1 = withinStateTaxID1;
    }

    public String getWithinStateTaxID2() {
        return WithinStateTaxID2;
    }

    public void setWithinStateTaxID2(String withinStateTaxID2) {
        this.WithinStateTaxID2 = withinStateTaxID2;
    }

    public String getWithinStateTaxID3() {
        return WithinStateTaxID3;
    }

    public void setWithinStateTaxID3(String withinStateTaxID3) {
        this.WithinStateTaxID3 = withinStateTaxID3;
    }

    public String getOutsideStateTaxID1() {
        return OutsideStateTaxID1;
    }

    public void setOutsideStateTaxID1(String outsideStateTaxID1) {
        this.OutsideStateTaxID1 = outsideStateTaxID1;
    }

    public String getOutsideStateTaxID2() {
        return OutsideStateTaxID2;
    }

    public void setOutsideStateTaxID2(String outsideStateTaxID2) {
        this.OutsideStateTaxID2 = outsideStateTaxID2;
    }

    public String getOutsideStateTaxID3() {
        return OutsideStateTaxID3;
    }

    public void setOutsideStateTaxID3(String outsideStateTaxID3) {
        this.OutsideStateTaxID3 = outsideStateTaxID3;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        this.ModifiedFrom = modifiedFrom;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        this.OrgID = orgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.ReferenceNo = referenceNo;
    }
}
