/*
 * Loads the saved invoice delivery settings for email, SMS, promotional SMS or printing into one
 * form, shows only the section for the mode the host activity passed in, checks the input, and
 * turns the form back into preference rows for the caller to store. onCreateView runs a fixed
 * pipeline: read the mode, look up views and fill spinners, attach listeners, copy stored
 * preference rows into fields, then pick the visible section. The mode fields,
 * invoiceDeliveryOption and isPromoSMS, decide which rows bindExistingData reads, which checks
 * validateForm runs and which rows getFormValues emits. printerList and usbPrinterName carry
 * Bluetooth and USB printer names from discovery to selection. A Bluetooth state receiver reloads
 * the form when the radio turns on, and an AsyncTask searches for USB Star printers off the UI
 * thread.
 */
package com.talvoria.justbilling.settings.invoicedelivery;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.starprint.PrinterSettings;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PrintHelper;
import com.talvoria.justbilling.util.PrintUtilHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fragment is not self-contained: the activity that hosts it reads getFormValues and
 * validateForm and stores the rows, and the mode comes from that activity's intent extra "MODE".
 */
public class InvoiceDeliveryMaster extends Fragment {

    /**
     * Set only for the "PROMOSMS" mode, which leaves invoiceDeliveryOption at NONE; the pair NONE
     * plus this flag is what selects promotional behaviour in bindExistingData,
     * setLayoutVisibility, validateForm and getFormValues.
     */
    private boolean isPromoSMS;
    /**
     * Starts at NONE and is replaced by processIntent for the "PRINT", "EMAIL" and "SMS" modes;
     * every loading, validating and saving branch keys off this value.
     */
    private Enumerators.InvoiceDeliveryOption invoiceDeliveryOption = Enumerators.InvoiceDeliveryOption.NONE;

    //Common Controls
    private LinearLayout llPrintViaEmail, llPrintViaPrinter, llPrintViaSms;

    //Email Controls
    private EffiaEditText edtEmailId, edtPassword, edtSubject, edtPort, edtHost, edtSmtpusername, edtSmtpPassword;
    private CheckBox chkSmtpSsl;

    // SMS Controls
    private EffiaEditText edtSmsGateway, edtSmsUserId, edtSmsPassword, edtSmsSenderId, edtApiKey;

