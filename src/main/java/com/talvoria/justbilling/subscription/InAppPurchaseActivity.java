/*
 * Sells subscription plans as Play Billing in-app products and turns a finished purchase into a
 * subscription code. Once the BillingClient connects, the SKUs for the user's vertical are queried
 * to fill the plan cards and cache their details, and an owned purchase matching the stored in-app
 * SKU is acknowledged. A button tap launches the billing flow for the SKU in its tag.
 * onPurchasesUpdated then acknowledges the purchase or waits on a pending one, and onBuyPurchase
 * maps the SKU to a product code and price list, fetches a code from SubscriptionService, consumes
 * the purchase and passes the code on. Fields carry customer, product and purchase data between
 * these callbacks.
 */
package com.talvoria.justbilling.subscription;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Registers itself as both the connection listener and the purchases listener of its
 * BillingClient, so setup, disconnect and purchase results all arrive as calls on this activity.
 */
public class InAppPurchaseActivity extends AppCompatActivity implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Views looked up in initViews, with one card, button, price, name and description view per
     * plan period.
     */
    private LinearLayout llRoot, ll_sign_in_message, llMessage, llProductWrapper;
    private Button btnYearly, btnBiyearly, btnQuarterly, btnMonthly, btnPerpetual;
    private TextView txtProductPriceYearly, txtProductPriceBiYearly,
            txtProductPriceQuarterly, txtProductPriceMonthly, txtProductPricePerpetual,
            txtProductNameYearly, txtProductDescYearly,
            txtProductNameBiyearly, txtProductDescBiyearly,
            txtProductNameQuarterly, txtProductDescQuarterly,
            txtProductNameMonthly, txtProductDescMonthly,
            txtProductNamePerpetual, txtProductDescPerpetual;
    private CardView crdPerpetual, crdMonthly, crdQuarterly, crdBiYearly, crdYearly;
    /**
     * Loading dialog shown only while a pending payment is awaited. pendingStatusTimer creates it
     * and updates it on each tick, and it is dismissed either when the timer ends or when
     * handlePurchase acknowledges the purchase.
     */
    private ProgressDialog purchaseDialog;
    /**
     * Countdown started together with the pending dialog; handlePurchase cancels it only when
     * purchaseDialog is non-null at acknowledgment.
     */
    private CountDownTimer countDownTimer;

    /**
     * Starts empty and is replaced in processIntent with the GST number from the application
     * context; it is sent with every subscription code request.
     */
    private String  gstNo = "";
    /**
     * Customer details are copied from the application context in processIntent and passed
     * unchanged to every SubscriptionService.getSubscriptionCode call.
     */
    private String customerEmail;
    private String customerName;
    private String phoneNumber;
    /**
     * Product code derived from the SKU in onBuyPurchase; an SKU with no matching case keeps
     * whatever value an earlier purchase left here.
     */
    private String productCode;
    /**
     * Title taken from mCurrentSkuDetails by setProductDetailsSku.
     */
    private String productName;
    /**
     * Price in currency units, computed by setProductDetailsSku from the SKU's micro amount.
     */
    private BigDecimal amount;
    /**
     * Order id of the purchase being turned into a code; set in onBuyPurchase and sent as the
     * payment reference.
     */
    private String paymentReferenceNo;
    /**
     * Price list id and name, picked per SKU in onBuyPurchase.
     */
    private int priceListId;
    private String priceListName;
    /**
     * Token of the purchase being processed; it is consumed after each subscription code response,
     * including the retries offered by setSubscriptionCode.
     */
    private String purchaseToken;
    /**
     * State id parsed to int from the application context and sent with the code request.
     */
    private int stateId;

    /**
     * IsRenew extra from the intent; when true, setSubscriptionCode hands activation to
     * BuySubscriptionActivity without checking the OTP screen.
     */
    private boolean isRenew;

    /**
     * Vertical resolved from the subscription product category type. It stays null until initViews
     * or bindProductSkus maps a known category, and remains null for any other value.
     */
    private Enumerators.JBVerticals vertical = null;
    /**
     * Maps each SKU string to its SkuDetails and is filled from the query results;
     * initiatePurchaseFlow needs entries here before it can launch a purchase.
     */
    private final Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private BillingClient mBillingClient;
    /**
     * SkuDetails of the plan most recently launched. handlePurchase processes only purchases with
     * this SKU, and setProductDetailsSku reads its title and price.
     */
    private SkuDetails mCurrentSkuDetails;
    /**
     * True only between a successful setup and a disconnect; billing methods that find it false
     * call startConnection and return instead of doing their work.
     */
    private boolean billingServiceConnected = false;


    /**
     * Only starts the billing connection here; products and owned purchases are handled later,
     * from onBillingSetupFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);

        // Process intent data and read the logged user's details
        processIntent();

        // init billing object
        initBilling();

        // Initiate Activity views
        initViews();


        // Initiate the Activity events
        initEvents();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the billing connection together with the activity so the client does not stay bound
        // after it is gone.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    /**
     * Replaces the default back action with a Yes/No dialog. Only Yes finishes the activity
     * through UiHelper; No just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.confirm);

        // dialog message
        alertDialogBuilder.setMessage(getString(R.string.msg_close_in_app_purchase))
                .setPositiveButton(android.R.string.yes,
                        (dialog, id) -> {
                            //On Yes Click
                            UiHelper.finishActivity(InAppPurchaseActivity.this);
                        })
                .setNegativeButton(android.R.string.no,
                        (dialog, id) -> {
                            //On No Click
                        });

        alertDialogBuilder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_in_app_purchase, menu);
        return true;
    }

    /**
     * Treats every menu item, including the toolbar Up arrow enabled in initViews, as a back
     * press, so leaving always goes through the confirmation dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns true, so the menu inflated in onCreateOptionsMenu is shown unchanged.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Only IsRenew comes from the intent. The email, mobile, name, GST number and state id come
     * from the application context, and all of them are skipped when getIntent() returns null.
     */
    private void processIntent() {

        if (getIntent() != null) {

            // Defaults to false, which sends activation to ValidateSubscriptionOTPActivity or
            // BuySubscriptionActivity in setSubscriptionCode.
            this.isRenew = getIntent().getBooleanExtra("IsRenew", false);

            customerEmail = JustBillingApplication.getJbContext().getLoggedUserID();
            phoneNumber = JustBillingApplication.getJbContext().getMobile();
            customerName = JustBillingApplication.getJbContext().getLoggedUserName();
            gstNo = JustBillingApplication.getJbContext().getGSTNo();
            stateId = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getStateID());

        }
    }

    /**
     * Builds the SKU-to-product-type map for the details query, resolving the vertical first when
     * it is still unset. For example, category "JBWD" maps to Distribution and yields the four
     * jbd_blia0000 SKUs ending in _yr, _by, _qt and _mt. GasStation yields only jbg_bli00000_yr,
     * and an unrecognised category leaves vertical null and returns an empty map.
     */
    private HashMap<String, String> bindProductSkus() {

        // "Product ID" , "Product Type"
        HashMap<String, String> productsSkuMap = new HashMap<>();


        // Uses the same category mapping as initViews, so the result does not depend on which of
        // the two runs first.
        if (vertical == null) {

            switch (JustBillingApplication.getJbContext().getSubscriptionProductCategoryType()) {

                case "JBR":
                case "JBWR":
                    vertical = Enumerators.JBVerticals.Retail;
                    break;
                case "JBG":
                    vertical = Enumerators.JBVerticals.GasStation;
                    break;
                case "JBD":
                case "JBWD":
                    vertical = Enumerators.JBVerticals.Distribution;
                    break;
                case "JBC":
                case "JBWC":
                    vertical = Enumerators.JBVerticals.DistributionC;
                    break;
                case "JBS":
                case "JBWS":
                    vertical = Enumerators.JBVerticals.ProfessionService;
                    break;
                case "JBF":
                case "JBWF":
                    vertical = Enumerators.JBVerticals.QSR;
                    break;
            }

        }

        // Every value put below is the InApp product type; querySkuDetails reads only the keys.
        if (vertical != null) {

            if (vertical.equals(Enumerators.JBVerticals.GasStation)) {

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbg_bli00000_yr.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

            } else if (vertical.equals(Enumerators.JBVerticals.Retail)) {

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbr_blia0000_yr.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbr_blia0000_by.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbr_blia0000_qt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbr_blia0000_mt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

            } else if (vertical.equals(Enumerators.JBVerticals.QSR)) {

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbf_blia0000_yr.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbf_blia0000_by.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbf_blia0000_qt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbf_blia0000_mt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

            } else if (vertical.equals(Enumerators.JBVerticals.ProfessionService)) {

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbs_bla00000_yr.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbs_bla00000_by.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbs_bla00000_qt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbs_bla00000_mt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

            } else if (vertical.equals(Enumerators.JBVerticals.Distribution)) {

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbd_blia0000_yr.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbd_blia0000_by.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbd_blia0000_qt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbd_blia0000_mt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

            } else if (vertical.equals(Enumerators.JBVerticals.DistributionC)) {

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbc_blia0000_yr.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbc_blia0000_by.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbc_blia0000_qt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());

                productsSkuMap.put(Enumerators.PlayStoreProducts.jbc_blia0000_mt.toString(),
                        Enumerators.PlayStoreProductType.InApp.getValue());
            }


        }


        return productsSkuMap;
    }

    /**
     * Looks up the toolbar, the plan cards and the text and button views that the SKU results
     * later fill, and resolves vertical again from the category type.
     */
    private void initViews() {


        llRoot = findViewById(R.id.ll_root);
        ll_sign_in_message = findViewById(R.id.ll_sign_in_message);
        // Two category codes can map to one vertical; for example, "JBR" and "JBWR" both give
        // Retail.
        switch (JustBillingApplication.getJbContext().getSubscriptionProductCategoryType()) {

            case "JBR":
            case "JBWR":
                vertical = Enumerators.JBVerticals.Retail;
                break;
            case "JBG":
                vertical = Enumerators.JBVerticals.GasStation;
                break;
            case "JBD":
            case "JBWD":
                vertical = Enumerators.JBVerticals.Distribution;
                break;
            case "JBC":

            case "JBWC":
                vertical = Enumerators.JBVerticals.DistributionC;
                break;
            case "JBS":
            case "JBWS":
                vertical = Enumerators.JBVerticals.ProfessionService;
                break;
            case "JBF":
            case "JBWF":
                vertical = Enumerators.JBVerticals.QSR;
                break;
        }
        // Action Bar
        Toolbar toolbar = findViewById(R.id.toolbar_in_app_purchase);
        // Makes the toolbar the action bar, so the menu and the Up arrow handled by
        // onOptionsItemSelected appear on it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_purchase_subs));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Plan cards are made visible by setResponse or updateButProductSkuDetails, and only for
        // plans whose SKU came back.
        crdPerpetual = findViewById(R.id.crd_perpetual);
        crdMonthly = findViewById(R.id.crd_monthly);
        crdQuarterly = findViewById(R.id.crd_quartarly);
        crdBiYearly = findViewById(R.id.crd_bi_yearly);
        crdYearly = findViewById(R.id.crd_yearly);
        llMessage = findViewById(R.id.ll_message);
        llProductWrapper = findViewById(R.id.ll_product_wrapper);


        // Once details arrive, each plan button's tag holds its SKU; initEvents reads the tag to
        // launch the purchase.
        btnYearly = findViewById(R.id.btn_yearly);
        btnBiyearly = findViewById(R.id.btn_biyearly);
        btnQuarterly = findViewById(R.id.btn_quarterly);
        btnMonthly = findViewById(R.id.btn_monthly);
        btnPerpetual = findViewById(R.id.btn_perpetual);

        txtProductPriceYearly = findViewById(R.id.txt_product_price_yearly);
        txtProductPriceBiYearly = findViewById(R.id.txt_product_price_bi_yearly);
        txtProductPriceQuarterly = findViewById(R.id.txt_product_price_quarterly);
        txtProductPriceMonthly = findViewById(R.id.txt_product_price_monthly);
        txtProductPricePerpetual = findViewById(R.id.txt_product_price_perpetual);

        txtProductNameYearly = findViewById(R.id.txt_product_name_yearly);
        txtProductDescYearly = findViewById(R.id.txt_product_desc_yearly);

        txtProductNameBiyearly = findViewById(R.id.txt_product_name_biyearly);
        txtProductDescBiyearly = findViewById(R.id.txt_product_desc_biyearly);

        txtProductNameQuarterly = findViewById(R.id.txt_product_name_quarterly);
        txtProductDescQuarterly = findViewById(R.id.txt_product_desc_quarterly);

        txtProductNameMonthly = findViewById(R.id.txt_product_name_monthly);
        txtProductDescMonthly = findViewById(R.id.txt_product_desc_monthly);

        txtProductNamePerpetual = findViewById(R.id.txt_product_name_perpetual);
        txtProductDescPerpetual = findViewById(R.id.txt_product_desc_perpetual);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view on every resume, not only on first creation.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(InAppPurchaseActivity.this, Enumerators.AnalyticsScreenName.InAppPurchaseActivity.getValue());

    }

    /**
     * Each of the five plan buttons logs its click and then launches the billing flow for the SKU
     * in its tag. A button whose tag was never set passes "null" from String.valueOf. With a
     * non-empty cache, that lookup misses, requireNonNull throws, and the catch here logs it.
     */
    private void initEvents() {


        btnYearly.setOnClickListener(view -> {

            try {

                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btnYearly.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InAppPurchaseActivity.getValue());

                initiatePurchaseFlow(String.valueOf(btnYearly.getTag()));

            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        });

        btnBiyearly.setOnClickListener(view -> {
            try {

                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btnBiyearly.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InAppPurchaseActivity.getValue());

                initiatePurchaseFlow(String.valueOf(btnBiyearly.getTag()));

            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        });

        btnQuarterly.setOnClickListener(view -> {

            try {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btnQuarterly.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InAppPurchaseActivity.getValue());

                initiatePurchaseFlow(String.valueOf(btnQuarterly.getTag()));

            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        });

        btnMonthly.setOnClickListener(view -> {

            try {

                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btnMonthly.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InAppPurchaseActivity.getValue());
                initiatePurchaseFlow(String.valueOf(btnMonthly.getTag()));

            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        });


        btnPerpetual.setOnClickListener(view -> {
            try {

                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), btnPerpetual.getText().toString(), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InAppPurchaseActivity.getValue());
                // This button only gets a tag from an SKU ending in _p, and bindProductSkus
                // requests no such SKU.
                initiatePurchaseFlow(String.valueOf(btnPerpetual.getTag()));

            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }

        });


    }

    /**
     * Fills the plan cards from raw JSON SKU strings, reading productId, price, description and
     * title from each and routing by the same suffixes as updateButProductSkuDetails. A null list
     * instead shows the message and hides the product wrapper. A malformed entry throws into the
     * catch, and entries after it are skipped.
     */
    public void setResponse(ArrayList<String> response) {

        if(response != null) {
            try {

                for (String skuDetails : response) {


                    JSONObject object = new JSONObject(skuDetails);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    String description = object.getString("description");
                    String name = object.getString("title");


                    // The suffix picks the card: "jbr_blia0000_yr" ends with "_yr", so the yearly
                    // card is shown and btnYearly's tag becomes that SKU. An SKU matching none of
                    // the five suffixes changes nothing.
                    if (sku.endsWith("_yr")) {
                        crdYearly.setVisibility(View.VISIBLE);
                        txtProductPriceYearly.setText(price);
                        btnYearly.setTag(sku);
                        txtProductNameYearly.setText(name);
                        txtProductDescYearly.setText(description);
                    } else if (sku.endsWith("_by")) {
                        crdBiYearly.setVisibility(View.VISIBLE);

                        txtProductPriceBiYearly.setText(price);
                        btnBiyearly.setTag(sku);
                        txtProductNameBiyearly.setText(name);
                        txtProductDescBiyearly.setText(description);
                    } else if (sku.endsWith("_qt")) {
                        crdQuarterly.setVisibility(View.VISIBLE);

                        txtProductPriceQuarterly.setText(price);
                        btnQuarterly.setTag(sku);
                        txtProductNameQuarterly.setText(name);
                        txtProductDescQuarterly.setText(description);
                    } else if (sku.endsWith("_mt")) {
                        crdMonthly.setVisibility(View.VISIBLE);

                        txtProductPriceMonthly.setText(price);
                        btnMonthly.setTag(sku);
                        txtProductNameMonthly.setText(name);
                        txtProductDescMonthly.setText(description);
                    } else if (sku.endsWith("_p")) {
                        crdPerpetual.setVisibility(View.VISIBLE);

                        txtProductPricePerpetual.setText(price);
                        btnPerpetual.setTag(sku);
                        txtProductNamePerpetual.setText(name);
                        txtProductDescPerpetual.setText(description);
                    }

                }


            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        }
        else{
            // Reached only for a null list; an empty list skips the loop and leaves the views as
            // they were.
            llMessage.setVisibility(View.VISIBLE);
            llProductWrapper.setVisibility(View.GONE);

        }


    }


    /**
     * Stores and activates a code that is present. When ValidationHelper finds the code null or
     * empty, it offers a retry instead. The retry posts the same stored product and customer
     * fields again, consumes purchaseToken again and feeds the new result back into this method,
     * so the dialog can repeat until a code arrives or the user cancels. Activation goes to
     * BuySubscriptionActivity when isRenew is true, else to ValidateSubscriptionOTPActivity when
     * its code field exists, else to BuySubscriptionActivity. Each path finishes this activity.
     */
    private void setSubscriptionCode(String subscriptionCode, int subscriptionDays) {

        if (ValidationHelper.isNullOrEmpty(subscriptionCode)) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(InAppPurchaseActivity.this);
            alertDialog.setIcon(R.drawable.ico_error);
            alertDialog.setTitle(getString(R.string.error_title));
            alertDialog.setMessage(getString(R.string.msg_failed_subscription_code));

            alertDialog.setPositiveButton(R.string.Ok, (dialogInterface, i) -> {

                // This loader is hidden in the callback, after consumption has started and the new
                // result has been handled.
                ProgressDialog progressDialog = UiHelper.showLoading(InAppPurchaseActivity.this, getString(R.string.msg_generating_subscription_code), null);
                SubscriptionService.getSubscriptionCode(InAppPurchaseActivity.this, Enumerators.SubscriptionPaymentFor.BuySubsciption.getValue(),
                        productCode, productName, amount, paymentReferenceNo, priceListId, priceListName, customerName, customerEmail, phoneNumber, gstNo, stateId, subscription -> {

                            try{
                                //Consume (Mark) the Purchase as done, so the user can proceed with buying again

                                ConsumeParams consumeParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchaseToken)
                                                .build();

                                // The consumption result is only logged; the code response is used
                                // whether or not consumption succeeds.
                                mBillingClient.consumeAsync(consumeParams, (billingResult, s) ->{
                                    LogHelper.writeLog(null,"consumeAsync ResponseCode =  " + s + "=" + billingResult.getResponseCode());

                                });
                            } catch (Exception e) {
                                LogHelper.writeLog(e, null);
                            }

                            // A null subscription shows nothing further; only the loader is
                            // hidden.
                            if (subscription != null) {
                                setSubscriptionCode(subscription.getSubscriptionCode(), subscription.getSubscriptionDays());
                            }
                            UiHelper.hideLoading(InAppPurchaseActivity.this, progressDialog);

                        });
            });

            // Cancel closes the dialog without a retry, leaving this activity open with no code
            // stored.
            alertDialog.setNegativeButton(R.string.Cancel, (dialogInterface, i) -> {

            });


            AlertDialog showAlert = alertDialog.create();
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose OK
            // or Cancel.
            showAlert.setCancelable(false);
            showAlert.setOnShowListener(dialogInterface -> {

                Button positive = showAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = showAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
                UiHelper.setAlertDialogButtonStyle(InAppPurchaseActivity.this, positive, false);
                UiHelper.setAlertDialogButtonStyle(InAppPurchaseActivity.this, negative, true);

                // Finds the dialog title through the framework id "alertTitle" and colors it red.
                TextView messageText = showAlert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                messageText.setTextColor(Color.RED);
            });

            showAlert.show();

        } else {
            // Saves the code and clears the redirect-to-Play-Store flag in the application context
            // before handing over to the activating screen.
            JustBillingApplication.getJbContext().setSubscriptionCode(subscriptionCode);
            JustBillingApplication.getJbContext().setRedirectToPlayStore(false);
            if (isRenew) {
                // subscriptionDays reaches only BuySubscriptionActivity; the OTP path activates
                // without it.
                BuySubscriptionActivity.instance().onActivateClick(subscriptionDays);
                UiHelper.finishActivity(InAppPurchaseActivity.this);

            } else if (ValidateSubscriptionOTPActivity.instance().getSubscriptionCodeEditText() != null) {
                ValidateSubscriptionOTPActivity.instance().onActivateClick();
                UiHelper.finishActivity(InAppPurchaseActivity.this);

            } else {
                BuySubscriptionActivity.instance().onActivateClick(subscriptionDays);
                UiHelper.finishActivity(InAppPurchaseActivity.this);

            }

        }


    }

    /**
     * Copies the title and price of mCurrentSkuDetails into productName and amount. Micros are
     * divided by 1E6 as a double, so 499000000 micros becomes 499.0. When mCurrentSkuDetails is
     * null, both fields keep their earlier values, as happens for a purchase found at startup
     * before any button was tapped.
     */
    private void setProductDetailsSku() {


        try {

            if (mCurrentSkuDetails != null) {
                productName = mCurrentSkuDetails.getTitle();

                long amountValue = mCurrentSkuDetails.getPriceAmountMicros();

                double priceAmount = Double.valueOf(amountValue);
                amount = BigDecimal.valueOf((priceAmount / 1E6));

            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Builds a client with this activity as purchases listener and pending purchases enabled, so a
     * purchase can reach handlePurchase in the PENDING state. startConnection returns at once, and
     * its result comes to onBillingSetupFinished.
     */
    public void initBilling() {

        mBillingClient = BillingClient.newBuilder(InAppPurchaseActivity.this)
                .enablePendingPurchases().setListener(this).build();

        mBillingClient.startConnection(this);
    }

    /**
     * Launches the purchase screen for sku from its cached SkuDetails and remembers them in
     * mCurrentSkuDetails for handlePurchase. While disconnected, it only starts reconnecting, and
     * the user has to tap again after setup; an empty cache only logs.
     */
    public void initiatePurchaseFlow(String sku) {


        if (billingServiceConnected) {


            LogHelper.writeLog(null, "AppPurchase :   initiatePurchaseFlow .... ");

            // Launch Billing
            if (!mSkuDetailsMap.isEmpty()) {

                mCurrentSkuDetails = mSkuDetailsMap.get(sku);

                BillingFlowParams.Builder builderFlowParams = BillingFlowParams.newBuilder();
                // requireNonNull throws NullPointerException when sku is not in the cache; the
                // button handlers catch and log it.
                BillingFlowParams flowParams = builderFlowParams.setSkuDetails(Objects.requireNonNull(mCurrentSkuDetails)).build();
                // The outcome of the flow arrives later in onPurchasesUpdated.
                mBillingClient.launchBillingFlow(this, flowParams);

            } else {
                LogHelper.writeLog(null, "AppPurchase :  Launch billing but details map is empty");
            }
        } else {
            LogHelper.writeLog(null, "AppPurchase : Launch billing but billing client is disconnected");
            //In case billing service is disconnected, I am calling start connection , if the service is connected
            //onBillingSetupFinished will be called and other tasks will be executed
            mBillingClient.startConnection(this);

        }
    }

    /**
     * On OK, marks the client connected, starts the asynchronous SKU query and synchronously
     * checks owned in-app purchases. Any other response code shows the sign-in message and leaves
     * the flag false.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            billingServiceConnected = true;

            //Query Sku Details
            querySkuDetails();

            // query purchases
            List<Purchase> purchases = queryPurchases();
            // A null purchases list skips handling.
            if (purchases != null) {
                handlePurchases(purchases);
            }
        } else {
            ll_sign_in_message.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        // After this, each billing method that checks the flag reconnects before doing any work.
        billingServiceConnected = false;
    }

    /**
     * Requests details for every SKU of the user's vertical as INAPP products and hands a
     * non-empty result to updateButProductSkuDetails. Failures and empty results are only logged,
     * so the cards stay as laid out.
     */
    private void querySkuDetails() {

        // In case billing service is disconnected, I am calling start connection , if the service is connected onBillingSetupFinished will be called and again
        //this method will be called
        if (!billingServiceConnected) {
            mBillingClient.startConnection(this);
            return;
        }

        // Prepare Product Details
        HashMap<String, String> productsSkuMap = bindProductSkus();

        List<String> skuList = new ArrayList<>();
        // Copies each key into skuList and removes the entry through the iterator, which leaves
        // productsSkuMap empty. The product-type values are not used, because the type is fixed to
        // INAPP below.
        Iterator it = productsSkuMap.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pair = (HashMap.Entry) it.next();
            skuList.add(String.valueOf(pair.getKey()));
            it.remove(); // avoids a ConcurrentModificationException
        }


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The callback runs later; mSkuDetailsMap stays empty until it arrives, and
        // initiatePurchaseFlow will not launch until then.
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // An OK result is expected to carry a list; a null list throws here.
                        Objects.requireNonNull(skuDetailsList);
                        if (!skuDetailsList.isEmpty())
                            updateButProductSkuDetails(skuDetailsList);
                        else {
                            LogHelper.writeLog(null, "AppPurchase : Query SKU details is OK, but SKU list is empty "+ billingResult.getDebugMessage());
                        }

                    } else {
                        LogHelper.writeLog(null, "AppPurchase : Query SKU details warning " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());

                    }

                });

    }

    /**
     * Caches each SkuDetails by SKU for initiatePurchaseFlow, then shows the matching plan card
     * with its price, title and description and stores the SKU in that card's button tag. A null
     * list shows the message and hides the product wrapper. An exception stops the loop and is
     * logged.
     */
    private void updateButProductSkuDetails(List<SkuDetails> skuDetailsList) {

        try {

            if(skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {

                    // Cached before the views are touched, so the entry is kept even if filling
                    // the card throws.
                    mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);

                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    String dec = skuDetails.getDescription();
                    String name = skuDetails.getTitle();

                    if (sku.endsWith("_yr")) {

                        crdYearly.setVisibility(View.VISIBLE);
                        txtProductPriceYearly.setText(price);
                        btnYearly.setTag(sku);
                        txtProductNameYearly.setText(name);
                        txtProductDescYearly.setText(dec);

                    } else if (skuDetails.getSku().endsWith("_by")) {

                        crdBiYearly.setVisibility(View.VISIBLE);
                        txtProductPriceBiYearly.setText(price);
                        btnBiyearly.setTag(sku);
                        txtProductNameBiyearly.setText(name);
                        txtProductDescBiyearly.setText(dec);
                    } else if (skuDetails.getSku().endsWith("_qt")) {
                        crdQuarterly.setVisibility(View.VISIBLE);

                        txtProductPriceQuarterly.setText(price);
                        btnQuarterly.setTag(sku);
                        txtProductNameQuarterly.setText(name);
                        txtProductDescQuarterly.setText(dec);
                    } else if (skuDetails.getSku().endsWith("_mt")) {
                        // For example, "jbf_blia0000_mt" fails the _yr, _by and _qt tests and
                        // lands here, showing the monthly card and tagging btnMonthly with it.
                        crdMonthly.setVisibility(View.VISIBLE);
                        txtProductPriceMonthly.setText(price);
                        btnMonthly.setTag(sku);
                        txtProductNameMonthly.setText(name);
                        txtProductDescMonthly.setText(dec);
                    } else if (skuDetails.getSku().endsWith("_p")) {
                        crdPerpetual.setVisibility(View.VISIBLE);

                        txtProductPricePerpetual.setText(price);
                        btnPerpetual.setTag(sku);
                        txtProductNamePerpetual.setText(name);
                        txtProductDescPerpetual.setText(dec);
                    }

                }


            } else {
                llMessage.setVisibility(View.VISIBLE);
                llProductWrapper.setVisibility(View.GONE);

            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }


    /*
     * Queries the in-app purchases the user already owns.
     */
    private List<Purchase> queryPurchases() {

        // query purchases
        return mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /**
     * Receives the result of the billing flow. OK hands each purchase to handlePurchase.
     * USER_CANCELED and every other code show an error snackbar and log the code, and no purchase
     * is handled.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {


        switch (billingResult.getResponseCode()) {

            case BillingClient.BillingResponseCode.OK:
                //success
                LogHelper.writeLog(null, "AppPurchase : User payment Done " + billingResult.getResponseCode());
                // An OK result is expected with a purchase list; a null list throws here.
                Objects.requireNonNull(purchaseList);
                for (Purchase purchase : purchaseList) {
                    handlePurchase(purchase);
                }
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:

                UiHelper.showSnackBarMessage(llRoot, getString(R.string.payment_cancelled), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                LogHelper.writeLog(null, "AppPurchase : User Canceled " + billingResult.getResponseCode());
                break;
            default:
                LogHelper.writeLog(null, "AppPurchase : Other " + billingResult.getResponseCode());
                UiHelper.showSnackBarMessage(llRoot, getString(R.string.payment_not_processed), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
        }

    }

    /**
     * Acknowledges the stored in-app purchase of the current user when it is purchased
     * but not yet acknowledged, then generates the subscription code for it.
     *
     * @param purchases the purchases owned by the user
     */
    private void handlePurchases(List<Purchase> purchases) {

        // In case billing service is disconnected, I am calling start connection , if the service is connected
        //onBillingSetupFinished will be called and again this method will be called
        if (!billingServiceConnected) {
            // The reconnect leads back to onBillingSetupFinished, which queries purchases again
            // and calls this method.
            mBillingClient.startConnection(this);
            return;
        }

        // With no owned purchases there is nothing to acknowledge.
        if (purchases.isEmpty()) {
            // NO submits yet
            return;
        }

        // loop through all purchases
        for (int i = 0; i < purchases.size(); i++) {

            try {
                // Each purchase is handled in its own try, so one failing entry does not stop the
                // rest.
                Purchase purchase = purchases.get(i);

                if (purchase != null) {
                    String productId = purchase.getSku();
                    int purchaseState = purchase.getPurchaseState();
                    boolean isAcknowledged = purchase.isAcknowledged();

                    // Only handle the purchase whose sku matches the stored in-app sku
                    if (TextUtils.equals(JustBillingApplication.getJbContext().getInAppSKU(), productId)) {

                        // Only an unacknowledged purchase in the PURCHASED state is acted on; an
                        // acknowledged one is skipped. For example, a payment left PENDING earlier
                        // stored its SKU through handlePurchase. Once that payment is PURCHASED,
                        // the next setup acknowledges it here and generates the code.
                        if (purchaseState == Purchase.PurchaseState.PURCHASED) {

                            if (!isAcknowledged) {
                                // Acknowledge purchase and grant the user the purchase.
                                AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                                params.setPurchaseToken(purchase.getPurchaseToken());
                                // Acknowledgment is asynchronous, and onBuyPurchase runs only
                                // after an OK response.
                                mBillingClient.acknowledgePurchase(params.build(), billingResult -> {

                                    LogHelper.writeLog(null, "acknowledgePurchase ResponseCode =  " + billingResult.getResponseCode());

                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                        onBuyPurchase(purchase);
                                    } else {
                                        UiHelper.showSnackBarMessage(llRoot, "Acknowledge Purchase failed ", Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);

                                    }
                                });
                            }
                        } else {
                            // Other states, PENDING included, are only logged here; no timer is
                            // started on this path.
                            LogHelper.writeLog(null, "AppPurchase : Other " + purchaseState);
                        }
                    }
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, ex.getMessage());
            }
        }

    }

    /**
     * Handles a purchase of the currently selected product: acknowledges it when purchased,
     * starts the waiting timer when it is pending, and reports other states as failed.
     *
     * @param purchase the updated purchase
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase != null) {

            // Only the purchase for the SKU launched in initiatePurchaseFlow is processed; other
            // purchases in the list are ignored.
            if (purchase.getSku().equals(mCurrentSkuDetails.getSku())) {

                int purchaseState = purchase.getPurchaseState();
                boolean isAcknowledged = purchase.isAcknowledged();

                // A purchase that is PURCHASED and already acknowledged gets no further handling
                // here.
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {

                    if (!isAcknowledged) {
                        // Acknowledge purchase and grant the user the purchase.
                        AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                        params.setPurchaseToken(purchase.getPurchaseToken());
                        mBillingClient.acknowledgePurchase(params.build(), billingResult -> {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                // cancel  timer
                                try {
                                    // The dialog and timer exist only if this purchase was pending
                                    // earlier in this activity, and the timer is cancelled only
                                    // when the dialog is present.
                                    if (purchaseDialog != null) {
                                        purchaseDialog.dismiss();
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                        }
                                    }

                                } catch (Exception ex) {
                                    LogHelper.writeLog(ex, ex.getMessage());
                                }

                                // Stores the SKU so handlePurchases can match the purchase on a
                                // later setup.
                                JustBillingApplication.getJbContext().setInAppSKU(purchase.getSku());

                                onBuyPurchase(purchase);
                            } else {
                                UiHelper.showSnackBarMessage(llRoot, "Acknowledge Purchase failed ", Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);

                            }
                        });
                    }
                }
                // if user payment is still pending
                else if (purchaseState == Purchase.PurchaseState.PENDING) {

                    LogHelper.writeLog(null, "AppPurchase : pending " + purchaseState);
                    // Stored so that once the pending payment completes, handlePurchases can
                    // recognise and acknowledge it on a later connection.
                    JustBillingApplication.getJbContext().setInAppSKU(purchase.getSku());
                    // Shows the waiting dialog with its three-minute countdown.
                    pendingStatusTimer();

                    // in case of failure
                } else {
                    LogHelper.writeLog(null, "AppPurchase : Other " + purchaseState);
                    UiHelper.showSnackBarMessage(llRoot, getString(R.string.payment_not_processed), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
                }
            }
        } else {
            // Shown when a null purchase is passed.
            UiHelper.showSnackBarMessage(llRoot, "Purchase Details are found", Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
        }


    }

    /**
     * Records the order id and token, reads the title and price, maps the SKU to a product code
     * and price list, then requests a subscription code. For example, "jbd_blia0000_qt" gives
     * productCode "JBD-BLIA0000" with the Quarterly price list. After the response, the token is
     * consumed and a non-null result goes to setSubscriptionCode. An exception shows its message
     * and is logged.
     */
    private void onBuyPurchase(Purchase purchase) {

        try {

            String productId = purchase.getSku();


            // Sent as paymentReferenceNo in the code request.
            paymentReferenceNo = purchase.getOrderId();
            purchaseToken = purchase.getPurchaseToken();

            // Depends on mCurrentSkuDetails; without it, the previous productName and amount are
            // sent.
            setProductDetailsSku();

            // Each vertical's SKU prefix maps to one product code, and the suffix picks the price
            // list. The id is the enum value parsed to int, and the name is the constant's name.
            switch (productId) {
                case "jbr_blia0000_yr":
                    productCode = "JBR-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Yearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Yearly.toString();

                    break;
                case "jbr_blia0000_by":
                    productCode = "JBR-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.BiYearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.BiYearly.toString();
                    break;
                case "jbr_blia0000_qt":
                    productCode = "JBR-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Quarterly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Quarterly.toString();
                    break;
                case "jbr_blia0000_mt":
                    productCode = "JBR-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Monthly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Monthly.toString();
                    break;
                case "jbf_blia0000_yr":
                    productCode = "JBF-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Yearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Yearly.toString();

                    break;
                case "jbf_blia0000_by":
                    productCode = "JBF-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.BiYearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.BiYearly.toString();
                    break;
                case "jbf_blia0000_qt":
                    productCode = "JBF-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Quarterly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Quarterly.toString();
                    break;
                case "jbf_blia0000_mt":
                    productCode = "JBF-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Monthly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Monthly.toString();
                    break;
                // GasStation has only the yearly case, matching the single SKU bindProductSkus
                // requests for it.
                case "jbg_bli00000_yr":
                    productCode = "JBG-BLI00000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Yearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Yearly.toString();
                    break;
                case "jbd_blia0000_yr":
                    productCode = "JBD-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Yearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Yearly.toString();
                    break;
                case "jbd_blia0000_by":
                    productCode = "JBD-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.BiYearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.BiYearly.toString();
                    break;
                case "jbd_blia0000_qt":
                    productCode = "JBD-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Quarterly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Quarterly.toString();
                    break;
                case "jbd_blia0000_mt":
                    productCode = "JBD-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Monthly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Monthly.toString();
                    break;
                case "jbs_bla00000_yr":
                    productCode = "JBS-BLA00000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Yearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Yearly.toString();
                    break;
                case "jbs_bla00000_by":
                    productCode = "JBS-BLA00000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.BiYearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.BiYearly.toString();
                    break;
                case "jbs_bla00000_qt":
                    productCode = "JBS-BLA00000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Quarterly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Quarterly.toString();
                    break;
                case "jbs_bla00000_mt":
                    productCode = "JBS-BLA00000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Monthly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Monthly.toString();
                    break;
                case "jbc_blia0000_yr":
                    productCode = "JBC-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Yearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Yearly.toString();
                    break;
                case "jbc_blia0000_by":
                    productCode = "JBC-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.BiYearly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.BiYearly.toString();
                    break;
                case "jbc_blia0000_qt":
                    productCode = "JBC-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Quarterly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Quarterly.toString();
                    break;
                case "jbc_blia0000_mt":
                    productCode = "JBC-BLIA0000";
                    priceListId = ValueFormatter.convertToInt(Enumerators.SubscriptionPriceLists.Monthly.getValue());
                    priceListName = Enumerators.SubscriptionPriceLists.Monthly.toString();
                    break;

            }
            // The loader stays up until the code response returns.
            ProgressDialog progressDialog = UiHelper.showLoading(InAppPurchaseActivity.this, getString(R.string.msg_generating_subscription_code), null);
            SubscriptionService.getSubscriptionCode(InAppPurchaseActivity.this, Enumerators.SubscriptionPaymentFor.BuySubsciption.getValue(), productCode,
                    productName, amount, paymentReferenceNo, priceListId, priceListName, customerName, customerEmail, phoneNumber, gstNo, stateId, subscription ->
                    {
                        try {
                            //Consume (Mark) the Purchase as done, so the user can proceed with buying again

                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchaseToken)
                                            .build();

                            // Consumption starts before the result is checked, so the purchase is
                            // consumed even when the response holds no subscription.
                            mBillingClient.consumeAsync(consumeParams, (billingResult, s) ->
                            {
                                LogHelper.writeLog(null, "consumeAsync ResponseCode =  " + billingResult.getResponseCode());

                            });


                        } catch (Exception e) {
                            LogHelper.writeLog(e, null);
                        }


                        // A null result leads to nothing beyond hiding the loader.
                        if (subscription != null) {

                            setSubscriptionCode(subscription.getSubscriptionCode(), subscription.getSubscriptionDays());

                        }


                        UiHelper.hideLoading(InAppPurchaseActivity.this, progressDialog);

                    });
        } catch (Exception ex) {
            UiHelper.showSnackBarMessage(llRoot, ex.getMessage(), Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
            LogHelper.writeLog(ex, null);
        }

    }

    /**
     * Shows a loading dialog and a three-minute countdown that ticks each second. Each tick
     * rewrites the message with the remaining time and sets progress to the remaining seconds. On
     * finish, the dialog closes and a refund message is shown, unless handlePurchase cancelled the
     * timer first.
     */
    private void pendingStatusTimer() {


           purchaseDialog = UiHelper.showLoading(this,
                   "Do not close or refresh screen , till the payment confirmation received.", null);


        // three minute countdown while the pending payment is confirmed
        countDownTimer = new CountDownTimer(180000, 1000) {

            @Override
            public void onTick(long millis) {
                // Seconds are the remainder after whole minutes. At 125000 ms, toMinutes gives 2
                // and toSeconds gives 125, so the text reads "2 min, 5 sec".
                String hms = String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                );

                purchaseDialog.setMessage("Do not close or refresh screen , till the payment confirmation received." + " \n" + hms);
                // Progress counts down in seconds, from about 180 toward 0.
                purchaseDialog.setProgress((int) (millis / 1000));
            }

            @Override
            public void onFinish() {
                // Reached only if handlePurchase did not cancel the timer after an acknowledgment.
                purchaseDialog.dismiss();
                UiHelper.showSnackBarMessage(llRoot, "Due to some technical reasons, your payment haven't processed," +
                        "amount will be refunded to your account within 3 working days", Snackbar.LENGTH_LONG, Enumerators.MessageType.Error);
            }

        }.start();
    }
}
