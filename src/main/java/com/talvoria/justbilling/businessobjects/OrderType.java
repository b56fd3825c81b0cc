/*
 * Holds the configuration of one order type as a mutable, Serializable bean with no logic of its
 * own: identifying codes and text, print and charge flags, print counts, three numbered discount
 * and tax slots, a free-delivery threshold, rounding settings and audit fields. A second set of
 * fields ending in Default mirrors several of the settings. Each pair is stored independently, so
 * writing one member never changes the other. The empty constructor leaves every field at its Java
 * default until the setters run, and no setter validates, normalises or cross-checks its input.
 */
package com.talvoria.justbilling.businessobjects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field changes it and makes previously serialized instances fail to
 * deserialize.
 */
public class OrderType implements Serializable{

    /**
     * The identifying strings start null and accept any value, including null or empty, since no
     * setter checks them.
     */
    private String SOTypeCode;
    private String SalesOrderType;
    private String Description;
    /**
     * Each boolean flag reads false until its setter is called, because the constructor assigns
     * nothing.
     */
    private boolean Active;
    private boolean PrintAutomatically;
    private boolean PackagingChargesFixed;
    private boolean DeliveryChargesFixed;
    private boolean InvoicePrintOnSave;
    private boolean DeliveryTimeMandatory;
    private boolean PrintKOT;

    /**
     * Default is an ordinary per-instance flag; nothing in this class stops several instances from
     * having it set at once.
     */
    private boolean Default;


    /**
     * Print counts are plain ints starting at 0; the setters accept any int, negative ones
     * included.
     */
    private int NoOfKOTPrint;
    private int NoOfInvoicePrint;
    /**
     * Discount rates are double while FreeDeliveryMinAmount is BigDecimal, so combining them needs
     * a conversion such as BigDecimal.valueOf(DiscountRate1); a rate like 0.1 is held only as the
     * nearest binary fraction.
     */
    private double DiscountRate1;
    private double DiscountRate2;
    private double DiscountRate3;
    /**
     * Null until set, so a caller comparing an order total against it has to handle the missing
     * threshold.
     */
    private BigDecimal FreeDeliveryMinAmount;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * Both Date fields are stored and returned by reference, so changing a Date after passing it
     * in also changes this object's value.
     */
    private Date CreatedDate;
    private Date ModifiedDate;
    private String TaxGroupID;
    private String DeliveryChargeCode;
    private String PackagingChargeCode;
    /**
     * The Discount, DiscountName and DiscountRate fields form three numbered slots, as do TaxName1
     * to TaxName3; they are linked only by their suffix, and no code here keeps a slot's code,
     * name and rate consistent.
     */
    private String Discount1;
    private String Discount2;
    private String Discount3;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    private String DiscountName1;
    private String DiscountName2;
    private String DiscountName3;
    /**
     * OrgID, RoundingMethodID and RoundingPlace start at 0; this class attaches no meaning to any
     * particular value.
     */
    private int OrgID;
    private int RoundingMethodID;
    private int RoundingPlace;

    /**
     * Each field ending in Default pairs with the setting of the same stem above, for example
     * NoOfInvoicePrintDefault with NoOfInvoicePrint; setting either leaves the other untouched,
     * and nothing here copies one into the other.
     */
    private int NoOfInvoicePrintDefault;
    private boolean DefaultDefault;
    private boolean PrintAutomaticallyDefault;
    private boolean PackagingChargesFixedDefault;
    private boolean DeliveryChargesFixedDefault;
    private boolean InvoicePrintOnSaveDefault;
    private boolean DeliveryTimeMandatoryDefault;
    private boolean PrintKOTDefault;

    private int NoOfKOTPrintDefault;

    private boolean ActiveDefault;

    /**
     * Leaves all fields at false, 0, 0.0 or null, so a caller must set what it needs before use;
     * the public no-argument form also allows reflective creation by mappers.
     */
    public OrderType()
    {

    }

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

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
    }

    public String getSOTypeCode() {
        return SOTypeCode;
    }

    /**
     * The parameter shares the field's name and shadows it, so this. is required; without it the
     * assignment would write the parameter to itself.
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

    public String getTaxName1() {
        return TaxName1;
    }

    public void setTaxName1(String taxName1) {
        TaxName1 = taxName1;
    }

    public String getTaxName2() {
        return TaxName2;
    }

    public void setTaxName2(String taxName2) {
        TaxName2 = taxName2;
    }

    public String getTaxName3() {
        return TaxName3;
    }

    public void setTaxName3(String taxName3) {
        TaxName3 = taxName3;
    }

    public String getDiscountName1() {
        return DiscountName1;
    }

    public void setDiscountName1(String discountName1) {
        DiscountName1 = discountName1;
    }

    public String getDiscountName2() {
        return DiscountName2;
    }

    public void setDiscountName2(String discountName2) {
        DiscountName2 = discountName2;
    }

    public String getDiscountName3() {
        return DiscountName3;
    }

    public void setDiscountName3(String discountName3) {
        DiscountName3 = discountName3;
    }

    public boolean isDefault() {
        return Default;
    }

    /**
     * The parameter cannot be named default because that is a Java keyword.
     */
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

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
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

    /**
     * No bound is applied, so setNoOfInvoicePrint(-1) stores -1 unchanged.
     */
    public int getNoOfInvoicePrint() {
        return NoOfInvoicePrint;
    }

    public void setNoOfInvoicePrint(int noOfInvoicePrint) {
        NoOfInvoicePrint = noOfInvoicePrint;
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

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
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

    /**
     * BigDecimal is immutable, so the returned reference cannot be used to alter the stored
     * amount, unlike the Date getters above.
     */
    public BigDecimal getFreeDeliveryMinAmount() {
        return FreeDeliveryMinAmount;
    }

    public void setFreeDeliveryMinAmount(BigDecimal freeDeliveryMinAmount) {
        FreeDeliveryMinAmount = freeDeliveryMinAmount;
    }

    public double getDiscountRate3() {
        return DiscountRate3;
    }

    public void setDiscountRate3(double discountRate3) {
        DiscountRate3 = discountRate3;
    }

    public double getDiscountRate2() {
        return DiscountRate2;
    }

    public void setDiscountRate2(double discountRate2) {
        DiscountRate2 = discountRate2;
    }

    public double getDiscountRate1() {
        return DiscountRate1;
    }

    public void setDiscountRate1(double discountRate1) {
        DiscountRate1 = discountRate1;
    }

    /**
     * RoundingPlace and RoundingMethodID are stored as given; the rounding itself is not performed
     * by this class.
     */
    public int getRoundingPlace() {
        return RoundingPlace;
    }

    public void setRoundingPlace(int roundingPlace) {
        RoundingPlace = roundingPlace;
    }

}
