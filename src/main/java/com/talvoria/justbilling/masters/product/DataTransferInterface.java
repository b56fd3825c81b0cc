/*
 * Callback through which the modifier dialog returns the modifier list, with its selection flags,
 * together with the product being billed.
 */
package com.talvoria.justbilling.masters.product;

import com.talvoria.justbilling.orm.INV_ProductModifiers_Master;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;

import java.util.ArrayList;

public interface DataTransferInterface {
    void onSetValues(ArrayList<INV_ProductModifiers_Master> productModifiers_masters, VU_INV_ProductForBilling productForBilling);
}
