/*
 * Shows a read-only preview of one production bill of materials (BOM), chosen by the "INVOICENO"
 * argument. onCreateView picks a portrait or landscape layout, reads the arguments, looks up and
 * stores the views, then loads the BOM header and its input lines from the database and fills the
 * screen. The input cost is the sum of each input's quantity times its unit price in the standard
 * purchase price list, and the grand total adds labour, loading, overhead and wastage costs to it.
 * Inputs are listed through BOMSoldItemListAdapter. On screens that are not large or xlarge with
 * more than three inputs, the list starts cut to three rows behind a show-all toggle. The call
 * order matters: the arguments must be read before the views are set up, and the views must be
 * found before any data is written into them.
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
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BOMPreviewFragment extends Fragment {

    /****************************************************************
     BILL PREVIEW - VIEW FIELDS - Begin
     ****************************************************************/
    EffiaEditText edtDescription;
    LinearLayout llAgent, llCustomer, llFeedBack,
            llPayments, llTotals, imgShare,
            llVocherDate, llewaybill;
    /****************************************************************
     BILL PREVIEW - VIEW FIELDS - End
     ****************************************************************/
    /****************************************************************
     BILL PREVIEW - VIEW HELPER FIELDS - Begin
     ****************************************************************/
    LollipopFixedWebView wbvReportViewer;
    Context context;
    LinearLayout llShowAllItems;
    ImageView imgShowDrop, imgSkip;
    RecyclerView rvSoldItemsListAdapter, rvPayments;
    TextView tv_allItems;
    RelativeLayout rlDueAmt;
    /****************************************************************
     BILL PREVIEW - VIEW HELPER FIELDS - End
     ****************************************************************/
    /****************************************************************
     BILL PREVIEW - DATA FIELDS - Begin
     ****************************************************************/
    String from = "";
    View duev2, duev1;
    ImageView imgFreq;
    /**
     * Default text lengths, replaced in onCreateView by UiHelper.getTextSize once a context is
     * available.
     */
    int smallLength = 30, largeLength = 45;
    /**
     * True while the item list is collapsed, so the next tap on llShowAllItems expands it. It
     * starts true because a phone with more than three inputs first shows only three.
     */
    private boolean isShowAllItemClicked = true;
    private TextView tvTotal;
    private TextView tvGrandTotal;
    private TextView tvInvoiceNumber;
    private TextView tvDateTimeMixed;
    private TextView tvRequestedToBranch;
    private TextView tvShipToBranch;
    private TextView tvLabCost;
    private TextView tvLoadingCost;
    private TextView tvWastagCost;
    private TextView tvOverHeadCost;
    /**
     * BOM number from the "INVOICENO" argument. bindData uses it as the ProductBOMNo filter for
     * both the header and the input queries.
     */
    private String salesInvoiceNo;
    private CardView imgCustomerFeedbackHappy, imgCustomerFeedbackNeutral, imgCustomerFeedbackSad;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view;
        // The portrait layout is used in portrait orientation, or in any orientation when
        // ONLY_MOBILE_PREVIEW is true. getArguments() is used without a null check, so the
        // fragment must be given an argument bundle.
        if (UiHelper.isOrientationPortrait(getActivity()) || (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {
            view = inflater.inflate(R.layout.activity_bom_preview_portrait, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_bom_preview_land, container, false);

        }


        /****************************************************************
         BILL PREVIEW - VIEW INITIALIZATION - Begin
         ****************************************************************/

        context = getActivity();
        // true asks UiHelper for the small size and false for the large one.
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);
        // processIntent runs first because initializeViewWithEvents reads `from` to decide on the
        // bottom bar. bindData runs last because it writes into the views that
        // initializeViewWithEvents finds.
        processIntent();
        initializeViewWithEvents(view);
        bindData(view);

        /****************************************************************
         BILL PREVIEW - VIEW INITIALIZATION - End
         ****************************************************************/

        return view;
    }

    /**
     * Masks the size bits of screenLayout. 4 is the xlarge size value, so both large and xlarge
     * screens count as tablets. The result decides whether the item list can be collapsed.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    /*
     * populate data into bill sections and items
     * */
    private void bindData(View view) {

        // quotes are doubled so the number cannot break out of the SQL literal
        String bomNoFilter = String.valueOf(salesInvoiceNo).replace("'", "''");

        // Only the first matching header is used. With no match, nothing is bound and the views
        // keep their layout defaults.
        ArrayList<INV_ProductBOM> invProductBOMArrayList = DBOperations.getData(context,
                "INV_ProductBOM", null, "ProductBOMNo = '" + bomNoFilter + "'",
                null, null, INV_ProductBOM.class, null);

        if (invProductBOMArrayList != null && !invProductBOMArrayList.isEmpty()) {
            INV_ProductBOM inv_productBOM = invProductBOMArrayList.get(0);
            // Inputs are matched by the same escaped BOM number as the header.
            ArrayList<INV_ProductBOMInputs> invProductBOMInputs = DBOperations.getData(context,
                    "INV_ProductBOMInputs", null, "ProductBOMNo = '" + bomNoFilter + "'",
                    null, null, INV_ProductBOMInputs.class, null);

            if (inv_productBOM != null) {
                tvInvoiceNumber.setText(context.getString(R.string.bom) + "# " + inv_productBOM.getProductBOMNo());
                tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(inv_productBOM.getCreatedDate())
                        + " | " + ValueFormatter.formatInvoiceTime(inv_productBOM.getCreatedDate()));
                tvRequestedToBranch.setText(inv_productBOM.getDescription());
                // The batch size is shown in the view with id tvShipToBranch. Concatenating ""
                // turns the number into text.
                tvShipToBranch.setText(inv_productBOM.getBatchSize() + "");
                // Totals are computed even when the input list is null or empty. The input cost is
                // then zero, and the grand total is just the four fixed costs.
                calculateTotalsAndShow(inv_productBOM,invProductBOMInputs);
            }

            if (invProductBOMInputs != null && !invProductBOMInputs.isEmpty()) {
                TextView tvNoOfItems = (TextView) view.findViewById(R.id.tvItemsCount);
                TextView tvNoOfItems1 = (TextView) view.findViewById(R.id.tvItemsCount1);
                // The same count goes into two views, so whichever one the chosen layout shows is
                // correct.
                tvNoOfItems.setText(invProductBOMInputs.size() + "");
                tvNoOfItems1.setText(invProductBOMInputs.size() + "");
                if (!isTablet(context)) {
                    // Example: 5 inputs on a phone show the toggle and the first 3 rows, while 3
                    // inputs hide the toggle and show all 3.
                    if (invProductBOMInputs.size() > 3) {
                        llShowAllItems.setVisibility(View.VISIBLE);
                        showAllItems(invProductBOMInputs, false);
                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(invProductBOMInputs, true);
                    }

                    // click listener for showing all items
                    llShowAllItems.setOnClickListener(p -> {
                        // Each tap flips the state, rebuilds the adapter with the full list or the
                        // cut list, and swaps the arrow icon and the label to match.
                        if (isShowAllItemClicked) {
                            isShowAllItemClicked = false;
                            showAllItems(invProductBOMInputs, true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                            tv_allItems.setText(getString(R.string.txt_minimize));
                        } else {
                            isShowAllItemClicked = true;
                            showAllItems(invProductBOMInputs, false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                            tv_allItems.setText(getString(R.string.show_all_items));
                        }
                    });
                } else {
                    // Tablets always list every input, and no toggle listener is attached.
                    showAllItems(invProductBOMInputs, true);
                }
            }
        }
    }

    /**
     * Shows the four fixed costs, then the input cost and the grand total. Money is formatted
     * through ValueFormatter with the currency symbol and fonts.
     */
    private void calculateTotalsAndShow(INV_ProductBOM inv_productBOM, ArrayList<INV_ProductBOMInputs> invProductBOMInputs) {
        tvWastagCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,BigDecimal.valueOf(inv_productBOM.getWastageCost()))));
        tvOverHeadCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,BigDecimal.valueOf(inv_productBOM.getOverheadCost()))));
        tvLoadingCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,BigDecimal.valueOf(inv_productBOM.getLoadingCost()))));
        tvLabCost.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,BigDecimal.valueOf(inv_productBOM.getLaborCost()))));
        // Although named taxAmount, this holds the running sum of quantity × unit price over all
        // inputs, and tvTotal shows it.
        BigDecimal taxAmount = new BigDecimal(0);
        BigDecimal grandTotal = new BigDecimal(0);
        if (invProductBOMInputs != null && !invProductBOMInputs.isEmpty()) {
            for (int i = 0; i < invProductBOMInputs.size(); i++) {

                double quantity = invProductBOMInputs.get(i).getQuantity();

                // Each input's unit price is looked up in the STD_PUR_PRICE_LIST price list.
                // Single quotes in the product code are doubled to keep it inside the SQL literal.
                ArrayList<VU_INV_ProductPriceListItem> productPriceArrayList = BL_INV_Management.getProductPrice(context,
                        "ProductCode = '" + String.valueOf(invProductBOMInputs.get(i).getProductCode()).replace("'", "''") + "' AND PriceListCode = 'STD_PUR_PRICE_LIST'", null);

                // An input with no price entry adds nothing. Only the first price row is used.
                if (productPriceArrayList != null && !productPriceArrayList.isEmpty()) {
                    VU_INV_ProductPriceListItem priceListItem = productPriceArrayList.get(0);
                    BigDecimal netdiscAmount = priceListItem.getUnitPrice();


                    // Example: quantity 2.5 at unit price 40 adds 100.
                    taxAmount = taxAmount.add(netdiscAmount.multiply(new BigDecimal(quantity)));

                }
            }

        }
        // Example: input cost 100, labour 20, loading 5, overhead 10 and wastage 3 give a grand
        // total of 138.
        grandTotal = taxAmount.add(new BigDecimal(inv_productBOM.getLaborCost()))
                .add(new BigDecimal(inv_productBOM.getLoadingCost()))
                .add(new BigDecimal(inv_productBOM.getOverheadCost()))
                .add(new BigDecimal(inv_productBOM.getWastageCost()));

        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,taxAmount)));
        tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,grandTotal)));

    }

    /**
     * Merges a tax line into the list by tax name. Only the first entry with that name is looked
     * at, and a new entry is added only when no name matches.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaries, String taxName, double taxRate, BigDecimal tax, BigDecimal taxable) {
        boolean isTaxRateExists = false;
        for (int i = 0; i < taxSummaries.size(); i++) {
            TaxSummary taxSummary = taxSummaries.get(i);
            // Same name and same taxable amount: the tax and the rate are both added, and the
            // taxable amount stays. Example: (rate 9, taxable 100, tax 9) plus (9, 100, 9) gives
            // rate 18, tax 18, taxable 100.
            if (taxSummary.getTaxName().equals(taxName) && taxSummary.getTaxableAmount().compareTo(taxable) == 0) {
                taxSummary.setTax(taxSummary.getTax().add(tax));
                taxSummary.setTaxRate(taxSummary.getTaxRate() + taxRate);
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount());
                isTaxRateExists = true;
                break;
            } else if (taxSummary.getTaxName().equals(taxName) && (taxSummary.getTaxableAmount().compareTo(taxable) > 0 || taxSummary.getTaxableAmount().compareTo(taxable) < 0)) {
                taxSummary.setTax(taxSummary.getTax().add(tax));
                taxSummary.setTaxRate(taxSummary.getTaxRate());
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount().add(taxable));
                isTaxRateExists = true;
                break;

            }

        }
        if (!isTaxRateExists) {
            TaxSummary taxSummary = new TaxSummary();
            taxSummary.setTax(tax);
            taxSummary.setTaxName(taxName);
            taxSummary.setTaxRate(taxRate);
            taxSummary.setTaxableAmount(taxable);
            taxSummaries.add(taxSummary);
        }

    }


    /*
     * show all items
     * */
    private void showAllItems(ArrayList<INV_ProductBOMInputs> invProductBOMInputs, boolean isShowAll) {
        // Each call builds a new adapter and layout manager, so the list can switch between full
        // and cut without keeping any other state.
        if (isShowAll) {
            BOMSoldItemListAdapter soldItemListAdapter = new BOMSoldItemListAdapter(invProductBOMInputs, context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(linearLayoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemListAdapter);
            soldItemListAdapter.notifyDataSetChanged();
        } else {
            ArrayList<INV_ProductBOMInputs> tempList = new ArrayList<>();
            for (int i = 0; i < invProductBOMInputs.size(); i++) {

                // Stops after indices 0, 1 and 2, so the cut list holds at most the first three
                // inputs, matching the threshold in bindData.
                if (i > 2) {
                    break;
                }
                tempList.add(invProductBOMInputs.get(i));
            }
            BOMSoldItemListAdapter soldItemListAdapter = new BOMSoldItemListAdapter(tempList, context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(linearLayoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemListAdapter);
            soldItemListAdapter.notifyDataSetChanged();
        }

    }

    /*
     * accept bill number to preview
     * */
    private void processIntent() {
        // Without "INVOICENO", salesInvoiceNo stays null, and bindData's query then uses the text
        // "null" as the BOM number.
        Bundle bundle = getArguments();
        if (bundle.containsKey("INVOICENO")) {
            salesInvoiceNo = bundle.getString("INVOICENO");
            String recallFrom = bundle.getString("RECALLFROM");
            if (recallFrom != null && !recallFrom.isEmpty()) {
                Enumerators.RecallFrom.valueOf(recallFrom);
            } else {
                Enumerators.RecallFrom rf = Enumerators.RecallFrom.NONE;
            }
        }
        // `from` keeps its default "" when the key is absent, so the equalsIgnoreCase check in
        // initializeViewWithEvents still has a string to compare.
        if (bundle.containsKey("from")) {
            from = bundle.getString("from");
        }
    }

    /**
     * Clears the cart that ObjectHolder holds, then starts ProductionActivity through
     * UiHelper.startActivityWithAllClear. A tap on rlNext also calls this method.
     */
    public void onBackButtonPressed() {
        ObjectHolder.clearCart(context);
        Intent intent = new Intent(context, ProductionActivity.class);
        UiHelper.startActivityWithAllClear(getActivity(), intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen views are reported under the InvoicePreviewActivity analytics name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    /**
     * Resets the three feedback cards: each gets the white_80 background, loses its tag and is
     * enabled again.
     */
    void resetSelection() {
        imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_80));
        imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_80));
        imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_80));
        imgCustomerFeedbackHappy.setTag(null);
        imgCustomerFeedbackNeutral.setTag(null);
        imgCustomerFeedbackSad.setTag(null);
        imgCustomerFeedbackHappy.setEnabled(true);
        imgCustomerFeedbackNeutral.setEnabled(true);
        imgCustomerFeedbackSad.setEnabled(true);
    }

    /**
     * Finds the views from the inflated layout. Only the views stored in fields can be reached
     * later by bindData, the list toggle and the totals.
     */
    private void initializeViewWithEvents(final View view) {
        // The field copy of the web view is the one printWithPreview passes to BillHelper.
        wbvReportViewer = view.findViewById(R.id.wbv_report_viewer);

        LinearLayout bottombar = view.findViewById(R.id.ll_bottom_bar);
        LollipopFixedWebView wbvReportViewer = view.findViewById(R.id.wbv_report_viewer);
        RelativeLayout rl_root_bill_history = view.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = view.findViewById(R.id.tvInvoiceNumber);
        rlDueAmt = view.findViewById(R.id.rlDueAmt);
        duev2 = view.findViewById(R.id.duev2);
        duev1 = view.findViewById(R.id.duev1);
        TextView tvDueAmt = view.findViewById(R.id.tvDueAmt);
        imgFreq = view.findViewById(R.id.imgFreq);
        edtDescription = view.findViewById(R.id.edt_description);
        tvShipToBranch = view.findViewById(R.id.tvShipToBranch);
        tvRequestedToBranch = view.findViewById(R.id.tvRequestedToBranch);
        TextView tvSoldItems = view.findViewById(R.id.tvSoldItems);
        TextView tvPayment = view.findViewById(R.id.tvPayment);
        tvDateTimeMixed = view.findViewById(R.id.tvDateTimeMixed);
        TextView tvInvoiceNext = view.findViewById(R.id.tvInvoiceNext);
        TextView skip = view.findViewById(R.id.tvSkipInv);
        llCustomer = view.findViewById(R.id.llCustomer);
        llAgent = view.findViewById(R.id.llAgent);
        llewaybill = view.findViewById(R.id.ll_eway_bill);
        llPayments = view.findViewById(R.id.llPayments);
        llFeedBack = view.findViewById(R.id.llFeedBack);
        llTotals = view.findViewById(R.id.llTotals);
        imgShare = view.findViewById(R.id.imgShare);
        llShowAllItems = view.findViewById(R.id.llShowAllItems);
        llVocherDate = view.findViewById(R.id.llVocherDate);
        TextView tvCustomerName = view.findViewById(R.id.tvCustomerName);
        TextView tvEwayBillNumber = view.findViewById(R.id.tvEwayBillNumber);
        TextView tvVocherDate = view.findViewById(R.id.tvVocherDate);
        TextView tvCustomerType = view.findViewById(R.id.tvCustomerType);
        tvTotal = view.findViewById(R.id.tvTotal);
        TextView tvDiscounts = view.findViewById(R.id.tvDiscounts);
        TextView tvTaxes = view.findViewById(R.id.tvTaxes);
        tvGrandTotal = view.findViewById(R.id.tvGrandTotal);
        TextView tvCustomerNumber = view.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = view.findViewById(R.id.tvAgentName);
        imgShowDrop = view.findViewById(R.id.imgShowDrop);
        imgSkip = view.findViewById(R.id.imgSkip);
        rvSoldItemsListAdapter = view.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = view.findViewById(R.id.rvPayments);
        tv_allItems = view.findViewById(R.id.tv_allItems);
        tvLabCost = view.findViewById(R.id.tvLabCost);
        tvLoadingCost = view.findViewById(R.id.tvLoadingCost);
        tvWastagCost = view.findViewById(R.id.tvWastagCost);
        tvOverHeadCost = view.findViewById(R.id.tvOverHeadCost);
        imgCustomerFeedbackHappy = view.findViewById(R.id.image_view_customer_feedback_happy_1);
        imgCustomerFeedbackNeutral = view.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = view.findViewById(R.id.image_view_customer_feedback_sad_1);
        // Opened with from "masters" in any letter case, the preview hides its bottom bar.
        if (from.equalsIgnoreCase("masters")) {
            bottombar.setVisibility(View.GONE);
        }

        RelativeLayout rlNext = view.findViewById(R.id.rlNext);
        rlNext.setOnClickListener((v) -> {
            onBackButtonPressed();
        });

        // Caps the description field's length through ViewHelper.setMaxLength, using the pair
        // CRM_Feedback / Description.
        ViewHelper.setMaxLength(context, edtDescription, "CRM_Feedback", "Description");


    }

    /**
     * Hands the bill number and the stored web view to BillHelper.printBillWithPreview.
     */
    void printWithPreview(String billNumber) {
        BillHelper.printBillWithPreview(context, wbvReportViewer, billNumber);
    }

}
