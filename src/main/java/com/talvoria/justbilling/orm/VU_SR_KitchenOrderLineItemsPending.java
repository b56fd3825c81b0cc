/*
 * Holds one flat row describing a pending kitchen order item: order keys, product, free-text
 * instructions, quantities in and out, unit, status and whether fractional quantities are allowed.
 * Unlike the other view classes, it extends nothing and carries no Gson annotations. A Gson built
 * to honour only @Expose would therefore skip every field, while a default Gson maps them all
 * under their capitalised field names. Every method is a single-field getter or setter.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_SR_KitchenOrderLineItemsPending implements Serializable {
    /**
     * OrgID is an int and defaults to 0 when never set.
     */
    private int OrgID;
    private String KOT;
    private String ProductCode;
    private String KOTDisplayNo;
    private String Product;
    private String Description;
    private String Instructions;
    /**
     * Quantities are doubles, so values such as 0.1 are stored in binary floating point and sums
     * of them can carry small rounding errors.
     */
    private double QuantityIn;
    private double QuantityOut;
    private String Unit;
    private String StatusCode;
    /**
     * The setters above do not consult AllowFractionalQuantity, so a fractional quantity is stored
     * even when this flag is false; enforcing it is left to the caller.
     */
    private boolean AllowFractionalQuantity;

    public String getKOT() {
        return KOT;
    }

    /**
     * The parameter has the same name as the field, so this. is required; setKOTDisplayNo relies
     * on it the same way.
     */
    public void setKOT(String KOT) {
        this.KOT = KOT;
    }

    public String getKOTDisplayNo() {
        return KOTDisplayNo;
    }

    public void setKOTDisplayNo(String KOTDisplayNo) {
        this.KOTDisplayNo = KOTDisplayNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getInstructions() {
        return Instructions;
    }
    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public double getQuantityIn() {
        return QuantityIn;
    }

    public void setQuantityIn(double quantityIn) {
        QuantityIn = quantityIn;
    }

    public double getQuantityOut() {
        return QuantityOut;
    }

    public void setQuantityOut(double quantityOut) {
        QuantityOut = quantityOut;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public boolean isAllowFractionalQuantity() {
        return AllowFractionalQuantity;
    }

    public void setAllowFractionalQuantity(boolean allowFractionalQuantity) {
        AllowFractionalQuantity = allowFractionalQuantity;
    }
}
