/*
 * Shows a form where the user sets an order's due date and time and its instructions, and picks an
 * agent from the active CRM agents when the session is not an agent login. onCreateView builds the
 * view once: initializeView reads the cart from ObjectHolder's payment details, fills the amount,
 * item count and currency labels, and prefills the fields from the cart or from the current date.
 * Checkout checks the date, writes the values back into the cart and calls
 * OrderDueScreenActivity.onBackButtonPressed(true); cancel calls it with false. The host activity
 * must be an OrderDueScreenActivity, because both buttons cast getActivity() to it.
 */
package com.talvoria.justbilling.transaction.billing_order_screen;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.Date;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link OrderDueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderDueFragment extends DialogFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the host activity; it is set in onCreateView before initializeView runs, which uses it
     * for spinner binding, formatting and cart lookups.
     */
    private Context mContext;
    public OrderDueFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OrderDueFragment.
     */
    public static OrderDueFragment newInstance(String param1, String param2) {
        // The values go in through setArguments rather than a constructor because the framework
        // recreates fragments through the empty constructor and restores only the arguments
        // bundle.
        OrderDueFragment fragment = new OrderDueFragment();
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
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_due, container, false);
        // Must come before initializeView, which passes mContext to the spinner, the currency
        // lookup and ObjectHolder.
        mContext=getActivity();
        // When this fragment is shown as a dialog, back presses and outside touches do not dismiss
        // it, so it is left through its own buttons.
        setCancelable(false);
        UiHelper.setActivityProperties(requireActivity());
        processIntent();
        initializeView(view);
        UiHelper.hideKeyboard(getActivity());
        return view;
    }

    private void processIntent() {

        try {
            Cart paramCart = (Cart) ObjectHolder.getCart(requireContext()).clone();

        } catch (CloneNotSupportedException e) {
            // If the clone fails, the error is only logged and view setup goes on.
            Log.e("exp",">>>"+e.getLocalizedMessage());
        }
}

    /**
     * The cart captured here is the one the checkout handler later changes and stores back through
     * ObjectHolder.setCart.
     */
    private void initializeView(View view) {

        EffiaEditText edtDueDate, edtDueTime, edtInstructions;
        edtDueDate = view.findViewById( R.id.edt_due_date);
        edtDueTime = view.findViewById( R.id.edt_due_time);
        edtInstructions = view.findViewById(R.id.edt_instructions);
        EffiaCustomSpinner spnActiveAgents =view.findViewById(R.id.spn_active_agents);
        LinearLayout llAgent = view.findViewById(R.id.ll_agent);
        edtInstructions.setFocusable(true);
        // The spinner lists CRM_Agents rows where Active='Y', showing FirstName and using
        // PartnerID as each item's value.
        if (!JustBillingApplication.getJbContext().isAgentLogin()) {
           llAgent.setVisibility(View.VISIBLE);
            spnActiveAgents.bindSpinner(mContext, spnActiveAgents, "CRM_Agents", "FirstName", "PartnerID", "Active='Y'", CRM_Agent.class,false);
        }else {
            llAgent.setVisibility(View.GONE);
        }
        // A one-element array lets the anonymous listener write into a local the lambda can
        // capture; it stays null until an item is selected, and checkout reads it.
        final String[] partnerID = new String[1];
        spnActiveAgents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                SpinnerData data= (SpinnerData)spnActiveAgents.getSelectedItem();
                partnerID[0] =data.getValue();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        TextView lbl_Currency = view.findViewById(R.id.tvCurrencySymbol);
        TextView lbl_Amount = view.findViewById(R.id.txt_net_receivable);
        TextView tv_item = view.findViewById(R.id.tvItemsCount);
        TextView tv_Total = view.findViewById(R.id.tvTotal);
        LinearLayout ll_Payments = view.findViewById(R.id.llPayments);
        RelativeLayout rl_PaidLayout = view.findViewById(R.id.rlPaidLayout);
        LinearLayout ll_BalDue = view.findViewById(R.id.llBalDue);
        RelativeLayout rl_Total = view.findViewById(R.id.rlTotal);
        // The balance-due and total rows are hidden, leaving the net receivable and the item count
        // on screen.
        ll_BalDue.setVisibility(View.GONE);
        rl_Total.setVisibility(View.GONE);
        RelativeLayout rl_cancelBtn = view.findViewById(R.id.rl_cancel_btn);
        RelativeLayout rl_checkout = view.findViewById(R.id.rl_checkout);

        String curreny_code = JustBillingApplication.getJbContext().getCurrencyCode();
        // A stored currency code of "-1" is replaced with INR before the symbol is looked up.
        if (!ValidationHelper.isNullOrEmpty(curreny_code) && curreny_code != null && curreny_code.equals("-1")) {
            curreny_code = "INR";
        }

        Cart cart = ObjectHolder.getPaymentDetails(mContext).getCart();

            String strCurrencySymbol = BL_APP_Management.getCurrencySymbol(mContext, curreny_code, null);
            lbl_Currency.setText(strCurrencySymbol);
            tv_Total.setText(ValueFormatter.convertCurrencyFontsWithoutSymbol(ValueFormatter.convertToCurrencyString(mContext, cart.getNetReceivable())));
            tv_item.setText("" + cart.getAllCartItems().size());

            // Any currency symbol still in the formatted amount is stripped, so the amount label
            // shows a bare number next to lbl_Currency.
            String strAmount = ValueFormatter.convertToCurrencywithoutSymbol(mContext, cart.getNetReceivable());
            if (strAmount.contains(strCurrencySymbol)) {
                strAmount = strAmount.replace(strCurrencySymbol, "");
            }
            lbl_Amount.setText(ValueFormatter.convertCurrencyFontsWithoutSymbol(strAmount));
            ll_Payments.setVisibility(View.GONE);
            rl_PaidLayout.setVisibility(View.GONE);
            // The due-time field cannot take focus, so it cannot be typed into directly.
            edtDueTime.setFocusable(false);
            // Caps the instructions length at the limit ViewHelper derives for the Remarks column
            // of SAL_SalesOrders.
            ViewHelper.setMaxLength(mContext, edtInstructions, "SAL_SalesOrders", "Remarks");
            edtInstructions.setText(cart.getParticulars());
            // A cart without a due date is prefilled with the current date and time, so checkout
            // normally has a date to parse.
            if(cart.getDueDate()!=null){
                edtDueDate.setText(ValueFormatter.formatDt(cart.getDueDate()));
                edtDueTime.setText(ValueFormatter.formatPrintTime(cart.getDueDate()));
            }else {
                edtDueDate.setText(ValueFormatter.formatDt(ValueFormatter.getCurrentDate()));
                edtDueTime.setText(ValueFormatter.formatPrintTime(ValueFormatter.getCurrentDate()));
            }
            if(cart.getParticulars()!=null){
                edtInstructions.setText(cart.getParticulars());
            }
            // Preselects the agent already stored on the cart.
            if(cart.getPartnerID()!=null){
                EffiaSpinner.setSpinnerValue(getContext(),spnActiveAgents,cart.getPartnerID());
            }

            // An entered date is joined with the time, if any, and parsed. Both it and today are
            // cut to midnight before they are compared, so a due date of yesterday sets an error
            // on the date field and stops here, while today at an earlier hour passes. An empty
            // date skips the check and leaves the cart's due date as it was.
            rl_checkout.setOnClickListener((View clickedView) -> {
                String dueDateWithoutTime = edtDueDate.getText().toString();
                String dueTimesWithoutDate = edtDueTime.getText().toString();
                if (!ValidationHelper.isNullOrEmpty(dueDateWithoutTime)) {
                    Date dt = null;
                    if (!ValidationHelper.isNullOrEmpty(dueTimesWithoutDate)) {
                        dt = ValueFormatter.formatDateObj(dueDateWithoutTime + " " + dueTimesWithoutDate);
                    } else {
                        dt = ValueFormatter.formatDateObj(dueDateWithoutTime);
                    }

                    Date dueDate=ValueFormatter.getZeroTimeDate(dt);
                    Date today=ValueFormatter.getZeroTimeDate(ValueFormatter.getCurrentDate());
                    if(dueDate.compareTo(today)<0){
                        edtDueDate.setError(getString(R.string.txt_due_date_cannot_be_less));
                        return;
                    }
                    cart.setDueDate(dt);
                }
                // Instructions are written even when empty. The chosen PartnerID is set on the
                // cart that ObjectHolder.getCart returns after setCart, and a null selection
                // leaves the existing PartnerID unchanged.
                cart.setParticulars(edtInstructions.getText().toString());
                ObjectHolder.setCart(cart);
                if (partnerID[0] != null) {
                    ObjectHolder.getCart(mContext).setPartnerID(partnerID[0]);
                }
                ((OrderDueScreenActivity) getActivity()).onBackButtonPressed(true);
            });
            // Cancel leaves the cart untouched and lets the activity decide, from its step count,
            // whether to close or step back.
            rl_cancelBtn.setOnClickListener((View clickedView) -> {
                ((OrderDueScreenActivity) getActivity()).onBackButtonPressed(false);
            });

    }
    void saveOrder() {

    }
}
