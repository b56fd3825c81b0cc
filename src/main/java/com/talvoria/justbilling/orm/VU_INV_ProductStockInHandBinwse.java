/*
 * Pairs a product and variant with one bin location and its stock in hand. The class stands alone,
 * with no parent class, no Serializable marker and no @Expose fields. Each field is set and read
 * only through its accessor, and nothing here computes stock.
 */
package com.talvoria.justbilling.orm;

public class VU_INV_ProductStockInHandBinwse
{
    private String ProductCode;
    private String VariantCode;
    private String Product;
    /**
     * Factor is an int that defaults to 0; this class stores it but never uses it in any
     * calculation with StockInHand.
     */
    private int Factor;
    private double StockInHand;
    /**
     * Both BinLocationID and the BinLocation string are kept, just as ProductCode sits beside
     * Product and VariantCode beside Variant.
     */
    private String  BinLocationID;
    private String  BinLocation;
    private String Variant;

    public String getProductCode()
    {
        return ProductCode;
    }

    public void setProductCode(String productCode)
    {
        ProductCode = productCode;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public int getFactor() {
        return Factor;
    }

    public void setFactor(int factor) {
        Factor = factor;
    }

    public double getStockInHand() {
        return StockInHand;
    }

    public void setStockInHand(double stockInHand) {
        StockInHand = stockInHand;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public String getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(String binLocation) {
        BinLocation = binLocation;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }
}
