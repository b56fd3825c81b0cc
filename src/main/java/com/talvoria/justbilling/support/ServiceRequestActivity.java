/*
 * Runs a master/detail screen for the customer's service requests, with a list fragment and a
 * detail fragment in two frames. In portrait only one frame is visible at a time and the save menu
 * item follows the entry frame; in landscape both frames stay visible and the frames and menu item
 * are left unchanged. getServiceRequests loads the list, setServiceRequests selects the first
 * request and fetches its updates, and that callback tells the detail fragment to rebind. Saving
 * goes validateForm (which opens the progress dialog), then AddServiceRequest, then
 * onSaveComplete, which reloads either the list or the updates. A current request number of 0
 * means a new request is being written, and one ProgressDialog is shared and re-labelled by every
 * network call.
 */
package com.talvoria.justbilling.support;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class ServiceRequestActivity extends AppCompatActivity {

    private RelativeLayout ll_service_request;
    private ServiceRequestMasterFragment frg_service_request_master;
    private ServiceRequestDetailFragment frg_service_request_detail;
    private ProgressDialog _dialog;
    /**
     * Holds the last list returned by GetAllSRs and is null until the first load completes;
     * getServiceRequest searches it.
     */
    private ArrayList<CRM_ServiceRequest> _serviceRequests;
    private ArrayList<CRM_ServiceRequestUpdate> _serviceRequestUpdates;
    private Menu _menu;
    private FrameLayout frm_service_request_master;
    private FrameLayout frm_service_request_entry;
    private MenuItem _menuSaveItem;
    /**
     * Holds 0 while a new request is being composed, or the number of the selected existing
     * request; saveServiceRequest reads it directly to decide whether a save was new.
     */
    private int _serviceRequestNo;
    /**
     * Holds the bundle passed to onCreate, which is non-null only when the activity is recreated;
     * the request number is mirrored into it.
     */
    private Bundle _savedInstanceState;
    private final String SERVICE_REQUEST_NO = "SERVICE_REQUEST_NO";
    /**
     * Parsed from the domain account ID once in onCreate and reused for every list reload after a
     * save.
     */
    private int _customerID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_service_request);
        _savedInstanceState = savedInstanceState;
        initializeView();
        _customerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        _menu = menu;
        getMenuInflater().inflate(R.menu.menu_sr_entry, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu item must be looked up here before hideMenuItem runs, because hideMenuItem
        // changes its visibility.
        _menuSaveItem = menu.findItem(R.id.action_sr_save);
        hideMenuItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sr_save) {
            UiHelper.hideSoftKeyboard(this);
            // saveServiceRequest does nothing unless the detail form validates.
            saveServiceRequest();
        } else if (id == android.R.id.home) {
            onBackButtonPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared dialog so it is not left showing while the activity is paused;
        // other methods only hide it.
        if (_dialog != null && _dialog.isShowing())
            _dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    public int getCustomerID() {
        return _customerID;
    }

    private void initializeView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_service_request);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.txt_service_requests));
            ab.setDisplayHomeAsUpEnabled(true);
        }
        frg_service_request_master = (ServiceRequestMasterFragment) getSupportFragmentManager().findFragmentById(R.id.frg_service_request_master);
        frg_service_request_detail = (ServiceRequestDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frg_service_request_entry);
        frm_service_request_master = (FrameLayout) findViewById(R.id.frm_service_request_master);
        frm_service_request_entry = (FrameLayout) findViewById(R.id.frm_service_request_entry);

        ll_service_request = (RelativeLayout) findViewById(R.id.ll_service_request);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(ServiceRequestActivity.this, Enumerators.AnalyticsScreenName.ServiceRequestActivity.getValue());
    }

    /**
     * For example, a result of [#42, #17] selects 42, switches the detail pane to existing mode
     * and fetches updates for 42. A null or empty result opens a blank new-request form instead.
     */
    private void setServiceRequests(ArrayList<CRM_ServiceRequest> serviceRequests) {
        _serviceRequests = serviceRequests;
        if (_serviceRequests != null && !_serviceRequests.isEmpty()) {
            setServiceRequestNo(_serviceRequests.get(0).getServiceRequestNo());
            frg_service_request_detail.showServiceRequestDetail(true);
        }
        frg_service_request_master.setServiceRequests(serviceRequests);

        if (_serviceRequests != null && !_serviceRequests.isEmpty())
            fetchServiceRequestUpdates(_serviceRequests.get(0).getServiceRequestNo());
        else
            addNewServiceRequest();
    }

    /**
     * When offline this only shows a warning, leaving the dialog and the stored updates as they
     * were. The callback hides the dialog, stores the updates and asks the detail fragment to
     * rebind them.
     */
    public void fetchServiceRequestUpdates(int serviceRequestNo) {
        if (!NetworkHelper.isConnectedToInternet(this)) {
            showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
            return;
        }
        // Creates the dialog on first use; after that the same instance gets a new message and is
        // shown again.
        if (_dialog == null)
            _dialog = UiHelper.showLoading(this, (getResources().getString(R.string.msg_getting_sr_updates)), null);
        else {
            _dialog.setMessage(getResources().getString(R.string.msg_getting_sr_updates));
            _dialog.show();
        }
        SubscriptionService.GetSRUpdates(this, serviceRequestNo, crmServiceRequestUpdates -> {
            if (_dialog != null && _dialog.isShowing())
                _dialog.hide();
            _serviceRequestUpdates = crmServiceRequestUpdates;
            frg_service_request_detail.bindExistingServiceRequest();
        });
    }

    /**
     * Searches the loaded list one item at a time and returns null when the list is not loaded or
     * no item has that number.
     */
    public CRM_ServiceRequest getServiceRequest(int serviceRequestNo) {
        if (_serviceRequests != null) {
            for (int i = 0; i < _serviceRequests.size(); i++) {
                if (_serviceRequests.get(i).getServiceRequestNo() == serviceRequestNo)
                    return _serviceRequests.get(i);
            }
        }
        return null;
    }

    public ArrayList<CRM_ServiceRequest> getServiceRequestItems() {
        return _serviceRequests;
    }

    public ArrayList<CRM_ServiceRequestUpdate> getServiceRequestUpdates() {
        return _serviceRequestUpdates;
    }

    /**
     * Prefers the value stored in the recreated bundle. Bundle.getInt returns 0 when the key is
     * absent, so that case reads as a new request.
     */
    public int getServiceRequestNo() {
        if (_savedInstanceState != null)
            return _savedInstanceState.getInt(SERVICE_REQUEST_NO);
        return _serviceRequestNo;
    }

    /**
     * Writes both copies so that getServiceRequestNo returns the same value before and after a
     * recreation.
     */
    public void setServiceRequestNo(int serviceRequestNo) {
        _serviceRequestNo = serviceRequestNo;
        if (_savedInstanceState != null)
            _savedInstanceState.putInt(SERVICE_REQUEST_NO, serviceRequestNo);
    }

    public void getServiceRequests(int customerID) {
        if (!NetworkHelper.isConnectedToInternet(this)) {
            showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
            return;
        }
        if (_dialog == null)
            _dialog = UiHelper.showLoading(this, (getResources().getString(R.string.msg_get_service_requests)), null);
        else {
            _dialog.setMessage(getResources().getString(R.string.msg_get_service_requests));
            _dialog.show();
        }
        SubscriptionService.GetAllSRs(this, customerID, serviceRequests -> {
            if (_dialog != null && _dialog.isShowing())
                _dialog.hide();
            setServiceRequests(serviceRequests);
        });
    }

    /**
     * Java evaluates the arguments left to right, so the request is built before the update; each
     * getter clears its own field after reading it. The callback gets the new or updated number,
     * or null on failure.
     */
    private void saveServiceRequest() {
        if (frg_service_request_detail.validateForm()) {
            if (NetworkHelper.isConnectedToInternet(this))
                SubscriptionService.AddServiceRequest(this, frg_service_request_detail.getServiceRequest(), frg_service_request_detail.getServiceRequestUpdates(), serviceRequestNo -> {
                    if ((_dialog != null) && _dialog.isShowing())
                        _dialog.hide();
                    if (serviceRequestNo != null)
                        onSaveComplete(serviceRequestNo, (_serviceRequestNo == 0));
                    else
                        showSnackBar(getString(R.string.msg_please_try_again), Enumerators.MessageType.Warning);

                });
            else {
                // Hides the dialog that validateForm has just opened, because no request is sent
                // while offline.
                if ((_dialog != null) && _dialog.isShowing())
                    _dialog.hide();
                showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
            }
        }
    }

    /**
     * Called by the detail fragment's validateForm, so the dialog is visible before the save
     * request starts.
     */
    public void showProgressDialog() {
        if (_dialog == null)
            _dialog = UiHelper.showLoading(this, (getResources().getString(R.string.msg_save_service_request)), null);
        else {
            _dialog.setMessage(getResources().getString(R.string.msg_save_service_request));
            _dialog.show();
        }
    }

    public void resetForm() {
        frg_service_request_detail.resetForm();
    }

    /**
     * Runs only in portrait, where the save item is shown exactly when the entry frame is visible;
     * in landscape the item is not touched.
     */
    private void hideMenuItem() {
        if (!UiHelper.isOrientationLandscape(this))
            _menuSaveItem.setVisible(frm_service_request_entry.getVisibility() == View.VISIBLE);
    }

    /**
     * In portrait this switches from the list frame to the entry frame and refreshes the menu so
     * the save item appears.
     */
    public void showServiceRequestDetail(boolean isExisting) {
        if (!UiHelper.isOrientationLandscape(this)) {
            frm_service_request_master.setVisibility(View.GONE);
            frm_service_request_entry.setVisibility(View.VISIBLE);
            onPrepareOptionsMenu(_menu);
        }
        frg_service_request_detail.showServiceRequestDetail(isExisting);
    }

    /**
     * In portrait this returns to the list, closes the keyboard and hides the save item before the
     * data is reloaded.
     */
    private void onSaveComplete(int serviceRequestNo, boolean isNewServiceRequest) {
        if (!UiHelper.isOrientationLandscape(this)) {
            frm_service_request_master.setVisibility(View.VISIBLE);
            frm_service_request_entry.setVisibility(View.GONE);
            UiHelper.hideSoftKeyboard(this);
            onPrepareOptionsMenu(_menu);
        }
        if (isNewServiceRequest)
            getServiceRequests(_customerID);
        else
            fetchServiceRequestUpdates(serviceRequestNo);
    }

    /**
     * Clears the form first, then sets the number to 0 so that validation and request building in
     * the fragment take the new-request path.
     */
    public void addNewServiceRequest() {
        resetForm();
        if (!UiHelper.isOrientationLandscape(this)) {
            frm_service_request_master.setVisibility(View.GONE);
            frm_service_request_entry.setVisibility(View.VISIBLE);
            onPrepareOptionsMenu(_menu);
        }
        setServiceRequestNo(0);
        frg_service_request_detail.showServiceRequestDetail(false);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.Save.getValue(), Enumerators.AnalyticsScreenName.ServiceRequestActivity.getValue());
    }

    /**
     * In portrait, back from the entry frame returns to the list; back from the list, or any back
     * in landscape, finishes the activity.
     */
    private void onBackButtonPressed() {
        if (!UiHelper.isOrientationLandscape(this)) {
            if (frm_service_request_entry.getVisibility() == View.VISIBLE) {
                frm_service_request_master.setVisibility(View.VISIBLE);
                frm_service_request_entry.setVisibility(View.GONE);
            } else {
                UiHelper.finishActivity(this);
            }
        } else {
            UiHelper.finishActivity(this);
        }
        hideMenuItem();
    }

    public void showSnackBar(String message, Enumerators.MessageType messageType) {
        // Anchors the snackbar to the root layout, passing 0 as UiHelper's third argument.
        UiHelper.showSnackBarMessage(ll_service_request, message, 0, messageType);
    }
}
