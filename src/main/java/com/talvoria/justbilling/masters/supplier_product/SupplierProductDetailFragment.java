/*
 * Lists the host activity's supplier-product mappings in a RecyclerView, with search,
 * pull-to-refresh, tap-to-open, swipe-to-delete and a button to map a new product. The host must
 * be a SupplierProductMappingActivity that implements OnFragmentInteractionListener: the list
 * comes from activity.getProducts(), and the selected product code is kept on the activity.
 * Deleting runs in steps: a swipe calls processDeleteProduct, a confirmed dialog calls
 * listener.onDeleteProduct, and the host then calls afterProductDeleted, which picks a
 * neighbouring product and rebinds. Most public methods touch the views, so onCreateView must have
 * run first.
 */
package com.talvoria.justbilling.masters.supplier_product;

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
import com.talvoria.justbilling.orm.INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SupplierProductDetailFragment extends Fragment {

    private RecyclerView rcvProduct;

    private SupplierProductMasterAdapter adapter;

    private SwipeRefreshLayout swpRefreshLayout;

    private EffiaSearchView efSearchView;

    private TextView tvNoData;

    private FloatingActionButton fabMapProduct;

    private ArrayList<VU_INV_ProductPurchasing> products;

    /**
     * Row position recorded when the user confirms a delete; afterProductDeleted reads it to
     * choose the neighbouring product, so it only holds meaning between those two calls.
     */
    private int deletePosition;

    private OnFragmentInteractionListener listener;

    private SupplierProductMappingActivity activity;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {

            // Both casts are inside the try, so a host of the wrong activity type is also rethrown
            // with the listener message.
            this.activity = (SupplierProductMappingActivity)getActivity();
            listener = (OnFragmentInteractionListener)context;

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

        View view = inflater.inflate(R.layout.fragment_supplier_product_detail, container, false);

        inflateViews(view);

        setViewEvents();

        return view;




    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }



    /**
     * Callbacks to the host; onDeleteProduct receives the adapter position of the swiped row, and
     * bindProductAfterDelete receives the neighbour chosen after a delete, or null when none is
     * left.
     */
    interface OnFragmentInteractionListener {

        void onItemClick(INV_ProductPurchasing product);

        void onMapNewProduct();

        void onDeleteProduct(int position);

        void bindProductAfterDelete(VU_INV_ProductPurchasing product);
    }




    /*
     * Search View , Recycler View , Tex View (No Data Display)
     */
    private void inflateViews(View view) {

        efSearchView = view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_invoice_page);
        tvNoData = view.findViewById(R.id.tv_no_data);
        rcvProduct = view.findViewById(R.id.rcv_supplier_product);
        fabMapProduct = view.findViewById(R.id.btn_add_product);
        // Runs on every layout pass and copies the button's visibility to its parent, so hiding
        // the button also hides its container.
        fabMapProduct.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) fabMapProduct.getParent()).setVisibility(fabMapProduct.getVisibility()));
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
    }



    public void setToggleSearchView(){
        // Uses efSearchView, so it needs onCreateView to have run.
        efSearchView.toggleSearchView(activity);
    }



    /*
     * onSearch -  Search With Product Details
     * onCloseListener -  On Clear Search View , Bind Products
     */
    private void setViewEvents() {

        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                // Filtering is left to the activity; closing the search sends an empty search
                // word.
                activity.onSearch(searchWord);
            }

            @Override
            public void onCloseListener() {
                activity.onSearch("");
            }
        });

        swpRefreshLayout.setOnRefreshListener(() -> {
            // Binding reads the activity's list synchronously, so the refresh spinner is stopped
            // right after it.
            bindProducts();
            swpRefreshLayout.setRefreshing(false);
        });

        fabMapProduct.setOnClickListener(view -> {
            listener.onMapNewProduct();
        });

        /*
         * Recycler View - Item Click Listener
         * Hide Soft KeyBoard
         * Emit Item Click , Product Details
         */
        rcvProduct.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvProduct, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);
                // The position indexes products directly; this holds because bindProducts builds
                // the adapter from that same list.
                if( products != null && !products.isEmpty() )
                    listener.onItemClick(products.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {}

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) { }
        }));

        /*
         * Swipe To Delete
         * Gray BackGround With White Delete Icon
         */
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false rejects every move, so the list order never changes.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The swiped row stays drawn off-screen until the dialog's notifyItemChanged
                // redraws it.
                if( products != null && !products.isEmpty() )
                    processDeleteProduct(viewHolder.getAbsoluteAdapterPosition());
            }


            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // Skips drawing for a holder that is no longer bound to an adapter position.
                if( viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);

                if( icon == null ) {
                    return;
                }

                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                ColorDrawable background = new ColorDrawable(Color.GRAY);

                // dX is negative on a left swipe, so the gray area grows from the right edge; with
                // right 1080 and dX -120 it spans x 960 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int icHeight = icon.getIntrinsicHeight();
                int icWidth = icon.getIntrinsicWidth();
                int iconMargin = 0;

                // The icon sits flush with the right edge and is centred vertically; a 150px row
                // with a 48px icon gives a top offset of (150 - 48) / 2 = 51.
                int iconLeft = itemView.getRight() - iconMargin - icWidth;
                int iconRight = itemView.getRight() - iconMargin;
                int iconTop = itemView.getTop() + (itemHeight - icHeight) / 2;
                int iconBottom = iconTop + icHeight;

                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                icon.draw(c);

                // Called after the background is painted so the translated row is drawn over the
                // gray area.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);

        // Swipe-to-delete is attached only when the user holds delete permission for product
        // purchasing; otherwise rows cannot be swiped.
        if( BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_ProductPurchasing.name(), Enumerators.EventAction.Delete.getValue()) ) {
            itemTouchHelper.attachToRecyclerView(rcvProduct);
        }
    }



    /*
     *                IF  : Product - Supplier Mapping Data Exists
     * Adapter - Product - Supplier Mapping List , Bind Data To Recycler View, Hide - Text View No Data
     *
     *                ELSE IF /ELSE  : Product - Supplier Mapping Data Not Found
     * Text View No Data - Show , Recycler View - Hide
     */
    public void bindProducts() {

        // Each call replaces the list and builds a new adapter; an empty list also clears the
        // activity's selected product code.
        products = activity.getProducts();

        if( products == null || products.isEmpty() ) {
            activity.setProductCode(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvProduct.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.no_supplier_prod_display));
            fabMapProduct.show();

        } else { // show data

            adapter = new SupplierProductMasterAdapter(activity, products);
            rcvProduct.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            fabMapProduct.show();
            rcvProduct.setVisibility(View.VISIBLE);
            rcvProduct.setAdapter(adapter);

            // Runs after setAdapter so the position is resolved against the new list.
            scrollToSelectedProduct();
        }
    }



    /*
     * Show Alert Dialog [ Yes , No ]
     */
    public void processDeleteProduct(final int position) {

        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                getResources().getString(R.string.dialog_delete),
                Enumerators.EventAction.Delete.getValue(),
                Enumerators.AnalyticsScreenName.SupplierProductMappingActivity.getValue());

        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm,
                R.string.msg_dialog_warning, 0, (v, dialog) -> {
                    // notifyItemChanged redraws the swiped row back into place; the No branch does
                    // the same so the row reappears after a cancel.
                    deletePosition = position; // indicates ui position of deleted row
                    listener.onDeleteProduct(position);
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();

                }, (v, dialog) -> {
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                });

    }


    /*
     * Scroll To The Selected Product, Or To The Top When None Is Selected
     */
    public void scrollToSelectedProduct() {

        // A linear search on product code; if no code matches, index ends equal to the list size.
        // Callers must ensure products is non-null, as bindProducts does.
        if (ValidationHelper.isNullOrEmpty(activity.getProductCode()))
            rcvProduct.scrollToPosition(0);
        else {
            int index = 0;
            for ( INV_ProductPurchasing p : products) {

                if ( p.getProductCode().equals(activity.getProductCode()) )
                    break;
                index += 1;

            }
            rcvProduct.scrollToPosition(index);
        }
    }


    /*
     * Show Result Message, Select The Neighbouring Product And Rebind The List
     */
    public void afterProductDeleted(boolean isSuccess) {

        // Uses the list as it stood before the delete, since bindProducts only refreshes it at the
        // end. With 3 items, deleting position 2 selects index 1, deleting position 0 selects
        // index 1, and a list of 1 leaves no selection.
        if( isSuccess ) {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), 1);

            VU_INV_ProductPurchasing product;

            if( products.size() == 1 )
                product = null;

            else if(products.size() == (deletePosition + 1)) // while deleting last item
                product = products.get(deletePosition - 1);

            else
                product = products.get(deletePosition + 1);

            if ( product == null) {
                activity.setProductCode(null);
                listener.bindProductAfterDelete(null);
            } else {
                activity.setProductCode(product.getProductCode());
                listener.bindProductAfterDelete(product);
            }

        } else
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), 1);

        // Rebinds on success and on failure, so the list always matches the activity's data
        // afterwards.
        bindProducts();

    }



    public void notifyDataSetChanged() {

        // Does nothing until a non-empty list has been bound once.
        if( adapter != null )
            adapter.notifyDataSetChanged();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        efSearchView.onActivityResult(requestCode, resultCode, intent);
    }

}
