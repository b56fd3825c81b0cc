package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.businessobjects.TaxSummary;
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

/**
 * Builds HTML fragments for printed receipts, either by replacing @...@ placeholders in a template
 * or by assembling header and footer rows.
 */
public class HtmlTemplateUtils {

    // Fills the @VATPortion@ and @DiscountPortion@ placeholders of the receipt template
    private static String getVATPortion(Context context, String htmlReceiptContent, Object obj, VU_CRM_CustomerReceipt customerReceipt, Object objItems) {
        String vatPortion = "";
        BigDecimal vatableSales = BigDecimal.ZERO;
        BigDecimal txAmount = BigDecimal.ZERO;
        BigDecimal zeroRated = BigDecimal.ZERO;
        BigDecimal vatExempt = BigDecimal.ZERO;
        BigDecimal totalDueAmount = BigDecimal.ZERO;
        BigDecimal totalLineDiscount = BigDecimal.ZERO;
        BigDecimal linePrice = BigDecimal.ZERO;
        BigDecimal totalDiscount=null;
        String currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(),null);

        // obj must be one of the three receipt header types, because totalDiscount is only
        // assigned inside these branches and is added to line discounts further down.
        if (obj instanceof VU_SAL_SalesInvoiceReceipt) {
            VU_SAL_SalesInvoiceReceipt salesInvoiceReceiptHeader = (VU_SAL_SalesInvoiceReceipt) obj;

            // abs() makes the header discount non-negative, whatever sign it is stored with,
            // before it is added to the line discounts.
            totalDiscount=salesInvoiceReceiptHeader.getDiscountOnTotal().abs();

            ArrayList arrayList = (ArrayList) objItems;
            for (VU_SAL_SalesInvoiceLinesReceipt itemChecked : (ArrayList<VU_SAL_SalesInvoiceLinesReceipt>)arrayList) {
                // The three line taxes are added directly here, so each must be non-null.
                // calculateTaxGroupI, by contrast, skips a null tax slot.
                BigDecimal totalLineTax = itemChecked.getLineTax1().add(itemChecked.getLineTax2()).add(itemChecked.getLineTax3());

                totalLineDiscount = totalLineDiscount.add(itemChecked.getLineDiscount());

                // For invoices, only tax-inclusive lines feed the vatable and exempt totals. Order
                // and quotation lines are counted whatever their tax flag.
                if (itemChecked.isTaxInclusive()){
                         linePrice = itemChecked.getLinePrice();
                        // A line is vatable when its three taxes sum to more than zero. For
                        // example, taxes of 1.20, 0 and 0 make it vatable, while 0, 0 and 0 make
                        // it exempt.
                        if(totalLineTax.doubleValue()>0)
                            vatableSales = vatableSales.add(linePrice);
                        else
                            vatExempt = vatExempt.add(linePrice);

                }
            }

            // The tax total is computed as a double and converted back. BigDecimal.valueOf goes
            // through Double.toString, so the scale follows the double's shortest form.
            txAmount = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupI(arrayList));

