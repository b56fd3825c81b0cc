package com.talvoria.justbilling.util;

import android.content.Context;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.util.ArrayList;

public class ReceiptHelper {
    /**
     * Builds the printable receipt for one sales order. It loads the order, its customer, lines
     * and branch, then fills the template chosen for the printer type and document type. The
     * result is HTML for Wifi printers and text for all others.
     */
    private static String mergeOrderTemplateWithData(Context context, String salesOrderID
            , Enumerators.PrinterType printerType, Enumerators.DocumentType documentType){

        ArrayList<VU_SAL_SalesOrderReceipts> vuSalesReceiptOrders=new ArrayList<>();
        VU_SAL_SalesOrderReceipts vuSalesReceiptOrder = null;

        // Starts as an empty view, so an order without a customer ID still passes a customer
        // object to the renderers.
        VU_CRM_CustomerReceipt vuCustomerReceipt = new VU_CRM_CustomerReceipt();
        ReceiptSettings receiptSettings = null;

        // Only the HTML (Wifi) path fills this template. The text path builds its output without
        // it and overwrites this value.
        String templateContent = readTemplateQuote(context,printerType,documentType);

        vuSalesReceiptOrders = BL_SAL_Management.getSalesReceiptOrders(context,salesOrderID);

        receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context, null);

