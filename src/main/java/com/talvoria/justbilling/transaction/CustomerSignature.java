/*
 * Shows a card-payment charge slip for one invoice and captures the customer's signature on it.
 * onCreate runs a fixed order: views are looked up, the "InvoiceData" JSON extra is parsed,
 * listeners are attached, and then bindData fills the slip from the parsed JSON and the
 * organization preferences. The invoice number read during binding is shared with the save button.
 * That button saves the slip layout through the signature view under that number, marks the
 * invoice for sync and closes the screen. When the payment recorded a PIN entry, the signature pad
 * is hidden and a PIN-verified label is shown instead.
 */
package com.talvoria.justbilling.transaction;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.SignatureView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSignature extends AppCompatActivity {

    private Button btnSaveSignature;

    /**
     * Set only in bindData. It stays null if the extra was missing or unparsable, and the save
     * handler still passes it to save and the sync update.
     */
    private String invoiceNo;
    /**
     * Parsed invoice extra. It is null when the extra is absent, empty or not valid JSON, and then
     * bindData leaves the slip unfilled.
     */
    private JSONObject data;

    private ImageView imgMerchantLogo;
    private ScrollView scvSignature;
    private LinearLayout llSignature;
    private SignatureView sgnCustomer;
    private TextView txtPinVerified;
    private TextView txtMerchantName;
    private TextView txtMerchantAddress;
    private TextView txtSaleType;
    private TextView txtDate;
    private TextView txtTid;
    private TextView txtMid;
    private TextView txtSaleBatch;
    private TextView txtSaleCard;
    private TextView txtInvNo;
    private TextView txtAuthCode;
    private TextView txtCardNumber;
    private TextView txtAmount;
    private TextView txtRrn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(CustomerSignature.this);

        setContentView(R.layout.activity_customer_signature);

        // Order matters: views must exist before setViewEvents attaches listeners, and
        // processIntent must set data before bindData reads it.
        initializeView();
        processIntent();
        setViewEvents();
        bindData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_sign, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(CustomerSignature.this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home item is consumed without navigating; the up arrow is also turned off in
        // initializeView.
        if (id == android.R.id.home) {
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void bindData() {
        // With no parsed data, every slip field keeps its layout default.
        if (data != null) {
            try {
                String saleType;
                String cardType;

                CustomizationHelper.setChargeSlipLogo(CustomerSignature.this, this.imgMerchantLogo);

                // getString and getBoolean throw JSONException for any missing key. All reads come
                // before the setText calls, so one missing key leaves every slip field unset, with
                // only the logo already applied, and the exception is just logged.
                invoiceNo = data.getString("InvoiceNumber");
                String tid = data.getString("TID");
                String batch = data.getString("Batch");
                String invoiceDate = data.getString("InvoiceDate");
                String rrn = data.getString("RRN");
                String mid = data.getString("MID");
                cardType = data.getString("CardType");
                String authCode = data.getString("AuthCode");
                String cardNumber = data.getString("CardNumber");

                boolean IsPinEntered = data.getBoolean("IsPinEntered");
                
                // Amount arrives as a string and becomes a BigDecimal for the currency formatting
                // below.
                BigDecimal amount = ValueFormatter.convertToBigDecimal(data.getString("Amount"));

                // The stored date string is parsed into a date object and reformatted for
                // printing, then prefixed with the label and a space.
                String newSaleDate = getString(R.string.chrg_date) + " " + ValueFormatter.formatPrintDate(ValueFormatter.formatDateTimeObject(invoiceDate));
                final String saleTid = getString(R.string.chrg_tid) + " " + tid;
                final String saleBatch = getString(R.string.chrg_batch) + " " + batch;
                String newSaleCard = getString(R.string.chrg_card_type) + " " + cardType;
                final String invoiceNumber =  getString(R.string.chrg_inv_no) + " " + invoiceNo;
                final String authenticationCode = getString(R.string.chrg_auth_code) + " " + authCode;
                final String cardNo = getString(R.string.chrg_card_no) + " " + cardNumber;

                txtDate.setText(newSaleDate);
                txtTid.setText(saleTid);
                txtSaleBatch.setText(saleBatch);
                txtSaleCard.setText(newSaleCard);
                txtInvNo.setText(invoiceNumber);
                txtAuthCode.setText(authenticationCode);
                txtCardNumber.setText(cardNo);

                // This local list shadows the JSON field data for the rest of the try block.
                ArrayList<SYS_ApplicationPreference> data = BL_APP_Management.getOrganizationDetails(CustomerSignature.this);

                if (data != null && !data.isEmpty()) {

                    // Scans the organization preferences for the "Organization" and
                    // "CompleteAddress" codes; if a code appears twice, the later entry's value
                    // wins.
                    for (int i = 0; i < data.size(); i++) {

                        SYS_ApplicationPreference appList = data.get(i);

                        if (appList.getParameterCode().equals("Organization")) {
                            txtMerchantName.setText(appList.getParameterValue());
                        }
                        if (appList.getParameterCode().equals("CompleteAddress")) {
                            txtMerchantAddress.setText(appList.getParameterValue());
                        }

                        // RRN and MID are set inside the loop, so the same text is written once
                        // per preference entry. It is not written at all when the list is null or
                        // empty.
                        String newRrn = getString(R.string.chrg_rrn) + " " + rrn;
                        String newMid = getString(R.string.chrg_mid) + " " + mid;

                        txtRrn.setText(newRrn);
                        txtMid.setText(newMid);

                    }

                }

                // The sale type is always the sale label, whatever the JSON holds; cardType only
                // feeds the card line.
                saleType = getString(R.string.txt_sale);

                txtSaleType.setText(saleType);
                txtAmount.setText(ValueFormatter.convertToCurrencyString(CustomerSignature.this, amount));

                // A payment confirmed by PIN needs no signature, so the pad is hidden and the
                // verified label is shown.
                if (IsPinEntered) {
                    sgnCustomer.setVisibility(View.GONE);
                    txtPinVerified.setVisibility(View.VISIBLE);

                }else {
                    sgnCustomer.setVisibility(View.VISIBLE);
                    txtPinVerified.setVisibility(View.GONE);
                }

            } catch (JSONException jex) {
                LogHelper.writeLog(jex, null);
            }
        }
    }

    private void processIntent() {
        if (getIntent() != null) {
            String invioceData = getIntent().getStringExtra("InvoiceData");

            // A null or empty extra leaves data null without logging anything.
            if (!ValidationHelper.isNullOrEmpty(invioceData)) {
                try {
                    data = new JSONObject(invioceData);
                } catch (JSONException jex) {
                    LogHelper.writeLog(jex, null);
                }
            }
        }
    }

    private void setViewEvents() {

        //region Button Events
        btnSaveSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pad background and the button visibility change before save runs, so a
                // capture of the layout at that moment reflects both.
                sgnCustomer.setBackgroundColor(ContextCompat.getColor(CustomerSignature.this ,R.color.layoutBackgroundWhite));

                btnSaveSignature.setVisibility(View.GONE);

                // Enables the drawing cache on the container that save receives as its first two
                // arguments, along with the invoice number.
                llSignature.setDrawingCacheEnabled(true);

                sgnCustomer.save(llSignature, llSignature, invoiceNo);

                // Flags the SAL_SalesInvoices row whose SalesInvoiceNo matches for the next sync.
                BL_APP_Management.updateDataForSync(CustomerSignature.this, "SAL_SalesInvoices", "SalesInvoiceNo", invoiceNo);

                UiHelper.finishActivity(CustomerSignature.this);
            }

        });
        //endregion

        sgnCustomer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the signature view still receive and handle the
                // stroke itself.
                scvSignature.requestDisallowInterceptTouchEvent(true);
                //Disallow scrollView to intercept touch events.

                return false;
            }
        });

    }

    private void initializeView() {

        btnSaveSignature = findViewById(R.id.btn_save_signature);
        sgnCustomer = findViewById(R.id.sgn_customer);
        scvSignature = findViewById(R.id.scrl_signature);
        llSignature = findViewById(R.id.rl_signature);
        imgMerchantLogo = findViewById(R.id.img_merchant_logo);
        txtPinVerified = findViewById(R.id.txt_pin_verfied);
        txtMerchantName = findViewById(R.id.txt_lbl_merchant_name);
        txtMerchantAddress = findViewById(R.id.txt_lbl_merchant_address);
        txtSaleType = findViewById(R.id.txt_lbl_sale_type);
        txtDate = findViewById(R.id.txt_lbl_date);
        txtTid = findViewById(R.id.txt_lbl_tid);
        txtSaleBatch = findViewById(R.id.txt_lbl_sale_batch);
        txtSaleCard = findViewById(R.id.txt_lbl_sale_card);
        txtRrn = findViewById(R.id.txt_lbl_rrn);
        txtMid = findViewById(R.id.txt_lbl_mid);
        txtInvNo = findViewById(R.id.txt_lbl_inv_no);
        txtAuthCode = findViewById(R.id.txt_lbl_auth_code);
        txtCardNumber = findViewById(R.id.txt_lbl_card_number);
        txtAmount = findViewById(R.id.txt_amount);


        //region Top App Bar
        Toolbar settingsToolbar = findViewById(R.id.toolbar_customer_signature);

        // The toolbar becomes the action bar with up turned off, so leaving the screen goes
        // through onBackPressed or the save button.
        setSupportActionBar(settingsToolbar);

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.title_activity_customer_signature));
            ab.setDisplayHomeAsUpEnabled(false);

        }
        //endregion
    }
}
