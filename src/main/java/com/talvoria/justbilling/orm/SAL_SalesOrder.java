/*
 * Holds one sales order record as a plain mutable bean. It carries header identifiers, dates,
 * delivery and shipping address details, coordinates, tax slots, money totals, audit stamps and
 * payment references, each behind a getter and setter that store and return values with no checks
 * or computation. It is Serializable for Java object streams. Most fields carry Gson's @Expose, so
 * a Gson instance built with excludeFieldsWithoutExposeAnnotation writes and reads only those and
 * leaves the rest out of the JSON. No method depends on another or on call order: values come in
 * through setters or deserialization and leave unchanged through getters.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Java serialization of this class works because every field type here (int, double, boolean,
 * String, Date, BigDecimal) is serializable. Adding a field of a non-serializable type would make
 * writing an instance throw NotSerializableException unless that field is marked transient.
 */
public class SAL_SalesOrder implements Serializable {

    private int ID;
    @Expose
    private int WebSalesOrderNo;
    /**
     * The text form of this Date in JSON follows whatever date format the Gson instance is
     * configured with, so both sides of an exchange must agree on it. An absent key leaves null.
     */
    @Expose
    private Date OrderDate;

    /**
     * Coordinates are kept as strings with no parsing or range check, so any text, including an
     * empty string or null, is stored and returned as given.
     */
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

    @Expose
    private String ShippingLongitude;
    @Expose
    private String ShippingLatitude;
    /**
     * Kept as a String, unlike int identifiers such as PriceListID, so no numeric conversion
     * happens on the way in or out.
     */
    @Expose
    private String ShippingAccountAddressID;

    public String getShippingAccountAddressID() {
        return ShippingAccountAddressID;
    }

    public void setShippingAccountAddressID(String shippingAccountAddressID) {
        ShippingAccountAddressID = shippingAccountAddressID;
    }

    @Expose
    private String OrderSourceCode;

    public String getOrderSourceCode() {
        return OrderSourceCode;
    }

    public void setOrderSourceCode(String orderSourceCode) {
        OrderSourceCode = orderSourceCode;
    }

    public String getAltPhoneNo() {
        return AltPhoneNo;
    }

    public void setAltPhoneNo(String altPhoneNo) {
        AltPhoneNo = altPhoneNo;
    }

    @Expose
    private String AltPhoneNo;

    public String getPaymentTermsID() {
        return PaymentTermsID;
    }

    public void setPaymentTermsID(String paymentTermsID) {
        PaymentTermsID = paymentTermsID;
    }

    private String PaymentTermsID;

    public String getSalesOrderNo() {
        return SalesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        SalesOrderNo = salesOrderNo;
    }

    @Expose
    private String SalesOrderNo;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebSalesOrderNo() {
        return WebSalesOrderNo;
    }

    public void setWebSalesOrderNo(int webSalesOrderNo) {
        WebSalesOrderNo = webSalesOrderNo;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it through its setters also
     * changes this order's OrderDate. The same holds for the other Date getters.
     */
    public Date getOrderDate() {
        return OrderDate;
    }

    /**
     * Keeps a reference to the caller's Date rather than a snapshot, so later changes the caller
     * makes to that object show up here.
     */
    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public String getSOTypeCode() {
        return SOTypeCode;
    }

    /**
     * The parameter shares the field's name, which is why this setter needs this. to reach the
     * field, unlike most setters here, whose parameters start lowercase.
     */
    public void setSOTypeCode(String SOTypeCode) {
        this.SOTypeCode = SOTypeCode;
    }

    @Expose
    private String SOTypeCode;
    public String getSubOrderType() {
        return SubOrderType;
    }

    public void setSubOrderType(String subOrderType) {
        SubOrderType = subOrderType;
    }

    @Expose
    private String SubOrderType;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    private String CustomerID;
    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    private String PartnerID;
    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    /**
     * StatusCode is a free String; no set of allowed values is enforced here.
     */
    @Expose
    private String StatusCode;
    public String getHeaderTaxGroupID() {
        return HeaderTaxGroupID;
    }

    public void setHeaderTaxGroupID(String headerTaxGroupID) {
        HeaderTaxGroupID = headerTaxGroupID;
    }

    private String HeaderTaxGroupID;

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    @Expose
    private String DeliveryAddress;

    public String getDeliveryArea() {
        return DeliveryArea;
    }

    public void setDeliveryArea(String deliveryArea) {
        DeliveryArea = deliveryArea;
    }

    @Expose
    private String DeliveryArea;

    public String getDeliveryZipCode() {
        return DeliveryZipCode;
    }

    public void setDeliveryZipCode(String deliveryZipCode) {
        DeliveryZipCode = deliveryZipCode;
    }

    private String DeliveryZipCode;

    public String getQuotationNo() {
        return QuotationNo;
    }

    public void setQuotationNo(String quotationNo) {
        QuotationNo = quotationNo;
    }

    private String QuotationNo;

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
    }

