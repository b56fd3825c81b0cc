/*
 * Shows one supplier's profile and purchase totals, taking its data from the hosting
 * SupplierMasterActivity. onCreateView finds the views, sets the advance-payment button's
 * visibility from cloud mode and wires its click to the activity. bindSupplier fills the profile
 * fields and passes the money and history values to bindContinue. Because bindSupplier writes to
 * fields set in onCreateView, it must run after the view exists. The activity reference captured
 * in onAttach is the shared source for the supplier, its ID and the advance action.
 */
package com.talvoria.justbilling.masters.supplier;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_SupplierPurchaseHistory;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.math.BigDecimal;

public class SupplierDetailFragment extends Fragment {

    private SupplierMasterActivity activity;
    private TextView txtSupplierName, txtAddress, txtSupplierPhone, txtSupplierEmail, txtSupplierSince,
            txtTotalPurchaseValue, txtTotalNoPurchases, txtCurrentDue, txtLastPayment;
    private FloatingActionButton fabAdvancePaid;

    public SupplierDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity type.
        activity = (SupplierMasterActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflateViews must come first because setConstraints and setViewEvents both use
        // fabAdvancePaid.
        View root = inflater.inflate(R.layout.fragment_supplier_details, container, false);
        inflateViews(root);
        setConstraints();
        setViewEvents();
        return root;
    }

    private void inflateViews(View root) {
        txtSupplierName = root.findViewById(R.id.txt_supplier_name);
        txtAddress = root.findViewById(R.id.txt_address);
        txtSupplierPhone = root.findViewById(R.id.txt_supplier_phone);
        txtSupplierEmail = root.findViewById(R.id.txt_supplier_email);
        txtSupplierSince = root.findViewById(R.id.txt_supplier_since);
        txtTotalPurchaseValue = root.findViewById(R.id.txt_total_purchase_value);
        txtTotalNoPurchases = root.findViewById(R.id.txt_total_no_purchases);
        txtCurrentDue = root.findViewById(R.id.txt_current_due);
        txtLastPayment = root.findViewById(R.id.txt_last_payment);
        fabAdvancePaid = root.findViewById(R.id.btn_pay_supplier_advance);
    }

    private void setConstraints() {
        // The button and its parent are toggled together so the surrounding container collapses
        // too when the button is hidden.
        if (JustBillingApplication.getJbContext().isCloud()) {
            fabAdvancePaid.show();
            ((View) fabAdvancePaid.getParent()).setVisibility(View.VISIBLE);
        } else {
            fabAdvancePaid.hide();
            ((View) fabAdvancePaid.getParent()).setVisibility(View.GONE);
        }
    }

