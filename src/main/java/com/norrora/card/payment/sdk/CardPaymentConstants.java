/*
 * Integer codes shared by the SDK for transaction types, transaction outcomes, a fixed or random
 * mode, and card entry types.
 */
package com.norrora.card.payment.sdk;

public class CardPaymentConstants {

    /**
     * 交易类型
     */
    public static final int PURCHASE = 0;
    public static final int CASH_AT_POS = 1;
    public static final int PURCHASE_WITH_CASHBACK = 2;
    public static final int VOID = 3;

    public static final int TRANSACTION_COMPLETED = 1;
    public static final int VOID_CANCELLED = 2;
    public static final int REFUND_CANCELLED = 3;
    public static final int TRANSACTION_CANCELLED=4;

    public static final int MODE_FIXED = 0;
    public static final int MODE_RANDOM = 1;

    /**
     * 刷卡类型
     */
    public static final int USE_MAG_CARD = 1;
    public static final int USE_IC_CARD = 2;
    /**
     * Has the same value as USE_IC_CARD, so a card type of 2 matches both constants.
     */
    public static final int CONTACTLESS_VISA=2;
    public static final int CONTACTLESS_MASTER=3;
    public static final int USE_RF_CARD = 4;

}
