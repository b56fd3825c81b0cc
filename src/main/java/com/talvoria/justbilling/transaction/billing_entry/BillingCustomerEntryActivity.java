package com.talvoria.justbilling.transaction.billing_entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.ProductStockResult;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Adds or picks the customer of the bill being made (BillingCustomerDetailEntryFragment). Proceed
 * writes the customer into the cart; from the payment path (isPayment) or for an invoice the bill
 * then goes on to payment, otherwise the screen returns to where it was opened from.
 */
public class BillingCustomerEntryActivity extends AppCompatActivity implements BillingCustomerDetailEntryFragment.OnFragmentInteractionListener {

    /**
     * The customer's transaction total when TCS applies; set by the entry fragment and carried to
     * the payment as the opening amount.
     */
    public BigDecimal customerAmount;
    private BillingCustomerDetailEntryFragment frgCustomerEntry;
    private View rlRoot;
    private boolean isPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        isPayment = getIntent() != null && getIntent().getBooleanExtra("isPayment", false);
        setContentView(R.layout.activity_billing_customer_entry);
        Toolbar toolbar = findViewById(R.id.toolbar_customer_entry);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getString(R.string.new_customer));
            }
        }
        rlRoot = findViewById(R.id.rl_root);
        frgCustomerEntry = (BillingCustomerDetailEntryFragment) getSupportFragmentManager().findFragmentById(R.id.frg_customer_entry);
        // B2C unless the caller asked for a business customer.
        if (getIntent() != null && getIntent().hasExtra("isB2C"))
            frgCustomerEntry.setChecked(getIntent().getBooleanExtra("isB2C", true));
        findViewById(R.id.rl_save).setOnClickListener(v -> proceed());
        bindCart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The customer picked in the search list (GenericSelectionActivity) fills the form.
     */
    @Subscribe
    public void onMessageEvent(JBEvent<VU_CRM_Customer> event) {
        if ("VU_CRM_Customers_OnSelect".equals(event.getEventCode()))
            frgCustomerEntry.setCustomer(event.getEventData());
    }

    @Override
    public void onFragmentInteraction() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.BillingCustomerEntryActivity.getValue());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        frgCustomerEntry.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the bill's amount with the customer now in the cart.
     */
    public void bindCart() {
        Cart cart = ObjectHolder.getCart(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && cart != null && cart.getNetReceivable() != null)
            actionBar.setSubtitle(ValueFormatter.convertToCurrencyString(this, cart.getNetReceivable()));
    }

    /**
     * A valid customer goes into the cart. On the payment path, items that may not go negative
     * are checked against stock first when the settings ask for it.
     */
    private void proceed() {
        if (!frgCustomerEntry.validateCustomer())
            return;
        Cart cart = ObjectHolder.getCart(this);
        cart.recalculateCart(this, null, true);
        bindCart();
        // An invoice goes on to payment with the customer, as the payment path does; the customer
        // list behind this screen has no row for a customer not yet saved.
        if (!isPayment && cart.getBillingScreenMode() != Enumerators.BillingScreenMode.SALESINVOICE) {
            UiHelper.finishActivity(this);
            return;
        }
        if (JustBillingApplication.getJbContext().isCloud() && BL_APP_Management.checkInventoryBeforeBilling(this, null)) {
            ArrayList<CartItem> items = new ArrayList<>();
            for (CartItem cartItem : cart.getAllCartItems()) {
                if (!cartItem.isAllowNegativeStock()) items.add(cartItem);
            }
            if (!items.isEmpty()) {
                if (NetworkHelper.isConnectedToInternet(this))
                    new CheckProductStockTask(this, items, BillingCustomerEntryActivity.class).execute();
                else
                    UiHelper.showSnackBarMessage(rlRoot, getString(R.string.msg_no_internet), -1, Enumerators.MessageType.Warning);
                return;
            }
        }
        proceedToPayment();
    }

    /**
     * Short lines are listed and the bill stays here; otherwise it goes on to payment.
     */
    public void calculateProductStock(ArrayList<VU_INV_ProductStockInHandBinwse> productStock, ArrayList<CartItem> items) {
        ProductStockResult result = Cart.checkProductStock(items, productStock, false);
        if (result.isStockViolationExists()) {
            EffiaCustomAlertDialog.createSimpleOkErrorDialog(this, getString(R.string.product_stock_title),
                    getString(R.string.product_stock_not_sufficient) + "\n\n" + TextUtils.join("\n", result.getOutput())).show();
        } else proceedToPayment();
    }

    private void proceedToPayment() {
        Payment payment = ObjectHolder.getPaymentDetails(this);
        payment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        if (customerAmount != null)
            payment.getCart().setOpeningAmount(customerAmount);
        ObjectHolder.setPaymentDetails(payment);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("isFromCustomer", true);
        UiHelper.startActivityWithFinish(this, intent);
    }
}
