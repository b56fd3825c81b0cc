/*
 * Runs the entry form for an advance received from a customer, hosted by
 * AdvanceReceivedMasterActivity, which holds the add, edit or view mode, the customer and record
 * IDs, and the save and due-settlement calls. onCreateView inflates the layout, then sets
 * visibility, mandatory colours, length limits, the customer spinner and click handlers. The
 * public methods resetEntryForm, bindAdvanceReceived, validateView and getFormValues clear the
 * form, fill it from a stored record, check it and turn it back into an ACC_AdvanceReceived. The
 * receive-due button and the due-settlement row pass their work back to the activity.
 */
package com.talvoria.justbilling.masters.advance_received;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_ACC_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;

public class AdvanceReceivedEntryFragment extends Fragment{

    AdvanceReceivedMasterActivity activity;
    FloatingActionButton  btnReceiveDue;
    TextView tvCustomer;
    EffiaCustomSpinner spnCustomer;
    EffiaEditText edtNetReceivable, edtNetPayable, edtCurrentDue, edtBalanceAmount;
    LinearLayout ll_due_settlement;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host is any other activity type. Almost every method uses this
        // field, so the fragment only works inside AdvanceReceivedMasterActivity.
        activity = (AdvanceReceivedMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here. inflateViews must run first because every later step uses the view
        // fields it assigns, and click handlers are attached only once the views are configured.
        View view = inflater.inflate(R.layout.fragment_advance_received_entry, container, false);
        inflateViews(view);
        setViewsVisibilityFirstTime();
        setMandatoryFields();
        setConstraints();
        bindSpinner();
        setViewEvents();
        return view;
    }

    private void inflateViews(View view) {
        spnCustomer = (EffiaCustomSpinner) view.findViewById(R.id.spn_customer);
        ll_due_settlement =  view.findViewById(R.id.ll_due_settlement);
        edtNetReceivable = view.findViewById(R.id.edt_net_receivable);
        edtNetPayable = view.findViewById(R.id.edt_net_payable);
        edtCurrentDue = view.findViewById(R.id.edt_current_due);
        edtBalanceAmount = view.findViewById(R.id.edt_balance_amount);
        tvCustomer = view.findViewById(R.id.txt_customer);
        btnReceiveDue = view.findViewById(R.id.btn_receive_due);

    }

    /**
     * Hides the button's parent container as well as the button, so the row takes no space. It
     * stays hidden until bindAdvanceReceived finds a positive current due.
     */
    private void setViewsVisibilityFirstTime() {
        edtNetPayable.setVisibility(View.GONE);
        btnReceiveDue.hide();
        ((View) btnReceiveDue.getParent()).setVisibility(View.GONE);
    }

