/*
 * A popup for entering a delivery area and a delivery address, pre-filled from one of two sources.
 * If the quotationNumber argument is empty, it takes values from the cart's customer, from the
 * first receipt of an existing sales order, or from values already saved on the cart. Otherwise it
 * looks up the quotation and fills the fields from that quotation's customer record. On checkout
 * both fields must be non-empty; the values are then written to the shared cart and
 * OrderDueScreenActivity is told to go back with true. Cancel goes back with false and leaves the
 * cart unchanged.
 */
package com.talvoria.justbilling.transaction.billing_order_screen;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OrderDeliveryAddressPopUpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderDeliveryAddressPopUpFragment extends Fragment {

    EffiaEditText edtArea, edtAddress;
    RelativeLayout rl_checkout, rl_cancel_btn;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read in onCreate from the argument key "quotationNumber"; an empty value selects the order
     * flow.
     */
    private String quotationNumber;

    /**
     * Puts both values into the argument bundle under the ARG_PARAM keys.
     */
    public static OrderDeliveryAddressPopUpFragment newInstance(String param1, String param2) {
        OrderDeliveryAddressPopUpFragment fragment = new OrderDeliveryAddressPopUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            quotationNumber = getArguments().getString("quotationNumber");
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_delivery_address_pop_up, container, false);

        edtArea = view.findViewById(R.id.edt_area);
        edtAddress = view.findViewById(R.id.edt_address);
        rl_cancel_btn = view.findViewById(R.id.rl_cancel_btn);
        rl_checkout = view.findViewById(R.id.rl_checkout);

        // The four views must be found before this branch runs, because both flows set text on the
        // edit fields and button wiring uses the buttons.
        if (quotationNumber.isEmpty()){
            processOrderFlow();
        }else {
            processExpenseFlow();
        }
        buttonClickFlow();

        return view;

    }

    private void buttonClickFlow() {

        rl_checkout.setOnClickListener(v -> {
            String area = edtArea.getText().toString();
            String address = edtAddress.getText().toString();

            // Area is checked before address, so only the first empty field gets the error and the
            // focus.
            if (ValidationHelper.isNullOrEmpty(area)) {
                edtArea.setError(getResources().getString(R.string.msg_customer_area));
                edtArea.requestFocus();
                return;
            } else if (ValidationHelper.isNullOrEmpty(address)) {
                edtAddress.setError(getResources().getString(R.string.msg_customer_address));
                edtAddress.requestFocus();
                return;
            }

            // Both values go into the cart that ObjectHolder returns for this context, which is
            // the same store the order flow reads pre-filled values from.
            ObjectHolder.getCart(OrderDeliveryAddressPopUpFragment.this.requireContext()).setDeliveryArea(area);
            ObjectHolder.getCart(OrderDeliveryAddressPopUpFragment.this.requireContext()).setDeliveryAddress(address);

            ((OrderDueScreenActivity)getActivity()).onBackButtonPressed(true);
        });
        rl_cancel_btn.setOnClickListener(v -> {
            ((OrderDueScreenActivity)getActivity()).onBackButtonPressed(false);
        });
    }

    private void processOrderFlow() {
        Log.e("orderflow","called");

        Cart cart = ObjectHolder.getCart(getContext());

        // Any edit to either field clears the errors on both, so a checkout message goes away once
        // the user starts typing.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edtAddress.setError(null);
                edtArea.setError(null);
            }
        };

        edtArea.addTextWatcher(textWatcher);
        edtAddress.addTextWatcher(textWatcher);

        // With no cart, or no customer on it, both fields stay blank.
        if (cart != null && cart.getObjCustomer() != null) {

            CRM_Customer objCustomer = cart.getObjCustomer();
            edtArea.setText(objCustomer.getArea() != null ? objCustomer.getArea() : "");

            // Non-empty parts are joined with commas in the order door, street, city, state, zip
            // code, country. For example, door "12" and city "Metro" with the rest empty gives
            // "12,Metro".
            ArrayList<String> addressList = new ArrayList<>();

            if (!TextUtils.isEmpty(objCustomer.getDoorNo())) {
                addressList.add(objCustomer.getDoorNo());
            }
            if (!TextUtils.isEmpty(objCustomer.getStreetName())) {
                addressList.add(objCustomer.getStreetName());
            }
            if (!TextUtils.isEmpty(objCustomer.getCity())) {
                addressList.add(objCustomer.getCity());
            }
            if (!TextUtils.isEmpty(objCustomer.getState())) {
                addressList.add(objCustomer.getState());
            }
            if (!TextUtils.isEmpty(objCustomer.getZipCode())) {
                addressList.add(objCustomer.getZipCode());
            }
            if (!TextUtils.isEmpty(objCustomer.getCountryCode())) {
                addressList.add(objCustomer.getCountryCode());
            }

            // For an existing sales order, the first receipt's delivery area and address are used
            // when that address is non-empty. In every other case the address comes from the
            // customer's own parts.
            if (cart.getSalesOrderNo() != null && !cart.getSalesOrderNo().isEmpty()) {
                ArrayList<VU_SAL_SalesOrderReceipts> vuSalSalesOrderReceiptslist = BL_SAL_Management.getSalesReceiptOrders(getContext(), cart.getSalesOrderNo());
                if (vuSalSalesOrderReceiptslist != null && !vuSalSalesOrderReceiptslist.isEmpty()
                        && !vuSalSalesOrderReceiptslist.get(0).getDeliveryAddress().isEmpty()) {
                    edtArea.setText(vuSalSalesOrderReceiptslist.get(0).getDeliveryArea());
                    edtAddress.setText(vuSalSalesOrderReceiptslist.get(0).getDeliveryAddress());
                } else {
                    edtAddress.setText(TextUtils.join(",", addressList));
                }
            } else {
                edtAddress.setText(TextUtils.join(",", addressList));
            }

            // Area and address already saved on the cart override both sources, so reopening the
            // popup shows what the user last confirmed.
            if (cart.getDeliveryArea() != null && !cart.getDeliveryArea().isEmpty()) {
                edtArea.setText(cart.getDeliveryArea());
            }

            if (cart.getDeliveryAddress() != null && !cart.getDeliveryAddress().isEmpty()) {
                edtAddress.setText(cart.getDeliveryAddress());
            }


        }

    }

    /**
     * Uses the same error-clearing watcher as the order flow, then fills the fields from the
     * customer of the first quotation that matches quotationNumber.
     */
    private void processExpenseFlow() {

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edtAddress.setError(null);
                edtArea.setError(null);
            }
        };

        edtArea.addTextWatcher(textWatcher);
        edtAddress.addTextWatcher(textWatcher);
        // Single quotes are doubled so the value stays inside the SQL string literal
        ArrayList<VU_SAL_SalesQuotation> vuSalSalesQuotationsList = BL_SAL_Management.getEstimationList(getContext(), "QuotationNo = '" + quotationNumber.replace("'", "''") + "'", null, 0, 0);

        if (vuSalSalesQuotationsList != null && !vuSalSalesQuotationsList.isEmpty()) {
            // Looks up the customer named by the first matching quotation; only the first customer
            // row returned is used.
            ArrayList<VU_CRM_Customer> vuCrmCustomersList = BL_CRM_Management.getCustomerDetails(getContext(), "CustomerID = '" + vuSalSalesQuotationsList.get(0).getCustomerID() + "'", null, null);
            if (vuCrmCustomersList != null && !vuCrmCustomersList.isEmpty()) {

                edtArea.setText(vuCrmCustomersList.get(0).getArea() != null ? vuCrmCustomersList.get(0).getArea() : "");
                // Each present part carries its own separator: door and state end with a comma and
                // a newline, street and city end with a comma and a space. For example, door "12",
                // street "Main Rd", city "Metro", state "North" and zip "600001" give "12,\nMain
                // Rd, Metro, North,\n600001".
                String address = (ValidationHelper.isNullOrEmpty(vuCrmCustomersList.get(0).getDoorNo()) ? "" : String.format("%s,\n", vuCrmCustomersList.get(0).getDoorNo())) +
                        (ValidationHelper.isNullOrEmpty(vuCrmCustomersList.get(0).getStreetName()) ? "" : String.format("%s, ", vuCrmCustomersList.get(0).getStreetName())) +
                        (ValidationHelper.isNullOrEmpty(vuCrmCustomersList.get(0).getCity()) ? "" : String.format("%s, ", vuCrmCustomersList.get(0).getCity())) +
                        (ValidationHelper.isNullOrEmpty(vuCrmCustomersList.get(0).getState()) ? "" : String.format("%s,\n", vuCrmCustomersList.get(0).getState())) +
                        (ValidationHelper.isNullOrEmpty(vuCrmCustomersList.get(0).getZipCode()) ? "" : vuCrmCustomersList.get(0).getZipCode());

                edtAddress.setText(address);

            }
        }
    }
}
