/*
 * Shows the dine-in tables as a grid hosted by either a TableSelectionActivity or the AppHome
 * screen, and turns a tap on a table into a new order or a recall of an open one. onCreateView
 * inflates the layout, caches whichever host is present, wires the tap handler, binds the tables
 * and attaches a drag helper. A tap on a table that is not occupied, or "New order" in the dialog
 * shown for an occupied one, goes through createNewTableOrder. "Recall" looks up the table's open
 * orders and either recalls a single order directly or opens a recall list. Both order paths set
 * the price list and record the table on the host, then either launch BillingActivity or post the
 * table as a sticky EventBus event, and finish the host.
 */
package com.talvoria.justbilling.transaction.billing_table_selection_entry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.EmptyRecyclerViewAdapter;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.recall_document.RecallDocumentListActivity;
import com.talvoria.justbilling.util.ItemMoveCallbackForTable;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class TableSelectionFragment extends Fragment{

    /**
     * Set in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    OnFragmentInteractionListener listener;
    private RecyclerView rcvTableList;
    private Button btnTableClose;
    /**
     * At most one of these two host references is set, depending on the host class, and the other
     * stays null. That is why every use is guarded by an instanceof check on getActivity().
     */
    private TableSelectionActivity tableMasterActivity;
    private AppHome appHomeActivity;
    /**
     * The tap-and-hold hint; bindTables hides it when there is exactly one table or none.
     */
    private TextView tachHoldTv;



    ////******* Model Objects ****** ////////////
    private ArrayList<VU_SR_TableCurrentStatus> tableCurrentStatus;
    /**
     * Replaced with a new adapter on every bindTables call.
     */
    private TableSelectionItemAdapter tableMasterAdapter= null;


    /**
     * The current tab filter. "All" makes every table tappable, while any other value limits taps
     * to tables whose type equals it, ignoring case.
     */
    public String tabText="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as tabText survive,
        // while the views are still rebuilt by onCreateView.
        setRetainInstance (true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dinein_table_master, container, false);

        // The view fields must be found first, because setUpEventViews and bindTables use them.
        initializeView(view);

        setUpEventViews();

        bindTables("All");

        // Runs after bindTables, because the drag callback wraps the adapter that bindTables
        // creates.
        bindItemLongTouch();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFragmentInteractionListener)context;
        } catch (ClassCastException e) {
            // Rethrown with the host's name so the missing interface is clear in the crash.
            throw new ClassCastException(context.toString()+" must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener=null;
    }

    interface ActivityInterface {
        boolean isQuotation();
        void closeScreen();
    }

    private void initializeView(View view) {

        // Caches the host under its concrete type so the later calls can reach host-specific
        // methods.
        if(getActivity()instanceof TableSelectionActivity)
        {
            tableMasterActivity=(TableSelectionActivity)getActivity();
        }
        else if(getActivity()instanceof AppHome)
        {
            appHomeActivity=(AppHome)getActivity();
        }
        rcvTableList = view.findViewById(R.id.rcv_table_list);
        btnTableClose=view.findViewById(R.id.btn_table_close);
        tachHoldTv=view.findViewById(R.id.tv_tachandhold);
    }

    private void setUpEventViews() {
        // The close button only acts inside TableSelectionActivity; under AppHome a tap on it does
        // nothing.
        btnTableClose.setOnClickListener(v -> { if (getActivity() instanceof TableSelectionActivity) tableMasterActivity.closeScreen(); });
        rcvTableList.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rcvTableList, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position,float x,float y) {
                        // The position is used as an index into tableCurrentStatus, so taps on an
                        // empty or null list are ignored.
                        if (tableCurrentStatus != null && !tableCurrentStatus.isEmpty()) {
                            // In a filtered tab, a tap only acts when the table's type matches
                            // tabText; a table of any other type is ignored.
                            if (!tabText.equalsIgnoreCase("All")){
                                String tableType=tableCurrentStatus.get(position).getTableType();
                                if (tabText.equalsIgnoreCase(tableType)){
                                    if (tableMasterAdapter != null && tableCurrentStatus.get(position).getStatusCode().equals(StatusProvider.TableStatusCode.Occupied.getValue())) {
                                        showRecallOption(tableCurrentStatus.get(position));
                                    } else if (tableMasterAdapter != null) {
                                        createNewTableOrder(tableCurrentStatus.get(position));
                                    }
                                }

                            }else if (tableMasterAdapter != null && position >= 0 && tableCurrentStatus.get(position).getStatusCode().equals(StatusProvider.TableStatusCode.Occupied.getValue())) {
                                showRecallOption(tableCurrentStatus.get(position));
                            } else if (tableMasterAdapter != null && position >= 0) {
                                createNewTableOrder(tableCurrentStatus.get(position));
                            }




                        }
                    }


                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

                    }
                }));
    }

    /**
     * Starts a fresh order on the table, or hands the table back to whatever opened this screen.
     */
    private void createNewTableOrder(VU_SR_TableCurrentStatus tableCurrentStatus) {

        int priceListID = tableCurrentStatus.getPriceListID();
        // A price list ID of zero or less leaves the globally stored price list code unchanged.
        if (priceListID > 0) {
            final INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(getActivity(), "PriceListID='"+priceListID+"'");
            JustBillingApplication.getJbContext().setPriceListCode(priceList.getPriceListCode());
        }

        // Lets the adapter mark the chosen table.
        if (tableMasterAdapter != null) {
            tableMasterAdapter.setTableID(tableCurrentStatus.getTableID());
        }

        // Stays false when the host is neither known activity.
        boolean isQuotation = false;
        if (getActivity() instanceof TableSelectionActivity) {
            isQuotation = tableMasterActivity.isQuotation();
        } else if (getActivity() instanceof AppHome) {
            isQuotation = appHomeActivity.isQuotation();
        }

        // An occupied table can reach here through "New order" in the recall dialog. In quotation
        // mode that case only shows the host's message and starts nothing.
        if (tableCurrentStatus.getStatusCode().equals(StatusProvider.TableStatusCode.Occupied.getValue()) && isQuotation) {
            if (getActivity() instanceof TableSelectionActivity) {
                tableMasterActivity.showMessage();
            } else if (getActivity() instanceof AppHome) {
                appHomeActivity.showMessage();
            }
        } else {
            // Stores the table ID on the host, then redraws the grid so the new selection shows.
            setTableID(tableCurrentStatus);
            tableMasterAdapter.notifyDataSetChanged();
            // When dine-in was opened from the menu, billing is started directly in sales-order
            // mode and the host is finished. IS_CLICK_FROM_DASHBOARD is false when the host is
            // TableSelectionActivity and true when it is AppHome.
            if (getActivity()instanceof TableSelectionActivity && tableMasterActivity.isDineInFromMenu) {
                Constants.IS_CLICK_FROM_DASHBOARD = false;
                Intent intent = new Intent(tableMasterActivity, BillingActivity.class);
                intent.putExtra("DineInMenu", "T");
                intent.putExtra("TableSelectionClick","T");
                intent.putExtra("TableStatus", tableCurrentStatus);
                ObjectHolder.getCart(requireContext()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                UiHelper.startActivityWithFinish(tableMasterActivity, intent);
            } else if (getActivity()instanceof AppHome && appHomeActivity.isDineInFromMenu) {
                Constants.IS_CLICK_FROM_DASHBOARD = true;
                Intent intent = new Intent(appHomeActivity, BillingActivity.class);
                intent.putExtra("DineInMenu", "T");
                intent.putExtra("TableSelectionClick","T");
                intent.putExtra("TableStatus", tableCurrentStatus);
                ObjectHolder.getCart(requireContext()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                UiHelper.startActivityWithFinish(appHomeActivity,intent);
            } else {
                // Otherwise the table goes back as a sticky event, so a subscriber that registers
                // later still receives it, and the host closes.
                EventBus.getDefault().postSticky(tableCurrentStatus);
                UiHelper.finishActivity(getActivity());
            }
        }

    }

    /**
     * Offers "New order" or "Recall" for an occupied table; the cross icon closes the dialog
     * without doing either.
     */
    private void showRecallOption(VU_SR_TableCurrentStatus tableCurrentStatus) {

        // Inflated against the list for layout parameters, but not attached, since the dialog owns
        // the view.
        final View recallView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_dinein_recall, rcvTableList, false);
        ImageView imgCross=recallView.findViewById(R.id.imgCross);
        // Each button runs its action and then dismisses the dialog it was given.
        final AlertDialog dialog = EffiaCustomAlertDialog.showCustomPositiveNegativeDialogReturnDialog(requireContext(), "", null, 0,
                getString(R.string.new_order), (cv, dialog1) -> {
                    createNewTableOrder(tableCurrentStatus);
                    dialog1.dismiss();
                }, getString(R.string.recall), (cv, dialog12) -> {
                    checkRecallOptions(tableCurrentStatus);
                    dialog12.dismiss();
                }, R.drawable.ic_icons_orders_dark, R.drawable.ic_icons_recall_dark, recallView);
        dialog.show();
        imgCross.setOnClickListener(v -> dialog.dismiss());
    }

    private void checkRecallOptions(VU_SR_TableCurrentStatus tableCurrentStatus) {
        // A condition fragment starting with AND that the query appends to its own filter,
        // limiting orders to this table.
        String tableCondition = " AND TableID='" + tableCurrentStatus.getTableID() + "'";
        ArrayList<VU_SAL_SalesOrder> vu_sal_salesOrders = BL_SAL_Management.getOrdersToRecallDineIn(requireContext(), null, tableCondition);
        // With exactly one open order it is recalled at once. Zero orders, a null result or
        // several orders (for example two) open the recall list filtered to this table.
        if (vu_sal_salesOrders != null && vu_sal_salesOrders.size() == 1) {
            recallOrder(tableCurrentStatus, vu_sal_salesOrders.get(0));
        } else {
            Intent intent = new Intent(requireContext(), RecallDocumentListActivity.class);
            intent.putExtra("IsRecallDineIn", "T");
            intent.putExtra("TableID", tableCurrentStatus.getTableID());
            if(getActivity()instanceof TableSelectionActivity) {
                tableMasterActivity.startRecall(intent);
            }
            else if(getActivity()instanceof AppHome)
            {
                appHomeActivity.startRecall(intent);
            }
        }
    }


    /**
     * Follows the same steps as createNewTableOrder, but for an existing order. The price list
     * comes from the order rather than the table, and the order number is written onto the table
     * status. The billing intent carries IsRecall and PriceListId instead of TableSelectionClick.
     */
    public void recallOrder(VU_SR_TableCurrentStatus tableCurrentStatus,VU_SAL_SalesOrder order) {

        int priceListID = order.getPriceListID();
        // This changes the passed object, which on the dialog path is the list element itself, so
        // the header number stays on it.
        tableCurrentStatus.setHeaderNo(order.getSalesOrderNo());
        if (priceListID > 0) {
            final INV_ProductPriceList priceList = BL_SAL_Management.getPriceList(getActivity(), "PriceListID='"+priceListID+"'");
            JustBillingApplication.getJbContext().setPriceListCode(priceList.getPriceListCode());
        }

        if (tableMasterAdapter != null) {
            tableMasterAdapter.setTableID(tableCurrentStatus.getTableID());
        }

        boolean isQuotation = false;
        if (getActivity() instanceof TableSelectionActivity) {
            isQuotation = tableMasterActivity.isQuotation();
        } else if (getActivity() instanceof AppHome) {
            isQuotation = appHomeActivity.isQuotation();
        }

        // On the dialog path the table is always occupied, because the recall dialog is only
        // offered for occupied tables. So in quotation mode this branch shows the message.
        if (tableCurrentStatus.getStatusCode().equals(StatusProvider.TableStatusCode.Occupied.getValue()) && isQuotation) {
            if (getActivity() instanceof TableSelectionActivity) {
                tableMasterActivity.showMessage();
            } else if (getActivity() instanceof AppHome) {
                appHomeActivity.showMessage();
            }
        } else {
            setTableID(tableCurrentStatus);
            tableMasterAdapter.notifyDataSetChanged();
            if (getActivity()instanceof TableSelectionActivity && tableMasterActivity.isDineInFromMenu) {
                Constants.IS_CLICK_FROM_DASHBOARD = false;
                Intent intent = new Intent(tableMasterActivity, BillingActivity.class);
                intent.putExtra("DineInMenu", "T");
                intent.putExtra("IsRecall", "T");
                intent.putExtra("PriceListId", priceListID);
                intent.putExtra("TableStatus", tableCurrentStatus);
                ObjectHolder.getCart(requireContext()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                UiHelper.startActivityWithFinish(tableMasterActivity, intent);
            } else if (getActivity()instanceof AppHome && appHomeActivity.isDineInFromMenu) {
                Constants.IS_CLICK_FROM_DASHBOARD = true;
                Intent intent = new Intent(appHomeActivity, BillingActivity.class);
                intent.putExtra("DineInMenu", "T");
                intent.putExtra("IsRecall", "T");
                intent.putExtra("PriceListId", priceListID);
                intent.putExtra("TableStatus", tableCurrentStatus);
                ObjectHolder.getCart(requireContext()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                UiHelper.startActivityWithFinish(appHomeActivity,intent);
            } else {
                EventBus.getDefault().postSticky(tableCurrentStatus);
                UiHelper.finishActivity(getActivity());
            }
        }

    }

    /**
     * Passes the table ID to the host as a string; a null status does nothing.
     */
    private void setTableID(VU_SR_TableCurrentStatus tableCurrentStatus) {
            if (tableCurrentStatus != null) {
                final String tableID = String.valueOf(tableCurrentStatus.getTableID());
                if (getActivity() instanceof TableSelectionActivity) {
                    tableMasterActivity.setTableID(tableID);
                } else if (getActivity() instanceof AppHome) {
                    appHomeActivity.setTableID(tableID);
                }

            }

        }
    /**
     * Stores the tab filter and reloads the full table list. The filter is passed to the adapter
     * rather than applied to the list.
     */
    public void bindTables(String tabText) {
        this.tabText=tabText;
        tableCurrentStatus = UiHelper.getTables(getActivity());

        // With a single table there is nothing to rearrange, so the tap-and-hold hint is hidden.
        if(tableCurrentStatus!=null&&tableCurrentStatus.size()==1)
        {
            tachHoldTv.setVisibility(View.GONE);
        }
        tableMasterAdapter = new TableSelectionItemAdapter(tableCurrentStatus, tableMasterActivity,appHomeActivity,tabText,this,requireContext());
        // A linear layout is set first and replaced below by a grid when there are tables.
        rcvTableList.setLayoutManager(new LinearLayoutManager(getActivity()));
        EmptyRecyclerViewAdapter emptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(getString(R.string.txt_add_table));
        if (tableCurrentStatus != null && !tableCurrentStatus.isEmpty()) {
            // The grid has 6 columns in landscape and 3 in portrait, so 7 tables fill one
            // landscape row and one more, or three portrait rows.
            if(UiHelper.isOrientationLandscape(getActivity()))
            {
                rcvTableList.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            }else
            {
                rcvTableList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            }

            if (tableMasterAdapter == null) {
                tableMasterAdapter = new TableSelectionItemAdapter(tableCurrentStatus, tableMasterActivity,appHomeActivity,tabText,this,requireContext());
            }
            rcvTableList.setAdapter(tableMasterAdapter);
            // Restores the highlight from the table ID the host already holds, so a rebind keeps
            // the current selection.
            if(getActivity() instanceof TableSelectionActivity) {
                tableMasterAdapter.setTableID(String.valueOf(tableMasterActivity.getTableID()));
            }
            else if(getActivity() instanceof AppHome)
            {
                tableMasterAdapter.setTableID(String.valueOf(appHomeActivity.getTableID()));
            }
            tableMasterAdapter.notifyDataSetChanged();
        } else {
            // With no tables, a single placeholder item carrying the add-table text is shown in a
            // linear list.
            tachHoldTv.setVisibility(View.GONE);
            rcvTableList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvTableList.setAdapter(emptyRecyclerViewAdapter);
        }
    }
    /**
     * Enables dragging tables to rearrange them, through a callback built on the adapter that
     * exists when this runs.
     */
    public void bindItemLongTouch(){
        ItemTouchHelper.Callback callback = new ItemMoveCallbackForTable(tableMasterAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rcvTableList);
    }


    /**
     * The contract each host must meet, enforced by the cast in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

}
