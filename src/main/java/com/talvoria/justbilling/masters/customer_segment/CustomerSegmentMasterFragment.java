/*
 * Shows the customer segments supplied by the host CustomerSegmentMasterActivity in a list,
 * highlights the one whose ID the activity holds, and sends taps, searches, pull-to-refresh and
 * swipe-to-delete back to that activity. The activity is the shared state: setCustomerSegmentID
 * writes the selected ID into it, and the adapter highlight and the scroll target are read back
 * from it. Lifecycle order matters: onAttach captures the listener, onCreateView finds views and
 * wires listeners, and onActivityCreated does the first bind, which creates the placeholder
 * adapter that later rebinds reuse. A delete runs from the swipe, through branch checks and a
 * confirm dialog, to the activity's delete call and then afterDeleteCustomerSegment, which picks
 * the next selection and reloads.
 */
package com.talvoria.justbilling.masters.customer_segment;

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
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;
import java.util.Objects;

public class CustomerSegmentMasterFragment extends Fragment {
    /**
     * True only on a fresh creation with no saved state; passed to the activity for the first load
     * and cleared once bindCustomerSegments finishes.
     */
    private boolean _isFirstLoad;
    private Context _context;
    private CustomerSegmentMasterActivity _customerSegmentMasterActivity;
    private CustomerSegmentRecyclerAdapter _customerSegmentRecyclerAdapter;
    private ArrayList<CRM_CustomerSegment> _customerSegmentList;
    private OnFragmentInteractionListener _listener;
    private RecyclerView rcv_customerSegment;
    private EmptyRecyclerViewAdapter _emptyAdapter;
    /**
     * Row index to select after a delete; -1 when the swiped row was the last one, so
     * afterDeleteCustomerSegment's +1 lands on index 0.
     */
    private int _deletePosition;
    private EffiaSearchView efSearchView;
    private SwipeRefreshLayout swp_refresh_layout;
    private RelativeLayout rl_root;

    /**
     * The search view is given the activity, which then receives the queries through the listeners
     * set in initializeListeners.
     */
    public void toggleSearch() {
        efSearchView.toggleSearchView(_customerSegmentMasterActivity);
    }

    /**
     * Implemented by the host activity; onAttach enforces this with a cast.
     */
    public interface OnFragmentInteractionListener {
        void setMenuAddIconVisibility(Boolean isVisible);

        void onFragmentInteraction();
    }
    /**
     * Uses the views found by initializeViews, so onCreateView calls it after that.
     */
    private void initializeListeners() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() {
                // Closing the search passes an empty query to the same onSearch call used for
                // typed text.
                _customerSegmentMasterActivity.onSearch("");
            }

