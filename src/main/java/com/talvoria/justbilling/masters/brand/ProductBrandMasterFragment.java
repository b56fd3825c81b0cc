/*
 * Shows the product brands as a list, loads them through a task built from the activity's search
 * text, and hands selection, add and delete actions to the host through a listener interface.
 * bindBrands starts a load, and updateData takes a loaded list, stores it, switches between the
 * empty view and the list, and in landscape opens a brand in the detail pane. Swiping left asks
 * for confirmation, remembers the position and lets the host delete; afterBrandDeleted then picks
 * a neighbouring brand and reloads. The brands field is shared by the click, swipe, scroll and
 * delete handlers.
 */
package com.talvoria.justbilling.masters.brand;

import android.annotation.SuppressLint;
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
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.GetProductBrandListTask;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

public class ProductBrandMasterFragment extends Fragment {
    private TextView tvNoData;
    private RecyclerView rcvBrands;
    private EffiaSearchView efSearchView;
    private FloatingActionButton fabCreateBrand;
    private SwipeRefreshLayout swpRefreshLayout;

    private OnFragmentInteractionListener listener;

    private ProductBrandMasterActivity activity;
    private ProductBrandMasterAdapter adapter;

    /**
     * Last list passed to updateData, and null until then. Adapter positions index straight into
     * it, so it must be the list the adapter shows.
     */
    private ArrayList<VU_INV_ProductBrand> brands;

    /**
     * Position confirmed for deletion, kept until afterBrandDeleted uses it to choose the
     * neighbouring brand.
     */
    private int deletePosition;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // getActivity is cast for the activity-specific calls and context for the callbacks. A
            // failed cast of either is rethrown with a message that names the context.
            activity = (ProductBrandMasterActivity) getActivity();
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
        View view = inflater.inflate(R.layout.fragment_product_brand_master, container, false);

        inflateViews(view);

        setViewEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindBrands();

