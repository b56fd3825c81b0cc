/*
 * Shows the product master list and drives selecting, adding and deleting products through the
 * host activity. Creating the view inflates the layout and wires search, pull-to-refresh, the add
 * button, row taps and swipe-to-delete; once the activity exists, bindProducts rebuilds the header
 * rows and asks the activity for products. updateView then adds the "all products" header and the
 * product rows to the shared products list and binds a new adapter, or falls back to an empty
 * state chosen by orientation and search text. A delete is confirmed in a dialog, passed to the
 * listener, and finished by afterProductDeleted, which uses the stored deletePosition to pick the
 * next product to show.
 */
package com.talvoria.justbilling.masters.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * The host must be a ProductMasterActivity that also implements OnFragmentInteractionListener,
 * because both casts in onAttach run on the same object.
 */
public class ProductMasterFragment extends Fragment {
    /**
     * Scratch list of header rows and top-sale copies built by bindProducts; updateView copies it
     * to the front of products.
     */
    ArrayList<VU_INV_Product> listProducts = new ArrayList<>();
    /**
     * The list given to the adapter, so positions from taps, swipes and deletes index into it; it
     * must stay in the same order as the rows on screen.
     */
    ArrayList<VU_INV_Product> products = new ArrayList<>();
    /**
     * Replaced by the activity's result on each bind; whether it is empty decides where updateView
     * puts the "all products" header.
     */
    ArrayList<INV_Top_Sale_Product> topSaleProducts = new ArrayList<>();
    ProductsMasterAdapter adapter;
    ProductMasterActivity activity;

    TextView tvNoData;
    RecyclerView rcvProducts;
    EffiaSearchView efSearchView;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton fabAddProduct;
    /**
     * Row index saved when a delete is confirmed, read later by afterProductDeleted to choose a
     * neighbouring product.
     */
    int deletePosition;

    /**
     * Current search text, passed to both activity queries; an empty value also selects the
     * landscape add-mode branch in elseBlock.
     */
    String searchData = "";

    public OnFragmentInteractionListener listener;
    ProductsMasterAdapter adapter_topSelling;

