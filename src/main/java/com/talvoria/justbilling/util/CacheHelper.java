/*
 * Holds static caches so callers can read reflection data, table and foreign-key definitions,
 * currency symbols, app preferences and a product list without querying the database again. Values
 * are filled by the setters and read back through the getters. clearCache resets only the
 * reflection map and the two definition lists. The currency and preference maps are created only
 * by their getters, so each setter needs its getter to have run at least once.
 */
package com.talvoria.justbilling.util;

import com.talvoria.justbilling.orm.SYS_FKList;
import com.talvoria.justbilling.orm.SYS_InstalledTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class immediately access some of the required data each time as needed without
 * going to the database.
 */
public class CacheHelper {
    /**
     * Stored by reference as passed in, and the getter hands back that same list, so a change made
     * by one caller is seen by every reader.
     */
    private static ArrayList<String> noKOTProducts;

    public static ArrayList<String> getNoKOTProducts() {
        return noKOTProducts;
    }

    public static void setNoKOTProducts(ArrayList<String> noKOTProducts) {
        CacheHelper.noKOTProducts = noKOTProducts;
    }

    private CacheHelper() {
    }
    private static HashMap<String,Field[]> ormFields;
    
    /**
     * Reflects each class once and serves later calls from ormFields. Entries are keyed by simple
     * name, so two classes with the same simple name share one cached array. A null class gives
     * null.
     */
    public static Field[] getDeclaredFields(Class _class) {
        if(ormFields == null) {
            ormFields = new HashMap<String,Field[]>();
        }
        if(_class != null) {
            String _className = _class.getSimpleName();
            if(!ormFields.containsKey(_className)){
                ormFields.put(_className, _class.getDeclaredFields()); //adding class name with value
            }
            return ormFields.get(_className);
        }
        return null;
    }
    
    private static List<SYS_InstalledTable> tableDefinitions;
    public static List<SYS_InstalledTable> getTableDefinitions(){
        return tableDefinitions;
    }
    public static void setTableDefinitions(ArrayList<SYS_InstalledTable> tableDefinitions) {
        CacheHelper.tableDefinitions = tableDefinitions;
    }
    
    private static List<SYS_FKList> fkList;
    public static List<SYS_FKList> getFkList(){
        return fkList;
    }
    public static void setFkList(List<SYS_FKList> fkList) {
        CacheHelper.fkList = fkList;
    }
    
    /**
     * Swaps in empty collections rather than null, so the getters return empty lists afterwards.
     * Currency symbols, preferences and the product list are kept.
     */
    public static void clearCache(){
        ormFields = new HashMap<String,Field[]>();
        tableDefinitions = new ArrayList<SYS_InstalledTable>();
        fkList = new ArrayList<SYS_FKList>();
    }
    
    /**
     * Needs an accessible no-arg constructor. Instead of throwing on an instantiation or access
     * failure it returns null, so callers must check the result.
     */
    public static <T> T getObject(Class<T> c){
        try {
            return c.newInstance();
        }catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
    
    private static HashMap<String,String> currencySymbols;
    /**
     * Scans the entries for an exact key match. It returns "" when the code is absent, and also on
     * the first call, which creates the map that setCurrencySymbol writes into.
     */
    public static String getCurrencySymbol(String code){
        if(currencySymbols != null){
            
            for(Map.Entry<String,String> _cd : currencySymbols.entrySet()){
                if(_cd.getKey().equals(code)){
                    return _cd.getValue().toString();
                }
            }
        }
        else{
            currencySymbols = new HashMap<String,String>();
        }
        return "";
        
    }
    public static void setCurrencySymbol(String code,String symbol){
        currencySymbols.put(code, symbol);        
    }
    
    private static HashMap<String,String> appPreferences;
    /**
     * Follows the same rules as getCurrencySymbol: an exact key scan, "" when nothing is found,
     * and lazy creation of the map that setAppPreference needs.
     */
    public static String getAppPreference(String code){
        if(appPreferences != null){
            
            for(Map.Entry<String,String> p : appPreferences.entrySet()){
                if(p.getKey().equals(code)){
                    return p.getValue().toString();
                }
            }
        }
        else{
            appPreferences = new HashMap<String,String>();
        }
        
        return "";
        
    }
    public static void setAppPreference(String code, String Value){
        appPreferences.put(code, Value);
        
    }
    
    

}
