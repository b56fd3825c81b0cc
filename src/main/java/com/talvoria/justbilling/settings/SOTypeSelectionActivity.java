/*
 * Lets the user pick a sales order type or a purchase order type from one spinner, edit that
 * type's print and charge settings, and save them through the business-logic classes. onCreate
 * runs a fixed sequence: find views, attach the selection listener, read intent extras into the
 * mode flag and preselected codes, fill spinners, then show stored values. bindSpinners must run
 * before bindData because bindData reads the spinner's selected item. Sales mode shows packaging
 * and delivery charge products, print counts, KOT reset preferences and a default flag, while
 * purchase mode hides all of these. Back navigation only returns to the app settings screen's
 * sales tab once a default has been confirmed.
 */
package com.talvoria.justbilling.settings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.TimePickerFragment;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SOTypeSelectionActivity extends AppCompatActivity {
    // region Views

    private LinearLayout sot_layout;
    /**
     * spnSalesOrderTypes lists either sales order types or purchase order types, depending on
     * isSalesOrderType; the two charge spinners are used only in sales mode.
     */
    private EffiaCustomSpinner spnSalesOrderTypes, spnOrderSubTypes, spnPackagingProduct, spnDeliveryProduct;
    private TextView txtOrderType, txtOrderSubType, txtPackagingProduct, txtDeliveryProduct;
    /**
     * edtResetKotAt is filled from the time picker callback as formatted text, and edtResetKotNo
     * is read as an integer during validation; both are saved as preferences.
     */
    private EffiaEditText edtNoOfKot, edtNoOfBill, edtResetKotNo, edtResetKotAt;
    private CheckBox chkPrintKot, chkDefault, chkPrintSticker;
    private LinearLayout lytKotPrint, lytDefault, lytStickerPrint;
    // endregion
    private boolean isSalesOrderType; //true = SO type ; false = PO type

    /**
     * Only the list for the current mode is loaded by bindSpinners, so the other stays null;
     * saveData changes the loaded entries in place before saving them.
     */
    private ArrayList<SAL_SalesOrderType> salesOrderTypes;
    private ArrayList<PUR_PurchaseOrderType> purchaseOrderTypes;

    /**
     * Codes from the intent used to preselect a spinner entry; an empty string means none was
     * passed.
     */
    private String SOTypeCode = "", POTypeCode = "";
    /**
     * Product categories whose IDs filter the product lists for the packaging and delivery
     * spinners; they are loaded in initializeView, before any binding uses getCategoryID.
     */
    private VU_INV_ProductCategory packagingCategory, deliveryCategory;

    /**
     * Set by validateData when it reports that no default exists; after that, onBackButtonPressed
     * checks the on-screen check box instead of the stored types.
     */
    private boolean isDefaultValidationChecked = false;

    //region Process Time Entry
    private final TimePickerDialog.OnTimeSetListener _onTimeClickListener = new TimePickerDialog.OnTimeSetListener() {

        // Called by the picker with the chosen hour and minute; the rest of the Calendar keeps
        // today's date and current seconds, so only the time part is meaningful.
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // For example, picking 14:05 gives a Calendar at today 14:05, and its formatted
            // invoice time becomes the text of edtResetKotAt.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            edtResetKotAt.setText(ValueFormatter.formatInvoiceTime(cal.getTime()));

        }
    };
    // endregion

    private void processIntent() {
        // Each code overwrites its empty default only when the extra exists and is non-empty, so a
        // blank extra leaves the field as "".
        if (getIntent() != null && getIntent().hasExtra("SOTYPECODE")) {
            if (!ValidationHelper.isNullOrEmpty(getIntent().getExtras().getString("SOTYPECODE"))) {
                SOTypeCode = getIntent().getExtras().getString("SOTYPECODE");
            }
        }
        if (getIntent() != null && getIntent().hasExtra("POTYPECODE")) {
            if (!ValidationHelper.isNullOrEmpty(getIntent().getExtras().getString("POTYPECODE"))) {
                POTypeCode = getIntent().getExtras().getString("POTYPECODE");
            }
        }
        // When this extra is absent, isSalesOrderType keeps its field default of false and the
        // screen runs in purchase mode; getBooleanExtra's true default applies only if the key
        // exists with a non-boolean value.
        if (getIntent() != null && getIntent().hasExtra("IsSalesOrderType")) {

            isSalesOrderType = getIntent().getBooleanExtra("IsSalesOrderType", true);
        }
    }

    /**
     * Finds every view, installs the toolbar as the action bar with an up arrow, and sets
     * visibility and enabled states from the app context; it runs before processIntent, so the
     * title is always the sales order type string and purchase-mode hiding happens later in
     * bindSpinners.
     */
    private void initializeView() {
        sot_layout = (LinearLayout) findViewById(R.id.sot_layout);
        spnSalesOrderTypes = (EffiaCustomSpinner) findViewById(R.id.spn_sp_salesordertypes);
        spnOrderSubTypes = (EffiaCustomSpinner) findViewById(R.id.spn_ordersubtypes);
        spnPackagingProduct = (EffiaCustomSpinner) findViewById(R.id.spn_packaging_product);
        spnDeliveryProduct = (EffiaCustomSpinner) findViewById(R.id.spn_delivery_product);
        txtOrderType = (TextView) findViewById(R.id.txt_order_type);
        txtOrderSubType = (TextView) findViewById(R.id.txt_ordersubtype);
        txtPackagingProduct = (TextView) findViewById(R.id.txt_packaging_product);
        txtDeliveryProduct = (TextView) findViewById(R.id.txt_delivery_product);
        lytKotPrint = (LinearLayout) findViewById(R.id.lyt_kot_print);
        lytDefault = (LinearLayout) findViewById(R.id.lyt_default);
        edtNoOfKot = (EffiaEditText) findViewById(R.id.edt_no_of_kot);
        edtNoOfBill = (EffiaEditText) findViewById(R.id.edt_no_of_bill);
        edtResetKotNo = (EffiaEditText) findViewById(R.id.edt_reset_kot_no);
        edtResetKotAt = (EffiaEditText) findViewById(R.id.edt_reset_kot_at);
        chkPrintKot = (CheckBox) findViewById(R.id.chk_print_kot);
        chkDefault = (CheckBox) findViewById(R.id.chk_default);
        lytStickerPrint = (LinearLayout) findViewById(R.id.lyt_sticker_print);

        chkPrintSticker = (CheckBox) findViewById(R.id.chk_print_sticker);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.sales_order_type));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Both labels use the mandatory-field colour; the sub-type pair is then hidden, although
        // validateData still checks the sub-type spinner's selection.
        txtOrderType.setTextColor(getResources().getColor(R.color.mandatoryFields));
        txtOrderSubType.setTextColor(getResources().getColor(R.color.mandatoryFields));
        txtOrderSubType.setVisibility(View.GONE);
        spnOrderSubTypes.setVisibility(View.GONE);

        packagingCategory = BL_INV_Management.getPackagingandDeliveryCategory(SOTypeSelectionActivity.this, true, null);
        deliveryCategory = BL_INV_Management.getPackagingandDeliveryCategory(SOTypeSelectionActivity.this, false, null);

        // In cloud mode the reset fields start disabled, which makes validateData skip the
        // reset-number check because that check requires isEnabled.
        if (JustBillingApplication.getJbContext().isCloud()) {
            chkPrintKot.setEnabled(true);
            edtNoOfKot.setEnabled(true);
            edtNoOfBill.setEnabled(true);
            edtResetKotNo.setEnabled(false);
            edtResetKotAt.setEnabled(false);
        }
        // This block runs after the cloud block, so when both flags are true the QSR branch
        // re-enables the reset fields; the sticker layout appears only when the customization
        // build check also passes.
        if (JustBillingApplication.getJbContext().isQSR()) {
            lytKotPrint.setVisibility(View.VISIBLE);
            if (CustomizationHelper.isNovaStoreBuild())
                lytStickerPrint.setVisibility(View.VISIBLE);
            edtNoOfKot.setVisibility(View.VISIBLE);
            edtResetKotNo.setVisibility(View.VISIBLE);
            edtResetKotAt.setVisibility(View.VISIBLE);

            edtResetKotNo.setEnabled(true);
            edtResetKotAt.setEnabled(true);
        } else {
            lytKotPrint.setVisibility(View.GONE);
            edtNoOfKot.setVisibility(View.GONE);
            edtResetKotNo.setVisibility(View.GONE);
            edtResetKotAt.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to analytics on every resume, not only on first creation.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.SOTypeSelectionActivity.getValue());
    }

    /**
     * The only listener in the screen; in purchase mode a selection changes nothing else, in sales
     * mode it reloads the chosen type's stored settings into the form.
     */
    private void initializeListeners() {
        spnSalesOrderTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the selected code from the spinner itself rather than using position, then
                // queries the stored type by that code so the form shows database values, not the
                // in-memory list.
                SpinnerData selectedSpinnerData = (SpinnerData) spnSalesOrderTypes.getSelectedItem();

                if (isSalesOrderType) {
                    StringBuilder strSelect;
                    ArrayList<SAL_SalesOrderType> ArrSalesOrderTypes;


                    strSelect = new StringBuilder();
                    strSelect.append("SOTypeCode = '");
                    strSelect.append(selectedSpinnerData.getValue());
                    strSelect.append("'");

                    ArrSalesOrderTypes = BL_SAL_Management.getSalesOrderType(SOTypeSelectionActivity.this, strSelect.toString(), null);

                    if (ArrSalesOrderTypes != null && !ArrSalesOrderTypes.isEmpty()) {
                        // A stored charge code is selected directly; when none is stored, the
                        // spinner is bound again from the packaging category's products instead of
                        // being given a value.
                        if (!ValidationHelper.isNullOrEmpty(ArrSalesOrderTypes.get(0).getPackagingChargeCode())) {
                            EffiaSpinner.setSpinnerValue(SOTypeSelectionActivity.this, spnPackagingProduct, ArrSalesOrderTypes.get(0).getPackagingChargeCode());
                        } else {
                            spnPackagingProduct.bindSpinner(SOTypeSelectionActivity.this, spnPackagingProduct, "INV_Products", "Product", "ProductCode",
                                    "CategoryID = '" + packagingCategory.getCategoryID() + "'", INV_Product.class, false);
                        }
                        // Same rule as packaging: a stored delivery charge code is selected,
                        // otherwise the spinner is rebound from the delivery category's products.
                        if (!ValidationHelper.isNullOrEmpty(ArrSalesOrderTypes.get(0).getDeliveryChargeCode())) {
                            EffiaSpinner.setSpinnerValue(SOTypeSelectionActivity.this, spnDeliveryProduct, ArrSalesOrderTypes.get(0).getDeliveryChargeCode());
                        } else {
                            spnDeliveryProduct.bindSpinner(SOTypeSelectionActivity.this, spnDeliveryProduct, "INV_Products", "Product", "ProductCode",
                                    "CategoryID = '" + deliveryCategory.getCategoryID() + "'", INV_Product.class, false);
                        }

                        // Print counts are shown as plain numbers, for example a stored KOT count
                        // of 2 appears as "2".
                        edtNoOfKot.setText(String.valueOf(ArrSalesOrderTypes.get(0).getNoOfKOTPrint()));
                        edtNoOfBill.setText(String.valueOf(ArrSalesOrderTypes.get(0).getNoOfInvoicePrint()));
                        chkPrintKot.setChecked(ArrSalesOrderTypes.get(0).isPrintKOT());
                        // In the customization build the sticker option is visible only when the
                        // selected code matches TAKEAWAY, ignoring case.
                        if (CustomizationHelper.isNovaStoreBuild()) {
                            if (ArrSalesOrderTypes.get(0).getSOTypeCode().equalsIgnoreCase(Enumerators.SalesOrderType.TAKEAWAY.toString())) {
                                lytStickerPrint.setVisibility(View.VISIBLE);
                            } else {
                                lytStickerPrint.setVisibility(View.GONE);
                            }
                        }
                        chkDefault.setChecked(ArrSalesOrderTypes.get(0).isDefault());
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void bindSpinners() {

        // Each stored type becomes a SpinnerData with its code as value and its name as display;
        // validateData and saveData later compare that value against "-1" and against type codes.
        if (isSalesOrderType) {
            //Binding sales order type
            salesOrderTypes = BL_SAL_Management.getSalesOrderType(this, BL_SAL_Management.getActiveSOTypeFilter(SOTypeSelectionActivity.this), null);
            ArrayList<SpinnerData> arrSOTypes = new ArrayList<>();
            for (SAL_SalesOrderType orderType : salesOrderTypes) {
                SpinnerData data = new SpinnerData();
                data.setValue(orderType.getSOTypeCode());
                data.setDisplay(orderType.getSalesOrderType());
                arrSOTypes.add(data);
            }

            txtOrderType.setText(getString(R.string.sales_order_type));
            // The charge spinners are then bound to the full product lists of their categories;
            // bindData narrows them to stored codes afterwards.
            spnSalesOrderTypes.bindSpinner(this, spnSalesOrderTypes, arrSOTypes, true);

            //Binding packaging product
            spnPackagingProduct.bindSpinner(SOTypeSelectionActivity.this, spnPackagingProduct, "INV_Products", "Product", "ProductCode",
                    "CategoryID = '" + packagingCategory.getCategoryID() + "'", INV_Product.class, false);


            //Binding delivery product
            spnDeliveryProduct.bindSpinner(SOTypeSelectionActivity.this, spnDeliveryProduct, "INV_Products", "Product", "ProductCode",
                    "CategoryID = '" + deliveryCategory.getCategoryID() + "'", INV_Product.class, false);

        } else {
            //Binding order type
            purchaseOrderTypes = BL_PUR_Management.getPurchaseOrderTypes(SOTypeSelectionActivity.this, null, null);
            // Purchase mode loads types with no filter, unlike sales mode which uses the
            // active-type filter.
            ArrayList<SpinnerData> arrSOTypes = new ArrayList<>();
            for (PUR_PurchaseOrderType orderType : purchaseOrderTypes) {
                SpinnerData data = new SpinnerData();
                data.setValue(orderType.getPOTypeCode());
                data.setDisplay(orderType.getPurchaseOrderType());
                arrSOTypes.add(data);
            }

            // Everything except the type spinner and its label is hidden, including the default
            // check box row, so the form shows a single choice.
            txtOrderType.setText(getString(R.string.purchase_order_type));
            txtOrderSubType.setVisibility(View.GONE);
            spnOrderSubTypes.setVisibility(View.GONE);
            txtPackagingProduct.setVisibility(View.GONE);
            txtDeliveryProduct.setVisibility(View.GONE);
            spnPackagingProduct.setVisibility(View.GONE);
            spnDeliveryProduct.setVisibility(View.GONE);
            lytKotPrint.setVisibility(View.GONE);
            edtResetKotAt.setVisibility(View.GONE);
            edtResetKotNo.setVisibility(View.GONE);
            edtNoOfKot.setVisibility(View.GONE);
            lytDefault.setVisibility(View.GONE);
            edtNoOfBill.setVisibility(View.GONE);
            spnSalesOrderTypes.bindSpinner(this, spnSalesOrderTypes, arrSOTypes, true);

        }

    }

    /**
     * Preselects from the passed code, then reads whatever the spinner actually selected, so an
     * empty or unknown SOTypeCode still loads the settings of the spinner's current entry.
     */
    private void bindData() {
        if (isSalesOrderType) {
            EffiaSpinner.setSpinnerValue(SOTypeSelectionActivity.this, spnSalesOrderTypes, SOTypeCode);

            StringBuilder strSelect;
            ArrayList<SAL_SalesOrderType> ArrSalesOrderTypes;

            strSelect = new StringBuilder();
            strSelect.append("SOTypeCode = '");
            SpinnerData selectedSpinnerData = (SpinnerData) spnSalesOrderTypes.getSelectedItem();
            strSelect.append(selectedSpinnerData.getValue());
            strSelect.append("'");

            ArrSalesOrderTypes = BL_SAL_Management.getSalesOrderType(SOTypeSelectionActivity.this, strSelect.toString(), null);

            // Unlike the selection listener, an empty stored charge code leaves the charge spinner
            // as bound rather than binding it again.
            if (ArrSalesOrderTypes != null && !ArrSalesOrderTypes.isEmpty()) {
                if (!ValidationHelper.isNullOrEmpty(ArrSalesOrderTypes.get(0).getPackagingChargeCode())) {
                    EffiaSpinner.setSpinnerValue(SOTypeSelectionActivity.this, spnPackagingProduct, ArrSalesOrderTypes.get(0).getPackagingChargeCode());
                }
                if (!ValidationHelper.isNullOrEmpty(ArrSalesOrderTypes.get(0).getDeliveryChargeCode())) {
                    EffiaSpinner.setSpinnerValue(SOTypeSelectionActivity.this, spnDeliveryProduct, ArrSalesOrderTypes.get(0).getDeliveryChargeCode());
                }
                edtNoOfKot.setText(String.valueOf(ArrSalesOrderTypes.get(0).getNoOfKOTPrint()));
                edtNoOfBill.setText(String.valueOf(ArrSalesOrderTypes.get(0).getNoOfInvoicePrint()));
                chkPrintKot.setChecked(ArrSalesOrderTypes.get(0).isPrintKOT());
                chkDefault.setChecked(ArrSalesOrderTypes.get(0).isDefault());
                // The sticker check box reflects the PRINT_STICKER preference, set only for a
                // stored value of "Y" ignoring case, and only for TAKEAWAY in the customization
                // build.
                if (CustomizationHelper.isNovaStoreBuild()) {
                    if (ArrSalesOrderTypes.get(0).getSOTypeCode().equalsIgnoreCase(Enumerators.SalesOrderType.TAKEAWAY.toString())) {
                        SYS_ApplicationPreference sysAppPreference = BL_APP_Management.getSYSAppPreference(this, "ParameterCode='PRINT_STICKER'", null);
                        if (sysAppPreference != null) {
                            String printSticker = sysAppPreference.getParameterValue();
                            chkPrintSticker.setChecked(printSticker.equalsIgnoreCase("Y"));
                        }
                    }

                }
            }

            // Loads both KOT reset preferences in one query; a pair is copied only when both code
            // and value are non-empty, for example KOT_RESETNO with value "50" puts "50" into
            // edtResetKotNo.
            ArrayList<SYS_ApplicationPreference> arrSysAppPreferences = BL_SAL_Management.getInvoiceDeliveryInformation(SOTypeSelectionActivity.this, "ParameterCode in ('KOT_RESETNO', 'KOT_RESETAT')", null);
            if (arrSysAppPreferences != null && !arrSysAppPreferences.isEmpty()) {
                for (SYS_ApplicationPreference sysAppPreference : arrSysAppPreferences) {
                    if (!ValidationHelper.isNullOrEmpty(sysAppPreference.getParameterCode()) && !ValidationHelper.isNullOrEmpty(sysAppPreference.getParameterValue())) {
                        if (sysAppPreference.getParameterCode().equals("KOT_RESETNO")) {
                            edtResetKotNo.setText(sysAppPreference.getParameterValue());

                        }
                        if (sysAppPreference.getParameterCode().equals("KOT_RESETAT")) {
                            edtResetKotAt.setText(sysAppPreference.getParameterValue());
                        }

                    }
                }
            }
        } else {
            // In purchase mode the passed code is preselected only when one was given.
            if (!ValidationHelper.isNullOrEmpty(POTypeCode)) {
                EffiaSpinner.setSpinnerValue(SOTypeSelectionActivity.this, spnSalesOrderTypes, POTypeCode);
            }
        }

        // Runs last in both modes, so whenever some sales order type is stored as default its
        // print counts, KOT flag and default flag replace the values loaded above.
        bindPrintConfigData();

    }

    /**
     * Both spinner checks always run and can show errors together; each later check runs only
     * while result is still true, so at most one of those is reported per save.
     */
    private boolean validateData() {

        boolean result = true;
        SpinnerData selectedSpinnerData = (SpinnerData) spnSalesOrderTypes.getSelectedItem();

        // A value of "-1" counts as no choice; the error is set on the tvTitle text inside the
        // selected row and focus is moved to the spinner.
        if (selectedSpinnerData != null && selectedSpinnerData.getValue().equals("-1")) {
            TextView selectedView = (TextView) spnSalesOrderTypes.getSelectedView().findViewById(R.id.tvTitle);
            selectedView.setError(getResources().getString(R.string.msg_sales_order_type_mandatory));
            spnSalesOrderTypes.requestFocus();
            ViewParent parent = spnSalesOrderTypes.getParent();
            parent.requestChildFocus(spnSalesOrderTypes, spnSalesOrderTypes);
            result = false;
        }
        selectedSpinnerData = (SpinnerData) spnOrderSubTypes.getSelectedItem();
        if (selectedSpinnerData != null && selectedSpinnerData.getValue().equals("-1")) {
            TextView selectedView = (TextView) spnOrderSubTypes.getSelectedView().findViewById(R.id.tvTitle);
            selectedView.setError(getResources().getString(R.string.msg_order_sub_type_mandatory));
            spnOrderSubTypes.requestFocus();
            ViewParent parent = spnOrderSubTypes.getParent();
            parent.requestChildFocus(spnOrderSubTypes, spnOrderSubTypes);
            result = false;
        }

        // Applies only when the field is enabled and non-empty: "0" or "-3" fails, an empty field
        // passes.
        if (result && edtResetKotNo.isEnabled() && !ValidationHelper.isNullOrEmpty(edtResetKotNo.getText().toString())) {
            if (ValueFormatter.convertToInt(edtResetKotNo.getText().toString()) <= 0) {
                edtResetKotNo.setError(getResources().getString(R.string.msg_kot_reset_num_not_greater_than_zero));
                edtResetKotNo.requestFocus();
                result = false;
            }
        }

        // A KOT copy count is required only when KOT printing is checked, for example checked with
        // "0" fails.
        if (result && chkPrintKot.isChecked() && edtNoOfKot.isEnabled()) {
            if (ValueFormatter.convertToInt(edtNoOfKot.getText().toString()) <= 0) {
                edtNoOfKot.setError(getResources().getString(R.string.msg_kot_greater_than_zero));
                edtNoOfKot.requestFocus();
                result = false;
            }
        }
        // Passes when any stored sales order type is already default or the box is checked now; on
        // failure the flag is set so later back navigation checks the box instead.
        if (result && !isDefaultChecked() && !chkDefault.isChecked()) {
            isDefaultValidationChecked = true;
            UiHelper.showSnackBarMessage(sot_layout, getResources().getString(R.string.validate_default_order_type), 0, Enumerators.MessageType.Error);
            result = false;
        }

        // Limits the bill count text to ten characters, so "12345678901" with eleven characters
        // fails.
        if (result && edtNoOfBill.getText().toString().length() > 10 && edtNoOfBill.isEnabled()) {
            edtNoOfBill.setError(getString(R.string.msg_exceeded_limit));
            edtNoOfBill.requestFocus();
            result = false;
        }

        return result;
    }

    /**
     * Does nothing unless validateData passes; sales mode copies form values onto the matching
     * loaded type and saves it with its charge codes, purchase mode saves every type with the
     * chosen one as default.
     */
    private void saveData() throws Exception {

        if (validateData()) {
            if (isSalesOrderType) {

                SAL_SalesOrderType selectedSOType = new SAL_SalesOrderType();
                SpinnerData selectedSpinnerData = (SpinnerData) spnSalesOrderTypes.getSelectedItem();
                HashMap<String, String> hashMap;

                // Only the entry whose code matches the spinner value gets the form values; the
                // "Y"/"N" strings from getSalesOrderTypeValues become booleans and counts go
                // through convertToInt.
                for (SAL_SalesOrderType orderType : salesOrderTypes) {
                    if (orderType.getSOTypeCode().equals(selectedSpinnerData.getValue())) {
                        hashMap = getSalesOrderTypeValues();
                        orderType.setDefault("Y".equals(hashMap.get("Default")));
                        orderType.setNoOfKOTPrint(ValueFormatter.convertToInt(hashMap.get("NoOfKOTPrint")));
                        orderType.setNoOfInvoicePrint(ValueFormatter.convertToInt(hashMap.get("NoOfInvoicePrint")));
                        orderType.setPrintKOT("Y".equals(hashMap.get("PrintKOT")));
                        if (orderType.isDefault()) {
                            // Clears the default flag on every stored row before this type is
                            // saved as default, so only one sales order type keeps the flag.
                            String query = "UPDATE SAL_SalesOrderTypes SET [Default] = 'N'";
                            DBOperations.updateData(SOTypeSelectionActivity.this, query, null);
                        }
                        // For TAKEAWAY the sticker check box is stored as the PRINT_STICKER
                        // preference in the INVOICE group, whether or not the sticker row is
                        // visible.
                        if (orderType.getSOTypeCode().equalsIgnoreCase(Enumerators.SalesOrderType.TAKEAWAY.toString())) {
                            Map<String, String> mapSticker = new HashMap<>();
                            mapSticker.put("ParameterValue", hashMap.get("PrintSticker"));
                            mapSticker.put("ParameterCode", "PRINT_STICKER");
                            mapSticker.put("PreferenceGroup", Enumerators.PreferenceGroup.INVOICE.getValue());
                            DBOperations.storeData(SOTypeSelectionActivity.this, "SYS_ApplicationPreferences", mapSticker, null);
                        }
                        selectedSOType = orderType;
                    }


                }

                // A placeholder "-1" or no selection clears the packaging charge code to null
                // rather than keeping the previous code.
                selectedSpinnerData = (SpinnerData) spnPackagingProduct.getSelectedItem();
                if (selectedSpinnerData != null && !selectedSpinnerData.getValue().equals("-1")) {
                    selectedSOType.setPackagingChargeCode(selectedSpinnerData.getValue());
                } else {
                    selectedSOType.setPackagingChargeCode(null);
                }
                selectedSpinnerData = (SpinnerData) spnDeliveryProduct.getSelectedItem();
                if (selectedSpinnerData != null && !selectedSpinnerData.getValue().equals("-1")) {
                    selectedSOType.setDeliveryChargeCode(selectedSpinnerData.getValue());
                } else {
                    selectedSOType.setDeliveryChargeCode(null);
                }

                // The type object is converted to a field map before saving.
                MethodReturn mrSOType = BL_SAL_Management.saveSalesOrderSettings(SOTypeSelectionActivity.this, ValueFormatter.convertObjectToMap(selectedSOType), null);

                // On success the cart takes the chosen code and navigation is attempted; finish
                // does not end this method, so saveTimeAndResetKOT still runs afterwards, whether
                // or not the save succeeded.
                if (mrSOType.getIsSuccess()) {
                    ObjectHolder.getCart(SOTypeSelectionActivity.this).setSOTypeCode(selectedSOType.getSOTypeCode());
                    onBackButtonPressed();
                }
                saveTimeAndResetKOT();

            } else {
                // Each purchase type is saved separately with its default flag; a failing save is
                // logged and the loop goes on, and mrPOType keeps only the last save's result.
                PUR_PurchaseOrderType selectedPOType = null;
                SpinnerData selectedSpinnerData = (SpinnerData) spnSalesOrderTypes.getSelectedItem();
                MethodReturn mrPOType = null;

                for (PUR_PurchaseOrderType orderType : purchaseOrderTypes) {
                    if (orderType.getPOTypeCode().equals(selectedSpinnerData.getValue())) {
                        orderType.setDefault(true);
                        selectedPOType = orderType;
                    } else {
                        orderType.setDefault(false);
                    }

                    try {
                        mrPOType = BL_PUR_Management.savePurchaseOrderTypes(SOTypeSelectionActivity.this, orderType, null);
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                }

                // Navigation depends on the last type's save result, and the cart's code is set
                // only if a matching type was found.
                if (mrPOType != null && mrPOType.getIsSuccess()) {
                    if (selectedPOType != null) {
                        ObjectHolder.getCart(SOTypeSelectionActivity.this).setPOTypeCode(selectedPOType.getPOTypeCode());
                    }
                    onBackButtonPressed();
                }

            }
            // The analytics save event is sent after any save that passed validation, in either
            // mode.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save),
                    Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.SOTypeSelectionActivity.getValue());
        }
    }

    //region Process Time Entry
    void processTimeEntry() {

        // Seeds the picker with the current hour and minute; the chosen time comes back through
        // _onTimeClickListener into edtResetKotAt.
        TimePickerFragment mDateTimePicker = new TimePickerFragment();

        Bundle args = new Bundle();
        Calendar mcurrentTime = Calendar.getInstance();
        args.putInt("hourOfDay", mcurrentTime.get(Calendar.HOUR_OF_DAY));
        args.putInt("minute", mcurrentTime.get(Calendar.MINUTE));
        mDateTimePicker.setArguments(args);

        mDateTimePicker.setCallBack(_onTimeClickListener);

        mDateTimePicker.show(getFragmentManager(), "Time Picker");
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity properties are applied before the layout is inflated, and the following order
        // matters because each step uses state set by the ones before.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(SOTypeSelectionActivity.this);
        setContentView(R.layout.activity_salesorder_selection);
        initializeView();
        initializeListeners();
        // Runs after the listener is attached but before binding, so isSalesOrderType is already
        // set when bindSpinners picks the mode.
        processIntent();
        bindSpinners();
        bindData();

    }

    /**
     * Collects form values as strings: text fields raw, check boxes as "Y" or "N"; saveData
     * converts them back to ints and booleans.
     */
    public HashMap<String, String> getSalesOrderTypeValues() {
        HashMap<String, String> soTypeValues = new HashMap<>();
        soTypeValues.put("NoOfKOTPrint", edtNoOfKot.getText().toString());
        soTypeValues.put("NoOfInvoicePrint", edtNoOfBill.getText().toString());
        soTypeValues.put("PrintKOT", chkPrintKot.isChecked() ? "Y" : "N");
        soTypeValues.put("PrintSticker", chkPrintSticker.isChecked() ? "Y" : "N");
        soTypeValues.put("Default", chkDefault.isChecked() ? "Y" : "N");
        return soTypeValues;
    }

    /**
     * Queries by exact code and returns the first match, or null when the query returns null or no
     * rows.
     */
    private SAL_SalesOrderType getSalesOrderType(String _SOTypeCode) {
        StringBuilder strSelect;
        ArrayList<SAL_SalesOrderType> ArrSalesOrderTypes;


        strSelect = new StringBuilder();
        strSelect.append("SOTypeCode = '");
        strSelect.append(_SOTypeCode);
        strSelect.append("'");

        ArrSalesOrderTypes = BL_SAL_Management.getSalesOrderType(SOTypeSelectionActivity.this, strSelect.toString(), null);

        if (ArrSalesOrderTypes != null && !ArrSalesOrderTypes.isEmpty()) {
            return ArrSalesOrderTypes.get(0);
        }
        return null;
    }

    /**
     * Loads the first type stored with [Default]='Y' and shows its print settings and sticker
     * preference; when no default exists the form is left unchanged.
     */
    private void bindPrintConfigData() {
        ArrayList<SAL_SalesOrderType> ArrPrintConfiguration = BL_SAL_Management.getSalesOrderType(SOTypeSelectionActivity.this, "[Default]='Y'", null);

        if (ArrPrintConfiguration != null && !ArrPrintConfiguration.isEmpty()) {
            edtNoOfKot.setText(String.valueOf(ArrPrintConfiguration.get(0).getNoOfKOTPrint()));
            edtNoOfBill.setText(String.valueOf(ArrPrintConfiguration.get(0).getNoOfInvoicePrint()));
            chkPrintKot.setChecked(ArrPrintConfiguration.get(0).isPrintKOT());
            chkDefault.setChecked(ArrPrintConfiguration.get(0).isDefault());
            if (CustomizationHelper.isNovaStoreBuild()) {
                if (ArrPrintConfiguration.get(0).getSOTypeCode().equalsIgnoreCase(Enumerators.SalesOrderType.TAKEAWAY.toString())) {
                    SYS_ApplicationPreference sysAppPreference = BL_APP_Management.getSYSAppPreference(this, "ParameterCode='PRINT_STICKER'", null);
                    if (sysAppPreference != null) {
                        String printSticker = sysAppPreference.getParameterValue();
                        chkPrintSticker.setChecked(printSticker.equalsIgnoreCase("Y"));
                    }
                }
            }
        }
    }

    /**
     * Saves both reset preferences in the KOT group with trimmed text; empty fields are saved as
     * empty values, since nothing checks them here.
     */
    private void saveTimeAndResetKOT() throws Exception {


        //Save reset KOT no. and KOT time
        ArrayList<SYS_ApplicationPreference> arrtPrefSettings = new ArrayList<>();
        SYS_ApplicationPreference objPref = new SYS_ApplicationPreference();
        objPref.setParameterCode("KOT_RESETNO");
        objPref.setParameterValue(edtResetKotNo.getText().toString().trim());
        objPref.setPreferenceGroup("KOT");
        arrtPrefSettings.add(objPref);

        objPref = new SYS_ApplicationPreference();
        objPref.setParameterCode("KOT_RESETAT");
        objPref.setParameterValue(edtResetKotAt.getText().toString().trim());
        objPref.setPreferenceGroup("KOT");
        arrtPrefSettings.add(objPref);

        BL_APP_Management.saveAppSetting(SOTypeSelectionActivity.this, arrtPrefSettings, null);
    }

    /**
     * The first branch confirms a default from stored types; once validateData has already
     * reported a missing default, or in purchase mode, the on-screen check box decides instead.
     */
    private void onBackButtonPressed() {
        boolean isNavigate = false;
        if (isSalesOrderType && !isDefaultValidationChecked) {
            if (!isDefaultChecked()) {
                UiHelper.showSnackBarMessage(sot_layout, getResources().getString(R.string.validate_default_order_type), 0, Enumerators.MessageType.Error);
            } else {
                isNavigate = true;
            }
        } else {
            if (!chkDefault.isChecked()) {
                UiHelper.showSnackBarMessage(sot_layout, getResources().getString(R.string.validate_default_order_type), 0, Enumerators.MessageType.Error);
            } else {
                isNavigate = true;
            }
        }
        // Returns to the app settings screen with the sales tab requested and closes this screen;
        // otherwise the user stays here with the error message.
        if (isNavigate) {
            Intent intentToOpenTab = new Intent(SOTypeSelectionActivity.this, AppSettingsActivity.class);
            intentToOpenTab.putExtra("openTab", "sales");
            startActivity(intentToOpenTab);
            finish();
        }
    }

    /**
     * Queries each loaded type again by code, one query per type, so the answer reflects stored
     * flags rather than unsaved edits; returns false when salesOrderTypes is null, as in purchase
     * mode.
     */
    private boolean isDefaultChecked() {
        boolean isDefault = false;
        SAL_SalesOrderType objSalesOrderType;
        if (salesOrderTypes != null) {
            for (SAL_SalesOrderType salesORDType : salesOrderTypes) {
                objSalesOrderType = getSalesOrderType(salesORDType.getSOTypeCode());
                if (objSalesOrderType != null && objSalesOrderType.isDefault()) {
                    Log.e("selectedSoType", ">>>>>>>>>" + objSalesOrderType.getSalesOrderType());
                    isDefault = true;
                }
            }
        }
        return isDefault;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the save action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_salesordertype, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save errors are logged and swallowed, and the screen stays open unless saveData
        // navigated away.
        if (item.getItemId() == R.id.action_sotype_save) {
            try {
                saveData();
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        } else if (id == android.R.id.home) {
            // The toolbar up arrow goes through the same default check as the system back button.
            onBackButtonPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }
}
