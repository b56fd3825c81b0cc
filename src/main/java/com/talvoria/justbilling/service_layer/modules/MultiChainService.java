/*
 * Declares static entry points that take an Android Context: one takes a device id and a listener
 * typed for a String result, the other a sales invoice and a chain address string.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.content.Context;

import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;

public class MultiChainService {

    public static void getNewMultiChainWalletAddress (
            final Context context, final String androidId,
            final AsyncTaskCompleteListener<String> onGetNewMultiChainWalletAddress) {

    }

    public static void uploadInvoicetoBlockChain(Context context, SAL_SalesInvoice salesInvoice,
                                                 String chainAdress){}
}
