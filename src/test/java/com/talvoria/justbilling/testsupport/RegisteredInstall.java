package com.talvoria.justbilling.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Subscription;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.orm.APP_SubscriptionDetails;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test code only: leaves the install as a completed registration does, without the licence server (which
 * always refuses here). It sets what the sign-up screens put into JBContext, then runs the app's own
 * BL_Subscription.onRegisterSuccess and the steps of DataSyncActivity.onDownloadComplete.
 */
public final class RegisteredInstall {
    public static final String USER = "owner@cornershop.test";
    public static final String PASSWORD = "Secret#1";
    public static final String ROLE = "JBR-ADMIN";

    private RegisteredInstall() {
    }

    /**
     * The host's process start: no database helper or caches of an earlier test's process (static singletons
     * that Robolectric keeps across tests), and the manifest's FirebaseInitProvider (Robolectric creates no providers).
     */
    public static Context startProcess() {
        try {
            Field instance = DBManagement.class.getDeclaredField("dbInstance");
            instance.setAccessible(true);
            if (instance.get(null) != null) ((DBManagement) instance.get(null)).close();
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CacheHelper.clearCache();
        Context app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        return app;
    }

    /** The owner signs in on the login screen; the returned screen has started the home screen. */
    public static LoginActivity signIn() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EffiaEditText) login.findViewById(R.id.edt_email_address)).setText(USER);
        ((EffiaEditText) login.findViewById(R.id.edt_password)).setText(PASSWORD);
        login.findViewById(R.id.ll_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    public static Context seed() {
        Context app = startProcess();
        BL_APP_Management.createDBOnInstall(app);
        JBContext jb = JustBillingApplication.getJbContext();
        // what OrgUserEntryActivity stores before registering
        jb.setOrganization("Corner Shop");
        jb.setLoggedUserID(USER);
        jb.setLoggedUserName("Shop Owner");
        jb.setMobile("9800000001");
        jb.setCompleteAddress("1 Market Road");
        jb.setCurrencyCode("INR");
        jb.setPassword(EncryptionHelper.doEncryptForServiceCall(PASSWORD, BL_APP_Management.getStaticToken(app, null)));

        APP_SubscriptionDetails details = new APP_SubscriptionDetails();
        details.setRoleCode(ROLE);
        details.setSubscriptionDays(300);
        details.setCustomerID(5001);
        details.setBranchCode("MAIN");
        details.setTerminalID(1);
        details.setUserOrgBranchID(1);
        details.setDomain("cornershop");
        ArrayList<UMX_Role> roles = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).get();
        BL_Subscription.onRegisterSuccess(host, details, roles, true, false);

        // DataSyncActivity.onDownloadComplete
        for (String code : new String[] {"SYS_IS_LOCK_START_TIME_UTC_UPDATED", "SYS_IS_LOCK_END_TIME_UTC_UPDATED"}) {
            Map<String, String> pref = new HashMap<>();
            pref.put("ParameterValue", "YES");
            pref.put("ParameterCode", code);
            pref.put("PreferenceGroup", "APP");
            DBOperations.storeData(app, "SYS_ApplicationPreferences", pref, null);
        }
        jb.setSubscriptionComplete(true);
        jb.setRememberMe(true);
        jb.setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
        return app;
    }
}