    private void setConstraints() {
        // All three amount fields take the length limit configured for
        // AdvanceReceived.NetReceivable, so they share one maximum.
        ViewHelper.setMaxLength(getActivity(), edtCurrentDue, "AdvanceReceived", "NetReceivable");
        ViewHelper.setMaxLength(getActivity(), edtBalanceAmount, "AdvanceReceived", "NetReceivable");
        ViewHelper.setMaxLength(getActivity(), edtNetReceivable, "AdvanceReceived", "NetReceivable");

    }
    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtNetReceivable});
        tvCustomer.setTextColor(getResources().getColor(R.color.mandatoryFields));
    }


    private void bindSpinner() {
        try {
            // Fills the spinner from VU_CRM_Customers, showing CustomerName and returning
            // CustomerID as each item's value, which returnAdv later reads back as the account ID.
            spnCustomer.bindSpinner(getActivity(), spnCustomer, "VU_CRM_Customers",
                    "CustomerName", "CustomerID", "", VU_CRM_Customer.class, true);
            // When the activity already carries a customer, that customer is preselected and
            // locked. Any failure here is only logged, so the spinner may stay unbound.
            if(!ValidationHelper.isNullOrEmpty(activity.getCustomerMasterID())){
                EffiaSpinner.setSpinnerValue(getActivity(), spnCustomer, activity.getCustomerMasterID());
                spnCustomer.setEnabled(false);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }


    private void setViewEvents() {
        // Logs the click to analytics before handing the save to the activity, so the event is
        // recorded even if the save then fails.
        btnReceiveDue.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.text_add),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.AdvanceReceivedMasterActivity.getValue());
            activity.saveAdvanceReceived();
        });
    }




    /* Clear and reset the view */
    public void resetEntryForm() {
        setViewsVisibilityFirstTime();
        ll_due_settlement.setVisibility(View.GONE);
        edtNetReceivable.setText(String.valueOf(BigDecimal.ZERO));
        edtCurrentDue.setText(String.valueOf(BigDecimal.ZERO));
        edtBalanceAmount.setText(String.valueOf(BigDecimal.ZERO));
        // Resets to the first entry, but a customer ID held by the activity overrides this just
        // below.
        spnCustomer.setSelection(0);
        // Leaves only net receivable editable. Current due and balance are always disabled after a
        // reset.
        setAllViewsEnabled(false);
        edtNetReceivable.setEnabled(true);
        if(!ValidationHelper.isNullOrEmpty(activity.getCustomerMasterID())){
            EffiaSpinner.setSpinnerValue(getActivity(), spnCustomer, activity.getCustomerMasterID());
            spnCustomer.setEnabled(false);
        } else {
            spnCustomer.setEnabled(true);
        }
        // Only add mode hides the due and balance fields. In other modes their visibility is left
        // as it was, and bindAdvanceReceived shows them.
        if(activity.isAddMode()){
            edtCurrentDue.setVisibility(View.GONE);
            edtBalanceAmount.setVisibility(View.GONE);
        }
    }

    public void setAllViewsEnabled(boolean isEnabled) {
        edtCurrentDue.setEnabled(isEnabled);
        edtBalanceAmount.setEnabled(isEnabled);
    }

    public void bindAdvanceReceived(ACC_AdvanceReceived advanceReceived) {
        // A null record leaves the form exactly as it was.
        if (advanceReceived == null) {
            return;
        }
        edtNetReceivable.setText(String.valueOf(advanceReceived.getNetReceivable()));
        // The amount of an existing record is shown but can't be changed.
        edtNetReceivable.setEnabled(false);
        edtCurrentDue.setText(String.valueOf(advanceReceived.getCurrentDue()));
        edtCurrentDue.setVisibility(View.VISIBLE);
        edtBalanceAmount.setVisibility(View.VISIBLE);
        // Example: a current due of 250 shows the receive-due row, while 0 hides it, so only
        // records with something still owed offer a receipt.
        if (advanceReceived.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            btnReceiveDue.show();
            ((View) btnReceiveDue.getParent()).setVisibility(View.VISIBLE);
        } else {
            btnReceiveDue.hide();
            ((View) btnReceiveDue.getParent()).setVisibility(View.GONE);
        }
        // The settlement row is shown only in edit or view mode on cloud, with payment history, at
        // least one order, a total due above zero, the customer's current due above zero, a web ID
        // above zero and a balance above zero. If an outer check fails on cloud, the row keeps the
        // visibility it already had.
        if(activity.isEditMode() || activity.isViewMode()){
            if(JustBillingApplication.getJbContext().isCloud()){
                VU_CRM_CustomerPaymentHistory vuCustomerPaymentHistory =
                        BL_CRM_Management.getVUCustomerPaymentHistory("CustomerID", advanceReceived.getAccountID(), null);
                if (vuCustomerPaymentHistory != null){
                    if(vuCustomerPaymentHistory.getTotalNoOfOrders() > 0 && vuCustomerPaymentHistory.getTotalDueAmount().compareTo(BigDecimal.ZERO) > 0 ){
                        // Looks up the customer by the record's account ID, which holds the
                        // CustomerID picked in the spinner.
                        VU_CRM_Customer customer = getCustomer(advanceReceived.getAccountID());
                        if(customer.getCurrentDue().compareTo(BigDecimal.ZERO) > 0 && advanceReceived.getWebAdvanceReceivedID() > 0) {
                            if(advanceReceived.getBalanceAmount().compareTo(new BigDecimal(0)) > 0){
                                ll_due_settlement.setVisibility(View.VISIBLE);
                            } else {
                                ll_due_settlement.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                ll_due_settlement.setVisibility(View.GONE);
            }
        } else {
            ll_due_settlement.setVisibility(View.GONE);
        }

        // The listener is set on every bind, even when the row is hidden, and captures this
        // record's web ID, account and balance. The balance is sent as the amount to settle.
        ll_due_settlement.setOnClickListener(view -> {
            showDialogForDueSettlement(advanceReceived.getWebAdvanceReceivedID(), advanceReceived.getAccountID(), advanceReceived.getBalanceAmount());
        });
        // Sets the balance text last, after the visibility and settlement checks above.
        edtBalanceAmount.setText(String.valueOf(advanceReceived.getBalanceAmount()));
    }

    /**
     * Yes calls the activity's due-settlement API with the captured values and then closes the
     * dialog. No only closes it.
     */
    private void showDialogForDueSettlement(int advanceReceivedId, String customerMasterId, BigDecimal dueAmount) {
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm,
                R.string.msg_due_settlement_customer, 0, (view, dialog) -> {
                    activity.callAPiForDueSettlement(advanceReceivedId, customerMasterId, dueAmount);
                    dialog.dismiss();
                }, (view, dialog) -> {
                    dialog.dismiss();
                });

    }

    /**
     * Returns null for a null or empty ID, otherwise the customer view row matched on CustomerID.
     */
    public VU_CRM_Customer getCustomer(String customerMasterID) {
        if(ValidationHelper.isNullOrEmpty(customerMasterID)){
            return null;
        }
        return BL_CRM_Management.getVUCustomer("CustomerID", customerMasterID, null);
    }

    /**
     * Only net receivable is checked. Blank text fails, and so does any value equal to zero, such
     * as "0.00", because compareTo ignores scale. Negative amounts pass, and the customer
     * selection is not checked.
     */
    public boolean validateView() {

        boolean isSuccess = true;

        if (ValidationHelper.isNullOrEmpty(edtNetReceivable.getText().toString().trim())) {
            isSuccess = false;
            edtNetReceivable.setError(getString(R.string.msg_net_receivable_mandatory));
            edtNetReceivable.requestFocus();
        } else {
            if (ValueFormatter.convertToBigDecimal(edtNetReceivable.getText().toString()).compareTo(BigDecimal.ZERO) == 0) {
                isSuccess = false;
                edtNetReceivable.setError(getString(R.string.msg_net_receivable_mandatory));
                edtNetReceivable.requestFocus();
            }
        }

        return isSuccess;
    }


    public ACC_AdvanceReceived getFormValues() {


        ACC_AdvanceReceived advanceReceived = null;

        // In edit mode the stored record is loaded first, so fields the form doesn't show keep
        // their saved values. If nothing is found, a new record is used instead.
        if(activity.isEditMode()){
            advanceReceived = BL_ACC_Management.getAdvanceReceived("AdvanceReceivedID", activity.getAdvanceReceivedID(), null);
        }

        if(advanceReceived == null){
            advanceReceived = new ACC_AdvanceReceived();
        }

        String netReceivable = edtNetReceivable.getText().toString().trim();
        String currentdue = edtCurrentDue.getText().toString().trim();
        String balanceamount = edtBalanceAmount.getText().toString().trim();

        if(btnReceiveDue.getVisibility() == View.VISIBLE) {
            currentdue = edtCurrentDue.getText().toString().trim();
        }

        if (!ValidationHelper.isNullOrEmpty(netReceivable)) {
            advanceReceived.setNetReceivable(ValueFormatter.convertToBigDecimal(netReceivable));
        } else {
            // A blank amount is stored as zero rather than left unset.
            advanceReceived.setNetReceivable(ValueFormatter.convertToBigDecimal("0"));
        }

        // In add mode the current due starts equal to the amount received. For example, entering
        // 500 gives a current due of 500. Other modes take the current-due field instead.
        if(activity.isAddMode()){
            if (!ValidationHelper.isNullOrEmpty(netReceivable)) {
                advanceReceived.setCurrentDue(ValueFormatter.convertToBigDecimal(netReceivable));
            } else {
                advanceReceived.setCurrentDue(ValueFormatter.convertToBigDecimal("0"));
            }
        } else {
            if (!ValidationHelper.isNullOrEmpty(currentdue)) {
                advanceReceived.setCurrentDue(ValueFormatter.convertToBigDecimal(currentdue));
            } else {
                advanceReceived.setCurrentDue(ValueFormatter.convertToBigDecimal("0"));
            }
        }

        // returnAdv fills in the balance, customer and audit fields on the same object and returns
        // it.
        advanceReceived = returnAdv(advanceReceived, balanceamount);
        return advanceReceived;
    }

    private ACC_AdvanceReceived returnAdv(ACC_AdvanceReceived advanceReceived, String balanceamount) {

        if (!ValidationHelper.isNullOrEmpty(balanceamount)) {
            advanceReceived.setBalanceAmount(ValueFormatter.convertToBigDecimal(balanceamount));
        } else {
            // As with the other amounts, a blank balance is stored as zero.
            advanceReceived.setBalanceAmount(ValueFormatter.convertToBigDecimal("0"));
        }

        // With no selected item the account ID is left unchanged, which for an edited record keeps
        // the stored one.
        SpinnerData spinnerData = (SpinnerData) spnCustomer.getSelectedItem();
        if (spinnerData != null)
            advanceReceived.setAccountID(spinnerData.getValue());

        // Stamps the source "A", the user's branch, and today's date as both advance and reference
        // date on every save, including edits.
        advanceReceived.setModifiedFrom("A");
        advanceReceived.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        advanceReceived.setAdvanceDate(ValueFormatter.getCurrentDate());
        advanceReceived.setReferenceDate(ValueFormatter.getCurrentDate());
        // Only a record without an AdvanceReceivedID gets a creating device. The modifying device
        // is set on every save.
        if(ValidationHelper.isNullOrEmpty(advanceReceived.getAdvanceReceivedID())) {
            advanceReceived.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        }
        advanceReceived.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());

        return advanceReceived;
    }
}
