/*
 * Fills HTML print templates for invoices, orders, estimations, purchases and expense vouchers by
 * replacing @Token@ placeholders in a caller-supplied template with fixed literal values,
 * localized labels and, for the header, organisation and branch details read through the
 * business-logic classes. Each public builder converts its StringBuilder to a String and builds
 * row fragments for products, taxes, totals and payments with the private helpers. It then applies
 * a long chain of String.replace calls, so a token is resolved only if some call in the chain
 * names it exactly. The document type string (INVOICE, ORDER, QUOTATION or ESTIMATION) picks the
 * titles and decides whether payment, due and savings lines are kept or removed. getFilePath maps
 * a stored template preference of the form Type/Name to a file path by searching the group list
 * from getTemplateData, which also caches that list once and refreshes the static countryCode that
 * the A4 and A5 GST builders read to choose their rows.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.settings.templates.model.TemplateMainModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there is no instance state, so every caller shares templateTypes and
 * countryCode; the package-private constructor only matters to code in the same package.
 */
public class TemplateUtilsStatic {

    /**
     * Cached list of page-size groups (2 Inch, 3 Inch, 3.5 Inch, A4, A5) built by the first
     * getTemplateData call; it stays null until then and is not rebuilt afterwards, so the A4 and
     * A5 entries keep whatever country code was current on that first call.
     */
    private static ArrayList<TemplateMainModel> templateTypes;
    /**
     * Country code copied from the application context on every getTemplateData call;
     * getA4GSTHTMLTemplate and getA5GSTHTMLTemplate read it to choose their rows, and until
     * getTemplateData has run it is the empty string, which selects the IND rows.
     */
    private static String countryCode = "";

    TemplateUtilsStatic() {
    }

    static String getA4A5GSTCustomerTables(Context context, String html) {
        // Header row with two centred bold subtitle tokens, separated by a vertical border.
        String customerTables = " <tr style=\"width: 100%;border-collapse:collapse;\">" +
                "<td><table style=\"width: 100%;border-collapse:collapse; float: left;table-layout: fixed\">" +
                "<tr style=\" width:100%;border-bottom: solid 2px black;\">" +
                "<td style=\"border-right: solid 2px black;text-align: center;\"><b>@DetailsOfReceiverSubtitle@</b></td>" +
                "<td style=\"text-align: center;\"><b> @DetailsOfConsigneSubtitle@ </b></td>" +
                "</tr></table></td></tr>" +
                "<tr>";

        // Values written into the two columns; because every one is a non-empty literal the
        // blank-value branches below are not taken with them, but those branches define the output
        // if any of these becomes empty.
        String DetailsOfReceiver = "Details Of Receiver / Billed To";
        String DetailsOfConsigne = "Details Of Consigne / Shipped To";
        String Name = "Customer Name";
        String ShipName = "Customer Name";
        String BillingAddress = "Billing Address";
        String ShippingAddress = "Shipping Address";
        String PanNo = "chjlmjk25";
        String ShipPanNo = "chjlmjk25";
        String gstin = "GSTIN123456";
        String Shipgstin = "GSTIN123456";
        String stateCodeSubtitle = "State Code";
        String stateCode = "36";
        String ShipState = "Telangana";
        // Only the two subtitle tokens are replaced here; the header needs no resource strings.
        String detailsHeader = customerTables.replace("@DetailsOfReceiverSubtitle@", DetailsOfReceiver)
                .replace("@DetailsOfConsigneSubtitle@", DetailsOfConsigne);

        // Per-party cell template shared by both columns: name, address, GSTIN and state on
        // separate rows, then a nested row with the PAN on the left half and a bordered state-code
        // box on the right. Each column starts as its own copy of this string, so replacing tokens
        // in one column never affects the other.
        String customerColumn =
                "<td style=\"border-right: solid 2px black;\"><table style=\"width: 100%;border-collapse:collapse; float: left;\"><tr>" +
                        "<td style=\"text-align: left;\"><b>@NameSubtitle@ </b>: @Name@</td></tr>" +
                        "<tr style=\"width: 100%;\"><td style=\"text-align: left\"><b>@AddressSubtitle@ </b>: @Address@</td></tr>" +
                        "<tr><td style=\"text-align: left\"><b>@GSTINSubtitle@ </b> : @GSTIN@</td></tr>" +
                        "<tr><td style=\"text-align: left\"><b>@StateSubtitle@ </b> : @State@</td></tr>" +
                        "<tr><td><table style=\"width: 100%\"><tr>" +
                        "<td style=\"text-align: left;width: 50%\"><b> @PANSubtitle@ </b> : @PAN@</td>" +
                        "<td><table style=\"float: right;border-collapse: collapse;border-style: solid;border-color: black;" +
                        "border-bottom: none;border-width: 2px;border-right: none;width: 100%;font-size: 12\"><tr>" +
                        "<td style=\"border-right: black 1px solid;font-weight: normal\">@StateCodeSubtitle@</td>" +
                        "<td style=\"font-weight: normal\">@StateCodeNo@</td></tr></table></td></tr></table></td></tr>" +
                        "</table></td>";

        String billColumn;
        String shipColumn;
        // A blank name removes the bold label plus value text; the search string must match the
        // template exactly, including the space before </b>, or the tokens would stay in the
        // output. The empty cell and row structure remain.
        if (ValidationHelper.isNullOrEmpty(Name)) {
            billColumn = customerColumn.replace("<b>@NameSubtitle@ </b>: @Name@", "");
            shipColumn = customerColumn.replace("<b>@NameSubtitle@ </b>: @Name@", "");
        } else {
            // Both columns use the same resource label; only the value differs, Name for billing
            // and ShipName for shipping.
            billColumn = customerColumn.replace("@NameSubtitle@", context.getString(R.string.name)).replace("@Name@", Name);
            shipColumn = customerColumn.replace("@NameSubtitle@", context.getString(R.string.name)).replace("@Name@", ShipName);
        }

        // Same blank rule for addresses, but each column checks its own value, so a blank shipping
        // address removes the address line from the shipping column only.
        billColumn = ValidationHelper.isNullOrEmpty(BillingAddress) ? billColumn.replace("<b>@AddressSubtitle@ </b>: @Address@", "") : billColumn.replace("@AddressSubtitle@", context.getString(R.string.address)).replace("@Address@", BillingAddress);
        shipColumn = ValidationHelper.isNullOrEmpty(ShippingAddress) ? shipColumn.replace("<b>@AddressSubtitle@ </b>: @Address@", "") : shipColumn.replace("@AddressSubtitle@", context.getString(R.string.address)).replace("@Address@", ShippingAddress);

        // The GSTIN label is applied with no blank check, so an empty GSTIN value would still
        // leave the label and colon in place.
        billColumn = billColumn.replace("@GSTINSubtitle@", context.getString(R.string.gstin));
        shipColumn = shipColumn.replace("@GSTINSubtitle@", context.getString(R.string.gstin));

        billColumn = billColumn.replace("@GSTIN@", gstin);
        shipColumn = shipColumn.replace("@GSTIN@", Shipgstin);

        // Remaining tokens of the billing column in one chain; the state value is ShipState, the
        // same one used for the shipping column, and both columns share one state code.
        billColumn = billColumn.replace("@StateSubtitle@", context.getString(R.string.tax_rule_state_name))
                .replace("@State@", ShipState)
                .replace("@PANSubtitle@", context.getString(R.string.pan))
                .replace("@PAN@", PanNo)
                .replace("@StateCodeSubtitle@", stateCodeSubtitle)
                .replace("@StateCodeNo@", stateCode);
        // Shipping column: the identical chain, differing from the billing column only in the PAN
        // value.
        shipColumn = shipColumn.replace("@StateSubtitle@", context.getString(R.string.tax_rule_state_name))
                .replace("@State@", ShipState)
                .replace("@PANSubtitle@", context.getString(R.string.pan))
                .replace("@PAN@", ShipPanNo)
                .replace("@StateCodeSubtitle@", stateCodeSubtitle)
                .replace("@StateCodeNo@", stateCode);

        // Both columns sit side by side in one full-width row of a nested table appended after the
        // header; String.replace substitutes every occurrence, so a template carrying the token
        // twice gets the block twice.
        return html.replace("@CustomerDetailsTable@", detailsHeader
                + "<tr><td><table style=\"width: 100%; border-collapse:collapse; \"><tr style=\"width: 100%;font-weight: normal; \">"
                + billColumn + shipColumn + "</tr></table></td></tr>");
    }

    /**
     * Returns the shared list of page-size groups that getFilePath searches. countryCode is
     * refreshed on each call even though the list is built only once, which keeps the GST
     * builders' country check current. The returned list is the cached instance, so changes a
     * caller makes to it are seen by every later caller.
     */
    public static ArrayList<TemplateMainModel> getTemplateData() {
        countryCode = JustBillingApplication.getJbContext().getCountryCode();
        if (templateTypes == null) {
            templateTypes = new ArrayList<>();
            // Groups are added in a fixed order, three inch sizes then A4 and A5; getFilePath
            // stops at the first group whose name matches, so the names must stay unique.
            templateTypes.add(new TemplateMainModel("2 Inch"));
            templateTypes.add(new TemplateMainModel("3 Inch"));
            templateTypes.add(new TemplateMainModel("3.5 Inch"));
            // Any non-empty code other than IND, compared without case so "ind" counts as IND,
            // builds the A4 and A5 groups with the two-argument constructor that also takes the
            // country code; an empty code or IND uses the one-argument form.
            if (!ValidationHelper.isNullOrEmpty(countryCode) && !countryCode.equalsIgnoreCase("IND")) {
                templateTypes.add(new TemplateMainModel("A4", countryCode));
                templateTypes.add(new TemplateMainModel("A5", countryCode));
            } else {
                templateTypes.add(new TemplateMainModel("A4"));
                templateTypes.add(new TemplateMainModel("A5"));
            }
        }
        return templateTypes;
    }

    /**
     * Resolves the stored template choice for a document type to a template file path, returning
     * the empty string when no preference row exists or when no group and template name match.
     */
    public static String getFilePath(Context context, String docType) {

        String a4TemplateName;
        String filePath = "";
        // The filter comes from getFilterCondition, so INVOICE, ORDER and QUOTATION/ESTIMATION
        // read different preference codes; only the first returned row is used.
        ArrayList<SYS_ApplicationPreference> printerPageSize = BL_SAL_Management.getTemplateName(context, getFilterCondition(docType), null);
        if (printerPageSize != null && !printerPageSize.isEmpty()) {
            // Stored values are either "Type/Name", for example "A5/GST", or a bare legacy name
            // without a type prefix.
            String templateName = printerPageSize.get(0).getParameterValue();

            String expectedTemplateType = "A4";
            // Splitting "A5/GST" on "/" gives ["A5", "GST"]: the group is A5 and the template is
            // GST. Segments after the second, as in "A4/GST/x", are ignored.
            String[] tmpForType = templateName.split("/");
            if (tmpForType.length > 1) {
                expectedTemplateType = tmpForType[0];
                templateName = tmpForType[1];
            } else {
                // With no slash the value is treated as an A4 template and renamed through
                // getOldA4TemplateName, so for an ORDER a value containing "Corporate" is looked
                // up as "Professional" in the A4 group.
                a4TemplateName = getOldA4TemplateName(docType, templateName);
                // old template will be A4
                expectedTemplateType = "A4";
                templateName = a4TemplateName;
            }

            // Calling getTemplateData here also refreshes countryCode as a side effect.
            ArrayList<TemplateMainModel> mainTemplates = getTemplateData();
            for (int i = 0; i < mainTemplates.size(); i++) {
                TemplateMainModel mainModel = mainTemplates.get(i);
                // Group names are compared without case, so "a4" matches the A4 group.
                if (mainModel.name.equalsIgnoreCase(expectedTemplateType)) {
                    for (int j = 0; j < mainModel.templateModelArrayList.size(); j++) {
                        // Template names are compared without case as well, and the first match
                        // wins.
                        if (mainModel.templateModelArrayList.get(j).name.equalsIgnoreCase(templateName)) {
                            filePath = mainModel.templateModelArrayList.get(j).path;
                            break;
                        }
                    }
                    // The outer loop stops at the first group whose name matches even when none of
                    // its templates matched, so filePath stays empty in that case instead of
                    // searching further groups.
                    break;
                }
            }
        }
        return filePath;
    }

    /**
     * Maps a legacy template name, stored without a type prefix, onto the current A4 names. ORDER
     * names containing "Simple" become Standard and those containing "Corporate" become
     * Professional; QUOTATION and ESTIMATION check "Elementary" and "Advanced" instead; anything
     * else for these types becomes GST. The contains checks are case-sensitive, and other types,
     * INVOICE included, get the value back unchanged.
     */
    public static String getOldA4TemplateName(String type, String
            parameterValue) {
        // An empty or null value is returned as is without reaching the switch.
        if (!TextUtils.isEmpty(parameterValue)) {
            switch (type) {
                case "ORDER":
                    // "Simple" is checked before "Corporate", so a name containing both maps to
                    // Standard.
                    if (parameterValue.contains("Simple")) {
                        parameterValue = "Standard";
                    } else if (parameterValue.contains("Corporate")) {
                        parameterValue = "Professional";
                    } else {
                        parameterValue = "GST";
                    }
                    break;
                case "QUOTATION":
                case "ESTIMATION":
                    if (parameterValue.contains("Elementary")) {
                        parameterValue = "Standard";
                    } else if (parameterValue.contains("Advanced")) {
                        parameterValue = "Professional";
                    } else {
                        parameterValue = "GST";
                    }
                    break;
            }
        }
        return parameterValue;
    }

