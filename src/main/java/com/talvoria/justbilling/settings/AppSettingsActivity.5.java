package com.talvoria.justbilling.settings;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseOrderType;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;

/**
 * Settings screen whose bindExistingData fills every control from stored preferences and session
 * values. Some branches also write values back, such as the TCS online-billing flag, the branch
 * price list, and the default rounding method.
 */
public class AppSettingsActivity extends AppCompatActivity
        implements View.OnClickListener
{
    private SwitchCompat switch_email, switch_sms, switch_print, switch_show_on_screen, switch_cashier_back_date;
    private SwitchCompat chk_bill_online, chk_inv_online,swtch_redeem_otp, swtch_show_qr_code;
    private SwitchCompat chk_update_price;
    private SwitchCompat chk_show_feedback;
    private SwitchCompat switchFCC,swtch_fcc_data_update;
    private SwitchCompat chk_show_customer,chk_add_customer;
    private SwitchCompat switch_allow_dept_kot;
    private RadioGroup rg_default_kot_display;
    private LinearLayout ll_payment_items;
    private boolean isCloud;
    ImageView imgCashEdit, imgCashDelete;
    boolean isCashEdit, isCashDelete;
    TextView btn_order_type, btn_price_catalog, btn_purchase_order_type, btn_rounding, btn_tax1;
    private String bankselectedVAlue, cashselectedVAlue, gateWayselectedVAlue, cardselectedVAlue;
    /**
     * Filled by setPaymentMode as each payment preference row is bound.
     */
    private final ArrayList<ACC_PaymentMode> _modes = new ArrayList<>();
    private SwitchCompat chk_quantity_edit,chk_tab_orientation;
    private String _SOTypeCode, _POTypeCode;
    private EffiaCustomSpinner spn_department,spn_org_currency,spnProductCategory,spn_periodic_intervals,spnPricingRules,spn_default_billing,spn_barcode,spn_inventory_hit,spn_language;
    private LinearLayout ll_barcode_scanner_type;
    private EditText returnValidityDays;
    public static String selectedVAlue = "";


    /**
     * The lint suppression covers setText calls that build text by concatenation, such as the
     * return-validity number.
     */
    @SuppressLint("SetTextI18n")

    private void bindExistingData()
    {
        // Outside QSR mode, MODIFIER categories are excluded. IFNULL keeps categories whose
        // CategoryCode is null, since a plain null <> 'MODIFIER' would drop them.
        String queryWhereClause = null;
        if(!JustBillingApplication.getJbContext().isQSR())
            queryWhereClause = " IFNULL(CategoryCode,'') <> 'MODIFIER'";

        setDefaultSpinner();
        setBarCodeSpinner();
        EffiaSpinner.bindSpinner(AppSettingsActivity.this, spnProductCategory, "INV_ProductCategories", "Category", "CategoryID", queryWhereClause, INV_ProductCategory.class, true);

        //check if the fcc WebCategoryID is selected then update it into product category dropdown
        if(!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCCategoryID()))
        {
            // The context holds the FCC web category ID, so it is mapped to the local CategoryID
            // before the spinner can select it.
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
        chk_tab_orientation.setChecked(JustBillingApplication.getJbContext().isTab().equals("Y"));

        // IFNULL turns a missing ParameterValue into empty text, so the equals checks below
        // compare against "" for those rows rather than null.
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

        // Each row runs through the inventory/KOT chain first and then through the switch below.
        // The three INVENTORY_FROM_* codes all target one spinner, so if several are "Y", the last
        // row read decides the selection.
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
            // Codes handled by the inventory/KOT chain above have no case here and pass through
            // unchanged.
            switch (SYSAppPref.getParameterCode())
            {
                case "BILL_ONLINE":
                        if (!BL_UMX_Management.isTcsApplicable(this))
                        {
                            chk_bill_online.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                            chk_bill_online.setEnabled(true);
                        }
                        else
                        {
                            chk_bill_online.setChecked(true);
                            // When TCS applies, online billing is forced on, written back to the
                            // stored settings, and the switch is locked, whatever value the row
                            // held.
                            saveSettings("BILL_ONLINE", true);
                            chk_bill_online.setEnabled(false);
                        }

                        // Inventory-online follows online billing. While billing online is on,
                        // inventory-online is checked and locked. When billing online is off, the
                        // switch is cleared and left editable.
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
                    // The stored CHECK_INVENTORY_ONLINE value only shows while billing online is
                    // off. If the BILL_ONLINE row is read after this one, its branch sets the
                    // inventory switch again.
                    if (!chk_bill_online.isChecked())
                        chk_inv_online.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "CurrencyCode":
                    EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spn_org_currency, SYSAppPref.getParameterValue());
                    break;
                case "SHOW_CUSTOMER_ENTRY":
                    // Adding new customers can only be enabled while customer entry is shown.
                    // Otherwise it is cleared and locked.
                    boolean showCustomerEntry = !ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y");
                    chk_show_customer.setChecked(showCustomerEntry);
                    if (showCustomerEntry) {
                        chk_add_customer.setEnabled(true);
                    } else {
                        chk_add_customer.setChecked(false);
                        chk_add_customer.setEnabled(false);
                    }
                    break;
                case "ADD_NEW_CUSTOMER":
                    // This switch is checked only when the stored value is exactly "N". Empty or
                    // any other value leaves it unchecked.
                    chk_add_customer.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("N"));
                    break;
                case "SHOW_QUANTITY_EDIT":
                    chk_quantity_edit.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "DEFAULT_KOT_DISPLAY":
                    // Values other than PENDING_KOT and COMPLETED_KOT leave the radio group
                    // unchanged.
                    switch (SYSAppPref.getParameterValue())
                    {
                        case "PENDING_KOT":
                            rg_default_kot_display.check(R.ViewIds.rb_pending_kot);
                            break;
                        case "COMPLETED_KOT":
                            rg_default_kot_display.check(R.ViewIds.rb_completed_kot);
                            break;
                    }
                    break;
                case "BILL_DELIVERY_NONE":
                    switch_show_on_screen.setChecked(!ValidationHelper.isNullOrEmpty(SYSAppPref.getParameterValue()) && SYSAppPref.getParameterValue().equals("Y"));
                    break;
                case "BILL_DELIVERY_SMS":
                    // An empty value leaves the SMS switch as it is. "Y" hands the switch state to
                    // showMessageWhenNoSMSConfig, and any other value turns it off.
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
                    // An empty value leaves the email switch as it is. "Y" hands the switch state
                    // to showMessageWhenNoMailConfig, and any other value turns it off.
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
                    // An empty value leaves the print switch as it is. "Y" hands the switch state
                    // to showMessageWhenNoPrinterConfig, and any other value turns it off.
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
                case "PAXA920":
                    // The third argument is the payment mode key, which need not match the
                    // preference code. For example, PAY_CASH_ACTIVE maps to "CASH" and MSwipe maps
                    // to "MSWIPE".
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
                    // selectedVAlue is static, so the QR code value read here is shared by every
                    // instance of this activity and outlives it.
                    selectedVAlue = SYSAppPref.getParameterValue();
                    setPaymentMode(_modes, ll_payment_items, "QRCODE", SYSAppPref.getParameterValue());
                    break;
                case "CIMB":
                    setPaymentMode(_modes, ll_payment_items, "CIMB", SYSAppPref.getParameterValue());
                    break;
                case "PAY_CASH_ACTIVE":
                    // The cash, card, gateway and bank values are also kept in fields for later
                    // use outside this loop.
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
                    String localeCode = SYSAppPref.getParameterValue();
                    if (!ValidationHelper.isNullOrEmpty(localeCode))
                    {
                        // Extract the prefix (e.g., en from en_SA)
                        String prefix = localeCode.split("_")[0];
                        // The indexes assume a fixed order of entries in the language spinner.
                        // "en-ID" and "te" share index 2, and unknown prefixes fall back to index
                        // 0.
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
                    // The camera is index 0 and OTG is index 1 in the barcode spinner. Unlisted
                    // values leave the selection unchanged.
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
                    // The barcode scanner type row is only visible in barcode billing mode.
                    // Unlisted values leave both the spinner and the row unchanged.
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
                    // An empty value counts as "N". The icon shows a tick only for "Y".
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
                    // Only 90, 60 and 30 have their own entries. 400 and every other number select
                    // the first entry.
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
        // When the branch has its own price list, it is saved as the PRICING_RULES preference. The
        // session price list is updated only if that save reports success.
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
            // In distribution mode, the catalog button is disabled for a branch price list.
            btn_price_catalog.setEnabled(!JustBillingApplication.getJbContext().isDistribution());
        }
        else
        {
            // With no branch price list, the previously saved default code is used and the button
            // stays enabled.
            priceListCode = BL_INV_Management.getAppliedSavedDefaultPriceListCode(AppSettingsActivity.this, null);
            btn_price_catalog.setEnabled(true);
        }
        // priceListCode may be null at this point. With no match, the button shows the configure
        // prompt. Otherwise it shows only the first catalog's name.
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

        ArrayList<SAL_SalesOrderType> salesOrderTypes = BL_SAL_Management.getSalesOrderType(AppSettingsActivity.this, BL_SAL_Management.getActiveSOTypeFilter(AppSettingsActivity.this), null);

        if (salesOrderTypes != null && !salesOrderTypes.isEmpty())
        {
            // The first sales order type marked default wins. If none is marked default,
            // defSalesOrderType ends as null and the tax, rounding and order-type labels are left
            // untouched.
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
                // With GST compliance and composite GST both in effect, the label shows the
                // GSTEXMP group instead of the order type's own tax group.
                boolean compositeGSTApplicable = BL_APP_Management.isCompositeGSTApplicable(this, null);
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
                    if (taxGroups != null && !taxGroups.isEmpty())
                    {
                        if (isCloud)
                            btn_tax1.setText(getString(R.string.configure_back_office));
                        else
                            btn_tax1.setText(getString(R.string.configure));
                        btn_tax1.setPaintFlags(btn_tax1.getPaintFlags());
                        // Each group overwrites the label, so the last row's name is shown. The
                        // configure text above remains only if every row is skipped.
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
                // The rounding method is looked up by the order type's RoundingMethodID. For
                // example, an ID of 0 becomes the filter RoundingMethodID = '0'.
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
                    // In cloud mode, a missing rounding method is only reported. Locally, the
                    // method marked default is written onto the default sales order type and
                    // saved.
                    if (isCloud)
                        btn_rounding.setText(getString(R.string.configure_back_office));
                    else
                    {
                        roundingMethods = BL_SAL_Management.getRoundingMethods(AppSettingsActivity.this, "[Default] = 'Y'", null, null);
                        if(roundingMethods!=null && !roundingMethods.isEmpty())
                        {
                            COM_RoundingMethod roundingMethodDef = null;
                            // The label ends up showing the last non-null default method in the
                            // list.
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

            // Purchase order types are only read when at least one active sales order type exists,
            // because this block sits inside that check.
            if (purchasePOTypes != null && !purchasePOTypes.isEmpty())
            {
                // The first purchase order type marked default wins. If none is marked default,
                // _POTypeCode and the button text are left unchanged.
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
        // The FCC switches reflect the session context, not the preference rows read above.
        swtch_fcc_data_update.setChecked(JustBillingApplication.getJbContext().isFCCFrequencyEnabled());
        //set status on pricing rule toggle button
        if(BL_INV_Management.getAppliedDefaultPriceListCode(AppSettingsActivity.this, null)!=null)
        EffiaSpinner.setSpinnerValue(AppSettingsActivity.this, spnPricingRules, BL_INV_Management.getAppliedDefaultPriceListCode(AppSettingsActivity.this, null));
    }

}
