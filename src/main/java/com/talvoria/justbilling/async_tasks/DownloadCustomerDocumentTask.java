/*
 * Fetches a customer document's file from the server and records its local path. The document row
 * is looked up by ID, and a download path is resolved from its web document ID. The file is saved
 * under a timestamp-prefixed name, the record is updated with the new file path, and the caller is
 * notified. The activity is held weakly, so get() may return null after the activity has been
 * collected.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadCustomerDocumentTask extends AsyncTask<Void, Void, COM_Document> {

    /**
     * A weak reference, so a running download does not keep the activity alive.
     */
    private final WeakReference<Activity> activity;
    private final DocumentDownloadComplete documentDownloadComplete;
    private ProgressDialog loadingDialog;
    private final VU_COM_DocumentReference documentReference;
    /**
     * Read in onPostExecute, where it must be false for the callback and dialog cleanup to run.
     */
    private boolean downloading;

    public DownloadCustomerDocumentTask(Activity activity, VU_COM_DocumentReference documentRef, DocumentDownloadComplete documentDownloadComplete) {
        this.activity = new WeakReference<>(activity);
        this.documentReference = documentRef;
        this.documentDownloadComplete = documentDownloadComplete;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog = UiHelper.showLoading(this.activity.get(), null,null);
        UiHelper.lockScreenOrientation(this.activity.get());
    }

    /**
     * Returns the saved document only when its file path ends up non-empty. Exceptions are logged
     * and yield null, as does a missing row or a resolved path of two characters or fewer.
     */
    @Override
    protected COM_Document doInBackground(Void... params) {
        try {
            // The document ID is placed into a filter string, and only the first matching row is
            // used.
            ArrayList<COM_Document> documents = BL_COM_Management.getDocuments("[DocumentID] = '" + documentReference.getDocumentID() + "'", null);
            if(documents != null && !documents.isEmpty()) {
                COM_Document document = documents.get(0);

                // The relative download path is resolved from the web document ID and must be
                // longer than two characters before any download is attempted.
                String ignoreFolder = BL_INV_Management.getRelativeDownloadFilePath(this.activity.get(), String.valueOf(document.getWebDocumentID()));
                if(!ValidationHelper.isNullOrEmpty(ignoreFolder) && ignoreFolder.length() > 2) {

                    // The name gets a millisecond prefix and a "$" separator, so "proof.jpg"
                    // becomes something like "123$proof.jpg". That prefixed name is used for the
                    // download and stored on the record.
                    document.setFileName(System.currentTimeMillis() + "$" + document.getFileName());
                    // The folder argument is the customer proof path with its last character
                    // removed, while the stored file path below uses the full constant.
                    String download = BL_COM_Management.downloadFile(ignoreFolder, document.getFileName(),
                            Constants.CUSTOMER_PROOF_IMAGE_FILE_PATH.substring(0, Constants.CUSTOMER_PROOF_IMAGE_FILE_PATH.length() - 1));
                    // The download result must be longer than two characters before the file path
                    // is set on the record.
                    if (!ValidationHelper.isNullOrEmpty(download) && download.length() > 2) {
                        document.setFilePath(Constants.CUSTOMER_PROOF_IMAGE_FILE_PATH + document.getFileName());
                        document.setFileName(document.getFileName());
                    }

                    // This check reads the document's current file path, which may be a value
                    // loaded with the record as well as one set just above.
                    if (!ValidationHelper.isNullOrEmpty(document.getFilePath())) {
                        // if the downloaded file has a path, then save the document
                        BL_COM_Management.saveDocument(document, null);
                        return document;
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return null;
        }

        return null;
    }

    /**
     * The callback always receives a null error message. A null document means no file path was
     * produced or an exception occurred.
     */
    @Override
    protected void onPostExecute(COM_Document document) {
        super.onPostExecute(document);
        if(!downloading) {
            if(documentDownloadComplete != null) {
                documentDownloadComplete.afterDocumentDownloaded(null, document);
            }
            UiHelper.hideLoading(activity.get(), loadingDialog);
            UiHelper.unlockScreenOrientation(activity.get());
        }
    }

    /**
     * Callers implement this to receive the result on the UI thread after the dialog work in
     * onPostExecute.
     */
    public interface DocumentDownloadComplete {
        void afterDocumentDownloaded(String errorMessage, COM_Document document);
    }
}