    /**
     * Builds the where-clause fragment selecting the preference row that holds a document type's
     * template name: INVOICE uses TemplateName, ORDER uses OrderTemplateName, and QUOTATION and
     * ESTIMATION share QuotationTemplateName. An empty, null or unrecognised type yields the empty
     * string.
     */
    public static String getFilterCondition(String type) {
        String filterCondition = "";
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "INVOICE":
                    filterCondition = "ParameterCode= 'TemplateName'";
                    break;
                case "ORDER":
                    filterCondition = "ParameterCode= 'OrderTemplateName'";
                    break;
                case "QUOTATION":
                case "ESTIMATION":
                    filterCondition = "ParameterCode= 'QuotationTemplateName'";
                    break;
            }
        }
        return filterCondition;
    }

    /**
     * Builds the customer block: a bold name row followed by address, phone, alternative phone,
     * email and GSTIN rows. With a null customer fixed literal values are used under the localized
     * labels; otherwise each field goes through getFieldValue, so a blank field yields an empty
     * string and getCustomerRow emits no row for it. A customer whose email is empty therefore
     * produces five rows instead of six.
     */
    public static String getCustomerDetails(Context context, VU_CRM_Customer customer) {
        String custName = "";
        String address = "";
        String phoneNo = "";
        String altPhoneNo = "";
        String email = "";
        String gstNo = "";
        if (customer == null) {
            // The name row carries no label in either branch; the literal rows here read "Label :
            // value" with a space before the colon, while getFieldValue produces "Label: value".
            custName = "Customer Name";
            address = context.getString(R.string.address) + " : Hyderabad, Gachibowli";
            phoneNo = context.getString(R.string.phone_number) + " : 1234567890";
            email = context.getString(R.string.email) + " : email@gmail.com";
            altPhoneNo = context.getString(R.string.alternative_phone_number) + " : 1234567890";
            gstNo = context.getString(R.string.gstin) + " : 37AABCT3518Q1ZV";
        } else {
            custName = customer.getCustomerName();
            address = getFieldValue(context.getString(R.string.address), customer.getCompleteAddress());
            phoneNo = getFieldValue(context.getString(R.string.phone_number), customer.getPhone());
            altPhoneNo = getFieldValue(context.getString(R.string.alternative_phone_number), customer.getAltPhone());
            email = getFieldValue(context.getString(R.string.email), customer.getEmail());
            gstNo = getFieldValue(context.getString(R.string.gstin), customer.getGSTNo());
        }
        // Row order is fixed: name, address, phone, alternative phone, email, GSTIN.
        String customerDetails = getCustomerRowBold(custName) + getCustomerRow(address) + getCustomerRow(phoneNo) + getCustomerRow(altPhoneNo) + getCustomerRow(email) + getCustomerRow(gstNo);
        return customerDetails;
    }

    /**
     * Builds the company header rows from three sources: organisation preferences from
     * BL_APP_Management, the current branch from BL_UMX_Management, and the branch receipt
     * settings that decide whether the organisation and branch names are shown and whether an
     * alias replaces them. isInch centres each row for narrow receipts and left-aligns it
     * otherwise; fields left empty produce no row.
     */
    public static String getCompanyDetails(Context context, boolean isInch) {
        String orgName = "";
        String address = "";
        String phoneNo = "";
        String altPhoneNo = "";
        String email = "";
        String website = "";
        String tinNo = "";
        String vatNo = "";
        String stNo = "";
        String gstNo = "";
        String branchName = "";
        VU_UMX_UserOrgBranch branchDetails = BL_UMX_Management.getMyBranchDetails(context, null);
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context, null);
        // Each preference row sets at most one field, chosen by its ParameterCode; codes not
        // listed here are ignored, and a later row with the same code overwrites an earlier one.
        for (SYS_ApplicationPreference sysApplicationPreference : BL_APP_Management.getOrganizationDetails(context)) {
            if (!ValidationHelper.isNullOrEmpty(sysApplicationPreference.getParameterCode())) {
                if (sysApplicationPreference.getParameterCode().equals("Organization")) {
                    if (!ValidationHelper.isNullOrEmpty(sysApplicationPreference.getParameterValue())) {
                        // The organisation name appears only when the receipt settings allow it,
                        // and a non-empty alias takes precedence over the stored name. Because the
                        // stored value is checked first, an empty stored name leaves orgName empty
                        // even when an alias exists.
                        if (receiptSettings.isShowOrganizationName()) {
                            orgName = ValidationHelper.isNullOrEmpty(receiptSettings.getOrganizationAlias()) ? sysApplicationPreference.getParameterValue() : receiptSettings.getOrganizationAlias();
                        }
                    }
                }
                // Website has no branch counterpart below, so it is the one field that always
                // comes from the organisation preferences.
                if (sysApplicationPreference.getParameterCode().equals("Website")) {
                    website = getFieldValue(context.getString(R.string.hint_website), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_TINNo")) {
                    tinNo = getFieldValue(context.getString(R.string.tin_no), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_VAT")) {
                    vatNo = getFieldValue(context.getString(R.string.vat_no), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_ServiceTaxNo")) {
                    stNo = getFieldValue(context.getString(R.string.st_no), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_GSTNo")) {
                    gstNo = getFieldValue(context.getString(R.string.gstin), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_CompleteAddress")) {
                    address = getFieldValue(context.getString(R.string.address), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_Email")) {
                    email = getFieldValue(context.getString(R.string.email), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_Phone")) {
                    phoneNo = getFieldValue(context.getString(R.string.phone_number), sysApplicationPreference.getParameterValue());
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_SecondaryPhone")) {
                    altPhoneNo = getFieldValue(context.getString(R.string.alternative_phone_number), sysApplicationPreference.getParameterValue());
                }
            }
        }
        // When a branch exists its values replace the organisation's for the tax numbers, address,
        // email and both phones. getFieldValue returns the empty string for a blank branch value,
        // so a branch without, say, a VAT number hides the organisation's VAT number too rather
        // than falling back to it.
        if (branchDetails != null) {
            // Branch name follows the same show-flag and alias rule as the organisation name;
            // without a branch record branchName stays empty.
            if (receiptSettings.isShowBranchName()) {
                if (!ValidationHelper.isNullOrEmpty(branchDetails.getBranchName())) {
                    branchName = ValidationHelper.isNullOrEmpty(receiptSettings.getBranchAlias()) ? branchDetails.getBranchName() : receiptSettings.getBranchAlias();
                } else {
                    branchName = "";
                }
            }
            tinNo = getFieldValue(context.getString(R.string.tin_no), branchDetails.getTINNo());
            vatNo = getFieldValue(context.getString(R.string.vat_no), branchDetails.getVATNo());
            stNo = getFieldValue(context.getString(R.string.st_no), branchDetails.getServiceTaxNo());
            gstNo = getFieldValue(context.getString(R.string.gstin), branchDetails.getGSTNo());

            address = getFieldValue(context.getString(R.string.address), branchDetails.getAddress());
            email = getFieldValue(context.getString(R.string.email), branchDetails.getEmail());
            phoneNo = getFieldValue(context.getString(R.string.phone_number), branchDetails.getPhone());
            altPhoneNo = getFieldValue(context.getString(R.string.alternative_phone_number), branchDetails.getOtherPhone());

        }

        // Fields become rows only after both sources have been read; empty fields become empty
        // strings, so the concatenation below skips them.
        orgName = getCompanyRowBold(orgName, isInch);
        branchName = getCompanyRowBold(branchName, isInch);
        address = getCompanyRow(address, isInch);
        phoneNo = getCompanyRow(phoneNo, isInch);
        altPhoneNo = getCompanyRow(altPhoneNo, isInch);
        email = getCompanyRow(email, isInch);
        website = getCompanyRow(website, isInch);
        tinNo = getCompanyRow(tinNo, isInch);
        vatNo = getCompanyRow(vatNo, isInch);
        stNo = getCompanyRow(stNo, isInch);
        gstNo = getCompanyRow(gstNo, isInch);


        // Row order: organisation, branch, address, phone, alternative phone, email, website, TIN,
        // VAT, service tax number, GSTIN.
        String companyDetails = orgName + branchName + address + phoneNo + altPhoneNo + email + website + tinNo + vatNo + stNo + gstNo;
        return companyDetails;
    }

    /**
     * Prefixes a non-empty value with its label, so header "Phone" and value "555" give "Phone:
     * 555"; a null or empty value gives the empty string, which the row helpers then drop.
     */
    private static String getFieldValue(String header, String value) {
        String fullValue = "";
        if (!ValidationHelper.isNullOrEmpty(value)) {
            fullValue = header + ": " + value;
        }
        return fullValue;
    }

    /**
     * One left-aligned single-cell row; a null or empty string gives no row at all, which is how
     * optional customer lines disappear.
     */
    public static String getCustomerRow(String s) {
        return !ValidationHelper.isNullOrEmpty(s) ? "<tr><td style=\"text-align: left;\">" + s + "</td></tr>" : "";
    }

    /**
     * Bold variant of getCustomerRow, used for the customer name.
     */
    public static String getCustomerRowBold(String s) {
        return !ValidationHelper.isNullOrEmpty(s) ? "<tr><td style=\"text-align: left;\"><b>" + s + "</b></td></tr>" : "";
    }

    /**
     * Company header row with 5px left padding, centred when isInch is true and left-aligned
     * otherwise; empty input gives no row.
     */
    public static String getCompanyRow(String s, boolean isInch) {
        return !ValidationHelper.isNullOrEmpty(s) ? "<tr><td style=\"text-align: " + (isInch ? "center" : "left") + ";padding-left: 5px;\">" + s + "</td></tr>" : "";
    }

    /**
     * Bold variant of getCompanyRow, used for the organisation and branch names.
     */
    public static String getCompanyRowBold(String s, boolean isInch) {
        return !ValidationHelper.isNullOrEmpty(s) ? "<tr><td style=\"text-align: " + (isInch ? "center" : "left") + ";padding-left: 5px;\"><b>" + s + "</b></td></tr>" : "";
    }


    /**
     * Two fixed rows, the bold company name then "Address : " and the address; there is no blank
     * check, so empty arguments still produce both rows.
     */
    public static String getCompanyDetailsProf(String company, String address) {
        String companyDetails = "<tr><td style=\"text-align: left;padding-left: 5px;\"><b>" + company + "</b></td></tr><tr><td style=\"text-align: left;padding-left: 5px;\">Address : " + address + "</td></tr>";

        return companyDetails;
    }

    /*A4 Table values for Professional*/
    private static String getProductRowA4Prof(String A4ProfStanValue) {
        // Left-aligned, top-aligned 10px cell; an empty value produces no cell at all, so the row
        // ends up with fewer columns than the header.
        String productDetails = "";
        if (!TextUtils.isEmpty(A4ProfStanValue)) {
            productDetails = "<td style=\"text-align: left;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A4ProfStanValue + "</td>";
        }
        return productDetails;
    }

    /*A5 Table values for Professional*/
    private static String getProductRowA5Prof(String A5ProfStanValue) {
        // Right-aligned counterpart used for the numeric columns, with the same empty rule.
        String productDetails = "";
        if (!TextUtils.isEmpty(A5ProfStanValue)) {
            productDetails = "<td style=\"text-align: right;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A5ProfStanValue + "</td>";
        }
        return productDetails;
    }

    /*A4 Table product details for Professional*/
    private static String getProductRowA4Prof(String productName, String units, String price, String amount) {
        // Four-column row: the name in a left-aligned cell, then units, price and amount in
        // right-aligned cells.
        String productDetails = "<tr>" +
                getProductRowA4Prof(productName) +
                getProductRowA5Prof(units) +
                getProductRowA5Prof(price) +
                getProductRowA5Prof(amount) +
                "</tr>";
        return productDetails;
    }

    /*A5 Table product details for Professional*/
    private static String getProductRowA5Prof(String productName, String units, String price, String discount, String tax1, String tax2, String tax3, String amount) {
        // Eight-column row: name, units, price, discount, three tax cells and amount; any empty
        // argument drops its cell.
        String productDetails = "<tr>" +
                getProductRowA4Prof(productName) +
                getProductRowA5Prof(units) +
                getProductRowA5Prof(price) +
                getProductRowA5Prof(discount) +
                getProductRowA5Prof(tax1) +
                getProductRowA5Prof(tax2) +
                getProductRowA5Prof(tax3) +
                getProductRowA5Prof(amount) +
                "</tr>";
        return productDetails;
    }


    /*A4 Tax Summary Table heading*/
    private static String getTaxLinesHeading(Context context) {
        // Returns a heading with the localized tax summary title plus an opened table with a grey
        // four-column header row; getA4ProfHTMLTemplate appends the rows from
        // getTaxLinesA4Standard directly after it.
        return "<h3>" + context.getString(R.string.rpt_tax_summary) + "</h3>" +
                "<table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000\">" +
                "<tr style=\"border: 1px solid #000000; background-color: #f1f1f1; height: 30px;\">" +
                "<td style=\"border: 1px solid #000000;width: 11%; font-size: 15px; font-weight: bold; padding-left: 5px\">" + context.getString(R.string.tax_name) + "</td>" +
                "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.taxable_amount) + "</td>" +
                "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.tax_rate) + "</td>" +
                "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.tax) + "</td>" +
                "</tr>";
    }

    /*A4 Tax Summary Table lines*/
    private static String getTaxLinesA4Standard(Context context, String A4StanValue) {
        // Four fixed rows of name, taxable amount, rate and tax; the name and rate cells take
        // text, while the two money cells go through the BigDecimal overload, which formats them
        // as currency.
        String taxLines = "<tr>" +
                getTaxLineA4Standard("CGST @ 9%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(940.24)) +
                getTaxLineA4StandardLeft("9%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(84.62)) +
                "</tr>" +
                "<tr>" +
                getTaxLineA4Standard("SGST @ 9%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(940.24)) +
                getTaxLineA4StandardLeft("9%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(84.62)) +
                "</tr>" +
                "<tr>" +
                getTaxLineA4Standard("CGST @ 6%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(360.00)) +
                getTaxLineA4StandardLeft("6%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(21.6)) +
                "</tr>" +
                "<tr>" +
                getTaxLineA4Standard("SGST @ 6%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(360.00)) +
                getTaxLineA4StandardLeft("6%") +
                getTaxLineA4Standard(context, BigDecimal.valueOf(21.6)) +
                "</tr>";
        return taxLines;
    }

    private static String getTaxLineA4Standard(String value) {
        String taxLineA4 = "";
        // The cell is emitted even for an empty value, keeping the four-column grid intact.
        taxLineA4 = "<td style=\"border: 1px solid #000000;text-align: left;padding-left: 5px;font-size: 15px\" valign=\"top\">" + (ValidationHelper.isNullOrEmpty(value) ? "" : value) + "</td>";

        return taxLineA4;
    }

    private static String getTaxLineA4Standard(Context context, BigDecimal value) {
        String taxLineA4 = "";
        // A money cell is filled only when value.intValue() is above zero; intValue truncates, so
        // 0.75 gives 0 and an empty cell, and negative amounts are blank too, while 940.24 gives
        // 940 and is formatted in full.
        taxLineA4 = "<td style=\"border: 1px solid #000000;text-align: right;padding-left: 5px;font-size: 15px\" valign=\"top\">" + (value != null && value.intValue() > 0 ? ValueFormatter.convertToCurrencyString(context, value) : "") + "</td>";

        return taxLineA4;
    }

    private static String getTaxLineA4StandardLeft(String value) {
        String taxLineA4 = "";
        // Right-aligned text cell used for the rate column; empty input still yields an empty
        // cell.
        taxLineA4 = "<td style=\"border: 1px solid #000000;text-align: right;padding-left: 5px;font-size: 15px\" valign=\"top\">" + (ValidationHelper.isNullOrEmpty(value) ? "" : value) + "</td>";

        return taxLineA4;
    }

    /**
     * Returns three fixed product rows shaped for the given layout key; an unrecognised key
     * returns the empty string. The figures are consistent: halwa is 10 × 20.00 = 200.00, less
     * 60.00 discount leaves 140.00 taxable, 9% CGST and 9% SGST add 12.60 each, total tax 25.20,
     * amount 165.20. Tomato Soup is 20 × 20.00 = 400.00 less 40.00 = 360.00, plus two 6% taxes of
     * 21.60 = 403.20.
     */
    private static String getProductLines(Context context, String templateType) {
        String productLines = "";
        switch (templateType) {
            // A5Prof and A4Stan share the eight-column row: units, price, discount, CGST, SGST, a
            // zero third tax and the amount.
            case "A5Prof":
            case "A4Stan":
                productLines += getProductRowA5Prof("halwa", "10 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.60)) + "(CGST @ 9%)", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.60)) + "(SGST @ 9%)", "" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA5Prof("kaju", "20 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.60)) + "(CGST @ 9%)", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.60)) + "(SGST @ 9%)", "" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA5Prof("Tomato Soup", "20 Box", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-40.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.60)) + "(CGST @ 6%)", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.60)) + "(SGST @ 6%)", "" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(403.20)));
                break;
            // A4Prof shows net unit prices: halwa's 140.00 taxable over 10 units is 14.00, kaju's
            // 140.00 over 20 is 7.00, Tomato Soup's 360.00 over 20 is 18.00.
            case "A4Prof":
                productLines += getProductRowA4Prof("halwa", "10 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(14.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)));
                productLines += getProductRowA4Prof("kaju", "20 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(7.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)));
                productLines += getProductRowA4Prof("Tomato Soup", "20 Box", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(18.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(360.00)));
                break;
            // Non-IND A5 rows pass a single tax object; the two null tax arguments make getGST
            // emit no cells for those columns.
            case "A5GSTO":
                productLines += getProductRowA5GSTOther("1", "halwa", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "10 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), null, null, ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(25.20)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA5GSTOther("2", "kaju", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), "20 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), null, null, ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(25.20)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA5GSTOther("3", "Tomato Soup", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "20 Box", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(400.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-40.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(360.00)), getTaxObject("6%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.6))), null, null, ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(43.20)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(403.20)));
                break;
            // IND A5 rows carry CGST, SGST and a 0% IGST object, so getGST emits three tax groups,
            // followed by the total tax and the amount.
            case "A5GST":
                productLines += getProductRowA5GST("1", "halwa", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "10 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("0%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00))), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(25.20)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA5GST("2", "kaju", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), "20 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("0%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00))), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(25.20)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA5GST("3", "Tomato Soup", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "20 Box", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(400.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-40.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(360.00)), getTaxObject("6%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.6))), getTaxObject("6%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.6))), getTaxObject("0%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00))), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(43.20)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(403.20)));
                break;
            // Non-IND A4 rows: one tax object and no total-tax column, since the A4 row builder
            // has no totalTax parameter.
            case "A4GSTO":
                productLines += getProductRowA4GST("1", "halwa", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "10 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), null, null, ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA4GST("2", "kaju", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), "20 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), null, null, ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA4GST("3", "Tomato Soup", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "20 Box", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(400.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-40.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(360.00)), getTaxObject("6%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.6))), null, null, ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(403.20)));
                break;
            // IND A4 rows: CGST, SGST and 0% IGST, then the amount.
            case "A4GST":
                productLines += getProductRowA4GST("1", "halwa", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "10 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("0%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00))), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA4GST("2", "kaju", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), "20 Each", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(10.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(140.00)), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("9%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(12.6))), getTaxObject("0%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00))), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(165.20)));
                productLines += getProductRowA4GST("3", "Tomato Soup", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), "20 Box", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(20.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(400.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-40.00)), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(360.00)), getTaxObject("6%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.6))), getTaxObject("6%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(21.6))), getTaxObject("0%", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00))), ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(403.20)));
                break;
        }
        return productLines;
    }

    // total lines for the A4 and A5 templates
    private static String getTotalLinesA(Context context, String A4StanValue) {
        // Builds the totals block for a layout key from fixed figures that follow from the product
        // lines: taxable 140 + 140 + 360 = 640.00, CGST 12.60 + 12.60 + 21.60 = 46.80 and the same
        // for SGST, so GST is 93.60 and the after-tax total 733.60. A 10% discount of 73.36 leaves
        // 660.24; 9% CGST and SGST on that are 59.42 each, so the grand total is 660.24 + 118.84 =
        // 779.08. Unrecognised keys give the empty string.
        String totalLines = "";
        switch (A4StanValue) {
            case "A4GST":
            case "A4GSTO":
                totalLines += getKeyValueForA4TotalLines("Total Amount Before Tax", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(640.00)));
                totalLines += getKeyValueForA4TotalLines("Add : CGST", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(46.80)));
                totalLines += getKeyValueForA4TotalLines("Add : SGST", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(46.80)));
                totalLines += getKeyValueForA4TotalLines("Total Amount: GST", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(93.60)));
                totalLines += getKeyValueForA4TotalLines("Total Amount After Tax", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(733.60)));
                totalLines += getKeyValueForA4TotalLines("Additional Discount", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-73.36)));
                totalLines += getKeyValueForA4TotalLines("CGST @ 9%:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(59.42)));
                totalLines += getKeyValueForA4TotalLines("SGST @ 9%:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(59.42)));
                totalLines += getKeyValueForA4TotalLines("Grand Total", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(779.08)));
                // The words row is built from the integer 779, so the fractional part of 779.08 is
                // not spelled out; the cell spans both columns.
                totalLines += "<tr><td colspan=\"2\">" + ValueFormatter.convertNumbertoWord(779) + "</td></tr>";
                break;
            case "A5GSTO":
            case "A5GST":
                // A5 GST layouts show only the post-discount taxes, the discount and the grand
                // total.
                totalLines = getKeyValueForA4TotalLines("CGST @ 9%:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(59.42)));
                totalLines += getKeyValueForA4TotalLines("SGST @ 9%:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(59.42)));
                totalLines += getKeyValueForA4TotalLines("Total Discount", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-73.36)));
                totalLines += getKeyValueForA4TotalLines("Grand Total", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(779.08)));
                break;
            case "A4Prof":
                totalLines = getKeyValueForA4TotalLines("Sub Total:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(640.00)));
                // Total tax 212.44 is the line taxes 93.60 plus the two post-discount taxes of
                // 59.42.
                totalLines += getKeyValueForA4TotalLines("Total Tax:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(212.44)));
                totalLines += getKeyValueForA4TotalLines("Discount on Total:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-73.36)));
                break;
            case "A5Prof":
            case "A4Stan":
                // These layouts use the left-aligned key variant so the label sits at the left
                // edge and the value at the right.
                totalLines = getKeyValueForA5ProfTotalLines("Sub Total:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(733.60)));
                totalLines += getKeyValueForA5ProfTotalLines("Discount on Total:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-73.36)));
                totalLines += getKeyValueForA5ProfTotalLines("CGST @ 9%:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(59.42)));
                totalLines += getKeyValueForA5ProfTotalLines("SGST @ 9%:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(59.42)));
                break;
        }
        return totalLines;
    }

    /**
     * Two-cell totals row with a bold right-aligned key and a right-aligned value, so both sit
     * against the right edge of the table.
     */
    private static String getKeyValueForA4TotalLines(String key, String value) {
        String keyValueA4 = "";
        keyValueA4 = "<tr>" +
                "<td style=\"text-align: right; font-weight: bold;\">" + key + "</td>" +
                "<td style=\"text-align: right;\">" + value + "</td></tr>";
        return keyValueA4;
    }

    /**
     * Two-cell totals row across a full-width row, with the bold key left-aligned and the value
     * right-aligned.
     */
    private static String getKeyValueForA5ProfTotalLines(String key, String value) {
        String keyValueA5Prof = "";
        keyValueA5Prof = "<tr style=\"width:100%\">" +
                "<td style=\"text-align: left; font-weight: bold;\">" + key + "</td>" +
                "<td style=\"text-align: right;\">" + value + "</td></tr>";
        return keyValueA5Prof;
    }


    /**
     * Localized label for the document number; QUOTATION and ESTIMATION share one label, and an
     * unrecognised type gives the empty string, so the label disappears from the output.
     */
    private static String getTemplateHeading(Context context, String docType) {

        String heading = "";
        switch (docType) {
            case "INVOICE":
                heading = context.getString(R.string.invoice_no);
                break;
            case "ORDER":
                heading = context.getString(R.string.template_subtitle_order_no);
                break;
            case "QUOTATION":
            case "ESTIMATION":
                heading = context.getString(R.string.template_subtitle_estimation_no);
                break;
            default:
                heading = "";
        }
        return heading;
    }

    /**
     * Fixed document number per type, matching getTemplateHeading's cases; an unrecognised type
     * gives the empty string.
     */
    private static String getTemplateNo(String docType) {
        String templateNo = "";
        switch (docType) {
            case "INVOICE":
                templateNo = "INV/B1/4/12";
                break;
            case "ORDER":
                templateNo = "ORD/B1/4/12";
                break;
            case "QUOTATION":
            case "ESTIMATION":
                templateNo = "EST/B1/4/12";
                break;
            default:
                templateNo = "";
        }
        return templateNo;
    }


    /*********************************************************************************/
    static String getA4ProfCustomerTables(String html) {
        // Fills @CustomerDetailsTables@ with a bill-to cell and a ship-to cell, each a third of
        // the table width in its own bordered box. The subtitle tokens inserted here are resolved
        // later by getA4ProfHTMLTemplate, so this step must run before those replacements.
        String customerTablesBill = "<td style=\"width: 33%; border: 1px solid #000000;vertical-align: top;\">\n" +
                "<table style=\"width: 100%;\"><tr style=\"font-weight: bold;font-size:16px;\"><td>@BillToSubtitle@:</td></tr>@CustomerDetailsBill@</table></td>";
        String customerTablesShip = "<td style=\"width: 33%; border: 1px solid #000000;vertical-align: top;\">\n" +
                "<table style=\"width: 100%;\"><tr style=\"font-weight: bold;font-size:16px;\"><td>@ShipToSubtitle@:</td></tr>@CustomerDetailsShip@</table></td>";


        String billingName = "Customer Name";
        String Ship = "Customer Name";
        String billMobileNo = "1234567890";
        String shipMobileNo = "1234567890";
        String billAddress = "Billing address";
        String shipAddress = "Shipping address";


        // A blank address removes the whole details row, name and mobile included, leaving only
        // the subtitle in that cell.
        if (ValidationHelper.isNullOrEmpty(billAddress))
            customerTablesBill = customerTablesBill.replace("@CustomerDetailsBill@", "");
        else {
            // Name, mobile number and address are stacked in one cell with <br> breaks.
            customerTablesBill = customerTablesBill.replace("@CustomerDetailsBill@", "<tr>"
                    + "<td>" + billingName + "<br>" + billMobileNo + "<br>" + billAddress
                    + "</td></tr>");
        }
        if (ValidationHelper.isNullOrEmpty(shipAddress))
            customerTablesShip = customerTablesShip.replace("@CustomerDetailsShip@", "");
        else {
            customerTablesShip = customerTablesShip.replace("@CustomerDetailsShip@", "<tr>"
                    + "<td>" + Ship + "<br>" + shipMobileNo + "<br>" + shipAddress
                    + "</td></tr>");
        }

        // Bill cell then ship cell fill the single token; html without the token is returned
        // unchanged.
        return html.replace("@CustomerDetailsTables@", customerTablesBill + customerTablesShip);
    }

    /**
     * Fills an A4 Professional template. It first builds the product, tax summary, totals and
     * payment fragments, then runs one String.replace per token; each call replaces every
     * occurrence, so a token used in several places gets the same value everywhere. The document
     * type picks the title and date label and whether payment and due lines appear; an
     * unrecognised type leaves those case-specific tokens in the output.
     */
    public static String getA4ProfHTMLTemplate(Context context, String type, StringBuilder template) {
        SecurityContext securityContext = new SecurityContext(context);

        String productLines = "";
        String totalLines = "";
        String taxLines = "";
        String paymentLines = "";
        String GrandTotalLabel = "Grand Total";
        String PrimaryPhone = "Phone";
        String PhoneNo = "1234567890";
        String GSTIN = "GSTIN";
        String gstin = "1234567";
        int caseValue = -1;

        // Four-column rows: product, quantity, net unit price and amount.
        productLines = getProductLines(context, "A4Prof");

        // The tax summary is the heading and open table followed directly by the four fixed tax
        // rows.
        taxLines = getTaxLinesHeading(context);
        taxLines += getTaxLinesA4Standard(context, "A4Prof");

        totalLines = getTotalLinesA(context, "A4Prof");

        // Cash 779.08 matches the grand total, and tendered 800.00 less 779.08 leaves the 20.92
        // change; the last two rows are indented.
        paymentLines += getPaymentLines(context, "Cash", BigDecimal.valueOf(779.08), false);
        paymentLines += getPaymentLines(context, "Tendered Amount", BigDecimal.valueOf(800.00), true);
        paymentLines += getPaymentLines(context, "Change Amount", BigDecimal.valueOf(20.92), true);

        /*Header Lines*/
        String constantHeaderLines = getCompanyDetails(context, false);

        // The customer tables go in first because they insert @BillToSubtitle@ and
        // @ShipToSubtitle@, which are replaced further down.
        String filledTemplate = getA4ProfCustomerTables(template.toString());
        // The header uses the stored organisation and branch data, left-aligned.
        filledTemplate = filledTemplate.replace("@HeaderLines@", constantHeaderLines);
        filledTemplate = filledTemplate.replace("@PhoneNoSubtitle@", PrimaryPhone).replace("@PhoneNo@", PhoneNo);
        filledTemplate = filledTemplate.replace("@GSTINSubtitle@", GSTIN);
        filledTemplate = filledTemplate.replace("@CustomerDetails@", getCustomerDetails(context, null));
        filledTemplate = filledTemplate.replace("@GSTIN@", gstin);
        filledTemplate = filledTemplate.replace("@InvoiceNoSubtitle@", getTemplateHeading(context, type));
        filledTemplate = filledTemplate.replace("@SalesInvoiceNo@", getTemplateNo(type));

        // Maps the type to 1 for INVOICE, 2 for ORDER or 3 for QUOTATION/ESTIMATION; any other
        // type keeps -1 and matches no case below.
        switch (type) {
            case "INVOICE":
                caseValue = 1;
                break;
            case "ORDER":
                caseValue = 2;
                break;
            case "QUOTATION":
            case "ESTIMATION":
                caseValue = 3;
                break;
        }

        switch (caseValue) {
            case 1:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Invoice");
                // Only invoices show payments; the "<br>" pushes the payments label onto its own
                // line.
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", paymentLines);
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@", "Current Due").replace("@CurrentDue@", "0.0");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Invoice Date");
                break;
            case 2:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Order");
                // The removal string includes the trailing colon, so label and colon vanish
                // together; it only matches when the template places the colon directly after the
                // token.
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Order Date").replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                break;
            case 3:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Estimation");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Estimation Date").replace("@PaymentsSubtitle@", "")
                        .replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
                break;

        }


        /* Replacing Template*/
        filledTemplate = filledTemplate.replace("@BillToSubtitle@", "Bill To");
        filledTemplate = filledTemplate.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_ship_to));
        filledTemplate = filledTemplate.replace("@Date@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@EwayBillNoSubtitle@", context.getString(R.string.delivery_eway_bill_no));
        filledTemplate = filledTemplate.replace("@TotalProductCount@", "3");
        filledTemplate = filledTemplate.replace("@TotalProductSubtitle@", "Total No. of Products/Services");
        filledTemplate = filledTemplate.replace("@TotalQuantitySubtitle@", "Total Quantity");
        filledTemplate = filledTemplate.replace("@TotalQuantityCount@", "50");


        filledTemplate = filledTemplate.replace("@EwayBill@", "12345");
        filledTemplate = filledTemplate.replace("@AgentNameSubtitle@", "Agent Name");
        filledTemplate = filledTemplate.replace("@AgentName@", "Name");
        filledTemplate = filledTemplate.replace("@StateSubtitle@", " State");
        filledTemplate = filledTemplate.replace("@State@", "Telangana");
        filledTemplate = filledTemplate.replace("@SalesOrderTypeSubtitle@", "Type").replace("@OrderType@", getOrderType());
        filledTemplate = filledTemplate.replace("@VehicleNoSubtitle@", "Vehicle Number");
        filledTemplate = filledTemplate.replace("@VehicleNo@", "TS-XX-XX-XXXX");
        // Only orders keep a due date; for every other type the exact text "@DueDateSubtitle@:
        // @DueDate@" is removed, so the template must use that spacing for the removal to match.
        filledTemplate = type.equalsIgnoreCase("ORDER") ? filledTemplate.replace("@DueDateSubtitle@", "Due Date").replace("@DueDate@", getCurrentDate())
                : filledTemplate.replace("@DueDateSubtitle@: @DueDate@", "");
        filledTemplate = filledTemplate.replace("@AddressSubtitle@", "Address");
        filledTemplate = filledTemplate.replace("@Address@", "Gachibowli, Hyderabad");
        filledTemplate = filledTemplate.replace("@PANSubtitle@", "PAN ");
        filledTemplate = filledTemplate.replace("@PAN@", "asdfg7890k");

        filledTemplate = filledTemplate.replace("@ProductSubtitle@", "Product/Service");
        filledTemplate = filledTemplate.replace("@QuantitySubtitle@", "Quantity");
        filledTemplate = filledTemplate.replace("@PriceSubtitle@", "Unit Price");
        filledTemplate = filledTemplate.replace("@AmountSubtitle@", "Amount");
        filledTemplate = filledTemplate.replace("@GrandTotalSubtitle@", GrandTotalLabel);
        filledTemplate = filledTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(779.08)));
        // The words form is wrapped as "(... only)"; if the converter returns nothing the token
        // becomes the empty string instead of empty parentheses.
        filledTemplate = filledTemplate.replace("@TotalAmountInWords@", ValidationHelper.isNullOrEmpty(ValueFormatter.convertNumbertoWord(779)) ? "" : "(" + ValueFormatter.convertNumbertoWord(779) + " only)");

        filledTemplate = filledTemplate.replace("@CreatedDate@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@Caption@", "Thank you. Visit Again");
        // The fixed "Total Savings:" label and the @Savings@ token are dropped for every document
        // type in this layout.
        filledTemplate = filledTemplate.replace("@TotalLines@", totalLines).replace("Total Savings:", "").replace("@Savings@", "");
        filledTemplate = filledTemplate.replace("@TaxSummaryLines@", taxLines);
        // Fragments inserted at this point are not scanned by the earlier replacements, so any
        // token they held would stay in the output.
        filledTemplate = filledTemplate.replace("@InvoiceLines@", productLines);

        // The application name from CustomizationHelper follows the localized "powered by" text.
        filledTemplate = filledTemplate.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context));
        // Without a logged-in user id only the generated-by label is written; otherwise the id
        // follows on a new line, and @GeneratedBy@ below gets the same text.
        filledTemplate = filledTemplate.replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        filledTemplate = filledTemplate.replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());

        return filledTemplate;

    }

    /**
     * Order type label: "Standard" when the application context reports a retail setup, "Take
     * Away" otherwise.
     */
    public static String getOrderType() {
        String OrderType;
        if (JustBillingApplication.getJbContext().isRetail())
            OrderType = "Standard";
        else
            OrderType = "Take Away";
        return OrderType;
    }


    /**
     * Fills an A4 Standard template. There is no customer-table step and no tax summary; the
     * type-specific block runs before the shared replacements, so the due-date and savings tokens
     * are settled there. An unrecognised type leaves those tokens unreplaced.
     */
    public static String getA4StandardHTMLTemplate(Context context, String type, StringBuilder template) {
        SecurityContext securityContext = new SecurityContext(context);
        String productLines = "";
        String totalLines = "";
        String paymentLines = "";
        int caseValue = -1;
        String GrandTotalLabel = "Grand Total";
        String DueDateSubtitle = "Due Date";
        String PrimaryPhone = "Phone";
        String GSTIN = "GSTIN";
        String gstin = "1234567";

        // Eight-column rows with discount and per-tax cells, shared with the A5 Professional
        // layout.
        productLines = getProductLines(context, "A4Stan");
        // Sub total 733.60, discount 73.36 and the two 59.42 taxes.
        totalLines = getTotalLinesA(context, "A4Stan");
        paymentLines += getPaymentLines(context, "Cash", BigDecimal.valueOf(779.08), false);
        paymentLines += getPaymentLines(context, "Tendered Amount", BigDecimal.valueOf(800.00), true);
        paymentLines += getPaymentLines(context, "Change Amount", BigDecimal.valueOf(20.92), true);

        /*Template Appearances*/

        String filledTemplate = template.toString();

        switch (type) {
            case "INVOICE":
                caseValue = 1;
                break;
            case "ORDER":
                caseValue = 2;
                break;
            case "QUOTATION":
            case "ESTIMATION":
                caseValue = 3;
                break;
        }
        switch (caseValue) {
            case 1:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Invoice");
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", paymentLines);
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@", "Current Due").replace("@CurrentDue@", "0.0");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Invoice Date");
                // Invoices remove the due-date value and its label with colon; only orders keep a
                // due date in this layout.
                filledTemplate = filledTemplate.replace("@DueDate@", "").replace("@DueDateSubtitle@:", "");
                // Savings 233.36 is the line discounts 60 + 60 + 40 = 160 plus the 73.36 discount
                // on the total.
                filledTemplate = filledTemplate.replace("@Savings@", ValueFormatter.convertTo2DecimalString(context, 233.36));
                break;
            case 2:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Order");
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Order Date").replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                // Orders get today's date as the due date.
                filledTemplate = filledTemplate.replace("@DueDate@", getCurrentDate()).replace("@DueDateSubtitle@", DueDateSubtitle);
                filledTemplate = filledTemplate.replace("@Savings@", "").replace("Total Savings:", "");
                break;
            case 3:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Estimation");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Estimation Date").replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
                filledTemplate = filledTemplate.replace("@DueDate@", "").replace("@DueDateSubtitle@:", "");
                filledTemplate = filledTemplate.replace("@Savings@", "").replace("Total Savings:", "");
                break;

        }

        // Company rows are left-aligned, as in the other A4 layouts.
        filledTemplate = filledTemplate.replace("@HeaderLines@", getCompanyDetails(context, false));
        filledTemplate = filledTemplate.replace("@PhoneNoSubtitle@", PrimaryPhone).replace("@PhoneNo@", "1234567890");
        filledTemplate = filledTemplate.replace("@GSTINSubtitle@", GSTIN);
        filledTemplate = filledTemplate.replace("@CustomerDetails@", getCustomerDetails(context, null));
        filledTemplate = filledTemplate.replace("@GSTIN@", gstin);
        filledTemplate = filledTemplate.replace("@InvoiceNoSubtitle@", getTemplateHeading(context, type));
        filledTemplate = filledTemplate.replace("@SalesInvoiceNo@", getTemplateNo(type));


        /* Replacing Template*/
        filledTemplate = filledTemplate.replace("@BillToSubtitle@", "Bill To");
        filledTemplate = filledTemplate.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_ship_to));
        filledTemplate = filledTemplate.replace("@Date@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@EwayBillNoSubtitle@", context.getString(R.string.delivery_eway_bill_no));
        filledTemplate = filledTemplate.replace("@TotalProductSubtitle@", "Total No. of Products/Services");
        filledTemplate = filledTemplate.replace("@TotalQuantitySubtitle@", "Total Quantity");
        // Three products totalling 10 + 20 + 20 = 50 units.
        filledTemplate = filledTemplate.replace("@TotalProductCount@", "3").replace("@TotalQuantityCount@", "50");


        filledTemplate = filledTemplate.replace("@EwayBill@", "12345");
        filledTemplate = filledTemplate.replace("@AgentNameSubtitle@", "Agent Name");
        filledTemplate = filledTemplate.replace("@AgentName@", "Name");
        filledTemplate = filledTemplate.replace("@StateSubtitle@", " State");
        filledTemplate = filledTemplate.replace("@State@", "Telangana");
        // This layout fills @OrderTypeSubtitle@, whereas the A4 Professional builder fills
        // @SalesOrderTypeSubtitle@; each matches its own template's token name.
        filledTemplate = filledTemplate.replace("@OrderTypeSubtitle@", "Type");
        filledTemplate = filledTemplate.replace("@OrderType@", getOrderType());
        filledTemplate = filledTemplate.replace("@VehicleNoSubtitle@", "Vehicle Number");
        filledTemplate = filledTemplate.replace("@VehicleNo@", "TS-XX-XX-XXXX");
        filledTemplate = filledTemplate.replace("@AddressSubtitle@", "Address");
        filledTemplate = filledTemplate.replace("@Address@", "Gachibowli, Hyderabad");
        filledTemplate = filledTemplate.replace("@PANSubtitle@", "PAN ");
        filledTemplate = filledTemplate.replace("@PAN@", "asdfg7890k");

        filledTemplate = filledTemplate.replace("@ProductSubtitle@", "Product/Service");
        filledTemplate = filledTemplate.replace("@QuantitySubtitle@", "Quantity");
        filledTemplate = filledTemplate.replace("@PriceSubtitle@", "Unit Price");
        filledTemplate = filledTemplate.replace("@AmountSubtitle@", "Amount");
        filledTemplate = filledTemplate.replace("@DiscountSubtitle@", "Discount");
        filledTemplate = filledTemplate.replace("@Tax1Subtitle@", "Tax 1");
        filledTemplate = filledTemplate.replace("@Tax2Subtitle@", "Tax 2");
        filledTemplate = filledTemplate.replace("@Tax3Subtitle@", "Tax 3");

        filledTemplate = filledTemplate.replace("@GrandTotalSubtitle@", GrandTotalLabel);
        // The net amount uses the two-decimal formatter rather than the currency formatter used by
        // the A4 Professional builder.
        filledTemplate = filledTemplate.replace("@NetAmount@", ValueFormatter.convertTo2DecimalString(context, 779.08));
        filledTemplate = filledTemplate.replace("@TotalAmountInWords@", "(" + ValueFormatter.convertNumbertoWord(779) + " only)");

        filledTemplate = filledTemplate.replace("@CreatedDate@", getCurrentDate());

        filledTemplate = filledTemplate.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context));
        filledTemplate = filledTemplate.replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        filledTemplate = filledTemplate.replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        filledTemplate = filledTemplate.replace("@Caption@", "Thank you. Visit Again");
        // Totals and product rows are inserted last, after every label token has been replaced.
        filledTemplate = filledTemplate.replace("@TotalLines@", totalLines);
        filledTemplate = filledTemplate.replace("@InvoiceLines@", productLines);


        return filledTemplate;
    }

    /**
     * Fills an A4 GST template. The country code last stored by getTemplateData chooses between
     * single-tax non-IND rows and CGST/SGST/IGST IND rows; the customer block comes from
     * getA4A5GSTCustomerTables before the type switch; then fixed labels and summary amounts are
     * filled. Invoices also get a Total Savings line appended to the totals.
     */
    public static String getA4GSTHTMLTemplate(Context context, String type, StringBuilder template) {
        SecurityContext securityContext = new SecurityContext(context);
        String productLines = "";
        String totalLines = "";
        String paymentLines = "";
        int caseValue = -1;
        String GSTIN = "GSTIN";
        String gstin = "1234567890";
        String OriginalRecipient = "Original For Recipient";
        String Duplicate = "Duplicate For Supplier/Transporter";
        String Traplicate = "Triplicate For Supplier";
        // Payment rows are built for every type but inserted only in the invoice case.
        paymentLines += getPaymentLines(context, "Cash", BigDecimal.valueOf(779.08), false);
        paymentLines += getPaymentLines(context, "Tendered Amount", BigDecimal.valueOf(800.00), true);
        paymentLines += getPaymentLines(context, "Change Amount", BigDecimal.valueOf(20.92), true);
        /*Template Appearances*/

        if (!ValidationHelper.isNullOrEmpty(countryCode) && !countryCode.equalsIgnoreCase("IND")) {
            totalLines = getTotalLinesA(context, "A4GSTO");
            productLines = getProductLines(context, "A4GSTO");
        } else {
            productLines = getProductLines(context, "A4GST");
            totalLines = getTotalLinesA(context, "A4GST");
        }

        // Filling the customer table first resolves its tokens from that method's own literal
        // values; the name, address, GSTIN, PAN and state-code replacements further down reach
        // only tokens elsewhere in the template.
        String filledTemplate = getA4A5GSTCustomerTables(context, template.toString());

        switch (type) {
            case "INVOICE":
                caseValue = 1;
                break;
            case "ORDER":
                caseValue = 2;
                break;
            case "QUOTATION":
            case "ESTIMATION":
                caseValue = 3;
                break;
        }
        switch (caseValue) {
            case 1:
                // Savings 233.36 combines the 160.00 line discounts with the 73.36 discount on the
                // total; it is appended after the grand total and words rows from getTotalLinesA.
                totalLines = totalLines + getKeyValueForA4TotalLines("Total Savings:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(233.36)));
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Invoice");
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", paymentLines);
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Invoice Date");
                break;
            case 2:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Order");

                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Order Date");
                break;
            case 3:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Estimation");
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Estimation Date");

                break;

        }

        filledTemplate = filledTemplate.replace("@HeaderLines@", getCompanyDetails(context, false));
        // The phone label and number are removed as one exact string with " : " between them; a
        // template spelling it differently would keep the tokens.
        filledTemplate = filledTemplate.replace("@PhoneNoSubtitle@ : @PhoneNo@", "");
        filledTemplate = filledTemplate.replace("@GSTINSubtitle@", GSTIN);
        filledTemplate = filledTemplate.replace("@GSTIN@", gstin);
        // Captions for the original, duplicate and triplicate copies.
        filledTemplate = filledTemplate.replace("@OriginalRecpSubtitle@", OriginalRecipient);
        filledTemplate = filledTemplate.replace("@DuplicateSupSubtitle@", Duplicate);
        filledTemplate = filledTemplate.replace("@TriplicateSupSubtitle@", Traplicate);
        filledTemplate = filledTemplate.replace("@InvoiceNoSubtitle@", getTemplateHeading(context, type));
        filledTemplate = filledTemplate.replace("@SalesInvoiceNo@", getTemplateNo(type));


        /* Replacing Template*/

        filledTemplate = filledTemplate.replace("@Date@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@EwayBillNoSubtitle@", "e-Way Bill No");
        filledTemplate = filledTemplate.replace("@EwayBill@", "123456");
        filledTemplate = filledTemplate.replace("@StateSubtitle@", " State");
        filledTemplate = filledTemplate.replace("@State@", "Telangana");
        filledTemplate = filledTemplate.replace("@OrderTypeSubtitle@", "Type");

        filledTemplate = filledTemplate.replace("@OrderType@", getOrderType());

        filledTemplate = filledTemplate.replace("@DateOfSupplySubtitle@", "Date Of Supply");
        filledTemplate = filledTemplate.replace("@DateOfSupply@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@VehicleNoSubtitle@", "Vehicle Number");
        filledTemplate = filledTemplate.replace("@VehicleNo@", "TS-XX-XX-XXXX");
        filledTemplate = filledTemplate.replace("@DetailsOfReceiverSubtitle@", "Details Of Receiver / Billed To");
        filledTemplate = filledTemplate.replace("@DetailsOfConsigneSubtitle@", "Details Of Consigne / Shipped To");

        filledTemplate = filledTemplate.replace("@NameSubtitle@", "Name");
        filledTemplate = filledTemplate.replace("@Name@", "Customer Name");
        filledTemplate = filledTemplate.replace("@AddressSubtitle@", "Address");
        filledTemplate = filledTemplate.replace("@Address@", "Gachibowli, Hyderabad");
        filledTemplate = filledTemplate.replace("@GSTINSubtitle@", "GSTIN");
        filledTemplate = filledTemplate.replace("@GSTIN@", "1234556");
        filledTemplate = filledTemplate.replace("@PANSubtitle@", "PAN");
        filledTemplate = filledTemplate.replace("@PAN@", "asdfj4567k");
        filledTemplate = filledTemplate.replace("@StateCodeSubtitle@", " State Code");
        filledTemplate = filledTemplate.replace("@StateCodeNo@", "36");

        filledTemplate = filledTemplate.replace("@SNOSubtitle@", "S.NO");
        filledTemplate = filledTemplate.replace("@DescofSubtitle@", "Desc. of Product/Service");
        filledTemplate = filledTemplate.replace("@MRPSubtitle@", "MRP");
        filledTemplate = filledTemplate.replace("@QuantitySubtitle@", "Qty");
        filledTemplate = filledTemplate.replace("@RateSubtitle@", "Rate");
        filledTemplate = filledTemplate.replace("@AmountSubtitle@", "Amount");
        filledTemplate = filledTemplate.replace("@DiscountSubtitle@", "Discount");
        filledTemplate = filledTemplate.replace("@TaxableAmountSubtitle@", "Taxable Amount");
        filledTemplate = filledTemplate.replace("@CGSTSubtitle@", "CGST");
        filledTemplate = filledTemplate.replace("@SGSTSubtitle@", "SGST");
        filledTemplate = filledTemplate.replace("@IGSTSubtitle@", "IGST");
        filledTemplate = filledTemplate.replace("@TotalSubtitle@", "Total");

        // Summary amounts: gross 200 + 200 + 400 = 800, line discounts 160, taxable 640, CGST and
        // SGST 46.80 each, IGST zero, total 733.60.
        filledTemplate = filledTemplate.replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(800L)));
        filledTemplate = filledTemplate.replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-160L)));
        filledTemplate = filledTemplate.replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(640L)));

        filledTemplate = filledTemplate.replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(46.80)));
        filledTemplate = filledTemplate.replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(46.80)));
        filledTemplate = filledTemplate.replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.0)));
        filledTemplate = filledTemplate.replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(733.60)));

        filledTemplate = filledTemplate.replace("@TotalProductSubtitle@", "Total No. of Products/Services").replace("@TotalProductCount@", "3");
        filledTemplate = filledTemplate.replace("@TotalQuantitySubtitle@", "Total Quantity").replace("@TotalQuantityCount@", "50");
        filledTemplate = filledTemplate.replace("@CustomerSignatureSubtitle@", context.getString(R.string.title_activity_customer_signature));
        // The company-name resource followed by "/Signature" labels the supplier signature box.
        filledTemplate = filledTemplate.replace("@CompanyNameWithSignature@", context.getString(R.string.company_name) + "/Signature");
        filledTemplate = filledTemplate.replace("@CreatedDate@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@TotalLines@", totalLines);
        filledTemplate = filledTemplate.replace("@InvoiceLines@", productLines);
        filledTemplate = filledTemplate.replace("@Caption@", "Thank you. Visit Again");
        filledTemplate = filledTemplate.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context));
        filledTemplate = filledTemplate.replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        filledTemplate = filledTemplate.replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        return filledTemplate;
    }


    /**
     * Fills an A5 Professional template. The header comes from getCompanyDetailsProf with literal
     * values instead of the stored organisation data, and the tax lines token is emptied;
     * otherwise it follows the A4 Standard flow of type block, shared labels, then row fragments.
     */
    public static String getA5ProfHTMLTemplate(Context context, String type, StringBuilder template) {
        SecurityContext securityContext = new SecurityContext(context);
        String productLines = "";
        String totalLines = "";
        String paymentLines = "";
        int caseValue = -1;
        String GrandTotalLabel = "Grand Total";
        String PrimaryPhone = "Phone";
        String GSTIN = "GSTIN";
        String gstin = "1234567";

        // The savings string is computed once and used only in the invoice case.
        String savings = ValueFormatter.convertTo2DecimalString(context, 233.36);
        productLines = getProductLines(context, "A5Prof");
        totalLines = getTotalLinesA(context, "A5Prof");
        paymentLines += getPaymentLines(context, "Cash", BigDecimal.valueOf(779.08), false);
        paymentLines += getPaymentLines(context, "Tendered Amount", BigDecimal.valueOf(800.00), true);
        paymentLines += getPaymentLines(context, "Change Amount", BigDecimal.valueOf(20.92), true);

        /*Template Appearances*/

        String filledTemplate = template.toString();

        switch (type) {
            case "INVOICE":
                caseValue = 1;
                break;
            case "ORDER":
                caseValue = 2;
                break;
            case "QUOTATION":
            case "ESTIMATION":
                caseValue = 3;
                break;
        }
        switch (caseValue) {
            case 1:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Invoice");
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", paymentLines);
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Invoice Date");
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@", "Current Due").replace("@CurrentDue@", "0.0");
                filledTemplate = filledTemplate.replace("@Savings@", savings);
                break;
            case 2:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Order");
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Order Date");
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
                // Orders and estimations drop the fixed "Total Savings:" label as well as its
                // value.
                filledTemplate = filledTemplate.replace("Total Savings:", "");
                filledTemplate = filledTemplate.replace("@Savings@", "");
                break;
            case 3:
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Estimation Date");
                filledTemplate = filledTemplate.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Estimation");
                filledTemplate = filledTemplate.replace("Total Savings:", "");
                filledTemplate = filledTemplate.replace("@Savings@", "");
                break;

        }

        // Left-aligned bold company name and "Address : " row.
        filledTemplate = filledTemplate.replace("@HeaderLines@", getCompanyDetailsProf("Company Name", "Gachibowli, Hyderabad"));
        filledTemplate = filledTemplate.replace("@PhoneNoSubtitle@", PrimaryPhone).replace("@PhoneNo@", "1234567890");
        filledTemplate = filledTemplate.replace("@GSTINSubtitle@", GSTIN);
        filledTemplate = filledTemplate.replace("@CustomerDetails@", getCustomerDetails(context, null));
        filledTemplate = filledTemplate.replace("@GSTIN@", gstin);
        filledTemplate = filledTemplate.replace("@InvoiceNoSubtitle@", getTemplateHeading(context, type));
        filledTemplate = filledTemplate.replace("@SalesInvoiceNo@", getTemplateNo(type));
        filledTemplate = filledTemplate.replace("@TotalProductSubtitle@", "Total No. of Products/Services");
        filledTemplate = filledTemplate.replace("@TotalQuantitySubtitle@", "Total Quantity");


        /* Replacing Template*/

        filledTemplate = filledTemplate.replace("@Date@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@EwayBillNoSubtitle@", "e-Way Bill No");
        filledTemplate = filledTemplate.replace("@EwayBill@", "12345");
        filledTemplate = filledTemplate.replace("@AgentNameSubtitle@", "Agent Name");
        filledTemplate = filledTemplate.replace("@AgentName@", "Name");
        filledTemplate = filledTemplate.replace("@StateSubtitle@", " State");
        filledTemplate = filledTemplate.replace("@State@", "Telangana");
        filledTemplate = filledTemplate.replace("@OrderTypeSubtitle@", "Type");
        filledTemplate = filledTemplate.replace("@OrderType@", getOrderType());
        filledTemplate = filledTemplate.replace("@VehicleNoSubtitle@", "Vehicle Number");
        filledTemplate = filledTemplate.replace("@VehicleNo@", "TS-XX-XX-XXXX");
        // The due date is filled for every type in this layout, not only orders.
        filledTemplate = filledTemplate.replace("@DueDateSubtitle@", "Due Date").replace("@DueDate@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@AddressSubtitle@", "Address");
        filledTemplate = filledTemplate.replace("@Address@", "Gachibowli, Hyderabad");
        filledTemplate = filledTemplate.replace("@PANSubtitle@", "PAN ");
        filledTemplate = filledTemplate.replace("@PAN@", "asdfg7890k");

        filledTemplate = filledTemplate.replace("@ProductSubtitle@", "Product/Service");
        filledTemplate = filledTemplate.replace("@QuantitySubtitle@", "Quantity");
        filledTemplate = filledTemplate.replace("@PriceSubtitle@", "Unit Price");
        filledTemplate = filledTemplate.replace("@AmountSubtitle@", "Amount");
        filledTemplate = filledTemplate.replace("@DiscountSubtitle@", "Discount");
        filledTemplate = filledTemplate.replace("@Tax1Subtitle@", "Tax 1");
        filledTemplate = filledTemplate.replace("@Tax2Subtitle@", "Tax 2");
        filledTemplate = filledTemplate.replace("@Tax3Subtitle@", "Tax 3");

        filledTemplate = filledTemplate.replace("@GrandTotalSubtitle@", GrandTotalLabel);
        filledTemplate = filledTemplate.replace("@NetAmount@", ValueFormatter.convertTo2DecimalString(context, 779.08));
        filledTemplate = filledTemplate.replace("@TotalAmountInWords@", "(" + ValueFormatter.convertNumbertoWord(779) + " only)");
        filledTemplate = filledTemplate.replace("@TotalProductCount@", "3");
        filledTemplate = filledTemplate.replace("@TotalQuantityCount@", "50");
        filledTemplate = filledTemplate.replace("@CreatedDate@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@Caption@", "Thank you. Visit Again");
        filledTemplate = filledTemplate.replace("@TotalLines@", totalLines);
        // This layout has no separate tax lines; the taxes appear in the totals block.
        filledTemplate = filledTemplate.replace("@TaxLines@", "");
        filledTemplate = filledTemplate.replace("@InvoiceLines@", productLines);


        filledTemplate = filledTemplate.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context));
        filledTemplate = filledTemplate.replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        filledTemplate = filledTemplate.replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());

        return filledTemplate;

    }

    //a5gst bill
    public static String getA5GSTHTMLTemplate(Context context, String type, StringBuilder template) {
        // Fills an A5 GST template with the same structure as getA4GSTHTMLTemplate, but with A5
        // rows that add a total-tax column, a @TotalTax@ summary of 93.60 (46.80 CGST plus 46.80
        // SGST), the amount in words without parentheses, and signature labels under both the
        // short and the Subtitle token names.
        SecurityContext securityContext = new SecurityContext(context);
        String productLines = "";
        String totalLines = "";
        String paymentLines = "";
        int caseValue = -1;
        String GSTIN = "GSTIN";
        String gstin = "1234567890";
        String OriginalRecipient = "Original For Recipient";
        String Duplicate = "Duplicate For Supplier/Transporter";
        String Traplicate = "Triplicate For Supplier";
        paymentLines += getPaymentLines(context, "Cash", BigDecimal.valueOf(779.08), false);
        paymentLines += getPaymentLines(context, "Tendered Amount", BigDecimal.valueOf(800.00), true);
        paymentLines += getPaymentLines(context, "Change Amount", BigDecimal.valueOf(20.92), true);
        /*Template Appearances*/

        if (!ValidationHelper.isNullOrEmpty(countryCode) && !countryCode.equalsIgnoreCase("IND")) {
            totalLines = getTotalLinesA(context, "A5GSTO");
            productLines = getProductLines(context, "A5GSTO");
        } else {
            productLines = getProductLines(context, "A5GST");
            totalLines = getTotalLinesA(context, "A5GST");
        }
        String filledTemplate = getA4A5GSTCustomerTables(context, template.toString());

        switch (type) {
            case "INVOICE":
                caseValue = 1;
                break;
            case "ORDER":
                caseValue = 2;
                break;
            case "QUOTATION":
            case "ESTIMATION":
                caseValue = 3;
                break;
        }
        switch (caseValue) {
            case 1:
                // The savings line is appended after the four A5 total rows.
                totalLines = totalLines + getKeyValueForA4TotalLines("Total Savings:", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(233.36)));
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Invoice");
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", paymentLines);
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Invoice Date");
                break;
            case 2:
                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Order");

                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Order Date");
                break;
            case 3:

                filledTemplate = filledTemplate.replace("@InvoiceSubtitle@", "Estimation");
                filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
                filledTemplate = filledTemplate.replace("@InvoiceDateSubtitle@", "Estimation Date");

                break;

        }

        // This template also uses the shorter @CustomerSignature@ and @CompanySignature@ tokens,
        // so both spellings are filled.
        filledTemplate = filledTemplate.replace("@CustomerSignature@", context.getString(R.string.title_activity_customer_signature));
        filledTemplate = filledTemplate.replace("@CompanySignature@", context.getString(R.string.company_name) + "/Signature");
        filledTemplate = filledTemplate.replace("@HeaderLines@", getCompanyDetails(context, false));
        filledTemplate = filledTemplate.replace("@PhoneNoSubtitle@ : @PhoneNo@", "");
        filledTemplate = filledTemplate.replace("@GSTINSubtitle@", GSTIN);
        filledTemplate = filledTemplate.replace("@GSTIN@", gstin);

        filledTemplate = filledTemplate.replace("@TotalTaxSubtitle@", "Total Tax");
        filledTemplate = filledTemplate.replace("@OriginalRecpSubtitle@", OriginalRecipient);
        filledTemplate = filledTemplate.replace("@DuplicateSupSubtitle@", Duplicate);
        filledTemplate = filledTemplate.replace("@TriplicateSupSubtitle@", Traplicate);
        filledTemplate = filledTemplate.replace("@InvoiceNoSubtitle@", getTemplateHeading(context, type));
        filledTemplate = filledTemplate.replace("@SalesInvoiceNo@", getTemplateNo(type));


        /* Replacing Template*/

        filledTemplate = filledTemplate.replace("@Date@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@EwayBillNoSubtitle@", "e-Way Bill No");
        filledTemplate = filledTemplate.replace("@EwayBill@", "123456");
        filledTemplate = filledTemplate.replace("@StateSubtitle@", " State");
        filledTemplate = filledTemplate.replace("@State@", "Telangana");
        filledTemplate = filledTemplate.replace("@OrderTypeSubtitle@", "Type");

        filledTemplate = filledTemplate.replace("@OrderType@", getOrderType());

        filledTemplate = filledTemplate.replace("@DateOfSupplySubtitle@", "Date Of Supply");
        filledTemplate = filledTemplate.replace("@DateOfSupply@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@VehicleNoSubtitle@", "Vehicle Number");
        filledTemplate = filledTemplate.replace("@VehicleNo@", "TS-XX-XX-XXXX");
        filledTemplate = filledTemplate.replace("@DetailsOfReceiverSubtitle@", "Details Of Receiver / Billed To");
        filledTemplate = filledTemplate.replace("@DetailsOfConsigneSubtitle@", "Details Of Consigne / Shipped To");

        filledTemplate = filledTemplate.replace("@NameSubtitle@", "Name");
        filledTemplate = filledTemplate.replace("@Name@", "Customer Name");
        filledTemplate = filledTemplate.replace("@AddressSubtitle@", "Address");
        filledTemplate = filledTemplate.replace("@Address@", "Gachibowli, Hyderabad");
        filledTemplate = filledTemplate.replace("@GSTINSubtitle@", "GSTIN");
        filledTemplate = filledTemplate.replace("@GSTIN@", "1234556");
        filledTemplate = filledTemplate.replace("@PANSubtitle@", "PAN");
        filledTemplate = filledTemplate.replace("@PAN@", "asdfj4567k");
        filledTemplate = filledTemplate.replace("@StateCodeSubtitle@", " State Code");
        filledTemplate = filledTemplate.replace("@StateCodeNo@", "36");

        filledTemplate = filledTemplate.replace("@SNOSubtitle@", "S.NO");
        filledTemplate = filledTemplate.replace("@DescofSubtitle@", "Desc. of Product/Service");
        filledTemplate = filledTemplate.replace("@MRPSubtitle@", "MRP");
        filledTemplate = filledTemplate.replace("@QuantitySubtitle@", "Qty");
        filledTemplate = filledTemplate.replace("@RateSubtitle@", "Rate");
        filledTemplate = filledTemplate.replace("@AmountSubtitle@", "Amount");
        filledTemplate = filledTemplate.replace("@DiscountSubtitle@", "Discount");
        filledTemplate = filledTemplate.replace("@TaxableAmountSubtitle@", "Taxable Amount");
        filledTemplate = filledTemplate.replace("@CGSTSubtitle@", "CGST");
        filledTemplate = filledTemplate.replace("@SGSTSubtitle@", "SGST");
        filledTemplate = filledTemplate.replace("@IGSTSubtitle@", "IGST");
        filledTemplate = filledTemplate.replace("@TotalSubtitle@", "Total");
        filledTemplate = filledTemplate.replace("@TotalAmountInWordsSubtitle@", "Total Amount In Words");

        filledTemplate = filledTemplate.replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(800.00)));
        filledTemplate = filledTemplate.replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-160.00)));
        filledTemplate = filledTemplate.replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(640.00)));
        // Plain words for 779, with no surrounding parentheses or "only".
        filledTemplate = filledTemplate.replace("@TotalAmountInWords@", ValueFormatter.convertNumbertoWord(779));

        filledTemplate = filledTemplate.replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(46.80)));
        filledTemplate = filledTemplate.replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(46.80)));
        filledTemplate = filledTemplate.replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(0.00)));
        filledTemplate = filledTemplate.replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(733.60)));
        filledTemplate = filledTemplate.replace("@TotalTax@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(93.60)));

        filledTemplate = filledTemplate.replace("@CustomerSignatureSubtitle@", context.getString(R.string.title_activity_customer_signature));
        filledTemplate = filledTemplate.replace("@CompanyNameWithSignature@", context.getString(R.string.company_name) + "/Signature");
        filledTemplate = filledTemplate.replace("@TotalProductSubtitle@", "Total No. of Products/Services").replace("@TotalProductCount@", "3");
        filledTemplate = filledTemplate.replace("@TotalQuantitySubtitle@", "Total Quantity").replace("@TotalQuantityCount@", "50");
        filledTemplate = filledTemplate.replace("@PaymentsSubtitle@", "<br>Payments");
        filledTemplate = filledTemplate.replace("@CreatedDate@", getCurrentDate());
        filledTemplate = filledTemplate.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context));
        filledTemplate = filledTemplate.replace("@TotalLines@", totalLines);
        filledTemplate = filledTemplate.replace("@InvoiceLines@", productLines);
        filledTemplate = filledTemplate.replace("@PaymentModes@", paymentLines);
        filledTemplate = filledTemplate.replace("@Caption@", "Thank you. Visit Again");

        // The creator label alone, or label plus a newline and the logged-in user id.
        filledTemplate = filledTemplate.replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        return filledTemplate;
    }

    /**
     * One GST grid cell with a right border; an empty or null value produces no cell, and because
     * the row builders call this for every column a missing value shortens the row.
     */
    private static String getProductRowA4GST(String key) {
        String value = "";
        value = TextUtils.isEmpty(key) ? "" : "<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >" + key + "</td>";
        return value;
    }


    /* products details*/
    public static String getProductRowA5GST(String sno, String productName, String mrp, String units, String rate,
                                            String price, String discount, String txnAmount, JSONObject serviceTaxCgst, JSONObject serviceTaxSgst, JSONObject serviceTaxIgst, String totalTax, String amount) {

        // Column order: serial number, description, MRP, units, rate, gross price, discount,
        // taxable amount, CGST, SGST and IGST groups, total tax, amount. When the
        // CustomizationHelper build flag checked here is set the amount cell is omitted, matching
        // getGST, which then writes only the rate for each tax.
        String Htmlproducts = "<tr>"
                + getProductRowA4GST(sno)
                + getProductRowA4GST(productName)
                + getProductRowA4GST(mrp)
                + getProductRowA4GST(units)
                + getProductRowA4GST(rate)
                + getProductRowA4GST(price)
                + getProductRowA4GST(discount)
                + getProductRowA4GST(txnAmount)
                + getGST(serviceTaxCgst)
                + getGST(serviceTaxSgst)
                + getGST(serviceTaxIgst)
                + getProductRowA4GST(totalTax)
                + (CustomizationHelper.isNovaStoreBuild() ? "" : getProductRowA4GST(amount))
                + "</tr>";
        return Htmlproducts;
    }


    /**
     * A4 GST row with the same columns as getProductRowA5GST minus the total-tax cell; the amount
     * cell is left out under the same CustomizationHelper build flag.
     */
    public static String getProductRowA4GST(String sno, String productName, String mrp, String units, String rate,
                                            String price, String discount, String txnAmount, JSONObject serviceTaxCgst,
                                            JSONObject serviceTaxSgst, JSONObject serviceTaxIgst, String amount) {
        String Htmlproducts = "<tr>" +
                getProductRowA4GST(sno) + getProductRowA4GST(productName) + getProductRowA4GST(mrp) + getProductRowA4GST(units) +
                getProductRowA4GST(rate) + getProductRowA4GST(price) + getProductRowA4GST(discount) + getProductRowA4GST(txnAmount) + getGST(serviceTaxCgst) + getGST(serviceTaxSgst) + getGST(serviceTaxIgst)
                + (CustomizationHelper.isNovaStoreBuild() ? "" : getProductRowA4GST(amount)) + "</tr>";
        return Htmlproducts;
    }


    /* products details*/
    private static String getProductRowA5GSTOther(String sno, String productName, String mrp, String units, String rate,
                                                  String price, String discount, String txnAmount, JSONObject serviceTaxCgst, JSONObject serviceTaxSgst, JSONObject serviceTaxIgst, String totalTax, String amount) {
        // Same cell sequence as getProductRowA5GST; getProductLines passes one tax object and two
        // nulls, so only one tax group is written.
        String Htmlproducts = "<tr>" +
                getProductRowA4GST(sno) + getProductRowA4GST(productName) + getProductRowA4GST(mrp) + getProductRowA4GST(units) +
                getProductRowA4GST(rate) + getProductRowA4GST(price) + getProductRowA4GST(discount) + getProductRowA4GST(txnAmount) + getGST(serviceTaxCgst) + getGST(serviceTaxSgst) + getGST(serviceTaxIgst)
                + getProductRowA4GST(totalTax) + (CustomizationHelper.isNovaStoreBuild() ? "" : getProductRowA4GST(amount)) +
                "</tr>";
        return Htmlproducts;
    }

    /*get gst object*/
    private static String getGST(JSONObject jsonObjectgst) {
        // Turns a rate/amount JSON object into tax cells. A null object gives no cells. Under the
        // CustomizationHelper build flag only a rate cell is written, otherwise a rate cell and an
        // amount cell; a missing or empty value shows as "-".
        String Value = "";
        String rate = "", amount = "";
        // JSONObject.toString returns at least "{}", so this emptiness test does not reject an
        // object without keys; such an object reaches the try block.
        if (jsonObjectgst != null && !TextUtils.isEmpty(jsonObjectgst.toString())) {
            try {
                // getString throws JSONException for a missing key. Rate is read first, so a
                // missing rate leaves both values empty while a missing amount keeps the rate
                // already read; the catch only logs, and the cells below are still built with "-"
                // for whatever is empty.
                rate = jsonObjectgst.getString("rate");
                amount = jsonObjectgst.getString("amount");

            } catch (JSONException exp) {
                Log.e("exp", ">>>" + exp.getLocalizedMessage());
            }
            Value = (CustomizationHelper.isNovaStoreBuild() ? ("<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >"
                    + (TextUtils.isEmpty(rate) ? "-" : rate) + "</td>")
                    : ("<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >"
                    + (TextUtils.isEmpty(rate) ? "-" : rate) + "</td>"
                    + "<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >"
                    + (TextUtils.isEmpty(amount) ? "-" : amount) + "</td>"));
        }
        return Value;
    }

    /**
     * Wraps a rate and an amount string, such as "9%" and a formatted 12.60, into the object
     * getGST reads. JSONObject.put with a null value removes the key instead of storing it, so a
     * null rate or amount shows up as "-" in the cell.
     */
    public static JSONObject getTaxObject(String rate, String amount) {
        JSONObject jsonObjectTax = new JSONObject();
        try {
            jsonObjectTax.put("rate", rate);
            jsonObjectTax.put("amount", amount);
        } catch (JSONException exp) {
            Log.e("exp", ">>>" + exp.getLocalizedMessage());
        }
        return jsonObjectTax;
    }

    /**
     * Current time from a Calendar in the default locale, formatted by ValueFormatter for template
     * printing.
     */
    private static String getCurrentDate() {

        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        return ValueFormatter.formatTemplateDatePrint(date);

    }


    /**
     * Variant without the MRP column.
     */
    private static String loadStaticData(Context context, String htmlContent, String type, int templateCategory) {
        return loadStaticData(context, htmlContent, type, templateCategory, false);
    }

    /**
     * Fills an inch-receipt template. templateCategory selects the grouping in getProductRowsInch
     * (0 items with discount and tax lines, 1 with Men/Women/Kids headings, 2 headings without
     * discount lines, 3 plain items), and istwoFiveInchMRP switches to rows with an MRP column.
     * The figures agree: item amounts 559.99 + 559.99 + 419.99 + 156.80 = 1696.77, less 839.35 on
     * the total leaves 857.42, and the two 122.16 taxes bring the net to 1101.74.
     */
    private static String loadStaticData(Context context, String htmlContent, String type, int templateCategory, boolean istwoFiveInchMRP) {
        SecurityContext securityContext = new SecurityContext(context);

        String invoiceLines = "";
        if (istwoFiveInchMRP)
            invoiceLines = getProductRowsInchMRP(context);
        else
            invoiceLines = getProductRowsInch(context, templateCategory);

        String taxLines = "";
        taxLines = setTaxLinesStatic(context);
        String totalLines = setTotalLinesStaticInch(context);
        String paymentLines = setPaymentLinesStaticInch(context);

        // The type is compared without case here, unlike the switch statements of the A4/A5
        // builders; an unrecognised type leaves @InvoiceSubtitle@ in place.
        if (type.equalsIgnoreCase("ORDER")) {
            htmlContent = htmlContent.replace("@InvoiceSubtitle@", "Order");

        } else if (type.equalsIgnoreCase("ESTIMATION") || type.equalsIgnoreCase("QUOTATION")) {
            htmlContent = htmlContent.replace("@InvoiceSubtitle@", "Estimation");

        } else if (type.equalsIgnoreCase("INVOICE")) {
            htmlContent = htmlContent.replace("@InvoiceSubtitle@", "Invoice");
        }

        /*Template settings */
        htmlContent = htmlContent.replace("@HeaderLines@", getCompanyDetails(context, true));
        // Company rows are centred for inch receipts; heading and number come from the same
        // per-type helpers as the A4 layouts.
        htmlContent = htmlContent.replace("@InvoiceNoSubtitle@", getTemplateHeading(context, type)).replace("@SalesInvoiceNo@", getTemplateNo(type));
        htmlContent = htmlContent.replace("@DateSubtitle@", "Date").replace("@Date@", getCurrentDate());
        htmlContent = htmlContent.replace("@OrderTypeSubtitle@", "Type").replace("@OrderType@", getOrderType());

        // The place-of-supply row is prepended only on two-inch paper, as reported by
        // ReceiptHelper, and only when a second CustomizationHelper build flag is set.
        boolean isTwoInch = ReceiptHelper.getPrinterPageSize().equals(Enumerators.PrinterPageSize.TWOINCH);
        boolean isColumnLayout = (CustomizationHelper.isBillingPlusBuild() && isTwoInch);
        if (isColumnLayout)
            htmlContent = htmlContent.replace("@CustomerDetails@", (getPlaceOfSupply("Place Of Supply")) + getCustomerDetails(context, null));
        else
            htmlContent = htmlContent.replace("@CustomerDetails@", getCustomerDetails(context, null));

        htmlContent = htmlContent.replace("@ProductSubtitle@", "Product/Service");
        htmlContent = htmlContent.replace("@QuantitySubtitle@", "Qty").replace("@PriceSubtitle@", "Price");
        htmlContent = htmlContent.replace("@MRPSubtitle@", "MRP").replace("@AmountSubtitle@", "Amount");

        htmlContent = htmlContent.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(1101.74)));

        // Templates containing an exchange-rate section get the net-amount label with the
        // configured currency code in brackets, or "(USD)" when that preference or its value is
        // missing, and then the converted amount from updateGeneral2Template.
        if (htmlContent.contains("ExchangeRateSubtitle")) {
            BigDecimal nAmount = BigDecimal.valueOf(1101.74);
            String[] whereCND = {"ParameterCode = 'CurrencyCode'"};
            SYS_ApplicationPreference sysApplicationPreference = BL_APP_Management.getSYSAppPreference(context, whereCND[0], null);
            if (sysApplicationPreference != null && sysApplicationPreference.getParameterValue() != null)
                htmlContent = htmlContent.replace("@NetAmountSubtitle@", "Net Amount" + "(" + sysApplicationPreference.getParameterValue() + ")");
            else
                htmlContent = htmlContent.replace("@NetAmountSubtitle@", "Net Amount(USD)");

            htmlContent = updateGeneral2Template(context, htmlContent, nAmount);

        }
        // Resolves @NetAmountSubtitle@ for templates not handled above; when the exchange branch
        // already replaced it, this call finds nothing.
        htmlContent = htmlContent.replace("@NetAmountSubtitle@", "Net Amount");

        // Invoices get the current due, the savings table and the payment rows; savings 1559.35 is
        // the line discounts 240 + 240 + 180 + 60 = 720 plus the 839.35 discount on the total.
        if (type.equalsIgnoreCase("INVOICE")) {
            htmlContent = htmlContent.replace("@CurrentDueSubtitle@", "Current Due").replace("@CurrentDue@", "0.00");
            htmlContent = htmlContent.replace("@Savings@", getTotalSavingsTable(context)).replace("@Payments@", "<br>Payments: ").replace("@PaymentModes@", paymentLines);
        } else {
            // Other types remove "@CurrentDueSubtitle@ :" with a space before the colon, while the
            // A4/A5 builders remove the token with the colon directly after it; each matches its
            // own template's spelling.
            htmlContent = htmlContent.replace("@CurrentDueSubtitle@ :", "").replace("@CurrentDue@", "").replace("@Payments@", "").replace("@PaymentModes@", "");
            htmlContent = htmlContent.replace("Total Savings:", "");
        }

        // Clears @Savings@ for non-invoices; for invoices it was already replaced by the savings
        // table.
        htmlContent = htmlContent.replace("@TaxSummarySubtitle@", "Tax Summary").replace("@Savings@", "");

        // This layout uses @TotalProduct@ and @TotalQuantity@ rather than the Count tokens of the
        // A4/A5 layouts.
        htmlContent = htmlContent.replace("@TotalProductSubtitle@", "Total No. of Products/Services").replace("@TotalProduct@", "4");
        htmlContent = htmlContent.replace("@TotalQuantitySubtitle@", "Total Quantity").replace("@TotalQuantity@", "4");

        htmlContent = htmlContent.replace("@Caption@", "Thank you. Visit Again");
        htmlContent = htmlContent.replace("@CreatedDate@", getCurrentDate());
        htmlContent = htmlContent.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context));
        htmlContent = htmlContent.replace("@TotalLines@", totalLines);
        // The tax rows fill both @TaxLines@ and @TaxSummaryLines@, so a template can use either
        // name.
        htmlContent = htmlContent.replace("@TaxLines@", taxLines);
        htmlContent = htmlContent.replace("@TaxSummaryLines@", taxLines);
        htmlContent = htmlContent.replace("@InvoiceLines@", invoiceLines);
        htmlContent = htmlContent.replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());
        htmlContent = htmlContent.replace("@GeneratedBy@", ValidationHelper.isNullOrEmpty(securityContext.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityContext.getLoggedUserID());

        return htmlContent;
    }

    /**
     * Returns one row reading "Place of Supply: " followed by the given text, or the empty string
     * for blank input.
     */
    private static String getPlaceOfSupply(String customerGstState) {
        String placeofSupplydetail = "";
        if (!ValidationHelper.isNullOrEmpty(customerGstState)) {
            placeofSupplydetail = "<tr><td>Place of Supply: " + customerGstState + "<br></td></tr>";
        } else {
            placeofSupplydetail = "";
        }
        return placeofSupplydetail;
    }

    /**
     * Replaces the exchange-rate tokens. When an ExchangeRate preference exists, its value, or 1
     * when blank, is the rate; the label shows one unit of the local currency equal to the
     * exchange currency symbol plus the rate, and the net amount is multiplied by it, so a rate of
     * 2 turns 1101.74 into 2203.48. Without that preference a fixed rate and the USD symbol are
     * used. nAmount is reassigned only inside this method; the caller's value is unchanged.
     */
    public static String updateGeneral2Template(Context context, String htmlContent, BigDecimal nAmount) {

        SYS_ApplicationPreference sysApplicationPreferenceExchangeCurrencyCode = BL_APP_Management.getSYSAppPreference(context,
                "ParameterCode = 'ExchangeCurrencyCode'", null);

        SYS_ApplicationPreference sysApplicationPreferenceExchangeRate = BL_APP_Management.getSYSAppPreference(context,
                "ParameterCode = 'ExchangeRate'", null);

        // Symbol for the application's own currency code, used on the left side of the rate label.
        String currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
        if (sysApplicationPreferenceExchangeRate != null && sysApplicationPreferenceExchangeRate.getParameterValue() != null) {

            String currencySymbolCode = BL_APP_Management.getCurrencySymbol(context,
                    sysApplicationPreferenceExchangeCurrencyCode.getParameterValue(), null);
            // A blank rate falls back to 1, so the converted amount equals the original.
            double exchangerate = sysApplicationPreferenceExchangeRate.getParameterValue().isEmpty() ? 1 : Double.parseDouble(sysApplicationPreferenceExchangeRate.getParameterValue());

            htmlContent = htmlContent.replace("@ExchangeRateSubtitle@", "Exchange Rate").replace("@ExchangeRate@", ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(1L), currencySymbol) + " = " +
                    currencySymbolCode + exchangerate);

            nAmount = nAmount.multiply(BigDecimal.valueOf(exchangerate));
            String formatedCurrency = ValueFormatter.convertToCurrencywithoutSymbol(context, nAmount);

            // This branch replaces the bare subtitle token, while the fallback branch replaces it
            // together with " :", so the two branches leave different separators in the output.
            htmlContent = htmlContent.replace("@ExchangeCurrencyCodeSubtitle@", "Net Amount(" + sysApplicationPreferenceExchangeCurrencyCode.getParameterValue() + ")").replace("@ExchangeCurrencyCode@", currencySymbolCode.concat(formatedCurrency));

        } else {
            String currencySymbolDollar = BL_APP_Management.getCurrencySymbol(context, "USD", null);
            // Fixed rate used when no ExchangeRate preference exists.
            double exchangerate = 14717.40;
            String exchangeR = ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(1L), currencySymbol) + " = " +
                    currencySymbolDollar + (exchangerate);
            nAmount = nAmount.multiply(BigDecimal.valueOf(exchangerate));
            String formatedCurrency = ValueFormatter.convertToCurrencywithoutSymbol(context, nAmount);

            htmlContent = htmlContent.replace("@ExchangeRateSubtitle@", "ExchangeRate").replace("@ExchangeRate@", exchangeR).
                    replace("@ExchangeCurrencyCodeSubtitle@ :", "Net Amount(USD)").
                    replace("@ExchangeCurrencyCode@", currencySymbolDollar.concat(formatedCurrency));

        }
        return htmlContent;
    }


    /**
     * Category 0: every item followed by its discount and tax lines.
     */
    public static String getProfessionalHTMLTemplate(Context context, String type, StringBuilder template) {
        return loadStaticData(context, template.toString(), type, 0);
    }

    /**
     * Category 1: department headings before the items, with discount and tax lines.
     */
    public static String getProfessionalDepartmentHTMLTemplate(Context context, String type, StringBuilder template) {
        return loadStaticData(context, template.toString(), type, 1);
    }

    /**
     * Category 2: department headings and items only.
     */
    public static String getProfessionalDepartmentSummaryHTMLTemplate(Context context, String type, StringBuilder template) {
        return loadStaticData(context, template.toString(), type, 2);
    }


    /**
     * Category 3: plain item rows without headings or discount lines.
     */
    public static String getProfessionalSummaryHTMLTemplate(Context context, String type, StringBuilder
            template) {
        return loadStaticData(context, template.toString(), type, 3);
    }

    /**
     * Category 0 layout with the extra MRP column.
     */
    public static String getProfessional35MRPHTMLTemplate(Context context, String type, StringBuilder template) {
        return loadStaticData(context, template.toString(), type, 0, true);
    }

    /**
     * Four currency-formatted tax rows: CGST and SGST at 9% and at 6%.
     */
    private static String setTaxLinesStatic(Context context) {
        String taxLinesData = "";
        taxLinesData += getTaxLinesInch(context, "CGST @ 9%", BigDecimal.valueOf(239.61));
        taxLinesData += getTaxLinesInch(context, "SGST @ 9%", BigDecimal.valueOf(239.61));
        taxLinesData += getTaxLinesInch(context, "CGST @ 6%", BigDecimal.valueOf(8.40));
        taxLinesData += getTaxLinesInch(context, "SGST @ 6%", BigDecimal.valueOf(8.40));
        return taxLinesData;
    }


    private static String setTotalLinesStaticInch(Context context) {
        String totalLinesDataTemp = "";
        // Four rows whose label spans three columns so the value lands in the fourth, lining up
        // with the amount column of the four-column item rows; 1696.77 is the sum of the four item
        // amounts.
        totalLinesDataTemp = "<tr><td colspan=\"3\" style=\"text-align: right; font-weight: bold;\">Total:</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(1696.77)) +
                "</td></tr><tr><td colspan=\"3\" style=\"text-align: right; font-weight: bold;\">Discount on total:</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-839.35)) +
                "</td></tr><tr><td colspan=\"3\" style=\"text-align: right; font-weight: bold;\">" + "CGST @ 9%" + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(122.16)) +
                "</td></tr><tr><td colspan=\"3\" style=\"text-align: right; font-weight: bold;\">" + "SGST @ 9%" + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(122.16)) + "</td></tr>";

        return totalLinesDataTemp;
    }

    private static String setPaymentLinesStaticInch(Context context) {
        String totalOrderTotal = "";
        // The cash row is built inline without indentation; tendered 1898.26 less change 398.26
        // equals the 1500.00 cash.
        totalOrderTotal += "<tr><td style='text-align: left; font-weight: bold;'>Cash</td><td style='text-align: right;'>" + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(1500.00)) + "</td></tr>";
        totalOrderTotal += getPaymentLinesInch(context, "Tendered Amount", BigDecimal.valueOf(1898.26));
        totalOrderTotal += getPaymentLinesInch(context, "Change Amount", BigDecimal.valueOf(398.26));

        return totalOrderTotal;
    }

    /**
     * Left cell with no empty check; any value, even empty, produces a cell.
     */
    private static String getRowInchLeft(String value) {
        return "<td style=\"text-align: left;padding-left: 5px;\">" + value + "</td>";
    }

    /**
     * A whole bold row, used for the Men, Women and Kids headings.
     */
    private static String getRowInchLeftB(String value) {
        return "<tr><td style=\"text-align: left;padding-left: 5px;\"><b>" + value + "</b></td></tr>";
    }

    private static String getRowInchRight(String value) {
        return "<td style=\"text-align: right;padding-left: 5px;\">" + value + "</td>";
    }

    /**
     * Discount or tax note under an item: one cell spanning three columns, indented 15px.
     */
    private static String getRowInchTaxDisc(String value) {
        return "<tr><td colspan=\"3\" style=\"padding-left: 15px;\">" + value + "</td></tr>";
    }


    private static String getTotalSavingsTable(Context context) {
        return "<table style=\"width: 100%; border-bottom: 2px solid #000000; border-top: 2px solid #000000 \">" +
                "<tr style=\"padding: 7px;\"><td style=\"text-align: left; font-size:14px; font-weight: bold;\">Total Savings: " +
                ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(1559.35)) + "</td></tr></table>";
    }


    /**
     * Item rows hold name, units, price before discount and amount. Ladies Tops: 714.57 less
     * 240.00 discount is 474.57, and 9% CGST and SGST of 42.71 each bring it to 559.99; Shirts:
     * 535.93 − 180.00 = 355.93 + 2 × 32.03 = 419.99; Frocks: 200.00 − 60.00 = 140.00 + 2 × 8.40 =
     * 156.80.
     */
    private static String getProductRowsInch(Context context, int templateCategory) {
        String productLines = "";

        String men = getRowInchLeftB("Men");
        String women = getRowInchLeftB("Women");
        String kids = getRowInchLeftB("Kids");


        String tops = "<tr>" +
                getRowInchLeft("Ladies Tops") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(714.57))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(559.99))) +
                "</tr>";

        String trouser = "<tr>" +
                getRowInchLeft("Trousers") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(714.57))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(559.99))) +
                "</tr>";

        String shirt = "<tr>" +
                getRowInchLeft("Shirts") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(535.93))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(419.99))) +
                "</tr>";

        String frock = "<tr>" +
                getRowInchLeft("Frocks") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.0))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(156.80))) +
                "</tr>";

        String menTopsDiscountTax = getRowInchTaxDisc("30% Discount: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-240.0))) +
                getRowInchTaxDisc("CGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(42.71))) +
                getRowInchTaxDisc("SGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(42.71)));

        String womenTrouserDiscountTax = getRowInchTaxDisc("30% Discount: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-180.0))) +
                getRowInchTaxDisc("CGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(32.03))) +
                getRowInchTaxDisc("SGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(32.03)));

        String kidsFrockDiscountTax = getRowInchTaxDisc("30% Discount: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.0))) +
                getRowInchTaxDisc("CGST @ 6%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(8.40))) +
                getRowInchTaxDisc("SGST @ 6%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(8.40)));

        // An unrecognised category matches no case and returns the empty string.
        switch (templateCategory) {
            case 0: {
                productLines += tops + menTopsDiscountTax;
                productLines += trouser + menTopsDiscountTax;
                productLines += shirt + womenTrouserDiscountTax;
                productLines += frock + kidsFrockDiscountTax;
            }
            break;
            // Same as category 0 with a bold heading row before the first three items; the fourth
            // item has no heading of its own.
            case 1: {

                productLines += men + tops + menTopsDiscountTax;
                productLines += women + trouser + menTopsDiscountTax;
                productLines += kids + shirt + womenTrouserDiscountTax;
                productLines += frock + kidsFrockDiscountTax;
            }
            break;
            case 2: {
                productLines += men + tops;
                productLines += women + trouser;
                productLines += kids + shirt;
                productLines += frock;

            }
            break;
            case 3: {
                productLines += tops;
                productLines += trouser;
                productLines += shirt;
                productLines += frock;

            }
            break;
        }
        return productLines;

    }

    /**
     * Same four items and discount/tax blocks as category 0, with an extra column repeating the
     * pre-discount price before the amount, for templates that carry an MRP column.
     */
    private static String getProductRowsInchMRP(Context context) {
        String productLines = "";

        String tops = "<tr>" +
                getRowInchLeft("Ladies Tops") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(714.57))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(714.57))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(559.99))) +
                "</tr>";

        String trouser = "<tr>" +
                getRowInchLeft("Trousers") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(714.57))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(714.57))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(559.99))) +
                "</tr>";

        String shirt = "<tr>" +
                getRowInchLeft("Shirts") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(535.93))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(535.93))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(419.99))) +
                "</tr>";

        String frock = "<tr>" +
                getRowInchLeft("Frocks") +
                getRowInchRight("1 Each") +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.0))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(200.0))) +
                getRowInchRight(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(156.80))) +
                "</tr>";

        String menTopsDiscountTax = getRowInchTaxDisc("30% Discount: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-240.0))) +
                getRowInchTaxDisc("CGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(42.71))) +
                getRowInchTaxDisc("SGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(42.71)));

        String womenTrouserDiscountTax = getRowInchTaxDisc("30% Discount: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-180.0))) +
                getRowInchTaxDisc("CGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(32.03))) +
                getRowInchTaxDisc("SGST @ 9%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(32.03)));

        String kidsFrockDiscountTax = getRowInchTaxDisc("30% Discount: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(-60.0))) +
                getRowInchTaxDisc("CGST @ 6%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(8.40))) +
                getRowInchTaxDisc("SGST @ 6%: " + ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(8.40)));

        productLines += tops + menTopsDiscountTax;
        productLines += trouser + menTopsDiscountTax;
        productLines += shirt + womenTrouserDiscountTax;
        productLines += frock + kidsFrockDiscountTax;

        return productLines;

    }

    /**
     * Two-cell row of "name:" and the currency-formatted amount; a blank name gives no row.
     */
    private static String getTaxLinesInch(Context context, String taxName, BigDecimal taxAmount) {
        String taxLineData = "";
        if (ValidationHelper.isNullOrEmpty(taxName))
            return "";
        taxLineData += "<tr><td style=\"text-align: left; padding-left: 5px;\">" + taxName + ":" + "</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, taxAmount) + "</td></tr>";
        return taxLineData;
    }

    /**
     * Same two-cell shape as getTaxLinesInch but indented 15px, used for the tendered and change
     * lines under the cash row.
     */
    private static String getPaymentLinesInch(Context context, String taxName, BigDecimal taxAmount) {
        String taxLineData = "";
        if (ValidationHelper.isNullOrEmpty(taxName))
            return "";
        taxLineData += "<tr><td style=\"text-align: left; padding-left: 15px;\">" + taxName + ":" + "</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, taxAmount) + "</td></tr>";
        return taxLineData;
    }


    /**
     * Payment row for the A4/A5 layouts: label without a trailing colon, amount left-aligned, and
     * a 15px indent only for lines that sit under the main payment.
     */
    private static String getPaymentLines(Context context, String taxName, BigDecimal taxAmount, boolean isSpaceNeeded) {
        String taxLineData = "";
        if (ValidationHelper.isNullOrEmpty(taxName))
            return "";
        taxLineData += "<tr><td style=\"text-align: left; " + (isSpaceNeeded ? "padding-left: 15px;" : "") + "\">" + taxName + "</td><td style=\"text-align: left;\">" + ValueFormatter.convertToCurrencyString(context, taxAmount) + "</td></tr>";
        return taxLineData;
    }


    /************************************ General 2 Template ************************************/
    public static String getGeneralHTMLTemplate(Context context, String type, StringBuilder
            template) {
        return loadGeneralStaticData(context, template.toString(), type, 0);

    }

    /**
     * Fills the general receipt template in one pass: centred header from
     * getGeneralCompanyDetails, customer rows, two item rows, the total, VAT and discount
     * sections, the heading with its number, and the footer. The figures tie together: items 400 +
     * 100 = 500, matching TOTAL and Amount Payable.
     */
    private static String loadGeneralStaticData(Context context, String htmlContent, String type, int templateCategory) {

        htmlContent = htmlContent.replace("@HeaderLines@", getGeneralCompanyDetails(context, true, null));
        htmlContent = htmlContent.replace("@cutomerLines@", customerLines(context));
        // In HTML a raw "\n" inside text renders as a space unless the template's CSS preserves
        // line breaks.
        htmlContent = htmlContent.replace("@ProductSubtitle@", "Item/\nService").replace("@InvoiceLines@", getCProductRowsInch(context, 2));
        htmlContent = htmlContent.replace("@QuantitySubtitle@", "Qty").replace("@UnitPriceSubtitle@", "Unit\nPrice").replace("@AmountSubtitle@", "Total Amount");
        htmlContent = htmlContent.replace("@TotalAmount@", getTaxPortionLinesInch(context, "TOTAL", "500.00"));
        htmlContent = htmlContent.replace("@VATPortion@", getVATPortion(context));
        htmlContent = htmlContent.replace("@DiscountPortion@", getDiscountPortion(context));
        // Heading label and document number are joined with no separator, so the label text is
        // followed directly by, for an invoice, "INV/B1/4/12".
        htmlContent = htmlContent.replace("@type@", getTemplateHeading(context, type) + getTemplateNo(type));
        htmlContent = htmlContent.replace("@footerTextLines@", getFooterDetails(context, true));
        return htmlContent;
    }

    /**
     * Footer from the UpcomingOffer preference when it holds non-blank text, with its newlines
     * turned into <br>; otherwise the fixed footer rows from the no-argument overload, wrapped in
     * one more row by getCompanyRow.
     */
    private static String getFooterDetails(Context context, boolean isInch) {
        String footerDetails = "";
        String[] whereCondition = {"ParameterCode = 'UpcomingOffer'"};
        SYS_ApplicationPreference sysApplicationPreference = BL_APP_Management.getSYSAppPreference(context, whereCondition[0], null);
        if (sysApplicationPreference != null && sysApplicationPreference.getParameterValue() != null && !"".equals(sysApplicationPreference.getParameterValue().trim())) {
            footerDetails = getCompanyRow(sysApplicationPreference.getParameterValue().replace("\n", "<br>"), isInch);
        } else {
            footerDetails = getCompanyRow(getFooterDetails(), isInch);
        }
        return footerDetails;
    }

    /**
     * Fixed centred footer rows used when no UpcomingOffer text is stored.
     */
    private static String getFooterDetails() {
        String footerDetails = "";
        footerDetails += getCompanyRow("Example Retail Inc.", true);
        footerDetails += getCompanyRow("TIN: 123-456-789-000", true);
        footerDetails += getCompanyRow("1 Sample Street, Example City", true);
        footerDetails += getCompanyRow("Accreditation No.: 12345678901234567", true);
        footerDetails += getCompanyRow("Date Issued: 01/30/2020", true);
        footerDetails += getCompanyRow("Valid Until: 1/30/2025", true);
        footerDetails += getCompanyRow("PTU No.: FP012345-678-9012345-67890", true);
        footerDetails += getCompanyRow("THIS SERVES AS YOUR OFFICIAL RECEIPT THIS INVOICE/RECEIPT SHALL BE VALID FOR FIVE (5) YEARS FROM THE DATE OF THE PERMIT TO USE.", true);
        return footerDetails;
    }

    /**
     * Header for the general receipt: organisation and branch names under the same show-flag and
     * alias rules as getCompanyDetails, a TIN under the lable_vat_reg label, the MinID, address,
     * the current date and the device id. Unlike getCompanyDetails, a branch overrides the
     * organisation TIN only when its own TIN is non-empty, and blank TIN, address and MinID values
     * fall back to fixed literal text.
     */
    private static String getGeneralCompanyDetails(Context context, boolean isInch, Date
            date) {
        String orgName = "";
        String tinNo = "";
        String companyDetails = "";
        String branchName = "";
        String DEVICE_ID = "";
        String minid = "";
        String address = "";
        VU_UMX_UserOrgBranch branchDetails = BL_UMX_Management.getMyBranchDetails(context, null);
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context, null);
        for (SYS_ApplicationPreference sysApplicationPreference : BL_APP_Management.getOrganizationDetails(context)) {
            if (!ValidationHelper.isNullOrEmpty(sysApplicationPreference.getParameterCode())) {
                if (sysApplicationPreference.getParameterCode().equals("Organization")) {
                    if (!ValidationHelper.isNullOrEmpty(sysApplicationPreference.getParameterValue())) {
                        if (receiptSettings.isShowOrganizationName()) {
                            orgName = ValidationHelper.isNullOrEmpty(receiptSettings.getOrganizationAlias()) ? sysApplicationPreference.getParameterValue() : receiptSettings.getOrganizationAlias();
                        }
                    }
                }
                if (sysApplicationPreference.getParameterCode().equals("ORG_TINNo")) {
                    if (!ValidationHelper.isNullOrEmpty(sysApplicationPreference.getParameterValue())) {
                        tinNo = getFieldValue(context.getString(R.string.lable_vat_reg), sysApplicationPreference.getParameterValue());
                    }
                }
            }
        }
        if (branchDetails != null) {
            if (receiptSettings.isShowBranchName()) {
                if (!ValidationHelper.isNullOrEmpty(branchDetails.getBranchName())) {
                    branchName = ValidationHelper.isNullOrEmpty(receiptSettings.getBranchAlias()) ? branchDetails.getBranchName() : receiptSettings.getBranchAlias();
                }
            }
            if (!ValidationHelper.isNullOrEmpty(branchDetails.getTINNo())) {
                if (!ValidationHelper.isNullOrEmpty(branchDetails.getTINNo())) {
                    tinNo = getFieldValue(context.getString(R.string.lable_vat_reg), branchDetails.getTINNo());
                }
            }
            // Device id and branch address are read only when a branch record exists; without one
            // the device row is omitted and the address falls back to the literal below.
            String DEVICE_IDval = JustBillingApplication.getJbContext().getDeviceID();
            DEVICE_ID = getFieldValue(context.getString(R.string.lable_sn), DEVICE_IDval);
            address = getFieldValue(context.getString(R.string.address), branchDetails.getAddress());
        }

        // The MinID comes from the application context whether or not a branch exists.
        String minIdVal = JustBillingApplication.getJbContext().getMinID();
        minid = getFieldValue(context.getString(R.string.lable_min_id), minIdVal);
        tinNo = ValidationHelper.isNullOrEmpty(tinNo) ? "VAT Registered TIN 123-456-789-0000" : tinNo;
        String Add = ValidationHelper.isNullOrEmpty(address) ? "75F Stark Tower, Avenger St., Thanos, Makati City" : address;
        minid = ValidationHelper.isNullOrEmpty(minid) ? "MIN: 1234567890123456" : minid;

        orgName = getCompanyRowBold(orgName, isInch);
        branchName = getCompanyRowBold(branchName, isInch);
        tinNo = getCompanyRow(tinNo, isInch);
        minid = getCompanyRow(minid, isInch);
        Add = getCompanyRow(Add, isInch);
        DEVICE_ID = getCompanyRow(DEVICE_ID, isInch);
        // Row order: organisation, branch, TIN, MinID, address, then the date and device rows
        // appended below.
        companyDetails = orgName + branchName + tinNo + minid + Add;
        // Uses a fresh Date and the English print formatter, not getCurrentDate.
        companyDetails += getCompanyRow(context.getString(R.string.date) + ":" + ValueFormatter.formatPrintDateForEnglish(new Date()), isInch);
        companyDetails += DEVICE_ID;
        return companyDetails;
    }

    /**
     * Fixed customer rows: sold-to name, address, TIN and a line under the e-way bill resource
     * label.
     */
    private static String customerLines(Context context) {
        String customerTxt = "";
        customerTxt += getCustomerRow("Sold to: CustomerName");
        customerTxt += getCustomerRow("Address: 1-112/4 ,Hyderabad ");
        customerTxt += getCustomerRow("TIN: 123-456-789-0000");
        customerTxt += getCustomerRow(context.getString(R.string.delivery_eway_bill_no) + ": 1237890");
        return customerTxt;
    }

    /**
     * Fixed rows for the discount section of the general receipt.
     */
    private static String getDiscountPortion(Context context) {
        String customerTxt = "";
        customerTxt += getCustomerRow("SC/PWD TIN:1234567890123456");
        customerTxt += getCustomerRow("OSCA ID/PWD ID NO.:1234567890123456");
        customerTxt += getCustomerRow("SC/PWD Discount: 89.29 ");
        customerTxt += getCustomerRow("SC/PWD Signature: CustomerSignature");
        return customerTxt;
    }

    /**
     * Two-cell row with the name on the left and an already formatted amount string on the right;
     * a blank name yields no row.
     */
    private static String getTaxPortionLinesInch(Context context, String taxName, String taxAmount) {
        String taxLineData = "";
        if (ValidationHelper.isNullOrEmpty(taxName))
            return "";
        taxLineData += "<tr><td style=\"text-align: left; padding-left: 5px;\">" + taxName + "" + "</td><td style=\"text-align: right;\">" + taxAmount + "</td></tr>";
        return taxLineData;
    }


    /**
     * VAT breakdown: 357.14 + 42.86 = 400.00, where 42.86 is 12% of 357.14 rounded, plus 100.00
     * VAT exempt gives the 500 payable.
     */
    private static String getVATPortion(Context context) {
        String taxLinesData = "";
        taxLinesData += getTaxPortionLinesInch(context, "VAT Sales", "357.14");
        taxLinesData += getTaxPortionLinesInch(context, "VAT Amount ", "42.86");
        taxLinesData += getTaxPortionLinesInch(context, "Zero-Rated", "0.00");
        taxLinesData += getTaxPortionLinesInch(context, "VAT Exempt", "100.00");
        taxLinesData += getTaxPortionLinesInch(context, "Amount Payable", "500");
        return taxLinesData;
    }


    /**
     * Two fixed rows: 5 × 80 = 400 and 5 × 20 = 100.
     */
    private static String getCProductRowsInch(Context context, int templateCategory) {
        String productLines = "";
        String spidyUS = "<tr>" +
                getRowInchLeft("Spidey Americano") +
                getRowInchRight("5 Each") +
                getRowInchRight("80") +
                getRowInchRight("400") +
                "</tr>";
        String muffin = "<tr>" +
                getRowInchLeft("Widow Muffin") +
                getRowInchRight("5 Each") +
                getRowInchRight("20") +
                getRowInchRight("100") +
                "</tr>";
        productLines += spidyUS;
        productLines += muffin;
        return productLines;
    }

    /******************************* Purchase **************************/
    public static String getPurchaseHTMLTemplate(Context context, String type, StringBuilder
            template) {
        return loadPurchaseStaticData(context, template.toString(), type);
    }

    /*********************************** Expense Voucher  *********************************************/
    public static String getExpenseHTMLTemplate(Context context, String type, StringBuilder template) {
        return loadExpenseStaticData(context, template.toString(), type);

    }

    private static String loadExpenseStaticData(Context context, String htmlContent, String type) {
        // contains rather than equals, so any type string that includes the A4 marker selects this
        // branch.
        if (type.contains("A4ExpenseInvoice")) {
            htmlContent = htmlContent.replace("@HeaderLines@", getCompanyDetails(context, false));
            htmlContent = htmlContent.replace("@InvoiceLines@", " <tr style=\"border: 1px solid #CDCDCD; background-color: #FFFFFF; height: 30px;\">\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%;color:black; font-size: 12px; font-weight: bold; padding-left: 5px;\">\n" +
                    "Flight Ticket                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    "₹5,310.00                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    "₹0.00                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    "₹0.00                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    "₹0.00                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    "0.0                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    "₹5,310.00                </td>\n" +
                    "            </tr>  ");
            htmlContent = htmlContent.replace("@PaymentModes@", "<tr>\n" +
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
                    "  <tr>\n" +
                    "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                    "CARD                                                    </td>\n" +
                    "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                    "CardNo:3256                                                    </td>\n" +
                    "\n" +
                    "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                    "₹5,310.00                                                    </td>\n" +
                    "                                                </tr>" +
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
                    "    </td>");

        } else {
            htmlContent = htmlContent.replace("@HeaderLines@", getCompanyDetails(context, true));
            htmlContent = htmlContent.replace("@InvoiceLines@", "<tr style=\"border: 1px solid #CDCDCD; background-color: #FFFFFF; height: 30px;\">\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%;color:black; font-size: 12px; font-weight: bold; padding: 5px;\">\n" +
                    "Flight Ticket                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                    "₹5,710.00                </td>\n" +
                    "            </tr>           ");
            htmlContent = htmlContent.replace("@TaxModes@", "<tr>\n" +
                    "                    <td>\n" +
                    "                        <table style=\"width: 100%;\">\n" +
                    "                            <tr>\n" +
                    " <td style=\"width: 50%;\"></td>                                <td style=\"width: 50%;\">\n" +
                    "                                    <table style=\" border: 1px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                    "<tr>\n" +
                    "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                    "CGST @ 9%                                            </td>\n" +
                    "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                    "200.0                                            </td>\n" +
                    "                                        </tr>" +
                    "<tr>\n" +
                    "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                    "SGST @ 9%                                            </td>\n" +
                    "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                    "200.0                                            </td>\n" +
                    "                                        </tr>" +
                    "                                    </table>\n" +
                    "                                </td>\n" +
                    "                            </tr>\n" +
                    "                        </table>\n" +
                    "                    </td>\n" +
                    "                </tr>    ");
            htmlContent = htmlContent.replace("@PaymentModes@", " <tr>\n" +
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
                    "  <tr>\n" +
                    "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                    "CARD                                                    </td>\n" +
                    "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                    "CardNo:3256                                                    </td>\n" +
                    "\n" +
                    "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                    "₹5,710.00                                                    </td>\n" +
                    "                                                </tr>" +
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
                    "                </tr>   ");

        }

        // Net paid, date, payee and voucher number are shared by both branches.
        htmlContent = htmlContent.replace("@NetPaid@", "₹5,310.00");

        // The date goes through formatDate on ValueFormatter's current date, a different formatter
        // from the template-print date used elsewhere.
        htmlContent = htmlContent.replace("@ExpenseDate@", ValueFormatter.formatDate(ValueFormatter.getCurrentDate()));
        htmlContent = htmlContent.replace("@paymentTo@", "Name");
        htmlContent = htmlContent.replace("@voucherno@", "OPR/B1/0/1");
        // This final pass runs after every token above has been replaced, so it sees only what
        // remains.
        return HtmlTemplateUtils.getStaticFieldInchDataReplaced(context, htmlContent, "inv");
    }


    /**
     * Fills a purchase template: the title from the local-purchase resource, fixed supplier and
     * amount fields, then a pass through HtmlTemplateUtils.getStaticFieldInchDataReplaced, then
     * column labels and totals. A type containing "A4PurchaseInvoice" gets an eight-column
     * bordered item row and a left-aligned header; any other type gets supplier rows in the
     * customer block, a four-column item row, a sub-total line and a centred header.
     */
    private static String loadPurchaseStaticData(Context context, String htmlContent, String type) {
        String ord = context.getString(R.string.template_subtitle_local_purchase).toLowerCase();
        // Lower-cases the resource and capitalises its first character, so a resource reading
        // "LOCAL PURCHASE" becomes "Local purchase".
        ord = ord.substring(0, 1).toUpperCase() + ord.substring(1);
        // The same title fills both @InvoiceSubtitle@ and @Invoice@.
        htmlContent = htmlContent.replace("@InvoiceSubtitle@", ord).replace("@Invoice@", ord);
        htmlContent = htmlContent.replace("@SalesInvoiceNo@", "PUR/B1/29/1");
        htmlContent = htmlContent.replace("@Date@", ValueFormatter.formatTemplateDatePrint(ValueFormatter.getCurrentDate()));
        htmlContent = htmlContent.replace("@OrderType@", "STANDARD");
        htmlContent = htmlContent.replace("@NetAmount@", "₹13,080.00");
        htmlContent = htmlContent.replace("@CreatedDate@", ValueFormatter.formatDate(ValueFormatter.getCurrentDate()));
        htmlContent = htmlContent.replace("@InvoiceDate@", ValueFormatter.formatDate(ValueFormatter.getCurrentDate()));
        htmlContent = htmlContent.replace("@NetAmountSubtitle@", "Grand Total");
        htmlContent = htmlContent.replace("@CustomerName@", "Agencies");
        htmlContent = htmlContent.replace("@InvoiceNo@", "Invoice No.");
        htmlContent = htmlContent.replace("@InvoiceDateLabel@", "Invoice Date");
        htmlContent = htmlContent.replace("@SalesOrderTypeLabel@", "Order Type ");
        htmlContent = htmlContent.replace("@CustomerEmailId@", "customer@gmail.com");
        htmlContent = htmlContent.replace("@CustomerPhoneNo@", "Phone No.: 9874563210");
        htmlContent = htmlContent.replace("@CustomerVATNo@", "GSTIN: 37ZHDHFJDF1");
        htmlContent = htmlContent.replace("@CustomerGSTNo@", "");
        htmlContent = htmlContent.replace("@CurrentDueSubtitle@ :", "");
        htmlContent = htmlContent.replace("@CurrentDue@", "");
        htmlContent = htmlContent.replace("@ProductSubtitle@", context.getString(R.string.product) + "/Service");
        // Tokens replaced before this call are already resolved when it runs; the column labels
        // and totals below are replaced after it returns.
        htmlContent = HtmlTemplateUtils.getStaticFieldInchDataReplaced(context, htmlContent, "inv");
        htmlContent = htmlContent.replace("@QuantitySubtitle@", "Quantity");
        htmlContent = htmlContent.replace("@PriceSubtitle@", "Unit Price(₹)");
        htmlContent = htmlContent.replace("@DiscountSubtitle@", "Discount");
        htmlContent = htmlContent.replace("@Tax1Subtitle@", "Tax 1(₹)");
        htmlContent = htmlContent.replace("@Tax2Subtitle@", "Tax 2(₹)");
        htmlContent = htmlContent.replace("@Tax3Subtitle@", "Tax 3(₹)");
        htmlContent = htmlContent.replace("@SubTotalSubtitle@", "Sub Total");
        htmlContent = htmlContent.replace("@Subtotal@", "₹13,080.00");
        htmlContent = htmlContent.replace("@TotalDiscountSubtitle@", "Discount on Total");
        htmlContent = htmlContent.replace("@InvoiceDiscount@", "₹0.00");
        htmlContent = htmlContent.replace("@RoundingSubtitle@", "Rounding");
        htmlContent = htmlContent.replace("@Rounding@", "₹0.00");
        htmlContent = htmlContent.replace("@GrandTotalSubtitle@", "Grand Total");
        htmlContent = htmlContent.replace("@NetAmountInWords@", "(Thirteen Thousand Eighty Only)");
        htmlContent = htmlContent.replace("@DueLine@", "");
        htmlContent = htmlContent.replace("@TaxLines@", "");
        htmlContent = htmlContent.replace("@TotalProduct@", "1");
        htmlContent = htmlContent.replace("@TotalQuantity@", "1");
        if (type.contains("A4PurchaseInvoice")) {
            // One item: 2 units at 6,540.00 give 13,080.00, which is also the sub total, net
            // amount and card payment.
            String items = "<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; font-size: 12px; text-align: left;padding-left: 5px;\">Imperial Blue 750ml</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; font-size: 12px; text-align: right;padding-right: 5px;\">2.00 750ML</td> <td style=\"border: 1px solid #CDCDCD;width: 11%; font-size: 12px; text-align: right;padding-right: 5px;\">6,540.00</td> <td style=\"border: 1px solid #CDCDCD;width: 11%; font-size: 12px; text-align: right;padding-right: 5px;\">0.00</td> <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">0.00</td> <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">0.00</td> <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">0.00</td> <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">13,080.00</td> </tr> ";
            htmlContent = htmlContent.replace("@InvoiceLines@", items);

            String PaymentModes = "<tr><td style=\"text-align: left; font-weight: bold;\">Payments:</td><td style=\"text-align: left;\"></td></tr>" +
                    "<tr>\n" +
                    "<td style='text-align: left; font-weight: bold;'>CARD</td><td style='text-align: left;'>13,080.00</td></tr>";
            htmlContent = htmlContent.replace("@PaymentModes@", PaymentModes);
            htmlContent = htmlContent.replace("@HeaderLines@", getCompanyDetails(context, false));
        } else {
            // Inch layouts show the supplier in the customer block and a single sub-total row.
            htmlContent = htmlContent.replace("@CustomerDetails@", "<tr><td style=\"text-align: left;\"><b><br><tr><td style=\"text-align: left;\"><b>Agencies</b></td></tr></b></td></tr>" +
                    "<tr><td style=\"text-align: left;\">Phone No.: 9874563210</td></tr><tr><td style=\"text-align: left;\">GSTIN: 37ZHDHFJDF1</td></tr>                  ");
            String items = "<tr><td style=\"text-align: left;padding-left: 5px;\">Imperial Blue 750ml</td><td style=\"text-align: right;padding-left: 5px;\">2 750ML</td>" +
                    "<td style=\"text-align: right;padding-left: 5px;\">₹6,540.00</td><td style=\"text-align: right;padding-left: 5px;\">₹13,080.00</td></tr> ";
            htmlContent = htmlContent.replace("@InvoiceLines@", items);

            String TotalLines = "<tr><td style=\"text-align: right; font-weight: bold;\">Sub Total:</td><td style=\"text-align: right;\">₹13,080.00</td></tr>";

            String PaymentModes = "<tr><td style=\"text-align: left; font-weight: bold;\">Payments:</td><td style=\"text-align: left;\"></td></tr>" +
                    "<tr>\n" +
                    "<td style='text-align: left; font-weight: bold;'>CARD</td><td style='text-align: left;'>13,080.00</td></tr>";

            htmlContent = htmlContent.replace("@TotalLines@", TotalLines);

            htmlContent = htmlContent.replace("@PaymentModes@", PaymentModes);
            htmlContent = htmlContent.replace("@HeaderLines@", getCompanyDetails(context, true));
        }
        return htmlContent;
    }

}
