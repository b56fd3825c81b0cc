package com.talvoria.justbilling.util;

import android.content.Context;
import android.text.TextUtils;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.settings.templates.model.TemplateMainModel;
import java.math.BigDecimal;
import java.util.ArrayList;
import com.talvoria.justbilling.enumerators.Enumerators.HtmlTemplateTitle;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import java.util.HashMap;
import android.util.Log;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import java.math.RoundingMode;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import java.util.Date;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.COM_StateMaster;
import java.util.Iterator;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlTemplateUtils {

    private static ArrayList<TemplateMainModel> templateTypes;

    HtmlTemplateUtils() {
    }

    /**
     * Returns false when either the mobile or the phone equals one of the two listed values, and
     * true otherwise, including when both are null.
     */
    public static boolean isNotAnonymousCustomer(CRM_Customer objCustomer){
        boolean isAnonymous=true;
        if(objCustomer.getMobile()!=null) {
            if (objCustomer.getMobile().equalsIgnoreCase("0000000000") || objCustomer.getMobile().equalsIgnoreCase("1111111111")) {
                isAnonymous = false;
            }
        }
        if(objCustomer.getPhone()!=null){
            if (objCustomer.getPhone().equalsIgnoreCase("0000000000") || objCustomer.getPhone().equalsIgnoreCase("1111111111")) {
                isAnonymous = false;
            }
        }
        return isAnonymous;
    }


    public static ArrayList<TemplateMainModel> getTemplateData(){
        countryCode = JustBillingApplication.getJbContext().getCountryCode();
        // The list is built once and cached in a static field, so the country code read on the
        // first call fixes the A4 and A5 variants for the life of the process. Later country
        // changes update countryCode but not the cached list.
        if(templateTypes == null) {
            templateTypes = new ArrayList<>();
            TemplateMainModel model2 = new TemplateMainModel("2 Inch");
            templateTypes.add(model2);
            TemplateMainModel model3 = new TemplateMainModel("3 Inch");
            templateTypes.add(model3);
            TemplateMainModel model4 = new TemplateMainModel("3.5 Inch");
            templateTypes.add(model4);
            // An empty country code or "IND" gets the plain A4 and A5 models; any other country
            // gets the country-specific ones.
            if(!ValidationHelper.isNullOrEmpty(countryCode) && !countryCode.equalsIgnoreCase("IND")) {
                TemplateMainModel model1 = new TemplateMainModel("A4", countryCode);
                TemplateMainModel model5 = new TemplateMainModel("A5", countryCode);
                templateTypes.add(model1);
                templateTypes.add(model5);
            } else {
                TemplateMainModel model1 = new TemplateMainModel("A4");
                TemplateMainModel model5 = new TemplateMainModel("A5");
                templateTypes.add(model1);
                templateTypes.add(model5);
            }
        }
        return templateTypes;
    }


    /**
     * A new list is built on every call, ordered A4, 3.5, 3, 2 Inch, with no A5. The country code
     * read here is not used to build this list.
     */
    public static ArrayList<TemplateMainModel> getTemplateDataReport(boolean isPurchaseReport, boolean isExpenseReport) {
        countryCode = JustBillingApplication.getJbContext().getCountryCode();

        ArrayList<TemplateMainModel> templateTypesFiltered = new ArrayList<>();

            TemplateMainModel model1 = new TemplateMainModel("A4",isPurchaseReport,isExpenseReport);
            TemplateMainModel model2 = new TemplateMainModel("3.5 Inch",isPurchaseReport,isExpenseReport);
            TemplateMainModel model3 = new TemplateMainModel("3 Inch",isPurchaseReport,isExpenseReport);
            TemplateMainModel model4 = new TemplateMainModel("2 Inch",isPurchaseReport,isExpenseReport);

            templateTypesFiltered.add(model1);
            templateTypesFiltered.add(model2);
            templateTypesFiltered.add(model3);
            templateTypesFiltered.add(model4);

        return templateTypesFiltered;
    }

    public static String getPurchaseTemplateName(String templateName) {
        String updatedName = "";
        // Any "/PurchaseInvoice" suffix is stripped first, so "3 Inch/PurchaseInvoice" becomes
        // "3IPurchaseInvoice".
        templateName = templateName.replace("/PurchaseInvoice","");
        if(templateName.equalsIgnoreCase("A4")){
            updatedName = "A4PurchaseInvoice";
        }
        else if(templateName.equalsIgnoreCase("3 Inch")){
            updatedName = "3IPurchaseInvoice";
        }else if(templateName.equalsIgnoreCase("3.5 Inch")){
            updatedName = "3.5IPurchaseInvoice";
        }else if(templateName.equalsIgnoreCase("2 Inch")){
            updatedName = "2IPurchaseInvoice";
        }else{
            updatedName = "3.5IPurchaseInvoice";
        }
        return updatedName;
    }

    /**
     * Returns the first matching preference value, or "" when none exists.
     */
    public static String getPrintTemplateSizeFromDB(Context context, String paramCode){
        String size = "";
        ArrayList<SYS_ApplicationPreference> objApplicationPreferences = BL_SAL_Management.getTemplateName(context, "ParameterCode= '" + paramCode + "'", null);

        if (objApplicationPreferences != null && !objApplicationPreferences.isEmpty()) {
            size = objApplicationPreferences.get(0).getParameterValue();

        }
        return size;
    }

    public static String getExpenseTemplateName(String templateName) {
        String updatedName = "";
        // Any "/ExpenseInvoice" suffix is stripped first, so "2 Inch/ExpenseInvoice" becomes
        // "2IExpenseInvoice".
        templateName = templateName.replace("/ExpenseInvoice","");
        if(templateName.equalsIgnoreCase("A4")){
            updatedName = "A4ExpenseInvoice";
        }
        else if(templateName.equalsIgnoreCase("3 Inch")){
            updatedName = "3IExpenseInvoice";
        }else if(templateName.equalsIgnoreCase("3.5 Inch")){
            updatedName = "3.5IExpenseInvoice";
        }else if(templateName.equalsIgnoreCase("2 Inch")){
            updatedName = "2IExpenseInvoice";
        }else{
            updatedName = "3.5IExpenseInvoice";
        }
        return updatedName;
    }


    public static String getFilePath(Context context, String reportName) {
        String path = "";
        String name="";

        String model1="DefaultTemplate";
        String mode2="";

        ArrayList<SYS_ApplicationPreference> objApplicationPreferences = BL_SAL_Management.getTemplateName(context, getFilterCondition(reportName), null);

        // With no stored preference the method returns an empty path rather than a default
        // template.
        if (objApplicationPreferences != null && !objApplicationPreferences.isEmpty()) {
            name = objApplicationPreferences.get(0).getParameterValue();
            // Stored as "<size>/<template>"; older values hold only an A4 template name
            String []dataArray = name.split("/");
            // Only the first two parts are used. "3 Inch/Standard" gives size "3 Inch" and
            // template "Standard", and anything after a second slash is dropped.
            if(dataArray.length > 1){
                model1 = dataArray[0];
                mode2 = dataArray[1];
            }
            else{
                mode2 = getOldA4TemplateName(reportName, name);
                model1 = "A4";
            }

            ArrayList<TemplateMainModel> tData = getTemplateData();
            for (int index = 0; index < tData.size(); index++) {
                TemplateMainModel data = tData.get(index);
                // Size and template names match case-insensitively. The path stays empty when the
                // stored size or template is not in getTemplateData.
                if (data.name.equalsIgnoreCase(model1)) {
                    for (int index1 = 0; index1 < data.templateModelArrayList.size(); index1++) {
                        if (data.templateModelArrayList.get(index1).name.equalsIgnoreCase(mode2)) {
                            path = data.templateModelArrayList.get(index1).path;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return path;
    }

    // Maps legacy A4 template names to the current ones
    public static String getOldA4TemplateName(String docNameType, String a4TemplateName){
        // Only quotation-type and order documents are remapped. Other document types and empty
        // names come back unchanged, and any name without the listed keywords maps to "GST".
        if(!TextUtils.isEmpty(a4TemplateName)){
            switch (docNameType){
                case "ESTIMATION":
                case "QUOTATION":
                    if(a4TemplateName.contains("Elementary")){
                        a4TemplateName = "Standard";
                    } else if(a4TemplateName.contains("Advanced")){
                        a4TemplateName = "Professional";
                    } else{
                        a4TemplateName = "GST";
                    }
                    break;
                case "ORDER":
                    if(a4TemplateName.contains("Simple")){
                        a4TemplateName = "Standard";
                    } else if(a4TemplateName.contains("Corporate")){
                        a4TemplateName = "Professional";
                    } else{
                        a4TemplateName = "GST";
                    }
                    break;
                default:
                    break;
            }
        }
        return a4TemplateName;
    }


    public static String getFilterCondition(String reportName){
        String condition="";
        if(!TextUtils.isEmpty(reportName)){
            switch (reportName){
                // Estimations and quotations share one stored template key.
                case "ESTIMATION":
                case "QUOTATION":
                    condition = "ParameterCode= 'QuotationTemplateName'";
                    break;
                case "ORDER":
                    condition = "ParameterCode= 'OrderTemplateName'";
                    break;
                case "INVOICE":
                    condition = "ParameterCode= 'TemplateName'";
                    break;
                case "EXPENSE":
                    condition = "ParameterCode= 'ExpenseTemplateName'";
                    break;
                case "PURCHASE":
                     condition = "ParameterCode= 'PurchaseTemplateName'";
                    break;
                // Unknown or empty report names yield an empty condition.
                default:
                    break;
            }
        }
       return condition;
    }

    /**
     * A null or empty countryCode is treated like "IND" when GST rows are built.
     */
    private static String countryCode = "";
    private static Context _Context;

    public static String getCustomerDetails(Context context, VU_CRM_CustomerReceipt objCustomer) {
        String customerDetails;
        String nameRow = "", addressRow = "", phoneRow = "", emailRow = "",
                gstinRow = "", tinRow = "";

        // The placeholder name "Anonymous Customer" is left off the receipt.
        if (!ValidationHelper.isNullOrEmpty(objCustomer.getCustomerName()) && !objCustomer.getCustomerName().equalsIgnoreCase("Anonymous Customer"))
            nameRow = getCustomerRowBold(objCustomer.getCustomerName());

        addressRow = getFieldValue(context.getString(R.string.address), objCustomer.getDeliveryAddress());
        gstinRow = getFieldValue(context.getString(R.string.gstin), objCustomer.getGSTNo());
        String phoneNumber = "";
        // Phone takes precedence over mobile.
        if(!ValidationHelper.isNullOrEmpty(objCustomer.getPhone())){
            phoneNumber = objCustomer.getPhone();
        } else if(!ValidationHelper.isNullOrEmpty(objCustomer.getMobile())){
            phoneNumber = objCustomer.getMobile();
        }
        // A number equal to "0000000000" is printed as no number.
        if(ValidationHelper.isNullOrEmpty(phoneNumber) || phoneNumber.equalsIgnoreCase("0000000000"))
            phoneNumber = "";

        if(!ValidationHelper.isNullOrEmpty(phoneNumber)) {
            // The alternate phone is shown only when a main number exists, joined as "main/alt".
            if (!ValidationHelper.isNullOrEmpty(objCustomer.getAltPhone()))
                phoneRow = getFieldValue(context.getString(R.string.phone_number), phoneNumber +  "/" + objCustomer.getAltPhone());
            else
                phoneRow = getFieldValue(context.getString(R.string.phone_number), phoneNumber);
        }
        if (!ValidationHelper.isNullOrEmpty(objCustomer.getTINNo()))
            tinRow = getFieldValue(context.getString(R.string.tin_no), objCustomer.getTINNo());
        // A concession TIN, when present, replaces the regular TIN in the same row.
        if (!ValidationHelper.isNullOrEmpty(objCustomer.getConcessionTINNo()))
            tinRow = getFieldValue(context.getString(R.string.tin_no), objCustomer.getConcessionTINNo());
        emailRow = getFieldValue(context.getString(R.string.email), objCustomer.getEmail());
        if (!ValidationHelper.isNullOrEmpty(addressRow))
            addressRow = splitEqual(addressRow);
        customerDetails = getCustomerRowBold(nameRow)
                + getCustomerRow(addressRow) +
                getCustomerRow(phoneRow) +
                getCustomerRow(emailRow) +
                getCustomerRow(gstinRow) +
                getCustomerRow(tinRow);
        return customerDetails;
    }

    /**
     * Same as the three-argument form with the A4 GST layout off.
     */
    public static String getCompanyDetails(Context context, boolean isInch) {
        return getCompanyDetails(context, false, isInch);
    }

    public static String getCompanyDetails(Context context, boolean isA4GST, boolean isInch) {
        String companyDetails = "";
        String gstNo = "", tinNo = "", vatNo = "", serviceTax = "", phoneNo = "", altphoneNo = "", emailID = "", website = "", address = "";
        String orgNameHeader = "";
        String branchNameHeader = "";

        VU_UMX_UserOrgBranch branches = BL_UMX_Management.getMyBranchDetails(context, null);
        ReceiptSettings objReceiptSettings = BL_UMX_Management.getBranchReceiptSettings(context, null);

        ArrayList<SYS_ApplicationPreference> objAppPreferenceList = BL_APP_Management.getOrganizationDetails(context);
        for (SYS_ApplicationPreference objAppPreference : objAppPreferenceList) {
            if (!ValidationHelper.isNullOrEmpty(objAppPreference.getParameterCode())) {
                if (objAppPreference.getParameterCode().equals("Organization")) {
                    // The organization name is shown only when the receipt settings allow it, and
                    // a non-empty alias replaces it.
                    if (!ValidationHelper.isNullOrEmpty(objAppPreference.getParameterValue()) && objReceiptSettings.isShowOrganizationName()) {
                        orgNameHeader = objAppPreference.getParameterValue();

                        if (!ValidationHelper.isNullOrEmpty(objReceiptSettings.getOrganizationAlias()))
                            orgNameHeader = objReceiptSettings.getOrganizationAlias();
                    }
                }
                if (objAppPreference.getParameterCode().equals("Website")) {
                    website = getFieldValue(context.getString(R.string.hint_website), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_TINNo")) {
                    tinNo = getFieldValue(context.getString(R.string.tin_no), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_VAT")) {
                    vatNo = getFieldValue(context.getString(R.string.vat_no), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_ServiceTaxNo")) {
                    serviceTax = getFieldValue(context.getString(R.string.st_no), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_GSTNo")) {
                    gstNo = getFieldValue(context.getString(R.string.gstin), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_CompleteAddress")) {
                    address = getFieldValue(context.getString(R.string.address), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_Email")) {
                    emailID = getFieldValue(context.getString(R.string.email), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_Phone")) {
                    phoneNo = getFieldValue(context.getString(R.string.phone_number), objAppPreference.getParameterValue());
                }
                if (objAppPreference.getParameterCode().equals("ORG_SecondaryPhone")) {
                    altphoneNo = getFieldValue(context.getString(R.string.alternative_phone_number), objAppPreference.getParameterValue());
                }
            }
        }

        // Branch details, when present, replace the organization-level ones
        if (branches != null) {
            // The branch name is shown only when the receipt settings allow it, and a non-empty
            // alias replaces it.
            if (objReceiptSettings.isShowBranchName()) {
                if (!ValidationHelper.isNullOrEmpty(branches.getBranchName())) {
                    branchNameHeader = branches.getBranchName();
                    if (!ValidationHelper.isNullOrEmpty(objReceiptSettings.getBranchAlias()))
                        branchNameHeader = objReceiptSettings.getBranchAlias();
                }
            }
            // When branch details exist they overwrite every organization field except the
            // website, even with empty values. An empty branch value therefore blanks the
            // organization value, because getFieldValue returns "" for it.
            tinNo = getFieldValue(context.getString(R.string.tin_no), branches.getTINNo());
            vatNo = getFieldValue(context.getString(R.string.vat_no), branches.getVATNo());
            serviceTax = getFieldValue(context.getString(R.string.st_no), branches.getServiceTaxNo());
            gstNo = getFieldValue(context.getString(R.string.gstin), branches.getGSTNo());
            address = getFieldValue(context.getString(R.string.address), branches.getAddress());
            emailID = getFieldValue(context.getString(R.string.email), branches.getEmail());
            phoneNo = getFieldValue(context.getString(R.string.phone_number), branches.getPhone());
            altphoneNo = getFieldValue(context.getString(R.string.alternative_phone_number), branches.getOtherPhone());

        }

        companyDetails = getCompanyRowBold(orgNameHeader, isInch)
                + getCompanyRowBold(branchNameHeader, isInch)
                + getCompanyRow(address, isInch)
                + (isA4GST ? "" : getCompanyRow(phoneNo, isInch))
                + (isA4GST ? "" : getCompanyRow(altphoneNo, isInch))
                + getCompanyRow(emailID, isInch)
                + getCompanyRow(website, isInch)
                + getCompanyRow(tinNo, isInch)
                + getCompanyRow(vatNo, isInch)
                + getCompanyRow(serviceTax, isInch)
                + getCompanyRow(gstNo, isInch);

        return companyDetails;
    }

    /**
     * Returns "Label: value", or "" for an empty value, so the row helpers drop that row entirely.
     */
    private static String getFieldValue(String fieldName, String fieldValue) {
        String field = "";

        if (!ValidationHelper.isNullOrEmpty(fieldValue)) {
            field = fieldName + ": " + fieldValue;
        }

        return field;
    }

    /**
     * Each row helper returns "" for an empty value so absent fields leave no blank table rows.
     */
    public static String getCustomerRow(String value){
        String customerRow = "";
        if(!ValidationHelper.isNullOrEmpty(value)){
            customerRow = "<tr><td style=\"text-align: left;\">" + value + "</td></tr>";
        }
        return customerRow;
    }

    public static String getCustomerRowBold(String value) {
        String customerRow = "";
        if (!ValidationHelper.isNullOrEmpty(value)) {
            customerRow = "<tr><td style=\"text-align: left;\"><b>" + value + "</b></td></tr>";
        }
        return customerRow;
    }

    public static String getCompanyRow(String value, boolean isInch) {
        String customerRow = "";
        if(!ValidationHelper.isNullOrEmpty(value)){
            // Inch receipts centre company rows; page layouts left-align them.
            customerRow = "<tr><td style=\"text-align: " + (isInch ? "center" : "left") +";padding-left: 5px;\">" + value + "</td></tr>";
        }
        return customerRow;
    }

    public static String getCompanyRowBold(String value, boolean isInch) {
        String customerRow = "";
        if(!ValidationHelper.isNullOrEmpty(value)){
            customerRow = "<tr><td style=\"text-align: " + (isInch ? "center" : "left") +";padding-left: 5px;\"><b>" + value + "</b></td></tr>";
        }
        return customerRow;
    }


    public static  ArrayList<TaxSummary> getTaxSummaries(ArrayList<VU_SAL_SalesInvoiceLinesReceipt> objVU_PosInvoiceLinesList, VU_SAL_SalesInvoiceReceipt vu_sal_salesInvoiceReceipt) {
        ArrayList<TaxSummary> taxSummaries = new ArrayList<>();
        for (int iCounter = 0; iCounter < objVU_PosInvoiceLinesList.size(); iCounter++) {
            VU_SAL_SalesInvoiceLinesReceipt objVU_PosInvoiceLines = objVU_PosInvoiceLinesList.get(iCounter);


            // Zero tax still counts, so a named tax at 0 produces a summary row; only a missing
            // amount or an empty name skips it.
            if(!ValidationHelper.isNullOrEmpty(objVU_PosInvoiceLines.getTax1Name()) && objVU_PosInvoiceLines.getLineTax1() != null && objVU_PosInvoiceLines.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummaries, objVU_PosInvoiceLines.getTax1Name(), objVU_PosInvoiceLines.getTax1Rate(), objVU_PosInvoiceLines.getLineTax1(), objVU_PosInvoiceLines.getLinePrice());
            }
            if(!ValidationHelper.isNullOrEmpty(objVU_PosInvoiceLines.getTax2Name()) && objVU_PosInvoiceLines.getLineTax2() != null && objVU_PosInvoiceLines.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummaries, objVU_PosInvoiceLines.getTax2Name(), objVU_PosInvoiceLines.getTax2Rate(), objVU_PosInvoiceLines.getLineTax2(), objVU_PosInvoiceLines.getLinePrice());
            }
            if(!ValidationHelper.isNullOrEmpty(objVU_PosInvoiceLines.getTax3Name()) && objVU_PosInvoiceLines.getLineTax3() != null && objVU_PosInvoiceLines.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummaries, objVU_PosInvoiceLines.getTax3Name(), objVU_PosInvoiceLines.getTax3Rate(), objVU_PosInvoiceLines.getLineTax3(), objVU_PosInvoiceLines.getLinePrice());
            }
        }

        // Invoice-level taxes are merged after the line taxes, so an invoice tax with the same
        // name as a line tax folds into that line's summary instead of adding a row.
        if(CustomizationHelper.isNovaStoreBuild()){
            if(vu_sal_salesInvoiceReceipt.getTax1() != null) {
                addTaxSummary(taxSummaries, vu_sal_salesInvoiceReceipt.getTaxName1(), vu_sal_salesInvoiceReceipt.getTaxRate1(), vu_sal_salesInvoiceReceipt.getTax1(), vu_sal_salesInvoiceReceipt.getTotalTaxable());
            }
            if(vu_sal_salesInvoiceReceipt.getTax2() != null) {
                addTaxSummary(taxSummaries, vu_sal_salesInvoiceReceipt.getTaxName2(), vu_sal_salesInvoiceReceipt.getTaxRate2(), vu_sal_salesInvoiceReceipt.getTax2(),  vu_sal_salesInvoiceReceipt.getTotalTaxable());
            }
            if(vu_sal_salesInvoiceReceipt.getTax3() != null) {
                addTaxSummary(taxSummaries, vu_sal_salesInvoiceReceipt.getTaxName3(), vu_sal_salesInvoiceReceipt.getTaxRate3(), vu_sal_salesInvoiceReceipt.getTax3(), vu_sal_salesInvoiceReceipt.getTotalTaxable());
            }
        } else {
            if(vu_sal_salesInvoiceReceipt.getTax1() != null) {
                addTaxSummary(taxSummaries, vu_sal_salesInvoiceReceipt.getTaxName1(), vu_sal_salesInvoiceReceipt.getTaxRate1(), vu_sal_salesInvoiceReceipt.getTax1(), vu_sal_salesInvoiceReceipt.getTotalTaxable());
            }
            if(vu_sal_salesInvoiceReceipt.getTax2() != null) {
                addTaxSummary(taxSummaries, vu_sal_salesInvoiceReceipt.getTaxName2(), vu_sal_salesInvoiceReceipt.getTaxRate2(), vu_sal_salesInvoiceReceipt.getTax2(),  vu_sal_salesInvoiceReceipt.getTotalTaxable());
            }
            if(vu_sal_salesInvoiceReceipt.getTax3() != null) {
                addTaxSummary(taxSummaries, vu_sal_salesInvoiceReceipt.getTaxName3(), vu_sal_salesInvoiceReceipt.getTaxRate3(), vu_sal_salesInvoiceReceipt.getTax3(), vu_sal_salesInvoiceReceipt.getTotalTaxable());
            }
        }
        return taxSummaries;
    }

    // Merges into an existing summary of the same tax name, otherwise adds a new one
    private static void addTaxSummary(ArrayList<TaxSummary> taxSummaries, String taxName, double taxRate, BigDecimal tax, BigDecimal taxableAmount) {
        boolean found = false;
        for (TaxSummary taxSummary : taxSummaries) {
            if (java.util.Objects.equals(taxSummary.getTaxName(), taxName) && taxSummary.getTaxableAmount().compareTo(taxableAmount) == 0) {
                taxSummary.setTax(taxSummary.getTax().add(tax));
                taxSummary.setTaxRate(taxSummary.getTaxRate() + taxRate);
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount());
                found = true;
                break;
            }
            else if(java.util.Objects.equals(taxSummary.getTaxName(), taxName) && (taxSummary.getTaxableAmount().compareTo(taxableAmount) > 0 || taxSummary.getTaxableAmount().compareTo(taxableAmount) < 0)){
                taxSummary.setTax(taxSummary.getTax().add(tax));
                taxSummary.setTaxRate(taxSummary.getTaxRate());
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount().add(taxableAmount));
                found = true;
                break;
            }
        }
        if (!found) {
            TaxSummary summary = new TaxSummary();
            summary.setTax(tax);
            summary.setTaxName(taxName);
            summary.setTaxRate(taxRate);
            summary.setTaxableAmount(taxableAmount);

            taxSummaries.add(summary);
        }
    }


    // Fills the quotation template with the product rows grouped by department, the tax summary and the totals.
    private static String getProductDataQuotation(Context context, String title, String content, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines, VU_SAL_SalesQuotationReceipt invoiceHeader) {
        // The static field keeps the context of the most recent call. Every call overwrites it.
        _Context=context;
        HashMap<String, ArrayList<Object>> units = new HashMap<>();
        String currencySymbol = invoiceHeader.getSymbol();
        StringBuilder invoiceLinesStrBuilder= new StringBuilder();
        // The total lines come from the header alone. They are built before the line loop and do
        // not depend on it.
        String totalLinesForSavingsAndTotalQty = getTotalLinesI(context, invoiceHeader, currencySymbol);

        StringBuilder taxSummaryLines= new StringBuilder();
        ArrayList<TaxSummary> taxSummaries = new ArrayList<>();
        BigDecimal grandTotal = BigDecimal.ZERO;
        // The quotation method compares titles case-sensitively, while the order method uses
        // equalsIgnoreCase here and for the General check.
        boolean shouldDisplayMRP = title.equals(HtmlTemplateTitle.WithMRP.getValue());
        double total_qty = 0;
        if (invoiceLines != null && !invoiceLines.isEmpty()) {
            for (int i = 0; i < invoiceLines.size(); ++i) {
                VU_SAL_SalesQuotationReceiptLine tmpElem = invoiceLines.get(i);
                String unitName = tmpElem.getDepartment();


                // Lines are grouped by department. A null department becomes a single null key,
                // which HashMap permits, and gets no heading row.
                ArrayList<Object> invoiceLinesPerUnit;
                if (units.get(unitName) == null)
                    invoiceLinesPerUnit = new ArrayList<>();
                else
                    invoiceLinesPerUnit = units.get(unitName);

                // The list is non-null here because of the branch above. The assert is only a
                // marker, since Android does not enforce assertions at runtime.
                assert invoiceLinesPerUnit != null;
                invoiceLinesPerUnit.add(tmpElem);
                // Putting the list back is required for a newly created list. For an existing one,
                // it just rebinds the same instance.
                units.put(unitName, invoiceLinesPerUnit);
                // Quantity is summed over every line, whatever the title, and later formatted into
                // @TotalQuantity@.
                total_qty = total_qty + tmpElem.getQuantity();
                int savings = tmpElem.getLineDiscount().intValue();
            }


            if (!units.isEmpty()) {

                String invoiceLine;
                String discountLine;
                String discountLine1;
                String discountLineTotal;
                String taxLineTotal;
                // HashMap key order is unspecified, so department groups print in no guaranteed
                // order. Lines inside one department keep their input order.
                ArrayList<String> unitNames = new ArrayList<>(units.keySet());

                for (int i = 0; i < unitNames.size(); ++i) {
                    String invoiceLineUnit = "";
                    String unitName = unitNames.get(i);

                    ArrayList<Object> aUnit = units.get(unitName);

                    if (!ValidationHelper.isNullOrEmpty(unitNames.get(i)))
                        invoiceLineUnit = "<tr><td style=\"text-align: left;padding-left: 5px;\"><b>" + unitName + "</b></td></tr>";

                    assert aUnit != null;
                    if (!aUnit.isEmpty()) {

                        // The double cast through Object is required because ArrayList<Object>
                        // cannot be cast straight to a typed list. It holds because only receipt
                        // lines of this type are ever added to the map.
                        for (VU_SAL_SalesQuotationReceiptLine iLine : (ArrayList<VU_SAL_SalesQuotationReceiptLine>) (Object) aUnit) {
                            // Only the exact General title accumulates grandTotal. In the other
                            // branch, the MRP cell falls back to the unit price when MRP is null
                            // or equals BigDecimal.ZERO. BigDecimal.equals also compares scale, so
                            // an MRP of 0.00 is not treated as zero and is printed as is.
                            if (title.equals(HtmlTemplateTitle.General.getValue())) {

                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getGeneralUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";
                                grandTotal = grandTotal.add(iLine.getLinePrice());


                            } else

                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())
                                        + (shouldDisplayMRP ? getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getMaxRetailPrice() != null && !iLine.getMaxRetailPrice().equals(BigDecimal.ZERO)? iLine.getMaxRetailPrice(): iLine.getUnitPrice(), currencySymbol)) : "")
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";



                            // Discount amount = unit price × quantity × percentage / 100. For
                            // example, 12.50 × 2 × 10/100 = 2.50. Dividing by 100 always
                            // terminates, so divide() without a MathContext cannot throw for
                            // non-terminating decimals here.
                            discountLine = getDiscountLinesInchInternal(context, iLine.getDiscountName(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLine1 = getDiscountLinesInchInternal(context, iLine.getDiscountName2(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage2().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLineTotal = getDiscountLinesInchInternal(context, iLine.getDiscountName3(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage3().divide(BigDecimal.valueOf(100))), currencySymbol);
                            // The generic line discount is shown only when all three named
                            // discount rows came back empty. It is printed as an absolute value,
                            // so a line discount of -3 appears as 3.
                            if (ValidationHelper.isNullOrEmpty(discountLine) && ValidationHelper.isNullOrEmpty(discountLine1) && ValidationHelper.isNullOrEmpty(discountLineTotal)) {
                                if(iLine.getLineDiscount().abs().doubleValue()>0) {
                                    discountLine = getDiscountLinesInchInternal(context, "Line Discount ", iLine.getLineDiscount().abs(), currencySymbol);
                                }
                            }
                            taxLineTotal = getTaxLinesInchInternal(context, iLine.getTax1Name(), iLine.getLineTax1(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax2Name(), iLine.getLineTax2(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax3Name(), iLine.getLineTax3(), currencySymbol);

                            // A tax with a zero amount still gets a summary entry, because the
                            // check is >= 0. Negative amounts, null amounts and unnamed taxes are
                            // left out. The line price is passed as the taxable base.
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax1Name()) && iLine.getLineTax1()!=null && iLine.getLineTax1().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax1Name(), iLine.getTax1Rate(),iLine.getLineTax1(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax2Name()) && iLine.getLineTax2()!=null && iLine.getLineTax2().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax2Name(), iLine.getTax2Rate(),iLine.getLineTax2(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax3Name()) && iLine.getLineTax3()!=null && iLine.getLineTax3().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax3Name(), iLine.getTax3Rate(),iLine.getLineTax3(), iLine.getLinePrice());
                            }

                            // The department heading is appended before every line of the
                            // department, not once per group. A title that matches none of these
                            // branches adds no rows at all.
                            if (title.equals(HtmlTemplateTitle.ProfDeptSum.getValue())) {
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                            }
                            else if(title.equals(HtmlTemplateTitle.General2.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }

                            else if(title.equals(HtmlTemplateTitle.ProfSum.getValue()) || title.equals(HtmlTemplateTitle.General.getValue()))
                                invoiceLinesStrBuilder.append(invoiceLine);
                            else if(title.equals(HtmlTemplateTitle.ProfDept.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                            else if(title.equals(HtmlTemplateTitle.Prof.getValue()) || title.contains(HtmlTemplateTitle.WithMRP.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                        }
                    }
                }

//get total tax 
                if (CustomizationHelper.isNovaStoreBuild()) {
                    // In this build, header-level taxes are appended only when the line-level
                    // summary already holds a named first entry. Otherwise the summary stays empty
                    // or unnamed and the section is dropped below.
                    if(!taxSummaries.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName())) {
                        if (invoiceHeader.getTax1() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax2() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax3() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
                        }
                    }
                } else {
                    // In other builds, each non-null header tax is appended, using the header's
                    // total taxable amount as its base instead of a line price.
                    if (invoiceHeader.getTax1() != null) {
                        addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
                    }
                    if (invoiceHeader.getTax2() != null) {
                        addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
                    }
                    if (invoiceHeader.getTax3() != null) {
                        addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
                    }
                }

                for (TaxSummary taxSummary : taxSummaries) {
                    // One row per summary entry, in the order addTaxSummary left them: line taxes
                    // first, then any header taxes.
                    taxSummaryLines.append(getTaxLinesInch(context, taxSummary.getTaxName(), taxSummary.getTax(), currencySymbol));
                }

            }
        }

        String template;
        // When the first summary entry has no tax name, the whole tax section is blanked even if
        // later entries are named. Replacing the placeholder together with its trailing colon also
        // removes the colon from the output.
        if (!taxSummaries.isEmpty() && ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName()))
        {
            template = content.replace("@TaxSummarySubtitle@:", "");
            template = template.replace("@TaxSummaryLines@", "");
        }
        else if(taxSummaries.isEmpty()) {
            template = content.replace("@TaxSummarySubtitle@:", "");
            template = template.replace("@TaxSummaryLines@", "");
        }
        else{
            template = content.replace("@TaxSummarySubtitle@:", context.getString(R.string.rpt_tax_summary));
            template = template.replace("@TaxSummaryLines@", taxSummaryLines.toString());
        }

        // contains() lets every title that includes the General value fill the total. grandTotal
        // only grows for the exact General title, so other matching titles print a zero total.
        if (title.contains(HtmlTemplateTitle.General.getValue())) {
            // The Total row is formatted with a null currency symbol, unlike the tax summary rows.
            template = template.replace("@TotalAmount@", getTaxLinesInch(context, "Total", grandTotal, null));
        }
        // The savings placeholder is always blanked in the quotation template.
        template = template.replace("@Savings@","");
        String str = "" + ValueFormatter.convertToDecimalValue(total_qty);
        template = template.replace("@TotalQuantity@", str);
        // The line rows are inserted only after the tax and total placeholders are replaced.
        // Placeholder text inside product or department names is therefore not substituted by
        // those earlier replacements.
        template = template.replace("@InvoiceLines@",invoiceLinesStrBuilder.toString());
        template = template.replace("@TotalLines@",totalLinesForSavingsAndTotalQty);

        return template;
    }

    // Fills the order template with the product rows grouped by department, the tax summary and the totals.
    private static String getProductDataOrder(Context context, String title, String content, ArrayList<VU_SAL_SalesOrderLineReceipts> invoiceLines, VU_SAL_SalesOrderReceipts invoiceHeader) {
        _Context=context;
        HashMap<String, ArrayList<Object>> units = new HashMap<>();

        String currencySymbol = invoiceHeader.getSymbol();
        StringBuilder invoiceLinesStrBuilder= new StringBuilder();
        String totalLinesForSavingsAndTotalQty = getTotalLinesI(context, invoiceHeader, currencySymbol);
        StringBuilder taxSummaryLines= new StringBuilder();
        ArrayList<TaxSummary> taxSummaries = new ArrayList<>();
        boolean shouldDisplayMRP=title.equalsIgnoreCase(HtmlTemplateTitle.WithMRP.getValue());

        BigDecimal grandTotal = BigDecimal.ZERO;
        double total_qty = 0;
        if (invoiceLines != null && !invoiceLines.isEmpty()) {
            for (int i = 0; i < invoiceLines.size(); ++i) {
                VU_SAL_SalesOrderLineReceipts tmpElem = invoiceLines.get(i);
                String unitName = tmpElem.getDepartment();


                ArrayList<Object> invoiceLinesPerUnit;
                if (units.get(unitName) == null)
                    invoiceLinesPerUnit = new ArrayList<>();
                else
                    invoiceLinesPerUnit = units.get(unitName);

                assert invoiceLinesPerUnit != null;
                invoiceLinesPerUnit.add(tmpElem);
                units.put(unitName, invoiceLinesPerUnit);

                total_qty = total_qty + tmpElem.getQuantity();

            }


            if (!units.isEmpty()) {
                String invoiceLine;
                String discountLine;
                String discountLine1;
                String discountLineTotal;
                String taxLineTotal;
                ArrayList<String> unitNames = new ArrayList<>(units.keySet());


                for (int i = 0; i < unitNames.size(); ++i) {
                    String invoiceLineUnit = "";
                    String unitName = unitNames.get(i);
                    ArrayList<Object> aUnit = units.get(unitName);
                    if (!ValidationHelper.isNullOrEmpty(unitNames.get(i)))
                        invoiceLineUnit = "<tr><td style=\"text-align: left;padding-left: 5px;\"><b>" + unitName + "</b></td></tr>";
                    assert aUnit != null;
                    if (!aUnit.isEmpty()) {

                        for (VU_SAL_SalesOrderLineReceipts iLine : (ArrayList<VU_SAL_SalesOrderLineReceipts>) (Object) aUnit) {
                            if (title.equalsIgnoreCase(HtmlTemplateTitle.General.getValue())) {

                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getGeneralUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";
                                grandTotal = grandTotal.add(iLine.getLinePrice());


                            } else
                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())

                                        + (shouldDisplayMRP ? getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getMaxRetailPrice() != null && !iLine.getMaxRetailPrice().equals(BigDecimal.ZERO) ? iLine.getMaxRetailPrice() : iLine.getUnitPrice(), currencySymbol)) : "")

                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";

                            discountLine = getDiscountLinesInchInternal(context, iLine.getDiscountName(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLine1 = getDiscountLinesInchInternal(context, iLine.getDiscountName2(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage2().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLineTotal = getDiscountLinesInchInternal(context, iLine.getDiscountName3(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage3().divide(BigDecimal.valueOf(100))), currencySymbol);
                            if (ValidationHelper.isNullOrEmpty(discountLine) && ValidationHelper.isNullOrEmpty(discountLine1) && ValidationHelper.isNullOrEmpty(discountLineTotal)) {
                                if(iLine.getLineDiscount().abs().doubleValue()>0) {
                                    discountLine = getDiscountLinesInchInternal(context, "Line Discount ", iLine.getLineDiscount().abs(), currencySymbol);
                                }
                            }
                            taxLineTotal = getTaxLinesInchInternal(context, iLine.getTax1Name(), iLine.getLineTax1(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax2Name(), iLine.getLineTax2(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax3Name(), iLine.getLineTax3(), currencySymbol);

                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax1Name()) && iLine.getLineTax1()!=null && iLine.getLineTax1().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax1Name(), iLine.getTax1Rate(),iLine.getLineTax1(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax2Name()) && iLine.getLineTax2()!=null && iLine.getLineTax2().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax2Name(), iLine.getTax2Rate(),iLine.getLineTax2(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax3Name()) && iLine.getLineTax3()!=null && iLine.getLineTax3().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax3Name(), iLine.getTax3Rate(),iLine.getLineTax3(), iLine.getLinePrice());
                            }

                            if (title.equals(HtmlTemplateTitle.ProfDeptSum.getValue())) {
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                            }
                            else if(title.equals(HtmlTemplateTitle.General2.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }

                            else if(title.equals(HtmlTemplateTitle.ProfSum.getValue()) || title.equals(HtmlTemplateTitle.General.getValue()))
                                invoiceLinesStrBuilder.append(invoiceLine);
                            else if(title.equals(HtmlTemplateTitle.ProfDept.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                            else if(title.equals(HtmlTemplateTitle.Prof.getValue()) || title.contains(HtmlTemplateTitle.WithMRP.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                        }
                    }
                }

            }
        }
//get total tax

                if (CustomizationHelper.isNovaStoreBuild()) {
                    // Unlike the quotation method, this block sits outside the line checks.
                    // Non-null header taxes can therefore still produce a tax summary for an order
                    // with no lines.
                    if(!taxSummaries.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName())) {
                        if (invoiceHeader.getTax1() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax2() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax3() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
                        }
                    }
                } else {
                    if (invoiceHeader.getTax1() != null) {
                        addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
                    }
                    if (invoiceHeader.getTax2() != null) {
                        addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
                    }
                    if (invoiceHeader.getTax3() != null) {
                        addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
                    }
                }

                for (TaxSummary taxSummary : taxSummaries) {
                    taxSummaryLines.append(getTaxLinesInch(context, taxSummary.getTaxName(), taxSummary.getTax(), currencySymbol));
                }


        String template;
        // Only an empty summary hides the section here. A summary whose first entry has no name is
        // still printed.
        if(taxSummaries.isEmpty())
        {
            template = content.replace("@TaxSummarySubtitle@:", "");
            template = template.replace("@TaxSummaryLines@", "");
        }
        else {
            template = content.replace("@TaxSummarySubtitle@", context.getString(R.string.rpt_tax_summary));
            template = template.replace("@TaxSummaryLines@", taxSummaryLines.toString());
        }
        if (title.contains(HtmlTemplateTitle.General.getValue())) {

            template = template.replace("@TotalAmount@", getTaxLinesInch(context, "Total", grandTotal, null));
        }


        String str = "" + ValueFormatter.convertToDecimalValue(total_qty);
        template = template.replace("@TotalQuantity@", str);
        template = template.replace("@InvoiceLines@",invoiceLinesStrBuilder.toString());
        template = template.replace("@TotalLines@",totalLinesForSavingsAndTotalQty);
        // The savings placeholder is always blanked in the order template as well.
        template = template.replace("@Savings@","");



        return template;
    }

    /**
     * Fills the placeholders of one invoice template: product rows grouped by department, per-line
     * discounts and taxes, tax summary, totals, savings and payments. A null or empty line list
     * leaves the product rows empty, but every placeholder is still replaced.
     */
    private static String getProductDataInvoice(Context context, String templateTitleLabel, String currentTemplateContent,
                                                ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLineReceipts,
                                                ArrayList<VU_ACC_PaymentLineReceipt> paymentLineReceipts,
                                                VU_SAL_SalesInvoiceReceipt invoiceHeader) {
        // Every call overwrites the shared static context.
        _Context = context;
        // Lines are grouped by department. HashMap iteration order is unspecified, so departments
        // may print in any order; a null department is a valid key.
        HashMap<String, ArrayList<VU_SAL_SalesInvoiceLinesReceipt>> othersDepartmentItemsAndTotalPrice = new HashMap<>();

        String currencySymbol = BL_APP_Management.getCurrencySymbol(context,
                JustBillingApplication.getJbContext().getCurrencyCode(), null);

        StringBuilder outListProducts = new StringBuilder();
        StringBuilder outListPayments = new StringBuilder();

        //Total Lines Section
        String totalsString = getTotalLinesI(context, invoiceHeader, currencySymbol, templateTitleLabel);

        //Tax Summary Section
        StringBuilder taxSummaryString = new StringBuilder();
        ArrayList<TaxSummary> taxSummaries = new ArrayList<>();
        String taxSummaryTemplate;
        double totalLineDiscount = 0;

        // Case-insensitive match, so the MRP column and savings follow any casing of the title.
        boolean isWithMRPStyle = templateTitleLabel.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.WithMRP.getValue());
        BigDecimal totalMrpAmount = BigDecimal.ZERO;
        BigDecimal totalUnitPriceAmount = BigDecimal.ZERO;

        BigDecimal totalAmount = BigDecimal.ZERO;
        double totalQuantity = 0;

        if (invoiceLineReceipts != null && !invoiceLineReceipts.isEmpty()) {
            for (int i = 0; i < invoiceLineReceipts.size(); i++) {

                VU_SAL_SalesInvoiceLinesReceipt vuSalesInvoiceLinesReceipt = invoiceLineReceipts.get(i);
                // Every line needs a non-null MRP, unit price and line discount here, whatever the
                // template.
                totalMrpAmount = totalMrpAmount.add(vuSalesInvoiceLinesReceipt.getMaxRetailPrice()
                        .multiply(BigDecimal.valueOf(vuSalesInvoiceLinesReceipt.getQuantity())));
                totalUnitPriceAmount = totalUnitPriceAmount.add(vuSalesInvoiceLinesReceipt.getUnitPrice()
                        .multiply(BigDecimal.valueOf(vuSalesInvoiceLinesReceipt.getQuantity())));
                String key_department = vuSalesInvoiceLinesReceipt.getDepartment();
                ArrayList<VU_SAL_SalesInvoiceLinesReceipt> department_line_list = othersDepartmentItemsAndTotalPrice.get(key_department);
                if (department_line_list == null) {
                    department_line_list = new ArrayList<VU_SAL_SalesInvoiceLinesReceipt>();
                }
                department_line_list.add(vuSalesInvoiceLinesReceipt);
                othersDepartmentItemsAndTotalPrice.put(key_department, department_line_list);

                totalQuantity += vuSalesInvoiceLinesReceipt.getQuantity();

                totalLineDiscount += vuSalesInvoiceLinesReceipt.getLineDiscount().doubleValue();
            }

            if (!othersDepartmentItemsAndTotalPrice.isEmpty()) {
                // Keys are copied into a list for indexed access.
                ArrayList<String> departmentsKeys = new ArrayList<>(othersDepartmentItemsAndTotalPrice.keySet());
                for (int k = 0; k < departmentsKeys.size(); k++) {
                    boolean hasDepartmentName = false;
                    ArrayList<VU_SAL_SalesInvoiceLinesReceipt> itemsLines = othersDepartmentItemsAndTotalPrice.get(departmentsKeys.get(k));
                    String departmentName = "<tr><td style=\"text-align: left;padding-left: 5px;\">" +
                            "<b>" + departmentsKeys.get(k) + "</b>" +
                            "</td></tr>";
                    // A null or empty department name prints no department header row.
                    if (!ValidationHelper.isNullOrEmpty(departmentsKeys.get(k))) {
                        hasDepartmentName = true;
                    }
                    if (!itemsLines.isEmpty()) {
                        for (VU_SAL_SalesInvoiceLinesReceipt itemLine : itemsLines) {
                            //productNameHtml block
                            String productNameHtml;

                            // Only the General template adds extended prices into the Total row.
                            if (templateTitleLabel.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General.getValue())) {
                                productNameHtml =
                                        "<tr>" +
                                                "<td style=\"text-align: left;padding-left: 5px;\">" +
                                                getProductName(itemLine) +
                                                "</td>" +
                                                getProductRowInch(ValueFormatter.convertToDecimalValue(itemLine.getQuantity()) + " " + itemLine.getUnit()) +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        getGeneralUnitPriceLine(itemLine), currencySymbol)) +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        itemLine.getExtendedPrice(), currencySymbol)) +
                                                "</tr>";

                                totalAmount = totalAmount.add(itemLine.getExtendedPrice());
                            } else {
                                productNameHtml =
                                        "<tr>" +
                                                "<td style=\"text-align: left;padding-left: 5px;\">" +
                                                getProductName(itemLine) +
                                                "</td>" +
                                                getProductRowInch(ValueFormatter.convertToDecimalValue(itemLine.getQuantity()) + " " + itemLine.getUnit()) +
                                                (isWithMRPStyle ? getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        ((itemLine.getMaxRetailPrice() == null || itemLine.getMaxRetailPrice().equals(BigDecimal.ZERO))
                                                                ? itemLine.getUnitPrice()
                                                                : itemLine.getMaxRetailPrice()), currencySymbol)) : "") +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        getUnitPriceLine(itemLine), currencySymbol)) +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context, itemLine.getExtendedPrice(), currencySymbol)) +
                                                "</tr>";
                            }
                            //discount block
                            String discount1 = getDiscountLinesInchInternal(context,
                                    itemLine.getDiscountName(), itemLine.getUnitPrice().multiply(BigDecimal.valueOf(itemLine.getQuantity()))
                                            .multiply(itemLine.getPercentage().divide(BigDecimal.valueOf(100))), currencySymbol);

                            String discount2 = getDiscountLinesInchInternal(context,
                                    itemLine.getDiscountName2(), itemLine.getUnitPrice().multiply(BigDecimal.valueOf(itemLine.getQuantity()))
                                            .multiply(itemLine.getPercentage2().divide(BigDecimal.valueOf(100))), currencySymbol);

                            String discount3 = getDiscountLinesInchInternal(context,
                                    itemLine.getDiscountName3(), itemLine.getUnitPrice().multiply(BigDecimal.valueOf(itemLine.getQuantity()))
                                            .multiply(itemLine.getPercentage3().divide(BigDecimal.valueOf(100))), currencySymbol);


                            // The plain line discount is shown only when no named discount
                            // produced a row, and then as an absolute amount.
                            if (ValidationHelper.isNullOrEmpty(discount1) &&
                                    ValidationHelper.isNullOrEmpty(discount2) &&
                                    ValidationHelper.isNullOrEmpty(discount3)) {
                                if (itemLine.getLineDiscount().abs().doubleValue() > 0) {
                                    discount1 = getDiscountLinesInchInternal(context, "Line Discount ",
                                            itemLine.getLineDiscount().abs(),
                                            currencySymbol);
                                }
                            }

                            String tax = getTaxLinesInchInternal(context, itemLine.getTax1Name(),
                                            itemLine.getLineTax1(), currencySymbol) +
                                    getTaxLinesInchInternal(context, itemLine.getTax2Name(),
                                            itemLine.getLineTax2(), currencySymbol) +
                                    getTaxLinesInchInternal(context, itemLine.getTax3Name(),
                                            itemLine.getLineTax3(), currencySymbol);

                            // Zero tax amounts are still summarized, so zero-rated taxes appear in
                            // the summary; null or negative amounts do not.
                            if (!ValidationHelper.isNullOrEmpty(itemLine.getTax1Name())
                                    && itemLine.getLineTax1() != null && itemLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                                addTaxSummary(taxSummaries, itemLine.getTax1Name(), itemLine.getTax1Rate(), itemLine.getLineTax1(), itemLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(itemLine.getTax2Name()) && itemLine.getLineTax2() != null
                                    && itemLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                                addTaxSummary(taxSummaries, itemLine.getTax2Name(), itemLine.getTax2Rate(), itemLine.getLineTax2(), itemLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(itemLine.getTax3Name()) && itemLine.getLineTax3() != null
                                    && itemLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                                addTaxSummary(taxSummaries, itemLine.getTax3Name(), itemLine.getTax3Rate(), itemLine.getLineTax3(), itemLine.getLinePrice());
                            }

                            // These comparisons are case-sensitive, unlike those at the MRP and
                            // General checks, and WithMRP matches any title containing it. A title
                            // matching none of these appends no rows.
                            if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.ProfDeptSum.getValue())) {
                                if (hasDepartmentName)
                                    outListProducts.append(departmentName);
                                outListProducts.append(productNameHtml);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.General2.getValue())) {
                                outListProducts.append(productNameHtml);
                                outListProducts.append(discount1);
                                outListProducts.append(discount2);
                                outListProducts.append(discount3);
                                outListProducts.append(tax);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.ProfSum.getValue())
                                    || templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.General.getValue())) {
                                outListProducts.append(productNameHtml);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.ProfDept.getValue())) {
                                if (hasDepartmentName)
                                    outListProducts.append(departmentName);
                                outListProducts.append(productNameHtml);
                                outListProducts.append(discount1);
                                outListProducts.append(discount2);
                                outListProducts.append(discount3);
                                outListProducts.append(tax);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.Prof.getValue()) ||
                                    templateTitleLabel.contains(Enumerators.HtmlTemplateTitle.WithMRP.getValue())) {
                                outListProducts.append(productNameHtml);
                                outListProducts.append(discount1);
                                outListProducts.append(discount2);
                                outListProducts.append(discount3);
                                outListProducts.append(tax);
                            }
                        }
                    }
                }
            }
        }
        boolean addHeaderTaxes = true;
        // In this build, header taxes are added only after at least one line tax was summarized
        // and the first summary has a name.
        if (CustomizationHelper.isNovaStoreBuild()) {
            // Header taxes are only added when line taxes were already summarized
            addHeaderTaxes = !taxSummaries.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName());
        }

        if (addHeaderTaxes) {
            //Taxes summarized at header level
            if (invoiceHeader.getTax1() != null) {
                // Header taxes are summarized against the invoice's total taxable amount, after
                // the line taxes.
                addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
            }
            if (invoiceHeader.getTax2() != null) {
                addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
            }
            if (invoiceHeader.getTax3() != null) {
                addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
            }
        }

        for (TaxSummary taxSummary : taxSummaries) {
            taxSummaryString.append(getTaxLinesInch(context, taxSummary.getTaxName(), taxSummary.getTax(), currencySymbol));
        }

        // With no tax rows the subtitle token is removed together with its trailing colon;
        // otherwise only the token is replaced and the colon stays after the label.
        if (taxSummaryString.length() == 0) {
            taxSummaryTemplate = currentTemplateContent.replace("@TaxSummarySubtitle@:", "");
            taxSummaryTemplate = taxSummaryTemplate.replace("@TaxSummaryLines@", "");
        } else {
            taxSummaryTemplate = currentTemplateContent.replace("@TaxSummarySubtitle@", context.getString(R.string.rpt_tax_summary));
            taxSummaryTemplate = taxSummaryTemplate.replace("@TaxSummaryLines@", taxSummaryString.toString());
        }

        if (templateTitleLabel.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General.getValue())) {
            // The total row is formatted with a null currency symbol.
            String taxSubTotalStr = getTaxLinesInch(context, "Total", totalAmount, null);
            taxSummaryTemplate = taxSummaryTemplate.replace("@TotalAmount@", taxSubTotalStr);
        }
        //final replace
        taxSummaryTemplate = taxSummaryTemplate.replace("@TotalQuantity@", totalQuantity + "");
        taxSummaryTemplate = taxSummaryTemplate.replace("@InvoiceLines@", outListProducts.toString());

        taxSummaryTemplate = taxSummaryTemplate.replace("@TotalLines@", totalsString);

        if (isWithMRPStyle) {

            // Savings are the MRP total minus the unit price total, e.g. MRP 120 x 2 = 240 and
            // unit price 100 x 2 = 200 give 40.
            BigDecimal totalSavings = totalMrpAmount.subtract(totalUnitPriceAmount);

            if (totalSavings.compareTo(BigDecimal.ZERO) > 0) {

                // intValue() drops the fraction, so a discount on total between -1 and 1, such as
                // 0.50, counts as no discount here and in the branches below.
                if (invoiceHeader.getDiscountOnTotal() != null && invoiceHeader.getDiscountOnTotal().intValue() != 0) {

                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context,
                                    totalSavings.add(invoiceHeader.getDiscountOnTotal().abs().add(BigDecimal.valueOf(totalLineDiscount))),
                                    currencySymbol));
                } else {

                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context, totalSavings.add(BigDecimal.valueOf(totalLineDiscount).abs()), currencySymbol));
                }
            } else {
                if (invoiceHeader.getDiscountOnTotal() != null && invoiceHeader.getDiscountOnTotal().intValue() != 0) {

                    // Discount on total minus the summed line discounts, printed as an absolute
                    // value: -10 and 5 give |-15| = 15.
                    BigDecimal savings = invoiceHeader.getDiscountOnTotal().add(BigDecimal.valueOf(totalLineDiscount).negate());

                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context, savings.abs(), currencySymbol));
                } else {
                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context, BigDecimal.valueOf(totalLineDiscount).abs(), currencySymbol));
                }
            }
        } else {
            if (invoiceHeader.getDiscountOnTotal() != null && invoiceHeader.getDiscountOnTotal().intValue() != 0) {

                BigDecimal savings = invoiceHeader.getDiscountOnTotal().add(BigDecimal.valueOf(totalLineDiscount).negate());

                taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                        getTotalSavingsTable(context, savings.abs(), currencySymbol));
            } else {
                taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                        getTotalSavingsTable(context, BigDecimal.valueOf(totalLineDiscount).abs(), currencySymbol));
            }
        }

        boolean isQrCode = false;


        // Merging payment methods
        HashMap<String, VU_ACC_PaymentLineReceipt> mergedPaymentLines = new HashMap<>();
        // Merge payments by payment code
        for (VU_ACC_PaymentLineReceipt paymentLine : paymentLineReceipts) {
            if (mergedPaymentLines.size() > 0) {
                //merge similar payments by code
                if (mergedPaymentLines.containsKey(paymentLine.getPaymentModeCode())) {
                    VU_ACC_PaymentLineReceipt temp = mergedPaymentLines.get(paymentLine.getPaymentModeCode());
                    // For cash with a positive tendered amount, the tendered amounts are summed as
                    // well as the booked ones. The first line of each code is kept and mutated in place.
                    if (temp.getPaymentModeCode().equalsIgnoreCase("CASH") && temp.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                        //in case of cash update the tendered amount too
                        temp.setTenderedAmount(temp.getTenderedAmount().add(paymentLine.getTenderedAmount()));
                    }
                    temp.setTransactionAmount(temp.getTransactionAmount().add(paymentLine.getTransactionAmount()));

                    mergedPaymentLines.put(temp.getPaymentModeCode(), temp);
                } else {
                    mergedPaymentLines.put(paymentLine.getPaymentModeCode(), paymentLine);
                }
            } else {
                mergedPaymentLines.put(paymentLine.getPaymentModeCode(), paymentLine);
            }
        }

        //Print payments
        for (String paymentCode : mergedPaymentLines.keySet()) {
            VU_ACC_PaymentLineReceipt temp = mergedPaymentLines.get(paymentCode);
            // This payment mode is printed under the card label.
            if (temp.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                outListPayments.append(getTaxLinesInch(context,
                        Enumerators.PaymentMode.CARD.getValue(), temp.getTransactionAmount(), currencySymbol));
            } else {
                outListPayments.append(getTaxLinesInch(context,
                        temp.getPaymentMode(), temp.getTransactionAmount(), currencySymbol));
            }

            if (temp.getPaymentModeCode().equalsIgnoreCase("CASH") && temp.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                outListPayments.append(getTaxLinesInch(context,
                        " Tendered Amount", temp.getTenderedAmount(), currencySymbol));
                // Change is tendered minus paid, e.g. 50.00 - 42.50 = 7.50.
                BigDecimal changeAmount = temp.getTenderedAmount().subtract(temp.getTransactionAmount());
                outListPayments.append(getTaxLinesInch(context,
                        " Change", changeAmount, currencySymbol));
            }

            if (temp.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue()))
                isQrCode = true;
        }

        if (!ValidationHelper.isNullOrEmpty(outListPayments.toString())) {
            // QR code rows are merged only after every payment row has been built.
            if (isQrCode) {
                // Merging QR codes
                outListPayments = new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, outListPayments.toString()));
            }
            // Payment labels are written only when at least one payment row was produced.
            taxSummaryTemplate = taxSummaryTemplate.replace("@Payments@", "<br>" + "Payments: ");
            taxSummaryTemplate = taxSummaryTemplate.replace("@PaymentModes@", outListPayments.toString());
        } else {
            taxSummaryTemplate = taxSummaryTemplate.replace("@Payments@", "");
            taxSummaryTemplate = taxSummaryTemplate.replace("@PaymentModes@", "");
        }

        return taxSummaryTemplate;
    }

    /**
     * Splits the text into two halves joined by "<br>", and an odd length gives the extra
     * character to the first half: "abcde" becomes "abc<br>de".
     */
    public static String splitEqual(String address) {
        String add = address;
        int length = add.length();

        int firstLength;
        if (length % 2 == 0) {
            firstLength = length / 2;
        } else {
            firstLength = (length + 1) / 2;
        }

        // (?s) lets "." match line breaks too, and \G cuts consecutive chunks of firstLength
        // characters. Since that is the larger half, there are at most two chunks. At least two
        // characters are needed, or first[1] does not exist.
        String first[] = add.split("(?s)(?<=\\G.{" + firstLength + "})");
        String start = first[0];
        String end = first[1];
        // Both halves are logged at error level.
        Log.e("add1: ", start);
        Log.e("add2: ", end);
        add = start + "<br>"
                + end;
        return add;
    }

    private static String getTotalSavingsTable(Context context, BigDecimal totalDiscount, String currSymbol) {
        String outString = "";
        // intValue() truncates, so a total under 1 in either sign, such as 0.75, prints no savings
        // table and yields an empty string; the sign is dropped before printing.
        if (totalDiscount != null && totalDiscount.intValue() != 0) {
            {
                outString += "<table style=\"width: 100%; border-bottom: 2px solid #000000; border-top: 2px solid #000000 \">"
                        + "<tr style=\"padding: 7px;\">"
                        + "<td style=\"text-align: left; font-size:13px; font-weight: bold;\">Total Savings: "
                        + ValueFormatter.convertToCurrencyString(context, totalDiscount.abs(), currSymbol)
                        + "</td>"
                        + "</tr>"
                        + "</table>";
            }
        }
        return outString;
    }

