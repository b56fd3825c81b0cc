/*
 * Mutable bean that holds the header amounts of a return: sub-total, refunded taxes, recovered
 * discounts and loyalty, depreciation, rounding, net payable, an on-account amount and three
 * numbered tax slots. Every method gets or sets one field, so no amount is computed or
 * cross-checked here, and nothing ties NetPayable to the other figures. Fields tagged @Expose are
 * exchanged by an Expose-only Gson instance. The tax IDs, PaymentTermsID, SalesInvoiceNo,
 * Particulars, HeaderTaxGroupID, the two flags, ID, OrgID, ModifiedFrom and ReferenceNo are not.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SAL_ReturnInward implements Serializable
{
    /**
     * As in the delivery note bean, the audit fields here are exposed and are stored only as
     * given; nothing here fills them in.
     */
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private Date ModifiedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private String CreatedByDeviceID;
    @Expose
    private String ModifiedByDeviceID;

    /**
     * OrgID, ModifiedFrom and ReferenceNo stay local under Expose-only Gson and read 0 or null
     * after parsing.
     */
    private int OrgID;
    private String ModifiedFrom;
    private String ReferenceNo;
    /**
     * DeparturePreparationNo is an exposed primitive int, written as a JSON number and read as 0
     * when the key is missing.
     */
    @Expose
    private int DeparturePreparationNo;
    /**
     * ExchangeSalesInvoiceNo is exposed while SalesInvoiceNo further down is not, so only the
     * exchange number travels in Expose-only JSON.
     */
    @Expose
    private String ExchangeSalesInvoiceNo;
    /**
     * Each money field is a BigDecimal and is null until set or parsed, so code that adds or
     * subtracts them has to handle null first.
     */
    @Expose
    private BigDecimal SubTotal;
    @Expose
    private BigDecimal ItemTaxRefund;
    @Expose
    private BigDecimal ItemDiscountRecovered;
    @Expose
    private BigDecimal LoyaltyAmountRecovered;
    @Expose
    private BigDecimal Depreciation;
    @Expose
    private BigDecimal DiscountOnTotalRecovered;
    @Expose
    private BigDecimal Rounding;
    @Expose
    private BigDecimal NetPayable;
    private String Particulars;
    private String HeaderTaxGroupID;
    /**
     * CurrencyCode is stored as given, with no format or case checks.
     */
    @Expose
    private String CurrencyCode;
    private String PaymentTermsID;
    private String SalesInvoiceNo;

    /**
     * ID is the local int key, kept apart from ReturnInwardNo and WebReturnInwardNo; it reads 0
     * until set.
     */
    private int ID;
    @Expose
    private Date ReturnInwardDate;
    @Expose
    private String ReturnInwardNo;
    /**
     * WebReturnInwardNo is a primitive int, so a response without the key leaves 0.
     */
    @Expose
    private int WebReturnInwardNo;
    @Expose
    private String StatusCode;
    private boolean OutSideState;
    private boolean ReturnAll;
    /**
     * HeaderStateIDOfSupply is an exposed primitive int that defaults to 0.
     */
    @Expose
    private int HeaderStateIDOfSupply;
    /**
     * Nothing but the shared suffix links TaxIDn with TaxRaten and TaxRefundn. The IDs are not
     * exposed, so parsed JSON fills rates and refunds while the IDs stay null.
     */
    private String TaxID1;
    private String TaxID2;
    private String TaxID3;
    /**
     * Rates are primitive doubles that default to 0.0, whereas the refund amounts below are
     * BigDecimal and default to null.
     */
    @Expose
    private double TaxRate1;
    @Expose
    private double TaxRate2;
    @Expose
    private double TaxRate3;
    @Expose
    private BigDecimal TaxRefund1;
    @Expose
    private BigDecimal TaxRefund2;
    @Expose
    private BigDecimal TaxRefund3;
    @Expose
    private BigDecimal TotalTaxable;
    /**
     * OnAccountAmount is exposed and, like the other amounts, null until set.
     */
    @Expose
    private BigDecimal OnAccountAmount;

    public String getReturnInwardNo() {
        return ReturnInwardNo;
    }

    public void setReturnInwardNo(String returnInwardNo) {
        ReturnInwardNo = returnInwardNo;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Date getReturnInwardDate() {
        return ReturnInwardDate;
    }

    public void setReturnInwardDate(Date returnInwardDate) {
        ReturnInwardDate = returnInwardDate;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public int getWebReturnInwardNo() {
        return WebReturnInwardNo;
    }

    public void setWebReturnInwardNo(int webReturnInwardNo) {
        WebReturnInwardNo = webReturnInwardNo;
    }

    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    /**
     * The isX getter form makes bean-style tools report a property named returnAll.
     */
    public boolean isReturnAll() {
        return ReturnAll;
    }

    public void setReturnAll(boolean returnAll) {
        ReturnAll = returnAll;
    }

    public String getExchangeSalesInvoiceNo() {
        return ExchangeSalesInvoiceNo;
    }

    public void setExchangeSalesInvoiceNo(String exchangeSalesInvoiceNo) {
        ExchangeSalesInvoiceNo = exchangeSalesInvoiceNo;
    }

    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        SubTotal = subTotal;
    }

    public BigDecimal getItemTaxRefund() {
        return ItemTaxRefund;
    }

    public void setItemTaxRefund(BigDecimal itemTaxRefund) {
        ItemTaxRefund = itemTaxRefund;
    }

    public BigDecimal getItemDiscountRecovered() {
        return ItemDiscountRecovered;
    }

    public void setItemDiscountRecovered(BigDecimal itemDiscountRecovered) {
        ItemDiscountRecovered = itemDiscountRecovered;
    }

    public BigDecimal getDepreciation() {
        return Depreciation;
    }

    public void setDepreciation(BigDecimal depreciation) {
        Depreciation = depreciation;
    }

    public BigDecimal getRounding() {
        return Rounding;
    }

    public void setRounding(BigDecimal rounding) {
        Rounding = rounding;
    }

    public String getHeaderTaxGroupID() {
        return HeaderTaxGroupID;
    }

    public void setHeaderTaxGroupID(String headerTaxGroupID) {
        HeaderTaxGroupID = headerTaxGroupID;
    }

    public BigDecimal getNetPayable() {
        return NetPayable;
    }

    public void setNetPayable(BigDecimal netPayable) {
        NetPayable = netPayable;
    }

    public String getParticulars() {
        return Particulars;
    }

    public void setParticulars(String particulars) {
        Particulars = particulars;
    }

    /**
     * Here the bean property name is outSideState, keeping the capital S of the field.
     */
    public boolean isOutSideState() {
        return OutSideState;
    }

    public void setOutSideState(boolean outSideState) {
        OutSideState = outSideState;
    }

    public BigDecimal getDiscountOnTotalRecovered() {
        return DiscountOnTotalRecovered;
    }

    public void setDiscountOnTotalRecovered(BigDecimal discountOnTotalRecovered) {
        DiscountOnTotalRecovered = discountOnTotalRecovered;
    }

    public BigDecimal getTaxRefund1() {
        return TaxRefund1;
    }

    public void setTaxRefund1(BigDecimal taxRefund1) {
        TaxRefund1 = taxRefund1;
    }

    public BigDecimal getTaxRefund2() {
        return TaxRefund2;
    }

    public void setTaxRefund2(BigDecimal taxRefund2) {
        TaxRefund2 = taxRefund2;
    }

    public BigDecimal getTaxRefund3() {
        return TaxRefund3;
    }

    public void setTaxRefund3(BigDecimal taxRefund3) {
        TaxRefund3 = taxRefund3;
    }

    public double getTaxRate1() {
        return TaxRate1;
    }

    public void setTaxRate1(double taxRate1) {
        TaxRate1 = taxRate1;
    }

    public double getTaxRate2() {
        return TaxRate2;
    }

    public void setTaxRate2(double taxRate2) {
        TaxRate2 = taxRate2;
    }

    public double getTaxRate3() {
        return TaxRate3;
    }

    public void setTaxRate3(double taxRate3) {
        TaxRate3 = taxRate3;
    }

    public BigDecimal getTotalTaxable() {
        return TotalTaxable;
    }

    public void setTotalTaxable(BigDecimal totalTaxable) {
        TotalTaxable = totalTaxable;
    }

    public int getHeaderStateIDOfSupply() {
        return HeaderStateIDOfSupply;
    }

    public void setHeaderStateIDOfSupply(int headerStateIDOfSupply) {
        HeaderStateIDOfSupply = headerStateIDOfSupply;
    }

    /**
     * The tax IDs are set only through these setters, never from Expose-only JSON.
     */
    public String getTaxID1() {
        return TaxID1;
    }

    public void setTaxID1(String taxID1) {
        TaxID1 = taxID1;
    }

    public String getTaxID2() {
        return TaxID2;
    }

    public void setTaxID2(String taxID2) {
        TaxID2 = taxID2;
    }

    public String getTaxID3() {
        return TaxID3;
    }

    public void setTaxID3(String taxID3) {
        TaxID3 = taxID3;
    }

    public BigDecimal getLoyaltyAmountRecovered() {
        return LoyaltyAmountRecovered;
    }

    public void setLoyaltyAmountRecovered(BigDecimal loyaltyAmountRecovered) {
        LoyaltyAmountRecovered = loyaltyAmountRecovered;
    }

    public BigDecimal getOnAccountAmount() {
        return OnAccountAmount;
    }

    public void setOnAccountAmount(BigDecimal onAccountAmount) {
        OnAccountAmount = onAccountAmount;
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

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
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

    public int getDeparturePreparationNo() {
        return DeparturePreparationNo;
    }

    public void setDeparturePreparationNo(int departurePreparationNo) {
        DeparturePreparationNo = departurePreparationNo;
    }

    /**
     * PaymentTermsID is not exposed, so a value set here never reaches Expose-only JSON output.
     */
    public String getPaymentTermsID() {
        return PaymentTermsID;
    }

    public void setPaymentTermsID(String paymentTermsID) {
        PaymentTermsID = paymentTermsID;
    }
}