    /**
     * Sentinel product codes that mark the two header rows; taps and swipes on rows carrying them
     * are ignored.
     */
    static final String All001 = "All@001";
    static final String Top001 = "Top@001";
    public ProductMasterFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            activity = (ProductMasterActivity) getActivity();
            listener = (OnFragmentInteractionListener) context;
        } catch (Exception e) {
            // Any failure in either cast is reported as a ClassCastException naming the context.
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_master, container, false);

        // Initialize controls from the inflated view
        inflateViews(view);

        // Bind event listeners
        setViewEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //call function to bind products
        bindProducts();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void inflateViews(View view) {
        tvNoData = view.findViewById(R.id.tv_no_data);
        rcvProducts = view.findViewById(R.id.rcv_products);
        efSearchView = view.findViewById(R.id.efSearchView);
        swipeRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        fabAddProduct = view.findViewById(R.id.btn_add_product);
        // Runs on every layout pass and copies the button's visibility to its parent container, so
        // hide() and show() also hide or show whatever wraps the button.
        fabAddProduct.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) fabAddProduct.getParent()).setVisibility(fabAddProduct.getVisibility()));
    }

    private void setViewEvents() {
        // Search view
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String query) {
                searchData = query;
                // Each change of the query rebuilds the whole list from scratch.
                bindProducts();
            }

            @Override
            public void onCloseListener() {
                // Closing the search clears the query so the next bind runs without search text.
                searchData = "";
                bindProducts();
            }
        });

        // Fab view
        fabAddProduct.setOnClickListener(view -> {
            listener.onAddNewProduct();
            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.text_add),
                    Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue()
            );
        });

        // Swipe refresh layout
        swipeRefreshLayout.setOnRefreshListener(() -> {
            bindProducts();
            // The refresh spinner is turned off as soon as bindProducts returns, not when
            // updateView later fills the list.
            swipeRefreshLayout.setRefreshing(false);
        });

        // Products list
        rcvProducts.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, rcvProducts, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, float x, float y) {
                        UiHelper.hideSoftKeyboard(activity);
                        if (products != null) {
                            // Header rows carry the sentinel codes and are skipped, so only real
                            // products reach the listener; the comparison ignores case.
                            if (!products.get(position).getProductCode().equalsIgnoreCase(Top001)
                                    && !products.get(position).getProductCode().equalsIgnoreCase(All001)) {
                                listener.onItemClick(products.get(position));
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent motionEvent) {
                    }
                })
        );

        // No drag directions and only left swipes are enabled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAbsoluteAdapterPosition();
                // Returning 0 makes the two header rows impossible to swipe.
                if (products.get(position).getProductCode().equals(Top001)
                        || products.get(position).getProductCode().equals(All001)) {
                    return 0;
                } else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Reordering is not supported, so every move is refused.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The swipe only opens the confirmation dialog; nothing is removed until the user
                // confirms.
                if (products != null && !products.isEmpty()) {
                    // Get selected position
                    int position = viewHolder.getAbsoluteAdapterPosition();

                    // Execute delete
                    processDeleteProduct(position);

                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.Buttons.getValue(),
                            getResources().getString(R.string.dialog_delete),
                            Enumerators.EventAction.Delete.getValue(),
                            Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue()
                    );
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final View itemView = viewHolder.itemView;
                // NO_POSITION means the holder is being removed or rebound, so nothing is drawn
                // for it.
                if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // Draw delete icon
                Drawable deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                // Draw background color (grey)
                ColorDrawable background = new ColorDrawable(Color.GRAY);

                // Set position of delete icon
                int backgroundCornerOffset = 0;
                // dX is negative for a left swipe, so the grey area runs from the exposed edge to
                // the right edge. For example, dX = -120 on a row whose right edge is 1080 fills
                // 960 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();
                // The icon is flush with the row's right edge and centred vertically. For example,
                // a row from 100 to 260 (height 160) with a 48-pixel icon gives a top of 100 + 56
                // = 156 and a bottom of 204.
                int xDeleteIconLeft = itemView.getRight() + backgroundCornerOffset - intrinsicWidth;
                int xDeleteIconRight = itemView.getRight() + backgroundCornerOffset;
                int yDeleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int yDeleteIconBottom = yDeleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(xDeleteIconLeft, yDeleteIconTop, xDeleteIconRight, yDeleteIconBottom);
                deleteIcon.draw(c);

                // Apply default interaction
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Add list event
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Swipe-to-delete is attached only when the user has the delete permission for products;
        // otherwise rows cannot be swiped at all.
        if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Products.name(), Enumerators.EventAction.Delete.getValue())) {
            itemTouchHelper.attachToRecyclerView(rcvProducts);
        }
    }

    public void bindProducts() {
        // Products stays empty after this method; only updateView adds rows back into it.
        products.clear();
        topSaleProducts.clear();
        listProducts.clear();
        // The field is replaced by the activity's list rather than filled, so the clear above only
        // affects the old list.
        topSaleProducts = activity.getTopSaleProducts(searchData);

        if (!topSaleProducts.isEmpty()) {
            VU_INV_Product r = new VU_INV_Product();
            // The header label depends on orientation: the frequently-used text in landscape and
            // the top-selling text in portrait.
            if (UiHelper.isOrientationLandscape(requireContext())) {
                r.setProduct(getString(R.string.freq_used));
            } else {
                r.setProduct(getString(R.string.txt_Top_selling));
            }

            r.setProductCode(Top001);
            // The header goes at index 0, followed by copies of the top sellers flagged as top
            // products.
            listProducts.add(0, r);
            for (int i = 0; i < topSaleProducts.size(); i++) {
                r = new VU_INV_Product();
                r.setProductCode(topSaleProducts.get(i).getProductCode());
                r.setProduct(topSaleProducts.get(i).getProduct());
                r.setDefaultPrice(topSaleProducts.get(i).getPrice());
                r.setPhoto(topSaleProducts.get(i).getPhoto());
                r.setCategoryID(topSaleProducts.get(i).getCategoryID());
                r.setCategory(topSaleProducts.get(i).getCategory());
                r.setPhotoPath(topSaleProducts.get(i).getPhotoPath());
                r.setCreatedBy(topSaleProducts.get(i).getCreatedBy());
                r.setTopProduct(true);
                listProducts.add(r);
            }
        }
        // The returned list is not used here; products is filled only when updateView is called.
        activity.getProducts(searchData);

    }

    /**
     * The parameter hides the products field, so the field is reached through this. The final
     * order is the top header, the top sellers, the all-products header, then the products; the
     * all-products header goes first when there are no top sellers.
     */
    public void updateView(ArrayList<VU_INV_Product> products) {
        if (products != null && !products.isEmpty()) {
            VU_INV_Product r = new VU_INV_Product();
            r.setProduct(getString(R.string.txt_all_products));
            r.setProductCode(All001);
            if (topSaleProducts.isEmpty()) {
                listProducts.add(0, r);
            } else {
                listProducts.add(r);
            }
            // The header rows come first, so a product's adapter position is its index in the
            // parameter plus the number of header rows.
            this.products.addAll(listProducts);
            this.products.addAll(products);
            if (UiHelper.isOrientationLandscape(requireContext())) {
                // This uses the parameter list, so in landscape the first real product, not a
                // header row, is opened in the detail pane.
                listener.onItemClick(products.get(0));
            }
        }

        if (this.products != null && !this.products.isEmpty()) {
            // Bind Product list
            activity.isShowDetail(true);
            // A new adapter and layout manager are created on every bind instead of updating the
            // existing adapter.
            adapter = new ProductsMasterAdapter(activity, this.products, false);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
            rcvProducts.setLayoutManager(layoutManager);

            // Load data
            tvNoData.setVisibility(View.GONE);
            // The add button is hidden whenever the list has rows, and the layout listener also
            // hides its container.
            fabAddProduct.hide();
            rcvProducts.setVisibility(View.VISIBLE);
            rcvProducts.setAdapter(adapter);
            scrollToSelectedProduct();
        } else {
            elseBlock();
        }
    }

    /**
     * Handles an empty result. In portrait the detail pane is shown only when search is open, has
     * text and found nothing; in landscape with no search text the screen switches to add mode; in
     * landscape with search text the detail stays visible only right after an add.
     */
    private void elseBlock() {
        // If display mode is portrait
        if (!UiHelper.isOrientationLandscape(activity)) {
            // If there is no item in list and there is item in search box
            activity.isShowDetail(efSearchView.getVisibility() == View.VISIBLE &&
                    !searchData.isEmpty() && this.products != null && this.products.isEmpty());
        }
        // If display mode is landscape
        else if (UiHelper.isOrientationLandscape(activity) && TextUtils.isEmpty(searchData)) {
            // No products and no search text: switch to add mode, the entry form shown and reset as Add does
            fabAddProduct.hide();
            activity.onAddNewProduct();
        } else if (UiHelper.isOrientationLandscape(activity) && !TextUtils.isEmpty(searchData)) {
            // Show details only when a product has just been added
            if (Boolean.TRUE.equals(activity.isProductAdded)) {
                activity.isShowDetail(true);
                // The flag is reset so only the first empty search after an add keeps the detail
                // visible.
                activity.isProductAdded = false;
            } else {
                activity.isShowDetail(false);
            }
        }

        // Bind adapter for empty data
        adapter = new ProductsMasterAdapter(activity, new ArrayList<>(), false);
        // The list is hidden and the no-data message is shown instead.
        rcvProducts.setVisibility(View.GONE);
        tvNoData.setText(getString(R.string.txt_no_product_display));
        tvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a yes/no dialog. Yes stores the position, asks the listener to delete and dismisses;
     * in landscape the list is reloaded after 4000 ms, and in portrait only the spinner is
     * stopped. Both buttons call notifyDataSetChanged so the swiped row is redrawn.
     */
    public void processDeleteProduct(final int position) {
        EffiaCustomAlertDialog.showYesNoDialog(activity,
                R.string.confirm,
                R.string.msg_dialog_warning,
                Gravity.NO_GRAVITY,
                (view, dialog) -> {
                    deletePosition = position;
                    listener.onDeleteProduct(position);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();

                    if (UiHelper.isOrientationLandscape(getContext())) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {
                            // reload product list
                            bindProducts();
                            swipeRefreshLayout.setRefreshing(false);
                        }, 4000);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                (view, dialog) -> {
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                });
    }

    /**
     * Picks a neighbour from products as it was before the delete: the previous row if the deleted
     * row was last, otherwise the next one. For example, with size 5, position 4 gives index 3 and
     * position 2 gives index 3; a single-row list gives null.
     */
    public void afterProductDeleted(boolean successOrFailure) {
        if (successOrFailure) {
            UiHelper.showMessage(activity, activity.getResources().getString(R.string.msg_delete_success), Toast.LENGTH_LONG);
            INV_Product product = null;
            // Determine the next product to show
            if (products.size() != 1) {
                if (products.size() == deletePosition + 1) {
                    product = products.get(deletePosition - 1);
                } else {
                    product = products.get(deletePosition + 1);
                }
            }

            if (product == null) {
                // This is the last item in the list, do not show details
                activity.setProductCode(null);
                listener.bindProductAfterDelete(null);
            } else {
                activity.setProductCode(product.getProductCode());
                listener.bindProductAfterDelete(product);
            }
        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), Toast.LENGTH_LONG);
            // After a failed delete, the list is rebuilt so the swiped row comes back.
            bindProducts();
        }
    }

    /**
     * Finds the index of the product matching the activity's selected code by a linear scan. If no
     * row matches, cnt ends equal to the list size; if no code is set, the list scrolls to the
     * top. Exceptions are logged and never thrown.
     */
    public void scrollToSelectedProduct() {
        try {
            if (!ValidationHelper.isNullOrEmpty(activity.getProductCode())) {
                int cnt = 0;
                for (VU_INV_Product pro : products) {
                    if (pro.getProductCode().equals(activity.getProductCode())) {
                        break;
                    }
                    cnt++;
                }
                rcvProducts.scrollToPosition(cnt);
            } else {
                rcvProducts.scrollToPosition(0);
            }
        } catch (Exception ex) {
            Log.e("exp caught", ">>>>>>>>" + ex.getLocalizedMessage());
        }

    }

    public void notifyDataSetChanged() {
        // The null check covers calls made before the first bind has created an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setToggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The search view exists only after onCreateView, so results that arrive earlier are not
        // forwarded.
        if (efSearchView != null) {
            efSearchView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The host must implement these callbacks, and onAttach enforces this. onDeleteProduct
     * receives a position in products, headers included, not a product.
     */
    interface OnFragmentInteractionListener {
        void onItemClick(VU_INV_Product item);

        void onDeleteProduct(int position);

        void onAddNewProduct();

        void bindProductAfterDelete(INV_Product item);
    }
}
