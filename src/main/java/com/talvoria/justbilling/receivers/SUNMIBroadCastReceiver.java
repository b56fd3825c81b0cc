/*
 * Receives broadcasts and passes them to the shared DSReceiver instance: data actions go to its
 * onReceive, connection-state actions go to onConnectStateChange, and any other action is ignored.
 */
package com.talvoria.justbilling.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import sunmi.ds.DSReceiver;

public class SUNMIBroadCastReceiver extends BroadcastReceiver {

    private static final String RECEIVE_DATA = "com.sunmi.hcservice";
    private static final String CONNECT_STATE = "com.sunmi.hcservice.status";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The instance is fetched before the intent is checked, so it is obtained even for intents
        // that end up ignored.
        DSReceiver dsReceiver = DSReceiver.getInstance(ctx);
        // Needed because a switch on a null String throws NullPointerException; a null intent or
        // an empty action is simply dropped.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())){
            switch (intent.getAction()) {
                case RECEIVE_DATA:
                    dsReceiver.onReceive(intent);
                    break;
                case CONNECT_STATE:
                    dsReceiver.onConnectStateChange(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
