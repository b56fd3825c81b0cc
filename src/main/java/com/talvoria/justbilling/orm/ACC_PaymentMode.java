/*
 * Describes one payment mode as a mutable Serializable bean whose accessors only read and write
 * fields, with no validation. A mode has its own code, a type code, and two independent flags,
 * ReceivableMode and PayableMode, so one mode can allow both directions, either one, or neither.
 * Both flags default to false, as does Active, so a newly built instance is inactive and allows
 * nothing until its setters are called. No field carries @Expose, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation writes none of them.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class ACC_PaymentMode implements Serializable
{
    private String PaymentModeCode;
    private String PaymentModeTypeCode;
    private String PaymentMode;
    private boolean ReceivableMode ;
    private boolean PayableMode ;
    private String Description;
    /**
     * SeqNo is an int that reads 0 when unset, so modes never given a value all share 0; nothing
     * here keeps the values unique.
     */
    private int SeqNo;
    private boolean Active ;
    private String IconName;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public String getPaymentModeCode() {
        return PaymentModeCode;
    }

    public void setPaymentModeCode(String paymentModeCode) {
        PaymentModeCode = paymentModeCode;
    }

    public String getPaymentModeTypeCode() {
        return PaymentModeTypeCode;
    }

    public void setPaymentModeTypeCode(String paymentModeTypeCode) {
        PaymentModeTypeCode = paymentModeTypeCode;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public boolean isReceivableMode() {
        return ReceivableMode;
    }

    public void setReceivableMode(boolean receivableMode) {
        ReceivableMode = receivableMode;
    }

    public boolean isPayableMode() {
        return PayableMode;
    }

    public void setPayableMode(boolean payableMode) {
        PayableMode = payableMode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getSeqNo() {
        return SeqNo;
    }

    public void setSeqNo(int seqNo) {
        SeqNo = seqNo;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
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

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
