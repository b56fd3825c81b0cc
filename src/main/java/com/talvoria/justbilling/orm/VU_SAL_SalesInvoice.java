/*
 * Holds a sales invoice header extended with customer, agent, tax, discount and charge details on
 * top of SAL_SalesInvoice, stored as plain fields with getters and setters. The fields marked
 * Expose are what an expose-only Gson exchanges: the partner, customer, quotation, order, tax
 * group, tax, table and payment-terms web IDs, plus the tax, paid and due totals. Packaging and
 * delivery charges are read from JSON but never written back. The E-Way bill and due date
 * accessors override the inherited ones so that they use fields declared here.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable lets the header be written with Java serialization. Each field declared here is a
 * String, int, boolean, BigDecimal or Date.
 */
public class VU_SAL_SalesInvoice extends SAL_SalesInvoice implements Serializable {
    private String CustomerName;
    private String CustomerMobile;
    private String CustomerPhone;
    private String CustomerEmail;
    private String CustomerArea;
    private String AgentName;

    private String Status;
    /**
     * Customer and partner link to the web side only through these exposed IDs. The name, mobile,
     * phone, email and area fields above them are not exposed, so they stay out of expose-only
     * JSON.
     */
    @Expose
    private int WebPartnerID;
    @Expose
    private int WebCustomerID;
    /**
     * Unlike WebQuotationNo and WebSalesOrderNo, this field has no Expose annotation, so it is
     * left out of expose-only JSON.
     */
    private int WebDispatchNo;
    /**
     * Both flags are primitives, so they read false until they are set.
     */
    private boolean PackagingChargesFixed;
    private boolean DeliveryChargesFixed;
    private String SalesOrderType;
    private BigDecimal TotalExtended;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    private String TcsTaxName;
    private String TaxType1;
    private String TaxType2;
    private String TaxType3;
    private String DiscountName;
    private BigDecimal TotalDiscount;
    private String EWayBillNo;
    private String VehicleNo;

    @Expose
    private int WebQuotationNo;
    @Expose
    private int WebSalesOrderNo;
    @Expose
    private int HeaderWebTaxGroupID;
    @Expose
    private int WebDiscountRuleID;
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    /**
     * SerializedName maps this field to the JSON key "TCSTaxID", so the Java name TcsTaxWebID
     * never appears on the wire.
     */
    @Expose
    @SerializedName("TCSTaxID")
    private int TcsTaxWebID;
    /**
     * These totals are BigDecimals that stay null when missing from the JSON. The int IDs, by
     * contrast, fall back to 0.
     */
    @Expose
    private BigDecimal TotalTax;
    @Expose
    private BigDecimal TotalPaid;
    @Expose
    private BigDecimal CurrentDue;
    /**
     * With serialize = false, Gson reads this field from JSON but leaves it out when writing. The
     * initial "0" is set in the no-arg constructor, which Gson calls, so a payload without the key
     * keeps "0" and not null. An explicit JSON null, however, replaces it with null. The value is
     * text, so callers must parse it before doing arithmetic.
     */
    @Expose(serialize = false)
    private String PackagingCharges = "0";
    @Expose(serialize = false)
    private String DeliveryCharges = "0";
    @Expose
    private String TableNo;
    @Expose
    private int WebTableID;

    /**
     * Kept as a String, so the JSON value is passed through as text and is not parsed into a
     * boolean.
     */
    @Expose
    private String WebOutsideState;

    /**
     * The payment terms ID is exposed but DueDate below is not, so expose-only JSON carries the
     * terms but no date.
     */
    @Expose
    private int WebPaymentTermsID;
    /**
     * The explicit null matches the default for an object field. This field backs the overriding
     * due date accessors at the end of the class.
     */
    private Date DueDate=null;

    public int getWebPaymentTermsID() {
        return WebPaymentTermsID;
    }

    public void setWebPaymentTermsID(int webPaymentTermsID) {
        WebPaymentTermsID = webPaymentTermsID;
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

    public String getTcsTaxName() {
        return TcsTaxName;
    }

    public void setTcsTaxName(String tcsTaxName) {
        TcsTaxName = tcsTaxName;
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

    /**
     * Declared after the accessors, but it is exposed just like the header IDs above, because Gson
     * selects fields by annotation and not by their position in the class.
     */
    @Expose
    private int UserOrgBranchID;

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    /**
     * Through this override, a caller holding the object as a SAL_SalesInvoice gets the EWayBillNo
     * field declared in this class, not the inherited value.
     */
    @Override
    public String getEWayBillNo() {
        return EWayBillNo;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public int getTcsTaxWebID() {
        return TcsTaxWebID;
    }

    public void setTcsTaxWebID(int tcsTaxWebID) {
        TcsTaxWebID = tcsTaxWebID;
    }

    /**
     * The getter and setter both override the inherited pair, so reads and writes through a
     * SAL_SalesInvoice reference go to the DueDate field declared here, unchanged.
     */
    @Override
    public Date getDueDate() {
        return DueDate;
    }

    @Override
    public void setDueDate(Date dueDate) {
        this.DueDate = dueDate;
    }
}
