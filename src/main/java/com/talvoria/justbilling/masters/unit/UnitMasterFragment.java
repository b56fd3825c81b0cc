/*
 * Lists the measurement units held by the host UnitActivity in a RecyclerView, with search,
 * pull-to-refresh, tap-to-open and swipe-left-to-delete. The fragment changes no data itself:
 * taps, delete requests, form resets and add-icon visibility go through
 * OnFragmentInteractionListener, taken from the context in onAttach, while search text goes to
 * UnitActivity.onSearch. bindUnits rebuilds the adapter from getUnits() on each call and switches
 * between the list and an empty-state message; in landscape it opens the first unit. A delete runs
 * in order: swipe, then the confirm dialog stores deletePosition and calls onDeleteUnit, then
 * afterUnitDeleted takes the outcome, picks a neighbouring unit from deletePosition and rebinds.
 */
package com.talvoria.justbilling.masters.unit;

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
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that use this fragment must implement the
 * {@link OnFragmentInteractionListener} interface to handle interaction events.
 */
public class UnitMasterFragment extends Fragment {
    /**
     * Host activity: the source of the unit list, the selected unit code, the detail pane toggle
     * and the screen mode.
     */
    UnitActivity unitMasterActivity;
    SwipeRefreshLayout swpRefreshLayout;
    TextView tvNoData;
    private EffiaSearchView efSearchView;

    /**
     * Set to null in onDetach, so its methods can only be called while the fragment is attached.
     */
    OnFragmentInteractionListener listener;
    RecyclerView rcvUnitName;
    ArrayList<INV_MeasurementUnit> unitList;
    UnitMasterRecyclerAdapter unitMasterRecyclerAdapter;

    /**
     * Row index confirmed in the delete dialog; afterUnitDeleted reads it later to choose which
     * unit to select next.
     */
    int deletePosition;

    public UnitMasterFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failure in either cast is rethrown as ClassCastException naming the context.
        try {
            unitMasterActivity = (UnitActivity) getActivity();
            listener = (OnFragmentInteractionListener)context;
        } catch (Exception e) {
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_unit_master, container, false);
        inflateViews(view);
        setViewEvents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        // Binding waits until the activity exists, because bindUnits reads the units and mode from
        // it.
        bindUnits();


        //Auto select first item in landscape mode.
        if (unitList != null && !unitList.isEmpty()) {
            if ( UiHelper.isOrientationLandscape(unitMasterActivity)) {
                listener.onItemClick(unitList.get(0));
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }



    private void inflateViews(View view) {
        rcvUnitName = view.findViewById(R.id.rcv_unit_name);
        efSearchView =  view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_unit_master_page);
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        tvNoData =  view.findViewById(R.id.tv_no_data);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(unitMasterActivity);
    }



    private void setViewEvents() {


        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String query) {
                // Each query goes to the activity; closing the search sends null instead of a
                // query.
                unitMasterActivity.onSearch(query);
            }

