/*
 * Finds a customer by mobile number for a loyalty redeem, then opens either billing or a
 * customer-details screen. The mobile field is filled by typing on the custom keypad or by an
 * EventBus event. Once it holds ten characters, the watcher looks the customer up and shows the
 * name and available loyalty. Next, or showPhoneScanPopup when a customer is already loaded, leads
 * to validateSync. validateSync checks server connectivity and either starts a DataSyncTask or
 * reports why it cannot. afterSyncComplete then opens customer details or validates the redeem and
 * opens BillingActivity, with isCustomerDetailsRequested carrying the chosen path across these
 * asynchronous steps.
 */
package com.talvoria.justbilling.transaction.gas_station;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DataSyncTask;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.transaction.PhoneScanActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.CustomKeyboard;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GasStationRedeemCustomer extends AppCompatActivity {

    private EditText edtCustomerMobile;
    private TextView edtCustomerName;
    private EditText edtCustomerLoyalty;
    private AppCompatImageButton btnScanCustomer;
    /**
     * Holds the current lookup result. It is reset to null on every text change and set again only
     * when the lookup returns a record with a mobile number, so null means no usable customer.
     */
    private VU_CRM_Customer customer;
    private LinearLayout llRoot;
    private KeyboardView keyboardView;
    /**
     * Set true only in showPhoneScanPopup when a customer is already loaded. It is cleared once
     * the details screen opens or a sync warning is shown, and while true it sends the flow to
     * customer details instead of redeem.
     */
    private boolean isCustomerDetailsRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_gas_station_redeem_customer);
        initViewWithEvents();
        // Registered after the views exist, because events lead to setPhoneNumber, which writes to
        // edtCustomerMobile. onDestroy unregisters it so the bus does not keep the finished
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackButtonPressed();
        }
        // The home item finishes the activity and still falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    private void onBackButtonPressed() {
        UiHelper.finishActivity(this);
    }


    private void initViewWithEvents() {
        edtCustomerMobile = findViewById(R.id.edtTxtCustomerMobileNo);
        edtCustomerName = findViewById(R.id.edt_customer_Name);
        btnScanCustomer = findViewById(R.id.btnScanCustomer);

        final LinearLayout btnNext = findViewById(R.id.imageBtnNext);
        llRoot = findViewById(R.id.ll_root);

        Toolbar mToolbar = findViewById(R.id.toolbar_amount_redeem);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.customer_preview_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        edtCustomerLoyalty = findViewById(R.id.edt_customer_loyalty);
        final TextWatcher mobileTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared before any lookup, so an edited number never keeps the previous
                // customer. For example, deleting one digit from a ten-digit number leaves nine
                // characters, which clears the customer and the shown fields.
                customer = null;
                final String customerData = s.toString();
                // The lookup starts only at ten or more characters; shorter input resets the name,
                // the loyalty and the scan icon.
                if (!ValidationHelper.isNullOrEmpty(customerData) && customerData.length() >= 10) {
                    getCustomerForGiftRedeem(customerData);
                } else {
                    edtCustomerName.setText("");
                    edtCustomerLoyalty.setText("");
                    btnScanCustomer.setImageResource(R.drawable.ico_qr_scan);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        edtCustomerMobile.addTextChangedListener(mobileTextWatcher);

        btnNext.setOnClickListener(view->onNextButtonClick());

        keyboardView = findViewById(R.id.effiaCustomKeyPad);
        new CustomKeyboard(this, keyboardView, R.layout.keyboard, null).registerEditText(edtCustomerMobile);

        // The scan button only asks PermissionHelper to check camera permission, passing true.
        btnScanCustomer.setOnClickListener(view-> PermissionHelper.checkForCameraPermissions(this, true));
    }

    /**
     * With no customer loaded, opens PhoneScanActivity flagged as a redeem scan. With a customer
     * loaded, it marks the details path, updates that customer through BL_CRM_Management before
     * sync, and starts validateSync.
     */
    public void showPhoneScanPopup() {
        if (customer == null) {
            Intent iPhoneScan = new Intent(this, PhoneScanActivity.class);
            iPhoneScan.putExtra("IsCustomerRedeem", true);
            UiHelper.startActivityWithoutFinish(this, iPhoneScan);
        } else {
            isCustomerDetailsRequested = true;
            BL_CRM_Management.updateCustomerBeforeSync(this, customer.getCustomerID());
            validateSync();
        }
    }

    @Subscribe
    //set the data received from the event bus
    public void onMessageEvent(final JBEvent<String> event) {
        // Both known codes put the received number into the mobile field; any other code is
        // ignored.
        switch (event.getEventCode()) {
            case "OnSetPhoneNumberCustomerEntry":
                setPhoneNumber(event.getEventData(), true);
                break;
            case "OnCustomerRedeem":
                setPhoneNumber(event.getEventData(), false);
                break;
            default:
                //Do Nothing
                break;
        }
    }

    private void setWindowFullScreen() {
        UiHelper.setActivityFullScreen(this);
    }

    void setPhoneNumber(final String strPhoneNumber, boolean isNewCustomer) {
        // setText fires the TextWatcher, so a received number of ten or more characters is looked
        // up immediately. Full screen is then applied to the window again.
        edtCustomerMobile.setText(strPhoneNumber);
        setWindowFullScreen();
    }

    private void getCustomerForGiftRedeem(final String mobileNumber) {
        if (!ValidationHelper.isNullOrEmpty(mobileNumber)) {
            customer = BL_CRM_Management.getCustomerFromSearchJBG(this, mobileNumber, null);
        }
        // A record without a mobile number counts as not found. The fields and the scan icon are
        // reset, just as for a null result.
        if (customer == null || ValidationHelper.isNullOrEmpty(customer.getMobile())) {
            customer = null;
            edtCustomerName.setText("");
            edtCustomerLoyalty.setText("");
            btnScanCustomer.setImageResource(R.drawable.ico_qr_scan);
        } else {
            edtCustomerName.setText(customer.getCustomerName());
            edtCustomerLoyalty.setText(ValueFormatter.convertToCurrencyString(this, customer.getAvailableLoyaltyAmount()));
            // The changed icon shows that a customer is loaded.
            btnScanCustomer.setImageResource(R.drawable.ico_customer_preview);
        }
    }

    private void onNextButtonClick() {
        // Next moves on to sync only when the watcher's lookup has found a customer.
        if (customer == null) {
            edtCustomerMobile.setError(getString(R.string.msg_customer_not_found_with_mobile));
            edtCustomerMobile.requestFocus();
        } else {
            edtCustomerMobile.setError(null);
            validateSync();
        }
    }

    /**
     * Try to validate the sync process as the initial step in the redeem
     */
    private void validateSync() {
        try {
            // The keypad and mobile field are locked during the connectivity check, so the number
            // and customer cannot change mid-check. The callback unlocks them, and they are locked
            // again if a sync task starts, until afterSyncComplete unlocks them.
            setKeyboradTouch(false);
            NetworkHelper.checkServerConnectivity(this, this, false, isConnected -> {
                setKeyboradTouch(true);
                if (Boolean.TRUE.equals(isConnected)) {
                    // If a sync is already running, no new task starts. The details path still
                    // goes ahead after a warning, while the redeem path only shows a snackbar.
                    if (!JustBillingApplication.getJbContext().isServiceRunning()) {
                        setKeyboradTouch(false);
                        new DataSyncTask(this, this, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        if (isCustomerDetailsRequested) {
                            EffiaCustomAlertDialog.showOKDialog(this, getString(R.string.warning_title),
                                    getString(R.string.msg_customer_details_sync_in_progress), false, 0, (view, dialog) -> {
                                        redirectToCustomerDetails();
                                        dialog.dismiss();
                                    });
                            // Cleared right after the dialog is shown, not in its OK handler; the
                            // handler reads only customer.
                            isCustomerDetailsRequested = false;
                        } else {
                            UiHelper.showSnackBarMessage(llRoot, getString(R.string.redeem_failure_message_sync_progress), 0, Enumerators.MessageType.Warning);
                        }
                    }
                } else {
                    // Without connectivity, the details path warns and then opens the details
                    // screen on OK; the redeem path stops with a no-connectivity message.
                    if (isCustomerDetailsRequested) {
                        EffiaCustomAlertDialog.showOKDialog(this, getString(R.string.warning_title),
                                getString(R.string.msg_customer_details_sync_failed), false, 0, (view, dialog) -> {
                                    redirectToCustomerDetails();
                                    dialog.dismiss();
                                });
                        isCustomerDetailsRequested = false;
                    } else {
                        UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_no_server_connectivity), 0, Enumerators.MessageType.Warning);
                    }
                }
            });
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    private void redirectToCustomerDetails() {
        Intent iCustomerDetails = new Intent(this, GasStationCustomerDetails.class);
        // Passes the mobile under the "CustomerMobile" key that GasStationCustomerDetails reads in
        // processIntent; customer must be non-null here.
        iCustomerDetails.putExtra("CustomerMobile", customer.getMobile());
        UiHelper.startActivityWithoutFinish(this, iCustomerDetails);
    }

    /**
     * After the completion of the sync.
     */
    public void afterSyncComplete() {
        // Releases the input lock that was set when the sync task was started.
        setKeyboradTouch(true);
        if (isCustomerDetailsRequested) {
            redirectToCustomerDetails();
            isCustomerDetailsRequested = false;
        } else {
            if (validateRedeem()) {
                // The redeem goes ahead only when checkInvoiceSyncForCustomer returns true. The
                // customer ID is then stored as the temp customer in the application context
                // before BillingActivity opens.
                if (BL_UMX_Management.checkInvoiceSyncForCustomer(this, customer.getCustomerID(), null)) {
                    JustBillingApplication.getJbContext().setTempCustomerID(customer.getCustomerID());
                    // Setting the mobile text fires the watcher again, which clears customer and
                    // repeats the lookup for the same number.
                    edtCustomerMobile.setText(customer.getMobile());
                    edtCustomerName.setText(customer.getCustomerName());
                    edtCustomerLoyalty.setText(ValueFormatter.convertToCurrencyString(this, customer.getAvailableLoyaltyAmount()));
                    UiHelper.startActivityWithoutFinish(this, new Intent(this, BillingActivity.class));
                } else {
                    UiHelper.showSnackBarMessage(llRoot, getString(R.string.redeem_failure_message), 0, Enumerators.MessageType.Warning);
                }
            }
        }
    }

    /**
     * Validator for the redeem process.
     * @return whether the validation is successful
     */
    private boolean validateRedeem() {
        // The checks run in order, and only the first failure shows a message: Inactive status,
        // then phone format, then a non-positive balance. For example, "12345" fails because it is
        // shorter than 7. "0000000000" has a valid length but is rejected by name. Lengths from 7
        // to 16 inclusive pass.
        boolean success = false;
        if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getStatusCode())
                && customer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue())) {
            String message = getString(R.string.customer_not_validated);
            UiHelper.showSnackBarMessage(llRoot, message, 0, Enumerators.MessageType.Warning);
        } else if (!ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())
                && (edtCustomerMobile.getText().toString().equals("0000000000")
                || edtCustomerMobile.getText().toString().equals("1111111111")
                || edtCustomerMobile.getText().toString().length() < 7
                || edtCustomerMobile.getText().toString().length() > 16)) {
            edtCustomerMobile.setError(getString(R.string.valid_phone));
            edtCustomerMobile.requestFocus();
        } else if (customer != null && customer.getAvailableLoyaltyAmount().compareTo(BigDecimal.ZERO) <= 0) {
            String message = getString(R.string.msg_no_redeem_points) + " " + customer.getCustomerName();
            UiHelper.showSnackBarMessage(llRoot, message, 0, Enumerators.MessageType.Warning);
        } else {
            success = true;
        }
        return success;
    }

    private void setKeyboradTouch(final boolean isTouchable) {
        // Returning true consumes touch events, so the keypad ignores taps while locked; false
        // lets them through. Each call replaces the earlier listener.
        keyboardView.setOnTouchListener((v, event) -> {
            return !isTouchable;
        });
        edtCustomerMobile.setEnabled(isTouchable);
    }
}