    private void setViewEvents() {
        // The click delegates to the activity's advanceReceived, then logs a button-click
        // analytics event.
        fabAdvancePaid.setOnClickListener(v -> {
            activity.advanceReceived();
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.text_add),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.CustomerMasterActivity.getValue());
        });
    }

    /**
     * Returns without touching any view when the activity has no supplier. Otherwise it resolves
     * city and state names by ID, loads purchase history by SupplierID and builds the address
     * text.
     */
    public void bindSupplier() {
        String stateName, city;
        PUR_Supplier supplier = activity.getSupplier();
        if (supplier == null) {
            return;
        }
        String cityCode = String.valueOf(supplier.getCityID());
        String stateCode = String.valueOf(supplier.getStateID());
        city = BL_Common.getValue("SELECT City FROM COM_CityMaster WHERE CityID =" + cityCode, null);
        // A null name from either lookup becomes an empty string in the address array below.
        stateName = BL_Common.getValue("SELECT State FROM COM_StateMaster WHERE StateID =" + stateCode, null);
        VU_PUR_SupplierPurchaseHistory supplierPurchaseHistory = BL_PUR_Management.getSupplierPurchaseHistory("SupplierID", activity.getSupplierID(), null);
        // The parts are ordered door, street, address, city, state, country code and zip before
        // being joined by convertToString.
        String[] addressArray = new String[]{supplier.getDoorNo(), supplier.getStreetName(), supplier.getAddress(),
                city == null ? "" : city, stateName == null ? "" : stateName, supplier.getCountryCode(), supplier.getZipCode()};
        String address = UiHelper.convertToString(addressArray);

        // An active supplier gets the primary colour, and the button is shown only in cloud mode.
        // An inactive supplier gets the mandatoryFields colour, and the button is hidden in any
        // mode. When active but not cloud, the button stays as setConstraints left it.
        if (supplier.isActive()) {
            txtSupplierName.setTextColor(getResources().getColor(R.color.colorPrimary));
            if (JustBillingApplication.getJbContext().isCloud()) {
                fabAdvancePaid.show();
                ((View) fabAdvancePaid.getParent()).setVisibility(View.VISIBLE);

            }
        } else {
            txtSupplierName.setTextColor(getResources().getColor(R.color.mandatoryFields));
            fabAdvancePaid.hide();
            ((View) fabAdvancePaid.getParent()).setVisibility(View.GONE);
        }
        // With an empty organization the name view is not updated and keeps its previous text.
        if (!ValidationHelper.isNullOrEmpty(supplier.getOrganization())){
            txtSupplierName.setText(ViewHelper.convertFirstLetterOfWordToCapital(supplier.getOrganization()));
        }
        txtSupplierPhone.setText(supplier.getPhone());
        // Only a null email falls back to the NA text; an empty email string is shown as empty.
        if (supplier.getEmail() != null){
            txtSupplierEmail.setText(supplier.getEmail());
        }else{
            txtSupplierEmail.setText(getString(R.string.txt_na));
        }
        String supplierSince = getString(R.string.supplier_since, ValueFormatter
                .formatPrintDate(supplier.getCreatedDate()));
        txtSupplierSince.setText(supplierSince);
        txtAddress.setText(address);
        bindContinue(supplier, supplierPurchaseHistory);
    }

    /**
     * A current due that is not positive is shown as formatted zero, so -50 displays as zero.
     * Totals come from the history only when it exists and counts more than zero purchases.
     */
    private void bindContinue(PUR_Supplier supplier, VU_PUR_SupplierPurchaseHistory supplierPurchaseHistory) {
        String totalPurchaseValue, totalNoPurchases;
        if (supplier.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(activity, supplier.getCurrentDue()));
        } else {
            txtCurrentDue.setText(ValueFormatter.convertToCurrencyString(activity, BigDecimal.ZERO));
        }
        if (supplierPurchaseHistory != null && supplierPurchaseHistory.getTotalNoOfPurchases() > 0) {
            totalPurchaseValue = ValueFormatter.convertToCurrencyString(activity, supplierPurchaseHistory.getTotalPurchaseValue());
            // This branch shows the bare count, such as 3, while the empty branch below shows "0"
            // followed by the purchases string.
            totalNoPurchases = String.valueOf(supplierPurchaseHistory.getTotalNoOfPurchases());
            // The last-payment line uses the last invoice date and is hidden when that date is
            // null.
            if (supplierPurchaseHistory.getLastInvoiceDate() != null){
                String lastPayment = getString(R.string.last_payment_on_new, ValueFormatter.formatPrintDate(supplierPurchaseHistory.getLastInvoiceDate()));
                txtLastPayment.setVisibility(View.VISIBLE);
                txtLastPayment.setText(lastPayment);
            } else {
                txtLastPayment.setVisibility(View.GONE);
            }
        } else {
            totalPurchaseValue = ValueFormatter.convertToCurrencyString(activity, BigDecimal.ZERO);
            totalNoPurchases = "0" + " " + getString(R.string.txt_purchases);
            txtLastPayment.setVisibility(View.GONE);

        }
        txtTotalPurchaseValue.setText(totalPurchaseValue);
        txtTotalNoPurchases.setText(totalNoPurchases);
    }
}