            @Override
            public void onCloseListener() {
                unitMasterActivity.onSearch(null);
            }
        });

        // The list is rebuilt from the activity's current units, then the refresh indicator is
        // stopped at once, since bindUnits returns only after binding.
        swpRefreshLayout.setOnRefreshListener(() -> {

            bindUnits();

            swpRefreshLayout.setRefreshing(false);
        });

        rcvUnitName.
                addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvUnitName,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, float x, float y) {
                                UiHelper.hideSoftKeyboard(unitMasterActivity);

                                // The clicked position indexes unitList directly, which matches
                                // the adapter because the adapter is built from this same list.
                                if (unitList != null && !unitList.isEmpty()) {

                                    listener.onItemClick(unitList.get(position));
                                }

                            }

                            @Override
                            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        })
                );


        //Set swipe Callback handlers for recyclerview item (swipe left to delete unit)
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    @Override
                    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                        return super.getSwipeDirs(recyclerView, viewHolder);

                    }

                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        if (unitList != null && !unitList.isEmpty()) {

                            // The swiped row stays swiped until the dialog's handlers notify that
                            // it changed.
                            processDeleteUnit(viewHolder.getAbsoluteAdapterPosition());
                        }

                    }

                    @Override
                    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                            @NonNull RecyclerView.ViewHolder viewHolder, float dX,
                                            float dY, int actionState, boolean isCurrentlyActive) {

                        View itemView = viewHolder.itemView;

                        // Views with no adapter position, such as rows being removed, get no
                        // background or icon.
                        if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                            // not interested in those
                            return;
                        }

                        Drawable deleteIcon = ContextCompat.getDrawable(requireActivity(),R.drawable.ico_delete);
                        deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                        ColorDrawable background = new ColorDrawable(Color.GRAY);
                        // dX is negative on a left swipe, so the gray area runs from the row's
                        // right edge back by the swipe distance; with right = 1080 and dX = -120
                        // it covers 960 to 1080.
                        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        background.draw(c);

                        int itemHeight = itemView.getBottom() - itemView.getTop();

                        // DELETE ICON
                        int deleteIconLeft = itemView.getRight() + 0 - deleteIcon.getIntrinsicWidth();
                        int deleteIconRight = itemView.getRight() + 0;

                        // The icon is pinned to the right edge and centred vertically: a 150 px
                        // row with a 48 px icon gives a top offset of (150 - 48) / 2 = 51.
                        int deleteIconTop = itemView.getTop() + ((itemHeight - deleteIcon.getIntrinsicHeight()) / 2);
                        int deleteIconBottom = deleteIconTop + deleteIcon.getIntrinsicHeight();

                        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);

                        deleteIcon.draw(c);

                        // The superclass then draws the row shifted by dX on top of the background
                        // and icon.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                    }
                };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Swipe-to-delete is attached only when the user holds the Delete permission for
        // measurement units; without it, rows cannot be swiped.
        if (Boolean.TRUE.equals(isUserCanDoTask(Enumerators.EventAction.Delete.getValue()))) {
            itemTouchHelper.attachToRecyclerView(rcvUnitName);
        }

    }


    /**
     * Scroll recycler view to selected unit item position.
     * This will help to scroll direct to selected position without scrolling from top.
     * */
    public void scrollToSelectedUnit()
    {
        // With no selected code the list goes to the top; otherwise it counts the rows before the
        // first row whose code matches and scrolls there.
        if(ValidationHelper.isNullOrEmpty(unitMasterActivity.getUnitID()))
        {
            rcvUnitName.scrollToPosition(0);
        }
        else{
            int scrollPosition = 0;
            for (INV_MeasurementUnit units : unitList) {
                if (units.getUnitCode().equals(unitMasterActivity.getUnitID()))
                {
                    break;
                }

                scrollPosition++;
            }
            rcvUnitName.scrollToPosition(scrollPosition);
        }

    }




    public void bindUnits() {

        // Each call replaces the list and creates a new adapter, so earlier positions no longer
        // apply.
        unitList = unitMasterActivity.getUnits();

        if (unitList != null && !unitList.isEmpty()) {

            unitMasterActivity.isShowDetail(true);

            unitMasterRecyclerAdapter = new UnitMasterRecyclerAdapter(unitMasterActivity, unitList);

            this.rcvUnitName.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvNoData.setVisibility(View.GONE);

            // The add icon follows the user's Add permission whenever units exist.
            listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));

            rcvUnitName.setVisibility(View.VISIBLE);
            rcvUnitName.setAdapter(unitMasterRecyclerAdapter);


            // In landscape the first unit is opened in the detail pane, replacing any earlier
            // selection; in portrait the list only scrolls back to the selected unit.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                listener.onItemClick(unitList.get(0));
            }
            else {
                scrollToSelectedUnit();
            }

        } else {


            // With no units the detail pane is hidden, the selected code cleared and the entry
            // form reset through the listener.
            unitMasterActivity.isShowDetail(false);
            unitMasterActivity.setUnitID(null);
            rcvUnitName.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(getString(R.string.txt_add_unit));
            listener.resetEntryForm();

            // In landscape with no search text, the detail pane is reopened in Add mode and the
            // add icon hidden; while a search is active, the icon follows the Add permission.
            if (UiHelper.isOrientationLandscape(getActivity())
                    && TextUtils.isEmpty(efSearchView.getSearchText()))
            {
                unitMasterActivity.isShowDetail(true);
                listener.setMenuAddIconVisibility(false);
                unitMasterActivity.setMode(Enumerators.ScreenMode.Add);

            }
            else {
                listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            }

        }


    }


    /**
     * Check whether the user can do the given action on measurement units
     * @return boolean
     */
    public Boolean isUserCanDoTask(String eventAction)
    {
        // Permission is looked up by the APP_MeasurementUnits task code name together with the
        // action value, such as Add or Delete.
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_MeasurementUnits.name(),eventAction);

    }


    public void processDeleteUnit(final int position) {
        // Both buttons notify the row as changed, so the swiped row is drawn back in place whether
        // or not the delete goes ahead.
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialogInterface) ->
        {
            // deletePosition is stored before onDeleteUnit, so it is already set when
            // afterUnitDeleted reads it.
            deletePosition = position;
            listener.onDeleteUnit(position);
            unitMasterRecyclerAdapter.notifyItemChanged(position);
            dialogInterface.dismiss();

        }, (view, dialogInterface) ->
        {

            unitMasterRecyclerAdapter.notifyItemChanged(position);
            dialogInterface.dismiss();
        });
    }


    /**
     * Show the delete result, select the neighbouring unit in the list and rebind the list.
     * @param isDeleted boolean
     * */

    public void afterUnitDeleted(boolean isDeleted) {
        if (isDeleted) {
            UiHelper.showMessage(getActivity(), getString(R.string.msg_delete_success), 1);


            INV_MeasurementUnit selectedUnit = null ;


            // Neighbour choice: with one unit none is chosen; if the deleted row was last, the
            // previous row is chosen, otherwise the next. With 5 units, deleting index 4 picks
            // index 3 and deleting index 1 picks index 2.
            if(unitList.size() == 1)
            {
                selectedUnit = null;
            }
            else {
                if(unitList.size() ==  deletePosition+1)
                {
                    selectedUnit = unitList.get(deletePosition-1);
                }
                else
                {
                    selectedUnit = unitList.get(deletePosition+1);
                }
            }
            if (selectedUnit == null) {
                unitMasterActivity.setUnitID(null);
                listener.bindUnitAfterDelete(null);


            } else {
                unitMasterActivity.setUnitID(selectedUnit.getUnitCode());
                listener.bindUnitAfterDelete(selectedUnit);

            }

            // The list is rebound after the neighbour is chosen, because the choice reads unitList
            // and deletePosition as they were when the delete was confirmed.
            bindUnits();

            // In landscape the rebind opens the first unit, so the chosen unit is opened again.
            if (selectedUnit != null && UiHelper.isOrientationLandscape(requireContext())) {
                listener.onItemClick(selectedUnit);
            }

        } else {

            // A failed delete still rebinds, so the list reflects the units the activity now
            // holds.
            UiHelper.showMessage(getActivity(), getString(R.string.msg_delete_failed), 1);
            bindUnits();

        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        void resetEntryForm();
        void bindUnitAfterDelete(INV_MeasurementUnit selectedUnit);
        void onDeleteUnit(int deletePosterPosition);
        void onItemClick(INV_MeasurementUnit unit);
        void setMenuAddIconVisibility(Boolean isVisible);
    }

    /**
     * Does nothing until bindUnits has created an adapter, which needs at least one unit.
     */
    public void notifyDataSetChanged() {
        if(unitMasterRecyclerAdapter!=null)
            unitMasterRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are also passed on to the search view.
        efSearchView.onActivityResult(requestCode,resultCode,data);

    }
}
