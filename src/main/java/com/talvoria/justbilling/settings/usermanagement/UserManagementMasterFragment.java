/*
 * Shows the user list in a RecyclerView with search and pull-to-refresh, taking its data from the
 * host UserManagementActivity. It reports row clicks and the add-menu visibility through
 * OnFragmentInteractionListener, which the host context must implement. The selected user ID lives
 * in the activity and is copied into the adapter, which highlights the matching row. The lifecycle
 * order matters: onAttach sets the listener, onCreateView finds views and wires events, then
 * onActivityCreated binds the list.
 */
package com.talvoria.justbilling.settings.usermanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.VU_UMX_User;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

public class UserManagementMasterFragment extends Fragment {

    /**
     * Null between onDetach and the next onAttach, so any call through it depends on the fragment
     * being attached.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Replaced on every bind. Its elements are handed out as UMX_User, which works because
     * VU_UMX_User is assignable to it.
     */
    private ArrayList<VU_UMX_User> userList;
    /**
     * Set true only on a fresh creation and passed to getUsers. It is cleared only after a
     * non-empty bind, so an empty first load still counts as first on the next bind.
     */
    private boolean IsFirstLoad;
    private UserManagementRecyclerAdapter userManagementRecyclerAdapter;
    /**
     * Assigned by casting getActivity(), so the host must be a UserManagementActivity or a
     * ClassCastException is thrown.
     */
    private UserManagementActivity userManagementActivity;
    private RecyclerView rcvUserList;
    private EffiaSearchView efSearchView;
    private SwipeRefreshLayout swpRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, fields such as IsFirstLoad survive a configuration change
        // and onCreate is not run again.
        setRetainInstance(true);
        // A null bundle means the fragment is being created fresh rather than restored.
        if (savedInstanceState == null ) {
            IsFirstLoad = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_management_master, container, false);
        initializeView(view);
        setUpEventViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // bindUsers must run first, because the landscape check below reads the userList it fills.
        bindUsers();
        // This is required to show user detail on the right side of the list fragment by default
        // when launching User Management screen in landscape view.
        if (UiHelper.isOrientationLandscape(requireContext()) &&
                (userList != null && !userList.isEmpty())) {
            listener.onItemClick(userList.get(0));
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rethrows with a message naming the context, so a host missing the interface fails at
        // attach time rather than on the first callback.
        try {
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context+" must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void initializeView(View view) {
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        userManagementActivity = (UserManagementActivity) getActivity();
        rcvUserList = view.findViewById(R.id.rcv_user_list);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_user_management_page));
    }

    public void toggleSearch() {
        efSearchView.toggleSearchView(userManagementActivity);
    }

    private void setUpEventViews() {
         // Search text and close events are forwarded to the activity. The fragment does no
         // filtering of its own.
         this.efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                userManagementActivity.clearSearch();
            }

            @Override
            public void onQueryTextListener(String searchWord) {
                userManagementActivity.onSearch(searchWord);
            }
        });
        // getUsers returns the list directly, so the reload finishes before the spinner is turned
        // off.
        swpRefreshLayout.setOnRefreshListener(() -> {
            // Get users list:
            bindUsers();
            swpRefreshLayout.setRefreshing(false); // Disable the progress icon
        });
         this.rcvUserList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this.rcvUserList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float touchPointX, float touchPointY) {
                UiHelper.hideSoftKeyboard(userManagementActivity);
                // The position indexes userList, so it only maps to the right user while userList
                // is the list the current adapter shows.
                if (userList != null && !userList.isEmpty()) {
                    UMX_User user = userList.get(position);
                    listener.onItemClick(user);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

            }
        }));

    }

    /**
     * A null user maps to the ID "0". Otherwise the ID is converted with String.valueOf.
     */
    public void setUserId(UMX_User user) {

        if (user != null) {
            String id = String.valueOf(user.getUserID());
            userManagementActivity.setUserID(id);
        } else {
            userManagementActivity.setUserID("0");
        }
    }

    /**
     * For a non-empty list it shows the detail pane, selects the first user in the activity and
     * highlights that row. For example, with users A, B and C, the activity's ID becomes A's and
     * row 0 is highlighted. An empty list hides the detail pane and shows a placeholder adapter.
     * The add-icon permission check runs in both cases.
     */
    private void bindUsers() {
        userList = userManagementActivity.getUsers(this.IsFirstLoad);
        userManagementRecyclerAdapter = new UserManagementRecyclerAdapter(userList);

        if (userList != null && !userList.isEmpty()){
            userManagementActivity.isShowDetail(true);
            userManagementRecyclerAdapter = new UserManagementRecyclerAdapter(userList);
            rcvUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvUserList.setVisibility(View.VISIBLE);
            rcvUserList.setAdapter(userManagementRecyclerAdapter);
            userManagementActivity.setUserID(String.valueOf(userList.get(0).getUserID()));
            userManagementRecyclerAdapter.setUserID(userManagementActivity.getUserID());
            userManagementRecyclerAdapter.notifyDataSetChanged();
            IsFirstLoad = false;
        } else {
            userManagementActivity.isShowDetail(false);
            EmptyRecyclerViewAdapter emptyRecyclerViewAdapter= new EmptyRecyclerViewAdapter(getString(R.string.txt_add_user));
            rcvUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvUserList.setAdapter(emptyRecyclerViewAdapter);
        }

        listener.setMenuAddIconVisibility(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Users.name(), Enumerators.EventAction.Add.getValue()));

    }

    /**
     * Unlike bindUsers, this never resets the selection to the first user. It keeps the activity's
     * current ID and highlights it through setSelectedItem. userList is dereferenced directly, so
     * getUsers must return non-null here. The non-empty branch relies on a layout manager already
     * set by an earlier bind.
     */
    public void rebindUsers(boolean isFromSort) {
        userList = userManagementActivity.getUsers(false);
        userManagementRecyclerAdapter = new UserManagementRecyclerAdapter(userList);

        RecyclerView.Adapter adapter;
        EmptyRecyclerViewAdapter emptyRecyclerViewAdapter;
        emptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_user));

        if (!userList.isEmpty()){
            userManagementActivity.isShowDetail(true);
            adapter = userManagementRecyclerAdapter;
            rcvUserList.setAdapter(adapter);
            if (UiHelper.isOrientationLandscape(requireContext())) {
                listener.onItemClick(userList.get(0));
            }
            rcvUserList.setVisibility(View.VISIBLE);
            listener.setMenuAddIconVisibility(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Users.name(), Enumerators.EventAction.Add.getValue()));
            setSelectedItem(isFromSort);
        } else {
            userManagementActivity.isShowDetail(false);
            adapter = emptyRecyclerViewAdapter;
            rcvUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvUserList.setAdapter(adapter);
            listener.setMenuAddIconVisibility(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Users.name(), Enumerators.EventAction.Add.getValue()));
        }
    }

    /**
     * Re-attaches the adapter with the current ID, then, unless called after a sort, scrolls to
     * the row whose ID matches. For example, with IDs [a, b, c] and "b" selected, i ends at 1. If
     * nothing matches, i equals the list size.
     */
    public void setSelectedItem(boolean isFromSort) {
        userManagementRecyclerAdapter.setUserID(userManagementActivity.getUserID());
        rcvUserList.setAdapter(userManagementRecyclerAdapter);
        userManagementRecyclerAdapter.notifyDataSetChanged();

        if (!isFromSort) {
            int i = 0;
            for (UMX_User item : userList) {
                // getUserID() is called on each item, so every item in userList must have a
                // non-null ID.
                if (item.getUserID().equals(userManagementActivity.getUserID())) {
                    break;
                }
                i++;
            }

            rcvUserList.scrollToPosition(i);
        }
    }

    /**
     * Refreshes only the highlight without reloading the list. It does nothing before the first
     * bind has created an adapter.
     */
    public void notifyData() {
        if (userManagementRecyclerAdapter != null) {
            userManagementRecyclerAdapter.setUserID(userManagementActivity.getUserID());
            userManagementRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Enforced in onAttach, where the host context is cast to this interface.
     */
    public interface OnFragmentInteractionListener {
        void onItemClick(UMX_User user);
        void setMenuAddIconVisibility(Boolean isVisible);
        void onFragmentInteraction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the search view before the default fragment handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
