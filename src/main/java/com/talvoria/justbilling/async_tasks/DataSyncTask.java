/*
 * Uploads local data to the cloud and downloads master data on a background thread, holding a
 * shared service-running flag for the length of the work. In foreground mode it shows a horizontal
 * progress dialog, which it also passes to the upload and download calls. Before the work, when
 * GPS is off on a device that has it, it asks the user through the location settings API to turn
 * GPS on. After the work it calls back the exact screen class that started it, dismisses the
 * dialog and, unless started from a gas station or clear data screen, starts SilentDataSyncTask.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.home.MessageDialogActivity;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.settings.ClearDataActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationRedeemCustomer;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Date;
import java.util.List;

public class DataSyncTask extends AsyncTask<Void, Void, Void> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private final Context _context;
    private final Activity _activity;
    private ProgressDialog _dialog;
    private final boolean _isOnBackground;
    /**
     * Passed on to SilentDataSyncTask and, when true, routes the sync to the branch that skips the
     * subscription days refresh.
     */
    private final boolean _isFromRenew;

    public DataSyncTask(Context context, Activity activity, boolean isOnbackground, boolean isFromRenew) {
        this._context = context;
        this._activity = activity;
        this._isOnBackground = isOnbackground;
        this._isFromRenew = isFromRenew;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!this._isOnBackground) {
            this._dialog = new ProgressDialog(this._context, R.style.AppCompatAlertDialogStyle);
            // The range is 0 to 100, and the dialog object goes to uploadDataToCloud and
            // downloadMasterData, which receive it to report their progress.
            this._dialog.setMax(100);
            this._dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this._dialog.setProgress(0);
            this._dialog.setCancelable(false);
            this._dialog.setMessage(this._context.getString(R.string.uploading));
            if (this._dialog.getWindow() != null) {
                this._dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
            }
            this._dialog.show();
        }

        LocationManager locationManager =  (LocationManager)this._context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // This block runs only when GPS is off and a GPS provider is listed, and only for an
        // Activity context, which the resolution dialog below needs.
        if (!isGPSEnabled && hasGPSDevice(this._context) && this._context instanceof Activity) {
            // The client is local to this method; only the settings result callback below
            // disconnects it.
            final GoogleApiClient GoogleApiClient = new GoogleApiClient.Builder(this._context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();

            LocationRequest locationRequest = LocationRequest.create();

            // Intervals are in milliseconds, but this request only describes the settings the
            // check below needs; no location updates are requested with it.
            locationRequest.setInterval(1);

            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(1);
            // connect returns at once, and the settings check is issued right after it rather than
            // from onConnected, which is empty.
            GoogleApiClient.connect();

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true); //this is the key ingredient

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(GoogleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                final com.google.android.gms.common.api.Status status = result1.getStatus();
                // The client is disconnected as soon as any status arrives, before the status code
                // is examined.
                GoogleApiClient.disconnect();
                // Only RESOLUTION_REQUIRED leads to action; the request code 1000 comes back to
                // the activity's onActivityResult, and any other status code is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult((Activity)_context, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            LogHelper.writeLog(e, null);
                        }
                    break;
                }
            });
        }
    }

    @Override
    protected Void doInBackground(Void... arg) {
        try {

            // Set before any server call; the finally block clears it even if an exception
            // escapes, and onPostExecute clears it again on the UI thread.
            JustBillingApplication.getJbContext().setServiceRunning(true);
            // Two separate server calls: the boolean decides whether a sync runs at all, and the
            // time string yields an offset for the download.
            boolean isServerAccessible = BL_APP_Management.checkIfServerAccessible(this._context);
            long diff = 0;
            String strUtDate = BL_APP_Management.checkIfServerAccessibleWithTime(this._context);
            // A null time string leaves diff at 0, and null is then passed unchanged to
            // downloadMasterData as the server time.
            if (strUtDate != null) {
                Date utDate = ValueFormatter.parseUTCDate(strUtDate);
                final Date currentDate = ValueFormatter.getCurrentUTCDateTime();
                // diff is the difference between the server's UTC time and the device's current
                // UTC time, handed to downloadMasterData with the raw string.
                diff = ValueFormatter.getDifferenceBetweenDate(utDate, currentDate);
            }
            // A sync needs an internet connection, a reachable server, a nonempty domain and a
            // completed subscription; if any is missing nothing is uploaded or downloaded, but the
            // flag is still cleared.
            if (NetworkHelper.isConnectedToInternet(this._context) && isServerAccessible) {
                if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDomain()) && JustBillingApplication.getJbContext().isSubscriptionComplete()) {
                    Date daysUpDateTime = JustBillingApplication.getJbContext().getSubscriptionDaysUpdatedTime();
                    // Renewing, or having an update time for which isDayDifference with 1 is
                    // false, takes this branch, which only uploads and downloads. Otherwise, e.g.
                    // a non-renew run with no stored update time, the else branch also refreshes
                    // the subscription days.
                    if (_isFromRenew || (daysUpDateTime != null && !ValueFormatter.isDayDifference(daysUpDateTime, 1))) {
                        try {
                            // The timestamp is recorded before the attempt, so it changes even
                            // when the upload throws.
                            JustBillingApplication.getJbContext().setLastUploadTime(ValueFormatter.formatPrintDateTime(new Date()));
                            // Upload and download sit in separate try blocks, so a failed upload
                            // is logged and the download still runs.
                            BL_APP_Management.uploadDataToCloud(this._context, this._activity, this._dialog);
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }

                        try {
                            JustBillingApplication.getJbContext().setLastDownloadTime(ValueFormatter.formatPrintDateTime(new Date()));
                            BL_APP_Management.downloadMasterData(this._context, this._activity, this._dialog, null, null, false, strUtDate, diff);
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    } else {
                        try {
                            JustBillingApplication.getJbContext().setLastUploadTime(ValueFormatter.formatPrintDateTime(new Date()));
                            BL_APP_Management.uploadDataToCloud(this._context, this._activity, this._dialog);
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }

                        try {
                            JustBillingApplication.getJbContext().setLastDownloadTime(ValueFormatter.formatPrintDateTime(new Date()));
                            BL_APP_Management.downloadMasterData(this._context, this._activity, this._dialog, null, null, false, strUtDate, diff);
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }

                        boolean isFromRenew = this._isFromRenew;
                        if (!isFromRenew) {
                            String renewCode = JustBillingApplication.getJbContext().getRenewSubscriptionCode();
                            // A stored renew code takes precedence; a null or empty one falls back
                            // to the original subscription code.
                            String subscriptionCode = ValidationHelper.isNullOrEmpty(renewCode) ? JustBillingApplication.getJbContext().getSubscriptionCode() : renewCode;
                            String productId = JustBillingApplication.getJbContext().getSubscriptionProductCode();
                            if (NetworkHelper.isConnectedToInternet(this._context)) {
                                SubscriptionService.getSubscriptionDaysRemaining(this._context, subscriptionCode, productId, JustBillingApplication.getJbContext().getDeviceID(), false, daysRemaining -> {
                                    // Only a non-null day count is stored, together with the
                                    // current time, so a failed lookup keeps the old count and
                                    // update time.
                                    if (daysRemaining != null) {
                                        JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                                        JustBillingApplication.getJbContext().setSubscriptionDays(daysRemaining);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } finally {
            // Clears the flag on every exit from the background work, including when an exception
            // propagates.
            JustBillingApplication.getJbContext().setServiceRunning(false);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        boolean isFromGasStation = false;
        boolean isFromClearData = false;

        JustBillingApplication.getJbContext().setServiceRunning(false);

        // The screen is matched by exact class and only in foreground mode, so a subclass or a
        // background run gets no callback. Example: started in the foreground from
        // GasStationBillingActivity, it calls afterSyncComplete and sets isFromGasStation, so no
        // silent sync follows.
        if (this._context != null && !this._isOnBackground && this._context.getClass().equals(MySubscriptionActivity.class)) {
            ((MySubscriptionActivity) _context).afterSyncComplete();
        } else if (this._context != null && !this._isOnBackground && this._context.getClass().equals(MessageDialogActivity.class)) {
            ((MessageDialogActivity) _context).afterSyncComplete();
        } else if (this._context != null && !this._isOnBackground && this._context.getClass().equals(GasStationBillingActivity.class)) {
            ((GasStationBillingActivity) _context).afterSyncComplete();
            isFromGasStation = true;
        } else if (this._context != null && !this._isOnBackground && this._context.getClass().equals(GasStationRedeemCustomer.class)) {
            ((GasStationRedeemCustomer) _context).afterSyncComplete();
            isFromGasStation = true;
        } else if (this._context != null && !this._isOnBackground && this._context.getClass().equals(ClearDataActivity.class)) {
            ((ClearDataActivity)_context).afterSyncComplete();
            isFromClearData = true;
        } else if (this._context != null && !this._isOnBackground && this._context.getClass().equals(PaymentActivity.class)) {
            ((PaymentActivity)_context).afterPaymentPaid(null,true);
        }

        // The dialog is dismissed after the screen callback, and only if it is still showing.
        if (!this._isOnBackground && this._dialog != null && this._context != null) {
            if (this._dialog.isShowing()) {
                this._dialog.dismiss();
            }
        }

        // The flag was cleared above, so this check passes unless a screen callback set it again;
        // clear data and gas station runs never start the follow-up sync.
        if (!isFromClearData && !isFromGasStation && !JustBillingApplication.getJbContext().isServiceRunning()) {
            SilentDataSyncTask silentDataSyncTask = new SilentDataSyncTask(this._context, this._isFromRenew, false);
            // The thread pool executor lets the silent sync run without waiting behind tasks on
            // AsyncTask's default serial executor.
            silentDataSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * True only when the GPS provider is among all providers, enabled or not; a null manager or
     * provider list counts as having no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if ( mgr == null )
            return false;
        final List<String> providers = mgr.getAllProviders();
        if ( providers == null )
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * These listener and client callbacks do nothing; the only location outcome that is acted on
     * is the settings check result in onPreExecute.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
