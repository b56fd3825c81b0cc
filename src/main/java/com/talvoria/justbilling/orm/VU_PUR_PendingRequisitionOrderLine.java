/*
 * Holds one pending requisition order line: product, quantities, status, dates and optional serial
 * and batch lists. Fields marked @Expose are the ones Gson exchanges when built to require that
 * annotation. Those without SerializedName use the field name as their key, while the two lists
 * use "serials" and "batches". The rest, such as unit, variant, bin location and pending quantity,
 * are carried only through the accessors. Nothing is computed here; each getter returns the stored
 * value and each setter replaces it.
 */
package com.talvoria.justbilling.orm;

import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class VU_PUR_PendingRequisitionOrderLine implements Serializable{
    /**
     * Kept as text rather than a number, so comparing or sorting line IDs works on strings.
     */
    @Expose
    private String RequisitionOrderLineID;
    @Expose
    private String RequisitionOrderNo;
    @Expose
    private String ProductCode;
    private String ProductManageByCode;
    @Expose
    private String Description;
    /**
     * Quantity, PendingQuantity and RequestedQuantity are separate doubles; no setter checks one
     * against another, so whatever relation callers expect between them is kept only by those
     * callers.
     */
    @Expose
    private double Quantity;
    @Expose
    private String Status;
    private int OrgID;
    private String Unit;
    private String VariantCode;
    private double PendingQuantity;
    private double RequestedQuantity;
    private Date RequisitionOrderDate;
    private int ID;
    private String Variant;
    /**
     * Starts as an empty list, so a line with no serials reads back as empty rather than null, and
     * Gson writes an empty array.
     */
    @Expose
    @SerializedName("serials")
    private ArrayList<UploadProductSerialNo> serialNos=new ArrayList<>();
   @Expose
    @SerializedName("batches")
    private ArrayList<UploadProductBatchNo> batchNos=new ArrayList<>();

    private String BinLocationID;
    @Expose
    private Date CreatedDate;

    public String getRequisitionOrderLineID() {
        return RequisitionOrderLineID;
    }

    public void setRequisitionOrderLineID(String requisitionOrderLineID) {
        RequisitionOrderLineID = requisitionOrderLineID;
    }

    public String getRequisitionOrderNo() {
        return RequisitionOrderNo;
    }

    public void setRequisitionOrderNo(String requisitionOrderNo) {
        RequisitionOrderNo = requisitionOrderNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public double getPendingQuantity() {
        return PendingQuantity;
    }

    public void setPendingQuantity(double pendingQuantity) {
        PendingQuantity = pendingQuantity;
    }

    public double getRequestedQuantity() {
        return RequestedQuantity;
    }

    public void setRequestedQuantity(double requestedQuantity) {
        RequestedQuantity = requestedQuantity;
    }

    public Date getRequisitionOrderDate() {
        return RequisitionOrderDate;
    }

    public void setRequisitionOrderDate(Date requisitionOrderDate) {
        RequisitionOrderDate = requisitionOrderDate;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public String getProductManageByCode() {
        return ProductManageByCode;
    }

    public void setProductManageByCode(String productManageByCode) {
        ProductManageByCode = productManageByCode;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this line's serials directly.
     */
    public ArrayList<UploadProductSerialNo> getSerialNos() {
        return serialNos;
    }

    /**
     * Replaces the list outright; passing null here undoes the empty-list default set at
     * construction.
     */
    public void setSerialNos(ArrayList<UploadProductSerialNo> serialNos) {
        this.serialNos = serialNos;
    }

    /**
     * Like the serial list, this returns the live batch list rather than a copy.
     */
    public ArrayList<UploadProductBatchNo> getBatchNos() {
        return batchNos;
    }

    public void setBatchNos(ArrayList<UploadProductBatchNo> batchNos) {
        this.batchNos = batchNos;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }
}
