package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Communication_Management;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.SYS_EmailQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * Sends queued e-mails (bills, reports) through the SMTP server set up under invoice delivery
 * settings (preference group EMAIL), in the background. The queue row records the outcome: Sent,
 * or Pending with the error so that a later pass of the pending queue tries again.
 */
public class EmailSender {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;

    public EmailSender(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Sends the mail in the background. recipients and attachments may hold several entries,
     * separated by commas or semicolons; attachments are file paths.
     */
    public void sendMail(String recipients, String subject, String body, String attachments, SYS_EmailQueue emailItem) {
        EXECUTOR.execute(() -> {
            String error = "";
            boolean isSent = false;
            try {
                send(recipients, subject, body, attachments);
                isSent = true;
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                error = ex.getMessage() == null ? ex.getClass().getSimpleName() : ex.getMessage();
            }
            updateQueue(emailItem, isSent, error);
        });
    }

    private void send(String recipients, String subject, String body, String attachments) throws Exception {
        HashMap<String, String> settings = new HashMap<>();
        ArrayList<SYS_ApplicationPreference> preferences = BL_APP_Management.getEMailPreferences(context);
        if (preferences != null) {
            for (SYS_ApplicationPreference preference : preferences) {
                settings.put(preference.getParameterCode(), preference.getParameterValue());
            }
        }
        String host = settings.get("SMTPServer");
        if (ValidationHelper.isNullOrEmpty(host) || ValidationHelper.isNullOrEmpty(recipients)) {
            throw new IllegalStateException("SMTP server or recipient not set");
        }
        String from = settings.get("EmailAddress");
        String userName = ValidationHelper.isNullOrEmpty(settings.get("SMTPUserName")) ? from : settings.get("SMTPUserName");
        String password = settings.get("SMTPPassword");
        if (!ValidationHelper.isNullOrEmpty(password)) {
            password = EncryptionHelper.doDecryptForServiceCall(password, BL_APP_Management.getStaticToken(context, null));
        }
        String port = ValidationHelper.isNullOrEmpty(settings.get("SMTPPort")) ? "25" : settings.get("SMTPPort").trim();
        boolean isSsl = Boolean.parseBoolean(settings.get("SMTPSSLEnabled"));
        boolean isAuth = !ValidationHelper.isNullOrEmpty(userName) && !ValidationHelper.isNullOrEmpty(password);

        Properties properties = new Properties();
        properties.put("mail.smtp.host", host.trim());
        properties.put("mail.smtp.port", port);
        properties.put("mail.smtp.auth", String.valueOf(isAuth));
        properties.put("mail.smtp.connectiontimeout", "30000");
        properties.put("mail.smtp.timeout", "30000");
        if (isSsl) {
            properties.put("mail.smtp.ssl.enable", "true");
        } else {
            properties.put("mail.smtp.starttls.enable", "true");
        }
        final String authUser = userName;
        final String authPassword = password;
        Session session = isAuth
                ? Session.getInstance(properties, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(authUser, authPassword);
                    }
                })
                : Session.getInstance(properties);

        MimeMessage message = new MimeMessage(session);
        if (!ValidationHelper.isNullOrEmpty(from)) {
            message.setFrom(new InternetAddress(from.trim()));
        }
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients.replace(';', ',')));
        message.setSubject(subject == null ? "" : subject, "UTF-8");

        Multipart content = new MimeMultipart();
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setContent(body == null ? "" : body, "text/html; charset=utf-8");
        content.addBodyPart(textPart);
        if (!ValidationHelper.isNullOrEmpty(attachments)) {
            for (String path : attachments.split("[,;]")) {
                File file = new File(path.trim());
                if (!path.trim().isEmpty() && file.isFile()) {
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    attachmentPart.attachFile(file);
                    content.addBodyPart(attachmentPart);
                }
            }
        }
        message.setContent(content);
        Transport.send(message);
    }

    private void updateQueue(SYS_EmailQueue emailItem, boolean isSent, String error) {
        if (emailItem == null) {
            return;
        }
        try {
            String status = isSent ? StatusProvider.NotificationStatus.Sent.getValue()
                    : StatusProvider.NotificationStatus.Pending.getValue();
            if (ValidationHelper.isNullOrEmpty(emailItem.getEmailQueueID())) {
                emailItem.setStatus(status);
                emailItem.setError(error);
                BL_Communication_Management.StoreEmailQueue(context, emailItem, null);
            } else {
                BL_Communication_Management.UpdateEmailQueueStatus(context,
                        Integer.parseInt(emailItem.getEmailQueueID().trim()), status, error, null);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }
}
