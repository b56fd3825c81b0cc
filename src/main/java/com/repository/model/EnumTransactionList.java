package com.repository.model;

/**
 * This class is used for the sale cash/cop transaction call from
 * enum-transaction list
 * sale if sale service called otherwise cash service called.
 */

public enum EnumTransactionList {
    /**
     * Callers compare callFrom with ordinal(), so reordering or inserting constants changes which
     * service runs.
     */
    SALE,
    COP,
    VOID,
    PRE_AUTH,
    PURCHASE_CASHBACK
}
