/*
 * Carries one sales invoice as a receipt shows it: the fields inherited from SAL_SalesInvoice plus
 * looked-up names and details for tax, discount, customer, dispatch, currency and payment totals.
 * Apart from isAnonymousCus, which derives a flag from the customer name, each method only reads
 * or writes one field. Gson annotations decide which fields cross the JSON boundary. In
 * exposed-only mode, fields marked @Expose are read and written, the two charge strings are only
 * read, and unmarked fields are skipped. Four accessors override SAL_SalesInvoice, so callers
 * holding the base type reach this class's fields for the e-way bill number and redeem amount.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_SAL_SalesInvoiceReceipt extends SAL_SalesInvoice implements Serializable {
    /**
     * The JSON key is TCSTaxID rather than the field name, so renaming the field leaves the wire
     * format intact but changing the annotation does not. This class offers no setter, so outside
     * code can only read the value that Gson filled in from that key.
     */
    @SerializedName("TCSTaxID")
    @Expose
    private int TcsTaxWebID;
    private String TcsTaxName;
    @Expose
    private int WebDiscountRuleID;
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    private String TaxGroupName;
    private String DiscountName;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    private String TaxType1;
    private String TaxType2;
    private String TaxType3;
    private String State;
    /**
     * With serialize = false the value is accepted from incoming JSON but never written out. It is
     * kept as text and reads "0" until set when the object is built through its constructor, so
     * callers must parse it before doing arithmetic.
     */
    @Expose(serialize = false)
    private String DeliveryCharges = "0";

    /**
     * TotalExtended and TotalDiscount are not exposed, unlike TotalTax below, so only the tax
     * total travels in JSON.
     */
    private BigDecimal TotalExtended;
    private BigDecimal TotalDiscount;
    @Expose
    private BigDecimal TotalTax;
    private String Status;
    private boolean DeliveryChargesFixed;
    private boolean PackagingChargesFixed;
    private String DispatchDate;
    private String EstimatedDeliveryDate;
    private String VehicleNo;
    private String EWayBillNo;
    private String SalesOrderType;
    /**
     * Same read-only JSON handling and "0" default as DeliveryCharges.
     */
    @Expose(serialize = false)
    private String PackagingCharges = "0";
    private String Symbol;
    private String Currency;
    private String Precision;
    private String SymbolAtRight;
    /**
     * CurrentDue and TotalPaid are exposed BigDecimals. A missing key leaves them null rather than
     * zero, so any sum or comparison on them needs a null check first.
     */
    @Expose
    private BigDecimal CurrentDue;
    @Expose
    private BigDecimal TotalPaid;
    private String PaymentAmount;
    private int WebDispatchNo;
    /**
     * Exposed as a String, not a boolean, so it holds whatever text the payload carries.
     */
    @Expose
    private String WebOutsideState;
    private BigDecimal RedeemAmountValue;
    private String CustomerArea;
    private String CustomerName;
    private String CustomerMobile;
    private String CustomerPhone;
    private String CustomerEmail;
    private String AgentName;
    @Expose
    private int WebCustomerID;
    @Expose
    private int WebPartnerID;
    @Expose
    private int WebQuotationNo;
    @Expose
    private int WebSalesOrderNo;
    @Expose
    private String TableNo;
    @Expose
    private int WebTableID;
    @Expose
    private int HeaderWebTaxGroupID;
    @Expose
    private int UserOrgBranchID;

    @Override
    public void setEWayBillNo(String EWayBillNo) {
        this.EWayBillNo = EWayBillNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    public String getPaymentAmount() {
        return PaymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        PaymentAmount = paymentAmount;
    }

    public String getTaxGroupName() {
        return TaxGroupName;
    }

    public void setTaxGroupName(String taxGroupName) {
        TaxGroupName = taxGroupName;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getDispatchDate() {
        return DispatchDate;
    }

    public void setDispatchDate(String dispatchDate) {
        DispatchDate = dispatchDate;
    }

    public String getEstimatedDeliveryDate() {
        return EstimatedDeliveryDate;
    }

    public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
        EstimatedDeliveryDate = estimatedDeliveryDate;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getPrecision() {
        return Precision;
    }

    public void setPrecision(String precision) {
        Precision = precision;
    }

    public String getSymbolAtRight() {
        return SymbolAtRight;
    }

    public void setSymbolAtRight(String symbolAtRight) {
        SymbolAtRight = symbolAtRight;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public String getCustomerArea() {
        return CustomerArea;
    }

    public void setCustomerArea(String customerArea) {
        CustomerArea = customerArea;
    }

    public int getWebPartnerID() {
        return WebPartnerID;
    }

    public void setWebPartnerID(int webPartnerID) {
        WebPartnerID = webPartnerID;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public int getWebDispatchNo() {
        return WebDispatchNo;
    }

    public void setWebDispatchNo(int webDispatchNo) {
        WebDispatchNo = webDispatchNo;
    }

    public String getSalesOrderType() {
        return SalesOrderType;
    }

    public void setSalesOrderType(String salesOrderType) {
        SalesOrderType = salesOrderType;
    }

    public boolean isDeliveryChargesFixed() {
        return DeliveryChargesFixed;
    }

    public void setDeliveryChargesFixed(boolean deliveryChargesFixed) {
        DeliveryChargesFixed = deliveryChargesFixed;
    }

    public boolean isPackagingChargesFixed() {
        return PackagingChargesFixed;
    }

    public void setPackagingChargesFixed(boolean packagingChargesFixed) {
        PackagingChargesFixed = packagingChargesFixed;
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

    public String getTaxType1() {
        return TaxType1;
    }

    public void setTaxType1(String taxType1) {
        TaxType1 = taxType1;
    }

    public String getTaxType2() {
        return TaxType2;
    }

    public void setTaxType2(String taxType2) {
        TaxType2 = taxType2;
    }

    public String getTaxType3() {
        return TaxType3;
    }

    public void setTaxType3(String taxType3) {
        TaxType3 = taxType3;
    }

    public int getTax1WebID() {
        return Tax1WebID;
    }

    public void setTax1WebID(int tax1WebID) {
        Tax1WebID = tax1WebID;
    }

    public int getTax2WebID() {
        return Tax2WebID;
    }

    public void setTax2WebID(int tax2WebID) {
        Tax2WebID = tax2WebID;
    }

    public int getTax3WebID() {
        return Tax3WebID;
    }

    public void setTax3WebID(int tax3WebID) {
        Tax3WebID = tax3WebID;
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
        TotalDiscount = totalDiscount;
    }

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public BigDecimal getTotalTax() {
        return TotalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        TotalTax = totalTax;
    }

    public BigDecimal getTotalPaid() {
        return TotalPaid;
    }

    public void setTotalPaid(BigDecimal totalPaid) {
        TotalPaid = totalPaid;
    }

    public BigDecimal getCurrentDue() {
        return CurrentDue;
    }

    public void setCurrentDue(BigDecimal currentDue) {
        CurrentDue = currentDue;
    }

    public String getTableNo() {
        return TableNo;
    }

    public void setTableNo(String tableNo) {
        TableNo = tableNo;
    }

    public int getWebQuotationNo() {
        return WebQuotationNo;
    }

    public void setWebQuotationNo(int webQuotationNo) {
        WebQuotationNo = webQuotationNo;
    }

    public int getHeaderWebTaxGroupID() {
        return HeaderWebTaxGroupID;
    }

    public void setHeaderWebTaxGroupID(int headerWebTaxGroupID) {
        HeaderWebTaxGroupID = headerWebTaxGroupID;
    }

    public int getWebSalesOrderNo() {
        return WebSalesOrderNo;
    }

    public void setWebSalesOrderNo(int webSalesOrderNo) {
        WebSalesOrderNo = webSalesOrderNo;
    }

    public int getWebTableID() {
        return WebTableID;
    }

    public void setWebTableID(int webTableID) {
        WebTableID = webTableID;
    }

    public String getPackagingCharges() {
        return PackagingCharges;
    }

    public void setPackagingCharges(String packagingCharges) {
        PackagingCharges = packagingCharges;
    }

    public String getDeliveryCharges() {
        return DeliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    public String getWebOutsideState() {
        return WebOutsideState;
    }

    public void setWebOutsideState(String webOutsideState) {
        WebOutsideState = webOutsideState;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    @Override
    public String getEWayBillNo() {
        return EWayBillNo;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    /**
     * Returns true only when the customer name is non-null and matches "Anonymous Customer"
     * ignoring case. For example, "ANONYMOUS CUSTOMER" gives true, while null or "Anonymous" gives
     * false. The null check runs first, so equalsIgnoreCase is never called on a null name.
     */
    public boolean isAnonymousCus() {
        return (getCustomerName() != null && getCustomerName().equalsIgnoreCase("Anonymous Customer"));
    }

    public String getTcsTaxName() {
        return TcsTaxName;
    }

    /**
     * Returns the value read from the TCSTaxID JSON key, or 0 when that key was absent.
     */
    public int getTcsTaxWebID() {
        return TcsTaxWebID;
    }

    @Override
    public BigDecimal getRedeemAmountValue() {
        return RedeemAmountValue;
    }

    @Override
    public void setRedeemAmountValue(BigDecimal redeemAmountValue) {
        RedeemAmountValue = redeemAmountValue;
    }
}
