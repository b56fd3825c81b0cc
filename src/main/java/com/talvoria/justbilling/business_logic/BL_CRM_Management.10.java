package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Frequent_Customers;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Map;

/**
 * Static helpers for CRM customers, agents and agent schedules. Most readers log an exception and
 * return null, 0 or false rather than throw, so callers must handle those values.
 */
public class BL_CRM_Management {

    /**
     * Doubles quotes, so O'Neil becomes O''Neil. A null value stays null, and string concatenation
     * then writes it as the text null, so the condition compares against 'null'.
     */
    private static String escapeSqlLiteral(String value) {
        // Quotes are doubled so the value stays inside the SQL string literal
        return value == null ? null : value.replace("'", "''");
    }

    public static ArrayList<CRM_CustomerSegment> getCustomerWebSegmentIDAgainstSegmentID(Context ctx, String SegmentID) {
        ArrayList<CRM_CustomerSegment> CRM_CustomerSegmentsAL = null;
        try {

            // Only WebSegmentID is selected, so the other fields of the returned objects are left
            // unset. The result is null when the read throws.
            CRM_CustomerSegmentsAL = (ArrayList<CRM_CustomerSegment>) DBOperations.getData(ctx, "CRM_CustomerSegments", "WebSegmentID", "SegmentID='" + escapeSqlLiteral(SegmentID) + "'", null, null, CRM_CustomerSegment.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return CRM_CustomerSegmentsAL;
    }

    public static ArrayList<CRM_CustomerSegment> getCustomerSegmentsAgainstSegmentID(Context ctx, String SegmentID) {
        ArrayList<CRM_CustomerSegment> CRM_CustomerSegmentsAL = null;
        try {

            CRM_CustomerSegmentsAL = (ArrayList<CRM_CustomerSegment>) DBOperations.getData(ctx, "CRM_CustomerSegments", null, "SegmentID='" + escapeSqlLiteral(SegmentID) + "'", null, null, CRM_CustomerSegment.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return CRM_CustomerSegmentsAL;
    }

    public static ArrayList<CRM_Agent> getAgentWebPartnerIDByPhoneNo(Context ctx, String PhoneNo) {

        ArrayList<CRM_Agent> CRM_AgentAL = null;
        try {
            String qrCondi = "Mobile = '" + escapeSqlLiteral(PhoneNo) + "'";

            // Only WebPartnerID is loaded on each returned agent. Several agents sharing a mobile
            // number all come back.
            CRM_AgentAL = (ArrayList<CRM_Agent>) DBOperations.getData(ctx, "CRM_Agents", "WebPartnerID", qrCondi, null, null, CRM_Agent.class, null);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return CRM_AgentAL;
    }

    public static boolean isAgentActive(Context ctx, String PartnerID) {

        try {
            String qrCondi = "PartnerID = '" + escapeSqlLiteral(PartnerID) + "'";
            ArrayList<CRM_Agent> agentActive = (ArrayList<CRM_Agent>) DBOperations.getData(ctx, "CRM_Agents", "Active", qrCondi, null, null, CRM_Agent.class, null);
            // When no agent matches, get(0) throws on the empty list and the catch returns false.
            // An unknown PartnerID therefore reads as inactive.
            return agentActive.get(0).isActive();

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return false;
    }

    public static int getTotalActiveCustomers(Context _context) {
        int iTotalCustomers = 0;
        SQLiteDatabase db = DBManagement.getInstance(_context).getWritableDatabase();
        try {
            try {
                DBOperations.beginTransaction(db);
                // IFNULL keeps customers with no mobile in the count. For a NULL mobile, '' <>
                // '0000000000' is true, while NULL <> '0000000000' would be NULL and drop the row.
                String query = "SELECT COUNT(1) AS TotalCustomers FROM CRM_Customers WHERE [Active] ='Y' AND IFNULL([Mobile], '') <> '0000000000'";
                // A failure anywhere in this block skips setTransactionSuccessful, so the method
                // returns 0 and the finally block ends the transaction without committing.
                Cursor cursor = db.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // COUNT yields exactly one row, so the loop assigns once. If there were
                        // more rows, the last one would win.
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

    public static int getTotalActiveCustomersWithPartnerID(Context _context, String PartnerID) {
        int iTotalCustomers = 0;
        SQLiteDatabase db = DBManagement.getInstance(_context).getWritableDatabase();
        try {
            try {
                DBOperations.beginTransaction(db);
                String query = "SELECT COUNT(1) as TotalCustomers FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.PartnerID=?";
                // PartnerID is bound as a parameter, so no quote doubling is needed here.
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

    public static int getTotalActiveCustomersWithoutPartnerID(Context _context) {
        int iTotalCustomers = 0;
        SQLiteDatabase db = DBManagement.getInstance(_context).getWritableDatabase();
        try {
            try {
                DBOperations.beginTransaction(db);
                // Unlike the two counts above, this one has no Active filter. It counts every
                // customer in the view except those with the placeholder mobile.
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

    public static ArrayList<VU_CRM_Customer> getCustomerDetailForCustomerID(Context ctx, String CustomerID) {
        ArrayList<VU_CRM_Customer> VU_CRM_CustomersAL = null;
        try {

            VU_CRM_CustomersAL = (ArrayList<VU_CRM_Customer>) DBOperations.getData(ctx, "VU_CRM_Customers", null, "CustomerID='" + escapeSqlLiteral(CustomerID) + "'", null, null, VU_CRM_Customer.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return VU_CRM_CustomersAL;
    }

    public static void updateCustomerBeforeSync(Context ctx, String CustomerID) {
        SQLiteDatabase db = null;
        try {
            // db is assigned inside the try, so the finally block ends a transaction only if one
            // was opened.
            db = DBManagement.getInstance(ctx).getWritableDatabase();
            DBOperations.beginTransaction(db);
            CRM_Customer CRM_CustomerObj = null;

            // The read uses the same db as the write, so it runs inside the transaction begun
            // above.
            ArrayList<CRM_Customer> CRM_CustomerAL = (ArrayList<CRM_Customer>) DBOperations.getData(ctx, "CRM_Customers", null, "CustomerID='" + escapeSqlLiteral(CustomerID) + "'", null, null, CRM_Customer.class, db);
            if (CRM_CustomerAL != null && !((ArrayList<CRM_Customer>) CRM_CustomerAL).isEmpty()) {
                CRM_CustomerObj = ((ArrayList<CRM_Customer>) CRM_CustomerAL).get(0);
                // The customer is re-stored with ModifiedFrom "A". When no row matches, the
                // transaction still commits with nothing changed.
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

    public static CRM_Agent getAgent(String filterByField, String filterValue, SQLiteDatabase db) {
        // Only filterValue is escaped. filterByField is inserted as-is and must be a column name.
        return BL_Common.getData(String.format("SELECT * FROM CRM_Agents WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)), CRM_Agent.class, db);
    }

    public static String getAgentCellValue(String returnField, String filterByField, String filterValue, SQLiteDatabase db) {
        // With an empty filterByField, the WHERE clause is dropped and the query reads returnField
        // across all agents.
        return BL_Common.getValue(String.format("SELECT %s FROM CRM_Agents %s", returnField, (ValidationHelper.isNullOrEmpty(filterByField) ? "" : String.format(" WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)))), db);
    }

    public static ArrayList<CRM_Agent> getAgentsOnSearch(String searchkey) {
        // Quotes are doubled so the token stays inside the SQL string literal
        String escapedSearchkey = searchkey == null ? null : searchkey.replace("'", "''");
        // Each of the three LIKE patterns wraps the escaped token in % on both sides. %% is how
        // String.format writes a literal %.
        return getAgents(String.format("FirstName LIKE '%%%s%%' OR LastName LIKE '%%%s%%' OR Mobile LIKE '%%%s%%'", escapedSearchkey, escapedSearchkey, escapedSearchkey), null);
    }

    public static ArrayList<CRM_Agent> getAgents(String whereClause, SQLiteDatabase db) {
        // The sort-by setting from the application context is inserted as-is after ORDER BY. An
        // empty setting leaves the order to SQLite.
        return BL_Common.getList(String.format("SELECT * FROM CRM_Agents %s %s", ValidationHelper.isNullOrEmpty(whereClause) ? "" : String.format("WHERE %s", whereClause), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getAgentSortBy()) ? "" : String.format("ORDER BY %s", JustBillingApplication.getJbContext().getAgentSortBy()))), CRM_Agent.class, db);
    }

    public static String saveAgent(CRM_Agent agent, ArrayList<VU_COM_DocumentReference> attachedFiles, ArrayList<VU_COM_DocumentReference> deletedDocumentReferenceAL, SQLiteDatabase db) {
        Context ctx = JustBillingApplication.instance().getApplicationContext();
        boolean isForDistribution = JustBillingApplication.getJbContext().isDistribution();
        String userId=null;
        SQLiteDatabase database = null;
        String savedAgentId = null;
        try {

            // With no caller transaction, this method opens and owns one. Otherwise the caller's
            // database is used and the caller decides about commit.
            if (db == null) {
                database = DBManagement.getInstance(ctx).getWritableDatabase();
                DBOperations.beginTransaction(database);
            } else
                database = db;

            if (isForDistribution) {
                //Store user entry for the agent
                UMX_User user = new UMX_User();
                // The user's UserID is the agent's mobile. deleteAgent relies on this to find the
                // user again.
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

            Map<String, String> agentMap = ValueFormatter.convertObjectToMap(agent);
            // The password is stored on the UMX user only and is removed before the agent row is
            // saved.
            agentMap.remove("Password");
            savedAgentId = BL_Common.saveData("CRM_Agents", agentMap, db);

            // Documents are saved only for a non-empty id other than "-1".
            if (!ValidationHelper.isNullOrEmpty(savedAgentId) && !"-1".equals(savedAgentId)) {
                //Store attached files
                BL_COM_Management.saveDocuments(attachedFiles, database, savedAgentId);
            }
            // Removed references are processed whether or not the agent was saved. When this
            // method owns the transaction, a later null return rolls them back as well.
            deleteDocumentReferences(deletedDocumentReferenceAL, ctx, database);
            // Commit only when the agent, and in distribution mode its user, was saved
            if ((isForDistribution && ValidationHelper.isNullOrEmpty(userId)) || ValidationHelper.isNullOrEmpty(savedAgentId)) {
                // Returning here still runs the finally block. An owned transaction then ends
                // without setTransactionSuccessful and is rolled back.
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

    public static boolean deleteAgent(CRM_Agent agent, SQLiteDatabase db) {
        boolean isDeleted = false;
        String userId = null;
        boolean isForDistribution = JustBillingApplication.getJbContext().isDistribution();

        // The agent row is deleted by PartnerID. In distribution mode, the matching user is then
        // disabled rather than deleted.
        isDeleted = BL_Common.deleteData("CRM_Agents", "PartnerID = '" + escapeSqlLiteral(agent.getPartnerID()) + "'", db);

        if (isForDistribution && isDeleted) {
            // The user is looked up by the agent's mobile, which saveAgent used as the UserID.
            UMX_User user = BL_UMX_Management.getUser("UserID", agent.getMobile(), db);
            if (user != null) {
                user.setEnabled(false);
                user.setModifiedFrom("A");
                userId = BL_UMX_Management.saveUser(user, null);
            }
        }

        // The result is whether the agent row was deleted. Disabling the user does not change it.
        if (isForDistribution && !ValidationHelper.isNullOrEmpty(userId) && isDeleted) {
            return true;
        }
        return isDeleted;
    }

    public static CRM_AgentSchedules getAgentSchedule(String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.getData(String.format("SELECT * FROM CRM_AgentSchedules WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)), CRM_AgentSchedules.class, db);
    }

    public static String getAgentScheduleCellValue(String returnField, String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.getValue(String.format("SELECT %s FROM VU_CRM_AgentSchedules %s", returnField, (ValidationHelper.isNullOrEmpty(filterByField) ? "" : String.format(" WHERE %s = '%s'", filterByField, escapeSqlLiteral(filterValue)))), db);
    }

    public static ArrayList<VU_CRM_AgentSchedule> getVUAgentSchedules(String whereClause, SQLiteDatabase db) {
        return BL_Common.getList(String.format("SELECT * FROM VU_CRM_AgentSchedules %s %s", ValidationHelper.isNullOrEmpty(whereClause) ? "" : String.format("WHERE %s", whereClause), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getAgentScheduleSortBy()) ? "" : String.format("ORDER BY %s", JustBillingApplication.getJbContext().getAgentScheduleSortBy()))), VU_CRM_AgentSchedule.class, db);
    }

    public static String saveAgentSchedules(CRM_AgentSchedules agentSchedule, SQLiteDatabase db) {
        return BL_Common.saveData("CRM_AgentSchedules", ValueFormatter.convertObjectToMap(agentSchedule), db);
    }

    public static boolean deleteAgentSchedule(String filterByField, String filterValue, SQLiteDatabase db) {
        return BL_Common.deleteData("CRM_AgentSchedules", String.format("%s = '%s'", filterByField, escapeSqlLiteral(filterValue)), db);
    }

    public static ArrayList<VU_CRM_AgentSchedule> getAgentSchedulesOnSearch(String searchkey, String partnerID) {
        // Quotes are doubled so the token stays inside the SQL string literal
        String escapedSearchkey = searchkey == null ? null : searchkey.replace("'", "''");
        // The three ORs are wrapped in parentheses, so a PartnerID condition added in front
        // applies to all of them.
        String whereClause = String.format("(ScheduleID LIKE '%%%s%%' OR AgentName LIKE '%%%s%%' OR CustomerName LIKE '%%%s%%')", escapedSearchkey, escapedSearchkey, escapedSearchkey);

        if (!ValidationHelper.isNullOrEmpty(partnerID)) {
            whereClause = "PartnerID ='" + escapeSqlLiteral(partnerID) + "' AND " + whereClause;
        }

        return getVUAgentSchedules(whereClause, null);
    }


    public static ArrayList<VU_CRM_Customer> getVUCustomers(String whereClause, SQLiteDatabase db) {
        // The placeholder-mobile filter is always appended with AND. A caller's whereClause
        // containing OR needs its own parentheses for the filter to cover every branch.
        return BL_Common.getList(String.format("SELECT * FROM VU_CRM_Customers %s %s", String.format(" WHERE %s", ValidationHelper.isNullOrEmpty(whereClause) ? "IFNULL([Mobile], '') <> '0000000000'" : (whereClause + " AND " + "IFNULL([Mobile], '') <> '0000000000'")), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getCustomerSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getCustomerSortBy()))), VU_CRM_Customer.class, db);
    }

    public static ArrayList<VU_CRM_Customer> getVUCustomersMasterData(String whereClause, SQLiteDatabase db) {
        // LoyaltyType appears twice in the select list.
        return BL_Common.getList(String.format("SELECT BusinessType,LastName,FirstName,Mobile,Organization,Phone,Email,LoyaltyType,LoyaltyType,Active,CustomerID ,CustomerName FROM VU_CRM_Customers %s %s", String.format(" WHERE %s", ValidationHelper.isNullOrEmpty(whereClause) ? "IFNULL([Mobile], '') <> '0000000000'" : (whereClause + " AND " + "IFNULL([Mobile], '') <> '0000000000'")), (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getCustomerSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getCustomerSortBy()))), VU_CRM_Customer.class, db);
    }

    public static ArrayList<VU_CRM_Customer> getVUCustomersMasterDataNew(String whereClause, String searchQuery, SQLiteDatabase db, int limit, int startIndex) {

        if (ValidationHelper.isNullOrEmpty(whereClause)) {
            whereClause = "IFNULL([Mobile], '') <> '0000000000'";
        } else {
            whereClause += " AND " + "IFNULL([Mobile], '') <> '0000000000'";
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            // Quotes are doubled so the token stays inside the SQL string literal
            String escapedSearchQuery = searchQuery.replace("'", "''");
            // AND binds before OR, so a row matches when any one field both avoids its placeholder
            // text and contains the token. An anonymous customer can still match through Mobile or
            // Phone.
            String query = " AND (CustomerName NOT LIKE '%Anonymous Customer%' AND CustomerName LIKE '%" + escapedSearchQuery + "%' OR " +
                    "Mobile NOT LIKE '%0000000000%' AND Mobile LIKE '%" + escapedSearchQuery + "%' OR " +
                    "Phone NOT LIKE '%Anonymous Customer%' AND Phone LIKE '%" + escapedSearchQuery + "%' )";
            whereClause += query;
        }

        String limitString = "";
        // A limit of 0 or less returns every row, and startIndex is then ignored. For example,
        // limit 20 with startIndex 40 returns rows 41 to 60.
        if (limit > 0) {
            limitString = " LIMIT " + limit + " OFFSET " + startIndex;
        }
        String sortBy = JustBillingApplication.getJbContext().getCustomerSortBy();
        if (ValidationHelper.isNullOrEmpty(sortBy)) {
            // The default sort is case-insensitive, so "adam" and "Adam" sort next to each other.
            sortBy = "CustomerName"+ " COLLATE NOCASE ASC";
        }
        return BL_Common.getList(String.format("SELECT BusinessType,CustomerName,LastName,FirstName,Mobile,Organization,Phone,Email,LoyaltyType,LoyaltyType,Active,CustomerID FROM VU_CRM_Customers %s %s", String.format(" WHERE %s", whereClause), (" ORDER BY " + sortBy + limitString)), VU_CRM_Customer.class, db);
    }

    public static String getVUCustomersMasterDataCount(String whereClause, String searchQuery, SQLiteDatabase db, int limit, int startIndex) {
        if (ValidationHelper.isNullOrEmpty(whereClause)) {
            whereClause = "IFNULL([Mobile], '') <> '0000000000'";
        } else {
            whereClause += " AND " + "IFNULL([Mobile], '') <> '0000000000'";
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            // Quotes are doubled so the token stays inside the SQL string literal
            String escapedSearchQuery = searchQuery.replace("'", "''");
            // This is the same search condition as in getVUCustomersMasterDataNew. The two must
            // stay in step so the count matches the paged list.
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

    public static ArrayList<VU_CRM_Frequent_Customers> getVUCRMFrequentCustomers(String query, SQLiteDatabase db) {
        // The query is run exactly as given. The caller builds the full SQL.
        return (BL_Common.getList(query, VU_CRM_Frequent_Customers.class, db));
    }

}
