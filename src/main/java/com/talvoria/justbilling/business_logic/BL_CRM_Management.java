/*
 * Keeps the device's CRM data (customers, agents, agent schedules, segments, feedback, loyalty
 * rules and types, promotions, bookings and attached documents) in step with a remote service, and
 * gives screens read, save and delete helpers over the local SQLite tables. The upload methods
 * read rows whose ModifiedFrom is 'A' or whose web ID is still 0, send each through CRMService,
 * write the returned web ID back with ModifiedFrom 'C', and record a sync complete time only when
 * the whole batch succeeded. Downloads go through downloadCustomerInformation and
 * downloadCustomerFeedback, which map server keys to local keys inside one transaction and store
 * rows through saveCustomer, saveDocument, saveLoyaltyTypes and related savers. Many helpers take
 * an optional SQLiteDatabase: given null they open, commit and end their own transaction, and
 * given a caller's database they join it and usually rethrow failures so the caller can react.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.DatabaseUtils;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerPromotion;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.UploadInstantTask;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.COM_DocumentReference;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.orm.CRM_CloudCustomer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_Feedback;
import com.talvoria.justbilling.orm.CRM_LoyaltyPointsDownload;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_BookingMaster;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_CRM_Frequent_Customers;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsBalance;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_SUP_Frequent_Supplier;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

/**
 * Holds only static methods and no fields. The sync methods share state only through the database
 * and through the start and complete times kept by BL_APP_Management, so the order of downloads
 * matters where one table's keys are looked up from another.
 */
