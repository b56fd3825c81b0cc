/*
 * Creates a staff user with the given role on UserManagementActivity, filling its form and saving
 * from the menu. It then signs that user in on LoginActivity and returns the intent the sign-in
 * started. AsyncTasks run inline and the main looper is idled after each step, so each save or
 * sign-in has finished before the next step reads its result. Callers seed a registered install
 * first, since both screens work on its data.
 */
package com.talvoria.justbilling.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.settings.usermanagement.UserManagementActivity;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test code only: a staff user of the given role, added on the user-management screen, signs in. */
final class Staff {
    /**
     * Package-visible so tests can compare against the staff user name.
     */
    static final String USER = "staff1";
    private static final String PASSWORD = "Till#2024";

    private Staff() {
    }

    /** Run after RegisteredInstall.seed(); returns the home screen's intent that the sign-in starts. */
    static Intent login(String roleCode) {
        // Every AsyncTask runs on the calling thread, so save and sign-in work finishes within the
        // click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserManagementActivity users = Robolectric.buildActivity(UserManagementActivity.class,
                new Intent().setClassName("com.talvoria.justbilling", UserManagementActivity.class.getName())).setup().get();
        idle();
        // The add action opens the empty form; the idle lets it appear before the fields are
        // looked up.
        shadowOf(users).clickMenuItem(R.id.action_add);
        idle();
        type(users.findViewById(R.id.edt_email), "staff1@cornershop.test");
        type(users.findViewById(R.id.edt_mobile_number), "9833344455");
        type(users.findViewById(R.id.edt_user_name), USER);
        Spinner roles = users.findViewById(R.id.spn_role_code);
        // Selects the entry whose value equals the role code; with no match the spinner keeps its
        // default, and if values repeat the last match wins.
        for (int i = 0; i < roles.getCount(); i++) {
            if (roleCode.equals(((SpinnerData) roles.getItemAtPosition(i)).getValue())) roles.setSelection(i);
        }
        type(users.findViewById(R.id.edt_token), PASSWORD);
        type(users.findViewById(R.id.edt_confirm_password), PASSWORD);
        // Saving comes before the login screen is built, so the new user exists when the
        // credentials are checked.
        shadowOf(users).clickMenuItem(R.id.action_save);
        idle();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EffiaEditText) login.findViewById(R.id.edt_email_address)).setText(USER);
        ((EffiaEditText) login.findViewById(R.id.edt_password)).setText(PASSWORD);
        login.findViewById(R.id.ll_next).performClick();
        idle();
        // Returns null if the sign-in started no screen.
        return shadowOf(login).getNextStartedActivity();
    }

    private static void type(android.view.View field, String text) {
        // The form mixes the app's EffiaEditText with plain text views, so each is cast to its own
        // type before setText.
        if (field instanceof EffiaEditText) ((EffiaEditText) field).setText(text);
        else ((TextView) field).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
