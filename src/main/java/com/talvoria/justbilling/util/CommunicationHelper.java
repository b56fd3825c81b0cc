/*
 * Hands messages to other apps or to an SMS gateway. The two email methods build a mailto
 * ACTION_SENDTO intent with recipient, subject and body, plus readable attachments in sendEmail.
 * They query all matching activities and offer each package's launch intent as an initial choice
 * before starting it. sendSMSViaWhatsApp opens a chooser for a plain-text share to one fixed
 * package. sendSMSViaAPI fills a SYS_NotificationQueue entry and saves it Pending when offline or
 * on failure; otherwise it calls the gateway URL, marks the entry Sent and raises the matching SMS
 * counter in the application context.
 */
package com.talvoria.justbilling.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.SYS_NotificationQueue;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CommunicationHelper {

    /**
     * Package-private constructor; every member shown is static, so callers never need an
     * instance.
     */
    CommunicationHelper() {

    }

    /**
     * Attachment paths that are null, empty, missing or unreadable are skipped silently, so the
     * composer can open with fewer files than were passed; with a null or empty array no
     * EXTRA_STREAM is set. Each kept path becomes a file Uri through Uri.fromFile.
     */
    public static void sendEmail(Context context, String receiverEmail, String subject, String body, String[] attachmentsLocation) {
        PackageManager pm = context.getPackageManager();
        List targetedShareIntents = new ArrayList();

        // The bare mailto: data makes only mail-handling activities match; the receiver goes in
        // EXTRA_EMAIL instead of the Uri.
        Intent gmailIntent = new Intent(Intent.ACTION_SENDTO);
        gmailIntent.setType("message/rfc822");
        String uriText = "mailto:";
        gmailIntent.setData(Uri.parse(uriText));
        gmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiverEmail});
        gmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        gmailIntent.putExtra(Intent.EXTRA_TEXT, body);

        if (attachmentsLocation != null && attachmentsLocation.length > 0) {

            ArrayList<Uri> listData = new ArrayList<>();

            for (String attchmentLocation : attachmentsLocation) {
                if (ValidationHelper.isNullOrEmpty(attchmentLocation)) {
                    continue;
                }

                File file = new File(attchmentLocation);
                if (file.exists() && file.canRead()) {
                    listData.add(Uri.fromFile(file));
                }
            }

            // The list is attached even when every path was skipped, e.g. two paths to deleted
            // files give an empty EXTRA_STREAM list.
            gmailIntent.putExtra(Intent.EXTRA_STREAM, listData);
        }

        // MATCH_ALL returns every matching activity, not only default ones, so the initial choices
        // cover all installed mail handlers.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(
                gmailIntent, PackageManager.MATCH_ALL);

        for (ResolveInfo info : resolveInfos) {
            String packageName = info.activityInfo.packageName;
            // Each package's launch intent, not the mailto intent, is offered as a choice; a
            // package with several matching activities is added once per activity.
            Intent share = pm.getLaunchIntentForPackage(packageName);
            // Packages whose name contains this substring are left out of the initial choices.
            if (packageName.contains("paypal")) {
                continue;
            }
            targetedShareIntents.add(share);
        }
        try {
            // When isPaxDevice() is true, the composer starts only if the package checked here is
            // installed; otherwise an alert is shown and nothing launches. Other devices start
            // directly and rely on the catch below.
            if (JustBillingApplication.getJbContext().isPaxDevice()
                    && !appInstalledOrNot(context, "com.google.android.gm")) {
                UiHelper.showOKDialog(context, "Alert", "There are no email clients installed.", false, 0, (dialog, which) -> dialog.dismiss());
            } else {
                // The raw list is copied into a Parcelable array because EXTRA_INITIAL_INTENTS is
                // read as that type.
                gmailIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                context.startActivity(gmailIntent);
            }


        } catch (ActivityNotFoundException ex) {
            // startActivity throws ActivityNotFoundException when nothing handles the intent; the
            // user sees a short message instead of a crash.
            UiHelper.showMessage(context, "There are no email clients installed.", 100);
        }
    }

    /**
     * Same flow as sendEmail without attachments, so no EXTRA_STREAM is ever set; changes to
     * client filtering or the device check belong in both methods.
     */
    public static void sendInvitationEmail(Context context, String receiverEmail, String subject, String body) {
        PackageManager pm = context.getPackageManager();
        List targetedShareIntents = new ArrayList();

        Intent gmailIntent = new Intent(Intent.ACTION_SENDTO);
        gmailIntent.setType("message/rfc822");
        String uriText = "mailto:";
        gmailIntent.setData(Uri.parse(uriText));
        gmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiverEmail});
        gmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        gmailIntent.putExtra(Intent.EXTRA_TEXT, body);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(
                gmailIntent, PackageManager.MATCH_ALL);

        for (ResolveInfo info : resolveInfos) {
            String packageName = info.activityInfo.packageName;
            Intent share = pm.getLaunchIntentForPackage(packageName);
            if (packageName.contains("paypal")) {
                continue;
            }
            targetedShareIntents.add(share);
        }
        try {
            if (JustBillingApplication.getJbContext().isPaxDevice()
                    && !appInstalledOrNot(context, "com.google.android.gm")) {
                UiHelper.showOKDialog(context, "Alert", "There are no email clients installed.", false, 0, (dialog, which) -> dialog.dismiss());
            } else {
                gmailIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                context.startActivity(gmailIntent);
            }


        } catch (ActivityNotFoundException ex) {
            UiHelper.showMessage(context, "There are no email clients installed.", 100);
        }
    }

    public static void sendSMSViaWhatsApp(Context context, String smsText) {
        MethodReturn mr = new MethodReturn();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which shows
            // the error snackbar and writes a log entry instead of sharing.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            if (info != null) {
                Intent sendIntent = new Intent();
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, smsText);
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, "Share With"));
                mr.setIsSuccess(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            UiHelper.showSnackBarMessage(new View(context), context.getString(R.string.whatsapp_not_installed), 0, Enumerators.MessageType.Error);
            LogHelper.writeLog(e, null);
        }
    }

    //Records the SMS in the notification queue; when online, fills the gateway URL placeholders and sends it.
    //Without internet the SMS is only saved as pending.
    public static void sendSMSViaAPI(Context context, final String receiverNo, String requestMethod, String smsGateWayURL, String smsMessage, String username, String password, String senderID, String apiKey, SYS_NotificationQueue notificationQueue, String smsType) {

        // Starts as the raw gateway template; either branch below replaces it with a filled copy.
        String smsUrl = smsGateWayURL;
        SYS_NotificationQueue queue = null;

        // A passed-in entry is reused, so its recipients, text, status and type are overwritten
        // here; otherwise a new entry is created.
        if (notificationQueue != null) {
            queue = notificationQueue;
        } else {
            try {
                queue = new SYS_NotificationQueue();
            } catch (Exception e) {
                BL_APP_Management.saveNotificationQueue(context, queue, null);
                LogHelper.writeLog(e, null);
                return;
            }
        }

        try {

            queue.setRecipients(receiverNo);

            if (!ValidationHelper.isNullOrEmpty(smsMessage))
                queue.setSMS(smsMessage);
            else
                queue.setSMS(" ");

            queue.setStatus(StatusProvider.NotificationStatus.Pending.getValue());
            queue.setType(Enumerators.NotificationType.SMS.getValue());
            queue.setSMSType(smsType);

            // Encoding comes after the queue text is set, so the stored SMS stays readable while
            // the URL gets the form-encoded text, e.g. "Hi there" becomes "Hi+there". A null
            // message makes encode throw, and the catch below saves the entry.
            smsMessage = URLEncoder.encode(smsMessage, "UTF-8");

            // Offline, the entry is stored Pending and no request is made.
            if (!NetworkHelper.isConnectedToInternet(context)) {
                BL_APP_Management.saveNotificationQueue(context, queue, null);
                return;
            }



            // Only a non-empty apiKey fills @api_key@. Example: template
            // ?to=@to@&amp;msg=@message@ with receiver 98765 and message "Hi there" becomes
            // ?to=98765&msg=Hi+there.
            if (!ValidationHelper.isNullOrEmpty("GET") && !ValidationHelper.isNullOrEmpty(apiKey)) {

                // "&amp;" is unescaped before any placeholder is filled. A null username or
                // password becomes empty. The receiver number is inserted unencoded.
                smsUrl = smsGateWayURL.replace("&amp;", "&").replace("@receivernumber", receiverNo)
                        .replace("@to@", receiverNo).replace("@msg", smsMessage)
                        .replace("@message@", smsMessage).replace("@api_key@", apiKey)
                        .replace("@username", username == null ? "" : username).replace("@password", password == null ? "" : password);

                // Whitespace is stripped before the sender ID fills @senderid and @sender@, e.g.
                // "MY SHOP" becomes "MYSHOP"; a null sender ID throws into the catch below.
                senderID = senderID.replaceAll("\\s", "");

                smsUrl = smsUrl.replace("@senderid", senderID).replace("@sender@", senderID);

            } else if (!ValidationHelper.isNullOrEmpty("GET")) {

                // Same substitution without the key, so an @api_key@ placeholder in the template
                // stays as it is.
                smsUrl = smsGateWayURL.replace("&amp;", "&").replace("@receivernumber", receiverNo)
                        .replace("@to@", receiverNo).replace("@msg", smsMessage)
                        .replace("@message@", smsMessage)
                        .replace("@username", username == null ? "" : username).replace("@password", password == null ? "" : password);

                senderID = senderID.replaceAll("\\s", "");

                smsUrl = smsUrl.replace("@senderid", senderID).replace("@sender@", senderID);

            }

            // The response status is read straight from execute(), so the request completes before
            // the method continues.
            APIRepository repository = APIRepository.emptyAPI.create(APIRepository.class);
            // A non-success status saves the entry still Pending and changes no counter.
            if (!repository.sendSMS(smsUrl).execute().isSuccessful()) {
                BL_APP_Management.saveNotificationQueue(context, queue, null);
                return;
            }


            // A successful response marks the entry Sent; an error status or exception leaves it Pending.
            queue.setStatus(StatusProvider.NotificationStatus.Sent.getValue());
            BL_APP_Management.saveNotificationQueue(context, queue, null);

            //Update PSMS count, if it is promotional sms type
            if (Enumerators.NotificationType.SMS_Promotional.getValue().equals(smsType)) {
                // Counters rise only after a successful send; an smsType that is neither the
                // promotional nor the transactional value leaves both unchanged.
                JustBillingApplication.getJbContext().setPSMSCount(JustBillingApplication.getJbContext().getPSMSCount() + 1);
            } else if (Enumerators.NotificationType.SMS_Transaction.getValue().equals(smsType)) {
                JustBillingApplication.getJbContext().setSMSCount(JustBillingApplication.getJbContext().getSMSCount() + 1);
            }

        } catch (Exception e) {
            // Failures in encoding, placeholder filling or the request land here and save the
            // entry with the status it already had, normally Pending.
            BL_APP_Management.saveNotificationQueue(context, queue, null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Returns true when getPackageInfo finds the package name given as uri, false when it throws
     * NameNotFoundException.
     */
    static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
