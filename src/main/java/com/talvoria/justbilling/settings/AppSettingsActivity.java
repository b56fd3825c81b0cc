/*
 * Runs the app settings screen. onCreate finds and hides views by business mode and role, fills
 * the spinners, loads stored SYS_ApplicationPreference rows into the controls and wires the
 * listeners. Only then does it clear isFirstLoad, so saveSettings and saveData skip their writes
 * while the controls are being filled. Most switches and spinners save on change, either one code
 * at a time through saveSettings or through saveData, which rebuilds the whole preference batch,
 * runs on every resume and decides whether back or home may leave the screen. Payment-mode and
 * document-upload rows are generated at runtime, and per-mode "Y"/"N" fields let a rebuild restore
 * each switch. Child screens for templates, discounts, price lists, wallets and banner images
 * report back through onActivityResult, which reloads the affected labels.
 */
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
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.Toast;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import android.animation.LayoutTransition;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.RadioButton;
import androidx.core.content.res.ResourcesCompat;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.ViewHelper;
import java.text.DecimalFormat;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.orm.COM_Currency;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import android.annotation.SuppressLint;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseOrderType;
import com.talvoria.justbilling.util.ValueFormatter;
import android.content.Intent;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import android.widget.CompoundButton;
import android.graphics.Paint;
import com.talvoria.justbilling.settings.discountselection.DiscountSelectionActivity;
import com.talvoria.justbilling.settings.fcc.FCCSettingActivity;
import com.talvoria.justbilling.settings.screencustomization.ScreenCustomizationActivity;
import com.talvoria.justbilling.settings.selectrounding.RoundingMethodSelectionActivity;
import com.talvoria.justbilling.settings.taxselection.TaxSelectionActivity;
import com.talvoria.justbilling.settings.templates.TemplatesActivity;
import com.talvoria.justbilling.util.PermissionHelper;
import android.text.TextUtils;
import com.talvoria.justbilling.settings.invoicedelivery.InvoiceDeliveryActivity;
import android.app.Dialog;
import android.widget.Button;
import com.talvoria.justbilling.common.ClearableEditText;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.orm.COM_TransactionTypes;
import com.talvoria.justbilling.orm.QR_Code;
import com.talvoria.justbilling.settings.cardreader.CardReaderActivity;
import com.talvoria.justbilling.settings.cardreader.CardReaderCimbActivity;
import com.talvoria.justbilling.settings.walletpayment.WalletListActivity;
import com.talvoria.justbilling.util.DynamicControlHelper;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.PrintUtilHelper;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Settings screen that shows one settings pane at a time, switched by a row of tab labels, and
 * refreshes the active payment-mode count and saved settings whenever it resumes.
 *
 * Settings screen for the billing app. It handles its own view clicks through
 * View.OnClickListener, so every control given "this" as a listener is routed to this activity's
 * onClick.
 *
 * Settings screen whose bindExistingData fills every control from stored preferences and session
 * values. Some branches also write values back, such as the TCS online-billing flag, the branch
 * price list, and the default rounding method.
 *
 * AppSettingsActivity allow user to set application settings which will be used accordingly.
 *
 * Settings screen for payment modes, document upload per transaction type and the business period.
 * The "…selectedVAlue" fields hold "Y" or "N" per mode, and anything else counts as off.
 *
 * Settings screen that checks e-mail, SMS and printer configuration before a delivery switch may
 * stay on. It also syncs payment mode switches and stores picked banner images.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that redirect hands to the image picker. onClick sets it to 111, 222 or 333 for
     * the three banner images before it checks the camera permission, and it stays 0 until one of
     * those clicks happens.
     */
    private int INTENT_CAMERA = 0;
    private SwitchCompat switchFCC;
    /**
     * Quick payment switch. Its listener is attached inside generatePaymentSelection, so it exists
     * only once at least one payment row has been generated. The listener stores the new state
     * under QUICK_PAYMENT in the "MySharedPref" shared preferences and rebuilds the payment rows.
     */
    SwitchCompat switchCompat;
    /**
     * Row holding the quick payment switch. initializeView shows it only for two white-label
     * builds, and onCreate hides it again for one of them.
     */
    LinearLayout llquickPayment;
    /**
     * Stored QRCODE value, "Y" or "N". bindExistingData sets it and generatePaymentSelection reads
     * it to seed the QR switch. Because it is static, it keeps the value an earlier instance of
     * this activity loaded in the same process. The first row build in initializeView runs before
     * bindExistingData, so it can already show the QR switch as on.
     */
    public static String selectedVAlue = "";


    //GENERAL CONTROLS
    private SwitchCompat chk_tab_orientation, chk_show_feedback;


    //CURRENCY SETTINGS CONTROLS
    private EffiaCustomSpinner spn_org_currency;

    /**
     * Product category picker. bindExistingData fills it, preselects the category mapped from the
     * FCC category ID and then disables it, so it only displays the value.
     */
    private EffiaCustomSpinner spnProductCategory;

    /**
     * Pricing rule picker. Its selection listener in setViewEvents saves PRICING_RULES and updates
     * the session price list code when the save reports success.
     */
    private EffiaCustomSpinner spnPricingRules;
    /**
     * Text that expandViewMore shows or hides. Its current visibility decides which way the toggle
     * goes.
     */
    TextView viewMoreTxt;
    private TextView view_more_tv;
    /**
     * Icon views. imgCashDelete and imgCashEdit act as toggles whose background drawable holds the
     * state: a blue tick means on and the not-selected icon means off. The three banner views and
     * their delete icons send their clicks to onClick.
     */
    ImageView imgDaily, imgRounding, img_banner1, imgDelete_banner2, imgDelete_banner1, img_banner2, imgDelete_banner3, img_banner3, imgTax, btn_configure_arrow, btn_promo_arrow, imgDisc, imgCashDelete, imgCashEdit, imgCurrency;
    /**
     * Cashier delete and edit permissions as last shown on the two toggle icons. They are loaded
     * from CASHIER_LEVEL_DELETE and CASHIER_LEVEL_EDIT and written back as "Y" or "N" only when
     * saveData runs.
     */
    boolean isCashDelete, isCashEdit;
    /**
     * Cloud flag cached from the app context at the start of initializeView and read by many
     * visibility rules. generatePaymentSelection reads the context into a local variable instead.
     */
    private boolean isCloud;
    /**
     * Chooses which generator builds the payment rows. It is still false during the first build in
     * initializeView and is read from shared preferences only afterwards, in onCreate.
     */
    private boolean isQuickPaymentChecked;
    /**
     * Text buttons for order types, templates and FCC configuration. Their labels are filled from
     * stored data and their clicks go to onClick.
     */
    TextView btn_purchase_order_type, btn_order_type, btn_stock_template, btn_quote_template, btn_purchase_template, btn_expense_template, btn_order_template, btnConfigFcc, btnConfigFccDataUpdate, btn_configure_invoice_template;
    /**
     * Show the business hours as HH:mm. showBusinessPeriod parses this text back into the hour and
     * minute the picker starts at.
     */
    private TextView btn_business_period_start, btn_business_period_end;
    /**
     * Root layout that the warning and error snackbars attach to.
     */
    private ConstraintLayout ll_root_app_settings;
    private ImageView btn_customer_b2c_config_arrow, btn_customer_b2b_config_arrow;
    /**
     * Text entries that open screen customization for B2C and B2B customers, as their arrow icons
     * do.
     */
    private TextView customer_b2c_customization, ustomers_b2b_customization;

    private final boolean isBanner1Imageadded = false, isBanner2Imageadded = false, isBanner3Imageadded = false;
    /**
     * Request codes for the three banner images. onClick, onActivityResult and onImageIntent use
     * the same numbers as literals, so a change here must be repeated there.
     */
    private final int INTENT_CAMERA_BANNER1 = 111, INTENT_CAMERA_BANNER2 = 222, INTENT_CAMERA_BANNER3 = 333;
    /**
     * Directory for compressed banner images. setImage fills it with Constants.APP_TEMP_FILE_PATH
     * whenever it is still empty.
     */
    private String uploadImageDirPath = null;
    /**
     * These stay null, so setImage gets no file name for any banner and writes each picked image
     * to temp.png.
     */
    private final String uploadedBanner1ImageFilePath = null, uploadedBanner2ImageFilePath = null, uploadedBanner3ImageFilePath = null;


    /**
     * Layouts that the visibility rules switch on and off. ll_payment_items receives the generated
     * payment rows, and tabclicksAndViews gives ll_sliderview and ll_middleView a weight sum of
     * five.
     */
    private LinearLayout ll_barcode_scanner_type, ll_sliderview, ll_middleView, ll_view_more, ll_payment_items;
    /**
     * llSalesReturn's visibility decides whether saveData insists on nonzero return validity days.
     * ll_doc_upload receives the generated document upload rows.
     */
    private LinearLayout llSalesReturn,ll_doc_upload;
    /**
     * Row that opens PaymentModesActivity. It is hidden in quick payment mode and in offline mode.
     */
    private RelativeLayout ll_other_payment_modes;
    /**
     * tvSales is a field, unlike the other tab labels, so it can be reached outside
     * tabclicksAndViews.
     */
    //default language
    TextView tvSales, btn_price_catalog, btn_discount1, btn_discount2, btn_discount3, btn_print, btn_sms, btn_input_type, btn_rounding, btn_email, txt_discount, txt_discount2, txt_discount3, tvAppVersion, tvDeviceId, tvDataSize, btn_tax1, txt_modes_active, btn_promo_sms;
    /**
     * Spinners filled by bindSpinner, setBarCodeSpinner and setDefaultSpinner. bindExistingData
     * selects stored values in them by item position.
     */
    private EffiaCustomSpinner spn_inventory_hit, spn_barcode, spn_department, spn_periodic_intervals, spn_language, spn_default_billing;
    /**
     * Error text under the return validity field. saveData shows it when the days are zero.
     */
    private TextView til_return_validity_days;
    /**
     * rg_default_kot_display decides DEFAULT_KOT_DISPLAY in saveData. If neither of its buttons is
     * checked, that preference is saved with no value set.
     */
    private RadioGroup rg_barcode_scanner_type, rg_default_kot_display;
    /**
     * Return validity days entry. bindExistingData shows 7 when the stored value is 0, and
     * saveData parses the text as an integer.
     */
    private EditText returnValidityDays;
    /**
     * Which business hour the open time picker edits. showBusinessPeriod sets it, and
     * onTimeSetListener reads it once a time is picked.
     */
    private boolean isStart;
    /**
     * Feature switches that saveData writes as "Y"/"N" preference rows. When chk_bill_online is
     * on, it forces chk_inv_online on and disables it.
     */
    private SwitchCompat chk_update_price, chk_bill_online, chk_inv_online, chk_add_customer, chk_show_customer;
    /**
     * Delivery, FCC and department KOT switches. The delivery switches save their own codes from
     * the shared checked-change listener in setViewEvents.
     */
    private SwitchCompat switch_variant_popup, switch_email, switch_print, switch_sms, switch_allow_dept_kot, swtch_fcc_data_update, switch_show_on_screen;
    /**
     * saveData sends these three to the app context rather than to the preference table.
     */
    private SwitchCompat swtch_show_qr_code,  swtch_redeem_otp, switch_cashier_back_date;
    private SwitchCompat chk_quantity_edit;
    /**
     * Payment mode tags collected by generatePaymentSelection and searched by code in
     * setPaymentMode. Each build of the rows appends every tag again without clearing the list, so
     * one code can appear several times. setPaymentMode stops at the first entry whose switch it
     * finds in ll_payment_items.
     */
    private final ArrayList<ACC_PaymentMode> _modes = new ArrayList<>();

    /**
     * Maps each transaction type code to its document upload flag, "Y" or "N".
     * generateDoccumentUpload fills it while building its rows, and a repeated code keeps the
     * later row's flag.
     */
    private final Map<String, String> com_transactionTypes = new HashMap<>();
    /**
     * Language part of the locale, such as "fr". saveData stores it with the country from
     * getCountryCodeByLangCode as LOCALECODE, for example "fr_FR".
     */
    private String _languageCode = "en";
    /**
     * True while onCreate fills the controls from stored data. saveData and both saveSettings
     * overloads return without writing until onCreate clears it after setViewEvents.
     */
    private boolean isFirstLoad = true;
    /**
     * Code of the default sales order type that bindExistingData finds. It is passed as SOTYPECODE
     * to the order type, rounding, tax, discount and delivery screens.
     */
    private String _SOTypeCode;
    /**
     * Code of the default purchase order type, passed as POTYPECODE to the order type screen.
     */
    private String _POTypeCode;
    /**
     * edtMinId is hidden in initializeView and is saved to the app context in only one white-label
     * build. The other two fields hold gateway credentials. saveData stores them on every call,
     * and they are shown only while the gateway switch is on.
     */
    private EffiaEditText edtMinId,edtThawaniAPIKey,edtThawaniMID;

    // Saves the picked time (HH:mm) as the business period start or end, depending on isStart
    private final TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute) -> {
        // Pads both parts to two digits: hour 9 and minute 5 give "09:05", and 14 and 30 give
        // "14:30".
        String time = (hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute));
        try {
            // showBusinessPeriod set isStart before the dialog opened, so it tells which button
            // the picker came from.
            if (isStart) {
                BL_UMX_Management.updateBusinessHours(getApplicationContext(), "BusinessHrsStart", time, null);
            } else {
                BL_UMX_Management.updateBusinessHours(getApplicationContext(), "BusinessHrsEnd", time, null);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        // Reads the branch again so the buttons show what was stored, then saves the rest of the
        // form.
        bindBusinessPeriod();
        saveData();
    };
    /**
     * Stored active values of the cash, card, bank transfer and gateway modes. bindExistingData
     * loads them and the mode switches update them, so a rebuild in generatePaymentSelection seeds
     * each switch with its latest state.
     */
    private String cashselectedVAlue = "";
    private String cardselectedVAlue = "";
    private String bankselectedVAlue = "";
    private String gateWayselectedVAlue = "";


    /**
     * The order of calls matters. initializeView finds the views and builds the payment and
     * document rows the later steps use, and bindSpinner fills the adapters that bindExistingData
     * then selects from. setViewEvents attaches the listeners only after the stored values are in
     * place, and isFirstLoad is cleared after that, so saveData and saveSettings write from then
     * on. processIntent must come after tabclicksAndViews, whose tab listener it triggers.
     */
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
        isFirstLoad = false;
        // The FCC fields are filled after isFirstLoad is cleared. They write straight to the app
        // context rather than through saveSettings.
        setFccDataSettings();
        processIntent();
        // QUICK_PAYMENT in the "MySharedPref" file remembers the quick payment switch across
        // launches. For one white-label build it defaults to true, the switch is forced on and
        // locked, and both the quick payment row and the view-more row are hidden. Other builds
        // default to false.
        SharedPreferences sharedPreferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        if (CustomizationHelper.isSathapanaBuild()) {
            isQuickPaymentChecked = sharedPreferences.getBoolean("QUICK_PAYMENT", true);
            // If generatePaymentSelection has already attached the switch listener, checking the
            // switch here runs it. The listener sets isQuickPaymentChecked, rebuilds the rows and
            // writes QUICK_PAYMENT as true.
            switchCompat.setChecked(true);
            switchCompat.setEnabled(false);
            llquickPayment.setVisibility(View.GONE);
            ll_view_more.setVisibility(View.GONE);
        } else {
            isQuickPaymentChecked = sharedPreferences.getBoolean("QUICK_PAYMENT", false);
        }
        // The explicit rebuild below covers the case where setChecked changed nothing and so ran
        // no listener. It regenerates the rows with the quick payment items.
        if (isQuickPaymentChecked) {
            switchCompat.setChecked(true);
            generatePaymentSelection();
        }
    }

    /**
     * Toggles the extra text under the view-more row. Visibility 8 is View.GONE and 0 is
     * View.VISIBLE, so a hidden text is shown and a shown one is hidden. The button label flips by
     * comparing its current text, ignoring case, with the more_view string, and AutoTransition
     * animates the change inside ll_view_more.
     */
    public void expandViewMore(View view) {
        int visibility = this.viewMoreTxt.getVisibility();
        int i = 8;
        if (visibility == 8) {
            i = 0;
        }
        if (view_more_tv.getText().toString().equalsIgnoreCase(getResources().getString(R.string.more_view))) {
            this.view_more_tv.setText(R.string.view_less);
        } else {
            this.view_more_tv.setText(R.string.more_view);
        }
        TransitionManager.beginDelayedTransition(this.ll_view_more, new AutoTransition());
        this.viewMoreTxt.setVisibility(i);
    }

    // Opens the sales tab when the activity was started with openTab = "sales"
    private void processIntent() {
        // Needs the Sales tab listener set by tabclicksAndViews; performClick runs it as if the
        // user had tapped the tab. Any other openTab value, or none, leaves the General tab shown.
        if (getIntent() != null && getIntent().hasExtra("openTab")
                && getIntent().getStringExtra("openTab").equalsIgnoreCase("sales")) {
            tvSales.performClick();
        }
    }

    /**
     * Fills the FCC connection fields and the frequency spinner from the app context. It then
     * keeps the context in step with every edit, so these values have no separate save.
     */
    private void setFccDataSettings() {
        EffiaEditText edt_ip_address_fcc = findViewById(R.id.edt_ip_address);
        EffiaEditText edt_port_fcc = findViewById(R.id.edt_port);
        EffiaEditText edt_user_name_fcc = findViewById(R.id.edt_user_name);
        EffiaEditText edt_password_fcc = findViewById(R.id.edt_password);
        Spinner spnFrequency = findViewById(R.id.spn_frequency);
        int intFrequencyTime = JustBillingApplication.getJbContext().getFCCFrequencyTime();
        String[] frequencyItems = getResources().getStringArray(R.array.frequency_fcc);
        // Each item of the frequency_fcc array is parsed as an integer, so the items must be plain
        // digits. The first item equal to the stored frequency is selected. If none matches, the
        // spinner keeps its layout default.
        for (int i = 0; i < frequencyItems.length; i++) {
            int frequency = Integer.parseInt(frequencyItems[i]);
            if (frequency == intFrequencyTime) {
                spnFrequency.setSelection(i);
                break;
            }
        }
        spnFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps only the digits before parsing and stores the result as the FCC frequency,
                // so an item "30" stores 30.
                String selItem = parent.getSelectedItem().toString();
                String digitsOnly = selItem.replaceAll("[^0-9]", "");
                JustBillingApplication.getJbContext().setFCCFrequencyTime(Integer.parseInt(digitsOnly));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only non-empty stored values are copied, so an empty one leaves the text the layout
        // gives the field.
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


        // The watchers are added after the fields are filled, so the fill above is not reported to
        // them. From here on, each change is written to the app context as soon as the text
        // changes.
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





    /**
     * Wires the six tab labels. Each label has an underline view and a scroll pane. A click
     * colours its label blue and makes it bold through changeFontStyle. It shows its underline and
     * sets the others INVISIBLE, and shows its pane and sets the others GONE. The index passed to
     * changeFontStyle, 1 to 6, is the label's position in the argument list.
     */
    private void tabclicksAndViews() {
        TextView tvGeneral,  tvInvoices, tvCRM, tvFCC, tvConfig;

        tvGeneral = (TextView) findViewById(R.id.tvGeneral);
        tvSales = (TextView) findViewById(R.id.tvSales);
        tvInvoices = (TextView) findViewById(R.id.tvInvoices);
        tvCRM = (TextView) findViewById(R.id.tvCrm);
        tvFCC = (TextView) findViewById(R.id.tvFcc);
        tvConfig = (TextView) findViewById(R.id.tvConfig);

        View viewGeneral,viewSales, viewInvoices, viewCrm, viewFcc, viewconfig;
        viewGeneral = findViewById(R.id.viewGeneral);
        viewSales = findViewById(R.id.viewSales);
        viewInvoices = findViewById(R.id.viewInvoices);
        viewCrm = findViewById(R.id.viewCrm);
        viewFcc = findViewById(R.id.viewFcc);
        viewconfig = findViewById(R.id.viewConfig);



        ScrollView scrollGeneral=(ScrollView)findViewById(R.id.scrollGeneral);
        ScrollView scrollSales=(ScrollView)findViewById(R.id.scrollSales);
        ScrollView scrollInvoice=(ScrollView)findViewById(R.id.scrollInvoice);
        ScrollView scrollCRM=(ScrollView)findViewById(R.id.scrollCrm);
        ScrollView scrollFcc=(ScrollView)findViewById(R.id.scrollFcc);
        ScrollView scrollConfig=(ScrollView)findViewById(R.id.scrollConfig);

        // General tab starts shown; the config tab starts hidden
        scrollGeneral.setVisibility(View.VISIBLE);
        viewconfig.setVisibility(View.GONE);
        tvConfig.setVisibility(View.GONE);
        scrollConfig.setVisibility(View.GONE);

        // With the config tab hidden, five labels share the row, so both rows get a weight sum of
        // five.
        ll_sliderview.setWeightSum(5);
        ll_middleView.setWeightSum(5);

        tvGeneral.setOnClickListener(v -> {
                tvGeneral.setTextColor(getResources().getColor(R.color.blue));
                tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,1);
                viewGeneral.setVisibility(View.VISIBLE);
                // INVISIBLE keeps each underline's space so the row does not shift, while the
                // panes use GONE and give up their space.
                viewSales.setVisibility(View.INVISIBLE);
                viewInvoices.setVisibility(View.INVISIBLE);
                viewCrm.setVisibility(View.INVISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);
                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.GONE);
                scrollInvoice.setVisibility(View.GONE);
                scrollSales.setVisibility(View.GONE);
                scrollGeneral.setVisibility(View.VISIBLE);
                scrollConfig.setVisibility(View.GONE);

        });

        tvSales.setOnClickListener(v -> {

                tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                tvSales.setTextColor(getResources().getColor(R.color.blue));
                tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,2);




                viewGeneral.setVisibility(View.INVISIBLE);
                viewSales.setVisibility(View.VISIBLE);
                viewInvoices.setVisibility(View.INVISIBLE);
                viewCrm.setVisibility(View.INVISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);

                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.GONE);
                scrollInvoice.setVisibility(View.GONE);
                scrollSales.setVisibility(View.VISIBLE);
                scrollGeneral.setVisibility(View.GONE);
                scrollConfig.setVisibility(View.GONE);

        });


        tvInvoices.setOnClickListener(v -> {

               tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                tvInvoices.setTextColor(getResources().getColor(R.color.blue));
                tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,3);




                viewGeneral.setVisibility(View.INVISIBLE);
                viewSales.setVisibility(View.INVISIBLE);
                viewInvoices.setVisibility(View.VISIBLE);
                viewCrm.setVisibility(View.INVISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);

                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.GONE);
                scrollInvoice.setVisibility(View.VISIBLE);
                scrollSales.setVisibility(View.GONE);
                scrollGeneral.setVisibility(View.GONE);
                scrollConfig.setVisibility(View.GONE);

        });

        tvCRM.setOnClickListener(v -> {

               tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                tvCRM.setTextColor(getResources().getColor(R.color.blue));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,4);




                viewGeneral.setVisibility(View.INVISIBLE);
                viewSales.setVisibility(View.INVISIBLE);
                viewInvoices.setVisibility(View.INVISIBLE);
                viewCrm.setVisibility(View.VISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);

                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.VISIBLE);
                scrollInvoice.setVisibility(View.GONE);
                scrollSales.setVisibility(View.GONE);
                scrollGeneral.setVisibility(View.GONE);
                scrollConfig.setVisibility(View.GONE);

        });

        // The FCC and config tabs are only available for retail
        tvFCC.setOnClickListener(v -> {
            // When the context is not retail, a toast is shown and the current tab stays selected.
            if (JustBillingApplication.getJbContext().isRetail()) {

                      tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                    tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                    tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                    tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                    tvFCC.setTextColor(getResources().getColor(R.color.blue));
                    tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                    changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,5);




                    viewGeneral.setVisibility(View.INVISIBLE);
                    viewSales.setVisibility(View.INVISIBLE);
                    viewInvoices.setVisibility(View.INVISIBLE);
                    viewCrm.setVisibility(View.INVISIBLE);
                    viewFcc.setVisibility(View.VISIBLE);
                    viewconfig.setVisibility(View.INVISIBLE);

                    scrollFcc.setVisibility(View.VISIBLE);
                    scrollCRM.setVisibility(View.GONE);
                    scrollInvoice.setVisibility(View.GONE);
                    scrollSales.setVisibility(View.GONE);
                    scrollGeneral.setVisibility(View.GONE);
                    scrollConfig.setVisibility(View.GONE);

            }
            else
                UiHelper.showMessage(this,getResources().getString(R.string.no_data_to_display), Toast.LENGTH_SHORT);
        });
        tvConfig.setOnClickListener(v -> {
            if (JustBillingApplication.getJbContext().isRetail()) {

                      tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                    tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                    tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                    tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                    tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                    tvConfig.setTextColor(getResources().getColor(R.color.blue));
                    changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,6);




                    viewGeneral.setVisibility(View.INVISIBLE);
                    viewSales.setVisibility(View.INVISIBLE);
                    viewInvoices.setVisibility(View.INVISIBLE);
                    viewCrm.setVisibility(View.INVISIBLE);
                    viewFcc.setVisibility(View.INVISIBLE);
                    viewconfig.setVisibility(View.VISIBLE);

                    scrollFcc.setVisibility(View.GONE);
                    scrollCRM.setVisibility(View.GONE);
                    scrollInvoice.setVisibility(View.GONE);
                    scrollSales.setVisibility(View.GONE);
                    scrollGeneral.setVisibility(View.GONE);
                    scrollConfig.setVisibility(View.VISIBLE);
            }
            else
            {
                UiHelper.showMessage(this,getResources().getString(R.string.no_data_to_display), Toast.LENGTH_SHORT);
            }
        });




    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackButtonPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }




    /**
     * Runs on every return to this screen, including from the child settings screens. The count
     * label reads, for example, "3 Modes Active " when getpaymentModesCount returns 3. saveData
     * then writes the current form, and since onCreate has already cleared isFirstLoad, even the
     * first resume saves.
     */
    @Override
    public void onResume() {
        super.onResume();

        txt_modes_active.setText(getpaymentModesCount() + " Modes Active ");

        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());

        saveData();
    }

    /**
     * Finds the views and decides which settings rows are shown. Visibility is set in layers.
     * Build type, admin login and retail flags come first, then one branch for gas station,
     * distribution, cloud or offline, then a role check that can override both. It also fills the
     * about values, reads the variant popup preference and builds the payment and document rows.
     */
    private void initializeView() {
        isCloud = JustBillingApplication.getJbContext().isCloud();
        boolean isQSR = JustBillingApplication.getJbContext().isQSR();

        SecurityContext securityContext = new SecurityContext(this);
        viewMoreTxt = findViewById(R.id.txt_view_more);
        ll_view_more = findViewById(R.id.ll_view_more);
        view_more_tv = findViewById(R.id.view_more_tv);
        // Animates size changes of the view-more block when expandViewMore shows or hides its
        // text.
        ll_view_more.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        switchCompat = findViewById(R.id.quickPayment);
        llquickPayment = findViewById(R.id.ll_quickPayment);

        // The quick payment switch and the view-more block appear only in two white-label builds.
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.NovaStore) || Constants.BuildType.equals(Enumerators.WhiteLabelBuild.Sathapana)) {
            ll_view_more.setVisibility(View.VISIBLE);
            llquickPayment.setVisibility(View.VISIBLE);
        } else {
            ll_view_more.setVisibility(View.GONE);
            llquickPayment.setVisibility(View.GONE);
        }
        TextView tvQuickTxt = findViewById(R.id.quick_tv);
        RelativeLayout llPurchaseType = findViewById(R.id.ll_purchase_type);
        LinearLayout ll_bill_onlineStatusType = findViewById(R.id.ll_bill_online);
        RelativeLayout ll_periodicDataPurgeItems = findViewById(R.id.ll_periodic_data_purge_items);
        LinearLayout llKOtDept = findViewById(R.id.ll_kot_dept);
        RelativeLayout ll_smsType = findViewById(R.id.ll_sms);
        LinearLayout llShowCustomer = findViewById(R.id.ll_show_customer);
        LinearLayout llAddCustomer = findViewById(R.id.ll_add_customer);
        LinearLayout llShowFeedback = findViewById(R.id.ll_show_feedback);
        LinearLayout ll_businessHours = findViewById(R.id.ll_dialy_business_hours);
        LinearLayout ll_UPDATE_PRICErecall = findViewById(R.id.ll_update_price_recall);
        RelativeLayout ll_DEFAULT_ORDER_TypeLayout = findViewById(R.id.ll_default_order_type);
        ll_barcode_scanner_type = findViewById(R.id.ll_barcode_scanner_type);
        LinearLayout ll_DEFAULT_BILLING = findViewById(R.id.ll_default_billing_mode);
        RelativeLayout ll_CONFIG_QUOTE = findViewById(R.id.ll_config_quote);
        LinearLayout ll_QUANTITY_EDIT = findViewById(R.id.ll_quantity_edit);
        LinearLayout ll_crm = findViewById(R.id.ll_crm_settings);
        LinearLayout ll_customization = findViewById(R.id.ll_customization);
        LinearLayout ll_kot_layout = findViewById(R.id.ll_kot_layout);
        RelativeLayout ll_dicountLayout = findViewById(R.id.ll_dicounts);
        RelativeLayout ll_taxLayout = findViewById(R.id.ll_tax);
        RelativeLayout ll_roundingLayout = findViewById(R.id.ll_rounding);
        RelativeLayout ll_curreencylayout = findViewById(R.id.ll_org_currency);
        RelativeLayout ll_cashierDeleteLayout = findViewById(R.id.ll_cashier_delete);
        RelativeLayout ll_cashierEditLayout = findViewById(R.id.ll_cashier_edit);
        LinearLayout ll_defaultKotDisplay = findViewById(R.id.default_kot_display);
        LinearLayout llInvetoryHit = findViewById(R.id.ll_inventory_hit);
        LinearLayout llInvOnlineStatusType = findViewById(R.id.ll_inv_online);
        LinearLayout llAllowDeptKot = findViewById(R.id.ll_allow_dept_kot);
        RelativeLayout llpromo_sms_configure = findViewById(R.id.ll_promo_sms_configure);
        LinearLayout ll_tab_orientation = findViewById(R.id.ll_tab_orientation);
        LinearLayout ll_redeem_otp = findViewById(R.id.ll_redeem_otp);
        LinearLayout ll_show_qr_code = findViewById(R.id.ll_show_qr_code);
        LinearLayout ll_show_cashier_back_date = findViewById(R.id.ll_show_cashier_back_date);
        txt_modes_active = findViewById(R.id.txt_modes_active);

        // The cashier back-date row is shown only to an admin login.
        if (JustBillingApplication.getJbContext().isAdminLogin())
            ll_show_cashier_back_date.setVisibility(View.VISIBLE);
        else
            ll_show_cashier_back_date.setVisibility(View.GONE);

        edtThawaniAPIKey = findViewById(R.id.edt_thawani_apikey);
        spnProductCategory = findViewById(R.id.spn_product_category);
        edtThawaniMID = findViewById(R.id.edt_thawani_mid);
        edtMinId = findViewById(R.id.edt_min_id);

        RelativeLayout fccLayout = findViewById(R.id.fcc);
        // The FCC block is shown only in retail.
        fccLayout.setVisibility(JustBillingApplication.getJbContext().isRetail() ? View.VISIBLE : View.GONE);

        ll_root_app_settings = findViewById(R.id.ll_root_app_settings);
        ll_doc_upload = findViewById(R.id.ll_doc_upload);
        ll_payment_items = findViewById(R.id.ll_payment_items);

        llSalesReturn = findViewById(R.id.ll_sales_return);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        tvDeviceId = findViewById(R.id.tvDeviceId);
        tvDataSize = findViewById(R.id.tvDataSize);
        spnPricingRules = findViewById(R.id.spn_pricing_rules);

        imgCashDelete = findViewById(R.id.imgCashDelete);
        imgCashEdit = findViewById(R.id.imgCashEdit);
        imgDisc = findViewById(R.id.imgDisc);
        imgDaily = findViewById(R.id.imgDaily);
        imgCurrency = findViewById(R.id.imgCurrency);
        imgRounding = findViewById(R.id.imgRounding);
        imgTax = findViewById(R.id.imgTax);

        ustomers_b2b_customization = findViewById(R.id.ustomers_b2b_customization);
        btn_customer_b2b_config_arrow = findViewById(R.id.btn_customer_b2b_config_arrow);
        customer_b2c_customization = findViewById(R.id.customer_b2c_customization);
        btn_customer_b2c_config_arrow = findViewById(R.id.btn_customer_b2c_config_arrow);
        ll_sliderview = findViewById(R.id.ll_sliderview);
        ll_middleView = findViewById(R.id.middleView);

        img_banner1 = findViewById(R.id.img_banner1);
        img_banner2 = findViewById(R.id.img_banner2);
        img_banner3 = findViewById(R.id.img_banner3);
        imgDelete_banner1 = findViewById(R.id.imgDelete_banner1);
        imgDelete_banner2 = findViewById(R.id.imgDelete_banner2);
        imgDelete_banner3 = findViewById(R.id.imgDelete_banner3);
        EffiaCustomSpinner spn_priceCatalog = findViewById(R.id.spn_price_catalog);
        EffiaEditText edt_webKey = findViewById(R.id.edt_webkey);
        EffiaEditText edt_webToken = findViewById(R.id.edt_webtoken);
        EffiaEditText edt_androidKey = findViewById(R.id.edt_androidkey);
        EffiaEditText edt_androidToken = findViewById(R.id.edt_androidtoken);
        EffiaEditText edt_iosKey = findViewById(R.id.edt_ioskey);
        EffiaEditText edt_iosToken = findViewById(R.id.edt_iostoken);

        img_banner1.setOnClickListener(this);
        img_banner2.setOnClickListener(this);
        img_banner3.setOnClickListener(this);
        imgDelete_banner1.setOnClickListener(this);
        imgDelete_banner2.setOnClickListener(this);
        imgDelete_banner3.setOnClickListener(this);
        // Sales return settings exist for retail and distribution. saveData checks the return
        // validity days only while this row is visible.
        if (JustBillingApplication.getJbContext().isRetail() || JustBillingApplication.getJbContext().isDistribution())
            llSalesReturn.setVisibility(View.VISIBLE);
        else
            llSalesReturn.setVisibility(View.GONE);

        // The size keeps its fraction. A 6,815,744-byte file gives 6.5, shown as "6.5 MB". A
        // missing file shows "0.0 MB", because File.length() returns 0.
        double dataSizeMega = getDatabasePath(CustomizationHelper.getDBName()).length() / 1024.0 / 1024.0;
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.writeLog(e, null);
        }
        DecimalFormat formatter = new DecimalFormat("#0.0 MB");
        tvDataSize.setText(formatter.format(dataSizeMega));
        tvDeviceId.setText(JustBillingApplication.getJbContext().getDeviceID());
        // Shows the fixed version text with the installed build, for example "5.3 [build 42]" for
        // version code 42.
        tvAppVersion.setText("5.3 [build " + pinfo.versionCode + "]");


        LinearLayout ll_variantPopup = findViewById(R.id.ll_variant_popup);
        switch_variant_popup = findViewById(R.id.switch_variant_popup);

        // The variant popup row is shown only in a cloud retail setup.
        if (isCloud) {
            if (JustBillingApplication.getJbContext().isRetail())
                ll_variantPopup.setVisibility(View.VISIBLE);
            else
                ll_variantPopup.setVisibility(View.GONE);
        } else
            ll_variantPopup.setVisibility(View.GONE);

        // Reads the stored Variant_Popup_List value. When no row comes back, the switch defaults
        // to on. saveSettings writes nothing while isFirstLoad is still true, as it is during
        // initializeView, so that default reaches only the switch.
        ArrayList<SYS_ApplicationPreference> lstSysPreferences =
                BL_APP_Management.getSYSAppPreferences(this,
                        "ParameterCode,ParameterValue",
                        "ParameterCode IN('Variant_Popup_List')",
                        "ParameterCode",
                        null);
        if (lstSysPreferences == null) {
            saveSettings("Variant_Popup_List", true);
            switch_variant_popup.setChecked(true);
        } else {
            if (lstSysPreferences.isEmpty()) {
                saveSettings("Variant_Popup_List", true);
                switch_variant_popup.setChecked(true);
            } else {
                // Only the first row counts, and only an exact "Y" turns the switch on; "y" or any
                // other value leaves it off.
                String variant_popup_list = lstSysPreferences.get(0).getParameterValue();
                if (variant_popup_list.equals("Y")) {
                    switch_variant_popup.setChecked(true);
                } else {
                    switch_variant_popup.setChecked(false);
                }
            }
        }

        edtMinId.setVisibility(View.GONE);


        RelativeLayout crd_crm_settings = findViewById(R.id.crd_crm_settings);
        RelativeLayout crd_kot_settings = findViewById(R.id.crd_kot_settings);
        TextView txtCRM = findViewById(R.id.crm_text);
        TextView txt_language = findViewById(R.id.txt_language);
        TextView txt_order_type = findViewById(R.id.txt_order_type);
        TextView txt_pricing_rule = findViewById(R.id.txt_pricing_rule);
        TextView txt_tax = findViewById(R.id.txt_tax);
        TextView txt_rounding = findViewById(R.id.txt_rounding);
        TextView txt_Org_currency = findViewById(R.id.txt_org_currency);
        TextView txt_inventory_hit = findViewById(R.id.txt_inventory_hit);
        TextView txt_payment_mode = findViewById(R.id.txt_payment_mode);
        TextView txt_bill_delivery = findViewById(R.id.txt_bill_delivery);
        TextView txt_templates = findViewById(R.id.txt_templates);
        TextView txt_business_period = findViewById(R.id.txt_business_period);
        TextView txt_periodic_data_purge = findViewById(R.id.txt_periodic_data_purge);
        txt_discount = findViewById(R.id.txt_discount);
        txt_discount2 = findViewById(R.id.txt_discount2);
        txt_discount3 = findViewById(R.id.txt_discount3);

        rg_barcode_scanner_type = findViewById(R.id.rg_barcode_scanner_type);
        RadioGroup rg_billing_modes = findViewById(R.id.rg_billing_modes);
        rg_default_kot_display = findViewById(R.id.rg_default_kot_display);

        swtch_fcc_data_update = findViewById(R.id.swtch_fcc_data_update);
        btn_sms = findViewById(R.id.btn_sms);
        btn_promo_sms = findViewById(R.id.btn_promo_sms);
        btn_promo_arrow = findViewById(R.id.btn_promo_arrow);
        btn_email = findViewById(R.id.btn_email);
        btn_business_period_start = findViewById(R.id.btn_business_period_start);
        btn_business_period_end = findViewById(R.id.btn_business_period_end);
        btn_print = findViewById(R.id.btn_print);
        btn_configure_invoice_template = findViewById(R.id.btn_configure_invoice_template);
        btn_order_template = findViewById(R.id.btn_order_template);
        btn_quote_template = findViewById(R.id.btn_quote_template);
        btn_discount1 = findViewById(R.id.btn_discount1);
        btn_discount2 = findViewById(R.id.btn_discount2);
        btn_discount3 = findViewById(R.id.btn_discount3);
        btn_tax1 = findViewById(R.id.btn_tax1);
        btn_rounding = findViewById(R.id.btn_rounding);
        btn_input_type = findViewById(R.id.btn_input_type);
        btn_order_type = findViewById(R.id.btn_order_type);
        btn_purchase_order_type = findViewById(R.id.btn_purchase_order_type);
        btn_purchase_order_type.setOnClickListener(this);
        btn_price_catalog = findViewById(R.id.btn_price_catalog);
        btnConfigFcc = findViewById(R.id.btn_configure_fcc);
        btnConfigFccDataUpdate = findViewById(R.id.btn_configure_fcc_data_update);
        btn_expense_template = findViewById(R.id.btn_expense_template);
        btn_stock_template = findViewById(R.id.btn_stock_template);
        btn_purchase_template = findViewById(R.id.btn_purchase_template);
        spn_periodic_intervals = findViewById(R.id.spn_periodic_intervals);
        spn_language = findViewById(R.id.spn_language);
        spn_barcode = findViewById(R.id.spn_barcode);
        spn_default_billing = findViewById(R.id.spn_default_billing);
        spn_inventory_hit = findViewById(R.id.spn_inventory_hit);
        spn_org_currency = findViewById(R.id.spn_org_currency);
        chk_tab_orientation = findViewById(R.id.chk_tab_orientation);
        chk_quantity_edit = findViewById(R.id.chk_quantity_edit);
        spn_department = findViewById(R.id.spn_department);
        chk_show_feedback = findViewById(R.id.chk_show_feedback);
        chk_update_price = findViewById(R.id.chk_update_price);
        chk_inv_online = findViewById(R.id.chk_inv_online);
        chk_bill_online = findViewById(R.id.chk_bill_online);
        chk_show_customer = findViewById(R.id.chk_show_customer);
        chk_add_customer = findViewById(R.id.chk_add_customer);
        switch_allow_dept_kot = findViewById(R.id.swtch_allow_dept_kot);
        switch_show_on_screen = findViewById(R.id.swtch_show_on_screen);
        switch_sms = findViewById(R.id.swtch_sms);
        switch_email = findViewById(R.id.swtch_email);
        switch_print = findViewById(R.id.swtch_print);
        swtch_redeem_otp = findViewById(R.id.swtch_redeem_otp);
        swtch_show_qr_code = findViewById(R.id.swtch_show_qr_code);
        switch_cashier_back_date = findViewById(R.id.switch_cashier_back_date);
        switchFCC = findViewById(R.id.swtch_fcc);

        returnValidityDays = findViewById(R.id.edt_return_validity_days);
        til_return_validity_days = findViewById(R.id.til_return_validity_days);

        View line5 = findViewById(R.id.ll_chk_inv_bill_divider);
        View line6 = findViewById(R.id.ll_show_customer_feedback_divider);
        View line7 = findViewById(R.id.ll_chk_inv_online_divider);
        View line8 = findViewById(R.id.ll_show_customer_divider);
        RadioButton rb_pt_scanner = findViewById(R.id.rb_pt_scanner);

        // Only retail replaces the CRM heading text; other modes keep the layout's text.
        if (JustBillingApplication.getJbContext().isRetail())
            txtCRM.setText(getString(R.string.txt_crm));
        // The tab orientation row is hidden in every mode, yet its switch is still loaded and its
        // listener still stores changes.
        ll_tab_orientation.setVisibility(View.GONE);
        ll_other_payment_modes = findViewById(R.id.ll_other_payment_modes);
        // The rows are built before onCreate reads QUICK_PAYMENT, so this first build always uses
        // the full payment item list. The per-mode value fields are still empty at this point, so
        // those switches start off.
        generatePaymentSelection();
        generateDoccumentUpload();

        // The cashier delete and edit rows start visible only offline. The gas station branch and
        // the role check below may hide them again.
        if (!isCloud) {
            ll_cashierDeleteLayout.setVisibility(View.VISIBLE);
            ll_cashierEditLayout.setVisibility(View.VISIBLE);
        } else {
            ll_cashierDeleteLayout.setVisibility(View.GONE);
            ll_cashierEditLayout.setVisibility(View.GONE);
        }

        // Only the first matching branch runs, in this order: gas station, distribution, cloud,
        // offline. A gas station setup that is also cloud therefore gets none of the cloud-only
        // changes below.
        if (JustBillingApplication.getJbContext().isGasStation()) {

            RelativeLayout rl_config_order = findViewById(R.id.ll_config_order);
            ll_tab_orientation.setVisibility(View.GONE);
            ll_curreencylayout.setVisibility(View.GONE);

            ll_barcode_scanner_type.setVisibility(View.GONE);
            ll_DEFAULT_BILLING.setVisibility(View.GONE);
            llAllowDeptKot.setVisibility(View.GONE);
            llInvOnlineStatusType.setVisibility(View.GONE);
            llPurchaseType.setVisibility(View.GONE);
            rg_barcode_scanner_type.setVisibility(View.GONE);
            rg_billing_modes.setVisibility(View.GONE);
            ll_defaultKotDisplay.setVisibility(View.GONE);
            spn_org_currency.setVisibility(View.GONE);
            llShowCustomer.setVisibility(View.GONE);
            llShowFeedback.setVisibility(View.GONE);
            ll_CONFIG_QUOTE.setVisibility(View.GONE);
            rl_config_order.setVisibility(View.GONE);
            llInvetoryHit.setVisibility(View.GONE);
            llKOtDept.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);
            // Gas stations keep the data purge settings visible.
            ll_periodicDataPurgeItems.setVisibility(View.VISIBLE);
            llpromo_sms_configure.setVisibility(View.GONE);
            crd_kot_settings.setVisibility(View.GONE);
            ll_cashierDeleteLayout.setVisibility(View.GONE);
            ll_cashierEditLayout.setVisibility(View.GONE);
            ll_redeem_otp.setVisibility(View.GONE);
            ll_show_qr_code.setVisibility(View.GONE);

        } else if (JustBillingApplication.getJbContext().isDistribution()) {

            llShowCustomer.setVisibility(View.GONE);
            llShowFeedback.setVisibility(View.VISIBLE);
            llInvOnlineStatusType.setVisibility(View.GONE);
            llInvetoryHit.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);
            llAllowDeptKot.setVisibility(View.GONE);
            ll_defaultKotDisplay.setVisibility(View.GONE);
            llKOtDept.setVisibility(View.GONE);
            crd_kot_settings.setVisibility(View.GONE);
            ll_redeem_otp.setVisibility(View.GONE);

        } else if (isCloud) {
            llShowCustomer.setVisibility(View.VISIBLE);
            ll_periodicDataPurgeItems.setVisibility(View.VISIBLE);
            llInvetoryHit.setVisibility(View.GONE);
            spn_org_currency.setEnabled(false);
            ll_smsType.setVisibility(View.VISIBLE);
            imgTax.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icons_info_red, getTheme()));
            imgDisc.setBackground(getResources().getDrawable(R.drawable.ic_icons_info_red));
            imgDaily.setBackground(getResources().getDrawable(R.drawable.ic_icons_info_red));
            imgCurrency.setBackground(getResources().getDrawable(R.drawable.ic_icons_info_red));
            imgRounding.setBackground(getResources().getDrawable(R.drawable.ic_icons_info_red));
            btn_discount1.setText(getString(R.string.configure_back_office));
            btn_discount2.setText(getString(R.string.configure_back_office));
            btn_discount3.setText(getString(R.string.configure_back_office));
            txt_discount.setText(getString(R.string.discount));
            btn_tax1.setText(getString(R.string.configure_back_office));
            btn_discount1.setVisibility(View.GONE);
            btn_discount3.setVisibility(View.GONE);
            txt_discount2.setVisibility(View.GONE);
            txt_discount3.setVisibility(View.GONE);
            btn_rounding.setText(getString(R.string.configure_back_office));
            spn_department.setVisibility(View.VISIBLE);
            llpromo_sms_configure.setVisibility(View.GONE);
            if (isQSR) {
                crd_kot_settings.setVisibility(View.VISIBLE);
                llKOtDept.setVisibility(View.GONE);
                llAllowDeptKot.setVisibility(View.VISIBLE);
            } else {
                crd_kot_settings.setVisibility(View.GONE);
                llKOtDept.setVisibility(View.GONE);
                llAllowDeptKot.setVisibility(View.GONE);
            }
            ll_defaultKotDisplay.setVisibility(View.GONE);

        } else {//offline
            // Offline hides the cloud-only rows, such as bill online, inventory online, SMS,
            // purchase type, data purge and department selection.
            llShowCustomer.setVisibility(View.VISIBLE);
            llAllowDeptKot.setVisibility(View.GONE);
            llPurchaseType.setVisibility(View.GONE);
            ll_periodicDataPurgeItems.setVisibility(View.GONE);
            llInvOnlineStatusType.setVisibility(View.GONE);
            ll_smsType.setVisibility(View.GONE);
            ll_bill_onlineStatusType.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            llKOtDept.setVisibility(View.GONE);
            ll_redeem_otp.setVisibility(View.GONE);
            spn_department.setVisibility(View.GONE);
            llpromo_sms_configure.setVisibility(View.GONE);

            llShowCustomer.setVisibility(View.VISIBLE);
            llAllowDeptKot.setVisibility(View.GONE);
            llPurchaseType.setVisibility(View.GONE);
            ll_periodicDataPurgeItems.setVisibility(View.GONE);
            llInvOnlineStatusType.setVisibility(View.GONE);
            ll_smsType.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            llKOtDept.setVisibility(View.GONE);
            spn_department.setVisibility(View.GONE);
            llpromo_sms_configure.setVisibility(View.GONE);
            crd_kot_settings.setVisibility(View.GONE);
            ll_defaultKotDisplay.setVisibility(View.GONE);


        }

        // The role rules run last and override the mode branches above. Owner roles get the
        // cashier rows back when offline, the distribution agent loses most configuration rows,
        // and any other role loses the cashier rows. With no role, nothing changes here.
        if (securityContext.getLoggedUserAppRole() != null) {
            if (securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_RetailOwner)
                    || securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_QSROwner)
                    || securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionOwner)
                    || securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_ProfessionServiceOwner)) {
                if (!isCloud) {
                    ll_cashierDeleteLayout.setVisibility(View.VISIBLE);
                    ll_cashierEditLayout.setVisibility(View.VISIBLE);
                }
            } else if (securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
                ll_periodicDataPurgeItems.setVisibility(View.GONE);
                llPurchaseType.setVisibility(View.GONE);
                ll_dicountLayout.setVisibility(View.GONE);
                llInvetoryHit.setVisibility(View.GONE);
                ll_UPDATE_PRICErecall.setVisibility(View.GONE);
                ll_cashierDeleteLayout.setVisibility(View.GONE);
                ll_roundingLayout.setVisibility(View.GONE);
                ll_taxLayout.setVisibility(View.GONE);
                ll_businessHours.setVisibility(View.GONE);
                ll_curreencylayout.setVisibility(View.GONE);
                ll_CONFIG_QUOTE.setVisibility(View.GONE);
                ll_cashierEditLayout.setVisibility(View.GONE);
            } else {
                ll_cashierDeleteLayout.setVisibility(View.GONE);
                ll_cashierEditLayout.setVisibility(View.GONE);
            }
        }


        if (getIntent().hasExtra("FromDeparture")) {
            getIntent().getBooleanExtra("FromDeparture", false);
        }

        // Marks the inventory hit label with the mandatory colour.
        ViewHelper.setControlMandatoryColor(txt_inventory_hit);

        // The scanner radio option appears only on the device that UiHelper.isPT7003Device
        // detects. This matches the extra barcode spinner item that setBarCodeSpinner adds.
        if (!UiHelper.isPT7003Device())
            rb_pt_scanner.setVisibility(View.GONE);

        // The gateway credential fields stay hidden until the gateway switch is turned on; its
        // listener shows them.
        edtThawaniAPIKey.setVisibility(View.GONE);
        edtThawaniMID.setVisibility(View.GONE);
    }

    /**
     * Checks the mandatory spinners and puts the error on the title text inside the selected item
     * view. Currency is required only offline and fails on the placeholder value "-1". Inventory
     * hit is checked only when currency passed, so at most one error shows at a time. Example:
     * offline with currency "-1" gives the currency error and returns false, and the inventory hit
     * error is cleared without being checked.
     */
    private boolean validateForm()
    {
        boolean blnRet = true;

        //Org Currency
        SpinnerData sdCurrencyData = (SpinnerData)spn_org_currency.getSelectedItem();
        //Inv Hit From
        SpinnerData sdInvHitFrom = (SpinnerData)spn_inventory_hit.getSelectedItem();

        if(!isCloud){
            if(sdCurrencyData.getValue().equals("-1"))
            {
                ((TextView)spn_org_currency.getSelectedView().findViewById(R.id.tvTitle)).setError(getResources()
                        .getString(R.string.msg_currency_mandatory));//"Currency is mandatory.");
                spn_org_currency.requestFocus();
                blnRet = false;

            }else{
                ((TextView)spn_org_currency.getSelectedView().findViewById(R.id.tvTitle)).setError(null);
            }
        }


        if (blnRet && sdInvHitFrom.getValue().equals("-1")) {
            ((TextView) spn_inventory_hit.getSelectedView().findViewById(R.id.tvTitle)).setError(getResources()
                    .getString(R.string.msg_inv_hit_from_mandetory));
            spn_inventory_hit.requestFocus();
            blnRet = false;
        }else{
            ((TextView) spn_inventory_hit.getSelectedView().findViewById(R.id.tvTitle)).setError(null);
        }
        return blnRet;
    }

    /**
     * Collects the form into preference rows and saves them in one batch. It returns true at once
     * while isFirstLoad is set, and false when the return validity check fails or any step throws;
     * otherwise it returns true. Callers use the result to decide whether the screen may be left.
     */
    private boolean saveData()
    {
        boolean blnRet = true;
        try
        {
            if(isFirstLoad)
                return blnRet;

            int isSwitch = 0;

            // The gateway credentials are stored on every call, even while their fields are
            // hidden.
            JustBillingApplication.getJbContext().setThawaniAPIKey(edtThawaniAPIKey.getText().toString().trim());
            JustBillingApplication.getJbContext().setThawaniMID(edtThawaniMID.getText().toString().trim());

            // While the sales return row is shown, the days must parse to a nonzero integer. Zero
            // opens the Sales tab, shows the error and returns false before anything else is
            // saved. Text that is not an integer throws into the catch below, which also returns
            // false but shows no error text.
            if (llSalesReturn.getVisibility() == View.VISIBLE) {

                isSwitch = Integer.parseInt(returnValidityDays.getText().toString().trim());
                if (isSwitch == 0) {
                    tvSales.performClick();
                    til_return_validity_days.setText(getResources().getString(R.string.error_return_days));
                    til_return_validity_days.setVisibility(View.VISIBLE);
                    returnValidityDays.requestFocus();
                    return false;

                }else
                    til_return_validity_days.setVisibility(View.GONE);
            }


            // When the row is hidden, empty text counts as 0 days.
            isSwitch = !(ValidationHelper.isNullOrEmpty(returnValidityDays.getText().toString().trim())) ? Integer.parseInt(returnValidityDays.getText().toString().trim()) : 0;
            JustBillingApplication.getJbContext().setReturnValidDays(isSwitch);

            //Selected scanner type is read but not saved
            rg_barcode_scanner_type.getCheckedRadioButtonId();

            ArrayList<SYS_ApplicationPreference> arrOpiSettings = new ArrayList<SYS_ApplicationPreference>();

            //Inv Hit From Settings
            ArrayList<SpinnerData> listInvHitData = ((EffiaCustomSpinner.SpinAdapter)spn_inventory_hit.getAdapter()).getAllItems();
            for(SpinnerData item: listInvHitData)
            {
                if(item.getValue().equals("-1"))//Select From List
                    continue;

                // This is a reference comparison, so it relies on getSelectedItem returning the
                // same object that the adapter lists.
                if(item == spn_inventory_hit.getSelectedItem())
                {
                    SYS_ApplicationPreference hitFromSelPref = new SYS_ApplicationPreference();

                    hitFromSelPref.setParameterCode(item.getValue());
                    hitFromSelPref.setParameterValue("Y");
                    arrOpiSettings.add(hitFromSelPref);

                }else//Unselected By Default
                {
                    //Inv Hit From UnSelected Settings
                    SYS_ApplicationPreference hitFromUnselPref = new SYS_ApplicationPreference();

                    hitFromUnselPref.setParameterCode(item.getValue());
                    hitFromUnselPref.setParameterValue("N");
                    arrOpiSettings.add(hitFromUnselPref);
                }
            }

            //Prepare Primary Currency here..
            SpinnerData sdSelectedPrimCurrency = (SpinnerData)spn_org_currency.getSelectedItem();
            // The currency is written whatever its value, including the "-1" placeholder.
            if(sdSelectedPrimCurrency != null)
            {
                SYS_ApplicationPreference primaryCurrencyPref = new SYS_ApplicationPreference();

                primaryCurrencyPref.setParameterCode("CurrencyCode");
                primaryCurrencyPref.setParameterValue(sdSelectedPrimCurrency.getValue());
                arrOpiSettings.add(primaryCurrencyPref);
            }

            //Department Wise KOT Settings
            if(isCloud) {
                SYS_ApplicationPreference departmentWiseKOTPref = new SYS_ApplicationPreference();

                departmentWiseKOTPref.setParameterCode("AllowDepartmentWiseKOT");
                departmentWiseKOTPref.setParameterValue(switch_allow_dept_kot.isChecked() ? "Y" : "N");
                arrOpiSettings.add(departmentWiseKOTPref);
            }


            //Department Setting
            SpinnerData sdDeptData = (SpinnerData)spn_department.getSelectedItem();

            // An empty department selection is stored as "-1", which bindExistingData treats as no
            // department.
            String strDept = (sdDeptData == null) ? "-1" : sdDeptData.getValue();
            SYS_ApplicationPreference deptPref = new SYS_ApplicationPreference();

            deptPref.setParameterCode("KOT_DEPT");
            deptPref.setParameterValue(strDept);
            arrOpiSettings.add(deptPref);

            SYS_ApplicationPreference updtPricePref = new SYS_ApplicationPreference();

            updtPricePref.setParameterCode("UPDATE_PRICE_WHILE_RECALL");
            updtPricePref.setParameterValue(chk_update_price.isChecked() ? "Y" : "N");
            arrOpiSettings.add(updtPricePref);

            SYS_ApplicationPreference feedbackAfterBillPref = new SYS_ApplicationPreference();

            feedbackAfterBillPref.setParameterCode("SHOW_FEEDBACK_AFTER_BILL");
            feedbackAfterBillPref.setParameterValue(chk_show_feedback.isChecked() ? "Y" : "N");
            arrOpiSettings.add(feedbackAfterBillPref);

            SYS_ApplicationPreference showCustomerPref = new SYS_ApplicationPreference();

            showCustomerPref.setParameterCode("SHOW_CUSTOMER_ENTRY");
            showCustomerPref.setParameterValue(chk_show_customer.isChecked() ? "Y" : "N");
            arrOpiSettings.add(showCustomerPref);

            SYS_ApplicationPreference addNewCustomerPref = new SYS_ApplicationPreference();

            addNewCustomerPref.setParameterCode("ADD_NEW_CUSTOMER");
            // Stored inverted: a checked switch writes "N". bindExistingData checks the switch
            // when it reads "N", so the two stay consistent.
            addNewCustomerPref.setParameterValue(chk_add_customer.isChecked() ? "N" : "Y");
            arrOpiSettings.add(addNewCustomerPref);

           // Inventory-online is saved only in cloud mode.
           if(isCloud) {
               SYS_ApplicationPreference checkInvOnlinePref = new SYS_ApplicationPreference();
               checkInvOnlinePref.setParameterCode("CHECK_INVENTORY_ONLINE");
               checkInvOnlinePref.setParameterValue(chk_inv_online.isChecked() ? "Y" : "N");
               arrOpiSettings.add(checkInvOnlinePref);
           }

            SYS_ApplicationPreference billOnlinePref = new SYS_ApplicationPreference();
            billOnlinePref.setParameterCode("BILL_ONLINE");
            billOnlinePref.setParameterValue(chk_bill_online.isChecked() ? "Y" : "N");
            arrOpiSettings.add(billOnlinePref);

            SYS_ApplicationPreference quantityEditPref = new SYS_ApplicationPreference();
            quantityEditPref.setParameterCode("SHOW_QUANTITY_EDIT");
            quantityEditPref.setParameterValue(chk_quantity_edit.isChecked()?"Y":"N");//SHOW_QUANTITY_EDIT
            arrOpiSettings.add(quantityEditPref);



            SYS_ApplicationPreference qsrPref = new SYS_ApplicationPreference();
            // These three switches go to the app context, not into the preference batch.
            JustBillingApplication.getJbContext().setRedeemOTPStatus(swtch_redeem_otp.isChecked());
            JustBillingApplication.getJbContext().setQRCodeStatus(swtch_show_qr_code.isChecked());
            JustBillingApplication.getJbContext().setCashierBackDateSalesEntry(switch_cashier_back_date.isChecked());

            // Stores the checked KOT display radio. If neither is checked, the row is still added
            // with no value set.
            qsrPref.setParameterCode("DEFAULT_KOT_DISPLAY");
            if(rg_default_kot_display.getCheckedRadioButtonId() == R.id.rb_pending_kot){
                qsrPref.setParameterValue("PENDING_KOT");
            }else    if(rg_default_kot_display.getCheckedRadioButtonId() == R.id.rb_completed_kot){
                qsrPref.setParameterValue("COMPLETED_KOT");
            }

            arrOpiSettings.add(qsrPref);

            //Cashier Level Delete
            SYS_ApplicationPreference cashierDeletePref = new SYS_ApplicationPreference();
            cashierDeletePref.setParameterCode("CASHIER_LEVEL_DELETE");
            cashierDeletePref.setParameterValue(isCashDelete ?"Y":"N");
            arrOpiSettings.add(cashierDeletePref);
            arrOpiSettings.add(qsrPref);

            //Cashier Level EDIT
            SYS_ApplicationPreference cashierEditPref = new SYS_ApplicationPreference();
            cashierEditPref.setParameterCode("CASHIER_LEVEL_EDIT");
            cashierEditPref.setParameterValue(isCashEdit ?"Y":"N");
            arrOpiSettings.add(cashierEditPref);

            // The min ID reaches the context in only one white-label build.
            if(CustomizationHelper.isNovaStoreBuild())
                JustBillingApplication.getJbContext().setMinID(edtMinId.getText().toString());

            // getCountryCodeByLangCode also resets _languageCode from the language spinner. French
            // gives "fr_FR", English gives "en_US" and English (Indonesia) gives "en-ID_eid".
            // LOCALECODE is written by its own saveSettings call before the batch, and the app
            // locale is switched at once.
            String countryCode = getCountryCodeByLangCode();
            saveSettings("LOCALECODE", _languageCode + "_" + countryCode);
            UiHelper.setApplicationLocale(this, _languageCode, countryCode);

            // Saves every collected row in one call. An exception here is logged and makes
            // saveData return false.
            BL_APP_Management.saveAppSetting(AppSettingsActivity.this, arrOpiSettings, null);

        }catch(Exception ex)
        {
            blnRet = false;
            LogHelper.writeLog(ex,null);
        }
        return blnRet;
    }

    /**
     * Fills the spinner adapters before bindExistingData selects stored values in them. Currency,
     * department and price list items come from their tables. The inventory hit list is built
     * here, with KOT as a third option only in a QSR cloud setup.
     */
    private void bindSpinner()
    {
    	//Set Languages
    	setLanguagespinner();

        //Set Purge Spinner
        setPurgeSpinner();

        //Bind Org Curreny
        spn_org_currency.bindSpinner(this, spn_org_currency, "COM_Currencies", "Currency", "CurrencyCode", null, COM_Currency.class, true);

        //Bind Inv Hit From Data
        boolean isQSR = JustBillingApplication.getJbContext().isQSR();
        ArrayList<SpinnerData> listInvHitFrom = new ArrayList<>();
       SpinnerData invFromOrder = new SpinnerData();

        invFromOrder.setValue("INVENTORY_FROM_ORDER");
        invFromOrder.setDisplay("Order");
        listInvHitFrom.add(invFromOrder);

        SpinnerData invFromInvoice = new SpinnerData();

        invFromInvoice.setValue("INVENTORY_FROM_INVOICE");
        invFromInvoice.setDisplay("Invoice");
        listInvHitFrom.add(invFromInvoice);


        if(isQSR && isCloud) {
            SpinnerData invFromKOT = new SpinnerData();

            invFromKOT.setValue("INVENTORY_FROM_KOT");
            invFromKOT.setDisplay("KOT");
            listInvHitFrom.add(invFromKOT);

        }
        spn_inventory_hit.bindSpinner(this, spn_inventory_hit, listInvHitFrom, true);

        //Department
        spn_department.bindSpinner(this, spn_department, "COM_Departments", "Department", "DepartmentID", null, COM_Department.class, false);

        // Price lists are filtered by the sales condition from BL_INV_Management.
        String priceCondition = BL_INV_Management.getSalesPriceListCondition(this);
        spnPricingRules.bindSpinner(this, spnPricingRules, "INV_ProductPriceLists", "PriceListName", "PriceListCode", priceCondition, INV_ProductPriceList.class, true);

    }

    /**
     * Each language's value is its display name; the language listener and
     * getCountryCodeByLangCode turn that name into a locale code. One white-label build offers
     * three entries and the others five, and bindExistingData selects by these positions.
     */
    private void setLanguagespinner() {

        String[] countryNames;
        if (CustomizationHelper.isNovaStoreBuild())
            countryNames = new String[]{"English", "Bahasa", "English (Indonesia)"};
        else
            countryNames = new String[]{"English", "Bahasa", "Telugu", "Hindi", "French"};
        ArrayList<SpinnerData> listInvHitFrom = new ArrayList<>();

        for (String countryName : countryNames) {
            SpinnerData language = new SpinnerData();
            language.setDisplay(countryName);
            language.setValue(countryName);
            listInvHitFrom.add(language);
        }

        spn_language.bindSpinner(this, spn_language, listInvHitFrom, true, true);
    }

    /**
     * Values keep the " days" suffix. The purge listener strips it before saving, so "90 days" is
     * stored as "90", and bindExistingData maps 400, 90, 60 and 30 back to positions 0 to 3.
     */
    private void setPurgeSpinner() {

        String[] countryNames;

            countryNames = new String[]{"400 days", "90 days", "60 days", "30 days"};

        ArrayList<SpinnerData> listInvHitFrom = new ArrayList<>();

        for (String countryName : countryNames) {
            SpinnerData language = new SpinnerData();
            language.setDisplay(countryName);
            language.setValue(countryName);
            listInvHitFrom.add(language);
        }

        spn_periodic_intervals.bindSpinner(this, spn_periodic_intervals, listInvHitFrom, true, true);
    }


    /**
     * Loads stored settings into every control. onCreate calls it while isFirstLoad is set, and it
     * runs again after the wallet screen returns, when the listeners are attached and saves are
     * live. Besides reading, it can write three things: the TCS-forced bill online flag, the
     * branch price list as PRICING_RULES, and a default rounding method copied into the default
     * sales order type.
     */
    @SuppressLint("SetTextI18n")

    private void bindExistingData()
    {
        String queryWhereClause = null;
        // Outside QSR, modifier categories are left out of the product category list.
        if(!JustBillingApplication.getJbContext().isQSR())
            queryWhereClause = " IFNULL(CategoryCode,'') <> 'MODIFIER'";

        setDefaultSpinner();
        setBarCodeSpinner();
        EffiaSpinner.bindSpinner(AppSettingsActivity.this, spnProductCategory, "INV_ProductCategories", "Category", "CategoryID", queryWhereClause, INV_ProductCategory.class, true);

        //check if the fcc WebCategoryID is selected then update it into product category dropdown
        if(!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCCategoryID()))
        {
            // Maps the FCC web category ID to the local CategoryID before selecting it.
            String categoryID = BL_INV_Management.getCategoryCellValue("CategoryID", "WebCategoryID", JustBillingApplication.getJbContext().getFCCCategoryID(), null);
            EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spnProductCategory, categoryID);
        }

        //Disable Product category dropdown
        spnProductCategory.setEnabled(false);
        /**
         * Return validity days default to 7 when none are set
         */
        returnValidityDays.setText(JustBillingApplication.getJbContext().getReturnValidDays() != 0 ? JustBillingApplication.getJbContext().getReturnValidDays()+"" : "7");
        swtch_redeem_otp.setChecked(JustBillingApplication.getJbContext().isRedeemOTPStatus());
        swtch_show_qr_code.setChecked(JustBillingApplication.getJbContext().isQRCodeStatus());
        switch_cashier_back_date.setChecked(JustBillingApplication.getJbContext().isCashierBackDateSalesEntry());
        // Tab orientation is on only when the context holds "Y".
        chk_tab_orientation.setChecked(JustBillingApplication.getJbContext().isTab().equals("Y"));

        // Reads the listed preference codes in one query. IFNULL turns null values into empty
        // strings, so the string switches below see "" rather than null.
        ArrayList<SYS_ApplicationPreference> SYSAppPreferences = BL_APP_Management.getSYSAppPreferences(AppSettingsActivity.this
                , "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode"
                , "ParameterCode IN('KOT_DEPT','GENERATE_ORDER','GENERATE_INVOICE','INVENTORY_FROM_ORDER','INVENTORY_FROM_INVOICE'," +
                        "'INVENTORY_FROM_KOT','CurrencyCode','BILL_ONLINE','SHOW_FEEDBACK_AFTER_BILL'," +
                        "'UPDATE_PRICE_WHILE_RECALL','AllowDepartmentWiseKOT', 'CHECK_INVENTORY_ONLINE'," +
                        "'SHOW_CUSTOMER_ENTRY','ADD_NEW_CUSTOMER','SHOW_QUANTITY_EDIT'," +
                        "'PAXA920','EZSWYPE','MSwipe','CIMB'," +
                        "'QRCODE','BT_Novapay','DEFAULT_KOT_DISPLAY'," +
                        "'PAY_CASH_ACTIVE','PAY_CARD_ACTIVE'," +
                        "'PAY_CHEQUE_ACTIVE','PAY_GATEWAY_ACTIVE'," +
                        "'PAY_VOUCHER_ACTIVE','PAY_BANK_TRANSFER'," +
                        "'PAY_DEBIT_NOTE_ACTIVE','PAY_CREDIT_NOTE_ACTIVE'," +
                        "'BP50','BP5000','PAY_ADVANCE_RECEIVED','PAY_ADVANCE_PAID'," +
                        "'BARCODE_SCANNER_TYPE','BILL_DELIVERY_NONE','BILL_DELIVERY_SMS'," +
                        "'BILL_DELIVERY_EMAIL','BILL_DELIVERY_PRINT','SYS_DATA_PURGE_FREQ'," +
                        "'DEFAULT_BILLING_MODE'," +
                        "'LOCALECODE','CASHIER_LEVEL_DELETE','CASHIER_LEVEL_EDIT')"
                , null);

        // Every row goes through the inventory hit and department checks first and then through
        // the switch below; no row stops after the first part. If more than one inventory hit row
        // is "Y", the last one read stays selected.
        for (SYS_ApplicationPreference SYSAppPref : SYSAppPreferences)
        {
            if (SYSAppPref.getParameterCode().equals("INVENTORY_FROM_ORDER") && SYSAppPref.getParameterValue().equals("Y"))
            {
                EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spn_inventory_hit, SYSAppPref.getParameterCode());
            }
            else if (SYSAppPref.getParameterCode().equals("INVENTORY_FROM_INVOICE") && SYSAppPref.getParameterValue().equals("Y"))
            {
                EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spn_inventory_hit, SYSAppPref.getParameterCode());
            }
            else if (SYSAppPref.getParameterCode().equals("INVENTORY_FROM_KOT") && SYSAppPref.getParameterValue().equals("Y"))
            {
                EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spn_inventory_hit, SYSAppPref.getParameterCode());
            }
            else if (SYSAppPref.getParameterCode().equals("KOT_DEPT") && !SYSAppPref.getParameterValue().equals("-1"))
            {
                EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spn_department, SYSAppPref.getParameterValue());
            }
            switch (SYSAppPref.getParameterCode())
            {
                case "BILL_ONLINE":
                        // Where TCS applies, bill online is forced on, stored as "Y" and locked.
                        // While isFirstLoad is set, that save writes nothing; after the wallet
                        // screen reload it does write.
                        if (!BL_UMX_Management.isTcsApplicable(this))
                        {
                            chk_bill_online.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                            chk_bill_online.setEnabled(true);
                        }
                        else
                        {
                            chk_bill_online.setChecked(true);
                            saveSettings("BILL_ONLINE", true);
                            chk_bill_online.setEnabled(false);
                        }

                        // Bill online on forces inventory online on and locks it; bill online off
                        // unchecks inventory online and unlocks it.
                        if (chk_bill_online.isChecked())
                        {
                            chk_inv_online.setChecked(true);
                            chk_inv_online.setEnabled(false);
                        }
                        else
                        {
                            chk_inv_online.setChecked(false);
                            chk_inv_online.setEnabled(true);
                        }
                    break;
                case "UPDATE_PRICE_WHILE_RECALL":
                    chk_update_price.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "SHOW_FEEDBACK_AFTER_BILL":
                    chk_show_feedback.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "AllowDepartmentWiseKOT":
                    switch_allow_dept_kot.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    spn_department.setEnabled(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "CHECK_INVENTORY_ONLINE":
                    // Applied only while bill online is unchecked. The result depends on row
                    // order, because a BILL_ONLINE row read later resets the inventory switch
                    // again.
                    if (!chk_bill_online.isChecked())
                        chk_inv_online.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "CurrencyCode":
                    EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spn_org_currency, SYSAppPref.getParameterValue());
                    break;
                case "SHOW_CUSTOMER_ENTRY":
                    boolean showCustomerEntry = !ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y");
                    chk_show_customer.setChecked(showCustomerEntry);
                    // With customer entry off, adding a new customer is unchecked and locked. An
                    // ADD_NEW_CUSTOMER row read afterwards can still check the locked switch.
                    if (showCustomerEntry) {
                        chk_add_customer.setEnabled(true);
                    } else {
                        chk_add_customer.setChecked(false);
                        chk_add_customer.setEnabled(false);
                    }
                    break;
                case "ADD_NEW_CUSTOMER":
                    // Checked for "N", the inverted value that saveData writes.
                    chk_add_customer.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("N"));
                    break;
                case "SHOW_QUANTITY_EDIT":
                    chk_quantity_edit.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "DEFAULT_KOT_DISPLAY":
                    // Any value other than the two KOT codes, including "", leaves the radio group
                    // as it was.
                    switch (SYSAppPref.getParameterValue())
                    {
                        case "PENDING_KOT":
                            rg_default_kot_display.check(R.id.rb_pending_kot);
                            break;
                        case "COMPLETED_KOT":
                            rg_default_kot_display.check(R.id.rb_completed_kot);
                            break;
                    }
                    break;
                case "BILL_DELIVERY_NONE":
                    switch_show_on_screen.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "BILL_DELIVERY_SMS":
                    // A stored "Y" turns the switch on only if SMS is configured, and shows no
                    // message. "N" turns it off, and "" changes nothing. Email and print below
                    // follow the same pattern.
                    if (!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()))
                    {
                        if (SYSAppPref.getParameterValue().equals("Y"))
                        {
                            showMessageWhenNoSMSConfig(true, false);
                        }
                        else
                        {
                            switch_sms.setChecked(false);
                        }
                    }
                    break;
                case "BILL_DELIVERY_EMAIL":
                    if (!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()))
                    {
                        if (SYSAppPref.getParameterValue().equals("Y"))
                        {
                            showMessageWhenNoMailConfig(true, false);
                        }
                        else
                        {
                            switch_email.setChecked(false);
                        }
                    }
                    break;
                case "BILL_DELIVERY_PRINT":
                    if (!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()))
                    {
                        if (SYSAppPref.getParameterValue().equals("Y"))
                        {
                            showMessageWhenNoPrinterConfig(true, false);
                        }
                        else
                        {
                            switch_print.setChecked(false);
                        }
                    }
                    break;
                case "PROMO_SMS":
                    if (!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()))
                    {
                        if (SYSAppPref.getParameterValue().equals("Y"))
                        {
                            showMessageWhenNoPromoSMSConfig(true, false);
                        }
                    }
                    break;
                // Each payment mode row passes a mode code to setPaymentMode, which finds the
                // matching generated switch and sets it from the value. A mode that is not among
                // the current rows is skipped.
                case "PAXA920":
                    setPaymentMode(_modes, ll_payment_items, "PAXA920", SYSAppPref.getParameterValue());
                    break;
                case "NORRORA":
                    setPaymentMode(_modes, ll_payment_items, "NORRORA", SYSAppPref.getParameterValue());
                    break;
                case "MSwipe":
                    setPaymentMode(_modes, ll_payment_items, "MSWIPE", SYSAppPref.getParameterValue());
                    break;
                case "BT_Novapay":
                    setPaymentMode(_modes, ll_payment_items, "BT_Novapay", SYSAppPref.getParameterValue());
                    break;
                case "QRCODE":
                    // Also kept in the static field so later row builds can seed the QR switch.
                    selectedVAlue = SYSAppPref.getParameterValue();
                    setPaymentMode(_modes, ll_payment_items, "QRCODE", SYSAppPref.getParameterValue());
                    break;
                case "CIMB":
                    setPaymentMode(_modes, ll_payment_items, "CIMB", SYSAppPref.getParameterValue());
                    break;
                case "PAY_CASH_ACTIVE":
                    // Kept so that a rebuild of the rows seeds the cash switch with this value;
                    // card, gateway and bank transfer below do the same.
                    cashselectedVAlue = SYSAppPref.getParameterValue();
                    setPaymentMode(_modes, ll_payment_items, "CASH", SYSAppPref.getParameterValue());
                    break;
                case "PAY_CARD_ACTIVE":
                    cardselectedVAlue = SYSAppPref.getParameterValue();
                    setPaymentMode(_modes, ll_payment_items, "CARD", SYSAppPref.getParameterValue());
                    break;
                case "PAY_CHEQUE_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items, "CHEQUE", SYSAppPref.getParameterValue());
                    break;
                case "PAY_GATEWAY_ACTIVE":
                    gateWayselectedVAlue = SYSAppPref.getParameterValue();
                    setPaymentMode(_modes, ll_payment_items, "GATEWAY", SYSAppPref.getParameterValue());
                    break;
                case "PAY_VOUCHER_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items, "VOUCHER", SYSAppPref.getParameterValue());
                    break;
                case "PAY_BANK_TRANSFER":
                    bankselectedVAlue = SYSAppPref.getParameterValue();
                    setPaymentMode(_modes, ll_payment_items, "BANK", SYSAppPref.getParameterValue());
                    break;
                case "BP50":
                    setPaymentMode(_modes, ll_payment_items, "BP50", SYSAppPref.getParameterValue());
                    break;
                case "BP5000":
                    setPaymentMode(_modes, ll_payment_items, "BP5000", SYSAppPref.getParameterValue());
                    break;
                case "PAY_CREDIT_NOTE_ACTIVE":
                    setPaymentMode(_modes, ll_payment_items, "CREDITNOTE", SYSAppPref.getParameterValue());
                    break;
                case "PAY_ADVANCE_RECEIVED":
                    setPaymentMode(_modes, ll_payment_items, "ADVANCE_RECEIVED", SYSAppPref.getParameterValue());
                    break;
                case "PAY_ADVANCE_PAID":
                    setPaymentMode(_modes, ll_payment_items, "ADVANCE_PAID", SYSAppPref.getParameterValue());
                    break;
                case "LOCALECODE":
                    // A stored "fr_FR" gives the prefix "fr" and position 4, and "en-ID_eid" gives
                    // "en-ID" and position 2. The te, hi and fr positions match the five-entry
                    // list, and en-ID matches the three-entry one.
                    String localeCode = SYSAppPref.getParameterValue();
                    if (!ValidationHelper.isNullOrEmpty(localeCode))
                    {
                        // Extract the prefix (e.g., en from en_SA)
                        String prefix = localeCode.split("_")[0];
                        switch (prefix)
                        {
                            case "en":
                                spn_language.setSelection(0);
                                break;
                            case "id":
                                spn_language.setSelection(1);
                                break;
                            case "en-ID":
                                spn_language.setSelection(2);
                                break;
                            case "te":
                                spn_language.setSelection(2);
                                break;
                            case "hi":
                                spn_language.setSelection(3);
                                break;
                            case "fr":
                                spn_language.setSelection(4);
                                break;
                            default:
                                spn_language.setSelection(0);
                                break;
                        }
                    }
                    break;
                case "BARCODE_SCANNER_TYPE":
                    // Positions follow setBarCodeSpinner: camera 0, OTG 1 and the device scanner
                    // 2, an entry that exists only on that device.
                    switch (SYSAppPref.getParameterValue())
                    {
                        case "BARCODE_SCANNER_TYPE_OTG":
                            spn_barcode.setSelection(1);
                            break;
                        case "BARCODE_SCANNER_TYPE_CAMERA":
                            spn_barcode.setSelection(0);
                            break;
                        case "BARCODE_SCANNER_TYPE_PT7003":
                            spn_barcode.setSelection(2);
                            break;
                    }
                    break;
                case "DEFAULT_BILLING_MODE":
                    // Positions follow setDefaultSpinner. The scanner type row is shown only for
                    // barcode billing.
                    switch (SYSAppPref.getParameterValue())
                    {
                        case "BILLING_MODES_TOUCH":
                            spn_default_billing.setSelection(0, true);
                            ll_barcode_scanner_type.setVisibility(View.GONE);
                            break;
                        case "BILLING_MODES_BARCODE":
                            spn_default_billing.setSelection(1, true);
                            ll_barcode_scanner_type.setVisibility(View.VISIBLE);
                            break;
                        case "BILLING_MODES_VOICE":
                            spn_default_billing.setSelection(2, true);
                            ll_barcode_scanner_type.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case "CASHIER_LEVEL_EDIT":
                    // An empty value counts as off. The icon background shows the state instead of
                    // a switch, and the click handler in setViewEvents reads it back.
                    isCashEdit = ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) ? false : SYSAppPref.getParameterValue().equals("Y");
                    if (isCashEdit) {
                        imgCashEdit.setBackground(getResources().getDrawable(R.drawable.ic_tick_blue));
                    } else {
                        imgCashEdit.setBackground(getResources().getDrawable(R.drawable.icons_not_selected_dark));
                    }
                    break;
                case "CASHIER_LEVEL_DELETE":
                    isCashDelete = ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) ? false : SYSAppPref.getParameterValue().equals("Y");
                    if (isCashDelete) {
                        imgCashDelete.setBackground(getResources().getDrawable(R.drawable.ic_tick_blue));
                    } else {
                        imgCashDelete.setBackground(getResources().getDrawable(R.drawable.icons_not_selected_dark));
                    }
                    break;
                case "SYS_DATA_PURGE_FREQ":
                    // convertToInt turns "90" into 90, which selects position 1. Any other number
                    // selects 400 days.
                    switch (ValueFormatter.convertToInt(SYSAppPref.getParameterValue()))
                    {
                        case 400:
                            spn_periodic_intervals.setSelection(0);
                            break;
                        case 90:
                            spn_periodic_intervals.setSelection(1);
                            break;
                        case 60:
                            spn_periodic_intervals.setSelection(2);
                            break;
                        case 30:
                            spn_periodic_intervals.setSelection(3);
                            break;
                        default:
                            spn_periodic_intervals.setSelection(0);
                            break;
                    }
                    break;
            }
        }
        updateTemplateSelections();
        // Prefers the branch's price list. When it has a code, that code is saved as PRICING_RULES
        // in the PRICE group, the session price list follows on success, and the catalog button is
        // locked for distribution. Otherwise the saved default code is used and the button stays
        // enabled.
        INV_ProductPriceList defaultPriceList = BL_INV_Management.getBranchPriceList(AppSettingsActivity.this, null);
        String priceListCode = null;
        if (defaultPriceList != null && !ValidationHelper.isNullOrEmpty(defaultPriceList.getPriceListCode()))
        {
            priceListCode = defaultPriceList.getPriceListCode();
            SYS_ApplicationPreference SYSAppPref = new SYS_ApplicationPreference();
            SYSAppPref.setParameterCode("PRICING_RULES");
            SYSAppPref.setParameterValue(priceListCode);
            SYSAppPref.setPreferenceGroup("PRICE");
            MethodReturn methodReturn = BL_SAL_Management.savePricingRuleSettings(AppSettingsActivity.this, SYSAppPref, null);
            if (methodReturn != null && methodReturn.getIsSuccess())
            {
                //update Session value
                JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
            }
            btn_price_catalog.setEnabled(!JustBillingApplication.getJbContext().isDistribution());
        }
        else
        {
            priceListCode = BL_INV_Management.getAppliedSavedDefaultPriceListCode(AppSettingsActivity.this, null);
            btn_price_catalog.setEnabled(true);
        }
        // The button shows the first matching price list's name, or the configure label when the
        // code matches none.
        ArrayList<INV_ProductPriceList> priceCatalogs = BL_INV_Management.getPriceListFromCode(AppSettingsActivity.this, priceListCode);
        if (priceCatalogs != null && !priceCatalogs.isEmpty())
        {
            btn_price_catalog.setText(String.valueOf(priceCatalogs.get(0).getPriceListName()));
        }
        else
        {
            btn_price_catalog.setText(getString(R.string.configure));
        }
        btn_price_catalog.setPaintFlags(btn_price_catalog.getPaintFlags());
        String defaultTaxGroupID = null;
        int defaultRoundingMethodID = 0;
        SAL_SalesOrderType defSalesOrderType = null;
        PUR_PurchaseOrderType defPurOrderType = null;

        // Finds the first active sales order type flagged as default; the loop leaves the variable
        // null when none is flagged. Tax, rounding, discounts and the order type label all come
        // from that one row.
        ArrayList<SAL_SalesOrderType> salesOrderTypes = BL_SAL_Management.getSalesOrderType(AppSettingsActivity.this, BL_SAL_Management.getActiveSOTypeFilter(AppSettingsActivity.this), null);

        if (salesOrderTypes != null && !salesOrderTypes.isEmpty())
        {
            for (int i = 0; i < salesOrderTypes.size(); i++)
            {
                defSalesOrderType = salesOrderTypes.get(i);
                if (defSalesOrderType.isDefault())
                    break;
                defSalesOrderType = null;
            }
            if(defSalesOrderType!=null)
            {
                defaultTaxGroupID = defSalesOrderType.getTaxGroupID();
                defaultRoundingMethodID = defSalesOrderType.getRoundingMethodID();
                _SOTypeCode = defSalesOrderType.getSOTypeCode();

                setDiscountRules(defSalesOrderType);
                /**
                 * Setting Tax Group
                 */
                ArrayList<COM_TaxGroup> taxGroups = BL_SAL_Management.getTaxGroupDetails(AppSettingsActivity.this, "TaxGroupID = '" + defaultTaxGroupID + "'", null);
                boolean compositeGSTApplicable = BL_APP_Management.isCompositeGSTApplicable(this, null);
                // Under GST with composite GST, the label shows the GSTEXMP tax group instead of
                // the order type's group. If that group is not found, the label falls back to the
                // configure text, which refers to the back office in cloud mode.
                if (BL_SAL_Management.isGSTCompliant(this,null) && compositeGSTApplicable)
                {
                    ArrayList<COM_TaxGroup> taxGroupsEXMP = BL_SAL_Management.getTaxGroupDetails(AppSettingsActivity.this, "TaxGroupCode = 'GSTEXMP'", null);
                    if (taxGroupsEXMP != null && !taxGroupsEXMP.isEmpty())
                    {
                        btn_tax1.setText(taxGroupsEXMP.get(0).getTaxGroupName());
                    }
                    else
                    {
                        if (isCloud)
                            btn_tax1.setText(getString(R.string.configure_back_office));
                        else
                            btn_tax1.setText(getString(R.string.configure));
                    }
                    btn_tax1.setPaintFlags(btn_tax1.getPaintFlags());
                }
                else
                {
                    // The label is first reset to the configure text and then set to each group's
                    // name in turn, so the last group read stays shown.
                    if (taxGroups != null && !taxGroups.isEmpty())
                    {
                        if (isCloud)
                            btn_tax1.setText(getString(R.string.configure_back_office));
                        else
                            btn_tax1.setText(getString(R.string.configure));
                        btn_tax1.setPaintFlags(btn_tax1.getPaintFlags());
                        for (COM_TaxGroup taxGroup : taxGroups)
                        {
                            btn_tax1.setText(taxGroup.getTaxGroupName());
                            btn_tax1.setPaintFlags(btn_tax1.getPaintFlags());
                        }
                    }
                    else
                    {
                        if (isCloud)
                            btn_tax1.setText(getString(R.string.configure_back_office));
                        else
                            btn_tax1.setText(getString(R.string.configure));
                        btn_tax1.setPaintFlags(btn_tax1.getPaintFlags());
                    }
                }
                /**
                 * Setting Rounding Method
                 */
                ArrayList<COM_RoundingMethod> roundingMethods = BL_SAL_Management.getRoundingMethods(AppSettingsActivity.this, "RoundingMethodID = '" + defaultRoundingMethodID + "'",null, null);
                // If the order type's rounding method is found, its name is shown. If not, cloud
                // mode only points to the back office. Offline, each row flagged [Default] = 'Y'
                // is copied in turn into the default order type and saved, so the last one read is
                // what stays stored and shown.
                if (roundingMethods != null && !roundingMethods.isEmpty())
                {
                    for (COM_RoundingMethod roundingMethod : roundingMethods)
                    {
                        if(roundingMethod!=null)
                        {
                            btn_rounding.setText(roundingMethod.getRoundingMethod());
                            btn_rounding.setPaintFlags(btn_rounding.getPaintFlags());
                        }
                    }
                }
                else
                {
                    if (isCloud)
                        btn_rounding.setText(getString(R.string.configure_back_office));
                    else
                    {
                        roundingMethods = BL_SAL_Management.getRoundingMethods(AppSettingsActivity.this, "[Default] = 'Y'", null, null);
                        if(roundingMethods!=null && !roundingMethods.isEmpty())
                        {
                            COM_RoundingMethod roundingMethodDef = null;
                            for (COM_RoundingMethod temp : roundingMethods)
                            {
                                if (temp != null)
                                {
                                    roundingMethodDef = temp;
                                    defSalesOrderType.setRoundingMethodID(roundingMethodDef.getRoundingMethodID());
                                    BL_SAL_Management.saveSalesOrderSettings(AppSettingsActivity.this, ValueFormatter.convertObjectToMap(defSalesOrderType), null);
                                    btn_rounding.setText(roundingMethodDef.getRoundingMethod());
                                }
                            }
                        }
                        else
                        {
                            btn_rounding.setText(getString(R.string.configure));
                        }
                    }
                    btn_rounding.setPaintFlags(btn_rounding.getPaintFlags());
                }
                /**
                 * "Default" Order Type
                 */
                btn_order_type.setText(defSalesOrderType.getSalesOrderType());
                btn_order_type.setPaintFlags(btn_order_type.getPaintFlags());
            }
            /**
             * "Default" Purchase Order Type
             */
            ArrayList<VU_PUR_PurchaseOrderType> purchasePOTypes = BL_PUR_Management.getPurchaseDefinition(AppSettingsActivity.this, null, null, null);

            if (purchasePOTypes != null && !purchasePOTypes.isEmpty())
            {
                for (int i = 0; i < purchasePOTypes.size(); i++)
                {
                    defPurOrderType = purchasePOTypes.get(i);
                    if (defPurOrderType.isDefault())
                        break;
                    defPurOrderType = null;
                }
                if(defPurOrderType!=null)
                {
                    _POTypeCode = defPurOrderType.getPOTypeCode();
                    btn_purchase_order_type.setText(defPurOrderType.getPurchaseOrderType());
                    btn_purchase_order_type.setPaintFlags(btn_purchase_order_type.getPaintFlags());
                }
            }
        }
        bindBusinessPeriod();
        //set status on fcc toggle button
        switchFCC.setChecked(JustBillingApplication.getJbContext().isFCCEnabled());
        swtch_fcc_data_update.setChecked(JustBillingApplication.getJbContext().isFCCFrequencyEnabled());
        //set status on pricing rule toggle button
        if(BL_INV_Management.getAppliedDefaultPriceListCode(AppSettingsActivity.this, null)!=null)
        EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spnPricingRules, BL_INV_Management.getAppliedDefaultPriceListCode(AppSettingsActivity.this, null));
    }


    /**
     * Fills the three discount buttons from the rules named by the order type's Discount1 to
     * Discount3. All three labels are first reset to the configure text. Non-null rules then fill
     * the buttons in query order: first rule to button one, second to two, third to three. In
     * cloud mode each step hides the other two buttons and labels, so with two rules only the
     * second button and its label stay visible. Offline, all three buttons are shown. Rules beyond
     * the third are counted but not shown.
     */
    public void setDiscountRules(SAL_SalesOrderType salesOrderType) {
        ArrayList<VU_SAL_DiscountRule> discountDetails = BL_SAL_Management.getDiscountDetails(this, "DiscountRuleID IN ('" + salesOrderType.getDiscount1() + "','" + salesOrderType.getDiscount2() + "','" + salesOrderType.getDiscount3() + "')", null);

        if (discountDetails != null && !discountDetails.isEmpty()) {
            if (isCloud) {
                btn_discount1.setText(getString(R.string.configure_back_office));
                btn_discount2.setText(getString(R.string.configure_back_office));
                btn_discount3.setText(getString(R.string.configure_back_office));
            } else {
                btn_discount1.setText(getString(R.string.configure));
                btn_discount2.setText(getString(R.string.configure));
                btn_discount3.setText(getString(R.string.configure));
            }
            btn_discount1.setPaintFlags(btn_discount1.getPaintFlags());
            btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
            btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());

            int i = 0;
            for (VU_SAL_DiscountRule vsdr : discountDetails
            ) {
                if (vsdr != null) {


                    if (i == 0) {
                        btn_discount1.setText(vsdr.getDiscountName());
                        btn_discount1.setVisibility(View.VISIBLE);
                        txt_discount.setVisibility(View.VISIBLE);
                        if (isCloud) {
                            btn_discount2.setVisibility(View.GONE);
                            btn_discount3.setVisibility(View.GONE);
                            txt_discount2.setVisibility(View.GONE);
                            txt_discount3.setVisibility(View.GONE);
                        } else {
                            btn_discount2.setVisibility(View.VISIBLE);
                            btn_discount3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (i == 1) {
                        btn_discount2.setText(vsdr.getDiscountName());
                        btn_discount2.setVisibility(View.VISIBLE);
                        txt_discount2.setVisibility(View.VISIBLE);
                        if (isCloud) {
                            btn_discount1.setVisibility(View.GONE);
                            btn_discount3.setVisibility(View.GONE);
                            txt_discount.setVisibility(View.GONE);
                            txt_discount3.setVisibility(View.GONE);
                        } else {
                            btn_discount1.setVisibility(View.VISIBLE);
                            btn_discount3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (i == 2) {
                        btn_discount3.setText(vsdr.getDiscountName());
                        btn_discount3.setVisibility(View.VISIBLE);
                        txt_discount3.setVisibility(View.VISIBLE);
                        if (isCloud) {
                            btn_discount1.setVisibility(View.GONE);
                            btn_discount2.setVisibility(View.GONE);
                            txt_discount.setVisibility(View.GONE);
                            txt_discount2.setVisibility(View.GONE);
                        } else {
                            btn_discount1.setVisibility(View.VISIBLE);
                            btn_discount2.setVisibility(View.VISIBLE);
                        }
                    }

                    btn_discount1.setPaintFlags(btn_discount1.getPaintFlags());
                    btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
                    btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
                    btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());
                    btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());

                    i++;
                }
            }
        } else {
            if (isCloud) {
                btn_discount1.setText(getString(R.string.configure_back_office));
                btn_discount2.setText(getString(R.string.configure_back_office));
                btn_discount3.setText(getString(R.string.configure_back_office));
            } else {
                btn_discount1.setText(getString(R.string.configure));
                btn_discount2.setText(getString(R.string.configure));
                btn_discount3.setText(getString(R.string.configure));
            }
            btn_discount1.setPaintFlags(btn_discount1.getPaintFlags());
            btn_discount2.setPaintFlags(btn_discount2.getPaintFlags());
            btn_discount3.setPaintFlags(btn_discount3.getPaintFlags());
        }
    }


    /**
     * Builds the camera and barcode gun entries, plus the device scanner entry only on the device
     * UiHelper detects. bindExistingData relies on these positions.
     */
    private void setBarCodeSpinner() {
        ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();
        SpinnerData camera = new SpinnerData();
        camera.setDisplay(getResources().getString(R.string.type_camera));
        camera.setValue("BARCODE_SCANNER_TYPE_CAMERA");

        SpinnerData otg = new SpinnerData();
        otg.setDisplay(getResources().getString(R.string.type_barcode_gun));
        otg.setValue("BARCODE_SCANNER_TYPE_OTG");

        SpinnerData pt7003 = new SpinnerData();
        pt7003.setDisplay(getResources().getString(R.string.type_pt7003_scanner));
        pt7003.setValue("BARCODE_SCANNER_TYPE_PT7003");

        spinnerDataArrayList.add(camera);
        spinnerDataArrayList.add(otg);
        if (UiHelper.isPT7003Device()) {
            spinnerDataArrayList.add(pt7003);
        }
        spn_barcode.bindSpinner(this, spn_barcode, spinnerDataArrayList, true, true);


    }

    /**
     * Builds the touch, barcode and voice billing entries at positions 0, 1 and 2, which
     * bindExistingData uses when selecting the stored mode.
     */
    private void setDefaultSpinner() {
        ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();
        SpinnerData touch = new SpinnerData();
        touch.setDisplay(getResources().getString(R.string.billing_mode_touch));
        touch.setValue("BILLING_MODES_TOUCH");

        SpinnerData barcode = new SpinnerData();
        barcode.setDisplay(getResources().getString(R.string.billing_mode_barcode));
        barcode.setValue("BILLING_MODES_BARCODE");

        SpinnerData voice = new SpinnerData();
        voice.setDisplay(getResources().getString(R.string.billing_mode_voice));
        voice.setValue("BILLING_MODES_VOICE");

        spinnerDataArrayList.add(touch);
        spinnerDataArrayList.add(barcode);
        spinnerDataArrayList.add(voice);
        spn_default_billing.bindSpinner(this, spn_default_billing, spinnerDataArrayList, true, true);
    }


    /**
     * Shows the branch's business hours cut to their first five characters, so "09:30:00" becomes
     * "09:30". With no branch details, or an empty value, the button text stays as it was. Both
     * buttons copy the order type button's paint flags so they are styled alike.
     */
    private void bindBusinessPeriod() {

        UMX_UserOrgBranch branchDetailsFromUserOrgID = BL_UMX_Management.getBranchDetailsFromUserOrgID(this, JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);

        if (branchDetailsFromUserOrgID != null) {

            if (!ValidationHelper.isNullOrEmpty(branchDetailsFromUserOrgID.getBusinessHrsStart())) {
                btn_business_period_start.setText(branchDetailsFromUserOrgID.getBusinessHrsStart().substring(0, 5));
            }
            if (!ValidationHelper.isNullOrEmpty(branchDetailsFromUserOrgID.getBusinessHrsEnd())) {
                btn_business_period_end.setText(branchDetailsFromUserOrgID.getBusinessHrsEnd().substring(0, 5));
            }


        }
        btn_business_period_end.setPaintFlags(btn_order_type.getPaintFlags());
        btn_business_period_start.setPaintFlags(btn_order_type.getPaintFlags());

    }



    /**
     * Leaves only when saveData returns true. A failed save, such as zero return validity days,
     * keeps the user on the screen with the error shown. Gas stations go to their billing screen
     * and all other setups go to the home screen.
     */
    private void onBackButtonPressed() {
        if (saveData()) {

            // Navigate to the gas station billing screen or the home screen
            if (JustBillingApplication.getJbContext().isGasStation()) {
                Intent intent = new Intent(this, GasStationBillingActivity.class);
                UiHelper.startActivityWithAllClear(AppSettingsActivity.this, intent);
            } else {
                Intent intent = new Intent(this, AppHome.class);
                UiHelper.startActivityWithAllClear(AppSettingsActivity.this, intent);
            }
        }
    }

    private void setViewEvents(){
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> onBackButtonPressed());
        imgCashDelete.setOnClickListener(v -> {
            // Toggles by comparing the current background's constant state with that of a freshly
            // loaded not-selected drawable. Drawables from the same resource share that state, so
            // a match means off, and the click turns it on. Only the flag changes here; it is
            // saved at the next saveData.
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
            // Same toggle, for the cashier edit permission.
            if (imgCashEdit.getBackground().getConstantState() == getResources().getDrawable(R.drawable.icons_not_selected_dark).getConstantState())
            {
                imgCashEdit.setBackground( getResources().getDrawable(R.drawable.ic_tick_blue));
                isCashEdit = true;
            }else {
                isCashEdit = false;
                imgCashEdit.setBackground( getResources().getDrawable(R.drawable.icons_not_selected_dark));
            }
        });

        // One listener serves all feature switches. It first sends an analytics event with the
        // switch text, then acts according to the view ID.
        CompoundButton.OnCheckedChangeListener onChkChange = (buttonView, isChecked) -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(),buttonView.getText().toString(),Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
                int id = buttonView.getId();
                if (id == R.id.swtch_allow_dept_kot) {
                    spn_department.setEnabled(isChecked);
                    // Turning department-wise KOT off also resets the department to position 0.
                    if (!isChecked) {
                        spn_department.setSelection(0);
                    }
                } else if (id == R.id.chk_tab_orientation) {
                    String _orientation = "N";
                    if (isChecked) {
                        _orientation = "Y";
                    }
                    JustBillingApplication.getJbContext().setTab(_orientation);
                } else if (id == R.id.swtch_show_on_screen) {
                    saveSettings("BILL_DELIVERY_NONE", isChecked);
                } else if (id == R.id.swtch_print) {
                    // Saved only when the printer check returns true. Turning the switch off skips
                    // the check and returns true, so "N" is saved. When the check fails, it
                    // unchecks the switch itself, which runs this listener again with false and
                    // saves "N".
                    if (showMessageWhenNoPrinterConfig(isChecked, true))
                        saveSettings("BILL_DELIVERY_PRINT", isChecked);
                } else if (id == R.id.swtch_sms) {
                    // Saves the check's result. On with SMS configured saves "Y". On without SMS
                    // configured, or off, saves "N", because showMessageWhenNoSMSConfig returns
                    // false for an unchecked switch.
                    saveSettings("BILL_DELIVERY_SMS", showMessageWhenNoSMSConfig(isChecked, true));
                } else if (id == R.id.swtch_email) {
                    // Same flow as printing: a failed mail check unchecks the switch, and that
                    // second call saves "N".
                    if (showMessageWhenNoMailConfig(isChecked, true))
                        saveSettings("BILL_DELIVERY_EMAIL", isChecked);
                } else if (id == R.id.chk_quantity_edit || id == R.id.chk_update_price || id == R.id.chk_show_feedback
                        || id == R.id.chk_inv_online || id == R.id.chk_bill_online ||id == R.id.swtch_redeem_otp) {
                    // Bill online on forces inventory online on and locks it; bill online off
                    // unlocks inventory online but leaves it checked.
                    if (buttonView.getId() == R.id.chk_bill_online) {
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
                } else if (id == R.id.chk_show_customer) {
                    // Only the add-customer switch's state changes here; both values are stored at
                    // the next saveData.
                    if (isChecked) {
                        chk_add_customer.setEnabled(true);
                    } else {
                        chk_add_customer.setChecked(false);
                        chk_add_customer.setEnabled(false);
                    }
                } else if (id == R.id.switch_variant_popup) {
                     saveSettings("Variant_Popup_List", isChecked);
                }else if (id == R.id.swtch_fcc_data_update) {
                    JustBillingApplication.getJbContext().setFCCFrequencyEnabled(isChecked);
                }else if (id == R.id.swtch_fcc) {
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
        swtch_redeem_otp.setOnCheckedChangeListener(onChkChange);

        spn_periodic_intervals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Stores the purge interval without its suffix, so "60 days" is saved as "60".
                    String value = spn_periodic_intervals.getSelectedValue().getValue();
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
                    // Only _languageCode is set here. LOCALECODE is written and the locale applied
                    // at the next saveData, for example on back or on resume.
                    SpinnerData spinnerData = spn_language.getSelectedValue();
                    _languageCode = spinnerData.getValue();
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
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),_languageCode,Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // These icons and buttons all go to onClick, which tells them apart by view ID.
        findViewById(R.id.imgCurrency).setOnClickListener(this);
        findViewById(R.id.img_order_type).setOnClickListener(this);
        findViewById(R.id.img_pur_ord_type).setOnClickListener(this);
        findViewById(R.id.img_pur_ord_type).setOnClickListener(this);
        findViewById(R.id.imgDisc).setOnClickListener(this);
        findViewById(R.id.imgTax).setOnClickListener(this);
        findViewById(R.id.imgRounding).setOnClickListener(this);
        findViewById(R.id.img_invoice_template).setOnClickListener(this);
        findViewById(R.id.img_order_template).setOnClickListener(this);
        findViewById(R.id.img_quote_template).setOnClickListener(this);
        findViewById(R.id.img_purchase_template).setOnClickListener(this);
        findViewById(R.id.img_expense_template).setOnClickListener(this);
        findViewById(R.id.imgDaily).setOnClickListener(this);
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
                // Saves the chosen list as PRICING_RULES and updates the session code only when
                // the save reports success.
                SpinnerData selectedPricingRule = (SpinnerData) spnPricingRules.getSelectedItem();
                SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
                preference.setParameterCode("PRICING_RULES");
                preference.setParameterValue(selectedPricingRule.getValue());;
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
                // Stored through savePricingRuleSettings under BARCODE_SCANNER_TYPE. The app
                // context is updated only on success.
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
                // Saves the billing mode. The scanner type row is shown only for barcode billing,
                // and that visibility changes whatever the save result.
                SpinnerData selectedBillingMode = (SpinnerData) spn_default_billing.getSelectedItem();
                SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
                preference.setParameterCode("DEFAULT_BILLING_MODE");
                String value = selectedBillingMode.getValue();
                preference.setParameterValue(value);
                MethodReturn methodReturn = BL_SAL_Management.savePricingRuleSettings(AppSettingsActivity.this, preference, null);
                if(methodReturn != null && methodReturn.getIsSuccess()){

                }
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
     * Turns the language spinner's name into a country code and sets _languageCode to match.
     * Bahasa gives id and ID, Telugu gives te and IN, Hindi gives hi and IN, French gives fr and
     * FR, and English (Indonesia) gives en-ID and eid. English or any other name gives en and US.
     * The starting "IN" is always replaced, since every name reaches a case.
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

    /**
     * Handles clicks from every view that has this activity as its listener, matched by view ID.
     * The currency check stands apart from the chain below, which has no currency branch. Settings
     * that cloud setups keep in the back office show a warning snackbar instead of opening a
     * screen.
     */
    @Override
    public void onClick(View v) {

        // The currency icon only shows a warning, and only in cloud mode.
        if (v.getId() == R.id.imgCurrency && isCloud)
            UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_settings_currency_warning), 0, Enumerators.MessageType.Warning);
        // The daily icon opens the end-time picker, just like the end button.
        if (v.getId() == R.id.imgDaily) {
            if (!isCloud) {
                showBusinessPeriod(false);
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_business_period_end.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_buisines_hrs_warning), 0, Enumerators.MessageType.Warning);

        } else if (v.getId() == R.id.btn_business_period_end) {
            if (!isCloud) {
                showBusinessPeriod(false);
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_business_period_end.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_buisines_hrs_warning), 0, Enumerators.MessageType.Warning);

        } else if (v.getId() == R.id.btn_business_period_start) {
            if (!isCloud) {
                showBusinessPeriod(true);
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_business_period_start.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_buisines_hrs_warning), 0, Enumerators.MessageType.Warning);
        } else if (v.getId() == R.id.img_price_catalog) {
            btn_price_catalog.performClick();
        } else if (v.getId() == R.id.btn_price_catalog) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_price_catalog.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            // Request code 107 makes onActivityResult reload the price catalog label.
            Intent intent = new Intent(this, PricingRuleSelectionActivity.class);
            intent.putExtra("PRICING_RULES", BL_INV_Management.getAppliedDefaultPriceListCode(this, null));
            startActivityForResult(intent, 107);
        } else if (v.getId() == R.id.img_pur_ord_type) {
            btn_purchase_order_type.performClick();
        } else if (v.getId() == R.id.btn_purchase_order_type) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_purchase_order_type.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            // Purchase and sales order types share one selection screen; IsSalesOrderType and the
            // code extra tell them apart.
            Intent intent = new Intent(this, SOTypeSelectionActivity.class);
            intent.putExtra("POTYPECODE", _POTypeCode);
            intent.putExtra("IsSalesOrderType", false);
            UiHelper.startActivityWithoutFinish(this, intent);

        } else if (v.getId() == R.id.img_order_type) {
            btn_order_type.performClick();
        } else if (v.getId() == R.id.btn_order_type) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_order_type.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, SOTypeSelectionActivity.class);
            intent.putExtra("SOTYPECODE", _SOTypeCode);
            intent.putExtra("IsSalesOrderType", true);
            UiHelper.startActivityWithoutFinish(this, intent);

        } else if (v.getId() == R.id.btn_customer_b2c_config_arrow || v.getId() == R.id.customer_b2c_customization
                || v.getId() == R.id.btn_customer_b2b_config_arrow || v.getId() == R.id.ustomers_b2b_customization) {
            Intent intent = new Intent(this, ScreenCustomizationActivity.class);
            if (v.getId() == R.id.btn_customer_b2c_config_arrow
                    || v.getId() == R.id.customer_b2c_customization) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), customer_b2c_customization.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
                intent.putExtra("CustomerType", Enumerators.ScreenCustomization.CustomerB2C);
            } else {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), ustomers_b2b_customization.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
                intent.putExtra("CustomerType", Enumerators.ScreenCustomization.CustomerB2B);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.btn_input_type) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_input_type.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            UiHelper.showInputSelectionPopup(this);
        } else if (v.getId() == R.id.imgRounding || v.getId() == R.id.btn_rounding) {
            // Rounding and tax selection open only offline, but the analytics event is sent in
            // both cases.
            if (!isCloud) {
                Intent intent = new Intent(this, RoundingMethodSelectionActivity.class);
                intent.putExtra("SOTYPECODE", _SOTypeCode);
                UiHelper.startActivityWithoutFinish(this, intent);

            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_configure_back_office), 0, Enumerators.MessageType.Warning);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_rounding.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
        } else if (v.getId() == R.id.imgTax || v.getId() == R.id.btn_tax1) {
            if (!isCloud) {
                Intent intent = new Intent(this, TaxSelectionActivity.class);
                intent.putExtra("SOTYPECODE", _SOTypeCode);
                UiHelper.startActivityWithoutFinish(this, intent);

            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_configure_back_office), 0, Enumerators.MessageType.Warning);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_tax1.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
        } else if (v.getId() == R.id.imgDisc ||
                v.getId() == R.id.btn_discount3 ||
                v.getId() == R.id.btn_discount2 ||
                v.getId() == R.id.btn_discount1) {
            if (!isCloud) {
                Intent intent = new Intent(this, DiscountSelectionActivity.class);
                intent.putExtra("SOTYPECODE", _SOTypeCode);
                // Request code 108 makes onActivityResult reload the discount labels.
                UiHelper.startActivityWithoutFinish(this, intent, 108);

            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_configure_back_office), 0, Enumerators.MessageType.Warning);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.discount), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
        } else if (v.getId() == R.id.img_quote_template) {
            btn_quote_template.performClick();
        } else if (v.getId() == R.id.btn_quote_template) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_quote_template.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, TemplatesActivity.class);
            // All template screens share request code 105 and differ only by type: ESTIMATION for
            // quotes, then ORDER, INVOICE, PURCHASE and EXPENSE.
            intent.putExtra("type", "ESTIMATION");
            startActivityForResult(intent, 105);
        } else if (v.getId() == R.id.img_order_template) {
            btn_order_template.performClick();
        } else if (v.getId() == R.id.btn_order_template) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_order_template.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, TemplatesActivity.class);
            intent.putExtra("type", "ORDER");
            startActivityForResult(intent, 105);
        } else if (v.getId() == R.id.img_invoice_template) {
            btn_configure_invoice_template.performClick();
        } else if (v.getId() == R.id.btn_configure_invoice_template) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_configure_invoice_template.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, TemplatesActivity.class);
            intent.putExtra("type", "INVOICE");
            startActivityForResult(intent, 105);
        } else if (v.getId() == R.id.btn_email) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_email.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            // The delivery screen takes a mode: EMAIL, PRINT, PROMOSMS or SMS.
            navigateToInvoiceDeliveryActivity("EMAIL");
        } else if (v.getId() == R.id.btn_print) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_print.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            navigateToInvoiceDeliveryActivity("PRINT");
        } else if (v.getId() == R.id.btn_promo_sms || v.getId() == R.id.btn_promo_arrow) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_promo_sms.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            navigateToInvoiceDeliveryActivity("PROMOSMS");
        } else if (v.getId() == R.id.btn_sms) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_sms.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            navigateToInvoiceDeliveryActivity("SMS");

        } else if (v.getId() == R.id.btn_configure_fcc) {
            startActivity(new Intent(this, FCCSettingActivity.class));

        } else if (v.getId() == R.id.btn_configure_fcc_data_update) {
            Intent intent = new Intent(this, FCCSettingActivity.class);
            // Opens the same FCC screen as above, with IsFrequency set to true.
            intent.putExtra("IsFrequency", true);
            startActivity(intent);

        } else if (v.getId() == R.id.img_purchase_template) {
            btn_purchase_template.performClick();
        } else if (v.getId() == R.id.btn_purchase_template) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_purchase_template.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, TemplatesActivity.class);
            intent.putExtra("type", "PURCHASE");
            startActivityForResult(intent, 105);
        } else if (v.getId() == R.id.img_expense_template) {
            btn_expense_template.performClick();
        } else if (v.getId() == R.id.btn_expense_template) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_expense_template.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, TemplatesActivity.class);
            intent.putExtra("type", "EXPENSE");
            startActivityForResult(intent, 105);
        } else if (v.getId() == R.id.img_banner1) {
            // Remember which banner slot the picked image is for
            INTENT_CAMERA = 111;
            // redirect starts the picker with INTENT_CAMERA as its request code, so the banner
            // chosen here decides where the result goes.
            PermissionHelper.checkForCameraPermissions(this, false);
        } else if (v.getId() == R.id.img_banner2) {
            INTENT_CAMERA = 222;
            PermissionHelper.checkForCameraPermissions(this, false);
        } else if (v.getId() == R.id.img_banner3) {
            INTENT_CAMERA = 333;
            PermissionHelper.checkForCameraPermissions(this, false);
        }
    }

    /**
     * Ignores every result that is not RESULT_OK. Otherwise it refreshes the part of the screen
     * the child changed, chosen by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 105) {
                //Template selected
                updateTemplateSelections();
            } else if (requestCode == 108) {
                // Discount rules are reloaded from the first active order type flagged as default.
                // If none is flagged, or the list is empty or null, the call is skipped.
                ArrayList<SAL_SalesOrderType> salesOrderTypesList = BL_SAL_Management.getSalesOrderType(this, BL_SAL_Management.getActiveSOTypeFilter(this), null);
                if (salesOrderTypesList != null && !salesOrderTypesList.isEmpty()) {
                    SAL_SalesOrderType selectedOrderType = null;
                    for (int i = 0; i < salesOrderTypesList.size(); i++) {
                        SAL_SalesOrderType orderType = salesOrderTypesList.get(i);
                        if (orderType.isDefault()) {
                            selectedOrderType = orderType;
                            break;
                        }
                    }
                    if (selectedOrderType != null)
                        setDiscountRules(selectedOrderType);
                }
            } else if (requestCode == 107) {
                //INV_ProductPriceList selected from catalog
                String priceCatalog;
                // Same price list logic as in bindExistingData, except that the label is
                // underlined afterwards.
                INV_ProductPriceList priceList = BL_INV_Management.getBranchPriceList(this, null);
                if (priceList != null && !ValidationHelper.isNullOrEmpty(priceList.getPriceListCode())) {
                    priceCatalog = priceList.getPriceListCode();
                    SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
                    preference.setParameterCode("PRICING_RULES");
                    preference.setParameterValue(priceCatalog);
                    preference.setPreferenceGroup("PRICE");
                    MethodReturn methodReturn = BL_SAL_Management.savePricingRuleSettings(this, preference, null);
                    if (methodReturn != null && methodReturn.getIsSuccess()) {
                        JustBillingApplication.getJbContext().setPriceListCode(priceCatalog);
                    }
                    btn_price_catalog.setEnabled(!JustBillingApplication.getJbContext().isDistribution());
                } else {
                    priceCatalog = BL_INV_Management.getAppliedSavedDefaultPriceListCode(this, null);
                    btn_price_catalog.setEnabled(true);
                }
                ArrayList<INV_ProductPriceList> list = BL_INV_Management.getPriceListFromCode(this, priceCatalog);
                if (list != null && !list.isEmpty())
                    btn_price_catalog.setText(String.valueOf(list.get(0).getPriceListName()));
                else
                    btn_price_catalog.setText(getString(R.string.configure));
                btn_price_catalog.setPaintFlags(btn_price_catalog.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (requestCode == 109) {
                // Stores whether a wallet was picked as PAY_GATEWAY_ACTIVE and reloads all
                // settings. This reload runs with the listeners attached and isFirstLoad cleared,
                // so setChecked calls inside bindExistingData can reach the listeners and their
                // saves.
                if (data != null && data.hasExtra("isWalletSelected")) {
                    saveSettings("PAY_GATEWAY_ACTIVE", data.getBooleanExtra("isWalletSelected", false));
                    bindExistingData();
                }

            } else if (requestCode == 111) {
                // Each banner code passes the returned intent to getImageData.
                getImageData(data, resultCode);
            } else if (requestCode == 222) {
                getImageData(data, resultCode);
            } else if (requestCode == 333) {
                getImageData(data, resultCode);
            }
        }
    }

    /**
     * Updates the template labels from the configured bill templates. A value with a slash, such
     * as "Retail/Standard", splits into a first part "Retail" and a second part "Standard". The
     * invoice, quote and order labels show the second part; the expense and purchase labels show
     * the first part, underlined. Anything after a second slash is ignored.
     */
    private void updateTemplateSelections() {
        ArrayList<SYS_ApplicationPreference> templates = BL_SAL_Management.getConfiguredBillTemplates(this, null);
        if (templates != null && !templates.isEmpty()) {
            for (SYS_ApplicationPreference setting : templates) {
                String targetValue = setting.getParameterValue();

                if (targetValue.split("/").length > 1) {
                    String className = targetValue.split("/")[0];
                    String templateName = targetValue.split("/")[1];
                    switch (setting.getParameterCode()) {
                        case "TemplateName":
                            this.btn_configure_invoice_template.setText(templateName);
                            this.btn_configure_invoice_template.setPaintFlags(this.btn_configure_invoice_template.getPaintFlags());
                            break;
                        case "ExpenseTemplateName":
                            this.btn_expense_template.setText(className);
                            this.btn_expense_template.setPaintFlags(this.btn_expense_template.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            break;
                        case "PurchaseTemplateName":
                            this.btn_purchase_template.setText(className);
                            this.btn_purchase_template.setPaintFlags(this.btn_purchase_template.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            break;
                        case "QuotationTemplateName":
                            this.btn_quote_template.setText(templateName);
                            this.btn_quote_template.setPaintFlags(this.btn_quote_template.getPaintFlags());
                            break;
                        case "OrderTemplateName":
                            this.btn_order_template.setText(templateName);
                            this.btn_order_template.setPaintFlags(this.btn_order_template.getPaintFlags());
                            break;
                    }
                } else {
                    // Values without a "/" hold an older template name
                    if (targetValue.contains(".html")) {
                        // An ".html" ending is dropped, so "Classic.html" shows as "Classic".
                        // Quote and order names then go through getOldA4TemplateName, and expense
                        // and purchase labels are left unchanged on this path.
                        targetValue = String.valueOf(targetValue.replace(".html", ""));
                    }
                    switch (setting.getParameterCode()) {
                        case "TemplateName":
                            this.btn_configure_invoice_template.setText(targetValue);
                            this.btn_configure_invoice_template.setPaintFlags(this.btn_configure_invoice_template.getPaintFlags());
                            break;
                        case "QuotationTemplateName":
                            String templateName = getOldA4TemplateName(targetValue, "ESTIMATION");
                            this.btn_quote_template.setText(templateName);
                            this.btn_quote_template.setPaintFlags(this.btn_quote_template.getPaintFlags());
                            break;
                        case "OrderTemplateName":
                            String templateName2 = getOldA4TemplateName(targetValue, "ORDER");
                            this.btn_order_template.setText(templateName2);
                            this.btn_order_template.setPaintFlags(this.btn_order_template.getPaintFlags());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Maps an older A4 template name to its current label. For ORDER, names containing Simple
     * become Standard and names containing Corporate become Professional. For ESTIMATION and
     * QUOTATION, Elementary becomes Standard and Advanced becomes Professional. Any other name in
     * those categories becomes "GST", for example "Modern" as ORDER. Other categories return the
     * name unchanged, and an empty or null name is returned as it is.
     */
    private String getOldA4TemplateName(String name, String category) {
        if (!TextUtils.isEmpty(name)) {
            switch (category) {
                case "ORDER":
                    if (name.contains("Simple"))
                        return "Standard";
                    else if (name.contains("Corporate"))
                        return "Professional";
                    break;
                case "QUOTATION":
                case "ESTIMATION":
                    if (name.contains("Elementary"))
                        return "Standard";
                    else if (name.contains("Advanced"))
                        return "Professional";
                    break;
                default:
                    return name;
            }
            name = "GST";
        }
        return name;
    }

    /**
     * Opens the delivery settings with the chosen MODE and the default sales order type code.
     */
    private void navigateToInvoiceDeliveryActivity(String oesendModeType) {
        Intent intent = new Intent(this, InvoiceDeliveryActivity.class);
        intent.putExtra("MODE", oesendModeType);
        intent.putExtra("SOTYPECODE", _SOTypeCode);
        UiHelper.startActivityWithoutFinish(this, intent);
    }

    /**
     * Saves one code as "Y" or "N" in its own batch. Nothing is written while isFirstLoad is set,
     * and a failed save is only logged, so callers cannot tell that it failed.
     */
    private void saveSettings(String settingCode, boolean val) {
        if (!isFirstLoad) {
            ArrayList<SYS_ApplicationPreference> settings = new ArrayList<>();
            SYS_ApplicationPreference option = new SYS_ApplicationPreference();
            option.setParameterCode(settingCode);
            option.setParameterValue(val ? "Y" : "N");
            settings.add(option);

            try {
                BL_APP_Management.saveAppSetting(this, settings, null);
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
    }

    /**
     * Same as the boolean form, but stores the given text as it is, for example "90" for the purge
     * interval.
     */
    private void saveSettings(String settingCode, String val) {
        if (!isFirstLoad) {
            ArrayList<SYS_ApplicationPreference> settings = new ArrayList<>();
            SYS_ApplicationPreference option = new SYS_ApplicationPreference();
            option.setParameterCode(settingCode);
            option.setParameterValue(val);
            settings.add(option);

            try {
                BL_APP_Management.saveAppSetting(this, settings, null);
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
    }

	/**
	 * Rebuilds the payment mode rows. With quick payment off it uses the full item list and shows
	 * the other-modes row; with it on it uses the quick item list and hides that row. For each
	 * row, the switch is seeded from the remembered values and the row is added only if the
	 * current mode allows it. Its tag then goes into _modes, and its switch and configure button
	 * get listeners. Rows that are not added still get listeners and still land in _modes.
	 */
	private void generatePaymentSelection() {
		ArrayList<LinearLayout> paymentItems;
		if (!isQuickPaymentChecked) {
			ll_payment_items.removeAllViews();
			ll_payment_items.setVisibility(View.VISIBLE);
			ll_other_payment_modes.setVisibility(View.VISIBLE);
			paymentItems = DynamicControlHelper.generatePaymentItems(this);
		} else {
			ll_payment_items.removeAllViews();
			ll_other_payment_modes.setVisibility(View.GONE);
			paymentItems = DynamicControlHelper.generatePaymentItems1(this);
		}

		// Shadows the field by reading the context again.
		boolean isCloud = JustBillingApplication.getJbContext().isCloud();

		if (paymentItems != null && !paymentItems.isEmpty()) {
			for (int i = 0; i < paymentItems.size(); i++) {
				LinearLayout ll = paymentItems.get(i);
				final ACC_PaymentMode tag = (ACC_PaymentMode) ll.getTag();

				// Seeding happens before this loop attaches the mode listener below, so it saves
				// nothing. Each seeded switch takes the row index as its view ID.
				if (tag.getPaymentModeCode().equals("QRCODE")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(selectedVAlue) && selectedVAlue.equals("Y"));
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("CASH")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(cashselectedVAlue) && cashselectedVAlue.equals("Y"));
						// The cash switch is locked, so cash cannot be toggled from this screen.
						sCompat.setEnabled(false);
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("CARD")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(cardselectedVAlue) && cardselectedVAlue.equals("Y"));
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("BANK")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(bankselectedVAlue) && bankselectedVAlue.equals("Y"));
						sCompat.setId(i);
					}
				}
				if (tag.getPaymentModeCode().equals("GATEWAY")) {
					SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
					if (sCompat != null) {
						sCompat.setChecked(!ValidationHelper.isNullOrEmpty(gateWayselectedVAlue) && gateWayselectedVAlue.equals("Y"));
						sCompat.setId(i);
					}
				}
				// Which rows are shown: gas stations get cash and card. Cloud gets cash, card,
				// gateway and bank transfer, plus QR code only in quick payment mode. Offline gets
				// cash, card, gateway and voucher, and the other-modes row is hidden.
				if (JustBillingApplication.getJbContext().isGasStation()) {
					if (tag.getPaymentModeCode().equals("CASH") || tag.getPaymentModeCode().equals("CARD")) {
						ll_payment_items.addView(ll);
					}
				} else if (isCloud) {
					if (tag.getPaymentModeCode().equals("CASH") || tag.getPaymentModeCode().equals("CARD") || tag.getPaymentModeCode().equals("GATEWAY") || (isQuickPaymentChecked && tag.getPaymentModeCode().equals("QRCODE")) || tag.getPaymentModeCode().equals("BANK")) {
						ll_payment_items.addView(ll);

					}
				} else {
					if (tag.getPaymentModeCode().equals("CASH") || tag.getPaymentModeCode().equals("CARD") || tag.getPaymentModeCode().equals("GATEWAY") || tag.getPaymentModeCode().equals("VOUCHER")) {
						ll_payment_items.addView(ll);

					}
					ll_other_payment_modes.setVisibility(View.GONE);
				}
				_modes.add(tag);
				// The quick payment switch gets this listener again for every row, and the last
				// one set stays. Changing the switch stores the new state, rebuilds the rows and
				// writes QUICK_PAYMENT.
				switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
					isQuickPaymentChecked = b;
					generatePaymentSelection();
					SharedPreferences preferences =  getSharedPreferences("MySharedPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("QUICK_PAYMENT", b);
					editor.apply();
				});
				final SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getPaymentModeCode());
				// Saves the mode's own preference code whenever the user or the code changes its
				// switch. Cash, card, bank transfer and gateway also update their remembered
				// values. Modes that need a configured device or uploaded QR codes are switched
				// back off with an error dialog when that is missing. The setChecked(false) call
				// runs this listener again, which saves "N", and the first call then saves "N" as
				// well.
				sCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
					String modeCode = tag.getPaymentModeCode();
					GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.CheckBox.getValue(), modeCode, Enumerators.EventAction.SelectItem.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
					switch (modeCode) {
						case "CASH":
							String settingCodeCash = "PAY_CASH_ACTIVE";
							if (isChecked) {
								cashselectedVAlue = "Y";
							} else {
								cashselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeCash)) {
								saveSettings(settingCodeCash, isChecked);
							}
							break;
						case "CARD":
							String settingCodeCard = "PAY_CARD_ACTIVE";
							if (isChecked) {
								cardselectedVAlue = "Y";
							} else {
								cardselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeCard)) {
								saveSettings(settingCodeCard, isChecked);
							}
							break;
						case "CHEQUE":
							String settingCodeCheque = "PAY_CHEQUE_ACTIVE";
							if (!ValidationHelper.isNullOrEmpty(settingCodeCheque)) {
								saveSettings(settingCodeCheque, isChecked);
							}
							break;
						case "BANK":
							String settingCodeBank = "PAY_BANK_TRANSFER";
							if (isChecked) {
								bankselectedVAlue = "Y";
							} else {
								bankselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeBank)) {
								saveSettings(settingCodeBank, isChecked);
							}
							break;
						case "GATEWAY":
							String settingCodeGateway = "PAY_GATEWAY_ACTIVE";
							if (isChecked) {
								gateWayselectedVAlue = "Y";
							} else {
								gateWayselectedVAlue = "N";
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeGateway)) {
								// Outside the two white-label builds, turning the gateway on shows
								// the credential fields and fills them from the app context.
								// Turning it off, or being in those builds, hides them.
								if (isChecked &&
										!Constants.BuildType.equals(Enumerators.WhiteLabelBuild.NovaStore) &&
										!Constants.BuildType.equals(Enumerators.WhiteLabelBuild.Sathapana)) {
									edtThawaniAPIKey.setVisibility(View.VISIBLE);
									edtThawaniAPIKey.setText(JustBillingApplication.getJbContext().getThawaniAPIKey());
									edtThawaniMID.setVisibility(View.VISIBLE);
									edtThawaniMID.setText(JustBillingApplication.getJbContext().getThawaniMID());
								} else {
									edtThawaniAPIKey.setVisibility(View.GONE);
									edtThawaniMID.setVisibility(View.GONE);
								}
								// The wallet row can be clicked only while the gateway is on.
								ll.findViewWithTag("WalletWallet").setClickable(isChecked);
								// isPressed limits the wallet preset to the user's own tap, so a
								// programmatic check from setPaymentMode does not reset the wallet
								// preferences.
								if (buttonView.isPressed() && isChecked) {
									setWalletPrefs();
								}
								saveSettings(settingCodeGateway, isChecked);
							}
							break;
						case "VOUCHER":
							String settingCodeVoucher = "PAY_VOUCHER_ACTIVE";
							if (!ValidationHelper.isNullOrEmpty(settingCodeVoucher)) {
								saveSettings(settingCodeVoucher, isChecked);
							}
							break;
						case "ADVANCE_PAID":
							String settingCodeAdvancePaid = "PAY_ADVANCE_PAID";
							if (!ValidationHelper.isNullOrEmpty(settingCodeAdvancePaid)) {
								saveSettings(settingCodeAdvancePaid, isChecked);
							}
							break;
						case "ADVANCE_RECEIVED":
							String settingCodeAdvanceReceived = "PAY_ADVANCE_RECEIVED";
							if (!ValidationHelper.isNullOrEmpty(settingCodeAdvanceReceived)) {
								saveSettings(settingCodeAdvanceReceived, isChecked);
							}
							break;
						case "CREDITNOTE":
							String settingCodeCreditNote = "PAY_CREDIT_NOTE_ACTIVE";
							if (!ValidationHelper.isNullOrEmpty(settingCodeCreditNote)) {
								saveSettings(settingCodeCreditNote, isChecked);
							}
							break;
						case "NORRORA":
							String settingCodeNorrora = "NORRORA";
							if (!ValidationHelper.isNullOrEmpty(settingCodeNorrora)) {
								saveSettings(settingCodeNorrora, isChecked);
							}
							break;
						case "MSWIPE":
							String settingCodeMswipe = "MSwipe";
							if (isChecked) {
								if (!UiHelper.isMSWIPEConfigured()) {
									UiHelper.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeMswipe)) {
								saveSettings(settingCodeMswipe, isChecked);
							}
							break;
						case "CIMB":
							String settingCodeCimb = "CIMB";
							if (isChecked) {
								if (!JustBillingApplication.getJbContext().isPaxDevice()) {
									EffiaCustomAlertDialog.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_pax_allow).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}

							if (!ValidationHelper.isNullOrEmpty(settingCodeCimb)) {
								saveSettings(settingCodeCimb, isChecked);
							}
							break;
						case "QRCODE":
							String settingCodeQr = "QRCODE";
							// QR codes are read from the QR_Codes table. With none stored, QR
							// payment cannot be turned on.
							ArrayList<?> qrCodeList = DBOperations.getData(AppSettingsActivity.this, "QR_Codes", null, null, null, null, QR_Code.class, null);
							if (isChecked) {
								if (qrCodeList == null || qrCodeList.isEmpty()) {
									UiHelper.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title,
											R.string.qr_code_upload_error).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeQr)) {
								saveSettings(settingCodeQr, isChecked);
							}
							break;

						case "PAXA920":
							String settingCodePaxa = "PAXA920";
							if (!ValidationHelper.isNullOrEmpty(settingCodePaxa)) {
								saveSettings(settingCodePaxa, isChecked);
							}
							break;
						case "BP5000":
							String settingCodeBp5 = "BP5000";
							if (isChecked) {
								if (!UiHelper.isBP5000Configured()) {
									EffiaCustomAlertDialog.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeBp5)) {
								saveSettings(settingCodeBp5, isChecked);
							}
							break;
						case "BP50":
							String settingCodeBp5o = "BP50";
							if (isChecked) {
								if (!UiHelper.isBP50Configured()) {
									EffiaCustomAlertDialog.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeBp5o)) {
								saveSettings(settingCodeBp5o, isChecked);
							}
							break;
						case "BT_Novapay":
							String settingCodeNova = "BT_Novapay";
							if (isChecked) {
								if (!UiHelper.isPAXA920CIMBConfigured()) {
									UiHelper.createSimpleOkErrorDialog(AppSettingsActivity.this, R.string.error_title, R.string.error_config).show();
									sCompat.setChecked(false);
									isChecked = false;
								}
							}
							if (!ValidationHelper.isNullOrEmpty(settingCodeNova)) {
								saveSettings(settingCodeNova, isChecked);
							}
							break;
					}
				});

				// Opens the configuration screen of the payment mode's provider
				TextView btn = (TextView) ll.findViewWithTag(tag.getPaymentMode() + tag.getPaymentMode());
				btn.setOnClickListener(v -> {
					// The gateway opens the wallet list with request code 109. onActivityResult
					// then stores the gateway flag and reloads everything.
					if (tag.getPaymentModeCode().equals("GATEWAY")) {
						UiHelper.startActivityWithoutFinish(AppSettingsActivity.this,
								new Intent(AppSettingsActivity.this,
										WalletListActivity.class), 109);
					} else {
						String providerString = "";
						// BANK, CHEQUE, NORRORA and unlisted codes keep the empty provider, so
						// they open CardReaderActivity with "" as PROVIDER.
						switch (tag.getPaymentModeCode()) {
							case "BANK":
								break;
							case "BP50":
								providerString = Enumerators.ServiceProvider.BP50.getValue();
								break;
							case "CHEQUE":
								break;
							case "MSWIPE":
								providerString = Enumerators.ServiceProvider.MSWIPE.getValue();
								break;
							case "QRCODE":
								providerString = Enumerators.ServiceProvider.QRCODE.getValue();
								break;
							case "NORRORA":
								break;
							case "PAXA920":
								providerString = Enumerators.ServiceProvider.PAXA920.getValue();
								break;
							case "CIMB":
								providerString = Enumerators.ServiceProvider.CIMB.getValue();
								break;
							case "BT_Novapay":
								providerString = Enumerators.ServiceProvider.BT_Novapay.getValue();
								break;
							case "BP5000":
								providerString = Enumerators.ServiceProvider.BP5000.getValue();
								break;
						}
						// The provider decides the screen. One provider opens a separate card
						// reader activity, QR code opens its configuration screen, and all others,
						// including the empty provider, open CardReaderActivity.
						if (providerString.equalsIgnoreCase(Enumerators.ServiceProvider.BT_Novapay.getValue())) {
							Intent intent = new Intent(AppSettingsActivity.this,
									CardReaderCimbActivity.class);
							intent.putExtra("PROVIDER", providerString);
							UiHelper.startActivityWithoutFinish(AppSettingsActivity.this, intent);
						} else if (providerString.equalsIgnoreCase(Enumerators.ServiceProvider.QRCODE.getValue())) {
							Intent intent = new Intent(AppSettingsActivity.this,
									QRCodeConfigurationActivity.class);
							intent.putExtra("PROVIDER", providerString);
							UiHelper.startActivityWithoutFinish(AppSettingsActivity.this, intent);
						} else {
							Intent intent = new Intent(AppSettingsActivity.this,
									CardReaderActivity.class);
							intent.putExtra("PROVIDER", providerString);
							UiHelper.startActivityWithoutFinish(AppSettingsActivity.this, intent);
						}
					}
				});
			}
		}

		// The other-modes row opens the full payment mode list. Its listener is set again on each
		// rebuild.
		ll_other_payment_modes.setOnClickListener(v -> startActivity(new Intent(AppSettingsActivity.this, PaymentModesActivity.class)));
	}


	/**
	 * Builds one row per transaction type, each with a document upload switch and a button for the
	 * number of documents. An empty or null item list hides the whole section. initializeView
	 * calls it, and the rows are appended without clearing the container.
	 */
	private void generateDoccumentUpload() {
		ArrayList<LinearLayout> paymentItems;
		paymentItems = DynamicControlHelper.generateDoccumentUpload(this);

		TextView txt_doc_upload = findViewById(R.id.txt_doc_upload);
		View v_doc_upload = findViewById(R.id.v_doc_upload);
		if (paymentItems != null && !paymentItems.isEmpty()) {
			ll_doc_upload.setVisibility(View.VISIBLE);
			txt_doc_upload.setVisibility(View.VISIBLE);
			v_doc_upload.setVisibility(View.VISIBLE);
			for (int i = 0; i < paymentItems.size(); i++) {
				LinearLayout ll = paymentItems.get(i);
				final COM_TransactionTypes tag = (COM_TransactionTypes) ll.getTag();

				String doc_upload = tag.isDocumentUploadEnabled() ? "Y" : "N";
				com_transactionTypes.put(tag.getTransactionTypeCode(), doc_upload);

				ll_doc_upload.addView(ll);
				final SwitchCompat sCompat = (SwitchCompat) ll.findViewWithTag(tag.getTransactionTypeCode());
				Button btn = (Button) ll.findViewWithTag(tag.getTransactionType());
				// A toggle updates the row's tag and writes the flag with the type code at once,
				// so a popup opened afterwards sees the new flag.
				sCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
						tag.setDocumetUploadEnabled(isChecked);
						String isEnable = isChecked ? "Y" : "N";
						HashMap<String, String> updateDocUploadValue = new HashMap<>();
						updateDocUploadValue.put("TransactionTypeCode", tag.getTransactionTypeCode());
						updateDocUploadValue.put("DocumentUploadEnabled", isEnable);
						BL_SAL_Management.updateUploadDocuments(AppSettingsActivity.this, updateDocUploadValue, null);
				});

				// The flag is read from the tag when the button is clicked, not when the row was
				// built.
				btn.setOnClickListener(v -> showDocumentPopup(tag.getTransactionTypeCode(),tag.isDocumentUploadEnabled() ));
			}
		} else {
			ll_doc_upload.setVisibility(View.GONE);
			txt_doc_upload.setVisibility(View.GONE);
			v_doc_upload.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the number of documents for one transaction type, prefilled with the stored count.
	 * OK accepts only an integer above zero. "3" saves NoOfDocuments as "3" with the type code and
	 * the upload flag passed in, then closes the dialog. An empty entry or "0" shows the error and
	 * keeps the dialog open. Cancel closes without saving.
	 */
	private void showDocumentPopup(final String transactionTypeCode, final boolean isDoccumentUpload){
		final Dialog dialog = new Dialog(AppSettingsActivity.this);
		dialog.setContentView(R.layout.custom_dialog_doc_upload);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		final ClearableEditText edt_num_doc = (ClearableEditText) dialog.findViewById(R.id.edt_num_doc);

		edt_num_doc.setText(String.valueOf(BL_SAL_Management.getNumberOfDocumentsByInt(AppSettingsActivity.this,transactionTypeCode,null)));
		btn_ok.setOnClickListener(view -> {
				if(!ValidationHelper.isNullOrEmpty(edt_num_doc.getText().toString().trim()) && Integer.parseInt(edt_num_doc.getText().toString().trim()) > 0){
					int no_doc = Integer.parseInt(edt_num_doc.getText().toString().trim());
					HashMap<String,String> updateDocUploadValue = new HashMap<>();
					String isEnable = isDoccumentUpload? "Y" : "N";
					updateDocUploadValue.put("NoOfDocuments",String.valueOf(no_doc));
					updateDocUploadValue.put("TransactionTypeCode",transactionTypeCode);
					updateDocUploadValue.put("DocumentUploadEnabled",isEnable);
					BL_SAL_Management.updateUploadDocuments(AppSettingsActivity.this,updateDocUploadValue,null);
					dialog.cancel();
				}else{
					edt_num_doc.setError(getResources().getString(R.string.validate_msg_doc));
					edt_num_doc.requestFocus();
					edt_num_doc.getParent().requestChildFocus(edt_num_doc,edt_num_doc);
				}
		});
		btn_cancel.setOnClickListener(view -> {
				dialog.cancel();
		});

		dialog.show();
	}
	/**
	 * Opens a 24-hour time picker at the time the button shows, so "21:45" starts it at 21 and 45.
	 * isStart is stored first so that onTimeSetListener updates the matching business hour.
	 */
	private void showBusinessPeriod(boolean isStart){
		this.isStart = isStart;
		int hourOfDay = 0;
		int minute = 0;
		if(isStart){
			hourOfDay = ValueFormatter.convertToInt(btn_business_period_start.getText().toString().split(":")[0]);
			minute = ValueFormatter.convertToInt(btn_business_period_start.getText().toString().split(":")[1]);
		}else{
			hourOfDay = ValueFormatter.convertToInt(btn_business_period_end.getText().toString().split(":")[0]);
			minute = ValueFormatter.convertToInt(btn_business_period_end.getText().toString().split(":")[1]);
		}
		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				R.style.CustomTimePickerDialogTheme, onTimeSetListener, hourOfDay, minute, true);
		timePickerDialog.show();
	}

    /**
     * When the switch is being turned on, mail counts as configured only if the email preferences
     * exist and none of them has an empty value. The switch is set to match, and on failure a
     * snackbar is shown if asked. Turning the switch off skips the check and returns true.
     */
    private boolean showMessageWhenNoMailConfig(boolean isChecked, boolean isShowMessage) {
        boolean isConfigured = true;
        if (isChecked) {
            ArrayList<SYS_ApplicationPreference> listEMailPreferences = BL_APP_Management.getEMailPreferences(this);
            if (listEMailPreferences == null || listEMailPreferences.isEmpty()) {
                isConfigured = false;
            } else {
                for (SYS_ApplicationPreference applicationPreference : listEMailPreferences) {
                    if (ValidationHelper.isNullOrEmpty(applicationPreference.getParameterValue())) {
                        isConfigured = false;
                        break;
                    }
                }
            }

            if (!isConfigured) {
                if (isShowMessage)
                    UiHelper.showSnackBarMessage(ll_root_app_settings,
                            getString(R.string.no_email_config),
                            0,
                            Enumerators.MessageType.Error);
                switch_email.setChecked(false);
            } else
                switch_email.setChecked(true);
        }
        return isConfigured;
    }

    /**
     * When the switch is being turned on, the result is whether transactional SMS is configured,
     * and the switch is set to match. Turning it off returns false, unlike the mail and printer
     * checks, which is why the SMS listener saves this result directly.
     */
    private boolean showMessageWhenNoSMSConfig(boolean isChecked, boolean isShowMessage) {
        if (isChecked) {
            boolean isConfigured = BL_APP_Management.isTransactionalSMSConfigured(this, null);
            if (isConfigured)
                switch_sms.setChecked(true);
            else {
                switch_sms.setChecked(false);
                if (isShowMessage)
                    UiHelper.showSnackBarMessage(ll_root_app_settings,
                            getString(R.string.no_sms_config),
                            0,
                            Enumerators.MessageType.Error);
            }
            return isConfigured;
        }

        return false;
    }

    /**
     * Checks that the promotional SMS preferences exist and that none has an empty value, and
     * shows the SMS snackbar on failure if asked. It changes no switch.
     */
    private void showMessageWhenNoPromoSMSConfig(boolean isChecked, boolean isShowMessage) {
        if (isChecked) {
            boolean isConfigured = true;
            ArrayList<SYS_ApplicationPreference> listSMSPreferences = BL_APP_Management.getPromotionalSMSPreferences(this);
            if (listSMSPreferences == null || listSMSPreferences.isEmpty())
                isConfigured = false;
            else {
                for (SYS_ApplicationPreference appPref : listSMSPreferences) {
                    if (ValidationHelper.isNullOrEmpty(appPref.getParameterValue())) {
                        isConfigured = false;
                        break;
                    } else if (appPref.getParameterCode().equals("PromotionSMSGatewayURL") &&
                            ValidationHelper.isNullOrEmpty(appPref.getParameterValue())) {
                        isConfigured = false;
                        break;
                    }
                }
            }

            if (!isConfigured && isShowMessage)
                UiHelper.showSnackBarMessage(ll_root_app_settings,
                        getString(R.string.no_sms_config),
                        0,
                        Enumerators.MessageType.Error);
        }
    }

    /**
     * When the switch is being turned on, reads PRINTERTYPE, and an empty type fails. A type with
     * a known printer name is checked through its own settings and TemplateSize with
     * isValidPrinterTypeSettings. A type without a name passes only if it is the Wifi type. The
     * print switch is set to match, with a snackbar on failure if asked. Turning the switch off
     * returns true.
     */
    private boolean showMessageWhenNoPrinterConfig(boolean isChecked, boolean isShowMessage) {
        boolean isConfigured = true;
        if (isChecked) {
            SYS_ApplicationPreference printer_type = BL_APP_Management.getSYSAppPreference(this, "ParameterCode='PRINTERTYPE'", null);
            if (printer_type == null || ValidationHelper.isNullOrEmpty(printer_type.getParameterValue())) {
                isConfigured = false;
            } else {
                String printerTypeSettingValue = PrintUtilHelper.getPrinterNameByPrinterType(printer_type.getParameterValue());
                if (!ValidationHelper.isNullOrEmpty(printerTypeSettingValue)) {
                    String whereCondition = "ParameterCode IN ('TemplateSize','" + printerTypeSettingValue + "')";
                    ArrayList<SYS_ApplicationPreference> printerTypeSettings = BL_APP_Management.getPrinterSettingPreferences(this, whereCondition);
                    isConfigured = isValidPrinterTypeSettings(printerTypeSettings);
                } else
                    isConfigured = printer_type.getParameterValue().equals(Enumerators.PrinterType.Wifi.getValue());
            }

            if (!isConfigured) {
                if (isShowMessage)
                    UiHelper.showSnackBarMessage(ll_root_app_settings,
                            getString(R.string.check_printer_settings),
                            0,
                            Enumerators.MessageType.Error);
                switch_print.setChecked(false);
            } else
                switch_print.setChecked(true);
        }
        return isConfigured;
    }

    /**
     * Applies the stored active state of a payment mode to its switch.
     */
    public void setPaymentMode(ArrayList<ACC_PaymentMode> paymentModes, LinearLayout ll_payment_items, String payment_code, String active_status) {
        // Walks _modes looking for the code. For the gateway it also sets whether the configure
        // button can be clicked. The switch is looked up by mode code inside ll_payment_items,
        // given the list index as its ID, and checked only for "Y"; the cash switch stays locked.
        // It returns at the first entry whose switch is found, so repeated codes in _modes matter
        // only until then.
        for (int i = 0; i < paymentModes.size(); i++) {
            if (paymentModes.get(i).getPaymentModeCode().equals(payment_code)) {
                if (payment_code.equals("GATEWAY")) {
                    View expandableTextView = ll_payment_items.findViewWithTag(paymentModes.get(i).getPaymentMode() + paymentModes.get(i).getPaymentMode());
                    if (expandableTextView != null) expandableTextView.setClickable(!ValidationHelper.isNullOrEmpty(active_status) && active_status.equals("Y"));
                }
                SwitchCompat switch_active = ll_payment_items.findViewWithTag(paymentModes.get(i).getPaymentModeCode());
                if (switch_active != null) {
                    switch_active.setId(i);
                    Log.e("modes", switch_active.getId() + "");
                    switch_active.setChecked(!ValidationHelper.isNullOrEmpty(active_status) && active_status.equals("Y"));
                    if (payment_code.equals("CASH")) {
                        switch_active.setEnabled(false);
                    }
                    return;
                }
            }

        }
    }

    /**
     * Returns true when there are no rows. Otherwise rows are read in order: a non-empty
     * USB_PRINTER_NAME returns true at once, and any empty value returns false at once. A
     * TemplateSize other than the two-inch, three-inch or three-and-a-half-inch value marks the
     * final result false. Example: a valid TemplateSize with a filled printer name row returns
     * true; the same with an empty printer name returns false.
     */
    private boolean isValidPrinterTypeSettings(ArrayList<SYS_ApplicationPreference> printerTypeSettings) {
        if (printerTypeSettings == null || printerTypeSettings.isEmpty())
            return true;

        boolean isValid = true;
        for (SYS_ApplicationPreference appPref : printerTypeSettings) {
            if (!ValidationHelper.isNullOrEmpty(appPref.getParameterCode())) {
                // a configured USB printer name is enough
                if (appPref.getParameterCode().equals("USB_PRINTER_NAME")
                        && !ValidationHelper.isNullOrEmpty(appPref.getParameterValue()))
                    return true;
                if (ValidationHelper.isNullOrEmpty(appPref.getParameterValue()))
                    return false;
                if (appPref.getParameterCode().equals("TemplateSize")) {
                    if (!appPref.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())
                            && !appPref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue())
                            && !appPref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue()))
                        isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * simply to change the font style for each option to show the user which is the selected one
     */
    public void changeFontStyle(TextView billing_txt, TextView menu_txt, TextView order_txt, TextView kot_txt, TextView inv_txt, TextView none_txt, int post) {
        // txtNormal holds open_sans_bold and txtBold holds open_sans, so the label at position
        // post gets the bold font and the rest the regular one. With post 3, order_txt becomes
        // bold and the other five regular.
        Typeface txtBold = ResourcesCompat.getFont(AppSettingsActivity.this, R.font.open_sans);
        Typeface txtNormal = ResourcesCompat.getFont(AppSettingsActivity.this, R.font.open_sans_bold);
        if (post == 1)
            billing_txt.setTypeface(txtNormal);
        else
            billing_txt.setTypeface(txtBold);
        if (post == 2)
            menu_txt.setTypeface(txtNormal);
        else
            menu_txt.setTypeface(txtBold);
        if (post == 3)
            order_txt.setTypeface(txtNormal);
        else
            order_txt.setTypeface(txtBold);
        if (post == 4)
            kot_txt.setTypeface(txtNormal);
        else
            kot_txt.setTypeface(txtBold);
        if (post == 5)
            inv_txt.setTypeface(txtNormal);
        else
            inv_txt.setTypeface(txtBold);
        if (post == 6)
            none_txt.setTypeface(txtNormal);
        else
            none_txt.setTypeface(txtBold);
    }

    /**
     * Counts active payment options among the returned preference rows. Only cheque, voucher,
     * credit note, advance received, advance paid, several card reader codes and QRCODE can count,
     * and each counts when its value is "Y" in any case. Debit note never counts. Cash, card,
     * gateway, bank transfer and the other codes fall into the last branch and are skipped.
     * Example: cheque "Y", voucher "N" and QRCODE "y" give 2.
     */
    private int getpaymentModesCount() {
        int count = 0;
        String whereClause = "ParameterCode IN('KOT_DEPT','GENERATE_ORDER','GENERATE_INVOICE'," +
                "'INVENTORY_FROM_ORDER','INVENTORY_FROM_INVOICE','INVENTORY_FROM_KOT','CurrencyCode'," +
                "'BILL_ONLINE','SHOW_FEEDBACK_AFTER_BILL','UPDATE_PRICE_WHILE_RECALL','AllowDepartmentWiseKOT', " +
                "'CHECK_INVENTORY_ONLINE','SHOW_CUSTOMER_ENTRY','ADD_NEW_CUSTOMER','SHOW_QUANTITY_EDIT'," +
                "'PAXA920','EZSWYPE','QRCODE','MSwipe','CIMB','BT_Novapay','DEFAULT_KOT_DISPLAY'," +
                "'PAY_CASH_ACTIVE','PAY_CARD_ACTIVE','PAY_CHEQUE_ACTIVE','PAY_GATEWAY_ACTIVE','PAY_VOUCHER_ACTIVE','PAY_BANK_TRANSFER','PAY_DEBIT_NOTE_ACTIVE','PAY_CREDIT_NOTE_ACTIVE','BP50','BP5000'," +
                "'PAY_ADVANCE_RECEIVED','PAY_ADVANCE_PAID','BARCODE_SCANNER_TYPE','BILL_DELIVERY_NONE'," +
                "'BILL_DELIVERY_SMS','BILL_DELIVERY_EMAIL','BILL_DELIVERY_PRINT','SYS_DATA_PURGE_FREQ','DEFAULT_BILLING_MODE'," +
                "'LOCALECODE','CASHIER_LEVEL_DELETE','CASHIER_LEVEL_EDIT')";
        List<SYS_ApplicationPreference> list = BL_APP_Management.getSYSAppPreferences(AppSettingsActivity.this, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", whereClause, null);

        // only the listed payment options that are active are counted
        for(SYS_ApplicationPreference temp :list) {
            if("PAY_CHEQUE_ACTIVE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_VOUCHER_ACTIVE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_DEBIT_NOTE_ACTIVE".equals(temp.getParameterCode())) {
                continue;
            }
            else if("PAY_CREDIT_NOTE_ACTIVE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_ADVANCE_RECEIVED".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAY_ADVANCE_PAID".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("PAXA920".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("CIMB".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("BT_Novapay".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }
            else if("NORRORA".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else if("BP50".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else if("BP5000".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else if("QRCODE".equals(temp.getParameterCode())) {
                if(!temp.getParameterValue().equalsIgnoreCase("Y"))
                    continue;
            }else
                continue;
            count++;
        }

        return count;
    }



    /**
     * Presets the wallet preferences when the gateway is switched on by hand. Each known wallet
     * code maps to its own PAY_..._ACTIVE code. A wallet with SeqNo below 34 is stored as "Y" and
     * one at 34 or above as "N", so SeqNo 12 gives "Y" and 34 gives "N". Unknown codes are
     * skipped.
     */
    public void setWalletPrefs() {

        ArrayList<ACC_PaymentMode> walletModes = BL_SAL_Management.getGatewayWalletPaymentModes(AppSettingsActivity.this, null,false,null);
        if (walletModes != null && !walletModes.isEmpty()) {
            for (ACC_PaymentMode paymentModes : walletModes) {
                String paymode = paymentModes.getPaymentModeCode();

                String prepreff = "";
                switch (paymode) {
                    case "PAYTM":
                        prepreff = "PAY_PAYTM_ACTIVE";
                        break;
                    case "ZEEPAY":
                        prepreff = "PAY_ZEEPAY_ACTIVE";
                        break;
                    case "E-ZWICH":
                        prepreff = "PAY_EZWICH_ACTIVE";
                        break;
                    case "G-MONEY":
                        prepreff = "PAY_G_MONEY_ACTIVE";
                        break;
                    case "VODAFONE":
                        prepreff = "PAY_VODAFONE_ACTIVE";
                        break;
                    case "VODACASH":
                        prepreff = "PAY_VODACASH_ACTIVE";
                        break;
                    case "MTNMOBILEMONEY":
                        prepreff = "PAY_MTNMOBILEMONEY_ACTIVE";
                        break;
                    case "AADHAARPAYMENT":
                        prepreff = "PAY_AADHAARPAYMENT_ACTIVE";
                        break;
                    case "THAWANI_WALLET":
                        prepreff = "PAY_THAWANI_WALLET_ACTIVE";
                        break;
                    case "OLAMONEY":
                        prepreff = "PAY_OLAMONEY_ACTIVE";
                        break;
                    case "MOBIKWIK":
                        prepreff = "PAY_MOBIKWIK_ACTIVE";
                        break;
                    case "FREECHARGE":
                        prepreff = "PAY_FREECHARGE_ACTIVE";
                        break;
                    case "AIRTELMONEY":
                        prepreff = "PAY_AIRTELMONEY_ACTIVE";
                        break;
                    case "AIRTELTIGOMONEY":
                        prepreff = "PAY_AIRTELTIGOMONEY_ACTIVE";
                        break;
                    case "GPAY":
                        prepreff = "PAY_GPAY_ACTIVE";
                        break;
                    case "GHQR":
                        prepreff = "PAY_GHQR_ACTIVE";
                        break;
                    case "QRCODE":
                        prepreff = "PAY_QRCODE_ACTIVE";
                        break;
                    case "BHIM":
                        prepreff = "PAY_BHIM_ACTIVE_ACTIVE";
                        break;
                }
                if (!ValidationHelper.isNullOrEmpty(prepreff)) {
                    saveToPrefs(prepreff, paymentModes.getSeqNo() >= 34 ? false : true);
                }

            }
        }
    }

    /**
     * Writes one "Y"/"N" row like saveSettings but without the isFirstLoad check. A failure is
     * only logged.
     */
    private void saveToPrefs(String prepreff, boolean isValueFlag) {
        ArrayList<SYS_ApplicationPreference> listSettings = new ArrayList<>();
        SYS_ApplicationPreference settigs = new SYS_ApplicationPreference();
        settigs.setParameterCode(prepreff);
        settigs.setParameterValue(isValueFlag ? "Y" : "N");
        listSettings.add(settigs);
        try {
            BL_APP_Management.saveAppSetting(AppSettingsActivity.this, listSettings, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Starts the image picker with INTENT_CAMERA as request code, so the result comes back under
     * the banner chosen in onClick.
     */
    public void redirect() {
        Intent intent = ImageHelper.getPickImageIntent(AppSettingsActivity.this);
        startActivityForResult(intent, INTENT_CAMERA);
    }


    /**
     * Chooses the banner image and delete icon by request code; any other code does nothing. The
     * file name arguments are the null final fields, so setImage names every file temp.png.
     */
    public void onImageIntent(Bitmap bitmapFromResult, int requestCode) {
        switch (requestCode) {

            case 111:

                setImage(requestCode, bitmapFromResult, uploadedBanner1ImageFilePath, false, img_banner1, imgDelete_banner1);
                break;

            case 222:
                setImage(requestCode, bitmapFromResult, uploadedBanner2ImageFilePath, false, img_banner2, imgDelete_banner2);
                break;

            case 333:
                setImage(requestCode, bitmapFromResult, uploadedBanner3ImageFilePath, false, img_banner3, imgDelete_banner3);
                break;

        }

    }

    /**
     * Turns a picker result into a bitmap. Above API level Q, an intent with a data URI, or one
     * with no extras, is decoded through ImageDecoder; otherwise its "data" extra is used. Older
     * versions use ImageHelper. If no bitmap results, a toast is shown; an exception is logged.
     */
    private void getImageData(Intent intent, int req) {
        try {
            Bitmap bitmapFromResult = null;
            int currentapiVersion = Build.VERSION.SDK_INT;

            if (currentapiVersion > Build.VERSION_CODES.Q) {

                // A URI result is decoded through the content resolver. A decode failure is only
                // logged and leaves the bitmap null, which then shows the toast.
                if (intent != null && (intent.getExtras() == null || intent.getData() != null)) {


                    Uri selectedImage = intent.getData();
                    try {

                        ContentResolver contentResolver = getContentResolver();
                        ImageDecoder.Source source = null;
                        source = ImageDecoder.createSource(contentResolver, selectedImage);
                        bitmapFromResult = ImageDecoder.decodeBitmap(source);

                    } catch (IOException e) {
                        Log.e("exp", ">>>" + e.getLocalizedMessage());
                    }
                } else if (intent != null) {
                    Bundle extras = intent.getExtras();
                    bitmapFromResult = (Bitmap) extras.get("data");
                }
            } else {
                bitmapFromResult = ImageHelper.getImageFromResult(AppSettingsActivity.this, req, intent);
            }

            if (bitmapFromResult != null) {
                onImageIntent(bitmapFromResult, req);
            } else {
                UiHelper.showMessage(AppSettingsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, "onActResult ExpenseAct");
        }

    }




    /**
     * Writes the bitmap as PNG into the compressor temp directory, compresses it into the upload
     * directory, then shows it and its delete icon. If either directory cannot be created, it
     * returns silently and the image view does not change.
     */
    private void setImage(int requestCode, Bitmap bitmapFromResult, String imageViewName, boolean isThemeImageSetting, ImageView img, ImageView im) {
        if (bitmapFromResult != null) {

            try {
                boolean isNoMediaFileExist = true;
                File file = new File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH);
                if (!file.isDirectory() && !file.exists())
                    isNoMediaFileExist = file.mkdirs();

                if (!isNoMediaFileExist)
                    return;
                File tempImage = new File(file + "/" + ".nomedia");
                if (!tempImage.exists()) //to prevent show in gallery
                    tempImage.createNewFile();

                String imageName = ValidationHelper.isNullOrEmpty(imageViewName) ? "temp.png" :
                        imageViewName;
                // The directory constant is joined directly to the name, with no separator added.
                String filePath = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + imageName;

                try (FileOutputStream fos = new FileOutputStream(filePath);
                     BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmapFromResult.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                    fos.close();

                    if (ValidationHelper.isNullOrEmpty(uploadImageDirPath))
                        uploadImageDirPath = Constants.APP_TEMP_FILE_PATH;

                    file = new File(uploadImageDirPath);
                    boolean isDirectoryExists = true;
                    if (!file.isDirectory() && !file.exists())
                        isDirectoryExists = file.mkdirs();

                    if (!isDirectoryExists)
                        return;
                    // The compressed copy goes to the upload directory, while the view shows the
                    // original bitmap.
                    ImageHelper.compressImage(AppSettingsActivity.this, filePath, uploadImageDirPath);

                    img.setImageBitmap(bitmapFromResult);
                    im.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }

            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
    }

}
