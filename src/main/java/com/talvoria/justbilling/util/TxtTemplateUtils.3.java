package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Builds plain-text receipt sections as StringBuilders laid out to a given character width
 * (charCount).
 */
public class TxtTemplateUtils {

	/**
	 * Line: -----------------------------------------
	 *       Sub Total:								999.99
	 *       Discount on Total:						1,000,000.00
	 *       Rounding:								0.99
	 *       Adjustment:							1,000,000.00
	 *       Tax1:									999.99
	 *       Tax2:									1,000,000.00
	 *       Tax3:									999.99
	 *       	-----------------------------------------
	 *       Grand Total:							1,000,000.99
	 *
	 * @param header
	 *            : purchase invoice header
	 * @param lines
	 *            : purchase invoice lines
	 * @return lines formatted with totals
	 */
	private static StringBuilder getPaymentAmountLines(Context context, int charCount, String printerType,
													   VU_PUR_PurchaseInvoice header,
													   ArrayList<VU_PUR_PurchaseInvoiceLine> lines) {

		StringBuilder lineBuilder = new StringBuilder();
		lineBuilder.append(generateDotLineString(charCount, "-"));
		lineBuilder.append("\n");

		// Every total row passes its label and amount as one string joined by "@);", together with
		// the width and printer type. New rows should use the same joiner.
		lineBuilder.append(getTextTotalAlignRight("Sub Total:@);"
				+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getSubTotal()), charCount, printerType));

