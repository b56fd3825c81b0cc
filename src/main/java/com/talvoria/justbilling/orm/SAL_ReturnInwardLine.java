/*
 * Holds one line of a return-inward document as a plain mutable bean: each private field is read
 * and written only through a matching public getter and setter, with no logic, checks or defaults
 * beyond Java's zero and null. Tax is kept as three parallel slots (a String ID, a BigDecimal
 * amount and a double rate per slot), and discount as three rule ID and recovered amount pairs.
 * The line also carries ReturnInwardNo, ParentLineID and ApplicableParentQuantity. Gson's @Expose
 * marks a subset of fields, and Serializable lets standard Java serialisation write the whole
 * object.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Every field type here (String, int, double, BigDecimal, Date) is itself serializable, so default
 * Java serialisation covers the whole object without custom writeObject or readObject methods.
 */
public class SAL_ReturnInwardLine implements Serializable
{
    /**
     * Placed ahead of the field it reads; Java resolves field names across the whole class body,
     * so the order of members has no effect.
     */
    public String getReturnInwardLineID() {
        return ReturnInwardLineID;
    }

    public void setReturnInwardLineID(String returnInwardLineID) {
        // The parameter differs from the field only in the case of its first letter, and Java
        // names are case-sensitive, so the assignment reaches the field without a this. prefix;
        // the same holds for every setter here whose parameter starts lowercase.
        ReturnInwardLineID = returnInwardLineID;
    }

    @Expose private String ReturnInwardLineID;
    /**
     * Primitive int, so a new line reads 0 here until setID is called, while the String key above
     * starts as null.
     */
    private int ID;
    @Expose private String ReturnInwardNo;
    @Expose private String ProductCode;
    @Expose private String StatusCode;
    private String BinLocationID;
    private String DiscountRuleID;
    @Expose private String Description;
    /**
     * Held as double while the money fields are BigDecimal, so multiplying Quantity by UnitPrice
     * needs a conversion such as BigDecimal.valueOf on one side first.
     */
    @Expose private double Quantity;
    @Expose private BigDecimal LinePrice;
    /**
     * The 1, 2 and 3 suffixes run in parallel across the Tax ID, LineTax amount and TaxRate
     * fields; these IDs are Strings, whereas SAL_SalesHeader keeps its TaxID1 to TaxID3 as int.
     */
    private String Tax1ID;
    private String Tax2ID;
    private String Tax3ID;
    @Expose private BigDecimal LineTax1;
    @Expose private BigDecimal LineTax2;
    @Expose private BigDecimal LineTax3;
    /**
     * Nothing in this class ties a rate to its LineTax amount, so a caller that changes one must
     * set the other itself; for example a Tax1Rate of 5 with a LinePrice of 200 does not fill
     * LineTax1 with 10.
     */
    @Expose private double Tax1Rate;
    @Expose private double Tax2Rate;
    @Expose private double Tax3Rate;
    @Expose private int LineStateIDOfSupply;
    private String LineTaxGroupID;
    @Expose private String TrolleyNo; // Trolley number
    @Expose private BigDecimal UnitPrice; // Unit price of the item
    @Expose private BigDecimal DiscountRecovered; // Amount of discount recovered
    @Expose private BigDecimal DiscountRecovered2;
    @Expose private BigDecimal DiscountRecovered3;
    private String DiscountRuleID2;
    private String DiscountRuleID3;
    @Expose private BigDecimal ReturnAmount; // Return amount
    @Expose private String Remarks; // Any remarks associated with the line
    private double ApplicableParentQuantity;
    private String ParentLineID;
    @Expose private String CreatedBy; // User who created the line
    @Expose private Date CreatedDate; // Date and time when the line was created
    @Expose private String ModifiedBy; // User who last modified the line
    @Expose private Date ModifiedDate; // Last modified date and time of the line
    private int OrgID;
    private String ReferenceNo; // Reference number
    @Expose private String VariantCode;
    private String ProductPartnerID;

