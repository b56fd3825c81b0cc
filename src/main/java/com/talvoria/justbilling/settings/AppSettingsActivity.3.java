package com.talvoria.justbilling.settings;
import android.animation.LayoutTransition;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ViewHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Settings screen for the billing app. It handles its own view clicks through
 * View.OnClickListener, so every control given "this" as a listener is routed to this activity's
 * onClick.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    TextView btnConfigFcc;
    TextView btnConfigFccDataUpdate;
    private TextView btn_business_period_end;
    private TextView btn_business_period_start;
    TextView btn_configure_invoice_template;
    private ImageView btn_customer_b2b_config_arrow;
    private ImageView btn_customer_b2c_config_arrow;
    TextView btn_discount1;
    TextView btn_discount2;
    TextView btn_discount3;
    TextView btn_email;
    TextView btn_expense_template;
    TextView btn_input_type;
    TextView btn_order_template;
    TextView btn_order_type;
    TextView btn_price_catalog;
    TextView btn_print;
    ImageView btn_promo_arrow;
    TextView btn_promo_sms;
    TextView btn_purchase_order_type;
    TextView btn_purchase_template;
    TextView btn_quote_template;
    TextView btn_rounding;
    TextView btn_sms;
    TextView btn_stock_template;
    TextView btn_tax1;
    private SwitchCompat chk_add_customer;
    private SwitchCompat chk_bill_online;
    private SwitchCompat chk_inv_online;
    private SwitchCompat chk_quantity_edit;
    private SwitchCompat chk_show_customer;
    private SwitchCompat chk_show_feedback;
    private SwitchCompat chk_tab_orientation;
    private SwitchCompat chk_update_price;
    private TextView customer_b2c_customization;
    private EffiaEditText edtMinId;
    private EffiaEditText edtThawaniAPIKey;
    private EffiaEditText edtThawaniMID;
    ImageView imgCashDelete;
    ImageView imgCashEdit;
    ImageView imgCurrency;
    ImageView imgDaily;
    ImageView imgDelete_banner1;
    ImageView imgDelete_banner2;
    ImageView imgDelete_banner3;
    ImageView imgDisc;
    ImageView imgRounding;
    ImageView imgTax;
    ImageView img_banner1;
    ImageView img_banner2;
    ImageView img_banner3;
    private boolean isCloud;
    private LinearLayout llSalesReturn;
    private LinearLayout ll_barcode_scanner_type;
    private LinearLayout ll_doc_upload;
    private LinearLayout ll_middleView;
    private RelativeLayout ll_other_payment_modes;
    private LinearLayout ll_payment_items;
    private ConstraintLayout ll_root_app_settings;
    private LinearLayout ll_sliderview;
    private LinearLayout ll_view_more;
    LinearLayout llquickPayment;
    private EditText returnValidityDays;
    private RadioGroup rg_barcode_scanner_type;
    private RadioGroup rg_default_kot_display;
    private EffiaCustomSpinner spnPricingRules;
    private EffiaCustomSpinner spnProductCategory;
    private EffiaCustomSpinner spn_barcode;
    private EffiaCustomSpinner spn_default_billing;
    private EffiaCustomSpinner spn_department;
    private EffiaCustomSpinner spn_inventory_hit;
    private EffiaCustomSpinner spn_language;
    private EffiaCustomSpinner spn_org_currency;
    private EffiaCustomSpinner spn_periodic_intervals;
    SwitchCompat switchCompat;
    private SwitchCompat switchFCC;
    private SwitchCompat switch_allow_dept_kot;
    private SwitchCompat switch_cashier_back_date;
    private SwitchCompat switch_email;
    private SwitchCompat switch_print;
    private SwitchCompat switch_show_on_screen;
    private SwitchCompat switch_sms;
    private SwitchCompat switch_variant_popup;
    private SwitchCompat swtch_fcc_data_update;
    private SwitchCompat swtch_redeem_otp;
    private SwitchCompat swtch_show_qr_code;
    private TextView til_return_validity_days;
    TextView tvAppVersion;
    TextView tvDataSize;
    TextView tvDeviceId;
    TextView txt_discount;
    TextView txt_discount2;
    TextView txt_discount3;
    TextView txt_modes_active;
    private TextView ustomers_b2b_customization;
    TextView viewMoreTxt;
    private TextView view_more_tv;

    /**
     * Looks up the screen's views and sets which rows show. Rules apply in this order: build type,
     * business type (gas station, distribution, cloud, offline), the logged-in role, then the
     * device. A later step can undo an earlier one. The content view must already be set, or
     * findViewById returns null and the calls below throw.
     */
    private void initializeView() {
        // Kept in a field because the visibility rules below test it again, including inside the
        // role block.
        isCloud = JustBillingApplication.getJbContext().isCloud();
        boolean isQSR = JustBillingApplication.getJbContext().isQSR();

        // Used only for the role checks near the end of this method.
        SecurityContext securityContext = new SecurityContext(this);
        viewMoreTxt = findViewById(R.id.txt_view_more);
        ll_view_more = findViewById(R.id.ll_view_more);
        view_more_tv = findViewById(R.id.view_more_tv);
        // getLayoutTransition() is non-null only if the layout gives ll_view_more a
        // LayoutTransition, such as animateLayoutChanges. Without one this line throws. Enabling
        // CHANGING also animates the container's own size change when a child expands or
        // collapses, not just when children are added or removed.
        ll_view_more.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        switchCompat = findViewById(R.id.quickPayment);
        llquickPayment = findViewById(R.id.ll_quickPayment);

        // The view-more section and quick payment show only on these two white-label builds. All
        // other builds hide both.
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

        // Only an admin login sees the cashier back-date option.
        if (JustBillingApplication.getJbContext().isAdminLogin())
            ll_show_cashier_back_date.setVisibility(View.VISIBLE);
        else
            ll_show_cashier_back_date.setVisibility(View.GONE);

        edtThawaniAPIKey = findViewById(R.id.edt_thawani_apikey);
        spnProductCategory = findViewById(R.id.spn_product_category);
        edtThawaniMID = findViewById(R.id.edt_thawani_mid);
        edtMinId = findViewById(R.id.edt_min_id);

        RelativeLayout fccLayout = findViewById(R.id.fcc);
        // The FCC section shows only for retail.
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

        // The banner images and their delete icons all go to this activity's onClick.
        img_banner1.setOnClickListener(this);
        img_banner2.setOnClickListener(this);
        img_banner3.setOnClickListener(this);
        imgDelete_banner1.setOnClickListener(this);
        imgDelete_banner2.setOnClickListener(this);
        imgDelete_banner3.setOnClickListener(this);
        // Sales return applies to retail and distribution only.
        if (JustBillingApplication.getJbContext().isRetail() || JustBillingApplication.getJbContext().isDistribution())
            llSalesReturn.setVisibility(View.VISIBLE);
        else
            llSalesReturn.setVisibility(View.GONE);

        // Integer division truncates before formatting. A 6,815,744-byte file gives 6, shown as
        // "6.0 MB". Anything under 1 MB shows "0.0 MB", and so does a missing file, because
        // File.length() returns 0.
        long dataSizeMega = getDatabasePath(CustomizationHelper.getDBName()).length() / 1024 / 1024;
        PackageInfo pinfo = null;
        // Looks up this app's own package to read its build number. A lookup failure is logged and
        // not rethrown.
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.writeLog(e, null);
        }
        // "#0.0" forces at least one integer digit and one decimal. " MB" is a literal suffix, so
        // 12 prints as "12.0 MB".
        DecimalFormat formatter = new DecimalFormat("#0.0 MB");
        tvDataSize.setText(formatter.format(dataSizeMega));
        tvDeviceId.setText(JustBillingApplication.getJbContext().getDeviceID());
        // The "5.3" prefix is fixed text. Only the build number comes from the package, e.g.
        // versionCode 412 shows "5.3 [build 412]".
        tvAppVersion.setText("5.3 [build " + pinfo.versionCode + "]");


        LinearLayout ll_variantPopup = findViewById(R.id.ll_variant_popup);
        switch_variant_popup = findViewById(R.id.switch_variant_popup);

        // The variant popup row is visible only for cloud retail. The preference below is still
        // read and seeded whatever the visibility.
        if (isCloud) {
            if (JustBillingApplication.getJbContext().isRetail())
                ll_variantPopup.setVisibility(View.VISIBLE);
            else
                ll_variantPopup.setVisibility(View.GONE);
        } else
            ll_variantPopup.setVisibility(View.GONE);

        // Reads the stored Variant_Popup_List flag. A stored "Y" turns the switch on, and any
        // other stored value turns it off.
        ArrayList<SYS_ApplicationPreference> lstSysPreferences =
                BL_APP_Management.getSYSAppPreferences(this,
                        "ParameterCode,ParameterValue",
                        "ParameterCode IN('Variant_Popup_List')",
                        "ParameterCode",
                        null);
        // A null result and an empty list are handled the same way. The flag is saved as on, so
        // later reads find a row, and the switch starts checked.
        if (lstSysPreferences == null) {
            saveSettings("Variant_Popup_List", true);
            switch_variant_popup.setChecked(true);
        } else {
            if (lstSysPreferences.isEmpty()) {
                saveSettings("Variant_Popup_List", true);
                switch_variant_popup.setChecked(true);
            } else {
                String variant_popup_list = lstSysPreferences.get(0).getParameterValue();
                if (variant_popup_list.equals("Y")) {
                    switch_variant_popup.setChecked(true);
                } else {
                    switch_variant_popup.setChecked(false);
                }
            }
        }

        // The min-id field is always hidden on this screen.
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

        // Retail swaps in its own CRM label text. Other business types keep the layout's text.
        if (JustBillingApplication.getJbContext().isRetail())
            txtCRM.setText(getString(R.string.txt_crm));
        // Tab orientation is always hidden. The gas-station branch hides it again, which changes
        // nothing.
        ll_tab_orientation.setVisibility(View.GONE);
        ll_other_payment_modes = findViewById(R.id.ll_other_payment_modes);
        // Runs after ll_other_payment_modes, ll_payment_items and ll_doc_upload are looked up
        // above.
        generatePaymentSelection();
        generateDoccumentUpload();

        // Default for the cashier delete/edit rows: shown offline, hidden on cloud. The
        // gas-station branch and the role block below can both change this.
        if (!isCloud) {
            ll_cashierDeleteLayout.setVisibility(View.VISIBLE);
            ll_cashierEditLayout.setVisibility(View.VISIBLE);
        } else {
            ll_cashierDeleteLayout.setVisibility(View.GONE);
            ll_cashierEditLayout.setVisibility(View.GONE);
        }

        // Branch order matters. Gas station and distribution are checked before isCloud, so a
        // cloud gas-station or cloud distribution setup never gets the cloud changes (back-office
        // labels, disabled currency, KOT rules).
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
            // The periodic data purge row stays visible for gas stations while most other rows are
            // hidden.
            ll_periodicDataPurgeItems.setVisibility(View.VISIBLE);
            llpromo_sms_configure.setVisibility(View.GONE);
            crd_kot_settings.setVisibility(View.GONE);
            ll_cashierDeleteLayout.setVisibility(View.GONE);
            ll_cashierEditLayout.setVisibility(View.GONE);
            ll_redeem_otp.setVisibility(View.GONE);
            ll_show_qr_code.setVisibility(View.GONE);

        } else if (JustBillingApplication.getJbContext().isDistribution()) {

            llShowCustomer.setVisibility(View.GONE);
            // Distribution shows the feedback toggle but hides show-customer and every KOT and
            // inventory-hit row.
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
            // On cloud the organisation currency is shown but cannot be changed here.
            spn_org_currency.setEnabled(false);
            ll_smsType.setVisibility(View.VISIBLE);
            // Cloud marks discount, tax, daily hours, currency and rounding with the red info
            // icon. Their buttons read "configure back office" instead of offering local setup.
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
            // Cloud keeps only the second discount button visible, and the discount label is reset
            // to the generic text.
            btn_discount1.setVisibility(View.GONE);
            btn_discount3.setVisibility(View.GONE);
            txt_discount2.setVisibility(View.GONE);
            txt_discount3.setVisibility(View.GONE);
            btn_rounding.setText(getString(R.string.configure_back_office));
            spn_department.setVisibility(View.VISIBLE);
            llpromo_sms_configure.setVisibility(View.GONE);
            // On cloud, only QSR gets the KOT card, and only with the allow-dept-KOT toggle. The
            // department KOT row stays hidden either way.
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

        // With no role set, the business-type result above stands. Otherwise this block runs last
        // and overrides it.
        if (securityContext.getLoggedUserAppRole() != null) {
            // Owner roles re-show the cashier delete/edit rows when offline. This also applies
            // where the gas-station branch had hidden them.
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

        // Gives the inventory-hit label the mandatory-field colour.
        ViewHelper.setControlMandatoryColor(txt_inventory_hit);

        // The PT scanner radio option appears only on a PT7003 device.
        if (!UiHelper.isPT7003Device())
            rb_pt_scanner.setVisibility(View.GONE);

        // The Thawani API key and MID fields are always hidden.
        edtThawaniAPIKey.setVisibility(View.GONE);
        edtThawaniMID.setVisibility(View.GONE);
    }

}
