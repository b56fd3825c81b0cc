package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.util.ArrayList;

public class ReceiptHelper {

    /**
     * Fills a stock transfer template in this order: labels, order number and date, ship-to
     * branch, requesting branch, one table row per line with totals, then organization and
     * own-branch details.
     */
    public static String mergeStockTransferTemplateWithData(Context context, Enumerators.PrinterType printerType,
                                                            Enumerators.DocumentType documentType, VU_PUR_TransferOut vu_PUR_transferOut,
                                                            ArrayList<VU_PUR_TransferOutLine> vu_PUR_transferOutLinesList) {

        String templateContent = readTemplate(context, printerType, documentType);
        String orderLinetemp = "";
        double totalQuantity = 0;
        ArrayList<SYS_ApplicationPreference> orgList = BL_APP_Management.getOrganizationDetails(context);

        VU_UMX_UserOrgBranch vu_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
        UMX_UserOrgBranch UMX_USerOrgBranchShipTo = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, vu_PUR_transferOut.getShipOrgBranchID(), null);
        UMX_UserOrgBranch UMX_USerOrgBranchStockTransfer = null;

        // A branch ID of zero or below means there is no requesting branch to look up. Its four
        // tokens are then blanked in the else branch below.
        if (vu_PUR_transferOut.getUserOrgBranchID() > 0) {
            UMX_USerOrgBranchStockTransfer = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, vu_PUR_transferOut.getUserOrgBranchID(), null);
        }


        // When the template, the line list or orgList is missing, or the list is empty, nothing is
        // merged. The template is then returned with its tokens untouched, or null if no template
        // was read.
        if (templateContent != null && vu_PUR_transferOutLinesList != null && !vu_PUR_transferOutLinesList.isEmpty() && orgList != null) {
            // Labels are replaced before data. Every replace runs over the whole document, so an
            // inserted value that itself contains a later token, such as "@ShipAddress@", would
            // have that text substituted too.
            templateContent = templateContent.replace("@StockTransferNoSubtitle@", context.getString(R.string.template_subtitle_stock_transfer_order_number));
            templateContent = templateContent.replace("@StockTransferToSubtitle@", context.getString(R.string.template_subtitle_requested_to_branch));
            templateContent = templateContent.replace("@StockTransferDateSubtitle@", context.getString(R.string.template_subtitle_stock_transfer_order_date));
            templateContent = templateContent.replace("@StockTransferSubtitle@", context.getString(R.string.template_subtitle_stock_transfer_out));
            templateContent = templateContent.replace("@ProductCodeSubtitle@", context.getString(R.string.txt_product_code));
            templateContent = templateContent.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            templateContent = templateContent.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            templateContent = templateContent.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_ship_to_branch));

            //Set header values and branch details
            templateContent = templateContent.replace("@StockTransferOrderNo@", vu_PUR_transferOut.getTransferOrderNo());
            // A missing date prints as blank instead of leaving the token in place.
            if (vu_PUR_transferOut.getTransferOrderDate() != null) {
                templateContent = templateContent.replace("@StockTransferDate@", com.talvoria.justbilling.util.ValueFormatter.formatPrintDate(vu_PUR_transferOut.getTransferOrderDate()));
            } else {
                templateContent = templateContent.replace("@StockTransferDate@", "");
            }

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getBranchName())) {
                templateContent = templateContent.replace("@ShipBranch@", UMX_USerOrgBranchShipTo.getBranchName());
            } else {
                templateContent = templateContent.replace("@ShipBranch@", "");
            }

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getAddress())) {
                templateContent = templateContent.replace("@ShipAddress@", UMX_USerOrgBranchShipTo.getAddress());
            } else {
                templateContent = templateContent.replace("@ShipAddress@", "");
            }


            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getEmail())) {
                templateContent = templateContent.replace("@ShipEmailId@", UMX_USerOrgBranchShipTo.getEmail());
            } else {
                templateContent = templateContent.replace("@ShipEmailId@", "");
            }

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchShipTo.getPhone())) {
                templateContent = templateContent.replace("@ShipPhoneNo@", UMX_USerOrgBranchShipTo.getPhone());
            } else {
                templateContent = templateContent.replace("@ShipPhoneNo@", "");
            }

            if (UMX_USerOrgBranchStockTransfer != null) {
                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getBranchName())) {
                    templateContent = templateContent.replace("@StockTransferBranchName@", UMX_USerOrgBranchStockTransfer.getBranchName());
                } else {
                    templateContent = templateContent.replace("@StockTransferBranchName@", "");
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getAddress())) {
                    templateContent = templateContent.replace("@StockTransferAddress@", UMX_USerOrgBranchStockTransfer.getAddress());
                } else {
                    templateContent = templateContent.replace("@StockTransferAddress@", "");
                }

                // For the requesting branch, the literal text "null" is treated like an empty
                // value and printed as blank. The ship-to fields above do not apply this check.
                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getEmail()) && !UMX_USerOrgBranchStockTransfer.getEmail().equals("null")) {
                    templateContent = templateContent.replace("@StockTransferEmailId@", UMX_USerOrgBranchStockTransfer.getEmail());
                } else {
                    templateContent = templateContent.replace("@StockTransferEmailId@", "");
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(UMX_USerOrgBranchStockTransfer.getPhone()) && !UMX_USerOrgBranchStockTransfer.getPhone().equals("null")) {
                    templateContent = templateContent.replace("@StockTransferPhoneNo@", UMX_USerOrgBranchStockTransfer.getPhone());
                } else {
                    templateContent = templateContent.replace("@StockTransferPhoneNo@", "");
                }
            } else {
                templateContent = templateContent.replace("@StockTransferBranchName@", "");
                templateContent = templateContent.replace("@StockTransferAddress@", "");
                templateContent = templateContent.replace("@StockTransferEmailId@", "");
                templateContent = templateContent.replace("@StockTransferPhoneNo@", "");
            }

            for (VU_PUR_TransferOutLine order : vu_PUR_transferOutLinesList) {

                // Quantities are summed as doubles across all lines to give @TotalQuantity@.
                totalQuantity = totalQuantity + order.getQuantity();

                // The HSN code and the variant are each appended in parentheses, and empty parts
                // add nothing. For example, product "Rice", HSN "1006" and variant "5kg" give
                // "Rice(1006)(5kg)".
                String variant = (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(order.getVariant())) ? ("(" + order.getVariant() + ")") : "";

                // Each line becomes one table row of three cells, each a third of the width: code,
                // name with HSN and variant, and quantity. The rows are concatenated and replace
                // @OrderLines@ in one step.
                orderLinetemp = orderLinetemp + "<tr> <td style=\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\">" + order.getProductCode() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 33%; text-align: left;padding-left: 5px;\">" + order.getProduct() +
                        ((!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(order.getHSNCode())) ? ("(" + order.getHSNCode() + ")") : "") +
                        variant + "</td>";

                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 33%; text-align: right;padding-right: 5px;\">" + com.talvoria.justbilling.util.UiHelper.convertDoubleToDisplayString(order.getQuantity(), true) + "</td>";

                orderLinetemp = orderLinetemp + " </tr>";
            }

            // @QtyProd@ counts lines, not distinct products, so the same product on two lines
            // counts as 2.
            templateContent = templateContent.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(vu_PUR_transferOutLinesList.size())));
            // String.valueOf on a double always shows a fraction, so a total of 3 prints as "3.0".
            // Each row's quantity goes through convertDoubleToDisplayString instead.
            templateContent = templateContent.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQuantity)));

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(orderLinetemp)) {
                templateContent = templateContent.replace("@OrderLines@", orderLinetemp);
            }

            // Organization and own-branch details are merged by the shared helper after all
            // transfer-specific tokens are done.
            templateContent = getOrganizationandCustomerDetailsforPDF(context, templateContent, null, vu_umx_userOrgBranch, orgList);


            // Logo and signature are merged only for Wifi printers, and other printer types skip
            // this step.
            if (printerType.equals(Enumerators.PrinterType.Wifi)) {
                //add logo
                templateContent = mergeDocumentLogo(context, templateContent);
                //add signature
                templateContent = mergeDocumentSignature(context, templateContent);
            }
        }

        return templateContent;
    }

    /**
     * Fills a goods-received template. It also requires a non-null header. Organization and branch
     * details are filled inline, with branch values first and organization values as fallback.
     */
    public static String mergeGRNTemplateWithData(Context context, Enumerators.PrinterType printerType,
                                                  Enumerators.DocumentType documentType, PUR_PurchaseGoodsReceived vuPurPurchaseGoodsReceivedHistory,
                                                  ArrayList<VU_PUR_PurchaseGoodsReceivedLines> vuPurPurchaseGoodsReceivedLinesHistoryList) {

        String templateContent = readTemplate(context, printerType, documentType);
        String orderLinetemp = "";
        double totalQuantity = 0;
        ArrayList<SYS_ApplicationPreference> orgList = BL_APP_Management.getOrganizationDetails(context);

        VU_UMX_UserOrgBranch vu_umx_userOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);

        if (templateContent != null && vuPurPurchaseGoodsReceivedHistory != null && vuPurPurchaseGoodsReceivedLinesHistoryList != null && !vuPurPurchaseGoodsReceivedLinesHistoryList.isEmpty() && orgList != null) {
            templateContent = templateContent.replace("@GRNNoSubtitle@", context.getString(R.string.template_subtitle_grn_number));
            templateContent = templateContent.replace("@GRNDateSubtitle@", context.getString(R.string.template_subtitle_grn_date));
            templateContent = templateContent.replace("@GRNSubtitle@", context.getString(R.string.template_subtitle_grn));
            templateContent = templateContent.replace("@ProductCodeSubtitle@", context.getString(R.string.txt_product_code));
            templateContent = templateContent.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            templateContent = templateContent.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            templateContent = templateContent.replace("@DueSubtitle@", context.getString(R.string.txt_due));
            templateContent = templateContent.replace("@TransferredQuantitySubtitle@", context.getString(R.string.template_subtitle_transferred_quantity));
            templateContent = templateContent.replace("@ReceivedQuantitySubtitle@", context.getString(R.string.txt_received_qty));

            //Set header values
            templateContent = templateContent.replace("@GRNNo@", vuPurPurchaseGoodsReceivedHistory.getGRN());
            if (vuPurPurchaseGoodsReceivedHistory.getGoodsReceivedDate() != null) {
                templateContent = templateContent.replace("@GRNDate@", ValueFormatter.formatPrintDate(vuPurPurchaseGoodsReceivedHistory.getGoodsReceivedDate()));
            } else {
                templateContent = templateContent.replace("@GRNDate@", "");
            }
            for (VU_PUR_PurchaseGoodsReceivedLines order : vuPurPurchaseGoodsReceivedLinesHistoryList) {

                // The goods-received product name carries the variant in parentheses but no HSN
                // code, for example "Rice(5kg)".
                StringBuilder productName = new StringBuilder();
                totalQuantity = totalQuantity + order.getQuantity();
                productName.append(order.getProduct());

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(order.getVariant())) {
                    productName.append("(" + order.getVariant() + ")");
                }

                // Each row has four cells of a quarter width each: the product name followed by
                // three quantity cells.
                orderLinetemp = orderLinetemp + "<tr> <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: left;padding-left: 5px;\">" + productName.toString() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: right;padding-left: 5px;\">" + order.getQuantity() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: right;padding-right: 5px;\">" + order.getQuantity() + "</td>";
                orderLinetemp = orderLinetemp + " <td style=\"border: 1px solid #CDCDCD;width: 25%; text-align: right;padding-right: 5px;\">" + com.talvoria.justbilling.util.UiHelper.convertDoubleToDisplayString(order.getQuantity(), true) + "</td>";

                orderLinetemp = orderLinetemp + " </tr>";
            }

            templateContent = templateContent.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(vuPurPurchaseGoodsReceivedLinesHistoryList.size())));
            templateContent = templateContent.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQuantity)));

            if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(orderLinetemp)) {
                templateContent = templateContent.replace("@OrderLines@", orderLinetemp);
            }

            //Set Organization|Branch Details

            String VATNO = null;
            String TINNo = null;
            String ServiceTaxNo = null;
            String GSTNo = null;
            String CompleteAddress = null;
            String email = null;
            String phoneNo = null;
            String secondaryPhoneNo = null;

            // Branch values are written first. Because replace consumes the token, the
            // organization loop below can only fill tokens the branch left open.
            if (vu_umx_userOrgBranch != null) {
                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getBranchName())) {
                    templateContent = templateContent.replace("@BranchName@", vu_umx_userOrgBranch.getBranchName());
                } else {
                    templateContent = templateContent.replace("@BranchName@", "");
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getTINNo())) {
                    // Tax numbers and contact details print with a label prefix, as "<label>:
                    // <value>". The branch name and address print without one.
                    TINNo = context.getResources().getString(R.string.tin_no) + ": " + vu_umx_userOrgBranch.getTINNo();
                    templateContent = templateContent.replace("@TINNo@", TINNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getVATNo())) {
                    VATNO = context.getResources().getString(R.string.vat_no) + ": " + vu_umx_userOrgBranch.getVATNo();
                    templateContent = templateContent.replace("@VATNo@", VATNO);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getServiceTaxNo())) {
                    ServiceTaxNo = context.getResources().getString(R.string.st_no) + ": " + vu_umx_userOrgBranch.getServiceTaxNo();
                    templateContent = templateContent.replace("@ServiceTaxNo@", ServiceTaxNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getGSTNo())) {
                    GSTNo = context.getResources().getString(R.string.gstin) + ": " + vu_umx_userOrgBranch.getGSTNo();
                    templateContent = templateContent.replace("@GSTNo@", GSTNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getAddress())) {
                    CompleteAddress = vu_umx_userOrgBranch.getAddress();
                    templateContent = templateContent.replace("@Address@", CompleteAddress);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getEmail())) {
                    email = context.getResources().getString(R.string.email) + ": " + vu_umx_userOrgBranch.getEmail();
                    templateContent = templateContent.replace("@Email@", email);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getPhone())) {
                    phoneNo = context.getResources().getString(R.string.phone) + ": " + vu_umx_userOrgBranch.getPhone();
                    templateContent = templateContent.replace("@PhoneNo@", phoneNo);
                }

                if (!com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getOtherPhone())) {
                    secondaryPhoneNo = context.getResources().getString(R.string.secondaryphone) + ": " + vu_umx_userOrgBranch.getOtherPhone();
                    templateContent = templateContent.replace("@SecondaryPhoneNo@", secondaryPhoneNo);
                }
            }


            // Each orgList entry is checked against every parameter code in turn. String.replace
            // removes all copies of a token, so when codes repeat, the first entry that writes a
            // token wins. For "Organization" and "Website" even an empty value writes "", which
            // hides a later duplicate that has a value.
            for (SYS_ApplicationPreference orgDetail : orgList) {
                if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterCode())) {
                    // If orgList has no "Organization" entry, @CompanyName@ is left as it is. The
                    // same holds for "Website" and @Website@, since the cleanup below covers
                    // neither.
                    if (orgDetail.getParameterCode().equals("Organization")) {
                        if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                            templateContent = templateContent.replace("@CompanyName@", orgDetail.getParameterValue());
                        } else {
                            templateContent = templateContent.replace("@CompanyName@", "");
                        }
                    }

                    if (orgDetail.getParameterCode().equals("Website")) {
                        if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                            templateContent = templateContent.replace("@Website@", context.getResources().getString(R.string.hint_website) + ": " + orgDetail.getParameterValue());
                        } else {
                            templateContent = templateContent.replace("@Website@", "");
                        }
                    }

                    // Organization values are used only where the branch has none
                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getTINNo())) {
                        if (orgDetail.getParameterCode().equals("ORG_TINNo")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                TINNo = context.getResources().getString(R.string.tin_no) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@TINNo@", TINNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getVATNo())) {
                        if (orgDetail.getParameterCode().equals("ORG_VAT")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                VATNO = context.getResources().getString(R.string.vat_no) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@VATNo@", VATNO);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getServiceTaxNo())) {
                        if (orgDetail.getParameterCode().equals("ORG_ServiceTaxNo")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                ServiceTaxNo = context.getResources().getString(R.string.st_no) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@ServiceTaxNo@", ServiceTaxNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getGSTNo())) {
                        if (orgDetail.getParameterCode().equals("ORG_GSTNo")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                GSTNo = context.getResources().getString(R.string.gstin) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@GSTNo@", GSTNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getAddress())) {
                        if (orgDetail.getParameterCode().equals("ORG_CompleteAddress")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                CompleteAddress = orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@Address@", CompleteAddress);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getEmail())) {
                        if (orgDetail.getParameterCode().equals("ORG_Email")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                email = context.getResources().getString(R.string.email) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@Email@", email);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getPhone())) {
                        if (orgDetail.getParameterCode().equals("ORG_Phone")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                phoneNo = context.getResources().getString(R.string.phone) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@PhoneNo@", phoneNo);
                            }
                        }
                    }

                    if (ValidationHelper.isNullOrEmpty(vu_umx_userOrgBranch.getOtherPhone())) {
                        if (orgDetail.getParameterCode().equals("ORG_SecondaryPhone")) {
                            if (!ValidationHelper.isNullOrEmpty(orgDetail.getParameterValue())) {
                                secondaryPhoneNo = context.getResources().getString(R.string.secondaryphone) + ": " + orgDetail.getParameterValue();
                                templateContent = templateContent.replace("@SecondaryPhoneNo@", secondaryPhoneNo);
                            }
                        }
                    }

                }
            }

            // Any tax, address or contact token that neither the branch nor the organization
            // filled is blanked here, so no raw @Token@ of this group reaches the printout. The
            // local strings act as "was filled" flags, which is why they start as null.
            if (ValidationHelper.isNullOrEmpty(VATNO)) {
                templateContent = templateContent.replace("@VATNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(GSTNo)) {
                templateContent = templateContent.replace("@GSTNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(ServiceTaxNo)) {
                templateContent = templateContent.replace("@ServiceTaxNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(TINNo)) {
                templateContent = templateContent.replace("@TINNo@", "");
            }

            if (ValidationHelper.isNullOrEmpty(CompleteAddress)) {
                templateContent = templateContent.replace("@Address@", "");
            }

            if (ValidationHelper.isNullOrEmpty(email)) {
                templateContent = templateContent.replace("@Email@", "");
            }

            if (ValidationHelper.isNullOrEmpty(phoneNo)) {
                templateContent = templateContent.replace("@PhoneNo@", "");
            }
            if (ValidationHelper.isNullOrEmpty(secondaryPhoneNo)) {
                templateContent = templateContent.replace("@SecondaryPhoneNo@", "");
            }

            if (printerType.equals(Enumerators.PrinterType.Wifi)) {
                //add logo
                templateContent = mergeDocumentLogo(context, templateContent);
                //add signature
                templateContent = mergeDocumentSignature(context, templateContent);
            }

        }

        return templateContent;
    }

}
