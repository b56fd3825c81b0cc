package com.talvoria.justbilling.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DownloadDataTask;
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

import backend.BackendServer;
import backend.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test code only: leaves the install as a completed registration does, without the licence server (which
 * always refuses here). It sets what the sign-up screens put into JBContext, runs the app's own
 * BL_Subscription.onRegisterSuccess, puts the organisation's records into the back-end stand-in as the host's
 * data, runs the app's download of them (DownloadDataTask, as DataSyncActivity runs it) and the steps of
 * DataSyncActivity.onDownloadComplete.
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
        return seed(ROLE);
    }

    /** The install registered with the given role (the part before its first hyphen is the business vertical, JBG a gas station). */
    public static Context seed(String role) {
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
        // what DataSyncActivity.getAdminRoleCode keeps: the admin role of the registered product
        jb.setAdminRoleCode(role);

        APP_SubscriptionDetails details = new APP_SubscriptionDetails();
        details.setRoleCode(role);
        details.setSubscriptionDays(300);
        details.setCustomerID(5001);
        details.setBranchCode("MAIN");
        details.setTerminalID(1);
        details.setUserOrgBranchID(1);
        details.setDomain("cornershop");
        ArrayList<UMX_Role> roles = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).get();
        BL_Subscription.onRegisterSuccess(host, details, roles, true, false);

        // the organisation's own records as the host holds them after the registration, then the app's download
        hostData(Backend.server(), jb.getPassword(), role);
        jb.setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity sync = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadDataTask(sync, USER, jb.getPassword(), new ProgressBar(sync), new TextView(sync), null, 0).execute();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(null);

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
        return app;
    }

    /**
     * The host's catalogue (its SMS templates among it) and its records of the registered organisation: its user, organisation
     * (with its SMS credit and gateway), branch, role and its default loyalty type (the cloud sends loyalty types as its priority-1 loyalty rules).
     */
    private static void hostData(BackendServer server, String password, String role) {
        try {
            server.loadCatalogue();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Store store = server.store();
        store.add("UMX_Users", new JsonObject(), row("UserID", USER, "Name", "Shop Owner", "Password", password, "Email", USER,
                "Mobile", "9800000001", "RoleCode", role, "UserOrgID", "101", "UserOrgBranchID", "1", "Enabled", "Y",
                "ActivationDate", "2020-01-01T00:00:00", "ExpiryDate", "2099-12-31T00:00:00", "CreatedBy", USER, "ModifiedBy", USER), null);
        store.add("UMX_UserOrganizations", new JsonObject(), row("UserOrgID", "101", "Organization", "Corner Shop", "Email", USER,
                "Phone", "9800000001", "CompleteAddress", "1 Market Road", "CountryCode", "IND", "CurrencyCode", "INR",
                "SMSBalanceCredited", "100", "SMSConsumed", "0", "SenderID", "SHOPJB",
                "SMSGatewayURL", server.baseUrl() + "sms/send?to=@receivernumber&from=@senderid&msg=@msg", "CreatedBy", USER), null);
        store.add("UMX_UserOrgBranches", new JsonObject(), row("UserOrgBranchID", "1", "BranchCode", "MAIN", "BranchName", "Main branch",
                "Address", "1 Market Road", "Organization", "Corner Shop", "UserOrgID", "101", "CountryCode", "IND",
                "CurrencyCode", "INR", "PriceListID", "1", "Active", "Y", "CreatedBy", USER), null);
        store.add("UMX_Roles", new JsonObject(), row("RoleCode", role, "RoleName", "Administrator", "Admin", "Y", "CreatedBy", "SYSTEM"), null);
        store.add("CRM_LoyaltyRules", new JsonObject(), row("LoyaltyRuleID", "10", "LoyaltyTypeID", "1", "LoyaltyType", "Silver",
                "Priority", "1", "Default", "Y", "OrderAmountPerPoint", "100", "RedeemAmountPerPoint", "1", "MinRedeemPoints", "1",
                "MaxRedeemPoints", "100", "CreatedBy", "SYSTEM"), null);
    }

    /** A back-end row of the given field/value pairs. */
    public static JsonObject row(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }
}
