/*
 * Holds one row of a complementary sales report: a product's code and name with a quantity, filled
 * and read through plain getters and setters with no checks or derived values.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_RPT_ComplementarySales implements Serializable {

    private String ProductCode;
    private String Product;
    private double Quantity;

    public VU_RPT_ComplementarySales() {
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
}
