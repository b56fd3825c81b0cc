/*
 * Builds the home dashboard. It inflates the layout, fills today's tiles (sales, expenses,
 * purchases, profit, pending orders, pending collections and stock) through DashboardHelper, and
 * wires the tiles to billing, order, purchase, invoice and expense screens. On phones the
 * sales-trend line chart sits in a bottom sheet with Week/Month tabs; on tablets the screen shows
 * subscription and SMS figures, popular products and expense and purchase bar charts instead. The
 * logged-in role and the menu and task permissions decide which tiles and sections show, and a tab
 * bar of table types drives the child TableSelectionFragment. The host activity must implement
 * OnFragmentInteractionListener, and on phones the sheet callback casts it to AppHome.
 */
package com.talvoria.justbilling.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_COM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.customer.CustomerActivity;
import com.talvoria.justbilling.masters.product.ProductsMasterAdapter;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionFragment;
import com.talvoria.justbilling.transaction.expenses.ExpensesActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.purchase_invoice.PurchaseInvoiceActivity;
import com.talvoria.justbilling.util.DashboardHelper;
import com.talvoria.justbilling.util.DynamicControlHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class DashboardIconFragment extends Fragment {

    /**
     * Set by the customer-type dialog's radio group and read when that dialog's OK button opens
     * CustomerActivity; it stays null until the dialog is bound.
     */
    private Enumerators.CustomerType _customerType;
    /**
     * Host activity captured in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener _listener;
    /**
     * Created in initializeView; the role checks in checkForTransactionPagesShowBO and in the
     * invoice and order tile listeners read it, so those need initializeView to have run.
     */
    private SecurityContext _securityContext;
    /**
     * Sales-trend line chart, redrawn by every generateGraph call.
     */
    private LineChart chart;
    /**
     * Dashboard tiles and sections. checkForTransactionPagesShowBO sets most of their visibility.
     * exp_prod_layout is only assigned in the tablet branch of initializeView, so it is null on
     * phones.
     */
    private LinearLayout ll_invoice, ll_second_view, ll_order, ll_purchase, ll_no_of_products, ll_no_of_suppliers, ll_sales, ll_expenses, ll_products_in_stock, ll_count, exp_prod_layout;
    private TextView txt_no_of_products, txt_no_of_suppliers, txt_profit, txt_total_sales_amount, txt_total_expense_amount, txt_product_stock;

    /**
     * Created only on phones, so isBottomSheetVisible, closeSheet and hideBottomSheetFromOutSide
     * all depend on the phone layout.
     */
    BottomSheetBehavior mBottomSheetBehavior;
    RelativeLayout bottom_sheet;

    /**
     * Week/Month tabs, created only on phones; isWeekSelected reads its selected position.
     */
    TabLayout tabLayout;
    private TextView tvTotalSales, tvPercent;
    /**
     * Result of the last GPS check, made when a distribution agent taps the invoice or order tile.
     */
    private boolean checkGPS = false;

    /**
     * Child fragment found in the layout; each selected table tab passes its type name to its
     * bindTables.
     */
    TableSelectionFragment frgTableMaster;
    TabLayout tabLayout_table;
    RelativeLayout tabWrapper;

    ImageView leftArrow, rightArrow;
    /**
     * Table types loaded in callTableTabLayout. Tab 0 of tabLayout_table is "All", so tab i+1
     * stands for entry i of this list.
     */
    ArrayList<SR_TableType> listType = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance and its fields across configuration changes such as
        // rotation, while onCreateView still rebuilds the views.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;

        view = inflater.inflate(R.layout.fragment_dashboard_icon_new, container, false);
        // The order matters. initializeView finds every view that the listeners and bindValues
        // touch and creates _securityContext, so it must run before the other two.
        initializeView(view);
        initializeListener();
        bindValues();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume locks phones to portrait; tablets are left free to rotate.
        if (!UiHelper.isTablet(requireActivity())) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking here makes a host without the interface fail with ClassCastException at attach
        // time rather than later.
        if (context instanceof OnFragmentInteractionListener) {
            _listener = (OnFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _listener = null;
    }

    /**
     * Redraws the trend chart. Every caller in this class passes null dates: the Week tab and the
     * initial draw pass -6, and the Month tab passes -180. Any exception is logged and not
     * rethrown, so a failed chart leaves the rest of the dashboard working.
     */
    public void generateGraph(String _systemFromDate, String _systemToDate, int noDaysLess) {
        try {
            DashboardHelper.generateSalesTrendReportLineChart(requireActivity(), chart, _systemFromDate, _systemToDate, noDaysLess);
        }catch (Exception e){
            LogHelper.writeLog(e , null);
        }
    }

    /**
     * Finds the tile views and builds the table tab bar. It then runs the phone or tablet setup,
     * sizes ll_generic, applies role-based section visibility, and finally applies
     * permission-based tile visibility, which may override the role step.
     */
    private void initializeView(View view) {
        _securityContext = new SecurityContext(requireActivity());

        ll_invoice = view.findViewById(R.id.ll_invoice);
        ll_second_view = view.findViewById(R.id.ll_second_view);
        ll_order = view.findViewById(R.id.ll_order);
        ll_purchase = view.findViewById(R.id.ll_purchase);
        tvTotalSales = view.findViewById(R.id.tvTotalSales);
        txt_profit = view.findViewById(R.id.txt_profit);
        ll_no_of_products = view.findViewById(R.id.ll_no_of_products);
        ll_no_of_suppliers = view.findViewById(R.id.ll_no_of_suppliers);
        txt_no_of_products = view.findViewById(R.id.txt_no_of_products);
        tvPercent = view.findViewById(R.id.tvPercent);
        txt_no_of_suppliers = view.findViewById(R.id.txt_no_of_suppliers);
        txt_total_sales_amount = view.findViewById(R.id.txt_total_sales_amount);
        txt_total_expense_amount = view.findViewById(R.id.txt_total_expense_amount);
        txt_product_stock = view.findViewById(R.id.txt_product_stock);
        ll_sales = view.findViewById(R.id.ll_sales);
        ll_expenses = view.findViewById(R.id.ll_expenses);
        ll_products_in_stock = view.findViewById(R.id.ll_products_in_stock);
        ll_count = view.findViewById(R.id.ll_count);
        chart = view.findViewById(R.id.chart);
        // Runs before the phone/tablet split, so the table tab bar is built on both kinds of
        // device.
        callTableTabLayout(view);
        // Phone setup: a fixed-size chart, the Week/Month tabs and the collapsible bottom sheet
        // that holds them.
        if (!UiHelper.isTablet(requireActivity())) {
            View shadow = view.findViewById(R.id.shadow);
            View secondView = view.findViewById(R.id.view);
            // Starts with the pin drawable to match the collapsed state; the sheet callback swaps
            // it on expand and back on collapse.
            secondView.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.bottom_sheet_pin));
            // The full display width, the concrete width ChartHelper places the chart's description from.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
            // The bottom margin is 20% of the display height; for example, a 2000 px tall display
            // gives a 400 px margin.
            int height = Resources.getSystem().getDisplayMetrics().heightPixels;
            params.setMargins(0, 10, 0, (int) (height * 0.20));
            chart.setLayoutParams(params);

            tabLayout = view.findViewById(R.id.tabLayout);
            // onTabSelected matches these exact texts, ignoring case, so renaming a tab here means
            // changing that comparison too.
            tabLayout.addTab(tabLayout.newTab().setText("Week"));
            tabLayout.addTab(tabLayout.newTab().setText("Month"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#b8bfc4"));
            // Two dp converted to pixels; at density 3.0 the indicator is 6 px tall.
            tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
            tabLayout.setTabTextColors(Color.parseColor("#504a4a4a"), Color.parseColor("#4a4a4a"));
            // Selecting a tab redraws the chart over 6 or 180 days. A tab with empty text becomes
            // "" and matches neither, so nothing is redrawn. Reselecting the current tab does
            // nothing.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    String tabText = TextUtils.isEmpty(tab.getText()) ? "" : tab.getText().toString();
                    if (tabText.equalsIgnoreCase("Week"))
                        generateGraph(null, null, -6);
                    else if (tabText.equalsIgnoreCase("Month"))
                        generateGraph(null, null, -180);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            LinearLayout topWrapper = view.findViewById(R.id.topWrapper);
            // measure(0, 0) measures with an unspecified size, so the wrapper reports its natural
            // content height before layout. The peek height is 90% of that; for example, 500 px
            // gives 450 px.
            topWrapper.measure(0, 0);
            double availablePixels = 0.9 * topWrapper.getMeasuredHeight();
            Log.i("TAG_7", "" + availablePixels);
            bottom_sheet = view.findViewById(R.id.bottom_sheet);
            // BottomSheetBehavior.from throws unless bottom_sheet is a CoordinatorLayout child
            // that carries a BottomSheetBehavior.
            mBottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
            mBottomSheetBehavior.setPeekHeight((int) availablePixels);

            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Only the collapsed and expanded states act here. Collapsing hides both
                    // shadows and restores the white status bar and the pin drawable. Expanding
                    // darkens the status bar, shows both shadows and calls bindValues, so the
                    // tiles are refreshed each time the sheet opens. Dragging and settling change
                    // nothing.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        ((AppHome) requireActivity()).shadowTotal.setVisibility(View.GONE);
                        shadow.setVisibility(View.GONE);
                        // Window.setStatusBarColor exists only from API 21, so older devices keep
                        // their status bar colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((AppHome) requireActivity()).getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                        }
                        secondView.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.bottom_sheet_pin));
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ((AppHome) requireActivity()).getWindow().setStatusBarColor(getResources().getColor(R.color.dark_50));
                        }

                        secondView.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.otp_view_background));
                        shadow.setVisibility(View.VISIBLE);
                        ((AppHome) requireActivity()).shadowTotal.setVisibility(View.VISIBLE);
                        bindValues();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

            // A tap on the shadow that covers the content behind the expanded sheet collapses the
            // sheet.
            shadow.setOnClickListener(view1 -> closeSheet());
            // The first tab added to an empty TabLayout is selected automatically, and that
            // happens before the listener is attached, so this call draws the initial Week chart
            // itself.
            generateGraph(null, null, -6);
        } else {
            generateGraph(null, null, -6);
            view.findViewById(R.id.tabLayout).setVisibility(View.GONE);    // its Week/Month tabs are a phone's alone
            ScrollView sv = view.findViewById(R.id.scrollView);
            TextView daysRID = view.findViewById(R.id.txt_subscriptionDays);
            TextView expProduct = view.findViewById(R.id.txt_selectedProduct);
            String product = JustBillingApplication.getJbContext().getProductName();
            int expDays = 0;
            JustBillingApplication.getJbContext().getInstallationDate();

            // If the subscription days cannot be read, the failure is logged and the days text
            // keeps whatever the layout set.
            try {
                expDays = JustBillingApplication.getJbContext().getSubscriptionDays();
                daysRID.setText(String.valueOf(expDays));
            }catch (Exception e){
                LogHelper.writeLog(e,null);
            }
            expProduct.setText(product);
            TextView psmsCount = view.findViewById(R.id.txt_psms_count);
            TextView tsmsCount = view.findViewById(R.id.txt_tsms_count);
            LinearLayout psmsLayout = view.findViewById(R.id.ll_psms_count);
            LinearLayout tsmsLayout = view.findViewById(R.id.ll_tsms_count);
            exp_prod_layout = view.findViewById(R.id.exp_prod_layout);
            exp_prod_layout.setVisibility(View.VISIBLE);
            // Only cloud setups show SMS figures. Each count is written as consumed / credited;
            // for example, 120 used of 500 credited shows "120 / 500". The transactional row is
            // hidden when its credited balance is zero.
            if (JustBillingApplication.getJbContext().isCloud()) {
                psmsLayout.setVisibility(View.GONE);
                tsmsLayout.setVisibility(View.VISIBLE);
                if (JustBillingApplication.getJbContext().getPSMSBalanceCredited() == 0) {
                    psmsLayout.setVisibility(View.GONE);
                } else {
                    psmsCount.setText(String.format("%d / %d", JustBillingApplication.getJbContext().getPSMSConsumed(), JustBillingApplication.getJbContext().getPSMSBalanceCredited()));
                }

                if (JustBillingApplication.getJbContext().getSMSBalanceCredited() == 0) {
                    tsmsLayout.setVisibility(View.GONE);
                } else {
                    tsmsCount.setText(String.format("%d / %d", JustBillingApplication.getJbContext().getSMSConsumed(), JustBillingApplication.getJbContext().getSMSBalanceCredited()));
                }
            } else {
                psmsLayout.setVisibility(View.GONE);
                tsmsLayout.setVisibility(View.GONE);
            }
            // Each bar-chart loader catches and logs its own exceptions, so one failed chart does
            // not stop the other.
            RecyclerView rvPopularProducts = view.findViewById(R.id.rvPopularProducts);
            BarChart expenseChart = view.findViewById(R.id.expenseChart);
            BarChart purchaseChart = view.findViewById(R.id.purchaseChart);
            loadPopularProducts(rvPopularProducts);
            loadExpenseChart(expenseChart);
            loadPurchaseChart(purchaseChart);

            // On API 27 and lower, if colayout's tag is anything but "port" (in any case), the
            // scroll view jumps to its top half a second later, after the first layout pass.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                View colayout = view.findViewById(R.id.colayout);
                String tag = (String) colayout.getTag();

                if (!tag.equalsIgnoreCase("port")) {
                    sv.postDelayed(() -> sv.fullScroll(View.FOCUS_UP), 500);
                }
            }
        }
        // These three sections exist in both the phone and the tablet layouts.
        LinearLayout llGraph = view.findViewById(R.id.llGraph);
        LinearLayout ll_generic = view.findViewById(R.id.ll_generic);
        LinearLayout table = view.findViewById(R.id.ll_table);
        // Portrait phones only. ll_generic gets a bottom margin equal to the sheet's peek height
        // (90% of the top wrapper's natural height), so its bottom margin matches the part of the
        // sheet shown when collapsed. Landscape phones keep the layout's margins.
        if (UiHelper.isOrientationPortrait(getContext())  && !UiHelper.isTablet(getContext())) {
            LinearLayout topWrapper = view.findViewById(R.id.topWrapper);
            topWrapper.measure(0, 0);
            double availablePixels = 0.9 * topWrapper.getMeasuredHeight();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) (availablePixels));
            ll_generic.setLayoutParams(params);
        }

        if (UiHelper.isTablet(getContext())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 10);
            ll_generic.setLayoutParams(params);
        }
        // The role picks the sections. The six cashier roles hide the graph and show ll_generic. A
        // waiter hides the graph and shows the table section. Any other role, or no role, shows
        // the graph. exp_prod_layout is only touched on tablets because it is null on phones.
        SecurityContext context = new SecurityContext(requireActivity());
        Enumerators.JBRoles _jbRole = context.getLoggedUserAppRole();
        if (_jbRole != null) {
            if (_jbRole.equals(Enumerators.JBRoles.Role_RetailCashier) || _jbRole.equals(Enumerators.JBRoles.Role_QSRCashier) || _jbRole.equals(Enumerators.JBRoles.Role_QSRChef) || _jbRole.equals(Enumerators.JBRoles.Role_GasStationCashier) || _jbRole.equals(Enumerators.JBRoles.Role_DistributionCashier) || _jbRole.equals(Enumerators.JBRoles.Role_ProfessionServiceCashier)) {
                llGraph.setVisibility(View.GONE);
                if (UiHelper.isTablet(getContext())) {
                    exp_prod_layout.setVisibility(View.GONE);
                }
                ll_generic.setVisibility(View.VISIBLE);
            } else if (_jbRole.equals(Enumerators.JBRoles.Role_Waiter)) {
                if (UiHelper.isTablet(getContext())) {
                    exp_prod_layout.setVisibility(View.GONE);
                }
                llGraph.setVisibility(View.GONE);
                table.setVisibility(View.VISIBLE);
            } else {
                llGraph.setVisibility(View.VISIBLE);
            }
        } else {
            llGraph.setVisibility(View.VISIBLE);
        }

        // Runs last, so its permission- and role-based tile visibility has the final word.
        checkForTransactionPagesShowBO();
    }

    /**
     * Loads the table types, builds the table tabs with their counts, and sets the arrows to step
     * the selection one tab left or right.
     */
    private void callTableTabLayout(View view) {
        frgTableMaster = (TableSelectionFragment) getChildFragmentManager().findFragmentById(R.id.frg_table_dinein_tables);
        tabLayout_table = view.findViewById(R.id.tabLayout_table);
        tabWrapper = view.findViewById(R.id.tabWrapper);
        leftArrow = view.findViewById(R.id.leftArrow);
        rightArrow = view.findViewById(R.id.rightArrow);
        listType = BL_APP_Management.GetSpinnerData(getContext(), "SR_TableTypes", null, "TableType", SR_TableType.class);


        // Needs listType loaded first, because it adds one tab per table type.
        setTabLayoutCount();

        // Position -1 means no tab is selected, and position 0 cannot move left. For example, with
        // three table types (tabs 0–3), a click at position 2 selects tab 1. Any exception is
        // logged, so a bad click never crashes the screen.
        leftArrow.setOnClickListener(v -> {
            try {
                if (listType != null && !listType.isEmpty()) {
                    int position = tabLayout_table.getSelectedTabPosition();
                    if (position != -1) {
                        if (position != 0 && listType.size() >= position) {
                            TabLayout.Tab tabT = tabLayout_table.getTabAt(position - 1);
                            if (tabT != null)
                                tabT.select();
                        }
                    }
                }
            }catch (Exception e){
                LogHelper.writeLog(e,null);
            }
        });



        // With three table types there are four tabs (0–3). From position 2 the check 3 > 2 passes
        // and tab 3 is selected; from position 3 the check fails, and getTabAt past the end
        // returns null anyway.
        rightArrow.setOnClickListener(v -> {
            try {
                if (listType != null && !listType.isEmpty()) {
                    int position = tabLayout_table.getSelectedTabPosition();
                    if (position != -1) {
                        if (listType.size() > position) {
                            TabLayout.Tab tab = tabLayout_table.getTabAt(position + 1);
                            if (tab != null)
                                tab.select();
                        }
                    }
                }
            }catch (Exception e){
                LogHelper.writeLog(e,null);
            }
        });
    }


    /**
     * Rebuilds the table tabs as "All(n)" followed by one "Type(k)" per table type; for example,
     * 10 tables with 4 of type Garden give "All(10)" and "Garden(4)". Old tabs are removed first
     * so the labels are not duplicated. A null or empty table list adds no tabs and leaves any
     * existing ones.
     */
    public void setTabLayoutCount() {
        ArrayList<VU_SR_TableCurrentStatus> list = UiHelper.getTables(getContext());
        if (list == null || list.isEmpty())
            tabWrapper.setVisibility(View.VISIBLE);
        else {
            tabWrapper.setVisibility(View.VISIBLE);

            if (tabLayout_table.getTabCount() > 0)
                tabLayout_table.removeAllTabs();

            tabLayout_table.addTab(tabLayout_table.newTab().setText("All" + "(" + list.size() + ")"));
            for (int i = 0; i < listType.size(); i++) {
                tabLayout_table.addTab(tabLayout_table.newTab().setText(listType.get(i).getTableType() + "(" + getTableCount(list, listType.get(i).getTableType()) + ")"));
            }


        }

        // The label is cut at its last "(" before being passed on, so "Garden(4)" becomes "Garden"
        // and "All(10)" becomes "All". A type name may contain parentheses as long as the count
        // comes last. A tab with no text makes requireNonNull throw.
        tabLayout_table.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String status = Objects.requireNonNull(tab.getText()).toString();
                String status_pass = status.contains("(") ? status.substring(0, status.lastIndexOf("(")) : status;
                frgTableMaster.bindTables(status_pass);
                frgTableMaster.bindItemLongTouch();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Decided after the tabs are built, because the mode depends on their combined width.
        dynamicSetTabLayoutMode(tabLayout_table);

    }

    public void dynamicSetTabLayoutMode(TabLayout tabLayout) {
        // The tabs stay fixed when their natural widths fit the room the tab bar has (between its
        // arrows, in the waiter's share of the screen); for example 750 px of tabs in a 1080 px
        // bar stays fixed, while 1200 px becomes scrollable. Before the bar is laid out it has no
        // width, so the tabs scroll.
        int tabUnitWidth = calculateTabWidth(tabLayout);
        int screenWidth = tabLayout.getWidth();

        if (tabUnitWidth <= screenWidth) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    /**
     * Sums the natural widths of the tab layout's direct child views. Each child is measured with
     * measure(0, 0), so no width limit applies to it.
     */
    private int calculateTabWidth(TabLayout tabLayout) {
        int tabWidth = 0;

        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);

            tabView.measure(0, 0);
            tabWidth += tabView.getMeasuredWidth();
        }

        return tabWidth;
    }

    /**
     * Counts tables whose type equals status, ignoring case; for example, types Garden, garden and
     * Hall with status "GARDEN" give 2.
     */
    private int getTableCount(ArrayList<VU_SR_TableCurrentStatus> table, String status) {
        int count = 0;
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i).getTableType().equalsIgnoreCase(status)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Tab 0 is Week; with no selection the position is -1 and the result is false. Only valid on
     * phones, where tabLayout exists.
     */
    public boolean isWeekSelected() {
        int position = tabLayout.getSelectedTabPosition();
        return position == 0;
    }

    /**
     * Only the fully expanded state counts; a collapsed sheet showing its peek height returns
     * false.
     */
    public boolean isBottomSheetVisible() {

        return mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Collapsing to the peek height triggers the collapsed branch of the sheet callback, which
     * hides the shadows and resets the colours.
     */
    public void closeSheet() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * For each area, menu access shows the section and the Add right shows its shortcut tile.
     * Waiters get no invoice or purchase shortcut. The final role rules run last and override
     * earlier grants: waiters lose the count row, and distribution agents lose the second view,
     * stock and expenses. initializeView and refreshDashBoard both call this.
     */
    private void checkForTransactionPagesShowBO() {
        if (BL_UMX_Management.isUserAccessMenu(requireActivity(), Enumerators.AppUserTaskCodes.APP_Invoices.name())) {
            ll_sales.setVisibility(View.VISIBLE);
            // The first else pairs with the inner role check and the second with the Add-right
            // check. So the invoice shortcut shows only with Add right and a non-waiter role;
            // otherwise it is hidden.
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue()))
                if (!_securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
                    ll_invoice.setVisibility(View.VISIBLE);
                } else {
                    ll_invoice.setVisibility(View.GONE);
                }
            else
                ll_invoice.setVisibility(View.GONE);
        } else {
            ll_sales.setVisibility(View.GONE);
            ll_invoice.setVisibility(View.GONE);

        }

        if (BL_UMX_Management.isUserAccessMenu(requireActivity(), Enumerators.AppUserTaskCodes.APP_Orders.name())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Add.getValue()))
                ll_order.setVisibility(View.VISIBLE);
            else
                ll_order.setVisibility(View.GONE);

        } else {
            ll_order.setVisibility(View.GONE);
        }


        if (BL_UMX_Management.isUserAccessMenu(requireActivity(), Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name())) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_PurchaseInvoices.name(), Enumerators.EventAction.Add.getValue())) {
                if (!_securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
                    ll_purchase.setVisibility(View.VISIBLE);
                } else {
                    ll_purchase.setVisibility(View.GONE);
                }
            } else
                ll_purchase.setVisibility(View.GONE);

        } else {
            ll_purchase.setVisibility(View.GONE);
        }


        if (BL_UMX_Management.isUserAccessMenu(requireActivity(), Enumerators.AppUserTaskCodes.APP_Expenses.name())) {
            ll_expenses.setVisibility(View.VISIBLE);

        } else {
            ll_expenses.setVisibility(View.GONE);
        }

        if (BL_UMX_Management.isUserAccessMenu(requireActivity(), Enumerators.AppUserTaskCodes.APP_Adjustments.name())) {
            ll_products_in_stock.setVisibility(View.VISIBLE);

        } else {
            ll_products_in_stock.setVisibility(View.GONE);
        }
        if (_securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
            ll_count.setVisibility(View.GONE);
        }

        if (_securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
            ll_second_view.setVisibility(View.GONE);
            ll_products_in_stock.setVisibility(View.GONE);
            ll_expenses.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the same -6 day offset that the trend chart uses for Week; failures are logged.
     */
    private void loadPurchaseChart(BarChart purchaseChart) {
        try {
            DashboardHelper.generatePurchaseSummaryChart(requireActivity(), purchaseChart, null, null, -6);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
    }

    private void loadExpenseChart(BarChart expenseChart) {
        try {
            DashboardHelper.generateTopExpenseChart(requireActivity(), expenseChart, null, null);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
    }

    /**
     * loadPopularProducts builds the tablet's popular-products list from these rows.
     */
    public ArrayList<INV_Top_Sale_Product> getTopSaleProducts() {
        return BL_INV_Management.getTopSaleVUProductsMasterDataWithOuLimit();
    }

    /**
     * Copies each top-sale row into a VU_INV_Product so ProductsMasterAdapter can show it. The "n
     * sold" text goes into WebPurchaseItem and the "n Left" text into Unit; for example, 12 sold
     * with 3 in stock gives "12 sold" and "3 Left", while zero or negative stock shows "0 Left".
     * With no rows, no adapter is set and the list stays empty.
     */
    private void loadPopularProducts(RecyclerView rvPopularProducts) {
        ArrayList<VU_INV_Product> mData = new ArrayList<>();
        ArrayList<INV_Top_Sale_Product> mTopSaleData = getTopSaleProducts();
        ProductsMasterAdapter mAdapter;
        VU_INV_Product _product;
        if (mTopSaleData != null && !mTopSaleData.isEmpty()) {
            for (int i = 0; i < mTopSaleData.size(); i++) {
                _product = new VU_INV_Product();
                _product.setProductCode(mTopSaleData.get(i).getProductCode());
                _product.setProduct(mTopSaleData.get(i).getProduct());
                _product.setDefaultPrice(mTopSaleData.get(i).getPrice());
                _product.setPhoto(mTopSaleData.get(i).getPhoto());
                _product.setPhotoPath(mTopSaleData.get(i).getPhotoPath());
                _product.setCategoryID(mTopSaleData.get(i).getCategoryID());
                _product.setWebPurchaseItem(mTopSaleData.get(i).getQuantity() + " sold");
                if (mTopSaleData.get(i).getStockAvailable() > 0) {
                    _product.setUnit(mTopSaleData.get(i).getStockAvailable() + " Left");
                } else {
                    _product.setUnit("0 Left");
                }
                mData.add(_product);
            }

            mAdapter = new ProductsMasterAdapter(requireActivity(), mData, true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
            rvPopularProducts.setLayoutManager(mLayoutManager);
            rvPopularProducts.setAdapter(mAdapter);
        }
    }

    /**
     * Each tile click sends an analytics event named after the tile and then opens a screen.
     */
    private void initializeListener() {

        // A distribution agent may bill only when GPS is on, or when the device has no GPS
        // hardware at all; otherwise AppHome.checkForAgentGPSAccess runs. Every path clears the
        // cart and sets SALESINVOICE mode before starting the activity, so billing opens empty.
        // Gas-station setups open GasStationBillingActivity, except on the agent path.
        ll_invoice.setOnClickListener(v -> {
            if (JustBillingApplication.getJbContext().isFirstClickBill()) {
                JustBillingApplication.getJbContext().setFirstClickBill(false);
            }
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.invoice), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            if (_securityContext != null && _securityContext.getLoggedUserAppRole() != null) {
                if (_securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
                    LocationManager locationManager = (LocationManager) this.requireActivity().getSystemService(Context.LOCATION_SERVICE);
                    checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !hasGPSDevice(requireActivity());
                    if (checkGPS) {
                        Intent intent = new Intent(requireActivity(), BillingActivity.class);
                        ObjectHolder.clearCart(requireActivity());
                        ObjectHolder.getCart(requireActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                        UiHelper.startActivityWithoutFinish(requireActivity(), intent);
                    } else {
                        AppHome.checkForAgentGPSAccess(requireActivity());
                    }
                } else {
                    Intent intent = JustBillingApplication.getJbContext().isGasStation() ? new Intent(requireActivity(), GasStationBillingActivity.class) : new Intent(requireActivity(), BillingActivity.class);
                    ObjectHolder.clearCart(requireActivity());
                    ObjectHolder.getCart(requireActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                    ObjectHolder.getCart(requireActivity()).resetSalesOrderType(requireActivity());
                    UiHelper.startActivityWithoutFinish(requireActivity(), intent);
                }
            } else {
                Intent intent = JustBillingApplication.getJbContext().isGasStation() ? new Intent(requireActivity(), GasStationBillingActivity.class) : new Intent(requireActivity(), BillingActivity.class);
                ObjectHolder.clearCart(requireActivity());
                ObjectHolder.getCart(requireActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
                ObjectHolder.getCart(requireActivity()).resetSalesOrderType(requireActivity());
                UiHelper.startActivityWithoutFinish(requireActivity(), intent);
            }
        });
        // Same flow as the invoice tile, but the cart is set to SALESORDER mode.
        ll_order.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.order_txt), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            if (_securityContext != null && _securityContext.getLoggedUserAppRole() != null) {
                if (_securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_DistributionAgent)) {
                    LocationManager locationManager = (LocationManager) this.requireActivity().getSystemService(Context.LOCATION_SERVICE);
                    checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !hasGPSDevice(requireActivity());
                    if (checkGPS) {
                        Intent intent = new Intent(requireActivity(), BillingActivity.class);
                        ObjectHolder.clearCart(requireActivity());
                        ObjectHolder.getCart(requireActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                        ObjectHolder.getCart(requireActivity()).resetSalesOrderType(requireActivity());
                        UiHelper.startActivityWithoutFinish(requireActivity(), intent);
                    } else {
                        AppHome.checkForAgentGPSAccess(requireActivity());
                    }
                } else {
                    Intent intent = JustBillingApplication.getJbContext().isGasStation() ? new Intent(requireActivity(), GasStationBillingActivity.class) : new Intent(requireActivity(), BillingActivity.class);
                    ObjectHolder.clearCart(requireActivity());
                    ObjectHolder.getCart(requireActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                    ObjectHolder.getCart(requireActivity()).resetSalesOrderType(requireActivity());
                    UiHelper.startActivityWithoutFinish(requireActivity(), intent);
                }
            } else {
                Intent intent = JustBillingApplication.getJbContext().isGasStation() ? new Intent(requireActivity(), GasStationBillingActivity.class) : new Intent(requireActivity(), BillingActivity.class);
                ObjectHolder.clearCart(requireActivity());
                ObjectHolder.getCart(requireActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                ObjectHolder.getCart(requireActivity()).resetSalesOrderType(requireActivity());
                UiHelper.startActivityWithoutFinish(requireActivity(), intent);
            }
        });

        // The "from" extra set to "dash" tells PurchaseInvoiceActivity it was opened from this
        // dashboard.
        ll_purchase.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.purchase), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            Intent intent = new Intent(requireActivity(), PurchaseInvoiceActivity.class);
            intent.putExtra("from", "dash");
            UiHelper.startActivityWithoutFinish(requireActivity(), intent);
        });

        // This tile holds the pending-orders count (bindValues writes it into txt_no_of_products)
        // and opens the order list.
        ll_no_of_products.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.product), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            Intent intent = new Intent(requireActivity(), OrderActivity.class);
            UiHelper.startActivityWithoutFinish(requireActivity(), intent);
        });

        // This tile holds the pending-collections count. Non-waiters get the invoice list opened
        // with the "isPendingCollections" extra; for waiters a click does nothing.
        ll_no_of_suppliers.setOnClickListener(v -> {

            SecurityContext securityContext = new SecurityContext(getContext());
            if (!securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.supplier), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
                Intent intent = new Intent(requireActivity(), InvoiceActivity.class);
                intent.putExtra("isPendingCollections","SAL_SalesInvoices.InvoiceDispatchedPaymentDue");
                UiHelper.startActivityWithoutFinish(requireActivity(), intent);
            }

        });
        // Opens PurchaseInvoiceActivity without the "from" extra that the purchase tile passes.
        ll_sales.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.purchase), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            Intent intent = new Intent(requireActivity(), PurchaseInvoiceActivity.class);
            UiHelper.startActivityWithoutFinish(requireActivity(), intent);
        });

        // Opens the full invoice list only for a non-waiter who has the Add right on invoices;
        // otherwise the click is ignored.
        tvTotalSales.setOnClickListener(v -> {
            SecurityContext securityContext = new SecurityContext(getContext());
            if (!securityContext.getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue())) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.sales), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
                Intent intent = new Intent(requireActivity(), InvoiceActivity.class);
                UiHelper.startActivityWithoutFinish(requireActivity(), intent);
            }
        });

        // Unlike most tiles, this one starts its screen with startActivityWithFinish.
        ll_expenses.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.txt_expenses), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            Intent intent = new Intent(requireActivity(), ExpensesActivity.class);
            UiHelper.startActivityWithFinish(requireActivity(), intent);
        });

        // Sets INVENTORY mode on the current cart without clearing it, and flags the billing
        // screen with IsInventoryUpdate.
        ll_products_in_stock.setOnClickListener(v -> {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.rpt_product_stock), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.Home.getValue());
            ObjectHolder.getCart(requireActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.INVENTORY);
            Intent intent = new Intent(requireActivity(), BillingActivity.class);
            intent.putExtra("IsInventoryUpdate", true);
            UiHelper.startActivityWithFinish(requireActivity(), intent);
        });
    }

    /**
     * Returns false when there is no location service or no provider list, and true only when the
     * GPS provider is listed. The tile checks therefore let devices without GPS hardware through.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * The dialog's radio buttons come from DynamicControlHelper: the first stands for B2C and the
     * second for B2B, so at least two must exist. OK opens CustomerActivity with the matching
     * BusinessType value; Cancel only dismisses the dialog.
     */
    private void bindCustomerTypeDialog() {
        final View mLayout = LayoutInflater.from(requireActivity()).inflate(R.layout.customization_type_dialog, null, false);
        EffiaCustomAlertDialog.showOkCancelDialog(requireActivity(), getString(R.string.customer_type), null, 0,
                (clickedView, dialog) -> {
                    Intent intent = new Intent(requireActivity(), CustomerActivity.class);
                    if (_customerType == Enumerators.CustomerType.B2C) {
                        intent.putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue());
                    } else {
                        intent.putExtra("CustomerType", Enumerators.BusinessType.B2B.getValue());
                    }
                    UiHelper.startActivityWithoutFinish(requireActivity(), intent);
                    dialog.dismiss();
                }, (clickedView, dialog) -> {
                    dialog.dismiss();
                }, mLayout);
        RadioGroup radioGroup = mLayout.findViewById(R.id.rg_customization);
        DynamicControlHelper.generateCustomerButtons(requireActivity(), radioGroup);
        RadioButton rb_flat_customer = (RadioButton) radioGroup.getChildAt(0);
        RadioButton rb_bio_metric = (RadioButton) radioGroup.getChildAt(1);
        rb_flat_customer.setChecked(true);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (rb_flat_customer.isChecked()) {
                _customerType = Enumerators.CustomerType.B2C;
            } else if (rb_bio_metric.isChecked()) {
                _customerType = Enumerators.CustomerType.B2B;
            }
        });
        // The change listener is attached after the first button is checked, so it never sees that
        // initial check; these lines set _customerType to B2C directly.
        if (rb_flat_customer.isChecked()) {
            _customerType = Enumerators.CustomerType.B2C;
        } else if (rb_bio_metric.isChecked()) {
            _customerType = Enumerators.CustomerType.B2B;
        }
    }

    /**
     * Fills the tiles for today only: the same yyyy-MM-dd date is passed as both start and end.
     * Profit comes from the branch profit, formatted with the currency symbol. Runs from
     * onCreateView and each time the phone sheet expands.
     */
    private void bindValues() {
        Date _date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DashboardHelper.bindProductStockTile(requireActivity(), txt_product_stock);
        // A detached fragment has no activity, so the code is null here and falls back to INR.
        String currencyCode = (getActivity() != null) ? JustBillingApplication.getJbContext().getCurrencyCode() : null;
        // Fall back to INR when no valid currency code is configured
        currencyCode = (ValidationHelper.isNullOrEmpty(currencyCode) || currencyCode != null && currencyCode.equals("-1")) ? "INR" : currencyCode;
        String currency_symbol = BL_APP_Management.getCurrencySymbol(getActivity(), currencyCode,null);
        BL_COM_Management.checkDecimalValues(txt_profit, currency_symbol, BL_UMX_Management.getBranchProfit(getActivity()));
        DashboardHelper.bindPendingOrders(requireActivity(), txt_no_of_products, null, dateFormat.format(_date), dateFormat.format(_date));
        DashboardHelper.bingPendingCollections(requireActivity(), txt_no_of_suppliers);
        DashboardHelper.calculatePercentage(requireActivity(), tvPercent);
        DashboardHelper.bindTile1(requireActivity(), tvTotalSales, null, dateFormat.format(_date), dateFormat.format(_date));
        DashboardHelper.bindExpenseTile(requireActivity(), txt_total_expense_amount, null, dateFormat.format(_date), dateFormat.format(_date));
        // The purchase total is written into txt_total_sales_amount.
        DashboardHelper.bindPurchaseTile(requireActivity(), txt_total_sales_amount, null, dateFormat.format(_date), dateFormat.format(_date));
    }

    /**
     * Public refresh. It re-applies tile visibility first, then rebinds today's tiles like
     * bindValues, with two differences: profit comes from DashboardHelper.calculateProfit for
     * today instead of the branch profit, and the trend chart is redrawn over 6 days whichever tab
     * is selected.
     */
    public void refreshDashBoard() {
        checkForTransactionPagesShowBO();
        Date _date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DashboardHelper.bindProductStockTile(requireActivity(), txt_product_stock);
        DashboardHelper.bindPendingOrders(requireActivity(), txt_no_of_products, null, dateFormat.format(_date), dateFormat.format(_date));
        DashboardHelper.calculateProfit(requireActivity(), txt_profit, null, dateFormat.format(_date), dateFormat.format(_date));
        DashboardHelper.bingPendingCollections(requireActivity(), txt_no_of_suppliers);
        DashboardHelper.calculatePercentage(requireActivity(), tvPercent);
        generateGraph(null, null, -6);
        DashboardHelper.bindTile1(requireActivity(), tvTotalSales, null, dateFormat.format(_date), dateFormat.format(_date));
        DashboardHelper.bindExpenseTile(requireActivity(), txt_total_expense_amount, null, dateFormat.format(_date), dateFormat.format(_date));
        DashboardHelper.bindPurchaseTile(requireActivity(), txt_total_sales_amount, null, dateFormat.format(_date), dateFormat.format(_date));
    }

    /**
     * The host passes its touch events here. When the sheet is expanded, a touch outside the
     * sheet's visible rectangle collapses it; for example, with the sheet's top at y = 600, a
     * touch at y = 300 collapses it and one at y = 900 does not.
     */
    public void hideBottomSheetFromOutSide(MotionEvent event) {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect outRect = new Rect();
            bottom_sheet.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                closeSheet();
            }
        }
    }

    /**
     * The host activity must implement this; onAttach throws ClassCastException otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    public void refreshData(String _systemFromDate, String _systemToDate) {
    }

}
