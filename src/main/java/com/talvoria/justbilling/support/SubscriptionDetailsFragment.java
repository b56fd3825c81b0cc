/*
 * Shows the app's subscription state (product name and code, activation date, days remaining and,
 * in cloud mode, message usage as used over credited), all read from the application context when
 * the view is created. The layout depends on the host: MySubscriptionActivity in landscape gets
 * the landscape variant, and every other case gets the portrait one. The host must implement
 * OnFragmentInteractionListener, which onAttach checks, and onButtonPressed forwards to it while
 * the fragment is attached.
 */
package com.talvoria.justbilling.support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;

/*
 * This Fragment is for view subscription details of app like remaining days for subscription,
 * activation date and in cloud remaining sms limit .
 */
public class SubscriptionDetailsFragment extends Fragment {
    /**
     * Root of the most recently inflated layout.
     */
    View view;
    private TextView txt_subscriptionDays, txt_activationDate, txt_selectedProduct, txt_selectedProduct_code, txt_version;
    private OnFragmentInteractionListener _listener;
    /**
     * Keeps its previous value, 0 at first, when getSubscriptionDays throws, since that exception
     * is only logged.
     */
    private int remainingDays;

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction();
    }

    public SubscriptionDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this instance and its fields across configuration changes; onCreateView
        // still runs again and inflates the layout for the new orientation.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The landscape variant is used only when both conditions hold.
        if (getActivity() instanceof MySubscriptionActivity && UiHelper.isOrientationLandscape(getActivity())) {
            view = inflater.inflate(R.layout.fragment_subscription_details_land, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_subscription_details, container, false);
        }

        initializeView(view);

        String selectedProduct = JustBillingApplication.getJbContext().getProductName();
        String selectedProduct_code = JustBillingApplication.getJbContext().getSubscriptionProductCode();
        String activatedDate = ValueFormatter.formatPrintDate(JustBillingApplication.getJbContext().getInstallationDate());
        try {
            remainingDays = JustBillingApplication.getJbContext().getSubscriptionDays();

        } catch (Exception error) {
            LogHelper.writeLog(error, null);
        }

        // Must follow initializeView, because it writes to the text views that method looks up.
        setEventViews(selectedProduct, selectedProduct_code, activatedDate, remainingDays);


        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface makes the attach fail with a message naming that host.
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the fragment is detached.
        _listener = null;

    }

    public void onButtonPressed() {
        if (_listener != null) {
            _listener.onFragmentInteraction();
        }
    }


    /**
     * Public, so it can be called again to refresh the shown values; availDays is printed as a
     * plain number.
     */
    public void setEventViews(String selectedProduct, String selectedProductCode, String activatedDate, int availDays) {
        txt_subscriptionDays.setText(String.valueOf(availDays));
        txt_selectedProduct.setText(selectedProduct);
        txt_selectedProduct_code.setText(selectedProductCode);
        // A null or empty date leaves the activation field as the layout has it; otherwise a
        // leading space is added before the formatted date so it stands apart from its label.
        if (activatedDate != null && activatedDate.length() > 0) {
            activatedDate = " " + activatedDate;
            txt_activationDate.setText(activatedDate);
        }

        txt_version.setText(": 5.3");
    }

    private void initializeView(View view) {
        txt_subscriptionDays = (TextView) view.findViewById(R.id.txt_subscriptionDays);
        txt_activationDate = (TextView) view.findViewById(R.id.txt_activatedDate);
        txt_selectedProduct = (TextView) view.findViewById(R.id.txt_selectedProduct);
        txt_selectedProduct_code = (TextView) view.findViewById(R.id.txt_selectedProduct_code);
        txt_version = (TextView) view.findViewById(R.id.txt_version);

        final TextView txt_psms_count = (TextView) view.findViewById(R.id.txt_psms_count);
        final TextView txt_tsms_count = (TextView) view.findViewById(R.id.txt_tsms_count);

        final LinearLayout ll_psms_count = (LinearLayout) view.findViewById(R.id.ll_psms_count);
        final LinearLayout ll_tsms_count = (LinearLayout) view.findViewById(R.id.ll_tsms_count);


        // In cloud mode a count's text is filled only when its credited balance is non-zero, and a
        // zero credited balance hides its row; outside cloud mode both rows are hidden.
        if (JustBillingApplication.getJbContext().isCloud()) {

            ll_psms_count.setVisibility(View.GONE);
            ll_tsms_count.setVisibility(View.VISIBLE);

            if (JustBillingApplication.getJbContext().getPSMSBalanceCredited() == 0) {
                ll_psms_count.setVisibility(View.GONE);
            } else {
                // With 40 consumed and 100 credited this reads "40 / 100"; both values must be
                // integer types for %d.
                txt_psms_count.setText(String.format("%d / %d", JustBillingApplication.getJbContext().getPSMSConsumed(), JustBillingApplication.getJbContext().getPSMSBalanceCredited()));
            }

            if (JustBillingApplication.getJbContext().getSMSBalanceCredited() == 0) {
                ll_tsms_count.setVisibility(View.GONE);
            } else {
                txt_tsms_count.setText(String.format("%d / %d", JustBillingApplication.getJbContext().getSMSConsumed(), JustBillingApplication.getJbContext().getSMSBalanceCredited()));
            }

        } else {
            ll_psms_count.setVisibility(View.GONE);
            ll_tsms_count.setVisibility(View.GONE);
        }
    }

}
