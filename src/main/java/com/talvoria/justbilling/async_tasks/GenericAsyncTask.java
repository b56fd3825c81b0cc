package com.talvoria.justbilling.async_tasks;

import android.os.AsyncTask;

/**
 * Runs one piece of work off the UI thread and then a follow-up on the UI thread. Callers
 * override doInBackground() and onPostExecute() and start it with execute().
 */
public abstract class GenericAsyncTask extends AsyncTask<Void, Void, Void> {

    /** The work done on the background thread. */
    public abstract void doInBackground();

    /** Runs on the UI thread once doInBackground() has returned. */
    public abstract void onPostExecute();

    @Override
    protected Void doInBackground(Void... params) {
        doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        onPostExecute();
    }
}
