package com.talvoria.justbilling.service_layer.common_helper;
import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.VU_COM_TaxRateMaster;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLine;
import com.talvoria.justbilling.orm.VU_SR_TableType;
import com.talvoria.justbilling.service_layer.payloads.DownloadAvailable;
import com.talvoria.justbilling.service_layer.payloads.GetTransactionDocuments;
import com.talvoria.justbilling.service_layer.payloads.SendSMSImmediate;
import com.talvoria.justbilling.service_layer.payloads.UpdateSMSConsumed;
import com.talvoria.justbilling.service_layer.payloads.UploadClearDataBase;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerDiscounts;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteZone;
import com.talvoria.justbilling.service_layer.payloads.UploadDiscountRule;
import com.talvoria.justbilling.service_layer.payloads.UploadLogFile;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadReturnInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesOrder;
import com.talvoria.justbilling.service_layer.payloads.UploadTable;
import com.talvoria.justbilling.service_layer.payloads.UploadTableType;
import com.talvoria.justbilling.service_layer.payloads.UploadTaxMaster;
import com.talvoria.justbilling.service_layer.payloads.UploadZones;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class ServiceCallHelper {

    public static String getDeleteZoneXML(Context cx, COM_ZoneMaster zone)
    {
        // The context is built before the try. An exception from its constructor therefore reaches
        // the caller instead of being logged. The same holds for every builder except
        // getDownloadAvailablePayload.
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try {
            UploadDeleteZone updZone = new UploadDeleteZone();
            updZone.setSecurityContext(securityContext);
            // The zone to delete is identified to the server only by its web zone ID.
            updZone.setZoneID(zone.getWebZoneID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updZone);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getClearDatabaseXML(Context context, boolean isDeleteAll)
    {
        SecurityContext securityContext = new SecurityContext(context);
        String payLoad = null;

        try {
            UploadClearDataBase clearData = new UploadClearDataBase();
            clearData.setSecurityContext(securityContext);
            clearData.setDeleteAll(isDeleteAll);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(clearData);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUpdateSMSConsumedXML(Context cx, int smsCount, String smsType)
    {
        SecurityContext secCtx = new SecurityContext(cx);
        // On failure this method returns an empty string, not null, and so does
        // getSendSMSImmediateXML. Callers must test for an empty result rather than for null.
        String payLoad = "";

        try {
            UpdateSMSConsumed smsConsumed = new UpdateSMSConsumed();
            smsConsumed.setSecurityContext(secCtx);
            smsConsumed.setNoOfSMSConsumed(smsCount);
            smsConsumed.setSMSType(smsType);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(smsConsumed);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getSendSMSImmediateXML(Context cx, String mobile, String smsContent)
    {
        SecurityContext secCtx = new SecurityContext(cx);
        String payLoad = "";

        try {
            SendSMSImmediate smsConsumed = new SendSMSImmediate();
            smsConsumed.setContext(secCtx);
            smsConsumed.setMobile(mobile);
            smsConsumed.setContent(smsContent);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(smsConsumed);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUploadZoneMasterXML(Context cx, COM_ZoneMaster zones)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            // The zone upload is attributed to the zone's last modifier and that user's role. This
            // replaces the user the context was created with. The table, table type, tax, discount
            // rule and sales return builders do the same with their record's modifier.
            securityContext.setLoggedUserID(zones.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, zones.getModifiedBy(), null));

            UploadZones updZones = new UploadZones();
            updZones.setSecurityContext(securityContext);
            updZones.setZoneMaster(zones);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updZones);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getTransactionDocumentsXML(Context context, String tableName, String PK)
    {
        SecurityContext securityContext = new SecurityContext(context);
        String payLoad = null;

        try {
            GetTransactionDocuments dc = new GetTransactionDocuments();
            dc.setPrimaryKeyValue(PK);
            dc.setSecurityContext(securityContext);
            dc.setTableName(tableName);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(dc);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String UploadLogFile(Context context, String logFile, String txt)
    {
        SecurityContext securityContext = new SecurityContext(context);
        String payLoad = null;

        try {
            UploadLogFile dc = new UploadLogFile();
            dc.setSecurityContext(securityContext);
            dc.setFileName(logFile);
            dc.setLogFileString(txt);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(dc);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * This method takes the application context from the application instance, so callers need no
     * Context of their own.
     */
    public static String getDownloadAvailablePayload(Date lastSynced)
    {
        Context context = JustBillingApplication.instance().getApplicationContext();
        String payLoad = null;

        try {
            // Here the security context is created inside the try. A failure while building it is
            // logged and yields null.
            SecurityContext securityContext = new SecurityContext(context);
            DownloadAvailable da = new DownloadAvailable();
            da.setContext(securityContext);
            da.setDate(ValueFormatter.getUTCDate(lastSynced));

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(da);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUploadTableXML(Context cx, SR_Table table)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(table.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, table.getModifiedBy(), null));

            // This overwrites the branch ID on the caller's table object with the current user's
            // branch. The change stays after return, even if serialization then fails.
            table.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());

            UploadTable updSR = new UploadTable();
            updSR.setSecurityContext(securityContext);
            updSR.setTable(table);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updSR);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUploadTableTypesXML(Context cx, VU_SR_TableType tableType)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(tableType.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, tableType.getModifiedBy(), null));

            UploadTableType uploadTableType = new UploadTableType();
            uploadTableType.setSecurityContext(securityContext);
            uploadTableType.setTable(tableType);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(uploadTableType);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUploadTaxMasterXML(Context cx, VU_COM_TaxRateMaster tax)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(tax.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, tax.getModifiedBy(), null));

            UploadTaxMaster updTax = new UploadTaxMaster();
            updTax.setSecurityContext(securityContext);
            updTax.setTax(tax);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updTax);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUploadDiscountRuleXML(Context cx, VU_SAL_DiscountRule discountRule)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(discountRule.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, discountRule.getModifiedBy(), null));

            UploadDiscountRule updTax = new UploadDiscountRule();
            updTax.setSecurityContext(securityContext);
            updTax.setDiscountRule(discountRule);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updTax);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUploadCustomerDiscountRuleXML(Context cx, SAL_CustomerDiscounts discountCustomer)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            // Only the user ID is replaced here. The role code keeps whatever value the context
            // was built with.
            securityContext.setLoggedUserID(discountCustomer.getModifiedBy());

            UploadCustomerDiscounts updTax = new UploadCustomerDiscounts();
            updTax.setSecurityContext(securityContext);
            updTax.setSalCustomerDiscounts(discountCustomer);

            // No field naming strategy is set here. The JSON keys are therefore the Java field
            // names, while the other builders use getFieldNamingStrategy.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            payLoad = gson.toJson(updTax);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    public static String getUploadSalesReturnXML(Context cx,
                                                 VU_SAL_ReturnInward inv,
                                                 ArrayList<VU_SAL_ReturnInwardLine> linesList,
                                                 ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                                 ArrayList<UploadProductSerialNo> inv_productSerialNos,
                                                 ArrayList<String> paymentModes,
                                                 ArrayList<BigDecimal> paymentByCash)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(inv.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, inv.getModifiedBy(), null));

            UploadReturnInvoice updInv = new UploadReturnInvoice();
            updInv.setSecurityContext(securityContext);
            updInv.setReturnInwardLines(linesList);
            updInv.setPaymentModes(paymentModes);
            updInv.setPaymentByCash(paymentByCash);
            updInv.setReturnInward(inv);
            updInv.setProductBatchNos(inv_productBatchNos);
            updInv.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updInv);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Returns null whenever a reference on the header or on any line has a local ID but no server
     * ID yet. Callers must treat null as "not ready" and try again later. The same null comes back
     * when anything throws: a null lines list fails inside the try and gives null. An empty list
     * leaves only the header checks.
     */
    public static String getUploadSalesOrderXML(Context cx,
                                                VU_SAL_SalesOrder salesOrder,
                                                ArrayList<VU_SAL_SalesOrderLine> lines,
                                                ArrayList<VU_SR_KitchenOrder> updKitchenOrders,
                                                ArrayList<VU_SR_KitchenOrderLine> updKitchenOrderLines,
                                                ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                                ArrayList<UploadProductSerialNo> inv_productSerialNos)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try {
            // The order is only uploaded once every referenced record has a web ID.
            boolean hasAllRefData = true;
            // The scan stops at the first unresolved line reference, since later lines cannot
            // change the outcome. For example, a line with Tax1ID set and Tax1WebID 0 makes the
            // whole payload null. An empty or null local ID means there is no reference, so its
            // web ID is not checked.
            for (VU_SAL_SalesOrderLine line : lines) {
                if (!ValidationHelper.isNullOrEmpty(line.getTax1ID()) && line.getTax1WebID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getTax2ID()) && line.getTax2WebID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getTax3ID()) && line.getTax3WebID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getDiscountRuleID()) && line.getWebDiscountRuleID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getBinLocationID()) && line.getWebBinLocationID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getLineTaxGroupID()) && line.getWebLineTaxGroupID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
            }
            // The header checks run even after a line has already failed. They can only clear the
            // flag and never set it back to true.
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTaxID1()) && salesOrder.getTax1WebID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTaxID2()) && salesOrder.getTax2WebID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTaxID3()) && salesOrder.getTax3WebID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getDiscountRuleID()) && salesOrder.getWebDiscountRuleID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTableID()) && salesOrder.getWebTableID() <= 0) {
                hasAllRefData = false;
            }
            // Distribution flavour: a known agent must already have a web partner ID.
            if (JustBillingApplication.getJbContext().isDistribution()) {
                // Only the first agent returned is considered. If no agent is found, the order is
                // left untouched and the upload is not blocked.
                ArrayList<CRM_Agent> CRM_agents = BL_CRM_Management.getAgentWebPartnerIDByPhoneNo(cx, salesOrder.getCreatedBy());
                if (!CRM_agents.isEmpty()) {
                    if (CRM_agents.get(0).getWebPartnerID() > 0) {
                        // This writes onto the caller's order object. The write happens even when
                        // an earlier check has already blocked the upload.
                        salesOrder.setWebPartnerID(CRM_agents.get(0).getWebPartnerID());
                    }
                    else
                        hasAllRefData = false;
                }
            }

            if (hasAllRefData) {
                // The payload is attributed to the order's last modifier and that user's role.
                // This replaces the user ID the freshly built context started with.
                securityContext.setLoggedUserID(salesOrder.getModifiedBy());
                securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, salesOrder.getModifiedBy(), null));

                UploadSalesOrder updOrder = new UploadSalesOrder();
                updOrder.setSecurityContext(securityContext);
                updOrder.setSalesHeader(salesOrder);
                updOrder.setSalesOrder(salesOrder);
                updOrder.setSalesOrderLines(lines);
                updOrder.setKitchenOrder(updKitchenOrders);
                updOrder.setKitchenOrderLine(updKitchenOrderLines);
                // Attached documents are looked up by the sales order number.
                updOrder.setOrderDocuments(getInvoiceDocument(cx, salesOrder.getSalesOrderNo()));
                updOrder.setProductBatchNos(inv_productBatchNos);
                updOrder.setProductSerialNos(inv_productSerialNos);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                        .create();
                payLoad = gson.toJson(updOrder);
            }
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

}
