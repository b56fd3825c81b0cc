/*
 * Adds a selection flag, false by default, to the inherited product serial number fields.
 */
package com.talvoria.justbilling.orm;

public class VU_INV_ProductSerialNo extends INV_ProductSerialNo {

    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
