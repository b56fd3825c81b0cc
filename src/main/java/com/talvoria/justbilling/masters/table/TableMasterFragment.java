/*
 * Shows tables as a grid, filtered by table-type tabs that each carry a count, and lets the user
 * open, search, refresh and swipe-delete tables. All data comes from the host TableMasterActivity:
 * setViewEvents counts the full list to build the tabs, and bindTables loads the list for the
 * current type into a new adapter. The field type holds the chosen table type and is shared by the
 * tab listener, the refresh handler and the tab rebuild. Deleting is a round trip: a left swipe
 * asks for confirmation, the host deletes through OnFragmentInteractionListener, then
 * afterTableDeleted picks the next table and rebuilds list and tabs. Swipe delete and the add icon
 * follow the user's permissions for the tables task.
 */
package com.talvoria.justbilling.masters.table;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.VU_SR_Table;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

public class TableMasterFragment extends Fragment  {
    private RecyclerView rcvTable;
    private TableMasterAdapter adapter;
    private TextView tvNoData;
    private TableMasterActivity activity;
    /**
     * List last loaded from the activity; clicks, swipes and the choice of next table after a
     * delete all index into it.
     */
    private ArrayList<VU_SR_Table> tables;
    private OnFragmentInteractionListener listener;
    private SwipeRefreshLayout swpRefreshLayout;
    /**
     * Set when the user confirms a delete and read later by afterTableDeleted, after the host
     * reports the result.
     */
    private int deletePosition;
    private EffiaSearchView efSearchView;
    /**
     * Kept so the next setViewEvents call can remove it before adding a new one, which stops each
     * click from firing once per rebuild.
     */
    private RecyclerItemClickListener itemClickListener;
    TabLayout tabLayout;
    RelativeLayout tabWrapper;
    ImageView leftArrow;
    ImageView rightArrow;
    /**
     * Type of the selected tab, or null for the All tab; passed to activity.getTables to filter
     * the grid.
     */
    String type = null;

