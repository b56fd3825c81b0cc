/*
 * Holds a sales quotation header extended with display and lookup data: currency formatting,
 * customer contact details, tax names and ids, discount, totals and charges. These fields sit on
 * top of whatever SAL_SalesQuotation declares. Every member is a plain field with a matching
 * getter and setter, and no method computes, validates or links one value to another, so the
 * object holds exactly what a mapper or caller stored in it. When Gson is built to honour only
 * @Expose, the annotations sort the fields into three groups: fields marked serialize=false are
 * read from JSON but never written, plain @Expose fields go both ways, and unannotated fields are
 * skipped.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_SAL_SalesQuotationReceipt extends SAL_SalesQuotation implements Serializable {
    /**
     * Currency, Precision, SymbolAtRight and Symbol are all Strings, so a caller that formats
     * amounts must parse Precision and SymbolAtRight itself; serialize=false lets incoming JSON
     * fill them while leaving them out of outgoing JSON.
     */
    @Expose(serialize = false)
    private String Currency;
    @Expose(serialize = false)
    private String Precision;
    @Expose(serialize = false)
    private String SymbolAtRight;
    @Expose(serialize = false)
    private String Symbol;
    @Expose(serialize = false)
    private String TaxGroupName;
    @Expose(serialize = false)
    private String State;
    private String CustomerName;
    private String CustomerMobile;
    private String CustomerPhone;
    private String CustomerEmail;
    private String BusinessType;
    private String SalesOrderType;
    private boolean DeliveryChargesFixed;
    private boolean PackagingChargesFixed;
    /**
     * Status is exposed both ways, so it survives a JSON round trip while CustomerName and the
     * other unannotated neighbours do not.
     */
    @Expose
    private String Status;
    /**
     * TotalExtended, TotalDiscount and TotalTax are BigDecimal references that stay null until
     * set, so arithmetic on them needs a null check first.
     */
    private BigDecimal TotalExtended;
    private String TaxName1;
    private String TaxName2;
    private String TaxName3;
    /**
     * The three tax ids are ints and default to 0 when JSON omits them or no setter runs, so 0
     * cannot be told apart from an id that was never provided.
     */
    @Expose
    private int Tax1WebID;
    @Expose
    private int Tax2WebID;
    @Expose
    private int Tax3WebID;
    private BigDecimal TotalDiscount;
    private BigDecimal TotalTax;
    /**
     * UserOrgBranchID, WebCustomerID and HeaderWebTaxGroupID are exposed both ways and share the
     * same 0 default when absent.
     */
    @Expose
    private int UserOrgBranchID;
    @Expose
    private int WebCustomerID;
    @Expose
    private int HeaderWebTaxGroupID;
    /**
     * PackagingCharges and DeliveryCharges are Strings with serialize=false, unlike the
     * unannotated DeliveryChargesFixed and PackagingChargesFixed booleans, so an expose-only Gson
     * reads the amounts but never sees the fixed flags.
     */
    @Expose(serialize = false)
    private String PackagingCharges;
    @Expose(serialize = false)
    private String DeliveryCharges;
    /**
     * DiscountName is unannotated while WebDiscountRuleID below is exposed, so only the rule id
     * crosses JSON.
     */
    private String DiscountName;
    @Expose
    private int WebDiscountRuleID;

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String val) {
        this.Currency = val;
    }

    public String getPrecision() {
        return Precision;
    }

    public void setPrecision(String val) {
        this.Precision = val;
    }

    public String getSymbolAtRight() {
        return SymbolAtRight;
    }

    public void setSymbolAtRight(String val) {
        this.SymbolAtRight = val;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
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
     * Returns the stored reference as is; it is null if setTotalExtended was never called.
     */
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
}
