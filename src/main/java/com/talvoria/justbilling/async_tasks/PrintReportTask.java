/*
 * Builds print text for either a single document or an end-of-day report, sends it to the printer
 * chosen by printer type, and warns the user when a Bluetooth print did not get through.
 * onPreExecute shows a dialog; doInBackground builds the text in firstIfBlock and prints it;
 * onPostExecute reads the status kept in _result. The constructors pick the mode: those given a
 * fromDate leave the document number and type null for reports, and those given a document number
 * leave fromDate null. When no text is built the status becomes NODATA and nothing is sent.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.PrintHelper;
import com.talvoria.justbilling.util.PrintUtilHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

public class PrintReportTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog _dialog;
	private final Activity _activity;
	private final String _fromDate,_templatename;
	/**
	 * Written on the worker thread and read in onPostExecute; it stays null when text exists but
	 * no printer type was given.
	 */
	private Enumerators.PrinterPrintStatus _result;
	private final String _documentNo;
	private final Enumerators.DocumentType _documentType;
	private final Enumerators.PrinterType _printerType;
	private final View _root;

	public PrintReportTask(Activity activity, Enumerators.PrinterType printerType, String fromDate, View root) {
		this._activity = activity;
		this._fromDate = fromDate;
		this._root = root;
		this._documentNo = null;
		this._documentType=null;
		this._templatename=null;
		_printerType = printerType;
	}
	
	public PrintReportTask(Activity activity, Enumerators.PrinterType printerType, String templatename,String fromDate, View root) {
		this._activity = activity;
		this._fromDate = fromDate;
		this._root = root;
		this._documentNo = null;
		this._documentType=null;
		this._templatename=templatename;
		_printerType = printerType;
	}


	public PrintReportTask(Activity activity, String documentNo, Enumerators.DocumentType docType, Enumerators.PrinterType printerType, View root) {
		this._root = root;
		this._activity = activity;
		this._fromDate = null;
		this._templatename=null;
		this._documentType=docType;
		this._documentNo = documentNo;
		_printerType = printerType;
	}

	public PrintReportTask(Activity activity, String documentNo, Enumerators.DocumentType docType, Enumerators.PrinterType printerType, View root,String templatename) {
		this._root = root;
		this._activity = activity;
		this._fromDate = null;
		this._documentType=docType;
		this._documentNo = documentNo;
		_printerType = printerType;
		_templatename=templatename;
	}

	@Override
	protected Void doInBackground(Void... params) {
		printReport();
		return null;
	}

	@Override
	protected void onPreExecute() {  
        _dialog = UiHelper.showLoading(_activity, _activity.getString(R.string.check_printer_sending), null);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {  
		super.onPostExecute(result);
		UiHelper.hideLoading(_activity, _dialog);
		// Only Bluetooth printing produces a warning; any status other than READY or PRINTING is
		// shown, and its value is used as a string resource id for the message.
		if (_printerType != null && _printerType.equals(Enumerators.PrinterType.Bluetooth)) {
		if ((_result != Enumerators.PrinterPrintStatus.READY && _result != Enumerators.PrinterPrintStatus.PRINTING))
				try {
					if(_activity!=null)
					UiHelper.showSnackBarMessage(_root, _activity.getString(_result.getValue()), 0, Enumerators.MessageType.Warning);
				} catch (Exception e) {
					// A failure while showing the warning is only logged, so the task still ends
					// quietly.
					Log.e("exp", ">>>" + e.getLocalizedMessage());
				}
		}
      }
	
	private void printReport() {
		String msgStr = firstIfBlock();

		if (!ValidationHelper.isNullOrEmpty(msgStr)) {
			// Without a printer type nothing is printed and _result is not set.
			if (_printerType != null) {

				String printer_name = PrintUtilHelper.getPrinterNameByPrinterType(_printerType.getValue());
				// The printer address is stored as an application preference whose ParameterCode
				// is the printer name for this type; if there is no such preference the address
				// passed on is null.
				SYS_ApplicationPreference printerIP = BL_APP_Management.getSYSAppPreference(_activity, "ParameterCode='" + printer_name + "'", null);
				String printerIPAdd = printerIP != null ? printerIP.getParameterValue() : null;

				PrintHelper mp = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), printerIPAdd, _printerType);
				// printData returns the status that onPostExecute later checks.
				_result = mp.printData(_activity, _printerType, msgStr, _documentNo, _dialog);
				UiHelper.hideLoading(_activity, _dialog);
			}

		} else {
			_result = Enumerators.PrinterPrintStatus.NODATA;
		}
	}

	/**
	 * Returns the text to print, or null when no branch applies; a null or empty result turns into
	 * the NODATA status in printReport.
	 */
	private String firstIfBlock() {
		String mergeTemplateData = null;
		if (this._fromDate == null) {
			// Local purchases, expenses and USB sticker printing use the overload that takes the
			// template name; every other document uses the default template.
			if (Enumerators.DocumentType.LocalPurchase.equals(_documentType)) {
				mergeTemplateData =  ReceiptHelper.mergeTemplateWithData(_activity, this._documentNo, _printerType, _documentType, _templatename);
			} else if (Enumerators.DocumentType.Expense.equals(_documentType)) {
				mergeTemplateData =  ReceiptHelper.mergeTemplateWithData(_activity, this._documentNo, _printerType, _documentType, _templatename);
			}else if (_printerType.getValue().equalsIgnoreCase("USB") && BL_UMX_Management.isStickerPrint(_activity)) {
				mergeTemplateData =  ReceiptHelper.mergeTemplateWithData(_activity, this._documentNo, _printerType, _documentType,_templatename);
			} else {
				mergeTemplateData =  ReceiptHelper.mergeTemplateWithData(_activity, this._documentNo, _printerType, _documentType);
			}
		} else if (!ValidationHelper.isNullOrEmpty(_templatename)) {
			mergeTemplateData =  ReportHelper.generateEndOfDayReportPrintFormat(_activity, _printerType, ValueFormatter.formatDateFiltersObject(
					this._fromDate));
		}
		return mergeTemplateData;
	}
	 
}
