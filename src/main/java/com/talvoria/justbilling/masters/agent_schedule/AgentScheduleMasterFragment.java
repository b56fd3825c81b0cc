/*
 * Shows the host activity's agent schedules as a list and reports selection, deletion and
 * form-state changes back to the host through a listener interface. The host is used both as an
 * AgentScheduleActivity, for data, search, selection ID and screen mode, and as the listener.
 * bindAgentSchedules rebuilds the adapter from the activity's list each time it runs. It also
 * chooses between the list and the empty-state text, sets the add menu icon, and decides what to
 * select or scroll to. A left swipe asks for confirmation and hands the position to the listener;
 * the host then reports back through afterAgentScheduleDeleted, which picks a neighbouring
 * schedule and rebinds. Agent logins never keep the add icon and never get swipe delete.
 */
package com.talvoria.justbilling.masters.agent_schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class AgentScheduleMasterFragment extends Fragment {
    OnFragmentInteractionListener listener;
    AgentScheduleActivity activity;
    private EffiaSearchView efSearchView;
    RecyclerView rcvAgentSchedules;
    AgentScheduleMasterAdapter adapter;
    /**
     * Reference returned by activity.getAgentSchedules(), replaced on every bind; click and swipe
     * positions index into it.
     */
    ArrayList<VU_CRM_AgentSchedule> agentSchedules;
    TextView tvNoData;
    /**
     * Set only when a delete is confirmed, so afterAgentScheduleDeleted can choose a neighbour of
     * the removed row.
     */
    private int deletePosition;
    SwipeRefreshLayout swipeRefreshLayout;

    public AgentScheduleMasterFragment() {
        // Required empty public constructor
    }

    /**
     * The hosting context must implement this; onAttach throws otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onItemClick(VU_CRM_AgentSchedule agentSchedule);
        void resetEntryForm();
        void hideEntryForm();
        void setMenuAddIconVisibility(Boolean isVisible);
        void onDeleteAgentSchedule(int position);
        void bindAgentScheduleAfterDelete(VU_CRM_AgentSchedule agentSchedule);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A failed cast here, or in the next line, is rethrown with the listener message.
            activity = (AgentScheduleActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_schedule_master, container, false);
        // Views must be looked up before setViewEvents attaches listeners to them. inflateViews
        // also calls the listener, which onAttach has already set.
        inflateViews(view);
        setViewEvents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In landscape with a non-empty list, the first schedule is sent to the listener after
        // binding, whatever schedule ID is selected.
        bindAgentSchedules();

        if(agentSchedules !=null && !agentSchedules.isEmpty() && UiHelper.isOrientationLandscape(activity))
        {
            listener.onItemClick(agentSchedules.get(0));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void inflateViews(View view) {
        tvNoData = view.findViewById(R.id.tv_no_data);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_agentschedule);
        rcvAgentSchedules = view.findViewById(R.id.rcv_agent_schedule);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_refresh_layout);
        if(JustBillingApplication.getJbContext().isAgentLogin()){
            listener.setMenuAddIconVisibility(false);
        }
    }

    public void toggleSearch()
    {
        // Public hook for the host; the search view toggles itself against the activity.
        efSearchView.toggleSearchView(activity);
    }
    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchTerm) {
                // Filtering is done by the activity; closing the search sends an empty term.
                activity.onSearch(searchTerm);
            }
            @Override
            public void onCloseListener() {
                activity.onSearch("");
            }

        });

        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // Rebinds from whatever the activity currently holds, then stops the spinner
                    // at once, since the bind runs synchronously.
                    bindAgentSchedules();
                    swipeRefreshLayout.setRefreshing(false);
                }
        );

        rcvAgentSchedules.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvAgentSchedules, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float rawX, float rawY) {

                // Hides the keyboard before forwarding the tapped schedule to the listener; long
                // clicks do nothing.
                UiHelper.hideSoftKeyboard(activity);

                if(agentSchedules !=null && !agentSchedules.isEmpty())
                {
                    listener.onItemClick(agentSchedules.get(position));
                }

            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
            @Override
            public void onMultiFingerItemLongClick(View view, int position,MotionEvent event) {

            }
        }));

        // Allows only left swipes; onMove returning false disables drag reordering.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if(agentSchedules !=null && !agentSchedules.isEmpty())
                {

                    // Uses the position within this adapter for the row that was swiped.
                    processDeleteAgentSchedule(viewHolder.getBindingAdapterPosition());
                    // Logged when the swipe happens, before the user answers the confirmation
                    // dialog.
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),getResources().getString(R.string.dialog_delete),
                            Enumerators.EventAction.Delete.getValue(),Enumerators.AnalyticsScreenName.AgentScheduleActivity.getValue());
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // Skips drawing for a holder no longer bound to a position.
                if(viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    return;
                }

                // The icon is fetched and tinted white on every draw call.
                Drawable deleteIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable swipeBackground = new ColorDrawable(Color.GRAY);
                // The grey background spans from the right edge plus dX to the right edge. A left
                // swipe has negative dX, so with right 1080 and dX -200 it covers x 880 to 1080.
                swipeBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                swipeBackground.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                // The icon sits flush with the right edge and is centred vertically. For a row 120
                // tall and an icon 48 tall, it starts 36 below the row's top.
                int deleteIconLeft = itemView.getRight() - 0 - intrinsicWidth;
                int deleteIconRight = itemView.getRight() - 0;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                // super draws the translated row over the background and icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // The callback is always built, but attached only for non-agent logins that hold the
        // delete permission for agent schedules.
        if(!JustBillingApplication.getJbContext().isAgentLogin()){
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_AgentSchedules.name(),Enumerators.EventAction.Delete.getValue())) {
                itemTouchHelper.attachToRecyclerView(rcvAgentSchedules);
            }
        }

    }

    /**
     * Yes stores the position, lets the listener perform the delete and refreshes the whole list.
     * No redraws only the swiped row so it slides back into place. The outcome comes back through
     * afterAgentScheduleDeleted.
     */
    private void processDeleteAgentSchedule(int pos) {
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                (v, d) -> {
                    deletePosition = pos;
                    listener.onDeleteAgentSchedule(pos);
                    adapter.notifyDataSetChanged();
                    d.dismiss();
                },
                (v, d) -> {
                    adapter.notifyItemChanged(pos);
                    d.dismiss();
                });
    }

    public void bindAgentSchedules() {

        agentSchedules = activity.getAgentSchedules();

        if (agentSchedules != null && !agentSchedules.isEmpty()) {
            activity.isShowDetail(true);
            // A new adapter is built on every bind rather than updating the old one.
            adapter = new AgentScheduleMasterAdapter(activity, agentSchedules);
            rcvAgentSchedules.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvNoData.setVisibility(View.GONE);
            // The add icon follows the add permission; the agent check at the end overrides this.
            listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            rcvAgentSchedules.setVisibility(View.VISIBLE);
            rcvAgentSchedules.setAdapter(adapter);
            // Landscape opens the first schedule when none is selected; otherwise the scroll is
            // kept on the selected one.
            if (UiHelper.isOrientationLandscape(requireContext()) && ValidationHelper.isNullOrEmpty(activity.getScheduleID())) {
                listener.onItemClick(agentSchedules.get(0));
            } else {
                scrollToSelectedAgentSchedule();
            }
        } else {
            // An empty list hides the detail pane, clears the selected ID and resets the entry
            // form.
            activity.isShowDetail(false);
            activity.setScheduleID(null);
            rcvAgentSchedules.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(getString(R.string.no_data_to_display));
            listener.resetEntryForm();
            // Empty search text means the list is really empty rather than filtered. In landscape
            // that case opens the detail in add mode and hides the add icon. Otherwise the icon
            // follows the add permission.
            if(UiHelper.isOrientationLandscape(getActivity()) && TextUtils.isEmpty(efSearchView.getSearchText()))
            {
                activity.isShowDetail(true);
                listener.setMenuAddIconVisibility(false);
                activity.setMode(Enumerators.ScreenMode.Add);
            }else{
                listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            }
            if(JustBillingApplication.getJbContext().isAgentLogin()){
                listener.hideEntryForm();
            }

        }

        // Runs last, so agent logins end with the add icon hidden whichever branch ran.
        if(JustBillingApplication.getJbContext().isAgentLogin()){
            listener.setMenuAddIconVisibility(false);
        }

    }

    /**
     * Checks the given action against the agent schedules task code.
     */
    public Boolean isUserCanDoTask(String EventActionName)
    {
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_AgentSchedules.name(), EventActionName);
    }

    /**
     * The neighbour index is worked out against agentSchedules as bound when the swipe happened.
     * With 5 rows, deleting position 4 (the last) selects index 3, while deleting position 2
     * selects index 3. A single row leaves nothing selected.
     */
    public void afterAgentScheduleDeleted(boolean isSuccess) {

        VU_CRM_AgentSchedule selectAgentSchedule = null;

        if (isSuccess) {
            UiHelper.showMessage(getActivity(), requireActivity().getString(R.string.msg_delete_success), 1);
            if (agentSchedules.size() == 1) {
                selectAgentSchedule = null;
            } else if (agentSchedules.size() == deletePosition + 1) {
                selectAgentSchedule = agentSchedules.get(deletePosition - 1);
            } else {
                selectAgentSchedule = agentSchedules.get(deletePosition + 1);
            }

            if(selectAgentSchedule == null)
            {
                activity.setScheduleID(null);
                listener.bindAgentScheduleAfterDelete(null);
            }else{
                // Setting the ID before rebinding lets bindAgentSchedules scroll to this schedule.
                activity.setScheduleID(selectAgentSchedule.getScheduleID());
                listener.bindAgentScheduleAfterDelete(selectAgentSchedule);
            }

            bindAgentSchedules();

        } else {
            UiHelper.showMessage(getActivity(), requireActivity().getString(R.string.msg_delete_failed), 1);
            // Rebinding after a failure also redraws the row the user swiped away.
            bindAgentSchedules();
        }
    }

    public void notifyDataSetChanged() {
        // The adapter exists only after a bind with a non-empty list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With no selected ID the list scrolls to the top. Otherwise the selected ID is found by
     * linear search: for IDs A, B, C with B selected, the list scrolls to index 1.
     */
    public void scrollToSelectedAgentSchedule() {

        if (ValidationHelper.isNullOrEmpty(activity.getScheduleID())) {
            rcvAgentSchedules.scrollToPosition(0);
        } else {

            int i = 0;

            for (VU_CRM_AgentSchedule agentSchedule : agentSchedules) {
                if (agentSchedule.getScheduleID().equals(activity.getScheduleID())) {
                    break;
                }
                // If no entry matches, i ends equal to the list size.
                i++;
            }

            rcvAgentSchedules.scrollToPosition(i);
        }
    }

    /**
     * Forwards activity results to the search view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        efSearchView.onActivityResult(requestCode, resultCode, data);

    }

}