/*
 * Builds printable HTML for invoices, orders and quotations by filling template placeholders
 * with business data.
 */

    /**
     * Returns the pre-tax price per unit: (extended price + discount − named taxes) / quantity,
     * cut down to the currency precision. Example: extended 118.00, discount 10.00, tax 18.00,
     * quantity 3 gives 110 / 3 = 36.66 at two places. A null or unmatched line type returns zero,
     * and a zero quantity makes divide throw ArithmeticException.
     */
    public static <T> BigDecimal getUnitPriceLine(T lineData) {
        BigDecimal taxrate = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal unitprice = BigDecimal.ZERO;
        if (lineData instanceof VU_SAL_SalesOrderLineReceipts) {
            VU_SAL_SalesOrderLineReceipts data_line = (VU_SAL_SalesOrderLineReceipts) lineData;
            // A tax amount counts only when its name is non-empty, so an amount with a blank name
            // is left out. A named tax with a null amount makes BigDecimal.add throw.
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            // Discount is added back and tax taken off before dividing, so the result is per-unit
            // and before tax and discount.
            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
        } else if (lineData instanceof VU_SAL_SalesQuotationReceiptLine) {
            VU_SAL_SalesQuotationReceiptLine data_line = (VU_SAL_SalesQuotationReceiptLine) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);


        } else if (lineData instanceof VU_SAL_SalesInvoiceLinesReceipt) {

            VU_SAL_SalesInvoiceLinesReceipt data_line = (VU_SAL_SalesInvoiceLinesReceipt) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
        } else if (lineData instanceof VU_PUR_PurchaseInvoiceLine) {

            VU_PUR_PurchaseInvoiceLine data_line = (VU_PUR_PurchaseInvoiceLine) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
        }

        return unitprice;
    }
    /**
     * Same formula as getUnitPriceLine but rounds UP, so the example 110 / 3 gives 36.67 instead
     * of 36.66. Purchase invoice lines are not handled here and return zero.
     */
    public static <T> BigDecimal getGeneralUnitPriceLine(T lineData) {
        BigDecimal taxrate = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal unitprice = BigDecimal.ZERO;
        if (lineData instanceof VU_SAL_SalesOrderLineReceipts) {
            VU_SAL_SalesOrderLineReceipts data_line = (VU_SAL_SalesOrderLineReceipts) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().subtract(taxrate).add(discount)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.UP);
        } else if (lineData instanceof VU_SAL_SalesQuotationReceiptLine) {
            VU_SAL_SalesQuotationReceiptLine data_line = (VU_SAL_SalesQuotationReceiptLine) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().subtract(taxrate).add(discount)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.UP);

        } else if (lineData instanceof VU_SAL_SalesInvoiceLinesReceipt) {
            VU_SAL_SalesInvoiceLinesReceipt data_line = (VU_SAL_SalesInvoiceLinesReceipt) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().subtract(taxrate).add(discount)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.UP);
        }

        return unitprice;
    }
    /**
     * A right-aligned table cell for one product value, inserted without escaping.
     */
    private static String getProductRowInch(String value) {
        return "<td style=\"text-align: right;padding-left: 5px;\">" + value + "</td>";
    }
    /**
     * An empty label yields an empty string, so no row is emitted for an unused tax. The amount is
     * right-aligned in its own cell.
     */
    private static String getTaxLinesInch(Context context, String str, BigDecimal value, String currencySymbol) {
        if (ValidationHelper.isNullOrEmpty(str)) {
            return "";
        } else {
            return "<tr " + "><td style=\"text-align: left; padding-left: 5px;\">" + str + ":" + "</td>" + "<td style=\"text-align: right;" + "\">" + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) + "</td></tr>";
        }
    }
    /**
     * Same empty-label rule as the tax rows, but the amount is left-aligned.
     */
    private static String getPaymentLines(Context context, String str, BigDecimal value, String currencySymbol) {
        return ValidationHelper.isNullOrEmpty(str) ? "" :
                "<tr ><td style=\"text-align: left; padding-left: 5px;\">" + str + ":</td>" +
                        "<td style=\"text-align: left;\">" + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) +
                        "</td></tr>";
    }
    /**
     * Internal rows span three columns and are indented 15px. The label and amount share a single
     * cell.
     */
    private static String getDiscountLinesInchInternal(Context context, String str, BigDecimal value, String currencySymbol) {
        if (ValidationHelper.isNullOrEmpty(str)) {
            return "";
        } else {

            return "<tr><td colspan=\"3\" style=\"padding-left: 15px;\">" + str + ": " + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) + "</td>" +
                    "</tr>";
        }
    }
    /**
     * Like the discount row: spans three columns and is dropped when the label is empty.
     */
    private static String getTaxLinesInchInternal(Context context, String str, BigDecimal value, String currencySymbol) {
        if (ValidationHelper.isNullOrEmpty(str)) {
            return "";
        } else {
            return "<tr" + "><td colspan=\"3\"" + " style=\"padding-left: 15px;\">" + str + ": " + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) + "</td>" +
                    "</tr>";
        }
    }
    public static String getQuotationHTMLTemplate(Context context, VU_SAL_SalesQuotationReceipt quotation, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesQuotationReceiptLine> quotationLineList, String htmlTemplate, String templateName) {
        String currencySymbol = quotation.getSymbol();

        // Product rows are filled first. The header, customer and static fields follow, and the
        // static-field pass runs last of all.
        htmlTemplate = getProductDataQuotation(context, templateName, htmlTemplate, quotationLineList, quotation).
                replace("@SalesInvoiceNo@", quotation.getQuotationNo()).
                replace("@Date@", ValueFormatter.formatTemplateDatePrint(quotation.getQuotationDate()));

        // A missing order type still clears the placeholder so it does not show in the print.
        if (!ValidationHelper.isNullOrEmpty(quotation.getSalesOrderType())) {
            htmlTemplate = htmlTemplate.replace("@OrderType@", quotation.getSalesOrderType());
        } else {
            htmlTemplate = htmlTemplate.replace("@OrderType@", "");
        }
        if (templateName.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General2.getValue())) {
            // The subtitle is filled only when the CurrencyCode preference has a value. Otherwise
            // @NetAmountSubtitle@ stays in the output.
            SYS_ApplicationPreference currencyCodePreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null);
            if (currencyCodePreference != null && currencyCodePreference.getParameterValue() != null) {
                htmlTemplate = htmlTemplate.replace("@NetAmountSubtitle@", "Net Amount(" + currencyCodePreference.getParameterValue() + ")");
            }
            htmlTemplate = updateGeneral2Template(context, htmlTemplate, quotation.getNetReceivable());
        }

        htmlTemplate = htmlTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, quotation.getNetReceivable(), currencySymbol)).
                replace("@TotalProduct@", "" + quotationLineList.size()).
                replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(quotation.getCreatedDate()));

        htmlTemplate = htmlTemplate.replace("@HeaderLines@", getCompanyDetails(context, true));
        htmlTemplate = htmlTemplate.replace("@CustomerDetails@", getCustomerDetails(context, customer));

        // The document kind key here is "est". Orders pass "ord" and invoices pass "inv".
        htmlTemplate = getStaticFieldInchDataReplaced(context, htmlTemplate, "est");

        return htmlTemplate;
    }
    public static String getOrderHTMLTemplate(Context context, VU_SAL_SalesOrderReceipts order, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLineList, String htmlTemplate, String templateName) {
        String currencySymbol = order.getSymbol();

        htmlTemplate = getProductDataOrder(context, templateName, htmlTemplate, orderLineList, order).
                replace("@SalesInvoiceNo@", order.getSalesOrderNo()).
                replace("@Date@", ValueFormatter.formatTemplateDatePrint(order.getOrderDate()));

        if (!ValidationHelper.isNullOrEmpty(order.getSalesOrderType())) {
            htmlTemplate = htmlTemplate.replace("@OrderType@", order.getSalesOrderType());
        } else {
            htmlTemplate = htmlTemplate.replace("@OrderType@", "");
        }

        htmlTemplate = htmlTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, order.getNetReceivable(), currencySymbol)).
                replace("@TotalProduct@", "" + orderLineList.size()).
                replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(order.getCreatedDate()));

        if (templateName.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General2.getValue())) {
            // Assumes the CurrencyCode preference exists. A null result throws here, before any
            // exchange-rate replacement.
            String currencyCodeName = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue();
            htmlTemplate = htmlTemplate.replace("@NetAmountSubtitle@", "Net Amount(" + currencyCodeName + ")");
            htmlTemplate = updateGeneral2Template(context, htmlTemplate, order.getNetReceivable());
        }

        htmlTemplate = htmlTemplate.replace("@HeaderLines@", getCompanyDetails(context, true));
        htmlTemplate = htmlTemplate.replace("@CustomerDetails@", getCustomerDetails(context, customer));

        htmlTemplate = getStaticFieldInchDataReplaced(context, htmlTemplate, "ord");

        return htmlTemplate;
    }
    // Fills the exchange-rate placeholders of the "General 2" template, or clears them when no rate is set.
    public static String updateGeneral2Template(Context context, String htmlTemplate, BigDecimal netReceivable) {
        SYS_ApplicationPreference exchangeCurrencyPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference exchangeRatePreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);

        if (exchangeRatePreference != null && exchangeRatePreference.getParameterValue() != null) {
            String exchangeCurrencySymbol = BL_APP_Management.getCurrencySymbol(context, exchangeCurrencyPreference.getParameterValue(), null);
            String currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            double exchangeRate;
            if (exchangeRatePreference.getParameterValue().isEmpty()) {
                exchangeRate = 1.0;
            } else {
                exchangeRate = Double.parseDouble(exchangeRatePreference.getParameterValue());
            }
            htmlTemplate = htmlTemplate.replace("@ExchangeRateSubtitle@", "Exchange Rate").
                    replace("@ExchangeRate@", ValueFormatter.convertToCurrencyString(context, new BigDecimal(1), currencySymbol) + " = " + exchangeCurrencySymbol + exchangeRate);
            String exchangedAmount = ValueFormatter.convertToCurrencywithoutSymbol(context, netReceivable.multiply(BigDecimal.valueOf(exchangeRate)));
            htmlTemplate = htmlTemplate.replace("@ExchangeCurrencyCodeSubtitle@", "Net Amount(" + exchangeCurrencyPreference.getParameterValue() + ")").
                    replace("@ExchangeCurrencyCode@", exchangeCurrencySymbol.concat(exchangedAmount));
        } else {
            // The code-subtitle placeholder is removed together with its trailing " :" so no stray
            // colon is left. It matches only that exact spacing in the template.
            htmlTemplate = htmlTemplate.replace("@ExchangeRateSubtitle@", "").replace("@ExchangeRate@", "").
                    replace("@ExchangeCurrencyCodeSubtitle@ :", "").replace("@ExchangeCurrencyCode@", "");
        }
        return htmlTemplate;
    }
    public static String getInvoiceHTMLTemplate(Context context, VU_SAL_SalesInvoiceReceipt invoice, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLineList, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, String htmlTemplate, String templateName) {
        // Invoices use the symbol of the application currency code, while quotations and orders
        // use the symbol stored on the document.
        String currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);

        boolean showVATReg = getIsVATOrGSTRegistered(context, invoice, invoiceLineList);
        // Registered invoices read "bill of supply" under composite GST and "tax invoice"
        // otherwise. Unregistered ones get the plain invoice subtitle.
        if (showVATReg)
            htmlTemplate = htmlTemplate.replace("@InvoiceSubtitle@", context.getString(BL_APP_Management.isCompositeGSTApplicable(context, null) ? R.string.txt_bill_of_supply : R.string.tax_invoice));
        else
            htmlTemplate = htmlTemplate.replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_invoice));

        String orderType = "";

        htmlTemplate = getProductDataInvoice(context, templateName, htmlTemplate, invoiceLineList, paymentLines, invoice).
                replace("@SalesInvoiceNo@", invoice.getSalesInvoiceNo()).
                replace("@Date@", ValueFormatter.formatTemplateDatePrint(invoice.getInvoiceDate()));

        if (!ValidationHelper.isNullOrEmpty(invoice.getSalesOrderType())) {
            orderType = invoice.getSalesOrderType();
            htmlTemplate = htmlTemplate.replace("@OrderType@", orderType);
        } else {
            htmlTemplate = htmlTemplate.replace("@OrderType@", "");
        }
        if (templateName.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General2.getValue())) {
            // Same precondition as for orders: the CurrencyCode preference must exist when the
            // General 2 template is used.
            String currencyCodeName = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue();
            htmlTemplate = htmlTemplate.replace("@NetAmountSubtitle@", "Net Amount(" + currencyCodeName + ")");
            htmlTemplate = updateGeneral2Template(context, htmlTemplate, invoice.getNetReceivable());
        }

        htmlTemplate = htmlTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, invoice.getNetReceivable(), currencySymbol)).
                replace("@TotalProduct@", "" + invoiceLineList.size()).
                replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(invoice.getCreatedDate()));

        // The due and its subtitle are printed only when the due's integer value is above zero.
        // Otherwise the subtitle is removed along with its " :" separator.
        if (invoice.getCurrentDue() != null && invoice.getCurrentDue().intValue() > 0) {
            htmlTemplate = htmlTemplate.replace("@CurrentDue@", ValueFormatter.convertToCurrencyString(context, invoice.getCurrentDue(), currencySymbol)).replace("@CurrentDueSubtitle@", context.getString(R.string.hint_current_due));
        } else {
            htmlTemplate = htmlTemplate.replace("@CurrentDue@", "").replace("@CurrentDueSubtitle@ :", "");
        }

        htmlTemplate = htmlTemplate.replace("@TotalProductSubtitle@", "Total No. of Products/Services");
        htmlTemplate = htmlTemplate.replace("@TotalQuantitySubtitle@", "Total Quantity");


        htmlTemplate = htmlTemplate.replace("@HeaderLines@", getCompanyDetails(context, true));
        VU_UMX_UserOrgBranch branchDetail = BL_UMX_Management.getMyBranchDetails(context, null);
        String pos = "";

        if (!ValidationHelper.isNullOrEmpty(invoice.getEWayBillNo()))
            pos += "<tr><td>" + context.getString(R.string.delivery_eway_bill_no) + ": " + invoice.getEWayBillNo() + "<br></td></tr>";

        if (!ValidationHelper.isNullOrEmpty(invoice.getAgentName()))
            pos += "<tr><td>" + context.getString(R.string.agent_name) + ": " + invoice.getAgentName() + "<br></td></tr>";

        if (!ValidationHelper.isNullOrEmpty(invoice.getTableNo()))
            pos += "<tr><td>Table No: " + invoice.getTableNo() + "<br></td></tr>";

        boolean isTwoInchPrinter = ReceiptHelper.getPrinterPageSize().equals(Enumerators.PrinterPageSize.TWOINCH);
        // Short-circuit order matters: branchDetail.getState() is evaluated only for the
        // BillingPlus build on a two-inch printer. Only then must the branch lookup be non-null.
        if (CustomizationHelper.isBillingPlusBuild() && isTwoInchPrinter && !ValidationHelper.isNullOrEmpty(branchDetail.getState())) {
            pos += "<tr><td>Place of Supply: " + branchDetail.getState() + "<br></td></tr>";
        }
        // The extra rows (e-way bill, agent, table, place of supply) come before the customer
        // block. The <br> separator is added only when at least one row was produced.
        htmlTemplate = htmlTemplate.replace("@CustomerDetails@", (!ValidationHelper.isNullOrEmpty(pos) ? pos + "<br>" : "") + (getCustomerDetails(context, customer)));


        htmlTemplate = getStaticFieldInchDataReplaced(context, htmlTemplate, "inv");

        return htmlTemplate;
    }

    /**
     * Fills the fixed labels of a receipt template. Only "ord", "inv" and "est" get type-specific
     * labels. Any other ID falls through to the shared replacements, and a null ID throws
     * NullPointerException at the switch.
     */
    public static String getStaticFieldInchDataReplaced(Context context, String htmlFile, String invoiceTypeID) {
        SecurityContext securityCtx = new SecurityContext(context);
        SYS_ApplicationPreference preference;
        switch (invoiceTypeID) {
            case "ord":
                // Removing "@CurrentDueSubtitle@ :" with its separator drops the label and colon
                // together; a template written as "@CurrentDueSubtitle@:" keeps the placeholder.
                // "@CurrentDue@" is not a substring of it, so the order of these two replacements
                // does not matter.
                htmlFile = htmlFile.replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_order))
                        .replace("@InvoiceNoSubtitle@", context.getString(R.string.template_subtitle_order_no))
                        .replace("@Payments@", "")
                        .replace("@PaymentModes@", "")
                        .replace("@CurrentDue@", "")
                        .replace("@CurrentDueSubtitle@ :", "");
                break;
            case "inv":
                // Invoices replace only the number label here, so @InvoiceSubtitle@, @Payments@,
                // @PaymentModes@ and the due placeholders stay in place.
                htmlFile = htmlFile.replace("@InvoiceNoSubtitle@", context.getString(R.string.invoice_no));
                break;
            case "est":
                htmlFile = htmlFile.replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_estimation))
                        .replace("@InvoiceNoSubtitle@", context.getString(R.string.template_subtitle_estimation_no))
                        .replace("@Payments@", "")
                        .replace("@PaymentModes@", "")
                        .replace("@CurrentDueSubtitle@ :", "")
                        .replace("@CurrentDue@", "");
                break;
        }
        htmlFile = htmlFile.replace("@DateSubtitle@", context.getString(R.string.date))
                .replace("@OrderTypeSubtitle@", context.getString(R.string.type))
                .replace("@ProductSubtitle@", context.getString(R.string.product))
                .replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty))
                .replace("@PriceSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.template_subtitle_price)))
                .replace("@AmountSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.amount)))
                .replace("@MRPSubtitle@",  ValueFormatter.appendCurrencySymbol(context, "MRP"))
                .replace("@NetAmountSubtitle@", "Net Amount")
                .replace("@TotalProductSubtitle@", "Total No. of Products/Services")
                .replace("@TotalQuantitySubtitle@", "Total Quantity");
        preference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
        // A value that is null, empty or only whitespace counts as unset and clears the caption.
        if (preference != null && preference.getParameterValue() != null && !"".equals(preference.getParameterValue().trim())) {
            // If the stored text already uses double breaks, each CRLF also becomes a double break
            // so spacing stays even; otherwise it becomes a single break. A bare "\n" is left as
            // is.
            if (preference.getParameterValue().contains("<br><br>")) {
                htmlFile = htmlFile.replace("@Caption@", preference.getParameterValue().replace("\r\n", "<br><br>"));
            } else {
                htmlFile = htmlFile.replace("@Caption@", preference.getParameterValue().replace("\r\n", "<br>"));
            }
        } else {
            htmlFile = htmlFile.replace("@Caption@", "");
        }
        // The settings object is dereferenced directly; when the flag is off, every credit
        // placeholder is cleared.
        if (BL_UMX_Management.getBranchReceiptSettings(context, null).isShowGeneratedByUser()) {
            // The user ID follows the label on a new line only when it is not null or empty.
            htmlFile = htmlFile.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context))
                    .replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityCtx.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityCtx.getLoggedUserID());
        } else {
            htmlFile = htmlFile.replace("@GeneratedBy@", "")
                    .replace("@CreatedBy@", "")
                    .replace("@PoweredBy@", "");
        }
        return htmlFile;
    }

    /**
     * Rows are emitted in a fixed order: total, discount, the three taxes, rounding, adjustment.
     * Unused tax slots with empty names yield no row.
     */
    private static String getTotalLinesI(Context context, VU_SAL_SalesQuotationReceipt quotation, String template) {
        String result;

        result = getTaxLinesInchSummary(context, "Total", quotation.getSubTotal(), template);
        // intValue() truncates, so a discount of 0.50 gives 0 and gets no row, while -5 gives a
        // row; the same holds for the other two builders.
        if (quotation.getDiscountOnTotal() != null && quotation.getDiscountOnTotal().intValue() != 0) {
            result += getTaxLinesInchSummary(context, "Discount on Total", quotation.getDiscountOnTotal(), template);
        }
        result += getTaxLinesInchSummary(context, quotation.getTaxName1(), quotation.getTax1(), template);
        result += getTaxLinesInchSummary(context, quotation.getTaxName2(), quotation.getTax2(), template);
        result += getTaxLinesInchSummary(context, quotation.getTaxName3(), quotation.getTax3(), template);
        // Only an integer part above zero adds the row: 0.40 truncates to 0 and negative rounding
        // never shows.
        if (quotation.getRounding() != null && quotation.getRounding().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Rounding", quotation.getRounding(), template);
        }
        if (quotation.getAdjustment() != null && quotation.getAdjustment().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Adjustment", quotation.getAdjustment(), template);
        }
        return result;
    }

    /**
     * The same row order as the quotation version, with the TCS row placed between the taxes and
     * the rounding.
     */
    private static String getTotalLinesI(Context context, VU_SAL_SalesInvoiceReceipt invoice, String template, String invType) {
        String result;

        result = getTaxLinesInchSummary(context, "Total", invoice.getSubTotal(), template);
        if (invoice.getDiscountOnTotal() != null && invoice.getDiscountOnTotal().intValue() != 0) {
            result += getTaxLinesInchSummary(context, "Discount on Total", invoice.getDiscountOnTotal(), template);
        }
        result += getTaxLinesInchSummary(context, invoice.getTaxName1(), invoice.getTax1(), template);
        result += getTaxLinesInchSummary(context, invoice.getTaxName2(), invoice.getTax2(), template);
        result += getTaxLinesInchSummary(context, invoice.getTaxName3(), invoice.getTax3(), template);
        // No TCS line for templates whose name contains "General".
        if (!(invType.contains("General")) && BL_UMX_Management.isTcsApplicable(context) && invoice.getTCSAmount().doubleValue() > 0) {
            result += getTaxLinesInchSummary(context, invoice.getTcsTaxName(), invoice.getTCSAmount(), template);
        }
        if (invoice.getRounding() != null && invoice.getRounding().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Rounding", invoice.getRounding(), template);
        }
        if (invoice.getAdjustment() != null && invoice.getAdjustment().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Adjustment", invoice.getAdjustment(), template);
        }
        return result;
    }

    private static String getTotalLinesI(Context context, VU_SAL_SalesOrderReceipts order, String template) {
        String result;

        result = getTaxLinesInchSummary(context, "Total", order.getSubTotal(), template);
        if (order.getDiscountOnTotal() != null && order.getDiscountOnTotal().intValue() != 0) {
            result += getTaxLinesInchSummary(context, "Discount on Total", order.getDiscountOnTotal(), template);
        }
        result += getTaxLinesInchSummary(context, order.getTaxName1(), order.getTax1(), template);
        result += getTaxLinesInchSummary(context, order.getTaxName2(), order.getTax2(), template);
        result += getTaxLinesInchSummary(context, order.getTaxName3(), order.getTax3(), template);
        if (order.getRounding() != null && order.getRounding().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Rounding", order.getRounding(), template);
        }
        if (order.getAdjustment() != null && order.getAdjustment().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Adjustment", order.getAdjustment(), template);
        }
        return result;
    }

    /**
     * A null or empty name suppresses the row, whatever the value. The value itself is passed to
     * the formatter unchecked.
     */
    private static String getTaxLinesInchSummary(Context context, String name, BigDecimal value, String template) {
        if (ValidationHelper.isNullOrEmpty(name)) {
            return "";
        } else {
            return "<tr><td style=\"text-align: right; font-weight: bold;\">" + name + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, value, template) + "</td></tr>";
        }
    }

    /**
     * The row is dropped if either the title or the value is null or empty. The alignment string
     * is used for both cells.
     */
    private static String getHtmlA4Row(Context context, String title, String value, String alignment) {
        String result;
        if (ValidationHelper.isNullOrEmpty(title) || ValidationHelper.isNullOrEmpty(value)) {
            result = "";
        } else {
            result = "<tr><td style=\"text-align: " + alignment + "; font-weight: bold;\">" + title + ":</td><td style=\"text-align: " + alignment + ";\">" + value + "</td></tr>";
        }
        return result;
    }

    /**
     * Returns true as soon as any header tax ID or any line tax ID is GST/VAT registered. Header
     * IDs are checked before line IDs. A null or unrecognised header returns false.
     */
    public static boolean getIsVATOrGSTRegistered(Context context, Object header, Object lines) {
        boolean gstApplied = false;
        if (header instanceof VU_SAL_SalesInvoiceReceipt) {
            VU_SAL_SalesInvoiceReceipt invoice = (VU_SAL_SalesInvoiceReceipt) header;
            // Unchecked cast: a list of the wrong element type fails with ClassCastException only
            // when the loop reads an element. A null list throws here if no header tax matched.
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines = (ArrayList<VU_SAL_SalesInvoiceLinesReceipt>) lines;
            if (BL_SAL_Management.isGstOrVatRegistered(context, invoice.getTaxID1()) || BL_SAL_Management.isGstOrVatRegistered(context, invoice.getTaxID2()) || BL_SAL_Management.isGstOrVatRegistered(context, invoice.getTaxID3())) {
                gstApplied = true;
            } else {
                for (VU_SAL_SalesInvoiceLinesReceipt line : invoiceLines) {
                    // Each line checks tax 1, then 2, then 3, and stops at the first hit. A hit on
                    // tax 3 ends the loop at the top of the next pass.
                    if (gstApplied) {
                        break;
                    } else {
                        gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax1ID());
                        if (gstApplied) {
                            break;
                        } else {
                            gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax2ID());
                            if (gstApplied) {
                                break;
                            } else {
                                gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax3ID());
                            }
                        }
                    }
                }
            }
        } else if (header instanceof VU_SAL_SalesOrderReceipts) {
            VU_SAL_SalesOrderReceipts order = (VU_SAL_SalesOrderReceipts) header;
            ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines = (ArrayList<VU_SAL_SalesOrderLineReceipts>) lines;
            if (BL_SAL_Management.isGstOrVatRegistered(context, order.getTaxID1()) || BL_SAL_Management.isGstOrVatRegistered(context, order.getTaxID2()) || BL_SAL_Management.isGstOrVatRegistered(context, order.getTaxID3())) {
                gstApplied = true;
            } else {
                for (VU_SAL_SalesOrderLineReceipts line : orderLines) {
                    if (gstApplied) {
                        break;
                    } else {
                        gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax1ID());
                        if (gstApplied) {
                            break;
                        } else {
                            gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax2ID());
                            if (gstApplied) {
                                break;
                            } else {
                                gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax3ID());
                            }
                        }
                    }
                }
            }
        } else if (header instanceof VU_SAL_SalesQuotationReceipt) {
            VU_SAL_SalesQuotationReceipt estimate = (VU_SAL_SalesQuotationReceipt) header;
            ArrayList<VU_SAL_SalesQuotationReceiptLine> estimateLines = (ArrayList<VU_SAL_SalesQuotationReceiptLine>) lines;
            // For quotations only the header's TaxID1 is checked, and the lines are never read.
            if (BL_SAL_Management.isGstOrVatRegistered(context, estimate.getTaxID1())) {
                gstApplied = true;
            }
        }
        return gstApplied;
    }

    /**
     * Only this overload accepts a null header. In all three overloads a null lines list throws at
     * the loop.
     */
    public static ArrayList<TaxSummary> getTaxSummaries(ArrayList<VU_SAL_SalesOrderLineReceipts> lines, VU_SAL_SalesOrderReceipts header) {
        ArrayList<TaxSummary> returnList = new ArrayList<>();
        // A header tax is listed only when its amount is non-null and strictly positive; zero or
        // negative amounts are skipped.
        if (header != null && header.getTax1() != null && header.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName1(), header.getTaxRate1(), header.getTax1(), header.getTotalTaxable());
        }
        if (header != null && header.getTax2() != null && header.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName2(), header.getTaxRate2(), header.getTax2(), header.getTotalTaxable());
        }
        if (header != null && header.getTax3() != null && header.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName3(), header.getTaxRate3(), header.getTax3(), header.getTotalTaxable());
        }

        // Line taxes are added even at zero (>= 0), unlike header taxes, which need a value above
        // zero. Line taxes use LinePrice as their base, header taxes use TotalTaxable. Header
        // entries always come before line entries.
        for (VU_SAL_SalesOrderLineReceipts line : lines) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        return returnList;
    }

    /**
     * The header is dereferenced without a null check, unlike the sales order overload.
     */
    public static ArrayList<TaxSummary> getTaxSummaries(ArrayList<VU_SAL_SalesQuotationReceiptLine> lines, VU_SAL_SalesQuotationReceipt header) {
        ArrayList<TaxSummary> returnList = new ArrayList<>();
        if (header.getTax1() != null && header.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName1(), header.getTaxRate1(), header.getTax1(), header.getTotalTaxable());
        }
        if (header.getTax2() != null && header.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName2(), header.getTaxRate2(), header.getTax2(), header.getTotalTaxable());
        }
        if (header.getTax3() != null && header.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName3(), header.getTaxRate3(), header.getTax3(), header.getTotalTaxable());
        }

        for (VU_SAL_SalesQuotationReceiptLine line : lines) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        return returnList;
    }

    /**
     * The same rules as the other overloads: positive header taxes first, then every named line
     * tax at zero or above.
     */
    public static ArrayList<TaxSummary> getTaxSummaries(ArrayList<VU_PUR_PurchaseInvoiceLine> lines, VU_PUR_PurchaseInvoice header) {
        ArrayList<TaxSummary> returnList = new ArrayList<>();
        if (header.getTax1() != null && header.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName1(), header.getTaxRate1(), header.getTax1(), header.getTotalTaxable());
        }
        if (header.getTax2() != null && header.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName2(), header.getTaxRate2(), header.getTax2(), header.getTotalTaxable());
        }
        if (header.getTax3() != null && header.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName3(), header.getTaxRate3(), header.getTax3(), header.getTotalTaxable());
        }

        for (VU_PUR_PurchaseInvoiceLine line : lines) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        return returnList;
    }

