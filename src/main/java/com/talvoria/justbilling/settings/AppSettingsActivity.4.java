package com.talvoria.justbilling.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.COM_Currency;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener  {

    private boolean isFirstLoad=true;
    private boolean isCloud;
    boolean isCashDelete, isCashEdit;
    private RadioGroup rg_barcode_scanner_type;
    private LinearLayout llSalesReturn;
    private EffiaCustomSpinner spn_periodic_intervals,spn_inventory_hit, spn_department, spn_org_currency, spn_language;
    private EffiaCustomSpinner spnPricingRules;
    private TextView til_return_validity_days;
    private SwitchCompat chk_update_price, switch_cashier_back_date, swtch_redeem_otp, swtch_show_qr_code, chk_show_customer, switch_allow_dept_kot, chk_add_customer;
    private SwitchCompat chk_bill_online, chk_inv_online, chk_quantity_edit, chk_show_feedback;
    private EditText returnValidityDays;
    private RadioGroup rg_default_kot_display;
    private EffiaEditText edtMinId,edtThawaniAPIKey,edtThawaniMID;
    private String _languageCode = "en";//default language
    TextView tvSales;

    /**
     * Checks the spinner selections before saving. It marks the first failing spinner with an
     * error and focus and returns false.
     */
    private boolean validateForm()
    {
        boolean blnRet = true;

        //Org Currency
        SpinnerData sdCurrencyData = (SpinnerData)spn_org_currency.getSelectedItem();
        //Inv Hit From
        SpinnerData sdInvHitFrom = (SpinnerData)spn_inventory_hit.getSelectedItem();

        // The organisation currency is mandatory only when not in cloud mode.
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


        // This check runs only if the currency check passed, so at most one spinner gets an error
        // and focus at a time. Otherwise its earlier error is cleared.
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
     * Collects the screen's settings into preference rows and stores them with one saveAppSetting
     * call at the end. Some values are set straight on the application context along the way.
     */
    private boolean saveData()
    {
        boolean blnRet = true;
        try
        {
            // While isFirstLoad is set, nothing is stored and the call reports success.
            if(isFirstLoad)
                return blnRet;

            int isSwitch = 0;

            JustBillingApplication.getJbContext().setThawaniAPIKey(edtThawaniAPIKey.getText().toString().trim());
            JustBillingApplication.getJbContext().setThawaniMID(edtThawaniMID.getText().toString().trim());

            // A return validity of zero is rejected only while the sales return section is
            // visible. The save then stops before any preference is built or stored.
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


            // An empty field is stored as 0 days.
            isSwitch = !(ValidationHelper.isNullOrEmpty(returnValidityDays.getText().toString().trim())) ? Integer.parseInt(returnValidityDays.getText().toString().trim()) : 0;
            JustBillingApplication.getJbContext().setReturnValidDays(isSwitch);

            //Selected scanner type is read but not saved
            rg_barcode_scanner_type.getCheckedRadioButtonId();

            ArrayList<SYS_ApplicationPreference> arrOpiSettings = new ArrayList<SYS_ApplicationPreference>();

            //Inv Hit From Settings
            ArrayList<SpinnerData> listInvHitData = ((EffiaCustomSpinner.SpinAdapter)spn_inventory_hit.getAdapter()).getAllItems();
            for(SpinnerData item: listInvHitData)
            {
                // The "-1" entry is the select-from-list placeholder, so it never becomes a
                // parameter code.
                if(item.getValue().equals("-1"))//Select From List
                    continue;

                // The identity check relies on the adapter handing back the same SpinnerData
                // instances for getAllItems and getSelectedItem. Every real option gets a row and
                // only the selected one gets Y. For example, choosing Invoice writes
                // INVENTORY_FROM_ORDER=N and INVENTORY_FROM_INVOICE=Y, plus INVENTORY_FROM_KOT=N
                // when that option is listed.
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

            // With no department selected, KOT_DEPT is stored as "-1".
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
            addNewCustomerPref.setParameterValue(chk_add_customer.isChecked() ? "N" : "Y");
            arrOpiSettings.add(addNewCustomerPref);

           // The online inventory check is likewise written only in cloud mode.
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
            // These three switches go to the application context, not into the preference list.
            JustBillingApplication.getJbContext().setRedeemOTPStatus(swtch_redeem_otp.isChecked());
            JustBillingApplication.getJbContext().setQRCodeStatus(swtch_show_qr_code.isChecked());
            JustBillingApplication.getJbContext().setCashierBackDateSalesEntry(switch_cashier_back_date.isChecked());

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

            // MinID is taken from the screen only on NovaStore builds.
            if(CustomizationHelper.isNovaStoreBuild())
                JustBillingApplication.getJbContext().setMinID(edtMinId.getText().toString());

            String countryCode = getCountryCodeByLangCode();
            // The locale is stored as language and country joined by an underscore, e.g. "en" with
            // country "IN" gives "en_IN". The same pair is then applied to the running app.
            saveSettings("LOCALECODE", _languageCode + "_" + countryCode);
            UiHelper.setApplicationLocale(this, _languageCode, countryCode);

            // All preference rows gathered above are handed over together here.
            BL_APP_Management.saveAppSetting(AppSettingsActivity.this, arrOpiSettings, null);

        }catch(Exception ex)
        {
            blnRet = true;
            LogHelper.writeLog(ex,null);
        }
        return blnRet;
    }

    /**
     * Fills every spinner on the screen. The inventory hit options depend on the QSR and cloud
     * flags.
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


        // The KOT option is offered only for QSR in cloud mode, so only then can
        // INVENTORY_FROM_KOT be saved.
        if(isQSR && isCloud) {
            SpinnerData invFromKOT = new SpinnerData();

            invFromKOT.setValue("INVENTORY_FROM_KOT");
            invFromKOT.setDisplay("KOT");
            listInvHitFrom.add(invFromKOT);

        }
        spn_inventory_hit.bindSpinner(this, spn_inventory_hit, listInvHitFrom, true);

        //Department
        spn_department.bindSpinner(this, spn_department, "COM_Departments", "Department", "DepartmentID", null, COM_Department.class, false);

        String priceCondition = BL_INV_Management.getSalesPriceListCondition(this);
        // The price list spinner shows only lists matching the sales price list condition.
        spnPricingRules.bindSpinner(this, spnPricingRules, "INV_ProductPriceLists", "PriceListName", "PriceListCode", priceCondition, INV_ProductPriceList.class, true);

    }

    private void setLanguagespinner() {

        String[] countryNames;
        // NovaStore builds offer a different language list from other builds.
        if (CustomizationHelper.isNovaStoreBuild())
            countryNames = new String[]{"English", "Bahasa", "English (Indonesia)"};
        else
            countryNames = new String[]{"English", "Bahasa", "Telugu", "Hindi", "French"};
        ArrayList<SpinnerData> listInvHitFrom = new ArrayList<>();

        // Display and value are the same text, so the selected language is identified by its
        // label, e.g. "Bahasa".
        for (String countryName : countryNames) {
            SpinnerData language = new SpinnerData();
            language.setDisplay(countryName);
            language.setValue(countryName);
            listInvHitFrom.add(language);
        }

        spn_language.bindSpinner(this, spn_language, listInvHitFrom, true, true);
    }

    private void setPurgeSpinner() {

        String[] countryNames;

            countryNames = new String[]{"400 days", "90 days", "60 days", "30 days"};

        ArrayList<SpinnerData> listInvHitFrom = new ArrayList<>();

        // The value kept is the label itself, such as "90 days", not a number of days.
        for (String countryName : countryNames) {
            SpinnerData language = new SpinnerData();
            language.setDisplay(countryName);
            language.setValue(countryName);
            listInvHitFrom.add(language);
        }

        spn_periodic_intervals.bindSpinner(this, spn_periodic_intervals, listInvHitFrom, true, true);
    }



}
