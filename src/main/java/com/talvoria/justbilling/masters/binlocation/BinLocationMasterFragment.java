/*
 * Shows the bin location master list in a RecyclerView and routes every selection, search, add and
 * delete to the hosting BinLocationMasterActivity, which owns the data and the selected ID.
 * onCreateView builds the screen in a fixed order: views and the activity reference first, then
 * listeners, then the first bind. Each bind or rebind swaps between BinLocationRecyclerAdapter for
 * a non-empty list and EmptyRecyclerViewAdapter for an empty one. The add button's visibility
 * follows the user's Add permission and, for an empty list, the orientation. Swipe-left delete is
 * installed only in cloud mode for users with Delete permission.
 */
package com.talvoria.justbilling.masters.binlocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.talvoria.justbilling.enumerators.Enumerators.AnalyticsScreenName;
import com.talvoria.justbilling.enumerators.Enumerators.AppUserTaskCodes;
import com.talvoria.justbilling.enumerators.Enumerators.EventAction;
import com.talvoria.justbilling.enumerators.Enumerators.EventName;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

public class BinLocationMasterFragment extends Fragment {
    private RecyclerView rcv_binLocation;
    /**
     * The list returned by the activity, passed by reference to the current recycler adapter;
     * replaced on every bind or rebind.
     */
    private ArrayList<INV_BinLocation> binLocations;

    private FloatingActionButton btn_add_bin_location;

    private BinLocationMasterActivity _binLocationMasterActivity;
    private BinLocationRecyclerAdapter _binLocationRecyclerAdapter;

    /**
     * Created once in bindBinLocations and reused by rebindBinLocations, so a rebind must come
     * after the first bind.
     */
    private EmptyRecyclerViewAdapter _emptyAdapter;
    private OnFragmentInteractionListener _listener;
    private SwipeRefreshLayout swp_refresh_layout;
    private EffiaSearchView efSearchView;

    /**
     * Passed to getBinLocations on the first bind only, then cleared. Because the instance is
     * retained, it keeps its value across configuration changes.
     */
    private boolean _isFirstLoad;
    /**
     * Index the selection should move to after a delete: -1 when the swiped row was the last one,
     * otherwise the swiped index. onBinLocationDeleted reads it.
     */
    private int _deletePosition;
    private RelativeLayout rl_root;

    private Context _context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across rotation, so _isFirstLoad is only set true
        // for a fresh start.
        setRetainInstance(true);
        if (savedInstanceState == null) {
            _isFirstLoad = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bin_location_master, container, false);
        // Order matters: initializeViews sets _binLocationMasterActivity and the views that the
        // listeners and the bind both use.
        initializeViews(v);
        initializeListeners();
        bindBinLocations();
        return v;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener. A host that doesn't fails at attach time with
            // a ClassCastException naming the context.
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment does not keep the activity.
        _listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();

