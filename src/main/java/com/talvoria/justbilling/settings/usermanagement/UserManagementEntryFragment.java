/*
 * Shows and checks a form for creating or editing a user account: login name, password with
 * confirmation, contact details, role, access level, activation and expiry dates, and an enabled
 * flag. When the view is created, initializeView wires the controls and fills the role and
 * access-level spinners, setViewEvents starts watching the password, and bindExistingUsers loads
 * the user whose ID the hosting UserManagementActivity holds. The host also calls resetEntry for a
 * blank entry, bindDataFromAgentClick to copy a CRM agent's details, validateForm to check the
 * input, and getViewValues to collect it as strings. The userPassword field holds the decrypted
 * stored password, and comparing it with the typed text decides when the confirm-password field is
 * shown and required.
 */
package com.talvoria.justbilling.settings.usermanagement;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_UMX_User;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents the entry form for User Management data.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface.
 */
public class UserManagementEntryFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Formatted date-time strings for the bound user's dates; resetEntry clears both, and
     * validateForm sets or clears expiryDate during its expiry check.
     */
    String activationDate, expiryDate;
    private OnFragmentInteractionListener listener;
    private Context context;
    private EffiaCustomSpinner spnRoleCode, spnAccessLevel;
    private EffiaEditText edtName, edtEmail, edtMobileNumber, edtPhoneNumber, edtUserName, edtPassword;
    private EffiaEditText edtActivationDate, edtExpiryDate, edtConfirmPassword;
    private CheckBox chk_enabled;
    private UserManagementActivity userManagementActivity;
    /**
     * Expiry date used by the expiry checks in validateForm; it is set to null there whenever the
     * expiry field's text is empty, which skips those checks.
     */
    private Date returnedExpiredDate;
    /**
     * Activation date of the bound user, set by bindExistingUsers and compared with the expiry
     * date in validateForm.
     */
    private Date returnedActivationDate;
    private TextView txtAccessLevel, invalid_role;
    /**
     * Branch of the current user, loaded once in initializeView; a country code of "IND" caps
     * mobile numbers at 12 characters here and in validateForm.
     */
    private VU_UMX_UserOrgBranch branch;
    private ScrollView scrollView;
    /**
     * Decrypted stored password of the bound user or agent, or "" after resetEntry; while it is
     * empty, validateForm always requires the confirm-password field.
     */
    private String userPassword;

    public UserManagementEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as userPassword and branch when the activity is
        // recreated after a configuration change.
        setRetainInstance(true);
    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_management, container, false);
        // initializeView has to run first because the later calls use the fields it assigns; the
        // password watcher is registered before binding, so it also reacts to the text that
        // bindExistingUsers sets.
        initializeView(view);
        setViewEvents();
        bindExistingUsers();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener; a failed cast is rethrown with a message that
            // names the host context.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops the fragment from holding on to an activity it is no longer
        // attached to.
        listener = null;
    }

    /**
     * This method is used to initialize the views on the related screen
     *
     * @param view view
     */
    private void initializeView(View view) {
        // Both fields point at the hosting activity, and the cast means the host has to be a
        // UserManagementActivity.
        context = getActivity();
        userManagementActivity = ((UserManagementActivity) getActivity());
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        edtUserName = (EffiaEditText) view.findViewById(R.id.edt_user_name);
        edtPassword = (EffiaEditText) view.findViewById(R.id.edt_token);
        edtConfirmPassword = (EffiaEditText) view.findViewById(R.id.edt_confirm_password);
        edtName = (EffiaEditText) view.findViewById(R.id.edt_name);
        edtEmail = (EffiaEditText) view.findViewById(R.id.edt_email);
        edtPhoneNumber = (EffiaEditText) view.findViewById(R.id.edt_phone_number);
        edtMobileNumber = (EffiaEditText) view.findViewById(R.id.edt_mobile_number);
        spnRoleCode = (EffiaCustomSpinner) view.findViewById(R.id.spn_role_code);
        spnAccessLevel = (EffiaCustomSpinner) view.findViewById(R.id.spn_access_level);
        edtActivationDate = (EffiaEditText) view.findViewById(R.id.edt_activation_date);
        edtExpiryDate = (EffiaEditText) view.findViewById(R.id.edt_expiry_date);
        // The activation picker cannot go past the present moment and the expiry picker cannot go
        // before it; resetEntry applies these limits again.
        this.edtActivationDate.setMaxDate(System.currentTimeMillis());
        this.edtExpiryDate.setMinDate(System.currentTimeMillis());
        chk_enabled = (CheckBox) view.findViewById(R.id.chk_enabled);
        txtAccessLevel = (TextView) view.findViewById(R.id.txt_access_level);
        invalid_role = (TextView) view.findViewById(R.id.invalid_role);
        TextView lbl_rolecode = (TextView) view.findViewById(R.id.txt_role_name);
        // Runs after userManagementActivity is assigned, because populateDataToSpinner reads its
        // add mode.
        this.populateDataToSpinner();

        // Each length limit comes from the UMX_Users column named in the call, so the fields
        // cannot hold more than the column stores.
        ViewHelper.setMaxLength(getActivity(), this.edtUserName, "UMX_Users", "UserID");
        ViewHelper.setMaxLength(getActivity(), this.edtEmail, "UMX_Users", "Email");

        // With an "IND" branch the mobile field is capped at 12 characters; otherwise the Mobile
        // column length applies.
        this.branch = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
        if (this.branch != null && !ValidationHelper.isNullOrEmpty(this.branch.getCountryCode()) && this.branch.getCountryCode().equals("IND")) {
            this.edtMobileNumber.setMaxLength(12);
        } else {
            ViewHelper.setMaxLength(getActivity(), this.edtMobileNumber, "UMX_Users", "Mobile");
        }

        ViewHelper.setMaxLength(getActivity(), this.edtName, "UMX_Users", "Name");
        ViewHelper.setMaxLength(getActivity(), this.edtPassword, "UMX_Users", "Password");
        ViewHelper.setMaxLength(getActivity(), this.edtConfirmPassword, "UMX_Users", "Password");
        ViewHelper.setMaxLength(getActivity(), this.edtPhoneNumber, "UMX_Users", "Phone");
        // Name and phone number are left out of the mandatory colouring, which matches
        // validateForm never requiring them.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtMobileNumber, edtEmail, edtUserName, edtPassword, edtConfirmPassword, edtActivationDate});
        ViewHelper.setControlMandatoryColor(txtAccessLevel);
        ViewHelper.setControlMandatoryColor(lbl_rolecode);

        // Shows the access-level spinner and its label only for roles whose code contains
        // "-ADMIN", and clears the invalid-role message that validateForm may have shown;
        // getViewValues still reads the hidden spinner.
        this.spnRoleCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerData spinnerData = (SpinnerData) spnRoleCode.getSelectedItem();
                invalid_role.setVisibility(View.GONE);
                if (!spinnerData.getValue().contains("-ADMIN")) {
                    spnAccessLevel.setVisibility(View.GONE);
                    txtAccessLevel.setVisibility(View.GONE);
                } else {
                    spnAccessLevel.setVisibility(View.VISIBLE);
                    txtAccessLevel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * This method is used to set the view events
     */
    private void setViewEvents() {
        // The watcher runs on every change, including setText calls from the bind and reset
        // methods.
        this.edtPassword.addTextWatcher(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkIfPasswordChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Check if user has change password or not
     */
    private void checkIfPasswordChanged() {
        // A password that differs from the stored one shows the confirm field. For example, a
        // stored "abc123" edited to "abc1234" shows it, and editing back to "abc123" hides and
        // clears it, but only when the activity has no partner ID; with a partner ID the field
        // keeps its state.
        if (!this.edtPassword.getText().toString().equals(this.userPassword)) {
            this.edtConfirmPassword.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(this.userManagementActivity.getPartnerID())) {
            this.edtConfirmPassword.setVisibility(View.GONE);
            this.edtConfirmPassword.setText("");
        }
    }

    /**
     * Validates the form fields and returns whether they are valid
     *
     * @return boolean
     */
    public boolean validateForm() {

        // An empty expiry field clears the expiry date so that the expiry checks below are
        // skipped.
        if (ValidationHelper.isNullOrEmpty(this.edtExpiryDate.getText().toString())) {
            returnedExpiredDate = null;
        }

        // The email check and the empty-mobile check both run regardless of earlier results, so
        // both can show errors at once; every later check runs only while result is still true, so
        // at most one of them reports an error.
        boolean result;
        String phone = this.edtMobileNumber.getText().toString().trim();
        SpinnerData spinnerData = ((SpinnerData) spnRoleCode.getSelectedItem());
        // Any non-empty email passes at this point, and an empty one passes only if
        // ValidationHelper.isValidEmail accepts it; the format of a non-empty email is checked
        // near the end.
        result = !ValidationHelper.isNullOrEmpty(this.edtEmail.getText().toString()) || ValidationHelper.isValidEmail(this.edtEmail.getText().toString());
        if (!result) {
            this.edtEmail.setError(getResources().getString(R.string.valid_email_id));
            this.edtEmail.requestFocus();
        }
        if (ValidationHelper.isNullOrEmpty(phone)) {

            this.edtMobileNumber.setError(getResources().getString(R.string.msg_user_mobile));
            this.edtMobileNumber.requestFocus();
            result = false;
        }
        // Rejects the two repeated-digit values and any trimmed number shorter than 7 or longer
        // than 16 characters; for example "12345" fails on length, while "9876543210" moves on to
        // the cell-phone format check.
        if (result && (phone.equals("0000000000") || phone.equals("1111111111") || phone.length() < 7 || phone.length() > 16)) {
            this.edtMobileNumber.setError(getResources().getString(R.string.valid_phone));
            this.edtMobileNumber.requestFocus();
            // Asks the parent to bring the mobile field into view as well as giving it focus.
            this.edtMobileNumber.getParent().requestChildFocus(this.edtMobileNumber, this.edtMobileNumber);
            result = false;
        }
        if (result && !ViewHelper.validCellPhone(phone)) {
            result = false;
            this.edtMobileNumber.setError(getResources().getString(R.string.valid_phone));
            this.edtMobileNumber.requestFocus();
            this.edtMobileNumber.getParent().requestChildFocus(this.edtMobileNumber, this.edtMobileNumber);
        }
        // For an "IND" branch the untrimmed mobile text may be at most 12 characters long.
        if (result && this.branch != null && !ValidationHelper.isNullOrEmpty(this.branch.getCountryCode()) && this.branch.getCountryCode().equals("IND") && this.edtMobileNumber.getText().length() > 12) {
            result = false;
            this.edtMobileNumber.setError(getResources().getString(R.string.valid_phone));
            this.edtMobileNumber.requestFocus();
            this.edtMobileNumber.getParent().requestChildFocus(this.edtMobileNumber, this.edtMobileNumber);
        }
        if (result && ValidationHelper.isNullOrEmpty(this.edtUserName.getText().toString().trim())) {
            this.edtUserName.setError(getResources().getString(R.string.pls_enter_user_name));
            this.edtUserName.requestFocus();
            result = false;
        }

        if (result && ValidationHelper.isNullOrEmpty(this.edtPassword.getText().toString())) {
            this.edtPassword.setError(getResources().getString(R.string.pls_enter_password));
            this.edtPassword.requestFocus();
            result = false;
        }
        // Passwords need at least 6 characters, so "abc12" is rejected.
        if (result && this.edtPassword.getText().toString().length() < 6) {
            this.edtPassword.setError(getResources().getString(R.string.msg_password_length));
            this.edtPassword.requestFocus();
            result = false;
        }
        // An existing password left unchanged needs no confirmation. A changed one must be
        // confirmed with matching text, and a mismatch clears the confirm field before showing the
        // error.
        if (result && !ValidationHelper.isNullOrEmpty(this.userPassword) && !this.userPassword.equals(this.edtPassword.getText().toString())) {
            if (ValidationHelper.isNullOrEmpty(this.edtConfirmPassword.getText().toString())) {
                this.edtConfirmPassword.setError(getResources().getString(R.string.msg_confirm_password));
                this.edtConfirmPassword.requestFocus();
                result = false;
            } else if (!this.edtPassword.getText().toString().equals(this.edtConfirmPassword.getText().toString())) {
                this.edtConfirmPassword.setText("");
                this.edtConfirmPassword.setError(getResources().getString(R.string.msg_password_mismatch));
                this.edtConfirmPassword.requestFocus();
                result = false;
            }
        } else if (result && ValidationHelper.isNullOrEmpty(this.userPassword)) {
            if (ValidationHelper.isNullOrEmpty(this.edtConfirmPassword.getText().toString())) {
                this.edtConfirmPassword.setError(getResources().getString(R.string.msg_confirm_password));
                this.edtConfirmPassword.requestFocus();
                result = false;
            } else if (!this.edtPassword.getText().toString().equals(this.edtConfirmPassword.getText().toString())) {
                this.edtConfirmPassword.setText("");
                this.edtConfirmPassword.setError(getResources().getString(R.string.msg_password_mismatch));
                this.edtConfirmPassword.requestFocus();
                result = false;
            }
        }
        // A role value of "-1" fails and shows the invalid-role label; the role listener hides the
        // label again on the next selection.
        if (result && spinnerData.getValue().equals("-1")) {
            this.invalid_role.setVisibility(View.VISIBLE);
            spnRoleCode.requestFocus();
            result = false;
        }
        if (result && ValidationHelper.isNullOrEmpty(this.edtActivationDate.getText().toString())) {
            this.edtActivationDate.setError(getResources().getString(R.string.msg_user_activation_date_mandatory));
            this.edtActivationDate.requestFocus();
            result = false;
        }
        // Expiry must be today or later, compared with the date-only current date; when it passes,
        // expiryDate keeps the formatted value, and activation must then not fall after expiry.
        if (result && returnedExpiredDate != null) {
            Date currentDate = ValueFormatter.getCurrentDateOnly();
            if (returnedExpiredDate.compareTo(currentDate) >= 0) {
                expiryDate = ValueFormatter.formatDateTime(returnedExpiredDate);
                edtExpiryDate.setError(null);
            } else {
                expiryDate = null;
                this.userManagementActivity.showSnackBar(getString(R.string.msg_past_expiry_date), Enumerators.MessageType.Error);
                result = false;
            }

            if (result && (returnedActivationDate.compareTo(returnedExpiredDate) > 0)) {
                this.userManagementActivity.showSnackBar(getString(R.string.msg_activation_past_expiry_date), Enumerators.MessageType.Error);
                result = false;
            } else {
                edtActivationDate.setError(null);
            }

        }
        // Checks the format only when the trimmed email is non-empty, so the email stays optional.
        if (result && !ValidationHelper.isNullOrEmpty(this.edtEmail.getText().toString().trim()) && !ValidationHelper.isValidEmail(this.edtEmail.getText().toString())) {
            this.edtEmail.setError(getResources().getString(R.string.valid_email_id));
            this.edtEmail.requestFocus();
            result = false;
        }
        if (result) {
            // User names may hold only letters, digits, underscore, @ and dot; "john.doe@x"
            // matches while "john doe" fails on the space. The pattern also matches empty text,
            // but emptiness was rejected earlier.
            Pattern p = Pattern.compile("^[0-9A-Za-z_@.]*$");
            Matcher m = p.matcher(edtUserName.getText().toString());
            if (!m.find()) {
                edtUserName.setError(getString(R.string.msg_user_name_valid));
                edtUserName.requestFocus();
                result = false;
            } else {
                edtUserName.setError(null);
            }
        }

        if (result) {
            // Passwords may hold letters, digits and @ . _ $ # ^ `; for example "pa$$w0rd" passes
            // and "pass word" fails.
            Pattern p = Pattern.compile("^[0-9A-Za-z@._$#^`]*$");
            Matcher m = p.matcher(edtPassword.getText().toString());
            if (!m.find()) {
                edtPassword.setError(getString(R.string.msg_user_password_valid));
                edtPassword.requestFocus();
                result = false;
            } else {
                edtPassword.setError(null);
            }
        }

        // The duplicate-name lookup runs only in add mode, since the user name field is disabled
        // once an existing user is bound.
        if (result && this.userManagementActivity.isAddMode()) {
            // check for user for valid username
            Boolean isUserExit = this.isExistingUser(edtUserName.getText().toString());
            if (Boolean.TRUE.equals(isUserExit)) {
                edtUserName.setError(getResources().getString(R.string.msg_username_present));
                edtUserName.requestFocus();
                result = false;
            } else {
                edtUserName.setError(null);
            }
        }
        // True only when every check reached has passed.
        return result;
    }

    /**
     * This method is to reset the entries in all fields
     */
    public void resetEntry() {
        // Prepares the form for a new user: fields are cleared and enabled, the enabled box is
        // ticked, activation defaults to today and the activity's user ID becomes "0". The
        // password setText below runs the watcher while userPassword still holds its previous
        // value.
        this.edtUserName.setText("");
        this.edtUserName.setError(null);
        this.edtPassword.setText("");
        this.edtPassword.setError(null);
        this.edtName.setText("");
        this.edtEmail.setText("");
        this.edtEmail.setError(null);
        this.edtMobileNumber.setText("");
        this.edtMobileNumber.setError(null);
        this.edtActivationDate.setText("");
        this.edtActivationDate.setError(null);
        this.edtExpiryDate.setText("");
        this.edtPhoneNumber.setText("");
        this.edtPhoneNumber.setError(null);
        // Selects the first role in the list.
        this.spnRoleCode.setSelection(0);
        this.userManagementActivity.setUserID("0");
        edtActivationDate.setEnabled(true);
        edtExpiryDate.setEnabled(true);
        chk_enabled.setEnabled(true);
        edtUserName.setEnabled(true);
        activationDate = null;
        expiryDate = null;
        edtMobileNumber.setEnabled(true);
        edtEmail.setEnabled(true);
        edtName.setEnabled(true);
        edtPhoneNumber.setEnabled(true);
        spnRoleCode.setEnabled(true);
        chk_enabled.setChecked(true);
        // Both the shown text and the picker's date are set so they agree on today.
        this.edtActivationDate.setText(ValueFormatter.getCurrentDateString());
        this.edtActivationDate.setDate(ValueFormatter.getCurrentDate());

        // Reapplies the date limits using the current time, since the values set in initializeView
        // may be out of date.
        this.edtActivationDate.setMaxDate(System.currentTimeMillis());
        this.edtExpiryDate.setMinDate(System.currentTimeMillis());

        // Cleared last; with an empty userPassword, validateForm demands a confirmation for any
        // password.
        this.userPassword = "";
    }

    /**
     * This method binds the role and access level spinners.
     */
    public void populateDataToSpinner() {

        // Roles are limited to codes that start with the current admin role code minus "-ADMIN".
        // For example, an admin code "SHOP-ADMIN" gives "RoleCode LIKE 'SHOP%'", with "AND
        // RoleCode <>'SHOP-CHEF'" added outside the cloud and "AND RoleCode <>'SHOP-AGENT'" added
        // for a new user in distribution.
        final boolean isAddMode = this.userManagementActivity.isAddMode();
        final String adminRoleCodeForCurrentUser = JustBillingApplication.getJbContext().getAdminRoleCode().replace("-ADMIN", "");
        String strWhereClause = "RoleCode LIKE '" + adminRoleCodeForCurrentUser + "%'";

        if (!JustBillingApplication.getJbContext().isCloud()) {
            // outside the cloud the chef role is excluded
            strWhereClause = strWhereClause + " AND  RoleCode <>'" + adminRoleCodeForCurrentUser + "-CHEF'";
        }
        if (isAddMode && JustBillingApplication.getJbContext().isDistribution()) {
            // in distribution an agent role cannot be chosen for a new user
            strWhereClause += " AND RoleCode <>'" + adminRoleCodeForCurrentUser + "-AGENT'";
        }
        // Fills the role spinner from UMX_Roles, showing RoleName and storing RoleCode as the
        // value, filtered by the clause built above.
        this.spnRoleCode.bindSpinner(this.context, this.spnRoleCode, "UMX_Roles", "RoleName",
                "RoleCode", strWhereClause, UMX_Role.class, false);

        // Branch access is always offered, and Organization only when editing, so a new user can
        // only be given Branch level.
        ArrayList<SpinnerData> spinnerDataArray = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setDisplay(Enumerators.UserAccessLevel.Branch.toString());
        spinnerData.setValue(Enumerators.UserAccessLevel.Branch.getValue());
        spinnerDataArray.add(spinnerData);
        if (!isAddMode) {
            spinnerData = new SpinnerData();
            spinnerData.setDisplay(Enumerators.UserAccessLevel.Organization.toString());
            spinnerData.setValue(Enumerators.UserAccessLevel.Organization.getValue());
            spinnerDataArray.add(spinnerData);
        }
        this.spnAccessLevel.bindSpinner(this.context, this.spnAccessLevel, spinnerDataArray, true);
    }


    /**
     * This method is used to return all the values entered in the form as hash map of string type objects
     *
     * @return HashMap
     */
    public HashMap<String, String> getViewValues() {
        // Values are returned as raw text except the name, which is trimmed. The password is the
        // plain typed text, ExpiredDate may be "", and UserActive is "true" or "false".
        HashMap<String, String> viewValues = new HashMap<>();
        SpinnerData spinnerData = ((SpinnerData) spnRoleCode.getSelectedItem());
        viewValues.put("UserName", this.edtUserName.getText().toString());
        viewValues.put("Password", this.edtPassword.getText().toString());
        viewValues.put("Name", this.edtName.getText().toString().trim());
        viewValues.put("Email", this.edtEmail.getText().toString());
        viewValues.put("PhoneNo", this.edtPhoneNumber.getText().toString());
        viewValues.put("MobileNo", this.edtMobileNumber.getText().toString());
        // RoleCode is left out when the spinner has no selection.
        if (spinnerData != null) {
            viewValues.put("RoleCode", spinnerData.getValue());
        }
        // An empty activation field falls back to today's date string.
        if (!ValidationHelper.isNullOrEmpty(this.edtActivationDate.getText().toString())) {
            viewValues.put("ActivationDate", this.edtActivationDate.getText().toString());
        } else {
            viewValues.put("ActivationDate", ValueFormatter.getCurrentDateString());
        }
        viewValues.put("ExpiredDate", this.edtExpiryDate.getText().toString());
        viewValues.put("UserActive", String.valueOf(this.chk_enabled.isChecked()));

        SpinnerData spinnerAccessLevelData = ((SpinnerData) spnAccessLevel.getSelectedItem());
        // Access level is always included, even when its spinner is hidden for a non-admin role.
        viewValues.put("AccessLevelCode", spinnerAccessLevelData.getValue());


        return viewValues;
    }

    /**
     * This method fills the fields from the agent with the activity's partner ID
     */
    public void bindDataFromAgentClick() {
        // Runs only when the activity holds a non-empty partner ID, and looks up the CRM agent by
        // PartnerID.
        if (this.userManagementActivity.getPartnerID() != null && !this.userManagementActivity.getPartnerID().isEmpty()) {
            UserManagementActivity activity = (UserManagementActivity) getActivity();
            CRM_Agent agent = null;
            if (this.userManagementActivity != null) {
                agent = BL_CRM_Management.getAgent("PartnerID", activity.getPartnerID(), null);
            }


            if (agent != null) {
                if (agent.getPassword() != null) {
                    // Decrypted with the static token, as in bindExistingUsers, and stored before
                    // setText so the watcher sees no change.
                    this.userPassword = EncryptionHelper.doDecryptForServiceCall(agent.getPassword(), BL_APP_Management.getStaticToken(getActivity(), null));
                    this.edtPassword.setText(this.userPassword);
                }

                if (agent.getFirstName() != null || agent.getLastName() != null) {
                    String firstName = agent.getFirstName() != null ? agent.getFirstName() : "";
                    String lastName = agent.getLastName() != null ? agent.getLastName() : "";
                    // A missing part becomes "", so first name "Ana" with no last name gives "Ana
                    // " with a trailing space.
                    this.edtName.setText(firstName.concat(" ").concat(lastName));
                }

                if (agent.getEmail() != null) {
                    this.edtEmail.setText(agent.getEmail());
                }

                if (agent.getMobile() != null) {
                    this.edtMobileNumber.setText(agent.getMobile());
                    // The mobile number becomes the user name unless a phone number follows, which
                    // then replaces it.
                    this.edtUserName.setText(agent.getMobile());
                }

                if (agent.getPhone() != null) {
                    this.edtPhoneNumber.setText(agent.getPhone());
                    this.edtUserName.setText(agent.getPhone());
                }
            }
        }
    }

    /**
     * Loads the user whose ID the activity holds and fills every field from it; the form stays
     * untouched when there is no ID or no matching user.
     */
    public void bindExistingUsers() {
        UserManagementActivity activity = (UserManagementActivity) getActivity();
        String userID = null;
        if (activity != null) {
            userID = activity.getUserID();
        }

        if (!ValidationHelper.isNullOrEmpty(userID)) {
            VU_UMX_User vuUmxUser = this.userManagementActivity.getUser(userID);
            if (vuUmxUser != null) {
                Date expDate = vuUmxUser.getExpiryDate();
                Date actDate = vuUmxUser.getActivationDate();
                EffiaSpinner.setSpinnerValue(context, this.spnRoleCode, vuUmxUser.getRoleCode());
                if (ValidationHelper.isNullOrEmpty(vuUmxUser.getAccessLevelCode())) { // default to branch level when none is set
                    EffiaSpinner.setSpinnerValue(context, this.spnAccessLevel, Enumerators.UserAccessLevel.Branch.getValue());
                } else {
                    EffiaSpinner.setSpinnerValue(context, this.spnAccessLevel, vuUmxUser.getAccessLevelCode());
                }

                this.edtUserName.setText(vuUmxUser.getUserID());
                // The toolbar shows the user ID when the user has no name, and the name otherwise.
                if (TextUtils.isEmpty(vuUmxUser.getName()) && activity != null) {
                    activity.setToolbarTitle(vuUmxUser.getUserID());
                }else{
                    activity.setToolbarTitle(vuUmxUser.getName());
                }
                // userPassword is set before the password text so that the watcher finds them
                // equal and does not ask for confirmation.
                this.userPassword = EncryptionHelper.doDecryptForServiceCall(vuUmxUser.getPassword(), BL_APP_Management.getStaticToken(getActivity(), null));
                this.edtPassword.setText(this.userPassword);
                this.edtName.setText(vuUmxUser.getName());
                this.edtEmail.setText(vuUmxUser.getEmail());
                this.edtMobileNumber.setText(vuUmxUser.getMobile());
                this.edtPhoneNumber.setText(vuUmxUser.getPhone());
                this.edtPhoneNumber.setError(null);
                this.chk_enabled.setChecked(vuUmxUser.isEnabled());
                // The activation field shows the date only, while activationDate keeps the full
                // formatted date-time; returnedActivationDate is set here for the expiry
                // comparison in validateForm.
                if (actDate != null) {
                    returnedActivationDate = actDate;
                    this.activationDate = ValueFormatter.formatDateTime(actDate);
                    this.edtActivationDate.setText(ValueFormatter.formatDate(actDate));
                    this.edtActivationDate.setDate(actDate);
                } else {
                    this.activationDate = null;
                    this.edtActivationDate.setText("");
                }
                // A missing expiry leaves the field empty, so validateForm skips the expiry
                // checks.
                if (expDate != null) {
                    this.expiryDate = ValueFormatter.formatDateTime(expDate);
                    this.edtExpiryDate.setText(ValueFormatter.formatDate(expDate));
                    this.edtExpiryDate.setDate(expDate);
                } else {
                    this.expiryDate = null;
                    this.edtExpiryDate.setText("");
                }

                // Applies the edit-mode locks after all values have been set.
                this.disableUserView(vuUmxUser);
                this.edtUserName.setEnabled(false);
            }
        }
    }

    /**
     * Disable view based on conditions
     * @param vuUmxUser user object
     */
    public void disableUserView(VU_UMX_User vuUmxUser) {
        // Returns with no change when there is no user.
        if (vuUmxUser == null) {
            return;
        }

        // for users created by the system
        if (!ValidationHelper.isNullOrEmpty(vuUmxUser.getCreatedBy()) && vuUmxUser.getCreatedBy().equals("SYSTEM")) {
            // A CreatedBy value of "SYSTEM" locks the dates and the enabled box; any other creator
            // leaves them editable.
            this.edtExpiryDate.setEnabled(false);
            this.edtActivationDate.setEnabled(false);
            this.chk_enabled.setEnabled(false);
        } else {
            this.edtExpiryDate.setEnabled(true);
            this.edtActivationDate.setEnabled(true);
            // The enabled box is locked only for the account whose email matches the logged-in
            // user's email and whose role equals the admin role code, both compared ignoring case.
            this.chk_enabled.setEnabled(!(vuUmxUser.getEmail() != null && vuUmxUser.getEmail().equalsIgnoreCase(JustBillingApplication.getJbContext().getLoggedUserEmail()) &&
                    vuUmxUser.getRoleCode() != null && vuUmxUser.getRoleCode().equalsIgnoreCase(JustBillingApplication.getJbContext().getAdminRoleCode())));
        }

        // For an existing user the role, access level and user name are fixed, while the name,
        // contact details and password stay editable.
        this.edtName.setEnabled(true);
        this.edtUserName.setEnabled(false);
        this.spnRoleCode.setEnabled(false);
        this.edtEmail.setEnabled(true);
        this.edtMobileNumber.setEnabled(true);
        this.edtPhoneNumber.setEnabled(true);
        this.edtPassword.setEnabled(true);
        this.spnAccessLevel.setEnabled(false);
        // Hides the confirm field so an unchanged password needs no confirmation; typing a
        // different password makes the watcher show it again.
        this.hideConfirmPassword();
    }

    /**
     * Hide confirm password field
     */
    public void hideConfirmPassword() {
        // Clearing the text before hiding the field keeps an old confirmation from being compared
        // later.
        this.edtConfirmPassword.setText("");
        this.edtConfirmPassword.setVisibility(View.GONE);
    }

    /**
     * Checks for existing user name
     *
     * @param userID user name to look up
     * @return true if a user with this ID exists
     */
    private Boolean isExistingUser(String userID){
        // Looks up users whose UserID equals the given name exactly; a null or empty result counts
        // as not existing.
        ArrayList<UMX_User> vuList = BL_UMX_Management.getUserDetails(getActivity(), "UserID = '" + userID + "'", null, null);
        return  vuList != null && !vuList.isEmpty();
    }

    /**
     * Puts the cursor in the name field.
     */
    public void setFocus(){
        this.edtName.requestFocus();
        this.edtName.setFocusable(true);
    }

    /**
     * Shows or hides the scroll container that holds the whole form.
     */
    public void isShowDetail(boolean isShow){
        this.scrollView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

}
