/*
 * Lets the user pick the tax group for one sales order type and shows the tax rates that group's
 * tax rule applies. At creation it reads the sales order type code from the host's intent, fills
 * the group spinner, preselects the group already stored on that type and lists its rates. Each
 * spinner change updates the shared taxGroup field and rebuilds the list. saveData writes that
 * field back to the matching sales order types and closes the host. The host must be
 * TaxSelectionActivity, since lookups go through it.
 */
package com.talvoria.justbilling.settings.taxselection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ListItemData;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.COM_TaxRule;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class TaxSelectionFragment extends Fragment {

    /**
     * Stays empty unless the intent carries a non-empty SOTYPECODE extra; it scopes both the
     * preselection read and the save.
     */
    private String SOTypeCode = "";
    private EffiaCustomSpinner spnTaxGroup;
    private RecyclerView rcvTaxList;
    /**
     * The currently chosen group, or null for none; bindTaxes and saveData both branch on it.
     */
    private COM_TaxGroup taxGroup;
    private ArrayList<COM_TaxGroup> taxGroups;
    private Context context;
    private TaxSelectionActivity taxSelectionActivity;
    /**
     * Rows shown in the list; bindTaxes only appends, so callers replace it with a fresh list
     * before rebinding.
     */
    private ArrayList<ListItemData> taxList = new ArrayList<>();
    OnFragmentInteractionListener listener;

    public TaxSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tax_selection, container, false);
        // Order matters: processIntent sets SOTypeCode and initializeView sets
        // taxSelectionActivity, both read by bindData, and bindData sets taxGroup before bindTaxes
        // draws the first list.
        processIntent();
        initializeView(view);
        setViewEvents();
        bindData();
        bindTaxes();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a clearer message when the host does not implement the
        // listener.
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void processIntent(){
        // Each level is checked so a missing or blank extra leaves SOTypeCode at its empty
        // default.
        if(requireActivity().getIntent()!=null) {
            if (getActivity().getIntent().hasExtra("SOTYPECODE")) {
                if (!ValidationHelper.isNullOrEmpty(getActivity().getIntent().getExtras().getString("SOTYPECODE"))) {
                    SOTypeCode = getActivity().getIntent().getExtras().getString("SOTYPECODE");
                }
            }
        }
    }

    private void initializeView(View view){
        context = getActivity();
        spnTaxGroup = view.findViewById(R.id.spn_tax_group);
        TextView txtTaxGroup = view.findViewById(R.id.txt_tax_group);
        rcvTaxList = view.findViewById(R.id.rcv_taxList);
        // This cast ties the fragment to TaxSelectionActivity as host; bindData and bindTaxes call
        // its lookups.
        taxSelectionActivity = (TaxSelectionActivity)getActivity();

        txtTaxGroup.setTextColor(getResources().getColor(R.color.mandatoryFields));

        String taxGroupFilter = null;
        // When the business is not GST compliant, the spinner lists only tax groups with no
        // TaxGroupCode; otherwise no filter is applied and all groups are offered.
        boolean isGSTCompliant = BL_SAL_Management.isGSTCompliant(getActivity(), null);
        if(!isGSTCompliant){
            taxGroupFilter = "TaxGroupCode IS NULL";
        }
        spnTaxGroup.bindSpinner(context, spnTaxGroup, "COM_TaxGroups", "TaxGroupName", "TaxGroupID",
                taxGroupFilter, COM_TaxGroup.class, false);
    }

    private void setViewEvents(){
        spnTaxGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData salesTaxGroup = (SpinnerData)spnTaxGroup.getSelectedItem();
                // A value of "-1" counts as no group, so choosing it clears taxGroup and shows the
                // empty list.
                if(salesTaxGroup != null && !salesTaxGroup.getValue().equals("-1")){
                    String filter  = "TaxGroupID = '" +  salesTaxGroup.getValue() + "'";
                    taxGroups = BL_SAL_Management.getTaxGroupDetails(getActivity(), filter, null);
                }else{
                    taxGroups = null;
                }
                if(taxGroups!=null){
                    taxGroup = taxGroups.get(0);
                }else{
                    taxGroup=null;
                }
                // Reset first because bindTaxes appends; without it, rows from the previously
                // selected group would stay above the new ones.
                taxList = new ArrayList<>();
                bindTaxes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void bindData(){
        SAL_SalesOrderType salesOrderType = taxSelectionActivity.getSalesOrderType(SOTypeCode);
        // A sales order type with no stored group leaves taxGroup null and the spinner at its
        // default.
        if (salesOrderType != null && !ValidationHelper.isNullOrEmpty(salesOrderType.getTaxGroupID())){
            taxGroups = BL_SAL_Management.getTaxGroupDetails(getActivity(), "TaxGroupID = '" + salesOrderType.getTaxGroupID() + "'", null);
            if(taxGroups!=null && !taxGroups.isEmpty()){
                taxGroup = taxGroups.get(0);
                // Moves the spinner to the stored group so the shown selection matches taxGroup.
                EffiaSpinner.setSpinnerValue(context, spnTaxGroup, salesOrderType.getTaxGroupID());
            }
        }else {
            taxGroup = null;
        }
    }

    private void bindTaxes(){
        // Builds one row per filled tax slot of the group's rule: within-state 1 to 3, then
        // outside-state 1 to 3, so at most six rows. Empty slots and IDs with no rate record are
        // skipped. For example, a rule with within-state IDs 1 and 2 and outside-state ID 1 yields
        // three rows in that order, each showing the tax name and its rate as text.
        if(taxGroup!=null) {
            String taxRuleFilter = "TaxGroupID ='" + taxGroup.getTaxGroupID() + "'";
            COM_TaxRule taxRule = taxSelectionActivity.getTaxRuleDetails(taxRuleFilter);
            if (taxRule.getWithinStateTaxID1() != null) {
                COM_TaxRateMaster taxRateMaster = BL_SAL_Management.getTaxInfo(getActivity(), taxRule.getWithinStateTaxID1(), null);
                if (taxRateMaster != null) {
                    ListItemData listItem = new ListItemData();
                    listItem.setDisplay(taxRateMaster.getTaxName());
                    listItem.setValue(String.valueOf(taxRateMaster.getTaxRate()));
                    taxList.add(listItem);
                }
            }
            if (taxRule.getWithinStateTaxID2() != null) {
                COM_TaxRateMaster taxRateMaster = BL_SAL_Management.getTaxInfo(getActivity(), taxRule.getWithinStateTaxID2(), null);
                if (taxRateMaster != null) {
                    ListItemData listItem = new ListItemData();
                    listItem.setDisplay(taxRateMaster.getTaxName());
                    listItem.setValue(String.valueOf(taxRateMaster.getTaxRate()));
                    taxList.add(listItem);
                }
            }
            if (taxRule.getWithinStateTaxID3() != null) {
                COM_TaxRateMaster taxRateMaster = BL_SAL_Management.getTaxInfo(getActivity(), taxRule.getWithinStateTaxID3(), null);
                if (taxRateMaster != null) {
                    ListItemData listItem = new ListItemData();
                    listItem.setDisplay(taxRateMaster.getTaxName());
                    listItem.setValue(String.valueOf(taxRateMaster.getTaxRate()));
                    taxList.add(listItem);
                }
            }
            if (taxRule.getOutsideStateTaxID1() != null) {
                COM_TaxRateMaster taxRateMaster = BL_SAL_Management.getTaxInfo(getActivity(), taxRule.getOutsideStateTaxID1(), null);
                if (taxRateMaster != null) {
                    ListItemData listItem = new ListItemData();
                    listItem.setDisplay(taxRateMaster.getTaxName());
                    listItem.setValue(String.valueOf(taxRateMaster.getTaxRate()));
                    taxList.add(listItem);
                }
            }
            if (taxRule.getOutsideStateTaxID2() != null) {
                COM_TaxRateMaster taxRateMaster = BL_SAL_Management.getTaxInfo(getActivity(), taxRule.getOutsideStateTaxID2(), null);
                if (taxRateMaster != null) {
                    ListItemData listItem = new ListItemData();
                    listItem.setDisplay(taxRateMaster.getTaxName());
                    listItem.setValue(String.valueOf(taxRateMaster.getTaxRate()));
                    taxList.add(listItem);
                }
            }
            if (taxRule.getOutsideStateTaxID3() != null) {
                COM_TaxRateMaster taxRateMaster = BL_SAL_Management.getTaxInfo(getActivity(), taxRule.getOutsideStateTaxID3(), null);
                if (taxRateMaster != null) {
                    ListItemData listItem = new ListItemData();
                    listItem.setDisplay(taxRateMaster.getTaxName());
                    listItem.setValue(String.valueOf(taxRateMaster.getTaxRate()));
                    taxList.add(listItem);
                }
            }

            // A new adapter and layout manager are set on each call, so every spinner change
            // replaces the list rather than updating it in place.
            TaxSettingsRecyclerAdapter taxSettingsRecyclerAdapter = new TaxSettingsRecyclerAdapter(taxList);
            rcvTaxList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvTaxList.setAdapter(taxSettingsRecyclerAdapter);
            taxSettingsRecyclerAdapter.notifyDataSetChanged();
        }else{
            // With no group, the list gets the empty-state adapter with blank text, which clears
            // the rows of any earlier group.
            EmptyRecyclerViewAdapter emptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter("");
            rcvTaxList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvTaxList.setAdapter(emptyRecyclerViewAdapter);
        }
    }

    /**
     * Each sales order type matching SOTypeCode is rewritten as a field map. Writing an empty
     * string when no group is chosen replaces any group stored before, rather than leaving it in
     * place.
     */
    public void saveData(){
        if(taxGroup!=null) {
            String filter = " SOTypeCode ='" + SOTypeCode + "'";
            ArrayList<SAL_SalesOrderType> salesOrderTypes = BL_SAL_Management.getSalesOrderType(getActivity(), filter, null);
            for (SAL_SalesOrderType salesOrderType : salesOrderTypes) {
                salesOrderType.setTaxGroupID(taxGroup.getTaxGroupID());
                BL_SAL_Management.saveSalesOrderSettings(getActivity(), ValueFormatter.convertObjectToMap(salesOrderType), null);
            }
        }else{
            String filter = " SOTypeCode ='" + SOTypeCode + "'";
            ArrayList<SAL_SalesOrderType> salesOrderTypes = BL_SAL_Management.getSalesOrderType(getActivity(), filter, null);
            for (SAL_SalesOrderType salesOrderType : salesOrderTypes) {
                salesOrderType.setTaxGroupID("");
                BL_SAL_Management.saveSalesOrderSettings(getActivity(), ValueFormatter.convertObjectToMap(salesOrderType), null);
            }
        }
        UiHelper.finishActivity(getActivity());
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save),
                Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.TaxSelectionActivity.getValue());
    }

    /**
     * Callback contract that onAttach checks on the host; its single method carries no data.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
