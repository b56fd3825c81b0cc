/*
 * Extends UMX_UserOrgBranch with a composite GST value that Gson exposes and a price list code
 * that it does not.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_UMX_UserOrgBranch extends UMX_UserOrgBranch implements Serializable {

    @Expose
    private String WebIsCompositeGST;

    private String PriceListCode;

    public String getWebIsCompositeGST() {
        return WebIsCompositeGST;
    }

    public void setWebIsCompositeGST(String webIsCompositeGST) {
        WebIsCompositeGST = webIsCompositeGST;
    }

    public String getPriceListCode() {
        return PriceListCode;
    }

    public void setPriceListCode(String priceListCode) {
        PriceListCode = priceListCode;
    }
}
