/*
 * Shows the customer list for a promotion, lets the user tick customers, and moves to the entry
 * step through the activity's replaceFragment. Both the customer list and the selection list come
 * from the hosting CustomerPromotionActivity. Every bind builds a new
 * CustomerPromotionRecyclerAdapter over those lists, and row taps come back to this fragment
 * through OnCustomerTouchListener. Search text goes to the activity's onSearch, and a replacement
 * list arrives through setSelectedItem(list). The send button shows only in portrait, with a
 * non-empty list, and when the user holds the Add right for customer promotions.
 */
package com.talvoria.justbilling.transaction.customer_promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A {@link Fragment} subclass listing the customers to select for a promotion.
 */
public class CustomerPromotionMasterFragment extends Fragment implements CustomerPromotionRecyclerAdapter.OnCustomerTouchListener {

    private RecyclerView rcvCustomer;
    private CustomerPromotionActivity customerPromotionActivity;

    private ArrayList<VU_CRM_Customer> customerList;
    private CustomerPromotionRecyclerAdapter customerAdapter;
    private ArrayList<VU_CRM_Customer> selectedCustomerList;

    private EffiaSearchView efSearchView;
    private FloatingActionButton btnCustomerPromotion;
    private SwipeRefreshLayout swpRefreshLayout;
    private RelativeLayout rlParent;
    private TextView tvNoItems;

