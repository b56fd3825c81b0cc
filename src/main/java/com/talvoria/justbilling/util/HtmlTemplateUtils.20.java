package com.talvoria.justbilling.util;

import android.content.Context;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import java.util.ArrayList;
import java.util.Objects;

public class HtmlTemplateUtils {

    /**
     * Template fillers for the A4 and A5 layouts. Each method returns a new string and leaves the
     * template text it was given unchanged.
     */
    public static class A4A5Helper {
        /**
         * Builds the A4 professional invoice. Order matters: the data-specific tokens are filled
         * first, and getA4ProfStaticContent runs last with "inv" to put in the labels that the
         * branches below leave behind.
         */
        public static String getA4ProfessionalTemplate(final Context c, final VU_SAL_SalesInvoiceReceipt header, final VU_CRM_CustomerReceipt customer, final ArrayList<VU_SAL_SalesInvoiceLinesReceipt> lines, final ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, final String templateContent) {
            String template;

            // A VAT/GST-registered sale gets the bill-of-supply title when composite GST applies
            // and the tax-invoice title otherwise. An unregistered sale gets the plain invoice
            // title.
            final String invoiceSubtitle = c.getString(HtmlTemplateUtils.getIsVATOrGSTRegistered(c,header, lines) ? (BL_APP_Management.isCompositeGSTApplicable(c, null) ? R.string.txt_bill_of_supply : R.string.tax_invoice) : R.string.template_subtitle_invoice);

            // This must happen here because the "inv" branch of getA4ProfStaticContent never fills
            // @InvoiceSubtitle@.
            final String tmp = templateContent.replace("@InvoiceSubtitle@", invoiceSubtitle);

            template = setProductsDataA4Professional(c, tmp, lines, paymentLines, header);

            template = getA4ProfCustomerTables(customer, header, template);

            // Free-text header values are HTML-encoded. Formatted dates and amounts go in as
            // returned by ValueFormatter.
            template = template.replace("@SalesInvoiceNo@", TextUtils.htmlEncode(header.getSalesInvoiceNo()));
            template = template.replace("@Date@", ValueFormatter.formatTemplateDatePrint(header.getInvoiceDate()));

            if (!ValidationHelper.isNullOrEmpty(header.getSalesOrderType())) {
                template = template.replace("@OrderType@", TextUtils.htmlEncode(header.getSalesOrderType()));
            } else {
                template = template.replace("@OrderType@", "");
            }

            template = template.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(header.getCreatedDate()));
            // An empty line list leaves the count blank instead of printing 0.
            template = template.replace("@TotalProductCount@", !lines.isEmpty() ? lines.size() + "" : "");

            final String productNetAmount = ValueFormatter.convertToCurrencyString(c, header.getNetReceivable());
            template = template.replace("@NetAmount@", productNetAmount);
            // intValue() truncates toward zero, so a due of 0.75 counts as no due and its line is
            // dropped. Negative dues are dropped too.
            if (header.getCurrentDue().intValue() > 0) {
                final String currentDue = ValueFormatter.convertToCurrencyString(c, header.getCurrentDue());
                template = template.replace("@CurrentDue@", currentDue);
            } else {
                // The pattern includes the colon so the label and its separator vanish together.
                // This has to run before getA4ProfStaticContent, which swaps the bare
                // @CurrentDueSubtitle@ for a label and would leave nothing here to match.
                template = template.replace("@CurrentDueSubtitle@:", "");
                template = template.replace("@CurrentDue@", "");
            }

