/*
 * Holds one sales-invoice line as a plain mutable bean with private fields and a getter and setter
 * for each, with no checks, conversions or derived values. Money amounts are BigDecimal and start
 * as null, while quantities and rates are double and start at 0.0, so code that reads a fresh
 * object must handle null amounts. The @Expose marks decide which fields a Gson instance built to
 * require @Expose will read or write. With such an instance, unmarked fields such as ID, OrgID,
 * the tax and discount rule IDs and ParentLineID never appear in the JSON, and they keep their
 * Java defaults after parsing. Java serialization through Serializable ignores @Expose and writes
 * every field, since none is transient.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No constructor is declared, so Gson creates instances through the implicit no-argument
 * constructor, which leaves every field at its default until a setter or parsed key fills it.
 */
public class SAL_SalesInvoiceLine implements Serializable{
    private int ID;
    /**
     * With Gson's default naming, the JSON key is the field name exactly as written, capital first
     * letter included, so renaming a field changes the key other systems must send.
     */
    @Expose
    private String SalesInvoiceLineID;
    @Expose
    private String SalesInvoiceNo;
    @Expose
     private String ProductCode;
    /**
     * As a primitive, Quantity is always written, even when never set. A fresh line serialized by
     * an expose-only Gson yields Quantity 0.0 and the three tax rates as 0.0, but omits the null
     * Strings, BigDecimals and Dates, because Gson skips nulls unless serializeNulls is enabled.
     */
    @Expose
    private double Quantity;
    /**
     * OldQuantity is not exposed, so it survives a Java serialization round trip but is lost in a
     * Gson one.
     */
    private double OldQuantity;
    @Expose
    private  String Description;
    @Expose
    private String UnitCode;
    @Expose
    private String StatusCode;
    private int PriceListID;
    /**
     * The BigDecimal amounts are written as JSON numbers in their exact decimal form, unlike the
     * double fields, which carry binary rounding.
     */
    @Expose
    private BigDecimal UnitPrice;
    @Expose
    private BigDecimal LinePrice;
    /**
     * The tax IDs are unexposed while the matching LineTax amounts and rates are exposed, so the
     * JSON carries tax values without saying which tax they came from.
     */
    private  String Tax1ID;
    private  String Tax2ID;
    private  String Tax3ID;
    @Expose
    private BigDecimal LineTax1;
    @Expose
    private BigDecimal LineTax2;
    @Expose
    private BigDecimal LineTax3;
    @Expose
    private  double Tax1Rate;
    @Expose
    private    double Tax2Rate;
    @Expose
    private  double Tax3Rate;
    /**
     * An unset value serializes as 0, which JSON readers cannot tell apart from an explicit 0.
     */
    @Expose
    private  int LineStateIDOfSupply;
    /**
     * These four IDs are unexposed, like the tax IDs, so only the resulting discount amounts reach
     * the JSON.
     */
    private  String LineTaxGroupID;
    private  String DiscountRuleID;
    private  String DiscountRuleID2;
    private  String DiscountRuleID3;
    /**
     * Nothing in the class links the three discounts, the taxes, LinePrice and ExtendedPrice, so
     * setting one leaves the others unchanged and the caller must keep them consistent.
     */
    @Expose
    private BigDecimal LineDiscount;
    @Expose
    private BigDecimal LineDiscount2;
    @Expose
    private  BigDecimal LineDiscount3;
    @Expose
    private BigDecimal ExtendedPrice;
    /**
     * TaxInclusive is unexposed, so it reads as false after an expose-only parse, whatever the
     * sender's line used.
     */
    private boolean TaxInclusive;
    /**
     * DiscountRate is an exposed double, while CashDiscount is an unexposed BigDecimal that stays
     * null after an expose-only parse.
     */
    @Expose
    private double DiscountRate;
    private BigDecimal CashDiscount;
    private  String BinLocationID;
    @Expose
    private String Instructions;
    /**
     * Serial numbers are kept in one String with no parsing here, so any splitting is up to the
     * caller.
     */
    private String ItemsSerialNos;
    /**
     * ApplicableParentQuantity, ParentLineID and FixedPrice are all unexposed, so a parent-child
     * link between lines is not sent in expose-only JSON.
     */
    private double ApplicableParentQuantity;
    private String ParentLineID;
    private boolean FixedPrice;
    @Expose
    private String  CreatedBy;
    /**
     * Gson writes these Dates in its default date format unless the builder sets one, so both ends
     * must agree on that format.
     */
    @Expose
    private Date CreatedDate;
    @Expose
    private  String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    /**
     * OrgID and ReferenceNo are unexposed and default to 0 and null after an expose-only parse.
     */
    private  int OrgID;
    private   String ReferenceNo;
    @Expose
    private String TrolleyNo;
    /**
     * Remarks is unexposed while Instructions is exposed, so only Instructions travels in
     * expose-only JSON.
     */
    private String  Remarks;
    @Expose
    private String VariantCode;
    /**
     * ProductPartnerID is unexposed as well.
     */
    private String  ProductPartnerID  ;




    public String getRemarks(){
        return  this.Remarks;
    }

    public void setRemarks(String remarks ){
        this.Remarks=remarks;
    }



    public String getSalesInvoiceLineID() {
        return SalesInvoiceLineID;
    }

