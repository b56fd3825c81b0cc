/*
 * Holds one row of an adjustments preview: date, IDs, product and variant codes and names, photo
 * path, the adjusted quantity and the stock-in/out value. It neither extends another record nor
 * carries Gson annotations, so all fields are plain values set and read through accessors.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class VU_INV_AdjustmentsPreview implements Serializable {


    private Date AdjustmentDate;
    private String AdjustmentID;
    private String ProductCode;

    /**
     * A double, so fractional quantities such as 2.5 are kept, subject to the usual binary
     * rounding of double values; defaults to 0.0.
     */
    private double AdjustedQty;

    /**
     * AdjustmentTypeID is an int defaulting to 0, kept separately from the AdjustmentType text;
     * nothing here keeps the two in step.
     */
    private int AdjustmentTypeID;

    /**
     * Variant and VariantCode are separate strings with no link enforced between them.
     */
    private String Variant;

    private String PhotoPath;
    private String AdjustmentType;
    /**
     * Numeric here, unlike the String StockInOut of the adjustment view, so the two cannot be
     * copied across without conversion.
     */
    private double StockInOut;
    private String Product;
    private String Unit;
    private String VariantCode;

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }

    public Date getAdjustmentDate() {
        return AdjustmentDate;
    }

    public void setAdjustmentDate(Date adjustmentDate) {
        AdjustmentDate = adjustmentDate;
    }

    public String getAdjustmentID() {
        return AdjustmentID;
    }

    public void setAdjustmentID(String adjustmentID) {
        AdjustmentID = adjustmentID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public double getAdjustedQty() {
        return AdjustedQty;
    }

    public void setAdjustedQty(double adjustedQty) {
        AdjustedQty = adjustedQty;
    }

    public int getAdjustmentTypeID() {
        return AdjustmentTypeID;
    }

    public void setAdjustmentTypeID(int adjustmentTypeID) {
        AdjustmentTypeID = adjustmentTypeID;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getAdjustmentType() {
        return AdjustmentType;
    }

    public void setAdjustmentType(String adjustmentType) {
        AdjustmentType = adjustmentType;
    }

    public double getStockInOut() {
        return StockInOut;
    }

    public void setStockInOut(double stockInOut) {
        StockInOut = stockInOut;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }
}