/*
 * Fills placeholder tokens in HTML receipt templates with company, customer, line and tax text.
 */


    /**
     * Builds the printed item text in a fixed order: product, then "( variant )", then the HSN
     * code, then remarks after a space. Each suffix is added only when its value is neither null
     * nor empty. Any type not matched below yields an empty string.
     */
    public static <T> String getProductName(T type) {
        boolean b = ReceiptHelper.getPrinterPageSize().equals(Enumerators.PrinterPageSize.TWOINCH);
        String name = "";
        String variant;
        String hsnCode;
        String remarks;

        if (type instanceof VU_SAL_SalesInvoiceLinesReceipt) {
            name = ((VU_SAL_SalesInvoiceLinesReceipt) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesInvoiceLinesReceipt) type).getVariant())) {
                variant = ((VU_SAL_SalesInvoiceLinesReceipt) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesInvoiceLinesReceipt) type).getHSNCode())) {
                hsnCode = ((VU_SAL_SalesInvoiceLinesReceipt) type).getHSNCode();
                // The compact "(HSN-1234)" form is used only on a two-inch page in the
                // billing-plus build. Every other case gives " (1234 )", so "Soap( Red ) (1234 )"
                // on wider pages.
                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesInvoiceLinesReceipt) type).getRemarks())) {
                remarks = ((VU_SAL_SalesInvoiceLinesReceipt) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_SAL_SalesOrderLineReceipts) {
            VU_SAL_SalesOrderLineReceipts orderLine = (VU_SAL_SalesOrderLineReceipts) type;
            name = orderLine.getProduct();

            if (!ValidationHelper.isNullOrEmpty(orderLine.getVariant())) {
                variant = orderLine.getVariant();
                // Only here is a "-variant" suffix stripped from the product name before the
                // bracketed variant is added, so product "Shirt-L" with variant "L" prints "Shirt(
                // L )". Other line types would print "Shirt-L( L )". The contains test uses the
                // bare variant, but the replace needs the hyphenated form, so "Shirt L" is left as
                // is.
                if (name.contains(variant)) name = name.replace("-" + variant, "");
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(orderLine.getHSNCode())) {
                hsnCode = orderLine.getHSNCode();
                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(orderLine.getRemarks())) {
                remarks = orderLine.getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_SAL_SalesQuotationReceiptLine) {
            name = ((VU_SAL_SalesQuotationReceiptLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesQuotationReceiptLine) type).getVariant())) {
                variant = ((VU_SAL_SalesQuotationReceiptLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesQuotationReceiptLine) type).getHSNCode())) {
                hsnCode = ((VU_SAL_SalesQuotationReceiptLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesQuotationReceiptLine) type).getRemarks())) {
                remarks = ((VU_SAL_SalesQuotationReceiptLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_PurchaseInvoiceLine) {
            name = ((VU_PUR_PurchaseInvoiceLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseInvoiceLine) type).getVariant())) {
                variant = ((VU_PUR_PurchaseInvoiceLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseInvoiceLine) type).getHSNCode())) {
                hsnCode = ((VU_PUR_PurchaseInvoiceLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseInvoiceLine) type).getRemarks())) {
                remarks = ((VU_PUR_PurchaseInvoiceLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_RequisitionOrderLine) {
            name = ((VU_PUR_RequisitionOrderLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_RequisitionOrderLine) type).getVariant())) {
                variant = ((VU_PUR_RequisitionOrderLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_RequisitionOrderLine) type).getHSNCode())) {
                hsnCode = ((VU_PUR_RequisitionOrderLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_RequisitionOrderLine) type).getRemarks())) {
                remarks = ((VU_PUR_RequisitionOrderLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_SAL_ReturnInwardLine) {
            name = ((VU_SAL_ReturnInwardLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_ReturnInwardLine) type).getVariant())) {
                variant = ((VU_SAL_ReturnInwardLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_ReturnInwardLine) type).getHSNCode())) {
                hsnCode = ((VU_SAL_ReturnInwardLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_ReturnInwardLine) type).getRemarks())) {
                remarks = ((VU_SAL_ReturnInwardLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_TransferOutLine) {
            name = ((VU_PUR_TransferOutLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_TransferOutLine) type).getVariant())) {
                variant = ((VU_PUR_TransferOutLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_TransferOutLine) type).getHSNCode())) {
                hsnCode = ((VU_PUR_TransferOutLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_TransferOutLine) type).getRemarks())) {
                remarks = ((VU_PUR_TransferOutLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_PurchaseGoodsReceivedLines) {
            name = ((VU_PUR_PurchaseGoodsReceivedLines) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseGoodsReceivedLines) type).getVariant())) {
                variant = ((VU_PUR_PurchaseGoodsReceivedLines) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseGoodsReceivedLines) type).getHSNCode())) {
                hsnCode = ((VU_PUR_PurchaseGoodsReceivedLines) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseGoodsReceivedLines) type).getRemarks())) {
                remarks = ((VU_PUR_PurchaseGoodsReceivedLines) type).getRemarks();
                name = name + " " + remarks;
            }
        }
        return name;
    }

    /**
     * Sums up to three line taxes and skips any that are null. For example, 5 + null + 2.5 gives
     * 7.5. Only sales invoice, sales order and quotation lines are read; any other type returns
     * zero.
     */
    public static <T> BigDecimal addTaxes(T type) {
        BigDecimal taxes = new BigDecimal(0);
        if (type instanceof VU_SAL_SalesInvoiceLinesReceipt) {
            if (((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax1() != null) {
                taxes = taxes.add(((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax1());
            }
            if (((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax2() != null) {
                taxes = taxes.add(((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax2());
            }
            if (((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax3() != null) {
                taxes = taxes.add(((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax3());
            }
        } else if (type instanceof VU_SAL_SalesOrderLineReceipts) {
            if (((VU_SAL_SalesOrderLineReceipts) type).getLineTax1() != null) {
                taxes = taxes.add(((VU_SAL_SalesOrderLineReceipts) type).getLineTax1());
            }
            if (((VU_SAL_SalesOrderLineReceipts) type).getLineTax2() != null) {
                taxes = taxes.add(((VU_SAL_SalesOrderLineReceipts) type).getLineTax2());
            }
            if (((VU_SAL_SalesOrderLineReceipts) type).getLineTax3() != null) {
                taxes = taxes.add(((VU_SAL_SalesOrderLineReceipts) type).getLineTax3());
            }
        } else if (type instanceof VU_SAL_SalesQuotationReceiptLine) {
            if (((VU_SAL_SalesQuotationReceiptLine) type).getLineTax1() != null) {
                taxes = taxes.add(((VU_SAL_SalesQuotationReceiptLine) type).getLineTax1());
            }
            if (((VU_SAL_SalesQuotationReceiptLine) type).getLineTax2() != null) {
                taxes = taxes.add(((VU_SAL_SalesQuotationReceiptLine) type).getLineTax2());
            }
            if (((VU_SAL_SalesQuotationReceiptLine) type).getLineTax3() != null) {
                taxes = taxes.add(((VU_SAL_SalesQuotationReceiptLine) type).getLineTax3());
            }
        }
        return taxes;
    }

    public static String getInvoiceGeneralHTMLTemplate(Context context, VU_SAL_SalesInvoiceReceipt salesInvoiceReceipt, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLine, ArrayList<VU_ACC_PaymentLineReceipt> payments, String templateContent, String name) {
        // The column subtitles are filled in the raw template before the line data is merged. Any
        // periods are removed from the quantity label. String.replace swaps every occurrence of a
        // token, not just the first.
        String networkContent = getProductDataInvoice(context, name, templateContent.replace("@ProductSubtitle@", context.getString(R.string.lable_item_service)).replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty).replace(".", "")).replace("@UnitPriceSubtitle@", "Price").replace("@AmountSubtitle@", "Amount"), invoiceLine, payments, salesInvoiceReceipt);
        networkContent = networkContent.replace("@type@", context.getString(R.string.invoice_no) + ":" + salesInvoiceReceipt.getSalesInvoiceNo());
        networkContent = networkContent.replace("@HeaderLines@", getGeneralCompanyDetails(context, true, salesInvoiceReceipt.getCreatedDate()));
        networkContent = networkContent.replace("@footerTextLines@", getFooterDetails(context, true));
        // The placeholder must match the template text exactly. If it differs, the token is left
        // in the output unreplaced.
        networkContent = networkContent.replace("@cutomerLines@", getGCustomerDetails(context, customer, salesInvoiceReceipt.getEWayBillNo()));
        // The VAT portion runs last and receives the fully substituted page, so it sees the
        // header, footer and customer text already in place.
        networkContent = getVATPortion(context, networkContent, salesInvoiceReceipt, customer, invoiceLine);
        return networkContent;
    }

    public static String getOrderGeneralHTMLTemplate(Context context, VU_SAL_SalesOrderReceipts salesInvoiceReceipt, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesOrderLineReceipts> invoiceLine, String templateContent, String name) {
        String networkContent = getProductDataOrder(context, name, templateContent.replace("@ProductSubtitle@", context.getString(R.string.lable_item_service)).replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty).replace(".", "")).replace("@UnitPriceSubtitle@", "Price").replace("@AmountSubtitle@", "Amount"), invoiceLine, salesInvoiceReceipt);
        networkContent = networkContent.replace("@type@", context.getString(R.string.order_txt) + ":" + salesInvoiceReceipt.getSalesOrderNo());
        networkContent = networkContent.replace("@HeaderLines@", getGeneralCompanyDetails(context, true, salesInvoiceReceipt.getCreatedDate()));
        networkContent = networkContent.replace("@footerTextLines@", getFooterDetails(context, true));
        // Orders carry no e-way bill number, so that field receives an empty value.
        networkContent = networkContent.replace("@cutomerLines@", getGCustomerDetails(context, customer, null));
        networkContent = getVATPortion(context, networkContent, salesInvoiceReceipt, customer, invoiceLine);
        return networkContent;
    }

    public static String getEstimationGeneralHTMLTemplate(Context context, VU_SAL_SalesQuotationReceipt salesInvoiceReceipt, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLine, String templateContent, String name) {
        String networkContent = getProductDataQuotation(context, name, templateContent.replace("@ProductSubtitle@", context.getString(R.string.lable_item_service)).replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty).replace(".", "")).replace("@UnitPriceSubtitle@", "Price").replace("@AmountSubtitle@", "Amount"), invoiceLine, salesInvoiceReceipt);
        networkContent = networkContent.replace("@type@", context.getString(R.string.template_subtitle_estimation_no) + ":" + salesInvoiceReceipt.getQuotationNo());
        networkContent = networkContent.replace("@HeaderLines@", getGeneralCompanyDetails(context, true, salesInvoiceReceipt.getCreatedDate()));
        networkContent = networkContent.replace("@footerTextLines@", getFooterDetails(context, true));
        // Estimations carry no e-way bill number, so that field receives an empty value.
        networkContent = networkContent.replace("@cutomerLines@", getGCustomerDetails(context, customer, null));
        networkContent = getVATPortion(context, networkContent, salesInvoiceReceipt, customer, invoiceLine);
        return networkContent;
    }

    /**
     * Builds the customer block as HTML. The name, address and TIN each end with "<br>" only when
     * non-empty. The e-way bill field is appended last with no trailing break. The customer must
     * not be null.
     */
    public static String getGCustomerDetails(Context context, VU_CRM_CustomerReceipt customer, String ewayNo) {
        String customerAddressMsg;
        String customerName = "";
        // The placeholder name "Anonymous Customer" is blanked, matched case-insensitively, so
        // walk-in sales print an empty sold-to value.
        if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName()) && !customer.getCustomerName().equalsIgnoreCase("Anonymous Customer")) {
            customerName = customer.getCustomerName();
        }
        customerName = getFieldValue(context.getString(R.string.lable_sold_to), ValidationHelper.isNullOrEmpty(customerName) ? "" : customerName);
        customerAddressMsg = getFieldValue(context.getString(R.string.address), ValidationHelper.isNullOrEmpty(customer.getCompleteAddress()) ? "" : customer.getCompleteAddress());
        // The concession TIN line is built but not shown in the customer details
        getFieldValue(context.getString(R.string.lable_concession_tinno), ValidationHelper.isNullOrEmpty(customer.getConcessionTINNo()) ? "" : customer.getConcessionTINNo());
        String customerTINNo = getFieldValue(context.getString(R.string.tin_no), ValidationHelper.isNullOrEmpty(customer.getTINNo()) ? "" : customer.getTINNo());
        String ewayBillNo = getFieldValue(context.getString(R.string.delivery_eway_bill_no), ValidationHelper.isNullOrEmpty(ewayNo) ? "" : ewayNo);
        String complete = ValidationHelper.isNullOrEmpty(customerName) ? customerName : customerName + "<br>";
        complete = ValidationHelper.isNullOrEmpty(customerAddressMsg) ? complete : complete + customerAddressMsg + "<br>";
        complete = ValidationHelper.isNullOrEmpty(customerTINNo) ? complete : complete + customerTINNo + "<br>";
        complete = complete + ewayBillNo;
        return complete;
    }

    /**
     * Returns an empty string unless the customer has a concession. Otherwise it returns four
     * "<br>"-joined lines: concession TIN, ID number, discount and a signature label.
     */
    public static String getDiscountPortion(Context context, Object linesHeader, VU_CRM_CustomerReceipt customer) {

        if (!customer.isConcessionApplicable()) {
            return "";
        } else {
            BigDecimal discountTotal = BigDecimal.valueOf(0);
            String currencySymbol;
            currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);

            // A header of any other type leaves the discount at zero.
            if (linesHeader instanceof VU_SAL_SalesInvoiceReceipt) {
                VU_SAL_SalesInvoiceReceipt receipt = (VU_SAL_SalesInvoiceReceipt) linesHeader;
                receipt.getSubTotal();
                discountTotal = receipt.getDiscountOnTotal();
            } else if (linesHeader instanceof VU_SAL_SalesOrderReceipts) {
                VU_SAL_SalesOrderReceipts receipt = (VU_SAL_SalesOrderReceipts) linesHeader;
                receipt.getSubTotal();
                discountTotal = receipt.getDiscountOnTotal();
            } else if (linesHeader instanceof VU_SAL_SalesQuotationReceipt) {
                VU_SAL_SalesQuotationReceipt receipt = (VU_SAL_SalesQuotationReceipt) linesHeader;
                receipt.getSubTotal();
                discountTotal = receipt.getDiscountOnTotal();
            }
            // A missing TIN or ID prints as "-" so the row is never blank.
            String scPwdTinno = getFieldValue(context.getString(R.string.lable_sc_pwd_tin), ValidationHelper.isNullOrEmpty(customer.getConcessionTINNo()) ? "-" : customer.getConcessionTINNo());
            String scPwodIdno = getFieldValue(context.getString(R.string.lable_osca_id), (ValidationHelper.isNullOrEmpty(customer.getConcessionIDNo())) ? "-" : customer.getConcessionIDNo());
            String scPwdDiscount = getFieldValue(context.getString(R.string.lable_sc_pwd_discount), ValueFormatter.convertToCurrencyString(context, discountTotal, currencySymbol));
            // The signature label is given a colon and no value.
            String signature = context.getString(R.string.lable_sc_pwd_signature) + ":";
            String header = scPwdTinno + "<br>" + scPwodIdno + "<br>" + scPwdDiscount + "<br>" + signature;
            return header;
        }
    }

/*
 * Builds HTML fragments for printed receipts, either by replacing @...@ placeholders in a template
 * or by assembling header and footer rows.
 */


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

/*
 * Builds printable HTML documents from templates.
 */


    /**
     * Fills in a purchase invoice template with header fields, invoice lines, tax rows and payment modes.
     */
    public static String getPurchaseInvoice(Context applicationContext, String htmlSourceCode, String filePath, VU_PUR_PurchaseInvoice purchaseInvoiceHeader, ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseInvoiceLines, ArrayList<ACC_PaymentLine> accPaymentLineList, ArrayList<SYS_ApplicationPreference> applicationPreferenceList, VU_UMX_UserOrgBranch organizationBranch) {
        String mHtmlPreviewPDFContents = htmlSourceCode;
        StringBuilder documentLineSection = new StringBuilder();
        StringBuilder paymentHtml = new StringBuilder();
        double totalQuantity = 0;

        // Header placeholders are filled only when header, lines and preferences are all non-null.
        // Otherwise they stay in the output.
        if (purchaseInvoiceHeader != null && purchaseInvoiceLines != null && applicationPreferenceList != null) {
            // The currency-bearing subtitles use replace, which inserts text as is. replaceAll
            // reads its replacement as a regex replacement, where a dollar sign or backslash has
            // special meaning. The @ signs in the patterns are literal in a regex, so the
            // placeholder names match as plain text.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@InvoiceSubtitle@", applicationContext.getString(R.string.template_subtitle_invoice))
                    .replaceAll("@BillToSubtitle@", applicationContext.getString(R.string.template_subtitle_bill_no))
                    .replaceAll("@EmailSubtitle@", applicationContext.getString(R.string.email))
                    .replaceAll("@PhoneSubtitle@", applicationContext.getString(R.string.phone))
                    .replaceAll("@ShipToSubtitle@", applicationContext.getString(R.string.template_subtitle_ship_to))
                    .replaceAll("@ProductSubtitle@", applicationContext.getString(R.string.template_subtitle_product))
                    .replaceAll("@QuantitySubtitle@", applicationContext.getString(R.string.quantity))
                    .replace("@PriceSubtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.txt_unit_price)))
                    .replace("@AmountSubtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.amount)))
                    .replaceAll("@SubTotalSubtitle@", applicationContext.getString(R.string.template_subtitle_sub_total))
                    .replaceAll("@TCSTotalSubtitle@", purchaseInvoiceHeader.getTcsTaxName())
                    .replaceAll("@TotalTaxSubtitle@", applicationContext.getString(R.string.template_subtitle_total_tax))
                    .replaceAll("@GrandTotalSubtitle@", applicationContext.getString(R.string.template_subtitle_grand_total))
                    .replaceAll("@TaxSubtitle@", applicationContext.getString(R.string.tax))
                    .replaceAll("@DiscountSubtitle@", applicationContext.getString(R.string.discount))
                    .replaceAll("@SalesOrderTypeLabel@", applicationContext.getString(R.string.sales_order_type))
                    .replaceAll("@OrderType@", purchaseInvoiceHeader.getPOTypeCode())
                    .replaceAll("@SalesInvoiceNo@", purchaseInvoiceHeader.getPurchaseInvoiceNo())
                    .replaceAll("@InvoiceDate@", ValueFormatter.formatPrintDateForEnglish(purchaseInvoiceHeader.getInvoiceDate()))
                    .replace("@Tax1Subtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.tax1)))
                    .replace("@Tax2Subtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.tax2)))
                    .replace("@Tax3Subtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.tax3)));


            if (purchaseInvoiceHeader.getDueDate() != null) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DueDate@", ValueFormatter.formatPrintDateTime(purchaseInvoiceHeader.getDueDate()))
                        .replaceAll("@DueDateLabel@", applicationContext.getString(R.string.due_date));
            } else {
                // This branch also removes the colon after the label, so no stray colon is left,
                // while the filled branch keeps the template's colon. Discount and rounding
                // subtitles follow the same pattern.
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DueDateLabel@:", "")
                        .replaceAll("@DueDate@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getOrganization())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DearCustomerName@", purchaseInvoiceHeader.getOrganization())
                        .replaceAll("@CustomerName@", purchaseInvoiceHeader.getOrganization());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DearCustomerName@", "")
                        .replaceAll("@CustomerName@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getDeliveryAddress())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerAddress@", applicationContext.getResources().getString(R.string.txt_address) + ": " + purchaseInvoiceHeader.getDeliveryAddress());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerAddress@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getVATNo())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerVATNo@", applicationContext.getResources().getString(R.string.vat_no) + ": " + purchaseInvoiceHeader.getVATNo());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerVATNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getGSTNo())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerGSTNo@", applicationContext.getResources().getString(R.string.gstin) + ": " + purchaseInvoiceHeader.getGSTNo());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerGSTNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getEmail())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerEmailId@", applicationContext.getResources().getString(R.string.email) + ": " + purchaseInvoiceHeader.getEmail());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerEmailId@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getPhone())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerPhoneNo@", applicationContext.getResources().getString(R.string.phone) + ": " + purchaseInvoiceHeader.getPhone());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerPhoneNo@", "");
            }

            // @TCStotal@ receives a full table row rather than a bare amount.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents
                    .replace("@HeaderLines@", TemplateUtilsStatic.getCompanyDetails(applicationContext, false))
                    .replace("@Subtotal@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getSubTotal()))
                    .replace("@TCStotal@", getHtmlA4Row(applicationContext, purchaseInvoiceHeader.getTcsTaxName(), ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTCSAmount()), "right"));

            // A zero or negative discount hides both the amount and its subtitle.
            if (purchaseInvoiceHeader.getDiscountOnTotal().doubleValue() > 0) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getDiscountOnTotal()))
                        .replaceAll("@TotalDiscountSubtitle@", applicationContext.getString(R.string.template_subtitle_total_discount));
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@InvoiceDiscount@", "")
                        .replaceAll("@TotalDiscountSubtitle@:", "");
            }

            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@TaxAmount@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTotalTax()))
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getNetPayable()));

            // compareTo is used so a zero of any scale, such as 0.00, counts as zero.
            // BigDecimal.equals would treat 0.00 and 0 as different.
            if (purchaseInvoiceHeader.getRounding().compareTo(BigDecimal.ZERO) != 0) {
                // The stored rounding is shown with its sign flipped, so 0.25 is printed as a
                // negative amount.
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@Rounding@", ValueFormatter.convertRoundingToCurrencyString(applicationContext, purchaseInvoiceHeader.getRounding().negate()))
                        .replaceAll("@RoundingSubtitle@", applicationContext.getString(R.string.template_subtitle_rounding));
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@Rounding@", "")
                        .replaceAll("@RoundingSubtitle@:", "");
            }

            // Amount in words appears only when net payable is above zero and isNovaStoreBuild is
            // false. Otherwise the placeholder is removed.
            if (!CustomizationHelper.isNovaStoreBuild() && purchaseInvoiceHeader.getNetPayable().compareTo(BigDecimal.ZERO) > 0) {
                // With a BigDecimal argument, %.2f rounds half up and uses the default locale. So
                // 1234.565 becomes 1234.57, and the decimal separator that numberToText receives
                // follows the device locale.
                String netAmountStringValue = String.format("%.2f", purchaseInvoiceHeader.getNetPayable());
                netAmountStringValue = ValueFormatter.numberToText(netAmountStringValue);
                // Only an opening parenthesis is put in front of the words here.
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@NetAmountInWords@", "(" + netAmountStringValue);
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@NetAmountInWords@", "");
            }

            // Each tax with a name gets one row, and an empty or null name drops that row. With no
            // tax named, @TaxLines@ is cleared below.
            String taxLinesHtml = "";
            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getTaxName1())) {
                taxLinesHtml += "<tr><td style=\"text-align: right; font-weight: bold;\">" + purchaseInvoiceHeader.getTaxName1() + ":" + "</td>" +
                        "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTax1()) + "</td></tr>";
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getTaxName2())) {
                taxLinesHtml += "<tr><td style=\"text-align: right; font-weight: bold;\">" + purchaseInvoiceHeader.getTaxName2() + ":" + "</td>" +
                        "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTax2()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getTaxName3())) {
                taxLinesHtml += "<tr><td style=\"text-align: right; font-weight: bold;\">" + purchaseInvoiceHeader.getTaxName3() + ":" + "</td>" +
                        "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTax3()) + "</td></tr>";
            }

            // @DueLine@ is always blanked in this document.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@DueLine@", "");
            if (!ValidationHelper.isNullOrEmpty(taxLinesHtml)) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@TaxLines@", taxLinesHtml);
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@TaxLines@", "");
            }
        }
        // This loop and everything after it run even when the header block was skipped. So
        // purchaseInvoiceLines must be non-null, and purchaseInvoiceHeader must be non-null
        // whenever there are no payment lines.
        for (VU_PUR_PurchaseInvoiceLine b : purchaseInvoiceLines) {
            // Adding the line discount back gives the amount before discount. The price column
            // shows that amount and the discount sits in its own column.
            BigDecimal priceWithOutTax = b.getLinePrice().add(b.getLineDiscount());
            // Unit price is the undiscounted line amount divided by quantity, kept to 10 places
            // with HALF_EVEN and then cut to currency decimals. Example: line price 90 plus
            // discount 10 over quantity 3 gives 33.3333333333, shown as 33.33 with two decimals. A
            // zero quantity makes divide throw ArithmeticException.
            BigDecimal unitPrice = priceWithOutTax.divide(BigDecimal.valueOf(b.getQuantity()), 10, RoundingMode.HALF_EVEN);
            unitPrice = ValueFormatter.truncateAmountToCurrencyDecimal(applicationContext, unitPrice);
            // Quantities are summed as double and printed with String.valueOf. So 3 units show as
            // 3.0, and fractional sums can carry binary error such as 0.30000000000000004.
            totalQuantity = totalQuantity + b.getQuantity();
            // Quotes in the unit code are doubled so the value stays inside the SQL literal
            ArrayList<INV_MeasurementUnit> unitsList = BL_SAL_Management.getUnits(applicationContext, "UnitCode='" + String.valueOf(b.getUnitCode()).replace("'", "''") + "'", null);
            // When no unit matches the code, fractional quantities are allowed by default.
            boolean allowFractionalPart = unitsList != null && !unitsList.isEmpty() ? unitsList.get(0).isAllowFractionalQuantity() : true;

            String variant = !ValidationHelper.isNullOrEmpty(b.getVariant()) ?
                    "(" + b.getVariant() + ")" : "";
            // HSN code and variant each appear in parentheses only when present. A tax name is
            // shown only when that tax's rate is above zero, and the discount column shows the
            // line discount negated.
            documentLineSection.append("<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; font-size: 12px; text-align: left;padding-left: 5px;\">")
                    .append(b.getProduct()).append(!ValidationHelper.isNullOrEmpty(b.getHSNCode()) ? "(" + b.getHSNCode() + ")" : "")
                    .append(variant)
                    .append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 9%; font-size: 12px; text-align: right;padding-right: 5px;\">")
                    .append(UiHelper.convertDoubleToDisplayString(b.getQuantity(), allowFractionalPart)).append(" ").append(b.getUnitCode()).append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, unitPrice)).append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineDiscount().negate())).append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineTax1())).append(b.getTax1Rate() > 0 ? " (" + b.getTax1Name() + ")</td>" : "</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineTax2())).append(b.getTax2Rate() > 0 ? " (" + b.getTax2Name() + ")</td>" : "</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineTax3())).append(b.getTax3Rate() > 0 ? " (" + b.getTax3Name() + ")</td>" : "</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getExtendedPrice())).append("</td>")
                    .append(" </tr>");
        }

        // This counts lines, not distinct products, so two lines of the same product count as two.
        // The resource strings carry their own @QtyProd@ and @TotalQty@ placeholders, which are
        // filled before insertion.
        mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@TotalProduct@", applicationContext.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(purchaseInvoiceLines.size())))
                .replace("@TotalQuantity@", applicationContext.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQuantity)));
        // With no invoice lines the @InvoiceLines@ placeholder is left in the output.
        if (!ValidationHelper.isNullOrEmpty(documentLineSection.toString())) { mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@InvoiceLines@", documentLineSection.toString()); }

        ArrayList<PaymentSummary> paymentMode = new ArrayList<>();
        if (accPaymentLineList != null && !accPaymentLineList.isEmpty()){
            for (ACC_PaymentLine a : accPaymentLineList) {
                String paymentType = a.getPaymentModeCode();
                // Codes not listed here add no row, and a null payment mode code makes the switch
                // throw NullPointerException. The hyphenated codes G-MONEY and E-ZWICH map to the
                // enum constants spelled with underscores.
                switch ( paymentType ) {
                    case "CASH":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.CASH.getValue(), a.getTransactionAmount());                 break;
                    case "CARD":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.CARD.getValue(), a.getTransactionAmount());                 break;
                    case "BANK":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BANK.getValue(), a.getTransactionAmount());               break;
                    case "MOBIKWIK":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.MOBIKWIK.getValue(), a.getTransactionAmount());        break;
                    case "DEBITNOTE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.DEBITNOTE.getValue(), a.getTransactionAmount());               break;
                    case "CHEQUE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.CHEQUE.getValue(), a.getTransactionAmount());                 break;
                    case "AADHAARPAYMENT":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.AADHAARPAYMENT.getValue(), a.getTransactionAmount());        break;
                    case "ADVANCE_PAID":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.ADVANCE_PAID.getValue(), a.getTransactionAmount());          break;
                    case "PAYTM":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.PAYTM.getValue(), a.getTransactionAmount());                 break;
                    case "VOUCHER":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.VOUCHER.getValue(), a.getTransactionAmount());               break;
                    case "BP50":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BP50.getValue(), a.getTransactionAmount());                 break;
                    case "GPAY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.GPAY.getValue(), a.getTransactionAmount());                 break;
                    case "BHIM":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BHIM.getValue(), a.getTransactionAmount());                 break;
                    case "BP5000":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BP5000.getValue(), a.getTransactionAmount());               break;
                    case "GHQR":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.GHQR.getValue(), a.getTransactionAmount());                 break;
                    case "ZEEPAY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.ZEEPAY.getValue(), a.getTransactionAmount());               break;
                    case "INSTAMOJO":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.INSTAMOJO.getValue(), a.getTransactionAmount());            break;
                    case "FREECHARGE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.FREECHARGE.getValue(), a.getTransactionAmount());          break;
                    case "OLAMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.OLAMONEY.getValue(), a.getTransactionAmount());             break;
                    case "VODACASH":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.VODACASH.getValue(), a.getTransactionAmount());             break;
                    case "G-MONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.G_MONEY.getValue(), a.getTransactionAmount());             break;
                    case "VODAFONE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.VODAFONE.getValue(), a.getTransactionAmount());             break;
                    case "E-ZWICH":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.E_ZWICH.getValue(), a.getTransactionAmount());          break;
                    case "AIRTELTIGOMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.AIRTELTIGOMONEY.getValue(), a.getTransactionAmount());          break;
                    case "MTNMOBILEMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.MTNMOBILEMONEY.getValue(), a.getTransactionAmount());          break;
                    case "AIRTELMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.AIRTELMONEY.getValue(), a.getTransactionAmount());          break;
                }
            }

            paymentHtml.append("<tr><td style=\"text-align: left; font-weight: bold;\">").append(applicationContext.getString(R.string.template_subtitle_payment_modes)).append("</td>")
                    .append("<td style=\"text-align: left;\"></td></tr>");

            for (int i = 0; i < paymentMode.size(); i++) {
                PaymentSummary paymentSummary = paymentMode.get(i);
                paymentHtml.append("<tr>\n" +
                        "<td style='text-align: left; font-weight: bold;'>").append(paymentSummary.getPaymentType()).append("</td>")
                        .append("<td style='text-align: left;'>").append(ValueFormatter.convertToCurrencyString(applicationContext, paymentSummary.getTransactionAmount())).append("</td>")
                        .append("</tr>");
            }

            // replace swaps every occurrence, so after this the placeholder is gone and the
            // replacement further down changes nothing on this path.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@PaymentModes@", paymentHtml.toString()).replace("@PaymentModes@", "");
        } else if( purchaseInvoiceHeader.getNetPayable().compareTo(BigDecimal.ZERO)== 0 ){
            paymentHtml.append("");
        } else {
            // Without payment lines the whole net payable is listed under On Account. A negative
            // net payable also lands here.
            paymentHtml.append("<tr>\n" +
                    "<td style=\"text-align: left; font-weight: bold;\">").append(applicationContext.getString(R.string.template_subtitle_payment_modes)).append("</td>\n")
                    .append("<td style=\"text-align: left;\"></td>\n")
                    .append("</tr><tr>")
                    .append("<td style='text-align: left; font-weight: bold;'>").append("On Account").append("</td>")
                    .append("<td style='text-align: left;'>").append(ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getNetPayable())).append("</td>")
                    .append("</tr>");
        }

        mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@PaymentModes@", paymentHtml.toString()).replace("@PaymentModes@", "");
        // Organization and preference placeholders are filled after the body, with null as the
        // third argument.
        mHtmlPreviewPDFContents = ReceiptHelper.getOrganizationandCustomerDetailsforPDF(applicationContext, mHtmlPreviewPDFContents ,null, organizationBranch, applicationPreferenceList);
        String invoiceText = applicationContext.getString(R.string.template_subtitle_local_purchase).toLowerCase();
        // The title is lower-cased and then only its first letter raised, so LOCAL PURCHASE
        // becomes Local purchase.
        mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@Invoice@", invoiceText.substring(0, 1).toUpperCase() + invoiceText.substring(1))
                .replaceAll("@InvoiceNo@", applicationContext.getString(R.string.invoice_no))
                .replaceAll("@InvoiceDateLabel@", applicationContext.getString(R.string.invoice_date));
        return mHtmlPreviewPDFContents;
    }

    /**
     * Builds the purchase invoice HTML from templateContent. purchaseInvoiceLines must not be
     * null: its size() is read below, even though the line renderer itself accepts null.
     */
    public static String getPurchaseInvoice(
            Context context,
            VU_PUR_PurchaseInvoice invoiceHeader,
            ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseInvoiceLines,
            ArrayList<ACC_PaymentLine> paymentLines,
            ArrayList<SYS_ApplicationPreference> preferences,
            VU_UMX_UserOrgBranch branch,
            String templateContent,
            String templateName) {

        String temp = templateContent;

        String custText = "";
        // An organization named "Anonymous Customer" (any case) gets no bold name row.
        if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getOrganization()) && !invoiceHeader.getOrganization().equalsIgnoreCase("Anonymous Customer")) {
            custText = getCustomerRowBold(invoiceHeader.getOrganization());
        }

        String address = getFieldValue(context.getString(R.string.address), invoiceHeader.getDeliveryAddress());
        String gstin = getFieldValue(context.getString(R.string.gstin), invoiceHeader.getGSTNo());
        String phoneText = "";
        // The landline takes priority over the mobile number.
        if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getPhone())) {
            phoneText = invoiceHeader.getPhone();
        } else if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getMobile())) {
            phoneText = invoiceHeader.getMobile();
        }
        // An all-zero ten-digit number counts as no phone at all.
        if (ValidationHelper.isNullOrEmpty(phoneText) || phoneText.equalsIgnoreCase("0000000000"))
            phoneText = "";
        // The label is added only when a number remains, so an empty phone adds no label.
        if (!ValidationHelper.isNullOrEmpty(phoneText)) phoneText = getFieldValue(context.getString(R.string.phone_number), phoneText);

        String email = getFieldValue(context.getString(R.string.email), invoiceHeader.getEmail());
        if (!ValidationHelper.isNullOrEmpty(address))
            address = splitEqual(address);

        custText = "<br>" + getCustomerRowBold("<br>"+custText) + getCustomerRow(address) + getCustomerRow(phoneText) + getCustomerRow(email)  + getCustomerRow(gstin);

        String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
        String subtitle = context.getString(R.string.template_subtitle_local_purchase).toLowerCase();
        // Capitalises only the first letter, e.g. "abc def" becomes "Abc def". An empty resource
        // string would make substring(0, 1) throw.
        temp=temp.replace("@InvoiceSubtitle@", subtitle.substring(0, 1).toUpperCase() + subtitle.substring(1));

        // The line HTML is inserted before the header tokens below are replaced. Any later token
        // text inside product names or units is therefore substituted as well.
        temp = getProductDataInvoice(context, templateName, temp, purchaseInvoiceLines, paymentLines, invoiceHeader);

        // String.replace throws NullPointerException for a null replacement, so the invoice number
        // must be set.
        temp=temp.replace("@SalesInvoiceNo@", invoiceHeader.getPurchaseInvoiceNo());
        temp=temp.replace("@Date@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getInvoiceDate()));

        if(!ValidationHelper.isNullOrEmpty(invoiceHeader.getPOTypeCode())){
            temp=temp.replace("@OrderType@", invoiceHeader.getPOTypeCode());
        }else {
            temp=temp.replace("@OrderType@", "");
        }

        String currencyStr = ValueFormatter.convertToCurrencyString(context, invoiceHeader.getNetPayable(), currSymbol);
        temp=temp.replace("@NetAmount@", currencyStr);
        temp=temp.replace("@TotalProduct@", "" + purchaseInvoiceLines.size());
        temp=temp.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getCreatedDate()));

        // intValue() truncates, so a due of 0.75 counts as zero and the due line is blanked.
        if(invoiceHeader.getCurrentDue()!=null&&invoiceHeader.getCurrentDue().intValue()>0){
            currencyStr = ValueFormatter.convertToCurrencyString(context, invoiceHeader.getCurrentDue(), currSymbol);
            temp=temp.replace("@CurrentDue@", currencyStr);
            temp=temp.replace("@CurrentDueSubtitle@", context.getString(R.string.hint_current_due));
        }else {
            temp = temp.replace("@CurrentDue@", "");
            // The match includes " :" so the label separator disappears with the token. A template
            // spacing it differently keeps the raw token.
            temp = temp.replace("@CurrentDueSubtitle@ :", "");
        }
        temp=temp.replace("@HeaderLines@", getCompanyDetails(context,   true));
        temp=temp.replace("@CustomerDetails@", custText);
        temp=temp.replace("@NetAmountSubtitle@", "Grand Total");
        temp=temp.replace("@ProductSubtitle@", context.getString(R.string.product)+"/Service");

        String key = "inv";
        temp = getStaticFieldInchDataReplaced(context, temp, key);
        return temp;
    }

