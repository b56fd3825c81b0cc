/*
 * Gson request body that wraps one VU_INV_ProductPriceListItem with the caller's SecurityContext.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one price list item, sent under "pricelistitem".
 */
public class UploadProductPriceListItem {

    @Expose
    private SecurityContext securityContext;

    /**
     * Holds a single item even though the name is plural; the key "pricelistitem" carries it as
     * one nested object, not as an array.
     */
    @Expose
    @SerializedName("pricelistitem")
    private VU_INV_ProductPriceListItem PriceListItems;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    /**
     * The getter and setter keep the plural spelling of the field, so callers use
     * getPriceListItems to reach the one item.
     */
    public VU_INV_ProductPriceListItem getPriceListItems() {
        return PriceListItems;
    }

    public void setPriceListItems(VU_INV_ProductPriceListItem priceListItems) {
        this.PriceListItems = priceListItems;
    }
}
