/*
 * Keeps the app syncing with the cloud in the background and shows today's sales in a persistent
 * foreground notification. onCreate picks the sync interval from the subscription category. Each
 * onStartCommand puts the service in the foreground, drops any earlier timer chains and starts two
 * self-rescheduling Handler loops. One launches a DataSyncTask and refreshes the notification; the
 * other runs database maintenance every six hours. The application context's service-running flag
 * gates the sync loop, and onDestroy removes both loops.
 */
package com.talvoria.justbilling.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DataSyncTask;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.Date;

public class BackgroundService extends Service {
    private final Context _context = this;

    public static final String default_notification_channel_id = "JustBilling";
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public final static String NOTIFICATION_CHANNEL_NAME = "JB";
    /**
     * Both startForeground and every later updateNotification use this id, so each refresh
     * replaces the same notification instead of posting a new one.
     */
    public static final int notif_id =1; // id must remain constant

    /**
     * 60 * 60 * 6 * 1000 = 21,600,000 ms, so maintenance runs six hours apart.
     */
    private final int _timeUsage = 60 * 60 * 6 * 1000; // Usage Service delay

    private Handler _handlerSync=null;
    private Handler _handlerUsage=null;
    /**
     * Filled in by onCreate, which Android runs before onStartCommand, so the sync loop posts with
     * the chosen interval.
     */
    private int _timeSync = 0; // Sync Service default delay
    /**
     * Counts consecutive sync ticks that found the service-running flag still set; the sync loop
     * uses it to clear a flag that stays on.
     */
    private int syncCount =  0;
    /**
     * Static so that a later start can remove the callback posted by the previous start before
     * replacing it.
     */
    private static Runnable runnableSync;
    private static Runnable runnableUsage;


    @Override
    public void onCreate() {

        // JBF and JBG sync every 3 minutes (180,000 ms); JBD, JBR and any other category sync
        // every 5 minutes (300,000 ms).
        switch ( JustBillingApplication.getJbContext().getSubscriptionProductCategoryType()) {
            case "JBD":
            case "JBR":
                _timeSync = 5 * 60 * 1000; // 5 Min
                break;
            case "JBF":
            case "JBG":
                _timeSync = 3 * 60 * 1000; // 3 Min
                break;
            default:
                _timeSync = 5 * 60 * 1000; // 5 Min
                break;
        }



    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * The intent is not read; the notification text comes from today's sales, computed before
     * going foreground.
     */
    public void startForeground( Intent intent) {

        Notification notification = setNotification(updateSalesInvoicePrice(this));
        // startForeground is only called on API 21 and later; on older versions the notification
        // is built here but not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startForeground(notif_id, notification);
        }

    }

    private Notification setNotification(String statusBarTextData) {

        Notification notification;

        notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(statusBarTextData))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setVibrate(new long[]{0L})

                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O every notification needs a channel, so the channel is created before the
        // notification is posted; creating it again with the same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        }

