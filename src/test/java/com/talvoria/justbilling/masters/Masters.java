/*
 * Shared helpers for the master-screen tests. open seeds a registered install and then calls
 * start, which builds the activity with AsyncTask work run inline and then drains the main looper.
 * menu and click idle after each action, type does not, and value, count, error and rows read
 * results back from the database or from views.
 */
package com.talvoria.justbilling.masters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test code only: opens master screens on a registered install and drives their menus and forms. */
final class Masters {
    private Masters() {
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** A registered install in a fresh process (RegisteredInstall drops the previous test's database helper). */
    static void freshInstall() {
        RegisteredInstall.seed();
    }

    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        freshInstall();
        return start(screen, extras);
    }

    /**
     * AsyncTask work runs inline on the calling thread, so background loads finish inside setup.
     * setClassName points the intent at the screen class, which also changes the caller's own
     * intent.
     */
    static <T extends Activity> T start(Class<T> screen, Intent extras) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(screen, extras.setClassName("com.talvoria.justbilling", screen.getName()))
                .setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main-looper tasks that are due now; tasks delayed into the future are left queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * type does not idle, so any work posted by the text change waits for the next menu, click or
     * idle call.
     */
    static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        if (field instanceof EffiaEditText) ((EffiaEditText) field).setText(text);
        else ((TextView) field).setText(text);
    }

    static String error(Activity activity, int id) {
        View field = activity.findViewById(id);
        CharSequence error = field instanceof EffiaEditText ? ((EffiaEditText) field).getError() : ((TextView) field).getError();
        // Returns null when the field carries no error.
        return error == null ? null : error.toString();
    }

    static int count(String table) {
        // The table name is placed into the SQL unquoted; the single result is parsed as an int.
        return Integer.parseInt(value("SELECT COUNT(*) FROM " + table));
    }

    static String value(String sql) {
        return BL_APP_Management.getValue(sql, null);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Add through the screen's add menu, type the name, press save. */
    static void add(Activity activity, int nameField, String name, int saveMenu) {
        menu(activity, R.id.action_add);
        type(activity, nameField, name);
        menu(activity, saveMenu);
    }

    /**
     * Returns 0 for a hidden list or one with no adapter, so a list that is not shown counts as
     * empty.
     */
    static int rows(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }
}
