/*
 * Shows the rounding methods for one sales order type and saves the chosen one back to that type.
 * When the view is created, it reads the order type code from the host activity's intent. The
 * activity then supplies the rounding method list and the matching order type, and both go into a
 * SelectRoundingAdapter. saveData later reads the adapter's selected IDs and sets the first one,
 * or 0 when there is none, as the type's rounding method. It then saves the type through
 * BL_SAL_Management and closes the activity. The host must be RoundingMethodSelectionActivity and
 * must implement OnFragmentInteractionListener.
 */
package com.talvoria.justbilling.settings.selectrounding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoundingMethodSelectionFragment extends Fragment {

    private OnFragmentInteractionListener listener;
    private ListView lvRoundingList;
    private Context context;
    private SelectRoundingAdapter adapter;
    private RoundingMethodSelectionActivity roundingMethodSelectionActivity;
    /**
     * Stays empty until processIntent finds a non-empty SOTYPECODE extra. Both binding and saving
     * use it, so both look up the same order type.
     */
    private String SOTypeCode ="";
    public RoundingMethodSelectionFragment() {
        // empty fragment required constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rounding_method_selection, container, false);
        // The order matters: the code from the intent and the activity reference must be set
        // before bindRoundingMethods uses them.
        processIntent();
        initializeView(view);
        bindRoundingMethods();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with ClassCastException
        // instead of later.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is detached.
        listener = null;
    }

    /**
     * This method is responsible to process the passed intent.
     *
     */

    private void processIntent() {
        if (getActivity().getIntent() != null) {
            // Only an extra that is present and non-empty replaces the default code.
            if(getActivity().getIntent().hasExtra("SOTYPECODE") && !ValidationHelper.isNullOrEmpty(getActivity().getIntent().getExtras().getString("SOTYPECODE"))) {
                SOTypeCode = getActivity().getIntent().getExtras().getString("SOTYPECODE");
            }
        }
    }

    /**
     * This method is responsible to initialize and obtain all the references to the views from the view Id's
     *
     */
    private void initializeView(View rootView) {
        context = getActivity();
        lvRoundingList = rootView.findViewById(R.id.lv_roundingList);
        // The cast requires the host to be RoundingMethodSelectionActivity, whose methods load the
        // data used here.
        roundingMethodSelectionActivity = (RoundingMethodSelectionActivity)getActivity();
    }

    /**
     * This method is responsible for binding the rounding method list
     */
    private void bindRoundingMethods()
    {
        // getRoundingMethods also stores the list in the activity, where it decides whether the
        // save menu item is shown.
        ArrayList<COM_RoundingMethod> roundingMethods = roundingMethodSelectionActivity.getRoundingMethods();
        SAL_SalesOrderType orderType = roundingMethodSelectionActivity.getSalesOrderType(SOTypeCode);

        if(roundingMethods == null || roundingMethods.isEmpty()){
            // With no methods the adapter gets null data, and its getCount then returns 0, so no
            // rows are drawn.
            adapter = new SelectRoundingAdapter(null, null, context);
        }
        else {
            adapter = new SelectRoundingAdapter(roundingMethods, orderType, context);
        }
        lvRoundingList.setAdapter(adapter);
    }
    public void saveData() {
        List<String> salesPersons=  adapter.getRoundingMethods();
        // The order type is loaded again here, so the saved fields are the stored ones with only
        // the rounding method ID changed.
        SAL_SalesOrderType orderType = roundingMethodSelectionActivity.getSalesOrderType(SOTypeCode);
        if(salesPersons==null || salesPersons.isEmpty()){
            orderType.setRoundingMethodID(0);
        }
        else {
            // The loop runs once, so only the first selected ID is stored; for example, a
            // selection of ["4"] sets RoundingMethodID to 4.
            for (int i = 0;i<(1); i++){
                if (i<salesPersons.size()){
                    orderType.setRoundingMethodID(ValueFormatter.convertToInt(salesPersons.get(i)));
                }
                else {
                    orderType.setRoundingMethodID(0);
                }
            }
        }
        // The whole order type goes to the save call as a map of its fields.
        Map<String, String> map = ValueFormatter.convertObjectToMap(orderType);
        BL_SAL_Management.saveSalesOrderSettings(getActivity(),map, null);
        UiHelper.finishActivity(getActivity());
        GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.text_save),
                Enumerators.EventAction.Save.getValue(),
                Enumerators.AnalyticsScreenName.RoundingMethodSelectionActivity.getValue());

    }
    /* ********************************************************
        * REGION =========== interface comp ==========
    * *********************************************************
     */
    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }


}
