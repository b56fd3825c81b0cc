package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_Feedback;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BL_CRM_Management {

    /**
     * Downloads feedback for tableName and maps the server's customer and invoice IDs to local
     * ones. It then updates or inserts each row inside one transaction and writes the sync
     * complete time only when every record was saved.
     */
    public static void downloadCustomerFeedback(final Context context, final String tableName) {

        String SyncStartFrom = null;
        ArrayList<CRM_Feedback> downloadedFeedbacks = null;
        ArrayList<String> lstFeedbackID;
        ArrayList<String> lstSalesInvoiceNo;
        ArrayList<String> lstCustomerID;
        int ProcesedCount = 0;

        SQLiteDatabase writableDatabase = null;

        try {
            // The start time is taken before the download and later passed to
            // updateSyncCompleteTime.
            SyncStartFrom = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, 0L);

            downloadedFeedbacks = CRMService.downloadCustomerFeedback(context, tableName);

            if (downloadedFeedbacks != null && !downloadedFeedbacks.isEmpty()) {
                // All three lookups and every save use this one database so they share the
                // transaction.
                writableDatabase = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(writableDatabase);

                lstFeedbackID = new ArrayList<>();
                lstSalesInvoiceNo = new ArrayList<>();
                lstCustomerID = new ArrayList<>();

                // A failure before the save step stops processing; the transaction is still committed
                try {
                    //collect the feedback, invoice and customer IDs from the downloaded feedback
                    for (int counter = 0; counter < downloadedFeedbacks.size(); counter++) {
                        CRM_Feedback downloadedFeedback = downloadedFeedbacks.get(counter);

                        // An empty value or "0" means the feedback has no invoice, so it is left
                        // out of the lookup.
                        if (!ValidationHelper.isNullOrEmpty(downloadedFeedback.getSalesInvoiceNo()) && !String.valueOf(downloadedFeedback.getSalesInvoiceNo()).equals("0")) {
                            // sqlEscapeString quotes each value so the list can be joined into an
                            // IN clause. For example, IDs 12 and 7 give "WebFeedbackID IN
                            // ('12','7')".
                            lstSalesInvoiceNo.add(DatabaseUtils.sqlEscapeString(String.valueOf(downloadedFeedback.getSalesInvoiceNo())));
                        }
                        if (!ValidationHelper.isNullOrEmpty(downloadedFeedback.getFeedbackID())) {
                            lstFeedbackID.add(DatabaseUtils.sqlEscapeString(String.valueOf(downloadedFeedback.getFeedbackID())));
                        }
                        if (!ValidationHelper.isNullOrEmpty(downloadedFeedback.getCustomerID()) && !String.valueOf(downloadedFeedback.getCustomerID()).equals("0")) {
                            lstCustomerID.add(DatabaseUtils.sqlEscapeString(String.valueOf(downloadedFeedback.getCustomerID())));
                        }
                    }

                    //get all the data from the db based on the fetched data
                    ArrayList<CRM_Customer> lstCustomers = null;
                    ArrayList<CRM_Feedback> lstFeedbacks = null;
                    ArrayList<SAL_SalesInvoice> lstSalesInvoice = null;

                    //region Get All Feedbacks...
                    lstFeedbacks = DBOperations.getData(context, "CRM_Feedback",
                            "WebFeedbackID, FeedbackID,ID",
                            "WebFeedbackID IN (" + TextUtils.join(",", lstFeedbackID) + ")", null, null, CRM_Feedback.class, writableDatabase);

                    //endregion ...Get All Feedbacks

                    //region Get All Sales Invoices...
                    lstSalesInvoice = DBOperations.getData(context, "SAL_SalesInvoices",
                            "WebSalesInvoiceNo, SalesInvoiceNo",
                            "WebSalesInvoiceNo IN (" + TextUtils.join(",", lstSalesInvoiceNo) + ")", null, null, SAL_SalesInvoice.class, writableDatabase);

                    //endregion ...Get All Sales Invoices

                    //region Get All CRM Customers...
                    lstCustomers = DBOperations.getData(context, "CRM_Customers",
                            "WebCustomerID, CustomerID",
                            "WebCustomerID IN (" + TextUtils.join(",", lstCustomerID) + ")", null, null, CRM_Customer.class, writableDatabase);

                    //endregion ...Get All CRM Customers

                    for (int FeedbackCount = 0; FeedbackCount < downloadedFeedbacks.size(); FeedbackCount++) {

                        CRM_Feedback downloadedFeedback = downloadedFeedbacks.get(FeedbackCount);
                        // WebFeedbackID must be set from the server's FeedbackID before FeedbackID
                        // is overwritten just below, because the existing-row lookup and the saved
                        // row both rely on it.
                        downloadedFeedback.setWebFeedbackID(ValueFormatter.convertToInt(downloadedFeedback.getFeedbackID()));

                        if (!ValidationHelper.isNullOrEmpty(downloadedFeedback.getReferenceNo()) && !downloadedFeedback.getReferenceNo().equals("0")) {
                            // A non-zero ReferenceNo becomes FeedbackID, and FeedbackID is the key
                            // the update at 184 matches on.
                            downloadedFeedback.setFeedbackID(downloadedFeedback.getReferenceNo());
                        } else {
                            downloadedFeedback.setFeedbackID(downloadedFeedback.getFeedbackID());
                        }

                        //region If document already exists, get object...
                        int existingWebID = 0;
                        if (lstFeedbacks != null && !lstFeedbacks.isEmpty()) {
                            for (int i = 0; i < lstFeedbacks.size(); i++) {
                                CRM_Feedback existingFeedback = lstFeedbacks.get(i);
                                if (existingFeedback.getWebFeedbackID() == downloadedFeedback.getWebFeedbackID()) {
                                    existingWebID = existingFeedback.getWebFeedbackID();
                                    downloadedFeedback.setID(existingFeedback.getID());
                                    break;
                                }
                            }
                        }
                        //endregion ...If document already exists, get object

                        //region 2. Update Customer ID...
                        if (lstCustomers != null && !lstCustomers.isEmpty() && !ValidationHelper.isNullOrEmpty(downloadedFeedback.getCustomerID())) {
                            boolean itemFound = false;

                            for (int itemCount = 0; itemCount < lstCustomers.size(); itemCount++) {
                                CRM_Customer customer = lstCustomers.get(itemCount);

                                if (customer.getWebCustomerID() == ValueFormatter.convertToInt(downloadedFeedback.getCustomerID())) {
                                    downloadedFeedback.setCustomerID(customer.getCustomerID());
                                    itemFound = true;
                                    break;
                                }
                            }

                            if (!itemFound)
                                continue;
                        }
                        //endregion 2. Update Customer ID

                        //region 3. Update Sales Invoice No...
                        if (lstSalesInvoice != null && !lstSalesInvoice.isEmpty() && !ValidationHelper.isNullOrEmpty(downloadedFeedback.getSalesInvoiceNo())) {
                            boolean itemFound = false;

                            for (int itemCount = 0; itemCount < lstSalesInvoice.size(); itemCount++) {
                                SAL_SalesInvoice salesInvoice = lstSalesInvoice.get(itemCount);

                                if (salesInvoice.getWebSalesInvoiceNo() == ValueFormatter.convertToInt(downloadedFeedback.getSalesInvoiceNo())) {
                                    downloadedFeedback.setSalesInvoiceNo(salesInvoice.getSalesInvoiceNo());
                                    itemFound = true;
                                    break;
                                }
                            }

                            if (!itemFound)
                                continue;
                        }
                        //endregion 3. Update Sales Invoice No

                        //region 4. Save Data...
                        try {
                            Map<String, Object> dataMap = ValueFormatter.convertObjectToMap(downloadedFeedback);

                            // On update, the keys and the creation, modification and organisation
                            // fields are removed so the local row keeps its own values for them.
                            if (existingWebID > 0) {
                                dataMap.remove("FeedbackID");
                                dataMap.remove("ID");

                                dataMap.remove("CreatedBy");
                                dataMap.remove("CreatedDate");

                                dataMap.remove("ModifiedBy");
                                dataMap.remove("ModifiedDate");

                                dataMap.remove("OrgID");

                                boolean isUpdated = DBOperations.updateDataForSync(context, "CRM_Feedback",
                                        dataMap, "FeedbackID = " + DatabaseUtils.sqlEscapeString(String.valueOf(downloadedFeedback.getFeedbackID())), writableDatabase);

                                if (!isUpdated)
                                    continue;
                            } else {
                                JSONObject jsonObject = DBOperations.storeData(context, "CRM_Feedback", dataMap, writableDatabase);

                                if (jsonObject == null || !jsonObject.getBoolean("IsSuccess")) {
                                    continue;
                                }
                            }

                            // Counted only after the update or insert succeeded, because the
                            // comparison at 210 needs an exact count.
                            ProcesedCount++;
                        } catch (Exception e) {
                            LogHelper.writeLog(e, null);
                        }
                        //endregion 4. Save Data
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }

                DBOperations.setTransactionSuccessful(writableDatabase);
                DBOperations.endTransaction(writableDatabase);

                // The complete time moves only when every downloaded record was saved. A record
                // skipped for a missing customer, missing invoice or failed save leaves the
                // previous complete time as it was.
                if (ProcesedCount == downloadedFeedbacks.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, SyncStartFrom);
                }
            } else if (downloadedFeedbacks != null && downloadedFeedbacks.isEmpty()) {
                BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, SyncStartFrom);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads agents changed on the app or never uploaded. Each accepted agent is stored back with
     * its web ID and marked 'C'.
     */
    public static void uploadAgents(final Context context) {
        Date lastSyncDate;
        Calendar calendar;
        ArrayList<VU_CRM_Agent> lstAgents;
        ArrayList<COM_ZoneMaster> lstAssignedZones;
        String syncStartDate, WebAgentID;
        int procesedCount = 0;
        HashMap<String, Object> dataMap;
        JSONObject jsonObject;

        // Read outside the try, so an exception here reaches the caller instead of being logged.
        lastSyncDate = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_Agents", false);

        try {
            calendar = Calendar.getInstance();
            calendar.setTime(lastSyncDate);

            lstAgents = DBOperations.getData(context, "VU_CRM_Agents",
                    "PartnerID,ID,WebPartnerID,FirstName,LastName,Address,Area,Mobile,Phone,Email,DateOfBirth,Anniversary,StatusCode,Active,CommissionRate,ModifiedBy," +
                            "OwnerOrgBranchID,AgentUserID,ModifiedBy", (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970) ? String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebPartnerID=0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncDate)) : "ModifiedFrom = 'A' OR WebPartnerID=0", null, null, VU_CRM_Agent.class, null);

            if (lstAgents != null && !lstAgents.isEmpty()) {

                // A sync start time is recorded only when there is something to upload.
                syncStartDate = BL_APP_Management.updateSyncStartTime("CRM_Agents", Enumerators.SyncType.UPLOAD, 0L);

                for (VU_CRM_Agent agent : lstAgents) {
                    try {
                        // ReferenceNo keeps the local PartnerID because PartnerID is replaced by
                        // the web ID for the upload. The local update at 269 reads the key back
                        // from ReferenceNo, so these two lines must stay in this order.
                        agent.setReferenceNo(agent.getPartnerID());
                        agent.setPartnerID(String.valueOf(agent.getWebPartnerID()));

                        if (!ValidationHelper.isNullOrEmpty(agent.getZoneID())) {
                            lstAssignedZones = BL_APP_Management.getZonesAgainstWebZoneID(context, agent.getZoneID());

                            if (lstAssignedZones != null && !lstAssignedZones.isEmpty()) {
                                // When several local zones match, the first one's WebZoneID is
                                // used.
                                agent.setWebZoneID(lstAssignedZones.get(0).getWebZoneID());
                            }
                        }

                        jsonObject = CRMService.UploadAgents(context, agent);
                        // An empty or "0" AccountID means the server did not accept the agent. The
                        // agent is then not counted and the local row keeps WebPartnerID=0.
                        WebAgentID = jsonObject.getString("AccountID");

                        if (!ValidationHelper.isNullOrEmpty(WebAgentID) && !WebAgentID.equals("0")) {
                            procesedCount++;

                            dataMap = new HashMap<>();
                            dataMap.put("WebPartnerID", String.valueOf(WebAgentID));
                            // Marking the row 'C' takes it out of the ModifiedFrom='A' filter, so
                            // it is not uploaded again on the next run.
                            dataMap.put("ModifiedFrom", "C");

                            DBOperations.updateDataForSync(context, "CRM_Agents", dataMap, "PartnerID = " + DatabaseUtils.sqlEscapeString(String.valueOf(agent.getReferenceNo())), null);
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }

                if (procesedCount == lstAgents.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "CRM_Agents", Enumerators.SyncType.UPLOAD, syncStartDate);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads agent schedules using the same filter and completion rule as uploadAgents, keyed on
     * ScheduleID.
     */
    public static void uploadAgentSchedules(final Context context) {
        Date lastSyncDate;
        Calendar calendar;
        ArrayList<VU_CRM_AgentSchedule> lstAgentSchedules;
        String syncStartDate;
        int procesedCount = 0, WebScheduleID;
        HashMap<String, Object> dataMap;

        lastSyncDate = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_AgentSchedules", false);

        try {
            calendar = Calendar.getInstance();
            calendar.setTime(lastSyncDate);

            lstAgentSchedules = DBOperations.getData(context, "VU_CRM_AgentSchedules",
                    "PartnerID,ID,WebScheduleID,ScheduleID,CustomerID,ScheduleFromDate,ScheduleToDate,Completed,Remarks,ModifiedBy",
                    (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970) ? String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebScheduleID=0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncDate)) : "ModifiedFrom='A' OR WebScheduleID = 0",
                    null, null, VU_CRM_AgentSchedule.class, null);

            if (lstAgentSchedules != null && !lstAgentSchedules.isEmpty()) {
                syncStartDate = BL_APP_Management.updateSyncStartTime("CRM_AgentSchedules", Enumerators.SyncType.UPLOAD, 0L);

                for (VU_CRM_AgentSchedule agent : lstAgentSchedules) {
                    try {
                        // The server receives the completed flag as "Y" or "N".
                        agent.setWebCompleted(agent.isCompleted() ? "Y" : "N");

                        WebScheduleID = CRMService.UploadAgentSchedules(context, agent);

                        // Only a positive ID counts as accepted.
                        if (WebScheduleID > 0) {
                            procesedCount++;

                            dataMap = new HashMap<>();
                            dataMap.put("WebScheduleID", String.valueOf(WebScheduleID));
                            dataMap.put("ModifiedFrom", "C");

                            DBOperations.updateDataForSync(context, "CRM_AgentSchedules", dataMap, "ScheduleID = " + DatabaseUtils.sqlEscapeString(String.valueOf(agent.getScheduleID())), null);
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }

                if (procesedCount == lstAgentSchedules.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "CRM_AgentSchedules", Enumerators.SyncType.UPLOAD, syncStartDate);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads customer segments using the same filter rule as uploadAgents, keyed on SegmentID.
     */
    public static void uploadCustomerSegments(final Context context) {
        Date lastSyncDate;
        Calendar calendar;
        ArrayList<CRM_CustomerSegment> lstObjects;
        String syncStartDate;
        int procesedCount = 0, WebDocID;
        HashMap<String, Object> dataMap;

        lastSyncDate = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_CustomerSegments", false);

        try {
            calendar = Calendar.getInstance();
            calendar.setTime(lastSyncDate);

            lstObjects = DBOperations.getData(context, "CRM_CustomerSegments", "SegmentID,ID,WebSegmentID,Segment,SegmentCode,UserOrgBranchID,BusinessType,ModifiedBy",
                    (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970) ? String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR WebSegmentID=0)", ValueFormatter.formatDateTimeInMillisecond(lastSyncDate)) : "ModifiedFrom = 'A' OR WebSegmentID=0",
                    null, null, CRM_CustomerSegment.class, null);

            if (lstObjects != null && !lstObjects.isEmpty()) {
                syncStartDate = BL_APP_Management.updateSyncStartTime("CRM_CustomerSegments", Enumerators.SyncType.UPLOAD, 0L);

                for (CRM_CustomerSegment agent : lstObjects) {
                    //region upload doc...
                    WebDocID = CRMService.SaveCustomerSegment(context, agent);
                    //endregion ...upload doc

                    //region update doc...
                    if (WebDocID > 0) {
                        dataMap = new HashMap<>();
                        dataMap.put("WebSegmentID", String.valueOf(WebDocID));
                        dataMap.put("ModifiedFrom", "C");

                        boolean result = DBOperations.updateDataForSync(context, "CRM_CustomerSegments", dataMap, "SegmentID = " + DatabaseUtils.sqlEscapeString(String.valueOf(agent.getSegmentID())), null);

                        // A segment counts only when the local update also succeeds. Agents and
                        // schedules count as soon as the server returns an ID.
                        if (result)
                            procesedCount++;
                    }
                    //endregion ...update doc
                }

                if (procesedCount == lstObjects.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "CRM_CustomerSegments", Enumerators.SyncType.UPLOAD, syncStartDate);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    public static MethodReturn deleteCloudCustomer(final Context context, final CRM_Customer customer) {
        return CRMService.deleteCloudCustomer(context, customer);
    }

    public static MethodReturn deleteCloudAgent(final Context context, final CRM_Agent agent) {
        return CRMService.deleteCloudAgent(context, agent);
    }

    public static MethodReturn deleteCloudCustomerSegment(final Context context, final CRM_CustomerSegment customerSegment) {
        return CRMService.deleteCloudCustomerSegment(context, customerSegment);
    }

    public static MethodReturn deleteCloudAgentSchedule(final Context context, final CRM_AgentSchedules agentSchedule) {
        return CRMService.deleteCloudAgentSchedule(context, agentSchedule);
    }

    /**
     * Transaction ownership: with a null database this method opens its own transaction, commits
     * it on success and always ends it in finally. With a database passed in, the caller keeps
     * control and exceptions are rethrown.
     */
    public static MethodReturn saveFeedback(final Context context, final CRM_Feedback feedback, final SQLiteDatabase sqLiteDatabase) {
        MethodReturn methodReturn = new MethodReturn();
        SQLiteDatabase localDatabase = null;
        try {
            if (sqLiteDatabase == null) {
                localDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDatabase);
            } else {
                localDatabase = sqLiteDatabase;
            }

            JSONObject result = DBOperations.storeData(context, "CRM_Feedback", ValueFormatter.convertObjectToMap(feedback), localDatabase);
            try {
                // A malformed result is only logged. methodReturn keeps its defaults, and the
                // transaction is still marked successful.
                methodReturn.setIsSuccess(result.getBoolean("IsSuccess"));
                methodReturn.setPrimaryKey(result.getString("PrimaryKey"));
            } catch (JSONException e) {
                LogHelper.writeLog(e, null);
            }

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(localDatabase);
            }

            return methodReturn;
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // The caller owns the transaction, so let it see the failure
            if (sqLiteDatabase != null) {
                throw rethrow$(e);
            }
            return methodReturn;
        } finally {
            if (sqLiteDatabase == null && localDatabase != null) {
                DBOperations.endTransaction(localDatabase);
            }
        }
    }

    /**
     * Saves loyaltyType_Map first when it is given, ignoring its result, and then saves
     * loyaltyType. Transactions are handled the same way as in saveFeedback.
     */
    public static MethodReturn saveLoyaltyTypes(final Context context, final CRM_LoyaltyType loyaltyType, final CRM_LoyaltyType loyaltyType_Map, SQLiteDatabase sqLiteDatabase) {
        MethodReturn methodReturn = new MethodReturn();
        SQLiteDatabase localDatabase = null;

        try {
            if (sqLiteDatabase == null) {
                localDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDatabase);
            } else {
                localDatabase = sqLiteDatabase;
            }

            if (loyaltyType_Map != null) {
                // The result of this save is not checked. Only the second save decides IsSuccess.
                DBOperations.storeData(context, "CRM_LoyaltyTypes", ValueFormatter.convertObjectToMap(loyaltyType_Map), localDatabase);
            }

            JSONObject result = DBOperations.storeData(context, "CRM_LoyaltyTypes", ValueFormatter.convertObjectToMap(loyaltyType), localDatabase);
            // Read after the save but taken from the object passed in, not from the result.
            int primaryKey = loyaltyType.getLoyaltyTypeID();

            try {
                methodReturn.setIsSuccess(result.getBoolean("IsSuccess"));
                // An existing ID is returned as it is. For example, LoyaltyTypeID 5 gives
                // PrimaryKey 5, while 0 takes the key the insert produced.
                if (primaryKey > 0) {
                    methodReturn.setPrimaryKey(primaryKey);
                } else {
                    methodReturn.setPrimaryKey(result.getInt("PrimaryKey"));
                }
            } catch (JSONException e) {
                LogHelper.writeLog(e, null);
            }

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(localDatabase);
            }

            return methodReturn;
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // The caller owns the transaction, so let it see the failure
            if (sqLiteDatabase != null) {
                throw rethrow$(e);
            }
            return methodReturn;
        } finally {
            if (sqLiteDatabase == null && localDatabase != null) {
                DBOperations.endTransaction(localDatabase);
            }
        }
    }
}
