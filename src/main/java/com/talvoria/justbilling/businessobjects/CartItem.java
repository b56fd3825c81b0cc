/*
 * Holds one line of a sales or purchase cart: product and variant identity, quantities, three
 * discount tiers, three tax amounts, pricing figures, and selectable serial and batch numbers.
 * Most members are plain accessors. The logic lives in the tax-group lookup that the first
 * constructor runs. It asks the inventory layer for the product's tax group ID, or for the price
 * list's group when a price list is given, and resolves that ID through the sales layer into a
 * TaxGroupInfo. getTotalLineTax sums the three tax fields, and the selected-number getters filter
 * the serial and batch lists by each row's selection flag.
 */
package com.talvoria.justbilling.businessobjects;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Being Serializable, Java serialization of an item also writes every non-transient field, so
 * TaxGroupInfo, StateOfSupply and the serial and batch row types must be serializable when
 * present. Cloneable lets clone rely on Object.clone.
 */
public class CartItem implements Serializable, Cloneable {

    private int ID;
    private String CategoryID;
    private int PriceListID;
    private String DepartmentID;
    private String SalesInvoiceNo;
    private String ProductCode;
    private String ContraProductCode;
    private String VariantCode;
    private String Product;
    private String Variant;
    private String Description;
    private String UnitCode;
    private String PhotoPath;
    private String Instruction;
    private String Department;
    private String SalesOrderLineID;
    private String SalesInvoiceLineID;
    private String Unit;
    private String BinLocationID;
    private String DiscountRuleID;
    private String DiscountRuleID2;
    private String DiscountRuleID3;
    private String PartnerID;
    private String CategoryCode;
    private String ItemsSerialNos;
    /**
     * Quantities are doubles and can hold fractions; the AllowFractionalQuantity flag below is
     * only stored here and is not checked by this class.
     */
    private double Quantity;
    private double DiscountRate;
    private double DiscountRate2;
    private double DiscountRate3;
    private double SalesQuantity;
    private double ReturnQuantity;
    private double SubscriptionQuantity;
    /**
     * Each of the three tax amounts has an override flag; the flags only gate the automatic lookup
     * in setTaxGroupInfo, which does nothing if any of them is true.
     */
    private BigDecimal LineTax1;
    private boolean OverrideLineTax1;
    private BigDecimal LineTax2;
    private boolean OverrideLineTax2;
    private BigDecimal LineTax3;
    private boolean OverrideLineTax3;

    /**
     * Only the first constructor sets UnitPrice to zero; the other price figures start null and
     * get values only through their setters.
     */
    private BigDecimal UnitPrice;
    private BigDecimal LinePrice;
    private BigDecimal LineDiscount;
    private BigDecimal LineDiscount2;
    private BigDecimal LineDiscount3;
    private BigDecimal FixedAmountDiscount;
    private BigDecimal FixedAmountDiscount2;
    private BigDecimal FixedAmountDiscount3;
    private BigDecimal FinalUnitPrice;
    private BigDecimal ExtendedPrice;
    /**
     * Starts at zero, so its getter returns zero rather than null on a new item.
     */
    private BigDecimal ExpectedExtendedPrice = BigDecimal.ZERO;
    private BigDecimal MinimumSellingPrice;
    private boolean IsTaxInclusive;
    private boolean AllowNegativeStock;
    private boolean AllowFractionalQuantity;
    private boolean IsFixedPrice;
    private boolean ApplicableForAllBranch;
    
    private boolean customerDiscountAppplied;
    private boolean customerConsessionAppplied;
    
    private int ParentLineID;
    private double ParentQuantity;

    private BigDecimal MaxRetailPrice;
    private String RequisitionOrderLineID;
    private String RequisitionOrderNo;
    /**
     * Both lists start empty, so the selected-number filters work on a fresh item; passing null to
     * either setter makes the matching filter throw NullPointerException.
     */
    private ArrayList<VU_INV_ProductSerialNo> serialNos = new ArrayList<>();
    private ArrayList<VU_INV_ProductBatchNo> batchNos = new ArrayList<>();
    private String ProductManageByCode;
    /**
     * Set to an empty TaxGroupInfo by the first constructor and replaced only when the lookup
     * finds a group; the product-and-quantity constructor leaves it null.
     */
    private TaxGroupInfo LineTaxGroupInfo;
    private StateOfSupply LineStateOfSupply;

