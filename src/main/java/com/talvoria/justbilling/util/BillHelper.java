/*
 * Turns a finished sale into delivered output: printed invoices and kitchen order tickets (KOTs),
 * an emailed PDF, and SMS messages sent through a configured gateway URL. The constructor reads
 * the cart's sales order type and the application's delivery preferences once. It fills the SMS
 * settings, the email preference list, the printer flags and the single PrintHelper that later
 * calls share, so the cart must exist when a BillHelper is built. deliverBill then walks the
 * configured delivery methods on a background thread and branches to email (generatePDFBill plus
 * an email queue entry), SMS (template fill, createSmsUrl, sendSms) or printing (invoice copies,
 * then KOTs after a delay). generatePDFBill and both printBillWithPreview overloads are static and
 * need no instance.
 */
package com.talvoria.justbilling.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.print.CreatePdf;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Communication_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_SMSTemplate;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.service_layer.modules.UMXService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance captures configuration only at construction time. Preference changes made
 * afterwards are not seen until a new BillHelper is built.
 */
public class BillHelper
{
    /**
     * Created only when Print is among the delivery methods, otherwise left null. Every print path
     * here tests it before use, either directly or through its caller.
     */
    public PrintHelper _printHelper;
    Enumerators.PrinterType _printerType;
    /**
     * Fixed for the helper's lifetime. It picks the document type, email subject wording and SMS
     * template on the instance-based paths; the public deliverBillViaPrint overload takes its own
     * mode instead.
     */
    private final Enumerators.BillingScreenMode _billingScreenMode;
    /**
     * Order matters: deliverBill and printKOT handle the options in list order, so if Email comes
     * first the email is built before anything is printed.
     */
    private final ArrayList<Enumerators.InvoiceDeliveryOption> _deliveryMethods;
    private final String _organizationName, _branchName;
    /**
     * Gateway settings are filled from the SMS preferences in the constructor. Each stays empty
     * when its preference is missing or blank, and the send paths treat an empty value as not
     * configured. _smsMessage is working text that deliverInvoiceViaSMS rewrites in place.
     */
    private String _smsMessage = "", _smsGateWayURL = "", _smsRequestMethod = "",
            _smsUserName = "", _smsPassword = "", _smsSenderID = "", _smsTemplateCode = "",
            _smsAPIKey="";
    /**
     * Copy counts come from the first matching sales order type. Both stay 0 when no type matches;
     * then deliverBill prints no invoice copy and no KOT copy, while the public printKOT still
     * prints one KOT set.
     */
    private int _noOfPrint, _noOfKOTPrint;
    private boolean _printKOT;
    /**
     * Null unless Email is a delivery method. deliverBillViaEmail accepts null or empty and then
     * works with an empty subject template.
     */
    private ArrayList<SYS_ApplicationPreference> _emailBillPrefs;
    /**
     * Set together from the PRINTERTYPE preference. They pick which PrintHelper is built, and the
     * print chains below test them in a fixed order.
     */
    private boolean _isPrintViaBluetooth,_isPrintViaBP5000,_isPrintViaNGX, _isPrintViaFBB,_isPrintViaTelpo900, _isPrintViaDorvovan,
    _isPrintViaCitizen,
            _isPrintViaPT7003,_isPrintViaSUNMI, _isPrintViaEpson, _isPrintViaTVS;

