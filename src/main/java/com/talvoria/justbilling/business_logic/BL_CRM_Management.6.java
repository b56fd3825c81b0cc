package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_DocumentReference;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_Feedback;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BL_CRM_Management {

    public static boolean saveDocument(
            Context context,
            COM_DocumentReference objDocRef,
            COM_Document document,
            SQLiteDatabase transactionDB) {

        boolean isSuccess = false;
        SQLiteDatabase localDB = null;

        try {
            // With no transaction passed in, this method opens the database and owns begin,
            // success and end. With one passed in, it never commits or ends it, and the caller
            // decides.
            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

            JSONObject jsonObject = DBOperations.storeData(context, "COM_Documents",
                    (ValueFormatter.convertObjectToMap(document)), localDB);

            int iPrimaryKey = (jsonObject != null && jsonObject.has("PrimaryKey")) ? jsonObject.getInt("PrimaryKey") : 0;

            // Without a positive key, the reference is skipped and the method still returns true.
            if (iPrimaryKey > 0) {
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

    public static MethodReturn saveCustomer(Context context, CRM_Customer customer, String photoPath, boolean isSync, boolean isFromDownload, SQLiteDatabase transactionDB) throws Exception {

        SQLiteDatabase localDB = null;
        MethodReturn mr = new MethodReturn();
        try {
            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

            // Local edits are stamped "A". Downloaded records keep the ModifiedFrom value they
            // arrived with.
            if (!isFromDownload)
                customer.setModifiedFrom("A");

            boolean canSave = true;
            CRM_Customer objSavedCustomer = null;
            // A new customer is checked for an existing one with the same phone or mobile number
            if (ValidationHelper.isNullOrEmpty(customer.getCustomerID()) || customer.getCustomerID().equals("-1")) {
                String whereClause = "";
                // B2B customers are matched on their phone and all others on their mobile, and the
                // number is checked against both columns. Quotes are doubled because the value is
                // spliced into an SQL literal, so 98'1 becomes 98''1. String.valueOf turns a null
                // number into the text "null".
                if (customer.getBusinessType().equals("B2B")) {
                    String phone = String.valueOf(customer.getPhone()).replace("'", "''");
                    whereClause = "Phone = '" + phone + "' OR " +
                            "Mobile ='" + phone + "'";
                } else {
                    String mobile = String.valueOf(customer.getMobile()).replace("'", "''");
                    whereClause = "Mobile = '" + mobile + "' OR " +
                            "Phone='" + mobile + "'";
                }

                // whereClause is always filled by this point, so only the second branch runs. Rows
                // whose Mobile equals the literal below never count as a duplicate.
                whereClause = ValidationHelper.isNullOrEmpty(whereClause) ? "IFNULL([Mobile], '') <> '0000000000'" :
                        "(" + whereClause + ") AND IFNULL([Mobile], '') <> '0000000000'";

                ArrayList lstExistingCustomer = DBOperations.getData(context, "CRM_Customers", "CustomerID", whereClause,
                        null, null, VU_CRM_Customer.class, localDB);

                if (lstExistingCustomer != null && !lstExistingCustomer.isEmpty()) {
                    objSavedCustomer = (CRM_Customer) lstExistingCustomer.get(0);
                    // During sync a phone match is not a rejection: the found customer's ID is
                    // reused further down, so the store updates that row instead of adding a
                    // second one.
                    if (!isSync) {
                        mr.setMessage(context.getResources().getString(R.string.msg_duplicate_customer));
                        canSave = false;
                    }
                }
            }

            if (canSave) {

                if (!ValidationHelper.isNullOrEmpty(photoPath)) {

                    COM_Document objDocument = new COM_Document();

                    // With no slash, lastIndexOf gives -1 and the whole path becomes the name. For
                    // example, "/a/b/p1.png" gives "p1.png".
                    int lastSlashIndex = photoPath.lastIndexOf("/");
                    String documentName = photoPath.substring(lastSlashIndex + 1);

                    // The extension is always ".png", whatever the file path ends with.
                    objDocument.setFileExt(".png");
                    objDocument.setFilePath(photoPath);
                    objDocument.setFileName(documentName);

                    MethodReturn methodReturn = BL_APP_Management.saveDocument(context, objDocument, localDB);
                    // A failed photo save does not stop the customer save, and Photo keeps its
                    // previous value.
                    if (methodReturn != null && methodReturn.getIsSuccess()) {
                        customer.setPhoto(ValueFormatter.convertToInt(methodReturn.getPrimaryKey().toString()));
                    }
                }

                if (isSync && objSavedCustomer != null) {
                    customer.setCustomerID(objSavedCustomer.getCustomerID());
                }

                // Null amounts are stored as zero.
                if (customer.getCreditLimit() == null)
                    customer.setCreditLimit(BigDecimal.ZERO);

                if (customer.getCurrentDue() == null)
                    customer.setCurrentDue(BigDecimal.ZERO);

                Map<String, String> paramsMap = ValueFormatter.convertObjectToMap(customer);
                // Audit fields are taken from the record only for downloaded customers.
                if (isFromDownload) {
                    BL_APP_Management.updateAuditFields(paramsMap, customer);
                }
                JSONObject jsonObject = DBOperations.storeData(context, "CRM_Customers", paramsMap, localDB);

                String strPrimaryKey = customer.getCustomerID();

                mr.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                // An existing ID is returned as the key, and otherwise the key generated by the
                // store is used. A null store result fails at getBoolean and ends in the catch
                // below.
                if (!ValidationHelper.isNullOrEmpty(strPrimaryKey) && !strPrimaryKey.equals("-1"))
                    mr.setPrimaryKey(strPrimaryKey);
                else
                    mr.setPrimaryKey(jsonObject.get("PrimaryKey"));

                // A positive local ID is kept, and otherwise the new auto-increment value is
                // returned.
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
            // When the caller owns the transaction, the error is rethrown so the caller can
            // abandon the whole unit. When this method owns it, the error is only reported through
            // mr, and the transaction ends without being marked successful.
            if (transactionDB != null)
                throw ex;
        } finally {
            if (transactionDB == null && localDB != null)
                DBOperations.endTransaction(localDB);
        }
        return mr;
    }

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

            // JSON read errors here are only logged. The transaction is still marked successful,
            // and IsSuccess keeps its default value.
            try {
                strPrimaryKey = agentSchedule.getScheduleID();
                methodReturn.setIsSuccess(jsonObject.getBoolean("IsSuccess"));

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

    public static boolean deleteAgent(Context context, String webPartnerID, String partnerID, SQLiteDatabase transactionDB) {
        // Starts true, so a partner that cannot be resolved still reports success.
        boolean isSuccess = true;
        SQLiteDatabase localDB = null;
        try {

            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                // Foreign key enforcement is switched on only when this method opens the database
                // itself.
                localDB.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(localDB);
            }

            String strPartnerID;
            // A web partner ID takes precedence over partnerID and is resolved to the local
            // PartnerID.
            if (!ValidationHelper.isNullOrEmpty(webPartnerID)) {
                strPartnerID = DBOperations.getExecuteScalar(context, "SELECT PartnerID FROM CRM_Agents"
                                + " WHERE WebPartnerID = '" + webPartnerID.replace("'", "''") + "' ",
                        localDB);
            } else
                strPartnerID = partnerID;

            if (!ValidationHelper.isNullOrEmpty(strPartnerID)) {
                // Schedules are removed before the agent row they belong to.
                DeleteAllSchedules4Agent(context, strPartnerID, localDB);
                DBOperations.deleteData(context, "CRM_Agents", "PartnerID= '" + strPartnerID.replace("'", "''") + "'", localDB);
            }

            if (transactionDB == null)
                DBOperations.setTransactionSuccessful(localDB);

        } catch (Exception ex) {
            isSuccess = false;
            LogHelper.writeLog(ex, null);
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
     * Errors are only logged, so the caller cannot tell whether the rule was deleted.
     */
    public static void deleteLoyaltyRule(Context context, int loyaltyRuleID, SQLiteDatabase transactionDB) {

        SQLiteDatabase localDB = null;
        try {

            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }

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

    public static boolean deletecustomerSegments(Context context, String segmentID, SQLiteDatabase transactionDB) {

        SQLiteDatabase localDB = null;
        boolean isSuccess = false;
        // The timestamp is taken once, before the transaction, and goes into the delete remark.
        Date currentDateTime = ValueFormatter.getCurrentDate();
        try {

            localDB = transactionDB;
            if (transactionDB == null) {
                localDB = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localDB);
            }
            int iWebSegmentID = 0;
            String strWhereClause = "SegmentID='" + String.valueOf(segmentID).replace("'", "''") + "'";

            ArrayList<CRM_CustomerSegment> lstSegments = (ArrayList<CRM_CustomerSegment>) DBOperations.getData(context, "CRM_CustomerSegments"
                    , null, strWhereClause, null, null, CRM_CustomerSegment.class, localDB);

            // The web ID must be read before the delete, because the row is gone afterwards.
            if (lstSegments != null && !lstSegments.isEmpty())
                iWebSegmentID = lstSegments.get(0).getWebSegmentID();

            isSuccess = DBOperations.deleteData(context, "CRM_CustomerSegments", strWhereClause, localDB);

            // A delete remark is kept only for segments that have a web ID and only in cloud mode.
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
     * The where clause is used as given for both the lookup and the delete.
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

            ArrayList<CRM_Feedback> lstFeedbacks = (ArrayList<CRM_Feedback>) DBOperations.getData(context, "CRM_Feedback"
                    , null, strWhereClasue, null, null, CRM_Feedback.class, localDB);

            if (lstFeedbacks != null && !lstFeedbacks.isEmpty()) {
                CRM_Feedback customerFeedback = lstFeedbacks.get(0);
                strCustomerID = customerFeedback.getCustomerID();
                iWebFeedbackID = customerFeedback.getWebFeedbackID();
            }

            // The delete remark is written only when the delete reports success and the app is not
            // in cloud mode. It uses the customer and web ID of the first matched row only, even
            // if the clause matches several.
            if (DBOperations.deleteData(context, "CRM_Feedback", strWhereClasue, localDB)
                    && !JustBillingApplication.getJbContext().isCloud()) {
                BL_SAL_Management.storeDeleteRemarks(context, "FeedbackID", "CRM_Feedback", strCustomerID,
                        String.valueOf(iWebFeedbackID), currentDateTime, BigDecimal.ZERO, String.valueOf(iWebFeedbackID), localDB);
            }

            if (transSqlDBLocal == null) {
                DBOperations.setTransactionSuccessful(localDB);
            }
            // True even when nothing matched the clause.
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

}
