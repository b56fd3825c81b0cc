/*
 * Runs a customer feedback entry form inside CustomerFeedbackActivity, with phone, name, email,
 * invoice number, description, a rating bar and three face cards. onCreateView finds the views,
 * wires the listeners and then fills the form from the feedback whose ID the host activity holds.
 * With no such ID, it prepares a blank entry. Typing a phone number looks up a matching customer
 * and fills the name and email. The customer ID is kept both in this fragment and in the host
 * activity. The host reads and checks the form through the package-private getFormValues,
 * validateView and clearEntryForm, while submit and skip hand control back to the activity.
 */
package com.talvoria.justbilling.transaction.customer_feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.common.GenericSelectionActivity;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

public class CustomerFeedbackEntryFragment extends Fragment {


    private EffiaCustomSpinner spnCustomerInvoiceNo;
    private EffiaEditText edt_customer_inv_no;
    private CardView imgCustomerFeedbackHappy;
    private CardView imgCustomerFeedbackNeutral;
    private CardView imgCustomerFeedbackSad;
    private EffiaEditText edtCustomerMobile;
    private EffiaEditText edtCustomerName;
    private EffiaEditText edtCustomerEmail;
    private EffiaEditText edtDescription;
    private AppCompatImageButton btnSearchCustomer;
    private FloatingActionButton btnSkipFeebBack;
    private FloatingActionButton btnSubmitFeebBack;
    private LinearLayout closeWrapper;
    private RelativeLayout rlRoot;
    /**
     * Row ID and web ID of the feedback being edited. They are copied from the loaded record,
     * reset to 0 by clearEntryForm and sent as "ID" and "WebFeedbackID" by getFormValues.
     */
    private int id;
    private int feedbackWebID;

    private CustomerFeedbackActivity customerFeedbackActivity;
    RatingBar ratingBar;
    /**
     * Customer ID that getFormValues sends as "CustomerID". Only the phone lookup in
     * getSetCustomer and the empty-phone branch of the text watcher write it.
     */
    String customerNewId = "";
    private String customerID;
    ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps id, feedbackWebID and the customer IDs across configuration
        // changes. The view is still rebuilt, so onCreateView runs the binding again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_feedback_entry, container, false);

        // The order matters. initializeView assigns every field and customerFeedbackActivity, and
        // the listeners and bindExistingFeedback (through setFieldsEnabled) dereference them.
        initializeView(view);
        initializeListeners();
        bindExistingFeedback();

