/*
 * Extends SR_TableType with a web tax group id that Gson reads and writes when it filters fields
 * by @Expose.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import javax.annotation.Nullable;

public class VU_SR_TableType extends SR_TableType implements Serializable {
    /**
     * The field is a primitive int, so it holds 0 rather than null when the JSON has no value for
     * it.
     */
    @Expose
    @Nullable
    private int WebTaxGroupID;

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        WebTaxGroupID = webTaxGroupID;
    }
}
