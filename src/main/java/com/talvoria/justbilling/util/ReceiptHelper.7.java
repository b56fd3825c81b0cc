package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptHelper {


    /**
     * Fills the customer ledger template with customer, invoice, organization and branch data
     * for the given printer type.
     */
    private static String mergeCustomerLedgerTemplateWithData(Context context, String objPrimaryID, Enumerators.PrinterType pPrinterType, Enumerators.DocumentType pDocumentType) {
        // Each strBranch*Value starts empty and is set only when a branch or organization value
        // fills its placeholder. The clean-up pass near the end reads these to decide which
        // template lines to delete.
        ArrayList<SYS_ApplicationPreference> aryAppDtlsList = null;
        VU_CRM_Customer objCustomer = null;
        StringBuilder strBldr_File = new StringBuilder();
        ArrayList<VU_SAL_SalesInvoice> aryListSaleInvoices = null;
        VU_UMX_UserOrgBranch objUserBranchForm = null;
        String strContent;
        String strBranchNameValue = "";
        String strBranchTINValue = "";
        String strBranchVATValue = "";
        String strBranchServiceTAXValue = "";
        String strBranchGSTValue = "";
        String strBranchAddressValue = "";
        String strBranchEmailIValue = "";
        String strBranchPhoneValue = "";
        String strSecndryBranchPhoneValue = "";

        //Get template content
        strContent = readTemplate(context, pPrinterType, pDocumentType);
        // Removes any byte order mark character left from reading the template, so it does not
        // reach the printer. A null template is passed through and only the null checks below
        // guard it.
        if (strContent != null) {
            strContent = strContent.replace("\ufeff", "");
        }

        //Get Customer detail
        ArrayList<VU_CRM_Customer> aryListCustomers = BL_CRM_Management.getCustomerDetailForCustomerID(context, objPrimaryID);
        VU_CRM_CustomerPaymentHistory objCustomerPaymentHistory = null;

        // Only the first matching customer is used. Its invoices are loaded only when a customer
        // was found, so aryListSaleInvoices stays null otherwise.
        if (aryListCustomers != null && !aryListCustomers.isEmpty()) {
            objCustomer = aryListCustomers.get(0);
            aryListSaleInvoices = BL_SAL_Management.getSalesInvoicebyCustomerID(context, objCustomer.getCustomerID());
        }
        aryAppDtlsList = BL_APP_Management.getOrganizationDetails(context);
        objUserBranchForm = BL_UMX_Management.getMyBranchDetails(context, null);

        // The page size is read for every printer type but only decides the column layout of the
        // Bluetooth, Dorvovan and A920 branch.
        Enumerators.PrinterPageSize objPageSize = getPrinterPageSize();
        // Wifi output is built entirely by getCustomerLedgerTemplate from the raw template.
        // Printer types outside these branches get no substitution except @GeneratedBy@ at the
        // end.
        if (pPrinterType.equals(Enumerators.PrinterType.Wifi)) {
            strContent = getCustomerLedgerTemplate(context, objCustomer, aryListSaleInvoices, aryAppDtlsList, objUserBranchForm, strContent);
        } else if (pPrinterType.equals(Enumerators.PrinterType.Bluetooth) || pPrinterType.equals(Enumerators.PrinterType.Dorvovan) || pPrinterType.equals(Enumerators.PrinterType.A920)) {
            int htInvNo = 0;
            int htDate = 0;
            int htAmount = 0;
            int htDue = 0;
            int htMaxLength = 0;
            String strHeadersLine = "";
            // The four column widths add up to the line width: 11+6+7+7 = 31 for two-inch paper
            // and 16+12+10+10 = 48 for three-and-a-half-inch paper. The header text ends with the
            // ");" marker, so it becomes its own line. For any other page size the widths stay 0
            // and the header stays empty.
            if (objPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                strHeadersLine = "Inv No.    Date    Amount  Due );";
                htInvNo = 11;
                htDate = 6;
                htAmount = 7;
                htDue = 7;
                htMaxLength = 31;
            } else if (objPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                strHeadersLine = "Inv Number      Date            Amount      Due );";
                htInvNo = 16;
                htDate = 12;
                htAmount = 10;
                htDue = 10;
                htMaxLength = 48;
            }
            // Customer fields, totals and ledger rows are filled only when the template, the
            // customer and the organization details are all present. Otherwise their placeholders
            // stay in the text.
            if (strContent != null && objCustomer != null && aryAppDtlsList != null) {
                strContent = strContent.replace("@InvoiceDate@", ValueFormatter.formatPrintDateForEnglish(ValueFormatter.getCurrentDate()));
                //Customer customer Name
                boolean blnCustomerName = false;
                // A missing name removes the whole name line. It also decides below whether
                // @CustomerLineBreakFooter@ becomes a line break.
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getCustomerName())) {
                    blnCustomerName = true;
                    strContent = strContent.replace("@CustomerName@", objCustomer.getCustomerName());
                } else {
                    strContent = strContent.replace("@CustomerName@);", "");
                }
                //Customer customer Address
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getDeliveryAddress())) {
                    strContent = strContent.replace("@CustomerAddress@", objCustomer.getDeliveryAddress());
                } else if (!ValidationHelper.isNullOrEmpty(objCustomer.getCompleteAddress())) {
                    strContent = strContent.replace("@CustomerAddress@", objCustomer.getCompleteAddress());
                } else {
                    strContent = strContent.replace("@CustomerAddress@);", "");
                }
                //Customer customer Customer VAT
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getVATNo())) {
                    strContent = strContent.replace("@CustomerVATNo@", objCustomer.getVATNo());
                } else {
                    strContent = strContent.replace("@CustomerVATNo@", "");
                }
                //Customer customer Customer GST
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getGSTNo())) {
                    strContent = strContent.replace("@CustomerGSTNo@", objCustomer.getGSTNo());
                } else {
                    strContent = strContent.replace("@CustomerGSTNo@", "");
                }
                //Customer customer Email
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getEmail())) {
                    strContent = strContent.replace("@CustomerEmailId@", objCustomer.getEmail());
                } else {
                    strContent = strContent.replace("@CustomerEmailId@);", "");
                }
                //Customer customer Phone
                if (!ValidationHelper.isNullOrEmpty(objCustomer.getMobile())) {
                    strContent = strContent.replace("@CustomerPhoneNo@", objCustomer.getMobile());
                } else if (!ValidationHelper.isNullOrEmpty(objCustomer.getPhone())) {
                    strContent = strContent.replace("@CustomerPhoneNo@", objCustomer.getPhone());
                } else {
                    strContent = strContent.replace("@CustomerPhoneNo@);", "");
                }

                if (blnCustomerName) {
                    strContent = strContent.replace("@CustomerLineBreakFooter@", ");");
                } else {
                    strContent = strContent.replace("@CustomerLineBreakFooter@", "");
                }

                // Outside cloud mode the totals come from the local payment history. Payment
                // received is derived as order value minus due. For example, 1500.00 ordered with
                // 400.00 due prints 1100.00 received.
                if (!JustBillingApplication.getJbContext().isCloud()) {
                    // Single quotes in the ID are doubled so the value stays inside the quoted
                    // filter literal.
                    objCustomerPaymentHistory = BL_CRM_Management.getCustomerPaymentDetails(context, "CustomerID='" + String.valueOf(objPrimaryID).replace("'", "''") + "'", null);
                    // Real totals print only with at least one order and a positive order value.
                    // Otherwise all three lines show zero.
                    if (objCustomerPaymentHistory != null && objCustomerPaymentHistory.getTotalNoOfOrders() > 0 && objCustomerPaymentHistory.getTotalOrderValue().compareTo(BigDecimal.ZERO) > 0) {
                        strContent = replaceTitleAndValue(strContent, "@Total Order Values:@", ValueFormatter.convertTo2DecimalString(context, objCustomerPaymentHistory.getTotalOrderValue()), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Payment Received:@", ValueFormatter.convertTo2DecimalString(context, objCustomerPaymentHistory.getTotalOrderValue().subtract(objCustomerPaymentHistory.getTotalDueAmount())), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Due Amount:@", ValueFormatter.convertTo2DecimalString(context, objCustomerPaymentHistory.getTotalDueAmount()), htMaxLength, pPrinterType);
                    } else {
                        strContent = replaceTitleAndValue(strContent, "@Total Order Values:@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Payment Received:@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO), htMaxLength, pPrinterType);
                        strContent = replaceTitleAndValue(strContent, "@Total Due Amount:@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO), htMaxLength, pPrinterType);
                    }
                } else {

                    // In cloud mode the customer's own aggregate fields are used, and each null
                    // field prints as zero.
                    strContent = replaceTitleAndValue(strContent, "@Total Order Values:@", ValueFormatter.convertTo2DecimalString(context, objCustomer.getTotalInvoiceAmount() != null ? objCustomer.getTotalInvoiceAmount() : BigDecimal.ZERO), htMaxLength, pPrinterType);
                    strContent = replaceTitleAndValue(strContent, "@Total Payment Received:@", ValueFormatter.convertTo2DecimalString(context, objCustomer.getTotalPaidAmount() != null ? objCustomer.getTotalPaidAmount() : BigDecimal.ZERO), htMaxLength, pPrinterType);
                    strContent = replaceTitleAndValue(strContent, "@Total Due Amount:@", ValueFormatter.convertTo2DecimalString(context, objCustomer.getCurrentDue() != null ? objCustomer.getCurrentDue() : BigDecimal.ZERO), htMaxLength, pPrinterType);
                }

                // Builds one fixed-width row per invoice. A value wider than its column is cut,
                // and the rest is printed on continuation lines below.
                for (VU_SAL_SalesInvoice objInvoice : aryListSaleInvoices) {
                    String strInvoiceNo = objInvoice.getSalesInvoiceNo();
                    String strActualInvNo = objInvoice.getSalesInvoiceNo();
                    String strDate = "";
                    // A date width of 12 means the three-and-a-half-inch layout, which has room
                    // for the full date format. The two-inch layout uses the short format.
                    if (htDate == 12) {
                        strDate = ValueFormatter.formatPrintDate(objInvoice.getInvoiceDate());
                    } else {
                        strDate = ValueFormatter.formatSmallPrintDate(objInvoice.getInvoiceDate());
                    }
                    String strAmount = ValueFormatter.convertTo2DecimalString(context, objInvoice.getNetReceivable());
                    StringBuilder bufDue = new StringBuilder(ValueFormatter.convertTo2DecimalString(context, objInvoice.getCurrentDue()));
                    // Shorter invoice numbers are right-padded to the column width. Longer ones,
                    // or ones of exactly that width, keep only the first htInvNo-1 characters. For
                    // example, on two-inch paper "ABCD-000012345" prints "ABCD-00001" here, and
                    // "2345" goes on the next line.
                    if (strInvoiceNo.length() < htInvNo) {
                        int htLength = htInvNo - strInvoiceNo.length();
                        for (int i = 0; i < htLength; i++) {
                            strInvoiceNo = strInvoiceNo + " ";
                        }
                    } else {
                        strInvoiceNo = strInvoiceNo.substring(0, htInvNo - 1);
                    }

                    String strNewDate = null;
                    // The date is right-aligned in its column. An overlong date keeps a leading
                    // separator space plus its first htDate-1 characters, and the rest is kept in
                    // strNewDate for the continuation line.
                    if (strDate.length() < htDate) {
                        int htLength = htDate - strDate.length();
                        for (int i = 0; i < htLength; i++) {
                            strDate = " " + strDate;
                        }
                    } else {
                        strDate = " " + strDate.substring(0, htDate - 1);
                        Date objInvoiceDate = objInvoice.getInvoiceDate();
                        if (htDate == 12) {
                            strNewDate = ValueFormatter.formatPrintDate(objInvoiceDate);
                        } else {
                            strNewDate = ValueFormatter.formatSmallPrintDate(objInvoiceDate);
                        }
                        strNewDate = strNewDate.substring(htDate - 1);
                    }

                    String strNewAmount = null;
                    // The amount is right-aligned. When it is too wide, for example "12345.67" in
                    // a 7-wide column, the row shows " 12345." and "67" is kept for the
                    // continuation line.
                    if (strAmount.length() < htAmount) {
                        int htLength = htAmount - strAmount.length();
                        StringBuilder bufAmount = new StringBuilder(strAmount);
                        for (int i = 0; i < htLength; i++) {
                            bufAmount.insert(0, " ");
                        }
                        strAmount = bufAmount.toString();
                    } else {
                        strAmount = " " + strAmount.substring(0, htAmount - 1);
                        strNewAmount = ValueFormatter.convertTo2DecimalString(context, objInvoice.getNetReceivable());
                        strNewAmount = strNewAmount.substring(htAmount - 1);
                    }

                    String strNewDue = null;
                    // The due amount is right-aligned. When it is too wide, the row gets a space
                    // plus its first htDue characters, and the rest from index htDue is kept for
                    // the continuation line. For example, "12345.67" with width 7 keeps "7".
                    if (bufDue.length() < htDue) {
                        int htLength = htDue - bufDue.length();
                        for (int i = 0; i < htLength; i++) {
                            bufDue.insert(0, " ");
                        }
                    } else {
                        bufDue = new StringBuilder(" " + bufDue.substring(0, htDue));
                        strNewDue = ValueFormatter.convertTo2DecimalString(context, objInvoice.getCurrentDue());
                        strNewDue = strNewDue.substring(htDue);
                    }

                    // The ");" ending each row becomes a line break in the final pass.
                    strBldr_File.append(strInvoiceNo + strDate + strAmount + bufDue + ");");
                    int htRemainingLength = 0;
                    // Invoice numbers longer than their column continue on the following line(s)
                    if (strActualInvNo.length() > htInvNo) {
                        if (ValidationHelper.isNullOrEmpty(strNewDate) && ValidationHelper.isNullOrEmpty(strNewAmount) && ValidationHelper.isNullOrEmpty(strNewDue)) {
                            htRemainingLength = htInvNo-1;
                            strBldr_File.append(strActualInvNo.substring(htRemainingLength));
                            strBldr_File.append(");");
                        } else {
                            // When other columns also overflowed, the continuation line pairs the
                            // next part of the invoice number with the leftover date, amount and
                            // due. Each is padded to its column so the leftovers line up under
                            // their headers.
                            htRemainingLength = htInvNo;
                            int htLength = strActualInvNo.length();
                            // Numbers longer than two column widths need a third line for the
                            // characters from index 2*htInvNo onward.
                            if (htLength > (2 * htInvNo)) {
                                String strTempInvoiceNo = strActualInvNo.substring(htRemainingLength-1, (2 * htInvNo));
                                strBldr_File.append(strTempInvoiceNo);
                                int htTempLength = htInvNo - strTempInvoiceNo.length();
                                if(htTempLength!=0) {
                                    strBldr_File.append(String.format("%1$" + (htTempLength) + "s", " "));
                                }
                                strBldr_File.append(String.format("%1$" + (htDate-1) + "s", (ValidationHelper.isNullOrEmpty(strNewDate) ? " " : strNewDate)));
                                strBldr_File.append(String.format("%1$" + (htAmount) + "s", (ValidationHelper.isNullOrEmpty(strNewAmount) ? " " : strNewAmount)));
                                strBldr_File.append(String.format("%1$" + (htDue) + "s", (ValidationHelper.isNullOrEmpty(strNewDue) ? " " : strNewDue)));
                                strBldr_File.append(");");
                                strActualInvNo = strActualInvNo.substring(htRemainingLength * 2);
                                strBldr_File.append(strActualInvNo);
                                strBldr_File.append(");");
                            } else {
                                String strTempInvoiceNo = strActualInvNo.substring(htRemainingLength-1);
                                strBldr_File.append(strTempInvoiceNo);
                                int htTempLength = htInvNo - strTempInvoiceNo.length();
                                if(htTempLength!=0) {
                                    strBldr_File.append(String.format("%1$" + (htTempLength) + "s", " "));
                                }
                                strBldr_File.append(String.format("%1$" + (htDate -1 ) + "s", (ValidationHelper.isNullOrEmpty(strNewDate) ? " " : strNewDate)));
                                strBldr_File.append(String.format("%1$" + (htAmount) + "s", (ValidationHelper.isNullOrEmpty(strNewAmount) ? " " : strNewAmount)));
                                strBldr_File.append(String.format("%1$" + (htDue) + "s", (ValidationHelper.isNullOrEmpty(strNewDue) ? " " : strNewDue)));
                                strBldr_File.append(");");
                            }
                        }
                    }
                }

                // The ledger block, with a dashed rule, the header line, a double rule and the
                // rows, is added only when at least one row was produced. Otherwise the whole
                // placeholder line is removed.
                if (!ValidationHelper.isNullOrEmpty(strBldr_File.toString())) {
                    String dashLine = generateDotLineString(htMaxLength, "-");
                    String equalLine = generateDotLineString(htMaxLength, "=");

                    strContent = strContent.replace("@CustomerLedgerLines@", dashLine + "\n" + strHeadersLine + equalLine + "\n" + strBldr_File);
                } else {
                    strContent = strContent.replace("@CustomerLedgerLines@);", "");
                }
            }

            if (strContent != null) {
                // Branch values take priority. The organization preferences below fill a field
                // only when the branch value for it is empty.
                if (objUserBranchForm != null) {


                    //Branch Name
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getBranchName())) {
                        strBranchNameValue = objUserBranchForm.getBranchName();
                        strContent = strContent.replace("@BranchName@", strBranchNameValue);
                    } else {
                        // An empty branch name is replaced with "" and keeps its line, unlike the
                        // other branch fields.
                        strContent = strContent.replace("@BranchName@", strBranchNameValue);
                    }
                    //Branch TIN No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getTINNo())) {
                        // Tax numbers, email and phones are printed with a localized label, such
                        // as the tin_no string followed by ": " and the value.
                        strBranchTINValue = context.getResources().getString(R.string.tin_no) + ": " + objUserBranchForm.getTINNo();
                        strContent = strContent.replace("@TINNo@", strBranchTINValue);
                    }
                    //Branch Vat No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getVATNo())) {
                        strBranchVATValue = context.getResources().getString(R.string.vat_no) + ": " + objUserBranchForm.getVATNo();
                        strContent = strContent.replace("@VATNo@", strBranchVATValue);
                    }
                    //Branch Service Tax No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getServiceTaxNo())) {
                        strBranchServiceTAXValue = context.getResources().getString(R.string.st_no) + ": " + objUserBranchForm.getServiceTaxNo();
                        strContent = strContent.replace("@ServiceTaxNo@", strBranchServiceTAXValue);
                    }
                    //Branch GST No
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getGSTNo())) {
                        strBranchGSTValue = context.getResources().getString(R.string.gstin) + ": " + objUserBranchForm.getGSTNo();
                        strContent = strContent.replace("@GSTNo@", strBranchGSTValue);
                    }
                    //Branch Complete Address
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getAddress())) {
                        strBranchAddressValue = objUserBranchForm.getAddress();
                        strContent = strContent.replace("@Address@", strBranchAddressValue);
                    }
                    //Branch EMail
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getEmail())) {
                        strBranchEmailIValue = context.getResources().getString(R.string.email) + ": " + objUserBranchForm.getEmail();
                        strContent = strContent.replace("@Email@", strBranchEmailIValue);
                    }
                    //Branch Phone
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getPhone())) {
                        strBranchPhoneValue = context.getResources().getString(R.string.phone) + ": " + objUserBranchForm.getPhone();
                        strContent = strContent.replace("@PhoneNo@", strBranchPhoneValue);
                    }
                    //Branch Secondary Phone
                    if (!ValidationHelper.isNullOrEmpty(objUserBranchForm.getOtherPhone())) {
                        strSecndryBranchPhoneValue = context.getResources().getString(R.string.secondaryphone) + ": " + objUserBranchForm.getOtherPhone();
                        strContent = strContent.replace("@SecondaryPhoneNo@", strSecndryBranchPhoneValue);
                    }
                }

                // Every preference is checked against each known code on its own, so the order of
                // the list does not matter. Company name, website and offers come only from these
                // preferences.
                for (SYS_ApplicationPreference objApplicationPreference : aryAppDtlsList) {
                    if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterCode()) && !ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterCode())) {

                        //COMPANY NAME
                        if (objApplicationPreference.getParameterCode().equals("Organization")) {
                            if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                strContent = strContent.replace("@CompanyName@", objApplicationPreference.getParameterValue());
                            } else {
                                strContent = strContent.replace("@CompanyName@", "");
                            }
                        }

                        //Website
                        if (objApplicationPreference.getParameterCode().equals("Website")) {
                            if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                strContent = strContent.replace("@Website@", context.getResources().getString(R.string.hint_website) + ": " + objApplicationPreference.getParameterValue());
                            } else {
                                // An empty website or offer removes its whole line. An empty
                                // company name leaves a blank line.
                                strContent = strContent.replace("@Website@);", "");
                            }
                        }

                        // The organization value is a fallback used only when the branch has no
                        // value for this field. Filling it also sets the tracking variable, so the
                        // line is kept.
                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getTINNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_TINNo")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchTINValue = context.getResources().getString(R.string.tin_no) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@TINNo@", strBranchTINValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getVATNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_VAT")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchVATValue = context.getResources().getString(R.string.vat_no) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@VATNo@", strBranchVATValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getServiceTaxNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_ServiceTaxNo")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchServiceTAXValue = context.getResources().getString(R.string.st_no) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@ServiceTaxNo@", strBranchServiceTAXValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getGSTNo())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_GSTNo")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchGSTValue = context.getResources().getString(R.string.gstin) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@GSTNo@", strBranchGSTValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getAddress())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_CompleteAddress")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchAddressValue = objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@Address@", strBranchAddressValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getEmail())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_Email")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchEmailIValue = context.getResources().getString(R.string.email) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@Email@", strBranchEmailIValue);
                                }
                            }
                        }

                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getPhone())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_Phone")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strBranchPhoneValue = context.getResources().getString(R.string.phone) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@PhoneNo@", strBranchPhoneValue);
                                }
                            }
                        }
                        if (ValidationHelper.isNullOrEmpty(objUserBranchForm.getOtherPhone())) {
                            if (objApplicationPreference.getParameterCode().equals("ORG_SecondaryPhone")) {
                                if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                    strSecndryBranchPhoneValue = context.getResources().getString(R.string.secondaryphone) + ": " + objApplicationPreference.getParameterValue();
                                    strContent = strContent.replace("@SecondaryPhoneNo@", strSecndryBranchPhoneValue);
                                }
                            }
                        }
                        if (objApplicationPreference.getParameterCode().equals("UpcomingOffer")) {
                            if (!ValidationHelper.isNullOrEmpty(objApplicationPreference.getParameterValue())) {
                                strContent = strContent.replace("@Offers@", objApplicationPreference.getParameterValue());
                            } else {
                                strContent = strContent.replace("@Offers@);", "");
                            }
                        }

                    }
                }

                // Any branch or organization field still unfilled after both sources is removed
                // with its line break. This must run before the marker conversion below, because
                // the removal patterns depend on ");" still being present.
                if (ValidationHelper.isNullOrEmpty(strBranchVATValue)) {
                    strContent = strContent.replace("@VATNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchGSTValue)) {
                    strContent = strContent.replace("@GSTNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchServiceTAXValue)) {
                    strContent = strContent.replace("@ServiceTaxNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchTINValue)) {
                    strContent = strContent.replace("@TINNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchAddressValue)) {
                    strContent = strContent.replace("@Address@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchEmailIValue)) {
                    strContent = strContent.replace("@Email@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strBranchPhoneValue)) {
                    strContent = strContent.replace("@PhoneNo@);", "");
                }
                if (ValidationHelper.isNullOrEmpty(strSecndryBranchPhoneValue)) {
                    strContent = strContent.replace("@SecondaryPhoneNo@);", "");
                }
                // This must stay the last replacement of markers. After it no ");" remains, and
                // any later "@X@);" removal would silently match nothing.
                strContent = strContent.replace(");", "\n");
            }
        }
        // @GeneratedBy@ is filled for every printer type and uses the customer's CreatedBy value.
        if (strContent != null) {
            strContent = strContent.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, objCustomer.getCreatedBy(), ValueFormatter.getCurrentDate()));
        }
        return strContent;
    }


}
