/*
 * Gates screen actions behind Android runtime permissions. Each public check method tests the
 * passed Activity against specific activity classes with instanceof. It then checks the
 * permissions that action needs. If they are granted, it calls the activity's own continuation
 * method (redirect, cameraRedirect, Redirect or showPhoneScanPopup). If not, it only asks the
 * system for the missing permissions and returns, so the activity has to continue the flow itself
 * after the user answers. Every request here uses request code 0, and an Activity matching none of
 * the listed classes is ignored without any effect. permissionAlert is the way out to the app's
 * system settings page.
 */
package com.talvoria.justbilling.util;

import static androidx.core.app.ActivityCompat.requestPermissions;
import static com.talvoria.justbilling.util.UiHelper.startActivityWithoutFinish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.home.PermissionsActivity;
import com.talvoria.justbilling.masters.category.ProductCategoryMasterActivity;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.customer.CustomerMasterActivity;
import com.talvoria.justbilling.masters.customer.SyncCustomerActivity;
import com.talvoria.justbilling.masters.product.ProductMasterActivity;
import com.talvoria.justbilling.settings.AppSettingsActivity;
import com.talvoria.justbilling.settings.QRCodeConfigurationActivity;
import com.talvoria.justbilling.settings.organisationsettings.OrganisationSettingsActivity;
import com.talvoria.justbilling.subscription.OrgUserEntryActivity;
import com.talvoria.justbilling.subscription.VerticalSelectionActivity;
import com.talvoria.justbilling.subscription.WelcomeBackActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.expenses.ExpensesActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationRedeemCustomer;
import com.talvoria.justbilling.transaction.quick_add_product.QuickAddProductActivity;

/**
 * Holds only static methods and keeps no state, so every call re-reads the current grant state
 * from the system instead of caching an earlier answer.
 */
public class PermissionHelper {

    PermissionHelper() {
    }