private static String getProductDataInvoice(
            Context context,
            String templateName,
            String temp,
            ArrayList<VU_PUR_PurchaseInvoiceLine> quotationLine,
            ArrayList<ACC_PaymentLine> paymentLines,
            VU_PUR_PurchaseInvoice quotationHeader) {

    // Keeps the context of the most recent call in the static field.
    _Context = context;

    HashMap<String, ArrayList<VU_PUR_PurchaseInvoiceLine>> groups = new HashMap<String, ArrayList<VU_PUR_PurchaseInvoiceLine>>();

    String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
    StringBuilder products = new StringBuilder();
    double totalQty = 0;

    String totalLines = getTotalLinesP(context, quotationHeader, currSymbol);

    ArrayList<TaxSummary> taxSummaryArrayList = new ArrayList<>();

    if (quotationLine != null && !quotationLine.isEmpty()) {

        // All lines are collected in a single group under the null key
        for (int i = 0; i < quotationLine.size(); i++) {

            VU_PUR_PurchaseInvoiceLine purchaseInvoiceLine = quotationLine.get(i);
            String key = null;
            if (groups.get(key) == null) {
                ArrayList<VU_PUR_PurchaseInvoiceLine> groupLine = new ArrayList<>();
                groupLine.add(purchaseInvoiceLine);
                groups.put(key, groupLine);
            } else {
                ArrayList<VU_PUR_PurchaseInvoiceLine> groupLine = groups.get(key);
                groupLine.add(purchaseInvoiceLine);
                groups.put(key, groupLine);
            }

            // Quantities are summed as double across all lines, e.g. 1.5 + 2 gives 3.5 for
            // @TotalQuantity@.
            totalQty += purchaseInvoiceLine.getQuantity();

        }

        if (!groups.isEmpty()) {
            // Every line sits under the single null key, so this list has exactly one entry. Rows
            // therefore come out in input order.
            ArrayList<String> keys = new ArrayList<>(groups.keySet());

            for (int i = 0; i < keys.size(); i++) {

                ArrayList<VU_PUR_PurchaseInvoiceLine> invoiceLines = groups.get(keys.get(i));

                if (invoiceLines != null && !invoiceLines.isEmpty()) {

                    for (int j = 0; j < invoiceLines.size(); j++) {

                        VU_PUR_PurchaseInvoiceLine salesLine = invoiceLines.get(j);
                        String productTempData = "";

                        productTempData = "<tr><td style=\"text-align: left;padding-left: 5px;\">"
                                + HtmlTemplateUtils.getProductName(salesLine) + "</td>";
                        productTempData += getProductRowInch(ValueFormatter.convertToDecimalValue(salesLine.getQuantity()) + " " + salesLine.getUnit());
                        productTempData += getProductRowInch(ValueFormatter.convertToCurrencyString(context, getUnitPriceLine( salesLine), currSymbol));//unit price

                        productTempData += getProductRowInch(ValueFormatter.convertToCurrencyString(context, salesLine.getExtendedPrice(), currSymbol));//line total
                        productTempData += "</tr>";
                        String tempLine = "";

                        if (salesLine.getLineDiscount().abs().negate().doubleValue() > 0) {
                            tempLine = getDiscountLinesInchInternal(context,"Line Discount ", salesLine.getLineDiscount().abs().negate(), currSymbol);
                        }
                        tempLine += getTaxLinesInchInternal(context,salesLine.getTax1Name(), salesLine.getLineTax1(), currSymbol);
                        tempLine += getTaxLinesInchInternal(context,salesLine.getTax2Name(), salesLine.getLineTax2(), currSymbol);
                        tempLine += getTaxLinesInchInternal(context,salesLine.getTax3Name(), salesLine.getLineTax3(), currSymbol);
                        // A tax is summarised only when it has a name and a non-negative amount.
                        // Zero amounts are kept; negative or null ones are left out.
                        if (!ValidationHelper.isNullOrEmpty(salesLine.getTax1Name()) && salesLine.getLineTax1() != null && salesLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {

                            addTaxSummary(taxSummaryArrayList, salesLine.getTax1Name(), salesLine.getTax1Rate(), salesLine.getLineTax1(), salesLine.getLinePrice());

                        }

                        if (!ValidationHelper.isNullOrEmpty(salesLine.getTax2Name()) && salesLine.getLineTax2() != null && salesLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {

                            addTaxSummary(taxSummaryArrayList, salesLine.getTax2Name(), salesLine.getTax2Rate(), salesLine.getLineTax2(), salesLine.getLinePrice());

                        }

                        if (!ValidationHelper.isNullOrEmpty(salesLine.getTax3Name()) && salesLine.getLineTax3() != null && salesLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {

                            addTaxSummary(taxSummaryArrayList, salesLine.getTax3Name(), salesLine.getTax3Rate(), salesLine.getLineTax3(), salesLine.getLinePrice());

                        }
                        products.append(productTempData);
                        products.append(tempLine);

                    }

                }

            }
        }
    }

        // Any exception while adding the header taxes is logged and swallowed. The remaining taxes
        // in the block are skipped, but rendering continues.
        try {

            if(CustomizationHelper.isNovaStoreBuild()) {
                // Here header taxes are added only when line taxes were collected and the first
                // one is named.
                if (taxSummaryArrayList != null && !taxSummaryArrayList.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaryArrayList.get(0).getTaxName())) {
                    if (quotationHeader.getTax1() != null)
                        addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName1(), quotationHeader.getTaxRate1(), quotationHeader.getTax1(), quotationHeader.getTotalTaxable());

                    if (quotationHeader.getTax2() != null)
                        addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName2(), quotationHeader.getTaxRate2(), quotationHeader.getTax2(), quotationHeader.getTotalTaxable());

                    if (quotationHeader.getTax3() != null)
                        addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName3(), quotationHeader.getTaxRate3(), quotationHeader.getTax3(), quotationHeader.getTotalTaxable());

                }
            }else {
                if (quotationHeader.getTax1() != null)
                    addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName1(), quotationHeader.getTaxRate1(), quotationHeader.getTax1(), quotationHeader.getTotalTaxable());

                if (quotationHeader.getTax2() != null)
                    addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName2(), quotationHeader.getTaxRate2(), quotationHeader.getTax2(), quotationHeader.getTotalTaxable());

                if (quotationHeader.getTax3() != null)
                    addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName3(), quotationHeader.getTaxRate3(), quotationHeader.getTax3(), quotationHeader.getTotalTaxable());
            }
        }catch (Exception e){
            Log.e("exp",">>>"+e.getLocalizedMessage());
        }

        // These tokens are filled here rather than by the caller, so a template must contain them
        // for the values to appear.
        temp = temp.replace("@TotalQuantity@", "" + ValueFormatter.convertToDecimalValue(totalQty));
        temp = temp.replace("@InvoiceLines@", products.toString());

        temp = temp.replace("@TotalLines@", totalLines);
        String payments = "";

        if (paymentLines != null && !paymentLines.isEmpty()) {
            ArrayList<PaymentSummary> paymentSummaryList = new ArrayList<>();
            for (ACC_PaymentLine paymentLine : paymentLines) {
                // Switching on a null mode code throws NullPointerException. Codes are matched
                // exactly and case-sensitively, and codes not listed are dropped from the summary
                // without any error.
                switch (paymentLine.getPaymentModeCode()) {
                    case "CASH":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.CASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CARD":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.CARD.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BANK":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BANK.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CHEQUE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.CHEQUE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ZEEPAY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.ZEEPAY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BP5000":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BP5000.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BP50":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BP50.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODACASH":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.VODACASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    // The hyphenated code maps to the underscored constant name.
                    case "E-ZWICH":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.E_ZWICH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "G-MONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.G_MONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MTNMOBILEMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.MTNMOBILEMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AADHAARPAYMENT":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.AADHAARPAYMENT.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.AIRTELMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODAFONE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.VODAFONE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELTIGOMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.AIRTELTIGOMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "FREECHARGE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.FREECHARGE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MOBIKWIK":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.MOBIKWIK.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VOUCHER":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.VOUCHER.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ADVANCE_PAID":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.ADVANCE_PAID.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "DEBITNOTE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.DEBITNOTE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "OLAMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.OLAMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "INSTAMOJO":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.INSTAMOJO.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "PAYTM":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.PAYTM.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "GHQR":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.GHQR.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BHIM":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BHIM.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "GPAY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.GPAY.getValue(), paymentLine.getTransactionAmount());
                        break;


                }
            }

            payments +="<tr><td style=\"text-align: left; font-weight: bold;\">";
            payments +=context.getString(R.string.template_subtitle_payment_modes) + "</td>";
            payments += "<td style=\"text-align: left;\"></td></tr>";


            // One row per entry returned by addPaymentSummary, in the order that list holds them.
            for (int k = 0; k < paymentSummaryList.size(); k++) {
                PaymentSummary paymentSummary=paymentSummaryList.get(k);
                payments += "<tr>";
                payments += "\n<td style='text-align: left; font-weight: bold;'>" + paymentSummary.getPaymentType() + "</td>";
                payments += "<td style='text-align: left;'>" + ValueFormatter.convertToCurrencyString(context, paymentSummary.getTransactionAmount()) + "</td>";
                payments += "</tr>";
            }


            temp = temp.replace("@PaymentModes@", payments);
            temp = temp.replace("@PaymentModes@", "");
        }else if(quotationHeader.getNetPayable().compareTo(BigDecimal.ZERO)==0){
            payments ="";
        } else {
            // Without payment lines and with a non-zero net payable, the whole amount is shown as
            // a single "On Account" row.
            payments = "";
            payments +="<tr>" +
                    "\n<td style=\"text-align: left; font-weight: bold;\">";
            payments += context.getString(R.string.template_subtitle_payment_modes)+ "</td>\n";
            payments += "<td style=\"text-align: left;\">";
            payments += "</td>\n";

            payments += "</tr>";
            payments += "<tr>";
            payments += "<td style='text-align: left; font-weight: bold;'>" + "On Account" + "</td>";
            payments += "<td style='text-align: left;'>" + ValueFormatter.convertToCurrencyString(context, quotationHeader.getNetPayable()) + "</td>";

            payments += "</tr>";


        }
        if (!ValidationHelper.isNullOrEmpty("")) {

            temp = temp.replace("@Payments@", "<br>Payments: ");

            temp = temp.replace("@PaymentModes@", payments);
        }else {
            temp = temp.replace("@Payments@", "");
            temp = temp.replace("@PaymentModes@", "");
        }

        return temp;
    }

    /**
     * Builds the summary rows under the item table in a fixed order: sub total, discount, the
     * three header taxes, TCS, then rounding.
     */
    private static String getTotalLinesP(Context context, VU_PUR_PurchaseInvoice quotationHeader, String currSymbol) {
        String totalLines = "";
        BigDecimal tcsAmount = quotationHeader.getTCSAmount();
        String tcsTaxname = null;
        BigDecimal tcsValue = null;
        // The TCS name is read only when an amount exists, so a name without an amount is ignored.
        if (tcsAmount != null) {
            tcsValue =quotationHeader.getTCSAmount();
            tcsTaxname = quotationHeader.getTcsTaxName();
        }
        // Sub Total is always passed, whatever its value.
        totalLines += getTaxLinesInchSummary(context,"Sub Total", quotationHeader.getSubTotal(), currSymbol);
        // intValue() truncates, so a discount of 0.40 is hidden while one of -2.50 is shown.
        totalLines += (quotationHeader.getDiscountOnTotal() != null && quotationHeader.getDiscountOnTotal().intValue() != 0) ? getTaxLinesInchSummary(context,"Discount on Total", quotationHeader.getDiscountOnTotal(), currSymbol) : "";
        totalLines += getTaxLinesInchSummary(context,quotationHeader.getTaxName1(), quotationHeader.getTax1(), currSymbol);
        totalLines += getTaxLinesInchSummary(context,quotationHeader.getTaxName2(), quotationHeader.getTax2(), currSymbol);
        totalLines += getTaxLinesInchSummary(context,quotationHeader.getTaxName3(), quotationHeader.getTax3(), currSymbol);
        // Shown only when both amount and name exist; the name gets " :" appended as its label.
        totalLines += tcsValue != null && tcsTaxname != null ? getTaxLinesInchSummary(context,tcsTaxname + " :", tcsValue, currSymbol) : "";
        // Only a rounding of at least 1 after truncation is shown, so 0.40 or -0.30 is left out.
        totalLines += (quotationHeader.getRounding() != null && quotationHeader.getRounding().intValue() > 0) ? getTaxLinesInchSummary(context,"Rounding", quotationHeader.getRounding(), currSymbol) : "";
        return totalLines;
    }

    /*
     * Fills the template with the operating expense, its payment modes and its tax rows.
     */
    public static String getExpenseInvoice(Context context, VU_ACC_OperatingExpense expense, ArrayList<ACC_PaymentLine> paymentLines, String templateContent, String templateName) {
        // Fills organization and branch details into the raw template, with no customer passed.
        // Every later step works on this result, not on templateContent.
        String orgAddress = ReceiptHelper.getOrganizationandCustomerDetailsforPDF(context, templateContent, null, BL_UMX_Management.getMyBranchDetails(context, null), BL_APP_Management.getOrganizationDetails(context));

        // The "inv" static field replacement runs on the already filled text, so later
        // placeholders must survive it.
        String html = HtmlTemplateUtils.getStaticFieldInchDataReplaced(context, orgAddress, "inv");

        html = html.replace("@voucherno@", "Voucher No.: " + expense.getExpenseVoucherNo());
        html = html.replace("@ExpenseDate@", "Expense Date: " + ValueFormatter.formatTemplateDatePrint(expense.getExpenseDate()));
        // The created date goes in without a label, unlike the voucher number and the expense
        // date.
        html = html.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(expense.getCreatedDate()));

        // An empty or null payee removes the placeholder, so no "Payment To:" label is left
        // hanging.
        if(ValidationHelper.isNullOrEmpty(expense.getPaymentTo())){
            html  = html.replace("@paymentTo@","");
        }else{
            html  = html.replace("@paymentTo@","Payment To:" + expense.getPaymentTo());
        }


        // The prefix check is case-sensitive. Only names beginning with exactly "A4" get the wide
        // layout, and that choice is repeated below for the line row and the payment table.
        if (templateName.startsWith("A4")) {
            html  = html.replace("@HeaderLines@", TemplateUtilsStatic.getCompanyDetails(context, false));
        }else{
            html  = html.replace("@HeaderLines@", TemplateUtilsStatic.getCompanyDetails(context, true));
        }


        StringBuilder linesBuilder = new StringBuilder();
        // Holds the separate tax rows. It stays empty for A4 templates, and its content decides
        // whether @TaxModes@ is shown.
        StringBuilder taxtBuilder =new StringBuilder();
        // A4 templates get one seven-cell row: details, amount, the three taxes, rounding and net
        // payable. The widths are 20 + 20 + 5 × 12 = 100%. Rounding goes in as the raw value,
        // while the other amounts go through the currency formatter.
        if(templateName.startsWith("A4")) {

            String line = "  <tr style=\"border: 1px solid #CDCDCD; background-color: #FFFFFF; height: 30px;\">\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%;color:black; font-size: 12px; font-weight: bold; padding-left: 5px;\">\n" +
                    expense.getExpenseDetails()+
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getExpenseAmount()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getTax1()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getTax2()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getTax3()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    expense.getRounding() +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getNetPayable()) +
                    "                </td>\n" +
                    "            </tr>";

            linesBuilder.append(line);
        }else{
            // Narrow templates print only details and net payable in the line row. The taxes are
            // listed separately through @TaxModes@.
            String line = "  <tr style=\"border: 1px solid #CDCDCD; background-color: #FFFFFF; height: 30px;\">\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%;color:black; font-size: 12px; font-weight: bold; padding: 5px;\">\n" +
                    expense.getExpenseDetails() +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getNetPayable()) +
                    "                </td>\n" +
                    "            </tr>";

            linesBuilder.append(line);


            String tax1 ="";
            // The tax name lookup runs only when the expense carries this tax ID. The amount
            // beside it is printed as the raw number, not through the currency formatter.
            if(!ValidationHelper.isNullOrEmpty(expense.getTaxID1())){
                tax1=  tax1+"<tr>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        BL_SAL_Management.getTaxInfo(context,expense.getTaxID1(),null).getTaxName() +
                        "                                            </td>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        expense.getTax1() +
                        "                                            </td>\n" +
                        "                                        </tr>";
            }


            String tax2 ="";
            if(!ValidationHelper.isNullOrEmpty(expense.getTaxID2())){
                tax2=  tax2+"<tr>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        BL_SAL_Management.getTaxInfo(context,expense.getTaxID2(),null).getTaxName() +
                        "                                            </td>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        expense.getTax2() +
                        "                                            </td>\n" +
                        "                                        </tr>";
            }


            String tax3 ="";
            if(!ValidationHelper.isNullOrEmpty(expense.getTaxID3())){
                tax3=  tax3+"<tr>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        BL_SAL_Management.getTaxInfo(context,expense.getTaxID3(),null).getTaxName() +
                        "                                            </td>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        expense.getTax3() +
                        "                                            </td>\n" +
                        "                                        </tr>";
            }

            // A tax row is kept only when its amount is above zero. A tax ID with a zero or
            // negative amount prints nothing. An amount without a tax ID also prints nothing,
            // because that row string stayed empty.
            if(expense.getTax1().doubleValue() > 0){
                taxtBuilder.append(tax1);
            }
            if(expense.getTax2().doubleValue() > 0){
                taxtBuilder.append(tax2);
            }
            if(expense.getTax3().doubleValue() > 0){
                taxtBuilder.append(tax3);
            }
        }




        // @InvoiceLines@ always receives exactly one row built from the expense itself, never one
        // row per item.
        html = html.replace("@InvoiceLines@", linesBuilder.toString());



        StringBuilder paymentbuilder = new StringBuilder();
        // Breakups come from the payment lines passed in. An empty list leads to the "Net Payable"
        // wording further down.
        ArrayList<PaymentBreakup> list = getPaymentCards(context, paymentLines);
        // All cash payments are shown together as a single row
        BigDecimal amount = BigDecimal.ZERO;
        // The first pass only totals the cash entries. Cash entries of 100 and 50 later print as
        // one Cash row of 150, placed where the first cash entry appears in the list.
        for (int i = 0; i < list.size(); i++) {
            PaymentBreakup breakup = list.get(i);
            if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CASH.getValue())) {
                amount = amount.add(breakup.getAmount());
            }
        }

        // Makes sure the combined cash row is emitted at most once per document.
        boolean isCashPrinted = false;

        for (int i = 0; i < list.size(); i++) {
            PaymentBreakup breakup = list.get(i);
            // Starts empty, so a mode that matches none of the branches below adds nothing to the
            // table. A repeated cash entry also adds nothing.
            String payment = "";
            if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CARD.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.CARD.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "CardNo:" + breakup.getCardNumber() +
                        "                                                    </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CHEQUE.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.CHEQUE.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "BankName:" + breakup.getBankName() +
                        "                                                    </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.BANK.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.BANK.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "BankName:" + breakup.getBankName() +
                        "                                                    </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.VOUCHER.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.VOUCHER.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            }  else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CASH.getValue())) {
                // Only the first cash entry emits the combined row. Every later cash entry appends
                // an empty string.
                if (isCashPrinted == false) {
                    if(amount.doubleValue() > 0) {
                        payment = "  <tr>\n" +
                                "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                                Enumerators.PaymentMode.CASH.getValue() +
                                "                                                    </td>\n" +
                                "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                                "                                                     </td>\n" +
                                "\n" +
                                "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                ValueFormatter.convertToCurrencyString(context, amount) +
                                "                                                    </td>\n" +
                                "                                                </tr>";

                    }
                    // The flag is set even when the cash total is zero or negative. In that case
                    // no cash row is printed at all, rather than one row per entry.
                    isCashPrinted = true;
                }
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.ONGOMPOS.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.ONGOMPOS.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.ONGOWALLET.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.ONGOWALLET.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.PAYTM.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.MOBIKWIK.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.FREECHARGE.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.AIRTELMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.OLAMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.BHIM.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.AADHAARPAYMENT.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.GPAY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.VODACASH.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.G_MONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.ZEEPAY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.VODAFONE.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.GHQR.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.E_ZWICH.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.INSTAMOJO.getValue()) ) {
                // These modes share a single layout, so the row label is the mode's own value and
                // the Details cell is left blank.
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        breakup.getPaymentMode().getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            }

            paymentbuilder.append(payment);
        }

        // The wide payment table, used for A4 templates. Both this and the narrow variant are
        // always built around the same payment rows, and only one is inserted.
        String paymentmode = "<tr>\n" +
                "    <td>\n" +
                "        <table style=\"width: 100%;\">\n" +
                "            <tr>\n" +
                "                <td style=\"width: 70%;\">\n" +
                "\n" +
                "                    <table style=\"width: 100%;margin-bottom:10px;\">\n" +
                "                        <b>PaymentModes</b>\n" +
                "                        <tr>\n" +
                "                            <td>\n" +
                "                                <table style=\"width: 100%;border-collapse:collapse;\">\n" +
                "                                    <tr>\n" +
                "                                        <td style=\"width: auto;border-collapse:collapse;\">\n" +
                "\n" +
                "                                            <table style=\" border: 1px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                "                                                <tr>\n" +
                "                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                        Payment Mode\n" +
                "                                                    </td>\n" +
                "                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                        Details\n" +
                "                                                    </td>\n" +
                "\n" +
                "                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                        Amount\n" +
                "                                                    </td>\n" +
                "                                                </tr>\n" +
                paymentbuilder.toString() +
                "                                            </table>\n" +
                "                                        </td>\n" +
                "                                    </tr>\n" +
                "                                </table>\n" +
                "                            </td>\n" +
                "                        </tr>\n" +
                "                    </table>\n" +
                "                </td>\n" +
                "                <td style=\"width: 65%;\">\n" +
                "                    <table>\n" +
                "                        <tr>\n" +
                "                            <td></td>\n" +
                "                        </tr>\n" +
                "                    </table>\n" +
                "                </td>\n" +
                "            </tr>\n" +
                "        </table>\n" +
                "    </td>\n" +
                "</tr>";

        // The narrow payment table, used for every template whose name does not start with "A4".
        String paymentmodeNarrow = " <tr>\n" +
                "                    <td>\n" +
                "                        <table style=\"width: 70%;\">\n" +
                "                            <tr>\n" +
                "                                <td style=\"width: 70%;\">\n" +
                "\n" +
                "                                    <table style=\"width: 70%;margin-bottom:10px;\">\n" +
                "                                        <b>PaymentModes</b>\n" +
                "                                        <tr>\n" +
                "                                            <td>\n" +
                "                                                <table style=\"width: 100%;border-collapse:collapse;\">\n" +
                "                                                    <tr>\n" +
                "                                                        <td style=\"width: auto;border-collapse:collapse;\">\n" +
                "\n" +
                "                                                            <table style=\" border: 1px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                "                                                                <tr>\n" +
                "                                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                                        Payment Mode\n" +
                "                                                                    </td>\n" +
                "                                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                                        Details\n" +
                "                                                                    </td>\n" +
                "\n" +
                "                                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                                        Amount\n" +
                "                                                                    </td>\n" +
                "                                                                </tr>\n" +
                paymentbuilder.toString() +
                "                                                            </table>\n" +
                "                                                        </td>\n" +
                "                                                    </tr>\n" +
                "                                                </table>\n" +
                "                                            </td>\n" +
                "                                        </tr>\n" +
                "                                    </table>\n" +
                "                                </td>\n" +
                "                            </tr>\n" +
                "                            <tr>\n" +
                "                                <td style=\"width: 0%;\">\n" +
                "                                    <table>\n" +
                "                                        <tr>\n" +
                "                                            <td></td>\n" +
                "                                        </tr>\n" +
                "                                    </table>\n" +
                "                                </td>\n" +
                "                            </tr>\n" +
                "                        </table>\n" +
                "                    </td>\n" +
                "                </tr>";

        // A non-empty list always prints the payment table, even when every row came out blank,
        // such as when the only payments are cash totalling zero. An empty list drops the block
        // entirely.
        if (!list.isEmpty()) {
            if (templateName.startsWith("A4")) {
                html = html.replace("@PaymentModes@", paymentmode);
            } else {
                html = html.replace("@PaymentModes@", paymentmodeNarrow);
            }
        } else {
            html = html.replace("@PaymentModes@", "");
            // With no payments listed, every literal "Net Paid" in the document is relabelled, so
            // the total reads as an amount payable. This is a plain text match across the whole
            // page, not a placeholder.
            html = html.replace("Net Paid","Net Payable");
        }


        String taxSpacer;
        // The spacer is a cell in the same row as the tax table, so it and the 50% tax cell
        // together fill the width.
        if (templateName.startsWith("2I")) {
            taxSpacer = "";
        } else {
            // Only templates whose name starts with "2I" get no spacer cell. Every other template
            // gets a 50% empty cell first, which pushes the tax table into the right half.
            html = html.replace("@PaymentModes@", paymentmodeNarrow);
            taxSpacer = " <td style=\"width: 50%;\"></td>";
        }

        String tax = " <tr>\n" +
                "                    <td>\n" +
                "                        <table style=\"width: 100%;\">\n" +
                "                            <tr>\n" +
                taxSpacer +
                "                                <td style=\"width: 50%;\">\n" +
                "                                    <table style=\" border: 1px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                taxtBuilder.toString()+
                "                                    </table>\n" +
                "                                </td>\n" +
                "                            </tr>\n" +
                "                        </table>\n" +
                "                    </td>\n" +
                "                </tr>";

        // Only non-A4 templates ever fill taxtBuilder. For A4 the taxes already sit in the line
        // row, and @TaxModes@ is always removed.
        if (!ValidationHelper.isNullOrEmpty(taxtBuilder.toString())) {
            html = html.replace("@TaxModes@", tax);
        } else {
            html = html.replace("@TaxModes@", "");
        }


        // Net Paid is the net payable minus what is still due. For example, a net payable of
        // 1000.00 with a current due of 250.00 prints 750.00.
        html = html.replace("@NetPaid@", ValueFormatter.convertToCurrencyString(context,
                expense.getNetPayable().subtract(expense.getCurrentDue())));
        // The Current Due box is added only when the due is above zero. Zero or a negative due
        // removes the placeholder. compareTo ignores scale, so 0.00 also counts as zero.
        html = html.replace("@CurrentDue@",expense.getCurrentDue().compareTo(new BigDecimal(0))>0?
                "<table style=\" border: 2px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                                        "                                        <tr>\n" +
                                        "                                            <td style=\"border: 2px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                        "                                                Current Due\n" +
                                        "                                            </td>\n" +
                                        "                                            <td style=\"border: 1px solid #CDCDCD;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                        "                                                " + ValueFormatter.convertToCurrencyString(context, expense.getCurrentDue()) +
                                        "\n" +
                                        "                                            </td>\n" +
                                        "                                        </tr>\n" +
                                        "\n" +
                                        "                                    </table>":"");


        return html;
    }

    /**
     * Builds one PaymentBreakup per payment for the receipt. Cash, ONGOMPOS and ONGOWALLET lines
     * are added straight from their line amount. Card, gateway, cheque, bank transfer and voucher
     * lines are first collected as IDs and then read from their own tables. Breakups therefore
     * come out in this order: direct modes in line order, then cards, gateways, cheques, bank
     * transfers and vouchers.
     */
    public static ArrayList<PaymentBreakup> getPaymentCards(Context context, ArrayList<ACC_PaymentLine> paymentLines) {
        ArrayList<PaymentBreakup> paymentBreakups = new ArrayList<>();
        ArrayList<String> cardIDs = new ArrayList<>();
        ArrayList<String> gateWayIDs = new ArrayList<>();
        ArrayList<String> cheques = new ArrayList<>();
        ArrayList<String> bankTransferIDs = new ArrayList<>();
        ArrayList<String> voucherIDs = new ArrayList<>();
        // A null or empty line list skips every query and returns an empty list.
        if (paymentLines != null && !paymentLines.isEmpty()) {


            for (int i = 0; i < paymentLines.size(); i++) {
                ACC_PaymentLine paymentByCard = paymentLines.get(i);
                // Every branch compares the stored mode code of the same line. A line whose code
                // matches no branch adds no breakup and no ID.
                if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.CARD.getValue()))
                    cardIDs.add(String.valueOf(paymentByCard.getCardID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.CHEQUE.getValue()))
                    cheques.add(String.valueOf(paymentByCard.getChequeID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.BANK.name()))
                    bankTransferIDs.add(String.valueOf(paymentByCard.getBankTransferID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.VOUCHER.getValue()))
                    voucherIDs.add(String.valueOf(paymentByCard.getGiftVoucherID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())) {
                    // Direct modes have no detail table, so the breakup carries no reference
                    // number and no bank fields.
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getTransactionAmount(), Enumerators.PaymentMode.CASH, true, null, null);
                } else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOMPOS.getValue())) {
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getTransactionAmount(), Enumerators.PaymentMode.ONGOMPOS, true, null, null);
                } else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOWALLET.getValue())) {
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getTransactionAmount(), Enumerators.PaymentMode.ONGOWALLET, true, null, null);
                } else if (    // get the transactionID of the gateway
                        paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.PAYTM.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.MOBIKWIK.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.FREECHARGE.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.OLAMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.BHIM.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.AADHAARPAYMENT.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.GPAY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.VODACASH.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.G_MONEY.name().replace("_", "-"))
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.ZEEPAY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.VODAFONE.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.GHQR.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.E_ZWICH.name().replace("_","-"))
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.INSTAMOJO.name())
                ) {

                    // Only the gateway transaction ID is kept here. The mode that is shown comes
                    // from the gateway row read further down, not from this line's code.
                    gateWayIDs.add(String.valueOf(paymentByCard.getGatewayTransactionID()));
                }
            }

            // The guard keeps the query from being built as "CardID IN ()", which is not valid
            // SQL. With card IDs "5" and "9" the filter reads "CardID IN (5,9)".
            if (!cardIDs.isEmpty()) {
                ArrayList<ACC_PaymentByCard> paymentByCards = DBOperations.getData(context, "ACC_PaymentByCards", null, "CardID IN (" + TextUtils.join(",", cardIDs) + ")", null, null, ACC_PaymentByCard.class, null);
                if (paymentByCards != null && !paymentByCards.isEmpty()) {
                    // One breakup per card row returned. Rows come from the table, so the amount
                    // is the card row's amount, not the line's transaction amount.
                    for (int i = 0; i < paymentByCards.size(); i++) {
                        ACC_PaymentByCard paymentByCard = paymentByCards.get(i);
                        int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                        Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, String.valueOf(paymentByCard.getCardNo()), paymentByCard.getAmount(), Enumerators.PaymentMode.CARD, true, null, null);

                    }
                }
            }

            // Gateway rows are matched on TransactionID, the value collected from
            // getGatewayTransactionID above.
            if (!gateWayIDs.isEmpty()) {
                ArrayList<ACC_PaymentByGateway> paymentByGateways = DBOperations.getData(context, "ACC_PaymentByGateway", null, "TransactionID IN (" + TextUtils.join(",", gateWayIDs) + ")", null, null, ACC_PaymentByGateway.class, null);

                for (int i = 0; i < paymentByGateways.size(); i++) {
                    ACC_PaymentByGateway paymentByGateway = paymentByGateways.get(i);
                    String paymentGatewayMode = paymentByGateway.getPaymentGatewayMode();
                    // stored gateway modes use '-' where the enum names use '_'
                    if (paymentGatewayMode.equals("G-MONEY"))
                        paymentGatewayMode = "G_MONEY";
                    if (paymentGatewayMode.equals("E-ZWICH"))
                        paymentGatewayMode = "E_ZWICH";
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    // findByValue receives the underscore form restored just above. That mapping
                    // and the replace("_", "-") checks in the first loop have to change together,
                    // or G-MONEY and E-ZWICH payments will not match.
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, String.valueOf(paymentByGateway.getTransactionID()), paymentByGateway.getAmount(), Enumerators.PaymentMode.findByValue(paymentGatewayMode), true, null, null);

                }
            }


            // Cheques carry no reference number, but they pass the bank name and the org account
            // number on to the breakup.
            if (!cheques.isEmpty()) {
                ArrayList<ACC_PaymentByCheque> paymentByCards = DBOperations.getData(context, "ACC_PaymentByCheques", null, "ChequeID IN (" + TextUtils.join(",", cheques) + ")", null, null, ACC_PaymentByCheque.class, null);
                for (int i = 0; i < paymentByCards.size(); i++) {
                    ACC_PaymentByCheque paymentByCard = paymentByCards.get(i);
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getAmount(), Enumerators.PaymentMode.CHEQUE, true, paymentByCard.getBankName(), paymentByCard.getOrgBankAccountNo());
                }
            }
            // Bank transfers pass the payment reference plus the bank fields.
            if (!bankTransferIDs.isEmpty()) {
                ArrayList<ACC_PaymentByBankTransfer> paymentByCards = DBOperations.getData(context, "ACC_PaymentByBankTransfer", null, "BankTransferID IN (" + TextUtils.join(",", bankTransferIDs) + ")", null, null, ACC_PaymentByBankTransfer.class, null);
                for (int i = 0; i < paymentByCards.size(); i++) {
                    ACC_PaymentByBankTransfer paymentByCard = paymentByCards.get(i);
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, paymentByCard.getPaymentReferenceNo(), paymentByCard.getAmount(), Enumerators.PaymentMode.BANK, true, paymentByCard.getBankName(), paymentByCard.getOrgBankAccountNo());
                }
            }
            // Vouchers use the gift voucher number as their reference.
            if (!voucherIDs.isEmpty()) {
                ArrayList<ACC_PaymentByVoucher> paymentByCards = DBOperations.getData(context, "ACC_PaymentByVoucher", null, "GiftVoucherID IN (" + TextUtils.join(",", voucherIDs) + ")", null, null, ACC_PaymentByVoucher.class, null);
                for (int i = 0; i < paymentByCards.size(); i++) {
                    ACC_PaymentByVoucher paymentByCard = paymentByCards.get(i);
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, paymentByCard.getGiftVoucherNo(), paymentByCard.getAmount(), Enumerators.PaymentMode.VOUCHER, true, null, null);
                }
            }
        }
        return paymentBreakups;
    }

    /**
     * Returns one more than the largest breakup line ID already in the list, so each new breakup
     * gets a fresh ID even if the IDs have gaps. An empty list gives 1. IDs 1 and 3 give 4. Each
     * call scans the whole list.
     */
    public static int getPaymentBreakupLineID(ArrayList<PaymentBreakup> paymentBreakups) {
        int ID = 0;
        for (int i = 0; i < paymentBreakups.size(); i++) {
            PaymentBreakup paymentBreakup = paymentBreakups.get(i);
            if (paymentBreakup.getBreakupLineID() > ID)
                ID = paymentBreakup.getBreakupLineID();
        }
        return ID + 1;
    }

    public static String getReportTemplate(Context context, ArrayList<VU_SAL_SalesInvoiceReceipt> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoiceLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    /**
     * Uses the shared template but removes its "Detail View" text.
     */
    public static String getReportComplementarySalesTemplate(Context context, ArrayList<VU_RPT_ComplementarySales> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = complementarySalesinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData).replace("Detail View", "");

        return htmlcontent;
    }

    public static String getReportCancelOrderAnalysisTemplate(Context context, ArrayList<VU_RPT_CancelledOrderAnalysis> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");
        // The title is filled in before the line rows go into the template.
        htmlcontent = htmlcontent.replace("@title@", context.getResources().getString(R.string.rpt_cancel_order_analysis));
        String lineData = cancelledOrderAnalysisData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData).replace("Detail View", "");

        return htmlcontent;
    }

    public static String getSerialExpiryReportTemplate(Context context, ArrayList<VU_RPT_SerialExpiry> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = serialExpiryLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getBatchExpiryReportTemplate(Context context, ArrayList<VU_RPT_BatchExpiry> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = batchExpiryLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getReportOrderTemplate(Context context, ArrayList<VU_SAL_SalesOrderReceipts> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoiceOrderLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getReportReturnOrderTemplate(Context context, ArrayList<VU_SAL_ReturnInward> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoiceReturnOrderLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getReportPurchaseInvoiceTemplate(Context context, ArrayList<VU_PUR_PurchaseInvoice> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoicePurchaseInvoiceLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    /**
     * Builds the sales invoice table as one table row that wraps an inner table. The header has 15
     * cells and every product row also has 15, in the same order. A column added or moved in one
     * place must be added or moved in the other.
     */
    private static String invoiceLinesData(Context context, ArrayList<VU_SAL_SalesInvoiceReceipt> invoiceReceipts, String templateContent) {
        String data =
                "" +
                        " <tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "" +
                        "" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">";
        // header row
        data = data.concat(contentAppendData("Invoice Date"));
        data = data.concat(contentAppendData("Product Code"));
        data = data.concat(contentAppendp("Product")); //ProductName
        data = data.concat(contentAppendData("Category"));

        data = data.concat(contentAppendData("Unit"));
        data = data.concat(contentAppendData("Unit Price"));
        data = data.concat(contentAppendData("Quantity")); //Quantity
        data = data.concat(contentAppendData("Line Price"));

        data = data.concat(contentAppendData("Line Discount"));
        data = data.concat(contentAppendData("Line Discount2"));
        data = data.concat(contentAppendData("Line Discount3"));

        data = data.concat(contentAppendData("LineTax1"));
        data = data.concat(contentAppendData("LineTax2"));
        data = data.concat(contentAppendData("LineTax3"));

        data = data.concat(contentAppendData("Extended Price"));

        data = data.concat(" </tr>");
        // Each invoice gets a full-width title row with its number, followed by its lines. An
        // empty receipt list leaves only the header row.
        for (VU_SAL_SalesInvoiceReceipt invoiceReceipt : invoiceReceipts) {
            String invoiceHeader =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Sales Invoice No.:" + invoiceReceipt.getSalesInvoiceNo() +
                            "        </th>" +
                            "                </tr>\n";
            // Lines are fetched with one query per invoice number, so the query count grows with
            // the number of invoices.
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLinesReceiptArrayList = BL_RPT_Management
                    .getRptSalesReceiptInvoiceLines(context, invoiceReceipt.getSalesInvoiceNo());
            // The invoice title row is added only after its lines are fetched, and always goes
            // above them.
            data = data.concat(invoiceHeader);
            for (VU_SAL_SalesInvoiceLinesReceipt invoiceLine : salesInvoiceLinesReceiptArrayList) {
                // The row tag is opened here and closed after the Extended Price cell. All 15
                // cells in between belong to this one row.
                data = data.concat("<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">"); //ProductLine
                data = data.concat(contentAppendData(ValueFormatter.formatTemplateDatePrint(invoiceLine.getInvoiceDate())));
                data = data.concat(contentAppendData(invoiceLine.getProductCode()));
                data = data.concat(contentAppendp(invoiceLine.getProduct()));
                // A missing category is shown as "-" rather than left blank. The other text cells
                // are passed on unchanged.
                data = data.concat(contentAppendData(invoiceLine.getCateGory() == null ? "-" : invoiceLine.getCateGory()));
                data = data.concat(contentAppendData(invoiceLine.getUnit()));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getUnitPrice())));
                data = data.concat(contentAppendData(String.valueOf(invoiceLine.getQuantity()))); //Quantity
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLinePrice())));//LinePrice

                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineDiscount())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineDiscount2())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineDiscount3())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3())));

                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getExtendedPrice())));//Extended Price
                data = data.concat(" </tr>");
            }

        }

        // Closes the inner table, its cell and its wrapping row, in the reverse of the order they
        // were opened at the top of the method.
        data = "".concat(data.concat("</table> </td> </tr>"));

        return data;
    }

    /**
     * Complementary sales table with three columns: product code, product and quantity. Header and
     * row use the same helper for each column. There is one row per record and no grouping title
     * row.
     */
    private static String complementarySalesinesData(Context context, ArrayList<VU_RPT_ComplementarySales> invoiceReceipts, String templateContent) {
        String data =
                "" +
                        " <tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "" +
                        "" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">";
        // header row
        data = data.concat(contentAppendData("Product Code"));
        data = data.concat(contentAppendp("Product")); //ProductName
        data = data.concat(contentAppendData("Quantity")); //Quantity

        data = data.concat(" </tr>");
        for (VU_RPT_ComplementarySales invoiceReceipt : invoiceReceipts) {
            data = data.concat("<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">"); //ProductLine
            data = data.concat(contentAppendData(invoiceReceipt.getProductCode()));
            data = data.concat(contentAppendp(invoiceReceipt.getProduct()));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.getQuantity()))); //Quantity
            data = data.concat(" </tr>");

        }

        // Uses the same closing sequence as invoiceLinesData, so the fragment fits the same
        // placeholder.
        data = "".concat(data.concat("</table> </td> </tr>"));

        return data;
    }


    /**
     * Cancelled order table with ten columns. The header and each order row list them in the same
     * order: order number, the two dates, product code, product, order type, the three quantities
     * and price.
     */
    private static String cancelledOrderAnalysisData(Context context, ArrayList<VU_RPT_CancelledOrderAnalysis> invoiceReceipts, String templateContent) {
        String data =
                "" +
                        " <tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "" +
                        "" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">";
        // header row
        data = data.concat(contentAppendData("Order No"));
        data = data.concat(contentAppendData("Order Date"));
        data = data.concat(contentAppendData("Created Date"));
        data = data.concat(contentAppendData("Product Code"));
        data = data.concat(contentAppendp("Product")); //ProductName
        data = data.concat(contentAppendp("Sales Order Type"));
        data = data.concat(contentAppendData("Ordered Qty"));
        data = data.concat(contentAppendData("Cancelled Qty"));
        data = data.concat(contentAppendData("Quantity")); //Quantity
        data = data.concat(contentAppendData("Price"));

        data = data.concat(" </tr>");
        for (VU_RPT_CancelledOrderAnalysis invoiceReceipt : invoiceReceipts) {
            data = data.concat("<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">"); //ProductLine
            data = data.concat(contentAppendData(invoiceReceipt.OrderNo));
            data = data.concat(contentAppendData(ValueFormatter.formatPrintDate(invoiceReceipt.OrderDate)));
            data = data.concat(contentAppendData(ValueFormatter.formatPrintDate(invoiceReceipt.CreatedDate)));
            // In the row, product code and product go through contentAppenWithLineBreakup, while
            // the header uses contentAppendData and contentAppendp for those columns.
            data = data.concat(contentAppenWithLineBreakup(invoiceReceipt.ProductCode));
            data = data.concat(contentAppenWithLineBreakup(invoiceReceipt.Product));
            data = data.concat(contentAppendp(invoiceReceipt.SalesOrderType));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.OrderedQuantity)));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.CancelledQuantity)));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.Quantity))); //Quantity
            data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceReceipt.Price)));
            data = data.concat(" </tr>");

            // The remarks row spans all columns and is placed directly under the order row it
            // belongs to.
            String invoiceHeader =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Remarks :" + invoiceReceipt.Remarks +
                            "        </th>" +
                            "                </tr>\n";
            // It is added only when Remarks is neither null nor empty, so orders without remarks
            // take a single row.
            if (!TextUtils.isEmpty(invoiceReceipt.Remarks))
                data = data.concat(invoiceHeader);
        }

        data = "".concat(data.concat("</table> </td> </tr>"));

        return data;
    }

