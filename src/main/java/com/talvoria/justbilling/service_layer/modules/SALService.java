/*
 * Exchanges sales, restaurant-table, tax, discount and kitchen-order data between the device and a
 * back-office web service, with every method static and stateless. Download methods build an XML
 * request from the last sync date and let WebServiceHelper turn the reply into a typed list.
 * Upload and delete methods post one record and read a PostMethodReturn, yielding a server ID or a
 * MethodReturn. The Get*Data methods and the daily-quantity query go through a Retrofit
 * APIRepository; when a reply carries a token, they store it and repeat the same request. Failures
 * are logged rather than thrown, so callers see null, 0 or an unset result instead.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostData;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.BL_APP_DomainTablesLogs;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.CRM_BranchSalesReport;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_EntityDownload;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_COM_TaxRateMaster;
import com.talvoria.justbilling.orm.VU_SAL_DeliveryNote;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationLine;
import com.talvoria.justbilling.orm.VU_SR_CustomerOrderQueue;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLineItemsPending;
import com.talvoria.justbilling.orm.VU_SR_Table;
import com.talvoria.justbilling.orm.VU_SR_TableType;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.payloads.UploadDeliveryNotes;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadReturnInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesOrder;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesQuotation;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance state; the only field is a constant, so the methods can be called from any
 * class without setup, in any order, and share nothing but what the helper classes keep.
 */
public class SALService {

    /**
     * Media type given to every Retrofit request body built below, so the XML or JSON payload goes
     * out as plain text rather than with an XML or JSON content type.
     */
    private static final String PARSE_TEXT_PLAIN = "text/plain";

    /**
     * Builds the request from the context and LastSyncDate, posts it to the kitchen-order endpoint
     * and lets WebServiceHelper map the reply onto VU_SR_KitchenOrder rows. Any exception, from a
     * malformed URL to a failed post, leaves the result null, so callers must treat null as a
     * failed download and not as an empty one.
     */
    public static ArrayList<VU_SR_KitchenOrder> DownloadKOT(Context applicationContext, Date LastSyncDate) {
        ArrayList<VU_SR_KitchenOrder> DownloadKOTList = null;
        try {

            // The same request builder feeds DownloadCompletedKOT; only the endpoint differs, so a
            // change to this payload changes both downloads.
            String DownloadKOTXML = ServiceCallHelper.getDownloadKOTXML(applicationContext, LastSyncDate);
            String URLData = ServiceUrlHelper.DownloadKOT;

            DownloadKOTList = WebServiceHelper.postData(
                    applicationContext, new URL(URLData), VU_SR_KitchenOrder.class, DownloadKOTXML);

        } catch (Exception e) {
            // The exception is only logged; the list stays at its initial null and is returned as
            // such.
            LogHelper.writeLog(e, null);
        }
        return DownloadKOTList;
    }

    /**
     * Same flow as DownloadKOT but for line items, mapped onto VU_SR_KitchenOrderLineItemsPending;
     * its request builder is shared with DownloadCompletedKOTItems.
     */
    public static ArrayList<VU_SR_KitchenOrderLineItemsPending> DownloadKOTPendingItems
            (Context applicationContext, Date LastSyncDate) {
        ArrayList<VU_SR_KitchenOrderLineItemsPending> DownloadKOTPendingItemsList = null;
        try {
            String DownloadKOTPendingItemsXML = ServiceCallHelper.getDownloadKOTPendingItemsXML(applicationContext,
                    LastSyncDate);
            String URLData = ServiceUrlHelper.DownloadKOTPendingItems;
            DownloadKOTPendingItemsList =
                    WebServiceHelper.postData(applicationContext, new URL(URLData),
                            VU_SR_KitchenOrderLineItemsPending.class, DownloadKOTPendingItemsXML);
        } catch (Exception e) {
            // Logging here means the caller receives null rather than a partial list.
            LogHelper.writeLog(e, null);
        }
        return DownloadKOTPendingItemsList;
    }

