/*
 * Runs the entry form for creating or editing a customer segment: a name field plus business type
 * and segment code spinners. When the view is created it looks up the views and fills both
 * spinners from enum values. It then loads whichever segment the hosting
 * CustomerSegmentMasterActivity reports as selected. validateView checks the form, getFormValues
 * returns its contents as a string map, and resetEntryForm clears it for a new entry. The fields
 * _id, _segmentWebID, _segmentID and _userOrgBranchID carry the loaded record's identity from
 * binding through to getFormValues. The host must implement OnFragmentInteractionListener and be a
 * CustomerSegmentMasterActivity.
 */
package com.talvoria.justbilling.masters.customer_segment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerSegmentEntryFragment extends Fragment {
    private OnFragmentInteractionListener _listener;

    // Define all control in this class scope
    private EffiaEditText edt_customer_segment;
    private EffiaCustomSpinner spn_businesstype,spn_segmentcode;
    private FrameLayout frm_customer_segment_entry_wrapper;
    private ScrollView scrollView;
    /**
     * Both stay 0 for a new segment and take the loaded record's values when editing;
     * getFormValues returns them as "ID" and "WebSegmentID".
     */
    private int _id=0,_segmentWebID=0;

    // hold reference of item selected in master interface
    private String _segmentID;
    private CustomerSegmentMasterActivity _customerSegmentMasterActivity;

    /**
     * Null outside distribution mode; in distribution mode it holds a branch ID string, or "" when
     * a loaded record has no positive branch.
     */
    private String _userOrgBranchID;

    public CustomerSegmentEntryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across Activity Re-creation (e.g. from screen rotations)
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customer_segment_entry, container, false);
        // The order matters: initializeView sets _customerSegmentMasterActivity, which
        // bindExistingCustomerSegment reads. The spinners must also hold their items before
        // setSpinnerValue selects values in them.
        initializeView(view);
        bindSpinner();
        bindExistingCustomerSegment();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host that does not implement the interface; it is rethrown with
            // a message naming the context.
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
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
     * GONE removes the form from layout rather than just hiding it; this needs onCreateView to
     * have run so scrollView is set.
     */
    public void isShowDetail(boolean showDetailValue){
        scrollView.setVisibility(showDetailValue?View.VISIBLE:View.GONE);

    }
    /**
     * Runs two checks in order: the name is mandatory, and only a non-empty name goes on to the
     * duplicate-name lookup.
     */
    public boolean validateView() {
        boolean isValid = true;
        if (ValidationHelper.isNullOrEmpty(edt_customer_segment.getText().toString())) {
            edt_customer_segment.setError(getResources()
                    .getString(R.string.msg_customer_segment_mandatory));
            edt_customer_segment.requestFocus();
            // Asking the parent to bring the field into view makes the error visible even when the
            // field is scrolled off screen.
            edt_customer_segment
                    .getParent()
                    .requestChildFocus(edt_customer_segment, edt_customer_segment);
            isValid = false;
        } else {
            edt_customer_segment.setError(null);
        }

        // reject a segment name already used by another segment
        if(isValid){
            // Excludes the segment being edited so its own current name is not counted as a
            // duplicate; for example, editing segment "12" gives "SegmentID <> '12'".
            String selectionStatement = "SegmentID <> '" + _segmentID + "'";
            ArrayList<CRM_CustomerSegment> crmCustomerSegments = BL_CRM_Management.getCustomerSegments(getActivity(), selectionStatement, null, null);
            if (crmCustomerSegments != null && !crmCustomerSegments.isEmpty()) {
                for (int i = 0; i < crmCustomerSegments.size(); i++) {
                    // The match ignores case but not spaces, so "Retail" clashes with "retail"
                    // while "Retail " does not.
                    if (crmCustomerSegments.get(i).getSegment().equalsIgnoreCase(
                            edt_customer_segment.getText().toString())) {
                        UiHelper.showSnackBarMessage(frm_customer_segment_entry_wrapper, getString(R.string.customer_segment_already_exist), Snackbar.LENGTH_LONG, Enumerators.MessageType.Warning);
                        isValid = false;
                        break;
                    }
                }
            }
        }

        return isValid;
    }

    public void bindExistingCustomerSegment() {
        // Null or empty IDs take the new-entry branch. A "-1" set by resetEntryForm passes the
        // length check, so the lookup still runs, and only a non-null record is bound.
        _segmentID = _customerSegmentMasterActivity.getSegmentID();
        if (_segmentID != null && _segmentID.length() > 0) {
            CRM_CustomerSegment crmCustomerSegment = _customerSegmentMasterActivity.getCustomerSegment(_segmentID);
            if (crmCustomerSegment != null) {
                existingCustomerIFBlock(crmCustomerSegment);
            }
        } else {
            // For a new entry in distribution mode, the branch comes from the application context.
            if (JustBillingApplication.getJbContext().isDistribution()) {
                _userOrgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchID();
            } else {
                _userOrgBranchID = null;
            }
        }
    }

    private void existingCustomerIFBlock(CRM_CustomerSegment crmCustomerSegment) {
        // Portrait shows the segment's own name as the title; landscape shows the generic customer
        // segments title.
        if (UiHelper.isOrientationPortrait(getContext()))
            _customerSegmentMasterActivity.setToolTitle(crmCustomerSegment.getSegment());
        else
            _customerSegmentMasterActivity.setToolTitle(getString(R.string.nav_menu_customer_segments));
        edt_customer_segment.setText(crmCustomerSegment.getSegment());
        _id = crmCustomerSegment.getID();
        _segmentWebID = crmCustomerSegment.getWebSegmentID();
        //Set selected values of the business type and segment code spinners
        EffiaSpinner.setSpinnerValue(getActivity(), spn_businesstype,crmCustomerSegment.getBusinessType());
        EffiaSpinner.setSpinnerValue(getActivity(), spn_segmentcode,crmCustomerSegment.getSegmentCode());

        if (JustBillingApplication.getJbContext().isDistribution()) {
            // A positive branch ID, for example 3, becomes "3" and leaves the inputs enabled. A
            // value of 0 becomes "", which disables all three inputs through
            // setControlState(false). Either value is also passed to the activity.
            _userOrgBranchID = crmCustomerSegment.getUserOrgBranchID() > 0 ? String.valueOf(crmCustomerSegment.getUserOrgBranchID()) : "";
            setControlState(!ValidationHelper.isNullOrEmpty(_userOrgBranchID));
            _customerSegmentMasterActivity.setUserOrgBranchID(_userOrgBranchID);
        } else {
            _userOrgBranchID = null;
        }

    }

    private void initializeView(View view) {
        edt_customer_segment = view.findViewById(R.id.edt_customer_segment);
        spn_businesstype = view.findViewById(R.id.spn_businesstype);
        spn_segmentcode = view.findViewById(R.id.spn_segmentcode);
        frm_customer_segment_entry_wrapper = view.findViewById(R.id.frm_customer_segment_entry_wrapper);
        scrollView = view.findViewById(R.id.scrollView);
        _customerSegmentMasterActivity =(CustomerSegmentMasterActivity) getActivity();
        // Passes the table and column names for the segment field to ViewHelper to set its maximum
        // length.
        ViewHelper.setMaxLength(getActivity(), edt_customer_segment, "CRM_CustomerSegments", "Segment");
        ViewHelper.setMandatoryColor(new EffiaEditText[]{edt_customer_segment});
    }

    /**
     * Keys are always CustomerSegment, ID, WebSegmentID and UserOrgBranchID. BusinessType and
     * SegmentCode are added only when their spinner has a selection. UserOrgBranchID can map to
     * null outside distribution mode.
     */
    public HashMap<String, String> getFormValues() {
        HashMap<String, String> customerSegment = new HashMap<String, String>();
        customerSegment.put("CustomerSegment", edt_customer_segment.getText().toString());
        customerSegment.put("ID", String.valueOf(_id));
        customerSegment.put("WebSegmentID", String.valueOf(_segmentWebID));
        SpinnerData businessType = (SpinnerData) spn_businesstype.getSelectedItem();
        if (businessType != null) {
            customerSegment.put("BusinessType", businessType.getValue());
        }

        // The cast assumes the spinner's items are the SpinnerData objects built in bindSpinner.
        SpinnerData SegmentCode = (SpinnerData) spn_segmentcode.getSelectedItem();
        if (SegmentCode != null) {
            customerSegment.put("SegmentCode", SegmentCode.getValue());
        }
        customerSegment.put("UserOrgBranchID", _userOrgBranchID);

        return customerSegment;
    }

    /**
     * Each spinner item shows the enum constant's toString text and stores its getValue result.
     * getFormValues and setSpinnerValue work with that stored value.
     */
    private void bindSpinner() {
        try{
            ArrayList<SpinnerData> list = new ArrayList<>();
            for (Enumerators.BusinessType businessType : Enumerators.BusinessType.values()) {
                SpinnerData data = new SpinnerData();
                data.setDisplay(businessType.toString());
                data.setValue(businessType.getValue());
                list.add(data);
            }
            spn_businesstype.bindSpinner(getActivity(), this.spn_businesstype, list, true);

            list = new ArrayList<>();
            for (Enumerators.SegmentCode segmentCodeItem : Enumerators.SegmentCode.values()) {
                SpinnerData data = new SpinnerData();
                data.setDisplay(segmentCodeItem.toString());
                data.setValue(segmentCodeItem.getValue());
                list.add(data);
            }
            spn_segmentcode.bindSpinner(getActivity(), this.spn_segmentcode, list, false);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Turns the name field and both spinners on or off together.
     */
    private void setControlState(boolean isShow) {
        this.edt_customer_segment.setEnabled(isShow);
        spn_businesstype.setEnabled(isShow);
        spn_segmentcode.setEnabled(isShow);
    }

    /**
     * Returns the form to new-entry state. Setting "-1" in both the fragment and the activity
     * marks the entry as new, and zeroing the IDs makes getFormValues report a new segment.
     */
    public void resetEntryForm() {
        setControlState(true);
        _customerSegmentMasterActivity.setSegmentID("-1");
        edt_customer_segment.setText("");
        _id = 0;
        _segmentWebID = 0;
        _segmentID = "-1";
        // Recomputes the branch the same way bindExistingCustomerSegment does for a new entry,
        // then shares it with the activity.
        if (JustBillingApplication.getJbContext().isDistribution()) {
            _userOrgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchID();
        } else {
            _userOrgBranchID = null;
        }
        _customerSegmentMasterActivity.setUserOrgBranchID(_userOrgBranchID);
        // Moves only the segment code spinner back to its first item.
        this.spn_segmentcode.setSelection(0);
    }
}
