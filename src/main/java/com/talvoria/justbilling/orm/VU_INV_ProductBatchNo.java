/*
 * Adds selection state to a product batch record: whether the batch is picked and the quantity
 * taken from it, starting as false and 0.0 and changed only through the two setters.
 */
package com.talvoria.justbilling.orm;

public class VU_INV_ProductBatchNo extends INV_ProductBatchNo {

    private boolean isSelected;
    private double selectedQuantity;

    public double getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(double selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
