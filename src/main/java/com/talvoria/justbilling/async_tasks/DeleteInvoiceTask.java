/*
 * Deletes one document through BL_SAL_Management.deleteCloudInvoice on a worker thread and returns
 * the result to whichever of five screens started it. onPreExecute shows the dialog,
 * doInBackground makes the delete call with the enum's numeric value, and onPostExecute checks the
 * activity's concrete type to choose the callback. Invoice, return inward and purchase invoice
 * screens receive the result with a null second argument. The stock transfer and goods received
 * screens receive the document number.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.transaction.good_received_note.GoodsReceivedActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoiceActivity;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;
import com.talvoria.justbilling.transaction.stock_transfer_out.StockTransferActivity;
import com.talvoria.justbilling.util.UiHelper;

import java.math.BigDecimal;
import java.util.Date;

public class DeleteInvoiceTask extends AsyncTask<Void, Void, MethodReturn> {

    /**
     * Typed as AppCompatActivity so that one task can serve several screens; onPostExecute narrows
     * it with instanceof.
     */
    private final AppCompatActivity _activity;
    private ProgressDialog _dialog;
    /**
     * Passed to the delete call and also echoed back to the StockTransferActivity and
     * GoodsReceivedActivity callbacks.
     */
    private final int _salesInvoiceNo;
    private final Date _invoiceDate;
    private final BigDecimal _netReceivable;
    private final String _remarks;
    /**
     * Only its getValue() result leaves this class, as the last argument of deleteCloudInvoice.
     */
    private final Enumerators.DeleteTransactionTypeCode _transactionTypeCode;

    public DeleteInvoiceTask(AppCompatActivity activity, int salesInvoiceNo, Date invoiceDate, BigDecimal netReceivable, String remarks, Enumerators.DeleteTransactionTypeCode transactionTypeCode){
        _activity = activity;
        _salesInvoiceNo = salesInvoiceNo;
        _invoiceDate = invoiceDate;
        _netReceivable = netReceivable;
        _remarks = remarks;
        _transactionTypeCode = transactionTypeCode;
    }
    @Override
    protected MethodReturn doInBackground(Void... params) {
        // The date, net receivable and remarks are passed along unchanged; this class does no
        // checking of them.
        return BL_SAL_Management.deleteCloudInvoice(_activity, _salesInvoiceNo, _invoiceDate, _netReceivable, _remarks, _transactionTypeCode.getValue());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = UiHelper.showLoading(_activity, _activity.getResources().getString(R.string.default_deleting_title), null);
        UiHelper.lockScreenOrientation(_activity);
    }

    @Override
    protected void onPostExecute(MethodReturn rtnObj) {
        super.onPostExecute(rtnObj);
        // Branches are tested in order against concrete classes, so an activity matching none of
        // the five gets no callback. In each branch the callback runs before the dialog is hidden.
        if (_activity instanceof InvoiceActivity) {
            ((InvoiceActivity) _activity).afterInvoiceDeleted(rtnObj, null);
            UiHelper.hideLoading(_activity, _dialog);
        }
        else if (_activity instanceof ReturnInwardActivity) {
            ((ReturnInwardActivity) _activity).afterReturnDeleted(rtnObj, null);
            UiHelper.hideLoading(_activity, _dialog);
        }
        else if (_activity instanceof PurchaseInvoiceActivity) {
            ((PurchaseInvoiceActivity) _activity).afterInvoiceDeleted(rtnObj, null);
            UiHelper.hideLoading(_activity, _dialog);
        }
        else if (_activity instanceof StockTransferActivity) {
            ((StockTransferActivity)_activity).onStockTransferDeleteFromBO(rtnObj, _salesInvoiceNo);
            UiHelper.hideLoading(_activity, _dialog);
        }
        else if (_activity instanceof GoodsReceivedActivity) {
            ((GoodsReceivedActivity)_activity).onGRNBO(rtnObj, _salesInvoiceNo);
            UiHelper.hideLoading(_activity, _dialog);
        }
    }
}
