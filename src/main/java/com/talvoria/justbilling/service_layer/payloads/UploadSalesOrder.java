/*
 * Carries one sales order upload as a Gson-mapped object: a security context travels with the
 * order and header records, their line items, kitchen order records and lines, serial and batch
 * numbers, attached documents and stock detail rows. The @SerializedName annotations fix the short
 * JSON keys (order, header, lines, kot, kotlines, serial, batch, doc), so renaming a Java field
 * keeps the wire format but changing an annotation changes it. A caller fills the object through
 * its setters or reads values back through its getters; no method checks the collections or links
 * them to one another.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLine;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadSalesOrder {
    @Expose
    private SecurityContext securityContext;
    /**
     * This field and salesHeader both hold a VU_SAL_SalesOrder, and on the wire they are told
     * apart only by the keys order and header.
     */
    @Expose
    @SerializedName("order")
    private VU_SAL_SalesOrder salesOrder;
    @Expose
    @SerializedName("header")
    private VU_SAL_SalesOrder salesHeader;
    @Expose
    @SerializedName("lines")
    private ArrayList<VU_SAL_SalesOrderLine> salesOrderLines;
    @Expose
    @SerializedName("kot")
    private ArrayList<VU_SR_KitchenOrder> kitchenOrder;
    @Expose
    @SerializedName("kotlines")
    private ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLine;
    /**
     * Starts as an empty list rather than null, so getProductSerialNos returns a list a caller can
     * add to at once unless setProductSerialNos replaces it; the batch list below follows the same
     * rule.
     */
    @Expose
    @SerializedName("serial")
    private ArrayList<UploadProductSerialNo> productSerialNos = new ArrayList<>();
    @Expose
    @SerializedName("batch")
    private ArrayList<UploadProductBatchNo> productBatchNos = new ArrayList<>();
    /**
     * Defaults to true, while isAndroid defaults to false; neither flag has an accessor here, so
     * their values can only be read or changed through the serialized fields.
     */
    @Expose
    private boolean isPOS = true;
    @Expose
    private boolean isAndroid = false;

    /**
     * Map of document entries sent under the key doc; it can be set but has no getter, and it
     * stays null until setOrderDocuments is called.
     */
    @Expose
    @SerializedName("doc")
    private HashMap<String,String> orderDocuments;

    @Expose
    private ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails;

    public ArrayList<UploadProductSerialNo> getProductSerialNos() {
        return productSerialNos;
    }

    public void setProductSerialNos(ArrayList<UploadProductSerialNo> productSerialNos) {
        this.productSerialNos = productSerialNos;
    }

    public ArrayList<UploadProductBatchNo> getProductBatchNos() {
        return productBatchNos;
    }

    public void setProductBatchNos(ArrayList<UploadProductBatchNo> productBatchNos) {
        this.productBatchNos = productBatchNos;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_SAL_SalesOrder getSalesOrder() {
        return salesOrder;
    }

    public void setSalesOrder(VU_SAL_SalesOrder salesOrder) {
        this.salesOrder = salesOrder;
    }

    public VU_SAL_SalesOrder getSalesHeader() {
        return salesHeader;
    }

    public void setSalesHeader(VU_SAL_SalesOrder salesHeader) {
        this.salesHeader = salesHeader;
    }

    public ArrayList<VU_SAL_SalesOrderLine> getSalesOrderLines() {
        return salesOrderLines;
    }

    public void setSalesOrderLines(ArrayList<VU_SAL_SalesOrderLine> salesOrderLines) {
        this.salesOrderLines = salesOrderLines;
    }

    public ArrayList<VU_SR_KitchenOrder> getKitchenOrder() {
        return kitchenOrder;
    }

    public void setKitchenOrder(ArrayList<VU_SR_KitchenOrder> kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    public ArrayList<VU_SR_KitchenOrderLine> getKitchenOrderLine() {
        return kitchenOrderLine;
    }

    public void setKitchenOrderLine(ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLine) {
        this.kitchenOrderLine = kitchenOrderLine;
    }

    public void setOrderDocuments(HashMap<String, String> orderDocuments) {
        this.orderDocuments = orderDocuments;
    }

    public ArrayList<INV_InventoryStockDetailForDownload> getInvInventoryStockDetails() {
        return invInventoryStockDetails;
    }

    public void setInvInventoryStockDetails(ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails) {
        this.invInventoryStockDetails = invInventoryStockDetails;
    }
}
