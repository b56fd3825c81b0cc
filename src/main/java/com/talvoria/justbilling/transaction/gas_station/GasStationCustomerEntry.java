/*
 * Registers a gas-station customer, or reactivates an existing one, behind a one-time-code check,
 * and saves the record as active or inactive. For a new customer, Save checks internet, shows a
 * loading dialog, and asks the server whether the mobile number is already owned by another
 * branch. If the number is free or owned by this branch, sendOTPForCustomer validates the form,
 * starts SendOTPTask and switches to the code panel. Activate compares the typed code with the
 * activation code held in the application context, calls saveCustomer, posts the mobile number on
 * the EventBus and closes. In reactivation mode onCreate loads the stored customer, fills the form
 * and sends the code at once.
 */
package com.talvoria.justbilling.transaction.gas_station;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.SendOTPTask;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.ClearableEditText;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyType;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.settings.datepicker.DatePickerFragmentforDOB;
import com.talvoria.justbilling.util.CustomKeyboard;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GasStationCustomerEntry extends AppCompatActivity {

    /**
     * Table name passed with a column name to ViewHelper.setMaxLength, so each field's length
     * limit is looked up per column.
     */
    private static final String CRM_CUSTOMERS = "CRM_Customers";
    ScrollView scvInput;
    private ClearableEditText edtCustomerName, edtCustomerMobile, edtCustomerDob, edtVehicleNo,
            edtReferrerMobile, edtCustomerArea, edtGroupIdentificationNo;
    LinearLayout btnSave, llBottomBar;
    private AppCompatImageButton btnDob;
    private TextView txtOtpMessage, txtPhoneNumber, edtReferrerName,txtLoyaltyType;
    private ScrollView scvOtp;
    private Button btnActivate, btnResendCode;
    EffiaCustomSpinner spnVehicleType, spnLoyaltyType;
    TextInputLayout txtInplGroupIdentificationNo;
    private EditText edtActivationCode;
    private String mobile;
    /**
     * Filled by getSetReferrer when the referrer mobile reaches 10 digits, and cleared by
     * clearReferrer otherwise; validateCustomer rejects a typed referrer mobile while this is
     * null, and saveCustomer stores its customer ID.
     */
    private VU_CRM_Customer referrer;
    private final DatePickerDialog.OnDateSetListener onDataOfBirth = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, hence the +1. Day first, as the save reads it
            // (ValueFormatter.DtFormat): year 2001, month index 2, day 5 gives "5-3-2001".
            String dob = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            edtCustomerDob.setText(dob);
        }
    };
    /**
     * Set only in reactivation mode by getSetCustomer; bindExistingCustomer and the reactivation
     * branch of saveCustomer read it.
     */
    VU_CRM_Customer customer;
    /**
     * Stays 0 for a new customer; bindExistingCustomer copies the stored owner here so
     * saveCustomer keeps that branch instead of the logged-in user's branch.
     */
    private int ownerOrgBranchID;

    /**
     * Posts the 45-second resend unlock, while handlerMessage drives the once-a-second waiting
     * counter; onDestroy clears both.
     */
    private final Handler handler = new Handler();
    private final Handler handlerMessage = new Handler();
    /**
     * Runs 45 seconds after a code is sent: re-enables Resend and ends the counter.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            btnResendCode.setEnabled(true);
            btnResendCode.setBackgroundColor(ContextCompat.getColor(GasStationCustomerEntry.this, R.color.skip_button_color));
            // Removing the pending runnableMessage stops its self-reposting chain; without this
            // the counter would keep ticking after Resend is enabled.
            handlerMessage.removeCallbacksAndMessages(null);
            txtOtpMessage.setText("");
        }
    };

    /**
     * Seconds shown in the waiting message; sendOTPForCustomer resets it to 1 on each send.
     */
    private int secCount = 1;

    /**
     * Shows the elapsed wait and reposts itself every 1000 ms, so the text reads "… 1s", then "…
     * 2s", until runnable or onDestroy removes it.
     */
    private final Runnable runnableMessage = new Runnable() {
        @Override
        public void run() {
            String msg = getString(R.string.waiting_for_otp) + " " + secCount + "s";
            txtOtpMessage.setText(msg);
            secCount++;
            handlerMessage.postDelayed(runnableMessage, 1000);
        }
    };

    /**
     * Loading dialog for the server lookup; null means none is showing, so repeated Save taps
     * reuse one dialog, and each path that hides it sets this back to null.
     */
    private ProgressDialog dialog;
    /**
     * Set by the loyalty spinner listener when the chosen type is a group scheme; makes the group
     * identification number required in validateCustomer.
     */
    private boolean isGroupScheme = false;
    /**
     * Reactivation mode: onCreate prefills and sends the code immediately, back closes the screen,
     * validateCustomer skips the duplicate-mobile check, and saveCustomer copies the stored
     * record.
     */
    private boolean isDeactiveCustomer;

    /**
     * Read from the intent with default false; sendOTPForCustomer sends nothing and stays on the
     * form unless it is true.
     */
    private boolean isRetryValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station_customer_entry);
        dialog = null;

        // processIntent must run before initializeView, which writes the intent mobile into the
        // mobile field; the views must exist before bindSpinner and setViewEvents use them.
        processIntent();
        initializeView();
        bindSpinner();
        setViewEvents();
        // getSetCustomer must come first because bindExistingCustomer reads the customer it loads;
        // sending right away opens the screen on the code panel when validation passes.
        if (isDeactiveCustomer) {
            getSetCustomer(mobile);
            bindExistingCustomer();
            sendOTPForCustomer();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gas_station_customer_entry, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Only the toolbar up arrow is handled; every item still reports as consumed.
        switch (id) {
            case android.R.id.home:
                onBackButtonPressed();
                break;
        }
        return true;
    }
    /**
     * Copies the loaded customer into the form so validateCustomer, run by the send that follows,
     * sees filled fields.
     */
    private void bindExistingCustomer() {
        edtCustomerName.setText(customer.getCustomerName());
        edtCustomerMobile.setText(customer.getMobile());
        edtCustomerArea.setText(customer.getArea());
        edtVehicleNo.setText(customer.getVehicleNumber());
        edtReferrerMobile.setText(customer.getReferrerMobile());
        edtReferrerName.setText(customer.getReferrerName());
        EffiaSpinner.setSpinnerValue(this, spnVehicleType, customer.getVehicleTypeCode());
        EffiaSpinner.setSpinnerValue(this, spnLoyaltyType, customer.getLoyaltyType());
        // A missing birth date leaves the field empty.
        if (customer.getDateOfBirth() != null) {
            edtCustomerDob.setText(ValueFormatter.formatDate(customer.getDateOfBirth()));
        }else{
            edtCustomerDob.setText("");
        }
        this.ownerOrgBranchID = customer.getOwnerOrgBranchID();

    }


    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending callbacks keeps the 45-second and counter runnables from touching views
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        handlerMessage.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Missing extras leave mobile null and both flags false.
     */
    private void processIntent() {
        if (getIntent() != null) {
            mobile = getIntent().getStringExtra("Mobile");
            isDeactiveCustomer = getIntent().getBooleanExtra("IsDeactiveCustomer", false);
            isRetryValid = getIntent().getBooleanExtra("IsRetryValid", false);
        }
    }

    private void onBackButtonPressed() {
        // A new customer on the code panel goes back to the form to edit details; in reactivation
        // mode, or from the form, the screen closes.
        if (scvOtp.getVisibility() == View.VISIBLE && !isDeactiveCustomer) {
            scvOtp.setVisibility(View.GONE);
            scvInput.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.VISIBLE);
        } else {
            UiHelper.finishActivity(this);
        }
    }
    private void initializeView() {

        Toolbar toolbar = findViewById(R.id.toolbarCustomer);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getString(R.string.customer_entry));
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        txtOtpMessage = findViewById(R.id.txt_otp_message);
        txtPhoneNumber = findViewById(R.id.txt_phone_number);
        txtLoyaltyType = findViewById(R.id.txt_loyalty_type);

        btnDob = findViewById(R.id.btn_dob);

        edtReferrerMobile = findViewById(R.id.edt_referrer_mobile);
        edtReferrerName = findViewById(R.id.edt_referrer_Name);

        edtCustomerName = findViewById(R.id.edt_customer_name);
        edtCustomerMobile = findViewById(R.id.edtTxtCustomerMobileNo);
        edtCustomerDob = findViewById(R.id.edt_customer_dob);
        edtCustomerArea = findViewById(R.id.edt_customer_area);

        edtActivationCode = findViewById(R.id.edt_activation_code);

        edtVehicleNo = findViewById(R.id.edt_vehicle_no);

        spnLoyaltyType = findViewById(R.id.spn_loyalty_type);
        spnVehicleType = findViewById(R.id.spn_vehicle_type);

        btnSave = findViewById(R.id.btn_save);
        btnActivate = findViewById(R.id.btn_activate);
        btnResendCode = findViewById(R.id.btn_resend_code);

        scvOtp = findViewById(R.id.scrl_otp);
        scvInput = findViewById(R.id.scrl_input);
        llBottomBar = findViewById(R.id.ll_bottom_bar);

        txtInplGroupIdentificationNo = findViewById(R.id.txt_inpl_group_identification_no);
        edtGroupIdentificationNo = findViewById(R.id.edt_group_identification_no);

        edtCustomerMobile.setText(mobile);
        // Hidden until a group-scheme loyalty type is selected.
        txtInplGroupIdentificationNo.setVisibility(View.GONE);

        // The custom keypad is registered only for the activation code field.
        KeyboardView keyboardView = findViewById(R.id.effiaCustomKeyPad);
        CustomKeyboard mCustomKeyboard = new CustomKeyboard(this, keyboardView, R.layout.keyboard, null);
        mCustomKeyboard.registerEditText(edtActivationCode);

        ViewHelper.setMaxLength(this, edtCustomerName, CRM_CUSTOMERS, "Name");
        ViewHelper.setMaxLength(this, edtCustomerMobile, CRM_CUSTOMERS, "Phone");
        ViewHelper.setMaxLength(this, edtCustomerArea, CRM_CUSTOMERS, "Area");
        ViewHelper.setMaxLength(this, edtVehicleNo, CRM_CUSTOMERS, "VehicleNumber");
        ViewHelper.setMaxLength(this, edtGroupIdentificationNo, CRM_CUSTOMERS, "GroupIdentificationNo");

    }

    private void setViewEvents() {

        TextWatcher mobileNoRefWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String SearchCriteria = s.toString();
                // Looks up a referrer only once at least 10 characters are typed and the text is
                // not all zeros; "98765" clears the referrer, the tenth digit triggers a search,
                // and every later keystroke searches again.
                if (ValidationHelper.isNullOrEmpty(SearchCriteria) || SearchCriteria.length() < 10
                        || SearchCriteria.equals("0000000000"))
                    clearReferrer();
                else {
                    getSetReferrer(SearchCriteria);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edtReferrerMobile.addTextChangedListener(mobileNoRefWatcher);

        // Save does not save directly: it starts the server ownership check, which leads to the
        // code being sent.
        btnSave.setOnClickListener(v -> {
            UiHelper.hideSoftKeyboard(this);

            // Returns before the loading dialog is shown, so no dialog is left open when offline.
            if (!UiHelper.checkInternet(this)) {
                return;
            }

            if (dialog == null) {
                dialog = UiHelper.showLoading(GasStationCustomerEntry.this, getString(R.string.msg_saving_customer), null);
            }

            //Need to check the customer exists on the server or not
            getCustomerDetailForMobileNumber();

        });

        // An empty code asks to register without it and saves the customer as inactive; a matching
        // code saves it as active; any other code shows an error and keeps the screen open.
        btnActivate.setOnClickListener(v -> {
            UiHelper.hideSoftKeyboard(this);
            if (ValidationHelper.isNullOrEmpty(edtActivationCode.getText().toString())) {
                EffiaCustomAlertDialog.showYesNoDialog(this, R.string.warning_title, R.string.msg_register_without_otp, 0,
                        (view, dialog) -> {
                            if (saveCustomer(false)) {
                                // Plain post here reaches only current subscribers, while the
                                // verified path below uses postSticky, which EventBus keeps for
                                // subscribers that register later.
                                EventBus.getDefault().post(new JBEvent<>("OnSetPhoneNumberCustomerEntry", edtCustomerMobile.getText().toString()));
                                UiHelper.finishActivity(this);
                            }
                            // Closes the confirmation whether or not the save worked; on failure
                            // saveCustomer has already shown its message and the screen stays
                            // open.
                            dialog.dismiss();
                        }, (view, dialog) -> dialog.dismiss());

            } else if (validateOTP()) {
                if (saveCustomer(true)) {
                    EventBus.getDefault().postSticky(new JBEvent<>("OnSetPhoneNumberCustomerEntry", edtCustomerMobile.getText().toString()));
                    UiHelper.finishActivity(this);
                }
            } else {
                UiHelper.showSnackBarMessage(llBottomBar, getString(R.string.msg_invalid_activation_code), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
            }
        });

        // Resending goes through the same validation as the first send, so edits made since then
        // are checked again.
        btnResendCode.setOnClickListener(v -> {
            UiHelper.hideSoftKeyboard(GasStationCustomerEntry.this);
            if (!UiHelper.checkInternet(this)) {
                return;
            }
            sendOTPForCustomer();

        });
        // A failure opening the date picker is only logged.
        btnDob.setOnClickListener(v -> {
            try {
                showDOB();
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        });

        // Resolves the selected loyalty type by ID and toggles the group number field; an empty
        // value or an unknown type leaves the previous visibility and flag unchanged.
        spnLoyaltyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                SpinnerData selectedItem = (SpinnerData) spnLoyaltyType.getSelectedItem();
                if (selectedItem != null && !ValidationHelper.isNullOrEmpty(selectedItem.getValue())) {

                    CRM_LoyaltyType item = BL_CRM_Management.getLoyaltyType(GasStationCustomerEntry.this, ValueFormatter.convertToInt(selectedItem.getValue()), null);
                    if (item != null) {

                        if (item.isGroupScheme()) {
                            txtInplGroupIdentificationNo.setVisibility(View.VISIBLE);
                            isGroupScheme = true;
                        } else {
                            txtInplGroupIdentificationNo.setVisibility(View.GONE);
                            isGroupScheme = false;
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * A non-empty response means the number exists on the server; it proceeds only if the owning
     * branch matches this user's branch, and an empty response means a new number that proceeds
     * directly.
     */
    private void getCustomerDetailForMobileNumber() {
        final Editable phone = edtCustomerMobile.getText();
        CRMService.getCustomerDetailForMobileNumber(GasStationCustomerEntry.this, Objects.requireNonNull(phone).toString(), response -> {

            //To check that customer exists on cloud or not
            if (!ValidationHelper.isNullOrEmpty(response)) { //Exists
                try {
                    JSONObject res = new JSONObject(response);

                    // Hidden before branching so every successful parse path closes the loading
                    // dialog.
                    UiHelper.hideLoading(GasStationCustomerEntry.this, dialog);
                    dialog = null;

                    //Details found for the customer - continue if it belongs to this gas station, else show its owner
                    if (res.has("Owner") && res.has("OwnerOrgBranchID")) {
                        String ownerBranchCode = res.getString("OwnerOrgBranchID");
                        String gasStationCustomer = JustBillingApplication.getJbContext().getUserOrgBranchID();
                        // Branch IDs are compared as strings, so "12" matches "12" but "012" does
                        // not.
                        if (ownerBranchCode.equals(gasStationCustomer)) {
                            sendOTPForCustomer();
                        } else {
                            String ownerName = res.getString("Owner");
                            // The owner name replaces the @BranchCode@ placeholder in the message.
                            UiHelper.showSnackBarMessage(llBottomBar, getString(R.string.customer_belongs_to_gas_station).replace("@BranchCode@", ownerName), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                        }
                    } else if (res.has("Message")) {
                        UiHelper.showSnackBarMessage(llBottomBar, res.getString("Message"), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                    }

                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                    // A JSON parse failure is thrown before the dialog is hidden above, so it may
                    // still be showing here.
                    if (dialog != null) {
                        UiHelper.hideLoading(GasStationCustomerEntry.this, dialog);
                        dialog = null;
                    }
                    UiHelper.showSnackBarMessage(llBottomBar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                }
            } else {
                //customer not exists on server
                UiHelper.hideLoading(GasStationCustomerEntry.this, dialog);
                dialog = null;
                sendOTPForCustomer();
            }
        });
    }

    private void clearReferrer() {
        edtReferrerName.setText("");
        referrer = null;
    }

    private boolean validateOTP() {
        // Exact, case-sensitive match against the code in the application context; an empty entry
        // is handled earlier by the Activate handler.
        String otp = edtActivationCode.getText().toString();
        String activationCode = JustBillingApplication.getJbContext().getActivationCode();
        return otp.equals(activationCode);
    }

    private void showDOB() {
        DatePickerFragmentforDOB dobFragDatePicker = new DatePickerFragmentforDOB();

        final Calendar c = Calendar.getInstance();
        Bundle args = new Bundle();
        // The picker opens on today's date.
        args.putInt("year", c.get(Calendar.YEAR));
        args.putInt("month", c.get(Calendar.MONTH));
        args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        dobFragDatePicker.setArguments(args);

        dobFragDatePicker.setCallBack(onDataOfBirth);

        dobFragDatePicker.show(getFragmentManager(),
                "Date Picker");

    }

    private void sendOTPForCustomer() {

        // validateCustomer runs first, so field errors are shown even when isRetryValid is false,
        // but nothing is sent or switched in that case.
        if (this.validateCustomer() && this.isRetryValid) {
            txtPhoneNumber.setText(Objects.requireNonNull(edtCustomerMobile.getText()).toString());
            SendOTPTask sendOtpTask;
            // The referrer's name is passed to the task only when a referrer was found.
            if (referrer != null) {
                sendOtpTask = new SendOTPTask(GasStationCustomerEntry.this, edtCustomerMobile.getText().toString(), null, null,
                        true, false, null, referrer.getCustomerName());
            } else {
                sendOtpTask = new SendOTPTask(GasStationCustomerEntry.this, edtCustomerMobile.getText().toString(), null, null,
                        true, false, null);
            }
            sendOtpTask.execute();

            // The panel switches as soon as the task starts, without waiting for its result.
            toggleView();

            btnResendCode.setEnabled(false);//  to disable the button
            btnResendCode.setBackgroundColor(ContextCompat.getColor(GasStationCustomerEntry.this, R.color.list_item));//change the color

            // Resend stays disabled until runnable runs 45000 ms later.
            handler.postDelayed(runnable, 45000); //For 45 seconds

            handlerMessage.postDelayed(runnableMessage, 1000); //For 1 seconds
            // Resetting after posting is fine because the first tick runs a second later and shows
            // 1s.
            secCount = 1;

        }

    }

    private void toggleView() {
        scvOtp.setVisibility(View.VISIBLE);
        scvInput.setVisibility(View.GONE);
        llBottomBar.setVisibility(View.GONE);
    }

    /**
     * Fills the loyalty spinner with types sorted by name and selects the default one, then fills
     * the vehicle type spinner.
     */
    private void bindSpinner() {

        ArrayList<VU_CRM_LoyaltyType> loyalties = BL_CRM_Management.getLoyaltyTypes(GasStationCustomerEntry.this, null, "LoyaltyType ASC", null);
        ArrayList<SpinnerData> loyaltySpnr = new ArrayList<>();
        if (loyalties != null && !loyalties.isEmpty()) {
            for (int i = 0; i < loyalties.size(); i++) {
                // A type with an end date is listed only if that date's year is after 1900 and the
                // date is still in the future; a year of 1900 or earlier, or a past date, drops
                // it, while a type with no end date is always listed.
                if (loyalties.get(i).getEndDateTime() != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(loyalties.get(i).getEndDateTime());
                    int year = cal.get(Calendar.YEAR);

                    if (year > 1900 && loyalties.get(i).getEndDateTime().compareTo(ValueFormatter.getCurrentDateTime()) > 0) {
                        SpinnerData spn = new SpinnerData();
                        spn.setDisplay(loyalties.get(i).getLoyaltyType());
                        spn.setValue(String.valueOf(loyalties.get(i).getLoyaltyTypeID()));
                        loyaltySpnr.add(spn);
                    }

                } else {
                    SpinnerData spn = new SpinnerData();
                    spn.setDisplay(loyalties.get(i).getLoyaltyType());
                    spn.setValue(String.valueOf(loyalties.get(i).getLoyaltyTypeID()));
                    loyaltySpnr.add(spn);
                }

            }

            spnLoyaltyType.bindSpinner(GasStationCustomerEntry.this, spnLoyaltyType, loyaltySpnr, true);
        }else{
            // With no loyalty types, the spinner and its label are hidden.
            spnLoyaltyType.setVisibility(View.GONE);
            txtLoyaltyType.setVisibility(View.GONE);
        }
        CRM_LoyaltyType loyalty = BL_CRM_Management.getDefaultLoyalty(GasStationCustomerEntry.this, null);

        // Selects the default loyalty by its ID.
        EffiaSpinner.setSpinnerValue(GasStationCustomerEntry.this, spnLoyaltyType, String.valueOf(loyalty.getLoyaltyTypeID()));



        // Each vehicle option stores the enum name as its value and the enum's getValue as its
        // label; three-wheeler is listed first.
        SpinnerData data = new SpinnerData();
        data.setValue(Enumerators.VehicleType.FourWheeler.toString());
        data.setDisplay(Enumerators.VehicleType.FourWheeler.getValue());

        SpinnerData data1 = new SpinnerData();
        data1.setValue(Enumerators.VehicleType.ThreeWheeler.toString());
        data1.setDisplay(Enumerators.VehicleType.ThreeWheeler.getValue());
        ArrayList<SpinnerData> type = new ArrayList<>();
        type.add(data1);
        type.add(data);

        spnVehicleType.bindSpinner(GasStationCustomerEntry.this, spnVehicleType, type, true);
    }

    /**
     * Checks run in order and stop at the first failure, which sets that field's error, focuses it
     * and returns false; only one error shows at a time.
     */
    private boolean validateCustomer() {

        boolean isCustomerValid = false;
        if (ValidationHelper.isNullOrEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
            edtCustomerName.setError(getString(R.string.msg_enter_customer_name));
            edtCustomerName.requestFocus();
        } else if (ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())) {
            edtCustomerMobile.setError(getString(R.string.msg_enter_customer_mobile));
            edtCustomerMobile.requestFocus();
        } else if (!ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString()) && edtCustomerMobile.getText().toString().length() != 10) {
            edtCustomerMobile.setError(getString(R.string.msg_enter_customer_mobile_10_digit));
            edtCustomerMobile.requestFocus();
        } else if (ValidationHelper.isNullOrEmpty(edtVehicleNo.getText().toString())) {
            edtVehicleNo.setError(getString(R.string.msg_enter_customer_vehicle_no));
            edtVehicleNo.requestFocus();
        } else if (isGroupScheme && ValidationHelper.isNullOrEmpty(edtGroupIdentificationNo.getText().toString())) {
            edtGroupIdentificationNo.setError(getString(R.string.msg_enter_customer_group_identification_no));
            edtGroupIdentificationNo.requestFocus();
        } else if (edtCustomerMobile.getText().toString().length() < 10) {
            edtCustomerMobile.setError(getString(R.string.msg_enter_customer_mobile_10_digit));
            edtCustomerMobile.requestFocus();
        } else if (!ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())
                && (edtCustomerMobile.getText().toString().equals("0000000000")
                || edtCustomerMobile.getText().toString().equals("1111111111")
                || edtCustomerMobile.getText().toString().length() < 7
                || edtCustomerMobile.getText().toString().length() > 16)) {
            edtCustomerMobile.setError(getString(R.string.valid_phone));
            edtCustomerMobile.requestFocus();
        } else if (!ValidationHelper.isNullOrEmpty(edtReferrerMobile.getText().toString())
                && (edtReferrerMobile.getText().toString().equals("0000000000")
                || edtReferrerMobile.getText().toString().equals("1111111111"))) {
            edtReferrerMobile.setError(getString(R.string.valid_referrer_phone));
            edtReferrerMobile.requestFocus();
        } else if (!ValidationHelper.isNullOrEmpty(edtReferrerMobile.getText().toString()) && referrer == null) {
            edtReferrerMobile.setError(getString(R.string.msg_referrer_does_not_exists));
            edtReferrerMobile.requestFocus();
        } else if (!ValidationHelper.isNullOrEmpty(edtReferrerMobile.getText().toString())
                && edtReferrerMobile.getText().toString().equals(edtCustomerMobile.getText().toString())) {
            edtReferrerMobile.setError(getString(R.string.msg_referrer_cannot_be_same));
            edtReferrerMobile.requestFocus();
        } else if (!isDeactiveCustomer && !ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())
                && BL_CRM_Management.searchCustomerByMobile(this, edtCustomerMobile.getText().toString(), null) != null) {
            edtCustomerMobile.setError(getString(R.string.msg_customer_already_exists));
            edtCustomerMobile.requestFocus();
        } else {
            isCustomerValid = true;
        }
        return isCustomerValid;
    }

    /**
     * Returns true only when the business layer reports success; a thrown exception is logged and
     * gives false without a message.
     */
    private boolean saveCustomer(boolean isOTPValidated) {
        boolean isSuccessfullySaved;
        MethodReturn mr = null;
        // Reactivation saves a copy of the stored record, not the form, with the active flag and
        // status set from the code check and the attempt count raised by one.
        if (this.isDeactiveCustomer) {

            CRM_Customer cr = new CRM_Customer();
            cr = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(customer, cr);

            if (isOTPValidated) {
                cr.setActive(true);
                cr.setStatusCode(StatusProvider.CustomerB2CStatusCode.Active.getValue());
            } else {
                cr.setActive(false);
                cr.setStatusCode(StatusProvider.CustomerB2CStatusCode.Inactive.getValue());
            }
            cr.setActivationTryCount(customer.getActivationTryCount() + 1);

            if (referrer != null) {
                cr.setReferrerCustomerID(referrer.getCustomerID());
            }
            // A stored owner branch is kept; otherwise the logged-in user's branch becomes the
            // owner.
            if (this.ownerOrgBranchID > 0) {
                cr.setOwnerOrgBranchID(this.ownerOrgBranchID);
            } else {
                cr.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            }
            try {
                mr = BL_CRM_Management.saveCustomer(GasStationCustomerEntry.this, cr, null, false, false, null);
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

        } else {
            CRM_Customer cr = new CRM_Customer();
            // Trimming first avoids an empty first name; the name splits at the first space only,
            // so "Alex Lee Ray" gives first "Alex" and last "Lee Ray", and "Alex" gives an empty
            // last name.
            String[] nameArray = Objects.requireNonNull(edtCustomerName.getText()).toString().trim().split(" ", 2);
            String firstName = nameArray[0];
            String lastName = null;
            if (nameArray.length > 1) {
                lastName = nameArray[1];
            }
            cr.setFirstName(firstName);
            if (lastName == null) {
                lastName = "";
            }
            cr.setLastName(lastName);

            if (isOTPValidated) {
                cr.setActive(true);
                cr.setStatusCode(StatusProvider.CustomerB2CStatusCode.Active.getValue());
            } else {
                cr.setActive(false);
                cr.setStatusCode(StatusProvider.CustomerB2CStatusCode.Inactive.getValue());
            }
            // ID 0 with the form values marks this as a new customer record.
            cr.setID(0);
            cr.setMobile(Objects.requireNonNull(edtCustomerMobile.getText()).toString());
            cr.setArea(Objects.requireNonNull(edtCustomerArea.getText()).toString());
            cr.setGroupIdentificationNo(Objects.requireNonNull(edtGroupIdentificationNo.getText()).toString());
            cr.setBusinessType("B2C");
            SpinnerData spnData = (SpinnerData) spnLoyaltyType.getSelectedItem();
            if (spnData != null) {
                cr.setLoyaltyTypeID(ValueFormatter.convertToInt(spnData.getValue()));
            }

            // The birth date is parsed only when entered; the picker writes it day first, as in
            // "5-3-2001".
            if (!ValidationHelper.isNullOrEmpty(Objects.requireNonNull(edtCustomerDob.getText()).toString()))
                cr.setDateOfBirth(ValueFormatter.formatDateTime(edtCustomerDob.getText().toString()));

            cr.setVehicleNumber(Objects.requireNonNull(edtVehicleNo.getText()).toString());
            // Reads the vehicle type from the current spinner selection.
            cr.setVehicleTypeCode(((SpinnerData) spnVehicleType.getSelectedItem()).getValue());

            if (referrer != null) {
                cr.setReferrerCustomerID(referrer.getCustomerID());
            }
            if (this.ownerOrgBranchID > 0) {
                cr.setOwnerOrgBranchID(this.ownerOrgBranchID);
            } else {
                cr.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            }
            try {
                mr = BL_CRM_Management.saveCustomer(GasStationCustomerEntry.this, cr, null, false, false, null);
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }

        }

        // A null result, caused by an exception during save, gives false; an error message is
        // shown only when the layer returned a result.
        isSuccessfullySaved = mr != null && mr.getIsSuccess();
        if (!isSuccessfullySaved && mr != null) {
            UiHelper.showSnackBarMessage(llBottomBar, mr.getMessage(), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
        }
        return isSuccessfullySaved;
    }


    /**
     * Loads the customer by search text and puts it in the cart only if its mobile equals the
     * mobile field; an empty search yields an empty customer that is not put in the cart.
     */
    private void getSetCustomer(String SearchCriteria) {
        Cart mCart = ObjectHolder.getCart(GasStationCustomerEntry.this);
        if (!ValidationHelper.isNullOrEmpty(SearchCriteria))
            customer = BL_CRM_Management.getCustomerFromSearchJBG(this, SearchCriteria, null);
        else customer = new VU_CRM_Customer();

        if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getMobile()) && customer.getMobile().equals(Objects.requireNonNull(edtCustomerMobile.getText()).toString())) {
            CRM_Customer existingCustomer = new CRM_Customer();
            existingCustomer = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(customer, existingCustomer);
            mCart.setCustomer(existingCustomer, null, true);
        }
    }

    /**
     * Shows the found referrer's name or clears it; empty search text keeps the previous referrer,
     * though the watcher only calls this with 10 or more characters.
     */
    private void getSetReferrer(String SearchCriteria) {
        if (!ValidationHelper.isNullOrEmpty(SearchCriteria)) {
            referrer = BL_CRM_Management.getCustomerFromSearchJBG(this, SearchCriteria, null);
        }
        if (referrer != null) {
            edtReferrerName.setText(referrer.getCustomerName());
        } else {
            edtReferrerName.setText("");
        }
    }

}
