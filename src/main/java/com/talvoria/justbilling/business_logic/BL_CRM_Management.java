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

public class BL_CRM_Management {

    /**
     * Wraps any value as a quoted, escaped SQL string literal for the WHERE clauses, e.g. O'Brien
     * becomes 'O''Brien'. String.valueOf turns a null value into the text null.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /* Feedbacks */
    public static boolean uploadFeedback(Context _context) {
        boolean success = false;
        @SuppressWarnings("unchecked")
        ArrayList<VU_CRM_FeedBack> salesHeaderData = null;
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_Feedback", false);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(lastSyncTime);
            String column = "WebCustomerID,WebSalesInvoiceNo,FeedbackID," +
                    "WebFeedbackID,FeedbackDate,CustomerID,Subject,StatusCode,Description," +
                    "Action,Score,SalesInvoiceNo,CloseDate,ModifiedBy,WebSupplierID,WebPurchaseInvoiceNo," +
                    "Customer,Email," +
                    "Phone,InvoiceReferenceNumber";
            // A last sync year of 1900 or earlier, or exactly 1970, counts as no previous sync.
            // Then only never-uploaded rows (WebFeedbackID=0) are picked. Otherwise rows modified
            // since the last sync are picked as well.
            String modifiedDate = c.get(Calendar.YEAR) > 1900 && c.get(Calendar.YEAR) != 1970
                    ? String.format("(ModifiedDate>='%s') OR (WebFeedbackID=0)",
                    ValueFormatter.formatDateTimeInMillisecond(lastSyncTime))
                    : "WebFeedbackID=0";
            String filter = modifiedDate;
            salesHeaderData = (ArrayList<VU_CRM_FeedBack>) DBOperations.getData(_context, "VU_CRM_FeedBack",
                    column, filter, null, null, VU_CRM_FeedBack.class, null);
            if (salesHeaderData != null && !salesHeaderData.isEmpty()) {
                // The start time is taken before any upload and is the value handed to
                // updateSyncCompleteTime. The next window therefore begins when this run began,
                // not when it ended.
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_Feedback", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (VU_CRM_FeedBack fb : salesHeaderData) {
                    try {
                        // The owner branch comes from the current user context, not from the
                        // stored row.
                        fb.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
                        int result = CRMService.UploadFeedback(_context, fb);
                        // A positive result is the server's id. Storing it as WebFeedbackID stops
                        // the row matching WebFeedbackID=0 on later runs.
                        if (result > 0) {
                            successCounter++;
                            DBOperations.updateDataForSync(_context, "CRM_Feedback", "WebFeedbackID",
                                    String.valueOf(result), "FeedbackID = " + sqlLiteral(fb.getFeedbackID()), null);
                        }
                    } catch (Exception e1) {
                        LogHelper.writeLog(e1, null);
                    }
                }
                // The sync time moves forward only when every row was accepted. After any failure
                // the previous time stays, so the next run queries the same window again.
                if (successCounter == salesHeaderData.size())
                    BL_APP_Management.updateSyncCompleteTime(_context, "CRM_Feedback", Enumerators.SyncType.UPLOAD, tempStartTime);
            }
            // Also reached when there was nothing to upload or some rows failed.
            success = true;
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return success;
    }

    /* Customers */
    public static boolean uploadCustomer(Context _context, String _CustomerID) {
        boolean success = false;
        @SuppressWarnings("unchecked")
        ArrayList<VU_CRM_Customer> customerData = null;

        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(true);
        try {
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

                String _filter = "CustomerID =" + sqlLiteral(_CustomerID);
                customerData = (ArrayList<VU_CRM_Customer>) DBOperations.getData(_context, "VU_CRM_Customers",
                        column, _filter, null, null, VU_CRM_Customer.class, null);
                for (VU_CRM_Customer cEach : customerData) {
                    // The local ZoneID is looked up and the first match's WebZoneID is sent. If no
                    // zone matches, WebZoneID is left as it was.
                    if (!ValidationHelper.isNullOrEmpty(cEach.getZoneID())) {
                        ArrayList<COM_ZoneMaster> zoneData = BL_APP_Management.getZonesAgainstWebZoneID(_context, cEach.getZoneID());
                        if (zoneData != null && !zoneData.isEmpty())
                            cEach.setWebZoneID(zoneData.get(0).getWebZoneID());
                    }
                    // The server expects these flags as "Y"/"N" strings rather than booleans.
                    cEach.setWebActive(cEach.isActive() ? "Y" : "N");
                    cEach.setWebConcessionApplicable(cEach.isConcessionApplicable() ? "Y" : "N");
                    cEach.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
                    JSONObject returnResult = CRMService.UploadCustomers(_context, cEach);
                    if (returnResult != null) {
                        // getString throws if AccountID is absent. In this single-customer branch
                        // nothing catches it per row, so the remaining rows are skipped and the
                        // method returns false.
                        String accountID = returnResult.getString("AccountID");
                        // An empty or "0" AccountID means the server did not accept the customer,
                        // and the local row is left unchanged.
                        if (!ValidationHelper.isNullOrEmpty(accountID) && !accountID.equals("0")) {
                            HashMap<String, String> customerMap = new HashMap<>();
                            customerMap.put("WebCustomerID", accountID);
                            // Setting ModifiedFrom to 'C' takes the row out of the
                            // ModifiedFrom='A' filter. The stored WebCustomerID takes it out of
                            // the WebCustomerID=0 filter.
                            customerMap.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(_context, "CRM_Customers", customerMap, "CustomerID = " + sqlLiteral(cEach.getCustomerID()), null);
                        }
                    }
                }
            } else {
                String modifiedDate;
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

                // Unlike feedback, a year of 1970 is treated here as a real last sync time.
                if (c.get(Calendar.YEAR) > 1900) {
                    modifiedDate = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebCustomerID=0))",
                            ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
                } else {
                    modifiedDate = "ModifiedFrom = 'A' OR WebCustomerID=0";
                }

                // Rows whose Mobile is '0000000000' are left out. IFNULL turns a NULL Mobile into
                // '', so customers with no mobile are still uploaded; a bare NULL <> '0000000000'
                // would give NULL and drop them.
                String mobile = ValidationHelper.isNullOrEmpty(modifiedDate) ? "IFNULL([Mobile], '') <> '0000000000'" : modifiedDate + " AND IFNULL([Mobile], '') <> '0000000000'";
                customerData = (ArrayList<VU_CRM_Customer>) DBOperations.getData(_context, "VU_CRM_Customers",
                        column, mobile, null, null, VU_CRM_Customer.class, null);
                if (customerData != null && !customerData.isEmpty()) {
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
                            // A null result or a rejected AccountID is not counted, so it keeps
                            // the sync time from advancing.
                            JSONObject returnResult = CRMService.UploadCustomers(_context, cEach);
                            if(returnResult != null) {
                                String accountID = returnResult.getString("AccountID");
                                if (!ValidationHelper.isNullOrEmpty(accountID) && !accountID.equals("0")) {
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
            String tempFilter = c.get(Calendar.YEAR) > 1900 ?
                    String.format("ModifiedFrom = 'A' AND TableName = 'CRM_Customers' AND ModifiedDate >= '%s'", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime))
                    : "ModifiedFrom = 'A' AND TableName = 'CRM_Customers'";
            documentData = (ArrayList<VU_COM_DocumentReference>) DBOperations.getData(_context, "COM_DocumentReferences",
                    column, tempFilter, null, null, VU_COM_DocumentReference.class, null);
            if (documentData != null && !documentData.isEmpty()) {
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_Accounts", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (VU_COM_DocumentReference dEach : documentData) {
                    try {
                        ArrayList<COM_Document> comDocumentData = (ArrayList<COM_Document>) DBOperations.getData(_context, "COM_Documents",
                                "FilePath,FileName,FileExt", "DocumentID = " + sqlLiteral(dEach.getDocumentID()), null,
                                null, COM_Document.class, null);
                        ArrayList<CRM_Customer> CRMCustomer = (ArrayList<CRM_Customer>) DBOperations.getData(_context, "CRM_Customers",
                                "WebCustomerID", "CustomerID = " + sqlLiteral(dEach.getPrimaryKeyValue()), null, null,
                                CRM_Customer.class, null);
                        // Only the first row of each lookup is used. With no COM_Documents row,
                        // the reference is uploaded without file name, extension or data.
                        COM_Document doc = comDocumentData != null && !comDocumentData.isEmpty() ? comDocumentData.get(0) : null;
                        CRM_Customer crmCustomer = CRMCustomer != null && !CRMCustomer.isEmpty() ? CRMCustomer.get(0) : null;
                        if (doc != null) {
                            String fileData = ImageHelper.getBase64String(doc.getFilePath());
                            dEach.setFileName(doc.getFileName());
                            dEach.setFileExt(doc.getFileExt());
                            dEach.setFileData(fileData);
                        }
                        dEach.setFileTitle(dEach.getFileTitle());
                        dEach.setDocumentNo(dEach.getDocumentNo());
                        dEach.setWebVerified(dEach.isVerified() ? "Y" : "N");
                        // The server links documents by its own customer id. If the customer is
                        // not found locally, the local PrimaryKeyValue is sent unchanged.
                        if (crmCustomer != null)
                            dEach.setPrimaryKeyValue(String.valueOf(crmCustomer.getWebCustomerID()));
                        JSONObject result = CRMService.uploadDocuments(_context, dEach, ServiceUrlHelper.UploadCustomerDocument, "CRM_CustomerDocumentReferences");
                        if (result != null) {
                            // Both ids must be present; a missing one throws, is caught below for
                            // this row only, and the row is not counted.
                            String documentReferenceID = result.getString("DocumentReferenceID"), webDocumentID = result.getString("DocumentID");
                            successCounter++;
                            HashMap<String, String> updateVal = new HashMap<>();
                            // The server document id goes on COM_Documents, while the reference
                            // row gets the server reference id and is marked 'C' so it is not
                            // picked again.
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
            documentData = (ArrayList<VU_COM_DocumentReference>) DBOperations.getData(_context, "COM_DocumentReferences",
                    column, tempFilter, null, null, VU_COM_DocumentReference.class, null);
            if (documentData != null && !documentData.isEmpty()) {
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_Agents", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (VU_COM_DocumentReference dEach : documentData) {
                    try {
                        ArrayList<COM_Document> comDocumentData = (ArrayList<COM_Document>) DBOperations.getData(_context, "COM_Documents",
                                "FilePath,FileName,FileExt", "DocumentID = " + sqlLiteral(dEach.getDocumentID()), null, null,
                                COM_Document.class, null);
                        // Agents are keyed by PartnerID, and PrimaryKeyValue holds that local id.
                        ArrayList<CRM_Agent> CRMAgent = (ArrayList<CRM_Agent>) DBOperations.getData(_context, "CRM_Agents",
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
        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(true);
        @SuppressWarnings("unchecked")
        ArrayList<CRM_CustomerPromotion> customerPromotionData = null;

        try {
            String column = "PromotionID,ID,RecipientID,PromotionSubject,PromotionContent,PromotionDate,Mode,ModifiedBy";
            BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_CustomerPromotions", false);
            customerPromotionData = (ArrayList<CRM_CustomerPromotion>) DBOperations.getData(_context, "CRM_CustomerPromotions",
                    column, "ModifiedFrom = 'A'", null, null, CRM_CustomerPromotion.class, null);
            if (customerPromotionData != null && !customerPromotionData.isEmpty()) {
                String tempStartTime = BL_APP_Management.updateSyncStartTime("CRM_CustomerPromotions", Enumerators.SyncType.UPLOAD, 0);
                int successCounter = 0;
                for (CRM_CustomerPromotion cEach : customerPromotionData) {
                    try {
                        // The local PromotionID goes to the server as ReferenceID, along with this
                        // device's id.
                        cEach.setReferenceID(cEach.getPromotionID());
                        cEach.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
                        // Only a true result marks the row 'C'; a false result leaves it pending
                        // for the next run.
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
                if (successCounter == customerPromotionData.size())
                    BL_APP_Management.updateSyncCompleteTime(_context, "CRM_CustomerPromotions", Enumerators.SyncType.UPLOAD, tempStartTime);
            }
        } catch (Exception e) {
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
        }
    }

}
