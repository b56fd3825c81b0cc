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
            if (taxSummary.getTaxName().equals(taxName) && taxSummary.getTaxableAmount().compareTo(taxableAmount) == 0) {
                taxSummary.setTax(taxSummary.getTax().add(tax));
                taxSummary.setTaxRate(taxSummary.getTaxRate() + taxRate);
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount());
                found = true;
                break;
            }
            else if(taxSummary.getTaxName().equals(taxName) && (taxSummary.getTaxableAmount().compareTo(taxableAmount) > 0 || taxSummary.getTaxableAmount().compareTo(taxableAmount) < 0)){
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

}
