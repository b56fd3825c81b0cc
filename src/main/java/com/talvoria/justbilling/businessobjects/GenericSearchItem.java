/*
 * Plain holder for one searchable entry: four text fields, a value string and an optional
 * VU_INV_ProductForBilling row. It has no logic, so every field is null until its setter runs, and
 * each setter stores its argument as given.
 */
package com.talvoria.justbilling.businessobjects;

import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;

public class GenericSearchItem {

    private String Header;
    private String SubHeader;
    private String Item;
    private String SubItem;
    private String Value;
    private VU_INV_ProductForBilling vu_inv_productForBilling;

    public GenericSearchItem() {
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String header) {
        // Assigning without this. works only because the field and the parameter differ in case; a
        // parameter renamed to Header would shadow the field and make this line a no-op.
        Header = header;
    }

    public String getSubHeader() {
        return SubHeader;
    }

    public void setSubHeader(String subHeader) {
        SubHeader = subHeader;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getSubItem() {
        return SubItem;
    }

    public void setSubItem(String subItem) {
        SubItem = subItem;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public VU_INV_ProductForBilling getVu_inv_productForBilling() {
        return vu_inv_productForBilling;
    }

    public void setVu_inv_productForBilling(VU_INV_ProductForBilling vu_inv_productForBilling) {
        this.vu_inv_productForBilling = vu_inv_productForBilling;
    }
}
