package com.talvoria.justbilling.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;

import androidx.core.content.FileProvider;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.ReportDataExport;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class ReceiptHelper {

    public static void exportSerialExpiryReportToPdf(Context context, Enumerators.DocumentType documentType, ArrayList<VU_RPT_SerialExpiry> invoices){
        ArrayList<VU_RPT_SerialExpiry> invoicesList = invoices;
        String html = HtmlTemplateUtils.getSerialExpiryReportTemplate(context, invoicesList);
        // The report title is also the PDF name. The returned name is resolved under
        // APP_TEMP_FILE_PATH.
        String pdfFilePath = BillHelper.generatePDFBill(context, context.getString(R.string.rpt_serial_expiry), html, documentType, false);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        if (file.exists()) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException. If the PDF was not written, the share keeps the
            // plain parsed path rather than a content URI.
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_serial_expiry));

        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(context));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }
    public static void exportReportPurchaseInvoiceToPdf(Context context,Enumerators.DocumentType documentType, ArrayList<VU_PUR_PurchaseInvoice> invoices){
        ArrayList<VU_PUR_PurchaseInvoice> invoicesList = invoices;
        String html = HtmlTemplateUtils.getReportPurchaseInvoiceTemplate(context, invoicesList);
        String pdfFilePath = BillHelper.generatePDFBill(context, context.getString(R.string.rpt_detailed_purchase_invoice), html, documentType, false);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_detailed_purchase_invoice));

        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getInvoiceShareTitle(context));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }
    public static void exportCustomerLedgerToPdf(Context context, String customerNumber, Enumerators.DocumentType documentType, Boolean isReprint){
        // The ledger content always comes from the Wifi template for CustomerLedger. The
        // documentType argument only reaches generatePDFBill.
        String templateData = mergeTemplateWithData(context, customerNumber,  Enumerators.PrinterType.Wifi, Enumerators.DocumentType.CustomerLedger);
        String pdfFilePath = BillHelper.generatePDFBill(context, customerNumber, templateData, documentType, isReprint);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_customer_ledger));

        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getCustomerLedgerShareTitle(context));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }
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
        int txtResourse=0;
        int shareTitle=R.string.share_via;
        // Each supported document type sets both the subject resource and its own share text. Only
        // these four cases put an EXTRA_TEXT on the intent.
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
            default:
                shareTitle=0;
                break;
        }
        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(txtResourse));

        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(shareTitle)));
    }
    public static void  generatePDFFromReport(Context context, ArrayList<ReportDataExport> data, String headerText, String imagePath){

        String template = readTemplate(context, "PaymentSummaryReport.html");
        String footer = getFooter(context, false);
        String html = "";
        String headerParam="@title@";
        // A null template skips the whole export and no share sheet is shown.
        if (template != null) {
            html = template.replace("<footer></footer>",footer);
            String imgData="<div1></div1>";
            SecurityContext ctx = new SecurityContext(context);
            // With no header text the title placeholder and the file name fall back to "JB".
            if (ValidationHelper.isNullOrEmpty(headerText)) {
                headerText = "JB";
            }
            // The report name becomes the file name, so spaces are swapped out: "Payment Summary"
            // gives "Payment_Summary.pdf".
            String reportName = headerText.replace(" ", "_");
            html = html.replace(headerParam, headerText);
            // The image marker is replaced only when a path is given; otherwise "<div1></div1>"
            // stays in the HTML. The image is drawn at a fixed 300 by 300 pixels.
            if (!ValidationHelper.isNullOrEmpty(imagePath)){
                String imageUrl="file://" + imagePath;
                imgData="<div style=text-align:center;><img src=" + imageUrl + " width=\"300px\" height=\"300px\"></div>";
                html = html.replace("<div1></div1>", imgData);
            }


            String header = getTableHeader(data);
            String childData = getTableChild(data);
            String parentH = "@Header@";
            String childH = "@HeaderChild@";
            // Fills the template's header and body row placeholders. Each one is replaced wherever
            // it occurs.
            html = html.replace(parentH, header).replace(childH, childData);
            String file=Constants.APP_TEMP_FILE_PATH + "/" + reportName + ".pdf";
            if (!ValidationHelper.isNullOrEmpty(file)) {
                // Removes an earlier PDF with the same report name before generating, so an older
                // export does not stay at that path.
                File f = new File(file);
                if (f.exists()) {
                    f.delete();
                }
            }
            String pdfFileName=BillHelper.generatePDFBill(context, reportName, html, null, true);
            String pdfPath=Constants.APP_TEMP_FILE_PATH + pdfFileName;
            try {
                File pdfFile = null;
                Uri uri = Uri.parse(pdfPath);
                pdfFile = new File(pdfPath);
                if (pdfFile.exists()) {
                    uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", pdfFile);
                }
                Intent share = new Intent(Intent.ACTION_SEND);

                share.setType("application/pdf");

                share.putExtra(Intent.EXTRA_SUBJECT, headerText);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Grants the receiving app read access to the content URI in EXTRA_STREAM. Without
                // it the target may fail to open the file.
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The share text names the logged-in user and the current time.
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
        for (ReportDataExport row : data) {
            builder.append("<tr>");
            // A null or empty value writes no cell at all, so such a row has fewer td elements
            // than the header and the later values move one column left.
            if (!ValidationHelper.isNullOrEmpty(row.getColumn1Value())) {
                rowText = addBox("td", row.getColumn1Value(), row.isColumn1IsRightAligned());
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

            builder.append("</tr>");
        }
        return builder.toString();
    }

    private static String getTableHeader(ArrayList<ReportDataExport> data) {
        String rowText = "";
        StringBuilder builder = new StringBuilder();
        builder.append("<tr>");
        for (ReportDataExport header : data) {
            // A name is added only when it does not already occur anywhere in the markup built so
            // far. This is a substring test, so the header becomes the distinct names across all
            // rows: three rows each naming "Date" and "Amount" give one "Date" and one "Amount"
            // cell. A name that is contained in an earlier name or in the tag text is also
            // skipped.
            if (!ValidationHelper.isNullOrEmpty(header.getColumn1Name()) && !builder.toString().contains(header.getColumn1Name())) {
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
        return builder.toString();
    }

    /**
     * Wraps a value in the given tag and right-aligns it when asked: ("td", "12.50", true) gives
     * "<td style=text-align:right;>12.50</td>".
     */
    private static String addBox(String tag, String value, boolean isRightAligned) {

        String txt = "";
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
        // End-of-day exports always use the fixed name "DayEnd", and reportHeader becomes the
        // share text.
        String pdfFilePath =BillHelper.generatePDFBill(context, "DayEnd", html, null, true);
        String pdfPath=Constants.APP_TEMP_FILE_PATH+"/"+pdfFilePath;
        File file = null;
        Uri uri = Uri.parse(pdfPath);
        file = new File(pdfPath);
        if (file.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        share.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.rpt_end_of_day));
        share.putExtra(Intent.EXTRA_TEXT, reportHeader);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));

    }

    public static void generatePDFDocument(Context context, String html, String reportHeader) {
        SecurityContext ctx = new SecurityContext(context);
        // Stock exports always use the fixed name "ProductStock".
        String pdfFileName = BillHelper.generatePDFBill(context, "ProductStock", html, null, true);
        String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFileName;
        Uri uri = Uri.parse(pdfPath);
        File pdfFile = new File(pdfPath);
        if (pdfFile.exists()) {
            uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", pdfFile);
        }
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");

        share.putExtra(Intent.EXTRA_SUBJECT, reportHeader);
        share.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getGeneratedByText(context, ctx.getLoggedUserID(), new Date()));
        share.putExtra(Intent.EXTRA_STREAM, uri);

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_via)));
    }

    public static void generatePDFDocument(Context context, String html, String fileName, boolean isEOD) {
        try {


            SecurityContext ctx = new SecurityContext(context);
            // The footer must be inserted before the PDF is rendered. The end-of-day form leaves
            // out offers.
            html = html.replace("<footer></footer>", getFooter(context, isEOD));


            String pdfFileName = BillHelper.generatePDFBill(context, fileName, html, null, true);
            String pdfPath = Constants.APP_TEMP_FILE_PATH + "/" + pdfFileName;

            Intent intent = new Intent(Intent.ACTION_SEND);

            File file = null;
            Uri uri = Uri.parse(pdfPath);
            file = new File(pdfPath);
            if (file.exists()) {
                uri = FileProvider.getUriForFile(context, "cloud.talvoria.justbillingstd.provider", file);
            }

            intent.setType("application/pdf");

            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName);

            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, CustomizationHelper.getGeneratedByText(context, ctx.getLoggedUserID(), new Date()));
            context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.share_via)));
        } catch (Exception ef) {
            LogHelper.writeLog(ef, null);
        }
    }
    /**
     * Builds the HTML footer shared by generated reports.
     */
    private static String getFooter(Context context, boolean isEODReport) {
        String upCommingOffers = null;
        SYS_ApplicationPreference offerPonints = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
        if (offerPonints != null) {
            upCommingOffers = offerPonints.getParameterValue();
        }
        SecurityContext ctx = new SecurityContext(context);

        String value = "";
        // Upcoming offers appear only on non end-of-day footers, and only when the UpcomingOffer
        // preference has a value.
        if (!isEODReport) {
            if (!ValidationHelper.isNullOrEmpty(upCommingOffers)) {
                value = "<center>" + upCommingOffers + "</center>";
            }

        }
        String dateTime = "<center>" + ValueFormatter.formatPrintDateTime(new Date()) + "</center>";
        String ownerInfo = "<center>" + context.getString(R.string.generated_by_text) + " " + ctx.getLoggedUserID() + "</center>";
        String agency = "<center>" + context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context) + "</center>";
        // The footer lines are offers, print date and time, the logged-in user and the app name,
        // in that order. The result replaces the template's empty "<footer></footer>" marker.
        String footer = "<div class=\"footer\" style=\"width:100%;\"><hr><div style=\"width:100%;float:left;\"><footer><p>" + value + dateTime + ownerInfo + agency + "</p></footer></div></div>";
        return footer;
    }

    /**
     * Prints on A4 with small side and top margins and a wider bottom margin.
     */
    static PrintAttributes getPrintAttributes() {
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        // Margins are left, top, right, bottom in mils (thousandths of an inch), so 5 is 0.005
        // inch and the bottom 60 is 0.06 inch.
        builder.setMinMargins(new PrintAttributes.Margins(5, 5, 5, 60));

        return builder.build();
    }

    /// <summary>
    /// This function is to generate body of the receipt template
    /// </summary>
    static String bodyTemplate(Context context, String documentID, Enumerators.InvoiceDeliveryOption invoiceDeliveryoption, Enumerators.DocumentType documentType) {
        String messageBody = "";

        // Anything other than an Email delivery of an Invoice or Quotation returns an empty body.
        // Both cases always merge with the Wifi template.
        if (invoiceDeliveryoption.equals(Enumerators.InvoiceDeliveryOption.Email)) {
            if (documentType.equals(Enumerators.DocumentType.Invoice)) {
                messageBody = ReceiptHelper.mergeInvoiceTemplateWithData(context, documentID, Enumerators.PrinterType.Wifi, documentType);
            } else if (documentType.equals(Enumerators.DocumentType.Quotation)) {
                messageBody = ReceiptHelper.mergeQuotationTemplateWithData(context, documentID, Enumerators.PrinterType.Wifi, documentType);
            }
        }

        return messageBody;
    }

    /**
     * Reads an asset file into one string. A missing asset is logged and gives null, so callers
     * must check for null before replacing placeholders.
     */
    public static String readTemplate(Context context, String fileName) {
        try {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(fileName);
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }

            StringBuilder buffer = new StringBuilder();
            String result = null;

            if (inputStream != null) {
                BufferedReader bfrd = null;
                try {
                    bfrd = new BufferedReader(new InputStreamReader(inputStream));
                    String str;
                    // readLine drops line terminators, so the template's lines are joined with
                    // nothing between them: "a\nb" becomes "ab". Templates must not depend on line
                    // breaks.
                    while ((str = bfrd.readLine()) != null) {
                        buffer.append(str);
                    }
                    bfrd.close();
                    inputStream.close();
                } catch (IOException e) {
                    LogHelper.writeLog(e, null);
                } finally {
                    try {
                        Objects.requireNonNull(bfrd).close();
                        inputStream.close();
                    } catch (IOException e) {
                        LogHelper.writeLog(e, null);
                    }
                }
                result = buffer.toString();
            }
            return result;
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /// <summary>
    /// This function is to read Receipt template
    /// </summary>
    private static String readTemplate(Context context, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType) {
        // Returns null when no template name is found for this printer and document type, and also
        // when the asset cannot be opened.
        String fileName = getReceiptTemplateName(context, printerType, documentType);

        if (!ValidationHelper.isNullOrEmpty(fileName)) {
            InputStream inputStream = null;

            try {
                inputStream = context.getAssets().open(fileName);
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }

            StringBuilder buffer = new StringBuilder();
            String result = null;

            if (inputStream != null) {
                try {
                    // try-with-resources closes the reader even when readLine throws. Text read
                    // before the error is still returned.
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
        // Same as readTemplate, except the asset name comes from getReceiptTemplatePath.
        String fileName = getReceiptTemplatePath(context, printerType, documentType);

        if (!ValidationHelper.isNullOrEmpty(fileName)) {
            InputStream inputStream = null;

            try {
                inputStream = context.getAssets().open(fileName);
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }

            StringBuilder buffer = new StringBuilder();
            String result = null;

            if (inputStream != null) {
                try {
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
                result = buffer.toString();
            }
            return result;
        } else {
            return null;
        }
    }


}