    //Printer Controls
    private LinearLayout llPrintViaUsbprinter, llUsbPrinterName, llUsbPrinterType;
    /**
     * spnPageSize shows spinnerDataListPageSize; spnPrinterType shows the list from
     * PrintHelper.getPrinterTypes, and its selection drives showPrinterView.
     */
    private EffiaCustomSpinner spnPageSize, spnPrinterType;
    /**
     * Holds the page size entries in the order two inch, three inch, three and a half inch, so
     * index 0 is the two-inch size; bindExistingData searches these values to restore a saved
     * TemplateSize.
     */
    private ArrayList<SpinnerData> spinnerDataListPageSize;
    private TextView txtPrinterName, printerPageType;
    /**
     * Shared by every IP-address printer type, so it shows whichever address was loaded last until
     * bindExistingData's final step puts back the one for the saved printer type.
     */
    private EffiaEditText edtPrintIpAddress;
    /**
     * The Bluetooth spinner's adapter is built once from printerList by findBlueTooth; the USB
     * spinner's adapter is replaced each time SearchTask finishes.
     */
    private Spinner spnBluetoothPrinterName, spnUsbPrinterName;
    /**
     * Index 0 holds the "--Select--" placeholder and indexes 1..n hold bonded device names; stays
     * null until findBlueTooth sees at least one bonded device.
     */
    private String[] printerList;
    private CheckBox chkUsbPrinter;
    /**
     * Saved USB printer entry that SearchTask compares, ignoring case, against the "model\nport"
     * strings it lists, so the stored value must use that same format to be selected again.
     */
    String usbPrinterName;
    /**
     * Assigned in onAttach and set back to null in onDetach, so it is only non-null while the
     * fragment is attached.
     */
    OnFragmentInteractionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);

    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent,
                             Bundle savedState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_invoice_delivery_master,
                parent, false);
        // Order matters: the mode must be known before bindExistingData and setLayoutVisibility
        // branch on it, views must be looked up before anything touches them, and listeners must
        // be attached before bindExistingData so that its setChecked call on the USB checkbox runs
        // the checkbox listener.
        processIntent();
        initializeView(view);
        setViewEvents();
        bindExistingData();
        // Passes the field to a method that writes it back to the same field, so the value is
        // unchanged; only the layout changes.
        setLayoutVisibility(invoiceDeliveryOption);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // currently registered, for example on a second onStop with no new onCreateView in
            // between; that case is only logged.
            if (broadcastReceiver != null) {
                getActivity().unregisterReceiver(broadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            LogHelper.writeLog(e, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Maps the intent's "MODE" extra: "PRINT", "EMAIL" and "SMS" choose the delivery option,
     * "PROMOSMS" only raises isPromoSMS, and any other value keeps the defaults (NONE, not
     * promotional).
     */
    private void processIntent() {
        if(getActivity().getIntent() != null) {
            String mode = getActivity().getIntent().getStringExtra("MODE");
            switch (mode) {
            case "PRINT":
                invoiceDeliveryOption = Enumerators.InvoiceDeliveryOption.Print;
                break;

            case "EMAIL":
                invoiceDeliveryOption = Enumerators.InvoiceDeliveryOption.Email;
                break;

            case "SMS":
                invoiceDeliveryOption = Enumerators.InvoiceDeliveryOption.SMS;
                break;

            case "PROMOSMS":
                isPromoSMS = true;
                break;

            default:
                break;
            }
        }
    }
    /**
     * Method to initialize view xml layout
     */
    private void initializeView(View view) {
        // initialize views
        edtEmailId = (EffiaEditText) view.findViewById(R.id.edt_email_id);
        // The email account password is read from the view with id edt_token; getFormValues saves
        // this text encrypted under the "Password" code.
        edtPassword = (EffiaEditText) view.findViewById(R.id.edt_token);
        edtHost = (EffiaEditText) view.findViewById(R.id.edt_host);
        edtPort = (EffiaEditText) view.findViewById(R.id.edt_port);
        edtSubject = (EffiaEditText) view.findViewById(R.id.edt_subject);
        chkSmtpSsl = (CheckBox)view.findViewById(R.id.chk_smtp_ssl);
        chkUsbPrinter = (CheckBox)view.findViewById(R.id.chk_usb_printer);
        edtSmsGateway = (EffiaEditText) view.findViewById(R.id.edt_sms_gateway);
        spnBluetoothPrinterName = (Spinner) view.findViewById(R.id.spn_bluetooth_printer_name);
        spnUsbPrinterName = (Spinner) view.findViewById(R.id.spn_usb_printer_name);
        spnPageSize = (EffiaCustomSpinner) view.findViewById(R.id.spn_page_size);
        spnPrinterType = (EffiaCustomSpinner) view.findViewById(R.id.spn_printer_type);
        llPrintViaEmail = (LinearLayout) view.findViewById(R.id.ll_print_via_email);
        llPrintViaPrinter = (LinearLayout) view.findViewById(R.id.ll_print_via_printer);
        llPrintViaSms = (LinearLayout) view.findViewById(R.id.ll_print_via_sms);
        llPrintViaUsbprinter = (LinearLayout)view.findViewById(R.id.ll_print_via_usb_printer);
        llUsbPrinterName = (LinearLayout)view.findViewById(R.id.ll_usb_printer_name);
        llUsbPrinterType = (LinearLayout)view.findViewById(R.id.ll_usb_printer_type);
        // Recreated on every onCreateView because the instance is retained; reusing the old list
        // would make bindSpinner append a second set of page sizes.
        spinnerDataListPageSize = new ArrayList<>();
        edtSmsUserId = (EffiaEditText) view.findViewById(R.id.edt_sms_user_id);
        edtSmsPassword = (EffiaEditText) view.findViewById(R.id.edt_sms_password);
        edtSmsSenderId = (EffiaEditText) view.findViewById(R.id.edt_sms_sender_id);
        edtSmtpusername = (EffiaEditText) view.findViewById(R.id.edt_smtpusername);
        edtSmtpPassword = (EffiaEditText) view.findViewById(R.id.edt_smtppassword);
        edtPrintIpAddress = (EffiaEditText) view.findViewById(R.id.edt_print_ip_address);
        edtApiKey = (EffiaEditText) view.findViewById(R.id.edt_api_key);
        txtPrinterName = view.findViewById(R.id.txt_printer_name);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        printerPageType = view.findViewById(R.id.printer_page_type);
        // Runs after all lookups because it fills spnPageSize, spnPrinterType and
        // spnUsbPrinterName, and spinnerDataListPageSize must exist first.
        bindSpinner();

        // Register Bluetooth state broadcast receiver
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the activity on each view creation and removed in onStop; while registered
        // it refills the form whenever Bluetooth turns on.
        getActivity().registerReceiver(broadcastReceiver, filter);

        // hide soft keyboard
        UiHelper.hideSoftKeyboard(getActivity());

        // Set Mandatory fields
        ViewHelper.setMandatoryColor(edtPassword, edtEmailId, edtHost, edtPort, edtSubject,
                edtSmsUserId, edtSmsPassword, edtSmsSenderId, edtSmsGateway, edtApiKey);
        // Promotional mode reuses the SMS layout and only changes the title text.
        if (isPromoSMS) {
            txtTitle.setText(getResources().getString(R.string.promotion));
        }
    }

    /**
     * Method to hide all printer specific views
     */
    private void initializePrinterView() {
         // Hides the five widgets that differ between printer types, giving showPrinterView an
         // all-hidden starting point.
         edtPrintIpAddress.setVisibility(View.GONE);
         txtPrinterName.setVisibility(View.GONE);
         spnBluetoothPrinterName.setVisibility(View.GONE);
        printerPageType.setVisibility(View.GONE);
        spnPageSize.setVisibility(View.GONE);
    }

    /**
     * Method to initialize views based on printer type selected
     */
    private void showPrinterView(String printerType, String printerTypeValue) {
        // Resetting first means that moving from an IP-address type to a built-in type hides the
        // address field left over from the earlier choice.
        initializePrinterView();
        // Three groups: built-in types that show only the page size, the two Bluetooth types
        // ("BLUETOOTH" and "BP5000") that also show the paired-device spinner, and IP-address
        // types that fill the address field and show it; an unknown type leaves everything hidden.
        switch (printerType) {
            case "Telpo900":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;

            case "NGX":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;

            case "BLUETOOTH":
            case "BP5000":
                txtPrinterName.setVisibility(View.VISIBLE);
                spnBluetoothPrinterName.setVisibility(View.VISIBLE);
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;
            case "Citizen":
                // Fills the address field from the stored printer address for this type; during
                // bindExistingData a matching *_PRINTER_NAME row can later replace it.
                edtPrintIpAddress.setText(BL_APP_Management
                        .getPrinterIPAddress(getActivity(), Enumerators.PrinterType.Citizen, null));
                showIPAddressView();
                break;
            case "Epson":
                edtPrintIpAddress.setText(BL_APP_Management
                        .getPrinterIPAddress(getActivity(), Enumerators.PrinterType.Epson, null));
                showIPAddressView();
                break;

            case "A920":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;
            case "NorroRa":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;

            case "Dorvovan":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;

            case "SUNMI":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;
            case "TVS":
                edtPrintIpAddress.setText(BL_APP_Management
                        .getPrinterIPAddress(getActivity(), Enumerators.PrinterType.TVS, null));
                showIPAddressView();
                break;
            case "MSwipe":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;
            case "PT7003":
                printerPageType.setVisibility(View.VISIBLE);
                spnPageSize.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // Only the restore path passes a value, which moves the printer type spinner to the saved
        // type; the selection listener passes null so it never re-selects the item the user just
        // picked.
        if(!ValidationHelper.isNullOrEmpty(printerTypeValue)){
             EffiaSpinner.setSpinnerValue(this.getActivity(),spnPrinterType,printerTypeValue);
        }
    }

    private void showIPAddressView() {
        // Shared by all three IP-address types: address field plus page-size label and spinner.
        edtPrintIpAddress.setVisibility(View.VISIBLE);
        printerPageType.setVisibility(View.VISIBLE);
        spnPageSize.setVisibility(View.VISIBLE);
    }

    /**
     * Method to set event listeners
     */
    private void setViewEvents() {
        // Fires on each new selection, including the first one Android reports after the spinner
        // is laid out, so the printer widgets always follow the current type.
        spnPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // The items are SpinnerData objects because the spinner was filled through
                // bindSpinner; the stored value, not the display text, picks the case in
                // showPrinterView.
                SpinnerData printerType = (SpinnerData) spnPrinterType.getSelectedItem();
                String selectedPrinter = printerType.getValue();
                showPrinterView(selectedPrinter,null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Checked shows the USB name row, hides the type row, sets the app-wide USB flag and
        // starts a USB search; unchecked clears the flag and hides both rows. The flag lives in
        // the application context, so it also decides whether bindExistingData restores a USB
        // printer next time.
        chkUsbPrinter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                llUsbPrinterName.setVisibility(View.VISIBLE);
                llUsbPrinterType.setVisibility(View.GONE);
                JustBillingApplication.getJbContext().setUSBPrinter(true);
                RegisterStarPrinter();
            }else {
                JustBillingApplication.getJbContext().setUSBPrinter(false);
                llUsbPrinterName.setVisibility(View.GONE);
                llUsbPrinterType.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Method to bind the existing invoice delivery settings
     */
    private void bindExistingData() {
        // Collects the address from each IP-type *_PRINTER_NAME row, keyed by printer type, so
        // after the loop the address for the saved PRINTERTYPE can be put back whatever order the
        // rows came in.
        Map<String, String> mapObject = new HashMap<>();
        String printerType = "";
        // The printer codes from PrintUtilHelper are spliced between two commas inside the IN
        // list, so that helper must return quoted codes separated by commas or the clause will not
        // parse.
        String filterWhereClause = "ParameterCode in ('SMTPUserName', 'SMTPPassword','EmailAddress','Password','EmailSubject','EmailContent','SMTPPort','SMTPServer','SMTPSSLEnabled'," +
                PrintUtilHelper.getPrinterFilters()
                + ",'SMSGatewayUser','SMSGatewayPassword','SMS_SENDER_ID','APIKey','PAPIKey','PromotionSMSGatewayUser','PromotionSMSGatewayPassword','PromotionSMSGatewayURL','PROMO_SMS_SENDER_ID','SMSGatewayURL', 'SMSTemplateCode')";
        // A null or empty result skips the loop; the form keeps the values set by showPrinterView
        // and bindSpinner, and only the keyboard handling at the end runs.
        ArrayList<SYS_ApplicationPreference> sysApplicationPreference = BL_SAL_Management.getInvoiceDeliveryInformation(getActivity(),filterWhereClause, null);
        if (sysApplicationPreference != null && sysApplicationPreference.size() > 0) {
            // Stays false until a PRINTERTYPE row is seen; before that, each row re-runs
            // showPrinterView for the spinner's current selection so the printer widgets match the
            // default type when no type has been saved.
            boolean shouldInitializeView  = false;
            for (SYS_ApplicationPreference obj : sysApplicationPreference) {
                // Rows with an empty code or value set no field, but the visibility pass further
                // down still runs for them because it sits outside this if.
                if(!ValidationHelper.isNullOrEmpty(obj.getParameterCode()) && !ValidationHelper.isNullOrEmpty(obj.getParameterValue())){
                    if(obj.getParameterCode().equals("PRINTERTYPE")){
                        // The saved value is passed twice: once to choose which widgets to show
                        // and once to select that type in the spinner.
                        showPrinterView(obj.getParameterValue(),obj.getParameterValue());
                        printerType = obj.getParameterValue();
                        shouldInitializeView = true;
                    }

                    if((obj.getParameterCode().equals("BLUETOOTH_PRINTER_NAME") || obj.getParameterCode().equals("BP5000_PRINTER_NAME"))
                            && obj.getParameterValue() != null
                            && obj.getParameterValue().length() > 0){
                        // Builds printerList through findBlueTooth when the permission is present;
                        // on newer Android without BLUETOOTH_CONNECT it only requests the
                        // permission, printerList stays as it was, and no name is selected.
                        checkBluetoothAccessPermissionsAvailble(this.getActivity());
                        if(printerList != null && printerList.length > 0) {
                            int i = 0;
                            // Linear search for the saved device name. Example: printerList
                            // {"--Select--","A","B"} with saved "B" gives i = 2; saved "C" runs i
                            // to 3, which equals the length and is reset to 0, the placeholder.
                            for (; i < printerList.length; i++) {
                                if (printerList[i].equals(obj.getParameterValue())) {
                                    break;
                                }
                            }
                            // fall back to the first entry when the saved printer is not paired
                            if (i == printerList.length) {
                                i = 0;
                            }
                            spnBluetoothPrinterName.setSelection(i);
                        }
                    }

                    if(JustBillingApplication.getJbContext().isUSBPrinter())
                    {
                        usbPrinterName = obj.getParameterValue();
                        // setChecked(true) runs the checkbox listener from setViewEvents, which
                        // shows the USB name row and sets the app-wide flag again.
                        chkUsbPrinter.setChecked(true);
                        RegisterStarPrinter();
                    }

                    // Restores the page size by matching values. Example: a saved value equal to
                    // the three-inch entry's value stops at i = 1; a value not in the list runs i
                    // to 3 and falls back to index 0, the two-inch size.
                    if(obj.getParameterCode().equals("TemplateSize")){
                       int i;
                        for (i = 0; i < spinnerDataListPageSize.size(); i++) {
                            if (spinnerDataListPageSize.get(i).getValue().equals(obj.getParameterValue())) {
                                break;
                            }
                        }
                        // fall back to the first page size when the saved one is unknown
                        if (i == spinnerDataListPageSize.size()) {
                            i = 0;
                        }
                        spnPageSize.setSelection(i);
                    }

                   if(!shouldInitializeView){
                       // The printer type spinner's selected item is cast to SpinnerData, matching
                       // how bindSpinner filled it.
                       showPrinterView(((SpinnerData)spnPrinterType.getSelectedItem()).getValue(),null);
                   }

                    // The SMS fields hold either regular or promotional settings: regular codes
                    // are read only in SMS mode and "Promotion..."/"PROMO_..."/"PAPIKey" codes
                    // only in promotional mode, so the two sets never overwrite each other in one
                    // load.
                    if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS
                            && obj.getParameterCode().equals("SMSGatewayURL")) {

                        edtSmsGateway.setText(obj.getParameterValue());
                    }

                    if ((invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS
                            && obj.getParameterCode().equals("APIKey")) || (isPromoSMS
                            && obj.getParameterCode().equals("PAPIKey"))) {

                        edtApiKey.setText(obj.getParameterValue());
                    }

                    if (isPromoSMS
                            && obj.getParameterCode().equals("PromotionSMSGatewayURL")) {

                        edtSmsGateway.setText(obj.getParameterValue());
                    }

                    if (obj.getParameterCode().equals("EmailAddress")) {
                        edtEmailId.setText(obj.getParameterValue());
                    }

                    // For the three IP-address printer codes the field is filled at once and the
                    // address is also remembered under its printer type for the final step after
                    // the loop.
                    switch (obj.getParameterCode()) {
                        case "TVS_PRINTER_NAME":
                            edtPrintIpAddress.setText(obj.getParameterValue());
                            mapObject.put("TVS", obj.getParameterValue());
                            break;
                        case "EPSON_PRINTER_NAME":
                            edtPrintIpAddress.setText(obj.getParameterValue());
                            mapObject.put("Epson", obj.getParameterValue());
                            break;
                        case "CITIZEN_PRINTER_NAME":
                            edtPrintIpAddress.setText(obj.getParameterValue());
                            mapObject.put("Citizen", obj.getParameterValue());
                            break;
                    }

                    if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS
                            && obj.getParameterCode().equals("SMSGatewayUser")) {

                        edtSmsUserId.setText(obj.getParameterValue());
                    }

                    if (isPromoSMS
                            && obj.getParameterCode().equals("PromotionSMSGatewayUser")) {

                        edtSmsUserId.setText(obj.getParameterValue());

                    }
                    if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS
                            && obj.getParameterCode().equals("SMSGatewayPassword")) {

                        // Passwords are stored encrypted and decrypted with the static token from
                        // BL_APP_Management; getFormValues encrypts with the same token, so a
                        // value saved by this form loads back as the same text.
                        edtSmsPassword.setText(EncryptionHelper.doDecryptForServiceCall
                                (obj.getParameterValue(),
                                        BL_APP_Management.getStaticToken(getActivity(), null)));
                    }

                    if (isPromoSMS
                            && obj.getParameterCode().equals("PromotionSMSGatewayPassword")) {
                        if (!ValidationHelper.isNullOrEmpty(obj.getParameterValue())) {
                            edtSmsPassword.setText(EncryptionHelper.doDecryptForServiceCall
                                    (obj.getParameterValue(), BL_APP_Management.getStaticToken(getActivity(), null)));
                        } else {
                            edtSmsPassword.setText("");
                        }
                    }
                    if (obj.getParameterCode().equals("Password")) {
                        edtPassword.setText(EncryptionHelper.doDecryptForServiceCall(obj.getParameterValue(),
                                BL_APP_Management.getStaticToken(getActivity(), null)));
                    }
                    if (obj.getParameterCode().equals("EmailSubject")) {
                        edtSubject.setText(obj.getParameterValue());
                    }
                    if (obj.getParameterCode().equals("SMTPPort")) {
                        edtPort.setText(obj.getParameterValue());
                    }
                    if (obj.getParameterCode().equals("SMTPUserName")) {
                        edtSmtpusername.setText(obj.getParameterValue());
                    }
                    if (obj.getParameterCode().equals("SMTPServer")) {
                        edtHost.setText(obj.getParameterValue());
                    }
                    if (obj.getParameterCode().equals("SMTPSSLEnabled")) {
                        // parseBoolean gives true only for "true" in any letter case;
                        // getFormValues writes String.valueOf of the checkbox state, so the stored
                        // value is always "true" or "false".
                        chkSmtpSsl.setChecked(Boolean.parseBoolean(obj.getParameterValue()));
                    }

                    if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS
                            && obj.getParameterCode().equals("SMS_SENDER_ID")) {
                        edtSmsSenderId.setText(obj.getParameterValue());
                    }

                    if (isPromoSMS
                            && obj.getParameterCode().equals("PROMO_SMS_SENDER_ID")) {
                        edtSmsSenderId.setText(obj.getParameterValue());
                    }

                    if (obj.getParameterCode().equals("SMTPPassword")
                            && !ValidationHelper.isNullOrEmpty(obj.getParameterValue())) {
                        edtSmtpPassword.setText(EncryptionHelper.doDecryptForServiceCall(obj.getParameterValue(),
                                BL_APP_Management.getStaticToken(getActivity(), null)));
                    }
                }
                // Hides each field that ended up empty and shows each filled one; it runs after
                // every row, so the state left by the last row counts, and it overrides what
                // showPrinterView set for the address field and the printer labels.
                if(ValidationHelper.isNullOrEmpty(edtSmsUserId.getText().toString())){
                    edtSmsUserId.setVisibility(View.GONE);
                }else {
                    edtSmsUserId.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtSmsSenderId.getText().toString())){
                    edtSmsSenderId.setVisibility(View.GONE);
                }else {
                    edtSmsSenderId.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtEmailId.getText().toString())){
                    edtEmailId.setVisibility(View.GONE);
                }else {
                    edtEmailId.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtHost.getText().toString())){
                    edtHost.setVisibility(View.GONE);
                }else {
                    edtHost.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtPort.getText().toString())){
                    edtPort.setVisibility(View.GONE);
                }else {
                    edtPort.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtSubject.getText().toString())){
                    edtSubject.setVisibility(View.GONE);
                }else {
                    edtSubject.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtSmsGateway.getText().toString())){
                    edtSmsGateway.setVisibility(View.GONE);
                }else {
                    edtSmsGateway.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtSmsPassword.getText().toString())){
                    edtSmsPassword.setVisibility(View.GONE);
                }else {
                    edtSmsPassword.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtSmtpusername.getText().toString())){
                    edtSmtpusername.setVisibility(View.GONE);
                }else {
                    edtSmtpusername.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtPrintIpAddress.getText().toString())){
                    edtPrintIpAddress.setVisibility(View.GONE);
                }else {
                    edtPrintIpAddress.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtApiKey.getText().toString())){
                    edtApiKey.setVisibility(View.GONE);
                }else {
                    edtApiKey.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtPassword.getText().toString())){
                    edtPassword.setVisibility(View.GONE);
                }else {
                    edtPassword.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(edtSmtpPassword.getText().toString())){
                    edtSmtpPassword.setVisibility(View.GONE);
                }else {
                    edtSmtpPassword.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(txtPrinterName.getText().toString())){
                    txtPrinterName.setVisibility(View.GONE);
                }else {
                    txtPrinterName.setVisibility(View.VISIBLE);
                }
                if(ValidationHelper.isNullOrEmpty(printerPageType.getText().toString())){
                    printerPageType.setVisibility(View.GONE);
                }else {
                    printerPageType.setVisibility(View.VISIBLE);
                }
            }
        }
        // Example: rows for two IP-address types leave the address of whichever row came last in
        // the field; if PRINTERTYPE named the other type, this step puts back that type's address.
        if(!ValidationHelper.isNullOrEmpty(printerType) && mapObject.containsKey(printerType)){
            edtPrintIpAddress.setText(mapObject.get(printerType));
        }
        // Setting text on the fields above can bring up the soft keyboard, so it is hidden and
        // blocked again once loading is done.
        UiHelper.hideSoftKeyboard(getActivity());
        UiHelper.preventKeyboardPopup(getActivity());
    }

    /**
     * Method to bind the page size, printer type and USB printer spinners
     */
    private void bindSpinner() {

        // Each page size uses the same enum value for the display text and, as a string, for the
        // stored value; getFormValues saves that stored value as TemplateSize and bindExistingData
        // matches it on load.
        SpinnerData threeInchPaperSize = new SpinnerData(),
                twoInchPaperSize = new SpinnerData(),
                threePoint5InchPaperSize = new SpinnerData();

        twoInchPaperSize.setDisplay(Enumerators.PrinterPageSize.TWOINCH.getValue());
        twoInchPaperSize.setValue(String.valueOf(Enumerators.PrinterPageSize.TWOINCH.getValue()));
        spinnerDataListPageSize.add(twoInchPaperSize);

        threeInchPaperSize.setDisplay(Enumerators.PrinterPageSize.THREEINCH.getValue());
        threeInchPaperSize.setValue(String.valueOf(Enumerators.PrinterPageSize.THREEINCH.getValue()));
        spinnerDataListPageSize.add(threeInchPaperSize);

        threePoint5InchPaperSize.setDisplay(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue());
        threePoint5InchPaperSize.setValue(String.valueOf(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue()));
        spinnerDataListPageSize.add(threePoint5InchPaperSize);

        SpinnerData simpleBodyContent = new SpinnerData(),
                professionalBodyContent = new SpinnerData(),
                englishBodyContent = new SpinnerData();

        simpleBodyContent.setDisplay(Enumerators.BodyContent.SIMPLE.getValue());
        simpleBodyContent.setValue(Enumerators.BodyContent.SIMPLE.toString());

        professionalBodyContent.setDisplay(Enumerators.BodyContent.PROFESSIONAL.getValue());
        professionalBodyContent.setValue(Enumerators.BodyContent.PROFESSIONAL.toString());

        englishBodyContent.setDisplay(Enumerators.BodyContent.SIMPLE.getValue());
        englishBodyContent.setValue(Enumerators.BodyContent.SIMPLE.toString());

        spnPageSize.bindSpinner(getActivity(), spnPageSize, spinnerDataListPageSize, true);

        // The printer type values from PrintHelper are the strings that showPrinterView,
        // getFormValues and validateForm compare against.
        spnPrinterType.bindSpinner(getActivity(),spnPrinterType,PrintHelper.getPrinterTypes(),true);

        // Until SearchTask replaces the adapter, the USB spinner holds only the placeholder, which
        // validateForm rejects when the USB checkbox is ticked.
        ArrayList<String> tempData = new ArrayList<>();
        tempData.add("--Select--");
        ArrayAdapter<String> customArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, tempData);
        spnUsbPrinterName.setAdapter(customArrayAdapter);
    }

    /**
     * Display layout widgets based on the selected option
     */
    private void setLayoutVisibility(
            Enumerators.InvoiceDeliveryOption invoiceDeliveryOption) {
        // Tests run in order: Email, then SMS or promotional, then Print, then NONE. A promotional
        // load has option NONE but reaches the SMS branch first, so it shows the SMS section; a
        // plain NONE makes the email section INVISIBLE, keeping its space, and hides the others.
        this.invoiceDeliveryOption = invoiceDeliveryOption;
        if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.Email) {
            llPrintViaEmail.setVisibility(View.VISIBLE);
            llPrintViaPrinter.setVisibility(View.GONE);
            llPrintViaSms.setVisibility(View.GONE);
        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS || isPromoSMS) {
            llPrintViaEmail.setVisibility(View.GONE);
            llPrintViaSms.setVisibility(View.VISIBLE);
            llPrintViaPrinter.setVisibility(View.GONE);
        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.Print) {
            llPrintViaEmail.setVisibility(View.GONE);
            llPrintViaSms.setVisibility(View.GONE);
            llPrintViaPrinter.setVisibility(View.VISIBLE);
            // Print mode starts Bluetooth discovery, or the permission request, as soon as the
            // section appears.
            checkBluetoothAccessPermissionsAvailble(getActivity());
        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.NONE) {
            llPrintViaEmail.setVisibility(View.INVISIBLE);
            llPrintViaPrinter.setVisibility(View.GONE);
            llPrintViaSms.setVisibility(View.GONE);
        }
        // In cloud mode the SMS or email settings are read-only and lose the required-field
        // colour; promotional SMS is not included because its option is NONE.
        if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS
                && JustBillingApplication.getJbContext().isCloud()) {
            edtSmsUserId.setEnabled(false);
            edtSmsPassword.setEnabled(false);
            edtApiKey.setEnabled(false);
            edtSmsSenderId.setEnabled(false);
            edtSmsGateway.setEnabled(false);

            ViewHelper.setDefaultColor(edtSmsUserId, edtSmsPassword, edtApiKey,
                    edtSmsSenderId, edtSmsGateway);

        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.Email
                && JustBillingApplication.getJbContext().isCloud()) {
            edtEmailId.setEnabled(false);
            edtSmtpusername.setEnabled(false);
            edtSmtpPassword.setEnabled(false);
            edtPassword.setEnabled(false);
            edtHost.setEnabled(false);
            edtPort.setEnabled(false);
            edtSubject.setEnabled(false);
            chkSmtpSsl.setEnabled(false);

            ViewHelper.setDefaultColor(edtEmailId, edtSmtpusername, edtSmtpPassword,
                    edtPassword, edtHost, edtPort, edtSubject);
        }

        // The USB printer row is offered only when CustomizationHelper reports that build;
        // otherwise it is hidden whatever the checkbox state.
        if(CustomizationHelper.isNovaStoreBuild()){
            llPrintViaUsbprinter.setVisibility(View.VISIBLE);
        }else {
            llPrintViaUsbprinter.setVisibility(View.GONE);
        }

    }

    /**
     * @return selection of delivery option
     */
    public Enumerators.InvoiceDeliveryOption getDeliveryOption() {
        // Set by processIntent and rewritten with the same value by setLayoutVisibility; NONE in
        // promotional mode.
        return invoiceDeliveryOption;
    }


    /**
     * @return a form values in an array list
     */
    public ArrayList<Map<String, String>> getFormValues() {

        // TO get the selected PrinterType
        SpinnerData selectedPrinterType = (SpinnerData) spnPrinterType.getSelectedItem();

        // Each row is a map with "ParameterCode", "ParameterValue" and "PreferenceGroup" keys,
        // plus "papersize" on Bluetooth and USB printer rows; NONE without promotional mode
        // returns this empty list.
        ArrayList<Map<String, String>> arrayListData = new ArrayList<>();
        Map<String, String> arrayData;

        String address = edtEmailId.getText().toString();
        String subject = edtSubject.getText().toString();
        // Despite the local name this is the email account password, encrypted before it goes into
        // the "Password" row.
        String userName = edtPassword.getText().toString();
        String port = edtPort.getText().toString();
        String smtpUsername = edtSmtpusername.getText().toString();
        String smtpPassword = edtSmtpPassword.getText().toString();
        String host = edtHost.getText().toString();
        String gatewayUrl = edtSmsGateway.getText().toString();
        // This is the printer type's value (for example "BLUETOOTH"), not a device name.
        String printerName = selectedPrinterType.getValue();
        // String.valueOf turns a null selection, as when the spinner has no adapter yet, into the
        // text "null" instead of throwing.
        String bluetoothPrinterName = String.valueOf(spnBluetoothPrinterName.getSelectedItem());
        // This local shadows the usbPrinterName field; the value saved is the selected
        // "model\nport" entry or the "--Select--" placeholder.
        String usbPrinterName = String.valueOf(spnUsbPrinterName.getSelectedItem());
        if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.Email) {

            arrayListData = new ArrayList<>();

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "EmailAddress");
            arrayData.put("ParameterValue", address);
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "Password");

            arrayData.put("ParameterValue", EncryptionHelper.doEncryptForServiceCall(
                    userName, BL_APP_Management.getStaticToken(getActivity(), null)));
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "EmailSubject");
            arrayData.put("ParameterValue", subject);
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMTPUserName");
            arrayData.put("ParameterValue", smtpUsername);
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMTPPassword");
            arrayData.put("ParameterValue", EncryptionHelper.doEncryptForServiceCall(
                    smtpPassword, BL_APP_Management.getStaticToken(getActivity(), null)));
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMTPPort");
            arrayData.put("ParameterValue", port);
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMTPServer");
            arrayData.put("ParameterValue", host);
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMTPSSLEnabled");
            arrayData.put("ParameterValue",String.valueOf(chkSmtpSsl.isChecked()));
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.EMAIL.getValue());
            arrayListData.add(arrayData);

            // The email branch is the only one that also records the delivery type, under the
            // INVOICEDELIVERY group.
            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "InvoiceDeliveryType");
            arrayData.put("ParameterValue", invoiceDeliveryOption.toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.INVOICEDELIVERY.getValue());
            arrayListData.add(arrayData);

        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.Print) {

            arrayListData = new ArrayList<>();
            // The single-type branches below fill this first map with their *_PRINTER_NAME row and
            // then add a fresh map for TemplateSize, so each selected type produces a name row
            // followed by a page size row.
            arrayData = new HashMap<>();

            SpinnerData selectedSettingPaperSize = (SpinnerData) spnPageSize.getSelectedItem();

            // Example: type "BLUETOOTH", device "X", three-inch page gives BLUETOOTH_PRINTER_NAME
            // = "X" with papersize, then TemplateSize, then PRINTERTYPE = "BLUETOOTH".
            if (printerName.equals("BLUETOOTH")
                    || printerName.equals(Enumerators.PrinterType.BP5000.getValue())) {
                if (printerName.equals("BLUETOOTH")) {
                    arrayData.put("ParameterCode", "BLUETOOTH_PRINTER_NAME");
                } else if (printerName.equals(Enumerators.PrinterType.BP5000.getValue())) {
                    arrayData.put("ParameterCode", "BP5000_PRINTER_NAME");
                }
                arrayData.put("ParameterValue", bluetoothPrinterName);
                arrayData.put("papersize", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

            }

            if (printerName.equals("NGX")) {

                // Built-in printers store a fixed name string; only the Bluetooth, USB and
                // IP-address types store what the user picked or typed.
                arrayData.put("ParameterCode", "NGX_PRINTER_NAME");
                arrayData.put("ParameterValue", "INNERPRINTER");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            // Independent of the printer type, so a ticked USB box adds its name and TemplateSize
            // rows alongside the rows for the selected type.
            if(chkUsbPrinter.isChecked()){
                arrayData = new HashMap<String, String>();
                arrayData.put("ParameterCode", "USB_PRINTER_NAME");
                arrayData.put("ParameterValue", usbPrinterName);
                arrayData.put("papersize", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("SUNMI")) {

                arrayData.put("ParameterCode", "SUNMNI_PRINTER_NAME");
                arrayData.put("ParameterValue", "INNERPRINTER");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("Telpo900")) {

                arrayData.put("ParameterCode","FBB_PRINTER_NAME");
                arrayData.put("ParameterValue", "FBBPRINTER");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("Dorvovan")) {

                arrayData.put("ParameterCode", "DORVOVAN_PRINTER_NAME");
                arrayData.put("ParameterValue", "DORVOVAN");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("PT7003")) {

                arrayData.put("ParameterCode", "PT7003_PRINTER_NAME");
                arrayData.put("ParameterValue", "PT7003");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("Citizen")) {

                arrayData.put("ParameterCode", "CITIZEN_PRINTER_NAME");
                // The three IP-address types store the typed address as their *_PRINTER_NAME
                // value, which is what bindExistingData puts back into edtPrintIpAddress.
                arrayData.put("ParameterValue", edtPrintIpAddress.getText().toString());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("Epson")) {

                arrayData.put("ParameterCode", "EPSON_PRINTER_NAME");
                arrayData.put("ParameterValue", edtPrintIpAddress.getText().toString());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("TVS")) {

                arrayData.put("ParameterCode", "TVS_PRINTER_NAME");
                arrayData.put("ParameterValue", edtPrintIpAddress.getText().toString());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("A920")) {

                arrayData.put("ParameterCode", "A920_PRINTER_NAME");
                arrayData.put("ParameterValue","INNERPRINTER");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("NorroRa")) {

                arrayData.put("ParameterCode", "NorroRa_PRINTER_NAME");
                arrayData.put("ParameterValue","INNERPRINTER");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }

            if (printerName.equals("MSwipe")) {

                arrayData.put("ParameterCode", "MSWIPE_PRINTER_NAME");
                arrayData.put("ParameterValue","INNERPRINTER");
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);

                arrayData = new HashMap<>();
                arrayData.put("ParameterCode", "TemplateSize");
                arrayData.put("ParameterValue", selectedSettingPaperSize.getValue());
                arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
                arrayListData.add(arrayData);
            }


            // Added for every selected type, including ones with no branch above, and always as
            // the last printer row.
            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "PRINTERTYPE");
            arrayData.put("ParameterValue", printerName);
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.PRINTER.getValue());
            arrayListData.add(arrayData);

        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS) {

            arrayListData = new ArrayList<>();
            arrayData = new HashMap<>();
            // The gateway text is written under both "SMSgatewayURL" and "SMSGatewayURL";
            // bindExistingData reads back the "SMSGatewayURL" row.
            arrayData.put("ParameterCode", "SMSgatewayURL");
            arrayData.put("ParameterValue", gatewayUrl);
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            // Every SMS save, regular or promotional, sets SEND_SMS_VIA_API to "Y".
            arrayData.put("ParameterCode", "SEND_SMS_VIA_API");
            arrayData.put("ParameterValue", "Y");
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMSGatewayUser");
            arrayData.put("ParameterValue", edtSmsUserId.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMSGatewayPassword");

            arrayData.put("ParameterValue", EncryptionHelper.doEncryptForServiceCall(
                    edtSmsPassword.getText().toString(),
                    BL_APP_Management.getStaticToken(getActivity(), null)));
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);


            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMS_SENDER_ID");
            arrayData.put("ParameterValue", edtSmsSenderId.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SMSGatewayURL");
            arrayData.put("ParameterValue", edtSmsGateway.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "APIKey");
            arrayData.put("ParameterValue", edtApiKey.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.NONE && isPromoSMS) {
            arrayListData = new ArrayList<>();
            arrayData = new HashMap<>();

            arrayData.put("ParameterCode", "PromotionSMSGatewayUser");
            arrayData.put("ParameterValue", edtSmsUserId.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "PromotionSMSGatewayPassword");

            arrayData.put("ParameterValue", EncryptionHelper.doEncryptForServiceCall(
                    edtSmsPassword.getText().toString(),
                    BL_APP_Management.getStaticToken(getActivity(), null)));
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "PromotionSMSGatewayURL");
            arrayData.put("ParameterValue", edtSmsGateway.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "PROMO_SMS_SENDER_ID");
            arrayData.put("ParameterValue", edtSmsSenderId.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);

            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "SEND_SMS_VIA_API");
            arrayData.put("ParameterValue", "Y");
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);


            arrayData = new HashMap<>();
            arrayData.put("ParameterCode", "PAPIKey");
            arrayData.put("ParameterValue", edtApiKey.getText().toString());
            arrayData.put("PreferenceGroup", Enumerators.PreferenceGroup.SMS.getValue());
            arrayListData.add(arrayData);
        }

        return arrayListData;
    }

    /**
     * Code to find bonded Bluetooth devices
     */
    public void findBlueTooth() {
        try {
            // Runs only while the spinner has no adapter, so once a list has been built later
            // calls, including those from the Bluetooth receiver, change nothing.
            if (spnBluetoothPrinterName.getAdapter() == null) {
                int i, pairedDeviceCount;
                BluetoothAdapter bluetoothAdapter;
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // A disabled radio prompts the user to enable it, and a device with no Bluetooth
                // adapter shows a short toast; in both cases the code still goes on below.
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableAdapter, 0);
                } else if (bluetoothAdapter == null) {
                    UiHelper.showMessage(getActivity(), getResources().getString(R.string.activate_bluetooth),
                            Toast.LENGTH_SHORT);
                }

                if (bluetoothAdapter != null) {
                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                    // With no bonded devices printerList keeps its old value, so if it is still
                    // null no adapter is set and a later call can try again.
                    if (bondedDevices.size() > 0) {
                        printerList = new String[bondedDevices.size() + 1];
                        printerList[0] = "--Select--";
                        pairedDeviceCount = bondedDevices.size();
                        // The inner for-each fills every slot and advances i past the last one.
                        // Example: two bonded devices give length 3, names go to indexes 1 and 2,
                        // i ends at 3, and the outer loop stops after one pass.
                        for (i = 1; i <= pairedDeviceCount; i++) {
                            for (BluetoothDevice device : bondedDevices) {
                                printerList[i] = device.getName();
                                i = i + 1;
                            }
                        }
                    }
                }
                if(printerList != null) {
                     ArrayAdapter<String> customArrayAdapter = new ArrayAdapter<>(getActivity()
                            , R.layout.support_simple_spinner_dropdown_item, printerList);
                     spnBluetoothPrinterName.setAdapter(customArrayAdapter);
                }
            }

        }catch (Exception e){
            // Any failure during discovery is only logged, leaving the spinner without an adapter.
            LogHelper.writeLog(e,null);
        }
    }

    /**
     * Type the host activity must implement; onAttach enforces it with a cast.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction();
    }

    /**
     * Validate the form of the selected delivery option
     */
    public boolean validateForm() {

        //Email Address, Password, Subject, SMTP Port, SMTP Host
        boolean proceed = true;

        // Email checks run in a fixed order, address present, address valid, password, subject,
        // port, host, and proceed stops later checks after the first failure, so only one field is
        // flagged at a time.
        if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.Email) {

            if (ValidationHelper.isNullOrEmpty(edtEmailId.getText().toString())) {
                edtEmailId.setError(getResources().getString(R.string.email_id_validation));
                edtEmailId.requestFocus();
                proceed = false;
            }
            if (proceed) {
                //Validate Email ID : Username
                if (!(ValidationHelper.isValidEmail(edtEmailId.getText().toString()))) {
                    edtEmailId.setError(getResources().getString(R.string.valid_email_id));
                    edtEmailId.requestFocus();
                    proceed = false;
                }
            }

            if (proceed) {
                //Validate Password
                if (ValidationHelper.isNullOrEmpty(edtPassword.getText().toString())) {
                    edtPassword.setError(getResources().getString(R.string.pls_enter_password));
                    edtPassword.requestFocus();
                    proceed = false;
                }
            }


            if (proceed) {
                //Validate Subject

                if (ValidationHelper.isNullOrEmpty(edtSubject.getText().toString())) {
                    edtSubject.setError(getResources().getString(R.string.msg_email_subject));
                    edtSubject.requestFocus();
                    proceed = false;
                }
            }


            if (proceed) {
                //Validate Port

                if (ValidationHelper.isNullOrEmpty(edtPort.getText().toString())) {
                    edtPort.setError(getResources().getString(R.string.email_port_validation));
                    edtPort.requestFocus();
                    proceed = false;
                }
            }


            if (proceed) {
                //Validate Host

                if (ValidationHelper.isNullOrEmpty(edtHost.getText().toString())) {
                    edtHost.setError(getResources().getString(R.string.email_server_validation));
                    edtHost.requestFocus();
                    proceed = false;
                }
            }
        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.Print) {
            SpinnerData selectedPrinterType = (SpinnerData) spnPrinterType.getSelectedItem();
            boolean usbPrinterEnable = chkUsbPrinter.isChecked();

            // The address is required only for the three IP-address types; built-in and Bluetooth
            // types pass with it empty.
            if (ValidationHelper.isNullOrEmpty(edtPrintIpAddress.getText().toString())
                    && (selectedPrinterType.getValue().equals("Citizen")
                    || selectedPrinterType.getValue().equals("Epson")
                    || selectedPrinterType.getValue().equals("TVS"))
            ) {
                edtPrintIpAddress.setError("Please Enter IP Address");
                edtPrintIpAddress.requestFocus();
                proceed = false;
            }

            if (selectedPrinterType.getValue().equals("BLUETOOTH")) {

                // The Bluetooth adapter holds plain strings; an empty spinner gives null, which
                // isNullOrEmpty lets through, so only an explicit placeholder selection is
                // flagged.
                String bluetoothPrinterName = (String) spnBluetoothPrinterName.getSelectedItem();
                if (!ValidationHelper.isNullOrEmpty(bluetoothPrinterName) && bluetoothPrinterName.equals("--Select--")) {

                    spnBluetoothPrinterName.requestFocus();
                    TextView errorTextView = (TextView) spnBluetoothPrinterName.getSelectedView();
                    errorTextView.setError(getResources().getString(R.string.printer_name_mandatory_validation));
                    proceed = false;
                }
                SpinnerData selectedSettingPaperSize = (SpinnerData) spnPageSize.getSelectedItem();
                // Checked only when the printer name passed; a page size whose value is "-1" is
                // rejected, with the error placed on the view with id tvTitle inside the spinner's
                // selected item view.
                if (proceed && selectedSettingPaperSize.getValue().equals("-1")) {
                    spnPageSize.requestFocus();
                    TextView errorTextView = (TextView) spnPageSize.getSelectedView().findViewById(R.id.tvTitle);
                    errorTextView.setError(getResources().getString(R.string.page_size_mandatory_validation));
                    proceed = false;
                }
            }

            // Unlike the email checks, the print checks do not all wait on proceed, so a USB
            // placeholder error can be shown together with an address error.
            if (usbPrinterEnable){
                String usb = (String) spnUsbPrinterName.getSelectedItem();
                if(!ValidationHelper.isNullOrEmpty(usb) && usb.equals("--Select--")){
                    spnUsbPrinterName.requestFocus();
                    TextView errorTextView = (TextView) spnUsbPrinterName.getSelectedView();
                    errorTextView.setError(getResources().getString(R.string.printer_name_mandatory_validation));
                    proceed = false;
                }
            }

        } else if (invoiceDeliveryOption == Enumerators.InvoiceDeliveryOption.SMS || isPromoSMS) {
            if (ValidationHelper.isNullOrEmpty(edtSmsSenderId.getText().toString())) {
                edtSmsSenderId.setError(getResources().getString(R.string.sms_sender_id_validation));
                edtSmsSenderId.requestFocus();
                return false;
            }
            if (ValidationHelper.isNullOrEmpty(edtSmsGateway.getText().toString())) {
                edtSmsGateway.setError(getResources().getString(R.string.sms_gateway_validation));
                edtSmsGateway.requestFocus();
                return false;
            }

            if (ValidationHelper.isNullOrEmpty(edtApiKey.getText().toString())) {
                if (ValidationHelper.isNullOrEmpty(edtSmsUserId.getText().toString())) {
                    edtSmsUserId.setError(getResources().getString(R.string.sms_user_id_validation));
                    edtSmsUserId.requestFocus();
                    return false;
                } else if (ValidationHelper.isNullOrEmpty(edtSmsPassword.getText().toString())) {
                    edtSmsPassword.setError(getResources().getString(R.string.pls_enter_password));
                    edtSmsPassword.requestFocus();
                    return false;
                } else if (ValidationHelper.isNullOrEmpty(edtSmsUserId.getText().toString())
                        && ValidationHelper.isNullOrEmpty(edtSmsPassword.getText().toString())) {
                    edtApiKey.setError(getResources().getString(R.string.sms_api_key_validation));
                    edtApiKey.requestFocus();
                    return false;
                }
            }

        }
        return proceed;
    }

    /**
     * Reloads the Bluetooth printers once Bluetooth is switched on
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the default, so an intent without a state extra never matches STATE_ON.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);

                if (state == BluetoothAdapter.STATE_ON) {
                    checkBluetoothAccessPermissionsAvailble(getActivity());
                    bindExistingData();
                }
            }
        }
    };


    /**
     * "USB:" tells StarIOPort to search only USB-connected printers; the search runs on
     * SearchTask's worker thread.
     */
    private void RegisterStarPrinter() {
        // Search for Star printers connected over USB
        new SearchTask().execute("USB:");
    }

    /**
     * The inner class reads the fragment's usbPrinterName and spnUsbPrinterName, so the results
     * apply to whichever views the fragment holds when the task finishes.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        private List<PortInfo> mPortList;

        SearchTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... interfaceType) {
            try {
                // Runs on a worker thread; a search failure becomes an empty list so onPostExecute
                // still shows the placeholder alone.
                mPortList = StarIOPort.searchPrinter(interfaceType[0], getActivity());
            } catch (StarIOPortException e) {
                mPortList = new ArrayList<>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. Each printer is listed as model name and port name joined by
            // a newline, after the placeholder at position 0.
            ArrayList<String> tempData = new ArrayList<>();
            tempData.add("--Select--");
            for (PortInfo info : mPortList) {
                tempData.add(info.getModelName()+"\n"+info.getPortName());
            }

            int spinnerPosition = 0;
            ArrayAdapter<String> customArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, tempData);
            spnUsbPrinterName.setAdapter(customArrayAdapter);
            // Selects the entry equal to the saved name, ignoring case; with no match the
            // selection stays at position 0, the placeholder.
            for (String data : tempData) {
                if (data.equalsIgnoreCase(usbPrinterName)) {
                    spnUsbPrinterName.setSelection(spinnerPosition);
                    break;
                }
                spinnerPosition++;
            }
        }
    }

    private void addItem(PortInfo info) {
        String modelName;
        String portName;
        String macAddress;

        // For Bluetooth ports the model name is the part of the port name after "BT:" and the port
        // is rebuilt from the MAC address; other ports keep their own model and port names.
        if (info.getPortName().startsWith("BT:")) {
            modelName = info.getPortName().substring(3);
            portName = "BT:" + info.getMacAddress();
            macAddress = info.getMacAddress();
        } else {
            modelName = info.getModelName();
            portName = info.getPortName();
            macAddress = info.getMacAddress();
        }

        // The built settings are handed to the application's printer settings manager for storage.
        PrinterSettings item = new PrinterSettings(1, portName,"mPortSettings", macAddress, modelName, true, 384);

        JustBillingApplication.getJbContext().getPrinterSettingManager().storePrinterSettings(item);
    }

    public void checkBluetoothAccessPermissionsAvailble(Activity activity) {
        // Above API level 30 connecting to bonded devices needs the BLUETOOTH_CONNECT runtime
        // permission; without it the call only asks for the permission with request code 0 and
        // skips discovery, while older versions go straight to findBlueTooth.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{ Manifest.permission.BLUETOOTH_CONNECT },0
                );
            } else {
                findBlueTooth();
            }
        }else {
            findBlueTooth();
        }
    }
}
