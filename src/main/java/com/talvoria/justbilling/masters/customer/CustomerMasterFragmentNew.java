/*
 * Lists customers of one business type (B2C or B2B) inside a CustomerActivity, with a tab strip to
 * switch type, a search box, pull-to-refresh, paged loading and swipe-left deletion. Every reload
 * goes through bindCustomers, which builds the frequent-customer rows once and creates a
 * Pagination whose callback fetches each page from the activity and hands it to listInflateBlock.
 * That method creates or updates the adapter and then shows either the list or an empty state.
 * Opening, deleting and adding customers are passed out through OnFragmentInteractionListener, and
 * the host reports the delete result back through afterCustomerDeleted. cType, searchData,
 * deletePosition and the activity's customer type and selected customer ID are the state these
 * steps share.
 */
package com.talvoria.justbilling.masters.customer;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.effia_custom_controls.Pagination;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.customerMobileView.CustomerMasterAdapter_new;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_Frequent_Customers;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * The host must be a CustomerActivity that also implements OnFragmentInteractionListener; most
 * methods below use activity and listener without null checks.
 */
public class CustomerMasterFragmentNew extends Fragment  {

    private RecyclerView rcvCustomer;
    public FloatingActionButton fabCreateCustomer;
    private SwipeRefreshLayout swpRefreshLayout;
    private EffiaSearchView efSearchView;
    /**
     * Host cast in onAttach; it runs the customer queries (frequent list, count, pages) and holds
     * the selected customer ID and current customer type.
     */
    private CustomerActivity activity;
    private LinearLayout ll_b2c_info,ll_b2b_info;
    private TextView tv_b2c_Info,tv_b2b_Info,tvNoData;
    private View view_b2c_Info,view_b2b__Info;
    /**
     * Adapter position of the row confirmed for deletion, saved by processDeleteCustomer so
     * afterCustomerDeleted can pick a neighbouring row once the host reports the outcome.
     */
    private int deletePosition;
    /**
     * Set in onAttach and cleared in onDetach, so the callbacks that use it expect the fragment to
     * be attached.
     */
    public OnFragmentInteractionListener listener;
    public String cType; // For get Customer Type is B2B OR B2C
    private CustomerMasterAdapter_new adapter;
    /**
     * Current search text, read by the pagination callback at each page load rather than captured
     * once, so changing it and restarting paging reloads with the new filter; an empty value means
     * no filter.
     */
    private String searchData = "";
    private TextView frequent_Header, allHeader;


    /**
     * Replaced on every bindCustomers call and null before the first one, which is why the search
     * and refresh handlers check it and fall back to bindCustomers.
     */
    Pagination pagination;
    String currentChar = "";
    /**
     * Both casts sit inside the try, so a host that is not a CustomerActivity or does not
     * implement the listener fails at attach time with a message naming the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (CustomerActivity) getActivity();
            listener = (CustomerMasterFragmentNew.OnFragmentInteractionListener) context;
        }
        catch (ClassCastException e) {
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
        View view = inflater.inflate(R.layout.fragment_customer_master_new, container, false);
        // Read before setViewEvents because clickListenersBlock uses cType to choose which tab
        // starts highlighted.
        cType=activity.customerType;
        inflateViews(view);

        setViewEvents();
        return view;
    }

    /**
     * Loads the first page, then in landscape opens the first real customer in the detail pane; in
     * portrait or with an empty list the host is told via bindCustomerAfterDelete(null) that no
     * customer is selected.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindCustomers(false);

        if (adapter != null && adapter.getCurrentList() != null && adapter.getCurrentList().size() > 0 && !adapter.getCurrentList().isEmpty() && UiHelper.isOrientationLandscape(activity)) {
            VU_CRM_Customer model = adapter.getCurrentList().get(1);//Get first Customer after frequently header at zero index
            listener.onItemClick(model);

        } else {

            listener.bindCustomerAfterDelete(null);

        }
    }

    /**
     * Releases the host listener; any later callback on this fragment would find it null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Callbacks the host implements: open a customer, delete the customer at an adapter position,
     * rebind the detail pane after a deletion (null meaning nothing selected), and start adding a
     * customer.
     */
    interface OnFragmentInteractionListener  {
        void onItemClick(VU_CRM_Customer model);
        void onDeleteCustomer(int position);
        void bindCustomerAfterDelete(CRM_Customer model);
        void onAddNewCustomer();

    }

