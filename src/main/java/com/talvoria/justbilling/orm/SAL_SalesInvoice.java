/*
 * Holds one sales invoice as a mutable bean: identifiers, status, three tax slots, totals,
 * delivery and shipping details, audit stamps and a TCS block, each read and written through a
 * plain getter and setter with no validation or derived values. Gson's @Expose marks a subset of
 * the fields. When Gson is built with excludeFieldsWithoutExposeAnnotation, only those fields are
 * written to or read from JSON. Without that setting, every non-transient field is. Nothing links
 * one field to another: totals are stored as given, not computed, so whoever fills the object
 * keeps them consistent.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes it, and bytes written under the earlier shape then fail to
 * read back with InvalidClassException.
 */
public class SAL_SalesInvoice implements Serializable {
    private int ID;
    /**
     * As an exposed int, an unset value is 0 and Gson writes it as 0. Null object fields are
     * different, because Gson's default settings leave them out of the output entirely.
     */
    @Expose private int WebSalesInvoiceNo;
    /**
     * With Gson's default naming the JSON key is the field name exactly as written, here
     * SalesInvoiceNo with a capital S. Renaming any exposed field therefore changes the wire
     * format.
     */
    @Expose private String SalesInvoiceNo;
    private String SalesOrderNo;
    /**
     * Gson turns Date values into text with its configured or default date pattern, so both sides
     * of a JSON exchange need the same pattern to read the value back.
     */
    @Expose private Date InvoiceDate;
    private String DispatchNo;
    @Expose private String StatusCode;
    @Expose private int OrgID;
    private String PartnerID;

    private String CustomerID;
    private String TableID;
    @Expose private String SOTypeCode;
    @Expose private String CurrencyCode;
    private String SubOrderType;

    private String HeaderTaxGroupID;
    /**
     * Monetary amounts are BigDecimal and start as null, not zero, so a caller summing them must
     * handle null before calling add.
     */
    @Expose private BigDecimal SubTotal;
    @Expose private BigDecimal ItemTax;
    @Expose private BigDecimal ItemDiscount;
    private String DiscountRuleID;
    @Expose private BigDecimal DiscountOnTotal;
    /**
     * Not exposed, unlike HeaderStateIDOfSupply, so an expose-only JSON copy keeps the state id
     * but this flag falls back to false.
     */
    private boolean OutSideState;
    @Expose private int HeaderStateIDOfSupply;

    /**
     * Each tax slot is an id, rate and amount. The id is not exposed while the rate and amount
     * are. The rate is a double and the amount a BigDecimal, so combining them needs an explicit
     * conversion.
     */
    private String TaxID1;
    @Expose private double TaxRate1;
    @Expose private BigDecimal Tax1;
    private String TaxID2;
    @Expose private double TaxRate2;
    @Expose private BigDecimal Tax2;
    private String TaxID3;
    @Expose private double TaxRate3;
    @Expose private BigDecimal Tax3;

    @Expose private BigDecimal TotalTaxable;
    @Expose private BigDecimal Adjustment;
    @Expose private BigDecimal RedeemAmountValue;
    @Expose private BigDecimal EarnedAmountValue;
    @Expose private BigDecimal Rounding;
    /**
     * Stored exactly as set. No method here recomputes it from SubTotal, the taxes, the discounts,
     * Adjustment or Rounding, so changing any of those leaves it stale until a caller sets it
     * again.
     */
    @Expose private BigDecimal NetReceivable;

    private String Particulars;
    @Expose private Date DueDate;
    private BigDecimal Tips;
    private int NoOfGuests;
    private String RedeemProcessedBy;

    /**
     * DiscountRate is exposed but CashDiscount is not, so only the rate survives an expose-only
     * JSON round trip.
     */
    @Expose private double DiscountRate;
    private BigDecimal CashDiscount;

    private String QuotationNo;

    @Expose private int RoundingMethodID;
    @Expose private int PriceListID;

    private String DeliveryAddress;
    private String DeliveryArea;
    @Expose private String ShippingArea;
    @Expose private String ShippingAddress;
    @Expose private String ShippingState;
    @Expose private String ShippingCity;
    @Expose private String ShippingZipCode;
    @Expose private String ShippingLongitude;
    @Expose private String ShippingLatitude;
    @Expose private String ShippingAccountAddressID;

