package com.talvoria.justbilling.settings;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.discountselection.DiscountSelectionActivity;
import com.talvoria.justbilling.settings.fcc.FCCSettingActivity;
import com.talvoria.justbilling.settings.screencustomization.ScreenCustomizationActivity;
import com.talvoria.justbilling.settings.selectrounding.RoundingMethodSelectionActivity;
import com.talvoria.justbilling.settings.taxselection.TaxSelectionActivity;
import com.talvoria.justbilling.settings.templates.TemplatesActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the request code of the banner slot being filled: 111, 222 or 333. These match the
     * codes handled in onActivityResult.
     */
    private int INTENT_CAMERA;
    /**
     * In cloud mode, the business period, rounding, tax and discount settings cannot be changed
     * here. The user gets a warning instead.
     */
    private boolean isCloud;
    private String _SOTypeCode, _POTypeCode;
    private ConstraintLayout ll_root_app_settings;
    private TextView btn_business_period_start, btn_business_period_end, ustomers_b2b_customization, customer_b2c_customization;
    ImageView imgCurrency;
    TextView btn_order_type, btn_purchase_order_type, btn_input_type, btn_price_catalog, btn_rounding, btn_tax1
            , btn_quote_template, btn_order_template, btn_configure_invoice_template, btn_email, btn_sms, btn_promo_sms, btn_print
            , btn_purchase_template, btn_expense_template;

    @Override
    public void onClick(View v) {

        // The currency icon's listener is attached here, inside onClick, so it responds only after
        // some click has reached this handler. In cloud mode it only shows a warning.
        imgCurrency.setOnClickListener(view -> {
            if (isCloud)
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_settings_currency_warning), 0, Enumerators.MessageType.Warning);
        });
        // The daily icon opens the same end-of-period picker as btn_business_period_end, and logs
        // that button's label.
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
            // performClick runs the button's click listener, so the icon behaves exactly as its
            // button does.
            btn_price_catalog.performClick();
        } else if (v.getId() == R.id.btn_price_catalog) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_price_catalog.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, PricingRuleSelectionActivity.class);
            // Passes the currently applied default price list code so the picker can show the
            // current choice. The outcome comes back as request 107.
            intent.putExtra("PRICING_RULES", BL_INV_Management.getAppliedDefaultPriceListCode(this, null));
            startActivityForResult(intent, 107);
        } else if (v.getId() == R.id.img_pur_ord_type) {
            btn_purchase_order_type.performClick();
        } else if (v.getId() == R.id.btn_purchase_order_type) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_purchase_order_type.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, SOTypeSelectionActivity.class);
            intent.putExtra("POTYPECODE", _POTypeCode);
            // SOTypeSelectionActivity serves both purchase and sales order types. This flag
            // selects the mode, and the purchase mode receives its code under POTYPECODE rather
            // than SOTYPECODE.
            intent.putExtra("IsSalesOrderType", false);
            // Started without a request code, so onActivityResult does no refresh for this screen.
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
            // Four views open this screen. Whether it is B2C or B2B depends only on which view id
            // was clicked.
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
            if (!isCloud) {
                Intent intent = new Intent(this, RoundingMethodSelectionActivity.class);
                intent.putExtra("SOTYPECODE", _SOTypeCode);
                UiHelper.startActivityWithoutFinish(this, intent);

            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_configure_back_office), 0, Enumerators.MessageType.Warning);
            // The event is logged even when cloud mode blocks the rounding screen. The tax and
            // discount branches below do the same.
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
                // Request 108 makes onActivityResult reload the discount rules from the default
                // order type.
                UiHelper.startActivityWithoutFinish(this, intent, 108);

            } else
                UiHelper.showSnackBarMessage(ll_root_app_settings, getString(R.string.msg_configure_back_office), 0, Enumerators.MessageType.Warning);
            // The label comes from a string resource because three discount buttons share this
            // branch.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.discount), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
        } else if (v.getId() == R.id.img_quote_template) {
            btn_quote_template.performClick();
        } else if (v.getId() == R.id.btn_quote_template) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btn_quote_template.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());
            Intent intent = new Intent(this, TemplatesActivity.class);
            // The type extra selects the template family. Every template screen uses request 105,
            // so a single handler refreshes all template selections.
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
            // The same settings screen is opened with IsFrequency set, to configure the
            // data-update frequency rather than the base FCC settings.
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
            // The banner slot is recorded before the permission check, so the slot code is already
            // set when the result arrives.
            PermissionHelper.checkForCameraPermissions(this, false);
        } else if (v.getId() == R.id.img_banner2) {
            INTENT_CAMERA = 222;
            PermissionHelper.checkForCameraPermissions(this, false);
        } else if (v.getId() == R.id.img_banner3) {
            INTENT_CAMERA = 333;
            PermissionHelper.checkForCameraPermissions(this, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled selection screen leaves labels and
        // settings as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 105) {
                //Template selected
                updateTemplateSelections();
            } else if (requestCode == 108) {
                // Discount rules are reloaded from the first active order type flagged as default.
                // If none is flagged, setDiscountRules receives null. An empty or null list skips
                // the call entirely.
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
                    setDiscountRules(selectedOrderType);
                }
            } else if (requestCode == 107) {
                //INV_ProductPriceList selected from catalog
                String priceCatalog;
                // The branch price list takes precedence. When it has a code, that code is saved
                // as the PRICING_RULES preference in the PRICE group. The app context's price list
                // code changes only if that save reports success.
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
                    // With a branch price list, the catalog button stays enabled only outside
                    // distribution mode. In the fallback below, it is always enabled.
                    btn_price_catalog.setEnabled(!JustBillingApplication.getJbContext().isDistribution());
                } else {
                    // If there is no branch price list, or its code is empty, the label comes from
                    // the saved default price list code instead.
                    priceCatalog = BL_INV_Management.getAppliedSavedDefaultPriceListCode(this, null);
                    btn_price_catalog.setEnabled(true);
                }
                // The catalog button shows the name of the first price list matching the code. It
                // falls back to the configure label when there is no match.
                ArrayList<INV_ProductPriceList> list = BL_INV_Management.getPriceListFromCode(this, priceCatalog);
                if (list != null && !list.isEmpty())
                    btn_price_catalog.setText(String.valueOf(list.get(0).getPriceListName()));
                else
                    btn_price_catalog.setText(getString(R.string.configure));
                // The underline is OR-ed into the existing paint flags so other flags are kept.
                btn_price_catalog.setPaintFlags(btn_price_catalog.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (requestCode == 109) {
                // Request 109 changes nothing unless the result carries isWalletSelected. When it
                // does, the flag is saved first and the screen is rebound so the new value shows.
                if (data != null && data.hasExtra("isWalletSelected")) {
                    saveSettings("PAY_GATEWAY_ACTIVE", data.getBooleanExtra("isWalletSelected", false));
                    bindExistingData();
                }

            } else if (requestCode == 111) {
                // Requests 111, 222 and 333 are the banner slot codes stored in INTENT_CAMERA, and
                // all three are handled alike here. resultCode is always RESULT_OK at this point.
                getImageData(data, resultCode);
            } else if (requestCode == 222) {
                getImageData(data, resultCode);
            } else if (requestCode == 333) {
                getImageData(data, resultCode);
            }
        }
    }
}
