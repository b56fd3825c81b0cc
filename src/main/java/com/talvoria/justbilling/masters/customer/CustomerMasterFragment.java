/*
 * Shows the host activity's customers in a pull-to-refresh list and forwards taps, add requests
 * and delete requests to the host through OnFragmentInteractionListener. onAttach must run first
 * to capture the host as both the CustomerMasterActivity and the listener. onCreateView then finds
 * the views and wires events, and onActivityCreated does the first bind. Swiping a row left asks
 * for confirmation, remembers its position in deletePosition and hands the delete to the host;
 * afterCustomerDeleted then uses that position to pick the next customer and rebuilds the list.
 * Add and swipe-delete are offered only when BL_UMX_Management grants the matching permission for
 * the activity's customerType.
 */
package com.talvoria.justbilling.masters.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class CustomerMasterFragment extends Fragment {

    private SwipeRefreshLayout swpRefreshLayout;
    private RecyclerView rcvCustomer;
    private TextView tvNoData;
    private FloatingActionButton fabCreateCustomer;

    /**
     * The same list object the adapter displays; it is replaced on every bindCustomers.
     */
    private ArrayList<VU_CRM_Customer> customers;
    private CustomerMasterAdapter adapter;

    /**
     * Set when a delete is confirmed and read later by afterCustomerDeleted to choose the customer
     * to show next.
     */
    private int deletePosition;

    private OnFragmentInteractionListener listener;

    private CustomerMasterActivity activity;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CustomerMasterFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Both casts must succeed; a host that is not a CustomerMasterActivity implementing
            // the listener fails attachment with a ClassCastException.
            activity = (CustomerMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rowView = inflater.inflate(R.layout.fragment_customer_master, container, false);

        inflateViews(rowView);

        setViewEvents();

        return rowView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the list before the branch below, which reads the refreshed customers field.
        bindCustomers();

        // In landscape show the first customer's details, otherwise clear the details form.
        if (customers != null && !customers.isEmpty() && UiHelper.isOrientationLandscape(activity))
            listener.onItemClick(customers.get(0));
        else
            listener.bindCustomerAfterDelete(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the detached host.
        this.listener = null;
    }

    private void inflateViews(View rowView) {
        tvNoData = rowView.findViewById(R.id.tv_no_data);
        rcvCustomer = rowView.findViewById(R.id.rcv_customer);
        fabCreateCustomer = rowView.findViewById(R.id.btn_add_customer);
        // On every layout pass, sets the FAB's parent to the FAB's own visibility, so show() and
        // hide() also show or hide the container.
        fabCreateCustomer.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) fabCreateCustomer.getParent()).setVisibility(fabCreateCustomer.getVisibility()));
        swpRefreshLayout = rowView.findViewById(R.id.swp_refresh_layout);

        // resolve swipeRefresh and recyclerView Scroll conflict
        swpRefreshLayout.setOnChildScrollUpCallback((parent, child) -> false);
    }

    private void setViewEvents() {
        // The refresh reloads synchronously, so the spinner is stopped as soon as bindCustomers
        // returns.
        swpRefreshLayout.setOnRefreshListener(() -> {
            bindCustomers();
            swpRefreshLayout.setRefreshing(false);
        });

        //Add Customer
        fabCreateCustomer.setOnClickListener(view -> listener.onAddNewCustomer());

        // Taps are handled by a touch listener on the RecyclerView rather than by the adapter,
        // which is created without an OnItemTap.
        recyclerTouchListener();

        // implement swipe to delete
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            // Drag-to-reorder is off; the callback is built with no drag directions and left swipe
            // only.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                // If customers are empty, then simply return.
                if (customers == null || customers.isEmpty()) return;

                // The swiped row stays drawn as swiped until the dialog in processDeleteCustomer
                // calls notifyItemChanged.
                int deletedItemPosition = viewHolder.getAbsoluteAdapterPosition();
                processDeleteCustomer(deletedItemPosition);
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                // Nothing to draw when the item has no adapter position.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;

                // Fetched on every draw frame; if the drawable is missing, nothing is drawn for
                // this frame.
                Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);

                if (deleteIcon == null)
                    return;

                // The icon is tinted white over the gray strip.
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // dX is negative for a left swipe, so the gray strip spans from the item's moved
                // right edge to its fixed right edge: with right at 1080 and dX at -300 it covers
                // 780 to 1080.
                ColorDrawable background = new ColorDrawable(Color.GRAY);
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
                        itemView.getRight(), itemView.getBottom());
                background.draw(c);
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();
                // The icon is pinned to the item's right edge and centered vertically: for a 200
                // px row and a 48 px icon, its top sits 76 px below the row top.
                int deleteIconLeft = itemView.getRight() + 0 - intrinsicWidth;
                int deleteIconRight = itemView.getRight() + 0;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;
                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight,
                        deleteIconBottom);
                deleteIcon.draw(c);
                // Called after the background and icon are drawn so the default swipe translation
                // of the item is still applied.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // The helper is attached only when the user has delete permission for the current customer
        // type; any other type leaves swipe-to-delete off.
        ItemTouchHelper helpers = new ItemTouchHelper(simpleItemTouchCallback);
        // Swipe to delete only when the user has delete permission
        if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Delete.getValue()))
                helpers.attachToRecyclerView(rcvCustomer);
        } else if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Delete.getValue()))
                helpers.attachToRecyclerView(rcvCustomer);
        }
    }

    private void recyclerTouchListener() {
        rcvCustomer.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvCustomer, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                // The position comes from the touch listener and indexes the fragment's current
                // customers list.
                if (customers != null && !customers.isEmpty())
                    listener.onItemClick(customers.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {
            }
        }));
    }

    //Delete Customer
    public void processDeleteCustomer(final int position) {
        // Both buttons redraw the row at this position to undo the swipe; only Yes records
        // deletePosition and asks the host to delete.
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            deletePosition = position;
            listener.onDeleteCustomer(position);
            adapter.notifyItemChanged(position);  //restore recyclerview row
            dialog.dismiss();
        }, (view, dialog) -> {
            adapter.notifyItemChanged(position);  //restore recyclerview row
            dialog.dismiss();
        });
    }

    /**
     * Implemented by the host activity; onAttach casts the context to it.
     */
    interface OnFragmentInteractionListener {
        void onAddNewCustomer();  //Create Customer

        void onItemClick(VU_CRM_Customer customer);  //Get Customer Details

        void onDeleteCustomer(int position); //Delete Customer

        void bindCustomerAfterDelete(CRM_Customer customer);
    }

    /**
     * Picks the neighbour from the customers field as it was last bound, since bindCustomers is
     * only called at the end.
     */
    public void afterCustomerDeleted(boolean isCustomerDeleted) {
        CRM_Customer customer = null;
        if (isCustomerDeleted) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);

            // In case if only one customer was existed, then display empty customer on the screen.
            if (customers.size() == 1) {
                // there is no more customer on the customers list and you have deleted the single one.
                customer = null;
            } else {
                // Example with 5 customers: deleting index 4 (the last) selects index 3, while
                // deleting index 2 selects index 3.
                if (customers.size() == deletePosition + 1) {
                    // the last item has been deleted, return back to its previous one.
                    customer = customers.get(deletePosition - 1);
                } else {
                    // otherwise take the customer following the deleted one and display it on the screen.
                    customer = customers.get(deletePosition + 1);
                }
            }

            // The activity's customer ID drives both the adapter's row highlight and
            // scrollToSelectedCustomer, so it is updated before the rebuild below.
            if (customer == null) {
                activity.setCustomerID(null);
                listener.bindCustomerAfterDelete(null);
            } else {
                activity.setCustomerID(customer.getCustomerID());
                listener.bindCustomerAfterDelete(customer);
            }
        } else
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);

        // Rebuilds the list from the activity whether or not the delete succeeded.
        bindCustomers();
    }

    public void bindCustomers() {
        // Reads the activity's current list each time, so refreshes and post-delete rebinds pick
        // up its changes.
        customers = activity.getCustomers();
        if (customers == null || customers.isEmpty()) bindCustomerFirstElseBlock();
        else {
            // A fresh adapter with no tap callback and isForFrequentCustomer set to false, so
            // letter headers and selection highlighting are on while taps go through
            // recyclerTouchListener.
            adapter = new CustomerMasterAdapter(activity, customers, null, false);
            rcvCustomer.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);

            // Add customer button visibility on permission basis
            if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
                if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Add.getValue()))
                    fabCreateCustomer.show();
                else
                    fabCreateCustomer.hide();
            } else if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
                if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Add.getValue()))
                    fabCreateCustomer.show();
                else
                    fabCreateCustomer.hide();
            }

            rcvCustomer.setVisibility(View.VISIBLE);

            rcvCustomer.setAdapter(adapter);

            // Runs after setAdapter so the target position exists in the new adapter.
            scrollToSelectedCustomer();
        }
    }

    private void bindCustomerFirstElseBlock() {
        // An empty list clears the selection so no stale customer ID remains.
        activity.setCustomerID(null);
        tvNoData.setVisibility(View.VISIBLE);
        rcvCustomer.setVisibility(View.GONE);
        tvNoData.setText(getString(R.string.no_data_to_display));

        // In landscape the FAB is hidden and the activity is put into Add mode instead; in
        // portrait the FAB follows the add permission.
        if (UiHelper.isOrientationLandscape(activity)) {
            fabCreateCustomer.hide();
            activity.setMode(Enumerators.ScreenMode.Add);
        } else
            bindCustomerElseBlock();
    }

    /**
     * Same permission rule as in bindCustomers; any other customer type leaves the FAB as it was.
     */
    private void bindCustomerElseBlock() {
        if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Add.getValue()))
                fabCreateCustomer.show();
            else
                fabCreateCustomer.hide();
        } else if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Add.getValue()))
                fabCreateCustomer.show();
            else
                fabCreateCustomer.hide();
        }
    }

    /**
     * Scrolls to the first customer whose ID matches the activity's selected ID, counting
     * positions in list order (a match on the third entry scrolls to 2); with no selection it
     * scrolls to the top.
     */
    public void scrollToSelectedCustomer() {
        int position = 0;
        if (ValidationHelper.isNullOrEmpty(activity.getCustomerID()))
            rcvCustomer.scrollToPosition(position);
        else {
            for (VU_CRM_Customer c : customers) {
                if (c.getCustomerID().equals(activity.getCustomerID()))
                    break;
                position++;
            }
            rcvCustomer.scrollToPosition(position);
        }
    }

    /**
     * Does nothing until bindCustomers has created an adapter from a non-empty list.
     */
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