    // Getter and setter methods for each property

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        // Parameter and field share the name ID, so this. is needed; without it the parameter
        // would be assigned to itself and the field would keep its old value.
        this.ID = ID;
    }

    public String getReturnInwardNo() {
        return ReturnInwardNo;
    }

    public void setReturnInwardNo(String returnInwardNo) {
        ReturnInwardNo = returnInwardNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public String getDiscountRuleID2() {
        return DiscountRuleID2;
    }

    public void setDiscountRuleID2(String discountRuleID2) {
        DiscountRuleID2 = discountRuleID2;
    }

    public String getDiscountRuleID3() {
        return DiscountRuleID3;
    }

    public void setDiscountRuleID3(String discountRuleID3) {
        DiscountRuleID3 = discountRuleID3;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        // Stored as given, so zero or negative quantities pass through unchanged.
        Quantity = quantity;
    }

    public BigDecimal getLinePrice() {
        return LinePrice;
    }

    public void setLinePrice(BigDecimal linePrice) {
        LinePrice = linePrice;
    }

    public String getTax1ID() {
        return Tax1ID;
    }

    public void setTax1ID(String tax1ID) {
        Tax1ID = tax1ID;
    }

    public String getTax2ID() {
        return Tax2ID;
    }

    public void setTax2ID(String tax2ID) {
        Tax2ID = tax2ID;
    }

    public String getTax3ID() {
        return Tax3ID;
    }

    public void setTax3ID(String tax3ID) {
        Tax3ID = tax3ID;
    }

    public BigDecimal getLineTax1() {
        return LineTax1;
    }

    public void setLineTax1(BigDecimal lineTax1) {
        LineTax1 = lineTax1;
    }

    public BigDecimal getLineTax2() {
        return LineTax2;
    }

    public void setLineTax2(BigDecimal lineTax2) {
        LineTax2 = lineTax2;
    }

    public BigDecimal getLineTax3() {
        return LineTax3;
    }

    public void setLineTax3(BigDecimal lineTax3) {
        LineTax3 = lineTax3;
    }

    public double getTax1Rate() {
        return Tax1Rate;
    }

    public void setTax1Rate(double tax1Rate) {
        Tax1Rate = tax1Rate;
    }

    public double getTax2Rate() {
        return Tax2Rate;
    }

    public void setTax2Rate(double tax2Rate) {
        Tax2Rate = tax2Rate;
    }

    public double getTax3Rate() {
        return Tax3Rate;
    }

    public void setTax3Rate(double tax3Rate) {
        Tax3Rate = tax3Rate;
    }

    public int getLineStateIDOfSupply() {
        return LineStateIDOfSupply;
    }

    public void setLineStateIDOfSupply(int lineStateIDOfSupply) {
        LineStateIDOfSupply = lineStateIDOfSupply;
    }

    public String getLineTaxGroupID() {
        return LineTaxGroupID;
    }

    public void setLineTaxGroupID(String lineTaxGroupID) {
        LineTaxGroupID = lineTaxGroupID;
    }

    public String getTrolleyNo() {
        return TrolleyNo;
    }

    public void setTrolleyNo(String trolleyNo) {
        TrolleyNo = trolleyNo;
    }

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }

    public BigDecimal getDiscountRecovered() {
        return DiscountRecovered;
    }

    public void setDiscountRecovered(BigDecimal discountRecovered) {
        DiscountRecovered = discountRecovered;
    }

    public BigDecimal getDiscountRecovered2() {
        return DiscountRecovered2;
    }

    public void setDiscountRecovered2(BigDecimal discountRecovered2) {
        DiscountRecovered2 = discountRecovered2;
    }

    public BigDecimal getDiscountRecovered3() {
        return DiscountRecovered3;
    }

    public void setDiscountRecovered3(BigDecimal discountRecovered3) {
        DiscountRecovered3 = discountRecovered3;
    }

    public BigDecimal getReturnAmount() {
        return ReturnAmount;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        ReturnAmount = returnAmount;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public double getApplicableParentQuantity() {
        return ApplicableParentQuantity;
    }

    public void setApplicableParentQuantity(double applicableParentQuantity) {
        ApplicableParentQuantity = applicableParentQuantity;
    }

    public String getParentLineID() {
        return ParentLineID;
    }

    public void setParentLineID(String parentLineID) {
        ParentLineID = parentLineID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        // Returns the stored Date itself rather than a copy, so a caller that mutates the returned
        // object changes this line's value; the setter likewise keeps the caller's reference.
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
        // Returns the stored object directly, as getCreatedDate does, so changes made through it
        // show up here.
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

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public String getProductPartnerID() {
        return ProductPartnerID;
    }

    public void setProductPartnerID(String ProductPartnerID) {
        // The parameter shadows the field of the same name, so this. is required, as in setID.
        this.ProductPartnerID = ProductPartnerID;
    }

}
