/*
 * Shows the account's ID, organization code, registered name and address, licence key, app logo
 * and activation date. initializeView reads the name and address from two SYS application
 * preference rows, and bindText then fills the text views from them and from the application
 * context, so bindText must run after initializeView. The activation date comes from a
 * subscription-details request whose callback stores the date back in the context and reveals its
 * row. The host must implement OnFragmentInteractionListener, and onButtonPressed forwards to it
 * only while attached.
 */
package com.talvoria.justbilling.support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.subscription.SubscriptionDetailsData;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AccountDetailsFragment extends Fragment {

    private OnFragmentInteractionListener _listener;
    private TextView txt_accountID;
    private TextView txt_org_code;
    private TextView txt_registerAddress;
    private TextView txt_licenceKey;
    private TextView txt_activationDate;
    private LinearLayout llActiveDate;

    private String _orgName;
    private String _orgAddress;
    View view;

    public AccountDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The landscape layout is used only when the host is MySubscriptionActivity; any other
        // host gets the portrait layout in either orientation.
        if(getActivity() instanceof MySubscriptionActivity && UiHelper.isOrientationLandscape(getActivity())){
            view = inflater.inflate(R.layout.fragment_account_details_land,container,false);
        } else {
            view = inflater.inflate(R.layout.fragment_account_details, container, false);
        }
        initializeView(view);
        bindText();

        try {
            // Failures while starting the request are logged, so the view is still returned with
            // the values already bound.
            getSubDetailsAndBindData(JustBillingApplication.getJbContext().getSubscriptionProductCode());
        } catch (Exception e){
            LogHelper.writeLog(e, null);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the fragment has left its host.
        _listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    public void bindText(){

        int accountID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        // Joins name and address with a newline, dropping missing parts: name "A" with address "B"
        // gives "A\nB", a null name with address "B" gives "\nB", and a null name with an empty
        // address gives "".
        String orgNameAddress = (_orgName == null ? "" : _orgName) + (ValidationHelper.isNullOrEmpty(_orgAddress) ? "" : "\n" + _orgAddress);
        String licenceKey = JustBillingApplication.getJbContext().getSubscriptionCode();

        // Zero or a negative result from convertToInt leaves the account field unchanged.
        if (accountID > 0) txt_accountID.setText(String.valueOf(accountID));
        if(orgNameAddress.length() > 0) txt_registerAddress.setText(orgNameAddress);
        else txt_registerAddress.setText("");

        // A null or empty key likewise leaves the licence field unchanged.
        if (licenceKey != null && licenceKey.length() > 0) txt_licenceKey.setText(licenceKey);
        txt_org_code.setText(JustBillingApplication.getJbContext().getDomain());
    }

    private void initializeView (View view) {
        FragmentActivity mContext = getActivity();
        txt_accountID = view.findViewById(R.id.accountID);
        txt_org_code = view.findViewById(R.id.txt_org_code);
        txt_registerAddress = view.findViewById(R.id.edt_address);
        txt_licenceKey = view.findViewById(R.id.licenceKey);
        txt_activationDate = view.findViewById(R.id.txt_activationDate);
        llActiveDate = view.findViewById(R.id.llActiveDate);

        // Each preference query uses only the first row returned. With no rows, the field keeps
        // its earlier value, which survives recreation because the instance is retained.
        ArrayList<SYS_ApplicationPreference> orgNameList = BL_APP_Management.getSYSAppPreferences(mContext,
                "ParameterValue", "ParameterCode='Organization'",null);
        if(orgNameList != null && !orgNameList.isEmpty()) {
            _orgName = orgNameList.get(0).getParameterValue();
        }

        ArrayList<SYS_ApplicationPreference> orgCompleteAddressList = BL_APP_Management.getSYSAppPreferences(mContext,
                "ParameterValue", "ParameterCode='CompleteAddress'",null);
        if(orgCompleteAddressList != null && !orgCompleteAddressList.isEmpty()){
            _orgAddress = orgCompleteAddressList.get(0).getParameterValue();
        }

        ImageView img_app_logo = view.findViewById(R.id.img_app_logo);
        CustomizationHelper.setAppLogo(mContext,img_app_logo);

        String activationDate = JustBillingApplication.getJbContext().getActivationDate();
        // When a date is already stored, its row is hidden here; the subscription callback shows
        // it again once fresh details arrive.
        if(activationDate != null && activationDate.length() > 0){
            llActiveDate.setVisibility(View.GONE);
        }
    }

    public void onButtonPressed() {
        if (_listener != null) {
            _listener.onFragmentInteraction();
        }
    }

    private void getSubDetailsAndBindData (String subscriptionCode) {
        SubscriptionService.getSubscriptionDetailsBeforeRegistration(getActivity(),
            JustBillingApplication.getJbContext().getDomain(),
            subscriptionCode,
            JustBillingApplication.getJbContext().getDeviceID(),
            callback -> {

                // A null or empty response counts as failure and leaves the date row as
                // initializeView set it.
                Boolean isSuccessful = !ValidationHelper.isNullOrEmpty(callback);
                if(isSuccessful){

                    SubscriptionDetailsData subDetailObj = new Gson().fromJson(callback,SubscriptionDetailsData.class);
                    if(subDetailObj != null){

                        // Saving the date in the context means the next time this view is built,
                        // initializeView hides the row until a new response arrives.
                        JustBillingApplication.getJbContext().setActivationDate(subDetailObj.getActivationDate());

                        llActiveDate.setVisibility(View.VISIBLE);
                        // The raw date passes through formatDateFiltersObject and then formatDt
                        // before display.
                        txt_activationDate.setText(ValueFormatter.formatDt(ValueFormatter.formatDateFiltersObject(subDetailObj.getActivationDate())));
                    }
                }
            });
    }
}
