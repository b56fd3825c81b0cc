/*
 * Shows the host activity's table types in a list with search, pull-to-refresh, tap-to-open and
 * swipe-left-to-delete, and reports these events to the host through
 * OnFragmentInteractionListener. The host must be a TableTypeMasterActivity that also implements
 * the listener. Each call to bindTableTypes re-reads the list from the activity and builds a new
 * adapter. Deletion runs in steps: a swipe opens a confirm dialog, and a confirmed delete records
 * deletePosition and asks the listener to delete. The host is then expected to call
 * afterTableTypeDeleted, which picks a neighbouring item to select and rebinds.
 */
package com.talvoria.justbilling.masters.table_type;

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
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class TableTypeMasterFragment extends Fragment {

    TextView tvNoData;

    private EffiaSearchView efSearchView;

    OnFragmentInteractionListener listener;
    TableTypeMasterActivity activity;

    TableTypeMasterAdapter adapter;
    ArrayList<SR_TableType> tableTypes;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rcvTableTypes;
    /**
     * Set only when a delete is confirmed, and read by afterTableTypeDeleted to choose which
     * neighbouring row becomes selected.
     */
    private int deletePosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // Both casts target the same host. If the host is either the wrong activity class or
            // lacks the listener, the result is a ClassCastException carrying the listener
            // message.
            activity = (TableTypeMasterActivity)getActivity();
            listener = (OnFragmentInteractionListener) context;
        }catch (ClassCastException e){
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

        View view = inflater.inflate(R.layout.fragment_table_type_master, container, false);

        inflateViews(view);
        setViewEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binding happens here because activity is set in onAttach. In landscape the first item is
        // opened straight away, so the detail side of the screen is not left empty.
        bindTableTypes();

        if(tableTypes != null && !tableTypes.isEmpty()){
            if(UiHelper.isOrientationLandscape(activity))
                listener.onItemClick(tableTypes.get(0));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void inflateViews(View view) {

        tvNoData = view.findViewById(R.id.tv_no_data);
        rcvTableTypes = view.findViewById(R.id.rcv_table_types_list);
        swipeRefreshLayout = view.findViewById(R.id.swp_refresh_layout);

        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_table_master_page);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    private void setViewEvents() {

        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {

                // Every query change is handed to the activity, and closing the search sends null
                // instead of an empty string.
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {

                activity.onSearch(null);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {

            // Refresh re-reads the activity's list and stops the spinner in the same callback,
            // right after rebinding.
            bindTableTypes();
            swipeRefreshLayout.setRefreshing(false);
        });

        rcvTableTypes.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvTableTypes, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float dX, float dY) {

                if(tableTypes != null && !tableTypes.isEmpty()) {

                    // The tapped position indexes tableTypes directly, which relies on the adapter
                    // being built from this same list.
                    listener.onItemClick(tableTypes.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

            }
        }));

        // Swipe left to delete a table type
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0 and this returns false, so rows can never be reordered; only a
                // left swipe is handled.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                if(tableTypes != null && !tableTypes.isEmpty()) {

                    // The row is not removed here. processDeleteTableType redraws it in place
                    // through notifyItemChanged, whatever the user answers.
                    processDeleteTableType(viewHolder.getAbsoluteAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // A holder that is being removed or is no longer bound has no adapter position,
                // and nothing is drawn for it.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION)
                    return;

                Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);

                if(deleteIcon == null) return;

                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable background = new ColorDrawable(Color.GRAY);
                // dX is negative while swiping left, so the gray area runs from the right edge
                // back by the swiped distance. For example, with a right edge of 1080 and dX of
                // -200, the area covers 880 to 1080.
                background.setBounds(itemView.getRight() + (int) dX,
                        itemView.getTop(),
                        itemView.getRight(),
                        itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                // The icon sits flush against the right edge and is centred vertically. For a row
                // 120 high and an icon 48 high, its top is itemTop + 36.
                int deleteIconLeft = itemView.getRight() + 0 - intrinsicWidth;
                int deleteIconRight = itemView.getRight() + 0;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                // The base call applies the dX translation to the row, so the row slides away and
                // uncovers the background and icon drawn above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);

        // Swipe-to-delete is attached only for users with the Delete right. Boolean.TRUE.equals
        // treats a null permission result as false.
        if(Boolean.TRUE.equals(isUserCanDoTask(Enumerators.EventAction.Delete.getValue())))
            itemTouchHelper.attachToRecyclerView(rcvTableTypes);
    }

    public void scrollToSelectedTableType() {

        if(ValidationHelper.isNullOrEmpty(activity.getTableTypeID()))
            rcvTableTypes.scrollToPosition(0);
        else {

            int tableTypePosition = 0;

            // This is a linear search for the selected ID. If nothing matches, tableTypePosition
            // ends equal to the list size; for example, 3 items and no match give 3.
            for(SR_TableType tableType : tableTypes) {

                if(tableType.getTableTypeID().equals(activity.getTableTypeID()))
                    break;
                else
                    tableTypePosition++;
            }

            rcvTableTypes.scrollToPosition(tableTypePosition);
        }
    }

    public void bindTableTypes(){

        // This is the activity's own list object, which the adapter and the delete logic then
        // share.
        tableTypes = activity.getTableTypes();

        // With no data, the selection is cleared and the entry form reset. In landscape the add
        // icon is hidden and the activity switches straight to Add mode. In portrait the add icon
        // depends on the Add permission.
        if(tableTypes == null || tableTypes.isEmpty()){

            activity.setTableTypeID(null);
            rcvTableTypes.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(R.string.txt_add_table_type);

            listener.resetEntryForm();

            if(UiHelper.isOrientationLandscape(getActivity())){

                listener.setMenuAddIconVisibility(false);
                activity.setMode(Enumerators.ScreenMode.Add);
            }else
                listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
        }
        else{

            // A fresh adapter and layout manager are set on each bind instead of notifying the old
            // adapter.
            adapter = new TableTypeMasterAdapter(activity, tableTypes);
            rcvTableTypes.setLayoutManager(new LinearLayoutManager(activity));

            tvNoData.setVisibility(View.GONE);
            listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            rcvTableTypes.setVisibility(View.VISIBLE);
            rcvTableTypes.setAdapter(adapter);
            scrollToSelectedTableType();
        }
    }

    public void processDeleteTableType(final int position){

        // Cancelling only redraws the row to undo the swipe. Confirming stores the position before
        // asking the listener to delete, then redraws the row as well.
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                (view, dialog) -> {

                    deletePosition = position;
                    listener.onDeleteTableType(position);
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                },
                (view, dialog) -> {

                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                }

        );
    }

    public void afterTableTypeDeleted(boolean result){

        if(result){

            UiHelper.showMessage(getActivity(), getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            SR_TableType tableType = null;

            // The replacement selection comes from tableTypes as it stands at this call. A single
            // item yields none, the last position yields the previous item, and any other position
            // yields the next one. For example, with 5 items, deleting position 4 selects index 3,
            // and deleting position 2 selects index 3.
            if(tableTypes.size() == 1)
                tableType = null;
            else if(tableTypes.size() == deletePosition + 1)
                tableType = tableTypes.get(deletePosition - 1);
            else
                tableType = tableTypes.get(deletePosition + 1);

            if(tableType == null) {
                activity.setTableTypeID(null);
                listener.bindTableTypeAfterDelete(null);
            }
            else {
                activity.setTableTypeID(tableType.getTableTypeID());
                listener.bindTableTypeAfterDelete(tableType);
            }
        }
        else
            UiHelper.showMessage(getActivity(), getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);

        // The list is rebound after both success and failure, so the view reflects the activity's
        // current list either way.
        bindTableTypes();
    }

    public Boolean isUserCanDoTask(String action) {

        // Rights are looked up under the table type task code combined with the given action
        // value, such as Add or Delete.
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_TableTypes.name(), action);
    }

    public void notifyDataSetChanged() {

        // This lets the host refresh rows without rebinding, and does nothing before the first
        // non-empty bind has created an adapter.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are also passed on to the search view.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These are the callbacks the host activity must provide; the fragment calls every one except
     * afterTableTypeDeleted.
     */
    public interface OnFragmentInteractionListener {

        void onItemClick(SR_TableType item);

        void onDeleteTableType(int index);
        void afterTableTypeDeleted(MethodReturn methodReturn, String tableTypeID);

        void setMenuAddIconVisibility(Boolean isVisible);

        void bindTableTypeAfterDelete(SR_TableType item);

        void resetEntryForm();
    }
}