    public void setSalesInvoiceLineID(String salesInvoiceLineID) {
        SalesInvoiceLineID = salesInvoiceLineID;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the line would
     * assign the parameter to itself and leave the field at 0.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    public String getProductCode()
    {
        return this.ProductCode;
    }
    public void setProductCode(String productCode)
    {
        this.ProductCode=productCode;
    }

    public String getDescription()
    {
        return this.Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public double getQuantity(){
        return Quantity;
    }
    public void setQuantity(double quantity ){
        this.Quantity=quantity;
    }

    public double getOldQuantity() {
        return OldQuantity;
    }

    public void setOldQuantity(double oldQuantity) {
        OldQuantity = oldQuantity;
    }

    public String getUnitCode(){
        return  UnitCode;
    }
    public void setUnitCode(String unitCode){
        this.UnitCode=unitCode;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public BigDecimal getUnitPrice(){
        return this.UnitPrice;
    }
    /**
     * The BigDecimal is stored by reference, which is harmless because BigDecimal is immutable.
     */
    public void setUnitPrice(BigDecimal unitPrice ){
        this.UnitPrice=unitPrice;
    }

    public BigDecimal getLinePrice(){
        return this.LinePrice;
    }
    public void setLinePrice(BigDecimal linePrice){
        this.LinePrice=linePrice;
    }

    public String getTax1ID(){
        return  this.Tax1ID;
    }

    public void setTax1ID(String tax1ID) {
        Tax1ID = tax1ID;
    }



    public String getTax2ID(){
        return this.Tax2ID;
    }
    public void setTax2ID(String tax2ID){
        this.Tax2ID=tax2ID;
    }

    public String getTax3ID(){
        return this.Tax3ID;
    }
    public void setTax3ID(String tax3ID){
        this.Tax3ID=tax3ID;
    }

    public BigDecimal getLineTax1(){
        return  this.LineTax1;
    }
    public void setLineTax1(BigDecimal lineTax1){
        this.LineTax1=lineTax1;
    }

    public BigDecimal getLineTax2() {
        return  this.LineTax2;
    }

    public void setLineTax2(BigDecimal lineTax2) {
        this.LineTax2 = lineTax2;
    }

    public BigDecimal getLineTax3() {
        return LineTax3;
    }

    public void setLineTax3(BigDecimal lineTax3) {
        this.LineTax3 = lineTax3;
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

    public BigDecimal getLineDiscount() {
        return LineDiscount;
    }

    public void setLineDiscount(BigDecimal lineDiscount) {
        LineDiscount = lineDiscount;
    }

    public BigDecimal getLineDiscount2() {
        return LineDiscount2;
    }

    public void setLineDiscount2(BigDecimal lineDiscount2) {
        LineDiscount2 = lineDiscount2;
    }

    public BigDecimal getLineDiscount3() {
        return  this.LineDiscount3;
    }
    public void setLineDiscount3(BigDecimal lineDiscount3) {
        LineDiscount3 = lineDiscount3;
    }

    public BigDecimal getExtendedPrice() {
        return ExtendedPrice;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        ExtendedPrice = extendedPrice;
    }

    /**
     * The is prefix makes bean introspection see a boolean property named taxInclusive; Gson
     * ignores accessors and uses the field itself.
     */
    public boolean isTaxInclusive(){
        return this.TaxInclusive;
    }


    public void setTaxInclusive(boolean taxInclusive)
    {
        this.TaxInclusive=taxInclusive;
    }

    public double getDiscountRate() {
        return  DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public BigDecimal getCashDiscount() {
        return CashDiscount;
    }

    public void setCashDiscount(BigDecimal cashDiscount) {
        CashDiscount = cashDiscount;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public String getInstructions(){
        return this.Instructions;
    }

    public void setInstructions(String instructions){
        this.Instructions=instructions;
    }

    public String getItemsSerialNos(){
        return this.ItemsSerialNos;
    }

    public void setItemsSerialNos(String itemsSerialNos ){
        this.ItemsSerialNos=itemsSerialNos;
    }

    public double getApplicableParentQuantity() {
        return ApplicableParentQuantity;
    }

    public void setApplicableParentQuantity(double applicableParentQuantity) {
        ApplicableParentQuantity = applicableParentQuantity;
    }

    public String getParentLineID()
    {
        return  this.ParentLineID;
    }

    public void setParentLineID(String parentLineID) {
        ParentLineID = parentLineID;
    }

    public boolean isFixedPrice() {
        return FixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        FixedPrice = fixedPrice;
    }


    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * This returns the stored Date itself, so a caller that mutates it changes this line's value.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * The caller's Date is stored without a copy, so later changes to that object show up here.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return   this.ModifiedBy;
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

    public String getReferenceNo(){
        return this.ReferenceNo;
    }
    public void setReferenceNo(String referenceNo){
        this.ReferenceNo=referenceNo;
    }
    public String getTrolleyNo() {
        return TrolleyNo;
    }

    public void setTrolleyNo(String trolleyNo) {
        TrolleyNo = trolleyNo;
    }

    public String getVariantCode(){
        return VariantCode;
    }
    public void setVariantCode(String variantCode){
        VariantCode=variantCode;
    }

    public String getProductPartnerID() {
            return ProductPartnerID;
         }

        /**
         * The parameter is named partnerID but is assigned to ProductPartnerID.
         */
        public void setProductPartnerID(String partnerID) {
            ProductPartnerID = partnerID;
         }
    }
