/*
 * Shows the loaded products in a RecyclerView with a search box and reports the product the user
 * picks to the host activity through OnFragmentInteractionListener. The fragment never loads data
 * itself: bindProductPriceList asks the activity to load, and the activity passes the result back
 * through updateData. updateData either rebuilds the adapter or shows an empty-list message.
 * Search text goes to the activity's onSearch, which reloads the list. In landscape the first
 * product is opened automatically when data arrives.
 */
package com.talvoria.justbilling.masters.price_catalog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ProductPriceListItemMasterFragment extends Fragment {

    RecyclerView rcViewProductPriceList;
    FloatingActionButton btnUpdateProductPriceList;
    ProductPriceListItemActivity activity;
    ProductPriceListItemRecyclerAdapter productPriceListItemRecyclerAdapter;

    /**
     * Last clicked position; nothing in these files reads it back.
     */
    int selectedPos;
    /**
     * List set by updateData and also given to the adapter, so click positions index into it
     * directly.
     */
    ArrayList<VU_INV_Product> inventoryProducts;
    private EffiaSearchView efSearchView;
    OnFragmentInteractionListener listener;
    TextView tvNoData;

    public ProductPriceListItemMasterFragment() {
        // Required empty public constructor
    }

    /**
     * Both references point to the same host; a host of another type makes either cast fail, and
     * the ClassCastException is rethrown with a message.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            this.activity = (ProductPriceListItemActivity) getActivity();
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
        View view = inflater.inflate(R.layout.fragment_product_price_list_items_master, container, false);
        inflateViews(view);
        setViewEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindProductPriceList();
        // This auto-select runs only if data is already present at this point; updateData makes
        // the same first-item selection when data arrives.
        if(null != inventoryProducts && !inventoryProducts.isEmpty()) {
            if(UiHelper.isOrientationLandscape(activity)){
                listener.onUpdateClick(inventoryProducts.get(0));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached host.
        listener = null;
    }

    private void inflateViews(View view){
        rcViewProductPriceList = (RecyclerView) view.findViewById(R.id.rcView_product_price_list_master);
        efSearchView = (EffiaSearchView) view.findViewById(R.id.efSearchView);
        efSearchView.setHint(R.string.search_list_product_price_list_master_page);

        btnUpdateProductPriceList = (FloatingActionButton) view.findViewById(R.id.btn_price_list);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        // The button is hidden here and is never shown by this fragment.
        btnUpdateProductPriceList.hide();
    }

    public void toggleSearchView(){
         efSearchView.toggleSearchView(activity);
    }

    private void setViewEvents() {

        // Every text change triggers a reload through the activity; closing the search box sends
        // null to clear the filter.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String newText) {
                activity.onSearch(newText);
            }

            @Override
            public void onCloseListener() {
                activity.onSearch(null);
            }
        });

        rcViewProductPriceList.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), rcViewProductPriceList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(activity);
                ProductPriceListItemMasterFragment.this.onItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press only refreshes the rows, and a multi-finger long press is ignored.
                notifyDataSetChanged();
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

            }
        }));
    }

    private void onItemClick(int position) {
        selectedPos = position;
        if(null != inventoryProducts && !inventoryProducts.isEmpty()) {
            listener.onUpdateClick(inventoryProducts.get(position));
        }
    }

    /**
     * Finds the index of the activity's selected product code and scrolls there; a null or empty
     * code scrolls to the top. Example: codes [A, B, C] with B selected gives index 1.
     */
    public void scrollToSelectedProductPriceList() {
        int index = 0;
        if(ValidationHelper.isNullOrEmpty(activity.getProductCode())){
            rcViewProductPriceList.scrollToPosition(index);
        }else {
            for (VU_INV_Product products : inventoryProducts) {
                if (products.getProductCode().equals(activity.getProductCode())) {
                    break;
                }
                index++;
            }
            rcViewProductPriceList.scrollToPosition(index);
        }
    }

    public void bindProductPriceList() {
        this.activity.getProducts();
    }

    /**
     * With data, landscape opens the first product, the adapter and layout manager are rebuilt,
     * and the list scrolls to the selected product. So in landscape the scroll target is always
     * position 0. An empty or null list clears the activity's selection, shows the add-catalog
     * message, resets the form and hides the detail pane.
     */
    public void updateData(ArrayList<VU_INV_Product> products) {

        inventoryProducts = products;
        if (null != inventoryProducts && !inventoryProducts.isEmpty()) {

            if(UiHelper.isOrientationLandscape(requireContext())){
                onItemClick(0);
            }
            activity.isShowDetail(true);
            productPriceListItemRecyclerAdapter = new ProductPriceListItemRecyclerAdapter(inventoryProducts, activity);
            rcViewProductPriceList.setLayoutManager(new LinearLayoutManager(activity));
            tvNoData.setVisibility(View.GONE);
            rcViewProductPriceList.setVisibility(View.VISIBLE);
            rcViewProductPriceList.setAdapter(productPriceListItemRecyclerAdapter);
            scrollToSelectedProductPriceList();

        }else{
            activity.setProductCode(null);
            activity.setPriceListItemID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcViewProductPriceList.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.txt_add_price_catalog));
            listener.resetEntryForm();
            activity.isShowDetail(false);
        }
    }

    public void notifyDataSetChanged()
    {
        // The adapter exists only after the first non-empty load.
        if( productPriceListItemRecyclerAdapter != null)
            productPriceListItemRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity; onUpdateClick opens a product for editing.
     */
    interface OnFragmentInteractionListener {
        void onUpdateClick(VU_INV_Product modifiedProduct);
        void resetEntryForm();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        efSearchView.onActivityResult(requestCode, resultCode, data);
    }


}