        // brands is set only in updateData, so this branch runs only if a list was stored before
        // this point. Otherwise updateData itself opens a brand in landscape.
        if (brands != null && !brands.isEmpty()) {
            if (UiHelper.isOrientationLandscape(activity)) {
                listener.onItemClick(brands.get(0));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment keeps no reference to the host after detach.
        listener = null;
    }

    /**
     * Find and instantiate the layout elements.
     *
     * @param view instance of the current view
     */
    private void inflateViews(View view) {
        tvNoData = view.findViewById(R.id.txt_add_product_brand);
        rcvBrands = view.findViewById(R.id.rcv_product_brand);
        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_product_brand_page);
        fabCreateBrand = view.findViewById(R.id.btn_add_brand);
        // On every layout pass the container's visibility is copied from the button's, so hiding
        // the button also hides its parent.
        fabCreateBrand.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) fabCreateBrand.getParent()).setVisibility(fabCreateBrand.getVisibility()));
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
    }

    /**
     * Toggle the visibility of the search view.
     */
    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    /**
     * Register the event listeners.
     */
    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                // Closing the search passes null, so the filter is cleared.
                activity.onSearch(null);
            }
        });

        // pull down to refresh.
        swpRefreshLayout.setOnRefreshListener(() -> {
            bindBrands();
            // Stopped right after the load is started, so the spinner does not wait for the new
            // list to arrive.
            swpRefreshLayout.setRefreshing(false);
        });

        fabCreateBrand.setOnClickListener(view -> listener.onAddNewBrand());

        rcvBrands.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvBrands, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);

                if (brands != null && !brands.isEmpty()) {
                    // The click position is used directly as an index into brands.
                    listener.onItemClick(brands.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }
        }));

        // Drag flags of 0 turn dragging off, and LEFT allows only a leftward swipe.
        ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (brands != null && !brands.isEmpty()) {
                    // The swiped row is not removed here. Both dialog answers in
                    // processDeleteBrand rebind it.
                    processDeleteBrand(viewHolder.getAbsoluteAdapterPosition());
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // Rows that have no adapter position, such as rows being removed, get no
                // background.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;

                Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);

                if (deleteIcon == null) return;

                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable backgroundColor = new ColorDrawable(Color.GRAY);

                // dX is negative for a left swipe, so the grey strip spans from right + dX to
                // right. For example, right 1080 and dX -200 give 880 to 1080.
                backgroundColor.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                backgroundColor.draw(c);

                // Centres the icon vertically and sets it flush with the right edge. A 150-pixel
                // row and a 48-pixel icon give a margin of 51.
                int iconMarginVertical = (itemView.getBottom() - itemView.getTop() - deleteIcon.getIntrinsicHeight()) / 2;
                int iconLeft = itemView.getRight() - deleteIcon.getIntrinsicWidth();
                int iconRight = itemView.getRight();
                int iconTop = itemView.getTop() + iconMarginVertical;
                int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                deleteIcon.draw(c);
                // Called last so the translated row is drawn over the background and icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper spiItemDelete = new ItemTouchHelper(dragCallback);
        // Swipe-to-delete is attached only when the user may delete brands. Without that
        // permission, swiping does nothing.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Brands.name(), Enumerators.EventAction.Delete.getValue())) {
            spiItemDelete.attachToRecyclerView(rcvBrands);
        }
    }

    /**
     * Bind all product brand data to the UI.
     */
    public void bindBrands() {
        ActionBar actionBar = activity.getSupportActionBar();
        // Throws if the host has no support action bar.
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(getResources().getString(R.string.nav_menu_product_brands));
        // The activity's current search text filters the loaded list.
        GetProductBrandListTask task = new GetProductBrandListTask(activity, activity.getSearchData());
        task.execute();
    }

    /**
     * Update the view to bind data.
     *
     * @param data {@link ArrayList<VU_INV_ProductBrand>} all product brands
     */
    public void updateData(ArrayList<VU_INV_ProductBrand> data) {
        // Stored even when null or empty, which is why the handlers check it before indexing.
        this.brands = data;
        // Show no data view
        if (data == null || data.isEmpty()) {
            activity.isShowDetail(false);
            activity.setBrandID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvBrands.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_add_product_brand));
            // With no brands, landscape and no search text, the detail pane opens in Add mode so a
            // first brand can be created. A search with no hits only shows the empty view.
            if (UiHelper.isOrientationLandscape(activity) && TextUtils.isEmpty(efSearchView.getSearchText())) {
                activity.isShowDetail(true);
                fabCreateBrand.hide();
                activity.setMode(Enumerators.ScreenMode.Add);
            } else {
                fabCreateBrand.hide();
            }
        }
        // binding data
        else {
            activity.isShowDetail(true);
            // Select the first brand unless a save was clicked
            if (Boolean.FALSE.equals(activity.getSaveClicked())) {
                activity.setBrandID(brands.get(0).getBrandID());
            }

            adapter = new ProductBrandMasterAdapter(activity, brands);
            rcvBrands.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            fabCreateBrand.hide();
            rcvBrands.setVisibility(View.VISIBLE);
            rcvBrands.setAdapter(adapter);
            // In landscape the selected brand, or the first one, is opened in the detail pane; in
            // portrait the list only scrolls to the selected brand.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                // Falls back to the first brand when no brand ID matches the activity's current
                // one.
                VU_INV_ProductBrand selected = brands.get(0);
                for (VU_INV_ProductBrand item : brands) {
                    if (item.getBrandID().equals(activity.getBrandID())) {
                        selected = item;
                        break;
                    }
                }
                listener.onItemClick(selected);
            } else {
                scrollToSelectedBrand();
            }
        }
    }

    /**
     * Delete a product brand in the list.
     *
     * @param position current position of the item in the list
     */
    public void processDeleteBrand(int position) {
        // The analytics event is sent when the swipe happens, before the user answers the dialog.
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.ProductBrandMasterActivity.getValue());
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0, (view, dialog) -> {
            // Saved before the host starts the delete so afterBrandDeleted can read it.
            deletePosition = position;
            listener.onDeleteBrand(position);
            // Rebinds the swiped row so it slides back. The list itself changes only after the
            // reload.
            adapter.notifyItemChanged(position);
            dialog.dismiss();
        }, (view, dialog) -> {
            adapter.notifyItemChanged(position);
            dialog.dismiss();
        });
    }

    /**
     * Scroll to the currently selected product brand.
     */
    public void scrollToSelectedBrand() {
        if (ValidationHelper.isNullOrEmpty(activity.getBrandID())) {
            rcvBrands.scrollToPosition(0);
        } else {
            // Counts the brands before the match. If none matches, the count ends at
            // brands.size(). For example, 3 brands give 3.
            int position = 0;
            for (VU_INV_ProductBrand brand : brands) {
                if (brand.getBrandID().equals(activity.getBrandID())) {
                    break;
                }
                position = position + 1;
            }
            rcvBrands.scrollToPosition(position);
        }
    }

    public void afterBrandDeleted(boolean isSuccess) {
        if (isSuccess) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), 1);

            VU_INV_ProductBrand nextSelectedBrand;

            // The neighbour is chosen from the list that still holds the deleted brand. A lone
            // brand gives null. Deleting the last of 5 (position 4) gives index 3. Otherwise the
            // next brand is chosen, so position 1 gives index 2.
            if (brands.size() == 1) {
                nextSelectedBrand = null;
            } else if (brands.size() == deletePosition + 1) {
                nextSelectedBrand = brands.get(deletePosition - 1);
            } else {
                nextSelectedBrand = brands.get(deletePosition + 1);
            }

            if (nextSelectedBrand == null) {
                activity.setBrandID(null);
                listener.bindBrandAfterDelete(null);
            } else {
                // Set before the reload so that updateData and scrollToSelectedBrand find this
                // brand by its ID.
                activity.setBrandID(nextSelectedBrand.getBrandID());
                listener.bindBrandAfterDelete(nextSelectedBrand);
            }

            bindBrands();
        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), 1);
            // Reloaded after a failure too, so the list matches the stored data again.
            bindBrands();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the search view receives each activity result delivered to this fragment.
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks the host context must implement. onAttach casts the context to this type.
     */
    interface OnFragmentInteractionListener {
        void onItemClick(VU_INV_ProductBrand productBrand);

        void bindBrandAfterDelete(VU_INV_ProductBrand nextSelectedBrand);

        /**
         * Receives the list position, not a brand ID.
         */
        void onDeleteBrand(int deletePosition);

        void onAddNewBrand();
    }

}