    /**
     * Sends exactly the request DownloadKOT sends and maps onto the same VU_SR_KitchenOrder type;
     * the only difference is the DownloadCompletedKOT endpoint, so the server decides which orders
     * come back.
     */
    public static ArrayList<VU_SR_KitchenOrder> DownloadCompletedKOT(Context applicationContext,
                                                                     Date LastSyncDate) {
        ArrayList<VU_SR_KitchenOrder> DownloadKOTList = null;
        try {

            String DownloadKOTXML = ServiceCallHelper.getDownloadKOTXML(applicationContext, LastSyncDate);
            String URLData = ServiceUrlHelper.DownloadCompletedKOT;

            DownloadKOTList = WebServiceHelper.postData(
                    applicationContext, new URL(URLData), VU_SR_KitchenOrder.class, DownloadKOTXML);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return DownloadKOTList;
    }

    /**
     * Counterpart of DownloadKOTPendingItems against the completed-items endpoint, reusing the
     * pending-items request builder and element type, so both lists can be handled by the same
     * code on the device.
     */
    public static ArrayList<VU_SR_KitchenOrderLineItemsPending> DownloadCompletedKOTItems
            (Context applicationContext, Date LastSyncDate) {
        ArrayList<VU_SR_KitchenOrderLineItemsPending> DownloadKOTPendingItemsList = null;
        try {
            String DownloadKOTPendingItemsXML = ServiceCallHelper.getDownloadKOTPendingItemsXML(applicationContext,
                    LastSyncDate);
            String URLData = ServiceUrlHelper.DownloadCompletedKOTItems;
            DownloadKOTPendingItemsList =
                    WebServiceHelper.postData(applicationContext, new URL(URLData),
                            VU_SR_KitchenOrderLineItemsPending.class, DownloadKOTPendingItemsXML);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return DownloadKOTPendingItemsList;
    }

    /**
     * Uploads one table and returns the ID the server assigned, or 0 when no usable ID came back.
     * Traced cases: a successful reply with return value "57" yields 57; a successful reply with
     * "0" yields 0 and a sync-log entry; an unsuccessful reply yields 0 and a sync-log entry; a
     * null reply or empty return value yields 0 with no sync-log entry at all.
     */
    public static int UploadTable(Context applicationContext, VU_SR_Table Table) {

        int SV_TableID = 0;
        try {
            // The payload is built once and kept so the same XML can be written to the sync log if
            // the server rejects it.
            String InputXML = ServiceCallHelper.getUploadTableXML(applicationContext, Table);
            String URLData = ServiceUrlHelper.UploadTable;
            PostMethodReturn PostMethodReturnObj;

                // The false flag is passed by every upload and delete call here that posts a plain
                // string and expects a PostMethodReturn.
                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                // An empty return value is ignored entirely, even if the success flag is set, so
                // nothing reaches the sync log on that path.
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        // The server's return value becomes the server-side table ID that this
                        // method hands back to its caller.
                        SV_TableID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        // A success flag with a non-positive ID still counts as a failed upload
                        // and is logged under the local table ID, so the record can be matched up
                        // later.
                        if (SV_TableID <= 0) {
                            LogHelper.writeSyncLog(InputXML, "SR_Tables",
                                    String.valueOf(Table.getTableID()), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        // The sync log keeps the full payload, the table name, the local key and
                        // the server message, which is what a later look at a failed record relies
                        // on.
                        LogHelper.writeSyncLog(InputXML, "SR_Tables",
                                String.valueOf(Table.getTableID()), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from building the payload, the URL or the post all land here, and the
            // method then returns 0.
            LogHelper.writeLog(e, null);
        }

        return SV_TableID;
    }

    /**
     * Same upload flow as UploadTable for a tax rate; the return value is the server tax ID, with
     * 0 for every failure path, and failures are logged under COM_TaxRateMaster with the local
     * TaxID as key.
     */
    public static int UploadTaxMaster(Context applicationContext, VU_COM_TaxRateMaster TaxMaster) {

        int SV_TaxID = 0;
        try {
            String InputXML = ServiceCallHelper.getUploadTaxMasterXML(applicationContext, TaxMaster);
            String URLData = ServiceUrlHelper.UploadTaxMaster;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        // A numeric return value such as "12" yields 12; that number is what the
                        // caller gets back.
                        SV_TaxID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        // Non-positive IDs from a successful reply are logged the same way as an
                        // explicit failure.
                        if (SV_TaxID <= 0) {
                            LogHelper.writeSyncLog(InputXML, "COM_TaxRateMaster",
                                    String.valueOf(TaxMaster.getTaxID()), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        LogHelper.writeSyncLog(InputXML, "COM_TaxRateMaster",
                                String.valueOf(TaxMaster.getTaxID()), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return SV_TaxID;
    }

    /**
     * Uploads one discount rule and returns the server's rule ID, or 0 when the reply is missing,
     * empty, unsuccessful or not positive. Rejections are logged under SAL_DiscountRules keyed by
     * the local rule ID.
     */
    public static int UploadDiscountRule(Context applicationContext, VU_SAL_DiscountRule DiscountRule) {

        int SV_DiscountRuleID = 0;
        try {
            String InputXML = ServiceCallHelper.getUploadDiscountRuleXML(applicationContext, DiscountRule);
            String URLData = ServiceUrlHelper.UploadDiscountRule;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);


            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        SV_DiscountRuleID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        if (SV_DiscountRuleID <= 0) {
                            // The local DiscountRuleID is converted to text because the sync log
                            // takes a string key for every table.
                            LogHelper.writeSyncLog(InputXML, "SAL_DiscountRules",
                                    String.valueOf(DiscountRule.getDiscountRuleID()),
                                    PostMethodReturnObj.getMessage());
                        }

                    } else {
                        LogHelper.writeSyncLog(InputXML, "SAL_DiscountRules",
                                String.valueOf(DiscountRule.getDiscountRuleID()), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return SV_DiscountRuleID;
    }

    /**
     * Uploads a sales return together with its lines, batch numbers, serial numbers, payment modes
     * and paid amounts, all packed into one XML request. Returns the server ID of the return or 0
     * on any failure; rejected returns are logged under SAL_ReturnInwards by return number rather
     * than by a numeric ID.
     */
    public static int UploadSalesReturn(Context applicationContext, VU_SAL_ReturnInward ReturnInward,
                                        ArrayList<VU_SAL_ReturnInwardLine> ReturnInwardLine,
                                        ArrayList<UploadProductBatchNo> PBN_ReturnInwards,
                                        ArrayList<UploadProductSerialNo> PSL_ReturnInwards,
                                        ArrayList<String> PaymentMode, ArrayList<BigDecimal> PaidAmt) {
        int SV_ReturnInwardID = 0;
        try {
            // Every list is passed straight to the builder; this method does not check their sizes
            // or contents itself.
            String InputXML = ServiceCallHelper.getUploadSalesReturnXML(applicationContext, ReturnInward,
                    ReturnInwardLine, PBN_ReturnInwards, PSL_ReturnInwards, PaymentMode, PaidAmt);
            String URLData = ServiceUrlHelper.UploadSalesReturn;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            // When a reply exists and the return number equals this one fixed value, ignoring
            // case, the server message goes to the Android log under the ">>>Return" tag;
            // String.valueOf turns a null message into the text "null" instead of throwing. A null
            // return number makes equalsIgnoreCase throw, which the outer catch logs before 0 is
            // returned.
            if (PostMethodReturnObj != null && ReturnInward.getReturnInwardNo().equalsIgnoreCase("RET/B1/2/17"))
            {
                Log.i(">>>Return", String.valueOf(PostMethodReturnObj.getMessage()));
            }


            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {

                        // The return value is read as the server ID only after both the empty
                        // check and the success flag have passed.
                        SV_ReturnInwardID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        if (SV_ReturnInwardID <= 0) {
                            LogHelper.writeSyncLog(InputXML, "SAL_ReturnInwards",
                                    ReturnInward.getReturnInwardNo(), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        // Failed returns are keyed by return number, so the same number can be
                        // used to find the document again.
                        LogHelper.writeSyncLog(InputXML, "SAL_ReturnInwards",
                                ReturnInward.getReturnInwardNo(), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return SV_ReturnInwardID;
    }

    /**
     * Uploads a sales invoice with everything tied to it: lines, payments split by card, voucher,
     * cheque, gateway and bank transfer, kitchen orders and their lines, batch and serial numbers,
     * payment modes, and paid, advance and credit-note amounts. All of it travels in one request,
     * so the server either returns one invoice ID for the whole set or the method returns 0.
     */
    public static int UploadSalesInvoice(Context applicationContext, VU_SAL_SalesInvoice SalesInvoice,
                                         ArrayList<VU_SAL_SalesInvoiceLine> SalesInvoiceLine,
                                         ArrayList<VU_ACC_PaymentByCard> PaymentByCard,
                                         ArrayList<VU_ACC_PaymentByVoucher> PaymentByVoucher,
                                         ArrayList<VU_ACC_PaymentByCheque> PaymentByCheque,
                                         ArrayList<VU_ACC_PaymentByGateway> PaymentByGateway,
                                         ArrayList<VU_ACC_PaymentByBankTransfer> PaymentByBankTransfer,
                                         ArrayList<VU_SR_KitchenOrder> KitchenOrder,
                                         ArrayList<VU_SR_KitchenOrderLine> KitchenOrderLine, ArrayList<UploadProductBatchNo> PBN_SalesInvoices, ArrayList<UploadProductSerialNo> PSL_SalesInvoices, ArrayList<String> PaymentMode, ArrayList<VU_ACC_PaymentLine> PaidAmtData, ArrayList<VU_ACC_PaymentLine> AdvReceivedAmtData, ArrayList<VU_ACC_PaymentLine> CreditNoteAmtData) {

        int SV_SalesInvoiceID = 0;
        try {
            // The argument order here must match the builder's signature; several neighbouring
            // parameters share a type, such as the three VU_ACC_PaymentLine lists, so a swap would
            // still compile.
            String InputXML = ServiceCallHelper.getUploadSalesInvoiceXML(applicationContext, SalesInvoice,
                    SalesInvoiceLine, PaymentByCard, PaymentByVoucher, PaymentByCheque, PaymentByGateway,
                    PaymentByBankTransfer, KitchenOrder, KitchenOrderLine, PBN_SalesInvoices, PSL_SalesInvoices,
                    PaymentMode, PaidAmtData, AdvReceivedAmtData, CreditNoteAmtData);
            String URLData = ServiceUrlHelper.UploadSalesInvoice;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        // A successful reply such as "1045" yields 1045, the server invoice ID the
                        // caller can store against the local invoice.
                        SV_SalesInvoiceID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        if (SV_SalesInvoiceID <= 0) {
                            LogHelper.writeSyncLog(InputXML, "SAL_SalesInvoices",
                                    SalesInvoice.getSalesInvoiceNo(), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        // Failures are keyed by invoice number under SAL_SalesInvoices, the same
                        // key used when a positive ID is missing.
                        LogHelper.writeSyncLog(InputXML, "SAL_SalesInvoices",
                                SalesInvoice.getSalesInvoiceNo(), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return SV_SalesInvoiceID;
    }

    /**
     * Uploads one delivery note and returns its server ID, or 0. Unlike the order and invoice
     * uploads, no line list is passed, so whatever lines are sent must come from the builder
     * reading the note itself.
     */
    public static int UploadDeliveryNote(Context applicationContext,
                                         VU_SAL_DeliveryNote deliveryNote) {

        int SV_DeliveryNoteID = 0;
        try {
            String InputXML = ServiceCallHelper.getUploadDeliveryNoteXML(applicationContext, deliveryNote);
            String URLData = ServiceUrlHelper.UploadDeliveryNote;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);


            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        SV_DeliveryNoteID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        if (SV_DeliveryNoteID <= 0) {
                            // Delivery notes are keyed in the sync log by dispatch number.
                            LogHelper.writeSyncLog(InputXML, "SAL_DeliveryNotes",
                                    deliveryNote.getDispatchNo(), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        LogHelper.writeSyncLog(InputXML, "SAL_DeliveryNotes",
                                deliveryNote.getDispatchNo(), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return SV_DeliveryNoteID;
    }

    /**
     * Uploads a sales order with its lines, linked kitchen orders and their lines, and batch and
     * serial numbers, returning the server order ID or 0. Failures are logged under
     * SAL_SalesOrders by order number.
     */
    public static int UploadSalesOrder(Context applicationContext,
                                       VU_SAL_SalesOrder SalesOrder,
                                       ArrayList<VU_SAL_SalesOrderLine> SalesOrderLine,
                                       ArrayList<VU_SR_KitchenOrder> KitchenOrder,
                                       ArrayList<VU_SR_KitchenOrderLine> KitchenOrderLine,
                                       ArrayList<UploadProductBatchNo> PBN_SalesOrders, ArrayList<UploadProductSerialNo> PSL_SalesOrders) {
        int SV_SalesOrderID = 0;
        try {
            // One request carries the whole order, so the server ID returned below covers the
            // order together with its kitchen orders.
            String InputXML = ServiceCallHelper.getUploadSalesOrderXML(applicationContext, SalesOrder, SalesOrderLine, KitchenOrder, KitchenOrderLine, PBN_SalesOrders, PSL_SalesOrders);
            String URLData = ServiceUrlHelper.UploadSalesOrder;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        SV_SalesOrderID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        if (SV_SalesOrderID <= 0) {
                            LogHelper.writeSyncLog(InputXML, "SAL_SalesOrders",
                                    SalesOrder.getSalesOrderNo(), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        LogHelper.writeSyncLog(InputXML, "SAL_SalesOrders",
                                SalesOrder.getSalesOrderNo(), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return SV_SalesOrderID;
    }

    /**
     * Uploads a quotation and its lines and returns the server quotation ID, or 0 when the reply
     * is missing, empty, unsuccessful or not positive; failures are logged under
     * SAL_SalesQuotations by quotation number.
     */
    public static int UploadSalesQuotation(Context applicationContext,
                                           VU_SAL_SalesQuotation SalesQuotation,
                                           ArrayList<VU_SAL_SalesQuotationLine> SalesQuotationLine) {

        int SV_SalesQuotationID = 0;
        try {
            String InputXML = ServiceCallHelper.getUploadSalesQuotationXML(applicationContext,
                    SalesQuotation, SalesQuotationLine);
            String URLData = ServiceUrlHelper.UploadSalesQuotation;
            PostMethodReturn PostMethodReturnObj;
                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);



            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        // Only a positive value counts as success; the check just below handles
                        // zero and negatives.
                        SV_SalesQuotationID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());
                        if (SV_SalesQuotationID <= 0) {
                            LogHelper.writeSyncLog(InputXML, "SAL_SalesQuotations",
                                    SalesQuotation.getQuotationNo(), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        LogHelper.writeSyncLog(InputXML, "SAL_SalesQuotations",
                                SalesQuotation.getQuotationNo(), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return SV_SalesQuotationID;
    }

    /**
     * Tells the server a transaction was deleted; the transaction number itself is posted as the
     * body, with no XML builder in between. Success is set only when the return value is exactly
     * the text "true", compared case-sensitively, and the reply's own success flag is not
     * consulted. Any other non-empty value copies the server message into the result; a null reply
     * or empty return value leaves the result without setIsSuccess(true) and without a message.
     */
    public static MethodReturn UploadDeletedTransaction
            (Context applicationContext, String DeletedTxnNo) {

        MethodReturn mr = new MethodReturn();
        try {
            String URLData = ServiceUrlHelper.UploadDeletedTransaction;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), (DeletedTxnNo), false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    // Example: a return value of "True" or "1" fails this test and takes the
                    // message branch.
                    if (PostMethodReturnObj.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else {
                        mr.setMessage(PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // On an exception the MethodReturn built above is still returned, without success set
            // and without a message.
            LogHelper.writeLog(e, null);
        }

        return mr;
    }

    /**
     * Posts a kitchen-order status update and returns the reply's success flag; the return value
     * of the reply is not read, so a successful reply with an empty return value still counts as
     * done. A null reply or an exception gives false.
     */
    public static boolean UpdateKOTStatus(Context applicationContext, String KOTStatus) {
        boolean IsUpdateKOTStatus = false;
        try {
            String InputXML = ServiceCallHelper.getUpdateKOTStatusXML(applicationContext, KOTStatus);
            String URLData = ServiceUrlHelper.UpdateKOTStatus;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);


            if (PostMethodReturnObj != null) {
                if (PostMethodReturnObj.isSuccess()) {
                    // Inside this branch isSuccess() is already true, so the assignment always
                    // stores true.
                    IsUpdateKOTStatus = PostMethodReturnObj.isSuccess();
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return IsUpdateKOTStatus;
    }

    /**
     * Downloads the customer order queue changed since LastSyncDate and maps it onto
     * VU_SR_CustomerOrderQueue rows; as with the other downloads, null means the call failed.
     */
    public static ArrayList<VU_SR_CustomerOrderQueue> DownloadCustomerOrderQueue(Context applicationContext,
                                                                                 Date LastSyncDate) {
        ArrayList<VU_SR_CustomerOrderQueue> DownloadCustomerOrderQueueList = null;
        try {
            String CustomerOrderQueueXML = ServiceCallHelper.getCustomerOrderQueueXML(applicationContext,
                    LastSyncDate);
            String URLData = ServiceUrlHelper.DownloadCustomerOrderQueue;
            DownloadCustomerOrderQueueList =
                    WebServiceHelper.postData(applicationContext, new URL(URLData),
                            VU_SR_CustomerOrderQueue.class, CustomerOrderQueueXML);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return DownloadCustomerOrderQueueList;
    }

    /**
     * Asks the server to delete a table and reports the result as a MethodReturn. Success needs a
     * return value of exactly "true"; any other non-empty value carries the server message back to
     * the caller for display or logging.
     */
    public static MethodReturn DeleteTable(Context applicationContext, SR_Table Table) {
        MethodReturn mr = new MethodReturn();
        try {
            String InputXML = ServiceCallHelper.getDeleteTableXML(applicationContext, Table);
            String URLData = ServiceUrlHelper.DeleteTable;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else {
                        mr.setMessage(PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return mr;
    }

    /**
     * Deletes a discount rule on the server; same success rule as DeleteTable, with the message
     * copied only when the return value is non-empty and not "true".
     */
    public static MethodReturn DeleteDiscountRule(Context applicationContext, SAL_DiscountRule DiscountRule) {
        MethodReturn mr = new MethodReturn();
        try {
            String InputXML = ServiceCallHelper.getDeleteDiscountXML(applicationContext, DiscountRule);
            String URLData = ServiceUrlHelper.DeleteDiscountRule;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else {
                        mr.setMessage(PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return mr;
    }


    /**
     * Deletes a tax rate on the server and follows the same "true"-only success rule, so callers
     * should read the message when success is not set.
     */
    public static MethodReturn DeleteTaxRate(Context applicationContext, COM_TaxRateMaster TaxRateMaster) {
        MethodReturn mr = new MethodReturn();
        try {
            String InputXML = ServiceCallHelper.getDeleteTaxXML(applicationContext, TaxRateMaster);
            String URLData = ServiceUrlHelper.DeleteTaxRate;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else {
                        mr.setMessage(PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return mr;
    }


    /**
     * Uploads a table type and returns the server type ID, or 0 on any failure; rejections are
     * logged under SR_TableTypes keyed by the local TableTypeID.
     */
    public static int UploadTableType(Context applicationContext, VU_SR_TableType TableType) {
        int SV_TableTypeID = 0;
        try {
            String InputXML = ServiceCallHelper.getUploadTableTypesXML(applicationContext, TableType);
            String URLData = ServiceUrlHelper.UploadTableType;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        // Example: a successful reply of "3" returns 3 to the caller, which can
                        // then keep it as the server ID.
                        SV_TableTypeID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        if (SV_TableTypeID <= 0) {
                            LogHelper.writeSyncLog(InputXML, "SR_TableTypes",
                                    String.valueOf(TableType.getTableTypeID()), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        LogHelper.writeSyncLog(InputXML, "SR_TableTypes",
                                String.valueOf(TableType.getTableTypeID()), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return SV_TableTypeID;
    }

    /**
     * Deletes a table type on the server. The URL is read before the payload is built, which
     * changes nothing in the result; success again needs a return value of exactly "true".
     */
    public static MethodReturn DeleteTableType(Context applicationContext, SR_TableType TableType) {
        MethodReturn mr = new MethodReturn();
        try {
            String URLData = ServiceUrlHelper.DeleteTableType;
            PostMethodReturn PostMethodReturnObj;

            String InputXML = ServiceCallHelper.getDeleteTableTypeXML(applicationContext,
                    TableType);

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);


            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else {
                        mr.setMessage(PostMethodReturnObj.getMessage());
                    }
                }
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return mr;
    }

    /**
     * Posts the same branch-sales request as GetBranchSales but reads only a row count from the
     * reply. The return value is parsed as a JSON object, its CRM_BranchSalesReport array is taken
     * and Count is read from the first element. Example: {"CRM_BranchSalesReport":[{"Count":42}]}
     * yields 42. A missing key, malformed JSON or a non-integer Count throws, is logged, and the
     * method returns 0.
     */
    public static int GetBranchSalesCount(Context applicationContext, boolean FirstTime, Date FromDate, Date ToDate,
                                          int OffSet, int FetchRowCount) {
        int branchSalesCount = 0;
        try {
            String URLData = ServiceUrlHelper.GetBranchSales;
            PostMethodReturn PostMethodReturnObj;

            String InputXML = ServiceCallHelper.getDownloadBranchSalesReportXML(applicationContext,
                    FirstTime, FromDate, ToDate, OffSet, FetchRowCount);
            PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                    new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {

                    // The return value is itself a JSON document carried inside the reply, so it
                    // needs a second parse here.
                    JSONObject jsonObject = new JSONObject(PostMethodReturnObj.getReturnValue());

                    JSONArray returnValue = jsonObject.getJSONArray("CRM_BranchSalesReport");
                    // isNull(0) is true both for an empty array and for a JSON null at index 0, so
                    // an empty report leaves the count at 0 instead of throwing.
                    if (returnValue != null && !returnValue.isNull(0) && returnValue.getJSONObject(0) != null) {
                        JSONObject returnObject = returnValue.getJSONObject(0);
                        // Going through String.valueOf accepts Count sent as either a JSON number
                        // or a numeric string; a value like 42.5 would make parseInt throw and the
                        // method return 0.
                        branchSalesCount = Integer.parseInt(String.valueOf(returnObject.get("Count")));
                    }

                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return branchSalesCount;
    }

    /**
     * Downloads one page of branch sales between FromDate and ToDate; FirstTime, OffSet and
     * FetchRowCount are handed to the same request builder GetBranchSalesCount uses. This postData
     * overload also takes "CRM_BranchSalesReport", the same name the count method reads as its
     * JSON key. Returns null on any exception.
     */
    public static ArrayList<CRM_BranchSalesReport> GetBranchSales
            (Context applicationContext, boolean FirstTime, Date FromDate, Date ToDate,
             int OffSet, int FetchRowCount) {
        ArrayList<CRM_BranchSalesReport> CRMBranchSales = null;
        try {
            String XMLData = ServiceUrlHelper.GetBranchSales;
            new URL(XMLData);
            String InputXML = ServiceCallHelper.getDownloadBranchSalesReportXML(applicationContext,
                    FirstTime, FromDate, ToDate, OffSet, FetchRowCount);
            CRMBranchSales = WebServiceHelper.postData(
                    applicationContext, new URL(XMLData), CRM_BranchSalesReport.class,
                    InputXML, "CRM_BranchSalesReport");

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return CRMBranchSales;
    }

    /**
     * Deletes a department on the server and returns a MethodReturn, set to success only for a
     * return value of exactly "true", otherwise carrying the server message when one came back.
     */
    public static MethodReturn deleteCloudDepartment(Context applicationContext, COM_Department department) {

        MethodReturn mr = new MethodReturn();
        try {
            String departmentXml = ServiceCallHelper.getDeleteDepartmentXML(applicationContext, department);
            String url = ServiceUrlHelper.DeleteDepartment;
                PostMethodReturn PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(url), departmentXml, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else {
                        mr.setMessage(PostMethodReturnObj.getMessage());
                    }
                }
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return mr;
    }

    /**
     * Fetches sales transaction entries for the given table name through Retrofit rather than
     * WebServiceHelper. The request runs synchronously, so this must be called off the Android
     * main thread. A token in the reply takes priority over the data: it is decrypted, saved and
     * the whole method is called again, and that repeated call's result is returned. Without a
     * token, a successful body gives its list; anything else returns null.
     */
    public static ArrayList<SAL_EntityDownload> DownloadSalesTransaction(Context applicationContext, String tableName) {

        ArrayList<SAL_EntityDownload> SalesTransactionLogList = null;
        try {

            String InputXML = ServiceCallHelper.getDownloadSalesTransactionXML(applicationContext, tableName);

            // The request is sent as text/plain; the body content itself comes straight from the
            // builder.
            RequestBody body = RequestBody.create(InputXML, MediaType.parse(PARSE_TEXT_PLAIN));

            // The endpoint path is passed to isStaticTokenService, and its answer is what
            // configures the client for this call.
            APIRepository apiRepository = RetrofitClient.createBackOfficeClient(applicationContext,
                    ValidationHelper.isStaticTokenService("api/SAL/DownloadSalesTransactionInformation/"))
                    .create(APIRepository.class);
            // execute() blocks the calling thread until the server answers or the call fails; a
            // failure throws and is caught below.
            Response<PostData<SAL_EntityDownload>> response = apiRepository.downloadSalesTransaction(body).execute();

            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                    // A token in the reply means the session was renewed: store it and retry
                    String token = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                            BL_APP_Management.getStaticToken(applicationContext, null));
                    // The token is stored before the call is repeated, so the repeated request
                    // goes through with the newly saved value.
                    BL_APP_Management.saveToken(applicationContext, token, null);
                    SalesTransactionLogList = DownloadSalesTransaction(applicationContext, tableName);

            } else if (response.body() != null && response.body().isSuccess()) {
                // The reply type is PostData<SAL_EntityDownload>, so the return value arrives
                // already deserialized as a list and needs no Gson step here.
                SalesTransactionLogList = response.body().getReturnValue();
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return SalesTransactionLogList;
    }

    /**
     * Fetches one quotation by number through Retrofit and deserializes it into
     * UploadSalesQuotation. The reply's return value is a JSON string rather than an object, so
     * Gson is run on it here. A token in the reply triggers save-and-repeat as in
     * DownloadSalesTransaction; a failed or empty body returns null.
     */
    public static UploadSalesQuotation GetSalesQuotationData
            (Context applicationContext, int QuotNo) {
        UploadSalesQuotation salesQuotationObj = null;
        try {
            String InputXML = ServiceCallHelper.getSalesQuotationDataXML(applicationContext, QuotNo);
            RequestBody body = RequestBody.create(InputXML, MediaType.parse(PARSE_TEXT_PLAIN));
            APIRepository apiRepository = RetrofitClient.createBackOfficeClient(applicationContext,
                    ValidationHelper.isStaticTokenService("api/SAL/GetSalesQuotationData/"))
                    .create(APIRepository.class);
            // Synchronous call; like the other Get*Data methods it must run on a worker thread.
            Response<PostMethodReturn> response = apiRepository.getSalesQuotationData(body).execute();

            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                    String token = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                            BL_APP_Management.getStaticToken(applicationContext, null));
                    BL_APP_Management.saveToken(applicationContext, token, null);
                    salesQuotationObj = GetSalesQuotationData(applicationContext, QuotNo);

            } else if (response.body() != null && response.body().isSuccess()) {
                // For fromJson only the date format, the @Expose filter and the naming strategy
                // matter; HTML escaping, null serialization and pretty printing affect only
                // serialization. Fields in UploadSalesQuotation without @Expose stay at their
                // defaults, and the naming strategy from ServiceCallHelper decides which JSON keys
                // map to which fields.
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(applicationContext)).create();
                // A TypeToken for a non-generic class gives the same Type as
                // UploadSalesQuotation.class; either would work for this call.
                Type collectionType = new TypeToken<UploadSalesQuotation>() {
                }.getType();
                // A malformed return value makes fromJson throw; the catch logs it and the method
                // returns null.
                salesQuotationObj = gson.fromJson(response.body().getReturnValue(), collectionType);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return salesQuotationObj;
    }

    /**
     * Fetches one sales order by number and deserializes it into UploadSalesOrder, following the
     * same token-then-data order as GetSalesQuotationData.
     */
    public static UploadSalesOrder GetSalesOrderData
            (Context applicationContext, int SONo) {
        UploadSalesOrder salesOrderObj = null;
        try {
            String InputXML = ServiceCallHelper.getSalesOrderDataXML(applicationContext, SONo);

            RequestBody body = RequestBody.create(InputXML, MediaType.parse(PARSE_TEXT_PLAIN));
            APIRepository apiRepository = RetrofitClient.createBackOfficeClient(applicationContext,
                    ValidationHelper.isStaticTokenService("api/SAL/GetSalesOrderData/"))
                    .create(APIRepository.class);
            Response<PostMethodReturn> response = apiRepository.getSalesOrderData(body).execute();

            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                    String token = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                            BL_APP_Management.getStaticToken(applicationContext, null));
                    BL_APP_Management.saveToken(applicationContext, token, null);
                    salesOrderObj = GetSalesOrderData(applicationContext, SONo);

            } else if (response.body() != null && response.body().isSuccess()) {
                // Same Gson settings as every Get*Data method here; a change to the date format
                // must be made in all of them to keep parsing consistent.
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(applicationContext)).create();
                Type collectionType = new TypeToken<UploadSalesOrder>() {
                }.getType();
                // The parsed object is returned as-is; nothing in this method checks that it holds
                // any lines.
                salesOrderObj = gson.fromJson(response.body().getReturnValue(), collectionType);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return salesOrderObj;
    }

    /**
     * Fetches one dispatch note by number and deserializes it into UploadDeliveryNotes; a token
     * reply causes a save and a repeated call, and a non-success or null body returns null.
     */
    public static UploadDeliveryNotes GetSalesDispatchData
            (Context applicationContext, int DNNo) {
        UploadDeliveryNotes DeliveryNotesObj = null;
        try {
            String InputXML = ServiceCallHelper.getSalesDispatchDataXML(applicationContext, DNNo);
            RequestBody body = RequestBody.create(InputXML, MediaType.parse(PARSE_TEXT_PLAIN));
            APIRepository apiRepository = RetrofitClient.createBackOfficeClient(applicationContext,
                    ValidationHelper.isStaticTokenService("api/SAL/GetSalesDispatchData/"))
                    .create(APIRepository.class);
            Response<PostMethodReturn> response = apiRepository.getSalesDispatchData(body).execute();

            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                    String token = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                            BL_APP_Management.getStaticToken(applicationContext, null));
                    BL_APP_Management.saveToken(applicationContext, token, null);
                    DeliveryNotesObj = GetSalesDispatchData(applicationContext, DNNo);

            } else if (response.body() != null && response.body().isSuccess()) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(applicationContext)).create();
                Type collectionType = new TypeToken<UploadDeliveryNotes>() {
                }.getType();
                // Dates in the JSON must follow the pattern set above, or Gson throws and the
                // result stays null.
                DeliveryNotesObj = gson.fromJson(response.body().getReturnValue(), collectionType);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return DeliveryNotesObj;
    }

    /**
     * Fetches one sales invoice by number and deserializes it into UploadSalesInvoice using the
     * shared Gson setup; null is returned for a failed request, a non-success reply or a parse
     * error.
     */
    public static UploadSalesInvoice GetSalesInvoiceData(Context applicationContext, int InvoiceNo) {
        UploadSalesInvoice SalesInvoiceObj = null;
        try {
            String InputXML = ServiceCallHelper.getSalesInvoiceDataXML(applicationContext, InvoiceNo);
            RequestBody body = RequestBody.create(InputXML, MediaType.parse(PARSE_TEXT_PLAIN));

            APIRepository apiRepository = RetrofitClient.createBackOfficeClient(applicationContext,
                    ValidationHelper.isStaticTokenService("api/SAL/GetSalesInvoiceData/"))
                    .create(APIRepository.class);
            Response<PostMethodReturn> response = apiRepository.getSalesInvoiceData(body).execute();

            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                    String token = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                            BL_APP_Management.getStaticToken(applicationContext, null));
                    BL_APP_Management.saveToken(applicationContext, token, null);
                    // The repeated call builds the request body again from InvoiceNo, so nothing
                    // from the first attempt is reused.
                    SalesInvoiceObj = GetSalesInvoiceData(applicationContext, InvoiceNo);

            } else if (response.body() != null && response.body().isSuccess()) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(applicationContext)).create();
                Type collectionType = new TypeToken<UploadSalesInvoice>() {
                }.getType();
                SalesInvoiceObj = gson.fromJson(response.body().getReturnValue(), collectionType);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return SalesInvoiceObj;
    }

    /**
     * Fetches one sales return by number and deserializes it into UploadReturnInvoice, with the
     * same token handling and null-on-failure rule as the other Get*Data methods.
     */
    public static UploadReturnInvoice GetSalesReturnData
            (Context applicationContext, int ReturnInvoiceNo) {
        UploadReturnInvoice ReturnInwardObj = null;
        try {
            String InputXML = ServiceCallHelper.getSalesReturnDataXML(applicationContext,
                    ReturnInvoiceNo);
            RequestBody body = RequestBody.create(InputXML, MediaType.parse(PARSE_TEXT_PLAIN));

            APIRepository apiRepository = RetrofitClient.createBackOfficeClient(applicationContext,
                    ValidationHelper.isStaticTokenService("api/SAL/GetSalesReturnData/"))
                    .create(APIRepository.class);
            Response<PostMethodReturn> response = apiRepository.getSalesReturnData(body).execute();

            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                    String token = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                            BL_APP_Management.getStaticToken(applicationContext, null));
                    BL_APP_Management.saveToken(applicationContext, token, null);
                    ReturnInwardObj = GetSalesReturnData(applicationContext, ReturnInvoiceNo);

            } else if (response.body() != null && response.body().isSuccess()) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(applicationContext)).create();
                Type collectionType = new TypeToken<UploadReturnInvoice>() {
                }.getType();
                // The return value is parsed only when the success flag is set; otherwise the null
                // from initialisation is returned.
                ReturnInwardObj = gson.fromJson(response.body().getReturnValue(), collectionType);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return ReturnInwardObj;
    }


    /**
     * Asks the server for a customer's daily sales quantity of one product without blocking: the
     * call is enqueued and the answer goes to the listener. Every outcome ends in the listener:
     * the quantity text on success, null for a null body, an unsuccessful reply, a network failure
     * or an exception while building the request. When the reply carries a token, the token is
     * saved and the whole method runs again, and the listener is answered by that later call.
     */
    public static void getDailySalesQuantity(final Activity applicationContext,
                                             final int CustomerID,
                                             final String ProductCode,
                                             final AsyncTaskCompleteListener<String> onGetDailySalesQuantity) {

        try {
            // The Activity is used only as a Context for the builder, the client and token
            // storage.
            String InputXML = ServiceCallHelper.getDailySalesQuantityJSON(applicationContext,
                    CustomerID, ProductCode);
            RequestBody body = RequestBody.create(InputXML, MediaType.parse(PARSE_TEXT_PLAIN));

            APIRepository apiRepository = RetrofitClient.createBackOfficeClient(applicationContext,
                    ValidationHelper.isStaticTokenService("api/SAL/GetDailySalesQuantity/"))
                    .create(APIRepository.class);
            Call<PostMethodReturn> call = apiRepository.getDailySalesQuantity(body);
            // enqueue returns at once; this method itself never returns the quantity.
            call.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call,
                                       Response<PostMethodReturn> response) {
                    if (response != null && response.body() != null) {
                        // A token takes priority over any data in the same reply, matching the
                        // synchronous methods.
                        if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {

                            String token = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                    BL_APP_Management.getStaticToken(applicationContext, null));
                            BL_APP_Management.saveToken(applicationContext, token, null);

                            // The same listener is passed on, so it still gets exactly one answer
                            // once the repeated call completes.
                            getDailySalesQuantity(applicationContext, CustomerID, ProductCode, onGetDailySalesQuantity);
                        } else {
                            if (response.body().isSuccess()) {
                                // The quantity arrives as the raw return value string; converting
                                // it to a number is left to the listener.
                                String dailySalesQuantity = response.body().getReturnValue();

                                onGetDailySalesQuantity.onTaskComplete(dailySalesQuantity);
                            } else {
                                onGetDailySalesQuantity.onTaskComplete(null);
                            }
                        }
                    } else {
                        onGetDailySalesQuantity.onTaskComplete(null);
                    }
                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    // Transport failures are reported as null with no logging here, so the
                    // listener cannot tell them apart from an unsuccessful reply.
                    onGetDailySalesQuantity.onTaskComplete(null);
                }
            });
        } catch (Exception e) {
            // Only exceptions raised before enqueue reach this catch; an exception thrown later
            // inside onResponse or onFailure is not caught here. The listener is told before the
            // log is written.
            onGetDailySalesQuantity.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads one customer discount and returns an ID. Unlike the other upload methods, a
     * successful reply whose return value converts to zero or less is changed to 1, so the caller
     * sees a positive result while the sync log still records the server message. Example: success
     * with "0" returns 1 and logs; an unsuccessful reply returns 0 and logs; a null reply or empty
     * return value returns 0 without a log entry.
     */
    public static int UploadCustomerDiscounts(Context applicationContext, SAL_CustomerDiscounts DiscountRule) {

        int SV_DiscountRuleID = 0;
        try {
            String InputXML = ServiceCallHelper.getUploadCustomerDiscountRuleXML(applicationContext, DiscountRule);
            String URLData = ServiceUrlHelper.UploadStoreCustomerDiscount;
            PostMethodReturn PostMethodReturnObj;
                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);
            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.isSuccess()) {
                        SV_DiscountRuleID = ValueFormatter.convertToInt(PostMethodReturnObj.getReturnValue());

                        if (SV_DiscountRuleID <= 0) {
                            // Setting 1 before logging means callers testing for a positive result
                            // treat this case as uploaded.
                            SV_DiscountRuleID = 1;
                            // Customer discounts are keyed in the sync log by product code, not by
                            // a rule ID.
                            LogHelper.writeSyncLog(InputXML, "SAL_CustomerDiscounts",
                                    String.valueOf(DiscountRule.getProductCode()), PostMethodReturnObj.getMessage());
                        }

                    } else {
                        LogHelper.writeSyncLog(InputXML, "SAL_CustomerDiscounts",
                                String.valueOf(DiscountRule.getProductCode()), PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return SV_DiscountRuleID;
    }

    /**
     * Deletes a customer discount on the server; success needs a return value of exactly "true",
     * and any other non-empty value brings back the server message.
     */
    public static MethodReturn deleteCustomerDiscount(Context applicationContext,
                                                      SAL_CustomerDiscounts discountRule) {
        MethodReturn mr = new MethodReturn();
        try {
            String InputXML = ServiceCallHelper.getDeleteCustomerDiscountXML(applicationContext, discountRule);
            String URLData = ServiceUrlHelper.DeleteCustomerDiscounts;
            PostMethodReturn PostMethodReturnObj;

                PostMethodReturnObj = WebServiceHelper.postData(applicationContext,
                        new URL(URLData), InputXML, false);

            if (PostMethodReturnObj != null) {
                if (!ValidationHelper.isNullOrEmpty(PostMethodReturnObj.getReturnValue())) {
                    if (PostMethodReturnObj.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else {
                        mr.setMessage(PostMethodReturnObj.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return mr;
    }

    /**
     * Downloads the server's list of domain-table modification log entries, mapped onto
     * BL_APP_DomainTablesLogs. No sync date is passed in, so whatever limits the request comes
     * from the context inside the builder. Returns null if anything throws.
     */
    public static ArrayList<BL_APP_DomainTablesLogs> DownloadTablesModifictionLog(
            Context applicationContext) {

        ArrayList<BL_APP_DomainTablesLogs> appDomainTablesList = null;
        try {

            String InputXML = ServiceCallHelper.GetDomainTablesModifictionLogXML(applicationContext);
            String URLData = ServiceUrlHelper.GetDomainTablesModifictionLog;


            // The three-argument-plus-context postData overload is used here, without the root
            // name GetBranchSales passes, so the helper's default mapping applies.
            appDomainTablesList = WebServiceHelper.postData(
                    applicationContext, new URL(URLData), BL_APP_DomainTablesLogs.class,
                    InputXML);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return appDomainTablesList;
    }
}
