package com.talvoria.justbilling.service_layer.common_helper;

import android.app.Activity;
import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.KOTDisplay;
import com.talvoria.justbilling.businessobjects.KOTDisplayProduct;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_TransactionDeleted;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLineItemsPending;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesDispatchData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesInvoiceData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesOrderData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesQuotationData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesReturnData;
import com.talvoria.justbilling.service_layer.payloads.GetDailySalesQuantity;
import com.talvoria.justbilling.service_layer.payloads.RemoveKOTFromDisplay;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteDepartment;
import com.talvoria.justbilling.service_layer.payloads.UploadDeletedTransaction;
import com.talvoria.justbilling.service_layer.payloads.UploadKOTToDisplay;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadPurchaseInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadRequisitionOrder;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Builds the request bodies for the service calls. Each one is a JSON string from Gson, even where
 * the method name ends in XML.
 */
public class ServiceCallHelper
{
    /**
     * Payload that asks for one sales quotation by its number. Unlike invoice, return and order,
     * it carries no JBVertical.
     */
    public static String getSalesQuotationDataXML(Context context, int salesQuotationNo)
    {
        String uploadData = null;
        // Built outside the try, so an exception from SecurityContext reaches the caller instead
        // of being logged.
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesQuotationData downloadSalesQuotation=new DownloadSalesQuotationData();
            downloadSalesQuotation.setSecurityContext(securityContext);
            downloadSalesQuotation.setSalesQuotationNo(salesQuotationNo);

            // disableHtmlEscaping keeps characters such as < > & as they are, serializeNulls
            // writes null fields instead of dropping them, and only @Expose fields are included.
            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesQuotation);
        }
        catch (Exception ex)
        {
            // Any failure is only logged, and the caller gets null. Callers must check for null
            // before sending.
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    public static String getSalesInvoiceDataXML(Context context, int salesInvoiceNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesInvoiceData downloadSalesInvoice=new DownloadSalesInvoiceData();
            downloadSalesInvoice.setSecurityContext(securityContext);
            downloadSalesInvoice.setSalesInvoiceNo(salesInvoiceNo);
            // Tags the request with the subscription's product category type.
            downloadSalesInvoice.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesInvoice);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    public static String getSalesReturnDataXML(Context context, int salesReturnNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesReturnData downloadSalesReturn=new DownloadSalesReturnData();
            downloadSalesReturn.setSecurityContext(securityContext);
            downloadSalesReturn.setReturnInwardNo(salesReturnNo);
            downloadSalesReturn.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesReturn);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    public static String getSalesDispatchDataXML(Context context, int dispatchNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesDispatchData downloadSalesDispatch=new DownloadSalesDispatchData();
            downloadSalesDispatch.setSecurityContext(securityContext);
            downloadSalesDispatch.setDispatchNo(dispatchNo);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesDispatch);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    public static String getSalesOrderDataXML(Context context, int orderNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesOrderData downloadSalesOrderData=new DownloadSalesOrderData();
            downloadSalesOrderData.setSecurityContext(securityContext);
            downloadSalesOrderData.setSalesOrderNo(orderNo);
            downloadSalesOrderData.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesOrderData);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    /**
     * The activity serves only as the Context for the security context and the naming strategy.
     */
    public static String getDailySalesQuantityJSON(Activity activity, int customerID, String productCode)
    {
        String uploadData = null;
        SecurityContext securityContext = new SecurityContext(activity);

        try
        {
            GetDailySalesQuantity getDailySalesQuantity = new GetDailySalesQuantity();
            getDailySalesQuantity.setCustomerID(customerID);
            getDailySalesQuantity.setSecurityContext(securityContext);
            getDailySalesQuantity.setProductCode(productCode);
            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(activity));
            uploadData = gson.create().toJson(getDailySalesQuantity);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }

    //COM
    public static String getDeleteDepartmentXML(Context context, COM_Department department)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            UploadDeleteDepartment deleteDepartment=new UploadDeleteDepartment();
            deleteDepartment.setSecurityContext(securityContext);
            // Only the department's web ID is sent. A null department throws inside the try, so
            // the method returns null.
            deleteDepartment.setDepartmentID(department.getWebDepartmentID());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(deleteDepartment);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }

    //SALES-ORDER
    public static String getDeleteOrderXML(Context context, int voucherNo, Date voucherDate,BigDecimal amount,String remarks)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            COM_TransactionDeleted transactionDeleted=new COM_TransactionDeleted();
            // The transaction type is fixed to sales order. For other types, use
            // getDeleteInvoiceXML, which takes the code from the caller.
            transactionDeleted.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.SALES_ORDER.getValue());
            // Only the web voucher number identifies the deleted transaction here.
            transactionDeleted.setWebVoucherNo(voucherNo);
            transactionDeleted.setVoucherDate(voucherDate);
            transactionDeleted.setRemarks(remarks);
            transactionDeleted.setAmount(amount);

            UploadDeletedTransaction uploadDeletedTransaction=new UploadDeletedTransaction();
            uploadDeletedTransaction.setSecurityContext(securityContext);
            uploadDeletedTransaction.setTransactionDeleted(transactionDeleted);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadDeletedTransaction);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }


    /**
     * Same payload as getDeleteOrderXML, but the transaction type code comes from the caller, so
     * it works for any deleted transaction type.
     */
    public static String getDeleteInvoiceXML(Context context, int voucherNo, Date voucherDate,BigDecimal amount,String remarks,String typeCode)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            COM_TransactionDeleted transactionDeleted=new COM_TransactionDeleted();
            transactionDeleted.setTransactionTypeCode(typeCode);
            transactionDeleted.setWebVoucherNo(voucherNo);
            transactionDeleted.setVoucherDate(voucherDate);
            transactionDeleted.setRemarks(remarks);
            transactionDeleted.setAmount(amount);

            UploadDeletedTransaction uploadDeletedTransaction=new UploadDeletedTransaction();
            uploadDeletedTransaction.setSecurityContext(securityContext);
            uploadDeletedTransaction.setTransactionDeleted(transactionDeleted);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadDeletedTransaction);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }

    //KDS
    public static String getUploadKOTToDisplayJSON(Context context, String refNo, boolean isOrder)
    {
        // Starts as an empty string, not null. When no KOT qualifies, or an exception hits before
        // the first serialization, the caller gets "" rather than null.
        String uploadData = "";
        SecurityContext securityContext = new SecurityContext(context);
        ArrayList<KOTDisplay> Listkot = new ArrayList<>();
        try {
            ArrayList<VU_SR_KitchenOrder> listKot;
            if (isOrder) {
                // isOrder decides whether the reference number is looked up as a sales order or as
                // an invoice.
                listKot = BL_SAL_Management.getKOTListForOrder(context, refNo, null);
            } else {
                listKot = BL_SAL_Management.getKOTListForInvoice(context, refNo, null);
            }
            for (VU_SR_KitchenOrder kot : listKot) {
                // Null and completed KOTs are skipped, so only KOTs still open reach the display.
                if (kot != null && !kot.isCompleted())
                {
                    ArrayList<VU_SR_KitchenOrderLineItemsPending> listKotLine = BL_SAL_Management.getPendingKOTLinesByKOT(context, kot.getKOT());
                    KOTDisplay kotPayLoad = new KOTDisplay();
                    // A missing department goes out as "" rather than null, because serializeNulls
                    // would otherwise write an explicit null.
                    if (!ValidationHelper.isNullOrEmpty(kot.getDepartment())) {
                        kotPayLoad.setDepartment(kot.getDepartment());
                    } else {
                        kotPayLoad.setDepartment("");
                    }
                    kotPayLoad.setKotRefNo(kot.getKOT());
                    kotPayLoad.setDisplayNo(kot.getKOTDisplayNo());
                    kotPayLoad.setDeptNo(ValueFormatter.convertToInt(kot.getDepartmentID()));
                    kotPayLoad.setMobile(kot.getCustomerMobile());
                    kotPayLoad.setCustomer(kot.getCustomerName());
                    // Same rule as the department: an empty or null table number is sent as "".
                    if (!ValidationHelper.isNullOrEmpty(kot.getTableNo())) {
                        kotPayLoad.setTableNo(kot.getTableNo());
                    } else {
                        kotPayLoad.setTableNo("");
                    }
                    kotPayLoad.setKotTime(ValueFormatter.formatPrintTime(kot.getKOTTime()));
                    kotPayLoad.setSoType(kot.getSalesOrderType());
                    kotPayLoad.setSoTypeCode(kot.getSOTypeCode());

                    if (listKotLine != null) {
                        ArrayList<KOTDisplayProduct> products = new ArrayList<>();
                        // One pending line can produce two product entries: a served one (cqty)
                        // and a remaining one (qty). For example, quantityIn 5 and quantityOut 2
                        // give cqty 2, then qty 3. A cancelled line with quantityOut 0 adds
                        // nothing.
                        for (VU_SR_KitchenOrderLineItemsPending lines : listKotLine) {
                            KOTDisplayProduct productPayLoad = new KOTDisplayProduct();

                            // already served quantity
                            if (lines.getQuantityOut() > 0) {
                                productPayLoad.setProductCode(lines.getProductCode());
                                productPayLoad.setProduct(lines.getProduct());
                                productPayLoad.setCqty(lines.getQuantityOut());
                                products.add(productPayLoad);
                            }

                            // remaining quantity for lines that are not cancelled
                            if (!lines.getStatusCode().equals(StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue()))
                            {
                                // A new object is needed because the served-quantity entry may
                                // already be in the list, and reusing it would overwrite that
                                // entry's fields.
                                productPayLoad = new KOTDisplayProduct();
                                productPayLoad.setProductCode(lines.getProductCode());
                                productPayLoad.setProduct(lines.getProduct());
                                productPayLoad.setQty(lines.getQuantityIn() - lines.getQuantityOut());
                                productPayLoad.setInstruction(lines.getInstructions());
                                products.add(productPayLoad);
                            }

                        }
                        kotPayLoad.setProducts(products);
                        // Listkot keeps growing across the outer loop, and the whole list is
                        // serialized again on every pass. So the final uploadData holds every
                        // pending KOT that had a non-null line list, and a KOT whose line list is
                        // null is left out entirely.
                        Listkot.add(kotPayLoad);
                        UploadKOTToDisplay uploadKOTData = new UploadKOTToDisplay();
                        uploadKOTData.setSecurityContext(securityContext);
                        uploadKOTData.setListKOT(Listkot);

                        // Gson is rebuilt on every pass because the payload is serialized again
                        // each time a KOT is added.
                        GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
                        uploadData = gson.create().toJson(uploadKOTData);
                    }
                }

            }
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }

    //KDS
    public static String getRemoveKOTFromDisplayJSON(Context context, String refNo)
    {
        String uploadData = null;
        ArrayList<String> Listkot = new ArrayList<>();
        try
        {
            // Looks up KOTs by order only; getRemoveKOTFromDisplayJSONForInv does the same by
            // invoice.
            ArrayList<VU_SR_KitchenOrder> listKot = BL_SAL_Management.getKOTListForOrder(context, refNo, null);
            for (VU_SR_KitchenOrder kot : listKot)
            {
                if (kot != null && !kot.isCompleted())
                {
                    Listkot.add(kot.getKOT());
                }
            }

            // Still built when no KOT qualifies, giving a request with an empty reference list.
            RemoveKOTFromDisplay removeKOT = new RemoveKOTFromDisplay();
            removeKOT.setSecurityContext(new SecurityContext(context));
            removeKOT.setKotRefList(Listkot);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(removeKOT);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }
    //KDS
    public static String getRemoveKOTFromDisplayJSONForInv(Context context, String refNo)
    {
        String uploadData = null;
        ArrayList<String> Listkot = new ArrayList<>();
        try
        {
            // Looks up KOTs by invoice; otherwise the same as getRemoveKOTFromDisplayJSON.
            ArrayList<VU_SR_KitchenOrder> listKot = BL_SAL_Management.getKOTListForInvoice(context, refNo, null);
            for (VU_SR_KitchenOrder kot : listKot)
            {
                if (kot != null && !kot.isCompleted())
                {
                    Listkot.add(kot.getKOT());
                }
            }

            RemoveKOTFromDisplay removeKOT = new RemoveKOTFromDisplay();
            removeKOT.setSecurityContext(new SecurityContext(context));
            removeKOT.setKotRefList(Listkot);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(removeKOT);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }


    /**
     * Collects the signature images of one invoice as base64 strings, keyed by file name. Returns
     * an empty map for a null context, a missing folder or no matching file.
     */
    private static HashMap<String,String> getInvoiceDocument(Context context, String invoiceNo)
    {
        HashMap<String,String> images=new HashMap<>();

        if(context==null)
            return images;

        String imageFolderPath=Constants.APP_INVOICE_SIGNATURE;

        File dir = new File(imageFolderPath);

        // listFiles returns null when the folder does not exist or cannot be read. That case is
        // handled below.
        File[] files = dir.listFiles();


        if (files != null && files.length > 0)
            for (File file : files)
            {
                // Slashes in the invoice number become underscores. For example, "INV/12" matches
                // INV_12.png, PASS_INV_12.png and BOARD_INV_12.png.
                if(file.getName().equals(invoiceNo.replaceAll("/","_")+".png") || file.getName().equals("PASS_"+invoiceNo.replaceAll("/","_")+".png") || file.getName().equals("BOARD_"+invoiceNo.replaceAll("/","_")+".png") )
                {
                    images.put(file.getName(),ImageHelper.getBase64String(file.getAbsolutePath()));
                }

            }
        return images;
    }

    //PUR
    public static String getUploadPurchaseInvoiceXML(Context context, VU_PUR_PurchaseInvoice purchaseInvoice,
                                                     ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseHeaderLine,
                                                     ArrayList<VU_ACC_PaymentLine> payment,
                                                     ArrayList<VU_ACC_PaymentByCard> card,
                                                     ArrayList<VU_ACC_PaymentByVoucher> gift,
                                                     ArrayList<VU_ACC_PaymentByCheque> cheque,
                                                     ArrayList<VU_ACC_PaymentByGateway> wallet,
                                                     ArrayList<VU_ACC_PaymentByBankTransfer> bankTransfer,
                                                     ArrayList<UploadProductBatchNo> uploadProductBatchNoList,
                                                     ArrayList<UploadProductSerialNo> uploadProductSerialNosList,
                                                     ArrayList<String> paymodes,
                                                     ArrayList<BigDecimal> dueList, ArrayList<VU_ACC_PaymentLine> debitNotePayment, ArrayList<VU_ACC_PaymentLine> advancePaidePayment)
    {
        String uploadData = null;
        SecurityContext securityContext = new SecurityContext(context);
        try
        {
            // The upload is attributed to whoever last modified the invoice, with that user's
            // role, not to the current login.
            securityContext.setLoggedUserID(purchaseInvoice.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, purchaseInvoice.getModifiedBy(), null));


            //Set Organization Branch ID
            purchaseInvoice.setShipOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            //Set Organization Branch ID for bill
            purchaseInvoice.setBillOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            //Set user organization branch id
            purchaseInvoice.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());

            // All the writes above and below change the caller's invoice object before it is
            // serialized, so the caller sees the new branch IDs, flag and dates afterwards.
            purchaseInvoice.setWebOutSideState(purchaseInvoice.isOutSideState()?"Y":"N");

            // A date that is null, or equal to what ValueFormatter gives for a null date, is
            // replaced with the current date before sending.
            if (purchaseInvoice.getReceivingDate() == null || purchaseInvoice.getReceivingDate().equals(ValueFormatter.formatDateTimeObject(null)))
            {
                purchaseInvoice.setReceivingDate(ValueFormatter.getCurrentDate());
            }
            if (purchaseInvoice.getReferenceDate() == null || purchaseInvoice.getReferenceDate().equals(ValueFormatter.formatDateTimeObject(null)))
            {
                purchaseInvoice.setReferenceDate(ValueFormatter.getCurrentDate());
            }


            UploadPurchaseInvoice uploadPurchaseInvoice = new UploadPurchaseInvoice();
            uploadPurchaseInvoice.setSecurityContext(securityContext);
            // The same invoice object is set as both the invoice and the header, so it appears
            // under both fields in the payload.
            uploadPurchaseInvoice.setpPurchaseInoice(purchaseInvoice);
            uploadPurchaseInvoice.setHeader(purchaseInvoice);
            uploadPurchaseInvoice.setHeaderLines(purchaseHeaderLine);

            uploadPurchaseInvoice.setAdvancePaidPaymentList(advancePaidePayment);
            uploadPurchaseInvoice.setBankList(bankTransfer);
            uploadPurchaseInvoice.setCardList(card);
            uploadPurchaseInvoice.setChequeList(cheque);
            uploadPurchaseInvoice.setDebitNotePaymentList(debitNotePayment);
            uploadPurchaseInvoice.setGiftList(gift);
            uploadPurchaseInvoice.setWalletList(wallet);
            // remove duplicate payment modes while keeping their order
            Set<String> setpayModes = new LinkedHashSet<String>();
            // Removes duplicates from the caller's list in place, keeping first-seen order. For
            // example, [CASH, CARD, CASH] becomes [CASH, CARD]. A null paymodes list throws here,
            // so the method returns null.
            setpayModes.addAll(paymodes);
            paymodes.clear();
            paymodes.addAll(setpayModes);
            uploadPurchaseInvoice.setPaymentMode(paymodes);
            uploadPurchaseInvoice.setCashList(dueList);
            uploadPurchaseInvoice.setProductBatchNos(uploadProductBatchNoList);
            uploadPurchaseInvoice.setProductSerialNos(uploadProductSerialNosList);

            GsonBuilder gson = new GsonBuilder();
            gson.registerTypeAdapter(Date.class, new JsonDeserializer<Date>()
            {
                // Parses dates only in the "yyyy-MM-dd HH:mm" pattern with the device locale. Text
                // that does not match yields null instead of an exception.
                final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


                @Override
                public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
                {
                    try
                    {
                        return df.parse(json.getAsString());
                    }
                    catch (ParseException e)
                    {
                        return null;
                    }
                }
            });

            // Same Gson settings as the other builders, applied step by step because a date
            // adapter is registered first.
            gson.disableHtmlEscaping().serializeNulls().setPrettyPrinting();
            gson.excludeFieldsWithoutExposeAnnotation();
            gson.setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadPurchaseInvoice);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }

    //PUR
    public static String getUploadRequisitionOrderXML(Context context, VU_PUR_RequisitionOrder requisitionOrder,
                                                      ArrayList<VU_PUR_RequisitionOrderLine> requisitionOrderLine)
    {
        String uploadData = null;
        SecurityContext securityContext = new SecurityContext(context);
        try
        {
            // As with purchase invoices, the upload is attributed to the order's last modifier and
            // that user's role.
            securityContext.setLoggedUserID(requisitionOrder.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, requisitionOrder.getModifiedBy(), null));

            UploadRequisitionOrder uploadRequisitionOrder = new UploadRequisitionOrder();
            uploadRequisitionOrder.setSecurityContext(securityContext);
            uploadRequisitionOrder.setRequisitionOrder(requisitionOrder);
            // The same requisition object fills both the order and the purchase header fields.
            uploadRequisitionOrder.setPurchaseHeader(requisitionOrder);
            uploadRequisitionOrder.setPurchaseHeaderLine(requisitionOrderLine);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadRequisitionOrder);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }

}
