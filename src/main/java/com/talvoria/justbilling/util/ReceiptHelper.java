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

/**
 * Static helpers that merge HTML receipt templates with stored document data and share the result
 * as a PDF through an Android chooser.
 */
public class ReceiptHelper {

    /**
     * Package-private constructor. Every member is static, so callers never need an instance.
     */
    ReceiptHelper() {}

    /**
     * Gets the template matching document type and merge it with matching document found in database
     */
    public static String mergeTemplateWithData(Context applicationContext, String documentID, Enumerators.PrinterType printingMode, Enumerators.DocumentType docType) {
        // Stays empty when docType matches none of the branches below. It also stays empty when
        // the matching merge throws.
        String receiptTemplate = "";

        // Read outside the try block, so a failure here reaches the caller. In the overload below
        // the same call is inside the try and gets swallowed.
        ReceiptSettings receiptSettingsRules = BL_UMX_Management.getBranchReceiptSettings(applicationContext, null);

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
                // The expense layout is chosen from a stored setting: the stored format value is
                // mapped to a template name before merging.
                String expenseTemplateFormat = HtmlTemplateUtils.getPrintTemplateSizeFromDB(applicationContext, "ExpenseTemplateName");
                String expenseTemplateName = HtmlTemplateUtils.getExpenseTemplateName(expenseTemplateFormat);
                receiptTemplate = mergeExpenseInvoiceTemplateWithData(applicationContext, documentID, printingMode, docType, expenseTemplateName);
            }