public class BL_CRM_Management {

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so O'Hara
     * becomes 'O''Hara' and 45 becomes '45'. A null argument becomes the quoted text 'null',
     * because String.valueOf on a null Object returns "null".
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /* Feedbacks */
    public static boolean uploadFeedback(Context _context) {
        // Sends each feedback row that is new or changed since the last CRM_Feedback upload.
        // Returns true once the run reaches its end, even if single rows failed, because per-row
        // exceptions are only logged. False comes only from an exception outside the loop, such as
        // a failing query.
        boolean success = false;
        @SuppressWarnings("unchecked")
        ArrayList<VU_CRM_FeedBack> salesHeaderData = null;
        // The stored time of the last complete feedback upload. It bounds the ModifiedDate
        // condition below and is only moved forward by updateSyncCompleteTime further down.
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_Feedback", false);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(lastSyncTime);
            String column = "WebCustomerID,WebSalesInvoiceNo,FeedbackID," +
                    "WebFeedbackID,FeedbackDate,CustomerID,Subject,StatusCode,Description," +
                    "Action,Score,SalesInvoiceNo,CloseDate,ModifiedBy,WebSupplierID,WebPurchaseInvoiceNo," +
                    "Customer,Email," +
                    "Phone,InvoiceReferenceNumber";
            // A stored time whose year is 1900 or earlier, or exactly 1970, is treated as "no
            // earlier upload", and only rows never sent (WebFeedbackID=0) are picked. Otherwise
            // rows modified at or after that time are added to the selection, so edits to rows
            // that were already uploaded are sent again.
            String modifiedDate = c.get(Calendar.YEAR) > 1900 && c.get(Calendar.YEAR) != 1970
                    ? String.format("(ModifiedDate>='%s') OR (WebFeedbackID=0)",
                    ValueFormatter.formatDateTimeInMillisecond(lastSyncTime))
                    : "WebFeedbackID=0";
            String filter = modifiedDate;
            // The VU_CRM_FeedBack view supplies the listed columns, including web-side keys such
            // as WebCustomerID and WebSalesInvoiceNo, next to the local FeedbackID that the
            // write-back below uses.
            salesHeaderData = DBOperations.getData(_context, "VU_CRM_FeedBack",
                    column, filter, null, null, VU_CRM_FeedBack.class, null);
            if (salesHeaderData != null && !salesHeaderData.isEmpty()) {
                // The start time is recorded before any row is sent. It only becomes the new
                // complete time after a full success, so a partial run keeps the old time and the
                // same rows match the filter again on the next run.
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_Feedback", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (VU_CRM_FeedBack fb : salesHeaderData) {
                    try {
                        // Each row is stamped with the logged-in user's branch just before it is
                        // sent.
                        fb.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
                        // A positive result is the server's ID for this feedback. Zero or less
                        // counts as a failure and leaves the local row as it was.
                        int result = CRMService.UploadFeedback(_context, fb);
                        if (result > 0) {
                            successCounter++;
                            // Writing the web ID back makes WebFeedbackID non-zero, which takes
                            // the row out of the WebFeedbackID=0 branch of the filter on later
                            // runs.
                            DBOperations.updateDataForSync(_context, "CRM_Feedback", "WebFeedbackID",
                                    String.valueOf(result), "FeedbackID = " + sqlLiteral(fb.getFeedbackID()), null);
                        }
                    } catch (Exception e1) {
                        LogHelper.writeLog(e1, null);
                    }
                }
                // Example: 5 rows selected and 4 uploaded give successCounter 4 ≠ 5, so the
                // complete time is not moved.
                if (successCounter == salesHeaderData.size())
                    BL_APP_Management.updateSyncCompleteTime(_context, "CRM_Feedback", Enumerators.SyncType.UPLOAD, tempStartTime);
            }
            success = true;
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return success;
    }

    /* Customers */
    public static boolean uploadCustomer(Context _context, String _CustomerID) {
        // With a CustomerID, only that customer is uploaded. With null or empty, every customer
        // edited locally since the last CRM_Accounts upload, or never uploaded, is sent. The
        // method returns true unless an exception escapes the outer try.
        boolean success = false;
        @SuppressWarnings("unchecked")
        ArrayList<VU_CRM_Customer> customerData = null;

        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(true);
        try {
            // The single-customer branch has no per-row try and no success counter. An exception
            // ends the method with false, and this branch never touches the sync start or complete
            // times.
            if (!ValidationHelper.isNullOrEmpty(_CustomerID)) {
                String column = "CustomerID,ID,WebCustomerID,FirstName,LastName,Organization,BusinessType,LoyaltyTypeID," +
                        "BillingAddress,DeliveryAddress,Mobile,Phone,Email,VehicleTypeCode," +
                        "VehicleNumber,GroupIdentificationNo,DateOfBirth,Anniversary,Active,ZeroRated," +
                        "StatusCode,ActivationTryCount,InitialOutstanding,Area," +
                        "ReferrerCustomerID,CreditLimit,VATNo,GSTNo,CreditDays,DoorNo,StreetName,CountryCode," +
                        "CityID,StateID,City,State,ZipCode,CustomerSource," +
                        "OwnerOrgBranchID,AltPhone,ContactPerson,Designation,SalesPerson,PAN,ShortName," +
                        "ConcessionTINNo,ConcessionIDNo,ConcessionPWDID,ConcessionApplicable,TINNo," +
                        "RegistrationNo,AadhaarNumber," +
                        "OpeningTransactionDate,OpeningTransactionAmount,ModifiedBy";

                // The ID is quoted by sqlLiteral, so an ID such as C/12 becomes 'C/12' in the
                // filter.
                String _filter = "CustomerID =" + sqlLiteral(_CustomerID);
                customerData = DBOperations.getData(_context, "VU_CRM_Customers",
                        column, _filter, null, null, VU_CRM_Customer.class, null);
                for (VU_CRM_Customer cEach : customerData) {
                    // ZoneID is passed to getZonesAgainstWebZoneID, and the first hit supplies
                    // WebZoneID. With no match, WebZoneID keeps whatever the view returned.
                    if (!ValidationHelper.isNullOrEmpty(cEach.getZoneID())) {
                        ArrayList<COM_ZoneMaster> zoneData = BL_APP_Management.getZonesAgainstWebZoneID(_context, cEach.getZoneID());
                        if (zoneData != null && !zoneData.isEmpty())
                            cEach.setWebZoneID(zoneData.get(0).getWebZoneID());
                    }
                    // The service receives Active and ConcessionApplicable as 'Y'/'N' text in the
                    // Web-prefixed fields instead of as booleans.
                    cEach.setWebActive(cEach.isActive() ? "Y" : "N");
                    cEach.setWebConcessionApplicable(cEach.isConcessionApplicable() ? "Y" : "N");
                    cEach.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
                    JSONObject returnResult = CRMService.UploadCustomers(_context, cEach);
                    if (returnResult != null) {
                        // AccountID is the server's key for the customer. A missing key makes
                        // getString throw, and an empty value or "0" means the upload produced no
                        // key, so the local row stays pending.
                        String accountID = returnResult.getString("AccountID");
                        if (!ValidationHelper.isNullOrEmpty(accountID) && !accountID.equals("0")) {
                            HashMap<String, String> customerMap = new HashMap<>();
                            customerMap.put("WebCustomerID", accountID);
                            // ModifiedFrom 'C' takes the row out of the ModifiedFrom='A' selection
                            // used by later batch uploads until the customer is edited again.
                            customerMap.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(_context, "CRM_Customers", customerMap, "CustomerID = " + sqlLiteral(cEach.getCustomerID()), null);
                        }
                    }
                }
            } else {
                String modifiedDate;
                // The batch path keeps its times under the CRM_Accounts key, not CRM_Customers.
                Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_Accounts", false);
                Calendar c = Calendar.getInstance();
                c.setTime(lastSyncTime);
                String column = "CustomerID,ID,WebCustomerID,FirstName,LastName,Organization,BusinessType,LoyaltyTypeID," +
                        "BillingAddress,DeliveryAddress,Mobile,Phone,Email,VehicleTypeCode," +
                        "VehicleNumber,GroupIdentificationNo,DateOfBirth,Anniversary,Active,ZeroRated," +
                        "StatusCode,ActivationTryCount,InitialOutstanding,Area," +
                        "ReferrerCustomerID,CreditLimit,VATNo,GSTNo,CreditDays," +
                        "DoorNo,StreetName,CountryCode,CityID,StateID,City,State," +
                        "ZipCode,CustomerSource,OwnerOrgBranchID,AltPhone,ContactPerson,Designation," +
                        "SalesPerson,PAN,ShortName,ConcessionTINNo,ConcessionIDNo,ConcessionPWDID," +
                        "ConcessionApplicable,TINNo,RegistrationNo,AadhaarNumber," +
                        "OpeningTransactionDate,OpeningTransactionAmount,ModifiedBy";

                // Unlike the feedback upload, only the year check against 1900 applies here, so a
                // stored time in 1970 is used as a real bound.
                if (c.get(Calendar.YEAR) > 1900) {
                    // Picks customers edited on the device since the last upload (ModifiedDate at
                    // or after it and ModifiedFrom 'A') together with those that never got a web
                    // ID (WebCustomerID 0).
                    modifiedDate = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebCustomerID=0))",
                            ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
                } else {
                    modifiedDate = "ModifiedFrom = 'A' OR WebCustomerID=0";
                }

                // modifiedDate is never empty at this point, so the second form is used. The added
                // condition keeps out the customer whose Mobile is ten zeros, which is the row
                // getAnonymousCustomer looks up.
                String mobile = ValidationHelper.isNullOrEmpty(modifiedDate) ? "IFNULL([Mobile], '') <> '0000000000'" : modifiedDate + " AND IFNULL([Mobile], '') <> '0000000000'";
                customerData = DBOperations.getData(_context, "VU_CRM_Customers",
                        column, mobile, null, null, VU_CRM_Customer.class, null);
                if (customerData != null && !customerData.isEmpty()) {
                    // The start time is taken only when there is something to send, so an empty
                    // run leaves both stored times unchanged.
                    String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_Accounts", Enumerators.SyncType.UPLOAD, 0);
                    int successCounter = 0;
                    for (VU_CRM_Customer cEach : customerData) {
                        try {
                            if (!ValidationHelper.isNullOrEmpty(cEach.getZoneID())) {
                                ArrayList<COM_ZoneMaster> zoneData = BL_APP_Management.getZonesAgainstWebZoneID(_context, cEach.getZoneID());
                                if (zoneData != null && !zoneData.isEmpty())
                                    cEach.setWebZoneID(zoneData.get(0).getWebZoneID());
                            }
                            cEach.setWebActive(cEach.isActive() ? "Y" : "N");
                            cEach.setWebConcessionApplicable(cEach.isConcessionApplicable() ? "Y" : "N");
                            cEach.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
                            JSONObject returnResult = CRMService.UploadCustomers(_context, cEach);
                            if(returnResult != null) {
                                String accountID = returnResult.getString("AccountID");
                                if (!ValidationHelper.isNullOrEmpty(accountID) && !accountID.equals("0")) {
                                    // A customer counts as a success only when the server returned
                                    // a usable AccountID. A null reply or an AccountID of "0"
                                    // leaves it uncounted and holds back the complete time.
                                    successCounter++;
                                    HashMap<String, String> customerMap = new HashMap<>();
                                    customerMap.put("WebCustomerID", accountID);
                                    customerMap.put("ModifiedFrom", "C");
                                    DBOperations.updateDataForSync(_context, "CRM_Customers", customerMap, "CustomerID = " + sqlLiteral(cEach.getCustomerID()), null);
                                }
                            }
                        } catch (Exception e1) {
                            LogHelper.writeLog(e1, null);
                        }
                    }
                    // Example: 3 customers sent and all 3 got an AccountID, so the CRM_Accounts
                    // complete time moves to tempStartTime.
                    if (successCounter == customerData.size())
                        BL_APP_Management.updateSyncCompleteTime(_context, "CRM_Accounts", Enumerators.SyncType.UPLOAD, tempStartTime);
                }
            }
            success = true;
        } catch (Exception e) {
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
        }
        return success;
    }

    /* Customer Documents */
    public static void uploadCustomerDocument(Context _context) {
        // Uploads the file and metadata of each customer document reference marked ModifiedFrom
        // 'A', then stores the returned web IDs on both the COM_Documents and
        // COM_DocumentReferences rows. Errors are only logged; the caller gets no result.
        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(true);
        @SuppressWarnings("unchecked")
        ArrayList<VU_COM_DocumentReference> documentData = null;

        try {
            String column = "DocumentReferenceID,ID,WebDocumentReferenceID,DocumentTypeID,TableName,PrimaryKeyValue," +
                    "FileTitle,Remarks,DocumentID,DocumentNo,DocumentProofType,ModifiedBy";
            Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_CustomerDocumentReferences", false);
            Calendar c = Calendar.getInstance();
            c.setTime(lastSyncTime);
            // Only references whose TableName is CRM_Customers are chosen. The ModifiedDate bound
            // is added once the stored year is after 1900.
            String tempFilter = c.get(Calendar.YEAR) > 1900 ?
                    String.format("ModifiedFrom = 'A' AND TableName = 'CRM_Customers' AND ModifiedDate >= '%s'", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime))
                    : "ModifiedFrom = 'A' AND TableName = 'CRM_Customers'";
            documentData = DBOperations.getData(_context, "COM_DocumentReferences",
                    column, tempFilter, null, null, VU_COM_DocumentReference.class, null);
            if (documentData != null && !documentData.isEmpty()) {
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_Accounts", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (VU_COM_DocumentReference dEach : documentData) {
                    try {
                        // Each reference carries the local DocumentID of its file row and, in
                        // PrimaryKeyValue, the local CustomerID of its owner. Both lookups may
                        // come back empty.
                        ArrayList<COM_Document> comDocumentData = DBOperations.getData(_context, "COM_Documents",
                                "FilePath,FileName,FileExt", "DocumentID = " + sqlLiteral(dEach.getDocumentID()), null,
                                null, COM_Document.class, null);
                        ArrayList<CRM_Customer> CRMCustomer = DBOperations.getData(_context, "CRM_Customers",
                                "WebCustomerID", "CustomerID = " + sqlLiteral(dEach.getPrimaryKeyValue()), null, null,
                                CRM_Customer.class, null);
                        // An empty lookup gives null here and the step that depends on it is
                        // skipped, so the reference is still uploaded.
                        COM_Document doc = comDocumentData != null && !comDocumentData.isEmpty() ? comDocumentData.get(0) : null;
                        CRM_Customer crmCustomer = CRMCustomer != null && !CRMCustomer.isEmpty() ? CRMCustomer.get(0) : null;
                        // When the file row exists, the file at FilePath is read and sent as a
                        // Base64 string with its name and extension. Without the file row, the
                        // reference goes out without file data.
                        if (doc != null) {
                            String fileData = ImageHelper.getBase64String(doc.getFilePath());
                            dEach.setFileName(doc.getFileName());
                            dEach.setFileExt(doc.getFileExt());
                            dEach.setFileData(fileData);
                        }
                        dEach.setFileTitle(dEach.getFileTitle());
                        dEach.setDocumentNo(dEach.getDocumentNo());
                        // Verified is sent as 'Y'/'N' text.
                        dEach.setWebVerified(dEach.isVerified() ? "Y" : "N");
                        // The server knows the customer by its web ID, so the local CustomerID in
                        // PrimaryKeyValue is replaced by WebCustomerID. If the customer is not
                        // found locally, the local value is sent unchanged.
                        if (crmCustomer != null)
                            dEach.setPrimaryKeyValue(String.valueOf(crmCustomer.getWebCustomerID()));
                        // The same service call serves customer and agent documents; the last
                        // argument names which reference set is being uploaded.
                        JSONObject result = CRMService.uploadDocuments(_context, dEach, ServiceUrlHelper.UploadCustomerDocument, "CRM_CustomerDocumentReferences");
                        if (result != null) {
                            // Both keys are read before the counter moves. If either is missing,
                            // getString throws, the row is logged and not counted, and the
                            // complete time is not written.
                            String documentReferenceID = result.getString("DocumentReferenceID"), webDocumentID = result.getString("DocumentID");
                            successCounter++;
                            HashMap<String, String> updateVal = new HashMap<>();
                            updateVal.put("WebDocumentID", webDocumentID);
                            // The file row gets the server's DocumentID so the same file is
                            // matched by WebDocumentID on download.
                            DBOperations.updateDataForSync(_context, "COM_Documents", updateVal, "DocumentID = " + sqlLiteral(dEach.getDocumentID()), null);

                            // The reference row gets its web ID and ModifiedFrom 'C', which drops
                            // it from the next upload selection.
                            updateVal = new HashMap<>();
                            updateVal.put("WebDocumentReferenceID", documentReferenceID);
                            updateVal.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(_context, "COM_DocumentReferences", updateVal, "DocumentReferenceID = " + sqlLiteral(dEach.getDocumentReferenceID()), null);
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }
                // Example: 2 of 3 references uploaded leaves successCounter 2, so the
                // CRM_CustomerDocumentReferences complete time stays as it was.
                if (successCounter == documentData.size())
                    BL_APP_Management.updateSyncCompleteTime(_context, "CRM_CustomerDocumentReferences", Enumerators.SyncType.UPLOAD, tempStartTime);
            }
        } catch (Exception e) {
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
        }
    }

    /* Agents Document */
    public static void uploadAgentDocuments(Context _context) {
        // Follows the same steps as uploadCustomerDocument for references whose TableName is
        // CRM_Agents. The owner is mapped from local PartnerID to WebPartnerID, Verified is read
        // in the column list, and completion is recorded under CRM_AgentsDocumentReferences.
        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(true);
        @SuppressWarnings("unchecked")
        ArrayList<VU_COM_DocumentReference> documentData = null;

        try {
            String column = "DocumentReferenceID,ID,WebDocumentReferenceID,DocumentTypeID,TableName,PrimaryKeyValue," +
                    "FileTitle,Remarks,DocumentID,DocumentNo,DocumentProofType,ModifiedBy,Verified";
            Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_AgentsDocumentReferences", false);
            Calendar c = Calendar.getInstance();
            c.setTime(lastSyncTime);
            String tempFilter = c.get(Calendar.YEAR) > 1900 ?
                    String.format("ModifiedFrom = 'A' AND TableName = 'CRM_Agents' AND ModifiedDate >= '%s'", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime))
                    : "ModifiedFrom = 'A' AND TableName = 'CRM_Agents'";
            documentData = DBOperations.getData(_context, "COM_DocumentReferences",
                    column, tempFilter, null, null, VU_COM_DocumentReference.class, null);
            if (documentData != null && !documentData.isEmpty()) {
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_Agents", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (VU_COM_DocumentReference dEach : documentData) {
                    try {
                        ArrayList<COM_Document> comDocumentData = DBOperations.getData(_context, "COM_Documents",
                                "FilePath,FileName,FileExt", "DocumentID = " + sqlLiteral(dEach.getDocumentID()), null, null,
                                COM_Document.class, null);
                        // Agents are found by the local PartnerID held in PrimaryKeyValue; only
                        // WebPartnerID is read back.
                        ArrayList<CRM_Agent> CRMAgent = DBOperations.getData(_context, "CRM_Agents",
                                "WebPartnerID", "PartnerID = " + sqlLiteral(dEach.getPrimaryKeyValue()), null, null,
                                CRM_Agent.class, null);
                        COM_Document doc = comDocumentData != null && !comDocumentData.isEmpty() ? comDocumentData.get(0) : null;
                        CRM_Agent crmAgent = CRMAgent != null && !CRMAgent.isEmpty() ? CRMAgent.get(0) : null;
                        if (doc != null) {
                            String fileData = ImageHelper.getBase64String(doc.getFilePath());
                            dEach.setFileName(doc.getFileName());
                            dEach.setFileExt(doc.getFileExt());
                            dEach.setFileData(fileData);
                        }
                        dEach.setFileTitle(dEach.getFileTitle());
                        dEach.setDocumentNo(dEach.getDocumentNo());
                        dEach.setWebVerified(dEach.isVerified() ? "Y" : "N");
                        // When the agent is known locally, the server receives its WebPartnerID as
                        // the owner key; otherwise the local PartnerID is sent unchanged.
                        if (crmAgent != null)
                            dEach.setPrimaryKeyValue(String.valueOf(crmAgent.getWebPartnerID()));
                        JSONObject result = CRMService.uploadDocuments(_context, dEach, ServiceUrlHelper.UploadCustomerDocument,
                                "CRM_AgentsDocumentReferences");
                        if (result != null) {
                            String documentReferenceID = result.getString("DocumentReferenceID"), webDocumentID = result.getString("DocumentID");
                            successCounter++;
                            HashMap<String, String> updateVal = new HashMap<>();
                            updateVal.put("WebDocumentID", webDocumentID);
                            DBOperations.updateDataForSync(_context, "COM_Documents", updateVal, "DocumentID = " + sqlLiteral(dEach.getDocumentID()), null);

                            updateVal = new HashMap<>();
                            updateVal.put("WebDocumentReferenceID", documentReferenceID);
                            updateVal.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(_context, "COM_DocumentReferences", updateVal, "DocumentReferenceID = " + sqlLiteral(dEach.getDocumentReferenceID()), null);
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }
                // Example: every reference uploaded makes successCounter equal the list size, so
                // the complete time moves to tempStartTime.
                if (successCounter == documentData.size())
                    BL_APP_Management.updateSyncCompleteTime(_context, "CRM_AgentsDocumentReferences", Enumerators.SyncType.UPLOAD, tempStartTime);
            }
        } catch (Exception e) {
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
        }
    }

    /* Outgoing Customer promotions */
    public static void uploadCustomerPromotions(Context _context) {
        // Sends every promotion still marked ModifiedFrom 'A'. There is no date bound, so every
        // pending row is retried on each run until the service accepts it.
        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(true);
        @SuppressWarnings("unchecked")
        ArrayList<CRM_CustomerPromotion> customerPromotionData = null;

        try {
            String column = "PromotionID,ID,RecipientID,PromotionSubject,PromotionContent,PromotionDate,Mode,ModifiedBy";
            BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_CustomerPromotions", false);
            // Only rows with ModifiedFrom 'A' are read; savePromotion stores new promotions that
            // way.
            customerPromotionData = DBOperations.getData(_context, "CRM_CustomerPromotions",
                    column, "ModifiedFrom = 'A'", null, null, CRM_CustomerPromotion.class, null);
            if (customerPromotionData != null && !customerPromotionData.isEmpty()) {
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_CustomerPromotions", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (CRM_CustomerPromotion cEach : customerPromotionData) {
                    try {
                        // ReferenceID carries the local PromotionID and CreatedByDeviceID this
                        // device's ID. savePromotion leaves both out when it stores the row, so
                        // they are filled here only on the outgoing object.
                        cEach.setReferenceID(cEach.getPromotionID());
                        cEach.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
                        // A true reply sets the row to ModifiedFrom 'C', which ends its retries.
                        // No web ID is kept for promotions.
                        if (CRMService.UploadCustomerPromotion(_context, cEach)) {
                            successCounter++;
                            HashMap<String, String> customerMap = new HashMap<>();
                            customerMap.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(_context, "CRM_CustomerPromotions", customerMap, "PromotionID = " + sqlLiteral(cEach.getPromotionID()), null);
                        }
                    } catch (Exception e1) {
                        LogHelper.writeLog(e1, null);
                    }
                }
                // Example: 4 promotions pending and all 4 accepted make successCounter 4, so the
                // complete time is written.
                if (successCounter == customerPromotionData.size())
                    BL_APP_Management.updateSyncCompleteTime(_context, "CRM_CustomerPromotions", Enumerators.SyncType.UPLOAD, tempStartTime);
            }
        } catch (Exception e) {
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
        }
    }


    /**
     * Downloads the CRM table named by tableName and writes it into the local database inside a
     * transaction, reporting progress on the label and bar when both are set. Each case records
     * the sync start time first, shifted by serverDiffTime, maps server keys to local ones, and
     * marks the download complete only when every row was stored or the server sent nothing. A
     * failing row is logged and skipped without rolling back the others, because each transaction
     * is committed after its loop.
     */
    public static void downloadCustomerInformation(Context context, boolean isDemoDataDownload, String tableName,
                                                   Activity activity, TextView txt_download_item, ProgressBar progressBar, int Progress, long serverDiffTime) {


        try {
            ArrayList<VU_CRM_Agent> _agents;
            ArrayList<VU_COM_DocumentReference> _documentReferences;
            ArrayList<CRM_LoyaltyPointsDownload> _loyaltyPointsOffline;
            ArrayList<CRM_CustomerSegment> _customerSegments;
            ArrayList<CRM_LoyaltyRule> _loyaltyRules;
            ArrayList<CRM_CloudCustomer> _cloudCustomers;

            MethodReturn mr;
            // u counts rows stored in the current case. It is compared with the downloaded count
            // to decide whether the complete time may be written, and in the customer case it
            // keeps counting across batches.
            int count, u = 0;
            JSONObject obj;
            String lastSync = "";
            SQLiteDatabase _db = null;

            // A table name outside these cases does nothing and records no sync time.
            switch (tableName) {

                case "CRM_Partners":
                    // The returned start time is held in lastSync and becomes the complete time
                    // only when the case finishes cleanly.
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    _agents = CRMService.DownloadCustomerInformation(context, tableName, VU_CRM_Agent.class, isDemoDataDownload);
                    if (_agents != null && !_agents.isEmpty()) {
                        // One writable connection and one transaction cover the whole agent list;
                        // every read and write below receives _db so it joins that transaction.
                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(_db);
                        for (int agentid = 0; agentid < _agents.size(); agentid++) {
                            VU_CRM_Agent vuAgent = _agents.get(agentid);
                            try {
                                // A web zone ID above 0 is translated to the local ZoneID through
                                // COM_ZoneMaster. With no match, the agent keeps the zone value it
                                // came with.
                                if (vuAgent.getWebZoneID() > 0) {
                                    ArrayList<COM_ZoneMaster> zoneList = DBOperations.getData(context, "COM_ZoneMaster", null,
                                            "WebZoneID = " + quote(vuAgent.getWebZoneID()), null, null, COM_ZoneMaster.class, _db);
                                    if (!zoneList.isEmpty()) {
                                        vuAgent.setZoneID(zoneList.get(0).getZoneID());
                                    }
                                }
                                // Active is derived from the status code: only the B2C Inactive
                                // code makes the agent inactive, and any other code makes it
                                // active.
                                if (vuAgent.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue())) {
                                    vuAgent.setActive(false);
                                } else {
                                    vuAgent.setActive(true);
                                }
                                // Copies the properties that the two classes share from the
                                // downloaded view object into a CRM_Agent, which is the object
                                // that is stored.
                                CRM_Agent agent = (CRM_Agent) ValueFormatter.castObjectSourceToTarget(vuAgent, new CRM_Agent());
                                agent.setModifiedFrom("C");
                                // The server's PartnerID becomes WebPartnerID. The local PartnerID
                                // is the server's ReferenceNo when that is set and not "0", which
                                // is where uploadAgents put the device's own key, and otherwise
                                // the server ID itself. Example: a local agent A-7 uploaded as 312
                                // returns as PartnerID 312 with ReferenceNo A-7 and is stored as
                                // PartnerID A-7, WebPartnerID 312.
                                agent.setWebPartnerID(ValueFormatter.convertToInt(vuAgent.getPartnerID()));
                                if (ValidationHelper.isNullOrEmpty(vuAgent.getReferenceNo()) || vuAgent.getReferenceNo().equals("0")) {
                                    agent.setPartnerID(vuAgent.getPartnerID());
                                } else {
                                    agent.setPartnerID(vuAgent.getReferenceNo());
                                }
                                Map<String, String> map = ValueFormatter.convertObjectToMap(agent);
                                // the password is not stored locally
                                if (map.containsKey("Password")) {
                                    map.remove("Password");
                                }
                                // Audit fields are filled into the map before it is stored,
                                // because the map and not the object is what goes to the database.
                                BL_APP_Management.updateAuditFields(map, agent);
                                obj = DBOperations.storeData(context, "CRM_Agents", map, _db);
                                // Only a stored agent advances u and the label, e.g. "Downloading
                                // agents 3/10".
                                if (obj != null && obj.getBoolean("IsSuccess")) {
                                    u++;
                                    if (progressBar != null && txt_download_item != null)
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading agents " + String.valueOf(u) + "/" + String.valueOf(_agents.size()), Progress);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        // The transaction is committed even if some agents failed. Those failures
                        // only keep u below the list size, so this run is not marked complete.
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);
                        if (u == _agents.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    } else {
                        // A null or empty reply still marks the agent table as synced.
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                    }
                    break;
                case "CRM_CustomerDocumentReferences":
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    _documentReferences = CRMService.DownloadCustomerInformation(context, tableName, VU_COM_DocumentReference.class, isDemoDataDownload);
                    // The reply is a list of references with file names and extensions; the file
                    // contents are not part of this step, as the placeholder path below shows.
                    if (_documentReferences != null && !_documentReferences.isEmpty()) {
                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(_db);
                        for (int cusid = 0; cusid < _documentReferences.size(); cusid++) {
                            VU_COM_DocumentReference vuDocumentRef;
                            ArrayList<CRM_Customer> cstmList = new ArrayList<>();
                            ArrayList<CRM_Agent> agnList = new ArrayList<>();
                            try {
                                vuDocumentRef = _documentReferences.get(cusid);
                                // COM_Documents rows are looked up by the server DocumentID stored
                                // in their WebDocumentID, so a file already known locally is
                                // reused.
                                String where =  "WebDocumentID = " + quote(vuDocumentRef.getDocumentID());
                                ArrayList<COM_Document> documentList = DBOperations.getData(context, "COM_Documents",
                                        "WebDocumentID,FilePath,ID,DocumentID",
                                        where, null, null, COM_Document.class, _db);
                                // An existing local reference is found by WebDocumentReferenceID;
                                // its local keys are restored further down.
                                ArrayList<COM_DocumentReference> docRefList = DBOperations.getData(context, "COM_DocumentReferences",
                                        "WebDocumentReferenceID,DocumentReferenceID,ID",
                                        "WebDocumentReferenceID = " + quote(vuDocumentRef.getDocumentReferenceID()), null, null, COM_DocumentReference.class, _db);

                                // A new document row starts with the "@CloudPath@" placeholder
                                // path, which is replaced by the local path when a row with the
                                // same WebDocumentID already exists.
                                COM_Document document = new COM_Document();
                                document.setFilePath("@CloudPath@");
                                document.setWebDocumentID(vuDocumentRef.getDocumentID());
                                // The extension is stored without its dot while FileName keeps it.
                                // Example: FileExt ".pdf" and FileName "idcard" give FileExt "pdf"
                                // and FileName "idcard.pdf".
                                document.setFileExt(vuDocumentRef.getFileExt().replace(".", ""));
                                document.setFileName(vuDocumentRef.getFileName()+vuDocumentRef.getFileExt());

                                for(int docid = 0; docid < documentList.size(); docid++){
                                    COM_Document doc = documentList.get(docid);
                                    // Equality is checked again in code even though the query
                                    // already filtered on WebDocumentID. The first hit's path, ID
                                    // and DocumentID are copied onto the new document object.
                                    if(doc.getWebDocumentID() ==  vuDocumentRef.getDocumentID()){
                                        document.setFilePath(doc.getFilePath());
                                        document.setID(doc.getID());
                                        document.setDocumentID(doc.getDocumentID());
                                        break;
                                    }
                                }
                                // Copies the properties the two classes share from the downloaded
                                // view object into the reference that will be stored.
                                COM_DocumentReference documentReference = (COM_DocumentReference) ValueFormatter.castObjectSourceToTarget(vuDocumentRef,new COM_DocumentReference());

                                //set WebDocumentReferenceID with the DocumentReferenceID
                                documentReference.setWebDocumentReferenceID(documentReference.getDocumentReferenceID());


                                //set the table name based on the account type.
                                documentReference.setTableName(Enumerators.AccountType.Agent.getValue().equals(vuDocumentRef.getAccountTypeCode()) ? "CRM_Agents" : "CRM_Customers");
                                // The reference belongs to CRM_Agents when the account type code
                                // is the Agent value and to CRM_Customers in every other case.
                                documentReference.setModifiedFrom("C");
                                //reset the IDs; the IDs of an existing local record are set below


                                documentReference.setID(0);
                                documentReference.setDocumentReferenceID(0);




                                // For customers, PrimaryKeyValue holds a WebCustomerID and is
                                // replaced by the local CustomerID. For agents it holds a
                                // WebPartnerID and becomes the local PartnerID. If no local owner
                                // is found, the server value stays in PrimaryKeyValue.
                                if (!Enumerators.AccountType.Agent.getValue().equals(vuDocumentRef.getAccountTypeCode())) {
                                    String customerWhere = "WebCustomerID=" + quote(vuDocumentRef.getPrimaryKeyValue());
                                    ArrayList<VU_CRM_Customer> cstmList1 = DBOperations.getData(context, "CRM_Customers", "WebCustomerID,CustomerID",
                                            customerWhere, null, null, VU_CRM_Customer.class, _db);
                                    for (int cstmid = 0; cstmid < cstmList1.size(); cstmid++) {
                                        VU_CRM_Customer cstm = cstmList1.get(cstmid);
                                        // The string key is converted to int before it is compared
                                        // with the stored web ID.
                                        if(cstm.getWebCustomerID() == ValueFormatter.convertToInt(vuDocumentRef.getPrimaryKeyValue())){
                                            documentReference.setPrimaryKeyValue(cstm.getCustomerID());
                                            break;
                                        }
                                    }
                                } else {
                                    // Agents must already be downloaded for this lookup to find
                                    // the owner; the CRM_Partners case provides them.
                                    String agentWhere = "WebPartnerID=" + quote(vuDocumentRef.getPrimaryKeyValue());
                                    ArrayList<VU_CRM_Agent> agnList1 = DBOperations.getData(context, "CRM_Agents", "WebPartnerID,PartnerID",
                                            agentWhere, null, null, VU_CRM_Agent.class, _db);
                                    for (int agentIndex = 0; agentIndex < agnList1.size(); agentIndex++) {
                                        VU_CRM_Agent agent = agnList1.get(agentIndex);
                                        if(agent.getWebPartnerID() == ValueFormatter.convertToInt(vuDocumentRef.getPrimaryKeyValue())){
                                            documentReference.setPrimaryKeyValue(agent.getPartnerID());
                                            break;
                                        }
                                    }
                                }
                                // A reference already stored under this WebDocumentReferenceID
                                // gets its local DocumentReferenceID and ID back, which were
                                // cleared to 0 above.
                                for(int docrefid = 0; docrefid < docRefList.size(); docrefid++){
                                    COM_DocumentReference doc = docRefList.get(docrefid);
                                    if(doc.getWebDocumentReferenceID() == vuDocumentRef.getDocumentReferenceID()){
                                        documentReference.setDocumentReferenceID(doc.getDocumentReferenceID());
                                        documentReference.setID(doc.getID());
                                        break;
                                    }
                                }
                                // saveDocument joins this transaction, stores the file row first
                                // and links the reference to the file's key. It returns false only
                                // when an exception occurred.
                                boolean status = saveDocument(context,documentReference, document, _db);
                                if (status) {
                                    u++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading customer reference documents " + String.valueOf(u) + "/" + String.valueOf(_documentReferences.size()), Progress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        // Committed after the loop whatever the per-row outcome; failed rows only
                        // keep u short of the list size.
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);
                        if (u == _documentReferences.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    }
                    else{
                        // Unlike the agent case, a null reply leaves the sync time untouched; only
                        // an empty list marks the table as synced.
                        if (_documentReferences != null && _documentReferences.isEmpty()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    }
                    break;
                case "CRM_Customers":




                    // customerCount is the total the server reports. j counts the batches fetched
                    // so far and feeds the progress numbers.
                    int customerCount=0;
                    int j=0;

                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    // the first request only returns the record count
                    _cloudCustomers = CRMService.DownloadCustomerInformationWithDataRange(context, tableName, isDemoDataDownload,  true,0,0);

                    // The total comes from the Count field of the first element. A null or empty
                    // reply leaves it 0, and then the whole case is skipped without writing any
                    // sync time.
                    if(_cloudCustomers!=null && !_cloudCustomers.isEmpty()){
                        customerCount=_cloudCustomers.get(0).getCount();
                    }
                    if (customerCount > 0) {
                        // customers whose referrer was not found locally yet
                        ArrayList<CRM_CloudCustomer> referralCustomers = new ArrayList<>();
                        // Offset of the next batch on the server; it grows by range after every
                        // request.
                        int startingIndex=0;
                        // Customers are fetched 2000 at a time. Example: 4500 customers give
                        // requests starting at 0, 2000 and 4000; after the third, startingIndex is
                        // 6000, which exceeds 4500 and ends the method. With exactly 4000, a third
                        // request at 4000 comes back empty, the else branch marks the sync
                        // complete, and startingIndex 6000 then ends the loop.
                        int range = 2000;
                        while(true){

                            _cloudCustomers = CRMService.DownloadCustomerInformationWithDataRange(context, tableName, isDemoDataDownload,false,startingIndex,range);
                            startingIndex += range;

                            if ((_cloudCustomers != null && !_cloudCustomers.isEmpty())) {
                                // Each batch gets its own transaction, so a batch that was
                                // committed is kept even if a later one fails.
                                _db = DBManagement.getInstance(context).getWritableDatabase();
                                DBOperations.beginTransaction(_db);

                                Map<String, String> map = new HashMap<String, String>();
                                ArrayList<COM_ZoneMaster> cdefList;

                                // map web zone IDs to local zone IDs
                                cdefList = DBOperations.getData(context, "COM_ZoneMaster", null, "WebZoneID<>0", null, null, COM_ZoneMaster.class, _db);
                                for (COM_ZoneMaster zone : cdefList) {
                                    map.put(String.valueOf(zone.getWebZoneID()), zone.getZoneID());
                                }

                                for(int cusid = 0; cusid < _cloudCustomers.size(); cusid++) {
                                    String id = null;
                                    CRM_CloudCustomer customer = _cloudCustomers.get(cusid);
                                    // The cast copies the properties the two classes share into
                                    // the CRM_Customer that is stored; the cloud object is still
                                    // read for zone, addresses and referral.
                                    CRM_Customer validedCustomer = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(customer, new CRM_Customer());
                                    try {
                                        // The server CustomerID becomes WebCustomerID.
                                        // ReferenceNo, when set and not "0", restores the local
                                        // CustomerID the device first gave the customer; otherwise
                                        // the server ID also serves as the local key.
                                        validedCustomer.setWebCustomerID(ValueFormatter.convertToInt(validedCustomer.getCustomerID()));

                                        if (ValidationHelper.isNullOrEmpty(validedCustomer.getReferenceNo()) || validedCustomer.getReferenceNo().equals("0")) {
                                            validedCustomer.setCustomerID(validedCustomer.getCustomerID());
                                        } else {
                                            validedCustomer.setCustomerID(validedCustomer.getReferenceNo());
                                        }
                                        // A customer with a server zone that has no local
                                        // counterpart is rejected. The exception skips only this
                                        // customer, which keeps u below customerCount and leaves
                                        // the sync unfinished.
                                        if (_cloudCustomers.get(cusid).getWebZoneID() > 0) {
                                            if(map.containsKey(String.valueOf(customer.getWebZoneID()))){
                                                id = map.get(String.valueOf(customer.getWebZoneID()));
                                            }
                                            if (ValidationHelper.isNullOrEmpty(id)) {
                                                throw new Exception("Zone ID not found");
                                            } else {
                                                validedCustomer.setZoneID(id);
                                            }
                                        }
                                        // A null or empty address is stored as an empty string.
                                        if(!ValidationHelper.isNullOrEmpty(customer.getAddress())){
                                            validedCustomer.setAddress(customer.getAddress());
                                        }else{
                                            validedCustomer.setAddress("");
                                        }
                                        // An empty billing address falls back to the delivery
                                        // address when that is set; otherwise the copied billing
                                        // value stays.
                                        if (ValidationHelper.isNullOrEmpty(customer.getBillingAddress())) {
                                            if (!ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                                                validedCustomer.setBillingAddress(customer.getDeliveryAddress());
                                            }
                                        } else {
                                            validedCustomer.setBillingAddress(customer.getBillingAddress());
                                        }
                                        // A non-zero server SegmentID must map to a local segment
                                        // through WebSegmentID, or the customer is skipped.
                                        // Segments therefore need to be downloaded before
                                        // customers.
                                        if (!ValidationHelper.isNullOrEmpty(validedCustomer.getSegmentID())) {
                                            if (!validedCustomer.getSegmentID().equals("0")) {

                                                ArrayList<CRM_CustomerSegment> segmentList = DBOperations.getData(context, "CRM_CustomerSegments", "SegmentID, WebSegmentID",
                                                        "WebSegmentID=" + quote(validedCustomer.getSegmentID()), null, null, CRM_CustomerSegment.class, _db);
                                                if (segmentList == null || segmentList.isEmpty()) {
                                                    throw new Exception("Segment ID not found");
                                                } else {
                                                    validedCustomer.setSegmentID(segmentList.get(0).getSegmentID());
                                                }
                                            }
                                        }
                                        // When the referrer is already stored locally, its
                                        // CustomerID is used at once. Otherwise the pair of web
                                        // IDs is queued in referralCustomers and the referrer is
                                        // left empty, because the referrer may still arrive later
                                        // in this or a following batch.
                                        if (customer.getReferralAccountID() > 0) {
                                            String referralAccountWhere = "WebCustomerID=" + quote(customer.getReferralAccountID());
                                            ArrayList<VU_CRM_Customer> vu_cstmList = DBOperations.getData(context, "CRM_Customers", "CustomerID",
                                                    referralAccountWhere, null, null, VU_CRM_Customer.class, _db);
                                            if (vu_cstmList != null && !vu_cstmList.isEmpty()) {
                                                validedCustomer.setReferrerCustomerID(vu_cstmList.get(0).getCustomerID());
                                            } else {
                                                CRM_CloudCustomer crmAuthCustomer = new CRM_CloudCustomer();
                                                crmAuthCustomer.setWebCustomerID(validedCustomer.getWebCustomerID());
                                                crmAuthCustomer.setReferralAccountID(customer.getReferralAccountID());
                                                validedCustomer.setReferrerCustomerID(null);
                                                referralCustomers.add(crmAuthCustomer);
                                            }
                                        }
                                        // Outside demo downloads, an existing local row with the
                                        // same WebCustomerID gives its ID, ActivationTryCount and
                                        // loyalty amounts to the incoming customer, so that row is
                                        // the one written and those device-side values are kept.
                                        if (!isDemoDataDownload) {
                                            ArrayList<VU_CRM_Customer> vuCstmList = DBOperations.getData(context, "CRM_Customers", "WebCustomerID,CustomerID,ID,ActivationTryCount,AmountEarned,AmountRedeemed", "WebCustomerID=" + quote(validedCustomer.getWebCustomerID()), null, null, VU_CRM_Customer.class, _db);
                                            if (vuCstmList != null && !vuCstmList.isEmpty()) {
                                                VU_CRM_Customer webCstm = vuCstmList.get(0);
                                                if (validedCustomer.getWebCustomerID() == webCstm.getWebCustomerID()) {
                                                    validedCustomer.setID(webCstm.getID());
                                                    validedCustomer.setActivationTryCount(webCstm.getActivationTryCount());
                                                    validedCustomer.setAmountRedeemed(webCstm.getAmountRedeemed());
                                                    validedCustomer.setAmountEarned(webCstm.getAmountEarned());
                                                }
                                            }
                                        }
                                        // Photo is always reset to 0 for downloaded customers.
                                        validedCustomer.setPhoto(0);
                                        validedCustomer.setModifiedFrom("C");
                                        // Either the B2C or the B2B Inactive code makes the
                                        // customer inactive. A null status code leaves Active as
                                        // copied from the server object.
                                        if (validedCustomer.getStatusCode() != null) {
                                            if (validedCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue()) || validedCustomer.getStatusCode().equals(StatusProvider.CustomerB2BStatusCode.Inactive.getValue())) {
                                                validedCustomer.setActive(false);
                                            } else {
                                                validedCustomer.setActive(true);
                                            }
                                        }
                                        validedCustomer.setZipCode(customer.getZipCode());
                                        // saveCustomer joins this batch's transaction with isSync
                                        // false and isFromDownload true, so ModifiedFrom stays 'C'
                                        // and the audit fields are filled. Because CustomerID is
                                        // already set, its duplicate-number check does not run. An
                                        // exception there is rethrown and caught below, which
                                        // skips only this customer.
                                        mr = saveCustomer(context, validedCustomer, null, false, true, _db);
                                        if (mr != null && mr.getIsSuccess()) {
                                            u++;
                                            if (progressBar != null && txt_download_item != null)
                                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading customers " + String.valueOf((2000 * j) + (cusid + 1)) + "/" + String.valueOf(customerCount), Progress);
                                        }
                                    } catch (Exception ex) {
                                        LogHelper.writeLog(ex, null);
                                    }
                                }
                                // once all customers are saved, set the referrers that were missing during the download
                                boolean referralsUpdated = true;
                                // Queued referrals are resolved only in the batch that brings u up
                                // to customerCount, when every customer of the run has been stored
                                // and any referrer that exists can be found.
                                if (u == customerCount) {
                                    try {
                                        for (int refid = 0; refid < referralCustomers.size(); refid++) {
                                            CRM_CloudCustomer referralCustomer = referralCustomers.get(refid);
                                            ArrayList<VU_CRM_Customer> referrerList = DBOperations.getData(context, "CRM_Customers", "CustomerID",
                                                    "WebCustomerID=" + quote(referralCustomer.getReferralAccountID()), null, null, VU_CRM_Customer.class, _db);
                                            // A referrer still missing after the whole download
                                            // leaves the referred customer without one; no error
                                            // is raised.
                                            String referrerCustomerID = referrerList != null && !referrerList.isEmpty() ? referrerList.get(0).getCustomerID() : null;
                                            ArrayList<CRM_Customer> referredList = DBOperations.getData(context, "CRM_Customers", null,
                                                    "WebCustomerID=" + quote(referralCustomer.getWebCustomerID()), null, null, CRM_Customer.class, _db);
                                            if (referredList != null && !referredList.isEmpty() && !ValidationHelper.isNullOrEmpty(referrerCustomerID)) {
                                                referredList.get(0).setReferrerCustomerID(referrerCustomerID);
                                                // The UPDATE by local ID writes only
                                                // ReferrerCustomerID; the setter on the loaded
                                                // object does not change the database by itself.
                                                _db.execSQL("UPDATE CRM_Customers SET ReferrerCustomerID=? WHERE ID=?",
                                                        new Object[]{referrerCustomerID, referredList.get(0).getID()});
                                            }
                                        }
                                    } catch (Exception ex) {
                                        LogHelper.writeLog(ex, null);
                                        referralsUpdated = false;
                                    }
                                }
                                // The complete time needs both: every customer stored and the
                                // referral pass finished without an exception.
                                if (u == customerCount && referralsUpdated) {
                                    BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                                }
                                // The batch is committed after the complete time is written, and
                                // in the same pass whether or not every row succeeded.
                                DBOperations.setTransactionSuccessful(_db);
                                DBOperations.endTransaction(_db);
                            } else {
                                // A batch that comes back null or empty marks the customer table
                                // as synced.
                                BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                            }

                            j++;
                            // Ends the method once the next offset passes the reported total, so
                            // the loop needs no other exit.
                            if (startingIndex > customerCount ) {
                                return;
                            }
                        }
                    }
                    break;
                case "CRM_LoyaltyRules":

                    // Rules keep their own sync key; the loyalty types written from them below do
                    // not get a separate sync time.
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    _loyaltyRules = CRMService.DownloadCustomerInformation(context, tableName, CRM_LoyaltyRule.class, isDemoDataDownload);
                    if (_loyaltyRules != null && !_loyaltyRules.isEmpty()) {

                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(_db);

                        // The local rules are read before anything is written, so the delete pass
                        // at the end compares the server list with what existed before this run.
                        ArrayList<CRM_LoyaltyRule> localLoyalRules = DBOperations.getData(context, "CRM_LoyaltyRules", null, null, null, null, CRM_LoyaltyRule.class, _db);
                        //Rules with priority 1 are also saved as loyalty types.
                        for (int i = 0; i < _loyaltyRules.size(); i++) {
                            try {
                                CRM_LoyaltyRule loyaltyRule = _loyaltyRules.get(i);
                                // A rule with priority 1 is also stored as a loyalty type by
                                // copying its matching fields into a CRM_LoyaltyType. u counts
                                // only these saves.
                                if (loyaltyRule.getPriority() == 1) {
                                    CRM_LoyaltyType loyaltyType = (CRM_LoyaltyType) ValueFormatter.castObjectSourceToTarget(loyaltyRule, new CRM_LoyaltyType());
                                    // saveLoyaltyTypes joins this transaction and rethrows there;
                                    // the exception is caught per rule and only logged.
                                    mr = saveLoyaltyTypes(context, loyaltyType, null, _db);
                                    if (mr != null && mr.getIsSuccess()) {
                                        u++;
                                        if (progressBar != null && txt_download_item != null)
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading loyalty rules " + String.valueOf(u) + "/" + String.valueOf(_loyaltyRules.size()), Progress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        boolean recordfound;
                        for (int i = 0; i < _loyaltyRules.size(); i++) {
                            try {
                                CRM_LoyaltyRule cloudLoyalRule = _loyaltyRules.get(i);
                                // Every rule with a positive LoyaltyRuleID is then stored in
                                // CRM_LoyaltyRules. saveLoyaltyRules rethrows inside this
                                // transaction, and the exception is logged per rule.
                                if (cloudLoyalRule.getLoyaltyRuleID() > 0) {
                                    saveLoyaltyRules(context, cloudLoyalRule, _db);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        //find all local records that are not available on server - delete them locally
                        for (int cselid = 0; cselid < localLoyalRules.size(); cselid++) {
                            try {
                                CRM_LoyaltyRule tmpLoyaltyRules = localLoyalRules.get(cselid);
                                recordfound = false;
                                // Example: local rules 1, 2, 3 against server rules 1 and 3 delete
                                // rule 2. The scan goes on after a match; one match is enough to
                                // keep a rule.
                                for (int cloudid = 0; cloudid < _loyaltyRules.size(); cloudid++) {
                                    CRM_LoyaltyRule cloudLoyalRule = _loyaltyRules.get(cloudid);
                                    if (cloudLoyalRule.getLoyaltyRuleID() == tmpLoyaltyRules.getLoyaltyRuleID()) {
                                        recordfound = true;
                                    }
                                }
                                if (!recordfound) {
                                    // deleteLoyaltyRule only logs failures, so one failed delete
                                    // does not stop the others.
                                    deleteLoyaltyRule(context, tmpLoyaltyRules.getLoyaltyRuleID(), _db);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);
                        // u holds the count of priority-1 rules saved as types, and the complete
                        // time is written only when it equals the number of rules downloaded.
                        if (u == _loyaltyRules.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                    }
                    break;
                case "CRM_LoyaltyPoints":
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<CRM_Customer> validatedCustomer = null;
                    _loyaltyPointsOffline = CRMService.DownloadCustomerInformation(context, tableName, CRM_LoyaltyPointsDownload.class, isDemoDataDownload);
                    if (_loyaltyPointsOffline != null && !_loyaltyPointsOffline.isEmpty()) {
                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(_db);
                        // The full list size is fixed before the loop; u is compared with it at
                        // the end.
                        count = _loyaltyPointsOffline.size();
                        CRM_LoyaltyPointsDownload loyPointsOff1;
                        for (int i = 0; i < count; i++) {
                            try {
                                loyPointsOff1 = _loyaltyPointsOffline.get(i);
                                // AccountID in the download is a WebCustomerID. The matching local
                                // customer gets AmountEarned and AmountRedeemed overwritten with
                                // the server's totals, not added to them.
                                String customerWhere = "WebCustomerID=" + quote(loyPointsOff1.getAccountID());
                                validatedCustomer = DBOperations.getData(context, "CRM_Customers", "CustomerID", customerWhere, null, null, CRM_Customer.class, _db);
                                // An account with no local customer still increments u, so it does
                                // not hold back the complete time; its points are simply not
                                // applied.
                                if (validatedCustomer == null || validatedCustomer.isEmpty()) {
                                    u++;
                                } else {
                                    Map<String, String> cloudMap = new HashMap<String, String>();
                                    cloudMap.put("AmountRedeemed", String.valueOf(loyPointsOff1.getAmountRedeemed()));
                                    cloudMap.put("AmountEarned", String.valueOf(loyPointsOff1.getAmountEarned()));
                                    DBOperations.updateDataForSync(context, "CRM_Customers", cloudMap, "CustomerID = " + quote(validatedCustomer.get(0).getCustomerID()), _db);
                                    u++;
                                    if (progressBar != null && txt_download_item != null)
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading loyalty points " + String.valueOf(u) + "/" + String.valueOf(_loyaltyPointsOffline.size()), Progress);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);
                        // Example: 20 balances with 3 unknown accounts still give u = 20, so the
                        // table is marked synced.
                        if (u == _loyaltyPointsOffline.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                    }
                    break;
                case "CRM_CustomerSegments":
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    _customerSegments = CRMService.DownloadCustomerInformation(context, tableName, CRM_CustomerSegment.class, isDemoDataDownload);
                    if (_customerSegments != null && !_customerSegments.isEmpty()) {

                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(_db);

                        for (int segid = 0; segid < _customerSegments.size(); segid++) {
                            try {
                                CRM_CustomerSegment segment = _customerSegments.get(segid);

                                segment.setModifiedFrom("C");
                                // Same key scheme as agents: the server SegmentID becomes
                                // WebSegmentID, and ReferenceNo, when set and not "0", becomes the
                                // local SegmentID. Example: server segment 9 with ReferenceNo S-2
                                // is stored as SegmentID S-2, WebSegmentID 9.
                                segment.setWebSegmentID(ValueFormatter.convertToInt(segment.getSegmentID()));
                                if (ValidationHelper.isNullOrEmpty(segment.getReferenceNo()) || segment.getReferenceNo().equals("0")) {
                                    segment.setSegmentID(segment.getSegmentID());

                                } else {
                                    segment.setSegmentID(segment.getReferenceNo());
                                }

                                Map<String, String> map = ValueFormatter.convertObjectToMap(segment);

                                BL_APP_Management.updateAuditFields(map, segment);
                                // storeData's IsSuccess decides whether this segment counts toward
                                // u.
                                obj = DBOperations.storeData(context, tableName, map, _db);
                                if (obj != null) {
                                    if (obj.getBoolean("IsSuccess")) {
                                        u++;
                                        if (progressBar != null && txt_download_item != null)
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading customer segments " + String.valueOf(u) + "/" + String.valueOf(_customerSegments.size()), Progress);
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);

                        // Example: 6 segments all stored give u = 6, so the table is marked
                        // synced.
                        if (u == _customerSegments.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                    }
                    break;
                case "CRM_AgentSchedules":
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<CRM_AgentSchedules> _list_customer_schedules = CRMService.DownloadCustomerInformation(context, tableName, CRM_AgentSchedules.class, isDemoDataDownload);
                    if (_list_customer_schedules != null && !_list_customer_schedules.isEmpty()) {

                        // This case uses its own connection variable, with the same transaction
                        // rules as the others.
                        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(database);
                        CRM_AgentSchedules cus_schedule;
                        for (int i = 0; i < _list_customer_schedules.size(); i++) {
                            try {
                                cus_schedule = _list_customer_schedules.get(i);
                                // ScheduleID comes from ReferenceNo when set and not "0", else
                                // from the existing ScheduleID, and only when that is empty from
                                // WebScheduleID as text.
                                if (!ValidationHelper.isNullOrEmpty(cus_schedule.getReferenceNo()) && !cus_schedule.getReferenceNo().equals("0")) {
                                    cus_schedule.setScheduleID(cus_schedule.getReferenceNo());
                                } else {
                                    if (ValidationHelper.isNullOrEmpty(cus_schedule.getScheduleID())) {
                                        cus_schedule.setScheduleID(String.valueOf(cus_schedule.getWebScheduleID()));
                                    } else {
                                        cus_schedule.setScheduleID(cus_schedule.getScheduleID());
                                    }
                                }
                                // The downloaded CustomerID is a WebCustomerID and must resolve to
                                // a local customer, or the schedule is skipped. Customers
                                // therefore need to be downloaded before schedules.
                                String where = "WebCustomerID = " + quote(cus_schedule.getCustomerID());
                                ArrayList<CRM_Customer> vuCustomers = DBOperations.getData(context, "CRM_Customers", "CustomerID", where, null, null, CRM_Customer.class, database);
                                if (vuCustomers != null && !vuCustomers.isEmpty()) {
                                    cus_schedule.setCustomerID(vuCustomers.get(0).getCustomerID());
                                } else {
                                    throw new Exception("Customer ID not found");
                                }
                                where = "WebPartnerID = " + quote(cus_schedule.getPartnerID());
                                // The downloaded PartnerID is a WebPartnerID and must resolve to a
                                // local agent in the same way, so agents also need to be
                                // downloaded first.
                                ArrayList<CRM_Agent> agents = DBOperations.getData(context, "CRM_Agents", "PartnerID", where, null, null, CRM_Agent.class, database);
                                if (agents != null && !agents.isEmpty()) {
                                    cus_schedule.setPartnerID(agents.get(0).getPartnerID());
                                } else {
                                    throw new Exception("Agent ID not found");
                                }
                                cus_schedule.setModifiedFrom("C");
                                // saveAgentSchedule joins this transaction and rethrows there; an
                                // exception is caught per schedule and logged.
                                mr = saveAgentSchedule(context, cus_schedule, database);
                                if (mr != null && mr.getIsSuccess()) {
                                    u++;
                                    if (progressBar != null && txt_download_item != null)
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading agent schedules " + String.valueOf(u) + "/" + String.valueOf(_list_customer_schedules.size()), Progress);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(database);
                        DBOperations.endTransaction(database);
                        // Example: 12 schedules with 1 unknown agent give u = 11, so the table is
                        // not marked complete.
                        if (u == _list_customer_schedules.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                    }
                    break;
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Quotes the same way as sqlLiteral; numbers are quoted too, e.g. 45 becomes '45'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /**
     * Downloads feedback, maps the server's customer and sales invoice IDs to local keys, and
     * inserts new feedback or updates rows that already carry the same WebFeedbackID, all in one
     * transaction. The sync completes only when every downloaded item was stored. An empty reply
     * also completes it; a null reply does not.
     */
    public static void downloadCustomerFeedback(final Context context, final String tableName) {

        String SyncStartFrom = null;
        ArrayList<CRM_Feedback> downloadedFeedbacks = null;
        ArrayList<String> lstFeedbackID;
        ArrayList<String> lstSalesInvoiceNo;
        ArrayList<String> lstCustomerID;
        // Counts feedback items that were actually inserted or updated; skipped and failed items
        // leave it short of the download size.
        int ProcesedCount = 0;

        SQLiteDatabase writableDatabase = null;

        try {
            // The start time is taken with a server offset of 0, unlike
            // downloadCustomerInformation, which takes it from its caller.
            SyncStartFrom = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, 0L);

            downloadedFeedbacks = CRMService.downloadCustomerFeedback(context, tableName);

            // A non-empty list is needed for the IN lists below to hold any IDs.
            if (downloadedFeedbacks != null && !downloadedFeedbacks.isEmpty()) {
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

                        // IDs are collected already quoted with sqlEscapeString, so they can be
                        // joined into IN (...) lists below. An invoice or customer ID of "0" means
                        // none and is left out.
                        if (!ValidationHelper.isNullOrEmpty(downloadedFeedback.getSalesInvoiceNo()) && !String.valueOf(downloadedFeedback.getSalesInvoiceNo()).equals("0")) {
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
                    // Three batched lookups replace a query per feedback: existing feedback by
                    // WebFeedbackID, sales invoices by WebSalesInvoiceNo and customers by
                    // WebCustomerID, all inside this transaction.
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
                        // WebFeedbackID takes the server FeedbackID. The local FeedbackID becomes
                        // ReferenceNo when that is set and not "0", else the server ID, the same
                        // scheme as the other downloads.
                        downloadedFeedback.setWebFeedbackID(ValueFormatter.convertToInt(downloadedFeedback.getFeedbackID()));

                        if (!ValidationHelper.isNullOrEmpty(downloadedFeedback.getReferenceNo()) && !downloadedFeedback.getReferenceNo().equals("0")) {
                            downloadedFeedback.setFeedbackID(downloadedFeedback.getReferenceNo());
                        } else {
                            downloadedFeedback.setFeedbackID(downloadedFeedback.getFeedbackID());
                        }

                        //region If document already exists, get object...
                        int existingWebID = 0;
                        // A match on WebFeedbackID marks this item as an update and copies the
                        // local ID. existingWebID stays 0 for new feedback.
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
                            // When some customers were found, a feedback whose customer is not
                            // among them is skipped and not counted, so the sync stays incomplete.
                            // When no customer was found at all, this block is bypassed and the
                            // web CustomerID is stored unchanged.
                            boolean itemFound = false;

                            for (int itemCount = 0; itemCount < lstCustomers.size(); itemCount++) {
                                CRM_Customer customer = lstCustomers.get(itemCount);

                                // The string from the download is converted to int for the
                                // comparison with the stored WebCustomerID.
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
                            // The same rule applies to sales invoices: a feedback whose invoice is
                            // not among those found is skipped, and with no invoices found at all
                            // the web number is kept.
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
                            // The whole downloaded object becomes the column map; the update
                            // branch trims it next.
                            Map<String, String> dataMap = ValueFormatter.convertObjectToMap(downloadedFeedback);

                            // For an update, the key, ID, creation, modification and OrgID fields
                            // are removed from the map so the existing row keeps its own values.
                            // The row is found by the local FeedbackID set above.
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

                                // A failed update skips the count, so the item holds back the
                                // complete time.
                                if (!isUpdated)
                                    continue;
                            } else {
                                // New feedback is inserted; only a reply with IsSuccess true
                                // counts.
                                JSONObject jsonObject = DBOperations.storeData(context, "CRM_Feedback", dataMap, writableDatabase);

                                if (jsonObject == null || !jsonObject.getBoolean("IsSuccess")) {
                                    continue;
                                }
                            }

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

                // Example: 8 items downloaded and 2 skipped for unknown customers give
                // ProcesedCount 6, so the table stays unsynced.
                if (ProcesedCount == downloadedFeedbacks.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, SyncStartFrom);
                }
            } else if (downloadedFeedbacks != null && downloadedFeedbacks.isEmpty()) {
                // Only an empty list, not a null reply, marks the table as synced.
                BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, SyncStartFrom);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads agents edited locally since the last CRM_Agents upload, or never uploaded, and
     * stores the returned web ID on each. The local PartnerID travels in ReferenceNo and the web
     * ID in PartnerID, which is how downloadCustomerInformation later maps the server row back to
     * the same local key.
     */
    public static void uploadAgents(final Context context) {
        Date lastSyncDate;
        Calendar calendar;
        ArrayList<VU_CRM_Agent> lstAgents;
        ArrayList<COM_ZoneMaster> lstAssignedZones;
        String syncStartDate, WebAgentID;
        int procesedCount = 0;
        HashMap<String, String> dataMap;
        JSONObject jsonObject;

        // Read outside the try; the date only shapes the filter below.
        lastSyncDate = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_Agents", false);

        try {
            calendar = Calendar.getInstance();
            calendar.setTime(lastSyncDate);

            // Reads from the VU_CRM_Agents view. Years up to 1900 and 1970 drop the date bound,
            // leaving every row marked 'A' or without a web ID.
            lstAgents = DBOperations.getData(context, "VU_CRM_Agents",
                    "PartnerID,ID,WebPartnerID,FirstName,LastName,Address,Area,Mobile,Phone,Email,DateOfBirth,Anniversary,StatusCode,Active,CommissionRate,ModifiedBy," +
                            "OwnerOrgBranchID,AgentUserID,ModifiedBy", (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970) ? String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebPartnerID=0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncDate)) : "ModifiedFrom = 'A' OR WebPartnerID=0", null, null, VU_CRM_Agent.class, null);

            if (lstAgents != null && !lstAgents.isEmpty()) {

                // The start time is recorded only when there are agents to send.
                syncStartDate = BL_APP_Management.updateSyncStartTime("CRM_Agents", Enumerators.SyncType.UPLOAD, 0L);

                for (VU_CRM_Agent agent : lstAgents) {
                    try {
                        // Order matters: ReferenceNo must copy the local PartnerID before
                        // PartnerID is overwritten with the web ID, because the write-back below
                        // finds the row through ReferenceNo. A new agent is therefore sent with
                        // PartnerID "0".
                        agent.setReferenceNo(agent.getPartnerID());
                        agent.setPartnerID(String.valueOf(agent.getWebPartnerID()));

                        // The zone is translated to its web ID when one is found; otherwise
                        // WebZoneID stays as the view returned it.
                        if (!ValidationHelper.isNullOrEmpty(agent.getZoneID())) {
                            lstAssignedZones = BL_APP_Management.getZonesAgainstWebZoneID(context, agent.getZoneID());

                            if (lstAssignedZones != null && !lstAssignedZones.isEmpty()) {
                                agent.setWebZoneID(lstAssignedZones.get(0).getWebZoneID());
                            }
                        }

                        jsonObject = CRMService.UploadAgents(context, agent);
                        // A null reply throws here and is logged for this agent only. An AccountID
                        // of "0" or empty leaves the agent pending.
                        WebAgentID = jsonObject.getString("AccountID");

                        if (!ValidationHelper.isNullOrEmpty(WebAgentID) && !WebAgentID.equals("0")) {
                            procesedCount++;

                            dataMap = new HashMap<>();
                            dataMap.put("WebPartnerID", String.valueOf(WebAgentID));
                            dataMap.put("ModifiedFrom", "C");

                            // The row is found by the original local PartnerID now held in
                            // ReferenceNo, and gets the web ID and ModifiedFrom 'C'.
                            DBOperations.updateDataForSync(context, "CRM_Agents", dataMap, "PartnerID = " + DatabaseUtils.sqlEscapeString(String.valueOf(agent.getReferenceNo())), null);
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }

                // Example: 3 agents with 1 rejected give procesedCount 2, so the complete time is
                // not moved.
                if (procesedCount == lstAgents.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "CRM_Agents", Enumerators.SyncType.UPLOAD, syncStartDate);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads schedules changed since the last CRM_AgentSchedules upload, or never uploaded, and
     * stores the positive ID the service returns as WebScheduleID, setting ModifiedFrom to 'C'.
     */
    public static void uploadAgentSchedules(final Context context) {
        Date lastSyncDate;
        Calendar calendar;
        ArrayList<VU_CRM_AgentSchedule> lstAgentSchedules;
        String syncStartDate;
        int procesedCount = 0, WebScheduleID;
        HashMap<String, String> dataMap;

        lastSyncDate = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_AgentSchedules", false);

        try {
            calendar = Calendar.getInstance();
            calendar.setTime(lastSyncDate);

            // The view supplies the schedule with its partner and customer; the same year rule as
            // the agent upload decides whether the date bound is used.
            lstAgentSchedules = DBOperations.getData(context, "VU_CRM_AgentSchedules",
                    "PartnerID,ID,WebScheduleID,ScheduleID,CustomerID,ScheduleFromDate,ScheduleToDate,Completed,Remarks,ModifiedBy",
                    (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970) ? String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebScheduleID=0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncDate)) : "ModifiedFrom='A' OR WebScheduleID = 0",
                    null, null, VU_CRM_AgentSchedule.class, null);

            if (lstAgentSchedules != null && !lstAgentSchedules.isEmpty()) {
                syncStartDate = BL_APP_Management.updateSyncStartTime("CRM_AgentSchedules", Enumerators.SyncType.UPLOAD, 0L);

                for (VU_CRM_AgentSchedule agent : lstAgentSchedules) {
                    try {
                        // Completed is sent as 'Y'/'N' text.
                        agent.setWebCompleted(agent.isCompleted() ? "Y" : "N");

                        // A result of 0 or less counts as failure and leaves the schedule pending.
                        WebScheduleID = CRMService.UploadAgentSchedules(context, agent);

                        if (WebScheduleID > 0) {
                            procesedCount++;

                            dataMap = new HashMap<>();
                            dataMap.put("WebScheduleID", String.valueOf(WebScheduleID));
                            dataMap.put("ModifiedFrom", "C");

                            // The local ScheduleID identifies the row, whatever keys the upload
                            // carried.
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
     * Uploads changed or never-uploaded segments. A segment counts as done only when the service
     * returned a positive ID and the local WebSegmentID update also succeeded.
     */
    public static void uploadCustomerSegments(final Context context) {
        Date lastSyncDate;
        Calendar calendar;
        ArrayList<CRM_CustomerSegment> lstObjects;
        String syncStartDate;
        int procesedCount = 0, WebDocID;
        HashMap<String, String> dataMap;

        lastSyncDate = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_CustomerSegments", false);

        try {
            calendar = Calendar.getInstance();
            calendar.setTime(lastSyncDate);

            // Reads the table directly; the columns include UserOrgBranchID and BusinessType next
            // to the keys.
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

                        // The local SegmentID identifies the row that receives the web ID and
                        // ModifiedFrom 'C'.
                        boolean result = DBOperations.updateDataForSync(context, "CRM_CustomerSegments", dataMap, "SegmentID = " + DatabaseUtils.sqlEscapeString(String.valueOf(agent.getSegmentID())), null);

                        if (result)
                            procesedCount++;
                    }
                    //endregion ...update doc
                }

                // Example: 5 segments with all updates succeeding give procesedCount 5, so the
                // complete time moves to syncStartDate.
                if (procesedCount == lstObjects.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "CRM_CustomerSegments", Enumerators.SyncType.UPLOAD, syncStartDate);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Passes straight to CRMService; no local row is touched here, so callers remove the local
     * copy separately.
     */
    public static MethodReturn deleteCloudCustomer(final Context context, final CRM_Customer customer) {
        return CRMService.deleteCloudCustomer(context, customer);
    }

    /**
     * Passes straight to CRMService; the local agent row is left as it is.
     */
    public static MethodReturn deleteCloudAgent(final Context context, final CRM_Agent agent) {
        return CRMService.deleteCloudAgent(context, agent);
    }

    /**
     * Passes straight to CRMService; the local segment row is left as it is.
     */
    public static MethodReturn deleteCloudCustomerSegment(final Context context, final CRM_CustomerSegment customerSegment) {
        return CRMService.deleteCloudCustomerSegment(context, customerSegment);
    }

    /**
     * Passes straight to CRMService; the local schedule row is left as it is.
     */
    public static MethodReturn deleteCloudAgentSchedule(final Context context, final CRM_AgentSchedules agentSchedule) {
        return CRMService.deleteCloudAgentSchedule(context, agentSchedule);
    }

    /**
     * Stores one feedback row and reports IsSuccess and PrimaryKey from storeData's JSON reply.
     * Given null it opens its own transaction, commits after the store and ends it in finally.
     * Given a database it only writes, and rethrows any failure so the caller's transaction can
     * react.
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

            // The whole object becomes the column map, so every field the object holds is written.
            JSONObject result = DBOperations.storeData(context, "CRM_Feedback", ValueFormatter.convertObjectToMap(feedback), localDatabase);
            try {
                // A reply missing either key is logged and leaves the MethodReturn as far as it
                // got; the method still returns normally.
                methodReturn.setIsSuccess(result.getBoolean("IsSuccess"));
                methodReturn.setPrimaryKey(result.getString("PrimaryKey"));
            } catch (JSONException e) {
                LogHelper.writeLog(e, null);
            }

            // Commits even when IsSuccess is false, since only an exception counts as failure for
            // the transaction.
            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(localDatabase);
            }

            return methodReturn;
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // The caller owns the transaction, so let it see the failure
            if (sqLiteDatabase != null) {
                // rethrow$ passes the original exception, checked or not, to the caller unchanged.
                throw rethrow$(e);
            }
            return methodReturn;
        } finally {
            // Ends only a transaction this call began; a caller's transaction stays open.
            if (sqLiteDatabase == null && localDatabase != null) {
                DBOperations.endTransaction(localDatabase);
            }
        }
    }

    /**
     * Stores a loyalty type, preceded by loyaltyType_Map when one is given, in the same
     * transaction. The primary key reported is the type's own LoyaltyTypeID when positive, else
     * the key storeData generated. Example: a type with ID 4 reports 4, and a new type with ID 0
     * reports the new key.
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

            // The optional second type is stored first and its result is not checked.
            if (loyaltyType_Map != null) {
                DBOperations.storeData(context, "CRM_LoyaltyTypes", ValueFormatter.convertObjectToMap(loyaltyType_Map), localDatabase);
            }

            JSONObject result = DBOperations.storeData(context, "CRM_LoyaltyTypes", ValueFormatter.convertObjectToMap(loyaltyType), localDatabase);
            int primaryKey = loyaltyType.getLoyaltyTypeID();

            try {
                methodReturn.setIsSuccess(result.getBoolean("IsSuccess"));
                // A positive ID means the row already had a key; otherwise the reply's PrimaryKey
                // is read as an int.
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
                // Inside a caller's transaction the failure is passed on, so
                // downloadCustomerInformation can log it per rule.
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
     * Provide methods to manage the CRM.
     */

    /**
     * Stores a loyalty rule. When no database is passed in, a transaction of its own is opened and closed.
     */
    public static MethodReturn saveLoyaltyRules(Context context, CRM_LoyaltyRule loyaltyType, SQLiteDatabase transactionDb) {
        // The outer catch of Throwable lets the inner catch rethrow a checked exception from a
        // method that declares none; rethrow$ hands it on unchanged.
        try {
            MethodReturn methodRet = new MethodReturn();
            SQLiteDatabase db = null;
            try {
                // Without a database this call owns a new transaction; with one it joins the
                // caller's.
                if (transactionDb == null) {
                    db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                }
                else {
                    db = transactionDb;
                }
                Map<String, String> loyaltyData = ValueFormatter.convertObjectToMap(loyaltyType);
                // IsGroupScheme is taken out of the map, so that field is never written to
                // CRM_LoyaltyRules.
                if(loyaltyData.containsKey("IsGroupScheme")){
                    loyaltyData.remove("IsGroupScheme");
                }
                JSONObject saveResultObj = DBOperations.storeData(context, "CRM_LoyaltyRules", loyaltyData, db);
                if (saveResultObj != null) {
                    try {
                        // IsSuccess and Message come from storeData's reply; a null reply leaves
                        // the MethodReturn at its defaults.
                        methodRet.setIsSuccess(saveResultObj.getBoolean("IsSuccess"));
                        methodRet.setMessage(saveResultObj.getString("Message"));
                    }
                    catch (JSONException jExc) {
                        LogHelper.writeLog(jExc, null);
                    }
                }
                if (transactionDb == null) {
                    DBOperations.setTransactionSuccessful(db);
                }
            }
            catch (Exception exc) {
                methodRet.setIsSuccess(false);
                methodRet.setMessage(exc.getMessage());
                LogHelper.writeLog(exc, null);
                // the caller owns the transaction, so it has to see the failure
                if (transactionDb != null) {
                    // Only a caller's transaction sees the exception; in its own transaction the
                    // method returns a failed MethodReturn instead.
                    throw exc;
                }
            }
            finally {
                if (transactionDb == null && db != null) {
                    DBOperations.endTransaction(db);
                }
            }
            return methodRet;
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Stores a customer segment. When no database is passed in, a transaction of its own is opened and closed.
     */
    public static MethodReturn saveCustomerSegments(Context context, CRM_CustomerSegment customerSegments, SQLiteDatabase transactionDb) {
        // Stores one segment. The reported key is the segment's own SegmentID unless that is empty
        // or "-1", in which case it is the key storeData generated.
        try {
            MethodReturn methodRet = new MethodReturn();
            SQLiteDatabase db = null;
            try {
                if (transactionDb == null) {
                    db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                }
                else {
                    db = transactionDb;
                }
                JSONObject saveResultObj = DBOperations.storeData(context, "CRM_CustomerSegments", ValueFormatter.convertObjectToMap(customerSegments), db);
                try {
                    String primaryKey = customerSegments.getSegmentID();
                    methodRet.setIsSuccess(saveResultObj.getBoolean("IsSuccess"));
                    // "-1" and an empty ID both mean the segment had no key before this save.
                    if (ValidationHelper.isNullOrEmpty(primaryKey) || primaryKey.equals("-1")) {
                        methodRet.setPrimaryKey(saveResultObj.getString("PrimaryKey"));
                    }
                    else {
                        methodRet.setPrimaryKey(primaryKey);
                    }
                }
                catch (JSONException jExc) {
                    LogHelper.writeLog(jExc, null);
                }

                if (transactionDb == null) {
                    DBOperations.setTransactionSuccessful(db);
                }
            }
            catch (Exception exc) {
                methodRet.setIsSuccess(false);
                methodRet.setMessage(exc.getMessage());
                LogHelper.writeLog(exc, null);
                // the caller owns the transaction, so it has to see the failure
                if (transactionDb != null) {
                    throw exc;
                }
            }
            finally {
                if (transactionDb == null && db != null) {
                    DBOperations.endTransaction(db);
                }
            }
            return methodRet;
        }
        catch (Throwable undeclared) {
            // Same outer wrapper as saveLoyaltyRules, so a rethrown checked exception reaches the
            // caller unchanged.
            throw rethrow$(undeclared);
        }
    }

    /// <summary>
    /// This class holds the business logic methods for Customer Management
    /// </summary>

    public static MethodReturn savePromotion(Context context, ArrayList<VU_CRM_Customer> customers,
                                             Map<String, String> selectedAdvertisements, Enumerators.PromotionMode promotionMode, SQLiteDatabase db){
        // Stores one promotion row for each selected customer and sends it right away: email
        // through BL_Communication_Management, SMS through the gateway URL kept in
        // SYS_ApplicationPreferences from a background task whose result is queued with
        // StoreSMSQueue. Given null it runs in its own transaction; given a database it joins it
        // and rethrows failures. The returned MethodReturn reflects the last customer processed,
        // and an empty customer list returns it untouched.
        MethodReturn methodReturn = new MethodReturn();
        // True when the caller passed a database; it decides below whether this method commits,
        // ends the transaction or rethrows.
        boolean isExternalCall = true;

        try{

            if(db == null){
                isExternalCall = false;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // The HTML template is read once and its company placeholders are filled once; each
            // customer then gets a copy with its own name and body.
            String template = ReceiptHelper.readTemplate(context, "PromotionBody.html");

            // One promotion object is shared by every customer; only RecipientID changes from one
            // customer to the next.
            CRM_CustomerPromotion promotion = new CRM_CustomerPromotion();
            // ModifiedFrom 'A' is what uploadCustomerPromotions selects, so each stored row is
            // later sent to the server.
            promotion.setModifiedFrom("A");

            // Only email promotions get a subject; SMS rows leave it empty.
            if(promotionMode.equals(Enumerators.PromotionMode.Email)){

                promotion.setPromotionSubject(selectedAdvertisements.get("EmailSubject"));

            }//End: IF

            // Every row of this call gets the same promotion date.
            promotion.setPromotionDate(ValueFormatter.getCurrentDate());

            //Set promotion mode
            if(promotionMode.equals(Enumerators.PromotionMode.Email)) {

                promotion.setMode("Email");
                promotion.setPromotionContent(selectedAdvertisements.get("EmailBody"));

            } else {

                promotion.setMode("SMS");
                promotion.setPromotionContent(selectedAdvertisements.get("SMSBody"));

            }//End: IF

            //Get Data from ApplicationPreferences
            String smsGateWayURL = "";
            String authMethod = "";

            String senderID = "";
            String API_Key = "";
            String username = "";
            String password = "";

            List<SYS_ApplicationPreference> preferences;

            // Reads the SMS gateway settings: URL, request method, user, password, sender ID and
            // API key.
            String where = "ParameterCode IN ('PromotionSMSGatewayURL','SMS_REQUEST_METHOD','PromotionSMSGatewayUser','PromotionSMSGatewayPassword','PROMO_SMS_SENDER_ID','PAPIKey')";
            preferences = DBOperations.getData(context, "SYS_ApplicationPreferences", null, where,
                    null, null, SYS_ApplicationPreference.class, db);

            // Each preference row fills one local; settings that have no row keep their empty
            // default.
            for(SYS_ApplicationPreference sys: preferences){

                switch (sys.getParameterCode()){
                    case "PromotionSMSGatewayURL":
                        smsGateWayURL = sys.getParameterValue();
                        break;

                    case "SMS_REQUEST_METHOD":
                        authMethod = sys.getParameterValue();
                        break;

                    case "PromotionSMSGatewayUser":
                        username = sys.getParameterValue();
                        break;

                    case "PromotionSMSGatewayPassword":
                        // A stored gateway password is decrypted with the static token before use.
                        // An empty one becomes null, which is substituted as an empty string
                        // later.
                        if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue())){
                            password =  sys.getParameterValue();
                            String staticToken = BL_APP_Management.getStaticToken(context, null);
                            password = EncryptionHelper.doDecryptForServiceCall(password, staticToken);
                        } else {
                            password = null;
                        }

                        break;

                    case "PROMO_SMS_SENDER_ID":
                        senderID = sys.getParameterValue();
                        break;

                    case "PAPIKey":
                        API_Key = sys.getParameterValue();
                        break;
                }

            }//End: For

            // A second read fetches the organization details that fill the template's
            // placeholders.
            preferences = DBOperations.getData(context, "SYS_ApplicationPreferences", null, "ParameterCode IN ('Organization','TINNo','ORG_VAT','Website','CompleteAddress','Email','Phone','ORG_SecondaryPhone')",
                    null, null, SYS_ApplicationPreference.class, db);

            // Each preference fills one placeholder. A placeholder whose preference row is missing
            // stays in the template as it is, e.g. "@Website@".
            for(SYS_ApplicationPreference sys: preferences){
                if(sys.getParameterCode().equals("Organization"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@CompanyName@", sys.getParameterValue());
                    else
                        template = template.replace("@CompanyName@", "");
                if(sys.getParameterCode().equals("Website"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@Website@", sys.getParameterValue());
                    else
                        template = template.replace("@Website@", "");
                // TINNo and ORG_VAT are prefixed with localized labels, giving text such as
                // "<label>: 12345".
                if(sys.getParameterCode().equals("TINNo"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@TINNo@", context.getResources().getString(R.string.tin_no) + ": " + sys.getParameterValue());
                    else
                        template = template.replace("@TINNo@", "");
                if(sys.getParameterCode().equals("ORG_VAT"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@VATNo@", context.getResources().getString(R.string.vat_no) + ": " + sys.getParameterValue());
                    else
                        template = template.replace("@VATNo@", "");
                if(sys.getParameterCode().equals("CompleteAddress"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@Address@", sys.getParameterValue());
                    else
                        template = template.replace("@Address@", "");
                if(sys.getParameterCode().equals("Email"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@Email@", sys.getParameterValue());
                    else
                        template = template.replace("@Email@", "");
                if(sys.getParameterCode().equals("Phone"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@PhoneNo@", sys.getParameterValue());
                    else
                        template = template.replace("@PhoneNo@", "");
                if(sys.getParameterCode().equals("ORG_SecondaryPhone"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@SecondaryPhoneNo@", sys.getParameterValue());
                    else
                        template = template.replace("@SecondaryPhoneNo@", "");

            }

            //Loop Through Selected Customers
            for(int i=0; i < customers.size(); i++){

                VU_CRM_Customer customer = customers.get(i);

                // emailTemplate starts again from the shared template for each customer, so one
                // customer's name never carries into the next email.
                String emailTemplate = template;
                String smsBody = "";
                String phoneNumbers = "";

                // SMS numbers prefer Phone over Mobile, while RecipientID below prefers Mobile
                // over Phone, so the two can differ for the same customer.
                if(promotionMode.equals(Enumerators.PromotionMode.SMS)){

                    //Format phone No.
                    if(customer.getPhone() != null)
                        phoneNumbers = customer.getPhone();
                    else
                        phoneNumbers = customer.getMobile();

                }

                // The customer's name and the promotion body fill their placeholders only in email
                // mode.
                if(promotionMode.equals(Enumerators.PromotionMode.Email)){

                    //Replace Template placeholders
                    emailTemplate = emailTemplate.replace("@CustomerName@", customer.getCustomerName());
                    emailTemplate = emailTemplate.replace("@PromotionBody@", promotion.getPromotionContent());

                }// Ends : If

                // Email promotions are stored against the email address, SMS ones against a phone
                // number.
                if (promotionMode.equals(Enumerators.PromotionMode.Email)) {

                    promotion.setRecipientID(customer.getEmail());

                }else{

                    if (customer.getMobile() != null) {
                        promotion.setRecipientID(customer.getMobile());
                    }else if(customer.getPhone() != null){
                        promotion.setRecipientID(customer.getPhone());
                    }

                }

                try{

                    // ReferenceID and CreatedByDeviceID are removed before the insert;
                    // uploadCustomerPromotions fills them only on the outgoing object.
                    Map<String, String> promotionMap = ValueFormatter.convertObjectToMap(promotion);

                    //Leave these columns out of the insert
                    if(promotionMap.containsKey("ReferenceID"))
                        promotionMap.remove("ReferenceID");

                    if(promotionMap.containsKey("CreatedByDeviceID"))
                        promotionMap.remove("CreatedByDeviceID");

                    JSONObject jObject = DBOperations.storeData(context, "CRM_CustomerPromotions", promotionMap, db);

                    // Uses PromotionID when the object has one, otherwise the key from storeData's
                    // reply.
                    String PrimaryKey = promotion.getPromotionID();
                    methodReturn.setIsSuccess(jObject.getBoolean("IsSuccess"));

                    if(ValidationHelper.isNullOrEmpty(PrimaryKey))
                        methodReturn.setPrimaryKey(jObject.getString("PrimaryKey"));
                    else
                        methodReturn.setPrimaryKey(PrimaryKey);

                    // Notifications go out only after the row was stored. A failure for one
                    // customer is logged and the loop moves on to the next.
                    if (methodReturn.getIsSuccess()){

                        //Send notifications
                        if (promotionMode.equals(Enumerators.PromotionMode.Email)) {

                            // A new email object is built for each customer, with that customer's
                            // filled template as its body.
                            SYS_EmailQueue email = new SYS_EmailQueue();
                            email.setRecipients(customer.getEmail());

                            email.setSubject(selectedAdvertisements.get("EmailSubject"));

                            email.setBody(emailTemplate);

                            //region Send notification
                            BL_Communication_Management.SendEmailNotification(context, email);
                            //endregion

                        }else if(promotionMode.equals(Enumerators.PromotionMode.SMS)){

                            //region Send SMS
                            String finalSmsGateWayURL= smsGateWayURL;

                            try {
                                smsBody = selectedAdvertisements.get("SMSBody");
                                // The SMS body is URL-encoded before placeholders are replaced, so
                                // spaces become "+" and "@" becomes "%40". Text in the message
                                // therefore can never look like a later placeholder such as
                                // "@username".
                                smsBody = URLEncoder.encode(smsBody, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                LogHelper.writeLog(e, null);
                            }

                            // With a PAPIKey preference, @api_key@ is filled in. Example:
                            // "…?to=@receivernumber&amp;msg=@msg" with number 12345 and body "Hi
                            // there" becomes "…?to=12345&msg=Hi+there".
                            if(!ValidationHelper.isNullOrEmpty("GET") && !ValidationHelper.isNullOrEmpty(API_Key)) {

                                // Converts &amp; back to & so the stored URL yields real query
                                // separators.
                                finalSmsGateWayURL = smsGateWayURL.replace("&amp;", "&");
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@receivernumber", phoneNumbers);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@msg", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@message@", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@api_key@", API_Key);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@username", username == null ? "" : username);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@password", password == null ? "" : password);
                                // Spaces are removed from the sender ID before it goes into the
                                // URL.
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@senderid", senderID.replaceAll("\\s", ""));
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@sender@", senderID.replaceAll("\\s", ""));

                            } else if(!ValidationHelper.isNullOrEmpty("GET")) {

                                // Without an API key the same substitutions run, and @to@ is also
                                // filled with the number.
                                finalSmsGateWayURL = smsGateWayURL.replace("&amp;", "&");
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@receivernumber", phoneNumbers);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@to@", phoneNumbers);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@msg", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@message@", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@username", username == null ? "" : username);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@password", password == null ? "" : password);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@senderid", senderID.replaceAll("\\s", ""));
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@sender@", senderID.replaceAll("\\s", ""));

                            }

                            //Send SMS
                            final String finalGateWayURL = finalSmsGateWayURL;
                            // Copied into final locals so the anonymous task and listener below
                            // can capture them.
                            final String finalPhoneNumbers = phoneNumbers;
                            final String finalSMSBody = smsBody;

                            // Each SMS is sent from its own AsyncTask, so the gateway call runs
                            // off the calling thread. The loop does not wait, and the promotion
                            // row is already stored whatever the send outcome.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {

                                    BL_Communication_Management.SendPromotionalSMSNotification(finalGateWayURL, new AsyncTaskCompleteListener<HashMap<Boolean, String>>() {
                                        @Override
                                        public void onTaskComplete(HashMap result) {

                                            boolean isSMSSuccess = false;
                                            String gatewayResponse = "";

                                            // The listener's map holds a Boolean-to-response
                                            // entry; with several entries, the last one iterated
                                            // wins. A null or empty map counts as a failed send.
                                            if (result != null && result.size() > 0) {
                                                for (Object o : result.keySet()) {
                                                    isSMSSuccess = (boolean) o;
                                                    gatewayResponse = (String) result.get(o);
                                                }//End: Foreach
                                            }//End: IF

                                            //Store the note in queue
                                            String notificationStatus = "";
                                            // A failed send is queued as Pending and a successful
                                            // one as Sent, each with the gateway's response text.
                                            if (isSMSSuccess) {
                                                notificationStatus = StatusProvider.NotificationStatus.Sent.getValue();
                                            } else {
                                                notificationStatus = StatusProvider.NotificationStatus.Pending.getValue() ;
                                            }//End: IF

                                            // The queued message stores the URL-encoded body, as
                                            // it was sent.
                                            BL_Communication_Management.StoreSMSQueue(context, Enumerators.NotificationType.SMS_Promotional.getValue(),
                                                    finalPhoneNumbers, notificationStatus,
                                                    finalSMSBody, gatewayResponse, null);

                                        }

                                    });

                                    return null;
                                }

                            }.execute();

                            //endregion

                        }//Ends: If for Sending SMS

                    }//Ends :: If

                }catch (Exception e){
                    LogHelper.writeLog(e, null);
                }

            }

            // Commits only a transaction this call began.
            if(!isExternalCall)
                DBOperations.setTransactionSuccessful(db);

        }catch (Exception e){

            LogHelper.writeLog(e, null);
            // Inside a caller's transaction the failure is passed on; in its own transaction the
            // MethodReturn is returned as far as it got.
            if(isExternalCall)
                throw rethrow$(e);

        }finally {

            if(!isExternalCall && db != null)
                DBOperations.endTransaction(db);

        }

        return methodReturn;

    }


    /**
     * Stores a file row in COM_Documents and, when storeData reports a positive PrimaryKey, points
     * the reference's DocumentID at it and stores the reference. Returns true whenever no
     * exception occurred, even if the file row got no key and the reference was therefore not
     * stored. It never rethrows, so a caller's transaction is not told about failures.
     */
    public static boolean saveDocument(
            Context context,
            COM_DocumentReference objDocRef,
            COM_Document document,
            SQLiteDatabase transactionDB) {

        boolean isSuccess = false;
        SQLiteDatabase localDB = null;

        try {
            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

            JSONObject jsonObject = DBOperations.storeData(context, "COM_Documents",
                    (ValueFormatter.convertObjectToMap(document)), localDB);

            // A null reply or one without PrimaryKey gives 0, which skips the reference.
            int iPrimaryKey = (jsonObject != null && jsonObject.has("PrimaryKey")) ? jsonObject.getInt("PrimaryKey") : 0;

            if (iPrimaryKey > 0) {
                // The reference must point at the local key of the file row just stored, never a
                // server key.
                objDocRef.setDocumentID(iPrimaryKey);
                DBOperations.storeData(context, "COM_DocumentReferences",
                        ValueFormatter.convertObjectToMap(objDocRef), localDB);
            }

            if (transactionDB == null)
                DBOperations.setTransactionSuccessful(localDB);

            isSuccess = true;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (localDB != null && transactionDB == null)
                DBOperations.endTransaction(localDB);
        }
        return isSuccess;
    }

    /**
     * Stores a customer in CRM_Customers, optionally with a photo document, and fills the
     * MethodReturn with success, primary key and row ID. A new customer, with CustomerID empty or
     * "-1", is first checked against stored phone and mobile numbers: outside sync a match refuses
     * the save with a duplicate message, and during sync the match's CustomerID is reused so that
     * row is written instead.
     */
    public static MethodReturn saveCustomer(Context context, CRM_Customer customer, String photoPath, boolean isSync, boolean isFromDownload, SQLiteDatabase transactionDB) throws Exception {

        SQLiteDatabase localDB = null;
        MethodReturn mr = new MethodReturn();
        try {
            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

            // Saves made from the app are marked 'A' so the next upload picks them up; downloads
            // keep the flag they arrived with.
            if (!isFromDownload)
                customer.setModifiedFrom("A");

            boolean canSave = true;
            CRM_Customer objSavedCustomer = null;
            // A new customer is checked for an existing one with the same phone or mobile number
            if (ValidationHelper.isNullOrEmpty(customer.getCustomerID()) || customer.getCustomerID().equals("-1")) {
                // The duplicate check only runs for a customer that has no key yet.
                String whereClause = "";
                // B2B customers are matched by Phone and others by Mobile, each against both
                // columns. Example: a B2C mobile of 555 gives "Mobile = '555' OR Phone='555'". A
                // null number becomes the text 'null' through String.valueOf.
                if (customer.getBusinessType().equals("B2B")) {
                    String phone = String.valueOf(customer.getPhone()).replace("'", "''");
                    whereClause = "Phone = '" + phone + "' OR " +
                            "Mobile ='" + phone + "'";
                } else {
                    String mobile = String.valueOf(customer.getMobile()).replace("'", "''");
                    whereClause = "Mobile = '" + mobile + "' OR " +
                            "Phone='" + mobile + "'";
                }

                // whereClause is never empty here, so the parenthesised form applies and the
                // ten-zero Mobile customer is kept out of the duplicate check.
                whereClause = ValidationHelper.isNullOrEmpty(whereClause) ? "IFNULL([Mobile], '') <> '0000000000'" :
                        "(" + whereClause + ") AND IFNULL([Mobile], '') <> '0000000000'";

                ArrayList lstExistingCustomer = DBOperations.getData(context, "CRM_Customers", "CustomerID", whereClause,
                        null, null, VU_CRM_Customer.class, localDB);

                if (lstExistingCustomer != null && !lstExistingCustomer.isEmpty()) {
                    objSavedCustomer = (CRM_Customer) lstExistingCustomer.get(0);
                    // With isSync false a match blocks the save and the message explains why;
                    // IsSuccess keeps its default.
                    if (!isSync) {
                        mr.setMessage(context.getResources().getString(R.string.msg_duplicate_customer));
                        canSave = false;
                    }
                }
            }

            if (canSave) {

                if (!ValidationHelper.isNullOrEmpty(photoPath)) {

                    COM_Document objDocument = new COM_Document();

                    // The document name is the part after the last '/', e.g. /sdcard/p/abc.png
                    // gives abc.png. The extension is always recorded as .png.
                    int lastSlashIndex = photoPath.lastIndexOf("/");
                    String documentName = photoPath.substring(lastSlashIndex + 1);

                    objDocument.setFileExt(".png");
                    objDocument.setFilePath(photoPath);
                    objDocument.setFileName(documentName);

                    // The photo document is stored in the same transaction, and its key becomes
                    // the customer's Photo value.
                    MethodReturn methodReturn = BL_APP_Management.saveDocument(context, objDocument, localDB);
                    if (methodReturn != null && methodReturn.getIsSuccess()) {
                        customer.setPhoto(ValueFormatter.convertToInt(methodReturn.getPrimaryKey().toString()));
                    }
                }

                // During sync, a number that already exists makes this save write to that customer
                // instead of adding a new one.
                if (isSync && objSavedCustomer != null) {
                    customer.setCustomerID(objSavedCustomer.getCustomerID());
                }

                // Null money fields are stored as zero.
                if (customer.getCreditLimit() == null)
                    customer.setCreditLimit(BigDecimal.ZERO);

                if (customer.getCurrentDue() == null)
                    customer.setCurrentDue(BigDecimal.ZERO);

                Map<String, String> paramsMap = ValueFormatter.convertObjectToMap(customer);
                // Audit fields are filled only for downloaded customers.
                if (isFromDownload) {
                    BL_APP_Management.updateAuditFields(paramsMap, customer);
                }
                JSONObject jsonObject = DBOperations.storeData(context, "CRM_Customers", paramsMap, localDB);

                String strPrimaryKey = customer.getCustomerID();

                mr.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                // An existing key is reported as given; a new customer reports the key storeData
                // created.
                if (!ValidationHelper.isNullOrEmpty(strPrimaryKey) && !strPrimaryKey.equals("-1"))
                    mr.setPrimaryKey(strPrimaryKey);
                else
                    mr.setPrimaryKey(jsonObject.get("PrimaryKey"));

                // A positive ID means the row existed; otherwise AutoIncrementFieldValue from the
                // reply gives the new row's ID.
                if (customer.getID() > 0) {
                    mr.setID(customer.getID());
                } else {
                    mr.setID(jsonObject.getInt("AutoIncrementFieldValue"));
                }
            }

            if (transactionDB == null)
                DBOperations.setTransactionSuccessful(localDB);

        } catch (Exception ex) {
            mr.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            // Only inside a caller's transaction is the exception passed on; otherwise the message
            // is kept in the MethodReturn.
            if (transactionDB != null)
                throw ex;
        } finally {
            if (transactionDB == null && localDB != null)
                DBOperations.endTransaction(localDB);
        }
        return mr;
    }

    /**
     * Stores one schedule row and reports ScheduleID, or storeData's key when ScheduleID is empty
     * or "-1". Joins a caller's transaction when given and rethrows there.
     */
    public static MethodReturn saveAgentSchedule(Context context, CRM_AgentSchedules agentSchedule, SQLiteDatabase transactionDB) {

        SQLiteDatabase localDB = null;
        String strPrimaryKey = "";
        MethodReturn methodReturn = new MethodReturn();
        try {

            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

            JSONObject jsonObject = DBOperations.storeData(context, "CRM_AgentSchedules",
                    (ValueFormatter.convertObjectToMap(agentSchedule)), localDB);

            try {
                strPrimaryKey = agentSchedule.getScheduleID();
                methodReturn.setIsSuccess(jsonObject.getBoolean("IsSuccess"));

                // Same key rule as saveCustomer: a real ScheduleID wins over the generated key.
                if (!ValidationHelper.isNullOrEmpty(strPrimaryKey) && !strPrimaryKey.equals("-1"))
                    methodReturn.setPrimaryKey(strPrimaryKey);
                else
                    methodReturn.setPrimaryKey(jsonObject.getString("PrimaryKey"));
            } catch (JSONException e) {
                LogHelper.writeLog(e, null);
            }

            if (transactionDB == null)
                DBOperations.setTransactionSuccessful(localDB);
        } catch (Exception ex) {
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (transactionDB != null)
                throw ex;
        } finally {
            if (transactionDB == null && localDB != null)
                DBOperations.endTransaction(localDB);
        }
        return methodReturn;
    }

    /**
     * Deletes an agent found by WebPartnerID, or by PartnerID when no web ID is given, after first
     * deleting all its schedules. When the lookup yields no PartnerID, nothing is deleted and true
     * is still returned.
     */
    public static boolean deleteAgent(Context context, String webPartnerID, String partnerID, SQLiteDatabase transactionDB) {
        boolean isSuccess = true;
        SQLiteDatabase localDB = null;
        try {

            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                // Foreign-key enforcement is switched on only for a connection this method opens,
                // before its transaction starts.
                localDB.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(localDB);
            }

            String strPartnerID;
            // A web ID is turned into the local PartnerID with a scalar query; quotes in it are
            // doubled.
            if (!ValidationHelper.isNullOrEmpty(webPartnerID)) {
                strPartnerID = DBOperations.getExecuteScalar(context, "SELECT PartnerID FROM CRM_Agents"
                                + " WHERE WebPartnerID = '" + webPartnerID.replace("'", "''") + "' ",
                        localDB);
            } else
                strPartnerID = partnerID;

            if (!ValidationHelper.isNullOrEmpty(strPartnerID)) {
                // Schedules are deleted before the agent they refer to.
                DeleteAllSchedules4Agent(context, strPartnerID, localDB);
                DBOperations.deleteData(context, "CRM_Agents", "PartnerID= '" + strPartnerID.replace("'", "''") + "'", localDB);
            }

            if (transactionDB == null)
                DBOperations.setTransactionSuccessful(localDB);

        } catch (Exception ex) {
            isSuccess = false;
            LogHelper.writeLog(ex, null);
            // Inside a caller's transaction the failure is passed on; otherwise false is returned.
            if (transactionDB != null)
                throw ex;
        } finally {
            if (transactionDB == null && localDB != null) {
                DBOperations.endTransaction(localDB);
            }
        }
        return isSuccess;
    }

    /**
     * Deletes one loyalty rule by its numeric ID. Failures are only logged and never rethrown,
     * even inside a caller's transaction, so the download's clean-up loop carries on.
     */
    public static void deleteLoyaltyRule(Context context, int loyaltyRuleID, SQLiteDatabase transactionDB) {

        SQLiteDatabase localDB = null;
        try {

            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

            // The ID is an int, so it goes into the SQL unquoted.
            DBOperations.deleteData(context, "CRM_LoyaltyRules",
                    "LoyaltyRuleID=" + loyaltyRuleID, localDB);

            if (transactionDB == null)
                DBOperations.setTransactionSuccessful(localDB);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (localDB != null && transactionDB == null)
                DBOperations.endTransaction(localDB);
        }
    }

    /**
     * Deletes a segment by local SegmentID. When the segment had a web ID and the app runs in
     * cloud mode, a delete remark is stored through storeDeleteRemarks.
     */
    public static boolean deletecustomerSegments(Context context, String segmentID, SQLiteDatabase transactionDB) {

        SQLiteDatabase localDB = null;
        boolean isSuccess = false;
        // One timestamp is taken before the work and goes into the delete remark.
        Date currentDateTime = ValueFormatter.getCurrentDate();
        try {

            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }
            // The web ID has to be read before the delete, because the row is gone afterwards.
            int iWebSegmentID = 0;
            String strWhereClause = "SegmentID='" + String.valueOf(segmentID).replace("'", "''") + "'";

            ArrayList<CRM_CustomerSegment> lstSegments = DBOperations.getData(context, "CRM_CustomerSegments"
                    , null, strWhereClause, null, null, CRM_CustomerSegment.class, localDB);

            if (lstSegments != null && !lstSegments.isEmpty())
                iWebSegmentID = lstSegments.get(0).getWebSegmentID();

            // The method's result is the delete result; a failing remark throws and turns it into
            // false.
            isSuccess = DBOperations.deleteData(context, "CRM_CustomerSegments", strWhereClause, localDB);

            if (iWebSegmentID > 0 && JustBillingApplication.getJbContext().isCloud()) {
                BL_SAL_Management.storeDeleteRemarks(context, "SegmentID", "CRM_CustomerSegments", segmentID,
                        String.valueOf(iWebSegmentID), currentDateTime, BigDecimal.ZERO, segmentID, localDB);
            }

            if (transactionDB == null)
                DBOperations.setTransactionSuccessful(localDB);

        } catch (Exception ex) {
            isSuccess = false;
            LogHelper.writeLog(ex, null);
        } finally {
            if (localDB != null && transactionDB == null) {
                DBOperations.endTransaction(localDB);
            }
        }
        return isSuccess;
    }

    /**
     * Deletes feedback rows matching a caller-built where clause. The first match's CustomerID and
     * WebFeedbackID are read beforehand, and when the delete succeeds and the app is not in cloud
     * mode, a delete remark with those values is stored.
     */
    public static boolean deleteCustomerFeedback(Context context, String strWhereClasue, SQLiteDatabase transSqlDBLocal) {
        SQLiteDatabase localDB = null;
        boolean isSuccess = false;
        Date currentDateTime = ValueFormatter.getCurrentDate();
        try {
            int iWebFeedbackID = 0;
            String strCustomerID = null;
            localDB = transSqlDBLocal;
            if (transSqlDBLocal == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

            // Read before the delete so the remark can still name the feedback; with no match,
            // CustomerID stays null and the web ID 0.
            ArrayList<CRM_Feedback> lstFeedbacks = DBOperations.getData(context, "CRM_Feedback"
                    , null, strWhereClasue, null, null, CRM_Feedback.class, localDB);

            if (lstFeedbacks != null && !lstFeedbacks.isEmpty()) {
                CRM_Feedback customerFeedback = lstFeedbacks.get(0);
                strCustomerID = customerFeedback.getCustomerID();
                iWebFeedbackID = customerFeedback.getWebFeedbackID();
            }

            if (DBOperations.deleteData(context, "CRM_Feedback", strWhereClasue, localDB)
                    && !JustBillingApplication.getJbContext().isCloud()) {
                BL_SAL_Management.storeDeleteRemarks(context, "FeedbackID", "CRM_Feedback", strCustomerID,
                        String.valueOf(iWebFeedbackID), currentDateTime, BigDecimal.ZERO, String.valueOf(iWebFeedbackID), localDB);
            }

            if (transSqlDBLocal == null) {
                DBOperations.setTransactionSuccessful(localDB);
            }
            isSuccess = true;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (transSqlDBLocal != null)
                throw ex;
        } finally {
            if (localDB != null && transSqlDBLocal == null) {
                DBOperations.endTransaction(localDB);
            }
        }
        return isSuccess;
    }

	/**
	 * Deletes customers matching the where clause. The first match's CustomerID and WebCustomerID
	 * go into a delete remark when the app is not in cloud mode.
	 */
	public static boolean deleteCustomer(Context callingActivity, String where, SQLiteDatabase db) {
		CRM_Customer customer;
		SQLiteDatabase database = null;
		String remarks = null;
		// Stays "0" when nothing matched, so the remark then carries web ID "0".
		String note = "0";
		boolean isTransactionIssued = true;
		Date today = ValueFormatter.getCurrentDate();
		try {
			// Start transaction
			if(db == null){
				database = DBManagement.getInstance(callingActivity).getWritableDatabase();
				// setForeignKeyConstraintsEnabled may not be called inside a transaction, so it
				// runs only when none is open on this connection.
				if(database.inTransaction() == false){
					database.setForeignKeyConstraintsEnabled(true);
				}
				DBOperations.beginTransaction(database);
			}
			else{
				database = db;
			}
		
			// The where clause is used as given; callers quote their own values.
			ArrayList<CRM_Customer> list = DBOperations.getData(callingActivity, "CRM_Customers", null, where, null, null, CRM_Customer.class, database);
			if (list != null && ! list.isEmpty()) {
				customer = list.get(0);
				remarks = customer.getCustomerID();
				note = String.valueOf(customer.getWebCustomerID());
			}
			
			if (DBOperations.deleteData(callingActivity,"CRM_Customers", where, database)) {
				// Record the deletion when not running on the cloud
				if (JustBillingApplication.getJbContext().isCloud() == false) {
					BL_SAL_Management.storeDeleteRemarks(callingActivity, "CustomerID", "CRM_Customers", remarks, String.valueOf(note), today, BigDecimal.ZERO, String.valueOf(note), database);
				}
			}
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
			return isTransactionIssued;
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
			return false;
		} finally {
			if(db == null && database != null){
				DBOperations.endTransaction(database);
			}
		}
	}
	
	/**
	 * Deletes one loyalty type. The ID is put into the SQL unquoted, so it has to be numeric text.
	 */
	public static boolean deleteLoyaltyType(Context callingActivity,
			String LoyaltyTypeID, SQLiteDatabase db) {
		
		SQLiteDatabase database = null;
		boolean isTransactionIssued = true;
		
		try {
			// Start transaction
			if(db == null){
				database = DBManagement.getInstance(callingActivity).getWritableDatabase();
				database.setForeignKeyConstraintsEnabled(true);
				DBOperations.beginTransaction(database);
			}
			else{
				database = db;
			}
		
			DBOperations.deleteData(callingActivity, "CRM_LoyaltyTypes", "LoyaltyTypeID="+ LoyaltyTypeID, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
			return false;
		} finally {
			if(db == null && database != null){
				DBOperations.endTransaction(database);
			}
		}
		
		return isTransactionIssued;
		
	}
	
	/**
	 * Deletes every schedule of one agent by PartnerID and returns true when no exception
	 * occurred.
	 */
	public static boolean DeleteAllSchedules4Agent(Context callingActivity, String PartnerID,
			SQLiteDatabase db) {
		SQLiteDatabase database = null;
		boolean isTransactionIssued = false;

		try {
			if (db == null) {
				database = DBManagement.getInstance(callingActivity).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}

			// Escape quotes so the value stays a string literal
			String partnerId = PartnerID == null ? null : PartnerID.replace("'", "''");
			DBOperations.deleteData(callingActivity, "CRM_AgentSchedules", "PartnerID= '" + partnerId + "'", db);

			isTransactionIssued = true;

			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}

		return isTransactionIssued;
	}
	
	/**
	 * Returns the first agent whose AgentUserID equals the given user ID, or null. A null user ID
	 * becomes the quoted text 'null'.
	 */
	public static CRM_Agent getPartner(String loggedUserId, Context mContext){
		// Escape quotes so the value stays a string literal
		String userId = loggedUserId == null ? null : loggedUserId.replace("'", "''");
		ArrayList<CRM_Agent> partnerList =  DBOperations.getData(mContext, "CRM_Agents", null, "AgentUserID = '" + userId +"'", null, null, CRM_Agent.class, null);
		if(partnerList!=null && !partnerList.isEmpty()){
			return partnerList.get(0);
		}
		return null;	
	}
	
	/**
	 * Returns the customer from VU_CRM_Customers whose Mobile is ten zeros, the row every other
	 * listing in this class filters out, or null. A null Mobile counts as an empty string, so it
	 * never matches.
	 */
	public static CRM_Customer getAnonymousCustomer(Context mContext, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<VU_CRM_Customer> customerList = null;
		String where = "IFNULL([Mobile], '') = '0000000000'";
		
		try{
			// Even this read runs in its own transaction when no database is given, the same shape
			// as the save helpers.
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, com.talvoria.justbilling.orm.VU_CRM_Customer.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		
		if (customerList != null && !customerList.isEmpty()) {
			return customerList.get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Returns the loyalty type with the given numeric ID, or null when missing or after a failure
	 * in its own transaction.
	 */
	public static CRM_LoyaltyType getLoyaltyType(Context mContext, int loyaltyTypeID, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<CRM_LoyaltyType> loyalytyTypeList = null;	
		String where = "LoyaltyTypeID = " + loyaltyTypeID;
		
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			loyalytyTypeList = DBOperations.getData(mContext, "CRM_LoyaltyTypes", null, where, null, null, com.talvoria.justbilling.orm.CRM_LoyaltyType.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		
		if (loyalytyTypeList != null && !loyalytyTypeList.isEmpty()) {
			return loyalytyTypeList.get(0);
		}
		else{
			return null;
		}
	
	}
	
	/**
	 * Returns every VU_CRM_FeedBack row for a caller-built where clause and sort, or null after a
	 * failure outside a caller's transaction.
	 */
	public static ArrayList<VU_CRM_FeedBack> getCustomerFeedback(Context mContext, String where, String sort, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<VU_CRM_FeedBack> feedBackBackList = null;
		
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			feedBackBackList = DBOperations.getData(mContext, "VU_CRM_FeedBack", null, where, sort, null, com.talvoria.justbilling.orm.VU_CRM_FeedBack.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		return feedBackBackList;
		
	}

	
	/**
	 * Returns VU_CRM_LoyaltyTypes rows for a caller-built where and sort; the clauses are passed
	 * through unchanged.
	 */
	public static ArrayList<VU_CRM_LoyaltyType> getLoyaltyTypes(Context mContext, String where, String sort, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<VU_CRM_LoyaltyType> loyalytyTypeList = null;
		
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			loyalytyTypeList = DBOperations.getData(mContext, "VU_CRM_LoyaltyTypes", null, where, sort, null, com.talvoria.justbilling.orm.VU_CRM_LoyaltyType.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		return loyalytyTypeList;
	
	}
	
	
	/**
	 * Treats where as search text and returns the first of up to 100 customers whose name, phone
	 * or mobile contains it, leaving out CustomerID '1001'. With no hit it returns an empty
	 * VU_CRM_Customer, never null.
	 */
	public static VU_CRM_Customer getCustomerFromSearch(Context mContext, String where, SQLiteDatabase db) {
		VU_CRM_Customer customerInfo = new VU_CRM_Customer();
		SQLiteDatabase database = null;

		try {
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}

			// Escape quotes so the value stays a string literal
			where = where == null ? null : where.replace("'", "''");
			where = "(CustomerName LIKE '%" + where + "%' OR Phone LIKE '%" + where + "%' OR Mobile LIKE '%" + where + "%') AND CustomerID <> '1001'";

			// A "%" or "_" typed by the user still acts as a LIKE wildcard, since only quotes are
			// doubled. Example: "ann" also matches "Joanne".
			ArrayList<VU_CRM_Customer> customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, 100, 0, VU_CRM_Customer.class, database);

			if (customerList != null && !customerList.isEmpty()) {
				customerInfo = customerList.get(0);
			}

			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
			

		}
		return customerInfo;
	}
	
	
	/**
	 * Like getCustomerFromSearch, but the text must equal the name, phone or mobile exactly;
	 * SQLite reads "==" as "=". No hit gives an empty object.
	 */
	public static VU_CRM_Customer getExactCustomerFromSearch(Context mContext, String where, SQLiteDatabase db) {
		VU_CRM_Customer customerInfo = new VU_CRM_Customer();
		SQLiteDatabase database = null;

		try {
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}

			// Escape quotes so the value stays a string literal
			where = where == null ? null : where.replace("'", "''");
			where = "(CustomerName == '" + where + "' OR Phone == '" + where + "' OR Mobile == '" + where + "') AND CustomerID <> '1001'";

			ArrayList<VU_CRM_Customer> customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, 100, 0, VU_CRM_Customer.class, database);

			if (customerList != null && !customerList.isEmpty()) {
				customerInfo = customerList.get(0);
			}

			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}


		}
		return customerInfo;
	}

	/**
	 * Returns the customer whose Mobile equals the given text, or an empty VU_CRM_Customer when
	 * none matches.
	 */
	public static VU_CRM_Customer getCustomerFromSearchJBG(Context mContext, String where, SQLiteDatabase db){
		VU_CRM_Customer customerInfo =  new VU_CRM_Customer();
		SQLiteDatabase database = null;	
	
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			// Escape quotes so the value stays a string literal
			where = where == null ? null : where.replace("'", "''");
			where = "Mobile = '" + where + "'"; 
			
			ArrayList<VU_CRM_Customer> customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, com.talvoria.justbilling.orm.VU_CRM_Customer.class, database);
	
			if (customerList != null && !customerList.isEmpty()) {
				customerInfo = customerList.get(0);
			}
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		return customerInfo;
	}


	/***
	 * Method to search any unique record for Customer where Mobile = @param mobileNo if found
	 * then returns its details else returns null
	 * 
	 * @param context           : Context
	 * @param mobileNo          : Mobile No to be searched
	 * @param database          : SQLiteDatabase
	 * 
	 * @return VU_CRM_Customer : unique details if found else null
	 * 
	 */
	public static VU_CRM_Customer searchCustomerByMobile(Context context, String mobileNo,
	                                                     SQLiteDatabase database) {
		// When several rows share the number, only the first one getData returns is used.
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		// quotes are doubled so the value stays inside the SQL string literal
		String filter = "Mobile = '" + (mobileNo == null ? null : mobileNo.replace("'", "''")) + "'";
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			list = DBOperations.getData(context, "VU_CRM_Customers", null, filter,
			                            null, null, VU_CRM_Customer.class, sqdb);
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		return (list != null && !list.isEmpty()) ? list.get(0) : null;
	}

	/***
	 * Method to get default loyalty from table CRM_LoyaltyTypes
	 * @param context           : Context
	 * @param database          : SQLiteDatabase
	 * @return CRM_LoyaltyType : default loyalty if found else null
	 */
	public static CRM_LoyaltyType getDefaultLoyalty(Context context, SQLiteDatabase database) {
		CRM_LoyaltyType loyalty = null;
		SQLiteDatabase sqdb = null;
		// Default is bracketed because DEFAULT is an SQL keyword; only a type flagged 'Y' is
		// taken.
		String Filter = "[Default]='Y'";
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			ArrayList<CRM_LoyaltyType> types =
					DBOperations.getData(context, "CRM_LoyaltyTypes", null,
					                     Filter, null, null, CRM_LoyaltyType.class, sqdb);
			if (types != null && !types.isEmpty()) {
				loyalty = types.get(0);
			}
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null && sqdb != null) {
				DBOperations.endTransaction(sqdb);
			}
		}
		return loyalty;
	}

	/**
	 * method that returns the customer or null from the table View VU_CRM_Customers
	 *
	 * @param context : Context
	 * @param filter : String
	 * @param database : SQLiteDatabase
	 * @return VU_CRM_Customer
	 * @see VU_CRM_Customer
	 */
	public static VU_CRM_Customer getCustomer(Context context, String filter,
	                                          SQLiteDatabase database) {
		// The filter is used as given, so callers quote their own values; the first matching row
		// or null is returned.
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			list = DBOperations.getData(context, "VU_CRM_Customers", null, filter,
			                            null,null, VU_CRM_Customer.class, sqdb);
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		return (list != null && !list.isEmpty()) ? list.get(0) : null;
	}

	/***
	 * Method to retrieve details of a Customer from a list of records satisfying the conditions
	 * on table View VU_CRM_Customers
	 * 
	 * @param context           : Context
	 * @param filter            : Filter Condition
	 * @param order 			: Order by of select query
	 * @param database          : SQLiteDatabase
	 * @return 	ArrayList<VU_CRM_Customer>
	 * 
	 */
	public static ArrayList<VU_CRM_Customer> getCustomerDetails(Context context, String filter,
			String order, SQLiteDatabase database) {
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		String Filter;
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			// Appends the ten-zero mobile exclusion to any filter. A filter with OR binds loosely:
			// "A OR B" becomes "A OR B AND …", i.e. A OR (B AND …), so callers group their own ORs
			// in parentheses.
			if(ValidationHelper.isNullOrEmpty(filter))
				Filter = "IFNULL([Mobile], '') <> '0000000000'" ;
			else
				Filter = filter+ " AND IFNULL([Mobile], '') <> '0000000000'" ;

			list = DBOperations.getData(context, "VU_CRM_Customers", null,
					Filter, order,null, VU_CRM_Customer.class, sqdb);
			if (database == null) {

				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		return list;
	}


	/***
	 * Method to retrieve details of all default column from a list of records satisfying the conditions
	 * on the given table for billing screen
	 *
	 * @param context           : Context
	 * @param tablename         : TableName
	 * @param filter            : Filter Condition
	 * @param limit    		    : Limiting rows conditions
	 * @param offset     		: offset of a record
	 * @return 	ArrayList<VU_CRM_Customer>
	 *
	 */
	public static ArrayList<VU_CRM_Customer> getCustomerDetailsForBilling(Context context, String tablename,
	                                                                      String filter, int limit, int offset) {
		// Reads only the eight columns a billing list needs, sorted by name, one page at a time
		// from a table or view the caller names. It always runs in its own transaction. Example:
		// limit 20 and offset 40 give the third page.
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		try {
			sqdb = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqdb);
			String selectedColumns ="CustomerID,CustomerName,Mobile,Phone,Email,BillingAddress,CompleteAddress,BusinessType";
			list = DBOperations.getData(context, tablename, selectedColumns, filter, "CustomerName ASC ",null,limit,offset, VU_CRM_Customer.class, sqdb);
			DBOperations.setTransactionSuccessful(sqdb);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (sqdb != null) DBOperations.endTransaction(sqdb);
		}
		return list;
	}

	/***
	 * Method to retrieve details of all default column from a list of records satisfying the conditions
	 * on Master screen
	 *
	 * @param context           : Context
	 * @param filter            : Filter Condition
	 * @param order             : Order by of select query
	 * @param limit    		    : Limiting rows conditions
	 * @param offset     		: offset of a record
	 * @return 	ArrayList<VU_CRM_Customer>
	 *
	 */
	public static ArrayList<VU_CRM_Customer> getCustomerDetailsForMasterScreen(Context context,
	                                                                           String filter, String order,
	                                                                           int limit, int offset) {
		// Same paging as getCustomerDetailsForBilling but on VU_CRM_Customers with every column,
		// the caller's order and the ten-zero mobile exclusion.
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		String Filter;
		try {
			sqdb = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqdb);
			if(ValidationHelper.isNullOrEmpty(filter))
				Filter = "IFNULL([Mobile], '') <> '0000000000'" ;
			else
				Filter = filter+ " AND IFNULL([Mobile], '') <> '0000000000'" ;

			list = DBOperations.getData(context, "VU_CRM_Customers", null,
					Filter, order,null, limit, offset, VU_CRM_Customer.class, sqdb);
			DBOperations.setTransactionSuccessful(sqdb);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (sqdb != null) DBOperations.endTransaction(sqdb);
		}
		return list;
	}

	/***
	 * Method to retrieve payment details of a Customer from a list of records satisfying the conditions
	 * on table View VU_CRM_CustomerPaymentHistory
	 * 
	 * @param context                  : Context
	 * @param filter                   :String 
	 * @param database                 : SQLiteDatabase
	 * @return VU_CRM_CustomerPaymentHistory
	 * 
	 */
	public static VU_CRM_CustomerPaymentHistory getCustomerPaymentDetails(Context context,
	                                                                      String filter, SQLiteDatabase database){
		// Returns the first VU_CRM_CustomerPaymentHistory row for the caller's filter, or null.
		ArrayList<VU_CRM_CustomerPaymentHistory> list = null;
		SQLiteDatabase sqdb = null;
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			list = DBOperations.getData(context, "VU_CRM_CustomerPaymentHistory",
			                            null, filter, null,null,
			                            VU_CRM_CustomerPaymentHistory.class, sqdb);
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		return (list != null && !list.isEmpty()) ? list.get(0) : null;
	}


	/**
	 *  method to get customer detail from mobile number from the table CRM_Customers
	 * @param context : Context
	 * @param phone   : String
	 * @return CRM_Customer
	 */
	public static CRM_Customer getCustomerFromMobile(Context context, String phone) {
		ArrayList<CRM_Customer> customers = null;
		SQLiteDatabase sqdb = null;
		try {
			sqdb = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqdb);
			// quotes are doubled so the value stays inside the SQL string literal
			String safePhone = phone == null ? null : phone.replace("'", "''");
			// The number is matched against both Phone and Mobile, so a B2B phone and a B2C mobile
			// are found the same way.
			String filter =  "Phone = '" + safePhone + "'"
					+ " OR Mobile = '" + safePhone + "'";
			customers = DBOperations.getData(context,
			                                                          "CRM_Customers",
			                                                          null, filter, null,null,
			                                                          CRM_Customer.class, sqdb);
			DBOperations.setTransactionSuccessful(sqdb);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (sqdb != null) DBOperations.endTransaction(sqdb);
		}
		return customers != null && !customers.isEmpty() ? customers.get(0) : null;
	}

	/**
	 * method to get customer loyalty rule from table CRM_LoyaltyRules based on loyalty type of
	 * customer and valid add ons. If no valid rule is found then the customer's loyalty type is
	 * searched in types table and returned as rule
	 * @param context : Context
	 * @param customerID : String
	 * @param database : SQLiteDatabase
	 * @return CRM_LoyaltyRule
	 */
	public static CRM_LoyaltyRule getCustomerLoyaltyRule(Context context, String customerID,
	                                                     SQLiteDatabase database) {
		// Candidate rules are those of the customer's loyalty type plus every add-on, all with
		// Priority above 1, sorted by Priority descending, so the first valid rule in the list is
		// the highest-priority one.
		CRM_LoyaltyRule rule = null;
		SQLiteDatabase sqdb = null;
		// One current time is taken at the start and used for every comparison below.
		Date date = ValueFormatter.getCurrentDateTime();
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			// quotes are doubled so the value stays inside the SQL string literal
			String safeCustomerID = customerID == null ? null : customerID.replace("'", "''");
			//rules of the customer's loyalty type or add ons with priority above 1
			String filter = "(LoyaltyTypeID = (SELECT LoyaltyTypeID FROM CRM_Customers WHERE CustomerID = '" +
					safeCustomerID + "') OR IsAddOn = 'Y') AND Priority > 1";
			// The loyalty type comes from a subquery on CRM_Customers, so an unknown customer
			// yields only add-ons.
			ArrayList<CRM_LoyaltyRule> rules = DBOperations.
					getData(context, "CRM_LoyaltyRules", null,
					        filter, "Priority DESC",
					        null, CRM_LoyaltyRule.class, sqdb);
			//filter for the customer's loyalty type in types table
			String filtertype = "LoyaltyTypeID = (SELECT LoyaltyTypeID FROM CRM_Customers WHERE CustomerID = '" +
					safeCustomerID + "')";
			// Types of the customer's loyalty type serve as the fallback when no rule is valid.
			ArrayList<CRM_LoyaltyType> types = DBOperations.
					getData(context, "CRM_LoyaltyTypes", null,
					        filtertype, "Priority DESC", null,
					        CRM_LoyaltyType.class, sqdb);
// Rule list will be in descending sort.
			if (rules != null && !rules.isEmpty()) {
				//add on has top priority. check if any add on is valid else proceed as normal

				for (int i = 0; i < rules.size(); i++) {
					// An add-on is valid from its start up to but not including its end, while the
					// normal rules below include the end instant. Example: at 10:00 an add-on
					// ending at 10:00 is skipped, but a normal rule ending at 10:00 matches.
					CRM_LoyaltyRule rule1 = rules.get(i);
					//take the add on whose start/end dates cover current date
					if (rule1.isAddOn() && rule1.getStartDateTime().compareTo(date) <= 0
							&& rule1.getEndDateTime().compareTo(date) > 0) {
						rule = rule1;
						break;
					}
				}
				// Without a valid add-on, the normal rules are tried in the same priority order.
				if (rule == null) {
					for (int i = 0; i < rules.size(); i++) {
						CRM_LoyaltyRule rule1 = rules.get(i);
						// A missing start means open from the past and a missing end means open
						// into the future; a rule with neither date is always valid.
						if (rule1.getStartDateTime() != null && rule1.getEndDateTime() != null) {
							//both start and end dates are set
							if (rule1.getStartDateTime().compareTo(date) <= 0 &&
									rule1.getEndDateTime().compareTo(date) >= 0) {
								rule = rule1;
								break;
							}
						} else if (rule1.getStartDateTime() != null && rule1.getEndDateTime() == null) { //start date is set not end date
							if (rule1.getStartDateTime().compareTo(date) <= 0) {
								rule = rule1;
								break;
							}
						} else {
							// start date is not set
							if ((rule1.getStartDateTime() == null && rule1.getEndDateTime() == null) ||
							    (rule1.getStartDateTime() == null && rule1.getEndDateTime() != null
									     && rule1.getEndDateTime().compareTo(date) >= 0)) {
								rule = rule1;
								break;
							}
						}
					}
				}
			}
			// The fallback applies the same date rules to the loyalty types and copies the first
			// valid one's matching fields into a CRM_LoyaltyRule.
			if (rule == null) { //if no valid rule is found check in customer types as default
				for (int i = 0; i < types.size(); i++) {
					CRM_LoyaltyType loyaltyType = types.get(i);
					if (loyaltyType.getStartDateTime() != null && loyaltyType.getEndDateTime() != null) {
						//both start and end dates are set
						if (loyaltyType.getStartDateTime().compareTo(date) <= 0 && loyaltyType.getEndDateTime().compareTo(date) >= 0) {
							rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
							break;
						}
					} else if (loyaltyType.getStartDateTime() != null && loyaltyType.getEndDateTime() == null) { //start date is set not end date
						if (loyaltyType.getStartDateTime().compareTo(date) <= 0) {
							rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
							break;
						}
					} else {
						// start date is not set
						if (loyaltyType.getStartDateTime() == null && loyaltyType.getEndDateTime() == null) {
							rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
							break;
						} else if (loyaltyType.getStartDateTime() == null && loyaltyType.getEndDateTime() != null) {
							//end date is not before current date
							if (loyaltyType.getEndDateTime().compareTo(date) >= 0) {
								rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
								break;
							}
						}
					}
				}
			}
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null && sqdb != null) {
				DBOperations.endTransaction(sqdb);
			}
		}
		return rule;
	}

    /**
     * @description	CRM business rules management
     */

	/**
	 * @description	Get Vehicle Fuel Capacity
	 */
	public static double getVehicleFuelCapacity(Context appContext, String vehicleType) {
		// Reads the preference whose ParameterCode is the vehicle type's toString() value and
		// returns it as a double, or 0.00 when absent or on error.
		SQLiteDatabase db = null;
		double parameterValue = 0.00;
		SYS_ApplicationPreference sysPrefObj;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			// Any type string other than the three known ones falls back to ThreeWheeler; a null
			// string makes the switch throw, which is caught and gives 0.00.
			Enumerators.VehicleType enVehicleType = Enumerators.VehicleType.ThreeWheeler;
			
			switch (vehicleType) {
				case "TwoWheeler":	enVehicleType = Enumerators.VehicleType.TwoWheeler;		break;
				case "ThreeWheeler": enVehicleType = Enumerators.VehicleType.ThreeWheeler;	break;
				case "FourWheeler": enVehicleType = Enumerators.VehicleType.FourWheeler;	break;
			}
			
			sysPrefObj = 
					BL_APP_Management.getSYSAppPreference(appContext, 
							"ParameterCode='" + enVehicleType.toString() + "'", db);
			if (sysPrefObj != null) {
				parameterValue = ValueFormatter.convertToDouble(sysPrefObj.getParameterValue());
			}
			
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		} finally {
			if (db != null) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning..
		return parameterValue;
	}
	
	/**
	 * @description	Get Vehicle Daily Fuel Consumption
	 */
	public static double getVehicleDailyFuelConsumption(Context appContext, String vehicleType) {
		// Same as getVehicleFuelCapacity but reads the code with "_DAILY_LIMIT" appended to the
		// type's toString() value.
		SQLiteDatabase db = null;
		double parameterValue = 0.00;
		SYS_ApplicationPreference sysPrefObj;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			Enumerators.VehicleType enVehicleType = Enumerators.VehicleType.ThreeWheeler;
			
			switch (vehicleType) {
				case "TwoWheeler":	enVehicleType = Enumerators.VehicleType.TwoWheeler;		break;
				case "ThreeWheeler": enVehicleType = Enumerators.VehicleType.ThreeWheeler;	break;
				case "FourWheeler": enVehicleType = Enumerators.VehicleType.FourWheeler;	break;
			}
			
			sysPrefObj = 
					BL_APP_Management.getSYSAppPreference(appContext, 
							"ParameterCode='" + enVehicleType.toString() + "_DAILY_LIMIT'", db);
			if (sysPrefObj != null) {
				parameterValue = ValueFormatter.convertToDouble(sysPrefObj.getParameterValue());
			}
			
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		} finally {
			if (db != null) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning..
		return parameterValue;
	}
	
	/**
	 * @description	Check if Credit Limit exceeds for given Customer
	 */
	public static Boolean isCustomerLimitExceeded(Context appContext, String customerId, BigDecimal newBillAmt) {
		// Returns true only when the customer has a positive credit limit and the current due plus
		// the new bill reaches it. Example: limit 1000 and due 700 with a bill of 300 give 1000 ≤
		// 1000, so true; a bill of 299 gives 999, so false.
		SQLiteDatabase db = null;
		ArrayList<VU_CRM_Customer>	dataList = null;
		boolean result = false;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			dataList = 
						DBOperations.getData(appContext, 
								"VU_CRM_Customers", 
								null, 
								"[CustomerID] = '" + String.valueOf(customerId).replace("'", "''") + "'", 
								null, 
								null, 
								VU_CRM_Customer.class, 
								db);
			
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (db != null) {
				DBOperations.endTransaction(db);
			}
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			// A limit of zero or less means no limit is enforced, so the result is false.
			if (dataList.get(0).getCreditLimit().compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal limit = newBillAmt.add(dataList.get(0).getCurrentDue());
				result = (dataList.get(0).getCreditLimit().compareTo(limit) <= 0);
				return result;
			}
		}
		
		// Returning..
		return false;
	}
	
	/**
	 * @description	Get Loyalty Points Balance
	 */
	public static VU_CRM_LoyaltyPointsBalance getLoyaltyPointsBalance(Context appContext, String customerID) {
		// Returns the first VU_CRM_LoyaltyPointsBalance row for the customer, or null.
		SQLiteDatabase db = null;
		ArrayList<VU_CRM_LoyaltyPointsBalance>	dataList = null;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			dataList =
					DBOperations.getData(appContext, 
						"VU_CRM_LoyaltyPointsBalance", 
						null, 
						"CustomerID='" + String.valueOf(customerID).replace("'", "''") + "'", 
						null, 
						null, 
						VU_CRM_LoyaltyPointsBalance.class, 
						db);
			
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			DBOperations.endTransaction(db);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning..
		return null;
	}
	
	/**
	 * @description	Get customer segments
	 */
	public static ArrayList<CRM_CustomerSegment> getCustomerSegments(Context appContext, 
			String whereCondition, 
			String orderBy,
			SQLiteDatabase db) {
		// Whether this call owns the transaction is recorded before db is reassigned; once db has
		// been filled, a db == null check could no longer tell.
		boolean _localTxn = (db == null);
		ArrayList<CRM_CustomerSegment> dataList = null;
		
		try {
			// checking
			if (db == null) {
				db = DBManagement.getInstance(appContext).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			
			// Execution
			dataList = 
					DBOperations.getData(appContext, 
							"CRM_CustomerSegments", 
							null, 
							whereCondition, 
							orderBy, 
							null, 
							CRM_CustomerSegment.class, 
							db);
			
			if (_localTxn) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (db != null && _localTxn) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning
		return dataList;
	}
	
	
	/**
	 * @description	Get customer details bind with Online web CustomerID
	 */
	public static CRM_Customer getCustomerFromWebCustomerID(Context appContext, int customerWebID, SQLiteDatabase db) {
		// A web ID of 0 or less skips the query and returns null.
		boolean _localTxn = (db == null);
		CRM_Customer classObj = null;
		
		try {
			// checking
			if (db == null) {
				db = DBManagement.getInstance(appContext).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			
			// Execution
			if (customerWebID > 0) {
				// Only the first customer with this web ID is returned.
				ArrayList<CRM_Customer> dataList = 
						DBOperations.getData(appContext, 
								"CRM_Customers", 
								null, 
								"WebCustomerID='" + customerWebID + "'", 
								null, 
								null, 
								CRM_Customer.class, 
								db);
				
				if (dataList != null && !dataList.isEmpty()) {
					// get only first record
					classObj = dataList.get(0);
				}
			}
			
			if (_localTxn) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (db != null && _localTxn) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning
		return classObj;
	}
	
	
	/**
	 * @description	Get All Agent Schedules
	 */
	public static ArrayList<VU_CRM_AgentSchedule> getAllAgentSchedules(Context appContext, 
			String whereCondition, 
			String orderBy,
			SQLiteDatabase db) {
		// Returns matching VU_CRM_AgentSchedules rows, or null when nothing matches, rather than
		// an empty list.
		boolean _localTxn = (db == null);
		ArrayList<VU_CRM_AgentSchedule> dataList = null;
		
		try {
			// checking
			if (db == null) {
				db = DBManagement.getInstance(appContext).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			
			// Execution
			dataList =
							DBOperations.getData(appContext, 
												"VU_CRM_AgentSchedules", 
												null, 
												whereCondition, 
												orderBy, 
												null, 
												VU_CRM_AgentSchedule.class, 
												db);
			
			if (_localTxn) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			// Inside a caller-owned transaction the failure goes back to the caller
			if (!_localTxn) {
				// The original exception reaches the caller unchanged through rethrow$.
				throw rethrow$(e);
			}
		} finally {
			if (db != null && _localTxn) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning
		if (dataList != null && !dataList.isEmpty()) {
			return dataList;
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * @description	Get Web FeedbackID
	 */
	public static int getWebFeedbackID(Activity currentActivity, String feedbackID) {
		// Returns the WebFeedbackID of a local feedback, or 0 when it is missing, empty or the
		// query fails.
		StringBuilder sbQuery = new StringBuilder();
		
		// Preparing query
		sbQuery.append("SELECT WebFeedbackID ");
		sbQuery.append("FROM CRM_Feedback ");
		sbQuery.append("WHERE FeedbackID = ");
		sbQuery.append("'");
		sbQuery.append(String.valueOf(feedbackID).replace("'", "''"));
		sbQuery.append("'");
		
		int WebFeedbackID = 0; String dataString = "";
		
		try {
			// A scalar query with no database handle, so no caller transaction is joined.
			dataString = DBOperations.getExecuteScalar(currentActivity, sbQuery.toString(), null);
			if (!ValidationHelper.isNullOrEmpty(dataString)) {
				WebFeedbackID = ValueFormatter.convertToInt(dataString);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		// Returning...
		return WebFeedbackID;
	}
	
	/**
	 * @description	Get Customer Details
	 */
	public static VU_CRM_Customer getCustomerDetails(Context appContext, String customerID) {
		// Reads without any transaction or database handle, unlike the overloads above; returns
		// the first match or null.
		ArrayList<VU_CRM_Customer> dataList = null;
		
		try {
			dataList =
							DBOperations.getData(appContext, 
									"VU_CRM_Customers", 
									null, 
									"CustomerID='" + String.valueOf(customerID).replace("'", "''") + "'", 
									null, 
									null, 
									VU_CRM_Customer.class, 
									null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}
	/**
	 * @description	Get Customer Details for Receipts
	 */
	public static VU_CRM_CustomerReceipt getCustomerDetailsReceipt(Context appContext, String customerID) {
		// Returns the receipt view's row for the customer, or null.
		ArrayList<VU_CRM_CustomerReceipt> dataList = null;
		
		try {
			dataList =
					DBOperations.getData(appContext, 
							"VU_CRM_CustomerForReceipt", 
							null, 
							"CustomerID='" + String.valueOf(customerID).replace("'", "''") + "'", 
							null, 
							null, 
							VU_CRM_CustomerReceipt.class, 
							null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}

	
	/**
	 * Builds the receipt row for a home delivery order: customer columns plus a display name
	 * (first and last name for B2C, organization otherwise), a contact number (mobile for B2C,
	 * phone otherwise), loyalty type and a comma-joined address using the order's DeliveryArea.
	 * Example: door 12, street Main, area North, state S, city C and zip 600001 give
	 * "12,Main,North,S,C,600001"; empty parts drop out with their commas.
	 */
	public static VU_CRM_CustomerReceipt getCustomerDetailsReceiptForHomeDelivery(Context appContext, String customerID,String salOrdId) {
		ArrayList<VU_CRM_CustomerReceipt> dataList = null;
		
		
		try {
			
			// The condition on O.SalesOrderNo sits in WHERE, so a customer without that order
			// yields no row despite the left join.
			String qry="SELECT" +
					" CRM_Customers.*," +
					"(CASE WHEN BusinessType='B2C' THEN IFNULL(FirstName,'') ||' '|| IFNULL(LastName,'') ELSE IFNULL(Organization,'') END) AS CustomerName,\n"+
					"(CASE WHEN BusinessType = 'B2C' THEN Mobile ELSE Phone END) AS ContactNo,"+
					"CRM_LoyaltyTypes.LoyaltyType," +
					"IFNULL(CRM_LoyaltyTypes.DiscountRuleID,'') AS DiscountRuleID,\n" +
					"(CASE IFNULL(CRM_Customers.DoorNo,'') WHEN  ''  THEN '' ELSE   CRM_Customers.DoorNo||','  END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.StreetName,'') WHEN  ''  THEN '' ELSE CRM_Customers.StreetName||','  END ) ||\n" +
					"(CASE IFNULL(O.DeliveryArea,'') WHEN  ''  THEN '' ELSE O.DeliveryArea||','  END ) ||\n" +
					"(CASE IFNULL(COM_StateMaster.State,'') WHEN '' THEN '' ELSE COM_StateMaster.State||',' END ) ||\n" +
					"(CASE IFNULL(COM_CityMaster.City,'') WHEN '' THEN '' ELSE COM_CityMaster.City||',' END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.ZipCode,'') WHEN  ''  THEN '' ELSE CRM_Customers.ZipCode END ) AS CompleteAddress,\n" +
					"COM_StateMaster.[State],COM_CityMaster.City,COM_StateMaster.StateCode,COM_ZoneMaster.Zone AS Zone\n"+
					"FROM CRM_Customers\n"+
					"LEFT OUTER JOIN CRM_LoyaltyTypes ON CRM_LoyaltyTypes.LoyaltyTypeID = CRM_Customers.LoyaltyTypeID\n"+
					"LEFT OUTER JOIN COM_StateMaster ON COM_StateMaster.StateID = CRM_Customers.StateID\n"+
					"LEFT OUTER JOIN COM_CityMaster ON COM_CityMaster.CityID = CRM_Customers.CityID\n"+
					"LEFT OUTER JOIN COM_ZoneMaster ON COM_ZoneMaster.ZoneID = CRM_Customers.ZoneID\n"+
					"LEFT OUTER JOIN  SAL_SalesOrders AS O ON  CRM_Customers.CustomerID = O.CustomerID "+
					"\n\n Where CRM_Customers.CustomerID = '"+String.valueOf(customerID).replace("'", "''")+"' AND O.SalesOrderNo='"+String.valueOf(salOrdId).replace("'", "''")+"'";
					
					dataList = BL_Common.getList(qry, VU_CRM_CustomerReceipt.class, null);
					
					
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}
	
	
	/**
	 * Same receipt row as the method above, with the address area taken from the matching sales
	 * invoice instead of the sales order.
	 */
	public static VU_CRM_CustomerReceipt getCustomerDetailsReceiptForHomeDeliveryForInvoice(Context appContext, String customerID,String salOrdId) {
		ArrayList<VU_CRM_CustomerReceipt> dataList = null;
		
		
		try {
			
			String qry="SELECT" +
					" CRM_Customers.*," +
					"(CASE WHEN BusinessType='B2C' THEN IFNULL(FirstName,'') ||' '|| IFNULL(LastName,'') ELSE IFNULL(Organization,'') END) AS CustomerName,\n"+
					"(CASE WHEN BusinessType = 'B2C' THEN Mobile ELSE Phone END) AS ContactNo,"+
					"CRM_LoyaltyTypes.LoyaltyType," +
					"IFNULL(CRM_LoyaltyTypes.DiscountRuleID,'') AS DiscountRuleID,\n" +
					"(CASE IFNULL(CRM_Customers.DoorNo,'') WHEN  ''  THEN '' ELSE   CRM_Customers.DoorNo||','  END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.StreetName,'') WHEN  ''  THEN '' ELSE CRM_Customers.StreetName||','  END ) ||\n" +
					"(CASE IFNULL(O.DeliveryArea,'') WHEN  ''  THEN '' ELSE O.DeliveryArea||','  END ) ||\n" +
					"(CASE IFNULL(COM_StateMaster.State,'') WHEN '' THEN '' ELSE COM_StateMaster.State||',' END ) ||\n" +
					"(CASE IFNULL(COM_CityMaster.City,'') WHEN '' THEN '' ELSE COM_CityMaster.City||',' END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.ZipCode,'') WHEN  ''  THEN '' ELSE CRM_Customers.ZipCode END ) AS CompleteAddress,\n" +
					"COM_StateMaster.[State],COM_CityMaster.City,COM_StateMaster.StateCode,COM_ZoneMaster.Zone AS Zone\n"+
					"FROM CRM_Customers\n"+
					"LEFT OUTER JOIN CRM_LoyaltyTypes ON CRM_LoyaltyTypes.LoyaltyTypeID = CRM_Customers.LoyaltyTypeID\n"+
					"LEFT OUTER JOIN COM_StateMaster ON COM_StateMaster.StateID = CRM_Customers.StateID\n"+
					"LEFT OUTER JOIN COM_CityMaster ON COM_CityMaster.CityID = CRM_Customers.CityID\n"+
					"LEFT OUTER JOIN COM_ZoneMaster ON COM_ZoneMaster.ZoneID = CRM_Customers.ZoneID\n"+
					"LEFT OUTER JOIN  SAL_SalesInvoices AS O ON  CRM_Customers.CustomerID = O.CustomerID "+
					"\n\n Where CRM_Customers.CustomerID = '"+String.valueOf(customerID).replace("'", "''")+"' AND O.SalesInvoiceNo='"+String.valueOf(salOrdId).replace("'", "''")+"'";
					
					dataList = BL_Common.getList(qry, VU_CRM_CustomerReceipt.class, null);
					
					
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}


    /**
     * Unlike sqlLiteral, adds no surrounding quotes and keeps null as null, so callers write the
     * quotes and a null turns into the text 'null' once concatenated.
     */
    private static String escapeSqlLiteral(String value) {
        // Quotes are doubled so the value stays inside the SQL string literal
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns only WebSegmentID for the segment with this local ID, or null after a failed query.
     */
    public static ArrayList<CRM_CustomerSegment> getCustomerWebSegmentIDAgainstSegmentID(Context ctx, String SegmentID) {
        ArrayList<CRM_CustomerSegment> CRM_CustomerSegmentsAL = null;
        try {

            CRM_CustomerSegmentsAL = DBOperations.getData(ctx, "CRM_CustomerSegments", "WebSegmentID", "SegmentID='" + escapeSqlLiteral(SegmentID) + "'", null, null, CRM_CustomerSegment.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return CRM_CustomerSegmentsAL;
    }

    /**
     * Returns whole segment rows for this local ID, or null after a failed query.
     */
    public static ArrayList<CRM_CustomerSegment> getCustomerSegmentsAgainstSegmentID(Context ctx, String SegmentID) {
        ArrayList<CRM_CustomerSegment> CRM_CustomerSegmentsAL = null;
        try {

            CRM_CustomerSegmentsAL = DBOperations.getData(ctx, "CRM_CustomerSegments", null, "SegmentID='" + escapeSqlLiteral(SegmentID) + "'", null, null, CRM_CustomerSegment.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return CRM_CustomerSegmentsAL;
    }

    /**
     * Returns agents matched on Mobile with only WebPartnerID loaded.
     */
    public static ArrayList<CRM_Agent> getAgentWebPartnerIDByPhoneNo(Context ctx, String PhoneNo) {

        ArrayList<CRM_Agent> CRM_AgentAL = null;
        try {
            String qrCondi = "Mobile = '" + escapeSqlLiteral(PhoneNo) + "'";

            CRM_AgentAL = DBOperations.getData(ctx, "CRM_Agents", "WebPartnerID", qrCondi, null, null, CRM_Agent.class, null);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return CRM_AgentAL;
    }

    /**
     * An unknown partner makes get(0) throw, which is caught, so false is returned.
     */
    public static boolean isAgentActive(Context ctx, String PartnerID) {

        try {
            String qrCondi = "PartnerID = '" + escapeSqlLiteral(PartnerID) + "'";
            ArrayList<CRM_Agent> agentActive = DBOperations.getData(ctx, "CRM_Agents", "Active", qrCondi, null, null, CRM_Agent.class, null);
            return agentActive.get(0).isActive();

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return false;
    }

    /**
     * Counts active customers (Active 'Y') without the ten-zero mobile row. COUNT yields one row,
     * so the do-while runs once.
     */
    public static int getTotalActiveCustomers(Context _context) {
        int iTotalCustomers = 0;
        SQLiteDatabase db = DBManagement.getInstance(_context).getWritableDatabase();
        try {
            try {
                DBOperations.beginTransaction(db);
                String query = "SELECT COUNT(1) AS TotalCustomers FROM CRM_Customers WHERE [Active] ='Y' AND IFNULL([Mobile], '') <> '0000000000'";
                Cursor cursor = db.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            int arrayPosition;
                            if ((arrayPosition = cursor
                                    .getColumnIndex("TotalCustomers")) >= 0) {
                                iTotalCustomers = cursor.getInt(arrayPosition);
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                DBOperations.setTransactionSuccessful(db);

            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

        } finally {
            DBOperations.endTransaction(db);
        }
        return iTotalCustomers;
    }

    /**
     * PartnerID is bound as a query argument rather than joined into the SQL text.
     */
    public static int getTotalActiveCustomersWithPartnerID(Context _context, String PartnerID) {
        int iTotalCustomers = 0;
        SQLiteDatabase db = DBManagement.getInstance(_context).getWritableDatabase();
        try {
            try {
                DBOperations.beginTransaction(db);
                String query = "SELECT COUNT(1) as TotalCustomers FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.PartnerID=?";
                Cursor cursor = db.rawQuery(query, new String[]{PartnerID});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {

                            int arrayPosition;
                            if ((arrayPosition = cursor
                                    .getColumnIndex("TotalCustomers")) >= 0) {
                                iTotalCustomers = cursor.getInt(arrayPosition);
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                DBOperations.setTransactionSuccessful(db);

            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

        } finally {
            DBOperations.endTransaction(db);
        }

        return iTotalCustomers;
    }

    /**
     * Counts every customer in the view, active or not, leaving out only the ten-zero mobile row.
     */
    public static int getTotalActiveCustomersWithoutPartnerID(Context _context) {
        int iTotalCustomers = 0;
        SQLiteDatabase db = DBManagement.getInstance(_context).getWritableDatabase();
        try {
            try {
                DBOperations.beginTransaction(db);
                String query = "SELECT Count(1) as TotalCustomers FROM VU_CRM_Customers WHERE  IFNULL([Mobile], '') <> '0000000000' ";

                Cursor cursor = db.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {

                            int arrayPosition;
                            if ((arrayPosition = cursor
                                    .getColumnIndex("TotalCustomers")) >= 0) {
                                iTotalCustomers = cursor.getInt(arrayPosition);
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                DBOperations.setTransactionSuccessful(db);

            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

        } finally {
            DBOperations.endTransaction(db);
        }

        return iTotalCustomers;
    }

    /**
     * Returns every view row for the given CustomerID, or null after a failed query.
     */
    public static ArrayList<VU_CRM_Customer> getCustomerDetailForCustomerID(Context ctx, String CustomerID) {
        ArrayList<VU_CRM_Customer> VU_CRM_CustomersAL = null;
        try {

            VU_CRM_CustomersAL = DBOperations.getData(ctx, "VU_CRM_Customers", null, "CustomerID='" + escapeSqlLiteral(CustomerID) + "'", null, null, VU_CRM_Customer.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return VU_CRM_CustomersAL;
    }

    /**
     * Re-stores the customer with ModifiedFrom 'A', which puts it back into the ModifiedFrom='A'
     * upload selection; no other field is changed.
     */
    public static void updateCustomerBeforeSync(Context ctx, String CustomerID) {
        SQLiteDatabase db = null;
        try {
            db = DBManagement.getInstance(ctx).getWritableDatabase();
            DBOperations.beginTransaction(db);
            CRM_Customer CRM_CustomerObj = null;

            ArrayList<CRM_Customer> CRM_CustomerAL = DBOperations.getData(ctx, "CRM_Customers", null, "CustomerID='" + escapeSqlLiteral(CustomerID) + "'", null, null, CRM_Customer.class, db);
            if (CRM_CustomerAL != null && !CRM_CustomerAL.isEmpty()) {
                CRM_CustomerObj = CRM_CustomerAL.get(0);
                CRM_CustomerObj.setModifiedFrom("A");
                DBOperations.storeData(ctx, "CRM_Customers", ValueFormatter.convertObjectToMap(CRM_CustomerObj), db);
            }
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (db != null) {
                DBOperations.endTransaction(db);
            }
        }
    }

    /**
     * filterByField is a column name put into the SQL as is; only the value is quoted.
     */
    public static CRM_Agent getAgent(String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.getData(String.format("SELECT * FROM CRM_Agents WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)), CRM_Agent.class, db);
    }

    /**
     * With no filter field the query has no WHERE clause at all.
     */
    public static String getAgentCellValue(String returnField, String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.getValue(String.format("SELECT %s FROM CRM_Agents %s", returnField, (ValidationHelper.isNullOrEmpty(filterByField) ? "" : String.format(" WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)))), db);
    }

    public static ArrayList<CRM_Agent> getAgentsOnSearch(String searchkey) {
        // Quotes are doubled so the token stays inside the SQL string literal
        String escapedSearchkey = searchkey == null ? null : searchkey.replace("'", "''");
        // In String.format, "%%" produces a literal "%". Example: "an" gives "FirstName LIKE
        // '%an%' OR LastName LIKE '%an%' OR Mobile LIKE '%an%'".
        return getAgents(String.format("FirstName LIKE '%%%s%%' OR LastName LIKE '%%%s%%' OR Mobile LIKE '%%%s%%'", escapedSearchkey, escapedSearchkey, escapedSearchkey), null);
    }

    /**
     * The order comes from the agent sort setting in the app context; an empty setting adds no
     * ORDER BY.
     */
    public static ArrayList<CRM_Agent> getAgents(String whereClause, SQLiteDatabase db) {
        return BL_Common.getList(String.format("SELECT * FROM CRM_Agents %s %s", ValidationHelper.isNullOrEmpty(whereClause) ? "" : String.format("WHERE %s", whereClause), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getAgentSortBy()) ? "" : String.format("ORDER BY %s", JustBillingApplication.getJbContext().getAgentSortBy()))), CRM_Agent.class, db);
    }

    /**
     * Saves an agent, its newly attached documents and the removal of detached ones. In
     * distribution mode it first stores a UMX_User for the agent (user ID and mobile from the
     * agent's mobile, agent role, BRANCH access), which receives the password, while the agent row
     * never stores it. Returns the saved agent ID, or null when the agent, or in distribution mode
     * the user, was not saved.
     */
    public static String saveAgent(CRM_Agent agent, ArrayList<VU_COM_DocumentReference> attachedFiles, ArrayList<VU_COM_DocumentReference> deletedDocumentReferenceAL, SQLiteDatabase db) {
        Context ctx = JustBillingApplication.instance().getApplicationContext();
        boolean isForDistribution = JustBillingApplication.getJbContext().isDistribution();
        String userId=null;
        SQLiteDatabase database = null;
        String savedAgentId = null;
        try {

            if (db == null) {
                database = DBManagement.getInstance(ctx).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else
                database = db;

            if (isForDistribution) {
                //Store user entry for the agent
                UMX_User user = new UMX_User();
                user.setUserID(agent.getMobile());
                user.setName(ValidationHelper.isNullOrEmpty(agent.getLastName()) ? agent.getFirstName() : (agent.getFirstName() + " " + agent.getLastName()));
                user.setEmail(agent.getEmail());
                user.setMobile(agent.getMobile());
                user.setEnabled(agent.isActive());
                user.setAccessLevelCode("BRANCH");
                user.setActivationDate(ValueFormatter.getCurrentDate());
                user.setModifiedFrom("A");
                user.setRoleCode("JBC-BLIA0000-AGENT");
                user.setPassword(agent.getPassword());
                user.setActivationDate(ValueFormatter.getCurrentDate());
                user.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
                userId = BL_UMX_Management.saveUser(user, db);
            }

            // Password is removed from the map so it never reaches CRM_Agents.
            Map<String, String> agentMap = ValueFormatter.convertObjectToMap(agent);
            agentMap.remove("Password");
            savedAgentId = BL_Common.saveData("CRM_Agents", agentMap, db);

            // Documents are attached only under a real ID; "-1" marks a failed save.
            if (!ValidationHelper.isNullOrEmpty(savedAgentId) && !"-1".equals(savedAgentId)) {
                //Store attached files
                BL_COM_Management.saveDocuments(attachedFiles, database, savedAgentId);
            }
            // Detached documents are removed in every case, before the commit check below.
            deleteDocumentReferences(deletedDocumentReferenceAL, ctx, database);
            // Commit only when the agent, and in distribution mode its user, was saved
            if ((isForDistribution && ValidationHelper.isNullOrEmpty(userId)) || ValidationHelper.isNullOrEmpty(savedAgentId)) {
                return null;
            }
            if (db == null) {
                try {
                    DBOperations.setTransactionSuccessful(database);
                } catch (Exception ex) {
                    LogHelper.writeLog(ex, null);
                }
            }
            return savedAgentId;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }finally {
            if (db == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return null;
    }

    /**
     * Deletes the agent row. In distribution mode the matching user (UserID equal to the agent's
     * mobile) is disabled rather than deleted, in a separate save. The result is whether the agent
     * row was deleted.
     */
    public static boolean deleteAgent(CRM_Agent agent, SQLiteDatabase db) {
        boolean isDeleted = false;
        String userId = null;
        boolean isForDistribution = JustBillingApplication.getJbContext().isDistribution();

        isDeleted = BL_Common.deleteData("CRM_Agents", "PartnerID = '" + escapeSqlLiteral(agent.getPartnerID()) + "'", db);

        if (isForDistribution && isDeleted) {
            // The user is looked up only after the agent row is gone, and only in distribution
            // mode.
            UMX_User user = BL_UMX_Management.getUser("UserID", agent.getMobile(), db);
            if (user != null) {
                user.setEnabled(false);
                user.setModifiedFrom("A");
                userId = BL_UMX_Management.saveUser(user, null);
            }
        }

        if (isForDistribution && !ValidationHelper.isNullOrEmpty(userId) && isDeleted) {
            return true;
        }
        return isDeleted;
    }

    /**
     * Returns the first CRM_AgentSchedules row where the named column equals the value; the column
     * name goes in unquoted.
     */
    public static CRM_AgentSchedules getAgentSchedule(String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.getData(String.format("SELECT * FROM CRM_AgentSchedules WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)), CRM_AgentSchedules.class, db);
    }

    /**
     * Returns one value from the schedules view, optionally filtered on one column.
     */
    public static String getAgentScheduleCellValue(String returnField, String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.getValue(String.format("SELECT %s FROM VU_CRM_AgentSchedules %s", returnField, (ValidationHelper.isNullOrEmpty(filterByField) ? "" : String.format(" WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)))), db);
    }

    /**
     * The order comes from the schedule sort setting; an empty where or setting leaves out that
     * clause.
     */
    public static ArrayList<VU_CRM_AgentSchedule> getVUAgentSchedules(String whereClause, SQLiteDatabase db) {
        return BL_Common.getList(String.format("SELECT * FROM VU_CRM_AgentSchedules %s %s", ValidationHelper.isNullOrEmpty(whereClause) ? "" : String.format("WHERE %s", whereClause), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getAgentScheduleSortBy()) ? "" : String.format("ORDER BY %s", JustBillingApplication.getJbContext().getAgentScheduleSortBy()))), VU_CRM_AgentSchedule.class, db);
    }

    public static String saveAgentSchedules(CRM_AgentSchedules agentSchedule, SQLiteDatabase db) {
        return BL_Common.saveData("CRM_AgentSchedules", ValueFormatter.convertObjectToMap(agentSchedule), db);
    }

    /**
     * Deletes schedules where the named column equals the value; only the value is quoted.
     */
    public static boolean deleteAgentSchedule(String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.deleteData("CRM_AgentSchedules", String.format("%s = '%s'", filterByField, escapeSqlLiteral(filterValue)), db);
    }

    public static ArrayList<VU_CRM_AgentSchedule> getAgentSchedulesOnSearch(String searchkey, String partnerID) {
        // Quotes are doubled so the token stays inside the SQL string literal
        String escapedSearchkey = searchkey == null ? null : searchkey.replace("'", "''");
        // Matches the text in ScheduleID, agent name or customer name; the OR group is
        // parenthesised so the partner filter added below applies to all three.
        String whereClause = String.format("(ScheduleID LIKE '%%%s%%' OR AgentName LIKE '%%%s%%' OR CustomerName LIKE '%%%s%%')", escapedSearchkey, escapedSearchkey, escapedSearchkey);

        // An agent's partner ID narrows the search to that agent's schedules.
        if (!ValidationHelper.isNullOrEmpty(partnerID)) {
            whereClause = "PartnerID ='" + escapeSqlLiteral(partnerID) + "' AND " + whereClause;
        }

        return getVUAgentSchedules(whereClause, null);
    }


    /**
     * Always adds the ten-zero mobile exclusion and the customer sort setting to the caller's
     * where clause.
     */
    public static ArrayList<VU_CRM_Customer> getVUCustomers(String whereClause, SQLiteDatabase db) {
        return BL_Common.getList(String.format("SELECT * FROM VU_CRM_Customers %s %s", String.format(" WHERE %s", ValidationHelper.isNullOrEmpty(whereClause) ? "IFNULL([Mobile], '') <> '0000000000'" : (whereClause + " AND " + "IFNULL([Mobile], '') <> '0000000000'")), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getCustomerSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getCustomerSortBy()))), VU_CRM_Customer.class, db);
    }

    /**
     * Same filter and order as getVUCustomers but reads only the columns the master list shows.
     */
    public static ArrayList<VU_CRM_Customer> getVUCustomersMasterData(String whereClause, SQLiteDatabase db) {
        return BL_Common.getList(String.format("SELECT BusinessType,LastName,FirstName,Mobile,Organization,Phone,Email,LoyaltyType,LoyaltyType,Active,CustomerID ,CustomerName FROM VU_CRM_Customers %s %s", String.format(" WHERE %s", ValidationHelper.isNullOrEmpty(whereClause) ? "IFNULL([Mobile], '') <> '0000000000'" : (whereClause + " AND " + "IFNULL([Mobile], '') <> '0000000000'")), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getCustomerSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getCustomerSortBy()))), VU_CRM_Customer.class, db);
    }

    /**
     * Builds a paged, searchable customer list: the ten-zero exclusion, an optional search over
     * name, mobile and phone, a sort defaulting to case-insensitive name order, and LIMIT/OFFSET
     * when limit is above 0. Example: limit 50 and startIndex 100 append " LIMIT 50 OFFSET 100".
     */
    public static ArrayList<VU_CRM_Customer> getVUCustomersMasterDataNew(String whereClause, String searchQuery, SQLiteDatabase db, int limit, int startIndex) {

        if (ValidationHelper.isNullOrEmpty(whereClause)) {
            whereClause = "IFNULL([Mobile], '') <> '0000000000'";
        } else {
            whereClause += " AND " + "IFNULL([Mobile], '') <> '0000000000'";
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            // Quotes are doubled so the token stays inside the SQL string literal
            String escapedSearchQuery = searchQuery.replace("'", "''");
            // AND binds tighter than OR, so the group reads (name not anonymous and matching) or
            // (mobile not zeros and matching) or (phone matching and not the anonymous text).
            String query = " AND (CustomerName NOT LIKE '%Anonymous Customer%' AND CustomerName LIKE '%" + escapedSearchQuery + "%' OR " +
                    "Mobile NOT LIKE '%0000000000%' AND Mobile LIKE '%" + escapedSearchQuery + "%' OR " +
                    "Phone NOT LIKE '%Anonymous Customer%' AND Phone LIKE '%" + escapedSearchQuery + "%' )";
            whereClause += query;
        }

        String limitString = "";
        if (limit > 0) {
            limitString = " LIMIT " + limit + " OFFSET " + startIndex;
        }
        String sortBy = JustBillingApplication.getJbContext().getCustomerSortBy();
        if (ValidationHelper.isNullOrEmpty(sortBy)) {
            sortBy = "CustomerName"+ " COLLATE NOCASE ASC";
        }
        return BL_Common.getList(String.format("SELECT BusinessType,CustomerName,LastName,FirstName,Mobile,Organization,Phone,Email,LoyaltyType,LoyaltyType,Active,CustomerID FROM VU_CRM_Customers %s %s", String.format(" WHERE %s", whereClause), (" ORDER BY " + sortBy + limitString)), VU_CRM_Customer.class, db);
    }

    /**
     * Builds the same where clause as getVUCustomersMasterDataNew, so the list and its count agree
     * for a given search.
     */
    public static String getVUCustomersMasterDataCount(String whereClause, String searchQuery, SQLiteDatabase db, int limit, int startIndex) {
        if (ValidationHelper.isNullOrEmpty(whereClause)) {
            whereClause = "IFNULL([Mobile], '') <> '0000000000'";
        } else {
            whereClause += " AND " + "IFNULL([Mobile], '') <> '0000000000'";
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            // Quotes are doubled so the token stays inside the SQL string literal
            String escapedSearchQuery = searchQuery.replace("'", "''");
            String query = " AND (CustomerName NOT LIKE '%Anonymous Customer%' AND CustomerName LIKE '%" + escapedSearchQuery + "%' OR " +
                    "Mobile NOT LIKE '%0000000000%' AND Mobile LIKE '%" + escapedSearchQuery + "%' OR " +
                    "Phone NOT LIKE '%Anonymous Customer%' AND Phone LIKE '%" + escapedSearchQuery + "%' )";
            whereClause += query;
        }
        String limitString = "";
        if (limit > 0) {
            limitString = " LIMIT " + limit + " OFFSET " + startIndex;
        }
        String sortBy = JustBillingApplication.getJbContext().getCustomerSortBy();
        if (ValidationHelper.isNullOrEmpty(sortBy)) {
            sortBy = "CustomerName"+ " COLLATE NOCASE ASC";
        }
        return (BL_Common.getValue("SELECT Count(*) FROM VU_CRM_Customers WHERE " + whereClause + " ORDER BY " + sortBy + limitString, db));
    }

    /**
     * Runs the caller's query unchanged and maps the rows to VU_CRM_Frequent_Customers.
     */
    public static ArrayList<VU_CRM_Frequent_Customers> getVUCRMFrequentCustomers(String query, SQLiteDatabase db) {
        return (BL_Common.getList(query, VU_CRM_Frequent_Customers.class, db));
    }


	/**
	 * Returns up to five suppliers with more than one purchase invoice, most invoices first.
	 * Example: invoices for A, A, A, B, B, C give A (3) then B (2); C is dropped by HAVING
	 * COUNT(1) > 1. The optional where goes in before GROUP BY.
	 */
	public static ArrayList<VU_SUP_Frequent_Supplier> getVUSUPFrequentSuppliers(
			String where) {
		String sql = "SELECT  COUNT(1) AS RepeatedCount,I.SupplierID, "
				+ "IFNULL(C.Organization, '')  AS SupplierName,"
				+ "\n        IFNULL(C.Phone, '') AS Phone,"
				+ "IFNULL(C.Email, '') AS Email,"
				+ "\n        IFNULL(C.Businesstype, '') AS Businesstype,"
				+ " IFNULL(C.Active, '') AS Active"
				+ "\n        FROM PUR_PurchaseInvoices I INNER JOIN PUR_Suppliers C ON I.SupplierID = C.SupplierID \n"
				+ (!TextUtils.isEmpty(where) ? "Where " + where : "")
				+ "        GROUP BY I.SupplierID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5";

		return BL_Common.getList(sql, VU_SUP_Frequent_Supplier.class, null);
	}

	/**
	 * With both a column and a value, the first customer with that exact value is returned;
	 * otherwise the first customer other than the ten-zero row.
	 */
	public static VU_CRM_Customer getVUCustomer(String column, String value,
			SQLiteDatabase db) {
		String condition = "IFNULL([Mobile], '') <> '0000000000'";
		String where = String.format("SELECT * FROM VU_CRM_Customers WHERE %s",
				!ValidationHelper.isNullOrEmpty(column)
						&& !ValidationHelper.isNullOrEmpty(value) ? column
						+ "=" + "'" + value + "'" + " AND " + condition
						: condition);
		return BL_Common.getData(where, VU_CRM_Customer.class, db);
	}

	/**
	 * For an agent login whose agent has a zone, results are limited to customers linked to that
	 * agent in VU_CRM_AgentCustomers. A customerType narrows the list further to that
	 * BusinessType.
	 */
	public static ArrayList<VU_CRM_Customer> getCustomerOnSearch(String token,
			String customerType) {
		// single quotes are doubled so the search text stays inside the SQL literal
		String searchToken = token != null ? token.replace("'", "''") : null;
		String typeLiteral = customerType != null ? customerType.replace("'", "''") : null;
		String where = "(CustomerName NOT LIKE '%Anonymous Customer%' AND CustomerName LIKE '%"
				+ searchToken
				+ "%' OR Mobile NOT LIKE '%0000000000%' AND Mobile LIKE '%"
				+ searchToken
				+ "%' OR Phone NOT LIKE '%Anonymous Customer%' AND Phone LIKE '%"
				+ searchToken + "%' )";

		if (JustBillingApplication.getJbContext().isAgentLogin()) {
			CRM_Agent agent = getAgent("AgentUserID", JustBillingApplication
					.getJbContext().getLoggedUserID(), null);
			if (agent != null
					&& !ValidationHelper.isNullOrEmpty(agent.getZoneID())) {
				where = where
						+ " AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='"
						+ String.valueOf(agent.getPartnerID()).replace("'", "''")
						+ "'  AND VU_CRM_Customers.BusinessType ='"
						+ typeLiteral + "')";
			}
		}

		return getVUCustomers(!ValidationHelper.isNullOrEmpty(customerType) ? where
				+ " AND BusinessType = '" + typeLiteral + "'" : where, null);
	}

	/**
	 * Saves a customer from a screen, leaves out of the write any listed field whose value is "0",
	 * then attaches new documents and removes detached ones. A customer without a web ID starts an
	 * immediate background upload when billing is online. Returns the saved CustomerID, or null or
	 * "-1" when the save did not go through.
	 */
	public static String saveCustomer(CRM_Customer customer,
			ArrayList<VU_COM_DocumentReference> listDocumentReference,
			ArrayList<VU_COM_DocumentReference> deletedRefDocList,
			SQLiteDatabase externalDB) {
		Context context = JustBillingApplication.instance()
				.getApplicationContext();
		SQLiteDatabase db = null;
		String customerID = null;
		try {
			db = externalDB != null ? externalDB : DBManagement.getInstance(
					context).getWritableDatabase();
			if (externalDB == null)
				DBOperations.beginTransaction(db);

			if (customer.getCreditLimit() == null) {
				customer.setCreditLimit(BigDecimal.ZERO);
			}

			if (customer.getCurrentDue() == null) {
				customer.setCurrentDue(BigDecimal.ZERO);
			}
			Map<String, String> dbParams = ValueFormatter
					.convertObjectToMap(customer);

			// Example: a customer with no loyalty type maps LoyaltyTypeID to "0", so that column
			// is left out of the write instead of being stored as 0.
			if (dbParams.containsKey("OwnerOrgBranchID")
					&& "0".equals(dbParams.get("OwnerOrgBranchID"))) {
				dbParams.remove("OwnerOrgBranchID");
			}
			if (dbParams.containsKey("LoyaltyTypeID")
					&& "0".equals(dbParams.get("LoyaltyTypeID"))) {
				dbParams.remove("LoyaltyTypeID");
			}
			if (dbParams.containsKey("SegmentID")
					&& "0".equals(dbParams.get("SegmentID"))) {
				dbParams.remove("SegmentID");
			}

			if (dbParams.containsKey("StatusCode")
					&& "0".equals(dbParams.get("StatusCode"))) {
				dbParams.remove("StatusCode");
			}

			if (dbParams.containsKey("Photo")
					&& "0".equals(dbParams.get("Photo"))) {
				dbParams.remove("Photo");
			}

			if (dbParams.containsKey("CityID")
					&& "0".equals(dbParams.get("CityID"))) {
				dbParams.remove("CityID");
			}
			if (dbParams.containsKey("StateID")
					&& "0".equals(dbParams.get("StateID"))) {
				dbParams.remove("StateID");
			}

			if (dbParams.containsKey("ZoneID")
					&& "0".equals(dbParams.get("ZoneID"))) {
				dbParams.remove("ZoneID");
			}

			if (dbParams.containsKey("CountryCode")
					&& "0".equals(dbParams.get("CountryCode"))) {
				dbParams.remove("CountryCode");
			}

			customerID = BL_Common.saveData("CRM_Customers", dbParams, db);

			if (!ValidationHelper.isNullOrEmpty(customerID)
					&& !"-1".equals(customerID)) {

				// Only a customer the server does not yet know (web ID 0 or less) triggers the
				// upload task; a failure starting it is only logged.
				if (customer.getWebCustomerID() <= 0) {
					try {
						if (BL_APP_Management.isBillingOnline(context, null))
							new UploadInstantTask().execute();
					} catch (Exception e) {
						LogHelper.writeLog(e, null);
					}
				}
			}

			// Documents are attached only under a real customer ID.
			if (!ValidationHelper.isNullOrEmpty(customerID)
					&& !"-1".equals(customerID)) {
				BL_COM_Management.saveDocuments(listDocumentReference, db,
						customerID);

				deleteDocumentReferences(deletedRefDocList, context, db);

				if (externalDB == null)
					DBOperations.setTransactionSuccessful(db);
			} else {
				DBOperations.endTransaction(db);
			}

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (externalDB == null && db != null)
				DBOperations.endTransaction(db);
		}
		return customerID;
	}

	/**
	 * For each detached document with both IDs set, deletes the reference and then its file row,
	 * and records a delete remark when the reference had a web ID.
	 */
	private static void deleteDocumentReferences(
			ArrayList<VU_COM_DocumentReference> deletedRefDocList,
			Context context, SQLiteDatabase db) {
		if (deletedRefDocList != null && !deletedRefDocList.isEmpty()) {
			for (VU_COM_DocumentReference comDocumentReference : deletedRefDocList) {
				if (comDocumentReference.getDocumentID() != 0
						&& comDocumentReference.getDocumentReferenceID() != 0) {
					String deletedComDocumentReferenceID = String
							.valueOf(comDocumentReference
									.getDocumentReferenceID());
					String deletedWebComDocumentReferenceID = String
							.valueOf(comDocumentReference
									.getWebDocumentReferenceID());
					String deletedComDocumentID = String
							.valueOf(comDocumentReference.getDocumentID());
					// The reference is deleted before the document it points at, and the document
					// only when the reference delete succeeded.
					boolean isRowDeleted = BL_COM_Management.deleteDocumentReference(
							"[DocumentReferenceID]",
							deletedComDocumentReferenceID, db);
					if (isRowDeleted) {
						isRowDeleted = BL_COM_Management.deleteDocument(
								"[DocumentID]", deletedComDocumentID, db);
						if (isRowDeleted) {
							// References never uploaded (web ID 0) need no delete remark.
							if (comDocumentReference
									.getWebDocumentReferenceID() != 0) {
								BL_SAL_Management.storeDeleteRemarks(
										context,
										"DocumentReferenceID",
										"COM_DocumentReferences",
										deletedComDocumentReferenceID,
										deletedWebComDocumentReferenceID,
										ValueFormatter.getCurrentDate(),
										BigDecimal.ZERO,
										deletedWebComDocumentReferenceID, db);
							}
						}
					}
					if (!isRowDeleted) {
						DBOperations.endTransaction(db);
						break;
					}
				}
			}
		}
	}

	/**
	 * Copies a customer image into CUSTOMER_IMAGE_FILE_PATH, named after the customer ID with the
	 * extension FileHelper derives, records it in COM_Documents, points the customer's Photo
	 * column at it and deletes the source file.
	 */
	public static MethodReturn savePhoto(Context context, CRM_Customer customer, String expensesImagePath,
			String customerID, SQLiteDatabase externalDB) throws Exception {
		MethodReturn methodReturn = new MethodReturn();
		String downloadedFileExtention = FileHelper.getExtensionFromDownloadURL(
				expensesImagePath, customer.getPhoto());
		SQLiteDatabase db = null;
		try {
			db = externalDB != null ? externalDB : DBManagement.getInstance(
					context).getWritableDatabase();

			if (externalDB == null)
				DBOperations.beginTransaction(db);

			// The customer is marked 'A' on the object only; the database update below writes just
			// the Photo column.
			customer.setModifiedFrom("A");

			boolean isImageSaved = false;
			if (!ValidationHelper.isNullOrEmpty(expensesImagePath)) {
				File imageToSave = new File(expensesImagePath);
				if (imageToSave.exists()) {
					File imageTargetDirectory = new File(
							Constants.CUSTOMER_IMAGE_FILE_PATH);
					boolean isDirectoryCreated = true;
					// The folder is created only when it does not exist yet.
					if (!imageTargetDirectory.isDirectory()
							&& !imageTargetDirectory.exists()) {
						isDirectoryCreated = imageTargetDirectory.mkdirs();
					}
					String targetFilePath = "";
					String targetFileName = "";
					if (isDirectoryCreated) {
						// A ".nomedia" file tells Android's media scanner to skip this folder, so
						// customer images stay out of the gallery.
						File noMediaFile = new File(imageTargetDirectory
								+ "/.nomedia");
						if (!noMediaFile.exists()) {
							noMediaFile.createNewFile();
						}
						// decodeFile gives null for files that are not images, which sends a PDF
						// to the branch below.
						Bitmap realImage = BitmapFactory
								.decodeFile(imageToSave.getAbsolutePath());

						// "/" in the ID is replaced so the ID cannot create subfolders. Example:
						// C/12 with ".png" gives "C_12.png".
						targetFileName = customerID.replace("/", "_")
								+ downloadedFileExtention;

						targetFilePath = Constants.CUSTOMER_IMAGE_FILE_PATH + targetFileName;

						if (realImage != null) {
							FileOutputStream fos = null;
							BufferedOutputStream bos = null;

							try {
								fos = new FileOutputStream(targetFilePath);
								bos = new BufferedOutputStream(fos);

								// PNG is lossless, so the quality value 100 is ignored by
								// compress.
								realImage.compress(Bitmap.CompressFormat.PNG, 100, bos);

								bos.flush();
								bos.close();
								fos.close();
								isImageSaved = true;
							} catch (Exception e) {
								isImageSaved = false;
								LogHelper.writeLog(e, null);
							}

							finally {
								try {
									bos.flush();
									bos.close();
									fos.close();
								} catch (Exception e) {
									LogHelper.writeLog(e, null);
								}
							}
						}else if (downloadedFileExtention.contains("pdf")) {
							// a PDF can't be decoded as a bitmap, so only an empty target file is written
							FileOutputStream fos = null;
							BufferedOutputStream bos = null;

							try {
								fos = new FileOutputStream(targetFilePath);
								bos = new BufferedOutputStream(fos);

								bos.flush();
								bos.close();
								fos.close();
								isImageSaved = true;
							} catch (Exception e) {
								isImageSaved = false;
								LogHelper.writeLog(e, null);
							}

							finally {
								try {
									bos.flush();
									bos.close();
									fos.close();
								} catch (Exception e) {
									LogHelper.writeLog(e, null);
								}
							}
						}
					}

					// The document row and Photo link are written only when a target file was
					// produced.
					if (isImageSaved) {
						Map<String, String> dbParams = null;
						COM_Document comDocument = new COM_Document();
						comDocument.setFilePath(targetFilePath);
						comDocument
								.setFileExt(downloadedFileExtention);
						comDocument.setFileName(targetFileName);
						dbParams = ValueFormatter.convertObjectToMap(comDocument);
						// A reply without PrimaryKey throws, which fails the whole call.
						int comDocumentID = DBOperations.storeData(
								context, "COM_Documents", dbParams, db)
								.getInt("PrimaryKey");
						// The source image is deleted only after the document row exists and the
						// customer points at it.
						if (comDocumentID > 0) {
							String where = String.format(
									"CustomerID = '%s'", customerID);
							DBOperations.updateDataForSync(context,
									"CRM_Customers", "Photo",
									String.valueOf(comDocumentID), where, db);

							// Deleting Image
							imageToSave
									.delete();
						}
					}
				}
			}

			// Commits only a transaction this call began; a caller's transaction gets the
			// exception instead.
			if (externalDB == null)
				DBOperations.setTransactionSuccessful(db);
			methodReturn.setIsSuccess(true);
		} catch (Exception e) {
			methodReturn.setIsSuccess(false);
			methodReturn.setMessage(e.getMessage());
			LogHelper.writeLog(e, null);

			if (externalDB != null)
				throw e;

		} finally {
			if (externalDB == null && db != null)
				DBOperations.endTransaction(db);
		}

		return methodReturn;
	}

	/**
	 * Returns one column of CRM_Customers, filtered on one column when where is given; column,
	 * where and value go in as given.
	 */
	public static String getCustomerCellValue(String column, String where,
			String value, SQLiteDatabase db) {
		String condition = ValidationHelper.isNullOrEmpty(where) ? "" : String
				.format(" WHERE %s = '%s'", where, value);
		return BL_Common.getValue(
				String.format("SELECT %s FROM CRM_Customers %s", column,
						condition), db);
	}

	/**
	 * Deletes customers where the named column equals the value; both go into the SQL as given.
	 */
	public static boolean deleteCustomer(String column, String value,
			SQLiteDatabase db) {
		return BL_Common
				.deleteData("CRM_Customers", String
						.format("%s = '%s'", column, value), db);
	}

	/**
	 * Returns the first payment history row where the named column equals the value.
	 */
	public static VU_CRM_CustomerPaymentHistory getVUCustomerPaymentHistory(
			String column, String value, SQLiteDatabase db) {
		return BL_Common
				.getData(
						String
								.format(
										"SELECT * FROM VU_CRM_CustomerPaymentHistory WHERE %s = '%s'",
										column, value),
						VU_CRM_CustomerPaymentHistory.class, db);
	}


    /**
     * The filter is used as given; an empty filter returns every loyalty type.
     */
    public static ArrayList<CRM_LoyaltyType> getLoyaltyTypes(String filterCondition, SQLiteDatabase sqliteDatabase) {
        String query = String.format("SELECT * FROM CRM_LoyaltyTypes %s", (ValidationHelper.isNullOrEmpty(filterCondition) ? "" : String.format(" WHERE %s", filterCondition)));

        return BL_Common.getList(query, CRM_LoyaltyType.class, sqliteDatabase);
    }

    /**
     * An exception from the service is logged and its message returned in a fresh MethodReturn.
     */
    public static MethodReturn deleteCloudBookingMaster(Context context, CRM_BookingMaster bookingMaster) {
        MethodReturn methodReturn = new MethodReturn();
        try {
            methodReturn = CRMService.deleteCloudBookingMaster(context, bookingMaster);
        } catch (Exception ex) {
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
        return methodReturn;
    }

    /**
     * Uploads bookings changed since the last upload or never uploaded. Before sending, each
     * booking's WebBookingMasterID is refreshed from CRM_BookingMaster by its BookingMasterID, and
     * the returned ID is written back with ModifiedFrom 'C'. A booking counts only when both the
     * upload and the local update succeed.
     */
    public static void uploadBookingMaster(Context context) {
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_BookingMaster", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(lastSyncTime);
            String condition = "ModifiedFrom = 'A' OR WebBookingMasterID=0";
            // The same year rule as the agent upload: 1900 or earlier, and 1970, drop the date
            // bound.
            if (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970) {
                condition = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR WebBookingMasterID=0)", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
            }
            ArrayList<VU_CRM_BookingMaster> lstVuCrmBookingMasters = DBOperations.getData(context,
                    "VU_CRM_BookingMaster",
                    "BookingMasterID,WebBookingMasterID,Name,NumberOfPax,Phone,Email,BookingDate,Remarks,Status,StatusCode,ModifiedBy",
                    condition,
                    null,
                    null,
                    VU_CRM_BookingMaster.class,
                    null);

            if (lstVuCrmBookingMasters != null && !lstVuCrmBookingMasters.isEmpty()) {
                int successCount = 0;
                String syncStartTime = BL_APP_Management.updateSyncStartTime("CRM_BookingMaster", Enumerators.SyncType.UPLOAD, 0L);
                for (CRM_BookingMaster bookingMaster : lstVuCrmBookingMasters) {
                    // The stored web ID is looked up again so an already uploaded booking is sent
                    // with its server key.
                    if (!ValidationHelper.isNullOrEmpty(bookingMaster.getBookingMasterID())) {
                        ArrayList<CRM_BookingMaster> lstBookings = getBookingAgainstWebBookingMasterID(context, bookingMaster.getBookingMasterID());
                        if(lstBookings != null && !lstBookings.isEmpty()){
                            bookingMaster.setWebBookingMasterID(lstBookings.get(0).getWebBookingMasterID());
                        }
                    }
                    // A result of 0 or less counts as a failure and leaves the booking pending.
                    int insertedId = CRMService.SaveBookingMaster(context, bookingMaster);
                    if (insertedId > 0) {
                        // when entry gets successfull on
                        // server, then update the entry
                        // as synced to server locally
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("WebBookingMasterID", String.valueOf(insertedId));
                        dataMap.put("ModifiedFrom", "C");
                        String whereClause = "BookingMasterID = " + sqlLiteral(bookingMaster.getBookingMasterID());
                        if (DBOperations.updateDataForSync(context, "CRM_BookingMaster", dataMap, whereClause, null)) {
                            successCount++;
                        }
                    }
                }
                // Example: 4 bookings with 1 failed update give successCount 3, so the complete
                // time is not moved.
                if (successCount == lstVuCrmBookingMasters.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "CRM_BookingMaster", Enumerators.SyncType.UPLOAD, syncStartTime);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Stores one booking and reports storeData's success and a key; joins a caller's transaction
     * and rethrows there.
     */
    public static MethodReturn saveBookingMaster(Context context, CRM_BookingMaster bookingMaster, SQLiteDatabase sqLiteDatabase) {
        SQLiteDatabase database = null;
        MethodReturn methodReturn = new MethodReturn();
        try {
            if (sqLiteDatabase == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else
                database = sqLiteDatabase;
            Map<String, String> hashMap = ValueFormatter.convertObjectToMap(bookingMaster);
            JSONObject jsonObject = DBOperations.storeData(context, "CRM_BookingMaster", hashMap, database);
            try {
                String bookingMasterID = bookingMaster.getBookingMasterID();

                methodReturn.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                if (ValidationHelper.isNullOrEmpty(bookingMasterID) || (!bookingMasterID.equals("-1")))
                    methodReturn.setPrimaryKey(jsonObject.getString("PrimaryKey"));
                else
                    methodReturn.setPrimaryKey(bookingMasterID);
            } catch (JSONException e) {
                LogHelper.writeLog(e, null);
            }
            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (sqLiteDatabase != null)
                throw ex;
        } finally {
            if (sqLiteDatabase == null && database != null)
                DBOperations.endTransaction(database);
        }
        return methodReturn;
    }

    /**
     * Deletes bookings whose WebBookingMasterID equals the given value, with foreign keys enforced
     * when it opens its own connection. Returns false only after a failure in its own transaction.
     */
    public static boolean deleteBookingMaster(Context context, String bookingMasterID, SQLiteDatabase database) {
        SQLiteDatabase db = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            } else
                db = database;
            DBOperations.deleteData(context, "CRM_BookingMaster", "WebBookingMasterID=" + sqlLiteral(bookingMasterID), db);
            if (database == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (database != null)
                throw ex;
            return false;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }
        return true;
    }

    /**
     * Deletes the organization bank account with this OrgBankAccountNo, with the same transaction
     * rules as deleteBookingMaster.
     */
    public static boolean deleteAccountBank(Context context, String OrgbankAccNo, SQLiteDatabase database) {
        SQLiteDatabase db = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            } else
                db = database;
            DBOperations.deleteData(context, "ACC_OrgBankAccounts", "OrgBankAccountNo=" + sqlLiteral(OrgbankAccNo), db);
            if (database == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (database != null)
                throw ex;
            return false;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }
        return true;
    }

    /**
     * The booking sort setting adds an ORDER BY when set; the condition is used as given.
     */
    public static ArrayList<VU_CRM_BookingMaster> getBookings(String condition, SQLiteDatabase sqliteDatabase) {
        String query = String.format("SELECT * FROM VU_CRM_BookingMaster %s %s", (ValidationHelper.isNullOrEmpty(condition) ? "" : String.format(" WHERE %s", condition)),
                (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBookingSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getBookingSortBy())));
        return BL_Common.getList(query, VU_CRM_BookingMaster.class, sqliteDatabase);
    }

    /**
     * Reads CRM_BookingMaster and maps the first row onto the view class; only the value is
     * quoted.
     */
    public static CRM_BookingMaster getBooking(String column, String value, SQLiteDatabase database) {
        String query = String.format("SELECT * FROM CRM_BookingMaster WHERE %s = %s", column, sqlLiteral(value));
        return BL_Common.getData(query, VU_CRM_BookingMaster.class, database);
    }

    public static String saveBookingMaster(CRM_BookingMaster bookingMaster, SQLiteDatabase database) {
        return BL_Common.saveData("CRM_BookingMaster", ValueFormatter.convertObjectToMap(bookingMaster), database);
    }

    /**
     * Only the value is quoted; the column name goes in as given.
     */
    public static boolean deleteBookingMaster(String column, String value, SQLiteDatabase database) {
        String whereClause = String.format("%s = %s", column, sqlLiteral(value));
        return BL_Common.deleteData("CRM_BookingMaster", whereClause, database);
    }

    /**
     * Matches the text in Name or BookingMasterID.
     */
    public static ArrayList<VU_CRM_BookingMaster> getBookingsOnSearch(String searchToken) {
        // escape single quotes so the token cannot break out of the SQL string literal
        String safeToken = searchToken == null ? null : searchToken.replace("'", "''");
        String condition = "Name LIKE '%" + safeToken + "%' OR BookingMasterID LIKE '%" + safeToken + "%'";
        return getBookings(condition, null);
    }

    /**
     * Looks bookings up by local BookingMasterID and returns whole rows, or null after a failed
     * query.
     */
    public static ArrayList<CRM_BookingMaster> getBookingAgainstWebBookingMasterID(Context context, String bookingMasterID) {
        ArrayList<CRM_BookingMaster> lstCrmBookingMaster = null;
        try {
            lstCrmBookingMaster = DBOperations.getData(context,
                    "CRM_BookingMaster",
                    null,
                    "BookingMasterID=" + sqlLiteral(bookingMasterID),
                    null, null,
                    CRM_BookingMaster.class,
                    null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return lstCrmBookingMaster;
    }

    /**
     * Adds the amount to the customer's AmountEarned and stores the whole row again. Example:
     * 120.50 earned plus a refund of 30 gives 150.50. ModifiedFrom is not changed.
     */
    public static void addRefundAmountToCustomer(Context context, String customerID, BigDecimal amountEarned) {
        SQLiteDatabase database = null;
        try {
            database = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(database);
            ArrayList<CRM_Customer> lstCrmCustomers = DBOperations.getData(context,
                    "CRM_Customers",
                    null,
                    "CustomerID=" + sqlLiteral(customerID),
                    null,
                    null, CRM_Customer.class,
                    database);
            if (lstCrmCustomers != null && !lstCrmCustomers.isEmpty()) {
                CRM_Customer customer = lstCrmCustomers.get(0);
                customer.setAmountEarned(customer.getAmountEarned().add(amountEarned));
                Map<String, String> custHashMap = ValueFormatter.convertObjectToMap(customer);
                DBOperations.storeData(context, "CRM_Customers", custHashMap, database);
            }
            DBOperations.setTransactionSuccessful(database);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (database != null)
                DBOperations.endTransaction(database);
        }
    }

    /**
     * Returns isExists "true" and FeedBackId (the web feedback ID) when feedback exists for the
     * given web sales invoice number; otherwise the map holds only isExists "false".
     */
    public static HashMap<String, String> isFeedBackExists(Context context, int salesInvoiceNo) {
        HashMap<String, String> toReturn = new HashMap<>();
        toReturn.put("isExists", "false");
        // The number is compared as quoted text against WebSalesInvoiceNo.
        String condition = "WebSalesInvoiceNo == '" + salesInvoiceNo + "'";
        ArrayList<VU_CRM_FeedBack> lstFeedback = getCustomerFeedback(context, condition, null, null);
        if (lstFeedback != null && !lstFeedback.isEmpty()) {
            toReturn.put("isExists", "true");
            toReturn.put("FeedBackId", String.valueOf(lstFeedback.get(0).getWebFeedbackID()));
        }

        return toReturn;
    }

    /**
     * Throws the caught exception unchanged, checked or not, so that a caller who owns the
     * transaction sees the original failure. The return type only lets callers write
     * "throw rethrow$(ex);".
     */
    private static RuntimeException rethrow$(Throwable throwable) {
        return BL_CRM_Management.<RuntimeException>sneakyThrow(throwable);
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown as it is. Binding T
     * to RuntimeException in rethrow$ means no caller needs a throws clause, even for checked
     * exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
