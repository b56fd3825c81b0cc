/*
 * Collects and checks the fields of one SR_Table record for TableMasterActivity, whose isAddMode
 * and isEditMode decide whether a new record is built or a stored one updated. onCreateView wires
 * the views, marks the table number and type as mandatory, sets field length limits and fills the
 * type spinner. The activity is expected to call validateForm before getFormValues. Validation
 * stores the selected type in spnDataTableType and rejects a missing type or an empty or duplicate
 * table number, and getFormValues reads that stored type. bindTable fills the form from a view
 * row, and resetEntryForm clears it for the next entry.
 */
package com.talvoria.justbilling.masters.table;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.VU_SR_Table;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;

public class TableEntryFragment extends Fragment {
  private TableMasterActivity activity;

  private TextView txtTableType;
  private EffiaEditText edtTableNo;
  private EffiaEditText edtMaxCapacity;
  private EffiaCustomSpinner spnTableType;
  private EffiaEditText edtDescription;
  private EffiaEditText edtSequenceNumber;
  /**
   * Last selected table type, set by the spinner listener and by validateForm. getFormValues reads
   * its value without a null check, so a type must have been selected first.
   */
  SpinnerData spnDataTableType;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.activity = (TableMasterActivity) getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_table_entry, container, false);
    inflateViews(view);
    setMandatoryFields();
    setConstraints();
    bindSpinners();
    setViewEvents();

    return view;
  }

  private void inflateViews(View view) {
    edtTableNo = view.findViewById(R.id.edt_table_no);
    edtMaxCapacity = view.findViewById(R.id.edt_max_capacity);
    edtDescription = view.findViewById(R.id.edt_description);
    spnTableType = view.findViewById(R.id.spn_table_type);
    edtSequenceNumber = view.findViewById(R.id.edt_sequence_number);
    txtTableType = view.findViewById(R.id.txt_table_type);
  }

  private void setMandatoryFields() {
    ViewHelper.setMandatoryColor(new EffiaEditText[]{edtTableNo});
    ViewHelper.setMandatoryColor(getActivity(), new TextView[]{txtTableType});
  }

  private void setConstraints() {
    // Each field's limit is set from the SR_Tables table and the column name passed with it.
    ViewHelper.setMaxLength(getActivity(), edtTableNo, "SR_Tables", "TableNo");
    ViewHelper.setMaxLength(getActivity(), edtMaxCapacity, "SR_Tables", "MaximumCapacity");
    ViewHelper.setMaxLength(getActivity(), edtDescription, "SR_Tables", "Description");
  }

  private void bindSpinners() {
    // Names SR_TableTypes with the TableType and TableTypeID columns as the source of the spinner
    // items. The item value is later used as the record's TableTypeID.
    spnTableType.bindSpinner(getActivity(), spnTableType, "SR_TableTypes", "TableType", "TableTypeID", null, SR_TableType.class, true);
  }

  private void setViewEvents() {
    spnTableType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spnDataTableType = (SpinnerData) spnTableType.getSelectedItem();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
  }

  public SR_Table getFormValues() {
    String tableNo = edtTableNo.getText().toString().trim();
    int maximumCapacity = ValueFormatter.convertToInt(edtMaxCapacity.getText().toString().trim());
    String description = edtDescription.getText().toString().trim();
    int sequence = ValueFormatter.convertToInt(edtSequenceNumber.getText().toString().trim());

    SR_Table table = null;

    // In edit mode the stored record is loaded and only the form's fields are overwritten, so
    // other columns keep their saved values. If no row is found, a new record is used instead.
    if (activity.isEditMode()) {
      table = BL_SAL_Management.getTable("TableID", activity.getTableID(), null);
    }

    if (table == null) {
      table = new SR_Table();
    }

    table.setTableNo(tableNo);
    table.setMaximumCapacity(maximumCapacity);
    table.setDescription(description);
    table.setSequenceNo(sequence);
    table.setModifiedFrom("A");
    table.setTableTypeID(spnDataTableType.getValue());

    // Only new records in distribution mode get the user's branch ID; edited records keep the
    // branch already stored.
    if ((activity.isAddMode()) && (JustBillingApplication.getJbContext().isDistribution())) {
      table.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
    }

    return table;
  }

  public boolean validateForm() {
    String tableNo = edtTableNo.getText().toString().trim();
    String tableID = activity.getTableID();

    boolean isValidated = true;
    // Refreshes the cached type from the spinner so getFormValues uses the same choice that was
    // validated.
    SpinnerData spnData = spnDataTableType = (SpinnerData) spnTableType.getSelectedItem();

    if (spnData == null) {
      // The error is shown on the title view inside the spinner's selected row, or on the field
      // label when the spinner has no row.
      View selectedView = spnTableType.getSelectedView();
      TextView tvTitle = selectedView != null ? selectedView.findViewById(R.id.tvTitle) : txtTableType;
      tvTitle.setError(getResources().getString(R.string.msg_table_type_mandatory));
      spnTableType.requestFocus();
      spnTableType.getParent().requestChildFocus(spnTableType, spnTableType);
      isValidated = false;
    }

    // The number check runs only when a type is chosen. Otherwise any earlier number error is
    // cleared, so only the type error shows.
    if ((isValidated) && (ValidationHelper.isNullOrEmpty(tableNo))) {
      edtTableNo.setError(getResources().getString(R.string.msg_table_no_mandatory));
      edtTableNo.requestFocus();
      edtTableNo.getParent().requestChildFocus(edtTableNo, edtTableNo);
      isValidated = false;
    } else {
      edtTableNo.setError(null);
    }

    if (isValidated) {
      // Single quotes are doubled so the table number is kept as a literal in the SQL filter
      String escapedTableNo = tableNo.toLowerCase().trim().replace("'", "''");
      // Matching ignores case, so "T'1" becomes "t''1" and is compared with lower(TableNo). In
      // edit mode the current table's own ID is excluded, so saving it with its number unchanged
      // is not flagged as a duplicate.
      String where = (activity.isAddMode() ?
          "lower(TableNo) = '" + escapedTableNo + "'" :
          "TableID <> '" + tableID + "' AND lower(TableNo) = '" + escapedTableNo + "'");
      ArrayList<VU_SR_Table> tables = BL_SAL_Management.getVUTables(where, null);

      if (tables != null && !tables.isEmpty()) {
        edtTableNo.setError(getResources().getString(R.string.msg_duplicate_table));
        edtTableNo.requestFocus();
        edtTableNo.getParent().requestChildFocus(edtTableNo, edtTableNo);
        isValidated = false;
      } else {
        edtTableNo.setError(null);
      }
    }

    return isValidated;
  }

  /**
   * Clears the text fields and their errors and returns the type spinner to its first item.
   */
  public void resetEntryForm() {
    edtTableNo.setText("");
    edtSequenceNumber.setText("");
    edtMaxCapacity.setText("");
    edtDescription.setText("");
    spnTableType.setSelection(0);
    edtTableNo.setError(null);
    edtSequenceNumber.setError(null);
    edtMaxCapacity.setError(null);
    edtDescription.setError(null);
  }

  public void bindTable(VU_SR_Table table) {
    if (table == null) return;

    edtTableNo.setText(table.getTableNo());
    // A sequence or capacity of zero or less is shown as an empty field rather than a number.
    edtSequenceNumber.setText(table.getSequenceNo() > 0 ? String.valueOf(table.getSequenceNo()) : "");
    edtMaxCapacity.setText(table.getMaximumCapacity() > 0 ? String.valueOf(table.getMaximumCapacity()) : "");

    if (!ValidationHelper.isNullOrEmpty(table.getDescription())) {
      edtDescription.setText(table.getDescription());
    }

    // The spinner is set by TableTypeID, but only when the row carries a table type name.
    if (!ValidationHelper.isNullOrEmpty(table.getTableType()))
      EffiaSpinner.setSpinnerValue(getActivity(), spnTableType, table.getTableTypeID());
  }
}
