/*
 * Holds the header of a sales document as a plain mutable bean: customer, delivery, table, date,
 * status and money fields, each read and written through a getter and setter with no computation.
 * Totals such as SubTotal, TotalTax, TotalDiscount, TotalTaxable and NetReceivable are stored
 * independently, so nothing here keeps them consistent with each other or with Tax1 to Tax3;
 * callers set each one. Tax is kept in three parallel slots (an int ID, a double rate, a
 * BigDecimal amount and a name per slot), and the document's kind is an Enumerators.DocumentType
 * value. Unlike SAL_ReturnInwardLine it does not implement Serializable and carries no Gson
 * annotations.
 */
package com.talvoria.justbilling.orm;

import com.talvoria.justbilling.enumerators.Enumerators;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Only the no-argument constructor exists and it sets nothing, so a new header holds 0 in every
 * int and double field and null in every object field, including all BigDecimal totals, both
 * Boolean flags and DocumentType.
 */
public class SAL_SalesHeader {
    // Default constructor
    public SAL_SalesHeader() {
    }
    /**
     * ID is a primitive int key, while HeaderNo is a separate String; the two are set
     * independently and nothing here derives one from the other.
     */
    private int ID;
    private String HeaderNo;
    private String CustomerID;
    private Date InvoiceDate;
    private String StatusCode;
    private String Particulars;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String TableID;
    private String TableNo;
    private Date HeaderDate;
    /**
     * Primitive int, so it reads 0 until set, with no way to tell unset from a real 0.
     */
    private int HeaderWebNo;
    private BigDecimal SubTotal;
    private BigDecimal NetReceivable;

    private BigDecimal TotalPaid;
    private BigDecimal TotalDiscount;
    private BigDecimal TotalTax;
    private int OrgID;
    private String Status;


    private int NoOfGuests;
    private int PriceListID;


    private BigDecimal Tax1;
    private BigDecimal Tax2;
    private BigDecimal Tax3;
    private double TaxRate1;
    private double TaxRate2;
    private double TaxRate3;
    private int TaxID1;
    private int TaxID2;
    private int TaxID3;
    /**
     * Rounding and Tips are double while the other money fields are BigDecimal, so adding them to
     * a total needs a conversion such as BigDecimal.valueOf first.
     */
    private double Rounding;
    private double Tips;
    private BigDecimal TotalExtended;
    private BigDecimal PackagingCharges;
    private BigDecimal DeliveryCharges;
    private BigDecimal ItemTax;
    private BigDecimal ItemDiscount;
    private BigDecimal DiscountOnTotal;
    /**
     * Held as int here, whereas SAL_ReturnInwardLine keeps its DiscountRuleID as a String, so
     * copying a rule between header and line needs a conversion.
     */
    private int DiscountRuleID;
    /**
     * Boxed Boolean fields, while their getters and setters use primitive boolean, so every read
     * and write goes through Java auto-boxing.
     */
    private Boolean PackagingChargesFixed;
    private Boolean DeliveryChargesFixed;
    private BigDecimal RedeemPointsValue;
    private BigDecimal Adjustment;
    private String AgentName;
    private String BusinessType;
    private BigDecimal CurrentDue;
    private String PartnerID;

    private String CustomerName;
    private String PhoneNumber;
    private String CustomerEmail;
    private String SalesOrderType;
    private BigDecimal TotalTaxable;
    private Date DeliveryTime;
    private String DeliveryAddress;
    private String DeliveryArea;
    private String DeliveryZipCode;
    private String SOTypeCode;
    /**
     * Four String fields declared in one statement; TaxName1 to TaxName3 line up by suffix with
     * the TaxID, TaxRate and Tax slots, and DiscountName sits beside DiscountRuleID.
     */
    private String TaxName1,TaxName2,TaxName3,DiscountName;
    /**
     * Naming the enum through Enumerators keeps the type apart from this field, which shares its
     * simple name DocumentType.
     */
    private Enumerators.DocumentType DocumentType;


    // getters and setters

    public Enumerators.DocumentType getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(Enumerators.DocumentType documentType) {
        DocumentType = documentType;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public String getSalesOrderType() {
        return SalesOrderType;
    }

    public void setSalesOrderType(String salesOrderType) {
        SalesOrderType = salesOrderType;
    }

    /**
     * Java unboxes the Boolean field to return a primitive, so the field must have been set before
     * this is read; a new header holds null there.
     */
    public boolean getDeliveryChargesFixed() {
        return DeliveryChargesFixed;
    }

    /**
     * Takes a primitive, which Java boxes into the field, so after any call to this setter the
     * field holds true or false and never null.
     */
    public void setDeliveryChargesFixed(boolean deliveryChargesFixed2) {
        DeliveryChargesFixed = deliveryChargesFixed2;
    }

    /**
     * Same unboxing as getDeliveryChargesFixed, so setPackagingChargesFixed must run before this
     * is read.
     */
    public boolean getPackagingChargesFixed() {
        return PackagingChargesFixed;
    }

    public void setPackagingChargesFixed(boolean packagingChargesFixed2) {
        PackagingChargesFixed = packagingChargesFixed2;
    }


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public BigDecimal getTotalExtended() {
        return TotalExtended;
    }

    public void setTotalExtended(BigDecimal totalExtended) {
        TotalExtended = totalExtended;
    }


    /**
     * Written on one line but behaves like every other getter here, returning the field unchanged.
     */
    public String getTaxName1() { return TaxName1; }

    public void setTaxName1(String taxName1) {     TaxName1 = taxName1; }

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

    public String getDiscountName() {
        return DiscountName;
    }

    public void setDiscountName(String discountName) {
        DiscountName = discountName;
    }

    public BigDecimal getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        // Parameter and field differ in case, so this. is optional here, unlike the setters
        // further down whose parameters match the field names exactly.
        this.TotalDiscount = totalDiscount;
    }

