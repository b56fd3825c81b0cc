package com.talvoria.justbilling.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;

/**
 * AppSettingsActivity allow user to set application settings which will be used accordingly.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView btnConfigFcc, btnConfigFccDataUpdate;
    private TextView btn_business_period_end, btn_business_period_start;
    TextView btn_configure_invoice_template;
    private ImageView btn_customer_b2b_config_arrow, btn_customer_b2c_config_arrow;
    TextView btn_discount1, btn_discount2, btn_discount3, btn_email, btn_expense_template, btn_input_type, btn_order_template, btn_order_type, btn_price_catalog, btn_print;
    ImageView btn_promo_arrow;
    TextView btn_promo_sms, btn_purchase_template, btn_quote_template, btn_rounding, btn_sms, btn_stock_template, btn_tax1;
    private SwitchCompat chk_add_customer, chk_bill_online, chk_inv_online, chk_quantity_edit, chk_show_customer, chk_show_feedback, chk_tab_orientation, chk_update_price;
    private TextView customer_b2c_customization;
    ImageView imgCashDelete, imgCashEdit, imgCurrency, imgDaily, imgDisc, imgRounding, imgTax;
    boolean isCashDelete, isCashEdit;
    private  LinearLayout ll_barcode_scanner_type;
    private EffiaCustomSpinner spnPricingRules, spn_barcode, spn_default_billing, spn_department, spn_language, spn_periodic_intervals;
    private SwitchCompat switchFCC, switch_allow_dept_kot, switch_email, switch_print, switch_show_on_screen, switch_sms, switch_variant_popup, swtch_fcc_data_update;
    private SwitchCompat swtch_redeem_otp;
    private TextView ustomers_b2b_customization;
    /**
     * Holds "en" until a language is selected or getCountryCodeByLangCode runs.
     */
    private String _languageCode = "en";

    /**
     * Every view field used here is dereferenced, so this must run after those fields are bound.
     */
    private void setViewEvents(){
        ImageView img_back = findViewById(R.ViewIds.img_back);
        img_back.setOnClickListener(view -> onBackButtonPressed());
        imgCashDelete.setOnClickListener(v -> {
            // The tick state is read back from the background drawable: its constant state is
            // compared with that of icons_not_selected_dark. Any other background counts as
            // selected, so a click switches it to not selected. isCashDelete is kept in step with
            // the icon on every click.
            if (imgCashDelete.getBackground().getConstantState() == getResources().getDrawable(R.drawable.icons_not_selected_dark).getConstantState())
            {
                imgCashDelete.setBackground(getResources().getDrawable(R.drawable.ic_tick_blue));
                isCashDelete = true;
            }else {
                isCashDelete = false;
                imgCashDelete.setBackground( getResources().getDrawable(R.drawable.icons_not_selected_dark));
            }
        });
        imgCashEdit.setOnClickListener(v -> {
            // Same toggle as the cash delete icon; isCashEdit follows the icon shown.
            if (imgCashEdit.getBackground().getConstantState() == getResources().getDrawable(R.drawable.icons_not_selected_dark).getConstantState())
            {
                imgCashEdit.setBackground( getResources().getDrawable(R.drawable.ic_tick_blue));
                isCashEdit = true;
            }else {
                isCashEdit = false;
                imgCashEdit.setBackground( getResources().getDrawable(R.drawable.icons_not_selected_dark));
            }
        });

        // One listener serves every switch below and dispatches on the view id. Each change first
        // sends an analytics event labelled with the switch's text, including ids that match no
        // branch.
        CompoundButton.OnCheckedChangeListener onChkChange = (buttonView, isChecked) -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(),buttonView.getText().toString(),Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
                int id = buttonView.getId();
                if (id == R.ViewIds.swtch_allow_dept_kot) {
                    spn_department.setEnabled(isChecked);
                    if (!isChecked) {
                        // Disabling department KOT also resets the department spinner to its first
                        // entry, so no department stays selected while the spinner is disabled.
                        spn_department.setSelection(0);
                    }
                } else if (id == R.ViewIds.chk_tab_orientation) {
                    // Tab orientation is stored on the application context as "Y" or "N", not as a
                    // boolean.
                    String _orientation = "N";
                    if (isChecked) {
                        _orientation = "Y";
                    }
                    JustBillingApplication.getJbContext().setTab(_orientation);
                } else if (id == R.ViewIds.swtch_show_on_screen) {
                    saveSettings("BILL_DELIVERY_NONE", isChecked);
                } else if (id == R.ViewIds.swtch_print) {
                    // Print delivery is saved only when the printer check returns true.
                    if (showMessageWhenNoPrinterConfig(isChecked, true))
                        saveSettings("BILL_DELIVERY_PRINT", isChecked);
                } else if (id == R.ViewIds.swtch_sms) {
                    showMessageWhenNoSMSConfig(isChecked, true);
                    saveSettings("BILL_DELIVERY_SMS", isChecked);
                } else if (id == R.ViewIds.swtch_email) {
                    // Email delivery is saved only when the mail check returns true.
                    if (showMessageWhenNoMailConfig(isChecked, true))
                        saveSettings("BILL_DELIVERY_EMAIL", isChecked);
                } else if (id == R.ViewIds.chk_quantity_edit || id == R.ViewIds.chk_update_price || id == R.ViewIds.chk_show_feedback
                        || id == R.ViewIds.chk_inv_online || id == R.ViewIds.chk_bill_online ||id == R.ViewIds.swtch_redeem_otp) {
                    // Turning bill online on forces inventory online on and locks it. Turning it
                    // off only unlocks it and leaves it checked. setChecked(true) re-enters this
                    // listener for chk_inv_online when its state changes, so saveData can run
                    // twice for one tap.
                    if (buttonView.getId() == R.ViewIds.chk_bill_online) {
                        if (isChecked) {
                            chk_inv_online.setChecked(true);
                            chk_inv_online.setEnabled(false);
                            chk_inv_online.setClickable(false);
                        }else{
                            chk_inv_online.setEnabled(true);
                            chk_inv_online.setClickable(true);
                        }
                    }
                    saveData();
                } else if (id == R.ViewIds.chk_show_customer) {
                    if (isChecked) {
                        chk_add_customer.setEnabled(true);
                    } else {
                        // Clearing add customer re-enters this listener for chk_add_customer,
                        // which matches no branch and only sends the analytics event.
                        chk_add_customer.setChecked(false);
                        chk_add_customer.setEnabled(false);
                    }
                } else if (id == R.ViewIds.switch_variant_popup) {
                     saveSettings("Variant_Popup_List", isChecked);
                }else if (id == R.ViewIds.swtch_fcc_data_update) {
                    JustBillingApplication.getJbContext().setFCCFrequencyEnabled(isChecked);
                }else if (id == R.ViewIds.swtch_fcc) {
                    JustBillingApplication.getJbContext().setFCCEnabled(isChecked);
                }
        };

        switch_variant_popup.setOnCheckedChangeListener(onChkChange);
        switch_allow_dept_kot.setOnCheckedChangeListener(onChkChange);
        chk_tab_orientation.setOnCheckedChangeListener(onChkChange);
        switch_show_on_screen.setOnCheckedChangeListener(onChkChange);
        switch_print.setOnCheckedChangeListener(onChkChange);
        switch_sms.setOnCheckedChangeListener(onChkChange);
        switch_email.setOnCheckedChangeListener(onChkChange);
        chk_quantity_edit.setOnCheckedChangeListener(onChkChange);
        chk_update_price.setOnCheckedChangeListener(onChkChange);
        chk_show_feedback.setOnCheckedChangeListener(onChkChange);
        chk_add_customer.setOnCheckedChangeListener(onChkChange);
        chk_inv_online.setOnCheckedChangeListener(onChkChange);
        chk_bill_online.setOnCheckedChangeListener(onChkChange);
        chk_show_customer.setOnCheckedChangeListener(onChkChange);
        swtch_fcc_data_update.setOnCheckedChangeListener(onChkChange);
        switchFCC.setOnCheckedChangeListener(onChkChange);

        // Android normally calls onItemSelected for the initial selection too, so opening the
        // screen also writes the current value.
        spn_periodic_intervals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String value = spn_periodic_intervals.getSelectedValue().getValue();
                    // The stored value is the label with " days" removed, e.g. "30 days" becomes
                    // "30". Any failure here is logged, not thrown.
                    saveSettings("SYS_DATA_PURGE_FREQ", value.replace(" days", ""));
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spn_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    SpinnerData spinnerData = spn_language.getSelectedValue();
                    _languageCode = spinnerData.getValue();
                    // Display names map to language codes; any name not listed falls back to "en".
                    // This mapping must stay in step with the one in getCountryCodeByLangCode.
                    switch (_languageCode) {
                        case "Bahasa":
                            _languageCode = "id";
                            break;
                        case "Telugu":
                            _languageCode = "te";
                            break;
                        case "Hindi":
                            _languageCode = "hi";
                            break;
                        case "French":
                            _languageCode = "fr";
                            break;
                        case "English (Indonesia)":
                            _languageCode = "en-ID";
                            break;    
                        case "English":
                        default:
                            _languageCode = "en";
                            break;
                    }
                    // The analytics label is the mapped code, not the display name.
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),_languageCode,Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.ViewIds.imgCurrency).setOnClickListener(this);
        findViewById(R.ViewIds.img_order_type).setOnClickListener(this);
        findViewById(R.ViewIds.img_pur_ord_type).setOnClickListener(this);
        findViewById(R.ViewIds.img_pur_ord_type).setOnClickListener(this);
        findViewById(R.ViewIds.imgDisc).setOnClickListener(this);
        findViewById(R.ViewIds.imgTax).setOnClickListener(this);
        findViewById(R.ViewIds.imgRounding).setOnClickListener(this);
        findViewById(R.ViewIds.img_invoice_template).setOnClickListener(this);
        findViewById(R.ViewIds.img_order_template).setOnClickListener(this);
        findViewById(R.ViewIds.img_quote_template).setOnClickListener(this);
        findViewById(R.ViewIds.img_purchase_template).setOnClickListener(this);
        findViewById(R.ViewIds.img_expense_template).setOnClickListener(this);
        findViewById(R.ViewIds.imgDaily).setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        btn_tax1.setOnClickListener(this);
        btn_rounding.setOnClickListener(this);
        btn_input_type.setOnClickListener(this);
        btn_order_type.setOnClickListener(this);
        btn_price_catalog.setOnClickListener(this);
        btn_business_period_start.setOnClickListener(this);
        btn_business_period_end.setOnClickListener(this);
        btnConfigFcc.setOnClickListener(this);
        btnConfigFccDataUpdate.setOnClickListener(this);
        btn_discount1.setOnClickListener(this);
        btn_discount2.setOnClickListener(this);
        btn_discount3.setOnClickListener(this);
        btn_order_template.setOnClickListener(this);
        btn_quote_template.setOnClickListener(this);
        btn_purchase_template.setOnClickListener(this);
        btn_expense_template.setOnClickListener(this);
        btn_stock_template.setOnClickListener(this);
        btn_configure_invoice_template.setOnClickListener(this);

        btn_email.setOnClickListener(this);
        btn_print.setOnClickListener(this);

        //Promotional Screen
        btn_promo_sms.setOnClickListener(this);
        btn_promo_arrow.setOnClickListener(this);
        btn_customer_b2c_config_arrow.setOnClickListener(this);
        customer_b2c_customization.setOnClickListener(this);
        btn_customer_b2b_config_arrow.setOnClickListener(this);
        ustomers_b2b_customization.setOnClickListener(this);

        spnPricingRules.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData selectedPricingRule = (SpinnerData) spnPricingRules.getSelectedItem();
                SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
                preference.setParameterCode("PRICING_RULES");
                preference.setParameterValue(selectedPricingRule.getValue());;
                // The chosen price list becomes active on the application context only after the
                // preference is saved successfully.
                MethodReturn methodReturn= BL_SAL_Management.savePricingRuleSettings(AppSettingsActivity.this, preference,null);
                if (methodReturn != null && methodReturn.getIsSuccess()) {
                    JustBillingApplication.getJbContext().setPriceListCode(selectedPricingRule.getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //barcode scanner

        spn_barcode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Barcode scanner type goes through the same save call as pricing rules and
                // differs only by parameter code. The context is updated only on success.
                SpinnerData selectedPricingRule = spn_barcode.getSelectedValue();
                SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
                preference.setParameterCode("BARCODE_SCANNER_TYPE");
                preference.setParameterValue(selectedPricingRule.getValue());
                MethodReturn mr =BL_SAL_Management.savePricingRuleSettings(AppSettingsActivity.this, preference,null);
                if (mr != null && mr.getIsSuccess()) {
                   JustBillingApplication.getJbContext().setBarcodeScannerType(preference.getParameterValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spn_default_billing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData selectedBillingMode = (SpinnerData) spn_default_billing.getSelectedItem();
                SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
                preference.setParameterCode("DEFAULT_BILLING_MODE");
                String value = selectedBillingMode.getValue();
                preference.setParameterValue(value);
                MethodReturn methodReturn = BL_SAL_Management.savePricingRuleSettings(AppSettingsActivity.this, preference, null);
                if(methodReturn != null && methodReturn.getIsSuccess()){

                }
                // The scanner type row is shown only for BILLING_MODES_BARCODE, compared
                // case-insensitively. Visibility follows the selection whether or not the save
                // succeeded.
                if(value.equalsIgnoreCase("BILLING_MODES_BARCODE")){
                   ll_barcode_scanner_type.setVisibility(View.VISIBLE);
                }
                else {
                    ll_barcode_scanner_type.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Returns the country code for the selected language and, as a side effect, overwrites
     * _languageCode. Examples: "Bahasa" gives "id"/"ID", "English (Indonesia)" gives
     * "en-ID"/"eid", and any unknown name gives "en"/"US". The initial "IN" is always replaced,
     * because the default branch covers every other value.
     */
    private String getCountryCodeByLangCode()
    {
        SpinnerData spinnerLanguage = spn_language.getSelectedValue();
        String countryCode = "IN";
        String language = spinnerLanguage.getValue();
        switch (language)
        {
            case "Bahasa":
                _languageCode = "id";
                countryCode = "ID";
                break;
            case "Telugu":
                _languageCode = "te";
                countryCode = "IN";
                break;
            case "Hindi":
                _languageCode = "hi";
                countryCode = "IN";
                break;
            case "French":
                _languageCode = "fr";
                countryCode = "FR";
                break;
            case "English (Indonesia)":
                _languageCode = "en-ID";
                countryCode = "eid";
                break;    
            case "English":
            default:
                _languageCode = "en";
                countryCode = "US";
                break;

        }
        return countryCode;
    }
}
