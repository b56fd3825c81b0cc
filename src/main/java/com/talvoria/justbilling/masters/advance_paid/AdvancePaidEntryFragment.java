/*
 * Edit form for an advance paid to a supplier, driven by its host AdvancePaidMasterActivity, whose
 * add, edit and view mode flags, supplier master ID and advance ID decide what is shown and
 * editable. onCreateView looks up the views, hides due fields, marks mandatory fields, sets length
 * limits, fills the supplier spinner with active suppliers and wires the pay-due button to the
 * host's save. bindAdvancePaid fills the form from a stored record and decides whether the pay-due
 * button and due-settlement row appear, while resetEntryForm returns it to a blank state.
 * validateView checks the net payable, and getFormValues turns the fields into an ACC_AdvancePaid
 * stamped with audit data.
 */
package com.talvoria.justbilling.masters.advance_paid;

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
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;

public class AdvancePaidEntryFragment extends Fragment {

    TextView tvCustomer;
    EffiaEditText edtNetReceivable, edtNetPayable, edtCurrentDue, edtBalanceAmount;
    EffiaCustomSpinner spnSupplier;
    /**
     * Set in onAttach by casting the host; attaching to any other activity type throws
     * ClassCastException there.
     */
    AdvancePaidMasterActivity activity;
    LinearLayout ll_due_settlement;
    FloatingActionButton btnPayDue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AdvancePaidMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_received_entry, container, false);

        // inflateViews must run first because every later step reads the view fields it assigns.
        inflateViews(view);
        setViewsVisibilityFirstTime();
        setMandatoryFields();
        setConstraints();
        bindSpinner();
        setViewEvents();

        return view;
    }

    private void inflateViews(View view) {
        spnSupplier = view.findViewById(R.id.spn_customer);
        ll_due_settlement = view.findViewById(R.id.ll_due_settlement);
        edtNetReceivable = view.findViewById(R.id.edt_net_receivable);
        edtNetPayable = view.findViewById(R.id.edt_net_payable);
        edtCurrentDue = view.findViewById(R.id.edt_current_due);
        edtBalanceAmount = view.findViewById(R.id.edt_balance_amount);
        tvCustomer = view.findViewById(R.id.txt_customer);
        btnPayDue = view.findViewById(R.id.btn_receive_due);

        // Current due and balance stay hidden until a record is bound.
        edtCurrentDue.setVisibility(View.GONE);
        edtBalanceAmount.setVisibility(View.GONE);
    }

    /**
     * Returns null for a null or empty ID without querying; otherwise looks the supplier up by the
     * "SupplierID" column.
     */
    public PUR_Supplier getSupplier(String accountID) {
        if (ValidationHelper.isNullOrEmpty(accountID)) {
            return null;
        }
        return BL_PUR_Management.getSupplier("SupplierID", accountID, null);
    }

    /**
     * Hides the net receivable field and both the pay-due button and its parent container, so no
     * gap remains.
     */
    private void setViewsVisibilityFirstTime() {
        edtNetReceivable.setVisibility(View.GONE);
        btnPayDue.hide();
        ((View) btnPayDue.getParent()).setVisibility(View.GONE);
    }

    private void setConstraints() {
        // All three amount fields take their length limit from the same "AdvanceReceived" and
        // "NetReceivable" keys.
        ViewHelper.setMaxLength(getActivity(), edtCurrentDue, "AdvanceReceived", "NetReceivable");
        ViewHelper.setMaxLength(getActivity(), edtBalanceAmount, "AdvanceReceived", "NetReceivable");
        ViewHelper.setMaxLength(getActivity(), edtNetPayable, "AdvanceReceived", "NetReceivable");
    }

    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(edtNetPayable);
        tvCustomer.setTextColor(getResources().getColor(R.color.mandatoryFields));
    }

    private void bindSpinner() {
        try {
            // Lists Organization as the label and SupplierID as the value, filtered to rows with
            // Active = 'Y'.
            spnSupplier.bindSpinner(getActivity(), spnSupplier,
                    "PUR_Suppliers", "Organization",
                    "SupplierID", "[Active]='Y'",
                    PUR_Supplier.class, true);

            // When the host was opened for one supplier, that supplier is preselected and the
            // spinner locked.
            if (!ValidationHelper.isNullOrEmpty(activity.getSupplierMasterID())) {
                EffiaSpinner.setSpinnerValue(getActivity(), spnSupplier, activity.getSupplierMasterID());
                spnSupplier.setEnabled(false);
            }
        } catch (Exception ex) {
            // A binding failure is only logged, leaving the spinner as far as it got.
            LogHelper.writeLog(ex, null);
        }
    }

    private void setViewEvents() {
        btnPayDue.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), this.getResources().getString(R.string.due_payment),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AdvanceReceivedMasterActivity.getValue());
            activity.saveAdvancePaid();
        });
    }

    /**
     * Returns the form to a fresh entry: amounts reset to 0, spinner to its first item, net
     * payable editable, and the supplier lock re-applied as in bindSpinner.
     */
    public void resetEntryForm() {
        setViewsVisibilityFirstTime();
        ll_due_settlement.setVisibility(View.GONE);
        edtNetPayable.setText(String.valueOf(BigDecimal.ZERO));
        edtCurrentDue.setText(String.valueOf(BigDecimal.ZERO));
        edtBalanceAmount.setText(String.valueOf(BigDecimal.ZERO));
        tvCustomer.setText(getString(R.string.txt_supplier));
        edtCurrentDue.setVisibility(View.GONE);
        edtBalanceAmount.setVisibility(View.GONE);
        spnSupplier.setSelection(0);
        setAllViewsEnabled(false);
        edtNetPayable.setEnabled(true);
        if (!ValidationHelper.isNullOrEmpty(activity.getSupplierMasterID())) {
            EffiaSpinner.setSpinnerValue(getActivity(), spnSupplier, activity.getSupplierMasterID());
            spnSupplier.setEnabled(false);
        } else {
            spnSupplier.setEnabled(true);
        }
    }

    public void setAllViewsEnabled(boolean enabled) {
        edtCurrentDue.setEnabled(enabled);
        edtBalanceAmount.setEnabled(enabled);
    }

    public void bindAdvancePaid(ACC_AdvancePaid advancePaid) {
        // A null record leaves the form as it was.
        if (advancePaid == null) {
            return;
        }
        edtCurrentDue.setVisibility(View.VISIBLE);
        edtBalanceAmount.setVisibility(View.VISIBLE);
        edtNetPayable.setText(String.valueOf(advancePaid.getNetPayable()));
        edtNetPayable.setEnabled(false);
        edtCurrentDue.setText(String.valueOf(advancePaid.getCurrentDue()));
        edtBalanceAmount.setText(String.valueOf(advancePaid.getBalanceAmount()));

        // The pay-due button appears only when current due is above zero; a current due of 0 hides
        // it and its container.
        if (advancePaid.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            btnPayDue.show();
            ((View) btnPayDue.getParent()).setVisibility(View.VISIBLE);
        } else {
            btnPayDue.hide();
            ((View) btnPayDue.getParent()).setVisibility(View.GONE);
        }

        // The due-settlement row shows only in edit or view mode on a cloud setup, when the
        // supplier exists with a positive current due and the record has a positive balance and
        // web ID; for example a balance of 0 keeps it hidden.
        if (activity.isEditMode() || activity.isViewMode()) {
            if (JustBillingApplication.getJbContext().isCloud()) {
                PUR_Supplier supplier = getSupplier(advancePaid.getAccountID());
                if (supplier == null
                        || supplier.getCurrentDue().compareTo(BigDecimal.ZERO) <= 0
                        || advancePaid.getBalanceAmount().compareTo(BigDecimal.ZERO) <= 0
                        || advancePaid.getWebAdvancePaidID() <= 0) {

                    ll_due_settlement.setVisibility(View.GONE);

                } else {
                    ll_due_settlement.setVisibility(View.VISIBLE);
                }
            } else {
                ll_due_settlement.setVisibility(View.GONE);
            }

        } else {
            ll_due_settlement.setVisibility(View.GONE);
        }

        // The listener is attached even when the row is hidden, and captures this record's web ID,
        // account ID and balance.
        ll_due_settlement.setOnClickListener(v -> showDialogForDueSettlement(advancePaid.getWebAdvancePaidID(), advancePaid.getAccountID(), advancePaid.getBalanceAmount()));
    }

    private void showDialogForDueSettlement(int webAdvanceID, final String supplierID, BigDecimal balAmount) {

        // Yes asks the host to call the due-settlement API with the captured values before
        // closing; No just closes the dialog.
        EffiaCustomAlertDialog.showYesNoDialog(activity,
                R.string.confirm, R.string.msg_due_settlement_supplier, 0,
                (view, dialog) -> {
                    activity.callAPiForDueSettlement(webAdvanceID, supplierID, balAmount);
                    dialog.dismiss();
                }, (view, dialog) -> dialog.dismiss());
    }

    public boolean validateView() {
        String netPayable = edtNetPayable.getText().toString().trim();
        boolean flag = true;

        // Rejects an empty entry or one that converts to zero; negative amounts pass this check.
        if (ValidationHelper.isNullOrEmpty(netPayable) || ValueFormatter.convertToBigDecimal(edtNetPayable.getText().toString()).compareTo(BigDecimal.ZERO) == 0) {
            flag = false;
            edtNetPayable.setError(getString(R.string.msg_net_payable_mandatory));
            edtNetPayable.requestFocus();
        }

        return flag;
    }

    public ACC_AdvancePaid getFormValues() {

        ACC_AdvancePaid advancePaid = null;

        // In edit mode the stored record is reused so its fields not shown on the form are kept; a
        // missing record falls back to a new one.
        if (activity.isEditMode()) {
            advancePaid = BL_ACC_Management.getAdvancePaid("AdvancePaidID",
                    activity.getAdvancePaidID(), null);
        }

        if (advancePaid == null) {
            advancePaid = new ACC_AdvancePaid();
        }

        String netPayable = edtNetPayable.getText().toString().trim();
        String currentDue = edtCurrentDue.getText().toString().trim();
        String balAmount = edtBalanceAmount.getText().toString().trim();

        if (!ValidationHelper.isNullOrEmpty(netPayable)) {
            advancePaid.setNetPayable(ValueFormatter.convertToBigDecimal(netPayable));
        } else {
            advancePaid.setNetPayable(ValueFormatter.convertToBigDecimal("0"));
        }

        // In add mode current due is copied from net payable, so a new advance of 500 starts with
        // current due 500; other modes take the displayed current due.
        if (activity.isAddMode()) {
            if (!ValidationHelper.isNullOrEmpty(netPayable)) {
                advancePaid.setCurrentDue(ValueFormatter.convertToBigDecimal(netPayable));
            } else {
                advancePaid.setCurrentDue(ValueFormatter.convertToBigDecimal("0"));
            }
        } else {
            if (!ValidationHelper.isNullOrEmpty(currentDue)) {
                advancePaid.setCurrentDue(ValueFormatter.convertToBigDecimal(currentDue));
            } else {
                advancePaid.setCurrentDue(ValueFormatter.convertToBigDecimal("0"));
            }
        }

        // An empty balance field is saved as 0.
        if (!ValidationHelper.isNullOrEmpty(balAmount)) {
            advancePaid.setBalanceAmount(ValueFormatter.convertToBigDecimal(balAmount));
        } else {
            advancePaid.setBalanceAmount(ValueFormatter.convertToBigDecimal("0"));
        }

        // With no spinner selection the account ID is left as the record already had it.
        SpinnerData sd = (SpinnerData) spnSupplier.getSelectedItem();
        if (sd != null) {
            advancePaid.setAccountID(sd.getValue());
        }
        // This form always saves single, non-mass payments.
        advancePaid.setIsMassPayment("N");

        advancePaid = advPaidReturnBlock(advancePaid);
        return advancePaid;
    }

    private ACC_AdvancePaid advPaidReturnBlock(ACC_AdvancePaid advancePaid) {
        // Stamps origin "A", the user's branch, and today as both advance and reference date on
        // every save, including edits.
        advancePaid.setModifiedFrom("A");
        advancePaid.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        advancePaid.setAdvanceDate(ValueFormatter.getCurrentDate());
        advancePaid.setReferenceDate(ValueFormatter.getCurrentDate());
        // The creating device is recorded only when the record has no AdvancePaidID yet; the
        // modifying device is updated on every save.
        if (ValidationHelper.isNullOrEmpty(advancePaid.getAdvancePaidID())) {
            advancePaid.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        }
        advancePaid.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        return advancePaid;
    }
}
