package com.talvoria.justbilling.transaction.billing_product_edit;

/**
 * One predefined product instruction in the QSR item edit: its description as the name and whether
 * it is chosen for the cart item. A new instruction starts unselected.
 */
public class ProductInstructions {

    private String name;
    private Boolean selected = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
