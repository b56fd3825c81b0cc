package com.talvoria.justbilling.transaction.payment;

/**
 * One amount chip of the cash suggestions in the payment edit sheet: the amount as text and
 * whether it is the highlighted one.
 */
public class PaymentBrkups {

    private String name;
    private Boolean selected;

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
