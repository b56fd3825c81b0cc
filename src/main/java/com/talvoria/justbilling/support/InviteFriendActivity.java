/*
 * Shows the organisation's domain in upper case as the referral code and sends invites to the
 * numbers typed in. On a tap the input is checked, the SMS gateway values are collected from the
 * SMS bill preferences, and SendInviteSMSTask is started with them. The success message and the
 * cleared field follow without reading any result from the task.
 */
package com.talvoria.justbilling.support;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.SendInviteSMSTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * Invites friends by SMS. The message carries the organisation's domain as referral code
 * (SendInviteSMSTask) and goes out through the SMS gateway set in the application preferences.
 */
public class InviteFriendActivity extends AppCompatActivity {

    private EditText edt_phone_numbers;
    private TextView txt_referral_code;
    private Button btn_send_invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_invite_friend);
        initializeView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Consumes every menu item, not only home.
        return true;
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "InviteFriendActivity");
    }

    private void initializeView() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_invite_friend);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.nav_menu_invite_friends));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception error) {
            LogHelper.writeLog(error, null);
        }

        edt_phone_numbers = findViewById(R.id.edt_phone_numbers);
        txt_referral_code = findViewById(R.id.txt_referral_code);
        btn_send_invite = findViewById(R.id.btn_send_invite);

        String domain = JustBillingApplication.getJbContext().getDomain();
        // A null domain shows an empty code rather than throwing on toUpperCase.
        txt_referral_code.setText(domain != null ? domain.toUpperCase() : "");
        btn_send_invite.setOnClickListener(view -> sendInvite());
    }

    private void sendInvite() {
        UiHelper.hideSoftKeyboard(this);
        String phoneNumbers = edt_phone_numbers.getText().toString().trim();
        // The input is trimmed first, so blanks alone count as empty and leave the error on the
        // field.
        if (ValidationHelper.isNullOrEmpty(phoneNumbers)) {
            edt_phone_numbers.setError(getString(R.string.message_phone_number_validation));
            edt_phone_numbers.requestFocus();
            return;
        }
        // Returns with nothing sent when checkInternet reports no connection.
        if (!UiHelper.checkInternet(this))
            return;

        // Each gateway value starts as "", which is what the task receives for any preference that
        // is missing.
        String smsGateWayURL = "", smsRequestMethod = "", smsUserName = "", smsPassword = "", smsSenderID = "", smsAPIKey = "";
        ArrayList<SYS_ApplicationPreference> smsPrefs = BL_APP_Management.getSMSBillPreferences(this);
        for (SYS_ApplicationPreference pref : smsPrefs) {
            // Entries with an empty code or value are skipped, which leaves the earlier value or
            // the "" default in place.
            if (ValidationHelper.isNullOrEmpty(pref.getParameterCode()) || ValidationHelper.isNullOrEmpty(pref.getParameterValue()))
                continue;
            // Unknown parameter codes match no case and are ignored; if a code repeats, the last
            // entry wins.
            switch (pref.getParameterCode()) {
                case "SMSGatewayURL":
                    smsGateWayURL = pref.getParameterValue();
                    break;
                case "SMS_REQUEST_METHOD":
                    smsRequestMethod = pref.getParameterValue();
                    break;
                case "SMSGatewayUser":
                    smsUserName = pref.getParameterValue();
                    break;
                case "SMSGatewayPassword":
                    // The stored password is decrypted with the static token before it is used.
                    smsPassword = EncryptionHelper.doDecryptForServiceCall(pref.getParameterValue(), BL_APP_Management.getStaticToken(this, null));
                    break;
                case "SMS_SENDER_ID":
                    smsSenderID = pref.getParameterValue();
                    break;
                case "APIKey":
                    smsAPIKey = pref.getParameterValue();
                    break;
            }
        }

        // phoneNumbers is passed as the single trimmed string that was typed in.
        new SendInviteSMSTask(this, phoneNumbers, smsRequestMethod, smsUserName, smsPassword, smsSenderID, smsGateWayURL, smsAPIKey).execute();
        // The success message does not depend on any result from the task.
        UiHelper.showMessage(this, getString(R.string.message_send_successfully), Toast.LENGTH_SHORT);
        // Clearing the field does not affect the task, which already holds the immutable string.
        edt_phone_numbers.setText("");
    }
}