        return view;
    }

    private void initializeView(View view) {
        spnCustomerInvoiceNo = view.findViewById(R.id.spn_invoice_number);
        edt_customer_inv_no = view.findViewById(R.id.edt_customer_inv_no);

        imgCustomerFeedbackHappy = view.findViewById(R.id.image_view_customer_feedback_happy_1);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        imgCustomerFeedbackNeutral = view.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = view.findViewById(R.id.image_view_customer_feedback_sad_1);

        edtCustomerMobile = view.findViewById(R.id.edt_customer_mobile_no);
        edtCustomerName = view.findViewById(R.id.edt_customer_name);
        edtCustomerEmail = view.findViewById(R.id.edt_customer_email);
        edtDescription = view.findViewById(R.id.edt_description);
        btnSearchCustomer = view.findViewById(R.id.btn_search_customer);
        btnSkipFeebBack = view.findViewById(R.id.btnSkipFeebBack);
        btnSubmitFeebBack = view.findViewById(R.id.btnSubmitFeebBack);

        // The cast throws ClassCastException if the fragment is hosted by any other activity, so
        // this fragment only works inside CustomerFeedbackActivity.
        customerFeedbackActivity = (CustomerFeedbackActivity) requireActivity();

        ViewHelper.setMandatoryColor(edtCustomerMobile);
        ViewHelper.setMandatoryColor(edtDescription);

        // Maximum lengths are looked up by table prefix and column name, so the phone and
        // description fields match the CRM_Feedback columns they are saved to.
        String vuTablePrefix = "CRM_Feedback";
        ViewHelper.setMaxLength(requireActivity(), edtCustomerMobile, vuTablePrefix, "Phone");
        ViewHelper.setMaxLength(requireActivity(), edtDescription, vuTablePrefix, "Description");
        scrollView=view.findViewById(R.id.scroll_view);
        rlRoot = view.findViewById(R.id.rlRoot);
        closeWrapper = view.findViewById(R.id.closeWrapper);
    }

    private void initializeListeners() {
        // Each card follows the same pattern: clear all three cards, then highlight the clicked
        // one and tag it with its score. A non-null tag marks the current choice. getFormValues
        // takes the score from the rating bar, not from these tags.
        imgCustomerFeedbackHappy.setOnClickListener(v -> {
            resetSelection();
            imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
            imgCustomerFeedbackHappy.setTag(Enumerators.FeedbackScore.HAPPY);
        });

        imgCustomerFeedbackNeutral.setOnClickListener(v -> {
            resetSelection();
            imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white));
            imgCustomerFeedbackNeutral.setTag(Enumerators.FeedbackScore.NEUTRAL);
        });

        imgCustomerFeedbackSad.setOnClickListener(v -> {
            resetSelection();
            imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white));
            imgCustomerFeedbackSad.setTag(Enumerators.FeedbackScore.SAD);
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit removes an earlier "mobile required" error set by validateView.
                edtCustomerMobile.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so typing "98" searches for "9" and then for "98".
                // Clearing the field empties name, email and customerNewId instead of searching.
                String phoneNo = s != null ? s.toString().trim() : "";

                if (s != null && s.toString().trim().length() > 0)
                    getSetCustomer(phoneNo);
                else {
                    edtCustomerEmail.setText("");
                    edtCustomerName.setText("");
                    customerNewId = "";
                }
            }
        };

        edtCustomerMobile.addTextWatcher(textWatcher);

        // Opens the generic picker on VU_CRM_Customers, limited to active customers. A chosen item
        // is applied to the form through setCustomer.
        btnSearchCustomer.setOnClickListener(v -> {
            Intent intentSearchCustomer = new Intent(requireActivity(), GenericSelectionActivity.class);
            intentSearchCustomer.putExtra("FilterCondition", getCustomerFilter());
            intentSearchCustomer.putExtra("TableName", "VU_CRM_Customers");
            intentSearchCustomer.putExtra("IsFromFeedBack", true);
            UiHelper.startActivityWithoutFinish(requireActivity(), intentSearchCustomer);
        });

        // In landscape the activity is asked to select its first item. In portrait the back action
        // closes this entry.
        btnSkipFeebBack.setOnClickListener(v -> {
            if (UiHelper.isOrientationLandscape(requireContext()))
                customerFeedbackActivity.setFirstItemSelected();
            else
                customerFeedbackActivity.onBackPressed();
        });
        btnSubmitFeebBack.setOnClickListener(v ->
                ((CustomerFeedbackActivity) requireActivity()).saveCustomerFeedback()
        );
    }

    /**
     * Looks up one customer by exact match on the criterion. An empty criterion builds a blank
     * VU_CRM_Customer instead of searching. On a hit with a non-empty ID, the ID goes into
     * customerID, customerNewId and the activity. The name prefers CustomerName over Organization
     * and is left unchanged if both are empty. On a miss, name, email and both shared IDs are
     * cleared.
     */
    private String getSetCustomer(String SearchCriteria) {
        VU_CRM_Customer customer;

        if (!ValidationHelper.isNullOrEmpty(SearchCriteria))

            customer = BL_CRM_Management.getExactCustomerFromSearch(requireContext(), SearchCriteria, null);
        else
            customer = new VU_CRM_Customer();


        if (customer != null && !ValidationHelper.isNullOrEmpty(customer.getCustomerID())) {
            customerID = customer.getCustomerID();
            customerNewId = customer.getCustomerID();
            setCustomerID(customerID);
            edtCustomerEmail.setText(customer.getEmail());

            if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName()))
                edtCustomerName.setText(customer.getCustomerName());

            else if (!ValidationHelper.isNullOrEmpty(customer.getOrganization()))
                edtCustomerName.setText(customer.getOrganization());

        } else {
            edtCustomerName.setText("");
            edtCustomerEmail.setText("");
            setCustomerID("");
            customerNewId = "";
        }
        return customerID;
    }

    /**
     * The search button is only toggled when the activity holds a real feedback ID, meaning one
     * that is not empty, "-1" or "0". For a new entry with ID "0" the button keeps its current
     * state.
     */
    public void setFieldsEnabled(boolean isEnabled) {

        edtCustomerMobile.setEnabled(isEnabled);
        edtCustomerEmail.setEnabled(isEnabled);

        // btnSearchCustomer
        if (!ValidationHelper.isNullOrEmpty(customerFeedbackActivity.getFeedbackID()) && !customerFeedbackActivity.getFeedbackID().equals("-1") && !customerFeedbackActivity.getFeedbackID().equals("0"))
            btnSearchCustomer.setEnabled(isEnabled);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Puts all three face cards back to the unselected white_80 colour with no tag, and re-enables
     * them. Every card click and every bind starts from this state.
     */
    private void resetSelection() {
        imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white_80));
        imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white_80));
        imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white_80));

        imgCustomerFeedbackHappy.setTag(null);
        imgCustomerFeedbackNeutral.setTag(null);
        imgCustomerFeedbackSad.setTag(null);

        imgCustomerFeedbackHappy.setEnabled(true);
        imgCustomerFeedbackNeutral.setEnabled(true);
        imgCustomerFeedbackSad.setEnabled(true);
    }

    /**
     * Any non-empty feedback ID, including the "0" set by clearEntryForm, is looked up through the
     * activity, and if that returns null the form is left as it is. For a found record, the
     * contact fields are locked and filled from the feedback first. When it has a customer ID,
     * getAndSetCustomerdata then overwrites email, mobile and name from the customer record, so
     * the customer record wins. With no ID at all, the spinner is bound with "-1" and the fields
     * are enabled.
     */
    void bindExistingFeedback() {
        CustomerFeedbackActivity parent = (CustomerFeedbackActivity) requireActivity();
        String feedbackID = parent.getFeedbackID();

        if (feedbackID != null && feedbackID.length() > 0) {

            VU_CRM_FeedBack feedBack = parent.getFeedback(feedbackID);

            if (feedBack != null) {
                resetSelection();
                edtCustomerEmail.setEnabled(false);
                edtCustomerMobile.setEnabled(false);
                edtCustomerName.setEnabled(false);
                edt_customer_inv_no.setEnabled(false);

                String metaData = feedBack.getDescription();

                // String.valueOf turns a null customer ID into the text "null", which is stored in
                // the activity as is.
                setCustomerID(String.valueOf(feedBack.getCustomerID()));

                edtCustomerMobile.setText(feedBack.getPhone());

                if (!ValidationHelper.isNullOrEmpty(feedBack.getCustomer()))
                    edtCustomerName.setText(feedBack.getCustomer());
                edtCustomerEmail.setText(feedBack.getEmail());
                edtCustomerEmail.setError(null);

                if (feedBack.getCustomerID() != null)
                    getAndSetCustomerdata(feedBack.getCustomerID());

                // The invoice spinner lists only this customer's invoices. bindSpinner skips
                // binding when the ID is null or empty.
                bindSpinner(feedBack.getCustomerID());

                if (!ValidationHelper.isNullOrEmpty(metaData))
                    edtDescription.setText(String.valueOf(metaData));
                else
                    edtDescription.setText("");

                EffiaSpinner.setSpinnerValue(requireActivity(), spnCustomerInvoiceNo, String.valueOf(feedBack.getSalesInvoiceNo()));
                // The invoice text prefers SalesInvoiceNo and falls back to InvoiceReferenceNumber
                // when that is empty.
                if (!ValidationHelper.isNullOrEmpty(feedBack.getSalesInvoiceNo()))
                    edt_customer_inv_no.setText(feedBack.getSalesInvoiceNo());
                else if (!ValidationHelper.isNullOrEmpty(feedBack.getInvoiceReferenceNumber()))
                    edt_customer_inv_no.setText(feedBack.getInvoiceReferenceNumber());
                ratingBar.setRating(feedBack.getScore());
                // The stored score drives both the rating bar and the matching face card. A score
                // that matches none of HAPPY, SAD or NEUTRAL leaves all cards unselected after
                // resetSelection.
                if (feedBack.getScore() == Enumerators.FeedbackScore.HAPPY.getValue()) {
                    imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    imgCustomerFeedbackHappy.setTag(Enumerators.FeedbackScore.HAPPY);
                } else if (feedBack.getScore() == Enumerators.FeedbackScore.SAD.getValue()) {
                    imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    imgCustomerFeedbackSad.setTag(Enumerators.FeedbackScore.SAD);
                } else if (feedBack.getScore() == Enumerators.FeedbackScore.NEUTRAL.getValue()) {
                    imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    imgCustomerFeedbackNeutral.setTag(Enumerators.FeedbackScore.NEUTRAL);
                }

                id = feedBack.getID();
                feedbackWebID = feedBack.getWebFeedbackID();
            }

        } else {
            // Binding with "-1" filters invoices on CustomerID='-1'.
            bindSpinner("-1");
            setFieldsEnabled(true);
        }
    }

    private void getAndSetCustomerdata(String customerID) {
        // The where clause is built by string concatenation, so the ID is inserted into the quoted
        // value exactly as given.
        CRM_Customer customer = BL_CRM_Management.getCustomer(getActivity(), "CustomerID = '" + customerID + "'", null);

        edtCustomerEmail.setText(customer.getEmail());

        // Mobile is preferred. Phone is used only when mobile is empty, and if both are empty the
        // number from the feedback stays.
        if (!ValidationHelper.isNullOrEmpty(customer.getMobile()))
            edtCustomerMobile.setText(customer.getMobile());
        else if (!ValidationHelper.isNullOrEmpty(customer.getPhone()))
            edtCustomerMobile.setText(customer.getPhone());

        // Organization is preferred. Otherwise first and last names are joined with a space. First
        // "X" and last "Y" give "X Y", and only last "Y" gives " Y" with a leading space.
        if (!ValidationHelper.isNullOrEmpty(customer.getOrganization())) {
            edtCustomerName.setText(customer.getOrganization());
        } else {
            String CName = "";

            if (!ValidationHelper.isNullOrEmpty(customer.getFirstName()))
                CName = CName + customer.getFirstName();

            if (!ValidationHelper.isNullOrEmpty(customer.getLastName()))
                CName = CName + " " + customer.getLastName();

            edtCustomerName.setText(CName);
        }

    }

    /**
     * Returns the form to a new entry. The activity's feedback ID becomes "0", so a later
     * bindExistingFeedback finds no record and setFieldsEnabled no longer toggles the search
     * button. That is why btnSearchCustomer is enabled directly here before setFieldsEnabled runs.
     */
    void clearEntryForm() {
        id = 0;
        feedbackWebID = 0;
        customerID = "-1";
        ratingBar.setRating(0);
        resetSelection();

        CustomerFeedbackActivity p = (CustomerFeedbackActivity) requireActivity();
        p.setFeedbackID("0");
        edtCustomerMobile.setText("");
        edtCustomerMobile.setError(null);
        edtCustomerName.setError(null);
        edtCustomerName.setText("");
        edtCustomerEmail.setText("");
        edtCustomerEmail.setError("");
        edtDescription.setText("");
        edt_customer_inv_no.setText("");
        spnCustomerInvoiceNo.setSelection(0);
        spnCustomerInvoiceNo.setEnabled(true);
        edtDescription.setEnabled(true);
        btnSearchCustomer.setEnabled(true);
        imgCustomerFeedbackHappy.setEnabled(true);
        imgCustomerFeedbackNeutral.setEnabled(true);
        imgCustomerFeedbackSad.setEnabled(true);
        setFieldsEnabled(true);
        edtCustomerEmail.setEnabled(true);
        edtCustomerMobile.setEnabled(true);
        edtCustomerName.setEnabled(true);
        edt_customer_inv_no.setEnabled(true);

    }

    /**
     * The rating is rounded to an integer score. Math.round takes 3.5 to 4 and 2.4 to 2, so half
     * stars round up. Every value is sent as a string, and customerNewId is sent even when empty.
     */
    HashMap<String, String> getFormValues() {
        int feedBackScore = 0;

        try {
            feedBackScore = Math.round(ratingBar.getRating());
        } catch (NumberFormatException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("ID", String.valueOf(id));
        map.put("WebFeedbackID", String.valueOf(feedbackWebID));
        map.put("CustomerID", customerNewId);
        map.put("Phone", edtCustomerMobile.getText().toString());
        map.put("Name", edtCustomerName.getText().toString());
        map.put("Email", edtCustomerEmail.getText().toString());
        map.put("Description", edtDescription.getText().toString());
        map.put("FeedbackScore", String.valueOf(feedBackScore));
        map.put("InvoiceNo", edt_customer_inv_no.getText().toString());

        return map;
    }

    /**
     * The customer ID lives in the host activity, so this getter and the private setter below
     * always read and write the activity's copy.
     */
    String getCustomerID() {
        return customerFeedbackActivity.getCustomerID();
    }

    private void setCustomerID(String customerID) {
        customerFeedbackActivity.setCustomerID(customerID);
    }

    /**
     * Fills the invoice spinner with SalesInvoiceNo values from SAL_SalesInvoices for the given
     * customer. Any exception while binding is logged and the spinner is left as it was.
     */
    private void bindSpinner(String customerID) {
        try {
            if (!ValidationHelper.isNullOrEmpty(customerID)) {
                spnCustomerInvoiceNo.bindSpinner(requireActivity(), spnCustomerInvoiceNo,
                        "SAL_SalesInvoices", "SalesInvoiceNo", "SalesInvoiceNo",
                        "CustomerID='" + customerID + "'", SAL_SalesInvoice.class, false);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Runs every check without stopping at the first failure, so each failing field is marked in
     * one pass. The checks are: mobile required, description non-blank (shown as a toast), email
     * only failing when its error text is exactly "Invalid email", and a rating above zero (shown
     * as a dialog). It returns false if any check fails.
     */
    boolean validateView() {
        boolean validated = true;

        if (ValidationHelper.isNullOrEmpty(edtCustomerMobile.getText().toString())) {
            edtCustomerMobile.setError(getResources().getString(R.string.msg_user_mobile));
            edtCustomerMobile.requestFocus();

            // Asking the parent to bring the child into view scrolls the form to the mobile field
            // as well as focusing it.
            edtCustomerMobile.getParent().requestChildFocus(edtCustomerMobile, edtCustomerMobile);

            validated = false;
        }
        if (ValidationHelper.isNullOrEmpty(edtDescription.getText().toString().trim())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.feedback_empty), Toast.LENGTH_LONG).show();
            validated = false;
        }
        if (edtCustomerEmail.getText().length() > 0 && edtCustomerEmail.getError() != null && edtCustomerEmail.getError().equals("Invalid email")) {
            edtCustomerEmail.requestFocus();

            edtCustomerEmail.getParent().requestChildFocus(edtCustomerEmail, edtCustomerEmail);

            validated = false;
        }
        if(ratingBar.getRating()<=0){
            validated=false;
            EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.warning_title), getString(R.string.please_rate_us), false, 0,(v2, d2) -> {
                d2.dismiss();
            });
        }
        return validated;
    }

    /**
     * Only the picker item's header is copied into the name field. The customer IDs and the other
     * fields are left as they are.
     */
    public void setCustomer(GenericSearchItem eventData) {
        edtCustomerName.setText(eventData.getHeader());
    }
    /**
     * Shows or removes the whole form root. GONE also frees its layout space.
     */
    public void showDetail(boolean onOff) {
        if(onOff) {
            rlRoot.setVisibility(View.VISIBLE);
        }else{
            rlRoot.setVisibility(View.GONE);
        }
    }
    /**
     * findViewById returns null when the inflated layout has no closeWrapper, so the null check
     * lets the same code run with either layout.
     */
    public void showhideClose(boolean onOff) {
        if(closeWrapper!=null) {
            closeWrapper.setVisibility(onOff ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * FOCUS_BEFORE_DESCENDANTS lets the ScrollView take focus itself instead of passing it to a
     * child, so the scroll to the top is not undone by a focused field lower down.
     */
    public void scrollViewUp() {
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.requestFocus(View.FOCUS_UP);
        scrollView.scrollTo(0,0);
       edtCustomerName.setFocusable(true);
    }
    /**
     * Limits the customer picker to rows whose Active column is 'Y'.
     */
    private String getCustomerFilter() {
        return "Active='Y'";
    }
}