            totalDueAmount = salesInvoiceReceiptHeader.getNetReceivable();
        } else if (obj instanceof VU_SAL_SalesOrderReceipts) {
            VU_SAL_SalesOrderReceipts salesOrderReceiptHeader = (VU_SAL_SalesOrderReceipts) obj;

            totalDiscount=salesOrderReceiptHeader.getDiscountOnTotal().abs();

            ArrayList arrayList = (ArrayList) objItems;
            for (VU_SAL_SalesOrderLineReceipts itemChecked : (ArrayList<VU_SAL_SalesOrderLineReceipts>)arrayList) {
                BigDecimal totalLineTax = itemChecked.getLineTax1().add(itemChecked.getLineTax2()).add(itemChecked.getLineTax3());

                totalLineDiscount = totalLineDiscount.add(itemChecked.getLineDiscount());
                    linePrice = itemChecked.getLinePrice();
                if(totalLineTax.doubleValue()>0)
                    vatableSales = vatableSales.add(linePrice);
                else
                    vatExempt = vatExempt.add(linePrice);

            }
            txAmount = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupO(arrayList));
            totalDueAmount = salesOrderReceiptHeader.getNetReceivable();
        } else if (obj instanceof VU_SAL_SalesQuotationReceipt) {
            VU_SAL_SalesQuotationReceipt salesQuotationReceiptHeader = (VU_SAL_SalesQuotationReceipt) obj;

            totalDiscount= salesQuotationReceiptHeader.getDiscountOnTotal().abs();

            ArrayList arrayList = (ArrayList) objItems;
            for (VU_SAL_SalesQuotationReceiptLine itemChecked : (ArrayList<VU_SAL_SalesQuotationReceiptLine>)arrayList) {
                BigDecimal totalLineTax = itemChecked.getLineTax1().add(itemChecked.getLineTax2()).add(itemChecked.getLineTax3());
                totalLineDiscount = totalLineDiscount.add(itemChecked.getLineDiscount());
                linePrice = itemChecked.getLinePrice();
                if(totalLineTax.doubleValue()>0)
                    vatableSales = vatableSales.add(linePrice);
                else
                    vatExempt = vatExempt.add(linePrice);

            }
            txAmount = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupQ(arrayList));
            totalDueAmount = salesQuotationReceiptHeader.getNetReceivable();
        }

        // Rows are appended in a fixed order: vatable sales, VAT amount, zero-rated, exempt, then
        // amount payable. The template receives them as a single block.
        String amt = getTaxLinesInch(context, context.getString(R.string.lable_vat_Sales), vatableSales, null);
        amt = amt + getTaxLinesInch(context, context.getString(R.string.lable_vat_amount_12_per), txAmount, null);
        amt = amt + getTaxLinesInch(context, context.getString(R.string.lable_zero_rated), zeroRated, null);
        amt = amt + getTaxLinesInch(context, context.getString(R.string.lable_vat_exempt), vatExempt, null);
        amt = amt + getTaxLinesInch(context, context.getString(R.string.lable_amt_payable), totalDueAmount, null);
        vatPortion = vatPortion + amt;

        // String.replace is literal, not a regex, and swaps every occurrence of the marker.
        htmlReceiptContent = htmlReceiptContent.replace("@VATPortion@", vatPortion);
        String discountPortion = "";
        // The SC/PWD block is printed only for customers flagged for a concession. Otherwise the
        // marker is replaced with a single space.
        if (customerReceipt.isConcessionApplicable()) {
            String scTINValue = "";
            if (!ValidationHelper.isNullOrEmpty(customerReceipt.getConcessionTINNo())) {
                scTINValue = customerReceipt.getConcessionTINNo();
            } else {
                scTINValue = "-";
            }

            String scTin = getFieldValue(context.getString(R.string.lable_sc_pwd_tin), scTINValue);
            String oscaID = "";
            // The concession ID number takes precedence over the PWD ID. When neither is present,
            // "-" is shown under the same OSCA label.
            if (!ValidationHelper.isNullOrEmpty(customerReceipt.getConcessionIDNo())) {
                String oscaIDValue = "";
                if (!ValidationHelper.isNullOrEmpty(customerReceipt.getConcessionIDNo())) {
                    oscaIDValue = customerReceipt.getConcessionIDNo();
                } else {
                    oscaIDValue = "-";
                }
                oscaID = getFieldValue(context.getString(R.string.lable_osca_id), oscaIDValue);
            } else if (!ValidationHelper.isNullOrEmpty(customerReceipt.getConcessionPwdId())) {
                String oscaIDValue = "";
                if (!ValidationHelper.isNullOrEmpty(customerReceipt.getConcessionPwdId())) {
                    oscaIDValue = customerReceipt.getConcessionPwdId();
                } else {
                    oscaIDValue = "-";
                }
                oscaID = getFieldValue(context.getString(R.string.lable_osca_id), oscaIDValue);
            } else {
                oscaID = getFieldValue(context.getString(R.string.lable_osca_id), "-");
            }

            String scPWDDiscount = "";

            // The discount row appears only when header and line discounts together exceed zero.
            // For example, 50.00 on the total plus 10.00 on the lines prints 60.00.
            if (totalDiscount.add(totalLineDiscount).compareTo(BigDecimal.ZERO)>0){
                scPWDDiscount = getFieldValue(context.getString(R.string.lable_sc_pwd_discount)
                        ,ValueFormatter.convertToCurrencyString(context,totalDiscount.add(totalLineDiscount),currencySymbol));
            }

            discountPortion = scTin + "<br>";
            discountPortion += oscaID + "<br>";
            // The discount row and its line break are left out together, so an empty row does not
            // leave a blank line.
            discountPortion += (!ValidationHelper.isNullOrEmpty(scPWDDiscount) ? scPWDDiscount+ "<br>" : "");
            String signature = context.getString(R.string.lable_sc_pwd_signature) + ":";
            discountPortion += (signature);
        }else{

            // The marker is still replaced, so "@DiscountPortion@" never reaches the printed
            // receipt.
            discountPortion = " ";
        }

        htmlReceiptContent = htmlReceiptContent.replace("@DiscountPortion@", discountPortion);


        return htmlReceiptContent;
    }

    /**
     * Gathers each named tax slot of every invoice line into TaxSummary entries by name and rate,
     * then sums their tax. A slot with an empty name or a null amount is skipped, and an empty
     * list returns 0.
     */
    public static double calculateTaxGroupI(ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLinesReceipts) {

        ArrayList<TaxSummary> taxSummaryArrayList=new ArrayList<TaxSummary>();

        for (VU_SAL_SalesInvoiceLinesReceipt salesInvoiceLinesReceipt : salesInvoiceLinesReceipts) {

            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLinesReceipt.getTax1Name()) && (salesInvoiceLinesReceipt.getLineTax1() != null))
                addTaxSummary(taxSummaryArrayList,salesInvoiceLinesReceipt.getTax1Name(),salesInvoiceLinesReceipt.getTax1Rate(), salesInvoiceLinesReceipt.getLineTax1(),salesInvoiceLinesReceipt.getLinePrice());

            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLinesReceipt.getTax2Name()) && (salesInvoiceLinesReceipt.getLineTax2() != null))
                addTaxSummary(taxSummaryArrayList,salesInvoiceLinesReceipt.getTax2Name(),salesInvoiceLinesReceipt.getTax2Rate(), salesInvoiceLinesReceipt.getLineTax2(),salesInvoiceLinesReceipt.getLinePrice());

            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLinesReceipt.getTax3Name()) && (salesInvoiceLinesReceipt.getLineTax3() != null))
                addTaxSummary(taxSummaryArrayList,salesInvoiceLinesReceipt.getTax3Name(),salesInvoiceLinesReceipt.getTax3Rate(), salesInvoiceLinesReceipt.getLineTax3(),salesInvoiceLinesReceipt.getLinePrice());
        }

        double totalTax=0;

        for (TaxSummary taxSummary : taxSummaryArrayList) {
            totalTax=totalTax+taxSummary.getTax().doubleValue();
        }

        return totalTax;
    }

    /**
     * Same as calculateTaxGroupI, but for sales order lines.
     */
    public static double calculateTaxGroupO(ArrayList<VU_SAL_SalesOrderLineReceipts> salesOrderLinesReceipts) {

        ArrayList<TaxSummary> taxSummaryArrayList=new ArrayList<TaxSummary>();

        for (VU_SAL_SalesOrderLineReceipts salesOrderLineReceipts : salesOrderLinesReceipts) {

            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax1Name()) && (salesOrderLineReceipts.getLineTax1() != null))
                addTaxSummary(taxSummaryArrayList,salesOrderLineReceipts.getTax1Name(),salesOrderLineReceipts.getTax1Rate(), salesOrderLineReceipts.getLineTax1(),salesOrderLineReceipts.getLinePrice());

            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax2Name()) && (salesOrderLineReceipts.getLineTax2() != null))
                addTaxSummary(taxSummaryArrayList,salesOrderLineReceipts.getTax2Name(),salesOrderLineReceipts.getTax2Rate(), salesOrderLineReceipts.getLineTax2(),salesOrderLineReceipts.getLinePrice());

            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax3Name()) && (salesOrderLineReceipts.getLineTax3() != null))
                addTaxSummary(taxSummaryArrayList,salesOrderLineReceipts.getTax3Name(),salesOrderLineReceipts.getTax3Rate(), salesOrderLineReceipts.getLineTax3(),salesOrderLineReceipts.getLinePrice());

        }

        double totalTax=0;

        for (TaxSummary taxSummary : taxSummaryArrayList) {
            totalTax=totalTax+taxSummary.getTax().doubleValue();
        }

        return totalTax;
    }

    /**
     * Same as calculateTaxGroupI, but for sales quotation lines.
     */
    public static double calculateTaxGroupQ(ArrayList<VU_SAL_SalesQuotationReceiptLine> salesQuotationReceiptLines) {

        ArrayList<TaxSummary> taxSummaryArrayList=new ArrayList<TaxSummary>();

        for (VU_SAL_SalesQuotationReceiptLine salesQuotationReceiptLine : salesQuotationReceiptLines) {

            if (!ValidationHelper.isNullOrEmpty(salesQuotationReceiptLine.getTax1Name()) && (salesQuotationReceiptLine.getLineTax1() != null))
                addTaxSummary(taxSummaryArrayList,salesQuotationReceiptLine.getTax1Name(),salesQuotationReceiptLine.getTax1Rate(), salesQuotationReceiptLine.getLineTax1(),salesQuotationReceiptLine.getLinePrice());

            if (!ValidationHelper.isNullOrEmpty(salesQuotationReceiptLine.getTax2Name()) && (salesQuotationReceiptLine.getLineTax2() != null))
                addTaxSummary(taxSummaryArrayList,salesQuotationReceiptLine.getTax2Name(),salesQuotationReceiptLine.getTax2Rate(), salesQuotationReceiptLine.getLineTax2(),salesQuotationReceiptLine.getLinePrice());

            if (!ValidationHelper.isNullOrEmpty(salesQuotationReceiptLine.getTax3Name()) && (salesQuotationReceiptLine.getLineTax3() != null))
                addTaxSummary(taxSummaryArrayList,salesQuotationReceiptLine.getTax3Name(),salesQuotationReceiptLine.getTax3Rate(), salesQuotationReceiptLine.getLineTax3(),salesQuotationReceiptLine.getLinePrice());

        }

        double totalTax=0;

        for (TaxSummary taxSummary : taxSummaryArrayList) {
            totalTax=totalTax+taxSummary.getTax().doubleValue();
        }

        return totalTax;
    }


    /**
     * Builds the company header rows. The concatenation order at the end is the printed order, and
     * isOncePerBill is passed through to every row.
     */
    private static String getGeneralCompanyDetails(Context context, boolean isOncePerBill, Date receiptPrintDate) {
        VU_UMX_UserOrgBranch userOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context,null);
        String companyDetails = "";
        String OrgName = "";
        String BranchName = "";
        String TINNo = "";
        String MIN_ID = "";
        String Address = "";
        String RecieptDate = "";
        String DeviceID = "";

        // Only the "Organization" and "ORG_TINNo" preference codes are read; all others are
        // ignored.
        for (SYS_ApplicationPreference sysParamObj : BL_APP_Management.getOrganizationDetails(context)) {
            if (!ValidationHelper.isNullOrEmpty(sysParamObj.getParameterCode())) {
                if (sysParamObj.getParameterCode().equals("Organization")) {
                    if (!ValidationHelper.isNullOrEmpty(sysParamObj.getParameterValue())) {
                        // The organization name is shown only when the receipt settings allow it.
                        // A non-empty alias replaces the stored name.
                        if (receiptSettings.isShowOrganizationName())
                            OrgName = ValidationHelper.isNullOrEmpty(receiptSettings.getOrganizationAlias()) ? sysParamObj.getParameterValue() : receiptSettings.getOrganizationAlias();
                    }
                }

                if (sysParamObj.getParameterCode().equals("ORG_TINNo")) {
                    if (!ValidationHelper.isNullOrEmpty(sysParamObj.getParameterValue())) {
                        TINNo = getFieldValue(context.getString(R.string.lable_vat_reg), sysParamObj.getParameterValue());
                    }

                }

            }
        }

        // Branch name, date, device serial and address are filled only when branch details are
        // found. Otherwise their rows stay empty strings.
        if(userOrgBranch!=null){

            // A branch alias is used only when the branch itself has a name. A blank branch name
            // prints nothing, even if an alias is set.
            if(receiptSettings.isShowBranchName())
                BranchName=!ValidationHelper.isNullOrEmpty(userOrgBranch.getBranchName())?
                    ValidationHelper.isNullOrEmpty(receiptSettings.getBranchAlias())?userOrgBranch.getBranchName():receiptSettings.getBranchAlias()
                        :"";



            // The branch TIN, when present, overwrites the organization TIN taken from
            // preferences, because it is assigned after that loop.
            if (!ValidationHelper.isNullOrEmpty(userOrgBranch.getTINNo())) {
                if (!ValidationHelper.isNullOrEmpty(userOrgBranch.getTINNo())) {
                    TINNo = getFieldValue(context.getString(R.string.lable_vat_reg), userOrgBranch.getTINNo());
                }
            }

            RecieptDate = getFieldValue(context.getString(R.string.date), ValueFormatter.formatPrintDateForEnglish(receiptPrintDate));
            DeviceID = getFieldValue(context.getString(R.string.lable_sn), JustBillingApplication.getJbContext().getDeviceID());
            if (!ValidationHelper.isNullOrEmpty(userOrgBranch.getAddress()))
                Address = getFieldValue(context.getString(R.string.address), userOrgBranch.getAddress());
        }



        // The MIN row is added even when no branch details were found.
        MIN_ID = getFieldValue(context.getString(R.string.lable_min_id), JustBillingApplication.getJbContext().getMinID());
        // Only the organization and branch names use the bold row format.
        OrgName = getCompanyRowBold(OrgName, isOncePerBill);
        BranchName = getCompanyRowBold(BranchName, isOncePerBill);
        companyDetails = OrgName + BranchName + getCompanyRow(TINNo, isOncePerBill) + getCompanyRow(MIN_ID, isOncePerBill) + getCompanyRow(Address, isOncePerBill) +  getCompanyRow(RecieptDate, isOncePerBill)+getCompanyRow(DeviceID, isOncePerBill)  ;
        return companyDetails;
    }

    /**
     * The footer comes from the "UpcomingOffer" preference, with newlines turned into HTML line
     * breaks.
     */
    private static String getFooterDetails(Context context, boolean isOncePerBill) {
        SYS_ApplicationPreference sysAppPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);

        String footerText ="";
        // A value that is null, empty or only whitespace counts as no footer.
        if (sysAppPreference != null && sysAppPreference.getParameterValue() != null && !"".equals(sysAppPreference.getParameterValue().trim())) {
                // replaceAll takes a regex, and "\n" matches only line feeds, so any carriage
                // returns are kept as they are.
                footerText = sysAppPreference.getParameterValue().replaceAll("\n", "<br>");
        }


        // Returns an empty string rather than an empty row, so no blank footer line is printed.
        if(ValidationHelper.isNullOrEmpty(footerText))
            return "";

        return getCompanyRow(footerText, isOncePerBill);

    }
}
