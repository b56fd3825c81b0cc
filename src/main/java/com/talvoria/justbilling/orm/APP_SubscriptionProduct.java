/*
 * Describes one subscription product as Gson maps it, with each JSON key named exactly like its
 * field, plus a selection flag. isCloud turns the IsCloud text into a boolean, while getIsCloud
 * still returns the raw text.
 */
package com.talvoria.justbilling.orm;

import com.talvoria.justbilling.util.ValidationHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class APP_SubscriptionProduct implements Serializable
{
    @SerializedName("Product")
    private String Product;
    @SerializedName("Description")
    private String Description;
    @SerializedName("IsCloud")
    private String IsCloud;
    @SerializedName("ProductName")
    private String ProductName;
    @SerializedName("ProductCode")
    private String ProductCode;

    boolean isSelected ;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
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

    /**
     * Returns true only when IsCloud equals "Y" exactly, case-sensitive, after
     * ValidationHelper.isNullOrEmpty rules out an empty value; for example, "y", "N" or "Yes" all
     * give false.
     */
    public boolean isCloud() {
        return !ValidationHelper.isNullOrEmpty(IsCloud)&& IsCloud.equals("Y");
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getIsCloud() {
        return IsCloud;
    }

    public void setIsCloud(String isCloud) {
        IsCloud = isCloud;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
