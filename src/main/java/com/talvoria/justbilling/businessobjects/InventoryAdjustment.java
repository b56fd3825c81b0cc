/*
 * Carries one inventory adjustment as a serializable value: product and variant codes, a quantity,
 * remarks, and lists of serial and batch rows. It has no logic beyond accessors, and both lists
 * start empty so callers can add rows directly.
 */
package com.talvoria.justbilling.businessobjects;

import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;

import java.io.Serializable;
import java.util.ArrayList;

public class InventoryAdjustment implements Serializable {
    private String ProductCode;
    private double Quantity;
    private String Remarks;
    private String VariantCode;
    /**
     * The getters and setters pass these lists by reference, so adding to a list obtained from
     * getSerialNos or getBatchNos changes this object. Serializing the object also requires the
     * row types to be serializable.
     */
    private ArrayList<INV_ProductSerialNo> serialNos = new ArrayList<>();
    private ArrayList<INV_ProductBatchNo> batchNos = new ArrayList<>();

    public InventoryAdjustment() {

    }

    public String getProductCode() {
        return ProductCode;
    }
    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }
    public double getQuantity() {
        return Quantity;
    }
    public void setQuantity(double qty) {
        Quantity = qty;
    }
    public String getRemarks() {
        return Remarks;
    }
    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getVariantCode() {return VariantCode;}
    public void setVariantCode(String variantCod) {this.VariantCode = variantCod;}

    public ArrayList<INV_ProductSerialNo> getSerialNos() {
        return serialNos;
    }

    public void setSerialNos(ArrayList<INV_ProductSerialNo> serialNos) {
        this.serialNos = serialNos;
    }

    public ArrayList<INV_ProductBatchNo> getBatchNos() {
        return batchNos;
    }

    public void setBatchNos(ArrayList<INV_ProductBatchNo> batchNos) {
        this.batchNos = batchNos;
    }

}
