/*
 * Adds the organization and product names, a category ID, a web supplier ID and a web default
 * marker to the inherited product purchasing fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_INV_ProductPurchasing extends INV_ProductPurchasing implements Serializable
{
    private String Organization;
    private String Product;
    private String CategoryID;

    @Expose
    private int WebSupplierID;

    /**
     * A String, not a boolean, so any check on it is a text comparison.
     */
    @Expose
    private String WebDefault;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public int getWebSupplierID() {
        return WebSupplierID;
    }

    public void setWebSupplierID(int webSupplierID) {
        WebSupplierID = webSupplierID;
    }

    public String getWebDefault() {
        return WebDefault;
    }

    public void setWebDefault(String webDefault) {
        WebDefault = webDefault;
    }

    public String getProduct()
    {
        return Product;
    }

    public void setProduct(String product)
    {
        Product = product;
    }

    public String getOrganization()
    {
        return Organization;
    }

    public void setOrganization(String organization)
    {
        Organization = organization;
    }
}
