/*
 * Shows the host DepartmentActivity's departments in a RecyclerView, with search, pull-to-refresh,
 * tap-to-select and, for users allowed to delete, swipe-left delete. The fragment reads and writes
 * selection state held on the activity (department ID, detail visibility, screen mode, save flag).
 * It reports clicks, deletes and menu changes through OnFragmentInteractionListener, which the
 * attaching context must implement. A delete flows from the swipe, to a confirm dialog in
 * processDeleteDepartment, to listener.onDeleteDepartment. afterDepartmentDeleted then reads the
 * deletePosition stored at confirmation to pick a neighbouring department, and rebinds the list.
 */
package com.talvoria.justbilling.masters.department;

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
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class DepartmentMasterFragment extends Fragment {

    /**
     * Cast from getActivity in onAttach; it is the source of the list and of the shared selection
     * state.
     */
    private DepartmentActivity departmentActivity;
    private ArrayList<COM_Department> departmentList;
    private DepartmentMasterAdapter departmentMasterAdapter;
    TextView tvNoData;
    private RecyclerView rcvDepartmentList;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OnFragmentInteractionListener listener;
    private EffiaSearchView efSearchView;
    /**
     * Set only when a delete is confirmed, and read by afterDepartmentDeleted to choose which
     * department to select next.
     */
    private int deletePosition;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both casts share one catch, so a failed cast to DepartmentActivity also surfaces with
        // the listener message.
        try {
            departmentActivity = (DepartmentActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_departments, container, false);
        inflateViews(view);
        setViewEvents();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the views that bindDepartments touches already exist.
        super.onActivityCreated(savedInstanceState);
        bindDepartments();
        if (departmentList != null && !departmentList.isEmpty() && UiHelper.isOrientationLandscape(departmentActivity)) {
            listener.onItemClick(departmentList.get(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listener calls are only valid between onAttach and this point.
        listener = null;
    }

    private void inflateViews(View view){
        tvNoData = view.findViewById(R.id.txt_add_department);
        rcvDepartmentList = view.findViewById(R.id.rcv_department_list);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_department_master_page);
        swipeRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(departmentActivity);
    }

    private void setViewEvents(){
        // Typed queries go to the activity; closing the search passes null instead of a query.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String query) {
                departmentActivity.onSearch(query);
            }

            @Override
            public void onCloseListener() {
                departmentActivity.onSearch(null);
            }
        });

        // The rebind is synchronous, so the spinner can be stopped straight after it.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            bindDepartments();// reload content
            swipeRefreshLayout.setRefreshing(false);
        });

        rcvDepartmentList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvDepartmentList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(departmentActivity);
                // Guards against taps arriving while the list is empty or not yet loaded.
                if (departmentList != null && !departmentList.isEmpty()) {
                    listener.onItemClick(departmentList.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int nFingers, MotionEvent ev) {

            }
        }));

        // No drag directions and only left swipes, so onMove is never meant to reorder rows.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row is not removed here; it stays swiped until the dialog's yes or no
                // branch notifies the adapter.
                if (departmentList != null && !departmentList.isEmpty()){
                    processDeleteDepartment(viewHolder.getAbsoluteAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX,
                                    float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // Rows with no adapter position get neither background nor icon.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // The drawable is fetched and tinted on every draw call; a missing drawable skips
                // the custom drawing, including the super call.
                Drawable deleteIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ico_delete);

                if (deleteIcon == null){
                    return;
                }
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable background = new ColorDrawable(Color.GRAY);
                // dX is negative when swiping left, so the grey area grows from the right edge.
                // Example: right 1080, dX -200 gives a span from 880 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();


                // With a zero margin the icon sits flush against the right edge. It is centred
                // vertically: height 120 and icon height 48 give a top offset of 36.
                int deleteIconMargin = 0;
                int deleteIconLeft = itemView.getRight() + deleteIconMargin - intrinsicWidth;
                int deleteIconRight = itemView.getRight() + deleteIconMargin;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                // Called last so the translated row is drawn over the background and icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);

        // Swiping is only enabled with Delete permission. Boolean.TRUE.equals treats a null
        // permission result as no.
        if (Boolean.TRUE.equals(isUserCanDoTask(Enumerators.EventAction.Delete.getValue()))){
            itemTouchHelper.attachToRecyclerView(rcvDepartmentList);
        }
    }

    /**
     * With no selected ID it scrolls to the top. Otherwise it counts rows until the ID matches; if
     * none match, position ends at the list size. Example: 3 rows and no match gives 3.
     */
    public void scrollToSelectedDepartment() {
        int position;
        if (ValidationHelper.isNullOrEmpty(departmentActivity.getDepartmentID())) {
            position = 0;
            rcvDepartmentList.scrollToPosition(position);
        }
        else {
            position = 0;
            for (COM_Department department : departmentList) {
                if (department.getDepartmentID().equals(departmentActivity.getDepartmentID())) {
                    break;
                }
                ++ position;
            }
            rcvDepartmentList.scrollToPosition(position);
        }
    }

    /**
     * Reloads from the activity and builds a fresh adapter on every call, including after refresh
     * and delete.
     */
    public void bindDepartments() {
        departmentList = departmentActivity.getDepartments();
        // Empty or missing data hides the detail pane, clears the selection and resets the entry
        // form.
        if (departmentList == null || departmentList.isEmpty()) {
            departmentActivity.isShowDetail(false);
            departmentActivity.setDepartmentID(null);
            rcvDepartmentList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(R.string.txt_add_department);
            listener.resetEntryForm();
            // In landscape with no active search, an empty list opens the form in Add mode and
            // hides the add icon. Otherwise the icon follows Add permission.
            if (UiHelper.isOrientationLandscape(getActivity()) && TextUtils.isEmpty(efSearchView.getSearchText())) {
                departmentActivity.isShowDetail(true);
                listener.setMenuAddIconVisibility(false);
                departmentActivity.setMode(Enumerators.ScreenMode.Add);
            }
            else {
                listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            }
        }
        else {
            departmentActivity.isShowDetail(true);
            // The first department becomes selected unless a save flag is set. A null flag also
            // keeps the current ID, because only an exact FALSE matches.
            if (Boolean.FALSE.equals(departmentActivity.getSaveClicked())) {
                departmentActivity.setDepartmentID(departmentList.get(0).getDepartmentID());
            }
            departmentMasterAdapter = new DepartmentMasterAdapter(departmentActivity, departmentList);
            rcvDepartmentList.setLayoutManager(new LinearLayoutManager(getActivity()));
            tvNoData.setVisibility(View.GONE);
            listener.setMenuAddIconVisibility(isUserCanDoTask(Enumerators.EventAction.Add.getValue()));
            rcvDepartmentList.setVisibility(View.VISIBLE);
            rcvDepartmentList.setAdapter(departmentMasterAdapter);
            // Landscape shows details beside the list, so the first row is reported. Portrait only
            // scrolls to the selected ID.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                listener.onItemClick(departmentList.get(0));// auto selects the first item and loads its details in landscape
            }
            else {
                scrollToSelectedDepartment();
            }
        }
    }

    private void processDeleteDepartment(final int position) {
        // The analytics event is sent when the dialog opens, before the user confirms.
        GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.dialog_delete),
                Enumerators.EventAction.Delete.getValue(),
                Enumerators.AnalyticsScreenName.DepartmentActivity.getValue()
                );
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            // deletePosition must be stored before delegating, since afterDepartmentDeleted
            // depends on it.
            deletePosition = position;
            listener.onDeleteDepartment(position);
            departmentMasterAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }, (view, dialog) -> {
            // Declining rebinds just that row, which redraws it in its unswiped place.
            departmentMasterAdapter.notifyItemChanged(position);
            dialog.dismiss();
        });
    }

    public Boolean isUserCanDoTask(String eventAction){
        // Permissions are checked under the APP_Departments task code with the given action value.
        return BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Departments.name(), eventAction);
    }

    /**
     * The next department is chosen from departmentList before the closing bindDepartments reloads
     * it, and the list is rebound whether or not the delete succeeded.
     */
    public void afterDepartmentDeleted (boolean isSuccess) {
        if (isSuccess) {
            UiHelper.showMessage(getActivity(), requireActivity().getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            COM_Department nextDepartment;

            // A single row leaves nothing to select. A deleted last row selects the previous one;
            // any other row selects the following one. Example: size 5 and deletePosition 4 gives
            // index 3, while deletePosition 2 gives index 3 as well.
            if (departmentList.size() == 1) {
                nextDepartment = null;
            }
            else if (departmentList.size() == deletePosition + 1) {
                nextDepartment = departmentList.get(deletePosition - 1);
            }
            else {
                nextDepartment = departmentList.get(deletePosition + 1);
            }

            if (nextDepartment == null) {
                departmentActivity.setDepartmentID(null);
                listener.bindDepartmentAfterDelete(null);
            }
            else {
                departmentActivity.setDepartmentID(nextDepartment.getDepartmentID());
                listener.bindDepartmentAfterDelete(nextDepartment);
            }
        }
        else {
            UiHelper.showMessage(getActivity(), requireActivity().getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }
        bindDepartments();
    }

    public void notifyDataSetChanged() {
        // The adapter exists only after a bind that found data, hence the null check.
        if (departmentMasterAdapter != null) {
            departmentMasterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        super.onActivityResult(requestId, resultCode, data);
        // Results are passed on so the search view can handle requests it started.
        efSearchView.onActivityResult(requestId, resultCode, data);
    }

    /**
     * The host must implement this interface; onAttach enforces it with a cast.
     */
    public interface OnFragmentInteractionListener {
        void onItemClick(COM_Department department);
        void onDeleteDepartment(int departmentPosition);
        void bindDepartmentAfterDelete(COM_Department department);
        void resetEntryForm();
        void setMenuAddIconVisibility(Boolean visible);
    }
}
