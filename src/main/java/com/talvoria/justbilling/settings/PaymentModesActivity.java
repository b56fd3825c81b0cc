/*
 * Shows switches for the optional payment modes, restores each switch from stored application
 * preferences, and writes a Y or N preference whenever a switch changes. generatePaymentSelection
 * builds the payment rows and picks which of them join ll_payment_items1 by code, build type and
 * device. It records every mode in _modes and wires each row's switch and configure label.
 * bindExistingData then reads the stored values and sets the matching switches through
 * setPaymentMode, which looks up modes in _modes and switches by tag in the same layout, so it
 * must run after generatePaymentSelection. A switch turned on for a mode that needs a configured
 * reader or an uploaded QR code is turned back off when that check fails.
 */
package com.talvoria.justbilling.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.QR_Code;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.cardreader.CardReaderActivity;
import com.talvoria.justbilling.settings.cardreader.CardReaderCimbActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class PaymentModesActivity extends AppCompatActivity {
    /**
     * Every payment mode from the generated rows, in generation order, whether or not its row is
     * shown; setPaymentMode uses an entry's index here as its switch's view id.
     */
    private final ArrayList<ACC_PaymentMode> _modes = new ArrayList<>();
    EffiaEditText edtMinId, edtThawaniAPIKey, edtThawaniMID;

    /**
     * Container for the shown payment rows; setPaymentMode searches it for switches and the MSWIPE
     * error snackbar is anchored to it.
     */
    private LinearLayout ll_payment_items1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_modes);
        UiHelper.setActivityProperties(this);
        ll_payment_items1 = findViewById(R.id.ll_payment_items1);

        Toolbar toolbar = findViewById(R.id.toolbar_invoice);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(R.string.other_payment_modes);
            }
        }
        // Must come before bindExistingData, which searches _modes and ll_payment_items1, both
        // filled here. The switch listeners are already attached at that point, so a stored Y that
        // turns a switch on runs its listener, with its checks and its save.
        generatePaymentSelection();
        bindExistingData();
    }

    /**
     * Stores one preference as Y when isChecked, else N, wrapped in a one-element list for
     * BL_APP_Management.saveAppSetting. A failed save is only logged and the switch is not
     * reverted.
     */
    private void saveSettings(String settingKey, boolean isChecked) {
        ArrayList<SYS_ApplicationPreference> lstAppPref = new ArrayList<>();
        SYS_ApplicationPreference appPref = new SYS_ApplicationPreference();
        appPref.setParameterCode(settingKey);
        appPref.setParameterValue(isChecked ? "Y" : "N");
        lstAppPref.add(appPref);
        try {
            BL_APP_Management.saveAppSetting(this, lstAppPref, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void generatePaymentSelection() {
        // Each returned row carries its ACC_PaymentMode as its tag, and the switch inside it is
        // tagged with the mode's code.
        ArrayList<LinearLayout> lstPayments = DynamicControlHelper.generatePaymentItems(this);
        if (lstPayments != null && !lstPayments.isEmpty()) {
            for (int i = 0; i < lstPayments.size(); i++) {

                final LinearLayout llItem = lstPayments.get(i);
                final ACC_PaymentMode pMode = (ACC_PaymentMode) llItem.getTag();
                // Only these codes can be put on screen; any other code, such as GATEWAY, is never
                // added to the layout but is still recorded in _modes and given listeners below.
                if (pMode.getPaymentModeCode().equals("VOUCHER")
                        || pMode.getPaymentModeCode().equals("CHEQUE")
                        || pMode.getPaymentModeCode().equals("CREDITNOTE")
                        || pMode.getPaymentModeCode().equals("ADVANCE_RECEIVED")
                        || pMode.getPaymentModeCode().equals("ADVANCE_PAID")
                        || pMode.getPaymentModeCode().equals("BP50")
                        || pMode.getPaymentModeCode().equals("BP5000")
                        || pMode.getPaymentModeCode().equals("PAXA920")
                        || pMode.getPaymentModeCode().equals("BT_Novapay")
                        || pMode.getPaymentModeCode().equals("CIMB")
                        || pMode.getPaymentModeCode().equals("MSWIPE")
                        || pMode.getPaymentModeCode().equals("NORRORA")
                        || pMode.getPaymentModeCode().equals("QRCODE")
                ) {

                    // Codes other than the five device-bound ones (PAXA920, BP50, BP5000, CIMB,
                    // BT_Novapay) are always shown, QRCODE included. The device-bound ones depend
                    // on the build: BP50, for example, is added under isBillingPlusBuild() only on
                    // a PAX device, and on a build where neither build check holds it is not added
                    // at all.
                    if(!pMode.getPaymentModeCode().equals("PAXA920") && !pMode.getPaymentModeCode().equals("BP50")  && !pMode.getPaymentModeCode().equals("BP5000") && !pMode.getPaymentModeCode().equals("CIMB") && !pMode.getPaymentModeCode().equals("BT_Novapay")){
                        ll_payment_items1.addView(llItem);

                    }else if(CustomizationHelper.isNovaStoreBuild()){
                        if (pMode.getPaymentModeCode().equals("PAXA920")) {
                            if(JustBillingApplication.getJbContext().isPaxDevice()) {
                                ll_payment_items1.addView(llItem);
                            }
                        }

                        if(pMode.getPaymentModeCode().equals("BT_Novapay")){
                            ll_payment_items1.addView(llItem);
                        }
                        if(pMode.getPaymentModeCode().equals("QRCODE")){
                            ll_payment_items1.addView(llItem);
                        }
                    }else if(CustomizationHelper.isBillingPlusBuild()){
                        if(pMode.getPaymentModeCode().equals("PAXA920") || pMode.getPaymentModeCode().equals("BP50")  || pMode.getPaymentModeCode().equals("BP5000")) {
                            if(JustBillingApplication.getJbContext().isPaxDevice()) {
                                ll_payment_items1.addView(llItem);
                            }
                        }
                    }

                }

                // Recorded whether or not the row was shown, so _modes follows the generated list
                // one entry per row.
                _modes.add(pMode);
                final SwitchCompat sw = (SwitchCompat) llItem.findViewWithTag(pMode.getPaymentModeCode());
                // Maps the mode code to the preference key it is saved under and checks a
                // switch-on where the mode needs it. isValidationSucceed starts as isChecked, so a
                // switch-off saves N and a switch-on with no check saves Y. Codes with no case
                // here, such as CASH or CARD, leave the key null and nothing is saved.
                sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    String event_label = pMode.getPaymentModeCode();
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(), event_label,
                            Enumerators.EventAction.SelectItem.getValue(),
                            Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
                    String spSettingCode = null;
                    boolean isValidationSucceed = isChecked;
                    switch (pMode.getPaymentModeCode()) {
                        case "VOUCHER":
                            spSettingCode = "PAY_VOUCHER_ACTIVE";
                            break;
                        case "GATEWAY":
                            spSettingCode = "PAY_GATEWAY_ACTIVE";
                            break;
                        case "CHEQUE":
                            spSettingCode = "PAY_CHEQUE_ACTIVE";
                            break;
                        case "CREDITNOTE":
                            spSettingCode = "PAY_CREDIT_NOTE_ACTIVE";
                            break;
                        case "ADVANCE_PAID":
                            spSettingCode = "PAY_ADVANCE_PAID";
                            break;
                        case "ADVANCE_RECEIVED":
                            spSettingCode = "PAY_ADVANCE_RECEIVED";
                            break;
                        // PAXA920 is saved as chosen, with no configuration check.
                        case "PAXA920":
                            spSettingCode = "PAXA920";
                            break;
                        case "BP5000":
                             // A failed check shows an error and unchecks the switch;
                             // setChecked(false) runs this listener again with isChecked false,
                             // which saves N, and this outer call then saves N as well.
                             if (isChecked) {
                                  boolean isConfigured2 = false;
                                  isConfigured2 = UiHelper.isBP5000Configured();
                                 if (!isConfigured2) {

                                     EffiaCustomAlertDialog.createSimpleOkErrorDialog(PaymentModesActivity.this, R.string.error_title, R.string.error_config).show();
                                     isValidationSucceed = false;
                                     sw.setChecked(false);
                                 }
                             }

                            spSettingCode = "BP5000";
                            break;
                        case "BP50":
                            spSettingCode = "BP50";
                            if (isChecked) {
                                boolean isConfigured = false;
                                isConfigured = UiHelper.isBP50Configured();
                                if (!isConfigured) {

                                    EffiaCustomAlertDialog.createSimpleOkErrorDialog(PaymentModesActivity.this, R.string.error_title, R.string.error_config).show();
                                    isValidationSucceed = false;
                                    sw.setChecked(false);
                                }
                            }
                            break;
                        case "CIMB":

                            spSettingCode = "CIMB";
                            if (isChecked) {
                                isValidationSucceed = false;
                                // CIMB can only be turned on on a PAX device; on any other device
                                // the switch is turned back off with an error.
                                if (JustBillingApplication.getJbContext().isPaxDevice()) {
                                    isValidationSucceed = true;
                                } else {
                                    EffiaCustomAlertDialog.createSimpleOkErrorDialog(PaymentModesActivity.this, R.string.error_title, R.string.error_pax_allow).show();
                                    sw.setChecked(false);
                                }
                            }
                            break;
                        case "BT_Novapay":

                            spSettingCode = "BT_Novapay";
                            if (isChecked) {
                                isValidationSucceed = false;
                                isValidationSucceed = UiHelper.isPAXA920CIMBConfigured();
                                if (!isValidationSucceed) {
                                    UiHelper.createSimpleOkErrorDialog(PaymentModesActivity.this, R.string.error_title, R.string.error_config).show();
                                    sw.setChecked(false);
                                }
                            }
                            break;
                        case "MSWIPE":
                            // Saved under MSwipe, the spelling bindExistingData matches, not under
                            // the mode code MSWIPE.
                            spSettingCode = "MSwipe";
                            if (isChecked) {
                                isValidationSucceed = false;
                                isValidationSucceed = UiHelper.isMSWIPEConfigured();
                                if (!isValidationSucceed) {
                                    UiHelper.showSnackBarMessage(ll_payment_items1, getString(R.string.error_config), -1, Enumerators.MessageType.Error);
                                    sw.setChecked(false);
                                }
                            }
                            break;
                        case "QRCODE":
                            spSettingCode = "QRCODE";
                            // Reads every stored QR code row on each toggle, though only a
                            // switch-on looks at the result.
                            ArrayList<QR_Code> _availableQR = DBOperations.getData(PaymentModesActivity.this,
                                    "QR_Codes",
                                    null,
                                    null,
                                    null,
                                    null,
                                    QR_Code.class, null);
                            if (isChecked) {
                                // Turning QR payment on needs at least one uploaded QR code; a
                                // null or empty result fails the check.
                                if (_availableQR == null || _availableQR.isEmpty()) {
                                    isValidationSucceed = false;
                                    UiHelper.createSimpleOkErrorDialog(PaymentModesActivity.this, R.string.error_title, R.string.qr_code_upload_error)
                                            .show();
                                    sw.setChecked(false);
                                }
                            }
                            // Mirrors the outcome into the static
                            // AppSettingsActivity.selectedVAlue, so a switch-off or a failed
                            // switch-on leaves it N.
                            if (isValidationSucceed) {
                                AppSettingsActivity.selectedVAlue = "Y";
                            } else {
                                AppSettingsActivity.selectedVAlue = "N";
                            }
                            break;

                        case "NORRORA":
                            // NORRORA is saved with no validation.
                            spSettingCode = "NORRORA";
                            break;


                    }

                    // Skips codes that got no key above.
                    if (!ValidationHelper.isNullOrEmpty(spSettingCode)) {
                        saveSettings(spSettingCode, isValidationSucceed);
                    }

                });

                // The configure label is found by a tag made of the payment mode name written
                // twice, e.g. a mode named Card is looked up as CardCard.
                TextView txtThawaniMIC = llItem.findViewWithTag(pMode.getPaymentMode() + pMode.getPaymentMode());
                txtThawaniMIC.setOnClickListener(v -> {

                    String selectedValue = "";
                    String _PaymentMode = pMode.getPaymentModeCode();
                    // Codes without a provider here, such as CHEQUE, get an empty provider.
                    switch (_PaymentMode) {

                        case "MSWIPE":
                            selectedValue = Enumerators.ServiceProvider.MSWIPE.getValue();
                            break;
                        case "QRCODE":
                            selectedValue = Enumerators.ServiceProvider.QRCODE.getValue();
                            break;
                        case "PAXA920":
                            selectedValue = Enumerators.ServiceProvider.PAXA920.getValue();
                            break;
                        case "CIMB":
                            selectedValue = Enumerators.ServiceProvider.CIMB.getValue();
                            break;
                        case "BT_Novapay":
                            selectedValue = Enumerators.ServiceProvider.BT_Novapay.getValue();
                            break;
                        case "BP50":
                            selectedValue = Enumerators.ServiceProvider.BP50.getValue();
                            break;
                        case "BP5000":
                            selectedValue = Enumerators.ServiceProvider.BP5000.getValue();
                            break;
                        default:
                            selectedValue = "";
                            break;
                    }
                    //for Novapay
                    if (selectedValue.equalsIgnoreCase(Enumerators.ServiceProvider.BT_Novapay.getValue())) {
                        final Intent intentde = new Intent(PaymentModesActivity.this, CardReaderCimbActivity.class);
                        intentde.putExtra("PROVIDER", selectedValue);
                        UiHelper.startActivityWithoutFinish(PaymentModesActivity.this, intentde);
                    } else if (selectedValue.equalsIgnoreCase(Enumerators.ServiceProvider.QRCODE.getValue())) {
                        final Intent intentQR = new Intent(PaymentModesActivity.this, QRCodeConfigurationActivity.class);
                        intentQR.putExtra("PROVIDER", selectedValue);
                        UiHelper.startActivityWithoutFinish(PaymentModesActivity.this, intentQR);
                    } else {
                        final Intent intent = new Intent(PaymentModesActivity.this, CardReaderActivity.class);
                        intent.putExtra("PROVIDER", selectedValue);
                        UiHelper.startActivityWithoutFinish(PaymentModesActivity.this, intent);
                    }

                });

            }
        }
    }

    /**
     * Loads a wide set of stored preferences but acts only on the payment-mode keys; the rest fall
     * through the switch untouched. IFNULL turns a missing value into an empty string, which
     * setPaymentMode treats as off.
     */
    private void bindExistingData() {

        ArrayList<SYS_ApplicationPreference> lstPreference = BL_APP_Management.getSYSAppPreferences(this, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", "ParameterCode IN('KOT_DEPT','GENERATE_ORDER','GENERATE_INVOICE','INVENTORY_FROM_ORDER','INVENTORY_FROM_INVOICE','INVENTORY_FROM_KOT','CurrencyCode','BILL_ONLINE','SHOW_FEEDBACK_AFTER_BILL','UPDATE_PRICE_WHILE_RECALL','AllowDepartmentWiseKOT', 'CHECK_INVENTORY_ONLINE','SHOW_CUSTOMER_ENTRY','ADD_NEW_CUSTOMER','SHOW_QUANTITY_EDIT','PAXA920','NORRORA','QRCODE','MSwipe','CIMB','BT_Novapay','DEFAULT_KOT_DISPLAY','PAY_CASH_ACTIVE','PAY_CARD_ACTIVE','PAY_CHEQUE_ACTIVE','PAY_GATEWAY_ACTIVE','PAY_VOUCHER_ACTIVE','PAY_BANK_TRANSFER','PAY_DEBIT_NOTE_ACTIVE','PAY_CREDIT_NOTE_ACTIVE','BP50','BP5000','PAY_ADVANCE_RECEIVED','PAY_ADVANCE_PAID','BARCODE_SCANNER_TYPE','BILL_DELIVERY_NONE','BILL_DELIVERY_SMS','BILL_DELIVERY_EMAIL','BILL_DELIVERY_PRINT','SYS_DATA_PURGE_FREQ','DEFAULT_BILLING_MODE','LOCALECODE','CASHIER_LEVEL_DELETE','CASHIER_LEVEL_EDIT')", null);
        for (SYS_ApplicationPreference preference : lstPreference) {
            // Each stored key maps back to the mode code whose switch it drives, the reverse of
            // the keys the switch listener saves, e.g. PAY_CREDIT_NOTE_ACTIVE sets the CREDITNOTE
            // switch. CASH, CARD and BANK have no key in the listener and are only read here.
            switch (preference.getParameterCode()) {
                case "PAY_CASH_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items1, "CASH", preference.getParameterValue());
                    break;

                case "PAY_CARD_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items1, "CARD", preference.getParameterValue());
                    break;

                case "PAY_BANK_TRANSFER":
                    setPaymentMode(_modes, ll_payment_items1, "BANK", preference.getParameterValue());
                    break;

                case "PAY_GATEWAY_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items1, "GATEWAY", preference.getParameterValue());
                    break;

                case "PAY_CHEQUE_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items1, "CHEQUE", preference.getParameterValue());
                    break;
                case "PAY_CREDIT_NOTE_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items1, "CREDITNOTE", preference.getParameterValue());
                    break;

                case "PAY_VOUCHER_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items1, "VOUCHER", preference.getParameterValue());
                    break;

                case "PAY_ADVANCE_PAID":
                    setPaymentMode(_modes, ll_payment_items1, "ADVANCE_PAID", preference.getParameterValue());
                    break;

                case "PAY_ADVANCE_RECEIVED":
                    setPaymentMode(_modes, ll_payment_items1, "ADVANCE_RECEIVED", preference.getParameterValue());
                    break;
                case "PAXA920":
                    setPaymentMode(_modes, ll_payment_items1, "PAXA920", preference.getParameterValue());
                    break;
                case "BP5000":
                    setPaymentMode(_modes, ll_payment_items1, "BP5000", preference.getParameterValue());
                    break;

                case "BP50":
                    setPaymentMode(_modes, ll_payment_items1, "BP50", preference.getParameterValue());
                    break;
                case "CIMB":
                    setPaymentMode(_modes, ll_payment_items1, "CIMB", preference.getParameterValue());
                    break;
                case "BT_Novapay":
                    setPaymentMode(_modes, ll_payment_items1, "BT_Novapay", preference.getParameterValue());
                    break;
                case "QRCODE":
                    setPaymentMode(_modes, ll_payment_items1, "QRCODE", preference.getParameterValue());
                    break;
                case "NORRORA":
                    setPaymentMode(_modes, ll_payment_items1, "NORRORA", preference.getParameterValue());
                    break;
                case "MSwipe":
                    setPaymentMode(_modes, ll_payment_items1, "MSWIPE", preference.getParameterValue());
                    break;
            }
        }
    }

    /**
     * Finds the first entry in modes whose code equals mode and whose switch, tagged with that
     * code, is in the layout, then checks it only when value is exactly Y. Matching is
     * case-sensitive, so a value of y or an empty value leaves the switch off. If no tagged switch
     * is found for an entry, the loop moves on to any later entry with the same code, and with
     * none found nothing changes.
     */
    public void setPaymentMode(ArrayList<ACC_PaymentMode> modes, LinearLayout linearLayout, String mode, String value) {
        for (int i = 0; i < modes.size(); i++) {

            if (modes.get(i).getPaymentModeCode().equals(mode)) {
                final SwitchCompat sw = (SwitchCompat) linearLayout.findViewWithTag(modes.get(i).getPaymentModeCode());
                if (sw != null) {
                    // The switch's view id becomes the mode's index in modes, e.g. the third
                    // mode's switch gets id 2.
                    sw.setId(i);
                    boolean flag = !ValidationHelper.isNullOrEmpty(value) && value.equals("Y");
                    sw.setChecked(flag);
                    Log.e("modes", "" + sw.getId());

                    // cash cannot be switched off
                    if (mode.equals("CASH"))
                        sw.setEnabled(false);
                    // Stops after the first switch is set.
                    break;
                }
            }
        }
    }
}
