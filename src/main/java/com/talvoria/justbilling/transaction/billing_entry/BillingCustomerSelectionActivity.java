/*
 * Lets the user choose, create or skip a customer for the shared cart, then moves the sale on as
 * an order, a quotation or an invoice. The embedded selection fragment calls back through skip,
 * addCustomer and addNewCustomer. Each path rewrites the customer and payment state held in
 * ObjectHolder and reapplies customer discounts, which are checked against minimum selling prices.
 * It then saves an order, processes a quotation or hands off to the payment screen. Orders may
 * first open the due/address screen, whose result comes back in onActivityResult, and stock checks
 * report back through calculateProductStock, which resumes the invoice path.
 */
package com.talvoria.justbilling.transaction.billing_entry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.ProductStockResult;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CustomerProductDiscount;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Frequent_Customers;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.service_layer.modules.CRMService;
import com.talvoria.justbilling.transaction.BatchSerialQuotationViewAdapter;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_order_screen.OrderDueScreenActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.BillingOrderToInvoiceCheck;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.FreeModelHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementing the fragment's Listener lets the fragment drive the flow by calling skip,
 * addCustomer and addNewCustomer on this activity.
 */
public class BillingCustomerSelectionActivity extends AppCompatActivity implements BillingCustomerSelectionFragment.Listener {

    Context context;
    private FrameLayout fragWrapper;
    private BillingCustomerSelectionFragment billingCustomerSelectionFragment;

