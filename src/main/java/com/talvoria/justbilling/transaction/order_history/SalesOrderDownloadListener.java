/*
 * Declares one no-argument callback that signals a sales order download is complete.
 */
package com.talvoria.justbilling.transaction.order_history;

public interface SalesOrderDownloadListener {
    void onDownloadComplete();
}
