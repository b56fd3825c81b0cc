/*
 * Shows a customer's service requests as a list inside ServiceRequestActivity and hands every user
 * action back to that activity. The fragment never fetches data itself: onStart and
 * pull-to-refresh ask the activity for the requests of its current customer ID, and
 * setServiceRequests is the public entry that fills the list with either the request adapter or an
 * empty-state adapter. Tapping a row while online resets the activity's form, stores the tapped
 * request's number on the activity, opens the detail view and moves the row highlight. The add
 * button stays hidden until a non-empty list is bound.
 */
package com.talvoria.justbilling.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.NetworkHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ServiceRequestMasterFragment extends Fragment {

    private RecyclerView rcv_service_request;
    private FloatingActionButton btn_add_service_request;
    private SwipeRefreshLayout swp_refresh_layout;
    private ServiceRequestRecyclerAdapter _serviceRequestRecyclerAdapter;
    /**
     * Host activity, cast in initializeViews; all actions here are delegated to it, so the
     * fragment must sit in a ServiceRequestActivity or that cast throws.
     */
    private ServiceRequestActivity _serviceRequestActivity;
    /**
     * Last list passed to setServiceRequests; null until then, and the click handler ignores taps
     * while it is null or empty.
     */
    private ArrayList<CRM_ServiceRequest> _serviceRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_request_master, container, false);

        initializeViews(view);
        initializeEvents();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on first creation, so coming back to this screen reloads
        // the list.
        bindServiceRequests();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initializeViews(View rootView) {
        rcv_service_request = (RecyclerView) rootView.findViewById(R.id.rcv_service_request);
        btn_add_service_request = (FloatingActionButton) rootView.findViewById(R.id.btn_add_service_request);
        // On each layout pass the button's parent takes the button's visibility, so hide() and
        // show() on the button also hide or show its container.
        btn_add_service_request.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btn_add_service_request.getParent()).setVisibility(btn_add_service_request.getVisibility()));
        _serviceRequestActivity = (ServiceRequestActivity)getActivity();
        swp_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swp_refresh_layout);

        // Starts hidden; setServiceRequests shows it only once a non-empty list is bound.
        btn_add_service_request.hide();
    }

    private void initializeEvents() {

        btn_add_service_request.setOnClickListener(v -> addNewServiceRequest());
        rcv_service_request.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcv_service_request, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float pressedX, float pressedY) {
                // Opening a detail needs the network, so a tap while offline only shows a warning
                // and changes nothing.
                if (!NetworkHelper.isConnectedToInternet(requireActivity())) {
                    _serviceRequestActivity.showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
                    return;
                }


                // A tap on the empty-state row reaches this listener with no data, so nothing
                // happens in that case.
                if (_serviceRequests != null && !_serviceRequests.isEmpty()) {
                    _serviceRequestActivity.resetForm();
                    // The tapped request's number is stored on the activity after the form reset
                    // and before the detail view is opened.
                    getSetServiceRequestNo(position);
                    _serviceRequestActivity.showServiceRequestDetail(true);
                    if (_serviceRequestRecyclerAdapter != null) {
                        // Giving the adapter the chosen number and redrawing every row moves the
                        // highlight to the tapped request.
                        _serviceRequestRecyclerAdapter.setServiceRequestNo(_serviceRequestActivity.getServiceRequestNo());
                        _serviceRequestRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

            }
        }));
        // Create listener for SwipeRefreshLayout
        swp_refresh_layout.setOnRefreshListener(() -> {

            _serviceRequestActivity.getServiceRequests(_serviceRequestActivity.getCustomerID());

            // The spinner stops right after the fetch is requested, not when the new data arrives.
            swp_refresh_layout.setRefreshing(false);
        });


    }

    private void addNewServiceRequest() {
        _serviceRequestActivity.addNewServiceRequest();
    }

    private void bindServiceRequests() {
        _serviceRequestActivity.getServiceRequests(_serviceRequestActivity.getCustomerID());
    }

    public void setServiceRequests(ArrayList<CRM_ServiceRequest> serviceRequests) {

        // Results can arrive after the fragment has been removed; isAdded keeps this from touching
        // views or resources then.
        if (this.isAdded()) {

            // A new layout manager and a new adapter are made on each call, so every call rebuilds
            // the list and resets the adapter's selection to 0.
            rcv_service_request.setLayoutManager(new LinearLayoutManager(getActivity()));
            this._serviceRequests = serviceRequests;


            if (_serviceRequests != null && !_serviceRequests.isEmpty()) {
                btn_add_service_request.show();
                _serviceRequestRecyclerAdapter = new ServiceRequestRecyclerAdapter(_serviceRequests);
                rcv_service_request.setAdapter(_serviceRequestRecyclerAdapter);
                _serviceRequestRecyclerAdapter.notifyDataSetChanged();
            } else {
                btn_add_service_request.hide();
                // The empty adapter shows the prompt text as a single row in place of requests.
                EmptyRecyclerViewAdapter emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_service_requests));
                rcv_service_request.setAdapter(emptyAdapter);
            }
        }
    }

    /**
     * A negative position sets the number to 0, which the adapter treats as no selection and then
     * highlights row 0. The item is read from the activity's getServiceRequestItems list rather
     * than _serviceRequests, so both lists must share the same order for the tapped row to match.
     */
    private void getSetServiceRequestNo(int position) {
        if (position >= 0) {
            if (_serviceRequestActivity.getServiceRequestItems() != null && !_serviceRequestActivity.getServiceRequestItems().isEmpty()) {
                CRM_ServiceRequest selSer = _serviceRequestActivity.getServiceRequestItems().get(position);
                // A null entry leaves the activity's current number unchanged.
                if (selSer != null)
                    _serviceRequestActivity.setServiceRequestNo(selSer.getServiceRequestNo());
            }
        } else {
            _serviceRequestActivity.setServiceRequestNo(0);
        }
    }



}
