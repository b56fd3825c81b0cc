/*
 * Moves user, role, permission, organization, branch and notification-queue rows between local
 * SQLite tables and remote services, and answers login, permission, branch and TCS questions from
 * the local data. Uploads send changed rows and record sync completion only if every row
 * succeeded. Downloads record a sync start, store the received rows in one transaction and record
 * completion when the stored count matches. processLogin leads to processCloudLogin, which
 * authenticates remotely or falls back to processOfflineLogin; both fill the shared context from
 * getJbContext() that most other methods read. Many methods taking a SQLiteDatabase run their own
 * transaction when it is null, otherwise join the caller's and rethrow.
 */
package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn2;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators.BusinessVerticalType;
import com.talvoria.justbilling.enumerators.Enumerators.PreferenceGroup;
import com.talvoria.justbilling.enumerators.Enumerators.RoleCode;
import com.talvoria.justbilling.enumerators.Enumerators.SyncType;
import com.talvoria.justbilling.enumerators.Enumerators.YesNo;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.SYS_SMSQueue;
import com.talvoria.justbilling.orm.UMX_AppUserPermisions;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.orm.UMX_RoleAppTasks;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.UMX_UserLoginAudit;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.orm.VU_SYS_UserAppPermisions;
import com.talvoria.justbilling.orm.VU_UMX_RoleAppTasks;
import com.talvoria.justbilling.orm.VU_UMX_User;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.modules.AppService;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.service_layer.modules.UMXService;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BL_UMX_Management {
    /**
     * Package-private and empty; every member of the class is static, so callers never need an
     * instance.
     */
    BL_UMX_Management() {}

    /**
     * Sends every login session closed since the last upload in a single UMXService call. Both
     * filters below require LogoutTime IS NOT NULL, so a session still open is never sent.
     */
    public static void uploadUserLoginAudit(Context context) {
        Date dtSyncStartTime = BL_APP_Management.getLastSyncTime(SyncType.UPLOAD, "UMX_UserLoginAudit", false); //Updated date time
        String syncId;
        Calendar calLastSync = Calendar.getInstance();
        try {
            // A null last-sync time makes setTime throw; the catch below only logs it, so nothing
            // is sent on that run.
            calLastSync.setTime(dtSyncStartTime);
            // When the stored sync time has a year above 1900 and other than 1970, only closed
            // sessions modified at or after it are read. Any other year, such as 1970, reads every
            // closed session.
            ArrayList<UMX_UserLoginAudit> uploads = DBOperations.getData(context, "UMX_UserLoginAudit",
                    "ID,UserID,IPAddress,LoginTime,LogoutTime,Remarks,SessionID,ModifiedBy",
                    (calLastSync.get(Calendar.YEAR) > 1900 &&
                            calLastSync.get(Calendar.YEAR) != 1970 ?
                            String.format("ModifiedDate >='%s' AND LogoutTime IS NOT NULL", ValueFormatter.formatDateTimeInMillisecond(dtSyncStartTime)) :
                            "LogoutTime IS NOT NULL"),
                    null, null, UMX_UserLoginAudit.class, null);
            // With nothing to send, no sync-start record is written, so the sync log only gains
            // entries for runs that had data.
            if (uploads != null && !uploads.isEmpty()) {
                syncId = BL_APP_Management.updateSyncStartTime("UMX_UserLoginAudit", SyncType.UPLOAD, 0); //Sync Start data entry
                // The sync ID links the start record to the completion record. Completion is
                // written only if the service accepts the whole list, so a rejected batch leaves
                // the start record without completion.
                if (UMXService.isUploadUserLoginAudit(context, uploads)) {
                    BL_APP_Management.updateSyncCompleteTime(context, "UMX_UserLoginAudit", SyncType.UPLOAD, syncId); //Sync Complete
                }
            }
        } catch (Exception ex) {
            // Any failure, including one thrown by the service call, is only logged and no
            // completion record is written.
            LogHelper.writeLog(ex, null);
        }
    }


    /**
     * Sends each local user changed since the last upload, or flagged ModifiedFrom = 'A', to
     * UMXService one at a time, then flags the row 'C' locally.
     */
    public static void uploadUser(Context context) {
        Date dtSyncStartTime = BL_APP_Management.getLastSyncTime(SyncType.UPLOAD, "UMX_Users", false); //Updated date time
        String syncId;
        Calendar calLastSync = Calendar.getInstance();
        try {
            calLastSync.setTime(dtSyncStartTime);
            // The incremental filter leaves out OrgID 100 and takes rows modified since the last
            // sync or still flagged 'A'. The first-run filter takes only rows flagged 'A', with no
            // OrgID condition.
            ArrayList<VU_UMX_User> uploads = DBOperations.getData(context, "UMX_Users",
                    "UserID,RoleCode,Password,ActivationDate,ExpiryDate,Name,Email,Phone,Mobile,UserOrgBranchID,AccessLevelCode,Enabled,ModifiedBy",
                    (calLastSync.get(Calendar.YEAR) > 1900 &&
                            calLastSync.get(Calendar.YEAR) != 1970 ?
                            String.format("(ModifiedDate >='%s' OR  ModifiedFrom = 'A') and OrgID!=100", ValueFormatter.formatDateTimeInMillisecond(dtSyncStartTime)) :
                            "ModifiedFrom = 'A'"),
                    null, null, VU_UMX_User.class, null);
            if (uploads != null && !uploads.isEmpty()) {
                syncId = BL_APP_Management.updateSyncStartTime("UMX_Users", SyncType.UPLOAD, 0);
                int successCount = 0;
                for (VU_UMX_User uploadObj : uploads) {
                    // Web login is refused ('N') outside cloud mode, for gas stations, and for
                    // role codes ending in -CASHIER, -CHEF, -AGENT or -WAITER; every other case
                    // gets 'Y'. For example, a cloud, non-gas-station user whose role ends in
                    // -ADMIN is sent 'Y', and one ending in -WAITER is sent 'N'. A null role code
                    // throws here, and the outer catch ends the whole run.
                    uploadObj.setAllowWebLogin((!JustBillingApplication.getJbContext().isCloud() || JustBillingApplication.getJbContext().isGasStation() ||
                            uploadObj.getRoleCode().endsWith("-CASHIER") || uploadObj.getRoleCode().endsWith("-CHEF")
                            || uploadObj.getRoleCode().endsWith("-AGENT") || uploadObj.getRoleCode().endsWith("-WAITER")) ? "N" : "Y");
                    // The web enabled flag mirrors the local Enabled value as Y or N.
                    uploadObj.setWebEnabled(uploadObj.isEnabled() ? "Y" : "N");
                    // Language and CRM flags are always sent as NO, whatever the object held
                    // before.
                    uploadObj.setAllLanguages(YesNo.NO.getValue());
                    uploadObj.setCRMUser(YesNo.NO.getValue());
                    if (UMXService.isUploadUsers(context, uploadObj)) {
                        Map<String,String> auditFields = new HashMap<String,String>();
                        // Rewriting ModifiedFrom to 'C' is what stops the 'A' condition above from
                        // selecting this user again.
                        auditFields.put("ModifiedFrom", "C");
                        if(DBOperations.updateDataForSync(context, "UMX_Users", auditFields,
                                "UserID = '"+ uploadObj.getUserID() + "'", null)) {
                            // A user counts only when both the upload and the local re-flag
                            // succeed.
                            successCount++;
                        }
                    }
                }
                // Completion needs every user counted. With 5 users of which 4 succeed, no
                // completion is written and the start record stays alone.
                if (successCount == uploads.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "UMX_Users", SyncType.UPLOAD, syncId);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }


    /**
     * Downloads the one entity named by sEntity and stores it locally. Names other than the five
     * cases below do nothing and write no sync record. Progress text is shown only when both
     * pDialog and txt_download_item are given, and exceptions are logged rather than thrown.
     */
    public static void downloadUserInformation(Context context, boolean isSampleData, String sEntity, Activity activity, TextView txt_download_item,
                                               ProgressBar pDialog, int actProgress, long TimeDiffMilliSecond) {
        String syncId;
        ArrayList<UMX_User> listUsers;
        ArrayList<UMX_Role> listRoles;
        ArrayList<UMX_RoleAppTasks> listtask;
        ArrayList<UMX_AppUserPermisions> listUserPermissions;
        try {
            switch (sEntity) {
                case "UMX_Users":
                    // incrUser counts SYSTEM rows as well as stored ones, so the completion check
                    // below compares against the full list size.
                    int incrUser = 0;
                    syncId = BL_APP_Management.updateSyncStartTime(sEntity, SyncType.DOWNLOAD, TimeDiffMilliSecond);
                    // isSampleData is passed through only for users; the role, task and permission
                    // downloads always ask with false.
                    listUsers = UMXService.DownloadUserInformation(context,sEntity, UMX_User.class, isSampleData);
                    if (listUsers != null && !listUsers.isEmpty()) {
                        // All users share one writable database and one transaction. Per-row
                        // failures are caught inside the loop, so the transaction still commits
                        // the rows that did store.
                        SQLiteDatabase dbobj = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(dbobj);
                        for (UMX_User account : listUsers) {
                            // SYSTEM users are only counted, not stored
                            if(account.getCreatedBy().equals("SYSTEM")){
                                incrUser++;
                                // Progress text is refreshed only in this SYSTEM branch; users
                                // stored below raise the count without updating the text.
                                if (pDialog != null && txt_download_item != null) {
                                    UiHelper.setProgressBarText(activity, txt_download_item, pDialog,
                                            "Downloading users "+incrUser+"/"+listUsers.size(), actProgress);
                                }
                            } else {
                                try {
                                    // Marking the row 'C' keeps uploadUser's ModifiedFrom = 'A'
                                    // condition from sending the downloaded user back.
                                    account.setModifiedFrom("C");
                                    Map<String,String> auditFields = new HashMap<String,String>();
                                    // updateAuditFields fills auditFields from the account.
                                    // saveUserforDownload then lays those entries over the
                                    // converted column map, so they win over same-named columns.
                                    BL_APP_Management.updateAuditFields(auditFields, account);
                                    // Passing dbobj makes saveUserforDownload join this
                                    // transaction and rethrow on failure, which the catch below
                                    // logs without counting the user.
                                    MethodReturn saveAccountType = saveUserforDownload(context, account, dbobj, auditFields);
                                    if (saveAccountType != null && saveAccountType.getIsSuccess()) {
                                        incrUser++;
                                    }
                                } catch (Exception ex) {
                                    LogHelper.writeLog(ex, null);
                                }
                            }

                        }
                        // The commit happens even when some rows failed, so a partial download is
                        // kept locally.
                        DBOperations.setTransactionSuccessful(dbobj);
                        DBOperations.endTransaction(dbobj);
                        // With 10 users of which 9 are counted, no completion is written for this
                        // sync ID.
                        if (incrUser == listUsers.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                        }
                    } else {
                        // A null or empty reply still records completion, since there was nothing
                        // to store.
                        BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                    }
                    break;
                case "UMX_Roles":
                    int incrRole = 0;
                    syncId = BL_APP_Management.updateSyncStartTime(sEntity, SyncType.DOWNLOAD, TimeDiffMilliSecond);
                    listRoles = UMXService.DownloadUserInformation(context,sEntity, UMX_Role.class,false);
                    if (listRoles != null && !listRoles.isEmpty()) {
                        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(database);
                        for (int i = 0; i < listRoles.size(); i++) {
                            try {
                                UMX_Role account = listRoles.get(i);
                                // The role is flattened to a column map. CreatedDate and
                                // ModifiedDate are read back from that map, so the Cloud* dates
                                // hold the same strings as the map's own date columns.
                                Map<String, String> obj = ValueFormatter.convertObjectToMap(account);
                                obj.put("CloudCreatedBy",account.getCreatedBy());
                                obj.put("CloudCreatedDate", obj.get("CreatedDate"));
                                obj.put("CloudModifiedBy",account.getModifiedBy());
                                obj.put("CloudModifiedDate", obj.get("ModifiedDate"));
                                // An audit value the host left empty (a role never modified) would
                                // stay as a Cloud* key, which is no column of UMX_Roles.
                                for (String cloudKey : new String[]{"CloudCreatedBy", "CloudCreatedDate", "CloudModifiedBy", "CloudModifiedDate"})
                                    if (ValidationHelper.isNullOrEmpty(obj.get(cloudKey))) obj.remove(cloudKey);
                                // storeData answers with a JSON result. A missing IsSuccess key
                                // makes getBoolean throw, which the per-row catch logs without
                                // counting the role.
                                JSONObject storedObj = DBOperations.storeData(context, "UMX_Roles", obj, database);
                                if (storedObj != null && storedObj.getBoolean("IsSuccess")) {
                                    incrRole++;
                                    if (pDialog != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, pDialog,
                                                "Downloading Roles "+incrRole+"/"+listRoles.size(), actProgress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(database);
                        DBOperations.endTransaction(database);
                        if (incrRole == listRoles.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                    }
                    break;
                case "UMX_RoleAppTasks":
                    int incrTasks = 0;
                    syncId = BL_APP_Management.updateSyncStartTime(sEntity, SyncType.DOWNLOAD, TimeDiffMilliSecond);
                    // Role tasks are fetched through AppService.DownloadAppConfigInformation
                    // rather than UMXService.
                    listtask = AppService.DownloadAppConfigInformation(context,sEntity, UMX_RoleAppTasks.class,false);
                    if (listtask != null && !listtask.isEmpty()) {
                        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(database);
                        for (int i = 0; i < listtask.size(); i++) {
                            try {
                                UMX_RoleAppTasks account = listtask.get(i);
                                Map<String, String> obj = ValueFormatter.convertObjectToMap(account);
                                obj.put("CloudCreatedBy",account.getCreatedBy());
                                obj.put("CloudCreatedDate", obj.get("CreatedDate"));
                                obj.put("CloudModifiedBy",account.getModifiedBy());
                                obj.put("CloudModifiedDate", obj.get("ModifiedDate"));
                                // Stored through the shared transaction; a row that throws is
                                // logged by the catch below and not counted.
                                JSONObject storedObj = DBOperations.storeData(context, "UMX_RoleAppTasks", obj, database);
                                if (storedObj != null && storedObj.getBoolean("IsSuccess")) {
                                    incrTasks++;
                                    if (pDialog != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, pDialog,
                                                "Downloading RoleAppTasks "+incrTasks+"/"+listtask.size(), actProgress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(database);
                        DBOperations.endTransaction(database);
                        if (incrTasks == listtask.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                        }
                        // After the commit, the role tasks cached in the shared context are
                        // reloaded from VU_UMX_RoleAppTasks for the current role, so
                        // getVURoleAppTasksMenuGroups and isUserCanDoTask see the new rows. This
                        // case has no else: a null or empty reply writes no completion record and
                        // leaves the cache as it was.
                        JustBillingApplication.getJbContext().saveVU_UMX_AppTasks(getVU_UMX_AppTasksByRole(context));
                    }
                    break;
                case "UMX_AppUserPermisions":
                    int incrAppUserPermisions = 0;
                    syncId = BL_APP_Management.updateSyncStartTime(sEntity, SyncType.DOWNLOAD, TimeDiffMilliSecond);
                    // Permissions are fetched through AppService.DownloadConfigInformation, a
                    // different service method from the role-task download.
                    listUserPermissions = AppService.DownloadConfigInformation(context,sEntity, UMX_AppUserPermisions.class,false);
                    if (listUserPermissions != null && !listUserPermissions.isEmpty()) {
                        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(database);
                        for (int i = 0; i < listUserPermissions.size(); i++) {
                            try {
                                UMX_AppUserPermisions account = listUserPermissions.get(i);
                                Map<String, String> obj = ValueFormatter.convertObjectToMap(account);
                                obj.put("CloudCreatedBy",account.getCreatedBy());
                                obj.put("CloudCreatedDate", obj.get("CreatedDate"));
                                obj.put("CloudModifiedBy",account.getModifiedBy());
                                obj.put("CloudModifiedDate", obj.get("ModifiedDate"));
                                JSONObject storedObj = DBOperations.storeData(context, "UMX_AppUserPermisions", obj, database);
                                if (storedObj != null && storedObj.getBoolean("IsSuccess")) {
                                    incrAppUserPermisions++;
                                    if (pDialog != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, pDialog,
                                                "Downloading UMX_AppUserPermisions "+incrAppUserPermisions+"/"+listUserPermissions.size(), actProgress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(database);
                        DBOperations.endTransaction(database);
                        if (incrAppUserPermisions == listUserPermissions.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                        }
                        // After the commit, the cached user permissions are reloaded for the
                        // logged-in user, and isUserCanDoTask reads that cache.
                        JustBillingApplication.getJbContext().saveVU_Sys_UserPermission(getVU_Sys_UserPermissions(context));
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                    }
                    break;
                case "IsTCSInclude":
                    // IsTCSInclude is a single flag, not a table. It writes no sync records and
                    // stores the answer as the company preference IsTCSInclude, which
                    // isTcsApplicablePUR reads.
                    boolean isTcsInclude = AppService.isDownloadIsTCSInclude(context);
                    Map<String, String> parameters3 = new HashMap<>();
                    parameters3.put("ParameterValue", isTcsInclude ? "Y" : "N");
                    parameters3.put("ParameterCode", "IsTCSInclude");
                    parameters3.put("PreferenceGroup", PreferenceGroup.COMPANY.getValue());
                    DBOperations.storeData(context,  "SYS_ApplicationPreferences", parameters3, null);
                    break;
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Sends SMS queue rows flagged ModifiedFrom = 'A' with the Sent status, one service call per
     * row, and flags each accepted row 'C'. No last-sync time is used; the 'A' flag and status
     * alone select rows.
     */
    public static void uploadSmsQueues(Context context) {
        MethodReturn returnData = new MethodReturn();
        String syncId;
        returnData.setIsSuccess(true);
        try {
            ArrayList<SYS_SMSQueue> uploads = DBOperations.getData(context, "SYS_SMSQueue", "SMSQueueID,SmsCounter,ID,Recipients,SMSType,Status,Error,ModifiedBy,Message",
                    String.format("ModifiedFrom = 'A' AND Status = '%s'", StatusProvider.NotificationStatus.Sent.getValue()), null, null, SYS_SMSQueue.class, null);
            if (uploads != null && !uploads.isEmpty()) {
                syncId = BL_APP_Management.updateSyncStartTime("SYS_SMSQueue", SyncType.UPLOAD, 0);
                int successCount = 0;
                for (SYS_SMSQueue uploadObj : uploads) {
                    try {
                        // The local queue ID goes out as ReferenceID, with this device's ID as the
                        // creator.
                        uploadObj.setReferenceID(uploadObj.getSMSQueueID());
                        uploadObj.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
                        if (CRMService.UploadSmsQueue(context, uploadObj)) {
                            // A row counts as soon as the service accepts it. The result of the
                            // local 'C' update is not checked, so a row whose update fails is
                            // still flagged 'A' and is selected again on the next run.
                            successCount++;
                            Map<String,String> auditFields = new HashMap<String,String>();
                            auditFields.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(context, "SYS_SMSQueue", auditFields, "SMSQueueID = '" + uploadObj.getSMSQueueID() + "'", null);
                        }
                    } catch (Exception ex) {
                        // A row that throws is logged and skipped. It is not counted, so
                        // completion is not written for this run.
                        LogHelper.writeLog(ex, null);
                    }
                }
                if (successCount == uploads.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "SYS_SMSQueue", SyncType.UPLOAD, syncId);
                }
            }
        } catch (Exception ex) {
            returnData.setIsSuccess(false);
            returnData.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Follows the uploadSmsQueues flow for the email queue. Sent rows flagged 'A' are sent one by
     * one and flagged 'C' when accepted, and completion needs every row accepted.
     */
    public static void uploadEmailQueues(Context context) {
        MethodReturn returnData = new MethodReturn();
        String syncId;
        returnData.setIsSuccess(true);
        try {
            ArrayList<SYS_EmailQueue> uploads = DBOperations.getData(context, "SYS_EmailQueue", "EmailQueueID,ID,Recipients,CC,BCC,Subject,Body,Attachments,Status,ModifiedBy",
                    String.format("ModifiedFrom = 'A' AND Status = '%s'", StatusProvider.NotificationStatus.Sent.getValue()), null, null, SYS_EmailQueue.class, null);
            if (uploads != null && !uploads.isEmpty()) {
                syncId = BL_APP_Management.updateSyncStartTime("SYS_EmailQueue", SyncType.UPLOAD, 0);
                int successCount = 0;
                for (SYS_EmailQueue uploadObj : uploads) {
                    try {
                        // EmailQueueID becomes the ReferenceID sent to the service.
                        uploadObj.setReferenceID(uploadObj.getEmailQueueID());
                        uploadObj.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
                        if (CRMService.UploadEmailQueue(context, uploadObj)) {
                            successCount++;
                            Map<String,String> auditFields = new HashMap<String,String>();
                            auditFields.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(context, "SYS_EmailQueue", auditFields, "EmailQueueID = '" + uploadObj.getEmailQueueID() + "'", null);
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
                if (successCount == uploads.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "SYS_EmailQueue", SyncType.UPLOAD, syncId);
                }
            }
        } catch (Exception ex) {
            returnData.setIsSuccess(false);
            returnData.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
    }

    //Org and Branch Informations are download here
    public static void downloadBranchAndOrgInformation(Context context, boolean isSampleData, String sEntity, Activity activity, TextView txt_download_item,
                                                       ProgressBar pDialog, int actProgress, long TimeDiffMilliSecond) {
        // Downloads organizations or branches, as named by sEntity; any other name does nothing.
        // Organizations feed the shared context and application preferences. Branches are stored
        // with encrypted codes and may set pricing rules, the branch country code and the
        // BILL_ONLINE preference.
        String syncId;
        try {
            ArrayList<UMX_UserOrganization> listOrg;
            ArrayList<UMX_UserOrgBranch> listBranches;
            switch (sEntity) {
                case "UMX_UserOrganizations":
                    syncId = BL_APP_Management.updateSyncStartTime(sEntity, SyncType.DOWNLOAD, TimeDiffMilliSecond);
                    // isSampleData is passed to the service for both organizations and branches.
                    listOrg = UMXService.DownloadConfigInformation(context,sEntity, UMX_UserOrganization.class,isSampleData);
                    if (listOrg != null && !listOrg.isEmpty()) {
                        int incrOrgs = 0;
                        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(database);
                        for (int i = 0; i < listOrg.size(); i++) {
                            UMX_UserOrganization org = listOrg.get(i);
                            if (org.getUserOrgID() == 100) { //OrgID 100 is skipped
                                // Skipped organizations are not counted. A reply of 3
                                // organizations that includes one with ID 100 reaches at most 2
                                // and writes no completion record.
                                continue;
                            }
                            try {
                                // Each organization overwrites the context's org ID, country and
                                // currency before its preferences are saved, so with several
                                // organizations the last one processed stays in the context.
                                JustBillingApplication.getJbContext().setUserOrgID(String.valueOf(org.getUserOrgID()));
                                JustBillingApplication.getJbContext().setCountryCode(org.getCountryCode());
                                JustBillingApplication.getJbContext().setCurrencyCode(org.getCurrencyCode());
                                // Preferences are saved inside the shared transaction passed as
                                // database.
                                MethodReturn saveMethodRet = BL_APP_Management.saveApplicationPreferencesFromOrganization(context, org, database);
                                if (saveMethodRet != null && saveMethodRet.getIsSuccess()) {
                                    incrOrgs++;
                                    if (pDialog != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, pDialog,
                                                "Downloading organizations "+incrOrgs+"/"+listOrg.size(), actProgress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(database);
                        DBOperations.endTransaction(database);
                        if (incrOrgs == listOrg.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                    }
                    break;
                case "UMX_UserOrgBranches":
                    syncId = BL_APP_Management.updateSyncStartTime(sEntity, SyncType.DOWNLOAD, TimeDiffMilliSecond);
                    listBranches = UMXService.DownloadConfigInformation(context,sEntity, UMX_UserOrgBranch.class,isSampleData);
                    if (listBranches != null && !listBranches.isEmpty()) {
                        int incrBranch = 0;
                        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(database);
                        for (UMX_UserOrgBranch branch : listBranches) {
                            try {
                                // isDownloading true makes saveUserOrgBranches add the branch's
                                // audit fields. It also encrypts the branch code and may replace
                                // the branch logo file.
                                MethodReturn saveinBranch = saveUserOrgBranches(context, branch, database, true);
                                // Pricing rules are checked for every branch's price list, whether
                                // or not the branch row stored, and no database object is passed
                                // to this step.
                                checkForBoProductCatalogue(branch.getPriceListID(), context);
                                // Only the branch matching the context's current branch ID sets
                                // the branch country code.
                                if (branch.getUserOrgBranchID() == JustBillingApplication.getJbContext().getUserOrgBranchIDInInt()) {
                                    JustBillingApplication.getJbContext().setBranchCountryCode(branch.getCountryCode());
                                }
                                if (saveinBranch != null && saveinBranch.getIsSuccess()) {
                                    incrBranch++;
                                    if (pDialog != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, pDialog,
                                                "Downloading branches "+incrBranch+"/"+listBranches.size(), actProgress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(database);
                        DBOperations.endTransaction(database);
                        if (incrBranch == listBranches.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, sEntity, SyncType.DOWNLOAD, syncId);
                    }
                    // Runs whether or not branches were received, after the branch transaction has
                    // ended. When TCS applies to the current branch or through the TCSApplicable
                    // preference, the company preference BILL_ONLINE is set to Y; nothing here
                    // sets it back to N.
                    if (isTcsApplicable(context)) {
                        Map<String, String> parameters2 = new HashMap<>();
                        parameters2.put("ParameterValue", "Y");
                        parameters2.put("ParameterCode", "BILL_ONLINE");
                        parameters2.put("PreferenceGroup", PreferenceGroup.COMPANY.getValue());
                        DBOperations.storeData(context, "SYS_ApplicationPreferences", parameters2, null);
                    }
                    break;
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Looks up the price list for priceListID and, when it has a code, saves that code as the
     * PRICING_RULES preference in the PRICE group. The context price list code changes only if
     * that save succeeds; a missing list or empty code changes nothing.
     */
    private static void checkForBoProductCatalogue(int priceListID, Context context) {
        INV_ProductPriceList branchPriceListCode = BL_INV_Management.getBranchPriceListCodeFromPriceListId(context, null, String.valueOf(priceListID));
        if (branchPriceListCode != null && !ValidationHelper.isNullOrEmpty(branchPriceListCode.getPriceListCode())) {
            String defaultProductPriceListCode = branchPriceListCode.getPriceListCode();
            SYS_ApplicationPreference savePricingSetting = new SYS_ApplicationPreference();
            savePricingSetting.setParameterCode("PRICING_RULES");
            savePricingSetting.setParameterValue(defaultProductPriceListCode);
            savePricingSetting.setPreferenceGroup("PRICE");
            MethodReturn returnData = BL_SAL_Management.savePricingRuleSettings(context, savePricingSetting, null);
            if (returnData != null && returnData.getIsSuccess()) {
                JustBillingApplication.getJbContext().setPriceListCode(defaultProductPriceListCode);
            }
        }
    }

    /**
     * Stores a user's columns in UMX_Users. With a null transactionDbObj it opens its own
     * transaction, marks it successful only after the store, and ends it in finally. With a
     * caller's database it neither marks nor ends it, and rethrows errors so the caller sees the
     * failure. On its own path, a failure returns a MethodReturn carrying the message, with
     * IsSuccess never set.
     */
    public static MethodReturn saveUser(Context context, UMX_User ledger, SQLiteDatabase transactionDbObj) throws JSONException {
        MethodReturn returnData = new MethodReturn();
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            Map<String, String> parameters = ValueFormatter.convertObjectToMap(ledger);
            JSONObject storedObject = DBOperations.storeData(context, "UMX_Users", parameters, database);
            // IsSuccess and PrimaryKey come from storeData's JSON reply; a reply without them
            // throws JSONException into the catch.
            returnData.setIsSuccess(storedObject.getBoolean("IsSuccess"));
            returnData.setPrimaryKey(storedObject.getInt("PrimaryKey"));
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            returnData.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            // database stays null only if getting the writable database threw, and endTransaction
            // is skipped in that case.
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return returnData;
    }

    /**
     * Uses the same transaction handling as saveUser. Entries of auditFields are written over the
     * converted columns before storing, so an audit key replaces a same-named column value.
     */
    public static MethodReturn saveUserforDownload(Context context, UMX_User user, SQLiteDatabase transactionDbObj,Map<String,String> auditFields) throws JSONException {
        MethodReturn returnData = new MethodReturn();
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            Map<String, String> parameters = ValueFormatter.convertObjectToMap(user);
            // A null auditFields stores the user's own columns unchanged.
            if(auditFields != null) {
                for (Map.Entry<String, String> audits : auditFields.entrySet()) {
                    parameters.put(audits.getKey(), audits.getValue());
                }
            }
            JSONObject storedObject = DBOperations.storeData(context, "UMX_Users", parameters, database);
            returnData.setIsSuccess(storedObject.getBoolean("IsSuccess"));
            returnData.setPrimaryKey(storedObject.getInt("PrimaryKey"));
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            returnData.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return returnData;
    }

    /**
     * Stores a branch in UMX_UserOrgBranches, using the same own-or-caller transaction rule as
     * saveUser. Before storing, it may replace the local branch logo file. It encrypts the branch
     * code on the passed object, so the caller's branch keeps the encrypted code afterwards.
     */
    public static MethodReturn saveUserOrgBranches(Context context,
                                                   UMX_UserOrgBranch branch,
                                                   SQLiteDatabase database,
                                                   boolean isDownloading) throws JSONException {
        MethodReturn returnData = new MethodReturn();
        SQLiteDatabase dbobj = null;
        try {
            if (database == null) {
                dbobj = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(dbobj);
            } else {
                dbobj = database;
            }
            // A photo ID of 0 or below leaves the logo file alone.
            if (branch.getPhoto() > 0) {
                String imgName = "BranchLogo.png";
                String branchImgPath = Constants.APP_IMAGE_FILE_PATH + imgName;
                File imgFile = new File(branchImgPath);
                // Starts true, so a missing file still lets the download run; only a failed delete
                // of an existing file skips the download.
                boolean isDeletedExistingImg = true;
                if (imgFile.exists()) {
                    isDeletedExistingImg = imgFile.delete();
                }
                if (isDeletedExistingImg) {
                    // The photo ID is turned into a relative download path before the file is
                    // fetched as BranchLogo.png.
                    String imgFileDownloadPath = BL_INV_Management.getRelativeDownloadFilePath(context,
                            String.valueOf(branch.getPhoto()));
                    // The store folder is APP_IMAGE_FILE_PATH with its last character removed; the
                    // full path is passed to downloadFile as well.
                    String storeImgPath = Constants.APP_IMAGE_FILE_PATH.substring(0, Constants.APP_IMAGE_FILE_PATH.length() - 1);
                    // This file work happens before the database store and is not part of the
                    // transaction, so a later store failure leaves the new logo in place.
                    BL_INV_Management.downloadFile(context, imgFileDownloadPath, imgName, storeImgPath, Constants.APP_IMAGE_FILE_PATH);
                }
            }
            if (!ValidationHelper.isNullOrEmpty(branch.getBranchCode())) {
                // Null or empty codes are left as they are; any other code is stored encrypted.
                branch.setBranchCode(EncryptionHelper.doEncrypt(branch.getBranchCode()));
            }
            Map<String, String> parameters = ValueFormatter.convertObjectToMap(branch);
            // Audit fields are added only for downloaded branches; local saves store the map as
            // converted.
            if (isDownloading) {
                BL_APP_Management.updateAuditFields(parameters, branch);
            }
            JSONObject storedObject = DBOperations.storeData(context, "UMX_UserOrgBranches", parameters, dbobj);
            returnData.setIsSuccess(storedObject.getBoolean("IsSuccess"));
            returnData.setPrimaryKey(storedObject.getInt("PrimaryKey"));
            if (database == null) {
                DBOperations.setTransactionSuccessful(dbobj);
            }
        } catch (Exception ex) {
            returnData.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        } finally {
            if (database == null && dbobj != null) {
                DBOperations.endTransaction(dbobj);
            }
        }
        return returnData;
    }

    /**
     * Works like the audit-field overload with no audit entries: the user's converted columns are
     * stored as they are, under the same transaction rules as saveUser.
     */
    public static MethodReturn saveUserforDownload(Context context, UMX_User user, SQLiteDatabase transactionDbObj) throws JSONException {
        MethodReturn returnData = new MethodReturn();
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            Map<String, String> parameters = ValueFormatter.convertObjectToMap(user);
            JSONObject storedObject = DBOperations.storeData(context, "UMX_Users", parameters, database);
            returnData.setIsSuccess(storedObject.getBoolean("IsSuccess"));
            returnData.setPrimaryKey(storedObject.getInt("PrimaryKey"));
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            returnData.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return returnData;
    }

    /**
     * Reads the current branch from VU_UMX_UserOrgBranches through transactionDbObj. A missing
     * branch or empty country code keeps the context's previous branch country code.
     */
    private static void setBranchCountryCode(Context context, SQLiteDatabase transactionDbObj) {
        VU_UMX_UserOrgBranch branch = getMyBranchDetails(context, transactionDbObj);
        if (branch != null && !ValidationHelper.isNullOrEmpty(branch.getCountryCode())) {
            JustBillingApplication.getJbContext().setBranchCountryCode(branch.getCountryCode());
        }
    }

    /**
     * Reads every column of UMX_Users, always excluding OrgID 100 and role codes containing
     * SUPER-ADMIN. Returns null when the query throws on the method's own transaction.
     */
    public static ArrayList<UMX_User> getUserDetails(Context context, String sCondition,
                                                     String sOrderBy, SQLiteDatabase transactionDbObj) {
        ArrayList<UMX_User> listUsers = null;
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            // With sCondition "Enabled='Y'", the filter becomes OrgID != 100 AND Enabled='Y' AND
            // RoleCode NOT LIKE '%SUPER-ADMIN%'. An empty sCondition gives only the two fixed
            // parts.
            String filterCondition = "OrgID != 100";
            if (!ValidationHelper.isNullOrEmpty(sCondition)) {
                filterCondition += " AND "+sCondition;
            }
            filterCondition += " AND RoleCode NOT LIKE '%SUPER-ADMIN%'"; //Super admin users are excluded

            // Even this read runs inside a transaction when the method opens its own, following
            // the same begin, mark and end order as the writers.
            listUsers = DBOperations.getData(context, "UMX_Users", null, filterCondition, sOrderBy, null, UMX_User.class, database);
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }

        return listUsers;
    }

    /**
     * Uses the same filter and transaction rules as getUserDetails, but reads the VU_UMX_Users
     * view instead of the table.
     */
    public static ArrayList<VU_UMX_User> getVuUserDetails(Context context, String sCondition,
                                                     String sOrderBy, SQLiteDatabase transactionDbObj) {
        ArrayList<VU_UMX_User> listUsers = null;
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            String filterCondition = "OrgID != 100";
            if (!ValidationHelper.isNullOrEmpty(sCondition)) {
                filterCondition += " AND "+sCondition;
            }
            filterCondition += " AND RoleCode NOT LIKE '%SUPER-ADMIN%'"; //Super admin users are excluded

            listUsers = DBOperations.getData(context, "VU_UMX_Users", null, filterCondition, sOrderBy, null, VU_UMX_User.class, database);
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }

        return listUsers;
    }

    //return true if the customer has no invoice left to sync; false when no customer is given
    public static boolean checkInvoiceSyncForCustomer(Context context, String CustomerID, SQLiteDatabase transactionDbObj) {
        // Starts true, so a query that throws on the method's own transaction also returns true.
        boolean returnVal = true;
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            if(context != null && !ValidationHelper.isNullOrEmpty(CustomerID)){
                // An invoice counts as unsynced when WebSalesInvoiceNo is null or 0. One such
                // invoice for the customer is enough to return false.
                ArrayList<SAL_SalesInvoice> checkList = DBOperations.getData(context, "SAL_SalesInvoices", null, "CustomerID = '"+CustomerID+"' AND IFNULL(WebSalesInvoiceNo,'0')=0", null, null, SAL_SalesInvoice.class, database);
                if(checkList != null && !checkList.isEmpty()){
                    returnVal = false;
                }
            } else {
                // A null context or empty CustomerID returns false without querying.
                returnVal = false;
            }
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return returnVal;
    }

    /**
     * Returns the RoleCode of the first UMX_Users row with this UserID. Returns an empty string
     * when none matches or the query throws on the method's own transaction. Only the RoleCode
     * column is read.
     */
    public static String getRoleCodeForUser(Context context, String UserID, SQLiteDatabase transactionDbObj) {
        String sReturn = "";
        ArrayList<UMX_User> listUser;
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            listUser = DBOperations.getData(context, "UMX_Users", "RoleCode", "UserID='" + UserID + "'", null, null, UMX_User.class, database);
            if (listUser != null && !listUser.isEmpty()) {
                sReturn = listUser.get(0).getRoleCode();
            }
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }

        return sReturn;
    }

    //To get average rating of branch
    public static String getBranchRating(Context context) {
        // Reads the current branch row again on every call, and returns null when the context's
        // branch ID matches no row. The two methods below use the same lookup.
        UMX_UserOrgBranch branchObj = getBranchDetailsFromUserOrgID(context, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);
        return branchObj != null ? branchObj.getAvarageRating() : null;
    }

    //To get sales invoice count of branch
    public static String getBranchFeedbackInvoiceCount(Context context) {
        UMX_UserOrgBranch branchObj = getBranchDetailsFromUserOrgID(context, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);
        return branchObj != null ? branchObj.getSalesInvoiceCount() : null;
    }

    //To get profit of branch
    public static String getBranchProfit(Context context) {
        UMX_UserOrgBranch branchObj = getBranchDetailsFromUserOrgID(context, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);
        return branchObj != null ? branchObj.getProfit() : null;
    }

    //To get branch details by branch ID
    public static UMX_UserOrgBranch getBranchDetailsFromUserOrgID(Context context, int UserOrgBranchID, SQLiteDatabase transactionDbObj) {
        // Returns the first UMX_UserOrgBranches row whose UserOrgBranchID equals the given ID, or
        // null when none matches. The ID is written into the condition in quotes, and the usual
        // own-or-caller transaction rules apply.
        UMX_UserOrgBranch branchObj = null;
        ArrayList<UMX_UserOrgBranch> listBranches;
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            listBranches = DBOperations.getData(context, "UMX_UserOrgBranches", null, "UserOrgBranchID='" + UserOrgBranchID + "'", null, null, UMX_UserOrgBranch.class, database);
            if (listBranches != null && !listBranches.isEmpty()) {
                branchObj = listBranches.get(0);
            }
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return branchObj;
    }

    /**
     * Works like getBranchDetailsFromUserOrgID for the context's current branch, read from the
     * VU_UMX_UserOrgBranches view. The branch ID is taken from the context before any database
     * work.
     */
    public static VU_UMX_UserOrgBranch getMyBranchDetails(Context context, SQLiteDatabase transactionDbObj) {
        VU_UMX_UserOrgBranch branchObj = null;
        ArrayList<VU_UMX_UserOrgBranch> listBranches;
        int userOrgBranchId = JustBillingApplication.getJbContext().getUserOrgBranchIDInInt();
        SQLiteDatabase database = null;
        try {
            if (transactionDbObj == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else {
                database = transactionDbObj;
            }
            listBranches = DBOperations.getData(context, "VU_UMX_UserOrgBranches", null, "UserOrgBranchID='" + userOrgBranchId + "'", null, null, VU_UMX_UserOrgBranch.class, database);
            if (listBranches != null && !listBranches.isEmpty()) {
                branchObj = listBranches.get(0);
            }
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(null, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }

        return branchObj;
    }

    //Returns true if there are other active branches than the given one
    public static boolean HasMultiBranches(Context context, int BranchId, SQLiteDatabase transactionDbObj) {
        boolean returnValue = false;
        SQLiteDatabase dbobj = null;
        try {
            if (transactionDbObj == null) {
                dbobj = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(dbobj);
            } else {
                dbobj = transactionDbObj;
            }
            // For BranchId 1, with active branches 1 and 2, the count is 1 and the result is true;
            // with only branch 1 active, it is 0 and the result is false. Inactive branches are
            // never counted.
            String sBranchQry = "SELECT count(1) FROM UMX_UserOrgBranches WHERE Active='Y' AND UserOrgBranchID<>" + BranchId;
            // A non-numeric scalar result throws here; on the method's own transaction, that
            // leaves the result false.
            int BranchCount = Integer.valueOf(DBOperations.getExecuteScalar(context, sBranchQry, null));
            if (BranchCount > 0) {
                returnValue = true;
            }
            if (transactionDbObj == null) {
                DBOperations.setTransactionSuccessful(dbobj);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(null, null);
            if (transactionDbObj != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObj == null && dbobj != null) {
                DBOperations.endTransaction(dbobj);
            }
        }
        return returnValue;
    }

    /**
     * Parses the current branch's ReceiptSettings from its JSON column with a plain Gson.
     * transactionDbObj is passed straight to the query, and this method opens no transaction of
     * its own. A missing branch, empty JSON or a parse exception leaves the fresh default
     * ReceiptSettings.
     */
    public static ReceiptSettings getBranchReceiptSettings(Context context, SQLiteDatabase transactionDbObj) {
        ReceiptSettings rsObj = new ReceiptSettings();
        ArrayList<UMX_UserOrgBranch> branchList;
        try {
            branchList = DBOperations.getData(context, "UMX_UserOrgBranches", null, "UserOrgBranchID=" + JustBillingApplication.getJbContext().getUserOrgBranchID(), null, null, UMX_UserOrgBranch.class, transactionDbObj);
            if (branchList != null && !branchList.isEmpty() && !ValidationHelper.isNullOrEmpty(branchList.get(0).getReceiptSettings())) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                rsObj = gson.fromJson(branchList.get(0).getReceiptSettings(), ReceiptSettings.class);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return rsObj;
    }

    /**
     * Closes the current login session. If UMX_UserLoginAudit has rows for the context's session
     * ID, their LogoutTime is set to now and the session ID is cleared. Sessions closed here then
     * match uploadUserLoginAudit's LogoutTime IS NOT NULL filter.
     */
    public static void updateLogoutTime(Context context, SQLiteDatabase transactionDbObject) {
        SQLiteDatabase dbobj = null;
        ArrayList<UMX_UserLoginAudit> audits;
        try {
            if (transactionDbObject == null) {
                dbobj = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(dbobj);
            } else {
                dbobj = transactionDbObject;
            }
            audits = DBOperations.getData(context, "UMX_UserLoginAudit", null, "SessionID='" + JustBillingApplication.getJbContext().getSessionID() + "'", null, null, UMX_UserLoginAudit.class, dbobj);
            if (audits != null && !audits.isEmpty()) {
                // The update runs directly on dbobj, so it belongs to the same transaction as the
                // lookup above.
                dbobj.execSQL("UPDATE UMX_UserLoginAudit SET LogoutTime='" + ValueFormatter.getCurrentDateTimeString() +
                        "' WHERE SessionID='" + JustBillingApplication.getJbContext().getSessionID() + "'");
                // The session ID is cleared only when a row was found; with no audit row, it is
                // kept.
                JustBillingApplication.getJbContext().setSessionID("");
            }
            if (transactionDbObject == null) {
                DBOperations.setTransactionSuccessful(dbobj);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transactionDbObject != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObject == null && dbobj != null) {
                DBOperations.endTransaction(dbobj);
            }
        }
    }

    /* Login entry point; after a reinstall the login passes directly, otherwise the cloud login is checked
     *@param context : Activity Context
     *@param userName : entered username
     *@param encryptedPassword : encrypted password
     *@param rememberUserLogin : true if the user login should be remembered
     *@param isFromSubscription : if it is called from the subscription then this will bypass the validation of daywise verification
     */
    public static boolean processLogin(Activity context, String userName, String encryptedPassword, boolean rememberUserLogin,
                                       String posId, boolean isFromSubscription) {
        // A reinstall returns true at once, without checking the credentials and without touching
        // the shared context.
        if(JustBillingApplication.getJbContext().isReinstall()){
            return true;
        }
        // The domain comes from the shared context, so it must already be set when login starts.
        return processCloudLogin(context, userName, encryptedPassword, JustBillingApplication.getJbContext().getDomain(), rememberUserLogin, posId, isFromSubscription);
    }

    //Checks the login in the cloud when required, otherwise against the locally stored users
    //@param context : Activity Context
    //@param userName : entered username
    //@param encryptedPassword : encrypted password
    //@param rememberUserLogin : true if the user login should be remembered
    //@param isFromSubscription : if it is called from the subscription then this will bypass the validation of daywise verification
    private static boolean processCloudLogin(Activity context, String userName, String encryptedPassword,
                                             String domain, boolean rememberUserLogin, String posId, boolean isFromSubscription) {
        boolean hasAccess = false;
        // isReLoginRequire is the billing-online state. It decides both whether the remote check
        // is forced when online and whether a remote rejection may fall back to the local users.
        boolean isReLoginRequire = BL_APP_Management.isBillingOnline(context, null);
        //If it is called from the subscription then this will bypass the validation of daywise verification
        if (isFromSubscription || ValueFormatter.isDayDifference(JustBillingApplication.getJbContext().getSubscriptionDaysUpdatedTime(), 7)
                || (isReLoginRequire && NetworkHelper.isConnectedToInternet(context))) {
            // The remote check runs when called from the subscription, when
            // ValueFormatter.isDayDifference reports 7 days since the subscription days were
            // updated, or when billing is online and the device has internet. In every other case,
            // the local users decide.
            try {
                PostMethodReturn2 generateLoginRet = UMXService.getAuthenticateUser(context, domain, userName, encryptedPassword);
                // Only a successful reply with a non-empty ReturnValue1 counts; that value is the
                // JSON of a JBContext.
                if (generateLoginRet != null && generateLoginRet.isSuccess() && generateLoginRet.getReturnValue1() != null &&
                        !ValidationHelper.isNullOrEmpty(generateLoginRet.getReturnValue1())) {
                    GsonBuilder builder = new GsonBuilder();
                    // The naming strategy from ServiceCallHelper maps the reply's JSON keys onto
                    // the JBContext fields.
                    FieldNamingStrategy strategy = ServiceCallHelper.getFieldNamingStrategy(context);
                    JBContext jbcontext = builder.setFieldNamingStrategy(strategy).create().fromJson(generateLoginRet.getReturnValue1(), JBContext.class);
                    // Each login field of the reply is copied into the shared context one by one;
                    // fields not set here keep their previous values.
                    JustBillingApplication.getJbContext().setLoggedUserID(jbcontext.LoggedUserID);
                    JustBillingApplication.getJbContext().setLoggedUserName(jbcontext.LoggedUserName);
                    JustBillingApplication.getJbContext().setRoleCode(jbcontext.RoleCode);
                    JustBillingApplication.getJbContext().setTRL(jbcontext.TRL);
                    JustBillingApplication.getJbContext().setAdminUser(jbcontext.AdminUser);
                    JustBillingApplication.getJbContext().setRoleAccessLevelCode(jbcontext.RoleAccessLevelCode);
                    JustBillingApplication.getJbContext().setUserOrgID(jbcontext.UserOrgID);
                    JustBillingApplication.getJbContext().setUserOrgBranchID(jbcontext.UserOrgBranchID);
                    JustBillingApplication.getJbContext().setUserBranchName(jbcontext.UserBranchName);
                    JustBillingApplication.getJbContext().setOrganization(jbcontext.Organization);
                    JustBillingApplication.getJbContext().setCompleteAddress(jbcontext.CompleteAddress);
                    JustBillingApplication.getJbContext().setMobile(jbcontext.Mobile);
                    JustBillingApplication.getJbContext().setDomain(jbcontext.Domain);
                    JustBillingApplication.getJbContext().setCurrencySymbol(jbcontext.CurrencySymbol);
                    JustBillingApplication.getJbContext().setCurrencyCode(jbcontext.CurrencyCode);
                    JustBillingApplication.getJbContext().setSymbolAtRight(jbcontext.SymbolAtRight);
                    JustBillingApplication.getJbContext().setSubscriptionProductCategoryType(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());
                    JustBillingApplication.getJbContext().setGSTCompliant(jbcontext.GSTCompliant);
                    JustBillingApplication.getJbContext().setVATCompliant(jbcontext.VATCompliant);
                    JustBillingApplication.getJbContext().setOrganizationCurrencyPrecision(jbcontext.OrganizationCurrencyPrecision);
                    JustBillingApplication.getJbContext().setOrganizationNumericPrecision(jbcontext.OrganizationNumericPrecision);
                    // Remember-me and the encrypted password are stored as given by the caller,
                    // not taken from the reply.
                    JustBillingApplication.getJbContext().setRememberMe(rememberUserLogin);
                    JustBillingApplication.getJbContext().setPassword(encryptedPassword);
                    // A fresh session ID is made, but no UMX_UserLoginAudit row is written on this
                    // path. updateLogoutTime therefore finds no row for this ID and keeps it.
                    JustBillingApplication.getJbContext().setSessionID(UUID.randomUUID().toString());
                    // Runs after the branch ID is set, so it reads the branch just returned by the
                    // service. Passing null lets it open its own transaction.
                    setBranchCountryCode(context, null);
                    hasAccess = true;
                } else {
                    // A rejected remote login falls back to the local users only when billing is
                    // not online. With billing online, the rejection stands and false is returned.
                    if(!isReLoginRequire) {
                        hasAccess = processOfflineLogin(context, userName, encryptedPassword, domain, rememberUserLogin, posId, null);
                    }
                }
            } catch (Exception e) {
                // An exception during the remote check returns false without trying the local
                // users.
                LogHelper.writeLog(e, null);
            }
        } else {
            // No caller transaction is passed, so processOfflineLogin commits its own audit row.
            hasAccess = processOfflineLogin(context, userName, encryptedPassword, domain, rememberUserLogin, posId, null);
        }
        return hasAccess;
    }

    /*
     * Validates the login against the locally stored users and writes a login audit entry
     *   @param context : Activity
     *   @param userName : entered username
     *   @param encryptedPassword : encrypted password
     *   @param rememberUserLogin : true if the user login should be remembered
     *   @param transactionDbObject : database instance
     */
    private static boolean processOfflineLogin(Context context, String userName, String encryptedPassword,
                                               String domain, boolean rememberUserLogin, String posID,
                                               SQLiteDatabase transactionDbObject) {
        boolean returnValue = false;
        SQLiteDatabase dbobj = null;
        ArrayList<UMX_User> userlist;
        String sessionid;
        UMX_User user;
        try {
            if (transactionDbObject == null) {
                dbobj = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(dbobj);
            } else {
                dbobj = transactionDbObject;
            }
            // quotes are doubled so the entered values stay literals in the query
            String safeUserName = userName == null ? null : userName.replace("'", "''");
            String safePassword = encryptedPassword == null ? null : encryptedPassword.replace("'", "''");
            // Only enabled users match, with [Enabled] bracket-quoted in the condition, and every
            // column of the row is read.
            userlist = DBOperations.getData(context, "UMX_Users", null, "UserID='" + safeUserName + "' AND Password='" + safePassword + "' AND [Enabled] ='Y' ", null, null, UMX_User.class, dbobj);
            // Exactly one match is needed: zero or several rows deny the login.
            if (userlist != null && userlist.size() == 1) {
                user = userlist.get(0);
                // A new session ID ties the audit row written below to later updateLogoutTime
                // calls.
                sessionid = UUID.randomUUID().toString();
                //start login audit
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID", "0");
                // The IPAddress column receives the device ID.
                params.put("IPAddress", JustBillingApplication.getJbContext().getDeviceID());
                params.put("LoginTime", ValueFormatter.getCurrentDateTimeString());
                params.put("UserID", user.getUserID());
                params.put("SessionID", sessionid);
                // Remarks hold posID and the user ID joined by a colon; for example, P1 and admin
                // give P1:admin. A null posID becomes the text null.
                params.put("Remarks", posID + ":" + user.getUserID());
                // The audit row goes into the same transaction as the user lookup, and the login
                // goes ahead whatever storeData returns.
                DBOperations.storeData(context, "UMX_UserLoginAudit", params, dbobj);
                JustBillingApplication.getJbContext().setLoggedUserID(user.getUserID());
                JustBillingApplication.getJbContext().setPassword(encryptedPassword);
                JustBillingApplication.getJbContext().setRememberMe(rememberUserLogin);
                JustBillingApplication.getJbContext().setLoggedUserName(user.getName());
                JustBillingApplication.getJbContext().setDomain(domain);
                JustBillingApplication.getJbContext().setRoleCode(user.getRoleCode());
                // The branch ID comes from the user only when getDepartPrepNo is 0; otherwise, the
                // context keeps its current branch.
                if (JustBillingApplication.getJbContext().getDepartPrepNo() == 0)
                    JustBillingApplication.getJbContext().setUserOrgBranchID(String.valueOf(user.getUserOrgBranchID()));
                JustBillingApplication.getJbContext().setSessionID(sessionid);
                // dbobj is passed so that the branch read joins this transaction.
                setBranchCountryCode(context, dbobj);
                returnValue = true;
            }
            if (transactionDbObject == null) {
                DBOperations.setTransactionSuccessful(dbobj);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transactionDbObject != null) {
                throw ex;
            }
        } finally {
            if (transactionDbObject == null && dbobj != null) {
                DBOperations.endTransaction(dbobj);
            }
        }

        return returnValue;
    }

    /**
     * Writes updateValue into column updateCol of the current branch row through
     * updateDataForSync. The branch ID comes from the context and is placed in the condition
     * without quotes.
     */
    public static void updateBusinessHours(Context context, String updateCol, String updateValue, SQLiteDatabase transactionDbObject) {
        DBOperations.updateDataForSync(context, "UMX_UserOrgBranches", updateCol, updateValue, "UserOrgBranchID = " + JustBillingApplication.getJbContext().getUserOrgBranchID(), transactionDbObject);
    }

    /** Begin: Service Implementation **/

    public static UMX_User getUser(String targetCol, String targetVal, SQLiteDatabase trnObj) {
        // Builds the query with String.format; for example, UserID and u1 give SELECT * FROM
        // UMX_Users WHERE UserID = 'u1'. targetVal is written inside the quotes as given.
        return BL_Common.getData(String.format("SELECT * FROM UMX_Users WHERE %s = '%s'", targetCol, targetVal), UMX_User.class, trnObj);
    }

    public static String getUserCellValue(String targetCol, String conditionCol, String conditionVal, SQLiteDatabase trnObj) {
        // An empty conditionCol leaves out the WHERE clause, so the query spans the whole table.
        // For example, Name, UserID and u1 give SELECT Name FROM UMX_Users  WHERE UserID = 'u1'.
        return BL_Common.getValue(String.format("SELECT %s FROM UMX_Users %s",
                targetCol, (ValidationHelper.isNullOrEmpty(conditionCol) ? "" : String.format(" WHERE %s = '%s'", conditionCol, conditionVal))), trnObj);
    }

    public static ArrayList<UMX_User> getUsers(String condition, SQLiteDatabase trnObj) {
        // condition is a raw SQL expression without the WHERE keyword, such as Enabled='Y'. An
        // empty one lists every user, without the OrgID and SUPER-ADMIN exclusions of
        // getUserDetails.
        return BL_Common.getList(String.format("SELECT * FROM UMX_Users %s", (ValidationHelper.isNullOrEmpty(condition) ? "" : String.format("WHERE %s", condition))), UMX_User.class, trnObj);
    }

    public static String saveUser(UMX_User user, SQLiteDatabase trnObj) {
        // Returns BL_Common.saveData's string result directly, with none of the begin, mark and
        // end handling of the Context overload.
        return BL_Common.saveData("UMX_Users", ValueFormatter.convertObjectToMap(user), trnObj);
    }

    public static VU_UMX_UserOrgBranch getVUUserOrgBranch(String targetCol, String targetVal, SQLiteDatabase trnObj) {
        // Uses the same query pattern as getUser, against the VU_UMX_UserOrgBranches view.
        return BL_Common.getData(String.format("SELECT * FROM VU_UMX_UserOrgBranches WHERE %s = '%s'", targetCol, targetVal), VU_UMX_UserOrgBranch.class, trnObj);
    }

    public static ArrayList<VU_UMX_UserOrgBranch> getVUUserOrgBranches(String condition, SQLiteDatabase trnObj) {
        // Uses the same optional-condition pattern as getUsers, against the branch view.
        return BL_Common.getList(String.format("SELECT * FROM VU_UMX_UserOrgBranches %s", (ValidationHelper.isNullOrEmpty(condition) ? "" : String.format("WHERE %s", condition))),
                VU_UMX_UserOrgBranch.class, trnObj);
    }

    //For jbr and jbs - admin, cashier; for jbd - admin, cashier, agent; for jbf - admin, cashier, chef, waiter
    public static ArrayList<String> getUMXRoles(Context context) {
        ArrayList<String> rolescodes = new ArrayList<String>();
        // Vertical comparisons ignore case, and an unknown vertical matches no branch, which
        // returns an empty list.
        String vertical = new SecurityContext(context).getUserVertical().getValue();
        if (vertical.equalsIgnoreCase(BusinessVerticalType.JBR.getValue())) {
            rolescodes.add(RoleCode.JBR_Admin.getValue());
            rolescodes.add(RoleCode.JBR_Cashier.getValue());
        } else if (vertical.equalsIgnoreCase(BusinessVerticalType.JBS.getValue())) {
            rolescodes.add(RoleCode.JBS_Admin.getValue());
            rolescodes.add(RoleCode.JBS_Cashier.getValue());
        } else if (vertical.equalsIgnoreCase(BusinessVerticalType.JBD.getValue())) {
            rolescodes.add(RoleCode.JBD_Admin.getValue());
            rolescodes.add(RoleCode.JBD_Cashier.getValue());
            rolescodes.add(RoleCode.JBD_Agent.getValue());
        } else if (vertical.equalsIgnoreCase(BusinessVerticalType.JBF.getValue())) {
            rolescodes.add(RoleCode.JBF_Admin.getValue());
            rolescodes.add(RoleCode.JBF_Cashier.getValue());
            rolescodes.add(RoleCode.JBF_Chef.getValue());
            rolescodes.add(RoleCode.JBF_Waiter.getValue());
        }
        return rolescodes;
    }

    //To get roles
    public static ArrayList<UMX_Role> getUMXRoles() {
        // The admin role code is cut to its first two dash-separated parts (A-B-C becomes A-B) and
        // then used in a LIKE pattern that matches any role code containing it. An empty code
        // leaves the pattern '%%', which matches every non-null RoleCode.
        String rolecode = JustBillingApplication.getJbContext().getAdminRoleCode();
        if (!TextUtils.isEmpty(rolecode) && rolecode.contains("-")) {
            String[] codes = rolecode.split("-");
            rolecode = codes[0] + "-" + codes[1];
        }
        return BL_Common.getList("SELECT * FROM UMX_Roles  WHERE   RoleCode like '%" + rolecode + "%'", UMX_Role.class, null);
    }

    //Method to get VU_UMX_RoleAppTasks of the given menu group
    public static ArrayList<VU_UMX_RoleAppTasks> getVURoleAppTasksMenuGroups(String grpType) {
        // Filters the role tasks cached in the shared context, not the database. A task is kept
        // when Android is Y, its group type equals grpType ignoring case, and Pro is Y in cloud
        // mode or Free is Y otherwise. A null or empty cache gives an empty list.
        ArrayList<VU_UMX_RoleAppTasks> menuTaskList = new ArrayList<VU_UMX_RoleAppTasks>();
        try {

            boolean isPaidMode = JustBillingApplication.getJbContext().isCloud();
            ArrayList<VU_UMX_RoleAppTasks> menuApppListTasks = JustBillingApplication.getJbContext().getVU_UMX_RoleAppTasks();
            if (menuApppListTasks != null && !menuApppListTasks.isEmpty()) {
                for (int i = 0; i < menuApppListTasks.size(); i++) {
                    VU_UMX_RoleAppTasks cRoleAppTasks = menuApppListTasks.get(i);
                    if (cRoleAppTasks.getAndroid().equalsIgnoreCase("Y")) {
                        if (cRoleAppTasks.getGroupType().equalsIgnoreCase(grpType)) {
                            if (isPaidMode) {
                                if (cRoleAppTasks.getPro().equalsIgnoreCase("Y")) {
                                    menuTaskList.add(cRoleAppTasks);
                                }
                            } else {
                                if (cRoleAppTasks.getFree().equalsIgnoreCase("Y")) {
                                    menuTaskList.add(cRoleAppTasks);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception is only logged, and the tasks gathered before it are still returned.
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        return menuTaskList;
    }

    //Return true or false whether the user may execute the menu item
    public static boolean isUserAccessMenu(Context context, String taskID) {
        // Free mode allows every menu item.
        if (JustBillingApplication.getJbContext().isFree()) {
            return true;
        } else {
            try {
                SecurityContext scontext = new SecurityContext(context);
                // Only the first permission from SecurityContext is passed on. No permissions, or
                // an exception, fall through to true.
                List<VU_SYS_UserAppPermisions> userPermissions = scontext.getUserAppPermisions();
                if (userPermissions != null && !userPermissions.isEmpty()) {
                    if (userPermissions.size() > 0) {
                        return forLoopIsUserAccess(userPermissions.get(0), taskID);
                    }
                }

            } catch (Exception e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
        }

        return true;
    }

    /**
     * Returns false only for a null entry, or for an entry whose task code equals taskID with
     * Access N. A different task code, Access Y or any other Access value returns true. For
     * example, an entry INV with Access N gives false for taskID inv and true for taskID POS.
     */
    private static boolean forLoopIsUserAccess(VU_SYS_UserAppPermisions cRoleAppTasks, String taskID) {
        if (cRoleAppTasks != null) {
            if (cRoleAppTasks.getTaskCode().equalsIgnoreCase(taskID)) {
                if (cRoleAppTasks.getAccess().equalsIgnoreCase("Y")) {
                    return true;
                } else if (cRoleAppTasks.getAccess().equalsIgnoreCase("N")) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    //To get the application tasks of the logged in role
    public static ArrayList<VU_UMX_RoleAppTasks> getVU_UMX_AppTasksByRole(Context context) {
        // Reads the current role's tasks from VU_UMX_RoleAppTasks, ordered by TaskSeqNo, and
        // returns null when the query throws. The role-task download stores the result in the
        // shared context.
        ArrayList<VU_UMX_RoleAppTasks> listAppTasks = null;
        try {
            listAppTasks = DBOperations.getData(context, "VU_UMX_RoleAppTasks",
                    null, "RoleCode = '" + JustBillingApplication.getJbContext().getRoleCode()
                            + "'", "TaskSeqNo", null, VU_UMX_RoleAppTasks.class, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return listAppTasks;
    }

    public static ArrayList<VU_SYS_UserAppPermisions> getVU_Sys_UserPermissions(Context context) {
        // Reads the logged-in user's rows from VU_SYS_UserAppPermisions, and returns null when the
        // query throws. The permission download caches the result in the shared context.
        ArrayList<VU_SYS_UserAppPermisions> listAppUserPermisions = null;
        try {
            listAppUserPermisions = DBOperations.getData(context, "VU_SYS_UserAppPermisions",
                    null, "UserID = '" + JustBillingApplication.getJbContext().getLoggedUserID()
                            + "'", null, null, VU_SYS_UserAppPermisions.class, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return listAppUserPermisions;
    }

    /**
     * Checks whether the current user may Add, Edit or Delete taskCode, in two steps: the role's
     * task must allow the action, and a user-level entry for the same task, if present, must allow
     * it too. Free mode, or an empty cache of either list, allows everything. For example, role
     * Modification Y with user Modification N gives false for Edit; with no user entry, it gives
     * true.
     */
    public static boolean isUserCanDoTask(String taskCode, String action) {
        if (JustBillingApplication.getJbContext().isFree()) {
            return true;
        }
        ArrayList<VU_UMX_RoleAppTasks> listAppTasks = JustBillingApplication.getJbContext().getVU_UMX_RoleAppTasks();
        ArrayList<VU_SYS_UserAppPermisions> listAppUserLev = JustBillingApplication.getJbContext().getSys_UserPermission();
        if (listAppUserLev == null)
            listAppUserLev = new ArrayList<VU_SYS_UserAppPermisions>();
        if (listAppTasks == null) {
            listAppTasks = new ArrayList<VU_UMX_RoleAppTasks>();
        }
        // Either cache being empty allows the action before any task is compared.
        if (listAppUserLev.isEmpty()) {
            return true;
        }
        if (listAppTasks.isEmpty()) {
            return true;
        }
        boolean isTaskAvilable = false;
        // Only the first role task with a matching code is looked at. Action names are
        // case-sensitive, and any value other than Add, Edit or Delete leaves the flag false and
        // denies.
        for (VU_UMX_RoleAppTasks roletasks : listAppTasks) {
            if (roletasks.getTaskCode().equalsIgnoreCase(taskCode)) {
                switch (action) {
                    case "Add":
                        isTaskAvilable = (roletasks.getCreation().equalsIgnoreCase("Y")) ? true : false;
                        break;
                    case "Edit":
                        isTaskAvilable = (roletasks.getModification().equalsIgnoreCase("Y")) ? true : false;
                        break;
                    case "Delete":
                        isTaskAvilable = (roletasks.getDeletion().equalsIgnoreCase("Y")) ? true : false;
                        break;
                }
                break;
            }
        }
        // A task missing from the role list, or one whose role flag is not Y, is denied without
        // looking at user permissions.
        if (isTaskAvilable) {
            VU_SYS_UserAppPermisions userTasks = null;
            for (VU_SYS_UserAppPermisions permisions : listAppUserLev) {
                if (permisions.getTaskCode().equalsIgnoreCase(taskCode)) {
                    userTasks = permisions;
                    break;
                }
            }
            // A user entry that exists but lacks Y for the action denies, even though the role
            // allows it.
            if (userTasks != null) {
                switch (action) {
                    case "Add":
                        if (userTasks.getCreation().equalsIgnoreCase("Y")) {
                            return true;
                        }
                        break;
                    case "Edit":
                        if (userTasks.getModification().equalsIgnoreCase("Y")) {
                            return true;
                        }
                        break;
                    case "Delete":
                        if (userTasks.getDeletion().equalsIgnoreCase("Y")) {
                            return true;
                        }
                        break;
                }

                return false;//access is not granted for the user
            } else {
                return true; //based on the role its allowed to do the operation
            }
        } else {
            return false;//access is not granted for the user
        }
    }
    // App Configurations:

    public static boolean isTcsApplicable(Context context) {
        // A branch flagged TCS-applicable wins. Otherwise, the TCSApplicable preference must be
        // exactly Y or true, compared case-sensitively, and a missing preference gives false.
        UMX_UserOrgBranch branchObj = BL_UMX_Management.getBranchDetailsFromUserOrgID(context,
                JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);
        if (branchObj != null && branchObj.isTCSApplicable())
            return true;
        SYS_ApplicationPreference appPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TCSApplicable'", null);
        return appPref != null && (appPref.getParameterValue().equals("Y") || appPref.getParameterValue().equals("true"));
    }

    public static boolean isTcsApplicablePUR(Context context) {
        // Only cloud mode can apply TCS here. The flag is the IsTCSInclude preference stored by
        // downloadUserInformation, and only an exact Y counts.
        if (JustBillingApplication.getJbContext().isCloud()) {
            SYS_ApplicationPreference appPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'IsTCSInclude'", null);
            return appPref != null && appPref.getParameterValue().equals("Y");
        }
        return false;
    }

    public static BigDecimal getTCSApplicabilityAmount(Context context) {
        // The branch amount is used when it is set and the branch is TCS-applicable. Otherwise,
        // the TCSApplicabilityAmount preference applies only when isTcsApplicable is true, which
        // re-reads the branch. For example, with no branch amount, TCSApplicable preference Y and
        // amount preference 500, the result is 500; without TCS applicability, it is ZERO. A
        // non-numeric preference makes new BigDecimal throw to the caller.
        UMX_UserOrgBranch branchObj = BL_UMX_Management.getBranchDetailsFromUserOrgID(context,
                JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);
        if (branchObj != null && branchObj.getTCSApplicabilityAmount() != null && branchObj.isTCSApplicable())
            return branchObj.getTCSApplicabilityAmount();

        SYS_ApplicationPreference appPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TCSApplicabilityAmount'", null);
        return appPref != null && appPref.getParameterValue() != null && isTcsApplicable(context) ?
                new BigDecimal(appPref.getParameterValue()) : BigDecimal.ZERO;
    }

    //Returns the TCS tax rate with or without identification document, from the branch or else from the preferences
    public static COM_TaxRateMaster getTCSRateIdentification(Context context, boolean docidentification) {
        UMX_UserOrgBranch branchObj = BL_UMX_Management.getBranchDetailsFromUserOrgID(context,
                JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);
        // A branch tax ID above 0 is looked up as TaxID and returned; 0 or below falls through to
        // the preferences.
        if (docidentification) {
            if (branchObj != null && branchObj.getTCSRateWithIdentification() > 0) {
                return BL_COM_Management.getTax("TaxID", String.valueOf(branchObj.getTCSRateWithIdentification()), null);
            }
        } else {
            if (branchObj != null && branchObj.getTCSRateWithoutIdentification() > 0) {
                return BL_COM_Management.getTax("TaxID", String.valueOf(branchObj.getTCSRateWithoutIdentification()), null);
            }
        }
        // The matching TCSRateWithIdentification or TCSRateWithoutIdentification preference value
        // is used as TaxID; with no preference, null is returned.
        COM_TaxRateMaster comTaxRateMaster = null;
        if (docidentification) {
            SYS_ApplicationPreference appPref2 = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TCSRateWithIdentification'", null);
            if (appPref2 != null && appPref2.getParameterValue() != null) {
                comTaxRateMaster = BL_COM_Management.getTax("TaxID", appPref2.getParameterValue(), null);
            }
        } else {
            SYS_ApplicationPreference appPref2 = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TCSRateWithoutIdentification'", null);
            if (appPref2 != null && appPref2.getParameterValue() != null) {
                comTaxRateMaster = BL_COM_Management.getTax("TaxID", appPref2.getParameterValue(), null);
            }
        }
        return comTaxRateMaster;
    }

    //Sticker print is turned on and off by the PRINT_STICKER preference
    public static boolean isStickerPrint(Context context) {
        SYS_ApplicationPreference preference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='PRINT_STICKER'", null);
        // Y in any case enables sticker printing, and a missing preference disables it.
        return preference != null && preference.getParameterValue().equalsIgnoreCase("Y");
    }
}
