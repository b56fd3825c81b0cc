package com.talvoria.justbilling.transaction.billing_entry;

/**
 * Callback for when a list reaches its bottom, with or without a position.
 */
interface OnBottomReachedListener {
    /**
     * Bottom reached
     *
     * @param position position
     */
    void onBottomReached(int position);

    /**
     * Bottom reached
     */
    void onBottomReached();
}
