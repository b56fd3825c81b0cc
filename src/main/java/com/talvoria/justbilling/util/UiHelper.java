/*
 * Static helpers shared by the app's activities for screen setup, messages, dialogs, keyboard and
 * sound control, number formatting and input checks, and for building the navigation drawer menu.
 * Most methods read app-wide state through JustBillingApplication.getJbContext(), such as the tab
 * preference string "Y"/"N", feedback counters and payment terminal settings, and read business
 * data through the BL_* managers. setNavigation is the largest path: it reads preferences and role
 * tasks, appends header and child DrawerMenuModel entries to the caller's collections, then
 * restyles matching NavigationView sub-menu items through subItemView. Dialog builders chain from
 * resource-id overloads into one String-based createDialog. The only mutable static state is the
 * barcode MediaPlayer, which playBarcodeSound replaces on every call.
 */
package com.talvoria.justbilling.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.barcode.zxing.core.DisplayUtils;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.adapter.DrawerMenuModel;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.DrawerMenuItem;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Frequent_Customers;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.orm.VU_SUP_Frequent_Supplier;
import com.talvoria.justbilling.orm.VU_UMX_RoleAppTasks;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UiHelper {

    /**
     * Holds the player from the latest playBarcodeSound call so the next call can stop and release
     * it. It has no completion listener, so the last player stays allocated until the next barcode
     * sound replaces it.
     */
    private static MediaPlayer mediaPlayerBarcode;

    /**
     * Every member is static, so callers use the class directly; this package-private constructor
     * sets nothing up.
     */
    UiHelper() {
    }

    /**
     * Hides the status and navigation bars and lets the layout extend under them. On KitKat and
     * later the immersive-sticky flags are added, so bars shown by a swipe hide again by
     * themselves; older versions get only the fullscreen and hide-navigation flags. In both
     * branches the window is also kept awake through FLAG_KEEP_SCREEN_ON.
     */
    public static void setActivityFullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows view only when supplierID appears among the frequent suppliers that BL_CRM_Management
     * returns for an empty filter, and sets it GONE otherwise, including when that list is null or
     * empty. The list is fetched again on every call and scanned in order, so calling this once
     * per row of a list repeats the lookup for each row. Matching is exact and case-sensitive.
     */
    public static void setFreqSupplierImage(View view, String supplierID) {
        ArrayList<VU_SUP_Frequent_Supplier> vusupFrequentSuppliers = BL_CRM_Management.getVUSUPFrequentSuppliers("");
        boolean allow = false;
        if (vusupFrequentSuppliers != null && !vusupFrequentSuppliers.isEmpty()) {
            for (int i = 0; i < vusupFrequentSuppliers.size(); i++) {
                VU_SUP_Frequent_Supplier vusupFrequentSupplier = vusupFrequentSuppliers.get(i);
                if (vusupFrequentSupplier.getSupplierID().equals(supplierID)) {
                    allow = true;
                    break;
                }
            }
        }
        if (allow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility rule as setFreqSupplierImage, but against the top-sale product list from
     * BL_INV_Management, matched by exact product code. A null or empty list leaves the view GONE.
     */
    public static void setFreqProductImage(View view, String prodCode) {
        ArrayList<INV_Top_Sale_Product> topSaleVUProductsMasterData = BL_INV_Management.getTopSaleVUProductsMasterData("");
        boolean allow = false;
        if (topSaleVUProductsMasterData != null && !topSaleVUProductsMasterData.isEmpty()) {
            for (int i = 0; i < topSaleVUProductsMasterData.size(); i++) {
                INV_Top_Sale_Product topSaleProduct = topSaleVUProductsMasterData.get(i);
                // The loop stops at the first match, so duplicate codes in the list make no
                // difference to the result.
                if (topSaleProduct.getProductCode().equals(prodCode)) {
                    allow = true;
                    break;
                }
            }
        }
        if (allow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of two SQL ranking queries from crmCustomer's business type, asks
     * BL_CRM_Management for the resulting frequent customers, and shows view only if this
     * customer's ID is among them. crmCustomer, its business type and its customer ID must be
     * non-null. Any business type other than the B2C value takes the B2B query.
     */
    public static void setFreqCustomerImage(View view, CRM_Customer crmCustomer) {
        boolean isVURepeat = false;
        String query = null;
        if (crmCustomer.getBusinessType().equals(Enumerators.BusinessType.B2C.getValue())) {

            //Get Customer Info
            StringBuilder stringBuilder = new StringBuilder();
            // Counts invoices per customer joined to CRM_Customers, keeps B2C customers whose
            // Mobile is not the ten-zero value and who have more than one invoice, and returns the
            // top five by count. Example: customers with 9, 7, 4, 3, 3 and 2 invoices give the
            // first five and the one with 2 is dropped; a customer with a single invoice never
            // qualifies.
            query = stringBuilder
                    .append("SELECT ")
                    .append(" COUNT(1) AS RepeatCustomers,I.CustomerID, IFNULL(C.FirstName, '') || ' ' || IFNULL(C.LastName, '') AS CustomerName,")
                    .append("\nIFNULL(C.Mobile, '') AS Mobile,")
                    .append("IFNULL(C.Email, '') AS Email,")
                    .append("\nIFNULL(C.Businesstype, '') AS Businesstype, IFNULL(C.Active, '') AS Active")
                    .append("\nFROM SAL_SalesInvoices I INNER JOIN CRM_Customers C ON I.CustomerID = C.CustomerID")
                    .append("\nWHERE C.Mobile <> '0000000000' AND C.BusinessType = 'B2C' ")
                    .append("").append("")
                    .append("\nGROUP BY I.CustomerID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5 ")
                    .toString();
        } else {
            //Get Customer Info
            StringBuilder stringBuilder = new StringBuilder();
            // B2B variant of the same ranking: the name comes from Organization and the contact
            // number from Phone, aliased as CustomerName and Mobile so both queries give
            // VU_CRM_Frequent_Customers the same column names.
            query = stringBuilder
                    .append("SELECT  COUNT(1) AS RepeatCustomers,I.CustomerID, ")
                    .append("\nIFNULL(C.Organization, '') AS CustomerName,")
                    .append("\nIFNULL(C.Phone, '') AS Mobile,")
                    .append("\nIFNULL(C.Email, '') AS Email,")
                    .append("\nIFNULL(C.Businesstype, '') AS Businesstype,")
                    .append("\nIFNULL(C.Active, '') AS Active")
                    .append("\nFROM SAL_SalesInvoices I INNER JOIN CRM_Customers C ON I.CustomerID = C.CustomerID")
                    .append("\nWHERE C.Phone <> '0000000000' AND C.BusinessType = 'B2B'")
                    .append("\nGROUP BY I.CustomerID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5 ")
                    .toString();
        }

        // The built query is passed with a null second argument; a null or empty result leaves the
        // view hidden.
        ArrayList<VU_CRM_Frequent_Customers> vucrmFrequentCustomers = BL_CRM_Management.getVUCRMFrequentCustomers(query, null);
        if (vucrmFrequentCustomers != null && !vucrmFrequentCustomers.isEmpty()) {

            //Check if the customer is one of the frequent customers
            for (int i = 0; i < vucrmFrequentCustomers.size(); i++) {
                VU_CRM_Frequent_Customers vucrmFrequentCustomer = vucrmFrequentCustomers.get(i);
                // Customer IDs are compared ignoring case here, unlike the exact matches used for
                // suppliers and products.
                if (crmCustomer.getCustomerID().equalsIgnoreCase(vucrmFrequentCustomer.getCustomerID())) {
                    isVURepeat = true;
                    break;
                }
            }
        }

        if (isVURepeat) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Method used to configure certain activity properties
     *
     * @param activity Activity
     */
    public static void setActivityProperties(final Activity activity) {
        // Status bar text colouring is applied first, ahead of the null check that guards the rest
        // of the method.
        DisplayUtils.changeStatusBarTextBlackColors(activity);

        if (activity != null) {
            // A CustomUncaughtExceptionHandler is constructed with this activity on every call;
            // the instance is not kept in any variable here.
            new CustomUncaughtExceptionHandler(activity);
            // Orientation rules are checked in order and the first match wins: when isImInDevice
            // is true the activity is forced to portrait; isPT7003Device, or a gas-station context
            // with a complete subscription, also means portrait; a tablet whose stored tab
            // preference is "Y" goes landscape; everything else is portrait. Example: a
            // large-screen gas-station device with a complete subscription gets portrait, because
            // that branch comes before the tablet check.
            if (isImInDevice()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (isPT7003Device() || ((JustBillingApplication.getJbContext().isGasStation() && JustBillingApplication.getJbContext().isSubscriptionComplete()))) {
                // The last three branches compare with the current configuration first, so no
                // request is made when the activity is already in the target orientation; the
                // first branch requests portrait unconditionally.
                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (isTablet(activity) && JustBillingApplication.getJbContext().isTab().equals("Y")) {
                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            // Applied for every non-null activity, so screens set up here never dim or sleep while
            // they are in front.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Used to change the Phone Status Bar
     *
     * @param resource_color - Color code
     * @param activity       - Activity
     */
    public static void applyStatusBarColor(@ColorRes int resource_color, Activity activity) {
        // A null activity returns quietly. resource_color is a colour resource id resolved through
        // ContextCompat, not a packed ARGB value.
        if (activity == null) {
            return;
        }
        // Window.setStatusBarColor exists only from Lollipop, so older versions keep their default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(activity, resource_color));
        }
    }

    /**
     * Used to identify PT7003 device
     *
     * @return boolean
     */
    public static boolean isPT7003Device() {
        // Compares Build.MODEL with a fixed model string ignoring case, so the result depends only
        // on the hardware, never on app settings.
        return android.os.Build.MODEL.equalsIgnoreCase("PT7003");
    }

    /**
     * Compares Build.MODEL with another fixed model string ignoring case. A true result makes
     * isTablet, isLandscape and isOrientationLandscape return false and makes
     * setActivityProperties force portrait.
     */
    public static boolean isImInDevice() {
        return android.os.Build.MODEL.equalsIgnoreCase("M2-Max");
    }

    /**
     * Used to show a system message
     *
     * @param mContext Application Context
     * @param message  Message to show
     * @param bLong    0 or 1
     */
    public static void showMessage(Context mContext, String message, int bLong) {
        // A null or empty message is replaced by the generic error string, so a toast always has
        // text.
        message = ValidationHelper.isNullOrEmpty(message) ? mContext.getString(R.string.msg_generic_error) : message;
        // bLong 0 gives Toast.LENGTH_SHORT; any other value is passed straight through as the
        // duration, so 1 matches Toast.LENGTH_LONG.
        Toast.makeText(mContext, message, bLong == 0 ? Toast.LENGTH_SHORT : bLong).show();
    }

    /**
     * Only Success and UnObtrusiveWarning become snackbars; Error, Warning, NoInternet and Info
     * are shown as a modal EffiaCustomAlertDialog with one OK button, and duration is used only
     * for the snackbar. Any other MessageType shows nothing. view supplies the context for strings
     * and the anchor for the snackbar, and msgType must be non-null.
     */
    public static void showSnackBarMessage(final View view, String message, int duration, final Enumerators.MessageType msgType) {
        message = ValidationHelper.isNullOrEmpty(message) ? view.getContext().getString(R.string.msg_generic_error) : message;

        if (msgType.equals(Enumerators.MessageType.Error)
                || msgType.equals(Enumerators.MessageType.Warning)
                || msgType.equals(Enumerators.MessageType.NoInternet)
                || msgType.equals(Enumerators.MessageType.Info)) {

            // Title choice: Error uses error_title, Warning and NoInternet both use warning_title,
            // and Info falls through to msgType.getValue(), so an Info message is titled with the
            // enum's own value string.
            String title = msgType.equals(Enumerators.MessageType.Error) ? view.getContext().getString(R.string.error_title) : msgType.equals(Enumerators.MessageType.Warning) ? view.getContext().getString(R.string.warning_title) : msgType.equals(Enumerators.MessageType.NoInternet) ? view.getContext().getString(R.string.warning_title) : msgType.getValue();
            // The OK handler only dismisses the dialog, so nothing else runs after the user
            // confirms.
            EffiaCustomAlertDialog.showCustomPositiveDialog(view.getContext(), title, message, 0, view.getContext().getString(R.string.Ok), (v, d) -> {
                d.dismiss();
            });

        } else if (msgType.equals(Enumerators.MessageType.Success) || msgType.equals(Enumerators.MessageType.UnObtrusiveWarning)) {

            Snackbar snackbar = Snackbar
                    .make(view, message, duration);

            // Each snackbar type gets its own fixed background colour set on the snackbar's view
            // before it is shown; the text colour stays at the Snackbar default.
            if (msgType.equals(Enumerators.MessageType.UnObtrusiveWarning)) {
                snackbar.getView().setBackgroundColor(Color.parseColor("#D03939"));
            } else {
                snackbar.getView().setBackgroundColor(Color.parseColor("#208971"));
            }
            snackbar.show();
        }
    }

    /**
     * Same routing as the four-argument overload, but for the dialog types the OK button dismisses
     * the dialog and then calls snackBarClickListener.okListener(). The snackbar path never calls
     * the listener, so callers that depend on the callback must use a dialog message type. For
     * dialog types the listener must be non-null or the click throws.
     */
    public static void showSnackBarMessage(final View view, String message, int duration, final Enumerators.MessageType msgType, SnackBarClickListener snackBarClickListener) {
        message = ValidationHelper.isNullOrEmpty(message) ? view.getContext().getString(R.string.msg_generic_error) : message;

        if (msgType.equals(Enumerators.MessageType.Error)
                || msgType.equals(Enumerators.MessageType.Warning)
                || msgType.equals(Enumerators.MessageType.NoInternet)
                || msgType.equals(Enumerators.MessageType.Info)) {

            String title = msgType.equals(Enumerators.MessageType.Error) ? view.getContext().getString(R.string.error_title) : msgType.equals(Enumerators.MessageType.Warning) ? view.getContext().getString(R.string.warning_title) : msgType.equals(Enumerators.MessageType.NoInternet) ? view.getContext().getString(R.string.warning_title) : msgType.getValue();
            EffiaCustomAlertDialog.showCustomPositiveDialog(view.getContext(), title, message, 0, view.getContext().getString(R.string.Ok), new EffiaCustomAlertDialog.DialogClick() {
                @Override
                public void onButtonClick(View clicked, AlertDialog dialog) {
                    dialog.dismiss();
                    // Called after dismiss, so the listener runs with the dialog already closed.
                    snackBarClickListener.okListener();
                }

            });

        } else if (msgType.equals(Enumerators.MessageType.Success) || msgType.equals(Enumerators.MessageType.UnObtrusiveWarning)) {

            Snackbar snackbar = Snackbar
                    .make(view, message, duration);

            if (msgType.equals(Enumerators.MessageType.UnObtrusiveWarning)) {
                snackbar.getView().setBackgroundColor(Color.parseColor("#D03939"));
            } else {
                snackbar.getView().setBackgroundColor(Color.parseColor("#208971"));
            }
            snackbar.show();
        }
    }

    /**
     * Used to navigate from one activity to another without destroying the previous acitivity in stack
     *
     * @param currentActivity Current Activity
     * @param nextActivity    Next Activity Intent
     */
    public static void startActivityWithoutFinish(Activity currentActivity, Intent nextActivity) {
        // Uses startActivityForResult with request code 0 so the caller's onActivityResult sees
        // when the child returns. The current activity stays on the back stack; a null activity
        // makes this a no-op.
        if (currentActivity != null) {
            currentActivity.startActivityForResult(nextActivity, 0);
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses the request code to tell results apart
     * in onActivityResult.
     */
    public static void startActivityWithoutFinish(Activity context, Intent nextActivity, int requestCode) {
        if (context != null) {
            context.startActivityForResult(nextActivity, requestCode);
        }
    }

    /**
     * Used to navigate from one activity to another
     *
     * @param currentActivity Current Activity
     * @param nextActivity    Next Activity Intent
     */
    public static void startActivityWithFinish(Activity currentActivity, Intent nextActivity) {
        // nextActivity is changed in place, so the flags added here stay on the Intent if the
        // caller reuses it. CLEAR_TOP removes any activities above an existing instance of the
        // target, and NEW_TASK lets the target start in its own task.
        if (currentActivity != null) {
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The current activity is finished before the start call, so it is gone from the back
            // stack and pressing back from the target does not return to it.
            currentActivity.finish();
            currentActivity.startActivityForResult(nextActivity, 0);
        }
    }

    /**
     * Sets ACTION_MAIN and adds CLEAR_TASK with NEW_TASK, which makes the platform clear the
     * existing task so the target becomes its only activity; CLEAR_TASK has effect only together
     * with NEW_TASK, which is why both are added. Any action already on the Intent is overwritten.
     */
    public static void startActivityWithAllClear(Activity currentActivity, Intent nextActivity) {
        if (currentActivity != null) {
            nextActivity.setAction(Intent.ACTION_MAIN);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            currentActivity.finish();
            currentActivity.startActivityForResult(nextActivity, 0);
        }
    }

    /**
     * Finishing an activity, handles both Tab and Mobile screens
     *
     * @param currentActivity Current Activity
     */
    public static void finishActivity(Activity currentActivity) {
        // Only a non-tablet whose stored tab preference is "Y" calls lockScreenOrientation first.
        // For a non-tablet that call always requests SCREEN_ORIENTATION_UNSPECIFIED, through
        // either its PT7003 branch or its non-tablet branch, so this path releases any fixed
        // orientation before finishing. currentActivity must be non-null because isTablet reads
        // its resources.
        if (!isTablet(currentActivity)) {
            if (JustBillingApplication.getJbContext().isTab().equals("Y")) {
                lockScreenOrientation(currentActivity);
            }
        }

        currentActivity.finish();
    }

    /**
     * Used to show a progress dialog
     *
     * @param context     - Activity Context
     * @param loadingText - Optional -> can pass null to make use of Context Resource string instead.
     * @param loadingOf   - Optional dialog title
     * @return Progress dialog
     */
    public static ProgressDialog showLoading(Activity context, String loadingText, String loadingOf) {

        // Returns the ProgressDialog even when it was not shown, either because the activity is
        // finishing or destroyed or because an exception was logged, so callers can always hand it
        // to hideLoading, which checks isShowing first.
        ProgressDialog pDialog = new ProgressDialog(context);

        if (context != null) {
            try {
                // Not cancelable: back presses and outside taps do not close it, so every shown
                // dialog needs a matching hideLoading.
                pDialog.setCancelable(false);

                if (!ValidationHelper.isNullOrEmpty(loadingOf)) {
                    pDialog.setTitle(loadingOf);
                }

                if (!ValidationHelper.isNullOrEmpty(loadingText)) {
                    pDialog.setMessage(loadingText);
                } else {
                    pDialog.setMessage(context.getResources().getString(R.string.default_loading_message));
                }

                // Showing a dialog for a finishing or destroyed activity can fail with a window
                // error, so the dialog is only shown while the activity is alive.
                if (!context.isFinishing() && !context.isDestroyed()) {
                    pDialog.show();
                }

            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }

        return pDialog;
    }

    /**
     * Unlike the Activity overload, it sets no title and leaves the dialog's default cancelable
     * setting. context must be an Activity: the cast below throws ClassCastException for any other
     * Context, the catch logs it, and the dialog is returned without being shown.
     */
    public static ProgressDialog showLoading(Context context, String loadingText) {

        ProgressDialog pDialog = new ProgressDialog(context);

        if (context != null) {
            try {

                if (!ValidationHelper.isNullOrEmpty(loadingText)) {
                    pDialog.setMessage(loadingText);
                } else {
                    pDialog.setMessage(context.getResources().getString(R.string.default_loading_message));
                }

                // Same liveness check as the Activity overload, reached through a cast because
                // only Activity offers isFinishing and isDestroyed.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    pDialog.show();
                }

            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }

        return pDialog;
    }

    /**
     * Hides the Progress dialog
     *
     * @param context        - Current Activity Context
     * @param progressDialog - Progress Dialog to hide
     */
    public static void hideLoading(Activity context, ProgressDialog progressDialog) {
        // Dismisses only a dialog that is showing and whose activity is neither finishing nor
        // destroyed; null arguments do nothing, and a dialog still showing on a finishing activity
        // is left as it is. Exceptions are logged, never thrown to the caller.
        try {
            if (context != null && progressDialog != null) {
                if (progressDialog.isShowing()) {
                    if (!context.isFinishing() && !context.isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Used to clear existing menu items and add new ones.
     *
     * @param mContext       - Current Activity Context
     * @param navigationView - Navigation view holding the menu
     * @param listDataHeader - Menu headers to fill
     * @param listDataChild  - Menu items per header to fill
     */
    public static void setNavigation(Context mContext, NavigationView navigationView, List<DrawerMenuModel> listDataHeader, HashMap<DrawerMenuModel, List<DrawerMenuModel>> listDataChild) {
        // Appends headers to listDataHeader and stores each header's children in listDataChild;
        // neither collection is cleared here, so passing filled collections adds more sections
        // after the existing ones. The whole build runs in one try, so an exception part way
        // leaves both collections holding only what was added before it, and it is only logged.
        try {

            List<String> listAppTasks = new ArrayList<>();
            List<SYS_ApplicationPreference> listSysAppPreferences = new ArrayList<>();

            // To get agent assignment preference
            SYS_ApplicationPreference sysFLowAppPreferences = BL_APP_Management.getSYSAppPreference(mContext, "ParameterCode = 'ProductWiseAgentAssignments'", null);

            // To get business details
            final SYS_ApplicationPreference orgBinLocationPreference = BL_APP_Management.getOrganizationDetails(mContext, "AllowBinLocation");
            // Agent assignment counts as on only for the exact value "Y"; a missing preference or
            // value leaves it off, which hides the product-summary-by-agent report in the
            // role-based menu.
            boolean isAgentAssignment = sysFLowAppPreferences != null && sysFLowAppPreferences.getParameterValue() != null && sysFLowAppPreferences.getParameterValue().equals("Y");
            boolean isBinLocationAllow;

            // With both context and navigation view present, the menu comes from role tasks or the
            // fixed default; otherwise the else branch below builds the same fixed default, which
            // still reads strings through mContext. navigationView.invalidate() after both
            // branches needs a non-null view, so a null there throws and is caught and logged.
            if (mContext != null && navigationView != null) {
                final SecurityContext securityContext = new SecurityContext(mContext);
                // The role is used only for the Role_QSRCashier exclusions in the Masters group.
                final Enumerators.JBRoles currentRole = securityContext.getLoggedUserAppRole();

                JustBillingApplication.getJbContext().isCloud();

                //To get business details to check bin location allow
                if (orgBinLocationPreference != null && orgBinLocationPreference.getParameterValue() != null) {
                    // Bin-location features count as allowed only for the exact value "Y"; a
                    // missing organization preference or value means not allowed, hiding
                    // allocations and bin locations.
                    isBinLocationAllow = orgBinLocationPreference.getParameterValue().equals("Y");
                } else {
                    isBinLocationAllow = false;
                }

                // Checks whether the user has multiple branch
                boolean isMultiBranch = BL_UMX_Management.HasMultiBranches(mContext, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);

                // Get Sys user app task query from mobile
                final HashMap<String, DrawerMenuItem> mapSysAppTasks = ValueFormatter.getSysUserAppTasks();

                // Menu built from the role app tasks of the user
                if (!BL_UMX_Management.getVU_UMX_AppTasksByRole(mContext).isEmpty()) {

                    String strHeader = mContext.getResources().getString(R.string.nav_menu_header_transaction);
                    // Unlike the other four groups, the Transactions header is appended before its
                    // group list is checked, so it appears even when that group has no rows; its
                    // child list is stored only inside the non-empty check below.
                    final DrawerMenuModel headerTransaction = new DrawerMenuModel(strHeader, true, true, R.drawable.nav_billing_history, R.id.nav_trans);
                    listDataHeader.add(headerTransaction);
                    List<DrawerMenuModel> listChildTransaction = new ArrayList<DrawerMenuModel>();

                    //region Transactions
                    //Transactions
                    ArrayList<VU_UMX_RoleAppTasks> vurTransMenuGroup = BL_UMX_Management.getVURoleAppTasksMenuGroups(Enumerators.AppUserGroupType.T.name());
                    if (vurTransMenuGroup != null && !vurTransMenuGroup.isEmpty()) {

                        for (int i = 0; i < vurTransMenuGroup.size(); i++) {
                            VU_UMX_RoleAppTasks vUSysAppTasks = vurTransMenuGroup.get(i);
                            String appTaskCode = vUSysAppTasks.getTaskCode();

                            // Codes that have no entry in mapSysAppTasks are skipped before any
                            // access check.
                            if (mapSysAppTasks.containsKey(appTaskCode)) {
                                //check if order confirmation to be shown
                                if (appTaskCode.equalsIgnoreCase(Enumerators.AppUserTaskCodes.APP_OrderConfirmation.name())) {
                                    if (JustBillingApplication.getJbContext().getEcomAllowed().equalsIgnoreCase("N")
                                            && JustBillingApplication.getJbContext().getMarketPlaceAllowed().equalsIgnoreCase("N"))
                                        continue;
                                }
                                DrawerMenuItem sysAppTasks = mapSysAppTasks.get(appTaskCode);
                                boolean isAppUserAccess = BL_UMX_Management.isUserAccessMenu(mContext, appTaskCode);
                                // The rules below are exclusive and checked in order: a task
                                // flagged MultiBranch "Y" is judged only by isMultiBranch, so an
                                // order-confirmation task flagged "Y" skips the standard-build
                                // check; allocations need bin locations allowed; order
                                // confirmation needs the standard build; any other task needs only
                                // a DrawerMenuItem and user access.
                                if (vUSysAppTasks.getMultiBranch().equals("Y")) {
                                    if (isMultiBranch) {
                                        if (sysAppTasks != null && isAppUserAccess) {
                                            listChildTransaction.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                        }
                                    }
                                } else if (appTaskCode.equals(Enumerators.AppUserTaskCodes.APP_Allocations.name())) {
                                    if (isBinLocationAllow) {
                                        if (sysAppTasks != null && isAppUserAccess) {
                                            listChildTransaction.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                        }
                                    }
                                } else if (appTaskCode.equals(Enumerators.AppUserTaskCodes.APP_OrderConfirmation.name())) {
                                    if (CustomizationHelper.isJBStandardBuild()) {
                                        if (sysAppTasks != null && isAppUserAccess) {
                                            listChildTransaction.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                        }
                                    }
                                } else if (sysAppTasks != null && isAppUserAccess) { // display transaction menu items
                                    listChildTransaction.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                }
                            }
                        }

                        // The child list is stored under the same header instance that was
                        // appended to listDataHeader; it can be empty when every task was filtered
                        // out.
                        if (headerTransaction.hasChildren) {
                            listDataChild.put(headerTransaction, listChildTransaction);
                        }
                    }
                    //endregion

                    //region Masters
                    // For Masters
                    ArrayList<VU_UMX_RoleAppTasks> vurMastersMenuGroup = BL_UMX_Management.getVURoleAppTasksMenuGroups(Enumerators.AppUserGroupType.M.name());
                    // Masters, Reports, Settings and Support headers are appended only when their
                    // group has rows, so a role with no master tasks gets no Masters section at
                    // all.
                    if (vurMastersMenuGroup != null && !vurMastersMenuGroup.isEmpty()) {

                        String strMaster = mContext.getResources().getString(R.string.nav_menu_header_masters);
                        final DrawerMenuModel headerMasters = new DrawerMenuModel(strMaster, true, true, R.drawable.nav_billing_history, R.id.nav_masters);
                        listDataHeader.add(headerMasters);
                        List<DrawerMenuModel> listChildMasters = new ArrayList<>();

                        for (int i = 0; i < vurMastersMenuGroup.size(); i++) {
                            VU_UMX_RoleAppTasks vuSysAppTasks = vurMastersMenuGroup.get(i);
                            String appTaskCode = vuSysAppTasks.getTaskCode();
                            if (mapSysAppTasks.containsKey(appTaskCode)) {
                                boolean isUserAccess = BL_UMX_Management.isUserAccessMenu(mContext, appTaskCode);
                                DrawerMenuItem sysAppTasks = mapSysAppTasks.get(appTaskCode);

                                // Bin locations appear only when the organization allows them, in
                                // addition to the user-access check.
                                if (appTaskCode.equals(Enumerators.AppUserTaskCodes.APP_BinLocations.name())) {
                                    if (isBinLocationAllow) {
                                        if (sysAppTasks != null && isUserAccess) {
                                            listChildMasters.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                        }
                                    }
                                } else {
                                    // A Role_QSRCashier never gets Products or Suppliers, even
                                    // with access granted; any other master code for that role is
                                    // still added when accessible.
                                    if ((currentRole.equals(Enumerators.JBRoles.Role_QSRCashier) && appTaskCode.equals(Enumerators.AppUserTaskCodes.APP_Products.name())) || (currentRole.equals(Enumerators.JBRoles.Role_QSRCashier) && appTaskCode.equals(Enumerators.AppUserTaskCodes.APP_Suppliers.name()))) {
                                        // QSR cashier does not see products and suppliers
                                    } else {
                                        if (sysAppTasks != null && isUserAccess) {
                                            listChildMasters.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                        }
                                    }
                                }

                            }
                        }

                        if (headerMasters.hasChildren) {
                            listDataChild.put(headerMasters, listChildMasters);
                        }
                    }
                    //endregion

                    //region Reports
                    ArrayList<VU_UMX_RoleAppTasks> vurReportsMenuGroup = BL_UMX_Management.getVURoleAppTasksMenuGroups(Enumerators.AppUserGroupType.R.name());
                    // Reports follow the same pattern as Masters, with two extra rules for the GST
                    // dashboard and the agent summary report.
                    if (vurReportsMenuGroup != null && !vurReportsMenuGroup.isEmpty()) {

                        String strReport = mContext.getResources().getString(R.string.nav_menu_header_reports);
                        final DrawerMenuModel headerReports = new DrawerMenuModel(strReport, true, true, R.drawable.nav_report, R.id.nav_reports);
                        listDataHeader.add(headerReports);
                        List<DrawerMenuModel> listChildReports = new ArrayList<>();

                        for (int i = 0; i < vurReportsMenuGroup.size(); i++) {
                            VU_UMX_RoleAppTasks vuSysAppTasks = vurReportsMenuGroup.get(i);
                            String appTaskCode = vuSysAppTasks.getTaskCode();

                            if (mapSysAppTasks.containsKey(appTaskCode)) {
                                DrawerMenuItem sysAppTasks = mapSysAppTasks.get(appTaskCode);
                                boolean isAppUserAccess = BL_UMX_Management.isUserAccessMenu(mContext, appTaskCode);

                                // The GST dashboard is withheld only in the NovaStore build; every
                                // other build shows it when the user has access.
                                if (appTaskCode.equals(Enumerators.AppUserTaskCodes.APP_GSTDashboard.name())) {
                                    if (CustomizationHelper.isNovaStoreBuild()) {
                                        // GST dashboard is not shown in this build
                                    } else {
                                        if (sysAppTasks != null && isAppUserAccess) {
                                            listChildReports.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                        }
                                    }
                                } else if (appTaskCode.equals(Enumerators.AppUserTaskCodes.APP_ProductSummaryByAgent.name())) {
                                    // The product summary by agent needs the agent-assignment
                                    // preference read at the start of this method.
                                    if (isAgentAssignment) {
                                        if (sysAppTasks != null && isAppUserAccess) {
                                            listChildReports.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                        }
                                    }
                                } else {
                                    if (sysAppTasks != null && isAppUserAccess) {
                                        listChildReports.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                    }
                                }

                            }
                        }

                        if (headerReports.hasChildren) {
                            listDataChild.put(headerReports, listChildReports);
                        }
                    }
                    //endregion

                    //region Settings
                    ArrayList<VU_UMX_RoleAppTasks> vurSettingsMenuGroup = BL_UMX_Management.getVURoleAppTasksMenuGroups(Enumerators.AppUserGroupType.C.name());
                    // Settings items have no rule beyond the map entry and user access.
                    if (vurSettingsMenuGroup != null && !vurSettingsMenuGroup.isEmpty()) {

                        String strSettings = mContext.getResources().getString(R.string.nav_menu_header_settings);
                        final DrawerMenuModel headerSettings = new DrawerMenuModel(strSettings, true, true, R.drawable.nav_search_flight, R.id.nav_settings);
                        listDataHeader.add(headerSettings);
                        List<DrawerMenuModel> listChildSettings = new ArrayList<>();

                        for (int i = 0; i < vurSettingsMenuGroup.size(); i++) {
                            VU_UMX_RoleAppTasks vuSysAppTasks = vurSettingsMenuGroup.get(i);
                            String appTaskCode = vuSysAppTasks.getTaskCode();

                            if (mapSysAppTasks.containsKey(appTaskCode)) {
                                boolean isUserAccess = BL_UMX_Management.isUserAccessMenu(mContext, appTaskCode);
                                DrawerMenuItem sysAppTasks = mapSysAppTasks.get(appTaskCode);

                                if (sysAppTasks != null && isUserAccess) {
                                    listChildSettings.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                }
                            }
                        }

                        if (headerSettings.hasChildren) {
                            listDataChild.put(headerSettings, listChildSettings);
                        }
                    }
                    //endregion

                    //region Help
                    ArrayList<VU_UMX_RoleAppTasks> vurSupportMenuGroup = BL_UMX_Management.getVURoleAppTasksMenuGroups(Enumerators.AppUserGroupType.S.name());
                    // Support items use the same two checks as Settings.
                    if (vurSupportMenuGroup != null && !vurSupportMenuGroup.isEmpty()) {
                        String strSupport = mContext.getResources().getString(R.string.nav_menu_header_support);
                        final DrawerMenuModel headerSupport = new DrawerMenuModel(strSupport, true, true, R.drawable.nav_help, R.id.nav_support);
                        listDataHeader.add(headerSupport);
                        List<DrawerMenuModel> listChildSupport = new ArrayList<>();

                        for (int i = 0; i < vurSupportMenuGroup.size(); i++) {
                            VU_UMX_RoleAppTasks vuSysAppTasks = vurSupportMenuGroup.get(i);
                            String appTaskCode = vuSysAppTasks.getTaskCode();

                            if (mapSysAppTasks.containsKey(appTaskCode)) {
                                boolean isUserAccess = BL_UMX_Management.isUserAccessMenu(mContext, appTaskCode);
                                DrawerMenuItem sysAppTasks = mapSysAppTasks.get(appTaskCode);

                                if (sysAppTasks != null && isUserAccess) {
                                    listChildSupport.add(new DrawerMenuModel(mContext.getResources().getString(sysAppTasks.titleRes), false, false, sysAppTasks.icon, sysAppTasks.itemId));
                                }
                            }
                        }

                        if (headerSupport.hasChildren) {
                            listDataChild.put(headerSupport, listChildSupport);
                        }
                    }
                    //endregion

                } else // Default menu when the role has no app tasks
                {
                    // Fixed default menu for a role with no app tasks: five sections with
                    // hard-coded items and no access checks. It matches the menu built in the
                    // outer else below item for item, so the two copies must change together to
                    // stay the same.
                    String strHeader = mContext.getResources().getString(R.string.nav_menu_header_transaction);
                    final DrawerMenuModel headerTransaction = new DrawerMenuModel(strHeader, true, true, R.drawable.nav_billing_history, R.id.nav_trans);
                    listDataHeader.add(headerTransaction);
                    List<DrawerMenuModel> listChildTransaction = new ArrayList<>();

                    String strInvoices = mContext.getResources().getString(R.string.nav_menu_invoices);
                    listChildTransaction.add(new DrawerMenuModel(strInvoices, false, false, R.drawable.nav_billing_history, R.id.drawer_invoices));

                    String strOrders = mContext.getResources().getString(R.string.nav_menu_orders);
                    listChildTransaction.add(new DrawerMenuModel(strOrders, false, false, R.drawable.nav_order_history, R.id.drawer_orders));

                    String strPendingOrders = mContext.getResources().getString(R.string.lbl_pending_orders);
                    listChildTransaction.add(new DrawerMenuModel(strPendingOrders, false, false, R.drawable.nav_estimation_history, R.id.drawer_pending_orders));

                    String strPurchase = mContext.getResources().getString(R.string.txt_purchases);
                    listChildTransaction.add(new DrawerMenuModel(strPurchase, false, false, R.drawable.nav_purchase_invoice, R.id.drawer_local_pur));

                    String strInvent = mContext.getResources().getString(R.string.nav_menu_inventory);
                    listChildTransaction.add(new DrawerMenuModel(strInvent, false, false, R.drawable.nav_inventory_adjustments, R.id.drawer_inventory));

                    String strExpenses = mContext.getResources().getString(R.string.txt_expenses);
                    listChildTransaction.add(new DrawerMenuModel(strExpenses, false, false, R.drawable.nav_expenses, R.id.drawer_expenses));


                    String strProduction = mContext.getResources().getString(R.string.production);
                    listChildTransaction.add(new DrawerMenuModel(strProduction, false, false, R.drawable.ic_production, R.id.drawer_production));


                    if (headerTransaction.hasChildren) {
                        listDataChild.put(headerTransaction, listChildTransaction);
                    }

                    // For Masters
                    String strMaster = mContext.getResources().getString(R.string.nav_menu_header_masters);
                    final DrawerMenuModel headerMasters = new DrawerMenuModel(strMaster, true, true, R.drawable.nav_billing_history, R.id.nav_masters);
                    listDataHeader.add(headerMasters);
                    List<DrawerMenuModel> listChildMasters = new ArrayList<>();

                    String strBrands = mContext.getResources().getString(R.string.nav_menu_product_brands);
                    listChildMasters.add(new DrawerMenuModel(strBrands, false, false, R.drawable.nav_product_brands, R.id.drawer_product_brands));

                    String Product = mContext.getResources().getString(R.string.product_txt);
                    listChildMasters.add(new DrawerMenuModel(Product, false, false, R.drawable.nav_products, R.id.drawer_products));

                    String strSegments = mContext.getResources().getString(R.string.nav_menu_customer_segments);
                    listChildMasters.add(new DrawerMenuModel(strSegments, false, false, R.drawable.nav_customer_segments, R.id.drawer_product_categories));

                    String strAgent = mContext.getResources().getString(R.string.nav_menu_agents);
                    listChildMasters.add(new DrawerMenuModel(strAgent, false, false, R.drawable.nav_agents, R.id.drawer_agents));

                    String strCust = mContext.getResources().getString(R.string.nav_menu_customer_b2c);
                    listChildMasters.add(new DrawerMenuModel(strCust, false, false, R.drawable.nav_customers, R.id.Menu_CustomerConsumer));

                    String Suppliers = mContext.getResources().getString(R.string.nav_menu_suppliers);
                    listChildMasters.add(new DrawerMenuModel(Suppliers, false, false, R.drawable.nav_suppliers, R.id.drawer_suppliers));

                    String strDiscounts = mContext.getResources().getString(R.string.discount);
                    listChildMasters.add(new DrawerMenuModel(strDiscounts, false, false, R.drawable.nav_discounts, R.id.drawer_discount));

                    String strTax = mContext.getResources().getString(R.string.nav_menu_tax);
                    listChildMasters.add(new DrawerMenuModel(strTax, false, false, R.drawable.nav_tax_rates, R.id.drawer_tax));

                    String strTaxGrp = mContext.getResources().getString(R.string.nav_menu_tax_group);
                    listChildMasters.add(new DrawerMenuModel(strTaxGrp, false, false, R.drawable.nav_tax_rates, R.id.drawer_tax_group));

                    String strUnits = mContext.getResources().getString(R.string.nav_menu_unit);
                    listChildMasters.add(new DrawerMenuModel(strUnits, false, false, R.drawable.nav_units, R.id.drawer_unit));

                    String strDepartments = mContext.getResources().getString(R.string.txt_dpt_toolbar);
                    listChildMasters.add(new DrawerMenuModel(strDepartments, false, false, R.drawable.nav_departments, R.id.drawer_department_master));

                    String strBooking = mContext.getResources().getString(R.string.title_activity_booking);
                    listChildMasters.add(new DrawerMenuModel(strBooking, false, false, R.drawable.ic_booking, R.id.drawer_booking_master));

                    if (headerMasters.hasChildren) {
                        listDataChild.put(headerMasters, listChildMasters);
                    }

                    // For Reports
                    String strReport = mContext.getResources().getString(R.string.nav_menu_header_reports);
                    final DrawerMenuModel headerReports = new DrawerMenuModel(strReport, true, true, R.drawable.nav_report, R.id.nav_reports);
                    listDataHeader.add(headerReports);
                    List<DrawerMenuModel> listChildReports = new ArrayList<>();


                    String strRptDetailedSales = mContext.getResources().getString(R.string.rpt_detailed_sales);
                    listChildReports.add(new DrawerMenuModel(strRptDetailedSales, false, false, R.drawable.nav_report, R.id.drawer_detailed_sales_invoice_report));

                    String strRptDetailedPurchase = mContext.getResources().getString(R.string.rpt_detailed_purchase_invoice);
                    listChildReports.add(new DrawerMenuModel(strRptDetailedPurchase, false, false, R.drawable.nav_report, R.id.drawer_detailed_purchase_invoice_report));

                    String strRptDetailedReturn = mContext.getResources().getString(R.string.rpt_detailed_return_order);
                    listChildReports.add(new DrawerMenuModel(strRptDetailedReturn, false, false, R.drawable.nav_report, R.id.drawer_detailed_return_order_report));

                    String strRptComplementorySales = mContext.getResources().getString(R.string.rpt_complementory_sales);
                    listChildReports.add(new DrawerMenuModel(strRptComplementorySales, false, false, R.drawable.nav_report, R.id.drawer_complementory_sales_report));

                    String strRptBatchExpiry = mContext.getResources().getString(R.string.rpt_batch_expiry);
                    listChildReports.add(new DrawerMenuModel(strRptBatchExpiry, false, false, R.drawable.nav_report, R.id.drawer_batch_expiry_report));

                    String strRptSerialExpiry = mContext.getResources().getString(R.string.rpt_serial_expiry);
                    listChildReports.add(new DrawerMenuModel(strRptSerialExpiry, false, false, R.drawable.nav_report, R.id.drawer_serial_expiry_report));

                    String strRptCancelOrder = mContext.getResources().getString(R.string.rpt_cancel_order_analysis);
                    listChildReports.add(new DrawerMenuModel(strRptCancelOrder, false, false, R.drawable.nav_report, R.id.drawer_cancel_order_analysis_report));


                    String strRptTaxSummary = mContext.getResources().getString(R.string.rpt_tax_summary);
                    listChildReports.add(new DrawerMenuModel(strRptTaxSummary, false, false, R.drawable.nav_report, R.id.drawer_rpt_tax_summary));

                    String strRptHourlySales = mContext.getResources().getString(R.string.rpt_hourly_sales);
                    listChildReports.add(new DrawerMenuModel(strRptHourlySales, false, false, R.drawable.nav_report, R.id.drawer_rpt_hourly_sales));

                    String strRptProductStock = mContext.getResources().getString(R.string.rpt_product_stock);
                    listChildReports.add(new DrawerMenuModel(strRptProductStock, false, false, R.drawable.nav_report, R.id.drawer_rpt_product_stock));

                    String strRptEndOfDay = mContext.getResources().getString(R.string.rpt_end_of_day);
                    listChildReports.add(new DrawerMenuModel(strRptEndOfDay, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_end_of_day));

                    String strRptCustomerOutstanding = mContext.getResources().getString(R.string.rpt_customer_ledger);
                    listChildReports.add(new DrawerMenuModel(strRptCustomerOutstanding, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_customer_ledger));

                    String strRptProductSummaryByAgent = mContext.getResources().getString(R.string.rpt_product_summary_by_agent);
                    listChildReports.add(new DrawerMenuModel(strRptProductSummaryByAgent, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_product_summary_by_agent));

                    String strProductByAmt = mContext.getResources().getString(R.string.rpt_product_amt_by_cus);
                    listChildReports.add(new DrawerMenuModel(strProductByAmt, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_available_wallet_amount_by_customer));

                    String strGstDashBoard = mContext.getResources().getString(R.string.gst_dashboard_title);
                    listChildReports.add(new DrawerMenuModel(strGstDashBoard, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_gst_dashboard));

                    String strSalesSummaryBySalesPerson = mContext.getResources().getString(R.string.rpt_sales_summary_by_sales_person);
                    listChildReports.add(new DrawerMenuModel(strSalesSummaryBySalesPerson, false, false, R.drawable.nav_report, R.id.drawer_rpt_sales_summary_by_sales_person));

                    String strRptDetailedSalesOrder = mContext.getResources().getString(R.string.rpt_detailed_sales_order);
                    listChildReports.add(new DrawerMenuModel(strRptDetailedSalesOrder, false, false, R.drawable.nav_report, R.id.drawer_detailed_sales_order_report));

                    String strRptProductsSoldBySalesPerson = mContext.getResources().getString(R.string.rpt_products_sold_by_sales_person);
                    listChildReports.add(new DrawerMenuModel(strRptProductsSoldBySalesPerson, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_products_sold_by_sales_person));

                    if (headerReports.hasChildren) {
                        listDataChild.put(headerReports, listChildReports);
                    }


                    // For Setting
                    String strSettings = mContext.getResources().getString(R.string.nav_menu_header_settings);
                    final DrawerMenuModel headerSettings = new DrawerMenuModel(strSettings, true, true, R.drawable.nav_search_flight, R.id.nav_settings);
                    listDataHeader.add(headerSettings);
                    List<DrawerMenuModel> listChildSettings = new ArrayList<>();

                    String strBusinessDetails = mContext.getResources().getString(R.string.nav_menu_business_details);
                    listChildSettings.add(new DrawerMenuModel(strBusinessDetails, false, false, R.drawable.nav_business_details, R.id.drawer_business_details));

                    String strAppSettings = mContext.getResources().getString(R.string.title_app_settings);
                    listChildSettings.add(new DrawerMenuModel(strAppSettings, false, false, R.drawable.nav_app_settings, R.id.drawer_app_settings));

                    String strUserManagement = mContext.getResources().getString(R.string.nav_menu_user_management);
                    listChildSettings.add(new DrawerMenuModel(strUserManagement, false, false, R.drawable.nav_user_management, R.id.drawer_user_management));

                    String strRunDiagnstics = mContext.getResources().getString(R.string.title_activity_diagnostics);
                    listChildSettings.add(new DrawerMenuModel(strRunDiagnstics, false, false, R.drawable.nav_diagnostics, R.id.drawer_diagnostics));

                    if (headerSettings.hasChildren) {
                        listDataChild.put(headerSettings, listChildSettings);
                    }

                    // For Help
                    String strSupport = mContext.getResources().getString(R.string.nav_menu_header_support);
                    final DrawerMenuModel headerSupport = new DrawerMenuModel(strSupport, true, true, R.drawable.nav_help, R.id.nav_support);
                    listDataHeader.add(headerSupport);
                    List<DrawerMenuModel> listChildSupport = new ArrayList<>();

                    String strMySubs = mContext.getResources().getString(R.string.nav_menu_my_subscription);
                    listChildSupport.add(new DrawerMenuModel(strMySubs, false, false, R.drawable.nav_my_subscription, R.id.drawer_my_subscription));

                    // The help entry is added only for the JustBillingStandard build; other builds
                    // get subscription, invite and feedback entries only.
                    if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                        String strHelp = mContext.getResources().getString(R.string.nav_menu_help);
                        listChildSupport.add(new DrawerMenuModel(strHelp, false, false, R.drawable.nav_help, R.id.drawer_faqs));
                    }
                    String strFriends = mContext.getResources().getString(R.string.nav_menu_invite_friends);
                    listChildSupport.add(new DrawerMenuModel(strFriends, false, false, R.drawable.nav_invite_friends, R.id.drawer_invite_friend));

                    String strFeedback = mContext.getResources().getString(R.string.nav_menu_customer_feedback);
                    listChildSupport.add(new DrawerMenuModel(strFeedback, false, false, R.drawable.nav_customer_feedback, R.id.drawer_customer_feedback));

                    if (headerSupport.hasChildren) {
                        listDataChild.put(headerSupport, listChildSupport);
                    }
                }
            } else {

                // Reached when mContext or navigationView is null; it builds the same fixed menu
                // as the no-role-task branch above.
                String strHeader = mContext.getResources().getString(R.string.nav_menu_header_transaction);
                final DrawerMenuModel headerTransaction = new DrawerMenuModel(strHeader, true, true, R.drawable.nav_billing_history, R.id.nav_trans);
                listDataHeader.add(headerTransaction);
                List<DrawerMenuModel> listChildTransaction = new ArrayList<>();

                String strInvoices = mContext.getResources().getString(R.string.nav_menu_invoices);
                listChildTransaction.add(new DrawerMenuModel(strInvoices, false, false, R.drawable.nav_billing_history, R.id.drawer_invoices));

                String strOrders = mContext.getResources().getString(R.string.nav_menu_orders);
                listChildTransaction.add(new DrawerMenuModel(strOrders, false, false, R.drawable.nav_order_history, R.id.drawer_orders));

                String strPendingOrders = mContext.getResources().getString(R.string.lbl_pending_orders);
                listChildTransaction.add(new DrawerMenuModel(strPendingOrders, false, false, R.drawable.nav_estimation_history, R.id.drawer_pending_orders));

                String strPurchase = mContext.getResources().getString(R.string.txt_purchases);
                listChildTransaction.add(new DrawerMenuModel(strPurchase, false, false, R.drawable.nav_purchase_invoice, R.id.drawer_local_pur));

                String strInvent = mContext.getResources().getString(R.string.nav_menu_inventory);
                listChildTransaction.add(new DrawerMenuModel(strInvent, false, false, R.drawable.nav_inventory_adjustments, R.id.drawer_inventory));

                String strExpenses = mContext.getResources().getString(R.string.txt_expenses);
                listChildTransaction.add(new DrawerMenuModel(strExpenses, false, false, R.drawable.nav_expenses, R.id.drawer_expenses));


                String strProduction = mContext.getResources().getString(R.string.production);
                listChildTransaction.add(new DrawerMenuModel(strProduction, false, false, R.drawable.ic_production, R.id.drawer_production));


                if (headerTransaction.hasChildren) {
                    listDataChild.put(headerTransaction, listChildTransaction);
                }

                // For Masters
                String strMaster = mContext.getResources().getString(R.string.nav_menu_header_masters);
                final DrawerMenuModel headerMasters = new DrawerMenuModel(strMaster, true, true, R.drawable.nav_billing_history, R.id.nav_masters);
                listDataHeader.add(headerMasters);
                List<DrawerMenuModel> listChildMasters = new ArrayList<>();

                String strBrands = mContext.getResources().getString(R.string.nav_menu_product_brands);
                listChildMasters.add(new DrawerMenuModel(strBrands, false, false, R.drawable.nav_product_brands, R.id.drawer_product_brands));

                String Product = mContext.getResources().getString(R.string.product_txt);
                listChildMasters.add(new DrawerMenuModel(Product, false, false, R.drawable.nav_products, R.id.drawer_products));

                String strSegments = mContext.getResources().getString(R.string.nav_menu_customer_segments);
                listChildMasters.add(new DrawerMenuModel(strSegments, false, false, R.drawable.nav_customer_segments, R.id.drawer_product_categories));

                String strAgent = mContext.getResources().getString(R.string.nav_menu_agents);
                listChildMasters.add(new DrawerMenuModel(strAgent, false, false, R.drawable.nav_agents, R.id.drawer_agents));

                String strCust = mContext.getResources().getString(R.string.nav_menu_customer_b2c);
                listChildMasters.add(new DrawerMenuModel(strCust, false, false, R.drawable.nav_customers, R.id.Menu_CustomerConsumer));

                String Suppliers = mContext.getResources().getString(R.string.nav_menu_suppliers);
                listChildMasters.add(new DrawerMenuModel(Suppliers, false, false, R.drawable.nav_suppliers, R.id.drawer_suppliers));

                String strDiscounts = mContext.getResources().getString(R.string.discount);
                listChildMasters.add(new DrawerMenuModel(strDiscounts, false, false, R.drawable.nav_discounts, R.id.drawer_discount));

                String strTax = mContext.getResources().getString(R.string.nav_menu_tax);
                listChildMasters.add(new DrawerMenuModel(strTax, false, false, R.drawable.nav_tax_rates, R.id.drawer_tax));

                String strTaxGrp = mContext.getResources().getString(R.string.nav_menu_tax_group);
                listChildMasters.add(new DrawerMenuModel(strTaxGrp, false, false, R.drawable.nav_tax_rates, R.id.drawer_tax_group));

                String strUnits = mContext.getResources().getString(R.string.nav_menu_unit);
                listChildMasters.add(new DrawerMenuModel(strUnits, false, false, R.drawable.nav_units, R.id.drawer_unit));

                String strDepartments = mContext.getResources().getString(R.string.txt_dpt_toolbar);
                listChildMasters.add(new DrawerMenuModel(strDepartments, false, false, R.drawable.nav_departments, R.id.drawer_department_master));

                String strBooking = mContext.getResources().getString(R.string.title_activity_booking);
                listChildMasters.add(new DrawerMenuModel(strBooking, false, false, R.drawable.ic_booking, R.id.drawer_booking_master));

                if (headerMasters.hasChildren) {
                    listDataChild.put(headerMasters, listChildMasters);
                }

                // For Reports
                String strReport = mContext.getResources().getString(R.string.nav_menu_header_reports);
                final DrawerMenuModel headerReports = new DrawerMenuModel(strReport, true, true, R.drawable.nav_report, R.id.nav_reports);
                listDataHeader.add(headerReports);
                List<DrawerMenuModel> listChildReports = new ArrayList<>();


                String strRptDetailedSales = mContext.getResources().getString(R.string.rpt_detailed_sales);
                listChildReports.add(new DrawerMenuModel(strRptDetailedSales, false, false, R.drawable.nav_report, R.id.drawer_detailed_sales_invoice_report));

                String strRptDetailedPurchase = mContext.getResources().getString(R.string.rpt_detailed_purchase_invoice);
                listChildReports.add(new DrawerMenuModel(strRptDetailedPurchase, false, false, R.drawable.nav_report, R.id.drawer_detailed_purchase_invoice_report));

                String strRptDetailedReturn = mContext.getResources().getString(R.string.rpt_detailed_return_order);
                listChildReports.add(new DrawerMenuModel(strRptDetailedReturn, false, false, R.drawable.nav_report, R.id.drawer_detailed_return_order_report));

                String strRptComplementorySales = mContext.getResources().getString(R.string.rpt_complementory_sales);
                listChildReports.add(new DrawerMenuModel(strRptComplementorySales, false, false, R.drawable.nav_report, R.id.drawer_complementory_sales_report));

                String strRptBatchExpiry = mContext.getResources().getString(R.string.rpt_batch_expiry);
                listChildReports.add(new DrawerMenuModel(strRptBatchExpiry, false, false, R.drawable.nav_report, R.id.drawer_batch_expiry_report));

                String strRptSerialExpiry = mContext.getResources().getString(R.string.rpt_serial_expiry);
                listChildReports.add(new DrawerMenuModel(strRptSerialExpiry, false, false, R.drawable.nav_report, R.id.drawer_serial_expiry_report));

                String strRptCancelOrder = mContext.getResources().getString(R.string.rpt_cancel_order_analysis);
                listChildReports.add(new DrawerMenuModel(strRptCancelOrder, false, false, R.drawable.nav_report, R.id.drawer_cancel_order_analysis_report));


                String strRptTaxSummary = mContext.getResources().getString(R.string.rpt_tax_summary);
                listChildReports.add(new DrawerMenuModel(strRptTaxSummary, false, false, R.drawable.nav_report, R.id.drawer_rpt_tax_summary));

                String strRptHourlySales = mContext.getResources().getString(R.string.rpt_hourly_sales);
                listChildReports.add(new DrawerMenuModel(strRptHourlySales, false, false, R.drawable.nav_report, R.id.drawer_rpt_hourly_sales));

                String strRptProductStock = mContext.getResources().getString(R.string.rpt_product_stock);
                listChildReports.add(new DrawerMenuModel(strRptProductStock, false, false, R.drawable.nav_report, R.id.drawer_rpt_product_stock));

                String strRptEndOfDay = mContext.getResources().getString(R.string.rpt_end_of_day);
                listChildReports.add(new DrawerMenuModel(strRptEndOfDay, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_end_of_day));

                String strRptCustomerOutstanding = mContext.getResources().getString(R.string.rpt_customer_ledger);
                listChildReports.add(new DrawerMenuModel(strRptCustomerOutstanding, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_customer_ledger));

                String strRptProductSummaryByAgent = mContext.getResources().getString(R.string.rpt_product_summary_by_agent);
                listChildReports.add(new DrawerMenuModel(strRptProductSummaryByAgent, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_product_summary_by_agent));

                String strProductByAmt = mContext.getResources().getString(R.string.rpt_product_amt_by_cus);
                listChildReports.add(new DrawerMenuModel(strProductByAmt, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_available_wallet_amount_by_customer));

                String strGstDashBoard = mContext.getResources().getString(R.string.gst_dashboard_title);
                listChildReports.add(new DrawerMenuModel(strGstDashBoard, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_gst_dashboard));

                String strSalesSummaryBySalesPerson = mContext.getResources().getString(R.string.rpt_sales_summary_by_sales_person);
                listChildReports.add(new DrawerMenuModel(strSalesSummaryBySalesPerson, false, false, R.drawable.nav_report, R.id.drawer_rpt_sales_summary_by_sales_person));

                String strRptDetailedSalesOrder = mContext.getResources().getString(R.string.rpt_detailed_sales_order);
                listChildReports.add(new DrawerMenuModel(strRptDetailedSalesOrder, false, false, R.drawable.nav_report, R.id.drawer_detailed_sales_order_report));

                String strRptProductsSoldBySalesPerson = mContext.getResources().getString(R.string.rpt_products_sold_by_sales_person);
                listChildReports.add(new DrawerMenuModel(strRptProductsSoldBySalesPerson, false, false, R.drawable.nav_end_of_day, R.id.drawer_rpt_products_sold_by_sales_person));

                if (headerReports.hasChildren) {
                    listDataChild.put(headerReports, listChildReports);
                }


                // For Setting
                String strSettings = mContext.getResources().getString(R.string.nav_menu_header_settings);
                final DrawerMenuModel headerSettings = new DrawerMenuModel(strSettings, true, true, R.drawable.nav_search_flight, R.id.nav_settings);
                listDataHeader.add(headerSettings);
                List<DrawerMenuModel> listChildSettings = new ArrayList<>();

                String strBusinessDetails = mContext.getResources().getString(R.string.nav_menu_business_details);
                listChildSettings.add(new DrawerMenuModel(strBusinessDetails, false, false, R.drawable.nav_business_details, R.id.drawer_business_details));

                String strAppSettings = mContext.getResources().getString(R.string.title_app_settings);
                listChildSettings.add(new DrawerMenuModel(strAppSettings, false, false, R.drawable.nav_app_settings, R.id.drawer_app_settings));

                String strUserManagement = mContext.getResources().getString(R.string.nav_menu_user_management);
                listChildSettings.add(new DrawerMenuModel(strUserManagement, false, false, R.drawable.nav_user_management, R.id.drawer_user_management));

                String strRunDiagnstics = mContext.getResources().getString(R.string.title_activity_diagnostics);
                listChildSettings.add(new DrawerMenuModel(strRunDiagnstics, false, false, R.drawable.nav_diagnostics, R.id.drawer_diagnostics));

                if (headerSettings.hasChildren) {
                    listDataChild.put(headerSettings, listChildSettings);
                }

                // For Help
                String strSupport = mContext.getResources().getString(R.string.nav_menu_header_support);
                final DrawerMenuModel headerSupport = new DrawerMenuModel(strSupport, true, true, R.drawable.nav_help, R.id.nav_support);
                listDataHeader.add(headerSupport);
                List<DrawerMenuModel> listChildSupport = new ArrayList<>();

                String strMySubs = mContext.getResources().getString(R.string.nav_menu_my_subscription);
                listChildSupport.add(new DrawerMenuModel(strMySubs, false, false, R.drawable.nav_my_subscription, R.id.drawer_my_subscription));

                if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard)) {
                    String strHelp = mContext.getResources().getString(R.string.nav_menu_help);
                    listChildSupport.add(new DrawerMenuModel(strHelp, false, false, R.drawable.nav_help, R.id.drawer_faqs));
                }
                String strFriends = mContext.getResources().getString(R.string.nav_menu_invite_friends);
                listChildSupport.add(new DrawerMenuModel(strFriends, false, false, R.drawable.nav_invite_friends, R.id.drawer_invite_friend));

                String strFeedback = mContext.getResources().getString(R.string.nav_menu_customer_feedback);
                listChildSupport.add(new DrawerMenuModel(strFeedback, false, false, R.drawable.nav_customer_feedback, R.id.drawer_customer_feedback));

                if (headerSupport.hasChildren) {
                    listDataChild.put(headerSupport, listChildSupport);
                }
            }

            // Requests a redraw of the NavigationView; the header and child lists filled above are
            // not applied to it here.
            navigationView.invalidate();

            Menu menu = navigationView.getMenu();
            // Walks the NavigationView's own inflated menu, not the DrawerMenuModel lists built
            // above. The outer loop stops before the last top-level item, so that item's sub-menu
            // is never restyled; with four top-level items only indices 0 to 2 are visited.
            for (int i = 0; i < menu.size() - 1; i++) {
                SubMenu subMenu = menu.getItem(i).getSubMenu();
                if (subMenu != null) {
                    // Each sub-menu item whose id matches a branch below gets its title replaced
                    // by a custom view showing the given string; items with other ids keep their
                    // normal title. drawer_faqs and drawer_help both show nav_menu_help.
                    for (int j = 0; j < subMenu.size(); j++) {
                        MenuItem subMenuItem = subMenu.getItem(j);
                        if (subMenuItem.getItemId() == R.id.drawer_invoices) {
                            String strInvoices = mContext.getResources().getString(R.string.nav_menu_invoices);
                            subItemView(mContext, strInvoices, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_returns) {
                            String strReturns = mContext.getResources().getString(R.string.title_activity_return_display);
                            subItemView(mContext, strReturns, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_dinein) {
                            String strDiningCustomers = mContext.getResources().getString(R.string.title_activity_dinein_display);
                            subItemView(mContext, strDiningCustomers, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_gift_redeem) {
                            String strGiftRedeem = mContext.getResources().getString(R.string.nav_menu_gift_redeem);
                            subItemView(mContext, strGiftRedeem, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_orders) {
                            String strOrders = mContext.getResources().getString(R.string.nav_menu_orders);
                            subItemView(mContext, strOrders, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_all_quotation) {
                            String strAllQuotation = mContext.getResources().getString(R.string.nav_menu_all_quotation);
                            subItemView(mContext, strAllQuotation, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_pending_orders) {
                            String strOrders = mContext.getResources().getString(R.string.lbl_pending_orders);
                            subItemView(mContext, strOrders, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_dispatch_invoices) {
                            String strDispatchInvoices = mContext.getResources().getString(R.string.lbl_pending_invoices);
                            subItemView(mContext, strDispatchInvoices, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_local_pur) {
                            String strInvoices = mContext.getResources().getString(R.string.txt_purchases);
                            subItemView(mContext, strInvoices, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_req_order) {
                            String strReqOrders = mContext.getResources().getString(R.string.nav_menu_req_order);
                            subItemView(mContext, strReqOrders, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_grn) {
                            String strGRN = mContext.getResources().getString(R.string.title_grn);
                            subItemView(mContext, strGRN, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_stock_transfer) {
                            String strStockTransfer = mContext.getResources().getString(R.string.nav_menu_stock_transfer);
                            subItemView(mContext, strStockTransfer, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_inventory) {
                            String strInvent = mContext.getResources().getString(R.string.nav_menu_inventory);
                            subItemView(mContext, strInvent, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_stock_allolocations) {
                            String strStockAllocation = mContext.getResources().getString(R.string.nav_menu_stockallocation);
                            subItemView(mContext, strStockAllocation, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_expenses) {
                            String strExpenses = mContext.getResources().getString(R.string.txt_expenses);
                            subItemView(mContext, strExpenses, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_promotion) {
                            String strPromo = mContext.getResources().getString(R.string.customer_promotion);
                            subItemView(mContext, strPromo, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_customer_feedback) {
                            String strFeedback = mContext.getResources().getString(R.string.nav_menu_customer_feedback);
                            subItemView(mContext, strFeedback, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_kot) {
                            String strKOT = mContext.getResources().getString(R.string.nav_menu_kitchen_orders);
                            subItemView(mContext, strKOT, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_order_queue) {
                            String strOrderQueue = mContext.getResources().getString(R.string.nav_menu_order_queue);
                            subItemView(mContext, strOrderQueue, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_sales_collection) {
                            String strPaymentCollection = mContext.getResources().getString(R.string.drawer_sales_collection);
                            subItemView(mContext, strPaymentCollection, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_packing_list) {
                            String strPackingList = mContext.getResources().getString(R.string.drawer_packing_list);
                            subItemView(mContext, strPackingList, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_production) {
                            String strProduction = mContext.getResources().getString(R.string.production);
                            subItemView(mContext, strProduction, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_product_categories) {
                            String strPC = mContext.getResources().getString(R.string.nav_menu_product_categories);
                            subItemView(mContext, strPC, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_product_brands) {
                            String strPBr = mContext.getResources().getString(R.string.nav_menu_product_brands);
                            subItemView(mContext, strPBr, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_products) {
                            String Product = mContext.getResources().getString(R.string.product_txt);
                            subItemView(mContext, Product, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_product_price_lists) {
                            String strPrice = mContext.getResources().getString(R.string.price_list);
                            subItemView(mContext, strPrice, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_customer_segements) {
                            String strCustSeg = mContext.getResources().getString(R.string.nav_menu_customer_segments);
                            subItemView(mContext, strCustSeg, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_agents) {
                            String strAgents = mContext.getResources().getString(R.string.nav_menu_agents);
                            subItemView(mContext, strAgents, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.Menu_CustomerConsumer) {
                            String strCust = mContext.getResources().getString(R.string.nav_menu_customer_b2c);
                            subItemView(mContext, strCust, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.Menu_CustomerCorporate) {
                            String strCorp = mContext.getResources().getString(R.string.nav_menu_customers_b2b);
                            subItemView(mContext, strCorp, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.Menu_Customers) {
                            String strCust = mContext.getResources().getString(R.string.nav_menu_customers);
                            subItemView(mContext, strCust, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_suppliers) {
                            String Suppliers = mContext.getResources().getString(R.string.nav_menu_suppliers);
                            subItemView(mContext, Suppliers, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_supplier_product_mapping) {
                            String strSuppProdMap = mContext.getResources().getString(R.string.action_supplier_products);
                            subItemView(mContext, strSuppProdMap, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_bin_locations) {
                            String strBinLocs = mContext.getResources().getString(R.string.nav_menu_binlocations);
                            subItemView(mContext, strBinLocs, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_discount) {
                            String strDiscount = mContext.getResources().getString(R.string.discount);
                            subItemView(mContext, strDiscount, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_tax) {
                            String strTax = mContext.getResources().getString(R.string.nav_menu_tax);
                            subItemView(mContext, strTax, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_tax_group) {
                            String strTaxGrp = mContext.getResources().getString(R.string.nav_menu_tax_group);
                            subItemView(mContext, strTaxGrp, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_unit) {
                            String strUnits = mContext.getResources().getString(R.string.nav_menu_unit);
                            subItemView(mContext, strUnits, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_table_master) {
                            String strTable = mContext.getResources().getString(R.string.nav_menu_tables);
                            subItemView(mContext, strTable, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_department_master) {
                            String strDept = mContext.getResources().getString(R.string.txt_dpt_toolbar);
                            subItemView(mContext, strDept, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_passengers) {
                            String strPassengers = mContext.getResources().getString(R.string.drawer_passengers);
                            subItemView(mContext, strPassengers, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_currency_rates) {
                            String strCurrencyRatnes = mContext.getResources().getString(R.string.drawer_currency_rates);
                            subItemView(mContext, strCurrencyRatnes, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_table_types) {
                            String strTblTypes = mContext.getResources().getString(R.string.title_activity_table_types);
                            subItemView(mContext, strTblTypes, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_zone_master) {
                            String strZone = mContext.getResources().getString(R.string.title_zone_master);
                            subItemView(mContext, strZone, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_agent_schedule) {
                            String strAgentSch = mContext.getResources().getString(R.string.txt_agent_schedule);
                            subItemView(mContext, strAgentSch, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_booking_master) {
                            String strBooking = mContext.getResources().getString(R.string.title_activity_booking);
                            subItemView(mContext, strBooking, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_branch_sales_report) {
                            String strBranchSalesReport = mContext.getResources().getString(R.string.branch_sales_report);
                            subItemView(mContext, strBranchSalesReport, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_tax_summary) {
                            String strRptTax = mContext.getResources().getString(R.string.rpt_tax_summary);
                            subItemView(mContext, strRptTax, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_sales_trend) {
                            String strRptSalesTrend = mContext.getResources().getString(R.string.rpt_sales_trend);
                            subItemView(mContext, strRptSalesTrend, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_hourly_sales) {
                            String strRptHourlySales = mContext.getResources().getString(R.string.rpt_hourly_sales);
                            subItemView(mContext, strRptHourlySales, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_payment_summary) {
                            String strRptPaymentSummary = mContext.getResources().getString(R.string.rpt_payment_summary);
                            subItemView(mContext, strRptPaymentSummary, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_top_products) {
                            String strRptTopProducts = mContext.getResources().getString(R.string.rpt_top_products);
                            subItemView(mContext, strRptTopProducts, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_top_expenses) {
                            String strRptTopExpenses = mContext.getResources().getString(R.string.rpt_top_expenses);
                            subItemView(mContext, strRptTopExpenses, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_product_stock) {
                            String strRptProdStock = mContext.getResources().getString(R.string.rpt_product_stock);
                            subItemView(mContext, strRptProdStock, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_end_of_day) {
                            String strRptEndDay = mContext.getResources().getString(R.string.rpt_end_of_day);
                            subItemView(mContext, strRptEndDay, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_customer_ledger) {
                            String strRptCustOut = mContext.getResources().getString(R.string.rpt_customer_ledger);
                            subItemView(mContext, strRptCustOut, subMenu, j);
                        }else if (subMenuItem.getItemId() == R.id.drawer_rpt_daily_sales) {
                            String strRptDailySales = mContext.getResources().getString(R.string.rpt_daily_sales);
                            subItemView(mContext, strRptDailySales, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_product_summary_by_agent) {
                            String strRptProdSummaryAgent = mContext.getResources().getString(R.string.rpt_product_summary_by_agent);
                            subItemView(mContext, strRptProdSummaryAgent, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_available_wallet_amount_by_customer) {
                            String strRptAvailableAmountByCustomer = mContext.getResources().getString(R.string.rpt_product_amt_by_cus);
                            subItemView(mContext, strRptAvailableAmountByCustomer, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_products_sold_by_sales_person) {
                            String strRptProductSoldBySales = mContext.getResources().getString(R.string.rpt_products_sold_by_sales_person);
                            subItemView(mContext, strRptProductSoldBySales, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_sales_summary_by_sales_person) {
                            String strRptSalesSummaryBySales = mContext.getResources().getString(R.string.rpt_sales_summary_by_sales_person);
                            subItemView(mContext, strRptSalesSummaryBySales, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_rpt_gst_dashboard) {
                            String strdashboard = mContext.getResources().getString(R.string.gst_dashboard_title);
                            subItemView(mContext, strdashboard, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_detailed_sales_invoice_report) {
                            String strDetailedSalesInvoice = mContext.getResources().getString(R.string.rpt_detailed_sales);
                            subItemView(mContext, strDetailedSalesInvoice, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_detailed_sales_order_report) {
                            String strDetailedSalesOrder = mContext.getResources().getString(R.string.rpt_detailed_sales_order);
                            subItemView(mContext, strDetailedSalesOrder, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_detailed_return_order_report) {
                            String strDetailedreturnOrder = mContext.getResources().getString(R.string.rpt_detailed_return_order);
                            subItemView(mContext, strDetailedreturnOrder, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_detailed_purchase_invoice_report) {
                            String strDetailedPurchaseOrder = mContext.getResources().getString(R.string.rpt_detailed_purchase_invoice);
                            subItemView(mContext, strDetailedPurchaseOrder, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_complementory_sales_report) {
                            String strComplementorySales = mContext.getResources().getString(R.string.rpt_complementory_sales);
                            subItemView(mContext, strComplementorySales, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_batch_expiry_report) {
                            String strBatchExpiry = mContext.getResources().getString(R.string.rpt_batch_expiry);
                            subItemView(mContext, strBatchExpiry, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_serial_expiry_report) {
                            String strSerialExpiry = mContext.getResources().getString(R.string.rpt_serial_expiry);
                            subItemView(mContext, strSerialExpiry, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_cancel_order_analysis_report) {
                            String strDetailedCancelOrder = mContext.getResources().getString(R.string.rpt_cancel_order_analysis);
                            subItemView(mContext, strDetailedCancelOrder, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_business_details) {
                            String strBusinessDetails = mContext.getResources().getString(R.string.nav_menu_business_details);
                            subItemView(mContext, strBusinessDetails, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_app_settings) {
                            String strAppSettings = mContext.getResources().getString(R.string.title_app_settings);
                            subItemView(mContext, strAppSettings, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_user_management) {
                            String strUserManagement = mContext.getResources().getString(R.string.nav_menu_user_management);
                            subItemView(mContext, strUserManagement, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_diagnostics) {
                            String strDiagnstics = mContext.getResources().getString(R.string.title_activity_diagnostics);
                            subItemView(mContext, strDiagnstics, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_help) {
                            String strHelp = mContext.getResources().getString(R.string.nav_menu_help);
                            subItemView(mContext, strHelp, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_my_subscription) {
                            String strMySubscription = mContext.getResources().getString(R.string.nav_menu_my_subscription);
                            subItemView(mContext, strMySubscription, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_service_request) {
                            String strServiceRequest = mContext.getResources().getString(R.string.txt_service_requests);
                            subItemView(mContext, strServiceRequest, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_faqs) {
                            String strFaqs = mContext.getResources().getString(R.string.nav_menu_help);
                            subItemView(mContext, strFaqs, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_invite_friend) {
                            String strInviteFriend = mContext.getResources().getString(R.string.nav_menu_invite_friends);
                            subItemView(mContext, strInviteFriend, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_about) {
                            String strAbout = mContext.getResources().getString(R.string.nav_menu_about);
                            subItemView(mContext, strAbout, subMenu, j);
                        } else if (subMenuItem.getItemId() == R.id.drawer_logout) {
                            String strLogout = mContext.getResources().getString(R.string.nav_menu_logout);
                            subItemView(mContext, strLogout, subMenu, j);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Used to recreate the navigation menu based on permissions & settings.
     *
     * @param parentContext - Parent Context
     * @param subItemString - Menu item text
     * @param menuItem      - Sub menu holding the item
     * @param menuItemIndex - Index of the item in the sub menu
     */
    private static void subItemView(Context parentContext, String subItemString, SubMenu menuItem, int menuItemIndex) {
        // Inflates menu_textview with no parent, so the layout's root layout parameters are not
        // applied, then places the text in textItemMenu over a white background.
        View itemInflatedView = LayoutInflater.from(parentContext).inflate(R.layout.menu_textview, null);
        TextView textItemMenu = itemInflatedView.findViewById(R.id.textItemMenu);
        itemInflatedView.setBackgroundColor(parentContext.getResources().getColor(R.color.white));
        textItemMenu.setText(subItemString);
        textItemMenu.setFocusable(true);
        textItemMenu.setFocusableInTouchMode(true);
        // Each call makes its text view focusable, requests focus and marks it selected; later
        // calls in the loop request focus for their own views.
        textItemMenu.requestFocus();
        textItemMenu.setSelected(true);
        // The menu item's own title is cleared so that only the action view's text is drawn for
        // it.
        menuItem.getItem(menuItemIndex).setTitle("");
        menuItem.getItem(menuItemIndex).setActionView(itemInflatedView);
    }

    /**
     * Used to test if device orientation is landscape.
     * If the device is the M2-Max model, this method always returns false.
     *
     * @param mContext - Application Context / Activity Context
     * @return boolean
     */
    public static boolean isOrientationLandscape(Context mContext) {
        // A null context also gives false, so false covers portrait, an undefined orientation and
        // a missing context.
        if (isImInDevice()) {
            return false;
        } else {
            if (mContext != null) {
                int coOri = mContext.getResources().getConfiguration().orientation;
                return coOri == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return false;
            }
        }
    }

    /**
     * Used to test if device orientation is portrait
     *
     * @param mContext - Application Context / Activity Context
     * @return boolean
     */
    public static boolean isOrientationPortrait(Context mContext) {
        // Returns false for a null context as well as for landscape, so this and
        // isOrientationLandscape can both be false for the same context.
        if (mContext != null) {
            int coOri = mContext.getResources().getConfiguration().orientation;
            return coOri == Configuration.ORIENTATION_PORTRAIT;
        } else {
            return false;
        }
    }

    /**
     * Builds, styles and shows a Yes/No dialog and returns it so the caller can replace the button
     * handlers, as rateUsOnAppStore does. Only an Activity or Service context gets a dialog; any
     * other context returns the dialog argument unchanged, which may be null. Both buttons have
     * empty listeners, so a click only does the default dismissal.
     */
    public static AlertDialog showAlertDialog(String message, String title, final Context mContext, AlertDialog dialog) {

        try {
            if ((mContext instanceof Activity) || (mContext instanceof Service)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                if (!ValidationHelper.isNullOrEmpty(title)) {
                    builder.setTitle(title);
                }

                if (!ValidationHelper.isNullOrEmpty(message)) {
                    builder.setMessage(message);
                }

                builder
                        .setPositiveButton(R.string.yes, (dialog1, which) -> {

                        })
                        .setNegativeButton(R.string.no, (dialog12, which) -> {

                        });

                dialog = builder.create();

                // The lambda below cannot capture the reassigned parameter dialog, so an
                // effectively final copy is used.
                AlertDialog finalDialog = dialog;
                // Styling waits for the show callback because AlertDialog.getButton gives no
                // button until the dialog has been shown. Both buttons get the same font,
                // upper-cased text and colour, and the title gets the header colour.
                dialog.setOnShowListener(dialog13 -> {
                    Button btnPositive = finalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btnNegative = finalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    UiHelper.setAlertDialogButtonStyle(mContext, btnPositive, false);
                    UiHelper.setAlertDialogButtonStyle(mContext, btnNegative, true);
                    // Looks up the platform's alertTitle view by name; if it cannot be found the
                    // TextView is null, and setAlertDialogTextStyle skips a null view.
                    int id = mContext.getResources().getIdentifier("alertTitle", "id", "android");
                    TextView textView = (TextView) finalDialog.findViewById(id);

                    UiHelper.setAlertDialogTextStyle(mContext, textView, true);
                });
                dialog.show();
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return dialog;
    }

    /**
     * Used to hide a soft keyboard
     *
     * @param activity Activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Takes the window token from the focused view, so with no current focus nothing is hidden
        // even if a keyboard is open; hideKeyboard(Activity) uses the content view instead and
        // works without focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Used to pop the keyboard to top with autofocus on the respective edit text view
     *
     * @param activity Activity
     */
    public static void showKeyboard(Activity activity, EditText txtSearch) {
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        // SHOW_IMPLICIT marks the request as not coming from an explicit user action, so the
        // system may decline it. Both arguments must be non-null.
        txtSearch.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(txtSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Used to toggle off soft keyboard from field
     *
     * @param activity Activity
     */
    public static void hideKeyboard(Activity activity) {
        // Uses the window token of android.R.id.content, so it does not depend on which view is
        // focused. imm is null-checked here but not in the overloads below.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null)
            imm.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
    }

    /**
     * Used to toggle off soft keyboard from field
     *
     * @param activity Activity
     */
    public static void hideKeyboard(Activity activity, EditText id) {
        // Hides the keyboard using the given EditText's window token; activity and the EditText
        // must both be non-null.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(id.getWindowToken(), 0);
    }

    /**
     * Same as hideKeyboard(Activity, EditText) for an EffiaEditText; only its window token is
     * used, so any view attached to the same window gives the same result.
     */
    public static void hideKeyboardEffia(Activity activity, EffiaEditText id) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(id.getWindowToken(), 0);
    }

    /**
     * Used to keep the soft keyboard hidden
     *
     * @param activity Activity
     */
    public static void preventKeyboardPopup(Activity activity) {
        if (activity != null) {
            // Sets the window's soft input state to hidden rather than dismissing a keyboard
            // through InputMethodManager; a null activity is ignored.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    public static void rateUsOnAppStore(final Context mContext) {

        if (Constants.BuildTypeEnvironment.equals(Enumerators.BuildTypeEnvironment.UAT)) {
            return;
        }

        //Handle Feedback
        int trigTotalCount = JustBillingApplication.getJbContext().getTriggeredFeedbackCount();
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.JustBillingStandard) && trigTotalCount < 5
                && !JustBillingApplication.getJbContext().isStopTriggerFeedback() && mContext != null
                && NetworkHelper.isConnectedToInternet(mContext)
                && CommunicationHelper.appInstalledOrNot(mContext, "com.android.vending")) {

            // showAlertDialog gives back null here when the context is neither Activity nor
            // Service or when building fails before create; both blocks below check for that.
            AlertDialog dialog = UiHelper.showAlertDialog(mContext.getResources().getString(R.string.msg_rate_on_store)
                    , mContext.getResources().getString(R.string.msg_rate_on_store_title), mContext, null);

            if (dialog != null) {
                Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Replacing the button's OnClickListener after show bypasses the dialog's own
                // click handling, so each handler calls cancel itself.
                btnCancel.setOnClickListener(v -> {
                    JustBillingApplication.getJbContext().setTriggeredFeedbackCount(JustBillingApplication.getJbContext().getTriggeredFeedbackCount() + 1);
                    dialog.cancel();
                });

                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // The stop flag is set before opening the store, so the prompt stays off even if
                // the store page fails to open or the user returns without rating.
                btnOk.setOnClickListener(v -> {
                    JustBillingApplication.getJbContext().setStopTriggerFeedback(true);

                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + mContext.getPackageName())));
                    dialog.cancel();
                });
            }

            // Relabels the buttons after show: negative becomes the dont_trigger_againg text and
            // positive the Ok text, replacing the yes/no labels set in showAlertDialog.
            if (dialog != null) {
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setText(mContext.getString(R.string.dont_trigger_againg));
                btnPositive.setText(mContext.getString(R.string.Ok));
            }
        }
    }

    /**
     * A tablet with the "Y" tab preference is fixed to landscape; every other case, and any device
     * where isPT7003Device is true, clears the request to UNSPECIFIED. It differs from
     * unlockScreenOrientation only for a PT7003 device that is also a tablet with "Y": lock gives
     * UNSPECIFIED, unlock gives LANDSCAPE.
     */
    public static void lockScreenOrientation(Activity activity) {
        if (activity != null) {
            if (isPT7003Device()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                if (isTablet(activity) && JustBillingApplication.getJbContext().isTab().equals("Y")) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }

    /**
     * Fixes landscape for a tablet with the "Y" tab preference and clears the request to
     * UNSPECIFIED for everything else, with no device-model branch.
     */
    public static void unlockScreenOrientation(Activity activity) {
        if (activity != null) {
            if (isTablet(activity) && JustBillingApplication.getJbContext().isTab().equals("Y")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Plays the fab_grow animation on the logo; activity is used only to load the animation
     * resource, and a null logo does nothing.
     */
    public static void animateAppLogo(Activity activity, ImageView imgAppLogo) {
        if (imgAppLogo != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fab_grow);
            imgAppLogo.startAnimation(animation);
        }
    }

    /**
     * fileName is a raw resource id. Each call creates its own player, releases it when playback
     * completes and keeps no reference, so overlapping calls can sound at the same time.
     * MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
     * plays.
     */
    public static void playSound(Context mContext, int fileName) {
        if (mContext != null) {
            MediaPlayer mp = MediaPlayer.create(mContext, fileName);
            if (mp != null) {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setOnCompletionListener(player -> player.release());
                mp.start();
            }
        }
    }

    /**
     * Unlike playSound, keeps one static player: any previous barcode player is stopped and
     * released first, so rapid scans restart the sound instead of stacking players. A null context
     * leaves the previous player untouched.
     */
    public static void playBarcodeSound(Context mContext) {
        if (mContext != null) {
            if (mediaPlayerBarcode != null) {
                mediaPlayerBarcode.stop();
                mediaPlayerBarcode.release();
                mediaPlayerBarcode = null;
            }

            int fileName = R.raw.barcode_scan;
            mediaPlayerBarcode = MediaPlayer.create(mContext, fileName);
            if (mediaPlayerBarcode != null) {
                mediaPlayerBarcode.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerBarcode.start();
            }

        }
    }

    public static void setViewHidden(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * With allowDecimal the value always shows three decimals, otherwise none; DecimalFormat
     * rounds half-even. Examples: 12.3456 gives "12.346" or "12"; without decimals 2.5 gives "2"
     * and 3.5 gives "4". Digits and separator follow the default locale, which
     * setApplicationLocale can change.
     */
    public static String convertDoubleToDisplayString(double value, boolean allowDecimal) {
        String tqStr;
        DecimalFormat qtyFmt;
        if (allowDecimal) {
            qtyFmt = new DecimalFormat("#0.000");
        } else {
            qtyFmt = new DecimalFormat("#0");
        }

        tqStr = qtyFmt.format(value);
        return tqStr;
    }

    /**
     * Posts the update to the UI thread, so it may be called from a worker thread. The catch
     * covers only the runOnUiThread call; an exception inside the lambda is raised later on the UI
     * thread.
     */
    public static void setProgressDialogText(Activity activity, final ProgressDialog progressDialog, final String text, final int pos) {
        if (activity != null && progressDialog != null) {
            try {
                activity.runOnUiThread(() -> {
                    progressDialog.setInverseBackgroundForced(false);
                    progressDialog.setProgress(pos);
                    progressDialog.setMessage(text);
                });
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
    }

    /**
     * Same posting pattern for a plain ProgressBar and TextView; only activity and txtProgress are
     * checked for null, so progressBar must be non-null.
     */
    public static void setProgressBarText(Activity activity, final TextView txtProgress, final ProgressBar progressBar, final String text, final int pos) {
        if (activity != null && txtProgress != null) {
            try {
                activity.runOnUiThread(() -> {
                    progressBar.setProgress(pos);
                    txtProgress.setText(text);
                });
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
    }

    /**
     * Both branches apply the open_sans typeface, upper-case the current label and set the dark
     * colour, so bNegavtive does not change the result. toUpperCase() without arguments uses the
     * default locale.
     */
    public static void setAlertDialogButtonStyle(Context mContext, Button btnText, boolean bNegavtive) {
        if (btnText != null && mContext != null) {
            Typeface typeface = ResourcesCompat.getFont(mContext, R.font.open_sans);

            if (bNegavtive) {
                btnText.setText(btnText.getText().toString().toUpperCase());
                btnText.setTypeface(typeface);
                btnText.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
            } else {
                btnText.setTypeface(typeface);
                btnText.setText(btnText.getText().toString().toUpperCase());
                btnText.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
            }
        }
    }

    /**
     * Only a header view is coloured; a non-header view, a null view or a null context is left as
     * it is.
     */
    public static void setAlertDialogTextStyle(Context mContext, TextView tvText, boolean bHeader) {
        if (tvText != null && mContext != null) {
            if (bHeader) {
                tvText.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimaryDark));
            }
        }
    }

    /**
     * Asks for confirmation; on Yes, FileHelper.copyMPOSAssets runs first so the APK exists before
     * an ACTION_VIEW intent with the package-archive MIME type opens the file at
     * APP_TEMP_FILE_PATH plus "MPOS.apk". Errors while building or showing the dialog are logged
     * and shown as a long toast; code in the Yes handler runs later, outside this try.
     */
    public static void installMPOS(final Context mContext) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            alertDialogBuilder.setIcon(R.drawable.ico_warning);
            alertDialogBuilder.setMessage(mContext.getString(R.string.ongo_mpos_not_installed))
                    .setTitle(R.string.warning_title)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // The copy must finish before the intent below is built, because the
                        // intent points at the copied file by path.
                        FileHelper.copyMPOSAssets(mContext);
                        String strPath = Constants.APP_TEMP_FILE_PATH + "MPOS.apk";

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(strPath)),
                                "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        // Do nothing when clicked No
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            // Same button and title styling as showAlertDialog, applied once the dialog is shown
            // and its buttons exist.
            alertDialog.setOnShowListener(dialog -> {
                Button yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button noButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                UiHelper.setAlertDialogButtonStyle(mContext, yesButton, false);
                UiHelper.setAlertDialogButtonStyle(mContext, noButton, true);

                int id = mContext.getResources().getIdentifier("alertTitle", "id", "android");
                TextView textView = (TextView) alertDialog.findViewById(id);
                UiHelper.setAlertDialogTextStyle(mContext, textView, true);
            });
            alertDialog.show();
        } catch (Exception ex) {
            UiHelper.showMessage(mContext, ex.getMessage(), 1);
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Writes the system-wide auto-rotate setting, 1 for on and 0 for off, only on Android 6.0 and
     * later and only when Settings.System.canWrite grants the write-settings permission; otherwise
     * the call does nothing.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
            }
        }
    }

    /**
     * Numeric input: allowDecimal adds the decimal flag so a decimal point may be typed, otherwise
     * only digits are accepted; no sign flag is set in either case. A null context or view is
     * ignored.
     */
    public static void setEditTextInputType(Context mContext, EditText editText, boolean allowDecimal) {
        if (mContext != null && editText != null) {
            if (allowDecimal) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    /**
     * Only for the Indonesian language setting is the field switched to whole numbers; other
     * languages keep whatever input type the field already has.
     */
    public static void setCurrencyEditTextInputType(Context mContext, EditText editText) {
        if (BL_APP_Management.getCurrentLanguage(mContext, null) == Enumerators.Language.Indonesian) {
            setEditTextInputType(mContext, editText, false);
        }
    }

    /**
     * Sets both the JVM default Locale, used by formatters such as convertDoubleToDisplayString,
     * and the locale of mContext's Resources, so strings loaded afterwards through those Resources
     * come from the matching language. Text already on screen is not reloaded here.
     */
    public static void setApplicationLocale(Context mContext, String language, String countryCode) {
        if (mContext != null) {
            final Locale locale = new Locale(language, countryCode);
            Locale.setDefault(locale);

            final Resources resources = mContext.getResources();
            final Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mContext.createConfigurationContext(configuration);
            }

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Opens the system keyboard picker; a null context or a missing service throws inside the try
     * and is only logged.
     */
    public static void showInputSelectionPopup(Context mContext) {
        try {
            InputMethodManager stdService;
            stdService = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            stdService.showInputMethodPicker();
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Central builder that every other createDialog and show helper ends in. Title and message are
     * set only when non-empty, the icon only when iconId is non-zero, and each button only when
     * its label is non-null; a present button with a null listener just dismisses. The dialog is
     * created but not shown.
     */
    public static AlertDialog createDialog(Context context, String title, String message,
                                           boolean cancelable, int iconId, String positive, DialogInterface.OnClickListener positiveListener,
                                           String negative, DialogInterface.OnClickListener negativeListener, String neutral,
                                           DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!ValidationHelper.isNullOrEmpty(title)) {
            builder.setTitle(title);
        }

        if (!ValidationHelper.isNullOrEmpty(message)) {
            builder.setMessage(message);
        }

        if (iconId != 0) {
            builder.setIcon(iconId);
        }

        // Applied in every case, so callers control back-press and outside-tap closing even when
        // they pass only one button.
        builder.setCancelable(cancelable);
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }

        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }

        if (neutral != null) {
            builder.setNeutralButton(neutral, neutralListener);
        }

        return builder.create();
    }

    /**
     * Resolves each resource id to a string, treating 0 as absent so the matching title, message
     * or button is left out; for example neutral 0 gives no neutral button.
     */
    private static AlertDialog createDialog(Context context, int title, int message,
                                            boolean cancelable, int iconId, int positive, OnClickListener positiveListener,
                                            int negative, OnClickListener negativeListener, int neutral,
                                            OnClickListener neutralListener) {
        String titleStr = title != 0 ? context.getResources().getString(title) : null;
        String messageStr = message != 0 ? context.getResources().getString(message) : null;
        String positiveStr = positive != 0 ? context.getResources().getString(positive) : null;
        String negativeStr = negative != 0 ? context.getResources().getString(negative) : null;
        String neutralStr = neutral != 0 ? context.getResources().getString(neutral) : null;
        return createDialog(context, titleStr, messageStr, cancelable, iconId,
                positiveStr, positiveListener, negativeStr, negativeListener, neutralStr,
                neutralListener);
    }

    /**
     * Non-cancelable dialog with one OK button from android.R.string.ok and no listener, so OK
     * only dismisses; the caller must show it.
     */
    public static AlertDialog createSimpleOkErrorDialog(Context context, int title, int message) {
        return createDialog(context, title, message, false, 0, android.R.string.ok, null, 0, null, 0,
                null);
    }

    /**
     * String version of the same OK-only dialog; empty title or message are left out by the
     * central builder.
     */
    public static AlertDialog createSimpleOkErrorDialog(Context context, String title, String message) {
        return createDialog(context, title, message, false, 0,
                context.getResources().getString(android.R.string.ok), null, null, null, null, null);
    }

    /**
     * OK-only dialog whose cancelable flag and OK listener the caller chooses; returned without
     * being shown.
     */
    public static AlertDialog createDialog(Context context, String title, String message,
                                           boolean cancelable, int iconId, OnClickListener okListener) {
        return createDialog(context, title, message, cancelable, iconId,
                context.getResources().getString(android.R.string.ok), okListener, null, null, null,
                null);
    }

    /**
     * Builds through the resource-id overload and shows at once, so the caller gets no reference
     * to dismiss it later.
     */
    public static void showOKDialog(Context context, int title, int message, boolean cancelable,
                                    int iconId, OnClickListener okListener) {
        createDialog(context, title, message, cancelable, iconId, android.R.string.ok, okListener, 0,
                null, 0, null).show();
    }

    /**
     * String-based version of the OK dialog, shown at once.
     */
    public static void showOKDialog(Context context, String title, String message, boolean cancelable,
                                    int iconId, OnClickListener okListener) {
        createDialog(context, title, message, cancelable, iconId,
                context.getResources().getString(android.R.string.ok), okListener, null, null, null,
                null).show();
    }

    /**
     * OK dialog without a listener, so pressing OK only closes it; used by checkInternet.
     */
    public static void showOKDialog(Context context, int title, int message, boolean cancelable,
                                    int iconId) {
        createDialog(context, title, message, cancelable, iconId, android.R.string.ok, null, 0, null,
                0, null).show();
    }

    /**
     * Two buttons with OK and Cancel labels from android.R.string; never cancelable by back press
     * or outside taps, so the user must choose a button.
     */
    public static void showOkCancelDialog(Context context, int title, int message, int iconId,
                                          OnClickListener okListener, OnClickListener cancelListener) {
        createDialog(context, title, message, false, iconId, android.R.string.ok, okListener,
                android.R.string.cancel, cancelListener, 0, null).show();
    }

    /**
     * Yes and No labels from android.R.string, shown at once and not cancelable, like
     * showOkCancelDialog.
     */
    public static void showYesNoDialog(Context context, int title, int message, int iconId,
                                       OnClickListener yesListener, OnClickListener noListener) {
        createDialog(context, title, message, false, iconId, android.R.string.yes, yesListener,
                android.R.string.no, noListener, 0, null).show();
    }

    /**
     * String-based OK/Cancel variant; title and message are left out when empty.
     */
    public static void showOkCancelDialog(Context context, String title, String message,
                                          int iconId, OnClickListener okListener, OnClickListener cancelListener) {
        createDialog(context, title, message, false, iconId,
                context.getResources().getString(android.R.string.ok), okListener,
                context.getResources().getString(android.R.string.cancel), cancelListener, null, null)
                .show();
    }

    /**
     * Shows a non-cancelable no-internet warning when offline and still returns the flag, so the
     * caller decides whether to stop.
     */
    public static boolean checkInternet(Context mContext) {
        boolean internet = NetworkHelper.isConnectedToInternet(mContext);
        if (!internet) {
            showOKDialog(mContext, R.string.warning_title, R.string.msg_no_internet, false, R.drawable.ico_no_internet);
        }
        return internet;
    }

    /**
     * @param pContext Context
     * @return Test whether the device is tablet based on device's size
     */
    public static boolean isTablet(Context pContext) {
        // Masks the size bits of screenLayout and counts large and xlarge as tablet; small and
        // normal give false. isImInDevice forces false, and pContext must be non-null.
        if (!isImInDevice()) {
            return (pContext.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } else {
            return false;
        }
    }

    /**
     * Any orientation other than portrait, including undefined, counts as landscape here, unlike
     * isOrientationLandscape, which needs an exact landscape value; isImInDevice forces false.
     */
    public static boolean isLandscape(Context pContext) {
        if (!isImInDevice()) {
            return pContext.getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return false;
        }
    }

    /**
     * Records "Y" or "N" from isTablet only while the stored tab preference is null or empty; once
     * set it is not recalculated here, so a value stored later by other code stays.
     */
    public static void setTabPrefFirstTime(Context pContext) {
        boolean isTbPref = !TextUtils.isEmpty(JustBillingApplication.getJbContext().isTab());
        if (!isTbPref) {
            JustBillingApplication.getJbContext().setTab(isTablet(pContext) ? "Y" : "N");
        }
    }

    /**
     * Hides pDialog and then shows msg. Because the type is Warning, showSnackBarMessage shows a
     * modal dialog titled warning_title rather than a snackbar, so LENGTH_LONG has no effect;
     * ll_layout only supplies the context.
     */
    public static void hideProgressWithMsg(ProgressDialog pDialog, String msg, Activity AmBase, LinearLayout ll_layout) {
        UiHelper.hideLoading(AmBase, pDialog);
        UiHelper.showSnackBarMessage(ll_layout, msg, Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
    }

    /**
     * True only when all four BP50 settings, merchant ID, terminal ID, Bluetooth address and
     * Bluetooth name, are non-empty; any one missing gives false.
     */
    public static boolean isBP50Configured() {
        return (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP50MerchantID())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP50TerminalID())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP50BluetoothAddress())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP50BluetoothName()));
    }

    /**
     * Same four-setting rule for the BP5000 values.
     */
    public static boolean isBP5000Configured() {
        return (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP5000MerchantID())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP5000TerminalID())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP5000BluetoothAddress())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getBP5000BluetoothName()));
    }

    /**
     * Compares Build.BRAND with a fixed brand string, ignoring case.
     */
    public static boolean isSUNMIDevice() {
        return android.os.Build.BRAND.equalsIgnoreCase("SUNMI");
    }

    /**
     * Divides by densityDpi over 160, the baseline density. Example: at 320 dpi the factor is 2,
     * so 100 px gives 50 dp; at 160 dpi pixels and dp are equal.
     */
    public static float convertPixelsToDp(float pixelValue, Context context) {
        float dpi = context.getResources().getDisplayMetrics().densityDpi;
        return (pixelValue / (dpi / 160f));
    }

    /**
     * Same language rule as the EditText overload; the call resolves to the EffiaEditText version
     * of setEditTextInputType.
     */
    public static void setCurrencyEditTextInputType(Context mContext, EffiaEditText editText) {
        if (BL_APP_Management.getCurrentLanguage(mContext, null) == Enumerators.Language.Indonesian) {
            setEditTextInputType(mContext, editText, false);
        }
    }

    /**
     * Same numeric input rule as the EditText overload, for EffiaEditText fields.
     */
    public static void setEditTextInputType(Context mContext, EffiaEditText editText, boolean allowDecimal) {
        if (mContext != null && editText != null) {
            if (allowDecimal) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    /**
     * Joins the non-empty entries with commas, skipping null and empty ones. Example: {"a", null,
     * "b", ""} gives "a,b". array must be non-null.
     */
    public static String convertToString(String[] array) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (!ValidationHelper.isNullOrEmpty(array[i])) {
                // Append each string to the StringBuilder
                str.append(array[i]).append(",");
            }
        }

        // The builder is empty or ends in one trailing comma, so any content is at least two
        // characters; trimming the last character removes that comma, e.g. "a," becomes "a", and
        // an empty builder returns "".
        if (str.toString().length() > 1) {
            str = new StringBuilder(str.toString().substring(0, str.toString().length() - 1));
            return str.toString();
        } else {
            return "";
        }
    }

    /**
     * Accepts only ASCII letters, digits and spaces; the * quantifier lets an empty string pass,
     * and name must be non-null. Example: "Shop 12" passes, "Shop-12" fails. The pattern is
     * compiled on each call.
     */
    public static boolean isValidUserName(String name) {
        String nameValidation = "^[0-9A-Za-z ]*$";
        return Pattern.compile(nameValidation).matcher(name).matches();
    }

    /**
     * Wraps the bitmap in a new ImageView as the dialog content with the scan_phone_number
     * message. The dialog is non-cancelable and not shown, so the caller must show it and later
     * close it, for example with dismissDialog.
     */
    public static AlertDialog showThawaniQRCode(Context mContext, String title, Bitmap qrCode) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(qrCode);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (!ValidationHelper.isNullOrEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setView(imageView);
        builder.setCancelable(false);
        builder.setMessage(mContext.getResources().getString(R.string.scan_phone_number));
        return builder.create();
    }

    /**
     * Dismisses only a showing dialog whose activity is neither finishing nor destroyed, like
     * hideLoading; null arguments do nothing.
     */
    public static void dismissDialog(Activity activity, AlertDialog dialog) {
        if (activity != null && dialog != null) {
            if (dialog.isShowing()) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * True only when both the PAXA920 MID and TID are non-empty.
     */
    public static boolean isPAXA920Configured() {
        return (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getPAXA920MID())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getPAXA920TID()));
    }

    /**
     * True only when both the MSWIPE user name and password are non-empty.
     */
    public static boolean isMSWIPEConfigured() {
        return (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getMSWIPEUserName())
                && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getMSWIPEPWD()));
    }

    /**
     * Only the A920 CIMB Bluetooth address is checked; a non-empty address is enough.
     */
    public static boolean isPAXA920CIMBConfigured() {
        return (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getA920CIMBBluetoothAddress()));
    }

    /**
     * Landscape returns the fixed numbers 25 for bank text and 35 otherwise; portrait reads
     * text_size_10sp or text_size_18sp through getDimension, which gives pixels scaled by the
     * display metrics. The int cast truncates, e.g. 27.9 becomes 27. When isImInDevice is true the
     * portrait branch is always taken.
     */
    public static int getTextSize(Context mContext, boolean isBankTxt) {
        float fontSize;

        if (isOrientationLandscape(mContext)) {
            if (isBankTxt)
                fontSize = 25;
            else fontSize = 35;
        } else {
            if (isBankTxt)
                fontSize = mContext.getResources().getDimension(R.dimen.text_size_10sp);
            else fontSize = mContext.getResources().getDimension(R.dimen.text_size_18sp);
        }
        return (int) fontSize;
    }

    /**
     * Reaches into the appcompat SearchView's own text field and close button by their library ids
     * and tints both with hint_color. The close button is tinted first, so if it is missing the
     * exception skips the hint colour as well and is only logged with Log.e.
     */
    public static void prepareSearchViewHintColor(SearchView searchView) {
        try {
            int id = R.id.search_src_text;
            EditText searchEdit = searchView.findViewById(id);

            //close search Icon
            ImageView closeButtonImage = searchView.findViewById(R.id.search_close_btn);
            closeButtonImage.setColorFilter(ContextCompat.getColor(searchView.getContext(), R.color.hint_color), PorterDuff.Mode.SRC_IN);

            searchEdit.setHintTextColor(ContextCompat.getColor(searchView.getContext(), R.color.hint_color));
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    /**
     * The two repeated-digit values are rejected first; otherwise the number must match
     * Patterns.PHONE and be 7 to 16 characters long, counting any separators the pattern allows.
     * Example: "12345" fails on length alone. mobileNumber must be non-null.
     */
    public static Boolean isMobileNumberValid(String mobileNumber) {

        if ("0000000000".equals(mobileNumber) || "1111111111".equals(mobileNumber)) {
            return false;
        }
        if (Patterns.PHONE.matcher(mobileNumber).matches() && (mobileNumber.length() >= 7 && mobileNumber.length() <= 16))
            return true;
        else
            return false;
    }

    /**
     * On failure the returned DisplayMetrics keeps its default zero fields, so callers see a width
     * and height of 0 rather than an exception.
     */
    public static DisplayMetrics getDeviceSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return displayMetrics;
    }

    /**
     * Callback for the five-argument showSnackBarMessage, run once after the dialog's OK button
     * closes the dialog; it is never run for snackbar message types.
     */
    interface SnackBarClickListener {
        void okListener();
    }

    /**
     * beginDelayedTransition must come before the visibility change so the Slide transition,
     * limited to view and lasting 500 ms, animates it; slideEdge is a Gravity edge. view's parent
     * must be a non-null ViewGroup. animate true shows the view and false sets it GONE.
     */
    public static void animateView(boolean animate, View view, int slideEdge) {
        Transition transition = new Slide(slideEdge);
        transition.setDuration(500);
        transition.addTarget(view);
        TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), transition);
        int visible = animate ? View.VISIBLE : View.GONE;
        view.setVisibility(visible);
    }

    /**
     * Reads only the BILL_DELIVERY_PRINT preference, selecting ParameterValue through IFNULL so a
     * null value arrives as an empty string and does not equal "Y". True only when some row holds
     * exactly "Y"; no rows give false.
     */
    public static boolean isAutoPrintEnable(Context context) {
        for (SYS_ApplicationPreference preference : BL_APP_Management.getSYSAppPreferences(context,
                "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", "ParameterCode IN('BILL_DELIVERY_PRINT')",
                null)) {
            if (preference.getParameterCode().equals("BILL_DELIVERY_PRINT")
                    && preference.getParameterValue().equals("Y")) {
                return true;
            }
        }
        return false;
    }

    public static void showInterstitialAd(Context context) {
    }

    /**
     * Starts from 75% of the current size in pixels, e.g. 40 px gives 30. On Android 8.0 and
     * later, if the auto-size presets hold the current size at index 2 or higher, the next smaller
     * preset is used instead; with presets [12, 16, 20, 24] and size 24 the result is 20. With
     * auto-size off the preset array is empty and the 75% value stands.
     */
    public static float textResize(TextView tv) {

        float neededAdjustedTextSize = tv.getTextSize() * 0.75f;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int sizes[] = tv.getAutoSizeTextAvailableSizes();

            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i] == tv.getTextSize()) {
                    if (i > 1) {
                        neededAdjustedTextSize = sizes[i - 1];
                    }
                }
            }
        }
        return neededAdjustedTextSize;
    }

    /**
     * Always queries the same row, UserOrgBranchID 1011, whatever user is logged in; the null
     * third argument is passed through to BL_UMX_Management.
     */
    public static VU_UMX_UserOrgBranch getOrganisationDetails() {
        return BL_UMX_Management.getVUUserOrgBranch("UserOrgBranchID", String.valueOf(1011), null);
    }

    /**
     * Returns BL_SAL_Management's table status list ordered by SequenceNo ascending; the list
     * allocated first is replaced by that result, so a null from the manager is returned as null.
     */
    public static ArrayList<VU_SR_TableCurrentStatus> getTables(Context mContext) {
        ArrayList<VU_SR_TableCurrentStatus> vuSRTableCurrentStatus = new ArrayList<>();
        HashMap<String, String> mapFields = new HashMap<>();
        vuSRTableCurrentStatus = BL_SAL_Management.getRestaurantTableCurrentStatusWithGroupBy(mContext, null, "SequenceNo ASC", null);
        return vuSRTableCurrentStatus;
    }
}
