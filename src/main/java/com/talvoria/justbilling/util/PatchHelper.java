/*
 * Runs the version update and can then refresh the locally stored count of remaining subscription
 * days. The refresh happens only when the device is online, a domain is set and the subscription
 * is complete. subscription prefers the renewal code over the original code and passes a callback
 * to SubscriptionService. That callback stores the day count and the refresh time only when a
 * non-null count comes back. Exceptions thrown during updateAppVersion's own steps are logged
 * through LogHelper.
 */
package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Subscription;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;

import java.util.Date;

public class PatchHelper {
    /**
     * Constructor
     */
    PatchHelper() {}

    /**
     * BL_Subscription.updateAppVersion runs first whatever the connectivity; the three checks
     * below gate only the subscription refresh.
     */
    public static void updateAppVersion(final Context context) {
        try {
            BL_Subscription.updateAppVersion(context);
            if(NetworkHelper.isConnectedToInternet(context)
                    && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDomain())) {
                if (JustBillingApplication.getJbContext().isSubscriptionComplete()) {
                    subscription(context);
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    private static void subscription(Context context) {
        // A null timestamp means the days were never fetched, so the refresh runs at once.
        Date subscriptionDaysUpdatedTime = JustBillingApplication.getJbContext().getSubscriptionDaysUpdatedTime();

        // Refresh the remaining subscription days at most once a day
        if(subscriptionDaysUpdatedTime == null || ValueFormatter.isDayDifference(subscriptionDaysUpdatedTime, 1)) {
            String subscriptionCodeRegistered;
            // A non-empty renewal code takes precedence over the original subscription code.
            String registeredSubscriptionCode = JustBillingApplication.getJbContext().getRenewSubscriptionCode();
            if (ValidationHelper.isNullOrEmpty(registeredSubscriptionCode)) {
                subscriptionCodeRegistered = JustBillingApplication.getJbContext().getSubscriptionCode();
            } else {
                subscriptionCodeRegistered = registeredSubscriptionCode;
            }
            ValueFormatter.updateProductCode();
            // The product code is read only after ValueFormatter.updateProductCode has run.
            String registeredProductCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
            // When offline here, the stored days and timestamp stay unchanged, so the next call
            // tries again.
            if (NetworkHelper.isConnectedToInternet(context)) {
                SubscriptionService.getSubscriptionDaysRemaining(context, subscriptionCodeRegistered, registeredProductCode, JustBillingApplication.getJbContext().getDeviceID(), false, daysRemaining -> {
                    // A null result leaves both stored values unchanged, so the timestamp moves
                    // forward only together with a new day count and the next call retries.
                    if (daysRemaining != null) {
                        JustBillingApplication.getJbContext().setSubscriptionDaysUpdatedTime(ValueFormatter.formatDateTimeInMillisecond(ValueFormatter.getCurrentDateTime()));
                        JustBillingApplication.getJbContext().setSubscriptionDays(daysRemaining);
                    }
                });
            }
        }
    }
}
