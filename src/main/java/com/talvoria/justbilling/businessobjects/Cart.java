package com.talvoria.justbilling.businessobjects;

import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the state of one billing document: header totals and taxes, party, lines, and mode flags.
 * Copies made with clone share their objects with the original.
 */
public class Cart implements Serializable, Cloneable {
    /**
     * Bin locations start as empty strings, not null, unlike most String fields in this class.
     */
    private String toBinLocationID = "", fromBinLocationID = "";

    /**
     * All field initializers, including objOrderTypeDefinition and AccountType_2, have already run
     * when this body starts, so setStateOfSupplyDefinitions(null) below sees them assigned.
     */
    public Cart() {
        setStateOfSupplyDefinitions(null);
        deliveryAddress = "";
        deliveryArea = "";
        lstSignatureDocuments = new ArrayList<>();
        pumpNumber = null;
        fccTransactionID = null;
        // The deleted-lines map and signature list are created here. The adders below write
        // straight into them with no null check, so they must exist before any add.
        dicDeletedOrderLines = new HashMap<>();
        discountRecovered = BigDecimal.ZERO;
        exchangeLimit = null;
        returnAmount = BigDecimal.ZERO;
        exchangeSaleInvoiceNo = "";
        // lstReturnProducts and exchangeLimit start as null, while returnAmount and
        // discountRecovered start at zero. Readers must tell an unset value apart from an empty
        // list or a zero amount.
        lstReturnProducts = null;
    }

    public Boolean getPaymentclicked() {
        return isPaymentclicked;
    }

    /**
     * The boxed flag accepts null. The getter then returns null instead of false, and unboxing
     * that value throws NullPointerException.
     */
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
     * Starts as null rather than zero, unlike most amounts here, so arithmetic on it needs a null
     * check first.
     */
    private BigDecimal tcsTaxableOptionalAmount = null;

    public BigDecimal getOpeningAmount() {
        return openingAmount;
    }

    public void setOpeningAmount(BigDecimal openingAmount) {
        this.openingAmount = openingAmount;
    }

    private BigDecimal openingAmount = BigDecimal.ZERO;

    /**
     * super.clone() copies fields shallowly. The clone shares lstProducts, the deleted-lines map,
     * the signature list, objCustomer, the sales order header and every other object with the
     * original, so changing a line or list in one cart changes it in the other.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    private boolean isPromoApplied = false;
    private boolean isLoyaltyDiscountApplied = false;
    private boolean allocationMode = false;
    private boolean customerdiscountApplied;
    private boolean isAnonymousCustomerSalesReturn;
    private boolean isConcessionApplicable;
    private String concessionIDNo;
    private String concessionTINNo;
    private boolean isOverrideInvoiceDiscount;
    private boolean isOverrideInvoiceTax1;
    private boolean isOverrideInvoiceTax2;
    private boolean isOverrideInvoiceTax3;
    private BigDecimal loyaltyAmountRecovered;
    private String paymentTermID;
    private BigDecimal totalLineTax = BigDecimal.ZERO;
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

    private BigDecimal rounding = BigDecimal.ZERO;


    public boolean isReturnMode() {
        return isReturnMode;
    }

    /**
     * Takes no argument, so this can only turn return mode on. There is no form of the setter that
     * clears it.
     */
    public void setReturnMode() {
        isReturnMode = true;
    }

    private boolean isReturnMode = false;

    public boolean isRecallMode() {
        return isRecallMode;
    }

