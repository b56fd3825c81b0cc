/*
 * Bundles a goods-received note for upload: a goods-received view record, a second record of the
 * same type under "header", its line items, stock details, and serial and batch numbers for
 * received products. Attachments and notes travel as plain strings, and two flags mark the sending
 * client. Gson builds the object through its no-argument constructor, so the list and flag
 * initializers supply the values used when a key is missing.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadGRNData {

    @Expose
    private SecurityContext securityContext;

    /**
     * GRN and PurchaseHeader share one type but are separate fields under "grn" and "header". Each
     * getter and setter touches only its own field.
     */
    @SerializedName("grn")
    @Expose
    private VU_PUR_PurchaseGoodsReceived GRN;

    @SerializedName("header")
    @Expose
    private VU_PUR_PurchaseGoodsReceived PurchaseHeader;

    @SerializedName("lines")
    @Expose
    private ArrayList<VU_PUR_PurchaseGoodsReceivedLines> PurchaseHeaderLine;

    /**
     * This field has a getter but no setter here, so it stays null unless the JSON carries its
     * key, which is the field name under Gson's default naming policy.
     */
    @Expose
    private ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails;

    /**
     * The list starts empty rather than null, so callers can iterate it when "serial" is absent.
     * setProductSerialNos can still replace it with null.
     */
    @SerializedName("serial")
    @Expose
    private ArrayList<UploadProductSerialNo> productSerialNos = new ArrayList<>();

    @SerializedName("batch")
    @Expose
    private ArrayList<UploadProductBatchNo> productBatchNos = new ArrayList<>();

    /**
     * Both strings stay null when their keys are absent, and Gson skips null fields on output
     * unless serializeNulls is set.
     */
    @Expose
    private String attachments = null;

    @Expose
    private String notes = null;

    /**
     * isPOS defaults to true and isAndroid to false when "is_pos" and "is_andr" are missing.
     * Neither flag has a getter or setter in this class.
     */
    @SerializedName("is_pos")
    @Expose
    private boolean isPOS = true;

    @SerializedName("is_andr")
    @Expose
    private boolean isAndroid = false;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_PUR_PurchaseGoodsReceived getGRN() {
        return GRN;
    }

    public void setGRN(VU_PUR_PurchaseGoodsReceived GRN) {
        this.GRN = GRN;
    }

    public VU_PUR_PurchaseGoodsReceived getPurchaseHeader() {
        return PurchaseHeader;
    }

    public void setPurchaseHeader(VU_PUR_PurchaseGoodsReceived purchaseHeader) {
        PurchaseHeader = purchaseHeader;
    }

    public ArrayList<VU_PUR_PurchaseGoodsReceivedLines> getPurchaseHeaderLine() {
        return PurchaseHeaderLine;
    }

    public void setPurchaseHeaderLine(ArrayList<VU_PUR_PurchaseGoodsReceivedLines> purchaseHeaderLine) {
        PurchaseHeaderLine = purchaseHeaderLine;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public ArrayList<INV_InventoryStockDetailForDownload> getInvInventoryStockDetails() {
        return invInventoryStockDetails;
    }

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
}
