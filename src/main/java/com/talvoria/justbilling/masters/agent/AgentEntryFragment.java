/*
 * Drives the agent create, edit and view form inside AgentMasterActivity. That activity supplies
 * the partner ID and the screen mode, and these decide what is loaded, shown and enabled.
 * onCreateView wires the fields, length limits and listeners. Public methods then let a caller
 * reset the form, fill it from the stored CRM_Agent, validate it and build the agent to save.
 * Distribution setups add a login password and zone, and use the mobile number as the agent's
 * login ID. Attached documents live in two in-memory lists, current and staged for deletion, and
 * the caller reads both back.
 */
package com.talvoria.justbilling.masters.agent;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DownloadCustomerDocumentTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.GenericAddDocumentActivity;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.masters.customer.GenericDocumentAdapter;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;

public class AgentEntryFragment extends Fragment {

    /**
     * Form inputs. edtDob and edtAnniversary are date pickers whose ranges are linked, and edtPwd
     * only matters in distribution setups.
     */
    EffiaEditText edtFirstName, edtLastName, edtCommissionRate,
            edtMobile, edtEmail, edtAddress, edtArea, edtDob, edtAnniversary, edtPwd;
    CheckBox chkActive;
    EffiaCustomSpinner spnZones;
    /**
     * Host activity, cast in inflateViews. It supplies the partner ID and the Add, Edit or View
     * mode that most methods here branch on.
     */
    AgentMasterActivity activity;
    private FloatingActionButton fabAddDocument;
    private ImageView imgCustomer;
    private TextView tvAgentName, txt_documents, tvAddInfo;
    TextView txtLoginUserIdPwd;
    LinearLayout llProductActive, llZoneSelection;

    private ScrollView scrollView;
    private RecyclerView rcv_documents;
    private LinearLayout lledit;

    private GenericDocumentAdapter genericDocumentAdapter;
    /**
     * Documents currently attached to the agent. The adapter is built on this same list object, so
     * adds and removes here show up after notifyDataSetChanged.
     */
    private final ArrayList<VU_COM_DocumentReference> documents = new ArrayList<>();
    /**
     * Documents the user confirmed for removal. They leave documents at the same moment and are
     * only staged here, for the caller to act on through getDeletedDocuments.
     */
    private final ArrayList<VU_COM_DocumentReference> deletedDocuments = new ArrayList<>();

