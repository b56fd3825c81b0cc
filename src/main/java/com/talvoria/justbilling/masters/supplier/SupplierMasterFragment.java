/*
 * Shows the supplier master list: a frequent-suppliers list above a list of all suppliers, both
 * loaded from the host SupplierMasterActivity. Taps on either list send a PUR_Supplier to the host
 * through OnFragmentInteractionListener, and search text is forwarded to the activity's onSearch.
 * Swiping a row left asks for confirmation and then asks the host to delete it. The host reports
 * the outcome to afterSupplierDeleted, which picks a neighbouring supplier and rebinds. The host
 * is cast in onAttach, views are wired in onCreateView, and the first bind happens in
 * onActivityCreated, so both host references exist before any list is bound.
 */
package com.talvoria.justbilling.masters.supplier;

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
import com.talvoria.justbilling.enumerators.Enumerators.AnalyticsScreenName;
import com.talvoria.justbilling.enumerators.Enumerators.AppUserTaskCodes;
import com.talvoria.justbilling.enumerators.Enumerators.EventAction;
import com.talvoria.justbilling.enumerators.Enumerators.EventName;
import com.talvoria.justbilling.enumerators.Enumerators.ScreenMode;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_SUP_Frequent_Supplier;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.NonScrollableRecyclerView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class SupplierMasterFragment extends Fragment {

    private TextView tvNoData;

    private NonScrollableRecyclerView rcvSupplier, rcvFreqSupplier;
    private TextView allHeader, frequent_Header;

    /**
     * Holds the host between onAttach and onDetach; every row tap, delete request and menu-icon
     * change goes through it.
     */
    private OnFragmentInteractionListener listener;

    private SupplierMasterAdapter adapter;
    /**
     * Replaced on every bindSuppliers call; row positions in rcvSupplier index straight into this
     * list because its adapter is built from the same list.
     */
    private ArrayList<PUR_Supplier> suppliers;
    /**
     * Starts empty so a tap on the frequent list before the first bind finds no item;
     * bindSuppliers may later set it to whatever the activity returns, including null.
     */
    private ArrayList<VU_SUP_Frequent_Supplier> frequentSuppliers = new ArrayList<>();

    private EffiaSearchView efSearchView;
    private SupplierMasterActivity activity;
    private SwipeRefreshLayout swpRefreshLayout;
    /**
     * Set when the user confirms a deletion and read later by afterSupplierDeleted to choose which
     * supplier gets the selection next.
     */
    private int deletePosition;

    /**
     * Implemented by the host activity, which onAttach casts the context to.
     */
    interface OnFragmentInteractionListener {
        void onItemClick(PUR_Supplier supplier);

        void onDeleteSupplier(int selectedIndex);

        void setMenuAddIconVisibility(Boolean isVisible);

        void bindSupplierAfterDelete(PUR_Supplier supplier);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts share one try, so a host of the wrong type surfaces as a ClassCastException
        // that names the context.
        try {
            activity = (SupplierMasterActivity) getActivity();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supplier_master, container, false);

        // Init views
        inflateViews(view);

        // Set view events
        setViewEvents();

        return view;
    }

    /**
     * Binding has to wait until the activity exists because bindSuppliers reads its supplier
     * lists. In landscape the first supplier is then also passed to onItemClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindSuppliers();
        if (suppliers != null && !suppliers.isEmpty() && UiHelper.isOrientationLandscape(activity)) {
            listener.onItemClick(suppliers.get(0));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment no longer points at the activity once detached.
        this.listener = null;
    }

    private void inflateViews(View view) {
        tvNoData = view.findViewById(R.id.txt_add_supplier);
        rcvSupplier = view.findViewById(R.id.rcv_supplier);
        allHeader = view.findViewById(R.id.all_Header);
        efSearchView = view.findViewById(R.id.efSearchView);
        rcvFreqSupplier = view.findViewById(R.id.rcvFrequentSuppliers);
        frequent_Header = view.findViewById(R.id.frequent_Header);
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    private void setViewEvents() {
        // Each query goes to the activity for filtering; closing the search view sends null
        // instead of a query.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String query) {
                activity.onSearch(query);
            }

            @Override
            public void onCloseListener() {
                activity.onSearch(null);
            }
        });
        // The reload runs on the calling thread, so the refresh spinner can be stopped as soon as
        // bindSuppliers returns.
        swpRefreshLayout.setOnRefreshListener(() -> {
            bindSuppliers();
            swpRefreshLayout.setRefreshing(false);
        });

        // The frequent list holds view rows, so a tapped row is copied into a new PUR_Supplier
        // before it reaches the host. Active becomes true only for the exact string "Y"; "N",
        // lower-case "y" or null all give false.
        rcvFreqSupplier.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvFreqSupplier, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);
                activity.supplierEntryFragment.scrollViewUp();
                // Rows are read by position from frequentSuppliers, which bindSuppliers also used
                // to build this list's adapter, so the indices line up; a position of -1 is
                // ignored.
                if (frequentSuppliers != null && !frequentSuppliers.isEmpty() && position > -1) {
                    VU_SUP_Frequent_Supplier selectedFrqSupplier = frequentSuppliers.get(position);
                    PUR_Supplier supList = new PUR_Supplier();
                    supList.setSupplierID(selectedFrqSupplier.getSupplierID());
                    supList.setPhone(selectedFrqSupplier.getPhone());
                    supList.setOrganization(selectedFrqSupplier.getSupplierName());
                    supList.setEmail(selectedFrqSupplier.getEmail());
                    supList.setActive("Y".equals(selectedFrqSupplier.getActive()));
                    supList.setBusinessType(selectedFrqSupplier.getBusinesstype());
                    listener.onItemClick(supList);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {


            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {

            }
        }));

        // The tapped position indexes suppliers directly, and the keyboard is hidden first so it
        // does not cover the detail pane.
        rcvSupplier.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvSupplier, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);
                activity.supplierEntryFragment.scrollViewUp();
                if (suppliers != null && !suppliers.isEmpty())
                    listener.onItemClick(suppliers.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {

            }
        }));
        // No drag directions and only a left swipe are enabled, so rows cannot be reordered, only
        // swiped toward deletion.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row index is read at the moment of the swipe and passed on for confirmation;
                // nothing is removed from the list here.
                int position = viewHolder.getAbsoluteAdapterPosition();
                if (suppliers != null && !suppliers.isEmpty()) {
                    processDeleteSupplier(position);
                }
            }

            // While a row slides left, dX is negative and a gray strip is painted under the
            // uncovered area. For example, a right edge of 1080 and a dX of -200 fill 880 to 1080.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;// now not handle for animate

                Drawable discardIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                if (discardIcon == null) return;
                discardIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ColorDrawable background = new ColorDrawable(Color.GRAY);
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(),
                        itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();

                int intrinsicWidth = discardIcon.getIntrinsicWidth();

                int intrinsicHeight = discardIcon.getIntrinsicHeight();

                // The icon is pinned to the row's right edge and centred vertically: a 120-pixel
                // row with a 48-pixel icon puts its top 36 pixels below the row top.
                int discardIconLeft = itemView.getRight() + 0 - intrinsicWidth;
                int discardIconRight = itemView.getRight() + 0;
                int discardIconBottom;
                int discardIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;

                discardIconBottom = discardIconTop + intrinsicHeight;

                // Draw the delete icon
                discardIcon.setBounds(discardIconLeft, discardIconTop, discardIconRight, discardIconBottom);

                discardIcon.draw(c);

                // The base call comes last so the translated row is drawn over the background and
                // icon painted above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Without the Delete right the helper is never attached, so rows in the all-suppliers list
        // cannot be swiped at all.
        if (BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Suppliers.name(), EventAction.Delete.getValue())) {
            itemTouchHelper.attachToRecyclerView(rcvSupplier);
        }
    }

    /**
     * Each call reloads both lists from the activity and builds new adapters rather than updating
     * the old ones. Frequent rows are converted to PUR_Supplier so the same adapter class can show
     * them, with its flag set to true.
     */
    public void bindSuppliers() {

        frequentSuppliers = activity.getVUSUPFrequentSuppliers();
        if (frequentSuppliers != null && !frequentSuppliers.isEmpty()) {
            ArrayList<PUR_Supplier> frqSuppliers = new ArrayList<>();
            for (VU_SUP_Frequent_Supplier selectedFrqSupplier : frequentSuppliers) {

                PUR_Supplier supList = new PUR_Supplier();
                supList.setSupplierID(selectedFrqSupplier.getSupplierID());
                supList.setOrganization(selectedFrqSupplier.getSupplierName());
                supList.setActive("Y".equals(selectedFrqSupplier.getActive()));
                supList.setBusinessType(selectedFrqSupplier.getBusinesstype());
                supList.setEmail(selectedFrqSupplier.getEmail());
                supList.setPhone(selectedFrqSupplier.getPhone());
                frqSuppliers.add(supList);

            }
            SupplierMasterAdapter frequentAdapter = new SupplierMasterAdapter(activity, frqSuppliers, true);
            rcvFreqSupplier.setLayoutManager(new LinearLayoutManager(activity));

            rcvFreqSupplier.setAdapter(frequentAdapter);
            rcvFreqSupplier.setVisibility(View.VISIBLE);
            frequent_Header.setVisibility(View.VISIBLE);
        } else {
            frequent_Header.setVisibility(View.GONE);
            rcvFreqSupplier.setVisibility(View.GONE);
        }
        // A non-empty list tells the activity to show the detail pane. The add menu icon then
        // follows the user's Add right.
        suppliers = activity.getSuppliers();
        if (suppliers != null && !suppliers.isEmpty()) {
            activity.isShowDetail(true);
            adapter = new SupplierMasterAdapter(activity, suppliers, false);
            rcvSupplier.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            listener.setMenuAddIconVisibility(this.isUserCanDoTask(EventAction.Add.getValue()));
            rcvSupplier.setVisibility(View.VISIBLE);
            rcvSupplier.setAdapter(adapter);
            // In landscape, list and detail are shown together, so the current supplier, or else the
            // first one, is opened at once. In portrait the list only scrolls back to the current selection.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                // The first supplier is the default. It is replaced by the row whose ID matches
                // the activity's current supplier ID, if one does.
                PUR_Supplier selectedSupplier = suppliers.get(0);
                if (!ValidationHelper.isNullOrEmpty(activity.getSupplierID())) {
                    for (PUR_Supplier supplier : suppliers) {
                        if (supplier.getSupplierID().equals(activity.getSupplierID())) {
                            selectedSupplier = supplier;
                            break;
                        }
                    }
                }
                listener.onItemClick(selectedSupplier);
            } else {
                scrollToSelectedSupplier();
            }

        } else {
            // With no suppliers, the selection is cleared and the list and its header are hidden
            // in favour of the add-supplier hint.
            activity.isShowDetail(false);
            activity.setSupplierID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvSupplier.setVisibility(View.GONE);

            allHeader.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_add_supplier));

            // In landscape with an empty search box, the empty list means there are no suppliers
            // at all, so the detail pane opens in Add mode with the add icon hidden. With search
            // text present, the empty list is only a search result and the icon follows the Add
            // right.
            if (UiHelper.isOrientationLandscape(activity) && TextUtils.isEmpty(efSearchView.getSearchText())) {
                activity.isShowDetail(true);
                listener.setMenuAddIconVisibility(false);
                activity.setMode(ScreenMode.Add);
            } else {
                listener.setMenuAddIconVisibility(this.isUserCanDoTask(EventAction.Add.getValue()));
            }

        }
    }

    /**
     * An analytics event is logged before the dialog appears. Both buttons call notifyItemChanged
     * so the swiped row is redrawn back in place; only Yes stores the position and asks the host
     * to delete. The result arrives later through afterSupplierDeleted.
     */
    public void processDeleteSupplier(final int position) {

        GoogleAnalyticsHelper.sendEventToFA(EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), EventAction.Delete.getValue(), AnalyticsScreenName.SupplierMasterActivity.getValue());

        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            deletePosition = position;
            listener.onDeleteSupplier(position);
            adapter.notifyItemChanged(position);
            dialog.dismiss();
        }, (view, dialog) -> {
            adapter.notifyItemChanged(position);
            dialog.dismiss();
        });

    }

    /**
     * Checks the given action against the suppliers task code, as the swipe and add-icon logic
     * both need.
     */
    public Boolean isUserCanDoTask(String action) {
        return BL_UMX_Management.isUserCanDoTask(AppUserTaskCodes.APP_Suppliers.name(), action);
    }

    /**
     * With no current supplier ID the list goes to the top; otherwise the loop counts rows until
     * the ID matches and scrolls to that index.
     */
    public void scrollToSelectedSupplier() {
        int selectedPosition = 0, arrPosition = 0;
        if (ValidationHelper.isNullOrEmpty(activity.getSupplierID())) {
            rcvSupplier.scrollToPosition(selectedPosition);
            return;
        }

        for (PUR_Supplier supplier : suppliers) {
            if (supplier.getSupplierID().equals(activity.getSupplierID())) {
                break;
            }
            arrPosition++;
        }

        rcvSupplier.scrollToPosition(arrPosition);
    }

    /**
     * suppliers still holds the list from before the deletion, because bindSuppliers only reloads
     * it at the end. With five suppliers, deleting index 4 (the last) selects index 3, and
     * deleting index 2 selects index 3, the next row. Deleting the only supplier clears the
     * selection.
     */
    public void afterSupplierDeleted(boolean isSucess) {
        PUR_Supplier selectedSup;
        if (isSucess) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            //After delete supplier successfully focus next or prev record
            if (suppliers.size() == 1)
                selectedSup = null;
            else if (suppliers.size() == deletePosition + 1) {
                /*
                 * When last supplier deleted then focus previous record
                 * */

                selectedSup = suppliers.get(deletePosition - 1);

            } else {
                /*
                 * When last supplier not deleted then focus next record
                 * */
                selectedSup = suppliers.get(deletePosition + 1);
            }
            // The chosen neighbour's ID is stored on the activity before the host rebinds, so the
            // landscape lookup in bindSuppliers can find it again.
            if (selectedSup == null) {
                activity.setSupplierID(null);
                listener.bindSupplierAfterDelete(null);
            } else {
                activity.setSupplierID(selectedSup.getSupplierID());

                listener.bindSupplierAfterDelete(selectedSup);//bind selected supplier after delete supplier
            }

        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }
        // Rebinding runs whether or not the deletion succeeded, so the lists always reflect what
        // the activity now returns.
        bindSuppliers();
    }

    /**
     * adapter stays null until the first bind that finds suppliers, so the check avoids notifying
     * before then.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the search view after the base handling.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }
}
