package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HtmlTemplateUtils {

	/**
	 * Helpers for the A4/A5 invoice, quotation and order templates
	 */
	public static  class A4A5Helper {

		/**
		 * Builds the HTML table rows for the totals block of an invoice, quotation or order. The
		 * header type decides how both arguments are read.
		 */
		static <T> String getTotalLinesA4Prof(Context context, T quotationHeader, T mItemLinesList) {
			String lines = "";
			BigDecimal subTotalAmount = BigDecimal.ZERO;
			double totalTax = 0d;
			BigDecimal adjustment = BigDecimal.ZERO;
			BigDecimal rounding = BigDecimal.ZERO;
			BigDecimal totalDiscount = BigDecimal.ZERO;
			BigDecimal discountOnItems = BigDecimal.ZERO;
			String currencySymbol = "";
			BigDecimal tcsAmount = null;
			String taxName = null;

            // TCS is only available on sales invoices
            if (quotationHeader instanceof VU_SAL_SalesInvoiceReceipt) {
				VU_SAL_SalesInvoiceReceipt salesInvoice = (VU_SAL_SalesInvoiceReceipt)quotationHeader;
				adjustment = salesInvoice.getAdjustment();
				rounding = salesInvoice.getRounding();
				totalDiscount =  salesInvoice.getDiscountOnTotal();
				currencySymbol = salesInvoice.getSymbol();
				// This cast is unchecked. The caller must pass a list whose element type matches
				// the header type, or the loop below fails with ClassCastException. If the header
				// is none of the three types, only Sub Total and Discount on Total rows are
				// produced, both zero.
				ArrayList<VU_SAL_SalesInvoiceLinesReceipt> mSalesInvoiceLines = (ArrayList<VU_SAL_SalesInvoiceLinesReceipt>)mItemLinesList;

                for (VU_SAL_SalesInvoiceLinesReceipt item : mSalesInvoiceLines) {
					subTotalAmount = subTotalAmount.add(item.getLinePrice());
					if (item.getLineDiscount() != null)	{
						discountOnItems = discountOnItems.add(item.getLineDiscount());
					}
				}
				// Only invoices add per-line discounts to the total. With item discounts present,
				// the total discount is the absolute header discount plus the line sum. For
				// example, a header discount of -50 and line discounts of 20 and 10 give 80,
				// printed as -80. With no item discounts, the header value is used as stored,
				// without abs().
				if (discountOnItems.doubleValue() > 0) {

					// We are showing this as a negative value, so take absolute value and negative
					totalDiscount = totalDiscount.abs().add(discountOnItems);
				}
				ArrayList<TaxSummary> taxSummary = new ArrayList<>();

				// Header-level taxes use the document's total taxable amount as their base. Line
				// taxes below use each line's price instead.
				if (salesInvoice.getTax1() != null)	{
                    HtmlTemplateUtils.addTaxSummary(taxSummary, salesInvoice.getTaxName1(), salesInvoice.getTaxRate1(), salesInvoice.getTax1(), salesInvoice.getTotalTaxable());
				}

				if (salesInvoice.getTax2() != null)	{
                    HtmlTemplateUtils.addTaxSummary(taxSummary, salesInvoice.getTaxName2(), salesInvoice.getTaxRate2(), salesInvoice.getTax2(), salesInvoice.getTotalTaxable());
				}

				if (salesInvoice.getTax3() != null)	{
                    HtmlTemplateUtils.addTaxSummary(taxSummary, salesInvoice.getTaxName3(), salesInvoice.getTaxRate3(), salesInvoice.getTax3(), salesInvoice.getTotalTaxable());
				}

				for (int i = 0; i < mSalesInvoiceLines.size(); i++) {
					VU_SAL_SalesInvoiceLinesReceipt invoiceLine = mSalesInvoiceLines.get(i);
					// compareTo != -1 accepts zero, so a named line tax of 0.00 still adds a
					// summary entry. Negative or null line taxes and unnamed taxes are left out.
					if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) && invoiceLine.getLineTax1() != null && invoiceLine.getLineTax1().compareTo(BigDecimal.ZERO) != -1) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax1Name(), invoiceLine.getTax1Rate(), invoiceLine.getLineTax1(), invoiceLine.getLinePrice());
					}

					if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) && invoiceLine.getLineTax2() != null && invoiceLine.getLineTax2().compareTo(BigDecimal.ZERO) != -1) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax2Name(), invoiceLine.getTax2Rate(), invoiceLine.getLineTax2(), invoiceLine.getLinePrice());
					}

					if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) && invoiceLine.getLineTax3() != null && invoiceLine.getLineTax3().compareTo(BigDecimal.ZERO) != -1) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax3Name(), invoiceLine.getTax3Rate(), invoiceLine.getLineTax3(), invoiceLine.getLinePrice());
					}
				}

				// Total Tax is the sum over every summary entry, covering both header-level and
				// line-level taxes, accumulated as a double.
				for (TaxSummary summary : taxSummary) {
					totalTax += summary.getTax().doubleValue();
				}

                // Get TCS amount and name if available
                if (salesInvoice.getTCSAmount() != null) {
					tcsAmount = salesInvoice.getTCSAmount();
					taxName = salesInvoice.getTcsTaxName();
				}
			}
			else if (quotationHeader instanceof VU_SAL_SalesQuotationReceipt) {
				VU_SAL_SalesQuotationReceipt salesQuotation = (VU_SAL_SalesQuotationReceipt)quotationHeader;
				adjustment = salesQuotation.getAdjustment();
				rounding = salesQuotation.getRounding();
				totalDiscount =  salesQuotation.getDiscountOnTotal();
				currencySymbol = salesQuotation.getSymbol();
				ArrayList<VU_SAL_SalesQuotationReceiptLine> mSalesQuotationLines = (ArrayList<VU_SAL_SalesQuotationReceiptLine>)mItemLinesList;

				for (VU_SAL_SalesQuotationReceiptLine item : mSalesQuotationLines) {
					subTotalAmount = subTotalAmount.add(item.getLinePrice());
				}

				ArrayList<TaxSummary> taxSummary = new ArrayList<>();

				if (salesQuotation.getTax1() != null)	{
					HtmlTemplateUtils.addTaxSummary(taxSummary, salesQuotation.getTaxName1(), salesQuotation.getTaxRate1(), salesQuotation.getTax1(), salesQuotation.getTotalTaxable());
				}

				if (salesQuotation.getTax2() != null)	{
					HtmlTemplateUtils.addTaxSummary(taxSummary, salesQuotation.getTaxName2(), salesQuotation.getTaxRate2(), salesQuotation.getTax2(), salesQuotation.getTotalTaxable());
				}

				if (salesQuotation.getTax3() != null)	{
					HtmlTemplateUtils.addTaxSummary(taxSummary, salesQuotation.getTaxName3(), salesQuotation.getTaxRate3(), salesQuotation.getTax3(), salesQuotation.getTotalTaxable());
				}

				for (int i = 0; i < mSalesQuotationLines.size(); i++) {
					VU_SAL_SalesQuotationReceiptLine quotationLine = mSalesQuotationLines.get(i);

					// Zero line taxes are kept, but negative, null or unnamed ones are not.
					if (!ValidationHelper.isNullOrEmpty(quotationLine.getTax1Name()) && quotationLine.getLineTax1() != null && quotationLine.getLineTax1().compareTo(BigDecimal.ZERO) != -1) {
						HtmlTemplateUtils.addTaxSummary(taxSummary, quotationLine.getTax1Name(), quotationLine.getTax1Rate(), quotationLine.getLineTax1(), quotationLine.getLinePrice());
					}

					if (!ValidationHelper.isNullOrEmpty(quotationLine.getTax2Name()) && quotationLine.getLineTax2() != null && quotationLine.getLineTax2().compareTo(BigDecimal.ZERO) != -1) {
						HtmlTemplateUtils.addTaxSummary(taxSummary, quotationLine.getTax2Name(), quotationLine.getTax2Rate(), quotationLine.getLineTax2(), quotationLine.getLinePrice());
					}

					if (!ValidationHelper.isNullOrEmpty(quotationLine.getTax3Name()) && quotationLine.getLineTax3() != null && quotationLine.getLineTax3().compareTo(BigDecimal.ZERO) != -1) {
						HtmlTemplateUtils.addTaxSummary(taxSummary, quotationLine.getTax3Name(), quotationLine.getTax3Rate(), quotationLine.getLineTax3(), quotationLine.getLinePrice());
					}
				}

				for (TaxSummary summary : taxSummary) {
					totalTax += summary.getTax().doubleValue();
				}
			}
			else if (quotationHeader instanceof VU_SAL_SalesOrderReceipts) {
				VU_SAL_SalesOrderReceipts salesOrderReceipts = (VU_SAL_SalesOrderReceipts)quotationHeader;
				adjustment = salesOrderReceipts.getAdjustment();
				rounding = salesOrderReceipts.getRounding();
				totalDiscount =  salesOrderReceipts.getDiscountOnTotal();
				currencySymbol = salesOrderReceipts.getSymbol();
				ArrayList<VU_SAL_SalesOrderLineReceipts> mSalesOrderLines = (ArrayList<VU_SAL_SalesOrderLineReceipts>)mItemLinesList;

				for (VU_SAL_SalesOrderLineReceipts item : mSalesOrderLines) {
					subTotalAmount = subTotalAmount.add(item.getLinePrice());
				}

				ArrayList<TaxSummary> taxSummary = new ArrayList<>();

				if (salesOrderReceipts.getTax1() != null)	{
					HtmlTemplateUtils.addTaxSummary(taxSummary, salesOrderReceipts.getTaxName1(), salesOrderReceipts.getTaxRate1(), salesOrderReceipts.getTax1(), salesOrderReceipts.getTotalTaxable());
				}

				if (salesOrderReceipts.getTax2() != null)	{
                    HtmlTemplateUtils.addTaxSummary(taxSummary, salesOrderReceipts.getTaxName2(), salesOrderReceipts.getTaxRate2(), salesOrderReceipts.getTax2(), salesOrderReceipts.getTotalTaxable());
                }

				if (salesOrderReceipts.getTax3() != null)	{
					HtmlTemplateUtils.addTaxSummary(taxSummary, salesOrderReceipts.getTaxName3(), salesOrderReceipts.getTaxRate3(), salesOrderReceipts.getTax3(), salesOrderReceipts.getTotalTaxable());
				}

				for (int i = 0; i < mSalesOrderLines.size(); i++) {
					VU_SAL_SalesOrderLineReceipts orderLine = mSalesOrderLines.get(i);

					// Zero line taxes are kept, but negative, null or unnamed ones are not.
					if (!ValidationHelper.isNullOrEmpty(orderLine.getTax1Name()) && orderLine.getLineTax1() != null && orderLine.getLineTax1().compareTo(BigDecimal.ZERO) != -1) {
						HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax1Name(), orderLine.getTax1Rate(), orderLine.getLineTax1(), orderLine.getLinePrice());
					}

					if (!ValidationHelper.isNullOrEmpty(orderLine.getTax2Name()) && orderLine.getLineTax2() != null && orderLine.getLineTax2().compareTo(BigDecimal.ZERO) != -1) {
						HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax2Name(), orderLine.getTax2Rate(), orderLine.getLineTax2(), orderLine.getLinePrice());
					}

					if (!ValidationHelper.isNullOrEmpty(orderLine.getTax3Name()) && orderLine.getLineTax3() != null && orderLine.getLineTax3().compareTo(BigDecimal.ZERO) != -1) {
						HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax3Name(), orderLine.getTax3Rate(), orderLine.getLineTax3(), orderLine.getLinePrice());
					}
				}

				for (TaxSummary summary : taxSummary) {
					totalTax += summary.getTax().doubleValue();
				}
			}

			// Row order is fixed: Sub Total, Total Tax, TCS, Rounding, Discount on Total,
			// Adjustment. Sub Total and Discount on Total are always emitted.
			lines += getTotalLineA4(context,"Sub Total :", subTotalAmount ,currencySymbol);

            // The Total Tax row is omitted when no tax summed to a nonzero value.
            if (totalTax != 0d) {
                lines += getTotalLineA4(context, "Total Tax :", BigDecimal.valueOf(totalTax), currencySymbol);
            }

            // If TCS amount and tax name exist, add a row for TCS
            if (tcsAmount != null && taxName != null) {
				lines += getTotalLineA4(context ,taxName + " :", tcsAmount, currencySymbol);
			}

			// intValue() truncates toward zero, so the row shows only when the whole-number part
			// is nonzero. A rounding of 0.45 is skipped, while 1.20 is shown.
			if (rounding != null && rounding.intValue() != 0) {
				lines += getTotalLineA4(context ,"Rounding :", rounding, currencySymbol);
			}

			// The discount is stored as a positive magnitude and shown as a deduction by negating
			// it.
			lines += getTotalLineA4(context ,"Discount on Total :", totalDiscount.negate(), currencySymbol);

			// As with rounding, intValue() truncation hides adjustments between -1 and 1
			// exclusive. For example, 0.75 is not printed.
			if (adjustment != null && adjustment.intValue() != 0) {
				lines += getTotalLineA4(context ,"Adjustment:", adjustment, currencySymbol);
			}

			return lines;
		}

		/**
		 * Returns an empty string for an empty key or a null value, so callers can append its
		 * result without checking. Both cells are right-aligned.
		 */
		private static String getTotalLineA4(Context context,String key, BigDecimal value, String currencySymbol) {
			if (ValidationHelper.isNullOrEmpty(key) || value == null) return "";

			String line = "<tr>" +
							"<td style=\"text-align: right; font-weight: bold;\">"+ key+ "</td>" +
							"<td style=\"text-align: right;\">"+ ValueFormatter.convertToCurrencyString(context, value,currencySymbol) + "</td>" +
						"</tr>";

			return line;
		}

		// UI for A5 prof design is different from A4 prof
		private static String getTotalLinesA5Prof(Context context,String key, BigDecimal value, String currencySymbol) {
			// Same guard as the A4 row. Here the label is left-aligned and the row spans full
			// width.
			if (ValidationHelper.isNullOrEmpty(key) || value == null) return "";

			String line = "<tr style=\"width:100%\">" +
							"<td style=\"text-align: left; font-weight: bold;\">"+ key + "</td>" +
							"<td style=\"text-align: right;\">"+ ValueFormatter.convertToCurrencyString(context, value,currencySymbol)  + "</td>" +
						"</tr>";

			return line;
		}

		// GST templates

		/*
		 * Fills the A4 or A5 GST quotation template
		 */
		public static String getGSTQuotationTemplate(Context context, VU_SAL_SalesQuotationReceipt mQuotationDetails, VU_CRM_CustomerReceipt mCustomerReceipt, ArrayList<VU_SAL_SalesQuotationReceiptLine> quotationLines, String inputTemplate, boolean isA4){
			String templateContent = inputTemplate;
			// Product rows are filled first so that placeholders they emit are still present for
			// the replacements that follow.
			templateContent = HtmlTemplateUtils.setProductsDataGST(context, templateContent,quotationLines, mQuotationDetails,  isA4);

			// This runs before the A5 branch fills "@TotalAmountInWordsSubtitle@", so in this
			// build that subtitle stays empty on A5 too.
			if(CustomizationHelper.isNovaStoreBuild()){
				templateContent = templateContent.replace( "@TotalAmountInWordsSubtitle@" , "");
			}

			// A4 and A5 templates use different signature placeholder names. A4 uses
			// "@CustomerSignatureSubtitle@" and "@CompanyNameWithSignature@", while A5 uses
			// "@CustomerSignature@" and "@CompanySignature@".
			if(isA4) {
				templateContent = getA4A5GSTCustomerTables(context, mCustomerReceipt, mQuotationDetails, templateContent.replace("@CustomerSignatureSubtitle@", context.getString(R.string.title_activity_customer_signature))
						.replace("@CompanyNameWithSignature@", context.getString(R.string.company_name) + "/Signature").replace("@TotalProductSubtitle@" , "Total No. of Products/Services").replace("@TotalQuantitySubtitle@" , "Total Quantity") );
			}
			else{
				templateContent = getA4A5GSTCustomerTables(context, mCustomerReceipt, mQuotationDetails, templateContent.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax)).replace("@TotalAmountInWordsSubtitle@", "Total Amount In Words") //Only for A5
						.replace("@CustomerSignature@", context.getString(R.string.title_activity_customer_signature)).replace("@CompanySignature@", context.getString(R.string.company_name) + "/Signature").replace("@TotalProductSubtitle@" , "Total No. of Products/Services").replace("@TotalQuantitySubtitle@" , "Total Quantity"));
			}


			// Header Section
			templateContent = templateContent.replace("@SalesInvoiceNo@", mQuotationDetails.getQuotationNo())
					.replace("@Date@", ValueFormatter.formatTemplateDatePrint(mQuotationDetails.getQuotationDate()));

			// "@PhoneNoSubtitle@ : @PhoneNo@" is removed only where the template contains exactly
			// that text. The product count is left blank rather than "0" when there are no lines.
			templateContent = replaceStateValues(context, mCustomerReceipt, (!ValidationHelper.isNullOrEmpty(mQuotationDetails.getSalesOrderType())
					? templateContent.replace("@OrderType@", mQuotationDetails.getSalesOrderType()) : templateContent.replace("@OrderType@", "")).replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(mQuotationDetails.getCreatedDate()))
					.replace("@TotalProductCount@", !quotationLines.isEmpty() ? "" + quotationLines.size() : "")
					.replace("@HeaderLines@", HtmlTemplateUtils.getCompanyDetails( context , true, false))
					.replace("@PhoneNoSubtitle@ : @PhoneNo@", "")
					.replace("@PAN@", (ValidationHelper.isNullOrEmpty(mCustomerReceipt.getPAN()) ? "" : mCustomerReceipt.getPAN())));


			// Customer Info
			templateContent =  templateContent.replace("@Name@", (ValidationHelper.isNullOrEmpty(mQuotationDetails.getCustomerName()) ? (ValidationHelper.isNullOrEmpty(mCustomerReceipt.getCustomerName()) ? "" : mCustomerReceipt.getCustomerName()) : mQuotationDetails.getCustomerName()));

			if(! ValidationHelper.isNullOrEmpty(mCustomerReceipt.getGSTNo())){
				templateContent = templateContent.replace("@GSTIN@", mCustomerReceipt.getGSTNo()).replace("@GSTINSubtitle@", context.getString(R.string.gstin));
			}
			else{
				// The combined "@GSTINSubtitle@ : @GSTIN@" text must be removed before the single
				// tokens. Otherwise replacing the tokens first would leave a bare " : " behind. A
				// standalone subtitle elsewhere still gets its label.
				templateContent = templateContent.replace("@GSTINSubtitle@ : @GSTIN@", "").replace("@GSTINSubtitle@", context.getString(R.string.gstin)).replace("@GSTIN@", "");
			}

			// Each address falls back to an empty string, so the replace calls below never receive
			// null.
			String strBillingAddress = !ValidationHelper.isNullOrEmpty(mCustomerReceipt.getBillingAddress()) ? mCustomerReceipt.getBillingAddress() : "";
			String strDeliveryAddress = !ValidationHelper.isNullOrEmpty(mCustomerReceipt.getDeliveryAddress()) ? mCustomerReceipt.getDeliveryAddress() : "";
			String strCompleteAddress = !ValidationHelper.isNullOrEmpty(mCustomerReceipt.getCompleteAddress()) ? mCustomerReceipt.getCompleteAddress() : "";

			if(! ValidationHelper.isNullOrEmpty(strBillingAddress)) {
				templateContent = templateContent.replace("@Address@", strBillingAddress);
			}
			else{
				templateContent = templateContent.replace("@Address@", strCompleteAddress);
			}

			if(! ValidationHelper.isNullOrEmpty(strDeliveryAddress)){
				templateContent = templateContent.replace("@Address@", strDeliveryAddress);
			}
			else{
				if(! ValidationHelper.isNullOrEmpty(strBillingAddress)){
					templateContent = templateContent.replace("@Address@", strBillingAddress);
				}
				else{
					templateContent = templateContent.replace("@Address@", strCompleteAddress);
				}
			}


			// Replace Footer static text and signatures
			return replaceStaticTextsGST(context, templateContent, "est");
		}


		/*
		 * Fills the A4 or A5 GST sales order template
		 */
		public static String getGSTOrderTemplate(Context context, VU_SAL_SalesOrderReceipts mSalesOrderReceipts, VU_CRM_CustomerReceipt mCustomerReceipts, ArrayList<VU_SAL_SalesOrderLineReceipts> linesList, String inputTemplate, boolean isA4){
			String templateContent = inputTemplate;
			templateContent = HtmlTemplateUtils.setProductsDataGST(context,templateContent,linesList, mSalesOrderReceipts,  isA4);

			// This runs before the A5 branch fills "@TotalAmountInWordsSubtitle@", so in this
			// build that subtitle stays blank.
			if(CustomizationHelper.isNovaStoreBuild()){
				templateContent = templateContent.replace( "@TotalAmountInWordsSubtitle@" , "");
			}

			// A4 and A5 templates use different signature placeholder names, so each branch
			// replaces its own set.
			if(isA4) {
				templateContent = getA4A5GSTCustomerTables(context, mCustomerReceipts, mSalesOrderReceipts, templateContent.replace("@TotalProductSubtitle@" , "Total No. of Products/Services").replace("@TotalQuantitySubtitle@" , "Total Quantity")
						.replace("@CustomerSignatureSubtitle@", context.getString(R.string.title_activity_customer_signature))
						.replace("@CompanyNameWithSignature@", context.getString(R.string.company_name) + "/Signature") );
			}
			else{
				templateContent = getA4A5GSTCustomerTables(context, mCustomerReceipts, mSalesOrderReceipts, templateContent.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax)).replace("@TotalAmountInWordsSubtitle@", "Total Amount In Words") //Only for A5
						.replace("@CustomerSignature@", context.getString(R.string.title_activity_customer_signature)).replace("@CompanySignature@", context.getString(R.string.company_name) + "/Signature") );
			}

			// Header Section
			templateContent = templateContent.replace("@SalesInvoiceNo@", mSalesOrderReceipts.getSalesOrderNo())
					.replace("@Date@", ValueFormatter.formatTemplateDatePrint(mSalesOrderReceipts.getOrderDate()));

			// The phone pair is removed only as that exact text, and an empty line list leaves the
			// product count blank.
			templateContent = replaceStateValues(context, mCustomerReceipts, (!ValidationHelper.isNullOrEmpty(mSalesOrderReceipts.getSalesOrderType())
					? templateContent.replace("@OrderType@", mSalesOrderReceipts.getSalesOrderType()) : templateContent.replace("@OrderType@", "")).replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(mSalesOrderReceipts.getCreatedDate()))
					.replace("@TotalProductCount@", !linesList.isEmpty() ? "" + linesList.size() : "")
					.replace("@HeaderLines@", HtmlTemplateUtils.getCompanyDetails( context , true, false))
					.replace("@PhoneNoSubtitle@ : @PhoneNo@", "")
					.replace("@PAN@", (ValidationHelper.isNullOrEmpty(mCustomerReceipts.getPAN()) ? "" : mCustomerReceipts.getPAN())));


			// Customer Info
			templateContent =  templateContent.replace("@Name@", (ValidationHelper.isNullOrEmpty(mSalesOrderReceipts.getCustomerName()) ? (ValidationHelper.isNullOrEmpty(mCustomerReceipts.getCustomerName()) ? "" : mCustomerReceipts.getCustomerName()) : mSalesOrderReceipts.getCustomerName()));

			if(! ValidationHelper.isNullOrEmpty(mCustomerReceipts.getGSTNo())){
				templateContent = templateContent.replace("@GSTIN@", mCustomerReceipts.getGSTNo()).replace("@GSTINSubtitle@", context.getString(R.string.gstin));
			}
			else{
				// The combined "@GSTINSubtitle@ : @GSTIN@" text is removed before the single
				// tokens, so no bare " : " is left when there is no GSTIN.
				templateContent = templateContent.replace("@GSTINSubtitle@ : @GSTIN@", "").replace("@GSTINSubtitle@", context.getString(R.string.gstin)).replace("@GSTIN@", "");
			}

			// Each address falls back to an empty string, so replace never receives null.
			String strBillingAddress = !ValidationHelper.isNullOrEmpty(mCustomerReceipts.getBillingAddress()) ? mCustomerReceipts.getBillingAddress() : "";
			String strDeliveryAddress = !ValidationHelper.isNullOrEmpty(mCustomerReceipts.getDeliveryAddress()) ? mCustomerReceipts.getDeliveryAddress() : "";
			String strCompleteAddress = !ValidationHelper.isNullOrEmpty(mCustomerReceipts.getCompleteAddress()) ? mCustomerReceipts.getCompleteAddress() : "";

			if(! ValidationHelper.isNullOrEmpty(strBillingAddress)) {
				templateContent = templateContent.replace("@Address@", strBillingAddress);
			}
			else{
				templateContent = templateContent.replace("@Address@", strCompleteAddress);
			}

			if(! ValidationHelper.isNullOrEmpty(strDeliveryAddress)){
				templateContent = templateContent.replace("@Address@", strDeliveryAddress);
			}
			else{
				if(! ValidationHelper.isNullOrEmpty(strBillingAddress)){
					templateContent = templateContent.replace("@Address@", strBillingAddress);
				}
				else{
					templateContent = templateContent.replace("@Address@", strCompleteAddress);
				}
			}

			// Replace Footer static text and signatures
			return replaceStaticTextsGST(context, templateContent, "ord");
		}
	}

}
