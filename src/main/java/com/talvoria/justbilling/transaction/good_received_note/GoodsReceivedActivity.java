/*
 * Runs the goods received note screen, which has a list fragment of GRN headers and a detail
 * fragment that shows the lines of the selected header. onCreate restores the selected GRN number,
 * sets a default date range covering the last 30 days, and calls bindGRNTask. bindGRNTask fetches
 * headers through getPurchaseGoodsReecived, selects the first one, and loads its lines into the
 * detail fragment. The fragments call back into the public methods to read the sort, date, branch
 * and search state and to report deletes. In portrait the two frames are swapped by visibility,
 * and the back button and the menu follow whichever frame is showing.
 */
package com.talvoria.justbilling.transaction.good_received_note;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.databinding.LayoutOrderSortBinding;
import com.talvoria.justbilling.databinding.RoTransFilterBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class GoodsReceivedActivity extends AppCompatActivity {

    /**
     * Key under which the selected GRN number is kept in the saved-state bundle. It is assigned
     * once in the constructor.
     */
    private final String GRN_LP_NUMBER;
    /**
     * Once this bundle is non-null, getHistroyItemNumber reads from it rather than from
     * HistoryListItemNumber, and setHistroyItemNumber writes to both.
     */
    private Bundle savedInstanceState;
    private GoodsReceivedDetailFragment frgGrnDetail;
    private GoodsReceivedListFragment frgGrnMaster;
    /**
     * getPurchaseGoodsReecived clears and refills this list in place and returns it, so
     * bindGRNTask gets back the same instance.
     */
    ArrayList<VU_PUR_PurchaseGoodsReceived> goodsReceivedHeaderList;
    /**
     * Currently selected header. bindGRNTask and setGRNHistory set it, and
     * bindGoodsReceivedDisplay reads its GRN, so it must be non-null there.
     */
    private PUR_PurchaseGoodsReceived grnHistory;
    private Menu menu;
    private FrameLayout frmGrnMaster;
    private FrameLayout frmGrnDetail;

    private RelativeLayout llGrnHistory;
    /**
     * GRN of the selected header, or "-1" after a fetch that returns no headers.
     */
    private String HistoryListItemNumber;
    /**
     * Page size and start position passed to every header fetch. Fragments can change them through
     * setLimitAndOffset.
     */
    private int limit = 50;
    private int offset = 0;
    private boolean isDateAscending = false;
    /**
     * Ordering passed to the header query. The sort dialog only switches between
     * "GoodsReceivedDate ASC" and "GoodsReceivedDate DESC".
     */
    private String orderBy = "GoodsReceivedDate DESC";
    /**
     * Filter dates kept as formatted strings. They start empty, are filled by setDefaultDateRange,
     * and are rewritten by the filter dialog's OK and Clear buttons.
     */
    private String fromDate = "";
    private String toDate = "";
    private AlertDialog alertDialog;
    private String searchData = null;
    /**
     * Branch picked in the filter dialog. It is null when no branch has been chosen or after
     * Clear.
     */
    private SpinnerData branchGlobal;
    /**
     * Parsed only so the filter dialog can check that the from date is not after the to date.
     */
    private Date cfromDate, ctoDate;

    public GoodsReceivedActivity() {
        GRN_LP_NUMBER = "GRN_LP_NUMBER";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        // The field savedInstanceState is still null at this point, so this call only sets
        // HistoryListItemNumber and does not write back into the bundle.
        if (savedInstanceState != null)
            setHistroyItemNumber(savedInstanceState.getString(GRN_LP_NUMBER));
        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_goods_received);
        // initializeView must run before bindGRNTask, because it resolves the fragments and frames
        // that bindGRNTask uses.
        initializeView();
        setDefaultDateRange();
        bindGRNTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry a GRN number are handled here. With showPreview set, the preview
        // opens for that number in GRN mode and this activity finishes; otherwise the list is
        // reloaded.
        if (data != null && data.hasExtra("GRNOrRequisitionNumber")) {
            if (data.getBooleanExtra("showPreview", false)) {
                Intent grnPreviewIntent = new Intent(this, PreviewActivity.class);
                grnPreviewIntent.putExtra("INVOICENO", data.getStringExtra("GRNOrRequisitionNumber"));
                grnPreviewIntent.putExtra("INVOICENOCreated", "");
                grnPreviewIntent.putExtra("screenMode", Enumerators.BillingScreenMode.GRN.getValue());
                grnPreviewIntent.putExtra("RECALLFROM", "");
                UiHelper.startActivityWithFinish(this, grnPreviewIntent);
            } else bindGRNTask();
        }
        // Every result is forwarded to the list fragment, including results without data.
        frgGrnMaster.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads headers with the current sort and selects the first one. Its GRN becomes the history
     * number, and its lines are loaded by GRN. On an empty result the detail pane is
     * cleared but grnHistory keeps its earlier value.
     */
    public void bindGRNTask() {
        goodsReceivedHeaderList = getPurchaseGoodsReecived(false, null, orderBy, null);
        if (!goodsReceivedHeaderList.isEmpty()) {
            grnHistory = goodsReceivedHeaderList.get(0);
            setHistroyItemNumber(grnHistory.getGRN());
            this.getGrnOrRequisitionLineDetails(grnHistory.getGRN());
        } else frgGrnDetail.bindGRNData(null);
        // The list fragment receives grnHistory even when nothing was found, so it may get null if
        // no header was ever loaded.
        frgGrnMaster.bindGRNDataObject(grnHistory);
    }

    @Override
    public void onSaveInstanceState(Bundle oustate) {
        oustate.putString(GRN_LP_NUMBER, getHistroyItemNumber());
        super.onSaveInstanceState(oustate);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_grn, menu);
        // Kept so that the menu can be updated later from replaceFragment and onBackButtonPressed.
        // It stays null until inflation, which is why toggleMenuItemsVisibility checks for null.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Everything starts hidden. Landscape shows all items. Portrait with the list showing
        // shows all items except PDF. Portrait with the detail showing leaves only PDF visible.
        toggleMenuItemsVisibility(false);
        if (UiHelper.isOrientationLandscape(this)) {
            toggleMenuItemsVisibility(true);
        } else {
            if (frmGrnMaster.getVisibility() == View.VISIBLE) {
                toggleMenuItemsVisibility(true);
                menu.findItem(R.id.item_pdf_grn).setVisible(false);
            } else {
                menu.findItem(R.id.item_pdf_grn).setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleMenuItemsVisibility(boolean flag) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(flag);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home falls through to the super call at the end rather than returning true.
            onBackButtonPressed();
        } else if (id == R.id.item_pdf_grn) {
            // Export only runs when the detail fragment has report content; otherwise a warning
            // snack bar appears on the list frame.
            if (!ValidationHelper.isNullOrEmpty(frgGrnDetail.getPdfReportContent())) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GoodsReceivedActivity.getValue());
                new ShareReportTask(this) {
                    @Override
                    public void shareReport() {
                        // Uses the HistoryListItemNumber field directly, not getHistroyItemNumber,
                        // so a value held only in the restored bundle is not used here.
                        ReceiptHelper.exportGRNAndRequistionToPdf(GoodsReceivedActivity.this, HistoryListItemNumber, frgGrnDetail.getPdfReportContent(), Enumerators.DocumentType.GRN);
                    }
                }.execute();

            } else
                UiHelper.showSnackBarMessage(frmGrnMaster, this.getString(R.string.no_grn_to_export), -1, Enumerators.MessageType.Warning);
        } else if (R.id.action_search == id) {
            frgGrnMaster.toggleSearch();
            return true;
        } else if (R.id.action_filter == id) {
            showDateRangeSelection();
            return true;
        } else if (id == R.id.action_sort) {
            openSortFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateRangeSelection() {
        // Inflated without a parent; the dialog supplies the container through getRoot below.
        @SuppressLint("InflateParams") RoTransFilterBinding filterLayout = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.ro_trans_filter, null, false);
        ArrayList<SpinnerData> branchESD = new ArrayList<>();
        // Every user org branch becomes a spinner entry, with the branch name shown and the branch
        // ID kept as a string value.
        List<VU_UMX_UserOrgBranch> branchesESD = BL_UMX_Management.getVUUserOrgBranches(null, null);
        for (VU_UMX_UserOrgBranch branch : branchesESD) {
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setDisplay(branch.getBranchName());
            spinnerData.setValue(branch.getUserOrgBranchID() + "");
            branchESD.add(spinnerData);
        }
        filterLayout.spnBranch.bindSpinner(this, filterLayout.spnBranch, branchESD, false);
        // Previously applied dates are parsed back and shown in display format, so reopening the
        // dialog shows the current filter.
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {
            Date cFrom = ValueFormatter.formatDateFiltersObject(fromDate);
            filterLayout.edtFrom.setText(ValueFormatter.formatDt(cFrom));
        }
        if (!ValidationHelper.isNullOrEmpty(toDate)) {
            Date cTo = ValueFormatter.formatDateFiltersObject(toDate);
            filterLayout.edtTo.setText(ValueFormatter.formatDt(cTo));
        }
        // Restores the earlier branch choice, if any, into the new spinner.
        if (branchGlobal != null && !ValidationHelper.isNullOrEmpty(branchGlobal.getValue()))
            EffiaSpinner.setSpinnerValue(this, filterLayout.spnBranch, branchGlobal.getValue());

        // The three callbacks are OK, Cancel and Clear, in that order. OK leaves the dialog open
        // whenever validation fails.
        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_sel_date_range), null, 0, (view, dialog) -> {
            boolean isFormValid = true;

            // Both dates are parsed before the empty checks. The order check only runs when both
            // parse to non-null values.
            cfromDate = ValueFormatter.formatddmmyyObject(filterLayout.edtFrom.getText().toString());
            ctoDate = ValueFormatter.formatddmmyyObject(filterLayout.edtTo.getText().toString());
            // Only the first failing rule is flagged: empty from, then empty to, then from later
            // than to. For example, from 10/05 and to 01/05 puts the error on the To field.
            if (ValidationHelper.isNullOrEmpty(filterLayout.edtFrom.getText().toString())) {
                filterLayout.edtFrom.setError(getString(R.string.msg_from_date));
                filterLayout.edtFrom.requestFocus();
                filterLayout.edtFrom.getParent().requestChildFocus(filterLayout.edtFrom, filterLayout.edtFrom);
                isFormValid = false;
            } else if (ValidationHelper.isNullOrEmpty(filterLayout.edtTo.getText().toString())) {
                filterLayout.edtTo.setError(getString(R.string.msg_to_date));
                filterLayout.edtTo.requestFocus();
                filterLayout.edtTo.getParent().requestChildFocus(filterLayout.edtTo, filterLayout.edtTo);
                isFormValid = false;
            } else if (cfromDate != null && ctoDate != null && cfromDate.getTime() > ctoDate.getTime()) {
                filterLayout.edtTo.setError(getString(R.string.to_date_greater_from_date));
                filterLayout.edtTo.requestFocus();
                filterLayout.edtTo.getParent().requestChildFocus(filterLayout.edtTo, filterLayout.edtTo);
                isFormValid = false;
            }

            if (isFormValid) {
                branchGlobal = filterLayout.spnBranch.getSelectedValue();
                // The typed dd/mm/yy text is reparsed and stored through formatDateTime, whereas
                // the defaults are stored through formatDate.
                fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(filterLayout.edtFrom.getText().toString()));
                toDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(filterLayout.edtTo.getText().toString()));
                bindGRNTask();
                dialog.dismiss();
            }
        }, (view, dialog) -> dialog.dismiss(), (view, dialog) -> {
            // Clear goes back to the last-30-days default, drops the branch and reloads before
            // closing.
            setDefaultDateRange();
            branchGlobal = null;
            bindGRNTask();
            dialog.dismiss();
        }, filterLayout.getRoot());
    }

    private void setDefaultDateRange() {
        Calendar cal = Calendar.getInstance();
        // Adding 0 days leaves today's date, so toDte is now. The next add then moves the same
        // calendar back 30 days. For example, a 31st gives a from date on the 1st of a 31-day
        // month.
        cal.add(Calendar.DATE, 0);
        Date toDte = cal.getTime();
        cal.add(Calendar.DATE, -30);
        fromDate = ValueFormatter.formatDate(cal.getTime());
        toDate = ValueFormatter.formatDate(toDte);
    }

    private void openSortFilter() {
        @SuppressLint("InflateParams") LayoutOrderSortBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_order_sort, null, false);
        // Recomputed from orderBy every time the dialog opens, so the icon and the toggle match
        // the sort that is actually applied.
        isDateAscending = "GoodsReceivedDate ASC".equals(orderBy);

        // Only date sorting is offered, so the amount row is hidden.
        binding.llAmountSort.setVisibility(View.GONE);
        dateSortIcon(binding);

        // Each tap flips the direction, reloads with the new ordering, updates the icon and closes
        // the dialog. The listener uses the alertDialog field, which is assigned below before any
        // tap can happen.
        binding.llOrderDateSort.setOnClickListener(v -> {
            isDateAscending = !isDateAscending;
            doSortSTOs(isDateAscending ? "GoodsReceivedDate ASC" : "GoodsReceivedDate DESC");
            dateSortIcon(binding);
            alertDialog.dismiss();
        });

        alertDialog = EffiaCustomFilterDialog.showOnlyDialog(this, getResources().getString(R.string.sorting), null, 0, binding.getRoot());
        alertDialog.show();

    }

    /**
     * Stores the ordering so that getOrderBy and later reloads use it, then refetches the headers.
     */
    private void doSortSTOs(String orderBy) {
        this.orderBy = orderBy;
        bindGRNTask();
    }

    /**
     * The ltof icon marks ascending and the ftol icon marks descending.
     */
    private void dateSortIcon(LayoutOrderSortBinding binding) {
        if (isDateAscending)
            binding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ltof));
        else
            binding.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ftol));
    }


    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    /**
     * In landscape, back finishes the activity. In portrait, back first returns from the detail
     * frame to the list frame and refreshes the menu, and only finishes once the list is showing.
     */
    private void onBackButtonPressed() {
        if (UiHelper.isOrientationLandscape(this))
            UiHelper.finishActivity(this);
        else {
            if (frmGrnDetail.getVisibility() == View.VISIBLE) {
                frmGrnDetail.setVisibility(View.GONE);
                frmGrnMaster.setVisibility(View.VISIBLE);
                // Called directly with the stored menu so that the item visibility matches the
                // frame that has just been shown.
                onPrepareOptionsMenu(menu);
            } else {

                UiHelper.finishActivity(this);
            }
        }
    }

    public void bindGoodsReceivedDisplay() {
        // Reloads the lines for grnHistory; grnHistory must be non-null.
        frgGrnDetail.bindGRNData(getPurchaseGoodReceivedLines(grnHistory));
    }

    /**
     * Called to show the detail. In portrait it swaps the frames, and in both orientations it
     * refreshes the menu.
     */
    public void replaceFragment() {
        if (!UiHelper.isOrientationLandscape(this)) {
            frmGrnMaster.setVisibility(View.GONE);
            frmGrnDetail.setVisibility(View.VISIBLE);
        }
        onPrepareOptionsMenu(menu);
    }

    private void initializeView() {
        // Fragments come from the platform fragment manager by their layout IDs.
        frgGrnDetail = (GoodsReceivedDetailFragment) getFragmentManager().findFragmentById(R.id.frg_grn_detail);
        frgGrnMaster = (GoodsReceivedListFragment) getFragmentManager().findFragmentById(R.id.frg_grn_master);
        frmGrnMaster = findViewById(R.id.frm_grn_master);
        frmGrnDetail = findViewById(R.id.frm_grn_detail);
        llGrnHistory = findViewById(R.id.ll_grn_history);
        Toolbar toolbar = findViewById(R.id.toolbar_grn);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Seeds the shared requisition sort setting on the application context when it is empty.
        // This screen itself sorts by orderBy.
        if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getRequisitionSortBy())) {
            JustBillingApplication.getJbContext().setRequisitionSortBy("RequisitionOrderDate DESC");
        }
        // Throws if no action bar is set, for example when the toolbar is missing from the layout
        // and the theme supplies none.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setTitle(this.getString(R.string.title_grn));

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.GoodsReceivedActivity.getValue());
    }

    /**
     * A saved bundle takes precedence over the field, so after a restore the bundle value is
     * returned.
     */
    public String getHistroyItemNumber() {
        if (savedInstanceState != null)
            return savedInstanceState.getString(GRN_LP_NUMBER);
        else return HistoryListItemNumber;
    }

    public void setHistroyItemNumber(String histroyItemNumber) {
        HistoryListItemNumber = histroyItemNumber;
        if (savedInstanceState != null)
            savedInstanceState.putString(GRN_LP_NUMBER, histroyItemNumber);
    }

    public Enumerators.DocumentType getDocumentType() {
        return Enumerators.DocumentType.GRN;
    }

    public void showSnackBar(String message, Enumerators.MessageType type) {
        UiHelper.showSnackBarMessage(llGrnHistory, message, 0, type);
    }

    public PUR_PurchaseGoodsReceived getGRNHistory() {
        return grnHistory;
    }

    public void setGRNHistory(PUR_PurchaseGoodsReceived value) {
        grnHistory = value;
    }

    /**
     * Locks the screen orientation before loading. A null number loads nothing and leaves the
     * detail as it was, and an empty result clears the detail.
     */
    public void getGrnOrRequisitionLineDetails(String _grnOrRequisitionNumber) {
        UiHelper.lockScreenOrientation(this);
        if (_grnOrRequisitionNumber != null) {
            ArrayList<VU_PUR_PurchaseGoodsReceivedLines> lineList = BL_PUR_Management.getPurchaseGoodsReceivedLines(this, _grnOrRequisitionNumber);
            if (!lineList.isEmpty()) frgGrnDetail.bindGRNData(lineList);
            else frgGrnDetail.bindGRNData(null);
        }
    }

    private ArrayList<VU_PUR_PurchaseGoodsReceivedLines> getPurchaseGoodReceivedLines(PUR_PurchaseGoodsReceived receivedHeader) {
        // Throws if receivedHeader is null, since the GRN is read from it.
        return BL_PUR_Management.getPurchaseGoodsReceivedLines(this, receivedHeader.getGRN());
    }

    public ArrayList<VU_PUR_PurchaseGoodsReceived> getPurchaseGoodsReecived(
            boolean isFirstLoad, PUR_PurchaseGoodsReceived headerObj,
            String orderBy, String appendCriteria) {
        // An empty or null ordering falls back to newest first.
        if (TextUtils.isEmpty(orderBy))
            orderBy = "GoodsReceivedDate DESC";
        if (headerObj != null) {
            this.goodsReceivedHeaderList.remove(headerObj);
        }
        if (goodsReceivedHeaderList == null) {
            goodsReceivedHeaderList = new ArrayList<>();
        }
        // The list is emptied before filling. The inner loop therefore only meets headers added
        // earlier in this same call: a later header with the same GRN replaces the earlier one and
        // moves to the end. For example, fetched [A, B, A2], where A2 has A's GRN, gives [B, A2].
        goodsReceivedHeaderList.clear();

        // The fetch is paged by the current limit and offset, with appendCriteria added to the
        // query.
        ArrayList<VU_PUR_PurchaseGoodsReceived> goodsReceivedHeaders = BL_PUR_Management.getPurchaseGoodsReceivedList(this, appendCriteria, orderBy, limit, offset);
        if (goodsReceivedHeaders != null && !goodsReceivedHeaders.isEmpty()) {
            for (int i = 0; i < goodsReceivedHeaders.size(); i++) {
                for (int j = 0; j < goodsReceivedHeaderList.size(); j++) {
                    if (goodsReceivedHeaderList.get(j).getGRN().equals(goodsReceivedHeaders.get(i).getGRN())) {
                        goodsReceivedHeaderList.remove(j);
                        break;
                    }
                }
                goodsReceivedHeaderList.add(goodsReceivedHeaders.get(i));
            }
        }

        // The history number is set to the first GRN only on a first load with results, and to
        // "-1" when there are no results. Otherwise it is left unchanged.
        if (goodsReceivedHeaderList != null && !goodsReceivedHeaderList.isEmpty() && isFirstLoad)
            setHistroyItemNumber(String.valueOf(goodsReceivedHeaderList.get(0).getGRN()));
        else if (goodsReceivedHeaderList == null || goodsReceivedHeaderList.isEmpty())
            setHistroyItemNumber("-1");
        return goodsReceivedHeaderList;
    }

    /**
     * Only stores the values; they take effect on the next header fetch.
     */
    public void setLimitAndOffset(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    /**
     * Deletes locally by the current history number together with the given value. Any exception
     * is logged and reported as false, and the analytics event is sent whatever the outcome.
     */
    public boolean deletePurchaseGoodReceivedForLocal(String unSyncedRequisition) {
        boolean isDelete = false;
        try {
            isDelete = BL_PUR_Management.deleteGRNData(this, getHistroyItemNumber(), unSyncedRequisition, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GoodsReceivedActivity.getValue());
        return isDelete;
    }

    /**
     * If other GRNs remain, the lines are reloaded for the current history number; after the last
     * one is deleted, the detail form is reset.
     */
    public void rebindEntryOnDeleteGRN(boolean isLastItemDeleted) {
        if (!isLastItemDeleted) {
            ArrayList<VU_PUR_PurchaseGoodsReceivedLines> lineList = BL_PUR_Management.getPurchaseGoodsReceivedLines(this, getHistroyItemNumber());
            frgGrnDetail.bindGRNData(lineList);
        } else
            frgGrnDetail.resetEntryForm();
    }

    /**
     * Does nothing for an empty invoice number. Otherwise it offers three buttons: edit, collect
     * payment, and close. Close prints the invoice unless the configured printer type is Wifi.
     */
    void showAlertAfterInvoice(final String invoiceNo) {
        if (!ValidationHelper.isNullOrEmpty(invoiceNo)) {
            EffiaCustomAlertDialog.createDialog(this, getString(R.string.convert_to_invoice), getString(R.string.convert_order_to_invoice_sucess).replace("@InvoiceNo@", invoiceNo), false, 0,
                    getString(R.string.edit_invoice), (view, dialog) -> {
                        recallInvoice(invoiceNo);
                        dialog.dismiss();
                    }, getString(R.string.collect_payment), (view, dialog) -> {
                        proceedtoPayment(invoiceNo);
                        dialog.dismiss();
                    }, (getString(R.string.close)), (view, dialog) -> {
                        if (!BL_APP_Management.getConfiguredType(this).equals(Enumerators.PrinterType.Wifi)) {
                            ObjectHolder.getBillHelper(this).deliverBillViaPrint(this, invoiceNo, Enumerators.BillingScreenMode.SALESINVOICE);
                        }
                        dialog.dismiss();
                    }, 0, 0, 0, null);
        }
    }

    /**
     * The shared cart is given its recall source and screen mode before BillingActivity opens, and
     * this activity finishes.
     */
    private void recallInvoice(String invoiceNo) {
        ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.INVOICEFROMREQUISITION);
        Intent intent = new Intent(this, BillingActivity.class);
        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
        intent.putExtra("RECALLINVOICE", true);
        intent.putExtra("SALESINVOICENO", invoiceNo);
        intent.putExtra("ISFROMREQORDER", true);
        UiHelper.startActivityWithFinish(this, intent);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.edit_invoice), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GoodsReceivedActivity.getValue());
    }

    /**
     * The screen mode is set before the invoice details are loaded into the shared payment. The
     * invoice's customer is then copied into the cart before PaymentActivity opens and this
     * activity finishes.
     */
    private void proceedtoPayment(String invoiceNo) {
        Payment payment = ObjectHolder.getPaymentDetails(this);
        payment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
        ObjectHolder.getCart(this).setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE);
        payment = BL_SAL_Management.getInvoiceDetails(this, invoiceNo, payment, null);
        ObjectHolder.getCart(this).setCustomer(payment.getCart().getObjCustomer(), null, false);
        ObjectHolder.getCart(this).setRecallFrom(Enumerators.RecallFrom.INVOICEFROMREQUISITION);
        Intent paymentIntent = new Intent(this, PaymentActivity.class);
        paymentIntent.putExtra("RECALLINVOICE", true);
        paymentIntent.putExtra("SALESINVOICENO", invoiceNo);
        paymentIntent.putExtra("ISFROMREQORDER", true);
        UiHelper.startActivityWithFinish(this, paymentIntent);
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.collect_payment), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.GoodsReceivedActivity.getValue());
    }

    /**
     * Only items that do not allow negative stock are checked, and only when online. If there are
     * no such items, nothing happens.
     */
    void checkNegativeItems(Payment paymentObj) {
        ArrayList<CartItem> snpCartItems = new ArrayList<>();
        ArrayList<CartItem> allCartItems = paymentObj.getCart().getAllCartItems();
        for (int i = 0; i < allCartItems.size(); i++) {
            CartItem snpCartItem = allCartItems.get(i);
            if (!(snpCartItem.isAllowNegativeStock()))
                snpCartItems.add(snpCartItem);
        }

        if (!snpCartItems.isEmpty()) {
            if (NetworkHelper.isConnectedToInternet(this)) {
                checkProductStock(snpCartItems, paymentObj);
            } else
                UiHelper.showSnackBarMessage(llGrnHistory, getString(R.string.msg_no_internet), -1, Enumerators.MessageType.Warning);
        }
    }

    private void checkProductStock(ArrayList<CartItem> snpCartItems, Payment paymentObj) {
        // Runs the stock check for the collected items, passing OrderActivity as the activity
        // class.
        new CheckProductStockTask(this, snpCartItems, OrderActivity.class, paymentObj, false).execute();
    }

    /**
     * On success the list fragment removes the entry for GRNHNO. Any failure shows the no-internet
     * message.
     */
    public void onGRNBO(MethodReturn methodReturn, int GRNHNO) {
        if (methodReturn.getIsSuccess()) {
            frgGrnMaster.deleteGRN(GRNHNO);
        } else
            UiHelper.showSnackBarMessage(llGrnHistory, getString(R.string.msg_no_internet), -1, Enumerators.MessageType.Warning);
    }

    /**
     * The local delete only runs after a successful result. If the local delete fails, the list
     * fragment is not told; a failed result passes its message to the list fragment.
     */
    public void afterGoodsReceivedDeleted(MethodReturn _ret, String unSyncedRequisition) {
        if (_ret.getIsSuccess()) {
            if (deletePurchaseGoodReceivedForLocal(unSyncedRequisition)) {
                frgGrnMaster.afterInvoiceDeleted(true, null);
            }
        } else frgGrnMaster.afterInvoiceDeleted(false, _ret.getMessage());
    }

    /**
     * These getters let the fragments read the current sort, date range, branch and search state.
     */
    public String getOrderBy() {
        return orderBy;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public SpinnerData getSelectedBranch() {
        return branchGlobal;
    }

    public String getSearchString() {
        return searchData;
    }

    /**
     * Stores the search term and reloads. bindGRNTask does not pass the term itself; it is exposed
     * through getSearchString.
     */
    public void onSearch(String data) {
        searchData = data;
        bindGRNTask();
    }

    /**
     * Forwards the flag to the detail fragment.
     */
    public void isShowDetail(boolean b) {
        frgGrnDetail.isShowDetail(b);
    }
}
