/*
 * Shows the agent list from the hosting AgentMasterActivity, with search, pull-to-refresh,
 * tap-to-open and swipe-left-to-delete. Data flows one way: bindAgents pulls the list from the
 * activity, builds a fresh adapter and, in landscape, pushes the selected agent back through the
 * listener so the detail pane shows it. A tap forwards the agent to the listener, and search text
 * is passed to activity.onSearch. A confirmed delete records deletePosition and asks the listener
 * to delete. The activity then calls afterAgentDeleted, which picks a neighbouring agent as the
 * new selection and rebinds. The selection itself lives in the activity as a partner ID.
 */
package com.talvoria.justbilling.masters.agent;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.Enumerators.AppUserTaskCodes;
import com.talvoria.justbilling.enumerators.Enumerators.EventAction;
import com.talvoria.justbilling.enumerators.Enumerators.ScreenMode;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

// This Fragment is used to show result of Agent Name Search and list view of Agents with data
// along with SearchView and AddIcon
public class AgentMasterFragment extends Fragment {

    /**
     * Search box whose text is sent to activity.onSearch; an empty text also decides whether the
     * empty-list branch opens the add form.
     */
    private EffiaSearchView efSearchView;
    // region UI Controls variables
    SwipeRefreshLayout swipeRefreshLayout;
    //endregion

    // XML controls
    TextView tvNoData;
    RecyclerView rcvAgents;

    // Run Time Reference Objects
    OnFragmentInteractionListener listener;
    /**
     * The same host as listener, cast to the concrete activity so its list, selection and mode
     * methods can be called.
     */
    AgentMasterActivity activity;

    /**
     * The list as last fetched from the activity; the adapter holds the same reference, and row
     * positions index into it.
     */
    ArrayList<CRM_Agent> agents;
    AgentRecyclerAdapter adapter;
    /**
     * Position of the row whose delete the user confirmed, kept until afterAgentDeleted uses it to
     * choose the next agent.
     */
    int deletePosition;

