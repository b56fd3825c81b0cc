/*
 * Callback through which an asynchronous task hands back its typed result.
 */
package com.talvoria.justbilling.interfaces;

public interface AsyncTaskCompleteListener<T> {
    public void onTaskComplete(T result);
}
