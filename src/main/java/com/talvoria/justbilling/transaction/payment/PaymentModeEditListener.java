/*
 * Callback that receives a result Intent when the enter action fires.
 */
package com.talvoria.justbilling.transaction.payment;

import android.content.Intent;

public interface PaymentModeEditListener {

    void onEnterClick(Intent resultIntent);
}
