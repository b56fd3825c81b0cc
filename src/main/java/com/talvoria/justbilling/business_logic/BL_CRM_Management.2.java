package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_DocumentReference;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_CloudCustomer;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_LoyaltyPointsDownload;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Pulls CRM data from the server into the local SQLite tables, one table per call, mapping server
 * (web) IDs to local IDs on the way.
 */
public class BL_CRM_Management  {

    /**
     * Downloads the table named by tableName and stores its rows locally. Any other table name
     * matches no case and touches neither the data nor the sync times. The progress views are
     * updated only when both progressBar and txt_download_item are non-null. Every exception is
     * logged and swallowed, so the method never reports failure to its caller; the only outward
     * sign of a complete download is the sync-complete-time call.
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
            int count, u = 0;
            JSONObject obj;
            // u counts rows handled in this call. A sync is marked complete only when u reaches
            // the number of downloaded rows.
            String lastSync = "";
            SQLiteDatabase _db = null;

            switch (tableName) {

                case "CRM_Partners":
                    // The start time is recorded before the request, and its result is passed on
                    // to updateSyncCompleteTime when the table finishes.
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    _agents = CRMService.DownloadCustomerInformation(context, tableName, VU_CRM_Agent.class, isDemoDataDownload);
                    if (_agents != null && !_agents.isEmpty()) {
                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        // All rows of this table are written inside one transaction on the shared
                        // writable database.
                        DBOperations.beginTransaction(_db);
                        for (int agentid = 0; agentid < _agents.size(); agentid++) {
                            VU_CRM_Agent vuAgent = _agents.get(agentid);
                            try {
                                // The server sends a web zone ID. It is swapped for the local
                                // ZoneID from COM_ZoneMaster. When no local zone matches, the
                                // agent keeps whatever ZoneID the server object carried.
                                if (vuAgent.getWebZoneID() > 0) {
                                    ArrayList<COM_ZoneMaster> zoneList = DBOperations.getData(context, "COM_ZoneMaster", null,
                                            "WebZoneID = " + quote(vuAgent.getWebZoneID()), null, null, COM_ZoneMaster.class, _db);
                                    if (!zoneList.isEmpty()) {
                                        vuAgent.setZoneID(zoneList.get(0).getZoneID());
                                    }
                                }
                                // A null status code throws here, and the catch below then skips
                                // this agent.
                                if (vuAgent.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue())) {
                                    vuAgent.setActive(false);
                                } else {
                                    vuAgent.setActive(true);
                                }
                                CRM_Agent agent = ValueFormatter.castObjectSourceToTarget(vuAgent, new CRM_Agent());
                                agent.setModifiedFrom("C");
                                // WebPartnerID keeps the server ID. The local PartnerID is the
                                // server ReferenceNo when one is set, and "0" counts as unset. For
                                // example, PartnerID "812" with ReferenceNo "0" stores PartnerID
                                // "812" and WebPartnerID 812.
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
                                BL_APP_Management.updateAuditFields(map, agent);
                                obj = DBOperations.storeData(context, "CRM_Agents", map, _db);
                                // Only confirmed stores advance u. A failed row leaves u short of
                                // the list size, so the sync is not marked complete.
                                if (obj != null && obj.getBoolean("IsSuccess")) {
                                    u++;
                                    if (progressBar != null && txt_download_item != null)
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading agents " + String.valueOf(u) + "/" + String.valueOf(_agents.size()), Progress);
                                }
                            } catch (Exception ex) {
                                // A failure is caught per row so that one bad agent does not abort
                                // the others in the transaction.
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        // The transaction is committed even when some rows failed, so the rows
                        // that did store are kept.
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);
                        if (u == _agents.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    } else {
                        // An empty or null response still counts as a completed sync for this
                        // table.
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                    }
                    break;
                case "CRM_CustomerDocumentReferences":
                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    _documentReferences = CRMService.DownloadCustomerInformation(context, tableName, VU_COM_DocumentReference.class, isDemoDataDownload);
                    if (_documentReferences != null && !_documentReferences.isEmpty()) {
                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(_db);
                        for (int cusid = 0; cusid < _documentReferences.size(); cusid++) {
                            VU_COM_DocumentReference vuDocumentRef;
                            ArrayList<CRM_Customer> cstmList = new ArrayList<>();
                            ArrayList<CRM_Agent> agnList = new ArrayList<>();
                            try {
                                vuDocumentRef = _documentReferences.get(cusid);
                                // quote() escapes the value as an SQL string literal, so IDs are
                                // compared as text in these WHERE clauses.
                                String where =  "WebDocumentID = " + quote(vuDocumentRef.getDocumentID());
                                ArrayList<COM_Document> documentList = DBOperations.getData(context, "COM_Documents",
                                        "WebDocumentID,FilePath,ID,DocumentID",
                                        where, null, null, COM_Document.class, _db);
                                ArrayList<COM_DocumentReference> docRefList = DBOperations.getData(context, "COM_DocumentReferences",
                                        "WebDocumentReferenceID,DocumentReferenceID,ID",
                                        "WebDocumentReferenceID = " + quote(vuDocumentRef.getDocumentReferenceID()), null, null, COM_DocumentReference.class, _db);

                                COM_Document document = new COM_Document();
                                // "@CloudPath@" is kept as the file path unless a local document
                                // with the same WebDocumentID already exists. In that case its
                                // path and local IDs are reused, and no new row is created.
                                document.setFilePath("@CloudPath@");
                                document.setWebDocumentID(vuDocumentRef.getDocumentID());
                                // FileExt is stored without dots and FileName with the extension
                                // appended. For example, name "invoice" with ext ".pdf" gives
                                // FileExt "pdf" and FileName "invoice.pdf". A null extension
                                // throws, and the catch skips the reference.
                                document.setFileExt(vuDocumentRef.getFileExt().replace(".", ""));
                                document.setFileName(vuDocumentRef.getFileName()+vuDocumentRef.getFileExt());

                                for(int docid = 0; docid < documentList.size(); docid++){
                                    COM_Document doc = documentList.get(docid);
                                    if(doc.getWebDocumentID() ==  vuDocumentRef.getDocumentID()){
                                        document.setFilePath(doc.getFilePath());
                                        document.setID(doc.getID());
                                        document.setDocumentID(doc.getDocumentID());
                                        break;
                                    }
                                }
                                // The cast copies the server DocumentReferenceID. That ID has to
                                // be moved into WebDocumentReferenceID before the IDs are zeroed.
                                // Both IDs stay 0 unless a matching local reference is found in
                                // the loop further down.
                                COM_DocumentReference documentReference = ValueFormatter.castObjectSourceToTarget(vuDocumentRef,new COM_DocumentReference());

                                //set WebDocumentReferenceID with the DocumentReferenceID
                                documentReference.setWebDocumentReferenceID(documentReference.getDocumentReferenceID());


                                //set the table name based on the account type.
                                documentReference.setTableName(Enumerators.AccountType.Agent.getValue().equals(vuDocumentRef.getAccountTypeCode()) ? "CRM_Agents" : "CRM_Customers");
                                documentReference.setModifiedFrom("C");
                                //reset the IDs; the IDs of an existing local record are set below


                                documentReference.setID(0);
                                documentReference.setDocumentReferenceID(0);




                                // PrimaryKeyValue arrives as a web customer or partner ID and is
                                // swapped for the local CustomerID or PartnerID. When no local row
                                // matches, the web value is kept. The lookup only finds customers
                                // and agents already stored by earlier downloads of CRM_Customers
                                // or CRM_Partners.
                                if (!Enumerators.AccountType.Agent.getValue().equals(vuDocumentRef.getAccountTypeCode())) {
                                    String customerWhere = "WebCustomerID=" + quote(vuDocumentRef.getPrimaryKeyValue());
                                    ArrayList<VU_CRM_Customer> cstmList1 = DBOperations.getData(context, "CRM_Customers", "WebCustomerID,CustomerID",
                                            customerWhere, null, null, VU_CRM_Customer.class, _db);
                                    for (int cstmid = 0; cstmid < cstmList1.size(); cstmid++) {
                                        VU_CRM_Customer cstm = cstmList1.get(cstmid);
                                        if(cstm.getWebCustomerID() == ValueFormatter.convertToInt(vuDocumentRef.getPrimaryKeyValue())){
                                            documentReference.setPrimaryKeyValue(cstm.getCustomerID());
                                            break;
                                        }
                                    }
                                } else {
                                    String agentWhere = "WebPartnerID=" + quote(vuDocumentRef.getPrimaryKeyValue());
                                    ArrayList<VU_CRM_Agent> agnList1 = DBOperations.getData(context, "CRM_Agents", "WebPartnerID,PartnerID",
                                            agentWhere, null, null, VU_CRM_Agent.class, _db);
                                    for (int cstmid = 0; cstmid < agnList1.size(); cstmid++) {
                                        VU_CRM_Agent cstm = agnList1.get(cstmid);
                                        if(cstm.getWebPartnerID() == ValueFormatter.convertToInt(vuDocumentRef.getPrimaryKeyValue())){
                                            documentReference.setPrimaryKeyValue(cstm.getPartnerID());
                                            break;
                                        }
                                    }
                                }
                                // A match reuses the local IDs of an existing reference, so the
                                // same web reference is not stored twice.
                                for(int docrefid = 0; docrefid < docRefList.size(); docrefid++){
                                    COM_DocumentReference doc = docRefList.get(docrefid);
                                    if(doc.getWebDocumentReferenceID() == vuDocumentRef.getDocumentReferenceID()){
                                        documentReference.setDocumentReferenceID(doc.getDocumentReferenceID());
                                        documentReference.setID(doc.getID());
                                        break;
                                    }
                                }
                                // saveDocument receives both the document and the reference on the
                                // same open database, so they are written in this transaction.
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
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);
                        if (u == _documentReferences.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    }
                    else{
                        // A null response, unlike an empty one, leaves the sync incomplete so that
                        // the table is fetched again.
                        if (_documentReferences != null && _documentReferences.isEmpty()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    }
                    break;
                case "CRM_Customers":




                    int customerCount=0;
                    int j=0;

                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    // the first request only returns the record count
                    _cloudCustomers = CRMService.DownloadCustomerInformationWithDataRange(context, tableName, isDemoDataDownload,  true,0,0);

                    // The count-only response carries the total in its first element. A null or
                    // empty response leaves customerCount at 0, and then nothing is downloaded and
                    // no completion time is written.
                    if(_cloudCustomers!=null && !_cloudCustomers.isEmpty()){
                        customerCount=_cloudCustomers.get(0).getCount();
                    }
                    if (customerCount > 0) {
                        // customers whose referrer was not found locally yet
                        ArrayList<CRM_CloudCustomer> referralCustomers = new ArrayList<>();
                        int startingIndex=0;
                        // The page size must match the 2000 used in the progress text below.
                        int range = 2000;
                        // The loop always ends through the return below, never through the outer
                        // break. Each page opens and commits its own transaction.
                        while(true){

                            _cloudCustomers = CRMService.DownloadCustomerInformationWithDataRange(context, tableName, isDemoDataDownload,false,startingIndex,range);
                            // The index is advanced before the page is processed. It therefore
                            // already points past this page when the loop-exit test runs.
                            startingIndex += range;

                            if ((_cloudCustomers != null && !_cloudCustomers.isEmpty())) {
                                _db = DBManagement.getInstance(context).getWritableDatabase();
                                DBOperations.beginTransaction(_db);

                                Map<String, String> map = new HashMap<String, String>();
                                ArrayList<COM_ZoneMaster> cdefList;

                                // map web zone IDs to local zone IDs
                                cdefList = DBOperations.getData(context, "COM_ZoneMaster", null, "WebZoneID<>0", null, null, COM_ZoneMaster.class, _db);
                                // The map is keyed by web zone ID as text and holds local ZoneIDs.
                                // It is rebuilt for every page.
                                for (COM_ZoneMaster zone : cdefList) {
                                    map.put(String.valueOf(zone.getWebZoneID()), zone.getZoneID());
                                }

                                for(int cusid = 0; cusid < _cloudCustomers.size(); cusid++) {
                                    String id = null;
                                    CRM_CloudCustomer customer = _cloudCustomers.get(cusid);
                                    CRM_Customer validedCustomer = ValueFormatter.castObjectSourceToTarget(customer, new CRM_Customer());
                                    try {
                                        // WebCustomerID keeps the numeric server CustomerID. The
                                        // local CustomerID is replaced by ReferenceNo when that is
                                        // set and not "0". For example, CustomerID "1534" with
                                        // ReferenceNo "REF7" gives WebCustomerID 1534 and
                                        // CustomerID "REF7".
                                        validedCustomer.setWebCustomerID(ValueFormatter.convertToInt(validedCustomer.getCustomerID()));

                                        if (ValidationHelper.isNullOrEmpty(validedCustomer.getReferenceNo()) || validedCustomer.getReferenceNo().equals("0")) {
                                            validedCustomer.setCustomerID(validedCustomer.getCustomerID());
                                        } else {
                                            validedCustomer.setCustomerID(validedCustomer.getReferenceNo());
                                        }
                                        // A customer with a web zone that has no local match is
                                        // skipped through the exception. This keeps u below
                                        // customerCount, so the sync is not marked complete.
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
                                        // A missing address is stored as an empty string, not
                                        // null.
                                        if(!ValidationHelper.isNullOrEmpty(customer.getAddress())){
                                            validedCustomer.setAddress(customer.getAddress());
                                        }else{
                                            validedCustomer.setAddress("");
                                        }
                                        // An empty billing address falls back to the delivery
                                        // address. When both are empty, the value from the cast is
                                        // kept.
                                        if (ValidationHelper.isNullOrEmpty(customer.getBillingAddress())) {
                                            if (!ValidationHelper.isNullOrEmpty(customer.getDeliveryAddress())) {
                                                validedCustomer.setBillingAddress(customer.getDeliveryAddress());
                                            }
                                        } else {
                                            validedCustomer.setBillingAddress(customer.getBillingAddress());
                                        }
                                        // A SegmentID of "0" or empty means no segment and is
                                        // stored as it is. Any other value is a web segment ID
                                        // that must already exist in CRM_CustomerSegments, or the
                                        // customer is skipped.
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
                                        // When the referrer is not stored locally yet, for example
                                        // because it comes later in the download, the referrer is
                                        // cleared for now. The pair of web IDs is then queued for
                                        // the fix-up after all pages.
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
                                        // On a normal download an existing local row keeps its
                                        // local ID, activation try count and loyalty amounts, so
                                        // the server values do not overwrite them. A demo download
                                        // skips this lookup.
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
                                        validedCustomer.setPhoto(0);
                                        validedCustomer.setModifiedFrom("C");
                                        // A null status code leaves Active as the cast set it.
                                        // Either the B2C or the B2B inactive code deactivates the
                                        // customer.
                                        if (validedCustomer.getStatusCode() != null) {
                                            if (validedCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue()) || validedCustomer.getStatusCode().equals(StatusProvider.CustomerB2BStatusCode.Inactive.getValue())) {
                                                validedCustomer.setActive(false);
                                            } else {
                                                validedCustomer.setActive(true);
                                            }
                                        }
                                        validedCustomer.setZipCode(customer.getZipCode());
                                        mr = saveCustomer(context, validedCustomer, null, false, true, _db);
                                        if (mr != null && mr.getIsSuccess()) {
                                            u++;
                                            // The progress shows the absolute position across
                                            // pages. For example, page j = 1 with cusid 4 shows
                                            // 2000 * 1 + 5 = 2005.
                                            if (progressBar != null && txt_download_item != null)
                                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading customers " + String.valueOf((2000 * j) + (cusid + 1)) + "/" + String.valueOf(customerCount), Progress);
                                        }
                                    } catch (Exception ex) {
                                        LogHelper.writeLog(ex, null);
                                    }
                                }
                                // once all customers are saved, set the referrers that were missing during the download
                                boolean referralsUpdated = true;
                                // u adds up over all pages, so this is true only on the page where
                                // the last customer is saved, and only when no customer anywhere
                                // failed. Only then does the referrer fix-up run.
                                if (u == customerCount) {
                                    try {
                                        for (int refid = 0; refid < referralCustomers.size(); refid++) {
                                            CRM_CloudCustomer referralCustomer = referralCustomers.get(refid);
                                            ArrayList<VU_CRM_Customer> referrerList = DBOperations.getData(context, "CRM_Customers", "CustomerID",
                                                    "WebCustomerID=" + quote(referralCustomer.getReferralAccountID()), null, null, VU_CRM_Customer.class, _db);
                                            // Both referrer and referred customer are looked up
                                            // again by web ID, because the local IDs are only
                                            // known once the rows have been saved.
                                            String referrerCustomerID = referrerList != null && !referrerList.isEmpty() ? referrerList.get(0).getCustomerID() : null;
                                            ArrayList<CRM_Customer> referredList = DBOperations.getData(context, "CRM_Customers", null,
                                                    "WebCustomerID=" + quote(referralCustomer.getWebCustomerID()), null, null, CRM_Customer.class, _db);
                                            if (referredList != null && !referredList.isEmpty() && !ValidationHelper.isNullOrEmpty(referrerCustomerID)) {
                                                referredList.get(0).setReferrerCustomerID(referrerCustomerID);
                                                // The update is written straight to the table by
                                                // local row ID. Setting the field on the list
                                                // element alone changes nothing in the database.
                                                _db.execSQL("UPDATE CRM_Customers SET ReferrerCustomerID=? WHERE ID=?",
                                                        new Object[]{referrerCustomerID, referredList.get(0).getID()});
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Any failure in the fix-up stops the remaining referrers
                                        // and withholds the sync completion time.
                                        LogHelper.writeLog(ex, null);
                                        referralsUpdated = false;
                                    }
                                }
                                if (u == customerCount && referralsUpdated) {
                                    BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                                }
                                DBOperations.setTransactionSuccessful(_db);
                                DBOperations.endTransaction(_db);
                            } else {
                                // A null or empty page marks the sync complete. This also happens
                                // when customerCount is an exact multiple of 2000: for 4000, pages
                                // start at 0 and 2000, then the request at 4000 lands here before
                                // the loop ends.
                                BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                            }

                            j++;
                            // The loop exits once the next start index passes the total. For 4500
                            // customers, pages start at 0, 2000 and 4000, and it stops at 6000.
                            if (startingIndex > customerCount ) {
                                return;
                            }
                        }
                    }
                    break;
                case "CRM_LoyaltyRules":

                    lastSync = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    _loyaltyRules = CRMService.DownloadCustomerInformation(context, tableName, CRM_LoyaltyRule.class, isDemoDataDownload);
                    if (_loyaltyRules != null && !_loyaltyRules.isEmpty()) {

                        _db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(_db);

                        // The local rules are read before any rule is saved, so the deletion pass
                        // below compares the state before this download with the server list.
                        ArrayList<CRM_LoyaltyRule> localLoyalRules = DBOperations.getData(context, "CRM_LoyaltyRules", null, null, null, null, CRM_LoyaltyRule.class, _db);
                        //Rules with priority 1 are also saved as loyalty types.
                        for (int i = 0; i < _loyaltyRules.size(); i++) {
                            try {
                                CRM_LoyaltyRule loyaltyRule = _loyaltyRules.get(i);
                                // Priority-1 rules are also cast to loyalty types and saved
                                // through saveLoyaltyTypes. u counts only these saves.
                                if (loyaltyRule.getPriority() == 1) {
                                    CRM_LoyaltyType loyaltyType = ValueFormatter.castObjectSourceToTarget(loyaltyRule, new CRM_LoyaltyType());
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
                                // Rules without a positive LoyaltyRuleID are not saved. Because
                                // they cannot match a local ID above 0, they keep no local rule
                                // alive either.
                                if (cloudLoyalRule.getLoyaltyRuleID() > 0) {
                                    saveLoyaltyRules(context, cloudLoyalRule, _db);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        //find all local records that are not available on server - delete them locally
                        for (int cselid = 0; cselid < localLoyalRules.size(); cselid++) {
                            // Local and server rules are matched by LoyaltyRuleID with a nested
                            // scan. Deletion runs only when the server returned at least one rule,
                            // so an empty response never clears the local rules.
                            try {
                                CRM_LoyaltyRule tmpLoyaltyRules = localLoyalRules.get(cselid);
                                recordfound = false;
                                for (int cloudid = 0; cloudid < _loyaltyRules.size(); cloudid++) {
                                    CRM_LoyaltyRule cloudLoyalRule = _loyaltyRules.get(cloudid);
                                    if (cloudLoyalRule.getLoyaltyRuleID() == tmpLoyaltyRules.getLoyaltyRuleID()) {
                                        recordfound = true;
                                    }
                                }
                                if (!recordfound) {
                                    deleteLoyaltyRule(context, tmpLoyaltyRules.getLoyaltyRuleID(), _db);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        DBOperations.setTransactionSuccessful(_db);
                        DBOperations.endTransaction(_db);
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
                        count = _loyaltyPointsOffline.size();
                        CRM_LoyaltyPointsDownload loyPointsOff1;
                        for (int i = 0; i < count; i++) {
                            try {
                                loyPointsOff1 = _loyaltyPointsOffline.get(i);
                                String customerWhere = "WebCustomerID=" + quote(loyPointsOff1.getAccountID());
                                validatedCustomer = DBOperations.getData(context, "CRM_Customers", "CustomerID", customerWhere, null, null, CRM_Customer.class, _db);
                                // Points for an account with no local customer are counted as
                                // handled but dropped, so they do not block the sync completion.
                                if (validatedCustomer == null || validatedCustomer.isEmpty()) {
                                    u++;
                                } else {
                                    Map<String, String> cloudMap = new HashMap<String, String>();
                                    cloudMap.put("AmountRedeemed", String.valueOf(loyPointsOff1.getAmountRedeemed()));
                                    cloudMap.put("AmountEarned", String.valueOf(loyPointsOff1.getAmountEarned()));
                                    // The server amounts overwrite the local earned and redeemed
                                    // amounts. The row is selected by local CustomerID, which was
                                    // found through the web AccountID.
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
                                // WebSegmentID keeps the numeric server SegmentID. The local
                                // SegmentID becomes ReferenceNo when that is set and not "0".
                                // Customers map their segment through WebSegmentID, so segments
                                // need to be stored before customers.
                                segment.setWebSegmentID(ValueFormatter.convertToInt(segment.getSegmentID()));
                                if (ValidationHelper.isNullOrEmpty(segment.getReferenceNo()) || segment.getReferenceNo().equals("0")) {
                                    segment.setSegmentID(segment.getSegmentID());

                                } else {
                                    segment.setSegmentID(segment.getReferenceNo());
                                }

                                Map<String, String> map = ValueFormatter.convertObjectToMap(segment);

                                BL_APP_Management.updateAuditFields(map, segment);
                                // The rows go to the table named by tableName, which is
                                // CRM_CustomerSegments in this case.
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

                        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(database);
                        CRM_AgentSchedules cus_schedule;
                        for (int i = 0; i < _list_customer_schedules.size(); i++) {
                            try {
                                cus_schedule = _list_customer_schedules.get(i);
                                // ScheduleID priority: ReferenceNo when set and not "0", then the
                                // existing ScheduleID, then WebScheduleID as text.
                                if (!ValidationHelper.isNullOrEmpty(cus_schedule.getReferenceNo()) && !cus_schedule.getReferenceNo().equals("0")) {
                                    cus_schedule.setScheduleID(cus_schedule.getReferenceNo());
                                } else {
                                    if (ValidationHelper.isNullOrEmpty(cus_schedule.getScheduleID())) {
                                        cus_schedule.setScheduleID(String.valueOf(cus_schedule.getWebScheduleID()));
                                    } else {
                                        cus_schedule.setScheduleID(cus_schedule.getScheduleID());
                                    }
                                }
                                // The schedule carries web customer and partner IDs. They are
                                // swapped for local IDs, and a missing customer or agent skips the
                                // schedule, which leaves the sync incomplete.
                                String where = "WebCustomerID = " + quote(cus_schedule.getCustomerID());
                                ArrayList<CRM_Customer> vuCustomers = DBOperations.getData(context, "CRM_Customers", "CustomerID", where, null, null, CRM_Customer.class, database);
                                if (vuCustomers != null && !vuCustomers.isEmpty()) {
                                    cus_schedule.setCustomerID(vuCustomers.get(0).getCustomerID());
                                } else {
                                    throw new Exception("Customer ID not found");
                                }
                                where = "WebPartnerID = " + quote(cus_schedule.getPartnerID());
                                ArrayList<CRM_Agent> agents = DBOperations.getData(context, "CRM_Agents", "PartnerID", where, null, null, CRM_Agent.class, database);
                                if (agents != null && !agents.isEmpty()) {
                                    cus_schedule.setPartnerID(agents.get(0).getPartnerID());
                                } else {
                                    throw new Exception("Agent ID not found");
                                }
                                cus_schedule.setModifiedFrom("C");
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
                        if (u == _list_customer_schedules.size()) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                        }
                    } else {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, lastSync);
                    }
                    break;
            }
        } catch (Exception ex) {
            // This catches failures outside the per-row handlers, such as a failed request or a
            // failed page query. They are only logged.
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Turns any value into an escaped, single-quoted SQL literal. For example, 42 becomes '42' and
     * O'Brien becomes 'O''Brien'. A null value becomes the literal 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }




}
