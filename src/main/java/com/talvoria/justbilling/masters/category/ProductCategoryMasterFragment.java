/*
 * Shows the product categories supplied by the host activity as a list and forwards item taps, add
 * clicks and swipe-to-delete requests to that activity through OnFragmentInteractionListener.
 * onAttach casts the context to both the activity type and the listener. onCreateView finds the
 * views and wires their events, and onActivityCreated does the first bind. bindCategories rebuilds
 * the adapter from activity.getCategories() on every call and settles which category is selected:
 * in landscape it sends that category to the listener, and in portrait it scrolls to it. A delete
 * goes through a confirm dialog, then listener.onDeleteCategory, then afterCategoryDeleted, which
 * picks a neighbouring row and binds again.
 */
package com.talvoria.justbilling.masters.category;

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
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ProductCategoryMasterFragment extends Fragment {

    OnFragmentInteractionListener listener;
    ProductCategoryMasterActivity activity;
    RecyclerView rcvProductCategory;
    ArrayList<VU_INV_ProductCategory> productCategoryList;
    private EffiaSearchView efSearchView;
    SwipeRefreshLayout swpRefreshLayout;
    FloatingActionButton btnAddCategory;
    TextView tvNoData;
    ProductCategoryRecyclerAdapter productCategoryAdapter;
    /**
     * Row index saved when a delete is confirmed; afterCategoryDeleted reads it against
     * productCategoryList to choose which row to select next.
     */
    int deletePosition;

    public ProductCategoryMasterFragment() { }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Both casts sit inside the try, so a host that is not the expected activity type and
            // listener fails at attach, with a message that names the context.
            activity = (ProductCategoryMasterActivity) getActivity();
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
    public View onCreateView(@NonNull final LayoutInflater inflater,@Nullable final ViewGroup container,@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.fragment_product_category_master, container, false);
        inflateViews(rootView);
        setViewEvents();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindCategories();

        // In landscape, bindCategories has already sent the selected row to onItemClick; this then
        // sends row 0, so the last selection the listener gets here is the first category.
        if (productCategoryList != null && !productCategoryList.isEmpty() && UiHelper.isOrientationLandscape(activity)) {
            listener.onItemClick(productCategoryList.get(0));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onAttach sets the listener again if the fragment is attached anew.
        listener = null;
    }

    private void inflateViews(@NonNull View rootView) {
        rcvProductCategory = rootView.findViewById(R.id.rcv_product_category);
        efSearchView = rootView.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_product_category_master_page));
        btnAddCategory = rootView.findViewById(R.id.btn_add_category);
        // On every layout pass the button's parent takes the button's visibility, so hide() on the
        // button also hides its container.
        btnAddCategory.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddCategory.getParent()).setVisibility(btnAddCategory.getVisibility()));
        swpRefreshLayout = rootView.findViewById(R.id.swp_refresh_layout);
        tvNoData = rootView.findViewById(R.id.tv_no_data);
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    private void setViewEvents() {
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                // Each query is handed to the activity, and closing the search sends null in place
                // of a query.
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                activity.onSearch(null);
            }
        });

        swpRefreshLayout.setOnRefreshListener(() -> {
            // The list is reread from the activity in the same call, so the spinner is stopped
            // right after.
            bindCategories();
            swpRefreshLayout.setRefreshing(false);
        });

        btnAddCategory.setOnClickListener(view -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_add), Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.ProductCategoryActivity.getValue());
            listener.onAddNewClick();
        });

        rcvProductCategory.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvProductCategory, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);
                // The position indexes productCategoryList directly, and the adapter is built over
                // that same list, so the row and the index match.
                if (productCategoryList != null && !productCategoryList.isEmpty()) {
                    listener.onItemClick(productCategoryList.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) { }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) { }
        }));

        @SuppressLint("NotifyDataSetChanged")
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if(productCategoryList != null && !productCategoryList.isEmpty()) {
                    // Swiping does not remove the row; the position goes to the confirm dialog,
                    // which redraws the row whichever answer is chosen.
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    processDeleteCategory(position);
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(),
                            Enumerators.AnalyticsScreenName.ProductCategoryActivity.getValue());
                }
            }

            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                int position = viewHolder.getAbsoluteAdapterPosition();
                // nothing to draw for a holder without an adapter position
                if(position == RecyclerView.NO_POSITION) { return; }

                Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ColorDrawable backgroundColor = new ColorDrawable(Color.GRAY);

                // dX is negative for a left swipe, so the gray area grows with the swipe; for
                // example, a row with its right edge at 1080 swiped by dX = -200 is gray from 880
                // to 1080.
                backgroundColor.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                backgroundColor.draw(c);

                int margin = 0;
                // Centres the icon vertically: a row 120 px tall with a 48 px icon gives
                // marginVertical 36, so the icon spans top+36 to top+84, flush against the right
                // edge because margin is 0.
                int marginVertical = (itemView.getBottom() - itemView.getTop() - icon.getIntrinsicHeight()) / 2;
                int left = itemView.getRight() + margin - icon.getIntrinsicWidth();
                int right = itemView.getRight() + margin;
                int top = itemView.getTop() + marginVertical;
                int bottom = top + icon.getIntrinsicHeight();
                icon.setBounds(left, top, right, bottom);

                icon.draw(c);

                // The superclass draws the row moved by dX on top of the background and icon drawn
                // above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Swipe-to-delete is attached only when the user may delete categories; otherwise rows
        // ignore swipes.
        if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Categories.name(), Enumerators.EventAction.Delete.getValue())) {
            itemTouchHelper.attachToRecyclerView(rcvProductCategory);
        }
    }

    public void scrollToSelectedCategory(){
        // With no selected id the list goes to the top; otherwise index counts rows until the id
        // matches, so with ids A, B, C and C selected it stops at 2, and with no match it ends
        // equal to the list size.
        if(ValidationHelper.isNullOrEmpty(activity.getCategoryID())) {
            rcvProductCategory.scrollToPosition(0);
            return;
        }
        int index = 0;
        for(VU_INV_ProductCategory item : productCategoryList){
            if(item.getCategoryID().equals(activity.getCategoryID())){
                break;
            }
            index++;
        }
        rcvProductCategory.scrollToPosition(index);
    }

    public void bindCategories() {
        // This same list object is used by the adapter, by the click handlers and by the delete
        // logic.
        productCategoryList = activity.getCategories();
        if (productCategoryList != null && !productCategoryList.isEmpty()) {
            activity.isShowDetail(true);
            // When getSaveClicked is FALSE, every bind resets the selection to the first row; when
            // it is TRUE or null, the activity's current id is kept.
            if(Boolean.FALSE.equals(activity.getSaveClicked())) {
                activity.setCategoryID(productCategoryList.get(0).getCategoryID());
            }
            // A fresh adapter and layout manager are set on each bind instead of notifying the old
            // adapter.
            productCategoryAdapter = new ProductCategoryRecyclerAdapter(productCategoryList, activity);
            rcvProductCategory.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            btnAddCategory.hide();
            rcvProductCategory.setVisibility(View.VISIBLE);
            rcvProductCategory.setAdapter(productCategoryAdapter);
            // Landscape opens the selected item, or the first one, in the detail pane; portrait only
            // scrolls the list to the selected one.
            if(UiHelper.isOrientationLandscape(requireContext())) {
                // Defaults to the first row when no row matches the activity's id.
                VU_INV_ProductCategory selected = productCategoryList.get(0);
                for (VU_INV_ProductCategory item : productCategoryList) {
                    if (item.getCategoryID().equals(activity.getCategoryID())) {
                        selected = item;
                        break;
                    }
                }
                listener.onItemClick(selected);
            }
            else{
                scrollToSelectedCategory();
            }
        } else {
            // A null or empty list clears the selection and the entry form and shows the no-data
            // text.
            activity.isShowDetail(false);
            activity.setCategoryID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvProductCategory.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_add_product_category));
            listener.resetEntryForm();

            // Both branches hide the add button; only landscape with no search text also shows the
            // detail pane and puts it in Add mode, so a first category can be entered right away.
            if (!UiHelper.isOrientationLandscape(activity) || !TextUtils.isEmpty(efSearchView.getSearchText())) {
                btnAddCategory.hide();
            } else {
                activity.isShowDetail(true);
                btnAddCategory.hide();
                activity.setMode(Enumerators.ScreenMode.Add);
            }
        }
    }

    private void processDeleteCategory(final int position) {
        // Yes saves the position, asks the listener to delete, and redraws the swiped row so it
        // slides back into view; No only redraws the row.
        EffiaCustomAlertDialog.showYesNoDialog(
            activity, R.string.confirm, R.string.msg_dialog_warning,0,
            (view, dialog) -> {
                deletePosition = position;
                listener.onDeleteCategory(position);
                productCategoryAdapter.notifyItemChanged(position);
                dialog.dismiss();
            },
            (view, dialog) -> {
                productCategoryAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        );
    }

    /**
     * Shows a success or failure message; on success it picks the row after the deleted one, or
     * the one before if the last row was deleted, or none if it was the only row.
     */
    public void afterCategoryDeleted(boolean isDeleted) {
        if (isDeleted) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            try {
                VU_INV_ProductCategory nextSelection;
                if (productCategoryList.size() == 1) {
                    nextSelection = null;
                } else if (productCategoryList.size() == deletePosition + 1) {
                    nextSelection = productCategoryList.get(deletePosition - 1);
                } else {
                    nextSelection = productCategoryList.get(deletePosition + 1);
                }

                if (nextSelection == null) {
                    activity.setCategoryID(null);
                    listener.bindCategoryAfterDelete(null);
                } else {
                    activity.setCategoryID(nextSelection.getCategoryID());
                    listener.bindCategoryAfterDelete(nextSelection);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
        }
        // Runs whether the delete worked or not; when getSaveClicked is FALSE it replaces the id
        // set above with the first row's id.
        bindCategories();
    }

    /**
     * Redraws rows without rebuilding the adapter, and does nothing before the first bind that had
     * data.
     */
    public void notifyDataSetChanged() {
        if (productCategoryAdapter != null) {
            productCategoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        efSearchView.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * onDeleteCategory gets the row index in the bound list, not a category id.
     */
    interface OnFragmentInteractionListener {
        void onDeleteCategory(int position);
        void resetEntryForm();
        void onAddNewClick();
        void onItemClick(VU_INV_ProductCategory selectedItem);
        void bindCategoryAfterDelete(VU_INV_ProductCategory selectedItem);
    }
}
