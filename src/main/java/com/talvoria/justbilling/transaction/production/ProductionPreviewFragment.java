/*
 * Shows a read-only preview of one production record whose number arrives in the fragment
 * arguments. onCreateView picks a portrait or landscape layout, then runs processIntent,
 * initializeViewWithEvents and bindData in that order: the first reads `from` and screenMode, the
 * second needs them and binds the view fields, and the third fills those fields. bindData loads
 * the production header and its lines from the database and shows the header texts, the cost
 * totals and the item list. The list uses ProductionSoldItemListAdapter and is cut to three rows
 * on non-tablet screens, with a toggle whose state lives in isShowAllItemClicked. The Next bar
 * clears the cart and starts ProductionActivity again.
 */
package com.talvoria.justbilling.transaction.production;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductionHeaders;
import com.talvoria.justbilling.orm.INV_ProductionLines;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductionPreviewFragment extends Fragment {

    /**
     * True while the list is collapsed, so the next tap on llShowAllItems expands it. The click
     * listener in bindData flips it on each tap.
     */
    private boolean isShowAllItemClicked = true;
    Context context;
    LinearLayout llCustomer;
    LinearLayout llAgent;
    LinearLayout llPayments;
    LinearLayout llFeedBack;
    LinearLayout llewaybill;
    LinearLayout llTotals;
    LinearLayout llShowAllItems;
    ImageView imgShowDrop;
    ImageView imgSkip;
    EffiaEditText edtDescription;
    RelativeLayout rlDueAmt;
    ImageView imgFreq;
    LinearLayout imgShare;
    LinearLayout llVocherDate;
    View duev2;
    View duev1;

    private CardView imgCustomerFeedbackHappy;
    private CardView imgCustomerFeedbackNeutral;
    private CardView imgCustomerFeedbackSad;

    /**
     * Starts empty so the equalsIgnoreCase check in initializeViewWithEvents has a string to
     * compare when the "from" key is absent.
     */
    String from = "";
    /**
     * Production number from the "INVOICENO" argument. bindData uses it as the ProductionNo filter
     * for both the header query and the lines query.
     */
    private String salesInvoiceNo;
    private TextView tvInvoiceNumber;
    RecyclerView rvSoldItemsListAdapter;
    RecyclerView rvPayments;
    private TextView tv_allItems;
    private TextView tvTotal;
    private TextView tvGrandTotal;
    private TextView tvDateTimeMixed;
    private TextView tvShipToBranch;
    private TextView tvRequestedToBranch;
    private TextView tvLabCost;
    private TextView tvLoadingCost;
    private TextView tvOverHeadCost;
    private TextView tvWastagCost;
    /**
     * Defaults only; onCreateView replaces both with UiHelper.getTextSize results before any other
     * method runs.
     */
    int smallLength = 30;
    int largeLength = 45;
    private LollipopFixedWebView wbvReportViewer;
    /**
     * Read from the hosting activity's intent, not the fragment arguments, and compared on tablets
     * in initializeViewWithEvents.
     */
    String screenMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View containerView;
        // The portrait layout is used in portrait orientation, or whenever ONLY_MOBILE_PREVIEW is
        // true, so a landscape device can still get the phone layout. getArguments() must be
        // non-null here.
        if(UiHelper.isOrientationPortrait(getActivity()) || (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {
            containerView = inflater.inflate(R.layout.activity_bom_preview_portrait, container, false);
        } else {
            containerView = inflater.inflate(R.layout.activity_bom_preview_land, container, false);
        }

        // context must be set first, because every step below reads it.
        context = getActivity();

        smallLength = UiHelper.getTextSize(context,true);
        largeLength = UiHelper.getTextSize(context,false);

        // Arguments must be parsed before the views are set up, since initializeViewWithEvents
        // reads `from` and screenMode. Views must be bound before bindData writes into them.
        processIntent();
        initializeViewWithEvents(containerView);
        bindData(containerView);

        return containerView;
    }

    /**
     * Masks the size bits of screenLayout. 4 is the value of
     * Configuration.SCREENLAYOUT_SIZE_XLARGE, so this returns true for large or xlarge screens and
     * false for small, normal or undefined ones.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    private void bindData(View containerView) {

        // Only the first matching header row is used. If none is found, nothing on the screen is
        // filled and the layout defaults stay.
        ArrayList list = DBOperations.getData(context, "INV_ProductionHeaders", null, "ProductionNo = '" + salesInvoiceNo + "'", null, null, INV_ProductionHeaders.class,null);
        if(list != null && !list.isEmpty()) {
            INV_ProductionHeaders inv_transactionSalesInvoiceHeader = (INV_ProductionHeaders) list.get(0);
            // Lines are loaded before the header null check, so the item list below can still be
            // shown for a header row that is null.
            ArrayList<INV_ProductionLines> inv_transactionSalesInvoiceLines = (ArrayList)DBOperations.getData(context, "INV_ProductionLines", null, "ProductionNo = '" + salesInvoiceNo + "'",null,null, INV_ProductionLines.class,null);

            if (inv_transactionSalesInvoiceHeader != null) {

                tvInvoiceNumber.setText(context.getString(R.string.production)+"# " + inv_transactionSalesInvoiceHeader.getProductionNo());
                // The date part comes from ProductionDate and the time part from CreatedDate,
                // joined with " | ".
                tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(inv_transactionSalesInvoiceHeader.getProductionDate())+" | "+ ValueFormatter.formatInvoiceTime(inv_transactionSalesInvoiceHeader.getCreatedDate()));

                // The produced product's price list items are looked up with no price list filter.
                // Only the first item's ProductCode is used, to fetch the product name. When no
                // price item exists, tvRequestedToBranch keeps its layout text.
                ArrayList<VU_INV_ProductPriceListItem> vu_inv_productPriceListItems = BL_INV_Management.getProductPrice(context, "ProductCode = '"+inv_transactionSalesInvoiceHeader.getProductCode()+"'",null);

                if(vu_inv_productPriceListItems != null && !vu_inv_productPriceListItems.isEmpty()) {
                    ArrayList<VU_INV_Product> vu_inv_products = BL_INV_Management.getProducts(getActivity(),"ProductCode = '"+vu_inv_productPriceListItems.get(0).getProductCode()+"'",null,null);
                    tvRequestedToBranch.setText(vu_inv_products != null && !vu_inv_products.isEmpty()?vu_inv_products.get(0).getProduct():"");
                }

                // Shows the produced quantity from the header; the empty-string concatenation
                // turns the number into text.
                tvShipToBranch.setText(""+inv_transactionSalesInvoiceHeader.getQuantity());


                calculateTotalsAndShow(inv_transactionSalesInvoiceHeader, inv_transactionSalesInvoiceLines);

            }

            // Both count views and the item list are filled only when at least one line exists.
            if(inv_transactionSalesInvoiceLines != null && !inv_transactionSalesInvoiceLines.isEmpty()) {

                TextView tvItemsCount = containerView.findViewById(R.id.tvItemsCount);
                TextView tvItemsCountSecond = containerView.findViewById(R.id.tvItemsCount1);
                tvItemsCount.setText("" + inv_transactionSalesInvoiceLines.size());
                tvItemsCountSecond.setText("" + inv_transactionSalesInvoiceLines.size());

                // On phones, more than three lines start collapsed to the first three and show the
                // toggle; three or fewer are all shown and the toggle is hidden. For example, 5
                // lines show 3 rows, one tap shows 5, and a second tap shows 3 again.
                if (!isTablet(context)) {

                    if (inv_transactionSalesInvoiceLines.size() > 3) {
                        llShowAllItems.setVisibility(View.VISIBLE);
                        showAllItems(inv_transactionSalesInvoiceLines, false);

                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(inv_transactionSalesInvoiceLines, true);
                    }

                    // The listener captures the full line list, so each tap rebuilds the adapter
                    // from it. The flag, the arrow drawable and the label change together.
                    llShowAllItems.setOnClickListener(view -> {

                        if (isShowAllItemClicked) {
                            isShowAllItemClicked = false;
                            showAllItems(inv_transactionSalesInvoiceLines, true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));

                            tv_allItems.setText(getString(R.string.txt_minimize));
                        } else {
                            isShowAllItemClicked = true;
                            showAllItems(inv_transactionSalesInvoiceLines, false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));

                            tv_allItems.setText(getString(R.string.show_all_items));
                        }
                    });
                }
                else
                {
                    // Tablets always list every line and get no toggle listener.
                    showAllItems(inv_transactionSalesInvoiceLines, true);
                }
            }

        }
    }

    /**
     * Shows the four overhead costs from the header, then sums quantity times unit price over the
     * input lines, using the first STD_PUR_PRICE_LIST item for each product. Lines with no such
     * price add nothing. Example: inputs of 2 at 10.00 and 3 at 5.00 give a total of 35.00; with
     * labor 4, loading 1, overhead 2 and wastage 3 the grand total is 45.00.
     */
    private void calculateTotalsAndShow(INV_ProductionHeaders inv_productBOM, ArrayList<INV_ProductionLines> invProductBOMInputs) {

        tvWastagCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(inv_productBOM.getWastageCost()))));
        tvOverHeadCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(inv_productBOM.getOverheadCost()))));
        tvLoadingCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(inv_productBOM.getLoadingCost()))));
        tvLabCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, BigDecimal.valueOf(inv_productBOM.getLaborCost()))));

        // totalcost accumulates across lines; subTotal is overwritten for each priced line.
        BigDecimal totalcost = new BigDecimal(0);
        BigDecimal subTotal = new BigDecimal(0);

        if(invProductBOMInputs != null && !invProductBOMInputs.isEmpty()) {

            for (int rowCount = 0; rowCount < invProductBOMInputs.size(); rowCount++) {

                double quantity = invProductBOMInputs.get(rowCount).getQuantity();

                ArrayList<VU_INV_ProductPriceListItem> vu_inv_productPriceListItems = BL_INV_Management.getProductPrice(context, "ProductCode = '" + invProductBOMInputs.get(rowCount).getProductCode() + "' AND PriceListCode = 'STD_PUR_PRICE_LIST'", null);

                if (vu_inv_productPriceListItems != null && !vu_inv_productPriceListItems.isEmpty()) {
                    // new BigDecimal(double) takes the exact binary value of quantity, so the
                    // product can carry more decimal places than the quantity shows. Rounding is
                    // left to the currency formatter.
                    subTotal = new BigDecimal(quantity).multiply(vu_inv_productPriceListItems.get(0).getUnitPrice());
                    totalcost = totalcost.add(subTotal);
                }
            }
        }

        // Grand total = material cost plus labor, loading, overhead and wastage costs from the
        // header.
        BigDecimal grandTotal = totalcost.add(new BigDecimal(inv_productBOM.getLaborCost())).add(new BigDecimal(inv_productBOM.getLoadingCost())).add(new BigDecimal(inv_productBOM.getOverheadCost())).add(new BigDecimal(inv_productBOM.getWastageCost()));

        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, totalcost)));
        tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, grandTotal)));
    }

    /**
     * Merges a tax line into taxSummaries by tax name; only the first entry with a matching name
     * is changed. Same name with an equal taxable amount (compareTo, so 100 and 100.00 match): tax
     * and rate are added and the amount is kept. Same name with a different amount: tax and amount
     * are added and the rate is kept. Example: GST rate 9, amount 100, tax 9 plus GST 9/100/9
     * gives rate 18, tax 18; plus GST 9/50/4.5 instead gives amount 150, tax 13.5, rate 9. No
     * match appends a new entry.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaries, String taxName, double taxRate, BigDecimal tax, BigDecimal taxableAmount) {
        boolean isAvailable = false;
        for (int taxCount = 0; taxCount < taxSummaries.size(); taxCount++) {
            if (taxSummaries.get(taxCount).getTaxName().equals(taxName) && (taxSummaries.get(taxCount).getTaxableAmount().compareTo(taxableAmount) == 0)) {
                taxSummaries.get(taxCount).setTax(taxSummaries.get(taxCount).getTax().add(tax));
                taxSummaries.get(taxCount).setTaxRate(taxSummaries.get(taxCount).getTaxRate() + taxRate);
                taxSummaries.get(taxCount).setTaxableAmount(taxSummaries.get(taxCount).getTaxableAmount());
                isAvailable = true;
                break;
            } else if (taxSummaries.get(taxCount).getTaxName().equals(taxName) && (taxSummaries.get(taxCount).getTaxableAmount().compareTo(taxableAmount) > 0 || taxSummaries.get(taxCount).getTaxableAmount().compareTo(taxableAmount) < 0)) {
                taxSummaries.get(taxCount).setTax(taxSummaries.get(taxCount).getTax().add(tax));
                taxSummaries.get(taxCount).setTaxRate(taxSummaries.get(taxCount).getTaxRate());
                taxSummaries.get(taxCount).setTaxableAmount(taxSummaries.get(taxCount).getTaxableAmount().add(taxableAmount));
                isAvailable = true;
                break;
            }
        }
        // Reached only when no entry has this tax name.
        if (!isAvailable) {
            TaxSummary newTaxSummary = new TaxSummary();
            newTaxSummary.setTax(tax);
            newTaxSummary.setTaxName(taxName);
            newTaxSummary.setTaxRate(taxRate);
            newTaxSummary.setTaxableAmount(taxableAmount);
            taxSummaries.add(newTaxSummary);
        }
    }

    /**
     * Each call builds a new adapter and layout manager and replaces the old ones, so expanding or
     * collapsing always redraws from the passed list.
     */
    private void showAllItems(ArrayList<INV_ProductionLines> inv_transactionSalesInvoiceLines, boolean isShowAll) {

        if (isShowAll) {
            ProductionSoldItemListAdapter recyclerViewAdapterSoldItems = new ProductionSoldItemListAdapter(inv_transactionSalesInvoiceLines, context);
            RecyclerView.LayoutManager layoutManagerSoldItems = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManagerSoldItems);
            rvSoldItemsListAdapter.setAdapter(recyclerViewAdapterSoldItems);
            recyclerViewAdapterSoldItems.notifyDataSetChanged();
        } else {
            // only the first three lines are shown
            ArrayList<INV_ProductionLines> tempTransactionSalesInvoiceLines = new ArrayList<>();
            // Copies indices 0 to 2 and stops. A list with fewer than three lines is copied whole.
            for (int i = 0; i < inv_transactionSalesInvoiceLines.size(); i++) {
                if (i <= 2) {
                    tempTransactionSalesInvoiceLines.add(inv_transactionSalesInvoiceLines.get(i));
                } else {
                    break;
                }
            }

            ProductionSoldItemListAdapter recyclerViewAdapterSoldItems = new ProductionSoldItemListAdapter(tempTransactionSalesInvoiceLines, context);
            RecyclerView.LayoutManager layoutManagerSoldItems = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManagerSoldItems);
            rvSoldItemsListAdapter.setAdapter(recyclerViewAdapterSoldItems);
            recyclerViewAdapterSoldItems.notifyDataSetChanged();
        }
    }

    /**
     * getArguments() must be non-null. The invoice number is set only when "INVOICENO" is present;
     * `from` keeps its default when "from" is absent.
     */
    private void processIntent()
    {
        Bundle bundle = getArguments();
        screenMode = getActivity().getIntent().getStringExtra("screenMode");

        if(bundle.containsKey("INVOICENO")) {
            salesInvoiceNo = bundle.getString("INVOICENO");

            String recallFromValue = bundle.getString("RECALLFROM");

            if (recallFromValue != null && !recallFromValue.isEmpty()) {
                // valueOf throws IllegalArgumentException when the string is not the name of a
                // RecallFrom constant.
                Enumerators.RecallFrom recallFrom = Enumerators.RecallFrom.valueOf(recallFromValue);
            } else {
                Enumerators.RecallFrom recallFrom = Enumerators.RecallFrom.NONE;
            }
        }

        if(bundle.containsKey("from")) {
            from = bundle.getString("from");
        }
    }

    /**
     * Runs from the Next bar's click. The cart held by ObjectHolder is cleared before the
     * production screen is started through UiHelper.
     */
    public void onBackButtonPressed() {
        ObjectHolder.clearCart(context);
        Intent intentBilling = new Intent(context, ProductionActivity.class);
        UiHelper.startActivityWithAllClear(getActivity(), intentBilling);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen view on every resume, under the analytics name InvoicePreviewActivity.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(),Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    /**
     * Puts the three feedback cards back to their unselected state: white_80 background, no tag,
     * and enabled.
     */
    void resetSelection() {
        imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white_80));
        imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white_80));
        imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white_80));

        imgCustomerFeedbackHappy.setTag(null);
        imgCustomerFeedbackNeutral.setTag(null);
        imgCustomerFeedbackSad.setTag(null);

        imgCustomerFeedbackHappy.setEnabled(true);
        imgCustomerFeedbackNeutral.setEnabled(true);
        imgCustomerFeedbackSad.setEnabled(true);

    }

    /**
     * Must run before bindData, since it assigns the view fields that bindData and
     * calculateTotalsAndShow write into. Views needed only here are kept in locals.
     */
    private void initializeViewWithEvents(View containerView) {

        wbvReportViewer = containerView.findViewById(R.id.wbv_report_viewer);
        LinearLayout llBottomBar = containerView.findViewById(R.id.ll_bottom_bar);
        LollipopFixedWebView wbvReportViewer = containerView.findViewById(R.id.wbv_report_viewer);
        RelativeLayout rlRootBillHistory = containerView.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = containerView.findViewById(R.id.tvInvoiceNumber);

        rlDueAmt = (RelativeLayout) containerView.findViewById(R.id.rlDueAmt);
        duev2 = containerView.findViewById(R.id.duev2);
        duev1 = containerView.findViewById(R.id.duev1);
        final TextView tvDueAmt = (TextView) containerView.findViewById(R.id.tvDueAmt);
        imgFreq = (ImageView) containerView.findViewById(R.id.imgFreq);
        edtDescription =  containerView.findViewById(R.id.edt_description);
        tvShipToBranch = containerView.findViewById(R.id.tvShipToBranch);
        tvRequestedToBranch = containerView.findViewById(R.id.tvRequestedToBranch);
        final TextView tvSoldItems = containerView.findViewById(R.id.tvSoldItems);
        final TextView tvPayment = containerView.findViewById(R.id.tvPayment);
        tvDateTimeMixed = containerView.findViewById(R.id.tvDateTimeMixed);
        final TextView tvInvoiceNext = containerView.findViewById(R.id.tvInvoiceNext);
        TextView tvSkipInv = containerView.findViewById(R.id.tvSkipInv);
        llCustomer = (LinearLayout) containerView.findViewById(R.id.llCustomer);
        llAgent = (LinearLayout) containerView.findViewById(R.id.llAgent);
        llewaybill = (LinearLayout) containerView.findViewById(R.id.ll_eway_bill);
        llPayments = (LinearLayout) containerView.findViewById(R.id.llPayments);
        llFeedBack = (LinearLayout) containerView.findViewById(R.id.llFeedBack);
        llTotals = (LinearLayout) containerView.findViewById(R.id.llTotals);
        imgShare = (LinearLayout) containerView.findViewById(R.id.imgShare);
        llShowAllItems = (LinearLayout) containerView.findViewById(R.id.llShowAllItems);
        llVocherDate = (LinearLayout) containerView.findViewById(R.id.llVocherDate);
        TextView tvCustomerName = (TextView) containerView.findViewById(R.id.tvCustomerName);
        TextView tvEwayBillNumber = (TextView) containerView.findViewById(R.id.tvEwayBillNumber);
        TextView tvVocherDate = (TextView) containerView.findViewById(R.id.tvVocherDate);
        TextView tvCustomerType = (TextView) containerView.findViewById(R.id.tvCustomerType);
        tvTotal = containerView.findViewById(R.id.tvTotal);
        TextView tvDiscounts = containerView.findViewById(R.id.tvDiscounts);
        TextView tvTaxes = containerView.findViewById(R.id.tvTaxes);
        tvGrandTotal = containerView.findViewById(R.id.tvGrandTotal);
        final TextView tvCustomerNumber = (TextView) containerView.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = (TextView) containerView.findViewById(R.id.tvAgentName);
        imgShowDrop = (ImageView) containerView.findViewById(R.id.imgShowDrop);
        imgSkip = (ImageView) containerView.findViewById(R.id.imgSkip);
        rvSoldItemsListAdapter = containerView.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = containerView.findViewById(R.id.rvPayments);
        tv_allItems = containerView.findViewById(R.id.tv_allItems);

        tvLabCost = containerView.findViewById(R.id.tvLabCost);
        tvLoadingCost = containerView.findViewById(R.id.tvLoadingCost);
        tvWastagCost = containerView.findViewById(R.id.tvWastagCost);
        tvOverHeadCost = containerView.findViewById(R.id.tvOverHeadCost);

        TextView tvQtyText = (TextView)containerView.findViewById(R.id.tvQtyText);
        TextView lblDue = (TextView)containerView.findViewById(R.id.lblDue);

        imgCustomerFeedbackHappy = containerView.findViewById(R.id.image_view_customer_feedback_happy_1);
        imgCustomerFeedbackNeutral = containerView.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = containerView.findViewById(R.id.image_view_customer_feedback_sad_1);

        // Replaces the layout's labels with production wording.
        tvInvoiceNext.setText(getActivity().getResources().getString(R.string.next_production));
        tvQtyText.setText(getActivity().getResources().getString(R.string.pro_quantity));

        // A case-insensitive "masters" origin hides the whole bottom bar, which holds the Next
        // action.
        if (from.equalsIgnoreCase("masters")) {
            llBottomBar.setVisibility(View.GONE);
        }

        RelativeLayout rlNext = containerView.findViewById(R.id.rlNext);

        // rlNext must exist in both layouts, or setOnClickListener is called on null.
        rlNext.setOnClickListener(view -> onBackButtonPressed());

        // On tablets screenMode must be non-null, because equalsIgnoreCase is called on it.
        if (UiHelper.isTablet(context)) {
            if (screenMode.equalsIgnoreCase(Enumerators.TransactionType.PRODUCTION.getValue()))
            {
                lblDue.setText(getActivity().getResources().getString(R.string.production_complted));
            }
        }

        // Limits the description field through ViewHelper.setMaxLength, keyed by the CRM_Feedback
        // table and its Description column.
        ViewHelper.setMaxLength(context, edtDescription, "CRM_Feedback", "Description");

    }

    /**
     * Uses the wbvReportViewer field, so it only works after onCreateView has run
     * initializeViewWithEvents.
     */
    void printWithPreview(String invoiceNumber) {
        BillHelper.printBillWithPreview(context, wbvReportViewer, invoiceNumber);
    }
}
