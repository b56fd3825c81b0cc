package com.talvoria.justbilling.util;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Objects;

public class HtmlTemplateUtils {

	public static class A4A5Helper {
		/**
		 * TaxValues must already hold "CGST", "IGST" and "SGST" entries, or requireNonNull throws
		 * NullPointerException when a matching code turns up. A field with a zero rate, or an
		 * empty or unmatched code, leaves the map untouched.
		 */
		private static void assignValues(final VU_SAL_SalesInvoiceLinesReceipt vuSalSalesInvoiceLinesReceipt,
										 final HashMap<String, HashMap<Double, BigDecimal>> TaxValues) {

			final String[] gstCodes = {"2490", "2500", "2520", "2530"};

			// Tax Field 1
			final String tax1GLCode = vuSalSalesInvoiceLinesReceipt.getTax1GLCode();
			if (!(ValidationHelper.isNullOrEmpty(tax1GLCode))) {
				if (gstCodes[0].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
					// Clearing before the put keeps at most one rate per tax type, so when several
					// tax fields carry the same kind, the last one checked (field 3 over 2 over 1)
					// wins.
					Objects.requireNonNull(TaxValues.get("CGST")).clear();
					Objects.requireNonNull(TaxValues.get("CGST")).put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
				}

				if (gstCodes[2].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("IGST")).clear();
					Objects.requireNonNull(TaxValues.get("IGST")).put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
				}

				// The second and fourth codes both go to the "SGST" entry.
				if ((tax1GLCode.equalsIgnoreCase(gstCodes[1]) || tax1GLCode.equalsIgnoreCase(gstCodes[3])) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("SGST")).clear();
					Objects.requireNonNull(TaxValues.get("SGST")).put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
				}
			}

			// Tax Field 2
			final String tax2GLCode = vuSalSalesInvoiceLinesReceipt.getTax2GLCode();
			if (!(ValidationHelper.isNullOrEmpty(tax2GLCode))) {
				if (gstCodes[0].equalsIgnoreCase(tax2GLCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("CGST")).clear();
					Objects.requireNonNull(TaxValues.get("CGST")).put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
				}

				if (gstCodes[2].equalsIgnoreCase(tax2GLCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("IGST")).clear();
					Objects.requireNonNull(TaxValues.get("IGST")).put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
				}

				if ((tax2GLCode.equalsIgnoreCase(gstCodes[1]) || tax2GLCode.equalsIgnoreCase(gstCodes[3])) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("SGST")).clear();
					Objects.requireNonNull(TaxValues.get("SGST")).put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
				}

			}

			// Tax Field 3
			final String tax3GLCode = vuSalSalesInvoiceLinesReceipt.getTax3GLCode();
			if (!(ValidationHelper.isNullOrEmpty(tax3GLCode))) {
				if (gstCodes[0].equalsIgnoreCase(tax3GLCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("CGST")).clear();
					Objects.requireNonNull(TaxValues.get("CGST")).put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
				}

				if (gstCodes[2].equalsIgnoreCase(tax3GLCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("IGST")).clear();
					Objects.requireNonNull(TaxValues.get("IGST")).put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
				}

				if ((tax3GLCode.equalsIgnoreCase(gstCodes[1]) || tax3GLCode.equalsIgnoreCase(gstCodes[3])) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
					Objects.requireNonNull(TaxValues.get("SGST")).clear();
					Objects.requireNonNull(TaxValues.get("SGST")).put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
				}
			}
		}

		/**
		 * True unless two of the three fields share the same positive code. It stops at the first
		 * failing pair.
		 */
		private static boolean isProperGst(String getTax1GLCode,
																			 String getTax2GLCode,
																			 String getTax3GLCode) {
			boolean gstValidation = getGSTValidation(getTax1GLCode, getTax2GLCode);
			if (!gstValidation) {
				return gstValidation;
			}
			gstValidation = getGSTValidation(getTax1GLCode, getTax3GLCode);
			if (!gstValidation) {
				return gstValidation;
			}
			gstValidation = getGSTValidation(getTax2GLCode, getTax3GLCode);
			return gstValidation;
		}

		private static boolean getGSTValidation(final String getTax1GLCode,
																									 final String getTax2GLCode) {
			// Returns false only when both codes are non-empty, positive and equal ignoring case.
			// Any non-empty code that is not a plain integer makes parseInt throw
			// NumberFormatException instead of returning.
			return (ValidationHelper.isNullOrEmpty(getTax1GLCode) ||
				ValidationHelper.isNullOrEmpty(getTax2GLCode)
				|| Integer.parseInt(getTax1GLCode) <= 0
				|| Integer.parseInt(getTax2GLCode) <= 0
				|| !getTax1GLCode.equalsIgnoreCase(getTax2GLCode));
		}
	}
}
