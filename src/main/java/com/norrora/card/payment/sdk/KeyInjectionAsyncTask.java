/*
 * Starts the key exchange by creating a KeyInjection for the listener and calling getTMK in the
 * background. The catch only sees exceptions thrown while getTMK runs synchronously; later
 * outcomes reach the listener through KeyInjection's callbacks.
 */
package com.norrora.card.payment.sdk;

import android.os.AsyncTask;

/**
 * @hide
 */
class KeyInjectionAsyncTask extends AsyncTask<Void, Void, Void> {

    LoginListener mLoginListener;

    public KeyInjectionAsyncTask(LoginListener loginListener) {
        this.mLoginListener = loginListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            new KeyInjection(mLoginListener).getTMK();
        } catch (Exception e) {
            mLoginListener.onFailure(e.getMessage());
        }

        return null;
    }

}