            // Rounds to two decimals before spelling out, e.g. 1234.5 becomes "1234.50".
            final String netAmountInWords = ValueFormatter.numberToText(String.format("%.2f", header.getNetReceivable()));
            // Fails at once if numberToText gives back null.
            template = template.replace("@TotalAmountInWords@", Objects.requireNonNull(netAmountInWords));
            if (ValidationHelper.isNullOrEmpty(header.getAgentName())) {
                // Same colon-inclusive removal as the current-due line, so an absent agent leaves
                // no dangling "Agent Name:".
                template = template.replace("@AgentNameSubtitle@:", "");
                template = template.replace("@AgentName@", "");
            } else {
                template = template.replace("@AgentNameSubtitle@", c.getString(R.string.agent_name));
                template = template.replace("@AgentName@", TextUtils.htmlEncode(header.getAgentName()));
            }
            if (ValidationHelper.isNullOrEmpty(header.getEWayBillNo())) {
                template = template.replace("@EwayBillNoSubtitle@:", "");
                template = template.replace("@EwayBill@", "");
            } else {
                // When a value is present, the subtitle stays in place for the "inv" branch of
                // getA4ProfStaticContent to label.
                template = template.replace("@EwayBill@", TextUtils.htmlEncode(header.getEWayBillNo()));
            }

            if (ValidationHelper.isNullOrEmpty(header.getVehicleNo())) {
                template = template.replace("@VehicleNoSubtitle@:", "");
                template = template.replace("@VehicleNo@", "");
            } else {
                template = template.replace("@VehicleNo@", TextUtils.htmlEncode(header.getVehicleNo()));
            }

            String shippingMobile = "";
            final String dueDate;
            // The estimated delivery date is printed exactly as stored. Only the fallback is
            // date-formatted, using the due date or, without one, the invoice date.
            if (header.getEstimatedDeliveryDate() != null) {
                dueDate = header.getEstimatedDeliveryDate();
            } else {
                dueDate = ValueFormatter.formatTemplateDatePrint(header.getDueDate() == null ? header.getInvoiceDate() : header.getDueDate());

            }
            template = template.replace("@DueDate@", TextUtils.htmlEncode(dueDate));
            shippingMobile = getCustomerMobileNo(header.getCustomerPhone(), customer);
            template = template.replace("@PhoneNo@", TextUtils.htmlEncode(shippingMobile));


            String customerName = header.getCustomerName();
            if (customer != null && ValidationHelper.isNullOrEmpty(customerName)) {
                customerName = customer.getCustomerName();
            }

            if (customer != null && ValidationHelper.isNullOrEmpty(customerName)) {
                template = template.replace("@Name@", TextUtils.htmlEncode(customer.getCustomerName()));
            } else {
                customerName = customerName + "";
                template = template.replace("@Name@", TextUtils.htmlEncode(customerName));
            }
            // Mobile number precedence is header phone, then header mobile, then the customer
            // record's phone.
            String customerMobile = header.getCustomerPhone();
            if (ValidationHelper.isNullOrEmpty(customerMobile)) {
                customerMobile = header.getCustomerMobile();
            }

            if (customer != null && ValidationHelper.isNullOrEmpty(customerMobile)) {
                customerMobile = customer.getPhone();
            } else {
                customerMobile = customerMobile + "";
            }