            // Bluetooth output always ends with a newline. When no branch matched, the result is
            // just "\n".
            if (printingMode.equals(Enumerators.PrinterType.Bluetooth))
                receiptTemplate += "\n";

        } catch (Exception ex) {
            // Any merge failure is only logged. The partial or empty template still goes through
            // the Wifi decoration below and is returned.
            LogHelper.writeLog(ex, null);
        }

        // Only Wifi output gets logos, signature and QR code. Every other printer type returns the
        // plain merged text.
        if (printingMode.equals(Enumerators.PrinterType.Wifi)) {
            // Return counts as a transaction here, so it follows the receipt settings rather than
            // the fixed decoration in the else branch.
            boolean comingFromTransactions = docType.equals(Enumerators.DocumentType.Invoice) || docType.equals(Enumerators.DocumentType.Order) || docType.equals(Enumerators.DocumentType.Quotation) || docType.equals(Enumerators.DocumentType.Return);

            if (comingFromTransactions) {
                // Invoice, Order and Quotation use the "New" logo mergers. Return uses the older
                // ones.
                if (docType.equals(Enumerators.DocumentType.Invoice) || docType.equals(Enumerators.DocumentType.Order) || docType.equals(Enumerators.DocumentType.Quotation)) {
                    // The organization logo wins over the branch logo. At most one logo is merged.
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
                // The signature is independent of the logo choice and can be merged with either or
                // with none.
                if (receiptSettingsRules.isShowSignature()) {
                    receiptTemplate = mergeDocumentSignature(applicationContext, receiptTemplate);
                }
                // The QR flag comes from the global application context, not from the branch
                // receipt settings. The code is keyed by documentID.
                if (JustBillingApplication.getJbContext().isQRCodeStatus())
                    receiptTemplate = mergeDocumentQRcode(applicationContext, documentID, receiptTemplate);
            } else {
                // Non-transaction types (KOT, ledger, expense and so on) on Wifi always get the
                // organization logo and signature, whatever the receipt settings say.
                receiptTemplate = mergeDocumentLogo(applicationContext, receiptTemplate);
                receiptTemplate = mergeDocumentSignature(applicationContext, receiptTemplate);
            }
        }

        return receiptTemplate;
    }

    public static void exportReportToPdf(Context applicationContext, String orderNo, Enumerators.DocumentType receiptType) {
        // Wifi mode is forced so the PDF carries the same logo, signature and QR decoration as a
        // Wifi print.
        String receiptRawContent = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi, receiptType);

        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, receiptRawContent, receiptType, false);

        Uri uri = Uri.parse("file://" + Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getOrderShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get order customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForOrderNo(applicationContext, orderNo);
        // EXTRA_EMAIL is set only when the order has a customer email. Otherwise the user picks
        // the recipient in the receiving app.
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    /**
     * Overload for LocalPurchase and Expense, where the caller supplies the template file name.
     * printingType is only forwarded to the merge step, and decoration here does not depend on it.
     */
    public static String mergeTemplateWithData(Context applicationContext, String receiptKey, Enumerators.PrinterType printingType, Enumerators.DocumentType receiptType, String templateFileName) {
        String receiptTemplate = "";
        try {
            // Any other document type leaves the template empty. Logo and QR merging still run on
            // that empty string.
            ReceiptSettings receiptSettingsRules = BL_UMX_Management.getBranchReceiptSettings(applicationContext, null);

            if (receiptType == Enumerators.DocumentType.LocalPurchase)
                receiptTemplate = mergePurchaseInvoiceTemplateWithData(applicationContext, receiptKey, printingType, receiptType, templateFileName);
            else if (receiptType == Enumerators.DocumentType.Expense)
                receiptTemplate = mergeExpenseInvoiceTemplateWithData(applicationContext, receiptKey, printingType, receiptType, templateFileName);

            // The organization logo uses the "New" merger and the branch logo uses the older one.
            // No signature is merged in this overload.
            if (receiptSettingsRules.isShowOrganizationLogo())
                receiptTemplate = mergeDocumentLogoNew(applicationContext, receiptTemplate);
            else {
                if (receiptSettingsRules.isShowBranchLogo())
                    receiptTemplate = mergeDocumentWithBranchLogo(applicationContext, receiptTemplate);
            }

            if (JustBillingApplication.getJbContext().isQRCodeStatus())
                receiptTemplate = mergeDocumentQRcode(applicationContext, receiptKey, receiptTemplate);
        } catch (Exception ex) {
            // Failures are written only to Logcat, not to LogHelper. The caller gets whatever was
            // built before the exception.
            String exection=ex.getLocalizedMessage();
            Log.e("exp", ">>>"+exection);
        }

        return receiptTemplate;
    }




    /** ORDER EXPORT TO PDF INTEND SHARING
     */
    public static void exportOrderToPdf(Context applicationContext, String orderNo, Enumerators.DocumentType receiptType) {

        // Always merges the Order template. receiptType only reaches PDF generation.
        String htmlTemplate = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Order);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, htmlTemplate, receiptType, false);
        // The generated PDF lives in the app temp folder under the name that BillHelper returns.
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        // Fallback when the file is missing: a bare path URI, which receiving apps may be unable
        // to open.
        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        // The content URI is used only when the PDF was actually written.
        if (pdfFile.exists())
        {
            // The authority must match a FileProvider declared in the manifest, and the temp
            // folder must be covered by its paths. Otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getOrderShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get order customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForOrderNo(applicationContext, orderNo);
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        // The chooser is started from the given context. The caller decides which context that is.
        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }



    /** QUOTATION EXPORT TO PDF INTEND SHARING
     */
    public static void exportQuotationToPdf(Context applicationContext, String quotationNo, Enumerators.DocumentType receiptType) {

        // Always merges the Quotation template. receiptType only affects PDF generation.
        String htmlTemplate = mergeTemplateWithData(applicationContext, quotationNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Quotation);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, quotationNo, htmlTemplate, receiptType, false);
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_quotation));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getQuoteShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get quotation customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForQuotationNo(applicationContext, quotationNo);
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    /**
     * EXPENSE AND LOCAL PURCHASE EXPORT TO PDF INTEND SHARING
     */

    public static void exportToPdf(Context applicationContext, String purcaseinvoiceno, Enumerators.DocumentType receiptType,Boolean isDeclaration,String purchaseTitle)
    {
        // purchaseTitle is passed on as the template file name for the five-argument merge.
        String htmlTemplate = mergeTemplateWithData(applicationContext, purcaseinvoiceno, Enumerators.PrinterType.Wifi,  receiptType,purchaseTitle);
        // isDeclaration is forwarded to PDF generation only. It does not change the merged HTML.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, purcaseinvoiceno, htmlTemplate, receiptType,isDeclaration);
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");

        // Only LocalPurchase and Expense start a chooser. For any other type the PDF is still
        // generated, but nothing is shared.
        if (receiptType.equals(Enumerators.DocumentType.LocalPurchase)) {

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_purchases));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getLocalPurchaseShareTitle(applicationContext));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
            applicationContext.startActivity(shareIntent);
        } else if (receiptType.equals(Enumerators.DocumentType.Expense))
        {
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

        // Always merges the Invoice template. receiptType only affects PDF generation.
        String htmlTemplate = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Invoice);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, htmlTemplate, receiptType, false);
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_invoice));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get invoice customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForSalesInvoiceNo(applicationContext, orderNo);
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReturnToPdf(Context applicationContext, String orderNo, Enumerators.DocumentType receiptType,Boolean isDeclaration) {

        // Always merges the Return template. isDeclaration is forwarded to PDF generation.
        String htmlTemplate = mergeTemplateWithData(applicationContext, orderNo, Enumerators.PrinterType.Wifi,  Enumerators.DocumentType.Return);
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, orderNo, htmlTemplate, receiptType,isDeclaration);
        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.txt_return));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getReturnShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // get return customer email
        String customerEmail = BL_SAL_Management.getCustomerEmailForSalesReturnNo(applicationContext, orderNo);
        if (!ValidationHelper.isNullOrEmpty(customerEmail)) {
            sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
        }

        // Return sharing uses its own chooser title instead of the generic share_via string.
        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.txt_share_return));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportInvoiceToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_SAL_SalesInvoiceReceipt> vuSalesInvoiceReceipts) {

        // Report HTML is built directly from the rows passed in. There is no database merge and no
        // logo or QR decoration.
        String templateReceipt = HtmlTemplateUtils.getReportTemplate(applicationContext, vuSalesInvoiceReceipts);
        // Report PDFs are named from the localized report title, not a document number, so
        // repeated exports reuse the same title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_detailed_sales), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_detailed_sales));
        // Reports reuse the invoice share text as the message body. No customer email is attached.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportComplementoryToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_RPT_ComplementarySales> vuRPTComplementarySales) {

        // Built from the complementary-sales rows passed in, with no decoration.
        String templateReceipt = HtmlTemplateUtils.getReportComplementarySalesTemplate(applicationContext, vuRPTComplementarySales);
        // Named from the localized complementary-sales title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_complementory_sales), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_complementory_sales));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportCancelOrderToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_RPT_CancelledOrderAnalysis> vuRPTCancelledOrderAnalyses) {

        // Built from the cancelled-order rows passed in, with no decoration.
        String templateReceipt = HtmlTemplateUtils.getReportCancelOrderAnalysisTemplate(applicationContext, vuRPTCancelledOrderAnalyses);
        // Named from the localized cancel-order-analysis title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_cancel_order_analysis), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_cancel_order_analysis));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportOrderToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_SAL_SalesOrderReceipts> vuSalesOrderReceipts) {

        // Built from the sales-order rows passed in, with no decoration.
        String templateReceipt = HtmlTemplateUtils.getReportOrderTemplate(applicationContext, vuSalesOrderReceipts);
        // Named from the localized detailed-sales-order title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_detailed_sales_order), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_detailed_sales_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportReportReturnOrderToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_SAL_ReturnInward> vuReturnInwards) {

        // Built from the return-inward rows passed in, with no decoration.
        String templateReceipt = HtmlTemplateUtils.getReportReturnOrderTemplate(applicationContext, vuReturnInwards);
        // Named from the localized detailed-return-order title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_detailed_return_order), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_detailed_return_order));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

    public static void exportBatchExpiryReportToPdf(Context applicationContext, Enumerators.DocumentType receiptType, ArrayList<VU_RPT_BatchExpiry> vuRPTBatchExpiries) {

        // Built from the batch-expiry rows passed in, with no decoration.
        String templateReceipt = HtmlTemplateUtils.getBatchExpiryReportTemplate(applicationContext, vuRPTBatchExpiries);
        // Named from the localized batch-expiry title.
        String generatedPDFFileName = BillHelper.generatePDFBill(applicationContext, applicationContext.getString(R.string.rpt_batch_expiry), templateReceipt, receiptType, false);

        String permukhurl = Constants.APP_TEMP_FILE_PATH + "/" + generatedPDFFileName;

        Uri uri = Uri.parse(permukhurl);

        File pdfFile = new File(permukhurl);
        if (pdfFile.exists())
        {
            uri = FileProvider.getUriForFile(applicationContext,"cloud.talvoria.justbillingstd.provider", pdfFile);
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getResources().getString(R.string.rpt_batch_expiry));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(applicationContext));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(sharingIntent, applicationContext.getResources().getString(R.string.share_via));
        applicationContext.startActivity(shareIntent);
    }

}
