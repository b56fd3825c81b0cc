/*
 * Holds the settings of one sales order type: its code, name, charge codes and tax group, printing
 * and delivery flags, copy counts, three discount references, a rounding method ID, a
 * free-delivery threshold and audit stamps. Most settings come in pairs: a value field and a field
 * of the same name ending in Default, such as PrintKOT and PrintKOTDefault. Each half has its own
 * getter and setter, and nothing here keeps the two in step. No field carries @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation writes an instance as {}, while a plain Gson
 * writes every field.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * All fields are primitives, String, BigDecimal or Date, so the object can be Java-serialized
 * whole. equals and hashCode come from Object, so comparing two types by value means comparing
 * their getSOTypeCode() results.
 */
public class SAL_SalesOrderType implements Serializable {

    private String SOTypeCode;

    private String SalesOrderType;

    private String Description;

    /**
     * Default is a legal field name because Java keywords are case-sensitive and only lower-case
     * default is reserved. That same rule is why setDefault names its parameter aDefault.
     */
    private boolean Default;

    /**
     * DeliveryChargeCode and PackagingChargeCode are plain text. No method here resolves them or
     * relates them to DeliveryChargesFixed or PackagingChargesFixed.
     */
    private String DeliveryChargeCode;

    private String PackagingChargeCode;

    private boolean PrintAutomatically;

    private boolean PackagingChargesFixed;

    private boolean DeliveryChargesFixed;

    /**
     * DefaultDefault follows the same pairing pattern with Default, and both start as false on a
     * new instance.
     */
    private boolean DefaultDefault;

    private boolean PrintAutomaticallyDefault;

    private boolean PackagingChargesFixedDefault;

    private boolean DeliveryChargesFixedDefault;

    private boolean PrintKOT;

    private boolean PrintKOTDefault;

    /**
     * The copy counts are int and start at 0, and their setters accept any int, negatives
     * included. A type never configured therefore reports 0 from getNoOfInvoicePrint.
     */
    private int NoOfInvoicePrint;

    private int NoOfInvoicePrintDefault;

    private String TaxGroupID;

    /**
     * Discount1, Discount2 and Discount3 are Strings rather than amounts and stay null until set.
     */
    private String Discount1;

    private boolean Active;

    private String Discount2;

    private String Discount3;

    private int NoOfKOTPrint;

    private int NoOfKOTPrintDefault;

    private boolean InvoicePrintOnSave;

    private boolean InvoicePrintOnSaveDefault;

    private boolean ActiveDefault;

    private boolean DeliveryTimeMandatory;

    private boolean DeliveryTimeMandatoryDefault;

    /**
     * RoundingMethodID is a bare int that starts at 0; this class does not map it to any rounding
     * rule.
     */
    private int RoundingMethodID;

    /**
     * FreeDeliveryMinAmount is null until set, so amount.compareTo(getFreeDeliveryMinAmount()) on
     * a fresh instance throws NullPointerException.
     */
    private BigDecimal FreeDeliveryMinAmount;

    private String CreatedBy;

    /**
     * The Date getters return the stored object itself, so a caller that changes it changes this
     * record as well.
     */
    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private int OrgID;

    private String ReferenceNo;

    public String getDeliveryChargeCode() {
        return DeliveryChargeCode;
    }

    public void setDeliveryChargeCode(String deliveryChargeCode) {
        DeliveryChargeCode = deliveryChargeCode;
    }

    public String getPackagingChargeCode() {
        return PackagingChargeCode;
    }

    public void setPackagingChargeCode(String packagingChargeCode) {
        PackagingChargeCode = packagingChargeCode;
    }

    public String getSOTypeCode() {
        return SOTypeCode;
    }

    /**
     * The parameter shadows the field, so this. is required. Without it the value would go back
     * into the parameter and the field would stay null.
     */
    public void setSOTypeCode(String SOTypeCode) {
        this.SOTypeCode = SOTypeCode;
    }

    public String getSalesOrderType() {
        return SalesOrderType;
    }

    public void setSalesOrderType(String salesOrderType) {
        SalesOrderType = salesOrderType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Because the getter uses the isX form, bean introspection sees a boolean property named
     * default backed by the field Default.
     */
    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean aDefault) {
        Default = aDefault;
    }

    public boolean isPrintAutomatically() {
        return PrintAutomatically;
    }

    public void setPrintAutomatically(boolean printAutomatically) {
        PrintAutomatically = printAutomatically;
    }

    public boolean isPackagingChargesFixed() {
        return PackagingChargesFixed;
    }

    public void setPackagingChargesFixed(boolean packagingChargesFixed) {
        PackagingChargesFixed = packagingChargesFixed;
    }

    public boolean isDeliveryChargesFixed() {
        return DeliveryChargesFixed;
    }

