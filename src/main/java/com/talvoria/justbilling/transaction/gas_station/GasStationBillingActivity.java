/*
 * Runs a fuel-billing screen for one selected product at a time. The cashier types an amount or a
 * quantity, and each one fills in the other through the shared cart in ObjectHolder. The cashier
 * also enters or scans a ten-digit customer mobile number, which starts a customer lookup. Finish
 * validates the form, may check the customer's remaining daily fuel allowance online, and then
 * either invoices straight away in cash or hands the cart to PaymentActivity. Loyalty redemption
 * first syncs customer data, after which afterSyncComplete offers redemption by amount or by gift.
 * Flag fields carry state between these steps, and EventBus messages feed phone numbers and cart
 * resets back in.
 */
package com.talvoria.justbilling.transaction.gas_station;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DataSyncTask;
import com.talvoria.justbilling.async_tasks.JBGFindCustomerTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.adapter.DrawerMenuModel;
import com.talvoria.justbilling.home.adapter.ExpandableListAdapter;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.reports.rpt_branch_sales_report.BranchSalesActivity;
import com.talvoria.justbilling.reports.rpt_customer_ledger_report.CustomerLedgerActivity;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;
import com.talvoria.justbilling.settings.AppSettingsActivity;
import com.talvoria.justbilling.settings.diagnoise.DiagnosticsActivity;
import com.talvoria.justbilling.settings.usermanagement.UserManagementActivity;
import com.talvoria.justbilling.support.FAQMasterActivity;
import com.talvoria.justbilling.support.InviteFriendActivity;
import com.talvoria.justbilling.support.MySubscriptionActivity;
import com.talvoria.justbilling.transaction.PhoneScanActivity;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.CustomKeyboard;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is registered on the default EventBus from the end of onCreate until onDestroy, so
 * onMessageEvent can fire at any point while the screen exists, including while it is hidden
 * behind the registration or redemption screens it opens.
 */
public class GasStationBillingActivity extends AppCompatActivity {

    private LinearLayout linearLayGasStationBilling;
    private NavigationView navViewGasStationBilling;
    private Toolbar toolBarGasStationBilling;
    private DrawerLayout drawerLayMenu;
    ExpandableListView expandableListView;
    private TextView txtViewCompanyName, txtViewCompanyPhoneNo,
            txtViewCompanyEmail, txtViewCustomerName, txtViewProductName, txtViewProductPrice;
    private ImageView imgViewCompanyLogo, imgViewProduct;
    private LinearLayout btnFinish, btnLoyaltyRedeem, linearLayNoOfProducts, linearLayProductLists;
    private ImageButton imageBtnNext;
    private AppCompatImageButton btnScanCustomer;
    /**
     * All three fields are typed through the custom keypad registered in initializeView. The
     * amount and quantity fields also lock each other through their text watchers: while one holds
     * text, the other is disabled.
     */
    private EditText edtTxtCustomerMobileNo, edtTxtQuantity, edtTxtAmount;
    private KeyboardView effiaCustomKeyPad;
    /**
     * Holds the customer found for the typed mobile number. It is null until
     * searchCustomerByMobileNo runs with a number, and it becomes a blank VU_CRM_Customer when
     * that method runs with an empty string. Several payment methods read its status code without
     * a null check, so they depend on a lookup having set it first.
     */
    private VU_CRM_Customer objCustomer;
    /**
     * Set only by setCustomerDetails, and only when the looked-up customer's mobile matches the
     * text field. clearCustomerSelection and clearCart reset it to an empty string. An empty value
     * makes validateFieldsToProceedNext send the cashier to the registration screen instead of
     * billing.
     */
    private String _customerID;
    /**
     * _isFromEntry skips the registration redirect once a number has come back from another
     * screen. _isNewCustomer lets payment consider a joining bonus. _isCustomerDetailsRequested
     * sends the sync path to customer details rather than redemption. _isJoiningDiscountApplied
     * records that a bonus was put on the cart.
     */
    private boolean _isFromEntry, _isNewCustomer, _isCustomerDetailsRequested, _isJoiningDiscountApplied;
    private TextInputLayout txtInpLayAmount, txtInpLayQuantity, txtInpLayCustomerMobileNo;
    /**
     * The product being billed. Both amount and quantity watchers do nothing while it is null, and
     * loadProductDetails disables every input when no product can be chosen.
     */
    private VU_INV_ProductForBilling objProduct;
    private ArrayList<VU_INV_ProductForBilling> objProductLists;
    /**
     * Guards the toolbar cancel action. Finish sets it to false before processing starts. It goes
     * back to true on validation failure, on an allowance or connectivity failure, after a
     * successful direct payment, and after the hand-off to PaymentActivity.
     */
    private boolean isCartCancelledOrEmpty = true;
    ExpandableListAdapter expandableListAdapter;
    /**
     * Drawer groups and their children. UiHelper.setNavigation receives both collections before
     * populateExpandableList builds the adapter over them, which is why onCreate calls them in
     * that order.
     */
    final List<DrawerMenuModel> headerList = new ArrayList<>();
    final HashMap<DrawerMenuModel, List<DrawerMenuModel>> childList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeView must run first, because every later step writes to the views it binds.
        // Registering on EventBus last means events only arrive once the fields and product exist.
        super.onCreate(savedInstanceState);
        UiHelper.setActivityFullScreen(this);
        setContentView(R.layout.activity_gas_station);

