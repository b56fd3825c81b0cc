/*
 * Runs the entry form for one measurement unit: code, name, active and fractional flags, an
 * optional base unit picked from a spinner, and a conversion factor row that is shown only while a
 * base unit is picked. The host UnitActivity supplies the add/edit mode and the current unit code,
 * and these steer spinner binding, validation and saving. validateForm checks the required fields
 * first and only then runs database uniqueness queries through BL_INV_Management. getFormValues
 * turns the widgets into an INV_MeasurementUnit. bindUnit and resetEntryForm move the form between
 * a stored unit and the blank defaults.
 */
package com.talvoria.justbilling.masters.unit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass for entering and editing measurement units.
 */
public class UnitEntryFragment extends Fragment {

    /**
     * Host activity, cast in onAttach; it supplies the mode and the current unit code used by
     * bindSpinners, continueValidBlock and getFormValues.
     */
    UnitActivity activity;

    EffiaEditText edtUnitCode;

    EffiaEditText edtUnitName;
    EffiaCustomSpinner spnBaseUnit;
    EffiaEditText edtFactor;
    CheckBox chkActive;
    CheckBox chkAllowFractional;
    LinearLayout llFactor, llBaseUnit;


    private ScrollView scrollView;

    public UnitEntryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than UnitActivity.
        activity = (UnitActivity) getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_unit_entry, container, false);
        // Views must be found first, because every later setup step dereferences these fields; the
        // listener is added last, after the spinner has its data.
        inflateViews(view);
        setViewsVisibilityFirstTime();
        setMandatoryFields();
        setMaxLengthFields();
        bindSpinners();
        setViewEvents();
        return view;
    }

    private void inflateViews(View view) {
        edtUnitCode  = view.findViewById(R.id.edt_unit_code);
        edtUnitName  = view.findViewById(R.id.edt_unit_name);
        chkActive = view.findViewById(R.id.chk_active);
        chkAllowFractional = view.findViewById(R.id.chk_allow_fractional);
        spnBaseUnit = view.findViewById(R.id.spn_base_unit);
        edtFactor = view.findViewById(R.id.edt_factor);
        llBaseUnit = view.findViewById(R.id.ll_base_unit);
        llFactor = view.findViewById(R.id.ll_factor);
        this.scrollView =view.findViewById(R.id.scrollView);
    }

    private void setViewsVisibilityFirstTime() {
        // The factor row stays hidden until the spinner's listener sees a real base unit; both
        // checkboxes start checked for a new unit.
        llFactor.setVisibility(View.GONE);
        llBaseUnit.setVisibility(View.VISIBLE);
        chkAllowFractional.setChecked(true);
        chkActive.setChecked(true);
    }





    private void setMandatoryFields() {
        ViewHelper.setMandatoryColor(new EffiaEditText[]{
                edtUnitCode,edtUnitName
        });

    }




    /**
     * Set maximum input length to editext lengths
     */
    private void setMaxLengthFields() {
        // Each field is paired with the INV_MeasurementUnits column it maps to, UnitCode and
        // UnitName, so its length cap follows that column.
        ViewHelper.setMaxLength(getActivity(), edtUnitCode,"INV_MeasurementUnits","UnitCode");
        ViewHelper.setMaxLength(getActivity(), edtUnitName,"INV_MeasurementUnits","UnitName");

    }


    private void bindSpinners() {
        // When a unit code is present, that unit is left out of the base-unit choices, so a unit
        // cannot be its own base; doubling single quotes keeps the filter literal intact, so
        // O'Brien becomes 'O''Brien'.
        if(!ValidationHelper.isNullOrEmpty(activity.getUnitID())) {
            spnBaseUnit.bindSpinner(activity,spnBaseUnit,"INV_MeasurementUnits","Unit","UnitCode","UnitCode <> '"+activity.getUnitID().replace("'", "''")+"'", INV_MeasurementUnit.class ,false);
        }
        else {
            // An empty filter lists every unit as a possible base.
            spnBaseUnit.bindSpinner(activity,spnBaseUnit,"INV_MeasurementUnits","Unit","UnitCode","",INV_MeasurementUnit.class ,false);
        }
    }


    private void setViewEvents()
    {

        spnBaseUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 counts as "no base unit", so the factor row shows only for later
                // items; picking item 2 shows it, returning to item 0 hides it again.
                if(spnBaseUnit.getSelectedItemPosition() > 0)
                {

                    llFactor.setVisibility(View.VISIBLE);

                }
                else {

                    llFactor.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Validate add unit form
     * @return boolean
     */
    public boolean validateForm() {
        // Each later check runs only while isValidate is still true, so only the first failing
        // field gets an error and focus; the else branches still clear older errors on fields that
        // were skipped.
        boolean isValidate = true;

        //Check unitCode mandatory
        if(ValidationHelper.isNullOrEmpty(edtUnitCode.getText().toString())) {
            edtUnitCode.setError(getResources().getString(R.string.msg_unit_code_mandatory));
            edtUnitCode.requestFocus();
            // Asking the parent to bring the child into view scrolls the form to the field with
            // the error.
            edtUnitCode.getParent().requestChildFocus(edtUnitCode, edtUnitCode);
            isValidate = false;
        }
        else {
            edtUnitCode.setError(null);
        }

        //Check unitName mandatory
        if (isValidate && ValidationHelper.isNullOrEmpty(edtUnitName.getText().toString())) {
            edtUnitName.setError(getResources().getString(R.string.msg_unit_name_mandatory));
            edtUnitName.requestFocus();
            edtUnitName.getParent().requestChildFocus(edtUnitName, edtUnitName);
            isValidate = false;
        } else {
            edtUnitName.setError(null);
        }

        // The factor is checked only when a base unit is picked: it is rejected if blank, a lone
        // ".", or not above zero, so "0.5" passes and "0" fails.
        if (spnBaseUnit.getSelectedItemPosition() > 0) {
            if (isValidate && (ValidationHelper.isNullOrEmpty(edtFactor.getText().toString()) || ".".equals(edtFactor.getText().toString())
                    || Double.parseDouble(edtFactor.getText().toString()) <= 0)) {
                edtFactor.setError(getResources().getString(R.string.msg_factor_mandatory));
                edtFactor.requestFocus();
                isValidate = false;
            } else {
                edtFactor.setError(null);

            }

        }


        // The database uniqueness checks are reached only through this call, after the local
        // checks.
        return continueValidBlock(isValidate);
    }



    /**
     * Check add unit valid and return boolean
     * @param isValidate boolean
     * @return boolean
     */
    private boolean continueValidBlock(boolean isValidate) {

        //Check unique unit code
        if(isValidate && activity.isAddMode())
        {
            INV_MeasurementUnit checkNepaliCode = BL_INV_Management.getUnit("UnitCode", edtUnitCode.getText().toString().trim(),null);
            if(checkNepaliCode != null)
            {
                edtUnitCode.setError(getResources().getString(R.string.msg_unit_code_exists));
                edtUnitCode.requestFocus();
                edtUnitCode.getParent().requestChildFocus(edtUnitCode, edtUnitCode);
                isValidate = false;
            }
            else
            {
                edtUnitCode.setError(null);
            }
        }


        //Check unique unit name
        if(isValidate)
        {
            // Matches units with the same name but a different code, so a unit saved under its own
            // name does not clash with itself; for example "Box" under code BX stays valid when BX
            // is saved again.
            ArrayList<INV_MeasurementUnit>  checkUnit = BL_INV_Management.getUnits("Unit = '"+edtUnitName.getText().toString().trim().replace("'", "''")
                    +"' AND UnitCode <> '" +edtUnitCode.getText().toString().trim().replace("'", "''")+"'",null);

            if(checkUnit != null && !checkUnit.isEmpty())
            {
                edtUnitName.setError(getResources().getString(R.string.msg_unit_name_exists));
                edtUnitName.requestFocus();
                edtUnitName.getParent().requestChildFocus(edtUnitName, edtUnitName);
                isValidate = false;

            }
            else
            {
                edtUnitName.setError(null);
            }
        }

        return isValidate;

    }



    /**
     * In edit mode the stored unit is reloaded so that fields this form does not show keep their
     * stored values; add mode, or a code with no match, starts from a new object.
     */
    public INV_MeasurementUnit getFormValues()
    {

        INV_MeasurementUnit unit;
        if(activity.isEditMode()) {
            unit = BL_INV_Management.getUnit("UnitCode",activity.getUnitID(),null);

        }
        else
            unit = null;
        if(unit ==null) unit = new INV_MeasurementUnit();

        String unitName = edtUnitName.getText().toString().trim();
        String unitCode = edtUnitCode.getText().toString().trim();
        String factor = edtFactor.getText().toString().trim();


        // Blank text after trimming is stored as null rather than as an empty string.
        if(!ValidationHelper.isNullOrEmpty(unitName))
            unit.setUnit(unitName);
        else
            unit.setUnit(null);

        if(!ValidationHelper.isNullOrEmpty(unitCode))
            unit.setUnitCode(unitCode);
        else
            unit.setUnitCode(null);

        unit.setActive(chkActive.isChecked());
        unit.setAllowFractionalQuantity(chkAllowFractional.isChecked());
        unit.setModifiedFrom("A");



        // Whatever item the spinner holds, position 0 included, supplies the base unit code
        // through its SpinnerData value.
        SpinnerData spinnerData = (SpinnerData) spnBaseUnit.getSelectedItem();

        if(spinnerData != null) {

            unit.setBaseUnitCode(spinnerData.getValue());

        }

        // The factor text is read even while its row is hidden, so the "1.0" written by
        // resetEntryForm is saved with units that have no base unit.
        if(!ValidationHelper.isNullOrEmpty(factor))
            unit.setFactor(ValueFormatter.convertToBigDecimal(factor));
        else
            unit.setFactor(null);



       return unit;

    }




    /**
     * Returns the form to new-unit state: default visibility and checks, empty code and name with
     * their errors cleared, factor "1.0", first spinner item, and every field enabled.
     */
    public void resetEntryForm() {
        setViewsVisibilityFirstTime();

        this.edtUnitCode.setText("");
        this.edtUnitCode.setError(null);

        this.edtUnitName.setText("");
        this.edtUnitName.setError(null);

        edtFactor.setText("1.0");
        spnBaseUnit.setSelection(0);
        setAllViewsEnabled(true);


    }

    public void setAllViewsEnabled(boolean enable)
    {
        edtUnitName.setEnabled(enable);
        chkActive.setEnabled(enable);
        chkAllowFractional.setEnabled(enable);
        edtUnitCode.setEnabled(enable);
        spnBaseUnit.setEnabled(enable);
        edtFactor.setEnabled(enable);
    }




    /**
     * Units whose OrgID is 100 lock every field, while other units lock only the code, which
     * getFormValues uses as the key for reloading. A null unit leaves the form unchanged.
     */
    public void bindUnit(INV_MeasurementUnit unit) {

        if(unit == null) return;

        boolean isSystemAccount;

        // Units of organization 100 are system units and cannot be edited
        if(unit.getOrgID() == 100)
            isSystemAccount = true;
        else
            isSystemAccount = false;

        if(isSystemAccount)
        {
            setAllViewsEnabled(false);
        }
        else
        {
            edtUnitCode.setEnabled(false);
        }



        edtUnitName.setText(unit.getUnit());
        edtUnitCode.setText(unit.getUnitCode());
        chkActive.setChecked(unit.isActive());
        chkAllowFractional.setChecked(unit.isAllowFractionalQuantity());


        // A system unit with no base unit hides the whole base-unit row; otherwise a stored base
        // code rebinds the spinner, excluding the activity's current unit code, then selects that
        // base code and fills in the factor.
        if(isSystemAccount && ValidationHelper.isNullOrEmpty(unit.getBaseUnitCode()))
        {
            llBaseUnit.setVisibility(View.GONE);
        }
        else
        {
            if(!ValidationHelper.isNullOrEmpty(unit.getBaseUnitCode()))
            {
                bindSpinners();
                llFactor.setVisibility(View.VISIBLE);
                edtFactor.setText(String.valueOf(unit.getFactor()));
                EffiaSpinner.setSpinnerValue(activity,spnBaseUnit,unit.getBaseUnitCode());

            }
        }
    }

    /**
     * Shows or hides the whole scrollable form.
     */
    public void isShowDetail(boolean show)
    {
        scrollView.setVisibility(show?View.VISIBLE:View.GONE);
    }
}