    private boolean isCloudSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains this instance across configuration changes, so the list, adapter and view fields
        // survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_customer_promotion_master, container, false);
        // Order matters: bindCustomers uses the activity and views that initializeViews stores,
        // and setViewEvents attaches listeners to those same views.
        initializeViews(v);
        bindCustomers();
        setViewEvents();
        return v;

    }

    OnFragmentInteractionListener _listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement this interface; any other host makes attach throw.
        if (context instanceof OnFragmentInteractionListener) {
            _listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    private void initializeViews(View v) {
        tvNoItems = v.findViewById(R.id.tvNoItems);
        rcvCustomer = v.findViewById(R.id.rcv_customer_promotion);
        efSearchView = v.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_customer_promotion_page));
        btnCustomerPromotion = v.findViewById(R.id.btn_customer_promotion);
        // On every layout pass the button's parent takes the button's own visibility, so hiding
        // the button also removes its container.
        btnCustomerPromotion.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnCustomerPromotion.getParent()).setVisibility(btnCustomerPromotion.getVisibility()));
        rcvCustomer.setLayoutManager(new LinearLayoutManager(getActivity()));
        swpRefreshLayout = v.findViewById(R.id.swp_refresh_layout);
        rlParent = v.findViewById(R.id.rl_parent);
        customerPromotionActivity = (CustomerPromotionActivity) getActivity();
        // In landscape the send button is hidden from the start.
        if (UiHelper.isOrientationLandscape(getActivity())) {
            hideEmailButton();
        }
        // Read once here and passed into every adapter built later, where it decides whether the
        // loyalty label is shown.
        isCloudSubscription = JustBillingApplication.getJbContext().isCloud();
    }

    /**
     * Takes fresh lists from the activity and builds a new adapter. With customers present, the
     * list is shown and the button is hidden in landscape; otherwise it is shown only if the user
     * has the Add right for customer promotions. With no customers, the no-items text replaces the
     * list and the button is hidden.
     */
    public void bindCustomers() {
        selectedCustomerList = customerPromotionActivity.getSelectedCustomers();
        customerList = customerPromotionActivity.getCustomers();
        customerAdapter = new CustomerPromotionRecyclerAdapter(customerList, selectedCustomerList, isCloudSubscription, this);
        rcvCustomer.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (!customerList.isEmpty()) {
            rcvCustomer.setVisibility(View.VISIBLE);
            tvNoItems.setVisibility(View.GONE);
            if (UiHelper.isOrientationLandscape(getActivity())) {
                btnCustomerPromotion.hide();
            } else if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerPromotions.name(), Enumerators.EventAction.Add.getValue())) {
                btnCustomerPromotion.show();
            } else {
                btnCustomerPromotion.hide();
            }
            rcvCustomer.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        } else {
            rcvCustomer.setVisibility(View.GONE);
            tvNoItems.setVisibility(View.VISIBLE);
            btnCustomerPromotion.hide();
        }
    }

    /**
     * Follows the same rules as bindCustomers, except the adapter is attached before the
     * visibility changes and attached once more through setSelectedItem().
     */
    public void rebindCustomer() {
        selectedCustomerList = customerPromotionActivity.getSelectedCustomers();
        customerList = customerPromotionActivity.getCustomers();
        customerAdapter = new CustomerPromotionRecyclerAdapter(customerList, selectedCustomerList, isCloudSubscription, this);
        rcvCustomer.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (!customerList.isEmpty()) {
            rcvCustomer.setAdapter(customerAdapter);
            rcvCustomer.setVisibility(View.VISIBLE);
            tvNoItems.setVisibility(View.GONE);
            if (UiHelper.isOrientationLandscape(getActivity())) {
                btnCustomerPromotion.hide();
            } else if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerPromotions.name(), Enumerators.EventAction.Add.getValue())) {
                btnCustomerPromotion.show();
            } else {
                btnCustomerPromotion.hide();
            }
            setSelectedItem();
        } else {
            rcvCustomer.setVisibility(View.GONE);
            tvNoItems.setVisibility(View.VISIBLE);
            btnCustomerPromotion.hide();
        }
    }

    /**
     * Reattaches the current adapter and forces a full rebind of the visible rows.
     */
    private void setSelectedItem() {
        rcvCustomer.setAdapter(customerAdapter);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the shown list with the given one but keeps the current selection list, so a
     * selected customer stays ticked wherever it appears, then scrolls back to the first row.
     */
    public void setSelectedItem(ArrayList<VU_CRM_Customer> customerList) {
        this.customerList = customerList;
        customerAdapter = new CustomerPromotionRecyclerAdapter(this.customerList, selectedCustomerList, isCloudSubscription, this);
        rcvCustomer.setAdapter(customerAdapter);
        customerAdapter.notifyDataSetChanged();
        rcvCustomer.scrollToPosition(0);
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                // Closing search passes null to the activity's onSearch.
                customerPromotionActivity.onSearch(null);
            }

            @Override
            public void onQueryTextListener(String query) {
                customerPromotionActivity.onSearch(query);
            }
        });

        // Pull-to-refresh only stops the spinner; no data is reloaded here.
        swpRefreshLayout.setOnRefreshListener(() -> swpRefreshLayout.setRefreshing(false));

        btnCustomerPromotion.setOnClickListener(v -> {
            // At least one customer must be selected before the entry step opens; otherwise a
            // warning snackbar is shown.
            if (!selectedCustomerList.isEmpty()) {
                customerPromotionActivity.replaceFragment();
            } else {
                UiHelper.showSnackBarMessage(rlParent, getResources().getString(R.string.please_select_customer), 0, Enumerators.MessageType.Warning);
            }
        });
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(customerPromotionActivity);
    }

    public void hideEmailButton() {
        btnCustomerPromotion.hide();
    }

    /**
     * Takes the selection list that the activity returns and rebuilds the adapter, so every row
     * redraws its checkbox and highlight.
     */
    public void unSelectAll() {
        selectedCustomerList = customerPromotionActivity.unSelectAll();
        customerAdapter = new CustomerPromotionRecyclerAdapter(customerList, selectedCustomerList, isCloudSubscription, this);
        rcvCustomer.setAdapter(customerAdapter);
        customerAdapter.notifyDataSetChanged();
    }

    public void selectAll() {
        // Works like unSelectAll but uses the list from the activity's selectAll.
        selectedCustomerList = customerPromotionActivity.selectAll();
        customerAdapter = new CustomerPromotionRecyclerAdapter(customerList, selectedCustomerList, isCloudSubscription, this);
        rcvCustomer.setAdapter(customerAdapter);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles one customer's selection from a row tap, and the tapped row's checkbox decides the
     * direction. If it is checked, the first selected entry with the same customer ID is removed;
     * if unchecked, this customer is added. For example, tapping an unticked row at position 3
     * adds customerList.get(3), ticks the box and rebinds row 3 so its highlight updates.
     */
    @Override
    public void onTouch(View view, int position) {
        // Skips taps when there is no list; otherwise position must fall within customerList.
        if (customerList != null && !customerList.isEmpty()) {
            VU_CRM_Customer customer = customerList.get(position);
            LinearLayout linearLayout = (LinearLayout) view;
            if (linearLayout != null) {
                CheckBox chkCustomer = linearLayout.findViewById(R.id.chk_customer);
                TextView txtCustomerId = linearLayout.findViewById(R.id.txt_customer_id);
                if (chkCustomer != null && txtCustomerId != null && selectedCustomerList != null) {
                    if (chkCustomer.isChecked()) {
                        Iterator<VU_CRM_Customer> iterator = selectedCustomerList.iterator();
                        while (iterator.hasNext()) {
                            VU_CRM_Customer object = iterator.next();
                            if (object.getCustomerID().equals(customer.getCustomerID())) {
                                iterator.remove();
                                break;
                            }
                        }
                    } else {
                        selectedCustomerList.add(customer);
                    }

                    chkCustomer.setChecked(!chkCustomer.isChecked());
                    customerAdapter.notifyItemChanged(position);
                    // Unticking any customer clears the activity's select-all flag; ticking never
                    // sets it.
                    if (!chkCustomer.isChecked()) {
                        customerPromotionActivity.isCustomerSelectAll = false;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the search view before the default handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