        void setMenuAddIconVisibility(Boolean isVisible);
    }

    /**
     * Delegates to the search view, passing the activity the view is shown over.
     */
    public void toggleSearch() {
        efSearchView.toggleSearchView(_binLocationMasterActivity);
    }

    private void initializeListeners() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                // Closing the search runs onSearch with an empty query.
                _binLocationMasterActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String query) {
                _binLocationMasterActivity.performSearch(query);
            }
        });
        swipeListener();
        btnBinLocListener();
        recyclerBinLocationListener();
        // Swipe-to-delete is set up only in cloud mode; otherwise rows have no swipe gesture.
        if (JustBillingApplication.getJbContext().isCloud()) {
            // No drag directions and only LEFT for swipe, so onMove is never used to reorder rows.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    onSwipedBlock(viewHolder);
                }

                @Override
                public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                        int actionState, boolean isCurrentlyActive) {

                    View itemView = viewHolder.itemView;

                    // Skips drawing for a row that is leaving the adapter, since its position is
                    // no longer valid.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    Drawable deleteIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete);
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    ColorDrawable background = new ColorDrawable(Color.GRAY);
                    // dX is negative during a left swipe, so the grey band runs from the row's
                    // right edge back by the swiped distance. For example, right 1080 and dX -300
                    // give a band from x 780 to 1080.
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                    // The icon sits flush against the row's right edge and is centred vertically.
                    // For example, a 200 px row with a 48 px icon puts its top 76 px below the row
                    // top.
                    int xDeleteMarkLeft = itemView.getRight() + 0 - intrinsicWidth;
                    int xDeleteMarkRight = itemView.getRight() + 0;
                    int deleteMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int deleteMarkBottom = deleteMarkTop + intrinsicHeight;

                    deleteIcon.setBounds(xDeleteMarkLeft, deleteMarkTop, xDeleteMarkRight, deleteMarkBottom);
                    deleteIcon.draw(c);
                    // The superclass call is what actually moves the row, so it runs after the
                    // background is painted beneath it.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            /*If user don't have delete permission then swipe option have gone*/
            if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_BinLocations.name(), Enumerators.EventAction.Delete.getValue())) {
                itemTouchHelper.attachToRecyclerView(rcv_binLocation);
            }
        }
    }

    /**
     * Handles a completed swipe. If the list is empty, the swiped row belongs to the empty adapter
     * and is only redrawn to undo the swipe. Otherwise it records where the selection should go,
     * sets the activity's current ID to the swiped row, and asks for confirmation.
     */
    private void onSwipedBlock(RecyclerView.ViewHolder viewHolder) {
        if (binLocations == null || binLocations.isEmpty()) {
            int position = viewHolder.getAdapterPosition();
            _emptyAdapter.notifyItemChanged(position);
        } else {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = Objects.requireNonNull(rcv_binLocation.getAdapter());
            int count = adapter.getItemCount();
            int position = viewHolder.getAdapterPosition();

            // For example, with 4 rows, swiping index 3 stores -1 and swiping index 1 stores 1.
            if (count == position + 1) {
                _deletePosition = -1;
            } else {
                _deletePosition = position;
            }

            // The activity's delete works on its current bin location ID, so the ID must be set
            // before the dialog's Yes handler runs.
            setBinLocationID(position);
            processDeleteBinLocation(position);
        }
    }

    private void recyclerBinLocationListener() {
        rcv_binLocation.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcv_binLocation,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, float x, float y) {
                        // Clicks on the empty-list placeholder are ignored.
                        if (binLocations != null && !binLocations.isEmpty()) {
                            setBinLocationID(position);
                            // The true flag is passed for an existing item; the add button passes
                            // false.
                            _binLocationMasterActivity.replaceFragment(true);
                            // Highlights the clicked row by handing the adapter the activity's
                            // now-current ID and redrawing all rows.
                            _binLocationRecyclerAdapter.setBinLocationID(_binLocationMasterActivity.getBinLocationID());
                            _binLocationRecyclerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View v, int position, MotionEvent event) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

    }

    private void btnBinLocListener() {
        btn_add_bin_location.setOnClickListener(v -> {
            // Clears any search and sets the ID to "-1" in both the activity and the adapter, so
            // no row stays highlighted while a new entry is opened.
            _binLocationMasterActivity.clearSearch();
            setBinLocationID(-1);
            _binLocationMasterActivity.replaceFragment(false);
            _binLocationRecyclerAdapter.setBinLocationID("-1");
            _binLocationRecyclerAdapter.notifyDataSetChanged();
            GoogleAnalyticsHelper.sendEventToFA(EventName.Buttons.getValue(), getResources().getString(R.string.text_add), EventAction.ButtonsClick.getValue(), AnalyticsScreenName.AgentActivity.getValue());
        });
    }

    private void swipeListener() {
        // Pull-to-refresh reloads from the activity without a sort flag, so the selected row is
        // scrolled back into view. The spinner is stopped right away.
        swp_refresh_layout.setOnRefreshListener(() -> {
            rebindBinLocations(false);
            _binLocationMasterActivity.hideMenuItem();
            swp_refresh_layout.setRefreshing(false);
        });
    }

    /**
     * Shows a Yes/No dialog. Yes deletes through the activity, in cloud mode only after a
     * connectivity check. No redraws the swiped row so it slides back.
     */
    private void processDeleteBinLocation(final int position) {
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                (view, alertDialog) -> {
                    GoogleAnalyticsHelper.sendEventToFA(EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), EventAction.Delete.getValue(), AnalyticsScreenName.BinLocationActivity.getValue());
                    if (JustBillingApplication.getJbContext().isCloud()) {
                        // The result arrives in a callback. Only a TRUE result deletes; false or
                        // null redraws the swiped row and shows an error snackbar.
                        NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, isConnected -> {
                            if (Boolean.TRUE.equals(isConnected)) {
                                // -1 (last row swiped) becomes 0 so that notifyItemChanged gets a
                                // valid index.
                                if (_deletePosition < 0) {
                                    _deletePosition = 0;
                                }
                                _binLocationMasterActivity.deleteCloudBinLocation();
                                _binLocationRecyclerAdapter.notifyItemChanged(_deletePosition);
                            } else {
                                //If no server connectivity then just notify
                                _binLocationRecyclerAdapter.notifyItemChanged(position);
                                UiHelper.showSnackBarMessage(rl_root, getString(R.string.msg_no_server_connectivity), Toast.LENGTH_SHORT, Enumerators.MessageType.Error);
                            }
                        });
                    } else {
                        // The local delete returns a success flag that is handled directly by
                        // onBinLocationDeleted.
                        onBinLocationDeleted(_binLocationMasterActivity.deleteBinLocations());
                    }
                    alertDialog.dismiss();
                },
                (view, alertDialog) -> {
                    _binLocationRecyclerAdapter.notifyItemChanged(position);
                    alertDialog.dismiss();
                });
    }

    /**
     * Maps a row index to the activity's current ID. Any negative index means "none" and stores
     * "-1". A null entry leaves the previous ID unchanged.
     */
    private void setBinLocationID(int position) {
        if (position >= 0) {
            INV_BinLocation binLocationBO = binLocations.get(position);
            if (binLocationBO != null) {
                _binLocationMasterActivity.setBinLocationID(String.valueOf(binLocationBO.getBinLocationID()));
            }
        } else {
            _binLocationMasterActivity.setBinLocationID("-1");
        }
    }

    /**
     * First bind: fetches the list, decides which adapter and button state to show, and marks the
     * stored ID as selected.
     */
    private void bindBinLocations() {
        /* Bind BinLocations list to ArrayList*/
        binLocations = _binLocationMasterActivity.getBinLocations(_isFirstLoad);

        /* Set binLocations list to BinLocationRecyclerAdapter*/
        _binLocationRecyclerAdapter = new BinLocationRecyclerAdapter(binLocations, getActivity());

        rcv_binLocation.setLayoutManager(new LinearLayoutManager(getActivity()));

        /*If binLocation list is not empty then bind BinLocationRecyclerAdapter with list else bind
         EmptyRecyclerViewAdapter with empty message*/
        _emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_bin_location));

        // With rows present, the button depends only on the Add permission.
        if (!binLocations.isEmpty()) {
            rcv_binLocation.setVisibility(View.VISIBLE);
            /*If user don't have add permission then add button is not visible*/
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_BinLocations.name(), Enumerators.EventAction.Add.getValue()))
                btn_add_bin_location.show();
            else
                btn_add_bin_location.hide();

            rcv_binLocation.setAdapter(_binLocationRecyclerAdapter);
        } else {
            // With an empty list in landscape, the button is hidden whatever the permission.
            if (UiHelper.isOrientationLandscape(getActivity())) {
                btn_add_bin_location.hide();
            } else {
                if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_BinLocations.name(), Enumerators.EventAction.Add.getValue()))
                    btn_add_bin_location.show();
                else
                    btn_add_bin_location.hide();
            }

            rcv_binLocation.setAdapter(_emptyAdapter);
        }

        /*tell adapter about selectedItemID*/
        _binLocationRecyclerAdapter.setBinLocationID(_binLocationMasterActivity.getBinLocationID());
        _binLocationRecyclerAdapter.notifyDataSetChanged();

        _isFirstLoad = false;
    }

    /**
     * Reloads the list and rebuilds the adapter after a refresh, sort or delete. When isFromSort
     * is true, the selection highlight is kept but the list is not scrolled to it.
     */
    public void rebindBinLocations(boolean isFromSort) {
        binLocations = _binLocationMasterActivity.getBinLocations(false);
        // The new adapter is attached only in the non-empty branch, through setSelectedItem.
        _binLocationRecyclerAdapter = new BinLocationRecyclerAdapter(binLocations, getActivity());

        if (!binLocations.isEmpty()) {
            rcv_binLocation.setVisibility(View.VISIBLE);
            /*If user don't have add permission then add button is not visible*/
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_BinLocations.name(), Enumerators.EventAction.Add.getValue())) {
                btn_add_bin_location.show();
            } else {
                btn_add_bin_location.hide();
            }
            setSelectedItem(isFromSort);
        } else {
            if (UiHelper.isOrientationLandscape(getActivity())) {
                btn_add_bin_location.hide();
            } else {
                /*If user don't have add permission then add button is not visible*/
                if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_BinLocations.name(), Enumerators.EventAction.Add.getValue())) {
                    btn_add_bin_location.show();
                } else {
                    btn_add_bin_location.hide();
                }
            }

            // Reuses the empty adapter built in bindBinLocations rather than creating a new one.
            rcv_binLocation.setAdapter(_emptyAdapter);
        }

    }

    /**
     * Attaches the rebuilt adapter with the current ID highlighted, then scrolls to that row
     * unless the reload came from a sort.
     */
    private void setSelectedItem(boolean isFromSort) {
        int selectedIndex;
        _binLocationRecyclerAdapter.setBinLocationID(_binLocationMasterActivity.getBinLocationID());
        rcv_binLocation.setAdapter(_binLocationRecyclerAdapter);
        _binLocationRecyclerAdapter.notifyDataSetChanged();

        if (!isFromSort) {
            int counter = 0;
            for (INV_BinLocation binLocationBO : binLocations) {
                // Linear scan by ID. If no ID matches, the loop ends with counter equal to the
                // list size.
                if (binLocationBO.getBinLocationID().equals(_binLocationMasterActivity.getBinLocationID())) {
                    break;
                }
                counter++;
            }
            selectedIndex = counter;
            rcv_binLocation.scrollToPosition(selectedIndex);
        }
    }

    private void initializeViews(View view) {
        // Kept for the toast text in onBinLocationDeleted.
        _context = getActivity();

        rcv_binLocation = view.findViewById(R.id.rcv_binLocation);
        rl_root = view.findViewById(R.id.rl_root);
        btn_add_bin_location = view.findViewById(R.id.btn_add_bin_location);
        // On every layout pass the button's parent copies the button's visibility, so hiding the
        // button also hides its container.
        btn_add_bin_location.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btn_add_bin_location.getParent()).setVisibility(btn_add_bin_location.getVisibility()));
        // Requires the host to be a BinLocationMasterActivity; any other host fails with a
        // ClassCastException here.
        _binLocationMasterActivity = (BinLocationMasterActivity) getActivity();
        swp_refresh_layout = view.findViewById(R.id.swp_refresh_layout);

        /*Button is hide by default*/
        btn_add_bin_location.hide();
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint("Search by name");

    }

    /**
     * Shows or hides the whole list screen. Null counts as false and hides it.
     */
    public void isShowDetail(Boolean isShowDetail) {
        rl_root.setVisibility(Boolean.TRUE.equals(isShowDetail) ? View.VISIBLE : View.GONE);
    }

    /**
     * After a successful delete, the list is reloaded and a neighbouring row is selected. After a
     * failed delete, the rows are redrawn to undo the swipe and an error toast is shown.
     */
    public void onBinLocationDeleted(boolean isBinLocationDeleted) {
        if (isBinLocationDeleted) {
            UiHelper.showMessage(getActivity(), _context.getString(R.string.msg_delete_success), Toast.LENGTH_SHORT);
            rebindBinLocations(false);
            // Moves selection to the row that now holds the deleted index in the rebuilt list, when
            // one exists. For example, deleting index 1 of 4 leaves 3 rows and selects index 1.
            if (binLocations != null && !binLocations.isEmpty() && binLocations.size() > _deletePosition)
                setBinLocationID(Math.max(_deletePosition, 0));
            // The double negation evaluates to true when the empty adapter is attached or the
            // attached adapter has no rows, so the activity learns whether the list is now empty.
            _binLocationMasterActivity.rebindEntryOnDelete(!(!Objects.requireNonNull(rcv_binLocation.getAdapter()).getClass().equals(EmptyRecyclerViewAdapter.class) && (rcv_binLocation.getAdapter().getItemCount() != 0)));
        } else {
            _binLocationRecyclerAdapter.notifyDataSetChanged();
            UiHelper.showMessage(getActivity(), _context.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the search view, which handles the results of activities it started.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }

}