            // The three addresses default to "" so the choice below never meets null.
            String billingAddress = "";
            if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getBillingAddress())) {
                billingAddress = customer.getBillingAddress();
            }

            String deliveryAddress = "";
            if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                deliveryAddress = customer.getDeliveryAddress();
            }

            String completeAddress = "";
            if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getCompleteAddress())) {
                completeAddress = customer.getCompleteAddress();
            }
            if (ValidationHelper.isNullOrEmpty(customerName)) {
                customerName = "";
            }

            if (ValidationHelper.isNullOrEmpty(customerMobile)) {
                customerMobile = "";
            }

            // Address precedence is delivery, then billing, then complete address. Name, mobile
            // and address are joined with no separator and encoded as one cell.
            if (!ValidationHelper.isNullOrEmpty(deliveryAddress)) {
                template = template.replace("@CustomerDetails@", "<tr><td>" + TextUtils.htmlEncode(customerName + customerMobile + deliveryAddress) + "</tr></td>");
            } else if (!ValidationHelper.isNullOrEmpty(billingAddress)) {
                template = template.replace("@CustomerDetails@", "<tr><td>" + TextUtils.htmlEncode(customerName + customerMobile + billingAddress) + "</tr></td>");
            } else {
                template = template.replace("@CustomerDetails@", "<tr><td>" + TextUtils.htmlEncode(customerName + customerMobile + completeAddress) + "</tr></td>");
            }
            // Must stay last: it fills the subtitles that the conditional branches above kept for
            // a present value.
            template = getA4ProfStaticContent(c, template, "inv");
            return template;
        }


        /**
         * Fills labels and footer tokens shared by the A4 professional layouts. type is "ord",
         * "est" or "inv". Any other value skips the type-specific block and gets only the common
         * labels.
         */
        private static String getA4ProfStaticContent(Context c, String templateContent, final String type) {

            // Used only for the generated-by footer below.
            SecurityContext securityContext = new SecurityContext(c);
            switch (type) {
                case "ord":
                    templateContent = templateContent.replace("@PaymentsSubtitle@", "");
                    templateContent = templateContent.replace("@PaymentModes@", "");
                    templateContent = templateContent.replace("@CurrentDueSubtitle@:", "");
                    templateContent = templateContent.replace("@CurrentDue@", "");
                    templateContent = templateContent.replace("@AgentNameSubtitle@:", "");
                    templateContent = templateContent.replace("@AgentName@", "");
                    // Whole "label: value" pairs are removed first. The single tokens are cleared
                    // afterwards, in case the template writes them apart or with different
                    // spacing.
                    templateContent = templateContent.replace("@EwayBillNoSubtitle@: @EwayBill@", "");
                    templateContent = templateContent.replace("@VehicleNoSubtitle@: @VehicleNo@", "");
                    templateContent = templateContent.replace("@InvoiceNoSubtitle@", c.getString(R.string.template_subtitle_order_no));
                    templateContent = templateContent.replace("@InvoiceDateSubtitle@", c.getString(R.string.template_subtitle_order_date));
                    templateContent = templateContent.replace("@EwayBill@", "");
                    templateContent = templateContent.replace("@VehicleNo@", "");
                    // Orders and estimates set their title here. Invoices must already have theirs
                    // replaced by the caller.
                    templateContent = templateContent.replace("@InvoiceSubtitle@", c.getString(R.string.template_subtitle_order));
                    break;

                case "est":
                    templateContent = templateContent.replace("@PaymentsSubtitle@", "");
                    templateContent = templateContent.replace("@PaymentModes@", "");
                    templateContent = templateContent.replace("@CurrentDueSubtitle@:", "");
                    templateContent = templateContent.replace("@CurrentDue@", "");
                    templateContent = templateContent.replace("@AgentNameSubtitle@:", "");
                    templateContent = templateContent.replace("@AgentName@", "");
                    // Estimates also drop the due date. Orders keep it, and their due-date tokens
                    // are left unreplaced.
                    templateContent = templateContent.replace("@DueDateSubtitle@: @DueDate@", "");
                    templateContent = templateContent.replace("@DueDate@", "");
                    templateContent = templateContent.replace("@EwayBillNoSubtitle@: @EwayBill@", "");
                    templateContent = templateContent.replace("@VehicleNoSubtitle@: @VehicleNo@", "");
                    templateContent = templateContent.replace("@InvoiceNoSubtitle@", c.getString(R.string.template_subtitle_estimation_no));
                    templateContent = templateContent.replace("@InvoiceDateSubtitle@", c.getString(R.string.template_subtitle_estimation_date));
                    templateContent = templateContent.replace("@EwayBill@", "");
                    templateContent = templateContent.replace("@VehicleNo@", "");
                    templateContent = templateContent.replace("@InvoiceSubtitle@", c.getString(R.string.template_subtitle_estimation));
                    break;

                case "inv":
                    templateContent = templateContent.replace("@CurrentDueSubtitle@", c.getString(R.string.hint_current_due));
                    templateContent = templateContent.replace("@AgentNameSubtitle@", c.getString(R.string.agent_name));
                    templateContent = templateContent.replace("@DueDateSubtitle@", c.getString(R.string.due_date));
                    templateContent = templateContent.replace("@EwayBillNoSubtitle@", c.getString(R.string.delivery_eway_bill_no));
                    templateContent = templateContent.replace("@VehicleNoSubtitle@", c.getString(R.string.customer_vehicle_no));
                    templateContent = templateContent.replace("@InvoiceNoSubtitle@", c.getString(R.string.invoice_no));
                    templateContent = templateContent.replace("@InvoiceDateSubtitle@", c.getString(R.string.invoice_date));
                    break;

                default:
                    break;
            }
            templateContent = templateContent.replace("@HeaderLines@", HtmlTemplateUtils.getCompanyDetails(c,false));
            templateContent = templateContent.replace("@BillToSubtitle@", "Bill To ");
            templateContent = templateContent.replace("@ShipToSubtitle@", "Ship To ");
            templateContent = templateContent.replace("@PhoneNoSubtitle@", c.getString(R.string.phone_number));
            templateContent = templateContent.replace("@SalesOrderTypeSubtitle@", c.getString(R.string.type));
            templateContent = templateContent.replace("@ProductSubtitle@", "Product/Service");
            templateContent = templateContent.replace("@GrandTotalSubtitle@", "Grand Total");
            templateContent = templateContent.replace("@CustomerSignatureSubtitle@", c.getString(R.string.title_activity_customer_signature));
            templateContent = templateContent.replace("@CompanyNameWithSignature@", c.getString(R.string.company_name) + "/Signature");
            templateContent = templateContent.replace("@TotalProductSubtitle@", "Total No. of Products/Services");
            templateContent = templateContent.replace("@TotalQuantitySubtitle@", "Total Quantity");
            templateContent = templateContent.replace("@QuantitySubtitle@", "Quantity");
            templateContent = templateContent.replace("@PriceSubtitle@", "Unit Price");
            templateContent = templateContent.replace("@AmountSubtitle@", c.getString(R.string.amount));

            // The caption comes from the "UpcomingOffer" application preference. A missing, null
            // or blank value clears the caption.
            SYS_ApplicationPreference sm = BL_APP_Management.getSYSAppPreference(c, "ParameterCode = 'UpcomingOffer'", null);

            if (sm != null && sm.getParameterValue() != null && !"".equals(sm.getParameterValue().trim())) {
                // Text that already contains "<br><br>" gets double breaks for each CRLF to match
                // its own spacing. Only "\r\n" is converted, and a lone "\n" is left as is. The
                // value goes in without encoding, so tags it already holds still render.
                if (sm.getParameterValue().contains("<br><br>")) {
                    templateContent = templateContent.replace("@Caption@", sm.getParameterValue().replace("\r\n", "<br><br>"));
                } else {
                    templateContent = templateContent.replace("@Caption@", sm.getParameterValue().replace("\r\n", "<br>"));
                }
            } else {
                templateContent = templateContent.replace("@Caption@", "");
            }

            // This is controlled by the branch receipt settings. @GeneratedBy@ shows its label
            // even without a logged user, while @CreatedBy@ appears only when a user ID exists.
            if (BL_UMX_Management.getBranchReceiptSettings(c, null).isShowGeneratedByUser()) {
                templateContent = templateContent.replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ?
                        c.getString(R.string.generated_by_text) :
                        c.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
                templateContent = templateContent.replace("@PoweredBy@", c.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(c));
                templateContent = templateContent.replace("@CreatedBy@", !ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ?
                        (c.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID()) :
                        "");
            } else {
                templateContent = templateContent.replace("@GeneratedBy@", "");
                templateContent = templateContent.replace("@CreatedBy@", "");
                templateContent = templateContent.replace("@PoweredBy@", "");
            }

            return templateContent;
        }

        private static String replaceA4StanA5ProfStaticContent(Context c, String templateContent, final String type) {
            switch (type) {
                case "ord":
                    templateContent = templateContent.replace("@InvoiceNoSubtitle@", c.getString(R.string.template_subtitle_order_no));
                    templateContent = templateContent.replace("@InvoiceSubtitle@", c.getString(R.string.template_subtitle_order));
                    templateContent = templateContent.replace("@PaymentsSubtitle@", "");
                    templateContent = templateContent.replace("@InvoiceDateSubtitle@", c.getString(R.string.template_subtitle_order_date));
                    // Hidden optional fields are removed with their trailing colon so no bare
                    // label is left behind.
                    templateContent = templateContent.replace("@CurrentDueSubtitle@:", "");
                    templateContent = templateContent.replace("@EwayBillNoSubtitle@:", "");
                    templateContent = templateContent.replace("@EwayBill@", "");
                    templateContent = templateContent.replace("@AgentName@", "");
                    templateContent = templateContent.replace("@VehicleNoSubtitle@:", "");
                    templateContent = templateContent.replace("@VehicleNo@", "");
                    templateContent = templateContent.replace("@AgentNameSubtitle@:", "");
                    templateContent = templateContent.replace("@CurrentDue@", "");
                    break;

                case "est":
                    templateContent = templateContent.replace("@InvoiceNoSubtitle@", c.getString(R.string.template_subtitle_estimation_no));
                    templateContent = templateContent.replace("@InvoiceSubtitle@", c.getString(R.string.template_subtitle_estimation));
                    templateContent = templateContent.replace("@PaymentsSubtitle@", "");
                    templateContent = templateContent.replace("@InvoiceDateSubtitle@", c.getString(R.string.template_subtitle_estimation_date));
                    templateContent = templateContent.replace("@CurrentDueSubtitle@:", "");
                    templateContent = templateContent.replace("@EwayBillNoSubtitle@:", "");
                    templateContent = templateContent.replace("@EwayBill@", "");
                    templateContent = templateContent.replace("@AgentName@", "");
                    templateContent = templateContent.replace("@VehicleNoSubtitle@:", "");
                    templateContent = templateContent.replace("@VehicleNo@", "");
                    // Only estimates drop the due date. Orders leave @DueDateSubtitle@ and
                    // @DueDate@ untouched.
                    templateContent = templateContent.replace("@DueDateSubtitle@:", "");
                    templateContent = templateContent.replace("@DueDate@", "");
                    templateContent = templateContent.replace("@CurrentDue@", "");
                    templateContent = templateContent.replace("@AgentNameSubtitle@:", "");
                    break;

                case "inv":
                    templateContent = templateContent.replace("@InvoiceNoSubtitle@", c.getString(R.string.invoice_no));
                    templateContent = templateContent.replace("@InvoiceSubtitle@", c.getString(R.string.template_subtitle_estimation));
                    templateContent = templateContent.replace("@InvoiceDateSubtitle@", c.getString(R.string.invoice_date));
                    templateContent = templateContent.replace("@CurrentDueSubtitle@", c.getString(R.string.hint_current_due));
                    templateContent = templateContent.replace("@DueDateSubtitle@", c.getString(R.string.due_date));
                    break;

                default:
                    break;
            }


            templateContent = templateContent.replace("@PhoneNoSubtitle@", c.getString(R.string.phone_number));
            templateContent = templateContent.replace("@OrderTypeSubtitle@", c.getString(R.string.type));
            templateContent = templateContent.replace("@ProductSubtitle@", "Product/Service");
            templateContent = templateContent.replace("@GrandTotalSubtitle@", "Grand Total");
            templateContent = templateContent.replace("@TotalProductSubtitle@", "Total No. of Products/Services");
            templateContent = templateContent.replace("@TotalQuantitySubtitle@", "Total Quantity");
            templateContent = templateContent.replace("@QuantitySubtitle@", "Quantity");
            templateContent = templateContent.replace("@PriceSubtitle@", "Unit Price");
            templateContent = templateContent.replace("@DiscountSubtitle@", c.getString(R.string.discount));
            templateContent = templateContent.replace("@Tax1Subtitle@", c.getString(R.string.tax1));
            templateContent = templateContent.replace("@Tax2Subtitle@", c.getString(R.string.tax2));
            templateContent = templateContent.replace("@Tax3Subtitle@", c.getString(R.string.tax3));
            templateContent = templateContent.replace("@AmountSubtitle@", c.getString(R.string.amount));
            SecurityContext securityContext = new SecurityContext(c);
            SYS_ApplicationPreference sm = BL_APP_Management.getSYSAppPreference(c, "ParameterCode = 'UpcomingOffer'", null);

            if (sm != null && sm.getParameterValue() != null && !"".equals(sm.getParameterValue().trim())) {
                if (sm.getParameterValue().contains("<br><br>")) {
                    templateContent = templateContent.replace("@Caption@", sm.getParameterValue().replace("\r\n", "<br><br>"));
                } else {
                    templateContent = templateContent.replace("@Caption@", sm.getParameterValue().replace("\r\n", "<br>"));
                }
            } else {
                templateContent = templateContent.replace("@Caption@", "");
            }

            if (BL_UMX_Management.getBranchReceiptSettings(c, null).isShowGeneratedByUser()) {
                templateContent = templateContent.replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ?
                        c.getString(R.string.generated_by_text) :
                        c.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
                templateContent = templateContent.replace("@PoweredBy@", c.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(c));
                templateContent = templateContent.replace("@CreatedBy@", !ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ?
                        (c.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID()) :
                        "");
            } else {
                templateContent = templateContent.replace("@GeneratedBy@", "");
                templateContent = templateContent.replace("@CreatedBy@", "");
                templateContent = templateContent.replace("@PoweredBy@", "");
            }

            return templateContent;
        }

        /**
         * Builds a quotation receipt in the A5 professional or A4 standard layout. It is always
         * filled as an estimate ("est"), so invoice-only fields are stripped.
         */
        public static String getA5ProfessionalA4StandardTemplate(Context c, final VU_SAL_SalesQuotationReceipt header, final VU_CRM_CustomerReceipt customer, final ArrayList<VU_SAL_SalesQuotationReceiptLine> lines, final String templateContent) {
            String template;
            String sisName = "";
            // The currency symbol comes from the application's configured currency code, not from
            // the quotation.
            String salesCurrencySymbol = BL_APP_Management.getCurrencySymbol(c, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            template = setProductsDataStandard(c, templateContent, lines, header);
            template = template.replace("@SalesInvoiceNo@", TextUtils.htmlEncode(header.getQuotationNo()));
            template = template.replace("@Date@", ValueFormatter.formatTemplateDatePrint(header.getQuotationDate()));
            if (!ValidationHelper.isNullOrEmpty(header.getSalesOrderType())) {
                template = template.replace("@OrderType@", TextUtils.htmlEncode(header.getSalesOrderType()));
            } else {
                template = template.replace("@OrderType@", "");
            }
            template = template.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(header.getCreatedDate()));
            // An empty line list leaves the count blank instead of printing 0.
            template = template.replace("@TotalProductCount@", !lines.isEmpty() ? lines.size() + "" : "");

            final String productNetAmount = ValueFormatter.convertToCurrencyString(c, header.getNetReceivable(), salesCurrencySymbol);
            template = template.replace("@NetAmount@", productNetAmount);
            final String netAmountInWords = ValueFormatter.numberToText(String.format("%.2f", header.getNetReceivable()));
            template = template.replace("@TotalAmountInWords@", Objects.requireNonNull(netAmountInWords));
            template = template.replace("@HeaderLines@", HtmlTemplateUtils.getCompanyDetails(c,false));
            template = template.replace("@PhoneNo@", TextUtils.htmlEncode(getCustomerMobileNo(header.getCustomerPhone(), customer)));
            // Customer details come from the customer record alone, whatever name or phone the
            // header carries.
            template = template.replace("@CustomerDetails@", HtmlTemplateUtils.getCustomerDetails(c, customer));

            // The header's customer name wins, then the customer record's name, then "". sisName
            // therefore never reaches htmlEncode as null.
            if (ValidationHelper.isNullOrEmpty(header.getCustomerName())) {
                if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getCustomerName())) {
                    sisName = customer.getCustomerName();
                }
            } else {
                sisName = header.getCustomerName();
            }
            template = template.replace("@Name@", TextUtils.htmlEncode(sisName));
            // Must follow the data tokens so the "est" removals clear only the fields that remain
            // unused.
            template = replaceA4StanA5ProfStaticContent(c, template, "est");
            return template;
        }
    }
}
