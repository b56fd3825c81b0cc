/*
 * Groups the application-wide static operations that screens and sync flows call: installing and
 * maintaining the SQLite database, reading and writing SYS_ApplicationPreferences, keeping
 * per-table sync times in JBContext, storing attached documents, and running the cloud upload and
 * master-data download that hand tables to the other BL classes. Many write methods take an
 * optional database: given one, they work inside the caller's transaction and rethrow failures so
 * it can roll back; given null, they open the writable database, run their own transaction and
 * only log failures. Rows become ORM objects by matching column names to field names.
 */
package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.BitMapItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.Enumerators.PreferenceGroup;
import com.talvoria.justbilling.enumerators.Enumerators.SyncTimeType;
import com.talvoria.justbilling.enumerators.Enumerators.SyncType;
import com.talvoria.justbilling.orm.COM_Currency;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_DocumentReference;
import com.talvoria.justbilling.orm.COM_SMSTemplate;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.SYS_NotificationQueue;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.orm.VU_COM_Departments;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_COM_TaxRateMaster;
import com.talvoria.justbilling.orm.VU_COM_TaxRule;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_SR_Table;
import com.talvoria.justbilling.orm.VU_SR_TableType;
import com.talvoria.justbilling.orm.VU_SYS_AuditTrail;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.modules.AppService;
import com.talvoria.justbilling.service_layer.modules.SALService;
import com.talvoria.justbilling.service_layer.modules.UMXService;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Application level business logic: database install and maintenance, application preferences
 * (SYS_ApplicationPreferences), sync times (JB_SYNC_CONTEXT), service tokens, documents, the
 * audit trail, and the master-data download and cloud upload that drive the other BL classes.
 * A method that takes a database joins the caller's transaction; with null it runs on its own.
 */
public class BL_APP_Management {

    /**
     * The preference table name handed to DBOperations; the literal SQL strings further down name
     * the same table directly, so a rename has to touch both.
     */
    private static final String TABLE_APP_PREFERENCES = "SYS_ApplicationPreferences";

    /**
     * The sync-time text format. A never-synced table reads as this date, whose year (1900) the
     * upload and download methods treat as "never".
     */
    private static final String NEVER_SYNCED = "1900-01-01 00:00:00.000";

    /**
     * No instances are made; every member is static.
     */
    private BL_APP_Management() {
    }

    // ---------------------------------------------------------------------------------------
    // Database install and maintenance
    // ---------------------------------------------------------------------------------------

