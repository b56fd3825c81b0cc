/*
 * Extends SAL_DiscountRule with a ProductCode and a WebActive flag held as text.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_SAL_DiscountRule extends SAL_DiscountRule {

    private String ProductCode;
    @Expose
    private String WebActive;

    public VU_SAL_DiscountRule() {
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public void setWebActive(String webActive) {
        WebActive = webActive;
    }
}
