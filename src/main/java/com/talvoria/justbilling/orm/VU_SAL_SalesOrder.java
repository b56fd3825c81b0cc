/*
 * Carries one sales order: the SAL_SalesOrder fields plus looked-up tax, discount, customer, agent
 * and table data and order totals, each held in a private field with a plain getter and setter.
 * Gson annotations split the fields. In exposed-only mode, the IDs, table number and payment date
 * marked @Expose travel both ways, the two charge strings are only read, and the names, totals and
 * status are skipped. No method does more than store or return its own field, so any checking or
 * derived value has to come from the caller.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_SAL_SalesOrder extends SAL_SalesOrder implements Serializable {
    /**
     * JSON keys come straight from the field names, so these capitalised names must match the
     * payload exactly. A missing key leaves an int at 0, which callers see in the same way as an
     * explicit 0.
     */
    @Expose
    private int WebPaymentTermsID;
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    @Expose
    private int WebDiscountRuleID;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    /**
     * With serialize = false the value is read from incoming JSON but never written out. It is a
     * String that reads "0" until set when the object is built through its constructor.
     */
    @Expose(serialize = false)
    private String DeliveryCharges = "0";

    private BigDecimal TotalExtended;
    private BigDecimal TotalDiscount;
    /**
     * Unlike the exposed TotalTax in VU_SAL_SalesInvoiceReceipt, this total stays out of JSON for
     * orders.
     */
    private BigDecimal TotalTax;
    private String DiscountName;
    private String Status;
    private boolean DeliveryChargesFixed;
    private boolean PackagingChargesFixed;
    @Expose(serialize = false)
    private String PackagingCharges = "0";
    private String CustomerArea;
    private String CustomerName;
    private String CustomerMobile;
    private String CustomerPhone;
    private String CustomerEmail;
    private String SalesOrderType;
    private String BusinessType;
    private String AgentName;
    @Expose
    private int WebCustomerID;
    @Expose
    private int WebPartnerID;
    @Expose
    private int WebQuotationNo;
    @Expose
    private String TableNo;
    @Expose
    private int WebTableID;
    @Expose
    private int UserOrgBranchID;
    @Expose
    private int HeaderWebTaxGroupID;
    /**
     * This is the only field with a lower-case name, so its JSON key is paymentDate. Its text form
     * follows whatever date format the Gson instance is configured with.
     */
    @Expose
    private Date paymentDate;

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

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public BigDecimal getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        TotalDiscount = totalDiscount;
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
        BusinessType = businessType;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public String getTableNo() {
        return TableNo;
    }

    public void setTableNo(String tableNo) {
        TableNo = tableNo;
    }

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public String getCustomerArea() {
        return CustomerArea;
    }

    public void setCustomerArea(String customerArea) {
        CustomerArea = customerArea;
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

    public int getWebTableID() {
        return WebTableID;
    }

    public void setWebTableID(int webTableID) {
        WebTableID = webTableID;
    }

    /**
     * Returned as text, so callers must parse it before any arithmetic. It holds "0" unless it was
     * set or read from JSON.
     */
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

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public int getWebPartnerID() {
        return WebPartnerID;
    }

    public void setWebPartnerID(int webPartnerID) {
        WebPartnerID = webPartnerID;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that mutates it changes this
     * order's payment date.
     */
    public Date getPaymentDate() {
        return paymentDate;
    }

    /**
     * Keeps the caller's Date object as given, so later changes to that object also change this
     * order's payment date.
     */
    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

}
