/*
 * Shows the host activity's sales quotations in a RecyclerView with search, pull-to-refresh,
 * paging on scroll, swipe-left delete and an add button that opens the billing screen in quotation
 * mode. The fragment holds no data source of its own. It asks QuotationActivity for lists, pushes
 * limit and offset to it, and lets it rebind its master and detail panes. A delete runs in stages:
 * the swipe records the row and selects it in the activity, then confirmation and connectivity
 * checks run, then a remarks dialog, then a local delete or a cloud delete. The host must be a
 * QuotationActivity implementing OnFragmentInteractionListener. initializeView must run before the
 * listeners and bindData, which read the fields it sets.
 */
package com.talvoria.justbilling.transaction.estimation_history;

import android.app.ProgressDialog;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.effia_custom_controls.EffiaSearchView;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class QuotationListFragment extends Fragment {

    /**
     * Host activity, cast in initializeView. It owns the quotation list, the selected quotation
     * number and the paging values, and every data call here goes through it.
     */
    private QuotationActivity quotationActivity;

    private RecyclerView rcvQuotation;
    private QuotationRecyclerAdapter quotationAdapter;


    /**
     * List last fetched from the activity. Swipe handling and setSelectedItem index into it, so
     * its order must match the adapter's rows.
     */
    private ArrayList<VU_SAL_SalesQuotation> quotations;

    private FloatingActionButton btnAddEstimation;
    private EffiaSearchView efSearchView;
    private SwipeRefreshLayout swpRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Last visible row found by the scroll listener; setLoading later scrolls back relative to it.
     */
    private int lastVisibleItem;
    /**
     * Guards against repeated loadMore calls. The scroll listener sets it true, and only
     * setLoading clears it.
     */
    private boolean loading;
    /**
     * Paging window, which starts at 50/0. loadMore grows it, and doRefreshList and
     * clearQuotations reset it.
     */
    private int limit= 50;
    private int offset = 0;



    /**
     * Row captured at swipe time and passed to reBindData after a successful delete.
     */
    private VU_SAL_SalesQuotation deletingSalesQuotation;
    private EmptyRecyclerViewAdapter emptyAdapter;
    /**
     * Swiped position, or -1 when the last row was swiped, so deletePosition + 1 picks the row
     * that takes its place. Example: swipe index 3 of 10 and index 4 is selected; swipe index 9 of
     * 10 and index 0 is selected.
     */
    private int deletePosition;

    /**
     * Stays null unless delete is allowed; bindData and reBindData check for null before attaching
     * or detaching it.
     */
    ItemTouchHelper itemTouchHelper;


    private QuotationListFragment.OnFragmentInteractionListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast with a descriptive ClassCastException when the host context does not
        // implement the interaction interface.
        try { listener = (QuotationListFragment.OnFragmentInteractionListener) context; }
        catch (ClassCastException e) { throw new ClassCastException(context + " must implement OnFragmentInteractionListener");}
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing after detach.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, with its paging fields, survives configuration changes, while views are
        // rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen resumes, for example on return from
        // BillingActivity.
        refreshQuotationList();
    }

    public void refreshQuotationList(){
        // Posted so it runs after the layout is attached. The listener is called directly because
        // setRefreshing(true) alone does not fire onRefresh.
        swpRefreshLayout.post(() -> {
            swpRefreshLayout.setRefreshing(true);
            onRefreshListener.onRefresh();
        });
    }


    public void onButtonPressed() {
        if (listener != null) listener.onFragmentInteraction();
    }

    public void clearQuotations(){
        // Resets paging the same way doRefreshList does, but does not rebind the list.
        offset=0;limit=50;lastVisibleItem=0;
        quotationActivity.clearQuotations();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three steps must stay in this order: initializeView assigns every view and the
        // activity reference that the later two use.
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        initializeView(view);
        initializeListener();
        bindData();
        return view;
    }

    private void initializeView(View rootView){
        // Throws ClassCastException if the host is not a QuotationActivity.
        quotationActivity = (QuotationActivity) getActivity();
        rcvQuotation=rootView.findViewById(R.id.rcv_order);
        efSearchView=rootView.findViewById(R.id.efSearchView);
        efSearchView.setHint(getString(R.string.search_list_estimation_history));
        swpRefreshLayout=rootView.findViewById(R.id.swp_refresh_layout);
        btnAddEstimation=rootView.findViewById(R.id.btn_add);
        // On every layout pass the FAB's visibility is copied onto its parent container, so the
        // container follows hide() and show().
        btnAddEstimation.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddEstimation.getParent()).setVisibility(btnAddEstimation.getVisibility()));
        // The add button is shown only when the user holds the Add right on estimations.
        if(BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Estimations.name(),Enumerators.EventAction.Add.getValue())){
            btnAddEstimation.show();
        } else {
            btnAddEstimation.hide();
        }
    }

    private void initializeListener(){

        // Search text and close events go straight to the activity, which filters its own list.
        efSearchView.addListeners(new EffiaSearchView.SearchViewListener() {
            @Override
            public void onCloseListener() { quotationActivity.clearSearch(); }
            @Override
            public void onQueryTextListener(String searchWord) { quotationActivity.onSearch(searchWord); }
        });

        // A reference is kept so refreshQuotationList can run the same method the swipe gesture
        // runs.
        onRefreshListener=this::doRefreshList;
        swpRefreshLayout.setOnRefreshListener(onRefreshListener);

        // A tap hides the keyboard and then selects the row; long presses are ignored.
        rcvQuotation.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvQuotation, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                UiHelper.hideSoftKeyboard(quotationActivity);
                doPerformitemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }
        }));

        rcvQuotation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Paging triggers only on downward scrolls once the list holds at least 50 rows,
                // which is a full first page. A 30-row list never loads more.
                if (dy > 0 && quotations!= null && quotations.size() > 49) {
                    //check for scroll down
                    LinearLayoutManager manager=(LinearLayoutManager)rcvQuotation.getLayoutManager();
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Loads when the last visible row is within two of the end. With 50 items, a
                    // last visible index of 48 gives 50 <= 50, so it loads.
                    if (!loading && (totalItemCount <= (lastVisibleItem + 2))) {
                        loading =true;
                        loadMore();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged( @NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The returned role is not used.
        new SecurityContext(getActivity()).getLoggedUserAppRole();
        boolean isExecuted = false;

        // Cloud mode uses the Delete task right. Otherwise delete is allowed when cashier delete
        // is enabled or the user is not logged in as a cashier.
        if (JustBillingApplication.getJbContext().isCloud()) {
            isExecuted = BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Estimations.name(), Enumerators.EventAction.Delete.getValue());
        } else {
            isExecuted = BL_APP_Management.isCashierDeleteEnabled(getActivity(), null) || !JustBillingApplication.getJbContext().isCashierLogin() ? true : false;
        }

        if (isExecuted) {
            // Left swipe only; dragging is disabled because onMove returns false.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    // With no quotations the placeholder adapter is showing, so the swiped row is
                    // only redrawn back in place.
                    if (quotations != null && !quotations.isEmpty()) {
                        final RecyclerView.Adapter adapter = Objects.requireNonNull(rcvQuotation.getAdapter());
                        int itemCount = adapter.getItemCount();
                        int position = viewHolder.getAbsoluteAdapterPosition();
                        deletingSalesQuotation = quotations.get(position);
                        if (itemCount == position + 1) deletePosition = -1;
                        else deletePosition = position;
                        // Makes the swiped row the activity's current quotation, which
                        // processDeleteQuotation then reads through getQuotation().
                        setQuotationID(position);
                        processDeleteQuotation(position);
                    } else {
                        int position = viewHolder.getAbsoluteAdapterPosition();
                        emptyAdapter.notifyItemChanged(position);
                    }
                }

                // set swipe background-Code
                @Override
                public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    View itemView = viewHolder.itemView;
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    // Drawing is skipped while the holder has no adapter position, such as during
                    // removal.
                    if (position == RecyclerView.NO_POSITION) return;

                    Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ico_delete);
                    Objects.requireNonNull(icon);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    // dX is negative on a left swipe, so the gray area grows leftward from the
                    // right edge. With right 1080 and dX -200, it spans 880 to 1080.
                    ColorDrawable background = new ColorDrawable(Color.GRAY);
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    int itemHeight = (itemView.getBottom() - itemView.getTop());
                    int intrinsicWidth = icon.getIntrinsicWidth();
                    int intrinsicHeight = icon.getIntrinsicHeight();

                    // The icon sits flush with the right edge and is centered vertically. A row of
                    // height 120 with a 48px icon puts its top at row top + 36.
                    int xMarkLeft = itemView.getRight() + 0 - intrinsicWidth;
                    int xMarkRight = itemView.getRight() + 0;
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;
                    icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                    icon.draw(c);
                    // The super call draws the translated row over the background and icon.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
            itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            // In cloud mode this repeats the delete-right check before attaching. bindData and
            // reBindData still attach the helper whenever it exists and rows are present.
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Estimations.name(), Enumerators.EventAction.Delete.getValue())) {
                itemTouchHelper.attachToRecyclerView(rcvQuotation);
            }
        }

        btnAddEstimation.setOnClickListener(new View.OnClickListener() {
            Intent intent=null;
            @Override
            public void onClick(View v) {
                // Sets the global flag, resets the cart to quotation mode, and launches
                // BillingActivity with IsFromQuotation. In landscape the host is first
                // unregistered from EventBus.
                Constants.IS_CLICK_FROM_INVOICE=true;

                ObjectHolder.clearCart(getActivity());
                ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                ObjectHolder.getCart(getActivity()).resetSalesOrderType(getActivity());
                intent = new Intent(getActivity(), BillingActivity.class);
                intent.putExtra("IsFromQuotation", true);
                if (intent != null) {
                    if (UiHelper.isOrientationLandscape(getActivity())) {
                        EventBus.getDefault().unregister(getActivity());
                    }
                    UiHelper.startActivityWithoutFinish(getActivity(), intent);
                }
            }
        });

    }

    public void toggleSearch(){ efSearchView.toggleSearchView(quotationActivity); }
    public void doPerformitemClick(int position){

        // The list is fetched fresh from the activity, and the bounds check ignores taps whose
        // position is out of range.
        ArrayList<VU_SAL_SalesQuotation> quotations=quotationActivity.getQuotations(false,null);
        if(quotations!=null) {
        if (quotations!=null && quotations.size()>position && position>-1) {


            VU_SAL_SalesQuotation salesQuotation = quotations.get(position);
            if (salesQuotation != null) {
                // Order matters: select the number, show its detail, swap fragments, then
                // highlight the row in the adapter.
                quotationActivity.setQuotationNumber(salesQuotation.getQuotationNo());
                quotationActivity.bindQuotationDisplay();
                quotationActivity.replaceFragment();
                quotationAdapter.setSalesQuotationNumber(quotationActivity.getQuotationNumber());
                quotationAdapter.notifyDataSetChanged();

            }
        }
    }
    }
    public void doRefreshList(){
        // Goes back to the first 50 rows, clears the activity's list, rebinds without excluding
        // anything, and stops the spinner.
        offset=0;limit=50;lastVisibleItem=0;
        quotationActivity.clearQuotations();
        reBindData(false,null);
        swpRefreshLayout.setRefreshing(false);
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Scrolls to two rows above the last visible one recorded before loading; 48 gives 46.
        rcvQuotation.scrollToPosition(lastVisibleItem - 2);

    }
    private void loadMore(){
        ProgressDialog progressDialog=UiHelper.showLoading(getActivity(),getString(R.string.loading_quotations),null);
        // The offset takes the previous limit and the limit grows by 50: first 50/100, then
        // 100/150. The loading dialog wraps the activity's rebind.
        offset=limit;limit=limit+50;
        quotationActivity.setLimitAndOffset(limit,offset);
        quotationActivity.rebindMasterFragment();
        UiHelper.hideLoading(getActivity(),progressDialog);

    }

    private void bindData(){

        // Called once per view creation with true; reBindData passes false along with the deleted
        // quotation or null.
        quotations=quotationActivity.getQuotations(true,null);
        quotationAdapter=new QuotationRecyclerAdapter(quotations, getActivity());
        rcvQuotation.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter=new EmptyRecyclerViewAdapter(getString(R.string.no_quotation_created));

        if(quotations!=null && !quotations.isEmpty()){
            rcvQuotation.setAdapter(quotationAdapter);
            // The swipe helper is attached only to real rows and is detached while the placeholder
            // is shown.
            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(rcvQuotation);
            }
        }else {
            rcvQuotation.setAdapter(emptyAdapter);
            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
        }
        // Highlights the activity's current quotation in the new adapter.
        quotationAdapter.setSalesQuotationNumber(quotationActivity.getQuotationNumber());
        quotationAdapter.notifyDataSetChanged();

    }
    public void reBindData(boolean isFromSorted, VU_SAL_SalesQuotation deletingquotation){
        quotations=quotationActivity.getQuotations(false,deletingquotation);
        quotationAdapter=new QuotationRecyclerAdapter(quotations, getActivity());
        emptyAdapter=new EmptyRecyclerViewAdapter(getString(R.string.no_quotation_created));
        rcvQuotation.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyAdapter=new EmptyRecyclerViewAdapter(getString(R.string.no_quotation_created));
        if(quotations!=null && !quotations.isEmpty()){
            rcvQuotation.setAdapter(quotationAdapter);
            setSelectedItem(isFromSorted);
            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(rcvQuotation);
            }
        }else {
            // When the result is empty, the activity's detail pane is rebound before the
            // placeholder is shown.
            quotationActivity.rebindDetailFragment();
            rcvQuotation.setAdapter(emptyAdapter);
            if(itemTouchHelper != null) {
                itemTouchHelper.attachToRecyclerView(null);
            }
        }
    }
    /**
     * Highlights the current quotation and, unless the list came from sorting, scrolls to it. The
     * index counts rows before the first row whose number matches.
     */
    public void setSelectedItem(boolean isFromSorted){
        quotationAdapter.setSalesQuotationNumber(quotationActivity.getQuotationNumber());
        rcvQuotation.setAdapter(quotationAdapter);
        quotationAdapter.notifyDataSetChanged();
        int index=0;
        if(!isFromSorted){
            for(VU_SAL_SalesQuotation salesOrder:quotations){
                if(salesOrder.getQuotationNo().equals(quotationActivity.getQuotationNumber())){ break; }
                index++;
            }
            rcvQuotation.scrollToPosition(index);
        }
    }
    private void setQuotationID(int position) {
        // A negative position sets the current number to "0" instead of reading the list.
        if (position >= 0) {
            VU_SAL_SalesQuotation salesQuotation = quotations.get(position);
            if (salesQuotation != null)
                quotationActivity.setQuotationNumber(salesQuotation.getQuotationNo());
        } else
            quotationActivity.setQuotationNumber("0");
    }
    private void processDeleteQuotation(final int position) {

        // Relies on setQuotationID having made the swiped row the activity's current quotation.
        VU_SAL_SalesQuotation quotation = quotationActivity.getQuotation();
        // Local mode always confirms, then asks for remarks. Cloud mode with a web number above 0
        // needs internet and a reachable server before confirming. Cloud mode without one goes
        // straight to remarks.
        if (!JustBillingApplication.getJbContext().isCloud()) {
            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                    (view, dialog) -> {
                        // Each path redraws the swiped row back in place, whether the delete
                        // continues or is declined.
                        quotationAdapter.notifyItemChanged(position);
                        showRemarks(position, quotation.getWebQuotationNo());
                        dialog.dismiss();

                    }, (view, dialog) -> {
                        quotationAdapter.notifyItemChanged(position);
                        dialog.dismiss();
                    });
        } else {
            if (quotation.getWebQuotationNo() > 0) {
                if (NetworkHelper.isConnectedToInternet(getActivity())) {
                    NetworkHelper.checkServerConnectivity(getActivity(), getActivity(), false, isServerReachable -> {
                        if (Boolean.TRUE.equals(isServerReachable)) {
                            EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning, 0,
                                    (view, dialog) -> {
                                        quotationAdapter.notifyItemChanged(position);
                                        showRemarks(position, quotation.getWebQuotationNo());
                                        dialog.dismiss();


                                    }, (view, dialog) -> {
                                        quotationAdapter.notifyItemChanged(position);
                                        dialog.dismiss();
                                    });
                        } else {
                            // Without server access the row is restored and an error snack bar is
                            // shown.
                            quotationAdapter.notifyItemChanged(position, quotation.getWebQuotationNo());
                            quotationActivity.showSnackBar(getString(R.string.msg_no_server_connectivity), Enumerators.MessageType.Error);
                        }
                    });
                } else {
                    quotationAdapter.notifyItemChanged(position, quotation.getWebQuotationNo());
                    quotationActivity.showSnackBar(getString(R.string.msg_no_internet), Enumerators.MessageType.Warning);
                }
            } else {
                showRemarks(position, quotation.getWebQuotationNo());
            }
        }

    }
    private void showRemarks(final int position,final int WebInvoiceNo){


        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_remarks, null);
        EffiaEditText edtRemarks=promptView.findViewById(R.id.edt_remarks);
        // An OK with empty remarks returns early without dismissing, so the dialog stays open with
        // the field in error.
        EffiaCustomAlertDialog.showOkCancelDialog(getActivity(),getResources().getString(R.string.delete_remarks),null,0,(view, dialog) -> {
                    if(ValidationHelper.isNullOrEmpty(edtRemarks.getText().toString())){
                        edtRemarks.setError(getString(R.string.pls_enter_remarks));
                        edtRemarks.requestFocus();
                        edtRemarks.getParent().requestChildFocus(edtRemarks, edtRemarks);
                        return;
                    } else {
                        boolean deleteSuccess=false;
                        // A cloud delete of a quotation with a web number only calls the activity
                        // here; no rebind or selection change happens in this handler.
                        if (JustBillingApplication.getJbContext().isCloud() && WebInvoiceNo > 0) {
                            quotationActivity.deleteCloudQuotation(edtRemarks.getText().toString());
                        }
                        else {
                            deleteSuccess = quotationActivity.deleteQuotation(edtRemarks.getText().toString());
                            if (deleteSuccess) {
                                quotationActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
                                // Selects the neighbour row before rebinding, while quotations
                                // still holds the deleted row (see deletePosition).
                                setQuotationID(deletePosition + 1);
                                reBindData(false, deletingSalesQuotation);
                                // True when the list now shows the placeholder or has no rows,
                                // which means no quotation remains to display.
                                boolean isFromMultiInvoice =  !(!rcvQuotation.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)
                                        && rcvQuotation.getAdapter().getItemCount() != 0);
                                quotationActivity.rebindEntryOnDelete(isFromMultiInvoice);
                            } else {
                                // On failure the list is rebound without excluding anything, and
                                // the entry pane is refreshed the same way.
                                reBindData(false,null);
                                boolean isFromMultiInvoice =  !(!rcvQuotation.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)
                                        && rcvQuotation.getAdapter().getItemCount() != 0);
                                quotationActivity.rebindEntryOnDelete(isFromMultiInvoice);
                            }
                        }

                        dialog.cancel();
                    }


                },(view, dialog) -> {
                    // Cancel restores the swiped row.
                    quotationAdapter.notifyItemChanged(position);
                    dialog.cancel();
                },promptView);
    }

    public void afterQuotationDeleted(Boolean isInvoiceDeleted, String error) {
        // A null result counts as failure because of Boolean.TRUE.equals.
        if (Boolean.TRUE.equals(isInvoiceDeleted)) {
            quotationActivity.showSnackBar(getString(R.string.msg_delete_success), Enumerators.MessageType.Success);
            // Same sequence as a successful local delete: choose the neighbour, rebind excluding
            // the deleted row, then refresh the entry pane.
            setQuotationID(deletePosition + 1);
            reBindData(false, deletingSalesQuotation);
            boolean isFromMultiInvoice =  !(!rcvQuotation.getAdapter().getClass().equals(EmptyRecyclerViewAdapter.class)
                    && rcvQuotation.getAdapter().getItemCount() != 0);
            quotationActivity.rebindEntryOnDelete(isFromMultiInvoice);
        } else {
            // Replaces the word "Quotation" with "estimation" in the error text before showing it.
            error = error.replace("Quotation","estimation");
            quotationActivity.showSnackBar(getString(R.string.msg_delete_failed) + " " + error, Enumerators.MessageType.Error);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards activity results to the search view before the default handling.
        efSearchView.onActivityResult(requestCode,resultCode,intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * Implemented by the host context; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener { void onFragmentInteraction(); }
}