    /**
     * Every lookup uses the application context rather than the activity, and PrintHelper receives
     * the application context too. The activity is used only to reach the current cart, which must
     * not be null because its screen mode is read at once.
     */
    @SuppressLint("StaticFieldLeak")
    public BillHelper(Activity context)
    {
        _billingScreenMode = ObjectHolder.getCart(context).getBillingScreenMode();

        //get invoice print configuration
        boolean isQSR = JustBillingApplication.getJbContext().isQSR();
        // The delivery list is kept. deliverBill and printKOT iterate it later without reloading
        // preferences.
        _deliveryMethods = BL_APP_Management.getInvoiceDeliveryMethods(JustBillingApplication.instance().getApplicationContext(), null);
        _organizationName = BL_APP_Management.getOrganizationName(JustBillingApplication.instance().getApplicationContext(), null);
        _branchName = BL_APP_Management.getBranchName(JustBillingApplication.instance().getApplicationContext(), null);
        // The filter selects the sales order type whose print counts apply. Only the first
        // returned row is read.
        String filter = setSampleFun(ObjectHolder.getCart(context),isQSR);
        ArrayList<SAL_SalesOrderType> orderTypeList= BL_SAL_Management.getSalesOrderType(JustBillingApplication.instance().getApplicationContext(),filter,null);

        // With a null or empty result the copy counts stay 0 and _printKOT stays false.
        if (orderTypeList!=null &&!orderTypeList.isEmpty()) {
            SAL_SalesOrderType salesOrderType=orderTypeList.get(0);
            if (salesOrderType != null) {
                _noOfPrint = salesOrderType.getNoOfInvoicePrint();
                _noOfKOTPrint = salesOrderType.getNoOfKOTPrint();
                _printKOT=salesOrderType.isPrintKOT();
            }
        }

        // Each option loads only its own settings, so a helper without SMS has empty gateway
        // fields. If an option is listed twice, its settings load twice and the later load wins.
        for (int i = 0; i< _deliveryMethods.size(); i++)
        {
            Enumerators.InvoiceDeliveryOption deliveryOption = _deliveryMethods.get(i);

            if (deliveryOption.equals(Enumerators.InvoiceDeliveryOption.Email))
            {
                //get email preferences
                _emailBillPrefs = BL_APP_Management.getEMailBillPreferences(JustBillingApplication.instance().getApplicationContext());
            }
            else if (deliveryOption.equals(Enumerators.InvoiceDeliveryOption.SMS))
            {
                //get sms preferences
                ArrayList<SYS_ApplicationPreference> smsBillPref = BL_APP_Management.getSMSBillPreferences(JustBillingApplication.instance().getApplicationContext());

                // Rows are read in list order, so when a code repeats, the last non-blank value is
                // the one kept.
                for (SYS_ApplicationPreference pref : smsBillPref)
                {
                    // Rows with a blank code or value are skipped, so they never overwrite a value
                    // set by an earlier row.
                    if (!ValidationHelper.isNullOrEmpty(pref.getParameterCode()) && !ValidationHelper.isNullOrEmpty(pref.getParameterValue()))
                    {
                        String parameter = pref.getParameterCode();

                        switch (parameter)
                        {
                            case "SMSGatewayURL":
                                _smsGateWayURL = pref.getParameterValue();
                                break;
                            case "SMS_REQUEST_METHOD":
                                _smsRequestMethod = pref.getParameterValue();
                                break;
                            case "SMSGatewayUser":
                                _smsUserName = pref.getParameterValue();
                                break;
                            case "SMSGatewayPassword":
                                // Only the password is stored encrypted; it is decrypted here with
                                // the application's static token. The other SMS values are used as
                                // stored.
                                _smsPassword = EncryptionHelper.doDecryptForServiceCall(pref.getParameterValue(), BL_APP_Management.getStaticToken(JustBillingApplication.instance().getApplicationContext(),null));
                                break;
                            case "SMS_SENDER_ID":
                                _smsSenderID = pref.getParameterValue();
                                break;
                            case "SMSTemplateCode":
                                _smsTemplateCode = pref.getParameterValue();
                                break;
                            case "APIKey":
                                _smsAPIKey = pref.getParameterValue();
                                break;
                        }
                    }
                }
            }
            else if (deliveryOption.equals(Enumerators.InvoiceDeliveryOption.Print))
            {
                //get print preferences
                ArrayList<SYS_ApplicationPreference> printBillPref = BL_APP_Management.getPrintBillPreferences(JustBillingApplication.instance().getApplicationContext());
                // These names are local to this block. Only the one that matches the chosen
                // printer type reaches PrintHelper.
                String bluetoothPrinterName = "";
                String wifiPrinterName = "";
                String NGXPrinterName = "";
                String FBBPrinterName = "";
                String DorvovanPrinterName = "";
                String PT7003PrinterName = "";
                String CitizenPrinterName = "";
                String SUNMIPrinterName = "";
                String EpsonPrinterName="";
                String TVSPrinterName="";
                for (SYS_ApplicationPreference pref : printBillPref)
                {
                    if (!ValidationHelper.isNullOrEmpty(pref.getParameterCode()) && !ValidationHelper.isNullOrEmpty(pref.getParameterValue()))
                    {
                        String parameter = pref.getParameterCode();

                        switch (parameter)
                        {
                            //BP5000 and bluetooth printers share the same name setting
                            case "BP5000_PRINTER_NAME":
                            case "BLUETOOTH_PRINTER_NAME":
                                // When both the BP5000 and Bluetooth names are present, whichever
                                // row comes later in the preference list sets the shared name.
                                bluetoothPrinterName = pref.getParameterValue();
                                break;
                            case "WIFI_PRINTER_NAME":
                                wifiPrinterName = pref.getParameterValue();
                                break;
                            case "PRINTERTYPE":

                                // Every flag is recomputed from this one value, so a later
                                // PRINTERTYPE row replaces the earlier choice entirely. A value
                                // equal to PrinterType.Epson's value sets _isPrintViaEpson. A
                                // value that matches no type leaves every flag false, and the
                                // Wi-Fi fallback below is used.
                                _isPrintViaBluetooth = pref.getParameterValue().equals(Enumerators.PrinterType.Bluetooth.getValue());
                                _isPrintViaBP5000 = pref.getParameterValue().equals(Enumerators.PrinterType.BP5000.getValue());
                                _isPrintViaNGX = pref.getParameterValue().equals(Enumerators.PrinterType.NGX.getValue());
                                _isPrintViaFBB = pref.getParameterValue().equals(Enumerators.PrinterType.FBB.getValue());
                                _isPrintViaTelpo900 = pref.getParameterValue().equals(Enumerators.PrinterType.Telpo900.getValue());
                                _isPrintViaDorvovan = pref.getParameterValue().equals(Enumerators.PrinterType.Dorvovan.getValue());
                                _isPrintViaCitizen = pref.getParameterValue().equals(Enumerators.PrinterType.Citizen.getValue());
                                _isPrintViaPT7003 = pref.getParameterValue().equals(Enumerators.PrinterType.PT7003.getValue());
                                _isPrintViaSUNMI = pref.getParameterValue().equals(Enumerators.PrinterType.SUNMI.getValue());
                                _isPrintViaEpson = pref.getParameterValue().equals(Enumerators.PrinterType.Epson.getValue());
                                _isPrintViaTVS = pref.getParameterValue().equals(Enumerators.PrinterType.TVS.getValue());
                                break;
                            case "DORVOVAN_PRINTER_NAME":
                                DorvovanPrinterName = pref.getParameterValue();
                                break;
                            case "PT7003_PRINTER_NAME":
                                PT7003PrinterName = pref.getParameterValue();
                                break;
                            case "CITIZEN_PRINTER_NAME":
                                CitizenPrinterName = pref.getParameterValue();
                                break;
                            case "SUNMNI_PRINTER_NAME":
                                SUNMIPrinterName = pref.getParameterValue();
                                break;
                            case "NGX_PRINTER_NAME":
                                NGXPrinterName = pref.getParameterValue();
                                break;
                            case "EPSON_PRINTER_NAME":
                                EpsonPrinterName = pref.getParameterValue();
                                break;
                            case "TVS_PRINTER_NAME":
                                TVSPrinterName = pref.getParameterValue();
                                break;
                            case "FBB_PRINTER_NAME":
                                FBBPrinterName = pref.getParameterValue();
                                break;
                        }
                    }
                }

                // BP5000 is tested before Bluetooth, and both use the shared Bluetooth name.
                // Telpo900 is built as an FBB printer with the FBB name.
                if (_isPrintViaBP5000) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), bluetoothPrinterName, Enumerators.PrinterType.BP5000);
                } else if (_isPrintViaBluetooth) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), bluetoothPrinterName, Enumerators.PrinterType.Bluetooth);
                } else if (_isPrintViaNGX) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), NGXPrinterName, Enumerators.PrinterType.NGX);
                } else if (_isPrintViaFBB || _isPrintViaTelpo900) {

                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), FBBPrinterName, Enumerators.PrinterType.FBB);
                } else if (_isPrintViaDorvovan) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), DorvovanPrinterName, Enumerators.PrinterType.Dorvovan);
                } else if (_isPrintViaCitizen) {

                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), CitizenPrinterName, Enumerators.PrinterType.Citizen);
                } else if (_isPrintViaPT7003) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), PT7003PrinterName, Enumerators.PrinterType.PT7003);
                } else if (_isPrintViaSUNMI) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), SUNMIPrinterName, Enumerators.PrinterType.SUNMI);
                } else if (_isPrintViaEpson) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), EpsonPrinterName, Enumerators.PrinterType.Epson);
                } else if (_isPrintViaTVS) {
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), TVSPrinterName, Enumerators.PrinterType.TVS);
                } else {
                    // Also reached when no PRINTERTYPE row exists. In that case a Wi-Fi
                    // PrintHelper is built with WIFI_PRINTER_NAME, which may be empty.
                    _printHelper = new PrintHelper(JustBillingApplication.instance().getApplicationContext(), wifiPrinterName, Enumerators.PrinterType.Wifi);
                }
            }
        }

    }

    /**
     * Builds the where-clause text for the sales order type lookup. A cart whose SOTypeCode is
     * DINEIN yields SOTypeCode = 'DINEIN'. Without a cart code, QSR setups ask for a default
     * TAKEAWAY or TABLESERVICE type and other setups for a default NewConnection type. The cart
     * code is placed between the quotes exactly as stored.
     */
    private String setSampleFun(Cart posCart, boolean isQSR) {
        String filter="";
        if(posCart!=null && !ValidationHelper.isNullOrEmpty(posCart.getSOTypeCode())) {
            filter = "SOTypeCode = '" + posCart.getSOTypeCode() + "'";
        }
        else
        {
            if (isQSR) {
                filter = "[Default]='Y' AND SOTypeCode IN ('TAKEAWAY','TABLESERVICE')";
            } else {
                filter = "[Default]='Y' AND SOTypeCode='NewConnection'";
            }
        }
        return filter;
    }

    /**
     * Renders documentTemplateString to an A4 PDF in the app temp folder and returns only the file
     * name, not its path. It returns an empty string when creation reports failure within the
     * wait, or when an outer step throws. The PDF is built on the Activity's UI thread while the
     * calling thread sleeps for three seconds; deliverBillViaEmail calls it from a background
     * task.
     */
    public static String generatePDFBill(final Context context, final String billNumber, String documentTemplateString, final Enumerators.DocumentType documentType,final boolean isDuplicateInvoice)
    {
        String FilePath = "";
        String fileName = "";

        try
        {
            // Slashes would split the name into folders, so they become underscores. Bill INV/15
            // as an Invoice gives Invoice_INV_15.pdf, and as a Quotation gives
            // Estimation_INV_15.pdf.
            String ptrBill = billNumber.replace("/", "_");
            File OnlineBillFolder = new File(Constants.APP_TEMP_FILE_PATH+"/");

            if (documentType != null) {
                if (documentType.equals(Enumerators.DocumentType.Invoice)) {
                    fileName = "Invoice_" + ptrBill + ".pdf";
                } else if (documentType.equals(Enumerators.DocumentType.Order)) {
                    fileName = "Order_" + ptrBill + ".pdf";
                }
                else if (documentType.equals(Enumerators.DocumentType.Quotation)) {
                    fileName = "Estimation_" + ptrBill + ".pdf";
                }
                else if (documentType.equals(Enumerators.DocumentType.GRN)) {
                    fileName = "GRN_" + ptrBill + ".pdf";
                }
                else if (documentType.equals(Enumerators.DocumentType.Requisition))
                {
                    fileName = "Requisition_" + ptrBill + ".pdf";
                }
                else if (documentType.equals(Enumerators.DocumentType.LocalPurchase))
                {
                    fileName = "Purchase_"+ptrBill+".pdf";
                }
                else if (documentType.equals(Enumerators.DocumentType.CustomerLedger))
                {
                    fileName = "CustomerLedger_" + ptrBill+".pdf";
                }
                else if (documentType.equals(Enumerators.DocumentType.Return))
                {
                    fileName = "Return_" + ptrBill+".pdf";
                }
                else if (documentType.equals(Enumerators.DocumentType.DailySales))
                {
                    fileName = "DailySales_" + ptrBill+".pdf";
                }
                else {
                    // A type with no prefix of its own is named by the bare bill number, the same
                    // as a null type.
                    fileName = ptrBill + ".pdf";
                }
            }
            else
            {
                fileName = ptrBill + ".pdf";
            }

            //handle rupee currency for pdf creation
            String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
            // currencyCode must not be null, because equals is called on it just below.
            String currencyIcon = BL_APP_Management.getCurrencySymbol(context, currencyCode, null);

            // The swap is applied only for INR and only when a symbol is configured. For other
            // currencies the template is left untouched.
            if (currencyCode.equals("INR") && !ValidationHelper.isNullOrEmpty(currencyIcon)) //replace rupee icon with Rs
            {
                    documentTemplateString = documentTemplateString.replace(currencyIcon, "Rs.");
            }

            File file = new File(OnlineBillFolder, fileName);

            if (!OnlineBillFolder.exists()) //create the folder if not exists
            {
                // mkdirs also creates any missing parent folders. Its boolean result is not
                // checked.
                OnlineBillFolder.mkdirs();
            }

            try
            {
                // Effectively final copies let the UI-thread lambda capture these values.
                // documentTemplateString was reassigned above, so it cannot be captured directly.
                final Context _context = context;
                final String _fileName = fileName;
                final String _documentTemplateString = documentTemplateString;
                final String _path =OnlineBillFolder.getPath();
                // A lambda cannot assign a local. The callback writes this flag on the UI thread
                // and this thread reads it after the wait, hence an AtomicBoolean.
                final AtomicBoolean pdfFailed = new AtomicBoolean(false);
                ((Activity)context).runOnUiThread(()-> {
                    // The builder takes the file name and folder separately. The same name is used
                    // by the duplicate-invoice step and is the value returned.
                    new CreatePdf(_context)
                            .setPdfName(_fileName)
                            .setPageSize(PrintAttributes.MediaSize.ISO_A4)
                            .setContent(_documentTemplateString)
                            .setFilePath(_path)
                            .setCallbackListener(new CreatePdf.PdfCallbackListener() {
                                @Override
                                public void onFailure(String s) {
                                    pdfFailed.set(true);
                                    LogHelper.writeLog(null, null);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    LogHelper.writeLog(null, null);
                                }
                            })
                            .create();

                });

                // Fixed three-second wait for the callback. Only a failure reported within this
                // window makes the method return an empty name.
                Thread.sleep(3000);

                if (pdfFailed.get())
                {
                    return FilePath;
                }

            }
            catch (Exception ex)
            {
                // A context that is not an Activity throws ClassCastException at the cast above,
                // and that lands here too. It is only logged; the method carries on and still
                // returns the name.
                LogHelper.writeLog(ex, null);
            }

            // For a duplicate invoice, any existing file with the computed name is removed, and a
            // file named Invoice2.pdf, if present, is renamed to take its place. The rename result
            // is not checked.
            if (documentType != null && documentType.equals(Enumerators.DocumentType.Invoice) && isDuplicateInvoice)
            {
                File duplicateFile = new File(Constants.APP_TEMP_FILE_PATH + fileName);

                if (duplicateFile.exists())
                {
                    duplicateFile.delete();
                }

                File duplicateOrigFile = new File(Constants.APP_TEMP_FILE_PATH+"Invoice2.pdf");

                if (duplicateOrigFile.exists())
                {
                    duplicateOrigFile.renameTo(new File(Constants.APP_TEMP_FILE_PATH + fileName));
                }
            }

            // Set even when the inner block threw. An empty result comes only from a reported
            // failure or an exception outside the inner try.
            FilePath = fileName;

        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return FilePath;
    }

    /**
     * Hands an already loaded WebView to the system print service with billNumber as the job name,
     * and the system print UI shows its preview. Lollipop and later pass the job name to the
     * adapter, KitKat uses the no-argument adapter, and older releases print nothing.
     */
    public static void printBillWithPreview(Context context, WebView webView, String billNumber)
    {
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);

        PrintManager printManager;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            String jobName = billNumber;
            // Default PrintAttributes leave paper size and orientation to the user in the print
            // dialog.
            printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
        }
        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            printManager.print(billNumber, webView.createPrintDocumentAdapter(), new PrintAttributes.Builder().build());
        }
    }

    /**
     * Merges tempString with data for the configured printer type and prints the result from an
     * off-screen web view. tempString is the value passed to the merge and is also used as the
     * print job name.
     */
    public static void printBillWithPreview(Context context, String tempString, Enumerators.DocumentType documentType)
    {
        String documentTemplateString = ReceiptHelper.mergeTemplateWithData(context, tempString, BL_APP_Management.getConfiguredType(context), documentType);

        // Created here and referenced only by its own client callback, so the caller gets no
        // handle to it.
        LollipopFixedWebView webview = new LollipopFixedWebView(context);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Printing waits for onPageFinished so the adapter is created after the HTML has loaded.
        // Creating it straight after loadDataWithBaseURL could capture an empty page.
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                PrintManager printManager;

                // PrintManager is fetched with the outer context captured by the callback.
                printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    printManager.print(tempString, webview.createPrintDocumentAdapter(tempString), new PrintAttributes.Builder().build());
                }
                else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
                {
                    printManager.print(tempString, webview.createPrintDocumentAdapter(), new PrintAttributes.Builder().build());
                }
            }
        });
        // Loading starts here, and the print request follows asynchronously in onPageFinished,
        // after this method has returned.
        webview.loadDataWithBaseURL(null, documentTemplateString, "text/html", "utf-8", null);
    }

    /**
     * Reprints on the printer type the caller names, not on the flags from the constructor.
     * printerType must not be null. Any other type, including Wi-Fi, BP5000 and NGX, or a null
     * _printHelper, ends in the print-failed message.
     */
    public void reprintBill(final Activity context, final String billNo, Enumerators.DocumentType documentType, Enumerators.PrinterType printerType) {
        String documentTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNo, printerType, documentType);

        // Bluetooth prints only when the printer reports READY. The finally block closes it even
        // when opening or printing throws.
        if (printerType.equals(Enumerators.PrinterType.Bluetooth) && _printHelper != null) {
            try {
                Enumerators.PrinterPrintStatus printerPrintStatus = _printHelper.openBluetoothPrinter(context);

                if (printerPrintStatus.equals(Enumerators.PrinterPrintStatus.READY)) {
                    _printHelper.printViaBluetooth(documentTemplateString);
                } else {
                    UiHelper.showMessage(context, context.getResources().getString(R.string.print_failed), 1);
                }
            } finally {
                _printHelper.closeBluetoothPrinter();
            }
        }
        else if (((printerType.equals(Enumerators.PrinterType.FBB))||(printerType.equals(Enumerators.PrinterType.Telpo900))) && _printHelper!=null){
            // FBB and Telpo900 both go through the USB thermal path, matching the constructor,
            // which builds a Telpo900 helper as FBB.
            _printHelper.printUSBThermalPrinter(documentTemplateString,billNo);
        } else if (printerType.equals(Enumerators.PrinterType.Dorvovan)&&_printHelper!=null) {
            _printHelper.printDorvovanPrinter(documentTemplateString,billNo);
        } else if (printerType.equals(Enumerators.PrinterType.SUNMI)&&_printHelper!=null) {
            _printHelper.initiateAndPrintServiceSUNMI(documentTemplateString,billNo);
        } else if (printerType.equals(Enumerators.PrinterType.Citizen)&&_printHelper!=null) {
            // The Citizen and TVS branches look up the printer IP for their own type on each call;
            // nothing is cached.
            _printHelper.printViaWiFiForCitizenPrinter(documentTemplateString,billNo,BL_APP_Management.getPrinterIPAddress(context,Enumerators.PrinterType.Citizen,null));
        }
        else if (printerType.equals(Enumerators.PrinterType.PT7003)&&_printHelper!=null) {
            _printHelper.printPT7003Printer(documentTemplateString,billNo);
        } else if (printerType.equals(Enumerators.PrinterType.Epson)&&_printHelper!=null) {
            // Epson printing goes through its own EpsonHelper with the Epson IP address. On this
            // branch _printHelper is only null-tested, not used.
            EpsonHelper epsonHelper=new EpsonHelper(context,BL_APP_Management.getPrinterIPAddress(context,Enumerators.PrinterType.Epson,null),documentTemplateString,billNo);
            epsonHelper.doPrint();
        }
        else if (printerType.equals(Enumerators.PrinterType.TVS)&&_printHelper!=null) {
            _printHelper.printViaWifiForTvsPrinter(documentTemplateString,billNo,BL_APP_Management.getPrinterIPAddress(context,Enumerators.PrinterType.TVS,null));
        }
        else {
            UiHelper.showMessage(context, context.getResources().getString(R.string.print_failed), 1);
        }
    }

    /**
     * Runs every configured delivery option in list order on AsyncTask's thread pool and returns
     * at once. Email and SMS run inline on that thread. Printing sleeps five seconds before each
     * invoice copy and then hands KOT printing to a further thread. With isPrintPreferredByUser
     * false, printing is skipped while email and SMS still go out. onPostExecute does nothing, so
     * the caller gets no completion signal.
     */
    @SuppressLint("StaticFieldLeak")
    public void deliverBill(final Payment payment, final boolean isLoyaltyRedeemedForJBG, final Activity context, final boolean isPrintPreferredByUser)
    {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }

            @Override
            protected Void doInBackground(Void... voids) {

                // Runs off the UI thread, so the Thread.sleep calls in the print helpers do not
                // freeze the screen.
                for (int i = 0; i< _deliveryMethods.size(); i++)
                {
                    Enumerators.InvoiceDeliveryOption deliveryOption = _deliveryMethods.get(i);

                    if (deliveryOption == Enumerators.InvoiceDeliveryOption.Email)
                    {
                        // Email generation includes generatePDFBill's three-second wait, which
                        // delays every option listed after Email.
                        deliverBillViaEmail(context, payment);
                    }
                    else if (deliveryOption == Enumerators.InvoiceDeliveryOption.SMS)
                    {
                        // The loyalty SMS is sent before the invoice SMS and skips the balance
                        // check below. sendSms still checks the transactional balance itself
                        // before sending.
                        if (isLoyaltyRedeemedForJBG)
                            deliverLoyaltyRedeemViaSMS(context, payment);

                        if (!BL_Communication_Management.IsCreditSMSBalanceOver())
                            deliverInvoiceViaSMS(context, payment);
                        else {
                            // The message is posted to the UI thread because this code runs inside
                            // doInBackground.
                            context.runOnUiThread(() -> UiHelper.showMessage(context,context.getResources().getString(R.string.err_sms_balance_new),1));
                        }

                    }
                    else if (deliveryOption == Enumerators.InvoiceDeliveryOption.Print)
                    {
                        if (_printHelper!=null) {
                            if (isPrintPreferredByUser) {
                                try {
                                    // Each call sleeps five seconds first, so with _noOfPrint = 2
                                    // the second copy starts about ten seconds in. With 0 no
                                    // invoice is printed, but KOTs still follow.
                                    for (int num=0;num<_noOfPrint;num++)
                                    {
                                        deliverBillViaPrint(context, payment);
                                    }

                                    // KOTs print on their own thread after a further five-second
                                    // wait, which lets this background task move on to any later
                                    // delivery option.
                                    new Thread(() -> {
                                        try {

                                            Thread.sleep(5000);

                                            // A cart without a sales order number takes its KOTs
                                            // from the invoice; one with an order number takes
                                            // them from the order. Both paths need printKOT
                                            // enabled on the sales order type.
                                            if (_printKOT&&ValidationHelper.isNullOrEmpty(payment.getCart().getSalesOrderNo())) {
                                                ArrayList<VU_SR_KitchenOrder> kitchenOrderList = BL_SAL_Management.getKOTListForInvoice(context, payment.getCart().getSalesInvoiceNo(), null);
                                                if (kitchenOrderList != null && !kitchenOrderList.isEmpty()) {
                                                    for (int num=0;num<_noOfKOTPrint;num++)
                                                    {
                                                        printKOT(context, kitchenOrderList);
                                                    }
                                                    // Sticker KOTs are an extra pass on the invoice path
                                                    // only. They need the build checked by
                                                    // isNovaStoreBuild and the sticker setting, which
                                                    // printUSBKOT checks again for each ticket.
                                                    if (CustomizationHelper.isNovaStoreBuild() && BL_UMX_Management.isStickerPrint(context)) {
                                                        if (!kitchenOrderList.isEmpty()) {
                                                            printUSBKOT(context, kitchenOrderList);
                                                        }
                                                    }
                                                    // Every KOT in the list is marked printed after the
                                                    // print loop, even when _noOfKOTPrint is 0. A
                                                    // failure on one KOT is logged and the rest are
                                                    // still marked.
                                                    for (int j = 0; j < kitchenOrderList.size(); j++) {

                                                        try {
                                                            BL_SAL_Management.updateKOTPrintStatus(context, kitchenOrderList.get(j).getKOT(), true, null);
                                                        } catch (Exception ex) {
                                                            LogHelper.writeLog(ex, null);
                                                        }
                                                    }
                                                }
                                            } else if (_printKOT&&!ValidationHelper.isNullOrEmpty(payment.getCart().getSalesOrderNo()))
                                            {
                                                // The order path has no sticker pass; otherwise it
                                                // mirrors the invoice path.
                                                ArrayList<VU_SR_KitchenOrder> kitchenOrderList = BL_SAL_Management.getKOTListForOrder(context, payment.getCart().getSalesOrderNo(), null);
                                                if (kitchenOrderList != null && !kitchenOrderList.isEmpty()) {
                                                    for (int num=0;num<_noOfKOTPrint;num++) {
                                                        printKOT(context, kitchenOrderList);
                                                    }
                                                    for (int j = 0; j < kitchenOrderList.size(); j++) {

                                                        try {
                                                            BL_SAL_Management.updateKOTPrintStatus(context, kitchenOrderList.get(j).getKOT(), true, null);
                                                        } catch (Exception ex) {
                                                            LogHelper.writeLog(ex, null);
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (Exception exp) {

                                            // The thread marks itself interrupted after any
                                            // exception, not only InterruptedException, and then
                                            // logs it.
                                            Thread.currentThread().interrupt();
                                            LogHelper.writeLog(exp, null);
                                        }
                                    }).start();
                                } catch (Exception ex) {
                                    LogHelper.writeLog(ex, null);
                                }
                            }
                        }
                        else
                        {
                            // Runs on the doInBackground thread, like the rest of this loop.
                            UiHelper.showMessage(context,context.getResources().getString(R.string.print_failed),1);
                        }
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the registration SMS on AsyncTask's thread pool and returns at once. Nothing is
     * reported back to the caller.
     */
    @SuppressLint("StaticFieldLeak")
    public void deliverCustomerRegistrationSuccess(final Payment payment, final Activity context)
    {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }

            @Override
            protected Void doInBackground(Void... voids) {
                deliverCustomerRegistrationSMS(context, payment);

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the joining-bonus SMS on AsyncTask's thread pool and returns at once. The cart must
     * already hold the discount amount and invoice date that the message uses.
     */
    @SuppressLint("StaticFieldLeak")
    public void deliverJoiningBonusSuccess(final Payment payment, final Activity context)
    {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }

            @Override
            protected Void doInBackground(Void... voids) {
                deliverJoiningBonusSMS(context, payment);

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Prints KOTs in the background for an order number (isOrder true) or an invoice number, when
     * Print is a delivery method and KOT printing is enabled, and then marks each KOT printed. It
     * uses execute(), so the task runs on AsyncTask's serial executor and queues behind other
     * execute() tasks in the app.
     */
    @SuppressLint("StaticFieldLeak")
    public void printKOT(final String billNumber, final boolean isOrder, final Activity context)
    {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }

            @Override
            protected Void doInBackground(Void... voids) {

                // If Print appears more than once in the list, the tickets are printed once per
                // occurrence.
                for (int i = 0; i< _deliveryMethods.size(); i++)
                {
                    Enumerators.InvoiceDeliveryOption deliveryOption = _deliveryMethods.get(i);

                    if (deliveryOption == Enumerators.InvoiceDeliveryOption.Print)
                    {
                        try {

                            // An empty bill number or disabled KOT printing ends the task without
                            // printing anything.
                            if (_printKOT&&!ValidationHelper.isNullOrEmpty(billNumber)) {

                                ArrayList<VU_SR_KitchenOrder> kitchenOrderList;

                                if (isOrder)
                                {
                                    kitchenOrderList = BL_SAL_Management.getKOTListForOrder(context, billNumber, null);
                                }
                                else
                                {
                                    kitchenOrderList = BL_SAL_Management.getKOTListForInvoice(context, billNumber, null);
                                }

                                if (kitchenOrderList != null && !kitchenOrderList.isEmpty()) {
                                    // Unlike deliverBill, this path prints at least one set:
                                    // _noOfKOTPrint 0 prints one set, and 3 prints three.
                                    if(_noOfKOTPrint<1)
                                        printKOT(context, kitchenOrderList);
                                    else {
                                        for (int num = 0; num < _noOfKOTPrint; num++) {
                                            printKOT(context, kitchenOrderList);
                                        }
                                    }
                                    for (int ii = 0; ii < kitchenOrderList.size(); ii++) {
                                        try {
                                            BL_SAL_Management.updateKOTPrintStatus(context, kitchenOrderList.get(ii).getKOT(), true, null);
                                        } catch (Exception ex) {
                                            LogHelper.writeLog(ex, null);
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ex2)
                        {
                            // Any failure, including one thrown inside the private printKOT, is
                            // logged here. The remaining KOTs in that run are then neither printed
                            // nor marked.
                            LogHelper.writeLog(ex2, null);
                        }
                    }
                }

                return null;
            }
        }.execute();
    }

    private void deliverBillViaEmail(Context context, Payment payment)
    {
        if (payment.getCart().getObjCustomer() != null && !ValidationHelper.isNullOrEmpty(payment.getCart().getObjCustomer().getEmail()))
        {
            String subject;
            String organizationName="";
            String rawBodyTemplate;
            String subjectAppended = "";
            String recipientString = payment.getCart().getObjCustomer().getEmail();
            Enumerators.DocumentType documentType=null;

            // Blank codes or values are skipped, and a later row with the same code overwrites an
            // earlier one.
            if (_emailBillPrefs != null && !_emailBillPrefs.isEmpty())
            {
                for (SYS_ApplicationPreference pref : _emailBillPrefs)
                {
                    if (!ValidationHelper.isNullOrEmpty(pref.getParameterCode()) && !ValidationHelper.isNullOrEmpty(pref.getParameterValue()))
                    {
                        String parameter = pref.getParameterCode();

                        switch (parameter)
                        {
                            case "EmailSubject":
                                subjectAppended = pref.getParameterValue();
                                break;
                            case "Organization":
                                organizationName = pref.getParameterValue();
                                break;
                        }
                    }
                }
            }

            // @CompanyName@ is filled before @DocumentType@. With no subject preference, the
            // subject stays empty.
            subject = subjectAppended.replace("@CompanyName@", organizationName);

            switch (_billingScreenMode)
            {
                case SALESQUOTATION:
                    subject = subject.replace("@DocumentType@", "Estimation");
                    documentType=Enumerators.DocumentType.Quotation;
                    break;
                case SALESORDER:

                    subject = subject.replace("@DocumentType@", "Order");
                    documentType=Enumerators.DocumentType.Order;
                    break;
                case SALESINVOICE:

                    subject = subject.replace("@DocumentType@", "Invoice receipt");
                    documentType=Enumerators.DocumentType.Invoice;
                    break;
            }

            // Modes other than quotation, order and invoice produce no email.
            if (documentType==null){
                return;
            }

            rawBodyTemplate = ReceiptHelper.bodyTemplate(context, payment.getBillNo(), Enumerators.InvoiceDeliveryOption.Email, documentType);
            // The PDF body uses the Wi-Fi printer template whatever printer is configured.
            // isDuplicateInvoice is false, so the Invoice2.pdf rename never runs from here.
            String content=ReceiptHelper.mergeTemplateWithData(context, payment.getBillNo(), Enumerators.PrinterType.Wifi,documentType);
            String FilePath=generatePDFBill(context,payment.getBillNo(),content, documentType,false);

            // An empty name means PDF generation failed, and no email is queued.
            if (!ValidationHelper.isNullOrEmpty(FilePath))
            {
                SYS_EmailQueue sysEmailQueue = new SYS_EmailQueue();
                sysEmailQueue.setRecipients(recipientString);
                sysEmailQueue.setSubject(subject);
                sysEmailQueue.setBody(rawBodyTemplate);
                // Only the bare file name returned by generatePDFBill is stored as the attachment.
                sysEmailQueue.setAttachments(FilePath);

                BL_Communication_Management.SendEmailNotification(context, sysEmailQueue);
            }
        }
    }

    /**
     * Prints one copy on the configured printer type after a five-second pause. Orders print with
     * the Invoice template here, while the public overload gives an order no document type. An
     * interrupt ends the pause early; it is logged, the interrupt flag is restored and printing
     * still goes ahead.
     */
    private void deliverBillViaPrint(final Activity context, Payment payment)
    {
        //add a delay of 5 seconds
        try
        {
            Thread.sleep(5000);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }

        if (_printHelper != null) {

            Enumerators.DocumentType documentType=null;

            // A mode outside these three leaves documentType null and returns without printing.
            switch (_billingScreenMode)
            {
                case SALESQUOTATION:
                    documentType = Enumerators.DocumentType.Quotation;
                    break;
                case SALESORDER:
                case SALESINVOICE:
                    documentType = Enumerators.DocumentType.Invoice;
                    break;
            }

            if (documentType==null){
                return;
            }

            // The printer type is read from configuration on each call, not from the flags set in
            // the constructor.
            Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(context);

            String documentTemplateString = ReceiptHelper.mergeTemplateWithData(context, payment.getBillNo(), printerType, documentType);
            // PrintHelper receives the bill number with the merged template, and null for the last
            // argument.
            _printHelper.printData(context, printerType, documentTemplateString,payment.getBillNo(),null);
        }
    }

    /**
     * Prints billNumber for an explicitly given screen mode, with the same five-second pause as
     * the private overload. It always opens the Bluetooth printer first and prints there only when
     * the Bluetooth flag is set and the printer is READY. It then tries the USB, Wi-Fi and vendor
     * printers by flag. BP5000, NGX and the Wi-Fi fallback have no branch here.
     */
    public void deliverBillViaPrint(final Activity context, String billNumber, Enumerators.BillingScreenMode billingScreenMode)
    {
        //add a delay of 5 seconds
        try
        {
            Thread.sleep(5000);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }

        if (_printHelper != null) {

            //open the bluetooth printer and get its status
            Enumerators.PrinterPrintStatus printStatus = _printHelper.openBluetoothPrinter(context);

            Enumerators.DocumentType documentType=null;

            // Only quotation and invoice get a document type here. SALESORDER and any other mode
            // leave it null.
            switch (billingScreenMode)
            {
                case SALESQUOTATION:
                    documentType = Enumerators.DocumentType.Quotation;
                    break;
                case SALESINVOICE:
                    documentType = Enumerators.DocumentType.Invoice;
                    break;
            }

            // The early return for a mode without a document type happens only when the printer
            // reports READY. printStatus must not be null. The Bluetooth printer is closed on
            // every path.
            if (printStatus.equals(Enumerators.PrinterPrintStatus.READY)) {

                if (documentType==null){
                    _printHelper.closeBluetoothPrinter();
                    return;
                }

                // The Bluetooth template is merged only when the Bluetooth flag is set; a READY
                // printer alone prints nothing.
                if (_isPrintViaBluetooth) {
                    String bluetoothTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.Bluetooth, documentType);
                    try {
                        _printHelper.printViaBluetooth(bluetoothTemplateString);
                    } finally {
                        _printHelper.closeBluetoothPrinter();
                    }
                } else {
                    _printHelper.closeBluetoothPrinter();
                }
            } else {
                _printHelper.closeBluetoothPrinter();
            }

            // Runs whatever the Bluetooth outcome above. At most one branch runs, in the same
            // order the constructor tests the flags.
            if (_isPrintViaFBB) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.FBB, documentType);
                _printHelper.printUSBThermalPrinter(wifiTemplateString, billNumber);
            }
            else if (_isPrintViaTelpo900) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.Telpo900, documentType);
                _printHelper.printUSBThermalPrinter(wifiTemplateString, billNumber);
            }
            else if (_isPrintViaDorvovan) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.Dorvovan, documentType);
                _printHelper.printDorvovanPrinter(wifiTemplateString, billNumber);
            }
            else if (_isPrintViaCitizen) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.Citizen, documentType);
                _printHelper.printViaWiFiForCitizenPrinter(wifiTemplateString, billNumber,BL_APP_Management.getPrinterIPAddress(context,Enumerators.PrinterType.Citizen,null));
            }
            else if (_isPrintViaPT7003) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.PT7003, documentType);
                _printHelper.printPT7003Printer(wifiTemplateString, billNumber);
            }
            else if (_isPrintViaSUNMI) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.SUNMI, documentType);
                _printHelper.initiateAndPrintServiceSUNMI(wifiTemplateString, billNumber);
            }
            else if (_isPrintViaEpson) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.Epson, documentType);
                // The Epson IP is looked up on each call, and a new EpsonHelper is built for each
                // print.
                EpsonHelper epsonHelper=new EpsonHelper(context,BL_APP_Management.getPrinterIPAddress(context,Enumerators.PrinterType.Epson,null),wifiTemplateString,billNumber);
                epsonHelper.doPrint();
            }
            else if (_isPrintViaTVS) {
                String wifiTemplateString = ReceiptHelper.mergeTemplateWithData(context, billNumber, Enumerators.PrinterType.TVS, documentType);
                _printHelper.printViaWifiForTvsPrinter(wifiTemplateString, billNumber,BL_APP_Management.getPrinterIPAddress(context, Enumerators.PrinterType.TVS, null));
            }
        }
        else
        {
            UiHelper.showMessage(context,context.getResources().getString(R.string.print_failed),1);
        }
    }

    /**
     * Returns the IP address stored for the configured printer type. printKOT uses it when no
     * department printer applies.
     */
    private String getDefaultIPAddress(Context context)
    {
        String ipAddress="";

        Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(context);

        ipAddress = BL_APP_Management.getPrinterIPAddress(context, printerType, null);

        return ipAddress;
    }

    /**
     * Prints each KOT with image printing switched off, and switches it back on after the loop.
     * With department-wise KOTs enabled, a department that has both a printer name and an IP
     * prints there, its name turned into a PrinterType by valueOf. Otherwise the configured type
     * and the default IP are used. A department name that is not a PrinterType constant makes
     * valueOf throw IllegalArgumentException, which the callers' catch blocks log.
     */
    private void printKOT(Activity context, ArrayList<VU_SR_KitchenOrder> kitchenOrderList)
    {
        boolean isDepartmentWiseKOTAllowed = BL_APP_Management.isDepartmentWiseKOTAllowed(context, null);
        String defaultIPAddress = getDefaultIPAddress(context);
        // A null helper or a null or empty list prints nothing and leaves the image setting
        // unchanged.
        boolean deliver = _printHelper != null && kitchenOrderList != null && !kitchenOrderList.isEmpty();

        if (deliver)
        {
            _printHelper.setPrintImage(false);

            for (int i = 0; i < kitchenOrderList.size(); i++) {

                // Reset for each ticket, so a department override on one KOT does not carry into
                // the next.
                Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(context);

                VU_SR_KitchenOrder kitchenOrder = kitchenOrderList.get(i);
                String ipAddress = defaultIPAddress;

                if (isDepartmentWiseKOTAllowed)
                {
                    //get department printer
                    String departmentPrinterName = BL_APP_Management.getDepartmentPrinterName(context, kitchenOrder.getDepartmentID(), null);
                    ipAddress = BL_APP_Management.getDepartmentWisePrinterIPAddress(context, kitchenOrder.getDepartmentID(),null);

                    // Both the department printer name and its IP must be present; if either is
                    // missing, the ticket falls back to the configured type and the default IP.
                    boolean useDefaultPrinterType = ValidationHelper.isNullOrEmpty(departmentPrinterName) || ValidationHelper.isNullOrEmpty(ipAddress);

                    if (useDefaultPrinterType)
                    {
                        ipAddress = defaultIPAddress;
                    }
                    else
                    {
                        printerType = Enumerators.PrinterType.valueOf(departmentPrinterName);
                    }
                }

                // The KOT number is passed where the other paths pass a bill number, and the
                // template matches the printer type chosen for this ticket.
                String documentTemplateString = ReceiptHelper.mergeTemplateWithData(context, kitchenOrder.getKOT(), printerType, Enumerators.DocumentType.KOT);

                try
                {
                    // The five-second gap depends on the configured type being Epson, not on the
                    // department's printer type.
                    if (BL_APP_Management.getConfiguredType(context).equals(Enumerators.PrinterType.Epson))
                    {
                        Thread.sleep(5000);
                    }
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    Log.e("exp", ">>>" + ex.getLocalizedMessage());
                }

                // The IP is set for this ticket only and cleared to an empty string afterwards, so
                // later prints through the shared helper do not inherit this ticket's address.
                _printHelper.setIpAddress(ipAddress);
                _printHelper.printData(context, printerType, documentTemplateString, null ,null);
                _printHelper.setIpAddress("");
            }

            _printHelper.setPrintImage(true);
        }
    }

    /**
     * Prints sticker KOTs with the KOT_USB template after a five-second pause, rechecking the
     * sticker setting for each ticket. It does not test _printHelper; its only caller has already
     * checked that it is not null.
     */
    private void printUSBKOT(final Activity context, ArrayList<VU_SR_KitchenOrder> kitchenOrderList)
    {
        //add delay of 5 sec.
        try
        {
            Thread.sleep(5000);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }

        // Image printing is off for the sticker pass and is switched back on after the loop.
        _printHelper.setPrintImage(false);

        for (int i = 0; i < kitchenOrderList.size(); i++) {

            Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(context);

            VU_SR_KitchenOrder kitchenOrder = kitchenOrderList.get(i);
            String documentTemplateString;

            if (BL_UMX_Management.isStickerPrint(context)) {
                documentTemplateString = ReceiptHelper.mergeTemplateWithData(context, kitchenOrderList.get(i).getKOT(), printerType, Enumerators.DocumentType.KOT_USB);
                _printHelper.printKOTUSBData(context, printerType, documentTemplateString, null,null);
            }

        }

        _printHelper.setPrintImage(true);
    }

    /**
     * Fills an estimation or invoice SMS template and sends it. It needs a template code, gateway
     * URL, sender ID, a customer, and either a user name with a password or an API key; unlike the
     * other SMS paths, it does not require a request method. synchronized stops two calls on this
     * helper from rewriting the shared _smsMessage field at the same time.
     */
    private synchronized void deliverInvoiceViaSMS(Context context, Payment payment)
    {
        if (!ValidationHelper.isNullOrEmpty(_smsTemplateCode) && !ValidationHelper.isNullOrEmpty(_smsGateWayURL)
                 && !ValidationHelper.isNullOrEmpty(_smsSenderID)
                && ((!ValidationHelper.isNullOrEmpty(_smsUserName) && !ValidationHelper.isNullOrEmpty(_smsPassword)) ||
                !ValidationHelper.isNullOrEmpty(_smsAPIKey)) && payment.getCart().getObjCustomer() != null)
        {
            // INV_SMS_Professional selects the professional templates, while INV_SMS_Simple and
            // any other code select the simple ones. SALESORDER fetches no template in any branch.
            if (_smsTemplateCode.equals(Enumerators.SMSTemplates.INV_SMS_Simple.name()))
            {
                //get simple message
                COM_SMSTemplate smsTemplate=null;

                switch (_billingScreenMode)
                {
                    case SALESQUOTATION:
                        smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.QUOT_SMS_Simple.name(), null);
                        break;
                    case SALESORDER:
                        //no order SMS in our app yet
                        break;
                    case SALESINVOICE:
                        smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.INV_SMS_Simple.name(), null);
                        break;
                }

                // A missing template leaves _smsMessage as it was, and the check below decides
                // whether anything is sent.
                if (smsTemplate!=null)
                    _smsMessage = smsTemplate.getSMSContent();
            }
            else if (_smsTemplateCode.equals(Enumerators.SMSTemplates.INV_SMS_Professional.name()))
            {
                //get professional message
                COM_SMSTemplate smsTemplate=null;

                switch (_billingScreenMode)
                {
                    case SALESQUOTATION:
                        smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.QUOT_SMS_Professional.name(), null);
                        break;
                    case SALESORDER:
                        //no order SMS in our app yet
                        break;
                    case SALESINVOICE:
                        smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.INV_SMS_Professional.name(), null);
                        break;
                }

                if (smsTemplate!=null)
                    _smsMessage = smsTemplate.getSMSContent();

            }
            else //default option is simple
            {
                //get simple message
                COM_SMSTemplate smsTemplate=null;

                switch (_billingScreenMode)
                {
                    case SALESQUOTATION:
                        smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.QUOT_SMS_Simple.name(), null);
                        break;
                    case SALESORDER:
                        //no order SMS in our app yet
                        break;
                    case SALESINVOICE:
                        smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.INV_SMS_Simple.name(), null);
                        break;
                }

                if (smsTemplate!=null)
                    _smsMessage = smsTemplate.getSMSContent();
            }

            // The customer ID must be longer than one character; a one-character ID sends nothing.
            if (!ValidationHelper.isNullOrEmpty(_smsMessage) && payment.getCart().getObjCustomer() != null
                    && !ValidationHelper.isNullOrEmpty(payment.getCart().getObjCustomer().getCustomerID())
                    && payment.getCart().getObjCustomer().getCustomerID().length() > 1)
            {
                // B2C customers are addressed by first name. Anyone else, including a customer
                // with a null business type, is addressed by organization.
                if (payment.getCart().getObjCustomer().getBusinessType()!= null && payment.getCart().getObjCustomer().getBusinessType().equals("B2C")) {
                    _smsMessage = _smsMessage.replace("@Customer@", payment.getCart().getObjCustomer().getFirstName());
                } else {
                    _smsMessage = _smsMessage.replace("@Customer@", payment.getCart().getObjCustomer().getOrganization());
                }

                // Each mode fills only its own number placeholder: a quotation gets the cart's
                // quotation number and an invoice gets the payment's bill number.
                switch (_billingScreenMode)
                {
                    case SALESQUOTATION:
                        _smsMessage = _smsMessage.replace("@SalesQuotationNo@", payment.getCart().getQuotationNo());
                        break;
                    case SALESORDER:
                        //no order SMS in our app yet
                        break;
                    case SALESINVOICE:
                        _smsMessage = _smsMessage.replace("@SalesInvoiceNo@", payment.getBillNo());
                        break;
                }

                _smsMessage = _smsMessage.replace("@Amount@", ValueFormatter.convertTo2DecimalString(context, payment.getCart().getPayableAmount()));

                // @CompanyName@ uses the organization name read at construction, not the
                // Organization email preference.
                _smsMessage = _smsMessage.replace("@CompanyName@", _organizationName);

                // On cloud setups an invoice SMS carries a short link to the customer bill page.
                // The bill number is encrypted with the static token, the domain fills @domain@ in
                // the cloud URL and is also passed as a query value, and the page URL is
                // shortened; an empty short link just removes the placeholder. Off cloud, both
                // link placeholders are removed.
                if (JustBillingApplication.getJbContext().isCloud())
                {
                    switch (_billingScreenMode)
                    {
                        case SALESQUOTATION:
                            _smsMessage = _smsMessage.replace("@QuotLink@", "");
                            break;
                        case SALESORDER:
                            //no order SMS in our app yet
                            break;
                        case SALESINVOICE:

                            String inv = EncryptionHelper.doEncryptForServiceCall(payment.getBillNo(), BL_APP_Management.getStaticToken(JustBillingApplication.instance().getApplicationContext(), null));
                            String pageURL = CustomizationHelper.getJBCloudURL().replace("@domain@", JustBillingApplication.getJbContext().getDomain()) + "CustomerBill.aspx?inv="+inv+"&domain="+JustBillingApplication.getJbContext().getDomain();

                            // The shortener call runs on the delivery background thread, so a slow
                            // response delays only this SMS and any options after it.
                            String shortURL = UMXService.getShortURL(pageURL);
                            if (!ValidationHelper.isNullOrEmpty(shortURL))
                            {
                                _smsMessage = _smsMessage.replace("@InvLink@", shortURL);
                            }
                            else
                            {
                                _smsMessage = _smsMessage.replace("@InvLink@", "");
                            }
                            break;
                    }
                }
                else
                {
                    _smsMessage = _smsMessage.replace("@InvLink@", "");
                    _smsMessage = _smsMessage.replace("@QuotLink@", "");
                }

                //get phone
                String phone = "";

                // B2B customers use the phone field; everyone else, including a null business
                // type, uses the mobile field. An empty number sends nothing.
                if ("B2B".equals(payment.getCart().getObjCustomer().getBusinessType()))
                {
                    phone = payment.getCart().getObjCustomer().getPhone();
                }
                else
                {
                    phone = payment.getCart().getObjCustomer().getMobile();
                }

                if (!ValidationHelper.isNullOrEmpty(phone))
                {
                    // The gateway settings read at construction are passed as arguments;
                    // createSmsUrl works on its own copies, so the stored template keeps its
                    // placeholders for the next message.
                    String generateURLString = createSmsUrl(phone,_smsGateWayURL,_smsMessage,_smsUserName,_smsPassword,_smsSenderID,_smsAPIKey);
                    sendSms(context,phone,_smsMessage,generateURLString, Enumerators.NotificationType.SMS_Transaction.getValue());
                }
            }
        }
    }

    /**
     * Sends the prepared gateway URL over the promotional or transactional channel, chosen by a
     * case-insensitive match with the promotional value, after checking that channel's credit. The
     * result arrives in a callback and is stored in the SMS queue as Sent or Pending along with
     * the gateway response. When credit has run out, a message is posted to the UI thread, which
     * needs context to be an Activity; every caller here passes the Activity from its public entry
     * point.
     */
    private void sendSms(Context context,String mobileNo,String mobileMsg,String generateURLString, String smsTransactionType)
    {
        if ((smsTransactionType.equalsIgnoreCase(Enumerators.NotificationType.SMS_Promotional.getValue())))
        {

            if(!BL_Communication_Management.IsCreditPromotionalSMSBalanceOver()) {
                BL_Communication_Management.SendPromotionalSMSNotification(generateURLString, map -> {

                    if (map != null && map.size() > 0) {
                        boolean isSMSSent = false;
                        String smsResponse = "";

                        // Keys are the sent flag. If the map holds several entries, the last one
                        // iterated decides the stored status and response, and a null or empty map
                        // stores nothing.
                        for (boolean key : map.keySet()) {
                            isSMSSent = key;
                            smsResponse = map.get(key);
                        }

                        BL_Communication_Management.StoreSMSQueue(context, smsTransactionType, mobileNo,
                                isSMSSent ? StatusProvider.NotificationStatus.Sent.getValue() : StatusProvider.NotificationStatus.Pending.getValue(), mobileMsg, smsResponse, null);

                    }
                });
            }
             else {
                ((Activity)context).runOnUiThread(() ->UiHelper.showMessage(context,context.getResources().getString(R.string.err_sms_balance_new),0));
            }

        } else
        {

            // Every SMS path in this class sends as SMS_Transaction, so they all come through this
            // branch.
            if (!BL_Communication_Management.IsCreditSMSBalanceOver()) {
                BL_Communication_Management.SendSMSNotification(generateURLString, map -> {

                    if (map != null && map.size() > 0) {
                        boolean isSMSSent = false;
                        String smsResponse = "";

                        for (boolean key : map.keySet()) {
                            isSMSSent = key;
                            smsResponse = map.get(key);
                        }

                        BL_Communication_Management.StoreSMSQueue(context, smsTransactionType, mobileNo,
                                isSMSSent ? StatusProvider.NotificationStatus.Sent.getValue() : StatusProvider.NotificationStatus.Pending.getValue(), mobileMsg, smsResponse, null);

                    }
                });

            } else {
                ((Activity)context).runOnUiThread(() -> UiHelper.showMessage(context, context.getResources().getString(R.string.err_sms_balance_new), 0));
            }

        }
    }


    private String createSmsUrl(String mobileNumber,String _smsGateWayURL,String _smsMessage,String _smsUserName,
                              String _smsPassword,String _smsSenderID, String _smsAPIKey) {
        String generateURL = _smsGateWayURL;


        try {
            // Only the message is encoded, so its spaces and symbols cannot break the query. The
            // user name, password and sender are inserted as stored.
            _smsMessage = URLEncoder.encode(_smsMessage, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

        if (!ValidationHelper.isNullOrEmpty("GET") && !ValidationHelper.isNullOrEmpty(_smsAPIKey)) {

            // Any "&amp;" in the stored gateway URL is turned back into "&" before the
            // placeholders are filled.
            _smsGateWayURL = _smsGateWayURL.replace("&amp;", "&");

            String fromName, apiKey;
            fromName = _smsSenderID;
            // Whitespace is stripped from the sender ID, so 'MY SHOP' becomes 'MYSHOP'.
            fromName = fromName.replaceAll("\\s", "");
            apiKey = _smsAPIKey;
            // @msg is replaced before @message@. The two placeholders do not overlap, so a
            // template may use either form.
            _smsGateWayURL = _smsGateWayURL.replace("@receivernumber", mobileNumber);
            _smsGateWayURL = _smsGateWayURL.replace("@msg", _smsMessage);
            _smsGateWayURL = _smsGateWayURL.replace("@message@", _smsMessage);
            _smsGateWayURL = _smsGateWayURL.replace("@api_key@", apiKey);
            // String.replace throws on a null replacement, so a null user name or password is
            // replaced with an empty string.
            _smsGateWayURL = _smsGateWayURL.replace("@username", _smsUserName == null ? "" : _smsUserName);
            _smsGateWayURL = _smsGateWayURL.replace("@password", _smsPassword == null ? "" : _smsPassword);
            _smsGateWayURL = _smsGateWayURL.replace("@senderid", fromName);
            _smsGateWayURL = _smsGateWayURL.replace("@sender@", fromName);


            generateURL = _smsGateWayURL;

        } else if (!ValidationHelper.isNullOrEmpty("GET")) {

            _smsGateWayURL = _smsGateWayURL.replace("&amp;", "&");

            String fromName;
            fromName = _smsSenderID;
            fromName = fromName.replaceAll("\\s", "");
            _smsGateWayURL = _smsGateWayURL.replace("@receivernumber", mobileNumber);
            // This branch also accepts @to@ as the receiver placeholder, but it never fills
            // @api_key@.
            _smsGateWayURL = _smsGateWayURL.replace("@to@", mobileNumber);
            _smsGateWayURL = _smsGateWayURL.replace("@msg", _smsMessage);
            _smsGateWayURL = _smsGateWayURL.replace("@message@", _smsMessage);
            _smsGateWayURL = _smsGateWayURL.replace("@username", _smsUserName == null ? "" : _smsUserName);
            _smsGateWayURL = _smsGateWayURL.replace("@password", _smsPassword == null ? "" : _smsPassword);
            _smsGateWayURL = _smsGateWayURL.replace("@senderid", fromName);
            _smsGateWayURL = _smsGateWayURL.replace("@sender@", fromName);


            generateURL = _smsGateWayURL;
        }

        return generateURL;
    }

    private void deliverLoyaltyRedeemViaSMS(Context context, Payment payment)
    {
        String rawMessage = context.getString(R.string.customer_loyalty_redeemed);
        String amount;
        for (int i=0; i<payment.getPaymentBreakup().size(); i++)
        {
            if (payment.getPaymentBreakup().get(i).getPaymentMode().equals(Enumerators.PaymentMode.LOYALTY))
            {
                amount = ValueFormatter.convertTo2DecimalString(context, payment.getPaymentBreakup().get(i).getAmount());

                rawMessage = rawMessage.replace("@Amount@", amount);
                break;
            }
        }

        rawMessage = rawMessage.replace("@Type@", (payment.getCart().getAllCartItems().get(0).getProduct()));

        // Besides the gateway settings, this path needs a request method, a customer and a
        // customer ID longer than one character.
        if (!ValidationHelper.isNullOrEmpty(rawMessage) &&
                !ValidationHelper.isNullOrEmpty(_smsGateWayURL) && !ValidationHelper.isNullOrEmpty(_smsRequestMethod) &&
                ((!ValidationHelper.isNullOrEmpty(_smsUserName) && !ValidationHelper.isNullOrEmpty(_smsPassword)) ||
                !ValidationHelper.isNullOrEmpty(_smsAPIKey)) && !ValidationHelper.isNullOrEmpty(_smsSenderID) &&
                payment.getCart().getObjCustomer() != null && payment.getCart().getObjCustomer() != null &&
                !ValidationHelper.isNullOrEmpty(payment.getCart().getObjCustomer().getCustomerID()) &&
                payment.getCart().getObjCustomer().getCustomerID().length() > 1)
        {

            if (payment.getCart().getObjCustomer().getBusinessType()!= null && payment.getCart().getObjCustomer().getBusinessType().equals("B2C")) {
                rawMessage = rawMessage.replace("@Customer@", payment.getCart().getObjCustomer().getFirstName());
            } else {
                rawMessage = rawMessage.replace("@Customer@", payment.getCart().getObjCustomer().getOrganization());
            }

            // The invoice number always comes from the payment, whatever the screen mode.
            rawMessage = rawMessage.replace("@SalesInvoiceNo@", payment.getBillNo());
            rawMessage = rawMessage.replace("@TotalPayable@", ValueFormatter.convertTo2DecimalString(context, payment.getCart().getPayableAmount()));
            // This template uses @Company@, not @CompanyName@, for the organization name read at
            // construction.
            rawMessage = rawMessage.replace("@Company@", _organizationName);

            String customerPhone = "";

            if ("B2B".equals(payment.getCart().getObjCustomer().getBusinessType()))
            {
                customerPhone = payment.getCart().getObjCustomer().getPhone();
            }
            else
            {
                customerPhone = payment.getCart().getObjCustomer().getMobile();
            }

            if (!ValidationHelper.isNullOrEmpty(customerPhone))
            {

                String generateURLString = createSmsUrl(customerPhone,_smsGateWayURL,rawMessage,_smsUserName,_smsPassword,_smsSenderID,_smsAPIKey);

                sendSms(context,customerPhone,rawMessage,generateURLString, Enumerators.NotificationType.SMS_Transaction.getValue());

            }
        }
    }

    private void deliverCustomerRegistrationSMS(Context context, Payment payment)
    {
        String customerPhone = "";

        if ("B2B".equals(payment.getCart().getObjCustomer().getBusinessType()))
        {
            customerPhone = payment.getCart().getObjCustomer().getPhone();
        }
        else
        {
            customerPhone = payment.getCart().getObjCustomer().getMobile();
        }

        COM_SMSTemplate smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.Registration_Success_OTP.name(), null);
        String smsContent=null;

        if (smsTemplate!=null){
            smsContent=smsTemplate.getSMSContent();
        }

        // Besides a template and the gateway settings, this path needs a request method and a
        // non-empty phone number.
        if (!ValidationHelper.isNullOrEmpty(smsContent) &&
                !ValidationHelper.isNullOrEmpty(_smsGateWayURL) && !ValidationHelper.isNullOrEmpty(_smsRequestMethod) &&
                ((!ValidationHelper.isNullOrEmpty(_smsUserName) && !ValidationHelper.isNullOrEmpty(_smsPassword)) ||
                        !ValidationHelper.isNullOrEmpty(_smsAPIKey)) && !ValidationHelper.isNullOrEmpty(_smsSenderID) && !ValidationHelper.isNullOrEmpty(smsContent)
                && !ValidationHelper.isNullOrEmpty(customerPhone))
        {

            String message = null;

            if (smsContent != null) {
                message = smsContent.replace("@CompanyName@", _organizationName);
            }

            if (message != null) {
                message = message.replace("@Mobile@", customerPhone);
            }

            if (message != null) {

                String generateURLString = createSmsUrl(customerPhone,_smsGateWayURL,message,_smsUserName,_smsPassword,_smsSenderID,_smsAPIKey);

                sendSms(context,customerPhone,message,generateURLString, Enumerators.NotificationType.SMS_Transaction.getValue());
            }

        }
    }
    private void deliverJoiningBonusSMS(Context context, Payment payment)
    {
        String customerPhone = "";

        if ("B2B".equals(payment.getCart().getObjCustomer().getBusinessType()))
        {
            customerPhone = payment.getCart().getObjCustomer().getPhone();
        }
        else
        {
            customerPhone = payment.getCart().getObjCustomer().getMobile();
        }

        COM_SMSTemplate smsTemplate = BL_APP_Management.getSMSTemplate(context, Enumerators.SMSTemplates.Joining_Bonus.name(), null);
        String smsContent=null;

        if (smsTemplate!=null){
            smsContent=smsTemplate.getSMSContent();
        }

        if (!ValidationHelper.isNullOrEmpty(smsContent) &&
                !ValidationHelper.isNullOrEmpty(_smsGateWayURL) && !ValidationHelper.isNullOrEmpty(_smsRequestMethod) &&
                ((!ValidationHelper.isNullOrEmpty(_smsUserName) && !ValidationHelper.isNullOrEmpty(_smsPassword)) ||
                        !ValidationHelper.isNullOrEmpty(_smsAPIKey)) && !ValidationHelper.isNullOrEmpty(_smsSenderID) && !ValidationHelper.isNullOrEmpty(smsContent)
                && !ValidationHelper.isNullOrEmpty(customerPhone))
        {

            String message = null;

            if (smsContent != null) {
                // The bonus amount is taken from the cart's override discount, not from any
                // payment line.
                message = smsContent.replace("@Amount@", ValueFormatter.convertTo2DecimalString(context, payment.getCart().getOverrideDiscountAmount()));
            }

            if (message != null) {
                message = message.replace("@BranchName@", _branchName);
            }

            if (message != null) {
                message = message.replace("@InvoiceDate@", ValueFormatter.formatPrintDate(payment.getCart().getInvoiceDate()));
            }

            if (message != null) {

                String generateURLString = createSmsUrl(customerPhone,_smsGateWayURL,message,_smsUserName,_smsPassword,_smsSenderID,_smsAPIKey);

                sendSms(context,customerPhone,message,generateURLString, Enumerators.NotificationType.SMS_Transaction.getValue());
            }

        }
    }

}
