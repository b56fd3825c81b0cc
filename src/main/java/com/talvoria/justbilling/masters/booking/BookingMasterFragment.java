/*
 * Shows the bookings supplied by the hosting BookingMasterActivity and sends user actions back
 * through OnFragmentInteractionListener. bindBookings pulls the list from the activity, builds a
 * fresh BookingMasterAdapter and shows either the empty-state text or the list; in landscape it
 * also opens the first booking in the detail pane. Search text, pull-to-refresh, taps and left
 * swipes each route to the activity or the listener. A swipe asks for confirmation and the
 * listener performs the delete; afterBookingDeleted then picks a neighbouring booking to select
 * and rebinds.
 */
package com.talvoria.justbilling.masters.booking;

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
import androidx.annotation.Nullable;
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
import com.talvoria.justbilling.orm.VU_CRM_BookingMaster;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class BookingMasterFragment extends Fragment {
    /**
     * Replaced on every bindBookings call with whatever the activity returns, which may be null or
     * empty.
     */
    ArrayList<VU_CRM_BookingMaster> bookingMasters;
    private BookingMasterAdapter adapter;
    /**
     * Stored when a delete is confirmed and read later by afterBookingDeleted to choose which
     * booking to select next.
     */
    private int deletePosition;
    BookingMasterActivity activity;
    private TextView tvNoData;
    private EffiaSearchView efSearchView;
    private RecyclerView rcvBookings;
    private SwipeRefreshLayout swpRefreshLayout;
    OnFragmentInteractionListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            activity = (BookingMasterActivity) getActivity();
            // Both fields point at the host. A failure of either cast is rethrown as a
            // ClassCastException that names the context.
            listener = (OnFragmentInteractionListener)context;
        }catch (Exception ex){
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_booking_master, container, false);
        inflateViews(currentView);
        setViewEvents();
        return currentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindBookings();

        // After the first bind, a landscape layout opens the first booking in the detail pane as
        // soon as the list is non-empty.
        if (bookingMasters != null && !bookingMasters.isEmpty()) {
            if (UiHelper.isOrientationLandscape(activity)) {
                listener.onItemClick(bookingMasters.get(0));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep calling the host once it is detached.
        listener = null;
    }

    private void inflateViews(View currentView) {
        tvNoData = currentView.findViewById(R.id.txt_no_bookings_display);
        rcvBookings = currentView.findViewById(R.id.rcv_bookingmaster);
        efSearchView = currentView.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_booking_master);
        swpRefreshLayout = currentView.findViewById(R.id.swp_refresh_layout);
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
                activity.onSearch(null);
            }
        });

        // A refresh only re-reads the activity's current list. The spinner is stopped right after,
        // because bindBookings runs inline.
        swpRefreshLayout.setOnRefreshListener(() -> {
            bindBookings();
            swpRefreshLayout.setRefreshing(false);
        });

        rcvBookings.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvBookings, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);
                // Ignores taps while the list is null or empty.
                if (bookingMasters != null && !bookingMasters.isEmpty()) {
                    listener.onItemClick(bookingMasters.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }
        }));

        // Rows can be swiped left only. Dragging is disabled because onMove always returns false.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {

                if (bookingMasters != null && !bookingMasters.isEmpty()) {
                    processDeleteBooking(viewHolder.getAdapterPosition());
                    // The analytics event is sent when the swipe opens the confirmation dialog,
                    // before the user answers it.
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete),
                            Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.BookingMasterActivity.getValue());
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                // Draws nothing for a row that is no longer bound to an adapter position.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                if (deleteIcon == null) {
                    return;
                }
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                Drawable background = new ColorDrawable(Color.GRAY);

                // For a left swipe dX is negative, so the grey band runs from right+dX to the
                // right edge and grows as the row slides. For example, with right 1080 and dX
                // -300, the band covers 780 to 1080.
                int backgroundCornerOffset = (int)dX;
                background.setBounds(itemView.getRight() + backgroundCornerOffset,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                // The icon sits flush with the right edge and is centred vertically. For example,
                // an item height of 120 and an icon height of 48 give a top offset of (120-48)/2 =
                // 36.
                int deleteIconLeft = itemView.getRight() + 0 - intrinsicWidth;
                int deleteIconRight = itemView.getRight() + 0;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                // The default drawing runs last, so the row itself is drawn translated over the
                // band and icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        // The swipe helper is attached only when the user may delete bookings; otherwise rows
        // cannot be swiped at all.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Bookings.name(),
                Enumerators.EventAction.Delete.getValue())) {
            itemTouchHelper.attachToRecyclerView(rcvBookings);
        }
    }

    /**
     * Each call creates a new adapter and layout manager, so the scroll position is lost. Portrait
     * restores it through scrollToSelectedBooking.
     */
    public void bindBookings() {
        bookingMasters = activity.getBookings();
    
        // A null or empty list clears the selection and shows the empty text. In landscape with no
        // search text, the detail pane opens in Add mode and the Add menu icon is hidden.
        // Otherwise the icon follows the Add permission, so an empty search result does not switch
        // to Add mode.
        if (bookingMasters == null || bookingMasters.isEmpty()) {
            activity.setBookingMasterID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvBookings.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_no_bookings_display));
            activity.isShowDetail(false);
    
            if (UiHelper.isOrientationLandscape(activity) && TextUtils.isEmpty(efSearchView.getSearchText())) {
                activity.isShowDetail(true);
                listener.setMenuAddIconVisibility(false);
                activity.setMode(Enumerators.ScreenMode.Add);
            } else {
                listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            }
            return;
        }
    
        activity.isShowDetail(true);
        adapter = new BookingMasterAdapter(activity, bookingMasters);
        rcvBookings.setLayoutManager(new LinearLayoutManager(activity));
        tvNoData.setVisibility(View.GONE);
    
        listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
    
        rcvBookings.setVisibility(View.VISIBLE);
        rcvBookings.setAdapter(adapter);
    
        // On every rebind, landscape opens the first booking in the detail pane, while portrait
        // only scrolls to the selected one.
        if (UiHelper.isOrientationLandscape(requireContext())) {
            if (bookingMasters != null && !bookingMasters.isEmpty()) {
                listener.onItemClick(bookingMasters.get(0));
            }
        } else {
            scrollToSelectedBooking();
        }
    }

    /**
     * position is the adapter position of the swiped row.
     */
    public void processDeleteBooking(final int position) {
        EffiaCustomAlertDialog.showYesNoDialog(activity,
                R.string.confirm,
                R.string.msg_dialog_warning,
                0,
                (view, dialog) -> {
                    // Both buttons call notifyItemChanged, so the swiped row is rebound and drawn
                    // back in place. Confirming also stores the position and hands the delete to
                    // the listener.
                    deletePosition = position;
                    listener.onDeleteBooking(position);
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                },
                (view, dialog) -> {
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                });
    }

    public Boolean isUserCanDoTask(String actionType) {
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Bookings.name(),
                actionType);
    }

    public void scrollToSelectedBooking() {
        if (ValidationHelper.isNullOrEmpty(activity.getBookingMasterID())) {
            rcvBookings.scrollToPosition(0);
            return;
        }
        // Linear search by ID. If no row matches, position ends equal to the list size.
        int position = 0;
        for (VU_CRM_BookingMaster bookingMaster : bookingMasters) {
            if (bookingMaster.getBookingMasterID().equals(activity.getBookingMasterID())) {
                break;
            }
            position += 1;
        }
        rcvBookings.scrollToPosition(position);
    }

    /**
     * Runs after the listener's delete completes, using the list held from before the rebind,
     * which still contains the deleted row. Deleting the last row selects the one before it, so
     * with size 5 and deletePosition 4, index 3 is selected. Any other row selects the next one,
     * so deletePosition 2 also selects index 3. A list of one leaves nothing selected.
     */
    public void afterBookingDeleted(boolean deleteSuccess) {
        if (deleteSuccess) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), 1);
            VU_CRM_BookingMaster bookingMaster = null;
            if (bookingMasters.size()==1) {
                bookingMaster = null;
            }else{
                bookingMaster = bookingMasters.size() == deletePosition + 1 ? bookingMasters.get(deletePosition - 1) : bookingMasters.get(deletePosition + 1);
            }
            if(bookingMaster==null) {
                activity.setBookingMasterID(null);
                listener.bindBookingAfterDelete(null);
            }else{
                activity.setBookingMasterID(bookingMaster.getBookingMasterID());
                listener.bindBookingAfterDelete(bookingMaster);
            }
        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), 1);
        }
        // Rebinds whether or not the delete succeeded, so the list is reloaded from the activity
        // either way.
        bindBookings();
    }

    /**
     * Does nothing before the first non-empty bind, when no adapter exists yet.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the search view.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this with a cast.
     */
    interface OnFragmentInteractionListener{
        void onItemClick(VU_CRM_BookingMaster bookingMaster);
        void bindBookingAfterDelete(VU_CRM_BookingMaster bookingMaster);
        void setMenuAddIconVisibility(Boolean visibility);
        void onDeleteBooking(int position);
    }
}