    /**
     * Zeroes the taxes and UnitPrice and clears the override flags before the lookup, because
     * setTaxGroupInfo skips the lookup when any flag is set. It calls
     * JustBillingApplication.instance(), so the application instance must exist. If no group is
     * found, the empty TaxGroupInfo made here remains.
     */
    public CartItem(StateOfSupply lineStateOfSupply, int priceListID, String productCode, String variantCode, boolean isPurchase) {
        this.LineTaxGroupInfo = new TaxGroupInfo();
        this.LineTax1 = BigDecimal.ZERO;
        this.LineTax2 = BigDecimal.ZERO;
        this.LineTax3 = BigDecimal.ZERO;
        this.UnitPrice = BigDecimal.ZERO;
        this.setOverrideLineTax1(false);
        this.setOverrideLineTax2(false);
        this.setOverrideLineTax3(false);

        this.setTaxGroupInfo(lineStateOfSupply, priceListID, productCode, variantCode, isPurchase);
    }

    /**
     * Records only product, variant and quantity: the taxes, UnitPrice, LineTaxGroupInfo and
     * LineStateOfSupply stay null, so all three taxes must be set before getTotalLineTax is
     * called.
     */
    public CartItem(String ProductCode, String VariantCode, double Quantity) {
                this.setProductCode(ProductCode);
                this.setVariantCode(VariantCode);
                this.setQuantity(Quantity);
    }

    public int getParentLineID() {
        return ParentLineID;
    }
    public void setParentLineID(int parentLineID) {
        ParentLineID = parentLineID;
    }
    public double getParentQuantity() {
        return ParentQuantity;
    }
    public void setParentQuantity(double parentQuantity) {
        ParentQuantity = parentQuantity;
    }
    public String getCategoryCode() {
        return CategoryCode;
    }
    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public BigDecimal getExpectedExtendedPrice() {
        return ExpectedExtendedPrice;
    }
    public String getItemsSerialNos() {
        return ItemsSerialNos;
    }
    public void setItemsSerialNos(String itemsSerialNos) {
        ItemsSerialNos = itemsSerialNos;
    }

    /**
     * Replaces the tax group directly, bypassing the override checks and the lookup in
     * setTaxGroupInfo.
     */
    public TaxGroupInfo getLineTaxGroupInfo() {
        return LineTaxGroupInfo;
    }
    public void setLineTaxGroupInfo(TaxGroupInfo lineTaxGroupInfo) {
        LineTaxGroupInfo = lineTaxGroupInfo;
    }

