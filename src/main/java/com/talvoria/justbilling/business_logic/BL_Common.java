/*
 * Static helpers that run SQL reads, inserts and deletes through DBOperations, plus one lazily
 * built shared SecureRandom. getValue, getList and saveData share one pattern: with a null
 * database they open the writable database and wrap their single call in their own transaction,
 * otherwise they run on the caller's database and leave its transaction to the caller. Exceptions
 * are logged and surface only as a null result. getData builds on getList by keeping its first
 * row.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class BL_Common {

    /**
     * Returns the scalar produced by DBOperations.getExecuteScalar, or null when any step throws.
     */
    public static String getValue(String stringSQL, SQLiteDatabase database){

        String returnValue = null;

        SQLiteDatabase db = null;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try{

            if(database == null) {

                db = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(db);

            }else{

                db = database;

            }

            returnValue = DBOperations.getExecuteScalar(context, stringSQL, db);

            // Only a transaction this method began is marked successful; an exception skips this
            // mark before the finally block ends the transaction.
            if(database == null) {

                DBOperations.setTransactionSuccessful(db);

            }

        }catch(Exception exception){

            LogHelper.writeLog(exception, null);

        }finally{

            // db is still null if getWritableDatabase threw, and then no transaction was begun, so
            // there is nothing to end.
            if(database == null && db != null) {

                DBOperations.endTransaction(db);

            }

        }

        return returnValue;
    }

    /**
     * Returns the first row, or null when getList failed (null) or matched nothing; any further
     * rows are dropped.
     */
    public static <T> T getData(String stringSQL, Class<T> pojoClass, SQLiteDatabase database){

        ArrayList<T> list = getList(stringSQL, pojoClass, database);

        if(list != null && list.isEmpty() == false){

            return list.get(0);

        }

        return null;

    }

    /**
     * Returns whatever DBOperations.executeSQL maps into pojoClass objects, or null if an
     * exception was logged.
     */
    public static <T> ArrayList<T> getList(String stringSQL, Class<T> pojoClass, SQLiteDatabase database){

        ArrayList<T> returnArrayList = null;

        SQLiteDatabase db = null;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try{

            if(database == null) {

                db = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(db);

            }else{

                db = database;

            }

            returnArrayList = DBOperations.executeSQL(context, stringSQL, pojoClass, db);

            if(database == null) {

                DBOperations.setTransactionSuccessful(db);

            }

        }catch(Exception exception){

            LogHelper.writeLog(exception, null);

        }finally{

            if(database == null && db != null) {

                DBOperations.endTransaction(db);

            }

        }

        return returnArrayList;

    }

    /**
     * Returns the "PrimaryKey" string from the JSON that DBOperations.storeData returns, or null
     * when the key is absent, ValidationHelper.isNullOrEmpty reports it, or any step throws.
     */
    public static String saveData(String tableName, Map<String, String> valuesMap, SQLiteDatabase database){

        String primaryKey = null;

        SQLiteDatabase db = null;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try{

            if(database == null) {

                db = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(db);

            }else{

                db = database;

            }

            JSONObject jsonObject = DBOperations.storeData(context, tableName, valuesMap, db);

            // getString can throw JSONException; the catch below turns that into a null result.
            if(jsonObject != null && jsonObject.has("PrimaryKey")) {

                primaryKey = jsonObject.getString("PrimaryKey");

            }else{

                primaryKey = null;

            }

            if(ValidationHelper.isNullOrEmpty(primaryKey)){

                primaryKey = null;

            }

            if(database == null) {

                DBOperations.setTransactionSuccessful(db);

            }

        }catch(Exception exception){

            LogHelper.writeLog(exception, null);

        }finally{

            if(database == null && db != null) {

                DBOperations.endTransaction(db);

            }

        }

        return primaryKey;
    }

    /**
     * Unlike the other helpers, this opens no transaction of its own; database, even null, goes
     * straight to DBOperations.
     */
    public static boolean deleteData(String tableName, String whereClause, SQLiteDatabase database){

        Context context = JustBillingApplication.instance().getApplicationContext();

        return DBOperations.deleteData(context, tableName, whereClause, database);

    }

    /**
     * Shared by every caller, built on the first generateSecureRandom call and reused afterwards.
     */
    public static SecureRandom secureRandom;

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized SecureRandom generateSecureRandom(){

        if(secureRandom == null){

            // SecureRandom.getInstanceStrong exists only from API 26, so older devices use the
            // default constructor.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ // Android 8.0: Oreo

                try{

                    secureRandom = SecureRandom.getInstanceStrong();

                }catch(NoSuchAlgorithmException exception){

                    // getInstanceStrong throws when no strong algorithm is configured; the default
                    // generator is used then.
                    LogHelper.writeLog(exception, null);

                    secureRandom = new SecureRandom();

                }

            }else{

                secureRandom = new SecureRandom();

            }

        }

        return secureRandom;
    }

}
