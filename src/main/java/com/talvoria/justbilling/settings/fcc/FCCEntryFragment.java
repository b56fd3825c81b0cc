/*
 * Shows and edits stored connection settings (IP address, port, user name, password), plus a
 * refresh frequency, kept on the application context from `JustBillingApplication.getJbContext()`.
 * `onAttach` keeps the host activity, then `onCreateView` reads the "IsFrequency" intent extra and
 * runs `inflateViews`, `bindSpinners` and `bindDetails`, in that order. Frequency mode shows the
 * frequency section in place of the connection fields. The host calls `validateForm` and then
 * `getFormValues`, or in frequency mode `getSpnUpdateFrequency`, and saves the result. The product
 * category spinner is filled and preset but disabled, so it is display only.
 */
package com.talvoria.justbilling.settings.fcc;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.HashMap;

public class FCCEntryFragment extends Fragment {

    private EffiaCustomSpinner spnProductCategory;
    private EffiaEditText edtIpAddress;
    private EffiaEditText edtPort;
    private EffiaEditText edtUserName;
    private EffiaEditText edtPassword;
    private Spinner spnUpdateFrequency;
    LinearLayout llfccip;
    LinearLayout llfccfrequency;
    boolean isFrequency = false;
    FCCSettingActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is always `FCCSettingActivity`; any other host throws
        // `ClassCastException` here.
        activity = ((FCCSettingActivity) getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fcc_entry, container, false);
        // Only the presence of the key matters, not its value. `onAttach` has already run, so
        // `activity` is set by now.
        if (activity != null && activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("IsFrequency")) {
            isFrequency = true;
        }
        // `isFrequency` must be set before this call, because `inflateViews` reads it. The views
        // must be found before the spinner binding and prefilling that follow.
        this.inflateViews(rootView);
        this.bindSpinners();
        this.bindDetails();
        return rootView;
    }


    /**
     * Inflate the view from the layout
     *
     * @param rootView Parent view
     */
    private void inflateViews(View rootView) {
        edtIpAddress = rootView.findViewById(R.id.edt_ip_address);
        edtPort = rootView.findViewById(R.id.edt_port);
        edtUserName = rootView.findViewById(R.id.edt_user_name);
        edtPassword = rootView.findViewById(R.id.edt_password);
        spnProductCategory = rootView.findViewById(R.id.spn_product_category);
        spnUpdateFrequency = rootView.findViewById(R.id.spn_frequency);
        llfccip = rootView.findViewById(R.id.ll_fcc_ip);
        llfccfrequency = rootView.findViewById(R.id.ll_fcc_frequency);
        // In frequency mode, the spinner entry equal to the stored time is selected. For example,
        // with entries "5", "10", "15" and a stored 10, index 1 is selected. With no match, the
        // default selection stays. Any non-numeric entry makes `parseInt` throw.
        if(isFrequency){
            int fccFrequencyTime = JustBillingApplication.getJbContext().getFCCFrequencyTime();
            llfccfrequency.setVisibility(View.VISIBLE);
            llfccip.setVisibility(View.GONE);
            String[] stringArray = getResources().getStringArray(R.array.frequency_fcc);
            for(int i=0;i<stringArray.length;i++){
                if(Integer.parseInt(stringArray[i])==fccFrequencyTime){
                    spnUpdateFrequency.setSelection(i);
                    break;
                }
            }
        }
        spnProductCategory.setEnabled(false);
    }

    /**
     * bind spinners with values
     */
    private void bindSpinners() {
        // Outside QSR mode, 'MODIFIER' categories are excluded. `IFNULL` turns a NULL code into ''
        // so those rows still pass, since in SQL NULL <> 'MODIFIER' is not true. In QSR mode no
        // filter condition is passed.
        String filterCondition = !JustBillingApplication.getJbContext().isQSR() ? " IFNULL(CategoryCode,'') <> 'MODIFIER'" : null;
        spnProductCategory.bindSpinner(activity, spnProductCategory, "INV_ProductCategories", "Category", "CategoryID", filterCondition, INV_ProductCategory.class, true);
    }

    /**
     * set values to its respective views
     */
    public void bindDetails() {
        // Each field is filled only when its stored value is non-null and non-empty; otherwise the
        // layout's default text stays.
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCIPAddress())) {
            edtIpAddress.setText(JustBillingApplication.getJbContext().getFCCIPAddress());
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCPort())) {
            edtPort.setText(JustBillingApplication.getJbContext().getFCCPort());
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCUserName())) {
            edtUserName.setText(JustBillingApplication.getJbContext().getFCCUserName());
        }
        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCPassword())) {
            edtPassword.setText(JustBillingApplication.getJbContext().getFCCPassword());
        }

        if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getFCCCategoryID())) {
            // The stored ID is matched against the `WebCategoryID` column and converted to the
            // `CategoryID` value that the spinner is keyed on.
            String categoryID = BL_INV_Management.getCategoryCellValue("CategoryID", "WebCategoryID", JustBillingApplication.getJbContext().getFCCCategoryID(), null);
            EffiaSpinner.setSpinnerValue(getActivity(), spnProductCategory, categoryID);
        }
    }

    /**
     * This method makes common fields validation.
     * Returns whether form is valid or not
     * @return boolean
     */
    public boolean validateForm() {
        // Fields are checked in order and stop at the first failure: every later check needs
        // `isValid` still true. So only the first bad field gets an error and focus, and the
        // fields after it have their errors cleared by their else branches.
        String ipAddress = edtIpAddress.getText().toString();
        String port = edtPort.getText().toString();
        String userName = edtUserName.getText().toString();
        String password = edtPassword.getText().toString();
        boolean isValid = true;

        if (ValidationHelper.isNullOrEmpty(ipAddress)) {
            edtIpAddress.setError(this.getResources().getString(R.string.err_ip_address));
            edtIpAddress.requestFocus();
            // Asks the parent to bring the focused field into view as well as focusing it.
            edtIpAddress.getParent().requestChildFocus(edtIpAddress, edtIpAddress);
            isValid = false;
        }else if(!Patterns.IP_ADDRESS.matcher(ipAddress.trim()).matches()){
            edtIpAddress.setError(this.getResources().getString(R.string.valid_ip_address));
            edtIpAddress.requestFocus();
            edtIpAddress.getParent().requestChildFocus(edtIpAddress, edtIpAddress);
            isValid = false;
        }else{
            edtIpAddress.setError(null);
        }

        if (isValid && ValidationHelper.isNullOrEmpty(port)) {
            edtPort.setError(this.getResources().getString(R.string.email_port_validation));
            edtPort.requestFocus();
            edtPort.getParent().requestChildFocus(edtPort, edtPort);
            isValid = false;
        } else if(isValid && !(port.trim().matches("\\d{1,5}") && Integer.parseInt(port.trim()) >= 1 && Integer.parseInt(port.trim()) <= 65535)){
            edtPort.setError(this.getResources().getString(R.string.valid_port));
            edtPort.requestFocus();
            edtPort.getParent().requestChildFocus(edtPort, edtPort);
            isValid = false;
        }else {
            edtPort.setError(null);
        }

        // User name and password are checked only for being non-empty; there are no format rules.
        if (isValid && ValidationHelper.isNullOrEmpty(userName)) {
            edtUserName.setError(this.getResources().getString(R.string.pls_enter_user_name));
            edtUserName.requestFocus();
            edtUserName.getParent().requestChildFocus(edtUserName, edtUserName);
            isValid = false;
        } else {
            edtUserName.setError(null);
        }

        if (isValid && ValidationHelper.isNullOrEmpty(password)) {
            edtPassword.setError(this.getResources().getString(R.string.pls_enter_password));
            edtPassword.requestFocus();
            edtPassword.getParent().requestChildFocus(edtPassword, edtPassword);
            isValid = false;
        } else {
            edtPassword.setError(null);
        }

        return isValid;
    }

    /**
     * get all filled values for form fields
     *
     * @return values of all form fields
     */
    public HashMap<String, String> getFormValues() {
        // Every value is trimmed, including the password. `FCCSettingActivity.saveConfiguration`
        // reads these same four keys.
        String ip_address = edtIpAddress.getText().toString().trim();
        String port = edtPort.getText().toString().trim();
        String user_name = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ip_address", ip_address);
        hashMap.put("port", port);
        hashMap.put("user_name", user_name);
        hashMap.put("password", password);
        return hashMap;
    }

    /**
     * Returns the selected entry's text; with nothing selected, `String.valueOf` yields "null".
     * The activity parses this with `Integer.parseInt`.
     */
    public String getSpnUpdateFrequency() {
        return String.valueOf(spnUpdateFrequency.getSelectedItem());
    }
}
