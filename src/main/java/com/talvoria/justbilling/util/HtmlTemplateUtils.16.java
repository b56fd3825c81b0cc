package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HtmlTemplateUtils {

  /**
   * Helpers for the A4 and A5 GST layouts. Every step is a literal String.replace, so a template
   * must contain the exact placeholder text, including spaces and colons, for it to match.
   */
  public static class A4A5Helper {

    /**
     * Fills an invoice template in stages: products, customer tables, header fields, caption,
     * state values, then shared labels. Several steps remove a whole "label : value" fragment by
     * exact text, so they must run before the single placeholders in that fragment are filled.
     */
    public static String getGSTInvoiceTemplate(Context context, VU_SAL_SalesInvoiceReceipt header, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, String invoiceTemplate, boolean isInvoiceA4) {
      // The subtitle is set before the product rows are added. A VAT/GST registered invoice shows
      // "bill of supply" when composite GST applies and "tax invoice" otherwise. An unregistered
      // one gets the plain invoice subtitle.
      String htmlTextProduct = setProductsDataGST(context, invoiceTemplate.replace("@InvoiceSubtitle@", getIsVATOrGSTRegistered(context, header, invoiceLines) ? context.getString(BL_APP_Management.isCompositeGSTApplicable(context, null) ? R.string.txt_bill_of_supply : R.string.tax_invoice) : context.getString(R.string.template_subtitle_invoice)), invoiceLines, paymentLines, header, isInvoiceA4);
      // This must run before the A5 branch below. Once blanked here, that branch finds no
      // "@TotalAmountInWordsSubtitle@" left to fill, so the amount-in-words label stays empty.
      if(CustomizationHelper.isNovaStoreBuild()) {
        htmlTextProduct = htmlTextProduct.replace("@TotalAmountInWordsSubtitle@", "");
      }
      // A4 and A5 templates use different placeholder sets, so each branch fills only its own. The
      // product and quantity subtitles are filled again further down for templates that skip the
      // A4 branch.
      String htmlTextCust = getA4A5GSTCustomerTables(context, customer, header,
        isInvoiceA4 ?
          htmlTextProduct.replace("@TotalProductSubtitle@", "Total No. of Products/Services").replace("@TotalQuantitySubtitle@", "Total Quantity").replace("@CustomerSignatureSubtitle@", context.getString(R.string.title_activity_customer_signature)).replace("@CompanyNameWithSignature@", context.getString(R.string.company_name) + "/Signature") :
          htmlTextProduct.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax)).replace("@TotalAmountInWordsSubtitle@", "Total Amount In Words").replace("@CustomerSignature@", context.getString(R.string.title_activity_customer_signature)).replace("@CompanySignature@", context.getString(R.string.company_name) + "/Signature")
      ).replace("@SalesInvoiceNo@", header.getSalesInvoiceNo())
        .replace("@Date@", ValueFormatter.formatTemplateDatePrint(header.getInvoiceDate()));
      String htmlText = (!ValidationHelper.isNullOrEmpty(header.getSalesOrderType())) ?
        htmlTextCust.replace("@OrderType@", header.getSalesOrderType()) : htmlTextCust.replace("@OrderType@", "");

      htmlText = htmlText.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(header.getCreatedDate()));
      // An empty line list prints a blank count, not "0".
      String prodCount = !invoiceLines.isEmpty() ? "" + invoiceLines.size() : "";

      // The whole phone fragment is removed here. Any lone "@PhoneNoSubtitle@" left over is filled
      // later by replaceStaticTextsGST.
      htmlText = htmlText.replace("@TotalProductCount@", prodCount)
        .replace("@HeaderLines@", getCompanyDetails(context, true, false))
        .replace("@PhoneNoSubtitle@ : @PhoneNo@", "")
        .replace("@EwayBill@", ValidationHelper.isNullOrEmpty(header.getEWayBillNo()) ? "" : header.getEWayBillNo());

      if(ValidationHelper.isNullOrEmpty(header.getAgentName())) {
        // The colon is removed with the subtitle so no stray ":" stays on the page.
        htmlText = htmlText.replace("@AgentNameSubtitle@:", "").replace("@AgentName@", "");
      } else {
        htmlText = htmlText.replace("@AgentNameSubtitle@", context.getString(R.string.agent_name)).replace("@AgentName@", header.getAgentName());
      }

      if(ValidationHelper.isNullOrEmpty(header.getVehicleNo())) {
        // Removes the label and value together. If a vehicle number is present, only the value is
        // filled, and the "inv" step fills the label.
        htmlText = htmlText.replace("<b> @VehicleNoSubtitle@ </b>: @VehicleNo@", "");
      } else {
        String vehicleNo = ValidationHelper.isNullOrEmpty(header.getVehicleNo()) ? "" : header.getVehicleNo();
        htmlText = htmlText.replace("@VehicleNo@", vehicleNo);
      }

      if (!ValidationHelper.isNullOrEmpty(customer.getGSTNo())) {
        htmlText = htmlText.replace("@GSTIN@", customer.getGSTNo()).replace("@GSTINSubtitle@", context.getString(R.string.gstin));
      } else {
        // First the combined fragment is dropped. Then any lone subtitle still gets its label and
        // any lone value is blanked.
        htmlText = htmlText.replace("@GSTINSubtitle@ : @GSTIN@", "")
          .replace("@GSTINSubtitle@", context.getString(R.string.gstin))
          .replace("@GSTIN@", "");
      }
      // The upcoming offer text is shown as the caption, with its line breaks turned into HTML breaks
      SYS_ApplicationPreference sysAppPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
      htmlText = sysAppPreference != null && sysAppPreference.getParameterValue() != null && !"".equals(sysAppPreference.getParameterValue().trim()) ? (sysAppPreference.getParameterValue().contains("<br><br>") ? htmlText.replace("@Caption@", sysAppPreference.getParameterValue().replace("\r\n", "<br><br>")) : htmlText.replace("@Caption@", sysAppPreference.getParameterValue().replace("\r\n", "<br>"))) : htmlText.replace("@Caption@", "");

      // PAN is filled before the state placeholders are replaced. A missing PAN prints blank.
      String htmlHeaderText = replaceStateValues(context, customer, htmlText.replace("@PAN@", ValidationHelper.isNullOrEmpty(customer.getPAN()) ? "" : customer.getPAN()));

      // The name on the invoice header comes first, then the customer record, then an empty
      // string.
      String customerName = ValidationHelper.isNullOrEmpty(header.getCustomerName()) ? (!ValidationHelper.isNullOrEmpty(customer.getCustomerName()) ? customer.getCustomerName() : "") : header.getCustomerName();

      htmlHeaderText = htmlHeaderText.replace("@Name@", customerName)
          .replace("@TotalProductSubtitle@", "Total No. of Products/Services")
          .replace("@TotalQuantitySubtitle@", "Total Quantity");

      return replaceStaticTextsGST(context, htmlHeaderText, "inv");
    }

    /**
     * prefix picks the document kind: "est" estimation, "inv" invoice, "ord" order. Any other
     * value skips the switch, but the shared labels below are still applied. The exact-fragment
     * removals in each case must run before the shared replacements fill parts of those fragments.
     */
    private static String replaceStaticTextsGST(Context context, String htmlHeaderText, String prefix) {
      SecurityContext securityContext = new SecurityContext(context);
      String htmlText = htmlHeaderText;

      switch (prefix) {
        case "est":
          htmlText = htmlText.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "")
            .replace("<b>@EwayBillNoSubtitle@ </b> : @EwayBill@", "")
            .replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_estimation))
            .replace("@InvoiceNoSubtitle@", context.getString(R.string.template_subtitle_estimation_no))
            .replace("<b> @DateOfSupplySubtitle@ </b> : @DateOfSupply@", "")
            .replace("<b> @VehicleNoSubtitle@ </b>: @VehicleNo@", "");
          break;
        case "inv":
          // On invoices the date-of-supply fragment is always removed. Payments and e-way bill
          // stay, unlike estimations and orders.
          htmlText = htmlText.replace("@EwayBillNoSubtitle@", context.getString(R.string.delivery_eway_bill_no))
            .replace("@InvoiceNoSubtitle@", context.getString(R.string.invoice_no))
            .replace("<b> @DateOfSupplySubtitle@ </b> : @DateOfSupply@", "")
            .replace("@VehicleNoSubtitle@", context.getString(R.string.customer_vehicle_no));
          break;
        case "ord":
          htmlText = htmlText.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "")
            .replace("<b>@EwayBillNoSubtitle@ </b> : @EwayBill@", "")
            .replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_order))
            .replace("@InvoiceNoSubtitle@", context.getString(R.string.template_subtitle_order_no))
            .replace("<b> @DateOfSupplySubtitle@ </b> : @DateOfSupply@", "")
            .replace("<b> @VehicleNoSubtitle@ </b>: @VehicleNo@", "");
          break;
      }

      htmlText = htmlText.replace("@PhoneNoSubtitle@", context.getString(R.string.phone_number))
        .replace("@OriginalRecpSubtitle@", "Original For Recipient")
        .replace("@DuplicateSupSubtitle@", "Duplicate For Supplier/Transporter")
        .replace("@TriplicateSupSubtitle@", "Triplicate For Supplier")
        .replace("@InvoiceDateSubtitle@", context.getString(R.string.date))
        .replace("@StateSubtitle@", context.getString(R.string.tax_rule_state_name))
        .replace("@OrderTypeSubtitle@", context.getString(R.string.type))
        .replace("@DetailsOfReceiverSubtitle@", "Details Of Receiver / Billed To")
        .replace("@DetailsOfConsigneSubtitle@", "Details Of Consigne / Shipped To")
        .replace("@NameSubtitle@", context.getString(R.string.name))
        .replace("@AddressSubtitle@", context.getString(R.string.address))
        .replace("@PANSubtitle@", context.getString(R.string.pan))
        .replace("@StateCodeSubtitle@", "State Code")
        .replace("@SNOSubtitle@", context.getString(R.string.st_no))
        .replace("@DescofSubtitle@", "Desc. of Product/Service")
        .replace("@MRPSubtitle@", "MRP")
        .replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty))
        .replace("@RateSubtitle@", "Rate")
        .replace("@AmountSubtitle@", context.getString(R.string.amount))
        .replace("@DiscountSubtitle@", context.getString(R.string.discount))
        .replace("@TaxableAmountSubtitle@", context.getString(R.string.taxable_amount))
        .replace("@IGSTSubtitle@", context.getString(R.string.template_subtitle_igst))
        .replace("@CGSTSubtitle@", context.getString(R.string.template_subtitle_cgst))
        .replace("@TotalSubtitle@", "Total");


      // With the branch setting on, "powered by" shows the app name. GeneratedBy always shows its
      // label, with the user ID on a new line when one is logged. CreatedBy appears only when a
      // user ID is present. With the setting off, all three are blanked.
      htmlText = BL_UMX_Management.getBranchReceiptSettings(context, null).isShowGeneratedByUser() ?
        htmlText.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context))
          .replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID())
          .replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? "" : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID())
        : htmlText.replace("@GeneratedBy@", "")
          .replace("@CreatedBy@", "")
          .replace("@PoweredBy@", "");

      SYS_ApplicationPreference sysAppPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
      // A value containing "<br><br>" turns each CRLF into a double break; otherwise each becomes
      // a single break. A null or blank value removes the caption. When called from
      // getGSTInvoiceTemplate, "@Caption@" was already filled there.
      return sysAppPreference != null && sysAppPreference.getParameterValue() != null && !"".equals(sysAppPreference.getParameterValue().trim()) ? (sysAppPreference.getParameterValue().contains("<br><br>") ? htmlText.replace("@Caption@", sysAppPreference.getParameterValue().replace("\r\n", "<br><br>")) : htmlText.replace("@Caption@", sysAppPreference.getParameterValue().replace("\r\n", "<br>"))) : htmlText.replace("@Caption@", "");
    }

    /**
     * Fills a quotation template with product rows, a tax summary, totals and the total quantity.
     */
    private static String setProductsDataA4Professional(Context context, String htmlText, ArrayList<VU_SAL_SalesQuotationReceiptLine> quotationReceiptLines, VU_SAL_SalesQuotationReceipt quotationReceipt) {
      StringBuilder productsLines = new StringBuilder();
      StringBuilder taxLines = new StringBuilder();

      taxLines.append(getTaxLinesHeading(context));

      double totalQuantityCount = 0.0;
      String currSymbol = quotationReceipt.getSymbol();
      ArrayList<TaxSummary> taxSummaries = new ArrayList<>();

      for (int i = 0; i < quotationReceiptLines.size(); i++) {
        VU_SAL_SalesQuotationReceiptLine receiptRow = quotationReceiptLines.get(i);
        totalQuantityCount += receiptRow.getQuantity();

        productsLines.append(getProductRowA4Professional(context, receiptRow, currSymbol));

        if (!ValidationHelper.isNullOrEmpty(receiptRow.getTax1Name())) {
          // Zero-tax lines still enter the summary. Null or negative line tax is skipped, as is a
          // blank tax name.
          if (receiptRow.getLineTax1() != null && receiptRow.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
            addTaxSummary(taxSummaries, receiptRow.getTax1Name(), receiptRow.getTax1Rate(), receiptRow.getLineTax1(), receiptRow.getLinePrice());
          }
        }

        if (!ValidationHelper.isNullOrEmpty(receiptRow.getTax2Name())) {
          if (receiptRow.getLineTax2() != null && receiptRow.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
            addTaxSummary(taxSummaries, receiptRow.getTax2Name(), receiptRow.getTax2Rate(), receiptRow.getLineTax2(), receiptRow.getLinePrice());
          }
        }

        if (!ValidationHelper.isNullOrEmpty(receiptRow.getTax3Name())) {
          if (receiptRow.getLineTax3() != null && receiptRow.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
            addTaxSummary(taxSummaries, receiptRow.getTax3Name(), receiptRow.getTax3Rate(), receiptRow.getLineTax3(), receiptRow.getLinePrice());
          }
        }
      }

      // On this build, header-level taxes are added only when the line taxes produced a summary
      // whose first entry has a name. Other builds add every non-null header tax.
      if(CustomizationHelper.isNovaStoreBuild()) {
        if (!taxSummaries.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName())) {
          if (quotationReceipt.getTax1() != null) {
            addTaxSummary(taxSummaries, quotationReceipt.getTaxName1(), quotationReceipt.getTaxRate1(), quotationReceipt.getTax1(), quotationReceipt.getTotalTaxable());
          }

          if (quotationReceipt.getTax2() != null) {
            addTaxSummary(taxSummaries, quotationReceipt.getTaxName2(), quotationReceipt.getTaxRate2(), quotationReceipt.getTax2(), quotationReceipt.getTotalTaxable());
          }

          if (quotationReceipt.getTax3() != null) {
            addTaxSummary(taxSummaries, quotationReceipt.getTaxName3(), quotationReceipt.getTaxRate3(), quotationReceipt.getTax3(), quotationReceipt.getTotalTaxable());
          }
        }
      } else {
        if (quotationReceipt.getTax1() != null) {
          addTaxSummary(taxSummaries, quotationReceipt.getTaxName1(), quotationReceipt.getTaxRate1(), quotationReceipt.getTax1(), quotationReceipt.getTotalTaxable());
        }

        if (quotationReceipt.getTax2() != null) {
          addTaxSummary(taxSummaries, quotationReceipt.getTaxName2(), quotationReceipt.getTaxRate2(), quotationReceipt.getTax2(), quotationReceipt.getTotalTaxable());
        }

        if (quotationReceipt.getTax3() != null) {
          addTaxSummary(taxSummaries, quotationReceipt.getTaxName3(), quotationReceipt.getTaxRate3(), quotationReceipt.getTax3(), quotationReceipt.getTotalTaxable());
        }
      }

      for (TaxSummary taxSummary : taxSummaries) {
        taxLines.append(getTaxLinesA4Standard(context, taxSummary, currSymbol));
      }

      // The section is dropped, subtitle colon included, when the first summary has no name or
      // there are no summaries.
      if (!taxSummaries.isEmpty() && ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName()))
        htmlText = htmlText.replace("@TaxSummarySubtitle@:", "")
          .replace("@TaxSummaryLines@", "");
      else {
        if (taxSummaries.isEmpty())
          htmlText = htmlText.replace("@TaxSummarySubtitle@:", "")
            .replace("@TaxSummaryLines@", "");
        else
          htmlText = htmlText.replace("@TaxSummarySubtitle@:", context.getString(R.string.rpt_tax_summary))
            .replace("@TaxSummaryLines@", taxLines.toString());
      }

      // Savings, the literal "Total Savings:" and payment modes are always blanked in quotation
      // output.
      htmlText = htmlText.replace("@TotalLines@", getTotalLinesA4Prof(context, quotationReceipt, quotationReceiptLines))
        .replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantityCount))
        .replace("@InvoiceLines@", productsLines.toString())
        .replace("@Savings@", "").replace("Total Savings:", "").replace("@PaymentModes@", "");

      return htmlText;
    }
  }
}
