package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLineItemsPending;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.util.ArrayList;

public class ReceiptHelper {

    /**
     * Fills the customer and organization placeholders in previosString and returns the result.
     * For tax and contact details, the branch record takes precedence and the application
     * preferences are the fallback. String.replace swaps every occurrence of a token, not just the
     * first.
     */
    public static String getOrganizationandCustomerDetailsforPDF(Context contex, String previosString, VU_CRM_Customer customer, UMX_UserOrgBranch purchaseDetail, ArrayList<SYS_ApplicationPreference> sYSAppPrefListForMerge) {

        // When customer is null, all customer placeholders are left as they are in the returned
        // string.
        String stringToNetPrint = previosString;
        String vatNo = null;
        String GSTNo = null;
        String serviceTaxNo = null;
        String TINno = null;
        String orgAddress = null;
        String orgEmail = null;
        String orgPhone = null;
        String orgSecondaryPhone = null;


        // Loaded once up front because the branch name, organization name and offer footer
        // sections all read it.
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(contex, null);


        if (customer != null) {
            // A customer with the placeholder mobile number gets no name on the document
            if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName()) && customer.getMobile() != null && customer.getMobile().equals("0000000000")) {
                // Name replacement starts from previosString, which is fine only because it is the
                // first step applied to the input.
                stringToNetPrint = previosString.replace("@DearCustomerName@", "").replace("@CustomerName@", "");
            } else if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName())) {
                stringToNetPrint = previosString.replace("@DearCustomerName@", customer.getCustomerName()).replace("@CustomerName@", customer.getCustomerName());
            } else {
                stringToNetPrint = previosString.replace("@DearCustomerName@", "").replace("@CustomerName@", "");
            }


            // A delivery address takes precedence over the complete address, and either one is
            // prefixed with the localized address label.
            if (!ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerAddress@", contex.getResources().getString(R.string.txt_address) + ": " + customer.getDeliveryAddress());
            } else if (!ValidationHelper.isNullOrEmpty(customer.getCompleteAddress())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerAddress@", contex.getResources().getString(R.string.txt_address) + ": " + customer.getCompleteAddress());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerAddress@", "");
            }


            if (!ValidationHelper.isNullOrEmpty(customer.getVATNo())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerVATNo@", contex.getResources().getString(R.string.vat_no) + ": " + customer.getVATNo());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerVATNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(customer.getGSTNo())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerGSTNo@", contex.getResources().getString(R.string.gstin) + ": " + customer.getGSTNo());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerGSTNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(customer.getEmail())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerEmailId@", contex.getResources().getString(R.string.email) + ": " + customer.getEmail());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerEmailId@", "");
            }

            // The placeholder mobile number counts as no mobile, so the landline phone is used
            // instead when present.
            if (!ValidationHelper.isNullOrEmpty(customer.getMobile()) && customer.getMobile() != null && !customer.getMobile().equals("0000000000")) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPhoneNo@", contex.getResources().getString(R.string.phone) + ": " + customer.getMobile());
            } else if (!ValidationHelper.isNullOrEmpty(customer.getPhone())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPhoneNo@", contex.getResources().getString(R.string.phone) + ": " + customer.getPhone());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPhoneNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(customer.getPAN())) {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPAN@", contex.getResources().getString(R.string.pan) + ": " + customer.getPAN());
            } else {
                stringToNetPrint = stringToNetPrint.replace("@CustomerPAN@", "");
            }


        }

        if (purchaseDetail != null) {

            // The branch name prints only when the setting allows it. A configured alias replaces
            // the actual branch name.
            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getBranchName()) && receiptSettings.isShowBranchName()) {
                String branchName = receiptSettings.getBranchAlias();
                if (ValidationHelper.isNullOrEmpty(branchName)) {
                    branchName = purchaseDetail.getBranchName();
                }
                stringToNetPrint = stringToNetPrint.replace("@BranchName@", branchName);
            } else {
                stringToNetPrint = stringToNetPrint.replace("@BranchName@", "");
            }

            // Unlike the customer fields, there is no else branch here. The placeholder is left in
            // place so the preference loop can still fill it, and the cleanup after the loop
            // blanks it.
            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getTINNo())) {
                TINno = contex.getResources().getString(R.string.tin_no) + ": " + purchaseDetail.getTINNo();
                stringToNetPrint = stringToNetPrint.replace("@TINNo@", TINno);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getVATNo())) {
                vatNo = contex.getResources().getString(R.string.vat_no) + ": " + purchaseDetail.getVATNo();
                stringToNetPrint = stringToNetPrint.replace("@VATNo@", vatNo);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getServiceTaxNo())) {
                serviceTaxNo = contex.getResources().getString(R.string.st_no) + ": " + purchaseDetail.getServiceTaxNo();
                stringToNetPrint = stringToNetPrint.replace("@ServiceTaxNo@", serviceTaxNo);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getGSTNo())) {
                GSTNo = contex.getResources().getString(R.string.gstin) + ": " + purchaseDetail.getGSTNo();
                stringToNetPrint = stringToNetPrint.replace("@GSTNo@", GSTNo);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getAddress())) {
                orgAddress = purchaseDetail.getAddress();
                stringToNetPrint = stringToNetPrint.replace("@Address@", orgAddress);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getEmail())) {
                orgEmail = contex.getResources().getString(R.string.email) + ": " + purchaseDetail.getEmail();
                stringToNetPrint = stringToNetPrint.replace("@Email@", orgEmail);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getPhone())) {
                orgPhone = contex.getResources().getString(R.string.phone) + ": " + purchaseDetail.getPhone();
                stringToNetPrint = stringToNetPrint.replace("@PhoneNo@", orgPhone);
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseDetail.getOtherPhone())) {
                orgSecondaryPhone = contex.getResources().getString(R.string.secondaryphone) + ": " + purchaseDetail.getOtherPhone();
                stringToNetPrint = stringToNetPrint.replace("@SecondaryPhoneNo@", orgSecondaryPhone);
            }

        }

        // Every entry is checked against every code, so list order doesn't matter. The list must
        // not be null. @CompanyName@, @Website@ and @Offers@ are only touched when a matching
        // entry exists; without one they stay in the output.
        for (SYS_ApplicationPreference sysAppPref : sYSAppPrefListForMerge) {
            if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterCode())) {

                if (sysAppPref.getParameterCode().equals("Organization")) {
                    // The organization name prints only when the setting allows it. A configured
                    // alias replaces the stored name.
                    if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue()) && receiptSettings.isShowOrganizationName()) {
                        String organizationName = receiptSettings.getOrganizationAlias();
                        if (ValidationHelper.isNullOrEmpty(organizationName)) {
                            organizationName = sysAppPref.getParameterValue();
                        }
                        stringToNetPrint = stringToNetPrint.replace("@CompanyName@", organizationName);
                    } else {
                        stringToNetPrint = stringToNetPrint.replace("@CompanyName@", "");
                    }
                }

                if (sysAppPref.getParameterCode().equals("Website")) {
                    if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                        stringToNetPrint = stringToNetPrint.replace("@Website@", contex.getResources().getString(R.string.hint_website) + ": " + sysAppPref.getParameterValue());
                    } else {
                        stringToNetPrint = stringToNetPrint.replace("@Website@", "");
                    }
                }


                // A preference value fills a tax or contact field only when a branch record was
                // given and its own field was empty. The branch value always wins, and the
                // tracking variable then holds whichever source was used.
                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getTINNo()) && sysAppPref.getParameterCode().equals("ORG_TINNo") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    TINno = contex.getResources().getString(R.string.tin_no) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@TINNo@", TINno);
                }


                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getVATNo()) && sysAppPref.getParameterCode().equals("ORG_VAT") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    vatNo = contex.getResources().getString(R.string.vat_no) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@VATNo@", vatNo);
                }

                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getServiceTaxNo()) && sysAppPref.getParameterCode().equals("ORG_ServiceTaxNo") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    serviceTaxNo = contex.getResources().getString(R.string.st_no) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@ServiceTaxNo@", serviceTaxNo);
                }

                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getGSTNo()) && sysAppPref.getParameterCode().equals("ORG_GSTNo") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    GSTNo = contex.getResources().getString(R.string.gstin) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@GSTNo@", GSTNo);
                }

                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getAddress()) && sysAppPref.getParameterCode().equals("ORG_CompleteAddress") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgAddress = sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@Address@", orgAddress);
                }


                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getEmail()) && sysAppPref.getParameterCode().equals("ORG_Email") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgEmail = contex.getResources().getString(R.string.email) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@Email@", orgEmail);

                }
                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getPhone()) && sysAppPref.getParameterCode().equals("ORG_Phone") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgPhone = contex.getResources().getString(R.string.phone) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@PhoneNo@", orgPhone);
                }
                if (purchaseDetail != null && ValidationHelper.isNullOrEmpty(purchaseDetail.getOtherPhone()) && sysAppPref.getParameterCode().equals("ORG_SecondaryPhone") && !ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    orgSecondaryPhone = contex.getResources().getString(R.string.secondaryphone) + ": " + sysAppPref.getParameterValue();
                    stringToNetPrint = stringToNetPrint.replace("@SecondaryPhoneNo@", orgSecondaryPhone);
                }


                // The footer setting only governs the offer text when the partly merged string
                // already shows an invoice, estimation, order or return number, either as literal
                // label text or as the @InvoiceNo@ token. Any other document gets the offer
                // whenever a value exists. The test depends on what the template holds at this
                // point in the merge.
                if (sysAppPref.getParameterCode().equals("UpcomingOffer")) {
                    boolean containsInvoiceNo = false;
                    if (stringToNetPrint.contains("Invoice No") || stringToNetPrint.contains("@InvoiceNo@") || stringToNetPrint.contains("Estimation No") || stringToNetPrint.contains("Order No") || stringToNetPrint.contains("Return No")) {
                        containsInvoiceNo = true;
                    }
                    if (!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                        if (containsInvoiceNo) {
                            stringToNetPrint = stringToNetPrint.replace("@Offers@", receiptSettings.isShowFooterText() ? sysAppPref.getParameterValue() : "");
                        } else {
                            stringToNetPrint = stringToNetPrint.replace("@Offers@", sysAppPref.getParameterValue());
                        }
                    } else {
                        stringToNetPrint = stringToNetPrint.replace("@Offers@", "");
                    }
                }


            }

        }

        // Clear the tax-number, address and email placeholders that neither the branch record nor
        // the preferences filled. This runs after the loop so the preference fallback gets its
        // chance first. With no branch record at all, these always end up blank.
        if (ValidationHelper.isNullOrEmpty(vatNo))
            stringToNetPrint = stringToNetPrint.replace("@VATNo@", "");

        if (ValidationHelper.isNullOrEmpty(GSTNo))
            stringToNetPrint = stringToNetPrint.replace("@GSTNo@", "");

        if (ValidationHelper.isNullOrEmpty(serviceTaxNo))
            stringToNetPrint = stringToNetPrint.replace("@ServiceTaxNo@", "");

        if (ValidationHelper.isNullOrEmpty(TINno))
            stringToNetPrint = stringToNetPrint.replace("@TINNo@", "");

        if (ValidationHelper.isNullOrEmpty(orgAddress))
            stringToNetPrint = stringToNetPrint.replace("@Address@", "");

        if (ValidationHelper.isNullOrEmpty(orgEmail))
            stringToNetPrint = stringToNetPrint.replace("@Email@", "");

        if (ValidationHelper.isNullOrEmpty(orgPhone))
            stringToNetPrint = stringToNetPrint.replace("@Phone@", "");

        if (ValidationHelper.isNullOrEmpty(orgSecondaryPhone))
            stringToNetPrint = stringToNetPrint.replace("@SecondaryPhoneNo@", "");


        return stringToNetPrint;
    }


    /**
     * Builds the kitchen order ticket text for kitchenNo into a fresh builder. The header and the
     * pending line items are loaded separately and passed together to the template generator.
     */
    private static String mergeKOTTemplateWithData(Context contex, String kitchenNo, Enumerators.PrinterType printerType, Enumerators.DocumentType receiptType) {
        String processedNetPrintString;
        StringBuilder strBuilder = new StringBuilder();

        ArrayList<VU_SR_KitchenOrder> arr_VU_SR_KitchenOrder = BL_SAL_Management.getKOTListForKOTNo(contex, kitchenNo);

        BL_APP_Management.getSYSAppPreference(contex, "ParameterCode = 'TemplateSize'", null);
        Enumerators.PrinterPageSize pageSize = getPrinterPageSize();

        ArrayList<VU_SR_KitchenOrderLineItemsPending> arr_KotItems = BL_SAL_Management.getKotDetailsForKOTNo(contex, kitchenNo);
        // The quota is derived from both printer type and page size, so the same KOT can lay out
        // differently on different devices.
        int totalQuota = TxtTemplateUtils.getTotalQuotaByDevice(printerType, pageSize);

        TxtTemplateUtils.generateKotTemplate(contex, strBuilder, totalQuota, arr_KotItems, arr_VU_SR_KitchenOrder);

        processedNetPrintString = strBuilder.toString();

        return processedNetPrintString;

    }

    /**
     * Builds the USB sticker label text for the KOT identified by kitchenNo.
     */
    private static String mergeKOTUSBTemplateWithData(Context contex, String kitchenNo, Enumerators.PrinterType printerType, Enumerators.DocumentType receiptType) {
        String processedNetPrintString;
        StringBuilder strBuilder = new StringBuilder();

        ArrayList<VU_SR_KitchenOrder> arr_VU_SR_KitchenOrder = BL_SAL_Management.getKOTListForKOTNo(contex, kitchenNo);


        // The page size is fixed at two inches whatever the stored preference says. The sticker
        // label is built from the KOT header list only; no line items are loaded.
        int totalQuota = TxtTemplateUtils.getTotalQuotaByDevice(printerType, Enumerators.PrinterPageSize.TWOINCH);

        TxtTemplateUtils.generateStickerLableFormatTemplate(contex, strBuilder, totalQuota, arr_VU_SR_KitchenOrder);

        processedNetPrintString = strBuilder.toString();

        return processedNetPrintString;

    }

    /**
     * Returns the template with requisition, ship-to, requester and organization placeholders
     * filled. If the template, the line list or the preference list is null, or the line list is
     * empty, the template comes back unmerged, possibly null. requisitionOrder is read before that
     * check, so it must not be null.
     */
    public static String mergeRequisitionTemplateWithData(Context context, Enumerators.PrinterType printerType, Enumerators.DocumentType receiptType, PUR_RequisitionOrder requisitionOrder, ArrayList<VU_PUR_RequisitionOrderLine> requisitionLineItems) {
        String processedNetPrintString;
        StringBuilder strBuilder = new StringBuilder();

        // The template is read before any data lookups; a null result skips all merging below.
        processedNetPrintString = readTemplate(context, printerType, receiptType);
        ArrayList<SYS_ApplicationPreference> sysAppPrefList = BL_APP_Management.getOrganizationDetails(context);
        VU_UMX_UserOrgBranch myOrgBranchDetails = BL_UMX_Management.getMyBranchDetails(context, null);
        UMX_UserOrgBranch shipBranchDetais = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, requisitionOrder.getShipOrgBranchID(), null);
        UMX_UserOrgBranch userBranchDetails = null;

        // The requesting branch is looked up only for a positive ID. Otherwise all requester
        // placeholders are blanked in the else branch below.
        if (requisitionOrder.getUserOrgBranchID() > 0) {
            userBranchDetails = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, requisitionOrder.getUserOrgBranchID(), null);
        }
        if (processedNetPrintString != null && requisitionLineItems != null && !requisitionLineItems.isEmpty() && sysAppPrefList != null) {

            // The subtitle labels come from string resources, so their language follows the device
            // locale.
            processedNetPrintString = processedNetPrintString.replace("@RequisitionNoSubtitle@", context.getString(R.string.template_subtitle_requistion_order_number));
            processedNetPrintString = processedNetPrintString.replace("@RequsitionToSubtitle@", context.getString(R.string.template_subtitle_requisition_to));
            processedNetPrintString = processedNetPrintString.replace("@RequisitionDateSubtitle@", context.getString(R.string.template_subtitle_requistion_order_date));
            processedNetPrintString = processedNetPrintString.replace("@RequisitionSubtitle@", context.getString(R.string.template_subtitle_requisition_order));
            processedNetPrintString = processedNetPrintString.replace("@ProductCodeSubtitle@", context.getString(R.string.txt_product_code));
            processedNetPrintString = processedNetPrintString.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            processedNetPrintString = processedNetPrintString.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            processedNetPrintString = processedNetPrintString.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_requisition_ship));


            processedNetPrintString = processedNetPrintString.replace("@RequisitionOrderNo@", requisitionOrder.getRequisitionOrderNo());

            if (requisitionOrder.getRequisitionOrderDate() != null) {
                processedNetPrintString = processedNetPrintString.replace("@RequisitionDate@", ValueFormatter.formatPrintDate(requisitionOrder.getRequisitionOrderDate()));
            } else {
                processedNetPrintString = processedNetPrintString.replace("@RequisitionDate@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getBranchName())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipBranch@", shipBranchDetais.getBranchName());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipBranch@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getAddress())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipAddress@", shipBranchDetais.getAddress());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipAddress@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getEmail())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipEmailId@", shipBranchDetais.getEmail());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipEmailId@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(shipBranchDetais.getPhone())) {
                processedNetPrintString = processedNetPrintString.replace("@ShipPhoneNo@", shipBranchDetais.getPhone());
            } else {
                processedNetPrintString = processedNetPrintString.replace("@ShipPhoneNo@", "");
            }

            if (userBranchDetails != null) {
                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getBranchName())) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionBranchName@", userBranchDetails.getBranchName());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionBranchName@", "");
                }

                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getAddress())) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionAddress@", userBranchDetails.getAddress());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionAddress@", "");
                }

                // A literal "null" string is treated the same as an empty email. The phone check
                // below does the same.
                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getEmail()) && !userBranchDetails.getEmail().equals("null")) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionEmailId@", userBranchDetails.getEmail());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionEmailId@", "");
                }

                if (!ValidationHelper.isNullOrEmpty(userBranchDetails.getPhone()) && !userBranchDetails.getPhone().equals("null")) {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionPhoneNo@", userBranchDetails.getPhone());
                } else {
                    processedNetPrintString = processedNetPrintString.replace("@RequsitionPhoneNo@", "");
                }
            } else {
                processedNetPrintString = processedNetPrintString.replace("@RequsitionBranchName@", "");
                processedNetPrintString = processedNetPrintString.replace("@RequsitionAddress@", "");
                processedNetPrintString = processedNetPrintString.replace("@RequsitionEmailId@", "");
                processedNetPrintString = processedNetPrintString.replace("@RequsitionPhoneNo@", "");

            }


            // Quantities are summed as doubles and printed with String.valueOf. For example, lines
            // of 2 and 3 give "5.0", and 2.5 and 3 give "5.5".
            double totalQty = 0;


            for (VU_PUR_RequisitionOrderLine vu_itemModel : requisitionLineItems) {

                totalQty = totalQty + vu_itemModel.getQuantity();

                String itemVariant = "";

                if (!ValidationHelper.isNullOrEmpty(vu_itemModel.getVariant())) {
                    itemVariant = "(" + vu_itemModel.getVariant() + ")";
                }
                // Each line becomes one table row of three equal-width bordered cells. They hold
                // the product code, then the product name followed by the HSN code and variant in
                // brackets when present, then the quantity aligned right.
                strBuilder.append("<tr> <td style=" + "\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\"" + ">");
                strBuilder.append(vu_itemModel.getProductCode());
                strBuilder.append("</td>");
                strBuilder.append(" <td style=" + "\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\"" + ">");
                strBuilder.append(vu_itemModel.getProduct());
                strBuilder.append(!ValidationHelper.isNullOrEmpty(vu_itemModel.getHSNCode()) ? "(" + vu_itemModel.getHSNCode() + ")" : "");
                strBuilder.append(itemVariant);
                strBuilder.append("</td>");
                strBuilder.append(" <td style=" + "\"border: 1px solid #CDCDCD;width: 33%; text-align: right;padding-right: 5px;\"" + ">");
                strBuilder.append(UiHelper.convertDoubleToDisplayString(vu_itemModel.getQuantity(), true));
                strBuilder.append("</td>");
                strBuilder.append(" </tr>");

            }

            // The product count is the number of lines, so the same product on two lines counts
            // twice. Three lines give "3" in place of @QtyProd@.
            processedNetPrintString = processedNetPrintString.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(requisitionLineItems.size())));
            processedNetPrintString = processedNetPrintString.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQty)));

            if (!ValidationHelper.isNullOrEmpty(strBuilder.toString())) {
                processedNetPrintString = processedNetPrintString.replace("@OrderLines@", strBuilder.toString());
            }

            // A null customer leaves every customer placeholder untouched. The organization
            // details come from the current user's branch, not the ship or requisition branch.
            processedNetPrintString = getOrganizationandCustomerDetailsforPDF(context, processedNetPrintString, null, myOrgBranchDetails, sysAppPrefList);
            // Only Wifi printers get the logo and signature merged in. Other printer types keep
            // whatever those placeholders hold.
            if (printerType.equals(Enumerators.PrinterType.Wifi)) {
                processedNetPrintString = mergeDocumentLogo(context, processedNetPrintString);
                processedNetPrintString = mergeDocumentSignature(context, processedNetPrintString);
            }


        }

        return processedNetPrintString;
    }


}