    /**
     * Covers two startup screens: WelcomeBackActivity is passed to npermision, and
     * VerticalSelectionActivity is handled inline with the same storage-plus-location rule. The
     * two tests are separate if statements rather than an else chain.
     */
    public static void checkForRequiredPermissions(final Activity context) {

        if (context instanceof WelcomeBackActivity)
            npermision(context);

        if (context instanceof VerticalSelectionActivity) {
            final VerticalSelectionActivity activity = (VerticalSelectionActivity) context;

            // Below API 21 the check is skipped and the action runs at once. On API 21 and 22,
            // checkSelfPermission reports manifest-declared permissions as granted, so in practice
            // the request branch is reached only from API 23 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both WRITE_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION must be granted. If either
                // is missing, both are requested together and redirect is not called by this
                // invocation.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    activity.redirect();
                else
                    requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            } else {
                activity.redirect();
            }
        }
    }


    /**
     * Applies the same storage-plus-location rule to WelcomeBackActivity. The cast is unchecked,
     * so the precondition is that context really is a WelcomeBackActivity; any other Activity
     * would throw ClassCastException. This is why it is reached only after the instanceof test in
     * checkForRequiredPermissions.
     */
    private static void npermision(final Activity context) {
        final WelcomeBackActivity activity = (WelcomeBackActivity) context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                activity.redirect();
            else
                requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else {
            activity.redirect();
        }
    }

    /**
     * Runs a camera-dependent action for whichever supported screen is passed. The
     * QuickAddProductActivity and ProductMasterActivity blocks are standalone ifs. The remaining
     * screen types form one if/else-if chain, so at most one of them runs. isQRCode matters only
     * for the two product screens; every other branch ignores it.
     */
    public static void checkForCameraPermissions(final Activity context, final boolean isQRCode) {
        if (context instanceof QuickAddProductActivity) {
            final QuickAddProductActivity activity = (QuickAddProductActivity) context;
            // Stored before the permission check, so the flag is set on the activity even when
            // this call ends in a permission request instead of a redirect.
            activity.isQrCode = isQRCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With CAMERA granted, isQRCode=true goes to cameraRedirect and false goes to
                // redirect; without CAMERA only the request is made.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else if (isQRCode)
                    activity.cameraRedirect();
                else
                    activity.redirect();
            } else {
                // Below API 21 the same true/false choice is made with no permission check at all.
                if (isQRCode)
                    activity.cameraRedirect();
                else
                    activity.redirect();
            }
        }

        if (context instanceof ProductMasterActivity) {
            final ProductMasterActivity activity = (ProductMasterActivity) context;
            // Same flag handling and routing as the QuickAddProductActivity block above.
            activity.isQrCode = isQRCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else if (isQRCode)
                    activity.cameraRedirect();
                else
                    activity.redirect();
            } else {
                if (isQRCode)
                    activity.cameraRedirect();
                else
                    activity.redirect();
            }
        }


                // Unlike the other camera branches, this screen needs both CAMERA and
                // READ_EXTERNAL_STORAGE. If either is missing, both are requested again, even the
                // one already granted.
                if (context instanceof QRCodeConfigurationActivity) {
            final QRCodeConfigurationActivity activity = (QRCodeConfigurationActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    activity.redirect();
                else
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                activity.redirect();
            }

        } else if (context instanceof ProductCategoryMasterActivity) {
            final ProductCategoryMasterActivity activity = (ProductCategoryMasterActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Plain camera gate: when CAMERA is granted, redirect is called; otherwise only
                // CAMERA is requested.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.redirect();
            } else {
                activity.redirect();
            }
        }


        else if (context instanceof ExpensesActivity) {
            final ExpensesActivity activity = (ExpensesActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.redirect();
            } else {
                activity.redirect();
            }
        }
        else if (context instanceof BillingActivity) {
            final BillingActivity activity = (BillingActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // BillingActivity continues through cameraRedirect rather than redirect once
                // CAMERA is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.cameraRedirect();
            } else {
                activity.cameraRedirect();
            }
        }

        else if (context instanceof GasStationBillingActivity) {
            final GasStationBillingActivity activity = (GasStationBillingActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The gas-station screens continue by showing the phone scan popup instead of
                // redirecting; GasStationRedeemCustomer below follows the same pattern.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.showPhoneScanPopup();
            } else {
                activity.showPhoneScanPopup();
            }
        }

        else if (context instanceof OrganisationSettingsActivity) {
            final OrganisationSettingsActivity activity = (OrganisationSettingsActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.redirect();
            } else {
                activity.redirect();
            }
        }

        else if (context instanceof GasStationRedeemCustomer) {
            final GasStationRedeemCustomer activity = (GasStationRedeemCustomer) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.showPhoneScanPopup();
            } else {
                activity.showPhoneScanPopup();
            }
        }

        else if (context instanceof CustomerActivity) {
            // CustomerActivity is also handled by checkForContactPermissions for READ_CONTACTS;
            // here it is gated on CAMERA alone, and redirect is what runs.
            final CustomerActivity activity = (CustomerActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.redirect();
            } else {
                activity.redirect();
            }
        }

        else if (context instanceof AppSettingsActivity) {
            final AppSettingsActivity activity = (AppSettingsActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 0);
                else
                    activity.redirect();
            } else {
                activity.redirect();
            }


        }
        }


    /**
     * Opens SyncCustomerActivity from either customer screen once READ_CONTACTS is granted. All
     * four launch calls pass the same intent target and the same 1123 value to
     * startActivityWithoutFinish, so both screens start the sync screen in an identical way.
     */
    public static void checkForContactPermissions(final Activity context) {
        if (context instanceof CustomerMasterActivity) {
            final CustomerMasterActivity activity = (CustomerMasterActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A missing READ_CONTACTS only triggers the request; this call does not open the
                // sync screen in that case.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                else
                    startActivityWithoutFinish(activity, new Intent(activity, SyncCustomerActivity.class), 1123);
            } else {
                startActivityWithoutFinish(activity, new Intent(activity, SyncCustomerActivity.class), 1123);
            }
        } else if (context instanceof CustomerActivity) {
            final CustomerActivity activity = (CustomerActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                else
                    startActivityWithoutFinish(activity, new Intent(activity, SyncCustomerActivity.class), 1123);
            } else {
                startActivityWithoutFinish(activity, new Intent(activity, SyncCustomerActivity.class), 1123);
            }
        }
    }


    /**
     * Gates OrgUserEntryActivity on ACCESS_FINE_LOCATION alone and then calls its Redirect method
     * (capital R), which is a different method name from the redirect used by the other screens.
     */
    public static void checkLocationAccessPermissions(final Activity context) {
        if (context instanceof OrgUserEntryActivity) {
            final OrgUserEntryActivity activity = (OrgUserEntryActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                else
                    activity.Redirect();
            } else {
                activity.Redirect();
            }
        }
    }

    /**
     * Same location gate and Redirect call as checkLocationAccessPermissions, applied to
     * PermissionsActivity instead.
     */
    public static void checkLocationAccessPermissionsAvailble(final Activity context) {
        if (context instanceof PermissionsActivity) {
            final PermissionsActivity activity = (PermissionsActivity) context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                else
                    activity.Redirect();
            } else {
                activity.Redirect();
            }
        }
    }

    public static void permissionAlert(final Activity activity) {

        // Shows a single-button dialog with the enable-permission message and a Settings action.
        // The lambda's view and dialog arguments are not used.
        EffiaCustomAlertDialog.showCustomPositiveDialog(activity, null, activity.getResources().getString(R.string.message_enable_permission_snackbar), 0, activity.getResources().getString(R.string.action_settings), (view, dialog) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings intent picks the app from a package: URI built with this app's own
            // package name, so the page shown is this app's details screen.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
            // Finishes the calling activity right after launching settings, which removes it from
            // the back stack behind the settings page.
            activity.finish();
        });

    }

}
