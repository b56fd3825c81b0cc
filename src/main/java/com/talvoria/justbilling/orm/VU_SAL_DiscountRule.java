package com.talvoria.justbilling.orm;

public class VU_SAL_DiscountRule extends SAL_DiscountRule {

    private String ProductCode;

    public VU_SAL_DiscountRule() {
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }
}
