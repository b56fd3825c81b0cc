/*
 * Extends ACC_AdvancePaid with a supplier ID and a supplier name. Only the ID is exposed to Gson,
 * and it is written and read under the JSON key "acctid" instead of its field name.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VU_ACC_AdvancePaid extends ACC_AdvancePaid implements Serializable {
    @Expose
    @SerializedName("acctid")
    private int WebSupplierID;

    private String SupplierName;

    public int getWebSupplierID() {
        return WebSupplierID;
    }

    public void setWebSupplierID(int webSupplierID) {
        WebSupplierID = webSupplierID;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }
}