            @Override
            public void onQueryTextListener(String searchWord) {
                _customerSegmentMasterActivity.onSearch(searchWord);
            }
        });

        // The list is reloaded within this call, so the spinner is stopped straight after;
        // isFromSort false makes the list scroll back to the selected segment.
        swp_refresh_layout.setOnRefreshListener(() -> {
            rebindCustomerSegments(false);
            _customerSegmentMasterActivity.hideMenuItem();
            swp_refresh_layout.setRefreshing(false);
        });

        // Row taps close the keyboard and select that row; long presses are ignored.
        rcv_customerSegment.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcv_customerSegment, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(_customerSegmentMasterActivity);
                onItemTouch(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {}

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {}
        }));
        // Swipe-to-delete is offered only for cloud, non-distribution setups, and the helper is
        // attached only when the user also holds the Delete right for customer segments.
        if (JustBillingApplication.getJbContext().isCloud() &&
                !JustBillingApplication.getJbContext().isDistribution()) {
            // No drag directions and only left swipes.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    // Drag moves are refused because reordering is not supported.
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    swipeBlock(viewHolder);
                }

                @Override
                public void onChildDraw(Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;

                    // Rows being removed report NO_POSITION; for them nothing is drawn, not even
                    // the super call.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;

                    Drawable deleteIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete);
                    deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    // The gray strip runs from the row's right edge back by the swipe distance; dX
                    // is negative on a left swipe, so right 1080 and dX -300 give a strip from 780
                    // to 1080.
                    ColorDrawable swipeBackground = new ColorDrawable(Color.GRAY);
                    swipeBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    swipeBackground.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                    // The icon sits flush with the right edge and is centred vertically: a row
                    // from 100 to 220 with a 48 px icon gets top 100 + (120 - 48) / 2 = 136 and
                    // bottom 184.
                    int deleteIconLeft = itemView.getRight() + 0 - intrinsicWidth;
                    int deleteIconRight = itemView.getRight() + 0;
                    int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int deleteIconBottom = deleteIconTop + intrinsicHeight;

                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                    deleteIcon.draw(c);

                    // Called last so the row itself is drawn, translated, over the background and
                    // icon.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerSegments.name(),Enumerators.EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcv_customerSegment);
        }

    }
    /**
     * On the empty-list placeholder a swipe deletes nothing; redrawing the swiped row puts it back
     * in place.
     */
    private void swipeBlock(RecyclerView.ViewHolder viewHolder) {
        if (_customerSegmentList == null || _customerSegmentList.isEmpty()) {
            int position1 = viewHolder.getAdapterPosition();
            _emptyAdapter.notifyItemChanged(position1);
        } else {
            Objects.requireNonNull(rcv_customerSegment.getAdapter());
            int itemCount = rcv_customerSegment.getAdapter().getItemCount();
            int position = viewHolder.getAdapterPosition();
            // With 5 rows, swiping index 4 stores -1 and swiping index 2 stores 2, so the row
            // after a deletion becomes the next selection, wrapping to the top for the last row.
            if (itemCount == position + 1) {
                _deletePosition = -1;
            } else {
                _deletePosition = position;
            }
            // The swiped row's ID is stored in the activity before confirming; the delete calls
            // that follow pass no ID of their own.
            setCustomerSegmentID(position);
            processDeleteCustomerSegment(position);
        }
    }
    /**
     * Taps on the placeholder are ignored. Otherwise the row's ID is stored in the activity before
     * replaceFragment(true), and the highlight is then refreshed from the activity's ID, not from
     * the position.
     */
    private void onItemTouch(int position) {
        if (_customerSegmentList != null && !_customerSegmentList.isEmpty()) {
            setCustomerSegmentID(position);
            _customerSegmentMasterActivity.replaceFragment(true);
            _customerSegmentRecyclerAdapter.setSegmentID(_customerSegmentMasterActivity.getSegmentID());
            _customerSegmentRecyclerAdapter.notifyDataSetChanged();
        }
    }
    private void processDeleteCustomerSegment(final int position) {
        // Segments with a branch ID of zero or less are refused without a dialog: the row is
        // redrawn back into place and a message is shown.
        if (_customerSegmentList.get(position).getUserOrgBranchID()<=0){
            _customerSegmentRecyclerAdapter.notifyItemChanged(position);
            UiHelper.showMessage(getActivity(), _context.getString(R.string.msg_system_tax_group_delete_failed), Toast.LENGTH_SHORT);
        }else{
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.dialog_delete),
                    Enumerators.EventAction.Delete.getValue(),
                    Enumerators.AnalyticsScreenName.CustomerSegmentMasterActivity.getValue());
            // Both buttons dismiss the dialog; the No button redraws the swiped row so it slides
            // back.
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
                if (JustBillingApplication.getJbContext().isCloud()) {
                    // Cloud deletes first check that the server is reachable; when it is not, the
                    // row is restored and an error snackbar is shown on the root layout.
                    NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, isConnected -> {
                        if (Boolean.TRUE.equals(isConnected)) {
                            _customerSegmentMasterActivity.deleteCloudCustomerSegment();
                            _customerSegmentRecyclerAdapter.notifyItemChanged(_deletePosition);
                        } else {
                            _customerSegmentRecyclerAdapter.notifyItemChanged(position);
                            UiHelper.showSnackBarMessage(rl_root, getString(R.string.msg_no_server_connectivity), 0, Enumerators.MessageType.Error);
                        }
                    });
                } else {
                    // The local delete returns its result directly, so the follow-up runs in
                    // place.
                    boolean isDelete = _customerSegmentMasterActivity.deletecustomerSegment();
                    afterDeleteCustomerSegment(isDelete);
                    _customerSegmentRecyclerAdapter.notifyItemChanged(position);
                }
                dialog.dismiss();
            }, (view, dialog) -> {
                _customerSegmentRecyclerAdapter.notifyItemChanged(position);
                dialog.dismiss();
            });
        }
    }
    /**
     * Negative positions store "-1" in the activity, the value setAdapterNotify also uses for no
     * highlight; other positions are read from the list held at the time of the call.
     */
    private void setCustomerSegmentID(int position) {
        if (position >= 0) {
            CRM_CustomerSegment crmCustomerSegment = _customerSegmentList.get(position);
            if (crmCustomerSegment != null) {
                String strSegmentId = String.valueOf(crmCustomerSegment.getSegmentID());
                _customerSegmentMasterActivity.setSegmentID(strSegmentId);
            }
        } else
            _customerSegmentMasterActivity.setSegmentID("-1");
    }
    /**
     * First bind, run from onActivityCreated. It creates the placeholder adapter that
     * rebindCustomerSegments reuses, so it has to run before any rebind.
     */
    private void bindCustomerSegments() {
        _customerSegmentList = _customerSegmentMasterActivity.getCustomerSegments(_isFirstLoad);
        _customerSegmentRecyclerAdapter = new CustomerSegmentRecyclerAdapter(_customerSegmentList);
        rcv_customerSegment.setLayoutManager(new LinearLayoutManager(getActivity()));
        _emptyAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_customer_segment));
        if (!_customerSegmentList.isEmpty()) {
            _customerSegmentMasterActivity.isShowDetail(true);
            rcv_customerSegment.setVisibility(View.VISIBLE);
            rcv_customerSegment.setAdapter(_customerSegmentRecyclerAdapter);
            // In landscape the first row is selected automatically, through the same path as a
            // tap.
            if (UiHelper.isOrientationLandscape(requireContext()))
                onItemTouch(0);
        } else {
            _customerSegmentMasterActivity.isShowDetail(false);
            rcv_customerSegment.setAdapter(_emptyAdapter);
        }
        // Set on both branches, so the adapter has an ID before any row is bound.
        _customerSegmentRecyclerAdapter.setSegmentID(_customerSegmentMasterActivity.getSegmentID());
        _customerSegmentRecyclerAdapter.notifyDataSetChanged();
        _isFirstLoad = false;
    }
    /**
     * Reloads from the activity without the first-load flag and replaces the row adapter;
     * isFromSort true keeps the current scroll position instead of jumping to the selected row.
     */
    public void rebindCustomerSegments(boolean isFromSort) {
        _customerSegmentList = _customerSegmentMasterActivity.getCustomerSegments(false);
        _customerSegmentRecyclerAdapter = new CustomerSegmentRecyclerAdapter(_customerSegmentList);
        if (!_customerSegmentList.isEmpty()) {
            _customerSegmentMasterActivity.isShowDetail(true);
            rcv_customerSegment.setVisibility(View.VISIBLE);
            // While rows exist, the add icon follows the Add permission.
            _listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
           setSelectedItem(isFromSort);
            if (UiHelper.isOrientationLandscape(requireContext())) {
                onItemTouch(0);
            }
        }
        else
        {
            _customerSegmentMasterActivity.isShowDetail(false);
            // With no rows, landscape hides the add icon outright while portrait still follows the
            // Add permission.
            if (UiHelper.isOrientationLandscape(getActivity())) {
                _listener.setMenuAddIconVisibility(false);
            } else {
                _listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            }
            rcv_customerSegment.setAdapter(_emptyAdapter);
        }
    }

    /**
     * Checks the given event-action value against the customer segment task code.
     */
    public Boolean isUserCanDoTask(String i)
    {
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_CustomerSegments.name(),i);
    }

    /**
     * Attaches the adapter with the activity's ID as the highlight. Unless sorting, it counts rows
     * until the ID matches and scrolls there; with IDs A, B, C and C selected the count stops at
     * 2.
     */
    private void setSelectedItem(boolean isFromSort) {
        _customerSegmentRecyclerAdapter.setSegmentID(_customerSegmentMasterActivity.getSegmentID());
        rcv_customerSegment.setAdapter(_customerSegmentRecyclerAdapter);
        _customerSegmentRecyclerAdapter.notifyDataSetChanged();
        if (!isFromSort) {
            int counter = 0;
            for (CRM_CustomerSegment cs : _customerSegmentList) {
                if (cs.getSegmentID().equals(_customerSegmentMasterActivity.getSegmentID())) {
                    break;
                }
                counter++;
            }
            rcv_customerSegment.scrollToPosition(counter);
        }
    }
    /**
     * Clears the highlight with "-1", the value setCustomerSegmentID stores for no selection; the
     * activity's ID is left as it is.
     */
    public void setAdapterNotify() {
        _customerSegmentRecyclerAdapter.setSegmentID("-1");
        _customerSegmentRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The host must be a CustomerSegmentMasterActivity, or the cast throws ClassCastException.
     */
    private void initializeViews(View view) {
        _context = getActivity();
        rcv_customerSegment = view.findViewById(R.id.rcv_customer_segment);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_customer_segment);
        _customerSegmentMasterActivity = (CustomerSegmentMasterActivity) getActivity();
        swp_refresh_layout = view.findViewById(R.id.swp_refresh_layout);
        rl_root = view.findViewById(R.id.rl_root);
    }
    /**
     * On success the next selection comes from _customerSegmentList as it stands before the
     * rebind: index _deletePosition + 1, the row after the deleted one, or index 0 when the last
     * row was deleted. The activity is then told whether the list is now empty.
     */
    public void afterDeleteCustomerSegment(boolean isDelete) {
        boolean result;
        if (isDelete) {
            String message = _context.getString(R.string.msg_delete_success);
            UiHelper.showMessage(getActivity(), message, Toast.LENGTH_SHORT);
            setCustomerSegmentID(_deletePosition + 1);
            rebindCustomerSegments(false);
            Objects.requireNonNull(rcv_customerSegment.getAdapter());
            // Empty means either the placeholder adapter is attached or the row adapter has no
            // items.
            if (rcv_customerSegment.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class) || rcv_customerSegment.getAdapter().getItemCount() == 0) {
                result = true;
            } else {
                result = false;
            }
            _customerSegmentMasterActivity.rebindEntryOnDelete(result);
        }
        else {
            // On failure the list is still reloaded and a long failure message is shown.
            _customerSegmentRecyclerAdapter.notifyItemChanged(_deletePosition);
            rebindCustomerSegments(false);
            UiHelper.showMessage(getActivity(), _context.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps these fields across configuration changes, and onCreate is
        // not run again then, so _isFirstLoad stays false after the first bind.
        setRetainInstance(true);
        if (savedInstanceState == null)
            _isFirstLoad = true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_segment_master, container, false);
        initializeViews(view);
        initializeListeners();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until the activity exists because the list, the selection and the
        // orientation checks all depend on it.
        bindCustomerSegments();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with a clearer message if the host does not implement the interface.
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference; rebindCustomerSegments uses _listener, so it must not run
        // after detach.
        _listener = null;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the search view unchanged.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
}
