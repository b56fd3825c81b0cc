/*
 * Turns the shared list of CRM_Agent into list rows. Each row shows the full name, an initial, the
 * mobile number, an optional email and an active or inactive status. Row highlighting reads the
 * current selection from the context, cast to AgentMasterActivity on every bind, so the context
 * must be that activity. When no partner ID is selected, row 0 is highlighted; otherwise the row
 * with the matching partner ID is.
 */
package com.talvoria.justbilling.masters.agent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class AgentRecyclerAdapter extends RecyclerView.Adapter<AgentRecyclerAdapter.AgentRecyclerViewHolder> {

    private final ArrayList<CRM_Agent> agentsList;
    private final Context context;

    /**
     * The list is kept by reference, not copied, so it is the same list object that
     * AgentMasterFragment indexes by position.
     */
    AgentRecyclerAdapter(AgentMasterActivity activity, ArrayList<CRM_Agent> agentsList) {
        this.context = activity;
        this.agentsList = agentsList;
    }

    @Override
    public AgentRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_agent_list, viewGroup, false);
        return new AgentRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AgentRecyclerViewHolder vh, int i) {
        // The first name is shown alone when there is no last name, for example "Asha" rather than
        // "Asha ".
        CRM_Agent agent = agentsList.get(i);

        /*Setting up name*/
        String completeName = ValidationHelper.isNullOrEmpty(agent.getLastName()) ? agent.getFirstName() : agent.getFirstName() + " " + agent.getLastName();
        vh.tvName.setText(completeName);

        // Expects a non-empty first name, because charAt(0) throws on an empty string.
        String initialLetterOfCompleteName = String.valueOf(agent.getFirstName().charAt(0));
        vh.tvNameStartLetter.setText(initialLetterOfCompleteName);

        /*Setting value in to respective views*/
        vh.tvMobile.setText(agent.getMobile());

        // When there is no email, the text and its whole container are hidden, so the row
        // collapses.
        if (!ValidationHelper.isNullOrEmpty(agent.getEmail())) {
            vh.tvEmail.setText(agent.getEmail());
            vh.tvEmail.setVisibility(View.VISIBLE);
            vh.llEmailLoyalty.setVisibility(View.VISIBLE);
        } else {
            vh.tvEmail.setVisibility(View.GONE);
            vh.llEmailLoyalty.setVisibility(View.GONE);
        }

        // Setting status for each agent
        if (agent.isActive()) { // Active
            vh.tvStatus.setTextColor(context.getResources().getColor(R.color.dark));
            vh.tvStatus.setText(context.getResources().getString(R.string.active));
        } else { // Inactive
            vh.tvStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
            vh.tvStatus.setText(context.getResources().getString(R.string.inactive));
        }

        // Recycled views keep their earlier state, so the selection and background are reset
        // before highlighting is reapplied.
        vh.itemView.setSelected(false);
        vh.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // if there is no agent id which means is new mode first item should show highlighted
        if (ValidationHelper.isNullOrEmpty(((AgentMasterActivity) context).getPartnerID()) && i == 0) {
            // Only the background changes here; the view's selected state stays false, unlike the
            // matched-agent branch below.
            vh.itemView.setBackgroundResource(R.color.selectedColor);
        }
        else if (agent.getPartnerID().equals(((AgentMasterActivity) context).getPartnerID())) {
            vh.itemView.setSelected(true);
            vh.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return agentsList.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no repeated view
     * lookups.
     */
    static class AgentRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMobile;
        TextView tvEmail;
        TextView tvStatus;
        LinearLayout llEmailLoyalty;
        TextView tvNameStartLetter;

        AgentRecyclerViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.tvMobile = itemView.findViewById(R.id.tv_mobile);
            this.tvEmail = itemView.findViewById(R.id.tv_email);
            this.tvStatus = itemView.findViewById(R.id.tv_status);
            this.llEmailLoyalty = itemView.findViewById(R.id.llEmailLoyalty);
            this.tvNameStartLetter = itemView.findViewById(R.id.tv_name_start_char);
        }
    }
}
