package com.talvoria.justbilling.transaction.billing_entry;

/**
 * One choice of a horizontal picker (sales order type, purchase price catalog): its code, the
 * name shown and whether it is the current choice. The adapters read the flag both as the field
 * and through isSelected().
 */
public class OrderTypeItem {

    private String code;
    private String name;
    public boolean isSelected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
