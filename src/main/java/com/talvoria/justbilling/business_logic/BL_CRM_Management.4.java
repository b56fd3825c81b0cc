package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide methods to manage the CRM.
 */
public class BL_CRM_Management {

    /**
     * Stores a loyalty rule. When no database is passed in, a transaction of its own is opened and closed.
     */
    public static MethodReturn saveLoyaltyRules(Context context, CRM_LoyaltyRule loyaltyType, SQLiteDatabase transactionDb) {
        try {
            MethodReturn methodRet = new MethodReturn();
            SQLiteDatabase db = null;
            try {
                // The transaction is opened, committed and ended here only when the caller passes
                // no database. A passed-in transaction is left for the caller to finish.
                if (transactionDb == null) {
                    db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                }
                else {
                    db = transactionDb;
                }
                Map<String, String> loyaltyData = ValueFormatter.convertObjectToMap(loyaltyType);
                // The IsGroupScheme entry is removed so it is not written to CRM_LoyaltyRules with
                // the other fields.
                if(loyaltyData.containsKey("IsGroupScheme")){
                    loyaltyData.remove("IsGroupScheme");
                }
                JSONObject saveResultObj = DBOperations.storeData(context, "CRM_LoyaltyRules", loyaltyData, db);
                // If storeData returns null, methodRet keeps the values it had when it was
                // created.
                if (saveResultObj != null) {
                    // A parse failure is only logged. Values set before it stay, so IsSuccess may
                    // be set while Message is not.
                    try {
                        methodRet.setIsSuccess(saveResultObj.getBoolean("IsSuccess"));
                        methodRet.setMessage(saveResultObj.getString("Message"));
                    }
                    catch (JSONException jExc) {
                        LogHelper.writeLog(jExc, null);
                    }
                }
                // This line is reached only when nothing above threw.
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
                // The null check covers the case where getWritableDatabase or beginTransaction
                // threw before db was assigned.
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
                    // A null, empty or "-1" SegmentID takes the PrimaryKey from the store result.
                    // Any other ID is returned unchanged. For example, "-1" gives the key from the
                    // result, and "12" gives "12".
                    String primaryKey = customerSegments.getSegmentID();
                    methodRet.setIsSuccess(saveResultObj.getBoolean("IsSuccess"));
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
            throw rethrow$(undeclared);
        }
    }

}