    return notification;
    }

    private void updateNotification() {

        // Recomputes the sales text on each call, so sales totals are queried once per sync tick.
        Notification notification = setNotification(updateSalesInvoicePrice(this));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notif_id, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

       startForeground(intent);

        // Without this, a repeated start would leave the old loop pending and two sync chains
        // would run side by side.
        if(_handlerSync!=null && runnableSync!=null)
        {
            _handlerSync.removeCallbacks(runnableSync);
        }
        if(_handlerUsage!=null && runnableUsage!=null)
        {
            _handlerUsage.removeCallbacks(runnableUsage);
        }
        // Handlers made with no Looper argument bind to the calling thread, here the main thread,
        // so both runnables run on it; the sync work itself goes to DataSyncTask's thread pool.
        _handlerUsage=new Handler();
        _handlerSync=new Handler();

        LogHelper.writeLog(null,"Background Service Started");

        // SYNC with Cloud
        // -------------------------------------------------------------------------------------------------------
        runnableSync = () -> {
            if (NetworkHelper.isConnectedToInternet(_context)) {
                try{
                    if(JustBillingApplication.getJbContext().isServiceRunning())
                    {
                        // With the flag stuck on, the first tick raises syncCount to 1, the second
                        // clears the flag and resets the count to 0, and the third starts a sync.
                        if (syncCount == 1) {
                            JustBillingApplication.getJbContext().setServiceRunning(false);
                            syncCount = 0;
                        }
                        else{
                            syncCount++;
                        }

                    }else {
                        LogHelper.writeLog(null, "Background Service running");
                        syncCount = 0;
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // instead of queueing behind them on the serial executor.
                        DataSyncTask dataSyncTask = new DataSyncTask(_context, null, true, false);
                        dataSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
                catch (Exception ex){
                    LogHelper.writeLog(ex, null);
                }finally {

                    // Rescheduling sits in finally so the loop continues even if launching the
                    // sync throws.
                    _handlerSync.postDelayed(runnableSync, _timeSync);
                }
            }
            else{
                // Offline ticks skip the sync but keep the schedule alive.
                _handlerSync.postDelayed(runnableSync, _timeSync);
            }
            // Runs on every tick, online or not, so the notification's totals keep refreshing.
            updateNotification();
        };

        // The first sync waits one full interval after the start.
        _handlerSync.postDelayed(runnableSync, _timeSync);
        // -------------------------------------------------------------------------------------------------------

        // Deleting Old Sync Trs and check db usage
        // -------------------------------------------------------------------------------------------------------
        runnableUsage = () -> {
            if (NetworkHelper.isConnectedToInternet(_context)) {
                try{
                    // Maintenance only runs when online; offline ticks just reschedule, as in the
                    // sync loop.
                    DBOperations.dbMaintenance(_context);

                }catch (Exception ex){
                    LogHelper.writeLog(ex, null);
                }finally
                {
                    _handlerUsage.postDelayed(runnableUsage, _timeUsage);
                }
            }
            else {
                _handlerUsage.postDelayed(runnableUsage, _timeUsage);
            }
        };
        // The first maintenance run happens six hours after the start.
        _handlerUsage.postDelayed(runnableUsage, _timeUsage);
        // -------------------------------------------------------------------------------------------------------

        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the callbacks ends both loops; otherwise the static runnables would keep firing
        // after the service is gone.
        if(_handlerSync!=null && runnableSync!=null)
        {
            _handlerSync.removeCallbacks(runnableSync);
        }

        if(_handlerUsage!=null && runnableUsage!=null)
        {
            _handlerUsage.removeCallbacks(runnableUsage);
        }
        syncCount = 0;

        LogHelper.writeLog(null,"Background Service Stopped");
    }

    /**
     * Static and shared by startForeground and updateNotification; any exception yields an empty
     * string, so the notification shows no text rather than partial totals.
     */
    public static String updateSalesInvoicePrice(Context context) {

        BigDecimal totalSalesAmount = BigDecimal.ZERO;
        int totalSalesCount = 0;
        String tagId = null;
        StringBuilder strBuilder = new StringBuilder();
        try {

            SecurityContext sc = new SecurityContext(context);
            Enumerators.JBRoles userRole = sc.getLoggedUserAppRole();
            // Distribution agents get totals for their own user id only; any other role, or no
            // role, passes a null tagId.
            if(userRole != null) {
                if (userRole.equals(Enumerators.JBRoles.Role_DistributionAgent)) {
                    tagId = sc.getLoggedUserID();
                }
            }
            // Using the same date for both bounds limits the totals to today.
            String sDate = ValueFormatter.formatDate(new Date());
            String toDate = sDate;

            totalSalesAmount = BL_SAL_Management.getTotalSalesAmount(context, tagId, sDate, toDate);
            totalSalesCount = BL_SAL_Management.getTotalSalesCount(context, tagId, sDate, toDate);

            // Builds two lines such as "Sales for the day  <amount>" and "Invoice Count 7"; the
            // first has two spaces because the literal ends in a space and another is appended.
            strBuilder.append("Sales for the day ").append(" ");
            strBuilder.append(ValueFormatter.convertToNumberString(context, totalSalesAmount));
            strBuilder.append("\n");
            strBuilder.append("Invoice Count").append(" ");
            strBuilder.append(totalSalesCount);
        } catch (Exception er) {
            // Replacing the builder drops any half-written text.
            strBuilder = new StringBuilder();
        }
        return strBuilder.toString();

    }

}
