/*
 * Shows the host activity's list of advance-paid records in a RecyclerView and passes user actions
 * back to that activity. On every resume or pull-to-refresh, bindAdvancePaid reads the list again
 * from the activity. It then either shows the empty-state text or builds a fresh adapter and
 * scrolls to the record whose ID the activity holds as selected. A tap passes the tapped record to
 * the listener, and a left swipe starts a two-step delete: a yes/no confirmation, then a remarks
 * dialog whose text goes to the listener. The host reports the outcome through
 * afterAdvancePaidDeleted, which picks a neighbouring record to select before rebinding.
 */
package com.talvoria.justbilling.masters.advance_paid;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class AdvancePaidMasterFragment extends Fragment {

    /**
     * The host activity seen as the callback interface; it is set in onAttach and cleared in
     * onDetach.
     */
    OnFragmentInteractionListener listener;
    /**
     * The list reference is taken from activity.getAdvancePaidList() on each bind, and adapter
     * positions index straight into it.
     */
    ArrayList<VU_ACC_AdvancePaid> advancePaidList;

    AdvancePaidRecyclerAdapter advancePaidRecyclerAdapter;
    RecyclerView rcvAdvancePaid;

    TextView tvNoData;
    AdvancePaidMasterActivity activity;
    /**
     * Adapter position of the row whose delete remarks were accepted; afterAdvancePaidDeleted
     * reads it to choose the record to select next.
     */
    int deletePosition;
    private EffiaSearchView efSearchView;

    FloatingActionButton btnAdd;
    SwipeRefreshLayout swipeRefreshLayout;

    public AdvancePaidMasterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts target the same host, so a host of the wrong type makes one of them
            // throw, and that exception is rethrown with a clearer message.
            activity = (AdvancePaidMasterActivity)getActivity();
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
        View view;
        view = inflater.inflate(R.layout.fragment_advance_received_master, container, false);
        inflateViews(view);
        setViewEvents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In landscape, if the list already holds data, the first record is passed to the listener
        // straight away.
        if(advancePaidList != null && !advancePaidList.isEmpty() && UiHelper.isOrientationLandscape(activity)){
            listener.onItemClick(advancePaidList.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on each resume picks up any changes the activity made to its list while this
        // fragment was paused.
        bindAdvancePaid();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void inflateViews(View view) {

        rcvAdvancePaid = view.findViewById(R.id.rcv_advance_received);

        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_advance_paid_page);

        btnAdd = view.findViewById(R.id.btn_add_advance);
        // After every layout pass, the parent's visibility is copied from the button's, so hiding
        // the button with hide() also hides its container.
        btnAdd.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAdd.getParent()).setVisibility(btnAdd.getVisibility()));

        swipeRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        tvNoData = view.findViewById(R.id.tv_no_data);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    private void setViewEvents() {

        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                // The activity does the filtering; closing the search sends it null instead of a
                // word.
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                activity.onSearch(null);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The refresh indicator is stopped as soon as the rebind returns.
            bindAdvancePaid();
            swipeRefreshLayout.setRefreshing(false);
        });

        btnAdd.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AdvancePaidMasterActivity.getValue());
            listener.onAddNewClick();
        });

        rcvAdvancePaid.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, rcvAdvancePaid,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position, float x, float y) {
                        UiHelper.hideSoftKeyboard(activity);
                        // This guard ignores taps that arrive while the list is null or empty.
                        if(advancePaidList != null && !advancePaidList.isEmpty()){
                            listener.onItemClick(advancePaidList.get(position));
                        }
                    }
                    @Override public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
                    }
                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );
        // A drag flag of 0 turns off reordering, and only left swipes are enabled, which start a
        // deletion.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if(advancePaidList != null && !advancePaidList.isEmpty()){
                    // The swiped row stays off-screen until a dialog button calls
                    // notifyItemChanged for this position, which redraws the row in place.
                    processDeleteAdvancePaid(viewHolder.getAdapterPosition());
                    //SEND_EVENT_TO_FA
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.AdvancePaidMasterActivity.getValue());
                }
            }

            //SWIPE BACKGROUND WITH DELETE ICON
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                Drawable icon;
                ColorDrawable background;

                // Nothing is drawn for a holder that is being removed or recycled, since its
                // position is no longer known.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                icon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                background = new ColorDrawable(Color.GRAY);
                // dX is negative for a left swipe, so the grey strip runs from the row's right
                // edge back by the distance swiped; for example, right=1080 and dX=-300 give
                // left=780.
                background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);
                int itemHeight = itemView.getBottom() - itemView.getTop();

                int ico_intrinsicWidth = icon.getIntrinsicWidth();
                int ico_intrinsicHeight = icon.getIntrinsicHeight();

                // The icon sits flush against the right edge and is centred vertically: in a
                // 200px-tall row, a 48px icon has top = row top + (200-48)/2 = row top + 76.
                int ico_left = itemView.getRight() - 0 - ico_intrinsicWidth;
                int ico_right = itemView.getRight() - 0;
                int ico_top = itemView.getTop() + (itemHeight - ico_intrinsicHeight) / 2;
                int ico_bottom = ico_top + ico_intrinsicHeight;

                icon.setBounds(ico_left, ico_top, ico_right, ico_bottom);
                icon.draw(c);
                // super draws the row itself, shifted by dX, on top of the background painted
                // above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rcvAdvancePaid);
    }

    /**
     * Second step of deletion. OK with non-empty text stores the position, passes the position and
     * trimmed remarks to the listener, restores the swiped row and closes; empty text shows an
     * error and leaves the dialog open. Cancel restores the row and closes.
     */
    private void showRemarks(final int position) {

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText editText = dialogView.findViewById(R.id.edt_remarks);

        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(), getResources().getString(R.string.delete_remarks), "", 0, (view, dialog) -> {
            if(ValidationHelper.isNullOrEmpty(editText.getText().toString())){
                editText.setError(getString(R.string.pls_enter_remarks));
                editText.requestFocus();
                // Asks the enclosing parent to bring the field, now showing its error, into view.
                editText.getParent().requestChildFocus(editText, editText);
            }else{
                deletePosition = position;
                listener.onDeleteAdvancePaid(position, editText.getText().toString().trim());
                advancePaidRecyclerAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
            //SEND_EVENT_TO_FA
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.AdvancePaidMasterActivity.getValue());
        }, (view, dialog) -> {
            advancePaidRecyclerAdapter.notifyItemChanged(position);
            dialog.dismiss();
        }, dialogView);
    }

    /**
     * With no selected ID, the list scrolls to the top; otherwise a linear scan finds the first
     * record with the same ID, so a match at index 3 scrolls to 3.
     */
    public void scrollToSelectedAdvancePaid() {
        if (ValidationHelper.isNullOrEmpty(activity.getAdvancePaidID())) {
            rcvAdvancePaid.scrollToPosition(0);
        } else {
            int i = 0;
            for (VU_ACC_AdvancePaid vuACCAdvanceReceived : advancePaidList) {
                if (vuACCAdvanceReceived.getAdvancePaidID().equals(activity.getAdvancePaidID())) {
                    break;
                }
                i++;
            }
            rcvAdvancePaid.scrollToPosition(i);
        }
    }

    public void bindAdvancePaid() {
        //GET ALL ADVANCE PAID LIST
        advancePaidList = activity.getAdvancePaidList();
        // Empty case: clears the selection, shows the no-data text and resets the entry form. In
        // landscape it also hides the add button and switches the activity to Add mode.
        if (advancePaidList == null || advancePaidList.isEmpty()) {
            activity.setAdvancePaidID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvAdvancePaid.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.no_data_to_display));
            listener.resetEntryForm();
            if(UiHelper.isOrientationLandscape(activity)){
                btnAdd.hide();
                activity.setMode(Enumerators.ScreenMode.Add);
            }else{
                btnAdd.show();
            }
        } else {
            // The new adapter holds the same list object the activity returned, so in-place
            // changes to that list show after notifyDataSetChanged.
            advancePaidRecyclerAdapter = new AdvancePaidRecyclerAdapter(advancePaidList, activity);
            rcvAdvancePaid.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            btnAdd.show();
            rcvAdvancePaid.setVisibility(View.VISIBLE);
            rcvAdvancePaid.setAdapter(advancePaidRecyclerAdapter);
            scrollToSelectedAdvancePaid();
        }
    }

    /**
     * First step of deletion: Yes moves on to the remarks dialog, and No redraws the swiped row
     * back into place.
     */
    public void processDeleteAdvancePaid(final int position) {
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            showRemarks(position);
            dialog.dismiss();
        }, (view, dialog) -> {
            advancePaidRecyclerAdapter.notifyItemChanged(position);
            dialog.dismiss();
        });
    }

    //AFTER DELETE ADVANCE PAID
    public void afterAdvancePaidDeleted(boolean isDeleteSuccess) {
        // On success, the next record to select is the one after deletePosition, or the one before
        // it if the deleted row was last, or none if the list had one entry. For example, with
        // size 5, deletePosition 4 selects index 3 and deletePosition 2 also selects index 3.
        if (isDeleteSuccess) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            VU_ACC_AdvancePaid availableCurrency;

            if (advancePaidList.size() == 1) {
                availableCurrency = null;
            } else {
                //DELETED FROM LAST
                if (advancePaidList.size() == deletePosition + 1) {
                    availableCurrency = advancePaidList.get(deletePosition - 1);
                } else {
                    availableCurrency = advancePaidList.get(deletePosition + 1);
                }
            }

            if (availableCurrency == null) {
                activity.setAdvancePaidID(null);
                //LIST EMPTY AFTER DELETION.
                listener.bindAdvancePaidAfterDelete(null);
            } else {
                activity.setAdvancePaidID(availableCurrency.getAdvancePaidID());
                listener.bindAdvancePaidAfterDelete(availableCurrency);
            }

            // Rebinding also scrolls the list to the ID that was just selected.
            bindAdvancePaid();
        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
            bindAdvancePaid();
        }
    }

    /**
     * Lets the host redraw rows after changing the shared list without building a new adapter; it
     * does nothing before the first non-empty bind.
     */
    public void notifyDataSetChanged(){
        if(advancePaidRecyclerAdapter!=null){
            advancePaidRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passed on so the search view receives this fragment's activity results.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks the host must implement; deleting, adding, opening and resetting the form are all
     * left to these methods.
     */
    interface OnFragmentInteractionListener {
        void onDeleteAdvancePaid(int position, String deleteRemarks);
        void onAddNewClick();
        void bindAdvancePaidAfterDelete(VU_ACC_AdvancePaid availableCurrency);
        void resetEntryForm();
        void onItemClick(VU_ACC_AdvancePaid advancePaid);
    }
}
