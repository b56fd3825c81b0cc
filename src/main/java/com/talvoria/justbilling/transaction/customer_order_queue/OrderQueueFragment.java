/*
 * Shows the order queue as a one- or two-column grid, with an empty-state panel and
 * pull-to-refresh. bindViews picks the data source: outside cloud mode it reads the queue
 * synchronously through the host activity. In cloud mode it starts a DisplayOrderQueueTask, and
 * the results reach onPostExecute through the activity. Both paths rebuild the adapter and layout
 * manager from scratch and switch between the empty panel and the refresh layout. The host must
 * implement OnFragmentInteractionListener and be an OrderQueueActivity.
 */
package com.talvoria.justbilling.transaction.customer_order_queue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DisplayOrderQueueTask;
import com.talvoria.justbilling.orm.VU_SR_CustomerOrderQueue;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class OrderQueueFragment extends Fragment {
    OnFragmentInteractionListener listener;
    private RecyclerView rcViewOrderQueue;
    private LinearLayout llNoOrder;
    private SwipeRefreshLayout swpRefreshLayout;
    private OrderQueueActivity orderQueueActivity;

    public OrderQueueFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {
            // A host that does not implement the listener makes the cast fail, and the exception
            // is rethrown with a message naming the context.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException exp) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach(){

        super.onDetach();
        // Cleared on detach so the fragment holds no reference to a host it has left.
        listener = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_queue, container, false);

        initializeView(view);
        setViewEvents();

        return view;

    }

    private void setViewEvents(){

        // The spinner is turned off as soon as bindViews returns; in cloud mode that happens
        // before the background task delivers its results.
        swpRefreshLayout.setOnRefreshListener(() -> {
            bindViews();
            swpRefreshLayout.setRefreshing(false);
        });

    }

    private void initializeView(View v){

        // Kept for calls to getAllItems; the cast throws ClassCastException if the fragment is
        // placed in any other activity.
        orderQueueActivity = (OrderQueueActivity) getActivity();

        rcViewOrderQueue = v.findViewById(R.id.rcv_order_queue);
        llNoOrder = v.findViewById(R.id.ll_no_order);
        swpRefreshLayout = v.findViewById(R.id.swp_refresh_layout);

    }

    void bindViews(){
        // Binding is skipped while the fragment is not attached to an activity.
        if(getActivity() != null) {

            if (!JustBillingApplication.getJbContext().isCloud()) {
                ArrayList<VU_SR_CustomerOrderQueue> _orderQueue = orderQueueActivity.getAllItems();

                OrderQueueAdapter orderQueueAdapter = new OrderQueueAdapter(_orderQueue);
                // Two columns in landscape and one in portrait; building a new manager on each
                // bind picks up the current orientation.
                GridLayoutManager layoutManager = UiHelper.isOrientationLandscape(getActivity()) ? new GridLayoutManager(getActivity(), 2) : new GridLayoutManager(getActivity(), 1);

                rcViewOrderQueue.setLayoutManager(layoutManager);
                rcViewOrderQueue.setAdapter(orderQueueAdapter);
                orderQueueAdapter.notifyDataSetChanged();

                // A null or empty list shows the no-order panel and hides the swipe layout, so the
                // grid and pull-to-refresh stay hidden until a later bind, such as the activity's
                // timer, finds orders.
                if (_orderQueue == null || _orderQueue.isEmpty()) {
                    llNoOrder.setVisibility(View.VISIBLE);
                    swpRefreshLayout.setVisibility(View.GONE);
                } else {
                    llNoOrder.setVisibility(View.GONE);
                    swpRefreshLayout.setVisibility(View.VISIBLE);
                }
            } else
                new DisplayOrderQueueTask((OrderQueueActivity)getActivity()).execute();
        }
    }

    /**
     * Applies a list delivered after a background load with the same steps as the local path in
     * bindViews: new adapter, orientation-based columns, and the empty-panel switch.
     */
    public void onPostExecute(final ArrayList<VU_SR_CustomerOrderQueue> _customerOrderQueue){
        OrderQueueAdapter orderQueueAdapter = new OrderQueueAdapter(_customerOrderQueue);
        GridLayoutManager layoutManager = UiHelper.isOrientationLandscape(getActivity()) ? new GridLayoutManager(getActivity(), 2) : new GridLayoutManager(getActivity(), 1);

        rcViewOrderQueue.setLayoutManager(layoutManager);
        rcViewOrderQueue.setAdapter(orderQueueAdapter);
        orderQueueAdapter.notifyDataSetChanged();

        if (_customerOrderQueue == null || _customerOrderQueue.isEmpty()) {
            llNoOrder.setVisibility(View.VISIBLE);
            swpRefreshLayout.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.GONE);
            swpRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Contract checked in onAttach; nothing in this fragment calls onFragmentInteraction.
     */
    public interface OnFragmentInteractionListener{

        void onFragmentInteraction();

    }

}
