/*
 * Adds two exposed string fields, WebActive and WebReturnable, to the tax-rate record. Both start
 * null and are stored exactly as given, with no parsing.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_COM_TaxRateMaster extends COM_TaxRateMaster{
    @Expose
    private String WebActive;
    @Expose
    private String WebReturnable;

    public String getWebReturnable() {
        return WebReturnable;
    }

    public void setWebReturnable(String webReturnable) {
        WebReturnable = webReturnable;
    }

    public String getWebActive() {
        return WebActive;
    }

    public void setWebActive(String webActive) {
        WebActive = webActive;
    }
}
