/*
 * Hosts the invoice-delivery settings screen, whose master fragment supplies the form, and saves
 * the chosen options as application preferences when the save button is tapped. The launching
 * intent's MODE extra picks the toolbar title and decides whether the save/cancel bar is shown.
 * Each saved preference that names a Star mPOP or USB printer starts a background port search on
 * that interface. Every port found is stored as printer settings, using the paper size kept in a
 * shared field. Choosing print delivery on a non-cloud context also updates the first matching
 * default sales order type.
 */
package com.talvoria.justbilling.settings.invoicedelivery;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.starprint.PrinterSettings;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvoiceDeliveryActivity extends AppCompatActivity implements InvoiceDeliveryMaster.OnFragmentInteractionListener {
    private InvoiceDeliveryMaster fragmentInvoiceDeliveryOption;
    /**
     * True only when the MODE extra equals "PROMOSMS"; it switches the toolbar title to the promo
     * SMS one.
     */
    private boolean isPromoSMS;
    /**
     * Raw MODE extra, left null when absent; "SMS" or "EMAIL" hides the bottom bar.
     */
    private String mode;
    private int mPaperSize;
    /**
     * Paper size of the most recent printer row saved; addItem reads it only when a port search
     * finishes, so it uses whatever value the field holds at that moment.
     */
    String papersize="";
    FloatingActionButton ft_cancel;
    FloatingActionButton btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_invoice_delivery);

        processIntent();

        initializeView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.InvoiceDeliveryActivity.getValue());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void processIntent() {
        if(getIntent() != null) {

            // Checking hasExtra first means a missing MODE extra gives false instead of calling
            // equals on null.
            isPromoSMS = getIntent().hasExtra("MODE") && getIntent().getStringExtra("MODE").equals("PROMOSMS");

            if (getIntent().hasExtra("MODE")) {
                mode = getIntent().getStringExtra("MODE");
            }
        }
    }

    /**
     * Runs only when the fragment's form validates. Each form row is saved as one preference, in
     * order. mLength counts down once per successful save, so a failed save leaves it above zero
     * and the method returns before any finish call or sales order type change. A null or empty
     * list skips straight to the print-delivery step.
     */
    private void saveInvoiceDeliveryOption() {
        if (fragmentInvoiceDeliveryOption.validateForm()) {
            ArrayList<Map<String, String>> delivery = fragmentInvoiceDeliveryOption.getFormValues();
            if(delivery != null && !delivery.isEmpty()) {
                // One preference object is reused for every row; its code and value are
                // overwritten before each save.
                SYS_ApplicationPreference applicationPreference = new SYS_ApplicationPreference();
                int mLength = delivery.size();
                for (Map<String, String> result : delivery) {
                    applicationPreference.setParameterCode(result.get("ParameterCode"));
                    applicationPreference.setParameterValue(result.get("ParameterValue"));

                    // Stop at the first preference that fails to save
                    if (!BL_SAL_Management.saveInvoiceDelivery(InvoiceDeliveryActivity.this, applicationPreference, null).getIsSuccess()) {
                        break;
                    }
                    mLength -= 1;
                    String key = result.get("ParameterValue");
                    // A value beginning "STAR mPOP" searches Bluetooth ports, a code beginning
                    // USB_PRINTER_NAME searches USB ports, and any other row clears the stored
                    // mPOP printer. Each printer row starts its own asynchronous search.
                    if (key.startsWith("STAR mPOP")) {
                        papersize = result.get("papersize");
                        RegisterStarPrinter("BT:");
                    }
                    else if (result.get("ParameterCode").startsWith("USB_PRINTER_NAME")) {
                        papersize = result.get("papersize");
                        RegisterStarPrinter("USB:");
                    }
                    else {
                        JustBillingApplication.getJbContext().setmPOPPrinter("");
                    }
                }
                if (mLength == 0) {
                    UiHelper.finishActivity(InvoiceDeliveryActivity.this);
                } else {
                    return;
                }
            }
            // Only for print delivery on a non-cloud context. Quick-service setups look for a
            // default TAKEAWAY, TABLESERVICE or HOMEDELIVERY type, others for a default
            // NewConnection type, and only the first match returned is updated.
            if (fragmentInvoiceDeliveryOption.getDeliveryOption().equals(Enumerators.InvoiceDeliveryOption.Print) && !JustBillingApplication.getJbContext().isCloud()) {
                boolean isRestaurant = JustBillingApplication.getJbContext().isQSR();

                String predicate = isRestaurant ? "[Default]='Y' AND SOTypeCode IN ('TAKEAWAY','TABLESERVICE','HOMEDELIVERY')" : "[Default]='Y' AND SOTypeCode='NewConnection'";

                ArrayList<SAL_SalesOrderType> salesOrderTypeList = BL_SAL_Management.getSalesOrderType(this, predicate, null);

                if (salesOrderTypeList != null && !salesOrderTypeList.isEmpty()) {

                    SAL_SalesOrderType salesOrderType = salesOrderTypeList.get(0);

                    if (salesOrderType != null)
                    {
                        // Sets one invoice copy per order; restaurant setups also get one KOT
                        // copy, with KOT printing switched on.
                        salesOrderType.setNoOfInvoicePrint(1);

                        if (isRestaurant)
                        {
                            salesOrderType.setNoOfKOTPrint(1);
                            salesOrderType.setPrintKOT(true);
                        }

                        BL_SAL_Management.saveSalesOrderTypes(InvoiceDeliveryActivity.this, salesOrderType, null, false);
                    }
                }
            }

            UiHelper.finishActivity(InvoiceDeliveryActivity.this);
        }

    }


    private void initializeView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_activity_invoice_delivery));
            actionBar.setDisplayHomeAsUpEnabled(true);

            if(isPromoSMS) {
                actionBar.setTitle(getResources().getString(R.string.title_activity_promo_sms));
            }
        }
        LinearLayout ll_bottom_bar = findViewById(R.id.ll_bottom_bar);
        // equals is called on the literals, so a null mode leaves the bar visible.
        ll_bottom_bar.setVisibility(("SMS".equals(mode) || "EMAIL".equals(mode))?View.GONE:View.VISIBLE);
        ft_cancel = findViewById(R.id.ft_cancel);
        btn_save = findViewById(R.id.btn_save);

        ft_cancel.setOnClickListener(v -> onBackPressed());
        btn_save.setOnClickListener(v -> {
            saveInvoiceDeliveryOption();
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.InvoiceDeliveryActivity.getValue());
        });

        // Both saveInvoiceDeliveryOption and onRequestPermissionsResult use this fragment; it is
        // looked up through the platform fragment manager.
        fragmentInvoiceDeliveryOption = (InvoiceDeliveryMaster) getFragmentManager().findFragmentById(R.id.frg_invoice_delivery_master);
    }


    @Override
    public void onFragmentInteraction() {
        //no implementation required for the moment
    }

    /**
     * printerType is the StarIO interface prefix, "BT:" or "USB:", passed as the search filter.
     */
    private void RegisterStarPrinter(String printerType)
    {
        SearchTask searchTask = new SearchTask();
        searchTask.execute(printerType);
    }


    /**
     * Searches printer ports off the main thread, then stores each result in onPostExecute on the
     * main thread. A StarIOPortException yields an empty list, so nothing is stored.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        private List<PortInfo> mPortList;

        public SearchTask() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... interfaceName) {
            try {
                mPortList = StarIOPort.searchPrinter(interfaceName[0], InvoiceDeliveryActivity.this);
            } catch (StarIOPortException e) {
                mPortList = new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            for (PortInfo portInfo : this.mPortList) {
                 addItem(portInfo);
            }
        }
    }

    /**
     * Builds printer settings for one found port. For Bluetooth ports, the model is the port name
     * after its "BT:" prefix, and the port name is rebuilt from the MAC address. For example,
     * "BT:mPOP" with MAC M becomes model "mPOP" and port "BT:M". Other ports keep their own model
     * and port names. Port settings are always empty.
     */
    private void addItem(PortInfo portInfo) {
        String portName, portSettings, macAddress, modelName;

        if (portInfo.getPortName().startsWith("BT:")) {

            modelName = portInfo.getPortName().substring(3);
            portName = "BT:" + portInfo.getMacAddress();

            portSettings = "";
            macAddress = portInfo.getMacAddress();

        } else {
            modelName = portInfo.getModelName();
            portName = portInfo.getPortName();

            portSettings = "";
            macAddress = portInfo.getMacAddress();
        }

        if(ValidationHelper.isNullOrEmpty(papersize))
        {
            mPaperSize = 384;
        }
        // The comparison ignores case: THREEINCH gives a width of 576, while TWOINCH or any other
        // value gives 384.
        if(papersize.equalsIgnoreCase(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
            mPaperSize = 384;
        }
        else if(papersize.equalsIgnoreCase(Enumerators.PrinterPageSize.THREEINCH.getValue())) {
            mPaperSize = 576;
        }
        else{
            mPaperSize = 384;
        }
        PrinterSettings printerSettings = new PrinterSettings(0, portName, portSettings, macAddress, modelName, true, mPaperSize);
        JustBillingApplication.getJbContext().getPrinterSettingManager().storePrinterSettings(printerSettings);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any request code other than 0 counts as granted
        boolean isPermissionGranted = true;

        // For request code 0, every result must be PERMISSION_GRANTED; an empty result array still
        // counts as granted.
        if(requestCode == 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = false;
                    break;
                }
            }
        }

        // On grant, the fragment runs its Bluetooth search, provided it was found during
        // initializeView.
        if(isPermissionGranted) {
            if(fragmentInvoiceDeliveryOption != null) {
                fragmentInvoiceDeliveryOption.findBlueTooth();
            }
        }
    }
}
