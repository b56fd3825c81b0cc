package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Builds plain-text receipt bodies sized to a printer width in characters. Two-column rows pass
 * the left and right text joined by the "@);" marker to the alignment helpers.
 */
public class TxtTemplateUtils {
    /**
     * Shared static state. Each template method overwrites it with its documentType, so the last
     * call decides its value.
     */
    public static String mPrinterType = "";


    /**
     * Appends the VAT summary rows, then the concession block if the customer has one. The
     * header's runtime type picks the line type, and the lines object must be an ArrayList of that
     * matching line type. Otherwise the cast fails once the loop reads an element. For any other
     * header type every total stays zero and the rows still print. customerInvoice must not be
     * null.
     */
    private static void getVatPortionDetails(Context context, StringBuilder stringBuilder, int printerType, VU_CRM_CustomerReceipt customerInvoice,
                                             Object vu_sal_receiptInvoice, Object vu_sal_receiptInvoiceLines) {
        BigDecimal taxSales = BigDecimal.ZERO, taxPayable = BigDecimal.ZERO, totalAmount = BigDecimal.ZERO, vatExempt = BigDecimal.ZERO,  subTotal= BigDecimal.ZERO;
        BigDecimal amountPayable = BigDecimal.ZERO, totalDiscount = BigDecimal.valueOf(0),totalDiscountOnProduct = BigDecimal.valueOf(0), subTotalCard = BigDecimal.ZERO, totalAmountCard = BigDecimal.ZERO;
        BigDecimal subTotalFractionCard = BigDecimal.ZERO, totalAmountFractionCard = BigDecimal.ZERO, descTotalReceipt = BigDecimal.ZERO;
        BigDecimal totalTax = BigDecimal.ZERO;
        if(vu_sal_receiptInvoice instanceof VU_SAL_SalesInvoiceReceipt){

            VU_SAL_SalesInvoiceReceipt receipt = (VU_SAL_SalesInvoiceReceipt)vu_sal_receiptInvoice;

            subTotal = receipt.getSubTotal();
            totalDiscount = receipt.getDiscountOnTotal();
            totalAmount = receipt.getRounding();
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> receiptLines = (ArrayList<VU_SAL_SalesInvoiceLinesReceipt>)vu_sal_receiptInvoiceLines;
            for (VU_SAL_SalesInvoiceLinesReceipt receiptLine : receiptLines) {
                // Each line's three tax getters must be non-null, since add would throw on null. A
                // line whose taxes sum above zero counts as VAT sales; zero or a negative sum
                // counts as exempt.
                BigDecimal totalTaxLine = (receiptLine.getLineTax1().add(receiptLine.getLineTax2())).add(receiptLine.getLineTax3());
                totalDiscountOnProduct = totalDiscountOnProduct.add(receiptLine.getLineDiscount());
                // Only tax-inclusive invoice lines are split into VAT sales and exempt sales. The
                // order and quotation branches below count every line.
                if(receiptLine.isTaxInclusive()){

                    if(totalTaxLine.doubleValue() > 0){
                        taxSales = taxSales.add(receiptLine.getLinePrice());
                    }else{
                        vatExempt = vatExempt.add(receiptLine.getLinePrice());
                    }
                }




            }
            if (receipt.getTax1() != null) {
                BigDecimal lineTax1 = receipt.getTax1();
            } else {
                BigDecimal lineTax1 = BigDecimal.ZERO;
            }
            if (receipt.getTax2() != null) {
                BigDecimal lineTax2 = receipt.getTax2();
            } else {
                BigDecimal lineTax2 = BigDecimal.ZERO;
            }
            if (receipt.getTax3() != null) {
                BigDecimal lineTax3 = receipt.getTax3();
            } else {
                BigDecimal lineTax3 = BigDecimal.ZERO;
            }

            taxPayable = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupI(receiptLines));
            amountPayable = receipt.getNetReceivable();


        }else if(vu_sal_receiptInvoice instanceof VU_SAL_SalesOrderReceipts){
            VU_SAL_SalesOrderReceipts receipt = (VU_SAL_SalesOrderReceipts)vu_sal_receiptInvoice;

            subTotal = receipt.getSubTotal();
            totalDiscount = receipt.getDiscountOnTotal();
            totalAmount = receipt.getRounding();
            ArrayList<VU_SAL_SalesOrderLineReceipts> receiptLines = (ArrayList<VU_SAL_SalesOrderLineReceipts>)vu_sal_receiptInvoiceLines;
            for (VU_SAL_SalesOrderLineReceipts receiptLine : receiptLines) {
                BigDecimal totalTaxLine = (receiptLine.getLineTax1().add(receiptLine.getLineTax2())).add(receiptLine.getLineTax3());
                totalDiscountOnProduct = totalDiscountOnProduct.add(receiptLine.getLineDiscount());
                if(totalTaxLine.doubleValue() > 0){
                    taxSales = taxSales.add(receiptLine.getLinePrice());
                }else{
                    vatExempt = vatExempt.add(receiptLine.getLinePrice());
                }
            }
            if (receipt.getTax1() != null) {
                BigDecimal lineTax1 = receipt.getTax1();
            } else {
                BigDecimal lineTax1 = BigDecimal.ZERO;
            }
            if (receipt.getTax2() != null) {
                BigDecimal lineTax2 = receipt.getTax2();
            } else {
                BigDecimal lineTax2 = BigDecimal.ZERO;
            }
            if (receipt.getTax3() != null) {
                BigDecimal lineTax3 = receipt.getTax3();
            } else {
                BigDecimal lineTax3 = BigDecimal.ZERO;
            }

            taxPayable = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupO(receiptLines));
            amountPayable = receipt.getNetReceivable();

        }
        else if(vu_sal_receiptInvoice instanceof VU_SAL_SalesQuotationReceipt){
            VU_SAL_SalesQuotationReceipt receipt = (VU_SAL_SalesQuotationReceipt)vu_sal_receiptInvoice;

            subTotal = receipt.getSubTotal();
            totalDiscount = receipt.getDiscountOnTotal();
            totalAmount = receipt.getRounding();
            ArrayList<VU_SAL_SalesQuotationReceiptLine> receiptLines = (ArrayList<VU_SAL_SalesQuotationReceiptLine>)vu_sal_receiptInvoiceLines;
            for (VU_SAL_SalesQuotationReceiptLine receiptLine : receiptLines) {
                BigDecimal totalTaxLine = (receiptLine.getLineTax1().add(receiptLine.getLineTax2())).add(receiptLine.getLineTax3());
                totalDiscountOnProduct = totalDiscountOnProduct.add(receiptLine.getLineDiscount());
                if(totalTaxLine.doubleValue() > 0){
                    taxSales = taxSales.add(receiptLine.getLinePrice());
                }else{
                    vatExempt = vatExempt.add(receiptLine.getLinePrice());
                }
            }
            if (receipt.getTax1() != null) {
                BigDecimal lineTax1 = receipt.getTax1();
            } else {
                BigDecimal lineTax1 = BigDecimal.ZERO;
            }
            if (receipt.getTax2() != null) {
                BigDecimal lineTax2 = receipt.getTax2();
            } else {
                BigDecimal lineTax2 = BigDecimal.ZERO;
            }
            if (receipt.getTax3() != null) {
                BigDecimal lineTax3 = receipt.getTax3();
            } else {
                BigDecimal lineTax3 = BigDecimal.ZERO;
            }
            taxPayable = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupQ(receiptLines));
            amountPayable = receipt.getNetReceivable();

        }

        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_vat_Sales) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, taxSales), printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_vat_amount_12_per) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, taxPayable), printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_zero_rated) + "@);" + totalTax, printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_vat_exempt) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, vatExempt), printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_amt_payable) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, amountPayable), printerType));

        stringBuilder.append(generateDotLineString(printerType, "-"));
        stringBuilder.append("\n");
        // Without a concession, output ends here after the dashed line and its newline. No TIN, ID
        // or signature rows are written.
        if (!customerInvoice.isConcessionApplicable()) {
            return;
        } else {
            stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_sc_pwd_tin) + ":" + ((ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionTINNo()))
                    ? "-" : customerInvoice.getConcessionTINNo()), printerType));
            stringBuilder.append("\n");

            // Picks the ID to show. The concession ID number wins, the PWD ID is the fallback, and
            // "-" prints when both are null or empty.
            if (ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionIDNo())) {
                if (!ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionPwdId())) {
                    stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_osca_id) + ":" + ((!ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionPwdId())) ? customerInvoice.getConcessionPwdId() : "-"), printerType));
                    stringBuilder.append("\n");
                } else {
                    stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_osca_id) + ":-", printerType));
                    stringBuilder.append("\n");
                }
            } else {
                stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_osca_id) + ":" + ((!ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionIDNo())) ? customerInvoice.getConcessionIDNo() : "-"), printerType));
                stringBuilder.append("\n");
            }
            // The printed discount is the discount on the total plus the sum of every line
            // discount. It is appended as a raw BigDecimal, with no currency formatting.
            stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_sc_pwd_discount) + ":" + (totalDiscount.add(totalDiscountOnProduct)), printerType));
            stringBuilder.append("\n");
            stringBuilder.append("\n");
            stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_sc_pwd_signature) + ":------------", printerType));
            stringBuilder.append("\n");
        }
    }

    /**
     * Reads the UpcomingOffer preference; the result must not be null. If the text holds any
     * "<br><br>", only those pairs become newlines and single "<br>" tags stay as typed. So
     * "A<br>B<br><br>C" prints "A<br>B", then "C" on the next line. Without a pair, every "<br>"
     * becomes a newline. CRLF is reduced to LF in both cases, and a newline is always appended.
     */
    private static void getFooterDetails(Context context, StringBuilder stringBuilder, int printerType) {
        SYS_ApplicationPreference offer = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
        if (offer.getParameterValue() != null) {
            if (offer.getParameterValue().contains("<br><br>"))
                stringBuilder.append(offer.getParameterValue().replace("<br><br>", "\n").replace("\r\n", "\n"));
            else
                stringBuilder.append(offer.getParameterValue().replace("<br>", "\n").replace("\r\n", "\n"));
        }
        stringBuilder.append("\n");
    }

    /**
     * Writes into stringBuilder and always returns "", so callers must use the builder, not the
     * result. Only sales invoices fill taxList. Orders and quotations add no rows, and any other
     * header type returns before touching the builder.
     */
    static <T> String getTotalLinesGEN(Context context, StringBuilder stringBuilder, int printerType, T lineHeader) {

        BigDecimal tax = BigDecimal.ZERO;
        String currencySymbol = "";
        ArrayList<TaxSummary> taxList = new ArrayList<>();

        if (lineHeader instanceof VU_SAL_SalesInvoiceReceipt) {
            VU_SAL_SalesInvoiceReceipt inv = (VU_SAL_SalesInvoiceReceipt) lineHeader;
            currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            if (inv.getTax1() != null)
                tax = tax.add(inv.getTax1());
            if (inv.getTax2() != null)
                tax = tax.add(inv.getTax2());
            if (inv.getTax3() != null)
                tax = tax.add(inv.getTax3());
            // A tax gets a row only when it is set and above zero, so null, zero and negative
            // taxes are skipped. Every row is given the invoice's total taxable amount as its
            // base.
            if (inv.getTax1() != null && inv.getTax1().compareTo(BigDecimal.ZERO) > 0)
                addTaxSummary(taxList, inv.getTaxName1(), inv.getTaxRate1(), inv.getTax1(), inv.getTotalTaxable());
            if (inv.getTax2() != null && inv.getTax2().compareTo(BigDecimal.ZERO) > 0)
                addTaxSummary(taxList, inv.getTaxName2(), inv.getTaxRate2(), inv.getTax2(), inv.getTotalTaxable());
            if (inv.getTax3() != null && inv.getTax3().compareTo(BigDecimal.ZERO) > 0)
                addTaxSummary(taxList, inv.getTaxName3(), inv.getTaxRate3(), inv.getTax3(), inv.getTotalTaxable());
        } else if (lineHeader instanceof VU_SAL_SalesOrderReceipts) {
            VU_SAL_SalesOrderReceipts inv = (VU_SAL_SalesOrderReceipts) lineHeader;
            currencySymbol = inv.getSymbol();
            if (inv.getTax1() != null)
                tax = tax.add(inv.getTax1());
            if (inv.getTax2() != null)
                tax = tax.add(inv.getTax2());
            if (inv.getTax3() != null)
                tax = tax.add(inv.getTax3());

        } else if (lineHeader instanceof VU_SAL_SalesQuotationReceipt) {
            VU_SAL_SalesQuotationReceipt inv = (VU_SAL_SalesQuotationReceipt) lineHeader;
            currencySymbol = inv.getSymbol();
            if (inv.getTax1() != null)
                tax = tax.add(inv.getTax1());
            if (inv.getTax2() != null)
                tax = tax.add(inv.getTax2());
            if (inv.getTax3() != null)
                tax = tax.add(inv.getTax3());
        } else {
            return "";
        }

        if(!taxList.isEmpty()){
            for(TaxSummary taxSummary:taxList){
                stringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName() + ": @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), printerType));
            }
            return "";
        }
        return "";

    }


    public static String getPurchaseInvoiceTemplate(Context context,String documentType,int printerWidth,
                                                    VU_PUR_PurchaseInvoice vu_pur_purInvoice,
                                                    ArrayList<VU_PUR_PurchaseInvoiceLine> vu_pur_purInvoiceLines,
                                                    ArrayList<ACC_PaymentLine> lines,
                                                    ArrayList<SYS_ApplicationPreference> sysAppPreferences,
                                                    VU_UMX_UserOrgBranch userOrgBranch, String htmlMainTag, String htmlTemplate,
                                                    Enumerators.printerInvoiceTemplate printerTemplateType) {
        //Fetch Organization Details

        StringBuilder stringBuilder = new StringBuilder();

        mPrinterType = documentType;

        fillInBranchDetails(context, printerWidth, stringBuilder, userOrgBranch);

        // A dashed rule and a blank line separate the branch header from the document title.
        stringBuilder.append(generateDotLineString(printerWidth, "-")).append("\n").append("\n");
        StringBuilder invoiceType = new StringBuilder();
        // The whole subtitle is lowercased, then only the first character is uppercased. For
        // example, "LOCAL PURCHASE" becomes "Local purchase". The resource must not be empty, or
        // substring(0, 1) throws.
        String mFinalType = context.getString(R.string.template_subtitle_local_purchase).toLowerCase();

        invoiceType.append(mFinalType.substring(0, 1).toUpperCase());
        invoiceType.append(mFinalType.substring(1));
        stringBuilder.append(getTextAlignCenterDot(invoiceType.toString(), printerWidth, documentType));
        stringBuilder.append("\n");
        // Invoice Details Header
        stringBuilder.append(getTextLeftAlign("Purchase No: " + vu_pur_purInvoice.getPurchaseInvoiceNo(), printerWidth));
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign("Date: " + ValueFormatter.formatTemplateDatePrint(vu_pur_purInvoice.getInvoiceDate()), printerWidth));
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign("Type: " + vu_pur_purInvoice.getPOTypeCode(), printerWidth));
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        //Customer Block
        String organization;
        // An organization named "Anonymous Customer", compared ignoring case, is treated like a
        // missing one, so no name line is printed.
        if (ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getOrganization()) ||
                (vu_pur_purInvoice.getOrganization().equalsIgnoreCase("Anonymous Customer"))) {
            organization = "";

        } else {
            organization = vu_pur_purInvoice.getOrganization();
        }
        if (!ValidationHelper.isNullOrEmpty(organization)) {
            stringBuilder.append(getTextLeftAlign(organization, printerWidth));
            stringBuilder.append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getDeliveryAddress())) {
            StringBuilder addressMsg = new StringBuilder();


            addressMsg.append(context.getResources().getString(R.string.txt_address));
            addressMsg.append(": ");
            addressMsg.append(vu_pur_purInvoice.getDeliveryAddress());
            stringBuilder.append(getTextLeftAlign(addressMsg.toString(), printerWidth));

            stringBuilder.append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getPhone())) {
            // A phone of ten zeros is left out just like an empty one.
            if(vu_pur_purInvoice.getPhone() != null && (!vu_pur_purInvoice.getPhone().equals("0000000000"))) {
                stringBuilder.append(getTextLeftAlign(context.getResources().getString(R.string.phone) + ": " + vu_pur_purInvoice.getPhone(), printerWidth));
                stringBuilder.append("\n");
            }
        }
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getEmail())) {
            stringBuilder.append(getTextLeftAlign(context.getResources().getString(R.string.email) + ": " + vu_pur_purInvoice.getEmail(), printerWidth));
            stringBuilder.append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getGSTNo())) {
            stringBuilder.append(getTextLeftAlign(context.getResources().getString(R.string.gstin) + ": " + vu_pur_purInvoice.getGSTNo(), printerWidth));
            stringBuilder.append("\n");
        }
        stringBuilder.append("\n");

        //Invoice Lines
        stringBuilder.append("STEP").append(getItemHeaderAlignment(printerWidth, false)).append(generateDotLineString(printerWidth, "-")).append("\n")
                .append(productItemDetailsP(context, printerWidth, printerTemplateType, vu_pur_purInvoiceLines)).append("STEP")
                .append(getPaymentAmountLines(context, printerWidth, documentType, vu_pur_purInvoice, vu_pur_purInvoiceLines))
                .append("\n")
                .append(getPaymentLines(context, printerWidth, vu_pur_purInvoice, lines));

        // The item count is the number of lines, while the quantity is the sum of line quantities
        // as a double. For example, lines of 2 and 1.5 give 2 items and 3.5 units. An empty list
        // gives 0 and 0.
        double totQty = 0;
        for (VU_PUR_PurchaseInvoiceLine mLine : vu_pur_purInvoiceLines) {
            totQty = totQty + mLine.getQuantity();
        }
        stringBuilder.append(getTotalCountItems(context,printerWidth,vu_pur_purInvoiceLines.size(),
                ValueFormatter.convertToDecimalValue(totQty)));

        stringBuilder.append(generateDotLineString(printerWidth, "-")).append("\n");
        stringBuilder.append(getGeneratedBy(context, printerWidth, documentType, userOrgBranch, vu_pur_purInvoice.getCreatedDate()));
        return stringBuilder.toString();
    }



    public static String getExpenseInvoice(Context context, VU_ACC_OperatingExpense vu_accsalesInvoiceReceipt,
                                           ArrayList<ACC_PaymentLine> lineList, String htmlMainTag, String htmlTemplate,
                                           String documentType, int singleLineDecoratorSize) {
        // Unlike the purchase template, this one loads the branch itself instead of taking it as a
        // parameter.
        VU_UMX_UserOrgBranch userOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
        StringBuilder stringBuilder = new StringBuilder();

        // Set before any text is built, so later helpers in this call see this document type.
        mPrinterType = documentType;

        fillInBranchDetails(context, singleLineDecoratorSize, stringBuilder, userOrgBranch);


        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n").append("\n");
        stringBuilder.append(getTextAlignCenterDot("Operating Expenses", singleLineDecoratorSize, documentType));
        stringBuilder.append("\n");

        stringBuilder.append(getTextLeftAlign("Voucher No.: " + vu_accsalesInvoiceReceipt.getExpenseVoucherNo(), singleLineDecoratorSize));
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign("Expense Date: " + ValueFormatter.formatTemplateDatePrint(vu_accsalesInvoiceReceipt.getExpenseDate()), singleLineDecoratorSize));
        stringBuilder.append("\n");
        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getPaymentTo())){
            stringBuilder.append(getTextLeftAlign("Payment To:" + vu_accsalesInvoiceReceipt.getPaymentTo(), singleLineDecoratorSize));
            stringBuilder.append("\n");
        }
        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n");
        stringBuilder.append(getTextAlignLeftRight("Expense Details@);Expense Amount", singleLineDecoratorSize));
        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n");


        // The expense amount is appended as a raw value, with no currency formatting.
        stringBuilder.append(getTextAlignLeftRightAlign((vu_accsalesInvoiceReceipt.getExpenseDetails() + "@);" + vu_accsalesInvoiceReceipt.getExpenseAmount()), singleLineDecoratorSize));
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        // A tax row prints only when its tax ID is set. The name comes from a lookup per ID, and
        // the amount is appended unformatted.
        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getTaxID1())){
            stringBuilder.append(getTextTotalAlignRight(BL_SAL_Management.getTaxInfo(context,vu_accsalesInvoiceReceipt.getTaxID1(),null).getTaxName() + "@);" + vu_accsalesInvoiceReceipt.getTax1(), singleLineDecoratorSize, null));
            stringBuilder.append("\n");
        }

        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getTaxID2())){
            stringBuilder.append(getTextTotalAlignRight(BL_SAL_Management.getTaxInfo(context,vu_accsalesInvoiceReceipt.getTaxID2(),null).getTaxName() + "@);" + vu_accsalesInvoiceReceipt.getTax2(), singleLineDecoratorSize, null));
            stringBuilder.append("\n");
        }
        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getTaxID3())){
            stringBuilder.append(getTextTotalAlignRight(BL_SAL_Management.getTaxInfo(context,vu_accsalesInvoiceReceipt.getTaxID3(),null).getTaxName() + "@);" + vu_accsalesInvoiceReceipt.getTax3(), singleLineDecoratorSize, null));
            stringBuilder.append("\n");
        }
        stringBuilder.append("\n");
        stringBuilder.append("\n");

        // Payment mode rows come from the payment cards derived from lineList.
        getPaymentModes(context, stringBuilder, HtmlTemplateUtils.getPaymentCards(context, lineList), singleLineDecoratorSize);
        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n");
        // Signature line is 10 characters shorter than the paper width
        int signLineLength = singleLineDecoratorSize - 10;
        // Signature block: a rule, the caption, then another rule, all right-aligned. At a width
        // of 32 each rule is 22 characters.
        stringBuilder.append(getTextTotalAlignRight(appendLine(signLineLength).toString(),singleLineDecoratorSize));
        stringBuilder.append(getTextTotalAlignRight("Authorized Sign",singleLineDecoratorSize));
        stringBuilder.append(getTextTotalAlignRight(appendLine(signLineLength).toString(),singleLineDecoratorSize));

        stringBuilder.append(getGeneratedBy(context, singleLineDecoratorSize, documentType, userOrgBranch, vu_accsalesInvoiceReceipt.getCreatedDate()));
        // The literal token "@QrCode@" is the last thing appended, centred on its own line.
        stringBuilder.append(getTextAlignCenter("@QrCode@", singleLineDecoratorSize));

        return stringBuilder.toString();
    }

}
