package com.talvoria.justbilling.settings;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.invoicedelivery.InvoiceDeliveryActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import java.util.ArrayList;

public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private String _SOTypeCode;

    private boolean isFirstLoad = true;

    TextView btn_order_template, btn_configure_invoice_template, btn_quote_template, btn_expense_template, btn_purchase_template;

    private void updateTemplateSelections() {
        ArrayList<SYS_ApplicationPreference> templates = BL_SAL_Management.getConfiguredBillTemplates(this, null);
        // A null or empty list leaves every button with its current text.
        if (templates != null && !templates.isEmpty()) {
            for (SYS_ApplicationPreference setting : templates) {
                String targetValue = setting.getParameterValue();

                // New-style values are "class/template". For example, "Foo/Modern" gives className
                // "Foo" and templateName "Modern". Only the first two parts are read, so "a/b/c"
                // yields "a" and "b". Invoice, quote and order buttons show the template part,
                // while expense and purchase buttons show the class part, underlined.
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
                        // Removes every ".html" in the value, so "Simple.html" becomes "Simple".
                        targetValue = String.valueOf(targetValue.replace(".html", ""));
                    }
                    switch (setting.getParameterCode()) {
                        case "TemplateName":
                            this.btn_configure_invoice_template.setText(targetValue);
                            this.btn_configure_invoice_template.setPaintFlags(this.btn_configure_invoice_template.getPaintFlags());
                            break;
                        case "QuotationTemplateName":
                            // Old quotation names are mapped with the ESTIMATION rules.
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

    private String getOldA4TemplateName(String name, String category) {
        // A null or empty name skips the mapping and is returned as given.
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
                    // Any other category returns the name unchanged.
                    return name;
            }
            // Reached only for ORDER, QUOTATION or ESTIMATION when the name contains none of that
            // category's keywords, so such names show as "GST". For example, ORDER with "Classic"
            // gives "GST".
            name = "GST";
        }
        return name;
    }

    private void navigateToInvoiceDeliveryActivity(String oesendModeType) {
        Intent intent = new Intent(this, InvoiceDeliveryActivity.class);
        intent.putExtra("MODE", oesendModeType);
        intent.putExtra("SOTYPECODE", _SOTypeCode);
        // This activity is not finished, so going back returns here.
        UiHelper.startActivityWithoutFinish(this, intent);
    }

    /**
     * Boolean settings are stored as "Y" or "N".
     */
    private void saveSettings(String settingCode, boolean val) {
        // Nothing is saved while isFirstLoad is true, so this flag must be cleared before any
        // change can persist.
        if (!isFirstLoad) {
            ArrayList<SYS_ApplicationPreference> settings = new ArrayList<>();
            SYS_ApplicationPreference option = new SYS_ApplicationPreference();
            option.setParameterCode(settingCode);
            option.setParameterValue(val ? "Y" : "N");
            settings.add(option);

            try {
                // A failed save is only logged, and the caller still proceeds as if it succeeded.
                BL_APP_Management.saveAppSetting(this, settings, null);
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
    }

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
}
