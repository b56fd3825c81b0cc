/*
 * Drives the department entry form, reading the current department ID and add or edit mode from
 * the hosting DepartmentActivity. onCreateView looks up the widgets, hides the print
 * configuration, shows it again only when department-wise KOT is allowed, colours the fields and
 * fills the spinners. validateForm checks that the name is present and unique and that the printer
 * and IP address are given together. getFormValues copies the widgets into a COM_Department.
 * resetEntryForm clears the form for a new entry, and bindDepartment loads an existing record into
 * it.
 */
package com.talvoria.justbilling.masters.department;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.util.PrintHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;

public class DepartmentEntryFragment extends Fragment {
	private DepartmentActivity activity;
	private EffiaEditText edtDepartmentName, edtDescription, edtIPAddress;
	private EffiaCustomSpinner spnDiscountRule, spnPrinterName;
	private LinearLayout llPrintConfig;
	private LinearLayout llRoot;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a DepartmentActivity, or a ClassCastException is
		// thrown; every later call to getDepartmentID, isAddMode and isEditMode goes through this
		// field.
		activity = (DepartmentActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_department_entry, container, false);
		// This must run first, because every later step reads the widget fields it assigns.
		inflateViews(rootView);
		// Hiding the print section first lets the KOT check below show it again only when allowed;
		// resetEntryForm repeats the same pair so a reset form ends up in the same state.
		setViewsVisibilityFirstTime();
		isDepartmentWiseKOTAllowed();
		setMandatoryFields();
		setConstraints();
		bindSpinners();
		return rootView;
	}

	/**
	 * Returns nothing: it only reveals the print configuration and IP field when BL_APP_Management
	 * allows department-wise KOT, and otherwise leaves them hidden.
	 */
	private void isDepartmentWiseKOTAllowed() {
		if (BL_APP_Management.isDepartmentWiseKOTAllowed(getActivity(), null)) {
			setViewsVisibilityForKOT();
		}
	}

	private void setViewsVisibilityForKOT() {
		llPrintConfig.setVisibility(View.VISIBLE);
		edtIPAddress.setVisibility(View.VISIBLE);
	}

	private void inflateViews(View rootView) {
		edtDepartmentName = (EffiaEditText) rootView.findViewById(R.id.edt_department_name);
		edtDescription = (EffiaEditText) rootView.findViewById(R.id.edt_description);
		edtIPAddress = (EffiaEditText) rootView.findViewById(R.id.edt_IPAddress);
		spnDiscountRule = (EffiaCustomSpinner) rootView.findViewById(R.id.spn_department_discountRule);
		spnPrinterName = (EffiaCustomSpinner) rootView.findViewById(R.id.spn_PrinterName);
		llPrintConfig = (LinearLayout) rootView.findViewById(R.id.ll_PrintConfig);
		llRoot = (LinearLayout) rootView.findViewById(R.id.llRoot);
	}

	private void setMandatoryFields() {
		ViewHelper.setMandatoryColor(new EffiaEditText[]{edtDepartmentName});
		ViewHelper.setDefaultColor(new EffiaEditText[]{edtDescription, edtIPAddress});
	}

	private void setConstraints() {
		// Passes the SR_Tables table and its Description column so ViewHelper can set the
		// description field's maximum length.
		ViewHelper.setMaxLength(activity, edtDescription, "SR_Tables", "Description");
	}

	private void bindSpinners() {
		// Lists only active VOLUME discount rules, showing DiscountName and storing DiscountRuleID
		// as each item's value.
		spnDiscountRule.bindSpinner(activity, spnDiscountRule, "SAL_DiscountRules", "DiscountName", "DiscountRuleID", "RuleTypeCode = 'VOLUME' AND Active ='Y'", SAL_DiscountRule.class, false);

		// The printer spinner is filled only in QSR mode; otherwise the null checks on its
		// selected item in validateForm and getFormValues handle an empty selection.
		if (JustBillingApplication.getJbContext().isQSR()) {
			spnPrinterName.bindSpinner(activity, spnPrinterName, PrintHelper.getNetworkPrinterTypes(), false);
		}
	}

	private void setViewsVisibilityFirstTime() {
		llPrintConfig.setVisibility(View.GONE);
		edtIPAddress.setVisibility(View.GONE);
	}

	/**
	 * bindDepartment uses this to make records with OrgID 100 read-only, and resetEntryForm uses
	 * it to re-enable everything.
	 */
	private void setAllViewsEnabled(boolean isEnabled) {
		edtDepartmentName.setEnabled(isEnabled);
		spnDiscountRule.setEnabled(isEnabled);
		spnPrinterName.setEnabled(isEnabled);
		edtIPAddress.setEnabled(isEnabled);
		edtDescription.setEnabled(isEnabled);
	}

	public boolean validateForm() {
		// Only the unique-name branch sets this to true; the printer checks further down can only
		// turn it back to false, so every failed check wins.
		boolean isValidationSuccess = false;

		String departmentID = activity.getDepartmentID();
		String departmentName = edtDepartmentName.getText().toString().trim();
		SpinnerData selectedSpinnerData = (SpinnerData) spnPrinterName.getSelectedItem();
		String ipAddress = edtIPAddress.getText().toString().trim();

		// An empty name skips the duplicate query and the result stays false, but the printer
		// checks below still run and can show their own errors.
		if (ValidationHelper.isNullOrEmpty(departmentName)) {
			edtDepartmentName.setError(getResources().getString(R.string.msg_dpt_name_mandatory));
			edtDepartmentName.requestFocus();
			edtDepartmentName.getParent().requestChildFocus(edtDepartmentName, edtDepartmentName);
		} else {
			String condition;
			// Single quotes are doubled so the values stay literals inside the SQL condition
			String escapedName = departmentName.toLowerCase().replace("'", "''");

			// In add mode any department with the same name counts as a duplicate; in edit mode
			// the record's own DepartmentID is excluded so that saving it unchanged passes.
			if (activity.isAddMode()) {
				condition = "lower(Department)='" + escapedName + "'";
			} else {
				String escapedID = departmentID == null ? null : departmentID.replace("'", "''");
				condition = "DepartmentID <> '" + escapedID + "'" + "AND lower(Department) = '" + escapedName + "'";
			}

			ArrayList<COM_Department> arrDepartment = BL_COM_Management.getDepartments(condition, null);

			// A null or empty result means no other department has this name.
			if (arrDepartment == null || arrDepartment.isEmpty()) {
				isValidationSuccess = true;
				edtDepartmentName.setError(null);
			} else {
				edtDepartmentName.setError(getResources().getString(R.string.msg_duplicate_department));
				edtDepartmentName.requestFocus();
			}
		}

		// A value of "-1" means no printer is chosen; a real printer requires an IP address. The
		// else branch repaints the mandatory and default field colours.
		if (selectedSpinnerData != null && !selectedSpinnerData.getValue().equals("-1") &&
				ValidationHelper.isNullOrEmpty(ipAddress)) {
			isValidationSuccess = false;
			edtIPAddress.setError(getString(R.string.err_ip_address));
		} else {
			setMandatoryFields();
		}

		if (selectedSpinnerData != null && selectedSpinnerData.getValue().equals("-1") && !ValidationHelper.isNullOrEmpty(ipAddress)) {
			UiHelper.showMessage(getActivity(), getString(R.string.err_printer_name), Toast.LENGTH_SHORT);
			isValidationSuccess = false;
		}

		return isValidationSuccess;
	}

	public COM_Department getFormValues() {
		String departmentID = activity.getDepartmentID();
		String departmentName = edtDepartmentName.getText().toString().trim();
		SpinnerData discountRuleSpinner = (SpinnerData) spnDiscountRule.getSelectedItem();
		SpinnerData printerName = (SpinnerData) spnPrinterName.getSelectedItem();
		String description = edtDescription.getText().toString().trim();
		String ipAddress = edtIPAddress.getText().toString().trim();

		COM_Department department = null;

		// In edit mode the stored record is reloaded so that columns this form does not show keep
		// their values; a new object is used in add mode or when no record is found.
		if (activity.isEditMode()) {
			department = BL_COM_Management.getDepartment("DepartmentID", departmentID, null);
		}

		if (department == null) {
			department = new COM_Department();
		}

		department.setDepartment(departmentName);

		if (discountRuleSpinner != null) {
			department.setDiscountRuleID(discountRuleSpinner.getValue());
		} else {
			department.setDiscountRuleID(null);
		}

		// The IP address is stored only while a printer item is selected; a "-1" selection is
		// stored as the printer name just as the spinner gives it.
		if (printerName != null) {
			department.setPrinterName(printerName.getValue());
			department.setIPAddress(ipAddress);
		} else {
			department.setPrinterName(null);
			department.setIPAddress(null);
		}
		department.setDescription(description);

		department.setModifiedFrom("A");
		return department;
	}

	public void resetEntryForm() {
		setViewsVisibilityFirstTime();
		isDepartmentWiseKOTAllowed();
		edtDepartmentName.setText("");
		// Position 0 is taken as each spinner's default entry.
		spnDiscountRule.setSelection(0);
		spnPrinterName.setSelection(0);
		edtIPAddress.setText("");
		edtDescription.setText("");
		edtDepartmentName.setError(null);
		edtIPAddress.setError(null);
		setAllViewsEnabled(true);
	}

	/**
	 * Null is ignored. Fields whose stored value is null or empty are not written, so text already
	 * in the form stays unless resetEntryForm ran first.
	 */
	public void bindDepartment(COM_Department department) {
		if (department == null) {
			return;
		}

		edtDepartmentName.setText(department.getDepartment());

		if (department.getDiscountRuleID() != null) {
			EffiaSpinner.setSpinnerValue(activity, spnDiscountRule, department.getDiscountRuleID());
		}

		if (!ValidationHelper.isNullOrEmpty(department.getPrinterName())) {
			EffiaSpinner.setSpinnerValue(activity, spnPrinterName, department.getPrinterName());
			edtIPAddress.setText(department.getIPAddress());
		}

		if (!ValidationHelper.isNullOrEmpty(department.getDescription())) {
			edtDescription.setText(department.getDescription());
		}

		// Departments whose OrgID is 100 are shown with every input disabled.
		setAllViewsEnabled(department.getOrgID() != 100);
	}

	public void isShowDetail(boolean isShow) {
		// Hides or shows the whole form through its root layout.
		llRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