    private String DeliveryZipCode;
    @Expose private String AltPhoneNo;
    private Date DeliveryTime;
    private String PaymentTermsID;

    private String ModifiedFrom;

    @Expose private String CreatedBy;
    @Expose private Date CreatedDate;
    @Expose private String ModifiedBy;
    @Expose private Date ModifiedDate;
    @Expose private String CreatedByDeviceID;
    @Expose private String ModifiedByDeviceID;
    @Expose private String ReferenceNo;

    @Expose private int PassengerID;
    @Expose private int DeparturePreparationNo;
    @Expose private String Latitude;
    @Expose private String Longitude;
    @Expose private String EWayBillNo;

    /**
     * In the TCS block the applicable amount, rate and amount are exposed, while TCSTaxID is not.
     */
    @Expose private BigDecimal TCSApplicableAmount;
    private String TCSTaxID;
    @Expose private double TCSTaxRate;
    @Expose private BigDecimal TCSAmount;

    /**
     * Leaves every object field null and every primitive at 0 or false. Gson uses a no-argument
     * constructor when one exists, so these defaults are what a parsed object holds for any key
     * missing from the JSON.
     */
    public SAL_SalesInvoice() {
    }

    public String getShippingArea() {
        return ShippingArea;
    }

    public void setShippingArea(String shippingArea) {
        ShippingArea = shippingArea;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public String getShippingState() {
        return ShippingState;
    }

    public void setShippingState(String shippingState) {
        ShippingState = shippingState;
    }

    public String getShippingZipCode() {
        return ShippingZipCode;
    }

    public void setShippingZipCode(String shippingZipCode) {
        ShippingZipCode = shippingZipCode;
    }

    public String getShippingCity() {
        return ShippingCity;
    }

    public void setShippingCity(String shippingCity) {
        ShippingCity = shippingCity;
    }

    public String getShippingLongitude() {
        return ShippingLongitude;
    }

    public void setShippingLongitude(String shippingLongitude) {
        ShippingLongitude = shippingLongitude;
    }

    public String getShippingLatitude() {
        return ShippingLatitude;
    }

    public void setShippingLatitude(String shippingLatitude) {
        ShippingLatitude = shippingLatitude;
    }

    public String getShippingAccountAddressID() {
        return ShippingAccountAddressID;
    }

    public void setShippingAccountAddressID(String shippingAccountAddressID) {
        ShippingAccountAddressID = shippingAccountAddressID;
    }

    public String getAltPhoneNo() {
        return AltPhoneNo;
    }

    public void setAltPhoneNo(String altPhoneNo) {
        AltPhoneNo = altPhoneNo;
    }

    public String getPaymentTermsID() {
        return PaymentTermsID;
    }

    public void setPaymentTermsID(String paymentTermsID) {
        PaymentTermsID = paymentTermsID;
    }

    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    /**
     * Bean introspection keeps the property name ID as is, because its first two letters are
     * capitals.
     */
    public int getID() {
        return ID;
    }

    /**
     * The parameter shadows the field, so this. is required. Without it the assignment would
     * target the parameter and ID would stay unchanged.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebSalesInvoiceNo() {
        return WebSalesInvoiceNo;
    }

    public void setWebSalesInvoiceNo(int webSalesInvoiceNo) {
        WebSalesInvoiceNo = webSalesInvoiceNo;
    }

    public String getSalesOrderNo() {
        return SalesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        SalesOrderNo = salesOrderNo;
    }

    /**
     * The Date is returned and stored by reference, not copied, so calling setTime on it later
     * also changes this invoice's InvoiceDate.
     */
    public Date getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getDispatchNo() {
        return DispatchNo;
    }

    public void setDispatchNo(String dispatchNo) {
        DispatchNo = dispatchNo;
    }

    /**
     * With two leading capitals after get, introspection names the property SOTypeCode, not
     * sOTypeCode.
     */
    public String getSOTypeCode() {
        return SOTypeCode;
    }

    /**
     * The same shadowing as setID applies: dropping this. would leave SOTypeCode untouched.
     */
    public void setSOTypeCode(String SOTypeCode) {
        this.SOTypeCode = SOTypeCode;
    }

    public String getSubOrderType() {
        return SubOrderType;
    }

    public void setSubOrderType(String subOrderType) {
        SubOrderType = subOrderType;
    }

    public String getHeaderTaxGroupID() {
        return HeaderTaxGroupID;
    }

    public void setHeaderTaxGroupID(String headerTaxGroupID) {
        HeaderTaxGroupID = headerTaxGroupID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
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

    /**
     * Returns the stored reference, so the same sharing applies as for InvoiceDate.
     */
    public Date getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        DeliveryTime = deliveryTime;
    }


    /**
     * Returns null until set; there is no fallback to BigDecimal.ZERO.
     */
    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        SubTotal = subTotal;
    }

