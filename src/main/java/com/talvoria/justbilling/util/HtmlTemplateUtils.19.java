package com.talvoria.justbilling.util;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlTemplateUtils {

    public static class A4A5Helper{

        /**
         * Builds one <tr> for a quotation, order or invoice line. Any other line type leaves every
         * value at zero or empty and still yields a row. Returns "" if a tax key is missing from
         * taxObject.
         */
        private static <T> String getProductRowGST(String sNo, T salesLine, Context context, String symbol, JSONObject taxObject, BigDecimal totalTax1, BigDecimal totalTax2, BigDecimal totalTax3, BigDecimal lineTotal, boolean isIndia, boolean isA4){

            String productName = "", qty = "";
            BigDecimal lineTax1 = new BigDecimal(0); double taxRate1 = 0;
            BigDecimal lineTax2 = new BigDecimal(0); double taxRate2 = 0;
            BigDecimal lineTax3 = new BigDecimal(0); double taxRate3 = 0;
            BigDecimal lineDiscount = new BigDecimal(0);
            BigDecimal unitPriceDec = new BigDecimal(0);
            BigDecimal maxRetailPrice = new BigDecimal(0);
            BigDecimal lineGrossPrice = new BigDecimal(0);

            try {

                // India rows take three tax parts from taxObject. getDouble throws JSONException
                // when any of value1..3 or rate1..3 is absent, and that ends in the empty-row
                // return below.
                if(isIndia){

                    lineTax1 = BigDecimal.valueOf(taxObject.getDouble("value1"));
                    taxRate1 = taxObject.getDouble("rate1");

                    lineTax2 = BigDecimal.valueOf(taxObject.getDouble("value2"));
                    taxRate2 = taxObject.getDouble("rate2");

                    lineTax3 = BigDecimal.valueOf(taxObject.getDouble("value3"));
                    taxRate3 = taxObject.getDouble("rate3");
                }

                if(salesLine instanceof VU_SAL_SalesInvoiceLinesReceipt){

                    VU_SAL_SalesInvoiceLinesReceipt salesInvoiceLinesReceipt = (VU_SAL_SalesInvoiceLinesReceipt)salesLine;
                    // Unit price is derived from the line total, truncated to currency precision.
                    // With a total of 100.00, a quantity of 3 and precision 2, it gives 33.33. A
                    // quantity of 0 throws ArithmeticException, which the JSONException handler
                    // does not catch.
                    unitPriceDec = lineTotal.divide(BigDecimal.valueOf(salesInvoiceLinesReceipt.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
                    // intValue() truncates before the zero check, so an MRP of 0.50 counts as zero
                    // and the derived unit price is shown instead.
                    maxRetailPrice = salesInvoiceLinesReceipt.getMaxRetailPrice() != null && salesInvoiceLinesReceipt.getMaxRetailPrice().intValue() !=0 ?  salesInvoiceLinesReceipt.getMaxRetailPrice() :  unitPriceDec;

                    productName = getProductName(salesInvoiceLinesReceipt);
                    qty = ValueFormatter.convertToDecimalValue(salesInvoiceLinesReceipt.getQuantity()) + " " + salesInvoiceLinesReceipt.getUnit();
                    lineDiscount = salesInvoiceLinesReceipt.getLineDiscount();
                    // Outside India only the line's own tax1 is used. Tax 2 and 3 stay at zero, so
                    // the summed tax column equals tax1.
                    if(!isIndia) {
                        lineTax1 = salesInvoiceLinesReceipt.getLineTax1();
                        taxRate1 = salesInvoiceLinesReceipt.getTax1Rate();
                    }
                    lineGrossPrice = salesInvoiceLinesReceipt.getExtendedPrice();

                } else if(salesLine instanceof VU_SAL_SalesOrderLineReceipts){

                    VU_SAL_SalesOrderLineReceipts salesOrderLineReceipts = (VU_SAL_SalesOrderLineReceipts)salesLine;
                    // Same derivation as the invoice branch: total / quantity, rounded down.
                    unitPriceDec = lineTotal.divide(BigDecimal.valueOf(salesOrderLineReceipts.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
                    maxRetailPrice = salesOrderLineReceipts.getMaxRetailPrice() != null && salesOrderLineReceipts.getMaxRetailPrice().intValue() !=0 ?  salesOrderLineReceipts.getMaxRetailPrice() :  unitPriceDec;

                    productName = getProductName(salesOrderLineReceipts);
                    qty = ValueFormatter.convertToDecimalValue(salesOrderLineReceipts.getQuantity()) + " " + salesOrderLineReceipts.getUnit();
                    lineDiscount = salesOrderLineReceipts.getLineDiscount();
                    if(!isIndia) {
                        lineTax1 = salesOrderLineReceipts.getLineTax1();
                        taxRate1 = salesOrderLineReceipts.getTax1Rate();
                    }
                    lineGrossPrice = salesOrderLineReceipts.getExtendedPrice();

                } else if(salesLine instanceof  VU_SAL_SalesQuotationReceiptLine){

                    VU_SAL_SalesQuotationReceiptLine salesQuotationReceiptLine = (VU_SAL_SalesQuotationReceiptLine)salesLine;
                    // Same derivation as the invoice branch: total / quantity, rounded down.
                    unitPriceDec = lineTotal.divide(BigDecimal.valueOf(salesQuotationReceiptLine.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
                    maxRetailPrice = salesQuotationReceiptLine.getMaxRetailPrice() != null && salesQuotationReceiptLine.getMaxRetailPrice().intValue() !=0 ?  salesQuotationReceiptLine.getMaxRetailPrice() :  unitPriceDec;

                    productName = getProductName(salesQuotationReceiptLine);
                    qty = ValueFormatter.convertToDecimalValue(salesQuotationReceiptLine.getQuantity()) + " " + salesQuotationReceiptLine.getUnit();
                    lineDiscount = salesQuotationReceiptLine.getLineDiscount();
                    if(!isIndia) {
                        lineTax1 = salesQuotationReceiptLine.getLineTax1();
                        taxRate1 = salesQuotationReceiptLine.getTax1Rate();
                    }
                    lineGrossPrice = salesQuotationReceiptLine.getExtendedPrice();
                }

                totalTax1.add(lineTax1);
                totalTax2.add(lineTax2);
                totalTax3.add(lineTax3);

            // Column order must match the template header. India adds three rate/value pairs (six
            // cells) against one pair elsewhere. The summed-tax cell appears only when isA4 is
            // false.
            return new StringBuilder()
                    .append("<tr>")
                    .append(getProductRowItemGST(sNo))
                    .append(getProductRowItemGST(productName))
                    .append(getProductRowItemGST(context, maxRetailPrice, symbol))
                    .append(getProductRowItemGST(qty))
                    .append(getProductRowItemGST(context, unitPriceDec, symbol))
                    .append(getProductRowItemGST(context, lineTotal, symbol))
                    .append(getProductRowItemGST(context, lineDiscount.abs().negate(), symbol))
                    .append(getProductRowItemGST(context, lineTotal.add(lineDiscount.abs().negate()), symbol))
                    .append(isIndia ?
                            getGST(context, taxRate1, lineTax1, symbol) + getGST(context, taxRate2, lineTax2, symbol) + getGST(context, taxRate3, lineTax3, symbol):
                            getGST(context, taxRate1, lineTax1, symbol)
                    )
                    .append(isA4 ? "" :getProductRowItemGST(context, lineTax1.add(lineTax2).add(lineTax3), symbol))
                    .append(getProductRowItemGST(context, lineGrossPrice, symbol))
                    .append("</tr>")
                    .toString();

            } catch (JSONException e) {

                // A failed tax lookup drops the whole row rather than printing partial tax data.
                Log.e("exp", ">>>" + e.getLocalizedMessage());

                return "";
            }
        }

        /**
         * Emits two cells, rate then amount. Either one shows "-" when its formatted text is
         * empty.
         */
        private static String getGST(Context context, Double rate, BigDecimal value, String symbol){
            String sVal = ValueFormatter.convertToCurrencyString(context, value, symbol);
            String sRate = UiHelper.convertDoubleToDisplayString(rate, true);

            sRate = ValidationHelper.isNullOrEmpty(sRate) ? "-" : sRate + "%";
            sVal = ValidationHelper.isNullOrEmpty(sVal) ? "-" : sVal;

            return new StringBuilder("<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >")
                    .append(sRate)
                    .append("</td>")
                    .append("<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >")
                    .append(sVal)
                    .append("</td>")
                    .toString();
        }

        /**
         * Fills the quotation template. Product rows are built first because the customer tables
         * wrap them. The "est" tag is passed on to the shared static-content step.
         */
        public static String getA4ProfessionalTemplate(Context context, VU_SAL_SalesQuotationReceipt salesQuotationHeader, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesQuotationReceiptLine> salesQuotationReceiptLines, String templateContent){
            String productRows = setProductsDataA4Professional(context, templateContent, salesQuotationReceiptLines, salesQuotationHeader);

            templateContent = HtmlTemplateUtils.getA4ProfCustomerTables(customer, salesQuotationHeader, productRows)
                    .replace("@HeaderLines@", getCompanyDetails(context, false))
                    .replace("@CustomerDetails@", getCustomerDetails(context, customer))
                    .replace("@SalesInvoiceNo@", salesQuotationHeader.getQuotationNo())
                    .replace("@Date@", ValueFormatter.formatTemplateDatePrint( salesQuotationHeader.getQuotationDate()));

            // Clears the placeholder when there is no order type, so the literal @OrderType@ never
            // reaches the output.
            if(!ValidationHelper.isNullOrEmpty(salesQuotationHeader.getSalesOrderType())){
                templateContent = templateContent.replace("@OrderType@", salesQuotationHeader.getSalesOrderType());
            }else{
                templateContent = templateContent.replace("@OrderType@", "");
            }

            // String.replace swaps every occurrence. An empty line list prints a blank count
            // rather than 0.
            templateContent = templateContent.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint( salesQuotationHeader.getCreatedDate()))
                    .replace("@TotalProductCount@", !salesQuotationReceiptLines.isEmpty() ? salesQuotationReceiptLines.size() + "" : "")
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, salesQuotationHeader.getNetReceivable()))
                    .replace("@CurrentDue@", "");

            // The amount in words is built from the net receivable at two decimals. For example,
            // 1234.5 is passed as "1234.50".
            templateContent = templateContent.replace("@TotalAmountInWords@", ValueFormatter.numberToText(String.format("%.2f",salesQuotationHeader.getNetReceivable())))
                    .replace("@PhoneNo@", getCustomerMobileNo(salesQuotationHeader.getCustomerPhone(), customer))
                    .replace("@Name@", ValidationHelper.isNullOrEmpty(salesQuotationHeader.getCustomerName()) ?(ValidationHelper.isNullOrEmpty(customer.getCustomerName()) ? "":customer.getCustomerName()) : salesQuotationHeader.getCustomerName() );

            // Name precedence is the header's customer name, then the customer record's name.
            String customerName  = ValidationHelper.isNullOrEmpty(salesQuotationHeader.getCustomerName()) ? customer.getCustomerName() : salesQuotationHeader.getCustomerName();
            if(ValidationHelper.isNullOrEmpty(customerName)){
                templateContent = templateContent.replace("@Name@", customer.getCustomerName());
            }else{
                customerName = customerName + "";
                templateContent = templateContent.replace("@Name@", customerName);
            }
            // Phone precedence is header phone, then header mobile, then the customer record's
            // phone. Anything still empty becomes "".
            String mobileNo = ValidationHelper.isNullOrEmpty(salesQuotationHeader.getCustomerPhone()) ? salesQuotationHeader.getCustomerMobile() : salesQuotationHeader.getCustomerPhone();
            mobileNo =  ValidationHelper.isNullOrEmpty(mobileNo) ? customer.getPhone() : mobileNo + "";
            String billingAddress = !ValidationHelper.isNullOrEmpty(customer.getBillingAddress()) ? customer.getBillingAddress() : "";
            String deliveryAddress = !ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress()) ? customer.getDeliveryAddress() : "";
            String completeAddress = !ValidationHelper.isNullOrEmpty(customer.getCompleteAddress()) ? customer.getCompleteAddress() : "";

            customerName = ValidationHelper.isNullOrEmpty(customerName) ? "" : customerName;
            mobileNo = ValidationHelper.isNullOrEmpty(mobileNo) ? "" : mobileNo;

            // The first block uses the billing address when present, else the complete address.
            if(!ValidationHelper.isNullOrEmpty(billingAddress)){
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + billingAddress +  "</tr></td>");
            }else{
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + completeAddress +"</tr></td>");
            }

            // The second block prefers delivery, then billing, then the complete address.
            if(!ValidationHelper.isNullOrEmpty(deliveryAddress)){
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + deliveryAddress + "</tr></td>");
            }else if(!ValidationHelper.isNullOrEmpty(billingAddress)){
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + billingAddress +  "</tr></td>");
            }else{
                templateContent = templateContent.replace("@CustomerDetails@",  "<tr><td>" + customerName + mobileNo + completeAddress +"</tr></td>");
            }

            // "est" selects the quotation variant of the shared static content.
            templateContent = getA4ProfStaticContent(context, templateContent, "est");
            return templateContent;
        }

        /**
         * Order variant of the professional template. It follows the same steps as the quotation
         * version, reading order number and order date, and adding the due-date handling below.
         */
        public static String getA4ProfessionalTemplate(Context context, VU_SAL_SalesOrderReceipts salesQuotationHeader, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesOrderLineReceipts> salesQuotationReceiptLines, String templateContent){
            String productRows = setProductsDataA4Professional(context, templateContent, salesQuotationReceiptLines, salesQuotationHeader);

            templateContent = HtmlTemplateUtils.getA4ProfCustomerTables(customer, salesQuotationHeader, productRows)
                    .replace("@HeaderLines@",getCompanyDetails(context, false))
                    .replace("@CustomerDetails@", getCustomerDetails(context, customer))
                    .replace("@SalesInvoiceNo@", salesQuotationHeader.getSalesOrderNo())
                    .replace("@Date@", ValueFormatter.formatTemplateDatePrint( salesQuotationHeader.getOrderDate()));

            if(!ValidationHelper.isNullOrEmpty(salesQuotationHeader.getSalesOrderType())){
                templateContent = templateContent.replace("@OrderType@", salesQuotationHeader.getSalesOrderType());
            }else{
                templateContent = templateContent.replace("@OrderType@", "");
            }

            templateContent = templateContent.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint( salesQuotationHeader.getCreatedDate()))
                    .replace("@TotalProductCount@", !salesQuotationReceiptLines.isEmpty() ? salesQuotationReceiptLines.size() + "" : "")
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, salesQuotationHeader.getNetReceivable()))
                    .replace("@CurrentDue@", "");

            templateContent = templateContent.replace("@TotalAmountInWords@",  ValueFormatter.numberToText(String.format("%.2f",salesQuotationHeader.getNetReceivable())) )
                    .replace("@PhoneNo@", getCustomerMobileNo(salesQuotationHeader.getCustomerPhone(), customer))
                    .replace("@Name@", ValidationHelper.isNullOrEmpty(salesQuotationHeader.getCustomerName()) ?(ValidationHelper.isNullOrEmpty(customer.getCustomerName()) ? "":customer.getCustomerName()) : salesQuotationHeader.getCustomerName() );

            String customerName  = ValidationHelper.isNullOrEmpty(salesQuotationHeader.getCustomerName()) ? customer.getCustomerName() : salesQuotationHeader.getCustomerName();
            if(ValidationHelper.isNullOrEmpty(customerName)){
                templateContent = templateContent.replace("@Name@", customer.getCustomerName());
            }else{
                customerName = customerName + "";
                templateContent = templateContent.replace("@Name@", customerName);
            }
            String mobileNo = ValidationHelper.isNullOrEmpty(salesQuotationHeader.getCustomerPhone()) ? salesQuotationHeader.getCustomerMobile() : salesQuotationHeader.getCustomerPhone();
            mobileNo =  ValidationHelper.isNullOrEmpty(mobileNo) ? customer.getPhone() : mobileNo + "";
            String billingAddress = !ValidationHelper.isNullOrEmpty(customer.getBillingAddress()) ? customer.getBillingAddress() : "";
            String deliveryAddress = !ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress()) ? customer.getDeliveryAddress() : "";
            String completeAddress = !ValidationHelper.isNullOrEmpty(customer.getCompleteAddress()) ? customer.getCompleteAddress() : "";

            customerName = ValidationHelper.isNullOrEmpty(customerName) ? "" : customerName;
            mobileNo = ValidationHelper.isNullOrEmpty(mobileNo) ? "" : mobileNo;

            if(!ValidationHelper.isNullOrEmpty(billingAddress)){
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + billingAddress +  "</tr></td>");
            }else{
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + completeAddress +"</tr></td>");
            }

            if(!ValidationHelper.isNullOrEmpty(deliveryAddress)){
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + deliveryAddress + "</tr></td>");
            }else if(!ValidationHelper.isNullOrEmpty(billingAddress)){
                templateContent = templateContent.replace("@CustomerDetails@", "<tr><td>" + customerName + mobileNo + billingAddress +  "</tr></td>");
            }else{
                templateContent = templateContent.replace("@CustomerDetails@",  "<tr><td>" + customerName + mobileNo + completeAddress +"</tr></td>");
            }

            // A due date whose text form is empty is handled like a missing one.
            if(salesQuotationHeader.getDueDate() != null && !salesQuotationHeader.getDueDate().toString().isEmpty()){
                templateContent = templateContent.replace("@DueDateSubtitle@",context.getString(R.string.due_date));
                templateContent = templateContent.replace("@DueDate@", ValueFormatter.formatTemplateDatePrint( salesQuotationHeader.getDueDate()));
            }else{
                // This removes only the exact text "@DueDateSubtitle@: @DueDate@". The template
                // must contain that sequence, colon and space included, or both placeholders stay
                // visible.
                templateContent = templateContent.replace("@DueDateSubtitle@: @DueDate@", "");
            }

            // "ord" selects the order variant of the shared static content.
            templateContent = getA4ProfStaticContent(context, templateContent, "ord");
            return templateContent;
        }
    }
}
