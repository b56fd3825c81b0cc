/*
 * Extends INV_ProductModifiers with four extra private fields, each behind a plain accessor pair.
 * None of the four carries a Gson annotation.
 */
package com.talvoria.justbilling.orm;

import java.math.BigDecimal;

public class INV_ProductModifiers_Master extends INV_ProductModifiers{

    private String Product;
    private BigDecimal UnitPrice;
    private String PhotoPath;
    /**
     * The field itself is named isSelected, while its accessors are isSelected() and
     * setSelected(). It starts false on every new instance.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }
}
