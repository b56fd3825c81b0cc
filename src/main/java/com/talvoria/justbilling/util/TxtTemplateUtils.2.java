package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build fixed-width text receipts. printerCount is the character width used
 * for every centred, aligned or dashed line.
 */
public class TxtTemplateUtils {

    /**
     * fill in branch details in receipt
     *
     * @param context                   activity context
     * @param printerCount              maximum char count in receipt
     * @param receiptHeader             receipt header build string builder
     * @param userOrganizationBranchObj organization branch detail
     */
    private static void fillInBranchDetails(Context context, final int printerCount, StringBuilder receiptHeader
            , final VU_UMX_UserOrgBranch userOrganizationBranchObj) {
        // Holds the organization GSTIN from the preferences. It is used only as a fallback when
        // the branch has no GSTIN of its own.
        String oraganizationGstNo = null;
        // The settings flags decide only whether the organization and branch names print. Address,
        // phones, email and tax numbers print whenever they are present.
        ReceiptSettings settingsObj = BL_UMX_Management.getBranchReceiptSettings(context, null);
        List<SYS_ApplicationPreference> organizationInfo = BL_APP_Management
                .getOrganizationDetails(context);
        for (SYS_ApplicationPreference prefObj : organizationInfo) {
            String parameterCode = prefObj.getParameterCode();
            String parameterValue = prefObj.getParameterValue();
            // If ORG_GSTNo appears more than once, the last value read wins.
            if (parameterCode.equals("ORG_GSTNo")) {
                oraganizationGstNo = parameterValue;
            }
            // Each "Organization" preference with a value prints its own centred line. A non-empty
            // alias in the receipt settings replaces that value.
            if (!ValidationHelper.isNullOrEmpty(prefObj.getParameterCode()) && prefObj.getParameterCode().equals("Organization")) {
                if (!ValidationHelper.isNullOrEmpty(prefObj.getParameterValue())) {
                    if (settingsObj.isShowOrganizationName())
                        receiptHeader.append(getTextAlignCenter(ValidationHelper.isNullOrEmpty(settingsObj
                                .getOrganizationAlias()) ? prefObj.getParameterValue() : settingsObj.getOrganizationAlias()
                                , printerCount));
                }
            }


        }
        // With a null branch the header carries only the organization name lines.
        if (userOrganizationBranchObj != null) {


            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getBranchName())) {
                if (settingsObj.isShowBranchName()) {
                    receiptHeader.append(getTextAlignCenter(ValidationHelper.isNullOrEmpty(settingsObj
                            .getBranchAlias()) ? userOrganizationBranchObj.getBranchName() : settingsObj.getBranchAlias()
                            , printerCount));
                }
            }
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getAddress()))
                receiptHeader.append(getTextAlignCenter(userOrganizationBranchObj.getAddress(), printerCount));
            // Phone, email and tax numbers are each prefixed with a localised label and centred.
            // An empty value skips its line entirely.
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getPhone()))
                receiptHeader.append(getTextAlignCenter(context.getString(R.string.phone_number) + ": " + userOrganizationBranchObj.getPhone(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getOtherPhone()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.secondaryphone) + ": " + userOrganizationBranchObj.getOtherPhone(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getEmail()))
                receiptHeader.append(getTextAlignCenter(context.getString(R.string.email) + ": " + userOrganizationBranchObj.getEmail(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getTINNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.tin_no) + ": " + userOrganizationBranchObj.getTINNo(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getVATNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.vat_no) + ": " + userOrganizationBranchObj.getVATNo(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getServiceTaxNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.st_no) + ": " + userOrganizationBranchObj.getServiceTaxNo(), printerCount));
            // The branch GSTIN takes precedence. The organization ORG_GSTNo value prints only when
            // the branch has none, and never when the branch object is null.
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getGSTNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.gstin) + ": " + userOrganizationBranchObj.getGSTNo(), printerCount));
            else if (!ValidationHelper.isNullOrEmpty(oraganizationGstNo)) {
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.gstin) + ": " + oraganizationGstNo, printerCount));
            }
        }
    }



    /**
     * build the amount lines (totals, taxes, net amount) of an invoice receipt
     *
     * @param context        activity context
     * @param printerCount   maximum char count in receipt
     * @param printerType    text for printer type
     * @param receiptHeader  receipt header
     * @param receiptDetails receipt lines
     * @param enumTemplate   invoice template
     * @return amount lines of the receipt
     */
    private static StringBuilder getPaymentAmountLines(Context context, int printerCount, String printerType, VU_SAL_SalesInvoiceReceipt receiptHeader, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> receiptDetails, Enumerators.printerInvoiceTemplate enumTemplate) {
        StringBuilder result = new StringBuilder();
        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        // Every amount line joins its label and formatted amount with "@);" in one string passed
        // to the alignment helper. New amount lines follow the same form.
        result.append(getTextTotalAlignRight("Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getSubTotal()), printerCount, printerType));

        // intValue() drops the fraction before the test. A discount of 0.75 (intValue 0) prints no
        // line, while -2.50 (intValue -2) does. A null discount also prints nothing.
        if (receiptHeader.getDiscountOnTotal() != null && receiptHeader.getDiscountOnTotal().intValue() != 0) {
            result.append(getTextTotalAlignRight("Discount on Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getDiscountOnTotal()), printerCount, printerType));
        }

        // tax summary of the lines
        ArrayList<TaxSummary> taxSummeryList = new ArrayList<>();
        for (VU_SAL_SalesInvoiceLinesReceipt line : receiptDetails) {
            // Line taxes use >= 0, so a named tax of zero still enters the summary; negative or
            // null amounts are left out. The line price is the base passed with each tax.
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }


        // Tax lines are collected here and appended as one block after the discount and before
        // rounding. This keeps them grouped under the totals.
        StringBuilder taxStringBuilder = new StringBuilder();

        // A header tax line needs a name and a non-null amount. A zero amount still prints, which
        // keeps a configured tax visible on the receipt.
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName1()) && receiptHeader.getTax1() != null) {
            if (receiptHeader.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName1() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax1()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName2()) && receiptHeader.getTax2() != null) {
            if (receiptHeader.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName2() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax2()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName3()) && receiptHeader.getTax3() != null) {
            if (receiptHeader.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName3() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax3()), printerCount, printerType));
            }
        }

        // TCS
        if (BL_UMX_Management.isTcsApplicable(context) && !enumTemplate.getValue().contains
                ("General")) {
            // This block runs only when TCS applies and the template value does not contain
            // "General", so any template with "General" in its value never prints TCS. A zero TCS
            // amount still prints; a negative one does not.
            if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTcsTaxName()) && receiptHeader.getTCSAmount() != null) {
                if (receiptHeader.getTCSAmount().compareTo(BigDecimal.ZERO) >= 0) {
                    taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTcsTaxName() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTCSAmount()), printerCount, printerType));
                }
            }
        }
        result.append(taxStringBuilder);

        // Rounding and adjustment print only when their whole part is at least 1. So 1.20
        // (intValue 1) gets a line, while 0.49 or any negative amount gets none.
        if (receiptHeader.getRounding() != null && receiptHeader.getRounding().intValue() > 0)
            result.append(getTextTotalAlignRight("Rounding:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getRounding()), printerCount, printerType));
        if (receiptHeader.getAdjustment() != null && receiptHeader.getAdjustment().intValue() > 0)
            result.append(getTextTotalAlignRight("Adjustment:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getAdjustment()), printerCount, printerType));

        // A dashed rule separates the itemised amounts from the net amount block.
        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        // Only the General2 template labels the net amount with the currency code and then adds
        // the exchange amount lines after it. The CurrencyCode preference must exist, since
        // getParameterValue is called on the lookup result with no null check.
        if (enumTemplate.getValue().equalsIgnoreCase(Enumerators.printerInvoiceTemplate.General2.getValue())) {
            String netAmountLabel = "Net Amount(" + BL_APP_Management.getSYSAppPreference(context, "ParameterCode = " +
                    "'CurrencyCode'", null).getParameterValue() + "): ";
            result.append(getTextAlignLeftRight(netAmountLabel + " @);" + ValueFormatter
                    .convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount));
            getGeneral2ExchangeAmount(context, result, receiptHeader.getNetReceivable(), printerCount, printerType);
        } else {
            result.append(getTextTotalAlignRight("Net Amount : @);" + ValueFormatter
                    .convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()),
                    printerCount, printerType));
        }

        // Current due prints for any non-zero whole part, negative included. So -3.10 prints and
        // 0.60 does not. Only invoice receipts have this line.
        if (receiptHeader.getCurrentDue() != null && receiptHeader.getCurrentDue().intValue() != 0)
            result.append(getTextTotalAlignRight("Current Due: @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getCurrentDue()), printerCount, printerType));

        // The trailing newline leaves a blank line between this block and whatever the caller
        // appends next.
        result.append("\n");
        return result;
    }

    /**
     * build the amount lines (totals, taxes, net amount) of an order receipt
     *
     * @param context        activity context
     * @param printerCount   maximum char count in receipt
     * @param printerType    text for printer type
     * @param receiptHeader  receipt header
     * @param receiptDetails line information from summary
     * @param enumTemplate   order template
     * @return amount lines of the receipt
     */
    private static StringBuilder getPaymentAmountLines(Context context, final int printerCount,
                                                       String printerType, VU_SAL_SalesOrderReceipts receiptHeader, ArrayList<VU_SAL_SalesOrderLineReceipts> receiptDetails,
                                                       Enumerators.printerOrderTemplate enumTemplate) {
        StringBuilder result = new StringBuilder();
        // The order receipt starts its amount block the same way as the invoice: a dashed rule,
        // then the subtotal.
        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        result.append(getTextTotalAlignRight("Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getSubTotal()) , printerCount, printerType));
        if (receiptHeader.getDiscountOnTotal() != null && receiptHeader.getDiscountOnTotal().intValue() != 0) {
            result.append(getTextTotalAlignRight("Discount on Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getDiscountOnTotal()) , printerCount, printerType));
        }

        // tax summary of the header and the lines
        ArrayList<TaxSummary> taxSummeryList = new ArrayList<>();
        // Header taxes enter the summary only when strictly positive, with the header's total
        // taxable as the base. This is unlike the line taxes below, which also accept zero.
        if (receiptHeader.getTax1() != null && receiptHeader.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName1(), receiptHeader.getTaxRate1(), receiptHeader.getTax1(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax2() != null && receiptHeader.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName2(), receiptHeader.getTaxRate2(), receiptHeader.getTax2(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax3() != null && receiptHeader.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName3(), receiptHeader.getTaxRate3(), receiptHeader.getTax3(), receiptHeader.getTotalTaxable());
        }
        for (VU_SAL_SalesOrderLineReceipts line : receiptDetails) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        StringBuilder taxStringBuilder = new StringBuilder();
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName1()) && receiptHeader.getTax1() != null) {
            if (receiptHeader.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName1() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax1()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName2()) && receiptHeader.getTax2() != null) {
            if (receiptHeader.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName2() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax2()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName3()) && receiptHeader.getTax3() != null) {
            if (receiptHeader.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName3() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax3()), printerCount, printerType));
            }
        }

        // In order and quotation receipts, rounding and adjustment are appended before the tax
        // lines. In invoice receipts they come after the taxes.
        if (receiptHeader.getRounding() != null && receiptHeader.getRounding().intValue() > 0)
            result.append(getTextTotalAlignRight("Rounding:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getRounding()), printerCount, printerType));
        if (receiptHeader.getAdjustment() != null && receiptHeader.getAdjustment().intValue() > 0)
            result.append(getTextTotalAlignRight("Adjustment:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getAdjustment()), printerCount, printerType));
        result.append(taxStringBuilder);

        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");

        // Same split as in the invoice block: General2 shows the currency-coded label and exchange
        // amounts, and other templates show a plain right-aligned net amount.
        if (enumTemplate.getValue().equalsIgnoreCase(Enumerators.printerOrderTemplate.General2.getValue())) {
            String netAmountLabel = "Net Amount(" + BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue() + "): ";
            result.append(getTextAlignLeftRight(netAmountLabel + " @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount));
            getGeneral2ExchangeAmount(context, result, receiptHeader.getNetReceivable(), printerCount, printerType);
        } else {
            result.append(getTextTotalAlignRight("Net Amount: @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount, printerType));
        }

        result.append("\n");

        return result;
    }

    /*Template Quotation*/
    private static StringBuilder getPaymentAmountLines(Context context, final int printerCount,
                                                       String printerType, VU_SAL_SalesQuotationReceipt receiptHeader, ArrayList<VU_SAL_SalesQuotationReceiptLine> receiptDetails,
                                                       Enumerators.printerQuotationTemplate enumTemplate) {
        // The quotation layout mirrors the order layout: total, discount, rounding and adjustment,
        // taxes, then net amount. Quotations have no current due line.
        StringBuilder result = new StringBuilder();
        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        result.append(getTextTotalAlignRight("Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getSubTotal()), printerCount, printerType));
        if (receiptHeader.getDiscountOnTotal() != null && receiptHeader.getDiscountOnTotal().intValue() != 0) {
            result.append(getTextTotalAlignRight("Discount on Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getDiscountOnTotal()), printerCount, printerType));
        }

        // tax summary of the header and the lines
        ArrayList<TaxSummary> taxSummeryList = new ArrayList<>();
        if (receiptHeader.getTax1() != null && receiptHeader.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName1(), receiptHeader.getTaxRate1(), receiptHeader.getTax1(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax2() != null && receiptHeader.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName2(), receiptHeader.getTaxRate2(), receiptHeader.getTax2(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax3() != null && receiptHeader.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName3(), receiptHeader.getTaxRate3(), receiptHeader.getTax3(), receiptHeader.getTotalTaxable());
        }
        for (VU_SAL_SalesQuotationReceiptLine line : receiptDetails) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }

        StringBuilder taxStringBuilder = new StringBuilder();

        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName1()) && receiptHeader.getTax1() != null) {
            if (receiptHeader.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName1() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax1()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName2()) && receiptHeader.getTax2() != null) {
            if (receiptHeader.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName2() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax2()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName3()) && receiptHeader.getTax3() != null) {
            if (receiptHeader.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName3() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax3()), printerCount, printerType));
            }
        }

        if (receiptHeader.getRounding() != null && receiptHeader.getRounding().intValue() > 0)
            result.append(getTextTotalAlignRight("Rounding:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getRounding()), printerCount, printerType));
        if (receiptHeader.getAdjustment() != null && receiptHeader.getAdjustment().intValue() > 0)
            result.append(getTextTotalAlignRight("Adjustment:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getAdjustment()), printerCount, printerType));
        result.append(taxStringBuilder);

        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        if (enumTemplate.getValue().equalsIgnoreCase(Enumerators.printerOrderTemplate.General2.getValue())) {
            String netAmountLabel = "Net Amount(" + BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue() + "): ";
            result.append(getTextAlignLeftRight(netAmountLabel + " @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount));
            getGeneral2ExchangeAmount(context, result, receiptHeader.getNetReceivable(), printerCount, printerType);
        } else {
            result.append(getTextTotalAlignRight("Net Amount: @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount, printerType));
        }

        result.append("\n");

        return result;
    }

}
