/*
 * Describes one line of goods-received history: the GRN, product, product code, description, type,
 * requisition order date and quantity, with plain getters and setters. @SerializedName gives five
 * fields short JSON keys; ProductDescription and RequisitionOrderDate keep their field names.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PUR_GRNHistoryLine implements Serializable {
    @SerializedName(value = "grn")
    private String GRN;
    @SerializedName(value = "prod")
    private String Product;
    @SerializedName(value = "prodcode")
    private String ProductCode;

    private String ProductDescription;

    @SerializedName(value = "prodtyp")
    private String ProductType;
    private Date RequisitionOrderDate;
    /**
     * Quantity is a boxed Double, so an absent qty stays null, and unboxing it into a double
     * throws NullPointerException.
     */
    @SerializedName(value = "qty")
    private Double Quantity;

    public PUR_GRNHistoryLine() {

    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getProductDescription() {
        return ProductDescription;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getGRN() {
        return GRN;
    }

    public void setGRN(String GRN) {
        this.GRN = GRN;
    }

    public Date getRequisitionOrderDate() {
        return RequisitionOrderDate;
    }

    public void setRequisitionOrderDate(Date requisitionOrderDate) {
        RequisitionOrderDate = requisitionOrderDate;
    }

    public Double getQuantity() {
        return Quantity;
    }

    public void setQuantity(Double quantity) {
        Quantity = quantity;
    }
}