    public RelativeLayout llCartCustomerEntry;
    /**
     * Opening transaction amount returned by the CRM service when TCS applies. When non-null it is
     * copied onto the cart as its opening amount in the discount pass, in convertToInvoiceData and
     * in navigateScreen, so a cart rebuilt or recalculated later still carries it.
     */
    private BigDecimal customerOpenTrasactionAmountWithSalesAmount;
    RelativeLayout trans_layout;
    /**
     * Bundle key under which getOrderNumber and setOrderNumber keep the order number.
     */
    private final String ORDER_NUMBER = "ORDER_NUMBER";
    private String orderNumber;
    /**
     * Read only by getOrderNumber and setOrderNumber; while it is null, both fall back to the
     * orderNumber field.
     */
    private Bundle savedInstanceState;
    /**
     * Sent to the payment screen as the "from" extra; the quotation path sets "Quotation" and a
     * successful saveOrder sets "Order".
     */
    String from = "";
    /**
     * Number returned by the last processOrder call, forwarded to the payment screen as
     * "salesOrderNo".
     */
    private String salesOrderNo="";
    /**
     * Set from the isFastForward intent extra; a fast-forwarded unsaved order or quotation keeps
     * its customer on back navigation.
     */
    private boolean isFastForward=false;
    /**
     * Set when the isPayment extra is true; passed on to the customer entry screen and used by
     * showOrderPreview to convert the order straight to an invoice.
     */
    private boolean isPayment = false;
    /**
     * Product names whose customer discount would take the price below the minimum selling price.
     * The discount pass fills it, and validateCustomerDiscountForMsp shows the names, empties the
     * list and blocks the flow.
     */
    private ArrayList<String> mspItems = new ArrayList<>();
    /**
     * Set when the isFromPayment extra is present, whatever its value; it keeps the MSP error
     * dialog from navigating back and marks sales-order picks that should go straight to the
     * payment screen.
     */
    private boolean isFromPayment=false;
    ArrayList<VU_CRM_Frequent_Customers> frequentCustomers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Intent flags are read first, so a fast-forward request can start the back navigation
        // before the layout is built.
        checkFastForward();
        // On a landscape tablet the activity becomes a floating window at 1/1.2 of the screen, so
        // 1920×1200 becomes 1600×1000, with no title bar and no closing on an outside touch.
        // Otherwise the white theme is applied. Both steps run before super.onCreate and
        // setContentView, because themes and window features take effect only before content is
        // inflated.
        if (UiHelper.isTablet(this) && isLandscape()) {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            getWindow().setLayout((int) (width / 1.2), (int) (height / 1.2));
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setFinishOnTouchOutside(false);
        } else {
            setTheme(R.style.AppThemeWhite);
        }

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            UiHelper.setActivityProperties(this);
        context = BillingCustomerSelectionActivity.this;
        setContentView(R.layout.activity_billing_customer_selection);
        // initViews must run before anything touches llCartCustomerEntry or trans_layout, since
        // snack bars and the overlay use them.
        initViews();
        bindData();
    }

    /**
     * Reads three intent flags. isFastForward set to true marks the flag and runs the back
     * navigation at once. isPayment set to true marks isPayment. The mere presence of
     * isFromPayment marks isFromPayment. Any exception while reading extras is only logged, so the
     * screen still opens.
     */
    private void checkFastForward() {
        try{
            if(getIntent()!=null)
            {
                if(getIntent().getExtras()!=null) {
                    if (getIntent().getExtras().containsKey("isFastForward")) {
                        if(getIntent().getExtras().getBoolean("isFastForward")==true) {
                            isFastForward = true;
                            onBackPressed();

                        }
                    }
                    if (getIntent().getExtras().containsKey("isPayment")){
                        if (getIntent().getExtras().getBoolean("isPayment"))isPayment=true;
                    }
                    if (getIntent().getExtras().containsKey("isFromPayment")){
                        isFromPayment=true;
                    }
                }
            }

        }
        catch (Exception e){
            LogHelper.writeLog(e,null);
        }
    }

    /**
     * Any orientation other than portrait, including undefined, counts as landscape here.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through onBackButtonPressed, which leaves this screen for the cart
        // view.
        onBackButtonPressed();
    }

    /**
     * Undoes temporary state before returning to the cart. The first two checks put a cart
     * recalled from an order or quotation, and switched to invoice mode, back into SALESORDER or
     * SALESQUOTATION. This must happen first, because the mode tests that follow depend on it.
     */
    private void onBackButtonPressed() {

        if (ObjectHolder.getCart(this).getRecallFrom().equals(Enumerators.RecallFrom.INVOICEFROMORDER) &&
                ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
        }

        if (ObjectHolder.getCart(this).getRecallFrom().equals(Enumerators.RecallFrom.INVOICEFROMQUOTE) &&
                ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
        }

        // In order or quotation mode with no saved document number, the customer is replaced by an
        // empty one unless fast-forwarding. An unsaved draft therefore returns to the cart without
        // the customer picked here.
        if (ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {

            if ((ObjectHolder.getCart(this).getSalesOrderNo() == null || ObjectHolder.getCart(this).getSalesOrderNo().isEmpty()) && !isFastForward) {
                CRM_Customer customer = new CRM_Customer();
                ObjectHolder.getCart(this).setCustomer(customer, null, true);
            }
        }

        else if (ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
            if (ObjectHolder.getCart(this).getSalesInvoiceNo() != null && ObjectHolder.getCart(this).getSalesInvoiceNo().isEmpty()) {

            }
        }

        else if (ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            if ((ObjectHolder.getCart(this).getQuotationNo()==null || ObjectHolder.getCart(this).getQuotationNo().isEmpty()) && !isFastForward) {
                CRM_Customer customer = new CRM_Customer();
                ObjectHolder.getCart(this).setCustomer(customer, null, true);
            }
        }
        // Discounts are recomputed for whichever customer remains, so prices dropped from a
        // cleared customer are restored to product defaults.
        updateCustomerDiscountsAndConcessionTaxDiscountsRemove();

        Intent goToHome = null;
        // Landscape goes back to BillingActivity flagged IsFromReviewOrder, and portrait goes to
        // the cart detail screen. Table-service orders add TableSelectionClick "T". This activity
        // finishes, so it is not left on the back stack.
        if (UiHelper.isOrientationLandscape(this)) {
            goToHome = new Intent(this, BillingActivity.class).putExtra("IsFromReviewOrder", true);
        } else {
            goToHome = new Intent(this, BillingCartDetailActivity.class);
        }
        if (goToHome != null) {
            if (ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                goToHome.putExtra("TableSelectionClick", "T");
            }
            UiHelper.startActivityWithFinish(this, goToHome);
        }

    }


    private void initViews() {
        fragWrapper = findViewById(R.id.fragWrapper);
        llCartCustomerEntry = findViewById(R.id.ll_cart_customer_entry);
        trans_layout = findViewById(R.id.trans_layout);
        // The selection fragment is looked up in the layout; its isFastForward flag is later read
        // by onActivityResult and navigateScreen.
        billingCustomerSelectionFragment = (BillingCustomerSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.frg_cart_customer);
        // On landscape tablets the fragment wrapper gets full width and 80% of the display height,
        // so a 1200 px tall display gives a 960 px wrapper.
        if (UiHelper.isOrientationLandscape(this) && UiHelper.isTablet(this)) {
            Resources r = getResources();
            DisplayMetrics displayMetrics = r.getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (height * 0.8));
            fragWrapper.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay that addNewCustomer shows, once the customer entry screen returns
        // control here.
        setTransparentBGM(false);
    }

    /**
     * Shows or hides the dark overlay layout. On Lollipop and later it also colours the status bar
     * to match: 80% black while the overlay is visible, white when it is hidden.
     */
    public void setTransparentBGM(boolean visible) {
        if (visible) {
            trans_layout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = BillingCustomerSelectionActivity.this.getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.black_80));
            }
        } else {
            trans_layout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = BillingCustomerSelectionActivity.this.getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void skip() {
        Cart cart = ObjectHolder.getCart(this);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.skip), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.BillingCustomerEntryActivity.getValue());
        if(!cart.isRecallMode())
        {
            CRM_Customer customer = new CRM_Customer();
            ObjectHolder.getCart(this).setCustomer(customer, null, true);
        }

        Payment paymentDetails = ObjectHolder.getPaymentDetails(this);
        paymentDetails.removePaymentBreakup(this);
        paymentDetails.clearPaymentBreakup();
        paymentDetails.setRedeemAmount(BigDecimal.ZERO);
        ObjectHolder.setPaymentDetails(paymentDetails);
        cart.recalculateCart(this, null, false);
        // Sales order: in cloud mode with online-only billing and no connection the method simply
        // stops. Home delivery then opens the address screen with request 4421; every other order
        // type goes to the credit-days check, which ends in saveOrder.
        if(ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER)) {
            if (JustBillingApplication.getJbContext().isCloud() && BL_APP_Management.isBillingOnline(this, null) && !UiHelper.checkInternet(this)) {
                return;
            }
            if (cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                showAddressPopUpForHomeDelivery();
                return;
            } else {
                checkCreditDaysforOrder();
                return;
            }
        }
        else if(ObjectHolder.getCart(this).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
            // Quotation: the first-time flag is cleared, then the free-model quota is checked. A
            // quotation number that is empty or "-1" counts as a new document rather than an
            // update for that check.
            from = "Quotation";
            if (JustBillingApplication.getJbContext().isFirstTimeEstimation()) {
                JustBillingApplication.getJbContext().setFirstTimeEstimation(false);
            }
            boolean _isUpdateBilling=true;
            if(ValidationHelper.isNullOrEmpty(cart.getQuotationNo()) || cart.getQuotationNo().equals("-1")){
                _isUpdateBilling=false;
            }
            boolean isExpiredEstimationQuota = FreeModelHelper.isEstimationQuotaConsumed(context, ValueFormatter.getCurrentDate(),_isUpdateBilling);
            if (isExpiredEstimationQuota) {
                UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
                return;
            }
            String qtnNo = cart.processQuotation(this);
            // A returned number longer than two characters counts as success; it is stored as the
            // bill number and the quotation preview opens. Anything shorter shows the failure
            // message.
            if (!ValidationHelper.isNullOrEmpty(qtnNo) && qtnNo.length() > 2) {
                paymentDetails.setBillNo(qtnNo);
                ObjectHolder.setPaymentDetails(paymentDetails);
                processAutoPrint(qtnNo);
                return;
            } else {
                UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                return;
            }
        }


        else if (JustBillingApplication.getJbContext().isCloud()
                && BL_APP_Management.checkInventoryBeforeBilling(this, null))
        {
            ArrayList<CartItem> cartItemsToCompare = new ArrayList<>();
            ArrayList<CartItem> cartItemsAllLocal = ObjectHolder.getCart(this).getAllCartItems();
            for (int i = 0; i < cartItemsAllLocal.size(); i++) {
                CartItem eachCartItem = cartItemsAllLocal.get(i);
                if (eachCartItem.isAllowNegativeStock() == false) {
                    cartItemsToCompare.add(eachCartItem);
                }
            }
            if (!cartItemsToCompare.isEmpty()) {
                checkProductStock(cartItemsToCompare);
            } else {
                saveInvoice();
            }
        } else {
            saveInvoice();

        }

    }

    /**
     * Copies the cart's customer into the cart's flat customer fields, but only when it has no
     * CustomerID, that is, it has not been saved yet. B2C customers are named "first last", or
     * first name alone when the last name is empty, and use their mobile. Other customers use
     * organization and phone.
     */
    private void setCustomerInCart() {
        Cart cart = ObjectHolder.getCart(this);
        CRM_Customer customer = cart.getObjCustomer();
        String customerName = "", mobile = "";
        if (customer.getBusinessType().equals("B2C")) {
            if (ValidationHelper.isNullOrEmpty(customer.getLastName())) {
                customerName = customer.getFirstName();
            } else {
                customerName = customer.getFirstName() + " " + customer.getLastName();
            }
            mobile = customer.getMobile();
        } else {
            customerName = customer.getOrganization();
            mobile = customer.getPhone();
        }
        // The placeholder is non-null, so a customer with no referrer still takes the first
        // overload, passing the empty placeholder's ID. Only a lookup that returns null selects
        // the second overload, which has no referrer argument.
        VU_CRM_Customer referredCustomer=new VU_CRM_Customer();
        if(customer.getReferrerCustomerID()!=null)
        referredCustomer= BL_CRM_Management.getCustomerDetails(this,customer.getReferrerCustomerID());
        if (ValidationHelper.isNullOrEmpty(customer.getCustomerID())) {
            if(referredCustomer!=null) {
                // Absent birth and anniversary dates become empty strings. Zero-rated is true only
                // for "Y", ignoring case. City and state IDs are passed as their string form.
                cart.setCustomer(customerName, customer.getSegmentID(), mobile, customer.getEmail(), customer.getDoorNo(), customer.getStreetName(),
                        customer.getArea(), customer.getCity(), customer.getState(), String.valueOf(customer.getCityID()),
                        String.valueOf(customer.getStateID()), customer.getBillingAddress(), customer.getZipCode(), customer.getBusinessType().equals("B2B"), referredCustomer.getCustomerID(),
                        customer.getGSTNo(), JustBillingApplication.getJbContext().getCountryCode(), customer.isConcessionApplicable(), customer.getConcessionIDNo(),
                        customer.getConcessionTINNo(), customer.getConcessionPwdId(), customer.getTINNo(), customer.getRegistrationNo(), customer.getAadhaarNumber(),
                        customer.getPAN(), (customer.getZeroRated() != null && customer.getZeroRated().equalsIgnoreCase("Y")),
                        (customer.getDateOfBirth() == null) ? "" : ValueFormatter.formatDate(customer.getDateOfBirth()),
                        (customer.getAnniversary() == null) ? "" : ValueFormatter.formatDate(customer.getAnniversary()), customer.getLoyaltyTypeID(), customer.getOpeningTransactionAmount(), customer.getOpeningTransactionDate());
            }
            else{
                cart.setCustomer(customerName, customer.getSegmentID(), mobile, customer.getEmail(), customer.getDoorNo(), customer.getStreetName(),
                        customer.getArea(), customer.getCity(), customer.getState(), String.valueOf(customer.getCityID()),
                        String.valueOf(customer.getStateID()), customer.getBillingAddress(), customer.getZipCode(), customer.getBusinessType().equals("B2B"), customer.getGSTNo(),
                        JustBillingApplication.getJbContext().getCountryCode(), customer.isConcessionApplicable(), customer.getConcessionIDNo(),
                        customer.getConcessionTINNo(), customer.getConcessionPwdId(), customer.getTINNo(), customer.getRegistrationNo(), customer.getAadhaarNumber(),
                        customer.getPAN(), (customer.getZeroRated() != null && customer.getZeroRated().equalsIgnoreCase("Y")),
                        (customer.getDateOfBirth() == null) ? "" : ValueFormatter.formatDate(customer.getDateOfBirth()),
                        (customer.getAnniversary() == null) ? "" : ValueFormatter.formatDate(customer.getAnniversary()), customer.getLoyaltyTypeID(), customer.getOpeningTransactionAmount(), customer.getOpeningTransactionDate());
            }
            ObjectHolder.setCart(cart);
        }
    }

    /**
     * Decides whether the selected customer may be applied. The contact number is the mobile for
     * B2C and the phone otherwise.
     */
    private boolean validateCustomer() {
        Cart cart = ObjectHolder.getCart(this);
        CRM_Customer customer = cart.getObjCustomer();
        boolean canApplyCustomer = true;
        String mobile = "";
        if (customer.getBusinessType().equals("B2C")) {
            mobile = customer.getMobile();
        } else {
            mobile = customer.getPhone();
        }

        // Home delivery has its own rule. The customer is rejected only when mobile, street and
        // area are all empty; otherwise the customer is copied into the cart, and active status is
        // not checked.
        if (cart.getSOTypeCode() != null && cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
            if (ValidationHelper.isNullOrEmpty(mobile) && ValidationHelper.isNullOrEmpty(customer.getStreetName()) &&
                    ValidationHelper.isNullOrEmpty(customer.getArea())) {
                UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_customer_homedelivary), 0, Enumerators.MessageType.Warning);
                canApplyCustomer = false;
            }
            if (canApplyCustomer) {
                setCustomerInCart();
            }
            return canApplyCustomer;
        }

        // For other order types an inactive customer is rejected with a warning.
        if (customer.isActive() == false) {
            UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_customer_inactive), 0, Enumerators.MessageType.Warning);
            canApplyCustomer = false;
        }

        // A missing contact number or an inactive customer removes the customer from the cart, and
        // the first ON ACCOUNT payment breakup is dropped so that on-account payment is not left
        // without a customer. An active customer with no number still returns true, but by then
        // the cart no longer holds that customer.
        if (ValidationHelper.isNullOrEmpty(mobile) || customer.isActive() == false) {
            cart.removeCustomer();
            Payment paymentDetails = ObjectHolder.getPaymentDetails(this);
            if (paymentDetails != null) {
                ArrayList<PaymentBreakup> paymentBreakups = paymentDetails.getPaymentBreakup();
                int paymentSelectionType = -1;
                for (int paymentBreakupCount = 0; paymentBreakupCount < paymentBreakups.size(); paymentBreakupCount++) {
                    if (paymentBreakups.get(paymentBreakupCount).getPaymentMode().equals(Enumerators.PaymentMode.ONACCOUNT)) {
                        paymentSelectionType = paymentBreakupCount;
                        break;
                    }
                }
                if (paymentSelectionType > -1) {
                    paymentDetails.removePaymentBreakup(this, paymentSelectionType);
                }
                ObjectHolder.setPaymentDetails(paymentDetails);
                ObjectHolder.setCart(cart);
            }


        }
        return canApplyCustomer;
    }


    @Override
    public void addNewCustomer(boolean isB2C) {
        // Reset the cart's customer and open the customer entry screen
        CRM_Customer customer = new CRM_Customer();
        ObjectHolder.getCart(this).setCustomer(customer, null, true);
        Intent goToCustomerEntry = new Intent(BillingCustomerSelectionActivity.this, BillingCustomerEntryActivity.class);
        goToCustomerEntry.putExtra("isPayment", isPayment);
        goToCustomerEntry.putExtra("isB2C", isB2C);
        UiHelper.startActivityWithoutFinish(this, goToCustomerEntry);
        // Dims this screen while the entry screen is on top; that screen is started without
        // finishing this one, and onResume hides the overlay again.
        setTransparentBGM(true);
    }

    /**
     * Looks up the outstanding due only for a saved customer, one with a non-empty CustomerID. Any
     * amount above zero shows a reminder, and the remaining steps run when OK is tapped. Without a
     * due amount the same steps run at once.
     */
    private void checkCreditDaysforOrder() {
        BigDecimal customerDue = BigDecimal.ZERO;
        Cart cart = ObjectHolder.getCart(BillingCustomerSelectionActivity.this);
        boolean isCustomerDue = false;
        String orderType = ObjectHolder.getCart(BillingCustomerSelectionActivity.this).getOrderTypeDefinition(null).getSOTypeCode();
        if (cart != null && cart.getObjCustomer() != null &&
                !ValidationHelper.isNullOrEmpty(cart.getObjCustomer().getCustomerID())) {
            customerDue = BL_SAL_Management.getTotalDueForCustomer(this, cart.getObjCustomer().getCustomerID(), null);
            if (customerDue.compareTo(BigDecimal.ZERO) > 0) {
                isCustomerDue = true;
            }
        }
        if (isCustomerDue) {
            String displayMessage = getString(R.string.msg_customer_due);
            // The reminder template's @Amount@ and @Today@ placeholders are replaced with the
            // formatted due and today's print date.
            displayMessage = displayMessage.replace("@Amount@", ValueFormatter.convertToCurrencyString(BillingCustomerSelectionActivity.this, customerDue));
            displayMessage = displayMessage.replace("@Today@", ValueFormatter.formatPrintDate(ValueFormatter.getCurrentDate()));
            EffiaCustomAlertDialog.showOKDialog(BillingCustomerSelectionActivity.this, getString(R.string.reminder_title), displayMessage, false, 0, (v, dialog) -> {
                // Table service and takeaway get the current time as due date and are saved at
                // once. Other types with no due date open the due screen with request 1543,
                // handled in onActivityResult; if a due date is already set, they are saved
                // directly.
                if (orderType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) || orderType.equals(Enumerators.SalesOrderType.TAKEAWAY.toString())) {
                    cart.setDueDate(ValueFormatter.getCurrentDate());
                    saveOrder();
                    dialog.dismiss();
                } else {
                        if (cart != null && cart.getDueDate() == null) {
                            Intent intent = new Intent(BillingCustomerSelectionActivity.this, OrderDueScreenActivity.class);
                            startActivityForResult(intent, 1543);
                        } else {
                            saveOrder();
                        }
                        dialog.dismiss();

                }
            });

        } else {
            if (orderType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString()) || orderType.equals(Enumerators.SalesOrderType.TAKEAWAY.toString())) {
                if (cart != null)
                    cart.setDueDate(ValueFormatter.getCurrentDate());
                saveOrder();
            } else {

                if (cart != null && cart.getDueDate() == null) {
                    Intent intent = new Intent(BillingCustomerSelectionActivity.this, OrderDueScreenActivity.class);
                    startActivityForResult(intent, 1543);
                } else {
                    saveOrder();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. The address screen, recognised by request 4421 or a "from"
        // of ORDER_ADDRESS_POPUP, moves on to the credit-days check when proceed_click is true.
        // Any other OK result with proceed_click, such as the 1543 due screen, saves the order at
        // once. Without proceed_click, a fast-forwarding fragment sends the user back to the cart.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4421 || (data != null && data.hasExtra("from") && data.getStringExtra("from").equalsIgnoreCase("ORDER_ADDRESS_POPUP"))) {
                if (data != null && data.hasExtra("proceed_click") && data.getBooleanExtra("proceed_click", false) == true) {
                    checkCreditDaysforOrder();
                }
                else if(billingCustomerSelectionFragment.isFastForward){
                    onBackPressed();
                }
            } else {
                    if (data != null && data.hasExtra("proceed_click") && data.getBooleanExtra("proceed_click", false) == true) {
                        saveOrder();
                    }
                    else if(billingCustomerSelectionFragment.isFastForward){
                        onBackPressed();
                    }

                }

        }
    }

    /**
     * Builds an order-due dialog holding date, time and instructions. An agent picker bound to
     * active CRM agents is shown only when the logged-in user is not an agent. The payment, paid
     * and balance sections of the layout are hidden, leaving the item count and net receivable.
     */
    private void showDueDatePopup() {
        LayoutInflater factory = LayoutInflater.from(this);
        View dueDateView = factory.inflate(R.layout.order_due_date, llCartCustomerEntry, false);
        EffiaEditText edtDueDate = dueDateView.findViewById(R.id.edt_due_date);
        EffiaEditText edtDueTime = dueDateView.findViewById(R.id.edt_due_time);
        EffiaEditText edtInstructions = dueDateView.findViewById(R.id.edt_instructions);
        EffiaCustomSpinner spnActiveAgents = (EffiaCustomSpinner) dueDateView.findViewById(R.id.spn_active_agents);
        LinearLayout llAgents =  dueDateView.findViewById(R.id.ll_agent);

        if(!JustBillingApplication.getJbContext().isAgentLogin()) {
            llAgents.setVisibility(View.VISIBLE);
            spnActiveAgents.bindSpinner(this, spnActiveAgents, "CRM_Agents", "FirstName", "PartnerID", "Active='Y'", CRM_Agent.class, false);
        } else
            llAgents.setVisibility(View.GONE);

        // A one-element array lets the spinner listener and the save handler share the selected
        // partner ID while the variable itself stays effectively final.
        final String[] partnerID = new String[1];
        spnActiveAgents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData spinnerData = (SpinnerData) spnActiveAgents.getSelectedItem();
                 partnerID[0] = spinnerData.getValue();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final TextView tvCurrencySymbol = dueDateView.findViewById(R.id.tvCurrencySymbol);
        final TextView tvNetReceivable = dueDateView.findViewById(R.id.txt_net_receivable);
        final TextView tvItemsCount = dueDateView.findViewById(R.id.tvItemsCount);
        final TextView tvTotalValue = dueDateView.findViewById(R.id.tvTotal);
        final LinearLayout llPayments = dueDateView.findViewById(R.id.llPayments);
        final RelativeLayout rlPaidLayout = dueDateView.findViewById(R.id.rlPaidLayout);
        final LinearLayout llBalDue = dueDateView.findViewById(R.id.llBalDue);
        final RelativeLayout rlTotal = dueDateView.findViewById(R.id.rlTotal);
        llBalDue.setVisibility(View.GONE);
        rlTotal.setVisibility(View.GONE);
        String localCurrencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        // A currency code of "-1" falls back to INR before the symbol is looked up.
        if(!ValidationHelper.isNullOrEmpty(localCurrencyCode) && localCurrencyCode != null && localCurrencyCode.equals("-1"))
        {
            localCurrencyCode = "INR";
        }
        // The cart shown and updated here is the one read through the payment details, and it is
        // written back with ObjectHolder.setCart before saving.
        Cart cart = ObjectHolder.getPaymentDetails(this).getCart();
        String currencySymbol = BL_APP_Management.getCurrencySymbol(this, localCurrencyCode, null);
        tvCurrencySymbol.setText(currencySymbol);
        tvTotalValue.setText(ValueFormatter.convertCurrencyFontsWithoutSymbol(ValueFormatter.convertToCurrencyString(context, cart.getNetReceivable())));
        tvItemsCount.setText(cart.getAllCartItems().size() + "");
        String netRecievable = ValueFormatter.convertToCurrencywithoutSymbol(context, cart.getNetReceivable());
        tvNetReceivable.setText(ValueFormatter.convertCurrencyFontsWithoutSymbol(netRecievable.contains(currencySymbol) ? netRecievable.replace(currencySymbol, "") : netRecievable));
        llPayments.setVisibility(View.GONE);
        rlPaidLayout.setVisibility(View.GONE);
        edtDueTime.setFocusable(false);
        // The instructions field is limited to the length of the Remarks column of
        // SAL_SalesOrders.
        ViewHelper.setMaxLength(this, edtInstructions, "SAL_SalesOrders", "Remarks"); //set maxlength based on table schema
        edtInstructions.setText(cart.getRemarks());
        // Date and time are prefilled from the cart's due date, or from the current time when none
        // is set.
        if (cart.getDueDate() != null) {
            edtDueDate.setText(ValueFormatter.formatDate(cart.getDueDate()));
            edtDueTime.setText(ValueFormatter.formatPrintTime(cart.getDueDate()));
        } else {
            edtDueDate.setText(ValueFormatter.formatDate(ValueFormatter.getCurrentDate()));
            edtDueTime.setText(ValueFormatter.formatPrintTime(ValueFormatter.getCurrentDate()));
        }
        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(BillingCustomerSelectionActivity.this, getString(R.string.order_due), null, 0,
                getString(R.string.save_invoice), (v, dialog) -> {
                    // Date and time are joined when a time is present. The comparison uses dates
                    // with the time removed, so any time today passes, while yesterday puts an
                    // error on the date field and keeps the dialog open, because the handler
                    // returns before dismiss. An empty date leaves the cart's due date unchanged.
                    String strDueDate = edtDueDate.getText().toString(), strDueTime = edtDueTime.getText().toString();
                    if (!ValidationHelper.isNullOrEmpty(strDueDate)) {
                        Date dueDate = ValueFormatter.formatDateTimeObject(!ValidationHelper.isNullOrEmpty(strDueTime) ? strDueDate + " " + strDueTime : strDueDate);
                        Date dueSelectedDate = ValueFormatter.getZeroTimeDate(dueDate);
                        Date today = ValueFormatter.getZeroTimeDate(ValueFormatter.getCurrentDate());
                        if (dueSelectedDate.compareTo(today) < 0) {
                            edtDueDate.setError(getString(R.string.txt_due_date_cannot_be_less));
                            return;
                        } else {
                            cart.setDueDate(dueDate);
                        }
                    }
                    cart.setRemarks(edtInstructions.getText().toString());
                    ObjectHolder.setCart(cart);
                    // If no agent was ever selected, String.valueOf turns the null entry into the
                    // text "null".
                    ObjectHolder.getCart(context).setPartnerID(String.valueOf(partnerID[0]));
                    saveOrder();
                    dialog.dismiss();
                }, getString(R.string.Cancel), (v, dialog) -> {
                    dialog.dismiss();
                }, 0, 0, dueDateView);
    }


    private void showOrderPreview(String salesOrderNo, boolean closePreview) {
        // One fast path covers table service on the JBF business vertical, and takeaway on any
        // vertical. With isPayment set, the order is converted to an invoice for payment and
        // nothing else runs. Otherwise a toast confirms the order before navigation.
        if((JustBillingApplication.getJbContext().getSubscriptionProductCategoryType().equals(Enumerators.BusinessVerticalType.JBF.getValue()) && ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) || ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TAKEAWAY.toString())){
            if(isPayment){
                BillingOrderToInvoiceCheck.callConvertToInvoiceForPayment(salesOrderNo, this, fragWrapper, isPayment);
                return;
            }
            else{
                UiHelper.showMessage(context, "Order placed successfully", Toast.LENGTH_LONG);
            }

                // Table service clears the task stack and goes to the home screen for a waiter who
                // came from the dashboard, or to table selection otherwise. Both carry the
                // DineInMenu and NeedToGoHome flags.
                if(ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())){
                    Intent intent = null;
                    Enumerators.JBRoles jbRole = new SecurityContext(context).getLoggedUserAppRole();
                    if (Constants.IS_CLICK_FROM_DASHBOARD && jbRole.equals(Enumerators.JBRoles.Role_Waiter)) {
                        intent = new Intent(context, AppHome.class);
                    } else {
                        intent = new Intent(context, TableSelectionActivity.class);
                    }
                    intent.putExtra("DineInMenu", "T");
                    intent.putExtra("NeedToGoHome", "T");
                    UiHelper.startActivityWithAllClear(this, intent);
                }else{
                    // Takeaway reopens BillingActivity with RESET; history recalls add
                    // isFromOrder. The cart is put back into order mode and its order type reset,
                    // so the next sale starts clean.
                    Intent intent = new Intent(context, BillingActivity.class).putExtra("RESET", true);
                    if(ObjectHolder.getCart(context).getRecallFrom().equals(Enumerators.RecallFrom.ORDERFROMHISTORY)){
                        intent.putExtra("isFromOrder", true);
                    }
                    ObjectHolder.getCart(context).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                    ObjectHolder.getCart(context).resetSalesOrderType(context);

                    UiHelper.startActivityWithAllClear(this, intent);
                }
            }
        else {
            // All other orders open PreviewActivity. Home delivery always passes dontShowInvoice
            // true; other types pass the closePreview argument. The order-mode and recall values
            // travel as extras.
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("INVOICENO", salesOrderNo);
            if (ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                intent.putExtra("dontShowInvoice", true);
            } else {
                intent.putExtra("dontShowInvoice", closePreview);

            }
            intent.putExtra("INVOICENOCreated", "");
            intent.putExtra("screenMode", Enumerators.BillingScreenMode.SALESORDER.getValue());
            intent.putExtra("RECALLFROM", ObjectHolder.getCart(this).getRecallFrom().getValue());

            UiHelper.startActivityWithFinish(this, intent);
        }
    }

    /**
     * Marks the payment as a sales order and checks the free order quota; an empty or "-1" order
     * number counts as new for that check. Then the order is processed.
     */
    private void saveOrder() {
        if (JustBillingApplication.getJbContext().isFirstTimeOrder()) {
            JustBillingApplication.getJbContext().setFirstTimeOrder(false);
        }
        String orderNo = "";
        Payment paymentDetails = ObjectHolder.getPaymentDetails(this);
        paymentDetails.setTransactionType(Enumerators.TransactionType.SALES_ORDER);
        ObjectHolder.setPaymentDetails(paymentDetails);
        boolean isUpdateBilling=true;
        if(ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSalesOrderNo()) || ObjectHolder.getCart(this).getSalesOrderNo().equals("-1")){
            isUpdateBilling=false;
        }
        boolean isFreeQuotaConsumed = FreeModelHelper.isOrderQuotaConsumed(this, ValueFormatter.getCurrentDate(),isUpdateBilling);
        if (isFreeQuotaConsumed) {
            UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
            return;
        }

        orderNo = ObjectHolder.getCart(this).processOrder(this);
        salesOrderNo=orderNo;
        // Success means a number longer than two characters and a cart attached to the payment.
        // The KOT is then printed for the cart's order number, and a non-cancellable wait dialog
        // stays up while a background thread sleeps five seconds before routing on the UI thread.
        if (!ValidationHelper.isNullOrEmpty(orderNo) && orderNo.length() > 2 && paymentDetails.getCart() != null) {
            from = "Order";
            ProgressDialog progressDialog = UiHelper.showLoading(BillingCustomerSelectionActivity.this, getString(R.string.please_wait), null);
            progressDialog.setCancelable(false);
            ObjectHolder.getBillHelper(this).printKOT(paymentDetails.getCart().getSalesOrderNo(), true, this);
            final String finalOrderNo = orderNo;
            Thread timerThread = new Thread(){
                @Override
                public void run() {
                    try{
                        sleep(5000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The wait ends before the screen moves on: hideLoading leaves the dialog of a finishing screen.
                                UiHelper.hideLoading(BillingCustomerSelectionActivity.this, progressDialog);
                                // Quote-based recalls go back to quotation history. Agents get a
                                // closed preview. For other users, orders other than home delivery
                                // keep the preview open only when the user may add invoices and is
                                // not a waiter; every other case gets a closed preview.
                                Enumerators.RecallFrom recallFrom;
                                recallFrom =  ObjectHolder.getCart(BillingCustomerSelectionActivity.this).getRecallFrom();
                                switch (recallFrom) {
                                    case ORDERFROMQUOTE:
                                    case INVOICEFROMQUOTE:
                                        goBackTo();
                                        break;
                                    default:
                                        if(JustBillingApplication.getJbContext().isAgentLogin()){
                                            showOrderPreview(finalOrderNo, true);
                                        }
                                        else {
                                            if (!ObjectHolder.getCart(BillingCustomerSelectionActivity.this).getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                                                boolean isUserCanDoTask = BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue());
                                                if (isUserCanDoTask) {
                                                    Enumerators.JBRoles jbRole = new SecurityContext(context).getLoggedUserAppRole();
                                                    showOrderPreview(finalOrderNo, jbRole.equals(Enumerators.JBRoles.Role_Waiter));
                                                } else {
                                                    showOrderPreview(finalOrderNo, true);
                                                }
                                            } else {
                                                showOrderPreview(finalOrderNo, true);
                                            }
                                        }


                                }

                            }
                        });
                    }catch(InterruptedException e){
                        // An interruption is logged and the thread's interrupt flag is restored.
                        // No navigation happens in that case, and the wait dialog stays up.
                        LogHelper.writeLog(e,null);
                        Thread.currentThread().interrupt();
                    }
                }
            };
            timerThread.start();
        } else {
            UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_save_failed), 0, Enumerators.MessageType.Error);
        }
    }


    /**
     * Stores the cart's sales order number, then runs the conversion with it.
     */
    void promptForInvoice() {
        setOrderNumber(ObjectHolder.getCart(BillingCustomerSelectionActivity.this).getSalesOrderNo());
        convertToInvoice();
    }

    /**
     * Returns the bundle's value while the bundle field is set, and the plain field otherwise.
     * setOrderNumber always writes the field and also writes the bundle when there is one.
     */
    public String getOrderNumber() {
        if (savedInstanceState != null) {
            return savedInstanceState.getString(ORDER_NUMBER);
        }
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        if (savedInstanceState != null) {
            savedInstanceState.putString(ORDER_NUMBER, orderNumber);
        }
    }

    /**
     * A number of "-1" means no order was chosen. doesInvoiceExists returns true when the order
     * has no invoice yet, so conversion continues only in that case. The order's details are
     * loaded into a payment object, and the holder's cart and payment are then set to null.
     */
    public void convertToInvoice() {
        String orderNo = getOrderNumber();
        if (!orderNo.equals("-1")) {
            if (doesInvoiceExists()) {
                ObjectHolder.getCart(getApplicationContext()).clearAllCartItems();
                Payment payment = BL_SAL_Management.getOrderDetails(this, orderNo, ObjectHolder.getPaymentDetails(this), null);
                ObjectHolder.setCart(null);
                ObjectHolder.setPaymentDetails(null);
                //update CustomerOpenAmount Transction Amount
                if(BL_UMX_Management.isTcsApplicable(BillingCustomerSelectionActivity.this) && !CustomizationHelper.isNovaStoreBuild()) {
                    if (payment.getCart().getObjCustomer().getMobile() == null && payment.getCart().getObjCustomer().getPhone() == null) {
                        convertToInvoiceData();

                    } else {
                        final ProgressDialog prgDownloading = new ProgressDialog(this);
                        prgDownloading.setMessage("Please Wait..");
                        prgDownloading.setCancelable(false);
                        CRMService.getCustomerAllTransactionData(this, payment.getCart().getObjCustomer().getWebCustomerID(), 0, customerOpenTrasactionAmountWithSale -> {
                            if (prgDownloading.isShowing())
                                prgDownloading.dismiss();
                            if (customerOpenTrasactionAmountWithSale != null) {
                                customerOpenTrasactionAmountWithSalesAmount = customerOpenTrasactionAmountWithSale;
                                convertToInvoiceData();

                            } else {
                                EffiaCustomAlertDialog.showOKDialog(BillingCustomerSelectionActivity.this, 0, R.string.msg_customer_tcs_tax, false, 0, null);
                            }
                        });
                    }
                }
                else
                    convertToInvoiceData();

            } else {
                showSnackBar(getString(R.string.invoice_already_created_for_order), Enumerators.MessageType.Warning);
            }
        } else {
            showSnackBar(getString(R.string.select_order_to_convert), Enumerators.MessageType.Error);
        }
    }

    /**
     * Repeats the order and invoice checks, reloads the order into the payment and applies any
     * stored opening amount. It then switches the cart to invoice mode and recalculates it with
     * the third argument true.
     */
    private void convertToInvoiceData() {
        String orderNo = getOrderNumber();
        if (!orderNo.equals("-1")) {
            if (doesInvoiceExists()) {
                ObjectHolder.getCart(getApplicationContext()).clearAllCartItems();
                Payment payment = BL_SAL_Management.getOrderDetails(this, orderNo, ObjectHolder.getPaymentDetails(this), null);
                // Assign this CustomerOpenAmount to CRM Transction API Amount
                if (customerOpenTrasactionAmountWithSalesAmount != null)
                    payment.getCart().setOpeningAmount(customerOpenTrasactionAmountWithSalesAmount);
                payment.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                payment.getCart().recalculateCart(this, null, true);
                // Batch- or serial-managed items must get complete data in a dialog before
                // payment; otherwise payment follows directly.
                ArrayList<CartItem> batchSerialItems = getBatchSerialProducts();
                if (batchSerialItems != null)
                    showBatchSerialAlert(batchSerialItems, Enumerators.EventLabel.OrdertoInvoice);
                else
                    proceedToPayment();

            } else {
                showSnackBar(getString(R.string.invoice_already_created_for_order), Enumerators.MessageType.Warning);
            }
        } else {
            showSnackBar(getString(R.string.select_order_to_convert), Enumerators.MessageType.Error);
        }
    }

    private void showSnackBar(String msg, Enumerators.MessageType messageType) {
        UiHelper.showSnackBarMessage(llCartCustomerEntry, msg, 0, messageType);
    }

    /**
     * Lists the batch- and serial-managed items in a dialog. Save proceeds to payment only for the
     * OrdertoInvoice label, and only when isBatchSerialDataValid passes. Incomplete data shows a
     * toast and returns before dismiss, so the dialog stays open.
     */
    private void showBatchSerialAlert(final ArrayList<CartItem> cartItems, final Enumerators.EventLabel from) {
        BatchSerialQuotationViewAdapter batchSerialQuotationViewAdapter = new BatchSerialQuotationViewAdapter(cartItems);
        View view = getLayoutInflater().inflate(R.layout.layout_batch_serial_estimation, null);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_batch_serial_quotation_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(batchSerialQuotationViewAdapter);
        batchSerialQuotationViewAdapter.notifyDataSetChanged();
        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(this, null,
                getString(R.string.msg_please_provide_batch_serial_data), 0,
                getString(R.string.text_save), (dialogInterface, dialog) -> {
                    if (isBatchSerialDataValid(cartItems)) {
                        if(Enumerators.EventLabel.OrdertoInvoice.equals(from))
                            proceedToPayment();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(this,  getString(R.string.msg_please_provide_batch_serial_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                }, getString(R.string.Cancel), (dialogInterface, dialog) -> {
                    dialog.dismiss();
                }, 0, 0, view);
    }
    /**
     * Items coded "S" need exactly as many selected serial numbers as their quantity. Items coded
     * "B" need batch quantities that add up exactly to it: batches of 1.5 and 0.5 pass for a
     * quantity of 2, while 1.5 alone fails. Items with other codes are not checked, and an empty
     * list is valid.
     */
    private boolean isBatchSerialDataValid(ArrayList<CartItem> cartItems) {
        boolean isvalid = true;
        for (CartItem cartItem : cartItems) {
            if ("S".equals(cartItem.getProductManageByCode())) {
                if (cartItem.getSelectedSerialNos().size() != cartItem.getQuantity())
                    return !isvalid;

            } else if ("B".equals(cartItem.getProductManageByCode())) {
                ArrayList<VU_INV_ProductBatchNo> productBatchNos = cartItem.getSelectedBatchNos();
                BigDecimal maxQty = BigDecimal.ZERO;
                for (VU_INV_ProductBatchNo batchNos : productBatchNos) {
                    maxQty = maxQty.add(BigDecimal.valueOf(batchNos.getSelectedQuantity()));
                }
                if (maxQty.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) != 0) {
                    return !isvalid;
                }

            }
        }
        return isvalid;
    }


    /**
     * Returns the cart's items coded "S" or "B". It returns null, not an empty list, when there is
     * no cart, no items or no such item, and callers test for null.
     */
    private ArrayList<CartItem> getBatchSerialProducts() {
        if (ObjectHolder.getCart(this) == null)
            return null;
        else if (ObjectHolder.getCart(getApplicationContext()).getAllCartItems() == null || ObjectHolder.getCart(getApplicationContext()).getAllCartItems().isEmpty())
            return null;
        ArrayList<CartItem> cartItemArrayList = new ArrayList<>();
        for (CartItem cartItem : ObjectHolder.getCart(getApplicationContext()).getAllCartItems()) {
            if ("S".equals(cartItem.getProductManageByCode()) || "B".equals(cartItem.getProductManageByCode())) {
                cartItemArrayList.add(cartItem);
            }
        }
        if (!cartItemArrayList.isEmpty()) {
            return cartItemArrayList;
        } else
            return null;
    }

    /**
     * Reads the orderNumber field directly. It returns true for "-1" or when no invoice is stored
     * for the order, and false when an invoice already exists.
     */
    private boolean doesInvoiceExists() {
        if (!orderNumber.equals("-1")) {
            if (BL_SAL_Management.isInvoiceExistForOrder(this, orderNumber)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Clears the cart before reopening quotation history with RESET, so the converted quotation is
     * not left loaded.
     */
    private void goBackTo() {
        ObjectHolder.clearCart(this);
        Intent intent = new Intent(this, QuotationActivity.class);
        intent.putExtra("RESET", true);
        UiHelper.startActivityWithFinish(BillingCustomerSelectionActivity.this, intent);
    }

    /**
     * Applies or removes customer-specific pricing on every cart item. A concession customer only
     * sets the global discount-check flag and marks each item as concession-applied. Otherwise
     * each item is matched against the customer's product discount for that product code.
     */
    private void updateCustomerDiscountsAndConcessionTaxDiscountsRemove() {
        CRM_Customer objCustomer = ObjectHolder.getCart(this).getObjCustomer();
        ArrayList<CartItem> cartItemsAll = ObjectHolder.getCart(this).getAllCartItems();
        if (objCustomer != null) {
            if (objCustomer.isConcessionApplicable()) {
                //Check Customer Concession TanDiscount
                Constants.IS_DISCOUNT_CHECK = true;
                for (int i = 0; i < cartItemsAll.size(); i++) {
                    cartItemsAll.get(i).setCustomerConsessionAppplied(true);
                }
            } else {
                for (int i = 0; i < cartItemsAll.size(); i++) {
                    CartItem cartItem = cartItemsAll.get(i);
                    // The lookup uses both the web and the local customer ID together with the
                    // product code.
                    CustomerProductDiscount customerProductDiscount = BL_SAL_Management.getCustomerProductDiscounts(objCustomer.getWebCustomerID(), objCustomer.getCustomerID(), cartItem.getProductCode(), null);

                    if (customerProductDiscount != null) {
                        // A primary rule of "10021" applies only the primary percentage, after the
                        // MSP check, and clears the second and third discount slots and any fixed
                        // amount.
                        if (customerProductDiscount.getDiscountRuleID() != null && customerProductDiscount.getDiscountRuleID().equalsIgnoreCase("10021")) {
                            // Min Selling price validation
                            Boolean hasValid = validateMSP(cartItem, customerProductDiscount, false);
                            if (Boolean.FALSE.equals(hasValid)) {
                                mspItems.add(cartItem.getProduct());
                            } else {
                                cartItem.setDiscountRate(customerProductDiscount.getDiscountRulePercentage().doubleValue());
                                cartItem.setDiscountRuleID(customerProductDiscount.getDiscountRuleID());
                                cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                                cartItem.setDiscountRate2(0);
                                cartItem.setDiscountRuleID2(null);
                                cartItem.setDiscountRate3(0);
                                cartItem.setDiscountRuleID3(null);
                            }
                        } else if (customerProductDiscount.getSchemeDiscountRuleID() != null && customerProductDiscount.getSchemeDiscountRuleID().equalsIgnoreCase("10021")) {
                            cartItem.setDiscountRate(customerProductDiscount.getSchemeDiscountRulePercentage().doubleValue());
                            cartItem.setDiscountRuleID(customerProductDiscount.getSchemeDiscountRuleID());
                            cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                            cartItem.setDiscountRate2(0);
                            cartItem.setDiscountRuleID2(null);
                            cartItem.setDiscountRate3(0);
                            cartItem.setDiscountRuleID3(null);
                        } else {
                            // Min Selling price validation
                            Boolean hasValid = validateMSP(cartItem, customerProductDiscount, false);
                            if (Boolean.FALSE.equals(hasValid)) {
                                mspItems.add(cartItem.getProduct());
                            } else {
                                cartItem.setDiscountRate(customerProductDiscount.getDiscountRulePercentage().doubleValue());
                                cartItem.setDiscountRuleID(customerProductDiscount.getDiscountRuleID());
                                cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                            }
                            // Any other scheme rule fills the second slot, provided the primary
                            // and scheme percentages combined still keep the price at or above the
                            // MSP.
                            if (customerProductDiscount.getSchemeDiscountRuleID() != null) {
                                Boolean hasValid1 = validateMSP(cartItem, customerProductDiscount, true);
                                if (Boolean.FALSE.equals(hasValid1)) {
                                    mspItems.add(cartItem.getProduct());
                                } else {
                                    cartItem.setDiscountRate2(customerProductDiscount.getSchemeDiscountRulePercentage().doubleValue());
                                    cartItem.setDiscountRuleID2(customerProductDiscount.getSchemeDiscountRuleID());
                                }
                            }
                        }
                        // mspItems keeps growing across items, so once any item fails its MSP
                        // check, later items in the loop are no longer marked customer-discounted.
                        if (mspItems != null && mspItems.isEmpty()) {
                            cartItem.setCustomerDiscountAppplied(true);
                        }

                    } else {
                        // With no customer discount, an item that previously had a customer
                        // discount or concession goes back to the product's own billing discount
                        // from the current price list, or to zero when it has none. Its other
                        // slots are cleared and the customer flag is removed.
                        Constants.IS_DISCOUNT_CHECK = true;
                        if (cartItem.isCustomerDiscountAppplied() || cartItem.isCustomerConsessionAppplied()) {
                            VU_INV_ProductForBilling billingProducts = BL_SAL_Management.getProduct(JustBillingApplication.instance(), cartItem.getProductCode(), JustBillingApplication.getJbContext().getPriceListCode(), null);
                            if(billingProducts != null && billingProducts.getDiscountRuleID() != null){
                                cartItem.setDiscountRate(billingProducts.getDiscountPercentage());
                                cartItem.setDiscountRuleID(billingProducts.getDiscountRuleID());
                            }else{
                                cartItem.setDiscountRate(0);
                                cartItem.setDiscountRuleID(null);
                                cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                            }
                            cartItem.setDiscountRate2(0);
                            cartItem.setDiscountRuleID2(null);
                            cartItem.setDiscountRate3(0);
                            cartItem.setDiscountRuleID3(null);
                            cartItem.setCustomerDiscountAppplied(false);
                        }
                    }
                }
            }
        }
        // A previously fetched opening amount is reapplied. When TCS applies, the cart is
        // recalculated so tax follows the new discounts.
        if (customerOpenTrasactionAmountWithSalesAmount != null)
            ObjectHolder.getCart(this).setOpeningAmount(customerOpenTrasactionAmountWithSalesAmount);

        // Cart Tax recalculate
        if (BL_UMX_Management.isTcsApplicable(this))
            ObjectHolder.getCart(this).recalculateCart(this, null, true);
    }

    /**
     * Returns false when the discounted price falls below the minimum selling price. With no MSP
     * it returns true. The percentage is the primary rule, plus the scheme rule when isscheme is
     * true. Below a sales quantity of 2, a unit price of 100 at 10% gives 90, which fails against
     * an MSP of 95. From quantity 2 upward, whole lots are compared: a quantity of 3 gives 270
     * against 285, which fails. A passing lot total is then compared with the single-unit MSP.
     */
    private Boolean validateMSP(CartItem cartItemObj, CustomerProductDiscount customerProductDiscountObj, Boolean isscheme) {

        BigDecimal unitPrice = cartItemObj.getUnitPrice();
        BigDecimal cartPrice = cartItemObj.getMinimumSellingPrice();

        if (cartPrice != null) {
            double s2Quantity = customerProductDiscountObj.getSalesQuantity();
            BigDecimal percentageOfDiscount;
            if (Boolean.TRUE.equals(isscheme)) {
                percentageOfDiscount = BigDecimal.valueOf(customerProductDiscountObj.getDiscountRulePercentage().doubleValue()).add(BigDecimal.valueOf(customerProductDiscountObj.getSchemeDiscountRulePercentage().doubleValue()));
            } else {
                percentageOfDiscount = BigDecimal.valueOf(customerProductDiscountObj.getDiscountRulePercentage().doubleValue());
            }
            if (s2Quantity < 2) {
                BigDecimal discountPrice = cartItemObj.getUnitPrice().multiply(BigDecimal.valueOf(percentageOfDiscount.doubleValue() / 100));
                unitPrice = cartItemObj.getUnitPrice().subtract(discountPrice);

            } else if (s2Quantity > 1) {
                BigDecimal multiPrice = cartItemObj.getUnitPrice().multiply(BigDecimal.valueOf(s2Quantity));
                BigDecimal discountPrice = multiPrice.multiply(BigDecimal.valueOf(percentageOfDiscount.doubleValue() / 100));
                unitPrice = multiPrice.subtract(discountPrice);
                BigDecimal multiPriceMSP = cartItemObj.getMinimumSellingPrice().multiply(BigDecimal.valueOf(s2Quantity));

                if (multiPriceMSP.compareTo(unitPrice) > 0) {
                    return false;
                }

            }
            if (unitPrice != null && cartPrice != null) {
                if (cartPrice.compareTo(unitPrice) > 0) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Opens the due screen in address mode with request 4421. Its result returns to
     * onActivityResult, which goes on to the credit-days check.
     */
    private void showAddressPopUpForHomeDelivery() {
        Intent intent = new Intent(this, OrderDueScreenActivity.class);
        intent.putExtra("from", "ORDER_ADDRESS_POPUP");
        intent.putExtra("quotationNumber", "");
        startActivityForResult(intent, 4421);
    }

    /**
     * Applies a customer picked in the fragment. The redeem amount, delivery area and delivery
     * address are reset first, so they do not carry over from a previous customer. The local
     * customer record is then looked up and its fields are copied onto the cart's customer object.
     */
    @Override
    public void addCustomer(VU_CRM_Customer customer) {
        ObjectHolder.getPaymentDetails(this).setRedeemAmount(BigDecimal.ZERO);
        ObjectHolder.getCart(this).setDeliveryArea(null);
        ObjectHolder.getCart(this).setDeliveryAddress(null);
        Cart cart = ObjectHolder.getCart(this);
        String customerName = "", mobile = "";
        if (customer.getBusinessType().equals("B2C")) {
            if (ValidationHelper.isNullOrEmpty(customer.getLastName())) {
                customerName = customer.getFirstName();
            } else {
                customerName = customer.getFirstName() + " " + customer.getLastName();
            }
            mobile = customer.getMobile();
        } else {
            customerName = customer.getOrganization();
            mobile = customer.getPhone();
        }
        // Single quotes are doubled so that names or numbers containing an apostrophe stay inside
        // their SQL literals. Because AND binds tighter than OR, the filter matches name and phone
        // together, or mobile and business type together.
        String escapedMobile = String.valueOf(mobile).replace("'", "''");
        CRM_Customer objCustomer = BL_CRM_Management.getCustomer(this, "(CustomerName = '" + customerName
                .replace("'", "''") + "' and Phone = '" + escapedMobile + "' OR Mobile = '" + escapedMobile + "' " +
                "AND BusinessType = '" + customer.getBusinessType().replace("'", "''") + "')", null);
        // Only a matching record with a CustomerID is applied. It is copied onto the existing
        // customer object, or onto a new one when the cart has none.
        if (objCustomer != null && !ValidationHelper.isNullOrEmpty(objCustomer.getCustomerID())) {
            if (cart.getObjCustomer() != null) {
                cart.setCustomer((CRM_Customer) ValueFormatter.castObjectSourceToTarget(objCustomer, cart.getObjCustomer()), null, true);
            } else {
                cart.setCustomer((CRM_Customer) ValueFormatter.castObjectSourceToTarget(objCustomer, new CRM_Customer()), null, true);
            }
            ObjectHolder.setCart(cart);
            if(objCustomer.getWebCustomerID()>0) {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);

                // When TCS applies to a customer known to the web service, its transaction data is
                // requested. A null reply removes the customer and shows the TCS message, while a
                // value becomes the opening amount and the cart is recalculated.
                if (BL_UMX_Management.isTcsApplicable(this) && !CustomizationHelper.isNovaStoreBuild()) {
                        if (objCustomer.getWebCustomerID() > 0) {
                            if (!progressDialog.isShowing()) {
                                CRMService.getCustomerAllTransactionData(this, objCustomer.getWebCustomerID(), 0, customerOpenTrasactionAmountWithSale -> {
                                    if (progressDialog.isShowing())
                                        customerOpenTrasactionAmountWithSalesAmount = customerOpenTrasactionAmountWithSale;
                                    if (customerOpenTrasactionAmountWithSale == null) {
                                        cart.removeCustomer();
                                        EffiaCustomAlertDialog.showOKDialog(BillingCustomerSelectionActivity.this, 0, R.string.msg_customer_tcs_tax, false, 0, null);
                                    } else {
                                        cart.setOpeningAmount(customerOpenTrasactionAmountWithSale);
                                        ObjectHolder.getCart(BillingCustomerSelectionActivity.this).recalculateCart(BillingCustomerSelectionActivity.this, null, true);
                                    }
                                });
                            }

                        } else{
                            cart.removeCustomer();
                            cart.setOpeningAmount(BigDecimal.ZERO);
                            EffiaCustomAlertDialog.showOKDialog(this, 0, R.string.msg_customer_no_available, false, 0, null);
                        }

                }
            }
            // Order mode, or a cart recalled from an order or from order history: after
            // validation, cloud billing that is online-only and has no connection shows a dialog
            // that closes this screen.
            if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER) || cart.getRecallFrom().equals(Enumerators.RecallFrom.INVOICEFROMORDER) || cart.getRecallFrom().equals(Enumerators.RecallFrom.ORDERFROMHISTORY)) {
                if (validateCustomer()) {
                    if (JustBillingApplication.getJbContext().isCloud()
                            && BL_APP_Management.isBillingOnline(this, null) && !NetworkHelper.isConnectedToInternet(context)) {
                        EffiaCustomAlertDialog.showOKDialog(context, R.string.warning_title, R.string.msg_no_internet, false,
                                R.drawable.ico_no_internet, (dialogEditText, dialog) -> {
                                    dialog.dismiss();
                                    finish();
                                });
                        return;
                    }
                    // Discounts are reapplied, and any MSP failure stops the flow with the error
                    // dialog. Home delivery then opens the address screen. An isFromPayment extra
                    // returns straight to payment, and other orders go through the credit-days
                    // check.
                    updateCustomerDiscountsAndConcessionTaxDiscountsRemove(); //update CustomerDiscount and ConcessionTaxDiscount
                    if (!validateCustomerDiscountForMsp()) {
                        return ;
                    }

                    cart.recalculateCart(this, null, true);
                    if (cart.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())) {
                        showAddressPopUpForHomeDelivery();
                    } else {
                        if (getIntent().getExtras().containsKey("isFromPayment")) {
                            isFromPayment=true;
                            Intent goToPayScreen = new Intent(context, PaymentActivity.class);
                            UiHelper.startActivityWithAllClear(this, goToPayScreen);
                        }
                        else
                            checkCreditDaysforOrder();
                    }
                }
            } else if (cart.getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION)) {
                // Quotation mode: after validation the quota is checked as in skip, then discounts
                // and MSP are checked before the quotation is processed. A number longer than two
                // characters opens the preview.
                if (validateCustomer()) {
                    from = "Quotation";
                    if (JustBillingApplication.getJbContext().isFirstTimeEstimation()) {
                        JustBillingApplication.getJbContext().setFirstTimeEstimation(false);
                    }
                    boolean _isUpdateBilling=true;
                    if(ValidationHelper.isNullOrEmpty(cart.getQuotationNo()) || cart.getQuotationNo().equals("-1")){
                        _isUpdateBilling=false;
                    }
                    boolean isExpiredEstimationQuota = FreeModelHelper.isEstimationQuotaConsumed(context, ValueFormatter.getCurrentDate(),_isUpdateBilling);
                    if (isExpiredEstimationQuota) {
                        UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_expired_quota), 0, Enumerators.MessageType.Error);
                    } else {

                        updateCustomerDiscountsAndConcessionTaxDiscountsRemove();
                        if (!validateCustomerDiscountForMsp()) {
                            return ;
                        }

                        String qtnNo = cart.processQuotation(this);
                        Payment paymentDetails = ObjectHolder.getPaymentDetails(this);
                        if (!ValidationHelper.isNullOrEmpty(qtnNo) && qtnNo.length() > 2) {
                            paymentDetails.setBillNo(qtnNo);
                            ObjectHolder.setPaymentDetails(paymentDetails);
                            processAutoPrint(qtnNo);
                        } else {
                            UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_invoice_un_successful), 0, Enumerators.MessageType.Error);
                        }
                    }

                }

            } else {
                // Invoice mode: with an exchange limit and a net receivable of zero or more, the
                // flow goes to payment after validation and the credit check. A net receivable
                // below the limit is refused: a limit of -500 with a net of -700 warns. A net of
                // -300, or no limit at all, takes the last branch, which also recalculates after
                // payment starts.
                if (cart.getExchangeLimit() != null && cart.getNetReceivable().compareTo(BigDecimal.ZERO) >= 0) {
                    if (validateCustomer()) {
                        if (checkCreditDays()) {
                            proceedToPayment();
                        }
                    }
                } else if (cart.getExchangeLimit() != null && cart.getNetReceivable().compareTo(cart.getExchangeLimit()) < 0) {
                    UiHelper.showSnackBarMessage(llCartCustomerEntry, getString(R.string.msg_exchange_limit), 0, Enumerators.MessageType.Warning);
                    return;
                } else {
                    if (validateCustomer()) {
                        if (checkCreditDays()) {
                            proceedToPayment();
                            ObjectHolder.getCart(this).recalculateCart(this, null, true);
                        }
                    }
                }
            }
            // The cart is stored back whatever branch ran, as long as a matching customer was
            // found.
            ObjectHolder.setCart(cart);
        }
    }

    /**
     * Returns false and shows an error when any product failed the MSP check. Names are
     * deduplicated through a set, so their order follows the set's iteration, and joined with
     * commas, with the trailing comma removed. Tapping OK clears the customer and, unless the
     * screen came from payment, goes back to the cart. The list is emptied before returning, so
     * the next pass starts fresh.
     */
    private Boolean validateCustomerDiscountForMsp() {
        if (mspItems != null && !mspItems.isEmpty()) {
            Set<String> mspListName = new HashSet<>();
            mspListName.addAll(mspItems);
            mspItems.clear();
            mspItems.addAll(mspListName);
            StringBuilder relativeString = new StringBuilder();
            for (String string : mspItems) {
                relativeString.append(string).append(",");
            }
            String msgData = relativeString.substring(0, relativeString.length() - 1);
            msgData = msgData + "\n" + "products Unit price should be greater than MSP";
            EffiaCustomAlertDialog.showOKDialog(BillingCustomerSelectionActivity.this, getString(R.string.error_title), msgData, false, 0,
                    (view, dialog) -> {
                        CRM_Customer customer = new CRM_Customer();
                        ObjectHolder.getCart(BillingCustomerSelectionActivity.this).setCustomer(customer, null, true);
                        if (!isFromPayment)
                            onBackPressed();
                        dialog.dismiss();
                    });
            mspItems.clear();
            return false;
        }
        return true;
    }

    /**
     * Opens the quotation preview for the new number, passing quotation mode and the cart's recall
     * source, and finishes this screen.
     */
    private void processAutoPrint(String invNo) {
        Enumerators.RecallFrom recallFrom = ObjectHolder.getCart(BillingCustomerSelectionActivity.this).getRecallFrom();
        Intent goToInvoicePreview = new Intent(this, PreviewActivity.class);
        goToInvoicePreview.putExtra("INVOICENO", invNo);
        goToInvoicePreview.putExtra("screenMode", Enumerators.BillingScreenMode.SALESQUOTATION.getValue());
        goToInvoicePreview.putExtra("RECALLFROM", recallFrom.getValue());
        UiHelper.startActivityWithFinish(this, goToInvoicePreview);
    }

    /**
     * Returns true when the saved customer has no positive due. Otherwise it shows the due
     * reminder and returns false, and tapping OK proceeds to payment, so callers must not also
     * proceed.
     */
    private boolean checkCreditDays() {
        BigDecimal customerDue = BigDecimal.ZERO;
        Cart cart = ObjectHolder.getCart(BillingCustomerSelectionActivity.this);
        boolean isCustomerDue = false;
        if (cart != null && cart.getObjCustomer() != null &&
                !ValidationHelper.isNullOrEmpty(cart.getObjCustomer().getCustomerID())) {
            customerDue = BL_SAL_Management.getTotalDueForCustomer(this, cart.getObjCustomer().getCustomerID(), null);

            if (customerDue.compareTo(BigDecimal.ZERO) > 0) {
                isCustomerDue = true;
            }
        }
        if (isCustomerDue) {
            String displayMessage = getString(R.string.msg_customer_due);
            displayMessage = displayMessage.replace("@Amount@", ValueFormatter.convertToCurrencyString(BillingCustomerSelectionActivity.this, customerDue));
            displayMessage = displayMessage.replace("@Today@", ValueFormatter.formatPrintDate(ValueFormatter.getCurrentDate()));
            EffiaCustomAlertDialog.showOKDialog(this, getString(R.string.reminder_title), displayMessage, false, 0,
                    (view, dialog) -> {
                        proceedToPayment();
                    });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reapplies customer discounts and stops on any MSP failure before any payment work starts.
     */
    private void proceedToPayment() {
        updateCustomerDiscountsAndConcessionTaxDiscountsRemove();
        if (!validateCustomerDiscountForMsp()) {
            return ;
        }

        Payment paymentDetails = ObjectHolder.getPaymentDetails(this);
        // Loyalty redeem, if any, is dropped unless the cart is recalled
        int paymentBreakupCounter = -1;
        for (int i = 0; i < paymentDetails.getPaymentBreakup().size(); i++) {
            PaymentBreakup paymentBreakup = paymentDetails.getPaymentBreakup().get(i);
            if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.LOYALTY)) {
                paymentBreakupCounter = i;
                break;
            }
        }

        // The loyalty breakup is removed only outside recall mode, but the payment details are
        // stored back in both cases.
        if (paymentBreakupCounter > -1) {
            if (!ObjectHolder.getCart(BillingCustomerSelectionActivity.this).isRecallMode())
                paymentDetails.removePaymentBreakup(this, paymentBreakupCounter);
            ObjectHolder.setPaymentDetails(paymentDetails);
        }
        // The stock check works as in skip: only items that disallow negative stock are verified,
        // and an empty list goes straight to saveInvoice.
        if (JustBillingApplication.getJbContext().isCloud()
                && BL_APP_Management.checkInventoryBeforeBilling(this, null)) {
            ArrayList<CartItem> cartItemsToCompare = new ArrayList<>();
            ArrayList<CartItem> cartItemsAllLocal = ObjectHolder.getCart(this).getAllCartItems();
            for (int i = 0; i < cartItemsAllLocal.size(); i++) {
                CartItem eachCartItem = cartItemsAllLocal.get(i);
                if (eachCartItem.isAllowNegativeStock() == false) {
                    cartItemsToCompare.add(eachCartItem);
                }
            }
            if (!cartItemsToCompare.isEmpty()) {
                checkProductStock(cartItemsToCompare);
            } else {
                saveInvoice();
            }
        } else {
            saveInvoice();

        }

    }

    /**
     * When TCS applies, outside the build flagged by CustomizationHelper, a wait dialog shows for
     * 2.5 seconds before navigating. The Handler is created on the main thread, so the delayed
     * step also runs there. Otherwise navigation happens immediately.
     */
    private void saveInvoice() {
        if ( BL_UMX_Management.isTcsApplicable(BillingCustomerSelectionActivity.this) && !CustomizationHelper.isNovaStoreBuild()) {
            ProgressDialog prgDownloading = new ProgressDialog(this);
            prgDownloading.setMessage("Please Wait..");
            prgDownloading.setCancelable(false);
            prgDownloading.show();

            final ProgressDialog finalPrgDownloading = prgDownloading;
            new Handler().postDelayed(() -> {
                        if (finalPrgDownloading.isShowing())
                            finalPrgDownloading.dismiss();
                        navigateScreen();

                    }, 2500);

        }
        else
        {
            navigateScreen();
        }
    }

    /**
     * Stops without navigating when billing is online-only in cloud mode and there is no
     * connection. Otherwise the payment is marked as a sales invoice and any fetched opening
     * amount is applied before the payment screen opens.
     */
    private void navigateScreen() {
        if (JustBillingApplication.getJbContext().isCloud() && BL_APP_Management.isBillingOnline(this, null) && !UiHelper.checkInternet(this)) {
            return;
        }
        Payment paymentDetails = ObjectHolder.getPaymentDetails(this);
        paymentDetails.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        Log.e("customer opening amount", ">>>>>>>>>>------" + customerOpenTrasactionAmountWithSalesAmount);
        if (customerOpenTrasactionAmountWithSalesAmount != null)
            paymentDetails.getCart().setOpeningAmount(customerOpenTrasactionAmountWithSalesAmount);
        ObjectHolder.setPaymentDetails(paymentDetails);
        Intent goToPayScreen = new Intent(context, PaymentActivity.class);
        goToPayScreen.putExtra("from", from);
        goToPayScreen.putExtra("salesOrderNo", salesOrderNo);
        goToPayScreen.putExtra("isFromCustomer", true);
        // A negative net receivable outside recall mode tells the payment screen that an excess
        // amount may continue. For example, a net of -50 after an exchange sets the extra.
        if(paymentDetails.getCart().getNetReceivable().compareTo(BigDecimal.ZERO)==-1 && !paymentDetails.getCart().isRecallMode()){
            goToPayScreen.putExtra("ExcessAmountContinue", true);

        }
        if(billingCustomerSelectionFragment!=null) {
            // The fragment's fast-forward flag, not this activity's, decides whether the payment
            // screen is fast-forwarded.
            if(billingCustomerSelectionFragment.isFastForward)
                goToPayScreen.putExtra("isFastForward", true);
        }
        UiHelper.startActivityWithFinish(this, goToPayScreen);
    }

    private void checkProductStock(ArrayList<CartItem> cartItemsToCompare) {
        // Starts the asynchronous stock lookup for the given items, passing this activity together
        // with the customer entry activity class.
        new CheckProductStockTask(this, cartItemsToCompare, BillingCustomerEntryActivity.class).execute();
    }

    /**
     * Compares the fetched bin-wise stock with the items. A violation shows an error dialog
     * listing each output line under the insufficient-stock message and stops the flow. Otherwise
     * the invoice path continues through saveInvoice.
     */
    public void calculateProductStock(ArrayList<VU_INV_ProductStockInHandBinwse> stockInHandBinwseList, ArrayList<CartItem> cartItemsToCompare) {
        ProductStockResult stockResult = Cart.checkProductStock(cartItemsToCompare, stockInHandBinwseList, false);
        if (stockResult.isStockViolationExists()) {

            String productStockMsg = getString(R.string.product_stock_not_sufficient) + "\n\n" + TextUtils.join("\n", stockResult.getOutput());
            EffiaCustomAlertDialog.createSimpleOkErrorDialog(BillingCustomerSelectionActivity.this, getString(R.string.product_stock_title), productStockMsg).show();
        } else {
            saveInvoice();
        }
    }
    private void bindData() {

    }
}