    public interface OnFragmentInteractionListener {
        public void onItemClick(CRM_Agent agent);
        public void onDeleteAgent(int selectedAgentPosition);
        void setMenuAddIconVisibility(Boolean visibility);
        void resetEntryForm();
        void bindAgentAfterDelete();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A ClassCastException from either cast is rethrown with a message, so the host must
            // both be an AgentMasterActivity and implement the listener.
            activity = (AgentMasterActivity) getActivity();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_master, container, false);
        inflateViews(view);
        setViewEvents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindAgents();
        // After the first bind, in landscape, the first agent is also handed to the listener so
        // the detail pane has content.
        if (agents != null && !agents.isEmpty() && UiHelper.isOrientationLandscape(activity))
            listener.onItemClick(agents.get(0));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached host.
        this.listener = null;
    }

    private void inflateViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        rcvAgents = view.findViewById(R.id.rcv_agents);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_agent_master);
        tvNoData = view.findViewById(R.id.txt_no_agents_display);
    }
    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }
    private void setViewEvents() {

        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                // Closing the search sends null, not an empty string, to the activity.
                activity.onSearch(null);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            bindAgents();
            // The reload is synchronous, so the spinner is stopped straight after the rebind.
            swipeRefreshLayout.setRefreshing(false);
        });

        rcvAgents.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvAgents, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);
                activity.agentEntryFragment.scrollViewUp();
                // The guard stops a tap from indexing into a list that is null or empty.
                if (agents != null && !agents.isEmpty())
                    listener.onItemClick(agents.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {

            }
        }));

        // No drag flags and only LEFT swipe, so rows cannot be reordered and can only be swiped
        // leftwards.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row stays offset until the dialog's yes or no callback refreshes the
                // adapter.
                if (agents != null && !agents.isEmpty())
                    processDeleteAgent(viewHolder.getAdapterPosition());

                // Log event to firebase
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.dialog_delete),
                        Enumerators.EventAction.Delete.getValue(),
                        Enumerators.AnalyticsScreenName.AgentActivity.getValue());
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // The holder can already be unbound while an animation is still drawing, so
                // nothing is painted for it.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // Not interested, so that dismiss the selection
                    return;
                }
                Drawable icon = ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete);
                if (null == icon) {
                    return;
                }

                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ColorDrawable background = new ColorDrawable(Color.GRAY);
                // dX is negative on a left swipe, so the grey strip runs from the row's right edge
                // back by the distance swiped.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // The icon sits at the right edge, centred vertically. Example: a row from 100 to
                // 220 (height 120) with a 48 px icon gives top 100 + (120 - 48) / 2 = 136 and
                // bottom 184.
                int cellHeight = (itemView.getBottom() - itemView.getTop()),
                        cellWidth = icon.getIntrinsicWidth(),
                        cellHeightWoPadding = icon.getIntrinsicHeight(),
                        left = itemView.getRight() + 0 - cellWidth,
                        right = itemView.getRight() + 0,
                        top = itemView.getTop() + ((cellHeight - cellHeightWoPadding) / 2),
                        bottom = top + cellHeightWoPadding;

                icon.setBounds(left, top, right, bottom);
                icon.draw(c);
                // The super call moves the row itself, after the background is painted beneath it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // Swipe-to-delete is only wired up when the user holds the Delete right for agents;
        // otherwise swiping does nothing.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Agents.name(), Enumerators.EventAction.Delete.getValue()))
            itemTouchHelper.attachToRecyclerView(rcvAgents);
    }

    private void processDeleteAgent(int position) {
        EffiaCustomAlertDialog.showYesNoDialog(
                getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                (view, dialog) -> {
                    // Stored before the delete request, because afterAgentDeleted reads it once
                    // the activity reports the result.
                    deletePosition=position;
                    listener.onDeleteAgent(position);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                },
                (view, dialog) -> {
                    // On "no", rebinding just this row slides it back into place.
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                });
    }

    public void bindAgents() {
        // A new adapter is built on every call, so it always reflects the list the activity
        // returns at that moment.
        agents = activity.getAgents();

        if (agents != null && !agents.isEmpty()) {
            activity.isShowDetail(true);
            adapter = new AgentRecyclerAdapter(activity, agents);

            rcvAgents.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvNoData.setVisibility(View.GONE);
            // The add icon depends on the Add right, read again on every bind.
            listener.setMenuAddIconVisibility(isUserCanDoTask(EventAction.Add.getValue()));
            rcvAgents.setVisibility(View.VISIBLE);
            rcvAgents.setAdapter(adapter);

            // In landscape the selected agent (or the first, when none matches) opens in the
            // detail pane; in portrait the list only scrolls to the current selection.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                if (agents != null && !agents.isEmpty())
                    listener.onItemClick(agents.get(selectedAgentIndex()));
            } else {
                scrollToSelectedAgent();
            }

        } else {
            bindAgentsElseBlock();
        }
    }
    /**
     * Returns the index of the agent whose partner ID matches the activity's selection. It falls
     * back to 0 when there is no selection or no match, so landscape always opens some agent.
     */
    private int selectedAgentIndex() {
        if (!ValidationHelper.isNullOrEmpty(activity.getPartnerID())) {
            for (int i = 0; i < agents.size(); i++) {
                if (agents.get(i).getPartnerID().equals(activity.getPartnerID()))
                    return i;
            }
        }
        return 0;
    }
    /**
     * Runs when there are no agents to show, for instance when the list is empty or a search
     * matches nothing. It clears the selection and resets the entry form.
     */
    private void bindAgentsElseBlock() {
        activity.setPartnerID(null);
        rcvAgents.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
        tvNoData.setText(R.string.txt_no_agents_display);
        listener.resetEntryForm();
        activity.isShowDetail(false);

       // In landscape with no search text, the detail pane stays open in Add mode and the add icon
       // is hidden. During a search, or in portrait, the detail stays hidden and the icon follows
       // the Add right.
       if (UiHelper.isOrientationLandscape(getActivity()) && TextUtils.isEmpty(efSearchView.getSearchText())) {
            activity.isShowDetail(true);
            listener.setMenuAddIconVisibility(false);

            activity.setMode(ScreenMode.Add);
        } else {
           listener.setMenuAddIconVisibility(isUserCanDoTask(EventAction.Add.getValue()));
        }
    }
    /**
     * The neighbour is chosen from the list as it stood before the rebind at the end. With 5
     * agents, deleting index 4 (the last) selects index 3, and deleting index 1 selects index 2.
     * Deleting the only agent clears the selection.
     */
    public void afterAgentDeleted(boolean isSuccessDeleted){
        if(isSuccessDeleted){
            UiHelper.showMessage(getActivity(), requireActivity().getString(R.string.msg_delete_success),Toast.LENGTH_LONG);

            CRM_Agent nextAgent;
            if (agents.size() == 1) {
                // There is one item in list
                nextAgent = null;
            }
            else if (agents.size() == (deletePosition + 1)) {
                nextAgent = agents.get(deletePosition - 1);
            }
            else {
                nextAgent = agents.get(deletePosition + 1);
            }

            // Set the active id asset that should be shown at start
            if (nextAgent == null) {
                activity.setPartnerID( null);
                listener.bindAgentAfterDelete();
            }
            else {
                activity.setPartnerID( nextAgent.getPartnerID());
                listener.bindAgentAfterDelete();
            }
            // Both branches rebind, so the list is fetched again from the activity whether or not
            // the delete succeeded.
            bindAgents();
        }
        else {
            UiHelper.showMessage(getActivity(), requireActivity().getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
            bindAgents();
        }
    }
    /**
     * Checks a rights value against the agents task code, for example the Add value used for the
     * add icon.
     */
    public Boolean isUserCanDoTask(String forRights){
        return BL_UMX_Management.isUserCanDoTask(
                AppUserTaskCodes.APP_Agents.name(),
                forRights);
    }
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
    public void scrollToSelectedAgent(){
        // With no selection, the list goes back to the top. Otherwise the loop counts rows up to
        // the agent whose partner ID matches.
        if (ValidationHelper.isNullOrEmpty(activity.getPartnerID())){
            rcvAgents.scrollToPosition(0);
        }
        else {
            int selectedPosition = 0;
            for (final CRM_Agent item : agents) {
                if(item.getPartnerID().equals(activity.getPartnerID())){
                    break;
                }
                selectedPosition++;
            }
            rcvAgents.scrollToPosition(selectedPosition);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the search view can handle results of activities it started itself.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
 }