    /**
     * Like setReturnMode, this can only turn recall mode on.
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

    private double overrideDiscountRate;

    public BigDecimal getOverrideDiscountAmount() {
        return overrideDiscountAmount;
    }

    public void setOverrideDiscountAmount(BigDecimal overrideDiscountAmount) {
        this.overrideDiscountAmount = overrideDiscountAmount;
    }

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

    private BigDecimal totalTaxable = BigDecimal.ZERO;

    public BigDecimal getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(BigDecimal adjustment) {
        this.adjustment = adjustment;
    }

    private BigDecimal adjustment = BigDecimal.ZERO;


    public BigDecimal getNetReceivable() {
        return netReceivable;
    }

    public void setNetReceivable(BigDecimal netReceivable) {
        this.netReceivable = netReceivable;
    }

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

    private BigDecimal itemDiscount = BigDecimal.ZERO;

    public BigDecimal getItemTax() {
        return itemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        this.itemTax = itemTax;
    }

    private BigDecimal itemTax = BigDecimal.ZERO;

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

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

    private BigDecimal tcsTax = BigDecimal.ZERO;

    public String getPromoCode() {
        return promoCode;
    }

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

    public void setSupplierID(String supplierID) {
        this.supplierID = supplierID;
        // A null or empty ID is stored, but the account type, order type and state-of-supply
        // definitions stay as they were. It does not switch the cart back to Customer.
        if (!ValidationHelper.isNullOrEmpty(supplierID)) {
            // The account type is switched before the order type definition and state-of-supply
            // definitions are rebuilt, so both calls run with Supplier already set.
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
     * Has no initializer, so it is null until set, unlike the zero-initialized tax amounts.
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
     * A new cart starts in sales-invoice mode with recall source NONE until a caller sets
     * otherwise.
     */
    private Enumerators.BillingScreenMode BillingScreenOperationMode = Enumerators.BillingScreenMode.SALESINVOICE;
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


    private ArrayList<VU_INV_ProductForBilling> lstBillingGridProducts;
    private VU_INV_ProductForBilling objDefaultDeliveryCharge;
    private VU_INV_ProductForBilling objDefaultPackingCharge;

    /**
     * Creates an empty SAL_SalesOrder on first access, so this never returns null and the first
     * read on a fresh cart allocates the header. The setter is private, so callers cannot replace
     * the header.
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
     * There is no setter, so cart lines are added and removed through this live list.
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

    private TaxGroupInfo objHeaderTaxGroupInfo;

    public StateOfSupply getObjHeaderStateOfSupply() {
        return objHeaderStateOfSupply;
    }

    public void setObjHeaderStateOfSupply(StateOfSupply stateOfSupply) {
        objHeaderStateOfSupply = stateOfSupply;
    }

    private StateOfSupply objHeaderStateOfSupply;

    private ArrayList<CartItem> lstReturnProducts;

    public ArrayList<CartItem> getLstReturnProducts() {
        return lstReturnProducts;
    }

    public void setLstReturnProducts(ArrayList<CartItem> lstReturnProducts) {
        this.lstReturnProducts = lstReturnProducts;
    }

    private HashMap<String, String> dicDeletedOrderLines;

    /**
     * Despite its name, this adds one entry keyed by sales order number. A second call with the
     * same number replaces the earlier remarks.
     */
    public void setDicDeletedOrderLines(String salesOrderNo, String remarks) {
        dicDeletedOrderLines.put(salesOrderNo, remarks);
    }

    /**
     * Returns the live map, so changes made through it show up in this cart.
     */
    public HashMap<String, String> getDicDeletedOrderLines() {
        return dicDeletedOrderLines;
    }

    private ArrayList<BitMapItem> lstSignatureDocuments;

    /**
     * Appends rather than replaces, so each call adds another signature document.
     */
    public void setSignatureDocument(BitMapItem bitmap) {
        lstSignatureDocuments.add(bitmap);
    }

    public ArrayList<BitMapItem> getSignatureDocument() {
        return lstSignatureDocuments;
    }

    // Declared after the other initialized fields so that they are set when the order type definition is read
    private OrderType objOrderTypeDefinition = getOrderTypeDefinition(null);
    /**
     * Field initializers run in declaration order, so this one runs after
     * objOrderTypeDefinition's. While getOrderTypeDefinition(null) runs during construction,
     * AccountType_2 still holds null, not Customer. Moving this line above it would change what
     * that call sees.
     */
    private Enumerators.AccountType AccountType_2 = Enumerators.AccountType.Customer;

}