    public void setDeliveryChargesFixed(boolean deliveryChargesFixed) {
        DeliveryChargesFixed = deliveryChargesFixed;
    }

    public boolean isDefaultDefault() {
        return DefaultDefault;
    }

    public void setDefaultDefault(boolean defaultDefault) {
        DefaultDefault = defaultDefault;
    }

    public boolean isPrintAutomaticallyDefault() {
        return PrintAutomaticallyDefault;
    }

    public void setPrintAutomaticallyDefault(boolean printAutomaticallyDefault) {
        PrintAutomaticallyDefault = printAutomaticallyDefault;
    }

    public boolean isPackagingChargesFixedDefault() {
        return PackagingChargesFixedDefault;
    }

    public void setPackagingChargesFixedDefault(boolean packagingChargesFixedDefault) {
        PackagingChargesFixedDefault = packagingChargesFixedDefault;
    }

    public boolean isDeliveryChargesFixedDefault() {
        return DeliveryChargesFixedDefault;
    }

    public void setDeliveryChargesFixedDefault(boolean deliveryChargesFixedDefault) {
        DeliveryChargesFixedDefault = deliveryChargesFixedDefault;
    }

    public boolean isPrintKOT() {
        return PrintKOT;
    }

    public void setPrintKOT(boolean printKOT) {
        PrintKOT = printKOT;
    }

    public boolean isPrintKOTDefault() {
        return PrintKOTDefault;
    }

    public void setPrintKOTDefault(boolean printKOTDefault) {
        PrintKOTDefault = printKOTDefault;
    }

    public int getNoOfInvoicePrint() {
        return NoOfInvoicePrint;
    }

    /**
     * Overwrites the count with no bounds check, so 0 or a negative value is stored and returned
     * unchanged.
     */
    public void setNoOfInvoicePrint(int noOfInvoicePrint) {
        NoOfInvoicePrint = noOfInvoicePrint;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
    }

    public int getNoOfInvoicePrintDefault() {
        return NoOfInvoicePrintDefault;
    }

    public void setNoOfInvoicePrintDefault(int noOfInvoicePrintDefault) {
        NoOfInvoicePrintDefault = noOfInvoicePrintDefault;
    }

    public String getDiscount1() {
        return Discount1;
    }

    public void setDiscount1(String discount1) {
        Discount1 = discount1;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public String getDiscount2() {
        return Discount2;
    }

    public void setDiscount2(String discount2) {
        Discount2 = discount2;
    }

    public String getDiscount3() {
        return Discount3;
    }

    public void setDiscount3(String discount3) {
        Discount3 = discount3;
    }

    public int getNoOfKOTPrint() {
        return NoOfKOTPrint;
    }

    public void setNoOfKOTPrint(int noOfKOTPrint) {
        NoOfKOTPrint = noOfKOTPrint;
    }

    public int getNoOfKOTPrintDefault() {
        return NoOfKOTPrintDefault;
    }

    public void setNoOfKOTPrintDefault(int noOfKOTPrintDefault) {
        NoOfKOTPrintDefault = noOfKOTPrintDefault;
    }

    public boolean isInvoicePrintOnSave() {
        return InvoicePrintOnSave;
    }

    public void setInvoicePrintOnSave(boolean invoicePrintOnSave) {
        InvoicePrintOnSave = invoicePrintOnSave;
    }

    public boolean isInvoicePrintOnSaveDefault() {
        return InvoicePrintOnSaveDefault;
    }

    public void setInvoicePrintOnSaveDefault(boolean invoicePrintOnSaveDefault) {
        InvoicePrintOnSaveDefault = invoicePrintOnSaveDefault;
    }

    public boolean isActiveDefault() {
        return ActiveDefault;
    }

    public void setActiveDefault(boolean activeDefault) {
        ActiveDefault = activeDefault;
    }

    public boolean isDeliveryTimeMandatory() {
        return DeliveryTimeMandatory;
    }

    public void setDeliveryTimeMandatory(boolean deliveryTimeMandatory) {
        DeliveryTimeMandatory = deliveryTimeMandatory;
    }

    public boolean isDeliveryTimeMandatoryDefault() {
        return DeliveryTimeMandatoryDefault;
    }

    public void setDeliveryTimeMandatoryDefault(boolean deliveryTimeMandatoryDefault) {
        DeliveryTimeMandatoryDefault = deliveryTimeMandatoryDefault;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
    }

    public BigDecimal getFreeDeliveryMinAmount() {
        return FreeDeliveryMinAmount;
    }

    public void setFreeDeliveryMinAmount(BigDecimal freeDeliveryMinAmount) {
        FreeDeliveryMinAmount = freeDeliveryMinAmount;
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
}
