/*
 * Shows the raw material lines of a production entry in a list and passes the user's actions on
 * them to the hosting activity. onCreateView looks up the views and the cart. onStart wires the
 * add, proceed, refresh, long-press and delete handlers before binding the current lines, because
 * each new adapter takes the delete handler when it is built. Adding switches the activity to
 * entry mode and drops cart items that no line backs any more. Deleting removes a line from both
 * the cart and the list, then rebinds. Proceeding checks batch and serial data for every cart item
 * before moving to the summary.
 */
package com.talvoria.justbilling.transaction.production;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductionLinesFragment extends Fragment {

    private OnFragmentInteractionListener listener;
    private RecyclerView rcvProductionLines;
    private SwipeRefreshLayout swpRefreshLayout;
    /**
     * Starts empty so the first bind in onStart has a list to show; it is later replaced by the
     * list passed to bindProductionLines, and the delete handler shrinks it in place.
     */
    private ArrayList<VU_INV_ProductionLines> productionLines = new ArrayList<>();
    private ProductionActivity productionActivity;
    FrameLayout frmAdd;
    FrameLayout frmProceed;
    private Cart cart;
    /**
     * Built in deleteListenerBlock and handed to every new adapter; it stays null until
     * setViewEvents has run.
     */
    private ProductionLinesRecyclerAdapter.OnClickListener deleteListener;
    /**
     * Kept so that a later onStart can detach the previous touch listener before adding a new one.
     */
    private RecyclerItemClickListener itemTouchListener;
    private LinearLayout btnProceed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production_lines, container, false);

        initializeView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Must run before the bind below, because it creates deleteListener, which the new adapter
        // captures.
        setViewEvents();

        bindProductionLines(this.productionLines);
    }

    /**
     * Stores the given list and attaches a fresh layout manager and adapter, so the whole list is
     * redrawn on each call, including after a delete.
     */
    public void bindProductionLines(ArrayList<VU_INV_ProductionLines> productionLines) {
        UiHelper.hideSoftKeyboard(getActivity());

        this.productionLines = productionLines;

        ProductionLinesRecyclerAdapter recyclerAdapter = new ProductionLinesRecyclerAdapter(productionLines, getActivity(), deleteListener);
        rcvProductionLines.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvProductionLines.setAdapter(recyclerAdapter);
    }

    public void initializeView(View rootView) {
        this.swpRefreshLayout = rootView.findViewById(R.id.swp_refresh_layout);
        this.rcvProductionLines = rootView.findViewById(R.id.rcv_raw_materials);
        this.frmAdd = rootView.findViewById(R.id.frmAdd);
        this.frmProceed = rootView.findViewById(R.id.frmProceed);
        this.btnProceed = rootView.findViewById(R.id.btn_proceed_to_summary);
        // The cast fails if the host activity is not a ProductionActivity; the proceed handler
        // relies on this reference.
        this.productionActivity = (ProductionActivity) getActivity();
        // The cart is read once here and used by the add and proceed handlers.
        this.cart = ObjectHolder.getCart(getActivity());
    }

    private void setViewEvents() {
        this.frmAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.hideSoftKeyboard(getActivity());

                // The activity receives the mode and the current lines before the cart is pruned
                // below.
                listener.setMode(Enumerators.ProductionMode.LinesEntry);
                listener.clearEntryFragment();
                listener.setProductionLines(productionLines);


                GoogleAnalyticsHelper.sendEventToFA(
                        Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.add_raw),
                        Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductionActivity.getValue());

                int cartItemsCount = cart.getAllCartItems().size();
                ArrayList<String> toDelete = new ArrayList<>();
                // The cart count includes any header item, so a header plus A with lines [A] gives
                // 2 against 1 and still runs the scan, which then finds nothing to drop; equal
                // counts skip pruning entirely.
                if(cartItemsCount != productionLines.size()) {
                    forLoopBlock(cart, toDelete);


                    // Items are removed only after forLoopBlock has finished iterating the cart,
                    // so the cart is not changed during that loop.
                    for (String productCode : toDelete) {
                        if (cart != null) {
                            cart.removeItem(productCode, null);
                        }
                    }
                }
            }
        });

        frmProceedBlock();

        this.swpRefreshLayout.setOnRefreshListener(
                () -> swpRefreshLayout.setRefreshing(false)
        );

        //use itemClick for recycler view
        recyclerBlock();

        deleteListenerBlock();
    }

    /**
     * Adds to toDelete the product code of each non-header cart item that has no production line
     * with an equal product code; for example, cart items A and B with lines [A] add only B.
     */
    private void forLoopBlock(Cart cart, ArrayList<String> toDelete) {
        for (CartItem clItem : cart.getAllCartItems()) {
            if(!"Header".equals(clItem.getVariant()))
            {
                boolean found = false;
                for (VU_INV_ProductionLines prLines : productionLines) {
                    if (clItem.getProductCode().equals(prLines.getProductCode())) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    toDelete.add(clItem.getProductCode());
                }
            }
        }
    }

    private void frmProceedBlock() {
        this.frmProceed.setOnClickListener(view -> {
            // A null or empty list shows an error snackbar instead of proceeding.
            if (productionLines == null || productionLines.isEmpty()) {
                UiHelper.showSnackBarMessage(btnProceed, getResources().getString(R.string.please_add_raw_materials), -1, Enumerators.MessageType.Error);
            } else {
                UiHelper.hideSoftKeyboard(getActivity());

                boolean valid = true;
                List<String> products = new ArrayList<>();
                // Every cart item is checked, not only up to the first failure, so the message can
                // name all products lacking data, for example "(A, B)".
                for (CartItem ci : this.cart.getAllCartItems()) {
                    if (!this.productionActivity.isBatchSerialDataValid(ci)) {
                        valid = false;
                        products.add(ci.getProduct());
                    }
                }

                if (!valid) {
                    UiHelper.showSnackBarMessage(btnProceed, getResources().getString(R.string.txt_pls_add_batch_serial_data) + "(" + TextUtils.join(", ", products) + ")", -1, Enumerators.MessageType.Error);
                } else {
                    // The mode is set before the fragment is replaced, and cost is calculated
                    // before the summary values are initialised.
                    this.productionActivity.setMode(Enumerators.ProductionMode.Summary);
                    this.productionActivity.replaceFragment();

                    this.productionActivity.calculateCost();

                    this.productionActivity.initialiseSummaryValues();

                    GoogleAnalyticsHelper.sendEventToFA(
                            Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.txt_proceed),
                            Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductionActivity.getValue());
                }
            }
        });
    }

    private void recyclerBlock() {
        // onStart can run many times; removing the old listener keeps just one attached, so a long
        // press is handled once.
        if (this.itemTouchListener != null) {
            this.rcvProductionLines.removeOnItemTouchListener(this.itemTouchListener);
        }
        this.itemTouchListener =
                new RecyclerItemClickListener(getActivity(), rcvProductionLines, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, float x, float y) {
                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
                    }

                    // Only a long press acts: it puts the activity into line edit mode and binds
                    // the pressed line for editing. Plain and multi-finger clicks do nothing.
                    @Override
                    public void onItemLongClick(View view, int position) {
                        listener.setMode(Enumerators.ProductionMode.LineEdit);
                        listener.bindProductionLine(position);
                    }
                });
        this.rcvProductionLines.addOnItemTouchListener(this.itemTouchListener);
    }

    private void deleteListenerBlock() {
        // Given a row's adapter position, removes that product from the cart fetched again from
        // ObjectHolder, removes the line from the list, and rebinds so the view shows the shorter
        // list.
        this.deleteListener = position -> {
            // Returns without action when there are no lines to delete.
            if (productionLines == null || productionLines.isEmpty())
                return;


            Cart currentCart = ObjectHolder.getCart(getActivity());

            String productCode = productionLines.get(position).getProductCode();

            currentCart.removeItem(productCode, null);

            // The product code was read before this removal; swapping the two steps would pick the
            // product code from the next line instead.
            productionLines.remove(position);

            bindProductionLines(productionLines);

            GoogleAnalyticsHelper.sendEventToFA(
                    Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete),
                    Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ProductionActivity.getValue());
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement the interface; otherwise attaching fails with a
        // ClassCastException that names the activity.
        try {
            this.listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the activity once the fragment is detached.
        this.listener = null;
    }

    public void scrollToStartingPostion() {
        // Scroll to start position.
        this.rcvProductionLines.scrollToPosition(0);
    }

    /**
     * Implemented by the host activity; the fragment uses it to switch production modes, hand over
     * the lines and open one line for editing.
     */
    public interface OnFragmentInteractionListener {
        void bindProductionLine(int position);

        void setMode(Enumerators.ProductionMode mode);

        void clearEntryFragment();

        void setProductionLines(ArrayList<VU_INV_ProductionLines> lines);
    }
}
