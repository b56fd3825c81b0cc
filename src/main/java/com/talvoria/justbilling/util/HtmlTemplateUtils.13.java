package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

public class HtmlTemplateUtils {

    /**
     * Customer block helpers for A4/A5 layouts. Both methods read sale-side contact data only from
     * invoice, order or quotation receipts; any other type for sales leaves name, number, email
     * and address empty, so the customer record's values are used instead.
     */
    public static class A4A5Helper{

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
                            "<tr><td style=\"text-align: left\"><b>@GSTINSubtitle@ </b> : @GSTIN@</td></tr>" +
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
    }


}