        //check if we have order
        if(vuSalesReceiptOrders != null && !vuSalesReceiptOrders.isEmpty())
        {
           // Only the first row returned for the order ID is used.
           vuSalesReceiptOrder=vuSalesReceiptOrders.get(0);

            //Check if order has customer Id
            if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getCustomerID())) {
                //get customer view
                vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, vuSalesReceiptOrder.getCustomerID());

                if (ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getDeliveryAddress())) {
                    if( vuCustomerReceipt != null) {
                        // The order has no delivery address of its own. The customer's complete
                        // address is preferred over the customer's delivery address, and the
                        // chosen value is written to both the order and the customer view so every
                        // template sees the same text.
                        vuSalesReceiptOrder.setDeliveryAddress(!ValidationHelper.isNullOrEmpty(vuCustomerReceipt.getCompleteAddress()) ? vuCustomerReceipt.getCompleteAddress() : vuCustomerReceipt.getDeliveryAddress());
                        vuCustomerReceipt.setDeliveryAddress(vuSalesReceiptOrder.getDeliveryAddress());
                    }
                    // For home delivery, the customer view is replaced by a lookup keyed on the
                    // order number. The address copied just above is then discarded, and the new
                    // view's complete address is used instead.
                    if( vuCustomerReceipt != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(vuSalesReceiptOrder.getSalesOrderType())){
                        vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceiptForHomeDelivery(context,vuSalesReceiptOrder.getCustomerID(),vuSalesReceiptOrder.getSalesOrderNo());
                        vuCustomerReceipt.setDeliveryAddress(vuCustomerReceipt.getCompleteAddress());
                    }
                } else{

                    // A missing area becomes "", so the address still gets a leading comma. For
                    // example, area "North" with "12 Main St" gives "North,12 Main St", and no
                    // area gives ",12 Main St".
                    String deliveryArea = ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getDeliveryArea()) ? "" : vuSalesReceiptOrder.getDeliveryArea();

                    if( vuCustomerReceipt != null) {
                        vuCustomerReceipt.setDeliveryAddress(deliveryArea + "," + vuSalesReceiptOrder.getDeliveryAddress());
                    }
                }

                // An alternate phone on the order overrides the customer's, but only for orders
                // with a customer ID.
                if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getAltPhoneNo()) && vuCustomerReceipt != null){
                    vuCustomerReceipt.setAltPhone(vuSalesReceiptOrder.getAltPhoneNo());
                }
            }
            //customer has no id
            else {
                //first check it is not empty
                if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptOrder.getCustomerMobile())){
                    if(vuSalesReceiptOrder.getCustomerMobile().equals("0000000000") || vuSalesReceiptOrder.getCustomerMobile().equals("1111111111")){
                        vuCustomerReceipt = new VU_CRM_CustomerReceipt();
                    }
                }
            }
        }

        Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();

        ArrayList<VU_SAL_SalesOrderLineReceipts> vuSalesReceiptOrderLines = BL_SAL_Management.getSalesReceiptOrderLines(context,salesOrderID);


        //Get current user branch
        VU_UMX_UserOrgBranch vU_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context,null);

        String templatePathSubStr = getReceiptTemplatePath(context,printerType,documentType);

        templatePathSubStr = reformatTemplate(templatePathSubStr);

        // Wifi printers are filled from HTML templates. Every other printer type gets text output
        // built by TxtTemplateUtils.
        if(printerType.equals(Enumerators.PrinterType.Wifi)) {

            // Checks use substring matching, so the paper-specific names (A4GST, A5GST, A4Prof,
            // A4Standard, A5Prof) must come before the generic Prof, With and General tests, which
            // would also match them. If nothing matches, the raw template read earlier is returned
            // unfilled.
            if (templatePathSubStr.contains("A4GST")) {
                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTOrderTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent, true);
            } else if (templatePathSubStr.contains("A5GST")) {
                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTOrderTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent, false);
            } else if(templatePathSubStr.contains("A4Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA4ProfessionalTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent);
            }
            else if(templatePathSubStr.contains("A4Standard") || templatePathSubStr.contains("A5Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA5ProfessionalA4StandardTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent);
            }
            else if(templatePathSubStr.contains("Prof") || templatePathSubStr.contains("With") || templatePathSubStr.contains("General2")){
                    templateContent = HtmlTemplateUtils.getOrderHTMLTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent,templatePathSubStr);

            }else if (templatePathSubStr.contains("General")){
                templateContent = HtmlTemplateUtils.getOrderGeneralHTMLTemplate(context, vuSalesReceiptOrder, vuCustomerReceipt, vuSalesReceiptOrderLines, templateContent,templatePathSubStr);
            }
        }
        else {
            // Falls back to Professional when the template name matches none of the checks below.
            Enumerators.printerOrderTemplate ordertemplate = Enumerators.printerOrderTemplate.Professional;

            // Order matters because contains() matches substrings. "ProfDeptSum" also contains
            // "ProfDept" and "Prof", and "General2" contains "General", so the longer names must
            // be tested first.
            if (templatePathSubStr.contains("ProfDeptSum")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalDepartmentSummary;
            }
            else if (templatePathSubStr.contains("General2")){
                ordertemplate = Enumerators.printerOrderTemplate.General2;
            }
            else if (templatePathSubStr.contains("ProfSum")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalSummary;
            }
            else if (templatePathSubStr.contains("ProfDept")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalDepartment;
            }
            else if (templatePathSubStr.contains("Prof")){
                ordertemplate = Enumerators.printerOrderTemplate.Professional;
            }
            else if (templatePathSubStr.contains("With")){
                ordertemplate = Enumerators.printerOrderTemplate.ProfessionalWithMRP;
            }else if (templatePathSubStr.contains("General")){
                ordertemplate = Enumerators.printerOrderTemplate.General;
            }

            templateContent = TxtTemplateUtils.getOrderTemplateContent(context, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), ordertemplate,
                    vuCustomerReceipt, vU_umx_userOrgBranch, vuSalesReceiptOrder, vuSalesReceiptOrderLines);
        }

        // The placeholder is replaced only when an order row was found. When the branch setting
        // hides the creator, a null user name is passed, so only the creation date is available to
        // the generated-by text.
        if(templateContent != null && vuSalesReceiptOrder != null) {
            String userName = receiptSettings.isShowGeneratedByUser()?vuSalesReceiptOrder.getCreatedBy():null;
            templateContent = templateContent.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context,userName,vuSalesReceiptOrder.getCreatedDate()));
        }
        return templateContent;
    }

    /**
     * Builds the printable receipt for one sales invoice. It loads the invoice, customer, lines
     * and payment lines, then fills the template chosen for the printer type and document type.
     * The result is HTML for Wifi printers and text for all others.
     */
    private static String mergeInvoiceTemplateWithData(Context context, String invoiceID
            , Enumerators.PrinterType printerType, Enumerators.DocumentType documentType){


        ArrayList<VU_SAL_SalesInvoiceReceipt> vuSalesReceiptInvoices= new ArrayList<>();
        VU_SAL_SalesInvoiceReceipt vuSalesReceiptInvoice = null;

        ArrayList<VU_SAL_SalesInvoiceLinesReceipt> vuSalesReceiptInvoiceLines = new ArrayList<>();
        // Starts as an empty view, so an invoice without a customer ID still passes a customer
        // object to the renderers.
        VU_CRM_CustomerReceipt vuCustomerReceipt = new VU_CRM_CustomerReceipt();

        // Only the HTML (Wifi) path fills this template. The text path builds its output without
        // it and overwrites this value.
        String templateContent = readTemplateQuote(context,printerType,documentType);
        String templatePathSubStr = getReceiptTemplatePath(context,printerType,documentType);

        templatePathSubStr = reformatTemplate(templatePathSubStr);

        vuSalesReceiptInvoices = BL_SAL_Management.getSalesReceiptInvoices(context,invoiceID);

        if(vuSalesReceiptInvoices != null && !vuSalesReceiptInvoices.isEmpty()){
            // Only the first row returned for the invoice ID is used.
            vuSalesReceiptInvoice = vuSalesReceiptInvoices.get(0);

            if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getCustomerID())) {

                vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, vuSalesReceiptInvoice.getCustomerID());

                if (ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getDeliveryAddress())) {
                    if(vuCustomerReceipt != null) {
                        // The invoice has no delivery address of its own. The customer's complete
                        // address is preferred over the customer's delivery address, and the
                        // chosen value is written to both the invoice and the customer view.
                        vuSalesReceiptInvoice.setDeliveryAddress(!ValidationHelper.isNullOrEmpty(vuCustomerReceipt.getCompleteAddress()) ? vuCustomerReceipt.getCompleteAddress() : vuCustomerReceipt.getDeliveryAddress());
                        vuCustomerReceipt.setDeliveryAddress(vuSalesReceiptInvoice.getDeliveryAddress());
                    }
                    // The customer's email is copied to the invoice only when the invoice had no
                    // delivery address of its own.
                    if(vuCustomerReceipt != null && !ValidationHelper.isNullOrEmpty(vuCustomerReceipt.getEmail())){
                        vuSalesReceiptInvoice.setCustomerEmail(vuCustomerReceipt.getEmail());
                    }
                    // For home delivery, the customer view is replaced by a lookup keyed on the
                    // invoice number. The address and email handling above apply only to the
                    // earlier view.
                    if( vuCustomerReceipt != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(vuSalesReceiptInvoice.getSalesOrderType())){
                        vuCustomerReceipt = BL_CRM_Management.getCustomerDetailsReceiptForHomeDeliveryForInvoice(context,vuSalesReceiptInvoice.getCustomerID(),vuSalesReceiptInvoice.getSalesInvoiceNo());
                        vuCustomerReceipt.setDeliveryAddress(vuCustomerReceipt.getCompleteAddress());
                    }
                }else {
                    // A missing area becomes "", so the result keeps a leading comma, e.g. ",12
                    // Main St".
                    String deliveryArea = ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getDeliveryArea()) ? "" : vuSalesReceiptInvoice.getDeliveryArea();

                    if( vuCustomerReceipt != null) {
                        vuCustomerReceipt.setDeliveryAddress(deliveryArea + "," + vuSalesReceiptInvoice.getDeliveryAddress());
                    }

                }
            }else {
                if(!ValidationHelper.isNullOrEmpty(vuSalesReceiptInvoice.getCustomerMobile())){
                    if(vuSalesReceiptInvoice.getCustomerMobile().equals("0000000000") || vuSalesReceiptInvoice.getCustomerMobile().equals("1111111111")){
                        vuCustomerReceipt = new VU_CRM_CustomerReceipt();
                    }
                }
            }
        }

        vuSalesReceiptInvoiceLines = BL_SAL_Management.getSalesReceiptInvoiceLines(context,invoiceID);
        //get current user Branch
        VU_UMX_UserOrgBranch vU_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context,null);

        ArrayList<VU_ACC_PaymentLineReceipt> vuPaymentLineReceipts = new ArrayList<>();

        //get Payment Lines

        vuPaymentLineReceipts = BL_FRM_Management.getVUPaymentLinesReceiptForInvoice(context, Enumerators.TransactionType.SALES_INVOICE.getValue(), invoiceID);

        Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();
        // Wifi printers are filled from HTML templates. Every other printer type gets text output
        // built by TxtTemplateUtils.
        if(printerType.equals(Enumerators.PrinterType.Wifi)) {
            if (templatePathSubStr.contains("A4GST")) {

                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTInvoiceTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent, true);

            } else if (templatePathSubStr.contains("A5GST")) {

                templateContent = HtmlTemplateUtils.A4A5Helper.getGSTInvoiceTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent, false);

            } else if(templatePathSubStr.contains("A4Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA4ProfessionalTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent);
            }
            else if(templatePathSubStr.contains("A4Standard") || templatePathSubStr.contains("A5Prof")){
                templateContent = HtmlTemplateUtils.A4A5Helper.getA5ProfessionalA4StandardTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent);
            }
            else if(templatePathSubStr.contains("Prof") || templatePathSubStr.contains("With") || templatePathSubStr.contains("General2")){
                templateContent = HtmlTemplateUtils.getInvoiceHTMLTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent,templatePathSubStr);
            }else if (templatePathSubStr.contains("General")){
                templateContent = HtmlTemplateUtils.getInvoiceGeneralHTMLTemplate(context, vuSalesReceiptInvoice, vuCustomerReceipt, vuSalesReceiptInvoiceLines, vuPaymentLineReceipts, templateContent,templatePathSubStr);
            }

        }
        else {
            // Falls back to Professional when the template name matches none of the checks below.
            Enumerators.printerInvoiceTemplate invtemplate = Enumerators.printerInvoiceTemplate.Professional;

            // Order matters as in the order path. "ProfDeptSum" must precede "ProfSum", "ProfDept"
            // and "Prof", and "General2" must precede "General".
            if (templatePathSubStr.contains("ProfDeptSum")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalDepartmentSummary;
            }
            else if (templatePathSubStr.contains("General2")){
                invtemplate = Enumerators.printerInvoiceTemplate.General2;
            }
            else if (templatePathSubStr.contains("ProfSum")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalSummary;
            }
            else if (templatePathSubStr.contains("ProfDept")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalDepartment;
            }
            else if (templatePathSubStr.contains("Prof")){
                invtemplate = Enumerators.printerInvoiceTemplate.Professional;
            }
            else if (templatePathSubStr.contains("With")){
                invtemplate = Enumerators.printerInvoiceTemplate.ProfessionalWithMRP;
            }else if (templatePathSubStr.contains("General")){
                invtemplate = Enumerators.printerInvoiceTemplate.General;
            }
            //FBB printers get a new line before the header
            if(printerType.equals(Enumerators.PrinterType.FBB))
            {
                templateContent = "\n"+TxtTemplateUtils.getInvoiceTemplateContent(context, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), invtemplate,
                        vuCustomerReceipt, vU_umx_userOrgBranch, vuSalesReceiptInvoice, vuSalesReceiptInvoiceLines,vuPaymentLineReceipts);

            }else {
                templateContent = TxtTemplateUtils.getInvoiceTemplateContent(context, printerType.getValue(), TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), invtemplate,
                        vuCustomerReceipt, vU_umx_userOrgBranch, vuSalesReceiptInvoice, vuSalesReceiptInvoiceLines,vuPaymentLineReceipts);

            }
        }

        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context,null);

        // When the branch setting hides the creator, a null user name is passed to the
        // generated-by text.
        if(templateContent != null){
            String userName = receiptSettings.isShowGeneratedByUser()?vuSalesReceiptInvoice.getCreatedBy():null;
            templateContent = templateContent.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context,userName,vuSalesReceiptInvoice.getCreatedDate()));
        }

        return templateContent;

    }

}