		// This test also truncates with intValue(), but it checks for non-zero rather than
		// positive. A discount of 0.75 becomes 0 and no row is printed, while -2.50 becomes -2 and
		// the row prints.
		if (header.getDiscountOnTotal() != null &&  header.getDiscountOnTotal().intValue() != 0) {
			lineBuilder.append(getTextTotalAlignRight("Discount on Total:@);"
					+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getDiscountOnTotal()), charCount, printerType));
		}

		ArrayList<TaxSummary> taxList = new ArrayList<>();

		//adding taxes of header
		if(header.getTax1() != null &&  header.getTax1().compareTo(BigDecimal.ZERO) > 0){
			addTaxSummary(taxList,header.getTaxName1(),header.getTaxRate1(),header.getTax1(),header.getTotalTaxable());
		}
		if(header.getTax2() != null &&  header.getTax2().compareTo(BigDecimal.ZERO) > 0){
			addTaxSummary(taxList,header.getTaxName2(),header.getTaxRate2(),header.getTax2(),header.getTotalTaxable());
		}
		if(header.getTax3() != null &&  header.getTax3().compareTo(BigDecimal.ZERO) > 0){
			addTaxSummary(taxList,header.getTaxName3(),header.getTaxRate3(),header.getTax3(),header.getTotalTaxable());
		}

		//adding taxes of each line
		for(VU_PUR_PurchaseInvoiceLine purchaseInvoiceLine : lines){

			if(!ValidationHelper.isNullOrEmpty(purchaseInvoiceLine.getTax1Name()) &&
					purchaseInvoiceLine.getLineTax1() != null &&  purchaseInvoiceLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0){
				addTaxSummary(taxList,purchaseInvoiceLine.getTax1Name(),purchaseInvoiceLine.getTax1Rate(),purchaseInvoiceLine.getLineTax1(), purchaseInvoiceLine.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(purchaseInvoiceLine.getTax2Name()) &&
					purchaseInvoiceLine.getLineTax2() != null &&  purchaseInvoiceLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0){
				addTaxSummary(taxList,purchaseInvoiceLine.getTax2Name(),purchaseInvoiceLine.getTax2Rate(),purchaseInvoiceLine.getLineTax2(), purchaseInvoiceLine.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(purchaseInvoiceLine.getTax3Name()) &&
					purchaseInvoiceLine.getLineTax3() != null &&  purchaseInvoiceLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0){
				addTaxSummary(taxList,purchaseInvoiceLine.getTax3Name(),purchaseInvoiceLine.getTax3Rate(),purchaseInvoiceLine.getLineTax3(), purchaseInvoiceLine.getLinePrice());
			}
		}

		//header tax lines
		StringBuilder taxLineBuilder = new StringBuilder();

		// A header tax row needs a non-empty name and a non-negative amount. A named tax of 0
		// still prints as a zero row, and a negative one is left out.
		if (!ValidationHelper.isNullOrEmpty(header.getTaxName1()) &&  header.getTax1() != null &&  header.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
			taxLineBuilder.append(getTextTotalAlignRight(header.getTaxName1()
					+ ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, header.getTax1()), charCount, printerType));
		}

		if (!ValidationHelper.isNullOrEmpty(header.getTaxName2()) &&  header.getTax2() != null &&  header.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
			taxLineBuilder.append(getTextTotalAlignRight(header.getTaxName2()
					+ ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, header.getTax2()), charCount, printerType));
		}

		if (!ValidationHelper.isNullOrEmpty(header.getTaxName3()) &&  header.getTax3() != null &&  header.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
			taxLineBuilder.append(getTextTotalAlignRight(header.getTaxName3()
					+ ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, header.getTax3()), charCount, printerType));
		}

		//add rounding
		if (header.getRounding() != null && header.getRounding().intValue() > 0) {
			// intValue() truncates toward zero, so only a rounding of at least 1 is printed. For
			// example, 0.99 becomes 0 and is skipped, while 1.40 becomes 1 and prints in full as
			// 1.40.
			lineBuilder.append(getTextTotalAlignRight("Rounding:@);"
					+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getRounding()), charCount, printerType));
		}

		//add adjustment
		if(header.getAdjustment() != null && header.getAdjustment().intValue() > 0){
			// Same truncating test as rounding: an adjustment of 0.50 is skipped, and one of 2.25
			// prints as 2.25. Negative adjustments never print.
			lineBuilder.append(getTextTotalAlignRight("Adjustment:@);"
					+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getAdjustment()), charCount, printerType));
		}


		// The tax rows were built into taxLineBuilder earlier but are appended only here, after
		// rounding and adjustment. So the printed order is sub total, discount, rounding,
		// adjustment, taxes, rule, grand total. The grand total is the stored net payable, not a
		// sum of the rows above it.
		lineBuilder.append(taxLineBuilder)
				.append(generateDotLineString(charCount, "-"))
				.append("\n")
				.append(getTextTotalAlignRight("Grand Total: @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getNetPayable()), charCount, printerType))
				.append("\n");

		return lineBuilder;
	}

	/**
	 * Line formatted:
	 *                  Tax Summary:
	 *                    Regional:                    999.999
	 *                    Internal:               999.99999999
	 *
	 * @param billingReceipt
	 *            : receipt header
	 * @param billingLineReceiptSet
	 *            : receipt lines
	 * @return tax summary lines, empty if no tax was found
	 */
	private static StringBuilder getIndividualTaxSummaryLines(Context context, int charCount, VU_SAL_SalesInvoiceReceipt billingReceipt,
															  ArrayList<VU_SAL_SalesInvoiceLinesReceipt> billingLineReceiptSet) {
		StringBuilder lineBuilder = new StringBuilder();

		ArrayList<TaxSummary> taxSummaryList = new ArrayList<>();

		for(VU_SAL_SalesInvoiceLinesReceipt billingLineReceipt : billingLineReceiptSet){

			// A line tax is accepted when it has a name and a non-null amount, so zero and
			// negative amounts are included. Its base is the line price.
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax1Name()) &&  billingLineReceipt.getLineTax1() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax1Name(),billingLineReceipt.getTax1Rate(),billingLineReceipt.getLineTax1(),billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax2Name()) &&  billingLineReceipt.getLineTax2() != null){

				addTaxSummary(taxSummaryList,billingLineReceipt.getTax2Name(),billingLineReceipt.getTax2Rate(),
						billingLineReceipt.getLineTax2(),
						billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax3Name()) &&  billingLineReceipt.getLineTax3() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax3Name(),billingLineReceipt.getTax3Rate(),
						billingLineReceipt.getLineTax3(),
						billingLineReceipt.getLinePrice());
			}
		}


		// Line taxes are collected before header taxes so that, when isNovaStoreBuild() is true,
		// get(0) can only be a line-level entry. In that case header taxes are added only if line
		// collection produced a first entry with a name. Otherwise header taxes are added whenever
		// their name and amount are present.
		if(CustomizationHelper.isNovaStoreBuild()){
			//nova store customization : only add header tax, if tax found on line level
			if(!taxSummaryList.isEmpty()  && !ValidationHelper.isNullOrEmpty(taxSummaryList.get(0).getTaxName()) ){
				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
				}
			}
		}else{
			// Header taxes use the receipt's total taxable amount as their base, not a line price.
			// Each of the three slots is checked on its own, so an unnamed slot 1 does not stop
			// slots 2 and 3.
			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
			}
		}

		StringBuilder taxStringBuilder =  new StringBuilder();
		// When nothing was collected, the heading is skipped as well and the returned builder is
		// empty, so the whole section disappears from the receipt.
		if(!taxSummaryList.isEmpty()) {
			// The heading text comes from the rpt_tax_summary string resource; the colon and line
			// break are appended here.
			taxStringBuilder.append(context.getResources().getString(R.string.rpt_tax_summary));
			taxStringBuilder.append(":");
			taxStringBuilder.append("\n");

			for (TaxSummary taxSummary : taxSummaryList) {
				// One row is printed per collected entry, in collection order: line taxes first,
				// then header taxes.
				taxStringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName()
						+ ": @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), charCount));
			}

			lineBuilder.append(taxStringBuilder);
			lineBuilder.append("\n");
		}

		return lineBuilder;
	}

	/**
	 * Same rules as the sales invoice overload: line taxes first with the line price as base,
	 * header taxes gated by isNovaStoreBuild(), and an empty builder when nothing was collected.
	 */
	private static StringBuilder getIndividualTaxSummaryLines(Context context, int charCount, VU_SAL_SalesOrderReceipts billingReceipt,
															  ArrayList<VU_SAL_SalesOrderLineReceipts> billingLineReceiptSet) {
		StringBuilder lineBuilder = new StringBuilder();

		ArrayList<TaxSummary> taxSummaryList = new ArrayList<>();

		for(VU_SAL_SalesOrderLineReceipts billingLineReceipt : billingLineReceiptSet){

			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax1Name()) &&  billingLineReceipt.getLineTax1() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax1Name(),billingLineReceipt.getTax1Rate(),billingLineReceipt.getLineTax1(),billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax2Name()) &&  billingLineReceipt.getLineTax2() != null){

				addTaxSummary(taxSummaryList,billingLineReceipt.getTax2Name(),billingLineReceipt.getTax2Rate(),
						billingLineReceipt.getLineTax2(),
						billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax3Name()) &&  billingLineReceipt.getLineTax3() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax3Name(),billingLineReceipt.getTax3Rate(),
						billingLineReceipt.getLineTax3(),
						billingLineReceipt.getLinePrice());
			}
		}

		// Because lines are processed before the header, this check only sees line-level entries.
		// When isNovaStoreBuild() is true, a sales order whose lines carry no named tax gets no
		// header tax rows either.
		if(CustomizationHelper.isNovaStoreBuild()){
			//nova store customization : only add header tax, if tax found on line level
			if(!taxSummaryList.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaryList.get(0).getTaxName()) ){
				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
				}
			}
		}else{
			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
			}
		}

		StringBuilder taxStringBuilder =  new StringBuilder();
		if(!taxSummaryList.isEmpty()) {
			taxStringBuilder.append(context.getResources().getString(R.string.rpt_tax_summary));
			taxStringBuilder.append(":");
			taxStringBuilder.append("\n");

			for (TaxSummary taxSummary : taxSummaryList) {
				taxStringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName()
						+ ": @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), charCount));
			}

			lineBuilder.append(taxStringBuilder);
			lineBuilder.append("\n");
		}

		return lineBuilder;
	}

	/**
	 * Same rules as the sales invoice overload: line taxes first with the line price as base,
	 * header taxes gated by isNovaStoreBuild(), and an empty builder when nothing was collected.
	 */
	private static StringBuilder getIndividualTaxSummaryLines(Context context, int charCount, VU_SAL_SalesQuotationReceipt billingReceipt,
															  ArrayList<VU_SAL_SalesQuotationReceiptLine> billingLineReceiptSet) {
		StringBuilder lineBuilder = new StringBuilder();

		ArrayList<TaxSummary> taxSummaryList = new ArrayList<>();

		for(VU_SAL_SalesQuotationReceiptLine billingLineReceipt : billingLineReceiptSet){

			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax1Name()) &&  billingLineReceipt.getLineTax1() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax1Name(),billingLineReceipt.getTax1Rate(),billingLineReceipt.getLineTax1(),billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax2Name()) &&  billingLineReceipt.getLineTax2() != null){

				addTaxSummary(taxSummaryList,billingLineReceipt.getTax2Name(),billingLineReceipt.getTax2Rate(),
						billingLineReceipt.getLineTax2(),
						billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax3Name()) &&  billingLineReceipt.getLineTax3() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax3Name(),billingLineReceipt.getTax3Rate(),
						billingLineReceipt.getLineTax3(),
						billingLineReceipt.getLinePrice());
			}
		}

		// Because lines are processed before the header, this check only sees line-level entries.
		// When isNovaStoreBuild() is true, a quotation whose lines carry no named tax prints no
		// tax summary at all.
		if(CustomizationHelper.isNovaStoreBuild()){
			//nova store customization : only add header tax, if tax found on line level
			if(!taxSummaryList.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaryList.get(0).getTaxName()) ){
				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
				}
			}
		}else{
			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
			}
		}

		StringBuilder taxStringBuilder =  new StringBuilder();
		if(!taxSummaryList.isEmpty()) {
			taxStringBuilder.append(context.getResources().getString(R.string.rpt_tax_summary));
			taxStringBuilder.append(":");
			taxStringBuilder.append("\n");

			for (TaxSummary taxSummary : taxSummaryList) {
				taxStringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName()
						+ ": @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), charCount));
			}

			lineBuilder.append(taxStringBuilder);
			lineBuilder.append("\n");
		}

		return lineBuilder;
	}
}
