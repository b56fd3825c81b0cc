/*
 * Lists agent schedules in a RecyclerView, one row per item of the list passed in. Each row shows
 * the schedule ID, agent, customer, the from and to dates and a completed or incomplete badge. The
 * row whose schedule ID equals AgentScheduleActivity.getScheduleID() is highlighted. The adapter
 * keeps the caller's list reference rather than a copy, so later changes to that list appear once
 * the adapter is notified.
 */
package com.talvoria.justbilling.masters.agent_schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class AgentScheduleMasterAdapter extends RecyclerView.Adapter<AgentScheduleMasterAdapter.ViewHolder> {

    private final ArrayList<VU_CRM_AgentSchedule> agentSchedules;
    /**
     * Always the AgentScheduleActivity given to the constructor; onBindViewHolder casts it back to
     * read the selected schedule ID.
     */
    private final Context context;

    AgentScheduleMasterAdapter(AgentScheduleActivity context, ArrayList<VU_CRM_AgentSchedule> agentSchedules){
        this.context = context;
        this.agentSchedules = agentSchedules;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_agent_schedule_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        VU_CRM_AgentSchedule agentSchedule = agentSchedules.get(i);
        viewHolder.tvScheduleId.setText(agentSchedule.getScheduleID());
        viewHolder.tvAgentName.setText(agentSchedule.getAgentName());
        viewHolder.tvCustomerName.setText(agentSchedule.getCustomerName());
        // A null date shows as empty text. Setting "" is needed because a recycled row would
        // otherwise keep the previous item's date.
        if(agentSchedule.getScheduleFromDate()!=null){
            viewHolder.tvFromDate.setText(ValueFormatter.formatPrintDate(agentSchedule.getScheduleFromDate()));
        } else {
            viewHolder.tvFromDate.setText("");
        }

        if(agentSchedule.getScheduleToDate()!=null){
            viewHolder.tvToDate.setText(ValueFormatter.formatPrintDate(agentSchedule.getScheduleToDate()));
        } else {
            viewHolder.tvToDate.setText("");
        }

        // Text colour, badge background and label are all switched together, so a recycled row
        // never mixes the two styles.
        if (agentSchedule.isCompleted()) {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorStatusActive));
            viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.status_active));
            viewHolder.tvStatus.setText(context.getResources().getString(R.string.status_agent_schedule));
        } else {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorStatusInActive));
            viewHolder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.status_in_active));
            viewHolder.tvStatus.setText(context.getResources().getString(R.string.status_agent_schedule_incomp));
        }

        // Selection and background are reset before the match check, so a recycled view does not
        // carry an earlier row's highlight.
        viewHolder.itemView.setSelected(false);
        viewHolder.itemView.setBackgroundResource(R.color.layoutBackgroundWhite);

        // Calls equals on the item's schedule ID, so every listed item needs a non-null ID.
        if (agentSchedule.getScheduleID().equals(((AgentScheduleActivity)context).getScheduleID())) {
            viewHolder.itemView.setSelected(true);
            viewHolder.itemView.setBackgroundResource(R.color.selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return agentSchedules.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvScheduleId, tvAgentName, tvCustomerName, tvFromDate, tvToDate,tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout's generic IDs map to header for the schedule ID, sub header for the
            // agent, sub header one for the customer, item for the from date and item one for the
            // to date.
            tvScheduleId = itemView.findViewById(R.id.tv_header);
            tvAgentName = itemView.findViewById(R.id.tv_sub_header);
            tvCustomerName = itemView.findViewById(R.id.tv_sub_header_one);
            tvFromDate = itemView.findViewById(R.id.tv_item);
            tvToDate = itemView.findViewById(R.id.tv_item_one);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }

}
