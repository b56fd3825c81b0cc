/*
 * Provides the entry form for one table type inside TableTypeMasterActivity: onCreateView inflates
 * the layout, marks the name field as mandatory, limits the description length and fills the tax
 * group spinner from COM_TaxGroups. The host activity drives the form. It calls resetEntryForm and
 * then bindTableType to load a record, and it calls validateForm before getFormValues when saving.
 * Validation and value collection both read the activity's current mode and selected TableTypeID,
 * so the activity has to set these before it calls either method.
 */
package com.talvoria.justbilling.masters.table_type;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;

public class TableTypeEntryFragment extends Fragment {

    /**
     * Host activity, captured in onAttach. The cast throws ClassCastException if the fragment is
     * attached to any other activity.
     */
    TableTypeMasterActivity activity;
    EffiaEditText edtTableType, edtDescription;
    EffiaCustomSpinner spnTaxGrp;

    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);
        this.activity = (TableTypeMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up first because every helper called below works on the fields that
        // inflateViews sets.
        View view = inflater.inflate(R.layout.fragment_table_type_entry, container, false);
        inflateViews(view);
        setMandatoryFields();
        setConstraints();
        bindSpinners();
        return view;
    }

    private void inflateViews(View view) {
        edtTableType = view.findViewById(R.id.edt_table_type);
        edtDescription = view.findViewById(R.id.edt_description);
        spnTaxGrp = view.findViewById(R.id.spn_tax_grp);
    }

    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edtTableType});
        ViewHelper.setDefaultColor(new EffiaEditText[]{edtDescription});
    }

    private void setConstraints() {
        // Limits the description input to the length that ViewHelper works out for column
        // Description of table SR_Tables.
        ViewHelper.setMaxLength(getActivity(),edtDescription,"SR_Tables", "Description");

    }

    private void bindSpinners() {
        // Fills the spinner from COM_TaxGroups. Each item shows TaxGroupName and keeps TaxGroupID
        // as its value, which getFormValues reads back through SpinnerData.getValue.
        spnTaxGrp.bindSpinner(getActivity(),
                spnTaxGrp,
                "COM_TaxGroups",
                "TaxGroupName",
                "TaxGroupID",
                null,
                COM_TaxGroup.class,
                false);
    }

    /**
     * Returns true when the trimmed name is non-empty and no other table type already uses it,
     * compared case-insensitively. On either failure the name field gets focus and an error
     * message.
     */
    public boolean validateForm() {
        boolean status = true;
        String tableTypeID = activity.getTableTypeID();
        String tableType = edtTableType.getText().toString().trim();

        if (ValidationHelper.isNullOrEmpty(tableType)) {
            edtTableType.requestFocus();
            edtTableType.setError(getResources().getString(R.string.msg_table_types_mandatory));
            status = false;
        }

        // The duplicate check runs only after the empty check has passed. In add mode, any row
        // with the same lowered name counts as a duplicate. In edit mode the row being edited is
        // excluded by its TableTypeID, so renaming 'Garden' to 'garden' matches only that row and
        // still passes.
        if (status) {
            // Escape single quotes so the name can be used inside the SQL literal
            String escapedTableType = tableType.toLowerCase().replace("'", "''");
            String whereClause = "";
            if (activity.isAddMode()) {
                whereClause = "lower(TableType) = '" + escapedTableType + "'";
            } else {
                whereClause = "TableTypeID <> '" + tableTypeID + "'"
                        + "AND lower(TableType) = '" + escapedTableType + "'";
            }

            ArrayList<SR_TableType> tableTypes = BL_SAL_Management.getTableTypes(whereClause, null);
            // A null result is treated like an empty list, meaning no duplicate was found.
            if (tableTypes != null && !tableTypes.isEmpty()) {
                edtTableType.setError(getResources().getString(R.string.msg_table_type_duplicate_msg));
                edtTableType.requestFocus();
                status = false;
            } else {
                edtTableType.setError(null);
            }
        }
        return status;
    }

    /**
     * Builds the record to save. In edit mode it loads the stored row by TableTypeID and
     * overwrites the form's fields, so columns not on this form keep their stored values.
     * Otherwise, or if no row is found, it starts from a new SR_TableType.
     */
    public SR_TableType getFormValues() {
        String tableTypeId = activity.getTableTypeID();
        String tableType = edtTableType.getText().toString().trim();
        String description = edtDescription.getText().toString().trim();
        SpinnerData spinnerData = (SpinnerData) spnTaxGrp.getSelectedItem();

        SR_TableType sr_tableType = null;
        if (activity.isEditMode()) {
            sr_tableType = BL_SAL_Management.getTableType("TableTypeID", tableTypeId, null);
        }
        if (sr_tableType == null) {
            sr_tableType = new SR_TableType();
        }

        sr_tableType.setTableType(tableType);
        if (spinnerData != null) {
            sr_tableType.setTaxGroupID(spinnerData.getValue());
        }
        // A blank description is never written, so in edit mode clearing the field leaves the
        // stored description unchanged.
        if ((!ValidationHelper.isNullOrEmpty(description))) {
            sr_tableType.setDescription(description);
        }

        // Branch ownership is set only on new records, and only when the app runs in distribution
        // mode; edited records keep their stored value.
        if (activity.isAddMode() && JustBillingApplication.getJbContext().isDistribution()) {
            sr_tableType.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        }
        sr_tableType.setModifiedFrom("A");
        return sr_tableType;
    }

    /**
     * Clears both inputs and their errors and moves the spinner back to its first entry.
     */
    public void resetEntryForm() {
        edtTableType.setText("");
        spnTaxGrp.setSelection(0);
        edtDescription.setText("");
        edtTableType.setError(null);
        edtDescription.setError(null);
    }

    /**
     * Fills the form from a record and does nothing when the record is null. Because an empty tax
     * group or description is skipped, callers reset the form first, as onItemClick does, so
     * values from the previous record are not left behind.
     */
    public void bindTableType(SR_TableType sr_tableType) {
        if (sr_tableType == null) {
            return;
        }
        edtTableType.setText(sr_tableType.getTableType());

        if (sr_tableType.getTaxGroupID() != null) {
            EffiaSpinner.setSpinnerValue(activity, spnTaxGrp, sr_tableType.getTaxGroupID());
        }
        if (!ValidationHelper.isNullOrEmpty(sr_tableType.getDescription())) {
            edtDescription.setText(sr_tableType.getDescription());
        }
    }

}