    private void inflateViews(View view) {

        ll_b2c_info =(LinearLayout) view.findViewById(R.id.ll_b2c_info);
        tv_b2c_Info = (TextView) view.findViewById(R.id.tv_b2c_Info);
        view_b2c_Info = view.findViewById(R.id.view_b2c_Info);
        ll_b2b_info = (LinearLayout) view.findViewById(R.id.ll_b2b_info);
        tv_b2b_Info = (TextView) view.findViewById(R.id.tv_b2b_Info);
        view_b2b__Info = view.findViewById(R.id.view_b2b_Info);

        tvNoData = (TextView) view.findViewById(R.id.txt_no_customer_display);
        rcvCustomer = (RecyclerView) view.findViewById(R.id.rcv_customer);
        fabCreateCustomer = (FloatingActionButton) view.findViewById(R.id.btn_add_customer);
        // Copies the FAB's visibility onto its parent on each layout pass, so hide() on the FAB
        // also hides the container around it.
        fabCreateCustomer.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) fabCreateCustomer.getParent()).setVisibility(fabCreateCustomer.getVisibility()));
        swpRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swp_refresh_layout);
        efSearchView = (EffiaSearchView) view.findViewById(R.id.efSearchView);
        // Reporting that the child can never scroll up lets the pull-to-refresh gesture start even
        // while the list is scrolled down.
        swpRefreshLayout.setOnChildScrollUpCallback((SwipeRefreshLayout parent, View child) -> false);

    }

    private void setViewEvents() {

        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onQueryTextListener(String searchWord) {
                searchData = searchWord;
                bindCustomers(false);
                if(pagination !=null)
                {
                    pagination.setDefaultValues();//called for finding new records from main query
                }

            }

            @Override
            public void onCloseListener() {
                searchData = "";
                if(pagination !=null)
                {
                 pagination.setDefaultValues();//called for finding new records from main query
                }
                else
                {
                    bindCustomers(false);
                }
            }
        });


        // Pull-to-refresh closes search, resets sorting, empties the adapter and reloads from the
        // first page; the spinner is turned off as soon as the reload has been started.
        swpRefreshLayout.setOnRefreshListener(() -> {
            resetFilterSearch();
            if(adapter!=null)
            {
                adapter.clearList();
            }
            if(pagination !=null) {
                pagination.setDefaultValues();//called for finding new records from main query
            }else
            {
                bindCustomers(false);
            }
            swpRefreshLayout.setRefreshing(false);
        });

        fabCreateCustomer.setOnClickListener(view -> {
            listener.onAddNewCustomer();
        });

        // Swipe-to-delete handling
        clickListenersBlock((new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Frequent-customer rows and section headers return 0 so they cannot be swiped; every
            // other row keeps the left swipe given to the constructor, and no drag directions are
            // enabled.
            @Override
            public int getSwipeDirs(@NonNull final RecyclerView recyclerView,
                                    @NonNull final RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof CustomerMasterAdapter_new.FrequentlyUsedViewHolder || viewHolder instanceof CustomerMasterAdapter_new.HeaderViewHolder) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(@NonNull final RecyclerView recyclerView,
                                  @NonNull final RecyclerView.ViewHolder viewHolder,
                                  @NonNull final RecyclerView.ViewHolder target) {
                // used for up and down movements(here blank)
                return false;
            }

            // Asks for confirmation only with a non-empty list and the generic customer Delete
            // right; the absolute adapter position is used so it indexes the same list that
            // afterCustomerDeleted reads later.
            @Override
            public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {

                if (adapter != null && adapter.getCurrentList() != null && !adapter.getCurrentList().isEmpty()) {
                    if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Customers.name(), Enumerators.EventAction.Delete.getValue())) {
                        processDeleteCustomer(viewHolder.getAbsoluteAdapterPosition());
                    }
                }
            }

            // Paints a gray strip behind the row as it slides left and a white delete icon at its
            // right edge; without the Delete right nothing is drawn and super is not called, so
            // the row is not moved either.
            @Override
            public void onChildDraw(@NonNull final Canvas c, @NonNull final RecyclerView recyclerView,
                                    @NonNull final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                                    final int actionState, final boolean isCurrentlyActive) {
                if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Customers.name(), Enumerators.EventAction.Delete.getValue())) {
                    final View itemView = viewHolder.itemView;

                    final int backgroundCornerOffset = 0;

                    if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    final Drawable iconDrawable = ContextCompat.getDrawable(activity, R.drawable.ico_delete);
                    if (iconDrawable == null) {
                        return;
                    }

                    iconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    final ColorDrawable background = new ColorDrawable(Color.GRAY);

                    // dX is negative while swiping left, so the strip grows from the right edge:
                    // right 1080 and dX -300 give a background from 780 to 1080.
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(),
                            itemView.getBottom());
                    background.draw(c);

                    // Calculate position of delete icon
                    final int itemHeight = itemView.getBottom() - itemView.getTop();
                    final int intrinsicWidth = iconDrawable.getIntrinsicWidth();
                    final int intrinsicHeight = iconDrawable.getIntrinsicHeight();

                    final int deleteIconLeft = itemView.getRight() - backgroundCornerOffset - intrinsicWidth;
                    final int deleteIconRight = itemView.getRight() - backgroundCornerOffset;
                    // Centres the icon vertically: a 120 px row and a 48 px icon put the icon's
                    // top 36 px below the row's top.
                    final int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    final int deleteIconBottom = deleteIconTop + intrinsicHeight;

                    iconDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                    iconDrawable.draw(c);

                    // super applies the dX translation to the row, which then covers the strip
                    // except where it has slid away.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        }));

    }

    /**
     * Attaches the swipe helper only when the user holds the Delete right for the activity's
     * current customer type, then highlights the tab that matches cType, syncs the activity's type
     * to it and wires both tab clicks.
     */
    private void clickListenersBlock(ItemTouchHelper.SimpleCallback simpleCallback) {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2CCustomers.name(), Enumerators.EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcvCustomer);

        } else if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_B2BCustomers.name(), Enumerators.EventAction.Delete.getValue()))
                itemTouchHelper.attachToRecyclerView(rcvCustomer);

        }
        // Any cType other than exactly B2B, including one that matches neither value, highlights
        // B2C and sets the activity to B2C.
        if(cType.equals(Enumerators.BusinessType.B2B.getValue())) {
            tv_b2c_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral_));
            view_b2c_Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.neutral_));
            tv_b2b_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            view_b2b__Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
            activity.setCustomerType(Enumerators.BusinessType.B2B.getValue());

        }
        else {
            tv_b2c_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            view_b2c_Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
            tv_b2b_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral_));
            view_b2b__Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.neutral_));
            activity.setCustomerType(Enumerators.BusinessType.B2C.getValue());
        }

        // Switching tabs stores the new type in both the activity and cType before bindCustomers
        // so the queries use it, resets the detail pane in landscape, then closes search and
        // resets sorting.
        ll_b2c_info.setOnClickListener(view ->
                {
                    tv_b2c_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                    view_b2c_Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
                    tv_b2b_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral_));
                    view_b2b__Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.neutral_));
                    activity.setCustomerType(Enumerators.BusinessType.B2C.getValue());
                    cType=Enumerators.BusinessType.B2C.getValue();
                    if(UiHelper.isOrientationLandscape(requireContext()))
                        activity.resetView();
                    bindCustomers(false);
                    resetFilterSearch();

                }
        );
        ll_b2b_info.setOnClickListener(view ->
                {
                    tv_b2c_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.neutral_));
                    view_b2c_Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.neutral_));
                    tv_b2b_Info.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                    view_b2b__Info.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
                    activity.setCustomerType(Enumerators.BusinessType.B2B.getValue());
                    cType=Enumerators.BusinessType.B2B.getValue();
                    if(UiHelper.isOrientationLandscape(requireContext()))
                        activity.resetView();
                    bindCustomers(false);
                    resetFilterSearch();
                    // The B2B tab also restarts paging after its rebind.
                    pagination.setDefaultValues();
                }
        );
    }

    /**
     * Closes the search box through toggleSearchView only when it is visible, and resets the
     * activity's sort in every case.
     */
    public void resetFilterSearch() {
        if (efSearchView.isVisible())
            toggleSearchView();

        activity.resetSort();
    }
    /**
     * Switches tabs from outside by simulating a click so the same highlight and reload run; does
     * nothing before the views are inflated.
     */
    public void setToggleB2CView(){
        if(ll_b2c_info!=null)
            ll_b2c_info.performClick();
    }
    public void setToggleB2BView(){
        if(ll_b2b_info!=null)
            ll_b2b_info.performClick();
    }
    public String getCustomerSelection()
    {
        return  cType;
    }

    /**
     * Builds frequent rows for cType and the current search, keeping entries whose repeat count is
     * not "0" and mapping name and number to first name and mobile for B2C or to organisation and
     * phone for B2B; this list is built once per call and reused for every page. The new
     * Pagination then loads pages: page 0 empties the adapter and sets the total from
     * getCustomersCount, and page n reads pageSize rows from offset n*pageSize, so page 2 with
     * size 20 starts at 40.
     */
    public void bindCustomers(boolean isToSelect ) {

        ArrayList<VU_CRM_Frequent_Customers> freqCus = activity.getFrequentCustomers(cType,searchData);
        ArrayList<VU_CRM_Customer> fList = new ArrayList<>();
        if (!freqCus.isEmpty()) {
            for (int j = 0; j < freqCus.size(); j++) {
                VU_CRM_Customer model = new VU_CRM_Customer();
                if (!freqCus.get(j).getRepeatCustomers().equals("0")) {
                    if (freqCus.get(j).getBusinesstype().equals(Enumerators.BusinessType.B2C.getValue())) {
                        model.setFirstName(freqCus.get(j).getCustomerName());
                        model.setMobile(freqCus.get(j).getMobile());
                        model.setBusinessType(Enumerators.BusinessType.B2C.getValue());
                    } else {
                        model.setOrganization(freqCus.get(j).getCustomerName());
                        model.setPhone(freqCus.get(j).getMobile());
                        model.setBusinessType(Enumerators.BusinessType.B2B.getValue());
                    }
                    model.setCustomerID(freqCus.get(j).getCustomerID());
                    model.setEmail(freqCus.get(j).getEmail());
                    model.setFrequeent(true);
                    // The active flag arrives as a string and only "Y" counts as active.
                    model.setActive(freqCus.get(j).getActive().equals("Y"));
                    model.setLoyaltyType(freqCus.get(j).getLoyaltyType());
                    fList.add(model);
                }
            }
        } else {
            fList.clear();
        }
        pagination=new Pagination(0,100,20, rcvCustomer, new Pagination.PaginationListener() {
            @Override
            public void pageToCall(int pageNo,int pageSize) {
                if(pageNo==0)
                {
                    if(adapter!=null)
                    {
                        adapter.clearList();
                    }
                        int totalRecord=activity.getCustomersCount(searchData);
                        pagination.setTotalRecords(totalRecord);
                }

                ArrayList<VU_CRM_Customer> listCustomers = activity.getCustomers(searchData,pageSize,pageNo*pageSize);
                listInflateBlock(listCustomers, isToSelect,fList,pageNo,pageSize);
            }

        });
        // Starts loading; the search, refresh and tab handlers call this same method on the
        // existing instance to reload.
        pagination.setDefaultValues();

    }

    /**
     * Reports the page's row count to pagination (0 for an empty page) and re-enables scroll
     * paging, then creates the adapter from the frequent rows and first page or hands later data
     * to UpdateTotalList. An empty first page shows the empty state; an empty later page leaves
     * the list unchanged.
     */
    private void listInflateBlock(ArrayList<VU_CRM_Customer> listCustomers, boolean isToSelect,ArrayList<VU_CRM_Customer> fList,int pageNo,int pageSize) {
        if(pagination !=null) {
            if (listCustomers.size() > 0) {
                pagination.stopPagination(listCustomers.size());
            } else {
                pagination.stopPagination(0);
            }
            pagination.setIsScrolled(false);
        }
        if (!listCustomers.isEmpty()) {
            if(adapter==null) {
                // Rows tapped by the user open with the soft keyboard hidden.
                adapter = new CustomerMasterAdapter_new(activity, fList, listCustomers, model -> onItemClickListener(model,true),false);
                rcvCustomer.setVisibility(View.VISIBLE);
                rcvCustomer.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                splitIFBlock(pageNo);
            }
            else {
                if(rcvCustomer.getVisibility()==View.GONE) {
                    rcvCustomer.setVisibility(View.VISIBLE);
                }
                adapter.UpdateTotalList(fList,listCustomers,pageNo);
                splitIFBlock(pageNo);
            }

        } else {
            if(pageNo==0) {
                elseBlock();
            }
        }
    }

    /**
     * Shows the list after a non-empty page: hides the no-data text and, for B2C or B2B, the FAB;
     * selects a customer in landscape on page 0; then scrolls to the selected customer on page 0
     * or redraws the rows on later pages so the selection highlight appears.
     */
    private void splitIFBlock(int pageNo) {
        tvNoData.setVisibility(View.GONE);

        if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue()) ||
                activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
            fabCreateCustomer.hide();
        }

        // In landscape, on the first page, select the first item whose item type is not 1
        if (pageNo == 0 && UiHelper.isOrientationLandscape(getContext())) {
            if (adapter != null) {
                for (VU_CRM_Customer model : adapter.getCurrentList()) {
                    if (model.getItemType() == 1) {
                        continue;
                    } else {
                        onItemClickListener(model, false);
                        break;
                    }
                }

            }
        }
        activity.isShowDetail(true);
        if (pageNo > 0) {
            adapter.notifyDataSetChanged();//for item selected
        } else {
            scrollToSelectedCustomer();
        }
    }

    /**
     * Empty state for the first page: clears the selected customer and hides the list. In
     * landscape with no search text the detail pane is shown in Add mode so a customer can be
     * entered at once; with search text the empty result is simply shown.
     */
    private void elseBlock() {
        activity.isShowDetail(false);
        activity.setCustomerID(null);
        tvNoData.setVisibility(View.VISIBLE);
        rcvCustomer.setVisibility(View.GONE);
        tvNoData.setText(getString(R.string.txt_no_customer_display));
        if (UiHelper.isOrientationLandscape(activity) && TextUtils.isEmpty(efSearchView.getSearchText())) {
            activity.isShowDetail(true);
            fabCreateCustomer.hide();
            activity.setMode(Enumerators.ScreenMode.Add);
        } else {
            if (activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2C.getValue()) || activity.customerType.equalsIgnoreCase(Enumerators.BusinessType.B2B.getValue())) {
                fabCreateCustomer.hide();
            }
        }
    }

    /**
     * isHidekeypad is true for user taps and false for automatic selection; the click reaches the
     * host only when the model has a customer ID and the activity's entry fragment exists.
     */
    private void onItemClickListener(VU_CRM_Customer model, boolean isHidekeypad) {
        if (isHidekeypad) {
            UiHelper.hideSoftKeyboard(activity);
        }
        if (model != null && model.getCustomerID() != null && activity.customerEntryFragment != null)
            listener.onItemClick(model);
    }

    /**
     * Either answer calls notifyItemChanged on the swiped position, which rebinds that row and
     * brings it back from its swiped-out state; on Yes the position is first saved in
     * deletePosition and the host is asked to delete.
     */
    public void processDeleteCustomer(final int pos) {
        EffiaCustomAlertDialog.showYesNoDialog(activity, R.string.confirm, R.string.msg_dialog_warning, 0,
                (view, dialogInterface) -> {
                    deletePosition = pos;
                    listener.onDeleteCustomer(pos);
                    adapter.notifyItemChanged(pos);
                    dialogInterface.dismiss();
                }, (view, dialogInterface) ->
                {
                    adapter.notifyItemChanged(pos);
                    dialogInterface.dismiss();
                });

    }

    /**
     * Called by the host with the delete result; it picks the next selection from the list the
     * adapter still holds, then rebinds in both outcomes. modelSelected can hold a
     * VU_CRM_Customer, so that type is assignable to CRM_Customer.
     */
    public void afterCustomerDeleted(boolean isDeleteSuccess) {

        if (isDeleteSuccess) {
            //TODO set position which one should indicate after deletion
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_success), 1);
            CRM_Customer modelSelected;
            // A one-row list leaves nothing to select; otherwise a deleted last row selects the
            // previous row and any other selects the next, so with 5 rows deletePosition 4 picks
            // index 3 and deletePosition 2 also picks index 3.
            if (adapter.getCurrentList().size() == 1) {
                modelSelected = null;
            } else if (adapter.getCurrentList().size() == deletePosition + 1) {
                // The deleted item was the last one, so select the previous item
                modelSelected = adapter.getCurrentList().get(deletePosition - 1);
            } else {
                modelSelected = adapter.getCurrentList().get(deletePosition + 1);//Activate Next element
            }

            // The chosen ID is stored on the activity before bindCustomers, so the rebind's first
            // page scrolls that customer into view.
            if (modelSelected == null) {
                activity.setCustomerID(null);
                listener.bindCustomerAfterDelete(null);
            } else {
                activity.setCustomerID(modelSelected.getCustomerID());
                listener.bindCustomerAfterDelete(modelSelected);
            }

        } else {
            UiHelper.showMessage(activity, activity.getString(R.string.msg_delete_failed), 1);
        }
        bindCustomers(false);
    }

    /**
     * With no selected ID it scrolls to the top; otherwise it scans for the first row with the
     * same ID and scrolls there, and when none matches i ends equal to the list size.
     */
    public void scrollToSelectedCustomer() {

        // Get list of customers from the adapter, otherwise empty list
        @NonNull final ArrayList<VU_CRM_Customer> listCustomer = adapter != null ? adapter.getCurrentList() : new ArrayList<VU_CRM_Customer>();

        if(ValidationHelper.isNullOrEmpty(activity.getCustomerID())){
            rcvCustomer.scrollToPosition(0);
            return;
        }

        int i = 0;
        for (VU_CRM_Customer customer : listCustomer) {
            if(!ValidationHelper.isNullOrEmpty(customer.getCustomerID()) && customer.getCustomerID().equals(activity.getCustomerID()))
                break;
            i++;
        }

        // Scrolls the customer list to ensure the item at the given position is visible
        rcvCustomer.scrollToPosition(i);
    }

    /**
     * Lets the host redraw the rows; does nothing until the first page has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void toggleSearchView() {
        efSearchView.toggleSearchView(activity);
    }

    /**
     * Request code 1123 reloads the list; other results are passed on to the search view when it
     * exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 1123)
            bindCustomers(false);
        else {
            if (efSearchView != null)
                efSearchView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public CustomerMasterAdapter_new getAdapter() {
        return adapter;
    }
}
