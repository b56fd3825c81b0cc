/*
 * Shows the host activity's zones in a list with search, pull-to-refresh, tap-to-select and
 * swipe-left-to-delete. The zones come from activity.getZones() in bindZone. The selected zone
 * lives in the activity's zone ID, which the adapter reads for highlighting and
 * scrollToSelectedZone reads for scrolling. Taps and confirmed deletes go to the host through
 * OnFragmentInteractionListener. afterZoneDeleted takes the delete outcome, moves the selection to
 * a neighbouring zone and rebinds. onAttach must set activity and listener before onCreateView
 * wires the events, and the first bind waits for onActivityCreated, when the views already exist.
 */
package com.talvoria.justbilling.masters.zone;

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
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class ZoneMasterFragment extends Fragment {

    /**
     * The host, cast to its concrete type because the code calls activity-only methods such as
     * getZones, getZoneID, setZoneID, onSearch and setMode.
     */
    ZoneMasterActivity activity;
    // region variables
    SwipeRefreshLayout swpRefreshLayout;
    RecyclerView rcvZoneMasters;
    ZoneMasterRecyclerAdapter zoneMasterAdapter;
    ArrayList<COM_ZoneMaster> zoneMasterList;
    /**
     * Set only when the user confirms a delete; afterZoneDeleted reads it to choose the next zone,
     * so it must match the position handed to onDeleteZone.
     */
    int deletePosition;
    ZoneMasterFragment.OnFragmentInteractionListener listener;
    TextView tvNoData;

    private EffiaSearchView efSearchView;

    /**
     * Callbacks the host must implement; onAttach casts the context to this type.
     */
    interface OnFragmentInteractionListener {
        void onItemClick(COM_ZoneMaster zoneMaster);

        void onDeleteZone(int deletePosition);

        void setMenuAddIconVisibility(Boolean isVisible);

        void bindAfterDelete(COM_ZoneMaster zoneMaster);

        void resetEntryForm();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts sit in the try, so a host that isn't a ZoneMasterActivity also ends in
            // the rethrown exception, whose message mentions only the listener.
            activity = (ZoneMasterActivity) getActivity();
            listener = (ZoneMasterFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException castException) {

            throw new ClassCastException(context + "" +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zone_master, container, false);
        inflateViews(view);
        setViewEvents();
        return view;
    }

    /**
     * Loads the zones once the host exists; the first zone is pushed to the listener only in
     * landscape and only when the list is non-empty, so portrait waits for a tap.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // load zone list
        bindZone();

        // fill entry form with first item
        if (zoneMasterList != null && !zoneMasterList.isEmpty() && UiHelper.isOrientationLandscape(activity))
            listener.onItemClick(zoneMasterList.get(0));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after detaching.
        listener = null;
    }

    /**
     * Inflates UI views
     *
     * @param view
     */
    private void inflateViews(View view) {
        rcvZoneMasters = view.findViewById(R.id.rcv_zone_masters);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_zone_master_page);
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        tvNoData = view.findViewById(R.id.tv_no_data_zone);
    }

    /**
     * Delegates to the search view, which needs the activity to do the toggling.
     */
    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    /**
     * Sets listners for views
     */
    private void setViewEvents() {
        // search view listener
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String newText) {
                // Each query change is handed to the activity, which filters its zones.
                activity.onSearch(newText);
            }

            @Override
            public void onCloseListener() {
                // Null tells the activity the search was closed rather than set to a new query.
                activity.onSearch(null);
            }
        });

        // refresh listener
        swpRefreshLayout.setOnRefreshListener(() -> {
            // contents below will run on screen refresh
            bindZone();
            // bindZone reloads synchronously, so the spinner can be stopped right after it
            // returns.
            swpRefreshLayout.setRefreshing(false);
        });

        // zone list item click listener
        rcvZoneMasters.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvZoneMasters,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, float x, float y) {
                        // The tapped position indexes zoneMasterList directly, so the list must
                        // still match what the adapter shows.
                        if (zoneMasterList != null && !zoneMasterList.isEmpty())
                            listener.onItemClick(zoneMasterList.get(position));
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        // swipe event listener
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            // The callback allows no drag directions and only left swipes, so rows never move and
            // false is returned.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row has already left the screen; processDeleteZone asks for
                // confirmation and both answers redraw it.
                if (zoneMasterList != null && !zoneMasterList.isEmpty())
                    processDeleteZone(viewHolder.getAbsoluteAdapterPosition());
            }

            // Paints what the left swipe reveals, then lets super translate the row. dX is
            // negative, so the grey strip spans from right + dX to right; for example right 1080
            // and dX -300 gives 780 to 1080. The white delete icon stays pinned at the right edge.
            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                int itemHeight = itemView.getBottom() - itemView.getTop();

                // A holder with no adapter position, such as one being removed, gets no background
                // or icon.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION)
                    return;

                Drawable deleteDrawable = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                deleteDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable background = new ColorDrawable(Color.GRAY);
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // Centres the icon vertically: a 120-pixel row with a 48-pixel icon gives top +
                // 36.
                int deleteIconTop = itemView.getTop() + (itemHeight - deleteDrawable.getIntrinsicHeight()) / 2;
                int deleteIconMargin = 0;
                // With a margin of 0 the icon's right edge sits flush with the row's right edge.
                int deleteIconLeft = itemView.getRight() + deleteIconMargin - deleteDrawable.getIntrinsicWidth();
                int deleteIconRight = itemView.getRight() + deleteIconMargin;
                int deleteIconBottom = deleteIconTop + deleteDrawable.getIntrinsicHeight();

                deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteDrawable.draw(c);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rcvZoneMasters);
    }

    /**
     * Scrolls to the row whose ID equals the activity's zone ID, found by a linear scan. It is
     * called from bindZone only after the list proved non-empty.
     */
    public void scrollToSelectedZone() {
        // No zone selected means the top of the list.
        if (ValidationHelper.isNullOrEmpty(activity.getZoneID())) {
            rcvZoneMasters.scrollToPosition(0);
            return;
        }
        int currentIndex = 0;
        for (COM_ZoneMaster zoneMaster : zoneMasterList) {
            // Every zone needs a non-null ID, because equals is called on it.
            if (zoneMaster.getZoneID().equals(activity.getZoneID()))
                break;
            currentIndex++;
        }
        rcvZoneMasters.scrollToPosition(currentIndex);
    }

    /**
     * Binds zones to list
     */
    public void bindZone() {
        // Each bind takes the activity's current list and builds a fresh adapter and layout
        // manager instead of notifying the old adapter.
        zoneMasterList = activity.getZones();
        if (zoneMasterList != null && !zoneMasterList.isEmpty()) {
            zoneMasterAdapter = new ZoneMasterRecyclerAdapter(zoneMasterList, activity);
            rcvZoneMasters.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            listener.setMenuAddIconVisibility(true);
            rcvZoneMasters.setVisibility(View.VISIBLE);
            rcvZoneMasters.setAdapter(zoneMasterAdapter);
            scrollToSelectedZone();
        } else {
            // With no zones, the selection is cleared, the no-data text is shown and the entry
            // form is reset. Landscape also hides the add icon and switches the activity to Add
            // mode, while portrait keeps the add icon.
            activity.setZoneID(null);
            rcvZoneMasters.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(getString(R.string.no_data_to_display));
            listener.resetEntryForm();
            if (UiHelper.isOrientationLandscape(activity)) {
                listener.setMenuAddIconVisibility(false);
                activity.setMode(Enumerators.ScreenMode.Add);
            } else
                listener.setMenuAddIconVisibility(true);
        }
    }

    /**
     * Asks for confirmation and deletes zone
     */
    private void processDeleteZone(int position) {
        // Yes records the position and asks the host to delete; No only redraws the swiped row.
        EffiaCustomAlertDialog.showYesNoDialog(
                activity, R.string.confirm, R.string.msg_dialog_warning, 0
                , (view, dialog) -> {
                    // deletePosition is stored before onDeleteZone, so it is already set if
                    // afterZoneDeleted runs during that call.
                    deletePosition = position;
                    listener.onDeleteZone(position);
                    // Restores the swiped-away row until bindZone replaces the adapter.
                    zoneMasterAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                }, (view, dialog) -> {
                    zoneMasterAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                });
    }

    /**
     * called when zone is deleted from database
     *
     * @param isSuccess whether the deletion succeeded
     */
    public void afterZoneDeleted(boolean isSuccess) {
        // Picks the next selection from zoneMasterList before bindZone reloads it. With one zone
        // there is none; if the last row was deleted the previous row is taken, otherwise the
        // following one. With 5 zones, deleting position 4 picks index 3 and deleting position 2
        // picks index 3.
        if (isSuccess) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            COM_ZoneMaster zoneMaster;
            if (zoneMasterList.size() == 1)
                zoneMaster = null;
            else if (zoneMasterList.size() == deletePosition + 1)
                zoneMaster = zoneMasterList.get(deletePosition - 1);
            else zoneMaster = zoneMasterList.get(deletePosition + 1);
            if (zoneMaster == null) {
                activity.setZoneID(null);
                listener.bindAfterDelete(null);
            } else {
                activity.setZoneID(zoneMaster.getZoneID());
                listener.bindAfterDelete(zoneMaster);
            }
        } else
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);

        // Runs after both success and failure, reloading the list from the activity.
        bindZone();
    }

    /**
     * Notify list on adapter edit
     */
    public void notifyDataSetChanged() {
        // The adapter exists only once bindZone has found zones.
        if (zoneMasterAdapter != null)
            zoneMasterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results also go to the search view.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
}
