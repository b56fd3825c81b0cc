/*
 * Shows one agent's details for the partner ID held by the hosting AgentMasterActivity.
 * onCreateView inflates the layout and caches every view, and bindAgent later loads the agent
 * through BL_CRM_Management and writes it into those views. bindAgent needs onCreateView to have
 * run first, since it uses the cached views and the activity reference. llNoData and scrollView
 * are public, and this class never changes them itself.
 */
package com.talvoria.justbilling.masters.agent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

public class AgentDetailFragment extends Fragment {

    AgentMasterActivity activity;

    TextView txtAddress, txtName, txtMobile, txtEmail, txtDob, txtMarriageDate;
    ImageView imageView;
    public LinearLayout llNoData;
    public ScrollView scrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type;
        // inflateViews sets the same field again.
        activity = (AgentMasterActivity)getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_agent_detail, container, false);

        inflateViews(contentView);

        return contentView;
    }

    private void inflateViews(View contentView) {
        txtAddress = (TextView) contentView.findViewById(R.id.txt_address);
        txtName = contentView.findViewById(R.id.txt_agent_name);
        txtMobile = contentView.findViewById(R.id.txt_agent_mobile);
        txtEmail = contentView.findViewById(R.id.txt_agent_email);
        txtDob = contentView.findViewById(R.id.txt_dob);
        txtMarriageDate = contentView.findViewById(R.id.txt_marriage_date);
        imageView = contentView.findViewById(R.id.img_agent);
        llNoData = contentView.findViewById(R.id.ll_no_agents);
        scrollView = contentView.findViewById(R.id.scv_agent_detail);
        activity = (AgentMasterActivity)getActivity();
    }

    public void bindAgent(){

        // The agent is looked up by the "PartnerID" field, using the ID the activity currently
        // holds.
        CRM_Agent agent = BL_CRM_Management.getAgent("PartnerID", activity.getPartnerID(), null);

        // With no agent found, every view keeps what it showed before; nothing is cleared.
        if (agent == null)
            return;

        // A blank last name gives just the first name, so "Ann" plus "" shows "Ann", while "Ann"
        // plus "Lee" shows "Ann Lee".
        txtName.setText(ValidationHelper.isNullOrEmpty(agent.getLastName()) ? agent.getFirstName() : agent.getFirstName() + " " + agent.getLastName());
        txtMobile.setText(agent.getMobile());

        // The name's colour tells active agents apart from inactive ones.
        if (agent.isActive()){
            txtName.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            txtName.setTextColor(getResources().getColor(R.color.mandatoryFields));

        }

        if (!ValidationHelper.isNullOrEmpty(agent.getEmail())) {
            txtEmail.setText(agent.getEmail());
        } else {
            txtEmail.setText(getString(R.string.not_available));
        }

        // A missing date hides its row and also clears its text, so a date from an earlier bind
        // cannot linger.
        if(agent.getDateOfBirth() != null){
            String dob = ValueFormatter.formatPrintDate(agent.getDateOfBirth());
            txtDob.setText(getString(R.string.dob_neww, dob));
            txtDob.setVisibility(View.VISIBLE);
        } else {
            txtDob.setText("");
            txtDob.setVisibility(View.GONE);
        }

        if(agent.getAnniversary() != null){
            String mad = ValueFormatter.formatPrintDate(agent.getAnniversary());
            txtMarriageDate.setText(getString(R.string.anniversary_neww, mad));
            txtMarriageDate.setVisibility(View.VISIBLE);
        } else {
            txtMarriageDate.setText("");
            txtMarriageDate.setVisibility(View.GONE);
        }

        // Unlike email, an empty address shows blank text rather than the not-available string.
        if (!ValidationHelper.isNullOrEmpty(agent.getAddress())) {
            txtAddress.setText(agent.getAddress());
        } else {
            txtAddress.setText("");
        }

       // The same grey drawable is set for every agent, whatever its data.
       imageView.setImageResource(R.drawable.ico_customer_grey);
    }
}