    /**
     * Both casts must succeed, because later code calls the activity and the listener without
     * checking them; a failed cast is thrown again with a message naming the context.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            activity= (TableMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are looked up before setViewEvents because that method writes tabs and listeners onto
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_master, container, false);
        inflateViews(view);
        setViewEvents();
        return view;
    }

    /**
     * Fills the grid once the activity exists, since bindTables asks it for the tables.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindTables();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the fragment stops holding it after detaching.
        this.listener = null;
    }

    private void inflateViews(View view) {
        tvNoData = view.findViewById(R.id.txt_add_table);
        rcvTable = view.findViewById(R.id.rcv_tables);
        efSearchView=view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_table_master_page);
        swpRefreshLayout= view.findViewById(R.id.swp_refresh_layout);
        tabLayout=view.findViewById(R.id.tabLayout);
        tabWrapper=view.findViewById(R.id.tabWrapper);
        leftArrow=view.findViewById(R.id.leftArrow);
        rightArrow=view.findViewById(R.id.rightArrow);
    }

    public void toggleSearchView(){
        efSearchView.toggleSearchView(activity);
    }

    /**
     * Counts entries whose type matches without regard to case; for example types Indoor, indoor
     * and Patio give 2 for "INDOOR".
     */
    private int getTableCount(ArrayList<VU_SR_Table> tableCurrentStatus, String tableType){
        int count=0;
        for (int i = 0; i < tableCurrentStatus.size(); i++) {
            if(tableCurrentStatus.get(i).getTableType().equalsIgnoreCase(tableType)){
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds the tabs from the unfiltered list: index 0 is "All(n)" and index i+1 is the i-th
     * table type with its count, so a type's tab sits one place after its place in listType. With
     * no tables every label shows (0). It then sets the refresh, click, swipe, arrow and search
     * handlers again.
     */
    public void setViewEvents(){
        ArrayList<SR_TableType> listType= (ArrayList<SR_TableType>) BL_APP_Management.GetSpinnerData(getContext(),"SR_TableTypes", null,"TableType",SR_TableType.class);
        // Copied before the tabs are rebuilt: once a selection listener exists, adding the first
        // tab selects it and that handler sets type to null.
        String selectedType = type;
        tables = activity.getTables(null);
        if(this.tables!=null && !tables.isEmpty()) {
            tabLayout.removeAllTabs();
            tabWrapper.setVisibility(View.VISIBLE);
            if(tabLayout.getTabCount()>0){
                tabLayout.removeAllTabs();
            }
            tabLayout.addTab(tabLayout.newTab().setText("All("+this.tables.size()+")"));
            for(int i = 0; i < listType.size(); i++){
                tabLayout.addTab(tabLayout.newTab().setText(listType.get(i).getTableType() + "("+getTableCount(tables,listType.get(i).getTableType())+")"));
            }
        }else {
            if(tabLayout.getTabCount()>0){
                tabLayout.removeAllTabs();
            }
            tabLayout.addTab(tabLayout.newTab().setText("All(0)"));
            for(int i = 0; i < listType.size(); i++){
                tabLayout.addTab(tabLayout.newTab().setText(listType.get(i).getTableType() +"(0)"));
            }
        }
        tabLayoutClickBlock();
        // Selects again the tab of the type chosen before the rebuild; the +1 skips the All tab.
        for(int i = 0; i < listType.size(); i++){
            if(selectedType != null && listType.get(i).getTableType().equalsIgnoreCase(selectedType)){
                TabLayout.Tab selectedTab = tabLayout.getTabAt(i + 1);
                if (selectedTab != null)
                    selectedTab.select();
            }
        }
        dynamicSetTabLayoutMode(tabLayout);
        // A pull re-reads the list for the current type, rebuilds the tabs so the counts are
        // fresh, then stops the spinner.
        swpRefreshLayout.setOnRefreshListener(() -> {
                bindTables();
                setViewEvents();
                swpRefreshLayout.setRefreshing(false);
                tabWrapper.setVisibility(View.VISIBLE);
            });
        recycleTouchListenerBlock();
        itemTouchBlock();
        listenerBlock(listType);
    }

    /**
     * No drag directions and only left swipes, so a left swipe is the one gesture that starts a
     * delete, and only for users with delete permission.
     */
    private void itemTouchBlock() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (tables == null || tables.isEmpty()) {
                    return;
                }
                // The swiped view stays moved until processDeleteTable calls notifyItemChanged on
                // either answer of the dialog.
                processDeleteTable(viewHolder.getAbsoluteAdapterPosition());
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                int colorDelete = Color.TRANSPARENT;
                Drawable deleteDrawable = ContextCompat.getDrawable(activity, R.drawable.ico_delete);

                if (deleteDrawable == null)
                    return;

                // Opaque white tints the icon.
                deleteDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ColorDrawable background = new ColorDrawable(colorDelete);
                int backgroundRight = itemView.getRight() + (int) dX;
                int backgroundLeft = itemView.getRight();
                background.setBounds(backgroundRight, itemView.getTop(), backgroundLeft, itemView.getBottom());
                background.draw(c);
                int padding = 0;
                int deleteIconTop = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - deleteDrawable.getIntrinsicHeight()) / 2;
                int deleteIconLeft = itemView.getRight() - padding - deleteDrawable.getIntrinsicWidth();
                int deleteIconRight = itemView.getRight() - padding;
                int deleteIconBottom = deleteIconTop + deleteDrawable.getIntrinsicHeight();
                deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteDrawable.draw(c);
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        if (Boolean.TRUE.equals(isUserCanDoTask(Enumerators.EventAction.Delete.getValue())))
            touchHelper.attachToRecyclerView(rcvTable);
    }

    /**
     * Clicks hide the keyboard, then pass the table at that position to the host; out-of-range
     * positions and an empty list are ignored.
     */
    private void recycleTouchListenerBlock() {
        if (itemClickListener != null)
            rcvTable.removeOnItemTouchListener(itemClickListener);
        itemClickListener = new RecyclerItemClickListener(activity, rcvTable, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                    UiHelper.hideSoftKeyboard(activity);
                if (position == RecyclerView.NO_POSITION || tables == null || tables.isEmpty() || tables.size() <= position) {
                    return;
                }
                listener.onItemClick(tables.get(position));
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rcvTable.addOnItemTouchListener(itemClickListener);
    }

    /**
     * Turns the tab label back into a type: everything from the last "(" on is cut, so "Patio
     * (A)(3)" gives "Patio (A)". "All" in any case clears the filter, and the grid is rebound each
     * time.
     */
    private void tabLayoutClickBlock() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String selectedTabName = Objects.requireNonNull(tab.getText()).toString();
                if (selectedTabName.contains("(")) {
                    int indexOfFirstParenthesis = selectedTabName.lastIndexOf("(");
                    selectedTabName = selectedTabName.substring(0, indexOfFirstParenthesis);
                }
                if (!selectedTabName.equalsIgnoreCase("All")) {
                    type = selectedTabName;
                } else {
                    type = null;
                }
                bindTables();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    /**
     * Arrows step through the tabs, and search text goes to the activity. Closing the search
     * clears the query and rebuilds the tabs so their counts match the full list again.
     */
    public void listenerBlock(ArrayList<SR_TableType> listType) {
        leftArrowBlock(listType);
        rightArrow.setOnClickListener(v -> {
            try {
                if(listType.isEmpty()) return;
                int tabSelectedPosition = tabLayout.getSelectedTabPosition();
                // With n types there are n+1 tabs, from 0 to n; p < n means the selected tab is
                // not the last. For example, with 3 types and tab 3 selected nothing moves.
                if (tabSelectedPosition != -1 && listType.size() > tabSelectedPosition ) {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabSelectedPosition+1);
                    if (tab != null)
                        tab.select();
                }
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        });
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String query) {
                activity.onSearch(query);
            }
            @Override
            public void onCloseListener() {
                activity.onSearch(null);
                setViewEvents();
            }
        });
    }

    private void leftArrowBlock(ArrayList<SR_TableType> listType) {
        leftArrow.setOnClickListener(v -> {
            try {
                if(listType.isEmpty()) return;
                int tabSelectedPosition = tabLayout.getSelectedTabPosition();
                // Moves back one tab unless the All tab at index 0 is selected; p <= n keeps the
                // index within the n+1 tabs.
                if (tabSelectedPosition != -1 && tabSelectedPosition != 0 && listType.size() >= tabSelectedPosition) {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabSelectedPosition - 1);
                    if (tab != null)
                        tab.select();
                }
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        });
    }

    /**
     * Tabs share the width evenly when their natural width fits the screen, and scroll sideways
     * otherwise.
     */
    public void dynamicSetTabLayoutMode(TabLayout tabLayout) {
        int totalTabWidth = calculateTabWidth(tabLayout);
        int screenWidth = requireContext().getResources().getDisplayMetrics().widthPixels;
        if (totalTabWidth <= screenWidth)
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        else
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private int calculateTabWidth(TabLayout tabLayout) {
        int totalWidth = 0;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural width and
            // not the width it was last laid out at.
            tabView.measure(0, 0);
            totalWidth += tabView.getMeasuredWidth();
        }
        return totalWidth;
    }

    /**
     * Each call builds a new adapter for the list of the current type, with 6 columns in landscape
     * and 3 in portrait. With no tables it clears the activity's selected table and shows the
     * empty-state text. The add icon is set from the Add permission in both branches.
     */
    public void bindTables() {
        tables = activity.getTables(type);
        if(this.tables!=null && !tables.isEmpty()) {
            adapter = new TableMasterAdapter(activity,this.tables);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, UiHelper.isOrientationLandscape(activity)?6:3);
            rcvTable.setLayoutManager(layoutManager);
            tvNoData.setVisibility(View.GONE);
            listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            rcvTable.setVisibility(View.VISIBLE);
            rcvTable.setAdapter(adapter);
            adapter.notifyDataSetChanged();
                scrollToSelectedTable();
        }else {
            activity.setTableID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvTable.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_add_table));
            listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
        }
    }

    public void processDeleteTable(final int position) {
        EffiaCustomAlertDialog.showYesNoDialog(
                activity,
                R.string.confirm,
                R.string.msg_dialog_warning,
                0,
                (btnYes, dialog) -> {
                    // Stored here because afterTableDeleted runs after the host replies and no
                    // longer has the position.
                    deletePosition = position;
                    listener.onDeleteTable(position);
                    // Redraws the swiped item so it does not stay blank in its moved position
                    // while the delete runs.
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                },
                (btnNo,dialog)->{
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                }
        );
    }

    /**
     * Scrolls to the index of the activity's selected table ID; with no ID it goes to the top. For
     * example, with IDs A, B, C and B selected, the loop stops at 1.
     */
    public void scrollToSelectedTable() {
        if (ValidationHelper.isNullOrEmpty(activity.getTableID())) {
            rcvTable.scrollToPosition(0);
        }else {
            int position = 0;
            for (SR_Table table : this.tables) {
                if (table.getTableID().equals(activity.getTableID())) {
                    break;
                }
                position++;
            }
            rcvTable.scrollToPosition(position);
        }
    }

    /**
     * Checks the given action against the tables task code, so the same check decides both add and
     * delete.
     */
    public Boolean isUserCanDoTask(String action) {
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Tables.name(), action);
    }

    /**
     * On success the next selection is found in tables before the list is reloaded, so the deleted
     * row is still there. With 5 tables, deleting index 4 (the last) selects index 3, and deleting
     * index 2 selects index 3. A single table leaves nothing selected. Either outcome then rebinds
     * the grid and rebuilds the tabs so the counts update.
     */
    public void afterTableDeleted(boolean isSuccess) {
        if (isSuccess) {
            UiHelper.showMessage(activity,activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            VU_SR_Table nextObjToSelect;
            if (tables.size() == 1) {
                nextObjToSelect = null;
            } else if (tables.size() == deletePosition + 1) {
                nextObjToSelect = tables.get(deletePosition - 1);
            } else {
                nextObjToSelect = tables.get(deletePosition + 1);
            }
            if (nextObjToSelect == null) {
                activity.setTableID(null);
                listener.bindTableAfterDelete(null);
            } else {
                activity.setTableID(nextObjToSelect.getTableID());
                listener.bindTableAfterDelete(nextObjToSelect);
            }
        } else {
            UiHelper.showMessage(activity,activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }
        bindTables();
        setViewEvents();

    }

    /**
     * The adapter exists only after bindTables has found tables, hence the null check.
     */
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The host context must implement this; onAttach enforces that, and onDetach clears the
     * reference.
     */
    interface OnFragmentInteractionListener {

        // Called when the user confirms deleting the table at the given position.
        void onDeleteTable(int position);

        // Called when a table item is clicked.
        void onItemClick(VU_SR_Table obj);

        // Called after a deletion with the table to select next, or null if none is left.
        void bindTableAfterDelete(VU_SR_Table obj);

        // Shows or hides the add icon in the menu.
        void setMenuAddIconVisibility(Boolean isVisible);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the search view after the default handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
}
