package com.talvoria.justbilling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.QR_Code;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fills HTML or plain-text receipt templates with transaction data, logos, QR codes and
 * signatures. Each merge method returns the content unchanged when the Context is null or the
 * document is empty.
 */
public class ReceiptHelper {

    // <editor-fold defaultstate="collapsed" desc="Methods">
    private static String mergeExpenseInvoiceTemplateWithData(Context context, String transactionId, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType, String filePath) {
        String receiptContent = readTemplate(context, filePath + ".html"); // Template
        VU_ACC_OperatingExpense expense = BL_FRM_Management.getOperatingExpense(context, transactionId, null);
        ArrayList<ACC_PaymentLine> paymentLines = BL_FRM_Management.getPaymentLines(context, Enumerators.TransactionType.OPR_EXPENSE.getValue(), transactionId);

        // If filePath matches none of these names, the raw template is returned.
        // "3.5IExpenseInvoice" does not contain "3IExpenseInvoice", so the branch order does not
        // matter.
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
            Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();
            receiptContent = TxtTemplateUtils.getExpenseInvoice(context, expense, paymentLines, receiptContent, filePath, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize));
        }

        return receiptContent;
    }

    // </editor-fold>
    //
    // <editor-fold defaultstate="collapsed" desc="Purchase invoice printing ">
    public static String mergePurchaseInvoiceTemplateWithData(Context context, String transactionId, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType, String filePath) {
        String receiptContent = readTemplate(context, filePath + ".html"); // Template
        ArrayList<VU_PUR_PurchaseInvoice> purchaseInvoices = BL_PUR_Management.getPurchaseInvoices(context, transactionId);

        VU_PUR_PurchaseInvoice purchaseInvoice = null;
        if (purchaseInvoices != null && !purchaseInvoices.isEmpty()) {
            // Only the first invoice for the transaction is used. With none found, null is passed
            // on to the template code.
            purchaseInvoice = purchaseInvoices.get(0);
        }

        ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseInvoiceLines = BL_PUR_Management.getPurchaseInvoiceLines(context, transactionId);
        ArrayList<ACC_PaymentLine> paymentLines = BL_FRM_Management.getPaymentLinesForPurchase(context, Enumerators.TransactionType.PURCHASE_INVOICE.getValue(), transactionId);
        ArrayList<SYS_ApplicationPreference> organizationDetails = BL_APP_Management.getOrganizationDetails(context);
        VU_UMX_UserOrgBranch preference = BL_UMX_Management.getMyBranchDetails(context, null);

        if (printerType.equals(Enumerators.PrinterType.Wifi)) {
            // A4 and A5 use the HtmlTemplateUtils overload with the template first. The inch sizes
            // use the overload with the template last.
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
            Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();
            receiptContent = TxtTemplateUtils.getPurchaseInvoiceTemplate(context, printerType.getValue(),
                    TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize),
                    purchaseInvoice, purchaseInvoiceLines, paymentLines, organizationDetails, preference,
                    receiptContent, filePath, Enumerators.printerInvoiceTemplate.PurchaseInvoice);
        }

        // If no file name matches on a Wifi printer, the template is returned unmerged.
        return receiptContent;
    }

    /**
     * Pads a title and value to one line of totalQuota characters for text receipts. In the else
     * branch the title becomes part of a format string, so any "%" in it is doubled to "%%" and
     * turned back to "%" after formatting.
     */
    private static String titleLeftValueRightAlignFromat(String stringTitle, String stringValue, int totalQuota, Enumerators.PrinterType printerType) {
        String tempString = "", firstPart, secondPart;

        // Telpo900 lines get two spaces for each missing character. With totalQuota 10, "Tax" and
        // "5.00" give 3 missing, so six spaces: "Tax      5.00". A negative count adds no padding.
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
            // Titles that leave fewer than two spaces before the value are split. With totalQuota
            // 20 and value "100.00", the split is at 20 - 8 = 12, so a 15-character title keeps 12
            // characters on the line and 3 go after. This needs totalQuota >= value length + 2, or
            // substring throws.
            if ((stringTitle.length() + stringValue.length() + 2) > totalQuota) {
                firstPart = stringTitle.substring(0, totalQuota - (stringValue.length() + 2)).replace("%", "%%");
                secondPart = stringTitle.substring(totalQuota - (stringValue.length() + 2));

                // A single leftover character stays on the first part instead of starting its own
                // piece.
                if (secondPart.length() == 1) {
                    firstPart = firstPart + secondPart;
                    secondPart = "";
                }

                tempString = firstPart;
                tempString = String.format(tempString + "%1$" + (totalQuota - firstPart.length()) + "s", stringValue).replace("%%", "%");
                tempString += ");";
                tempString += secondPart;
            } else {
                stringTitle = stringTitle.replace("%", "%%");
                // This width is always at least the value length + 2, so the value is
                // right-aligned in full. With totalQuota 20, "Total" and "12.50" give width 15, so
                // the line is "Total", ten spaces, "12.50": 20 characters.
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
        // The placeholder, for example "@Total@", becomes the printed title "Total". Every
        // occurrence in the content is replaced.
        String stringTitleShapeless = stringTitle.replace("@", "");
        stringValue = titleLeftValueRightAlignFromat(stringTitleShapeless, stringValue, totalQuota, printType);
        return receiptContent.replace(stringTitle, stringValue);
    }

    // </editor-fold>
    //
    // <editor-fold defaultstate="collapsed" desc="Common functions ">
    public static ArrayList<PaymentSummary> addPaymentSummary(ArrayList<PaymentSummary> paymentSummarylist, String paymentTypeName, BigDecimal amount) {
        boolean newPayementName = true;

        for (int i = 0; i < paymentSummarylist.size(); i++) {
            PaymentSummary paymentSummary = paymentSummarylist.get(i);

            if (paymentSummary.getPaymentType().equals(paymentTypeName)) {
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

        return paymentSummarylist;
    }

    private static String generateDotLineString(int paperSize, String dot) {
        int totalQuota = paperSize - 0;
        String lineValue = "";
        // Pads an empty string to paperSize spaces, then turns each space into dot. Size 5 with
        // "-" gives "-----". A dot of two characters doubles the length.
        lineValue = String.format("%1$" + totalQuota + "s", lineValue).replace(" ", dot);
        return lineValue;
    }

    // </editor-fold>
    //
    // <editor-fold defaultstate="collapsed" desc="Common functions for template transformation">
    public static String mergeDocumentLogo(Context contex, String documentData) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");

            // Unlike mergeDocumentLogoNew, "@Logo@" is left in place when the file does not exist.
            if (file.exists()) {
                documentData = documentData.replace("@Logo@", "file://" + Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
            }
        }

        return documentData;
    }

    public static String mergeDocumentLogoNew(Context contex, String documentData) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {

            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
            if (file.exists()) {
                String imgContent = "file://" + Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
                String imgContent100 = "<td style=\"text-align: center; font-weight: bold;font-size:16px;width:60%;\"><img src=\"@Logo@\" width=\"40%\" /></td>";
                // Templates with "@imgContent100@" get a right-aligned logo of 100x100. Others get
                // a centered logo at 40% width. The chosen cell then replaces both placeholders.
                if (documentData.contains("@imgContent100@")) {
                    imgContent100 = "<td style=\"text-align: right; font-weight: bold;font-size:16px;width:60%;\"><img src=\"@Logo@\" width=\"100\" height=\"100\"/></td>";
                }
                imgContent100 = imgContent100.replace("@Logo@", imgContent);
                documentData = documentData.replace("@imgContent@", imgContent100);
                documentData = documentData.replace("@imgContent100@", imgContent100);
            } else {
                documentData = documentData.replace("@imgContent@", "");
                documentData = documentData.replace("@imgContent100@", "");
            }

        }

        return documentData;
    }

    public static String mergeDocumentWithBranchLogo(Context contex, String documentData) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png");

            // "@Logo@" is left in place when BranchLogo.png does not exist.
            if (file.exists()) {
                documentData = documentData.replace("@Logo@", "file://" + Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png");
            }
        }

        return documentData;
    }

    public static String mergeDocumentWithBranchLogoNew(Context contex, String documentData) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {

            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BranchLogo.png");
            // Same layout rules as mergeDocumentLogoNew, using the branch logo file.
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
                documentData = documentData.replace("@imgContent@", "");
                documentData = documentData.replace("@imgContent100@", "");
            }

        }
        return documentData;
    }

    public static String mergePaymentQRCodes(Context contex, String documentData) {
        try {
            StringBuilder htmlcontent = new StringBuilder();
            String value = "";
            if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {

                ArrayList qrcodes = DBOperations.getData(contex, "QR_Codes", null, null, null, null, QR_Code.class, null);

                if (qrcodes != null) {
                    for (Iterator it = qrcodes.iterator(); it.hasNext(); ) {
                        QR_Code data = (QR_Code) it.next();

                        if (data.getQRNo().equals(Enumerators.QRCodeTypes.QR1.getValue())) {
                            String qrstring1 = "<tr><td style= \"padding-top:10px;\" align=\"center\">@QRCODE1Name@</td>";
                            qrstring1 = qrstring1.replace("@QRCODE1Name@", data.getQRImageName());
                            htmlcontent.append(qrstring1);
                            String qrcode1content = "<tr><td  align=\"center\" style=\"width:50%;\"><img src=\"@QRCode1@\" width=\"100px\" height=\"100px\"/></td>";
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

                // The QR rows are appended after documentData, not put at a placeholder. QR1 opens
                // a row with its name cell and QR2 adds a cell to it. Both images share one final
                // row. Cell order follows the row order that getData returns.
                return documentData + htmlcontent.toString() + "<tr>" + value + "</tr>";

            }

            return documentData;
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
            LogHelper.writeLog(e, null);
        }
        return documentData;
    }

    public static String mergePaymentQRcode(Context contex, String documentData, String qrimage, String key) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            try {
                Bitmap paymentQRcode = ImageHelper.convertBase64ToBitmap(qrimage);
                ByteArrayOutputStream baos_b = new ByteArrayOutputStream();
                // The stored base64 image is decoded and re-encoded as PNG. PNG is lossless, so
                // the quality value 90 has no effect.
                paymentQRcode.compress(Bitmap.CompressFormat.PNG, 90, baos_b);
                byte[] byte_arr_b = baos_b.toByteArray();
                String encodedBarcode = Base64.encodeToString(byte_arr_b, 0);
                encodedBarcode = String.format("data:image/jpeg;base64,%s", encodedBarcode);
                documentData = documentData.replace(key, encodedBarcode);
            } catch (Exception e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
                LogHelper.writeLog(e, null);

            }
        } else {
            documentData = documentData.replace(key, "");
        }

        return documentData;
    }

    private static String mergeDocumentSignature(Context contex, String documentData) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "Signature.png");

            // With no signature file, the placeholder is cleared rather than left in the output.
            if (file.exists()) {
                documentData = documentData.replace("@Signature@", "file://" + Constants.APP_IMAGE_FILE_PATH + "Signature.png");
            } else {
                documentData = documentData.replace("@Signature@", "");
            }
        }

        return documentData;
    }

    public static String mergeDocumentQRcode(Context contex, String documentId, String documentData) {
        if (contex != null && !ValidationHelper.isNullOrEmpty(documentData)) {
            try {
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
            documentData = documentData.replace("@QRCode@", "");
        }

        return documentData;
    }

    public static Enumerators.PrinterPageSize getPrinterPageSize() {
        // TWOINCH is returned when the TemplateSize preference is missing, empty or not one of the
        // three known values.
        Enumerators.PrinterPageSize printerPageSize = Enumerators.PrinterPageSize.TWOINCH; // Default
        // Reads through the application context, so callers do not need a Context.
        SYS_ApplicationPreference preference = BL_APP_Management.getSYSAppPreference(JustBillingApplication.instance().getApplicationContext(),
                "ParameterCode = 'TemplateSize'", null);

        if (preference != null) {

            if (!ValidationHelper.isNullOrEmpty(preference.getParameterValue())) {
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
