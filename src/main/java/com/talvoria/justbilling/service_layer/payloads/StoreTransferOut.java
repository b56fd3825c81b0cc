/*
 * Bundles one stock transfer-out for JSON exchange: a security context, a header record with its
 * lines, inventory stock details, batch and serial data, and upload lists of serial and batch
 * numbers. Keys come from @SerializedName where present, so the header travels as "purchaseheader"
 * and its lines as "purchaseheaderline". Other fields use their own names under Gson's default
 * naming. The fields header and transferout both hold a VU_PUR_TransferOut and have separate
 * accessors, so setting one leaves the other untouched.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreTransferOut {
    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_PUR_TransferOut getTransferout() {
        return transferout;
    }

    public void setTransferout(VU_PUR_TransferOut transferout) {
        this.transferout = transferout;
    }

    /**
     * Sent as "context". It has only a setter, so it cannot be read back through this class.
     */
    @Expose
    @SerializedName("context")
    private SecurityContext securityContext;
    @Expose
    @SerializedName("purchaseheader")
    private VU_PUR_TransferOut header;
    @Expose
    @SerializedName("purchaseheaderline")
    private ArrayList<VU_PUR_TransferOutLine> headerlines;

    public VU_PUR_TransferOut getHeader() {
        return header;
    }

    public void setHeader(VU_PUR_TransferOut header) {
        this.header = header;
    }

    public ArrayList<VU_PUR_TransferOutLine> getHeaderlines() {
        return headerlines;
    }

    public void setHeaderlines(ArrayList<VU_PUR_TransferOutLine> headerlines) {
        this.headerlines = headerlines;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in the
     * payload. No setter exists for this field.
     */
    public ArrayList<INV_InventoryStockDetailForDownload> getInvInventoryStockDetails() {
        return invInventoryStockDetails;
    }

    @Expose
    @SerializedName("inventorystockdetails")
    private ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails;
    @Expose
    private VU_PUR_TransferOut transferout;
    @Expose
    private ArrayList<INV_ProductBatchNo> batchdata;
    @Expose
    private ArrayList<INV_ProductSerialNo> serialdata;
    @Expose
    private String attachments;
    @Expose
    private String notes;

    /**
     * Neither flag has a setter. An instance built in Java therefore always sends "is_pos": true
     * and "is_andr": false.
     */
    @Expose
    @SerializedName("is_pos")
    private boolean isPOS = true;
    @Expose
    @SerializedName("is_andr")
    private boolean isAndroid = false;

    public ArrayList<INV_ProductBatchNo> getBatchdata() {
        return batchdata;
    }

    public ArrayList<INV_ProductSerialNo> getSerialdata() {
        return serialdata;
    }

    /**
     * Starts as an empty list, so the getter returns a list that callers can add to directly. When
     * left empty it serializes as [] rather than being omitted. The setter can replace the list,
     * including with null.
     */
    @Expose
    @SerializedName("serialnos")
    private ArrayList<UploadProductSerialNo> productSerialNos = new ArrayList<UploadProductSerialNo>();

    public ArrayList<UploadProductSerialNo> getProductSerialNos() {
        return productSerialNos;
    }

    public void setProductSerialNos(ArrayList<UploadProductSerialNo> productSerialNos) {
        this.productSerialNos = productSerialNos;
    }

    /**
     * Initialized the same way as productSerialNos, so "batchnos" is present as [] until entries
     * are added.
     */
    @Expose
    @SerializedName("batchnos")
    private ArrayList<UploadProductBatchNo> productBatchNos = new ArrayList<UploadProductBatchNo>();

    public ArrayList<UploadProductBatchNo> getProductBatchNos() {
        return productBatchNos;
    }

    public void setProductBatchNos(ArrayList<UploadProductBatchNo> productBatchNos) {
        this.productBatchNos = productBatchNos;
    }
}
