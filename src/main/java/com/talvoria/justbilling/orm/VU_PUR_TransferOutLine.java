/*
 * Extends PUR_TransferOutLine with three String fields, Product, Variant and HSNCode, all marked
 * @Expose, each read and written directly without checks.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_PUR_TransferOutLine extends PUR_TransferOutLine {

    @Expose
    private String Product;
    @Expose
    private String Variant;
    /**
     * HSNCode is text, so leading zeros in a code are kept, where a numeric type would drop them.
     */
    @Expose
    private String HSNCode;

    public VU_PUR_TransferOutLine() {
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }

    public String getHSNCode() {
        return HSNCode;
    }

    public void setHSNCode(String hSNCode) {
        HSNCode = hSNCode;
    }
}
