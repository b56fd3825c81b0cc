/*
 * Holds one static host activity and forwards result and error text to it through
 * OnPaxPOSTransactionListerner. The host must implement that interface, or the cast throws
 * ClassCastException; with no host set, messages are only logged.
 */
package com.interfaces;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.Log;

public class ClsMiddleWare {
   public static AppCompatActivity activity;

    public ClsMiddleWare(AppCompatActivity appCompatActivity) {
        // Each construction replaces the shared host for every later callback.
        activity=appCompatActivity;
    }

    public static void sendReplyError(String message){
        if (activity != null) {
            ((OnPaxPOSTransactionListerner) activity).OnError(message);
        } else {
           Log.d("NullCheck","Referecne is null");
        }
    }

    public static void sendReplySuccess(String message){
        if (activity != null) {
            ((OnPaxPOSTransactionListerner) activity).OnSuccess(message);
        } else {
            Log.d("NullCheck","Referecne is null");
        }
    }
}
