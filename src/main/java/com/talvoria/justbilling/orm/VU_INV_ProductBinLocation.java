/*
 * Holds one product's stock thresholds for a bin location, added to the inherited bin location
 * fields. All nine fields carry @Expose, so a Gson instance built to require that annotation
 * writes and reads each of them. The ID and UserOrgBranchID accessors override the parent's, so
 * calls made through the parent type use the copies declared here.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.math.BigDecimal;

public class VU_INV_ProductBinLocation extends INV_BinLocation
{
    @Expose
    int ID;
    @Expose
    int WebProductBinLocationID;
    @Expose
    String ProductCode;
    @Expose
    int UserOrgBranchID;
    @Expose
    BigDecimal MinimumStock;
    @Expose
    BigDecimal SafetyStock;
    @Expose
    BigDecimal OverStock;
    @Expose
    BigDecimal ReorderLevel;
    /**
     * Kept as a String, unlike the int ID above; the two are set independently.
     */
    @Expose
    String ProductBinLocationID;

    public String getProductBinLocationID() {
        return ProductBinLocationID;
    }

    public void setProductBinLocationID(String productBinLocationID) {
        ProductBinLocationID = productBinLocationID;
    }

    /**
     * Overrides the parent accessor, so any call to getID returns this class's ID field, including
     * one made through an INV_BinLocation reference.
     */
    @Override
    public int getID()
    {
        return ID;
    }

    @Override
    public void setID(int ID)
    {
        this.ID = ID;
    }

    public int getWebProductBinLocationID()
    {
        return WebProductBinLocationID;
    }

    public void setWebProductBinLocationID(int webProductBinLocationID)
    {
        WebProductBinLocationID = webProductBinLocationID;
    }

    public String getProductCode()
    {
        return ProductCode;
    }

    public void setProductCode(String productCode)
    {
        ProductCode = productCode;
    }

    @Override
    public int getUserOrgBranchID()
    {
        return UserOrgBranchID;
    }

    @Override
    public void setUserOrgBranchID(int userOrgBranchID)
    {
        UserOrgBranchID = userOrgBranchID;
    }

    public BigDecimal getMinimumStock()
    {
        return MinimumStock;
    }

    public void setMinimumStock(BigDecimal minimumStock)
    {
        MinimumStock = minimumStock;
    }

    public BigDecimal getSafetyStock()
    {
        return SafetyStock;
    }

    public void setSafetyStock(BigDecimal safetyStock)
    {
        SafetyStock = safetyStock;
    }

    public BigDecimal getOverStock()
    {
        return OverStock;
    }

    public void setOverStock(BigDecimal overStock)
    {
        OverStock = overStock;
    }

    public BigDecimal getReorderLevel()
    {
        return ReorderLevel;
    }

    public void setReorderLevel(BigDecimal reorderLevel)
    {
        ReorderLevel = reorderLevel;
    }
}
