/*
 * Holds two private String fields and declares no methods or constructors.
 */
package com.talvoria.justbilling.orm;

public class INV_ProductManageBy {
    private String ProductManageByCode;
    private String ProductManageBy;
}
