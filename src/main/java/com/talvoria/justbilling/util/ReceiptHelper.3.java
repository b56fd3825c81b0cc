package com.talvoria.justbilling.util;

import android.content.Context;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.util.ArrayList;

/**
 * Picks receipt templates by printer type and document type, and merges quotation data into the
 * chosen template.
 */
public class ReceiptHelper {

    //#region Expanding Private Methods
    private static String getReceiptTemplateName(Context mContext, Enumerators.PrinterType printerTypeEnum, Enumerators.DocumentType passedDocumentType) {
        String sqlParameter = "";
        // Types not listed here leave sqlParameter empty, so the preference query below gets no
        // ParameterCode filter.
        switch (passedDocumentType.getValue()) {
            case "QUOTATION": sqlParameter = "ParameterCode= 'QuotationTemplateName'"; break;
            case "ORDER": sqlParameter = "ParameterCode= 'OrderTemplateName'"; break;
            case "KOT": sqlParameter = "ParameterCode= 'KOTTemplateName'"; break;
            case "INVOICE": sqlParameter = "ParameterCode= 'TemplateName'"; break;
            case "ACTIVATION": sqlParameter = "ParameterCode= 'ACTTemplateName'"; break;
        }

        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi)){
            switch (passedDocumentType)
            {
                case Requisition:
                    return Enumerators.CommonTemplates.Requisition.getValue();
                case StockTransfer:
                    return Enumerators.CommonTemplates.StockTransfer.getValue();
                case GRN:
                    return Enumerators.CommonTemplates.GRN.getValue();
                case LocalPurchase:
                    return Enumerators.CommonTemplates.LocalPurchase.getValue();
                case CustomerLedger:
                    return Enumerators.CommonTemplates.CustomerLedger.getValue();
                case Return:
                    return Enumerators.CommonTemplates.Return.getValue();
            }
        }

        // Only the first preference row is used. A blank value falls back to a default only for
        // INVOICE, ORDER and QUOTATION. Other types keep the empty string.
        ArrayList<SYS_ApplicationPreference> appPreferenceArrayList = BL_SAL_Management.getTemplateName(mContext, sqlParameter, null);
        String templateUsedName = "";
        if(appPreferenceArrayList != null && !appPreferenceArrayList.isEmpty())
        {
            templateUsedName = appPreferenceArrayList.get(0).getParameterValue();

            if(ValidationHelper.isNullOrEmpty(templateUsedName) && passedDocumentType.getValue().equals("INVOICE"))
                templateUsedName = Enumerators.A4InvoiceTemplates.Standard.getValue();
            else if(ValidationHelper.isNullOrEmpty(templateUsedName) && passedDocumentType.getValue().equals("ORDER"))
                templateUsedName = Enumerators.A4OrderTemplates.Simple.toString();
            else if(ValidationHelper.isNullOrEmpty(templateUsedName) && passedDocumentType.getValue().equals("QUOTATION"))
                templateUsedName = Enumerators.A4QuotationTemplates.Elementary.toString();
        }

        // With no matching row and no fallback, the name is empty and this returns just ".html".
        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi)){
            return templateUsedName+".html";
        }

        // If TemplateSize is missing or blank, the switch is skipped and the method returns "".
        // Only the two-inch and three-and-a-half-inch values are matched, so any other size also
        // ends in "".
        SYS_ApplicationPreference sysAppPrefPageSize = BL_APP_Management.getSYSAppPreference(mContext, "ParameterCode = 'TemplateSize'", null);
        if(sysAppPrefPageSize != null && !ValidationHelper.isNullOrEmpty(sysAppPrefPageSize.getParameterValue())) {
            switch (passedDocumentType) {
                case Invoice:

                    // Telpo900 and FBB share the invoice mapping. At two inches, FBB, Telpo900 and
                    // SUNMI all get SimpleFBB.
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900) || printerTypeEnum.equals(Enumerators.PrinterType.FBB)){

                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.SimpleFBB.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.ProfessionalTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)){

                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.SimpleFBB.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.ProfessionalSunmi.getValue();
                        }

                    }
                    else {

                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.Simple.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterInvoiceTemplate.Professional.getValue();
                        }
                    }
                    break;

                case Order:
                    // FBB is not checked here, so for orders, KOTs and quotations it falls into
                    // the generic else branch.
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900)){
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.Basic.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.CoporateTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)){
                        // SUNMI gets the same order template whatever the page size is. KOT and
                        // quotation below behave the same way.
                        return Enumerators.ThermalPrinterOrderTemplate.CoporateSUNMI.getValue();
                    }
                    else {
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.Basic.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterOrderTemplate.Coporate.getValue();
                        }
                    }
                    break;
                case KOT:
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900)){
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.Simple.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.CoporateTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)){
                        return Enumerators.ThermalPrinterKOTTemplate.CoporateSUNMI.getValue();
                    }
                    else {
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.Simple.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterKOTTemplate.Coporate.getValue();
                        }
                    }
                    break;
                case Quotation:
                    if(printerTypeEnum.equals(Enumerators.PrinterType.Telpo900)){
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.Elementary.getValue();
                        }
                        else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.AdvancedTelpo.getValue();
                        }
                    }
                    else if(printerTypeEnum.equals(Enumerators.PrinterType.SUNMI)) {
                        return Enumerators.ThermalPrinterQuotationTemplate.AdvancedSUNMI.getValue();
                    }
                    else {
                        if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.Elementary.getValue();
                        } else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                            return Enumerators.ThermalPrinterQuotationTemplate.Advanced.getValue();
                        }
                    }
                    break;
                case CustomerLedger:
                    if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerLedgerTemplate.Simple.getValue();
                    }else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerLedgerTemplate.Professional.getValue();
                    }
                    break;
                case CustomerDeposit:
                    if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerDepositTemplate.Simple.getValue();
                    }else if (sysAppPrefPageSize.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                        return Enumerators.ThermalPrinterCustomerDepositTemplate.Professional.getValue();
                    }
                    break;
            }
        }

        // Reached when no printer, document type or page size combination matched. Callers get an
        // empty name, not null.
        return "";
    }
    /**
     * Resolves the template file path. On Wifi, the common-template types return their fixed
     * value. LocalPurchase is not in this list, so on Wifi it goes through getFilePath like any
     * other type.
     */
    private static String getReceiptTemplatePath(Context mContext, Enumerators.PrinterType printerTypeEnum, Enumerators.DocumentType passedDocumentType) {

        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi)){
            switch (passedDocumentType)
            {
                case Requisition:
                    return Enumerators.CommonTemplates.Requisition.getValue();
                case StockTransfer:
                    return Enumerators.CommonTemplates.StockTransfer.getValue();
                case GRN:
                    return Enumerators.CommonTemplates.GRN.getValue();
                case CustomerLedger:
                    return Enumerators.CommonTemplates.CustomerLedger.getValue();
                case Return:
                    return Enumerators.CommonTemplates.Return.getValue();
            }
        }

        String path = HtmlTemplateUtils.getFilePath(mContext,passedDocumentType.getValue());
        // ".html" is appended only when absent, so a path that already has it is not doubled.
        if(printerTypeEnum.equals(Enumerators.PrinterType.Wifi) && !path.contains(".html")){
            return path+".html";
        }
        return path;
    }

    /**
     * Strips page-size markers, dots and "html" so callers can match on the bare template name.
     * "3.5I" must be removed before the dots. Once its dot is gone it would read "35I" and no
     * longer match. Example: "3.5IProf.html" becomes "Prof".
     */
    private static String reformatTemplate(String value){
        return value.replace("2I","").replace("3.5I","").replace("3I","").replace(".","").replace("html","");
    }

    private static String mergeQuotationTemplateWithData(final Context mContext, String passedDocumentID, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType) {
        return mergeQuotationTemplateReceiptData(mContext, passedDocumentID, printerType, documentType);
    }
    /**
     * Builds the filled quotation receipt for the given document ID. Wifi printers get an HTML
     * template. Every other printer type gets text content from TxtTemplateUtils.
     */
    private static String mergeQuotationTemplateReceiptData(final Context mContext, String passedDocumentID, Enumerators.PrinterType printerType, Enumerators.DocumentType documentType) {
        // Starts as an empty record, so the template builders get a customer object even when the
        // quotation has no customer.
        VU_CRM_CustomerReceipt customerReceipt = new VU_CRM_CustomerReceipt();

        // On non-Wifi printers this raw template is replaced entirely by the text content built
        // below.
        String receiptTemplate = readTemplateQuote(mContext, printerType, documentType);

        ArrayList<VU_SAL_SalesQuotationReceipt> vu_sal_salesQuotationReceipt = BL_SAL_Management.getSalesReceiptQuotations(mContext, passedDocumentID);

        VU_SAL_SalesQuotationReceipt vu_sal_salesQuotationReceiptObj = null;
        // Read up front. It is used only at the end, to decide whether the creator's name is
        // printed.
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(mContext,null);

        if (vu_sal_salesQuotationReceipt != null && !vu_sal_salesQuotationReceipt.isEmpty()) {

            // Only the first quotation row is used. If there are no rows, the object stays null
            // and is passed to the builders as null.
            vu_sal_salesQuotationReceiptObj = vu_sal_salesQuotationReceipt.get(0);

            if(!ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getCustomerID())){
                customerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(mContext, vu_sal_salesQuotationReceiptObj.getCustomerID());
                // With no delivery address on the quotation, the customer's billing address is
                // copied onto it, or the complete address if billing is blank.
                if(ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getDeliveryAddress())){
                    if(customerReceipt != null) {
                        vu_sal_salesQuotationReceiptObj.setDeliveryAddress(!ValidationHelper.isNullOrEmpty(customerReceipt.getBillingAddress()) ? customerReceipt.getBillingAddress() : customerReceipt.getCompleteAddress());
                    }
                    if(customerReceipt != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(vu_sal_salesQuotationReceiptObj.getSalesOrderType())){
                        // For home delivery, the customer's delivery address is the complete
                        // address only when a delivery area is set. Otherwise it is cleared.
                        String deliveryAddress = !ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getDeliveryArea()) ? customerReceipt.getCompleteAddress() : "";
                        customerReceipt.setDeliveryAddress(deliveryAddress);
                    }
                } else {
                    // Joins area and address with a space. With an empty area the result starts
                    // with a space, for example " 12 Main Rd".
                    String deliveryAddress = "";
                    if(!ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getDeliveryArea()))
                        deliveryAddress = vu_sal_salesQuotationReceiptObj.getDeliveryArea();
                    if(customerReceipt != null) {
                        customerReceipt.setDeliveryAddress(deliveryAddress + " " + vu_sal_salesQuotationReceiptObj.getDeliveryAddress());
                    }
                }
            }
            // Placeholder mobile numbers get an empty customer record
            else if(!ValidationHelper.isNullOrEmpty(vu_sal_salesQuotationReceiptObj.getCustomerMobile()) && ( vu_sal_salesQuotationReceiptObj.getCustomerMobile().equals("0000000000") || vu_sal_salesQuotationReceiptObj.getCustomerMobile().equals("1111111111") ) ){
                customerReceipt = new VU_CRM_CustomerReceipt();
            }
        }

        ArrayList<VU_SAL_SalesQuotationReceiptLine> vu_sal_salesQuotationReceiptLineArrayList = BL_SAL_Management.getSalesQuotationReceiptLines(mContext, passedDocumentID);
        VU_UMX_UserOrgBranch vu_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(mContext,null);

        Enumerators.PrinterPageSize printerPageSize = getPrinterPageSize();

        // Template choice below matches substrings of this stripped path, so each longer name must
        // be tested before any name it contains.
        String path = reformatTemplate(getReceiptTemplatePath(mContext,printerType, documentType));
        if(printerType.equals(Enumerators.PrinterType.Wifi)){
            // "A4Prof" and "A5Prof" are checked before the plain "Prof" branch. Otherwise the
            // A4/A5 helpers would never be reached.
            if(path.contains("A4GST")){
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getGSTQuotationTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate,true);
            }
            else if(path.contains("A5GST")){
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getGSTQuotationTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate,false);
            }
            else if(path.contains("A4Prof")){
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getA4ProfessionalTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate);
            }
            else if( path.contains("A4Standard") || path.contains("A5Prof")){
                receiptTemplate = HtmlTemplateUtils.A4A5Helper.getA5ProfessionalA4StandardTemplate( mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate);
            }
            else if (path.contains("Prof") || path.contains("With") || path.contains("General2")) {
                 receiptTemplate = HtmlTemplateUtils.getQuotationHTMLTemplate(mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate, path);
            } else if (path.contains("General")) {
                receiptTemplate = HtmlTemplateUtils.getEstimationGeneralHTMLTemplate(mContext, vu_sal_salesQuotationReceiptObj, customerReceipt, vu_sal_salesQuotationReceiptLineArrayList, receiptTemplate, path);
            }
        }
        else{

            // Professional is the default when no name below matches.
            Enumerators.printerQuotationTemplate quotationTemplate = Enumerators.printerQuotationTemplate.Professional;
            // "ProfDeptSum" comes first because it contains "ProfDept" and "Prof". "ProfSum" must
            // likewise precede "Prof".
            if(path.contains("ProfDeptSum")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalDepartmentSummary;
            }
            else if(path.contains("General2")){
                quotationTemplate = Enumerators.printerQuotationTemplate.General2;
            }
            else if(path.contains("ProfSum")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalSummary;
            }
            else if(path.contains("ProfDept")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalDepartment;
            }
            else if(path.contains("Prof")){
                quotationTemplate = Enumerators.printerQuotationTemplate.Professional;
            }
            else if(path.contains("With")){
                quotationTemplate = Enumerators.printerQuotationTemplate.ProfessionalWithMRP;
            }
            else if(path.contains("General")){
                quotationTemplate = Enumerators.printerQuotationTemplate.General;
            }
            // The line quota comes from the printer type together with the page size.
            receiptTemplate = TxtTemplateUtils.getEstimationTemplateContent(mContext,printerType.getValue(),
                    TxtTemplateUtils.getTotalQuotaByDevice(printerType, printerPageSize), // Total Quota
                    quotationTemplate,
                    customerReceipt,
                    vu_umx_userOrgBranch,
                    vu_sal_salesQuotationReceiptObj,
                    vu_sal_salesQuotationReceiptLineArrayList);

        }

        // With no quotation row, the @GeneratedBy@ placeholder is left in place.
        if (receiptTemplate != null && vu_sal_salesQuotationReceiptObj != null)
        {
            // The creator is passed only when branch settings ask to show the generating user.
            // Otherwise null is passed and only the creation date is supplied.
            return receiptTemplate.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText( mContext, receiptSettings.isShowGeneratedByUser() ? vu_sal_salesQuotationReceiptObj.getCreatedBy() : null, vu_sal_salesQuotationReceiptObj.getCreatedDate()));

        }

        return receiptTemplate;
    }
    //endregion Expanding Private Methods


}