        initializeView();
        loadCompanyDetailsForMenu();
        setControlEvents();
        loadProductDetails();
        UiHelper.setNavigation(GasStationBillingActivity.this, navViewGasStationBilling, headerList, childList);
        populateExpandableList();
        EventBus.getDefault().register(this);
    }

    private void initializeView() {
        toolBarGasStationBilling = findViewById(R.id.toolBarGasStationBilling);
        toolBarGasStationBilling.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolBarGasStationBilling);
        navViewGasStationBilling = findViewById(R.id.navViewGasStationBilling);
        drawerLayMenu = findViewById(R.id.drawerLayMenu);
        View headerView = navViewGasStationBilling.getHeaderView(0);
        imgViewCompanyLogo = headerView.findViewById(R.id.imgViewCompanyLogo);
        txtViewCompanyName = headerView.findViewById(R.id.txtViewCompanyName);
        txtViewCompanyPhoneNo = headerView.findViewById(R.id.txtViewCompanyPhoneNo);
        txtViewCompanyEmail = headerView.findViewById(R.id.txtViewCompanyEmail);
        linearLayGasStationBilling = findViewById(R.id.linearLayGasStationBilling);
        btnScanCustomer = findViewById(R.id.btnScanCustomer);
        edtTxtAmount = findViewById(R.id.edtTxtAmount);
        edtTxtQuantity = findViewById(R.id.edtTxtQuantity);
        edtTxtCustomerMobileNo = findViewById(R.id.edtTxtCustomerMobileNo);
        txtViewCustomerName = findViewById(R.id.txt_customer_name);
        effiaCustomKeyPad = findViewById(R.id.effiaCustomKeyPad);
        txtViewProductName = findViewById(R.id.txt_product_name);
        txtViewProductPrice = findViewById(R.id.txtViewProductPrice);
        imgViewProduct = findViewById(R.id.img_product);
        btnFinish = findViewById(R.id.btnFinish);
        btnLoyaltyRedeem = findViewById(R.id.btnLoyaltyRedeem);
        linearLayNoOfProducts = findViewById(R.id.ll_no_products_to_display);
        linearLayProductLists = findViewById(R.id.linearLayProductLists);
        imageBtnNext = findViewById(R.id.imageBtnNext);
        txtInpLayAmount = findViewById(R.id.txtInpLayAmount);
        txtInpLayQuantity = findViewById(R.id.txtInpLayQuantity);
        txtInpLayCustomerMobileNo = findViewById(R.id.txtInpLayCustomerMobileNo);

        // One keypad instance serves all three fields. enableDisableKeyboradPad later swallows its
        // touches while a payment or allowance check is in progress.
        CustomKeyboard mCustomKeyboard = new CustomKeyboard(this, effiaCustomKeyPad, R.layout.keyboard, null);
        mCustomKeyboard.registerEditText(edtTxtAmount);
        mCustomKeyboard.registerEditText(edtTxtQuantity);
        mCustomKeyboard.registerEditText(edtTxtCustomerMobileNo);
        UiHelper.setEditTextInputType(GasStationBillingActivity.this, edtTxtAmount, false);
        // Amount gets focus first, so the first keypad input reaches the amount watcher and
        // derives a quantity, not the other way round.
        edtTxtAmount.requestFocus();

        expandableListView = findViewById(R.id.expandableListView);

        // The logout link in the drawer logs an analytics event and then asks for confirmation; it
        // does not log out directly.
        findViewById(R.id.tvLogout).setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.MenuItem.getValue(), getResources().getString(R.string.nav_menu_logout), Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.EventLabel.Logout.getValue());
            showLogoutPopup();
        });

    }

    @Override
    protected void onResume() {
        // Finish and the keypad are re-enabled on every return to the screen. Paths such as
        // redirectToPaymentActivity leave the screen with Finish still disabled from its click
        // handler.
        btnFinish.setEnabled(true);
        enableDisableKeyboradPad(true);
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(GasStationBillingActivity.this, Enumerators.AnalyticsScreenName.GasStationBillingActivity.getValue());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gas_station_bill, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Cancel only has an effect when isCartCancelledOrEmpty is true; onCancelOrEmptyCart
        // ignores it while a bill is being finished.
        if (id == R.id.action_cancel) {
            onCancelOrEmptyCart();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen by itself; it always routes through the logout
        // confirmation.
        showLogoutPopup();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen mode is reapplied on every focus change, so it comes back after dialogs and
        // other windows take focus away.
        UiHelper.setActivityFullScreen(this);
    }


    @Subscribe
    public void onMessageEvent(JBEvent<String> event) {
        // Dispatches on the event code string. Codes not listed here are ignored.
        switch (event.getEventCode()) {
            // The event data is an invoice number. It is previewed first, and the form is reset
            // afterwards even if the preview finished this activity.
            case "ClearCartFromAmountRedeem":
                openInvoicePreview(event.getEventData(), Enumerators.RecallFrom.NONE);
                clearCart();
                break;
            case "OnSetPhoneNumberCustomerEntry":
                // Setting the text fires the mobile watcher, which starts a lookup when there are
                // ten characters. The flags are set afterwards. _isFromEntry stops the next Finish
                // from redirecting to registration again, and _isNewCustomer true makes the
                // joining bonus eligible.
                edtTxtCustomerMobileNo.setText(event.getEventData());
                _isFromEntry = true;
                _isNewCustomer = true;
                UiHelper.setActivityFullScreen(GasStationBillingActivity.this);
                break;
            case "GasStationOnSetPhoneNumber":
                // Same as the entry event, except that the customer is not treated as new, so no
                // joining bonus is considered at payment.
                edtTxtCustomerMobileNo.setText(event.getEventData());
                _isFromEntry = true;
                _isNewCustomer = false;
                UiHelper.setActivityFullScreen(GasStationBillingActivity.this);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Below Lollipop the result is ignored and nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean canUseExternalStorage = true;
            // Only request code 0 inspects the grants. For any other code the flag stays true and
            // the scan screen opens. For example, code 0 with grants {GRANTED, DENIED} clears the
            // flag, so camera permission is requested again instead.
            if (requestCode == 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        canUseExternalStorage = false;
                        break;
                    }
                }
            }

            if (canUseExternalStorage) {
                showPhoneScanPopup();
            } else {
                PermissionHelper.checkForCameraPermissions(GasStationBillingActivity.this, false);
            }
        }
    }

    private void setControlEvents() {
        // syncState makes the toolbar show the drawer icon matching the drawer's current open or
        // closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayMenu, toolBarGasStationBilling, R.string.drawer_open, R.string.close);
        drawerLayMenu.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // The scan button only asks for camera permission. showPhoneScanPopup is reached from
        // onRequestPermissionsResult when a grant result comes back.
        btnScanCustomer.setOnClickListener(view -> PermissionHelper.checkForCameraPermissions(GasStationBillingActivity.this, false));

        TextWatcher txtViewQuantityListener = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recalculation only runs while quantity has focus. When calculateQuantityOnAmount
                // writes a quantity from the amount side, this watcher sees no focus and does not
                // write the amount back, which avoids a loop between the two fields.
                if (edtTxtQuantity.hasFocus() && objProduct != null) {
                    edtTxtQuantity.setError(null);
                    calculateAmountOnQuantity();
                    // Any quantity text locks the amount field, and an emptied quantity unlocks
                    // it. The unlock check runs whether or not the field has focus, so clearing
                    // the field from code also unlocks it.
                    if (!ValidationHelper.isNullOrEmpty(s.toString())) {
                        edtTxtAmount.setEnabled(false);
                    }
                }
                if (ValidationHelper.isNullOrEmpty(s.toString())) {
                    edtTxtAmount.setEnabled(true);
                }
                edtTxtAmount.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtInpLayQuantity.setErrorEnabled(false);
            }
        };
        edtTxtQuantity.addTextChangedListener(txtViewQuantityListener);

        TextWatcher txtViewAmountListener = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is the mirror of the quantity watcher: an amount typed with focus derives
                // the quantity and then locks the quantity field. Emptying the amount unlocks it
                // again.
                if (edtTxtAmount.hasFocus() && objProduct != null) {
                    calculateQuantityOnAmount();
                    if (!ValidationHelper.isNullOrEmpty(s.toString())) {
                        edtTxtQuantity.setEnabled(false);
                    }
                }
                if (ValidationHelper.isNullOrEmpty(s.toString())) {
                    edtTxtQuantity.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtInpLayAmount.setErrorEnabled(false);
            }
        };
        edtTxtAmount.addTextChangedListener(txtViewAmountListener);

        TextWatcher edtTxtMobileNoListener = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchCriteria = s.toString();
                // Only exactly ten characters start a JBGFindCustomerTask. Any other length,
                // including an eleventh digit, clears the displayed customer. For example, typing
                // the tenth digit fires one lookup, and deleting a digit clears the name and hides
                // the redeem button.
                if (!ValidationHelper.isNullOrEmpty(searchCriteria) && searchCriteria.length() == 10) {
                    new JBGFindCustomerTask(GasStationBillingActivity.this, searchCriteria).execute();
                } else {
                    clearCustomerSelection();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtInpLayCustomerMobileNo.setErrorEnabled(false);
            }
        };
        edtTxtCustomerMobileNo.addTextChangedListener(edtTxtMobileNoListener);

        btnFinish.setOnClickListener(view -> {
            // Cancel is blocked from this point so the cart cannot be wiped while validation, the
            // allowance check or payment is running.
            isCartCancelledOrEmpty = false;
            enableDisableKeyboradPad(false);
            if (validateFieldsToProceedNext()) {
                // Only customers with a positive web ID go through the daily allowance check.
                // Other customers are paid directly. A vehicle type that yields no daily
                // consumption also skips the check, as the else branch below shows.
                if (objCustomer != null && objCustomer.getWebCustomerID() > 0) {
                    enableDisableKeyboradPad(false);
                    btnFinish.setEnabled(false);
                    double vehicleFuelConsumption = BL_CRM_Management.getVehicleDailyFuelConsumption(GasStationBillingActivity.this, objCustomer.getVehicleTypeCode());
                    // The product code for the allowance query comes from the app context's saved
                    // selection. When nothing is saved, it falls back to the product on screen.
                    String productCode = JustBillingApplication.getJbContext().getGasStationSelectedProductCode();
                    if (ValidationHelper.isNullOrEmpty(productCode) && objProduct != null) {
                        productCode = objProduct.getProductCode();
                    }

                    if (vehicleFuelConsumption > 0) {
                        if (NetworkHelper.isConnectedToInternet(GasStationBillingActivity.this)) {
                            BL_SAL_Management.getDailySalesQuantity(GasStationBillingActivity.this, objCustomer.getWebCustomerID(), productCode, retQuantity -> {
                                // An empty result from the daily sales query is treated as lost
                                // connectivity. The button, keypad and cancel flag are restored so
                                // the cashier can try again.
                                if (!ValidationHelper.isNullOrEmpty(retQuantity)) {
                                    double billedQuantity = ValueFormatter.convertToDouble(retQuantity);
                                    // Worked example: a daily consumption of 40 with 25 already
                                    // billed leaves 15. A quantity of 10 proceeds to payment,
                                    // while 20 shows the dialog quoting 15. A quantity of zero
                                    // also fails, because the entered quantity must be above zero.
                                    double quantityRemaining = vehicleFuelConsumption - billedQuantity;
                                    quantityRemaining = ValueFormatter.roundDoubleValue(GasStationBillingActivity.this, quantityRemaining);
                                    if (ValueFormatter.convertToDouble(edtTxtQuantity.getText().toString()) > 0 && quantityRemaining >= ValueFormatter.convertToDouble(edtTxtQuantity.getText().toString())) {
                                        finishPayment();
                                    } else {
                                        btnFinish.setEnabled(true);
                                        EffiaCustomAlertDialog.showOKDialog(GasStationBillingActivity.this, getString(R.string.title_sv_document), getString(R.string.quantity_exceeds_daily_sales).replace("@quantity@", (ValueFormatter.convertTo2DecimalString(GasStationBillingActivity.this, quantityRemaining) + " "+"litres")), false, 0, (v, dialog) -> dialog.dismiss());
                                        enableDisableKeyboradPad(true);
                                        isCartCancelledOrEmpty = true;
                                    }
                                } else {
                                    btnFinish.setEnabled(true);
                                    enableDisableKeyboradPad(true);
                                    isCartCancelledOrEmpty = true;
                                    UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                                }
                            });
                        } else {
                            // Without internet the allowance cannot be checked, so billing for
                            // this customer is refused rather than skipped.
                            btnFinish.setEnabled(true);
                            enableDisableKeyboradPad(true);
                            isCartCancelledOrEmpty = true;
                            UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                        }
                    } else {
                        //no checks on sales can be made if fuel consumption is 0, proceed to direct payment
                        finishPayment();
                    }
                } else {
                    //proceed to direct payment
                    finishPayment();
                }
            } else {
                // A validation failure only restores the keypad and cancel flag; the field errors
                // are already shown by validateFieldsToProceedNext.
                isCartCancelledOrEmpty = true;
                enableDisableKeyboradPad(true);
            }
        });

        btnLoyaltyRedeem.setOnClickListener(view -> {
            // Redemption needs the server, so it stops here without internet. The customer is then
            // marked for sync before the confirmation flow, which ends in a data sync.
            if (!UiHelper.checkInternet(GasStationBillingActivity.this)) {
                return;
            }

            BL_CRM_Management.updateCustomerBeforeSync(GasStationBillingActivity.this, _customerID);
            showRedeemConfirmation();
        });

        // Standard navigation items only close the drawer; real menu handling lives in the
        // expandable list's child click listener.
        navViewGasStationBilling.setNavigationItemSelectedListener(menuItem -> {
            drawerLayMenu.closeDrawers();
            return true;
        });
        // Opens the product picker over the product list loaded at startup.
        imageBtnNext.setOnClickListener(view -> showProductSelectionList(GasStationBillingActivity.this, objProductLists));
    }

    private void populateExpandableList() {
        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);
        // Returning false lets the expandable list handle group clicks normally, so tapping a
        // header expands or collapses it.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            DrawerMenuModel model = headerList.get(groupPosition);
            if (model.isGroup) {

            }
            return false;
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            // Guards against a group that has no child list, such as a header with no entries.
            if (childList.get(headerList.get(groupPosition)) != null) {
                DrawerMenuModel model = childList.get(headerList.get(groupPosition)).get(childPosition);
                int menuItem = model.menuItem;
                Intent intent = null;
                switch (menuItem) {
                    // The branch sales report needs internet. Offline, no intent is built, so only
                    // the snackbar appears and the drawer stays open.
                    case R.id.drawer_branch_sales_report:
                        if (NetworkHelper.isConnectedToInternet(GasStationBillingActivity.this)) {
                            intent = new Intent(GasStationBillingActivity.this, BranchSalesActivity.class);
                            intent.putExtra("ReportCode", "RPT_BRANCH_SALES");
                            intent.putExtra("ReportTitle", getResources().getString(R.string.branch_sales_report));
                        } else {
                            UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.no_internet), 0, Enumerators.MessageType.NoInternet);
                        }
                        break;
                    case R.id.drawer_help:
                        intent = new Intent(GasStationBillingActivity.this, FAQMasterActivity.class);
                        break;
                    case R.id.drawer_my_subscription:
                        intent = new Intent(GasStationBillingActivity.this, MySubscriptionActivity.class);
                        break;
                    case R.id.drawer_invite_friend:
                        intent = new Intent(GasStationBillingActivity.this, InviteFriendActivity.class);
                        break;
                    case R.id.drawer_app_settings:
                        intent = new Intent(GasStationBillingActivity.this, AppSettingsActivity.class);
                        break;
                    case R.id.drawer_diagnostics:
                        intent = new Intent(GasStationBillingActivity.this, DiagnosticsActivity.class);
                        break;
                    case R.id.drawer_invoices:
                        intent = new Intent(GasStationBillingActivity.this, InvoiceActivity.class);
                        break;
                    case R.id.drawer_gift_redeem:
                        // The cart is cleared before the gift redemption screen opens, so nothing
                        // typed here carries over into it.
                        ObjectHolder.clearCart(GasStationBillingActivity.this);
                        intent = new Intent(GasStationBillingActivity.this, GasStationRedeemCustomer.class);
                        break;
                    case R.id.drawer_logout:
                        // Logout builds no intent, so the confirmation dialog appears over the
                        // open drawer.
                        showLogoutPopup();
                        break;
                    case R.id.drawer_user_management:
                        intent = new Intent(GasStationBillingActivity.this, UserManagementActivity.class);
                        break;
                    case R.id.drawer_rpt_end_of_day:
                        // The end-of-day report opens without an internet check, unlike branch
                        // sales and product stock.
                        intent = new Intent(this, ReportActivity.class);
                        intent.putExtra("ReportCode", "RPT_SAL_EndOfDay");
                        intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_end_of_day));
                        break;
                    case R.id.drawer_rpt_product_stock:
                        if (NetworkHelper.isConnectedToInternet(GasStationBillingActivity.this)) {
                            intent = new Intent(GasStationBillingActivity.this, ReportActivity.class);
                            intent.putExtra("ReportCode", "RPT_INV_ProductStock");
                            intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_product_stock));
                        } else {
                            UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.msg_no_internet), 0, Enumerators.MessageType.Warning);
                        }
                        break;
                    case R.id.drawer_rpt_customer_ledger:
                        intent = new Intent(GasStationBillingActivity.this, CustomerLedgerActivity.class);
                        break;
                }
                // Only a non-null intent navigates. This activity stays underneath, and the drawer
                // closes after a 1000 ms delay on a new Handler.
                if (intent != null) {
                    UiHelper.startActivityWithoutFinish(GasStationBillingActivity.this, intent);
                    new Handler().postDelayed(() -> drawerLayMenu.closeDrawers(), 1000);
                }
            }
            return true;
        });

        // Every group starts expanded, so all children are visible as soon as the drawer opens.
        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void loadCompanyDetailsForMenu() {
        // All values start as null, so any parameter the preferences do not supply is simply left
        // off the header.
        String paramCode, paramValue, organizationName = null, branchName = null, branchPhone = null, branchEmail = null, orgPhone = null, orgEmail = null;
        File imgFile;
        Bitmap myBitmap;
        ArrayList<SYS_ApplicationPreference> configuredParams = BL_APP_Management.getOrganizationDetails(GasStationBillingActivity.this);
        for (SYS_ApplicationPreference configuredParam : configuredParams) {
            paramCode = configuredParam.getParameterCode();
            paramValue = configuredParam.getParameterValue();

            // Empty values are skipped, so a blank preference never overwrites a filled one.
            if (paramValue == null || paramValue.length() <= 0)
                continue;

            // Names keep the last non-empty value seen, while phone numbers and emails keep the
            // first.
            switch (paramCode) {
                case "BranchName":
                    branchName = paramValue;
                    break;
                case "Organization":
                    organizationName = paramValue;
                    break;
                case "ORG_Phone":
                    if (ValidationHelper.isNullOrEmpty(orgPhone)) {
                        orgPhone = paramValue;
                    }
                    break;
                case "BRN_Phone":
                    if (ValidationHelper.isNullOrEmpty(branchPhone)) {
                        branchPhone = paramValue;
                    }
                    break;
                case "BRN_Email":
                    if (ValidationHelper.isNullOrEmpty(branchEmail)) {
                        branchEmail = paramValue;
                    }
                    break;
                case "ORG_Email":
                    if (ValidationHelper.isNullOrEmpty(orgEmail)) {
                        orgEmail = paramValue;
                    }
                    break;
            }
        }

        //set name on UI
        if (ValidationHelper.isNullOrEmpty(organizationName)) {
            // Example: organisation O1 with branch B1 shows "O1 (B1)". If only one of them is
            // present, it is shown alone. If both are missing, the name text keeps its layout
            // value.
            if (!ValidationHelper.isNullOrEmpty(branchName)) {
                txtViewCompanyName.setText(branchName);
            }
        } else if (ValidationHelper.isNullOrEmpty(branchName)) {
            txtViewCompanyName.setText(organizationName);
        } else {
            txtViewCompanyName.setText(String.format("%s (%s)", organizationName, branchName));
        }

        //set phone no on UI
        if (!ValidationHelper.isNullOrEmpty(branchPhone)) {
            // The branch phone wins over the organisation phone, and the email below follows the
            // same rule. If neither is present, the text is left untouched.
            txtViewCompanyPhoneNo.setText(branchPhone);
        } else if (!ValidationHelper.isNullOrEmpty(orgPhone)) {
            txtViewCompanyPhoneNo.setText(orgPhone);
        }

        //set email on UI
        if (!ValidationHelper.isNullOrEmpty(branchEmail)) {
            txtViewCompanyEmail.setText(branchEmail);
        } else if (!ValidationHelper.isNullOrEmpty(orgEmail)) {
            txtViewCompanyEmail.setText(orgEmail);
        }

        //load the company logo
        imgFile = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
        // The logo file is decoded only if it exists; otherwise the header image keeps whatever
        // the layout set.
        if (imgFile.exists()) {
            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imgViewCompanyLogo.setImageBitmap(myBitmap);
        }
    }

    public void searchCustomerByMobileNo(String SearchCriteria) {
        // An empty search produces a blank customer object instead of querying by mobile.
        if (!ValidationHelper.isNullOrEmpty(SearchCriteria)) {
            objCustomer = BL_CRM_Management.searchCustomerByMobile(GasStationBillingActivity.this, SearchCriteria, null);
        } else {
            objCustomer = new VU_CRM_Customer();
        }
    }

    public void setCustomerDetails() {
        if (objCustomer != null) {
            // The result is applied only if its mobile still equals the field. A lookup for a
            // number the cashier has since changed is therefore discarded, and the display is
            // cleared.
            if (!ValidationHelper.isNullOrEmpty(objCustomer.getMobile()) && objCustomer.getMobile().equals(edtTxtCustomerMobileNo.getText().toString())) {
                CRM_Customer obj = new CRM_Customer();
                // The cart expects a CRM_Customer, so the view object's values are copied into a
                // new instance before being set on the cart.
                obj = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(objCustomer, obj);
                ObjectHolder.getCart(GasStationBillingActivity.this).setCustomer(obj, null, true);
                _customerID = objCustomer.getCustomerID();
                btnScanCustomer.setImageResource(R.drawable.ico_customer_preview);
                txtViewCustomerName.setText(objCustomer.getCustomerName());
                // The redeem button is visible only for an active customer; any other status hides
                // it but keeps the customer selected.
                if (objCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Active.getValue())) {
                    btnLoyaltyRedeem.setVisibility(View.VISIBLE);
                } else {
                    btnLoyaltyRedeem.setVisibility(View.INVISIBLE);
                }
                edtTxtAmount.requestFocus();
                edtTxtCustomerMobileNo.setError(null);
                // Re-runs amount-to-quantity so that the quantity field and the cart item follow
                // the amount already typed.
                calculateQuantityOnAmount();
            } else {
                clearCustomerSelection();
            }
        } else {
            clearCustomerSelection();
        }
    }

    private void loadProductDetails() {
        objProductLists = BL_SAL_Management.getJBGProductForBilling(GasStationBillingActivity.this, false, null, null, null);
        if (objProductLists != null && !objProductLists.isEmpty()) {
            // With no saved product code, the first product wins straight away. Otherwise the loop
            // looks for the saved code. If nothing matches, objProduct keeps its previous value,
            // which is null on the first load.
            for (int i = 0; i < objProductLists.size(); i++) {
                if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getGasStationSelectedProductCode())) {
                    objProduct = objProductLists.get(0);
                    break;
                } else {
                    if (objProductLists.get(i).getProductCode().equals(JustBillingApplication.getJbContext().getGasStationSelectedProductCode())) {
                        objProduct = objProductLists.get(i);
                        break;
                    }
                }
            }
        }

        if (objProduct != null) {
            txtViewProductName.setText(objProduct.getProduct());
            // The rate label joins the formatted unit price and the unit. For example, a price of
            // 95 with unit L reads as the rate text, the currency-formatted 95, then " / L".
            String rate = getString(R.string.rate) + " " + ValueFormatter.convertToCurrencyString(GasStationBillingActivity.this, objProduct.getUnitPrice()) + " / " + objProduct.getUnit();
            txtViewProductPrice.setText(rate);
            File imgFile;

            if (objProduct != null && !ValidationHelper.isNullOrEmpty(objProduct.getPhotoPath())) {
                imgFile = new File(objProduct.getPhotoPath());
                if (imgFile.exists()) {
                    imgViewProduct.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                } else {
                    imgViewProduct.setImageResource(R.drawable.ic_product_default);
                }
            } else {
                imgViewProduct.setImageResource(R.drawable.ic_product_default);
            }

            // The Next button only makes sense when there is something to switch to, so a single
            // product hides it.
            if (objProductLists.size() == 1) {
                imageBtnNext.setVisibility(View.GONE);
            } else {
                imageBtnNext.setVisibility(View.VISIBLE);
            }
            ((View) imageBtnNext.getParent()).setVisibility(imageBtnNext.getVisibility()); // its word "Next" goes and comes with it
            linearLayNoOfProducts.setVisibility(View.GONE);
            linearLayProductLists.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
            edtTxtAmount.setEnabled(true);
            edtTxtQuantity.setEnabled(true);
            edtTxtCustomerMobileNo.setEnabled(true);
            btnScanCustomer.setEnabled(true);
        } else {
            // Without a product, billing cannot happen. Every input and the Finish button are
            // disabled, and the empty-state layout is shown.
            imageBtnNext.setVisibility(View.GONE);
            linearLayNoOfProducts.setVisibility(View.VISIBLE);
            linearLayProductLists.setVisibility(View.GONE);
            btnFinish.setVisibility(View.GONE);
            edtTxtAmount.setEnabled(false);
            edtTxtQuantity.setEnabled(false);
            edtTxtCustomerMobileNo.setEnabled(false);
            btnScanCustomer.setEnabled(false);
        }
    }

    private void showLogoutPopup() {
        // Confirming logs out and then closes the dialog; declining only closes the dialog.
        EffiaCustomAlertDialog.showYesNoDialog(GasStationBillingActivity.this, R.string.confirm, R.string.log_out_confirm_message, 0, (v, dialog) -> {
            logOut();
            dialog.dismiss();
        }, (v, dialog) -> dialog.dismiss());
    }

    private void logOut() {
        Intent intent = new Intent(GasStationBillingActivity.this, LoginActivity.class);
        // The logout time is recorded before the login screen starts, and starting it finishes
        // this activity.
        BL_UMX_Management.updateLogoutTime(GasStationBillingActivity.this, null);
        UiHelper.startActivityWithFinish(GasStationBillingActivity.this, intent);
    }

    private void onCancelOrEmptyCart() {
        // A cancel during processing is ignored. Otherwise the cart is cleared and this activity
        // is restarted, finishing itself, so every field and flag starts fresh.
        if (isCartCancelledOrEmpty == false) {
            return;
        }
        ObjectHolder.clearCart(GasStationBillingActivity.this);
        UiHelper.startActivityWithFinish(GasStationBillingActivity.this, new Intent(GasStationBillingActivity.this, GasStationBillingActivity.class));
    }

    private boolean checkForRedeemAvailable() {
        // Checks run in order and stop at the first failure: no customer, then inactive status,
        // then an invalid non-empty mobile, then a zero or negative loyalty balance. Only a
        // customer who passes all of them returns true.
        boolean isRedeemValid = false;
        if (objCustomer == null) {
            edtTxtCustomerMobileNo.setError(getString(R.string.valid_phone));
            edtTxtCustomerMobileNo.requestFocus();
        } else {
            if (objCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue())) {
                String message = getString(R.string.customer_not_validated);
                UiHelper.showSnackBarMessage(linearLayGasStationBilling, message, 0, Enumerators.MessageType.Warning);
            } else {
                if (!ValidationHelper.isNullOrEmpty(edtTxtCustomerMobileNo.getText().toString().trim())
                        && !UiHelper.isMobileNumberValid(edtTxtCustomerMobileNo.getText().toString())) {
                    edtTxtCustomerMobileNo.setError(getString(R.string.valid_phone));
                    edtTxtCustomerMobileNo.requestFocus();
                } else {
                    if (objCustomer.getAvailableLoyaltyAmount().compareTo(BigDecimal.ZERO) <= 0) {
                        String message = getString(R.string.msg_no_redeem_points) + " " + objCustomer.getCustomerName();
                        UiHelper.showSnackBarMessage(linearLayGasStationBilling, message, 0, Enumerators.MessageType.Warning);
                    } else {
                        isRedeemValid = true;
                    }
                }
            }
        }
        return isRedeemValid;
    }

    private void clearCustomerSelection() {
        // Only the display and the ID are reset. The cart and the mobile field are left as they
        // are.
        txtViewCustomerName.setText("");
        _customerID = "";
        btnScanCustomer.setImageResource(R.drawable.ico_qr_scan);
        btnLoyaltyRedeem.setVisibility(View.INVISIBLE);
    }

    //calculate quantity on the basis of amount entered and DefaultProduct's price per unit and amount
    private void calculateQuantityOnAmount() {
        // An amount that is not above zero takes the clearing path, which empties the quantity.
        BigDecimal currentAmount = ValueFormatter.convertToBigDecimal(edtTxtAmount.getText().toString());
        if (currentAmount.compareTo(BigDecimal.ZERO) > 0) {
            // The cart derives the quantity from the amount and the unit price. The field shows it
            // with or without decimals depending on whether the product allows fractional
            // quantities. The item is then put on the cart at that quantity.
            double quantity = ObjectHolder.getCart(GasStationBillingActivity.this).calculateQuantityFromAmount(currentAmount, objProduct.getProductCode(), null, objProduct.getUnitPrice());
            edtTxtQuantity.setText(UiHelper.convertDoubleToDisplayString(quantity, objProduct.isAllowFractionalQuantity()));
            ObjectHolder.getCart(GasStationBillingActivity.this).addItemToCart(GasStationBillingActivity.this, objProduct, quantity, "", "");
        } else {
            clearCartObjectsForAmount();
        }
    }

    //calculate amount on the basis of quantity entered and DefaultProduct's price per unit
    private void calculateAmountOnQuantity() {
        double quantity = ValueFormatter.convertToDouble(edtTxtQuantity.getText().toString());
        if (quantity > 0) {
            // The item is added first so that the cart's net receivable reflects the new quantity
            // before it is read back as the amount.
            ObjectHolder.getCart(GasStationBillingActivity.this).addItemToCart(GasStationBillingActivity.this, objProduct, quantity, "", "");
            BigDecimal amount = ObjectHolder.getCart(GasStationBillingActivity.this).getNetReceivable();
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                // The amount is written as a plain double string. A non-positive receivable shows
                // as "0".
                edtTxtAmount.setText(String.valueOf(amount.doubleValue()));
            } else {
                edtTxtAmount.setText(String.valueOf(BigDecimal.ZERO));
            }
        } else {
            // The cart is cleared only when no mobile is entered, so a customer already attached
            // to the cart survives an emptied quantity.
            if (ValidationHelper.isNullOrEmpty(edtTxtCustomerMobileNo.getText().toString())) {
                ObjectHolder.clearCart(GasStationBillingActivity.this);
            }
            edtTxtAmount.setText("");
        }
    }

    private void finishPayment() {
        Enumerators.PaymentMode defaultPaymentMode;
        boolean isPaymentSuccessful;
        // Payment needs at least one active payment mode and a looked-up customer. Otherwise only
        // a generic error is shown, and Finish stays disabled until the screen resumes.
        ArrayList<SYS_ApplicationPreference> paymentModes = BL_APP_Management.getActiveAppliedPaymentModes(GasStationBillingActivity.this, null);
        if (!paymentModes.isEmpty() && objCustomer != null) {
            // Direct invoicing happens only when cash is the single active mode. Any other set of
            // modes goes to PaymentActivity so the cashier can choose.
            if (paymentModes.size() == 1 && paymentModes.get(0).getParameterCode().equals("PAY_CASH_ACTIVE")) {
                defaultPaymentMode = Enumerators.PaymentMode.CASH;

                // In online billing, a missing connection shows the connectivity dialog, whose OK
                // button logs out.
                if (BL_APP_Management.isBillingOnline(GasStationBillingActivity.this, null)) {
                    if (NetworkHelper.isConnectedToInternet(GasStationBillingActivity.this)) {
                        isPaymentSuccessful = processPayment(false, defaultPaymentMode);
                        // On success the flags are reset and cancel is allowed again. Button and
                        // keypad are restored whether or not the payment succeeded.
                        if (isPaymentSuccessful) {
                            _isFromEntry = false;
                            _isNewCustomer = false;
                            _isJoiningDiscountApplied = false;
                            isCartCancelledOrEmpty = true;
                        } else {
                            UiHelper.showMessage(this, getResources().getString(R.string.msg_invoice_un_successful), 1);
                        }
                        btnFinish.setEnabled(true);
                        enableDisableKeyboradPad(true);
                    } else {
                        showServerConnectivityAlertDialog();
                    }
                } else {
                    isPaymentSuccessful = processPayment(false, defaultPaymentMode);
                    if (isPaymentSuccessful) {
                        _isFromEntry = false;
                        _isNewCustomer = false;
                        _isJoiningDiscountApplied = false;
                        isCartCancelledOrEmpty = true;
                    }
                    btnFinish.setEnabled(true);
                    enableDisableKeyboradPad(true);
                }
            } else {
                redirectToPaymentActivity(false);
            }
        } else {
            UiHelper.showMessage(this, getResources().getString(R.string.msg_generic_error), 1);
        }
    }

    private void processRedeem(boolean isGiftRedeem) {
        String paramCode;
        Enumerators.PaymentMode defaultPaymentMode;
        boolean isPaymentSuccessful;

        // Gift redemption invoices through a payment mode. Amount redemption instead opens
        // GasStationAmountRedeem in the final else branch.
        if (isGiftRedeem) {
            defaultPaymentMode = null;
            ArrayList<SYS_ApplicationPreference> paymentModes = BL_APP_Management.getActiveAppliedPaymentModes(GasStationBillingActivity.this, null);
            if (!paymentModes.isEmpty()) {
                // A default mode is picked only when exactly one mode is active, and only if it is
                // cash or card. Otherwise defaultPaymentMode stays null and the payment screen
                // handles the choice.
                if (paymentModes.size() == 1) {
                    paramCode = paymentModes.get(0).getParameterCode();
                    switch (paramCode) {
                        case "PAY_CASH_ACTIVE":
                            defaultPaymentMode = Enumerators.PaymentMode.CASH;
                            break;
                        case "PAY_CARD_ACTIVE":
                            defaultPaymentMode = Enumerators.PaymentMode.CARD;
                            break;
                    }
                }

                if (defaultPaymentMode != null) {
                    if (BL_APP_Management.isBillingOnline(GasStationBillingActivity.this, null)) {
                        if (NetworkHelper.isConnectedToInternet(GasStationBillingActivity.this)) {
                            isPaymentSuccessful = processPayment(true, defaultPaymentMode);
                            if (isPaymentSuccessful) {
                                // A successful gift invoice moves on to the product billing
                                // screen, leaving this one underneath.
                                navigateToProductsScreen();
                            } else {
                                UiHelper.showMessage(this, getResources().getString(R.string.msg_invoice_un_successful), 1);
                            }
                        } else {
                            showServerConnectivityAlertDialog();
                        }
                    } else {
                        isPaymentSuccessful = processPayment(true, defaultPaymentMode);
                        if (isPaymentSuccessful) {
                            navigateToProductsScreen();
                        } else {
                            UiHelper.showMessage(this, getResources().getString(R.string.msg_invoice_un_successful), 1);
                        }
                    }
                } else {
                    redirectToPaymentActivity(true);
                }
            } else {
                UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.no_payment_mode_active), 0, Enumerators.MessageType.Warning);
            }
        } else {
            Intent intent = new Intent(GasStationBillingActivity.this, GasStationAmountRedeem.class);
            UiHelper.startActivityWithoutFinish(GasStationBillingActivity.this, intent);
        }
    }

    private boolean processPayment(boolean isGiftRedeem, Enumerators.PaymentMode defaultPaymentMode) {
        BigDecimal amount = BigDecimal.ZERO, editAmountEntered, joiningBonus = BigDecimal.ZERO;
        boolean isPaymentSuccessful = true;
        String invoiceNo;

        // The cart is stamped with today's date before the invoice is built.
        ObjectHolder.getCart(GasStationBillingActivity.this).setInvoiceDate(ValueFormatter.getCurrentDate());

        Payment objPayment = ObjectHolder.getPaymentDetails(GasStationBillingActivity.this);
        // The tender amount comes from the amount field as the cashier sees it, parsed back from
        // currency text.
        editAmountEntered = ValueFormatter.convertToValueFromCurrencyString(GasStationBillingActivity.this, edtTxtAmount.getText().toString());

        amount = editAmountEntered;
        ObjectHolder.getCart(GasStationBillingActivity.this).getNetReceivable();

        // A joining bonus is considered only for a new, active customer whose activation try count
        // is zero.
        if (_isNewCustomer && objCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Active.getValue()) && objCustomer.getActivationTryCount() == 0) {
            CRM_LoyaltyRule objLoyaltyRule = BL_CRM_Management.getCustomerLoyaltyRule(GasStationBillingActivity.this, _customerID, null);
            // Example: amount 500 with a bonus of 50 leaves 450 to tender and a discount of 50.
            // Both sides of the minimum-spend test subtract the bonus, so a positive bonus is
            // applied even when the amount is below the minimum.
            if (objLoyaltyRule != null && objLoyaltyRule.getJoiningBonus() != null && objLoyaltyRule.getJoiningBonus().compareTo(BigDecimal.ZERO) > 0) {
                if (objLoyaltyRule.getMinAmtSpentForJoiningBonus() != null && objLoyaltyRule.getMinAmtSpentForJoiningBonus().compareTo(BigDecimal.ZERO) > 0
                        && amount.compareTo(objLoyaltyRule.getMinAmtSpentForJoiningBonus()) >= 0) {
                    amount = amount.subtract(objLoyaltyRule.getJoiningBonus());
                    joiningBonus = objLoyaltyRule.getJoiningBonus();
                } else {
                    joiningBonus = objLoyaltyRule.getJoiningBonus();
                    amount = amount.subtract(objLoyaltyRule.getJoiningBonus());
                }
            }
            if (joiningBonus.compareTo(BigDecimal.ZERO) > 0) {
                // The bonus is pushed into the cart as an overriding invoice discount, so
                // recalculateCart applies it to the totals.
                ObjectHolder.getCart(GasStationBillingActivity.this).setOverrideInvoiceDiscount(true);
                ObjectHolder.getCart(GasStationBillingActivity.this).setOverrideDiscountAmount(joiningBonus);
                _isJoiningDiscountApplied = true;
            }
        }

        // The payment breakup records the reduced amount in the chosen mode, and the payment
        // object is stored back before the cart is recalculated.
        ObjectHolder.getPaymentDetails(GasStationBillingActivity.this).setPaymentBreakup(objPayment.getPaymentBreakupLineID(), null, amount, defaultPaymentMode, true, null, null);
        ObjectHolder.setPaymentDetails(objPayment);
        ObjectHolder.getCart(GasStationBillingActivity.this).recalculateCart(GasStationBillingActivity.this, null, true);

        //process the invoice
        invoiceNo = ObjectHolder.getPaymentDetails(GasStationBillingActivity.this).processInvoice(GasStationBillingActivity.this);
        // An empty invoice number, or "-1", means the invoice failed. No preview opens, the
        // failure is shown, and false is returned.
        if (!ValidationHelper.isNullOrEmpty(invoiceNo) && !invoiceNo.equals("-1")) {
            // The preview may finish this activity when the delivery options include NONE. The
            // remaining steps below still run.
            openInvoicePreview(invoiceNo, ObjectHolder.getCart(GasStationBillingActivity.this).getRecallFrom());
            if (_isNewCustomer && objCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Active.getValue())) {
                ObjectHolder.getBillHelper(GasStationBillingActivity.this).deliverCustomerRegistrationSuccess(objPayment, GasStationBillingActivity.this);
            }

            // A gift redemption stores the cart customer's ID as the temp customer ID in the app
            // context and sets a copy of that customer back on the cart. Any other payment clears
            // the temp ID.
            if (isGiftRedeem) {
                CRM_Customer objCustomerDetails = ObjectHolder.getCart(GasStationBillingActivity.this).getObjCustomer();
                JustBillingApplication.getJbContext().setTempCustomerID(objCustomerDetails.getCustomerID());
                CRM_Customer obj = new CRM_Customer();
                obj = (CRM_Customer) ValueFormatter.castObjectSourceToTarget(objCustomerDetails, obj);
                ObjectHolder.getCart(GasStationBillingActivity.this).setCustomer(obj, null, true);
            } else {
                JustBillingApplication.getJbContext().setTempCustomerID("");
            }

            if (_isJoiningDiscountApplied) {
                ObjectHolder.getBillHelper(GasStationBillingActivity.this).deliverJoiningBonusSuccess(objPayment, GasStationBillingActivity.this);
                // The placeholders are replaced with the net amount and the bonus. In the 500 and
                // 50 example, the dialog shows 450 as the bill and 50 as the discount.
                String message = getString(R.string.msg_bill_amount);
                message = message.replace("@Amount@", ValueFormatter.convertToCurrencyString(GasStationBillingActivity.this, amount));
                message = message.replace("@DiscountAmount@", ValueFormatter.convertToCurrencyString(GasStationBillingActivity.this, joiningBonus));
                EffiaCustomAlertDialog.showOKDialog(GasStationBillingActivity.this, getString(R.string.msg_joining_discount_applied), message, false, 0, (view, dialog) -> dialog.dismiss());
            }
            clearCart();
        } else {
            UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
            isPaymentSuccessful = false;
        }
        return isPaymentSuccessful;
    }

    private void clearCart() {
        // Returns the form to its start state. Emptying the mobile field also fires its watcher,
        // which clears the customer display.
        ObjectHolder.clearCart(GasStationBillingActivity.this);
        edtTxtQuantity.setText("");
        edtTxtAmount.setText("");
        edtTxtCustomerMobileNo.setText("");
        _customerID = "";
        btnScanCustomer.setImageResource(R.drawable.ico_qr_scan);
        btnLoyaltyRedeem.setVisibility(View.INVISIBLE);
        _isFromEntry = false;
        _isNewCustomer = false;
        _isJoiningDiscountApplied = false;
    }

    //validate
    private boolean validateFieldsToProceedNext() {
        // Every check runs even after one fails, so all invalid fields show their errors together,
        // and the method returns true only if none of them failed.
        boolean result = true;
        BigDecimal txtViewAmount = ValueFormatter.convertToBigDecimal(edtTxtAmount.getText().toString());
        double vehicleFuelCapacity;
        double quantity = ValueFormatter.convertToDouble(edtTxtQuantity.getText().toString());

        //Amount
        if (txtViewAmount.compareTo(BigDecimal.ONE) < 0) {
            // The amount must be at least 1. For example, 0.50 fails, and the message quotes 1
            // formatted as currency.
            String message = getString(R.string.msg_amount_least_one);
            message = message.replace("@Amount@", ValueFormatter.convertToCurrencyString(GasStationBillingActivity.this, BigDecimal.ONE));
            txtInpLayAmount.setError(message);
            result = false;
        }

        //Quantity
        if (quantity < 0) {
            // Only a negative quantity is flagged here; an empty field converts to a number and
            // goes on to the vehicle check.
            txtInpLayQuantity.setError(getString(R.string.msg_sales_quantity_mandatory));
            result = false;
        } else if (objCustomer != null && !ValidationHelper.isNullOrEmpty(objCustomer.getVehicleTypeCode())) {
            // Example: with a vehicle capacity of 50, a quantity of 60 is rejected and 50 passes.
            // A capacity of zero or less rejects every quantity with the same message.
            vehicleFuelCapacity = BL_CRM_Management.getVehicleFuelCapacity(GasStationBillingActivity.this, objCustomer.getVehicleTypeCode());
            if (vehicleFuelCapacity > 0) {
                if (quantity > vehicleFuelCapacity) {
                    txtInpLayQuantity.setError(getString(R.string.msg_vehicle_sales_quantity_exceeded));
                    result = false;
                } else {
                    txtInpLayQuantity.setErrorEnabled(false);
                }
            } else {
                txtInpLayQuantity.setError(getString(R.string.msg_vehicle_sales_quantity_exceeded));
                result = false;
            }
        }

        //Customer Mobile No
        if (ValidationHelper.isNullOrEmpty(edtTxtCustomerMobileNo.getText().toString())) {
            // The mobile number must be present, must not be one of the two repeated-digit strings
            // listed below, and must be exactly ten characters long. Each failure moves focus to
            // the mobile field.
            txtInpLayCustomerMobileNo.setError(getString(R.string.valid_phone));
            edtTxtCustomerMobileNo.requestFocus();
            result = false;
        } else if (edtTxtCustomerMobileNo.getText().toString().equals("0000000000") || edtTxtCustomerMobileNo.getText().toString().equals("1111111111")) {
            txtInpLayCustomerMobileNo.setError(getString(R.string.valid_phone));
            edtTxtCustomerMobileNo.requestFocus();
            result = false;
        } else if (edtTxtCustomerMobileNo.getText().toString().length() != 10) {
            txtInpLayCustomerMobileNo.setError(getString(R.string.msg_enter_customer_mobile_10_digit));
            edtTxtCustomerMobileNo.requestFocus();
            result = false;
        }

        //Redirect to new/DeActive Customer Screen
        if (result && !_isFromEntry) {
            // The redirect applies only when everything else passed and the number did not come
            // back from another screen. Opening registration returns false, so the caller stops
            // there.
            if (ValidationHelper.isNullOrEmpty(_customerID)) {
                result = false;
                boolean isReTryValid = true;
                showCustomerRegistrationScreen(false, isReTryValid);
            } else if (objCustomer != null && objCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue()) && objCustomer.getActivationTryCount() < 5) {
                // An inactive customer with fewer than five activation tries is sent to
                // re-register instead of being billed.
                result = false;
                boolean isReTryValid = true;
                if (objCustomer.getActivationTryCount() < 5) {
                    isReTryValid = true;
                } else {
                    isReTryValid = false;
                }
                showCustomerRegistrationScreen(true, isReTryValid);
            }
        }
        return result;
    }

    // Redirect to new/deactive customer screen
    private void showCustomerRegistrationScreen(boolean isDeActiveCustomer, boolean isReTryValid) {
        // The keypad is restored before leaving, so it is usable when the screen resumes. The
        // typed mobile and amount travel to the entry screen as extras.
        enableDisableKeyboradPad(true);
        Intent intent = new Intent(GasStationBillingActivity.this, GasStationCustomerEntry.class);
        String mobileNo = edtTxtCustomerMobileNo.getText().toString();
        String amount = edtTxtAmount.getText().toString();
        intent.putExtra("Mobile", mobileNo);
        intent.putExtra("Amount", amount);
        intent.putExtra("IsDeactiveCustomer", isDeActiveCustomer);
        intent.putExtra("IsRetryValid", isReTryValid);
        UiHelper.startActivityWithoutFinish(GasStationBillingActivity.this, intent);
    }

    public void showPhoneScanPopup() {
        // With no customer selected, scanning opens PhoneScanActivity in registration mode. With a
        // customer selected, the flag makes the sync path open customer details instead of
        // redemption.
        if (ValidationHelper.isNullOrEmpty(_customerID)) {
            Intent phoneScanIntent = new Intent(GasStationBillingActivity.this, PhoneScanActivity.class);
            phoneScanIntent.putExtra("IsCustomerRegistration", true);
            UiHelper.startActivityWithoutFinish(GasStationBillingActivity.this, phoneScanIntent);
        } else {
            _isCustomerDetailsRequested = true;
            BL_CRM_Management.updateCustomerBeforeSync(GasStationBillingActivity.this, _customerID);
            checkForSyncCustomerData();
        }
    }

    private void redirectToCustomerDetailScreen() {
        // The details screen is identified only by the current customer's mobile number.
        Intent intent = new Intent(GasStationBillingActivity.this, GasStationCustomerDetails.class);
        intent.putExtra("CustomerMobile", objCustomer.getMobile());
        UiHelper.startActivityWithoutFinish(GasStationBillingActivity.this, intent);
    }

    private void showRedeemConfirmation() {
        // Uses the same daily-allowance test as Finish, but a pass leads to a data sync rather
        // than payment. If validation fails, nothing else happens.
        if (validateFieldsToProceedNext()) {
            if (objCustomer != null && objCustomer.getWebCustomerID() > 0) {
                enableDisableKeyboradPad(false);
                double vehicleFuelConsumption = BL_CRM_Management.getVehicleDailyFuelConsumption(GasStationBillingActivity.this, objCustomer.getVehicleTypeCode());
                String productCode = JustBillingApplication.getJbContext().getGasStationSelectedProductCode();
                if (ValidationHelper.isNullOrEmpty(productCode) && objProduct != null) {
                    productCode = objProduct.getProductCode();
                }

                if (vehicleFuelConsumption > 0) {
                    BL_SAL_Management.getDailySalesQuantity(GasStationBillingActivity.this, objCustomer.getWebCustomerID(), productCode, retQuantity -> {
                        if (!ValidationHelper.isNullOrEmpty(retQuantity)) {
                            double tempFuelConsumption = vehicleFuelConsumption;
                            if (tempFuelConsumption > 0) {
                                double billedQuantity = ValueFormatter.convertToDouble(retQuantity);
                                double quantityRemaining = tempFuelConsumption - billedQuantity;
                                quantityRemaining = ValueFormatter.roundDoubleValue(GasStationBillingActivity.this, quantityRemaining);
                                // The arithmetic matches Finish: 40 consumed per day with 25
                                // billed leaves 15, so 10 proceeds and 20 shows the dialog quoting
                                // 15. Dismissing the dialog restores the keypad.
                                if (tempFuelConsumption > 0 && ValueFormatter.convertToDouble(edtTxtQuantity.getText().toString()) > 0 && quantityRemaining >= ValueFormatter.convertToDouble(edtTxtQuantity.getText().toString())) {

                                    enableDisableKeyboradPad(true);
                                    checkForSyncCustomerData();
                                } else {
                                    EffiaCustomAlertDialog.showOKDialog(GasStationBillingActivity.this, getString(R.string.title_sv_document), getString(R.string.quantity_exceeds_daily_sales).replace("@quantity@", (ValueFormatter.convertTo2DecimalString(GasStationBillingActivity.this, quantityRemaining) + " "+"litres")), false, 0, (v, dialog) -> {
                                        dialog.dismiss();
                                        enableDisableKeyboradPad(true);
                                    });
                                }
                            }
                        } else {
                            // An empty daily-sales result is reported as lost server connectivity.
                            UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.msg_no_server_connectivity), 0, Enumerators.MessageType.Warning);
                        }
                    });
                } else {
                    enableDisableKeyboradPad(true);
                    checkForSyncCustomerData();
                }
            } else {
                enableDisableKeyboradPad(true);
                checkForSyncCustomerData();
            }
        }
    }

    private void showProductSelectionList(final Context context, final ArrayList<VU_INV_ProductForBilling> products) {
        // An empty or null list shows a warning instead of an empty dialog.
        if (products == null || products.isEmpty()) {
            UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.msg_no_product_added), 0, Enumerators.MessageType.Warning);
            return;
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_invoice_list, linearLayGasStationBilling, false);
        RecyclerView rcvInvoice = view.findViewById(R.id.rcv_invoice);
        LinearLayout layout = view.findViewById(R.id.ll_add_invoice);
        CardView invoiceListCard = view.findViewById(R.id.crd_invoice_list);
        rcvInvoice.setLayoutManager(new LinearLayoutManager(context));

        if (!products.isEmpty()) {
            rcvInvoice.setAdapter(new GasStationProductListAdapter(context, products));
        } else {
            layout.setVisibility(View.VISIBLE);
            invoiceListCard.setVisibility(View.GONE);
        }

        // The dialog has only a close button; choosing a row in the list also dismisses it.
        final AlertDialog recallListAlertDialog = EffiaCustomAlertDialog.createDialog(context, getString(R.string.select_product), null, false, CustomizationHelper.getAppLogo(GasStationBillingActivity.this), getString(R.string.close), (button, dialog) -> dialog.dismiss(), null, null, null, null, 0, 0, 0, view);

        rcvInvoice.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvInvoice, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, float x, float y) {
                // The chosen code is saved in the app context, so loadProductDetails picks it on
                // reload and the allowance queries use it.
                final String productTobeUpdated = products.get(position).getProductCode();
                JustBillingApplication.getJbContext().setGasStationSelectedProductCode(productTobeUpdated);
                loadProductDetails();
                recallListAlertDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int pointerCount, MotionEvent event) {
            }
        }));
    }

    //Redirect To Payment activity
    private void redirectToPaymentActivity(boolean isGiftRedeem) {
        // Repeats the joining-bonus calculation from processPayment, but sets no payment breakup.
        // The reduced amount and the bonus reach PaymentActivity as two-decimal strings in the
        // extras.
        BigDecimal amount = BigDecimal.ZERO, editAmountEntered, joiningBonus = BigDecimal.ZERO;
        ObjectHolder.getCart(GasStationBillingActivity.this).setInvoiceDate(ValueFormatter.getCurrentDate());
        Payment objPayment = ObjectHolder.getPaymentDetails(GasStationBillingActivity.this);
        editAmountEntered = ValueFormatter.convertToValueFromCurrencyString(GasStationBillingActivity.this, edtTxtAmount.getText().toString());
        amount = editAmountEntered;

        if (_isNewCustomer && objCustomer.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Active.getValue()) && objCustomer.getActivationTryCount() == 0) {
            CRM_LoyaltyRule objLoyaltyRule = BL_CRM_Management.getCustomerLoyaltyRule(GasStationBillingActivity.this, _customerID, null);
            if (objLoyaltyRule != null && objLoyaltyRule.getJoiningBonus() != null && objLoyaltyRule.getJoiningBonus().compareTo(BigDecimal.ZERO) > 0) {
                if (objLoyaltyRule.getMinAmtSpentForJoiningBonus() != null && objLoyaltyRule.getMinAmtSpentForJoiningBonus().compareTo(BigDecimal.ZERO) > 0
                        && amount.compareTo(objLoyaltyRule.getMinAmtSpentForJoiningBonus()) >= 0) {
                    amount = amount.subtract(objLoyaltyRule.getJoiningBonus());
                    joiningBonus = objLoyaltyRule.getJoiningBonus();
                } else {
                    joiningBonus = objLoyaltyRule.getJoiningBonus();
                    amount = amount.subtract(objLoyaltyRule.getJoiningBonus());
                }
            }
            if (joiningBonus.compareTo(BigDecimal.ZERO) > 0) {
                ObjectHolder.getCart(GasStationBillingActivity.this).setOverrideInvoiceDiscount(true);
                ObjectHolder.getCart(GasStationBillingActivity.this).setOverrideDiscountAmount(joiningBonus);
                _isJoiningDiscountApplied = true;
            }
        }

        ObjectHolder.setPaymentDetails(objPayment);
        ObjectHolder.getCart(GasStationBillingActivity.this).recalculateCart(GasStationBillingActivity.this, null, true);
        // The transaction type and invoice date are set on the shared payment and cart objects
        // that PaymentActivity takes over.
        ObjectHolder.getPaymentDetails(GasStationBillingActivity.this).setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        ObjectHolder.getCart(GasStationBillingActivity.this).setInvoiceDate(ValueFormatter.getCurrentDate());

        Intent intent = new Intent(GasStationBillingActivity.this, PaymentActivity.class);
        intent.putExtra("IsJoiningDiscountApplied", _isJoiningDiscountApplied);
        intent.putExtra("IsNewCustomer", _isNewCustomer);
        intent.putExtra("IsGiftRedeem", isGiftRedeem);
        String amt = ValueFormatter.convertTo2DecimalString(GasStationBillingActivity.this, amount);
        intent.putExtra("Amount", amt);
        String disAmt = ValueFormatter.convertTo2DecimalString(GasStationBillingActivity.this, joiningBonus);
        intent.putExtra("DiscountAmount", disAmt);
        UiHelper.startActivityWithoutFinish(GasStationBillingActivity.this, intent);
        // Cancel is allowed again once the cart has been handed to the payment screen.
        isCartCancelledOrEmpty = true;
    }

    private void openInvoicePreview(String invoiceNo, Enumerators.RecallFrom recallFrom) {
        ArrayList<Enumerators.InvoiceDeliveryOption> invoiceDeliveryOptions = BL_APP_Management.getInvoiceDeliveryMethods(GasStationBillingActivity.this, null);
        // The preview opens only when the delivery options include NONE. Opening it finishes this
        // activity; otherwise nothing is shown.
        if (invoiceDeliveryOptions.contains(Enumerators.InvoiceDeliveryOption.NONE)) {
            Intent intent = new Intent(GasStationBillingActivity.this, PreviewActivity.class);
            intent.putExtra("INVOICENO", invoiceNo);
            intent.putExtra("RECALLFROM", recallFrom.getValue());
            intent.putExtra("screenMode", Enumerators.BillingScreenMode.SALESINVOICE.getValue());
            UiHelper.startActivityWithFinish(GasStationBillingActivity.this, intent);
        }
    }

    private void checkForSyncCustomerData() {
        try {
            // A connected server starts a full DataSyncTask on the thread-pool executor, so it can
            // run alongside other AsyncTasks instead of waiting in the default serial queue.
            NetworkHelper.checkServerConnectivity(GasStationBillingActivity.this, GasStationBillingActivity.this, false, isConnected -> {
                if (Boolean.TRUE.equals(isConnected)) {
                    DataSyncTask dataSyncTask = new DataSyncTask(GasStationBillingActivity.this, GasStationBillingActivity.this, false, false);
                    dataSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    enableDisableKeyboradPad(true);
                    // If customer details were requested offline, a warning appears and the
                    // details screen still opens once it is dismissed. Redemption offline only
                    // shows a snackbar.
                    if (_isCustomerDetailsRequested) {
                        EffiaCustomAlertDialog.showOKDialog(GasStationBillingActivity.this, getString(R.string.warning_title), getString(R.string.msg_customer_details_sync_in_progress), false, CustomizationHelper.getAppLogo(GasStationBillingActivity.this), (view, dialog) -> {
                            redirectToCustomerDetailScreen();
                            dialog.dismiss();
                        });
                        _isCustomerDetailsRequested = false;
                    } else {
                        UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.msg_no_server_connectivity), 0, Enumerators.MessageType.Warning);
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception thrown while starting the check is logged and not rethrown, so the
            // screen simply stays as it is.
            LogHelper.writeLog(ex, null);
        }
    }

    public void afterSyncComplete() {
        // The flag set by showPhoneScanPopup takes priority. Otherwise the redemption path runs,
        // and only if checkForRedeemAvailable passes.
        if (_isCustomerDetailsRequested) {
            redirectToCustomerDetailScreen();
            _isCustomerDetailsRequested = false;
        } else if (checkForRedeemAvailable()) {
            // Redemption is offered only if the invoice sync check for the cart's customer passes;
            // otherwise a failure message is shown.
            if (BL_UMX_Management.checkInvoiceSyncForCustomer(GasStationBillingActivity.this, ObjectHolder.getCart(GasStationBillingActivity.this).getObjCustomer().getCustomerID(), null)) {
                // The positive button redeems by amount and the negative button by gift, each
                // through processRedeem.
                EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(GasStationBillingActivity.this, getString(R.string.confirm), getString(R.string.txt_redeem_by), CustomizationHelper.getAppLogo(GasStationBillingActivity.this), getString(R.string.txt_amount), (view, dialog) -> {
                    processRedeem(false);
                    dialog.dismiss();
                }, getString(R.string.txt_gift), (view, dialog) -> {
                    processRedeem(true);
                    dialog.dismiss();
                }, 0, 0, null);
            } else {
                UiHelper.showSnackBarMessage(linearLayGasStationBilling, getString(R.string.redeem_failure_message), 0, Enumerators.MessageType.Warning);
            }
            enableDisableKeyboradPad(true);
        }
    }

    private void enableDisableKeyboradPad(final boolean isTouchable) {
        // Returning true consumes every touch on the keypad, so disabling blocks it without hiding
        // it.
        effiaCustomKeyPad.setOnTouchListener((view, motionEvent) -> {
            return !isTouchable;
        });
        // Enabling turns both quantity and amount back on, even if one of them had been locked by
        // the other's watcher.
        edtTxtQuantity.setEnabled(isTouchable);
        edtTxtAmount.setEnabled(isTouchable);
    }

    private void showServerConnectivityAlertDialog() {
        // This dialog has no retry. Its only button logs the user out.
        EffiaCustomAlertDialog.showOKDialog(this, getString(R.string.warning_title), getString(R.string.no_internet), false, R.drawable.ico_no_internet, ((view, dialog) -> {
            logOut();
            dialog.dismiss();
        }));
    }

    private void navigateToProductsScreen() {
        // Flags are reset before leaving, so they do not carry into a later bill on this screen.
        _isFromEntry = false;
        _isNewCustomer = false;
        _isJoiningDiscountApplied = false;
        Intent intent = new Intent(GasStationBillingActivity.this, BillingActivity.class);
        UiHelper.startActivityWithoutFinish(GasStationBillingActivity.this, intent);
    }

    private void clearCartObjectsForAmount() {
        // As in calculateAmountOnQuantity, the cart is kept while a mobile number is entered; only
        // the quantity field is emptied.
        if (ValidationHelper.isNullOrEmpty(edtTxtCustomerMobileNo.getText().toString())) {
            ObjectHolder.clearCart(GasStationBillingActivity.this);
        }
        edtTxtQuantity.setText("");
    }

}
