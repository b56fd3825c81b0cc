/*
 * Shows one bin-location record for creating or editing, inside a BinLocationMasterActivity that
 * it casts its host to and reads the selected ID and record from. onCreateView wires the controls
 * through initializeView and then fills them through bindExistingBinLocation, in that order,
 * because binding needs the host reference that initializeView sets. The host then drives the form
 * through validateView, getFormValues and resetEntryForm, which share the ID, web ID and branch
 * fields kept here. The host must implement OnFragmentInteractionListener, or attaching fails.
 */
package com.talvoria.justbilling.masters.binlocation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BinLocationEntryFragment extends Fragment {
    private OnFragmentInteractionListener _listener;
    private BinLocationMasterActivity _binLocationMasterActivity;

    private EffiaEditText edt_bin_location;
    private CheckBox chk_bin_location_active, chk_bin_location_default;
    private FrameLayout frm_bin_location_entry_wrapper;

    /**
     * _binLocationID is "-1" after a reset; when it is null or empty, no record is bound.
     */
    private String _binLocationID, _userOrgBranchID;
    private int _id, _binLocationWebID;

    public BinLocationEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, while the views are
        // rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View filePanelView = inflater.inflate(R.layout.fragment_bin_location_entry, container, false);
        initializeView(filePanelView);
        bindExistingBinLocation();
        return filePanelView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the host, so a wrong host fails as soon as it
            // attaches.
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Returns true only when the trimmed text is not empty and no other bin location has the same
     * name, ignoring case. For example, " Rack A " is a duplicate of an existing "rack a". Only
     * the entered text is trimmed, not the stored names.
     */
    public boolean validateView() {

        boolean isValidate = false;

        if (ValidationHelper.isNullOrEmpty(edt_bin_location.getText().toString().trim())) {
            edt_bin_location.setError(getResources().getString(R.string.msg_bin_location_mandatory));
            edt_bin_location.requestFocus();
            // Also tells the parent that this child wants focus, so a scrolling container can
            // bring the field into view.
            edt_bin_location.getParent().requestChildFocus(edt_bin_location, edt_bin_location);
        } else {
            isValidate = true;
            edt_bin_location.setError(null);
        }

        //region Duplication check
        if (isValidate) {
            // Leaves out the current record by its ID, so saving an unchanged name while editing
            // is not flagged. For a new entry ("-1"), every stored record is checked.
            ArrayList<INV_BinLocation> _binLocations = BL_INV_Management.getBinLocations(getActivity(), "BinLocationID <> '" + _binLocationID + "'", null, null);
            if (_binLocations != null && !_binLocations.isEmpty()) {
                for (int i = 0; i < _binLocations.size(); i++) {
                    if (Objects.equals(_binLocations.get(i).getBinLocation().toLowerCase(), edt_bin_location.getText().toString().trim().toLowerCase())) {
                        isValidate = false;
                        UiHelper.showSnackBarMessage(frm_bin_location_entry_wrapper, getString(R.string.bin_location_already_exist), 0, Enumerators.MessageType.Warning);
                        break;
                    }
                }
            }
        }
        //endregion

        return isValidate;
    }

    /**
     * Takes the selected ID from the host. If a matching record exists, it fills the controls and
     * keeps the ID and web ID for getFormValues. Otherwise the fields keep their earlier values.
     */
    public void bindExistingBinLocation() {

        _binLocationID = _binLocationMasterActivity.getBinLocationID();

        if (_binLocationID != null && _binLocationID.length() > 0) {

            INV_BinLocation binLocation = _binLocationMasterActivity.getBinLocation(_binLocationID);

            if (binLocation != null) {
                edt_bin_location.setText(binLocation.getBinLocation());
                _id = binLocation.getID();
                _binLocationWebID = binLocation.getWebBinLocationID();
                chk_bin_location_active.setChecked(binLocation.isActive());
                chk_bin_location_default.setChecked(binLocation.isDefault());
                ifDistrubutionBlock(binLocation);
            }
        }
    }

    /**
     * In distribution mode, it stores the record's branch ID as text, or "" when it is not
     * positive. It locks the controls for the bin type "INTRANSIT" and unlocks them otherwise.
     * Outside distribution mode, the branch is null.
     */
    private void ifDistrubutionBlock(INV_BinLocation binLocation){
        if (JustBillingApplication.getJbContext().isDistribution()) {
            _userOrgBranchID = binLocation.getUserOrgBranchID() > 0 ? String.valueOf(binLocation.getUserOrgBranchID()) : "";
            if (!ValidationHelper.isNullOrEmpty(binLocation.getBinType())) {
                setControlState(binLocation.getBinType().equals("INTRANSIT") ? false : true);
            } else{
                setControlState(true);
            }
        } else{
            _userOrgBranchID = null;
        }
    }

    //view initialization
    private void initializeView(View viewElement) {
        edt_bin_location = viewElement.findViewById(R.id.edt_bin_location);
        chk_bin_location_active = viewElement.findViewById(R.id.chk_bin_location_active);
        chk_bin_location_default = viewElement.findViewById(R.id.chk_bin_location_default);
        frm_bin_location_entry_wrapper = viewElement.findViewById(R.id.frm_bin_location_entry_wrapper);

        // Has to be set before bindExistingBinLocation runs, since binding reads the ID and record
        // from the host.
        _binLocationMasterActivity = (BinLocationMasterActivity) getActivity();

        // The length limit is looked up by table and column name.
        ViewHelper.setMaxLength(getActivity(), edt_bin_location, "INV_BinLocations", "BinLocation");

        ViewHelper.setMandatoryColor(edt_bin_location);
    }

    /**
     * Every value is returned as a string. Checkboxes become "true" or "false", and ID and
     * WebBinLocationID are "0" for a new entry. UserOrgBranchID may be null or "".
     */
    public HashMap<String, String> getFormValues() {
        HashMap<String, String> binLocaionDetail = new HashMap<String, String>();
        binLocaionDetail.put("BinLocation", edt_bin_location.getText().toString());
        binLocaionDetail.put("Active", String.valueOf(chk_bin_location_active.isChecked()));
        binLocaionDetail.put("Default", String.valueOf(chk_bin_location_default.isChecked()));
        binLocaionDetail.put("ID", String.valueOf(_id));
        binLocaionDetail.put("WebBinLocationID", String.valueOf(_binLocationWebID));
        binLocaionDetail.put("UserOrgBranchID", _userOrgBranchID);
        return binLocaionDetail;
    }

    /**
     * Puts the form back into new-entry state. It re-enables controls that an INTRANSIT record may
     * have locked and sets the ID to "-1" both here and in the host, so the duplicate check covers
     * all records. In distribution mode, the branch comes from the application context rather than
     * from a record.
     */
    public void resetEntryForm() {
        setControlState(true);
        _binLocationMasterActivity.setBinLocationID("-1");
        edt_bin_location.setText("");
        _id = 0;
        _binLocationWebID = 0;
        _binLocationID = "-1";
        chk_bin_location_active.setChecked(true);
        chk_bin_location_default.setChecked(false);
        if (JustBillingApplication.getJbContext().isDistribution())
            _userOrgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchID();
        else
            _userOrgBranchID = null;
    }

    private void setControlState(boolean isEnabled){
        edt_bin_location.setEnabled(isEnabled);
        chk_bin_location_active.setEnabled(isEnabled);
        chk_bin_location_default.setEnabled(isEnabled);
    }
}
