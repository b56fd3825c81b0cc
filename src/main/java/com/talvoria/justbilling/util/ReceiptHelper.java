/*
 * Builds printable receipt and report content from asset templates and database rows, and shares
 * the results as PDF files through an Android share chooser. The public mergeTemplateWithData
 * overloads pick a merge routine per document type. Each routine reads a template asset whose name
 * comes from a preference or a fixed enum value, fetches the document, customer, branch and
 * organization rows, and replaces @Token@ placeholders. The result is HTML for Wifi (PDF) output,
 * or a plain-text layout for thermal printers. Wifi output then gets logo, signature and QR-code
 * images substituted. The export methods render that content through BillHelper.generatePDFBill
 * into the temp folder, wrap the file in a URI and start the chooser; every method is static and
 * they share nothing but the database, the application context and the image files read on each
 * call.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import androidx.core.content.FileProvider;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import java.io.File;
import java.util.ArrayList;
import android.print.PrintAttributes;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.ReportDataExport;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Objects;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLineItemsPending;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import java.math.BigDecimal;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import java.math.RoundingMode;
import android.graphics.Bitmap;
import android.util.Base64;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.QR_Code;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

/**
 * Holds no fields, so concurrent callers share nothing here; each call rereads preferences,
 * templates and image files.
 */
public class ReceiptHelper {

    /**
     * Package-private and empty; every member is static, so callers never need an instance.
     */
    ReceiptHelper() {}

    /**
     * Gets the template matching document type and merge it with matching document found in database
     */
    public static String mergeTemplateWithData(Context applicationContext, String documentID, Enumerators.PrinterType printingMode, Enumerators.DocumentType docType) {
        // Stays "" when docType matches none of the branches below (LocalPurchase, for example),
        // so such a call returns "" for Wifi and just "\n" for Bluetooth.
        String receiptTemplate = "";

        // Read before the try, so a failure here is not caught by it; the settings are used only
        // by the Wifi image merges further down.
        ReceiptSettings receiptSettingsRules = BL_UMX_Management.getBranchReceiptSettings(applicationContext, null);

        // The try covers only the dispatch. An exception is logged and the method carries on with
        // whatever receiptTemplate held at that point, so the Wifi logo, signature and QR merges
        // still run on a partial or empty string.
        try {

            if (docType.equals(Enumerators.DocumentType.Invoice)) {
                receiptTemplate = mergeInvoiceTemplateWithData(applicationContext, documentID, printingMode, docType);
            } else if (docType.equals(Enumerators.DocumentType.Order)) {
                receiptTemplate = mergeOrderTemplateWithData(applicationContext, documentID, printingMode, docType);
            } else if (docType.equals(Enumerators.DocumentType.Quotation)) {
                receiptTemplate = mergeQuotationTemplateWithData(applicationContext, documentID, printingMode, docType);
            } else if (docType.equals(Enumerators.DocumentType.KOT)) {
                receiptTemplate = mergeKOTTemplateWithData(applicationContext, documentID, printingMode, docType);
            } else if (docType.equals(Enumerators.DocumentType.CustomerLedger)) {
                receiptTemplate = mergeCustomerLedgerTemplateWithData(applicationContext, documentID, printingMode, docType);
            } else if (docType.equals(Enumerators.DocumentType.Return)) {
                receiptTemplate = mergeReturnTemplateWithData(applicationContext, documentID, printingMode, docType);
            } else if (docType.equals(Enumerators.DocumentType.KOT_USB)) {
                receiptTemplate = mergeKOTUSBTemplateWithData(applicationContext, documentID, printingMode, docType);
            } else if (docType.equals(Enumerators.DocumentType.Expense)) {
                // The expense template size comes from the "ExpenseTemplateName" preference and is
                // mapped to a template base name; mergeExpenseInvoiceTemplateWithData adds ".html"
                // itself, so the name passed on must not carry the extension.
                String expenseTemplateFormat = HtmlTemplateUtils.getPrintTemplateSizeFromDB(applicationContext, "ExpenseTemplateName");
                String expenseTemplateName = HtmlTemplateUtils.getExpenseTemplateName(expenseTemplateFormat);
                receiptTemplate = mergeExpenseInvoiceTemplateWithData(applicationContext, documentID, printingMode, docType, expenseTemplateName);
            }

            // Bluetooth output gets one extra line feed after the merged text; no other printer
            // type is changed here.
            if (printingMode.equals(Enumerators.PrinterType.Bluetooth))
                receiptTemplate += "\n";

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        // Image placeholders exist only in the HTML templates, so thermal-printer text is returned
        // without these substitutions.
        if (printingMode.equals(Enumerators.PrinterType.Wifi)) {
            // Return counts as a transaction for the signature and QR steps, but the inner test
            // below sends it to the older @Logo@ merges rather than the @imgContent@ cell merges.
            boolean comingFromTransactions = docType.equals(Enumerators.DocumentType.Invoice) || docType.equals(Enumerators.DocumentType.Order) || docType.equals(Enumerators.DocumentType.Quotation) || docType.equals(Enumerators.DocumentType.Return);

            if (comingFromTransactions) {
                // Invoice, Order and Quotation templates carry @imgContent@ or @imgContent100@
                // table cells, which the two "New" methods fill with a whole image cell; Return
                // templates carry an @Logo@ src token instead.
                if (docType.equals(Enumerators.DocumentType.Invoice) || docType.equals(Enumerators.DocumentType.Order) || docType.equals(Enumerators.DocumentType.Quotation)) {
                    // The organization logo wins when both flags are set, and the branch logo is
                    // used only when the organization flag is off. With neither flag set, the logo
                    // tokens stay in the text untouched.
                    if (receiptSettingsRules.isShowOrganizationLogo())
                        receiptTemplate = mergeDocumentLogoNew(applicationContext, receiptTemplate);
                    else if (receiptSettingsRules.isShowBranchLogo())
                        receiptTemplate = mergeDocumentWithBranchLogoNew(applicationContext, receiptTemplate);
                } else {
                    if (receiptSettingsRules.isShowOrganizationLogo())
                        receiptTemplate = mergeDocumentLogo(applicationContext, receiptTemplate);
                    else if (receiptSettingsRules.isShowBranchLogo())
                        receiptTemplate = mergeDocumentWithBranchLogo(applicationContext, receiptTemplate);
                }
                // The signature is merged only when the branch receipt settings ask for it; when
                // Signature.png is missing the token is cleared.
                if (receiptSettingsRules.isShowSignature()) {
                    receiptTemplate = mergeDocumentSignature(applicationContext, receiptTemplate);
                }
                // The QR flag is app-wide, read from the application context object, and the code
                // encodes the invoice URL that PrintHelper builds from documentID.
                if (JustBillingApplication.getJbContext().isQRCodeStatus())
                    receiptTemplate = mergeDocumentQRcode(applicationContext, documentID, receiptTemplate);
            } else {
                // Every other Wifi document (KOT, KOT_USB, CustomerLedger, Expense) always gets
                // the business logo and the signature, whatever the receipt settings say, through
                // the @Logo@ and @Signature@ tokens.
                receiptTemplate = mergeDocumentLogo(applicationContext, receiptTemplate);
                receiptTemplate = mergeDocumentSignature(applicationContext, receiptTemplate);
            }
        }

        return receiptTemplate;
    }

    public static void exportReportToPdf(Context applicationContext, String orderNo, Enumerators.DocumentType receiptType) {
        // Always renders the Wifi variant, because the PDF is produced from HTML; receiptType
        // chooses the merge routine.
        String receiptRawContent = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi, receiptType);

        // generatePDFBill returns a file name relative to APP_TEMP_FILE_PATH, which the next line
        // joins back into a full path; false is passed as its last flag.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, receiptRawContent, receiptType, false);

        Uri uri = Uri.parse("file://" + Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName);

        // An ACTION_SEND intent with MIME type application/pdf; the subject is a string resource,
        // the body text comes from CustomizationHelper, and EXTRA_STREAM carries the file URI.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getOrderShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get order customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForOrderNo(applicationContext, orderNo);
        // The recipient field is filled only when the order has a stored email; Intent.EXTRA_EMAIL
        // expects a String array, hence the single-element array.
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        // createChooser makes the system show the app picker on every share instead of reusing a
        // remembered default.
        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    /**
     * Handles LocalPurchase and Expense, whose template file comes from the caller
     * (templateFileName, without ".html") rather than from a preference.
     */
    public static String mergeTemplateWithData(Context applicationContext, String receiptKey, Enumerators.PrinterType printingType, Enumerators.DocumentType receiptType, String templateFileName) {
        // Any other receiptType leaves this "", and the logo and QR steps below then act on an
        // empty string, which they return unchanged.
        String receiptTemplate = "";
        try {
            // Read inside the try here, unlike the first overload, so a failure fetching settings
            // is logged and "" is returned.
            ReceiptSettings receiptSettingsRules = BL_UMX_Management.getBranchReceiptSettings(applicationContext, null);

            // Enum constants are singletons, so == compares them safely.
            if (receiptType == Enumerators.DocumentType.LocalPurchase)
                receiptTemplate = mergePurchaseInvoiceTemplateWithData(applicationContext, receiptKey, printingType, receiptType, templateFileName);
            else if (receiptType == Enumerators.DocumentType.Expense)
                receiptTemplate = mergeExpenseInvoiceTemplateWithData(applicationContext, receiptKey, printingType, receiptType, templateFileName);

            // The organization logo uses the @imgContent@ cell form while the branch logo uses the
            // @Logo@ src form, so a template has to carry the matching token for the image to
            // appear.
            if (receiptSettingsRules.isShowOrganizationLogo())
                receiptTemplate = mergeDocumentLogoNew(applicationContext, receiptTemplate);
            else {
                if (receiptSettingsRules.isShowBranchLogo())
                    receiptTemplate = mergeDocumentWithBranchLogo(applicationContext, receiptTemplate);
            }

            // The QR code encodes the invoice URL built from receiptKey, whatever the document
            // type.
            if (JustBillingApplication.getJbContext().isQRCodeStatus())
                receiptTemplate = mergeDocumentQRcode(applicationContext, receiptKey, receiptTemplate);
        } catch (Exception ex) {
            // Failures are written only to logcat with tag "exp", not through LogHelper, and the
            // partly merged text is returned.
            String exection=ex.getLocalizedMessage();
            Log.e("exp", ">>>"+exection);
        }

        return receiptTemplate;
    }




    /** ORDER EXPORT TO PDF INTEND SHARING
     */
    public static void exportOrderToPdf(Context applicationContext, String orderNo, Enumerators.DocumentType receiptType) {

        // The merge is always done as an Order whatever receiptType says; receiptType only reaches
        // generatePDFBill.
        String htmlTemplate = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Order);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, htmlTemplate, receiptType, false);
        // Full path of the generated PDF: the temp folder, a "/", then the returned file name.
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        // This plain-path URI has no scheme and is shared only when the file was not created.
        Uri uri = Uri.parse(permukhurl);