    public BigDecimal getTotalTax() {
        return TotalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        TotalTax = totalTax;
    }

    
    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        this.BusinessType = businessType;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        this.AgentName = agentName;
    }

    public BigDecimal getCurrentDue() {
        return CurrentDue;
    }

    public void setCurrentDue(BigDecimal currentDue) {
        this.CurrentDue = currentDue;
    }

    /**
     * HeaderDate, InvoiceDate, DeliveryTime, CreatedDate and ModifiedDate are five separate Date
     * fields; setting one never updates another.
     */
    public Date getHeaderDate() {
        return HeaderDate;
    }

    public void setHeaderDate(Date headerDate) {
        this.HeaderDate = headerDate;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        this.PartnerID = partnerID;
    }

    public int getID() {
        // The parentheses around the return value have no effect on what is returned.
        return (ID);
    }

    public void setID(int ID) {
        // From here on, parameters share their field's exact name, so this. is required; dropping
        // it would assign each parameter to itself and leave the field unchanged.
        this.ID = ID;
    }


    public int getHeaderWebNo() {
        return (HeaderWebNo);
    }

    public void setHeaderWebNo(int HeaderWebNo) {
        this.HeaderWebNo = HeaderWebNo;
    }


    public int getNoOfGuests() {
        return (NoOfGuests);
    }

    public void setNoOfGuests(int NoOfGuests) {
        this.NoOfGuests = NoOfGuests;
    }


    public int getTaxID1() {
        // TaxID1 to TaxID3 are ints, so a header without a tax in a slot reads 0 there rather than
        // null, while SAL_ReturnInwardLine uses null Strings for the same slots.
        return (TaxID1);
    }

    public void setTaxID1(int TaxID1) {
        this.TaxID1 = TaxID1;
    }


    public int getTaxID2() {
        return (TaxID2);
    }

    public void setTaxID2(int TaxID2) {
        this.TaxID2 = TaxID2;
    }


    public int getTaxID3() {
        return (TaxID3);
    }

    public void setTaxID3(int TaxID3) {
        this.TaxID3 = TaxID3;
    }


    public int getOrgID() {
        return (OrgID);
    }

    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }


    public int getDiscountRuleID() {
        // Primitive int, so an unset rule reads 0 here; the matching DiscountOnTotal and
        // DiscountName fields are kept separately and are not filled from it.
        return (DiscountRuleID);
    }

    public void setDiscountRuleID(int DiscountRuleID) {
        this.DiscountRuleID = DiscountRuleID;
    }


    public String getHeaderNo() {
        return (HeaderNo);
    }

    public void setHeaderNo(String HeaderNo) {
        this.HeaderNo = HeaderNo;
    }


    public String getCustomerID() {
        return (CustomerID);
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }


    public String getSOTypeCode() {
        return (SOTypeCode);
    }

    public void setSOTypeCode(String SOTypeCode) {
        this.SOTypeCode = SOTypeCode;
    }


    public String getStatusCode() {
        return (StatusCode);
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public String getDeliveryArea() {
        return DeliveryArea;
    }

    public void setDeliveryArea(String deliveryArea) {
        DeliveryArea = deliveryArea;
    }

    public String getDeliveryZipCode() {
        return DeliveryZipCode;
    }

    public void setDeliveryZipCode(String deliveryZipCode) {
        DeliveryZipCode = deliveryZipCode;
    }


    public String getParticulars() {
        return (Particulars);
    }

    public void setParticulars(String Particulars) {
        this.Particulars = Particulars;
    }


    public String getModifiedBy() {
        return (ModifiedBy);
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }


    public String getCreatedBy() {
        return (CreatedBy);
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }


    public String getTableNo() {
        return (TableNo);
    }

    public void setTableNo(String TableNo) {
        this.TableNo = TableNo;
    }


    public double getTaxRate1() {
        // Rates are stored as double and are not applied anywhere in this class: for example
        // TaxRate1 of 5 with a TotalTaxable of 200 leaves Tax1 untouched until a caller sets it to
        // 10.
        return (TaxRate1);
    }

    public void setTaxRate1(double TaxRate1) {
        this.TaxRate1 = TaxRate1;
    }


    public double getTaxRate2() {
        return (TaxRate2);
    }

    public void setTaxRate2(double TaxRate2) {
        this.TaxRate2 = TaxRate2;
    }


    public double getTaxRate3() {
        return (TaxRate3);
    }

    public void setTaxRate3(double TaxRate3) {
        this.TaxRate3 = TaxRate3;
    }


    public double getRounding() {
        // Any rounding difference must be computed and stored by the caller; NetReceivable is not
        // adjusted by it here.
        return (Rounding);
    }

    public void setRounding(double Rounding) {
        this.Rounding = Rounding;
    }


    public double getTips() {
        return (Tips);
    }

    public void setTips(double Tips) {
        this.Tips = Tips;
    }


    public BigDecimal getRedeemPointsValue() {
        return (RedeemPointsValue);
    }

    public void setRedeemPointsValue(BigDecimal RedeemPointsValue) {
        this.RedeemPointsValue = RedeemPointsValue;
    }


    public BigDecimal getNetReceivable() {
        // Stored, not derived: SubTotal, tax, discounts, charges, Rounding, Tips and Adjustment
        // are never summed into this field by the class.
        return (NetReceivable);
    }

    public void setNetReceivable(BigDecimal NetReceivable) {
        this.NetReceivable = NetReceivable;
    }


    public Date getInvoiceDate() {
        // Returns the stored Date object itself, so mutating the returned value changes this
        // header; the same applies to the other Date getters below.
        return (InvoiceDate);
    }

    public void setInvoiceDate(Date InvoiceDate) {
        this.InvoiceDate = InvoiceDate;
    }


    public Date getDeliveryTime() {
        return (DeliveryTime);
    }

    public void setDeliveryTime(Date DeliveryTime) {
        this.DeliveryTime = DeliveryTime;
    }


    public Date getCreatedDate() {
        return (CreatedDate);
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }


    public Date getModifiedDate() {
        return (ModifiedDate);
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }


    public BigDecimal getTax1() {
        // Tax1 to Tax3 are independent of TotalTax and ItemTax, so updating a slot amount leaves
        // the totals as they were.
        return (Tax1);
    }

    public void setTax1(BigDecimal Tax1) {
        this.Tax1 = Tax1;
    }


    public BigDecimal getTax2() {
        return (Tax2);
    }

    public void setTax2(BigDecimal Tax2) {
        this.Tax2 = Tax2;
    }


    public BigDecimal getTax3() {
        return (Tax3);
    }

    public void setTax3(BigDecimal Tax3) {
        this.Tax3 = Tax3;
    }


    public BigDecimal getSubTotal() {
        // Returned as stored, which is null on a new header rather than BigDecimal.ZERO, so
        // callers adding totals must handle null.
        return (SubTotal);
    }

    public void setSubTotal(BigDecimal SubTotal) {
        this.SubTotal = SubTotal;
    }


    public BigDecimal getPackagingCharges() {
        return (PackagingCharges);
    }

    public void setPackagingCharges(BigDecimal PackagingCharges) {
        // The charge amount is kept apart from PackagingChargesFixed; setting one does not change
        // the other.
        this.PackagingCharges = PackagingCharges;
    }


    public BigDecimal getDeliveryCharges() {
        return (DeliveryCharges);
    }

    public void setDeliveryCharges(BigDecimal DeliveryCharges) {
        this.DeliveryCharges = DeliveryCharges;
    }


    public BigDecimal getItemTax() {
        return (ItemTax);
    }

    public void setItemTax(BigDecimal ItemTax) {
        this.ItemTax = ItemTax;
    }


    public BigDecimal getItemDiscount() {
        return (ItemDiscount);
    }

    public void setItemDiscount(BigDecimal ItemDiscount) {
        this.ItemDiscount = ItemDiscount;
    }


    public BigDecimal getDiscountOnTotal() {
        return (DiscountOnTotal);
    }

    public void setDiscountOnTotal(BigDecimal DiscountOnTotal) {
        this.DiscountOnTotal = DiscountOnTotal;
    }


    public BigDecimal getTotalTaxable() {
        // Kept separately from SubTotal and the tax amounts; nothing here computes it from them.
        return (TotalTaxable);
    }

    public void setTotalTaxable(BigDecimal TotalTaxable) {
        this.TotalTaxable = TotalTaxable;
    }


    public BigDecimal getAdjustment() {
        return (Adjustment);
    }

    public void setAdjustment(BigDecimal Adjustment) {
        this.Adjustment = Adjustment;
    }


    public BigDecimal getTotalPaid() {
        return (TotalPaid);
    }

    public void setTotalPaid(BigDecimal TotalPaid) {
        this.TotalPaid = TotalPaid;
    }


    public String getTableID() {
        return (TableID);
    }

    public void setTableID(String TableID) {
        this.TableID = TableID;
    }


    public int getPriceListID() {
        // Primitive int, so a header whose price list was never set reads 0 here.
        return (PriceListID);
    }

    public void setPriceListID(int PriceListID) {
        this.PriceListID = PriceListID;
    }
}