    /**
     * Opens JB110, which runs the schema scripts on a fresh install (DBManagement.onCreate) and
     * the patch scripts on an upgrade.
     */
    public static void createDBOnInstall(Context context) {
        // Asking for the writable database is what makes the open helper create or upgrade the
        // schema, so this call alone performs the install.
        try {
            DBManagement.getInstance(context).getWritableDatabase();
        } catch (Exception ex) {
            // A failure is logged and not rethrown, so startup goes on without a usable database.
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Runs the SQLite maintenance pragmas and purges audit rows older than the
     * SYS_DATA_PURGE_FREQ preference (days); with no such preference nothing is purged.
     */
    public static void maintainDatabase(Context context) {
        try {
            // Maintenance runs first and the purge second; both share one try, so a maintenance
            // failure also skips the purge.
            DBOperations.dbMaintenance(context);
            SYS_ApplicationPreference purge = getSYSAppPreference(context, "ParameterCode = 'SYS_DATA_PURGE_FREQ'", null);
            // A missing preference gives 0 days, and zero or a negative number skips the purge
            // entirely.
            int days = purge == null ? 0 : ValueFormatter.convertToInt(purge.getParameterValue());
            if (days > 0) {
                Calendar calendar = Calendar.getInstance();
                // Example: with 30 days the cutoff is 30 calendar days before now, and audit rows
                // created earlier are deleted. The comparison is on the stored text, so it relies
                // on CreatedDate using the same sortable format that formatDateTime produces.
                calendar.add(Calendar.DAY_OF_MONTH, -days);
                // This handle is used outside any transaction, so the delete commits as soon as it
                // runs.
                SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
                db.delete("SYS_AuditLog", "CreatedDate < ?",
                        new String[]{ValueFormatter.formatDateTime(calendar.getTime())});
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Applies a patch script sent by the server. It has the form of the asset scripts: one
     * statement per chunk, chunks separated by a line "GO". All statements run in one
     * transaction; any failure rolls the patch back and returns false.
     */
    public static boolean applyServerPatch(Context context, String patchScript) {
        // A null or empty script returns false before the database is opened.
        if (ValidationHelper.isNullOrEmpty(patchScript)) {
            return false;
        }
        boolean isApplied = false;
        SQLiteDatabase db = null;
        try {
            db = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(db);
            // Line endings are normalised and a newline appended, so a final GO without a trailing
            // newline still splits. Example: A, CRLF, GO, CRLF, B becomes A\nGO\nB\n and yields
            // the chunks A\n and B\n. The separator is GO plus newline, so any line that ends in
            // those two letters also splits there.
            for (String statement : (patchScript.replace("\r\n", "\n") + "\n").split("GO\n")) {
                // Blank chunks, such as the empty text after a final GO, are skipped instead of
                // executed.
                if (!ValidationHelper.isNullOrEmpty(statement.trim())) {
                    // execSQL runs one statement per call, which is why the script is split into
                    // chunks first.
                    db.execSQL(statement);
                }
            }
            // Success is marked only after every chunk ran, so the endTransaction in finally
            // commits the whole patch or none of it.
            DBOperations.setTransactionSuccessful(db);
            isApplied = true;
        } catch (Exception ex) {
            // The script is logged with the error so the failing patch can be identified.
            LogHelper.writeLog(ex, patchScript);
        } finally {
            DBOperations.endTransaction(db);
        }
        if (isApplied) {
            // Cached preferences and lookups are dropped only after a committed patch, so later
            // reads see the patched rows.
            CacheHelper.clearCache();
        }
        return isApplied;
    }

    /**
     * Patch 121: sends the organization name and the branch business hours to the back office.
     */
    public static void uploadBusinessOrganisationDetailsForV4600(SQLiteDatabase db, Context context) {
        try {
            // Only cloud subscriptions send anything; others return at once.
            if (!JustBillingApplication.getJbContext().isCloud()) {
                return;
            }
            // Only the ID and the name are filled on the organization object that goes with each
            // branch.
            UMX_UserOrganization organization = new UMX_UserOrganization();
            // The organization ID comes from the session context and the name from the
            // Organization preference, read inside the caller's transaction; a missing preference
            // sends a null name.
            organization.setUserOrgID(ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getUserOrgID()));
            SYS_ApplicationPreference name = getSYSAppPreference(context, "ParameterCode = 'Organization'", db);
            organization.setOrganization(name == null ? null : name.getParameterValue());
            ArrayList<VU_UMX_UserOrgBranch> branches = DBOperations.getData(context, "VU_UMX_UserOrgBranches", null,
                    null, null, null, VU_UMX_UserOrgBranch.class, db);
            if (branches != null) {
                // One service call per branch, each with the same organization object; an
                // exception stops the remaining branches and is only logged.
                for (VU_UMX_UserOrgBranch branch : branches) {
                    AppService.saveBusinessDetailsUpdateV46(context, organization, branch);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Deletes the local transactions (sales, purchases, payments, stock movements, queues). Rows
     * created by SYSTEM stay, as DBOperations.deleteData never removes them.
     */
    public static void clearTransaction(Context context, SQLiteDatabase database) {
        // Clearing both sync-time sets makes the next download fetch every table from scratch and
        // the next upload reselect every row with a ModifiedDate, since getLastSyncTime then
        // reports the never-synced date.
        deleteTables(context, TRANSACTION_TABLES, database);
        clearDownloadSyncTime();
        clearUploadSyncTime();
    }

    /**
     * Deletes the transactions and the business masters, so the next sync downloads everything
     * again. Users, roles, preferences and the setup tables stay.
     */
    public static void clearData(Context context, SQLiteDatabase database) {
        // Transaction rows go before master rows; with a null database each call runs its own
        // transaction, so the two deletes commit separately.
        deleteTables(context, TRANSACTION_TABLES, database);
        deleteTables(context, MASTER_TABLES, database);
        clearDownloadSyncTime();
        clearUploadSyncTime();
    }

    /**
     * Tables are emptied in array order, and each lines table precedes its header table, for
     * example SAL_SalesInvoiceLines before SAL_SalesInvoices and INV_ProductionLines before
     * INV_ProductionHeaders.
     */
    private static final String[] TRANSACTION_TABLES = {
            "SAL_SalesInvoiceLines", "SAL_SalesInvoices", "SAL_SalesOrderLines", "SAL_SalesOrders",
            "SAL_SalesQuotationLines", "SAL_SalesQuotations", "SAL_ReturnInwardLines", "SAL_ReturnInwards",
            "SAL_DeliveryNotes", "SR_KitchenOrderLines", "SR_KitchenOrders",
            "PUR_PurchaseInvoiceLines", "PUR_PurchaseInvoices", "PUR_PurchaseGoodsReceivedLines",
            "PUR_PurchaseGoodsReceived", "PUR_RequisitionOrderLines", "PUR_RequisitionOrders",
            "PUR_TransferOutLines", "PUR_TransferOuts",
            "ACC_PaymentByBankTransfer", "ACC_PaymentByCards", "ACC_PaymentByCheques", "ACC_PaymentByGateway",
            "ACC_PaymentByVoucher", "ACC_PaymentLines", "ACC_OperatingExpenses", "ACC_AdvancePaid",
            "ACC_AdvanceReceived", "ACC_CreditNotes", "ACC_DebitNotes",
            "INV_Adjustments", "INV_InventoryStock", "INV_InventoryStockDetails", "INV_ProductStock",
            "INV_StockAllocations", "INV_ProductionLines", "INV_ProductionHeaders",
            "INV_ProductBatchNos", "INV_ProductSerialNos",
            "CRM_Feedback", "CRM_LoyaltyPoints", "COM_TransactionDeleted", "SYS_SMSQueue", "SYS_EmailQueue",
            "SYS_AuditLog"};

    /**
     * The business masters only clearData removes; dependants again come first, such as
     * INV_ProductBOMInputs before INV_ProductBOM and the variant tables before INV_Products.
     */
    private static final String[] MASTER_TABLES = {
            "INV_ProductBarcodes", "INV_ProductBOMInputs", "INV_ProductBOM", "INV_ProductPurchasing",
            "INV_ProductPriceListSelection", "INV_ProductPriceListItems", "INV_ProductBinLocations",
            "INV_ProductModifiers", "INV_ProductVariantOptions", "INV_ProductVariants", "INV_Products",
            "INV_ProductCategories", "INV_ProductBrands", "INV_BinLocations",
            "CRM_CustomerDocumentReferences", "CRM_CustomerPromotions", "CRM_Customers", "CRM_AgentSchedules",
            "CRM_Agents", "CRM_BookingMaster", "CRM_CustomerSegments", "PUR_Suppliers",
            "SAL_CustomerDiscounts", "SAL_DiscountRules", "SR_Tables", "SR_TableTypes",
            "COM_ZoneMaster", "COM_Departments", "COM_DocumentReferences", "COM_Documents"};

    /**
     * Deletes every row of each listed table that exists. With its own transaction a failure on
     * any table rolls back the whole list; inside the caller's transaction the exception is logged
     * and rethrown.
     */
    private static void deleteTables(Context context, String[] tables, SQLiteDatabase database) {
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            for (String table : tables) {
                // Names the current schema lacks are skipped, so one absent table does not stop
                // the rest of the list.
                if (tableExists(db, table)) {
                    // The condition 1 = 1 matches every row, leaving the per-row rules to
                    // DBOperations.deleteData.
                    DBOperations.deleteData(context, table, "1 = 1", db);
                }
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        } finally {
            // db stays null when getWritableDatabase threw, hence the check before ending the
            // transaction.
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
    }

    /**
     * Looks the name up in sqlite_master with the name bound as a parameter; only entries of type
     * table count, so a view of that name reads as absent.
     */
    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            // True as soon as one row matches.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes what a completed registration leaves in the database: the roles, the first (admin)
     * user, the organization preferences and the currency. DataSyncActivity calls it with nulls
     * after a reinstall download, when only the currency preference is refreshed from JBContext.
     */
    public static void updateInfoOnInstall(Context context, ArrayList<UMX_Role> roles, UMX_User user,
                                           UMX_UserOrganization userOrganization, String currencyCode,
                                           SQLiteDatabase database) {
        // Unlike deleteTables and saveAppSetting it has no catch: any failure reaches the caller,
        // and its own transaction, if it opened one, is rolled back by the finally block.
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            if (roles != null) {
                // Each role and then the user is stored from its field map; null lists or objects
                // are simply skipped, which is how the call with nulls reaches only the currency
                // step.
                for (UMX_Role role : roles) {
                    DBOperations.storeData(context, "UMX_Roles", ValueFormatter.convertObjectToMap(role), db);
                }
            }
            if (user != null) {
                DBOperations.storeData(context, "UMX_Users", ValueFormatter.convertObjectToMap(user), db);
            }
            if (userOrganization != null) {
                // The organization preferences join this transaction, and that method rethrows
                // inside a caller's transaction, so a failure there rolls back the roles and user
                // as well.
                saveApplicationPreferencesFromOrganization(context, userOrganization, db);
            }
            // An empty currencyCode falls back to the one in JBContext; when that is empty too, no
            // currency preference is written.
            String code = ValidationHelper.isNullOrEmpty(currencyCode)
                    ? JustBillingApplication.getJbContext().getCurrencyCode() : currencyCode;
            if (!ValidationHelper.isNullOrEmpty(code)) {
                // The currency is filed in the COMPANY group, overriding any group an existing row
                // had.
                storePreference(context, "CurrencyCode", code, PreferenceGroup.COMPANY.getValue(), db);
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Generic reads
    // ---------------------------------------------------------------------------------------

    /**
     * Returns the first column of the first row of the query, or null.
     */
    public static String getValue(String sql, SQLiteDatabase database) {
        return BL_Common.getValue(sql, database);
    }

    /**
     * Rows of a table or view for a spinner, ordered by the display column. The rows are
     * dataClass objects; the list is raw because the callers hold it under their own element
     * types (several only test its size).
     */
    @SuppressWarnings("rawtypes")
    public static ArrayList GetSpinnerData(Context context, String tableName, String filterCondition,
                                           String displayColumn, Class<?> dataClass) {
        // Returns null, not an empty list, when the read fails, so callers that test the size need
        // a null check first.
        ArrayList list = null;
        try {
            list = DBOperations.getData(context, tableName, null, filterCondition,
                    ValidationHelper.isNullOrEmpty(displayColumn) ? null : displayColumn, null, dataClass, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return list;
    }

    /**
     * Runs sql with its values bound as parameters and maps each row to dataClass by column name,
     * as DBOperations.getData does (fields of the class and of its direct superclass).
     */
    private static <T> ArrayList<T> queryList(Context context, String sql, String[] args, Class<T> dataClass,
                                              SQLiteDatabase database) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase db = database;
        Cursor cursor = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                // Even this read runs inside its own transaction when no database was given; it is
                // marked successful after the loop.
                DBOperations.beginTransaction(db);
            }
            // The arguments are bound as parameters, so values need no quoting in sql.
            cursor = db.rawQuery(sql, args);
            List<Field> fields = new ArrayList<>();
            // Superclass fields are collected before the class's own, and only one superclass
            // level is looked at; a column whose name is declared in both classes fills both
            // fields.
            if (dataClass.getSuperclass() != null && !dataClass.getSuperclass().equals(Object.class)) {
                fields.addAll(Arrays.asList(CacheHelper.getDeclaredFields(dataClass.getSuperclass())));
            }
            fields.addAll(Arrays.asList(CacheHelper.getDeclaredFields(dataClass)));
            while (cursor.moveToNext()) {
                T row = CacheHelper.getObject(dataClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A column absent from the result, or holding NULL, leaves the field at the
                    // value the new object was built with.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    // setAccessible lets the private fields of the ORM classes be written.
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // Primitive numeric fields use the cursor getter of the matching type.
                    if (type == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(row, cursor.getLong(index));
                    } else if (type == short.class) {
                        field.setShort(row, cursor.getShort(index));
                    } else if (type == double.class) {
                        field.setDouble(row, cursor.getDouble(index));
                    } else if (type == float.class) {
                        field.setFloat(row, cursor.getFloat(index));
                    } else if (type == boolean.class) {
                        String value = cursor.getString(index);
                        // Booleans are stored as text: Y or True in any letter case gives true,
                        // anything else, such as N or 1, gives false.
                        field.setBoolean(row, "Y".equalsIgnoreCase(value) || "True".equalsIgnoreCase(value));
                    } else if (type == char.class) {
                        String value = cursor.getString(index);
                        // A char field is set only from a value of exactly one character; empty or
                        // longer text leaves it unchanged.
                        if (value != null && value.length() == 1) {
                            field.setChar(row, value.charAt(0));
                        }
                    } else if (Date.class.equals(type)) {
                        // Date fields are filled from the stored text through
                        // ValueFormatter.formatDateTime.
                        field.set(row, ValueFormatter.formatDateTime(cursor.getString(index)));
                    } else if (BigDecimal.class.equals(type)) {
                        // Decimals pass through double: BigDecimal.valueOf uses the double's
                        // shortest decimal text, so a stored 0.1 becomes 0.1 rather than the long
                        // binary expansion new BigDecimal(0.1) would give.
                        field.set(row, BigDecimal.valueOf(cursor.getDouble(index)));
                    } else if (String.class.equals(type)) {
                        field.set(row, cursor.getString(index));
                    }
                }
                // Fields of any other type, such as Integer or nested objects, are left untouched
                // before the row is added.
                list.add(row);
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            // On failure the error is logged with the SQL and the rows mapped so far are returned,
            // so the result is never null.
            LogHelper.writeLog(ex, sql);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database == null && db != null) {
                // Only a transaction this method opened is ended here; a caller's stays open.
                DBOperations.endTransaction(db);
            }
        }
        return list;
    }

    private static <T> T queryFirst(Context context, String sql, String[] args, Class<T> dataClass,
                                    SQLiteDatabase database) {
        // Runs the whole query and keeps the first row; null when there is none or the query
        // failed.
        ArrayList<T> list = queryList(context, sql, args, dataClass, database);
        return list.isEmpty() ? null : list.get(0);
    }

    private static Context appContext() {
        // Fallback Context for callers passing null; it requires JustBillingApplication.onCreate
        // to have run.
        return JustBillingApplication.instance().getApplicationContext();
    }

    // ---------------------------------------------------------------------------------------
    // Application preferences (SYS_ApplicationPreferences)
    // ---------------------------------------------------------------------------------------

    /**
     * The first preference matching the where clause (e.g. "ParameterCode = 'X'"), or null.
     */
    public static SYS_ApplicationPreference getSYSAppPreference(Context context, String whereClause, SQLiteDatabase database) {
        // No order is given, so with several matches the first row is whichever SQLite returns
        // first.
        ArrayList<SYS_ApplicationPreference> list = getSYSAppPreferences(context, null, whereClause, null, database);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static ArrayList<SYS_ApplicationPreference> getSYSAppPreferences(String whereClause, SQLiteDatabase database) {
        // Uses the application context, as this overload takes none.
        return getSYSAppPreferences(appContext(), null, whereClause, null, database);
    }

    public static ArrayList<SYS_ApplicationPreference> getSYSAppPreferences(Context context, String columns, String whereClause,
                                                                            SQLiteDatabase database) {
        return getSYSAppPreferences(context, columns, whereClause, null, database);
    }

    /**
     * Preferences matching the where clause, with the given columns (all when null) and order.
     * A failure gives an empty list.
     */
    public static ArrayList<SYS_ApplicationPreference> getSYSAppPreferences(Context context, String columns, String whereClause,
                                                                            String orderBy, SQLiteDatabase database) {
        ArrayList<SYS_ApplicationPreference> list = null;
        try {
            list = DBOperations.getData(context == null ? appContext() : context, TABLE_APP_PREFERENCES, columns,
                    whereClause, orderBy, null, SYS_ApplicationPreference.class, database);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, whereClause);
            // Inside a caller's transaction the exception is rethrown so the caller can roll back;
            // otherwise the caller gets an empty list.
            if (database != null) {
                throw ex;
            }
        }
        // Never null, so callers can iterate without a check.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The preference whose column (ParameterCode or ParameterValue) holds value.
     */
    public static SYS_ApplicationPreference getApplicationPreference(String column, String value, SQLiteDatabase database) {
        // The column name is concatenated into the SQL, so only these three names are accepted and
        // any other gives null; the value itself is bound as a parameter.
        if (!"ParameterCode".equals(column) && !"ParameterValue".equals(column) && !"PreferenceGroup".equals(column)) {
            return null;
        }
        return queryFirst(appContext(), "SELECT * FROM SYS_ApplicationPreferences WHERE " + column + " = ?",
                new String[]{value}, SYS_ApplicationPreference.class, database);
    }

    /**
     * The value of one preference, or null when it is absent.
     */
    private static String getPreferenceValue(Context context, String parameterCode, SQLiteDatabase database) {
        // Matches the exact code through a bound parameter; a missing row, or a row whose value is
        // NULL, gives null.
        SYS_ApplicationPreference preference = queryFirst(context == null ? appContext() : context,
                "SELECT * FROM SYS_ApplicationPreferences WHERE ParameterCode = ?",
                new String[]{parameterCode}, SYS_ApplicationPreference.class, database);
        return preference == null ? null : preference.getParameterValue();
    }

    private static boolean isPreferenceYes(Context context, String parameterCode, SQLiteDatabase database) {
        // Only exactly Y counts: lower-case y, N, NULL or a missing row all read as false.
        return "Y".equals(getPreferenceValue(context, parameterCode, database));
    }

    /**
     * Preferences whose code starts with or matches a LIKE pattern, in code order.
     */
    private static ArrayList<SYS_ApplicationPreference> getPreferencesLike(Context context, String pattern, SQLiteDatabase database) {
        // In LIKE, % matches any run of characters and _ any single character, so PAY_%QR%_ACTIVE
        // matches codes that start with PAY, contain QR and end with ACTIVE, with any character in
        // the underscore positions; SQLite's LIKE also ignores ASCII letter case.
        return queryList(context == null ? appContext() : context,
                "SELECT * FROM SYS_ApplicationPreferences WHERE ParameterCode LIKE ? ORDER BY ParameterCode",
                new String[]{pattern}, SYS_ApplicationPreference.class, database);
    }

    private static ArrayList<SYS_ApplicationPreference> getPreferencesIn(Context context, String[] codes, SQLiteDatabase database) {
        // Builds one placeholder per code, so three codes give ?,?,? and every code is bound
        // instead of spliced into the SQL.
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return queryList(context == null ? appContext() : context,
                "SELECT * FROM SYS_ApplicationPreferences WHERE ParameterCode IN (" + marks + ") ORDER BY ParameterCode",
                codes, SYS_ApplicationPreference.class, database);
    }

    private static ArrayList<SYS_ApplicationPreference> getPreferencesOfGroup(Context context, String group, SQLiteDatabase database) {
        // Rows come back ordered by code, which sets the order of every list built from this
        // helper.
        return queryList(context == null ? appContext() : context,
                "SELECT * FROM SYS_ApplicationPreferences WHERE PreferenceGroup = ? ORDER BY ParameterCode",
                new String[]{group}, SYS_ApplicationPreference.class, database);
    }

    /**
     * Writes one preference row. The group of an existing row is kept when group is null.
     */
    private static boolean storePreference(Context context, String parameterCode, String parameterValue, String group,
                                           SQLiteDatabase database) {
        String preferenceGroup = group;
        // A null or empty group keeps the group of an existing row with this code; a new code, or
        // a row stored without a group, is filed under APP. Example: saving ORG_Email with no
        // group leaves it in COMPANY when it is already there.
        if (ValidationHelper.isNullOrEmpty(preferenceGroup)) {
            SYS_ApplicationPreference existing = queryFirst(context, "SELECT * FROM SYS_ApplicationPreferences WHERE ParameterCode = ?",
                    new String[]{parameterCode}, SYS_ApplicationPreference.class, database);
            preferenceGroup = existing != null && !ValidationHelper.isNullOrEmpty(existing.getPreferenceGroup())
                    ? existing.getPreferenceGroup() : PreferenceGroup.APP.getValue();
        }
        Map<String, String> values = new HashMap<>();
        values.put("ParameterCode", parameterCode);
        values.put("ParameterValue", parameterValue);
        values.put("PreferenceGroup", preferenceGroup);
        // The store returns a JSON object whose IsSuccess flag decides the return value; a null
        // result counts as failure.
        JSONObject result = DBOperations.storeData(context, TABLE_APP_PREFERENCES, values, database);
        CacheHelper.getAppPreference(parameterCode);
        // The preference cache is updated right after the write, so cached reads see the new
        // value; null is cached as an empty string.
        CacheHelper.setAppPreference(parameterCode, parameterValue == null ? "" : parameterValue);
        return result != null && result.optBoolean("IsSuccess", false);
    }

    /**
     * Stores each preference of the list in one transaction (or the caller's).
     */
    public static void saveAppSetting(Context context, List<SYS_ApplicationPreference> settings, SQLiteDatabase database) {
        // A null or empty list does nothing and opens no database.
        if (settings == null || settings.isEmpty()) {
            return;
        }
        // A null context falls back to the application context for every store below.
        Context ctx = context == null ? appContext() : context;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            for (SYS_ApplicationPreference setting : settings) {
                // Entries without a code are skipped; each entry's own group, possibly null, goes
                // to storePreference, which keeps or defaults it.
                if (setting != null && !ValidationHelper.isNullOrEmpty(setting.getParameterCode())) {
                    storePreference(ctx, setting.getParameterCode(), setting.getParameterValue(), setting.getPreferenceGroup(), db);
                }
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            // Outside a caller's transaction a failure is only logged, and the finally block ends
            // the transaction without marking it successful, so none of the list is kept.
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
    }

    /**
     * The organization fields and the preference codes they are kept under; the organization
     * settings screen reads them back under the same codes.
     */
    private static final String[][] ORGANIZATION_PREFERENCES = {
            {"Organization", "Organization"}, {"Email", "ORG_Email"}, {"Phone", "ORG_Phone"},
            {"OtherPhone", "ORG_SecondaryPhone"}, {"Website", "Website"}, {"Address", "ORG_Address"},
            {"CompleteAddress", "ORG_CompleteAddress"}, {"TINNo", "ORG_TINNo"}, {"GSTNo", "ORG_GSTNo"},
            {"VATNo", "ORG_VAT"}, {"PAN", "ORG_PAN"}, {"ServiceTaxNo", "ORG_ServiceTaxNo"},
            {"IsCompositeGST", "ISCOMPOSITEGST"}, {"AllowBinLocation", "AllowBinLocation"},
            {"ProductWiseAgentAssignments", "ProductWiseAgentAssignments"},
            {"ConcessionDiscountRuleID", "ConcessionDiscountRuleID"}, {"Logo", "Logo"},
            {"CurrencyCode", "CurrencyCode"}, {"ExchangeCurrencyCode", "ExchangeCurrencyCode"},
            {"ExchangeRate", "ExchangeRate"}, {"InventoryOutTransactionTypeCode", "InventoryOutTransactionTypeCode"},
            {"TCSApplicable", "TCSApplicable"}, {"TCSApplicabilityAmount", "TCSApplicabilityAmount"},
            {"TCSRateWithIdentification", "TCSRateWithIdentification"},
            {"TCSRateWithoutIdentification", "TCSRateWithoutIdentification"}, {"UpcomingOffer", "UpcomingOffer"},
            {"Disclaimer", "Disclaimer"}};

    /**
     * Each entry is the organization field name, the preference code and the preference group; for
     * example SenderID is stored as SMS_SENDER_ID in the SMS group.
     */
    private static final String[][] ORGANIZATION_OTHER_PREFERENCES = {
            {"TemplateSize", "TemplateSize", "PRINTER"}, {"TemplateName", "TemplateName", "INVOICE"},
            {"InvoiceDeliveryType", "InvoiceDeliveryType", "INVOICEDELIVERY"},
            {"EmailSubject", "EmailSubject", "EMAIL"}, {"EmailContent", "EmailContent", "EMAIL"},
            {"SMTPServer", "SMTPServer", "EMAIL"}, {"SMTPUserName", "SMTPUserName", "EMAIL"},
            {"SMTPPassword", "SMTPPassword", "EMAIL"}, {"SMTPPort", "SMTPPort", "EMAIL"},
            {"SMTPSSLEnabled", "SMTPSSLEnabled", "EMAIL"},
            {"SMSGatewayURL", "SMSGatewayURL", "SMS"}, {"SMSGatewayUser", "SMSGatewayUser", "SMS"},
            {"SMSGatewayPassword", "SMSGatewayPassword", "SMS"}, {"SenderID", "SMS_SENDER_ID", "SMS"},
            {"APIKey", "APIKey", "SMS"}, {"PSMSGatewayURL", "PromotionSMSGatewayURL", "SMS"},
            {"PSMSGatewayUser", "PromotionSMSGatewayUser", "SMS"},
            {"PSMSGatewayPassword", "PromotionSMSGatewayPassword", "SMS"},
            {"PSenderID", "PROMO_SMS_SENDER_ID", "SMS"}, {"PAPIKey", "PAPIKey", "SMS"},
            {"SMSTemplateCode", "SMSTemplateCode", "SMS"}};

    /**
     * Stores the downloaded (or registered) organization as preference rows: the business details
     * in the COMPANY group, the delivery, e-mail and SMS settings in their groups, and the
     * forecourt fuel category (a web category ID) and the SMS balance and consumed counts in the
     * context. Empty fields are not written, so a partial record never wipes stored settings.
     */
    public static MethodReturn saveApplicationPreferencesFromOrganization(Context context, UMX_UserOrganization organization,
                                                                        SQLiteDatabase database) {
        MethodReturn methodReturn = new MethodReturn();
        // A null organization returns the MethodReturn as created, without opening the database.
        if (organization == null) {
            return methodReturn;
        }
        Context ctx = context == null ? appContext() : context;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Field names become map keys and field values text, so each table below can look a
            // field up by name.
            Map<String, String> fields = ValueFormatter.convertObjectToMap(organization);
            // A non-empty WebIsCompositeGST replaces IsCompositeGST, so that value is what ends up
            // under ISCOMPOSITEGST.
            if (ValidationHelper.isNullOrEmpty(organization.getWebIsCompositeGST()) == false) {
                fields.put("IsCompositeGST", organization.getWebIsCompositeGST());
            }
            boolean isSuccess = true;
            // Business details all go to the COMPANY group; the second table carries its own group
            // per entry.
            for (String[] entry : ORGANIZATION_PREFERENCES) {
                String value = fields.get(entry[0]);
                if (!ValidationHelper.isNullOrEmpty(value)) {
                    // The &= keeps storing the remaining entries after one fails, while the final
                    // result turns false if any store failed.
                    isSuccess &= storePreference(ctx, entry[1], value, PreferenceGroup.COMPANY.getValue(), db);
                }
            }
            for (String[] entry : ORGANIZATION_OTHER_PREFERENCES) {
                String value = fields.get(entry[0]);
                if (!ValidationHelper.isNullOrEmpty(value)) {
                    isSuccess &= storePreference(ctx, entry[1], value, entry[2], db);
                }
            }
            // A zero ID leaves the category already in the context unchanged.
            if (organization.getFCCCategoryID() != 0) {
                JustBillingApplication.getJbContext().setFCCCategoryID(String.valueOf(organization.getFCCCategoryID()));
            }
            // The credited and consumed counts are written together, and only when the credited
            // balance is above zero, so a record carrying zero keeps the stored counters.
            if (organization.getSMSBalanceCredited() > 0) {
                JustBillingApplication.getJbContext().setSMSBalanceCredited(organization.getSMSBalanceCredited());
                JustBillingApplication.getJbContext().setSMSConsumed(organization.getSMSConsumed());
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
            methodReturn.setIsSuccess(isSuccess);
            // The organization ID is returned as the primary key even when some preference store
            // reported failure.
            methodReturn.setPrimaryKey(String.valueOf(organization.getUserOrgID()));
        } catch (Exception ex) {
            // The message carries the exception text; inside a caller's transaction the exception
            // is then rethrown.
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return methodReturn;
    }

    /**
     * Saves the organization preferences and the branch locally, and sends both to the back office
     * when the subscription is a cloud one.
     */
    public static MethodReturn saveBusinessandBranchDetails(Context context, UMX_UserOrganization userOrganization,
                                                            UMX_UserOrgBranch userOrgBranch, SQLiteDatabase database) {
        MethodReturn methodReturn = new MethodReturn();
        Context ctx = context == null ? appContext() : context;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Runs inside the same transaction as the branch write, so an exception in either
            // rolls both back.
            MethodReturn organizationReturn = saveApplicationPreferencesFromOrganization(ctx, userOrganization, db);
            boolean isSuccess = organizationReturn.getIsSuccess();
            if (userOrgBranch != null) {
                Map<String, String> branch = ValueFormatter.convertObjectToMap(userOrgBranch);
                // ModifiedFrom A marks the branch as changed on this device, the flag the upload
                // code selects on.
                branch.put("ModifiedFrom", "A");
                JSONObject stored = DBOperations.storeData(ctx, "UMX_UserOrgBranches", branch, db);
                // The branch store's IsSuccess flag joins the organization result, so either
                // failing makes the whole result false.
                isSuccess &= stored != null && stored.optBoolean("IsSuccess", false);
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
            methodReturn.setIsSuccess(isSuccess);
        } catch (Exception ex) {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        // The back-office call happens after the local transaction has ended, and only when the
        // local save succeeded, the subscription is cloud and the device is online; its outcome
        // does not change the returned result.
        if (methodReturn.getIsSuccess() && JustBillingApplication.getJbContext().isCloud()
                && NetworkHelper.isConnectedToInternet(ctx)) {
            AppService.saveBusinessDetails(ctx, userOrganization, userOrgBranch);
        }
        return methodReturn;
    }

    /**
     * The business details (COMPANY group).
     */
    public static ArrayList<SYS_ApplicationPreference> getOrganizationDetails(Context context) {
        return getPreferencesOfGroup(context, PreferenceGroup.COMPANY.getValue(), null);
    }

    /**
     * One business detail by its code, e.g. "AllowBinLocation"; null when absent.
     */
    public static SYS_ApplicationPreference getOrganizationDetails(Context context, String parameterCode) {
        // Reads outside any caller transaction, since this overload takes no database.
        return queryFirst(context == null ? appContext() : context,
                "SELECT * FROM SYS_ApplicationPreferences WHERE ParameterCode = ?",
                new String[]{parameterCode}, SYS_ApplicationPreference.class, null);
    }

    public static String getOrganizationName(Context context, SQLiteDatabase database) {
        // A missing organization name becomes an empty string, ready for display.
        String name = getPreferenceValue(context, "Organization", database);
        return name == null ? "" : name;
    }

    public static String getBranchName(Context context, SQLiteDatabase database) {
        // The branch table wins; only a missing or empty branch name falls back to the name kept
        // in JBContext, and then to an empty string.
        VU_UMX_UserOrgBranch branch = BL_UMX_Management.getMyBranchDetails(context, database);
        if (branch != null && !ValidationHelper.isNullOrEmpty(branch.getBranchName())) {
            return branch.getBranchName();
        }
        String name = JustBillingApplication.getJbContext().getUserBranchName();
        return name == null ? "" : name;
    }

    /**
     * Each of these flag readers tests one preference code for exactly Y through isPreferenceYes,
     * so a missing row reads as false.
     */
    public static boolean isBillingOnline(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "BILL_ONLINE", database);
    }

    public static boolean isCashierDeleteEnabled(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "CASHIER_LEVEL_DELETE", database);
    }

    public static boolean isCashierEditEnabled(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "CASHIER_LEVEL_EDIT", database);
    }

    public static boolean checkInventoryBeforeBilling(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "CHECK_INVENTORY_ONLINE", database);
    }

    public static boolean getShowCustomerWhileBill(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "SHOW_CUSTOMER_ENTRY", database);
    }

    public static boolean getShowFeedbackAfterBill(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "SHOW_FEEDBACK_AFTER_BILL", database);
    }

    public static boolean isCompositeGSTApplicable(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "ISCOMPOSITEGST", database);
    }

    public static boolean isDepartmentWiseKOTAllowed(Context context, SQLiteDatabase database) {
        return isPreferenceYes(context, "AllowDepartmentWiseKOT", database);
    }

    public static String getDefaultBillingMode(Context context, SQLiteDatabase database) {
        // Returned as stored, so it is null when DEFAULT_BILLING_MODE is not set.
        return getPreferenceValue(context, "DEFAULT_BILLING_MODE", database);
    }

    /**
     * True when any QR-code payment mode (QRCODE or a PAY_*QR*_ACTIVE mode) is switched on.
     */
    public static boolean isQRCodePaymentModeEnabled(Context context) {
        // QRCODE is checked first; only when it is not Y are the matching payment-mode codes
        // scanned, and the first one holding Y ends the search.
        if (isPreferenceYes(context, "QRCODE", null)) {
            return true;
        }
        for (SYS_ApplicationPreference preference : getPreferencesLike(context, "PAY_%QR%_ACTIVE", null)) {
            if ("Y".equals(preference.getParameterValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Transactional SMS needs at least the gateway URL.
     */
    public static boolean isTransactionalSMSConfigured(Context context, SQLiteDatabase database) {
        // Only the URL is checked; user, password and sender ID may still be empty.
        return !ValidationHelper.isNullOrEmpty(getPreferenceValue(context, "SMSGatewayURL", database));
    }

    /**
     * The payment modes switched on (PAY_*_ACTIVE = 'Y').
     */
    public static ArrayList<SYS_ApplicationPreference> getActiveAppliedPaymentModes(Context context, SQLiteDatabase database) {
        // Both the pattern and the value are bound: codes matching PAY_%_ACTIVE whose value is
        // exactly Y, in code order.
        return queryList(context == null ? appContext() : context,
                "SELECT * FROM SYS_ApplicationPreferences WHERE ParameterCode LIKE ? AND ParameterValue = ? ORDER BY ParameterCode",
                new String[]{"PAY_%_ACTIVE", "Y"}, SYS_ApplicationPreference.class, database);
    }

    /**
     * The delivery options switched on among BILL_DELIVERY_PRINT/SMS/EMAIL/NONE. Never null.
     */
    public static ArrayList<Enumerators.InvoiceDeliveryOption> getInvoiceDeliveryMethods(Context context, SQLiteDatabase database) {
        // The options follow the query's code order, so with all four switched on they come out
        // Email, NONE, Print, SMS; an empty list means none is on.
        ArrayList<Enumerators.InvoiceDeliveryOption> options = new ArrayList<>();
        for (SYS_ApplicationPreference preference : getPreferencesIn(context,
                new String[]{"BILL_DELIVERY_PRINT", "BILL_DELIVERY_SMS", "BILL_DELIVERY_EMAIL", "BILL_DELIVERY_NONE"}, database)) {
            if (!"Y".equals(preference.getParameterValue())) {
                continue;
            }
            // Every code the query can return has a case, so each Y row adds exactly one option.
            switch (preference.getParameterCode()) {
                case "BILL_DELIVERY_PRINT":
                    options.add(Enumerators.InvoiceDeliveryOption.Print);
                    break;
                case "BILL_DELIVERY_SMS":
                    options.add(Enumerators.InvoiceDeliveryOption.SMS);
                    break;
                case "BILL_DELIVERY_EMAIL":
                    options.add(Enumerators.InvoiceDeliveryOption.Email);
                    break;
                case "BILL_DELIVERY_NONE":
                    options.add(Enumerators.InvoiceDeliveryOption.NONE);
                    break;
            }
        }
        return options;
    }

    public static ArrayList<SYS_ApplicationPreference> getEMailPreferences(Context context) {
        return getPreferencesOfGroup(context, PreferenceGroup.EMAIL.getValue(), null);
    }

    public static ArrayList<SYS_ApplicationPreference> getEMailBillPreferences(Context context) {
        ArrayList<SYS_ApplicationPreference> preferences = getEMailPreferences(context);
        // The EMAIL group rows come first, then Organization and ORG_Email in code order, so the
        // organization name and e-mail are available with the mail settings.
        preferences.addAll(getPreferencesIn(context, new String[]{"Organization", "ORG_Email"}, null));
        return preferences;
    }

    public static ArrayList<SYS_ApplicationPreference> getSMSBillPreferences(Context context) {
        // These codes are fetched by name whatever group they sit in, so SMS_REQUEST_METHOD and
        // SEND_SMS_VIA_API are included too.
        return getPreferencesIn(context, new String[]{"SMSGatewayURL", "SMSGatewayUser", "SMSGatewayPassword",
                "SMS_SENDER_ID", "APIKey", "SMS_REQUEST_METHOD", "SEND_SMS_VIA_API", "SMSTemplateCode"}, null);
    }

    public static ArrayList<SYS_ApplicationPreference> getPromotionalSMSPreferences(Context context) {
        // SMS_REQUEST_METHOD is shared with the transactional SMS list.
        return getPreferencesIn(context, new String[]{"PromotionSMSGatewayURL", "PromotionSMSGatewayUser",
                "PromotionSMSGatewayPassword", "PROMO_SMS_SENDER_ID", "PAPIKey", "SMS_REQUEST_METHOD"}, null);
    }

    /**
     * The printer type and the printer names/addresses (PRINTER group).
     */
    public static ArrayList<SYS_ApplicationPreference> getPrintBillPreferences(Context context) {
        // When no row carries the PRINTER group, any code containing PRINTER is used instead, with
        // LIKE ignoring ASCII case.
        ArrayList<SYS_ApplicationPreference> preferences = getPreferencesOfGroup(context, PreferenceGroup.PRINTER.getValue(), null);
        if (preferences.isEmpty()) {
            preferences = getPreferencesLike(context, "%PRINTER%", null);
        }
        return preferences;
    }

    public static ArrayList<SYS_ApplicationPreference> getPrinterSettingPreferences(Context context, String whereClause) {
        // The where clause is passed through as raw SQL text, so callers build and quote it
        // themselves.
        return getSYSAppPreferences(context, null, whereClause, null, null);
    }

    /**
     * Screen customization flags: those of one screen (codes starting with its value), or, with no
     * screen, those matching the pattern searchParam.
     */
    public static ArrayList<SYS_ApplicationPreference> getScreenCustomPrefList(Enumerators.ScreenCustomization screenCustomization,
                                                                               String searchParam, Context context,
                                                                               SQLiteDatabase database) {
        return BL_RPT_Management.getRptScreenCustomPrefList(screenCustomization, searchParam, context, database);
    }

    /**
     * The configured printer type (PRINTERTYPE), Wifi by default.
     */
    public static Enumerators.PrinterType getConfiguredType(Context context) {
        return BL_RPT_Management.getRptConfiguredType(context);
    }

    /**
     * The address stored for a network printer type under its *_PRINTER_NAME code.
     */
    public static String getPrinterIPAddress(Context context, Enumerators.PrinterType printerType, SQLiteDatabase database) {
        // A null type gives an empty string without reading the database.
        if (printerType == null) {
            return "";
        }
        String code;
        switch (printerType) {
            case Bluetooth:
            case BP5000:
                code = "BLUETOOTH_PRINTER_NAME";
                break;
            case SUNMI:
                code = "SUNMNI_PRINTER_NAME";
                break;
            default:
                // Other types build the code from the upper-cased constant name, so Wifi reads
                // WIFI_PRINTER_NAME; Bluetooth and BP5000 share BLUETOOTH_PRINTER_NAME, and SUNMI
                // has its own fixed code.
                code = printerType.name().toUpperCase() + "_PRINTER_NAME";
                break;
        }
        // A missing address comes back as an empty string, never null.
        String address = getPreferenceValue(context, code, database);
        return address == null ? "" : address;
    }

    public static String getDepartmentPrinterName(Context context, Object departmentID, SQLiteDatabase database) {
        // The ID is bound in its String.valueOf form, so a null ID becomes the text null, matches
        // no row and gives null.
        VU_COM_Departments department = queryFirst(context, "SELECT * FROM COM_Departments WHERE DepartmentID = ?",
                new String[]{String.valueOf(departmentID)}, VU_COM_Departments.class, database);
        return department == null ? null : department.getPrinterName();
    }

    public static String getDepartmentWisePrinterIPAddress(Context context, Object departmentID, SQLiteDatabase database) {
        // Same lookup as for the printer name, returning the department's IP address instead.
        VU_COM_Departments department = queryFirst(context, "SELECT * FROM COM_Departments WHERE DepartmentID = ?",
                new String[]{String.valueOf(departmentID)}, VU_COM_Departments.class, database);
        return department == null ? null : department.getIPAddress();
    }

    /**
     * The app language from LOCALECODE (e.g. "in_ID"), matched to a Language constant by the
     * English name of the language; null when none matches.
     */
    public static Enumerators.Language getCurrentLanguage(Context context, SQLiteDatabase database) {
        String localeCode = getPreferenceValue(context, "LOCALECODE", database);
        // With no LOCALECODE preference the language is unknown and null is returned.
        if (ValidationHelper.isNullOrEmpty(localeCode)) {
            return null;
        }
        // Only the part before the first underscore counts: in_ID gives in, which Java's Locale
        // names Indonesian in English, so it would match a constant named Indonesian in any letter
        // case.
        String language = new java.util.Locale(localeCode.split("_")[0]).getDisplayLanguage(java.util.Locale.ENGLISH);
        // The first constant whose name equals the English language name, ignoring case, is
        // returned.
        for (Enumerators.Language value : Enumerators.Language.values()) {
            if (value.name().equalsIgnoreCase(language)) {
                return value;
            }
        }
        return null;
    }

    public static String getAppliedDefaultPriceListCode() {
        return BL_INV_Management.getAppliedDefaultPriceListCode(appContext(), null);
    }

    // ---------------------------------------------------------------------------------------
    // Lookups
    // ---------------------------------------------------------------------------------------

    public static COM_Currency getCurrency(String currencyCode, SQLiteDatabase database) {
        // Exact, bound match on the code; null when the currency is not in COM_Currencies.
        return queryFirst(appContext(), "SELECT * FROM COM_Currencies WHERE CurrencyCode = ?",
                new String[]{currencyCode}, COM_Currency.class, database);
    }

    /**
     * The currency whose column (e.g. CurrencyCode) holds value.
     */
    public static COM_Currency getCurrencyNameFromCurrencyCode(String column, String value, SQLiteDatabase database) {
        // The column is spliced into the SQL, so only names made of letters and underscores are
        // accepted; anything else, or an empty name, gives null.
        if (ValidationHelper.isNullOrEmpty(column) || !column.matches("[A-Za-z_]+")) {
            return null;
        }
        return queryFirst(appContext(), "SELECT * FROM COM_Currencies WHERE " + column + " = ?",
                new String[]{value}, COM_Currency.class, database);
    }

    /**
     * The symbol of a currency, cached per code; the code itself when the table has no symbol.
     */
    public static String getCurrencySymbol(Context context, String currencyCode, SQLiteDatabase database) {
        if (ValidationHelper.isNullOrEmpty(currencyCode)) {
            return "";
        }
        // The cache is consulted first, and an empty cached symbol counts as a miss.
        String symbol = CacheHelper.getCurrencySymbol(currencyCode);
        if (!ValidationHelper.isNullOrEmpty(symbol)) {
            return symbol;
        }
        COM_Currency currency = queryFirst(context == null ? appContext() : context,
                "SELECT * FROM COM_Currencies WHERE CurrencyCode = ?", new String[]{currencyCode}, COM_Currency.class, database);
        // With no row or no symbol the code itself is returned, and that result is cached too, so
        // it is not queried again until the cache is cleared.
        symbol = currency != null && !ValidationHelper.isNullOrEmpty(currency.getCurrencySymbol()) ? currency.getCurrencySymbol() : currencyCode;
        CacheHelper.setCurrencySymbol(currencyCode, symbol);
        return symbol;
    }

    public static COM_StateMaster getStateDetails(Context context, Object stateID, SQLiteDatabase database) {
        // The ID is bound in its String.valueOf form; null when no state matches.
        return queryFirst(context == null ? appContext() : context, "SELECT * FROM COM_StateMaster WHERE StateID = ?",
                new String[]{String.valueOf(stateID)}, COM_StateMaster.class, database);
    }

    public static COM_SMSTemplate getSMSTemplate(Context context, String templateCode, SQLiteDatabase database) {
        return BL_RPT_Management.getRptSMSTemplate(context == null ? appContext() : context, templateCode, database);
    }

    public static ArrayList<COM_ZoneMaster> getZonesAgainstWebZoneID(Context context, Object webZoneID) {
        // Every local zone sharing this web ID is returned; the list is empty when none does.
        return queryList(context == null ? appContext() : context, "SELECT * FROM COM_ZoneMaster WHERE WebZoneID = ?",
                new String[]{String.valueOf(webZoneID)}, COM_ZoneMaster.class, null);
    }

    /**
     * The branches of the organization, optionally filtered (where clause) and ordered.
     */
    public static ArrayList<VU_UMX_UserOrgBranch> getAllBranches(Context context, String whereClause, String orderBy,
                                                               SQLiteDatabase database) {
        // Ordered by BranchName unless another order is given; a null result from DBOperations
        // becomes an empty list.
        ArrayList<VU_UMX_UserOrgBranch> branches = DBOperations.getData(context, "VU_UMX_UserOrgBranches", null, whereClause,
                ValidationHelper.isNullOrEmpty(orderBy) ? "BranchName" : orderBy, null, VU_UMX_UserOrgBranch.class, database);
        return branches == null ? new ArrayList<>() : branches;
    }

    /**
     * The audit trail, newest first.
     */
    public static ArrayList<VU_SYS_AuditTrail> getSystemAuditTrailByCreatedDate(Context context) {
        // Reads the table itself but maps each row into the view class VU_SYS_AuditTrail by column
        // name.
        return DBOperations.getData(context, "SYS_AuditLog", null, null, "CreatedDate DESC", null, VU_SYS_AuditTrail.class, null);
    }

    // ---------------------------------------------------------------------------------------
    // Sync times (JB_SYNC_CONTEXT) and tokens
    // ---------------------------------------------------------------------------------------

    private static String syncKey(SyncTimeType timeType, SyncType syncType, String tableName) {
        // Keys join the time-type value and the sync-type value with no separator, then an
        // underscore and the table; clearSyncTimes finds keys by rebuilding exactly these
        // prefixes, so both must stay in step.
        return timeType.getValue() + syncType.getValue() + "_" + tableName;
    }

    /**
     * The completion time of the last sync of a table; 1900-01-01 when it never completed. Demo
     * data downloads always count as never synced, so the full demo set is fetched.
     */
    public static Date getLastSyncTime(SyncType syncType, String tableName, boolean isDemoDataDownload) {
        String value = null;
        // Demo downloads skip the stored value, so they always fall through to the never-synced
        // date.
        if (!isDemoDataDownload) {
            value = JustBillingApplication.getJbContext().getSyncPreferenceString(syncKey(SyncTimeType.EndTime, syncType, tableName));
        }
        // An empty stored value, or one the parser turns into null, falls back to NEVER_SYNCED, so
        // the table counts as never synced.
        Date date = ValidationHelper.isNullOrEmpty(value) ? null : ValueFormatter.convertToDateTimeMillisecond(value);
        return date == null ? ValueFormatter.convertToDateTimeMillisecond(NEVER_SYNCED) : date;
    }

    /**
     * Records the start of a sync as now plus the server/device clock difference and returns that
     * time; updateSyncCompleteTime stores it as the completion time once the sync succeeded, so
     * rows changed during the sync are picked up next time.
     */
    public static String updateSyncStartTime(String tableName, SyncType syncType, long serverDiffMilliseconds) {
        // Example: device time 10:00:00.000 with a difference of 90000 ms stores and returns
        // 10:01:30.000, a time on the server's clock.
        String startTime = ValueFormatter.formatDateTimeInMillisecond(new Date().getTime() + serverDiffMilliseconds);
        JustBillingApplication.getJbContext().setSyncPreferenceString(syncKey(SyncTimeType.StartTime, syncType, tableName), startTime);
        return startTime;
    }

    public static void updateSyncCompleteTime(Context context, String tableName, SyncType syncType, String syncStartTime) {
        // An empty syncStartTime falls back to the start time stored for this table and sync type;
        // when both are empty the completion time is left as it was.
        String completeTime = ValidationHelper.isNullOrEmpty(syncStartTime)
                ? JustBillingApplication.getJbContext().getSyncPreferenceString(syncKey(SyncTimeType.StartTime, syncType, tableName))
                : syncStartTime;
        if (!ValidationHelper.isNullOrEmpty(completeTime)) {
            JustBillingApplication.getJbContext().setSyncPreferenceString(syncKey(SyncTimeType.EndTime, syncType, tableName), completeTime);
        }
    }

    /**
     * Forgets every download sync time, so the next download fetches all rows.
     */
    public static void clearDownloadSyncTime() {
        // Removes the start and completion keys of every table for downloads, leaving the upload
        // times.
        clearSyncTimes(SyncType.DOWNLOAD, null);
    }

    public static void clearUploadSyncTime() {
        // The same for uploads, so the next upload reselects rows from the never-synced date.
        clearSyncTimes(SyncType.UPLOAD, null);
    }

    /**
     * Forgets the download sync time of one table (the last argument is kept for the callers'
     * form; any value clears both the start and the completion time).
     */
    public static void clearDownloadSyncTime(Context context, String tableName, int unused) {
        // Unlike the overloads above, only this table's two keys go.
        clearSyncTimes(SyncType.DOWNLOAD, tableName);
    }

    private static void clearSyncTimes(SyncType syncType, String tableName) {
        try {
            // The keys are copied into a new list before deleting, so the loop never walks a map
            // that deletion changes.
            Map<String, ?> all = JustBillingApplication.getJbContext().getAllPreferenceForSync();
            // The two prefixes are built the same way syncKey builds its keys, minus the table
            // name.
            String start = SyncTimeType.StartTime.getValue() + syncType.getValue() + "_";
            String end = SyncTimeType.EndTime.getValue() + syncType.getValue() + "_";
            for (String key : new ArrayList<>(all.keySet())) {
                // With no table, every start and completion key of this sync type matches; with a
                // table, only its two exact keys do.
                if (tableName == null ? (key.startsWith(start) || key.startsWith(end))
                        : (key.equals(start + tableName) || key.equals(end + tableName))) {
                    JustBillingApplication.getJbContext().deletePreference(key, true);
                }
            }
        } catch (Exception ex) {
            // A failure is logged; keys already removed stay removed.
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * The key the service payloads and the stored passwords are encrypted with (API_REQUEST_TOKEN).
     */
    public static String getStaticToken(Context context, SQLiteDatabase database) {
        return BL_RPT_Management.getRptStaticToken(context == null ? appContext() : context, database);
    }

    /**
     * Stores a session token issued by the back office as the DYNAMIC_TOKEN preference, which
     * WebServiceHelper sends with the following calls.
     */
    public static void saveToken(Context context, String token, SQLiteDatabase database) {
        try {
            // An empty token is ignored, so an earlier token stays in place; a failure to store is
            // logged and not thrown, even inside a caller's transaction.
            if (!ValidationHelper.isNullOrEmpty(token)) {
                storePreference(context == null ? appContext() : context, "DYNAMIC_TOKEN", token,
                        PreferenceGroup.COMPANY.getValue(), database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Audit fields and row updates
    // ---------------------------------------------------------------------------------------

    /**
     * Copies the cloud audit fields of a downloaded object (its class or direct superclass) into
     * the Cloud* keys, which DBOperations.storeData writes instead of the local audit values.
     */
    public static void updateAuditFields(Map<String, String> values, Object downloaded) {
        if (values == null || downloaded == null) {
            return;
        }
        // Each audit field found on the object is written as Cloud plus its name; Date values are
        // formatted with formatDateTime, others use String.valueOf, and null fields leave their
        // key unset.
        for (String name : new String[]{"CreatedBy", "CreatedDate", "ModifiedBy", "ModifiedDate"}) {
            Object value = readField(downloaded, name);
            if (value instanceof Date) {
                values.put("Cloud" + name, ValueFormatter.formatDateTime((Date) value));
            } else if (value != null) {
                values.put("Cloud" + name, String.valueOf(value));
            }
        }
    }

    private static Object readField(Object object, String name) {
        Class<?> type = object.getClass();
        // Looks at most two levels, the object's class and then its direct superclass; a field
        // declared further up gives null.
        for (int level = 0; level < 2 && type != null && !Object.class.equals(type); level++) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (IllegalAccessException ex) {
                LogHelper.writeLog(ex, null);
                return null;
            }
        }
        return null;
    }

    /**
     * Marks one row as changed locally (ModifiedFrom = 'A'), so the next upload sends it again.
     */
    public static void updateDataForSync(Context context, String tableName, String keyColumn, String keyValue) {
        try {
            // The key column is spliced into the WHERE clause, so it must be letters and
            // underscores; an empty key value also returns before the database is touched.
            if (ValidationHelper.isNullOrEmpty(keyValue) || !keyColumn.matches("[A-Za-z_]+")) {
                return;
            }
            SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ModifiedFrom", "A");
            // Writes straight to the database, outside any transaction, and marks every row whose
            // key matches.
            db.update(tableName, values, keyColumn + " = ?", new String[]{keyValue});
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Queues an SMS or e-mail notification (SYS_NotificationQueue).
     */
    public static void saveNotificationQueue(Context context, SYS_NotificationQueue queue, SQLiteDatabase database) {
        // A null queue does nothing.
        if (queue == null) {
            return;
        }
        try {
            // The queue is stored from its field map, inside the caller's transaction when one is
            // given.
            DBOperations.storeData(context, "SYS_NotificationQueue", ValueFormatter.convertObjectToMap(queue), database);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Documents
    // ---------------------------------------------------------------------------------------

    public static MethodReturn saveDocument(Context context, COM_Document document, SQLiteDatabase database) {
        MethodReturn methodReturn = new MethodReturn();
        try {
            // On success the result carries the PrimaryKey from the store; otherwise IsSuccess
            // keeps MethodReturn's default.
            JSONObject stored = DBOperations.storeData(context, "COM_Documents", ValueFormatter.convertObjectToMap(document), database);
            if (stored != null && stored.optBoolean("IsSuccess", false)) {
                methodReturn.setIsSuccess(true);
                methodReturn.setPrimaryKey(stored.optString("PrimaryKey"));
            }
        } catch (Exception ex) {
            // Only an exception sets a message; inside a caller's transaction it is then rethrown.
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        }
        return methodReturn;
    }

    /**
     * Deletes the documents matching the condition, their files and their references.
     */
    public static boolean deleteDocument(Context context, String condition, SQLiteDatabase database) {
        boolean isDeleted = false;
        try {
            // The matching documents are read first so their files and reference rows can be
            // removed before the document rows themselves.
            ArrayList<COM_Document> documents = DBOperations.getData(context, "COM_Documents", null, condition, null, null,
                    COM_Document.class, database);
            if (documents != null) {
                for (COM_Document document : documents) {
                    // The @CloudPath@ marker, set by downloadTransactionDocuments, means there is
                    // no local file, so no delete is tried for it.
                    if (!ValidationHelper.isNullOrEmpty(document.getFilePath()) && !"@CloudPath@".equals(document.getFilePath())) {
                        File file = new File(document.getFilePath());
                        // A file that cannot be deleted is logged and its rows are still removed.
                        if (file.exists() && !file.delete()) {
                            LogHelper.writeLog(null, "File not deleted: " + document.getFilePath());
                        }
                    }
                    // Each document's references are removed by its DocumentID, written into the
                    // condition text.
                    DBOperations.deleteData(context, "COM_DocumentReferences", "DocumentID = '" + document.getDocumentID() + "'", database);
                }
            }
            // The return value reports only this last delete, run with the caller's condition.
            isDeleted = DBOperations.deleteData(context, "COM_Documents", condition, database);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        }
        return isDeleted;
    }

    /**
     * Writes each attached bitmap as a PNG into the image folder and returns the document
     * references to save against the transaction (table, key, document type).
     */
    public static ArrayList<VU_COM_DocumentReference> convertToDocumentReferences(Context context, ArrayList<BitMapItem> items,
                                                                                  String tableName, String primaryKeyValue,
                                                                                  String documentPrefix,
                                                                                  Enumerators.TransactionType transactionType) {
        ArrayList<VU_COM_DocumentReference> references = new ArrayList<>();
        // No items or no primary key gives an empty list and writes nothing.
        if (items == null || ValidationHelper.isNullOrEmpty(primaryKeyValue)) {
            return references;
        }
        for (BitMapItem item : items) {
            if (item == null || item.getBitmap() == null) {
                continue;
            }
            FileOutputStream out = null;
            try {
                String directory = Constants.APP_IMAGE_FILE_PATH;
                File folder = new File(directory);
                // A folder that cannot be made is only logged; the file write below then fails and
                // that item is skipped.
                if (!folder.exists() && !folder.mkdirs()) {
                    LogHelper.writeLog(null, "Folder not created: " + directory);
                }
                // Names take the form documentPrefix, underscore, 32 hex digits of a random UUID,
                // then .png, so repeated calls do not reuse a name.
                String fileName = documentPrefix + "_" + UUID.randomUUID().toString().replace("-", "") + ".png";
                out = new FileOutputStream(new File(folder, fileName));
                // PNG is lossless, so the quality argument 100 has no effect.
                item.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                VU_COM_DocumentReference reference = new VU_COM_DocumentReference();
                // The stored path is the directory constant followed directly by the file name, so
                // the constant is expected to end with a path separator.
                reference.setFilePath(directory + fileName);
                reference.setFileName(fileName);
                reference.setFileExt("png");
                reference.setTableName(tableName);
                reference.setPrimaryKeyValue(primaryKeyValue);
                reference.setDocumentTypeID(item.getDocumentType());
                // Remarks carries the transaction type's value, or null when no type is given.
                reference.setRemarks(transactionType == null ? null : transactionType.getValue());
                references.add(reference);
            } catch (Exception ex) {
                // A failed item is logged and left out of the result; the other items still go
                // through.
                LogHelper.writeLog(ex, null);
            } finally {
                // The stream is closed for every item that opened one, including one whose write
                // failed.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
            }
        }
        return references;
    }

    /**
     * Saves each reference as a COM_Documents row plus a COM_DocumentReferences row pointing to it.
     */
    public static void saveDocumentReferences(Context context, ArrayList<VU_COM_DocumentReference> references, SQLiteDatabase database) {
        // A null list does nothing.
        if (references == null) {
            return;
        }
        for (VU_COM_DocumentReference reference : references) {
            // Each reference becomes two rows: a COM_Documents row with the file details, then a
            // COM_DocumentReferences row linking that document to the transaction.
            COM_Document document = new COM_Document();
            document.setFilePath(reference.getFilePath());
            document.setFileName(reference.getFileName());
            document.setFileExt(reference.getFileExt());
            MethodReturn saved = saveDocument(context, document, database);
            // No reference row is written when the document row failed, so no link points at a
            // missing document.
            if (saved.getIsSuccess()) {
                COM_DocumentReference documentReference = new COM_DocumentReference();
                // The new document's primary key is read back as text and converted to the int
                // DocumentID.
                documentReference.setDocumentID(ValueFormatter.convertToInt(String.valueOf(saved.getPrimaryKey())));
                documentReference.setDocumentTypeID(reference.getDocumentTypeID());
                documentReference.setTableName(reference.getTableName());
                documentReference.setPrimaryKeyValue(reference.getPrimaryKeyValue());
                documentReference.setFileTitle(reference.getFileName());
                documentReference.setRemarks(reference.getRemarks());
                documentReference.setDocumentProofType(reference.getDocumentProofType());
                documentReference.setVerified(reference.isVerified());
                // ModifiedFrom A is what uploadTransactionDocument selects, so the new reference
                // is queued for upload.
                documentReference.setModifiedFrom("A");
                DBOperations.storeData(context, "COM_DocumentReferences", ValueFormatter.convertObjectToMap(documentReference), database);
            }
        }
    }

    /**
     * Uploads the documents attached to transactions of one table that were not uploaded yet
     * (ModifiedFrom = 'A') and marks each uploaded reference 'C'.
     */
    public static void uploadTransactionDocument(Context context, Enumerators.TransactionType transactionType, String tableName) {
        try {
            // The join adds the file path, name and extension of each reference's document, which
            // the upload needs.
            ArrayList<VU_COM_DocumentReference> references = queryList(context,
                    "SELECT r.*, d.FilePath, d.FileName, d.FileExt FROM COM_DocumentReferences r "
                            + "JOIN COM_Documents d ON d.DocumentID = r.DocumentID "
                            + "WHERE r.TableName = ? AND r.ModifiedFrom = ?",
                    new String[]{tableName, "A"}, VU_COM_DocumentReference.class, null);
            for (VU_COM_DocumentReference reference : references) {
                // Without a transaction type the table name is sent instead.
                JSONObject result = AppService.UploadTransactionDocument(context, reference, reference.getPrimaryKeyValue(),
                        transactionType == null ? tableName : transactionType.getValue());
                // Any non-null reply counts as uploaded, and that reference is marked C at once,
                // so a later failure in the loop does not resend it.
                if (result != null) {
                    SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ModifiedFrom", "C");
                    db.update("COM_DocumentReferences", values, "DocumentReferenceID = ?",
                            new String[]{String.valueOf(reference.getDocumentReferenceID())});
                }
            }
        } catch (Exception ex) {
            // A failure stops the remaining references; those still marked A are sent on the next
            // run.
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Downloads the documents the back office holds for one transaction and links them to the
     * local transaction number.
     */
    public static void downloadTransactionDocuments(Context context, String tableName, String webTransactionNo,
                                                    String localTransactionNo, SQLiteDatabase database) {
        try {
            ArrayList<VU_COM_DocumentReference> references = AppService.GetTransactionDocuments(context, tableName,
                    webTransactionNo, VU_COM_DocumentReference.class);
            // A null reply stores nothing.
            if (references == null) {
                return;
            }
            for (VU_COM_DocumentReference reference : references) {
                // Each reference is re-pointed at the local table and transaction number, so
                // lookups by the local key find it.
                reference.setTableName(tableName);
                reference.setPrimaryKeyValue(localTransactionNo);
                // A reference without a file path gets the @CloudPath@ marker, which
                // deleteDocument recognises.
                if (ValidationHelper.isNullOrEmpty(reference.getFilePath())) {
                    reference.setFilePath("@CloudPath@");
                }
            }
            // Stored through saveDocumentReferences, so each one gets a document row and a
            // reference row marked A.
            saveDocumentReferences(context, references, database);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (database != null) {
                throw ex;
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Server access, upload and download
    // ---------------------------------------------------------------------------------------

    public static boolean checkIfServerAccessible(Context context) {
        // Short-circuits in order: a null context or no connection returns false without calling
        // the server.
        return context != null && NetworkHelper.isConnectedToInternet(context) && UMXService.checkIfServerAccessible(context);
    }

    /**
     * The server's UTC time, or null when it cannot be reached.
     */
    public static String checkIfServerAccessibleWithTime(Context context) {
        if (context == null || !NetworkHelper.isConnectedToInternet(context)) {
            return null;
        }
        // The time text is returned as the service gives it; silentDataDownload parses it.
        return UMXService.checkIfServerAccessibleWithTime(context);
    }

    public static void uploadConnectedDevice(Context context) {
        AppService.uploadConnectedDevice(context);
    }

    public static MethodReturn deleteCloudZone(Context context, COM_ZoneMaster zoneMaster) {
        MethodReturn methodReturn = AppService.deleteZone(context, zoneMaster);
        // The local zone is deleted only after the back office reports success.
        if (methodReturn.getIsSuccess()) {
            // A quote in the ID is doubled, so O'1 becomes 'O''1' inside the condition.
            DBOperations.deleteData(context, "COM_ZoneMaster", "ZoneID = '" + String.valueOf(zoneMaster.getZoneID()).replace("'", "''") + "'", null);
        }
        return methodReturn;
    }

    /**
     * Sends every locally changed row to the back office: users and masters first, so that the
     * transactions refer to rows the server already knows, then the transactions and the queues.
     * Each upload logs its own failures and the rest continue.
     */
    public static void uploadDataToCloud(Context context, Activity activity, ProgressDialog dialog) {
        // Nothing is sent for a null context or a subscription that is not cloud.
        if (context == null || !JustBillingApplication.getJbContext().isCloud()) {
            return;
        }
        // Users and their login audits go before every master.
        BL_UMX_Management.uploadUser(context);
        BL_UMX_Management.uploadUserLoginAudit(context);

        // The Y/N flags are set from the local booleans just before the service call, which
        // returns the web tax ID.
        uploadRows(context, "COM_TaxRateMaster", "TaxID", "WebTaxID", VU_COM_TaxRateMaster.class, tax -> {
            tax.setWebActive(tax.isActive() ? "Y" : "N");
            tax.setWebReturnable(tax.isReturnable() ? "Y" : "N");
            return SALService.UploadTaxMaster(context, tax);
        });
        uploadRows(context, "COM_TaxGroups", "TaxGroupID", "WebTaxGroupID", COM_TaxGroup.class, group -> {
            // A tax group is sent together with its tax rules, read from VU_COM_TaxRules by the
            // group's ID.
            PostMethodReturn reply = WebServiceHelper.postData(context, new URL(ServiceUrlHelper.UploadTaxGroup), ServiceCallHelper.getUploadTaxGroupXML(context, group,
                    queryList(context, "SELECT * FROM VU_COM_TaxRules WHERE TaxGroupID = ?", new String[]{group.getTaxGroupID()}, VU_COM_TaxRule.class, null), true), false);
            // A failed reply gives 0, so uploadRows leaves that group marked for the next run.
            return reply != null && reply.isSuccess() ? ValueFormatter.convertToInt(reply.getReturnValue()) : 0;
        });
        // As with taxes, the active flag travels as Y/N text.
        uploadRows(context, "SAL_DiscountRules", "DiscountRuleID", "WebDiscountRuleID", VU_SAL_DiscountRule.class, rule -> {
            rule.setWebActive(rule.isActive() ? "Y" : "N");
            return SALService.UploadDiscountRule(context, rule);
        });
        // Zones, departments, table types and tables follow the tax and discount masters.
        uploadZones(context);
        uploadDepartments(context);
        uploadRows(context, "SR_TableTypes", "TableTypeID", "WebTableTypeID", VU_SR_TableType.class, type -> SALService.UploadTableType(context, type));
        uploadRows(context, "SR_Tables", "TableID", "WebTableID", VU_SR_Table.class, table -> SALService.UploadTable(context, table));

        // Inventory masters go in this order: units, brands, categories, bin locations, products,
        // product images, modifiers, price list items and BOMs.
        BL_INV_Management.uploadMeasurementUnits(context);
        BL_INV_Management.uploadBrands(context);
        BL_INV_Management.uploadCategories(context);
        BL_INV_Management.uploadBinLocation(context);
        BL_INV_Management.uploadProduct(context);
        BL_INV_Management.uploadProductImage(context);
        BL_INV_Management.uploadModifiersProducts(context);
        BL_INV_Management.uploadProductPriceListItem(context);
        BL_INV_Management.uploadProductBOM(context);

        // Suppliers precede the product purchasing rows that refer to them.
        BL_PUR_Management.uploadSupplier(context);
        BL_PUR_Management.uploadProductPurchasing(context);

        // Customer segments precede customers, and customers precede their documents, agents,
        // bookings, promotions and discounts.
        BL_CRM_Management.uploadCustomerSegments(context);
        BL_CRM_Management.uploadCustomer(context, null);
        BL_CRM_Management.uploadCustomerDocument(context);
        BL_CRM_Management.uploadAgents(context);
        BL_CRM_Management.uploadAgentDocuments(context);
        BL_CRM_Management.uploadAgentSchedules(context);
        BL_CRM_Management.uploadBookingMaster(context);
        BL_CRM_Management.uploadCustomerPromotions(context);
        uploadRows(context, "SAL_CustomerDiscounts", "Id", "WebSchemeDiscountRuleID", SAL_CustomerDiscounts.class, discount -> {
            // custid carries the customer's web id (the customer is uploaded above); the row keeps its own Id
            int id = discount.getId();
            // The discount's Id is replaced by the customer's WebCustomerID just for this call,
            // the customer being matched by either its local or its web ID.
            try (Cursor customer = DBManagement.getInstance(context).getReadableDatabase().rawQuery(
                    "SELECT WebCustomerID FROM CRM_Customers WHERE CustomerID = ? OR WebCustomerID = ?", new String[]{discount.getCustomerid(), discount.getCustomerid()})) {
                // With no matching customer the Id sent is 0.
                discount.setId(customer.moveToNext() ? customer.getInt(0) : 0);
            }
            try {
                return SALService.UploadCustomerDiscounts(context, discount);
            } finally {
                // The local Id is restored in finally, because uploadRows reads the Id field
                // afterwards to write the web ID back to the right row.
                discount.setId(id);
            }
        });

        // Transactions go after all masters: sales documents first, then invoice attachments and
        // feedback, then purchases, then inventory movements, then the SMS and e-mail queues.
        BL_SAL_Management.uploadOrder(context);
        BL_SAL_Management.uploadDeliveryNote(context);
        BL_SAL_Management.uploadInvoice(context);
        BL_SAL_Management.uploadSalesReturn(context);
        BL_SAL_Management.uploadCreditNote(context);
        BL_SAL_Management.uploadQuotation(context);
        BL_SAL_Management.uploadAdvanceReceived(context);
        BL_SAL_Management.uploadAdvancePaid(context);
        BL_SAL_Management.uploadExpense(context);
        // Invoice attachments are sent right after the sales documents they belong to.
        uploadTransactionDocument(context, Enumerators.TransactionType.SALES_INVOICE, "SAL_SalesInvoices");
        BL_CRM_Management.uploadFeedback(context);

        // Purchase transactions follow the sales ones.
        BL_PUR_Management.uploadRequisitionOrder(context);
        BL_PUR_Management.uploadStockTransfer(context);
        BL_PUR_Management.uploadPurchaseInvoice(context);

        // Batch and serial numbers precede the stock movements that use them.
        BL_INV_Management.uploadProductBatchNos(context);
        BL_INV_Management.uploadProductSerialNos(context);
        BL_INV_Management.uploadAdjustment(context);
        BL_INV_Management.uploadStockAllocation(context);
        BL_INV_Management.uploadProduction(context);
        BL_INV_Management.uploadInvoiceInventoryStock(context);
        BL_INV_Management.uploadInvoiceInventoryStockForStockTransfer(context);

        // The notification queues are sent after every transaction.
        BL_UMX_Management.uploadSmsQueues(context);
        BL_UMX_Management.uploadEmailQueues(context);
        // the SMS sent since the last report: the cloud adds them to what was consumed, the counters start again
        if (JustBillingApplication.getJbContext().getSMSCount() > 0)
            AppService.updateSMSConsumed(context, Enumerators.NotificationType.SMS_Transaction.getValue());
        // The promotional SMS count is reported the same way, separately from the transactional
        // one.
        if (JustBillingApplication.getJbContext().getPSMSCount() > 0)
            AppService.updateSMSConsumed(context, Enumerators.NotificationType.SMS_Promotional.getValue());
    }

    /**
     * Lets uploadRows share one select-and-mark loop across tables; the lambda may throw, which
     * ends that table's run.
     */
    private interface RowUpload<T> {
        /** Sends one row and returns its server ID (0 or less when it was not stored). */
        int upload(T row) throws Exception;
    }

    /**
     * Uploads the rows of one master table changed locally, as uploadZones does, and stores the
     * server ID in its web column.
     */
    private static <T> void uploadRows(Context context, String table, String keyColumn, String webColumn, Class<T> type, RowUpload<T> upload) {
        // Each row that gets a positive web ID has it written to webColumn and is marked C; the
        // table's upload sync time then moves only when every row got one.
        try {
            Date lastSyncTime = getLastSyncTime(SyncType.UPLOAD, table, false);
            // Rows are picked when marked A or modified at or after the last completed upload; a
            // table never uploaded uses the never-synced date, so every row with a ModifiedDate is
            // picked. The dates are compared as text, and table, key and web column come only from
            // the calls above.
            ArrayList<T> rows = queryList(context, "SELECT * FROM " + table + " WHERE ModifiedFrom = ? OR ModifiedDate >= ?",
                    new String[]{"A", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime)}, type, null);
            // With nothing to send, the sync times stay as they are.
            if (rows.isEmpty()) {
                return;
            }
            // The start time uses the device clock (difference 0) and is captured before sending,
            // so rows edited while the upload runs are picked next time.
            String syncId = updateSyncStartTime(table, SyncType.UPLOAD, 0);
            int uploaded = 0;
            SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
            for (T row : rows) {
                // An exception from the lambda leaves this loop and skips the rest of the table.
                int webId = upload.upload(row);
                if (webId > 0) {
                    ContentValues values = new ContentValues();
                    values.put(webColumn, webId);
                    values.put("ModifiedFrom", "C");
                    // The key is read from the row by reflection, so the row class or its direct
                    // superclass must declare a field named exactly like keyColumn; otherwise the
                    // bound value is the text null and no row is updated.
                    db.update(table, values, keyColumn + " = ?", new String[]{String.valueOf(readField(row, keyColumn))});
                    uploaded++;
                }
            }
            // The completion time moves only when every row got a web ID; otherwise the old time
            // stays and the next run reselects the same range.
            if (uploaded == rows.size()) {
                updateSyncCompleteTime(context, table, SyncType.UPLOAD, syncId);
            }
        } catch (Exception ex) {
            // An exception ends this table's run and is logged with the table name;
            // uploadDataToCloud goes on with the next upload.
            LogHelper.writeLog(ex, table);
        }
    }

    /**
     * Uploads the zones changed locally and stores the server ID in WebZoneID.
     */
    private static void uploadZones(Context context) {
        // Same select, send and mark steps as uploadRows, but the web ID comes back as text.
        try {
            Date lastSyncTime = getLastSyncTime(SyncType.UPLOAD, "COM_ZoneMaster", false);
            ArrayList<COM_ZoneMaster> zones = queryList(context,
                    "SELECT * FROM COM_ZoneMaster WHERE ModifiedFrom = ? OR ModifiedDate >= ?",
                    new String[]{"A", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime)}, COM_ZoneMaster.class, null);
            if (zones.isEmpty()) {
                return;
            }
            String syncId = updateSyncStartTime("COM_ZoneMaster", SyncType.UPLOAD, 0);
            int uploaded = 0;
            SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
            for (COM_ZoneMaster zone : zones) {
                String webZoneID = AppService.uploadZoneMaster(context, zone);
                // Here any non-null web ID counts as uploaded, whereas uploadRows needs a number
                // above zero.
                if (webZoneID != null) {
                    ContentValues values = new ContentValues();
                    values.put("WebZoneID", webZoneID);
                    values.put("ModifiedFrom", "C");
                    db.update("COM_ZoneMaster", values, "ZoneID = ?", new String[]{String.valueOf(zone.getZoneID())});
                    uploaded++;
                }
            }
            if (uploaded == zones.size()) {
                updateSyncCompleteTime(context, "COM_ZoneMaster", SyncType.UPLOAD, syncId);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Uploads the departments changed locally and stores the server ID in WebDepartmentID.
     */
    private static void uploadDepartments(Context context) {
        // Departments follow the same steps as zones.
        try {
            Date lastSyncTime = getLastSyncTime(SyncType.UPLOAD, "COM_Departments", false);
            // Rows are read from the view VU_COM_Departments, while the sync key and the update
            // use the table COM_Departments.
            ArrayList<VU_COM_Departments> departments = queryList(context,
                    "SELECT * FROM VU_COM_Departments WHERE ModifiedFrom = ? OR ModifiedDate >= ?",
                    new String[]{"A", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime)}, VU_COM_Departments.class, null);
            if (departments.isEmpty()) {
                return;
            }
            String syncId = updateSyncStartTime("COM_Departments", SyncType.UPLOAD, 0);
            int uploaded = 0;
            SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
            for (VU_COM_Departments department : departments) {
                // A null web ID leaves that department marked A for the next run.
                String webDepartmentID = AppService.uploadDepartment(context, department);
                if (webDepartmentID != null) {
                    ContentValues values = new ContentValues();
                    values.put("WebDepartmentID", webDepartmentID);
                    values.put("ModifiedFrom", "C");
                    db.update("COM_Departments", values, "DepartmentID = ?", new String[]{String.valueOf(department.getDepartmentID())});
                    uploaded++;
                }
            }
            if (uploaded == departments.size()) {
                updateSyncCompleteTime(context, "COM_Departments", SyncType.UPLOAD, syncId);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Downloads the master data in dependency order (users and organization, lookups, taxes,
     * suppliers, products, prices, customers, notes), handing each table to the BL class that
     * owns it; tables no BL class downloads are stored as they come. The progress views (or the
     * dialog) show which table is running.
     */
    public static void downloadMasterData(Context context, Activity activity, ProgressDialog dialog, ProgressBar progressBar,
                                          TextView txtDownloadItem, boolean isFromSubscription, String serverUTCDate,
                                          long serverDiffTime) {
        if (context == null) {
            return;
        }
        // The business-type flags are read once and decide which tables join the list below.
        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        boolean isGasStation = JustBillingApplication.getJbContext().isGasStation();
        boolean isDistribution = JustBillingApplication.getJbContext().isDistribution();
        boolean isQSR = JustBillingApplication.getJbContext().isQSR();

        List<String> tables = new ArrayList<>();
        // After the first login the audit log and the deleted-transaction list are downloaded
        // before anything else.
        if (!JustBillingApplication.getJbContext().isFirstLogin()) {
            tables.add("SYS_AuditLog");
            tables.add("COM_TransactionDeleted");
        }
        // IsTCSInclude travels in this list like a table name and is routed to the user download
        // through UMX_USER_TABLES.
        tables.addAll(Arrays.asList("COM_CountryMaster", "COM_StateMaster", "COM_CityMaster",
                "UMX_UserOrganizations", "UMX_UserOrgBranches", "UMX_Roles", "UMX_Users", "SYS_AppTasks",
                "UMX_RoleAppTasks", "UMX_AppUserPermisions", "IsTCSInclude"));
        // Gas stations add vehicle types and drop bin locations, product bin locations and
        // purchase order types; distribution drops booking masters, adds agent schedules and, on
        // cloud, zones; QSR adds instructions, table types and tables.
        if (isGasStation) {
            tables.add("ADM_VehicleTypes");
        }
        tables.addAll(Arrays.asList("COM_TransactionTypes", "ACC_CreditCardTypes", "ACC_ChartOfAccounts",
                "ACC_OrgBankAccounts", "INV_AdjustmentTypes", "COM_Currencies", "COM_StatusCodes",
                "CRM_CustomerSegments", "SAL_CustomerDiscounts", "SYS_ApplicationPreferences"));
        if (isDistribution && isCloud) {
            tables.add("COM_ZoneMaster");
        }
        if (!isDistribution) {
            tables.add("CRM_BookingMaster");
        }
        if (!isGasStation) {
            tables.add("INV_BinLocations");
        }
        // Taxes, discount rules and departments precede suppliers and products, and products
        // precede their price lists, purchasing rows, BOMs and barcodes.
        tables.addAll(Arrays.asList("COM_TaxRateMaster", "COM_TaxGroups", "COM_TaxRules", "COM_SMSTemplates",
                "SAL_DiscountRules", "SAL_OrderSource", "COM_PaymentTerms", "COM_PaymentTermsRules", "COM_Departments",
                "PUR_Suppliers", "INV_ProductTypes", "INV_ProductCategories", "INV_MeasurementUnits", "INV_ProductBrands",
                "INV_Products", "INV_ProductVariants", "INV_ProductVariantOptions", "SAL_SalesOrderTypes"));
        if (!isGasStation) {
            tables.add("PUR_PurchaseOrderTypes");
        }
        tables.addAll(Arrays.asList("INV_ProductPriceLists", "INV_ProductPriceListItems", "INV_ProductPriceListSelection",
                "INV_ProductPurchasing", "INV_ProductBOM", "INV_ProductBOMInputs", "INV_ProductBarcodes"));
        if (isQSR) {
            tables.addAll(Arrays.asList("SAL_SalesInstructions", "SAL_ProductInstructions", "SR_TableTypes", "SR_Tables"));
        }
        tables.addAll(Arrays.asList("CRM_Customers", "CRM_Partners", "COM_DocumentTypes", "CRM_CustomerDocumentReferences",
                "CRM_LoyaltyRules"));
        if (isDistribution) {
            tables.add("CRM_AgentSchedules");
        }
        tables.addAll(Arrays.asList("CRM_LoyaltyPoints", "SAL_GiftVouchers", "ACC_CreditNotes", "ACC_DebitNotes",
                "ACC_ExpenseCategories"));
        if (!isGasStation) {
            tables.add("INV_ProductBinLocations");
        }
        // Transactions are added only when the re-install flag is set, so the list then ends with
        // stock and DOWNLOADED_TRANSACTIONS.
        if (JustBillingApplication.getJbContext().isDownloadTransactionData()) {
            tables.add("INV_InventoryStock");
            tables.addAll(DOWNLOADED_TRANSACTIONS);
        }

        for (int i = 0; i < tables.size(); i++) {
            String table = tables.get(i);
            // Integer percentage of tables reached: with 40 tables the first shows 2 and the last
            // 100.
            int progress = (i + 1) * 100 / tables.size();
            // The progress is shown before the table's download starts.
            showProgress(activity, dialog, progressBar, txtDownloadItem, table, progress);
            try {
                // The progress views are handed on so the BL class downloading the table can
                // update them too.
                downloadTable(context, activity, table, txtDownloadItem, progressBar, progress, serverDiffTime);
            } catch (Exception ex) {
                LogHelper.writeLog(ex, table);
            }
        }
        // the back office's preferences (each vehicle type's fuel capacity among them), stored as application preferences
        try {
            // The back office's preferences arrive as a JSON list; a null reply becomes null from
            // Gson and saveAppSetting then does nothing.
            saveAppSetting(context, new Gson().fromJson(AppService.DownloadBoApplicationPreferences(context),
                    new TypeToken<List<SYS_ApplicationPreference>>() { }.getType()), null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, "BoApplicationPreferences");
        }
        if (JustBillingApplication.getJbContext().isDownloadTransactionData()) {
            // The flag is cleared after one pass, so later downloads do not fetch the transactions
            // again.
            JustBillingApplication.getJbContext().setDownloadTransactionData(false);
        }
        // The cache is cleared so later reads come from the newly stored rows.
        CacheHelper.clearCache();
    }

    /**
     * Routing sets for downloadTable; a table in none of them is routed by its prefix or stored as
     * a configuration table.
     */
    private static final Set<String> UMX_BRANCH_TABLES = new HashSet<>(Arrays.asList("UMX_UserOrganizations", "UMX_UserOrgBranches"));
    private static final Set<String> UMX_USER_TABLES = new HashSet<>(Arrays.asList("UMX_Roles", "UMX_Users",
            "UMX_RoleAppTasks", "UMX_AppUserPermisions", "IsTCSInclude"));
    private static final Set<String> CRM_TABLES = new HashSet<>(Arrays.asList("CRM_CustomerSegments", "CRM_Customers",
            "CRM_Partners", "CRM_CustomerDocumentReferences", "CRM_LoyaltyRules", "CRM_AgentSchedules", "CRM_LoyaltyPoints"));
    private static final Set<String> PUR_TABLES = new HashSet<>(Arrays.asList("PUR_Suppliers", "INV_ProductPurchasing"));
    /** The transactions a re-install brings back (isDownloadTransactionData), each through the download that stores it. */
    private static final List<String> DOWNLOADED_TRANSACTIONS = Arrays.asList("INV_ProductBatchNos", "INV_ProductSerialNos", "INV_Adjustments",
            "PUR_RequisitionOrders", "PUR_PurchaseGoodsReceived", "PUR_PurchaseInvoices", "PUR_TransferOuts", "SAL_SalesQuotations", "SAL_SalesOrders",
            "SAL_DeliveryNotes", "ACC_AdvanceReceived", "ACC_AdvancePaid", "SAL_SalesInvoices", "SAL_ReturnInwards", "ACC_OperatingExpenses");

    /**
     * Hands one table to the BL download that stores it; the first matching branch wins.
     */
    private static void downloadTable(Context context, Activity activity, String table, TextView txtDownloadItem,
                                      ProgressBar progressBar, int progress, long serverDiffTime) {
        // The order of checks matters: INV_ProductPurchasing is in PUR_TABLES and so reaches the
        // supplier download before the INV_ test, SAL_SalesOrders has its own order download,
        // INV_Adjustments and the batch and serial tables reach the product download by prefix,
        // and INV_AdjustmentTypes, INV_BinLocations, SAL_CustomerDiscounts and ACC_CreditNotes end
        // in downloadConfigTable.
        if (UMX_BRANCH_TABLES.contains(table)) {
            BL_UMX_Management.downloadBranchAndOrgInformation(context, false, table, activity, txtDownloadItem, progressBar, progress, serverDiffTime);
        } else if (UMX_USER_TABLES.contains(table)) {
            BL_UMX_Management.downloadUserInformation(context, false, table, activity, txtDownloadItem, progressBar, progress, serverDiffTime);
        } else if (CRM_TABLES.contains(table)) {
            BL_CRM_Management.downloadCustomerInformation(context, false, table, activity, txtDownloadItem, progressBar, progress, serverDiffTime);
        } else if (PUR_TABLES.contains(table)) {
            BL_PUR_Management.downloadSupplierInformation(context, false, table, activity, txtDownloadItem, progressBar, progress, serverDiffTime);
        } else if (table.startsWith("PUR_") && DOWNLOADED_TRANSACTIONS.contains(table)) {
            BL_PUR_Management.downloadPurchaseTransactionFromCloud(context, table);
        } else if ("SAL_SalesOrders".equals(table)) {
            BL_SAL_Management.downloadSalesTransactionForOrder(context, table, null);
        } else if ((table.startsWith("SAL_") || table.startsWith("ACC_")) && DOWNLOADED_TRANSACTIONS.contains(table)) {
            BL_SAL_Management.downloadSalesTransaction(context, table);
        } else if (table.startsWith("INV_") && !"INV_AdjustmentTypes".equals(table) && !"INV_BinLocations".equals(table)) {
            BL_INV_Management.downloadProductInformation(context, false, table, activity, txtDownloadItem, progressBar, progress, serverDiffTime);
        } else {
            downloadConfigTable(context, table, false, serverDiffTime);
        }
    }

    /**
     * Shows the table being downloaded, either on the progress bar and label or on the dialog.
     */
    private static void showProgress(Activity activity, final ProgressDialog dialog, ProgressBar progressBar,
                                     TextView txtDownloadItem, String table, final int progress) {
        try {
            // The progress bar and label take precedence over the dialog; with no activity nothing
            // is shown.
            if (activity != null && progressBar != null && txtDownloadItem != null) {
                UiHelper.setProgressBarText(activity, txtDownloadItem, progressBar, "Downloading " + table, progress);
            } else if (activity != null && dialog != null) {
                // The dialog is updated by posting to the UI thread through the activity.
                activity.runOnUiThread(() -> dialog.setProgress(progress));
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /** The names a customer discount travels under (as SAL_CustomerDiscounts is sent; custid the customer's web id) → its columns. */
    private static final Map<String, String> CUSTOMER_DISCOUNT_KEYS = new HashMap<>();

    static {
        CUSTOMER_DISCOUNT_KEYS.put("custid", "CustomerID");
        CUSTOMER_DISCOUNT_KEYS.put("prodcode", "ProductCode");
        CUSTOMER_DISCOUNT_KEYS.put("discntruleid", "DiscountRuleID");
        // SchemeDiscountRuleID is the cloud's key for the row and lands in
        // WebSchemeDiscountRuleID, which lets later downloads find the row again.
        CUSTOMER_DISCOUNT_KEYS.put("SchemeDiscountRuleID", "WebSchemeDiscountRuleID");
    }

    /**
     * Downloads one configuration table as it is held by the back office and stores each row
     * with the columns the local table has. The rows come marked as cloud rows (ModifiedFrom 'C')
     * with the cloud audit fields. The sync time is completed only when every row was stored.
     */
    private static void downloadConfigTable(Context context, String table, boolean isDemoDataDownload, long serverDiffTime) {
        // The start time is stored before the request, on the server's clock through
        // serverDiffTime; only the completion time depends on the outcome.
        String syncId = updateSyncStartTime(table, SyncType.DOWNLOAD, serverDiffTime);
        try {
            // The request XML is built per table by ServiceCallHelper; downloadTable always passes
            // false for the demo flag.
            String xml = ServiceCallHelper.getDownloadCloudDataXML(context, table, isDemoDataDownload);
            PostMethodReturn reply = WebServiceHelper.postData(context, new URL(ServiceUrlHelper.DownloadConfigInformation), xml, false);
            // A failed reply ends the run without completing the sync, so the next download asks
            // again from the old time.
            if (reply == null || !reply.isSuccess()) {
                return;
            }
            JSONArray rows = null;
            String returnValue = reply.getReturnValue();
            if (!ValidationHelper.isNullOrEmpty(returnValue)) {
                String text = returnValue.trim();
                // The payload is either a bare array or an object holding the array under the
                // table's own name; anything else leaves rows null.
                if (text.startsWith("[")) {
                    rows = new JSONArray(text);
                } else if (text.startsWith("{")) {
                    rows = new JSONObject(text).optJSONArray(table);
                }
            }
            // No rows still completes the sync, so the next request starts from this run's start
            // time.
            if (rows == null || rows.length() == 0) {
                updateSyncCompleteTime(context, table, SyncType.DOWNLOAD, syncId);
                return;
            }
            SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
            Set<String> columns = getColumns(db, table);
            // A table the local database lacks has no columns; nothing is stored and the sync is
            // not completed.
            if (columns.isEmpty()) {
                return;
            }
            // the cloud's key is its web id; a row kept here under that web id is matched by it
            String pkColumn = null;
            try (Cursor pk = db.rawQuery("SELECT name FROM pragma_table_info(?) WHERE pk = 1", new String[]{table})) {
                // The primary key is used for matching only when a column named Web plus that key
                // exists; a key TaxID, for example, needs a WebTaxID column.
                if (pk.moveToNext() && columns.contains("Web" + pk.getString(0))) {
                    pkColumn = pk.getString(0);
                }
            }
            int stored = 0;
            // All rows of the table are stored in one transaction.
            DBOperations.beginTransaction(db);
            try {
                for (int i = 0; i < rows.length(); i++) {
                    // An element that is not an object throws, and the finally ends the
                    // transaction unmarked, so the rows of this run are rolled back.
                    JSONObject row = rows.getJSONObject(i);
                    Map<String, String> values = new HashMap<>();
                    Iterator<String> keys = row.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Only customer-discount payloads have their keys renamed, such as custid
                        // to CustomerID; other tables use the JSON keys as column names.
                        String column = "SAL_CustomerDiscounts".equals(table) ? CUSTOMER_DISCOUNT_KEYS.getOrDefault(key, key) : key;
                        if (columns.contains(column)) {
                            // Keys that are not local columns are dropped, and a JSON null is
                            // stored as NULL.
                            values.put(column, row.isNull(key) ? null : jsonValue(row.get(key)));
                        }
                    }
                    // Runs only when the payload carried a scheme discount ID.
                    if ("SAL_CustomerDiscounts".equals(table) && values.get("WebSchemeDiscountRuleID") != null) {
                        // a customer discount kept here under its web id is that row
                        try (Cursor local = db.rawQuery("SELECT Id FROM SAL_CustomerDiscounts WHERE WebSchemeDiscountRuleID = ?", new String[]{values.get("WebSchemeDiscountRuleID")})) {
                            if (local.moveToNext()) {
                                values.put("Id", local.getString(0));
                            }
                        }
                        // custid is the customer's web id; the row keeps the local customer's id
                        try (Cursor customer = db.rawQuery("SELECT CustomerID FROM CRM_Customers WHERE WebCustomerID = ?", new String[]{values.get("CustomerID")})) {
                            if (customer.moveToNext()) {
                                values.put("CustomerID", customer.getString(0));
                            }
                        }
                    }
                    // The pk column and table come from the local schema, not the payload, before
                    // they are spliced into this query.
                    if (pkColumn != null && !row.isNull(pkColumn)) {
                        // The cloud's key value moves into the Web column; the key column then
                        // takes the local key of a row already holding that web ID, and keeps the
                        // cloud's value when none does.
                        values.put("Web" + pkColumn, jsonValue(row.get(pkColumn)));
                        try (Cursor local = db.rawQuery("SELECT " + pkColumn + " FROM " + table + " WHERE Web" + pkColumn + " = ?", new String[]{values.get("Web" + pkColumn)})) {
                            if (local.moveToNext()) {
                                values.put(pkColumn, local.getString(0));
                            }
                        }
                    }
                    if (columns.contains("ModifiedFrom")) {
                        // Downloaded rows are marked C, which keeps them out of the ModifiedFrom =
                        // A upload selection.
                        values.put("ModifiedFrom", "C");
                    }
                    for (String audit : new String[]{"CreatedBy", "CreatedDate", "ModifiedBy", "ModifiedDate"}) {
                        if (!row.isNull(audit) && row.has(audit)) {
                            String value = String.valueOf(row.get(audit));
                            // Audit fields become Cloud-prefixed keys, with the T between date and
                            // time turned into a space.
                            values.put("Cloud" + audit, audit.endsWith("Date") ? value.replace('T', ' ') : value);
                        }
                    }
                    // Each row counts as stored only when the store reports IsSuccess.
                    JSONObject result = DBOperations.storeData(context, table, values, db);
                    if (result != null && result.optBoolean("IsSuccess", false)) {
                        stored++;
                    }
                }
                // The transaction commits even when some rows reported failure; only an exception
                // rolls the table back.
                DBOperations.setTransactionSuccessful(db);
            } finally {
                DBOperations.endTransaction(db);
            }
            // Completion needs every row stored; otherwise the next run asks again from the old
            // time.
            if (stored == rows.length()) {
                updateSyncCompleteTime(context, table, SyncType.DOWNLOAD, syncId);
            }
        } catch (Exception ex) {
            // Errors are logged with the table name and leave the sync uncompleted.
            LogHelper.writeLog(ex, table);
        }
    }

    /**
     * Booleans become the Y/N text used for flags, and values shaped like a date, T and a time
     * have the T replaced by a space; everything else is its String.valueOf text, so a JSON 12
     * becomes 12.
     */
    private static String jsonValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "Y" : "N";
        }
        // dates come as yyyy-MM-dd'T'HH:mm:ss; the database keeps yyyy-MM-dd HH:mm:ss
        String text = String.valueOf(value);
        return text.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}.*") ? text.replace('T', ' ') : text;
    }

    /**
     * An empty set means the table is missing or the query failed, the failure being logged.
     */
    private static Set<String> getColumns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{table});
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(0));
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, table);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * The background refresh: uploads the local changes, then downloads the master data, without
     * progress views.
     */
    public static void silentDataDownload(Context context, boolean isFromRenew, boolean isFromSubscription) {
        long serverDiffTime = 0;
        // When the server cannot be reached the difference stays 0 and sync times use the device
        // clock.
        String serverUTCDate = checkIfServerAccessibleWithTime(context);
        if (serverUTCDate != null) {
            Date serverDate = ValueFormatter.parseUTCDate(serverUTCDate);
            // The difference helper is given the server's UTC time and the device's current UTC
            // time; its result shifts the download start times recorded during this run.
            serverDiffTime = ValueFormatter.getDifferenceBetweenDate(serverDate, ValueFormatter.getCurrentUTCDateTime());
        }
        // Subscription flows skip the upload; otherwise local changes are sent before the download
        // starts.
        if (!isFromSubscription) {
            uploadDataToCloud(context, null, null);
        }
        // No activity or views are passed, so the download shows no progress.
        downloadMasterData(context, null, null, null, null, isFromSubscription, serverUTCDate, serverDiffTime);
    }
}
