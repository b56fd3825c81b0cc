package com.talvoria.justbilling.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.DB_CreationDetails;
import com.talvoria.justbilling.orm.SYS_AuditTrail;
import com.talvoria.justbilling.orm.SYS_FKList;
import com.talvoria.justbilling.orm.SYS_FKListItem;
import com.talvoria.justbilling.orm.SYS_InstalledTable;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DBOperations {

    /**
     * Private, so the class is used only through its static methods; all shared state lives in
     * CacheHelper and the application context.
     */
    private DBOperations() {
        //Hidden constructor
    }

    /**
     * Used to store table data
     */
    public static JSONObject storeData(Context context, String tableName, Map<String, String> dataHashMap, SQLiteDatabase sqLiteDatabase) {
        // Response object returned to the caller, carrying AutoIncrementFieldValue, IsSuccess,
        // Message and PrimaryKey; it is built even when nothing was written.
        JSONObject jsObject = new JSONObject();
        boolean result = false;
        String pkColumn = null;
        String message = null;
        // Receives the row ID returned by replace/replaceOrThrow; it stays 0 when no write is
        // attempted and becomes -1 when replace fails in own-transaction mode.
        long primaryKey = 0;
        // Starts as true and is overwritten by the key checks and the existence lookup below; it
        // decides whether creation fields are stamped and whether the audit row says UPDATE or
        // ADD.
        boolean isUpdate = true;
        // Non-zero only after getMaxID ran for a newly generated computed key; it takes priority
        // in the AutoIncrementFieldValue response.
        int AutoIncrementFieldValueInt = 0;
        String AutoIncrementFieldValue = null;
        boolean hasComputedColumn = false;
        // Supplies the logged user ID and OrgID for stamping, and its fields are read by
        // reflection when a computed key part is missing from the data.
        SecurityContext securityContext = new SecurityContext(context);

        Map.Entry<String, String> mapElement;
        Object keyAtMap;
        Object valueAtMap;

        SYS_InstalledTable sysInstalledTable = null;
        HashMap<String, String> pkValueHashMap = new HashMap<>();
        ContentValues contentValues = new ContentValues();

        // Transaction is handled here only if caller did not pass a database
        final boolean ownTransaction = sqLiteDatabase == null;
        // A null database means this call owns the transaction: it begins one here, ends it in the
        // finally block and reports errors through Message instead of throwing.
        if (sqLiteDatabase == null) {
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase);
        }

        // Enable foreign key constraints
        if (!sqLiteDatabase.inTransaction()) {
            // Foreign key enforcement cannot be toggled inside a transaction, and an owned
            // transaction has already begun above, so this runs only for a caller-supplied
            // database that is not yet in a transaction.
            sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
        }

        // Table definitions are cached once; if loading fails the cache stays null, the whole
        // store is skipped and the response reports IsSuccess false.
        if (CacheHelper.getTableDefinitions() == null) {
            // Load all set definition
            getTableDefinition(context, sqLiteDatabase);
        }

        if (CacheHelper.getTableDefinitions() != null) {

            // Get set definition for table
            sysInstalledTable = getSetDefinitionForTable(context, tableName, sqLiteDatabase);

            // Check if table has a computed column/primary key
            hasComputedColumn = checkHasComputedColumn(context, tableName, sqLiteDatabase);

            // Null or empty data, or a missing table name, skips the write but still produces a
            // response with IsSuccess false.
            if (sqLiteDatabase != null && dataHashMap != null && dataHashMap.size() > 0 && tableName != null && tableName.length() > 0) {
                // Get PK column list
                List<String> primaryKeyColList = getPrimaryKeyForTable(context, tableName, sqLiteDatabase);

                // With no PKColumn metadata the list is null, pkValueHashMap stays empty, no where
                // condition is built and isUpdate keeps its initial true.
                if (primaryKeyColList != null) {
                    for (int i = 0; i < primaryKeyColList.size(); i++) {
                        // Each key column starts as an empty string, so a key that is absent from
                        // the data or blank reads as missing in the loop below.
                        pkValueHashMap.put(primaryKeyColList.get(i), "");
                    }
                }

                // Copies every entry with a non-blank key: values are trimmed, and null or blank
                // values are stored as SQL NULL under the key as given.
                for (Map.Entry<String, String> stringStringEntry : dataHashMap.entrySet()) {
                    mapElement = stringStringEntry;
                    keyAtMap = mapElement.getKey();
                    valueAtMap = mapElement.getValue();

                    //Valid key found for contentValue to insert
                    if (keyAtMap != null && keyAtMap.toString().trim().length() > 0) {
                        // Check if data available for column or field
                        if (valueAtMap != null && valueAtMap.toString().trim().length() > 0) {
                            contentValues.put(keyAtMap.toString().trim(), valueAtMap.toString().trim());
                        } else {
                            contentValues.putNull(keyAtMap.toString());
                        }

                        // Touch only primary key column
                        if (pkValueHashMap.containsKey(keyAtMap.toString())) {
                            // Key values are recorded untrimmed and only when non-empty, so the
                            // empty-string placeholder remains for keys the caller left blank.
                            if (valueAtMap != null && valueAtMap.toString().length() > 0) {
                                pkValueHashMap.put(keyAtMap.toString(), valueAtMap.toString());
                            }
                        }
                    }
                }

                // Loop for filter by primary key
                String whereCondition = null;
                // Builds the where clause as col='value' pairs joined by AND, doubling single
                // quotes, e.g. Code O'Neil becomes Code='O''Neil'; the pair order follows HashMap
                // iteration, and each pair uses the value before any computed key replaces it.
                for (Map.Entry<String, String> entry : pkValueHashMap.entrySet()) {
                    pkColumn = entry.getKey();
                    String v = entry.getValue();

                    if (ValidationHelper.isNullOrEmpty(whereCondition)) {
                        whereCondition = " " + pkColumn + "='" + v.replace("'", "''") + "'";
                    } else {
                        whereCondition += " AND " + pkColumn + "='" + v.replace("'", "''") + "'";
                    }

                    List<String> pkComputeOn = null;
                    String separator = "";

                    // update primary key if computed column exists
                    // Check if PK is not filled or PK is 0 or -1
                    if (hasComputedColumn) {
                        // Check for computed column/primary key value, which is based on (separated by) other column/field value
                        if (sysInstalledTable != null && !ValidationHelper.isNullOrEmpty(sysInstalledTable.getPKComputedOn())) {
                            // PKComputedOn is a comma-separated list of the parts that make up the
                            // key, split without trimming, in the order they are concatenated.
                            pkComputeOn = Arrays.asList((sysInstalledTable.getPKComputedOn()).split(","));
                        }

                        // Get Separat character for computed column
                        if (sysInstalledTable != null && !ValidationHelper.isNullOrEmpty(sysInstalledTable.getSeparator())) {
                            // The separator both joins key parts and changes the rule below for
                            // what counts as an unset key.
                            separator = sysInstalledTable.getSeparator();
                        }

                        // Get Create Auto Increment Field
                        if (sysInstalledTable != null && !ValidationHelper.isNullOrEmpty(sysInstalledTable.getAutoIncrementField())) {
                            // Names the key part that gets a generated number; the name is also
                            // used when the response reports AutoIncrementFieldValue.
                            AutoIncrementFieldValue = sysInstalledTable.getAutoIncrementField();
                        }

                        // Decides whether a new key must be generated. With a separator, a value
                        // of at most two characters or "-1" counts as unset, e.g. "" or "0", while
                        // "INV-5" is an existing key; without a separator, a value that
                        // ValueFormatter.convertToInt turns into 0 counts as unset.
                        boolean isAdd = false;
                        if (separator != null && separator.length() > 0) {
                            if (v.length() <= 2 || v.equals("-1")) {
                                isAdd = true;
                            }
                        } else {
                            if (ValueFormatter.convertToInt(v) == 0) {
                                isAdd = true;
                            }
                        }
                        if (isAdd) {
                            // Get Auto generated number
                            AutoIncrementFieldValueInt = getMaxID(tableName);

                            if (pkComputeOn != null) {
                                // Check if computed column is specified
                                String pkValue;
                                // Builds the key in PKComputedOn order. Each part is taken from
                                // the data if present and non-NULL, else from a same-named
                                // SecurityContext field, else the part name itself is used
                                // literally. Example with separator "-", key "", parts
                                // "BranchCode,SerialNo", AutoIncrementField SerialNo, BranchCode
                                // B1 in the data and counter 7: the first part gives "B1", the
                                // second stores SerialNo=7 and gives "B1-7".
                                for (String compColumn : pkComputeOn) {
                                    if (contentValues.get(compColumn) == null) {
                                        Field field = null;
                                        // Matches the part name against the declared fields of
                                        // SecurityContext's class by exact name.
                                        final Field[] declaredFields = CacheHelper.getDeclaredFields(securityContext.getClass());
                                        for (Field f : declaredFields) {
                                            if (f.getName().equals(compColumn)) {
                                                field = f;
                                                break;
                                            }
                                        }
                                        if (field != null) {
                                            field.setAccessible(true);
                                            try {
                                                // String.valueOf turns a null field into the text
                                                // "null", which is non-empty and so still becomes a
                                                // key part.
                                                pkValue = String.valueOf(field.get(securityContext));
                                            } catch (IllegalAccessException iae) {
                                                LogHelper.writeLog(iae, null);
                                                pkValue = null;
                                            }
                                        } else {
                                            // No data value and no matching field: the part name
                                            // itself is used as literal key text.
                                            pkValue = compColumn;
                                        }
                                    } else {
                                        pkValue = contentValues.get(compColumn).toString();
                                    }

                                    if (!ValidationHelper.isNullOrEmpty(pkValue)) {
                                        // The auto-increment part writes the generated number into
                                        // its own column as well as into the key text.
                                        if (compColumn.equals(AutoIncrementFieldValue)) {
                                            contentValues.put(compColumn, AutoIncrementFieldValueInt);
                                            // A value of length 0 or 1, or "-1", is replaced
                                            // outright; a longer value is kept as a prefix, so a
                                            // two-character placeholder such as "00" with "-" and
                                            // 7 becomes "00-7".
                                            if (v == null || v.length() == 0 || v.length() == 1 || v.equals("-1")) {
                                                v = String.valueOf(AutoIncrementFieldValueInt);
                                            } else {
                                                v = v + separator + AutoIncrementFieldValueInt;
                                            }
                                        } else {
                                            if (v == null || v.length() == 0 || v.length() == 1 || v.equals("-1")) {
                                                v = pkValue;
                                            } else {
                                                v = String.format("%s%s%s", v, separator, pkValue);
                                            }
                                        }
                                    }
                                }

                                // Replace GRD prefix with GRN
                                if (!ValidationHelper.isNullOrEmpty(v) && v.startsWith("GRD")) {
                                    v = v.replace("GRD", "GRN");
                                }
                            }

                            // A generated key marks the row as new for now; the existence check
                            // below can still override this.
                            isUpdate = false;
                        } else {
                            isUpdate = true;
                        }

                        // Writes the final key back into ContentValues; for an existing key this
                        // stores the untrimmed value taken from the data.
                        contentValues.put(pkColumn, v);
                    }

                    // Check if primary key value is not available in data
                    if (ValidationHelper.isNullOrEmpty(v)) {
                        // A key column with no value ends the loop and marks an insert; its col=''
                        // pair is already in the where clause, so the lookup below searches for an
                        // empty key.
                        isUpdate = false;
                        break;
                    }
                }

                // Caller-supplied creation fields are discarded, so an update keeps the stored
                // values and an insert gets the session values.
                if (contentValues.containsKey("CreatedBy")) {
                    contentValues.remove("CreatedBy");
                }
                if (contentValues.containsKey("CreatedDate")) {
                    contentValues.remove("CreatedDate");
                }

                // Reads CreatedBy and CreatedDate of the row matching the original key values
                // through the same database. A match makes this an update that keeps the stored
                // creation info; no match makes it an insert, overriding the earlier isUpdate
                // result.
                if (!ValidationHelper.isNullOrEmpty(whereCondition)) {
                    // Check if this PK exists, to update Create Info
                    ArrayList<DB_CreationDetails> cdList = getData(context, tableName, "CreatedBy,CreatedDate", whereCondition, null, null, DB_CreationDetails.class, sqLiteDatabase);
                    if (!cdList.isEmpty()) {
                        contentValues.put("CreatedBy", cdList.get(0).getCreatedBy());
                        // The stored date is converted back to the millisecond text format used
                        // for the column.
                        contentValues.put("CreatedDate", ValueFormatter.formatDateTimeInMillisecond(cdList.get(0).getCreatedDate()));
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }

                // Add Change info
                if (contentValues.containsKey("ModifiedBy")) {
                    contentValues.remove("ModifiedBy");
                }
                if (contentValues.containsKey("ModifiedDate")) {
                    contentValues.remove("ModifiedDate");
                }

                if (contentValues.containsKey("OrgID")) {
                    contentValues.remove("OrgID");
                }

                // Only new rows get CreatedBy and CreatedDate from the logged user and the current
                // time.
                if (!isUpdate) {
                    contentValues.put("CreatedBy", securityContext.getLoggedUserID());
                    contentValues.put("CreatedDate", ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis()));
                }
                contentValues.put("ModifiedBy", securityContext.getLoggedUserID());
                contentValues.put("ModifiedDate", ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis()));
                // Every write is stamped with the organisation from the security context.
                contentValues.put("OrgID", securityContext.getOrgID());

                // Normalize cloud info field
                if (contentValues.containsKey("CloudCreatedBy")) {
                    if (!ValidationHelper.isNullOrEmpty(contentValues.getAsString("CloudCreatedBy"))) {
                        contentValues.put("CreatedBy", contentValues.getAsString("CloudCreatedBy"));
                        contentValues.remove("CloudCreatedBy");
                    }
                }
                if (contentValues.containsKey("CloudCreatedDate")) {
                    if (!ValidationHelper.isNullOrEmpty(contentValues.getAsString("CloudCreatedDate"))) {
                        contentValues.put("CreatedDate", contentValues.getAsString("CloudCreatedDate"));
                        contentValues.remove("CloudCreatedDate");
                    }
                }
                if (contentValues.containsKey("CloudModifiedBy")) {
                    if (!ValidationHelper.isNullOrEmpty(contentValues.getAsString("CloudModifiedBy"))) {
                        contentValues.put("ModifiedBy", contentValues.getAsString("CloudModifiedBy"));
                        contentValues.remove("CloudModifiedBy");
                    }
                }
                if (contentValues.containsKey("CloudModifiedDate")) {
                    if (!ValidationHelper.isNullOrEmpty(contentValues.getAsString("CloudModifiedDate"))) {
                        contentValues.put("ModifiedDate", contentValues.getAsString("CloudModifiedDate"));
                        contentValues.remove("CloudModifiedDate");
                    }
                }
                if (contentValues.containsKey("CloudOrgID")) {
                    if (!ValidationHelper.isNullOrEmpty(contentValues.getAsString("CloudOrgID"))) {
                        contentValues.put("OrgID", contentValues.getAsString("CloudOrgID"));
                        contentValues.remove("CloudOrgID");
                    }
                }

                try {
                    //Check for nullable foreign keys. Replace empty or 0 foreign key with null
                    if (!ownTransaction) {
                        // Both calls run INSERT OR REPLACE, which deletes and reinserts a row that
                        // has the same primary or unique key. In a caller's transaction
                        // replaceOrThrow throws on a constraint failure so the caller can roll
                        // back, while the own-transaction path uses replace, which returns -1
                        // instead. Empty, "0" and "-1" foreign keys are turned into NULL first.
                        primaryKey = sqLiteDatabase.replaceOrThrow(tableName,
                                null,
                                sanitizeFKs(tableName, contentValues, sqLiteDatabase));
                    } else {
                        primaryKey = sqLiteDatabase.replace(tableName,
                                null,
                                sanitizeFKs(tableName, contentValues, sqLiteDatabase));
                    }

                    // replace returns the new row ID, so only a positive value counts as success.
                    if (primaryKey > 0) {
                        result = true;
                    }
                } catch (Exception e) {
                    // Caller-owned transactions get the original exception; otherwise it is logged
                    // and its message returned in Message.
                    if (!ownTransaction) {
                        throw e;
                    } else {
                        LogHelper.writeLog(e, null);
                        result = false;
                        message = e.getMessage();
                    }
                }
            }
        }

        try {
            // add auto increment field value
            if (AutoIncrementFieldValueInt > 0) {
                jsObject.put("AutoIncrementFieldValue", AutoIncrementFieldValueInt);
            } else if (!ValidationHelper.isNullOrEmpty(AutoIncrementFieldValue) && contentValues.containsKey(AutoIncrementFieldValue)) {
                jsObject.put("AutoIncrementFieldValue", contentValues.get(AutoIncrementFieldValue));
            } else {
                jsObject.put("AutoIncrementFieldValue", "0");
            }

            jsObject.put("IsSuccess", result);

            // Add Message
            if (!ValidationHelper.isNullOrEmpty(message)) {
                jsObject.put("Message", message);
            } else {
                jsObject.put("Message", "");
            }

            // Plain tables report the row ID. Computed-key tables report the key text of the last
            // column visited in the PK loop, or the negative row ID when replace failed.
            if (!hasComputedColumn) {
                jsObject.put("PrimaryKey", primaryKey);
            } else {
                jsObject.put("PrimaryKey", primaryKey < 0 ? primaryKey : contentValues.get(pkColumn));
            }

            // Track Audit Log
            if (result && !tableName.equals("SYS_AuditLog") && sysInstalledTable != null) {
                if (sysInstalledTable.isTrackAudit()) {
                    // DisplayColumn is a comma-separated list, and one audit row is written for
                    // each listed column that has a non-empty value, recording that value.
                    String dispColumns[] = sysInstalledTable.getDisplayColumn().split(",");
                    if (dispColumns != null && dispColumns.length > 0) {
                        for (String dispCol : dispColumns) {
                            if (contentValues.containsKey(dispCol)) {
                                if (!ValidationHelper.isNullOrEmpty(contentValues.getAsString(dispCol))) {
                                    Enumerators.DBOperationType dbOperationType;
                                    if (isUpdate) {
                                        dbOperationType = Enumerators.DBOperationType.UPDATE;
                                    } else {
                                        dbOperationType = Enumerators.DBOperationType.ADD;
                                    }

                                    storeAuditLog(context, tableName, contentValues.getAsString(dispCol), sysInstalledTable.getTableTitle(), dbOperationType, sqLiteDatabase);
                                }
                            }
                        }
                    }
                }
            }

            // Commits only an owned transaction. A JSONException skips this line, so the owned
            // transaction ends unmarked and its write is rolled back.
            if (ownTransaction && sqLiteDatabase != null) {
                setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (JSONException ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            // Always ends an owned transaction, whether or not it was marked successful.
            if (ownTransaction && sqLiteDatabase != null) {
                endTransaction(sqLiteDatabase);
            }
        }

        return jsObject;
    }

    /**
     * Create audit trail
     */
    private static void storeAuditLog(Context context, String tableName, String pkValue, String tableTitle, Enumerators.DBOperationType dbOperationType, SQLiteDatabase sqLiteDatabase) {
        // Any failure is logged here so that auditing cannot break the data write that triggered
        // it.
        try {
            // Audit rows are written only once the application context reports the subscription as
            // complete.
            if (JustBillingApplication.getJbContext().isSubscriptionComplete()) {
                // Store Audit log
                SYS_AuditTrail objAuditLog = new SYS_AuditTrail();
                objAuditLog.setTableName(tableName);
                // The table title is stored in the PKColumn field, and the operation value goes
                // into both Description and OperationType.
                objAuditLog.setPKColumn(tableTitle);
                objAuditLog.setDescription(dbOperationType.getValue());
                objAuditLog.setPKValue(pkValue);
                objAuditLog.setOperationType(dbOperationType.getValue());

                // storeData passes its effective database, never null, so the audit row always
                // shares the data row's transaction.
                storeData(context, "SYS_AuditLog", ValueFormatter.convertObjectToMap(objAuditLog), sqLiteDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Used to delete table data
     */
    public static boolean deleteData(Context context, String tableName, String filter, SQLiteDatabase sqLiteDatabase) {
        boolean result = false;

        // A non-empty filter is required, so this method cannot delete every row of a table;
        // missing input returns false without opening the database.
        if (context == null || tableName == null || tableName.length() <= 0 || filter == null || filter.length() <= 0) {
            return result;
        }

        final boolean ownTransaction = sqLiteDatabase == null;
        if (sqLiteDatabase == null) {
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase);
        }

        try {
            // Enable foreign key constraints
            if (!sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
            }

            // The filter is inserted as raw SQL and wrapped in parentheses so an OR inside it
            // cannot bypass the extra condition. Rows created by SYSTEM are never deleted, and
            // neither are rows with NULL CreatedBy, because the comparison yields NULL for them.
            // The result is true when at least one row was removed.
            if (sqLiteDatabase.delete(tableName, "(" + filter + ") AND CreatedBy <> 'SYSTEM'", null) > 0) {
                result = true;
            }

            if (ownTransaction && sqLiteDatabase != null) {
                setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            // A caller-owned transaction receives the exception; an owned one is logged and rolled
            // back with the result false.
            if (!ownTransaction) {
                throw ex;
            } else {
                LogHelper.writeLog(ex, null);
            }
        } finally {
            if (ownTransaction && sqLiteDatabase != null) {
                endTransaction(sqLiteDatabase);
            }
        }

        return result;
    }

    /**
     * Get an array list of data
     */
    public static <T> ArrayList<T> getData(Context context, String tableName, String columns, String filterCondition, String orderBy, String groupBy, Class<T> dataClass, SQLiteDatabase sqLiteDatabase) {
        // Null is returned only for a missing context or table name; otherwise the result is a
        // list, possibly empty.
        ArrayList<T> dataList = null;
        Cursor cursor = null;

        if (context == null || ValidationHelper.isNullOrEmpty(tableName)) {
            return dataList;
        }

        final boolean ownTransaction = sqLiteDatabase == null;
        // Even reads open the writable database and run in their own transaction when no database
        // is given.
        if (sqLiteDatabase == null) {
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase);
        }

        dataList = new ArrayList<>();

        if (sqLiteDatabase != null) {
            // Builds the query by plain concatenation, e.g. columns "Name", filter "OrgID=1" and
            // orderBy "Name" on Items give SELECT Name FROM Items WHERE OrgID=1 ORDER BY Name;
            // empty columns select *.
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");

            // Add Column Name
            if (columns != null && columns.length() > 0) {
                sb.append(columns);
            } else {
                sb.append("*");
            }

            sb.append(" FROM ");

            sb.append(tableName);

            // Filter
            if (!ValidationHelper.isNullOrEmpty(filterCondition)) {
                sb.append(" WHERE ");
                sb.append(filterCondition);
            }

            // Group By
            if (!ValidationHelper.isNullOrEmpty(groupBy)) {
                sb.append(" GROUP BY ");
                sb.append(groupBy);
            }

            // Order By
            if (!ValidationHelper.isNullOrEmpty(orderBy)) {
                sb.append(" ORDER BY ");
                sb.append(orderBy);
            }

            try {
                // Runs without bind arguments, so any values must already be quoted inside
                // filterCondition.
                cursor = sqLiteDatabase.rawQuery(sb.toString(), null);
                if (cursor != null) {
                    try {
                        // Column names are read once per cursor; setFields fills only fields whose
                        // names equal a result column exactly.
                        String[] allColumns = cursor.getColumnNames();
                        // loop through all the row values
                        if (cursor.moveToFirst()) {
                            do {
                                // Declare an object of the returnObject class whose list is to be returned
                                final T returnObject = CacheHelper.getObject(dataClass);
                                final Class<?> clazz = returnObject.getClass();

                                //loop through each field of the superclass of the provided class
                                if (!clazz.getSuperclass().equals(Object.class)) {
                                    final Field[] declaredFields = CacheHelper.getDeclaredFields(clazz.getSuperclass());
                                    setFields(cursor, returnObject, declaredFields, allColumns);
                                }

                                //loop through each field of the class
                                final Field[] declaredFields = CacheHelper.getDeclaredFields(clazz);
                                setFields(cursor, returnObject, declaredFields, allColumns);

                                dataList.add(returnObject);

                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ex) {
                        // Mapping failures are wrapped for a caller-owned transaction. In an owned
                        // one they are logged and the rows mapped so far are returned. A failing
                        // rawQuery is not caught here, so it propagates after the owned
                        // transaction is ended unmarked.
                        if (!ownTransaction) {
                            throw new UndeclaredThrowableException(ex);
                        } else {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                }

                // Marks the owned read transaction successful before the finally block ends it.
                if (ownTransaction && sqLiteDatabase != null) {
                    setTransactionSuccessful(sqLiteDatabase);
                }
            } finally {
                if (ownTransaction && sqLiteDatabase != null) {
                    endTransaction(sqLiteDatabase);
                }

                // The cursor is closed after the transaction ends, whether or not reading
                // succeeded.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return dataList;
    }

    /**
     * Same query building and mapping as the other getData overload, plus optional paging.
     */
    public static <T> ArrayList<T> getData(Context context, String tableName, String columns, String filterCondition, String orderBy, String groupBy, int limit, int offset, Class<T> dataClass, SQLiteDatabase sqLiteDatabase) {
        ArrayList<T> dataList = null;
        Cursor cursor = null;

        if (context == null || ValidationHelper.isNullOrEmpty(tableName)) {
            return dataList;
        }

        final boolean ownTransaction = sqLiteDatabase == null;
        if (sqLiteDatabase == null) {
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase);
        }

        dataList = new ArrayList<>();

        if (sqLiteDatabase != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");

            // Add Column Name
            if (columns != null && columns.length() > 0) {
                sb.append(columns);
            } else {
                sb.append("*");
            }

            sb.append(" FROM ");

            sb.append(tableName);

            // Filter
            if (!ValidationHelper.isNullOrEmpty(filterCondition)) {
                sb.append(" WHERE ");
                sb.append(filterCondition);
            }

            // Group By
            if (!ValidationHelper.isNullOrEmpty(groupBy)) {
                sb.append(" GROUP BY ");
                sb.append(groupBy);
            }

            // Order By
            if (!ValidationHelper.isNullOrEmpty(orderBy)) {
                sb.append(" ORDER BY ");
                sb.append(orderBy);
            }

            // Read limited number of records
            if (limit > 0) {
                sb.append(" LIMIT ");
                sb.append(limit);
            }

            // Read records from given position
            if (offset > 0) {
                sb.append(" OFFSET ");
                sb.append(offset);
            }

            try {
                cursor = sqLiteDatabase.rawQuery(sb.toString(), null);
                if (cursor != null) {
                    try {
                        String[] allColumns = cursor.getColumnNames();
                        // loop through all the row values
                        if (cursor.moveToFirst()) {
                            do {
                                // Declare an object of the returnObject class whose list is to be returned
                                final T returnObject = CacheHelper.getObject(dataClass);
                                final Class<?> clazz = returnObject.getClass();

                                //loop through each field of the superclass of the provided class
                                if (!clazz.getSuperclass().equals(Object.class)) {
                                    final Field[] declaredFields = CacheHelper.getDeclaredFields(clazz.getSuperclass());
                                    setFields(cursor, returnObject, declaredFields, allColumns);
                                }

                                //loop through each field of the class
                                final Field[] declaredFields = CacheHelper.getDeclaredFields(clazz);
                                setFields(cursor, returnObject, declaredFields, allColumns);

                                dataList.add(returnObject);

                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ex) {
                        if (!ownTransaction) {
                            throw new UndeclaredThrowableException(ex);
                        } else {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                }

                if (ownTransaction && sqLiteDatabase != null) {
                    setTransactionSuccessful(sqLiteDatabase);
                }
            } finally {
                if (ownTransaction && sqLiteDatabase != null) {
                    endTransaction(sqLiteDatabase);
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return dataList;
    }

    /**
     * Runs a complete caller-written SQL statement as-is and maps its rows onto dataClass the same
     * way getData does.
     */
    public static <T> ArrayList<T> executeSQL(Context context, String reportSQL, Class<T> dataClass, SQLiteDatabase sqLiteDatabase) {
        ArrayList<T> dataList = null;
        Cursor cursor = null;

        if (context == null || ValidationHelper.isNullOrEmpty(reportSQL)) {
            return dataList;
        }

        final boolean ownTransaction = sqLiteDatabase == null;
        if (sqLiteDatabase == null) {
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase);
        }

        // Unlike getData, this enables foreign keys, which only happens when a caller-supplied
        // database is not in a transaction.
        if (!sqLiteDatabase.inTransaction()) {
            sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
        }

        dataList = new ArrayList<>();

        if (sqLiteDatabase != null) {
            try {
                cursor = sqLiteDatabase.rawQuery(reportSQL, null);
                if (cursor != null) {
                    try {
                        String[] allColumns = cursor.getColumnNames();
                        // loop through all the row values
                        if (cursor.moveToFirst()) {
                            do {
                                // Declare an object of the returnObject class whose list is to be returned
                                final T returnObject = CacheHelper.getObject(dataClass);
                                final Class<?> clazz = returnObject.getClass();

                                //loop through each field of the superclass of the provided class
                                if (!clazz.getSuperclass().equals(Object.class)) {
                                    final Field[] declaredFields = CacheHelper.getDeclaredFields(clazz.getSuperclass());
                                    setFields(cursor, returnObject, declaredFields, allColumns);
                                }

                                //loop through each field of the class
                                final Field[] declaredFields = CacheHelper.getDeclaredFields(clazz);
                                setFields(cursor, returnObject, declaredFields, allColumns);

                                dataList.add(returnObject);

                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ex) {
                        if (!ownTransaction) {
                            throw new UndeclaredThrowableException(ex);
                        } else {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                }

                if (ownTransaction && sqLiteDatabase != null) {
                    setTransactionSuccessful(sqLiteDatabase);
                }
            } finally {
                if (ownTransaction && sqLiteDatabase != null) {
                    endTransaction(sqLiteDatabase);
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return dataList;
    }

    /**
     * Get a single record of T class
     */
    public static <T> T getDataByClass(final Context context, final String tableName, String columns, final String filterCondition,final String orderBy, final String groupBy, final Class<T> dataClass, SQLiteDatabase sqLiteDatabase) {
        // Returns the first mapped row or null. No LIMIT is added, so every matching row is read
        // and mapped before the first is taken.
        final ArrayList<T> dataList = getData(context, tableName, columns, filterCondition, orderBy, groupBy, dataClass, sqLiteDatabase);
        if (dataList != null && !dataList.isEmpty()) {
            return dataList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same as above, but passes limit and offset through; a limit of 1 avoids mapping the rows
     * that are discarded.
     */
    public static <T> T getDataByClass(final Context context, final String tableName, String columns, final String filterCondition, final String orderBy, final String groupBy, int limit, int offset, final Class<T> dataClass, SQLiteDatabase sqLiteDatabase) {
        final ArrayList<T> dataList = getData(context, tableName, columns, filterCondition, orderBy, groupBy, limit, offset, dataClass, sqLiteDatabase);
        if (dataList != null && !dataList.isEmpty()) {
            return dataList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Set fields from table to returnObject
     */
    private static <T> void setFields(Cursor cursor, T returnObject, Field[] declaredFields, String[] allColumns) {
        // Sets each field whose name exactly matches a result column; fields without a column keep
        // their existing values.
        for (Field declaredField : declaredFields) {
            String fieldName = declaredField.getName();
            boolean hasValue = false;
            for (String singleColumn : allColumns) {
                if (singleColumn.equals(fieldName)) {
                    hasValue = true;
                    break;
                }
            }
            if (hasValue) {
                try {
                    // Make the inaccessible field accessible
                    declaredField.setAccessible(true);

                    int colIndex = cursor.getColumnIndex(fieldName);

                    if (colIndex >= 0) {
                        // A char field is set only from a one-character string; anything else
                        // leaves it unchanged.
                        if (declaredField.getType() == char.class) {
                            String value = cursor.getString(colIndex);

                            if (!ValidationHelper.isNullOrEmpty(value) && value.length() == 1) {
                                declaredField.set(returnObject, value.charAt(0));
                            }
                        } else if (declaredField.getType() == short.class) {
                            declaredField.set(returnObject, cursor.getShort(colIndex));
                        } else if (declaredField.getType() == int.class) {
                            declaredField.set(returnObject, cursor.getInt(colIndex));
                        } else if (declaredField.getType() == long.class) {
                            declaredField.set(returnObject, cursor.getLong(colIndex));
                        } else if (declaredField.getType() == float.class) {
                            declaredField.set(returnObject, cursor.getFloat(colIndex));
                        } else if (declaredField.getType() == double.class) {
                            declaredField.set(returnObject, cursor.getDouble(colIndex));
                        } else if (declaredField.getType() == boolean.class) {

                            // Only "Y" or "True", in any case, give true, and every other text
                            // gives false. A NULL column returns null here, the call throws, and
                            // the catch below logs it and leaves the field unchanged.
                            String value = cursor.getString(colIndex);
                            if (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("True")) {
                                declaredField.setBoolean(returnObject, true);
                            } else {
                                declaredField.setBoolean(returnObject, false);
                            }

                        } else if (Date.class.equals(declaredField.getType())) {
                            // Empty or NULL text leaves a Date field unchanged; other text is
                            // parsed by ValueFormatter.formatDateTime.
                            if (!ValidationHelper.isNullOrEmpty(cursor.getString(colIndex))) {
                                declaredField.set(returnObject, ValueFormatter.formatDateTime(cursor.getString(colIndex)));
                            }
                        } else if (BigDecimal.class.equals(declaredField.getType())) {
                            // Goes through a double, so precision is limited to what a double
                            // holds; BigDecimal.valueOf uses the double's shortest text, so 0.1
                            // becomes 0.1.
                            declaredField.set(returnObject, BigDecimal.valueOf(cursor.getDouble(colIndex)));
                        } else {
                            // Every other field type receives the column as a String, so a field
                            // of another non-String type fails to set and is logged.
                            declaredField.set(returnObject, cursor.getString(colIndex));
                        }
                    }
                } catch (Exception ex) {
                    // A failure on one field is logged and mapping continues with the next field.
                    LogHelper.writeLog(ex, null);
                }
            }
        }
    }

    /**
     * Used to create next max id via application context
     */
    private static int getMaxID(String tableName) {
        int autoGeneratedKey = 0;

        // Each table has its own counter key, e.g. Invoice uses MaxID_Invoice.
        tableName = "MaxID_" + tableName;

        //This will work only for single threaded application and need to implement for multithreaded
        autoGeneratedKey = JustBillingApplication.getJbContext().getMaxID(tableName) + 1;
        // Reads the stored counter, adds one and stores the result, e.g. 41 gives 42, so the next
        // call returns 43.
        JustBillingApplication.getJbContext().setMaxID(tableName, autoGeneratedKey);

        return autoGeneratedKey;
    }

    /**
     * Used to get all table definition
     */
    private static void getTableDefinition(Context context, SQLiteDatabase sqLiteDatabase) {
        try {
            // Loads the listed columns of every SYS_InstalledTables row into the cache through the
            // given database, so the read joins the caller's transaction; a failure is logged and
            // leaves the cache as it was.
            CacheHelper.setTableDefinitions(getData(context, "SYS_InstalledTables", "TableName,TableTitle,PKComputedOn,Separator,AutoIncrementField,PKColumn,TrackAudit,DisplayColumn", null, null, null, SYS_InstalledTable.class, sqLiteDatabase));
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Used to check if table has computed column
     */
    private static boolean checkHasComputedColumn(Context context, String tableName, SQLiteDatabase sqLiteDatabase) {
        // True only when the table's definition has a non-empty PKComputedOn; an unknown table
        // gives false.
        boolean hasColumn = false;
        if (context == null || tableName == null || tableName.length() <= 0) {
            return hasColumn;
        }

        SYS_InstalledTable objInstalledTable = getSetDefinitionForTable(context, tableName, sqLiteDatabase);

        if (objInstalledTable != null) {
            if (objInstalledTable.getPKComputedOn() != null && objInstalledTable.getPKComputedOn().length() > 0) {
                hasColumn = true;
            }
        }

        return hasColumn;
    }

    /**
     * Used to get primary key columns of table
     */
    private static List<String> getPrimaryKeyForTable(Context context, String tableName, SQLiteDatabase sqLiteDatabase) {
        // Splits PKColumn on commas, e.g. "OrgID,Code" gives [OrgID, Code]; the result is null
        // when the table or its PKColumn is missing.
        List<String> primaryKeyColList = null;
        if (context == null || tableName == null || tableName.length() <= 0) {
            return primaryKeyColList;
        }

        SYS_InstalledTable objInstalledTable = getSetDefinitionForTable(context, tableName, sqLiteDatabase);

        if (objInstalledTable != null) {
            if (objInstalledTable.getPKColumn() != null && objInstalledTable.getPKColumn().length() > 0) {
                primaryKeyColList = Arrays.asList((objInstalledTable.getPKColumn()).split(","));
            }
        }

        return primaryKeyColList;
    }

    /**
     * Sanitize foreign key to null if it is empty, 0 or -1
     */
    private static ContentValues sanitizeFKs(String tableName, ContentValues cv, SQLiteDatabase sqLiteDatabase) {
        // Reuses the cached foreign key list for this table when there is one.
        SYS_FKList objFKList = null;
        if (CacheHelper.getFkList() != null) {
            for (SYS_FKList f : CacheHelper.getFkList()) {
                if (f.getTableName().equals(tableName)) {
                    objFKList = f;
                    break;
                }
            }
        }

        if (objFKList == null) {
            // Load table foreign table list
            List<SYS_FKList> fkList = new ArrayList<>();
            objFKList = new SYS_FKList();

            objFKList.setTableName(tableName);

            List<SYS_FKListItem> fkListItem = new ArrayList<>();

            Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA foreign_key_list('" + tableName + "')", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SYS_FKListItem objFKListItem = new SYS_FKListItem();

                        int fromIndex = cursor.getColumnIndex("from");
                        int tableIndex = cursor.getColumnIndex("table");
                        int toIndex = cursor.getColumnIndex("to");

                        // A row without the expected columns still adds an item, but leaves its
                        // fields unset.
                        if (fromIndex >= 0 && tableIndex >= 0 && toIndex >= 0) {
                            objFKListItem.setFrom(cursor.getString(fromIndex));
                            objFKListItem.setTable(cursor.getString(tableIndex));
                            objFKListItem.setTo(cursor.getString(toIndex));
                        }

                        fkListItem.add(objFKListItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            objFKList.setFKListItems(fkListItem);
            fkList.add(objFKList);

            CacheHelper.setFkList(fkList);
        }

        for (SYS_FKListItem objFKListItem : objFKList.getFKListItems()) {
            String fk = objFKListItem.getFrom();
            if (cv.containsKey(fk)) {
                // A foreign key column holding an empty string, "0" or "-1" is set to NULL, e.g.
                // CustomerID "0" becomes NULL while "5" is kept. Only String values compare equal
                // to these texts, and values that are already NULL are skipped. The same
                // ContentValues object is changed and returned.
                if (cv.get(fk) != null && (ValidationHelper.isNullOrEmpty(cv.get(fk).toString()) || cv.get(fk).equals("0") || cv.get(fk).equals("-1"))) {
                    cv.putNull(fk);
                }
            }
        }

        return cv;
    }

    /**
     * Used to get records for SQL query string
     */
    private static Cursor getData(Context context, String sql, SQLiteDatabase sqLiteDatabase) {
        // Unlike the public methods, this overload returns an open Cursor that the caller must
        // close.
        final SQLiteDatabase sqLiteDatabase2;
        if (sqLiteDatabase == null) {
            sqLiteDatabase2 = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase2);
        } else {
            sqLiteDatabase2 = sqLiteDatabase;
        }

        Cursor entryCursor = null;
        try {
            entryCursor = sqLiteDatabase2.rawQuery(sql, null);
            // In the owned case the transaction is committed and ended before the returned cursor
            // is read.
            if (sqLiteDatabase == null && sqLiteDatabase2 != null) {
                setTransactionSuccessful(sqLiteDatabase2);
            }
        } catch (Exception ex) {
            // With a caller's database the error is rethrown wrapped; otherwise it is logged and
            // null is returned.
            if (sqLiteDatabase != null) {
                throw new UndeclaredThrowableException(ex);
            } else {
                LogHelper.writeLog(ex, null);
            }
        } finally {
            if (sqLiteDatabase == null) {
                if (sqLiteDatabase2 != null) {
                    endTransaction(sqLiteDatabase2);
                }
            }
        }

        return entryCursor;
    }

    /**
     * Used to get set definition of table name
     */
    public static SYS_InstalledTable getSetDefinitionForTable(Context context, String tableName, SQLiteDatabase sqLiteDatabase) {
        SYS_InstalledTable objInstalledTable = null;

        // A null cache triggers a load; an empty cache triggers another, so a table list that is
        // still empty is re-read on every lookup.
        if (CacheHelper.getTableDefinitions() == null) {
            // Load all set definition
            getTableDefinition(context, sqLiteDatabase);
        }

        if (CacheHelper.getTableDefinitions() != null && CacheHelper.getTableDefinitions().isEmpty()) {
            // Load all set definition
            getTableDefinition(context, sqLiteDatabase);
        }

        if (CacheHelper.getTableDefinitions() != null) {
            if (tableName != null && tableName.length() > 0) {
                for (SYS_InstalledTable instTable : CacheHelper.getTableDefinitions()) {
                    // Exact, case-sensitive match on table name; null is returned when no
                    // definition matches.
                    if (instTable.getTableName().equals(tableName)) {
                        objInstalledTable = instTable;
                        break;
                    }
                }
            }
        }

        return objInstalledTable;
    }

    /**
     * Used to update sync column of table
     */
    public static void updateDataForSync(Context context, String tableName, String updateCol, String updateValue, String filterCondition, SQLiteDatabase sqLiteDatabase) {
        // Sets a single column across the rows matched by filterCondition; the table, column and
        // filter are concatenated raw.
        final boolean ownTransaction = sqLiteDatabase == null;
        if (sqLiteDatabase == null) {
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase);
        }

        try {
            if (!sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
            }

            // A non-empty value is written quoted, with single quotes doubled, e.g. SyncStatus "Y"
            // gives SET SyncStatus = 'Y'; an empty or null value sets the column to NULL.
            if (!ValidationHelper.isNullOrEmpty(updateValue)) {
                sqLiteDatabase.execSQL("UPDATE " + tableName + " SET " + updateCol + " = '" + updateValue.replace("'", "''") + "' WHERE " + filterCondition);
            } else {
                sqLiteDatabase.execSQL("UPDATE " + tableName + " SET " + updateCol + " = NULL WHERE " + filterCondition);
            }

            if (ownTransaction) {
                setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            // The caller's transaction receives the error wrapped; an owned one logs it and rolls
            // back.
            if (!ownTransaction) {
                throw new UndeclaredThrowableException(ex);
            } else {
                LogHelper.writeLog(ex, null);
            }
        } finally {
            if (ownTransaction && sqLiteDatabase != null) {
                endTransaction(sqLiteDatabase);
            }
        }
    }

    /**
     * Used to update table sync values
     */
    public static boolean updateDataForSync(Context context, String tableName, Map<String, String> dataValue, String filterCondition, SQLiteDatabase sqLiteDatabase) {

        // Builds one UPDATE from the map, e.g. {Name: A'B, Code: ""} gives SET Name = 'A''B',Code
        // = NULL in map iteration order.
        final boolean ownTransaction = sqLiteDatabase == null;
        if (sqLiteDatabase == null) {
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            beginTransaction(sqLiteDatabase);
        }
        boolean flag = true;

        try {
            if (!sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
            }

            ArrayList<String> setValueColumns = new ArrayList<>();
            for (Map.Entry<String, String> elem : dataValue.entrySet()) {
                if (!ValidationHelper.isNullOrEmpty(elem.getValue())) {
                    setValueColumns.add(elem.getKey() + " = '" + elem.getValue().replace("'", "''") + "'");
                } else {
                    setValueColumns.add(elem.getKey() + " = NULL");
                }
            }
            // An empty map leaves the SET list empty, so the statement fails and the method
            // returns false.
            sqLiteDatabase.execSQL("UPDATE " + tableName + " SET " + TextUtils.join(",", setValueColumns) + " WHERE " + filterCondition);

            if (ownTransaction) {
                setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            // Unlike the other writers, errors are always caught here and reported as false, even
            // inside a caller's transaction, which stays open for the caller.
            flag = false;
            LogHelper.writeLog(ex, null);
        } finally {
            if (ownTransaction && sqLiteDatabase != null) {
                endTransaction(sqLiteDatabase);
            }
        }

        return flag;
    }

    /**
     * Executes any statement that returns no rows; the database is opened inside the try, so an
     * open failure in owned mode is logged.
     */
    public static void updateData(Context context, String sSql, SQLiteDatabase sqLiteDatabase) {
        final boolean ownTransaction = sqLiteDatabase == null;
        try {
            if (sqLiteDatabase == null) {
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                beginTransaction(sqLiteDatabase);
            }

            if (!sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
            }

            sqLiteDatabase.execSQL(sSql);

            if (ownTransaction && sqLiteDatabase != null) {
                setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception e) {
            if (!ownTransaction) {
                throw new UndeclaredThrowableException(e);
            } else {
                LogHelper.writeLog(e, null);
            }
        } finally {
            if (ownTransaction && sqLiteDatabase != null) {
                endTransaction(sqLiteDatabase);
            }
        }
    }

    /**
     * Starts an IMMEDIATE transaction. setTransactionSuccessful must be called before
     * endTransaction or the work rolls back, and a nested transaction ended unmarked makes the
     * outer one fail. A null database is ignored.
     */
    public static void beginTransaction(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransactionNonExclusive();
        }
    }

    /**
     * Ignores a null database; marks the current transaction so the next endTransaction commits.
     */
    public static void setTransactionSuccessful(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.setTransactionSuccessful();
        }
    }

    /**
     * Ignores a null database; commits if the transaction was marked successful and rolls back
     * otherwise.
     */
    public static void endTransaction(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.endTransaction();
        }
    }

    public static void dbMaintenance(Context context) {
        SQLiteDatabase sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
        runPragma(sqLiteDatabase, "PRAGMA optimize;");
        runPragma(sqLiteDatabase, "PRAGMA journal_mode = TRUNCATE;");
        runPragma(sqLiteDatabase, "PRAGMA journal_mode=WAL;");
    }

    private static void runPragma(SQLiteDatabase sqLiteDatabase, String sql) {
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Tests whether the query returns at least one row and does not read the value; getCount
     * forces the query to run.
     */
    public static boolean executeScalar(Context context, String sql, SQLiteDatabase sqLiteDatabase) {
        boolean returnValue = false;
        Cursor cursor = getData(context, sql, sqLiteDatabase);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                returnValue = true;
            }
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Returns the first column of the first row as text, or null when there are no rows or an
     * error occurs.
     */
    public static String getExecuteScalar(Context context, String sql, SQLiteDatabase sqLiteDatabase) {
        String returnValue = null;
        Cursor cursor = null;
        try {
            cursor = getData(context, sql, sqLiteDatabase);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    returnValue = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnValue;
    }

    /**
     * Returns the first column of the first row as a double, or 0 when there are no rows or an
     * error occurs.
     */
    public static double getExecuteScalarDouble(Context context, String sql, SQLiteDatabase sqLiteDatabase) {
        double returnValue = 0;
        Cursor cursor = null;
        try {
            cursor = getData(context, sql, sqLiteDatabase);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    returnValue = cursor.getDouble(0);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnValue;
    }

    /**
     * Asks a temporary in-memory SQLite database for its version, so the app database is not
     * touched; the result is "" on failure.
     */
    public static String sqliteDbVersion() {
        String sqliteVersion = "";
        SQLiteDatabase db = null;
        String url = ":memory:";

        try {
            db = SQLiteDatabase.openOrCreateDatabase(url, null);
            Cursor c1 = db.rawQuery("select sqlite_version() AS sqlite_version", null);
            try {
                if (c1.moveToNext()) {
                    sqliteVersion = c1.getString(0);
                }
            } finally {
                c1.close();
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, "sqlite DB Version");
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }
        }

        return sqliteVersion;
    }

    /**
     * Used to generate sql script for creating index for all foreign key columns
     */
    public static String getAllIndexForFK(Context context) {
        String sqlScript = null;
        SYS_FKList objFKList;
        for (SYS_InstalledTable sysInstalledTable : CacheHelper.getTableDefinitions()) {
            objFKList = null;
            if (CacheHelper.getFkList() != null) {
                for (SYS_FKList f : CacheHelper.getFkList()) {
                    if (f.getTableName().equals(sysInstalledTable.getTableName())) {
                        objFKList = f;
                        break;
                    }
                }
            }

            // Foreign key lists read here are used only for the script and are not stored in the
            // cache.
            if (objFKList == null) {
                // Load table foreign table list
                List<SYS_FKListItem> fkListItem = new ArrayList<>();
                objFKList = new SYS_FKList();

                objFKList.setTableName(sysInstalledTable.getTableName());

                SQLiteDatabase sqLiteDatabase = null;
                try {
                    sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                    beginTransaction(sqLiteDatabase);
                    Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA foreign_key_list('" + sysInstalledTable.getTableName() + "')", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                SYS_FKListItem objFKListItem = new SYS_FKListItem();

                                int fromIndex = cursor.getColumnIndex("from");
                                int tableIndex = cursor.getColumnIndex("table");
                                int toIndex = cursor.getColumnIndex("to");

                                if (fromIndex >= 0 && tableIndex >= 0 && toIndex >= 0) {
                                    objFKListItem.setFrom(cursor.getString(fromIndex));
                                    objFKListItem.setTable(cursor.getString(tableIndex));
                                    objFKListItem.setTo(cursor.getString(toIndex));
                                }

                                fkListItem.add(objFKListItem);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    objFKList.setFKListItems(fkListItem);
                    setTransactionSuccessful(sqLiteDatabase);
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                } finally {
                    endTransaction(sqLiteDatabase);
                }
            }

            if (objFKList != null) {
                for (SYS_FKListItem obj : objFKList.getFKListItems()) {
                    if (ValidationHelper.isNullOrEmpty(sqlScript)) {
                        // E.g. table Invoice with foreign key column CustomerID gives DROP INDEX
                        // IF EXISTS [IX_Invoice_CustomerID]; and CREATE INDEX
                        // [IX_Invoice_CustomerID] ON [Invoice]([CustomerID] DESC);, each followed
                        // by the GO separator.
                        sqlScript = "DROP INDEX IF EXISTS [IX_" + sysInstalledTable.getTableName() + "_" + obj.getFrom() + "];";
                        sqlScript += "\\nGO\\n";

                        sqlScript += "CREATE INDEX [IX_" + sysInstalledTable.getTableName() + "_" + obj.getFrom() + "] ON [" + sysInstalledTable.getTableName() + "]([" + obj.getFrom() + "] DESC);";
                        sqlScript += "\\nGO\\n";
                    } else {
                        sqlScript += "DROP INDEX IF EXISTS [IX_" + sysInstalledTable.getTableName() + "_" + obj.getFrom() + "];";
                        sqlScript += "\\nGO\\n";

                        sqlScript += "CREATE INDEX [IX_" + sysInstalledTable.getTableName() + "_" + obj.getFrom() + "] ON [" + sysInstalledTable.getTableName() + "]([" + obj.getFrom() + "] DESC);";
                        sqlScript += "\\nGO\\n";
                    }
                }
            }
        }

        // Stays null when no defined table has any foreign keys.
        return sqlScript;
    }
}
