/*
 * Holds a sales quotation with extra customer contact details, tax and discount names, totals and
 * web ids as plain get/set properties, with no other logic. Beside the order receipt class's
 * fields, it adds WebPaymentTermsID and exposes Status to JSON. Its charge strings have no
 * initializer, so they start null. Under an Expose-only Gson, the Expose fields round-trip through
 * JSON, and the serialize=false ones are only read.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Unlike the order receipt class, none of these accessors override parent members; all are
 * declared here.
 */
public class VU_SAL_SalesQuotation extends SAL_SalesQuotation implements
        Serializable {
    /**
     * The first block of fields carries no Expose. An Expose-only Gson skips them, so they get
     * values only through setters.
     */
    private String BusinessType;
    private String DiscountName;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    private String CustomerEmail;
    private String CustomerMobile;
    private String CustomerName;
    private String CustomerPhone;
    private String SalesOrderType;

    /**
     * Both flags default to false.
     */
    private boolean DeliveryChargesFixed;
    private boolean PackagingChargesFixed;

    /**
     * The three totals start null until set.
     */
    private BigDecimal TotalExtended;
    private BigDecimal TotalDiscount;
    private BigDecimal TotalTax;
    /**
     * Int ids default to 0 when unset or absent from JSON.
     */
    @Expose
    private int WebCustomerID;
    @Expose
    private int UserOrgBranchID;

    /**
     * serialize=false means the value is read from JSON but never written. Without an initializer
     * it stays null until set.
     */
    @Expose(serialize =false)
    private String PackagingCharges;
    @Expose(serialize=false)
    private String DeliveryCharges;
    @Expose
    private int HeaderWebTaxGroupID;
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    @Expose
    private int WebDiscountRuleID;
    /**
     * Status is exposed here, so it round-trips through JSON. The order receipt class keeps its
     * Status out of JSON.
     */
    @Expose
    private String Status;
    /**
     * Defaults to 0 when the JSON omits it.
     */
    @Expose
    private int WebPaymentTermsID;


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

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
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

    /**
     * Returns null until a total has been set.
     */
    public BigDecimal getTotalExtended() {
        return TotalExtended;
    }

    public void setTotalExtended(BigDecimal totalExtended) {
        this.TotalExtended = totalExtended;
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
        this.Tax1WebID = tax1WebID;
    }

    public int getTax2WebID() {
        return Tax2WebID;
    }

    public void setTax2WebID(int tax2WebID) {
        this.Tax2WebID = tax2WebID;
    }

    public int getTax3WebID() {
        return Tax3WebID;
    }

    public void setTax3WebID(int tax3WebID) {
        this.Tax3WebID = tax3WebID;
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
        this.TotalDiscount = totalDiscount;
    }

    public BigDecimal getTotalTax() {
        return TotalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        TotalTax = totalTax;
    }

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public int getHeaderWebTaxGroupID() {
        return HeaderWebTaxGroupID;
    }

    public void setHeaderWebTaxGroupID(int headerWebTaxGroupID) {
        HeaderWebTaxGroupID = headerWebTaxGroupID;
    }

    /**
     * Returns null if never set or read, unlike the order receipt class, whose field starts at
     * "0".
     */
    public String getPackagingCharges() {
        return PackagingCharges;
    }

    public void setPackagingCharges(String packagingCharges) {
        PackagingCharges = packagingCharges;
    }

    /**
     * Same null default as the packaging charge.
     */
    public String getDeliveryCharges() {
        return DeliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    /**
     * Because the field is an int, no null can be stored; absent input leaves 0.
     */
    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }
}
