/*
 * Holds one price list's header as a mutable bean: validity dates, sales and purchase flags, a
 * currency, a rounding method, and a link to a base list with a factor. Each value is stored as
 * given through a plain accessor pair. Nothing here computes prices, checks the dates or applies
 * the factor; the values are only carried. No field has a Gson annotation, and because the class
 * is Serializable, Java serialization writes every field.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class INV_ProductPriceList implements Serializable{

    /**
     * Shares its name and int type with PriceListID in INV_ProductPriceListItem, but nothing in
     * this class enforces that link. ID is a separate int.
     */
    private int PriceListID;
    private int ID;
    private String PriceListName;
    /**
     * Held only as a number; nothing here maps it to a rounding mode.
     */
    private int RoundingMethodID;
    private String CurrencyCode;
    /**
     * BasePriceListID reads 0 when unset and Factor stays null until set, so code using the pair
     * has to handle both defaults. No price is derived from them in this class.
     */
    private int BasePriceListID;
    private BigDecimal Factor;
    /**
     * The two dates are stored independently, so a ValidTo earlier than ValidFrom, or a null on
     * either side, is accepted. Both are shared with callers rather than copied.
     */
    private Date ValidFrom;
    private Date ValidTo;
    /**
     * SalesPriceList and PurchasePriceList are independent booleans, so a list can be flagged for
     * both, for neither, or for one. Both start false.
     */
    private boolean SalesPriceList;
    private boolean PurchasePriceList;
    private String PriceListCode;
    private String Remarks;
    /**
     * Starts false on a new instance until setApplicable(true) is called.
     */
    private boolean Applicable;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPriceListName() {
        return PriceListName;
    }

    public void setPriceListName(String priceListName) {
        PriceListName = priceListName;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public int getBasePriceListID() {
        return BasePriceListID;
    }

    public void setBasePriceListID(int basePriceListID) {
        BasePriceListID = basePriceListID;
    }

    public BigDecimal getFactor() {
        return Factor;
    }

    public void setFactor(BigDecimal factor) {
        Factor = factor;
    }

    public Date getValidFrom() {
        return ValidFrom;
    }

    public void setValidFrom(Date validFrom) {
        ValidFrom = validFrom;
    }

    public Date getValidTo() {
        return ValidTo;
    }

    public void setValidTo(Date validTo) {
        ValidTo = validTo;
    }

    public boolean isSalesPriceList() {
        return SalesPriceList;
    }

    public void setSalesPriceList(boolean salesPriceList) {
        SalesPriceList = salesPriceList;
    }

    public boolean isPurchasePriceList() {
        return PurchasePriceList;
    }

    public void setPurchasePriceList(boolean purchasePriceList) {
        PurchasePriceList = purchasePriceList;
    }

    public String getPriceListCode() {
        return PriceListCode;
    }

    public void setPriceListCode(String priceListCode) {
        PriceListCode = priceListCode;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public boolean isApplicable() {
        return Applicable;
    }

    public void setApplicable(boolean applicable) {
        Applicable = applicable;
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

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}
