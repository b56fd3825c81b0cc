/*
 * Provides the form and history pane for one service request, reading the current request number
 * from its host, which initializeViews casts to ServiceRequestActivity. A number above 0 puts it
 * in existing mode, with the history list and a comment box; otherwise it is in new mode with a
 * description box. validateForm checks the box for the current mode and opens the host's progress
 * dialog. getServiceRequest and getServiceRequestUpdates then build the save payload, and each
 * clears the box it reads. bindExistingServiceRequest shows the fetched updates with the original
 * description as the first entry.
 */
package com.talvoria.justbilling.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class ServiceRequestDetailFragment extends Fragment {

    private ServiceRequestActivity _serviceRequestActivity;
    private RecyclerView rcv_service_request_updates;
    private EditText edt_description;
    private EditText edt_comments;
    private CardView crd_issue_desc;
    private CardView crd_comments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service_request_detail, container, false);
        initializeViews(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initializeViews(View rootView) {
        // The cast fails unless the hosting activity is a ServiceRequestActivity; every other
        // method relies on this reference.
        _serviceRequestActivity = (ServiceRequestActivity) getActivity();
        edt_description = (EditText) rootView.findViewById(R.id.edt_description);
        edt_comments = (EditText) rootView.findViewById(R.id.edt_comments);
        crd_issue_desc = (CardView) rootView.findViewById(R.id.crd_issue_desc);
        crd_comments = (CardView) rootView.findViewById(R.id.crd_comments);
        rcv_service_request_updates = (RecyclerView) rootView.findViewById(R.id.rcv_service_request_updates);
    }

    public CRM_ServiceRequest getServiceRequest() {
        CRM_ServiceRequest serviceRequest;
        if (_serviceRequestActivity.getServiceRequestNo() > 0) {
            serviceRequest = _serviceRequestActivity.getServiceRequest(_serviceRequestActivity.getServiceRequestNo());
            serviceRequest.setStatusCode(StatusProvider.ServiceRequestStatusCode.New.getValue());
        } else {
            serviceRequest = new CRM_ServiceRequest();
            serviceRequest.setServiceRequestDate(ValueFormatter.getCurrentDate());
            serviceRequest.setTitle(getString(R.string.sr_title).replace("@CustomerID@", JustBillingApplication.getJbContext().getDomainAccountID()).replace("@Date@", ValueFormatter.getCurrentDateTimeString()));
            serviceRequest.setProductCode(JustBillingApplication.getJbContext().getSubscriptionProductCode());
            serviceRequest.setStatusCode(StatusProvider.ServiceRequestStatusCode.New.getValue());
            serviceRequest.setIssueDescription(ValueFormatter.serializeSpecialCharacters(edt_description.getText().toString()));
        }
        // The description box is cleared after it is read, so a second call in new mode gets an
        // empty description.
        edt_description.setText("");
        return serviceRequest;
    }

    /**
     * Existing requests must have a comment and new ones a description; a missing value gets an
     * error and the focus. A passing result opens the progress dialog, which saveServiceRequest
     * depends on.
     */
    public boolean validateForm() {
        boolean isValid = false;
        if (_serviceRequestActivity.getServiceRequestNo() > 0) {
            if (ValidationHelper.isNullOrEmpty(edt_comments.getText().toString())) {
                edt_comments.setError(getString(R.string.please_enter_request_comment));
                // Asks the parent to scroll the comment box into view as well as giving it focus.
                edt_comments.getParent().requestChildFocus(edt_comments, edt_comments);
                edt_comments.requestFocus();
            } else
                isValid = true;
        } else {
            if (ValidationHelper.isNullOrEmpty(edt_description.getText().toString())) {
                edt_description.setError(getString(R.string.please_enter_request_description));
                edt_description.getParent().requestChildFocus(edt_description, edt_description);
                edt_description.requestFocus();
            } else
                isValid = true;
        }
        if (isValid)
            _serviceRequestActivity.showProgressDialog();
        return isValid;
    }

    public void resetForm() {
        edt_description.setText("");
        edt_description.setError(null);

        edt_comments.setText("");
        edt_comments.setError(null);
    }

    /**
     * Returns null in new mode, so a new request is sent without an update entry. In existing mode
     * the comment is escaped before sending.
     */
    public CRM_ServiceRequestUpdate getServiceRequestUpdates() {
        CRM_ServiceRequestUpdate serviceRequestUpdate = null;
        if (_serviceRequestActivity.getServiceRequestNo() > 0) {
            serviceRequestUpdate = new CRM_ServiceRequestUpdate();
            serviceRequestUpdate.setComments(ValueFormatter.serializeSpecialCharacters(edt_comments.getText().toString()));
        }
        edt_comments.setText("");
        return serviceRequestUpdate;
    }

    public void bindExistingServiceRequest() {
        ArrayList<CRM_ServiceRequestUpdate> existingServiceRequestUpdates = null;
        if (_serviceRequestActivity.getServiceRequestNo() > 0) {
            // The original request is shown as the first history entry, using its description,
            // date and author, ahead of the fetched updates.
            CRM_ServiceRequest existingServiceRequest = _serviceRequestActivity.getServiceRequest(_serviceRequestActivity.getServiceRequestNo());
            existingServiceRequestUpdates = _serviceRequestActivity.getServiceRequestUpdates();
            if (existingServiceRequestUpdates == null)
                existingServiceRequestUpdates = new ArrayList<>();
            if (existingServiceRequest != null) {
                CRM_ServiceRequestUpdate existingSrUpdate = new CRM_ServiceRequestUpdate();
                existingSrUpdate.setComments(existingServiceRequest.getIssueDescription());
                existingSrUpdate.setCreatedDate(existingServiceRequest.getServiceRequestDate());
                existingSrUpdate.setCreatedBy(existingServiceRequest.getCreatedBy());
                existingServiceRequestUpdates.add(0, existingSrUpdate);
            }
        }
        // In new mode, or when nothing was fetched, the adapter gets an empty list so the pane
        // shows no history.
        if (existingServiceRequestUpdates == null)
            existingServiceRequestUpdates = new ArrayList<>();
        ServiceRequestUpdatesAdapter adapter = new ServiceRequestUpdatesAdapter(existingServiceRequestUpdates);
        // A new layout manager and adapter are set on every call, so each rebind replaces the
        // whole list.
        rcv_service_request_updates.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcv_service_request_updates.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Existing mode hides the description card, shows the history and comment box, and asks the
     * host to fetch updates for the current number. New mode shows only the description card.
     */
    public void showServiceRequestDetail(boolean isExisting) {
        if (isExisting) {
            crd_issue_desc.setVisibility(View.GONE);
            rcv_service_request_updates.setVisibility(View.VISIBLE);
            crd_comments.setVisibility(View.VISIBLE);
            _serviceRequestActivity.fetchServiceRequestUpdates(_serviceRequestActivity.getServiceRequestNo());
        } else {
            crd_issue_desc.setVisibility(View.VISIBLE);
            rcv_service_request_updates.setVisibility(View.GONE);
            crd_comments.setVisibility(View.GONE);
        }
    }
}
