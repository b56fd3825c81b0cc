package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_CRM_BookingMaster;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BL_CRM_Management {

    /**
     * Wraps the value in single quotes and doubles any embedded quote. A null becomes the quoted
     * text 'null', not SQL NULL, so a null ID matches nothing.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static ArrayList<CRM_LoyaltyType> getLoyaltyTypes(String filterCondition, SQLiteDatabase sqliteDatabase) {
        // The filter is inserted verbatim as a WHERE clause. A null or empty filter returns every
        // loyalty type.
        String query = String.format("SELECT * FROM CRM_LoyaltyTypes %s", (ValidationHelper.isNullOrEmpty(filterCondition) ? "" : String.format(" WHERE %s", filterCondition)));

        return BL_Common.getList(query, CRM_LoyaltyType.class, sqliteDatabase);
    }

    /**
     * On an exception, only the message is set on a fresh MethodReturn, and nothing is rethrown.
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
     * Sends locally changed bookings to the server, then marks each one as synced. Every failure
     * is logged and swallowed.
     */
    public static void uploadBookingMaster(Context context) {
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "CRM_BookingMaster", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(lastSyncTime);
            String condition = "ModifiedFrom = 'A' OR WebBookingMasterID=0";
            // A year of 1900 or earlier, or exactly 1970 (epoch 0), is treated as "never synced".
            // In that case every row changed locally or never uploaded is sent, with no date
            // limit.
            if (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970) {
                condition = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR WebBookingMasterID=0)", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
            }
            ArrayList<VU_CRM_BookingMaster> lstVuCrmBookingMasters = (ArrayList<VU_CRM_BookingMaster>) DBOperations.getData(context,
                    "VU_CRM_BookingMaster",
                    "BookingMasterID,WebBookingMasterID,Name,NumberOfPax,Phone,Email,BookingDate,Remarks,Status,StatusCode,ModifiedBy",
                    condition,
                    null,
                    null,
                    VU_CRM_BookingMaster.class,
                    null);

            if (lstVuCrmBookingMasters != null && !lstVuCrmBookingMasters.isEmpty()) {
                int successCount = 0;
                // The start time is taken before uploading. When it later becomes the sync mark,
                // rows edited during the upload are still picked up on the next run.
                String syncStartTime = BL_APP_Management.updateSyncStartTime("CRM_BookingMaster", Enumerators.SyncType.UPLOAD, 0L);
                for (CRM_BookingMaster bookingMaster : lstVuCrmBookingMasters) {
                    // This looks up the local row by BookingMasterID and copies its
                    // WebBookingMasterID onto the outgoing object.
                    if (!ValidationHelper.isNullOrEmpty(bookingMaster.getBookingMasterID())) {
                        ArrayList<CRM_BookingMaster> lstBookings = getBookingAgainstWebBookingMasterID(context, bookingMaster.getBookingMasterID());
                        if(lstBookings != null && !lstBookings.isEmpty()){
                            bookingMaster.setWebBookingMasterID(lstBookings.get(0).getWebBookingMasterID());
                        }
                    }
                    int insertedId = CRMService.SaveBookingMaster(context, bookingMaster);
                    if (insertedId > 0) {
                        // when entry gets successfull on
                        // server, then update the entry
                        // as synced to server locally
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("WebBookingMasterID", String.valueOf(insertedId));
                        // Setting 'C' and a nonzero WebBookingMasterID takes the row out of both
                        // branches of the upload condition, so it is not sent again.
                        dataMap.put("ModifiedFrom", "C");
                        String whereClause = "BookingMasterID = " + sqlLiteral(bookingMaster.getBookingMasterID());
                        if (DBOperations.updateDataForSync(context, "CRM_BookingMaster", dataMap, whereClause, null)) {
                            successCount++;
                        }
                    }
                }
                // The sync mark moves only when every row succeeded. After any failure the same
                // time window is retried next run.
                if (successCount == lstVuCrmBookingMasters.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "CRM_BookingMaster", Enumerators.SyncType.UPLOAD, syncStartTime);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * A transaction is opened and committed here only when no database is passed in. With a
     * caller's database, the caller owns the transaction.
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
            HashMap<String, Object> hashMap = ValueFormatter.convertObjectToMap(bookingMaster);
            JSONObject jsonObject = DBOperations.storeData(context, "CRM_BookingMaster", hashMap, database);
            try {
                String bookingMasterID = bookingMaster.getBookingMasterID();

                methodReturn.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                // When the ID is empty or anything other than "-1", the key comes from the store
                // result. An ID of exactly "-1" is returned unchanged.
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
            // With a caller's transaction the error is rethrown so the caller can abandon its
            // whole transaction. Otherwise it is reported only through the message.
            if (sqLiteDatabase != null)
                throw ex;
        } finally {
            if (sqLiteDatabase == null && database != null)
                DBOperations.endTransaction(database);
        }
        return methodReturn;
    }

    public static boolean deleteBookingMaster(Context context, String bookingMasterID, SQLiteDatabase database) {
        SQLiteDatabase db = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                // Foreign key enforcement is switched on only for a connection opened here, not
                // for a caller's database.
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            } else
                db = database;
            // Rows are matched on WebBookingMasterID, even though the parameter is named
            // bookingMasterID.
            DBOperations.deleteData(context, "CRM_BookingMaster", "WebBookingMasterID=" + sqlLiteral(bookingMasterID), db);
            if (database == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // With a caller's database the error propagates. False is returned only when this
            // method owns the transaction.
            if (database != null)
                throw ex;
            return false;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }
        return true;
    }

    public static boolean deleteAccountBank(Context context, String OrgbankAccNo, SQLiteDatabase database) {
        SQLiteDatabase db = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            } else
                db = database;
            // Rows are matched on OrgBankAccountNo. The same transaction and error rules apply as
            // in deleteBookingMaster.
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

    public static ArrayList<VU_CRM_BookingMaster> getBookings(String condition, SQLiteDatabase sqliteDatabase) {
        // The condition is inserted verbatim. The ORDER BY column comes from the application
        // context's booking sort setting and is left out when that setting is empty.
        String query = String.format("SELECT * FROM VU_CRM_BookingMaster %s %s", (ValidationHelper.isNullOrEmpty(condition) ? "" : String.format(" WHERE %s", condition)),
                (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBookingSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getBookingSortBy())));
        return BL_Common.getList(query, VU_CRM_BookingMaster.class, sqliteDatabase);
    }

    public static CRM_BookingMaster getBooking(String column, String value, SQLiteDatabase database) {
        // Only the value is quoted. The column name is inserted as given.
        String query = String.format("SELECT * FROM CRM_BookingMaster WHERE %s = %s", column, sqlLiteral(value));
        return BL_Common.getData(query, VU_CRM_BookingMaster.class, database);
    }

    public static String saveBookingMaster(CRM_BookingMaster bookingMaster, SQLiteDatabase database) {
        return BL_Common.saveData("CRM_BookingMaster", ValueFormatter.convertObjectToMap(bookingMaster), database);
    }

    public static boolean deleteBookingMaster(String column, String value, SQLiteDatabase database) {
        String whereClause = String.format("%s = %s", column, sqlLiteral(value));
        return BL_Common.deleteData("CRM_BookingMaster", whereClause, database);
    }

    public static ArrayList<VU_CRM_BookingMaster> getBookingsOnSearch(String searchToken) {
        // escape single quotes so the token cannot break out of the SQL string literal
        String safeToken = searchToken == null ? null : searchToken.replace("'", "''");
        // A null token becomes the text "null", so the search looks for '%null%'. A % or _ in the
        // token still acts as a LIKE wildcard.
        String condition = "Name LIKE '%" + safeToken + "%' OR BookingMasterID LIKE '%" + safeToken + "%'";
        return getBookings(condition, null);
    }

    /**
     * Despite the name, this filters on BookingMasterID. It returns null when the query throws.
     */
    public static ArrayList<CRM_BookingMaster> getBookingAgainstWebBookingMasterID(Context context, String bookingMasterID) {
        ArrayList<CRM_BookingMaster> lstCrmBookingMaster = null;
        try {
            lstCrmBookingMaster = (ArrayList<CRM_BookingMaster>) DBOperations.getData(context,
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
     * The read and the updated write share one transaction, so they commit together.
     */
    public static void addRefundAmountToCustomer(Context context, String customerID, BigDecimal amountEarned) {
        SQLiteDatabase database = null;
        try {
            database = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(database);
            ArrayList<CRM_Customer> lstCrmCustomers = (ArrayList<CRM_Customer>) DBOperations.getData(context,
                    "CRM_Customers",
                    null,
                    "CustomerID=" + sqlLiteral(customerID),
                    null,
                    null, CRM_Customer.class,
                    database);
            // An unknown customer leaves the table unchanged, and the empty transaction still
            // commits.
            if (lstCrmCustomers != null && !lstCrmCustomers.isEmpty()) {
                CRM_Customer customer = lstCrmCustomers.get(0);
                // A null stored AmountEarned throws here. The transaction is then never marked
                // successful and ends without committing.
                customer.setAmountEarned(customer.getAmountEarned().add(amountEarned));
                HashMap<String, Object> custHashMap = ValueFormatter.convertObjectToMap(customer);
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
     * Returns "isExists" as the string "true" or "false". "FeedBackId" is added only when a match
     * exists and is taken from the first match.
     */
    public static HashMap<String, String> isFeedBackExists(Context context, int salesInvoiceNo) {
        HashMap<String, String> toReturn = new HashMap<>();
        toReturn.put("isExists", "false");
        // The integer is compared as a quoted string. In SQLite, "==" is ordinary equality.
        String condition = "WebSalesInvoiceNo == '" + salesInvoiceNo + "'";
        ArrayList<VU_CRM_FeedBack> lstFeedback = getCustomerFeedback(context, condition, null, null);
        if (lstFeedback != null && !lstFeedback.isEmpty()) {
            toReturn.put("isExists", "true");
            toReturn.put("FeedBackId", String.valueOf(lstFeedback.get(0).getWebFeedbackID()));
        }

        return toReturn;
    }

}