    /**
     * Only setTaxGroupInfo assigns this, so it stays null on items built with the
     * product-and-quantity constructor.
     */
    public StateOfSupply getLineStateOfSupply() {
        return LineStateOfSupply;
    }

    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }
    public String getCategoryID() {
        return CategoryID;
    }
    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }
    public int getPriceListID() {
        return PriceListID;
    }
    public void setPriceListID(int pricelistID) {
        this.PriceListID = pricelistID;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }
    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }
    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }
    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }
    public String getProductCode() {
        return ProductCode;
    }
    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }
    public BigDecimal getMaxRetailPrice() {
        return MaxRetailPrice;
    }
    public void setMaxRetailPrice(BigDecimal maxRetailPrice) {
        this.MaxRetailPrice = maxRetailPrice;
    }
    public String getContraProductCode() {
        return ContraProductCode;
    }
    public void setContraProductCode(String contraProductCode) {
        ContraProductCode = contraProductCode;
    }
    public String getProduct() {
        return Product;
    }
    public void setProduct(String product) {
        Product = product;
    }
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public String getUnitCode() {
        return UnitCode;
    }
    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }
    public String getPhotoPath() {
        return PhotoPath;
    }
    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }
    public String getInstruction() {
        return Instruction;
    }
    public void setInstruction(String instruction) {
        Instruction = instruction;
    }
    public String getDepartment() {
        return Department;
    }
    public void setDepartment(String department) {
        Department = department;
    }
    public String getSalesOrderLineID() {
        return SalesOrderLineID;
    }
    public void setSalesOrderLineID(String SalesOrderLineID) {
        this.SalesOrderLineID = SalesOrderLineID;
    }
    public String getSalesInvoiceLineID() {
        return SalesInvoiceLineID;
    }
    public void setSalesInvoiceLineID(String SalesInvoiceLineID) {
        this.SalesInvoiceLineID = SalesInvoiceLineID;
    }

    public String getUnit() {
        return Unit;
    }
    public void setUnit(String unit) {
        Unit = unit;
    }
    public String getBinLocationID() {
        return BinLocationID;
    }
    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }
    public String getDiscountRuleID() {
        return DiscountRuleID;
    }
    public void setDiscountRuleID(String DiscountRate) {
        this.DiscountRuleID = DiscountRate;
    }
    public double getQuantity() {
        return Quantity;
    }
    public void setQuantity(double quantity) {
        Quantity = quantity;
    }
    public double getDiscountRate() {
        return DiscountRate;
    }
    public void setDiscountRate(double DiscountRate) {
        this.DiscountRate = DiscountRate;
    }

    public double getSalesQuantity() {
        return SalesQuantity;
    }

    public void setSalesQuantity(double salesQuantity) {
        SalesQuantity = salesQuantity;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    /**
     * Package-private, so only classes in this package can change the return quantity.
     */
    void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public double getSubscriptionQuantity() {
        return SubscriptionQuantity;
    }
    public void setSubscriptionQuantity(double subscriptionQuantity) {
        SubscriptionQuantity = subscriptionQuantity;
    }

    public BigDecimal getExtendedPrice(){
        return ExtendedPrice;

    }
    public void setExtendedPrice(BigDecimal extendedPrice) {
        this.ExtendedPrice = extendedPrice;
    }
    public BigDecimal getLineDiscount() {
        return LineDiscount;
    }
    public void setLineDiscount(BigDecimal LineDiscount) {
        this.LineDiscount = LineDiscount;
    }

    public BigDecimal getLineDiscount2() {
        return LineDiscount2;
    }

    public void setLineDiscount2(BigDecimal lineDiscount2) {
        this.LineDiscount2 = lineDiscount2;
    }

    public BigDecimal getLineDiscount3() {
        return LineDiscount3;
    }

    public void setLineDiscount3(BigDecimal lineDiscount3) {
        this.LineDiscount3 = lineDiscount3;
    }


    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }
    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }
    public BigDecimal getFinalUnitPrice(){
        return FinalUnitPrice;
    }
    public void setFinalUnitPrice(BigDecimal finalUnitPrice){
        this.FinalUnitPrice = finalUnitPrice;
    }
    public BigDecimal getLinePrice() {
        return LinePrice;
    }
    public void setLinePrice(BigDecimal linePrice) {
        LinePrice = linePrice;
    }

    public BigDecimal getFixedAmountDiscount() {
        return FixedAmountDiscount;
    }
    public void setFixedAmountDiscount(BigDecimal fixedAmountDiscount) {
        this.FixedAmountDiscount = fixedAmountDiscount;
    }

    public BigDecimal getFixedAmountDiscount2() {
        return FixedAmountDiscount2;
    }
    public void setFixedAmountDiscount2(BigDecimal fixedAmountDiscount2) {
        this.FixedAmountDiscount2 = fixedAmountDiscount2;
    }

    public BigDecimal getFixedAmountDiscount3() {
        return FixedAmountDiscount3;
    }

    public void setFixedAmountDiscount3(BigDecimal fixedAmountDiscount3) {
        FixedAmountDiscount3 = fixedAmountDiscount3;
    }

    public boolean isTaxInclusive() {
        return IsTaxInclusive;
    }
    public void setTaxInclusive(boolean IsPriceIncludingTax) {
        this.IsTaxInclusive = IsPriceIncludingTax;
    }

    public boolean isAllowNegativeStock() {
        return AllowNegativeStock;
    }
    public void setAllowNegativeStock(boolean AllowNegativeStock) {
        this.AllowNegativeStock = AllowNegativeStock;
    }
    public boolean isAllowFractionalQuantity() {
        return AllowFractionalQuantity;
    }
    public void setAllowFractionalQuantity(boolean AllowFractionalQuantity) {
        this.AllowFractionalQuantity = AllowFractionalQuantity;
    }
    public boolean isFixedPrice() {
        return IsFixedPrice;
    }
    public void setFixedPrice(boolean value) {
        this.IsFixedPrice = value;
    }
    public boolean isApplicableForAllBranch() {
        return ApplicableForAllBranch;
    }
    public void setApplicableForAllBranch(boolean value) {
        this.ApplicableForAllBranch = value;
    }

    /**
     * Adds the three taxes with BigDecimal.add, whose result keeps the largest operand scale: 1.50
     * + 0.75 + 0 gives 2.25. A null tax amount makes this throw NullPointerException.
     */
    public BigDecimal getTotalLineTax() {
        return LineTax1.add(LineTax2).add(LineTax3);
    }

    public BigDecimal getLineTax1(){
        return LineTax1;
    }
    public void setLineTax1(BigDecimal lineTax){
        this.LineTax1 = lineTax;
    }
    public BigDecimal getLineTax2(){
        return LineTax2;
    }
    public void setLineTax2(BigDecimal lineTax){
        this.LineTax2 = lineTax;
    }
    public BigDecimal getLineTax3(){
        return LineTax3;
    }
    public void setLineTax3(BigDecimal lineTax){
        this.LineTax3 = lineTax;
    }

    /**
     * The override getters are private and read only by setTaxGroupInfo; outside code changes the
     * flags only through the public setters.
     */
    private boolean isOverrideLineTax1() {
        return OverrideLineTax1;
    }
    public void setOverrideLineTax1(boolean overrideLineTax1) {
        OverrideLineTax1 = overrideLineTax1;
    }
    private boolean isOverrideLineTax2() {
        return OverrideLineTax2;
    }
    public void setOverrideLineTax2(boolean overrideLineTax2) {
        OverrideLineTax2 = overrideLineTax2;
    }
    private boolean isOverrideLineTax3() {
        return OverrideLineTax3;
    }
    public void setOverrideLineTax3(boolean overrideLineTax3) {
        OverrideLineTax3 = overrideLineTax3;
    }

    /**
     * Stores the state of supply first, so it is updated even when the lookup is skipped. It then
     * looks up a tax group and keeps the resolved TaxGroupInfo. LineTaxGroupInfo is left as it was
     * when the chosen group ID is null or empty, or when any override flag is true.
     */
    void setTaxGroupInfo(StateOfSupply lineStateOfSupply, int priceListID, String productCode, String variantCode,
                         boolean isPurchase){
        // The product's own tax group ID, which is used only when no price list applies.
        String taxGroupID = BL_INV_Management.getTaxGroupIDForProductCode(JustBillingApplication.instance().getApplicationContext(),
                productCode);
        // With priceListID above zero, only the price list's group for this product and variant
        // counts. For example, priceListID 3 queries list 3, and taxGroupID is ignored even if
        // that query returns nothing. With zero or below, the product's group is used.
        String taxGroupIDFromPriceList = (priceListID > 0) ? BL_INV_Management.getTaxGroupIDForProductCodeFromPriceList(JustBillingApplication.instance().getApplicationContext(),
                productCode, variantCode, priceListID):taxGroupID;
        this.LineStateOfSupply = lineStateOfSupply;
        TaxGroupInfo taxGroupInfo = null;
        // lineStateOfSupply must be non-null when a group ID is found, because its ID and
        // outside-state flag are read inside this block.
        if(!ValidationHelper.isNullOrEmpty(taxGroupIDFromPriceList) && !this.isOverrideLineTax1() && !this.isOverrideLineTax2()
                && !this.isOverrideLineTax3()){
            // The two branches differ only in the boolean fifth argument, which always equals
            // isPurchase.
            if (isPurchase)
            {
                taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(JustBillingApplication.instance().getApplicationContext(),
                        taxGroupIDFromPriceList, LineStateOfSupply.getStateOfSupplyID(), LineStateOfSupply.isOutSideState(), true, null);
            }
            else
            {
                taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(JustBillingApplication.instance().getApplicationContext(),
                        taxGroupIDFromPriceList, LineStateOfSupply.getStateOfSupplyID(), LineStateOfSupply.isOutSideState(), false, null);
            }
            LineTaxGroupInfo = taxGroupInfo;
        }

    }

    public void setRequisitionOrderLineID(String requisitionOrderLineID) {
        RequisitionOrderLineID = requisitionOrderLineID;
    }

    public String getRequisitionOrderNo() {
        return RequisitionOrderNo;
    }

    public void setRequisitionOrderNo(String requisitionOrderNo) {
        RequisitionOrderNo = requisitionOrderNo;
    }
    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }
    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public ArrayList<VU_INV_ProductSerialNo> getSerialNos() {
        return serialNos;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * item and in getSelectedSerialNos.
     */
    public void setSerialNos(ArrayList<VU_INV_ProductSerialNo> serialNos) {
        this.serialNos = serialNos;
    }

    public ArrayList<VU_INV_ProductBatchNo> getBatchNos() {
        return batchNos;
    }

    public void setBatchNos(ArrayList<VU_INV_ProductBatchNo> batchNos) {
        this.batchNos = batchNos;
    }

    /**
     * Builds a new list of the rows whose isSelected is true, in their original order, and returns
     * an empty list when none are selected. The rows themselves are shared with serialNos, so
     * editing a returned row changes this item's row too.
     */
    public ArrayList<VU_INV_ProductSerialNo> getSelectedSerialNos()
    {
        ArrayList<VU_INV_ProductSerialNo> selectedSerialNos = new ArrayList<VU_INV_ProductSerialNo>();

        for(VU_INV_ProductSerialNo prod_Serial : this.getSerialNos()) {
            if(prod_Serial.isSelected()) {
                selectedSerialNos.add(prod_Serial);
            }
        }
        return selectedSerialNos;
    }

    /**
     * Applies the same selection filter as getSelectedSerialNos to batchNos.
     */
    public ArrayList<VU_INV_ProductBatchNo> getSelectedBatchNos()
    {
        ArrayList<VU_INV_ProductBatchNo> selectedBatchNos = new ArrayList<VU_INV_ProductBatchNo>();

        for(VU_INV_ProductBatchNo prod_Batch : this.getBatchNos()) {
            if(prod_Batch.isSelected()) {
                selectedBatchNos.add(prod_Batch);
            }
        }
        return selectedBatchNos;
    }

    public String getProductManageByCode() {
        return ProductManageByCode;
    }

    public void setProductManageByCode(String productManageByCode) {
        ProductManageByCode = productManageByCode;
    }

    public String getDiscountRuleID2() {
        return DiscountRuleID2;
    }

    public void setDiscountRuleID2(String discountRuleID2) {
        DiscountRuleID2 = discountRuleID2;
    }

    public String getDiscountRuleID3() {
        return DiscountRuleID3;
    }

    public void setDiscountRuleID3(String discountRuleID3) {
        DiscountRuleID3 = discountRuleID3;
    }

    public double getDiscountRate2() {
        return DiscountRate2;
    }

    public void setDiscountRate2(double discountRate2) {
        DiscountRate2 = discountRate2;
    }

    public double getDiscountRate3() {
        return DiscountRate3;
    }

    public void setDiscountRate3(double discountRate3) {
        DiscountRate3 = discountRate3;
    }

    public boolean isCustomerDiscountAppplied() {
        return customerDiscountAppplied;
    }

    public void setCustomerDiscountAppplied(boolean customerDiscountAppplied) {
        this.customerDiscountAppplied = customerDiscountAppplied;
    }

    public boolean isCustomerConsessionAppplied() {
        return customerConsessionAppplied;
    }

    public void setCustomerConsessionAppplied(boolean customerConsessionAppplied) {
        this.customerConsessionAppplied = customerConsessionAppplied;
    }

    public BigDecimal getMinimumSellingPrice() {
        return MinimumSellingPrice;
    }

    public void setMinimumSellingPrice(BigDecimal minimumSellingPrice) {
        this.MinimumSellingPrice = minimumSellingPrice;
    }

    /**
     * Object.clone copies fields one by one, so the clone shares the serial and batch lists,
     * LineTaxGroupInfo and LineStateOfSupply with the original. Sharing the BigDecimal and String
     * fields has no effect, since those types are immutable. Give a clone its own lists through
     * setSerialNos and setBatchNos if it must change them independently.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
