/*
 * Holds one product or variant row of a stock report, with its quantity beside reorder level and
 * safety stock, plus flags for how the product is handled. Each value is set and read on its own
 * through accessors that store and return exactly what they are given. Nothing is checked or
 * converted between fields.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_RPT_INV_ProductStock implements Serializable {

    private String ProductCode;
    private String Product;
    private String VariantCode;
    private String Variant;
    private String ProductManageByCode;
    /**
     * Quantity, ReorderLevel and SafetyStock are doubles, so fractional stock fits. An unset one
     * reads 0.0, which looks the same as a real zero.
     */
    private double Quantity;
    private double ReorderLevel;
    private double SafetyStock;
    /**
     * Kept as text rather than a boolean. Its accessor below is named with an is prefix but
     * returns this String unchanged.
     */
    private String AllowFractionalQuantity;
    /**
     * These two flags are ints, not booleans, and read 0 until set. The code here gives no meaning
     * to any other value.
     */
    private int isMatrixProduct;
    private int isBatchSerialProduct;

    public VU_RPT_INV_ProductStock() {
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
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

    public String getProductManageByCode() {
        return ProductManageByCode;
    }

    public void setProductManageByCode(String productManageByCode) {
        ProductManageByCode = productManageByCode;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getReorderLevel() {
        return ReorderLevel;
    }

    public void setReorderLevel(double reorderLevel) {
        ReorderLevel = reorderLevel;
    }

    public double getSafetyStock() {
        return SafetyStock;
    }

    public void setSafetyStock(double safetyStock) {
        SafetyStock = safetyStock;
    }

    public String isAllowFractionalQuantity() {
        return AllowFractionalQuantity;
    }

    public void setAllowFractionalQuantity(String allowFractionalQuantity) {
        AllowFractionalQuantity = allowFractionalQuantity;
    }

    public int getIsMatrixProduct() {
        return isMatrixProduct;
    }

    public void setIsMatrixProduct(int isMatrixProduct) {
        this.isMatrixProduct = isMatrixProduct;
    }

    public int getIsBatchSerialProduct() {
        return isBatchSerialProduct;
    }

    public void setIsBatchSerialProduct(int isBatchSerialProduct) {
        this.isBatchSerialProduct = isBatchSerialProduct;
    }
}
