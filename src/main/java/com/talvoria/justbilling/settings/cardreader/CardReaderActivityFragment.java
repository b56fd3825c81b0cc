/*
 * Edits and saves card reader connection settings for one of four provider types, BP50, BP5000,
 * PAXA920 and MSWIPE, stored on the application-wide context object. The provider spinner is
 * disabled, so the provider comes only from the PROVIDER intent extra, which is applied after the
 * spinner is filled. Selecting a provider clears the four text fields and their errors, then loads
 * that provider's stored values into them. saveData runs validateForm and, if it passes, writes
 * the trimmed field text back through the setters for the selected provider.
 */
package com.talvoria.justbilling.settings.cardreader;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CardReaderActivityFragment extends Fragment {
    private EffiaCustomSpinner spnServiceProvider;
    /**
     * Bluetooth name and address are stored only for BP50 and BP5000; the other two providers
     * reuse the merchant and terminal fields for their own values.
     */
    private EffiaEditText edtBluetoothName, edtBluetoothAddress, edtMerId, edtTerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance across configuration changes, so the field references
        // survive an activity re-creation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are found, the listener is attached, and the spinner is filled
        // before the intent extra selects a provider, so setting the selection triggers the
        // listener that loads stored values.
        View rootView = inflater.inflate(R.layout.fragment_card_reader, container, false);

        // Initialize
        initializeView(rootView);

        // Bind Event
        setViewEvents();

        // Bind Spinner
        bindSpinner();

        // Preselect the provider passed in the intent
        if (getActivity().getIntent() != null && !ValidationHelper.isNullOrEmpty(getActivity().getIntent().getStringExtra("PROVIDER"))) {
            // set value
            EffiaSpinner.setSpinnerValue(getActivity(), spnServiceProvider, getActivity().getIntent().getStringExtra("PROVIDER"));
        }

        return rootView;
    }

    private void initializeView(View rootView) {
        spnServiceProvider = (EffiaCustomSpinner) rootView.findViewById(R.id.spn_service_provider);
        edtBluetoothName = (EffiaEditText) rootView.findViewById(R.id.edt_bluetooth_name);
        edtBluetoothAddress = (EffiaEditText) rootView.findViewById(R.id.edt_bluetooth_address);
        edtMerId = (EffiaEditText) rootView.findViewById(R.id.edt_merchant_id);
        edtTerId = (EffiaEditText) rootView.findViewById(R.id.edt_terminal_id);

        // The user cannot change the provider here; only the PROVIDER intent extra selects it.
        spnServiceProvider.setEnabled(false);
    }

    private void setViewEvents() {
        spnServiceProvider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the selection from the spinner itself instead of using the position
                    // argument.
                    SpinnerData provider = (SpinnerData) spnServiceProvider.getSelectedItem();

                    // Clear Data and error
                    clearData();
                    // Clearing first means a provider with no stored value shows an empty field,
                    // not the previous provider's text.
                    clearErrorAndFocus();

                    if (provider != null) {
                        // Bind Data
                        bindExistingData(provider);
                    }
                } catch (Exception e) {
                    // Any failure while loading stored values is logged and the form stays as
                    // cleared.
                    LogHelper.writeLog(e, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
    }

    private void bindSpinner() {
        ArrayList<SpinnerData> serviceProviderList = new ArrayList<>();
        // A new SpinnerData is created for each entry so the list never holds the same object
        // twice; display and value are the same text.
        SpinnerData spinnerData = new SpinnerData();

        // BP50
        spinnerData.setDisplay(Enumerators.ServiceProvider.BP50.getValue());
        spinnerData.setValue(Enumerators.ServiceProvider.BP50.getValue());
        serviceProviderList.add(spinnerData);

        // BP5000
        spinnerData = new SpinnerData();
        spinnerData.setDisplay(Enumerators.ServiceProvider.BP5000.getValue());
        spinnerData.setValue(Enumerators.ServiceProvider.BP5000.getValue());
        serviceProviderList.add(spinnerData);

        // PAXA920
        spinnerData = new SpinnerData();
        spinnerData.setDisplay(Enumerators.ServiceProvider.PAXA920.getValue());
        spinnerData.setValue(Enumerators.ServiceProvider.PAXA920.getValue());
        serviceProviderList.add(spinnerData);

        //M-Swipe
        spinnerData = new SpinnerData();
        spinnerData.setDisplay(Enumerators.ServiceProvider.MSWIPE.getValue());
        spinnerData.setValue(Enumerators.ServiceProvider.MSWIPE.getValue());
        serviceProviderList.add(spinnerData);

        spnServiceProvider.bindSpinner(getActivity(), spnServiceProvider, serviceProviderList, true);
    }

    /**
     * Empties all four fields; visibility and hints are not touched here.
     */
    private void clearData() {
        edtBluetoothName.setText("");
        edtBluetoothAddress.setText("");
        edtMerId.setText("");
        edtTerId.setText("");
    }

    private void clearErrorAndFocus() {
        edtBluetoothName.setError(null);
        edtBluetoothAddress.setError(null);
        edtMerId.setError(null);
        edtTerId.setError(null);

        edtBluetoothName.clearFocus();
        edtBluetoothAddress.clearFocus();
        edtMerId.clearFocus();
        edtTerId.clearFocus();
    }

    /**
     * Copies the stored values of the given provider into the form; for PAXA920 and MSWIPE it also
     * hides the Bluetooth fields.
     */
    private void bindExistingData(SpinnerData provider) {
        if (provider != null) {
            if (provider.getValue().equals(Enumerators.ServiceProvider.BP50.getValue())) {
                edtBluetoothName.setText(JustBillingApplication.getJbContext().getBP50BluetoothName());
                edtBluetoothAddress.setText(JustBillingApplication.getJbContext().getBP50BluetoothAddress());
                edtMerId.setText(JustBillingApplication.getJbContext().getBP50MerchantID());
                edtTerId.setText(JustBillingApplication.getJbContext().getBP50TerminalID());
            } else if (provider.getValue().equals(Enumerators.ServiceProvider.BP5000.getValue())) {
                edtBluetoothName.setText(JustBillingApplication.getJbContext().getBP5000BluetoothName());
                edtBluetoothAddress.setText(JustBillingApplication.getJbContext().getBP5000BluetoothAddress());
                edtMerId.setText(JustBillingApplication.getJbContext().getBP5000MerchantID());
                edtTerId.setText(JustBillingApplication.getJbContext().getBP5000TerminalID());
            } else if (provider.getValue().equals(Enumerators.ServiceProvider.PAXA920.getValue())) {
                edtBluetoothName.setVisibility(View.GONE);
                edtBluetoothAddress.setVisibility(View.GONE);
                // "NA" fills the hidden Bluetooth fields so the non-empty Bluetooth checks in
                // validateForm pass for a provider that has no Bluetooth settings.
                edtBluetoothName.setText("NA");
                edtBluetoothAddress.setText("NA");
                edtMerId.setText(JustBillingApplication.getJbContext().getPAXA920MID());
                edtTerId.setText(JustBillingApplication.getJbContext().getPAXA920TID());
            } else if (provider.getValue().equals(Enumerators.ServiceProvider.MSWIPE.getValue())) {
                edtBluetoothName.setVisibility(View.GONE);
                edtBluetoothAddress.setVisibility(View.GONE);
                edtBluetoothName.setText("NA");
                edtBluetoothAddress.setText("NA");
                // For MSWIPE the merchant field holds the user name and the terminal field the
                // password, and the hints below relabel them to match.
                edtMerId.setText(JustBillingApplication.getJbContext().getMSWIPEUserName());
                edtTerId.setText(JustBillingApplication.getJbContext().getMSWIPEPWD());
                edtMerId.setHint(getResources().getString(R.string.mPOS_username));
                edtTerId.setHint(getResources().getString(R.string.mPOS_password));
            }
        }
    }

    /**
     * Returns false with no selection; checks fields in a fixed order and, at the first blank one,
     * sets its error, focuses it and returns false, so only one error shows at a time.
     */
    private boolean validateForm() {
        SpinnerData selectedProvider = (SpinnerData) spnServiceProvider.getSelectedItem();

        if (selectedProvider == null) {
            return false;
        }

        // Check Data is empty then go back
        if (ValidationHelper.isNullOrEmpty(edtBluetoothAddress.getText().toString())
                && ValidationHelper.isNullOrEmpty(edtBluetoothName.getText().toString())
                && ValidationHelper.isNullOrEmpty(edtMerId.getText().toString())) {
            // Example: with Bluetooth address, Bluetooth name and merchant ID all blank this
            // returns true whatever the terminal field holds, and saveData then stores the blank
            // values for the selected provider.
            return true;
        }

        // Check Bluetooth Address
        if (ValidationHelper.isNullOrEmpty(edtBluetoothAddress.getText().toString().trim())) {
            edtBluetoothAddress.setError(getResources().getString(R.string.mpos_bluetooth_address_validation));
            edtBluetoothAddress.requestFocus();
            return false;
        }

        // Check Bluetooth Name
        if (ValidationHelper.isNullOrEmpty(edtBluetoothName.getText().toString().trim())) {
            edtBluetoothName.setError(getResources().getString(R.string.mpos_bluetooth_name_validation));
            edtBluetoothName.requestFocus();
            return false;
        }

        // Check Bluetooth Name
        if (ValidationHelper.isNullOrEmpty(edtBluetoothName.getText().toString())) {
            edtBluetoothName.setError(getResources().getString(R.string.mpos_bluetooth_name_validation));
            edtBluetoothName.requestFocus();
            return false;
        }

        // Check Merchant ID
        if (ValidationHelper.isNullOrEmpty(edtMerId.getText().toString().trim())) {
            edtMerId.setError(getResources().getString(R.string.mpos_mer_id_validation));
            edtMerId.requestFocus();

            return false;
        }

        // Check Terminal ID
        if (ValidationHelper.isNullOrEmpty(edtTerId.getText().toString().trim())) {
            edtTerId.setError(getResources().getString(R.string.mpos_ter_id_validation));
            edtTerId.requestFocus();

            return false;
        }

        return true;
    }

    /**
     * Returns false, saving nothing, when validation fails. Returns true whenever validation
     * passes, even if the selected value matches no branch and nothing is written.
     */
    public boolean saveData() {
        // Validate
        if (validateForm()) {
            // Save data
            SpinnerData provider = (SpinnerData) spnServiceProvider.getSelectedItem();

            if (provider != null && provider.getValue().equals(Enumerators.ServiceProvider.BP50.getValue())) {
                JustBillingApplication.getJbContext().setBP50BluetoothName(edtBluetoothName.getText().toString().trim());
                JustBillingApplication.getJbContext().setBP50BluetoothAddress(edtBluetoothAddress.getText().toString().trim());
                JustBillingApplication.getJbContext().setBP50MerchantID(edtMerId.getText().toString().trim());
                JustBillingApplication.getJbContext().setBP50TerminalID(edtTerId.getText().toString().trim());
            } else if (provider != null && provider.getValue().equals(Enumerators.ServiceProvider.BP5000.getValue())) {
                JustBillingApplication.getJbContext().setBP5000BluetoothName(edtBluetoothName.getText().toString().trim());
                JustBillingApplication.getJbContext().setBP5000BluetoothAddress(edtBluetoothAddress.getText().toString().trim());
                JustBillingApplication.getJbContext().setBP5000MerchantID(edtMerId.getText().toString().trim());
                JustBillingApplication.getJbContext().setBP5000TerminalID(edtTerId.getText().toString().trim());
            } else if (provider != null && provider.getValue().equals(Enumerators.ServiceProvider.PAXA920.getValue())) {
                // Only the merchant and terminal values are stored here, so the "NA" placeholder
                // text in the Bluetooth fields is never saved.
                JustBillingApplication.getJbContext().setPAXA920MID(edtMerId.getText().toString().trim());
                JustBillingApplication.getJbContext().setPAXA920TID(edtTerId.getText().toString().trim());
            } else if (provider != null && provider.getValue().equals(Enumerators.ServiceProvider.MSWIPE.getValue())) {
                // The merchant field text is stored as the MSWIPE user name and the terminal field
                // text as its password.
                JustBillingApplication.getJbContext().setMSWIPEUserName(edtMerId.getText().toString().trim());
                JustBillingApplication.getJbContext().setMSWIPEPWD(edtTerId.getText().toString().trim());
            }

            return true;
        }

        return false;
    }
}
