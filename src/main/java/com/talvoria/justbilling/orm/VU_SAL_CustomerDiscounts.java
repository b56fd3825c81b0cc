/*
 * Adds nothing to SAL_CustomerDiscounts beyond a public no-argument constructor.
 */
package com.talvoria.justbilling.orm;

public class VU_SAL_CustomerDiscounts extends SAL_CustomerDiscounts {


    public VU_SAL_CustomerDiscounts() {
    }
}
