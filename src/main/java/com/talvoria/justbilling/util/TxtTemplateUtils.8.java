package com.talvoria.justbilling.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class TxtTemplateUtils {
    /**
     * Each getGen*TemplateContent call overwrites this field. It holds the printer type of the
     * most recent receipt and is shared by every caller.
     */
    public static String mPrinterType = "";
    /**
     * The bold span covers the whole text with INCLUSIVE_INCLUSIVE flags, so text later inserted
     * at either end is also bold. The second span doubles the size of the same range.
     */
    private static SpannableStringBuilder boldTextSizeAppend(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                        0, // start
                        text.length(), // end
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(2f),
                        0,
                        text.length(),
                        0);

        return builder;
    }
    /**
     * Returns string_ repeated size_ times. It formats an empty string to a width of size_ spaces
     * and then replaces each space. With size_ 4 and "-" the result is "----". A two-character
     * string_ doubles the length, so 3 and "-=" give "-=-=-=".
     */
    private static String generateDotLineString(int size_,String string_)
    {
        String dotLine ="";
        String space = String.format("%1$"+(size_-0)+ "s", "");
        dotLine = space.replace(" ", string_);
        return dotLine;
    }
    /**
     * Merges one tax line into the list in place. It matches on tax name only, and the first entry
     * with that name takes the line; later entries with the same name are never touched. If the
     * taxable amounts are equal by compareTo (so 100.0 and 100.00 match), the tax and the rate are
     * added and the taxable amount is kept. GST 5% on 100 twice gives rate 10, tax 10 and taxable
     * 100. If the taxable amounts differ, the tax and the taxable amounts are added and the rate
     * is kept. GST 5% on 100 and then on 200 gives rate 5, tax 15 and taxable 300. A name not yet
     * in the list appends a new entry.
     */
    private static void addTaxSummary(ArrayList<TaxSummary> mTaxSummaryList, String taxName, double taxRate, BigDecimal taxAmount, BigDecimal taxableAmount) {
        boolean found = false;
        for (int i = 0; i < mTaxSummaryList.size(); i++) {
            TaxSummary taxObj = mTaxSummaryList.get(i);
            if ((taxObj.getTaxName().equals(taxName)) && (taxObj.getTaxableAmount().compareTo(taxableAmount) == 0)) {
                taxObj.setTax(taxObj.getTax().add(taxAmount));
                taxObj.setTaxRate(taxObj.getTaxRate() + taxRate);
                taxObj.setTaxableAmount(taxObj.getTaxableAmount());
                found = true;
                break;
            } else if ((taxObj.getTaxName().equals(taxName)) && (taxObj.getTaxableAmount().compareTo(taxableAmount) > 0 || taxObj.getTaxableAmount().compareTo(taxableAmount) < 0)) {
                taxObj.setTax(taxObj.getTax().add(taxAmount));
                taxObj.setTaxRate(taxObj.getTaxRate());
                taxObj.setTaxableAmount(taxObj.getTaxableAmount().add(taxableAmount));
                found = true;
                break;
            }
        }
        if (!found) {
            TaxSummary lTaxSummaryObj = new TaxSummary();
            lTaxSummaryObj.setTax(taxAmount);
            lTaxSummaryObj.setTaxName(taxName);
            lTaxSummaryObj.setTaxRate(taxRate);
            lTaxSummaryObj.setTaxableAmount(taxableAmount);
            mTaxSummaryList.add(lTaxSummaryObj);
        }
    }
    /**
     * Sums transaction amounts per payment type, matching the type name exactly and
     * case-sensitively. New types are appended, so the list keeps the order in which types were
     * first seen.
     */
    private static void addPaymentSummary(ArrayList<PaymentSummary> mPaymentSummaryList, String paymentType, BigDecimal transactionAmount) {
        boolean found = false;
        for (int i = 0;i < mPaymentSummaryList.size(); i++) {
            PaymentSummary objPayment = mPaymentSummaryList.get(i);
            if (objPayment.getPaymentType().equals(paymentType)) {
                objPayment.setTransactionAmount(objPayment.getTransactionAmount().add(transactionAmount));
                found = true;
                break;
            }
        }
        if (!found) {
            PaymentSummary objPayment = new PaymentSummary();
            objPayment.setTransactionAmount(transactionAmount);
            objPayment.setPaymentType(paymentType);
            mPaymentSummaryList.add(objPayment);
        }
    }
    /**
     * Returns the number of characters per printed line for a printer type and page width. For
     * most printers, any width other than TWOINCH uses the three-point-five-inch table. Bluetooth
     * alone separates three-inch from three-point-five-inch and returns 0 for any other width.
     * Epson takes the three-point-five-inch value for every width but TWOINCH. Printer types
     * without a case use the Bluetooth values, or 31 when the width matches none of them.
     */
    public static int getTotalQuotaByDevice(Enumerators.PrinterType mPrinterType, Enumerators.PrinterPageSize mPrinterPageSize) {
        int sumValue = 0;
        switch (mPrinterType) {
            case MSwipe:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.MSWIPE.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.MSWIPE.getValue();
                break;
            case A920:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.A920.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.A920.getValue();
                break;

            case Bluetooth:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Bluetooth.getValue() :
                                    mPrinterPageSize == Enumerators.PrinterPageSize.THREEINCH ?
                                            Enumerators.PrinterTypeLineSizeThreeINCH.Bluetooth.getValue() :
                                            mPrinterPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH ?
                                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Bluetooth.getValue() : 0;
                break;
            case NorroRa:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.NorroRa.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.NorroRa.getValue();
                break;
            case PT7003:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.PT7003.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.PT7003.getValue();
                break;
            case Dorvovan:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Dorvovan.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Dorvovan.getValue();
                break;
            case NGX:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.NGX.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.NGX.getValue();
                break;
            case SUNMI:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.SUNMI.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.SUNMI.getValue();
                break;
            case Citizen:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Citizen.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Citizen.getValue();
                break;
            case TVS:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.TVS.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.TVS.getValue();
                break;
            case BP5000:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.BP5000.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.BP5000.getValue();
                break;
            case Telpo:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Telpo.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Telpo.getValue();
                break;
            case Telpo900:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Telpo900.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Telpo900.getValue();
                break;
            case FBB:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.FBB.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.FBB.getValue();
                break;
            case Epson:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Epson.getValue() :
                                    mPrinterPageSize == Enumerators.PrinterPageSize.THREEINCH ?
                                            Enumerators.PrinterTypeLineSizeThreeFiveInch.Epson.getValue() :
                                                Enumerators.PrinterTypeLineSizeThreeFiveInch.Epson.getValue();
                break;
            default:
                sumValue =  mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Bluetooth.getValue() :
                                    mPrinterPageSize == Enumerators.PrinterPageSize.THREEINCH ?
                                            Enumerators.PrinterTypeLineSizeThreeINCH.Bluetooth.getValue() :
                                            mPrinterPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH ?
                                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Bluetooth.getValue() : 31;
        }
        return sumValue;
    }
    /**
     * Builds the plain-text invoice in this order: branch heading, customer block, item column
     * headers, item lines, total, tax portion, invoice number and footer, laid out for size
     * characters per line. header and lines must not be null.
     */
    public static String getGenInvoiceTemplateContent(Context context, String printerType, int size, Enumerators.printerInvoiceTemplate invoiceTemplate,VU_CRM_CustomerReceipt customer,VU_UMX_UserOrgBranch branch, VU_SAL_SalesInvoiceReceipt header, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> lines) {
        StringBuilder stringBuilder = new StringBuilder();
        mPrinterType = printerType;
        getBranchDetails(context,size,stringBuilder,branch,header.getCreatedDate());
        stringBuilder.append("\n");
        setCustomerDetails(context,stringBuilder,header,customer);
        stringBuilder.append("\n");

        stringBuilder.append(getItemHeaderAlignment(size));
        String hLine = generateDotLineString(size,"-");
        stringBuilder.append(hLine);
        stringBuilder.append("\n");
        stringBuilder.append(productItemDetailsI(context,size,invoiceTemplate,lines));
        // The total is summed from the lines' extended prices, not read from the header. An empty
        // list prints a total of zero.
        BigDecimal total_amount = BigDecimal.ZERO;
        for(VU_SAL_SalesInvoiceLinesReceipt line_item : lines) {
            total_amount = total_amount.add(line_item.getExtendedPrice());
        }

        String total_label = context.getString(R.string.total);
        // The label and the amount reach getTextAlignLeftRight as one string joined by "@);". The
        // order and quotation templates use the same marker.
        String totalLable =total_label + "@);" +ValueFormatter.convertToCurrencywithoutSymbol(context,total_amount);
        stringBuilder.append(getTextAlignLeftRight(totalLable,size));
        String row_line_2 = generateDotLineString(size,"-");
        stringBuilder.append(row_line_2);
        stringBuilder.append("\n");
        getVatPortionDetails(context,stringBuilder,size,customer,header,lines);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.invoice_no) + ":" + header.getSalesInvoiceNo(),size));
        stringBuilder.append("\n");
        stringBuilder.append(generateDotLineString(size,"-"));
        stringBuilder.append("\n");
        getFooterDetails(context,stringBuilder,size);

        return stringBuilder.toString();
    }
    /**
     * Uses the same layout as the invoice template and ends with the sales order number instead of
     * the invoice number.
     */
    public static String getGenOrderTemplateContent(Context context, String printerType, int size, Enumerators.printerOrderTemplate OrderTemplate, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch branch, VU_SAL_SalesOrderReceipts header, ArrayList<VU_SAL_SalesOrderLineReceipts> lines) {
        StringBuilder stringBuilder = new StringBuilder();
        mPrinterType = printerType;
        getBranchDetails(context,size,stringBuilder,branch,header.getCreatedDate());
        stringBuilder.append("\n");
        setCustomerDetails(context,stringBuilder,header,customer);
        stringBuilder.append("\n");
        stringBuilder.append(getItemHeaderAlignment(size));
        String hLine = generateDotLineString(size,"-");
        stringBuilder.append(hLine);
        stringBuilder.append("\n");
        stringBuilder.append(productItemDetailsO(context,size,OrderTemplate,lines));
        BigDecimal total_amount = BigDecimal.ZERO;
        for(VU_SAL_SalesOrderLineReceipts line_item : lines) {
            total_amount = total_amount.add(line_item.getExtendedPrice());
        }
        String total_label = context.getString(R.string.total);
        String totalLable =total_label + "@);" +ValueFormatter.convertToCurrencywithoutSymbol(context,total_amount);
        stringBuilder.append(getTextAlignLeftRight(totalLable,size));
        String row_line_2 = generateDotLineString(size,"-");
        stringBuilder.append(row_line_2);
        stringBuilder.append("\n");
        getVatPortionDetails(context,stringBuilder,size,customer,header,lines);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.order_txt) + ":" + header.getSalesOrderNo(),size));
        stringBuilder.append(generateDotLineString(size,"-"));
        stringBuilder.append("\n");
        getFooterDetails(context,stringBuilder,size);

        return stringBuilder.toString();
    }
    /**
     * Uses the same layout as the invoice template and ends with the quotation number under the
     * estimation-number label.
     */
    public static String getGenQuotationTemplateContent(Context context, String printerType, int size, Enumerators.printerQuotationTemplate quotationTemplate, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch branch, VU_SAL_SalesQuotationReceipt header, ArrayList<VU_SAL_SalesQuotationReceiptLine> lines) {
        StringBuilder stringBuilder = new StringBuilder();
        mPrinterType = printerType;
        getBranchDetails(context,size,stringBuilder,branch,header.getCreatedDate());
        stringBuilder.append("\n");
        setCustomerDetails(context,stringBuilder,header,customer);
        stringBuilder.append("\n");
        stringBuilder.append(getItemHeaderAlignment(size));
        String hLine = generateDotLineString(size,"-");
        stringBuilder.append(hLine);
        stringBuilder.append("\n");
        stringBuilder.append(productItemDetailsE(context,size,quotationTemplate,lines));
        BigDecimal total_amount = BigDecimal.ZERO;
        for(VU_SAL_SalesQuotationReceiptLine line_item : lines) {
            total_amount = total_amount.add(line_item.getExtendedPrice());
        }
        String total_label = context.getString(R.string.total);
        String totalLable =total_label + "@);" +ValueFormatter.convertToCurrencywithoutSymbol(context,total_amount);
        stringBuilder.append(getTextAlignLeftRight(totalLable,size));
        String row_line_2 = generateDotLineString(size,"-");
        stringBuilder.append(row_line_2);
        stringBuilder.append("\n");
        getVatPortionDetails(context,stringBuilder,size,customer,header,lines);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.template_subtitle_estimation_no) + ":" + header.getQuotationNo(),size));
        stringBuilder.append(generateDotLineString(size,"-"));
        stringBuilder.append("\n");
        getFooterDetails(context,stringBuilder,size);

        return stringBuilder.toString();
    }
    /**
     * Builds two header rows of four columns, each label given a width of size / 4. With size 32
     * every column gets 8. Any remainder is not assigned, so size 42 gives four widths of 10 that
     * total 40.
     */
    private static StringBuilder getItemHeaderAlignment(int size) {
        StringBuilder stringBuilder = new StringBuilder();
        int divider = size / 4;
        stringBuilder.append(prefixSuffix("Item",divider));
        stringBuilder.append(prefixSuffix("Qty",divider));
        stringBuilder.append(prefixSuffix("Unit",divider));
        stringBuilder.append(prefixSuffix("Total",divider));

        stringBuilder.append("\n");
        stringBuilder.append(prefixSuffix("Service",divider));
        // The blank label keeps the second row's Price and Amount under Unit and Total.
        stringBuilder.append(prefixSuffix(" ",divider));
        stringBuilder.append(prefixSuffix("Price",divider));
        stringBuilder.append(prefixSuffix("Amount",divider));
        stringBuilder.append("\n");
        return stringBuilder;
    }

    /**
     * Writes the sold-to, address and TIN lines, each only when its value is present. header is
     * typed Object so that all three receipt headers can share this method, and only a
     * sales-invoice header adds the e-way bill number. customerReceipt must not be null.
     */
    private static void setCustomerDetails(Context context, StringBuilder stringBuilder,  Object header, VU_CRM_CustomerReceipt customerReceipt) {
        String customerName = "";
        // A customer named "Anonymous Customer", in any letter case, is left off the receipt.
        if (!(ValidationHelper.isNullOrEmpty(customerReceipt.getCustomerName())) && !(customerReceipt.getCustomerName().equalsIgnoreCase("Anonymous Customer"))){
            customerName = customerReceipt.getCustomerName();
        }
        if (!ValidationHelper.isNullOrEmpty(customerName)) {
            stringBuilder.append(getAlignLeft(context.getString(R.string.lable_sold_to) + ":" + (ValidationHelper.isNullOrEmpty(customerName) ? "-" : customerName)));
        }
        if(!ValidationHelper.isNullOrEmpty(customerReceipt.getCompleteAddress())) {
            stringBuilder.append(getAlignLeft(context.getString(R.string.address) + ":" + (ValidationHelper.isNullOrEmpty(customerReceipt.getCompleteAddress()) ? "-" : customerReceipt.getCompleteAddress())));
        }
        if(!ValidationHelper.isNullOrEmpty(customerReceipt.getTINNo())) {
            stringBuilder.append(getAlignLeft(context.getString(R.string.tin_no) + ":" + (ValidationHelper.isNullOrEmpty(customerReceipt.getTINNo()) ? "-" : customerReceipt.getTINNo())));
        }
        if(header instanceof VU_SAL_SalesInvoiceReceipt) {
            VU_SAL_SalesInvoiceReceipt lHeaderObj = ((VU_SAL_SalesInvoiceReceipt) header);
            if (!ValidationHelper.isNullOrEmpty(lHeaderObj.getEWayBillNo())) {
                stringBuilder.append(getAlignLeft(context.getString(R.string.delivery_eway_bill_no) + ": " + lHeaderObj.getEWayBillNo()));
            }
        }
    }
    /**
     * Writes the centred receipt heading in this order: organization name, branch name, branch
     * TIN, address, print date and device ID. Each line appears only when its value is present,
     * and the two names appear only when the receipt settings allow them.
     */
    private static void getBranchDetails(Context context,int size, StringBuilder stringBuilder, VU_UMX_UserOrgBranch branch,Date date) {
        String organizationName = "";
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context,null);
        ArrayList<SYS_ApplicationPreference> mbusinessOrgList = BL_APP_Management.getOrganizationDetails(context);
        // Prints one centred line for each "Organization" preference that has a value, so
        // duplicate rows print the name more than once. A non-empty organization alias replaces
        // the stored value.
        for (SYS_ApplicationPreference organizationDetails : mbusinessOrgList) {
            String ParameterCode = organizationDetails.getParameterCode();
            String ParameterValue = organizationDetails.getParameterValue();
            if(!ValidationHelper.isNullOrEmpty(organizationDetails.getParameterCode()) && organizationDetails.getParameterCode().equals("Organization") && !ValidationHelper.isNullOrEmpty(organizationDetails.getParameterValue())){
                if (receiptSettings.isShowOrganizationName()) {
                    organizationName = ValidationHelper.isNullOrEmpty(receiptSettings.getOrganizationAlias()) ? organizationDetails.getParameterValue() : receiptSettings.getOrganizationAlias();
                    stringBuilder.append(getTextAlignCenter(organizationName,size));
                }
            }
        }
        // The print date and the device ID sit inside this check as well, so neither is printed
        // when branch is null.
        if(!(branch == null)) {
            if (!ValidationHelper.isNullOrEmpty(branch.getBranchName()) && receiptSettings.isShowBranchName()) {
                String branchName = ValidationHelper.isNullOrEmpty(receiptSettings.getBranchAlias()) ? branch.getBranchName() : receiptSettings.getBranchAlias();
                stringBuilder.append(getTextAlignCenter(branchName,size));
            }
            if (!ValidationHelper.isNullOrEmpty(branch.getTINNo())) {
                stringBuilder.append(getTextAlignCenter(context.getResources().getString(R.string.tin_no) + ": " + branch.getTINNo(),size));
            }
            if (!ValidationHelper.isNullOrEmpty(branch.getAddress())) {
                stringBuilder.append(getTextAlignCenter(branch.getAddress(),size));
            }
            if (date != null) {
                stringBuilder.append(getTextAlignCenter(ValueFormatter.formatPrintDateForEnglish(date),size));
            }
            if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDeviceID())) {
                stringBuilder.append(getTextAlignCenter(JustBillingApplication.getJbContext().getDeviceID(),size));
            }
        }
    }

}