/*
 * Builds HTML fragments for report templates. Each list builder returns one table row that holds a
 * nested table, so the template must already be inside an open table where the fragment is placed.
 */




    /**
     * Emits a header row of 15 columns. Then, for each sales order, it emits a title row and one
     * row per order line. An empty list still returns the wrapped header row.
     */
    private static String invoiceOrderLinesData(Context cxt, ArrayList<VU_SAL_SalesOrderReceipts> invoiceReceipt ,String templateContent) {
        String htmlLines = "";

        // Opens a row and a cell and a nested table. tableEnd closes all three in reverse order,
        // so the two must be changed together.
        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // The header labels and the cells built in the loop below are matched by position only.
        // Adding, removing or moving a column means changing both places, or the values shift
        // under the wrong labels.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendData("Invoice Date")  + contentAppendData("Product Code") + contentAppendp("Product") + contentAppendData("Category") + contentAppendData("Unit") + contentAppendData("Unit Price") + contentAppendData("Quantity") + contentAppendData("Line Price") + contentAppendData("Line Discount") + contentAppendData("Line Discount2") + contentAppendData("Line Discount3") + contentAppendData("LineTax1") + contentAppendData("LineTax2") + contentAppendData("LineTax3") + contentAppendData("Extended Price") + " </tr>";

        for(VU_SAL_SalesOrderReceipts item : invoiceReceipt){

            // A colspan of 100 lets the title row stretch across every column, whatever the column
            // count.
            String orderInfo =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Order No.:" + item.getSalesOrderNo() +
                            "        </th>" +
                            "                </tr>\n";


             // Runs one line lookup for each order, so N orders cost N lookups.
             ArrayList<VU_SAL_SalesOrderLineReceipts> receiptLines =BL_RPT_Management.getSalesReportOrderLines(cxt,item.getSalesOrderNo());
             // The title row is added before its lines. An order that has no lines still shows its
             // title row.
             htmlLines += orderInfo;

            for (VU_SAL_SalesOrderLineReceipts lineItem : receiptLines) {
                htmlLines +=
                        "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                                contentAppendData(( ValueFormatter.formatTemplateDatePrint(lineItem.getOrderDate()))) +
                                contentAppendData((lineItem.getProductCode())) +
                                contentAppendp(lineItem.getProduct()) +
                                contentAppendData(((lineItem.getCateGory() == null ? "-": lineItem.getCateGory()))) +
                                contentAppendData((lineItem.getUnit())) +
                                contentAppendData((ValueFormatter.convertToCurrencyString(cxt,lineItem.getUnitPrice()))) +
                                contentAppendData(String.valueOf(lineItem.getQuantity())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLinePrice())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax1())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getExtendedPrice())) + " </tr>";
            }

        }
        // Final order: open the nested table, then the column header, then the order blocks, then
        // close.
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }
    /**
     * Same layout as the sales-order builder, keyed by return number. The three discount columns
     * hold the recovered discounts, and the last column is the return amount. Still 15 columns.
     */
    private static String invoiceReturnOrderLinesData(Context cxt, ArrayList<VU_SAL_ReturnInward> invoiceReceipt ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // Header positions must match the cell order in the loop below.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendData("Invoice Date")  + contentAppendData("Product Code") + contentAppendp("Product") + contentAppendData("Category") + contentAppendData("Unit") + contentAppendData("Unit Price") + contentAppendData("Quantity") + contentAppendData("Line Price") + contentAppendData("DiscountRecovered") + contentAppendData("DiscountRecovered2") + contentAppendData("DiscountRecovered3") + contentAppendData("LineTax1") + contentAppendData("LineTax2") + contentAppendData("LineTax3") + contentAppendData("Return Amount") + " </tr>";

        for(VU_SAL_ReturnInward item : invoiceReceipt){

            String orderInfo =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Return No.:" + item.getReturnInwardNo() +
                            "        </th>" +
                            "                </tr>\n";


            // Runs one return-line lookup for each return.
            ArrayList<VU_SAL_ReturnInwardLine> receiptLines =BL_RPT_Management.getSalesReturnLines(cxt,item.getReturnInwardNo());
            // The title row comes first, even when the return has no lines.
            htmlLines += orderInfo;

            for (VU_SAL_ReturnInwardLine lineItem : receiptLines) {
                htmlLines +=
                        "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                                contentAppendData(( ValueFormatter.formatTemplateDatePrint(lineItem.getReturnInwardDate()))) +
                                contentAppendData((lineItem.getProductCode())) +
                                contentAppendp(lineItem.getProduct()) +
                                contentAppendData(((lineItem.getCateGOry() == null ? "-": lineItem.getCateGOry()))) +
                                contentAppendData((lineItem.getUnit())) +
                                contentAppendData((ValueFormatter.convertToCurrencyString(cxt,lineItem.getUnitPrice()))) +
                                contentAppendData(String.valueOf(lineItem.getQuantity())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLinePrice())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getDiscountRecovered())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getDiscountRecovered2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getDiscountRecovered3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax1())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getReturnAmount())) + " </tr>";
            }

        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }

    /**
     * Purchase version of the same layout, with 13 columns. There is a single line discount rather
     * than three, so the header and the row both skip the second and third discounts.
     */
    private static String invoicePurchaseInvoiceLinesData(Context cxt, ArrayList<VU_PUR_PurchaseInvoice> invoiceReceipt ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendData("Invoice Date")  + contentAppendData("Product Code") + contentAppendp("Product") + contentAppendData("Category") + contentAppendData("Unit") + contentAppendData("Unit Price") + contentAppendData("Quantity") + contentAppendData("Line Price") + contentAppendData("Line Discount") + contentAppendData("LineTax1") + contentAppendData("LineTax2") + contentAppendData("LineTax3") + contentAppendData("Extended Price") + " </tr>";

        for(VU_PUR_PurchaseInvoice item : invoiceReceipt){

            String orderInfo =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Purchase No.:" + item.getPurchaseInvoiceNo() +
                            "        </th>" +
                            "                </tr>\n";


            // Runs one line lookup for each purchase invoice.
            ArrayList<VU_PUR_PurchaseInvoiceLine> receiptLines =BL_RPT_Management.getPurchaseInvoiceLines(cxt,item.getPurchaseInvoiceNo());
            htmlLines += orderInfo;

            for (VU_PUR_PurchaseInvoiceLine lineItem : receiptLines) {
                htmlLines +=  "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                        contentAppendData(( ValueFormatter.formatTemplateDatePrint(lineItem.getCreatedDate())))  +
                        contentAppendData((lineItem.getProductCode())) +
                        contentAppendp((lineItem.getProduct())) +
                        contentAppendData(((lineItem.getCategory() == null ? "-": lineItem.getCategory()))) +
                        contentAppendData((lineItem.getUnit())) +
                        contentAppendData((ValueFormatter.convertToCurrencyString(cxt,lineItem.getUnitPrice()))) +
                        contentAppendData(String.valueOf(lineItem.getQuantity())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLinePrice())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax1())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax2())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax3())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getExtendedPrice())) + " </tr>";
            }

        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }


    /**
     * Builds a flat 19-column table, one row per serial expiry record, with no title rows and no
     * extra lookups. It uses the 9px cell helper so the wider table fits.
     */
    private static String serialExpiryLinesData(Context cxt , ArrayList<VU_RPT_SerialExpiry> data ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // The header is split over two statements. Its labels must stay in step with the 19 cells
        // built in the loop below.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendDataFontSmall("SerialNo")  + contentAppendDataFontSmall("Exp.Days") + contentAppendDataFontSmall("Mft.Date") + contentAppendDataFontSmall("Exp.Date") + contentAppendDataFontSmall("Product") + contentAppendDataFontSmall("Pro.Code") + contentAppendDataFontSmall("Category") + contentAppendDataFontSmall("Variant") + contentAppendDataFontSmall("Sup.Name") + contentAppendDataFontSmall("Warr.Days") + contentAppendDataFontSmall("Cnt.Stock")+
                contentAppendDataFontSmall("SalePrice")+ contentAppendDataFontSmall("MRP")+contentAppendDataFontSmall("Pur.Price")+  contentAppendDataFontSmall("SalePrice(val)")+ contentAppendDataFontSmall("MRP(val)")+ contentAppendDataFontSmall("Pur.Price(val)")+contentAppendDataFontSmall("Sup.Ref.No")+contentAppendDataFontSmall("Inv.Date") +  " </tr>";

        for(VU_RPT_SerialExpiry item : data){

            htmlLines +=
                    "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                            contentAppendDataFontSmall((item.getSerialNo())) +
                            contentAppendDataFontSmall((item.getExpiryDays())) +
                            contentAppendDataFontSmall((item.getManufacturingDate())) +
                            contentAppendDataFontSmall((item.getExpirationDate())) +
                            contentAppendDataFontSmall((item.getProduct())) +
                            contentAppendDataFontSmall((item.getProductCode())) +
                            contentAppendDataFontSmall((item.getCategory())) +
                            contentAppendDataFontSmall((item.getVariant())) +
                            contentAppendDataFontSmall((item.getSupplierName()))+
                            contentAppendDataFontSmall((item.getWarrantyDays()))+
                            contentAppendDataFontSmall((item.getCurrentStock()))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getPurchasePrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnPurchasePrice())))+
                            contentAppendDataFontSmall((item.getSupplierReferenceNo()))+
                            contentAppendDataFontSmall((item.getInvoiceDate()))+

                            " </tr>";
        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }
    /**
     * Batch version of the serial expiry table, also 19 columns. The first column is the batch
     * number, and StockIn takes the place of the warranty-days column.
     */
    private static String batchExpiryLinesData(Context cxt , ArrayList<VU_RPT_BatchExpiry> data ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // Header labels must match the 19 cells in the loop by position.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendDataFontSmall("BatchNo")  + contentAppendDataFontSmall("Exp.Days") + contentAppendDataFontSmall("Mft.Date") + contentAppendDataFontSmall("Exp.Date") + contentAppendDataFontSmall("Product") + contentAppendDataFontSmall("Pro.Code") + contentAppendDataFontSmall("Category") + contentAppendDataFontSmall("Variant") + contentAppendDataFontSmall("Sup.Name") + contentAppendDataFontSmall("StockIn") +contentAppendDataFontSmall("Cnt.Stock" ) +
                contentAppendDataFontSmall("SalePrice")+ contentAppendDataFontSmall("MRP")+contentAppendDataFontSmall("Pur.Price")+  contentAppendDataFontSmall("SalePrice(val)")+ contentAppendDataFontSmall("MRP(val)")+ contentAppendDataFontSmall("Pur.Price(val)")+contentAppendDataFontSmall("Sup.Ref.No")+contentAppendDataFontSmall("Inv.Date") +  " </tr>";

        for(VU_RPT_BatchExpiry item : data){

            htmlLines +=
                    "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                            contentAppendDataFontSmall((item.getBatchNo())) +
                            contentAppendDataFontSmall((item.getExpiryDays())) +
                            contentAppendDataFontSmall((item.getManufacturingDate())) +
                            contentAppendDataFontSmall((item.getExpirationDate())) +
                            contentAppendDataFontSmall((item.getProduct())) +
                            contentAppendDataFontSmall((item.getProductCode())) +
                            contentAppendDataFontSmall((item.getCategory())) +
                            contentAppendDataFontSmall((item.getVariant())) +
                            contentAppendDataFontSmall((item.getSupplierName()))+
                            contentAppendDataFontSmall((item.getStockIn()))+
                            contentAppendDataFontSmall((item.getCurrentStock()))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getPurchasePrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnPurchasePrice())))+
                            contentAppendDataFontSmall((item.getSupplierReferenceNo()))+
                            contentAppendDataFontSmall((item.getInvoiceDate()))+

                            " </tr>";
        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }

    /**
     * Produces the same cell markup as contentAppendData. It is kept separate so the Product
     * column can be styled on its own.
     */
    private static String contentAppendp(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center; font-size: 10px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }

    /**
     * Sets max-width with word-wrap, so a long unbroken value wraps inside the cell instead of
     * widening the column.
     */
    private static String contentAppenWithLineBreakup(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center;max-width:40px;word-wrap:break-word; font-size: 10px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }

    /**
     * Standard 10px bold cell. Data is inserted as given. Through string concatenation a null
     * shows up as the text "null", which is why callers swap in "-" where they need a placeholder.
     */
    private static String contentAppendData(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center; font-size: 10px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }
    /**
     * Same as contentAppendData but uses a 9px font, for the wide expiry tables.
     */
    private static String contentAppendDataFontSmall(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center; font-size: 9px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }

    public static class A4A5Helper
    {

        private static String replaceStateValues(Context mContext, VU_CRM_CustomerReceipt paymentReceipt, String templateContent)
        {
            String state = "";
            String StateCodeNo = "-";
            COM_StateMaster stateMaster=null;
            // The branch details are read every time, even when the receipt's own state is the one
            // that gets used.
            VU_UMX_UserOrgBranch myBranchDetails= BL_UMX_Management.getMyBranchDetails(mContext, null);

            // A branch state ID of 0 means no state lookup is made, so stateMaster stays null and
            // the fallback does nothing.
            if(myBranchDetails.getBranchStateID()!=0) {
                stateMaster = BL_APP_Management.getStateDetails(mContext, myBranchDetails.getBranchStateID(), null);
            }

                if (paymentReceipt!=null)
            {
                // A receipt state code of 0 counts as "not set". For example, a code of 7 is
                // turned into the text "7" and used with the receipt's state name.
                if (paymentReceipt.getStateCode() != 0) {
                    StateCodeNo = paymentReceipt.getStateCode() + "";
                    state = paymentReceipt.getState();
                }
                else {
                    // With no branch state available, the defaults remain: "-" for the code and an
                    // empty name, and the empty name becomes "-" below.
                    if(stateMaster!=null) {
                        StateCodeNo = stateMaster.getStateCode();
                        state = stateMaster.getState();
                    }
                }
            }


            // String.replace swaps every occurrence of each placeholder. A null or empty value is
            // written as "-", so the placeholder never stays in the output.
            templateContent = templateContent.replace("@StateCodeNo@", !ValidationHelper.isNullOrEmpty(StateCodeNo) ? StateCodeNo : "-");
            templateContent = templateContent.replace("@State@", !ValidationHelper.isNullOrEmpty(state) ? state : "-");
            return templateContent;
        }

        /*
     * Customer block helpers for A4/A5 layouts. Both methods read sale-side contact data only from
     * invoice, order or quotation receipts; any other type for sales leaves name, number, email
     * and address empty, so the customer record's values are used instead.
     */

        static <T> String getA4A5GSTCustomerTables(Context context, VU_CRM_CustomerReceipt customer, T sales, String template){

            // State details of the user's own branch, used when the customer has no state code
            COM_StateMaster myState = null;
            // The result is used without a null check, so getMyBranchDetails must return a branch.
            // A state ID of 0 counts as no state, which skips the lookup and leaves myState null.
            VU_UMX_UserOrgBranch myCompanyDetails = BL_UMX_Management.getMyBranchDetails(context, null);
            if (myCompanyDetails.getBranchStateID() != 0)
                myState = BL_APP_Management.getStateDetails(context, myCompanyDetails.getBranchStateID(), null);

            /*
             * @CustomerDetailsTable@ is replaced by blank when neither a customer name nor a customer address is available.
             * Fields without a value are removed from the table.
             */
            String customerDetails = "";

            String stateCodeNo = "";
            String customerState = "";
            if (customer != null) {
                // A state code of 0 counts as unset. A set int code is printed as its decimal
                // text.
                if (customer.getStateCode() != 0) {
                    customerState = customer.getState();
                    stateCodeNo = customer.getStateCode() + "";
                } else if (myState != null ){ //No customer state code: fall back to the branch's state
                    customerState = myState.getState();
                    stateCodeNo = myState.getStateCode();
                }
            } else {
                // Without a customer both state fields stay empty, so the State row prints blank
                // and the code box prints "-".
                customerState = "";
                stateCodeNo = "";
            }

            String receiverName = "";
            String receiverNumber = "";
            String RecieverEmail = "";
            String RecieverAddress = "";
            if (sales instanceof VU_SAL_SalesInvoiceReceipt){
                VU_SAL_SalesInvoiceReceipt salesReceipt = (VU_SAL_SalesInvoiceReceipt) sales;
                receiverName = salesReceipt.getCustomerName();
                receiverNumber = salesReceipt.getCustomerMobile();
                RecieverEmail = salesReceipt.getCustomerEmail();
                RecieverAddress = salesReceipt.getDeliveryAddress();
            } else if (sales instanceof VU_SAL_SalesOrderReceipts){
                VU_SAL_SalesOrderReceipts salesReceipt = (VU_SAL_SalesOrderReceipts) sales;
                receiverName = salesReceipt.getCustomerName();
                receiverNumber = salesReceipt.getCustomerMobile();
                RecieverEmail = salesReceipt.getCustomerEmail();
                RecieverAddress = salesReceipt.getDeliveryAddress();
            } else if (sales instanceof VU_SAL_SalesQuotationReceipt){
                VU_SAL_SalesQuotationReceipt salesReceipt = (VU_SAL_SalesQuotationReceipt) sales;
                receiverName = salesReceipt.getCustomerName();
                receiverNumber = salesReceipt.getCustomerMobile();
                RecieverEmail = salesReceipt.getCustomerEmail();
                RecieverAddress = salesReceipt.getDeliveryAddress();
            }

            // Address fallbacks: billing and delivery address fill each other, then the customer's complete address
            String receiverBillingAddress = !ValidationHelper.isNullOrEmpty(customer.getBillingAddress()) ? customer.getCompleteAddress() : "";
            // Order matters: billing falls back to the sale's own address before that address gets
            // its own fallback below. A sale address therefore fills the billing slot ahead of the
            // customer's complete address.
            if (ValidationHelper.isNullOrEmpty(receiverBillingAddress))
                receiverBillingAddress = RecieverAddress;
            if (ValidationHelper.isNullOrEmpty(RecieverAddress) && (!ValidationHelper.isNullOrEmpty(customer.getCompleteAddress())))
                RecieverAddress = customer.getDeliveryAddress();
            // Last resort for both address slots. It is also the address that decides the early
            // return below.
            String recieverDefaultAddress = !ValidationHelper.isNullOrEmpty(customer.getCompleteAddress()) ? customer.getCompleteAddress() : "";
            if (ValidationHelper.isNullOrEmpty(receiverBillingAddress))
                receiverBillingAddress = recieverDefaultAddress;
            if (ValidationHelper.isNullOrEmpty(RecieverAddress))
                RecieverAddress = recieverDefaultAddress;

            // Names of anonymous customers are not printed
            if (ValidationHelper.isNullOrEmpty(receiverName) || receiverName.equalsIgnoreCase("Anonymous Customer"))
                receiverName =  customer.getCustomerName();
            // Checked again after taking the customer record's name, which may itself be empty or
            // the anonymous placeholder. The comparison ignores case.
            if (ValidationHelper.isNullOrEmpty(receiverName) || receiverName.equalsIgnoreCase("Anonymous Customer"))
                receiverName = "";
            // No printable name and no complete address on the customer record drops the whole
            // block. A delivery address that comes only from the sale does not keep it.
            if (ValidationHelper.isNullOrEmpty(receiverName) && ValidationHelper.isNullOrEmpty(recieverDefaultAddress)){
                customerDetails = "";
                template  = template.replace("@CustomerDetailsTable@",customerDetails );
                return template;
            }

            // Header row with the two column subtitles. These labels are fixed English text, not
            // string resources.
            String detailsOfReciverTable = "" +
                            " <tr style=\"width: 100%;border-collapse:collapse;\">" +
                                    "<td>" +
                                        "<table style=\"width: 100%;border-collapse:collapse; float: left;table-layout: fixed\">" +
                                        "<tr style=\" width:100%;border-bottom: solid 2px black;\">" +
                                            "<td style=\"border-right: solid 2px black;text-align: center;\">" +
                                                "<b>@DetailsOfReceiverSubtitle@</b>" +
                                            "</td>" +
                                            "<td style=\"text-align: center;\"><b> @DetailsOfConsigneSubtitle@ </b></td>" +
                                        "</tr>" +
                                    "</table>" +
                                "</td>" +
                    "</tr>" +
                    "<tr>";
            detailsOfReciverTable = detailsOfReciverTable.replace("@DetailsOfReceiverSubtitle@", "Details Of Receiver / Billed To");
            detailsOfReciverTable = detailsOfReciverTable.replace("@DetailsOfConsigneSubtitle@", "Details Of Consigne / Shipped To");


            // One column cell. Each field row is either filled or cut down to an empty row. State
            // and State Code rows are always printed. The PAN label is always printed, with an
            // empty value when the customer has no PAN.
            customerDetails = "" +
                    "<td style=\"border-right: solid 2px black;\">" +
                    "<table style=\"width: 100%;border-collapse:collapse; float: left;\">" +
                            "<tr><td style=\"text-align: left;\"><b>@NameSubtitle@ </b>: @Name@</td></tr>" +
                            "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@EmailSubtitle@ </b>: @Email@</td></tr>" +
                            "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@NumberSubtitle@ </b>: @Number@</td></tr>" +
                            "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@AddressSubtitle@ </b>: @Address@</td></tr>" +
                            "<tr><td style=\"text-align: left\"><b>@GSTINSubtitle@ </b>: @GSTIN@</td></tr>" +
                            "<tr><td style=\"text-align: left\"><b>@StateSubtitle@ </b> : @State@</td></tr>" +
                            "<tr><td>" +
                            "<table style=\"width: 100%\"><tr><td style=\"text-align: left;width: 50%\"><b> @PANSubtitle@ </b> : @PAN@</td>" +
                            "<td>" +
                            "<table style=\"float: right;border-collapse: collapse;border-style: solid;border-color: black;border-bottom: none;border-width: 2px;border-right: none;width: 100%;font-size: 12\"><tr><td style=\"border-right: black 1px solid;font-weight: normal\">@StateCodeSubtitle@</td><td style=\"font-weight: normal\">@StateCodeNo@</td></tr>" +
                            "</table>" +
                            "</td>" +
                            "</tr>" +
                            "</table>" +
                            "</td>" +
                            "</tr>" +
                            "</table>" +
                    "</td>" +
                    "";

            // customerDetails is filled with the billing address, customerDetailsFull with the delivery address
            String customerDetailsFull = customerDetails;


            // Removal patterns match the template text literally, so each runs before any token in
            // its row is replaced, and each must keep the template's exact spacing. If they drift,
            // raw @tokens@ stay in the output.
            if (ValidationHelper.isNullOrEmpty(receiverName)){
                customerDetails = customerDetails.replace("<b>@NameSubtitle@ </b>: @Name@", "");
                customerDetailsFull = customerDetailsFull.replace("<b>@NameSubtitle@ </b>: @Name@", "");
            }else {
                // Name, address, GSTIN, state and PAN labels come from string resources. Number,
                // email and state code labels are fixed English.
                customerDetailsFull = customerDetailsFull.replace("@NameSubtitle@", context.getString(R.string.name));
                customerDetails = customerDetails.replace("@NameSubtitle@", context.getString(R.string.name));
                customerDetails = customerDetails.replace("@Name@", receiverName);
                customerDetailsFull = customerDetailsFull.replace("@Name@", receiverName);
            }
            if (ValidationHelper.isNullOrEmpty(receiverNumber)) { //Number not there
                customerDetailsFull = customerDetailsFull.replace("<b>@NumberSubtitle@ </b>: @Number@", "");
                customerDetails = customerDetails.replace("<b>@NumberSubtitle@ </b>: @Number@", "");
            }else {
                customerDetailsFull = customerDetailsFull.replace("@NumberSubtitle@", "Number");
                customerDetails = customerDetails.replace("@NumberSubtitle@", "Number");
                customerDetails = customerDetails.replace("@Number@", receiverNumber);
                customerDetailsFull = customerDetailsFull.replace("@Number@", receiverNumber);
            }
            if (ValidationHelper.isNullOrEmpty(RecieverEmail))  {  //Email not there
                customerDetailsFull = customerDetailsFull.replace("<b>@EmailSubtitle@ </b>: @Email@", "");
                customerDetails = customerDetails.replace("<b>@EmailSubtitle@ </b>: @Email@", "");
            }else {
                customerDetailsFull = customerDetailsFull.replace("@EmailSubtitle@", "Email");
                customerDetails = customerDetails.replace("@EmailSubtitle@", "Email");
                customerDetails = customerDetails.replace("@Email@", RecieverEmail);
                customerDetailsFull = customerDetailsFull.replace("@Email@", RecieverEmail);
            }

            // The shipped-to copy gets the delivery address chain.
            if (!ValidationHelper.isNullOrEmpty(RecieverAddress)) {
                customerDetailsFull = customerDetailsFull.replace("@AddressSubtitle@", context.getString(R.string.address)); //Updating the subtitle
                customerDetailsFull = customerDetailsFull.replace("@Address@", RecieverAddress);
            }else customerDetailsFull = customerDetailsFull.replace("<b>@AddressSubtitle@ </b>: @Address@", "");

            // The billed-to copy gets the billing address chain. Both copies can show the same
            // address when the fallbacks land on the same value.
            if (!ValidationHelper.isNullOrEmpty(receiverBillingAddress)) {
                customerDetails = customerDetails.replace("@AddressSubtitle@",context.getString(R.string.address) ); //Updating the subtitle
                customerDetails = customerDetails.replace("@Address@", receiverBillingAddress);
            }else customerDetails = customerDetails.replace("<b>@AddressSubtitle@ </b>: @Address@", "");

            if (ValidationHelper.isNullOrEmpty(customer.getGSTNo())){
                customerDetails = customerDetails.replace("<b>@GSTINSubtitle@ </b>: @GSTIN@", "");
                customerDetailsFull = customerDetailsFull.replace("<b>@GSTINSubtitle@ </b>: @GSTIN@", "");
            } else {
                customerDetails = customerDetails.replace("@GSTINSubtitle@", context.getString(R.string.gstin)); //Updating the subtitle
                customerDetails = customerDetails.replace("@GSTIN@", customer.getGSTNo());

                customerDetailsFull = customerDetailsFull.replace("@GSTINSubtitle@", context.getString(R.string.gstin)); //Updating the subtitle
                customerDetailsFull = customerDetailsFull.replace("@GSTIN@", customer.getGSTNo());
            }

            customerDetails = customerDetails.replace("@StateCodeSubtitle@", "State Code"); //Updating the subtitle
            customerDetailsFull = customerDetailsFull.replace("@StateCodeSubtitle@", "State Code"); //Updating the subtitle

            // A dash keeps the state code box from printing empty.
            customerDetails = customerDetails.replace("@StateCodeNo@", ValidationHelper.isNullOrEmpty(stateCodeNo) ? "-" : stateCodeNo);
            customerDetailsFull = customerDetailsFull.replace("@StateCodeNo@", ValidationHelper.isNullOrEmpty(stateCodeNo) ? "-" : stateCodeNo);

            customerDetails = customerDetails.replace("@StateSubtitle@",context.getString(R.string.tax_rule_state_name)); //Updating the subtitle
            customerDetails = customerDetails.replace("@State@",customerState);
            customerDetailsFull = customerDetailsFull.replace("@StateSubtitle@", context.getString(R.string.tax_rule_state_name)); //Updating the subtitle
            customerDetailsFull = customerDetailsFull.replace("@State@",customerState);

            customerDetails = customerDetails.replace("@PANSubtitle@", context.getString(R.string.pan));
            customerDetails = customerDetails.replace("@PAN@", ValidationHelper.isNullOrEmpty(customer.getPAN())?"":customer.getPAN());
            customerDetailsFull = customerDetailsFull.replace("@PANSubtitle@", context.getString(R.string.pan));
            customerDetailsFull = customerDetailsFull.replace("@PAN@", ValidationHelper.isNullOrEmpty(customer.getPAN())?"":customer.getPAN());

            // Both cells share one row. customerDetails goes first, so billed-to prints on the
            // left.
            detailsOfReciverTable = detailsOfReciverTable +
                    "<tr>" +
                        "<td><table style=\"width: 100%; border-collapse:collapse; \">" +
                            "<tr style=\"width: 100%;font-weight: normal; \">" +
                                customerDetails +
                                customerDetailsFull +
                            "</tr>" +
                "</table></td></tr>";

            customerDetails = detailsOfReciverTable;
            template  = template.replace("@CustomerDetailsTable@",customerDetails );
            return template;
        }

        static <T> String getA4ProfCustomerTables(VU_CRM_CustomerReceipt customer, T sales, String template){
            String receiverName = "";
            String receiverNumber = "";
            String RecieverEmail = "";
            String RecieverAddress = "";
            String BillingAddress = "";
            if (sales instanceof VU_SAL_SalesInvoiceReceipt){
                VU_SAL_SalesInvoiceReceipt salesReceipt = (VU_SAL_SalesInvoiceReceipt) sales;
                receiverName = salesReceipt.getCustomerName();
                // Phone is tried first, and mobile only when phone is empty. A missing email
                // becomes "" so later steps see a string.
                receiverNumber = salesReceipt.getCustomerPhone();
                RecieverEmail = salesReceipt.getCustomerEmail();
                if (ValidationHelper.isNullOrEmpty(RecieverEmail))
                    RecieverEmail = "";
                if (ValidationHelper.isNullOrEmpty(receiverNumber))
                    receiverNumber = salesReceipt.getCustomerMobile();

                // Both addresses start from the customer's complete address, not the sale's
                // delivery address. The same holds for all three receipt types.
                RecieverAddress = customer.getCompleteAddress();
                BillingAddress = customer.getCompleteAddress();
            } else if (sales instanceof VU_SAL_SalesOrderReceipts){
                VU_SAL_SalesOrderReceipts salesReceipt = (VU_SAL_SalesOrderReceipts) sales;
                receiverName = salesReceipt.getCustomerName();
                receiverNumber = salesReceipt.getCustomerPhone();
                RecieverEmail = salesReceipt.getCustomerEmail();
                if (ValidationHelper.isNullOrEmpty(RecieverEmail))
                    RecieverEmail = "";
                if (ValidationHelper.isNullOrEmpty(receiverNumber))
                    receiverNumber = salesReceipt.getCustomerMobile();
                RecieverAddress = customer.getCompleteAddress();
                BillingAddress = customer.getCompleteAddress();

            } else if (sales instanceof VU_SAL_SalesQuotationReceipt){
                VU_SAL_SalesQuotationReceipt salesReceipt = (VU_SAL_SalesQuotationReceipt) sales;
                receiverName = salesReceipt.getCustomerName();
                receiverNumber = salesReceipt.getCustomerPhone();
                RecieverEmail = salesReceipt.getCustomerEmail();
                if (ValidationHelper.isNullOrEmpty(RecieverEmail))
                    RecieverEmail = "";
                if (ValidationHelper.isNullOrEmpty(receiverNumber))
                    receiverNumber = salesReceipt.getCustomerMobile();
                RecieverAddress = customer.getCompleteAddress();
                BillingAddress = customer.getCompleteAddress();
            }

            // Address fallbacks: delivery address, then the customer's complete address
            if (ValidationHelper.isNullOrEmpty(RecieverAddress) && !ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress()))
                RecieverAddress = customer.getDeliveryAddress();
            // Billing copies the ship address after that address has already taken the customer's
            // delivery address, so the two usually match.
            if (ValidationHelper.isNullOrEmpty(BillingAddress))
                BillingAddress = RecieverAddress;
            // Final fallback for both addresses. It also decides the early return below, together
            // with the name.
            String customerAddress = !ValidationHelper.isNullOrEmpty(customer.getCompleteAddress()) ? customer.getCompleteAddress() : "";
            String gstin = !ValidationHelper.isNullOrEmpty(customer.getGSTNo()) ? customer.getGSTNo() : "";

            if (ValidationHelper.isNullOrEmpty(BillingAddress))
                BillingAddress = customerAddress;
            if (ValidationHelper.isNullOrEmpty(RecieverAddress))
                RecieverAddress = customerAddress;

            // Names of anonymous customers are not printed
            if (ValidationHelper.isNullOrEmpty(receiverName) || receiverName.equalsIgnoreCase("Anonymous Customer"))
                receiverName =  customer.getCustomerName();
            if (ValidationHelper.isNullOrEmpty(receiverName) || receiverName.equalsIgnoreCase("Anonymous Customer"))
                receiverName = "";
            if (ValidationHelper.isNullOrEmpty(receiverName)) receiverName = "";

            // A number of ten zeros is treated as no number and its row is removed.
            if (ValidationHelper.isNullOrEmpty(receiverNumber) || receiverNumber.equalsIgnoreCase("0000000000")) receiverNumber = "";


            String customerDetails = "";

            // No printable name and no complete address drops both cells and blanks the token.
            if (ValidationHelper.isNullOrEmpty(receiverName) && ValidationHelper.isNullOrEmpty(customerAddress)){
                customerDetails = "";
                template  = template.replace("@CustomerDetailsTables@",customerDetails );

                return template;
            }


            // Bill-to cell. It has the same rows as the ship-to cell and differs only in the
            // subtitle token and the address it receives.
            String billToTable = "" +
                                "<td style=\"width: 33%; border: 1px solid #000000;vertical-align: top;\">\n" +
                                    "<table style=\"width: 100%;\">" +
                                    "<tr style=\"font-weight: bold;font-size:16px;\"><td>@BillToSubtitle@:</td></tr>" +
                                "<td style=\"text-align: left;\"><b>@NameSubtitle@ </b>: @Name@</td></tr>" +
                                "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@EmailSubtitle@ </b>: @Email@</td></tr>" +
                                "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@NumberSubtitle@ </b>: @Number@</td></tr>" +
                                "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@AddressSubtitle@ </b>: @Address@</td></tr>" +
                                "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@GSTINSubtitle@ </b>: @GSTIN@" +
                                "</table>" +
                                "</td>";

            String shipToTable = "" +
                    "<td style=\"width: 33%; border: 1px solid #000000;vertical-align: top;\">\n" +
                    "<table style=\"width: 100%;\">" +
                    "<tr style=\"font-weight: bold;font-size:16px;\"><td>@ShipToSubtitle@:</td></tr>" +
                    "<td style=\"text-align: left;\"><b>@NameSubtitle@ </b>: @Name@</td></tr>" +
                    "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@EmailSubtitle@ </b>: @Email@</td></tr>" +
                    "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@NumberSubtitle@ </b>: @Number@</td></tr>" +
                    "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@AddressSubtitle@ </b>: @Address@</td></tr>" +
                    "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@GSTINSubtitle@ </b>: @GSTIN@" +
                    "</table>" +
                    "</td>";


            // Each removal pattern must run before the tokens in its row are replaced, or it no
            // longer matches.
            if (ValidationHelper.isNullOrEmpty(receiverName)){
                billToTable = billToTable.replace("<b>@NameSubtitle@ </b>: @Name@", "");
                shipToTable = shipToTable.replace("<b>@NameSubtitle@ </b>: @Name@", "");
            }else {
                shipToTable = shipToTable.replace("@NameSubtitle@",  "Name");
                billToTable = billToTable.replace("@NameSubtitle@", "Name");
                shipToTable = shipToTable.replace("@Name@", receiverName);
                billToTable = billToTable.replace("@Name@", receiverName);
            }

            if (ValidationHelper.isNullOrEmpty(receiverNumber)) { //Number not there
                billToTable = billToTable.replace("<b>@NumberSubtitle@ </b>: @Number@", "");
                shipToTable = shipToTable.replace("<b>@NumberSubtitle@ </b>: @Number@", "");
            }else {
                shipToTable = shipToTable.replace("@NumberSubtitle@", "Number");
                billToTable = billToTable.replace("@NumberSubtitle@", "Number");
                shipToTable = shipToTable.replace("@Number@", receiverNumber);
                billToTable = billToTable.replace("@Number@", receiverNumber);
            }
            if (ValidationHelper.isNullOrEmpty(RecieverEmail))  {  //Email not there
                billToTable = billToTable.replace("<b>@EmailSubtitle@ </b>: @Email@", "");
                shipToTable = shipToTable.replace("<b>@EmailSubtitle@ </b>: @Email@", "");
            }else {
                shipToTable = shipToTable.replace("@EmailSubtitle@", "Email");
                billToTable = billToTable.replace("@EmailSubtitle@", "Email");
                shipToTable = shipToTable.replace("@Email@", RecieverEmail);
                billToTable = billToTable.replace("@Email@", RecieverEmail);
            }

            // Bill-to uses the billing address and ship-to the receiver address. An empty value
            // removes that row from its cell only.
            if (!ValidationHelper.isNullOrEmpty(BillingAddress)) {
                billToTable = billToTable.replace("@AddressSubtitle@",  "Address"); //Updating the subtitle
                billToTable = billToTable.replace("@Address@", BillingAddress);
            }else billToTable = billToTable.replace("<b>@AddressSubtitle@ </b>: @Address@", "");
            if (!ValidationHelper.isNullOrEmpty(RecieverAddress)) {
                shipToTable = shipToTable.replace("@AddressSubtitle@", "Address"); //Updating the subtitle
                shipToTable = shipToTable.replace("@Address@", RecieverAddress);
            }else shipToTable = shipToTable.replace("<b>@AddressSubtitle@ </b>: @Address@", "");
            // GSTIN comes only from the customer record, so both cells always show the same value
            // or both drop the row.
            if (ValidationHelper.isNullOrEmpty(gstin)) {
                shipToTable = shipToTable.replace("<b>@GSTINSubtitle@ </b>: @GSTIN@", "");
                billToTable = billToTable.replace("<b>@GSTINSubtitle@ </b>: @GSTIN@", "");
                RecieverAddress.replace("@GSTIN@:", "");
                billToTable = billToTable.replace("@GSTIN@:", "");
            }else{
                shipToTable = shipToTable.replace("@GSTINSubtitle@", "GSTIN"); //Updating the subtitle
                shipToTable = shipToTable.replace("@GSTIN@", gstin);
                billToTable = billToTable.replace("@GSTINSubtitle@", "GSTIN"); //Updating the subtitle
                billToTable = billToTable.replace("@GSTIN@", gstin);

                RecieverAddress.replace("@GSTIN@:", gstin);
                billToTable = billToTable.replace("@GSTIN@:", gstin);
            }

            // Bill-to is placed first, so it prints to the left of ship-to.
            customerDetails = billToTable + shipToTable;

            template  = template.replace("@CustomerDetailsTables@", customerDetails ) ;
            return template;
        }

        //generic function
        static <T> String getTotalLinesAGST(Context context, T receiptsView, BigDecimal totalTaxable, BigDecimal tax1, BigDecimal tax2,
                                            BigDecimal tax3, BigDecimal totalDiscount, boolean isA4, boolean isIxBillsTemplate) {
            // Builds the totals rows of the GST receipt as one HTML string. Works for invoice,
            // order and quotation views; any other type yields zero amounts, an empty symbol and a
            // total of "0".
            BigDecimal totalTax = tax1.add(tax2).add(tax3);
            String symbol = "";
            String tcsTaxName = "";
            String tax1Name = context.getString(R.string.template_subtitle_cgst), tax2Name, tax3Name = context.getString(R.string.template_subtitle_igst);
            // The second tax label depends on the template: UTGST for the IX Bills layout, SGST
            // otherwise. The first label is always CGST and the third always IGST.
            if (isIxBillsTemplate)
                tax2Name = context.getString(R.string.template_subtitle_utgst);
            else
                tax2Name = context.getString(R.string.template_subtitle_sgst);
            BigDecimal adjustment = BigDecimal.ZERO;
            String total = "0";
            BigDecimal totalAmount = BigDecimal.ZERO, totalSavings = BigDecimal.ZERO;
            BigDecimal tcsAmount = BigDecimal.ZERO;
            ArrayList<TaxSummary> taxSummaryArrayList = new ArrayList<>();
            StringBuilder taxStringBuilder = new StringBuilder();
            String tcsLine = "";

            if (receiptsView instanceof VU_SAL_SalesInvoiceReceipt) {
                VU_SAL_SalesInvoiceReceipt salesInvoiceReceipt = (VU_SAL_SalesInvoiceReceipt) receiptsView;
                symbol = salesInvoiceReceipt.getSymbol();
                totalAmount = salesInvoiceReceipt.getNetReceivable();

                // Savings = Discount on Total + negated total discount
                totalSavings = salesInvoiceReceipt.getDiscountOnTotal().add(totalDiscount.abs().negate());
                // Only invoices carry TCS and a tax summary. For orders and quotations these stay
                // zero or empty, so those rows are never produced.
                tcsTaxName = salesInvoiceReceipt.getTcsTaxName();
                tcsAmount = salesInvoiceReceipt.getTCSAmount();
                adjustment = salesInvoiceReceipt.getAdjustment();
                if (salesInvoiceReceipt.getTax1() != null) {
                    totalTax = totalTax.add(salesInvoiceReceipt.getTax1());
                }
                if (salesInvoiceReceipt.getTax2() != null) {
                    totalTax = totalTax.add(salesInvoiceReceipt.getTax2());
                }
                if (salesInvoiceReceipt.getTax3() != null) {
                    totalTax = totalTax.add(salesInvoiceReceipt.getTax3());
                }
                    // TCS counts toward the Total Tax row only when the TCS setting is on. A null
                    // TCS amount is skipped.
                    if (BL_UMX_Management.isTcsApplicable(context)) {
                        if (salesInvoiceReceipt.getTCSAmount() != null) {
                            totalTax = totalTax.add((salesInvoiceReceipt.getTCSAmount()));
                        }
                    }
                //logic to generate tax summary string builder
                if (salesInvoiceReceipt.getTax1() != null && salesInvoiceReceipt.getTax1().compareTo(BigDecimal.ZERO) > 0) {
                    // A summary entry is added only for a component strictly above zero. A null or
                    // zero tax produces no summary row.
                    addTaxSummary(taxSummaryArrayList, salesInvoiceReceipt.getTaxName1(), salesInvoiceReceipt.getTaxRate1(),
                            salesInvoiceReceipt.getTax1(), salesInvoiceReceipt.getTotalTaxable());
                }
                if (salesInvoiceReceipt.getTax2() != null && salesInvoiceReceipt.getTax2().compareTo(BigDecimal.ZERO) > 0) {
                    addTaxSummary(taxSummaryArrayList, salesInvoiceReceipt.getTaxName2(), salesInvoiceReceipt.getTaxRate2(),
                            salesInvoiceReceipt.getTax2(), salesInvoiceReceipt.getTotalTaxable());
                }
                if (salesInvoiceReceipt.getTax3() != null && salesInvoiceReceipt.getTax3().compareTo(BigDecimal.ZERO) > 0) {
                    addTaxSummary(taxSummaryArrayList, salesInvoiceReceipt.getTaxName3(), salesInvoiceReceipt.getTaxRate3(),
                            salesInvoiceReceipt.getTax3(), salesInvoiceReceipt.getTotalTaxable());
                }
                // The two-decimal string feeds only the amount-in-words row on A4. For example,
                // 1234.5 becomes "1234.50".
                total = String.format("%.2f", salesInvoiceReceipt.getNetReceivable());
            } else if (receiptsView instanceof VU_SAL_SalesOrderReceipts) {
                // Orders and quotations leave totalSavings at zero, so the Total Savings row is
                // always omitted for them.
                VU_SAL_SalesOrderReceipts salesOrderReceipts = (VU_SAL_SalesOrderReceipts) receiptsView;
                symbol = salesOrderReceipts.getSymbol();
                totalAmount = salesOrderReceipts.getNetReceivable();
                adjustment = salesOrderReceipts.getAdjustment();

                if (salesOrderReceipts.getTax1() != null) {
                    totalTax = totalTax.add(salesOrderReceipts.getTax1());
                }
                if (salesOrderReceipts.getTax2() != null) {
                    totalTax = totalTax.add(salesOrderReceipts.getTax2());
                }
                if (salesOrderReceipts.getTax3() != null) {
                    totalTax = totalTax.add(salesOrderReceipts.getTax3());
                }
                total = String.format("%.2f", salesOrderReceipts.getNetReceivable());
            } else if (receiptsView instanceof VU_SAL_SalesQuotationReceipt) {
                VU_SAL_SalesQuotationReceipt salesQuotationReceipt = (VU_SAL_SalesQuotationReceipt) receiptsView;
                symbol = salesQuotationReceipt.getSymbol();
                totalAmount = salesQuotationReceipt.getNetReceivable();
                adjustment = salesQuotationReceipt.getAdjustment();

                if (salesQuotationReceipt.getTax1() != null) {
                    totalTax = totalTax.add(salesQuotationReceipt.getTax1());
                }
                if (salesQuotationReceipt.getTax2() != null) {
                    totalTax = totalTax.add(salesQuotationReceipt.getTax2());
                }
                if (salesQuotationReceipt.getTax3() != null) {
                    totalTax = totalTax.add(salesQuotationReceipt.getTax3());
                }
                total = String.format("%.2f", salesQuotationReceipt.getNetReceivable());
            }
            //concat above tax strings all the way
            for (TaxSummary taxSummary : taxSummaryArrayList) {
                // A missing tax name becomes an empty label rather than a null in the HTML.
                String taxName = "";
                if (ValidationHelper.isNullOrEmpty(taxSummary.getTaxName()))
                    taxName = "";
                else
                    taxName = taxSummary.getTaxName();
                taxStringBuilder.append(getTotalLineA4(context, taxName, taxSummary.getTax(), symbol));
            }
            if (BL_UMX_Management.isTcsApplicable(context)) {
                // TCS must be strictly positive to get a row. Zero or negative amounts add
                // nothing.
                if (tcsAmount != null && tcsAmount.doubleValue() > 0) {
                    String taxLabel = "";
                    if (ValidationHelper.isNullOrEmpty(tax3Name))
                        taxLabel = "";
                    else
                        taxLabel = "" + tcsTaxName;
                    tcsLine = getTotalLineA4(context, taxLabel, tcsAmount, symbol);
                }
            }

            // Row order is fixed. The A4-only rows are before-tax, the three tax rows, Total Tax,
            // after-tax and amount in words; the compact layout keeps only the remaining rows.
            // Total Discount is always shown negative: 20 or -20 both print as -20. Discount and
            // savings rows are dropped when intValue() is zero, so 0.75 truncates to 0 and is
            // hidden. Adjustment uses doubleValue(), so 0.5 still shows. After tax is totalTaxable
            // + totalTax, for example 1000 + 180 = 1180. Savings is discountOnTotal minus
            // |totalDiscount|, printed as its absolute value. For example, -50 and 20 give -70,
            // shown as 70.
            return (isA4 ? getTotalLineA4(context, "Total Amount Before Tax", totalTaxable, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, ValidationHelper.isNullOrEmpty(tax1Name) ? "" : "Add: " + tax1Name, tax1, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, ValidationHelper.isNullOrEmpty(tax2Name) ? "" : "Add: " + tax2Name, tax2, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, ValidationHelper.isNullOrEmpty(tax3Name) ? "" : "Add: " + tax3Name, tax3, symbol) : "") +
                    tcsLine +
                    taxStringBuilder +
                    (totalDiscount.abs().negate().intValue() == 0 ? "" : getTotalLineA4(context, "Total Discount", totalDiscount.abs().negate(), symbol)) +
                    (isA4 ? getTotalLineA4(context, "Total Tax", totalTax, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, "Total Amount After Tax", totalTaxable.add(totalTax), symbol) : "") +
                    ((adjustment != null && adjustment.doubleValue() != 0) ? (getTotalLineA4(context, "Adjustment", adjustment, symbol)) : "") +
                    (isA4 ? "<tr><td colspan=\"2\">" + ValueFormatter.numberToText(total) + "</td> </tr>" : "") +
                    getTotalLineA4(context, "Grand Total", totalAmount, symbol) +
                    (totalSavings.intValue() == 0 ? "" : getTotalLineA4(context, "Total Savings", totalSavings.abs(), symbol));
        }


        //generic function
        static <T> String getTotalLinesA4StanA5Prof(Context context, T receiptsView, BigDecimal totalDiscount) {

            // Builds the totals rows for the A4 standard and A5 professional layouts from the
            // receipt's own tax names and amounts.
            BigDecimal subTotal = BigDecimal.ZERO;
            BigDecimal adjustment = BigDecimal.ZERO, rounding = BigDecimal.ZERO, discountOnTotal = BigDecimal.ZERO;
            BigDecimal tax1 = BigDecimal.ZERO, tax2 = BigDecimal.ZERO, tax3 = BigDecimal.ZERO;
            String symbol = "";
            String tcsTaxName = "";
            BigDecimal tcsAmount = BigDecimal.ZERO;
            String tax1Name = "", tax2Name = "", tax3Name = "";


            if (receiptsView instanceof VU_SAL_SalesInvoiceReceipt) {
                VU_SAL_SalesInvoiceReceipt salesInvoiceReceipt = (VU_SAL_SalesInvoiceReceipt) receiptsView;

                subTotal = salesInvoiceReceipt.getSubTotal();
                adjustment = salesInvoiceReceipt.getAdjustment();
                rounding = salesInvoiceReceipt.getRounding();
                discountOnTotal = salesInvoiceReceipt.getDiscountOnTotal();

                // The line-level discount is merged only for invoices, and only when it is
                // non-null. The result is forced to be non-positive. For example, discountOnTotal
                // -50 with totalDiscount 20 gives 70, which becomes -70. When totalDiscount is
                // null, the stored value is used with its own sign.
                if (totalDiscount != null) {
                    discountOnTotal = discountOnTotal.abs().add(totalDiscount);
                    if (discountOnTotal.doubleValue() > 0)
                        discountOnTotal = BigDecimal.valueOf(0 - discountOnTotal.doubleValue());
                }

                symbol = salesInvoiceReceipt.getSymbol();
                tax1 = salesInvoiceReceipt.getTax1();
                tax2 = salesInvoiceReceipt.getTax2();
                tax3 = salesInvoiceReceipt.getTax3();
                tcsAmount = salesInvoiceReceipt.getTCSAmount();

                tax1Name = salesInvoiceReceipt.getTaxName1();
                tax2Name = salesInvoiceReceipt.getTaxName2();
                tax3Name = salesInvoiceReceipt.getTaxName3();
                tcsTaxName = salesInvoiceReceipt.getTcsTaxName();
            } else if (receiptsView instanceof VU_SAL_SalesQuotationReceipt) {
                // Quotations and orders ignore totalDiscount and take discountOnTotal as stored.
                VU_SAL_SalesQuotationReceipt salesQuotationReceipt = (VU_SAL_SalesQuotationReceipt) receiptsView;
                subTotal = salesQuotationReceipt.getSubTotal();
                adjustment = salesQuotationReceipt.getAdjustment();
                rounding = salesQuotationReceipt.getRounding();
                discountOnTotal = salesQuotationReceipt.getDiscountOnTotal();

                symbol = salesQuotationReceipt.getSymbol();
                tax1 = salesQuotationReceipt.getTax1();
                tax2 = salesQuotationReceipt.getTax2();
                tax3 = salesQuotationReceipt.getTax3();

                tax1Name = salesQuotationReceipt.getTaxName1();
                tax2Name = salesQuotationReceipt.getTaxName2();
                tax3Name = salesQuotationReceipt.getTaxName3();

            } else if (receiptsView instanceof VU_SAL_SalesOrderReceipts) {
                VU_SAL_SalesOrderReceipts salesOrderReceipts = (VU_SAL_SalesOrderReceipts) receiptsView;
                subTotal = salesOrderReceipts.getSubTotal();
                adjustment = salesOrderReceipts.getAdjustment();
                rounding = salesOrderReceipts.getRounding();
                discountOnTotal = salesOrderReceipts.getDiscountOnTotal();

                symbol = salesOrderReceipts.getSymbol();
                tax1 = salesOrderReceipts.getTax1();
                tax2 = salesOrderReceipts.getTax2();
                tax3 = salesOrderReceipts.getTax3();

                tax1Name = salesOrderReceipts.getTaxName1();
                tax2Name = salesOrderReceipts.getTaxName2();
                tax3Name = salesOrderReceipts.getTaxName3();
            }

            // tcsAmount is set only in the invoice branch, so other receipt types never get a TCS
            // row.
            String tcsLine = "";
            if (BL_UMX_Management.isTcsApplicable(context)) {
                if (tcsAmount != null && tcsAmount.doubleValue() > 0) {
                    tcsLine = getTotalLinesA5Prof(context, tcsTaxName, tcsAmount, symbol);
                }
            }

            // Sub Total and Discount on Total are always rendered, even when zero. Adjustment and
            // rounding are hidden when they are null or their integer part is zero. The TCS row
            // comes before the tax rows here. Each tax row is always emitted, with an empty label
            // when its name is null or empty.
            return (getTotalLinesA5Prof(context, "Sub Total :", subTotal, symbol)) +
                    ((adjustment == null || adjustment.intValue() == 0) ? "" : getTotalLinesA5Prof(context, "Adjustment :", adjustment, symbol)) +
                    ((rounding == null || rounding.intValue() == 0) ? "" : getTotalLinesA5Prof(context, "Rounding :", rounding, symbol)) +
                    (getTotalLinesA5Prof(context, "Discount on Total :", discountOnTotal, symbol)) +
                    tcsLine +
                    (getTotalLinesA5Prof(context, ValidationHelper.isNullOrEmpty(tax1Name) ? "" : tax1Name + " :", tax1, symbol)) +
                    (getTotalLinesA5Prof(context, ValidationHelper.isNullOrEmpty(tax2Name) ? "" : tax2Name + " :", tax2, symbol)) +
                    (getTotalLinesA5Prof(context, ValidationHelper.isNullOrEmpty(tax3Name) ? "" : tax3Name + " :", tax3, symbol));

        }

        /*
	 * Helpers for the A4/A5 invoice, quotation and order templates
	 */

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
			templateContent = A4A5Helper.setProductsDataGST(context, templateContent,quotationLines, mQuotationDetails,  isA4);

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
			templateContent = A4A5Helper.setProductsDataGST(context,templateContent,linesList, mSalesOrderReceipts,  isA4);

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
						.replace("@CustomerSignature@", context.getString(R.string.title_activity_customer_signature)).replace("@CompanySignature@", context.getString(R.string.company_name) + "/Signature").replace("@TotalProductSubtitle@" , "Total No. of Products/Services") );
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

        /*
   * Helpers for the A4 and A5 GST layouts. Every step is a literal String.replace, so a template
   * must contain the exact placeholder text, including spaces and colons, for it to match.
   */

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

        /*
     * Fills A4 and A5 receipt HTML templates by replacing @...@ placeholders with product rows,
     * totals, tax summaries, savings and payment rows. Strings are immutable, so each method
     * returns a new template and leaves the argument unchanged.
     */
        /**
         * Builds an A4 professional order receipt. Per-line taxes are added up into a tax summary,
         * header taxes are added after them, and payment and savings placeholders are cleared.
         * orderLines must not be null.
         */
        private static String setProductsDataA4Professional(Context context, String template, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines, VU_SAL_SalesOrderReceipts orderHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            StringBuilder taxLines = new StringBuilder();
            String currency = orderHdrData.getSymbol();
            taxLines.append(A4A5Helper.getTaxLinesHeading(context));
            ArrayList<TaxSummary> taxSummary = new ArrayList<>();
            double totalQuantity = 0.0d;
            for (int i = 0; i < orderLines.size(); i++) {
                VU_SAL_SalesOrderLineReceipts orderLine = orderLines.get(i);
                totalQuantity += orderLine.getQuantity();
                htmlLines.append(A4A5Helper.getProductRowA4Professional(context, orderLine, currency));
                // A zero tax amount still counts because of the >= 0 test, so a named tax at zero
                // appears in the summary. Null or negative amounts are left out. The line price is
                // passed as the taxable base.
                if (!ValidationHelper.isNullOrEmpty(orderLine.getTax1Name()) && orderLine.getLineTax1() != null && orderLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax1Name(), orderLine.getTax1Rate(), orderLine.getLineTax1(), orderLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(orderLine.getTax2Name()) && orderLine.getLineTax2() != null && orderLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax2Name(), orderLine.getTax2Rate(), orderLine.getLineTax2(), orderLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(orderLine.getTax3Name()) && orderLine.getLineTax3() != null && orderLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax3Name(), orderLine.getTax3Rate(), orderLine.getLineTax3(), orderLine.getLinePrice());
                }
            }
            if (CustomizationHelper.isNovaStoreBuild()) {
                // In this build, header taxes are added only when the line taxes produced a first
                // entry that has a name. Otherwise the summary holds only what the lines added.
                if (!taxSummary.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                    if (orderHdrData.getTax1() != null) {
                        // Header taxes are added after all line taxes, with the header's total
                        // taxable amount as their base.
                        HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName1(), orderHdrData.getTaxRate1(), orderHdrData.getTax1(), orderHdrData.getTotalTaxable());
                    }
                    if (orderHdrData.getTax2() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName2(), orderHdrData.getTaxRate2(), orderHdrData.getTax2(), orderHdrData.getTotalTaxable());
                    }
                    if (orderHdrData.getTax3() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName3(), orderHdrData.getTaxRate3(), orderHdrData.getTax3(), orderHdrData.getTotalTaxable());
                    }
                }
            } else {
                if (orderHdrData.getTax1() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName1(), orderHdrData.getTaxRate1(), orderHdrData.getTax1(), orderHdrData.getTotalTaxable());
                }
                if (orderHdrData.getTax2() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName2(), orderHdrData.getTaxRate2(), orderHdrData.getTax2(), orderHdrData.getTotalTaxable());
                }
                if (orderHdrData.getTax3() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName3(), orderHdrData.getTaxRate3(), orderHdrData.getTax3(), orderHdrData.getTotalTaxable());
                }
            }
            Iterator<TaxSummary> it = taxSummary.iterator();
            while (it.hasNext()) {
                TaxSummary summary = it.next();
                taxLines.append(A4A5Helper.getTaxLinesA4Standard(context, summary, currency));
            }
            // Only the first entry's name is checked, so an unnamed first entry blanks the whole
            // summary even when later entries have names. The colon is part of the placeholder, so
            // it is removed together with the label.
            if (!taxSummary.isEmpty() && ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else if (taxSummary.isEmpty()) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else {
                template = template.replace("@TaxSummarySubtitle@:", context.getString(R.string.rpt_tax_summary)).replace("@TaxSummaryLines@", taxLines.toString());
            }
            // Orders carry no payments or savings, so those placeholders and the literal "Total
            // Savings:" label are always cleared.
            return template.replace("@TotalLines@", A4A5Helper.getTotalLinesA4Prof(context, orderHdrData, orderLines)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString()).replace("@Savings@", "").replace("Total Savings:", "").replace("@PaymentModes@", "");
        }

        /**
         * Builds an A4 professional invoice receipt with a tax summary, savings table and payment
         * rows grouped by mode code. invoiceLines and payments must not be null, and each payment
         * needs a non-null mode code.
         */
        private static String setProductsDataA4Professional(Context context, String template, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> payments, VU_SAL_SalesInvoiceReceipt invoiceHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            StringBuilder taxLines = new StringBuilder();
            StringBuilder paymentModes = new StringBuilder();
            // The currency comes from the app context's currency symbol here. The standard invoice
            // variant derives it from the currency code.
            String currency = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencySymbol(), null);
            boolean isQRCodePayment = false;
            BigDecimal totalDiscount = new BigDecimal(0);
            taxLines.append(A4A5Helper.getTaxLinesHeading(context));
            ArrayList<TaxSummary> taxSummary = new ArrayList<>();
            double totalQuantity = 0.0d;
            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesInvoiceLinesReceipt invoiceLine = invoiceLines.get(i);
                // Every line discount must be non-null, because BigDecimal.add throws
                // NullPointerException on null.
                totalDiscount = totalDiscount.add(invoiceLine.getLineDiscount());
                totalQuantity += invoiceLine.getQuantity();
                htmlLines.append(A4A5Helper.getProductRowA4Professional(context, invoiceLine, currency));
                if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) && invoiceLine.getLineTax1() != null && invoiceLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax1Name(), invoiceLine.getTax1Rate(), invoiceLine.getLineTax1(), invoiceLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) && invoiceLine.getLineTax2() != null && invoiceLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax2Name(), invoiceLine.getTax2Rate(), invoiceLine.getLineTax2(), invoiceLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) && invoiceLine.getLineTax3() != null && invoiceLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax3Name(), invoiceLine.getTax3Rate(), invoiceLine.getLineTax3(), invoiceLine.getLinePrice());
                }
            }
            if (CustomizationHelper.isNovaStoreBuild()) {
                if (!taxSummary.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                    if (invoiceHdrData.getTax1() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName1(), invoiceHdrData.getTaxRate1(), invoiceHdrData.getTax1(), invoiceHdrData.getTotalTaxable());
                    }
                    if (invoiceHdrData.getTax2() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName2(), invoiceHdrData.getTaxRate2(), invoiceHdrData.getTax2(), invoiceHdrData.getTotalTaxable());
                    }
                    if (invoiceHdrData.getTax3() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName3(), invoiceHdrData.getTaxRate3(), invoiceHdrData.getTax3(), invoiceHdrData.getTotalTaxable());
                    }
                }
            } else {
                if (invoiceHdrData.getTax1() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName1(), invoiceHdrData.getTaxRate1(), invoiceHdrData.getTax1(), invoiceHdrData.getTotalTaxable());
                }
                if (invoiceHdrData.getTax2() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName2(), invoiceHdrData.getTaxRate2(), invoiceHdrData.getTax2(), invoiceHdrData.getTotalTaxable());
                }
                if (invoiceHdrData.getTax3() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName3(), invoiceHdrData.getTaxRate3(), invoiceHdrData.getTax3(), invoiceHdrData.getTotalTaxable());
                }
            }
            Iterator<TaxSummary> it = taxSummary.iterator();
            while (it.hasNext()) {
                TaxSummary summary = it.next();
                // Unlike the order variant, entries without a name get no row here.
                if (!ValidationHelper.isNullOrEmpty(summary.getTaxName())) {
                    taxLines.append(A4A5Helper.getTaxLinesA4Standard(context, summary, currency));
                }
            }
            if (!taxSummary.isEmpty() && ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else if (taxSummary.isEmpty()) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else {
                template = template.replace("@TaxSummarySubtitle@:", context.getString(R.string.rpt_tax_summary)).replace("@TaxSummaryLines@", taxLines.toString());
            }
            String updatedTemplate = template.replace("@TotalLines@", A4A5Helper.getTotalLinesA4Prof(context, invoiceHdrData, invoiceLines)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString());
            // intValue truncates the sum, so combined discounts under one whole unit, such as 0.40
            // plus 0.50, print no savings. The header discount only decides whether savings show;
            // the table receives just the line discount total, made positive.
            if (invoiceHdrData.getDiscountOnTotal().add(totalDiscount).intValue() > 0) {
                try {
                    // If building the table fails, the error is logged and the placeholder is
                    // blanked, so the rest of the receipt still renders.
                    updatedTemplate = updatedTemplate.replace("@Savings@", HtmlTemplateUtils.getTotalSavingsTable(context, totalDiscount.abs(), currency));
                } catch (Exception ex) {
                    updatedTemplate = updatedTemplate.replace("@Savings@", "");
                    LogHelper.writeLog(ex, null);
                }
            } else {
                // The literal label is removed by exact text, so the template must contain "Total
                // Savings:" spelled exactly this way.
                updatedTemplate = updatedTemplate.replace("Total Savings:", "").replace("@Savings@", "");
            }
            String updatedTemplate2 = updatedTemplate.replace("@TaxSummaryLines@", taxSummary.isEmpty() ? "" : taxLines.toString());
            // Group payment lines by payment mode code
            HashMap<String, VU_ACC_PaymentLineReceipt> groupedPayments = new HashMap<>();
            for (VU_ACC_PaymentLineReceipt paymentLine : payments) {
                if (groupedPayments.size() > 0) {
                    if (groupedPayments.containsKey(paymentLine.getPaymentModeCode())) {
                        VU_ACC_PaymentLineReceipt tempPayment = groupedPayments.get(paymentLine.getPaymentModeCode());
                        // The first line seen for each mode code becomes the accumulator and is
                        // changed in place, so the caller's payment objects are changed too. For
                        // cash with a positive tendered amount, the tendered amount adds up as
                        // well. Every mode adds up transaction amounts. Example: cash lines tendering 50 and
                        // 20 give a grouped tendered amount of 70.
                        if (tempPayment.getPaymentModeCode().equalsIgnoreCase("CASH") && tempPayment.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                            tempPayment.setTenderedAmount(tempPayment.getTenderedAmount().add(paymentLine.getTenderedAmount()));
                        }
                        tempPayment.setTransactionAmount(tempPayment.getTransactionAmount().add(paymentLine.getTransactionAmount()));
                        groupedPayments.put(tempPayment.getPaymentModeCode(), tempPayment);
                    } else {
                        groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                    }
                } else {
                    groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                }
            }
            // HashMap iteration order is unspecified, so payment rows need not follow the order of
            // the payment lines.
            Iterator<String> it2 = groupedPayments.keySet().iterator();
            while (it2.hasNext()) {
                VU_ACC_PaymentLineReceipt paymentLine2 = groupedPayments.get(it2.next());
                // This mode is printed under the card label instead of its own name.
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, Enumerators.PaymentMode.CARD.getValue(), paymentLine2.getTransactionAmount(), currency));
                } else {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, paymentLine2.getPaymentMode(), paymentLine2.getTransactionAmount(), currency));
                }
                // Change is the tendered amount minus the transaction amount. Example: 50 tendered
                // against 42.50 prints a change of 7.50.
                if (paymentLine2.getPaymentModeCode().equalsIgnoreCase("CASH") && paymentLine2.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Tendered Amount", paymentLine2.getTenderedAmount(), currency));
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Change", paymentLine2.getTenderedAmount().subtract(paymentLine2.getTransactionAmount()), currency));
                }
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue())) {
                    isQRCodePayment = true;
                }
            }
            if (!ValidationHelper.isNullOrEmpty(paymentModes.toString())) {
                // If any grouped mode is a QR code payment, the whole payment block goes through
                // mergePaymentQRCodes. Otherwise the rows are inserted as built. The subtitle
                // appears only when at least one row was built.
                return updatedTemplate2.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", (isQRCodePayment ? new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, paymentModes.toString())) : paymentModes).toString());
            }
            return updatedTemplate2.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
        }

        /**
         * Builds an A4 standard or A5 professional order receipt. There is no tax summary, and
         * savings and payments are always cleared.
         */
        private static String setProductsDataStandard(Context context, String template, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines, VU_SAL_SalesOrderReceipts orderHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            String currency = orderHdrData.getSymbol();
            double totalQuantity = 0.0d;
            // A null or empty line list still fills the template, with zero quantity and no
            // product rows.
            if (orderLines == null || orderLines.isEmpty()) {
                // Order totals receive a null discount, while the invoice variant passes the line
                // discount total.
                template = template.replace("@TotalLines@", A4A5Helper.getTotalLinesA4StanA5Prof(context, orderHdrData, null)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString()).replace("@Savings@", "").replace("Total Savings:", "").replace("@PaymentModes@", "");
            } else {
                for (int i = 0; i < orderLines.size(); i++) {
                    VU_SAL_SalesOrderLineReceipts invoiceLine = orderLines.get(i);
                    totalQuantity += invoiceLine.getQuantity();
                    htmlLines.append(A4A5Helper.getProductRowA4StandardA5Professional(context, invoiceLine, currency));
                }
                template = template.replace("@TotalLines@", A4A5Helper.getTotalLinesA4StanA5Prof(context, orderHdrData, null)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString()).replace("@Savings@", "").replace("Total Savings:", "").replace("@PaymentModes@", "");
            }
            return template;
        }

        /**
         * Builds an A4 standard or A5 professional invoice receipt. Savings are shown as a plain
         * currency value rather than a table, and payments are grouped by mode code.
         */
        private static String setProductsDataStandard(Context context, String template, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> payments, VU_SAL_SalesInvoiceReceipt invoiceHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            StringBuilder paymentModes = new StringBuilder();
            String currency = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            boolean isQRCodePayment = false;
            BigDecimal totalDiscount = new BigDecimal(0);
            double totalQuantity = 0.0d;
            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesInvoiceLinesReceipt invoiceLine = invoiceLines.get(i);
                totalDiscount = totalDiscount.add(invoiceLine.getLineDiscount());
                totalQuantity += invoiceLine.getQuantity();
                htmlLines.append(A4A5Helper.getProductRowA4StandardA5Professional(context, invoiceLine, currency));
            }
            // This layout fills no tax summary placeholders.
            String updatedTemplate = template.replace("@TotalLines@", A4A5Helper.getTotalLinesA4StanA5Prof(context, invoiceHdrData, totalDiscount)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString());
            // Savings are the absolute gap between the header discount and the absolute line
            // discount total. Example: a header discount of 10 with line discounts of -3 gives |10
            // - 3| = 7. A header discount of 5 with line discounts of 5 gives 0, and the label is
            // removed. A gap of 0.60 truncates to 0 and is also hidden.
            if (invoiceHdrData.getDiscountOnTotal().add(totalDiscount.abs().negate()).abs().intValue() != 0) {
                updatedTemplate = updatedTemplate.replace("@Savings@", ValueFormatter.convertToCurrencyString(context, invoiceHdrData.getDiscountOnTotal().add(totalDiscount.abs().negate()).abs()));
            } else {
                updatedTemplate = updatedTemplate.replace("Total Savings:", "").replace("@Savings@", "");
            }
            // Group payment lines by payment mode code
            HashMap<String, VU_ACC_PaymentLineReceipt> groupedPayments = new HashMap<>();
            for (VU_ACC_PaymentLineReceipt paymentLine : payments) {
                if (groupedPayments.size() > 0) {
                    if (groupedPayments.containsKey(paymentLine.getPaymentModeCode())) {
                        VU_ACC_PaymentLineReceipt tempPayment = groupedPayments.get(paymentLine.getPaymentModeCode());
                        // Same grouping as the A4 professional variant: the first line per mode
                        // code is changed in place, cash with a positive tendered amount adds up
                        // tendered amounts too, and every mode adds up transaction amounts.
                        if (tempPayment.getPaymentModeCode().equalsIgnoreCase("CASH") && tempPayment.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                            tempPayment.setTenderedAmount(tempPayment.getTenderedAmount().add(paymentLine.getTenderedAmount()));
                        }
                        tempPayment.setTransactionAmount(tempPayment.getTransactionAmount().add(paymentLine.getTransactionAmount()));
                        groupedPayments.put(tempPayment.getPaymentModeCode(), tempPayment);
                    } else {
                        groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                    }
                } else {
                    groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                }
            }
            Iterator<String> it = groupedPayments.keySet().iterator();
            while (it.hasNext()) {
                VU_ACC_PaymentLineReceipt paymentLine2 = groupedPayments.get(it.next());
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, Enumerators.PaymentMode.CARD.getValue(), paymentLine2.getTransactionAmount(), currency));
                } else {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, paymentLine2.getPaymentMode(), paymentLine2.getTransactionAmount(), currency));
                }
                if (paymentLine2.getPaymentModeCode().equalsIgnoreCase("CASH") && paymentLine2.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Tendered Amount", paymentLine2.getTenderedAmount(), currency));
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Change", paymentLine2.getTenderedAmount().subtract(paymentLine2.getTransactionAmount()), currency));
                }
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue())) {
                    isQRCodePayment = true;
                }
            }
            if (!ValidationHelper.isNullOrEmpty(paymentModes.toString())) {
                // Same rule as the A4 variant: one QR code payment routes the whole block through
                // mergePaymentQRCodes, and the subtitle appears only when rows exist.
                return updatedTemplate.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", (isQRCodePayment ? new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, paymentModes.toString())) : paymentModes).toString());
            }
            return updatedTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
        }

        // A4 and A5 content builder class

        /**
         * A null or empty line list yields no rows and a quantity of 0. The savings and payment
         * placeholders and the "Total Savings:" label are blanked, since this method has no values
         * for them.
         */
        private static String setProductsDataStandard(Context context, String content, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines, VU_SAL_SalesQuotationReceipt invoiceHeader) {

            StringBuilder productsBuilder = new StringBuilder();
            String symbol = invoiceHeader.getSymbol();

            // Quantities are summed as double, so fractional quantities carry through to the
            // count.
            double totalQuantity = 0;
            if (invoiceLines != null && !invoiceLines.isEmpty()) {
                for (int i = 0; i < invoiceLines.size(); i++) {
                    VU_SAL_SalesQuotationReceiptLine line = invoiceLines.get(i);
                    totalQuantity += line.getQuantity();
                    String productRow = getProductRowA4StandardA5Professional(context, line, symbol);
                    productsBuilder.append(productRow);
                }
            }
            return content.
                    replace("@TotalLines@", getTotalLinesA4StanA5Prof(context, invoiceHeader, null)).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@Savings@", "").
                    replace("Total Savings:", "").
                    replace("@PaymentModes@", "");
        }

        private static String setProductsDataGST(Context context, String content, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines, VU_SAL_SalesQuotationReceipt invoiceHeader, boolean isA4) {
            StringBuilder productsBuilder = new StringBuilder();
            String symbol = invoiceHeader.getSymbol();

            BigDecimal totalAmount = new BigDecimal(0);
            BigDecimal discountValue = new BigDecimal(0);
            BigDecimal taxableAmount = new BigDecimal(0);

            BigDecimal cgstAmount = new BigDecimal(0);
            BigDecimal sgstAmount = new BigDecimal(0);
            BigDecimal igstAmount = new BigDecimal(0);

            BigDecimal totalAmountValue = new BigDecimal(0);
            double totalQuantity = 0;
            // When isSGST turns true, the UTGST subtitle is used. Each check runs only while it is
            // false, so once any tax GL code on any line matches, it stays true.
            boolean isSGST = false;

            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesQuotationReceiptLine line = invoiceLines.get(i);

                HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST = getGSTTaxValues(line);

                discountValue = discountValue.add(line.getLineDiscount());
                totalAmountValue = totalAmountValue.add(line.getExtendedPrice());

                // GL code 2530 switches the subtitle to UTGST
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax1GLCode()))
                    isSGST = line.getTax1GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax2GLCode()))
                    isSGST = line.getTax2GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax3GLCode()))
                    isSGST = line.getTax3GLCode().equalsIgnoreCase("2530");

                totalQuantity += line.getQuantity();

                BigDecimal totalTaxes = addTaxes(line);
                // abs().negate() makes the discount lower the item total whatever sign it is
                // stored with. For example, price 118, taxes 18 and a discount of 10 or -10 give
                // 90.
                BigDecimal itemTotal = line.getExtendedPrice().subtract(totalTaxes).add(line.getLineDiscount().abs().negate());
                totalAmount = totalAmount.add(itemTotal);

                taxableAmount = taxableAmount.add(itemTotal.add(line.getLineDiscount().abs().negate()));

                JSONObject taxObject = prepareTaxObject(taxValuesMapCGSTSGST);

                // If value1 is missing, none of the three totals change. If only a later key is
                // missing, the earlier totals have already been added.
                try {
                    cgstAmount = cgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value1")));
                    sgstAmount = sgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value2")));
                    igstAmount = igstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value3")));
                } catch (JSONException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
                // cgstAmount, sgstAmount and igstAmount are running totals here, so each row gets
                // the sums up to and including this line, not this line's own tax. The flag is
                // true when countryCode is null, empty or "IND".
                String productRow = getProductRowGST("" + (i + 1), line, context, symbol, taxObject, cgstAmount, sgstAmount, igstAmount, itemTotal, (ValidationHelper.isNullOrEmpty(countryCode) || countryCode.equalsIgnoreCase("IND")), isA4);
                productsBuilder.append(productRow);
            }

            String totalLinesAGST = getTotalLinesAGST(context, invoiceHeader, taxableAmount, cgstAmount, sgstAmount, igstAmount, discountValue, isA4, isSGST);

            // String.replace substitutes every occurrence, and each call also scans the text
            // inserted by the earlier calls. Reordering these calls changes the result if an
            // inserted fragment contains a later placeholder.
            content = content.replace("@SGSTSubtitle@", context.getString(isSGST ? R.string.template_subtitle_utgst : R.string.template_subtitle_sgst)).
                    replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, totalAmount, symbol)).
                    replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, discountValue.abs().negate(), symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, cgstAmount, symbol)).
                    replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, sgstAmount, symbol)).
                    replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, igstAmount, symbol)).
                    replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, totalAmountValue, symbol)).
                    replace("@TotalProduct@", "" + invoiceLines.size());

            // Formatting a BigDecimal with %.2f rounds half-up to two places, e.g. 1234.567
            // becomes "1234.57". The default locale chooses the decimal separator. requireNonNull
            // throws if numberToText returns null.
            String totalAmounts = String.format("%.2f", totalAmountValue);
            String netReceivableInWords = ValueFormatter.numberToText(totalAmounts);
            Objects.requireNonNull(netReceivableInWords);
            content = content.replace("@TotalAmountInWords@", netReceivableInWords);
            if (!isA4) {
                // On non-A4 layouts, @TotalTax@ is the sum of the three GST totals.
                BigDecimal gst = (cgstAmount.add(sgstAmount)).add(igstAmount);
                String gstAmt = ValueFormatter.convertToCurrencyString(context, gst, symbol);
                content = content.replace("@TotalTax@", gstAmt);
            }
            return content;
        }

        /**
         * Sales order overload. It follows the quotation rules except that the discount enters
         * itemTotal with its stored sign.
         */
        private static String setProductsDataGST(Context context, String content, ArrayList<VU_SAL_SalesOrderLineReceipts> invoiceLines, VU_SAL_SalesOrderReceipts invoiceHeader, boolean isA4) {
            StringBuilder productsBuilder = new StringBuilder();
            String symbol = invoiceHeader.getSymbol();

            BigDecimal totalAmount = new BigDecimal(0);
            BigDecimal discountValue = new BigDecimal(0);
            BigDecimal taxableAmount = new BigDecimal(0);

            BigDecimal cgstAmount = new BigDecimal(0);
            BigDecimal sgstAmount = new BigDecimal(0);
            BigDecimal igstAmount = new BigDecimal(0);

            BigDecimal totalAmountValue = new BigDecimal(0);
            double totalQuantity = 0;
            boolean isSGST = false;

            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesOrderLineReceipts line = invoiceLines.get(i);
                HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST = getGSTTaxValues(line);
                discountValue = discountValue.add(line.getLineDiscount());
                totalAmountValue = totalAmountValue.add(line.getExtendedPrice());

                // GL code 2530 switches the subtitle to UTGST
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax1GLCode()))
                    isSGST = line.getTax1GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax2GLCode()))
                    isSGST = line.getTax2GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax3GLCode()))
                    isSGST = line.getTax3GLCode().equalsIgnoreCase("2530");

                totalQuantity += line.getQuantity();
                BigDecimal totalTaxes = addTaxes(line);
                // The discount is added as stored, so it lowers the item total only when it is
                // stored as a negative amount.
                BigDecimal itemTotal = line.getExtendedPrice().subtract(totalTaxes).add(line.getLineDiscount());
                totalAmount = totalAmount.add(itemTotal);
                taxableAmount = taxableAmount.add(itemTotal.add(line.getLineDiscount().abs().negate()));

                JSONObject taxObject = prepareTaxObject(taxValuesMapCGSTSGST);
                try {
                    cgstAmount = cgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value1")));
                    sgstAmount = sgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value2")));
                    igstAmount = igstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value3")));
                } catch (JSONException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }

                String productRow = getProductRowGST("" + (i + 1), line, context, symbol, taxObject, cgstAmount, sgstAmount, igstAmount, itemTotal, (ValidationHelper.isNullOrEmpty(countryCode) || countryCode.equalsIgnoreCase("IND")), isA4);
                productsBuilder.append(productRow);
            }

            String totalLinesAGST = getTotalLinesAGST(context, invoiceHeader, taxableAmount, cgstAmount, sgstAmount, igstAmount, discountValue, isA4, isSGST);

            content = content.replace("@SGSTSubtitle@", context.getString(isSGST ? R.string.template_subtitle_utgst : R.string.template_subtitle_sgst)).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, totalAmount, symbol)).
                    replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, discountValue.abs().negate(), symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, cgstAmount, symbol)).
                    replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, sgstAmount, symbol)).
                    replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, igstAmount, symbol)).
                    replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, totalAmountValue, symbol)).
                    replace("@TotalProduct@", "" + invoiceLines.size());

            String totalAmounts = String.format("%.2f", totalAmountValue);
            String netReceivableInWords = ValueFormatter.numberToText(totalAmounts);
            Objects.requireNonNull(netReceivableInWords);
            content = content.replace("@TotalAmountInWords@", netReceivableInWords);
            if (!isA4) {
                BigDecimal gst = (cgstAmount.add(sgstAmount)).add(igstAmount);
                String gstAmt = ValueFormatter.convertToCurrencyString(context, gst, symbol);
                content = content.replace("@TotalTax@", gstAmt);
            }

            return content;
        }

        /**
         * Invoice overload. It also renders payment modes grouped by code and takes the amount in
         * words from the header.
         */
        private static String setProductsDataGST(Context context, String content, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, VU_SAL_SalesInvoiceReceipt invoiceHeader, boolean isA4) {
            StringBuilder productsBuilder = new StringBuilder();
            StringBuilder paymentBuilder = new StringBuilder();
            // The symbol comes from the application's currency code, while the quotation and order
            // overloads read it from the header.
            String symbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);

            BigDecimal totalAmount = new BigDecimal(0);
            BigDecimal discountValue = new BigDecimal(0);
            BigDecimal taxableAmount = new BigDecimal(0);

            BigDecimal cgstAmount = new BigDecimal(0);
            BigDecimal sgstAmount = new BigDecimal(0);
            BigDecimal igstAmount = new BigDecimal(0);

            BigDecimal totalAmountValue = new BigDecimal(0);
            BigDecimal totalTaxes = BigDecimal.ZERO;
            double totalQuantity = 0;
            boolean isSGST = false;

            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesInvoiceLinesReceipt line = invoiceLines.get(i);
                HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST = getGSTTaxValues(line);

                discountValue = discountValue.add(line.getLineDiscount());
                totalAmountValue = totalAmountValue.add(line.getExtendedPrice());

                // GL code 2530 switches the subtitle to UTGST
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax1GLCode()))
                    isSGST = line.getTax1GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax2GLCode()))
                    isSGST = line.getTax2GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax3GLCode()))
                    isSGST = line.getTax3GLCode().equalsIgnoreCase("2530");

                totalQuantity += line.getQuantity();
                totalTaxes = addTaxes(line);
                // The discount is added as stored, so it lowers the item total only when it is
                // stored as a negative amount.
                BigDecimal itemTotal = line.getExtendedPrice().subtract(totalTaxes).add(line.getLineDiscount());
                totalAmount = totalAmount.add(itemTotal);
                // Subtracting the discount cancels the one added to itemTotal, so taxableAmount
                // grows by price minus taxes, e.g. 118 - 18 = 100.
                taxableAmount = taxableAmount.add(itemTotal.subtract(line.getLineDiscount()));

                JSONObject taxObject = prepareTaxObject(taxValuesMapCGSTSGST);

                try {
                    cgstAmount = cgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value1")));
                    sgstAmount = sgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value2")));
                    igstAmount = igstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value3")));
                } catch (JSONException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }

                String productRow = getProductRowGST("" + (i + 1), line, context, symbol, taxObject, cgstAmount, sgstAmount, igstAmount, itemTotal, (ValidationHelper.isNullOrEmpty(countryCode) || countryCode.equalsIgnoreCase("IND")), isA4);
                productsBuilder.append(productRow);
            }

            content = content.replace("@SGSTSubtitle@", context.getString(isSGST ? R.string.template_subtitle_utgst : R.string.template_subtitle_sgst));
            String totalLinesAGST = getTotalLinesAGST(context, invoiceHeader, taxableAmount, cgstAmount, sgstAmount, igstAmount, discountValue, isA4, isSGST);
            content = content.replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, totalAmount, symbol)).
                    replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, discountValue.abs().negate(), symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, cgstAmount, symbol)).
                    replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, sgstAmount, symbol)).
                    replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, igstAmount, symbol)).
                    replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, totalAmountValue, symbol)).
                    replace("@TotalProduct@", "" + invoiceLines.size());

            // The amount in words comes from the header's net receivable, not from the summed line
            // prices used for @TotalAmount@.
            String totalAmounts = String.format("%.2f", invoiceHeader.getNetReceivable());
            String netReceivableInWords = ValueFormatter.numberToText(totalAmounts);
            Objects.requireNonNull(netReceivableInWords);
            content = content.replace("@TotalAmountInWords@", netReceivableInWords);
            if (!isA4)
                content = content.replace("@TotalTax@", ValueFormatter.convertToCurrencyString(context, totalTaxes, symbol));

            boolean isQRCodePresent = false;
            // Group payment lines by payment mode code
            HashMap<String, VU_ACC_PaymentLineReceipt> paymentModeMap = new HashMap<>();
            // The first line seen for each payment mode code is kept in the map, and later lines
            // with that code are folded into it with setters. That object from paymentLines is
            // therefore changed in place. paymentLines must not be null.
            for (VU_ACC_PaymentLineReceipt paymentModeVo : paymentLines) {
                if(paymentModeMap.size()>0){
                    if(paymentModeMap.containsKey(paymentModeVo.getPaymentModeCode())) {
                        VU_ACC_PaymentLineReceipt temp = paymentModeMap.get(paymentModeVo.getPaymentModeCode());
                        // For CASH, when the kept line already has a positive tendered amount,
                        // the tendered amount is accumulated too. In every case the transaction
                        // amount is added.
                        if (temp.getPaymentModeCode().equalsIgnoreCase("CASH")
                                && temp.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                            temp.setTenderedAmount(temp.getTenderedAmount().add(paymentModeVo.getTenderedAmount()));
                        }
                        temp.setTransactionAmount(temp.getTransactionAmount().add(paymentModeVo.getTransactionAmount()));
                        paymentModeMap.put(temp.getPaymentModeCode(), temp);
                    } else{
                        paymentModeMap.put(paymentModeVo.getPaymentModeCode(), paymentModeVo);
                    }
                }else{
                    paymentModeMap.put(paymentModeVo.getPaymentModeCode(), paymentModeVo);
                }
            }

            // HashMap key order is unspecified, so the order of payment modes on the receipt is
            // not fixed.
            for (String st: paymentModeMap.keySet()) {
                VU_ACC_PaymentLineReceipt paymentModeVo = paymentModeMap.get(st);
                // PAXA920 lines are printed under the CARD label.
                if (paymentModeVo.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                    paymentBuilder.append(getTaxLinesInch(context, Enumerators.PaymentMode.CARD.getValue(), paymentModeVo.getTransactionAmount(), symbol));
                } else {
                    paymentBuilder.append(getTaxLinesInch(context, paymentModeVo.getPaymentMode(), paymentModeVo.getTransactionAmount(), symbol));
                }

                if (paymentModeVo.getPaymentModeCode().equalsIgnoreCase("CASH")
                        && paymentModeVo.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    // Change is the tendered amount minus the transaction amount, e.g. 500
                    // tendered for 430 gives 70.
                    paymentBuilder.append(getTaxLinesInch(context, " Tendered Amount", paymentModeVo.getTenderedAmount(), symbol));
                    paymentBuilder.append(getTaxLinesInch(context, " Change", (paymentModeVo.getTenderedAmount().subtract(paymentModeVo.getTransactionAmount())), symbol));
                }

                if (paymentModeVo.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue()))
                    isQRCodePresent = true;
            }

            // With no payment rows, both placeholders are blanked so that no empty subtitle is
            // shown.
            if (!ValidationHelper.isNullOrEmpty(paymentBuilder.toString())) {
                // Only when a QR code payment is present do the built rows pass through
                // mergePaymentQRCodes.
                if (isQRCodePresent) {
                    paymentBuilder = new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, paymentBuilder.toString()));
                }
                content = content.replace("@PaymentModes@", paymentBuilder.toString());
                content = content.replace("@PaymentsSubtitle@", "<br>" + context.getString(R.string.template_subtitle_payment_modes));
            } else {
                content = content.replace("@PaymentModes@", "");
                content = content.replace("@PaymentsSubtitle@", "");
            }

            return content;
        }

        /**
         * The map needs "CGST", "SGST" and "IGST" keys, each mapped to a non-empty rate map. A
         * missing key fails in requireNonNull and an empty map fails in get(0), and neither
         * exception is caught here. Only one rate per tax type is read. With several rates, the
         * HashMap gives no defined choice of which one.
         */
        private static JSONObject prepareTaxObject(HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST) {
            HashMap<Double, BigDecimal> cgstHashMap = taxValuesMapCGSTSGST.get("CGST");
            cgstHashMap = new HashMap<>(Objects.requireNonNull(cgstHashMap));

            HashMap<Double, BigDecimal> sgstHashMap = taxValuesMapCGSTSGST.get("SGST");
            sgstHashMap = new HashMap<>(Objects.requireNonNull(sgstHashMap));

            HashMap<Double, BigDecimal> igstHashMap = taxValuesMapCGSTSGST.get("IGST");
            igstHashMap = new HashMap<>(Objects.requireNonNull(igstHashMap));

            ArrayList<Double> listCGSTKeys = new ArrayList<>(cgstHashMap.keySet());
            ArrayList<Double> listSGSTKeys = new ArrayList<>(sgstHashMap.keySet());
            ArrayList<Double> listIGSTKeys = new ArrayList<>(igstHashMap.keySet());

            Double cgstRate = listCGSTKeys.get(0);
            Double sgstRate = listSGSTKeys.get(0);
            Double igstRate = listIGSTKeys.get(0);

            BigDecimal cgstValue = cgstHashMap.get(cgstRate);
            BigDecimal sgstValue = sgstHashMap.get(sgstRate);
            BigDecimal igstValue = igstHashMap.get(igstRate);

            JSONObject taxObject = new JSONObject();
            // A JSONException, such as one from a NaN or infinite rate, leaves the object partly
            // filled. The caller's getDouble then throws on the missing value, so that line adds
            // nothing more to the tax totals.
            try {
                taxObject.put("rate1", cgstRate);
                taxObject.put("rate2", sgstRate);
                taxObject.put("rate3", igstRate);

                Objects.requireNonNull(cgstValue);
                taxObject.put("value1", cgstValue.doubleValue());
                Objects.requireNonNull(sgstValue);
                taxObject.put("value2", sgstValue.doubleValue());
                Objects.requireNonNull(igstValue);
                taxObject.put("value3", igstValue.doubleValue());
            } catch (JSONException e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
            return taxObject;
        }

        private static String getProductRowItemGST(Context context, BigDecimal value, String symbol) {
            String item = ValueFormatter.convertToCurrencyString(context, value, symbol);
            return getProductRowItemGST(item);
        }

        /**
         * A null or empty item produces no cell at all, so the row loses a column rather than
         * showing a blank one.
         */
        private static String getProductRowItemGST(String item) {
            if (ValidationHelper.isNullOrEmpty(item)) return "";
            return "<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >" + item + "</td>";
        }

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

            templateContent = A4A5Helper.getA4ProfCustomerTables(customer, salesQuotationHeader, productRows)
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
                templateContent = templateContent.replace("@Name@", "");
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

            templateContent = A4A5Helper.getA4ProfCustomerTables(customer, salesQuotationHeader, productRows)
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
                templateContent = templateContent.replace("@Name@", "");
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

        /*
     * Template fillers for the A4 and A5 layouts. Each method returns a new string and leaves the
     * template text it was given unchanged.
     */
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
                template = template.replace("@Name@", "");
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
        public static String getA5ProfessionalA4StandardTemplate(Context context, VU_SAL_SalesOrderReceipts orderHeader, VU_CRM_CustomerReceipt customerHeader, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines, String templateHtml) {
            String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            String content = setProductsDataStandard(context, templateHtml, orderLines, orderHeader)
                    .replace("@SalesInvoiceNo@", orderHeader.getSalesOrderNo()).replace("@Date@", ValueFormatter.formatTemplateDatePrint(orderHeader.getOrderDate()))
                    .replace("@OrderType@", !ValidationHelper.isNullOrEmpty(orderHeader.getSalesOrderType()) ? orderHeader.getSalesOrderType() : "")
                    .replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(orderHeader.getCreatedDate()))
                    .replace("@TotalProductCount@", !orderLines.isEmpty() ? "" + orderLines.size() : "")
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, orderHeader.getNetReceivable(), currSymbol))
                    .replace("@TotalAmountInWords@", ValueFormatter.numberToText(String.format("%.2f", orderHeader.getNetReceivable())))
                    .replace("@HeaderLines@", getCompanyDetails(context, false))
                    .replace("@PhoneNo@", getCustomerMobileNo(orderHeader.getCustomerPhone(), customerHeader))
                    .replace("@CustomerDetails@", getCustomerDetails(context, customerHeader))
                    .replace("@Name@", ValidationHelper.isNullOrEmpty(orderHeader.getCustomerName()) ? (ValidationHelper.isNullOrEmpty(customerHeader.getCustomerName()) ? "" : customerHeader.getCustomerName()) : orderHeader.getCustomerName());
            // With no due date, the subtitle is removed together with its trailing colon, so the
            // label does not print on its own.
            return replaceA4StanA5ProfStaticContent(context,
                    orderHeader.getDueDate() != null && !orderHeader.getDueDate().toString().isEmpty() ? content.replace("@DueDateSubtitle@", context.getString(R.string.due_date)).replace("@DueDate@", ValueFormatter.formatTemplateDatePrint(orderHeader.getDueDate()))
                            : content.replace("@DueDateSubtitle@:", "").replace("@DueDate@", ""),
                    "ord");
        }

        public static String getA5ProfessionalA4StandardTemplate(Context context, VU_SAL_SalesInvoiceReceipt invoiceHeader, VU_CRM_CustomerReceipt customerHeader,
                                                                 ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, String templateHtml) {
            String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            // Tax-registered invoices get "bill of supply" under composite GST and "tax invoice"
            // otherwise. All other invoices get the plain invoice subtitle.
            String content = setProductsDataStandard(context, templateHtml, invoiceLines, paymentLines, invoiceHeader)
                    .replace("@InvoiceSubtitle@", getIsVATOrGSTRegistered(context, invoiceHeader, invoiceLines) ? context.getString(BL_APP_Management.isCompositeGSTApplicable(context, null) ? R.string.txt_bill_of_supply : R.string.tax_invoice) : context.getString(R.string.template_subtitle_invoice))
                    .replace("@SalesInvoiceNo@", invoiceHeader.getSalesInvoiceNo()).replace("@Date@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getInvoiceDate()))
                    .replace("@OrderType@", !ValidationHelper.isNullOrEmpty(invoiceHeader.getSalesOrderType()) ? invoiceHeader.getSalesOrderType() : "")
                    .replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getCreatedDate()))
                    .replace("@TotalProductCount@", !invoiceLines.isEmpty() ? "" + invoiceLines.size() : "")
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, invoiceHeader.getNetReceivable(), currSymbol));
            // Current due is shown only when positive. Otherwise its subtitle, colon included, and
            // its value are both removed.
            content = (invoiceHeader.getCurrentDue().doubleValue() > 0) ? content.replace("@CurrentDue@", ValueFormatter.convertToCurrencyString(context, invoiceHeader.getCurrentDue(), currSymbol)) : content.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
            // Amount in words is built from the net receivable at two decimals; for example,
            // 1234.5 is passed as "1234.50".
            content = content.replace("@TotalAmountInWords@", ValueFormatter.numberToText(String.format("%.2f", invoiceHeader.getNetReceivable())))
                    .replace("@HeaderLines@", getCompanyDetails(context, false));
            content = ValidationHelper.isNullOrEmpty(invoiceHeader.getAgentName()) ? content.replace("@AgentNameSubtitle@:", "").replace("@AgentName@", "") : content.replace("@AgentNameSubtitle@", context.getString(R.string.agent_name)).replace("@AgentName@", invoiceHeader.getAgentName());
            // The replacement consumes the colon, so it is added back after the localized label.
            content = ValidationHelper.isNullOrEmpty(invoiceHeader.getEWayBillNo()) ? content.replace("@EwayBillNoSubtitle@:", "").replace("@EwayBill@", "") : content.replace("@EwayBillNoSubtitle@:", context.getString(R.string.delivery_eway_bill_no) + ":").replace("@EwayBill@", invoiceHeader.getEWayBillNo());
            // Only the empty case removes the subtitle and colon here.
            content = ValidationHelper.isNullOrEmpty(invoiceHeader.getVehicleNo()) ? content.replace("@VehicleNoSubtitle@:", "").replace("@VehicleNo@", "") : content.replace("@VehicleNo@", invoiceHeader.getVehicleNo());
            // Due date precedence is the estimated delivery date, printed as stored and not
            // reformatted, then the due date, then the invoice date.
            return replaceA4StanA5ProfStaticContent(context, content
                    .replace("@DueDate@", invoiceHeader.getEstimatedDeliveryDate() != null ? invoiceHeader.getEstimatedDeliveryDate() : ValueFormatter.formatTemplateDatePrint(invoiceHeader.getDueDate() == null ? invoiceHeader.getInvoiceDate() : invoiceHeader.getDueDate()))
                    .replace("@CustomerDetails@", HtmlTemplateUtils.getCustomerDetails(context, customerHeader))
                    .replace("@PhoneNo@", getCustomerMobileNo(invoiceHeader.getCustomerPhone(), customerHeader))
                    .replace("@Name@", ValidationHelper.isNullOrEmpty(invoiceHeader.getCustomerName()) ? (ValidationHelper.isNullOrEmpty(customerHeader.getCustomerName()) ? "" : customerHeader.getCustomerName()) : invoiceHeader.getCustomerName()),
                    "inv");
        }

        /**
         * Phone precedence is mobile, then phone, then empty. A mobile of ten zeros counts as
         * absent. The invoice's own phone is used only when there is no customer record.
         */
        private static String getCustomerMobileNo(String salesInvoicePhone, VU_CRM_CustomerReceipt customerHeader) {
            if (customerHeader != null) {
                if (!ValidationHelper.isNullOrEmpty(customerHeader.getMobile()) && (customerHeader.getMobile() != null) && !customerHeader.getMobile().equals("0000000000")) {
                    // A non-null alternate phone is appended after a slash.
                    return customerHeader.getAltPhone() != null ? customerHeader.getMobile() + "/" + customerHeader.getAltPhone() : customerHeader.getMobile();
                } else if (!ValidationHelper.isNullOrEmpty(customerHeader.getPhone())) {
                    return customerHeader.getAltPhone() != null ? customerHeader.getPhone() + "/" + customerHeader.getAltPhone() : customerHeader.getPhone();
                } else {
                    return "";
                }
            } else {
                return ValidationHelper.isNullOrEmpty(salesInvoicePhone) ? "" : salesInvoicePhone;
            }
        }

        /**
         * An empty value produces no cell at all rather than an empty cell, so a row with blank
         * fields has fewer columns than the header.
         */
        private static String getProductRowRightAligned(String A5ProfStanValue) {
            return ValidationHelper.isNullOrEmpty(A5ProfStanValue) ? "" : "<td style=\"text-align: right;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A5ProfStanValue + "</td>";
        }

        private static String getProductRowLeftAligned(String A4ProfStanValue) {
            return ValidationHelper.isNullOrEmpty(A4ProfStanValue) ? "" : "<td style=\"text-align: left;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A4ProfStanValue + "</td>";
        }

        private static String getProductRowCenterAligned(String A4ProfStanValue) {
            return ValidationHelper.isNullOrEmpty(A4ProfStanValue) ? "" : "<td style=\"text-align: center;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A4ProfStanValue + "</td>";
        }

        /**
         * Opens the tax summary table and its header row but leaves the table open for the tax
         * rows that follow. Column order is name, taxable amount, rate, tax.
         */
        private static String getTaxLinesHeading(Context context) {
            return "<h3>" + context.getString(R.string.rpt_tax_summary) + "</h3><table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000\">" +
                    "<tr style=\"border: 1px solid #000000; background-color: #f1f1f1; height: 30px;\">" +
                    "<td style=\"border: 1px solid #000000;width: 11%; font-size: 15px; font-weight: bold; padding-left: 5px\">" + context.getString(R.string.tax_name) + "</td>" +
                    "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.taxable_amount) + "</td>" +
                    "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.tax_rate) + "</td>" +
                    "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.tax) + "</td></tr>";
        }

        /**
         * Cells must stay in the same order as the heading columns.
         */
        private static String getTaxLinesA4Standard(Context context, TaxSummary summary, String currencySymbol) {
            return ("<tr>" + getTaxLinesA4Standard(summary.getTaxName()) +
                    getTaxLinesA4Standard(context, summary.getTaxableAmount(), currencySymbol) +
                    getTaxLinesA4Standard(Double.valueOf(summary.getTaxRate())) +
                    getTaxLinesA4Standard(context, summary.getTax(), currencySymbol)
                    + "</tr>");
        }

        private static String getTaxLinesA4Standard(String tabNo) {
            return "<td style=\"border: 1px solid #000000;text-align: left;padding-left: 5px;font-size: 15px\" valign=\"top\">" +
                    (ValidationHelper.isNullOrEmpty(tabNo) ? "" : tabNo) + "</td>";
        }

        /**
         * A null rate prints as 0.0. Rates print as plain Double text, such as 18.0, with no
         * percent sign.
         */
        private static String getTaxLinesA4Standard(Double tabNo) {
            return "<td style=\"border: 1px solid #000000;text-align: right;padding-left: 5px;font-size: 15px\" valign=\"top\">" +
                    (tabNo == null ? 0.0 : tabNo) + "</td>";
        }

        /**
         * A null amount prints 0.0 without the currency symbol. Other amounts go through the
         * currency formatter.
         */
        private static String getTaxLinesA4Standard(Context context, BigDecimal taxAmount, String currencySymbol) {
            return "<td style=\"border: 1px solid #000000;text-align: right;padding-left: 5px;font-size: 15px\" valign=\"top\">" +
                    (taxAmount == null ? (Object) 0.0 : ValueFormatter.convertToCurrencyString(context, taxAmount, currencySymbol)) + "</td>";
        }

        /**
         * Builds one product row for an invoice, quotation or order line. Any other type yields a
         * row of defaults with quantity 0. Quantity must be non-zero, because the unit price
         * divides by it and BigDecimal division by zero throws.
         */
        private static <T> String getProductRowA4StandardA5Professional(Context context, T invoiceOrderRefundLine, String currencySymbol) {

            String specialInstruction = "";
            double quantity = 0;
            String unit = "";
            BigDecimal grossAmount = BigDecimal.ZERO;
            BigDecimal discount = BigDecimal.ZERO;
            // Tax cells default to "0" for line types not handled below.
            String tax1 = "0";
            String tax2 = "0";
            String tax3 = "0";
            BigDecimal taxes = BigDecimal.ZERO;
            BigDecimal netAmount = BigDecimal.ZERO;
            String productName = "";

            if (invoiceOrderRefundLine instanceof VU_SAL_SalesInvoiceLinesReceipt) {
                VU_SAL_SalesInvoiceLinesReceipt invoiceLine = (VU_SAL_SalesInvoiceLinesReceipt) invoiceOrderRefundLine;

                taxes = addTaxes(invoiceLine);
                // Gross is the pre-tax, pre-discount amount: extended price 118, taxes 18 and
                // discount 10 give 110. Here the discount is added with its sign, while quotations
                // and orders add its absolute value.
                grossAmount = invoiceLine.getExtendedPrice().subtract(taxes).add(invoiceLine.getLineDiscount());
                quantity = invoiceLine.getQuantity();
                discount = invoiceLine.getLineDiscount();
                unit = ValueFormatter.convertToDecimalValue(invoiceLine.getQuantity()) + " " + invoiceLine.getUnit();
                specialInstruction = invoiceLine.getInstructions();
                productName = getProductName(invoiceLine);
                // Instructions are appended under the product name with a bold "Spec:" label, so
                // they share the name's cell.
                if (specialInstruction != null)
                    productName += "<br><b>Spec:</b>" + specialInstruction;
                netAmount = invoiceLine.getExtendedPrice();
                // Each tax cell shows the amount, with the tax name on a second line only when a
                // name exists.
                tax1 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) ? "<br>" + invoiceLine.getTax1Name() : "");
                tax2 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) ? "<br>" + invoiceLine.getTax2Name() : "");
                tax3 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) ? "<br>" + invoiceLine.getTax3Name() : "");

            } else if (invoiceOrderRefundLine instanceof VU_SAL_SalesQuotationReceiptLine) {
                VU_SAL_SalesQuotationReceiptLine invoiceLine = (VU_SAL_SalesQuotationReceiptLine) invoiceOrderRefundLine;

                taxes = addTaxes(invoiceLine);
                // Quotations and orders add the absolute discount, so a discount stored as
                // negative still raises gross above the pre-tax price.
                grossAmount = invoiceLine.getExtendedPrice().subtract(taxes).add(invoiceLine.getLineDiscount().abs());
                quantity = invoiceLine.getQuantity();
                discount = invoiceLine.getLineDiscount();
                unit = ValueFormatter.convertToDecimalValue(invoiceLine.getQuantity()) + " " + invoiceLine.getUnit();
                specialInstruction = invoiceLine.getInstructions();
                productName = getProductName(invoiceLine);
                if (specialInstruction != null)
                    productName += "<br><b>Spec:</b>" + specialInstruction;
                netAmount = invoiceLine.getExtendedPrice();
                tax1 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) ? "<br>" + invoiceLine.getTax1Name() : "");
                tax2 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) ? "<br>" + invoiceLine.getTax2Name() : "");
                tax3 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) ? "<br>" + invoiceLine.getTax3Name() : "");

            } else if (invoiceOrderRefundLine instanceof VU_SAL_SalesOrderLineReceipts) {
                VU_SAL_SalesOrderLineReceipts invoiceLine = (VU_SAL_SalesOrderLineReceipts) invoiceOrderRefundLine;

                taxes = addTaxes(invoiceLine);
                grossAmount = invoiceLine.getExtendedPrice().subtract(taxes).add(invoiceLine.getLineDiscount().abs());
                discount = invoiceLine.getLineDiscount();
                quantity = invoiceLine.getQuantity();
                unit = ValueFormatter.convertToDecimalValue(invoiceLine.getQuantity()) + " " + invoiceLine.getUnit();
                specialInstruction = invoiceLine.getInstructions();
                productName = getProductName(invoiceLine);
                if (specialInstruction != null)
                    productName += "<br><b>Spec:</b>" + specialInstruction;
                // The last column shows the extended price unchanged, with tax and discount
                // already applied.
                netAmount = invoiceLine.getExtendedPrice();
                tax1 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) ? "<br>" + invoiceLine.getTax1Name() : "");
                tax2 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) ? "<br>" + invoiceLine.getTax2Name() : "");
                tax3 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) ? "<br>" + invoiceLine.getTax3Name() : "");

            }

            // Unit price is shown before tax and discount
            return ("<tr>" +
                    getProductRowLeftAligned(productName) +
                    getProductRowRightAligned(unit) +
                    getProductRowCenterAligned(ValueFormatter.convertToCurrencyString(context, grossAmount.divide(BigDecimal.valueOf(quantity), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN), currencySymbol)) +
                    getProductRowCenterAligned(ValueFormatter.convertToCurrencyString(context, discount.abs().negate(), currencySymbol)) +
                    getProductRowRightAligned(tax1) +
                    getProductRowRightAligned(tax2) +
                    getProductRowRightAligned(tax3) +
                    getProductRowRightAligned(ValueFormatter.convertToCurrencyString(context, netAmount, currencySymbol)) +
                    "</tr>");
        }
        // Builds one table row: particulars, quantity with unit, unit price and line amount
        private static <T> String getProductRowA4Professional(Context context, T receiptLine, String currSymbol) {
            String particulars = "";
            double quantity = 0;
            String unitPrice = "";
            BigDecimal receiptLineVal = BigDecimal.ZERO;

            if (receiptLine instanceof VU_SAL_SalesInvoiceLinesReceipt) {
                VU_SAL_SalesInvoiceLinesReceipt recLineInvoice = (VU_SAL_SalesInvoiceLinesReceipt) receiptLine;

                addTaxes(recLineInvoice);
                receiptLineVal = recLineInvoice.getLinePrice();
                // unitPrice holds the formatted quantity plus unit. It fills the quantity column,
                // not the price column.
                unitPrice = ValueFormatter.convertToDecimalValue(recLineInvoice.getQuantity()) + " " + recLineInvoice.getUnit();

                final String itemInst = recLineInvoice.getInstructions();
                particulars = getProductName(recLineInvoice);

                // Only null instructions are skipped. An empty string still appends the Spec
                // label.
                if (itemInst!=null) particulars += "<br>" + "<b>Spec:</b>" + itemInst;

                quantity = recLineInvoice.getQuantity();

            } else if (receiptLine instanceof VU_SAL_SalesQuotationReceiptLine) {
                VU_SAL_SalesQuotationReceiptLine recLineQuotation = (VU_SAL_SalesQuotationReceiptLine) receiptLine;

                addTaxes(recLineQuotation);
                receiptLineVal = recLineQuotation.getLinePrice();
                unitPrice = ValueFormatter.convertToDecimalValue(recLineQuotation.getQuantity()) + " " + recLineQuotation.getUnit();

                final String itemInst = recLineQuotation.getInstructions();

                particulars = getProductName(recLineQuotation);
                if (itemInst!=null) particulars += "<br>" + "<b>Spec:</b>" + itemInst;

                quantity = recLineQuotation.getQuantity();

            } else if (receiptLine instanceof VU_SAL_SalesOrderLineReceipts) {

                VU_SAL_SalesOrderLineReceipts recLineOrder = (VU_SAL_SalesOrderLineReceipts) receiptLine;

                addTaxes(recLineOrder);
                receiptLineVal = recLineOrder.getLinePrice();
                unitPrice = ValueFormatter.convertToDecimalValue(recLineOrder.getQuantity()) + " " + recLineOrder.getUnit();

                final String itemInst = recLineOrder.getInstructions();

                particulars = getProductName(recLineOrder);

                if (itemInst!=null) particulars += "<br>" + "<b>Spec:</b>" + itemInst;

                quantity = recLineOrder.getQuantity();
            }

            // Price is the line value divided by quantity, cut to currency precision with
            // RoundingMode.DOWN, never rounded up. For example 100.00 over quantity 3 at precision
            // 2 gives 33.33. A zero quantity makes the division throw ArithmeticException. So does
            // a receiptLine of none of the three types, since quantity then stays 0.
            return "<tr>" +
                    //Particulars
                    getProductRowLeftAligned(particulars) +
                    //Quantity
                    getProductRowRightAligned(unitPrice) +
                    //Price
                    getProductRowCenterAligned(ValueFormatter.convertToCurrencyString(context,
                            receiptLineVal.divide(BigDecimal.valueOf(quantity),
                                    ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN), currSymbol)) +
                    //Base amount
                    getProductRowRightAligned(ValueFormatter.convertToCurrencyString(context, receiptLineVal, currSymbol)) +
                    "</tr>";
        }

        // GST values as per format >> (tax1GlCode - cgst : 2490, sgst : 2500, igst : 2520 , ugst : 2530 )
        private static <T> HashMap<String, HashMap<Double, BigDecimal>> getGSTTaxValues(T invoiceLinesReceipt) {
            // Every key starts with one 0 to ZERO entry, so callers always find CGST, SGST and
            // IGST present with exactly one entry each. Lines of other types, or lines that fail
            // isProperGst, come back with these zeros. There is no UGST key; code 2530 is
            // collected under SGST.
            HashMap<String, HashMap<Double, BigDecimal>> taxValues = new HashMap<>();
            HashMap<Double, BigDecimal> cgst = new HashMap<>();
            HashMap<Double, BigDecimal> sgst = new HashMap<>();
            HashMap<Double, BigDecimal> igst = new HashMap<>();
            cgst.put(0d, BigDecimal.ZERO);
            sgst.put(0d, BigDecimal.ZERO);
            igst.put(0d, BigDecimal.ZERO);
            taxValues.put("CGST", cgst);
            taxValues.put("SGST", sgst);
            taxValues.put("IGST", igst);

            if (invoiceLinesReceipt instanceof VU_SAL_SalesInvoiceLinesReceipt) {
                VU_SAL_SalesInvoiceLinesReceipt vuSalSalesInvoiceLinesReceipt = (VU_SAL_SalesInvoiceLinesReceipt) invoiceLinesReceipt;

                // Values are copied only when isProperGst accepts the three GL codes together.
                // Otherwise the zero placeholders stay.
                if (isProperGst(vuSalSalesInvoiceLinesReceipt.getTax1GLCode(),
                        vuSalSalesInvoiceLinesReceipt.getTax2GLCode(), vuSalSalesInvoiceLinesReceipt.getTax3GLCode())) {
                    assignValues(vuSalSalesInvoiceLinesReceipt, taxValues);
                }
            } else if (invoiceLinesReceipt instanceof VU_SAL_SalesOrderLineReceipts) {
                VU_SAL_SalesOrderLineReceipts vuSalSalesInvoiceLinesReceipt = (VU_SAL_SalesOrderLineReceipts) invoiceLinesReceipt;

                if (isProperGst(vuSalSalesInvoiceLinesReceipt.getTax1GLCode(),
                        vuSalSalesInvoiceLinesReceipt.getTax2GLCode(), vuSalSalesInvoiceLinesReceipt.getTax3GLCode())) {
                    assignValues(vuSalSalesInvoiceLinesReceipt, taxValues);
                }
            } else if (invoiceLinesReceipt instanceof VU_SAL_SalesQuotationReceiptLine) {
                VU_SAL_SalesQuotationReceiptLine vuSalSalesInvoiceLinesReceipt = (VU_SAL_SalesQuotationReceiptLine) invoiceLinesReceipt;

                if (isProperGst(vuSalSalesInvoiceLinesReceipt.getTax1GLCode(),
                        vuSalSalesInvoiceLinesReceipt.getTax2GLCode(), vuSalSalesInvoiceLinesReceipt.getTax3GLCode())) {
                    assignValues(vuSalSalesInvoiceLinesReceipt, taxValues);
                }
            }
            
            // The returned maps are new on each call. Nothing here is shared between lines.
            return taxValues;
        }

        private static void assignValues(VU_SAL_SalesOrderLineReceipts vuSalSalesInvoiceLinesReceipt,
                                         HashMap<String, HashMap<Double, BigDecimal>> taxValues) {
            // Index 0 fills CGST, index 2 fills IGST, and indexes 1 and 3 both fill SGST.
            String[] taxGlCodes = {"2490", "2500", "2520", "2530"};

            // The three tax slots are checked in order 1, 2, 3. Each match clears its map before
            // putting, so a later slot with the same code replaces an earlier one. Every map keeps
            // a single rate-to-amount entry.
            String tax1GLCode = vuSalSalesInvoiceLinesReceipt.getTax1GLCode();

            if (!ValidationHelper.isNullOrEmpty(tax1GLCode)) {
                // A zero rate never replaces the 0 placeholder for CGST or IGST.
                if (taxGlCodes[0].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    // Clearing first drops the 0 placeholder so the map holds only the real rate.
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[2].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[1].equalsIgnoreCase(tax1GLCode) || (taxGlCodes[3].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
            }

            // Same matching as slot 1, using the tax2 rate and line tax.
            String tax2GlCode = vuSalSalesInvoiceLinesReceipt.getTax2GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax2GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax2GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
            }

            // Same matching as slot 1, using the tax3 rate and line tax. Being checked last, it
            // wins over slots 1 and 2.
            String tax3GlCode = vuSalSalesInvoiceLinesReceipt.getTax3GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax3GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax3GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
            }
        }

        /**
         * Quotation-line version of the overload above. The matching, clearing and slot order are
         * identical, so a change to one overload must be repeated in the other.
         */
        private static void assignValues(VU_SAL_SalesQuotationReceiptLine vuSalSalesInvoiceLinesReceipt,
                                         HashMap<String, HashMap<Double, BigDecimal>> taxValues) {
            String[] taxGlCodes = {"2490", "2500", "2520", "2530"};

            String tax1GLCode = vuSalSalesInvoiceLinesReceipt.getTax1GLCode();

            // A null or empty GL code skips the slot entirely. The map keeps whatever an earlier
            // slot or the placeholder left.
            if (!ValidationHelper.isNullOrEmpty(tax1GLCode)) {
                if (taxGlCodes[0].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[2].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[1].equalsIgnoreCase(tax1GLCode) || (taxGlCodes[3].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
            }

            String tax2GlCode = vuSalSalesInvoiceLinesReceipt.getTax2GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax2GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax2GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
            }

            // Checked last, so its match overrides slots 1 and 2 for the same tax kind.
            String tax3GlCode = vuSalSalesInvoiceLinesReceipt.getTax3GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax3GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax3GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
            }
        }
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
