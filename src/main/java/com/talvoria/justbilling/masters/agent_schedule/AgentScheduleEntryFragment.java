/*
 * Drives the entry form for one agent schedule, with agent and customer pickers, from and to
 * dates, remarks and a completed check box. onCreateView finds the views, colours the mandatory
 * fields and fills both spinners from the active agents and customers. The hosting
 * AgentScheduleActivity provides the current schedule ID and edit mode, which getFormValues reads.
 * getFormValues expects validateForm to have passed, because it reads both spinner selections
 * without null checks. When the user is logged in as an agent, the form saves only the completed
 * flag, and resetEntryForm disables the other inputs.
 */
package com.talvoria.justbilling.masters.agent_schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.Date;

/**
 * This Is Agent schedule entry fragment.
 *
 * @see Fragment
 */
public class AgentScheduleEntryFragment extends Fragment {

    /**
     * The member variables of this fragment.
     */
    EffiaCustomSpinner spnAgentName, spnCustomerName;
    EffiaEditText edtFromDate, edtToDate, edtRemarks;
    CheckBox chkCompleted;
    AgentScheduleActivity activity;
    CardView cardView;
    TextView tvNoData;
    LinearLayout  llAgentSchedule;
    private FrameLayout flRoot;

    public AgentScheduleEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Called to have the fragment instantiate its user interface
     *
     * @param inflater           : fragments inflater.
     * @param container          : parent ViewGropup.
     * @param savedInstanceState : save data state.
     * @return the root view of this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agent_schedule_entry, container, false);

        // inflateViews must run first, because the two following calls use the fields it assigns.
        this.inflateViews(view);
        this.setMandatoryFields();
        this.bindSpinners();

        return view;
    }

    private void inflateViews(View view) {

        // The host must be an AgentScheduleActivity or this cast throws; getFormValues and
        // bindAgentSchedule rely on this reference.
        activity = (AgentScheduleActivity) getActivity();
        spnAgentName = view.findViewById(R.id.spn_agent_name);
        spnCustomerName = view.findViewById(R.id.spn_customer_name);
        edtFromDate = view.findViewById(R.id.edt_from_date);
        edtToDate = view.findViewById(R.id.edt_to_date);
        edtRemarks = view.findViewById(R.id.edt_remarks);
        chkCompleted = view.findViewById(R.id.chk_completed);
        cardView = view.findViewById(R.id.card_view);
        tvNoData = view.findViewById(R.id.tv_no_data);
        llAgentSchedule = view.findViewById(R.id.ll_agent_Schedule);
        flRoot = view.findViewById(R.id.flRoot);
    }

    /**
     * Set mandatory field color on the date fields and default color on remarks.
     */
    private void setMandatoryFields() {

        // Only the two dates are marked mandatory, matching validateForm, which requires both
        // dates but never checks remarks.
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtFromDate, edtToDate});
        ViewHelper.setDefaultColor(new EffiaEditText[]{edtRemarks});

    }

    private void bindSpinners() {

        // The arguments give the source view, the displayed column, the value column and a row
        // filter. Only agents with Active='Y' are listed.
        spnAgentName.bindSpinner(getActivity(), spnAgentName, "VU_CRM_Agents", "Name", "PartnerID", "Active='Y'", VU_CRM_Agent.class, true, null);
        // Only active customers are listed, and any whose mobile is the ten-zero value are left
        // out. IFNULL turns a missing mobile into an empty string, so customers without a mobile
        // still appear.
        spnCustomerName.bindSpinner(getActivity(), spnCustomerName, "VU_CRM_Customers", "CustomerName", "CustomerID", "IFNULL([Mobile], '') <> '0000000000' AND Active = 'Y'", VU_CRM_Customer.class, true, null);
    }

    /**
     * Checks run in a fixed order: agent, customer, from date, to date, then range. Each check
     * runs only while isValid is still true, so only the first failure shows a snackbar. A
     * selection whose value is "-1" counts as nothing selected.
     */
    public boolean validateForm() {

        SpinnerData agentName = (SpinnerData) spnAgentName.getSelectedItem();
        SpinnerData customerName = (SpinnerData) spnCustomerName.getSelectedItem();
        String txtFromDate = edtFromDate.getText().toString();
        String txtToDate = edtToDate.getText().toString();

        // Both dates are parsed up front, but the parsed values are only compared in the last
        // step, after both texts are known to be non-empty.
        Date fromDate = ValueFormatter.formatDateTimeObject(txtFromDate);
        Date toDate = ValueFormatter.formatDateTimeObject(txtToDate);

        boolean isValid = true;

        if (agentName == null || "-1".equals(agentName.getValue())) {
            isValid = false;
            UiHelper.showSnackBarMessage(cardView, getString(R.string.agent_scehdule_agent_select), -1, Enumerators.MessageType.Warning);
        }

        if (isValid) {
            if (customerName == null || "-1".equals(customerName.getValue())) {
                isValid = false;
                UiHelper.showSnackBarMessage(cardView, getString(R.string.please_select_customer), -1, Enumerators.MessageType.Warning);
            }
        }

        if (isValid) {
            if (ValidationHelper.isNullOrEmpty(txtFromDate)) {
                isValid = false;
                UiHelper.showSnackBarMessage(cardView, getString(R.string.agent_scehdule_from_date), -1, Enumerators.MessageType.Warning);
            }
        }

        if (isValid) {
            if (ValidationHelper.isNullOrEmpty(txtToDate)) {
                isValid = false;
                UiHelper.showSnackBarMessage(cardView, "Please select to date", -1, Enumerators.MessageType.Warning);
            }
        }

        if (isValid) {
            // The check fails only when the normalised to date is strictly before the normalised
            // from date. Equal values pass, because compareTo returns 0.
            if (ValueFormatter.getZeroTimeDate(toDate).compareTo(ValueFormatter.getZeroTimeDate(fromDate)) < 0) {
                isValid = false;
                UiHelper.showSnackBarMessage(cardView, getString(R.string.txt_to_date_cannot_be_more), -1, Enumerators.MessageType.Warning);
            }
        }


        return isValid;
    }

    public CRM_AgentSchedules getFormValues() {

        String scheduleID = activity.getScheduleID();
        SpinnerData agentName = (SpinnerData) spnAgentName.getSelectedItem();
        SpinnerData customerName = (SpinnerData) spnCustomerName.getSelectedItem();

        CRM_AgentSchedules agentSchedule = null;

        boolean isAgentLogin = JustBillingApplication.getJbContext().isAgentLogin();

        // For an agent login, the stored row is loaded by schedule ID and only its completed flag
        // changes, so every other column keeps its stored value. The lookup is expected to return
        // a row here.
        if (isAgentLogin) {

            agentSchedule = BL_CRM_Management.getAgentSchedule("ScheduleID", scheduleID, null);
            agentSchedule.setCompleted(chkCompleted.isChecked());

        } else {
            // In edit mode, the stored row is loaded so that columns this form does not show keep
            // their values. In add mode, or when the lookup returns null, a new object is used
            // instead.
            if (this.activity.isEditMode()) {
               agentSchedule = BL_CRM_Management.getAgentSchedule("ScheduleID", scheduleID, null);
            }

            if(agentSchedule ==null) {
                agentSchedule = new CRM_AgentSchedules();
            }

            agentSchedule.setPartnerID(agentName.getValue());
            agentSchedule.setCustomerID(customerName.getValue());
            agentSchedule.setScheduleFromDate(ValueFormatter.formatDateTimeObject(edtFromDate.getText().toString().trim()));
            agentSchedule.setScheduleToDate(ValueFormatter.formatDateTimeObject(edtToDate.getText().toString().trim()));

            // Blank remarks skip the setter, so clearing the field on an edited schedule keeps its
            // old remarks.
            if (!ValidationHelper.isNullOrEmpty(edtRemarks.getText().toString().trim())) {
                agentSchedule.setRemarks(edtRemarks.getText().toString().trim());
            }

            agentSchedule.setCompleted(chkCompleted.isChecked());
            // This branch stamps the modified-from code "A"; the agent-login branch leaves the
            // stored code unchanged.
            agentSchedule.setModifiedFrom("A");
        }

        return agentSchedule;
    }

    /**
     * Bind Agent Schedule details if Agent schedule is not null.
     *
     * @param vuAgentSchedule : Agent Schedule business object class.
     */
    public void bindAgentSchedule(VU_CRM_AgentSchedule vuAgentSchedule) {

        // A null schedule leaves the form exactly as it was.
        if (vuAgentSchedule == null) return;


        EffiaSpinner.setSpinnerValue(activity, spnAgentName, vuAgentSchedule.getPartnerID());
        // The customer is restored only when isAgentActive returns true for the schedule's
        // partner; otherwise the customer spinner keeps its current selection.
        if (BL_CRM_Management.isAgentActive(getActivity(), vuAgentSchedule.getPartnerID())) {
            EffiaSpinner.setSpinnerValue(activity, spnCustomerName, vuAgentSchedule.getCustomerID());
        }

        edtFromDate.setText(ValueFormatter.formatPrintDate(vuAgentSchedule.getScheduleFromDate()));
        edtToDate.setText(ValueFormatter.formatPrintDate(vuAgentSchedule.getScheduleToDate()));

        // Empty remarks do not clear the field, so text left from an earlier binding stays unless
        // resetEntryForm ran before.
        if (!ValidationHelper.isNullOrEmpty(vuAgentSchedule.getRemarks())) {
            edtRemarks.setText(vuAgentSchedule.getRemarks());
        }

        chkCompleted.setChecked(vuAgentSchedule.isCompleted());
    }

    /**
     * Reset all fields in Entry form fragment.
     */
      public void resetEntryForm() {

        // Both spinners go back to their first entry.
        spnAgentName.setSelection(0);
        spnCustomerName.setSelection(0);
        edtFromDate.setText("");
        // The text is cleared first and then set to the current date. The minimum date is the
        // current time, so a new schedule starts from now.
        edtFromDate.setCurrentDate();
        edtFromDate.setMinDate(System.currentTimeMillis());
        edtToDate.setText("");
        edtToDate.setCurrentDate();
        edtToDate.setMinDate(System.currentTimeMillis());
        edtRemarks.setText("");
        chkCompleted.setChecked(false);
        // Agent users get a read-only form except for the completed box, which setAllViewsEnabled
        // does not touch.
        boolean isAgentLogin = JustBillingApplication.getJbContext().isAgentLogin();
        this.setAllViewsEnabled(!isAgentLogin);
    }

    /**
     * Enable/disable Agent schedule entry UI.
     */
    public void setAllViewsEnabled(boolean enabled) {

        // chkCompleted is not in this list, so it stays editable whatever enabled is.
        spnAgentName.setEnabled(enabled);
        spnCustomerName.setEnabled(enabled);
        edtFromDate.setEnabled(enabled);
        edtToDate.setEnabled(enabled);
        edtRemarks.setEnabled(enabled);

    }

    /**
     * Hides the form body and shows the no-data message in its place.
     */
    public void hideEntryForm(){
        llAgentSchedule.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
        tvNoData.setText(getString(R.string.no_data_to_display));
    }

    /**
     * Shows or hides the whole root frame, form and no-data text together.
     */
    public void isShowDetail(boolean isShow){
        flRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
