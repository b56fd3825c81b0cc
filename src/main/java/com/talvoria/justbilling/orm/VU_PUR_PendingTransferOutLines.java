/*
 * Holds one pending transfer-out line: line and order IDs, product, description, quantities,
 * status and variant data. Gson exchanges only the @Expose fields when built to require them. Each
 * field goes under its own name because none has SerializedName. Transferred and requested
 * quantities, org, unit and variant are kept only for use through the accessors. Each method reads
 * or replaces one field without any check.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_PUR_PendingTransferOutLines implements Serializable{
    @Expose
    private String TransferOutLineID;
    @Expose
    private String TransferOrderNo;
    /**
     * A double that no setter checks against Quantity or RequestedQuantity; the three are
     * independent values here.
     */
    private double TransferedQuantity;
    @Expose
    private String ProductCode;
    @Expose
    private String Description;
    /**
     * Quantity is the only quantity Gson sends; TransferedQuantity and RequestedQuantity stay
     * local to the object.
     */
    @Expose
    private double Quantity;
    @Expose
    private String Status;
    /**
     * Primitive int, so an unset org reads as 0.
     */
    private int OrgID;
    private String Unit;
    private double RequestedQuantity;
    private String Variant;
    private String VariantCode;
    /**
     * Text, unlike the other quantities, so it must be parsed before any arithmetic and may hold a
     * value that is not a number.
     */
    private String PendingQuantity;
    private int ID;
    private String ProductManageByCode;

    public String getTransferOutLineID() {
        return TransferOutLineID;
    }

    public void setTransferOutLineID(String transferOutLineID) {
        TransferOutLineID = transferOutLineID;
    }

    public String getTransferOrderNo() {
        return TransferOrderNo;
    }

    public void setTransferOrderNo(String transferOrderNo) {
        TransferOrderNo = transferOrderNo;
    }

    public double getTransferedQuantity() {
        return TransferedQuantity;
    }

    public void setTransferedQuantity(double transferedQuantity) {
        TransferedQuantity = transferedQuantity;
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

    public double getRequestedQuantity() {
        return RequestedQuantity;
    }

    public void setRequestedQuantity(double requestedQuantity) {
        RequestedQuantity = requestedQuantity;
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

    public String getPendingQuantity() {
        return PendingQuantity;
    }

    /**
     * Stores the string as given; no numeric parsing or validation happens here.
     */
    public void setPendingQuantity(String pendingQuantity) {
        PendingQuantity = pendingQuantity;
    }

    public String getProductManageByCode() {
        return ProductManageByCode;
    }

    public void setProductManageByCode(String productManageByCode) {
        ProductManageByCode = productManageByCode;
    }
}
