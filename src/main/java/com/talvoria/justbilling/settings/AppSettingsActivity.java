package com.talvoria.justbilling.settings;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private int INTENT_CAMERA = 0;
    private SwitchCompat switchFCC;
    SwitchCompat switchCompat;
    LinearLayout llquickPayment;
    public static String selectedVAlue = "";


    //GENERAL CONTROLS
    private SwitchCompat chk_tab_orientation, chk_show_feedback;


    //CURRENCY SETTINGS CONTROLS
    private EffiaCustomSpinner spn_org_currency;

    private EffiaCustomSpinner spnProductCategory;

    private EffiaCustomSpinner spnPricingRules;
    TextView viewMoreTxt;
    private TextView view_more_tv;
    ImageView imgDaily, imgRounding, img_banner1, imgDelete_banner2, imgDelete_banner1, img_banner2, imgDelete_banner3, img_banner3, imgTax, btn_configure_arrow, btn_promo_arrow, imgDisc, imgCashDelete, imgCashEdit, imgCurrency;
    boolean isCashDelete, isCashEdit;
    private boolean isCloud;
    private boolean isQuickPaymentChecked;
    TextView btn_purchase_order_type, btn_order_type, btn_stock_template, btn_quote_template, btn_purchase_template, btn_expense_template, btn_order_template, btnConfigFcc, btnConfigFccDataUpdate, btn_configure_invoice_template;
    private TextView btn_business_period_start, btn_business_period_end;
    private ConstraintLayout ll_root_app_settings;
    private ImageView btn_customer_b2c_config_arrow, btn_customer_b2b_config_arrow;
    private TextView customer_b2c_customization, ustomers_b2b_customization;

    private final boolean isBanner1Imageadded = false, isBanner2Imageadded = false, isBanner3Imageadded = false;
    private final int INTENT_CAMERA_BANNER1 = 111, INTENT_CAMERA_BANNER2 = 222, INTENT_CAMERA_BANNER3 = 333;
    private String uploadImageDirPath = null;
    private final String uploadedBanner1ImageFilePath = null, uploadedBanner2ImageFilePath = null, uploadedBanner3ImageFilePath = null;


    private LinearLayout ll_barcode_scanner_type, ll_sliderview, ll_middleView, ll_view_more, ll_payment_items;
    private LinearLayout llSalesReturn,ll_doc_upload;
    private RelativeLayout ll_other_payment_modes;
    TextView tvSales, btn_price_catalog, btn_discount1, btn_discount2, btn_discount3, btn_print, btn_sms, btn_input_type, btn_rounding, btn_email, txt_discount, txt_discount2, txt_discount3, tvAppVersion, tvDeviceId, tvDataSize, btn_tax1, txt_modes_active, btn_promo_sms;
    private EffiaCustomSpinner spn_inventory_hit, spn_barcode, spn_department, spn_periodic_intervals, spn_language, spn_default_billing;
    private TextView til_return_validity_days;
    private RadioGroup rg_barcode_scanner_type, rg_default_kot_display;
    private EditText returnValidityDays;
    private boolean isStart;
    private SwitchCompat chk_update_price, chk_bill_online, chk_inv_online, chk_add_customer, chk_show_customer;
    private SwitchCompat switch_variant_popup, switch_email, switch_print, switch_sms, switch_allow_dept_kot, swtch_fcc_data_update, switch_show_on_screen;
    private SwitchCompat swtch_show_qr_code,  swtch_redeem_otp, switch_cashier_back_date;
    private SwitchCompat chk_quantity_edit;
    private final ArrayList<ACC_PaymentMode> _modes = new ArrayList<>();

    private final Map<String, String> com_transactionTypes = new HashMap<>();
    private String _languageCode = "en";
    private boolean isFirstLoad = true;
    private String _SOTypeCode;
    private String _POTypeCode;
    private EffiaEditText edtMinId,edtThawaniAPIKey,edtThawaniMID;

    // Saves the picked time (HH:mm) as the business period start or end, depending on isStart
    private final TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute) -> {
        // Zero-pads both parts so the stored value is always HH:mm, e.g. 9:5 becomes "09:05" and
        // 14:30 stays "14:30".
        String time = (hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
        try {
            if (isStart) {
                BL_UMX_Management.updateBusinessHours(getApplicationContext(), "BusinessHrsStart", time, null);
            } else {
                BL_UMX_Management.updateBusinessHours(getApplicationContext(), "BusinessHrsEnd", time, null);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        // Runs even when the update above threw, so the shown period is re-read from storage
        // rather than taken from the picked time.
        bindBusinessPeriod();
        saveData();
    };
    private String cashselectedVAlue = "";
    private String cardselectedVAlue = "";
    private String bankselectedVAlue = "";
    private String gateWayselectedVAlue = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_app_settings);
        initializeView();
        tabclicksAndViews();
        bindSpinner();
        bindExistingData();
        setViewEvents();
        // isFirstLoad is true only while the views are being bound above and becomes false before
        // the FCC settings and intent are handled.
        isFirstLoad = false;
        setFccDataSettings();
        // Runs after the views and their events are set up, so the simulated tap on tvSales acts
        // on a fully bound screen.
        processIntent();
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // For this build quick payment defaults to on, and the switch is forced on and locked.
        // generatePaymentSelection below still follows the stored value, so a stored false leaves
        // the switch shown on without building the selection.
        if (CustomizationHelper.isSathapanaBuild()) {
            isQuickPaymentChecked = sharedPreferences.getBoolean("QUICK_PAYMENT", true);
            switchCompat.setChecked(true);
            switchCompat.setEnabled(false);
            llquickPayment.setVisibility(View.GONE);
            ll_view_more.setVisibility(View.GONE);
        } else {
            isQuickPaymentChecked = sharedPreferences.getBoolean("QUICK_PAYMENT", false);
        }
        if (isQuickPaymentChecked) {
            switchCompat.setChecked(true);
            generatePaymentSelection();
        }
    }

    public void expandViewMore(View view) {
        int visibility = this.viewMoreTxt.getVisibility();
        // 8 is View.GONE and 0 is View.VISIBLE. A gone text becomes visible, and anything else,
        // including INVISIBLE, becomes gone.
        int i = 8;
        if (visibility == 8) {
            i = 0;
        }
        // The label switches on its own current text, not on the visibility, so both must start
        // out matching.
        if (view_more_tv.getText().toString().equalsIgnoreCase(getResources().getString(R.string.more_view))) {
            this.view_more_tv.setText(R.string.view_less);
        } else {
            this.view_more_tv.setText(R.string.more_view);
        }
        // Must be called before the visibility change so that the change is animated.
        TransitionManager.beginDelayedTransition(this.ll_view_more, new AutoTransition());
        this.viewMoreTxt.setVisibility(i);
    }

    // Opens the sales tab when the activity was started with openTab = "sales"
    private void processIntent() {
        // Matches "sales" in any letter case. Any other value or a missing extra leaves the
        // default tab.
        if (getIntent() != null && getIntent().hasExtra("openTab")
                && getIntent().getStringExtra("openTab").equalsIgnoreCase("sales")) {
            tvSales.performClick();
        }
    }

    /**
     * Fills the FCC fields from the stored values and keeps storage in step with every later edit.
     */
    private void setFccDataSettings() {
        EffiaEditText edt_ip_address_fcc = findViewById(R.ViewIds.edt_ip_address);
        EffiaEditText edt_port_fcc = findViewById(R.ViewIds.edt_port);
        EffiaEditText edt_user_name_fcc = findViewById(R.ViewIds.edt_user_name);
        EffiaEditText edt_password_fcc = findViewById(R.ViewIds.edt_password);
        Spinner spnFrequency = findViewById(R.ViewIds.spn_frequency);
        // Each entry of frequency_fcc must parse as a plain integer here, because parseInt throws
        // NumberFormatException otherwise. If no entry matches the stored time, the spinner keeps
        // its default selection.
        int intFrequencyTime = JustBillingApplication.getJbContext().getFCCFrequencyTime();
        String[] frequencyItems = getResources().getStringArray(R.array.frequency_fcc);
        for (int i = 0; i < frequencyItems.length; i++) {
            int frequency = Integer.parseInt(frequencyItems[i]);
            if (frequency == intFrequencyTime) {
                spnFrequency.setSelection(i);
                break;
            }
        }
        // Android also delivers an initial onItemSelected once the spinner is laid out, so the
        // shown item is written back as the stored frequency.
        spnFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selItem = parent.getSelectedItem().toString();
                // Keeps only the digits, e.g. "15 min" becomes 15. An item with no digits gives an
                // empty string, and parseInt then throws.
                String digitsOnly = selItem.replaceAll("[^0-9]", "");
                JustBillingApplication.getJbContext().setFCCFrequencyTime(Integer.parseInt(digitsOnly));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only non-empty stored values are copied in, so empty settings leave the layout's own
        // text in place.
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCIPAddress())) {
            edt_ip_address_fcc.setText(JustBillingApplication.getJbContext().getFCCIPAddress());
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCPort())) {
            edt_port_fcc.setText(JustBillingApplication.getJbContext().getFCCPort());
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCUserName())) {
            edt_user_name_fcc.setText(JustBillingApplication.getJbContext().getFCCUserName());
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCPassword())) {
            edt_password_fcc.setText(JustBillingApplication.getJbContext().getFCCPassword());
        }


        // The watchers are added after the fields are filled, so the setText calls above do not
        // write back. After that every edit saves the whole text at once, and clearing a field
        // stores an empty string.
        edt_ip_address_fcc.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JustBillingApplication.getJbContext().setFCCIPAddress(s.toString());
            }

        });
        edt_port_fcc.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JustBillingApplication.getJbContext().setFCCPort(s.toString());
            }

        });
        edt_user_name_fcc.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JustBillingApplication.getJbContext().setFCCUserName(s.toString());
            }

        });
        edt_password_fcc.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JustBillingApplication.getJbContext().setFCCPassword(s.toString());
            }

        });
    }

}