        // When the file exists it is exposed through FileProvider with the app's provider
        // authority, which must match a provider declared in the manifest whose paths cover the
        // temp folder, or getUriForFile throws IllegalArgumentException.
        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        // Same share intent as the other document exports: PDF type, a localized subject, body
        // text from CustomizationHelper, and the PDF URI as the stream.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getOrderShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get order customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForOrderNo(applicationContext, orderNo);
        // The customer email is looked up by order number, and the recipient is added only when
        // that lookup returns a non-empty value.
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        // The chooser is started from the given Context.
        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }



    /** QUOTATION EXPORT TO PDF INTEND SHARING
     */
    public static void exportQuotationToPdf(Context applicationContext, String quotationNo, Enumerators.DocumentType receiptType) {

        // Merges as a Quotation regardless of receiptType, which is used only to name and build
        // the PDF.
        String htmlTemplate = mergeTemplateWithData(applicationContext, quotationNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Quotation);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, quotationNo, htmlTemplate, receiptType, false);
        // Path handling matches exportOrderToPdf: temp folder, "/", generated name.
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI replaces the plain path only when the PDF file is actually on disk.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // Subject and body text use the quotation strings instead of the order ones.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_quotation));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getQuoteShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get quotation customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForQuotationNo(applicationContext, quotationNo);
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        // The chooser title is the generic "share via" string.
        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    /**
     * EXPENSE AND LOCAL PURCHASE EXPORT TO PDF INTEND SHARING
     */

    public static void exportToPdf(Context applicationContext, String purcaseinvoiceno, Enumerators.DocumentType receiptType,Boolean isDeclaration,String purchaseTitle)
    {
        // Uses the five-argument overload, so purchaseTitle is handed on as the template file
        // name; it is not put into the intent.
        String htmlTemplate = mergeTemplateWithData(applicationContext, purcaseinvoiceno, Enumerators.PrinterType.Wifi,  receiptType,purchaseTitle);
        // isDeclaration is forwarded as generatePDFBill's last flag, where the sales exports pass
        // false.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, purcaseinvoiceno, htmlTemplate, receiptType,isDeclaration);
        // Same temp-folder path handling as the other exports.
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The FileProvider URI is used only when the PDF exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        // The intent is prepared up front, but only the two branches below fill and send it.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");

        // LocalPurchase and Expense each get their own subject and body text; for any other type
        // the PDF is still generated but no chooser is started.
        if (receiptType.equals(Enumerators.DocumentType.LocalPurchase)) {

            // No EXTRA_EMAIL is set for purchases or expenses, since the method looks up no
            // counterparty email.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_purchases));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getLocalPurchaseShareTitle(applicationContext));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
            applicationContext.startActivity(shareIntent);
        } else if (receiptType.equals(Enumerators.DocumentType.Expense))
        {
            // Expenses use the "expenses" subject and the expense share text from
            // CustomizationHelper.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.expenses));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getExpenseShareTitle(applicationContext));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
            applicationContext.startActivity(shareIntent);
        }
    }

    /** INVOICES EXPORT TO PDF INTEND SHARING
     */
    public static void exportInvoiceToPdf(Context applicationContext, String orderNo, Enumerators.DocumentType receiptType) {

        // Merges as an Invoice; orderNo here holds the sales invoice number that the merge and the
        // email lookup expect.
        String htmlTemplate = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Invoice);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, htmlTemplate, receiptType, false);
        // Same temp-folder path handling as the other exports.
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI replaces the plain path only when the PDF file exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // Subject and body text use the invoice strings.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_invoice));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get invoice customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForSalesInvoiceNo(applicationContext, orderNo);
        // The email is looked up by sales invoice number and added only when non-empty.
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReturnToPdf(Context applicationContext, String orderNo, Enumerators.DocumentType receiptType,Boolean isDeclaration) {

        // Merges as a Return; isDeclaration is passed to generatePDFBill.
        String htmlTemplate = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Return);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, htmlTemplate, receiptType,isDeclaration);
        // Same temp-folder path handling as the other exports.
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI replaces the plain path only when the PDF file exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // Subject and body text use the return strings.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_return));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getReturnShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get return customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForSalesReturnNo(applicationContext, orderNo);
        // The email is looked up by sales return number and added only when non-empty.
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        // This chooser uses its own "share return" title instead of the generic one.
        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.txt_share_return));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportInvoiceToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_SAL_SalesInvoiceReceipt> vuSalesInvoiceReceipts) {

        // Report exports build their HTML directly from rows the caller has already loaded;
        // nothing is read from the database here.
        String templateReceipt = HtmlTemplateUtils.getReportTemplate(applicationContext, vuSalesInvoiceReceipts);
        // The localized report title stands in for the document number, so it also becomes the
        // basis of the PDF file name.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_detailed_sales), templateReceipt, receiptType, false);

        // Same temp-folder path handling as the document exports.
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The FileProvider URI is used only when generation produced the file.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_detailed_sales));
        // Every report export reuses the invoice share text as its body.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // No recipient is set, since a report has no single customer.
        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportComplementoryToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_RPT_ComplementarySales> vuRPTComplementarySales) {

        // Same flow as exportReportInvoiceToPdf, using the complementary-sales HTML builder and
        // title.
        String templateReceipt = HtmlTemplateUtils.getReportComplementarySalesTemplate(applicationContext, vuRPTComplementarySales);
        // The PDF name comes from the complementary-sales title string.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_complementory_sales), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI is used only when the file exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // The subject matches the report title used for the file.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_complementory_sales));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportCancelOrderToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_RPT_CancelledOrderAnalysis> vuRPTCancelledOrderAnalyses) {

        // Same flow, using the cancelled-order-analysis builder and title.
        String templateReceipt = HtmlTemplateUtils.getReportCancelOrderAnalysisTemplate(applicationContext, vuRPTCancelledOrderAnalyses);
        // The PDF name comes from the cancelled-order-analysis title string.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_cancel_order_analysis), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI is used only when the file exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // The subject matches the report title.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_cancel_order_analysis));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportOrderToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_SAL_SalesOrderReceipts> vuSalesOrderReceipts) {

        // Same flow, using the sales-order report builder and title.
        String templateReceipt = HtmlTemplateUtils.getReportOrderTemplate(applicationContext, vuSalesOrderReceipts);
        // The PDF name comes from the detailed sales order title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_detailed_sales_order), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI is used only when the file exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // The subject matches the report title.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_detailed_sales_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportReturnOrderToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_SAL_ReturnInward> vuReturnInwards) {

        // Same flow, using the return-order report builder and title.
        String templateReceipt = HtmlTemplateUtils.getReportReturnOrderTemplate(applicationContext, vuReturnInwards);
        // The PDF name comes from the detailed return order title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_detailed_return_order), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI is used only when the file exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // The subject matches the report title.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_detailed_return_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportBatchExpiryReportToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_RPT_BatchExpiry> vuRPTBatchExpiries) {

        // Same flow, using the batch-expiry builder and title.
        String templateReceipt = HtmlTemplateUtils.getBatchExpiryReportTemplate(applicationContext, vuRPTBatchExpiries);
        // The PDF name comes from the batch expiry title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_batch_expiry), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI is used only when the file exists.
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        // The subject matches the report title.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_batch_expiry));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportSerialExpiryReportToPdf(Context context, Enumerators.DocumentType documentType, ArrayList<VU_RPT_SerialExpiry> invoices){
        ArrayList<VU_RPT_SerialExpiry> invoicesList = invoices;
        // Same report flow for serial expiry; the local alias refers to the same list the caller
        // passed in.
        String html = HtmlTemplateUtils.getSerialExpiryReportTemplate(context, invoicesList);
        // The returned name is a file name, despite the variable's name, and is joined to the temp
        // folder on the next line.
        String pdfFilePath = BillHelper.generatePDFBill(context, context.getString(R.string.rpt_serial_expiry), html, documentType, false);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        // The content URI replaces the plain path only when the file exists.
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        // The subject is the serial expiry title and the body is the invoice share text, as in the
        // other reports.
        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_serial_expiry));

        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(context));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        // The chooser is built and started in one call.
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }
    public static void exportReportPurchaseInvoiceToPdf(Context context,Enumerators.DocumentType documentType, ArrayList<VU_PUR_PurchaseInvoice> invoices){
        ArrayList<VU_PUR_PurchaseInvoice> invoicesList = invoices;
        // Same report flow for purchase invoices, with the purchase-invoice builder.
        String html = HtmlTemplateUtils.getReportPurchaseInvoiceTemplate(context, invoicesList);
        // The PDF name comes from the detailed purchase invoice title.
        String pdfFilePath = BillHelper.generatePDFBill(context, context.getString(R.string.rpt_detailed_purchase_invoice), html, documentType, false);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        // The content URI replaces the plain path only when the file exists.
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        // The subject matches the report title.
        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_detailed_purchase_invoice));

        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(context));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }
    public static void exportCustomerLedgerToPdf(Context context, String customerNumber, Enumerators.DocumentType documentType, Boolean isReprint){
        // Always merges as a CustomerLedger for a Wifi printer; documentType only reaches
        // generatePDFBill.
        String templateData = mergeTemplateWithData(context, customerNumber,  Enumerators.PrinterType.Wifi, Enumerators.DocumentType.CustomerLedger);
        // isReprint is passed on as generatePDFBill's last flag.
        String pdfFilePath = BillHelper.generatePDFBill(context, customerNumber, templateData, documentType, isReprint);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        // The content URI is used only when the file exists.
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        // The subject is the customer ledger title and the body the ledger share text; no email is
        // added.
        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_customer_ledger));

        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getCustomerLedgerShareTitle(context));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }
    /**
     * Shares HTML the caller has already merged (for example by the GRN, requisition or stock
     * transfer merge methods); documentNumber names the PDF.
     */
    public static void exportGRNAndRequistionToPdf(Context context, String documentNumber,String html, Enumerators.DocumentType documentType){
        String pdfFilePath = BillHelper.generatePDFBill(context, documentNumber, html, documentType, false);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        // Resource ids start at 0 and are set by the switch; an unlisted documentType keeps both
        // at 0.
        int txtResourse=0;
        int shareTitle=R.string.share_via;
        // Each supported type picks its subject string and body text. Resources.getString(0)
        // throws Resources.NotFoundException, so a caller must pass GRN, Requisition,
        // LocalPurchase or StockTransfer for the share to start.
        switch (documentType){
            case GRN:
                txtResourse=R.string.txt_grn;
                share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getGRNShareTitle(context));
                break;
            case Requisition:
                txtResourse=R.string.txt_requistion_order;
                share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getRequisitionOrderShareTitle(context));
                break;
            case LocalPurchase:
                txtResourse=R.string.title_local_pur;
                share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getLocalPurchaseShareTitle(context));
                break;
            case StockTransfer:
                txtResourse=R.string.txt_stock_trnasfer;
                share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getSTOShareTitle(context));
                break;
            // Any other type also zeroes the chooser title id.
            default:
                shareTitle=0;
                break;
        }
        // The subject is set after the switch so every supported case shares this one call.
        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(txtResourse));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(shareTitle)));
    }
    public static void  generatePDFFromReport(Context context, ArrayList<ReportDataExport> data, String headerText, String imagePath){

        // Reads "PaymentSummaryReport.html" from assets; when it is missing the result is null and
        // the method does nothing at all: no PDF and no share.
        String template = readTemplate(context, "PaymentSummaryReport.html");
        // false keeps the upcoming-offers line in the footer.
        String footer = getFooter(context, false);
        String html = "";
        // The template marks its title with this token.
        String headerParam="@title@";
        if (template != null) {
            // The template's empty <footer></footer> element is swapped for the full footer block.
            html = template.replace("<footer></footer>",footer);
            // This placeholder element is replaced only when an image path is given; otherwise it
            // stays in the HTML as an unknown element that renders nothing.
            String imgData="<div1></div1>";
            // Needed only for the logged-in user id in the share text.
            SecurityContext ctx = new SecurityContext(context);
            // A missing title falls back to "JB", which then also names the PDF.
            if (ValidationHelper.isNullOrEmpty(headerText)) {
                headerText = "JB";
            }
            // The PDF base name is the title with spaces turned into underscores, e.g. "Payment
            // Summary" becomes "Payment_Summary".
            String reportName = headerText.replace(" ", "_");
            html = html.replace(headerParam, headerText);
            if (!ValidationHelper.isNullOrEmpty(imagePath)){
                String imageUrl="file://" + imagePath;
                // The image is shown centred at a fixed 300 by 300 pixels, loaded from the local
                // file path.
                imgData="<div style=text-align:center;><img src=" + imageUrl + " width=\"300px\" height=\"300px\"></div>";
                html = html.replace("<div1></div1>", imgData);
            }


            // The header row lists the distinct column names over all rows; the body has one row
            // per entry.
            String header = getTableHeader(data);
            String childData = getTableChild(data);
            String parentH = "@Header@";
            String childH = "@HeaderChild@";
            html = html.replace(parentH, header).replace(childH, childData);
            // Any earlier PDF with the same report name is deleted first, so the new file does not
            // collide with an old one.
            String file=Constants.APP_TEMP_FILE_PATH + "/" + reportName + ".pdf";
            if (!ValidationHelper.isNullOrEmpty(file)) {
                File f = new File(file);
                if (f.exists()) {
                    f.delete();
                }
            }
            // No document type is given, and the last flag is true, as in the other generic report
            // exports.
            String pdfFileName=BillHelper.generatePDFBill(context, reportName, html, null, true);
            // The returned name is appended straight after APP_TEMP_FILE_PATH, with no "/" added
            // in between.
            String pdfPath=Constants.APP_TEMP_FILE_PATH + pdfFileName;
            try {
                // Everything from URI creation to starting the chooser is guarded; a failure is
                // logged and nothing is shared.
                File pdfFile = null;
                Uri uri = Uri.parse(pdfPath);
                pdfFile = new File(pdfPath);
                // The FileProvider URI is used only when the file exists.
                if (pdfFile.exists()) {
                    uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", pdfFile);
                }
                Intent share = new Intent(Intent.ACTION_SEND);

                share.setType("application/pdf");

                // The report title doubles as the subject.
                share.putExtra(Intent.EXTRA_SUBJECT, headerText);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // setFlags grants the receiving app read access to the content URI and replaces
                // any flags set before.
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The body says who generated the report and when, using the logged-in user and
                // the current time.
                share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getGeneratedByText(context, ctx.getLoggedUserID(), new Date()));
                context.startActivity(Intent.createChooser(share, context.getResources().getText(R.string.share_via)));
            }catch (Exception et){
                LogHelper.writeLog(et, null);
            }

        }

    }
    private static String getTableChild(ArrayList<ReportDataExport> data) {
        String rowText = "";
        StringBuilder builder = new StringBuilder();
        // Emits one <tr> per entry, with a <td> for each non-empty value. Empty values get no cell
        // at all, so a row can be shorter than the header: values "A", "", "10" give
        // <tr><td>A</td><td>10</td></tr>.
        for (ReportDataExport row : data) {
            builder.append("<tr>");
            // A column is kept only when its value is non-empty; the alignment flag comes from the
            // same entry.
            if (!ValidationHelper.isNullOrEmpty(row.getColumn1Value())) {
                rowText = addBox("td", row.getColumn1Value(), row.isColumn1IsRightAligned());
                // append returns the same builder, so the reassignment leaves it unchanged.
                builder = builder.append(rowText);
            }
            if (!ValidationHelper.isNullOrEmpty(row.getColumn2Value())) {
                rowText = addBox("td", row.getColumn2Value(), row.isColumn2IsRightAligned());
                builder = builder.append(rowText);
            }
            if (!ValidationHelper.isNullOrEmpty(row.getColumn3Value())) {
                rowText = addBox("td", row.getColumn3Value(), row.isColumn3IsRightAligned());
                builder = builder.append(rowText);
            }
            if (!ValidationHelper.isNullOrEmpty(row.getColumn4Value())) {
                rowText = addBox("td", row.getColumn4Value(), row.isColumn4IsRightAligned());
                builder = builder.append(rowText);
            }
            if (!ValidationHelper.isNullOrEmpty(row.getColumn5Value())) {
                rowText = addBox("td", row.getColumn5Value(), row.isColumn5IsRightAligned());
                builder = builder.append(rowText);
            }

            // Every entry yields a row, even when all five values are empty, which gives
            // <tr></tr>.
            builder.append("</tr>");
        }
        return builder.toString();
    }

    private static String getTableHeader(ArrayList<ReportDataExport> data) {
        String rowText = "";
        // Builds a single header row from the column names of all entries.
        StringBuilder builder = new StringBuilder();
        builder.append("<tr>");
        for (ReportDataExport header : data) {
            // A name is added only when it is non-empty and does not already appear as a substring
            // of the HTML built so far. This removes duplicates across entries, and it also skips
            // a name that is contained in an earlier one: "Amount" after "Total Amount" is
            // dropped.
            if (!ValidationHelper.isNullOrEmpty(header.getColumn1Name()) && !builder.toString().contains(header.getColumn1Name())) {
                // Header cells take the alignment of the first entry that introduces the name.
                rowText = addBox("th", header.getColumn1Name(), header.isColumn1IsRightAligned());
                builder = builder.append(rowText);
            }

            if (!ValidationHelper.isNullOrEmpty(header.getColumn2Name()) && !builder.toString().contains(header.getColumn2Name())) {
                rowText = addBox("th", header.getColumn2Name(), header.isColumn2IsRightAligned());
                builder = builder.append(rowText);
            }
            if (!ValidationHelper.isNullOrEmpty(header.getColumn3Name()) && !builder.toString().contains(header.getColumn3Name())) {
                rowText = addBox("th", header.getColumn3Name(), header.isColumn3IsRightAligned());
                builder = builder.append(rowText);
            }
            if (!ValidationHelper.isNullOrEmpty(header.getColumn4Name()) && !builder.toString().contains(header.getColumn4Name())) {
                rowText = addBox("th", header.getColumn4Name(), header.isColumn4IsRightAligned());
                builder = builder.append(rowText);
            }
            if (!ValidationHelper.isNullOrEmpty(header.getColumn5Name()) && !builder.toString().contains(header.getColumn5Name())) {
                rowText = addBox("th", header.getColumn5Name(), header.isColumn5IsRightAligned());
                builder = builder.append(rowText);
            }

        }
        builder.append("</tr>");
        // With an empty list the result is just <tr></tr>.
        return builder.toString();
    }

    private static String addBox(String tag, String value, boolean isRightAligned) {

        String txt = "";
        // Right alignment adds an unquoted inline style. For example, addBox("td", "12.50", true)
        // gives <td style=text-align:right;>12.50</td>. The value is inserted as is, without HTML
        // escaping.
        if (isRightAligned) {
            txt = "<" + tag + " style=text-align:right;>" + value + "</" + tag + ">";
        }
        else {
            txt = "<" + tag + ">" + value + "</" + tag + ">";
        }

        return txt;
    }
    public static void exportEODToPdf(Context context,String html, String reportHeader,
                                      boolean isEOD) {
        // The caller's HTML is rendered as "DayEnd", with no document type and the last flag set
        // to true.
        String pdfFilePath =BillHelper.generatePDFBill(context, "DayEnd", html, null, true);
        // Same path and URI handling as the other exports.
        String pdfPath=Constants.APP_TEMP_FILE_PATH+"/"+pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        // The content URI replaces the plain path only when the file exists.
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        // The subject is always the end-of-day title, and reportHeader becomes the body text.
        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_end_of_day));
        share.putExtra(Intent.EXTRA_TEXT, reportHeader);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));

    }

    public static void generatePDFDocument(Context context, String html, String reportHeader) {
        // Needed for the logged-in user shown in the share text.
        SecurityContext ctx = new SecurityContext(context);
        // The caller's HTML is rendered under the fixed name "ProductStock".
        String pdfFileName = BillHelper.generatePDFBill(context, "ProductStock", html, null, true);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFileName;
        Uri uri = Uri.parse(pdfPath);
        File pdfFile = new File(pdfPath);
        // The content URI replaces the plain path only when the file exists.
        if (pdfFile.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", pdfFile);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        // reportHeader is the subject; the body is the "generated by" text with user and time.
        share.putExtra(Intent.EXTRA_SUBJECT, reportHeader);
        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getGeneratedByText(context, ctx.getLoggedUserID(), new Date()));
        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }

    public static void generatePDFDocument(Context context, String html, String fileName, boolean isEOD) {
        // The whole flow is guarded, so a failure anywhere is logged and nothing is shared.
        try {


            SecurityContext ctx = new SecurityContext(context);
            // Fills the template's empty footer element; isEOD leaves out the upcoming-offers
            // line.
            html = html.replace("<footer></footer>", getFooter(context, isEOD));


            // fileName names the PDF and is also used as the subject below.
            String pdfFileName = BillHelper.generatePDFBill(context, fileName, html, null, true);
            String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFileName;

            Intent intent = new Intent(Intent.ACTION_SEND);

            File file = null;
            Uri uri = Uri.parse(pdfPath);
            file = new File(pdfPath);
            // The content URI replaces the plain path only when the file exists.
            if (file.exists()) {
                uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
            }

            intent.setType("application/pdf");

            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName);

            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            // The body names the logged-in user and the current time.
            intent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getGeneratedByText(context, ctx.getLoggedUserID(), new Date()));
            context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.share_via)));
        } catch (Exception ef) {
            LogHelper.writeLog(ef, null);
        }
    }
    private static String getFooter(Context context, boolean isEODReport) {
        String upCommingOffers = null;
        // The offer text is the "UpcomingOffer" application preference; when no row exists it
        // stays null.
        SYS_ApplicationPreference offerPonints = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
        if (offerPonints != null) {
            upCommingOffers = offerPonints.getParameterValue();
        }
        SecurityContext ctx = new SecurityContext(context);

        String value = "";
        // End-of-day reports never show offers, and other reports show them only when the
        // preference has text.
        if (!isEODReport) {
            if (!ValidationHelper.isNullOrEmpty(upCommingOffers)) {
                value = "<center>" + upCommingOffers + "</center>";
            }

        }
        // Every footer has the print date-time, the logged-in user and the app name, each centred.
        String dateTime = "<center>" + ValueFormatter.formatPrintDateTime(new Date()) + "</center>";
        String ownerInfo = "<center>" + context.getString(R.string.generated_by_text) + " " + ctx.getLoggedUserID() + "</center>";
        String agency = "<center>" + context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context) + "</center>";
        // The offer text is placed into the HTML as is, so any markup stored in the preference is
        // rendered.
        String footer = "<div class=\"footer\" style=\"width:100%;\"><hr><div style=\"width:100%;float:left;\"><footer><p>" + value + dateTime + ownerInfo + agency + "</p></footer></div></div>";
        return footer;
    }

    static PrintAttributes getPrintAttributes() {
        // A4 media with margins for printing generated documents.
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        // PrintAttributes.Margins takes thousandths of an inch (mils) in left, top, right, bottom
        // order, so this is 0.005 inch on three sides and 0.06 inch at the bottom.
        builder.setMinMargins(new PrintAttributes.Margins(5, 5, 5, 60));

        return builder.build();
    }

    /// <summary>
    /// This function is to generate body of the receipt template
    /// </summary>
    static String bodyTemplate(Context context, String documentID, Enumerators.InvoiceDeliveryOption invoiceDeliveryoption, Enumerators.DocumentType documentType) {
        // Stays "" for any delivery option other than Email, and for Email documents other than
        // Invoice and Quotation.
        String messageBody = "";

        // Email bodies are always the Wifi HTML variant of the merged document.
        if (invoiceDeliveryoption.equals(Enumerators.InvoiceDeliveryOption.Email)) {
            if (documentType.equals(Enumerators.DocumentType.Invoice)) {
                messageBody = ReceiptHelper.mergeInvoiceTemplateWithData(context, documentID, Enumerators.PrinterType.Wifi, documentType);
            } else if (documentType.equals(Enumerators.DocumentType.Quotation)) {
                messageBody = ReceiptHelper.mergeQuotationTemplateWithData(context, documentID, Enumerators.PrinterType.Wifi, documentType);
            }
        }

        return messageBody;
    }

    public static String readTemplate(Context context, String fileName) {
        try {
            // An asset that cannot be opened is logged, and the method then returns null instead
            // of throwing.
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(fileName);
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }

            // Lines are appended without separators, so the asset's line breaks vanish: lines
            // "<b>" and "x</b>" become "<b>x</b>". Templates must not depend on newlines.
            StringBuilder buffer = new StringBuilder();
            String result = null;

            if (inputStream != null) {
                BufferedReader bfrd = null;
                try {
                    // InputStreamReader without a charset uses the platform default, which is
                    // UTF-8 on Android.
                    bfrd = new BufferedReader(new InputStreamReader(inputStream));
                    String str;
                    while ((str = bfrd.readLine()) != null) {
                        buffer.append(str);
                    }
                    // The streams are closed here and again in the finally block; a second close
                    // on these streams does nothing.
                    bfrd.close();
                    inputStream.close();
                } catch (IOException e) {
                    LogHelper.writeLog(e, null);
                } finally {
                    try {
                        // requireNonNull throws if the reader was never created, and that
                        // exception is not an IOException, so this catch does not handle it.
                        Objects.requireNonNull(bfrd).close();
                        inputStream.close();
                    } catch (IOException e) {
                        LogHelper.writeLog(e, null);
                    }
                }
                // An IOException part way through still returns what was read up to that point.
                result = buffer.toString();
            }
            return result;
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves the method unchanged and undeclared, through
            // rethrow$.
            throw rethrow$(throwable);
        }
    }

    /**
     * Rethrows any throwable unchecked, the form that a sneaky-throw block compiles to.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // is; the RuntimeException return type only lets callers write "throw rethrow$(t)".
        throw (T) throwable;
    }

    /// <summary>
    /// This function is to read Receipt template
    /// </summary>
    private static String readTemplate(Context context, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType) {
        // The asset name depends on document type, printer type and the template preferences; an
        // empty name means no template is configured, and null is returned.
        String fileName = getReceiptTemplateName(context, printerType, documentType);

        if (!ValidationHelper.isNullOrEmpty(fileName)) {
            InputStream inputStream = null;

            try {
                // A missing asset is logged and yields null, so the merge methods must handle a
                // null template.
                inputStream = context.getAssets().open(fileName);
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }

            StringBuilder buffer = new StringBuilder();
            String result = null;

            if (inputStream != null) {
                try {
                    // try-with-resources closes the reader again after the explicit closes below;
                    // closing an already-closed reader does nothing.
                    try (BufferedReader bfrd = new BufferedReader(new InputStreamReader(inputStream))) {
                        String str;
                        while ((str = bfrd.readLine()) != null) {
                            // As in the other reader, lines are concatenated without line breaks.
                            buffer = buffer.append(str);
                        }
                        bfrd.close();
                        inputStream.close();
                    }
                } catch (IOException e) {
                    LogHelper.writeLog(e, null);
                }
                // After a read error, the text read so far is returned.
                result = buffer.toString();
            }
            return result;
        } else {
            return null;
        }
    }

    /// <summary>
    /// This function is to read the quotation template.
    /// </summary>
    private static String readTemplateQuote(Context context, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType) {
        // Same reading as readTemplate, but the name comes from getReceiptTemplatePath, which asks
        // HtmlTemplateUtils for the stored file path rather than the template-name preference.
        String fileName = getReceiptTemplatePath(context, printerType, documentType);

        if (!ValidationHelper.isNullOrEmpty(fileName)) {
            InputStream inputStream = null;

            try {
                // A missing asset is logged and leads to a null return.
                inputStream = context.getAssets().open(fileName);
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }

            StringBuilder buffer = new StringBuilder();
            String result = null;

            if (inputStream != null) {
                try {
                    // Lines are joined without separators, as in the other asset readers.
                    try (BufferedReader bfrd = new BufferedReader(new InputStreamReader(inputStream))) {
                        String str;
                        while ((str = bfrd.readLine()) != null) {
                            buffer = buffer.append(str);
                        }
                        bfrd.close();
                        inputStream.close();
                    }
                } catch (IOException e) {
                    LogHelper.writeLog(e, null);
                }
                // After a read error, the text read so far is returned.
                result = buffer.toString();
            }
            return result;
        } else {
            return null;
        }
    }



    //#region Expanding Private Methods
    private static String getReceiptTemplateName(Context mContext, Enumerators.PrinterType printerTypeEnum, Enumerators.DocumentType passedDocumentType) {
        // Selects the preference row that holds the template name for this document type; types
        // not listed keep "", which is still passed to getTemplateName.
        String sqlParameter = "";
        // The switch keys are the enum's string values, not its constant names.
        switch (passedDocumentType.getValue()) {
            case "QUOTATION": sqlParameter = "ParameterCode= 'QuotationTemplateName'"; break;
            case "ORDER": sqlParameter = "ParameterCode= 'OrderTemplateName'"; break;
            case "KOT": sqlParameter = "ParameterCode= 'KOTTemplateName'"; break;
            case "INVOICE": sqlParameter = "ParameterCode= 'TemplateName'"; break;
            case "ACTIVATION": sqlParameter = "ParameterCode= 'ACTTemplateName'"; break;
        }

        // For Wifi, the six listed types use fixed shared templates and return before any database
        // read.
        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi)){
            switch (passedDocumentType)
            {
                case Requisition:
                    return Enumerators.CommonTemplates.Requisition.getValue();
                case StockTransfer:
                    return Enumerators.CommonTemplates.StockTransfer.getValue();
                case GRN:
                    return Enumerators.CommonTemplates.GRN.getValue();
                case LocalPurchase:
                    return Enumerators.CommonTemplates.LocalPurchase.getValue();
                case CustomerLedger:
                    return Enumerators.CommonTemplates.CustomerLedger.getValue();
                case Return:
                    return Enumerators.CommonTemplates.Return.getValue();
            }
        }

        // Only the first matching preference row is used.
        ArrayList<SYS_ApplicationPreference> appPreferenceArrayList = BL_SAL_Management.getTemplateName(mContext, sqlParameter, null);
        String templateUsedName = "";
        if(appPreferenceArrayList != null && !appPreferenceArrayList.isEmpty())
        {
            templateUsedName = appPreferenceArrayList.get(0).getParameterValue();

            // An empty stored name falls back to a default per type: the Standard invoice value
            // from getValue, and the Simple order and Elementary quotation constants through
            // toString, which gives their constant names.
            if(ValidationHelper.isNullOrEmpty(templateUsedName) && passedDocumentType.getValue().equals("INVOICE"))
                templateUsedName = Enumerators.A4InvoiceTemplates.Standard.getValue();
            else if(ValidationHelper.isNullOrEmpty(templateUsedName) && passedDocumentType.getValue().equals("ORDER"))
                templateUsedName = Enumerators.A4OrderTemplates.Simple.toString();
            else if(ValidationHelper.isNullOrEmpty(templateUsedName) && passedDocumentType.getValue().equals("QUOTATION"))
                templateUsedName = Enumerators.A4QuotationTemplates.Elementary.toString();
        }

        // Wifi templates are HTML assets, so the extension is appended; when no preference row
        // matched, the name is just ".html".
        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi)){
            return templateUsedName+".html";
        }

        // Thermal printers choose a template from the "TemplateSize" preference, the printer type
        // and the document type; an empty or missing preference falls through to "".
        SYS_ApplicationPreference sysAppPrefPageSize = BL_APP_Management.getSYSAppPreference(mContext, "ParameterCode = 'TemplateSize'", null);
        if(sysAppPrefPageSize != null && !ValidationHelper.isNullOrEmpty(sysAppPrefPageSize.getParameterValue())) {
            switch (passedDocumentType) {
                case Invoice:

                    // Telpo900 and FBB share the invoice choice; the two-inch size maps to the
                    // same template for them and for SUNMI.
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900) || printerTypeEnum.equals(Enumerators.PrinterType.FBB)){

                        // Only the two-inch and 3.5-inch values are matched; any other size, such
                        // as three-inch, reaches the break and ends with "".
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.SimpleFBB.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.ProfessionalTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)){

                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.SimpleFBB.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.ProfessionalSunmi.getValue();
                        }

                    }
                    else {

                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.Simple.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.Professional.getValue();
                        }
                    }
                    break;

                case Order:
                    // Order templates: Telpo900 depends on size, while SUNMI gets its own template
                    // at any size.
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900)){
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.Basic.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.CoporateTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)){
                        // SUNMI returns before the size is checked.
                        return Enumerators.ThermalPrinterOrderTemplate.CoporateSUNMI.getValue();
                    }
                    else {
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.Basic.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.Coporate.getValue();
                        }
                    }
                    break;
                case KOT:
                    // KOT follows the same printer split as orders.
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900)){
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.Simple.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.CoporateTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)){
                        return Enumerators.ThermalPrinterKOTTemplate.CoporateSUNMI.getValue();
                    }
                    else {
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.Simple.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.Coporate.getValue();
                        }
                    }
                    break;
                case Quotation:
                    // Quotations follow the same printer split as orders.
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900)){
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.Elementary.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.AdvancedTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)) {
                        return Enumerators.ThermalPrinterQuotationTemplate.AdvancedSUNMI.getValue();
                    }
                    else {
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.Elementary.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.Advanced.getValue();
                        }
                    }
                    break;
                // Customer ledger and deposit templates depend only on the page size, not on the
                // printer type.
                case CustomerLedger:
                    if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerLedgerTemplate.Simple.getValue();
                    }else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerLedgerTemplate.Professional.getValue();
                    }
                    break;
                case CustomerDeposit:
                    if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerDepositTemplate.Simple.getValue();
                    }else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerDepositTemplate.Professional.getValue();
                    }
                    break;
            }
        }

        // An empty name makes the calling reader return null.
        return "";
    }
    private static String getReceiptTemplatePath(Context mContext, Enumerators.PrinterType printerTypeEnum, Enumerators.DocumentType passedDocumentType) {

        // Wifi shortcuts cover five types here; LocalPurchase is not among them, unlike in
        // getReceiptTemplateName.
        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi)){
            switch (passedDocumentType)
            {
                case Requisition:
                    return Enumerators.CommonTemplates.Requisition.getValue();
                case StockTransfer:
                    return Enumerators.CommonTemplates.StockTransfer.getValue();
                case GRN:
                    return Enumerators.CommonTemplates.GRN.getValue();
                case CustomerLedger:
                    return Enumerators.CommonTemplates.CustomerLedger.getValue();
                case Return:
                    return Enumerators.CommonTemplates.Return.getValue();
            }
        }

        // Other types get the file path stored for the document type's value, through
        // HtmlTemplateUtils.
        String path = HtmlTemplateUtils.getFilePath(mContext,passedDocumentType.getValue());
        // Adds ".html" only for Wifi and only when the stored path lacks it, so a stored
        // "A4Standard" becomes "A4Standard.html".
        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi) && !path.contains(".html")){
            return path+".html";
        }
        return path;
    }

    private static String reformatTemplate(String value){
        // Strips size prefixes, dots and "html" so later contains checks see only the style name:
        // "3.5IProfDept.html" becomes "ProfDept.html", then "ProfDepthtml", then "ProfDept".
        // "3.5I" is removed before "." because once the dot is gone "35I" matches no rule. The
        // markers are removed wherever they appear, not only at the start.
        return value.replace("2I","").replace("3.5I","").replace("3I","").replace(".","").replace("html","");
    }

    private static String mergeQuotationTemplateWithData(final Context mContext, String passedDocumentID, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType) {
        // Delegates without change.
        return mergeQuotationTemplateReceiptData(mContext, passedDocumentID, printerType, documentType);
    }
    private static String mergeQuotationTemplateReceiptData(final Context mContext, String passedDocumentID, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType) {
        // Starts with an empty customer record so templates get an object when the quotation has
        // no customer; the lookup below can replace it with null.
        VU_CRM_CustomerReceipt customerReceipt = new VU_CRM_CustomerReceipt();

        // The template is read before any data; it may be null when no template is configured.
        String receiptTemplate = readTemplateQuote(mContext, printerType, documentType);

        // Only the first row is used as the quotation header.
        ArrayList<VU_SAL_SalesQuotationReceipt> vu_sal_salesQuotationReceipt = BL_SAL_Management.getSalesReceiptQuotations(mContext, passedDocumentID);

        VU_SAL_SalesQuotationReceipt vu_sal_salesQuotationReceiptObj = null;
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(mContext,null);

        if (vu_sal_salesQuotationReceipt != null && !vu_sal_salesQuotationReceipt.isEmpty()) {

            vu_sal_salesQuotationReceiptObj = vu_sal_salesQuotationReceipt.get(0);

            // With a customer on the quotation, the customer record supplies any missing delivery
            // address.
            if(!ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getCustomerID())){
                customerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(mContext, vu_sal_salesQuotationReceiptObj.getCustomerID());
                if(ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getDeliveryAddress())){
                    if(customerReceipt != null) {
                        // The address is written onto the quotation row itself, preferring the
                        // billing address and then the complete address.
                        vu_sal_salesQuotationReceiptObj.setDeliveryAddress(!ValidationHelper.isNullOrEmpty(customerReceipt.getBillingAddress()) ? customerReceipt.getBillingAddress() : customerReceipt.getCompleteAddress());
                    }
                    // For home delivery, the customer's delivery address becomes the complete
                    // address only when a delivery area is set, and "" otherwise.
                    if(customerReceipt != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(vu_sal_salesQuotationReceiptObj.getSalesOrderType())){
                        String deliveryAddress = !ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getDeliveryArea()) ? customerReceipt.getCompleteAddress() : "";
                        customerReceipt.setDeliveryAddress(deliveryAddress);
                    }
                } else {
                    // With an explicit address, the customer's delivery address becomes area, a
                    // space, then address, e.g. area "A" and address "B" give "A B"; with no area
                    // it begins with a space.
                    String deliveryAddress = "";
                    if(!ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getDeliveryArea()))
                        deliveryAddress = vu_sal_salesQuotationReceiptObj.getDeliveryArea();
                    if(customerReceipt != null) {
                        customerReceipt.setDeliveryAddress(deliveryAddress + " " + vu_sal_salesQuotationReceiptObj.getDeliveryAddress());
                    }
                }
            }
            // Placeholder mobile numbers get an empty customer record
            else if(!ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getCustomerMobile()) && ( vu_sal_salesQuotationReceiptObj.getCustomerMobile().equals("0000000000") || vu_sal_salesQuotationReceiptObj.getCustomerMobile().equals("1111111111") ) ){
                // A fresh empty record replaces the customer so no stale details print.
                customerReceipt = new VU_CRM_CustomerReceipt();
            }
        }

        // Lines and branch details are fetched even when no header row was found, in which case
        // the header passed to the builders is null.
        ArrayList<VU_SAL_SalesQuotationReceiptLine> vu_sal_salesQuotationReceiptLineArrayList = BL_SAL_Management.getSalesQuotationReceiptLines(mContext, passedDocumentID);
        VU_UMX_UserOrgBranch vu_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(mContext,null);

        // The page size only affects the thermal quota below.
        Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();

        // Path checks run on the stripped name from reformatTemplate.
        String path = reformatTemplate(getReceiptTemplatePath(mContext,printerType, documentType));
        // Check order matters because the names overlap: A4GST and A5GST first, then A4Prof before
        // the plain "Prof" test, and "General2" is caught by the Prof group before the plain
        // "General" test.
        if(printerType.equals(Enumerators.PrinterType.Wifi)){
            if(path.contains("A4GST")){
                // The final true or false picks the A4 or the A5 GST layout.
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getGSTQuotationTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate,true);
            }
            else if(path.contains("A5GST")){
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getGSTQuotationTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate,false);
            }
            else if(path.contains("A4Prof")){
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getA4ProfessionalTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate);
            }
            else if( path.contains("A4Standard") || path.contains("A5Prof")){
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getA5ProfessionalA4StandardTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate);
            }
            else if (path.contains("Prof") || path.contains("With") || path.contains("General2")) {
                 receiptTemplate = HtmlTemplateUtils.getQuotationHTMLTemplate(mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate, path);
            } else if (path.contains("General")) {
                receiptTemplate = HtmlTemplateUtils.getEstimationGeneralHTMLTemplate(mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate, path);
            }
        }
        else{

            // Professional is the default when no key matches.
            Enumerators.printerQuotationTemplate quotationTemplate = Enumerators.printerQuotationTemplate.Professional;
            // Longer keys are tested first because each contains a shorter one: "ProfDeptSum"
            // contains both "ProfDept" and "Prof", and "General2" contains "General".
            if(path.contains("ProfDeptSum")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalDepartmentSummary;
            }
            else if(path.contains("General2")){
                quotationTemplate = Enumerators.printerQuotationTemplate.General2;
            }
            else if(path.contains("ProfSum")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalSummary;
            }
            else if(path.contains("ProfDept")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalDepartment;
            }
            else if(path.contains("Prof")){
                quotationTemplate = Enumerators.printerQuotationTemplate.Professional;
            }
            else if(path.contains("With")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalWithMRP;
            }
            else if(path.contains("General")){
                quotationTemplate = Enumerators.printerQuotationTemplate.General;
            }
            // The text layout is built from the quota that TxtTemplateUtils gives for this printer
            // and page size.
            receiptTemplate = TxtTemplateUtils.getEstimationTemplateContent(mContext,printerType.getValue(),
                    TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), // Total Quota
                    quotationTemplate,
                    customerReceipt,
                    vu_umx_userOrgBranch,
                    vu_sal_salesQuotationReceiptObj,
                    vu_sal_salesQuotationReceiptLineArrayList);

        }

        // @GeneratedBy@ is filled only when both the template and the header exist; otherwise the
        // token stays.
        if (receiptTemplate != null && vu_sal_salesQuotationReceiptObj != null)
        {
            // The creator's name appears only when the branch setting allows it; null is passed
            // otherwise, and the creation date is always used.
            return receiptTemplate.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText( mContext, receiptSettings.isShowGeneratedByUser() ? vu_sal_salesQuotationReceiptObj.getCreatedBy() : null, vu_sal_salesQuotationReceiptObj.getCreatedDate()));

        }

        return receiptTemplate;
    }
    //endregion Expanding Private Methods



    private static String mergeOrderTemplateWithData(Context context, String salesOrderID
            , Enumerators.PrinterType printerType, Enumerators.DocumentType documentType){

        // This empty list is replaced by the lookup result below.
        ArrayList<VU_SAL_SalesOrderReceipts> vuSalesReceiptOrders=new ArrayList<>();
        VU_SAL_SalesOrderReceipts vuSalesReceiptOrder = null;

        VU_CRM_CustomerReceipt vuCustomerReceipt = new VU_CRM_CustomerReceipt();
        ReceiptSettings receiptSettings = null;

        // The template is read before the data and may be null.
        String templateContent = readTemplateQuote(context,printerType,documentType);

        // Only the first row is used as the order header.
        vuSalesReceiptOrders = BL_SAL_Management.getSalesReceiptOrders(context,salesOrderID);

        // Needed at the end to decide whether the creator's name is shown.
        receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context, null);

        //check if we have order
        if(vuSalesReceiptOrders != null && !vuSalesReceiptOrders.isEmpty())
        {
           // The first matching row is treated as the order.
           vuSalesReceiptOrder=vuSalesReceiptOrders.get(0);

            //Check if order has customer Id
            if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getCustomerID())) {
                //get customer view
                vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, vuSalesReceiptOrder.getCustomerID());

                // Without an explicit address, the customer's complete address is preferred, then
                // the customer's stored delivery address; the result is copied onto both the order
                // and the customer record.
                if (ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getDeliveryAddress())) {
                    if( vuCustomerReceipt != null) {
                        vuSalesReceiptOrder.setDeliveryAddress(!ValidationHelper.isNullOrEmpty(vuCustomerReceipt.getCompleteAddress()) ? vuCustomerReceipt.getCompleteAddress() : vuCustomerReceipt.getDeliveryAddress());
                        vuCustomerReceipt.setDeliveryAddress(vuSalesReceiptOrder.getDeliveryAddress());
                    }
                    // Home-delivery orders re-fetch the customer through the home-delivery lookup
                    // for this order number, replacing the record fetched above, and its complete
                    // address becomes the delivery address.
                    if( vuCustomerReceipt != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(vuSalesReceiptOrder.getSalesOrderType())){
                        vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceiptForHomeDelivery(context,vuSalesReceiptOrder.getCustomerID(),vuSalesReceiptOrder.getSalesOrderNo());
                        vuCustomerReceipt.setDeliveryAddress(vuCustomerReceipt.getCompleteAddress());
                    }
                } else{

                    // The customer's delivery address becomes area, a comma, then address, e.g.
                    // "A,B"; with no area it starts with a comma.
                    String deliveryArea = ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getDeliveryArea()) ? "" : vuSalesReceiptOrder.getDeliveryArea();

                    if( vuCustomerReceipt != null) {
                        vuCustomerReceipt.setDeliveryAddress(deliveryArea + "," + vuSalesReceiptOrder.getDeliveryAddress());
                    }
                }

                // An alternate phone stored on the order is copied onto the customer record.
                if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getAltPhoneNo()) && vuCustomerReceipt != null){
                    vuCustomerReceipt.setAltPhone(vuSalesReceiptOrder.getAltPhoneNo());
                }
            }
            //customer has no id
            else {
                //first check it is not empty
                if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getCustomerMobile())){
                    // These two mobile values are treated as placeholders, and the customer record
                    // is reset to an empty one.
                    if(vuSalesReceiptOrder.getCustomerMobile().equals("0000000000") || vuSalesReceiptOrder.getCustomerMobile().equals("1111111111")){
                        vuCustomerReceipt = new VU_CRM_CustomerReceipt();
                    }
                }
            }
        }

        Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();

        // Lines are fetched by order id even when no header row exists.
        ArrayList<VU_SAL_SalesOrderLineReceipts> vuSalesReceiptOrderLines = BL_SAL_Management.getSalesReceiptOrderLines(context,salesOrderID);


        //Get current user branch
        VU_UMX_UserOrgBranch vU_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context,null);

        // The stored template path is stripped to its style name before the checks below.
        String templatePathSubStr = getReceiptTemplatePath(context,printerType,documentType);

        templatePathSubStr = reformatTemplate(templatePathSubStr);

        // Same Wifi dispatch and check order as the quotation merge.
        if(printerType.equals(Enumerators.PrinterType.Wifi)) {

            if (templatePathSubStr.contains("A4GST")) {
                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTOrderTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent, true);
            } else if (templatePathSubStr.contains("A5GST")) {
                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTOrderTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent, false);
            } else if(templatePathSubStr.contains("A4Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA4ProfessionalTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent);
            }
            else if(templatePathSubStr.contains("A4Standard") || templatePathSubStr.contains("A5Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA5ProfessionalA4StandardTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent);
            }
            else if(templatePathSubStr.contains("Prof") || templatePathSubStr.contains("With") || templatePathSubStr.contains("General2")){
                    templateContent = HtmlTemplateUtils.getOrderHTMLTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent,templatePathSubStr);

            }else if (templatePathSubStr.contains("General")){
                templateContent = HtmlTemplateUtils.getOrderGeneralHTMLTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent,templatePathSubStr);
            }
        }
        else {
            // Same thermal mapping as quotations: longer keys first, Professional as the default.
            Enumerators.printerOrderTemplate ordertemplate = Enumerators.printerOrderTemplate.Professional;

            if (templatePathSubStr.contains("ProfDeptSum")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalDepartmentSummary;
            }
            else if (templatePathSubStr.contains("General2")){
                ordertemplate = Enumerators.printerOrderTemplate.General2;
            }
            else if (templatePathSubStr.contains("ProfSum")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalSummary;
            }
            else if (templatePathSubStr.contains("ProfDept")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalDepartment;
            }
            else if (templatePathSubStr.contains("Prof")){
                ordertemplate = Enumerators.printerOrderTemplate.Professional;
            }
            else if (templatePathSubStr.contains("With")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalWithMRP;
            }else if (templatePathSubStr.contains("General")){
                ordertemplate = Enumerators.printerOrderTemplate.General;
            }

            // The quota that TxtTemplateUtils gives for this printer and page size shapes the text
            // layout.
            templateContent = TxtTemplateUtils.getOrderTemplateContent(context, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), ordertemplate,
                    vuCustomerReceipt, vU_umx_userOrgBranch, vuSalesReceiptOrder, vuSalesReceiptOrderLines);
        }

        // @GeneratedBy@ is replaced only when both template and order exist; the creator's name is
        // shown only when the receipt setting allows it.
        if(templateContent != null && vuSalesReceiptOrder != null) {
            String userName = receiptSettings.isShowGeneratedByUser()?vuSalesReceiptOrder.getCreatedBy():null;
            templateContent = templateContent.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context,userName,vuSalesReceiptOrder.getCreatedDate()));
        }
        return templateContent;
    }

    private static String mergeInvoiceTemplateWithData(Context context, String invoiceID
            , Enumerators.PrinterType printerType, Enumerators.DocumentType documentType){


        // This empty list is replaced by the lookup result below.
        ArrayList<VU_SAL_SalesInvoiceReceipt> vuSalesReceiptInvoices= new ArrayList<>();
        VU_SAL_SalesInvoiceReceipt vuSalesReceiptInvoice = null;

        // This empty list is replaced by the line lookup below.
        ArrayList<VU_SAL_SalesInvoiceLinesReceipt> vuSalesReceiptInvoiceLines = new ArrayList<>();
        VU_CRM_CustomerReceipt vuCustomerReceipt = new VU_CRM_CustomerReceipt();

        // The template is read before any data; it may be null.
        String templateContent = readTemplateQuote(context,printerType,documentType);
        String templatePathSubStr = getReceiptTemplatePath(context,printerType,documentType);

        // Stripped to the style name, as in the order merge.
        templatePathSubStr = reformatTemplate(templatePathSubStr);

        vuSalesReceiptInvoices = BL_SAL_Management.getSalesReceiptInvoices(context,invoiceID);

        if(vuSalesReceiptInvoices != null && !vuSalesReceiptInvoices.isEmpty()){
            // The first row is used as the invoice.
            vuSalesReceiptInvoice = vuSalesReceiptInvoices.get(0);

            if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getCustomerID())) {

                vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, vuSalesReceiptInvoice.getCustomerID());

                // Without an explicit address, the fallback is the same as for orders; the
                // customer's email is also copied onto the invoice when present.
                if (ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getDeliveryAddress())) {
                    if(vuCustomerReceipt != null) {
                        vuSalesReceiptInvoice.setDeliveryAddress(!ValidationHelper.isNullOrEmpty(vuCustomerReceipt.getCompleteAddress()) ? vuCustomerReceipt.getCompleteAddress() : vuCustomerReceipt.getDeliveryAddress());
                        vuCustomerReceipt.setDeliveryAddress(vuSalesReceiptInvoice.getDeliveryAddress());
                    }
                    if(vuCustomerReceipt != null && !ValidationHelper.isNullOrEmpty(vuCustomerReceipt.getEmail())){
                        vuSalesReceiptInvoice.setCustomerEmail(vuCustomerReceipt.getEmail());
                    }
                    // Home-delivery invoices re-fetch the customer for this invoice number, and
                    // its complete address becomes the delivery address.
                    if( vuCustomerReceipt != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(vuSalesReceiptInvoice.getSalesOrderType())){
                        vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceiptForHomeDeliveryForInvoice(context,vuSalesReceiptInvoice.getCustomerID(),vuSalesReceiptInvoice.getSalesInvoiceNo());
                        vuCustomerReceipt.setDeliveryAddress(vuCustomerReceipt.getCompleteAddress());
                    }
                }else {
                    // Delivery area and address are joined with a comma, as for orders.
                    String deliveryArea = ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getDeliveryArea()) ? "" : vuSalesReceiptInvoice.getDeliveryArea();

                    if( vuCustomerReceipt != null) {
                        vuCustomerReceipt.setDeliveryAddress(deliveryArea + "," + vuSalesReceiptInvoice.getDeliveryAddress());
                    }

                }
            }else {
                if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getCustomerMobile())){
                    // Placeholder mobile numbers reset the customer record to an empty one.
                    if(vuSalesReceiptInvoice.getCustomerMobile().equals("0000000000") || vuSalesReceiptInvoice.getCustomerMobile().equals("1111111111")){
                        vuCustomerReceipt = new VU_CRM_CustomerReceipt();
                    }
                }
            }
        }

        // Invoice lines are fetched by invoice id.
        vuSalesReceiptInvoiceLines = BL_SAL_Management.getSalesReceiptInvoiceLines(context,invoiceID);
        //get current user Branch
        VU_UMX_UserOrgBranch vU_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context,null);

        // Replaced by the payment lookup below.
        ArrayList<VU_ACC_PaymentLineReceipt> vuPaymentLineReceipts = new ArrayList<>();

        //get Payment Lines

        vuPaymentLineReceipts = BL_FRM_Management.getVUPaymentLinesReceiptForInvoice(context, Enumerators.TransactionType.SALES_INVOICE.getValue(), invoiceID);
        // the redeem, kept as the invoice's RedeemAmountValue, is listed with the payments as the preview lists it
        if (vuSalesReceiptInvoice.getRedeemAmountValue() != null && vuSalesReceiptInvoice.getRedeemAmountValue().compareTo(BigDecimal.ZERO) > 0) {
            VU_ACC_PaymentLineReceipt redeem = new VU_ACC_PaymentLineReceipt();
            redeem.setTransactionAmount(vuSalesReceiptInvoice.getRedeemAmountValue());
            redeem.setPaymentMode("Redeem");
            redeem.setPaymentModeCode(Enumerators.PaymentMode.LOYALTY.getValue());
            vuPaymentLineReceipts.add(redeem);
        }

        // The page size is used only for the thermal quota.
        Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();
        // Same Wifi dispatch as orders, with the payment lines added to each builder.
        if(printerType.equals(Enumerators.PrinterType.Wifi)) {
            if (templatePathSubStr.contains("A4GST")) {

                // true selects the A4 GST layout.
                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTInvoiceTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent, true);

            } else if (templatePathSubStr.contains("A5GST")) {

                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTInvoiceTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent, false);

            } else if(templatePathSubStr.contains("A4Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA4ProfessionalTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent);
            }
            else if(templatePathSubStr.contains("A4Standard") || templatePathSubStr.contains("A5Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA5ProfessionalA4StandardTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent);
            }
            else if(templatePathSubStr.contains("Prof") || templatePathSubStr.contains("With") || templatePathSubStr.contains("General2")){
                templateContent = HtmlTemplateUtils.getInvoiceHTMLTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent,templatePathSubStr);
            }else if (templatePathSubStr.contains("General")){
                templateContent = HtmlTemplateUtils.getInvoiceGeneralHTMLTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent,templatePathSubStr);
            }

        }
        else {
            // Same thermal template mapping as orders and quotations.
            Enumerators.printerInvoiceTemplate invtemplate = Enumerators.printerInvoiceTemplate.Professional;

            if (templatePathSubStr.contains("ProfDeptSum")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalDepartmentSummary;
            }
            else if (templatePathSubStr.contains("General2")){
                invtemplate = Enumerators.printerInvoiceTemplate.General2;
            }
            else if (templatePathSubStr.contains("ProfSum")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalSummary;
            }
            else if (templatePathSubStr.contains("ProfDept")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalDepartment;
            }
            else if (templatePathSubStr.contains("Prof")){
                invtemplate = Enumerators.printerInvoiceTemplate.Professional;
            }
            else if (templatePathSubStr.contains("With")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalWithMRP;
            }else if (templatePathSubStr.contains("General")){
                invtemplate = Enumerators.printerInvoiceTemplate.General;
            }
            //FBB printers get a new line before the header
            if(printerType.equals(Enumerators.PrinterType.FBB))
            {
                // The text builder gets the same arguments in both branches; only the leading line
                // feed differs.
                templateContent = "\n"+TxtTemplateUtils.getInvoiceTemplateContent(context, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), invtemplate,
                        vuCustomerReceipt, vU_umx_userOrgBranch, vuSalesReceiptInvoice, vuSalesReceiptInvoiceLines,vuPaymentLineReceipts);

            }else {
                templateContent = TxtTemplateUtils.getInvoiceTemplateContent(context, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), invtemplate,
                        vuCustomerReceipt, vU_umx_userOrgBranch, vuSalesReceiptInvoice, vuSalesReceiptInvoiceLines,vuPaymentLineReceipts);

            }
        }

        // Read after the content is built, only for the @GeneratedBy@ choice.
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context,null);

        if(templateContent != null){
            // The creator's name is shown only when the branch setting allows it.
            String userName = receiptSettings.isShowGeneratedByUser()?vuSalesReceiptInvoice.getCreatedBy():null;
            templateContent = templateContent.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context,userName,vuSalesReceiptInvoice.getCreatedDate()));
        }

        return templateContent;

    }

    public static String getOrganizationandCustomerDetailsforPDF(Context contex, String previosString, VU_CRM_Customer customer, UMX_UserOrgBranch purchaseDetail, ArrayList<SYS_ApplicationPreference> sYSAppPrefListForMerge) {

        // Each step below replaces tokens in this working copy, in order: customer, branch values,
        // organization preferences used where the branch has none, then blanks for tokens still
        // open.
        String stringToNetPrint = previosString;
        String vatNo = null;
        String GSTNo = null;
        String serviceTaxNo = null;
        String TINno = null;
        String orgAddress = null;
        String orgEmail = null;
        String orgPhone = null;
        String orgSecondaryPhone = null;


        // The settings decide whether branch and organization names appear and which aliases
        // replace them.
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(contex, null);


        if (customer != null) {
            // A customer with the placeholder mobile number gets no name on the document
            if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName()) && customer.getMobile() != null && customer.getMobile().equals("0000000000")) {
                // The name is also blanked when the mobile is the all-zero placeholder, even if a
                // name exists.
                stringToNetPrint = previosString.replace("@DearCustomerName@", "").replace("@CustomerName@", "");
            } else if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName())) {
                // Both the greeting token and the name token take the customer name.
                stringToNetPrint = previosString.replace("@DearCustomerName@", customer.getCustomerName()).replace("@CustomerName@", customer.getCustomerName());
            } else {
                stringToNetPrint = previosString.replace("@DearCustomerName@", "").replace("@CustomerName@", "");
            }


            // Address preference: the delivery address first, then the complete address, each
            // prefixed with the localized "Address" label.
            if (!ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerAddress@", contex.getResources().getString(R.string.txt_address) + ": " + customer.getDeliveryAddress());
            } else if (!ValidationHelper.isNullOrEmpty(customer.getCompleteAddress())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerAddress@", contex.getResources().getString(R.string.txt_address) + ": " + customer.getCompleteAddress());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerAddress@", "");
            }


            // Each customer field fills its token with "label: value", or clears the token when
            // the field is empty.
            if (!ValidationHelper.isNullOrEmpty(customer.getVATNo())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerVATNo@", contex.getResources().getString(R.string.vat_no) + ": " + customer.getVATNo());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerVATNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(customer.getGSTNo())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerGSTNo@", contex.getResources().getString(R.string.gstin) + ": " + customer.getGSTNo());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerGSTNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(customer.getEmail())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerEmailId@", contex.getResources().getString(R.string.email) + ": " + customer.getEmail());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerEmailId@", "");
            }

            // The mobile is used unless it is the all-zero placeholder; the landline phone is the
            // fallback.
            if (!ValidationHelper.isNullOrEmpty(customer.getMobile()) && customer.getMobile() != null && !customer.getMobile().equals("0000000000")) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPhoneNo@", contex.getResources().getString(R.string.phone) + ": " + customer.getMobile());
            } else if (!ValidationHelper.isNullOrEmpty(customer.getPhone())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPhoneNo@", contex.getResources().getString(R.string.phone) + ": " + customer.getPhone());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPhoneNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(customer.getPAN())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPAN@", contex.getResources().getString(R.string.pan) + ": " + customer.getPAN());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPAN@", "");
            }


        }

        // With no branch, the branch tokens stay for the preference loop, whose fallbacks also
        // need a branch, so they end up blank.
        if (purchaseDetail != null) {

            // The branch name shows only when the setting allows it, and a configured branch alias
            // replaces the real name.
            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getBranchName()) && receiptSettings.isShowBranchName()) {
                String branchName = receiptSettings.getBranchAlias();
                if (ValidationHelper.isNullOrEmpty(branchName)) {
                    branchName = purchaseDetail.getBranchName();
                }
                stringToNetPrint = stringToNetPrint.replace("@BranchName@", branchName);
            } else {
                stringToNetPrint = stringToNetPrint.replace("@BranchName@", "");
            }

            // Branch tax numbers and contacts replace their tokens only when set; an empty field
            // leaves the token for the organization fallback below.
            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getTINNo())) {
                TINno = contex.getResources().getString(R.string.tin_no) + ": " + purchaseDetail.getTINNo();
                stringToNetPrint = stringToNetPrint.replace("@TINNo@", TINno);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getVATNo())) {
                vatNo = contex.getResources().getString(R.string.vat_no) + ": " + purchaseDetail.getVATNo();
                stringToNetPrint = stringToNetPrint.replace("@VATNo@", vatNo);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getServiceTaxNo())) {
                serviceTaxNo = contex.getResources().getString(R.string.st_no) + ": " + purchaseDetail.getServiceTaxNo();
                stringToNetPrint = stringToNetPrint.replace("@ServiceTaxNo@", serviceTaxNo);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getGSTNo())) {
                GSTNo = contex.getResources().getString(R.string.gstin) + ": " + purchaseDetail.getGSTNo();
                stringToNetPrint = stringToNetPrint.replace("@GSTNo@", GSTNo);
            }

            // The address is inserted without a label, unlike the other contact fields.
            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getAddress())) {
                orgAddress = purchaseDetail.getAddress();
                stringToNetPrint = stringToNetPrint.replace("@Address@", orgAddress);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getEmail())) {
                orgEmail = contex.getResources().getString(R.string.email) + ": " + purchaseDetail.getEmail();
                stringToNetPrint = stringToNetPrint.replace("@Email@", orgEmail);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getPhone())) {
                orgPhone = contex.getResources().getString(R.string.phone) + ": " + purchaseDetail.getPhone();
                stringToNetPrint = stringToNetPrint.replace("@PhoneNo@", orgPhone);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getOtherPhone())) {
                orgSecondaryPhone = contex.getResources().getString(R.string.secondaryphone) + ": " + purchaseDetail.getOtherPhone();
                stringToNetPrint = stringToNetPrint.replace("@SecondaryPhoneNo@", orgSecondaryPhone);
            }

        }

        // The preference list must not be null; each row is matched by its parameter code.
        for (SYS_ApplicationPreference sysAppPref : sYSAppPrefListForMerge) {
            if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterCode())) {

                if (sysAppPref.getParameterCode().equals("Organization")) {
                    // The company name follows the same rule as the branch name: the setting must
                    // allow it and an alias wins.
                    if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue()) && receiptSettings.isShowOrganizationName()) {
                        String organizationName = receiptSettings.getOrganizationAlias();
                        if (ValidationHelper.isNullOrEmpty(organizationName)) {
                            organizationName = sysAppPref.getParameterValue();
                        }
                        stringToNetPrint = stringToNetPrint.replace("@CompanyName@", organizationName);
                    } else {
                        stringToNetPrint = stringToNetPrint.replace("@CompanyName@", "");
                    }
                }

                // The website is shown with its localized label, or its token is cleared.
                if (sysAppPref.getParameterCode().equals("Website")) {
                    if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                        stringToNetPrint = stringToNetPrint.replace("@Website@", contex.getResources().getString(R.string.hint_website) + ": " + sysAppPref.getParameterValue());
                    } else {
                        stringToNetPrint = stringToNetPrint.replace("@Website@", "");
                    }
                }


                // An organization value is used only when a branch was given and the branch's own
                // field is empty; without a branch these fallbacks never run.
                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getTINNo()) && sysAppPref.getParameterCode().equals("ORG_TINNo") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    TINno = contex.getResources().getString(R.string.tin_no) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@TINNo@", TINno);
                }


                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getVATNo()) && sysAppPref.getParameterCode().equals("ORG_VAT") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    vatNo = contex.getResources().getString(R.string.vat_no) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@VATNo@", vatNo);
                }

                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getServiceTaxNo()) && sysAppPref.getParameterCode().equals("ORG_ServiceTaxNo") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    serviceTaxNo = contex.getResources().getString(R.string.st_no) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@ServiceTaxNo@", serviceTaxNo);
                }

                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getGSTNo()) && sysAppPref.getParameterCode().equals("ORG_GSTNo") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    GSTNo = contex.getResources().getString(R.string.gstin) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@GSTNo@", GSTNo);
                }

                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getAddress()) && sysAppPref.getParameterCode().equals("ORG_CompleteAddress") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgAddress = sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@Address@", orgAddress);
                }


                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getEmail()) && sysAppPref.getParameterCode().equals("ORG_Email") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgEmail = contex.getResources().getString(R.string.email) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@Email@", orgEmail);

                }
                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getPhone()) && sysAppPref.getParameterCode().equals("ORG_Phone") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgPhone = contex.getResources().getString(R.string.phone) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@PhoneNo@", orgPhone);
                }
                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getOtherPhone()) && sysAppPref.getParameterCode().equals("ORG_SecondaryPhone") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgSecondaryPhone = contex.getResources().getString(R.string.secondaryphone) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@SecondaryPhoneNo@", orgSecondaryPhone);
                }


                // Offers use a footer rule. Content that looks like a transaction document
                // (containing "Invoice No", "@InvoiceNo@", "Estimation No", "Order No" or "Return
                // No") shows the offer only when ShowFooterText is on; other documents always show
                // it.
                if (sysAppPref.getParameterCode().equals("UpcomingOffer")) {
                    boolean containsInvoiceNo = false;
                    if (stringToNetPrint.contains("Invoice No") || stringToNetPrint.contains("@InvoiceNo@") || stringToNetPrint.contains("Estimation No") || stringToNetPrint.contains("Order No") || stringToNetPrint.contains("Return No")) {
                        containsInvoiceNo = true;
                    }
                    if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                        if (containsInvoiceNo) {
                            stringToNetPrint = stringToNetPrint.replace("@Offers@", receiptSettings.isShowFooterText() ? sysAppPref.getParameterValue() : "");
                        } else {
                            stringToNetPrint = stringToNetPrint.replace("@Offers@", sysAppPref.getParameterValue());
                        }
                    } else {
                        stringToNetPrint = stringToNetPrint.replace("@Offers@", "");
                    }
                }


            }

        }

        // Tokens whose value was never set are cleared so no placeholder is printed.
        if (ValidationHelper.isNullOrEmpty(vatNo))
            stringToNetPrint = stringToNetPrint.replace("@VATNo@", "");

        if (ValidationHelper.isNullOrEmpty(GSTNo))
            stringToNetPrint = stringToNetPrint.replace("@GSTNo@", "");

        if (ValidationHelper.isNullOrEmpty(serviceTaxNo))
            stringToNetPrint = stringToNetPrint.replace("@ServiceTaxNo@", "");

        if (ValidationHelper.isNullOrEmpty(TINno))
            stringToNetPrint = stringToNetPrint.replace("@TINNo@", "");

        if (ValidationHelper.isNullOrEmpty(orgAddress))
            stringToNetPrint = stringToNetPrint.replace("@Address@", "");

        if (ValidationHelper.isNullOrEmpty(orgEmail))
            stringToNetPrint = stringToNetPrint.replace("@Email@", "");

        if (ValidationHelper.isNullOrEmpty(orgPhone))
            stringToNetPrint = stringToNetPrint.replace("@Phone@", "");

        if (ValidationHelper.isNullOrEmpty(orgSecondaryPhone))
            stringToNetPrint = stringToNetPrint.replace("@SecondaryPhoneNo@", "");


        return stringToNetPrint;
    }


    private static String mergeKOTTemplateWithData(Context contex, String kitchenNo, Enumerators.PrinterType printerType, Enumerators.DocumentType receiptType) {
        String processedNetPrintString;
        // KOT output is built as plain text by TxtTemplateUtils; no template asset is read.
        StringBuilder strBuilder = new StringBuilder();

        // Kitchen order headers for this KOT number.
        ArrayList<VU_SR_KitchenOrder> arr_VU_SR_KitchenOrder = BL_SAL_Management.getKOTListForKOTNo(contex, kitchenNo);

        BL_APP_Management.getSYSAppPreference(contex, "ParameterCode = 'TemplateSize'", null);
        // The page size from the TemplateSize preference, defaulting to two inches.
        Enumerators.PrinterPageSize pageSize = getPrinterPageSize();

        // Pending line items for the KOT number.
        ArrayList<VU_SR_KitchenOrderLineItemsPending> arr_KotItems = BL_SAL_Management.getKotDetailsForKOTNo(contex, kitchenNo);
        // The quota for this printer and page size, passed to the text builder.
        int totalQuota = TxtTemplateUtils.getTotalQuotaByDevice(printerType, pageSize);

        // The builder appends into strBuilder, which is then turned into the result.
        TxtTemplateUtils.generateKotTemplate(contex, strBuilder, totalQuota, arr_KotItems, arr_VU_SR_KitchenOrder);

        processedNetPrintString = strBuilder.toString();

        return processedNetPrintString;

    }

    private static String mergeKOTUSBTemplateWithData(Context contex, String kitchenNo, Enumerators.PrinterType printerType, Enumerators.DocumentType receiptType) {
        String processedNetPrintString;
        StringBuilder strBuilder = new StringBuilder();

        // Only the kitchen order headers are fetched; the sticker layout uses no line items.
        ArrayList<VU_SR_KitchenOrder> arr_VU_SR_KitchenOrder = BL_SAL_Management.getKOTListForKOTNo(contex, kitchenNo);


        // Always uses the two-inch quota, whatever the TemplateSize preference says.
        int totalQuota = TxtTemplateUtils.getTotalQuotaByDevice(printerType, Enumerators.PrinterPageSize.TWOINCH);

        // Fills strBuilder with the sticker label text.
        TxtTemplateUtils.generateStickerLableFormatTemplate(contex, strBuilder, totalQuota, arr_VU_SR_KitchenOrder);

        processedNetPrintString = strBuilder.toString();

        return processedNetPrintString;

    }

    public static String mergeRequisitionTemplateWithData(Context context, Enumerators.PrinterType printerType, Enumerators.DocumentType receiptType, PUR_RequisitionOrder requisitionOrder, ArrayList<VU_PUR_RequisitionOrderLine> requisitionLineItems) {
        String processedNetPrintString;
        // Collects the HTML table rows of the requisition lines.
        StringBuilder strBuilder = new StringBuilder();

        // For Wifi this is the fixed shared Requisition template; thermal printers use the
        // TemplateSize lookup.
        processedNetPrintString = readTemplate(context, printerType, receiptType);
        ArrayList<SYS_ApplicationPreference> sysAppPrefList = BL_APP_Management.getOrganizationDetails(context);
        VU_UMX_UserOrgBranch myOrgBranchDetails = BL_UMX_Management.getMyBranchDetails(context, null);
        // Details of the branch the goods are shipped to.
        UMX_UserOrgBranch shipBranchDetais = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, requisitionOrder.getShipOrgBranchID(), null);
        UMX_UserOrgBranch userBranchDetails = null;

        // The requesting branch is looked up only when its id is positive; otherwise its tokens
        // are cleared below.
        if (requisitionOrder.getUserOrgBranchID() > 0) {
            userBranchDetails = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, requisitionOrder.getUserOrgBranchID(), null);
        }
        // Nothing is replaced unless the template, at least one line and the organization list
        // exist; otherwise the raw template, or null, is returned as is.
        if (processedNetPrintString != null && requisitionLineItems != null && !requisitionLineItems.isEmpty() && sysAppPrefList != null) {

            // Column and section labels come from string resources so they follow the device
            // language.
            processedNetPrintString = processedNetPrintString.replace("@RequisitionNoSubtitle@", context.getString(R.string.template_subtitle_requistion_order_number));
            processedNetPrintString = processedNetPrintString.replace("@RequsitionToSubtitle@", context.getString(R.string.template_subtitle_requisition_to));
            processedNetPrintString = processedNetPrintString.replace("@RequisitionDateSubtitle@", context.getString(R.string.template_subtitle_requistion_order_date));
            processedNetPrintString = processedNetPrintString.replace("@RequisitionSubtitle@", context.getString(R.string.template_subtitle_requisition_order));
            processedNetPrintString = processedNetPrintString.replace("@ProductCodeSubtitle@", context.getString(R.string.txt_product_code));
            processedNetPrintString = processedNetPrintString.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            processedNetPrintString = processedNetPrintString.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            processedNetPrintString = processedNetPrintString.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_requisition_ship));


            processedNetPrintString = processedNetPrintString.replace("@RequisitionOrderNo@", requisitionOrder.getRequisitionOrderNo());

            // A missing date clears the token instead of printing "null".
            if (requisitionOrder.getRequisitionOrderDate() != null) {
                processedNetPrintString = processedNetPrintString.replace("@RequisitionDate@", ValueFormatter.formatPrintDate(requisitionOrder.getRequisitionOrderDate()));
            } else {
                processedNetPrintString = processedNetPrintString.replace("@RequisitionDate@", "");
            }

            // Each ship-to field fills its token or clears it when empty.
            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getBranchName())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipBranch@", shipBranchDetais.getBranchName());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipBranch@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getAddress())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipAddress@", shipBranchDetais.getAddress());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipAddress@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getEmail())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipEmailId@", shipBranchDetais.getEmail());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipEmailId@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getPhone())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipPhoneNo@", shipBranchDetais.getPhone());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipPhoneNo@", "");
            }

            if (userBranchDetails != null) {
                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getBranchName())) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionBranchName@", userBranchDetails.getBranchName());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionBranchName@", "");
                }

                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getAddress())) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionAddress@", userBranchDetails.getAddress());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionAddress@", "");
                }

                // The literal text "null" stored in email or phone is treated as empty.
                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getEmail()) && !userBranchDetails.getEmail().equals("null")) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionEmailId@", userBranchDetails.getEmail());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionEmailId@", "");
                }

                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getPhone()) && !userBranchDetails.getPhone().equals("null")) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionPhoneNo@", userBranchDetails.getPhone());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionPhoneNo@", "");
                }
            } else {
                processedNetPrintString = processedNetPrintString.replace("@RequsitionBranchName@", "");
                processedNetPrintString = processedNetPrintString.replace("@RequsitionAddress@", "");
                processedNetPrintString = processedNetPrintString.replace("@RequsitionEmailId@", "");
                processedNetPrintString = processedNetPrintString.replace("@RequsitionPhoneNo@", "");

            }


            // Quantities are summed as doubles; String.valueOf prints 3.0 for three whole units
            // and 3.5 for 2.5 plus 1.
            double totalQty = 0;


            for (VU_PUR_RequisitionOrderLine vu_itemModel : requisitionLineItems) {

                // Each line adds its quantity to the running total.
                totalQty = totalQty + vu_itemModel.getQuantity();

                String itemVariant = "";

                // A variant is shown in brackets after the product name.
                if (!ValidationHelper.isNullOrEmpty(vu_itemModel.getVariant())) {
                    itemVariant = "(" + vu_itemModel.getVariant() + ")";
                }
                // Each line becomes three equal-width cells: code, product with HSN code and
                // variant, and quantity right-aligned.
                strBuilder.append("<tr> <td style=" + "\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\"" + ">");
                strBuilder.append(vu_itemModel.getProductCode());
                strBuilder.append("</td>");
                strBuilder.append(" <td style=" + "\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\"" + ">");
                strBuilder.append(vu_itemModel.getProduct());
                strBuilder.append(!ValidationHelper.isNullOrEmpty(vu_itemModel.getHSNCode()) ? "(" + vu_itemModel.getHSNCode() + ")" : "");
                strBuilder.append(itemVariant);
                strBuilder.append("</td>");
                strBuilder.append(" <td style=" + "\"border: 1px solid #CDCDCD;width: 33%; text-align: right;padding-right: 5px;\"" + ">");
                strBuilder.append(UiHelper.convertDoubleToDisplayString(vu_itemModel.getQuantity(), true));
                strBuilder.append("</td>");
                strBuilder.append(" </tr>");

            }

            // The resource strings contain their own tokens, @QtyProd@ and @TotalQty@, which are
            // filled before insertion; the product count is the number of lines.
            processedNetPrintString = processedNetPrintString.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(requisitionLineItems.size())));
            processedNetPrintString = processedNetPrintString.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQty)));

            // The non-empty line list guarantees rows here.
            if (!ValidationHelper.isNullOrEmpty(strBuilder.toString())) {
                processedNetPrintString = processedNetPrintString.replace("@OrderLines@", strBuilder.toString());
            }

            // The shared method fills branch and organization tokens; the customer is null, so
            // customer tokens are left as they are.
            processedNetPrintString = getOrganizationandCustomerDetailsforPDF(context, processedNetPrintString, null, myOrgBranchDetails, sysAppPrefList);
            // Logo and signature images only exist in the Wifi HTML.
            if (printerType.equals(Enumerators.PrinterType.Wifi)) {
                processedNetPrintString = mergeDocumentLogo(context, processedNetPrintString);
                processedNetPrintString = mergeDocumentSignature(context, processedNetPrintString);
            }


        }

        return processedNetPrintString;
    }

    public static String mergeStockTransferTemplateWithData(Context context, Enumerators.PrinterType printerType,
                                                            Enumerators.DocumentType documentType, VU_PUR_TransferOut vu_PUR_transferOut,
                                                            ArrayList<VU_PUR_TransferOutLine> vu_PUR_transferOutLinesList) {

        // For Wifi this is the fixed StockTransfer template.
        String templateContent = readTemplate(context, printerType, documentType);
        String orderLinetemp = "";
        double totalQuantity = 0;
        // Organization preferences used for company details and fallbacks.
        ArrayList<SYS_ApplicationPreference> orgList = BL_APP_Management.getOrganizationDetails(context);

        VU_UMX_UserOrgBranch vu_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
        // The ship-to branch, looked up by id.
        UMX_UserOrgBranch UMX_USerOrgBranchShipTo = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, vu_PUR_transferOut.getShipOrgBranchID(), null);
        UMX_UserOrgBranch UMX_USerOrgBranchStockTransfer = null;

        // The source branch is looked up only for a positive id.
        if (vu_PUR_transferOut.getUserOrgBranchID() > 0) {
            UMX_USerOrgBranchStockTransfer = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, vu_PUR_transferOut.getUserOrgBranchID(), null);
        }


        // Nothing is replaced unless template, lines and organization list all exist.
        if (templateContent != null && vu_PUR_transferOutLinesList != null && !vu_PUR_transferOutLinesList.isEmpty() && orgList != null) {
            // Labels come from string resources.
            templateContent = templateContent.replace("@StockTransferNoSubtitle@", context.getString(R.string.template_subtitle_stock_transfer_order_number));
            templateContent = templateContent.replace("@StockTransferToSubtitle@", context.getString(R.string.template_subtitle_requested_to_branch));
            templateContent = templateContent.replace("@StockTransferDateSubtitle@", context.getString(R.string.template_subtitle_stock_transfer_order_date));
            templateContent = templateContent.replace("@StockTransferSubtitle@", context.getString(R.string.template_subtitle_stock_transfer_out));
            templateContent = templateContent.replace("@ProductCodeSubtitle@", context.getString(R.string.txt_product_code));
            templateContent = templateContent.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            templateContent = templateContent.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            templateContent = templateContent.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_ship_to_branch));

            //Set header values and branch details
            templateContent = templateContent.replace("@StockTransferOrderNo@", vu_PUR_transferOut.getTransferOrderNo());
            // A missing date clears its token.
            if (vu_PUR_transferOut.getTransferOrderDate() != null) {
                templateContent = templateContent.replace("@StockTransferDate@", com.talvoria.justbilling.util.ValueFormatter.formatPrintDate(vu_PUR_transferOut.getTransferOrderDate()));
            } else {
                templateContent = templateContent.replace("@StockTransferDate@", "");
            }

            // Each ship-to field fills its token or clears it.
            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getBranchName())) {
                templateContent = templateContent.replace("@ShipBranch@", UMX_USerOrgBranchShipTo.getBranchName());
            } else {
                templateContent = templateContent.replace("@ShipBranch@", "");
            }

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getAddress())) {
                templateContent = templateContent.replace("@ShipAddress@", UMX_USerOrgBranchShipTo.getAddress());
            } else {
                templateContent = templateContent.replace("@ShipAddress@", "");
            }


            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getEmail())) {
                templateContent = templateContent.replace("@ShipEmailId@", UMX_USerOrgBranchShipTo.getEmail());
            } else {
                templateContent = templateContent.replace("@ShipEmailId@", "");
            }

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getPhone())) {
                templateContent = templateContent.replace("@ShipPhoneNo@", UMX_USerOrgBranchShipTo.getPhone());
            } else {
                templateContent = templateContent.replace("@ShipPhoneNo@", "");
            }

            // Without a source branch, all four source tokens are cleared.
            if (UMX_USerOrgBranchStockTransfer != null) {
                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getBranchName())) {
                    templateContent = templateContent.replace("@StockTransferBranchName@", UMX_USerOrgBranchStockTransfer.getBranchName());
                } else {
                    templateContent = templateContent.replace("@StockTransferBranchName@", "");
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getAddress())) {
                    templateContent = templateContent.replace("@StockTransferAddress@", UMX_USerOrgBranchStockTransfer.getAddress());
                } else {
                    templateContent = templateContent.replace("@StockTransferAddress@", "");
                }

                // The literal text "null" counts as empty.
                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getEmail()) && !UMX_USerOrgBranchStockTransfer.getEmail().equals("null")) {
                    templateContent = templateContent.replace("@StockTransferEmailId@", UMX_USerOrgBranchStockTransfer.getEmail());
                } else {
                    templateContent = templateContent.replace("@StockTransferEmailId@", "");
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getPhone()) && !UMX_USerOrgBranchStockTransfer.getPhone().equals("null")) {
                    templateContent = templateContent.replace("@StockTransferPhoneNo@", UMX_USerOrgBranchStockTransfer.getPhone());
                } else {
                    templateContent = templateContent.replace("@StockTransferPhoneNo@", "");
                }
            } else {
                templateContent = templateContent.replace("@StockTransferBranchName@", "");
                templateContent = templateContent.replace("@StockTransferAddress@", "");
                templateContent = templateContent.replace("@StockTransferEmailId@", "");
                templateContent = templateContent.replace("@StockTransferPhoneNo@", "");
            }

            for (VU_PUR_TransferOutLine order : vu_PUR_transferOutLinesList) {

                // Quantities are summed as doubles for the total line.
                totalQuantity = totalQuantity + order.getQuantity();

                // The variant is shown in brackets, or omitted.
                String variant = (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(order.getVariant())) ? ("(" + order.getVariant() + ")") : "";

                // Rows are joined by string concatenation: three equal cells with code, product
                // and HSN and variant, and a right-aligned quantity.
                orderLinetemp = orderLinetemp + "<tr> <td style=\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\">" + order.getProductCode() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\">" + order.getProduct() +
                        ((!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(order.getHSNCode())) ? ("(" + order.getHSNCode() + ")") : "") +
                        variant + "</td>";

                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 33%; text-align: right;padding-right: 5px;\">" + com.talvoria.justbilling.util.UiHelper.convertDoubleToDisplayString(order.getQuantity(), true) + "</td>";

                orderLinetemp = orderLinetemp + " </tr>";
            }

            // Fills @QtyProd@ with the line count and @TotalQty@ with the summed quantity.
            templateContent = templateContent.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(vu_PUR_transferOutLinesList.size())));
            templateContent = templateContent.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQuantity)));

            // Replaced only when there are rows, which the guard already ensures.
            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(orderLinetemp)) {
                templateContent = templateContent.replace("@OrderLines@", orderLinetemp);
            }

            // Branch and organization details through the shared method, with no customer.
            templateContent = getOrganizationandCustomerDetailsforPDF(context, templateContent, null, vu_umx_userOrgBranch, orgList);


            if (printerType.equals(Enumerators.PrinterType.Wifi)) {
                //add logo
                templateContent = mergeDocumentLogo(context, templateContent);
                //add signature
                templateContent = mergeDocumentSignature(context, templateContent);
            }
        }

        return templateContent;
    }

    public static String mergeGRNTemplateWithData(Context context, Enumerators.PrinterType printerType,
                                                  Enumerators.DocumentType documentType, PUR_PurchaseGoodsReceived vuPurPurchaseGoodsReceivedHistory,
                                                  ArrayList<VU_PUR_PurchaseGoodsReceivedLines> vuPurPurchaseGoodsReceivedLinesHistoryList) {

        // For Wifi this is the fixed GRN template.
        String templateContent = readTemplate(context, printerType, documentType);
        String orderLinetemp = "";
        double totalQuantity = 0;
        ArrayList<SYS_ApplicationPreference> orgList = BL_APP_Management.getOrganizationDetails(context);

        VU_UMX_UserOrgBranch vu_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);

        // The header row must be present too, unlike the requisition and stock transfer merges.
        if (templateContent != null && vuPurPurchaseGoodsReceivedHistory != null && vuPurPurchaseGoodsReceivedLinesHistoryList != null && !vuPurPurchaseGoodsReceivedLinesHistoryList.isEmpty() && orgList != null) {
            // Labels come from string resources, including due, transferred and received quantity
            // headings.
            templateContent = templateContent.replace("@GRNNoSubtitle@", context.getString(R.string.template_subtitle_grn_number));
            templateContent = templateContent.replace("@GRNDateSubtitle@", context.getString(R.string.template_subtitle_grn_date));
            templateContent = templateContent.replace("@GRNSubtitle@", context.getString(R.string.template_subtitle_grn));
            templateContent = templateContent.replace("@ProductCodeSubtitle@", context.getString(R.string.txt_product_code));
            templateContent = templateContent.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            templateContent = templateContent.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            templateContent = templateContent.replace("@DueSubtitle@", context.getString(R.string.txt_due));
            templateContent = templateContent.replace("@TransferredQuantitySubtitle@", context.getString(R.string.template_subtitle_transferred_quantity));
            templateContent = templateContent.replace("@ReceivedQuantitySubtitle@", context.getString(R.string.txt_received_qty));

            //Set header values
            templateContent = templateContent.replace("@GRNNo@", vuPurPurchaseGoodsReceivedHistory.getGRN());
            // A missing received date clears its token.
            if (vuPurPurchaseGoodsReceivedHistory.getGoodsReceivedDate() != null) {
                templateContent = templateContent.replace("@GRNDate@", ValueFormatter.formatPrintDate(vuPurPurchaseGoodsReceivedHistory.getGoodsReceivedDate()));
            } else {
                templateContent = templateContent.replace("@GRNDate@", "");
            }
            // Four cells per line: product with variant, then three quantity cells that all come
            // from getQuantity. The first two print the raw double, such as "5.0", and the last
            // goes through convertDoubleToDisplayString.
            for (VU_PUR_PurchaseGoodsReceivedLines order : vuPurPurchaseGoodsReceivedLinesHistoryList) {

                StringBuilder productName = new StringBuilder();
                totalQuantity = totalQuantity + order.getQuantity();
                productName.append(order.getProduct());

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(order.getVariant())) {
                    productName.append("(" + order.getVariant() + ")");
                }

                orderLinetemp = orderLinetemp + "<tr> <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: left;padding-left: 5px;\">" + productName.toString() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: right;padding-left: 5px;\">" + order.getQuantity() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: right;padding-right: 5px;\">" + order.getQuantity() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: right;padding-right: 5px;\">" + com.talvoria.justbilling.util.UiHelper.convertDoubleToDisplayString(order.getQuantity(), true) + "</td>";

                orderLinetemp = orderLinetemp + " </tr>";
            }

            // Fills the inner count and total tokens before insertion.
            templateContent = templateContent.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(vuPurPurchaseGoodsReceivedLinesHistoryList.size())));
            templateContent = templateContent.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQuantity)));

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(orderLinetemp)) {
                templateContent = templateContent.replace("@OrderLines@", orderLinetemp);
            }

            //Set Organization|Branch Details

            String VATNO = null;
            String TINNo = null;
            String ServiceTaxNo = null;
            String GSTNo = null;
            String CompleteAddress = null;
            String email = null;
            String phoneNo = null;
            String secondaryPhoneNo = null;

            // Branch details are filled inline here: the branch name is used without the alias or
            // ShowBranchName rules of the shared method.
            if (vu_umx_userOrgBranch != null) {
                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getBranchName())) {
                    templateContent = templateContent.replace("@BranchName@", vu_umx_userOrgBranch.getBranchName());
                } else {
                    templateContent = templateContent.replace("@BranchName@", "");
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getTINNo())) {
                    TINNo = context.getResources().getString(R.string.tin_no) + ": " + vu_umx_userOrgBranch.getTINNo();
                    templateContent = templateContent.replace("@TINNo@", TINNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getVATNo())) {
                    VATNO = context.getResources().getString(R.string.vat_no) + ": " + vu_umx_userOrgBranch.getVATNo();
                    templateContent = templateContent.replace("@VATNo@", VATNO);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getServiceTaxNo())) {
                    ServiceTaxNo = context.getResources().getString(R.string.st_no) + ": " + vu_umx_userOrgBranch.getServiceTaxNo();
                    templateContent = templateContent.replace("@ServiceTaxNo@", ServiceTaxNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getGSTNo())) {
                    GSTNo = context.getResources().getString(R.string.gstin) + ": " + vu_umx_userOrgBranch.getGSTNo();
                    templateContent = templateContent.replace("@GSTNo@", GSTNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getAddress())) {
                    CompleteAddress = vu_umx_userOrgBranch.getAddress();
                    templateContent = templateContent.replace("@Address@", CompleteAddress);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getEmail())) {
                    email = context.getResources().getString(R.string.email) + ": " + vu_umx_userOrgBranch.getEmail();
                    templateContent = templateContent.replace("@Email@", email);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getPhone())) {
                    phoneNo = context.getResources().getString(R.string.phone) + ": " + vu_umx_userOrgBranch.getPhone();
                    templateContent = templateContent.replace("@PhoneNo@", phoneNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getOtherPhone())) {
                    secondaryPhoneNo = context.getResources().getString(R.string.secondaryphone) + ": " + vu_umx_userOrgBranch.getOtherPhone();
                    templateContent = templateContent.replace("@SecondaryPhoneNo@", secondaryPhoneNo);
                }
            }


            for (SYS_ApplicationPreference orgDetail : orgList) {
                if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterCode())) {
                    // The company name is taken directly, without the alias or
                    // ShowOrganizationName rules.
                    if (orgDetail.getParameterCode().equals("Organization")) {
                        if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                            templateContent = templateContent.replace("@CompanyName@", orgDetail.getParameterValue());
                        } else {
                            templateContent = templateContent.replace("@CompanyName@", "");
                        }
                    }

                    if (orgDetail.getParameterCode().equals("Website")) {
                        if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                            templateContent = templateContent.replace("@Website@", context.getResources().getString(R.string.hint_website) + ": " + orgDetail.getParameterValue());
                        } else {
                            templateContent = templateContent.replace("@Website@", "");
                        }
                    }

                    // Organization values are used only where the branch has none
                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getTINNo())) {
                        // The branch's TIN wins; the organization's ORG_TINNo is used only when
                        // the branch has none.
                        if (orgDetail.getParameterCode().equals("ORG_TINNo")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                TINNo = context.getResources().getString(R.string.tin_no) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@TINNo@", TINNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getVATNo())) {
                        if (orgDetail.getParameterCode().equals("ORG_VAT")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                VATNO = context.getResources().getString(R.string.vat_no) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@VATNo@", VATNO);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getServiceTaxNo())) {
                        if (orgDetail.getParameterCode().equals("ORG_ServiceTaxNo")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                ServiceTaxNo = context.getResources().getString(R.string.st_no) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@ServiceTaxNo@", ServiceTaxNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getGSTNo())) {
                        if (orgDetail.getParameterCode().equals("ORG_GSTNo")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                GSTNo = context.getResources().getString(R.string.gstin) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@GSTNo@", GSTNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getAddress())) {
                        if (orgDetail.getParameterCode().equals("ORG_CompleteAddress")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                CompleteAddress = orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@Address@", CompleteAddress);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getEmail())) {
                        if (orgDetail.getParameterCode().equals("ORG_Email")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                email = context.getResources().getString(R.string.email) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@Email@", email);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getPhone())) {
                        if (orgDetail.getParameterCode().equals("ORG_Phone")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                phoneNo = context.getResources().getString(R.string.phone) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@PhoneNo@", phoneNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getOtherPhone())) {
                        if (orgDetail.getParameterCode().equals("ORG_SecondaryPhone")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                secondaryPhoneNo = context.getResources().getString(R.string.secondaryphone) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@SecondaryPhoneNo@", secondaryPhoneNo);
                            }
                        }
                    }

                }
            }

            // Any token whose value stayed unset is cleared.
            if (ValidationHelper.isNullOrEmpty(VATNO)) {
                templateContent = templateContent.replace("@VATNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(GSTNo)) {
                templateContent = templateContent.replace("@GSTNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(ServiceTaxNo)) {
                templateContent = templateContent.replace("@ServiceTaxNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(TINNo)) {
                templateContent = templateContent.replace("@TINNo@", "");
            }

            if (ValidationHelper.isNullOrEmpty(CompleteAddress)) {
                templateContent = templateContent.replace("@Address@", "");
            }

            if (ValidationHelper.isNullOrEmpty(email)) {
                templateContent = templateContent.replace("@Email@", "");
            }

            if (ValidationHelper.isNullOrEmpty(phoneNo)) {
                templateContent = templateContent.replace("@PhoneNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(secondaryPhoneNo)) {
                templateContent = templateContent.replace("@SecondaryPhoneNo@", "");
            }

            // Logo and signature only for Wifi HTML.
            if (printerType.equals(Enumerators.PrinterType.Wifi)) {
                //add logo
                templateContent = mergeDocumentLogo(context, templateContent);
                //add signature
                templateContent = mergeDocumentSignature(context, templateContent);
            }

        }

        return templateContent;
    }


    /**
     * Fills the customer ledger template with customer, invoice, organization and branch data
     * for the given printer type.
     */
    private static String mergeCustomerLedgerTemplateWithData(Context context, String objPrimaryID, Enumerators.PrinterType pPrinterType, Enumerators.DocumentType pDocumentType) {
        // Filled below with the organization preferences.
        ArrayList<SYS_ApplicationPreference> aryAppDtlsList = null;
        VU_CRM_Customer objCustomer = null;
        // Collects the formatted text rows of the ledger.
        StringBuilder strBldr_File = new StringBuilder();
        ArrayList<VU_SAL_SalesInvoice> aryListSaleInvoices = null;
        VU_UMX_UserOrgBranch objUserBranchForm = null;
        String strContent;
        String strBranchNameValue = "";
        String strBranchTINValue = "";
        String strBranchVATValue = "";
        String strBranchServiceTAXValue = "";
        String strBranchGSTValue = "";
        String strBranchAddressValue = "";
        String strBranchEmailIValue = "";
        String strBranchPhoneValue = "";
        String strSecndryBranchPhoneValue = "";

        //Get template content
        strContent = readTemplate(context, pPrinterType, pDocumentType);
        // Removes the U+FEFF byte-order mark character that can lead the asset text, so it is not
        // printed.
        if (strContent != null) {
            strContent = strContent.replace("\ufeff", "");
        }

        //Get Customer detail
        ArrayList<VU_CRM_Customer> aryListCustomers = BL_CRM_Management.getCustomerDetailForCustomerID(context, objPrimaryID);
        // Filled only on the non-cloud path.
        VU_CRM_CustomerPaymentHistory objCustomerPaymentHistory = null;

        // Invoices are fetched only for a found customer; otherwise the list stays null.
        if (aryListCustomers != null && !aryListCustomers.isEmpty()) {
            objCustomer = aryListCustomers.get(0);
            aryListSaleInvoices = BL_SAL_Management.getSalesInvoicebyCustomerID(context, objCustomer.getCustomerID());
        }
        aryAppDtlsList = BL_APP_Management.getOrganizationDetails(context);
        objUserBranchForm = BL_UMX_Management.getMyBranchDetails(context, null);

        // The page size is read for every printer type but only decides the column layout of the
        // Bluetooth, Dorvovan and A920 branch.
        Enumerators.PrinterPageSize objPageSize = getPrinterPageSize();
        // Wifi gets the HTML ledger; the text branch handles Bluetooth, Dorvovan and A920. Other
        // printer types get only the branch and organization fill below.
        if (pPrinterType.equals(Enumerators.PrinterType.Wifi)) {
            strContent = getCustomerLedgerTemplate(context, objCustomer, aryListSaleInvoices, aryAppDtlsList, objUserBranchForm, strContent);
        } else if (pPrinterType.equals(Enumerators.PrinterType.Bluetooth) || pPrinterType.equals(Enumerators.PrinterType.Dorvovan) || pPrinterType.equals(Enumerators.PrinterType.A920)) {
            int htInvNo = 0;
            int htDate = 0;
            int htAmount = 0;
            int htDue = 0;
            int htMaxLength = 0;
            String strHeadersLine = "";
            // Column widths per page size: two inches gives 11+6+7+7 = 31 characters, 3.5 inches
            // gives 16+12+10+10 = 48. Any other size leaves every width at 0 and the header line
            // empty. ");" inside the text marks a line break, turned into "\n" at the end.
            if (objPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                strHeadersLine = "Inv No.    Date    Amount  Due );";
                htInvNo = 11;
                htDate = 6;
                htAmount = 7;
                htDue = 7;
                htMaxLength = 31;
            } else if (objPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                strHeadersLine = "Inv Number      Date            Amount      Due );";
                htInvNo = 16;
                htDate = 12;
                htAmount = 10;
                htDue = 10;
                htMaxLength = 48;
            }
            if (strContent != null && objCustomer != null && aryAppDtlsList != null) {
                // The ledger is dated with today's date in English format.
                strContent = strContent.replace("@InvoiceDate@", ValueFormatter.formatPrintDateForEnglish(ValueFormatter.getCurrentDate()));
                //Customer customer Name
                boolean blnCustomerName = false;
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getCustomerName())) {
                    blnCustomerName = true;
                    strContent = strContent.replace("@CustomerName@", objCustomer.getCustomerName());
                } else {
                    // An empty name removes the token together with its ");" marker, so its whole
                    // line disappears.
                    strContent = strContent.replace("@CustomerName@);", "");
                }
                //Customer customer Address
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getDeliveryAddress())) {
                    strContent = strContent.replace("@CustomerAddress@", objCustomer.getDeliveryAddress());
                } else if (!ValidationHelper.isNullOrEmpty(objCustomer.getCompleteAddress())) {
                    strContent = strContent.replace("@CustomerAddress@", objCustomer.getCompleteAddress());
                } else {
                    // The address follows the same fallback as the PDF path: delivery address,
                    // then complete address, else the line is dropped.
                    strContent = strContent.replace("@CustomerAddress@);", "");
                }
                //Customer customer Customer VAT
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getVATNo())) {
                    strContent = strContent.replace("@CustomerVATNo@", objCustomer.getVATNo());
                } else {
                    strContent = strContent.replace("@CustomerVATNo@", "");
                }
                //Customer customer Customer GST
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getGSTNo())) {
                    strContent = strContent.replace("@CustomerGSTNo@", objCustomer.getGSTNo());
                } else {
                    strContent = strContent.replace("@CustomerGSTNo@", "");
                }
                //Customer customer Email
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getEmail())) {
                    strContent = strContent.replace("@CustomerEmailId@", objCustomer.getEmail());
                } else {
                    strContent = strContent.replace("@CustomerEmailId@);", "");
                }
                //Customer customer Phone
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getMobile())) {
                    // The mobile is preferred over the landline; with neither, the phone line is
                    // dropped.
                    strContent = strContent.replace("@CustomerPhoneNo@", objCustomer.getMobile());
                } else if (!ValidationHelper.isNullOrEmpty(objCustomer.getPhone())) {
                    strContent = strContent.replace("@CustomerPhoneNo@", objCustomer.getPhone());
                } else {
                    strContent = strContent.replace("@CustomerPhoneNo@);", "");
                }

                // The footer break is printed only when a customer name was printed.
                if (blnCustomerName) {
                    strContent = strContent.replace("@CustomerLineBreakFooter@", ");");
                } else {
                    strContent = strContent.replace("@CustomerLineBreakFooter@", "");
                }

                // Locally, totals come from the payment history: payment received is total order
                // value minus total due, e.g. 1500.00 and 400.00 due give 1100.00. Without history
                // or orders everything prints as zero.
                if (!JustBillingApplication.getJbContext().isCloud()) {
                    // Single quotes in the id are doubled so the id stays inside the SQL string
                    // literal.
                    objCustomerPaymentHistory = BL_CRM_Management.getCustomerPaymentDetails(context, "CustomerID='" + String.valueOf(objPrimaryID).replace("'", "''") + "'", null);
                    if (objCustomerPaymentHistory != null && objCustomerPaymentHistory.getTotalNoOfOrders() > 0 && objCustomerPaymentHistory.getTotalOrderValue().compareTo(BigDecimal.ZERO) > 0) {
                        strContent = replaceTitleAndValue(strContent, "@Total Order Values:@", ValueFormatter.convertTo2DecimalString(context, objCustomerPaymentHistory.getTotalOrderValue()), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Payment Received:@", ValueFormatter.convertTo2DecimalString(context, objCustomerPaymentHistory.getTotalOrderValue().subtract(objCustomerPaymentHistory.getTotalDueAmount())), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Due Amount:@", ValueFormatter.convertTo2DecimalString(context, objCustomerPaymentHistory.getTotalDueAmount()), htMaxLength, pPrinterType);
                    } else {
                        strContent = replaceTitleAndValue(strContent, "@Total Order Values:@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Payment Received:@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Due Amount:@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO), htMaxLength, pPrinterType);
                    }
                } else {

                    // On the cloud, totals come from the customer row, with null amounts shown as
                    // zero.
                    strContent = replaceTitleAndValue(strContent, "@Total Order Values:@", ValueFormatter.convertTo2DecimalString(context, objCustomer.getTotalInvoiceAmount() != null ? objCustomer.getTotalInvoiceAmount() : BigDecimal.ZERO), htMaxLength, pPrinterType);
                    strContent = replaceTitleAndValue(strContent, "@Total Payment Received:@", ValueFormatter.convertTo2DecimalString(context, objCustomer.getTotalPaidAmount() != null ? objCustomer.getTotalPaidAmount() : BigDecimal.ZERO), htMaxLength, pPrinterType);
                    strContent = replaceTitleAndValue(strContent, "@Total Due Amount:@", ValueFormatter.convertTo2DecimalString(context, objCustomer.getCurrentDue() != null ? objCustomer.getCurrentDue() : BigDecimal.ZERO), htMaxLength, pPrinterType);
                }

                // Each invoice becomes one fixed-width row; a value longer than its column spills
                // onto continuation lines below.
                for (VU_SAL_SalesInvoice objInvoice : aryListSaleInvoices) {
                    String strInvoiceNo = objInvoice.getSalesInvoiceNo();
                    String strActualInvNo = objInvoice.getSalesInvoiceNo();
                    String strDate = "";
                    // A date width of 12 means the 3.5-inch layout, which uses the longer date
                    // format.
                    if (htDate == 12) {
                        strDate = ValueFormatter.formatPrintDate(objInvoice.getInvoiceDate());
                    } else {
                        strDate = ValueFormatter.formatSmallPrintDate(objInvoice.getInvoiceDate());
                    }
                    String strAmount = ValueFormatter.convertTo2DecimalString(context, objInvoice.getNetReceivable());
                    StringBuilder bufDue = new StringBuilder(ValueFormatter.convertTo2DecimalString(context, objInvoice.getCurrentDue()));
                    // The invoice number is padded on the right to the column width, or cut to
                    // width minus one characters. On two inches, "S1234567890123" (14 characters)
                    // prints as "S123456789".
                    if (strInvoiceNo.length() < htInvNo) {
                        int htLength = htInvNo - strInvoiceNo.length();
                        for (int i = 0; i < htLength; i++) {
                            strInvoiceNo = strInvoiceNo + " ";
                        }
                    } else {
                        strInvoiceNo = strInvoiceNo.substring(0, htInvNo - 1);
                    }

                    String strNewDate = null;
                    // Dates are right-aligned by padding on the left. An overlong date keeps width
                    // minus one characters after a leading space, and the rest from position width
                    // minus one is kept for the next line.
                    if (strDate.length() < htDate) {
                        int htLength = htDate - strDate.length();
                        for (int i = 0; i < htLength; i++) {
                            strDate = " " + strDate;
                        }
                    } else {
                        strDate = " " + strDate.substring(0, htDate - 1);
                        Date objInvoiceDate = objInvoice.getInvoiceDate();
                        if (htDate == 12) {
                            strNewDate = ValueFormatter.formatPrintDate(objInvoiceDate);
                        } else {
                            strNewDate = ValueFormatter.formatSmallPrintDate(objInvoiceDate);
                        }
                        strNewDate = strNewDate.substring(htDate - 1);
                    }

                    String strNewAmount = null;
                    // Amounts are right-aligned the same way. On two inches "250.00" becomes "
                    // 250.00", while "12500.00" prints " 12500." with "00" kept for the
                    // continuation line.
                    if (strAmount.length() < htAmount) {
                        int htLength = htAmount - strAmount.length();
                        StringBuilder bufAmount = new StringBuilder(strAmount);
                        for (int i = 0; i < htLength; i++) {
                            bufAmount.insert(0, " ");
                        }
                        strAmount = bufAmount.toString();
                    } else {
                        strAmount = " " + strAmount.substring(0, htAmount - 1);
                        strNewAmount = ValueFormatter.convertTo2DecimalString(context, objInvoice.getNetReceivable());
                        strNewAmount = strNewAmount.substring(htAmount - 1);
                    }

                    String strNewDue = null;
                    // An overlong due amount keeps width characters after the space, one more than
                    // the other columns, and the rest from position width is kept for the next
                    // line.
                    if (bufDue.length() < htDue) {
                        int htLength = htDue - bufDue.length();
                        for (int i = 0; i < htLength; i++) {
                            bufDue.insert(0, " ");
                        }
                    } else {
                        bufDue = new StringBuilder(" " + bufDue.substring(0, htDue));
                        strNewDue = ValueFormatter.convertTo2DecimalString(context, objInvoice.getCurrentDue());
                        strNewDue = strNewDue.substring(htDue);
                    }

                    // The row always ends with a line-break marker.
                    strBldr_File.append(strInvoiceNo + strDate + strAmount + bufDue + ");");
                    int htRemainingLength = 0;
                    // Invoice numbers longer than their column continue on the following line(s)
                    if (strActualInvNo.length() > htInvNo) {
                        // When only the invoice number overflowed, its remainder from position
                        // width minus one prints on its own line; "S1234567890123" continues with
                        // "0123".
                        if (ValidationHelper.isNullOrEmpty(strNewDate) && ValidationHelper.isNullOrEmpty(strNewAmount) && ValidationHelper.isNullOrEmpty(strNewDue)) {
                            htRemainingLength = htInvNo-1;
                            strBldr_File.append(strActualInvNo.substring(htRemainingLength));
                            strBldr_File.append(");");
                        } else {
                            // When another column overflowed too, the continuation line carries
                            // the next slice of the invoice number padded to the column width,
                            // followed by the spilled date, amount and due, right-aligned in
                            // widths date−1, amount and due.
                            htRemainingLength = htInvNo;
                            int htLength = strActualInvNo.length();
                            // Numbers longer than twice the column width get a third line with the
                            // rest from position 2 × width.
                            if (htLength > (2 * htInvNo)) {
                                String strTempInvoiceNo = strActualInvNo.substring(htRemainingLength-1, (2 * htInvNo));
                                strBldr_File.append(strTempInvoiceNo);
                                int htTempLength = htInvNo - strTempInvoiceNo.length();
                                if(htTempLength!=0) {
                                    // "%1$Ns" right-aligns a single space in N characters, which
                                    // gives N spaces of padding.
                                    strBldr_File.append(String.format("%1$" + (htTempLength) + "s", " "));
                                }
                                strBldr_File.append(String.format("%1$" + (htDate-1) + "s", (ValidationHelper.isNullOrEmpty(strNewDate) ? " " : strNewDate)));
                                strBldr_File.append(String.format("%1$" + (htAmount) + "s", (ValidationHelper.isNullOrEmpty(strNewAmount) ? " " : strNewAmount)));
                                strBldr_File.append(String.format("%1$" + (htDue) + "s", (ValidationHelper.isNullOrEmpty(strNewDue) ? " " : strNewDue)));
                                strBldr_File.append(");");
                                strActualInvNo = strActualInvNo.substring(htRemainingLength * 2);
                                strBldr_File.append(strActualInvNo);
                                strBldr_File.append(");");
                            } else {
                                String strTempInvoiceNo = strActualInvNo.substring(htRemainingLength-1);
                                strBldr_File.append(strTempInvoiceNo);
                                int htTempLength = htInvNo - strTempInvoiceNo.length();
                                if(htTempLength!=0) {
                                    strBldr_File.append(String.format("%1$" + (htTempLength) + "s", " "));
                                }
                                strBldr_File.append(String.format("%1$" + (htDate -1 ) + "s", (ValidationHelper.isNullOrEmpty(strNewDate) ? " " : strNewDate)));
                                strBldr_File.append(String.format("%1$" + (htAmount) + "s", (ValidationHelper.isNullOrEmpty(strNewAmount) ? " " : strNewAmount)));
                                strBldr_File.append(String.format("%1$" + (htDue) + "s", (ValidationHelper.isNullOrEmpty(strNewDue) ? " " : strNewDue)));
                                strBldr_File.append(");");
                            }
                        }
                    }
                }

                // The block is a dashed line, the header with its own marker, an equals line, then
                // the rows; at two inches each rule is 31 characters.
                if (!ValidationHelper.isNullOrEmpty(strBldr_File.toString())) {
                    String dashLine = generateDotLineString(htMaxLength, "-");
                    String equalLine = generateDotLineString(htMaxLength, "=");

                    strContent = strContent.replace("@CustomerLedgerLines@", dashLine + "\n" + strHeadersLine + equalLine + "\n" + strBldr_File);
                } else {
                    // With no rows, the token and its marker are removed.
                    strContent = strContent.replace("@CustomerLedgerLines@);", "");
                }
            }

            if (strContent != null) {
                // Branch values fill their tokens; empty ones are left for the organization
                // fallback.
                if (objUserBranchForm != null) {


                    //Branch Name
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getBranchName())) {
                        strBranchNameValue = objUserBranchForm.getBranchName();
                        strContent = strContent.replace("@BranchName@", strBranchNameValue);
                    } else {
                        // An empty branch name is replaced with "", the initial value.
                        strContent = strContent.replace("@BranchName@", strBranchNameValue);
                    }
                    //Branch TIN No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getTINNo())) {
                        strBranchTINValue = context.getResources().getString(R.string.tin_no) + ": " + objUserBranchForm.getTINNo();
                        strContent = strContent.replace("@TINNo@", strBranchTINValue);
                    }
                    //Branch Vat No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getVATNo())) {
                        strBranchVATValue = context.getResources().getString(R.string.vat_no) + ": " + objUserBranchForm.getVATNo();
                        strContent = strContent.replace("@VATNo@", strBranchVATValue);
                    }
                    //Branch Service Tax No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getServiceTaxNo())) {
                        strBranchServiceTAXValue = context.getResources().getString(R.string.st_no) + ": " + objUserBranchForm.getServiceTaxNo();
                        strContent = strContent.replace("@ServiceTaxNo@", strBranchServiceTAXValue);
                    }
                    //Branch GST No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getGSTNo())) {
                        strBranchGSTValue = context.getResources().getString(R.string.gstin) + ": " + objUserBranchForm.getGSTNo();
                        strContent = strContent.replace("@GSTNo@", strBranchGSTValue);
                    }
                    //Branch Complete Address
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getAddress())) {
                        strBranchAddressValue = objUserBranchForm.getAddress();
                        strContent = strContent.replace("@Address@", strBranchAddressValue);
                    }
                    //Branch EMail
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getEmail())) {
                        strBranchEmailIValue = context.getResources().getString(R.string.email) + ": " + objUserBranchForm.getEmail();
                        strContent = strContent.replace("@Email@", strBranchEmailIValue);
                    }
                    //Branch Phone
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getPhone())) {
                        strBranchPhoneValue = context.getResources().getString(R.string.phone) + ": " + objUserBranchForm.getPhone();
                        strContent = strContent.replace("@PhoneNo@", strBranchPhoneValue);
                    }
                    //Branch Secondary Phone
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getOtherPhone())) {
                        strSecndryBranchPhoneValue = context.getResources().getString(R.string.secondaryphone) + ": " + objUserBranchForm.getOtherPhone();
                        strContent = strContent.replace("@SecondaryPhoneNo@", strSecndryBranchPhoneValue);
                    }
                }

                // Organization rows fill the company, website and offers tokens, plus any branch
                // field that is empty.
                for (SYS_ApplicationPreference objApplicationPreference : aryAppDtlsList) {
                    if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterCode()) && !ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterCode())) {

                        //COMPANY NAME
                        if (objApplicationPreference.getParameterCode().equals("Organization")) {
                            if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                strContent = strContent.replace("@CompanyName@", objApplicationPreference.getParameterValue());
                            } else {
                                strContent = strContent.replace("@CompanyName@", "");
                            }
                        }

                        //Website
                        if (objApplicationPreference.getParameterCode().equals("Website")) {
                            if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                strContent = strContent.replace("@Website@", context.getResources().getString(R.string.hint_website) + ": " + objApplicationPreference.getParameterValue());
                            } else {
                                strContent = strContent.replace("@Website@);", "");
                            }
                        }

                        // ORG_TINNo is used only when the branch has no TIN; the other tax and
                        // contact fields follow the same rule.
                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getTINNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_TINNo")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchTINValue = context.getResources().getString(R.string.tin_no) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@TINNo@", strBranchTINValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getVATNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_VAT")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchVATValue = context.getResources().getString(R.string.vat_no) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@VATNo@", strBranchVATValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getServiceTaxNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_ServiceTaxNo")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchServiceTAXValue = context.getResources().getString(R.string.st_no) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@ServiceTaxNo@", strBranchServiceTAXValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getGSTNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_GSTNo")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchGSTValue = context.getResources().getString(R.string.gstin) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@GSTNo@", strBranchGSTValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getAddress())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_CompleteAddress")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchAddressValue = objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@Address@", strBranchAddressValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getEmail())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_Email")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchEmailIValue = context.getResources().getString(R.string.email) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@Email@", strBranchEmailIValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getPhone())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_Phone")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchPhoneValue = context.getResources().getString(R.string.phone) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@PhoneNo@", strBranchPhoneValue);
                                }
                            }
                        }
                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getOtherPhone())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_SecondaryPhone")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strSecndryBranchPhoneValue = context.getResources().getString(R.string.secondaryphone) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@SecondaryPhoneNo@", strSecndryBranchPhoneValue);
                                }
                            }
                        }
                        // Offers print whenever the preference has text; no footer setting applies
                        // here.
                        if (objApplicationPreference.getParameterCode().equals("UpcomingOffer")) {
                            if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                strContent = strContent.replace("@Offers@", objApplicationPreference.getParameterValue());
                            } else {
                                strContent = strContent.replace("@Offers@);", "");
                            }
                        }

                    }
                }

                // Tokens still open are removed together with their ");" marker, so no blank line
                // is left.
                if (ValidationHelper.isNullOrEmpty(strBranchVATValue)) {
                    strContent = strContent.replace("@VATNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchGSTValue)) {
                    strContent = strContent.replace("@GSTNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchServiceTAXValue)) {
                    strContent = strContent.replace("@ServiceTaxNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchTINValue)) {
                    strContent = strContent.replace("@TINNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchAddressValue)) {
                    strContent = strContent.replace("@Address@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchEmailIValue)) {
                    strContent = strContent.replace("@Email@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchPhoneValue)) {
                    strContent = strContent.replace("@PhoneNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strSecndryBranchPhoneValue)) {
                    strContent = strContent.replace("@SecondaryPhoneNo@);", "");
                }
                // Runs last so the removals above still see the markers; every remaining ");"
                // becomes a newline.
                strContent = strContent.replace(");", "\n");
            }
        }
        if (strContent != null) {
            // The footer names the customer record's creator and today's date.
            strContent = strContent.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, objCustomer.getCreatedBy(), ValueFormatter.getCurrentDate()));
        }
        return strContent;
    }

    // Generate PDF content for customer ledger.
    private static String getCustomerLedgerTemplate(Context context, VU_CRM_Customer cust, ArrayList<VU_SAL_SalesInvoice> salesInvoicesList,
                                                    ArrayList<SYS_ApplicationPreference> orgPreferences, UMX_UserOrgBranch branch,
                                                    String htmlContent) {

        // Labels are filled before the guard, so they are translated even when no customer exists.
        htmlContent = htmlContent.replace("@CustomerLedger@", context.getString(R.string.title_customer_ledger));
        htmlContent = htmlContent.replace("@TotalOrderSubtitle@", context.getString(R.string.total_order_value));
        htmlContent = htmlContent.replace("@TotalPaymentReceivedSubtitle@", context.getString(R.string.template_subtitle_total_payment_received));
        htmlContent = htmlContent.replace("@TotalDueAmountSubtitle@", context.getString(R.string.total_due_amount));
        htmlContent = htmlContent.replace("@EmailSubtitle@", context.getString(R.string.email));
        htmlContent = htmlContent.replace("@PhoneSubtitle@", context.getString(R.string.phone));
        htmlContent = htmlContent.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_ship_to));
        htmlContent = htmlContent.replace("@AddressSubtitle@", context.getString(R.string.txt_address));

        // The rows and totals need the customer and the organization list; the caller fetched the
        // invoice list whenever a customer exists.
        if (cust != null && orgPreferences != null)
        {
            StringBuilder itemLines = new StringBuilder();
            // One table row per invoice: number, date, net receivable and current due, the amounts
            // in currency format.
            for (VU_SAL_SalesInvoice salesInvoice : salesInvoicesList) {
                itemLines.append("<tr> <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">");
                itemLines.append(salesInvoice.getSalesInvoiceNo()); //Invoice No
                itemLines.append("</td>");
                itemLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">");
                itemLines.append(ValueFormatter.formatPrintDate(salesInvoice.getInvoiceDate())); //Invoice Date
                itemLines.append("</td>");
                itemLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">");
                itemLines.append(ValueFormatter.convertToCurrencyString(context, salesInvoice.getNetReceivable()));//Amount
                itemLines.append("</td>");
                itemLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">");
                itemLines.append(ValueFormatter.convertToCurrencyString(context, salesInvoice.getCurrentDue()));//DUE
                itemLines.append("</td>");
                itemLines.append(" </tr>");
            }

            // Totals follow the same local or cloud rule as the text ledger.
            if (!JustBillingApplication.getJbContext().isCloud()) {
                VU_CRM_CustomerPaymentHistory customerPaymentHistory = BL_CRM_Management.getCustomerPaymentDetails(context, "CustomerID='" + cust.getCustomerID() + "'", null);
                if (customerPaymentHistory != null && customerPaymentHistory.getTotalNoOfOrders() > 0 && customerPaymentHistory.getTotalOrderValue().compareTo(BigDecimal.ZERO) > 0) {
                    htmlContent = htmlContent.replace("@TotalOrderValue@", ValueFormatter.convertTo2DecimalString(context, customerPaymentHistory.getTotalOrderValue()));
                    htmlContent = htmlContent.replace("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, customerPaymentHistory.getTotalOrderValue().subtract(customerPaymentHistory.getTotalDueAmount())));
                    htmlContent = htmlContent.replace("@TotalDueAmount@", ValueFormatter.convertTo2DecimalString(context, customerPaymentHistory.getTotalDueAmount()));
                } else {
                    htmlContent = htmlContent.replace("@TotalOrderValue@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO));
                    htmlContent = htmlContent.replace("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO));
                    htmlContent = htmlContent.replace("@TotalDueAmount@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO));
                }
            } else {
                htmlContent = htmlContent.replace("@TotalOrderValue@", ValueFormatter.convertTo2DecimalString(context, cust.getTotalInvoiceAmount() != null ? cust.getTotalInvoiceAmount() : BigDecimal.ZERO));
                htmlContent = htmlContent.replace("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, cust.getTotalPaidAmount() != null ? cust.getTotalPaidAmount() : BigDecimal.ZERO));
                htmlContent = htmlContent.replace("@TotalDueAmount@", ValueFormatter.convertTo2DecimalString(context, cust.getCurrentDue() != null ? cust.getCurrentDue() : BigDecimal.ZERO));
            }
            // The table header is inserted with its own subtitle tokens, which are filled
            // immediately after.
            if (!ValidationHelper.isNullOrEmpty(itemLines.toString())) {
                htmlContent = htmlContent.replace("@CustomerLedgerLines@",
                        "<table style=\"width: 100%; margin-top: 20px; border-spacing: 0; border-collapse: collapse; border: 1px solid #CDCDCD;\">\n" +
                                "                <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 40%; font-weight: bold; padding-left: 5px;\">\n" +
                                "                        @InviceNoSubtitle@\n" +
                                "                    </td>\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        @InvoiceDateSubtitle@\n" +
                                "                    </td>\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        @AmountSubtitle@\n" +
                                "                    </td>\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        @DueSubtitle@\n" +
                                "                    </td>\n" +
                                "                </tr>\n" +
                                "                @ItemLines@\n" +
                                "            </table>");

                htmlContent = htmlContent.replace("@AmountSubtitle@", context.getString(R.string.amount));
                htmlContent = htmlContent.replace("@InviceNoSubtitle@", context.getString(R.string.title_invoice_no));
                htmlContent = htmlContent.replace("@InvoiceDateSubtitle@", context.getString(R.string.title_invoice_date));
                htmlContent = htmlContent.replace("@DueSubtitle@", context.getString(R.string.txt_due));

                htmlContent = htmlContent.replace("@ItemLines@", itemLines.toString());
            } else {
                // With no invoices the whole table placeholder is removed.
                htmlContent = htmlContent.replace("@CustomerLedgerLines@", "");
            }

            // Customer, branch and organization tokens go through the shared method, with the
            // customer supplied.
            htmlContent = getOrganizationandCustomerDetailsforPDF(context, htmlContent, cust, branch, orgPreferences);
            // The invoice labels are filled last, after the shared method has read the content for
            // "@InvoiceNo@" to pick its offer rule.
            htmlContent = htmlContent.replace("@Invoice@", context.getString(R.string.template_subtitle_invoice));
            htmlContent = htmlContent.replace("@InvoiceNo@", context.getString(R.string.invoice_no));
            htmlContent = htmlContent.replace("@InvoiceDateLabel@", context.getString(R.string.invoice_date));
        }

        return htmlContent;
    }


    // Merge the return template with the return details fetched from the database.
    private static String mergeReturnTemplateWithData(Context context, String returnId, Enumerators.PrinterType printerType, Enumerators.DocumentType printDocumentType) {
        // Builders for the product rows and the payment-mode rows.
        StringBuilder productLines = new StringBuilder(), paymentModes = new StringBuilder();
        ArrayList<VU_SAL_ReturnInwardLine> returnInwardLineArrayList;
        ArrayList<ACC_PaymentLine> paymentLineArrayList;

        // For Wifi this is the fixed Return template; thermal printers use the TemplateSize
        // lookup.
        String htmlContent = readTemplate(context, printerType, printDocumentType);

        ArrayList<VU_SAL_ReturnInward> returnInwardArrayList = BL_SAL_Management.getSalesReturns(context, returnId);
        VU_SAL_ReturnInward returnInward = null;
        // The first row is the return header.
        if (returnInwardArrayList != null && !returnInwardArrayList.isEmpty())
            returnInward = returnInwardArrayList.get(0);

        returnInwardLineArrayList = BL_SAL_Management.getSalesReturnLines(context, returnId);
        ArrayList<SYS_ApplicationPreference> preferences = BL_APP_Management.getOrganizationDetails(context);
        VU_UMX_UserOrgBranch branch = BL_UMX_Management.getMyBranchDetails(context, null);
        // Payment lines recorded against this return.
        paymentLineArrayList = BL_FRM_Management.getPaymentLines(context, Enumerators.TransactionType.RETURN_INWARD.getValue(), returnId);

        // Body tokens are filled only when the template, the header and the organization list all
        // exist.
        if (htmlContent != null && returnInward != null && preferences != null) {
            htmlContent = htmlContent.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            htmlContent = htmlContent.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            // Price, amount, discount and tax headings carry the currency symbol.
            htmlContent = htmlContent.replace("@PriceSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.txt_unit_price)));
            htmlContent = htmlContent.replace("@AmountSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.amount)));

            htmlContent = htmlContent.replace("@SubTotalSubtitle@", context.getString(R.string.template_subtitle_sub_total));
            htmlContent = htmlContent.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            htmlContent = htmlContent.replace("@TaxSubtitle@", context.getString(R.string.tax));
            htmlContent = htmlContent.replace("@GrandTotalSubtitle@", context.getString(R.string.expenses_net_payable_subtitle));
            htmlContent = htmlContent.replace("@DiscountSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.discount)));
            htmlContent = htmlContent.replace("@SalesReturnNo@", returnInward.getReturnInwardNo());
            htmlContent = htmlContent.replace("@ReturnDate@", ValueFormatter.formatPrintDate(returnInward.getReturnInwardDate()));

            htmlContent = htmlContent.replace("@Tax1Subtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.tax1)));
            htmlContent = htmlContent.replace("@Tax2Subtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.tax2)));
            htmlContent = htmlContent.replace("@Tax3Subtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.tax3)));

            htmlContent = htmlContent.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(context, returnInward.getSubTotal()));
            // Total tax is the item tax refund plus the three named tax refunds, e.g. 5.00 + 1.00
            // + 0.50 + 0.00 = 6.50.
            htmlContent = htmlContent.replace("@TotalTax@", ValueFormatter.convertToCurrencyString(context, returnInward.getItemTaxRefund()
                    .add(returnInward.getTaxRefund1()).add(returnInward.getTaxRefund2()).add(returnInward.getTaxRefund3())));
            // The shown net amount adds the amount placed on account to the net payable.
            htmlContent = htmlContent.replace("@ReturnNetAmount@", ValueFormatter.convertToCurrencyString(context, returnInward.getNetPayable().add(returnInward.getOnAccountAmount())));

            // Rounding is shown negated and only when positive; otherwise the subtitle with its
            // colon and the value are removed.
            if (returnInward.getRounding().compareTo(BigDecimal.ZERO) > 0) {
                htmlContent = htmlContent.replace("@RoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));
                htmlContent = htmlContent.replace("@Rounding@", ValueFormatter.convertRoundingToCurrencyString(context, returnInward.getRounding().negate()));
            } else {
                htmlContent = htmlContent.replace("@RoundingSubtitle@:", "");
                htmlContent = htmlContent.replace("@Rounding@", "");
            }

            BigDecimal returnDiscount;
            // The discount is the total discount recovered when positive, else the discount on
            // total; the loyalty amount recovered is added in both cases, e.g. 10.00 + 2.00 =
            // 12.00.
            if (returnInward.getTotalDiscountRecovered().doubleValue() > 0) {
                returnDiscount = returnInward.getTotalDiscountRecovered().add(returnInward.getLoyaltyAmountRecovered());
            } else {
                returnDiscount = returnInward.getDiscountOnTotalRecovered().add(returnInward.getLoyaltyAmountRecovered());
            }

            if (returnDiscount.compareTo(BigDecimal.ZERO) > 0) {
                htmlContent = htmlContent.replace("@TotalDiscountSubtitle@", context.getString(R.string.template_subtitle_return_discount));
                htmlContent = htmlContent.replace("@ReturnDiscount@", ValueFormatter.convertToCurrencyString(context, returnDiscount));
            } else {
                htmlContent = htmlContent.replace("@ReturnDiscount@", "");
                htmlContent = htmlContent.replace("@TotalDiscountSubtitle@:", "");
            }

            // Amount in words uses the net payable when positive, else the on-account amount, else
            // nothing; "%.2f" formats with the default locale.
            if (returnInward.getNetPayable().compareTo(BigDecimal.ZERO) > 0) {
                htmlContent = htmlContent.replace("@NetAmountInWords@", "(" + ValueFormatter.numberToText(String.format("%.2f", returnInward.getNetPayable())) + ")");
            } else {
                try {
                    if (returnInward.getOnAccountAmount() != null && returnInward.getOnAccountAmount().compareTo(BigDecimal.ZERO) > 0) {
                        htmlContent = htmlContent.replace("@NetAmountInWords@", "(" + ValueFormatter.numberToText(String.format("%.2f", returnInward.getOnAccountAmount())) + ")");
                    } else {
                        htmlContent = htmlContent.replace("@NetAmountInWords@", "");
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            // The name shows when the mobile is a real number (not one of the two placeholders),
            // or when a landline phone exists.
            if (!ValidationHelper.isNullOrEmpty(returnInward.getCustomerName()) && !ValidationHelper.isNullOrEmpty(returnInward.getMobile()) && !returnInward.getMobile().equals("0000000000") && !returnInward.getMobile().equals("1111111111")) {
                htmlContent = htmlContent.replace("@CustomerName@", returnInward.getCustomerName());
            } else if (!ValidationHelper.isNullOrEmpty(returnInward.getCustomerName()) && !ValidationHelper.isNullOrEmpty(returnInward.getPhone())) {
                htmlContent = htmlContent.replace("@CustomerName@", returnInward.getCustomerName());
            } else {
                htmlContent = htmlContent.replace("@CustomerName@", "");
            }

            // The phone line prefers a real mobile, then the landline.
            if (!ValidationHelper.isNullOrEmpty(returnInward.getMobile()) && !returnInward.getMobile().equals("0000000000") && !returnInward.getMobile().equals("1111111111")) {
                htmlContent = htmlContent.replace("@CustomerPhoneNo@", context.getString(R.string.phone) + ":" + returnInward.getMobile());
            } else if (!ValidationHelper.isNullOrEmpty(returnInward.getPhone())) {
                htmlContent = htmlContent.replace("@CustomerPhoneNo@", context.getString(R.string.phone) + ":" + returnInward.getPhone());
            } else {
                htmlContent = htmlContent.replace("@CustomerPhoneNo@", "");
            }

            //Tax Lines.
            String taxLines = "";
            // A tax row is added only for each tax that has a name.
            if (!ValidationHelper.isNullOrEmpty(returnInward.getTaxName1())) {
                taxLines += "<tr><td style=\"text-align: right; font-weight: bold;\">" + returnInward.getTaxName1() + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, returnInward.getTaxRefund1()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(returnInward.getTaxName2())) {
                taxLines += "<tr><td style=\"text-align: right; font-weight: bold;\">" + returnInward.getTaxName2() + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, returnInward.getTaxRefund2()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(returnInward.getTaxName3())) {
                taxLines += "<tr><td style=\"text-align: right; font-weight: bold;\">" + returnInward.getTaxName3() + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, returnInward.getTaxRefund3()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(taxLines))
                htmlContent = htmlContent.replace("@TaxLines@", taxLines);
            else
                htmlContent = htmlContent.replace("@TaxLines@", "");

            BigDecimal netPrice;
            double returnQty = 0;
            // Lines are summed for the total quantity and rendered as table rows.
            for (VU_SAL_ReturnInwardLine returnInwardLine : returnInwardLineArrayList) {
                returnQty = returnQty + returnInwardLine.getQuantity();

                // The unit price shown is (line price + discount recovered) / quantity, at scale
                // 10 with HALF_EVEN, then truncated to currency decimals: 90 + 10 over 3 gives
                // 33.3333333333, then 33.33. Each line needs a non-zero quantity.
                netPrice = returnInwardLine.getLinePrice().add(returnInwardLine.getDiscountRecovered())
                        .divide(BigDecimal.valueOf(returnInwardLine.getQuantity()), 10, RoundingMode.HALF_EVEN);
                netPrice = ValueFormatter.truncateAmountToCurrencyDecimal(context, netPrice);
                // The variant is shown in brackets after the product and HSN code.
                String batchowner = !ValidationHelper.isNullOrEmpty(returnInwardLine.getVariant()) ? "(" + returnInwardLine.getVariant() + ")" : "";

                // Cells: product, quantity with unit, unit price, discount recovered shown
                // negative, three taxes each named when its rate is positive, and the return
                // amount.
                productLines.append("<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;font-size: 12px;padding-left: 5px;\">");
                productLines.append(returnInwardLine.getProduct()).append(!ValidationHelper.isNullOrEmpty(returnInwardLine.getHSNCode()) ? "(" + returnInwardLine.getHSNCode() + ")" : "").append(batchowner); //Product
                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(UiHelper.convertDoubleToDisplayString(returnInwardLine.getQuantity(), true)).append(" ").append(returnInwardLine.getUnit());//qTY
                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right; font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, netPrice));//PRICE

                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getDiscountRecovered().negate()));//Discount Recovered
                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getLineTax1()));//Tax1
                productLines.append(returnInwardLine.getTax1Rate() > 0 ? " (" + returnInwardLine.getTax1Name() + ")</td>" : "</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getLineTax2()));//Tax2
                productLines.append(returnInwardLine.getTax2Rate() > 0 ? " (" + returnInwardLine.getTax2Name() + ")</td>" : "</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getLineTax3()));//Tax3
                productLines.append(returnInwardLine.getTax3Rate() > 0 ? " (" + returnInwardLine.getTax3Name() + ")</td>" : "</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getReturnAmount()));//AMOUNT
                productLines.append("</td>");
                productLines.append(" </tr>");
            }

            // Fills the inner count and quantity tokens.
            htmlContent = htmlContent.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(returnInwardLineArrayList.size())));
            htmlContent = htmlContent.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(returnQty)));

            // The rows are inserted only when there are any.
            if (!ValidationHelper.isNullOrEmpty(productLines.toString())) {
                htmlContent = htmlContent.replace("@ReturnLines@", productLines.toString());
            }

            // Only CASH, CREDITNOTE and WALLET payment lines reach the summary, under fixed English
            // labels. Other mode codes are skipped.
            ArrayList<PaymentSummary> paymentCollectedSummary = new ArrayList<>();
            // Amounts with the same mode are merged by addPaymentSummary, so two cash lines show
            // as one Cash row.
            if (paymentLineArrayList != null && !paymentLineArrayList.isEmpty()) {
                for (ACC_PaymentLine accPaymentLine : paymentLineArrayList) {
                    switch (accPaymentLine.getPaymentModeCode()) {
                        case "CASH":
                            paymentCollectedSummary = addPaymentSummary(paymentCollectedSummary, "Cash", accPaymentLine.getTransactionAmount());
                            break;
                        case "CREDITNOTE":
                            paymentCollectedSummary = addPaymentSummary(paymentCollectedSummary, "Credit Note", accPaymentLine.getTransactionAmount());
                            break;
                        case "WALLET":
                            paymentCollectedSummary = addPaymentSummary(paymentCollectedSummary, "Wallet", accPaymentLine.getTransactionAmount());
                            break;
                        default:
                            break;
                    }
                }
            }

            // A heading row opens the payment block.
            paymentModes.append("<tr><td style=\"text-align: left; font-weight: bold;\">").append(context.getString(R.string.template_subtitle_payment_modes)).append("</td>");
            paymentModes.append("<td style=\"text-align: left;\"></td></tr>");

            //Loop Modes and Amounts
            for (int i = 0; i < paymentCollectedSummary.size(); i++) {
                PaymentSummary paymentSummary = paymentCollectedSummary.get(i);
                paymentModes.append("<tr>\n");
                paymentModes.append("<td style='text-align: left; font-weight: bold;'>");
                paymentModes.append(paymentSummary.getPaymentType());
                paymentModes.append("</td>");
                paymentModes.append("<td style='text-align: left;'>");
                paymentModes.append(ValueFormatter.convertToCurrencyString(context, paymentSummary.getTransactionAmount()));
                paymentModes.append("</td>");
                paymentModes.append("</tr>");
            }

            returnInward.getLoyaltyAmountRecovered().compareTo(BigDecimal.ZERO);

            //On Account
            if (returnInward.getOnAccountAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentModes.append("<tr><td style='text-align: left; font-weight: bold;'>Wallet</td><td style='text-align: left;'>");
                paymentModes.append(ValueFormatter.convertToCurrencyString(context, returnInward.getOnAccountAmount()));
                paymentModes.append("</td>");
                paymentModes.append("</tr>");
            }

            htmlContent = htmlContent.replace("@PaymentModes@", paymentModes.toString());

        }
        // Runs outside the guard, so organization, branch and label tokens are filled even when
        // the return was not found; no customer is passed.
        htmlContent = getOrganizationandCustomerDetailsforPDF(context, htmlContent, null, branch, preferences);
        htmlContent = htmlContent.replace("@Return@", context.getString(R.string.txt_return));
        htmlContent = htmlContent.replace("@ReturnNo@", context.getString(R.string.return_no));
        htmlContent = htmlContent.replace("@ReturnDateLabel@", context.getString(R.string.return_date));

        return htmlContent;
    }



    // <editor-fold defaultstate="collapsed" desc="Methods">
    private static String mergeExpenseInvoiceTemplateWithData(Context context, String transactionId, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType, String filePath) {
        // The caller's template base name gets ".html" and is read through the plain asset reader.
        String receiptContent = readTemplate(context, filePath + ".html"); // Template
        // The expense and its payment lines are fetched by transaction id.
        VU_ACC_OperatingExpense expense = BL_FRM_Management.getOperatingExpense(context, transactionId, null);
        ArrayList<ACC_PaymentLine> paymentLines = BL_FRM_Management.getPaymentLines(context, Enumerators.TransactionType.OPR_EXPENSE.getValue(), transactionId);

        // The four known Wifi names call the same builder; any other name leaves the raw template.
        if (printerType.equals(Enumerators.PrinterType.Wifi)) {
            if (filePath.contains("A4ExpenseInvoice")) {
                receiptContent = HtmlTemplateUtils.getExpenseInvoice(context, expense, paymentLines, receiptContent, filePath);
            } else if (filePath.contains("2IExpenseInvoice")) {
                receiptContent = HtmlTemplateUtils.getExpenseInvoice(context, expense, paymentLines, receiptContent, filePath);
            } else if (filePath.contains("3IExpenseInvoice")) {
                receiptContent = HtmlTemplateUtils.getExpenseInvoice(context, expense, paymentLines, receiptContent, filePath);
            } else if (filePath.contains("3.5IExpenseInvoice")) {
                receiptContent = HtmlTemplateUtils.getExpenseInvoice(context, expense, paymentLines, receiptContent, filePath);
            }
        } else {
            // Thermal output always uses the text builder with the configured page size.
            Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();
            receiptContent = TxtTemplateUtils.getExpenseInvoice(context, expense, paymentLines, receiptContent, filePath, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize));
        }

        return receiptContent;
    }

    // </editor-fold>
    //
    // <editor-fold defaultstate="collapsed" desc="Purchase invoice printing ">
    public static String mergePurchaseInvoiceTemplateWithData(Context context, String transactionId, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType, String filePath) {
        // The caller's template name gets ".html".
        String receiptContent = readTemplate(context, filePath + ".html"); // Template
        ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoices = BL_PUR_Management.getPurchaseInvoices(context, transactionId);

        VU_PUR_PurchaseInvoice purchaseInvoice = null;
        // The first row is the purchase invoice; it stays null when nothing matched.
        if (purchaseInvoices != null && !purchaseInvoices.isEmpty()) {
            purchaseInvoice = purchaseInvoices.get(0);
        }

        ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseInvoiceLines = BL_PUR_Management.getPurchaseInvoiceLines(context, transactionId);
        // Payment lines come from the purchase-specific lookup.
        ArrayList<ACC_PaymentLine> paymentLines = BL_FRM_Management.getPaymentLinesForPurchase(context, Enumerators.TransactionType.PURCHASE_INVOICE.getValue(), transactionId);
        ArrayList<SYS_ApplicationPreference> organizationDetails = BL_APP_Management.getOrganizationDetails(context);
        VU_UMX_UserOrgBranch preference = BL_UMX_Management.getMyBranchDetails(context, null);

        // A4 and A5 use one HtmlTemplateUtils overload; the 2I, 3I and 3.5I names use another with
        // a different argument order.
        if (printerType.equals(Enumerators.PrinterType.Wifi)) {
            if (filePath.contains("A4PurchaseInvoice")) {
                receiptContent = HtmlTemplateUtils.getPurchaseInvoice(context, receiptContent, filePath, purchaseInvoice, purchaseInvoiceLines, paymentLines, organizationDetails, preference);
            } else if (filePath.contains("A5PurchaseInvoice")) {
                receiptContent = HtmlTemplateUtils.getPurchaseInvoice(context, receiptContent, filePath, purchaseInvoice, purchaseInvoiceLines, paymentLines, organizationDetails, preference);
            } else if (filePath.contains("2IPurchaseInvoice")) {
                receiptContent = HtmlTemplateUtils.getPurchaseInvoice(context, purchaseInvoice, purchaseInvoiceLines, paymentLines, organizationDetails, preference, receiptContent, filePath);
            } else if (filePath.contains("3IPurchaseInvoice")) {
                receiptContent = HtmlTemplateUtils.getPurchaseInvoice(context, purchaseInvoice, purchaseInvoiceLines, paymentLines, organizationDetails, preference, receiptContent, filePath);
            } else if (filePath.contains("3.5IPurchaseInvoice")) {
                receiptContent = HtmlTemplateUtils.getPurchaseInvoice(context, purchaseInvoice, purchaseInvoiceLines, paymentLines, organizationDetails, preference, receiptContent, filePath);
            }
        } else {
            // Thermal output uses the text builder with the PurchaseInvoice layout.
            Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();
            receiptContent = TxtTemplateUtils.getPurchaseInvoiceTemplate(context, printerType.getValue(),
                    TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize),
                    purchaseInvoice, purchaseInvoiceLines, paymentLines, organizationDetails, preference,
                    receiptContent, filePath, Enumerators.printerInvoiceTemplate.PurchaseInvoice);
        }

        return receiptContent;
    }

    private static String titleLeftValueRightAlignFromat(String stringTitle, String stringValue, int totalQuota, Enumerators.PrinterType printerType) {
        String tempString = "", firstPart, secondPart;

        // Telpo900 output appends two spaces per missing character, e.g. quota 31, title 20 and
        // value 6 give 5 units, so 10 spaces. A negative gap adds none.
        if (printerType.equals(Enumerators.PrinterType.Telpo900)) {
            int whiteSpaceLenght = totalQuota - (stringTitle.length() + stringValue.length());
            StringBuilder builder = new StringBuilder(stringTitle);

            for (int i = 0; i < whiteSpaceLenght; i++) {
                builder.append("  ");
            }

            tempString = builder.toString();
            tempString += stringValue;
            tempString = tempString.replace("%%", "%");
        } else {
            // When title, value and a 2-character gap exceed the quota, the title is split. Its
            // first quota − (value + 2) characters stay on the line with the value right-aligned
            // to the quota, and the rest goes after a ");" break.
            if ((stringTitle.length() + stringValue.length() + 2) > totalQuota) {
                firstPart = stringTitle.substring(0, totalQuota - (stringValue.length() + 2)).replace("%", "%%");
                secondPart = stringTitle.substring(totalQuota - (stringValue.length() + 2));

                // A one-character remainder is pulled back onto the first line. "Total Payment
                // Received:" (23) with "1100.00" at quota 31 first splits after 22 characters,
                // leaving ":", which rejoins; the value is then padded to 8, giving exactly 31
                // characters.
                if (secondPart.length() == 1) {
                    firstPart = firstPart + secondPart;
                    secondPart = "";
                }

                tempString = firstPart;
                // "%" in the title was doubled so the title reads literally inside the format
                // string; any "%%" left afterwards is collapsed back.
                tempString = String.format(tempString + "%1$" + (totalQuota - firstPart.length()) + "s", stringValue).replace("%%", "%");
                tempString += ");";
                tempString += secondPart;
            } else {
                // A fitting title is followed by the value right-aligned in the remaining width:
                // "Total Due Amount:" (17) and "400.00" at quota 31 give 8 spaces before the
                // value.
                stringTitle = stringTitle.replace("%", "%%");
                int whiteSpaceLenght = totalQuota - stringTitle.length();
                tempString = String.format(stringTitle + "%1$" + whiteSpaceLenght + "s", stringValue).replace("%%", "%");
            }
        }

        return tempString;
    }

    //</editor-fold>
    //
    // <editor-fold defaultstate="collapsed" desc="Txt Templete">
    private static String replaceTitleAndValue(String receiptContent, String stringTitle, String stringValue, int totalQuota, Enumerators.PrinterType printType) {
        // The token with its "@" signs removed is the printed title: "@Total Due Amount:@" prints
        // "Total Due Amount:".
        String stringTitleShapeless = stringTitle.replace("@", "");
        stringValue = titleLeftValueRightAlignFromat(stringTitleShapeless, stringValue, totalQuota, printType);
        // Replaces every occurrence of the token with the aligned line.
        return receiptContent.replace(stringTitle, stringValue);
    }

    // </editor-fold>
    //
    // <editor-fold defaultstate="collapsed" desc="Common functions ">
    public static ArrayList<PaymentSummary> addPaymentSummary(ArrayList<PaymentSummary> paymentSummarylist, String paymentTypeName, BigDecimal amount) {
        // Merges by exact payment name: the amount is added to an existing entry, or a new entry
        // is appended. Adding Cash 50 to a list holding Cash 100 leaves one Cash entry of 150.
        boolean newPayementName = true;

        for (int i = 0; i < paymentSummarylist.size(); i++) {
            PaymentSummary paymentSummary = paymentSummarylist.get(i);

            if (paymentSummary.getPaymentType().equals(paymentTypeName)) {
                // Only the first entry with the name is updated.
                paymentSummary.setTransactionAmount(paymentSummary.getTransactionAmount().add(amount));
                newPayementName = false;
                break;
            }
        }

        if (newPayementName) {
            PaymentSummary paymentSummary = new PaymentSummary();
            paymentSummary.setTransactionAmount(amount);
            paymentSummary.setPaymentType(paymentTypeName);
            paymentSummarylist.add(paymentSummary);
        }

        // The same list object is returned after being changed in place.
        return paymentSummarylist;
    }

    private static String generateDotLineString(int paperSize, String dot) {
        int totalQuota = paperSize - 0;
        String lineValue = "";
        // Pads an empty string to the width and turns every space into the fill string: width 31
        // with "-" gives 31 dashes.
        lineValue = String.format("%1$" + totalQuota + "s", lineValue).replace(" ", dot);
        return lineValue;
    }

    // </editor-fold>
    //
    // <editor-fold defaultstate="collapsed" desc="Common functions for template transformation">
    public static String mergeDocumentLogo(Context contex, String documentData) {
        // Null context or empty content is returned unchanged.
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            // The business logo is a fixed file name under the app image folder.
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");

            // With no logo file, the placeholder is cleared rather than left in the output.
            if (file.exists()) {
                documentData = documentData.replace("@Logo@", "file://" + Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
            } else {
                documentData = documentData.replace("@Logo@", "");
            }
        }

        return documentData;
    }

    public static String mergeDocumentLogoNew(Context contex, String documentData) {
        // Builds a whole image cell for the @imgContent@ and @imgContent100@ tokens; null context
        // or empty content is returned unchanged.
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {

            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
            if (file.exists()) {
                String imgContent = "file://" + Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
                // The default cell is centred with the logo at 40% width.
                String imgContent100 = "<td style=\"text-align: center; font-weight: bold;font-size:16px;width:60%;\"><img src=\"@Logo@\" width=\"40%\" /></td>";
                // Content with the @imgContent100@ token gets a right-aligned 100 × 100 cell
                // instead, and that one cell fills both tokens.
                if (documentData.contains("@imgContent100@")) {
                    imgContent100 = "<td style=\"text-align: right; font-weight: bold;font-size:16px;width:60%;\"><img src=\"@Logo@\" width=\"100\" height=\"100\"/></td>";
                }
                imgContent100 = imgContent100.replace("@Logo@", imgContent);
                documentData = documentData.replace("@imgContent@", imgContent100);
                documentData = documentData.replace("@imgContent100@", imgContent100);
            } else {
                // Without the logo file, both tokens are cleared.
                documentData = documentData.replace("@imgContent@", "");
                documentData = documentData.replace("@imgContent100@", "");
            }

        }

        return documentData;
    }

    public static String mergeDocumentWithBranchLogo(Context contex, String documentData) {
        // Null context or empty content is returned unchanged.
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            // The branch logo has its own fixed file name.
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png");

            // With no branch logo file, the placeholder is cleared rather than left in the output.
            if (file.exists()) {
                documentData = documentData.replace("@Logo@", "file://" + Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png");
            } else {
                documentData = documentData.replace("@Logo@", "");
            }
        }

        return documentData;
    }

    public static String mergeDocumentWithBranchLogoNew(Context contex, String documentData) {
        // Same cell building as mergeDocumentLogoNew, using the branch logo.
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {

            // Only the file name differs from the business logo variant.
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png");
            if (file.exists()) {
                String imgContent = "file://" + Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png";
                String imgContent100 = "<td style=\"text-align: center; font-weight: bold;font-size:16px;width:60%;\"><img src=\"@Logo@\" width=\"40%\" /></td>";
                if (documentData.contains("@imgContent100@")) {
                    imgContent100 = "<td style=\"text-align: right; font-weight: bold;font-size:16px;width:60%;\"><img src=\"@Logo@\" width=\"100\" height=\"100\"/></td>";
                }
                imgContent100 = imgContent100.replace("@Logo@", imgContent);
                documentData = documentData.replace("@imgContent@", imgContent100);
                documentData = documentData.replace("@imgContent100@", imgContent100);
            } else {
                // Without the file, both tokens are cleared.
                documentData = documentData.replace("@imgContent@", "");
                documentData = documentData.replace("@imgContent100@", "");
            }

        }
        return documentData;
    }

    public static String mergePaymentQRCodes(Context contex, String documentData) {
        try {
            // Collects the QR name cells, while the images are gathered separately in value.
            StringBuilder htmlcontent = new StringBuilder();
            String value = "";
            if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {

                // Reads every row of the QR_Codes table.
                ArrayList qrcodes = DBOperations.getData(contex, "QR_Codes", null, null, null, null, QR_Code.class, null);

                if (qrcodes != null) {
                    for (Iterator it = qrcodes.iterator(); it.hasNext(); ) {
                        QR_Code data = (QR_Code) it.next();

                        // QR1 opens a new row with its name cell, and QR2 adds its name cell to
                        // that row; rows with any other number are skipped.
                        if (data.getQRNo().equals(Enumerators.QRCodeTypes.QR1.getValue())) {
                            String qrstring1 = "<tr><td style= \"padding-top:10px;\" align=\"center\">@QRCODE1Name@</td>";
                            qrstring1 = qrstring1.replace("@QRCODE1Name@", data.getQRImageName());
                            htmlcontent.append(qrstring1);
                            String qrcode1content = "<tr><td  align=\"center\" style=\"width:50%;\"><img src=\"@QRCode1@\" width=\"100px\" height=\"100px\"/></td>";
                            // Each image cell gets its picture inlined as a base64 data URI.
                            value += mergePaymentQRcode(contex, qrcode1content, data.getQRImage(), "@QRCode1@");
                        } else if (data.getQRNo().equals(Enumerators.QRCodeTypes.QR2.getValue())) {
                            String qrstring2 = "<td style= \"padding-top:10px;\" align=\"center\">@QRCODE2Name@</td>";
                            qrstring2 = qrstring2.replace("@QRCODE2Name@", data.getQRImageName());
                            htmlcontent.append(qrstring2);
                            String qrcode2Content = "<td  align=\"center\" style=\"width:50%;\"><img src=\"@QRCode2@\" width=\"100px\" height=\"100px\"/></td>";
                            value += mergePaymentQRcode(contex, qrcode2Content, data.getQRImage(), "@QRCode2@");
                        }
                    }
                }

                // The blocks are appended after the content rather than placed into a token: the
                // name cells, then a row holding the image cells.
                return documentData + htmlcontent.toString() + "<tr>" + value + "</tr>";

            }

            // Null context or empty content is returned unchanged.
            return documentData;
        } catch (Exception e) {
            // A failure is logged and the unchanged content is returned.
            Log.e("exp", ">>>" + e.getLocalizedMessage());
            LogHelper.writeLog(e, null);
        }
        return documentData;
    }

    public static String mergePaymentQRcode(Context contex, String documentData, String qrimage, String key) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            try {
                // The stored base64 image is decoded, re-encoded as PNG and inlined as a data URI
                // in place of key.
                Bitmap paymentQRcode = ImageHelper.convertBase64ToBitmap(qrimage);
                ByteArrayOutputStream baos_b = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                paymentQRcode.compress(Bitmap.CompressFormat.PNG, 90, baos_b);
                byte[] byte_arr_b = baos_b.toByteArray();
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
                String encodedBarcode = Base64.encodeToString(byte_arr_b, 0);
                encodedBarcode = String.format("data:image/jpeg;base64,%s", encodedBarcode);
                documentData = documentData.replace(key, encodedBarcode);
            } catch (Exception e) {
                // On failure the key is left in the content and the error is logged.
                Log.e("exp", ">>>" + e.getLocalizedMessage());
                LogHelper.writeLog(e, null);

            }
        } else {
            // Reached only with a null context or empty content, where the replacement has no
            // effect.
            documentData = documentData.replace(key, "");
        }

        return documentData;
    }

    private static String mergeDocumentSignature(Context contex, String documentData) {
        // Null context or empty content is returned unchanged.
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "Signature.png");

            if (file.exists()) {
                documentData = documentData.replace("@Signature@", "file://" + Constants.APP_IMAGE_FILE_PATH + "Signature.png");
            } else {
                documentData = documentData.replace("@Signature@", "");
            }
        }

        return documentData;
    }

    public static String mergeDocumentQRcode(Context contex, String documentId, String documentData) {
        // The QR code is built for the invoice URL of documentId and inlined as a base64 data URI.
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            try {
                // PrintHelper draws the bitmap as a QR code.
                Bitmap barcodebitmap = PrintHelper.CreateCode(PrintHelper.getURLforInvoice(documentId), BarcodeFormat.QR_CODE);
                ByteArrayOutputStream baos_b = new ByteArrayOutputStream();
                barcodebitmap.compress(Bitmap.CompressFormat.PNG, 90, baos_b);
                byte[] byte_arr_b = baos_b.toByteArray();
                String encodedBarcode = Base64.encodeToString(byte_arr_b, 0);
                encodedBarcode = String.format("data:image/jpeg;base64,%s", encodedBarcode);
                documentData = documentData.replace("@QRCode@", encodedBarcode);
            } catch (WriterException e) {
                LogHelper.writeLog(e, null);
            }
        } else {
            // Reached only with a null context or empty content.
            documentData = documentData.replace("@QRCode@", "");
        }

        return documentData;
    }

    public static Enumerators.PrinterPageSize getPrinterPageSize() {
        // Two inches is the default when the preference is missing, empty or holds an unknown
        // value.
        Enumerators.PrinterPageSize printerPageSize = Enumerators.PrinterPageSize.TWOINCH; // Default
        // The application context is used, so the caller needs no Context.
        SYS_ApplicationPreference preference = BL_APP_Management.getSYSAppPreference(JustBillingApplication.instance().getApplicationContext(),
                "ParameterCode = 'TemplateSize'", null);

        if (preference != null) {

            if (!ValidationHelper.isNullOrEmpty(preference.getParameterValue())) {
                // The stored value is compared with each size's enum value; only the three sizes
                // listed here are recognised.
                if (preference.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                    printerPageSize = Enumerators.PrinterPageSize.TWOINCH;
                } else if (preference.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue())) {
                    printerPageSize = Enumerators.PrinterPageSize.THREEINCH;
                } else if (preference.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                    printerPageSize = Enumerators.PrinterPageSize.THREEPOINTFIVEINCH;
                }
            }

        }
        return printerPageSize;
    }

    // </editor-fold>


}
