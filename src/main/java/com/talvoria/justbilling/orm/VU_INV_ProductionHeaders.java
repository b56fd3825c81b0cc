/*
 * Extends the production header record with a product name and a web BOM number; only the BOM
 * number carries Gson annotations, so it is the one field exchanged under the key "prodbomno" when
 * Gson is built to require @Expose.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This view class is declared for the production header
 */
public class VU_INV_ProductionHeaders extends INV_ProductionHeaders implements Serializable {
    private String Product;
    @Expose
    @SerializedName("prodbomno")
    private int WebProductBOMNo;

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public int getWebProductBOMNo() {
        return WebProductBOMNo;
    }

    public void setWebProductBOMNo(int webProductBOMNo) {
        WebProductBOMNo = webProductBOMNo;
    }
}