    /**
     * RoundingMethodID and PriceListID are ints. An order whose JSON lacks them reads 0 for each,
     * with no way to tell that apart from an explicit 0.
     */
    @Expose
    private int RoundingMethodID;

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }
    @Expose
    private int PriceListID;

    public Date getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    private Date DeliveryTime;
    /**
     * Money amounts use BigDecimal and start as null, not zero. Arithmetic on an unset total, such
     * as SubTotal.add(x), throws NullPointerException, so callers must set or check each one
     * first.
     */
    @Expose
    private BigDecimal SubTotal;
    @Expose
    private BigDecimal ItemTax;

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

    @Expose
    private BigDecimal ItemDiscount;

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    private String DiscountRuleID;
    @Expose
    private BigDecimal DiscountOnTotal;

    public BigDecimal getDiscountOnTotal() {
        return DiscountOnTotal;
    }

    public void setDiscountOnTotal(BigDecimal discountOnTotal) {
        DiscountOnTotal = discountOnTotal;
    }

    /**
     * The boolean getter uses the is prefix, so bean tools see the property as outSideState, while
     * Gson works from the field name OutSideState.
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

    /**
     * Not exposed, so under an expose-only Gson this flag stays false on orders built from JSON.
     * HeaderStateIDOfSupply below is exposed and starts at 0.
     */
    private boolean OutSideState;
    @Expose
    private int HeaderStateIDOfSupply;
    /**
     * Taxes are held in three fixed slots, each with an ID, a rate and an amount (TaxID1, TaxRate1
     * and Tax1 through slot 3). The IDs are not exposed while the rates and amounts are, so JSON
     * carries each slot's rate and amount but not its ID.
     */
    private String TaxID1;

    public String getTaxID1() {
        return TaxID1;
    }

    public void setTaxID1(String taxID1) {
        TaxID1 = taxID1;
    }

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

    /**
     * Rates are primitive doubles defaulting to 0.0, while the matching amounts are BigDecimal
     * defaulting to null. An unset slot therefore reads rate 0.0 but amount null.
     */
    @Expose
    private double TaxRate1;
    @Expose
    private BigDecimal Tax1;
    private String TaxID2;
    @Expose
    private double TaxRate2;
    @Expose
    private BigDecimal Tax2;
    private String TaxID3;
    @Expose
    private double TaxRate3;
    @Expose
    private BigDecimal Tax3;
    @Expose
    private BigDecimal TotalTaxable;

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

    @Expose
    private BigDecimal Adjustment;
    private BigDecimal CashDiscount;
    public BigDecimal getRedeemAmountValue() {
        return RedeemAmountValue;
    }

    public void setRedeemAmountValue(BigDecimal redeemAmountValue) {
        RedeemAmountValue = redeemAmountValue;
    }

    @Expose
    private BigDecimal RedeemAmountValue;

    public BigDecimal getRounding() {
        return Rounding;
    }

    public void setRounding(BigDecimal rounding) {
        Rounding = rounding;
    }

    @Expose
    private BigDecimal Rounding;
    @Expose
    private BigDecimal NetReceivable;

    public BigDecimal getNetReceivable() {
        return NetReceivable;
    }

    public void setNetReceivable(BigDecimal netReceivable) {
        NetReceivable = netReceivable;
    }

    public BigDecimal getCashDiscount() {
        return CashDiscount;
    }

    public void setCashDiscount(BigDecimal cashDiscount) {
        CashDiscount = cashDiscount;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    /**
     * A primitive double, so it defaults to 0.0 and, unlike the BigDecimal amounts, is never null.
     */
    @Expose
    private double DiscountRate;
    @Expose
    private Date DueDate;

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    @Expose
    private String Remarks;

    public String getParticulars() {
        return Particulars;
    }

    public void setParticulars(String particulars) {
        Particulars = particulars;
    }

    @Expose
    private String Particulars;

    public String getTableID() {
        return TableID;
    }

    public void setTableID(String tableID) {
        TableID = tableID;
    }

    private String TableID;

    public BigDecimal getTips() {
        return Tips;
    }

    public void setTips(BigDecimal tips) {
        Tips = tips;
    }

    private BigDecimal Tips;

    public int getNoOfGuests() {
        return NoOfGuests;
    }

    public void setNoOfGuests(int noOfGuests) {
        NoOfGuests = noOfGuests;
    }

    private int NoOfGuests;

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    /**
     * ModifiedFrom is not exposed, while the CreatedBy/CreatedDate and ModifiedBy/ModifiedDate
     * stamps below are.
     */
    private String ModifiedFrom;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;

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

    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    /**
     * OrgID is not exposed, so an order read through expose-only Gson has OrgID 0 until a setter
     * fills it.
     */
    private int OrgID;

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

    /**
     * Both device identifiers are exposed and are plain strings stored as given.
     */
    @Expose
    private String CreatedByDeviceID;
    @Expose
    private String ModifiedByDeviceID;

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    private String ReferenceNo;

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    @Expose
    private String CurrencyCode;

    public int getDeparturePreparationNo() {
        return DeparturePreparationNo;
    }

    public void setDeparturePreparationNo(int departurePreparationNo) {
        DeparturePreparationNo = departurePreparationNo;
    }

    public int getPassengerID() {
        return PassengerID;
    }

    public void setPassengerID(int passengerID) {
        PassengerID = passengerID;
    }

    /**
     * Both are ints, so an order without them reads 0 for each.
     */
    @Expose
    private int DeparturePreparationNo;
    @Expose
    private int PassengerID;
    /**
     * These Latitude and Longitude fields are separate from ShippingLatitude and
     * ShippingLongitude, so setting one pair leaves the other untouched.
     */
    @Expose
    private String Latitude;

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

    public String getIsPickup() {
        return IsPickup;
    }

    public void setIsPickup(String isPickup) {
        IsPickup = isPickup;
    }

    @Expose
    private String Longitude;
    /**
     * The only field with an initializer: new SAL_SalesOrder() starts with "N". Gson builds
     * instances through the implicit no-arg constructor, so it leaves "N" in place when the JSON
     * has no IsPickup key. Being a String, the field accepts any value the setter is given.
     */
    @Expose
    private String IsPickup="N";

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

    public String getShippingCity() {
        return ShippingCity;
    }

    public void setShippingCity(String shippingCity) {
        ShippingCity = shippingCity;
    }

    public String getShippingZipCode() {
        return ShippingZipCode;
    }

    public void setShippingZipCode(String shippingZipCode) {
        ShippingZipCode = shippingZipCode;
    }

    public String getShippingAddressType() {
        return ShippingAddressType;
    }

    public void setShippingAddressType(String shippingAddressType) {
        ShippingAddressType = shippingAddressType;
    }

    public String getShippingArea() {
        return ShippingArea;
    }

    public void setShippingArea(String shippingArea) {
        ShippingArea = shippingArea;
    }

    public String getShippingLandMark() {
        return ShippingLandMark;
    }

    public void setShippingLandMark(String shippingLandMark) {
        ShippingLandMark = shippingLandMark;
    }

    /**
     * The shipping address is split into separate string parts (address, state, city, zip code,
     * type, area, landmark), all exposed. Nothing checks that they agree with each other or with
     * the Delivery fields.
     */
    @Expose
    private String ShippingAddress;
    @Expose
    private String ShippingState;
    @Expose
    private String ShippingCity;
    @Expose
    private String ShippingZipCode;

    public String getPaymentTransactionID() {
        return PaymentTransactionID;
    }

    public void setPaymentTransactionID(String paymentTransactionID) {
        PaymentTransactionID = paymentTransactionID;
    }

    @Expose
    private String ShippingAddressType;
    @Expose
    private String ShippingArea;
    @Expose
    private String ShippingLandMark;
    /**
     * PaymentTransactionID and PaymentModeCode are exposed strings stored as given, with no link
     * enforced between them.
     */
    @Expose
    private String PaymentTransactionID;

    public String getPaymentModeCode() {
        return PaymentModeCode;
    }

    public void setPaymentModeCode(String paymentModeCode) {
        PaymentModeCode = paymentModeCode;
    }

    @Expose
    private String PaymentModeCode;
}