    private CardView llCardBackground;
    /**
     * Read once when the fragment is created. When true, the form shows the login password and
     * zone, validates the password and copies the mobile number into the agent's user ID.
     */
    boolean isDistribution = JustBillingApplication.getJbContext().isDistribution();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View v = inflater.inflate(com.talvoria.justbilling.R.layout.fragment_agent_entry, container);
        // Must run first, because every later step uses the views and the activity field it
        // assigns.
        inflateViews(v);
        setViewsVisibilityFirstTime();
        setMandatoryFields();
        setConstraints();
        // Runs after setConstraints, so its mobile length limit replaces the fixed 16 set there.
        setViewEvents();
        bindSpinners();
        return v;
    }

    private void setViewEvents() {
        // Mobile length depends on the branch country. For code IND the limit is 12; otherwise it
        // comes from ViewHelper's lookup for Mobile in UMX_Users, and a null branch also takes the
        // lookup path.
        VU_UMX_UserOrgBranch branchDetails = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
        if (branchDetails != null && !ValidationHelper.isNullOrEmpty(branchDetails.getCountryCode()) &&
                branchDetails.getCountryCode().equals("IND")) {
            edtMobile.setMaxLength(12);
        } else {
            ViewHelper.setMaxLength(getActivity(), edtMobile, "UMX_Users",
                    "Mobile");
        }
        // Opens the add-document screen for this agent's partner ID under the CRM_Agents table.
        // Request code 1001 is the one onActivityResult checks for the returned reference.
        fabAddDocument.setOnClickListener(view -> {
            Intent intent = new Intent(activity, GenericAddDocumentActivity.class);
            intent.putExtra("DOCUMENT_PKID", activity.getPartnerID());
            intent.putExtra("TABLE_TYPE",
                    "CRM_Agents");
            requireActivity().startActivityForResult(intent,
                    1001);
        });

        // The inline edit button is wired only in landscape. Tapping it switches the host to Edit
        // mode, logs an analytics event and hides the button until resetEntryForm shows it again
        // in View mode.
        if (UiHelper.isOrientationLandscape(requireActivity())) {
            lledit.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    activity.setMode(Enumerators.ScreenMode.Edit);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(com.talvoria.justbilling.R.string.txt_edit),
                            Enumerators.EventAction.Edit.getValue(), Enumerators.AnalyticsScreenName.AgentActivity.getValue()
                    );
                        lledit.setVisibility(View.GONE);
                }
            });
        }
        // Picking a birth date clears any anniversary. When a date came back, it also becomes the
        // anniversary picker's earliest date, so the anniversary cannot precede birth.
        edtDob.setOnDateSelectedListener((date, dateObj) -> {
            edtAnniversary.setText("");
            if(!TextUtils.isEmpty(dateObj)) {
                edtAnniversary.setMinDate(dateObj);
            }
        });
    }

    private void inflateViews(View v) {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (AgentMasterActivity) getActivity();

        edtFirstName = v.findViewById(R.id.edt_first_name);
        tvAddInfo = v.findViewById(R.id.tvAddInfo);
        edtLastName = v.findViewById(R.id.edt_last_name);

        edtDob = v.findViewById(R.id.edt_dob);
        edtAnniversary = v.findViewById(R.id.edt_anniversary);

        // Both pickers stop at the current moment, so future dates cannot be chosen.
        edtDob.setMaxDate(System.currentTimeMillis());
        edtAnniversary.setMaxDate(System.currentTimeMillis());

        edtCommissionRate = v.findViewById(R.id.edt_commission_rate);
        chkActive = v.findViewById(R.id.chk_active);

        edtMobile = v.findViewById(R.id.edt_Mobile);
        edtEmail = v.findViewById(R.id.edt_email);
        edtAddress = v.findViewById(R.id.edt_address);
        edtArea = v.findViewById(R.id.edt_area);

        txtLoginUserIdPwd = v.findViewById(R.id.txt_for_login_userid_pwd);
        edtPwd = v.findViewById(R.id.edt_agent_pwd);

        llZoneSelection = v.findViewById(R.id.ll_zone_selection);
        llProductActive = v.findViewById(R.id.ll_product_active);
        spnZones = v.findViewById(R.id.spn_zones);
        llCardBackground = v.findViewById(R.id.llCardBackground);
        scrollView = v.findViewById(R.id.scrollView);
        imgCustomer = v.findViewById(R.id.imgCustomer);
        tvAgentName = v.findViewById(R.id.tvAgentName);
        txt_documents = v.findViewById(R.id.txt_documents);
        fabAddDocument = v.findViewById(R.id.btn_add_document);

        rcv_documents = v.findViewById(R.id.rcv_documents);
        lledit = v.findViewById(R.id.edit_ll);
    }

    private void setViewsVisibilityFirstTime() {
        VU_UMX_UserOrgBranch branchDetails = BL_UMX_Management.getMyBranchDetails(getActivity(), null);
        edtFirstName.requestFocus();
        // This call depends on branch details loading, but onCreateView calls setMandatoryFields
        // again right after, so the colours are applied either way.
        if (branchDetails != null) {
            setMandatoryFields();
        }
        // Login and zone rows show only for distribution setups.
        if (isDistribution) {
            txtLoginUserIdPwd.setVisibility(View.VISIBLE);
            edtPwd.setVisibility(View.VISIBLE);
            llZoneSelection.setVisibility(View.VISIBLE);
        } else {
            edtPwd.setVisibility(View.GONE);
            txtLoginUserIdPwd.setVisibility(View.GONE);
            llZoneSelection.setVisibility(View.GONE);
        }
    }

    /**
     * Marks first name, mobile, email and password as mandatory by colour only. The actual checks
     * happen in validateForm.
     */
    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(
                new EffiaEditText[]{
                        edtFirstName,
                        edtMobile,
                        edtEmail,
                        edtPwd
                });
        ViewHelper.setDefaultColor(
                new EffiaEditText[]{
                        edtLastName,
                        edtDob,
                        edtAnniversary,
                        edtArea,
                        edtAddress
                });


    }

    /**
     * Lengths for name, email, address and area come from the CRM_Agents column sizes via
     * ViewHelper. The mobile limit of 16 is later replaced in setViewEvents.
     */
    private void setConstraints() {
        ViewHelper.setMaxLength(getActivity(), edtFirstName, "CRM_Agents", "FirstName");
        ViewHelper.setMaxLength(getActivity(), edtLastName, "CRM_Agents", "LastName");
        ViewHelper.setMaxLength(getActivity(), edtEmail, "CRM_Agents", "Email");
        ViewHelper.setMaxLength(getActivity(), edtAddress, "CRM_Agents", "Address");
        ViewHelper.setMaxLength(getActivity(), edtArea, "CRM_Agents", "Area");
        edtMobile.setMaxLength(16);
    }

    private void bindSpinners() {
        // Fills the zone list from COM_ZoneMaster, showing Zone and keeping ZoneID as each item's
        // value. getFormValues reads that value and bindAgent matches against it.
        spnZones.bindSpinner(getActivity(), spnZones, "COM_ZoneMaster", "Zone",
                "ZoneID", null, COM_ZoneMaster.class, false);
    }

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal; for example O'Neil
     * becomes O''Neil, and null becomes an empty string.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Returns true when another record already uses the entered mobile. In distribution setups the
     * user table is checked first, and a hit ends the search; the agent table is checked
     * otherwise. In Add mode any match counts. In Edit mode the agent query skips this agent's own
     * partner ID, and the user query skips users whose UserID equals the entered number.
     */
    private boolean doesMobileExists() {
        String mobileNumber = escapeSqlLiteral(edtMobile.getText().toString());
        String agentPkId = escapeSqlLiteral(activity.getPartnerID());
        if (isDistribution) {
            String criteria = activity.isAddMode() ?
                    "Mobile = '" + mobileNumber + "'"
                    : "Mobile = '" + mobileNumber + "' AND UserID <> '" + mobileNumber + "'";
            ArrayList<UMX_User> list = BL_UMX_Management.getUsers(criteria, null);
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }

        String criteria = activity.isAddMode() ?
                "Mobile = '" + mobileNumber + "'"
                : "Mobile = '" + mobileNumber + "' AND PartnerID <> '" + agentPkId + "'";
        ArrayList<CRM_Agent> list = BL_CRM_Management.getAgents(criteria, null);
        if (list == null || list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Clears every input and error back to defaults: Active checked, first zone selected, date
     * pickers limited to the current moment, and both document lists emptied. Edit button and
     * field visibility then follow the host's current mode, so the mode should be set before
     * calling.
     */
    public void resetEntryForm() {
        edtFirstName.setText("");
        edtLastName.setText("");
        edtDob.setText("");
        edtDob.setCurrentDateForPicker();
        edtDob.setMaxDate(System.currentTimeMillis());
        edtDob.showCalenderDrawable();

        edtAnniversary.setText("");
        edtAnniversary.setCurrentDateForPicker();
        edtAnniversary.setMaxDate(System.currentTimeMillis());
        edtAnniversary.showCalenderDrawable();

        chkActive.setChecked(true);
        edtMobile.setText("");
        edtEmail.setText("");
        edtAddress.setText("");
        edtArea.setText("");
        edtPwd.setText("");
        edtCommissionRate.setText("");

        spnZones.setSelection(0);

        // The edit button needs landscape and edit permission on the APP_Bookings task code. With
        // both, it shows in View mode and hides in any other mode.
        if (UiHelper.isOrientationLandscape(requireActivity()) &&
                BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Bookings.name(), Enumerators.EventAction.Edit.getValue())) {
            if (activity.isViewMode()) {
                    lledit.setVisibility(View.VISIBLE);
            } else {
                lledit.setVisibility(View.GONE);
            }
        }

        edtFirstName.setError(null);
        edtDob.setError(null);
        edtAnniversary.setError(null);
        edtMobile.setError(null);
        edtEmail.setError(null);
        edtPwd.setError(null);
        edtCommissionRate.setError(null);

        // Add and Edit show every field again because bindAgent may have hidden empty ones in View
        // mode. Other modes leave visibility as it was.
        if (activity.isAddMode() || activity.isEditMode()) {

            edtFirstName.setVisibility(View.VISIBLE);
            edtLastName.setVisibility(View.VISIBLE);

            edtDob.setVisibility(View.VISIBLE);
            edtDob.showCalenderDrawable();
            edtAnniversary.setVisibility(View.VISIBLE);
            edtAnniversary.showCalenderDrawable();

            edtCommissionRate.setVisibility(View.VISIBLE);

            edtMobile.setVisibility(View.VISIBLE);
            edtEmail.setVisibility(View.VISIBLE);
            edtArea.setVisibility(View.VISIBLE);
            edtAddress.setVisibility(View.VISIBLE);
            llProductActive.setVisibility(View.VISIBLE);

            if (isDistribution) {
                txtLoginUserIdPwd.setVisibility(View.VISIBLE);
                edtPwd.setVisibility(View.VISIBLE);
                llZoneSelection.setVisibility(View.VISIBLE);
            } else {
                txtLoginUserIdPwd.setVisibility(View.GONE);
                edtPwd.setVisibility(View.GONE);
                llZoneSelection.setVisibility(View.GONE);

            }
        }

        // Re-shows the add button and its parent, which bindAgent hides in View mode. Emptying
        // both lists keeps documents from a previous agent from carrying over.
        fabAddDocument.show();
        ((View) fabAddDocument.getParent()).setVisibility(View.VISIBLE);
        documents.clear();
        deletedDocuments.clear();
        if (genericDocumentAdapter != null) {
            genericDocumentAdapter.notifyDataSetChanged();
        }
        rcv_documents.setVisibility(View.GONE);
        txt_documents.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores empty names and calls made before the views exist, leaving the old title in place.
     */
    public void setAgentInlineTitle(String name) {
        if (tvAgentName != null && !TextUtils.isEmpty(name))
            tvAgentName.setText(name);
    }

    /**
     * A colorID of zero or less is ignored rather than passed to ContextCompat.
     */
    public void setAgentInlineTitleColor(int colorID) {
        if (tvAgentName != null && colorID > 0)
            tvAgentName.setTextColor(ContextCompat.getColor(requireContext(), colorID));
    }

    /**
     * Checks run in a fixed order: first name, birth date not after anniversary, mobile present,
     * mobile format, mobile unused, commission rate, email, then password. Each later check runs
     * only while all earlier ones passed, so at most one field gets an error and focus per call.
     */
    public boolean validateForm() {
        boolean isValid = true;

        if (ValidationHelper.isNullOrEmpty(edtFirstName.getText().toString())) {
            isValid = false;
            edtFirstName.setError(getResources().getString(com.talvoria.justbilling.R.string.message_first_name_validation));
            edtFirstName.requestFocus();
            // Asks the parent to bring the field into view as well as focusing it.
            edtFirstName.getParent().requestChildFocus(edtFirstName, edtFirstName);
        }

        if (isValid) {

            // Dates are compared only when both are filled. Equal dates pass, since only a birth
            // date strictly after the anniversary fails.
            if (!ValidationHelper.isNullOrEmpty(edtAnniversary.getText().toString().trim()) &&
                    !ValidationHelper.isNullOrEmpty(edtDob.getText().toString().trim())) {
                String dobText = edtDob.getText().toString().trim();
                String anniversaryText = edtAnniversary.getText().toString().trim();

                Date edtDtDob = ValueFormatter.formatDateTimeObject(dobText);
                Date edtAnniverSaryDt = ValueFormatter.formatDateTimeObject(anniversaryText);
                if (edtDtDob.after(edtAnniverSaryDt)) {
                    edtAnniversary.setError(getResources().getString(com.talvoria.justbilling.R.string.valid_anniversary));
                    edtAnniversary.requestFocus();
                    isValid = false;
                }
            }
        }
        if (isValid && ValidationHelper.isNullOrEmpty(edtMobile.getText().toString())) {
            edtMobile.setError(getResources().getString(com.talvoria.justbilling.R.string.msg_user_mobile));
            edtMobile.requestFocus();
            isValid = false;
        }

        if (isValid && !UiHelper.isMobileNumberValid(edtMobile.getText().toString())) {
            edtMobile.setError(getResources().getString(com.talvoria.justbilling.R.string.valid_mobile));
            edtMobile.requestFocus();
            isValid = false;
        }

        // The database lookup comes last among the mobile checks, once the number is present and
        // well formed.
        if (isValid && !ValidationHelper.isNullOrEmpty(edtMobile.getText().toString())) {
            boolean mbExists = doesMobileExists();
            if (mbExists) {
                isValid = false;
                edtMobile.setError(getResources().getString(com.talvoria.justbilling.R.string.msg_agent_mobile_already_exists));
                edtMobile.requestFocus();
            }
        }

        isValid =  commissionRateCheck(isValid);
        isValid = contiBlock(isValid);
        return isValid;
    }

    /**
     * An empty rate passes. Otherwise the parsed value fails only above 100, so 100 passes and
     * 100.5 fails. When an earlier check already failed, false is returned unchanged.
     */
    private boolean commissionRateCheck(boolean isValid) {
        if (isValid && !ValidationHelper.isNullOrEmpty(edtCommissionRate.getText().toString().trim())) {
            double commissionRate = ValueFormatter.convertToDouble(edtCommissionRate.getText().toString().trim());
            if (commissionRate > 100) {
                isValid = false;
                edtCommissionRate.requestFocus();
                edtCommissionRate.setError(getResources().getString(com.talvoria.justbilling.R.string.txt_commission_rate_validation));
            }
        }
        return isValid;
    }

    /**
     * Email format is checked by ValidationHelper. In distribution setups the password must then
     * be present and at least 6 characters long, so abc12 fails and abc123 passes.
     */
    private boolean contiBlock(boolean isValid) {
        if (isValid && ValidationHelper.isNullOrEmpty(edtEmail.getText().toString())) {
            if (!ValidationHelper.isValidEmail(edtEmail.getText().toString())) {
                edtEmail.setError(getResources().getString(com.talvoria.justbilling.R.string.valid_email_id));
                edtEmail.requestFocus();
                isValid = false;
            }
        }

        if (isValid && !ValidationHelper.isNullOrEmpty(edtEmail.getText().toString().trim())) {
            if (!ValidationHelper.isValidEmail(edtEmail.getText().toString())) {
                edtEmail.setError(getResources().getString(com.talvoria.justbilling.R.string.valid_email_id));
                edtEmail.requestFocus();
                isValid = false;
            }
        }

        if (isDistribution) {
            if (isValid && ValidationHelper.isNullOrEmpty(edtPwd.getText().toString())) {
                edtPwd.setError(getResources().getString(com.talvoria.justbilling.R.string.pls_enter_password));
                edtPwd.requestFocus();
                isValid = false;
            }

            if (isValid && (edtPwd.getText().toString().length() < 6)) {
                edtPwd.setError(getResources().getString(com.talvoria.justbilling.R.string.msg_password_length));
                edtPwd.requestFocus();
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Builds the agent to save from the form. In Edit mode it starts from the stored agent, so
     * columns the form does not show keep their stored values. In Add mode, or when no stored
     * agent is found, it starts from a new agent. Empty optional text becomes null.
     */
    public CRM_Agent getFormValues() {
        CRM_Agent crmAgent = new CRM_Agent();

        String agentPkId = activity.getPartnerID();
        String lastName = edtLastName.getText().toString().trim();
        String dob = edtDob.getText().toString().trim();
        String anniversary = edtAnniversary.getText().toString().trim();
        String commissionRate = edtCommissionRate.getText().toString().trim();
        SpinnerData zoneDetails = (SpinnerData) spnZones.getSelectedItem();
        String email = edtEmail.getText().toString().trim();
        String area = edtArea.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        // The password is encrypted with the app's static token in every setup, but it is only
        // written to the agent in distribution setups.
        String password = EncryptionHelper.doEncryptForServiceCall(edtPwd.getText().toString().trim(),
                BL_APP_Management.getStaticToken(activity, null));

        if (activity.isEditMode()) {
            crmAgent = BL_CRM_Management.getAgent("PartnerID", agentPkId, null);
        }
        if (crmAgent == null) {
            crmAgent = new CRM_Agent();
        }

        crmAgent.setFirstName(edtFirstName.getText().toString().trim());

        if (!ValidationHelper.isNullOrEmpty(lastName)) {
            crmAgent.setLastName(lastName);
        } else {
            crmAgent.setLastName(null);
        }

        if (!ValidationHelper.isNullOrEmpty(dob)) {
            Date dateObj = ValueFormatter.formatDateTimeObject(dob);
            crmAgent.setDateOfBirth(dateObj);
        } else {
            crmAgent.setDateOfBirth(null);
        }

        if (!ValidationHelper.isNullOrEmpty(anniversary)) {
            Date dateObj = ValueFormatter.formatDateTimeObject(anniversary);
            crmAgent.setAnniversary(dateObj);
        } else {
            crmAgent.setAnniversary(null);
        }

        // Stores 0.0 for a blank rate. bindAgent shows a zero rate as blank, so a blank rate comes
        // back blank on the next load.
        if (!ValidationHelper.isNullOrEmpty(commissionRate)) {
            crmAgent.setCommissionRate(ValueFormatter.convertToDouble(commissionRate));
        } else crmAgent.setCommissionRate(0.0);

        crmAgent.setActive(chkActive.isChecked());
        // Status is derived from the Active flag rather than entered directly.
        String status = crmAgent.isActive() ? StatusProvider.CustomerB2CStatusCode.Active.getValue() :
                StatusProvider.CustomerB2CStatusCode.Inactive.getValue();
        crmAgent.setStatusCode(status);
        // Stores the selected item's value, which bindSpinners filled with ZoneID; no selection
        // stores null.
        if (zoneDetails != null)
            crmAgent.setZoneID((zoneDetails.getValue()));
        else crmAgent.setZoneID(null);
        crmAgent.setMobile(edtMobile.getText().toString().trim());

        if (!ValidationHelper.isNullOrEmpty(email)) {
            crmAgent.setEmail(email);
        } else {
            crmAgent.setEmail(null);
        }

        if (!ValidationHelper.isNullOrEmpty(area)) {
            crmAgent.setArea(area);
        } else {
            crmAgent.setArea(null);
        }

        if (!ValidationHelper.isNullOrEmpty(address)) {
            crmAgent.setAddress(address);
        } else {
            crmAgent.setAddress(null);
        }

        if (isDistribution) {
            // The mobile number doubles as the agent's login user ID, which is why
            // doesMobileExists also checks the user table in these setups.
            crmAgent.setAgentUserID(edtMobile.getText().toString().trim());
            crmAgent.setPassword(password);
        }
        // Ties the record to the signed-in user's branch on every call, including edits.
        crmAgent.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        crmAgent.setModifiedFrom("A");

        return crmAgent;
    }

    /**
     * Fills the form from the stored agent for the host's partner ID. If none exists it returns at
     * once and no documents load. Fields whose stored value is empty are left untouched, so
     * resetEntryForm should run first to clear a previous agent. In View mode empty fields are
     * hidden and the add-document button removed; documents load last.
     */
    public void bindAgent() {
        CRM_Agent crmAgent = BL_CRM_Management.getAgent("PartnerID", activity.getPartnerID(), null);
        if (crmAgent == null)
            return;

        edtFirstName.setText(crmAgent.getFirstName());
        if (!ValidationHelper.isNullOrEmpty(crmAgent.getLastName())) {
            edtLastName.setText(crmAgent.getLastName());
        }
        // The title joins first and last name with a space, or shows the first name alone when the
        // last name is empty.
        setAgentInlineTitle(crmAgent.getFirstName() + (!ValidationHelper.isNullOrEmpty(crmAgent.getLastName()) ?
                (" " + crmAgent.getLastName()) : ""));

        if (crmAgent.getDateOfBirth() != null) {
            edtDob.setText(ValueFormatter.formatDt(crmAgent.getDateOfBirth()));
            // Keeps the anniversary picker from offering dates before the stored birth date, as
            // the date listener does for a new pick.
            edtAnniversary.setMinDate(crmAgent.getDateOfBirth().getTime());
        }
        if (crmAgent.getAnniversary() != null) {
            edtAnniversary.setText(ValueFormatter.formatDt(crmAgent.getAnniversary()));
        }
        if (crmAgent.getCommissionRate() != 0) {
            edtCommissionRate.setText(String.valueOf(crmAgent.getCommissionRate()));
        }
        chkActive.setChecked(crmAgent.isActive());

        if (isDistribution) {
            // The stored password is read from the user whose UserID is the agent's mobile,
            // matching how getFormValues sets the login ID. It is then decrypted with the static
            // token, and an empty result leaves the field unchanged.
            String eUserPwd = BL_UMX_Management.getUserCellValue("Password"
                    , "UserID", crmAgent.getMobile(), null);
            String pwd = EncryptionHelper.doDecryptForServiceCall(eUserPwd, BL_APP_Management.getStaticToken(getActivity(), null));
            if (!ValidationHelper.isNullOrEmpty(pwd)) {
                edtPwd.setText(pwd);
            }
        }

        if (!ValidationHelper.isNullOrEmpty(crmAgent.getZoneID())) {
            // Selects the zone item whose value matches the stored ZoneID.
            EffiaSpinner.setSpinnerValue(getActivity(), spnZones, String.valueOf(crmAgent.getZoneID()));
        }
        edtMobile.setText(crmAgent.getMobile());

        if (!ValidationHelper.isNullOrEmpty(crmAgent.getEmail())) {
            edtEmail.setText(crmAgent.getEmail());
        }

        if (!ValidationHelper.isNullOrEmpty(crmAgent.getArea())) {
            edtArea.setText(crmAgent.getArea());
        }

        if (!ValidationHelper.isNullOrEmpty(crmAgent.getAddress())) {
            edtAddress.setText(crmAgent.getAddress());
        }

        if (activity.isViewMode()) {
            if (ValidationHelper.isNullOrEmpty(crmAgent.getFirstName()))
                edtFirstName.setVisibility(View.GONE);
            else edtFirstName.setVisibility(View.VISIBLE);
            if (ValidationHelper.isNullOrEmpty(crmAgent.getLastName()))
                edtLastName.setVisibility(View.GONE);
            else edtLastName.setVisibility(View.VISIBLE);

            if (crmAgent.getDateOfBirth() == null)
                edtDob.setVisibility(View.GONE);
            else {
                edtDob.setVisibility(View.VISIBLE);
                edtDob.hideCalendarDrawable();
            }
            if (crmAgent.getAnniversary() == null)
                edtAnniversary.setVisibility(View.GONE);
            else {
                edtAnniversary.setVisibility(View.VISIBLE);
                edtAnniversary.hideCalendarDrawable();
            }
            if (crmAgent.getCommissionRate() == 0)
                edtCommissionRate.setVisibility(View.GONE);
            else edtCommissionRate.setVisibility(View.VISIBLE);

            if (ValidationHelper.isNullOrEmpty(crmAgent.getMobile()))
                edtMobile.setVisibility(View.GONE);
            else edtMobile.setVisibility(View.VISIBLE);

            if (ValidationHelper.isNullOrEmpty(crmAgent.getEmail()))
                edtEmail.setVisibility(View.GONE);
            else edtEmail.setVisibility(View.VISIBLE);

            if (ValidationHelper.isNullOrEmpty(crmAgent.getArea()))
                edtArea.setVisibility(View.GONE);
            else edtArea.setVisibility(View.VISIBLE);

            if (ValidationHelper.isNullOrEmpty(crmAgent.getAddress()))
                edtAddress.setVisibility(View.GONE);
            else edtAddress.setVisibility(View.VISIBLE);

            if (ValidationHelper.isNullOrEmpty(crmAgent.getArea()) && ValidationHelper.isNullOrEmpty(crmAgent.getAddress())) {
                tvAddInfo.setVisibility(View.GONE);
            } else {
                tvAddInfo.setVisibility(View.VISIBLE);
            }

            // In View mode the login and zone rows follow whether the agent has a zone, not the
            // distribution flag.
            if (ValidationHelper.isNullOrEmpty(crmAgent.getZoneID())) {
                txtLoginUserIdPwd.setVisibility(View.GONE);
                edtPwd.setVisibility(View.GONE);
                llZoneSelection.setVisibility(View.GONE);
            } else {
                txtLoginUserIdPwd.setVisibility(View.VISIBLE);
                edtPwd.setVisibility(View.VISIBLE);
                llZoneSelection.setVisibility(View.VISIBLE);
            }

            // Reads the checkbox already set from isActive, hiding the active row for inactive
            // agents.
            if(!chkActive.isChecked()) {
                llProductActive.setVisibility(View.GONE);
            } else {
                llProductActive.setVisibility(View.VISIBLE);
            }
            fabAddDocument.hide();
            ((View) fabAddDocument.getParent()).setVisibility(View.GONE);
        }
        fetchDocuments();
        bindDocuments();
    }

    /**
     * Re-reads the agent from storage on each call. Returns null before the activity field is set
     * or when no agent matches.
     */
    public CRM_Agent getSelectedAgentDetails() {
        if (activity != null) {
            return BL_CRM_Management.getAgent("PartnerID", activity.getPartnerID(), null);
        }
        return null;
    }

    /**
     * Loads document references stored for this agent under the CRM_Agents table. A null result
     * leaves the current list as it was, while an empty result clears it.
     */
    private void fetchDocuments() {
        ArrayList<VU_COM_DocumentReference> vuDocuments = BL_COM_Management.getVUDocumentReferences(
                "[TableName] = 'CRM_Agents' AND " +
                        "[PrimaryKeyValue] ='" + escapeSqlLiteral(activity.getPartnerID()) + "'", null);

        if (vuDocuments != null) {
            documents.clear();
            documents.addAll(vuDocuments);
        }
    }

    /**
     * Shows the document area only for cloud setups, and the add button also needs a mode other
     * than View. With documents, a new adapter is built. Without any, the list hides, and in View
     * mode so does its heading.
     */
    public void bindDocuments() {
        boolean isCloud = JustBillingApplication.getJbContext().isCloud();
        rcv_documents.setVisibility(isCloud ? View.VISIBLE : View.GONE);
        txt_documents.setVisibility(isCloud ? View.VISIBLE : View.GONE);
        if (isCloud && !activity.isViewMode()) {
            fabAddDocument.show();
            ((View) fabAddDocument.getParent()).setVisibility(View.VISIBLE);
        } else {
            fabAddDocument.hide();
            ((View) fabAddDocument.getParent()).setVisibility(View.GONE);
        }
        if (!documents.isEmpty()) {
            docAvailableBlock(documents);
        } else {
            rcv_documents.setVisibility(View.GONE);
            if (activity.isViewMode()) txt_documents.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh adapter around the shared documents list, passing the View-mode flag last.
     * Each bindDocuments call that finds documents replaces the previous adapter.
     */
    private void docAvailableBlock(ArrayList<VU_COM_DocumentReference> documents) {

        genericDocumentAdapter = new GenericDocumentAdapter(documents, new GenericDocumentAdapter.DocumentTapListener() {
            @Override
            public void documentClickListener(int position) {
                if (!documents.isEmpty() && position != RecyclerView.NO_POSITION) {
                    VU_COM_DocumentReference documentReference = documents.get(position);
                    // A missing path or the @CloudPath@ value hands the reference to
                    // DownloadCustomerDocumentTask on the thread pool, which reports back through
                    // afterDocumentDownloaded. Any other path is previewed directly.
                    if (ValidationHelper.isNullOrEmpty(documentReference.getFilePath()) ||
                            documentReference.getFilePath().equals("@CloudPath@")) {
                        new DownloadCustomerDocumentTask(activity, documentReference, AgentEntryFragment.this::afterDocumentDownloaded)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        BL_COM_Management.documentPreview(activity, documentReference.getFileExt(), documentReference.getFilePath());
                    }
                }
            }

            @Override
            public void documentDeleteListener(int position) {
                // Nothing changes until the confirmation dialog in processDeleteDocument is
                // answered.
                if (!documents.isEmpty()) {
                    VU_COM_DocumentReference object = documents.get(position);
                    processDeleteDocument(object);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(com.talvoria.justbilling.R.string.dialog_delete),
                            Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue()
                    );
                }
            }
        }, activity.isViewMode());
        rcv_documents.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rcv_documents.setVisibility(View.VISIBLE);
        rcv_documents.setAdapter(genericDocumentAdapter);
    }

    /**
     * Yes moves the document from documents to deletedDocuments and refreshes the list, while No
     * only refreshes. Both buttons use the adapter built in docAvailableBlock, so this needs a
     * bound document list.
     */
    public void processDeleteDocument(final VU_COM_DocumentReference object) {

        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0,
                (positiveButton, alertDialog) -> {
                    deletedDocuments.add(object);
                    documents.remove(object);
                    genericDocumentAdapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                },
                (negativeButton, alertDialog) -> {
                    genericDocumentAdapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                });
    }

    /**
     * Re-queries and rebinds the documents, then shows any message as a long toast and previews
     * the returned document when there is one.
     */
    public void afterDocumentDownloaded(String message, COM_Document document) {
        // Rebinding local documents
        fetchDocuments();
        bindDocuments();
        if (!ValidationHelper.isNullOrEmpty(message)) {
            UiHelper.showMessage(requireContext(), message, Toast.LENGTH_LONG);
        }
        if (document != null) {
            BL_COM_Management.documentPreview(activity, document.getFileExt(), document.getFilePath());
        }
    }

    /**
     * Returns the live list, so any change the caller makes alters what the adapter shows.
     */
    public ArrayList<VU_COM_DocumentReference> getDocuments() {
        return documents;
    }

    public ArrayList<VU_COM_DocumentReference> getDeletedDocuments() {
        return deletedDocuments;
    }

    /**
     * Enables or disables every input together. It also resets the zone spinner to its first item
     * on every call, so a zone set earlier by bindAgent is lost unless bound again afterwards. In
     * portrait it also scrolls the form to the top.
     */
    public void clickable(boolean clickable) {
        edtFirstName.setEnabled(clickable);
        edtLastName.setEnabled(clickable);

        edtDob.setEnabled(clickable);
        edtAnniversary.setEnabled(clickable);

        chkActive.setEnabled(clickable);

        edtMobile.setEnabled(clickable);
        edtEmail.setEnabled(clickable);
        edtAddress.setEnabled(clickable);
        edtArea.setEnabled(clickable);
        edtPwd.setEnabled(clickable);

        edtCommissionRate.setEnabled(clickable);

        spnZones.setSelection(0);
        spnZones.setEnabled(clickable);

        if (UiHelper.isOrientationPortrait(requireContext())) {
            scrollViewUp();
        }
    }

    /**
     * True gives the gradient background with accent title text; false gives white with dark text.
     */
    public void changeBackground(boolean b) {
        if (b) {
            llCardBackground.setBackgroundResource(com.talvoria.justbilling.R.drawable.gradient_bg);
            setAgentInlineTitleColor(com.talvoria.justbilling.R.color.color_on_accent);
        } else {
            llCardBackground.setBackgroundResource(com.talvoria.justbilling.R.color.white);
            setAgentInlineTitleColor(com.talvoria.justbilling.R.color.dark);
        }
    }

    /**
     * Lets the scroll view take focus ahead of its children and gives it focus, moving focus off
     * the form fields, then scrolls to the top.
     */
    public void scrollViewUp() {
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0, 0);
        imgCustomer.setFocusable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful result for request code 1001, the code used when opening the
        // add-document screen; the new reference arrives in the data extra.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("data")) {
                VU_COM_DocumentReference documentReference = (VU_COM_DocumentReference) data.getSerializableExtra("data");
                docRefBindBlock(documentReference);
            }
        }
    }

    /**
     * Adds the returned reference and ignores a null one. The first document needs bindDocuments
     * to build the adapter and show the list; later ones only refresh the existing adapter.
     */
    private void docRefBindBlock(VU_COM_DocumentReference documentReference) {
        if (documentReference != null) {
            if (documents.isEmpty()) {
                documents.add(documentReference);
                bindDocuments();
            } else {
                documents.add(documentReference);
                if (genericDocumentAdapter != null)
                    genericDocumentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows or hides the whole form body.
     */
    public void isShowDetail(boolean isShow) {
        scrollView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
