package com.selneno.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "AndroidHivePref";

    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_MOBILE = "mobile";

    public static final String KEY_PASSWORD = "password";


    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createLoginSession(String mobileNo,String pass){
        // Storing login value as TRUE
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("mobile",mobileNo);
        // The password is not kept; one stored by an earlier login is cleared.
        editor.remove(KEY_PASSWORD);
        editor.commit();
    }

    public void checkLogin(){
        this.isLoggedIn();
    }

   public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("mobile", pref.getString(KEY_MOBILE, null));
        user.put("password", pref.getString(KEY_PASSWORD, null));
        return user;
    }

    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();


    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
}
