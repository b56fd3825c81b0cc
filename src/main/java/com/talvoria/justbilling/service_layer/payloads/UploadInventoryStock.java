/*
 * Packages inventory stock rows and their detail view rows for upload under "stock" and
 * "detailstock", together with a reference number and client flags. Both lists start empty, so a
 * payload missing either key still gives an empty list rather than null.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.VU_InventoryStockDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadInventoryStock {
    @Expose
    private SecurityContext securityContext;

    @SerializedName("stock")
    @Expose
    private ArrayList<INV_InventoryStock> inventoryStockArrayList = new ArrayList<>();

    @SerializedName("detailstock")
    @Expose
    private ArrayList<VU_InventoryStockDetails> invInventoryStockDetails = new ArrayList<>();

    @Expose
    private String refno;

    /**
     * isPOS starts true and isAndroid false, and these defaults hold when their keys are absent.
     * Neither flag has a getter or setter in this class.
     */
    @Expose
    private boolean isPOS = true;

    @Expose
    private boolean isAndroid = false;


    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }


    public ArrayList<INV_InventoryStock> getInventoryStockArrayList() {
        return inventoryStockArrayList;
    }

    public void setInventoryStockArrayList(ArrayList<INV_InventoryStock> inventoryStockArrayList) {
        this.inventoryStockArrayList = inventoryStockArrayList;
    }

    public ArrayList<VU_InventoryStockDetails> getInvInventoryStockDetails() {
        return invInventoryStockDetails;
    }

    public void setInvInventoryStockDetails(ArrayList<VU_InventoryStockDetails> invInventoryStockDetails) {
        this.invInventoryStockDetails = invInventoryStockDetails;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }
}
