/*
 * Collects the promotion text for the selected customers, either in email mode (subject and body)
 * or in SMS mode (body only), reading the mode from the hosting CustomerPromotionActivity each
 * time it is needed. View setup relabels the save button as send, hides cancel, and wires its
 * click straight to the activity's sendPromotion. The methods the activity calls (validateView,
 * getFormValues and resetEntryForm) branch on the same mode, so the fields they read match the
 * fields on screen. The host must also implement OnFragmentInteractionListener, or attaching
 * fails.
 */
package com.talvoria.justbilling.transaction.customer_promotion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.HashMap;
import java.util.Objects;

/**
 * A {@link Fragment} subclass for entering the promotion message.
 */
public class CustomerPromotionEntryFragment extends Fragment {

    private EffiaEditText edtEmailSubject;
    private EffiaEditText edtEmailBody;

    private RelativeLayout rl_save;

    private CustomerPromotionActivity customerPromotionActivity;
    OnFragmentInteractionListener _listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its view references across configuration changes such as
        // rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customer_promotion_entry, container, false);
        initializeView(view);
        return view;
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, before any code could use a missing listener.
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

    /**
     * Needs an attached host, since it casts getActivity() to CustomerPromotionActivity; any other
     * host type throws ClassCastException here.
     */
    private void initializeView(View v) {
        customerPromotionActivity = (CustomerPromotionActivity) getActivity();
        edtEmailBody = v.findViewById(R.id.edt_body);
        edtEmailSubject = v.findViewById(R.id.edt_subject);
        LinearLayout ll_cancel = v.findViewById(R.id.ll_cancel);
        rl_save = v.findViewById(R.id.rl_save);
        TextView tv_save = v.findViewById(R.id.tv_save);
        tv_save.setText(R.string.action_send);
        ll_cancel.setVisibility(View.GONE);
        customerPromotionActivity = (CustomerPromotionActivity) getActivity();
        Objects.requireNonNull(customerPromotionActivity);
        CustomerPromotionActivity activity = customerPromotionActivity;
        // In SMS mode the body field holds the SMS text and the subject field is hidden; email
        // mode keeps the layout's defaults.
        if (activity.getMode().equals(Enumerators.PromotionMode.SMS)) {
            edtEmailBody.setHint(getResources().getString(R.string.edt_sms));
            edtEmailSubject.setVisibility(View.GONE);
        }
        ViewHelper.setMandatoryColor(edtEmailBody, edtEmailSubject);
        setListeners();

    }

    private void setListeners() {
        rl_save.setOnClickListener(v -> {
            customerPromotionActivity.sendPromotion();
        });
    }


    /**
     * Builds a new map keyed by mode: Email gives EmailSubject and EmailBody, and any other mode
     * gives only SMSBody, read from the body field. Values are the raw field text, so empty
     * strings are not filtered out here; validateView is the check for them.
     */
    public HashMap<String, String> getFormValues() {
        HashMap<String, String> formParams = new HashMap<>();
        if (customerPromotionActivity.getMode().equals(Enumerators.PromotionMode.Email)) {
            formParams.put("EmailSubject", edtEmailSubject.getText().toString());
            formParams.put("EmailBody", edtEmailBody.getText().toString());
        } else {
            formParams.put("SMSBody", edtEmailBody.getText().toString());
        }
        return formParams;
    }


    /**
     * Clears both fields and their error markers, including the subject field even while it is
     * hidden in SMS mode.
     */
    public void resetEntryForm() {
        edtEmailSubject.setText("");
        edtEmailSubject.setError(null);
        edtEmailBody.setText("");
        edtEmailBody.setError(null);
    }


    /**
     * Returns true only when every field the current mode needs has text. On failure it puts an
     * error on the first empty field, asks its parent to scroll to it and gives it focus.
     */
    public boolean validateView() {
        boolean isValid = false;
        boolean isMode = customerPromotionActivity.getMode().equals(Enumerators.PromotionMode.Email);
        if (isMode) {
            boolean isValidSubject = true;
            if (ValidationHelper.isNullOrEmpty(edtEmailSubject.getText().toString())) {
                edtEmailSubject.setError(getResources().getString(R.string.msg_email_subject));
                edtEmailSubject.getParent().requestChildFocus(edtEmailSubject, edtEmailSubject);
                edtEmailSubject.requestFocus();
                isValidSubject = false;
            } else {
                edtEmailSubject.setError(null);
                isValidSubject = true;

            }
            // When the subject fails, the body is not checked: control goes to the else branch,
            // which clears the body error and leaves isValid false because isValidSubject is
            // false.
            if (isValidSubject && ValidationHelper.isNullOrEmpty(edtEmailBody.getText().toString())) {
                edtEmailBody.setError(getResources().getString(R.string.msg_email_body));
                edtEmailBody.getParent().requestChildFocus(edtEmailBody, edtEmailBody);
                edtEmailBody.requestFocus();
            } else {
                edtEmailBody.setError(null);
                isValid = isValidSubject;
            }
        } else {
            // Any mode other than Email checks only the body and uses the SMS message as the error
            // text.
            if (ValidationHelper.isNullOrEmpty(edtEmailBody.getText().toString())) {
                edtEmailBody.setError(getResources().getString(R.string.msg_sms_subject));
                edtEmailBody.getParent().requestChildFocus(edtEmailBody, edtEmailBody);
                edtEmailBody.requestFocus();
            } else {
                edtEmailBody.setError(null);
                isValid = true;
            }
        }
        return isValid;
    }
}