    public BigDecimal getItemTax() {
        return ItemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        ItemTax = itemTax;
    }

    public BigDecimal getItemDiscount() {
        return ItemDiscount;
    }

    public void setItemDiscount(BigDecimal itemDiscount) {
        ItemDiscount = itemDiscount;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public BigDecimal getDiscountOnTotal() {
        return DiscountOnTotal;
    }

    public void setDiscountOnTotal(BigDecimal discountOnTotal) {
        DiscountOnTotal = discountOnTotal;
    }

    /**
     * A boolean getter with the is prefix, which bean introspection treats as the read method of
     * the outSideState property.
     */
    public boolean isOutSideState() {
        return OutSideState;
    }

    public void setOutSideState(boolean outSideState) {
        OutSideState = outSideState;
    }

    public int getHeaderStateIDOfSupply() {
        return HeaderStateIDOfSupply;
    }

    public void setHeaderStateIDOfSupply(int headerStateIDOfSupply) {
        HeaderStateIDOfSupply = headerStateIDOfSupply;
    }

    public String getTaxID1() {
        return TaxID1;
    }

    public void setTaxID1(String taxID1) {
        TaxID1 = taxID1;
    }

    /**
     * Returns the raw double as stored, with no scaling or rounding.
     */
    public double getTaxRate1() {
        return TaxRate1;
    }

    public void setTaxRate1(double taxRate1) {
        TaxRate1 = taxRate1;
    }

    public BigDecimal getTax1() {
        return Tax1;
    }

    public void setTax1(BigDecimal tax1) {
        Tax1 = tax1;
    }

    public String getTaxID2() {
        return TaxID2;
    }

    public void setTaxID2(String taxID2) {
        TaxID2 = taxID2;
    }

    public double getTaxRate2() {
        return TaxRate2;
    }

    public void setTaxRate2(double taxRate2) {
        TaxRate2 = taxRate2;
    }

    public BigDecimal getTax2() {
        return Tax2;
    }

    public void setTax2(BigDecimal tax2) {
        Tax2 = tax2;
    }

    public String getTaxID3() {
        return TaxID3;
    }

    public void setTaxID3(String taxID3) {
        TaxID3 = taxID3;
    }

    public double getTaxRate3() {
        return TaxRate3;
    }

    public void setTaxRate3(double taxRate3) {
        TaxRate3 = taxRate3;
    }

    public BigDecimal getTax3() {
        return Tax3;
    }

    public void setTax3(BigDecimal tax3) {
        Tax3 = tax3;
    }

    public BigDecimal getTotalTaxable() {
        return TotalTaxable;
    }

    public void setTotalTaxable(BigDecimal totalTaxable) {
        TotalTaxable = totalTaxable;
    }

    public BigDecimal getAdjustment() {
        return Adjustment;
    }

    public void setAdjustment(BigDecimal adjustment) {
        Adjustment = adjustment;
    }

    public BigDecimal getRedeemAmountValue() {
        return RedeemAmountValue;
    }

    public void setRedeemAmountValue(BigDecimal redeemAmountValue) {
        RedeemAmountValue = redeemAmountValue;
    }

    public BigDecimal getEarnedAmountValue() {
        return EarnedAmountValue;
    }

    public void setEarnedAmountValue(BigDecimal earnedAmountValue) {
        EarnedAmountValue = earnedAmountValue;
    }

    /**
     * Only the stored amount is returned. RoundingMethodID is a separate int, and nothing here
     * applies it to any total.
     */
    public BigDecimal getRounding() {
        return Rounding;
    }

    public void setRounding(BigDecimal rounding) {
        Rounding = rounding;
    }

    public BigDecimal getNetReceivable() {
        return NetReceivable;
    }

    /**
     * Accepts null and any scale. For example, 100 and 100.00 are stored as given, and
     * BigDecimal.equals treats them as different, so compare amounts with compareTo.
     */
    public void setNetReceivable(BigDecimal netReceivable) {
        NetReceivable = netReceivable;
    }

    public String getParticulars() {
        return Particulars;
    }

    public void setParticulars(String particulars) {
        Particulars = particulars;
    }

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }

