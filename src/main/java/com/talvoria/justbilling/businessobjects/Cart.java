package com.talvoria.justbilling.businessobjects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_SalesOrder;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_COM_PaymentTerms;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsBalance;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class Cart implements Serializable, Cloneable {
    /**
     * Both bin location IDs start as empty strings rather than null.
     */
    private String toBinLocationID = "", fromBinLocationID = "";

    /**
     * Runs after every field initializer, including the one that loads objOrderTypeDefinition, so
     * the state-of-supply lookup here sees the default empty customer and a loaded order type. It
     * then creates the signature list and deleted-order-line map that setSignatureDocument and
     * setDicDeletedOrderLines add to without null checks, and puts the exchange and return fields
     * at their empty values.
     */
    public Cart() {
        setStateOfSupplyDefinitions(null);
        deliveryAddress = "";
        deliveryArea = "";
        lstSignatureDocuments = new ArrayList<>();
        pumpNumber = null;
        fccTransactionID = null;
        dicDeletedOrderLines = new HashMap<>();
        discountRecovered = BigDecimal.ZERO;
        exchangeLimit = null;
        returnAmount = BigDecimal.ZERO;
        exchangeSaleInvoiceNo = "";
        // Left null rather than empty, so callers of getLstReturnProducts must test for null
        // before iterating.
        lstReturnProducts = null;
    }

    public Boolean getPaymentclicked() {
        return isPaymentclicked;
    }

    public void setPaymentclicked(Boolean paymentclicked) {
        isPaymentclicked = paymentclicked;
    }

    private Boolean isPaymentclicked =  false;

    private String TrolleyNo;

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    private String particulars;

    public BigDecimal getTcsTaxableOptionalAmount() {
        return tcsTaxableOptionalAmount;
    }

    public void setTcsTaxableOptionalAmount(BigDecimal tcsTaxableOptionalAmount) {
        this.tcsTaxableOptionalAmount = tcsTaxableOptionalAmount;
    }

    /**
     * When non-null, recalculateCart uses this as the TCS base in purchase-invoice mode instead of
     * the taxable total plus header taxes.
     */
    private BigDecimal tcsTaxableOptionalAmount = null;

    public BigDecimal getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(BigDecimal openingAmount) {
        this.openingAmount = openingAmount;
    }

    /**
     * calculateTcsTax adds this to the current bill when testing the TCS applicability threshold;
     * zero or null means only the current bill is tested.
     */
    private BigDecimal openingAmount = BigDecimal.ZERO;

    /**
     * super.clone is Object.clone, which copies fields shallowly: the clone shares lstProducts,
     * objCustomer, the tax group and every other object field with the original.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    /**
     * Set by applyPromoCode; while true, recalculateCart skips the order-type discount rules, and
     * an empty cart resets it to false.
     */
    private boolean isPromoApplied = false;
    /**
     * Set when a loyalty type's discount rate is copied into overrideDiscountRate; setCustomer and
     * removeCustomer clear the invoice discount only when this is true, so a discount entered by
     * hand on a cart without loyalty stays in place.
     */
    private boolean isLoyaltyDiscountApplied = false;
    private boolean allocationMode = false;
    private boolean customerdiscountApplied;
    private boolean isAnonymousCustomerSalesReturn;
    private boolean isConcessionApplicable;
    private String concessionIDNo;
    private String concessionTINNo;
    /**
     * When true, recalculateCart takes the invoice discount from overrideDiscountRate or
     * overrideDiscountAmount instead of the order type's discount rules.
     */
    private boolean isOverrideInvoiceDiscount;
    /**
     * These three flags are only ever set to true in this class; once set, recalculateCart stops
     * refreshing that header tax rate and ID from objHeaderTaxGroupInfo.
     */
    private boolean isOverrideInvoiceTax1;
    private boolean isOverrideInvoiceTax2;
    private boolean isOverrideInvoiceTax3;
    /**
     * Computed only in recalculateReturn, which starts it at zero; before a return has been
     * recalculated it is null.
     */
    private BigDecimal loyaltyAmountRecovered;
    private String paymentTermID;
    private BigDecimal totalLineTax = BigDecimal.ZERO;
    /**
     * Once applyJoiningBonus sets this, every later recalculateCart subtracts joiningBonus from
     * the net before header taxes; nothing in this class sets it back to false.
     */
    private boolean isJoiningBonusApplied = false;
    private BigDecimal joiningBonus = BigDecimal.ZERO;

    public boolean isRedeemOTPStatus() {
        return isRedeemOTPStatus;
    }

    public void setRedeemOTPStatus(boolean redeemOTPStatus) {
        isRedeemOTPStatus = redeemOTPStatus;
    }

    private boolean isRedeemOTPStatus;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    private String remarks;

    public String getCreatedByDeviceID() {
        return createdByDeviceID;
    }

    public void setCreatedByDeviceID(String createdByDeviceID) {
        this.createdByDeviceID = createdByDeviceID;
    }

    private String createdByDeviceID;

    public String getRequisitionOrderNo() { return requisitionOrderNo; }

    public void setRequisitionOrderNo(String requisitionOrderNo) { this.requisitionOrderNo = requisitionOrderNo; }

    private String requisitionOrderNo;

    /**
     * When positive, isStockIn asks BL_INV_Management whether this adjustment type adds stock.
     */
    public int getAdjustmentTypeID() {
        return adjustmentTypeID;
    }

    public void setAdjustmentTypeID(int adjustmentTypeID) {
        this.adjustmentTypeID = adjustmentTypeID;
    }

    private int adjustmentTypeID;

    public String getSalesOrderNo() {
        return salesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        this.salesOrderNo = salesOrderNo;
    }

    private String salesOrderNo;

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    private Date dueDate;

    /**
     * Written by recalculateCart and recalculateReturn only when rounding is actually applied;
     * otherwise it keeps its previous value.
     */
    public int getRoundingMethodID() {
        return roundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        this.roundingMethodID = roundingMethodID;
    }

    private int roundingMethodID;


    public String getPurchaseInvoiceNo() {
        return purchaseInvoiceNo;
    }

    public void setPurchaseInvoiceNo(String purchaseInvoiceNo) {
        this.purchaseInvoiceNo = purchaseInvoiceNo;
    }

    private String purchaseInvoiceNo;

    public String getQuotationNo() {
        return quotationNo;
    }

    public void setQuotationNo(String quotationNo) {
        this.quotationNo = quotationNo;
    }

    private String quotationNo;

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    /**
     * Unrounded net minus rounded net: positive when the bill was rounded down, negative when
     * rounded up.
     */
    private BigDecimal rounding = BigDecimal.ZERO;


    public boolean isReturnMode() {
        return isReturnMode;
    }

    /**
     * One-way switch: no code in this class sets isReturnMode back to false, so a cart stays in
     * return mode for its lifetime.
     */
    public void setReturnMode() {
        isReturnMode = true;
    }

    private boolean isReturnMode = false;

    public boolean isRecallMode() {
        return isRecallMode;
    }

    /**
     * Same one-way behaviour as setReturnMode for recall mode.
     */
    public void setRecallMode() {
        isRecallMode = true;
    }

    private boolean isRecallMode = false;

    public double getOverrideDiscountRate() {
        return overrideDiscountRate;
    }

    public void setOverrideDiscountRate(double overrideDiscountRate) {
        this.overrideDiscountRate = overrideDiscountRate;
    }

    /**
     * Invoice discount percentage, e.g. 5.0 for 5%; recalculateCart applies it only while
     * overrideDiscountAmount is zero or less.
     */
    private double overrideDiscountRate;

    public BigDecimal getOverrideDiscountAmount() {
        return overrideDiscountAmount;
    }

    public void setOverrideDiscountAmount(BigDecimal overrideDiscountAmount) {
        this.overrideDiscountAmount = overrideDiscountAmount;
    }

    /**
     * Fixed invoice discount amount; applyInvoiceDiscount zeroes it whenever a rate is set, so at
     * most one of rate and amount is normally non-zero.
     */
    private BigDecimal overrideDiscountAmount = BigDecimal.ZERO;


    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    private Date invoiceDate;

    public BigDecimal getDiscountOnTotal() {
        return discountOnTotal;
    }

    public void setDiscountOnTotal(BigDecimal discountOnTotal) {
        this.discountOnTotal = discountOnTotal;
    }

    // Header Level Summary for discounts
    private BigDecimal discountOnTotal = BigDecimal.ZERO;

    public BigDecimal getTotalTaxable() {
        return totalTaxable;
    }

    public void setTotalTaxable(BigDecimal totalTaxable) {
        this.totalTaxable = totalTaxable;
    }

    /**
     * Net after the invoice discount and joining bonus but before header taxes; header tax 1 and
     * the TCS base are computed from it.
     */
    private BigDecimal totalTaxable = BigDecimal.ZERO;

    public BigDecimal getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(BigDecimal adjustment) {
        this.adjustment = adjustment;
    }

    /**
     * Subtracted from the net after header taxes have been computed, so it lowers the amount due
     * without lowering any tax; clearReturnData resets it.
     */
    private BigDecimal adjustment = BigDecimal.ZERO;


    public BigDecimal getNetReceivable() {
        return netReceivable;
    }

    public void setNetReceivable(BigDecimal netReceivable) {
        this.netReceivable = netReceivable;
    }

    /**
     * Final amount due after the last recalculation; the promo and loyalty eligibility checks read
     * the value left by the previous recalculation.
     */
    private BigDecimal netReceivable = BigDecimal.ZERO;

    public String getSalesInvoiceNo() {
        return salesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        this.salesInvoiceNo = salesInvoiceNo;
    }

    public String getSOTypeCode() {
        return sOTypeCode;
    }

    public void setSOTypeCode(String SOTypeCode) {
        this.sOTypeCode = SOTypeCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * recalculateCart overwrites sOTypeCode with the loaded order type's code on every run;
     * checkIfTableSelected and getOrderTypeDefinition read it.
     */
    private String sOTypeCode, statusCode, salesInvoiceNo;

    public String getDiscountRuleID() {
        return discountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        this.discountRuleID = discountRuleID;
    }

    private String discountRuleID;

    public double getTaxRate1() {
        return taxRate1;
    }

    public void setTaxRate1(double taxRate1) {
        this.taxRate1 = taxRate1;
    }

    public double getTaxRate2() {
        return taxRate2;
    }

    public void setTaxRate2(double taxRate2) {
        this.taxRate2 = taxRate2;
    }

    public double getTaxRate3() {
        return taxRate3;
    }

    public void setTaxRate3(double taxRate3) {
        this.taxRate3 = taxRate3;
    }

    public double getTcstaxRate() {
        return tcstaxRate;
    }

    public void setTcstaxRate(double tcstaxRate) {
        this.tcstaxRate = tcstaxRate;
    }

    /**
     * Header tax percentages, e.g. 9.0 for 9%; refreshed from the header tax group on each
     * recalculation unless the matching override flag is set.
     */
    private double taxRate1;
    private double taxRate2;
    private double taxRate3;
    private double tcstaxRate;

    public boolean isOverrideInvoiceTcsTax() {
        return isOverrideInvoiceTcsTax;
    }

    public void setOverrideInvoiceTcsTax(boolean overrideInvoiceTcsTax) {
        isOverrideInvoiceTcsTax = overrideInvoiceTcsTax;
    }

    private boolean isOverrideInvoiceTcsTax;

    public String getTaxID1() {
        return taxID1;
    }

    public void setTaxID1(String taxID1) {
        this.taxID1 = taxID1;
    }

    public String getTaxID2() {
        return taxID2;
    }

    public void setTaxID2(String taxID2) {
        this.taxID2 = taxID2;
    }

    private String taxID1;
    private String taxID2;

    public BigDecimal getItemDiscount() {
        return itemDiscount;
    }

    public void setItemDiscount(BigDecimal itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    /**
     * Sum of all line discounts from the last recalculation.
     */
    private BigDecimal itemDiscount = BigDecimal.ZERO;

    public BigDecimal getItemTax() {
        return itemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        this.itemTax = itemTax;
    }

    /**
     * Sum of all line taxes; stays zero for a concession customer because line taxes are zeroed
     * for them.
     */
    private BigDecimal itemTax = BigDecimal.ZERO;

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    /**
     * Sum of line extended prices before the invoice discount; the order-type discount rules
     * compare their minimum and maximum against it.
     */
    private BigDecimal subTotal = BigDecimal.ZERO;

    public String getEWayBillNo() {
        return eWayBillNo;
    }

    public void setEWayBillNo(String eWayBillNo) {
        this.eWayBillNo = eWayBillNo;
    }

    private String eWayBillNo;

    public String getRedeemProcessedBy() {
        return redeemProcessedBy;
    }

    public void setRedeemProcessedBy(String redeemProcessedBy) {
        this.redeemProcessedBy = redeemProcessedBy;
    }

    private String redeemProcessedBy;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private String latitude, longitude;

    private String returnInvoiceNo;

    public String getReturnInvoiceNo() {
        return returnInvoiceNo;
    }

    public void setReturnInvoiceNo(String returnInvoiceNo) {
        this.returnInvoiceNo = returnInvoiceNo;
    }

    private int priceListID;

    public int getPriceListID() {
        return priceListID;
    }

    public void setPriceListID(int priceListID) {
        this.priceListID = priceListID;
    }

    private String returnCustomerPhone;

    public String getReturnCustomerPhone() {
        return returnCustomerPhone;
    }

    public void setReturnCustomerPhone(String _returnCustomerPhone) {
        returnCustomerPhone = _returnCustomerPhone;
    }

    public String getTaxID3() {
        return taxID3;
    }

    public void setTaxID3(String taxID3) {
        this.taxID3 = taxID3;
    }

    private String taxID3;

    public BigDecimal getTax1() {
        return tax1;
    }

    public void setTax1(BigDecimal tax1) {
        this.tax1 = tax1;
    }

    public BigDecimal getTax2() {
        return tax2;
    }

    public void setTax2(BigDecimal tax2) {
        this.tax2 = tax2;
    }

    public BigDecimal getTax3() {
        return tax3;
    }

    public void setTax3(BigDecimal tax3) {
        this.tax3 = tax3;
    }

    /**
     * Header tax amounts computed by recalculateCart or recalculateReturn from the header tax
     * rates.
     */
    private BigDecimal tax1 = BigDecimal.ZERO;
    private BigDecimal tax2 = BigDecimal.ZERO;
    private BigDecimal tax3 = BigDecimal.ZERO;

    public String getTcstaxID() {
        return tcstaxID;
    }

    public void setTcstaxID(String tcstaxID) {
        this.tcstaxID = tcstaxID;
    }

    private String tcstaxID;


    public BigDecimal getTcsTax() {
        return tcsTax;
    }

    public void setTcsTax(BigDecimal tcsTax) {
        this.tcsTax = tcsTax;
    }

    /**
     * TCS amount added to the net after header taxes.
     */
    private BigDecimal tcsTax = BigDecimal.ZERO;

    public String getPromoCode() {
        return promoCode;
    }

    /**
     * Private, so outside code changes the code through applyPromoCode, which sets isPromoApplied
     * alongside it.
     */
    private void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    private String promoCode;

    public String getPOTypeCode() {
        return pOTypeCode;
    }

    public void setPOTypeCode(String purchaseType) {
        this.pOTypeCode = purchaseType;
    }

    private String pOTypeCode;

    public Date getPurchaseInvoiceDate() {
        return purchaseInvoiceDate;
    }

    public void setPurchaseInvoiceDate(Date purchaseInvoiceDate) {
        this.purchaseInvoiceDate = purchaseInvoiceDate;
    }

    private Date purchaseInvoiceDate;

    public Date getReceivingDate() {
        return receivingDate;
    }

    public void setReceivingDate(Date receivingDate) {
        this.receivingDate = receivingDate;
    }

    private Date receivingDate;

    public Date getReferenceDate() {
        return referenceDate;
    }

    public void setReferenceDate(Date referenceDate) {
        this.referenceDate = referenceDate;
    }

    private Date referenceDate;

    public String getToBinLocationID() {
        return toBinLocationID;
    }

    public void setToBinLocationID(String toBinLocationID) {
        this.toBinLocationID = toBinLocationID;
    }

    public String getFromBinLocationID() {
        return fromBinLocationID;
    }

    public void setFromBinLocationID(String fromBinLocationID) {
        this.fromBinLocationID = fromBinLocationID;
    }

    public boolean getIsRefillItemsMode() {
        return isRefillItemsMode;
    }

    public void setIsRefillItemsMode(boolean isRefillItemsMode) {
        this.isRefillItemsMode = isRefillItemsMode;
    }

    private boolean isRefillItemsMode;

    public String getDispatchNo() {
        return dispatchNo;
    }

    public void setDispatchNo(String dispatchNo) {
        this.dispatchNo = dispatchNo;
    }

    private String dispatchNo;

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    private String partnerID;

    public String getTrolleyNo() {
        return TrolleyNo;
    }

    public void setTrolleyNo(String trolleyNo) {
        this.TrolleyNo = trolleyNo;
    }

    public int getHeaderID() {
        return headerID;
    }

    public void setHeaderID(int headerID) {
        this.headerID = headerID;
    }

    private int headerID;

    public String getSupplierReferenceNo() {
        return supplierReferenceNo;
    }

    public void setSupplierReferenceNo(String supplierReferenceNo) {
        this.supplierReferenceNo = supplierReferenceNo;
    }

    private String supplierReferenceNo;

    public int getPurchasePriceListID() {
        return purchasePriceListID;
    }

    public void setPurchasePriceListID(int purchasePriceListID) {
        this.purchasePriceListID = purchasePriceListID;
    }

    private int purchasePriceListID;

    public String getSupplierID() {
        return supplierID;
    }

    /**
     * A non-empty ID switches AccountType_2 to Supplier and reloads the order type definition,
     * which already refreshes state of supply and tax group, then refreshes them once more; a null
     * or empty ID only stores the value.
     */
    public void setSupplierID(String supplierID) {
        this.supplierID = supplierID;
        if (!ValidationHelper.isNullOrEmpty(supplierID)) {
            AccountType_2 = Enumerators.AccountType.Supplier;
            objOrderTypeDefinition = getOrderTypeDefinition(null);
            setStateOfSupplyDefinitions(null);
        }
    }

    private String supplierID;

    public String getDeliveryArea() {
        return deliveryArea;
    }

    public void setDeliveryArea(String deliveryArea) {
        this.deliveryArea = deliveryArea;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    private String deliveryAddress;
    private String deliveryArea;

    public String getPumpNumber() {
        return pumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public String getFccTransactionID() {
        return fccTransactionID;
    }

    public void setFccTransactionID(String fccTransactionID) {
        this.fccTransactionID = fccTransactionID;
    }

    private String pumpNumber;
    private String fccTransactionID;

    public BigDecimal getExchangeLimit() {
        return exchangeLimit;
    }

    public void setExchangeLimit(BigDecimal exchangeLimit) {
        this.exchangeLimit = exchangeLimit;
    }

    /**
     * When positive, subtracted from the final net just before rounding; null or zero has no
     * effect.
     */
    private BigDecimal exchangeLimit;

    public BigDecimal getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(BigDecimal returnAmount) {
        this.returnAmount = returnAmount;
    }

    private BigDecimal returnAmount;

    public BigDecimal getTcsTaxableAmount() {
        return tcsTaxableAmount;
    }

    public void setTcsTaxableAmount(BigDecimal tcsTaxableAmount) {
        this.tcsTaxableAmount = tcsTaxableAmount;
    }

    /**
     * Base on which tcsTax was computed, e.g. taxable total plus header taxes, or only the part
     * above the TCS threshold.
     */
    private BigDecimal tcsTaxableAmount;

    private String exchangeSaleInvoiceNo;

    public String getExchangeSaleInvoiceNo() {
        return exchangeSaleInvoiceNo;
    }

    public void setExchangeSaleInvoiceNo(String exchangeSaleInvoiceNo) {
        this.exchangeSaleInvoiceNo = exchangeSaleInvoiceNo;
    }

    private BigDecimal discountRecovered;

    public BigDecimal getDiscountRecovered() {
        return discountRecovered;
    }

    public void setDiscountRecovered(BigDecimal discountRecovered) {
        this.discountRecovered = discountRecovered;
    }

    /**
     * Every mode predicate such as isPurchaseInvoiceMode compares against this field; it starts as
     * SALESINVOICE.
     */
    private Enumerators.BillingScreenMode BillingScreenOperationMode = Enumerators.BillingScreenMode.SALESINVOICE;
    /**
     * NONE marks a fresh document; getOrderTypeDefinition and resetSalesOrderType pick fallback
     * order types only in that case.
     */
    private Enumerators.RecallFrom DocumentRecallFrom = Enumerators.RecallFrom.NONE;

    public Enumerators.BillingScreenMode getBillingScreenMode() {
        return BillingScreenOperationMode;
    }

    public void setBillingScreenMode(Enumerators.BillingScreenMode billingScreenMode) {
        this.BillingScreenOperationMode = billingScreenMode;
    }

    public Enumerators.RecallFrom getRecallFrom() {
        return DocumentRecallFrom;
    }

    public void setRecallFrom(Enumerators.RecallFrom recallFrom) {
        this.DocumentRecallFrom = recallFrom;
    }

    public boolean isEwayBillAvailable() {
        return isEwayBillAvailable;
    }

    public void setEwayBillAvailable(boolean ewayBillAvailable) {
        this.isEwayBillAvailable = ewayBillAvailable;
    }

    private boolean isEwayBillAvailable;

    // Sales Order Header
    private SAL_SalesOrder objSalesOrder;

    // Customer information
    private CRM_Customer objCustomer = new CRM_Customer();

    // Supplier information
    private PUR_Supplier objSupplier;

    // Customer allocation information
    private VU_SR_TableCurrentStatus objTableStatus;

    // List of Products in the Cart
    private ArrayList<CartItem> lstProducts = new ArrayList<>();


    /**
     * Products shown in the billing grid. The remove methods and clearPackingAndDeliveryCharge
     * write addedQuantity into these rows and index the list without a null check, so
     * setBillingGridProducts must run before them.
     */
    private ArrayList<VU_INV_ProductForBilling> lstBillingGridProducts;
    /**
     * Loaded by getOrderTypeDefinition when the order type names a delivery or packing charge
     * code; processDeliveryAndPackingCharge turns them into cart lines.
     */
    private VU_INV_ProductForBilling objDefaultDeliveryCharge;
    private VU_INV_ProductForBilling objDefaultPackingCharge;

    /**
     * Creates an empty sales order on first access, so this never returns null.
     */
    public SAL_SalesOrder getObjSalesOrder() {
        if (this.objSalesOrder == null) setObjSalesOrder(new SAL_SalesOrder());
        return this.objSalesOrder;
    }

    private void setObjSalesOrder(SAL_SalesOrder _salesOrder) {
        this.objSalesOrder = _salesOrder;
    }

    public VU_SR_TableCurrentStatus getTable() {
        return objTableStatus;
    }

    public void setTable(VU_SR_TableCurrentStatus tableStatuses) {
        this.objTableStatus = tableStatuses;
    }

    /**
     * Returns the live list, but reorderCart and clearAllCartItems replace lstProducts with a new
     * list, so a reference held across a recalculation stops reflecting the cart.
     */
    public ArrayList<CartItem> getLstProducts() {
        return lstProducts;
    }

    public TaxGroupInfo getObjHeaderTaxGroupInfo() {
        return objHeaderTaxGroupInfo;
    }

    public void setObjHeaderTaxGroupInfo(TaxGroupInfo taxGroupInfo) {
        objHeaderTaxGroupInfo = taxGroupInfo;
    }

    /**
     * Header tax group computed by setStateOfSupplyDefinitions from the order type's tax group and
     * the account's state of supply; a table with its own tax group replaces the rates taken from
     * it.
     */
    private TaxGroupInfo objHeaderTaxGroupInfo;

    public StateOfSupply getObjHeaderStateOfSupply() {
        return objHeaderStateOfSupply;
    }

    public void setObjHeaderStateOfSupply(StateOfSupply stateOfSupply) {
        objHeaderStateOfSupply = stateOfSupply;
    }

    /**
     * Passed to every new CartItem and to repopulateCartItems, so line taxes follow the state of
     * supply of the current customer or supplier.
     */
    private StateOfSupply objHeaderStateOfSupply;

    private ArrayList<CartItem> lstReturnProducts;

    public ArrayList<CartItem> getLstReturnProducts() {
        return lstReturnProducts;
    }

    public void setLstReturnProducts(ArrayList<CartItem> lstReturnProducts) {
        this.lstReturnProducts = lstReturnProducts;
    }

    /**
     * Keyed by sales order number; adding remarks for a number already present replaces the
     * earlier remarks.
     */
    private HashMap<String, String> dicDeletedOrderLines;

    public void setDicDeletedOrderLines(String salesOrderNo, String remarks) {
        dicDeletedOrderLines.put(salesOrderNo, remarks);
    }

    public HashMap<String, String> getDicDeletedOrderLines() {
        return dicDeletedOrderLines;
    }

    private ArrayList<BitMapItem> lstSignatureDocuments;

    /**
     * Appends; each call adds another document rather than replacing the previous one.
     */
    public void setSignatureDocument(BitMapItem bitmap) {
        lstSignatureDocuments.add(bitmap);
    }

    public ArrayList<BitMapItem> getSignatureDocument() {
        return lstSignatureDocuments;
    }

    // Declared after the other initialized fields so that they are set when the order type definition is read
    private OrderType objOrderTypeDefinition = getOrderTypeDefinition(null);
    private Enumerators.AccountType AccountType_2 = Enumerators.AccountType.Customer;

    public boolean isPromoCodeApplied() {
        return isPromoApplied;
    }


    /**
     * Each mode predicate compares BillingScreenOperationMode against one value, so at most one is
     * true at a time. Return mode is the separate isReturnMode flag and can be combined with any
     * screen mode.
     */
    public boolean isPurchaseInvoiceMode(){
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE);
    }

    public boolean isRequisitionOrderMode(){
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
    }

    public boolean isSalesEstimationMode(){
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION);
    }

    public boolean isSalesOrderMode() {
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.SALESORDER);
    }

    public boolean isInventoryAdjustmentMode() {
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.INVENTORY);
    }

    public boolean isAllocationMode() {
        return allocationMode;
    }


    public void setAllocationMode(boolean mAllocationMode) {
        allocationMode = mAllocationMode;
    }


    public Boolean isJoiningBonusApplied() {
        return isJoiningBonusApplied;
    }


    public String getPaymentTermID() {
        return paymentTermID;
    }


    public void setPaymentTermID(String paymentTermID) {
        this.paymentTermID = paymentTermID;
    }


    /**
     * Returns false only when the context is exactly a BillingActivity, the document is not
     * excluded, and the cart held in ObjectHolder for that context is table service with no table
     * while not in inventory adjustment mode; in that case it also asks the activity to show its
     * table picker. The order type code and table are read from the ObjectHolder cart, the
     * exclusions from this instance.
     */
    public boolean checkIfTableSelected(final Context context) {
        boolean isTableSelected = true;
        // Quotations, returns, purchase invoices and requisitions never require a table.
        boolean isExclude = BillingScreenOperationMode == Enumerators.BillingScreenMode.SALESQUOTATION || isReturnMode ||
                isPurchaseInvoiceMode() || isRequisitionOrderMode();

        // getClass().equals matches the exact class, so any other context, including a subclass of
        // BillingActivity, skips the check and gets true.
        if (!isExclude && context.getClass().equals(BillingActivity.class)) {
            if (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).sOTypeCode)
                    && ObjectHolder.getCart(context).sOTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                boolean hasTable = ObjectHolder.getCart(context).objTableStatus != null;
                // Inventory adjustment never needs a table
                if (!isInventoryAdjustmentMode())
                    isTableSelected = hasTable;
            }
            if (!isTableSelected)
                ((BillingActivity) context).showTables();
        }
        return isTableSelected;
    }

    

    public void setOverrideInvoiceDiscount(boolean overrideInvoiceDiscount) {
            isOverrideInvoiceDiscount = overrideInvoiceDiscount;
    }


    public void setOverrideInvoiceTax1() {
        isOverrideInvoiceTax1 = true;
    }


    public void setOverrideInvoiceTax2() {
        isOverrideInvoiceTax2 = true;
    }

    public void setOverrideInvoiceTax3() {
        isOverrideInvoiceTax3 = true;
    }


    public void setOverrideInvoiceTcsTax() {
        isOverrideInvoiceTcsTax = true;
    }


    /**
     * Clearing still sets the override flag, so the zero rate and "0" ID stay in place instead of
     * being refilled from the header tax group on the next recalculation; the other three clear
     * methods behave the same way.
     */
    private void clearInvoiceTax1() {
        setOverrideInvoiceTax1();
        setTaxRate1(0);
        setTaxID1("0");
        setTax1(BigDecimal.ZERO);
    }

    private void clearInvoiceTax2() {
        setOverrideInvoiceTax2();
        setTaxRate2(0);
        setTaxID2("0");
        setTax2(BigDecimal.ZERO);
    }

    private void clearInvoiceTax3() {
        setOverrideInvoiceTax3();
        setTaxRate3(0);
        setTaxID3("0");
        setTax3(BigDecimal.ZERO);
    }

    private void clearInvoiceTcsTax() {
        setOverrideInvoiceTcsTax();
        setTcstaxRate(0);
        setTcstaxID("0");
        setTcsTax(BigDecimal.ZERO);
    }

    
    /**
     * Unlike the tax clears, this turns the override flag off, so the order-type discount rules
     * apply again on the next recalculation; discountRuleID and the promo code are left as they
     * are.
     */
    public void clearInvoiceDiscount() {
        setOverrideInvoiceDiscount(false);
        setOverrideDiscountAmount(BigDecimal.ZERO);
        setOverrideDiscountRate(0);
    }


    /**
     * Recalculates immediately with the application context and stores the cart in ObjectHolder.
     */
    public void applyJoiningBonus(BigDecimal amount){
        joiningBonus = amount;
        isJoiningBonusApplied = true;
        recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, true);
    }


    public BigDecimal getJoiningBonus() {
        return joiningBonus;
    }


    //endregion
    /*
    Validating and applying Promorate from PromoCode (if exists)
     */
    public void applyPromoCode(String promoCode, boolean isSetCart) {
        // An empty code skips the lookup, leaving objrule null so the last branch clears the
        // promo.
        SAL_DiscountRule objrule= null;
        if (!ValidationHelper.isNullOrEmpty(promoCode)){
            objrule = BL_SAL_Management.getDiscountForPromoCode(JustBillingApplication.instance().getApplicationContext(), promoCode, Enumerators.DiscountRuleType.Invoice,null);
        }
        if (objrule != null) {
            // Any invoice discount entered earlier is dropped before the rule is checked, even if
            // the rule then fails its amount limits.
            clearInvoiceDiscount();
            // Eligibility uses netReceivable from the previous recalculation: no minimum passes; a
            // zero minimum passes when the maximum is zero (no cap) or not below the net;
            // otherwise the net must reach the minimum and not exceed a non-zero maximum. Example:
            // minimum 500, maximum 0, net 450 fails; net 600 passes.
            if (objrule.getMinimumInvoiceAmount() == null) {
                isPromoApplied = true;
            } else if (objrule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 && (objrule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || objrule.getMaximumInvoiceAmount().compareTo(netReceivable) >= 0)) {
                isPromoApplied = true;
            } else if (netReceivable.compareTo(objrule.getMinimumInvoiceAmount()) >= 0 && (objrule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || objrule.getMaximumInvoiceAmount().compareTo(netReceivable) >= 0)) {
                isPromoApplied = true;
            }

            if (isPromoApplied) {
                // ZERODISCOUNT turns the invoice discount override on with rate 0, and
                // recalculateCart's override branch sets discountOnTotal to zero for this code, so
                // the order-type discount rules are suppressed too.
                if (promoCode.equals("ZERODISCOUNT")) {
                    setPromoCode(promoCode);
                    setOverrideDiscountRate(0);
                    setOverrideInvoiceDiscount(true);
                    setDiscountRuleID(objrule.getDiscountRuleID());
                    if (isSetCart)
                        ObjectHolder.setCart(this);
                } else {
                    // A rule tied to a product code becomes a line discount on the first cart line
                    // with that code instead of an invoice discount; if no line has the code, the
                    // method returns without setting promoCode.
                    if (!ValidationHelper.isNullOrEmpty(objrule.getDiscountProductCode())) {
                        for (int i = 0; i < lstProducts.size(); i++) {
                            CartItem tempItem = lstProducts.get(i);
                            if (tempItem.getProductCode().equals(objrule.getDiscountProductCode())) {
                                // A non-zero rule sales quantity acts as a minimum: rule quantity
                                // 3 with 2 on the line rejects the promo and empties the code.
                                if (objrule.getSalesQuantity() != 0 && !(tempItem.getQuantity() >= objrule.getSalesQuantity())) {
                                    isPromoApplied = false;
                                    setPromoCode("");
                                    return;
                                } else {
                                    // A percentage takes precedence over a fixed amount; the rule
                                    // ID is copied to the line so calculateCartItemLineDiscount
                                    // can read the rule's sales quantity.
                                    if (objrule.getPercentage() > 0) {
                                        tempItem.setDiscountRate(objrule.getPercentage());
                                        tempItem.setDiscountRuleID(objrule.getDiscountRuleID());
                                    } else if (objrule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                        tempItem.setDiscountRuleID(objrule.getDiscountRuleID());
                                        tempItem.setLineDiscount(objrule.getFixedAmount());
                                    }
                                    isPromoApplied = true;
                                    setPromoCode(promoCode);
                                    return;
                                }
                            }
                        }
                        return;
                    } else {
                        // Invoice-wide rules go through applyInvoiceDiscount with isFromPromoCode
                        // true, so that call only stores the discount and does not recalculate.
                        setPromoCode(promoCode);
                        setDiscountRuleID(objrule.getDiscountRuleID());
                        if (objrule.getPercentage() > 0) {
                            applyInvoiceDiscount(objrule.getPercentage(), BigDecimal.ZERO, true, true, isSetCart);
                        } else if (objrule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0)
                            applyInvoiceDiscount(0, objrule.getFixedAmount(), false, true, isSetCart);
                    }
                }
            }
        } else {
            // A code with no rule, or an empty code, clears the promo; the invoice discount
            // override is not touched here.
            isPromoApplied = false;
            setPromoCode("");
        }
    }


    /**
     * Stores either a rate or an amount and zeroes the other. A value failing validateCartDiscount
     * zeroes both but leaves the override flag on, so the invoice then gets no discount at all
     * rather than falling back to the order-type rules.
     */
    public void applyInvoiceDiscount(double dDiscountRate,
                                     BigDecimal dDiscountValue,
                                     boolean isDiscountRate,
                                     boolean isFromPromoCode,
                                     boolean isSetCart

    ) {
        setOverrideInvoiceDiscount(true);


        // Example: net 900 with 100 already off gives a limit of 1000, so 1000 passes and 1000.01
        // fails, as does any rate above 100.
        final boolean isValid = validateCartDiscount(dDiscountRate, dDiscountValue);

        if (isDiscountRate) {
            if (isValid) {
                setOverrideDiscountRate(dDiscountRate);
                setOverrideDiscountAmount(BigDecimal.ZERO);
            } else {
                setOverrideDiscountRate(0);
                setOverrideDiscountAmount(BigDecimal.ZERO);
            }
        } else {
            if (isValid) {
                setOverrideDiscountAmount(dDiscountValue);
                setOverrideDiscountRate(0);
            } else {
                setOverrideDiscountRate(0);
                setOverrideDiscountAmount(BigDecimal.ZERO);
            }

        }


        // With isFromPromoCode true no recalculation happens here; applyPromoCode runs from inside
        // recalculateCart, so this avoids a nested recalculation there.
        if (!isFromPromoCode)
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        if (isSetCart) {
            ObjectHolder.setCart(this);

        }
    }



    /**
     * "-1" and an unknown rule ID both apply a zero amount that still switches the override on; a
     * rule with neither a positive percentage nor a positive fixed amount also ends as a
     * zero-or-less amount. Every path passes isFromPromoCode true, so the cart is stored, when
     * isSetCart allows, but not recalculated here.
     */
    public void applyInvoiceDiscount(String discountRuleId, boolean isSetCart) {
        if (discountRuleId.equalsIgnoreCase("-1")) {
            applyInvoiceDiscount(0, BigDecimal.ZERO, false, true, isSetCart);
        } else {
            SAL_DiscountRule rule = BL_SAL_Management.getDiscountRule(JustBillingApplication.instance().getApplicationContext(),discountRuleId,null);
            if (rule == null) {
                applyInvoiceDiscount(0, BigDecimal.ZERO, false, true, isSetCart);
            } else {
                setOverrideInvoiceDiscount(true);
                setDiscountRuleID(rule.getDiscountRuleID());
                if (rule.getPercentage() > 0) {
                    applyInvoiceDiscount(rule.getPercentage(), BigDecimal.ZERO, true, true, isSetCart);
                } else if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0)
                    applyInvoiceDiscount(0, rule.getFixedAmount(), false, true, isSetCart);
                else {
                    applyInvoiceDiscount(0, rule.getFixedAmount(), false, true, isSetCart);
                }
            }
        }
    }


    /**
     * A null, empty or "0" ID clears tax 1; any other ID pins the given rate. Both paths leave the
     * override flag set, so the header tax group no longer drives tax 1, and both recalculate.
     */
    public void applyInvoiceTax1(double tax1Rate, String tax1ID, boolean isSetCart){
        if(ValidationHelper.isNullOrEmpty(tax1ID) || tax1ID.equals("0")){
            clearInvoiceTax1();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTax1();
            setTaxID1(tax1ID);
            setTaxRate1(tax1Rate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }

    public void applyInvoiceTax2(double tax2Rate, String tax2ID, boolean isSetCart){
        if(ValidationHelper.isNullOrEmpty(tax2ID) || tax2ID.equals("0")){
            clearInvoiceTax2();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTax2();
            setTaxID2(tax2ID);
            setTaxRate2(tax2Rate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }

    public void applyInvoiceTax3(double tax3Rate, String tax3ID, boolean isSetCart){
        if(ValidationHelper.isNullOrEmpty(tax3ID) || tax3ID.equals("0")){
            clearInvoiceTax3();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTax3();
            setTaxID3(tax3ID);
            setTaxRate3(tax3Rate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }

    /**
     * Same pattern as applyInvoiceTax1 for the TCS rate and ID.
     */
    public void applyInvoiceTaxTcs(double taxTcsRate, String taxTcsID, boolean isSetCart){
        if(ValidationHelper.isNullOrEmpty(taxTcsID) || taxTcsID.equals("0")){
            clearInvoiceTcsTax();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTcsTax();
            setTcstaxID(taxTcsID);
            setTcstaxRate(taxTcsRate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }


    /**
     * Keeps the caller's list reference, not a copy, so the addedQuantity values written by the
     * remove methods appear in the caller's list.
     */
    public void setBillingGridProducts(ArrayList<VU_INV_ProductForBilling> lstBillingGridProducts) {
        this.lstBillingGridProducts = lstBillingGridProducts;

    }



    /**
     * If any variant code is null, only product codes are compared; otherwise both must match.
     * Example: variant argument null against an item with variant "RED" matches on product code
     * alone.
     */
    public static boolean isProductCheckValid(VU_INV_ProductForBilling objItem, String mProductCode, String mVariantCode)
    {
        if (mProductCode == null || mVariantCode == null || objItem.getVariantCode() == null)
        {
            return objItem.getProductCode().equals(mProductCode);
        }
        else
        {
            return objItem.getProductCode().equals(mProductCode) && objItem.getVariantCode().equals(mVariantCode);
        }
    }


    /**
     * Same rule for cart lines; a null product code on the line, or a null argument, still falls
     * back to comparing product codes.
     */
    public static boolean isProductCheckValid(CartItem objItem, String mProductCode, String mVariantCode)
    {
        if (objItem.getVariantCode() == null || objItem.getProductCode() == null || mProductCode == null || mVariantCode == null)
        {
            return objItem.getProductCode().equals(mProductCode);
        }
        else
        {
            return objItem.getProductCode().equals(mProductCode) && objItem.getVariantCode().equals(mVariantCode);
        }
    }





    /**
     * Same rule for stock rows, except that a null product code on either side returns false
     * instead of being compared.
     */
    public static boolean isProductCheckValid(VU_INV_ProductStockInHandBinwse objItem, String mProductCode, String mVariantCode)
    {
        if (objItem.getVariantCode() == null || objItem.getProductCode() == null || mProductCode == null || mVariantCode == null) {

            return objItem.getProductCode()==null || mProductCode==null ? false : objItem.getProductCode().equals(mProductCode);

        } else {
            return objItem.getProductCode().equals(mProductCode) && objItem.getVariantCode().equals(mVariantCode);
        }
    }


    /**
     * Marks the header NEW, stores the order and keeps the returned number in salesOrderNo; any
     * exception is logged and the number becomes "-1", which callers can test for failure.
     */
    public String processOrder(Context context){
        setStatusCode(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue());
        String sSalesOrderNo = "";
        try
        {
            sSalesOrderNo = BL_SAL_Management.storeSalesOrder(context,this,false,null);
        }
        catch (Exception e)
        {
            LogHelper.writeLog(e,null);
            sSalesOrderNo = "-1";
        }
        setSalesOrderNo(sSalesOrderNo);
        return this.getSalesOrderNo();
    }


    /**
     * Stores the cart held in ObjectHolder for this context rather than this instance, and does
     * not save the returned number on the cart; "-1" signals an exception.
     */
    public String processQuotation(Context context){
        String strInvoiceNo = "";
        try
        {
            strInvoiceNo = BL_SAL_Management.storeSalesQuotation(context, ObjectHolder.getCart(context), null, false);
        }
        catch (Exception e)
        {
            LogHelper.writeLog(e,null);
            strInvoiceNo = "-1";
        }
        return strInvoiceNo;
    }


    public CRM_Customer getObjCustomer() {
        return objCustomer;
    }


    public void setObjCustomer(CRM_Customer objCustomer) {
        this.objCustomer = objCustomer;
    }


    /**
     * Builds an unsaved customer from form fields and installs it through
     * setCustomer(CRM_Customer, null, true), which refreshes tax definitions and may recalculate.
     */
    public void setCustomer(String name, String customerSegment, String phone, String email, String doorno, String streetname, String areaname,
                            String cityname, String statename,String cityID,String stateID, String address, String pincode, boolean isB2B, String gstNo,
                            String countrycode, boolean concessionApplicable, String conId,
                            String conTin,
                            String conPwdId, String tINNo, String registrationNo,String aadhaarNumber,String panNumber,
                            boolean isZeroRated, String dateofBirth,String anniversry,int loyaltyTypeID,BigDecimal openingAmount, Date openingDate) {

        // A null or empty phone discards every field and installs a blank customer; otherwise the
        // existing objCustomer is updated in place, so fields not set below keep their earlier
        // values.
        if (!ValidationHelper.isNullOrEmpty(phone)) {
            if (this.objCustomer == null)
                this.objCustomer = new CRM_Customer();
            this.objCustomer.setLoyaltyTypeID(loyaltyTypeID);
            String strFirstName = "", strLastName = "";
           // B2B fills organization and phone; B2C splits the name at the first space only, so a
           // three-word name gives its first word as first name and the other two as last name.
           if(isB2B){
               this.objCustomer.setOrganization(!ValidationHelper.isNullOrEmpty(name) ?  name : "");
               this.objCustomer.setPhone(!ValidationHelper.isNullOrEmpty(phone) ?  phone : "");
               this.objCustomer.setBusinessType(Enumerators.CustomerType.B2B.toString());
               this.objCustomer.setTINNo(!ValidationHelper.isNullOrEmpty(tINNo) ?  tINNo : "");
               this.objCustomer.setZeroRated(isZeroRated ? "Y" : "N");
           }else {
               this.objCustomer.setBusinessType(Enumerators.CustomerType.B2C.toString());
               if (!ValidationHelper.isNullOrEmpty(name)) {
                   String arrTmp[] = name.trim().split(" ", 2);
                   strFirstName = arrTmp[0];
                   if (arrTmp.length > 1)
                       strLastName = arrTmp[1];
               }

               this.objCustomer.setFirstName(strFirstName);
               this.objCustomer.setLastName(strLastName);

               this.objCustomer.setMobile(!ValidationHelper.isNullOrEmpty(phone) ?  phone : "");
               this.objCustomer.setTINNo(!ValidationHelper.isNullOrEmpty(tINNo) ?  tINNo : "");
               this.objCustomer.setRegistrationNo(!ValidationHelper.isNullOrEmpty(registrationNo) ?  registrationNo : "");
               this.objCustomer.setAnniversary( ValidationHelper.isNullOrEmpty(anniversry) ? null : ValueFormatter.formatDateTime(anniversry));
               this.objCustomer.setDateOfBirth( ValidationHelper.isNullOrEmpty(dateofBirth) ? null : ValueFormatter.formatDateTime(dateofBirth));

           }

            // The default loyalty type replaces the caller's only when loyaltyTypeID is zero or
            // negative.
            ArrayList<CRM_LoyaltyType> arrLoyalty = BL_SAL_Management.getLoyaltyTypes(JustBillingApplication.instance().getApplicationContext(),null,"[Default]='Y'",null);
            if(arrLoyalty!=null && !arrLoyalty.isEmpty() && loyaltyTypeID<=0){
                this.objCustomer.setLoyaltyTypeID(arrLoyalty.get(0).getLoyaltyTypeID());
            }

           this.objCustomer.setEmail(!ValidationHelper.isNullOrEmpty(email) ?  email : "");
           this.objCustomer.setAadhaarNumber(!ValidationHelper.isNullOrEmpty(aadhaarNumber) ?  aadhaarNumber : "");
           this.objCustomer.setPAN(!ValidationHelper.isNullOrEmpty(panNumber) ?   panNumber : "");
           this.objCustomer.setDoorNo(!ValidationHelper.isNullOrEmpty(doorno) ?  doorno : "");
           this.objCustomer.setStreetName(!ValidationHelper.isNullOrEmpty(streetname) ?  streetname : "");
           this.objCustomer.setArea(!ValidationHelper.isNullOrEmpty(areaname) ?  areaname : "");
           // City and state IDs come from cityID and stateID only when the matching name is
           // non-empty; a blank name gives ID 0.
           this.objCustomer.setCityID(!ValidationHelper.isNullOrEmpty(cityname) ? ValueFormatter.convertToInt(cityID) : 0);
           this.objCustomer.setStateID(!ValidationHelper.isNullOrEmpty(statename) ? ValueFormatter.convertToInt(stateID) : 0);
           this.objCustomer.setCity(cityname);
           this.objCustomer.setState(statename);
           this.objCustomer.setCountryCode(countrycode);

           this.objCustomer.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
           this.objCustomer.setDeliveryAddress(address);
           this.objCustomer.setBillingAddress(address);
           this.objCustomer.setZipCode(!ValidationHelper.isNullOrEmpty(pincode) ?  pincode : "");
           this.objCustomer.setGSTNo(!ValidationHelper.isNullOrEmpty(gstNo) ?  gstNo : "");
           this.objCustomer.setSegmentID(customerSegment);

           // Concession details are kept only for the build selected by CustomizationHelper,
           // non-B2B, with the concession flag set; otherwise the concession ID numbers are
           // cleared.
           if(CustomizationHelper.isNovaStoreBuild() && !isB2B && concessionApplicable){

               this.objCustomer.setConcessionApplicable(concessionApplicable);
               this.objCustomer.setConcessionIDNo(conId);
               this.objCustomer.setConcessionTINNo(conTin);
               this.objCustomer.setConcessionPwdId(conPwdId);
           }else {
               this.objCustomer.setConcessionIDNo(null);
               this.objCustomer.setConcessionTINNo(null);
               this.objCustomer.setConcessionPwdId(null);
           }
// Copies the logged-in user's agent zone onto the customer; an empty result leaves ZoneID
// unchanged.
String strAgentQuery = "SELECT IFNULL(ZoneID,'') AS ZoneID FROM CRM_Agents WHERE AgentUserID='"+JustBillingApplication.getJbContext().getLoggedUserID()+"'";
            String agentID = BL_APP_Management.getValue(strAgentQuery,null);
            if(!ValidationHelper.isNullOrEmpty(agentID))
                this.objCustomer.setZoneID(agentID);
        } else {
            this.objCustomer = new CRM_Customer();
        }
        // Always marked unsaved with customer ID "-1" and row ID 0; setStateOfSupplyDefinitions
        // resolves a "-1" account from this cart.
        this.objCustomer.setCustomerID("-1");
        this.objCustomer.setID(0);
        this.objCustomer.setActive(true);
        this.objCustomer.setOpeningTransactionAmount(openingAmount);
        this.objCustomer.setOpeningTransactionDate(openingDate);

        setCustomer(this.objCustomer,null,true);
    }

    
    /**
     * Passed to getStateOfSupply in setStateOfSupplyDefinitions; defaults to Customer and changes
     * only through setAccountType.
     */
    private Enumerators.AccountType accountType = Enumerators.AccountType.Customer;

    
    /**
     * Same flow as the overload above, plus a referrer customer ID. Differences: B2B also stores
     * the registration number, the name is split on every space with only the first two words
     * kept, and a default loyalty type always overwrites the caller's when one exists.
     */
    public void setCustomer(String customerName, String customerSegment, String number, String email, String doorno, String streetname, String area, String city, String state, String cityID, String stateID, String address, String pincode, boolean isB2B, String referrerCustomerID, String gstNo, String countryCode,boolean isConApplicable,String con_Id,String con_Tin,String con_pwdId,String tin,String regno,String AadhaarNumber,String pan,boolean isZeroRated,String dob,String anniversary,int loyaltyId,BigDecimal openingAmountB,
            Date transDate) {
        if(!ValidationHelper.isNullOrEmpty(number)){
            if(isB2B){
                String organisation = customerName;
                this.objCustomer.setOrganization(!ValidationHelper.isNullOrEmpty(organisation)?organisation:"");
                this.objCustomer.setPhone(!ValidationHelper.isNullOrEmpty(number)?number:"");
                this.objCustomer.setBusinessType("B2B");
                this.objCustomer.setTINNo(!ValidationHelper.isNullOrEmpty(tin)?tin:"");
                this.objCustomer.setRegistrationNo(!ValidationHelper.isNullOrEmpty(regno)?regno:"");
                this.objCustomer.setZeroRated(isZeroRated? "Y":"N");
            }else{

                String firstName="";
                String lastName="";
                this.objCustomer.setBusinessType("B2C");
                if(!ValidationHelper.isNullOrEmpty(customerName)){
                    // Example: a three-word name gives the first word as first name and the second
                    // as last name; the third word is dropped.
                    String[] arNames = customerName.split(" ");
                    firstName = arNames.length > 0 ? arNames[0] : "";
                    lastName = arNames.length > 1 ? arNames[1] : "";
                }
                this.objCustomer.setLoyaltyTypeID(loyaltyId);
                this.objCustomer.setAnniversary(ValidationHelper.isNullOrEmpty(anniversary)? null :  ValueFormatter.formatDateTime(anniversary));
                this.objCustomer.setDateOfBirth(ValidationHelper.isNullOrEmpty(dob)? null :  ValueFormatter.formatDateTime(dob));
                this.objCustomer.setFirstName(firstName);
                this.objCustomer.setLastName(lastName);
                this.objCustomer.setMobile(!ValidationHelper.isNullOrEmpty(number)?number:"");
                this.objCustomer.setBusinessType("B2C");
            }

            ArrayList<CRM_LoyaltyType> lstLty=BL_SAL_Management.getLoyaltyTypes(JustBillingApplication.instance().getApplicationContext(),null,"[Default]='Y'",null);

            if (lstLty != null && !lstLty.isEmpty()) {
                objCustomer.setLoyaltyTypeID(lstLty.get(0).getLoyaltyTypeID());
            }
            this.objCustomer.setEmail(!ValidationHelper.isNullOrEmpty(email)?email:"");
            this.objCustomer.setAadhaarNumber(!ValidationHelper.isNullOrEmpty(AadhaarNumber)?AadhaarNumber:"");
            this.objCustomer.setPAN(!ValidationHelper.isNullOrEmpty(pan)?pan:"");
            this.objCustomer.setDoorNo(!ValidationHelper.isNullOrEmpty(doorno)?doorno:"");
            this.objCustomer.setStreetName(!ValidationHelper.isNullOrEmpty(streetname)?streetname:"");
            this.objCustomer.setArea(!ValidationHelper.isNullOrEmpty(area)?area:"");
            this.objCustomer.setCityID(!ValidationHelper.isNullOrEmpty(city)?ValueFormatter.convertToInt(cityID):0);
            this.objCustomer.setStateID(!ValidationHelper.isNullOrEmpty(state)?ValueFormatter.convertToInt(stateID):0);
            this.objCustomer.setCity(city);
            this.objCustomer.setState(state);
            this.objCustomer.setCountryCode(countryCode);
            this.objCustomer.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            this.objCustomer.setDeliveryAddress(address);
            this.objCustomer.setBillingAddress(address);
            this.objCustomer.setZipCode(!ValidationHelper.isNullOrEmpty(pincode)?pincode:"");
            this.objCustomer.setGSTNo(!ValidationHelper.isNullOrEmpty(gstNo)?gstNo:"");
            this.objCustomer.setSegmentID(customerSegment);

            if(CustomizationHelper.isNovaStoreBuild() && (!isB2B && isConApplicable)){

                objCustomer.setConcessionApplicable(isConApplicable);
                objCustomer.setConcessionIDNo(con_Id);
                objCustomer.setConcessionTINNo(con_Tin);
                objCustomer.setConcessionPwdId(con_pwdId);
            }else{
                objCustomer.setConcessionIDNo(null);
                objCustomer.setConcessionTINNo(null);
                objCustomer.setConcessionPwdId(null);
            }

            String strZoneID="";
            String agentZoneQuery="SELECT IFNULL(ZoneID,'') AS ZoneID FROM CRM_Agents WHERE AgentUserID='"+JustBillingApplication.getJbContext().getLoggedUserID()+"'";
            strZoneID= BL_APP_Management.getValue(agentZoneQuery,null);

            if(!ValidationHelper.isNullOrEmpty(strZoneID)){
                this.objCustomer.setZoneID(strZoneID);
            }
        }else{
            this.objCustomer = new CRM_Customer();
        }

        objCustomer.setCustomerID("-1");
        objCustomer.setID(0);
        objCustomer.setActive(true);
        objCustomer.setReferrerCustomerID(referrerCustomerID);
        objCustomer.setOpeningTransactionAmount(openingAmountB);
        objCustomer.setOpeningTransactionDate(transDate);

        setCustomer(this.objCustomer,null,true);
    }


    /**
     * Installs the customer and, if asked, refreshes state of supply and header tax group. Only a
     * customer with a positive loyalty type and a phone, or with a mobile, goes on to the loyalty
     * discount, line re-taxing and a recalculation that stores the cart; any other customer is
     * installed without recalculation.
     */
    public void setCustomer(CRM_Customer customer,SQLiteDatabase db, boolean setTaxDefinitions){
        this.objCustomer = customer;
        if(setTaxDefinitions){
            setStateOfSupplyDefinitions(db);
        }
        if((customer!=null && customer.getLoyaltyTypeID()> 0 && (!ValidationHelper.isNullOrEmpty(customer.getPhone())))||(!ValidationHelper.isNullOrEmpty(customer!=null?customer.getMobile():null))){

            ArrayList<SAL_DiscountRule> lstSalesExchangeDiscountRules= BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(),"DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='"+(customer!=null?customer.getLoyaltyTypeID():0)+"')",null,null);
            ArrayList<SAL_DiscountRule> lstSalesDiscountRules= BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(),"DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='"+(customer!=null?customer.getLoyaltyTypeID():0)+"')",null,null);

                // The loyalty rule applies only if the current net lies within its non-zero
                // minimum and maximum; e.g. minimum 1000 with net 800 blocks it. The net is from
                // the previous recalculation, before this customer's discount.
                if(lstSalesExchangeDiscountRules!=null && !lstSalesExchangeDiscountRules.isEmpty()){
                    SAL_DiscountRule objCurrentDiscountRule = lstSalesExchangeDiscountRules.get(0);

                    boolean isAllowed = true;
                    if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable)>0){
                            isAllowed = false;
                        }
                    }
                    if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable)<0){
                            isAllowed = false;
                        }
                    }
                    if(isAllowed){
                        isLoyaltyDiscountApplied = true;
                        // Only the rate is set; recalculateCart applies it only while
                        // overrideDiscountAmount is zero or less.
                        overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                        setOverrideInvoiceDiscount(true);
                    }
                }else if(lstSalesDiscountRules!=null && !lstSalesDiscountRules.isEmpty()){
                    SAL_DiscountRule objCurrentDiscountRule = lstSalesDiscountRules.get(0);
                    boolean isAllowed = true;
                    if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable)>0){
                            isAllowed = false;
                        }
                    }
                    if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable)<0){
                            isAllowed = false;
                        }
                    }
                    if(isAllowed){
                        isLoyaltyDiscountApplied = true;
                        overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                        setOverrideInvoiceDiscount(true);
                    }
                }else{
                    // No loyalty rule: a loyalty discount left from an earlier customer is
                    // cleared, a discount entered by hand is kept.
                    if(isLoyaltyDiscountApplied){
                        clearInvoiceDiscount();
                    }
                }
            // Lines are re-taxed against the new state of supply first, because recalculateCart
            // reads each line's own tax group.
            repopulateCartItems();

            recalculateCart(JustBillingApplication.instance().getApplicationContext(),db,true);
        }
    }




    /**
     * Stores the supplier, but only a supplier with an ID and a phone changes anything: the ID
     * switches account type and order type, lines are re-taxed, and the cart is recalculated and
     * stored.
     */
    public void setSupplier(PUR_Supplier pur_supplier,SQLiteDatabase db, boolean setTaxDefinitions){
        objSupplier = pur_supplier;
        if(pur_supplier!=null && pur_supplier.getSupplierID()!=null && (!ValidationHelper.isNullOrEmpty(pur_supplier.getPhone()))){
            setSupplierID(pur_supplier.getSupplierID());
            repopulateCartItems();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(),db,true);
        }
    }

    
    /**
     * Resets to an empty customer, resolves state of supply for no account, re-taxes lines, drops
     * a loyalty discount and recalculates; promo and manual discounts survive.
     */
    public void removeCustomer(){
        this.objCustomer = new CRM_Customer();
        setStateOfSupplyDefinitions(null);
        repopulateCartItems();
        if(isLoyaltyDiscountApplied){
            clearInvoiceDiscount();
        }
        recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, true);
    }


    /**
     * Same loyalty rule handling as setCustomer(CRM_Customer, ...) but without re-taxing lines or
     * recalculating, so totals stay as they are until the next recalculateCart.
     */
    public void recallCustomer(CRM_Customer customer,SQLiteDatabase db, boolean setTaxDefinitions){
        this.objCustomer = customer;
        if(setTaxDefinitions){
            setStateOfSupplyDefinitions(db);
        }
        if((customer!=null && customer.getLoyaltyTypeID()> 0 && (!ValidationHelper.isNullOrEmpty(customer.getPhone())))||(!ValidationHelper.isNullOrEmpty(customer!=null?customer.getMobile():null))) {

            ArrayList<SAL_DiscountRule> lstSalesExchangeDiscountRules = BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='" + (customer != null ? customer.getLoyaltyTypeID() : 0) + "')", null, null);
            ArrayList<SAL_DiscountRule> lstSalesDiscountRules = BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='" + (customer != null ? customer.getLoyaltyTypeID() : 0) + "')", null, null);

            if (lstSalesExchangeDiscountRules != null && !lstSalesExchangeDiscountRules.isEmpty()) {
                SAL_DiscountRule objCurrentDiscountRule = lstSalesExchangeDiscountRules.get(0);

                boolean isAllowed = true;
                if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable) > 0) {
                        isAllowed = false;
                    }
                }
                if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable) < 0) {
                        isAllowed = false;
                    }
                }
                if (isAllowed) {
                    isLoyaltyDiscountApplied = true;
                    overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                    setOverrideInvoiceDiscount(true);
                }
            } else if (lstSalesDiscountRules != null && !lstSalesDiscountRules.isEmpty()) {
                SAL_DiscountRule objCurrentDiscountRule = lstSalesDiscountRules.get(0);
                boolean isAllowed = true;
                if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable) > 0) {
                        isAllowed = false;
                    }
                }
                if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable) < 0) {
                        isAllowed = false;
                    }
                }
                if (isAllowed) {
                    isLoyaltyDiscountApplied = true;
                    overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                    setOverrideInvoiceDiscount(true);
                }
            } else {
                if (isLoyaltyDiscountApplied) {
                    clearInvoiceDiscount();
                }
            }
        }
    }


    /**
     * Queries even for an unsaved "-1" customer; returns null only when there is no customer or no
     * customer ID.
     */
    public VU_CRM_LoyaltyPointsBalance getCustomerLoyaltyDefinition(){
        CRM_Customer objBundle = objCustomer;
        if(objBundle != null && !ValidationHelper.isNullOrEmpty(objBundle.getCustomerID())){
            return BL_CRM_Management.getLoyaltyPointsBalance(JustBillingApplication.instance().getApplicationContext(),objBundle.getCustomerID());
        }

        return null;
    }

    
    /**
     * Reloads the order type on every call and passes the first matching row to
     * ValueFormatter.castObjectSourceToTarget with the current object as target; when nothing
     * matches, the previous definition is kept. It then refreshes state of supply and tax group
     * and reloads the default delivery and packing charge products for the session price list.
     */
    public OrderType getOrderTypeDefinition(SQLiteDatabase dbEx){
        if(objOrderTypeDefinition == null){
            objOrderTypeDefinition = new OrderType();
        }

        if(!isPurchaseInvoiceMode()){

        String strSoTypeCode = this.sOTypeCode;
        // An explicit order type code wins over the default flag.
        String filter = "[Default]='Y'";
        if(!ValidationHelper.isNullOrEmpty(strSoTypeCode)){
            filter = "SOTypeCode='"+strSoTypeCode+"'";
        }
        // For a new sales invoice that is not recalled and has no order type chosen, the default
        // flag is ignored. QSR uses the current SOTypeCode and other modes use STANDARD.
        if(BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)&& DocumentRecallFrom.equals(Enumerators.RecallFrom.NONE) && ValidationHelper.isNullOrEmpty(strSoTypeCode)){
            if(JustBillingApplication.getJbContext().isQSR()){
                filter = "SOTypeCode='"+strSoTypeCode+"'";
            }else {
                filter = "SOTypeCode ='" + Enumerators.SalesOrderType.STANDARD.toString() + "'";
            }
        }
        ArrayList lstOrderTypes = BL_SAL_Management.getSalesDefinition(JustBillingApplication.instance().getApplicationContext(),filter,dbEx);
        if(lstOrderTypes!=null && !lstOrderTypes.isEmpty()){
            objOrderTypeDefinition = (OrderType) ValueFormatter.castObjectSourceToTarget(lstOrderTypes.get(0), objOrderTypeDefinition);
        }
        }else {

            // Purchase invoices choose by POTypeCode, or the default purchase definition when none
            // is set.
            String strPoTypeCode = this.pOTypeCode;
            String filter = "[Default]='Y'";
            if(!ValidationHelper.isNullOrEmpty(strPoTypeCode)){
                filter = "POTypeCode='"+strPoTypeCode+"'";
            }
            ArrayList lstOrderTypes = BL_PUR_Management.getPurchaseDefinition(JustBillingApplication.instance().getApplicationContext(),null,filter,null);
            if(lstOrderTypes!=null && !lstOrderTypes.isEmpty()){
                objOrderTypeDefinition = (OrderType) ValueFormatter.castObjectSourceToTarget(lstOrderTypes.get(0), objOrderTypeDefinition);
            }

        }

        // Runs on every call, so each recalculation re-resolves the header tax group from the
        // possibly changed order type.
        setStateOfSupplyDefinitions(dbEx);

        // Charge products are loaded only when the order type names a code; an empty code leaves
        // the previously loaded product in place, and processDeliveryAndPackingCharge checks the
        // code first.
        if(!ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getDeliveryChargeCode())){
            objDefaultDeliveryCharge = BL_SAL_Management.getProduct(JustBillingApplication.instance(),objOrderTypeDefinition.getDeliveryChargeCode(), JustBillingApplication.getJbContext().getPriceListCode(),null);
        }
        if(!ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getPackagingChargeCode())){
            objDefaultPackingCharge = BL_SAL_Management.getProduct(JustBillingApplication.instance(),objOrderTypeDefinition.getPackagingChargeCode(), JustBillingApplication.getJbContext().getPriceListCode(),null);
        }
        return objOrderTypeDefinition;
    }

    
    /**
     * Sets the default sales order type, with STANDARD when there is none.
     */
    public void resetSalesOrderType(Context context){
        SAL_SalesOrderType objDefault = BL_SAL_Management.getDefaultSalesOrderType(context,null);
        if(objDefault != null){
            setSOTypeCode(objDefault.getSOTypeCode());
            boolean isEnterprise = getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER);
            boolean isQuotation = getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION);

            // On a fresh document that is neither a sales order nor a quotation, a HOMEDELIVERY
            // default is replaced by TAKEAWAY when isQSR is true and by STANDARD otherwise.
            if(!isEnterprise && !isQuotation&&objDefault.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString()) && getRecallFrom().equals(Enumerators.RecallFrom.NONE) ){
                if(JustBillingApplication.getJbContext().isQSR()){
                    setSOTypeCode(Enumerators.SalesOrderType.TAKEAWAY.toString());
                }else {
                    setSOTypeCode(Enumerators.SalesOrderType.STANDARD.toString());
                }
            }
        }else{
            setSOTypeCode(Enumerators.SalesOrderType.STANDARD.toString());
        }
    }


    /**
     * The account is the supplier ID in purchase-invoice mode, else the customer ID when set, else
     * null. objOrderTypeDefinition must already be set because its tax group ID is read below, and
     * getStateOfSupply must return an object because its fields are read unconditionally.
     */
    private void setStateOfSupplyDefinitions(SQLiteDatabase dbEx){
        String strAccountID = null;
        if(isPurchaseInvoiceMode()){
            strAccountID = supplierID;
        } else if(objCustomer != null && !ValidationHelper.isNullOrEmpty(objCustomer.getCustomerID())){
            strAccountID = objCustomer.getCustomerID();
        }

        // a new, unsaved customer ("-1") is resolved from this cart
        if ("-1".equals(strAccountID)) {
            objHeaderStateOfSupply = BL_SAL_Management.getStateOfSupply(JustBillingApplication.instance().getApplicationContext(), strAccountID, accountType, this, dbEx);
        } else {
            objHeaderStateOfSupply = BL_SAL_Management.getStateOfSupply(JustBillingApplication.instance().getApplicationContext(), strAccountID, accountType, dbEx);
        }

        // The two lookups differ only in the boolean passed before the database, which is true for
        // purchase invoices.
        if(isPurchaseInvoiceMode()){
            objHeaderTaxGroupInfo = BL_SAL_Management.getTaxGroupInfo(JustBillingApplication.instance().getApplicationContext(),objOrderTypeDefinition.getTaxGroupID(), objHeaderStateOfSupply.getStateOfSupplyID(),objHeaderStateOfSupply.isOutSideState(),true,dbEx);
        }else{
            objHeaderTaxGroupInfo = BL_SAL_Management.getTaxGroupInfo(JustBillingApplication.instance().getApplicationContext(),objOrderTypeDefinition.getTaxGroupID(), objHeaderStateOfSupply.getStateOfSupplyID(),objHeaderStateOfSupply.isOutSideState(),false,dbEx);
        }
    }


    /**
     *
     * @return the CartItems in the cart.
     */
    public ArrayList<CartItem> getAllCartItems(){
        return this.lstProducts;
    }


    /**
     * Clears all the cart items.
     */
    public void clearAllCartItems(){
        // Replaces the list instead of clearing it, so references obtained earlier still hold the
        // old lines; totals are not recalculated.
        this.lstProducts = new ArrayList<>();
    }


    /**
     *
     * @param productCode the ProductCode/SKU to be looked for in the Cart.
     * @param variantCode the variant code to match, or empty to match on the ProductCode/SKU only.
     * @return the CartItem with the given ProductCode/SKU if present.
     */
    public CartItem getCartItem(String productCode,String variantCode){
        ArrayList<CartItem> cItems = this.getAllCartItems();
        CartItem objCartItemInCart =null;

        // Without a variant code, returns the first line with the product code whatever its
        // variant.
        if(ValidationHelper.isNullOrEmpty(variantCode)) {

            if (cItems == null || cItems.isEmpty() || ValidationHelper.isNullOrEmpty(productCode)) {
                return objCartItemInCart;
            }

            for (int i = 0; i < cItems.size(); i++){
                if (cItems.get(i).getProductCode().equals(productCode)) {
                    objCartItemInCart = cItems.get(i);
                    break;
                }
            }
        }else{

            if (cItems == null || cItems.isEmpty() || ValidationHelper.isNullOrEmpty(productCode)) {
                return objCartItemInCart;
            }

            ArrayList<INV_ProductVariant> lstAllVariants=BL_INV_Management.getVariantList(JustBillingApplication.getJbContext().getContext(),productCode,null);

            if(lstAllVariants!=null){
                for(int j=0;j<lstAllVariants.size();j++){
                    for (int i = 0; i < cItems.size(); i++){
                        if (cItems.get(i).getProductCode().equals(productCode) && cItems.get(i).getVariantCode().equals(variantCode)) {
                            objCartItemInCart = cItems.get(i);
                            break;
                        }
                    }
                }
            }
        }
        return objCartItemInCart;
    }


    /**
     * Removes only the first matching line: a non-empty variant code narrows the match, otherwise
     * the product code alone decides. Totals are not recalculated and charge lines are left alone.
     */
    public void removeItem(String productCode, String variantCode) {
        if (lstProducts == null || lstProducts.isEmpty()) {
            return;
        }
        Iterator<CartItem> iterator = lstProducts.iterator();
        while (iterator.hasNext()) {
            CartItem cartItem = iterator.next();
            if (variantCode != null && !variantCode.isEmpty()) {
                if (productCode.equals(cartItem.getProductCode())
                        && variantCode
                        .equals(cartItem.getVariantCode())) {
                    // Removal goes through the iterator because removing from an ArrayList
                    // directly while iterating it throws ConcurrentModificationException.
                    iterator.remove();
                    break;
                }
            } else if (productCode.equals(cartItem.getProductCode())) {
                iterator.remove();
                break;
            }
        }
    }



    /**
     * Replaces the first line matching the item's product, and variant when the item has one, with
     * the given object; returns false when the cart is empty, the item is null or nothing matches.
     * Does not recalculate.
     */
    public boolean updateItem(CartItem cartItem) {

        if (lstProducts == null || lstProducts.isEmpty() || cartItem == null) {
            return false;
        }

        for (int index = 0; index < lstProducts.size(); index++) {

            // if variant is involved in this transaction
            if (cartItem.getVariantCode() != null
                    && !cartItem.getVariantCode().isEmpty()) {

                if (cartItem.getProductCode().equals(lstProducts.get(index).getProductCode())
                        && cartItem.getVariantCode().equals(lstProducts.get(index).getVariantCode())) {
                    lstProducts.set(index, cartItem);
                    return true;
                }

            } else { // no variants
                if (cartItem.getProductCode().equals(lstProducts.get(index).getProductCode())) {
                    lstProducts.set(index, cartItem);
                    return true;
                }
            }
        }

        return false;
    }


    public CartItem createCartItemFromProduct(Context context, VU_INV_ProductForBilling objProduct, double quantity, String instruction, String itemsSerialNos) {

        // priceListID is resolved once and then kept for the cart's life: purchase invoices use
        // purchasePriceListID when positive or the standard purchase list; sales use the session
        // price list code or, if empty, the applied default.
        if (priceListID == 0) {

            if (isPurchaseInvoiceMode()) {
                if (purchasePriceListID > 0) {
                    priceListID = purchasePriceListID;
                } else {
                    priceListID = BL_INV_Management.getStandardPurchasePriceListID(JustBillingApplication.instance().getApplicationContext(), null);
                }

            } else {
                String priceListCode = JustBillingApplication.getJbContext().getPriceListCode();
                if (ValidationHelper.isNullOrEmpty(priceListCode)) {
                    priceListCode = BL_INV_Management.getAppliedDefaultPriceListCode(context, null);
                }
                priceListID = BL_INV_Management.getPriceListFromCode(JustBillingApplication.instance().getApplicationContext(), priceListCode,
                        null).getPriceListID();
            }
        }

        // The constructor receives the same arguments that repopulateCartItems later passes to
        // setTaxGroupInfo.
        CartItem cartItem = new CartItem(objHeaderStateOfSupply, priceListID,
                objProduct.getProductCode(), objProduct.getVariantCode(), isPurchaseInvoiceMode());
        cartItem.setInstruction(instruction);
        cartItem.setProduct(objProduct.getProduct());
        cartItem.setMinimumSellingPrice(objProduct.getMinimumSellingPrice());
        cartItem.setItemsSerialNos(itemsSerialNos);
        cartItem.setMaxRetailPrice(objProduct.getMaxRetailPrice());
        cartItem.setFixedPrice(objProduct.isFixedPrice());
        cartItem.setProductCode(objProduct.getProductCode());
        if (objProduct.getVariantCode() != null
                && !ValidationHelper.isNullOrEmpty(objProduct.getVariantCode())) {
            cartItem.setVariant(objProduct.getVariant());
            cartItem.setVariantCode(objProduct.getVariantCode());
        }

        cartItem.setUnitPrice(objProduct.getUnitPrice());
        cartItem.setDescription(objProduct.getDescription());
        cartItem.setUnitCode(objProduct.getUnitCode());
        cartItem.setUnit(objProduct.getUnit());
        cartItem.setQuantity(quantity);
        cartItem.setCategoryCode(objProduct.getCategoryCode());

        // Return mode is read from the cart held in ObjectHolder for this context, not from this
        // instance.
        if (ObjectHolder.getCart(context).isReturnMode) {
            cartItem.setReturnQuantity(objProduct.getReturnQuantity());
        }

        // A positive fixed discount marks the rule ID as "0", which calculateQuantityFromAmount
        // treats like no rule; the fixed amount itself is copied further down.
        if (objProduct.getFixedAmount() != null
                && objProduct.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
            cartItem.setDiscountRuleID("0");
        } else {
            cartItem.setDiscountRuleID(objProduct.getDiscountRuleID());
        }

        cartItem.setSalesQuantity(objProduct.getSalesQuantity());
        cartItem.setDiscountRate(objProduct
                .getDiscountPercentage());

        cartItem.setPhotoPath(objProduct.getPhotoPath());

        cartItem.setFixedAmountDiscount(objProduct.getFixedAmount());

        cartItem.setAllowNegativeStock(objProduct.isAllowNegativeStock());

        cartItem.setAllowFractionalQuantity(objProduct
                .isAllowFractionalQuantity());

        cartItem.setDepartmentID(objProduct.getDepartmentID());
        cartItem.setDepartment(objProduct.getDepartment());
        cartItem.setApplicableForAllBranch(objProduct
                .isApplicableForAllBranch());

        cartItem.setContraProductCode(objProduct.getContraProductCode());
        cartItem.setExtendedPrice(objProduct.getExtendedPrice());
        cartItem.setSubscriptionQuantity(objProduct.getSubsciptionQuantiy());
        cartItem.setTaxInclusive(objProduct.isTaxInclusive());
        cartItem.setBinLocationID(objProduct.getBinLocationID());
        cartItem.setCategoryID(objProduct.getCategoryID());

        if (objProduct.getVariantCode() != null
                && !ValidationHelper.isNullOrEmpty(objProduct.getVariantCode())) {
            cartItem.setVariantCode(objProduct.getVariantCode());
            cartItem.setVariant(objProduct.getVariant());
        }

        return cartItem;
    }



    /**
     * With a variant code, needs a grid row whose product and variant both match, skipping rows
     * without a variant; without one, takes the first row with the same product code. Returns null
     * when the grid list is null or empty or nothing matches.
     */
    private VU_INV_ProductForBilling getProductFromCartItem(CartItem selectedCartItem) {
        VU_INV_ProductForBilling objProduct = null;

        if (selectedCartItem != null) {

            // variant product
            if (!ValidationHelper.isNullOrEmpty(selectedCartItem
                    .getVariantCode())
                    || lstBillingGridProducts == null
                    || lstBillingGridProducts.isEmpty()) {
                if (lstBillingGridProducts != null
                        && !lstBillingGridProducts
                        .isEmpty()) {

                    for (VU_INV_ProductForBilling billingProduct : lstBillingGridProducts) {

                        if (!ValidationHelper.isNullOrEmpty(billingProduct
                                .getVariantCode())) {

                            if (billingProduct.getProductCode().equals(
                                    selectedCartItem.getProductCode())
                                    && billingProduct
                                    .getVariantCode()
                                    .equals(selectedCartItem
                                            .getVariantCode())) {
                                objProduct = billingProduct;
                                break;
                            }
                        }
                    }
                }
            } else {
                if (lstBillingGridProducts != null
                        && !lstBillingGridProducts.isEmpty()) {

                    for (VU_INV_ProductForBilling billingProduct : lstBillingGridProducts) {
                        if (billingProduct.getProductCode().equals(
                                selectedCartItem.getProductCode())) {
                            objProduct = billingProduct;
                            break;
                        }
                    }
                }
            }
        }
        return objProduct;
    }


    /**
     * An index past the end returns null; the index must not be negative.
     */
    public VU_INV_ProductForBilling getProductFromCartIndex(int cartItemIndex) {

        VU_INV_ProductForBilling objProduct = null;
        if (lstProducts != null && lstProducts.size() > cartItemIndex) {

            objProduct = getProductFromCartItem(lstProducts
                    .get(cartItemIndex));
        }
        return objProduct;
    }


    /**
     * Does nothing unless checkIfTableSelected passes. Then charge lines are considered for sale
     * documents, and the cart is recalculated and stored.
     */
    public void addItemToCart(Context context, VU_INV_ProductForBilling
            objProduct, double quantity, String instruction, String itemsSerialNos) {

        if ((checkIfTableSelected(context))) {
            boolean alreadyInCart = false;

            if (lstProducts != null && !lstProducts.isEmpty()
                    && objProduct != null) {

                // An existing line for the same product and variant is updated instead of adding a
                // second line.
                CartItem cartItem = getCartItem(objProduct.getProductCode(), objProduct.getVariantCode());

                if (cartItem != null) {

                    // The quantity is replaced, not added to: adding 2 of a product already at 3
                    // leaves 2. Price, discount and other product fields are refreshed from the
                    // product.
                    cartItem.setQuantity(quantity);
                    cartItem.setInstruction(instruction);
                    cartItem.setMaxRetailPrice(objProduct
                            .getMaxRetailPrice());
                    cartItem.setUnitPrice(objProduct.getUnitPrice());
                    cartItem.setFixedPrice(objProduct.isFixedPrice());
                    cartItem.setExtendedPrice(objProduct.getExtendedPrice());
                    cartItem.setDiscountRate(objProduct.getDiscountPercentage());
                    cartItem.setDiscountRuleID(objProduct.getDiscountRuleID());
                    cartItem.setBinLocationID(objProduct.getBinLocationID());
                    cartItem.setApplicableForAllBranch(objProduct.isApplicableForAllBranch());
                    cartItem.setContraProductCode(objProduct.getContraProductCode());
                    cartItem.setDepartmentID(objProduct.getDepartmentID());
                    cartItem.setDescription(objProduct.getDescription());
                    cartItem.setDepartment(objProduct.getDepartment());
                    cartItem.setSubscriptionQuantity(objProduct.getSubsciptionQuantiy());
                    cartItem.setItemsSerialNos(itemsSerialNos);
                    cartItem.setTaxInclusive(objProduct.isTaxInclusive());
                    cartItem.setCategoryCode(objProduct.getCategoryCode());
                    cartItem.setCategoryID(objProduct.getCategoryID());

                    alreadyInCart = true;
                }
            }
            if (!alreadyInCart) {

                // create a cartItem from the product

                CartItem cartItem = createCartItemFromProduct(context, objProduct, quantity, instruction, itemsSerialNos);
                // add cart item to the list
                lstProducts.add(cartItem);
            }

            // Inventory adjustments, requisitions and returns never get automatic delivery or
            // packing charges.
            if (!isInventoryAdjustmentMode() && !isRequisitionOrderMode() && !isReturnMode) {
                processDeliveryAndPackingCharge();
            }

            recalculateCart(context, null, true);
        }
    }


    /**
     * Appends without merging with an existing line of the same product and without recalculating;
     * processDeliveryAndPackingCharge adds its charge lines through here.
     */
    public void addItemToCart(CartItem objCartItem) {

        lstProducts.add(objCartItem);

        if (!isInventoryAdjustmentMode() && !isRequisitionOrderMode() && !isReturnMode) {
            processDeliveryAndPackingCharge();
        }
    }


    /**
     * With clearFromCart true, removes the first line with the product code outright and returns
     * the index of the grid row whose addedQuantity was zeroed. Returns -1 when the flag is false,
     * the product is not in the grid, or the cart is empty.
     */
    public int removeItemFromCart(Context context, String productCode, boolean clearFromCart) {

        int index = -1;

        if (clearFromCart) {
            if (lstProducts != null && !lstProducts.isEmpty()) {
                int indexFromGrid = 0, indexFromCart = 0;

                // Stops at the first matching line; if none matches, the loop leaves indexFromCart
                // equal to the list size, e.g. 3 for three lines, which the check below turns into
                // -1.
                for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                    if (lstProducts.get(indexFromCart).getProductCode()
                            .equals(productCode)) {

                        index = -1;
                        for (indexFromGrid = 0; indexFromGrid < lstBillingGridProducts
                                .size(); indexFromGrid++) {
                            if (lstBillingGridProducts.get(indexFromGrid)
                                    .getProductCode().equals(productCode)) {
                                lstBillingGridProducts.get(indexFromGrid)
                                        .setAddedQuantity(0.0);
                                index = indexFromGrid;
                                break;
                            }
                        }
                        break;
                    }
                }
                // product not found in the cart
                if (indexFromCart == lstProducts.size()) {
                    indexFromCart = -1;
                }
                if (indexFromCart > -1) {
                    lstProducts.remove(indexFromCart);
                }
                // Empties the cart if only delivery and packing charge lines remain, then
                // recalculates and stores it.
                clearPackingAndDeliveryCharge();
                recalculateCart(context, null, true);
            }
        }
        return index;
    }


    public int removeItemFromCart(Context context, String productCode,
                                  String variantCode, boolean isClear) {

        int index = -1;

        if (isClear) {
            if (lstProducts != null && !lstProducts.isEmpty()) {

                int indexFromGrid = 0, indexFromCart = 0;

                // Matches only lines that have a variant code equal to the argument; a line
                // without a variant never matches here.
                for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                    CartItem cartItem = lstProducts.get(indexFromCart);
                    if (cartItem.getVariantCode() != null
                            && cartItem.getProductCode().equals(productCode)
                            && cartItem.getVariantCode().equals(variantCode)) {

                        index = -1;
                        for (indexFromGrid = 0; indexFromGrid < lstBillingGridProducts
                                .size(); indexFromGrid++) {

                            boolean isMatch = lstBillingGridProducts
                                    .get(indexFromGrid).getProductCode()
                                    .equals(productCode);

                            // In return and inventory screens the grid row must also match the
                            // variant; elsewhere the product code alone picks the row.
                            if (variantCode != null && isChildItemDisplay()) {
                                if (isMatch
                                        && lstBillingGridProducts.get(
                                        indexFromGrid).getVariantCode()
                                        .equals(variantCode)) {
                                    isMatch = true;
                                } else {
                                    isMatch = false;
                                }
                            }

                            if (isMatch) {
                                // Quantity is zeroed before getQuantityForCartItem runs, so the
                                // grid shows what other lines of the product still hold; in return
                                // and inventory screens that lookup returns this line's own 0.
                                cartItem.setQuantity(0.00d);
                                lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(getQuantityForCartItem(productCode, variantCode));
                                index = indexFromGrid;
                                break;
                            }
                        }
                        break;
                    }
                }
                // product not found in the cart
                if (indexFromCart == lstProducts.size()) {
                    indexFromCart = -1;
                }
                if (indexFromCart > -1) {
                    lstProducts.remove(indexFromCart);
                }
                clearPackingAndDeliveryCharge();
                recalculateCart(context, null, true);
            }
        }
        return index;
    }


    public void removeItemFromCart(Context context, String productCode) {
        if (lstProducts != null && !lstProducts.isEmpty()) {
            int indexFromGrid = 0;
            int indexFromCart = 0;
            // Finds the first line with the product code and its grid row; indexFromGrid equals
            // the grid size only when no row matched, and becomes -1.
            for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                if (lstProducts.get(indexFromCart).getProductCode().equals(productCode)) {
                    for (indexFromGrid = 0; indexFromGrid < lstBillingGridProducts.size(); indexFromGrid++) {
                        if (lstBillingGridProducts.get(indexFromGrid).getProductCode()
                                .equals(productCode)) {
                            break;
                        }
                    }
                    // product not found in the billing grid
                    if (indexFromGrid == lstBillingGridProducts.size()) {
                        indexFromGrid = -1;
                    }
                    break;
                }
            }
            // product not found in the cart
            if (indexFromCart == lstProducts.size()) {
                indexFromCart = -1;
                indexFromGrid = -1;
            }
            if (indexFromCart > -1) {
                CartItem cartItem = lstProducts.get(indexFromCart);
                // Decrements by one: exactly 1 outside return mode removes the line, 1 or more
                // otherwise drops by 1, below 1 removes it. Examples: 3 to 2; 0.5 removed; 1 in
                // return mode becomes 0 and stays.
                if (Double.compare(cartItem.getQuantity(), 1.0d) == 0 && !isReturnMode) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);
                } else if (cartItem.getQuantity() >= 1.0d) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(
                                (cartItem.getQuantity() - 1.0));
                    }
                    cartItem.setQuantity(cartItem.getQuantity()
                            - 1.0);
                } else {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);
                }
            }
        }
        // Runs even when the cart was already empty, so the cart is always recalculated and
        // stored.
        clearPackingAndDeliveryCharge();
        recalculateCart(context, null, true);
    }


    public void removeItemFromCart(Context context, String productCode, String variantCode) {
        if (lstProducts != null && !lstProducts.isEmpty()) {
            int indexFromGrid = 0;
            int indexFromCart = 0;
            for (indexFromCart = 0; indexFromCart < lstProducts.size(); indexFromCart++) {
                if (isProductCheckValid(lstProducts.get(indexFromCart), productCode, variantCode)) {
                    for (indexFromGrid = 0;
                         indexFromGrid < lstBillingGridProducts.size(); indexFromGrid++) {
                        BL_INV_Management.isMatrixProduct(context, productCode, null);
                        // Outside return and inventory screens the grid row is found by product
                        // code alone.
                        if (!isChildItemDisplay()) {
                            if (isProductCheckValid(lstBillingGridProducts.get(indexFromGrid), productCode, null)) {
                                break;
                            } else {
                                continue;
                            }
                        } else if (isProductCheckValid(lstBillingGridProducts.get(indexFromGrid), productCode, variantCode)) {
                            break;
                        }
                    }
                    // product not found in the billing grid
                    if (indexFromGrid == lstBillingGridProducts.size()) {
                        indexFromGrid = -1;
                    }
                    break;
                }
            }
            // product not found in the cart
            if (indexFromCart == lstProducts.size()) {
                indexFromCart = -1;
                indexFromGrid = -1;
            }
            if (indexFromCart > -1) {
                CartItem cartItem = lstProducts.get(indexFromCart);
                // The decision uses the product's total across lines outside return and inventory
                // screens, not this line's own quantity. Example: two lines of 1 give a total of
                // 2, so the grid shows 1 and the found line, holding exactly 1, is removed.
                double quantity = getQuantityForCartItem(productCode, variantCode);
                if (Double.compare(quantity, 1.0d) == 0 && !isReturnMode) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);

                } else if (quantity >= 1.0d) {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(
                                (quantity - 1.0));
                    }
                    // A found line with exactly 1 is removed even though other lines keep the
                    // product's total above 1.
                    if (Double.compare(cartItem.getQuantity(), 1.0d) == 0) {
                        lstProducts.remove(indexFromCart);
                    } else {
                        cartItem.setQuantity(cartItem.getQuantity() - 1.0);
                    }
                } else {
                    if (indexFromGrid > -1) {
                        lstBillingGridProducts.get(indexFromGrid).setAddedQuantity(0.0);
                    }
                    lstProducts.remove(indexFromCart);
                }
            }
        }
        clearPackingAndDeliveryCharge();
        recalculateCart(context, null, true);
    }


    /**
     * Recalculates all amounts in the cart including line totals, discounts, taxes, and final net receivable.
     *
     * @param context Application context; when null, no amounts are recalculated
     * @param db SQLite database (can be null)
     * @param isSetCart If true, stores updated cart into ObjectHolder
     */
    public synchronized void recalculateCart(Context context, SQLiteDatabase db, boolean isSetCart) {
        if (context != null) {

            // Skip recalculation for modes where cart totals are not calculated
            if (isInventoryAdjustmentMode() || isRequisitionOrderMode()) {
                // These modes keep the cart as entered and always store it, whatever isSetCart
                // says.
                ObjectHolder.setCart(this);
                return;
            }

            // If return mode, call specialized return recalculation
            if (isReturnMode) {
                // recalculateReturn stores the cart itself; reorderCart and the isSetCart branch
                // below are skipped in return mode.
                recalculateReturn(context);
                return;
            }

            // Apply promo code if any
            if (!ValidationHelper.isNullOrEmpty(promoCode)) {
                // Runs before the totals are reset, so the promo's amount limits are checked
                // against the netReceivable of the previous recalculation.
                applyPromoCode(promoCode, isSetCart);
            }

            // Reset derived values
            BigDecimal total = BigDecimal.ZERO;
            // All totals are rebuilt from the lines on every run; none carry over from earlier
            // calls.
            itemTax = BigDecimal.ZERO;
            netReceivable = BigDecimal.ZERO;
            itemDiscount = BigDecimal.ZERO;
            discountOnTotal = BigDecimal.ZERO;
            subTotal = BigDecimal.ZERO;
            totalLineTax = BigDecimal.ZERO;

            // Load order type
            objOrderTypeDefinition = getOrderTypeDefinition(db);

            // Clear promo if cart is empty
            if (lstProducts.isEmpty()) {
                // An empty cart drops the promo and the manual invoice discount flag, so the next
                // item starts from the order-type rules.
                promoCode = null;
                isPromoApplied = false;
                isOverrideInvoiceDiscount = false;
            }

            // Update payment term
            calculatePaymentTerm();

            /*
             * Calculate each line's base price, discount, and tax
             */
            for (CartItem item : lstProducts) {
                // Before this loop calculatePaymentTerm has written the payment-term discount into
                // each line's third discount slot.
                String unitPriceRaw = item.getUnitPrice().toPlainString();
                BigDecimal unitPrice = new BigDecimal(unitPriceRaw);
                // Gross line amount is unit price times quantity, e.g. 12.50 × 3 = 37.50, passed
                // through the currency truncation.
                BigDecimal beforeDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context, unitPrice.multiply(BigDecimal.valueOf(item.getQuantity())));

                // calculateCartItemLineDiscount also writes the three line discount fields back
                // onto the item.
                BigDecimal discount = calculateCartItemLineDiscount(item);
                BigDecimal afterDiscount = beforeDiscount.subtract(discount);

                TaxGroupInfo taxInfo = item.getLineTaxGroupInfo();

                // If customer is allowed concession tax, don't subtract discount yet
                BigDecimal taxableBase = (getObjCustomer() != null && getObjCustomer().isConcessionApplicable())
                        ? beforeDiscount : afterDiscount;

                BigDecimal baseExclTax;
                if (item.isTaxInclusive()) {
                    // For tax-inclusive prices the tax-exclusive base is base × 100 ÷ (100 + the
                    // three rates); e.g. 118.00 with 9% and 9% gives 118 × 100 ÷ 118 = 100.00.
                    BigDecimal combinedRate = BigDecimal.valueOf(100 + taxInfo.getTax1Rate() + taxInfo.getTax2Rate() + taxInfo.getTax3Rate());
                    baseExclTax = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxableBase.multiply(BigDecimal.valueOf(100)).divide(combinedRate, 5, RoundingMode.HALF_EVEN));
                } else {
                    baseExclTax = taxableBase;
                }

                BigDecimal tax1, tax2, tax3;
                // When the session's include-tax-rounding setting is "Y", inclusive lines use
                // ValueFormatter's rounding for each tax; all other lines use its truncation.
                if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getIncludeTaxRounding())
                        && JustBillingApplication.getJbContext().getIncludeTaxRounding().equals("Y") && item.isTaxInclusive()) {
                    // Each tax is base × rate ÷ 100, e.g. 100.00 at 9% gives 9.00; dividing by 100
                    // is always exact, so BigDecimal.divide without a scale cannot throw here.
                    tax1 = ValueFormatter.roundingAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax1Rate())).divide(BigDecimal.valueOf(100)));
                    tax2 = ValueFormatter.roundingAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax2Rate())).divide(BigDecimal.valueOf(100)));
                    tax3 = ValueFormatter.roundingAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax3Rate())).divide(BigDecimal.valueOf(100)));
                } else {
                    tax1 = ValueFormatter.truncateAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax1Rate())).divide(BigDecimal.valueOf(100)));
                    tax2 = ValueFormatter.truncateAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax2Rate())).divide(BigDecimal.valueOf(100)));
                    tax3 = ValueFormatter.truncateAmountToCurrencyDecimal(context, baseExclTax.multiply(BigDecimal.valueOf(taxInfo.getTax3Rate())).divide(BigDecimal.valueOf(100)));
                }

                item.setLineTax1(tax1);
                item.setLineTax2(tax2);
                item.setLineTax3(tax3);

                // Inclusive lines take the taxable base minus the computed taxes, so line price
                // plus taxes equals the entered gross exactly: 118.00 − 18.00 = 100.00.
                if (item.isTaxInclusive()) {
                    item.setLinePrice(taxableBase.subtract(tax1.add(tax2).add(tax3)));
                } else {
                    item.setLinePrice(baseExclTax);
                }

                BigDecimal finalExtendedPrice = BigDecimal.ZERO;

                // Concession customers have the line taxes zeroed and the discount deducted here,
                // since it was left in the taxable base above.
                if (getObjCustomer() != null && getObjCustomer().isConcessionApplicable()) {
                    discount = calculateCartItemLineDiscount(item);
                    item.setLineTax1(BigDecimal.ZERO);
                    item.setLineTax2(BigDecimal.ZERO);
                    item.setLineTax3(BigDecimal.ZERO);
                    finalExtendedPrice = item.getLinePrice().subtract(discount);
                } else {
                    finalExtendedPrice = item.getLinePrice().add(tax1).add(tax2).add(tax3);
                }

                // When an expected extended price is set on an inclusive line, the difference goes
                // into the line price so the extended price equals it exactly; e.g. computed
                // 99.99, expected 100.00 raises line price by 0.01.
                if (item.getExpectedExtendedPrice() != null && item.getExpectedExtendedPrice().compareTo(BigDecimal.ZERO) > 0 && item.isTaxInclusive()) {
                    BigDecimal adjustDiff = item.getExpectedExtendedPrice().subtract(finalExtendedPrice);
                    item.setLinePrice(item.getLinePrice().add(adjustDiff));
                    finalExtendedPrice = item.getExpectedExtendedPrice();
                }

                item.setExtendedPrice(finalExtendedPrice);
                total = total.add(finalExtendedPrice);

                // With a discount, the final unit price is the discounted line price divided by
                // quantity, e.g. 90.00 over 3 gives 30.00; otherwise it stays the list unit price.
                if (discount.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal finalUnitPrice = item.getLinePrice().divide(BigDecimal.valueOf(item.getQuantity()), 10, RoundingMode.HALF_EVEN);
                    item.setFinalUnitPrice(ValueFormatter.truncateAmountToCurrencyDecimal(context, finalUnitPrice));
                } else {
                    item.setFinalUnitPrice(unitPrice);
                }

                itemDiscount = itemDiscount.add(discount);
                // For a concession customer the running tax totals are reset to zero on every
                // line.
                if (getObjCustomer() != null && getObjCustomer().isConcessionApplicable()) {
                    totalLineTax = BigDecimal.ZERO;
                    itemTax = BigDecimal.ZERO;
                } else {
                    totalLineTax = totalLineTax.add(tax1).add(tax2).add(tax3);
                    itemTax = itemTax.add(tax1).add(tax2).add(tax3);
                }
                // subTotal tracks the running total of extended prices, i.e. the lines before any
                // invoice discount.
                subTotal = total;
                netReceivable = netReceivable.add(finalExtendedPrice);
            }

            // Format net and subtotal
            try {
                // Formatting through a currency string and back fixes the scale; if parsing fails
                // the unformatted values are kept and the error is only logged.
                netReceivable = new BigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, netReceivable));
                subTotal = new BigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, subTotal));
            } catch (Exception e) {
                Log.e("exp",">>>"+e.getLocalizedMessage());
            }

            if (objOrderTypeDefinition != null) {
                // sOTypeCode is overwritten with the loaded definition's code.
                setSOTypeCode(objOrderTypeDefinition.getSOTypeCode());

                BigDecimal matchedDiscountAmount = BigDecimal.ZERO;
                BigDecimal discountAmount = BigDecimal.ZERO;
                BigDecimal fixedDiscountAmount = BigDecimal.ZERO;
                double overrideDiscRate = 0.0;

                /*
                 * Fetch and apply discount rule (if applicable)
                 */
                if (!isPromoApplied && !isOverrideInvoiceDiscount) {
                    // Rule IDs that are empty, "-1" or "0" count as unset; the rules are only
                    // fetched when at least one is set.
                    String d1 = objOrderTypeDefinition.getDiscount1();
                    String d2 = objOrderTypeDefinition.getDiscount2();
                    String d3 = objOrderTypeDefinition.getDiscount3();

                    if ((!ValidationHelper.isNullOrEmpty(d1) && !d1.equals("-1") && !d1.equals("0")) ||
                            (!ValidationHelper.isNullOrEmpty(d2) && !d2.equals("-1") && !d2.equals("0")) ||
                            (!ValidationHelper.isNullOrEmpty(d3) && !d3.equals("-1") && !d3.equals("0"))) {

                        String criteria = "DiscountRuleID IN " + "('" + d1 + "'," + "'" + d2 + "'," + "'" + d3 + "')";
                        ArrayList<SAL_DiscountRule> rules = BL_SAL_Management.getDiscountRates(
                                JustBillingApplication.instance().getApplicationContext(),
                                criteria, "MinimumInvoiceAmount ASC", null);

                        // Rules arrive in ascending minimum order. A rule whose minimum is at
                        // least the last one seen and whose band contains subTotal can replace the
                        // current discount if larger; a higher minimum first resets the
                        // comparison. Example: minimum 0 at 5% and minimum 1000 at 50.00 with
                        // subTotal 1500: 75.00 first, then the reset lets 50.00 replace it.
                        for (int i = 0; i < rules.size(); i++) {
                            SAL_DiscountRule rule = rules.get(i);
                            if (rule.getMinimumInvoiceAmount().compareTo(matchedDiscountAmount) >= 0) {
                                if (rule.getMinimumInvoiceAmount().compareTo(matchedDiscountAmount) != 0) {
                                    discountAmount = BigDecimal.ZERO; // reset
                                }

                                BigDecimal maxAmt = rule.getMaximumInvoiceAmount();
                                matchedDiscountAmount = rule.getMinimumInvoiceAmount();

                                if (subTotal.compareTo(matchedDiscountAmount) >= 0 &&
                                        (maxAmt.compareTo(BigDecimal.ZERO) == 0 || subTotal.compareTo(maxAmt) <= 0)) {

                                    if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                        if (discountAmount.compareTo(rule.getFixedAmount()) < 0) {
                                            discountAmount = rule.getFixedAmount();
                                            fixedDiscountAmount = rule.getFixedAmount();
                                            setOverrideDiscountAmount(fixedDiscountAmount);
                                            setDiscountRuleID(rule.getDiscountRuleID());
                                        }
                                    } else if (rule.getPercentage() > 0) {
                                        BigDecimal discountPercentAmount = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                                subTotal.multiply(BigDecimal.valueOf(rule.getPercentage() / 100.0)));
                                        if (discountAmount.compareTo(discountPercentAmount) < 0) {
                                            discountAmount = discountPercentAmount;
                                            overrideDiscRate = rule.getPercentage();
                                            setOverrideDiscountRate(overrideDiscRate);
                                            setDiscountRuleID(rule.getDiscountRuleID());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /*
                 * Apply tax rates from stored info or override
                 */
                if (!isOverrideInvoiceTax1) {
                    // Header taxes follow the header tax group unless the apply or clear methods
                    // have pinned them.
                    setTaxRate1(objHeaderTaxGroupInfo.getTax1Rate());
                    setTaxID1(objHeaderTaxGroupInfo.getTax1ID());
                }
                if (!isOverrideInvoiceTax2) {
                    setTaxRate2(objHeaderTaxGroupInfo.getTax2Rate());
                    setTaxID2(objHeaderTaxGroupInfo.getTax2ID());
                }
                if (!isOverrideInvoiceTax3) {
                    setTaxRate3(objHeaderTaxGroupInfo.getTax3Rate());
                    setTaxID3(objHeaderTaxGroupInfo.getTax3ID());
                }
                if (!isOverrideInvoiceTcsTax) {
                    setTaxRate3(objHeaderTaxGroupInfo.getTcsTaxRate());
                    setTaxID3(objHeaderTaxGroupInfo.getTcsTaxID());
                }

                /*
                 * Override tax rates if tax group is available from the table
                 */
                if (objTableStatus != null && !ValidationHelper.isNullOrEmpty(objTableStatus.getTaxGroupID()) &&
                        !objTableStatus.getTaxGroupID().equals("-1") && !objTableStatus.getTaxGroupID().equals("0")) {

                    // A table with its own tax group (not empty, "-1" or "0") replaces each header
                    // tax slot that group defines, even slots pinned by the override flags; slots
                    // the table group leaves empty keep their current rate.
                    TaxGroupInfo taxGroupInfo;
                    if (isPurchaseInvoiceMode()) {
                        taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(
                                JustBillingApplication.instance().getApplicationContext(),
                                objTableStatus.getTaxGroupID(),
                                objHeaderTaxGroupInfo.getStateOfSupplyID(),
                                objHeaderTaxGroupInfo.isOutSideState(), true, db);
                    } else {
                        taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(
                                JustBillingApplication.instance().getApplicationContext(),
                                objTableStatus.getTaxGroupID(),
                                objHeaderTaxGroupInfo.getStateOfSupplyID(),
                                objHeaderTaxGroupInfo.isOutSideState(), false, db);
                    }

                    if (taxGroupInfo != null) {
                        // The table's tax group ID is also written into objHeaderTaxGroupInfo.
                        objHeaderTaxGroupInfo.setTaxGroupID(objTableStatus.getTaxGroupID());

                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax1ID()) &&
                                !taxGroupInfo.getTax1ID().equals("0") && !taxGroupInfo.getTax1ID().equals("-1")) {
                            setTaxRate1(taxGroupInfo.getTax1Rate());
                            setTaxID1(taxGroupInfo.getTax1ID());
                        }
                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax2ID()) &&
                                !taxGroupInfo.getTax2ID().equals("0") && !taxGroupInfo.getTax2ID().equals("-1")) {
                            setTaxRate2(taxGroupInfo.getTax2Rate());
                            setTaxID2(taxGroupInfo.getTax2ID());
                        }
                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTax3ID()) &&
                                !taxGroupInfo.getTax3ID().equals("0") && !taxGroupInfo.getTax3ID().equals("-1")) {
                            setTaxRate3(taxGroupInfo.getTax3Rate());
                            setTaxID3(taxGroupInfo.getTax3ID());
                        }
                        if (!ValidationHelper.isNullOrEmpty(taxGroupInfo.getTcsTaxID()) &&
                                !taxGroupInfo.getTcsTaxID().equals("0") && !taxGroupInfo.getTcsTaxID().equals("-1")) {
                            setTaxRate3(taxGroupInfo.getTcsTaxRate());
                            setTaxID3(taxGroupInfo.getTcsTaxID());
                        }
                    }
                }

                // Rounding method and place come from the order type, not from the stored
                // roundingMethodID.
                int roundingMethod = objOrderTypeDefinition.getRoundingMethodID();
                int roundingPlace = objOrderTypeDefinition.getRoundingPlace();

                /*
                 * Ensure discount is not applied to zero total
                 */
                if (netReceivable.compareTo(BigDecimal.ZERO) == 0) {
                    // Zero line total: without an override the rule discount is dropped; with an
                    // override only a positive rate is cleared, otherwise the amount is.
                    if (!isOverrideInvoiceDiscount) {
                        fixedDiscountAmount = BigDecimal.ZERO;
                        overrideDiscRate = 0.0;
                    } else if (overrideDiscountRate > 0) {
                        setOverrideDiscountRate(0.0);
                    } else {
                        setOverrideDiscountAmount(BigDecimal.ZERO);
                    }
                }

                /*
                 * Calculate discount value to apply
                 */
                if (!isOverrideInvoiceDiscount) {
                    // A fixed rule amount is used only if positive and not above the net;
                    // otherwise the rule rate is applied to the net, e.g. net 1500 at 5% gives
                    // 75.00.
                    if (fixedDiscountAmount.compareTo(BigDecimal.ZERO) > 0 && fixedDiscountAmount.compareTo(netReceivable) <= 0) {
                        discountOnTotal = discountOnTotal.add(fixedDiscountAmount);
                    } else if (overrideDiscRate > 0) {
                        BigDecimal rateDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                netReceivable.multiply(BigDecimal.valueOf(overrideDiscRate / 100.0)));
                        discountOnTotal = discountOnTotal.add(rateDiscount);
                    }
                    netReceivable = netReceivable.subtract(discountOnTotal);
                } else {
                    // Manually overridden invoice discount
                    if (isPromoApplied && promoCode.equals("ZERODISCOUNT")) {
                        discountOnTotal = BigDecimal.ZERO;
                    } else if (overrideDiscountRate > 0 && overrideDiscountAmount.compareTo(BigDecimal.ZERO) <= 0) {
                        BigDecimal rateDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                netReceivable.multiply(BigDecimal.valueOf(overrideDiscountRate / 100.0)));
                        // A manual rate applies only while no manual amount is set; e.g. 10% of
                        // 2000.00 gives 200.00 off.
                        netReceivable = netReceivable.subtract(rateDiscount);
                        discountOnTotal = rateDiscount;
                    } else {
                        // Otherwise the manual amount, possibly zero, is subtracted as is.
                        netReceivable = netReceivable.subtract(overrideDiscountAmount);
                        discountOnTotal = overrideDiscountAmount;
                    }
                }

                /*
                 * Apply joining bonus if enabled
                 */
                if (isJoiningBonusApplied) {
                    netReceivable = netReceivable.subtract(joiningBonus);
                }

                // totalTaxable is the net after the invoice discount and joining bonus;
                // netReceivable is unchanged until the adjustment, so all three header taxes share
                // this base. Example: 1000.00 with tax 1 at 5% gives 50.00.
                totalTaxable = netReceivable;

                if (taxRate1 > 0) {
                    tax1 = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                            totalTaxable.multiply(BigDecimal.valueOf(taxRate1 / 100.0)));
                } else {
                    tax1 = BigDecimal.ZERO;
                }

                if (taxRate2 > 0) {
                    tax2 = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                            netReceivable.multiply(BigDecimal.valueOf(taxRate2 / 100.0)));
                } else {
                    tax2 = BigDecimal.ZERO;
                }

                if (taxRate3 > 0) {
                    tax3 = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                            netReceivable.multiply(BigDecimal.valueOf(taxRate3 / 100.0)));
                } else {
                    tax3 = BigDecimal.ZERO;
                }

                // TCS calculation
                if (BL_UMX_Management.isTcsApplicable(context) && getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                    // Sales invoices with TCS enabled run calculateTcsTax only for a customer with
                    // a mobile or phone who is not anonymous according to HtmlTemplateUtils;
                    // otherwise every TCS field is zeroed.
                    if (objCustomer != null && (objCustomer.getMobile() != null || objCustomer.getPhone() != null)) {
                        if (HtmlTemplateUtils.isNotAnonymousCustomer(objCustomer)) {
                            calculateTcsTax(context);
                        } else {
                            tcsTaxableAmount = BigDecimal.ZERO;
                            tcsTax = BigDecimal.ZERO;
                            tcstaxRate = 0.0;
                            tcstaxID = null;
                        }
                    } else {
                        tcsTaxableAmount = BigDecimal.ZERO;
                        tcsTax = BigDecimal.ZERO;
                        tcstaxRate = 0.0;
                        tcstaxID = null;
                    }
                } else if (BL_UMX_Management.isTcsApplicablePUR(context) &&
                        getBillingScreenMode().equals(Enumerators.BillingScreenMode.PURCHASEINVOICE)) {
                    // Purchase invoices apply the manually set TCS rate to the optional base when
                    // given, else to taxable plus header taxes; e.g. 1000 + 50 at 1% gives 10.50.
                    if (tcstaxRate > 0) {
                        tcsTaxableAmount = (getTcsTaxableOptionalAmount() != null)
                                ? getTcsTaxableOptionalAmount()
                                : totalTaxable.add(tax1).add(tax2).add(tax3);
                        tcsTax = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                tcsTaxableAmount.multiply(BigDecimal.valueOf(tcstaxRate / 100.0)));
                    } else {
                        tcsTax = BigDecimal.ZERO;
                    }
                } else {
                    // Other modes apply the TCS rate to taxable plus header taxes, ignoring the
                    // optional base.
                    if (tcstaxRate > 0) {
                        tcsTaxableAmount = totalTaxable.add(tax1).add(tax2).add(tax3);
                        tcsTax = ValueFormatter.truncateAmountToCurrencyDecimal(context,
                                tcsTaxableAmount.multiply(BigDecimal.valueOf(tcstaxRate / 100.0)));
                    } else {
                        tcsTax = BigDecimal.ZERO;
                    }
                }

                /*
                 * Final receivable after exchange, discount, tax
                 */
                netReceivable = netReceivable.subtract(adjustment);
                // Final order: subtract the adjustment, add header taxes and TCS, subtract a
                // positive exchange limit, then round. Example: taxable 1000, adjustment 20, tax
                // 50, TCS 0 gives 1030.00 before rounding.
                netReceivable = netReceivable.add(tax1).add(tax2).add(tax3).add(tcsTax);

                if (exchangeLimit != null && exchangeLimit.compareTo(BigDecimal.ZERO) > 0) {
                    netReceivable = netReceivable.subtract(exchangeLimit);
                }

                /*
                 * Handle rounding
                 */
                if (roundingMethod > 0) {
                    // Only a positive rounding method rounds; if getRoundValue returns 1030.00 for
                    // 1030.40, rounding becomes 0.40 and the net 1030.00.
                    BigDecimal roundedValue = ValueFormatter.getRoundValue(netReceivable, roundingPlace);
                    rounding = netReceivable.subtract(roundedValue);
                    netReceivable = netReceivable.subtract(rounding);
                    setRoundingMethodID(roundingMethod);
                }
            }
        }

        // Final sort and cart update
        reorderCart();
        // reorderCart has already run even with a null context, so charge lines move to the end
        // without any totals changing.
        if (isSetCart) {
            ObjectHolder.setCart(this);
        }
    }


    /**
     * Resets all TCS fields first, so an ineligible customer ends with no TCS. Then, unless the
     * CustomizationHelper build check excludes it, picks a TCS rate by business type and taxes
     * only the part of the customer's running total above the applicability threshold.
     */
    private void calculateTcsTax(Context context) {
        tcsTaxableAmount = BigDecimal.ZERO;
        tcsTax = BigDecimal.ZERO;
        tcstaxRate = 0;
        tcstaxID = null;
        boolean isTcsApplicable = false;
        isTcsApplicable = BL_UMX_Management.isTcsApplicable(context);
        if (isTcsApplicable && !CustomizationHelper.isNovaStoreBuild()) {
            BigDecimal TcsApplicablityAmt = BigDecimal.ZERO;
            if (BL_UMX_Management.getTCSApplicabilityAmount(context) != null) {
                TcsApplicablityAmt = BL_UMX_Management.getTCSApplicabilityAmount(context);
            }
            // The compared amount is taxable total plus header taxes, i.e. the bill before
            // adjustment, TCS and rounding.
            BigDecimal taxableTaxAmount = totalTaxable.add(tax1).add(tax2).add(tax3);


            COM_TaxRateMaster objTaxGroup = null;
            // TCS is only considered for customers with a mobile or phone number
            if (objCustomer.getMobile() != null || objCustomer.getPhone() != null) {
                // B2C passes true to the rate lookup when either the Aadhaar number or the PAN is
                // present; B2B only when the PAN is present. Any other business type leaves
                // objTaxGroup null, so no TCS is charged.
                if (objCustomer.getBusinessType().equalsIgnoreCase("B2C")) {
                    if (ValidationHelper.isNullOrEmpty(objCustomer.getAadhaarNumber()) && ValidationHelper.isNullOrEmpty(objCustomer.getPAN())) {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, false);
                    } else {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, true);
                    }
                } else if (objCustomer.getBusinessType().equalsIgnoreCase("B2B")) {
                    if (!ValidationHelper.isNullOrEmpty(objCustomer.getPAN())) {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, true);
                    } else {
                        objTaxGroup = BL_UMX_Management.getTCSRateIdentification(context, false);
                    }
                }
                // With an opening amount already over the threshold the whole bill is taxed; if
                // opening plus bill crosses it, only the excess is. Example: threshold 1000,
                // opening 800, bill 300 gives taxable 100, and 1.00 at 1%.
                if (getOpeningAmount() != null && getOpeningAmount().doubleValue() > 0) {
                    Log.e("opening amt", ">>>>>>>>>" + getOpeningAmount());
                    if (objTaxGroup != null) {
                        if (getOpeningAmount().doubleValue() > TcsApplicablityAmt.doubleValue()) {
                            tcsTaxableAmount = taxableTaxAmount;
                            tcsTax = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, ValueFormatter.convertToBigDecimal(String.valueOf(objTaxGroup.getTaxRate())).multiply(BigDecimal.valueOf(tcsTaxableAmount.doubleValue() / 100.00))));
                            tcstaxRate = objTaxGroup.getTaxRate();
                            tcstaxID = objTaxGroup.getTaxID();
                        } else if (getOpeningAmount().add(taxableTaxAmount).doubleValue() > TcsApplicablityAmt.doubleValue()) {
                            tcsTaxableAmount = (getOpeningAmount().add(taxableTaxAmount)).subtract(TcsApplicablityAmt);
                            tcsTax = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, ValueFormatter.convertToBigDecimal(String.valueOf(objTaxGroup.getTaxRate())).multiply(BigDecimal.valueOf(tcsTaxableAmount.doubleValue() / 100.00))));
                            tcstaxRate = objTaxGroup.getTaxRate();
                            tcstaxID = objTaxGroup.getTaxID();
                        } else {
                            tcsTax = BigDecimal.ZERO;
                        }
                        Log.e("tcstax amt", ">>>>>>>>>" + tcsTax);
                    }

                } else {
                    Log.e("tcstax amt", ">>>>>>>>> ---- else");
                    // Without an opening amount, only the part of this bill above the threshold is
                    // taxed; e.g. bill 1200 against threshold 1000 gives 200.
                    if (taxableTaxAmount.doubleValue() > TcsApplicablityAmt.doubleValue()) {
                        tcsTaxableAmount = taxableTaxAmount.subtract(TcsApplicablityAmt);
                        if (objTaxGroup != null) {
                            tcsTax = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context, ValueFormatter.convertToBigDecimal(String.valueOf(objTaxGroup.getTaxRate())).multiply(BigDecimal.valueOf(tcsTaxableAmount.doubleValue() / 100.00))));
                            tcstaxRate = objTaxGroup.getTaxRate();
                            tcstaxID = objTaxGroup.getTaxID();
                        }
                    }
                }
            }
        }

    }


    /**
     * Re-derives every line's tax group from the current header state of supply and price list; it
     * must follow any customer or supplier change and come before recalculateCart.
     */
    private void repopulateCartItems() {
        for (int i = 0; i < lstProducts.size(); i++) {
            lstProducts.get(i)
                    .setTaxGroupInfo(objHeaderStateOfSupply, priceListID,
                            lstProducts.get(i).getProductCode(), lstProducts.get(i).getVariantCode(), isPurchaseInvoiceMode());
        }
    }


    /**
     * Computes three stacked line discounts and writes them to the item. For each slot a positive
     * fixed amount wins, else a positive rate on unit price × applicable quantity, else an
     * existing manual line discount yields unit price minus line price. The three are summed and
     * returned.
     */
    public static BigDecimal calculateCartItemLineDiscount(CartItem objCartItem) {

        BigDecimal discount1Amount = BigDecimal.ZERO;
        BigDecimal discount2Amount = BigDecimal.ZERO;
        BigDecimal discount3Amount = BigDecimal.ZERO;

        final VU_SAL_DiscountRule objDiscountRule1;
        final VU_SAL_DiscountRule objDiscountRule2;
        final VU_SAL_DiscountRule objDiscountRule3;

        double discountRule1Quantity = 0;
        double discountRule2Quantity = 0;
        double discountRule3Quantity = 0;

        // Each non-null rule ID is looked up only for its sales quantity; the lookup must return
        // at least one row.
        if (objCartItem.getDiscountRuleID() != null) {
            ArrayList<VU_SAL_DiscountRule> RateMasterSalesQuantity = BL_SAL_Management.getDiscountDetails(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID='" + objCartItem.getDiscountRuleID() + "'", null);
            objDiscountRule1 = RateMasterSalesQuantity.get(0);
            discountRule1Quantity = objDiscountRule1.getSalesQuantity();
        } else {
            objDiscountRule1 = null;
        }

        if (objCartItem.getDiscountRuleID2() != null) {
            ArrayList<VU_SAL_DiscountRule> RateMasterSalesQuantity = BL_SAL_Management.getDiscountDetails(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID='" + objCartItem.getDiscountRuleID2() + "'", null);
            objDiscountRule2 = RateMasterSalesQuantity.get(0);
            discountRule2Quantity = objDiscountRule2.getSalesQuantity();
        } else {
            objDiscountRule2 = null;
        }

        if (objCartItem.getDiscountRuleID3() != null) {
            ArrayList<VU_SAL_DiscountRule> RateMasterSalesQuantity = BL_SAL_Management.getDiscountDetails(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID='" + objCartItem.getDiscountRuleID3() + "'", null);
            objDiscountRule3 = RateMasterSalesQuantity.get(0);
            discountRule3Quantity = objDiscountRule3.getSalesQuantity();
        } else {
            objDiscountRule3 = null;
        }

        // A rule quantity of 0 means every unit qualifies. Example: rule quantity 3 and line
        // quantity 7 give 7 − (7 % 3) = 6 discounted units; with no rule quantity, 7 % 7 = 0
        // leaves all 7.
        double discount1EffectiveQuantity = discountRule1Quantity > 0 ? discountRule1Quantity : objCartItem.getQuantity();
        double discount2EffectiveQuantity = discountRule2Quantity > 0 ? discountRule2Quantity : objCartItem.getQuantity();
        double discount3EffectiveQuantity = discountRule3Quantity > 0 ? discountRule3Quantity : objCartItem.getQuantity();

        // Only whole multiples of the rule's sales quantity get the discount
        double discount1ApplicableQuantity = objCartItem.getQuantity() - (objCartItem.getQuantity() % discount1EffectiveQuantity);
        double discount2ApplicableQuantity = objCartItem.getQuantity() - (objCartItem.getQuantity() % discount2EffectiveQuantity);
        double discount3ApplicableQuantity = objCartItem.getQuantity() - (objCartItem.getQuantity() % discount3EffectiveQuantity);

        double discountfirst = objCartItem.getDiscountRate();
        double discountsecond = objCartItem.getDiscountRate2();
        double discountthird = objCartItem.getDiscountRate3();

        BigDecimal discountFixedAmountFirst = objCartItem.getFixedAmountDiscount();
        BigDecimal discountFixedAmountSecond = objCartItem.getFixedAmountDiscount2();
        BigDecimal discountFixedAmountThird = objCartItem.getFixedAmountDiscount3();

        // A fixed slot-1 amount is applied once per line, not per unit, and only when at least one
        // full pack qualifies; a rate gives e.g. 50.00 × 6 units × 10% = 30.00.
        if (discountFixedAmountFirst != null && discountFixedAmountFirst.compareTo(BigDecimal.ZERO) > 0 && discount1ApplicableQuantity > 0) {
            discount1Amount = discountFixedAmountFirst;
        } else if (discountfirst > 0 && discount1ApplicableQuantity > 0) {
            discount1Amount = (objCartItem.getUnitPrice().multiply(BigDecimal.valueOf(discount1ApplicableQuantity))).multiply(BigDecimal.valueOf(discountfirst / 100));
        } else if (!Constants.IS_DISCOUNT_CHECK) {
            if (objCartItem.getLineDiscount() != null && objCartItem.getLineDiscount().compareTo(BigDecimal.ZERO) > 0 && objCartItem.getLinePrice() != null && objCartItem.getLinePrice().compareTo(BigDecimal.ZERO) > 0) {
                discount1Amount = objCartItem.getUnitPrice().subtract(objCartItem.getLinePrice());
            } else {
                discount1Amount = BigDecimal.ZERO;
            }
        } else {
            // When the global Constants.IS_DISCOUNT_CHECK flag is set, this call zeroes slot 1 and
            // clears the flag, so only the next line processed is affected.
            Constants.IS_DISCOUNT_CHECK = false;
            discount1Amount = BigDecimal.ZERO;
        }

        // discountRule2
        if (discountFixedAmountSecond != null && discountFixedAmountSecond.compareTo(BigDecimal.ZERO) > 0) {
            // Slots 2 and 3 follow the same precedence; slot 3 receives the payment-term discount
            // written by calculatePaymentTerm.
            discount2Amount = discountFixedAmountSecond;
        } else if (discountsecond > 0) {
            discount2Amount = (objCartItem.getUnitPrice().multiply(BigDecimal.valueOf(discount2ApplicableQuantity))).multiply(BigDecimal.valueOf(discountsecond / 100));
        } else if (objCartItem.getLineDiscount2() != null && objCartItem.getLineDiscount2().compareTo(BigDecimal.ZERO) > 0 && objCartItem.getLinePrice() != null && objCartItem.getLinePrice().compareTo(BigDecimal.ZERO) > 0) {
            discount2Amount = objCartItem.getUnitPrice().subtract(objCartItem.getLinePrice());
        }

        // discountRule3
        if (discountFixedAmountThird != null && discountFixedAmountThird.compareTo(BigDecimal.ZERO) > 0) {
            discount3Amount = discountFixedAmountThird;
        } else if (discountthird > 0) {
            discount3Amount = (objCartItem.getUnitPrice().multiply(BigDecimal.valueOf(discount3ApplicableQuantity))).multiply(BigDecimal.valueOf(discountthird / 100));
        } else if (objCartItem.getLineDiscount3() != null && objCartItem.getLineDiscount3().compareTo(BigDecimal.ZERO) > 0 && objCartItem.getLinePrice() != null && objCartItem.getLinePrice().compareTo(BigDecimal.ZERO) > 0) {
            discount3Amount = objCartItem.getUnitPrice().subtract(objCartItem.getLinePrice());
        }


        // When the item already carries a manual discount in any slot, a computed value that is
        // negative after two-decimal formatting leaves that slot unchanged; otherwise every slot
        // is overwritten with the computed value.
        if ((objCartItem.getLineDiscount() != null && objCartItem.getLineDiscount().compareTo(BigDecimal.ZERO) > 0)
                || (objCartItem.getLineDiscount2() != null && objCartItem.getLineDiscount2().compareTo(BigDecimal.ZERO) > 0)
                || (objCartItem.getLineDiscount3() != null && objCartItem.getLineDiscount3().compareTo(BigDecimal.ZERO) > 0)) {

            if (discount1Amount != null && ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount1Amount)).compareTo(BigDecimal.ZERO) >= 0) {
                objCartItem.setLineDiscount(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount1Amount)));
            } else {
                objCartItem.setLineDiscount(objCartItem.getLineDiscount());
            }
            if (discount2Amount != null && ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount2Amount)).compareTo(BigDecimal.ZERO) >= 0) {
                objCartItem.setLineDiscount2(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount2Amount)));
            } else {
                objCartItem.setLineDiscount2(objCartItem.getLineDiscount2());
            }
            if (discount3Amount != null && ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount3Amount)).compareTo(BigDecimal.ZERO) >= 0) {
                objCartItem.setLineDiscount3(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount3Amount)));
            } else {
                objCartItem.setLineDiscount3(objCartItem.getLineDiscount3());
            }
        } else {
            objCartItem.setLineDiscount(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount1Amount)));
            objCartItem.setLineDiscount2(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount2Amount)));
            objCartItem.setLineDiscount3(ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), discount3Amount)));
        }
        // Returns slot 1 + slot 2 + slot 3 formatted to two decimals, e.g. 30.00 + 5.00 + 0 =
        // 35.00.
        return ValueFormatter.convertToBigDecimal(ValueFormatter.convertTo2DecimalString(JustBillingApplication.instance().getApplicationContext(), objCartItem.getLineDiscount().add(objCartItem.getLineDiscount2()).add(objCartItem.getLineDiscount3())));
    }


    public BigDecimal getTotalLineTax() {
        return totalLineTax;
    }


    /**
     * Converts a scanned amount into a quantity of the product, taking account of the order-type
     * discount rules, the line's own discount and taxes, and the invoice discount rate. It resets
     * several cart totals, may re-run the promo and sets discountRuleID, so totals are stale until
     * recalculateCart runs.
     */
    public double calculateQuantityFromAmount(BigDecimal scannedProductAmount, String productCode, String variantCode, BigDecimal unitPrice) {
        BigDecimal discountOnScannedItem = BigDecimal.ZERO;
        CartItem objCartItem = getCartItem(productCode, variantCode);
        VU_INV_ProductForBilling billing;
        // Reloading the definition also refreshes the header tax group and default charge
        // products.
        this.objOrderTypeDefinition = getOrderTypeDefinition(null);

        double strPercentage1 = 0.0;

        String strDiscount1ID = this.objOrderTypeDefinition.getDiscount1();
        String strDiscount2ID = this.objOrderTypeDefinition.getDiscount2();
        String strDiscount3ID = this.objOrderTypeDefinition.getDiscount3();
        BigDecimal strFixedAmount1 = BigDecimal.ZERO;

        // Unlike recalculateCart, the last rule in ascending-minimum order whose band contains
        // subTotal wins outright, whatever its size.
        if ((!(ValidationHelper.isNullOrEmpty(strDiscount1ID) || strDiscount1ID.equals("-1") || strDiscount1ID.equals("0")))
                || (!(ValidationHelper.isNullOrEmpty(strDiscount2ID) || strDiscount2ID.equals("-1") || strDiscount2ID.equals("0")))
                || (!(ValidationHelper.isNullOrEmpty(strDiscount3ID) || strDiscount3ID.equals("-1") || strDiscount3ID.equals("0")))) {
            String strFilterDiscounts = "DiscountRuleID IN ('" + strDiscount1ID + "','" + strDiscount2ID + "','" + strDiscount3ID + "')";
            ArrayList<SAL_DiscountRule> lstForDatBaseDiscounts = BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(), strFilterDiscounts, "MinimumInvoiceAmount ASC", null);
            for (int iFillDatabaseDiscountRate = 0; iFillDatabaseDiscountRate < lstForDatBaseDiscounts.size(); iFillDatabaseDiscountRate++) {
                SAL_DiscountRule objSALDiscount = lstForDatBaseDiscounts.get(iFillDatabaseDiscountRate);
                BigDecimal dblMaximumInvoiceAmount = objSALDiscount.getMaximumInvoiceAmount();
                BigDecimal dblMinimumInvoiceAmount = objSALDiscount.getMinimumInvoiceAmount();
                if (subTotal.compareTo(dblMinimumInvoiceAmount) >= 0 &&
                        (dblMaximumInvoiceAmount.compareTo(BigDecimal.ZERO) == 0 || subTotal.compareTo(dblMaximumInvoiceAmount) <= 0)) {
                    strPercentage1 = objSALDiscount.getPercentage();
                    strFixedAmount1 = objSALDiscount.getFixedAmount();
                    setDiscountRuleID(objSALDiscount.getDiscountRuleID());
                }
            }
        }
        // discountOnScannedItem holds the amount left after the order-type discount, e.g. 200 at
        // 10% gives 180 and a fixed 15 gives 185; it stays zero when no rule matched.
        if (strPercentage1 > 0) {
            discountOnScannedItem = scannedProductAmount.subtract((scannedProductAmount.multiply(BigDecimal.valueOf(strPercentage1 / 100.0))));
        } else {
            if (strFixedAmount1.compareTo(BigDecimal.ZERO) > 0) {
                discountOnScannedItem = scannedProductAmount.subtract(strFixedAmount1);
            }
        }

        // A product not yet in the cart gets a temporary line built from the billing view; it is
        // never added to lstProducts.
        if (objCartItem == null) {
            ArrayList<VU_INV_ProductForBilling> lstProducts = BL_SAL_Management.getProductsForBilling(
                    JustBillingApplication.instance().getApplicationContext(),
                    "ProductCode='" + String.valueOf(productCode).replace("'", "''") + "'", null, 0, 0, null);
            if (lstProducts != null && !lstProducts.isEmpty()) {
                billing = lstProducts.get(0);
                // Initialises priceListID on first use, here from the applied default price list
                // without looking at the session price list code.
                if (priceListID == 0) {
                    // first time in cart only
                    if (isPurchaseInvoiceMode()) {
                        priceListID = BL_INV_Management.getStandardPurchasePriceListID(JustBillingApplication.instance().getApplicationContext(), null);
                    } else {
                        String strPriceList = BL_INV_Management.getAppliedDefaultPriceListCode(JustBillingApplication.instance().getApplicationContext(), null);
                        priceListID = BL_INV_Management.getPriceListFromCode(JustBillingApplication.instance().getApplicationContext(), strPriceList, null).getPriceListID();
                    }
                }
                objCartItem = new CartItem(objHeaderStateOfSupply, priceListID,
                        billing.getProductCode(), billing.getVariantCode(), isPurchaseInvoiceMode());
                objCartItem.setProduct(billing.getProduct());
                objCartItem.setCategoryID(billing.getCategoryID());
                objCartItem.setProductCode(billing.getProductCode());
                objCartItem.setUnitPrice(billing.getUnitPrice());
                objCartItem.setDescription(billing.getDescription());
                objCartItem.setUnitCode(billing.getUnitCode());
                objCartItem.setQuantity(billing.getSalesQuantity());
                objCartItem.setDiscountRuleID(billing.getDiscountRuleID());
                objCartItem.setSalesQuantity(billing.getSalesQuantity());
                objCartItem.setDiscountRate(billing.getDiscountPercentage());
                objCartItem.setPhotoPath(billing.getPhotoPath());
                objCartItem.setFixedAmountDiscount(billing.getFixedAmount());
                objCartItem.setBinLocationID(billing.getBinLocationID());
                objCartItem.setContraProductCode(billing.getContraProductCode());
                objCartItem.setSubscriptionQuantity(billing.getSubsciptionQuantiy());
                objCartItem.setTaxInclusive(billing.isTaxInclusive());
            }
        }
        double quantity = 1;
        // Only a line with a real discount rule (not empty or "0") goes through the per-pack
        // calculation; otherwise quantity = amount ÷ unit price, e.g. 150 ÷ 50 = 3, or 1 when the
        // price is not positive.
        if (objCartItem != null && !ValidationHelper.isNullOrEmpty(objCartItem.getDiscountRuleID()) && !objCartItem.getDiscountRuleID().equals("0")) {

            // A rule sales quantity below 1 falls back to the line's own quantity as the pack
            // size.
            double quantityForOnePack = objCartItem.getSalesQuantity() < 1 ? objCartItem.getQuantity() : objCartItem.getSalesQuantity();
            if (!ValidationHelper.isNullOrEmpty(promoCode))
                applyPromoCode(promoCode, true);
            itemDiscount = BigDecimal.ZERO;
            discountOnTotal = BigDecimal.ZERO;
            BigDecimal unitTaxableAmount = BigDecimal.ZERO;
            subTotal = BigDecimal.ZERO;
            totalLineTax = BigDecimal.ZERO;
            netReceivable = BigDecimal.ZERO;
            TaxGroupInfo cartTaxGroup = objCartItem.getLineTaxGroupInfo();
            // A tax-inclusive price is reduced to its taxable part
            unitTaxableAmount = objCartItem.isTaxInclusive() ? ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(),
                    unitPrice.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(cartTaxGroup.getTax1Rate() + 100 + cartTaxGroup.getTax2Rate() + cartTaxGroup.getTax3Rate()), 10, RoundingMode.HALF_EVEN)) : unitPrice.multiply(BigDecimal.valueOf(quantityForOnePack));
            // The line discount is taken off the pack's taxable amount before taxes are worked out
            // on it.
            unitTaxableAmount = unitTaxableAmount.subtract(calculateCartItemLineDiscount(objCartItem));

            BigDecimal dblLineTax1Amount = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), unitTaxableAmount.multiply(BigDecimal.valueOf(cartTaxGroup.getTax1Rate() / 100.00)));
            BigDecimal dblLineTax2Amount = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), unitTaxableAmount.multiply(BigDecimal.valueOf(cartTaxGroup.getTax2Rate() / 100.00)));
            BigDecimal dblLineTax3Amount = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), unitTaxableAmount.multiply(BigDecimal.valueOf(cartTaxGroup.getTax3Rate() / 100.00)));

            BigDecimal unitAmountWithTax = unitTaxableAmount.add(dblLineTax1Amount).add(dblLineTax2Amount).add(dblLineTax3Amount);
            // When the amount exceeds one pack with tax, quantity = amount ÷ pack with tax plus
            // remainder ÷ unit price. Example: 250 scanned, 100 per pack with tax, price 90: 2.5 +
            // 50 ÷ 90 ≈ 3.0556.
            if (scannedProductAmount.compareTo(unitAmountWithTax) > 0 && unitAmountWithTax.compareTo(BigDecimal.ZERO) > 0) {
                quantity = (scannedProductAmount.divide(unitAmountWithTax, 10, RoundingMode.HALF_EVEN)).doubleValue() +
                        ((scannedProductAmount.remainder(unitAmountWithTax)).divide(unitPrice, 10, RoundingMode.HALF_EVEN)).doubleValue();
            } else {
                if (unitPrice.compareTo(BigDecimal.ZERO) > 0)
                    quantity = scannedProductAmount.divide(unitPrice, 10, RoundingMode.HALF_EVEN).doubleValue();
                else
                    quantity = 1;
            }
        } else {
            if (unitPrice.compareTo(BigDecimal.ZERO) > 0)
                quantity = scannedProductAmount.divide(unitPrice, 10, RoundingMode.HALF_EVEN).doubleValue();
            else
                quantity = 1;
        }
        // A positive invoice discount rate takes a further rate × scanned amount off; e.g. 180
        // with 5% of 200 = 10 leaves 170, or 190 when no rule discount applied.
        if (overrideDiscountRate > 0) {
            BigDecimal discountforScannedOrder = ValueFormatter.truncateAmountToCurrencyDecimal(JustBillingApplication.instance().getApplicationContext(), scannedProductAmount.multiply(BigDecimal.valueOf(overrideDiscountRate / 100.00)));
            if (discountOnScannedItem.compareTo(BigDecimal.ZERO) > 0)
                discountOnScannedItem = discountOnScannedItem.subtract(discountforScannedOrder);
            else
                discountOnScannedItem = scannedProductAmount.subtract(discountforScannedOrder);
        }
        // Scales the quantity by scanned ÷ discounted amount so the discounted bill matches the
        // scan; e.g. 3 × 200 ÷ 170 ≈ 3.53. With no positive discounted amount the quantity is
        // returned unchanged.
        return !(discountOnScannedItem.compareTo(BigDecimal.ZERO) > 0) ? quantity : quantity * scannedProductAmount.doubleValue() / discountOnScannedItem.doubleValue();
    }

	
	/**
	 * Outside return and inventory screens, sums every line with the product code across variants;
	 * in those screens returns the matching variant line's own quantity, or 0.
	 */
	public double getQuantityForCartItem(String productCode,String productVariantCode){
		double quantity=0;
		if(!isChildItemDisplay()){
			for (CartItem product : getAllCartItems()) {
				if (product.getProductCode().equals(productCode)) {
					quantity=quantity+product.getQuantity();
				}
			}
		}else{
			CartItem cartItem=getCartItem(productCode, productVariantCode);
			if(cartItem!=null){
				quantity=cartItem.getQuantity();
			}
			
		}
		return quantity;
	}

	
	/**
	 * Returns the quantity of the last line with the code, not a sum, and 0 when none matches.
	 */
	public double getQuantityForCartItem(String productCode){
		double quantity = 0;	
				for (CartItem product : lstProducts) {				
					if (product.getProductCode().contentEquals(productCode)) {
						quantity=product.getQuantity();
					}		
			}
		return quantity;
	}

	
	/**
	 * Builds new variant records holding only code and name, one per cart line of the product, so
	 * two lines with the same variant give two entries.
	 */
	public ArrayList<INV_ProductVariant> getProductVariantsForProduct(String productCode) {
		ArrayList<INV_ProductVariant> lstProductspVariant = new ArrayList<INV_ProductVariant>();
		for (CartItem product : getAllCartItems()) {
			if(product.getProductCode().equals(productCode)){			
				INV_ProductVariant productVariant=new INV_ProductVariant();
				productVariant.setVariantCode(product.getVariantCode());
				productVariant.setVariant(product.getVariant());
				lstProductspVariant.add(productVariant);
			}
		}
		return lstProductspVariant;
	}


	//Moves the delivery and packing charge lines to the end of the cart
	private void reorderCart(){
		// Stable split: lines keep their relative order within each group. The list is replaced,
		// not edited in place, so references held to the old list go stale.
		ArrayList<CartItem> unordered = this.lstProducts;
		ArrayList<CartItem> dlAndPkg = new ArrayList<CartItem>();
		ArrayList<CartItem> orderable = new ArrayList<CartItem>();
		if(unordered != null && !unordered.isEmpty()){
			for(int i=0;i<unordered.size();i++){
				if(!ValidationHelper.isNullOrEmpty(unordered.get(i).getCategoryCode())
						&& (unordered.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.DLVCHRG.getValue())
								|| unordered.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.PKGCHRG.getValue()))){
					dlAndPkg.add(unordered.get(i));
				}
				else{
					orderable.add(unordered.get(i));
				}
			}
			if(!dlAndPkg.isEmpty()){
				orderable.addAll(dlAndPkg);
			}
			this.lstProducts = orderable;
		}
	}

	
	//True when the cart holds nothing but delivery and packing charge lines
	public boolean checkCartForDeliveryAndPackingCharge(){
		// Returns false as soon as one ordinary line is found, including one with an empty
		// category code; an empty cart returns true.
		boolean proceed = false;
		for(int i=0;i<lstProducts.size();i++){
			if(ValidationHelper.isNullOrEmpty(lstProducts.get(i).getCategoryCode())
					|| (!lstProducts.get(i).getCategoryCode().equals("PKGCHRG")
							&& !lstProducts.get(i).getCategoryCode().equals("DLVCHRG"))){
				proceed = true;
			}
			if(proceed){
				return false;
			}
		}
		return !proceed;
	}

	
	/**
	 * Adds one packing and one delivery charge line only when the cart holds exactly one line that
	 * is not that charge product, i.e. right after the first ordinary item. Both decisions are
	 * made before either line is added; the nested call from addItemToCart(CartItem) then sees
	 * more than one line and adds nothing.
	 */
	public void processDeliveryAndPackingCharge(){
		JustBillingApplication billingApplication=JustBillingApplication.instance();
		boolean proceed = false;
		boolean needPkgChrg = false;
		boolean needDlvChrg = false;
		
		// Reloading the order type also reloads objDefaultPackingCharge and
		// objDefaultDeliveryCharge.
		objOrderTypeDefinition = getOrderTypeDefinition(null);
		needPkgChrg = !ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getPackagingChargeCode());
		proceed = false;
		// Both the order type's code and a loaded charge product are required; otherwise that
		// charge is skipped.
		if(needPkgChrg && objDefaultPackingCharge != null){
			if(lstProducts != null 
					&& !lstProducts.isEmpty()
					&& lstProducts.size() == 1 
					&& !lstProducts.get(0).getProductCode().equals(objDefaultPackingCharge.getProductCode())){
				proceed = true;
			}
		}
		needPkgChrg = proceed;
		proceed = false;
		needDlvChrg = !ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getDeliveryChargeCode());
		if(needDlvChrg && objDefaultDeliveryCharge != null){
			if(lstProducts != null 
					&& !lstProducts.isEmpty()
					&& lstProducts.size() == 1 
					&& !lstProducts.get(0).getProductCode().equals(objDefaultDeliveryCharge.getProductCode())){
				proceed = true;
			}
		}
		needDlvChrg = proceed;
			// Charge lines are created with quantity 1 through the application context; packing is
			// added before delivery.
			if(needPkgChrg){
				addItemToCart(createCartItemFromProduct(billingApplication, objDefaultPackingCharge,1,"",""));

			}
			if(needDlvChrg){
				addItemToCart(createCartItemFromProduct(billingApplication, objDefaultDeliveryCharge,1,"",""));
			}	
		
	}

	
	//Empties the cart when only delivery and packing charge lines are left in it
	public void clearPackingAndDeliveryCharge() {

		if (lstProducts != null && !lstProducts.isEmpty()) {
			boolean proceed = true;
			for (int i = 0; i < lstProducts.size(); i++) {
				// Any line with an empty or other category code stops the clearing, so real items
				// are never removed here.
				if (ValidationHelper.isNullOrEmpty(lstProducts.get(i).getCategoryCode())
						|| !(lstProducts.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.DLVCHRG.getValue()) ||
								lstProducts.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.PKGCHRG.getValue()))) {
					proceed = false;
					break;
				}
			}
			if (proceed) {
				for (int i = 0; i < lstProducts.size(); i++) {
					//Find the billingGridProduct for setting product quantity to '0'
					for(int j=0;j<lstBillingGridProducts.size();j++){
						// Zeroes the addedQuantity of the first grid row with the same product
						// code; lstBillingGridProducts must be non-null here.
						if(lstBillingGridProducts.get(j).getProductCode().equals(lstProducts.get(i).getProductCode())){
							lstBillingGridProducts.get(j).setAddedQuantity(0);
							break;
						}
					}
				}
				// Removes from the front count times, emptying the list in place, so references to
				// the list stay valid, unlike clearAllCartItems.
				int count = lstProducts.size();
				for (int i = 0; i < count; i++) {
					if (!lstProducts.isEmpty()) {
						lstProducts.remove(0);
					}
				}
			}
		}
	
	}

	

	/**
	 * Rebuilds return totals from the invoice named by returnInvoiceNo: each line's taxes, price
	 * and discounts are prorated by returned ÷ original quantity, then the invoice's discount,
	 * header taxes scaled by each tax's return rate, the loyalty earned and rounding are applied.
	 * Every cart line needs a matching invoice line. The cart is stored in ObjectHolder on every
	 * call, even with a null context.
	 */
	private void recalculateReturn(Context context){
		if(context != null){
			//Variables
			ArrayList<VU_SAL_SalesInvoice> salesInvoices = null;
			ArrayList<COM_TaxRateMaster> lstTaxRates = null;
			ArrayList<VU_SAL_SalesInvoiceLine> lstSalesInvoiceLines = null;
			COM_RoundingMethod roundingMethod = null;
			
			CartItem cartItem = null;
			VU_SAL_SalesInvoice salesInvoice = null;
			VU_SAL_SalesInvoiceLine salesInvoiceLine = null;
			boolean proceed=false; 
			TaxGroupInfo taxGroup = null;
			String strTaxGroupID="";
			String strTaxRateID="";
			double originalQty=0.0;
			
			
			//Get Valid Sales Invoice Header and lines
			salesInvoices = BL_SAL_Management.getSalesInvoices(context, returnInvoiceNo);
			lstTaxRates = BL_SAL_Management.getTaxDetails(context);
			lstSalesInvoiceLines = BL_SAL_Management.getSalesInvoiceLines(context,returnInvoiceNo);
			
			// Only the first invoice returned for the number is used.
			salesInvoice = salesInvoices.get(0);
			
			//Get Rounding Method
			roundingMethod=BL_SAL_Management.getRoundingMethodInfo(context,salesInvoice.getRoundingMethodID(), null);
			
			//Calculate return finally
			loyaltyAmountRecovered = BigDecimal.ZERO;
			itemTax = BigDecimal.ZERO;
			netReceivable = BigDecimal.ZERO;
			itemDiscount = BigDecimal.ZERO;
			discountOnTotal = BigDecimal.ZERO;
			subTotal = BigDecimal.ZERO;
			totalLineTax = BigDecimal.ZERO;
			for(int i=0; i<lstProducts.size(); i++){
				cartItem = lstProducts.get(i);
				
				//Find the invoice line of the cart item
				salesInvoiceLine = null;
				// A line matches on product code, and also on variant when the invoice line has
				// one; the first match is used.
				for(int j=0;j<lstSalesInvoiceLines.size();j++){
					if (cartItem.getProductCode().equals(lstSalesInvoiceLines.get(j).getProductCode())) {
						proceed = true;
						if (lstSalesInvoiceLines.get(j).getVariantCode() != null) {
							if (cartItem.getVariantCode().equals(lstSalesInvoiceLines.get(j).getVariantCode())) {
								proceed = true;
							} else {
								proceed = false;
							}
						}
						
						if (proceed) {
							salesInvoiceLine = lstSalesInvoiceLines.get(j);
							break;
						}
					}
				}

				taxGroup = cartItem.getLineTaxGroupInfo();
				
				// For each of the three slots, the line's tax group ID decides whether to look for
				// a rate at all, but the rate master is searched with the invoice line's tax ID.
				for(int k=0; k<3; k++){
					BigDecimal lineTax = BigDecimal.ZERO;
					switch(k){
					case 0:{
						strTaxGroupID = taxGroup.getTax1ID();
						strTaxRateID = salesInvoiceLine.getTax1ID();
						lineTax = salesInvoiceLine.getLineTax1();
						break;
					}
					case 1:{
						strTaxGroupID = taxGroup.getTax2ID();
						strTaxRateID = salesInvoiceLine.getTax2ID();
						lineTax = salesInvoiceLine.getLineTax2();
						break;
					}
					case 2:{
						strTaxGroupID = taxGroup.getTax3ID();
						strTaxRateID = salesInvoiceLine.getTax3ID();
						lineTax = salesInvoiceLine.getLineTax3();
						break;
					}
					}
					COM_TaxRateMaster taxRate = null;
					if (!ValidationHelper.isNullOrEmpty(strTaxGroupID)) {
						for (int c = 0; c < lstTaxRates.size(); c++) {
							if (lstTaxRates.get(c).getTaxID().equals(strTaxRateID)) {
								taxRate = lstTaxRates.get(c);
								break;
							}
						}
					}

					// Only taxes marked returnable with a positive return rate are refunded: tax
					// per unit × returned quantity × return rate %. Example: 18.00 on 2 units, 1
					// returned at 100% gives 9.00, at 50% gives 4.50.
					if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
						BigDecimal unitTax = lineTax.divide(BigDecimal.valueOf(salesInvoiceLine.getQuantity()), 10,
								RoundingMode.HALF_EVEN);
						BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,unitTax.multiply(BigDecimal.valueOf(cartItem.getQuantity())));
						taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
						switch (k) {
						case 0: {
							cartItem.setLineTax1(taxValue);
							cartItem.getLineTaxGroupInfo().setTax1Rate(salesInvoiceLine.getTax1Rate());
							cartItem.getLineTaxGroupInfo().setTax1ID(salesInvoiceLine.getTax1ID());
							cartItem.getLineTaxGroupInfo().setTax1Name(salesInvoiceLine.getTax1Name());
							break;
						}
						case 1: {
							cartItem.setLineTax2(taxValue);
							cartItem.getLineTaxGroupInfo().setTax2Rate(salesInvoiceLine.getTax2Rate());
							cartItem.getLineTaxGroupInfo().setTax2ID(salesInvoiceLine.getTax2ID());
							cartItem.getLineTaxGroupInfo().setTax2Name(salesInvoiceLine.getTax2Name());
							break;
						}
						case 2: {
							cartItem.setLineTax3(taxValue);
							cartItem.getLineTaxGroupInfo().setTax3Rate(salesInvoiceLine.getTax3Rate());
							cartItem.getLineTaxGroupInfo().setTax3ID(salesInvoiceLine.getTax3ID());
							cartItem.getLineTaxGroupInfo().setTax3Name(salesInvoiceLine.getTax3Name());
							break;
						}
						}
					} else {
						switch (k) {
						case 0: {
							// A non-refundable slot is zeroed and its tax ID set to "0" on the
							// line's tax group.
							cartItem.setLineTax1(BigDecimal.ZERO);
							cartItem.getLineTaxGroupInfo().setTax1Rate(0);
							cartItem.getLineTaxGroupInfo().setTax1ID("0");
							cartItem.getLineTaxGroupInfo().setTax1Name(null);
							break;
						}
						case 1: {
							cartItem.setLineTax2(BigDecimal.ZERO);
							cartItem.getLineTaxGroupInfo().setTax2Rate(0);
							cartItem.getLineTaxGroupInfo().setTax2ID("0");
							cartItem.getLineTaxGroupInfo().setTax2Name(null);
							break;
						}
						case 2: {
							cartItem.setLineTax3(BigDecimal.ZERO);
							cartItem.getLineTaxGroupInfo().setTax3Rate(0);
							cartItem.getLineTaxGroupInfo().setTax3ID("0");
							cartItem.getLineTaxGroupInfo().setTax3Name(null);
							break;
						}
						}
					}
				}

				// Price and discounts are prorated the same way, e.g. line price 200.00 for 4
				// units with 1 returned gives 50.00.
				originalQty = salesInvoiceLine.getQuantity();
				cartItem.setTaxInclusive(salesInvoiceLine.isTaxInclusive());
				cartItem.setFinalUnitPrice(salesInvoiceLine.getUnitPrice());
				cartItem.setUnitPrice(salesInvoiceLine.getUnitPrice());
				
				BigDecimal linePrice = salesInvoiceLine.getLinePrice().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLinePrice(ValueFormatter.truncateAmountToCurrencyDecimal(context,linePrice.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));
				
				BigDecimal lineDiscount = salesInvoiceLine.getLineDiscount().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLineDiscount(ValueFormatter.truncateAmountToCurrencyDecimal(context,lineDiscount.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));
				
				lineDiscount = salesInvoiceLine.getLineDiscount2().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLineDiscount2(ValueFormatter.truncateAmountToCurrencyDecimal(context,lineDiscount.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));
				
				lineDiscount = salesInvoiceLine.getLineDiscount3().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLineDiscount3(ValueFormatter.truncateAmountToCurrencyDecimal(context,lineDiscount.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));

				
				linePrice = cartItem.getLinePrice();
				// Extended price is the prorated line price plus each positive line tax.
				if (cartItem.getLineTax1().compareTo(BigDecimal.ZERO) > 0 || cartItem.getLineTax2().compareTo(BigDecimal.ZERO) > 0 || cartItem.getLineTax3().compareTo(BigDecimal.ZERO) > 0) {
					if (cartItem.getLineTax1().compareTo(BigDecimal.ZERO) > 0) {
						linePrice = cartItem.getLinePrice().add(cartItem.getLineTax1());
						cartItem.setExtendedPrice(linePrice);
					}
					if (cartItem.getLineTax2().compareTo(BigDecimal.ZERO) > 0) {
						linePrice = linePrice.add(cartItem.getLineTax2());
						cartItem.setExtendedPrice(linePrice);
					}
					if (cartItem.getLineTax3().compareTo(BigDecimal.ZERO) > 0) {
						linePrice = linePrice.add(cartItem.getLineTax3());
						cartItem.setExtendedPrice(linePrice);
					}
				} else {
					cartItem.setExtendedPrice(cartItem.getLinePrice());
				}
				
				itemDiscount = itemDiscount.add(cartItem.getLineDiscount());
				totalLineTax = totalLineTax.add(cartItem.getTotalLineTax());
				
				itemTax = itemTax.add(cartItem.getTotalLineTax());
				subTotal = subTotal.add(cartItem.getExtendedPrice());
				netReceivable = netReceivable.add(cartItem.getExtendedPrice());
			}
			
			//Calculate Total Discount
			//Override Total Discount Amount
			discountOnTotal = overrideDiscountAmount;
			// Header discount order: a positive manual amount wins; else the invoice's flat
			// discount when its rate is 0; else the invoice rate on the current net, e.g. 10% of
			// 500 gives 50.00.
			if((overrideDiscountAmount != null) && (overrideDiscountAmount.compareTo(BigDecimal.ZERO) > 0) && (netReceivable.compareTo(BigDecimal.ZERO) > 0)){
				netReceivable = netReceivable.subtract(overrideDiscountAmount);
			}
			//Flat Total Discount Amount
			else if((salesInvoice.getDiscountOnTotal() != null) && (salesInvoice.getDiscountOnTotal().compareTo(BigDecimal.ZERO) > 0) && (salesInvoice.getDiscountRate() == 0) && (netReceivable.compareTo(BigDecimal.ZERO) > 0)){
				discountOnTotal = salesInvoice.getDiscountOnTotal();
				netReceivable = netReceivable.subtract(discountOnTotal);
			}
			//Percentage wise Total Discount Amount
			else if((salesInvoice.getDiscountRate() > 0) && (netReceivable.compareTo(BigDecimal.ZERO) > 0)){
				BigDecimal totalDiscount = netReceivable.multiply(BigDecimal.valueOf(salesInvoice.getDiscountRate() / 100));
				totalDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context,totalDiscount);
				discountOnTotal = discountOnTotal.add(totalDiscount);
				netReceivable = netReceivable.subtract(discountOnTotal);

			} else {
				discountOnTotal = BigDecimal.ZERO;
			}

			//Calculate TAX at header level
			if(salesInvoice.getTaxRate1() > 0){
				// Header taxes apply the invoice's rate to the discounted net, then the return
				// rate: 450 × 5% = 22.50, kept whole at 100% return.
				COM_TaxRateMaster taxRate = null;
				for(int c = 0 ; c<lstTaxRates.size(); c++){
					if(lstTaxRates.get(c).getTaxID().equals(salesInvoice.getTaxID1())){
						taxRate = lstTaxRates.get(c);
						break;
					}
				}
				if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
					BigDecimal totalTax = BigDecimal.valueOf(salesInvoice.getTaxRate1() / 100);
					BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,netReceivable.multiply(totalTax));
					taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
					tax1 = taxValue;
				} else {
					tax1 = BigDecimal.ZERO;
				}
			}
			else{
				tax1 = BigDecimal.ZERO;
			}
			
			if(salesInvoice.getTaxRate2() > 0){
				COM_TaxRateMaster taxRate = null;
				for(int c = 0 ; c<lstTaxRates.size(); c++){
					if(lstTaxRates.get(c).getTaxID().equals(salesInvoice.getTaxID2())){
						taxRate = lstTaxRates.get(c);
						break;
					}
				}
				if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
					BigDecimal totalTax = BigDecimal.valueOf(salesInvoice.getTaxRate2() / 100);
					BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,netReceivable.multiply(totalTax));
					taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
					tax2 = taxValue;
				} else {
					tax2 = BigDecimal.ZERO;
				}
			}
			else{
				tax2 = BigDecimal.ZERO;
			}

			if(salesInvoice.getTaxRate3() > 0){
				COM_TaxRateMaster taxRate = null;
				for(int c = 0 ; c<lstTaxRates.size(); c++){
					if(lstTaxRates.get(c).getTaxID().equals(salesInvoice.getTaxID3())){
						taxRate = lstTaxRates.get(c);
						break;
					}
				}
				if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
					BigDecimal totalTax = BigDecimal.valueOf(salesInvoice.getTaxRate3() / 100);
					BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,netReceivable.multiply(totalTax));
					taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
					tax3 = taxValue;
				} else {
					tax3 = BigDecimal.ZERO;
				}
			}
			else{
				tax3 = BigDecimal.ZERO;
			}
			netReceivable = netReceivable.add(tax1).add(tax2).add(tax3);
			
			//Reverse Calculate Loyalty
			if((salesInvoice.getNetReceivable() != null) && (salesInvoice.getNetReceivable().compareTo(BigDecimal.ZERO) > 0) && (salesInvoice.getEarnedAmountValue() != null) && (salesInvoice.getEarnedAmountValue().compareTo(BigDecimal.ZERO) > 0)){
				// Loyalty earned on the original sale is recovered in proportion: net × earned ÷
				// original net, e.g. 500 × 20 ÷ 1000 = 10.00.
				loyaltyAmountRecovered = netReceivable.multiply(salesInvoice.getEarnedAmountValue()).divide(salesInvoice.getNetReceivable(), 10, RoundingMode.HALF_EVEN);
			}
			// loyaltyAmountRecovered was reset to zero at the start, so this subtracts nothing
			// when the invoice earned no loyalty.
			netReceivable = netReceivable.subtract(loyaltyAmountRecovered);
			
			//Roundoff the billed amount
			if((salesInvoice.getRoundingMethodID() > 0)){
				// Rounding uses the original invoice's rounding method and place, not the current
				// order type's.
				BigDecimal roundValueTemp = ValueFormatter.getRoundValue(netReceivable, roundingMethod.getRoundingPlace());
				rounding = netReceivable.subtract(roundValueTemp);
				netReceivable = netReceivable.subtract(rounding);

				setRoundingMethodID(salesInvoice.getRoundingMethodID());
			}
		}
	
		ObjectHolder.setCart(this);
	}


	/**
	 * A positive adjustment type decides the direction through BL_INV_Management; without one,
	 * only a purchase invoice outside return mode counts as stock in.
	 */
	public boolean isStockIn() {
		boolean stockIn = false;
		if(getAdjustmentTypeID() > 0){
			stockIn = BL_INV_Management.isStockIn(JustBillingApplication.instance().getApplicationContext(),String.valueOf(getAdjustmentTypeID()), null);
		}else{
			if(!isReturnMode() && isPurchaseInvoiceMode()){
				stockIn = true;
			}
		}
		return stockIn;
	}



	/**
	 * Decides whether saving this document moves stock. Sales orders and invoices compare against
	 * the configured hit point; quotations and requisitions never move stock; every other mode
	 * returns true.
	 */
	public boolean hitInventory() {

		boolean hitParameter = true;

		Context context =  JustBillingApplication.instance().getApplicationContext();

		Enumerators.InventoryHit inventoryHit = BL_INV_Management.getInventoryHitFrom(context, null);

		Enumerators.InventoryHit inventoryHitCurrentMode = null;

		if (Enumerators.BillingScreenMode.SALESORDER.equals(this.getBillingScreenMode()))
			inventoryHitCurrentMode = Enumerators.InventoryHit.ORDER;
		else if (Enumerators.BillingScreenMode.SALESINVOICE.equals(this.getBillingScreenMode()))
			inventoryHitCurrentMode = Enumerators.InventoryHit.INVOICE;

		if (inventoryHitCurrentMode != null) {
			// Example with the hit point set to ORDER: an invoice for an existing sales order
			// returns false, an invoice without one returns true.
			boolean v1 = inventoryHitCurrentMode.equals(inventoryHit);
			// An invoice without a sales order always hits inventory, otherwise the configured hit point decides
			if (ValidationHelper.isNullOrEmpty(getSalesOrderNo()) && !v1 && Enumerators.BillingScreenMode.SALESINVOICE.equals(this.getBillingScreenMode())) {
				hitParameter = true;
			} else {
				hitParameter = v1;
			}
		} else if (Enumerators.BillingScreenMode.SALESQUOTATION.equals(this.getBillingScreenMode())) {
			hitParameter = false;
		}else if (Enumerators.BillingScreenMode.PURCHASEREQUISITION.equals(this.getBillingScreenMode())) {
		    hitParameter = false;
        }

        return hitParameter;
    }

	
	/**
	 * Lists each cart line whose quantity exceeds a matching stock row as "Name(requested
	 * quantity)". Products with no stock row are listed with 0.0 only when
	 * checkStockForNotAvailables is set. stockExists is set true when at least one line is short,
	 * and false when the stock list is null or empty.
	 */
	public static ProductStockResult checkProductStockGetRequiredQuantiy(ArrayList<CartItem> cartItems,
			ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHands, boolean checkStockForNotAvailables) {
		ProductStockResult productStockReturn = new ProductStockResult();
		ArrayList<CartItem> lowStockCartItems = new ArrayList<CartItem>();

		if(productStockInHands == null || productStockInHands.isEmpty()){
			productStockReturn.setStockExists(false);
			return productStockReturn;
		}

		for(int i=0; i < cartItems.size(); i++){
			boolean productFound;
			CartItem cartItem = cartItems.get(i);
			productFound = false;

			for(int j=0; j < productStockInHands.size(); j++) {
				VU_INV_ProductStockInHandBinwse productStockInHand = productStockInHands.get(j);
				if(!isProductCheckValid(cartItem,productStockInHand.getProductCode(),productStockInHand.getVariantCode()))
					continue;

				productFound = true;
				// Every matching stock row is checked, since a product may have several; the first
				// short row records the line and stops the search.
				if(cartItem.getQuantity() > productStockInHand.getStockInHand()) {
					productStockReturn.addOutput(cartItem.getProduct() + "(" + cartItem.getQuantity() + ")");
					lowStockCartItems.add(cartItem);
					break;
				}
			}

			if(!productFound && checkStockForNotAvailables) {
				productStockReturn.addOutput(cartItem.getProduct() + "(" + 0.0 + ")");
				lowStockCartItems.add(cartItem);
			}
		}
		productStockReturn.setStockExists(!lowStockCartItems.isEmpty());
		return productStockReturn;
	}


	/**
	 * Same as checkProductStockGetRequiredQuantiy, except the message shows the stock in hand: 5
	 * requested against 3 in stock gives "Name(3.0)".
	 */
	public static ProductStockResult checkProductStock(ArrayList<CartItem> cartItems,
                                                                ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHands, boolean checkStockForNotAvailables) {
		ProductStockResult productStockReturn = new ProductStockResult();
		ArrayList<CartItem> lowStockCartItems = new ArrayList<CartItem>();

		if(productStockInHands == null || productStockInHands.isEmpty()){
			productStockReturn.setStockExists(false);
			return productStockReturn;
		}

		for(int i=0; i < cartItems.size(); i++){
			boolean productFound;
			CartItem cartItem = cartItems.get(i);
			productFound = false;

			for(int j=0; j < productStockInHands.size(); j++) {
				VU_INV_ProductStockInHandBinwse productStockInHand = productStockInHands.get(j);
				if(!isProductCheckValid(cartItem,productStockInHand.getProductCode(),productStockInHand.getVariantCode()))
					continue;



				productFound = true;
				if(cartItem.getQuantity() > productStockInHand.getStockInHand()) {
					productStockReturn.addOutput(cartItem.getProduct() + "(" + productStockInHand.getStockInHand() + ")");
					lowStockCartItems.add(cartItem);
					break;
				}
			}

			if(!productFound && checkStockForNotAvailables) {
				productStockReturn.addOutput(cartItem.getProduct() + "(" + 0.0 + ")");
				lowStockCartItems.add(cartItem);
			}
		}
		productStockReturn.setStockExists(!lowStockCartItems.isEmpty());
		return productStockReturn;
	}


	/**
	 * Collects only selected serial numbers across all lines; each line's serial list must be
	 * non-null.
	 */
	public ArrayList<VU_INV_ProductSerialNo> getAllSerialNos() {
		ArrayList<VU_INV_ProductSerialNo> allSerialNos = new ArrayList<VU_INV_ProductSerialNo>();
		for(CartItem item : this.getAllCartItems()){
			for(VU_INV_ProductSerialNo pSerialNo : item.getSerialNos()){
				if(pSerialNo.isSelected()){
					allSerialNos.add(pSerialNo);
				}
			}
		}

		return allSerialNos;
	}


	/**
	 * Collects only selected batch numbers across all lines; each line's batch list must be
	 * non-null.
	 */
	public ArrayList<VU_INV_ProductBatchNo> getAllBatchNos() {
		ArrayList<VU_INV_ProductBatchNo> allBatchNos = new ArrayList<VU_INV_ProductBatchNo>();
		for(CartItem item : this.getAllCartItems()){
			for(VU_INV_ProductBatchNo pBatchNo : item.getBatchNos()){
				if(pBatchNo.isSelected()){
					allBatchNos.add(pBatchNo);
				}
			}
		}

		return allBatchNos;
	}


	/**
	 * Only resets the adjustment; the return invoice number and return products are left as they
	 * are.
	 */
	void clearReturnData() {
		setAdjustment(BigDecimal.ZERO);
	}


	/**
	 * Net before the invoice discount, e.g. 900 after 100 off gives 1000; validateCartDiscount
	 * uses it as the upper limit for a discount amount.
	 */
	public BigDecimal getNetReceivableForDiscount() {
		return netReceivable.add(discountOnTotal);
	}


	public BigDecimal getLoyaltyAmountRecovered() {
		return loyaltyAmountRecovered;
	}

	
	public BigDecimal getPayableAmount() {
		return netReceivable;
	}


    /**
     * Read by setStateOfSupplyDefinitions on its next run; setting it alone does not refresh the
     * state of supply or tax group.
     */
    public void setAccountType(Enumerators.AccountType accountType) {
        this.accountType = accountType;
    }


    public Enumerators.AccountType getAccountType() {
        return accountType;
    }


	/**
	 * Return and inventory screens treat each variant line separately; other screens aggregate by
	 * product code in getQuantityForCartItem and the remove methods.
	 */
	public boolean isChildItemDisplay() {
		return getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN) ||
			getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY);
	}


	
	/**
	 * Rejects a rate above 100 or an amount above the pre-discount net; negative values are not
	 * rejected.
	 */
	private boolean validateCartDiscount(double discountRate,BigDecimal discount)
	{
		boolean valid = true;

		if(discountRate > 100)
			valid = false;
		else if(discount.compareTo(this.getNetReceivableForDiscount())> 0)
			valid = false;
		
		return valid;
	}

	
	
	/**
	 * When a payment term is set and found, every line's third discount slot gets the term's
	 * percentage and discount rule; without a term, slot 3 keeps whatever it held.
	 */
	public void calculatePaymentTerm(){

		if(!ValidationHelper.isNullOrEmpty(getPaymentTermID())){
			VU_COM_PaymentTerms paymentTerm = BL_SAL_Management.getVU_PaymentTerms(this.getPaymentTermID(), null);
			if(paymentTerm !=null && !this.getAllCartItems().isEmpty() ){
				for(CartItem cartItem : this.getAllCartItems()){
					cartItem.setDiscountRate3(paymentTerm.getPercentage().doubleValue());
					cartItem.setDiscountRuleID3(paymentTerm.getPTermDiscountRuleID());
				}
			}
		}
	}

	
	/**
	 * A line for productCode must exist, since its ID is read without a null check.
	 */
	public void removeModifierDetails(String productCode){ 
		CartItem parentCartItem = getCartItem(productCode, null);
		
		ArrayList<CartItem> childCartItems = new ArrayList<>();
		// Children are collected first and removed afterwards, so lstProducts is not modified
		// while being iterated.
		for(CartItem cartItem :this.getAllCartItems()){
			if(cartItem.getParentLineID() > 0 && cartItem.getParentLineID() == parentCartItem.getID() ){
				childCartItems.add(cartItem);
			}
		}
		
		for(CartItem cartItem : childCartItems){
			this.removeItem(cartItem.getProductCode(),cartItem.getVariantCode());
		}
	}


	public boolean isAnonymousCustomerSalesReturn() {
		return isAnonymousCustomerSalesReturn;
	}


	public void setAnonymousCustomerSalesReturn(boolean isAnonymousCustomerSalesReturn) {
		this.isAnonymousCustomerSalesReturn = isAnonymousCustomerSalesReturn;
	}



	/**
	 * Largest existing line ID plus one: IDs 2 and 5 give 6, and an empty cart gives 1.
	 */
	public static int getNextId(Cart cart) {
		int lineId = 0;
		ArrayList<CartItem> cartItems = cart.getAllCartItems();
		if(cartItems != null)
			for(CartItem cItem : cart.getAllCartItems()) {
				if(lineId < cItem.getID())
					lineId = cItem.getID();
			}
		lineId++;
		return lineId;
	}


	
	public static VU_INV_ProductForBilling getProductByProductCode(String productCode) {

        String query = "SELECT * FROM VU_INV_ProductPriceListItems WHERE %s = '%s'";

        // Escape quotes so the code cannot break out of the SQL literal
        String safeProductCode = productCode == null ? null : productCode.replace("'", "''");

        // String.format fills the column name and then the quoted code into the query, and
        // BL_Common.getData maps the result to VU_INV_ProductForBilling.
        return BL_Common.getData(String.format(query, "ProductCode",safeProductCode), VU_INV_ProductForBilling.class, null);
    }

}
