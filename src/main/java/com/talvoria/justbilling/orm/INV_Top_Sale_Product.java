/*
 * Holds one row of a top-selling product list: the product, quantity sold, price, photo, category
 * and stock on hand, through plain getters and setters. No field carries @Expose, so a Gson
 * instance that requires the annotation writes none of them. Quantity and StockAvailable are
 * doubles while Price is a BigDecimal, so combining them needs a conversion. For example, Quantity
 * 3 times Price 12.50 is BigDecimal.valueOf(3.0).multiply(price), which gives 37.500.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class INV_Top_Sale_Product implements Serializable {

    private String ProductCode;
    private String Product;
    private double Quantity;
    private BigDecimal Price;
    /**
     * Photo is an int, kept apart from the PhotoPath string and not linked to it here, so a new
     * object holds 0 and null.
     */
    private int Photo;
    private String PhotoPath;
    private String CategoryID;
    private String Category;
    private String CreatedBy;
    private double StockAvailable;

    public INV_Top_Sale_Product() {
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

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public BigDecimal getPrice() {
        return Price;
    }

    public void setPrice(BigDecimal price) {
        Price = price;
    }

    public int getPhoto() {
        return Photo;
    }

    public void setPhoto(int photo) {
        Photo = photo;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public double getStockAvailable() {
        return StockAvailable;
    }

    public void setStockAvailable(double stockAvailable) {
        StockAvailable = stockAvailable;
    }
}