    public String getTableID() {
        return TableID;
    }

    public void setTableID(String tableID) {
        TableID = tableID;
    }

    public BigDecimal getTips() {
        return Tips;
    }

    public void setTips(BigDecimal tips) {
        Tips = tips;
    }

    /**
     * Returns 0 when never set. The setter accepts any int, including negatives, because no range
     * is enforced.
     */
    public int getNoOfGuests() {
        return NoOfGuests;
    }

    public void setNoOfGuests(int noOfGuests) {
        NoOfGuests = noOfGuests;
    }

    public String getRedeemProcessedBy() {
        return RedeemProcessedBy;
    }

    public void setRedeemProcessedBy(String redeemProcessedBy) {
        RedeemProcessedBy = redeemProcessedBy;
    }

    public double getDiscountRate() {
        return DiscountRate;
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

    public String getQuotationNo() {
        return QuotationNo;
    }

    public void setQuotationNo(String quotationNo) {
        QuotationNo = quotationNo;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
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

    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * Audit stamps are only what callers set; nothing here fills CreatedDate or ModifiedDate
     * automatically.
     */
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

    /**
     * Returns 0 when never set, which cannot be told apart from an explicit 0.
     */
    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getCreatedByDeviceID() {
        return CreatedByDeviceID;
    }

    public void setCreatedByDeviceID(String createdByDeviceID) {
        CreatedByDeviceID = createdByDeviceID;
    }

    public String getModifiedByDeviceID() {
        return ModifiedByDeviceID;
    }

    public void setModifiedByDeviceID(String modifiedByDeviceID) {
        ModifiedByDeviceID = modifiedByDeviceID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public int getPassengerID() {
        return PassengerID;
    }

    public void setPassengerID(int passengerID) {
        PassengerID = passengerID;
    }

    public int getDeparturePreparationNo() {
        return DeparturePreparationNo;
    }

    public void setDeparturePreparationNo(int departurePreparationNo) {
        DeparturePreparationNo = departurePreparationNo;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    /**
     * Because the name after get starts with two capitals, introspection keeps the property name
     * EWayBillNo unchanged instead of lowercasing its first letter.
     */
    public String getEWayBillNo() {
        return EWayBillNo;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field.
     */
    public void setEWayBillNo(String EWayBillNo) {
        this.EWayBillNo = EWayBillNo;
    }

    public BigDecimal getTCSApplicableAmount() {
        return TCSApplicableAmount;
    }

    /**
     * The same shadowing applies here, as it does in each TCS setter below.
     */
    public void setTCSApplicableAmount(BigDecimal TCSApplicableAmount) {
        this.TCSApplicableAmount = TCSApplicableAmount;
    }

    public String getTCSTaxID() {
        return TCSTaxID;
    }

    public void setTCSTaxID(String TCSTaxID) {
        this.TCSTaxID = TCSTaxID;
    }

    /**
     * The rate is a double while TCSAmount is a BigDecimal, so deriving one from the other needs a
     * conversion.
     */
    public double getTCSTaxRate() {
        return TCSTaxRate;
    }

    public void setTCSTaxRate(double TCSTaxRate) {
        this.TCSTaxRate = TCSTaxRate;
    }

    public BigDecimal getTCSAmount() {
        return TCSAmount;
    }

    /**
     * Without this. the parameter would be assigned to itself and TCSAmount would keep its old
     * value.
     */
    public void setTCSAmount(BigDecimal TCSAmount) {
        this.TCSAmount = TCSAmount;
    }
}
