/*
 * Dashboard fragment showing a sales-trend bar chart and shortcut tiles, of which only the
 * product-stock tile starts visible. onCreateView finds the views, sizes the chart for the
 * logged-in role and orientation, attaches click handlers, draws the chart and runs the
 * rate-the-app check; onResume redraws and rechecks. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces. Users with the waiter role keep the
 * layout's chart size, and a chart tap opens the product-stock report instead of the sales trend.
 * refreshGraph lets the host redraw the chart for another day span.
 */
package com.talvoria.justbilling.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.reports.rpt_report.ReportActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.expenses.ExpensesActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.util.DashboardHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.github.mikephil.charting.charts.BarChart;

public class DashboardIconGraphFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener _listener;

    private LinearLayout ll_sales, ll_expenses, ll_products_in_stock;
    private RelativeLayout rl_widgets;

    // charts properties and data control
    private BarChart chart1;

    SecurityContext securityContext;
    /**
     * Read once in initializeView; the click handlers use this cached value, not a fresh lookup.
     */
    Enumerators.JBRoles loggedUserRole;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same instance across configuration changes, but onCreateView still runs again,
        // so the views are found afresh.
        setRetainInstance(true);      // retaining fragment for stopping fragment reloading on screen rotation
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view inflation
        View view = inflater.inflate(R.layout.fragment_dashboard_icon, container, false);
        // Must come before setViewEvents and generateGraph, which both use chart1 and the layouts
        // assigned here.
        initializeView(view);       // initializing all view
        setViewEvents();            //Setting the events
        generateGraph();
        toggleWidgets();
        return view;
    }//end method

    @Override
    public void onResume() {
        super.onResume();
        // On first display this repeats the work just done in onCreateView; the rating prompt is
        // kept from repeating by the stored flags in toggleWidgets.
        generateGraph();
        toggleWidgets();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a message naming that
            // host.
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initializeView(View v) {
        //region display all fields
        TextView txt_total_invoices = v.findViewById(R.id.txt_total_invoices);
        TextView txt_total_sales_amount = v.findViewById(R.id.txt_total_sales_amount);
        TextView txt_no_of_expense = v.findViewById(R.id.txt_no_of_expense);
        TextView txt_total_expense_amount = v.findViewById(R.id.txt_total_expense_amount);
        TextView txt_product_stock = v.findViewById(R.id.txt_product_stock);
        ll_sales = v.findViewById(R.id.ll_sales);
        ll_expenses = v.findViewById(R.id.ll_expenses);
        ll_products_in_stock = v.findViewById(R.id.ll_products_in_stock);
        // Its height is switched by orientation so the chart fits below.
        LinearLayout ll_layout4 = v.findViewById(R.id.ll_layout4); //for Set width on orientation change
        // display bar chart
        chart1 = v.findViewById(R.id.chart1);
        rl_widgets = v.findViewById(R.id.rl_widgets);

        // The sales and expense tiles are hidden here, though their listeners are still attached
        // later.
        ll_expenses.setVisibility(View.GONE);
        ll_sales.setVisibility(View.GONE);
        ll_products_in_stock.setVisibility(View.VISIBLE);

        securityContext = new SecurityContext(getActivity());
        loggedUserRole = securityContext.getLoggedUserAppRole();
        //region set graph width and height on orientation change
        if(loggedUserRole != null && !loggedUserRole.equals(Enumerators.JBRoles.Role_Waiter))
        {
            Display display = requireActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidgth = size.x;
            int screenHeight = size.y;
            int chartWidth;
            int chartHeight;
            if (UiHelper.isOrientationLandscape(getActivity())) {
                ll_layout4.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
                chartWidth = screenWidgth / 2;
                chartHeight = (screenHeight / 2) + (screenHeight / 6);
            }else{
                ll_layout4.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
                chartWidth = (screenWidgth / 2) + (screenWidgth / 3);
                chartHeight = screenHeight / 4;
            }
            ViewGroup.LayoutParams params = chart1.getLayoutParams();
                params.width = chartWidth;
                params.height = chartHeight;
            chart1.setLayoutParams(params);
        }
        //endregion
    }

    private void setViewEvents() {

        chart1.setClickable(true);
        // Returning true consumes the long press so the plain click handler does not fire as well.
        chart1.setOnLongClickListener((view) -> {

                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.rpt_sales_trend),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.ReportActivity.getValue());
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                // Waiters get the product-stock report, although the analytics event is still
                // labelled as sales trend.
                if(loggedUserRole != null && loggedUserRole.equals(Enumerators.JBRoles.Role_Waiter)) {
                    intent.putExtra("ReportCode", "RPT_ProductStock");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_product_stock));
                }
                else {
                    intent.putExtra("ReportCode", "RPT_SAL_SalesTrend");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_sales_trend));
                }

                UiHelper.startActivityWithoutFinish(getActivity(), intent);
            return true;
        });

        chart1.setOnClickListener((view) -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.rpt_sales_trend),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.ReportActivity.getValue());
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                if(loggedUserRole != null && loggedUserRole.equals(Enumerators.JBRoles.Role_Waiter)) {
                    intent.putExtra("ReportCode", "RPT_ProductStock");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_product_stock));
                }
                else {
                    intent.putExtra("ReportCode", "RPT_SAL_SalesTrend");
                    intent.putExtra("ReportTitle", getResources().getString(R.string.rpt_sales_trend));
                }
                UiHelper.startActivityWithoutFinish(getActivity(), intent);
        });

        // Unlike the chart, these tiles finish the host activity when they open their screen.
        ll_sales.setOnClickListener((view) -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.sales),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
                Intent intent = new Intent(getActivity(), InvoiceActivity.class);
                UiHelper.startActivityWithFinish(getActivity(), intent);
        });

        ll_expenses.setOnClickListener((view) -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.txt_expenses),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.ExpensesActivity.getValue());
                Intent intent = new Intent(getActivity(), ExpensesActivity.class);
                UiHelper.startActivityWithFinish(getActivity(), intent);
        });

        ll_products_in_stock.setOnClickListener((view) -> {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                        getResources().getString(R.string.product_stock_title),
                        Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.ProductMasterActivity.getValue());
                // The shared cart is switched to inventory mode before BillingActivity opens, so
                // billing starts in stock-update mode.
                ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
                Intent intent = new Intent(getActivity(), BillingActivity.class);
                intent.putExtra("IsInventoryUpdate", true);
                UiHelper.startActivityWithFinish(getActivity(), intent);
        });

        // Free plan: the widgets show and the chart appears only in landscape. Paid plan: the
        // widgets are hidden and the chart always shows.
        if (JustBillingApplication.getJbContext().isFree()) {
            if (UiHelper.isOrientationLandscape(getActivity()))
                chart1.setVisibility(View.VISIBLE);
            else
                chart1.setVisibility(View.GONE);
            rl_widgets.setVisibility(View.VISIBLE);
        } else {
            rl_widgets.setVisibility(View.GONE);
            chart1.setVisibility(View.VISIBLE);
        }
    }

    private void generateGraph() {
        try {
            // Passes -7 as the day-span argument, the same one refreshGraph exposes as days;
            // failures are logged so the dashboard still loads.
            DashboardHelper.generateSalesTrendReport(getActivity(), chart1, null, null, -7);
        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Example: with 6 invoices and the first flag unset, the prompt shows and the flag is set;
     * later, at 25 invoices, the first flag blocks that trigger and the second fires once. At 25
     * invoices with neither flag set, only the first fires on this call. Zero invoices skip both.
     */
    private void toggleWidgets() {
        // Trigger app rating screen based on active invoice count
        // condition 1 > 5 invoice, last trigger not enable yet
        // condition 2 > 20 invoice, last trigger not enable yet
        final int maxInvCount = 5;
        final int maxInvCount2 = 20;
        int activeInvoices = BL_SAL_Management.getInvoiceCount(getActivity(), null);

        if (activeInvoices > 0) {
            boolean enbleTrigger = false;
            if (((activeInvoices > maxInvCount) && !JustBillingApplication.getJbContext().isStopTriggerOnInvCount())) {
                UiHelper.rateUsOnAppStore(getActivity());
                JustBillingApplication.getJbContext().setStopTriggerOnInvCount(true);
                enbleTrigger = true;
            }

            // Second trigger only when the first one did not fire
            if (!enbleTrigger && ((activeInvoices > maxInvCount2) && !JustBillingApplication.getJbContext().isStopTriggerOn20InvCount())) {
                UiHelper.rateUsOnAppStore(getActivity());
                JustBillingApplication.getJbContext().setStopTriggerOn20InvCount(true);
            }
        }
    }

    /**
     * The host activity must implement this; onAttach rejects any context that does not.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Unlike generateGraph, exceptions here are not caught and reach the caller.
     */
    public void refreshGraph(int days) {
        DashboardHelper.generateSalesTrendReport(getActivity(), chart1, null, null, days);
    }
}
